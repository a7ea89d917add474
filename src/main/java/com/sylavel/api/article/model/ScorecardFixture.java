package com.sylavel.api.article.model;

import com.google.gson.a.c;

import java.io.Serializable;

/**
 * Status helpers compare matchStatus ignoring case. A null or unrecognised status makes every
 * specific check false.
 */
public class ScorecardFixture implements Serializable {

    @c(a = "match_id")
    public String matchId;

    @c(a = "team_A")
    public Team teamA;

    @c(a = "team_B")
    public Team teamB;

    @c(a = "match_status")
    public String matchStatus;

    @c(a = "match_time")
    public String matchTime;

    @c(a = "series")
    public Series series;

    @c(a = "fixture_id")
    public int fixtureId;

    @c(a = "venue")
    public Venue venue;

    @c(a = "match_start_date")
    public String matchStartDate;

    public long matchStartDateMillis;

    @c(a = "match_end_date")
    public String matchEndDate;

    @c(a = "round")
    public Round round;

    @c(a = "is_final")
    public boolean isFinal;

    @c(a = "is_grand_final")
    public boolean isGrandFinal;

    @c(a = "day")
    public int day;

    @c(a = "session")
    public int session;

    @c(a = "sport")
    public String sport;

    @c(a = "period")
    public int period;

    @c(a = "short_score_summary")
    public String shortScoreSummary;

    public int matchTimeInt;

    public static final String STATUS_IN_PROGRESS = "In Progress";
    public static final String STATUS_PRE_GAME = "Pre Game";
    public static final String STATUS_QTR_TIME = "Qtr Time";
    public static final String STATUS_HALF_TIME = "Half Time";
    public static final String STATUS_3QTR_TIME = "3 Qtr Time";
    public static final String STATUS_FULL_TIME = "Full Time";
    public static final String STATUS_COMPLETE = "Complete";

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

    public boolean isPostMatch() {
        return STATUS_FULL_TIME.equalsIgnoreCase(matchStatus) || STATUS_COMPLETE.equalsIgnoreCase(matchStatus);
    }

    /**
     * Anything that is neither pre-match nor post-match counts as live. That includes break
     * statuses, unknown strings and a null status.
     */
    public boolean isLiveMatch() {
        return !isPreMatch() && !isPostMatch();
    }

    /**
     * Break statuses are also live, so "Half Time" satisfies both isBreakTime and isLiveMatch.
     */
    public boolean isBreakTime() {
        return isQtrTime() || isHalfTime() || is3QtrTime();
    }

    /**
     * This is narrower than isLiveMatch. It matches only the literal "In Progress", so breaks are
     * live but not in progress.
     */
    public boolean isInProgress() {
        return STATUS_IN_PROGRESS.equalsIgnoreCase(matchStatus);
    }

    /**
     * These are non-static inner classes, so each instance holds its enclosing ScorecardFixture.
     * Serializing one carries that fixture along.
     */
    public class Venue implements Serializable {

        @c(a = "id")
        public int id;

        @c(a = "name")
        public String name;

        @c(a = "city")
        public String city;

        public String code;
    }

    public class Team implements Serializable {

        @c(a = "name")
        public String name;

        @c(a = "short_name")
        public String shortName;

        @c(a = "score")
        public int score;

        @c(a = "code")
        public String code;

        @c(a = "first_innings")
        public Inning firstInning;

        @c(a = "second_innings")
        public Inning secondInning;

        @c(a = "id")
        public int id;
    }

    public class Inning implements Serializable {

        @c(a = "wickets")
        public int wickets;

        @c(a = "runs")
        public int runs;

        @c(a = "overs")
        public float overs;

        @c(a = "is_current")
        public boolean current;
    }

    public class Series implements Serializable {

        @c(a = "id")
        public int id;

        @c(a = "code")
        public String code;

        @c(a = "category")
        public String category;

        @c(a = "short_name")
        public String shortName;

        @c(a = "name")
        public String name;
    }

    public class Round implements Serializable {

        @c(a = "name")
        public String name;
    }
}
