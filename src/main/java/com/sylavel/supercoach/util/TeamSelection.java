/*
 * Holds the user's team and budget, and stages player swaps against that team. The team, budget,
 * saved budget, size limit, transfer count and position changes are static, so every caller shares
 * them; the swap lists belong to the instance from getInstance. addPlayer, removePlayer and
 * substitutePlayer edit the team directly, checking size, duplicates, price and per-position
 * limits and moving the budget by each price. A swap lives in parallel lists (outgoing
 * fieldPlayers, incoming reservePlayers, each slot's positionPicks, and positionChanges from
 * changePosition), which getSortedTeam applies to a copy of the team for getPickedRequests.
 */
package com.sylavel.supercoach.util;

import com.sylavel.api.supercoach.model.Player;
import com.sylavel.api.supercoach.model.UserTeamPlayer;
import com.sylavel.api.supercoach.model.UserTeamsPlayersRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeamSelection {

    private static TeamSelection instance;

    /**
     * The live team list shared by every caller; null until setTeam or addPlayer sets it, and
     * again after clearTeam.
     */
    private static ArrayList<UserTeamPlayer> selectedPlayers;
    // remaining budget, checked when adding players
    private static int budget, savedBudget;
    /**
     * Upper bound for addPlayer; it stays 0 until setTeam runs, and with 0 every addPlayer call
     * reports a full team.
     */
    private static int teamSize;
    public int selectedIndex = -1, otherIndex = -1;
    ArrayList<UserTeamPlayer> pendingPlayers = new ArrayList<>();
    /**
     * Plain counter: setTransferCount sets it and each removeFieldPlayer call adds one.
     */
    private static int transferCount;
    /**
     * Static, so resetTeamState on any instance clears it for all. Each entry records one
     * changePosition call: start is a slot index into fieldPlayers and positionPicks, end is the
     * moved player's id, startLabel the position and pick that player takes, and endLabel's value
     * the pick the slot takes.
     */
    private static ArrayList<LabelRange> positionChanges = new ArrayList<>();
    /**
     * One entry per fieldPlayers slot at the same index: name is the position the incoming player
     * at that slot gets, value its pick string.
     */
    private ArrayList<LabelEntry> positionPicks = new ArrayList<>();
    /**
     * Outgoing players; getSortedTeam drops them from the team and getPlayerChangeMap lists them
     * as out.
     */
    private ArrayList<Player> fieldPlayers = new ArrayList<>();
    /**
     * Incoming players; the one at index i fills slot i of positionPicks and fieldPlayers.
     */
    private ArrayList<Player> reservePlayers = new ArrayList<>();
    /**
     * Player objects toggled in and out by id as the team is edited; lockTeams and
     * hasLockedPlayers read this list as well as, or instead of, the team.
     */
    private ArrayList<Player> pickedPlayers = new ArrayList<>();

    public static TeamSelection getInstance() {

        if (instance == null) {

            instance = new TeamSelection();

        } else {

            return instance;
        }
        return instance;
    }

    /**
     * Stores the given list itself as the team, not a copy, and rebuilds the position buckets from
     * it; the budget is left as it was.
     */
    public static void setTeam(ArrayList<UserTeamPlayer> team, int numberOfSelectedPlayers) {

        teamSize = numberOfSelectedPlayers;

        selectedPlayers = team;

        PositionBuckets.getInstance().distributePlayers(team);
    }

    public static ArrayList<UserTeamPlayer> getSelectedPlayers() {
        return selectedPlayers != null ? selectedPlayers : null;
    }

    /**
     * Checks run in order: team not full, player not already in it, price within budget, position
     * below its maximum. The first failing check's message is returned and nothing changes; only
     * when all pass is the player added and its price taken from the budget, so a price equal to
     * the remaining budget is accepted and leaves 0.
     */
    public static String addPlayer(Player player, String position) {
        if (selectedPlayers == null) {
            selectedPlayers = new ArrayList<>();
        }

        if (selectedPlayers.size() < teamSize) {
            if (isPlayerSelected(player)) {
                return "You've already picked " + player.firstName + " " + player.lastName + " in your team";
            }

            if (player.playerStats.get(0).price > budget) {
                return "You haven't got enough money to buy " + player.firstName + " " + player.lastName;
            }

            UserTeamPlayer userTeamPlayer = new UserTeamPlayer();
            userTeamPlayer.playerId = player.id;
            userTeamPlayer.player = player;
            userTeamPlayer.position = position;

            // Runs before the add, so the counts it makes leave out the new player; it also sets
            // the new entry's pick.
            if (isPositionFull(position, userTeamPlayer)) {
                return "You've selected too many players for this position";
            }
            toggleMatchPlayer(player);

            selectedPlayers.add(userTeamPlayer);

            budget = budget - player.playerStats.get(0).price;
        } else {
            return "You've already selected a full team.";
        }


        return "Successfully added player";
    }

    /**
     * Besides the check, this marks the new player true while the players on the field at its
     * position are below the minimum, and false after that. Example: with one HOK on the field, a
     * second HOK gets false; with the only HOK on the bench, a second HOK gets true.
     */
    private static boolean isPositionFull(String position, UserTeamPlayer userTeamPlayer) {
        boolean isFull;
        int count = countPosition(position);
        // count covers field and bench players alike. An unknown position code has a maximum of 0,
        // so 0 >= 0 and it is always reported full.
        isFull = count >= getMaxForPosition(position);
        if (isFull) return true;//don't bother checking
        if (countOnField(position) < getMinForPosition(position)) {
            userTeamPlayer.picked = "true";
        } else {
            userTeamPlayer.picked = "false";
        }
        return false;
    }

    private static int getMinForPosition(String position) {
        switch (position) {
            case "HOK":
                return 1;
            case "FRF":
                return 2;
            case "2RF":
                return 3;
            case "5/8":
                return 1;
            case "HFB":
                return 1;
            case "CTW":
                return 4;
            case "FLB":
                return 1;
            case "DEF":
                return 6;
            case "MID":
                return 8;
            case "RUC":
                return 2;
            case "FWD":
                return 6;
        }
        return 0;
    }

    private static int getMaxForPosition(String position) {
        switch (position) {
            case "HOK":
                return 2;
            case "FRF":
                return 4;
            case "2RF":
                return 6;
            case "5/8":
                return 2;
            case "HFB":
                return 2;
            case "CTW":
                return 7;
            case "FLB":
                return 2;
            case "DEF":
                return 8;
            case "MID":
                return 11;
            case "RUC":
                return 3;
            case "FWD":
                return 8;
        }
        return 0;
    }

    private static int countPosition(String position) {
        int count = 0;
        for (UserTeamPlayer p : selectedPlayers) {
            if (p.position.equals(position)) {
                ++count;
            }
        }
        return count;
    }

    private static int countOnField(String position) {
        int count = 0;
        for (UserTeamPlayer p : selectedPlayers) {
            if (p.position.equals(position) && p.isInField()) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Returns early on a null or empty team or list. Marks players whose team id is in the list as
     * locked, both in the team and in pickedPlayers, then rebuilds the position buckets from the
     * team.
     */
    public static void lockTeams(List<Integer> lockedTeams) {
        if (selectedPlayers == null || selectedPlayers.size() <= 0 || lockedTeams == null || lockedTeams.size() <= 0) {
            return;
        }

        for (UserTeamPlayer userTeamPlayer : selectedPlayers) {
            if (lockedTeams.contains(userTeamPlayer.player.teamId)) {
                userTeamPlayer.player.locked = true;
            }
        }
        for (Player player : getInstance().pickedPlayers) {
            if (lockedTeams.contains(player.teamId)) {
                player.locked = true;
            }
        }
        PositionBuckets.getInstance().distributePlayers(selectedPlayers);

    }

    /**
     * Finds the first team entry with the player's id, takes it out of the team and pickedPlayers,
     * and refunds the passed player's price.
     */
    public static void removePlayer(Player player) {

        for (UserTeamPlayer userTeamPlayer : selectedPlayers) {
            if (userTeamPlayer.player.id == player.id) {
                toggleMatchPlayer(userTeamPlayer.player);
                selectedPlayers.remove(userTeamPlayer);
                budget = budget + player.playerStats.get(0).price;
                // Stopping right after the remove keeps the for-each loop from stepping over the
                // changed list, which would throw ConcurrentModificationException.
                break;
            }
        }

    }

    /**
     * Like removePlayer, but when the outgoing entry was on the field it first promotes one bench
     * player at oldPosition, so the field keeps a player there.
     */
    public static void substitutePlayer(UserTeamPlayer player, String oldPosition) {

        for (UserTeamPlayer userTeamPlayer : selectedPlayers) {
            if (userTeamPlayer.player.id == player.player.id) {
                if (userTeamPlayer.isInField()) {
                    activatePosition(oldPosition);
                }
                toggleMatchPlayer(userTeamPlayer.player);
                selectedPlayers.remove(userTeamPlayer);

                budget = budget + player.player.playerStats.get(0).price;
                break;
            }
        }

    }

    /**
     * Adds the player when no entry with its id is in pickedPlayers, otherwise removes that entry;
     * returning right after the remove ends the loop before the changed list is iterated again.
     */
    public static void toggleMatchPlayer(Player player) {
        TeamSelection m_ts = getInstance();
        for (Player mPlayer : m_ts.pickedPlayers) {
            if (player.id == mPlayer.id) {
                m_ts.pickedPlayers.remove(mPlayer);
                return;
            }
        }
        m_ts.pickedPlayers.add(player);
    }

    public static boolean hasLockedPlayers() {
        for (Player player : getInstance().pickedPlayers) {
            if (player.locked) {
                return true;
            }
        }
        return false;
    }

    public void clearPickedPlayers() {
        pickedPlayers = new ArrayList<>();
    }

    public static void clearTeam() {

        selectedPlayers = null;
    }

    public static void saveBudget() {
        getInstance().backupBudget();
    }

    public static void revertBudget() {
        getInstance().restoreBudget();
    }

    /**
     * Promotes the first team entry at that position whose pick is false and that is not locked;
     * if none qualifies nothing changes. Example: two bench FRF players, the first locked, so the
     * second becomes true.
     */
    private static void activatePosition(String oldPosition) {
        for (UserTeamPlayer p : selectedPlayers) {
            if (p.position.equals(oldPosition) && p.picked.equals("false") && !p.player.locked) {
                p.picked = "true";
                break;
            }
        }
    }

    public List<UserTeamsPlayersRequest> getTeamRequests() {
        return toTeamRequests(false);
    }

    public List<UserTeamsPlayersRequest> toTeamRequests(boolean skipEmergency) {
        List<UserTeamsPlayersRequest> requestsList = new ArrayList<>();

        for (UserTeamPlayer selectedPlayer : selectedPlayers) {

            // emergency players are sent as "false" when skipEmergency is set
            requestsList.add(new
                    UserTeamsPlayersRequest(selectedPlayer.playerId, // player ID number
                    selectedPlayer.position,// field position (FLB, HOK, etc)
                    skipEmergency && selectedPlayer.isEmergency() ? "false" : selectedPlayer.picked));// describes whether a player is picked from main position, bench or emergency (true false emerg or capt/vice
        }
        return requestsList;
    }

    /**
     * Built from getSortedTeam, so outgoing players are left out, incoming ones added and recorded
     * position changes applied.
     */
    public List<UserTeamsPlayersRequest> getPickedRequests() {
        List<UserTeamPlayer> sortedTeam = getSortedTeam();
        List<UserTeamsPlayersRequest> pickedList = new ArrayList<>();

        for (UserTeamPlayer player : sortedTeam) {

            // request is the model class that represents a picked player to send to the API.

            pickedList.add(new
                    UserTeamsPlayersRequest(player.playerId, player.position, player.picked));
        }
        return pickedList;
    }

    public static boolean isPlayerSelected(Player player) {

        if (selectedPlayers == null || selectedPlayers.size() <= 0) {
            return false;
        }

        for (UserTeamPlayer t : selectedPlayers) {
            if (t.player.id == player.id) {
                return true;
            }
        }
        return false;
    }

    public boolean isPlayerReserve(Player player) {

        for (UserTeamPlayer t : selectedPlayers) {
            if (t.player.id == player.id) {
                return t.isReserve();
            }
        }

        return false;
    }

    public boolean isPlayerCaptain(Player player) {

        for (UserTeamPlayer t : selectedPlayers) {
            if (t.player.id == player.id) {
                return t.isCaptain();
            }
        }
        return false;
    }

    public boolean isPlayerViceCaptain(Player player) {

        for (UserTeamPlayer t : selectedPlayers) {
            if (t.player.id == player.id) {
                return t.isViceCaptain();
            }
        }
        return false;
    }

    public boolean isPlayerEmergency(Player player) {

        for (UserTeamPlayer t : selectedPlayers) {
            if (t.player.id == player.id) {
                return t.isEmergency();
            }
        }
        return false;
    }

    public UserTeamPlayer getUserTeamPlayer(Player p) {

        if (selectedPlayers != null && selectedPlayers.size() > 0) {
            for (UserTeamPlayer t : selectedPlayers) {
                if (t.player.id == p.id) {

                    return t;
                }
            }
        }
        return null;
    }


    /**
     * Exchanges the pick strings of the entries with these two player ids; both ids must be in the
     * team.
     */
    public void swapPicked(int firstId, int secondId) {
        UserTeamPlayer first = null, second = null;
        for (UserTeamPlayer selectedPlayer : selectedPlayers) {
            if (selectedPlayer.player.id == firstId) {
                first = selectedPlayer;
            }
        }
        for (UserTeamPlayer selectedPlayer : selectedPlayers) {
            if (selectedPlayer.player.id == secondId) {
                second = selectedPlayer;
            }
        }
        String temp = first.picked;
        first.picked = second.picked;
        second.picked = temp;
    }

    /**
     * The chosen entry gets capt and the old captain takes the chosen entry's previous pick, so
     * the two swap; setViceCaptain does the same with vice. Example: making a true player captain
     * turns the old captain into true, while choosing the current captain leaves it as capt.
     */
    public void setCaptain(int id) {
        UserTeamPlayer newCaptain = null, oldCaptain = null;
        for (UserTeamPlayer selectedPlayer : selectedPlayers) {
            if (selectedPlayer.player.id == id) {
                newCaptain = selectedPlayer;
            }
        }
        for (UserTeamPlayer selectedPlayer : selectedPlayers) {
            if (selectedPlayer.isCaptain()) {
                oldCaptain = selectedPlayer;
            }
        }
        if (oldCaptain != null) {
            oldCaptain.picked = newCaptain.picked;
        }
        newCaptain.picked = "capt";
    }

    public void setViceCaptain(int id) {

        UserTeamPlayer newViceCaptain = null, oldViceCaptain = null;
        for (UserTeamPlayer selectedPlayer : selectedPlayers) {
            if (selectedPlayer.player.id == id) {
                newViceCaptain = selectedPlayer;
            }
        }
        for (UserTeamPlayer selectedPlayer : selectedPlayers) {
            if (selectedPlayer.isViceCaptain()) {
                oldViceCaptain = selectedPlayer;
            }
        }
        if (oldViceCaptain != null) {
            oldViceCaptain.picked = newViceCaptain.picked;
        }

        newViceCaptain.picked = "vice";
    }

    public int getTeamSize() {
        return selectedPlayers != null ? selectedPlayers.size() : 0;

    }

    public void setBudget(int budget) {
        this.budget = budget;
    }

    public int getBudget() {
        return budget;
    }

    public void backupBudget() {
        TeamSelection.savedBudget = budget;
    }

    public void restoreBudget() {
        budget = TeamSelection.savedBudget;
    }

    public String getPositionOf(Player player) {
        for (UserTeamPlayer t : selectedPlayers) {
            if (t.player.id == player.id) {
                return t.position;
            }
        }
        return "";
    }

    public String getPickedOf(Player player) {
        if (player == null || selectedPlayers == null) {
            return "";
        }
        for (UserTeamPlayer t : selectedPlayers) {
            if (t.player.id == player.id) {
                return t.picked;
            }
        }
        return "";
    }

    // applies the pending removals, position changes and additions to the selected team
    public ArrayList<UserTeamPlayer> getSortedTeam() {
        // Works on a copy of selectedPlayers, so outgoing players are removed from, and incoming
        // ones appended to, the returned list only.
        ArrayList<UserTeamPlayer> team = new ArrayList<>(selectedPlayers);
        // Matches are gathered first and removed after the loop so the list isn't changed while it
        // is being iterated.
        ArrayList<UserTeamPlayer> toRemove = new ArrayList<>();
        for (Player p : fieldPlayers) {
            for (UserTeamPlayer tp : team) {
                if (p.id == tp.player.id) {
                    toRemove.add(tp);
                }
            }
        }
        for (UserTeamPlayer r : toRemove) {
            team.remove(r);
        }
        // The copy holds the same entry objects, so these position and pick edits also reach
        // selectedPlayers, and each slot's new pick is written back into positionPicks. The moved
        // player takes startLabel's position and pick; slot start takes endLabel's pick.
        for (LabelRange change : positionChanges) {
            for (UserTeamPlayer t : team) {
                if (t.player.id == change.end) {
                    t.position = change.startLabel.name;
                    t.picked = change.startLabel.value;
                    positionPicks.get(change.start).value = change.endLabel.value;
                }
            }
        }
        // Incoming player i takes slot i's position and pick, so positionPicks must be at least as
        // long as reservePlayers.
        for (int i = 0; i < reservePlayers.size(); i++) {
            Player p = reservePlayers.get(i);
            UserTeamPlayer t = new UserTeamPlayer();
            t.playerId = p.id;
            t.player = p;
            t.position = positionPicks.get(i).name;
            t.picked = positionPicks.get(i).value;
            team.add(t);
        }
        return team;
    }

    /**
     * capt, vice and true count as special; false, emerg and any other string do not.
     */
    private boolean isSpecialPick(String pick) {
        switch (pick) {
            case "capt":
            case "vice":
            case "true":
                return true;
        }
        return false;
    }

    /**
     * Only the player's names are lowercased, so the search text must be lowercase to match.
     */
    public ArrayList<Player> getPlayersByName(String name) {
        ArrayList<Player> matchedPlayers = new ArrayList<>();

        for (UserTeamPlayer t : selectedPlayers) {
            if ((t.player.firstName.toLowerCase() + " " +
                    t.player.lastName.toLowerCase()).contains(name)) {
                matchedPlayers.add(t.player);
            }
        }
        return matchedPlayers;
    }

    public Object getPlayerName(int i) {
        for (UserTeamPlayer t : selectedPlayers) {
            if (t.player.id == i) {
                return t.player.getFormattedName();
            }
        }
        return "";
    }

    /**
     * Called from addFieldPlayer after the player is appended. If an earlier changePosition moved
     * this player, that change is undone here; otherwise the new slot simply gets the given
     * position and the player's current pick.
     */
    public void moveToPosition(Player player, String position) {
        String pick = null;
        for (int i = 0; i < positionChanges.size(); i++) {
            LabelRange change = positionChanges.get(i);
            if (player.id == change.end) {
                // The new last player moves into slot change.start, which still carries the moved
                // player's position, and that slot's previous player goes to the end, where the
                // entry appended below restores its old position startLabel.name.
                Player moved = fieldPlayers.remove(fieldPlayers.size() - 1);
                fieldPlayers.add(change.start, moved);
                moved = fieldPlayers.remove(change.start + 1);
                fieldPlayers.add(moved);

                position = change.startLabel.name;
                // If both picks are special or both are not, the endLabel pick goes with the
                // restored position; otherwise the startLabel pick does.
                if (isSpecialPick(change.endLabel.value) == isSpecialPick(change.startLabel.value)) {
                    pick = change.endLabel.value;
                } else {
                    pick = change.startLabel.value;
                }
                positionChanges.remove(i);
                // Earlier changes that pointed at the same slot now follow its previous player to
                // the last index.
                for (int j = 0; j < i; j++) {
                    LabelRange earlierChange = positionChanges.get(j);
                    if (change.start == earlierChange.start) {
                        earlierChange.start = fieldPlayers.size() - 1;
                    }
                }
                break;

            }
        }
        positionPicks.add(new LabelEntry(position, pick == null ? getPickedOf(player) : pick));
    }

    public ArrayList<String> getPositionNames() {
        ArrayList<String> list = new ArrayList<>();
        for (LabelEntry e : positionPicks) {
            list.add(e.name);
        }
        return list;
    }

    /**
     * Clears the swap lists only; budget, transferCount, pickedPlayers and the team keep their
     * values.
     */
    public void resetTeamState() {
        positionPicks = new ArrayList<>();
        reservePlayers = new ArrayList<>();
        fieldPlayers = new ArrayList<>();
        pendingPlayers = new ArrayList<>();
        positionChanges = new ArrayList<>();

    }

    /**
     * Only for players with exactly two positions: true when some slot in positionPicks is at one
     * of those two positions other than the one the player holds in the team.
     */
    public boolean hasConflictingPosition(Player player) {
        if (player.positions.size() == 2) {
            for (LabelEntry e : positionPicks) {
                if (e.name.equals(player.positions.get(0).position) && !getPositionOf(player).equals
                        (player.positions.get(0).position) ||
                        e.name.equals(player.positions.get(1).position) && !getPositionOf(player).equals
                                (player.positions.get(1).position)
                        ) {

                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For a player with two positions who holds one of them: newPos is the held one and oldPos the
     * other. The first slot at oldPos is switched to newPos for its incoming player, and a change
     * is recorded so getSortedTeam moves this player to oldPos.
     */
    public void changePosition(Player player) {
        String oldPos = "", newPos = "";
        if (player.positions.size() == 2) {
            if (player.positions.get(0).position.equals(getPositionOf(player))) {
                newPos = player.positions.get(0).position;
                oldPos = player.positions.get(1).position;
            } else {
                newPos = player.positions.get(1).position;
                oldPos = player.positions.get(0).position;
            }
        }
        // If no slot is at oldPos the loop ends on the last index, and with no slots at all i
        // stays -1.
        int i = -1;
        for (LabelEntry e : positionPicks) {
            i++;
            if (e.name.equals(oldPos)) {
                break;
            }
        }
        // Starts from the pick of the outgoing player at slot i; a newer recorded change for the
        // same slot overrides it below.
        String currentPick = getUserTeamPlayer(fieldPlayers.get(i)).picked;
        String newPick = getUserTeamPlayer(player).picked;
        positionPicks.remove(i);
        positionPicks.add(i, new LabelEntry(newPos, getPickedOf(player)));

        for (int j = positionChanges.size() - 1; j >= 0; j--) {
            LabelRange change = positionChanges.get(j);
            if (change.start == i) {
                currentPick = change.endLabel.value;
                break;
            }
        }
        // When both picks are of the same kind and the player's pick is capt, vice or emerg, the
        // two swap so the tag stays with this player. Example: player capt, slot true: the player
        // keeps capt at oldPos and the slot gets true. Player true, slot false: no swap, so the
        // player takes false and the slot true.
        if (isSpecialPick(newPick) == isSpecialPick(currentPick)) {
            switch (newPick) {
                case "capt":
                case "vice":
                case "emerg":
                    String temp = newPick;
                    newPick = currentPick;
                    currentPick = temp;
            }
        }
        positionChanges.add(new LabelRange(i, player.id, new LabelEntry(oldPos, currentPick), new LabelEntry(newPos, newPick)));

    }

    /**
     * Keeps change start indexes in step when a slot moves from fromIndex to toIndex and the
     * others close up. Example: moving 1 to 3 turns starts 1, 2, 3 into 3, 1, 2; moving 3 to 1
     * turns them into 2, 3, 1.
     */
    private void updatePositionIndexes(int fromIndex, int toIndex) {
        if (fromIndex == toIndex) {
            return;
        }
        for (LabelRange change : positionChanges) {
            if (change.start == fromIndex) {
                change.start = toIndex;
            } else if (fromIndex < toIndex) {
                if (change.start > fromIndex && change.start <= toIndex) {
                    --change.start;
                }
            } else if (fromIndex > toIndex) {
                if (change.start < fromIndex && change.start >= toIndex) {
                    ++change.start;
                }
            }
        }

    }

    public ArrayList<Player> getFieldPlayers() {
        return fieldPlayers;
    }

    public ArrayList<Player> getReservePlayers() {
        return reservePlayers;
    }

    public void addReserve(Player player) {
        budget = budget - player.playerStats.get(0).price;
        reservePlayers.add(player);
    }

    /**
     * Refunds the price and moves the freed slot, with its position entry, to the end, so the
     * reserves after it still line up with their slots. The player must be in reservePlayers.
     */
    public void removeReserve(Player player) {
        budget = budget + player.playerStats.get(0).price;
        int oldIndex = reservePlayers.indexOf(player);
        reservePlayers.remove(player);
        LabelEntry picks = positionPicks.get(oldIndex);
        positionPicks.remove(oldIndex);
        positionPicks.add(picks);

        Player temp = fieldPlayers.remove(oldIndex);
        fieldPlayers.add(temp);
        updatePositionIndexes(oldIndex, fieldPlayers.size() - 1);

    }

    /**
     * An outgoing player's price goes back into the budget before its slot is set up.
     */
    public void addFieldPlayer(Player player, String position) {
        budget = budget + player.playerStats.get(0).price;
        fieldPlayers.add(player);
        moveToPosition(player, position);

    }

    /**
     * Undoes addFieldPlayer: drops the slot and its position entry, removes changes made on that
     * slot, closes up later start indexes and takes the price back off the budget.
     */
    public void removeFieldPlayer(Player player) {
        int i = fieldPlayers.indexOf(player);
        fieldPlayers.remove(player);
        positionPicks.remove(i);
        // More entries than slots means an extra entry is left for this slot; the newest change at
        // the slot names it through endLabel, and the first entry with that name and value is
        // removed.
        if (positionPicks.size() > fieldPlayers.size()) {
            LabelEntry specialLabel = null;
            for (int j = positionChanges.size() - 1; j >= 0; j--) {
                if (positionChanges.get(j).start == i) {
                    specialLabel = positionChanges.get(j).endLabel;
                    break;
                }
            }
            if (specialLabel != null) {
                int index = indexOfPick(specialLabel);
                if (index != -1) {
                    positionPicks.remove(index);
                }
            }
        }
        ArrayList<LabelRange> toRemove = new ArrayList<>();
        for (LabelRange change : positionChanges) {
            if (change.start == i) {
                toRemove.add(change);
            }
        }

        for (LabelRange change : toRemove) {
            positionChanges.remove(change);
        }
        // Moving index i to the end shifts every change above i down by one: with i at 1, starts 2
        // and 3 become 1 and 2.
        updatePositionIndexes(i, fieldPlayers.size());
        budget = budget - player.playerStats.get(0).price;
        transferCount++;

    }

    private int indexOfPick(LabelEntry specialLabel) {
        for (LabelEntry entry : positionPicks) {
            if (entry.name.equals(specialLabel.name) && entry.value.equals(specialLabel.value)) {
                return positionPicks.indexOf(entry);
            }
        }
        return -1;
    }

    /**
     * Ignores an index past the end; unlike removeReserve, the slots and position entries stay
     * where they are.
     */
    public void removeReserveAt(int i) {
        if (i < reservePlayers.size()) {
            budget = budget + reservePlayers.get(i).playerStats.get(0).price;
            reservePlayers.remove(i);

        }

    }

    public static void setTransferCount(int i) {
        transferCount = i;
    }

    public static int getTransferCount() {
        return transferCount;
    }

    /**
     * Moves slot playerIndex, with its position entry, to the last index that has an incoming
     * player, shifting the slots between down one. Example: with three reserves, slot 0 moves to
     * index 2. Needs at least one reserve.
     */
    public void moveToBench(int playerIndex) {
        int insertIndex = reservePlayers.size();
        LabelEntry label = positionPicks.get(playerIndex);
        positionPicks.remove(playerIndex);
        Player p = fieldPlayers.get(playerIndex);
        fieldPlayers.remove(playerIndex);
        positionPicks.add(insertIndex - 1, label);
        fieldPlayers.add(insertIndex - 1, p);
        updatePositionIndexes(playerIndex, insertIndex - 1);
    }

    public boolean isInChanges(Player p) {
        for (LabelRange change : positionChanges) {
            if (change.end == p.id) {
                return true;
            }
        }
        return false;
    }

    public boolean isOnField(Player p) {

        for (Player fieldPlayer : fieldPlayers) {
            if (fieldPlayer.id == p.id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pairs outgoing and incoming players by slot under 1-based keys such as playername 1 (out)
     * and playername 1 (in); slots past the end of either list are skipped.
     */
    public Map<String, Object> getPlayerChangeMap() {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < positionPicks.size(); i++) {
            if (i < reservePlayers.size() && i < fieldPlayers.size()) {
                map.put("playername " + (i + 1) + " (out)", fieldPlayers.get(i).getFormattedName());
                map.put("playername " + (i + 1) + " (in)", reservePlayers.get(i).getFormattedName());
            }
        }
        return map;
    }

}
