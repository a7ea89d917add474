/*
 * Process-wide player data held in static fields: the full list, the currently displayed list, the
 * trade list, the watched list, and one cached list per position. getActivePlayers returns
 * displayedPlayers when it is set and allPlayers otherwise. filterByPosition builds every position
 * list from that result. Each position getter caches its unsearched list and rebuilds it when
 * search is on or the search flag has changed. After the displayed list changes, callers must
 * clear the caches (clearFilters or clearPositionCaches) so the getters see it. Edits such as
 * locking or trade-in flags change Player objects in place, so every list holding those objects
 * sees them.
 */
package com.sylavel.supercoach.util;

import com.sylavel.api.supercoach.model.Player;
import com.sylavel.api.supercoach.model.PlayerPosition;

import java.util.ArrayList;
import java.util.List;

public class PlayerStore {

    /**
     * Instance methods also read and write only the static lists, so all state is shared
     * regardless of the instance.
     */
    private static PlayerStore instance = null;
    private static ArrayList<Player> allPlayers;
    /**
     * Public and static, so other code can replace it directly without going through
     * setDisplayedPlayers.
     */
    public static ArrayList<Player> displayedPlayers;
    private static ArrayList<Player> tradePlayers;
    private static ArrayList<Player> watchedPlayers;
    /**
     * Replaced with a fresh list on every filterByPosition call, so lists returned earlier are not
     * changed by later filtering.
     */
    private static ArrayList<Player> positionResults;

    private static ArrayList<Player> defenders = null;
    private static ArrayList<Player> midfielders = null;
    private static ArrayList<Player> rucks = null;
    private static ArrayList<Player> forwards = null;
    private static ArrayList<Player> hookers = null;
    private static ArrayList<Player> frontRowers = null;
    private static ArrayList<Player> secondRowers = null;
    private static ArrayList<Player> centresWingers = null;
    private static ArrayList<Player> halfBacks = null;
    private static ArrayList<Player> fiveEighths = null;
    private static ArrayList<Player> fullbacks = null;

    private PlayerFilter filter = null;
    /**
     * One flag is shared by every position getter. A call to one getter can therefore force the
     * next call to a different getter to rebuild its cache.
     */
    private static boolean lastFilterEnabled;

    public static PlayerStore getInstance() {
        if (instance == null) {
            instance = new PlayerStore();
        }
        return instance;
    }

    public static void setWatchedPlayers(ArrayList<Player> watchedPlayers){
        PlayerStore.watchedPlayers = watchedPlayers;
    }

    public static ArrayList<Player> getWatchedPlayers(){
        return watchedPlayers;
    }

    public void setAllPlayers(ArrayList<Player> players) {
        PlayerStore.allPlayers = players;
    }

    public ArrayList<Player> getAllPlayers() {
        return allPlayers;
    }

    /**
     * Returns 0 when no list has been set.
     */
    public int getAllPlayersCount() {
        if (PlayerStore.allPlayers != null) {
            return PlayerStore.allPlayers.size();
        } else {
            return 0;
        }
    }

    public void setDisplayedPlayers(ArrayList<Player> players) {
        PlayerStore.displayedPlayers = players;
    }

    /**
     * When displayedPlayers is set and does not compare equal to allPlayers, its matching players
     * are locked first. allPlayers is then always processed. After clearFilters both fields hold
     * the same list, so only the second loop runs. A null allPlayers locks nothing.
     */
    public void lockPlayersByTeam(List<Integer> teamIds) {
        if (PlayerStore.allPlayers != null) {
            if (displayedPlayers != null) {
                if (!allPlayers.equals(displayedPlayers)) {
                    for (Player p : displayedPlayers) {
                        if (teamIds.contains(p.teamId)) {
                            p.locked = true;
                        }
                    }
                }
            }

            for (Player p : PlayerStore.allPlayers) {
                if (teamIds.contains(p.teamId)) {
                    p.locked = true;
                }
            }
        }
    }

    public static void setTradeIn(int playerId, boolean tradeIn) {
        List<Integer> playerIds = new ArrayList<>();
        playerIds.add(playerId);
        setTradeInForIds(playerIds, tradeIn);
    }

    /**
     * resolved counts the ids still unmatched. The break at zero exits only the inner loop over
     * ids, so the outer loop still walks the rest of allPlayers. Example: ids [5, 9] leave
     * resolved at 0 after both match, and the remaining players are still scanned.
     */
    public static void setTradeInForIds(List<Integer> playerIds, boolean tradeIn) {
        int resolved = playerIds.size();
        //presuming allPlayers is never null, otherwise we have a problem
        for (Player p : allPlayers) {
            for (int pi : playerIds) {
                if (p.id == pi) {
                    p.setIsTradeIn(tradeIn);
                    resolved--;
                    if (resolved == 0) break;
                }
            }
        }
    }


    /**
     * Matches by id and only sets the watched flag to true. Players no longer in watchedPlayers
     * keep any flag set earlier. The allPlayers parameter shadows the static field.
     */
    public static void markWatched(ArrayList<Player> allPlayers, ArrayList<Player> watchedPlayers){
        int totalPlayers = watchedPlayers.size();
        for(int i = 0; i < totalPlayers; i++){
            for(int j = 0; j < allPlayers.size(); j++){
                if(watchedPlayers.get(i).id == allPlayers.get(j).id) {
                    allPlayers.get(j).setIsWatched(true);
                }
            }
        }
    }

    public ArrayList<Player> getTradePlayers() {
        return tradePlayers;
    }

    public void setTradePlayers(ArrayList<Player> players) {
        PlayerStore.tradePlayers = players;
    }

    public void addTradePlayer(Player player) {
        // tradePlayers must already have been set to a non-null list through setTradePlayers.
        PlayerStore.tradePlayers.add(player);
    }

    public void removeTradePlayer(Player player) {
        // Removes only the first entry whose id matches; if no id matches, the list is unchanged.
        for (int i = 0; i < PlayerStore.tradePlayers.size(); i++) {
            if (PlayerStore.tradePlayers.get(i).id == player.id) {
                PlayerStore.tradePlayers.remove(i);
                break;
            }
        }
    }

    /**
     * The displayed list wins whenever it is non-null, even if it is empty.
     */
    public static ArrayList<Player> getActivePlayers() {
        if (PlayerStore.displayedPlayers != null) {
            return PlayerStore.displayedPlayers;
        } else {
            return allPlayers;
        }
    }

    public void clearFilters() {
        // Points displayedPlayers at the same list object as allPlayers, so getActivePlayers and
        // filterByPosition then work on the full list.
        PlayerStore.displayedPlayers = allPlayers;
        defenders = null;
        midfielders = null;
        rucks = null;
        forwards = null;
        hookers = null;
        frontRowers = null;
        secondRowers = null;
        centresWingers = null;
        halfBacks = null;
        fiveEighths = null;
        fullbacks = null;
    }

    /**
     * With non-empty search text, a fresh filtered list is returned and the cache is not touched.
     * Otherwise the cache is rebuilt when it is null, when search is enabled with empty text, or
     * when the shared search flag differs. Example: a cached list is returned unchanged for
     * (false, "") only if the previous rebuild also had search off.
     */
    public static ArrayList<Player> getDefenders(boolean searchEnabled, String searchString) {
        if (searchEnabled && !searchString.isEmpty()) {
            return filterByPosition(searchEnabled, searchString, "DEF");
        }
        if (defenders == null || searchEnabled || lastFilterEnabled != searchEnabled) {
            defenders = filterByPosition(searchEnabled, searchString, "DEF");
            lastFilterEnabled = searchEnabled;
        }
        return defenders;
    }

    /**
     * Same caching rules as getDefenders, for the "MID" position code.
     */
    public static ArrayList<Player> getMidfielders(boolean searchEnabled, String searchString) {
        if (searchEnabled && !searchString.isEmpty()) {
            return filterByPosition(searchEnabled, searchString, "MID");
        }
        if (midfielders == null || searchEnabled || lastFilterEnabled != searchEnabled) {
            midfielders = filterByPosition(searchEnabled, searchString, "MID");
            lastFilterEnabled = searchEnabled;
        }
        return midfielders;
    }

    public static ArrayList<Player> getRucks(boolean searchEnabled, String searchString) {
        if (searchEnabled && !searchString.isEmpty()) {
            return filterByPosition(searchEnabled, searchString, "RUC");
        }
        if (rucks == null || searchEnabled || lastFilterEnabled != searchEnabled) {
            rucks = filterByPosition(searchEnabled, searchString, "RUC");
            lastFilterEnabled = searchEnabled;
        }
        return rucks;
    }

    public static ArrayList<Player> getForwards(boolean searchEnabled, String searchString) {
        if (searchEnabled && !searchString.isEmpty()) {
            return filterByPosition(searchEnabled, searchString, "FWD");
        }
        if (forwards == null || searchEnabled || lastFilterEnabled != searchEnabled) {
            forwards = filterByPosition(searchEnabled, searchString, "FWD");
            lastFilterEnabled = searchEnabled;
        }
        return forwards;
    }

    public static ArrayList<Player> getHookers(boolean searchEnabled, String searchString) {
        if (searchEnabled && !searchString.isEmpty()) {
            return filterByPosition(searchEnabled, searchString, "HOK");
        }
        if (hookers == null || searchEnabled || lastFilterEnabled != searchEnabled) {
            hookers = filterByPosition(searchEnabled, searchString, "HOK");
            lastFilterEnabled = searchEnabled;
        }
        return hookers;
    }

    /**
     * Same caching rules as getDefenders, for the "FRF" position code.
     */
    public static ArrayList<Player> getFrontRowers(boolean searchEnabled, String searchString) {
        if (searchEnabled && !searchString.isEmpty()) {
            return filterByPosition(searchEnabled, searchString, "FRF");
        }
        if (frontRowers == null || searchEnabled || lastFilterEnabled != searchEnabled) {
            frontRowers = filterByPosition(searchEnabled, searchString, "FRF");
            lastFilterEnabled = searchEnabled;
        }
        return frontRowers;
    }

    public static ArrayList<Player> getSecondRowers(boolean searchEnabled, String searchString) {
        if (searchEnabled && !searchString.isEmpty()) {
            return filterByPosition(searchEnabled, searchString, "2RF");
        }
        if (secondRowers == null || searchEnabled || lastFilterEnabled != searchEnabled) {
            secondRowers = filterByPosition(searchEnabled, searchString, "2RF");
            lastFilterEnabled = searchEnabled;
        }
        return secondRowers;
    }

    public static ArrayList<Player> getCentresWingers(boolean searchEnabled, String searchString) {
        if (searchEnabled && !searchString.isEmpty()) {
            return filterByPosition(searchEnabled, searchString, "CTW");
        }
        if (centresWingers == null || searchEnabled || lastFilterEnabled != searchEnabled) {
            centresWingers = filterByPosition(searchEnabled, searchString, "CTW");
            lastFilterEnabled = searchEnabled;
        }
        return centresWingers;
    }

    public static ArrayList<Player> getHalfBacks(boolean searchEnabled, String searchString) {
        if (searchEnabled && !searchString.isEmpty()) {
            return filterByPosition(searchEnabled, searchString, "HFB");
        }
        if (halfBacks == null || searchEnabled || lastFilterEnabled != searchEnabled) {
            halfBacks = filterByPosition(searchEnabled, searchString, "HFB");
            lastFilterEnabled = searchEnabled;
        }
        return halfBacks;
    }

    public static ArrayList<Player> getFiveEighths(boolean searchEnabled, String searchString) {
        if (searchEnabled && !searchString.isEmpty()) {
            return filterByPosition(searchEnabled, searchString, "5/8");
        }
        if (fiveEighths == null || searchEnabled || lastFilterEnabled != searchEnabled) {
            fiveEighths = filterByPosition(searchEnabled, searchString, "5/8");
            lastFilterEnabled = searchEnabled;
        }
        return fiveEighths;
    }

    /**
     * Same caching rules as getDefenders, for the "FLB" position code.
     */
    public static ArrayList<Player> getFullbacks(boolean searchEnabled, String searchString) {
        if (searchEnabled && !searchString.isEmpty()) {
            return filterByPosition(searchEnabled, searchString, "FLB");
        }
        if (fullbacks == null || searchEnabled || lastFilterEnabled != searchEnabled) {
            fullbacks = filterByPosition(searchEnabled, searchString, "FLB");
            lastFilterEnabled = searchEnabled;
        }
        return fullbacks;
    }

    /**
     * A player is added once for each of their position entries that equals the code, so a
     * repeated entry adds them twice. The search lowercases the player's name but not
     * searchString. Example: "smith" matches "John Smith", but "Smith" matches nothing. A null
     * active list gives an empty result.
     */
    private static ArrayList<Player> filterByPosition(boolean searchEnabled, String searchString, String position) {
        ArrayList<Player> allPlayers = getActivePlayers();
        positionResults = new ArrayList<>();
        if (allPlayers != null) {
            for (Player player : allPlayers) {
                for (PlayerPosition pos : player.positions) {
                    if (pos.position.equals(position)) {
                        if (searchEnabled && !searchString.isEmpty()) {
                            String fullname = player.firstName.toLowerCase() + " " + player.lastName.toLowerCase();
                            if (fullname.contains(searchString)) {
                                positionResults.add(player);
                            }
                        } else {
                            positionResults.add(player);
                        }
                    }
                }
            }
        }
        return positionResults;
    }

    /**
     * Searches allPlayers, ignoring any displayed filter. As in filterByPosition, the name is
     * lowercased but searchText is not, so only lowercase search text can match.
     */
    public ArrayList<Player> searchByName(String searchText) {
        ArrayList<Player> results = new ArrayList<>();
        for (Player player : allPlayers) {
            String fullname = player.firstName.toLowerCase() + " " + player.lastName.toLowerCase();
            if (fullname.contains(searchText)) {
                results.add(player);
            }
        }
        return results;
    }

    /**
     * Linear scan that returns the first player with the id, or null when there is no match or no
     * list.
     */
    public static Player getPlayerById(int playerId) {
        if (PlayerStore.allPlayers != null) {
            for (Player player : PlayerStore.allPlayers) {
                if (player.id == playerId) {
                    return player;
                }
            }
        }
        return null;
    }

    /**
     * Unlike clearFilters, leaves displayedPlayers as it is, so rebuilt caches still reflect the
     * current filter.
     */
    public void clearPositionCaches() {
        defenders = null;
        midfielders = null;
        rucks = null;
        forwards = null;
        hookers = null;
        frontRowers = null;
        secondRowers = null;
        centresWingers = null;
        halfBacks = null;
        fiveEighths = null;
        fullbacks = null;
    }
}
