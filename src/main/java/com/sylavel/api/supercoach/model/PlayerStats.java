/*
 * Gson model of one round of a player's figures. Every field names its key explicitly, so parsing
 * and the stat columns depend on the key string, not on the Java field name: renaming a field is
 * harmless, but editing a key is not. Primitive fields stay 0 when their key is missing. The boxed
 * Double, Integer and Boolean fields stay null instead, which is the only way to tell absence from
 * a real zero.
 */
package com.sylavel.api.supercoach.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A player's statistics for one round. Every field carries its JSON name, which the stat columns of
 * the settings (PlayerStatsSetting.id) refer to.
 */
public class PlayerStats implements Serializable
{
    // Round, rank and price
    @SerializedName("round")
    public int      round;
    /**
     * Each per-round figure here pairs with a total_ key; the two are separate fields, and nothing
     * in this class relates or recomputes them.
     */
    @SerializedName("games")
    public int      games;
    @SerializedName("total_games")
    public int      totalGames;
    @SerializedName("minutes_played")
    public int      minutesPlayed;
    @SerializedName("total_minutes_played")
    public int      totalMinutesPlayed;
    /**
     * position, round_position and position_change are independent ints; position_change is not
     * derived from the other two here.
     */
    @SerializedName("position")
    public int      position;
    @SerializedName("round_position")
    public int      roundPosition;
    @SerializedName("position_change")
    public int      positionChange;
    /**
     * Prices and their changes are whole numbers in the server's unit; the change fields are
     * signed ints and may hold negative values.
     */
    @SerializedName("price")
    public int      price;
    @SerializedName("price_change")
    public int      priceChange;
    @SerializedName("total_price_change")
    public int      totalPriceChange;
    /**
     * Nested objects are parsed as whole Team and Venue models; each is null when its key is
     * absent, so check for null before reading their fields.
     */
    @SerializedName("opponent")
    public Team     opponent;
    @SerializedName("venue")
    public Venue    venue;

    // Scores and averages; average is null before a first game
    @SerializedName("points")
    public int      points;
    @SerializedName("total_points")
    public int      totalPoints;
    /**
     * Unboxing a null average, for example by assigning it to a double, throws
     * NullPointerException, so test for null first.
     */
    @SerializedName("average")
    public Double   average;
    /**
     * Unlike average, these averages are primitives and read 0.0 when missing.
     */
    @SerializedName("three_round_average")
    public double   threeRoundAverage;
    @SerializedName("five_round_average")
    public double   fiveRoundAverage;
    @SerializedName("points_per_min")
    public double   pointsPerMin;
    @SerializedName("total_points_per_min")
    public double   totalPointsPerMin;
    @SerializedName("mvp_value")
    public double   mvpValue;
    @SerializedName("consistency_rating")
    public double   consistencyRating;
    @SerializedName("score_range")
    public int      scoreRange;
    /**
     * The three opponent averages and the three venue averages each form a fixed first, second and
     * third set; match them by their keys, not by their Java names.
     */
    @SerializedName("average_against_opponent_one")
    public double   averageAgainstOpponentOne;
    @SerializedName("average_against_opponent_two")
    public double   getAverageAgainstOponentTwo;
    @SerializedName("average_against_opponent_three")
    public double   averageAgainstOponentThree;
    @SerializedName("venue_one_average")
    public double   venueOneAverage;
    @SerializedName("venue_two_average")
    public double   venueTwoAverage;
    @SerializedName("venue_three_average")
    public double   venueThreeAverage;

    // Ownership and trades
    @SerializedName("owned")
    public double   owned;
    /**
     * owned and own_percent are separate doubles from the server; nothing here converts one into
     * the other.
     */
    @SerializedName("own_percent")
    public double   ownPercent;
    @SerializedName("round_own_change_percent")
    public double   roundOwnChangePercent;
    @SerializedName("season_own_change_percent")
    public double   seasonOwnChangePercent;
    @SerializedName("most_popular_captain_round_percent")
    public double   mostPopularCaptainRoundPercent;
    /**
     * trin and trout are ints, each paired with a p-suffixed double, the same int-and-double shape
     * PlayerTrade uses for trades and tradesp.
     */
    @SerializedName("trin")
    public int      trin;
    @SerializedName("trinp")
    public double   trinp;
    @SerializedName("trout")
    public int      trout;
    @SerializedName("troutp")
    public double   troutp;

    // Projections; the boxed ones are null when there is no projection
    @SerializedName("projected_next_round_score")
    public Integer  projectedNextRoundScore;
    /**
     * From here, the plus-one and plus-two figures are primitives that read 0 when missing, so a 0
     * there may mean no projection. Only the next-round score, _be and price change fields are
     * boxed.
     */
    @SerializedName("projected_next_round_plus_one_score")
    public int      projectedNextRoundPlusOneScore;
    @SerializedName("projected_next_round_plus_two_score")
    public int      projectedNextRoundPlusTwoScore;
    @SerializedName("projected_current_round_score")
    public int      projectedCurrentRoundScore;
    @SerializedName("projected_three_round_average")
    public double   projectedThreeRoundAverage;
    @SerializedName("projected_next_round_be")
    public Integer  projectedNextRoundBE;
    @SerializedName("projected_next_round_plus_one_be")
    public int      projectedNextRoundPlusOneBE;
    @SerializedName("projected_next_round_plus_two_be")
    public int      projectedNextRoundPlusTwoBE;
    /**
     * The _be_percentage figures are plain doubles even for the next round, so a missing one reads
     * 0.0 rather than null.
     */
    @SerializedName("projected_next_round_be_percentage")
    public double   projectedNextRoundBEPercentage;
    @SerializedName("projected_next_round_plus_one_be_percentage")
    public double   projectedNextRoundPlusOneBEPercentage;
    @SerializedName("projected_next_round_plus_two_be_percentage")
    public double   projectedNextRoundPlusTwoBEPercentage;
    @SerializedName("projected_next_round_price_change")
    public Integer  projectedNextRoundPriceChange;
    @SerializedName("projected_next_round_plus_one_price_change")
    public int      projectedNextRoundPlusOnePriceChange;
    @SerializedName("projected_next_round_plus_two_price_change")
    public int      projectedNextRoundPlusTwoPriceChange;
    /**
     * The season price change is a primitive, like the later-round figures.
     */
    @SerializedName("projected_season_price_change")
    public int      projectedSeasonPriceChange;

    // Recommendations; null when the server sends none
    @SerializedName("recommendation_hot")
    public Boolean  recommendationHot;
    /**
     * Each recommendation has three states. Test it with Boolean.TRUE.equals rather than unboxing
     * it, since if (recommendationCold) throws NullPointerException when the key was absent.
     */
    @SerializedName("recommendation_cold")
    public Boolean  recommendationCold;
    @SerializedName("recommendation_projected_hot")
    public Boolean  recommendationProjectedHot;
    @SerializedName("recommendation_projected_cold")
    public Boolean  recommendationProjectedCold;
    @SerializedName("recommendation_cash_cow")
    public Boolean  recommendationCashCow;
    @SerializedName("recommendation_wele")
    public Boolean  recommendationWele;

    // Game stats of the round, each with its season total
    @SerializedName("tries")
    public int      tries;
    /**
     * From here on every stat is an int pair of round and total, so a missing stat shows as 0
     * rather than being left out.
     */
    @SerializedName("total_tries")
    public int      totalTries;
    @SerializedName("try_assists")
    public int      tryAssists;
    @SerializedName("total_try_assists")
    public int      totalTryAssists;
    @SerializedName("last_touch_assists")
    public int      lastTouchAssists;
    @SerializedName("total_last_touch_assists")
    public int      totalLastTouchAssists;
    @SerializedName("goals")
    public int      goals;
    @SerializedName("total_goals")
    public int      totalGoals;
    @SerializedName("missed_goals")
    public int      missedGoals;
    @SerializedName("total_missed_goals")
    public int      totalMissedGoals;
    @SerializedName("field_goals")
    public int      fieldGoals;
    @SerializedName("total_field_goals")
    public int      totalFieldGoals;
    @SerializedName("missed_field_goals")
    public int      missedFieldGoals;
    @SerializedName("total_missed_field_goals")
    public int      totalMissedFieldGoals;
    @SerializedName("tackles")
    public int      tackles;
    @SerializedName("total_tackles")
    public int      totalTackles;
    @SerializedName("missed_tackles")
    public int      missedTackles;
    @SerializedName("total_missed_tackles")
    public int      totalMissedTackles;
    @SerializedName("tackle_busts")
    public int      tackleBusts;
    @SerializedName("total_tackle_busts")
    public int      totalTackleBusts;
    @SerializedName("forced_drop_outs")
    public int      forcedDropOuts;
    @SerializedName("total_forced_drop_outs")
    public int      totalForcedDropOuts;
    @SerializedName("effective_offloads")
    public int      effectiveOffloads;
    @SerializedName("total_effective_offloads")
    public int      totalEffectiveOffloads;
    @SerializedName("ineffective_offloads")
    public int      ineffectiveOffloads;
    @SerializedName("total_ineffective_offloads")
    public int      totalIneffectiveOffloads;
    @SerializedName("line_breaks")
    public int      lineBreaks;
    @SerializedName("total_line_breaks")
    public int      totalLineBreaks;
    @SerializedName("line_break_assists")
    public int      lineBreakAssists;
    @SerializedName("total_line_break_assists")
    public int      totalLineBreakAssists;
    @SerializedName("forty_twenty")
    public int      fortyTwenty;
    @SerializedName("total_forty_twenty")
    public int      totalFortyTwenty;
    @SerializedName("kick_regather_break")
    public int      kickRegatherBreak;
    @SerializedName("total_kick_regather_break")
    public int      totalKickRegatherBreak;
    /**
     * These keys contain digits and a unit, hitups_over8m and hitups_under8m; a settings id has to
     * spell them exactly, case included.
     */
    @SerializedName("hitups_over8m")
    public int      hitupsOver8m;
    @SerializedName("total_hitups_over8m")
    public int      totalHitupsOver8m;
    @SerializedName("hitups_under8m")
    public int      hitupsUnder8m;
    @SerializedName("total_hitups_under8m")
    public int      totalHitupsUnder8m;
    @SerializedName("penalties")
    public int      penalties;
    @SerializedName("total_penalties")
    public int      totalPenalties;
    @SerializedName("errors")
    public int      errors;
    @SerializedName("total_errors")
    public int      totalErrors;
    /**
     * Adding a stat means adding both the round field and the total_ field with their keys; a
     * settings id that matches no key finds no field in this class.
     */
    @SerializedName("sendoffs")
    public int      sendoffs;
    @SerializedName("total_sendoffs")
    public int      totalSendoffs;
}
