/*
 * Defines a fixed set of analytics event constants, each carrying a readable text label that
 * toString returns in place of the constant's name.
 */
package com.sylavel.supercoach.util.events;

/**
 * All the labels of the analytics events, use the toString method to access the value.
 * Example: AnalyticsEvent.RETRIEVED_USER_TEAMS.toString()
 */
public enum AnalyticsEvent {
    RETRIEVED_SETTINGS("retrieved settings"),
    RETRIEVED_USER_TEAMS("retrieved user teams"),
    RETRIEVED_PLAYERS_FOR_USER_TEAM("retrieved players for user team"),
    RETRIEVED_SELECTION_PLAYERS("retrieved selection players"),
    RETRIEVED_CHANGES_FOR_USER_TEAM("retrieved changes for user team"),
    CHANGES_FOR_A_USER_TEAM_REVERTED("changes for user team reverted"),
    RETRIEVED_TEAMS("retrieved teams"),
    USER_REGISTERED("user registered"),
    TEAM_CREATED("team created"),
    RETRIEVED_LEAGUE("retrieved league"),
    LEAGUE_CREATED("league created"),
    USER_TEAM_ADDED_TO_LEAGUE("user team added to league"),
    PERFORMED_PLAYER_TRADE("performed player trade"),
    CLEARED_EMERGENCY_PLAYERS_FOR_USER_TEAM("cleared emergency players for user team"),
    RETRIEVED_USER("retrieved user"),
    RETRIEVED_FIXTURES("retrieved fixtures"),
    RETRIEVED_PROFILE_FOR_PLAYER("retrieved profile for player"),
    RETRIEVED_STATS_FOR_PLAYER("retrieved stats for player"),
    PLAYER_BECAME_CAPTAIN("player became captain"),
    PLAYER_BECAME_VICE_CAPTAIN("player became vice captain"),
    PLAYER_BECAME_EMERGENCY("player became emergency"),
    /**
     * Its label is the same string as CLEARED_EMERGENCY_PLAYERS_FOR_USER_TEAM, so toString gives
     * identical text for the two constants; use name() or the constant itself when the difference
     * matters.
     */
    PLAYER_CLEAR_EMERGENCY("cleared emergency players for user team"),
    PLAYER_SUBSTITUTED("player substituted"),
    RETRIEVED_WATCHED_PLAYERS("retrieved watched players"),
    ADDED_PLAYER_TO_WATCHLIST("added player to watchlist"),
    REMOVED_PLAYER_FROM_WATCHLIST("removed player from watchlist"),
    USER_LOGGED_OUT("user logged out"),
    USER_LOGGED_IN("user logged in"),
    /**
     * The label speaks of tapping an article on the index page rather than opening an item, so any
     * code matching on text must use the label, not the constant name.
     */
    OPENED_ITEM_AT_INDEX_LEVEL("tapped article on index page"),
    /**
     * These last three labels read as player-name keys rather than event names, with the suffixes
     * (in) and (out) added to the same base text.
     */
    PLAYER_NAME_KEY("playername"),
    PLAYER_NAME_KEY_IN("playername (in)"),
    PLAYER_NAME_KEY_OUT("playername (out)");

    /**
     * Set once by the constructor; package-private, so classes in this package can read it
     * directly as well as through toString.
     */
    final String label;

    AnalyticsEvent(String label) {
        this.label = label;
    }

    /**
     * @return the value of this event
     */
    @Override
    public String toString() {
        // Replaces the default, which would return the upper-case constant name; name() still
        // gives that identifier.
        return label;
    }
}
