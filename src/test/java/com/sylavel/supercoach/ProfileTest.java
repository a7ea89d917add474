/*
 * Reaches a profile by typing a last name into the search section and tapping the first result. It
 * then compares what the profile shows with the player data served, read through allPlayers or the
 * player service. value finds a cell by its title and reads that cell's value view. roundsShown
 * pairs each round label with the first text after it. Gold-only rows are checked after makeGold,
 * and odds rows must be missing even for gold members.
 */
package com.sylavel.supercoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylavel.api.supercoach.PlayerService;
import com.sylavel.api.supercoach.model.Player;
import com.sylavel.api.supercoach.model.PlayerStats;
import com.sylavel.supercoach.app.BaseApp;
import com.sylavel.supercoach.fragment.PlayersScreens;
import com.vapormedia.virtualsports.newsnrl.R;

import org.junit.Test;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** A player's profile as the coach opens it from the search section: header, stats, notes, rounds. */
public class ProfileTest extends PlayersScreens {

    @Test
    public void profile_showsTheHeaderTheStatsAndTheNotes() throws Exception {
        ProfileActivity profile = openProfile("Yates");
        Player yates = served("Yates");
        PlayerStats stats = yates.playerStats.get(0);

        // The position line joins the position with the price grouped by commas, so a price of
        // 512300 shows as "HOK | $512,300".
        assertEquals(Arrays.asList("Bailey Yates", "HOK | $" + new DecimalFormat("###,###").format(stats.price), yates.team.name),
                Arrays.asList(shown(profile, R.id.textViewName), shown(profile, R.id.textViewPosition), shown(profile, R.id.textViewTeam)));
        assertEquals(String.valueOf(stats.points), value(profile, "Round 2 score"));
        // The average always shows two decimals, so 54.5 shows as "54.50".
        assertEquals(new DecimalFormat("0.00").format(stats.average), value(profile, "Average score"));
        assertEquals(String.valueOf(stats.totalGames), value(profile, "Games played"));
        assertEquals(String.valueOf(stats.totalPoints), value(profile, "Total score"));
        assertEquals(String.valueOf(stats.position), value(profile, "Season rank"));
        assertEquals(String.valueOf(stats.totalMinutesPlayed), value(profile, "Time on ground"));

        RecyclerView rows = profile.findViewById(R.id.recyclerViewProfile);
        // The notes sit in the last rows, which the list only binds once they are scrolled into
        // view.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        settle();
        waitForText(profile, "Hamstring strain at training, expected to miss two rounds.");
        // The note's time (+10:00) is shown in the device's zone.
        waitForText(profile, new SimpleDateFormat("MMMM d", Locale.US).format(
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(yates.notes.get(0).createdOn)));
        // Without gold membership the projection rows are not built at all.
        assertNull(findText(profile, "Projected score"));
    }

    @Test
    public void statsTab_listsEachRoundAndSortsByTheTappedColumn() {
        ProfileActivity profile = openProfile("Pascoe");
        Answer<ArrayList<PlayerStats>> rounds = new Answer<>();
        PlayerService.getInstance(BaseApp.getAppContext()).getPlayerStats(served("Pascoe").id, rounds);
        // await fills the Answer's value, so the second round can be read straight from the field.
        PlayerStats first = rounds.await().get(0);
        PlayerStats second = rounds.value.get(1);

        waitForText(profile, "Stats").performClick();
        settle();
        // By default the rounds are listed in round order.
        assertEquals(Arrays.asList("Rd 1", String.valueOf(first.points), "Rd 2", String.valueOf(second.points)), roundsShown(profile));

        waitForText(profile, "SCORE").performClick();
        settle();
        // Tapping the score header sorts by score, highest first; the expected order relies on
        // round 2 scoring more than round 1 in the served data.
        assertEquals(Arrays.asList("Rd 2", String.valueOf(second.points), "Rd 1", String.valueOf(first.points)), roundsShown(profile));
    }

    @Test
    public void projectionRows_showForAGoldMember() {
        makeGold();
        ProfileActivity profile = openProfile("Pascoe");
        PlayerStats stats = served("Pascoe").playerStats.get(0);

        assertEquals(new DecimalFormat("0.00").format(stats.consistencyRating), value(profile, "Consistency rating"));
        assertEquals(String.valueOf(stats.projectedNextRoundScore), value(profile, "Projected score"));
        // The pattern groups by thousands, so 25000 shows as "25,000".
        assertEquals(new DecimalFormat("#,###,###").format(stats.projectedNextRoundPriceChange), value(profile, "Projected price change"));
    }

    @Test
    public void oddsRows_stayBehindTheirGate() {
        makeGold();
        ProfileActivity profile = openProfile("Kersey");

        // Waiting for a known row ensures the profile has drawn its cells before their absence is
        // checked.
        waitForText(profile, "Round 2 score");
        assertNull(findText(profile, profile.getString(R.string.player_profile_odds_1)));
        assertNull(findText(profile, profile.getString(R.string.player_profile_odds_2)));
        assertNull(profile.findViewById(R.id.textview_odds));
    }

    /** Searches for the name in the search section and taps the first player found. */
    static ProfileActivity openProfile(String name) {
        MainActivity main = openSection("Search");
        ((EditText) main.findViewById(R.id.textview_search)).setText(name);
        settle();
        ((RecyclerView) main.findViewById(R.id.recyclerview_search)).getChildAt(0).performClick();
        ProfileActivity profile = startNext(ProfileActivity.class);
        settle();
        return profile;
    }

    static Player served(String lastName) {
        for (Player player : allPlayers()) {
            if (player.lastName.equals(lastName)) {
                return player;
            }
        }
        // A missing name fails the test here instead of surfacing later as a null player.
        throw new AssertionError("No player " + lastName);
    }

    static String shown(ProfileActivity profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    /** The value shown in the profile cell with this title. */
    static String value(ProfileActivity profile, String title) {
        // The title's parent is the cell that holds both the title and the value.
        View cell = (View) waitForText(profile, title).getParent();
        return ((TextView) cell.findViewById(R.id.textViewValue)).getText().toString();
    }

    /** Each shown round's label and score, top to bottom. */
    static List<String> roundsShown(ProfileActivity profile) {
        List<String> shown = new ArrayList<>();
        for (String text : texts(profile.findViewById(R.id.stats_recycler))) {
            // Each round label opens a pair with a null slot, which the first later text fills;
            // later texts are skipped until the next label, so ["Rd 1","54","12","Rd 2","61"]
            // gives ["Rd 1","54","Rd 2","61"].
            if (text.startsWith("Rd ")) {
                shown.add(text);
                shown.add(null);
            } else if (shown.size() > 0 && shown.get(shown.size() - 1) == null) {
                shown.set(shown.size() - 1, text);
            }
        }
        return shown;
    }
}
