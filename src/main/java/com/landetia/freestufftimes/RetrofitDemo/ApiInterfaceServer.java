/*
 * Declares two Retrofit POST calls. Each sends its string map as the request body and returns a
 * Call whose reply the client's converter reads into AnotherDemo or DemoClass. Nothing is sent
 * until the Call is executed or enqueued.
 */
package com.landetia.freestufftimes.RetrofitDemo;

import com.landetia.freestufftimes.model.AnotherDemo;
import com.landetia.freestufftimes.model.DemoClass;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiInterfaceServer {

    /**
     * Both endpoints POST their map as the request body, at paths relative to the client's base
     * URL.
     */
    @POST("subadminPriviliges")
    Call<AnotherDemo> loadPrivileges(@Body HashMap<String, String> post);

    @POST("profile_logo")
    Call<DemoClass> loadFreeStuffItem(
            @Body HashMap<String, String> post);

}
