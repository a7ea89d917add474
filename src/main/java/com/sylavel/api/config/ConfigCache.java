/*
 * Persists one configuration object as a JSON string in a private SharedPreferences file, with
 * Gson converting in both directions. Every instance reads and writes the same file name and key,
 * so the app has a single cached config and a later save replaces the earlier one. The application
 * context is held weakly; once it is gone, saves and removes do nothing, both getConfig methods
 * return null and hasConfig returns false.
 */
package com.sylavel.api.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.ref.WeakReference;

public class ConfigCache<T> {

    private static final String CONFIG_CACHE_FILE_NAME = "config_cache";
    private static final String PREF_KEY_CONFIG = "pref_key_config";
    private WeakReference<Context> mContext;
    private Gson mGson;

    public ConfigCache(Context context) {
        // Keeps the application context rather than the caller's, so an Activity passed in is not
        // the object referenced.
        mContext = new WeakReference<Context>(context.getApplicationContext());
        mGson = new Gson();
    }

    public void saveConfig(T config) {
        Context context = mContext.get();
        if (context != null) {
            String configAsString = mGson.toJson(config);
            SharedPreferences configPreferences = getConfigPreferences(context);
            SharedPreferences.Editor editor = configPreferences.edit();
            editor.putString(PREF_KEY_CONFIG, configAsString);
            // commit() writes synchronously on the calling thread before returning; its boolean
            // result is not read.
            editor.commit();
        }
    }

    public String getConfig() {
        Context context = mContext.get();
        if (context != null) {
            SharedPreferences configPreferences = getConfigPreferences(context);
            return configPreferences.getString(PREF_KEY_CONFIG, null);
        } else {
            return null;
        }
    }

    public T getConfig(Class<T> classType) {
        String configAsString = getConfig();
        T config = null;
        if (configAsString != null) {
            // A stored string that Gson cannot parse is treated like an absent one, so callers see
            // null in both cases.
            try {
                config = mGson.fromJson(configAsString, classType);
            } catch (JsonSyntaxException e) {
                config = null;
            }
        }
        return config;
    }

    public void removeConfig() {
        Context context = mContext.get();

        if (context != null) {
            SharedPreferences configPreferences = getConfigPreferences(context);
            SharedPreferences.Editor editor = configPreferences.edit();
            editor.remove(PREF_KEY_CONFIG);
            editor.commit();
        }
    }

    public boolean hasConfig() {
        Context context = mContext.get();
        if (context != null) {
            SharedPreferences configPreferences = getConfigPreferences(context);
            return configPreferences.contains(PREF_KEY_CONFIG);
        } else {
            return false;
        }
    }

    private SharedPreferences getConfigPreferences(Context context) {
        return context.getSharedPreferences(CONFIG_CACHE_FILE_NAME, Context.MODE_PRIVATE);
    }
}
