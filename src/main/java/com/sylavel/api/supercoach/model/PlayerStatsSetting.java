/*
 * The constructor stores all three strings as given, with no checks; id must equal a PlayerStats
 * key exactly to line up with a field.
 */
package com.sylavel.api.supercoach.model;

/**
 * A stat column of the game settings. id is the JSON name of the PlayerStats field it shows.
 */
public class PlayerStatsSetting
{
    public String id;
    public String name;
    public String abbreviation;

    public PlayerStatsSetting(String id, String name, String abbreviation)
    {
        this.id = id;
        this.name = name;
        this.abbreviation = abbreviation;
    }
}
