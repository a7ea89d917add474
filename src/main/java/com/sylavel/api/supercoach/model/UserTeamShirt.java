/*
 * Holds the class names for the shirt, shorts and pattern of a team's kit.
 */
package com.sylavel.api.supercoach.model;

public class UserTeamShirt
{
    public String shirtJumperClass;

    public String shortsClass;

    public String patternClass;
}
