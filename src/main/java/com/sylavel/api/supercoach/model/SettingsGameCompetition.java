/*
 * Gson model of one entry in SettingsGame.competitions, holding its season, numeric id and final
 * scoring round.
 */
package com.sylavel.api.supercoach.model;

import com.google.gson.annotations.SerializedName;

public class SettingsGameCompetition
{
    @SerializedName("season")
    public String season;

    @SerializedName("competition_id")
    public int competitionId;

    @SerializedName("final_scoring_round")
    public int finalScoringRound;
}
