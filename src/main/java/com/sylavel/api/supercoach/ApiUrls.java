/*
 * Collects the REST endpoint URLs as constant strings built from BuildConfig's base URL and
 * version, grouped by resource in inner classes. Templates hold positional placeholders filled by
 * formatUrl. %1$s takes the first id and %2$s the second, so nested URLs take their ids in path
 * order.
 */
package com.sylavel.api.supercoach;

import java.util.Locale;

public class ApiUrls {

    /**
     * Locale.US keeps number formatting the same on every device, e.g.
     * formatUrl(Leagues.USERTEAMS_ID, 7, 9) gives the API_URL followed by leagues/7/userteams/9.
     */
    public static String formatUrl(String format, Object... params) {
        return String.format(Locale.US, format, params);
    }

    /**
     * Explicit argument indices tie each placeholder to a fixed argument, whatever its place in
     * the string.
     */
    private static final String FORMAT_PARAM_1 = "/%1$s";
    private static final String FORMAT_PARAM_2 = "/%2$s";
    /**
     * LEAGUES_CODE uses this plain %s, which takes the first argument as the code.
     */
    private static final String GET_CODE_PARAM = "?code=%s";

    /**
     * With the shown BuildConfig this ends in /v1/, so each path below is appended with no leading
     * slash.
     */
    private static final String API_URL = BuildConfig.API_BASE_URL + BuildConfig.API_VERSION;

    /**
     * These grouping classes hold only constants and are read as ApiUrls.X.NAME without any
     * instance.
     */
    public class Authentication {
        public static final String ACCESS_TOKEN = API_URL  + "access_token";
    }

    public class Fixtures {
        public static final String REAL_FIXTURE = API_URL  + "real_fixture";
    }

    public class Leagues {
        public static final String LEAGUES = API_URL  + "leagues";
        public static final String LEAGUES_ID = LEAGUES + FORMAT_PARAM_1;
        public static final String FIXTURES = LEAGUES_ID + "/fixtures";
        public static final String LADDER = LEAGUES_ID + "/ladder";
        public static final String USERTEAMS = LEAGUES_ID + "/userteams";
        /**
         * Needs two arguments, the league id and then the user team id.
         */
        public static final String USERTEAMS_ID = USERTEAMS + FORMAT_PARAM_2;

        public static final String LEAGUES_CODE = LEAGUES + GET_CODE_PARAM;
    }

    public class NotificationTokens {
        public static final String NOTIFICATION_TOKEN = API_URL  + "notification_token";
    }

    public class Players {
        public static final String PLAYERS = API_URL  + "players";
        public static final String PLAYERS_ID = PLAYERS + FORMAT_PARAM_1;
        public static final String STATS = PLAYERS_ID + "/stats";
        public static final String PLAYER_TRADES = API_URL  + "player-trades";
    }

    public class Settings {
        public static final String SETTINGS = API_URL  + "settings";
    }

    public class Teams {
        public static final String TEAMS = API_URL  + "teams";
    }

    public class UserTeams {
        public static final String USERTEAMS = API_URL + "userteams";
        public static final String USERTEAMS_ID = USERTEAMS + FORMAT_PARAM_1;
        public static final String STATS = USERTEAMS_ID + "/stats";
        public static final String WATCHLIST = USERTEAMS_ID + "/watchlist";
        /**
         * E.g. formatUrl(WATCHLIST_ID, 3, 11) yields a URL ending in userteams/3/watchlist/11.
         */
        public static final String WATCHLIST_ID = WATCHLIST + FORMAT_PARAM_2;
        public static final String SCORES = USERTEAMS_ID + "/scores";
        public static final String PLAYERS = USERTEAMS_ID + "/players";
        public static final String DIFF = PLAYERS + "/diff";
        public static final String SUBSTITUTE = PLAYERS + "/substitute";
        /**
         * The user team id comes first and the player id second, as in formatUrl(CAPTAIN, teamId,
         * playerId); the same holds for VICECAPTAIN and EMERGENCY.
         */
        public static final String CAPTAIN = PLAYERS + FORMAT_PARAM_2 + "/captain";
        public static final String VICECAPTAIN = PLAYERS + FORMAT_PARAM_2 + "/vice_captain";
        public static final String EMERGENCY = PLAYERS + FORMAT_PARAM_2 + "/emergency";
        public static final String LEAGUES = USERTEAMS_ID + "/leagues";
        public static final String REVERT = PLAYERS + "/revert";

    }

    public class Users {
        public static final String USERS = API_URL + "users";
        public static final String USERS_ID = USERS + FORMAT_PARAM_1;
        public static final String USERTEAMS = USERS_ID + "/userteams";
        /**
         * Takes no parameters, unlike USERS_ID.
         */
        public static final String ME = API_URL + "me";
    }


}
