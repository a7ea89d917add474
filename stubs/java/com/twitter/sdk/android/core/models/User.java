// Stand-in for the Twitter Kit SDK (not served by any registry): only the members this app calls.
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

/**
 * The author of a tweet, as the API sends it.
 */
public class User {

    @SerializedName("name")
    public String name;

    @SerializedName("screen_name")
    public String screenName;
}
