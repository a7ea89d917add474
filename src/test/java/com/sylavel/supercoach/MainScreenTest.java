/*
 * Tests MainActivity after signIn: what startMain waits to load, drawer navigation through
 * openSection, the in-app WebView and its client's link and error handling, the fixtures and
 * game-status overlays, push messages that tapPush turns into intents, and back navigation. Web
 * behaviour is read through Robolectric's ShadowWebView, which records loaded URLs and headers.
 * HistoryWebView stands in for the engine's history check in the back test. Lists are scrolled,
 * measured and laid out by hand, because no frame pass runs between a scroll and a lookup.
 */
package com.sylavel.supercoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.sylavel.api.supercoach.model.Player;
import com.sylavel.supercoach.gcm.GcmNotiListenerService;
import com.sylavel.supercoach.util.AppPrefs;
import com.sylavel.supercoach.util.PlayerStore;
import com.vapormedia.virtualsports.newsnrl.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The main screen as a signed-in user starts it: what it loads, its drawer, its in-app web pages,
 * its toolbar overlays, the team and rankings actions that a push message opens, and back.
 */
public class MainScreenTest extends AppTest {

    /**
     * Sent as the push's click_action; tapPush returns the intent that the notification's tap
     * starts.
     */
    static final String OPEN_TEAM = "com.vapormedia.virtualsports.newsnrl.intent.action.OPEN_TEAM";
    static final String OPEN_RANKINGS = "com.vapormedia.virtualsports.newsnrl.intent.action.OPEN_RANKINGS";
    /**
     * The first page loaded at start-up, and the page a retry reloads after a failed load.
     */
    static final String LOBBY = "http://fantasy-app.example/lobby";

    @Test
    public void startUp_loadsTheTeamPlayersAndFixturesAndSendsThePushToken() {
        MainActivity main = startMain();

        // The section's web page is loaded at start-up, and the push token is marked as sent.
        assertEquals(LOBBY, page(main).getLastLoadedUrl());
        assertTrue(AppPrefs.isGcmTokenSent(main));
        // The stand-in's team 101 and its players, then all players, then the fixtures.
        openSection(main, "My Team");
        waitForText(main, "M. Wexley");
        openSection(main, "Players");
        waitForText(main, "Mason Wexley");
        main.findViewById(R.id.imageViewFixtures).performClick();
        idle();
        showFixture(main, "Westfield Oval");
    }

    @Test
    public void startUp_marksTheWatchlistsPlayersAsWatched() {
        startMain();
        // Waits for the trade players before reading the watched flags. Ids are collected in
        // getAllPlayers order, so the expected list depends on that order.
        waitFor(() -> PlayerStore.getInstance().getTradePlayers() != null);
        List<Integer> watched = new ArrayList<>();
        for (Player player : PlayerStore.getInstance().getAllPlayers()) {
            if (player.isWatched()) {
                watched.add(player.id);
            }
        }
        assertEquals(Arrays.asList(1006, 1041), watched);
    }

    @Test
    public void drawer_eachItemOpensItsSection() {
        MainActivity main = startMain();
        // Each pair is a drawer title and a text that appears only once that section has opened.
        String[][] screens = {{"News", "Get the news app"}, {"My Team", "Projected score Round 2"},
                {"Gameday", "Head to head"}, {"Players", "Player list"}, {"Settings", "Log out"}};
        for (String[] screen : screens) {
            openSection(main, screen[0]);
            waitForText(main, screen[1]);
        }
        // Search shows no text to wait for, so the test checks the field itself and its hint.
        openSection(main, "Search");
        EditText search = main.findViewById(R.id.textview_search);
        assertTrue(search.isShown());
        assertEquals(main.getString(R.string.search_players_hint), search.getHint().toString());

        // Each web section loads its path on the fantasy-app host; Home is last, so the loop ends
        // back on the lobby.
        String[][] webPages = {{"Rankings", "topcoaches"}, {"Leagues", "league"}, {"Voices", "voice"},
                {"Prizes", "prizes"}, {"Home", "lobby"}};
        for (String[] webPage : webPages) {
            openSection(main, webPage[0]);
            assertEquals("http://fantasy-app.example/" + webPage[1], page(main).getLastLoadedUrl());
        }
    }

    @Test
    public void webPage_keepsWhitelistedLinksWithTheSessionAndOpensOthersOutside() {
        MainActivity main = startMain();
        WebView web = main.findViewById(R.id.webViewMainContent);
        String session = "Bearer " + AppPrefs.getAccessToken(main);
        assertEquals(session, page(main).getLastAdditionalHttpHeaders().get("Authorization"));

        // Both links return true, so the engine itself never follows either. The whitelisted one
        // is reloaded by the app with the Authorization header, and nothing is started outside.
        assertTrue(page(main).getWebViewClient().shouldOverrideUrlLoading(web, "https://fantasy-app.example/league/501"));
        assertEquals("https://fantasy-app.example/league/501", page(main).getLastLoadedUrl());
        assertEquals(session, page(main).getLastAdditionalHttpHeaders().get("Authorization"));
        assertNull(nextStarted());

        // A link off the whitelist becomes an ACTION_VIEW intent, and the page stays on the
        // previous URL.
        assertTrue(page(main).getWebViewClient().shouldOverrideUrlLoading(web, "https://news.example/round-2"));
        Intent outside = nextStarted();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(Uri.parse("https://news.example/round-2"), outside.getData());
        assertEquals("https://fantasy-app.example/league/501", page(main).getLastLoadedUrl());
    }

    @Test
    public void webPage_aFailedLoadTellsTheUserAndRetries() {
        MainActivity main = startMain();
        WebView web = main.findViewById(R.id.webViewMainContent);

        // Reports a failure through the int-code form of onReceivedError, for the lobby URL.
        page(main).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "unreachable", LOBBY);
        idle();
        // The failure shows a dialog and hides the page. Tapping retry shows the page again, hides
        // the retry text and reloads the lobby with the session header.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(web.isShown());
        TextView retry = findText(main, main.getString(R.string.webview_retry));
        retry.performClick();
        assertTrue(web.isShown());
        assertFalse(retry.isShown());
        assertEquals(LOBBY, page(main).getLastLoadedUrl());
        assertEquals("Bearer " + AppPrefs.getAccessToken(main), page(main).getLastAdditionalHttpHeaders().get("Authorization"));
    }

    @Test
    public void toolbar_showsTheFixturesAndTheGameStatusWithItsLinks() {
        // A normal permission, granted at install; the Facebook share dialog checks it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        MainActivity main = startMain();
        View fixturesIcon = main.findViewById(R.id.imageViewFixtures);
        fixturesIcon.performClick();
        idle();
        showFixture(main, "Westfield Oval");
        // A second tap on the icon closes the popup, so the venue is no longer shown.
        fixturesIcon.performClick();
        idle();
        assertNull(findText(main, "Westfield Oval"));

        main.findViewById(R.id.imageViewBrandLogo).performClick();
        idle();
        assertEquals("2", MainScreenTest.<TextView>shown(main, R.id.game_status_round_number).getText().toString());
        assertTrue(MainScreenTest.<TextView>shown(main, R.id.game_status_countdown_text).getText().toString()
                .matches("\\d\\d d \\d\\d h \\d\\d m \\d\\d s"));
        assertEquals(RoundAndSessionTest.lockout(main, 11), MainScreenTest.<TextView>shown(main, R.id.game_status_countdown_to_text).getText());

        shown(main, R.id.game_status_facebook_button).performClick();
        assertEquals("com.facebook.FacebookActivity", nextStarted().getComponent().getClassName());
        shown(main, R.id.game_status_twitter_button).performClick();
        Intent tweet = nextStarted();
        assertEquals("twitter.com", tweet.getData().getHost());
        assertTrue(tweet.getData().toString().contains(Uri.encode(main.getString(R.string.share_to_social_url))));
        // links[i] must open urls[i]; the two arrays are read in parallel.
        int[] links = {R.id.game_status_tipping_button, R.id.game_status_draft_button, R.id.game_status_perfectnine_button};
        int[] urls = {R.string.game_status_tipping_url, R.string.game_status_draft_url, R.string.game_status_perfect_url};
        for (int i = 0; i < links.length; i++) {
            shown(main, links[i]).performClick();
            assertEquals(Uri.parse(main.getString(urls[i])), nextStarted().getData());
        }
        // Tapping the footer closes the game-status overlay, so the round label disappears.
        shown(main, R.id.game_status_footer).performClick();
        idle();
        assertNull(findText(main, main.getString(R.string.game_status_round)));
    }

    @Test
    public void pushTap_opensTheTeamOnceLoaded_andRankingsOnTheOpenScreen() {
        // Signed in first, so the main screen that the push opens starts as it would for a
        // returning user.
        signIn();
        Intent team = tapPush(OPEN_TEAM);
        // The app's own screen takes it: the main screen opens the team section once it has loaded.
        assertEquals(MainActivity.class.getName(), app().getPackageManager().resolveActivity(team, 0).activityInfo.name);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, team).setup();
        MainActivity main = controller.get();
        waitForText(main, "Projected score Round 2");

        // Delivered to the screen that is already open, as a new intent, instead of starting a
        // second one.
        controller.newIntent(tapPush(OPEN_RANKINGS));
        idle();
        assertEquals("http://fantasy-app.example/topcoaches", page(main).getLastLoadedUrl());
    }

    @Test
    @Config(shadows = MainScreenTest.HistoryWebView.class)
    public void back_closesTheDrawerThenStepsBackInThePageThenLeaves() {
        MainActivity main = startMain();
        WebView web = main.findViewById(R.id.webViewMainContent);
        // Each page the engine loads becomes a history entry.
        page(main).pushEntryToHistory(LOBBY);
        // The page's client loads the link; the shadow does not add it to history, so the line
        // after it adds the entry by hand.
        page(main).getWebViewClient().shouldOverrideUrlLoading(web, "http://fantasy-app.example/league");
        page(main).pushEntryToHistory("http://fantasy-app.example/league");
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        // Opened without animation, so the drawer is fully open before the first back press.
        drawer.openDrawer(GravityCompat.START, false);

        // The first back press only starts closing the drawer. The loop advances 60 frames of 16
        // ms, about 960 ms, calling computeScroll each frame, so the slide finishes before the
        // drawer is checked.
        main.onBackPressed();
        // The screen redraws while the drawer slides shut.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals("http://fantasy-app.example/league", web.copyBackForwardList().getCurrentItem().getUrl());

        // The second back press steps the page back from league to the lobby and keeps the screen
        // open.
        main.onBackPressed();
        assertEquals(LOBBY, web.copyBackForwardList().getCurrentItem().getUrl());
        assertFalse(main.isFinishing());

        // With nothing left to go back to in the page, the third back press finishes the screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** The engine's answer to "can the page go back or forward so many steps", from its history. */
    @Implements(WebView.class)
    public static class HistoryWebView extends ShadowWebView {
        @Implementation
        protected boolean canGoBackOrForward(int steps) {
            // Example: the history [lobby, league] has current index 1. Asking for steps of -1
            // gives index 0, which is true. At the lobby, the same request gives -1, which is
            // false.
            WebBackForwardList history = copyBackForwardList();
            int index = history.getCurrentIndex() + steps;
            return index >= 0 && index < history.getSize();
        }
    }

    // region The user's ways into the screen

    /**
     * Scrolls the fixtures popup's list, row by row from the top, until the fixture at this venue is shown.
     * The popup opens at the first day on or after today in the device's zone, which puts the stand-in's
     * fixture of the day before out of view or not depending on the hour.
     */
    static TextView showFixture(MainActivity main, String venue) {
        // Waits until the popup's list is shown and its adapter has at least one item.
        waitFor(() -> {
            RecyclerView list = main.findViewById(R.id.fixtures_recycler_view);
            return list != null && list.isShown() && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        RecyclerView list = main.findViewById(R.id.fixtures_recycler_view);
        // The venue is checked before each scroll, so a fixture already in view needs none. Each
        // pass scrolls one row further, then measures and lays out at the current size so the new
        // rows exist. Reaching the item count without a match fails the test.
        for (int position = 0; findText(main, venue) == null; position++) {
            if (position == list.getAdapter().getItemCount()) {
                throw new AssertionError("No fixture at " + venue);
            }
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        }
        return findText(main, venue);
    }

    /** The main screen as it comes up after sign-in, once the team, players and fixtures are in. */
    static MainActivity startMain() {
        signIn();
        MainActivity main = start(MainActivity.class, intent(MainActivity.class));
        // Besides the team and all players, an alarm must be scheduled, which this test takes as
        // the sign that the fixtures are in.
        waitFor(() -> main.teamLoaded && PlayerStore.getInstance().getAllPlayers() != null && nextAlarm(main) != null);
        return main;
    }

    /** Opens the drawer and taps the item with this title. */
    static void openSection(MainActivity main, String title) {
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        // Opened without animation, so the list's rows can be measured at once.
        drawer.openDrawer(GravityCompat.START, false);
        RecyclerView items = main.findViewById(R.id.recyclerViewDrawerList);
        for (int position = 0; position < items.getAdapter().getItemCount(); position++) {
            // Scrolled, measured and laid out by hand so the holder for this position exists. Rows
            // without a title view are skipped, and the title must match exactly.
            items.scrollToPosition(position);
            items.measure(View.MeasureSpec.makeMeasureSpec(items.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(items.getHeight(), View.MeasureSpec.EXACTLY));
            items.layout(items.getLeft(), items.getTop(), items.getRight(), items.getBottom());
            View row = items.findViewHolderForAdapterPosition(position).itemView;
            TextView label = row.findViewById(R.id.textViewTitle);
            if (label != null && label.getText().toString().equals(title)) {
                row.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("No drawer item " + title);
    }

    /** A push message whose data names this action, shown and then tapped: the intent it starts. */
    static Intent tapPush(String action) {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Existing notifications are cleared so that get(0) below is this push's notification.
        manager.cancelAll();
        // The service gets the messaging intent with the push data as extras; startCommand passes
        // flags 0 and start id 1.
        Robolectric.buildService(GcmNotiListenerService.class, new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("title", "Fantasy").putExtra("body", "Lockout is near").putExtra("click_action", action))
                .create().startCommand(0, 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        try {
            // Sending the notification's PendingIntent records the started activity, which
            // nextStarted then returns.
            notification.contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return nextStarted();
    }

    // endregion

    // region What the screen shows

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The section's web page, as the engine holds it. */
    static ShadowWebView page(Activity main) {
        // Robolectric's shadow of the main content WebView, which records loaded URLs and headers.
        return shadowOf((WebView) main.findViewById(R.id.webViewMainContent));
    }

    static ShadowAlarmManager.ScheduledAlarm nextAlarm(Activity main) {
        // Null until the screen has scheduled an alarm.
        return shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    /** The shown view with this id. */
    @SuppressWarnings("unchecked")
    static <T extends View> T shown(Activity main, int id) {
        // Fails unless the view exists and is shown. T is unchecked, so asking for the wrong type
        // throws ClassCastException at the caller.
        View view = main.findViewById(id);
        assertNotNull(view);
        assertTrue(view.isShown());
        return (T) view;
    }

    /** How many views with this id are shown, e.g. the lock strips of the team's player cards. */
    static int countShown(View view, int id) {
        // Counts the view itself and then every descendant, shown ones only.
        int count = view.getId() == id && view.isShown() ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += countShown(((ViewGroup) view).getChildAt(i), id);
        }
        return count;
    }

    // endregion
}
