/*
 * Checks, under Robolectric, how AppPrefs keeps the signed-in session and the current season in
 * preferences. saveSession stores an AccessToken's access string, refresh string and expiry, which
 * isTokenValid, hasAccessToken and the getters then read back. ServiceUtil's check for an empty
 * access token must follow saveSession and clearSession, so both places are asserted together. The
 * season test calls isSeasonChanged before and after saveCurrentSeason.
 */
package com.sylavel.supercoach.util;

import android.app.Application;

import com.sylavel.api.supercoach.ServiceUtil;
import com.sylavel.api.supercoach.model.AccessToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The stored session: a token counts as valid until three hours before it expires, and a new
 * season is told apart from the stored one (2017 when none was stored).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppPrefsTest {

    private Application app;

    @Before
    public void setUp() {
        // The preferences are held statically; each test starts from this test's context.
        AppPrefs.prefs = null;
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void session_isValidUntilThreeHoursBeforeExpiry() {
        // Expiry of 12 * 3600 = 43200 seconds, nine hours past the three-hour margin, so the token
        // counts as valid.
        AppPrefs.saveSession(app, token("access-1", 12 * 3600));
        assertTrue(AppPrefs.isTokenValid(app));
        assertEquals("access-1", AppPrefs.getAccessToken(app));
        assertEquals("refresh", AppPrefs.getRefreshToken(app));
        assertFalse(ServiceUtil.isAccessTokenEmpty());

        // 3 * 3600 = 10800 seconds puts expiry right at the margin: the token is still stored but
        // no longer counts as valid.
        AppPrefs.saveSession(app, token("access-2", 3 * 3600));
        assertTrue(AppPrefs.hasAccessToken(app));
        assertFalse(AppPrefs.isTokenValid(app));

        AppPrefs.saveSession(app, token("access-3", 12 * 3600));
        // Even a token twelve hours from expiry is invalid once its expiry is cleared, so validity
        // rests on the stored expiry and not only on the token.
        AppPrefs.clearTokenExpiry(app);
        assertFalse(AppPrefs.isTokenValid(app));

        AppPrefs.clearSession(app);
        assertFalse(AppPrefs.hasAccessToken(app));
        assertFalse(AppPrefs.isTokenValid(app));
        // After clearSession the getter gives its fallback string, not null.
        assertEquals("default_value", AppPrefs.getAccessToken(app));
        assertTrue(ServiceUtil.isAccessTokenEmpty());
    }

    @Test
    public void season_changesOnlyWhenItDiffersFromTheStoredOne() {
        // Nothing is stored yet, so 2017 is taken as the stored season: asking with 2017 is no
        // change, and asking with 2018 is one.
        assertFalse(AppPrefs.isSeasonChanged(app, "2017"));
        assertTrue(AppPrefs.isSeasonChanged(app, "2018"));

        AppPrefs.saveCurrentSeason(app, "2018");
        assertFalse(AppPrefs.isSeasonChanged(app, "2018"));
        // Going back from a stored 2018 to 2017 also counts, so any difference is a change and not
        // only a later year.
        assertTrue(AppPrefs.isSeasonChanged(app, "2017"));

        // A null season acts as if none was stored, so the 2017 fallback applies again.
        AppPrefs.saveCurrentSeason(app, null);
        assertFalse(AppPrefs.isSeasonChanged(app, "2017"));
    }

    /**
     * Every token shares the same refresh string; expiresIn is in seconds, as the three-hour cases
     * above use it.
     */
    private static AccessToken token(String access, long expiresIn) {
        AccessToken token = new AccessToken();
        token.accessToken = access;
        token.refreshToken = "refresh";
        token.expiresIn = expiresIn;
        return token;
    }
}
