package com.lantarel.movies.remote;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the player API service of one portal.
 */
public class RetroClass {

    /**
     * host is the portal's address without the trailing slash, for example "http://127.0.0.1:8080".
     */
    public static APIService getAPIService(String host) {
        return new Retrofit.Builder()
                .baseUrl(host + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(APIService.class);
    }
}
