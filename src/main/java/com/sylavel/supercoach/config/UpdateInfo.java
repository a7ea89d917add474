/*
 * Gson model of an update offer: the version code to compare against, the dialog title and text,
 * and whether the update is forced.
 */
package com.sylavel.supercoach.config;

import com.google.gson.annotations.SerializedName;

public class UpdateInfo {

    @SerializedName("version_code")
    public int versionCode;

    @SerializedName("title")
    public String title;

    @SerializedName("description")
    public String description;

    @SerializedName("force")
    public boolean forceUpdate;
}
