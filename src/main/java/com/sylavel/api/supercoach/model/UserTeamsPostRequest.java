/*
 * Request body for creating or updating a user team. Every field is boxed, so any field not set by
 * a constructor or setter stays null and Gson leaves it out of the JSON. Using the empty
 * constructor with setters therefore sends only the fields that were set.
 */
package com.sylavel.api.supercoach.model;

import com.google.gson.annotations.SerializedName;

public class UserTeamsPostRequest
{
    @SerializedName("user_id")
    public Integer userId;

    @SerializedName("teamname")
    public String teamName;

    @SerializedName("team")
    public Integer teamId;

    @SerializedName("basecolor")
    String baseColor;

    @SerializedName("secondcolor")
    String secondColor;

    @SerializedName("shortcolor")
    String shortColor;

    @SerializedName("shirttype")
    Integer shirtType;

    @SerializedName("active")
    Boolean active;

    @SerializedName("mail")
    Boolean mail;

    @SerializedName("cbox")
    Boolean coachesBox;

    @SerializedName("sponsor")
    String sponsor;

    @SerializedName("experience")
    String experience;

    public UserTeamsPostRequest()
    {
    }

    /**
     * Sets the user, team name and team id; the int arguments are boxed on assignment.
     */
    public UserTeamsPostRequest(int tUserId, String tTeamName, int tTeamId)
    {
        userId = tUserId;
        teamName = tTeamName;
        teamId = tTeamId;
    }

    public void setBaseColor(String baseColor)
    {
        this.baseColor = baseColor;
    }

    public void setSecondColor(String secondColor)
    {
        this.secondColor = secondColor;
    }

    public void setShortColor(String shortColor)
    {
        this.shortColor = shortColor;
    }

    public void setShirtType(int shirtType)
    {
        this.shirtType = shirtType;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    public void setMail(boolean mail)
    {
        this.mail = mail;
    }

    public void setCoachesBox(boolean coachesBox)
    {
        this.coachesBox = coachesBox;
    }

    public void setSponsor(String sponsor)
    {
        this.sponsor = sponsor;
    }

    /**
     * Stores the enum's lower-case text, so EXPERT becomes "expert"; a null argument throws
     * NullPointerException.
     */
    public void setExperience(Experience experience)
    {
        this.experience = experience.toString();
    }

    /**
     * Each constant carries the text sent in the request, and toString returns that text instead
     * of the constant name.
     */
    public enum Experience
    {
        BEGINNER("beginner"), INTERMEDIATE("intermediate"), EXPERT("expert");

        private String text;

        Experience(String text)
        {
            this.text = text;
        }

        @Override
        public String toString()
        {
            return text;
        }
    }
}
