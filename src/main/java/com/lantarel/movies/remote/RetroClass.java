package com.lantarel.movies.remote;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the player API service of one portal, whose callbacks run on the main thread.
 */
public class RetroClass {

    /**
     * host is the portal's address without the trailing slash, for example "http://127.0.0.1:8080".
     */
    public static APIService getAPIService(String host) {
        return new Retrofit.Builder()
                .baseUrl(host + "/")
                .addConverterFactory(GsonConverterFactory.create())
                // The callers touch their views in the callbacks.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(APIService.class);
    }
}
