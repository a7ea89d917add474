/*
 * Query holder for the fixtures call, with an optional round.
 */
package com.sylavel.api.supercoach.model;

import com.google.gson.annotations.SerializedName;

/**
 * Query of the fixtures call; round stays null, and so out of the query, until it is set.
 */
public class FixtureRequest
{
    /**
     * Boxed so it can be null; once set through setRound it cannot return to null here.
     */
    @SerializedName("round")
    Integer round;

    public void setRound(int round)
    {
        this.round = round;
    }
}
