/*
 * Loads a typed configuration from a remote endpoint through Volley, keeps it in memory and
 * mirrors it to ConfigCache. Callers first build the request URL with an init overload, optionally
 * append a part with addAppPart, then call fetchConfig, which queues a GsonRequest whose success
 * and error callbacks are this object. Either callback settles mConfig, falling back to the cached
 * copy when the network yields nothing, and then reports to the weakly held listener. One shared
 * instance holds the URL, class type, listener and current config, so a later init or fetch
 * replaces what an earlier one set.
 */
package com.sylavel.api.config;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sylavel.api.volley.GsonRequest;
import com.sylavel.api.volley.VolleyManager;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class ConfigManager<T> implements Response.ErrorListener, Response.Listener<T> {

    public static final String REQUEST_TAG_CONFIG = "request_tag_config";
    public static final String REQUEST_URL = "https://feeds.example/config/conf/";
    public static final String REQUEST_PARAMS = "%1$s?appBundleId=%2$s&appVersion=%3$s&format=%4$s&api_key=%5$s";
    public static final String REQUEST_PARAM_APP_PART =  "%1$s&appPart=%2$s";
    public static final String REQUEST_FORMAT = "json";

    /**
     * Raw-typed singleton, so every caller shares one current config whatever T it uses.
     */
    private static ConfigManager mInstance;

    private WeakReference<ConfigFetchListener> mFetchListener;
    private WeakReference<Context> mContext;
    private ConfigCache mCache;
    private String mConfigUrl;
    private Class<T> mClassType;
    private T mConfig;

    /**
     * The first call's context is the one kept; later calls return the existing instance and
     * ignore their argument.
     */
    public static ConfigManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ConfigManager(context);
        }
        return mInstance;
    }

    private ConfigManager(Context context) {
        mContext = new WeakReference<Context>(context.getApplicationContext());
        mCache = new ConfigCache(context);
    }

    public void init(String publisherId, String bundleId, String apiKey) {
        // publisherId fills the appBundleId slot and bundleId fills appVersion, following the
        // parameter order of the five-argument overload.
        init(REQUEST_URL, publisherId, bundleId, REQUEST_FORMAT, apiKey);
    }

    public void init(String publisherId, String bundleId, String apiKey, String systemAppVersion) {
        init(REQUEST_URL, bundleId, systemAppVersion, REQUEST_FORMAT, apiKey);
    }

    public void init(String requestUrl, String publisherId, String bundleId, String format, String apiKey) {
        // Example: init(U, "p", "b", "json", "k") gives
        // U?appBundleId=p&appVersion=b&format=json&api_key=k; Locale.US keeps the formatting
        // independent of the device locale.
        String configUrl = String.format(Locale.US, REQUEST_PARAMS, requestUrl, publisherId, bundleId, format, apiKey);
        init(configUrl);
    }

    public void init(String requestUrl) {
        mConfigUrl = requestUrl;
    }

    /**
     * Appends the app part to be retrieved to the config url.
     * This needs to be called after init() and prior to calling fetchConfig().
     * @param appPart
     */
    public void addAppPart(String appPart) {
        // Each call appends again, so two calls add two appPart parameters; a later init()
        // replaces the URL, and the part must then be added again.
        mConfigUrl =  String.format(Locale.US, REQUEST_PARAM_APP_PART, mConfigUrl, appPart);
    }

    /**
     * Queue's up a fetch request.
     *
     * Make sure you call init() before you call this :)
     * @param classType - config object
     * @param fetchListener - config callback
     */
    public void fetchConfig(Class<T> classType, ConfigFetchListener fetchListener) {

        if (mConfigUrl == null) {
            throw new IllegalStateException("You need to call init() before fetching the config.");
        }

        Context context = mContext.get();
        if (context != null) {
            // Held weakly, so a listener referenced nowhere else may be collected before the
            // response arrives, and then no callback runs.
            mFetchListener = new WeakReference<ConfigFetchListener>(fetchListener);
            mClassType = classType;
            // This object serves as both response and error listener, so the outcome arrives in
            // onResponse or onErrorResponse.
            GsonRequest<T> request = new GsonRequest<T>(mConfigUrl, classType, this, this);
            request.setTag(REQUEST_TAG_CONFIG);
            VolleyManager.getInstance(context).addToRequestQueue(request);
        } else {
            if (fetchListener != null) {
                // Reported synchronously, before fetchConfig returns, because no request was
                // queued.
                fetchListener.onConfigFetchError(new NullPointerException("Context is null"));
            }
        }
    }

    public void cancelFetch() {
        Context context = mContext.get();
        if (context != null) {
            VolleyManager.getInstance(context).getRequestQueue().cancelAll(REQUEST_TAG_CONFIG);
        }
    }

    public boolean isConfigReady() {
        return mConfig != null;
    }

    public T getConfig() {
        return mConfig;
    }

    public T getCachedConfig(Class<T> classType) {

        // The cache is read only when nothing is in memory; an existing config is returned as is,
        // whatever classType is passed.
        if (mConfig == null) {
            mClassType = classType;
            readCache();
        }

        return mConfig;
    }

    public void removeCachedConfig() {
        mConfig = null;
        removeCache();
    }

    public void setConfig(T config)
    {
        mConfig = config;
        saveCache(mConfig);
    }

    ///////////////////////////////////////////////////
    //
    // CALLBACKS
    //
    ///////////////////////////////////////////////////

    @Override
    public void onResponse(T response) {
        if (response == null) {
            readCache(); // try get config from our cache
        } else {
            mConfig = response;
            saveCache(response);
        }

        // The NullPointerException reaches the listener only when neither the cache nor an earlier
        // fetch left a config in mConfig; otherwise the listener gets success.
        sendCallBack(mConfig == null ? new NullPointerException("Response is null") /* generic error, as no config is available */: null);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A network failure still reports success when the cache or an earlier result supplies a
        // config; the VolleyError reaches the listener only while mConfig stays null.
        readCache(); // try get config from our cache
        sendCallBack(error);
    }

    ///////////////////////////////////////////////////
    //
    // CACHING
    //
    ///////////////////////////////////////////////////

    private void saveCache(T config) {
        if (mCache != null) {
            mCache.saveConfig(config);
        }
    }

    private void readCache() {
        if (mCache != null) {
            // Uses the class type stored by the last fetchConfig or getCachedConfig; a null result
            // leaves mConfig unchanged rather than clearing it.
            T cachedConfig = (T) mCache.getConfig(mClassType);
            if (cachedConfig != null) {
                mConfig = cachedConfig;
            }
        }
    }

    private void removeCache() {
        if (mCache != null) {
            mCache.removeConfig();
        }
    }

    /**
     * Success or error is decided by mConfig alone, so the error argument is ignored whenever a
     * config is present.
     */
    private void sendCallBack(Exception error) {
        if (mFetchListener != null) {
            ConfigFetchListener fetchListener = mFetchListener.get();
            if (fetchListener != null) {
                if (mConfig != null) {
                    fetchListener.onConfigFetchSuccess(mConfig);
                } else {
                    fetchListener.onConfigFetchError(error);
                }
            }
        }
    }
}
