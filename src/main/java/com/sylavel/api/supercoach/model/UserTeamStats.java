/*
 * Gson model of one user team's statistics for a round: points, position, changes, running totals,
 * price and salary cap figures, and rounds played.
 */
package com.sylavel.api.supercoach.model;

import com.google.gson.annotations.SerializedName;

public class UserTeamStats
{

    @SerializedName("user_team_id")
    public int     userTeamId;
    public int     round;
    public int     points;
    public int     position;
    public int     changes;
    @SerializedName("total_points")
    public int     totalPoints;
    @SerializedName("total_price_change")
    public int     totalPriceChange;
    @SerializedName("total_changes")
    public int     totalChanges;
    @SerializedName("round_position")
    public int     roundPosition;
    /**
     * Unlike the other counts, this is a boxed Integer, so a missing or null "proj_points" stays
     * null instead of 0; callers must check for null before unboxing.
     */
    @SerializedName("proj_points")
    public Integer projectedPoints;
    @SerializedName("last_position")
    public int     lastPosition;
    @SerializedName("best_total_points")
    public int     bestTotalPoints;
    @SerializedName("salarycap")
    public int     salaryCap;
    public int     price;
    @SerializedName("price_change")
    public int     priceChange;
    @SerializedName("rounds_played")
    public int     roundsPlayed;
}
