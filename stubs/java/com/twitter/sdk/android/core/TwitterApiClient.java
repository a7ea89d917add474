// Stand-in for the Twitter Kit SDK (not served by any registry): only the members this app calls.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.StatusesService;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Twitter REST API (v1.1) over HTTPS, answered with JSON.
 */
public class TwitterApiClient {

    static final String BASE_URL = "https://api.twitter.com/";

    private final Retrofit retrofit;

    public TwitterApiClient() {
        // Requests go out unsigned here, whereas the kit's own client signs each one with OAuth.
        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public StatusesService getStatusesService() {
        return retrofit.create(StatusesService.class);
    }
}
