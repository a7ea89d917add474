/*
 * Tests the TeamSelection and PositionBuckets shared instances directly, with no screens. Before
 * each test, setUp loads settings with two positions, HOK and FRF, into PositionBuckets and clears
 * the picked players, so no state carries over from the previous test. Each test then sets its own
 * team and size through TeamSelection.setTeam. The helpers fill only an id, a name, positions with
 * their sort order, and one stats entry holding a price.
 */
package com.sylavel.supercoach.util;

import android.app.Application;

import com.sylavel.api.supercoach.model.Player;
import com.sylavel.api.supercoach.model.PlayerPosition;
import com.sylavel.api.supercoach.model.PlayerPositionSetting;
import com.sylavel.api.supercoach.model.PlayerStats;
import com.sylavel.api.supercoach.model.Settings;
import com.sylavel.api.supercoach.model.SettingsGame;
import com.sylavel.api.supercoach.model.UserTeamPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The team builder's rules for adding players (team size, duplicates, budget, position limits)
 * and the substitutes PositionBuckets offers for a team slot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TeamSelectionTest {

    /**
     * The message addPlayer returns on success; every other result in these tests is the reason it
     * refused.
     */
    private static final String ADDED = "Successfully added player";

    @Before
    public void setUp() {
        Settings settings = new Settings();
        settings.game = new SettingsGame();
        // Only id and sort are set on each position setting, with HOK sorting before FRF.
        settings.game.positions = new ArrayList<>(Arrays.asList(setting("HOK", 1), setting("FRF", 2)));
        PositionBuckets.getInstance().loadSettings(settings);
        TeamSelection.getInstance().clearPickedPlayers();
    }

    @Test
    public void addPlayer_checksTeamSizeDuplicatesAndBudget() {
        // The team has 3 slots and a 500000 budget, and the hooker's 200000 leaves 300000.
        TeamSelection.setTeam(new ArrayList<UserTeamPlayer>(), 3);
        TeamSelection team = TeamSelection.getInstance();
        team.setBudget(500000);
        Player hooker = player(1, 200000, "HOK", 1);

        assertEquals(ADDED, TeamSelection.addPlayer(hooker, "HOK"));
        assertEquals(300000, team.getBudget());
        assertEquals("You've already picked Player 1 in your team", TeamSelection.addPlayer(hooker, "HOK"));
        // 300001 is one over the 300000 left, so this player is refused.
        assertEquals("You haven't got enough money to buy Player 2",
                TeamSelection.addPlayer(player(2, 300001, "FRF", 2), "FRF"));
        // A price equal to the budget is accepted.
        assertEquals(ADDED, TeamSelection.addPlayer(player(3, 300000, "FRF", 2), "FRF"));
        assertEquals(0, team.getBudget());
        // A free player fills the third slot, so the next player is refused because the team is
        // full.
        assertEquals(ADDED, TeamSelection.addPlayer(player(4, 0, "FRF", 2), "FRF"));
        assertEquals("You've already selected a full team.", TeamSelection.addPlayer(player(5, 0, "FRF", 2), "FRF"));

        // Removing the hooker refunds his 200000 and frees a slot, leaving 2 of the 3.
        TeamSelection.removePlayer(hooker);
        assertEquals(200000, team.getBudget());
        assertEquals(2, team.getTeamSize());
    }

    @Test
    public void addPlayer_picksUpToThePositionMinimumAndRefusesPastTheMaximum() {
        // With 17 slots and a large budget, only the position rules can refuse an add.
        TeamSelection.setTeam(new ArrayList<UserTeamPlayer>(), 17);
        TeamSelection.getInstance().setBudget(1000000);

        assertEquals(ADDED, TeamSelection.addPlayer(player(1, 1000, "HOK", 1), "HOK"));
        assertEquals(ADDED, TeamSelection.addPlayer(player(2, 1000, "HOK", 1), "HOK"));
        // A third hooker is refused, so HOK takes two here; XYZ is not in the settings and is
        // refused with the same message.
        assertEquals("You've selected too many players for this position",
                TeamSelection.addPlayer(player(3, 1000, "HOK", 1), "HOK"));
        assertEquals("You've selected too many players for this position",
                TeamSelection.addPlayer(player(4, 1000, "XYZ", 1), "XYZ"));

        // The first hooker fills the minimum of one and is picked; the second goes to the bench.
        List<UserTeamPlayer> selected = TeamSelection.getSelectedPlayers();
        assertEquals(2, selected.size());
        assertEquals("true", selected.get(0).picked);
        assertEquals("false", selected.get(1).picked);
        // Two players at 1000 each take 2000 off the 1000000 budget; refused adds cost nothing.
        assertEquals(998000, TeamSelection.getInstance().getBudget());
    }

    @Test
    public void addPlayer_putsTheOneReplacingARemovedStarterOnTheField() {
        TeamSelection.setTeam(new ArrayList<UserTeamPlayer>(), 17);
        TeamSelection.getInstance().setBudget(1000000);
        Player starter = player(1, 1000, "HOK", 1);
        TeamSelection.addPlayer(starter, "HOK");
        TeamSelection.addPlayer(player(2, 1000, "HOK", 1), "HOK");

        // After the picked starter is removed, the test expects the newly added hooker at index 1
        // to be picked rather than benched.
        TeamSelection.removePlayer(starter);
        assertEquals(ADDED, TeamSelection.addPlayer(player(3, 1000, "HOK", 1), "HOK"));
        assertEquals("true", TeamSelection.getSelectedPlayers().get(1).picked);
    }

    @Test
    public void substitutes_areTheOtherSideOfTheSlotAndDualPositionPlayers_dearestFirst() {
        // The starter is a picked hooker who can also play FRF.
        UserTeamPlayer starter = teamPlayer(player(1, 300000, "HOK", 1), "HOK", "true");
        starter.player.positions.add(position("FRF", 2));
        UserTeamPlayer bench = teamPlayer(player(2, 200000, "HOK", 1), "HOK", "false");
        // Locked players are left out of the substitutes, so this 400000 hooker never appears.
        UserTeamPlayer lockedBench = teamPlayer(player(3, 400000, "HOK", 1), "HOK", "false");
        lockedBench.player.locked = true;
        UserTeamPlayer dualBench = teamPlayer(player(4, 500000, "FRF", 2), "FRF", "emerg");
        dualBench.player.positions.add(position("HOK", 1));
        UserTeamPlayer prop = teamPlayer(player(5, 100000, "FRF", 2), "FRF", "true");
        TeamSelection.setTeam(new ArrayList<>(Arrays.asList(starter, bench, lockedBench, dualBench, prop)), 5);

        // For the picked hooker, the result is the unlocked players off the field who can play
        // HOK, dearest first: the 500000 dual-position emergency, then the 200000 bench hooker.
        // For the bench hooker, only the picked HOK starter qualifies, since the other picked
        // player, the prop, plays FRF only.
        assertEquals(Arrays.asList(dualBench, bench), PositionBuckets.getInstance().getSubstitutes(starter));
        assertEquals(Arrays.asList(starter), PositionBuckets.getInstance().getSubstitutes(bench));
    }

    /** Dropping a pending trade-out, as leaving the trade screen does, uses no trade. */
    @Test
    public void resetTeamState_keepsTheTradesLeft() {
        TeamSelection.setTransferCount(3);
        // resetTeamState has to drop this pending player without changing the transfer count set
        // above.
        TeamSelection.getInstance().addFieldPlayer(player(1, 1000, "HOK", 1), "HOK");
        TeamSelection.getInstance().resetTeamState();
        assertEquals(3, TeamSelection.getTransferCount());
    }

    private static PlayerPositionSetting setting(String id, int sort) {
        PlayerPositionSetting setting = new PlayerPositionSetting();
        setting.id = id;
        setting.sort = sort;
        return setting;
    }

    private static PlayerPosition position(String code, int sort) {
        PlayerPosition position = new PlayerPosition();
        position.position = code;
        position.sort = sort;
        return position;
    }

    private static Player player(int id, int price, String position, int sort) {
        Player player = new Player();
        player.id = id;
        player.firstName = "Player";
        // The last name is the id, so player 2 is called Player 2, as the refusal messages show.
        player.lastName = String.valueOf(id);
        player.positions = new ArrayList<>(Arrays.asList(position(position, sort)));
        PlayerStats stats = new PlayerStats();
        stats.price = price;
        // This single stats entry holds the price that addPlayer charges against the budget and
        // removePlayer refunds.
        player.playerStats = new ArrayList<>(Arrays.asList(stats));
        return player;
    }

    private static UserTeamPlayer teamPlayer(Player player, String position, String picked) {
        UserTeamPlayer teamPlayer = new UserTeamPlayer();
        teamPlayer.playerId = player.id;
        teamPlayer.player = player;
        teamPlayer.position = position;
        // picked holds strings such as true, false or emerg, as the tests use it.
        teamPlayer.picked = picked;
        return teamPlayer;
    }
}
