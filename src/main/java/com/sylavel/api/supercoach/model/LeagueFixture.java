/*
 * Gson reads the two opposing user teams from the user_team1 and user_team2 keys into these
 * fields.
 */
package com.sylavel.api.supercoach.model;

import com.google.gson.annotations.SerializedName;

/**
 * One head-to-head match of a league round.
 */
public class LeagueFixture
{
    @SerializedName("user_team1")
    public UserTeam userTeamOne;

    @SerializedName("user_team2")
    public UserTeam userTeamTwo;
}
