/*
 * Drives the gameday section of the main screen as a signed-in coach, after openGameday has picked
 * it from the drawer. Each test taps visible texts or views and compares the texts of views found
 * by id, collected depth-first under layout_container in layout order. shown skips views that are
 * hidden; all keeps INVISIBLE ones but still prunes GONE subtrees. StandInControl.post changes
 * fixture or round data on the FANTASY host between steps, so refresh and resume are seen to
 * reload. The controller field keeps the activity's lifecycle handle, so a test can take the
 * screen to the background and back.
 */
package com.sylavel.supercoach.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.sylavel.api.supercoach.model.Player;
import com.sylavel.supercoach.AppTest;
import com.sylavel.supercoach.MainActivity;
import com.sylavel.supercoach.ProfileActivity;
import com.sylavel.supercoach.util.PlayerStore;
import com.vapormedia.virtualsports.newsnrl.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInControl;

/**
 * The gameday section as the signed-in coach opens it from the drawer, in round 2 of the
 * stand-in's game: head-to-head in league 501 against Touchline Tacklers, BRO v STO live.
 */
@Config(qualifiers = "w480dp-h2400dp")
// The ladder's shirts are cut from sprite sheets with BitmapRegionDecoder, which needs real graphics.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GamedayTest extends AppTest {
    /**
     * Host that receives the StandInControl posts which change fixture status and round data
     * during a test.
     */
    private static final String FANTASY = "api.fantasy-service.example";

    @Test
    public void opensOnHeadToHead_andSwitchesTabs() {
        MainActivity main = openGameday();
        // Head to head is the tab shown when the section opens, and it lists the two teams of the
        // coach's match.
        assertEquals(Arrays.asList("Stand-in Strikers", "Touchline Tacklers"), shown(main, R.id.textview_stats_team_name));

        tap(main, "Games");
        assertEquals(Arrays.asList("BRO V STO"), shown(main, R.id.textview_fixture_teams));

        tap(main, "Live ladder");
        assertEquals(Arrays.asList("Stand-in Strikers", "Backyard Bombers", "Ruck Runners", "Touchline Tacklers"),
                shown(main, R.id.textview_team_name));

        tap(main, "Head to head");
        assertEquals(Arrays.asList("Stand-in Strikers", "Touchline Tacklers"), shown(main, R.id.textview_stats_team_name));
    }

    @Test
    public void back_closesAListThenLeavesFromTheGamesTab() {
        MainActivity main = openGameday();
        tap(main, "All matches");
        // The first back only closes the opened list: the activity does not finish, and the same
        // tab's own view returns.
        main.onBackPressed();
        settle();
        assertFalse(main.isFinishing());
        assertEquals(Arrays.asList("Stand-in Strikers", "Touchline Tacklers"), shown(main, R.id.textview_stats_team_name));

        tap(main, "Games");
        tap(main, "All matches");
        main.onBackPressed();
        settle();
        assertFalse(main.isFinishing());
        assertEquals(Arrays.asList("BRO V STO"), shown(main, R.id.textview_fixture_teams));

        // With no list left open on the Games tab, back finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void refresh_reloadsTheShownMatch() {
        MainActivity main = openGameday();
        tap(main, "Games");
        assertEquals(Arrays.asList("LIVE"), shown(main, R.id.textview_fixture_info));

        // Fixture 10 gets the status "post" on the server before the tap, so the change from LIVE
        // to FULL TIME shows that Refresh fetches the fixture again.
        StandInControl.post(FANTASY, "/__standin/fixture?id=10&status=post");
        tap(main, "Refresh");
        assertEquals(Arrays.asList("FULL TIME"), shown(main, R.id.textview_fixture_info));
    }

    @Test
    public void aNewRound_movesTheOpenGamedayOn() {
        // Fixtures 10 to 16 all get "post" before the screen opens, so the header counts 11 final
        // with none to play or live.
        for (int id = 10; id <= 16; id++) {
            StandInControl.post(FANTASY, "/__standin/fixture?id=" + id + "&status=post");
        }
        MainActivity main = openGameday();
        assertEquals(Arrays.asList("Stand-in Strikers", "Touchline Tacklers"), shown(main, R.id.textview_stats_team_name));
        assertEquals("0 to play 0 live 11 final", shown(main, R.id.textview_header_player_status).get(0));

        // Moves the server to round 3 while the screen is open.
        StandInControl.post(FANTASY, "/__standin/round?next=3");
        // The coach leaves the app and comes back to it.
        controller.pause().stop();
        idle();
        controller.restart().resume();
        settle();
        assertEquals(Arrays.asList("Stand-in Strikers", "Backyard Bombers"), shown(main, R.id.textview_stats_team_name));
        assertEquals("11 to play 0 live 0 final", shown(main, R.id.textview_header_player_status).get(0));

        // The ladder now counts three rounds: a win, draw or loss in each.
        tap(main, "Live ladder");
        int games = 0;
        // The third ladder value is W-D-L, e.g. "2-1-0"; its parts summed, 2+1+0 = 3, give the
        // games played, which must match the three rounds.
        for (String count : texts(main.findViewById(R.id.layout_stats_values)).get(2).split("-")) {
            games += Integer.parseInt(count);
        }
        assertEquals(3, games);
    }

    // region Head-to-head

    @Test
    public void headToHead_showsTheCoachsMatchInColumnsWithTheirCounts() {
        MainActivity main = openGameday();
        // Each name text reads name, a count and a fraction over 13, separated by two spaces, a
        // bar and two spaces.
        assertEquals(Arrays.asList("Casey  |  1  4/13", "Sam  |  0  1/13"), shown(main, R.id.textview_stats_user_name));
        assertEquals(Arrays.asList("Unique players", "Common players", "Bench"), shown(main, R.id.textview_header_title));
        // Six status lines come from three sections with one count line for each of the two teams.
        assertEquals(Arrays.asList("7 to play 1 live 3 final", "11 to play 0 live 0 final",
                        "2 to play 0 live 1 final", "2 to play 0 live 1 final",
                        "3 to play 0 live 0 final", "2 to play 1 live 0 final"),
                shown(main, R.id.textview_header_player_status));
        // Only the first two player names are compared, so the rest of the list may change freely.
        assertEquals(Arrays.asList("C. Harwood", "T. Oakley"), shown(main, R.id.textview_player_name).subList(0, 2));

        tap(main, "C. Harwood");
        // Tapping a player starts ProfileActivity, with that Player as a serialized extra.
        Intent profile = nextStarted();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("Harwood", ((Player) profile.getSerializableExtra("extra_key_user_team_players")).lastName);
    }

    @Test
    public void allMatches_listsTheLeaguesMatchesAndShowsTheOneTapped() {
        MainActivity main = openGameday();
        tap(main, "All matches");
        assertEquals(Arrays.asList("Stand-in Strikers", "Touchline Tacklers", "Ruck Runners", "Backyard Bombers"),
                shown(main, R.id.textview_stats_team_name));

        tap(main, "Ruck Runners");
        assertEquals(Arrays.asList("Ruck Runners", "Backyard Bombers"), shown(main, R.id.textview_stats_team_name));
        assertEquals(Arrays.asList("Alex  |  2  0/13", "Robin  |  1  1/13"), shown(main, R.id.textview_stats_user_name));
    }

    @Test
    public void aLeagueWhereTheCoachHasABye_showsTheTeamAloneAndTheByeFirstInTheList() {
        MainActivity main = openGameday();
        choose(main, "Three's a Crowd");
        assertEquals(Arrays.asList("Stand-in Strikers"), shown(main, R.id.textview_stats_team_name));
        assertEquals(Arrays.asList("Unique players", "Bench"), shown(main, R.id.textview_header_title));
        assertEquals(Arrays.asList("9 to play 1 live 4 final", "3 to play 0 live 0 final"),
                shown(main, R.id.textview_header_player_status));

        tap(main, "All matches");
        // all keeps the hidden name view of the bye's missing opponent as an empty string; shown
        // would skip it.
        assertEquals(Arrays.asList("Stand-in Strikers", "", "Backyard Bombers", "Ruck Runners"),
                all(main, R.id.textview_stats_team_name));
    }

    // endregion

    // region Games

    @Test
    public void games_showsTheLiveMatchWithItsPlayersStats() {
        MainActivity main = openGameday();
        tap(main, "Games");
        // The live match's two scores, in layout order.
        assertEquals(Arrays.asList("3", "5"), shown(main, R.id.textview_points));
        assertEquals(Arrays.asList("SCORE", "T", "TA", "G"), texts(main.findViewById(R.id.stats_header_titles)));
        assertEquals(Arrays.asList("H. Marwood", "H. Kersey", "Z. Emsley"), shown(main, R.id.textview_player_name).subList(0, 3));

        tap(main, "H. Marwood");
        Intent profile = nextStarted();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("Marwood", ((Player) profile.getSerializableExtra("extra_key_user_team_players")).lastName);
    }

    @Test
    public void games_allMatchesListsTheRoundByDayAndShowsTheOneTapped() {
        MainActivity main = openGameday();
        tap(main, "Games");
        tap(main, "All matches");
        assertEquals(Arrays.asList("TIG V TIT", "BRO V STO", "RAI V PAN", "ROO V KNI", "EEL V DRA", "WAR V COW",
                "RAB V SEA", "SHA V BUL"), shown(main, R.id.textview_fixture_teams));
        // A heading opens each day of the round (days of the device's time zone).
        List<String> days = shown(main, R.id.textview_kickoff_date);
        // Day headings depend on the device's time zone, so only a range of 2 to 7 days is
        // checked, not exact dates.
        assertTrue(days.size() > 1 && days.size() < 8);
        // The list's first text must be a day heading, so a heading comes before the first
        // fixture.
        assertEquals(days.get(0), texts(main.findViewById(R.id.recyclerview_gameday_all_fixtures)).get(0));

        tap(main, "RAI V PAN");
        assertEquals(Arrays.asList("RAI V PAN"), shown(main, R.id.textview_fixture_teams));
        String kickoff = shown(main, R.id.textview_fixture_info).get(0);
        // The kickoff line holds an hour on the 12-hour clock at five past, AM or PM, more text,
        // and then the venue on a second line.
        assertTrue(kickoff, kickoff.matches("\\d{1,2}:05 [AP]M .+\nCapital Oval"));
        // Before kick-off only the players named to play are listed.
        assertEquals(Arrays.asList("L. Brindle", "C. Rigby", "T. Oakley"), shown(main, R.id.textview_player_name).subList(0, 3));
    }

    // endregion

    // region Live ladder

    @Test
    public void ladder_sortsByEachColumn() {
        MainActivity main = openGameday();
        tap(main, "Live ladder");
        // The first page of ladder columns for the top team: points, percentage, W-D-L and last
        // five.
        assertEquals(Arrays.asList("4", "154%", "2-0-0", "2-0"), texts(main.findViewById(R.id.layout_stats_values)));
        List<String> byPoints = Arrays.asList("Stand-in Strikers", "Backyard Bombers", "Ruck Runners", "Touchline Tacklers");
        // Sorting by each of these three columns leaves the points order unchanged.
        for (String column : new String[] {"%", "W-D-L", "LAST 5"}) {
            tap(main, column);
            assertEquals(column, byPoints, shown(main, R.id.textview_team_name));
        }
        // The next page shows the +/-, PF and PA columns, whose headers are tapped after it.
        tap(main.findViewById(R.id.stats_page_next));
        tap(main, "+/-");
        assertEquals(Arrays.asList("Ruck Runners", "Stand-in Strikers", "Backyard Bombers", "Touchline Tacklers"),
                shown(main, R.id.textview_team_name));
        tap(main, "PF");
        assertEquals(byPoints, shown(main, R.id.textview_team_name));
        tap(main, "PA");
        assertEquals(Arrays.asList("Touchline Tacklers", "Ruck Runners", "Backyard Bombers", "Stand-in Strikers"),
                shown(main, R.id.textview_team_name));
        // The values row after the PA sort, on the second page of columns.
        assertEquals(Arrays.asList("-1", "761", "1058"), texts(main.findViewById(R.id.layout_stats_values)));
    }

    @Test
    public void ladder_aLeagueChosenThereIsTheOneHeadToHeadShows() {
        MainActivity main = openGameday();
        tap(main, "Live ladder");
        choose(main, "Three's a Crowd");
        // The ladder's own spinner chooses the league.
        assertEquals(Arrays.asList("Stand-in Strikers", "Ruck Runners", "Backyard Bombers"), shown(main, R.id.textview_team_name));

        tap(main, "Head to head");
        // Head to head follows the league chosen on the ladder, showing the coach's team alone in
        // that league.
        assertEquals(Arrays.asList("Stand-in Strikers"), shown(main, R.id.textview_stats_team_name));
    }

    // endregion

    private ActivityController<MainActivity> controller;

    /** The main screen as after sign-in, with "Gameday" picked in its drawer once the team is in. */
    MainActivity openGameday() {
        // Sign-in has to come before the activity is set up, since the main screen starts from the
        // stored session.
        signIn();
        controller = Robolectric.buildActivity(MainActivity.class, intent(MainActivity.class)).setup();
        MainActivity main = controller.get();
        // The drawer is used only after the team and the player list have both loaded, so the
        // gameday section has its data.
        waitFor(() -> main.teamLoaded && PlayerStore.getInstance().getAllPlayers() != null);
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        // Opening the drawer without animation, then idling, lays out its items, so the "Gameday"
        // text can be found and tapped.
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        tap(findText(main, "Gameday"));
        drawer.closeDrawer(GravityCompat.START, false);
        // Closing without animation and then settling leaves the gameday section loaded and shown
        // before any assertion.
        settle();
        return main;
    }

    /** Taps the shown text, or the row holding it, and lets the screen answer. */
    static void tap(MainActivity main, String text) {
        // waitForText finds the text; tap then climbs to the view that handles the click.
        tap(waitForText(main, text));
    }

    static void tap(View view) {
        // The tapped text is often a plain label inside a clickable row, so the walk climbs to the
        // first ancestor with a click listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Work started by the click is settled before the next assertion reads the screen.
        settle();
    }

    /** Picks the item with this title in the league spinner of the shown tab. */
    static void choose(MainActivity main, String title) {
        List<View> spinners = new ArrayList<>();
        // Only shown spinners are collected, so the first one found belongs to the visible tab
        // rather than a hidden one.
        views(main.findViewById(R.id.layout_container), R.id.spinner_league, true, spinners);
        Spinner spinner = (Spinner) spinners.get(0);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Items are compared with equals against the title string; with no match an
            // AssertionError names the missing title.
            if (spinner.getItemAtPosition(i).equals(title)) {
                spinner.setSelection(i);
                settle();
                return;
            }
        }
        throw new AssertionError("No item " + title);
    }

    /** The texts of the shown views with this id in the gameday tabs, in layout order. */
    static List<String> shown(MainActivity main, int id) {
        return textsOf(main, id, true);
    }

    /** The texts of the views with this id in the shown rows of the tab, hidden ones too. */
    static List<String> all(MainActivity main, int id) {
        return textsOf(main, id, false);
    }

    private static List<String> textsOf(MainActivity main, int id, boolean shownOnly) {
        List<View> views = new ArrayList<>();
        views(main.findViewById(R.id.layout_container), id, shownOnly, views);
        List<String> found = new ArrayList<>();
        for (View view : views) {
            // Every view with the id is cast to TextView, so an id shared with a non-text view
            // would throw ClassCastException.
            found.add(((TextView) view).getText().toString());
        }
        return found;
    }

    private static void views(View view, int id, boolean shownOnly, List<View> found) {
        // GONE subtrees are always pruned; with shownOnly set, views that are INVISIBLE or have a
        // hidden ancestor are pruned too.
        if (view.getVisibility() == View.GONE || (shownOnly && !view.isShown())) {
            return;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        // The instanceof check sits in the loop condition, so a leaf view runs zero iterations and
        // is never cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), id, shownOnly, found);
        }
    }
}
