/*
 * Callback that receives the list of players once it has been loaded.
 */
package com.sylavel.supercoach.fragment;

import com.sylavel.api.supercoach.model.Player;

import java.util.List;

public interface PlayerListCallback {

    void onPlayersLoaded(List<Player> listPlayers);
}
