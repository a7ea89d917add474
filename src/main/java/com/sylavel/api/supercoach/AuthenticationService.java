/*
 * Sends the access-token requests for logging in, reauthenticating and logging out through the
 * shared Volley queue. All four methods use ApiUrls.Authentication.ACCESS_TOKEN and differ in HTTP
 * method, body and expected reply type. Each passes one VolleyResponseListener as both the success
 * and the error listener. One instance is kept per process, holding the context from the first
 * getInstance call.
 */
package com.sylavel.api.supercoach;

import android.content.Context;

import com.android.volley.Request;
import com.sylavel.api.supercoach.model.AccessToken;
import com.sylavel.api.supercoach.model.AccessTokenRequest;
import com.sylavel.api.supercoach.model.ErrorModel;
import com.sylavel.api.supercoach.model.ReauthenticationRequest;
import com.sylavel.api.supercoach.model.SocialAccessTokenRequest;
import com.sylavel.api.volley.GsonRequest;
import com.sylavel.api.volley.VolleyManager;

public class AuthenticationService {


    private final Context mContext;
    private static AuthenticationService mInstance;
    public static final String ACCESS_TOKEN = "access_token";

    private AuthenticationService(Context context) {
        mContext = context;
    }

    public static AuthenticationService getInstance(Context context) {
        // Later calls ignore their context argument and return the first instance.
        if (mInstance == null) {
            mInstance = new AuthenticationService(context);
        }
        return mInstance;
    }

    /**
     * A DELETE with no body. Only logout attaches the ServiceUtil base headers, and its reply is
     * decoded as ErrorModel.
     */
    public void logout(VolleyResponseListener responseListener) {
        GsonRequest request = new GsonRequest(Request.Method.DELETE, ApiUrls.Authentication.ACCESS_TOKEN, ErrorModel.class, null, responseListener, responseListener);
        request.setHeaders(ServiceUtil.getBaseHeaders());
        VolleyManager.getInstance(mContext).addToRequestQueue(request);
    }

    /**
     * Both login overloads post their request model as the body and decode an AccessToken. The
     * compile-time type of requestModel picks the overload.
     */
    public void login(VolleyResponseListener<AccessToken> responseListener, AccessTokenRequest requestModel) {
        GsonRequest request = new GsonRequest<AccessToken>(Request.Method.POST, ApiUrls.Authentication.ACCESS_TOKEN, AccessToken.class, requestModel, responseListener, responseListener);
        VolleyManager.getInstance(mContext).addToRequestQueue(request);
    }

    public void login(VolleyResponseListener<AccessToken> responseListener, SocialAccessTokenRequest requestModel) {
        GsonRequest request = new GsonRequest<AccessToken>(Request.Method.POST, ApiUrls.Authentication.ACCESS_TOKEN, AccessToken.class, requestModel, responseListener, responseListener);
        VolleyManager.getInstance(mContext).addToRequestQueue(request);
    }


    /**
     * The same POST and AccessToken decoding as login, with a ReauthenticationRequest as the body.
     */
    public void reauthenticate(VolleyResponseListener responseListener, ReauthenticationRequest requestModel) {
        GsonRequest request = new GsonRequest<AccessToken>(Request.Method.POST, ApiUrls.Authentication.ACCESS_TOKEN, AccessToken.class, requestModel, responseListener, responseListener);
        VolleyManager.getInstance(mContext).addToRequestQueue(request);
    }
}
