/*
 * Query model for searching user teams by name, with optional paging; Gson writes teamName under
 * the key "q".
 */
package com.sylavel.api.supercoach.model;

import com.google.gson.annotations.SerializedName;

public class UserTeamsGetRequest
{

    public UserTeamsGetRequest(String teamName)
    {
        this.teamName = teamName;
    }

    @SerializedName("q")
    String  teamName;
    /**
     * These are boxed, so an unset page or page size stays null, and Gson omits null fields from
     * the JSON by default.
     */
    @SerializedName("page")
    Integer page;
    @SerializedName("page_size")
    Integer pageSize;

    public void setTeamName(String teamName)
    {
        this.teamName = teamName;
    }

    public void setPage(int page)
    {
        this.page = page;
    }

    public void setPageSize(int pageSize)
    {
        this.pageSize = pageSize;
    }
}
