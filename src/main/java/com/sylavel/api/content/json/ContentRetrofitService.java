/*
 * Retrofit declarations for fetching one content item, by path id or by id query parameter, and
 * for running searches against a caller-built URL, each paired with a variant that adds
 * ContentService.CACHE_HEADER.
 */
package com.sylavel.api.content.json;

import com.sylavel.api.content.model.Content;
import com.sylavel.api.content.search.SearchResult;
import com.sylavel.api.content.service.ContentService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * contains endpoints for getting articles.
 */
public interface ContentRetrofitService {

    /**
     * encoded = true places the option keys and values into the URL as given, so callers must
     * encode them first.
     */
    @GET("https://feeds.example/content/v2/{articleid}")
    Call<Content> retrieve(@Path("articleid") String articleId, @QueryMap(encoded = true) Map<String, String> options);

    /**
     * The HTTP cache may serve a response up to a week past its expiry.
     */
    @Headers(ContentService.CACHE_HEADER)
    @GET("https://feeds.example/content/v2")
    Call<Content> retrieveCached(@Query("id") String id);

    @GET
    Call<SearchResult> search(@Url String url);

    @Headers(ContentService.CACHE_HEADER)
    @GET
    Call<SearchResult> searchCached(@Url String url);
}
