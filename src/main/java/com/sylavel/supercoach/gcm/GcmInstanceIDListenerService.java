/*
 * Reacts to a Firebase instance-ID token refresh by registering the new token with the
 * notification backend. It first records in AppPrefs that no token has been sent. It then fetches
 * the current token and passes it to NotificationService. The sent flag becomes true only when the
 * server responds, and false again on a Volley error. As a result, AppPrefs.isGcmTokenSent reports
 * whether the latest token reached the server.
 */
package com.sylavel.supercoach.gcm;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.sylavel.api.supercoach.NotificationService;
import com.sylavel.api.supercoach.VolleyResponseListener;
import com.sylavel.api.supercoach.model.NotificationToken;
import com.sylavel.supercoach.util.AppPrefs;

public class GcmInstanceIDListenerService extends FirebaseInstanceIdService {

    /**
     * The flag is cleared before fetching the token. If the token turns out empty, or the request
     * never succeeds, the flag stays false.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        AppPrefs.setGcmTokenSent(getApplicationContext(), false);
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        sendTokenToServer(refreshedToken);
    }

    private void sendTokenToServer(String token) {
        // A null or empty token skips the request entirely, so nothing is sent and the flag stays
        // false.
        if (!TextUtils.isEmpty(token)) {
            NotificationService.getInstance(getApplicationContext()).setNotificationToken(token,
                    NotificationService.SERVICE.gcm,
                    new VolleyResponseListener() {
                        @Override
                        public void onResponse(Object response) {
                            NotificationToken token = (NotificationToken) response;
                            AppPrefs.setGcmTokenSent(GcmInstanceIDListenerService.this.getApplicationContext(), true);
                        }

                        // Resets the flag on failure, so a success recorded earlier in the process
                        // is not left standing.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            AppPrefs.setGcmTokenSent(GcmInstanceIDListenerService.this.getApplicationContext(), false);
                        }

                    });
        }
    }

}
