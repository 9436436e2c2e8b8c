/*
 * Activity that posts a fixed user id to the profile_logo endpoint when it is created and shows
 * the returned organisation_logo as a toast. The request runs asynchronously through the
 * ApiInterface from ApiUtils, and the callback reads the parsed DemoClass body.
 */
package com.landetia.freestufftimes.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.landetia.freestufftimes.R;
import com.landetia.freestufftimes.model.DemoClass;
import com.landetia.freestufftimes.networking.ApiInterface;
import com.landetia.freestufftimes.networking.ApiUtils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitDemoClass extends AppCompatActivity {
    /**
     * Set in onCreate before the request is built, and only used there.
     */
    private ApiInterface apiInterface;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrofit_demo_class);
        apiInterface = ApiUtils.getApiInterface();

        Call<DemoClass> getModel = apiInterface.loadFreeStuffItem(getPostParams());
        // enqueue returns at once. On Android, Retrofit delivers the callback on the main thread,
        // which lets onResponse create a Toast.
        getModel.enqueue(new Callback<DemoClass>() {
            @Override
            public void onResponse(Call<DemoClass> call, Response<DemoClass> response) {
                // Shows the organisation_logo value from the parsed body as a short toast. An error reply
                // has no body, and then nothing is shown.
                if (response.body() == null) {
                    return;
                }
                String message = response.body().getOrganisation_logo();
                Toast.makeText(RetrofitDemoClass.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<DemoClass> call, Throwable t) {

            }
        });

    }

    /**
     * Builds the request body map: user_id 45, and subadmin_id sent as an empty string.
     */
    private HashMap<String, String> getPostParams() {
        HashMap<String, String> post = new HashMap<>();
        post.put("user_id", "45");
        post.put("subadmin_id", "");
        return post;
    }
}
