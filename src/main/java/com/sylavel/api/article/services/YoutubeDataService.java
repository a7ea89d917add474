/*
 * Retrofit endpoint that fetches the raw response body from a complete URL supplied on each call.
 */
package com.sylavel.api.article.services;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface YoutubeDataService {

    @GET
    Call<ResponseBody> getYoutubeVideoData(@Url String url);

}
