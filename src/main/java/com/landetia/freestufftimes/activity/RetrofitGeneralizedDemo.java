/*
 * Activity that fires two POST requests when it is created, one answered with DemoClass and one
 * with AnotherDemo, using a Retrofit instance from RetrofitServer. Both go through callRetrofit,
 * whose type code picks the body class to cast to and the string to log under the tag dddd. The
 * two calls are enqueued independently, so their log lines may appear in either order.
 */
package com.landetia.freestufftimes.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.landetia.freestufftimes.R;
import com.landetia.freestufftimes.RetrofitDemo.ApiInterfaceServer;
import com.landetia.freestufftimes.RetrofitDemo.RetrofitServer;
import com.landetia.freestufftimes.model.AnotherDemo;
import com.landetia.freestufftimes.model.DemoClass;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RetrofitGeneralizedDemo extends AppCompatActivity {


    /**
     * Enqueues any call and logs one field of its body. The type must match T, 1 for DemoClass and
     * 2 for AnotherDemo, or the cast throws ClassCastException; any other type logs nothing.
     */
    public static <T> void callRetrofit(Call<T> t, int type) {

        t.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // An error reply has no body, and then nothing is logged.
                if (response.body() == null) {
                    return;
                }
                if (type == 1) {
                    DemoClass demoClass = (DemoClass) response.body();
                    String message = demoClass.getOrganisation_logo();
                    // Prefixing "" turns a null field into the text "null", so Log.d gets a
                    // non-null message.
                    Log.d("dddd", "" + message);
                }
                if (type == 2) {
                    AnotherDemo anotherDemo = (AnotherDemo) response.body();
                    System.out.println();
                    String message2 = anotherDemo.getRegistration_active();
                    Log.d("dddd", "" + message2);

                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {

            }
        });
    }


    private ApiInterfaceServer apiInterfaceServer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrofit_generalized_demo);

        final Retrofit retrofit = RetrofitServer.getClient();
        apiInterfaceServer = retrofit.create(ApiInterfaceServer.class);
        // Each call gets its own new map: user_id 45 with an empty subadmin_id here, and only
        // user_id 202 for the privileges call.
        Call<DemoClass> call1 = apiInterfaceServer.loadFreeStuffItem(getPostParams());
        Call<AnotherDemo> call2 = apiInterfaceServer.loadPrivileges(getAnotherParams());
        callRetrofit(call1, 1);
        callRetrofit(call2, 2);
    }

    private HashMap<String, String> getPostParams() {
        HashMap<String, String> post = new HashMap<>();
        post.put("user_id", "45");
        post.put("subadmin_id", "");
        return post;
    }

    private HashMap<String, String> getAnotherParams() {
        HashMap<String, String> post = new HashMap<>();
        post.put("user_id", "202");

        return post;
    }

}
