/*
 * Retrofit service that POSTs the given map as the request body to profile_logo, relative to the
 * base URL, and returns a DemoClass call.
 */
package com.landetia.freestufftimes.networking;

import com.landetia.freestufftimes.model.DemoClass;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiInterface {

    @POST("profile_logo")
    Call<DemoClass> loadFreeStuffItem(
            @Body HashMap<String, String> post);
}
