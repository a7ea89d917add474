/*
 * Implements ContentService by sending asynchronous Retrofit calls and passing each outcome to a
 * SearchCallback. The first search or retrieve calls init, which builds the Retrofit service. init
 * sets up a Gson with a custom Content deserializer and an OkHttp client with 20-second timeouts
 * and basic logging. When a Context was given, the client also gets a disk cache. search passes
 * the SearchResult body straight through, while retrieve wraps its single Content in a new
 * SearchResult. Non-success HTTP responses and transport failures both reach callback.failure as a
 * ContentError.
 */
package com.sylavel.api.content.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sylavel.api.content.json.ContentDeserializer;
import com.sylavel.api.content.json.ContentRetrofitService;
import com.sylavel.api.content.model.Content;
import com.sylavel.api.content.search.SearchCallback;
import com.sylavel.api.content.search.SearchResult;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

class ContentServiceImpl implements ContentService {

    private static final Logger logger = LoggerFactory.getLogger(ContentServiceImpl.class);
    /**
     * Stays null until the first search or retrieve runs init.
     */
    private ContentRetrofitService service;
    /**
     * The no-arg constructor leaves this null, and then getCache returns null, so the client has
     * no disk cache.
     */
    private Context mApplication;

    public ContentServiceImpl() {
    }

    public ContentServiceImpl(Context mApplication) {
        this.mApplication = mApplication;
    }

    private void init() {

        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Content.class, new ContentDeserializer())
                .create();

        okhttp3.Cache cache = getCache();

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient okClient = new OkHttpClient.Builder()
                .connectTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .cache(cache)
                .build();

        // Every relative path declared on ContentRetrofitService resolves against this base URL,
        // and Gson with the Content adapter decodes the response bodies.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://cdn.contentapi.example/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okClient)
                .build();

        service = retrofit.create(ContentRetrofitService.class);
    }

    public okhttp3.Cache getCache() {
        okhttp3.Cache cache = null;
        if (mApplication != null) {
            // The cache directory is the package name plus "_cache", inside the app cache
            // directory. It is limited to MAX_CACHE_SIZE, which is 10 * 1024 * 1024 = 10485760
            // bytes.
            File f = new File(mApplication.getCacheDir(), mApplication.getPackageName() + "_cache");
            if (!f.exists()) f.mkdir();
            cache = new okhttp3.Cache(new File(mApplication.getCacheDir(), mApplication.getPackageName() + "_cache"), MAX_CACHE_SIZE);
        }
        return cache;
    }


    @Override
    public void search(String criteria, final SearchCallback callback, boolean cached) {
        // This lazy build means the client, the cache and Gson are created once per instance, and
        // later calls reuse them.
        if (service == null) init();

        // On Android, Retrofit by default delivers these callbacks on the main thread, so
        // SearchCallback methods run there.
        Callback<SearchResult> responseListener = new Callback<SearchResult>() {
            @Override
            public void onResponse(Call<SearchResult> call, Response<SearchResult> response) {
                if (response.isSuccessful()){
                    logger.debug("search successfully completed.");
                    callback.success(response.body());
                }
                else {
                    logger.error("search failed with error: " + response.errorBody());
                    // The failure message is the toString of the error body object, and the status
                    // code is not included.
                    callback.failure(new ContentError(response.errorBody().toString()));
                }
            }

            @Override
            public void onFailure(Call<SearchResult> call, Throwable t) {
                logger.debug("search failed with error: " + t.getMessage(), t);
                t.printStackTrace();
                callback.failure(new ContentError(t.getMessage(), t));
            }
        };

        // The cached flag only chooses which ContentRetrofitService method builds the call. Both
        // methods receive the same criteria string.
        if (cached) {
            service.searchCached(criteria).enqueue(responseListener);
        } else {
            service.search(criteria).enqueue(responseListener);
        }
    }

    @Override
    public void retrieve(String id, Map<String, String> options, final SearchCallback callback, boolean cached) {
        if (service == null) init();

        Callback<Content> responseListener = new Callback<Content>() {
            @Override
            public void onResponse(Call<Content> call, Response<Content> response) {
                if (response.isSuccessful()){
                    SearchResult result = new SearchResult();
                    // The single body is added as the only element of results. A null body would
                    // be stored as a null element.
                    result.addResultContent(response.body());
                    callback.success(result);
                }
                else {
                    // Unlike search, the message here carries the HTTP status, for example
                    // "retrieve failed with code: 404".
                    callback.failure(new ContentError("retrieve failed with code: " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<Content> call, Throwable t) {
                logger.debug("search failed with error: " + t.getMessage(), t);
                callback.failure(new ContentError(t.getMessage(), t));
            }
        };

        // The cached variant receives only the id, so the options map is sent only on uncached
        // retrieves.
        if (cached) {
            service.retrieveCached(id).enqueue(responseListener);
        } else {
            service.retrieve(id, options).enqueue(responseListener);
        }
    }
    
}
