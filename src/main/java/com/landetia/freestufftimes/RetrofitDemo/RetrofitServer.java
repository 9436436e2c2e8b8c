/*
 * Hands out the shared Retrofit client for ApiUtils.BASE_URL, so every ApiInterfaceServer created
 * from it talks to one web service.
 */
package com.landetia.freestufftimes.RetrofitDemo;

import com.landetia.freestufftimes.networking.ApiUtils;
import com.landetia.freestufftimes.networking.RetrofitClient;

import retrofit2.Retrofit;

public class RetrofitServer {

    private RetrofitServer() {
        // Utility class: not meant to be instantiated.
    }

    /**
     * The web service that serves profile_logo and subadminPriviliges.
     */
    public static Retrofit getClient() {
        // Goes through RetrofitClient, which rebuilds its single client whenever the last one held
        // another base URL.
        return RetrofitClient.getClient(ApiUtils.BASE_URL);
    }
}
