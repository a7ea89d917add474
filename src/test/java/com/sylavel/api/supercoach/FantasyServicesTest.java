/*
 * Robolectric tests that call the fantasy services as the app does, against a server that is
 * reseeded over HTTP before each test. Each test creates the nested Answer listener, hands it to a
 * service singleton, and then calls success or failure. Both run the main looper until Volley
 * delivers, then assert which outcome arrived. setUp clears the service singletons, the
 * VolleyManager queue and the bearer token, so any call that needs authorization must come after
 * login, which stores the access token through ServiceUtil.setAccessToken. The team and watchlist
 * tests change server state and rely on the reseed to start from the seeded data.
 */
package com.sylavel.api.supercoach;

import android.app.Application;
import android.os.Looper;

import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NoCache;
import com.sylavel.api.supercoach.model.AccessToken;
import com.sylavel.api.supercoach.model.AccessTokenRequest;
import com.sylavel.api.supercoach.model.ErrorModel;
import com.sylavel.api.supercoach.model.Fixture;
import com.sylavel.api.supercoach.model.FixtureRequest;
import com.sylavel.api.supercoach.model.NotificationToken;
import com.sylavel.api.supercoach.model.Player;
import com.sylavel.api.supercoach.model.PlayerStats;
import com.sylavel.api.supercoach.model.PlayerTrade;
import com.sylavel.api.supercoach.model.ReauthenticationRequest;
import com.sylavel.api.supercoach.model.Settings;
import com.sylavel.api.supercoach.model.UrlConfig;
import com.sylavel.api.supercoach.model.User;
import com.sylavel.api.supercoach.model.UserTeam;
import com.sylavel.api.supercoach.model.UserTeamPlayer;
import com.sylavel.api.supercoach.model.UserTeamsPlayersPostRequest;
import com.sylavel.api.supercoach.model.UserTeamsPlayersRequest;
import com.sylavel.api.volley.VolleyErrorUtil;
import com.sylavel.api.volley.VolleyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fantasy-API services as the app calls them, against the stand-in server (stubs/server) that
 * answers their hosts. The stand-in's state is reseeded before each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FantasyServicesTest {
    /**
     * Credentials of the seeded account; USER_ID and TEAM_ID are the ids the server returns for
     * that account and its team, as the tests assert.
     */
    private static final String EMAIL = "coach@example.com";
    private static final String PASSWORD = "fullback1";
    private static final int USER_ID = 1;
    private static final int TEAM_ID = 101;

    /**
     * Fetched after the singletons are cleared, so every fresh service instance is built with this
     * test's application.
     */
    private Application app;

    /** One listener for both outcomes, as the screens use VolleyResponseListener. */
    static class Answer<T> implements VolleyResponseListener<T> {
        /**
         * Filled by whichever callback fires; done is the only flag await polls, so both callbacks
         * must set it or await fails after 20 s.
         */
        T response;
        VolleyError error;
        boolean done;

        @Override
        public void onResponse(T response) {
            this.response = response;
            done = true;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            this.error = error;
            done = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        // A POST to the reset endpoint reseeds the server; asserting 200 stops a test from running
        // on stale data when the reset fails.
        HttpURLConnection reset = (HttpURLConnection) new URL("https://fantasy-api.example/__standin/reset").openConnection();
        reset.setRequestMethod("POST");
        assertEquals(200, reset.getResponseCode());
        reset.disconnect();

        // The services and the queue are process singletons that keep the first context: start
        // each test with new ones, as a new process would.
        for (Class<?> service : new Class<?>[] {AuthenticationService.class, FixtureService.class, LeaguesService.class,
                NotificationService.class, PlayerService.class, SettingsService.class, TeamsService.class,
                UrlConfigService.class, UserService.class, UserTeamsService.class}) {
            // Clearing mInstance makes the next getInstance build a new service; for
            // SettingsService this also drops its cached settings, which the settings test relies
            // on.
            setStatic(service, "mInstance", null);
        }
        // VolleyManager's instance is reached by reflection; its queue is stopped before the
        // instance is dropped, so the old queue's dispatch threads stop taking requests.
        Field manager = VolleyManager.class.getDeclaredField("mInstance");
        manager.setAccessible(true);
        if (manager.get(null) != null) {
            ((VolleyManager) manager.get(null)).getRequestQueue().stop();
            manager.set(null, null);
        }
        // No bearer token is set until a test logs in; the 401 in myUser_needsTheBearerToken
        // depends on this.
        ServiceUtil.setAccessToken(null);
        app = RuntimeEnvironment.getApplication();
    }

    // region Authentication and user

    @Test
    public void emailLogin_givesTokens() {
        AccessToken token = login(EMAIL, PASSWORD);

        assertFalse(token.accessToken.isEmpty());
        assertFalse(token.refreshToken.isEmpty());
        assertTrue(token.expiresIn > 0);
    }

    @Test
    public void emailLogin_wrongPassword_givesErrorModel() {
        Answer<AccessToken> answer = new Answer<>();
        AuthenticationService.getInstance(app).login(answer, new AccessTokenRequest(EMAIL, "wrong"));
        // failure() waits, asserts that an error rather than a response arrived, and returns that
        // error.
        VolleyError error = failure(answer);

        // getResponseBody parses the error response body into ErrorModel; its statusCode must
        // equal the HTTP status, and VolleyUtil.getErrorMessage must return the same message.
        ErrorModel model = VolleyErrorUtil.getResponseBody(error, ErrorModel.class);
        assertNotNull(model);
        assertEquals(error.networkResponse.statusCode, model.statusCode);
        assertFalse(model.message.isEmpty());
        assertEquals(model.message, VolleyUtil.getErrorMessage(error));
    }

    @Test
    public void reauthenticate_givesNewTokenAndRefusesUnknownRefreshToken() {
        AccessToken first = login(EMAIL, PASSWORD);

        Answer<AccessToken> answer = new Answer<>();
        // Uses the refresh token from login; the new access token must differ from the first and,
        // once stored, must still authorize myUser.
        AuthenticationService.getInstance(app).reauthenticate(answer, new ReauthenticationRequest(first.refreshToken));
        AccessToken second = success(answer);
        assertNotEquals(first.accessToken, second.accessToken);
        ServiceUtil.setAccessToken(second.accessToken);
        assertEquals(USER_ID, myUser().id);

        // A refused refresh token is a 400 ErrorModel: the screens end the session on it.
        Answer<AccessToken> refused = new Answer<>();
        AuthenticationService.getInstance(app).reauthenticate(refused, new ReauthenticationRequest("unknown"));
        // The refused refresh token must still reach the listener as an error whose body parses to
        // an ErrorModel.
        assertEquals(400, VolleyErrorUtil.getResponseBody(failure(refused), ErrorModel.class).statusCode);
    }

    @Test
    public void myUser_needsTheBearerToken() {
        Answer<User> anonymous = new Answer<>();
        // Called before login, while setUp has left the token null, so the request carries no
        // bearer token and gets 401.
        UserService.getInstance(app).getMyUserInfo(anonymous);
        assertEquals(401, failure(anonymous).networkResponse.statusCode);

        login(EMAIL, PASSWORD);
        User user = myUser();
        assertEquals(USER_ID, user.id);
        assertEquals(EMAIL, user.email);
        assertFalse(user.subscription);
    }

    @Test
    public void userTeams_listAndRoundWithEmbeds() {
        login(EMAIL, PASSWORD);

        Answer<ArrayList<UserTeam>> plain = new Answer<>();
        // Without a round, the call returns the plain team list; the overload with round 1 returns
        // teams with the user and stats embedded, which the checks on team.user and stats round
        // verify.
        UserService.getInstance(app).getUserTeams(USER_ID, plain);
        UserTeam team = success(plain).get(0);
        assertEquals(TEAM_ID, team.id);
        assertEquals(USER_ID, team.userId);
        assertNotNull(team.teamName);

        Answer<List<UserTeam>> round = new Answer<>();
        UserService.getInstance(app).getUserTeams(USER_ID, 1, round);
        team = success(round).get(0);
        assertEquals(USER_ID, team.user.id);
        assertEquals(1, team.stats.get(0).round);
    }

    // endregion

    // region Game data

    @Test
    public void settings_areCachedAndTheCacheAnswersWhenTheServerFails() throws Exception {
        Answer<Settings> answer = new Answer<>();
        SettingsService.getInstance(app).getSettings(answer);
        Settings settings = success(answer);
        // nextRound and gameMaxChanges must be positive, so an empty or default Settings would
        // fail here.
        assertTrue(settings.competition.nextRound > 0);
        assertTrue(settings.game.gameMaxChanges > 0);
        assertFalse(settings.game.positions.isEmpty());
        assertNotNull(settings.content.appAssets.getBrandingAssets("fixture").oddsLink);

        // failNetwork swaps in a queue that fails every request from here on.
        failNetwork();
        Answer<Settings> refreshed = new Answer<>();
        // This call still goes to the failing queue; assertSame shows the listener got the very
        // Settings object cached by the first call instead of an error.
        SettingsService.getInstance(app).getSettings(refreshed, true);
        assertSame(settings, success(refreshed));

        // With nothing cached the failure reaches the listener.
        setStatic(SettingsService.class, "mInstance", null);
        // A new SettingsService, built after mInstance was cleared, has nothing cached, and the
        // failing queue is still in place, so NoConnectionError reaches the listener.
        Answer<Settings> uncached = new Answer<>();
        SettingsService.getInstance(app).getSettings(uncached);
        assertTrue(failure(uncached) instanceof NoConnectionError);
    }

    @Test
    public void allPlayers_comeWithPositionsStatsAndOdds() {
        login(EMAIL, PASSWORD);
        Answer<ArrayList<Player>> answer = new Answer<>();
        PlayerService.getInstance(app).getAllPlayers(answer);
        List<Player> players = success(answer);

        // At least 50 players, each with a last name, a first position with sort above zero, and a
        // first stats entry; only one player needs odds above 1.
        assertTrue(players.size() >= 50);
        boolean anyOdds = false;
        for (Player player : players) {
            assertNotNull(player.lastName);
            assertTrue(player.positions.get(0).sort > 0);
            assertNotNull(player.playerStats.get(0));
            // anyOdds turns true once any player's first odds entry is above 1, and never goes
            // back to false.
            anyOdds |= !player.odds.isEmpty() && player.odds.get(0).odds > 1;
        }
        assertTrue(anyOdds);
    }

    @Test
    public void playerStats_oneEntryPerRoundPlayed() {
        Answer<ArrayList<PlayerStats>> answer = new Answer<>();
        // No login is done here, so player stats must be served without a bearer token.
        PlayerService.getInstance(app).getPlayerStats(1001, answer);
        List<PlayerStats> rounds = success(answer);

        assertFalse(rounds.isEmpty());
        for (int i = 0; i < rounds.size(); i++) {
            PlayerStats stats = rounds.get(i);
            // Entry i must be round i + 1, so rounds run from 1 with no gaps, and totalPoints must
            // never fall below that round's points.
            assertEquals(i + 1, stats.round);
            assertTrue(stats.price > 0);
            assertTrue(stats.totalPoints >= stats.points);
        }
    }

    @Test
    public void playerTrades_ofARound() {
        login(EMAIL, PASSWORD);
        Answer<ArrayList<PlayerTrade>> answer = new Answer<>();
        // Trades for round 2; each trade must buy and sell different players and have positive
        // counts.
        PlayerService.getInstance(app).getPlayerTrades(answer, 2);
        List<PlayerTrade> trades = success(answer);

        assertFalse(trades.isEmpty());
        for (PlayerTrade trade : trades) {
            assertNotEquals(trade.buyPlayer.id, trade.sellPlayer.id);
            assertTrue(trade.trades > 0);
            assertTrue(trade.tradesp > 0);
        }
    }

    @Test
    public void fixtures_ofTheRequestedRound() {
        // Only the round is set on the request; every fixture returned must belong to it, have two
        // different teams and a kickoff, and have a status of pre, now or post.
        FixtureRequest request = new FixtureRequest();
        request.setRound(2);
        Answer<List<Fixture>> answer = new Answer<>();
        FixtureService.getInstance(app).getFixtures(answer, request);
        List<Fixture> fixtures = success(answer);

        assertFalse(fixtures.isEmpty());
        for (Fixture fixture : fixtures) {
            assertEquals(2, fixture.round);
            assertNotNull(fixture.teamOne.name);
            assertNotEquals(fixture.teamOne.id, fixture.teamTwo.id);
            assertNotNull(fixture.kickoff);
            assertTrue(fixture.status.matches("pre|now|post"));
        }
    }

    // endregion

    // region A team's players

    @Test
    public void teamPlayers_readAndUpdated() {
        login(EMAIL, PASSWORD);
        // The seeded team has 17 players, each with embedded player data whose id matches its
        // playerId.
        List<UserTeamPlayer> players = teamPlayers();
        assertEquals(17, players.size());
        for (UserTeamPlayer player : players) {
            assertEquals(player.playerId, player.player.id);
            assertFalse(player.player.positions.isEmpty());
            assertNotNull(player.player.playerStats.get(0));
        }

        // Swaps a field player and a bench player by sending the whole selection.
        UserTeamPlayer field = find(players, PICKED_FIELD);
        UserTeamPlayer bench = find(players, PICKED_BENCH);
        List<UserTeamsPlayersRequest> selections = new ArrayList<>();
        for (UserTeamPlayer player : players) {
            // Every player is sent: the chosen field player goes to the bench, the chosen bench
            // player to the field, and the rest keep their position and picked value; == works
            // because field and bench are elements of this same list.
            String picked = player == field ? UserTeamPlayer.PICKED_BENCH : player == bench ? UserTeamPlayer.PICKED_FIELD : player.picked;
            selections.add(new UserTeamsPlayersRequest(player.playerId, player.position, picked));
        }
        Answer<List<UserTeamPlayer>> answer = new Answer<>();
        UserTeamsService.getInstance(app).updatePlayers(TEAM_ID, new UserTeamsPlayersPostRequest(selections), answer);
        // The update answers with the new selection, in which the former bench player is now in
        // the field.
        assertTrue(byId(success(answer), bench.playerId).isInField());

        // Reading again from the server shows that the swap was stored, not just echoed back in
        // the response.
        List<UserTeamPlayer> reread = teamPlayers();
        assertTrue(byId(reread, field.playerId).isReserve());
        assertTrue(byId(reread, bench.playerId).isInField());
    }

    @Test
    public void watchlist_addAndRemove() {
        login(EMAIL, PASSWORD);
        Answer<List<Player>> answer = new Answer<>();
        UserTeamsService.getInstance(app).getWatchlist(TEAM_ID, answer);
        // The seeded watchlist is not empty and does not contain player 1001, so both the add and
        // the remove can be seen.
        List<Integer> watched = ids(success(answer));
        assertFalse(watched.isEmpty());
        int player = 1001;
        assertFalse(watched.contains(player));

        answer = new Answer<>();
        // Add and remove each answer with the whole watchlist after the change.
        UserTeamsService.getInstance(app).addPlayerToWatchlist(TEAM_ID, player, answer);
        assertTrue(ids(success(answer)).contains(player));

        answer = new Answer<>();
        UserTeamsService.getInstance(app).removePlayerFromWatchlist(TEAM_ID, watched.get(0), answer);
        // Removing the first watched player must leave the player added just before still in the
        // list.
        List<Integer> after = ids(success(answer));
        assertFalse(after.contains(watched.get(0)));
        assertTrue(after.contains(player));
    }

    // endregion

    // region Device and web

    @Test
    public void notificationToken_isRegisteredForTheService() {
        login(EMAIL, PASSWORD);
        Answer<NotificationToken> answer = new Answer<>();
        // The enum value SERVICE.gcm is sent as the string "gcm", which the returned token echoes
        // back.
        NotificationService.getInstance(app).setNotificationToken("device-token-1", NotificationService.SERVICE.gcm, answer);
        NotificationToken token = success(answer);

        assertEquals("device-token-1", token.token);
        assertEquals("gcm", token.service);
    }

    @Test
    public void urlWhitelist_fromTheUrlConfig() {
        Answer<UrlConfig> answer = new Answer<>();
        // The config is fetched from the given URL without logging in.
        UrlConfigService.getInstance(app).getUrlConfig("http://urlconfig.example", answer);
        UrlConfig config = success(answer);

        assertTrue(config.version > 0);
        String domain = config.domains.get(0);
        // The domain and an upper-cased www subdomain both match, so case is ignored; a host that
        // only ends in the domain's text ("not" + domain) and an unrelated host do not match.
        assertTrue(config.isUrlInWhiteList("https://" + domain + "/news"));
        assertTrue(config.isUrlInWhiteList("https://www." + domain.toUpperCase() + "/"));
        assertFalse(config.isUrlInWhiteList("https://not" + domain + "/"));
        assertFalse(config.isUrlInWhiteList("https://elsewhere.invalid/"));
    }

    // endregion

    // region Helpers

    private static final String PICKED_FIELD = "field";
    /**
     * These kinds are used by find only; find maps each one onto UserTeamPlayer's PICKED_FIELD or
     * PICKED_BENCH when matching picked.
     */
    private static final String PICKED_BENCH = "bench";

    /**
     * Logs in, stores the access token so later service calls carry it, and returns the tokens for
     * tests that need the refresh token.
     */
    private AccessToken login(String email, String password) {
        Answer<AccessToken> answer = new Answer<>();
        AuthenticationService.getInstance(app).login(answer, new AccessTokenRequest(email, password));
        AccessToken token = success(answer);
        // As AppPrefs.saveSession does.
        ServiceUtil.setAccessToken(token.accessToken);
        return token;
    }

    private User myUser() {
        Answer<User> answer = new Answer<>();
        UserService.getInstance(app).getMyUserInfo(answer);
        return success(answer);
    }

    /**
     * Reads TEAM_ID's players; a prior login is needed, since the token is set only by login.
     */
    private List<UserTeamPlayer> teamPlayers() {
        Answer<List<UserTeamPlayer>> answer = new Answer<>();
        UserTeamsService.getInstance(app).getPlayers(TEAM_ID, answer);
        return success(answer);
    }

    /** The first unlocked player of the kind: a plain field player or a bench player. */
    private static UserTeamPlayer find(List<UserTeamPlayer> players, String kind) {
        for (UserTeamPlayer player : players) {
            boolean match = kind.equals(PICKED_FIELD) ? UserTeamPlayer.PICKED_FIELD.equals(player.picked)
                    : UserTeamPlayer.PICKED_BENCH.equals(player.picked);
            if (match && !player.player.locked) {
                return player;
            }
        }
        throw new AssertionError("No unlocked " + kind + " player in the team");
    }

    /**
     * Throws rather than returning null, so a missing player fails with its id in the message.
     */
    private static UserTeamPlayer byId(List<UserTeamPlayer> players, int playerId) {
        for (UserTeamPlayer player : players) {
            if (player.playerId == playerId) {
                return player;
            }
        }
        throw new AssertionError("Player " + playerId + " is not in the team");
    }

    private static List<Integer> ids(List<Player> players) {
        List<Integer> ids = new ArrayList<>();
        for (Player player : players) {
            ids.add(player.id);
        }
        return ids;
    }

    /** Runs the main looper, where Volley delivers, until the listener has been called. */
    private static void await(Answer<?> answer) {
        // A 20 s deadline, checked before each pass, so a listener that is never called fails the
        // test instead of hanging it.
        long deadline = System.currentTimeMillis() + 20000;
        while (!answer.done) {
            if (System.currentTimeMillis() > deadline) {
                fail("No answer within 20 s");
            }
            // idle runs the pending main-looper tasks, where Volley delivers; the 5 ms sleep lets
            // the network threads progress between passes.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static <T> T success(Answer<T> answer) {
        await(answer);
        if (answer.error != null) {
            // On an error, the failure message includes the response body, so it shows what the
            // server returned.
            fail("Request failed: " + answer.error + " " + VolleyErrorUtil.getResponseBody(answer.error));
        }
        return answer.response;
    }

    private static VolleyError failure(Answer<?> answer) {
        await(answer);
        // Fails if a response arrived instead of an error, and shows that response in the message.
        assertNotNull("Expected an error, got " + answer.response, answer.error);
        return answer.error;
    }

    /** Puts a queue whose every request fails, as with no connection, in place of the app's queue. */
    private void failNetwork() throws Exception {
        // The network lambda throws NoConnectionError for every request, and NoCache serves
        // nothing from disk, so every request on this queue fails.
        RequestQueue failing = new RequestQueue(new NoCache(), request -> {
            throw new NoConnectionError();
        });
        failing.start();
        VolleyManager manager = VolleyManager.getInstance(app);
        // The app's queue is stopped and mRequestQueue is replaced by reflection, so later
        // requests through this VolleyManager fail until setUp drops the manager.
        manager.getRequestQueue().stop();
        Field queue = VolleyManager.class.getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        queue.set(manager, failing);
    }

    /**
     * Sets a private static field by reflection; throws NoSuchFieldException if the name is
     * absent.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    // endregion
}
