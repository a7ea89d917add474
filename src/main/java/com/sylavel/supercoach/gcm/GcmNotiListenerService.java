/*
 * Turns each incoming Firebase message that carries a data map into a high-priority system
 * notification. The map supplies "title" and "body", plus optional "click_url", "click_action" and
 * "color" entries. A click_url opens that URI with ACTION_VIEW. Otherwise the tap intent is
 * limited to this app's package and can carry a custom action. The notification and its one-shot
 * PendingIntent share a single id taken from the current time in seconds.
 */
package com.sylavel.supercoach.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.vapormedia.virtualsports.newsnrl.R;

import java.util.Map;

public class GcmNotiListenerService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        remoteMessage.getFrom();
        // Only the data map is used. Messages whose getData() returns null produce no
        // notification.
        if (remoteMessage.getData() != null) {
            showNotification(remoteMessage.getData());
        }
    }

    private void showNotification(Map<String, String> messages) {
        // The epoch seconds are cast to int before the modulo. Two messages arriving in the same
        // second get the same id, so the later notify replaces the earlier notification.
        int requestId = (int) (System.currentTimeMillis() / 1000) % Integer.MAX_VALUE;
        Intent intent = new Intent();
        String deepLinkUrl = messages.get("click_url");
        // A non-empty click_url takes precedence, and any click_action is then ignored.
        if (!TextUtils.isEmpty(deepLinkUrl)) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(deepLinkUrl));
        } else {
            // Without a URL, the explicit package keeps resolution inside this app.
            // FLAG_ACTIVITY_CLEAR_TOP is set only on this branch, not on the URL branch.
            intent.setPackage("com.vapormedia.virtualsports.newsnrl");
            if (messages.containsKey("click_action")) {
                intent.setAction(messages.get("click_action"));
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // FLAG_ONE_SHOT means the PendingIntent can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestId, intent, PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(messages.get("title"))
                .setContentText(messages.get("body"))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messages.get("body")))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // The value must be in a form Color.parseColor accepts, such as "#RRGGBB"; otherwise that
        // call throws IllegalArgumentException.
        if (messages.containsKey("color")) {
            notificationBuilder.setColor(Color.parseColor(messages.get("color")));
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(requestId, notificationBuilder.build());
    }

}
