/*
 * Body of a create-league call, every field set by the constructor.
 */
package com.sylavel.api.supercoach.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a new league: its name, type, privacy ("public" or "private") and the user team that
 * creates it.
 */
public class CreateLeagueRequest
{
    public String name;
    public String type;
    public String privacy;

    /**
     * Gson writes the three strings under their own names and the team id as user_team_id.
     */
    @SerializedName("user_team_id")
    public int    userTeamId;

    public CreateLeagueRequest(String name, String type, String privacy, int userTeamId)
    {
        this.name = name;
        this.type = type;
        this.privacy = privacy;
        this.userTeamId = userTeamId;
    }
}
