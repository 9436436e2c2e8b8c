/*
 * Keeps one Retrofit instance in a static field and hands it to every caller. A request for
 * another base URL replaces it, so the URL asked for last wins and later callers get the new
 * client.
 */
package com.landetia.freestufftimes.networking;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static Retrofit retrofit = null;

    private RetrofitClient() {
        // Utility class: not meant to be instantiated.
    }

    /**
     * Built once for a base URL and kept while later calls ask for the same one. Replies are read as JSON,
     * and callbacks run on the main thread, where the screens show them.
     */
    public static Retrofit getClient(String baseUrl) {
        // The check compares strings, so a URL written differently from the normal form HttpUrl
        // prints builds a new client on each call.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            Handler mainThread = new Handler(Looper.getMainLooper());
            // The Builder throws IllegalArgumentException for a base URL whose path does not end
            // in a slash. Callbacks go through the Handler, so they run on the main looper.
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainThread::post)
                    .build();
        }
        return retrofit;
    }
}
