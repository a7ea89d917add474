/*
 * One selection in a players post: player id, position and picked value, where picked is a string
 * in the same way as UserTeamPlayer.picked.
 */
package com.sylavel.api.supercoach.model;

import com.google.gson.annotations.SerializedName;

public class UserTeamsPlayersRequest
{
    @SerializedName("player_id")
    int    playerId;
    @SerializedName("position")
    String position;
    @SerializedName("picked")
    String picked;

    public UserTeamsPlayersRequest(int tPlayerId, String tPosition, String tPicked)
    {
        playerId = tPlayerId;
        position = tPosition;
        picked = tPicked;
    }
}
