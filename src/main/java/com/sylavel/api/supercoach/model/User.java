/*
 * Serializable Gson model of a user profile: id, contact and name fields, year of birth, a
 * subscription flag, nested voice statistics and a flag that marks the current user.
 */
package com.sylavel.api.supercoach.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class User implements Serializable
{
    public int id;
    public String email;
    public String avatar;
    @SerializedName("first_name")
    public String firstName;
    @SerializedName("last_name")
    public String lastName;
    @SerializedName("yob")
    public int yearOfBirth;
    @SerializedName("think_id")
    public int thinkId;
    public boolean subscription;
    /**
     * This field has no SerializedName, so the JSON key must be exactly "voiceStats".
     */
    public VoiceStats voiceStats;
    @SerializedName("is_me")
    public boolean isMe;
}
