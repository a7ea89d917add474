/*
 * Helpers for team lists: one sorts a player into a picked or unpicked list by its picked value,
 * and one pads a list with null entries up to a fixed size.
 */
package com.sylavel.supercoach.util;

import com.sylavel.api.supercoach.model.UserTeamPlayer;

import java.util.ArrayList;

public class TeamPlayerUtil {

    public static void distributePlayer(UserTeamPlayer userPlayer,
                                        ArrayList<UserTeamPlayer> unpickedPlayers,
                                        ArrayList<UserTeamPlayer> pickedPlayers) {
        // Both "false" and "emerg" count as unpicked; any other value goes to the picked list.
        if (userPlayer.picked.equals("false") || userPlayer.picked.equals("emerg")) {
            unpickedPlayers.add(userPlayer);
        } else {
            pickedPlayers.add(userPlayer);
        }
    }

    public static void padWithNulls(ArrayList<UserTeamPlayer> players, int maxSize) {
        int current = players.size();
        // Example: 3 players with maxSize 5 gain two nulls. Lists already at or above maxSize are
        // left unchanged.
        if (current < maxSize) {
            for (int i = 0; i < maxSize - current; i++) {
                players.add(null);
            }
        }
    }
}
