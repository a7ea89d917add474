/*
 * Static access to one private SharedPreferences file, whose name comes from a string resource. It
 * holds the session tokens and expiry, a projections toggle, arbitrary boolean flags, the
 * push-token-sent flag and the current season. Accessors call initPrefs, which opens the file once
 * and caches it in the static prefs field. isTokenValid instead relies on hasAccessToken for that.
 * Every write uses commit, so it is written synchronously before the method returns. saveSession
 * also hands the access token to ServiceUtil, so requests use it without reading preferences.
 */
package com.sylavel.supercoach.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sylavel.api.supercoach.ServiceUtil;
import com.sylavel.api.supercoach.model.AccessToken;
import com.vapormedia.virtualsports.newsnrl.R;

public class AppPrefs {

    protected static SharedPreferences prefs;

    /**
     * Opens the file only on the first call; later calls reuse the cached instance whatever
     * Context they pass.
     */
    protected static void initPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(context.getString(R.string.app_shared_preferences), Context.MODE_PRIVATE);
        }
    }

    /**
     * A null token stores null for both tokens and an expiry of 0. saveTokenExpiry turns that 0
     * into a time already in the past.
     */
    public static void saveSession(Context context, AccessToken token) {
        String accessToken = null;
        String refreshToken = null;
        long expiry = 0;
        if (token != null) {
            accessToken = token.accessToken;
            refreshToken = token.refreshToken;
            expiry = token.expiresIn;
        }
        //save tokens to WS statics so they can be picked for each request
        ServiceUtil.setAccessToken(accessToken);
        saveAccessToken(context, accessToken);
        saveRefreshToken(context, refreshToken);
        saveTokenExpiry(context, expiry);
    }

    public static void saveAccessToken(Context context, String accessToken) {
        initPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        // Putting a null string removes the key, so after clearSession getAccessToken returns the
        // "default_value" sentinel.
        editor.putString("access_token", accessToken);
        editor.commit();
    }

    public static void clearSession(Context context) {
        saveSession(context, null);
    }

    public static String getAccessToken(Context context) {
        initPrefs(context);
        // "default_value" is the sentinel for "no token", and hasAccessToken tests for it.
        return prefs.getString("access_token", "default_value");
    }

    public static void saveRefreshToken(Context context, String refreshToken) {
        initPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("refresh_token", refreshToken);
        editor.commit();
    }

    public static String getRefreshToken(Context context) {
        initPrefs(context);
        return prefs.getString("refresh_token", "default_value");
    }

    public static boolean hasAccessToken(Context context) {
        initPrefs(context);
        String token = prefs.getString("access_token", "default_value");
        return !token.equals("default_value");
    }

    //offset in seconds (3 hours) subtracted from the reported expiry
    private static final long EXPIRY_TIME_OFFSET = 10800;
    private static final String ACCESS_TOKEN_EXPIRY_MILLS = "access_token_expiry_millis";

    private static void saveTokenExpiry(Context context, long expiryUTCtimeStamp) {
        // expiresIn is treated as seconds remaining, shortened by the 3-hour offset. Example:
        // 86400 stores now + (86400 - 10800) * 1000 = now + 75,600,000 ms, about 21 hours. Passing
        // 0 stores now - 10,800,000, which is already expired.
        long expiryMillis = System.currentTimeMillis() + (expiryUTCtimeStamp - EXPIRY_TIME_OFFSET) * 1000;
        initPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(ACCESS_TOKEN_EXPIRY_MILLS, expiryMillis);
        editor.commit();
    }

    public static boolean isTokenValid(Context context) {

        if (hasAccessToken(context) ) {

            // prefs is already initialised by hasAccessToken. A missing expiry reads as 0, which
            // is in the past, so the token counts as invalid.
            long tokenExpiry = prefs.getLong(ACCESS_TOKEN_EXPIRY_MILLS, 0);

            if (tokenExpiry > System.currentTimeMillis()) {
                return true;
            }

        }

        return false;
    }

    public static void clearTokenExpiry(Context context) {
        // Stores a time 3 hours ago, which makes isTokenValid return false while the stored tokens
        // stay untouched.
        saveTokenExpiry(context, 0);
    }

    private static final String PROJECTIONS = "projections";

    public static void setProjectionsEnabled(Context context, boolean enabled) {
        initPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PROJECTIONS, enabled);
        editor.commit();
    }

    public static boolean isProjectionsEnabled(Context context) {
        initPrefs(context);
        return prefs.getBoolean(PROJECTIONS, false);
    }

    public static boolean getFlag(Context context, String flagName) {
        initPrefs(context);
        // Unknown flags default to true, unlike the projections and push-token settings, which
        // default to false.
        return prefs.getBoolean(flagName, true);
    }

    public static void setFlag(Context context, String flagName, boolean flagValue) {
        initPrefs(context);
        prefs.edit().putBoolean(flagName, flagValue).commit();
    }

    private static final String GCM_SENT_TOKEN_TO_SERVER = "gcm_sent_token_to_server";

    public static void setGcmTokenSent(Context context, boolean sent) {
        initPrefs(context);
        prefs.edit().putBoolean(GCM_SENT_TOKEN_TO_SERVER, sent).commit();
    }

    public static boolean isGcmTokenSent(Context context) {
        initPrefs(context);
        return prefs.getBoolean(GCM_SENT_TOKEN_TO_SERVER, false);
    }

    private static final String CURRENT_SEASON = "current_season";
    public static boolean isSeasonChanged(Context context, String season) {
        initPrefs(context);
        // If no season has been saved, "2017" is the comparison value. A null season never equals
        // it, so null always counts as changed.
        String leadingSeason = prefs.getString(CURRENT_SEASON, "2017");
        return !leadingSeason.equals(season);
    }
    public static void saveCurrentSeason(Context context, String season) {
        initPrefs(context);
        // Null is stored as "2017", matching the default used by isSeasonChanged.
        season = (season == null)? "2017" : season;
        prefs.edit().putString(CURRENT_SEASON, season).commit();
    }

}
