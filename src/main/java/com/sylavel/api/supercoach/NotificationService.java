/*
 * Registers the device's push token with the API by sending a PUT with a NotificationToken that
 * holds the raw token and the push service name. The request carries the bearer headers from
 * ServiceUtil and goes on the shared Volley queue. A lazily created singleton keeps the first
 * caller's context.
 */
package com.sylavel.api.supercoach;

import android.content.Context;

import com.sylavel.api.supercoach.model.NotificationToken;
import com.sylavel.api.volley.GsonRequest;
import com.sylavel.api.volley.VolleyManager;

public class NotificationService {

	public enum SERVICE {
		apns, gcm
	}
	
	private static NotificationService mInstance;
	private Context mContext;
	
	private NotificationService(Context context) {
		mContext = context;
	}
	
	public static NotificationService getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new NotificationService(context);
		}
		return mInstance;
	}
	
	public void setNotificationToken(String token, SERVICE service, VolleyResponseListener<NotificationToken> listener) {
		NotificationToken notificationToken = new NotificationToken();
		notificationToken.token = token;
		// name() sends the constant exactly as written, so the value is apns or gcm in lower case.
		notificationToken.service = service.name();
		
		// method 2 = PUT
		GsonRequest request = new GsonRequest(2, "https://api.fantasy-service.example/v1/notification_token", NotificationToken.class, 
				notificationToken, listener, listener);
		request.setHeaders(ServiceUtil.getBaseHeaders());
		VolleyManager.getInstance(mContext).addToRequestQueue(request);
	}
}
