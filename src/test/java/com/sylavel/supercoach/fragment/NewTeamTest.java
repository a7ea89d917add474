/*
 * Exercises team selection for a newly created team. Helpers inherited from TeamScreens create and
 * store teams, open the main screen on the team page, tap by id, swipe a row to reveal an action,
 * and read texts, toasts and dialogs. Tests pick players by position from the field or the
 * position bar. They check the count over 17 and the salary cap left after each change, plus the
 * refusal dialogs. Saving switches the page to the saved team, and the filter activity's result is
 * handed back to the main screen by hand.
 */
package com.sylavel.supercoach.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SearchView;

import com.sylavel.supercoach.MainActivity;
import com.sylavel.supercoach.PlayersFilterActivity;
import com.vapormedia.virtualsports.newsnrl.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Team selection for a new team: the field, the position bar, search, the filter, adding, removing and saving. */
public class NewTeamTest extends TeamScreens {

    /** Position button, then the players picked there. */
    private static final Object[][] PICKS = {
            {R.id.select_players_hookers_button, "Gus Jarrow", "Ethan Garrow"},
            {R.id.select_players_frf_button, "Cooper Rigby", "Jesse Iveson", "Oliver Whitlock"},
            {R.id.select_players_secondrf_button, "Liam Radley", "Tyson Oakley", "Noah Ambrose", "Kyle Ostler"},
            {R.id.select_players_five_eigth_button, "Hugo Quill"},
            {R.id.select_players_hfb_button, "Reece Nettle"},
            {R.id.select_players_ctw_button, "Lachlan Hensley", "Zac Varley", "Bailey Hollis", "Ethan Pember", "Dane Northey"},
            {R.id.select_players_flb_button, "Ari Kimber"},
    };

    @Test
    public void newTeam_pickedFromTheEmptyFieldSavedAndShownAsTheTeamPage() {
        // A fresh team opens in edit mode with no players and the full cap.
        int teamId = newTeam();
        MainActivity main = openTeam();
        assertTrue(shown(main) instanceof EditTeamFragment);
        assertEquals("0/17", text(main, R.id.edit_team_info_bar_team_total_count));
        assertEquals("$8200.0k", text(main, R.id.edit_team_info_bar_salary_cap_amount));

        // Tapping an empty field place opens the player list for that position.
        tap(main, R.id.hooker);
        View list = main.findViewById(R.id.select_players_fragment_container);
        assertTrue(names(list).containsAll(Arrays.asList("Gus Jarrow", "Hugo Kersey")));
        // PICKS holds 2+3+4+1+1+5+1 = 17 names, exactly a full team, and each add raises a success
        // toast.
        for (Object[] position : PICKS) {
            tap(main, (Integer) position[0]);
            for (int i = 1; i < position.length; i++) {
                swipe(list, (String) position[i], "Add");
                assertEquals("Successfully added player", ShadowToast.getTextOfLatestToast());
            }
        }
        // Removing the last pick and adding it again leaves the total at 17, and checks that
        // removal raises its own toast.
        swipe(list, "Ari Kimber", "Remove");
        assertEquals("Ari Kimber removed from your team", ShadowToast.getTextOfLatestToast());
        swipe(list, "Ari Kimber", "Add");

        tap(main, R.id.edit_team_my_team_button);
        assertEquals("17/17", text(main, R.id.edit_team_info_bar_team_total_count));
        // The cap falls from 8200.0k to 2833.2k, so the 17 picks cost 8200.0 − 2833.2 = 5366.8k in
        // all.
        assertEquals("$2833.2k", text(main, R.id.edit_team_info_bar_salary_cap_amount));
        assertTrue(texts(main.findViewById(R.id.hooker)).contains("G. Jarrow"));

        // Saving shows a confirm dialog; once it is closed and settled, the page switches to the
        // saved-team view with its trade bar.
        tap(main, R.id.edit_team_save_my_team_button);
        assertEquals(Arrays.asList("Fantasy Coach", "Your team has been saved.", "OK"), closeDialog());
        settle();
        assertTrue(shown(main) instanceof PlayerListListener);
        assertEquals("Unlimited trades", text(main, R.id.trade_bar_remaining_trades_unlimited));
        assertTrue(texts(main.findViewById(R.id.fullback)).contains("A. Kimber"));
        // All 17 picks reach storage under this team's id.
        assertEquals(17, stored(teamId).size());
    }

    @Test
    public void picking_refusesLockedPlayersFullPositionsOverBudgetAndPastAFullTeam() {
        int teamId = newTeam();
        // Arguments come in triples: player id, position code and a "true"/"false" flag; 16
        // triples give the 16/17 shown below.
        save(teamId, 1002, "HOK", "true", 1007, "HOK", "false", 1008, "FRF", "true", 1013, "FRF", "true",
                1014, "FRF", "false", 1026, "2RF", "true", 1020, "2RF", "true", 1019, "2RF", "true",
                1029, "2RF", "false", 1037, "5/8", "true", 1030, "HFB", "true", 1050, "CTW", "true",
                1043, "CTW", "true", 1045, "CTW", "true", 1053, "CTW", "true", 1057, "FLB", "true");
        MainActivity main = openTeam();
        assertEquals("16/17", text(main, R.id.edit_team_info_bar_team_total_count));
        assertEquals("$539.2k", text(main, R.id.edit_team_info_bar_salary_cap_amount));

        tap(main, R.id.edit_team_select_players_button);
        View list = main.findViewById(R.id.select_players_fragment_container);
        // Refusals are checked in this order: a locked player, then a hooker past the two already
        // held.
        swipe(list, "Hugo Kersey", "Add");
        assertEquals(Arrays.asList("Fantasy Coach", "Hugo Kersey is locked.", "OK"), closeDialog());
        swipe(list, "Ethan Garrow", "Add");
        assertTrue(closeDialog().contains("You've selected too many players for this position"));

        tap(main, R.id.select_players_ctw_button);
        // With 539.2k left, the centre costs too much; a cheaper centre is added next, taking the
        // team to 17.
        swipe(list, "Cooper Crowther", "Add");
        assertTrue(closeDialog().contains("You haven't got enough money to buy Cooper Crowther"));
        swipe(list, "Bailey Hollis", "Add");
        assertEquals("Successfully added player", ShadowToast.getTextOfLatestToast());
        swipe(list, "Lachlan Hensley", "Add");
        // With 17 players, any further add is refused as a full team.
        assertTrue(closeDialog().contains("You've already selected a full team."));

        // A player taken off the field frees his place and his price.
        tap(main, R.id.edit_team_my_team_button);
        assertEquals("17/17", text(main, R.id.edit_team_info_bar_team_total_count));
        tap(main, R.id.hooker);
        // The remove cross inside the hooker place frees one spot and that player's price, raising
        // the cap left to 736.0k.
        tap(main.findViewById(R.id.hooker), R.id.remove_player_cross_parent);
        assertEquals("16/17", text(main, R.id.edit_team_info_bar_team_total_count));
        assertEquals("$736.0k", text(main, R.id.edit_team_info_bar_salary_cap_amount));
        assertTrue(texts(main.findViewById(R.id.hooker)).contains("Add player"));
    }

    @Test
    public void positionBarAndSearch_narrowTheListToOnePosition() {
        newTeam();
        MainActivity main = openTeam();
        tap(main, R.id.edit_team_select_players_button);
        View list = main.findViewById(R.id.select_players_fragment_container);
        // The list shows hookers first, in this order, before any position is chosen.
        assertEquals(Arrays.asList("Hugo Kersey", "Caleb Farley", "Zac Emsley", "Lachlan Brindle",
                "Bailey Yates", "Gus Jarrow", "Ethan Garrow"), names(list));

        tap(main, R.id.select_players_flb_button);
        assertEquals(Arrays.asList("Cooper Crowther", "Luca Goring", "Tyson Tolland", "Kane Fenwick",
                "Connor Orwin", "Nathan Colvin", "Ari Kimber", "Zac Varley"), names(list));

        tap(main, R.id.select_players_search_button);
        // Opening search hides the position bar.
        assertFalse(main.findViewById(R.id.select_players_position_buttons).isShown());
        ((SearchView) main.findViewById(R.id.select_players_search_view)).setQuery("kimber", true);
        settle();
        assertEquals(Arrays.asList("Ari Kimber"), names(list));

        tap(main, R.id.select_players_close_search);
        // Closing search brings back the full list of eight fullbacks.
        assertEquals(8, names(list).size());
    }

    @Test
    public void aNameSearch_isNotKeptForItsPositionAfterLeavingTeamSelection() {
        newTeam();
        MainActivity main = openTeam();
        tap(main, R.id.edit_team_select_players_button);
        tap(main, R.id.select_players_search_button);
        ((SearchView) main.findViewById(R.id.select_players_search_view)).setQuery("jarrow", true);
        settle();
        assertEquals(Arrays.asList("Gus Jarrow"), names(main.findViewById(R.id.select_players_fragment_container)));

        // Back through the field's empty fullback place, then the hookers picked again.
        tap(main, R.id.edit_team_my_team_button);
        tap(main, R.id.fullback);
        tap(main, R.id.select_players_hookers_button);
        assertEquals(Arrays.asList("Hugo Kersey", "Caleb Farley", "Zac Emsley", "Lachlan Brindle",
                "Bailey Yates", "Gus Jarrow", "Ethan Garrow"), names(main.findViewById(R.id.select_players_fragment_container)));
    }

    @Test
    public void filter_inTeamSelectMode_narrowsThePositionListOnReturn() {
        newTeam();
        MainActivity main = openTeam();
        tap(main, R.id.edit_team_select_players_button);
        tap(main, R.id.edit_team_filter_button);
        // The filter is only requested here, not started, so the test builds it from the captured
        // intent itself.
        Intent request = nextStarted();
        assertEquals(PlayersFilterActivity.class.getName(), request.getComponent().getClassName());
        assertTrue(request.getBooleanExtra("PlayersFilterActivity.SELECT_TEAM_MODE", false));

        PlayersFilterActivity filter = Robolectric.buildActivity(PlayersFilterActivity.class, request).setup().get();
        ((ExpandableListView) filter.findViewById(R.id.expandable_players_filters_list)).expandGroup(1);
        idle();
        View raiders = waitForText(filter, "Raiders");
        // Same climb as tap: the click goes to the first ancestor with a listener.
        while (!raiders.hasOnClickListeners()) {
            raiders = (View) raiders.getParent();
        }
        raiders.performClick();
        assertEquals("4", text(filter, R.id.player_filter_result_count));
        filter.findViewById(R.id.players_filter_close_button).performClick();
        assertTrue(filter.isFinishing());

        // The filter's result code and intent are delivered to the main screen as the host would
        // on return.
        shadowOf(main).receiveResult(request, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        settle();
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        // After RESULT_OK the hooker list holds only the one player that the filter kept.
        assertEquals(Arrays.asList("Lachlan Brindle"), names(main.findViewById(R.id.select_players_fragment_container)));
    }
}
