/*
 * Loads the URL configuration JSON from a path under the given base URL and caches it in the
 * singleton. A forced refresh or a null listener starts a fetch; otherwise the cached copy is
 * returned at once. On a network error a cached copy is delivered as a success.
 */
package com.sylavel.api.supercoach;

import android.content.Context;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.sylavel.api.supercoach.model.UrlConfig;
import com.sylavel.api.volley.GsonRequest;
import com.sylavel.api.volley.VolleyManager;

import java.util.Locale;

public class UrlConfigService {
	private static final String CONFIG_URL_FORMAT = "%1$s/global_2016/json/news/%2$s/url_config.json";
	private static UrlConfigService mInstance;
	private UrlConfig mUrlConfig;
	private Context mContext;
	
	public static UrlConfigService getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new UrlConfigService(context);
		}
		return mInstance;
	}
	
	private UrlConfigService(Context context) {
		mContext = context.getApplicationContext();
	}
	
	public void getUrlConfig(String baseApiUrl, final VolleyResponseListener<UrlConfig> listener) {
		getUrlConfig(baseApiUrl, listener, false);
	}
	
	public void getUrlConfig(String baseApiUrl, final VolleyResponseListener<UrlConfig> listener, boolean forceRefresh) {
		// The cache ignores baseApiUrl, so a config loaded from one base is returned for another
		// unless forceRefresh is set.
		if (forceRefresh || mUrlConfig == null || listener == null) {
			// The format adds the slash itself, so a base ending in / gives a double slash;
			// Locale.US makes the formatting independent of the device locale.
			GsonRequest<UrlConfig> request = new GsonRequest<UrlConfig>(String.format(Locale.US, CONFIG_URL_FORMAT, baseApiUrl, "nrl"), UrlConfig.class, new Response.Listener<UrlConfig>() {
				@Override
				public void onResponse(UrlConfig response) {
					if (response != null) {
						mUrlConfig = response;
					}
					
					if (listener != null) {
						listener.onResponse(mUrlConfig);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if (listener != null) {
						if (mUrlConfig != null) {
							listener.onResponse(mUrlConfig);
						} else {
							listener.onErrorResponse(error);
						}
					}
				}
			});
			VolleyManager.getInstance(mContext).addToRequestQueue(request);
		} else {
			listener.onResponse(mUrlConfig);
		}
	}
}
