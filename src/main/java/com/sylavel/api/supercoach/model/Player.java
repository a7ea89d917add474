/*
 * Gson model of a player. The annotated fields map the server's snake_case keys, and the lists
 * hold the embedded positions, stats, odds and notes. State set by the app lives in picked and
 * three private flags, which the captain checks and the setters read and write.
 */
package com.sylavel.api.supercoach.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A player of a club, with the embeds the calls ask for (positions, player_stats, odds, notes).
 * picked and the watch and trade flags are set by the app from the user's team.
 */
public class Player implements Serializable
{
    public int     id;

    @SerializedName("first_name")
    public String  firstName;

    @SerializedName("last_name")
    public String  lastName;

    @SerializedName("team_id")
    public int     teamId;

    public Team    team;

    @SerializedName("injury_suspension_status")
    public String  injurySuspensionStatus;

    public boolean locked;

    public List<PlayerPosition>   positions;

    @SerializedName("player_stats")
    public List<PlayerStats>      playerStats;

    public List<PlayerOdds>       odds;

    public ArrayList<PlayerNotes> notes;

    /**
     * One of the UserTeamPlayer.PICKED_ values, copied from the user's team.
     */
    public String  picked;

    private boolean isWatched;
    private boolean isTradeIn;
    private boolean isTradeOut;

    public String getFormattedName()
    {
        // A missing name part prints as the word null, so firstName "A" with lastName null gives
        // "A null".
        return firstName + " " + lastName;
    }

    public boolean isCaptain()
    {
        // Calling equals on the constant makes a null picked return false instead of throwing.
        return UserTeamPlayer.PICKED_CAPTAIN.equals(picked);
    }

    public boolean isViceCaptain()
    {
        return UserTeamPlayer.PICKED_VICE.equals(picked);
    }

    public boolean isWatched()
    {
        return isWatched;
    }

    public void setIsWatched(boolean watched)
    {
        isWatched = watched;
    }

    public void setIsTradeIn(boolean tradeIn)
    {
        isTradeIn = tradeIn;
    }

    public void setIsTradeOut(boolean tradeOut)
    {
        isTradeOut = tradeOut;
    }
}
