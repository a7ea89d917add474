/*
 * Gson model of one branding entry: colours, image names, ad placement and a link, with helpers
 * that turn the image names into density-specific file names.
 */
package com.sylavel.api.supercoach.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

public class SettingsBranding
{
    @SerializedName("id")
    public String  id;
    @SerializedName("background_color")
    public String  bgColor;
    @SerializedName("foreground_color")
    public String  fgColor;
    @SerializedName("background_image")
    public String  bgImage;
    @SerializedName("foreground_image")
    public String  fgImage;
    @SerializedName("date_modified")
    public long    dateModified;
    @SerializedName("age_restriction")
    public boolean ageRestriction;
    @SerializedName("ad_unit_location")
    public String  adUnitLocation;
    @SerializedName("ad_unit_id")
    public String  adUnitId;
    @SerializedName("odds_link")
    public String  oddsLink;

    public String getBgImageWithSuffix(Context context)
    {
        return (context != null && bgImage != null) ? (bgImage + getFileNameSuffix(context)) : null;
    }

    public String getFgImageWithSuffix(Context context)
    {
        return (context != null && fgImage != null) ? (fgImage + getFileNameSuffix(context)) : null;
    }

    private String getFileNameSuffix(Context context)
    {
        if (context != null)
        {
            return context.getResources().getDisplayMetrics().density > 2 ? "@3x.png" : "@2x.png";
        }
        return "";
    }
}
