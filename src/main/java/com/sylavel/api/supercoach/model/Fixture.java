/*
 * Gson maps the snake_case and team1/team2 keys onto these fields. Serializable so a fixture can
 * go in a Bundle or Intent, which also needs Team to be serializable.
 */
package com.sylavel.api.supercoach.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A match between two clubs. status is "pre", "now" or "post"; kickoff is an ISO 8601 time.
 * oddsLink is set by the app from the settings, not read from the server.
 */
public class Fixture implements Serializable
{
    public int    id;
    public int    round;
    public String kickoff;
    public String location;
    public String status;
    public int    period;

    @SerializedName("period_seconds")
    public int    periodSeconds;

    @SerializedName("period_status")
    public String periodStatus;

    @SerializedName("team1")
    public Team   teamOne;

    @SerializedName("team2")
    public Team   teamTwo;

    @SerializedName("team1_score")
    public int    teamOneScore;

    @SerializedName("team2_score")
    public int    teamTwoScore;

    /**
     * Decimal odds, left at 0.0 when the server sends none.
     */
    @SerializedName("team1_odds")
    public double teamOneOdds;

    @SerializedName("team2_odds")
    public double teamTwoOdds;

    public String oddsLink;
}
