/*
 * Gson holder for the update block nested under news_sdk in the remote config.
 */
package com.sylavel.supercoach.config;

import com.google.gson.annotations.SerializedName;

public class UpdateConfig {

    @SerializedName("update")
    public UpdateInfo update;
}
