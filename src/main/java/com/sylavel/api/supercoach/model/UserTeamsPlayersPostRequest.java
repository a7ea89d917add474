/*
 * Request body that wraps the list of player selections sent as "selections"; the list reference
 * passed in is stored as is.
 */
package com.sylavel.api.supercoach.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserTeamsPlayersPostRequest
{
    @SerializedName("selections")
    List<UserTeamsPlayersRequest> selections;

    public UserTeamsPlayersPostRequest(List<UserTeamsPlayersRequest> tSelections)
    {
        selections = tSelections;
    }
}
