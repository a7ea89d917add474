/*
 * Query model for team scores in a given round, with an optional projected flag that stays null,
 * and so is left out, until setProjected is called.
 */
package com.sylavel.api.supercoach.model;

import com.google.gson.annotations.SerializedName;

public class UserTeamsScoresGetRequest
{
    public UserTeamsScoresGetRequest(int r)
    {
        round = r;
    }

    @SerializedName("round")
    Integer round;

    @SerializedName("projected")
    Boolean projected;

    public void setProjected(boolean proj)
    {
        projected = proj;
    }
}
