// Stand-in for the fantasy game's API servers (not rebuilt): in-memory state seeded from stubs/data/fantasy/.
package standin;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Answers the paths under /v1/ of fantasy-api.example, api.fantasy-service.example and
 * api.fantasy-teams.example (one state for all three). Users log in with the emails and passwords of
 * users.json; the round being played is settings.json's competition.next_round. Finished rounds keep
 * the team points of userteams.json; the round being played is scored live from each team's
 * lineup. Control: POST /__standin/gold?user=ID makes a user a gold member;
 * POST /__standin/fixture?id=ID&status=pre|now|post sets a match's status (kick-off, full time);
 * POST /__standin/round?next=N moves the game on to round N (its lineups start from today's);
 * POST /__standin/trade_mode?team=ID&on=true|false opens or closes a team's trading (counted trades).
 * <p>
 * Data files: clubs, fixtures (kickoff_day counts from the day of seeding, at kickoff_time, +10:00; a
 * live match without a time began 50 minutes before), players (price at the season's start, then per
 * round played: points, counting stats and the price change that follows), users (with passwords),
 * userteams (lineup, watchlist, points of finished rounds, trades), leagues and settings (served as
 * it is; game.salary_cap is the stand-in's own).
 */
public class FantasyServer extends StandIn {
    private static final Gson DATA = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    private static final long TOKEN_SECONDS = 43200;
    private static final String BAD_CREDENTIALS = "The user credentials were incorrect.";
    private static final List<String> FIELD = Arrays.asList("true", "capt", "vice");

    static class Club { int id; String name; String abbrev; }

    static class Fixture {
        int id; int round; int kickoffDay; String kickoffTime; String location; String status;
        int team1; int team2; int period; int periodSeconds; String periodStatus;
        int team1Score; int team2Score; double team1Odds; double team2Odds;
    }

    static class PlayerRound {
        int round; int points; int minutes; int tries; int tryAssists; int goals; int tackles;
        int missedTackles; int lineBreaks; int errors; int priceChange;
    }

    static class Player {
        int id; String firstName; String lastName; int teamId; List<String> positions; int price;
        String injurySuspensionStatus; List<PlayerRound> rounds; JsonArray odds; JsonArray notes;
    }

    static class User {
        int id; String email; String password; String firstName; String lastName; int yob; int thinkId;
        String avatar; boolean subscription; String service; String token; JsonObject notificationToken;
    }

    static class Pick {
        int playerId; String position; String picked;

        Pick copy() {
            Pick p = new Pick();
            p.playerId = playerId; p.position = position; p.picked = picked;
            return p;
        }
    }

    static class Trade { int round; int playerOut; int playerIn; }

    static class UserTeam {
        int id; int userId; int team; String teamname; String basecolor; String secondcolor; String shortcolor;
        int shirttype; boolean tradeMode; List<Pick> players; List<Integer> watchlist;
        Map<String, Integer> roundPoints; List<Trade> trades;
        transient List<Pick> roundStart;
    }

    static class League {
        int id; String name; int code; String type; String privacy; boolean joinable; int maxTeams;
        List<Integer> userTeams;
    }

    private List<Club> clubs;
    private List<Fixture> fixtures;
    private Map<Integer, Player> players;
    private Map<Integer, User> users;
    private Map<Integer, UserTeam> teams;
    private Map<Integer, League> leagues;
    private JsonObject settings;
    private Map<String, Object[]> accessTokens;   // token -> {user id, expiry millis}
    private Map<String, Integer> refreshTokens;
    private OffsetDateTime seededAt;

    public FantasyServer() {
        super("fantasy");
    }

    @Override
    public void reset() throws IOException {
        clubs = load("clubs.json", new TypeToken<List<Club>>() { });
        fixtures = load("fixtures.json", new TypeToken<List<Fixture>>() { });
        players = byId(load("players.json", new TypeToken<List<Player>>() { }), p -> p.id);
        users = byId(load("users.json", new TypeToken<List<User>>() { }), u -> u.id);
        teams = byId(load("userteams.json", new TypeToken<List<UserTeam>>() { }), t -> t.id);
        leagues = byId(load("leagues.json", new TypeToken<List<League>>() { }), l -> l.id);
        settings = readJson("settings.json").getAsJsonObject();
        accessTokens = new HashMap<>();
        refreshTokens = new HashMap<>();
        seededAt = OffsetDateTime.now(ZoneOffset.ofHours(10));
        for (UserTeam team : teams.values()) {
            // The lineup the round began with: today's lineup with this round's trades undone.
            team.roundStart = copy(team.players);
            for (Trade trade : team.trades) {
                if (trade.round == nextRound()) {
                    for (Pick pick : team.roundStart) {
                        if (pick.playerId == trade.playerIn) {
                            pick.playerId = trade.playerOut;
                        }
                    }
                }
            }
        }
    }

    private <T> List<T> load(String file, TypeToken<List<T>> type) throws IOException {
        return DATA.fromJson(readText(file), type.getType());
    }

    private static <T> Map<Integer, T> byId(List<T> list, java.util.function.ToIntFunction<T> id) {
        Map<Integer, T> map = new LinkedHashMap<>();
        for (T item : list) {
            map.put(id.applyAsInt(item), item);
        }
        return map;
    }

    // region Routing

    @Override
    public void serve(Call call) throws IOException {
        String path = call.path();
        if (path.startsWith("/__standin/")) {
            control(call);
            return;
        }
        if (!path.startsWith("/v1/")) {
            error(call, 404, "Not found");
            return;
        }
        String[] p = path.substring(4).replaceAll("/+$", "").split("/");
        String m = call.method();
        int n = p.length;
        String root = p[0];
        if (root.equals("access_token") && n == 1) {
            if (m.equals("POST")) { accessToken(call); return; }
            if (m.equals("DELETE")) { logout(call); return; }
        } else if (root.equals("real_fixture") && n == 1 && m.equals("GET")) {
            realFixtures(call);
            return;
        } else if (root.equals("settings") && n == 1 && m.equals("GET")) {
            call.json(200, settings);
            return;
        } else if (root.equals("teams") && n == 1 && m.equals("GET")) {
            JsonArray list = new JsonArray();
            for (Club club : clubs) {
                list.add(clubJson(club.id));
            }
            call.json(200, list);
            return;
        } else if (root.equals("players") || root.equals("player-trades")) {
            if (servePlayers(call, m, p)) return;
        } else if (root.equals("me") || root.equals("users")) {
            if (serveUsers(call, m, p)) return;
        } else if (root.equals("notification_token") && n == 1 && m.equals("PUT")) {
            notificationToken(call);
            return;
        } else if (root.equals("leagues")) {
            if (serveLeagues(call, m, p)) return;
        } else if (root.equals("userteams")) {
            if (serveUserTeams(call, m, p)) return;
        }
        error(call, 404, "No such endpoint: " + m + " " + path);
    }

    private void control(Call call) {
        if (call.path().equals("/__standin/gold") && call.method().equals("POST")) {
            User user = users.get(intOr(call.query("user"), -1));
            if (user == null) {
                error(call, 404, "No such user");
                return;
            }
            user.subscription = true;
            call.json(200, userJson(user, user.id));
            return;
        }
        if (call.path().equals("/__standin/fixture") && call.method().equals("POST")) {
            for (Fixture f : fixtures) {
                if (f.id == intOr(call.query("id"), -1)) {
                    f.status = call.query("status");
                    call.json(200, fixtureJson(f));
                    return;
                }
            }
            error(call, 404, "No such fixture");
            return;
        }
        if (call.path().equals("/__standin/trade_mode") && call.method().equals("POST")) {
            UserTeam team = teams.get(intOr(call.query("team"), -1));
            if (team == null) {
                error(call, 404, "No such team");
                return;
            }
            team.tradeMode = Boolean.parseBoolean(call.query("on"));
            call.json(200, teamJson(team, new HashSet<>(), nextRound(), team.userId));
            return;
        }
        if (call.path().equals("/__standin/round") && call.method().equals("POST")) {
            settings.getAsJsonObject("competition").addProperty("next_round", intOr(call.query("next"), nextRound()));
            for (UserTeam team : teams.values()) {
                team.roundStart = copy(team.players);
            }
            call.json(200, settings);
            return;
        }
        error(call, 404, "No such control path");
    }

    // endregion

    // region Authentication and users

    private void accessToken(Call call) {
        JsonObject body = call.jsonBody();
        String grant = str(body, "grant_type");
        User user = null;
        if ("password".equals(grant)) {
            String email = str(body, "username");
            for (User u : users.values()) {
                if (u.email != null && u.email.equalsIgnoreCase(email) && u.password != null
                        && u.password.equals(str(body, "password"))) {
                    user = u;
                }
            }
        } else if ("refresh_token".equals(grant)) {
            Integer id = refreshTokens.remove(str(body, "refresh_token"));
            user = id == null ? null : users.get(id);
            if (user == null) {
                error(call, 400, "The refresh token is invalid.");
                return;
            }
        } else if ("social".equals(grant)) {
            for (User u : users.values()) {
                if (u.token != null && u.token.equals(str(body, "token")) && u.service != null
                        && u.service.equals(str(body, "service"))) {
                    user = u;
                }
            }
        } else {
            error(call, 400, "Unsupported grant type.");
            return;
        }
        if (user == null) {
            error(call, 400, BAD_CREDENTIALS);
            return;
        }
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, new Object[] {user.id, System.currentTimeMillis() + TOKEN_SECONDS * 1000});
        refreshTokens.put(refresh, user.id);
        call.json(200, obj("access_token", access, "token_type", "Bearer", "expires_in", TOKEN_SECONDS,
                "refresh_token", refresh));
    }

    private void logout(Call call) {
        if (authorised(call) == null) return;
        accessTokens.remove(bearer(call));
        call.json(200, obj("message", "Logged out.", "status_code", 200));
    }

    private String bearer(Call call) {
        String header = call.header("Authorization");
        return header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : null;
    }

    /** The user of the request's bearer token; otherwise answers 401 and returns null. */
    private User authorised(Call call) {
        Object[] session = accessTokens.get(bearer(call));
        if (session == null || (Long) session[1] < System.currentTimeMillis()) {
            error(call, 401, "The access token is missing, invalid or expired.");
            return null;
        }
        return users.get((Integer) session[0]);
    }

    private boolean serveUsers(Call call, String m, String[] p) {
        if (p[0].equals("me") && p.length == 1 && m.equals("GET")) {
            User me = authorised(call);
            if (me != null) call.json(200, userJson(me, me.id));
            return true;
        }
        if (p.length == 1 && m.equals("POST")) {
            createUser(call);
            return true;
        }
        User user = p.length > 1 ? users.get(intOr(p[1], -1)) : null;
        if (p.length == 2 && m.equals("PUT")) {
            User me = authorised(call);
            if (me == null) return true;
            if (user != me) { error(call, 403, "You can only change your own details."); return true; }
            JsonObject body = call.jsonBody();
            if (str(body, "email") != null) me.email = str(body, "email");
            if (str(body, "first_name") != null) me.firstName = str(body, "first_name");
            if (str(body, "last_name") != null) me.lastName = str(body, "last_name");
            if (str(body, "password") != null) me.password = str(body, "password");
            if (str(body, "yob") != null) me.yob = intOr(str(body, "yob"), me.yob);
            call.json(200, userJson(me, me.id));
            return true;
        }
        if (p.length == 3 && p[2].equals("userteams") && m.equals("GET")) {
            User me = authorised(call);
            if (me == null) return true;
            if (user == null) { error(call, 404, "No such user."); return true; }
            JsonArray list = new JsonArray();
            for (UserTeam team : teams.values()) {
                if (team.userId == user.id) list.add(teamJson(team, embeds(call), roundParam(call), me.id));
            }
            call.json(200, list);
            return true;
        }
        return false;
    }

    private void createUser(Call call) {
        JsonObject body = call.jsonBody();
        String email = str(body, "email");
        boolean social = str(body, "token") != null && str(body, "service") != null;
        if (email == null || email.trim().isEmpty()) { error(call, 400, "An email address is required."); return; }
        for (User u : users.values()) {
            if (email.equalsIgnoreCase(u.email)) { error(call, 400, "This email address is already registered."); return; }
        }
        if (!social && (str(body, "password") == null || str(body, "password").isEmpty())) {
            error(call, 400, "A password is required.");
            return;
        }
        if (!body.has("tc") || !body.get("tc").getAsBoolean()) {
            error(call, 400, "The terms and conditions must be accepted.");
            return;
        }
        User user = new User();
        user.id = users.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
        user.email = email;
        user.password = str(body, "password");
        user.firstName = str(body, "first_name");
        user.lastName = str(body, "last_name");
        user.yob = intOr(str(body, "yob"), 0);
        user.service = social ? str(body, "service") : null;
        user.token = social ? str(body, "token") : null;
        users.put(user.id, user);
        call.json(200, userJson(user, user.id));
    }

    private void notificationToken(Call call) {
        User me = authorised(call);
        if (me == null) return;
        JsonObject body = call.jsonBody();
        if (str(body, "token") == null || !Arrays.asList("gcm", "apns").contains(str(body, "service"))) {
            error(call, 400, "A token and a service (gcm or apns) are required.");
            return;
        }
        me.notificationToken = obj("token", str(body, "token"), "service", str(body, "service"));
        call.json(200, me.notificationToken);
    }

    // endregion

    // region Fixtures and players

    private void realFixtures(Call call) {
        Integer round = call.query("round") == null ? null : intOr(call.query("round"), -1);
        JsonArray list = new JsonArray();
        for (Fixture f : fixtures) {
            if (round == null || f.round == round) list.add(fixtureJson(f));
        }
        call.json(200, list);
    }

    private boolean servePlayers(Call call, String m, String[] p) {
        if (!m.equals("GET")) return false;
        if (p[0].equals("player-trades") && p.length == 1) {
            playerTrades(call);
            return true;
        }
        int round = roundParam(call);
        if (p.length == 1) {
            Set<String> embeds = embeds(call);
            JsonArray list = new JsonArray();
            for (Player player : players.values()) list.add(playerJson(player, embeds, round));
            call.json(200, list);
            return true;
        }
        Player player = players.get(intOr(p[1], -1));
        if (player == null) { error(call, 404, "No such player."); return true; }
        if (p.length == 2) {
            call.json(200, playerJson(player, new HashSet<>(Arrays.asList("positions", "player_stats", "odds", "notes")), round));
            return true;
        }
        if (p.length == 3 && p[2].equals("stats")) {
            JsonArray list = new JsonArray();
            for (PlayerRound r : player.rounds) list.add(statsJson(player, r.round));
            call.json(200, list);
            return true;
        }
        return false;
    }

    private void playerTrades(Call call) {
        int round = roundParam(call);
        Map<String, int[]> counts = new LinkedHashMap<>();   // "in/out" -> {in, out, count}
        for (UserTeam team : teams.values()) {
            for (Trade t : team.trades) {
                if (t.round == round && t.playerIn != 0 && t.playerOut != 0) counts.computeIfAbsent(t.playerIn + "/" + t.playerOut, k -> new int[] {t.playerIn, t.playerOut, 0})[2]++;
            }
        }
        List<int[]> rows = new ArrayList<>(counts.values());
        rows.sort(Comparator.comparingInt((int[] r) -> -r[2]));
        Set<String> embeds = new HashSet<>(Arrays.asList("positions", "player_stats"));
        JsonArray list = new JsonArray();
        for (int[] r : rows) {
            list.add(obj("buy_player", playerJson(players.get(r[0]), embeds, round),
                    "sell_player", playerJson(players.get(r[1]), embeds, round),
                    "trades", r[2], "tradesp", percent(r[2], teams.size())));
        }
        call.json(200, list);
    }

    // endregion

    // region Leagues

    private boolean serveLeagues(Call call, String m, String[] p) {
        if (p.length == 1 && m.equals("GET")) {
            if (call.query("code") != null) {
                User me = authorised(call);
                if (me == null) return true;
                JsonArray list = new JsonArray();
                for (League league : leagues.values()) {
                    if (String.valueOf(league.code).equals(call.query("code").trim())) list.add(leagueJson(league));
                }
                call.json(200, list);
            } else {
                JsonArray list = new JsonArray();
                for (League league : leagues.values()) list.add(leagueJson(league));
                call.json(200, list);
            }
            return true;
        }
        if (p.length == 1 && m.equals("POST")) {
            createLeague(call);
            return true;
        }
        if (p.length < 2) return false;
        League league = leagues.get(intOr(p[1], -1));
        if (league == null) { error(call, 404, "No such league."); return true; }
        if (p.length == 2 && m.equals("GET")) {
            call.json(200, leagueJson(league));
            return true;
        }
        User me = authorised(call);
        if (me == null) return true;
        if (p.length == 2 && m.equals("PUT")) {
            if (!hasTeamIn(me, league)) { error(call, 403, "Only a member of the league can change it."); return true; }
            JsonObject body = call.jsonBody();
            if (str(body, "name") != null) league.name = str(body, "name");
            if (body.has("joinable")) league.joinable = body.get("joinable").getAsBoolean();
            call.json(200, leagueJson(league));
            return true;
        }
        if (p.length == 3 && p[2].equals("fixtures") && m.equals("GET")) {
            boolean scores = "true".equals(call.query("scores"));
            int round = nextRound();
            Set<String> embeds = new HashSet<>(Arrays.asList("user", "stats"));
            JsonArray list = new JsonArray();
            for (int[] pair : pairings(league, round)) {
                JsonObject one = teamJson(teams.get(pair[0]), embeds, round, me.id);
                JsonObject two = teamJson(teams.get(pair[1]), embeds, round, me.id);
                if (scores) {
                    one.add("scores", scoresJson(teams.get(pair[0]), round));
                    two.add("scores", scoresJson(teams.get(pair[1]), round));
                }
                list.add(obj("round", round, "user_team1", one, "user_team2", two));
            }
            int bye = bye(league, round);
            if (bye != -1) {
                JsonObject one = teamJson(teams.get(bye), embeds, round, me.id);
                if (scores) one.add("scores", scoresJson(teams.get(bye), round));
                list.add(obj("round", round, "user_team1", one, "user_team2", null));
            }
            call.json(200, list);
            return true;
        }
        if (p.length == 3 && p[2].equals("ladder") && m.equals("GET")) {
            call.json(200, ladder(league, Math.min(roundParam(call), nextRound()), me.id));
            return true;
        }
        if (p.length == 3 && p[2].equals("userteams") && m.equals("GET")) {
            call.json(200, leagueTeams(league, me.id));
            return true;
        }
        if (p.length == 4 && p[2].equals("userteams")) {
            UserTeam team = teams.get(intOr(p[3], -1));
            if (team == null) { error(call, 404, "No such team."); return true; }
            if (team.userId != me.id) { error(call, 403, "This is not your team."); return true; }
            if (m.equals("POST")) {
                if (league.userTeams.contains(team.id)) { error(call, 400, "Your team is already in this league."); return true; }
                if (!String.valueOf(league.code).equals(str(call.jsonBody(), "code"))) {
                    error(call, 400, "The league code is incorrect.");
                    return true;
                }
                if (!isJoinable(league)) { error(call, 400, "This league can't be joined."); return true; }
                league.userTeams.add(team.id);
                call.json(200, leagueTeams(league, me.id));
                return true;
            }
            if (m.equals("DELETE")) {
                league.userTeams.remove(Integer.valueOf(team.id));
                call.json(200, leagueTeams(league, me.id));
                return true;
            }
        }
        return false;
    }

    private void createLeague(Call call) {
        User me = authorised(call);
        if (me == null) return;
        JsonObject body = call.jsonBody();
        UserTeam team = teams.get(body.has("user_team_id") ? body.get("user_team_id").getAsInt() : -1);
        String name = str(body, "name");
        if (team == null || team.userId != me.id) { error(call, 403, "This is not your team."); return; }
        if (name == null || name.trim().isEmpty()) { error(call, 400, "The league needs a name."); return; }
        League league = new League();
        league.id = leagues.keySet().stream().mapToInt(Integer::intValue).max().orElse(500) + 1;
        league.name = name.trim();
        league.type = str(body, "type");
        league.privacy = str(body, "privacy");
        league.joinable = true;
        league.maxTeams = 20;
        league.code = 100000 + (league.id * 7919) % 900000;
        league.userTeams = new ArrayList<>();
        league.userTeams.add(team.id);
        leagues.put(league.id, league);
        call.json(200, leagueJson(league));
    }

    private boolean isJoinable(League league) {
        return league.joinable && league.userTeams.size() < league.maxTeams;
    }

    private boolean hasTeamIn(User user, League league) {
        for (int id : league.userTeams) {
            if (teams.get(id).userId == user.id) return true;
        }
        return false;
    }

    private JsonArray leagueTeams(League league, int viewer) {
        JsonArray list = new JsonArray();
        for (int id : league.userTeams) list.add(teamJson(teams.get(id), new HashSet<>(Arrays.asList("user")), nextRound(), viewer));
        return list;
    }

    /** The team that sits out a round (listed in its fixtures with no opponent), or -1. */
    private int bye(League league, int round) {
        Set<Integer> playing = new HashSet<>();
        for (int[] pair : pairings(league, round)) {
            playing.add(pair[0]);
            playing.add(pair[1]);
        }
        for (int id : league.userTeams) {
            if (!playing.contains(id)) return id;
        }
        return -1;
    }

    /** Head-to-head pairs of a round (circle method over the league's teams; an odd one out sits out). */
    private List<int[]> pairings(League league, int round) {
        List<Integer> ids = new ArrayList<>(league.userTeams);
        if (ids.size() % 2 == 1) ids.add(-1);
        int n = ids.size();
        List<int[]> pairs = new ArrayList<>();
        if (n < 2) return pairs;
        List<Integer> rotating = new ArrayList<>(ids.subList(1, n));
        for (int k = 1; k < round; k++) rotating.add(0, rotating.remove(rotating.size() - 1));
        List<Integer> order = new ArrayList<>();
        order.add(ids.get(0));
        order.addAll(rotating);
        for (int i = 0; i < n / 2; i++) {
            int a = order.get(i), b = order.get(n - 1 - i);
            if (a != -1 && b != -1) pairs.add(new int[] {a, b});
        }
        return pairs;
    }

    private JsonArray ladder(League league, int round, int viewer) {
        List<Map<String, Integer>> now = standings(league, round);
        List<Map<String, Integer>> before = standings(league, round - 1);
        Map<Integer, Integer> lastPosition = new HashMap<>();
        for (int i = 0; i < before.size(); i++) lastPosition.put(before.get(i).get("id"), round > 1 ? i + 1 : 0);
        JsonArray list = new JsonArray();
        for (int i = 0; i < now.size(); i++) {
            Map<String, Integer> row = now.get(i);
            JsonObject entry = obj("user_team", teamJson(teams.get(row.get("id")), new HashSet<>(Arrays.asList("user", "stats")), round, viewer),
                    "position", i + 1, "last_position", lastPosition.getOrDefault(row.get("id"), 0));
            for (String key : Arrays.asList("points", "points_for", "points_against", "wins", "draws", "losses", "wins_last5", "losses_last5")) {
                entry.addProperty(key, row.get(key));
            }
            list.add(entry);
        }
        return list;
    }

    /** Ladder rows up to a round: 2 points a win, 1 a draw; sorted by points, then points for. */
    private List<Map<String, Integer>> standings(League league, int round) {
        Map<Integer, Map<String, Integer>> rows = new LinkedHashMap<>();
        for (int id : league.userTeams) {
            Map<String, Integer> row = new HashMap<>();
            row.put("id", id);
            for (String key : Arrays.asList("points", "points_for", "points_against", "wins", "draws", "losses", "wins_last5", "losses_last5")) row.put(key, 0);
            rows.put(id, row);
        }
        for (int r = 1; r <= round; r++) {
            for (int[] pair : pairings(league, r)) {
                int a = teamPoints(teams.get(pair[0]), r), b = teamPoints(teams.get(pair[1]), r);
                record(rows.get(pair[0]), a, b, round - r < 5);
                record(rows.get(pair[1]), b, a, round - r < 5);
            }
        }
        List<Map<String, Integer>> list = new ArrayList<>(rows.values());
        list.sort(Comparator.comparingInt((Map<String, Integer> row) -> -row.get("points"))
                .thenComparingInt(row -> -row.get("points_for")));
        return list;
    }

    private static void record(Map<String, Integer> row, int scored, int conceded, boolean recent) {
        row.merge("points_for", scored, Integer::sum);
        row.merge("points_against", conceded, Integer::sum);
        String result = scored > conceded ? "wins" : scored < conceded ? "losses" : "draws";
        row.merge(result, 1, Integer::sum);
        row.merge("points", scored > conceded ? 2 : scored == conceded ? 1 : 0, Integer::sum);
        if (recent && !result.equals("draws")) row.merge(result + "_last5", 1, Integer::sum);
    }

    // endregion

    // region User teams

    private boolean serveUserTeams(Call call, String m, String[] p) {
        User me = authorised(call);
        if (me == null) return true;
        if (p.length == 1 && m.equals("GET")) {
            String q = call.query("q") == null ? "" : call.query("q").toLowerCase(Locale.ROOT);
            JsonArray list = new JsonArray();
            for (UserTeam team : teams.values()) {
                if (team.teamname.toLowerCase(Locale.ROOT).contains(q)) list.add(teamJson(team, embeds(call), nextRound(), me.id));
            }
            call.json(200, list);
            return true;
        }
        if (p.length == 1 && m.equals("POST")) {
            createTeam(call, me);
            return true;
        }
        if (p.length < 2) return false;
        UserTeam team = teams.get(intOr(p[1], -1));
        if (team == null) { error(call, 404, "No such team."); return true; }
        boolean mine = team.userId == me.id;
        String sub = p.length > 2 ? p[2] : "";
        if (!mine && !m.equals("GET")) { error(call, 403, "This is not your team."); return true; }
        if (p.length == 2) {
            if (m.equals("PUT")) {
                JsonObject body = call.jsonBody();
                if (str(body, "teamname") != null) team.teamname = str(body, "teamname");
                if (body.has("team")) team.team = body.get("team").getAsInt();
                if (str(body, "basecolor") != null) team.basecolor = str(body, "basecolor");
                if (str(body, "secondcolor") != null) team.secondcolor = str(body, "secondcolor");
                if (str(body, "shortcolor") != null) team.shortcolor = str(body, "shortcolor");
                if (body.has("shirttype")) team.shirttype = body.get("shirttype").getAsInt();
            } else if (!m.equals("GET")) {
                return false;
            }
            call.json(200, teamJson(team, embeds(call), nextRound(), me.id));
            return true;
        }
        if (sub.equals("stats") && p.length == 3 && m.equals("GET")) {
            JsonArray list = new JsonArray();
            if (call.query("round") != null) {
                list.add(teamStatsJson(team, roundParam(call)));
            } else {
                for (int r = 1; r <= nextRound(); r++) list.add(teamStatsJson(team, r));
            }
            call.json(200, list);
            return true;
        }
        if (sub.equals("scores") && p.length == 3 && m.equals("GET")) {
            call.json(200, scoresJson(team, roundParam(call)));
            return true;
        }
        if (sub.equals("leagues") && p.length == 3 && m.equals("GET")) {
            JsonArray list = new JsonArray();
            for (League league : leagues.values()) {
                if (league.userTeams.contains(team.id)) list.add(leagueJson(league));
            }
            call.json(200, list);
            return true;
        }
        if (sub.equals("watchlist")) {
            return watchlist(call, m, p, team);
        }
        if (sub.equals("players")) {
            return teamPlayers(call, m, p, team);
        }
        return false;
    }

    private void createTeam(Call call, User me) {
        JsonObject body = call.jsonBody();
        String name = str(body, "teamname");
        if (body.has("user_id") && body.get("user_id").getAsInt() != me.id) { error(call, 403, "You can only create your own team."); return; }
        if (name == null || name.trim().isEmpty()) { error(call, 400, "The team needs a name."); return; }
        for (UserTeam t : teams.values()) {
            if (t.teamname.equalsIgnoreCase(name.trim())) { error(call, 400, "This team name is already taken."); return; }
        }
        UserTeam team = new UserTeam();
        team.id = teams.keySet().stream().mapToInt(Integer::intValue).max().orElse(100) + 1;
        team.userId = me.id;
        team.teamname = name.trim();
        team.team = body.has("team") ? body.get("team").getAsInt() : 0;
        team.basecolor = str(body, "basecolor");
        team.secondcolor = str(body, "secondcolor");
        team.shortcolor = str(body, "shortcolor");
        team.shirttype = body.has("shirttype") ? body.get("shirttype").getAsInt() : 1;
        team.players = new ArrayList<>();
        team.roundStart = new ArrayList<>();
        team.watchlist = new ArrayList<>();
        team.roundPoints = new HashMap<>();
        team.trades = new ArrayList<>();
        teams.put(team.id, team);
        call.json(200, teamJson(team, embeds(call), nextRound(), me.id));
    }

    private boolean watchlist(Call call, String m, String[] p, UserTeam team) {
        if (p.length == 4) {
            Player player = players.get(intOr(p[3], -1));
            if (player == null) { error(call, 404, "No such player."); return true; }
            if (m.equals("PUT")) {
                if (!team.watchlist.contains(player.id)) team.watchlist.add(player.id);
            } else if (m.equals("DELETE")) {
                team.watchlist.remove(Integer.valueOf(player.id));
            } else {
                return false;
            }
        } else if (p.length != 3 || !m.equals("GET")) {
            return false;
        }
        JsonArray list = new JsonArray();
        for (int id : team.watchlist) list.add(playerJson(players.get(id), embeds(call), nextRound()));
        call.json(200, list);
        return true;
    }

    private boolean teamPlayers(Call call, String m, String[] p, UserTeam team) {
        String action = p.length == 4 ? p[3] : p.length == 5 ? p[4] : "";
        String problem = null;
        if (p.length == 3 && m.equals("GET")) {
            // nothing to apply
        } else if (p.length == 3 && m.equals("PUT")) {
            problem = select(team, call.jsonBody().getAsJsonArray("selections"));
        } else if (p.length == 4 && action.equals("substitute") && m.equals("POST")) {
            JsonObject body = call.jsonBody();
            problem = substitute(team, body.has("player_id1") ? body.get("player_id1").getAsInt() : -1,
                    body.has("player_id2") ? body.get("player_id2").getAsInt() : -1);
        } else if (p.length == 4 && action.equals("revert") && m.equals("POST")) {
            team.players = copy(team.roundStart);
            team.trades.removeIf(t -> t.round == nextRound());
        } else if (p.length == 4 && action.equals("diff") && m.equals("POST")) {
            call.json(200, diff(team));
            return true;
        } else if (p.length == 5 && (action.equals("captain") || action.equals("vice_captain") || action.equals("emergency"))) {
            Pick pick = pickOf(team, intOr(p[3], -1));
            if (pick == null) {
                problem = "That player is not in your team.";
            } else if (isLocked(players.get(pick.playerId))) {
                problem = name(pick.playerId) + " is locked out: the match has started.";
            } else if (action.equals("emergency")) {
                if (m.equals("POST") && !"false".equals(pick.picked)) {
                    problem = "Only a player on the bench can be an emergency.";
                } else if (m.equals("POST")) {
                    pick.picked = "emerg";
                } else if (m.equals("DELETE") && "emerg".equals(pick.picked)) {
                    pick.picked = "false";
                } else if (!m.equals("DELETE")) {
                    return false;
                }
            } else if (!m.equals("POST")) {
                return false;
            } else if (!FIELD.contains(pick.picked)) {
                problem = "Only a player on the field can be " + (action.equals("captain") ? "captain." : "vice-captain.");
            } else {
                String role = action.equals("captain") ? "capt" : "vice";
                for (Pick other : team.players) {
                    if (role.equals(other.picked) && isLocked(players.get(other.playerId))) {
                        problem = name(other.playerId) + " is locked out: the match has started.";
                    }
                }
                for (Pick other : team.players) {
                    if (problem == null && role.equals(other.picked)) other.picked = "true";
                }
                if (problem == null) pick.picked = role;
            }
        } else {
            return false;
        }
        if (problem != null) {
            error(call, 400, problem);
            return true;
        }
        Set<String> embeds = embeds(call);
        int round = call.query("round") != null ? roundParam(call) : nextRound();
        int statsRound = intOr(call.query("player_stats_round"), round);
        call.json(200, teamPlayersJson(team, team.players, embeds, round, statsRound));
        return true;
    }

    /** Applies a whole new selection (trades included); returns what is wrong with it, or null. */
    private String select(UserTeam team, JsonArray selections) {
        if (selections == null) return "No selections were sent.";
        JsonObject game = settings.getAsJsonObject("game");
        List<Pick> picks = new ArrayList<>();
        Set<Integer> seen = new HashSet<>();
        for (JsonElement e : selections) {
            Pick pick = DATA.fromJson(e, Pick.class);
            Player player = players.get(pick.playerId);
            if (player == null) return "There is no player " + pick.playerId + ".";
            if (!seen.add(pick.playerId)) return "A player can only be selected once.";
            if (pick.position == null || !player.positions.contains(pick.position)) return name(pick.playerId) + " can't play " + pick.position + ".";
            if (pick.picked == null) pick.picked = "false";
            picks.add(pick);
        }
        if (picks.size() > game.get("max_players_for_team").getAsInt()) return "Too many players.";
        Set<Integer> before = ids(team.players), after = ids(picks);
        List<Integer> in = new ArrayList<>(after), out = new ArrayList<>(before);
        in.removeAll(before);
        out.removeAll(after);
        for (int id : in) if (isLocked(players.get(id))) return name(id) + " is locked out: the match has started.";
        for (int id : out) if (isLocked(players.get(id))) return name(id) + " is locked out: the match has started.";
        boolean trading = team.players.size() >= game.get("max_players_for_team").getAsInt();
        int changes = trading ? Math.max(in.size(), out.size()) : 0;
        if (changes > 0) {
            if (changesIn(team, nextRound(), true) + changes > game.get("game_max_changes").getAsInt()) return "No trades left this round.";
            if (changesIn(team, nextRound(), false) + changes > game.get("game_max_total_changes").getAsInt()) return "No trades left this season.";
        }
        if (value(picks, nextRound()) > salaryCap()) return "The team is over the salary cap.";
        for (int i = 0; i < changes; i++) {
            Trade t = new Trade();
            t.round = nextRound();
            t.playerIn = i < in.size() ? in.get(i) : 0;
            t.playerOut = i < out.size() ? out.get(i) : 0;
            team.trades.add(t);
        }
        team.players = picks;
        if (!trading && team.roundStart.isEmpty()) team.roundStart = copy(picks);
        return null;
    }

    private String substitute(UserTeam team, int id1, int id2) {
        Pick a = pickOf(team, id1), b = pickOf(team, id2);
        if (a == null || b == null) return "Both players must be in your team.";
        if (isLocked(players.get(id1)) || isLocked(players.get(id2))) return "A player whose match has started can't be moved.";
        String picked = a.picked, position = a.position;
        a.picked = b.picked;
        a.position = b.position;
        b.picked = picked;
        b.position = position;
        return null;
    }

    private JsonObject diff(UserTeam team) {
        Map<Integer, Pick> before = new HashMap<>(), after = new HashMap<>();
        for (Pick pick : team.roundStart) before.put(pick.playerId, pick);
        for (Pick pick : team.players) after.put(pick.playerId, pick);
        Set<String> embeds = new HashSet<>(Arrays.asList("positions", "player_stats"));
        JsonArray changes = new JsonArray(), tradesIn = new JsonArray(), tradesOut = new JsonArray();
        Set<Integer> all = new HashSet<>(before.keySet());
        all.addAll(after.keySet());
        for (int id : all) {
            Pick from = before.get(id), to = after.get(id);
            if (from != null && to != null && from.position.equals(to.position) && from.picked.equals(to.picked)) continue;
            changes.add(obj("player", playerJson(players.get(id), embeds, nextRound()),
                    "from_position", from == null ? null : from.position, "from_picked", from == null ? null : from.picked,
                    "to_position", to == null ? null : to.position, "to_picked", to == null ? null : to.picked));
            if (from == null) tradesIn.add(playerJson(players.get(id), embeds, nextRound()));
            if (to == null) tradesOut.add(playerJson(players.get(id), embeds, nextRound()));
        }
        Set<String> teamEmbeds = new HashSet<>(Arrays.asList("player", "player.positions"));
        return obj("team_before", teamPlayersJson(team, team.roundStart, teamEmbeds, nextRound(), nextRound()),
                "team_after", teamPlayersJson(team, team.players, teamEmbeds, nextRound(), nextRound()),
                "changes", changes,
                "salarycap_before", salaryCap() - value(team.roundStart, nextRound()),
                "salarycap_after", salaryCap() - value(team.players, nextRound()),
                "trades_out", tradesOut, "trades_in", tradesIn);
    }

    // endregion

    // region Game rules

    private int nextRound() {
        return settings.getAsJsonObject("competition").get("next_round").getAsInt();
    }

    private int salaryCap() {
        return settings.getAsJsonObject("game").get("salary_cap").getAsInt();
    }

    private Fixture fixtureOf(int club, int round) {
        for (Fixture f : fixtures) {
            if (f.round == round && (f.team1 == club || f.team2 == club)) return f;
        }
        return null;
    }

    /** A player is locked once his club's match of the round being played has started. */
    private boolean isLocked(Player player) {
        Fixture f = fixtureOf(player.teamId, nextRound());
        return f != null && !"pre".equals(f.status);
    }

    private PlayerRound roundOf(Player player, int round) {
        for (PlayerRound r : player.rounds) {
            if (r.round == round) return r;
        }
        return null;
    }

    private int price(Player player, int round) {
        int price = player.price;
        for (PlayerRound r : player.rounds) {
            if (r.round < round) price += r.priceChange;
        }
        return price;
    }

    private int points(int playerId, int round) {
        PlayerRound r = roundOf(players.get(playerId), round);
        return r == null ? 0 : r.points;
    }

    /** Round points of a team: kept for finished rounds, scored live (captain twice) for the round being played. */
    private int teamPoints(UserTeam team, int round) {
        if (round < nextRound()) return team.roundPoints.getOrDefault(String.valueOf(round), 0);
        if (round > nextRound()) return 0;
        int sum = 0;
        for (Pick pick : team.players) {
            if (FIELD.contains(pick.picked)) sum += points(pick.playerId, round) * ("capt".equals(pick.picked) ? 2 : 1);
        }
        return sum;
    }

    private int totalPoints(UserTeam team, int round) {
        int sum = 0;
        for (int r = 1; r <= round; r++) sum += teamPoints(team, r);
        return sum;
    }

    private int changesIn(UserTeam team, int round, boolean onlyThatRound) {
        int n = 0;
        for (Trade t : team.trades) {
            if (onlyThatRound ? t.round == round : t.round <= round) n++;
        }
        return n;
    }

    private int value(List<Pick> picks, int round) {
        int sum = 0;
        for (Pick pick : picks) sum += price(players.get(pick.playerId), round);
        return sum;
    }

    private int projected(Player player, int round) {
        double avg = average(player, round, Integer.MAX_VALUE);
        return (int) Math.round(avg > 0 ? avg : player.price / 7600.0);
    }

    /** Average points of the last {@code last} games up to a round. */
    private double average(Player player, int round, int last) {
        List<Integer> games = new ArrayList<>();
        for (PlayerRound r : player.rounds) {
            if (r.round <= round) games.add(r.points);
        }
        List<Integer> recent = games.subList(Math.max(0, games.size() - last), games.size());
        return recent.isEmpty() ? 0 : recent.stream().mapToInt(Integer::intValue).average().orElse(0);
    }

    private int rank(List<Integer> ids, java.util.function.ToIntFunction<Integer> score, int id) {
        int better = 0;
        for (int other : ids) {
            if (score.applyAsInt(other) > score.applyAsInt(id)) better++;
        }
        return better + 1;
    }

    // endregion

    // region JSON of the models

    private JsonObject clubJson(int id) {
        for (Club club : clubs) {
            if (club.id == id) return obj("id", club.id, "name", club.name, "abbrev", club.abbrev);
        }
        return null;
    }

    private JsonObject fixtureJson(Fixture f) {
        // Days count from the day the state was seeded; a live match without a time began 50 minutes before.
        OffsetDateTime time = f.kickoffTime == null ? seededAt.minusMinutes(50).truncatedTo(ChronoUnit.MINUTES)
                : seededAt.truncatedTo(ChronoUnit.DAYS).plusDays(f.kickoffDay).with(LocalTime.parse(f.kickoffTime));
        String kickoff = time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxx"));
        return obj("id", f.id, "round", f.round, "kickoff", kickoff, "location", f.location, "status", f.status,
                "period", f.period, "period_seconds", f.periodSeconds, "period_status", f.periodStatus,
                "team1", clubJson(f.team1), "team2", clubJson(f.team2), "team1_score", f.team1Score,
                "team2_score", f.team2Score, "team1_odds", f.team1Odds, "team2_odds", f.team2Odds);
    }

    private JsonObject userJson(User user, int viewer) {
        return obj("id", user.id, "email", user.email, "avatar", user.avatar, "first_name", user.firstName,
                "last_name", user.lastName, "yob", user.yob, "think_id", user.thinkId, "subscription", user.subscription,
                "voiceStats", obj("answeredCount", 0, "askedStarredCount", 0, "commentCount", 0, "rank", 0),
                "is_me", user.id == viewer);
    }

    private JsonObject leagueJson(League league) {
        return obj("id", league.id, "name", league.name, "code", league.code, "joinable", isJoinable(league),
                "type", league.type, "privacy", league.privacy, "user_team_count", league.userTeams.size());
    }

    /** A player with the embeds asked for ("positions", "player_stats", "odds", "notes"). */
    private JsonObject playerJson(Player player, Set<String> embeds, int round) {
        JsonObject json = obj("id", player.id, "first_name", player.firstName, "last_name", player.lastName,
                "team_id", player.teamId, "team", clubJson(player.teamId),
                "injury_suspension_status", player.injurySuspensionStatus, "locked", isLocked(player));
        if (embeds.contains("positions")) {
            JsonArray positions = new JsonArray();
            for (String position : player.positions) positions.add(obj("position", position, "sort", positionSort(position)));
            json.add("positions", positions);
        }
        if (embeds.contains("player_stats")) {
            JsonArray stats = new JsonArray();
            stats.add(statsJson(player, round));
            json.add("player_stats", stats);
        }
        if (embeds.contains("odds")) json.add("odds", player.odds == null ? new JsonArray() : player.odds);
        if (embeds.contains("notes")) json.add("notes", player.notes == null ? new JsonArray() : player.notes);
        return json;
    }

    private int positionSort(String position) {
        for (JsonElement e : settings.getAsJsonObject("game").getAsJsonArray("positions")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(position)) return e.getAsJsonObject().get("sort").getAsInt();
        }
        return 0;
    }

    private JsonObject statsJson(Player player, int round) {
        PlayerRound r = roundOf(player, round);
        int games = 0, totalPoints = 0, minutes = 0;
        Map<String, Integer> totals = new LinkedHashMap<>();
        for (PlayerRound g : player.rounds) {
            if (g.round > round) continue;
            games++;
            totalPoints += g.points;
            minutes += g.minutes;
            totals.merge("tries", g.tries, Integer::sum);
            totals.merge("try_assists", g.tryAssists, Integer::sum);
            totals.merge("goals", g.goals, Integer::sum);
            totals.merge("tackles", g.tackles, Integer::sum);
            totals.merge("missed_tackles", g.missedTackles, Integer::sum);
            totals.merge("line_breaks", g.lineBreaks, Integer::sum);
            totals.merge("errors", g.errors, Integer::sum);
        }
        int price = price(player, round);
        List<Integer> all = new ArrayList<>(players.keySet());
        final int at = round;
        int owned = 0, tradedIn = 0, tradedOut = 0;
        for (UserTeam team : teams.values()) {
            if (ids(team.players).contains(player.id)) owned++;
            for (Trade t : team.trades) {
                if (t.round == round && t.playerIn == player.id) tradedIn++;
                if (t.round == round && t.playerOut == player.id) tradedOut++;
            }
        }
        double average = average(player, round, Integer.MAX_VALUE);
        int projected = projected(player, round);
        int breakEven = (int) Math.round(price / 7600.0);
        JsonObject json = obj("round", round, "games", r == null ? 0 : 1, "total_games", games,
                "minutes_played", r == null ? 0 : r.minutes, "total_minutes_played", minutes,
                "position", rank(all, id -> totalUpTo(players.get(id), at), player.id),
                "round_position", rank(all, id -> points(id, at), player.id), "position_change", 0,
                "price", price, "price_change", price - price(player, round - 1), "total_price_change", price - player.price,
                "points", r == null ? 0 : r.points, "total_points", totalPoints, "average", round1(average),
                "three_round_average", round1(average(player, round, 3)), "five_round_average", round1(average(player, round, 5)),
                "points_per_min", r == null || r.minutes == 0 ? 0 : round1((double) r.points / r.minutes),
                "total_points_per_min", minutes == 0 ? 0 : round1((double) totalPoints / minutes),
                "mvp_value", round1(average * 100000.0 / price), "owned", owned, "own_percent", percent(owned, teams.size()),
                "trin", tradedIn, "trinp", percent(tradedIn, teams.size()), "trout", tradedOut, "troutp", percent(tradedOut, teams.size()),
                "projected_current_round_score", projected, "projected_next_round_score", projected,
                "projected_next_round_plus_one_score", projected, "projected_next_round_plus_two_score", projected,
                "projected_three_round_average", projected, "projected_next_round_be", breakEven,
                "projected_next_round_price_change", (projected - breakEven) * 900,
                "recommendation_hot", r != null && r.points >= 70, "recommendation_cold", r != null && r.points <= 30,
                "recommendation_projected_hot", projected >= 65, "recommendation_projected_cold", projected <= 35,
                "recommendation_cash_cow", price < 400000 && average >= 55, "recommendation_wele", false);
        Fixture f = fixtureOf(player.teamId, round);
        if (f != null) {
            json.add("opponent", clubJson(f.team1 == player.teamId ? f.team2 : f.team1));
            json.add("venue", obj("id", f.team1, "name", f.location, "display_name", f.location, "short_name", f.location, "abbrev", null));
        }
        for (Map.Entry<String, Integer> total : totals.entrySet()) {
            int value = 0;
            if (r != null) {
                Map<String, Integer> one = new HashMap<>();
                one.put("tries", r.tries); one.put("try_assists", r.tryAssists); one.put("goals", r.goals);
                one.put("tackles", r.tackles); one.put("missed_tackles", r.missedTackles);
                one.put("line_breaks", r.lineBreaks); one.put("errors", r.errors);
                value = one.get(total.getKey());
            }
            json.addProperty(total.getKey(), value);
            json.addProperty("total_" + total.getKey(), total.getValue());
        }
        return json;
    }

    private int totalUpTo(Player player, int round) {
        int sum = 0;
        for (PlayerRound r : player.rounds) {
            if (r.round <= round) sum += r.points;
        }
        return sum;
    }

    /** A user team; embeds "user", "stats" (the given round) and "leagues". */
    private JsonObject teamJson(UserTeam team, Set<String> embeds, int round, int viewer) {
        JsonObject json = obj("id", team.id, "user_id", team.userId, "team", team.team, "teamname", team.teamname,
                "basecolor", team.basecolor, "secondcolor", team.secondcolor, "shortcolor", team.shortcolor,
                "shirttype", team.shirttype, "trade_mode", team.tradeMode);
        if (embeds.contains("user")) json.add("user", userJson(users.get(team.userId), viewer));
        if (embeds.contains("stats")) {
            JsonArray stats = new JsonArray();
            stats.add(teamStatsJson(team, round));
            json.add("stats", stats);
        }
        if (embeds.contains("leagues")) {
            JsonArray list = new JsonArray();
            for (League league : leagues.values()) {
                if (league.userTeams.contains(team.id)) list.add(leagueJson(league));
            }
            json.add("leagues", list);
        }
        return json;
    }

    private JsonObject teamStatsJson(UserTeam team, int round) {
        List<Integer> all = new ArrayList<>(teams.keySet());
        int projected = 0;
        for (Pick pick : team.players) {
            if (FIELD.contains(pick.picked)) projected += projected(players.get(pick.playerId), round) * ("capt".equals(pick.picked) ? 2 : 1);
        }
        int value = value(team.players, round);
        return obj("user_team_id", team.id, "round", round, "points", teamPoints(team, round),
                "position", rank(all, id -> totalPoints(teams.get(id), round), team.id),
                "last_position", round > 1 ? rank(all, id -> totalPoints(teams.get(id), round - 1), team.id) : 0,
                "round_position", rank(all, id -> teamPoints(teams.get(id), round), team.id),
                "changes", changesIn(team, round, true), "total_changes", changesIn(team, round, false),
                "total_points", totalPoints(team, round), "best_total_points", totalPoints(team, round),
                "proj_points", projected, "salarycap", salaryCap() - value, "price", value,
                "price_change", value - value(team.players, round - 1),
                "total_price_change", value - value(team.players, 1), "rounds_played", Math.min(round, nextRound()));
    }

    /** Players of a team; embeds "player", "player.positions", "player.player_stats", "player.odds", "player.notes". */
    private JsonArray teamPlayersJson(UserTeam team, List<Pick> picks, Set<String> embeds, int round, int statsRound) {
        Set<String> playerEmbeds = new HashSet<>();
        for (String embed : embeds) {
            if (embed.startsWith("player.")) playerEmbeds.add(embed.substring(7));
        }
        JsonArray list = new JsonArray();
        for (Pick pick : picks) {
            Player player = players.get(pick.playerId);
            JsonObject json = obj("player_id", pick.playerId, "round", round, "points", points(pick.playerId, round),
                    "position", pick.position, "position_sort", positionSort(pick.position), "picked", pick.picked,
                    "user_team_id", team.id, "ppts", projected(player, round));
            if (embeds.contains("player") || !playerEmbeds.isEmpty()) {
                JsonObject embedded = playerJson(player, playerEmbeds, statsRound);
                embedded.addProperty("picked", pick.picked);
                json.add("player", embedded);
            }
            list.add(json);
        }
        return list;
    }

    private JsonObject scoresJson(UserTeam team, int round) {
        List<Pick> scoring = new ArrayList<>(), bench = new ArrayList<>();
        boolean captainScored = false;
        for (Pick pick : team.players) {
            (FIELD.contains(pick.picked) ? scoring : bench).add(pick);
            Fixture f = fixtureOf(players.get(pick.playerId).teamId, round);
            if ("capt".equals(pick.picked) && f != null && !"pre".equals(f.status)) captainScored = true;
        }
        Set<String> embeds = new HashSet<>(Arrays.asList("player", "player.positions", "player.player_stats"));
        return obj("scoring", teamPlayersJson(team, scoring, embeds, round, round),
                "nonscoring", teamPlayersJson(team, bench, embeds, round, round),
                "statuses", obj("scoring", statuses(scoring, round), "active", statuses(scoring, round),
                        "nonscoring", statuses(bench, round)),
                "capt_scored", captainScored);
    }

    private JsonObject statuses(List<Pick> picks, int round) {
        int yet = 0, in = 0, done = 0;
        for (Pick pick : picks) {
            Fixture f = fixtureOf(players.get(pick.playerId).teamId, round);
            String status = f == null ? "pre" : f.status;
            if (status.equals("post")) done++;
            else if (status.equals("now")) in++;
            else yet++;
        }
        return obj("yet_to_play", yet, "in_play", in, "final", done);
    }

    // endregion

    // region Helpers

    private static JsonObject obj(Object... keysAndValues) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            json.add((String) keysAndValues[i], value == null ? JsonNull.INSTANCE
                    : value instanceof JsonElement ? (JsonElement) value : Call.GSON.toJsonTree(value));
        }
        return json;
    }

    private static void error(Call call, int status, String message) {
        call.json(status, obj("message", message, "status_code", status));
    }

    private static String str(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int intOr(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private int roundParam(Call call) {
        return intOr(call.query("round"), nextRound());
    }

    private static Set<String> embeds(Call call) {
        String embed = call.query("embed");
        Set<String> set = new HashSet<>();
        if (embed != null) {
            for (String part : embed.split(",")) set.add(part.trim());
        }
        return set;
    }

    private static Set<Integer> ids(List<Pick> picks) {
        Set<Integer> set = new HashSet<>();
        for (Pick pick : picks) set.add(pick.playerId);
        return set;
    }

    private Pick pickOf(UserTeam team, int playerId) {
        for (Pick pick : team.players) {
            if (pick.playerId == playerId) return pick;
        }
        return null;
    }

    private String name(int playerId) {
        Player player = players.get(playerId);
        return player.firstName + " " + player.lastName;
    }

    private static List<Pick> copy(List<Pick> picks) {
        List<Pick> list = new ArrayList<>();
        for (Pick pick : picks) list.add(pick.copy());
        return list;
    }

    private static double percent(int part, int whole) {
        return whole == 0 ? 0 : round1(part * 100.0 / whole);
    }

    private static double round1(double value) {
        return Math.round(value * 10) / 10.0;
    }

    // endregion
}
