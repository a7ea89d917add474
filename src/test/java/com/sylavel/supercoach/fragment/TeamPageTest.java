/*
 * Exercises the team page of MainActivity for the signed-in coach through the TeamScreens helpers
 * and the team data StandInControl serves. Each test signs in, opens the team, acts on field
 * cards, the analyser list or the player editor dialog, then reads back both the screen and the
 * saved pick for a player id in TEAM. The private helpers at the end tap a card and then an editor
 * button, read a card's panel colour, resolve a colour resource and fetch the watchlist's player
 * ids from the user teams service.
 */
package com.sylavel.supercoach.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.sylavel.api.supercoach.UserTeamsService;
import com.sylavel.api.supercoach.model.Player;
import com.sylavel.supercoach.MainActivity;
import com.sylavel.supercoach.ProfileActivity;
import com.sylavel.supercoach.app.BaseApp;
import com.vapormedia.virtualsports.newsnrl.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInControl;

/** The team page: trade bar, field, analyser, the player editor, the projected score and the watchlist star. */
public class TeamPageTest extends TeamScreens {

    @Test
    public void teamPage_showsTheTradeBarAndTheFieldByPosition_andTheAdFailsQuietly() {
        signIn();
        MainActivity main = openTeam();
        // The shown fragment implements PlayerListListener; the state-saving test relies on this
        // to call reloadStats.
        assertTrue(shown(main) instanceof PlayerListListener);
        assertEquals("Unlimited trades", text(main, R.id.trade_bar_remaining_trades_unlimited));
        assertEquals("$439.6k", text(main, R.id.trade_bar_remaining_salary));
        assertEquals("825", text(main, R.id.trade_bar_projection_round));
        assertEquals("Projected score Round 2", text(main, R.id.trade_bar_projection_round_description));
        // Whole text lists are compared, so any text added to or missing from a card fails; cards
        // differ in how many texts they show.
        assertEquals(Arrays.asList("A. Pascoe", "$475.7k", "\uf023", "98", "82.50"), texts(main.findViewById(R.id.front_rower_one)));
        assertEquals(Arrays.asList("M. Wexley", "$575.0k", "0", "88.00"), texts(main.findViewById(R.id.second_front_rower_one)));
        assertEquals(Arrays.asList("B. Yates", "Notes", "$450.7k", "0", "69.00"), texts(main.findViewById(R.id.hooker_bench)));
        // An ad that fails leaves the container empty rather than showing anything.
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.ad_view)).getChildCount());

        tap(main, R.id.analyser_button);
        assertEquals(17, names(main.findViewById(R.id.field_fragment_container)).size());
        // The ad area is hidden while the analyser list is shown.
        assertFalse(main.findViewById(R.id.ad_view).isShown());
        tap(main, R.id.team_field_button);
        assertTrue(texts(main.findViewById(R.id.field_fragment_container)).contains("M. Wexley"));

        // An empty bench place opens the player selection for its position.
        tap(main, R.id.wings_and_centres_bench_three);
        // The empty place switches the shown fragment to EditTeamFragment instead of opening the
        // editor dialog.
        assertTrue(shown(main) instanceof EditTeamFragment);
        assertTrue(names(main.findViewById(R.id.select_players_fragment_container)).contains("Caleb Underhill"));
    }

    @Test
    public void editor_captainViceAndEmergency_areSavedAndShownOnTheField() {
        signIn();
        MainActivity main = openTeam();
        editor(main, R.id.second_front_rower_one, R.id.buttonC);
        assertEquals("capt", picked(TEAM, 1026));
        assertEquals("true", picked(TEAM, 1059));
        assertEquals(color(main, R.color.player_background_captain), panel(main, R.id.second_front_rower_one));
        // For a coach without gold the projection stays at 825 after the captain change; the gold
        // test below expects a recount to 941.
        assertEquals("825", text(main, R.id.trade_bar_projection_round));

        editor(main, R.id.second_front_rower_two, R.id.buttonV);
        assertEquals("vice", picked(TEAM, 1020));
        assertEquals(color(main, R.color.player_background_vice_captain), panel(main, R.id.second_front_rower_two));

        editor(main, R.id.front_rower_bench_one, R.id.buttonE);
        assertEquals("emerg", picked(TEAM, 1012));
        assertEquals(color(main, R.color.player_background_emergency), panel(main, R.id.front_rower_bench_one));
        // Here E turns the mark off: the pick reads "false" and the panel goes back to the plain
        // top colour.
        editor(main, R.id.hooker_bench, R.id.buttonE);
        assertEquals("false", picked(TEAM, 1004));
        assertEquals(color(main, R.color.player_top_background), panel(main, R.id.hooker_bench));
    }

    @Test
    public void editor_substitutesABenchPlayer_andALockedPlayerCannotBeEdited() {
        signIn();
        MainActivity main = openTeam();
        editor(main, R.id.second_front_rower_one, R.id.buttonS);
        Dialog editor = dialog();
        RecyclerView subs = editor.findViewById(R.id.recyclerViewSubstitute);
        // The first substitute row lists first name, last name, two stat values and its button
        // label.
        assertEquals(Arrays.asList("Jordan", "Dunstan", "0", "77.00", "Sub"), texts(subs.getChildAt(0)));
        subs.getChildAt(0).findViewById(R.id.buttonSubPlayer).performClick();
        settle();
        // After the swap the picks of the two players change places.
        assertEquals("true", picked(TEAM, 1027));
        assertEquals("false", picked(TEAM, 1026));
        assertTrue(texts(main.findViewById(R.id.second_front_rower_bench_one)).contains("M. Wexley"));

        editor(main, R.id.hooker, R.id.buttonC);
        assertEquals("true", picked(TEAM, 1006));
        // The locked player's editor dims the captain button to alpha 0.3; 0.01 absorbs float
        // rounding.
        assertEquals(0.3f, dialog().findViewById(R.id.buttonC).getAlpha(), 0.01);
    }

    @Test
    public void editor_tradeWithoutTrackingReopensTeamSelection_andProfileOpens() {
        signIn();
        MainActivity main = openTeam();
        editor(main, R.id.second_front_rower_one, R.id.buttonProfile);
        // Only the started component is checked; the profile screen itself is not opened.
        assertEquals(ProfileActivity.class.getName(), nextStarted().getComponent().getClassName());

        editor(main, R.id.second_front_rower_one, R.id.buttonT);
        assertTrue(shown(main) instanceof EditTeamFragment);
        // Trading one player out leaves 16 of the 17 places filled.
        assertEquals("16/17", text(main, R.id.edit_team_info_bar_team_total_count));
        assertEquals("$1014.6k", text(main, R.id.edit_team_info_bar_salary_cap_amount));
    }

    @Test
    public void projectedScore_isRecountedForAGoldMember() {
        // Posted before signIn so the coach is gold from the first load.
        StandInControl.post("api.fantasy-service.example", "/__standin/gold?user=1");
        signIn();
        MainActivity main = openTeam();
        editor(main, R.id.second_front_rower_two, R.id.buttonC);
        assertEquals("941", text(main, R.id.trade_bar_projection_round));
    }

    @Test
    public void analyserRows_captainAndSubOpenTheEditor_andTheStarWatchesAPlayer() {
        signIn();
        MainActivity main = openTeam();
        tap(main, R.id.analyser_button);
        ViewGroup list = main.findViewById(R.id.field_fragment_container);
        // Each swipe reveals a row's actions and picks the one with this label.
        swipe(list, "Kane Gascoyne", "Captain");
        settle();
        assertEquals("capt", picked(TEAM, 1020));

        swipe(list, "Mason Wexley", "Sub");
        // Sub opens the editor dialog with its substitutes; it is dismissed so the next swipe acts
        // on the list.
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("Dunstan"));
        dialog().dismiss();

        swipe(list, "Mason Wexley", "Watch");
        settle();
        assertEquals("Successfully added Mason Wexley to your watchlist.", ShadowToast.getTextOfLatestToast());
        // The newly watched id is appended after the ones already on the watchlist, and the second
        // Watch removes it again.
        assertEquals(Arrays.asList(1006, 1041, 1026), watchlist());
        swipe(list, "Mason Wexley", "Watch");
        settle();
        assertEquals("Successfully removed Mason Wexley from your watchlist.", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(1006, 1041), watchlist());
    }

    @Test
    public void analyser_aStatsReloadAfterTheScreenSavedItsState_doesNotCrash() {
        signIn();
        // Built by hand with the open-team action instead of openTeam so the controller is kept
        // for the lifecycle calls below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                intent(MainActivity.class).setAction("com.vapormedia.virtualsports.newsnrl.intent.action.OPEN_TEAM")).setup();
        MainActivity main = controller.get();
        waitForText(main, "Projected score Round 2");
        tap(main, R.id.analyser_button);
        // After saveInstanceState, committing a support fragment transaction normally raises
        // IllegalStateException; the reload below runs in exactly that state.
        controller.pause().stop().saveInstanceState(new Bundle());
        ((PlayerListListener) shown(main)).reloadStats();
        settle();
        // After restarting, the analyser must show all 17 players again.
        controller.restart().resume();
        settle();
        assertEquals(17, names(main.findViewById(R.id.field_fragment_container)).size());
    }

    /** Taps a field card, then a button of the player editor it opens. */
    private static void editor(MainActivity main, int card, int button) {
        main.findViewById(card).performClick();
        // idle lets the dialog show before dialog() looks it up.
        idle();
        dialog().findViewById(button).performClick();
        settle();
    }

    private static int panel(MainActivity main, int card) {
        // Assumes the panel background is a plain ColorDrawable; any other drawable fails the
        // cast.
        return ((ColorDrawable) main.findViewById(card).findViewById(R.id.top_panel).getBackground()).getColor();
    }

    private static int color(MainActivity main, int id) {
        return ContextCompat.getColor(main, id);
    }

    private static List<Integer> watchlist() {
        Answer<List<Player>> players = new Answer<>();
        // The service answers through a callback; await returns the players it delivered, in the
        // service's order.
        UserTeamsService.getInstance(BaseApp.getAppContext()).getWatchlist(TEAM, players);
        List<Integer> ids = new ArrayList<>();
        for (Player player : players.await()) {
            ids.add(player.id);
        }
        return ids;
    }
}
