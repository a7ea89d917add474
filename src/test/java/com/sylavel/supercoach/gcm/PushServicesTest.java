/*
 * Robolectric tests of the two push services, run under a plain Application rather than the app's
 * own. setUp clears the singletons the services use, so each test builds them again on its own
 * application. The token test logs in through AuthenticationService and stores the session. It
 * then starts the instance-id service and waits for the token-sent flag to go from false back to
 * true. The message test starts the messaging service with data extras and reads the one
 * notification it posts.
 */
package com.sylavel.supercoach.gcm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.sylavel.api.supercoach.AuthenticationService;
import com.sylavel.api.supercoach.NotificationService;
import com.sylavel.api.supercoach.VolleyResponseListener;
import com.sylavel.api.supercoach.model.AccessToken;
import com.sylavel.api.supercoach.model.AccessTokenRequest;
import com.sylavel.api.volley.VolleyManager;
import com.sylavel.supercoach.util.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import standin.StandInControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push services as the system starts them: a new token is sent to the fantasy server (the
 * stand-in) and marked sent once accepted; a message's data becomes a notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushServicesTest {

    /**
     * Set in setUp for each test and passed to every service and AppPrefs call.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Process singletons keep the first context: start from new ones, as a new process would.
        Field manager = VolleyManager.class.getDeclaredField("mInstance");
        // The old request queue is stopped before its field is cleared, since the test could not
        // reach it to stop it afterwards.
        manager.setAccessible(true);
        if (manager.get(null) != null) {
            ((VolleyManager) manager.get(null)).getRequestQueue().stop();
        }
        // Each static field is set with null as the target object, dropping the singletons and
        // prefs kept from an earlier test.
        for (Field field : new Field[] {manager, AuthenticationService.class.getDeclaredField("mInstance"),
                NotificationService.class.getDeclaredField("mInstance"), AppPrefs.class.getDeclaredField("prefs")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void newToken_isSentAndMarkedSentOnceAccepted() throws Exception {
        // StandInControl.reset runs on the fantasy server before the login.
        StandInControl.reset("fantasy-api.example");
        final AccessToken[] session = new AccessToken[1];
        AuthenticationService.getInstance(app).login(new VolleyResponseListener<AccessToken>() {
            @Override
            public void onResponse(AccessToken response) {
                session[0] = response;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                fail("Login failed: " + error);
            }
        }, new AccessTokenRequest("coach@example.com", "fullback1"));
        // Login answers on the main looper, so await idles the looper until the session arrives; a
        // failed login fails the test in onErrorResponse.
        await(() -> session[0] != null);
        AppPrefs.saveSession(app, session[0]);
        // The flag is set to true first, so the false read just after startCommand shows the
        // service cleared it, and the later true shows a new send was accepted.
        AppPrefs.setGcmTokenSent(app, true);

        // startCommand gets flags 0 and start id 1.
        Robolectric.buildService(GcmInstanceIDListenerService.class,
                new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);

        assertFalse(AppPrefs.isGcmTokenSent(app));
        await(() -> AppPrefs.isGcmTokenSent(app));
    }

    @Test
    public void message_showsANotificationOpeningItsLinkElseItsAction() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // A message with click_url gives an ACTION_VIEW intent on that link.
        Notification link = receive(manager, new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("title", "Lockout").putExtra("body", "Round 5 locks at 7pm")
                .putExtra("click_url", "https://news.example/round-5").putExtra("color", "#2E7D32"));
        assertEquals("Lockout", link.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Round 5 locks at 7pm", link.extras.getString(Notification.EXTRA_TEXT));
        Intent opened = shadowOf(link.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://news.example/round-5"), opened.getData());

        // Without click_url, click_action becomes the intent's action, and the intent is limited
        // to the app's package.
        Notification action = receive(manager, new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("title", "Your team").putExtra("body", "Trades are open")
                .putExtra("click_action", "com.vapormedia.virtualsports.newsnrl.intent.action.OPEN_TEAM"));
        opened = shadowOf(action.contentIntent).getSavedIntent();
        assertEquals("com.vapormedia.virtualsports.newsnrl.intent.action.OPEN_TEAM", opened.getAction());
        assertEquals("com.vapormedia.virtualsports.newsnrl", opened.getPackage());
    }

    private static Notification receive(NotificationManager manager, Intent message) {
        // Cancelling all notifications first makes the count of one refer to this message alone,
        // so index 0 is its notification.
        manager.cancelAll();
        Robolectric.buildService(GcmNotiListenerService.class, message).create().startCommand(0, 1);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    /** Runs the main looper, where Volley delivers, until the condition holds. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is 20000 ms from the start, so a call begun at time t fails once the clock
        // passes t + 20000; fail throws, which ends the loop.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                fail("Not done within 20 s");
            }
            // Idling the main looper delivers Volley responses, and the 5 ms sleep gives the
            // network threads time between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
