/*
 * Fetches the app settings once and caches them in the singleton, so later callers get the cached
 * copy at once unless they force a refresh. On a network error the listener gets the cached copy
 * as a success whenever one exists.
 */
package com.sylavel.api.supercoach;

import android.content.Context;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.sylavel.api.supercoach.model.Settings;
import com.sylavel.api.volley.GsonRequest;
import com.sylavel.api.volley.VolleyManager;

public class SettingsService {

	private static SettingsService mInstance;
	private Settings mSettings;
	private Context mContext;
	
	public static SettingsService getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new SettingsService(context);
		}
		return mInstance;
	}
	
	private SettingsService(Context context) {
		mContext = context.getApplicationContext();
	}
	
	public void getSettings(final VolleyResponseListener listener) {
		getSettings(listener, false);
	}
	
	public void getSettings(final VolleyResponseListener listener, boolean forceRefresh) {
		// A null listener always starts a fetch, which acts as a prefetch and keeps the else
		// branch from calling a null listener.
		if (forceRefresh || mSettings == null || listener == null) {
			GsonRequest<Settings> request = new GsonRequest<Settings>("https://api.fantasy-service.example/v1/settings", Settings.class, new Response.Listener<Settings>() {
				@Override
				public void onResponse(Settings response) {
					// keep the cached settings if the response parsed to null
					if (response != null) {
						mSettings = response;
					}
					
					if (listener != null) {
						listener.onResponse(mSettings);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if (listener != null) {
						// Because stale settings are served on error, callers see an error only
						// before the first successful fetch.
						if (mSettings != null) {
							listener.onResponse(mSettings);
						} else {
							listener.onErrorResponse(error);
						}
					}
				}
			});
			VolleyManager.getInstance(mContext).addToRequestQueue(request);
		} else {
			listener.onResponse(mSettings);
		}
	}
}
