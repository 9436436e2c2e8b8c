/*
 * Supplies an ApiInterface bound to BASE_URL, which comes from the webservice.base system property
 * or a fixed default. Each call creates a new proxy.
 */
package com.landetia.freestufftimes.networking;

public class ApiUtils {


    public static final String BASE_URL = System.getProperty("webservice.base",
            "https://www.sample-shop.example/shopping/webservices/webservice_v1_5/");

    private ApiUtils() {
        // Utility class: not meant to be instantiated.
    }

    public static ApiInterface getApiInterface()
    {
        return RetrofitClient.getClient(BASE_URL).create(ApiInterface.class);
    }
}
