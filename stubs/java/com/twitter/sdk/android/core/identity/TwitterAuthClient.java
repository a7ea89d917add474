// Stand-in for the Twitter Kit SDK (not served by any registry): only the members this app calls.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Signs a user in. The stand-in sign-in service has one account: authorize hands its session to
 * the callback on the main thread, after the caller's click handler has returned.
 */
public class TwitterAuthClient {

    static final String TOKEN = "standin-twitter-token";
    static final String TOKEN_SECRET = "standin-twitter-secret";
    static final String USER_NAME = "standin_user";

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        final TwitterSession session =
                new TwitterSession(new TwitterAuthToken(TOKEN, TOKEN_SECRET), USER_NAME);
        new Handler(Looper.getMainLooper()).post(() -> callback.success(new Result<>(session, null)));
    }

    /**
     * The stand-in starts no sign-in screen, so no result comes back here for it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
