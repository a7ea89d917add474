// Stand-in for the Twitter Kit SDK (not served by any registry): only the members this app calls.
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

/**
 * A tweet, as the API sends it. createdAt is in the API's form, e.g. "Wed Oct 10 20:19:24 +0000 2018".
 */
public class Tweet {

    @SerializedName("id")
    public long id;

    @SerializedName("created_at")
    public String createdAt;

    @SerializedName("text")
    public String text;

    @SerializedName("user")
    public User user;

    @SerializedName("retweet_count")
    public int retweetCount;

    @SerializedName("favorite_count")
    public int favoriteCount;
}
