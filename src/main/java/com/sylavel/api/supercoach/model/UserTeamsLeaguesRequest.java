/*
 * Paging parameters for a user team leagues request; both stay null, and so are left out by Gson,
 * until their setters are called.
 */
package com.sylavel.api.supercoach.model;

import com.google.gson.annotations.SerializedName;

public class UserTeamsLeaguesRequest
{

    @SerializedName("page")
    Integer page;
    @SerializedName("page_size")
    Integer pageSize;

    public void setPage(int page)
    {
        this.page = page;
    }

    public void setPageSize(int pageSize)
    {
        this.pageSize = pageSize;
    }

}
