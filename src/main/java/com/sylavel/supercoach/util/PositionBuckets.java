/*
 * Sorts a team's players into per-position lists, one set for starters and one for the bench, and
 * works out which players could swap with a given one. loadSettings must run first, since its
 * position map sets how many lists distributePlayers builds and which list each player joins.
 * distributePlayers must then run before getSubstitutes, which reads those lists. Each list is
 * ordered by the price in each player's first stats entry, highest first, and one shared instance
 * keeps all of this between calls.
 */
package com.sylavel.supercoach.util;

import com.sylavel.api.supercoach.model.PlayerPosition;
import com.sylavel.api.supercoach.model.PlayerPositionSetting;
import com.sylavel.api.supercoach.model.Settings;
import com.sylavel.api.supercoach.model.UserTeamPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PositionBuckets {

    private static PositionBuckets instance;
    /**
     * Starters only, one list per position at index sort - 1; replaced on every distributePlayers
     * call.
     */
    private List<List<UserTeamPlayer>> startingBuckets;
    private List<List<UserTeamPlayer>> benchBuckets;
    /**
     * Keyed by position id; stays null until loadSettings receives settings with a positions list.
     */
    private Map<String, PlayerPositionSetting> positionSettings;

    public static PositionBuckets getInstance() {
        if (instance == null) {
            instance = new PositionBuckets();
        }

        return instance;
    }

    private PositionBuckets() {
    }

    public void distributePlayers(List<UserTeamPlayer> players) {
        // A null list leaves the buckets from the last call as they were.
        if (players == null) return;

        // Bucket indexes run from 0 to count - 1, so every position's sort value is expected to
        // fall between 1 and the number of positions.
        int numOfPositions = getPositionCount();
        startingBuckets = new ArrayList<>();
        benchBuckets = new ArrayList<>();
        for (int i = 0; i < numOfPositions; i++) {
            startingBuckets.add(new ArrayList<UserTeamPlayer>());
            benchBuckets.add(new ArrayList<UserTeamPlayer>());
        }

        for (UserTeamPlayer player : players) {
            // A position missing from the settings falls back to sort 1 and lands in the first
            // bucket; a sort of 3 lands at index 2.
            int sort = getPositionSort(player.position);
            if (player.isReserve()) {
                benchBuckets.get(sort - 1).add(player);
            } else {
                startingBuckets.get(sort - 1).add(player);
            }
        }

        // sort each of the lists
        for (List<UserTeamPlayer> bucket : startingBuckets) {
            sortByPrice(bucket);
        }
        for (List<UserTeamPlayer> bucket : benchBuckets) {
            sortByPrice(bucket);
        }
    }

    /**
     * Each successful call replaces the whole map; a null settings, game or positions list keeps
     * the previous map, and a repeated id keeps the later entry.
     */
    public void loadSettings(Settings settings) {
        if (settings == null) return;
        if (settings.game == null) return;
        if (settings.game.positions == null) return;

        positionSettings = new HashMap<>();

        for (PlayerPositionSetting ps : settings.game.positions) {
            positionSettings.put(ps.id, ps);
        }
    }

    public int getPositionCount() {
        return positionSettings == null ? 0 : positionSettings.size();
    }

    public int getPositionSort(String position) {
        return positionSettings != null && positionSettings.containsKey(position)
                ? positionSettings.get(position).sort : 1;
    }

    /**
     * Starts from the opposite group at the player's own position and drops locked players. It
     * then adds starters and reserves from the player's other listed positions that pass
     * canBeSubbed for its sort, and orders the whole list by price.
     */
    public List<UserTeamPlayer> getSubstitutes(UserTeamPlayer player) {
        List<UserTeamPlayer> subs = new ArrayList<>();
        int minSort = getPositionSort(player.position);

        if (player.isReserve()) {
            // player is on the bench, get substitutes from an equivalent starter
            subs.addAll(startingBuckets.get(minSort - 1));
        } else {
            // player is on the field, get substitutes from an equivalent reserve
            subs.addAll(benchBuckets.get(minSort - 1));
        }
        // remove locked players
        Iterator<UserTeamPlayer> iterator = subs.iterator();
        while (iterator.hasNext()) {
            UserTeamPlayer sub = iterator.next();
            // Null entries and entries without a player object stay in the list; only non-null
            // locked players are taken out.
            if(sub != null &&
            sub.player != null &&
            sub.player.locked)
            iterator.remove();
        }
        // get substitutes from a different spot based on other positions
        for (PlayerPosition playerPosition : player.player.positions) {
            // The player's own position was handled above, so only other sort values add
            // candidates here.
            if (playerPosition.sort != minSort) {
                addSubbable(minSort, subs, startingBuckets.get(playerPosition.sort - 1));
                addSubbable(minSort, subs, benchBuckets.get(playerPosition.sort - 1));
            }

        }

        // sort the subs;
        sortByPrice(subs);

        return subs;
    }

    private void addSubbable(int sort, List<UserTeamPlayer> subs, List<UserTeamPlayer> src) {
        for (UserTeamPlayer other : src) {
            if (other != null && other.canBeSubbed(sort)) {
                subs.add(other);
            }
        }
    }

    private void sortByPrice(List<UserTeamPlayer> bucket) {
        Collections.sort(bucket, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByPrice((UserTeamPlayer) o1, (UserTeamPlayer) o2);
            }

            public int compareByPrice(UserTeamPlayer u1, UserTeamPlayer u2) {
                if (u1 == null || u2 == null) {
                    return 1;
                }

                // Sorts highest price first: prices 500 and 300 give -1, so the 500 player comes
                // first.
                return u1.player.playerStats.get(0).price < u2.player.playerStats.get(0).price ? 1 : -1;
            }
        });
    }

}
