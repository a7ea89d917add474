/*
 * Builds one shared Gson, Retrofit and OkHttp stack for TcogAPI and issues asynchronous section
 * and article requests through it. The API, HTTP client and disk cache are static fields. They are
 * created lazily on first use and reused by every caller. getContent picks one of three cache
 * policies per request. When the cache was not already allowed, it falls back once to a
 * cache-tolerant request on an error reply or a failure. getArticleContent builds an absolute
 * article URL from the current base URL.
 */
package com.sylavel.api.content.service.tcog;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sylavel.api.content.model.Advertisement;
import com.sylavel.api.content.model.CollectionType;
import com.sylavel.api.content.model.Content;
import com.sylavel.api.content.model.Empty;
import com.sylavel.api.content.model.HTMLText;
import com.sylavel.api.content.model.IFrame;
import com.sylavel.api.content.model.Image;
import com.sylavel.api.content.model.ImageGallery;
import com.sylavel.api.content.model.NewsStory;
import com.sylavel.api.content.model.Promo;
import com.sylavel.api.content.model.Video;
import com.sylavel.api.content.model.tcog.TcogResponse;
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TcogService {
    public static final String FORCE_NETWORK_HEADER = "Cache-Control: max-age=0";
    public static final String ARTICLE_REQUEST = "%s/component/article/%s?t_product=%s&t_template=s3/h20-1.0/article";
    private static String sBaseUrl = "http://content-api.example";
    private static TcogAPI tcogAPI;
    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes, the size limit given to the OkHttp disk cache.
     */
    private static int MAX_CACHE_SIZE = 20 * 1024 * 1024;
    private static Cache cache;
    private static OkHttpClient okHttpClient;

    /**
     * Clearing tcogAPI makes the next getTcogService rebuild Retrofit against the new base URL,
     * while the HTTP client and cache are kept. Article URLs use the new base at once, because
     * they read sBaseUrl on each call.
     */
    public static void resetBaseUrl(String baseUrl) {
        sBaseUrl = baseUrl;
        tcogAPI = null;
    }

    private static TcogAPI getTcogService(final Context context) {
        if (tcogAPI == null) {
            // The contentType field of each JSON object picks which Content subclass Gson creates.
            // With the true flag, that field is kept in the data handed to the subclass. A label
            // not registered here cannot be mapped to a subclass.
            RuntimeTypeAdapterFactory<Content> runtimeTypeAdapterFactory =
                    RuntimeTypeAdapterFactory.of(Content.class, "contentType", true)
                            .registerSubtype(Image.class, "IMAGE")
                            .registerSubtype(HTMLText.class, "HTML")
                            .registerSubtype(Advertisement.class, "AD")
                            .registerSubtype(NewsStory.class, "NEWS_STORY")
                            .registerSubtype(ImageGallery.class, "IMAGE_GALLERY")
                            .registerSubtype(Empty.class, "EMPTY")
                            .registerSubtype(CollectionType.class, "COLLECTION")
                            .registerSubtype(IFrame.class, "IFRAME")
                            .registerSubtype(Promo.class, "PROMO")
                            .registerSubtype(Video.class, "VIDEO");

            // Date fields must end with a numeric zone offset such as +1000 after the seconds, as
            // the Z pattern letter expects.
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                    .registerTypeAdapterFactory(runtimeTypeAdapterFactory)
                    .create();

            // Every API built here, including rebuilds after resetBaseUrl, shares the one client
            // and its disk cache.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(sBaseUrl)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(getOkHttpClient(context))
                    .build();

            tcogAPI = retrofit.create(TcogAPI.class);
        }
        return tcogAPI;
    }

    private static Cache getCache(Context context) {
        // With a null context no cache is made and null is returned, so the client gets no disk
        // cache.
        if (cache == null && context != null) {
            // The directory sits under the app cache directory and is named after the package plus
            // _cache; the Cache below uses the same path.
            final File baseDir = new File(context.getCacheDir(), context.getPackageName() + "_cache");
            if (!baseDir.exists()) {
                baseDir.mkdir();
            }
            cache = new Cache(new File(context.getCacheDir(), context.getPackageName() + "_cache"), MAX_CACHE_SIZE);
        }
        return cache;
    }

    private static OkHttpClient getOkHttpClient(Context context) {
        // Built once, so the context given on the first call decides whether the client ever has a
        // disk cache; later calls get this same instance.
        if (okHttpClient == null) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // HEADERS level logs request and response lines and headers but not bodies.
            logging.setLevel(HttpLoggingInterceptor.Level.HEADERS);
            // Connecting and reading each time out after 20 seconds, and a timeout is reported
            // through onFailure.
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .addInterceptor(logging)
                    .cache(TcogService.getCache(context))
                    .build();
        }
        return okHttpClient;
    }

    /**
     * forceNetwork wins over useCache. When useCache is true, the request also counts as the
     * fallback, so its errors go to the callback and are not retried.
     */
    public static void getContent(final Context appContext, final String section, final String product, final boolean useCache, boolean forceNetwork, final Callback<TcogResponse> callback) {
        Call<TcogResponse> call;
        // The forced variant makes the cache revalidate, the cached variant accepts a long-stale
        // copy, and the default accepts one up to 600 seconds stale.
        if (forceNetwork)
            call = getTcogService(appContext).loadSectionData(section, product);
        else
            call = useCache ? getTcogService(appContext).loadSectionDataCached(section, product) :
                    getTcogService(appContext).loadSectionDataWithTimeout(section, product);

        // Without the cache, a failed request is retried against the cached copy
        call.enqueue(new Callback<TcogResponse>() {
            @Override
            public void onResponse(Call<TcogResponse> call, Response<TcogResponse> response) {
                // E.g. a 500 reply with useCache false sends a second request through
                // loadSectionDataCached. Its outcome, good or bad, goes straight to the caller.
                if (response.isSuccessful()) {
                    callback.onResponse(call, response);
                } else {
                    if (!useCache) {
                        getCacheContent(appContext, section, product, callback);
                    } else {
                        callback.onResponse(call, response);
                    }
                }
            }

            @Override
            public void onFailure(Call<TcogResponse> call, Throwable t) {
                // A network failure follows the same rule: one cache-tolerant retry when useCache
                // is false, otherwise the failure is passed on.
                if (!useCache) {
                    getCacheContent(appContext, section, product, callback);
                } else {
                    callback.onFailure(call, t);
                }
            }
        });
    }

    /**
     * Reissues the request with useCache true and forceNetwork false, so it uses the cached
     * variant and cannot fall back again; the retry goes at most one level deep.
     */
    private static void getCacheContent(Context context, String section, String product, final Callback<TcogResponse> callback) {
        getContent(context, section, product, true, false, new Callback<TcogResponse>() {
            @Override
            public void onResponse(Call<TcogResponse> call, Response<TcogResponse> response) {
                callback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<TcogResponse> call, Throwable t) {
                callback.onFailure(call, t);
            }
        });
    }

    public static void getArticleContent(Context applicationContext, String product, String articleId, final Callback<NewsStory> callback) {
        // Retrofit's @Url uses this absolute URL in place of the Retrofit base URL.
        final String request = String.format(ARTICLE_REQUEST, sBaseUrl, articleId, product);
        getTcogService(applicationContext).loadArticleData(request).enqueue(new Callback<NewsStory>() {
            @Override
            public void onResponse(Call<NewsStory> call, Response<NewsStory> response) {
                // Both branches forward the response, so callers must check isSuccessful
                // themselves.
                if (response.isSuccessful()) {
                    callback.onResponse(call, response);
                } else {
                    callback.onResponse(call, response);
                }
            }

            @Override
            public void onFailure(Call<NewsStory> call, Throwable t) {
                callback.onFailure(call, t);
            }
        });
    }
}
