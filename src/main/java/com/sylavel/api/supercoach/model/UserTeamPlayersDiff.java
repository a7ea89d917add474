/*
 * Gson model comparing a team before and after a change: both player lists, the individual moves,
 * the salary cap on each side, and the players traded out and in.
 */
package com.sylavel.api.supercoach.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserTeamPlayersDiff
{
    @SerializedName("team_before")
    public List<UserTeamPlayer> teamBefore;

    @SerializedName("team_after")
    public List<UserTeamPlayer> teamAfter;

    @SerializedName("changes")
    public List<UserTeamPlayerChange> changes;

    @SerializedName("salarycap_before")
    public int salarycapBefore;

    @SerializedName("salarycap_after")
    public int salarycapAfter;

    @SerializedName("trades_out")
    public List<Player> tradesOut;

    @SerializedName("trades_in")
    public List<Player> tradesIn;
}
