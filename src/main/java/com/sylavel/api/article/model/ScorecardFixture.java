/*
 * Holds one match fixture as mapped by Gson from JSON, with nested team, innings, series, venue
 * and round objects. The match phase is read only from the matchStatus string: each predicate
 * compares it case-insensitively with one of the status constants, and the broader predicates
 * combine the narrower ones. matchStartDateMillis and matchTimeInt carry no @SerializedName, and
 * nothing in this class assigns them.
 */
package com.sylavel.api.article.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ScorecardFixture implements Serializable {

    @SerializedName("match_id")
    public String matchId;

    @SerializedName("team_A")
    public Team teamA;

    @SerializedName("team_B")
    public Team teamB;

    @SerializedName("match_status")
    public String matchStatus;

    @SerializedName("match_time")
    public String matchTime;

    @SerializedName("series")
    public Series series;

    @SerializedName("fixture_id")
    public int fixtureId;

    @SerializedName("venue")
    public Venue venue;

    @SerializedName("match_start_date")
    public String matchStartDate;

    /**
     * No JSON key is declared for this field; it stays 0 unless code outside this class sets it.
     */
    public long matchStartDateMillis;

    @SerializedName("match_end_date")
    public String matchEndDate;

    @SerializedName("round")
    public Round round;

    @SerializedName("is_final")
    public boolean isFinal;

    @SerializedName("is_grand_final")
    public boolean isGrandFinal;

    @SerializedName("day")
    public int day;

    @SerializedName("session")
    public int session;

    @SerializedName("sport")
    public String sport;

    @SerializedName("period")
    public int period;

    @SerializedName("short_score_summary")
    public String shortScoreSummary;

    public int matchTimeInt;

    public static final String STATUS_IN_PROGRESS = "In Progress";
    public static final String STATUS_PRE_GAME = "Pre Game";
    public static final String STATUS_QTR_TIME = "Qtr Time";
    public static final String STATUS_HALF_TIME = "Half Time";
    public static final String STATUS_3QTR_TIME = "3 Qtr Time";
    public static final String STATUS_FULL_TIME = "Full Time";
    public static final String STATUS_COMPLETE = "Complete";

    /**
     * Each predicate calls equalsIgnoreCase on the constant rather than on matchStatus, so a null
     * status gives false instead of throwing.
     */
    public boolean isPreMatch() {
        return STATUS_PRE_GAME.equalsIgnoreCase(matchStatus);
    }

    public boolean isQtrTime() {
        return STATUS_QTR_TIME.equalsIgnoreCase(matchStatus);
    }

    public boolean isHalfTime() {
        return STATUS_HALF_TIME.equalsIgnoreCase(matchStatus);
    }

    public boolean is3QtrTime() {
        return STATUS_3QTR_TIME.equalsIgnoreCase(matchStatus);
    }

    /**
     * "Full Time" and "Complete" both count as post-match, so either status ends the live state.
     */
    public boolean isPostMatch() {
        return STATUS_FULL_TIME.equalsIgnoreCase(matchStatus) || STATUS_COMPLETE.equalsIgnoreCase(matchStatus);
    }

    /**
     * Everything that is neither pre- nor post-match counts as live: "In Progress", the three
     * break statuses, and also a null or unrecognised status (both sub-checks give false, so this
     * gives true).
     */
    public boolean isLiveMatch() {
        return !isPreMatch() && !isPostMatch();
    }

    /**
     * Only the three in-match breaks count; half and full time differ, since "Full Time" is
     * post-match, not a break.
     */
    public boolean isBreakTime() {
        return isQtrTime() || isHalfTime() || is3QtrTime();
    }

    public boolean isInProgress() {
        return STATUS_IN_PROGRESS.equalsIgnoreCase(matchStatus);
    }

    public class Venue implements Serializable {

        @SerializedName("id")
        public int id;

        @SerializedName("name")
        public String name;

        @SerializedName("city")
        public String city;

        public String code;
    }

    public class Team implements Serializable {

        @SerializedName("name")
        public String name;

        @SerializedName("short_name")
        public String shortName;

        @SerializedName("score")
        public int score;

        @SerializedName("code")
        public String code;

        /**
         * A team holds at most two innings; either can be null when the JSON omits it.
         */
        @SerializedName("first_innings")
        public Inning firstInning;

        @SerializedName("second_innings")
        public Inning secondInning;

        @SerializedName("id")
        public int id;
    }

    public class Inning implements Serializable {

        @SerializedName("wickets")
        public int wickets;

        @SerializedName("runs")
        public int runs;

        /**
         * overs is a float, so a value such as 12.3 keeps its decimal part.
         */
        @SerializedName("overs")
        public float overs;

        /**
         * Maps the JSON key is_current onto the field named current.
         */
        @SerializedName("is_current")
        public boolean current;
    }

    public class Series implements Serializable {

        @SerializedName("id")
        public int id;

        @SerializedName("code")
        public String code;

        @SerializedName("category")
        public String category;

        @SerializedName("short_name")
        public String shortName;

        @SerializedName("name")
        public String name;
    }

    public class Round implements Serializable {

        @SerializedName("name")
        public String name;
    }
}
