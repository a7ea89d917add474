/*
 * Checks ConfigManager's remote fetch and its fallback to the disk cache. The nested classes map
 * only the path news_sdk.update.version_code, and Gson skips the other keys. fetch() initializes
 * the shared manager and asks for the config into an Answer. freshStart() clears the manager's
 * static instance through reflection, so the next getInstance builds a new manager that has only
 * the cache to go on. A POST to the outage path sits between fetches to cut the network.
 */
package com.sylavel.api.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.volley.VolleyError;
import com.google.gson.annotations.SerializedName;
import com.sylavel.api.content.Answer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import standin.StandInControl;

/**
 * ConfigManager against the remote config stand-in (stubs/data/content/config/conf.json), whose
 * news_sdk part carries an update block with version code 53.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigManagerTest {

    /** The part of the remote config this test reads. */
    public static class NewsConfig {
        @SerializedName("news_sdk")
        public NewsSdk newsSdk;
    }

    public static class NewsSdk {
        public Update update;
    }

    public static class Update {
        @SerializedName("version_code")
        public int versionCode;
    }

    @Before
    public void setUp() throws Exception {
        StandInControl.reset("feeds.example");
        // Clearing the instance before every test keeps one test's manager from carrying into the
        // next.
        freshStart();
    }

    @Test
    public void fetchesTheConfigAndReadsItBackFromTheCacheWhenOffline() throws Exception {
        Answer<NewsConfig> fetched = fetch();
        assertEquals(53, fetched.await().newsSdk.update.versionCode);

        // A new manager instance; only what the first fetch cached is left.
        freshStart();
        // Turns on the server's outage, so the next fetch cannot get a fresh config.
        StandInControl.post("feeds.example", "/__standin/outage");
        Answer<NewsConfig> offline = fetch();

        assertEquals(53, offline.await().newsSdk.update.versionCode);
        // Reads the cached copy directly, without a fetch, and finds the same version code.
        assertEquals(53, manager().getCachedConfig(NewsConfig.class).newsSdk.update.versionCode);
    }

    @Test
    public void reportsTheErrorWhenOfflineWithNothingCached() {
        // Nothing was fetched in this test before the outage starts.
        StandInControl.post("feeds.example", "/__standin/outage");
        Answer<NewsConfig> offline = fetch();

        // The failure comes from Volley.
        assertTrue(offline.awaitFailure() instanceof VolleyError);
    }

    private Answer<NewsConfig> fetch() {
        ConfigManager<NewsConfig> manager = manager();
        // Every new instance is initialized before fetchConfig, including the one created after
        // freshStart().
        manager.init("sylavel", "com.vapormedia.virtualsports.newsnrl", "test-key", "53");
        Answer<NewsConfig> answer = new Answer<>();
        manager.fetchConfig(NewsConfig.class, answer);
        return answer;
    }

    /**
     * The shared instance comes back without its type argument being checked, hence the suppressed
     * warning.
     */
    @SuppressWarnings("unchecked")
    private static ConfigManager<NewsConfig> manager() {
        return ConfigManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Drops the shared instance, as a new start of the app does; the disk cache stays. */
    private static void freshStart() throws Exception {
        // The name must match ConfigManager's static field. If that field is renamed, this throws
        // NoSuchFieldException.
        Field instance = ConfigManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // The target is null because the field is static.
        instance.set(null, null);
    }
}
