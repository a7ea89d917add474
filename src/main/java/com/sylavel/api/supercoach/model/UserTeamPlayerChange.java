/*
 * Gson model of one player move within a team change, giving the player's position and picked
 * value before and after the move.
 */
package com.sylavel.api.supercoach.model;

import com.google.gson.annotations.SerializedName;

public class UserTeamPlayerChange
{
    @SerializedName("player")
    public Player player;

    @SerializedName("from_position")
    public String fromPosition;

    @SerializedName("from_picked")
    public String fromPicked;

    @SerializedName("to_position")
    public String toPosition;

    @SerializedName("to_picked")
    public String toPicked;
}
