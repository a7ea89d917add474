/*
 * Request body naming the two players in a substitution, sent as player_id1 and player_id2 in the
 * order the constructor receives them.
 */
package com.sylavel.api.supercoach.model;

import com.google.gson.annotations.SerializedName;

public class UserTeamsSubstituteRequest
{
    @SerializedName("player_id1")
    Integer playerId1;
    @SerializedName("player_id2")
    Integer playerId2;

    public UserTeamsSubstituteRequest(int first, int second)
    {
        playerId1 = first;
        playerId2 = second;

    }
}
