/*
 * Opens the player filter from the players section and checks that each choice sets the live
 * result count to a number computed independently from allPlayers. It also checks that closing the
 * filter hands the saved filter back, so the main list shows the same names. Expected values come
 * from predicates over the same player data; names applies a predicate and returns a sorted list,
 * so comparisons don't depend on display order. openFilter returns the intent the players page
 * issued, which returnTo uses to deliver the filter's result to the main screen. Gold-only choices
 * are checked by their lock mark and by the access screen that tapping them starts.
 */
package com.sylavel.supercoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.sylavel.api.supercoach.UserTeamsService;
import com.sylavel.api.supercoach.model.Player;
import com.sylavel.api.supercoach.model.PlayerPosition;
import com.sylavel.api.supercoach.model.UserTeamStats;
import com.sylavel.supercoach.app.BaseApp;
import com.sylavel.supercoach.fragment.PlayersScreens;
import com.vapormedia.virtualsports.newsnrl.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

/**
 * The player filter as the coach opens it from the players page: its choices, the live count,
 * the filter saved for the list on return, and the gold-only choices.
 */
public class PlayersFilterTest extends PlayersScreens {

    @Test
    public void statusPositionAndTeam_narrowTheCountAndTheListOnReturn() {
        MainActivity main = openSection("Players");
        Intent asked = openFilter(main);
        PlayersFilterActivity filter = startNext(PlayersFilterActivity.class);
        // With no choice made, the count covers every player.
        assertEquals(count(p -> true), resultCount(filter));

        // Tapping a category row expands it to show its choices, and tapping it again collapses it
        // before the next category is opened.
        tapFilter(filter, "Playing Status");
        tapFilter(filter, "Playing");
        Predicate<Player> playing = p -> "PlayingNextRound".equals(p.injurySuspensionStatus);
        assertEquals(count(playing), resultCount(filter));
        tapFilter(filter, "Playing Status");

        tapFilter(filter, "Position/Watch");
        tapFilter(filter, "Front Rowers");
        // Choices in different categories combine, so each expected predicate extends the previous
        // one with and.
        Predicate<Player> frontRowers = playing.and(p -> positions(p).contains("FRF"));
        assertEquals(count(frontRowers), resultCount(filter));
        tapFilter(filter, "Position/Watch");

        tapFilter(filter, "Team");
        tapFilter(filter, "Broncos");
        tapFilter(filter, "Titans");
        // Two teams in one category widen the set with or, while the result still narrows the
        // front rowers.
        Predicate<Player> chosen = frontRowers.and(p -> p.team.name.equals("Broncos") || p.team.name.equals("Titans"));
        // Guards that the data makes the check meaningful: some players match, yet fewer than
        // before the team choice.
        assertTrue(count(chosen) > 0 && count(chosen) < count(frontRowers));
        assertEquals(count(chosen), resultCount(filter));

        waitForText(filter, "Close").performClick();
        // The intent the page sent carries the filter's result back, after which the page rebuilds
        // its list from the saved filter.
        returnTo(main, filter, asked);

        List<String> listed = listedNames(main);
        // The list is sorted to match the order that names returns.
        Collections.sort(listed);
        assertEquals(names(chosen), listed);
    }

    @Test
    public void watchlist_showsTheWatchedPlayersOnReturn() {
        MainActivity main = openSection("Players");
        Intent asked = openFilter(main);
        PlayersFilterActivity filter = startNext(PlayersFilterActivity.class);

        tapFilter(filter, "Position/Watch");
        tapFilter(filter, "In my watchlist");
        Answer<List<Player>> watched = new Answer<>();
        // The expected watchlist is read from the same service for team 101; the Answer collects
        // the callback's value.
        UserTeamsService.getInstance(BaseApp.getAppContext()).getWatchlist(101, watched);
        List<String> expected = new ArrayList<>();
        for (Player player : watched.await()) {
            expected.add(player.firstName + " " + player.lastName);
        }
        // Only the count can be compared on the filter screen; the names are compared once the
        // list is back.
        assertEquals(expected.size(), resultCount(filter));
        waitForText(filter, "Close").performClick();
        returnTo(main, filter, asked);

        List<String> listed = listedNames(main);
        Collections.sort(listed);
        Collections.sort(expected);
        assertEquals(expected, listed);
    }

    @Test
    public void priceRangeAndCanAfford_narrowTheCount() {
        MainActivity main = openSection("Players");
        openFilter(main);
        PlayersFilterActivity filter = startNext(PlayersFilterActivity.class);

        // The range control's first child is the view that receives the touches.
        View bar = ((ViewGroup) filter.findViewById(R.id.range_seek_bar)).getChildAt(0);
        // The drag starts half the bar's height in from the right end, taken as the centre of the
        // upper thumb, and stops at the middle; a 600-wide, 40-high bar drags from 580 to 300.
        drag(bar, bar.getWidth() - bar.getHeight() / 2f, bar.getWidth() / 2f);
        String range = ((TextView) filter.findViewById(R.id.player_filter_price_text)).getText().toString();
        // Only the upper thumb moved, so the label keeps its zero lower bound.
        assertTrue(range, range.matches("\\$0k-\\$\\d+k"));
        // Skipping the five leading characters and the trailing "k" leaves the thousands;
        // "$0k-$650k" gives 650, so max is 650000.
        int max = Integer.parseInt(range.substring(5, range.length() - 1)) * 1000;
        // Guards that the drag really excluded some players.
        assertTrue(count(p -> true) > count(p -> price(p) <= max));
        assertEquals(count(p -> price(p) <= max), resultCount(filter));

        Answer<ArrayList<UserTeamStats>> stats = new Answer<>();
        UserTeamsService.getInstance(BaseApp.getAppContext()).getStats(101, 2, stats);
        // The budget is the salary cap of the first stats record the service returns.
        int budget = stats.await().get(0).salaryCap;
        ((Switch) filter.findViewById(R.id.player_filter_can_afford_switch)).performClick();
        settle();
        // Turning on the can-afford switch caps prices at the smaller of the range maximum and the
        // budget, and the test requires this to narrow the count further.
        assertTrue(count(p -> price(p) <= Math.min(max, budget)) < count(p -> price(p) <= max));
        assertEquals(count(p -> price(p) <= Math.min(max, budget)), resultCount(filter));
    }

    @Test
    public void goldOnlyChoices_areLockedForAMemberWhoIsNotGold() {
        MainActivity main = openSection("Players");
        openFilter(main);
        PlayersFilterActivity filter = startNext(PlayersFilterActivity.class);
        // The starting count shows that tapping a locked choice later leaves the result unchanged.
        int all = resultCount(filter);

        tapFilter(filter, "Recommendations");
        // A locked choice shows the lock glyph in its tick column instead of a tick.
        assertEquals(filter.getString(R.string.fa_lock), tick(filter, "Running Hot"));
        tapFilter(filter, "Running Hot");
        // startNext takes the access screen the tap asked for, which also clears it from the queue
        // before later checks.
        startNext(GoldMemberAccessRequiredActivity.class);
        assertEquals(all, resultCount(filter));
        tapFilter(filter, "Recommendations");

        tapFilter(filter, "Show me stats for ...");
        assertEquals(filter.getString(R.string.fa_lock), tick(filter, "Projections"));
        tapFilter(filter, "Projections");
        startNext(GoldMemberAccessRequiredActivity.class);
        // Game stats is open to everyone, so tapping it starts no screen.
        assertNotEquals(filter.getString(R.string.fa_lock), tick(filter, "Game Stats"));
        tapFilter(filter, "Game Stats");
        assertNull(nextStarted());
    }

    @Test
    public void goldMember_filtersByRecommendation() {
        // Gold status is set before any screen opens, so the filter builds its choices as
        // unlocked.
        makeGold();
        MainActivity main = openSection("Players");
        openFilter(main);
        PlayersFilterActivity filter = startNext(PlayersFilterActivity.class);

        tapFilter(filter, "Recommendations");
        assertNotEquals(filter.getString(R.string.fa_lock), tick(filter, "Running Hot"));
        tapFilter(filter, "Running Hot");

        assertNull(nextStarted());
        // Boolean.TRUE.equals counts a missing flag as not hot.
        Predicate<Player> hot = p -> Boolean.TRUE.equals(p.playerStats.get(0).recommendationHot);
        // Guards that some players, but not all, are recommended.
        assertTrue(count(hot) > 0 && count(hot) < count(p -> true));
        assertEquals(count(hot), resultCount(filter));
    }

    @Test
    public void savedFilter_isShownAgainUntilCleared() {
        MainActivity main = openSection("Players");
        Intent asked = openFilter(main);
        PlayersFilterActivity filter = startNext(PlayersFilterActivity.class);
        tapFilter(filter, "Position/Watch");
        tapFilter(filter, "Hookers");
        waitForText(filter, "Close").performClick();
        returnTo(main, filter, asked);

        // Opening the filter again must start from the choices saved on the previous return.
        asked = openFilter(main);
        filter = startNext(PlayersFilterActivity.class);
        assertEquals(count(p -> positions(p).contains("HOK")), resultCount(filter));
        // The position row shows how many of its choices are selected, here one.
        assertTrue(texts(filterRow(filter, "Position/Watch")).contains("1"));

        filter.findViewById(R.id.clear_player_filter_button).performClick();
        settle();
        assertEquals(count(p -> true), resultCount(filter));
        waitForText(filter, "Close").performClick();
        returnTo(main, filter, asked);
        // With the filter cleared, the list again holds more than just the hookers.
        assertTrue(listedNames(main).size() > count(p -> positions(p).contains("HOK")));
    }

    /** Taps the page's filter button; the request the page made. */
    static Intent openFilter(MainActivity main) {
        main.findViewById(R.id.players_filters_button).performClick();
        idle();
        // peekNextStartedActivity leaves the intent queued, so startNext can still build the
        // filter screen from it.
        return shadowOf(main).peekNextStartedActivity();
    }

    static int count(Predicate<Player> which) {
        // Counting names keeps duplicates, so two players with the same full name count twice.
        return names(which).size();
    }

    /** The names of the players that match, sorted. */
    static List<String> names(Predicate<Player> which) {
        List<String> names = new ArrayList<>();
        for (Player player : allPlayers()) {
            if (which.test(player)) {
                names.add(player.firstName + " " + player.lastName);
            }
        }
        Collections.sort(names);
        return names;
    }

    static int price(Player player) {
        // Prices are read from the first stats record, the same one the filter's range is checked
        // against.
        return player.playerStats.get(0).price;
    }

    static List<String> positions(Player player) {
        List<String> positions = new ArrayList<>();
        for (PlayerPosition position : player.positions) {
            positions.add(position.position);
        }
        return positions;
    }

    /** The mark shown beside a filter choice. */
    static String tick(PlayersFilterActivity filter, String choice) {
        // The row's tick view holds either a tick or the lock glyph.
        return ((TextView) filterRow(filter, choice).findViewById(R.id.sublist_item_selected_tick)).getText().toString();
    }

    /** A finger put on the bar at one point, moved to another and lifted. */
    static void drag(View bar, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        // Touches run along the bar's vertical middle.
        float y = bar.getHeight() / 2f;
        // All three events share one down time, with event times 50 ms apart, so the bar sees a
        // single press, move and lift gesture.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, y, 0));
        // Settling lets the filter recount after the thumb moves.
        settle();
    }
}
