/*
 * Application subclass that sets up the analytics page context, Facebook, Fresco, Crashlytics and
 * Twitter when the process starts. It also holds process-wide static state that other classes read
 * and write: the application context, the signed-in user, tracker filters, counters and flags.
 * That state lives only in memory, so it returns to its defaults each time the process starts.
 * Setting the current user also registers that user's id and subscription status with the
 * analytics page context.
 */
package com.sylavel.supercoach.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.sylavel.analytics.PageContext;
import com.sylavel.analytics2.UserInfo;
import com.sylavel.api.supercoach.model.User;
import com.sylavel.supercoach.util.PlayerFilter;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.vapormedia.virtualsports.newsnrl.R;

import io.fabric.sdk.android.Fabric;

/**
 * Application class of the app
 *
 */
public class BaseApp extends Application {

    /**
     * Set in onCreate. Before that, getAppContext returns null and isTestBuild returns false.
     */
    private static Context appContext;
    /**
     * Cached signed-in user. It is null until setCurrentUser is called and again after
     * clearCurrentUser.
     */
    private static User currentUser;
    private static boolean trackingEnabled;
    private static PlayerFilter primaryTracker;
    private static PlayerFilter secondaryTracker;
    private static boolean featureEnabled;
    private static int sessionCount;
    private static int launchCount;
    private static boolean debugEnabled;
    private static int retryCount;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the analytics setup because that setup reads its brand and site strings
        // through this context.
        appContext = this;
        PageContext.getInstance(
                appContext,
                appContext.getString(R.string.analytics_brand),
                appContext.getString(R.string.analytics_site));

        FacebookSdk.sdkInitialize(this);
        Fresco.initialize(this);
        // Consumer key and secret come from string resources and are passed to Twitter.initialize
        // below.
        TwitterAuthConfig authConfig = new TwitterAuthConfig(getString(R.string.twitter_consumer_key), getString(R.string.twitter_consumer_secret));
        Fabric.with(this, new Crashlytics());
        // Twitter starts with debug turned off while still logging at DEBUG level.
        Twitter.initialize(new TwitterConfig.Builder(this)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(authConfig)
                .debug(false)
                .build());
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Dereferences user, so a null argument throws; call clearCurrentUser to drop the user
     * instead. The subscription flag picks gold or registered status, which analytics records
     * under thinkId as a string.
     */
    public static void setCurrentUser(User user) {
        currentUser = user;
        if (user.subscription) {
            PageContext.addUserInfo(new UserInfo(
                    String.valueOf(user.thinkId), UserInfo.UserStatus.SUPER_COACH_ONLY_GOLD));
        } else {
            PageContext.addUserInfo(new UserInfo(
                    String.valueOf(user.thinkId), UserInfo.UserStatus.SUPER_COACH_ONLY_REGISTERED));
        }
    }

    public static User getCurrentUser() {
        return currentUser;
    }

    public static void clearCurrentUser() {
        currentUser = null;
    }

    public static void setTrackingEnabled(boolean trackingEnabled) {
        BaseApp.trackingEnabled = trackingEnabled;
    }

    public static boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    public static void setPrimaryTracker(PlayerFilter primaryTracker) {
        BaseApp.primaryTracker = primaryTracker;
    }


    /**
     * Returns the stored filter unchanged, including null.
     */
    public static PlayerFilter getPrimaryTracker() {
        return primaryTracker == null ? null : primaryTracker;
    }

    public static void setSecondaryTracker(PlayerFilter secondaryTracker) {
        BaseApp.secondaryTracker = secondaryTracker;
    }

    public static PlayerFilter getSecondaryTracker() {
        return secondaryTracker == null ? null : secondaryTracker;
    }

    public static void setFeatureEnabled(boolean featureEnabled) {
        BaseApp.featureEnabled = featureEnabled;
    }

    public static boolean isFeatureEnabled(){
        return featureEnabled;
    }

    public static void setSessionCount(int sessionCount) {
        BaseApp.sessionCount = sessionCount;
    }

    public static int getSessionCount(){
        return sessionCount;
    }

    public static void setLaunchCount(int launchCount) {
        BaseApp.launchCount = launchCount;
    }

    public static int getLaunchCount() {
        return launchCount;
    }

    /**
     * Returns false for every device.
     */
    public static boolean isLegacyDevice() {
        return false;
    }

    /**
     * True only for a debuggable build, never for a release build.
     */
    public static boolean isTestBuild() {
        // Checks the FLAG_DEBUGGABLE bit in the application info flags.
        return appContext != null
                && (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void setDebugEnabled(boolean isDebugEnabled){
        debugEnabled = isDebugEnabled;
    }

    public static boolean isDebugEnabled(){
        return debugEnabled;
    }

    public static void setRetryCount(int count) {
        retryCount = count;
    }

    public static int getRetryCount() {
        return retryCount;
    }
}
