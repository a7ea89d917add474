/*
 * Gson model of a round breakdown. The two lists hold UserTeamPlayer entries, and capt_scored maps
 * to a boolean that reads false when the key is absent.
 */
package com.sylavel.api.supercoach.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A team's players of a round, split into those whose points count and the rest, with the play
 * status counts.
 */
public class ScoringBreakDown
{
    public List<UserTeamPlayer> scoring;

    @SerializedName("nonscoring")
    public List<UserTeamPlayer> nonScoring;

    public Statuses             statuses;

    @SerializedName("capt_scored")
    public boolean              isCaptScored;
}
