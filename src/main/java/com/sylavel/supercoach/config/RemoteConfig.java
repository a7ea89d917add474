/*
 * Gson model of the remote config. isBelowVersion reports whether the config offers an update
 * newer than a given version code.
 */
package com.sylavel.supercoach.config;

import com.google.gson.annotations.SerializedName;

public class RemoteConfig {

    @SerializedName("news_sdk")
    public UpdateConfig newsSdk;

    /**
     * Returns false when the news_sdk or update block is missing. For example, version_code 60
     * with an argument of 53 gives true.
     */
    public boolean isBelowVersion(int versionCode) {
        if (newsSdk != null && newsSdk.update != null) {
            return versionCode < newsSdk.update.versionCode;
        }
        return false;
    }
}
