/*
 * Wraps the user-team endpoints of a REST API as asynchronous Volley calls. Each sending method
 * builds a URL for one team resource, may append embed or query parameters, wraps it in a
 * Gson-backed request and queues it through sendGsonRequest. Success and failure both arrive on
 * the caller's VolleyResponseListener, which acts as both callbacks, so no method returns data
 * directly. Most operations come in pairs: a convenience overload fills in defaults, such as a
 * full embed list, a null list or round sentinels, and delegates to a fuller overload that builds
 * and sends the request. The only shared state is the process-wide singleton and the application
 * Context it keeps for reaching the VolleyManager queue.
 */
package com.sylavel.api.supercoach;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.sylavel.api.supercoach.model.League;
import com.sylavel.api.supercoach.model.Player;
import com.sylavel.api.supercoach.model.ScoringBreakDown;
import com.sylavel.api.supercoach.model.UserTeam;
import com.sylavel.api.supercoach.model.UserTeamPlayer;
import com.sylavel.api.supercoach.model.UserTeamPlayersDiff;
import com.sylavel.api.supercoach.model.UserTeamStats;
import com.sylavel.api.supercoach.model.UserTeamsGetRequest;
import com.sylavel.api.supercoach.model.UserTeamsLeaguesRequest;
import com.sylavel.api.supercoach.model.UserTeamsPlayersGetRequest;
import com.sylavel.api.supercoach.model.UserTeamsPlayersPostRequest;
import com.sylavel.api.supercoach.model.UserTeamsPostRequest;
import com.sylavel.api.supercoach.model.UserTeamsScoresGetRequest;
import com.sylavel.api.supercoach.model.UserTeamsSubstituteRequest;
import com.sylavel.api.volley.GsonArrayRequest;
import com.sylavel.api.volley.GsonRequest;
import com.sylavel.api.volley.VolleyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Methods return void as soon as the request is queued, before any network work finishes, so
 * callers must act on results inside their listener rather than after the call.
 */
public class UserTeamsService
{
  /**
   * Starts the query string with "?", so it only works on URLs that carry no other query
   * parameters; every URL it is appended to below is a bare formatted path.
   */
  private static final String PARAM_EMBED = "?embed=";

  /**
   * Lazily created instance shared by all callers of getInstance; it lives as long as the process,
   * which is why only an application Context is kept.
   */
  private static UserTeamsService mInstance;

  /**
   * Used only to look up the VolleyManager queue each time a request is sent.
   */
  private Context   mContext;

  /**
   * The first call creates the instance from the given context, and later calls return that same
   * instance and ignore their argument. Any Context, including an Activity, is therefore
   * acceptable here.
   */
  public static UserTeamsService getInstance(final Context context)
  {
    // The null check is the only trigger for creation; before the first call no instance exists.
    if (mInstance == null)
    {
      mInstance = new UserTeamsService(context);
    }
    return mInstance;
  }

  /**
   * Private so that getInstance is the only way to obtain the service.
   */
  private UserTeamsService(final Context context)
  {
    // Reducing to the application Context keeps the long-lived singleton from holding on to an
    // Activity or other short-lived Context passed by the first caller.
    mContext = context.getApplicationContext();
  }

  /**
   * Sends a request using the Gson Google library so responses are marshalled
   * into Java Objects with the same fields.
   *
   * @param request GsonRequest being sent
   */
  private void sendGsonRequest(final GsonRequest request)
  {
    // Headers are attached before queueing because a Volley dispatcher thread may start the
    // request as soon as it is in the queue, and header changes made afterwards might not be sent.
    request.setHeaders(ServiceUtil.getBaseHeaders());
    // The queue is looked up on every send rather than cached, using the stored application
    // Context.
    final VolleyManager manager = VolleyManager.getInstance(mContext);
    // Only enqueues the request. The response or error is delivered later to the listener that was
    // given to the request's constructor.
    manager.addToRequestQueue(request);
  }

  /**
   * Calls {@link com.sylavel.api.supercoach.UserTeamsService#searchUserTeamByName(com.sylavel.api.supercoach.model.UserTeamsGetRequest,
   * com.sylavel.api.supercoach.VolleyResponseListener)}
   * but builds the request from the given name
   */
  public void searchUserTeamByName(final String                          string,
                                   VolleyResponseListener<List<UserTeam>> listener)
  {
    // Wraps the bare search text in a request object so both overloads share one URL-building
    // path.
    searchUserTeamByName(new UserTeamsGetRequest(string), listener);
  }

  /**
   * Returns an array of UserTeams object based on parameters in request object
   */
  public void searchUserTeamByName(final UserTeamsGetRequest               request,
                                   VolleyResponseListener<List<UserTeam>> listener)
  {
    // The request object's fields are turned into query parameters on the base collection URL;
    // ServiceUtil decides which fields appear.
    final String url = ServiceUtil.getParameterizedUrl("https://api.fantasy-teams.example/v1/userteams", request);
    // The JSON array reply is decoded into UserTeam instances. The listener is passed twice
    // because VolleyResponseListener serves as both the success callback and the error callback.
    sendGsonRequest(new GsonArrayRequest<>(url, UserTeam.class, listener, listener));
  }

  /**
   * Creates a new user team, with a 7.5 second timeout and a single retry
   */
  public void createUserTeam(final UserTeamsPostRequest              request,
                             VolleyResponseListener<UserTeam> listener)
  {
    // Same collection URL as the search; only the POST method and the body set creation apart from
    // searching.
    final String   url     = "https://api.fantasy-teams.example/v1/userteams";
    // The request object becomes the body serialized by GsonRequest, and the server's reply is
    // decoded as a single UserTeam rather than an array.
    GsonRequest<UserTeam> gsonRequest = new GsonRequest<>(1, // POST
                                                          url,
                                                          UserTeam.class,
                                                          request,
                                                          listener,
                                                          listener);
    // DefaultRetryPolicy takes the initial timeout in ms, the maximum retries and a backoff
    // multiplier. The first attempt waits 7500 ms; with a multiplier of 1.0 Volley adds 7500 × 1.0
    // before retrying, so the single retry waits 15000 ms.
    gsonRequest.setRetryPolicy(new DefaultRetryPolicy(7500, 1, 1.0F));
    // Sent through the shared helper so the base headers are added; that helper only sets headers,
    // so the custom retry policy set just before stays in place.
    sendGsonRequest(gsonRequest);
  }

  /**
   * Returns a single UserTeam object based on the user team's userTeamId
   */
  public void getUserTeamWithId(final int                        userTeamId,
                                VolleyResponseListener<UserTeam> listener)
  {
    // The %1$s slot receives the team id, so id 42 gives a URL ending in /userteams/42.
    final String url = ApiUrls.formatUrl("https://api.fantasy-teams.example/v1/userteams/%1$s", userTeamId);
    // The four-argument constructor has no method or body argument and is used here for a plain
    // read of one object.
    sendGsonRequest(new GsonRequest<>(url, UserTeam.class, listener, listener));
  }

  /**
   * Calls {@link com.sylavel.api.supercoach.UserTeamsService#updateUserTeam(int, UserTeamsPostRequest, java.util.List, VolleyResponseListener)}
   * but passes in a list of all possible embeded things.
   */
  public void updateUserTeam(final int                        userTeamId,
                             final UserTeamsPostRequest       request,
                             VolleyResponseListener<UserTeam> listener)
  {
    // The list is built from EmbedUserTeams.values(), so it follows the enum: a constant added
    // there is automatically embedded in every default update.
    final List<EmbedUserTeams> list = new ArrayList<>();
    // values() returns constants in declaration order, so the list comes out as user, team, stats,
    // leagues.
    for (EmbedUserTeams embed : EmbedUserTeams.values())
    {
      list.add(embed);
    }
    // Delegates so that URL building and sending live only in the four-argument overload.
    updateUserTeam(userTeamId, request, list, listener);
  }

  /**
   * Updates the conditions of a team.
   */
  public void updateUserTeam(final int                        userTeamId,
                             final UserTeamsPostRequest       request,
                             final List<EmbedUserTeams>       list,
                             VolleyResponseListener<UserTeam> listener)
  {
    // Same single-team URL as getUserTeamWithId; the PUT method and body are what make this an
    // update instead of a read.
    final String url = ApiUrls.formatUrl("https://api.fantasy-teams.example/v1/userteams/%1$s", userTeamId);
    // The request object travels as the PUT body while the embed list goes into the query string,
    // so the returned UserTeam can carry the embedded sections asked for.
    GsonRequest gsonRequest = new GsonRequest<>(2, // PUT
                                                url + ServiceUtil.convertListToParam(list, PARAM_EMBED),
                                                UserTeam.class,
                                                request,
                                                listener,
                                                listener);
    // The reply is a single UserTeam, which the listener receives as the updated state.
    sendGsonRequest(gsonRequest);
  }

  /**
   * Returns an array of UserTeamStats objects based on user team's userTeamId
   */
  public void getStats(final int userTeamId,
                       VolleyResponseListener<List<UserTeamStats>> listener)
  {
    // With no round the URL has no query string, so the whole stats collection for the team is
    // requested.
    final String url = ApiUrls.formatUrl("https://api.fantasy-teams.example/v1/userteams/%1$s/stats", userTeamId);
    sendGsonRequest(new GsonArrayRequest<>(url, UserTeamStats.class, listener, listener));
  }

  /**
   * Returns an array of UserTeamStats objects based on user team's userTeamId but limited
   * to the statistics from the specified round
   */
  public void getStats(final int                                   userTeamId,
                       final int                                   round,
                       VolleyResponseListener<? super ArrayList<UserTeamStats>> listener)
  {
    // The round is appended as given with no range check, so 0 or negative values are sent too;
    // for team 42 and round 3 the URL ends in /42/stats?round=3.
    String url = ApiUrls.formatUrl("https://api.fantasy-teams.example/v1/userteams/%1$s/stats", userTeamId) + "?round=" + round;
    // Decoding matches the unfiltered overload; only the URL differs.
    sendGsonRequest(new GsonArrayRequest<>(url, UserTeamStats.class, listener, listener));
  }

  /**
   * Calls {@link com.sylavel.api.supercoach.UserTeamsService#getScores(int,
   * com.sylavel.api.supercoach.model.UserTeamsScoresGetRequest,
   * com.sylavel.api.supercoach.VolleyResponseListener)}
   */
  public void getScores(final int                                  userTeamId,
                        final int                                  round,
                        VolleyResponseListener<ScoringBreakDown> listener)
  {
    // The round is carried inside UserTeamsScoresGetRequest, so it is encoded by the same
    // parameterization as any other score filter.
    getScores(userTeamId, new UserTeamsScoresGetRequest(round), listener);
  }

  /**
   * Gets the latest SuperCoach scores based on all the player scores of a particular round
   * for the particular team
   */
  public void getScores(final int                                    userTeamId,
                        final UserTeamsScoresGetRequest              request,
                        VolleyResponseListener<ScoringBreakDown>     listener)
  {
    // Base URL for the team's scores; query parameters come from the request object in the next
    // step.
    final String url = ApiUrls.formatUrl("https://api.fantasy-teams.example/v1/userteams/%1$s/scores", userTeamId);
    // Decoded as one ScoringBreakDown object, not an array, unlike the stats and players
    // endpoints.
    sendGsonRequest(new GsonRequest<>(ServiceUtil.getParameterizedUrl(url, request),
                                      ScoringBreakDown.class,
                                      listener,
                                      listener));
  }

  /**
   * Calls {@link com.sylavel.api.supercoach.UserTeamsService#getLeagues(int,
   * com.sylavel.api.supercoach.model.UserTeamsLeaguesRequest,
   * com.sylavel.api.supercoach.VolleyResponseListener)}
   * but passes in a null request
   */
  public void getLeagues(final int                               userTeamId,
                         VolleyResponseListener<List<League>>    listener)
  {
    // The null request is handed straight to ServiceUtil.getParameterizedUrl in the fuller
    // overload, so that helper decides what a null request does to the URL.
    getLeagues(userTeamId, null, listener);
  }

  /**
   * Returns an array of Leagues that the particular team has joined.
   */
  public void getLeagues(final int                               userTeamId,
                         final UserTeamsLeaguesRequest           request,
                         VolleyResponseListener<List<League>>    listener)
  {
    // Leagues live under the team's own path, so the id picks which team's memberships are listed.
    final String url = ApiUrls.formatUrl("https://api.fantasy-teams.example/v1/userteams/%1$s/leagues", userTeamId);
    // The reply is a JSON array decoded into League objects, with any filters from the request
    // added to the query string.
    sendGsonRequest(new GsonArrayRequest<>(ServiceUtil.getParameterizedUrl(url, request),
                                           League.class,
                                           listener,
                                           listener));

  }

  /**
   * Calls {@link com.sylavel.api.supercoach.UserTeamsService#getPlayers(int,
   * int,
   * com.sylavel.api.supercoach.VolleyResponseListener)}
   * but passes -1 for a round
   */
  public void getPlayers(final int userTeamId,
                         VolleyResponseListener<List<UserTeamPlayer>> listener)
  {
    // -1 acts as a sentinel: it fails the round > 0 test in the three-int overload, so no round
    // filter is sent.
    getPlayers(userTeamId, -1, listener);
  }

  /**
   * Calls {@link com.sylavel.api.supercoach.UserTeamsService#getPlayers(int,
   * int,
   * int,
   * com.sylavel.api.supercoach.VolleyResponseListener)}
   * but passes 0 for the player stats round
   */
  public void getPlayers(final int                                    userTeamId,
                         final int                                    round,
                         VolleyResponseListener<List<UserTeamPlayer>> listener)
  {
    // 0 likewise fails the playerStatsRound > 0 test, so for example getPlayers(42, listener) ends
    // with a request carrying only the five embeds.
    getPlayers(userTeamId, round, 0, listener);
  }

  /**
   * Calls {@link com.sylavel.api.supercoach.UserTeamsService#getPlayers(int,
   * com.sylavel.api.supercoach.model.UserTeamsPlayersGetRequest,
   * com.sylavel.api.supercoach.VolleyResponseListener)}
   * but passes in all the possible embeded params
   */
  public void getPlayers(final int                                    userTeamId,
                         final int                                    round,
                         final int                                    playerStatsRound,
                         VolleyResponseListener<List<UserTeamPlayer>> listener)
  {
    // The same five embeds, in the same order, are used by the update, substitute, captain, vice
    // captain, emergency, deselect and revert defaults, so those calls all return players of the
    // same shape.
    final List<EmbedPlayers> list = new ArrayList<>();
    list.add(EmbedPlayers.PLAYER);
    list.add(EmbedPlayers.PLAYER_POSITION);
    list.add(EmbedPlayers.PLAYER_STATS);
    list.add(EmbedPlayers.PLAYER_ODDS);
    list.add(EmbedPlayers.PLAYER_NOTES);

    // A fresh request per call, so embeds or rounds never leak from one call into another.
    UserTeamsPlayersGetRequest request = new UserTeamsPlayersGetRequest();
    request.setEmbed(list);
    // Only positive rounds are set; 0 and negative values leave the field unset, so the request
    // object's own default applies. For example, round 5 with playerStatsRound 0 sets only the
    // round.
    if (round > 0)
    {
      request.setRound(round);
    }
    // Checked independently of round, so player stats can come from a different round than the
    // team, such as round 5 with playerStatsRound 4.
    if (playerStatsRound > 0)
    {
      request.setPlayerStatsRound(playerStatsRound);
    }
    getPlayers(userTeamId, request, listener);
  }

  /**
   * Returns an array of UserTeamPlayer objects limited by the embeded props and optional
   * round and playerStatsRound params
   */
  public void getPlayers(final int                                    userTeamId,
                         final UserTeamsPlayersGetRequest             request,
                         VolleyResponseListener<List<UserTeamPlayer>> listener)
  {
    // Players are a sub-resource of the team; the id fills the %1$s slot.
    final String url = ApiUrls.formatUrl("https://api.fantasy-teams.example/v1/userteams/%1$s/players", userTeamId);
    // Embeds and optional rounds from the request object become query parameters, and the reply is
    // decoded as an array of UserTeamPlayer.
    sendGsonRequest(new GsonArrayRequest<>(ServiceUtil.getParameterizedUrl(url, request),
                                           UserTeamPlayer.class,
                                           listener,
                                           listener));
  }

  /**
   * Calls {@link com.sylavel.api.supercoach.UserTeamsService#updatePlayers(int,
   * com.sylavel.api.supercoach.model.UserTeamsPlayersPostRequest,
   * java.util.List, com.sylavel.api.supercoach.VolleyResponseListener)}
   * but includes all the playable data
   */
  public void updatePlayers(final int                                    userTeamId,
                            final UserTeamsPlayersPostRequest            request,
                            VolleyResponseListener<List<UserTeamPlayer>> listener)
  {
    // These default embeds match getPlayers, so the list returned after an update has the same
    // shape as a fetched one.
    final List<EmbedPlayers> list = new ArrayList<>();
    list.add(EmbedPlayers.PLAYER);
    list.add(EmbedPlayers.PLAYER_POSITION);
    list.add(EmbedPlayers.PLAYER_STATS);
    list.add(EmbedPlayers.PLAYER_ODDS);
    list.add(EmbedPlayers.PLAYER_NOTES);

    // Delegates so that URL building and sending stay in the fuller overload.
    updatePlayers(userTeamId, request, list, listener);
  }

  /**
   * Updates the properties of a number of players.
   */
  public void updatePlayers(final int                                    userTeamId,
                            final UserTeamsPlayersPostRequest            request,
                            final List<EmbedPlayers>                     list,
                            VolleyResponseListener<List<UserTeamPlayer>> listener)
  {
    // Same players URL as getPlayers; the PUT method below is what makes this a write.
    final String url = ApiUrls.formatUrl("https://api.fantasy-teams.example/v1/userteams/%1$s/players", userTeamId);
    // PUT to the whole players collection, with the request object as the body and the embeds in
    // the query string; the reply is decoded as an array of UserTeamPlayer.
    GsonArrayRequest gsonRequest = new GsonArrayRequest<>(2, // PUT
                                                          url + ServiceUtil.convertListToParam(list, PARAM_EMBED),
                                                          UserTeamPlayer.class,
                                                          request,
                                                          listener,
                                                          listener);
    sendGsonRequest(gsonRequest);
  }

  /**
   * Calls {@link com.sylavel.api.supercoach.UserTeamsService#substitutePlayers(int,
   * com.sylavel.api.supercoach.model.UserTeamsSubstituteRequest,
   * java.util.List,
   * com.sylavel.api.supercoach.VolleyResponseListener)}
   * but embeds all possible data
   */
  public void substitutePlayers(final int                                    userTeamId,
                                final UserTeamsSubstituteRequest             request,
                                VolleyResponseListener<List<UserTeamPlayer>> listener)
  {
    // Same five embeds as the other player defaults, so callers get fully populated players back.
    final List<EmbedPlayers> list = new ArrayList<>();
    list.add(EmbedPlayers.PLAYER);
    list.add(EmbedPlayers.PLAYER_POSITION);
    list.add(EmbedPlayers.PLAYER_STATS);
    list.add(EmbedPlayers.PLAYER_ODDS);
    list.add(EmbedPlayers.PLAYER_NOTES);

    // Delegates so that URL building and sending stay in the fuller overload.
    substitutePlayers(userTeamId, request, list, listener);
  }

  /**
   * Makes substitutions of players in the SuperCoach team, as described by the request.
   */
  public void substitutePlayers(final int                                    userTeamId,
                                final UserTeamsSubstituteRequest             request,
                                final List<EmbedPlayers>                     list,
                                VolleyResponseListener<List<UserTeamPlayer>> listener)
  {
    // The substitute sub-path under the team's players.
    final String url = ApiUrls.formatUrl("https://api.fantasy-teams.example/v1/userteams/%1$s/players/substitute", userTeamId);
    // POST with the substitution request as the body and embeds in the query string; the reply is
    // decoded as an array of UserTeamPlayer.
    GsonArrayRequest gsonRequest = new GsonArrayRequest<>(1, // POST
                                                          url + ServiceUtil.convertListToParam(list, PARAM_EMBED),
                                                          UserTeamPlayer.class,
                                                          request,
                                                          listener,
                                                          listener);
    sendGsonRequest(gsonRequest);
  }

  /**
   * Calls
   * {@link com.sylavel.api.supercoach.UserTeamsService#setPlayerCaptain(int, int, java.util.List, com.sylavel.api.supercoach.VolleyResponseListener)}
   * but passes in all the possible embeded params
   */
  public void setPlayerCaptain(final int                                    userTeamId,
                               final int                                    playerId,
                               VolleyResponseListener<List<UserTeamPlayer>> listener)
  {
    // Same five embeds as the other player defaults.
    final List<EmbedPlayers> list = new ArrayList<>();
    list.add(EmbedPlayers.PLAYER);
    list.add(EmbedPlayers.PLAYER_POSITION);
    list.add(EmbedPlayers.PLAYER_STATS);
    list.add(EmbedPlayers.PLAYER_ODDS);
    list.add(EmbedPlayers.PLAYER_NOTES);

    // Delegates with the player id unchanged.
    setPlayerCaptain(userTeamId, playerId, list, listener);
  }

  /**
   * Sets a player as a captain.
   */
  public void setPlayerCaptain(final int                                    userTeamId,
                               final int                                    playerId,
                               final List<EmbedPlayers>                     list,
                               VolleyResponseListener<List<UserTeamPlayer>> listener)
  {
    // Two slots: %1$s takes the team id and %2$s the player id, so team 42 and player 7 give a URL
    // ending in /42/players/7/captain.
    final String url = ApiUrls.formatUrl("https://api.fantasy-teams.example/v1/userteams/%1$s/players/%2$s/captain", userTeamId, playerId);
    // The body is null because the path alone names the player and the role; only the embeds
    // travel in the query string.
    GsonArrayRequest gsonRequest = new GsonArrayRequest<>(1, // POST
                                                          url + ServiceUtil.convertListToParam(list, PARAM_EMBED),
                                                          UserTeamPlayer.class,
                                                          null,
                                                          listener,
                                                          listener);
    sendGsonRequest(gsonRequest);
  }

  /**
   * Calls {@link com.sylavel.api.supercoach.UserTeamsService#setPlayerViceCaptain(int, int, java.util.List, com.sylavel.api.supercoach.VolleyResponseListener)}
   * but passes in all the possible embeded params
   */
  public void setPlayerViceCaptain(final int                                    userTeamId,
                                   final int                                    playerId,
                                   VolleyResponseListener<List<UserTeamPlayer>> listener)
  {
    // Same five embeds as the other player defaults.
    final List<EmbedPlayers> list = new ArrayList<>();
    list.add(EmbedPlayers.PLAYER);
    list.add(EmbedPlayers.PLAYER_POSITION);
    list.add(EmbedPlayers.PLAYER_STATS);
    list.add(EmbedPlayers.PLAYER_ODDS);
    list.add(EmbedPlayers.PLAYER_NOTES);

    // Delegates with the player id unchanged.
    setPlayerViceCaptain(userTeamId, playerId, list, listener);
  }

  /**
   * Sets a player as a vice captain.
   */
  public void setPlayerViceCaptain(final int                                    userTeamId,
                                   final int                                    playerId,
                                   final List<EmbedPlayers>                     list,
                                   VolleyResponseListener<List<UserTeamPlayer>> listener)
  {
    // Built like the captain URL, but with a vice_captain segment that uses an underscore.
    final String url = ApiUrls.formatUrl("https://api.fantasy-teams.example/v1/userteams/%1$s/players/%2$s/vice_captain", userTeamId, playerId);
    // POST with a null body, like the captain call; the role is chosen by the path segment alone.
    GsonArrayRequest gsonRequest = new GsonArrayRequest<>(1, // POST
                                                          url + ServiceUtil.convertListToParam(list, PARAM_EMBED),
                                                          UserTeamPlayer.class,
                                                          null,
                                                          listener,
                                                          listener);
    sendGsonRequest(gsonRequest);
  }

  /**
   * Calls {@link com.sylavel.api.supercoach.UserTeamsService#setPlayerEmergency(int, int, java.util.List, com.sylavel.api.supercoach.VolleyResponseListener)}
   * but passes in all the possible embeded params
   */
  public void setPlayerEmergency(final int                                    userTeamId,
                                 final int                                    playerId,
                                 VolleyResponseListener<List<UserTeamPlayer>> listener)
  {
    // Same five embeds as the other player defaults.
    final List<EmbedPlayers> list = new ArrayList<>();
    list.add(EmbedPlayers.PLAYER);
    list.add(EmbedPlayers.PLAYER_POSITION);
    list.add(EmbedPlayers.PLAYER_STATS);
    list.add(EmbedPlayers.PLAYER_ODDS);
    list.add(EmbedPlayers.PLAYER_NOTES);

    // Delegates with the player id unchanged.
    setPlayerEmergency(userTeamId, playerId, list, listener);
  }

  /**
   * Sets a player as an emergency.
   */
  public void setPlayerEmergency(final int                                    userTeamId,
                                 final int                                    playerId,
                                 final List<EmbedPlayers>                     list,
                                 VolleyResponseListener<List<UserTeamPlayer>> listener)
  {
    // Same URL as deselectPlayerEmergency; only the HTTP method differs, with POST here and DELETE
    // there.
    final String url = ApiUrls.formatUrl("https://api.fantasy-teams.example/v1/userteams/%1$s/players/%2$s/emergency", userTeamId, playerId);
    // POST with a null body; the reply is decoded as an array of UserTeamPlayer.
    GsonArrayRequest gsonRequest = new GsonArrayRequest<>(1, // POST
                                                          url + ServiceUtil.convertListToParam(list, PARAM_EMBED),
                                                          UserTeamPlayer.class,
                                                          null,
                                                          listener,
                                                          listener);
    sendGsonRequest(gsonRequest);
  }

  /**
   * Calls
   * {@link com.sylavel.api.supercoach.UserTeamsService#deselectPlayerEmergency(int, int, java.util.List, com.sylavel.api.supercoach.VolleyResponseListener)}
   * but passes in all the possible embeded params
   */
  public void deselectPlayerEmergency(final int                                    userTeamId,
                                      final int                                    playerId,
                                      VolleyResponseListener<List<UserTeamPlayer>> listener)
  {
    // Same five embeds as the other player defaults.
    final List<EmbedPlayers> list = new ArrayList<>();
    list.add(EmbedPlayers.PLAYER);
    list.add(EmbedPlayers.PLAYER_POSITION);
    list.add(EmbedPlayers.PLAYER_STATS);
    list.add(EmbedPlayers.PLAYER_ODDS);
    list.add(EmbedPlayers.PLAYER_NOTES);

    // Delegates with the player id unchanged.
    deselectPlayerEmergency(userTeamId, playerId, list, listener);
  }

  /**
   * Removes the emergency status from a player in the SuperCoach team
   */
  public void deselectPlayerEmergency(final int                                    userTeamId,
                                      final int                                    playerId,
                                      final List<EmbedPlayers>                     list,
                                      VolleyResponseListener<List<UserTeamPlayer>> listener)
  {
    // Identical to the URL in setPlayerEmergency, so changing one path means changing both.
    final String url = ApiUrls.formatUrl("https://api.fantasy-teams.example/v1/userteams/%1$s/players/%2$s/emergency", userTeamId, playerId);
    // DELETE on the emergency URL with a null body; it still expects an array of UserTeamPlayer in
    // reply.
    GsonArrayRequest gsonRequest = new GsonArrayRequest<>(3, // DELETE
                                                          url + ServiceUtil.convertListToParam(list, PARAM_EMBED),
                                                          UserTeamPlayer.class,
                                                          null,
                                                          listener,
                                                          listener);
    sendGsonRequest(gsonRequest);
  }

  /**
   * Calls {@link com.sylavel.api.supercoach.UserTeamsService#revertPlayers(int, java.util.List, com.sylavel.api.supercoach.VolleyResponseListener)}
   * but passes in all the possible embeded params
   */
  public void revertPlayers(final int                                    userTeamId,
                            VolleyResponseListener<List<UserTeamPlayer>> listener)
  {
    // Same five embeds as the other player defaults.
    final List<EmbedPlayers> list = new ArrayList<>();
    list.add(EmbedPlayers.PLAYER);
    list.add(EmbedPlayers.PLAYER_POSITION);
    list.add(EmbedPlayers.PLAYER_STATS);
    list.add(EmbedPlayers.PLAYER_ODDS);
    list.add(EmbedPlayers.PLAYER_NOTES);

    // Delegates so that URL building and sending stay in the fuller overload.
    revertPlayers(userTeamId, list, listener);
  }

  /**
   * Reverts the players of the current SuperCoach team
   */
  public void revertPlayers(final int                                    userTeamId,
                            final List<EmbedPlayers>                     list,
                            VolleyResponseListener<List<UserTeamPlayer>> listener)
  {
    // The revert sub-path under the team's players, with only the team id filled in.
    final String                   url         = ApiUrls.formatUrl("https://api.fantasy-teams.example/v1/userteams/%1$s/players/revert", userTeamId);
    // POST with a null body, so the team id in the path is all the server is given besides the
    // embeds.
    GsonArrayRequest gsonRequest = new GsonArrayRequest<>(1, // POST
                                                          url + ServiceUtil.convertListToParam(list, PARAM_EMBED),
                                                          UserTeamPlayer.class,
                                                          null,
                                                          listener,
                                                          listener);
    sendGsonRequest(gsonRequest);
  }

  /**
   * Returns a UserTeamPlayersDiff object based on the user team specified
   */
  public void diffPlayers(final int                                    userTeamId,
                          VolleyResponseListener<UserTeamPlayersDiff> listener)
  {
    // Diff sub-path under the team's players; no embed parameter is added here.
    final String url = ApiUrls.formatUrl("https://api.fantasy-teams.example/v1/userteams/%1$s/players/diff", userTeamId);
    // POST with no body that expects one UserTeamPlayersDiff object back, unlike the player
    // actions, which expect arrays.
    sendGsonRequest(new GsonRequest<>(1, // POST
                                      url,
                                      UserTeamPlayersDiff.class,
                                      null,
                                      listener,
                                      listener));
  }

  /**
   * Calls {@link com.sylavel.api.supercoach.UserTeamsService#getWatchlist(int,
   * java.util.List, com.sylavel.api.supercoach.VolleyResponseListener)}
   * but doesn't take in a list
   */
  public void getWatchlist(final int                               userTeamId,
                           VolleyResponseListener<List<Player>>    listener)
  {
    // Passes a null embed list, so the query suffix depends on how ServiceUtil.convertListToParam
    // handles null.
    getWatchlist(userTeamId, null, listener);
  }

  /**
   * Returns an array of Player objects based on the user team specified by the
   * userTeamId. This represents the players that the user has watchlisted
   */
  public void getWatchlist(final int                               userTeamId,
                           final List<EmbedWatchlist>              list,
                           VolleyResponseListener<List<Player>>    listener)
  {
    // The watchlist hangs off the team's path, so each team has its own list.
    final String url = ApiUrls.formatUrl("https://api.fantasy-teams.example/v1/userteams/%1$s/watchlist", userTeamId);
    // A plain read decoded into Player rather than UserTeamPlayer, so EmbedWatchlist values apply
    // to the player objects directly.
    sendGsonRequest(new GsonArrayRequest<>(url + ServiceUtil.convertListToParam(list, PARAM_EMBED),
                                           Player.class,
                                           listener,
                                           listener));
  }

  /**
   * Calls {@link com.sylavel.api.supercoach.UserTeamsService#removePlayerFromWatchlist(int,
   * int,
   * java.util.List, com.sylavel.api.supercoach.VolleyResponseListener)}
   * but passes no embeded params
   */
  public void removePlayerFromWatchlist(final int                               userTeamId,
                                        final int                               playerId,
                                        VolleyResponseListener<List<Player>>    listener)
  {
    // Null embed list, handled the same way as in getWatchlist.
    removePlayerFromWatchlist(userTeamId, playerId, null, listener);
  }

  /**
   *  Removes a player from the watchlist.
   */
  public void removePlayerFromWatchlist(final int                               userTeamId,
                                        final int                               playerId,
                                        final List<EmbedWatchlist>              list,
                                        VolleyResponseListener<List<Player>>    listener)
  {
    // The same URL is used by addPlayerToWatchlist; the HTTP method decides whether the player is
    // added or removed.
    final String url = ApiUrls.formatUrl("https://api.fantasy-teams.example/v1/userteams/%1$s/watchlist/%2$s", userTeamId, playerId);
    // DELETE with a null body; the reply is decoded as an array of Player.
    GsonArrayRequest gsonRequest = new GsonArrayRequest<>(3, // DELETE
                                                          url + ServiceUtil.convertListToParam(list, PARAM_EMBED),
                                                          Player.class,
                                                          null,
                                                          listener,
                                                          listener);
    sendGsonRequest(gsonRequest);
  }

  /**
   * Calls {@link com.sylavel.api.supercoach.UserTeamsService#addPlayerToWatchlist(int,
   * int,
   * java.util.List, com.sylavel.api.supercoach.VolleyResponseListener)}
   * but passes no embeded data
   */
  public void addPlayerToWatchlist(final int                               userTeamId,
                                   final int                               playerId,
                                   VolleyResponseListener<List<Player>>    listener)
  {
    // Null embed list, handled the same way as in getWatchlist.
    addPlayerToWatchlist(userTeamId, playerId, null, listener);
  }

  /**
   * Adds a player to the watch list in the context of this team.
   */
  public void addPlayerToWatchlist(final int                               userTeamId,
                                   final int                               playerId,
                                   final List<EmbedWatchlist>              list,
                                   VolleyResponseListener<List<Player>>    listener)
  {
    // Same player-specific URL as the removal; PUT below is what makes this an addition.
    final String url = ApiUrls.formatUrl("https://api.fantasy-teams.example/v1/userteams/%1$s/watchlist/%2$s", userTeamId, playerId);
    // PUT with a null body, because the player id in the path is all the server needs; the reply
    // is decoded as an array of Player.
    GsonArrayRequest gsonRequest = new GsonArrayRequest<>(2, // PUT
                                                          url + ServiceUtil.convertListToParam(list, PARAM_EMBED),
                                                          Player.class,
                                                          null,
                                                          listener,
                                                          listener);
    sendGsonRequest(gsonRequest);
  }

  /**
   * Embed values for the user-team endpoints; updateUserTeam's default sends every constant.
   */
  public enum EmbedUserTeams
  {
    USER("user"),
    TEAM("team"),
    STATS("stats"),
    LEAGUES("leagues");

    /**
     * The wire value used in the embed query string.
     */
    private String text;

    EmbedUserTeams(String text)
    {
      this.text = text;
    }

    /**
     * Overriding toString makes string conversion of USER yield "user" rather than the constant
     * name.
     */
    @Override
    public String toString()
    {
      return text;
    }
  }

  /**
   * Dotted paths into the player nested in each UserTeamPlayer; for example PLAYER_STATS converts
   * to "player.player_stats".
   */
  public enum EmbedPlayers
  {
    PLAYER("player"),
    PLAYER_POSITION("player.positions"),
    PLAYER_STATS("player.player_stats"),
    PLAYER_ODDS("player.odds"),
    PLAYER_NOTES("player.notes");

    /**
     * The wire value; it can contain dots for nested embeds.
     */
    private String text;

    EmbedPlayers(String text)
    {
      this.text = text;
    }

    /**
     * Returns the dotted wire value, so PLAYER_POSITION converts to "player.positions" instead of
     * its constant name.
     */
    @Override
    public String toString()
    {
      return text;
    }
  }

  /**
   * Unlike EmbedPlayers, the values have no "player." prefix, because the watchlist reply is
   * decoded straight into Player objects.
   */
  public enum EmbedWatchlist
  {
    POSITION("positions"),
    /**
     * The same text as the second segment of PLAYER_STATS's dotted path.
     */
    STATS ("player_stats"),
    ODDS("odds"),
    NOTES("notes");

    /**
     * The wire value, without a "player." prefix.
     */
    private String text;

    EmbedWatchlist(String text)
    {
      this.text = text;
    }

    /**
     * Returns the wire value, so STATS converts to "player_stats".
     */
    @Override
    public String toString()
    {
      return text;
    }
  }
}
