/*
 * Gson model of system settings that holds only the timezone string read from the "timezone" key.
 */
package com.sylavel.api.supercoach.model;

import com.google.gson.annotations.SerializedName;

public class SettingsSystem
{
    @SerializedName("timezone")
    public String timeZone;
}
