package com.sylavel.api.article.services;

import okhttp3.ac;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface YoutubeDataService {

    @GET
    Call<ac> getYoutubeVideoData(@Url String url);

}
