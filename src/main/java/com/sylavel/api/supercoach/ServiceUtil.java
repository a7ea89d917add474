/*
 * Holds the access token for the whole process and turns it into request headers. Each service
 * reads it through getBaseHeaders when it builds a request, so the token must be set before
 * authenticated requests are created. Setting or clearing it through the one-argument form also
 * posts a sticky login-state event on the default EventBus. The class also has helpers that
 * flatten lists and objects into query strings.
 */
package com.sylavel.api.supercoach;

import android.net.Uri;

import com.google.gson.Gson;
import com.sylavel.api.article.events.AuthEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceUtil {
	private static final String PARAM_KEY_AUTH = "Authorization";
	/**
	 * Stores the full header value including its type prefix, or null when logged out.
	 */
	private static String mAccessToken = null;
	
	/**
	 * Sets the bearer token used for the API calls; null clears it.
	 */
	public static void setAccessToken(String authToken) {
		if (authToken != null) {
			ServiceUtil.mAccessToken = "Bearer " + authToken;
		} else {
			ServiceUtil.mAccessToken = null;
		}
		// Commenting waits for the login as a sticky event; the session token is its Livefyre token.
		AuthEvent authEvent = new AuthEvent(authToken != null ? AuthEvent.LoginStatus.LITE_USER : AuthEvent.LoginStatus.LOG_OUT);
		authEvent.setLivefyreToken(authToken);
		EventBus.getDefault().postSticky(authEvent);
	}
	
	/**
	 * Sets the access token used for the API calls with an explicit token type.
	 */
	public static void setAccessToken(String type, String authToken) {
		// Unlike the one-argument form, this posts no event and never sets the token to null.
		ServiceUtil.mAccessToken = type + " " + authToken;
	}
	
	public static boolean isAccessTokenEmpty() {
		return (null == ServiceUtil.mAccessToken);
	}
	
	public static Map<String, String> getBaseHeaders() {
		// A new map is made on each call, and it stays empty when no token is set.
		Map<String, String> headers = new HashMap<String, String>();
		if (null != ServiceUtil.mAccessToken) {
			headers.put(ServiceUtil.PARAM_KEY_AUTH, ServiceUtil.mAccessToken);
		}
		return headers;
	}
	
	public static String convertListToParam(List list, String key) {
		String value = "";
		if (null != list && list.size() > 0) {
			for (Object obj : list) {
				value += obj.toString() + ",";
			}
			key = (key == null) ? "" : key;
			// Drops the trailing comma and adds the key in front, so [1,2,3] with key ids= gives
			// ids=1,2,3; a null or empty list returns an empty string without the key.
			value = key + value.substring(0, value.length() -1);
		}
		return value;
	}
	
	public static String getParameterizedUrl(String url, Object params) {
		try
		{
			Map<String, String> keyValues = new HashMap<String, String>();
			Gson gson = new Gson();
			// Gson drops null fields by default, so only fields with values become parameters; a
			// null params object fails to parse here and falls through to the unchanged url.
			String stringObject = gson.toJson(params);
			JSONObject jsonObject = new JSONObject(stringObject);
			Iterator<String> keys = jsonObject.keys();

			while(keys.hasNext()) {
				String key = keys.next();
				Object valueObj = jsonObject.get(key);
				// Arrays become values joined by commas, and empty arrays are skipped completely.
				if (valueObj instanceof JSONArray) {
					JSONArray jsonArray = (JSONArray) valueObj;
					if (jsonArray != null && jsonArray.length() > 0) {
						String strValue = "";
						for (int i = 0; i < jsonArray.length(); i++) {
							strValue += jsonArray.get(i).toString() + ",";
						}

						keyValues.put(key, strValue.substring(0, strValue.length()-1));
					}
				} else {
					String strValue = valueObj.toString();
					keyValues.put(key, strValue);
				}
			}

			if (keyValues != null && keyValues.size() > 0) {
				Uri.Builder builder = Uri.parse(url).buildUpon();

				// HashMap order is unspecified, so the parameter order in the URL can vary, and
				// appendQueryParameter percent-encodes each value, including the commas.
				for (String key : keyValues.keySet()) {
					builder.appendQueryParameter(key, keyValues.get(key));
				}

				return builder.build().toString();
			}
		}
		catch(Exception e)
		{

		}

		// Reached on any exception or when no field was found, so the url comes back unchanged.
		return url;
	}
}
