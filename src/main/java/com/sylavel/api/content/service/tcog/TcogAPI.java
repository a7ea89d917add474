/*
 * Declares the Retrofit calls for section listings and for single articles. The three section
 * calls share one path and the same query parameters. They differ only in the Cache-Control
 * request header, which tells the OkHttp cache how stale a stored response may be.
 */
package com.sylavel.api.content.service.tcog;

import com.sylavel.api.content.model.NewsStory;
import com.sylavel.api.content.model.tcog.TcogResponse;
import com.sylavel.api.content.service.ContentService;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface TcogAPI {
    String PATH = "/component/resource/?t_template=s3/h20-1.0/main&t_contentType=text/plain&esi=true";
    /**
     * In seconds, so the timeout variant accepts a stored response up to ten minutes stale.
     */
    int TIME_FOR_NEXT_REQUEST = 600;

    /**
     * max-age=0 makes any stored copy count as stale, so the cache must check with the server
     * first.
     */
    @GET(PATH)
    @Headers("Cache-Control: max-age=0")
    Call<TcogResponse> loadSectionData(@Query("td_section") String section,
                                       @Query("t_product") String product);

    /**
     * The query values are appended after PATH's own query string, e.g.
     * ...&esi=true&td_section=s&t_product=p.
     */
    @GET(PATH)
    @Headers("Cache-Control:max-stale=" + TIME_FOR_NEXT_REQUEST)
    Call<TcogResponse> loadSectionDataWithTimeout(@Query("td_section") String section,
                                                  @Query("t_product") String product);

    /**
     * A cached copy up to seven days stale is accepted.
     */
    @GET(PATH)
    @Headers(ContentService.CACHE_HEADER)
    Call<TcogResponse> loadSectionDataCached(@Query("td_section") String section,
                                             @Query("t_product") String product);

    /**
     * Takes a full URL that replaces the base URL, such as one formatted from
     * TcogService.ARTICLE_REQUEST.
     */
    @GET
    Call<NewsStory> loadArticleData(@Url String url);

}
