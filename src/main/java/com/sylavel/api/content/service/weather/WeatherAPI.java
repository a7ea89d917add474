/*
 * Declares two Retrofit calls for a seven-day weather lookup keyed by k. One call has lc fixed at
 * 624 in its path. The other takes lc as a parameter and accepts cached replies.
 */
package com.sylavel.api.content.service.weather;

import com.sylavel.api.content.model.weather.WeatherData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface WeatherAPI {
    /**
     * 60*60*2 = 7200 seconds, so a stored reply up to two hours stale is served.
     */
    int TIME_FOR_NEXT_REQUEST = 60*60*2;

    @GET("/?lt=aploc&locdet=1&related=1&obs=1&fc=1&days=7&rollover=24&u=YOUR_USER_ID&lc=624")
    Call<WeatherData> loadWeather(@Query("k") String key);

    @GET("/?lt=aploc&locdet=1&related=1&obs=1&fc=1&days=7&rollover=24&u=YOUR_USER_ID")
    @Headers("Cache-Control:max-stale=" + TIME_FOR_NEXT_REQUEST)
    Call<WeatherData> loadWeather(@Query("k") String key,
                                  @Query("lc") String locationCode);
}
