/*
 * Calls AnalyticsTracker's section, article and page tracking with fixed inputs and compares each
 * hit's pageName with the expected lower-cased, pipe-joined name. Adobe's debug logging is
 * switched on in setUp, and Robolectric's ShadowLog collects those lines. nextPageName scans them
 * for the next queued request, so each assertion reads the hit made by the call just before it.
 */
package com.sylavel.analytics;

import android.app.Application;

import com.adobe.mobile.Config;
import com.sylavel.analytics2.ArticleMeta;
import com.sylavel.analytics2.SectionInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.URLDecoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * The state names AnalyticsTracker hands to Adobe's Analytics.trackState, read back from the hit
 * that the Adobe library queues (its debug log shows the hit's query string).
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class AnalyticsTrackerTest {
    /**
     * Takes the pageName value after a ? or & up to the next & or closing parenthesis, still
     * URL-encoded.
     */
    private static final Pattern PAGE_NAME = Pattern.compile("[?&]pageName=([^&)]*)");

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Config.setContext(app);
        // The queued-request lines read below are debug output, so this must be on before any
        // tracking call.
        Config.setDebugLogging(true);
    }

    @Test
    public void sectionView_isPrefixSectionSubsectionIndex() throws Exception {
        AnalyticsTracker.getInstance().trackSectionView(app, "brand", "site", "news", new SectionInfo("Sport", "AFL"), null);
        assertEquals("news|sport|afl|index", nextPageName());

        // A subsection equal to the section is not repeated.
        AnalyticsTracker.getInstance().trackSectionView(app, "brand", "site", "news", new SectionInfo("Sport", "sport"), null);
        assertEquals("news|sport|index", nextPageName());
    }

    @Test
    public void articleView_isPrefixSectionStoryLowerCasedName() throws Exception {
        ArticleMeta meta = new ArticleMeta("Grand Final Preview", "A1", null, "Wire", "2024-09-28T10:00:00.000Z", false);
        AnalyticsTracker.getInstance().trackArticleView(app, "brand", "site", "news", new SectionInfo("Sport", "NRL"), meta, "story", null);
        assertEquals("news|sport|nrl|story|grand final preview", nextPageName());
    }

    @Test
    public void page_usesTheNameAsGiven() throws Exception {
        AnalyticsTracker.getInstance().trackPage(app, "brand", "site", "supercoach|my team", null);
        assertEquals("supercoach|my team", nextPageName());
    }

    /**
     * Index of the first log entry not yet consumed; JUnit makes a new instance per test, so it
     * starts at 0 in each.
     */
    private int seen;

    /** Waits for the next hit Adobe queues and returns its decoded pageName. */
    private String nextPageName() throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ADBMobile");
            // Starting at seen skips hits already returned, so two tracking calls in one test each
            // get their own pageName.
            for (int i = seen; i < logs.size(); i++) {
                Matcher m = PAGE_NAME.matcher(logs.get(i).msg);
                if (logs.get(i).msg.contains("Request Queued") && m.find()) {
                    seen = i + 1;
                    // Decoding undoes the query-string escaping, so the result compares directly
                    // with the name as built.
                    return URLDecoder.decode(m.group(1), "UTF-8");
                }
            }
            Thread.sleep(20);
        }
        // fail throws, so the return below is never reached; Java still requires it.
        fail("Adobe queued no hit");
        return null;
    }
}
