/*
 * Holds the branding entries parsed from a JSON "branding" array and finds the entry whose id
 * matches a competition id.
 */
package com.sylavel.api.supercoach.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SettingsAppAssets
{
    @SerializedName("branding")
    public List<SettingsBranding> branding;

    /**
     * Returns the first entry whose id equals compId, or null when the list is null, empty or has
     * no match; compId must not be null, since equals is called on it.
     */
    public SettingsBranding getBrandingAssets(String compId)
    {
        if (branding != null && branding.size() > 0)
        {
            for (SettingsBranding bra : branding)
            {
                if (compId.equals(bra.id))
                {
                    return bra;
                }
            }
        }
        return null;
    }
}
