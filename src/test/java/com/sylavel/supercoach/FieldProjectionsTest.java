/*
 * Tests FieldProjectionsActivity, opened from the team page's filter button, and LegendActivity,
 * using openTeam, TEAM, picked, stored and save from TeamScreens. projections() checks the intent
 * the filter button records and then builds the screen from that intent. When a projections screen
 * finishes, returnTo hands its result back to the team page and settles, so the page reloads as it
 * would after a real close. That lets the assertions read the server's picked flags and then what
 * the reloaded field shows.
 */
package com.sylavel.supercoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.ViewGroup;
import android.widget.Switch;

import com.sylavel.api.supercoach.model.UserTeamPlayer;
import com.sylavel.supercoach.fragment.TeamScreens;
import com.sylavel.supercoach.util.AppPrefs;
import com.vapormedia.virtualsports.newsnrl.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInControl;

/** The field projections screen from the team page's filter button, the gold upsell, and the legend screen. */
public class FieldProjectionsTest extends TeamScreens {

    @Test
    public void projections_forAMemberWhoIsNotGold_openTheGoldUpsellAndStayOff() {
        signIn();
        MainActivity main = openTeam();
        FieldProjectionsActivity projections = projections(main);
        ((Switch) projections.findViewById(R.id.projections_switch)).performClick();
        // Runs the click's follow-up work before reading which screen was asked for.
        idle();

        Intent upsell = nextStarted();
        assertEquals(GoldMemberAccessRequiredActivity.class.getName(), upsell.getComponent().getClassName());
        // The switch is read after the upsell starts: a member who is not gold is left with the
        // switch off and the preference unset.
        assertFalse(((Switch) projections.findViewById(R.id.projections_switch)).isChecked());
        assertFalse(AppPrefs.isProjectionsEnabled(projections));

        // The upsell is started from the exact intent the projections screen recorded.
        GoldMemberAccessRequiredActivity gold = start(GoldMemberAccessRequiredActivity.class, upsell);
        assertTrue(texts(gold.getWindow().getDecorView()).contains(gold.getString(R.string.gold_required_title)));
        gold.findViewById(R.id.insert_close_box).performClick();
        assertTrue(gold.isFinishing());
    }

    @Test
    public void projections_forAGoldMember_turnOnAndTheFieldShowsProjectedFigures() {
        // Posted before signIn and before any screen opens, so every read of membership in this
        // test comes after the change.
        StandInControl.post("api.fantasy-service.example", "/__standin/gold?user=1");
        signIn();
        MainActivity main = openTeam();
        FieldProjectionsActivity projections = projections(main);
        ((Switch) projections.findViewById(R.id.projections_switch)).performClick();
        // Checked without running the looper, so the test expects the preference to be written
        // within the click itself.
        assertTrue(AppPrefs.isProjectionsEnabled(projections));
        projections.findViewById(R.id.projections_close_button).performClick();
        assertTrue(projections.isFinishing());

        returnTo(main, projections);
        // With projections on, the bench card shows a name, a price and two figures, in layout
        // order.
        assertEquals("[M. Wexley, $10.8k, 88, 76]", texts(main.findViewById(R.id.second_front_rower_one)).toString());
    }

    @Test
    public void clearPickedState_dropsTheEmergencyOnTheServerAndReloadsTheTeamPage() {
        signIn();
        MainActivity main = openTeam();
        FieldProjectionsActivity projections = projections(main);
        projections.findViewById(R.id.clear_picked_state_button).performClick();
        // The clear runs against the server before the screen finishes, so the test waits for it
        // to finish rather than idling once.
        waitFor(projections::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(projections).getResultCode());
        // After the clear, the server's picked flag for player 1004 in TEAM reads "false".
        assertEquals("false", picked(TEAM, 1004));

        returnTo(main, projections);
        // After the reload, the bench hooker card's top panel shows the plain
        // player_top_background colour again.
        assertEquals(main.getColor(R.color.player_top_background),
                ((android.graphics.drawable.ColorDrawable) main.findViewById(R.id.hooker_bench)
                        .findViewById(R.id.top_panel).getBackground()).getColor());
    }

    @Test
    public void revertButton_showsOnlyInTestBuilds_andRevertsTheRoundsTrades() {
        signIn();
        MainActivity main = openTeam();
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        // Flips the flag on the application's shared ApplicationInfo. A new projections screen is
        // opened after each flip, so each screen reads the flag as it is set at that point.
        info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        assertFalse(projections(main).findViewById(R.id.projections_reverse_changes).isShown());

        info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        FieldProjectionsActivity projections = projections(main);
        projections.findViewById(R.id.projections_reverse_button).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains(projections.getString(R.string.dialog_msg_reverse_changes)));
        // The server's picks change while the confirm dialog is open, so the revert has a trade to
        // undo. Afterwards 1026 is picked again and 1021 has no entry.
        tradeWexleyForStanway();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(projections::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(projections).getResultCode());
        assertEquals("true", picked(TEAM, 1026));
        assertEquals(null, picked(TEAM, 1021));
    }

    @Test
    public void legend_listsEveryKeyWithItsMeaning() {
        // The legend needs no sign-in, so this test starts it directly.
        LegendActivity legend = start(LegendActivity.class, intent(LegendActivity.class));
        ViewGroup items = legend.findViewById(R.id.legend_items_container);
        // 22 legend rows. texts() keeps layout order, so each key (such as "PLD") is followed by
        // its meaning.
        assertEquals(22, items.getChildCount());
        List<String> texts = texts(items);
        assertTrue(texts.contains("Captain"));
        assertTrue(texts.contains("Locked: the team has started its game"));
        assertEquals("Games played", texts.get(texts.indexOf("PLD") + 1));
        legend.findViewById(R.id.legend_close_button).performClick();
        assertTrue(legend.isFinishing());
    }

    /** The projections screen started as the team page's filter button asks the host to. */
    private static FieldProjectionsActivity projections(MainActivity main) {
        // The click only records the request; the test fails unless the request carries team id
        // 101.
        main.findViewById(R.id.filter_button).performClick();
        Intent request = nextStarted();
        assertEquals(101, request.getIntExtra("extra_key_user_team_id", 0));
        // Built from the recorded intent so that the screen sees the same extras. Unlike start(),
        // this runs no idle after setup.
        return Robolectric.buildActivity(FieldProjectionsActivity.class, request).setup().get();
    }

    /** Hands the closed screen's result back to the team page, as the host does. */
    private static void returnTo(MainActivity main, Activity closed) {
        // Robolectric matches the closed screen's intent to the startActivityForResult call that
        // used it, so the team page receives its own request code. settle then waits for the
        // reload to finish.
        shadowOf(main).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
        settle();
    }

    private static void tradeWexleyForStanway() {
        // Builds a flat list of (playerId, position, picked) triples in stored order. Player 1026
        // is replaced by 1021 in the same position with the same picked flag, and save writes the
        // list back.
        List<Object> picks = new ArrayList<>();
        for (UserTeamPlayer player : stored(TEAM)) {
            picks.addAll(Arrays.asList(player.playerId == 1026 ? 1021 : player.playerId, player.position, player.picked));
        }
        save(TEAM, picks.toArray());
    }
}
