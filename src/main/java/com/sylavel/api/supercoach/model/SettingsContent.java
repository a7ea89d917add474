/*
 * Gson model of game wording and labels, such as titles, user-type and premium names, the currency
 * symbol and the league term, plus the nested app assets that carry branding.
 */
package com.sylavel.api.supercoach.model;

import com.google.gson.annotations.SerializedName;

public class SettingsContent
{
    @SerializedName("index_game_blurb")
    public String indexGameBlurb;
    /**
     * Fields without SerializedName, from title to gameLength, are matched by Gson to JSON keys
     * spelled exactly like the field names, so gameLength expects the key "gameLength" and not a
     * snake_case one.
     */
    public String title;
    public String name;
    public String hashtag;
    public String athlete;
    public String year;
    public String sport;
    public String sponsor;
    public String gameLength;

    @SerializedName("usertype")
    public String userType;

    @SerializedName("usertype_plural")
    public String userTypePlural;
    @SerializedName("coachbox")
    public String coachBox;
    @SerializedName("playertype")
    public String playerType;
    @SerializedName("entrytype")
    public String entryType;
    @SerializedName("currencySymbol")
    public String currencySymbol;
    @SerializedName("premium_name")
    public String premiumName;
    @SerializedName("premium_name_2line")
    public String premiumNameTwoLine;
    @SerializedName("premium_abv_name")
    public String premiumAbvName;
    @SerializedName("league_term")
    public String leagueTerm;
    /**
     * Branding is looked up through SettingsAppAssets.getBrandingAssets; this field stays null if
     * the JSON has no "app_assets" key.
     */
    @SerializedName("app_assets")
    public SettingsAppAssets appAssets;
}
