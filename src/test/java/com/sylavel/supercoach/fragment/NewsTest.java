/*
 * Drives the news section of MainActivity under Robolectric and checks which fragment fills
 * fragment_container and which intent the app starts. Each test prepares the device through the
 * shadow package manager and the feed through StandInControl before openNews signs in and taps the
 * drawer's News item. install registers an activity with an ACTION_VIEW filter for a scheme, which
 * is how the companion app and the store count as present. The controller field keeps the last
 * opened activity so a test can drive its lifecycle.
 */
package com.sylavel.supercoach.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.sylavel.supercoach.AppTest;
import com.sylavel.supercoach.MainActivity;
import com.vapormedia.virtualsports.newsnrl.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import standin.StandInControl;

/**
 * The news section as the signed-in coach opens it from the drawer: the content stand-in's
 * "supercoach" feed, and the companion news app that its stories open in (installed or not).
 */
@Config(qualifiers = "w480dp-h2400dp")
public class NewsTest extends AppTest {
    /**
     * Registered by install under the "sylavelnews" scheme; a test leaves it out to get the
     * offline section.
     */
    private static final ComponentName COMPANION = new ComponentName("com.example.newsapp", "com.example.newsapp.SectionActivity");
    /**
     * Only registered, for the "market" scheme, in the test that removes the companion app.
     */
    private static final ComponentName STORE = new ComponentName("com.example.store", "com.example.store.DetailsActivity");

    /**
     * Set by openNews; the offline test pauses and resumes it so the section is chosen again.
     */
    private ActivityController<MainActivity> controller;

    @Test
    public void theFeedShowsAsCards_andAStoryTappedOpensTheCompanionApp() {
        // Installed before openNews because the fragment is picked when the section opens.
        install(COMPANION, "sylavelnews");
        MainActivity main = openNews();
        assertTrue(shown(main) instanceof NewsFragment);
        // Only the top card is pinned to its position; the other story is only checked for
        // presence, so the order below the first card is free.
        List<String> cards = texts(main.findViewById(R.id.news_recycler));
        assertEquals("HALFBACK SHINES AS STORM EDGE BRONCOS IN GOLDEN POINT", cards.get(0));
        assertTrue(cards.contains("Five bargain buys for round 6"));

        GamedayTest.tap(waitForText(main, "Five bargain buys"));
        Intent opened = nextStarted();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("sylavelnews://section/supercoach", opened.getDataString());
        // The default of false means an intent without this extra fails the check.
        assertTrue(opened.getBooleanExtra("from_external", false));
    }

    @Test
    public void withoutTheCompanionApp_theSectionOffersItsStorePage_untilItIsInstalled() {
        // Nothing handles "sylavelnews" here, so the section opens as OfflineNewsFragment.
        MainActivity main = openNews();
        assertTrue(shown(main) instanceof OfflineNewsFragment);
        main.findViewById(R.id.offline_news_button).performClick();
        assertEquals("market://details?id=com.example.newsapp", nextStarted().getDataString());

        // Installing alone leaves the shown fragment as it is; the test expects the switch only
        // after the pause and resume below.
        install(COMPANION, "sylavelnews");
        controller.pause().resume();
        settle();
        assertTrue(shown(main) instanceof NewsFragment);
        waitForText(main, "Five bargain buys");
    }

    @Test
    public void aStoryTappedOnceTheCompanionAppIsGone_opensItsStorePage() {
        install(COMPANION, "sylavelnews");
        MainActivity main = openNews();
        // The companion is removed while its news fragment is already on screen.
        packages().removeActivity(COMPANION);
        install(STORE, "market");
        // With activity checking on, starting an intent that no registered activity resolves fails
        // as it would on a device, so the tap has to fall back to the store link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        GamedayTest.tap(waitForText(main, "Five bargain buys"));
        assertEquals("market://details?id=com.example.newsapp", nextStarted().getDataString());
    }

    @Test
    public void tenStoriesAreFollowedByAnAdRow_whoseFailedAdLeavesTheListAsItIs() {
        // Builds ten entries whose refs cycle every four: i = 0 gives story_1001, i = 3 gives
        // story_1004, i = 4 gives story_1001 again, so the feed holds duplicates.
        StringBuilder feed = new StringBuilder("{\"results\": [");
        for (int i = 0; i < 10; i++) {
            feed.append(i == 0 ? "" : ",").append("{\"ref\": \"story_100").append(1 + i % 4).append("\"}");
        }
        // Registered before openNews so the first load of the supercoach section reads this feed.
        StandInControl.put("feeds.example", "/__standin/section?td_section=supercoach", feed.append("]}").toString());
        install(COMPANION, "sylavelnews");
        MainActivity main = openNews();

        RecyclerView list = main.findViewById(R.id.news_recycler);
        // Ten stories plus one ad row make 11 items.
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("HALFBACK SHINES AS STORM EDGE BRONCOS IN GOLDEN POINT", texts(list).get(0));
        // A position only has a view holder once it is laid out, so the list is scrolled to it
        // before findViewHolderForAdapterPosition.
        list.scrollToPosition(10);
        settle();
        View adRow = list.findViewHolderForAdapterPosition(10).itemView;
        assertEquals(Arrays.asList(main.getString(R.string.advertisement)), texts(adRow));
        assertTrue(adRow.findViewById(R.id.advertisement) instanceof PublisherAdView);
        // Counted again after the ad row is bound: the failed ad must not remove or add rows.
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void aFeedThatCannotBeLoaded_isReportedAndTheSpinnerStays() {
        // Set before the screen opens so the very first feed request fails.
        StandInControl.post("feeds.example", "/__standin/outage");
        install(COMPANION, "sylavelnews");
        MainActivity main = openNews();
        assertEquals("An error occurred, please try again later.", ShadowToast.getTextOfLatestToast());
        // The progress view stays shown after the failure; no empty list replaces it.
        assertTrue(main.findViewById(R.id.news_progress).isShown());
    }

    /** The main screen as after sign-in, with "News" picked in its drawer. */
    private MainActivity openNews() {
        signIn();
        // setup takes the activity through create, start and resume; the controller is kept for
        // later lifecycle calls.
        controller = Robolectric.buildActivity(MainActivity.class, intent(MainActivity.class)).setup();
        MainActivity main = controller.get();
        // Nothing is tapped until the activity reports its team loaded.
        waitFor(() -> main.teamLoaded);
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        // Opened without animation so no animation time has to pass; idle lets the drawer lay out
        // its items before findText looks for "News".
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        GamedayTest.tap(findText(main, "News"));
        drawer.closeDrawer(GravityCompat.START, false);
        settle();
        return main;
    }

    /** An app on the device whose activity opens links of this scheme. */
    private static void install(ComponentName activity, String scheme) {
        // The IfNotPresent form lets a test install the same component again without adding a
        // second entry.
        packages().addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        try {
            // This call declares a checked exception; it is turned into an AssertionError so a
            // failed install fails the test without every test declaring it.
            packages().addIntentFilterForActivity(activity, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static ShadowPackageManager packages() {
        // Every install and removal in a test goes through this one shadow of the application's
        // package manager.
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    private static android.support.v4.app.Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
