/*
 * nextRound is read from next_round and stays 0 when the key is absent.
 */
package com.sylavel.api.supercoach.model;

import com.google.gson.annotations.SerializedName;

/**
 * The state of the competition, read from the "competition" key of the settings.
 */
public class SettingsCompetition
{
    @SerializedName("next_round")
    public int nextRound;
}
