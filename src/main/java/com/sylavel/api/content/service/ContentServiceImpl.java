package com.sylavel.api.content.service;

import android.content.Context;

import com.google.gson.f;
import com.google.gson.g;
import com.sylavel.api.content.json.ContentDeserializer;
import com.sylavel.api.content.json.ContentRetrofitService;
import com.sylavel.api.content.model.Content;
import com.sylavel.api.content.search.SearchCallback;
import com.sylavel.api.content.search.SearchResult;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.a.a_2;
import okhttp3.w;

import org.a.b_2;
import org.a.c;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Each instance builds its Retrofit service lazily on the first search or retrieve, not in the
 * constructor.
 */
class ContentServiceImpl implements ContentService {

    private static final b_2 logger = c.a(ContentServiceImpl.class);
    private ContentRetrofitService service;
    private Context mApplication;

    /**
     * Without a Context, getCache returns null, so responses are never cached on disk.
     */
    public ContentServiceImpl() {
    }

    public ContentServiceImpl(Context mApplication) {
        this.mApplication = mApplication;
    }

    private void init() {

        f gson = new g()
                .a(Content.class, new ContentDeserializer())
                .b();

        // Null when no Context was given.
        okhttp3.c cache = getCache();

        a_2 logging = new a_2();
        logging.a(a_2.a_3.BASIC);

        w okClient = new w.a_2()
                .a(20L, TimeUnit.SECONDS)
                .b(20L, TimeUnit.SECONDS)
                .a(logging)
                .a(cache)
                .a();

        // Response bodies are converted with the gson instance built above.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://cdn.contentapi.example/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okClient)
                .build();

        service = retrofit.create(ContentRetrofitService.class);
    }

    /**
     * The cache directory is the package name plus "_cache" under the app cache directory, and it
     * is created first if it does not exist.
     */
    public okhttp3.c getCache() {
        okhttp3.c cache = null;
        if (mApplication != null) {
            File f = new File(mApplication.getCacheDir(), mApplication.getPackageName() + "_cache");
            if (!f.exists()) f.mkdir();
            cache = new okhttp3.c(new File(mApplication.getCacheDir(), mApplication.getPackageName() + "_cache"), MAX_CACHE_SIZE);
        }
        return cache;
    }


    @Override
    public void search(String criteria, final SearchCallback callback, boolean cached) {
        // init runs once per instance; later calls reuse the same service.
        if (service == null) init();

        // Retrofit on Android runs these callbacks on the main thread by default, so success and
        // failure should not block.
        Callback<SearchResult> responseListener = new Callback<SearchResult>() {
            @Override
            public void onResponse(Call<SearchResult> call, Response<SearchResult> response) {
                // Non-2xx replies go to failure as a ContentError built from the error body's
                // toString().
                if (response.isSuccessful()){
                    logger.a("search successfully completed.");
                    callback.success(response.body());
                }
                else {
                    logger.b("search failed with error: " + response.errorBody());
                    callback.failure(new ContentError(response.errorBody().toString()));
                }
            }

            @Override
            public void onFailure(Call<SearchResult> call, Throwable t) {
                logger.a("search failed with error: " + t.getMessage(), t);
                com.google.a.a.a.a.a.a_2.a(t);
                callback.failure(new ContentError(t.getMessage(), t));
            }
        };

        // The cached flag only picks which endpoint of ContentRetrofitService is called.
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
                // A single Content is wrapped in a one-element SearchResult so that retrieve can
                // share SearchCallback with search.
                if (response.isSuccessful()){
                    SearchResult result = new SearchResult();
                    result.addResultContent(response.body());
                    callback.success(result);
                }
                else {
                    // Only the HTTP status code is reported here, not the error body.
                    callback.failure(new ContentError("retrieve failed with code: " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<Content> call, Throwable t) {
                logger.a("search failed with error: " + t.getMessage(), t);
                callback.failure(new ContentError(t.getMessage(), t));
            }
        };

        // The cached path takes only the id, so options are sent only on the uncached path.
        if (cached) {
            service.retrieveCached(id).enqueue(responseListener);
        } else {
            service.retrieve(id, options).enqueue(responseListener);
        }
    }
    
}
