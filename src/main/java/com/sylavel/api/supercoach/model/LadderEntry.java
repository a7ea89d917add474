/*
 * Gson maps user_team, last_position, points_for, points_against, wins_last5 and losses_last5 onto
 * camelCase fields, and numbers the server leaves out stay 0.
 */
package com.sylavel.api.supercoach.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One user team's row on a league ladder. pointsPercent, positionChange and statsValues are filled
 * in by the app, not read from the server.
 */
public class LadderEntry
{
    @SerializedName("user_team")
    public UserTeam     userTeam;

    public int          position;

    @SerializedName("last_position")
    public int          lastPosition;

    public int          points;

    @SerializedName("points_for")
    public int          pointsFor;

    @SerializedName("points_against")
    public int          pointsAgainst;

    public int          wins;
    public int          draws;
    public int          losses;

    @SerializedName("wins_last5")
    public int          winsLast5;

    @SerializedName("losses_last5")
    public int          lossesLast5;

    public int          pointsPercent;
    public int          positionChange;
    public List<String> statsValues;
}
