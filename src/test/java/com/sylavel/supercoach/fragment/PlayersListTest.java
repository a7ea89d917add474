/*
 * Checks the players list of MainActivity against the data the player service serves. Each test
 * opens the Players section with openSection, works out the expected values itself from
 * allPlayers, and compares them with what the list's header and laid-out rows show. Since only
 * laid-out rows can be read, an expected order is compared as a prefix of the same length. The
 * stats-view test also starts PlayersFilterActivity itself and passes its result back to the main
 * screen with returnTo.
 */
package com.sylavel.supercoach.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sylavel.api.supercoach.model.Player;
import com.sylavel.supercoach.MainActivity;
import com.sylavel.supercoach.PlayersFilterActivity;
import com.sylavel.supercoach.ProfileActivity;
import com.sylavel.supercoach.view.BetterSpinner;
import com.vapormedia.virtualsports.newsnrl.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The players section's list as the coach opens it from the drawer: its info bar, its order, the
 * sort spinner, the column pages and the stats view chosen in the filter.
 */
public class PlayersListTest extends PlayersScreens {

    @Test
    public void playersPage_showsTheInfoBarAndThePlayersByPrice() {
        MainActivity main = openSection("Players");

        List<Player> players = allPlayers();
        // All three start at 0, so drop stays 0 when no price fell and rise stays 0 when none
        // rose; only each player's first stats entry is read.
        int best = 0, rise = 0, drop = 0;
        for (Player player : players) {
            best = Math.max(best, player.playerStats.get(0).points);
            rise = Math.max(rise, player.playerStats.get(0).priceChange);
            drop = Math.min(drop, player.playerStats.get(0).priceChange);
        }
        assertEquals(String.valueOf(best), shown(main, R.id.players_info_bar_best_score));
        assertEquals(String.valueOf(rise), shown(main, R.id.players_info_bar_biggest_rise));
        assertEquals(String.valueOf(drop), shown(main, R.id.players_info_bar_biggest_drop));

        // Negating the price gives a descending order; List.sort is stable, so players with equal
        // prices keep the service's order.
        players.sort(Comparator.comparingInt((Player p) -> -p.playerStats.get(0).price));
        List<String> listed = listedNames(main);
        assertTrue(listed.size() > 5);
        // For example, with 8 rows on screen, the first 8 names by price must equal them in order.
        assertEquals(names(players).subList(0, listed.size()), listed);
        // The header's six titles are followed by the first row's rank "1" and its name.
        assertEquals(Arrays.asList("#", "PLAYER", "TOT", "PLD", "LAST", "AVG", "1", listed.get(0)),
                headerAndFirstRow(main).subList(0, 8));
    }

    @Test
    public void sortSpinner_ordersByTheChosenColumn() throws Exception {
        MainActivity main = openSection("Players");
        BetterSpinner sort = main.findViewById(R.id.spinner_sort);

        // Sorted by last name alone; the comparison holds only if the app breaks ties between
        // equal last names in the service's order too.
        choose(sort, "Name");
        List<Player> players = allPlayers();
        players.sort(Comparator.comparing((Player p) -> p.lastName));
        List<String> listed = listedNames(main);
        assertEquals(names(players).subList(0, listed.size()), listed);
        assertEquals("Name", sort.getText().toString());

        choose(sort, "Average");
        ListView list = main.findViewById(R.id.listView);
        // The maximum ignores order, so reusing the name-sorted list is fine.
        double top = 0;
        for (Player player : players) {
            top = Math.max(top, player.playerStats.get(0).average);
        }
        // Starting at Double.MAX_VALUE lets the first row pass; each later row must be no larger,
        // i.e. descending.
        double previous = Double.MAX_VALUE;
        for (int row = 0; row < list.getChildCount(); row++) {
            double average = Double.parseDouble(((TextView) list.getChildAt(row).findViewById(R.id.column_avg)).getText().toString());
            assertTrue(average <= previous);
            previous = average;
        }
        // The top row shows the highest average to two decimals in the default locale, e.g. 82.5
        // as "82.50".
        assertEquals(String.format("%.2f", top), ((TextView) list.getChildAt(0).findViewById(R.id.column_avg)).getText().toString());
    }

    @Test
    public void headerTap_showsTheNextPageOfColumnsAndWrapsAround() {
        MainActivity main = openSection("Players");
        // Taps go to the header row that holds this cell; three taps go through the three column
        // pages and back to the first.
        TextView header = main.findViewById(R.id.column_total);

        ((View) header.getParent()).performClick();
        idle();
        assertEquals(Arrays.asList("#", "PLAYER", "3RD AVG", "5RD AVG", "MINS", "PPM"), headerAndFirstRow(main).subList(0, 6));
        ((View) header.getParent()).performClick();
        idle();
        // This page has five titles, so the sixth text is already the first row's rank.
        assertEquals(Arrays.asList("#", "PLAYER", "MVP", "OWN %", "RANK +/-", "1"), headerAndFirstRow(main).subList(0, 6));
        ((View) header.getParent()).performClick();
        idle();
        assertEquals(Arrays.asList("#", "PLAYER", "TOT", "PLD", "LAST", "AVG"), headerAndFirstRow(main).subList(0, 6));
    }

    /** Each stats view chosen in the filter brings its own columns and row values to the list. */
    @Test
    public void eachStatsViewOfTheFilter_showsItsColumns() {
        // Made gold before openSection so membership is set when the main screen loads.
        makeGold();
        MainActivity main = openSection("Players");
        // Each entry is the stats view's name in the filter followed by the four column titles
        // expected after "#" and "PLAYER".
        String[][] views = {
                {"Summary", "TOT", "PLD", "LAST", "AVG"},
                {"Game Stats", "TOT", "PLD", "AVG", "TR"},
                {"Projections", "RD1 PROJ", "RD2 PROJ", "RD3 PROJ", "3RD PROJ AVG"},
                {"Cash Cows", "PLD", "BE", "RD1 $", "RD2 $"},
                {"Break Even", "PLD", "LAST TOT AVG", "RD1 BE", "RD1 BE %"},
                {"Consistency", "PLD", "CONS", "RANGE", "LAST TOT AVG"},
                {"Teams/Venues", "PLD", "LAST TOT AVG", "VS OPP 1", "VS OPP 2"},
                {"Coaches Choice", "PLD", "CAPT %", "OWN %", "RD OWN +/-"}};
        for (String[] view : views) {
            waitForText(main, "Filter").performClick();
            // The same intent is handed to returnTo, which matches the result to this request.
            Intent asked = nextStarted();
            // Robolectric records the started intent instead of launching it, so the filter screen
            // is started here from it.
            PlayersFilterActivity filter = start(PlayersFilterActivity.class, asked);
            // The first tap opens the group, the second picks the view inside it.
            tapFilter(filter, "Show me stats for ...");
            tapFilter(filter, view[0]);
            waitForText(filter, "Close").performClick();
            returnTo(main, filter, asked);

            List<String> shown = headerAndFirstRow(main);
            // The view's name is the assertion message, so a failure says which view broke.
            assertEquals(view[0], Arrays.asList("#", "PLAYER", view[1], view[2], view[3], view[4], "1"), shown.subList(0, 7));
            // The row is bound through its view's holder: the top player with a value per column.
            assertEquals(view[0], listedNames(main).get(0), shown.get(7));
            // Seven header texts plus the name leave at least two values for the row.
            assertTrue(view[0] + ": " + shown, shown.size() >= 10);
        }
    }

    @Test
    public void rowTap_opensThatPlayersProfile() {
        MainActivity main = openSection("Players");
        ListView list = main.findViewById(R.id.listView);

        // Child index 2 is adapter position 2 only because the list has not been scrolled.
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));

        ProfileActivity profile = startNext(ProfileActivity.class);
        assertEquals(listedNames(main).get(2), shown(profile, R.id.textViewName));
    }

    /**
     * Fails with a ClassCastException if the id is not a TextView.
     */
    static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Built as "First Last", the same form listedNames reads from the rows.
     */
    static List<String> names(List<Player> players) {
        List<String> names = new ArrayList<>();
        for (Player player : players) {
            names.add(player.firstName + " " + player.lastName);
        }
        return names;
    }
}
