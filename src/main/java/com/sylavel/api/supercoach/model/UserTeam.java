/*
 * Gson model of a user's team: ids, name, colours and shirt, trade mode, score breakdown, leagues,
 * per-round stats and the owning user.
 */
package com.sylavel.api.supercoach.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserTeam
{
    public int                      id;

    @SerializedName("user_id")
    public int                      userId;

    /**
     * Reads the same "team" key that UserTeamsPostRequest writes from its teamId.
     */
    public int                      team;
    @SerializedName("teamname")
    public String                   teamName;
    public String                   basecolor;
    public String                   secondcolor;
    public String                   shortcolor;

    @SerializedName("shirttype")
    public int                      shirtType;

    @SerializedName("trade_mode")
    public boolean                  tradeMode;
    public UserTeamShirt            shirt;

    @SerializedName("scores")
    public ScoringBreakDown         scores;

    /**
     * Both league lists are package-private and have no annotation, so Gson reads them from the
     * keys "leagues" and "ladderLeagues".
     */
    ArrayList<League>               leagues;

    ArrayList<League>               ladderLeagues;

    public ArrayList<UserTeamStats> stats;

    public User                     user;
}
