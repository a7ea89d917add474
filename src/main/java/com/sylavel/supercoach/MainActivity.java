/*
 * Hosts the app's drawer-driven screens and loads the data they need: game settings first, then
 * the user, their first team and that team's stats, watchlist and players, alongside the full
 * player list, the fixture list and the push token. Each request goes through a Volley listener
 * whose callback writes into activity fields (settings, currentRound, teamId, fixtures) and into
 * shared singletons such as PlayerStore, TeamSelection and BaseApp. Later requests read fields
 * that earlier callbacks set, so the chain order matters. Fixture statuses are polled through an
 * AlarmManager broadcast that the receiver registered in onResume turns into loadFixtures, and
 * each poll schedules the next one from the next kickoff. Navigation replaces the fragment in
 * fragment_container and records it in currentFragment, so data arriving late can be pushed to
 * whatever screen is showing.
 */
package com.sylavel.supercoach;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.adobe.mobile.Config;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.sylavel.analytics.AnalyticsTracker;
import com.sylavel.api.supercoach.AuthenticationService;
import com.sylavel.api.supercoach.FixtureService;
import com.sylavel.api.supercoach.NotificationService;
import com.sylavel.api.supercoach.PlayerService;
import com.sylavel.api.supercoach.ServiceUtil;
import com.sylavel.api.supercoach.SettingsService;
import com.sylavel.api.supercoach.UserService;
import com.sylavel.api.supercoach.UserTeamsService;
import com.sylavel.api.supercoach.VolleyResponseListener;
import com.sylavel.api.supercoach.VolleyUtil;
import com.sylavel.api.supercoach.model.AccessToken;
import com.sylavel.api.supercoach.model.ErrorModel;
import com.sylavel.api.supercoach.model.Fixture;
import com.sylavel.api.supercoach.model.FixtureRequest;
import com.sylavel.api.supercoach.model.NotificationToken;
import com.sylavel.api.supercoach.model.Player;
import com.sylavel.api.supercoach.model.ReauthenticationRequest;
import com.sylavel.api.supercoach.model.Settings;
import com.sylavel.api.supercoach.model.User;
import com.sylavel.api.supercoach.model.UserTeam;
import com.sylavel.api.supercoach.model.UserTeamPlayer;
import com.sylavel.api.supercoach.model.UserTeamStats;
import com.sylavel.api.supercoach.model.UserTeamsPlayersGetRequest;
import com.sylavel.api.volley.VolleyErrorUtil;
import com.sylavel.supercoach.app.BaseApp;
import com.sylavel.supercoach.fragment.BackNavigable;
import com.sylavel.supercoach.fragment.EditTeamFragment;
import com.sylavel.supercoach.fragment.FixturesFragment;
import com.sylavel.supercoach.fragment.GameStatusFragment;
import com.sylavel.supercoach.fragment.GamedayFragment;
import com.sylavel.supercoach.fragment.NavigationDrawerFragment;
import com.sylavel.supercoach.fragment.NewsFragment;
import com.sylavel.supercoach.fragment.OfflineNewsFragment;
import com.sylavel.supercoach.fragment.PlayerListCallback;
import com.sylavel.supercoach.fragment.PlayerListListener;
import com.sylavel.supercoach.fragment.PlayersPageFragment;
import com.sylavel.supercoach.fragment.SearchFragment;
import com.sylavel.supercoach.fragment.SettingsFragment;
import com.sylavel.supercoach.fragment.TradingFragment;
import com.sylavel.supercoach.fragment.WebViewFragment;
import com.sylavel.supercoach.playereditor.AppDialog;
import com.sylavel.supercoach.util.AppPrefs;
import com.sylavel.supercoach.util.CoachUtils;
import com.sylavel.supercoach.util.PlayerStore;
import com.sylavel.supercoach.util.PositionBuckets;
import com.sylavel.supercoach.util.TeamChangeListener;
import com.sylavel.supercoach.util.TeamSelection;
import com.vapormedia.virtualsports.newsnrl.R;

import io.fabric.sdk.android.Fabric;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drawer selections arrive through onItemClick and the game status footer through onFooterClick,
 * both registered against this activity.
 */
public class MainActivity extends TrackedActivity implements NavigationDrawerFragment.ItemSelectionListener, GameStatusFragment.OnFooterClickListener {

    private static final String TAG = "MainActivity";

    /**
     * Assigned in setupToolbar, which runs from onPostCreate, so onNewIntent and onItemClick rely
     * on the toolbar having been set up first.
     */
    private NavigationDrawerFragment navigationDrawer;
    /**
     * Screen most recently shown through showFragment, showEditPlayers, showTeamSelection or
     * setCurrentFragment. Async callbacks test its type to decide whether to push fresh data or a
     * dialog. Overlays added by showGameStatus and showFixtures, and the TradingFragment from
     * showPlayerDetail, do not change it.
     */
    private Fragment currentFragment;
    private String accessToken;
    private User user;
    /**
     * Stays 0 until onUserTeamsLoaded takes the id of the first team, and onItemClick treats 0 as
     * "team not ready".
     */
    private int teamId;
    /**
     * Copied from settings.competition.nextRound, so it stays 0 until settings arrive.
     * refreshSettingsIfNeeded skips its work while it is 0.
     */
    private int currentRound;
    /**
     * Cleared on every onResume. onPlayersLoaded shows the "data has changed" dialog only when a
     * player list reaches a PlayerListCallback screen a second time since the last resume.
     */
    private boolean playersLoaded;
    private Settings settings;
    /**
     * Set to true at the end of onTeamPlayersLoaded whether or not players came back, and set back
     * to false by setTeamLoadListener before a reload.
     */
    public boolean teamLoaded;
    /**
     * Drawer section of the last screen shown successfully; -1 means none yet. It is used to
     * ignore repeat taps and to restore the drawer selection when a choice is refused.
     */
    private int lastNavItem = -1;
    /**
     * Set when the team item is tapped before teamId, settings and user are all ready. While it is
     * set, onTeamPlayersLoaded updates the team drawer title instead of reloading an open team
     * list.
     */
    private boolean teamNavBlocked;
    /**
     * Set by storeFixtures and null until then, so both toolbar overlays do nothing until the
     * first fixture response. Because fixtures load only after settings, a non-null value also
     * implies settings is set. Polling patches statuses in place through applyFixtureStatuses.
     */
    private ArrayList<Fixture> fixtures;
    /**
     * Ids of fixtures whose move out of "pre" has already been handled. storeFixtures seeds it and
     * handleFixtures adds to it, so each kickoff locks its teams and raises the dialog only once.
     */
    private List<Integer> notifiedFixtureIds;

    /**
     * Wall-clock millis of the next fixture poll; 0 means nothing is pending. onResume reads it to
     * poll at once or to re-arm the alarm that onPause cancelled.
     */
    private long nextRefreshTime;
    /**
     * Both alarm fields stay null until the first scheduleAlarm, which is why cancelAlarm checks
     * alarmManager.
     */
    private AlarmManager alarmManager;
    private PendingIntent alarmIntent;

    /**
     * Created in onCreate, registered in onResume and unregistered in onPause, so an alarm
     * broadcast only triggers loadFixtures while the activity is resumed.
     */
    public BroadcastReceiver refreshReceiver;

    private PlayerStore playerCache;

    /**
     * Whichever of loadPlayers and loadTeamPlayers finishes second passes the team's player ids to
     * PlayerStore.setTradeInForIds. This flag keeps that step from running again.
     */
    Boolean playersSynced = false;

    /**
     * Expects a date, a 'T', a time to the second and then a numeric zone offset. A kickoff string
     * that does not match throws ParseException, which findNextRefreshTime catches before moving
     * to the next fixture.
     */
    private SimpleDateFormat kickoffFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");

    /**
     * Supplied through setTeamLoadListener; its onReload runs once team players have been handled.
     */
    private SettingsFragment.SettingsFragmentListener teamLoadListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Crash reporting starts before the layout and the data requests, so failures later in
        // setup are covered.
        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.activity_main);

        resetActiveCount();

        accessToken = AppPrefs.getAccessToken(this.getApplicationContext());

        playerCache = PlayerStore.getInstance();

        // Starts the network chain at once. The receiver below only goes live when onResume
        // registers it.
        loadAllData();

        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A refresh only polls current-round statuses; the full fixture list is not
                // reloaded here.
                loadFixtures();
            }
        };
    }

    public void setCurrentFragment(Fragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    /**
     * Polls the current round's fixtures and handles each fixture that has just left "pre".
     * Example: fixture 5 is still "pre" and fixture 6 has a new status and is not in
     * notifiedFixtureIds, so only 6 is recorded, its status goes into the map and both of its team
     * ids are locked.
     */
    private void loadFixtures() {

        FixtureRequest request = new FixtureRequest();
        request.setRound(currentRound);

        VolleyResponseListener<ArrayList<Fixture>> listener = new VolleyResponseListener<ArrayList<Fixture>>() {
            @Override
            public void onResponse(ArrayList<Fixture> fixtures) {
                handleFixtures(fixtures);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed poll still schedules the next one, so polling does not stop after one
                // network error.
                rescheduleRefresh();
            }

            // The parameter holds the fresh response for currentRound, not the stored full list.
            public void handleFixtures(ArrayList<Fixture> emptyFixtures) {
                Map<Integer, String> map = new HashMap<>();
                List<Integer> emptyTeams = new ArrayList<>();
                for(Fixture fixture: emptyFixtures) {
                    // Relies on storeFixtures having created notifiedFixtureIds before the first
                    // poll arrives.
                    if(!"pre".equals(fixture.status) && !notifiedFixtureIds.contains(fixture.id)) {
                        notifiedFixtureIds.add(fixture.id);
                        map.put(fixture.id, fixture.status);

                        emptyTeams.add(fixture.teamOne.id);
                        emptyTeams.add(fixture.teamTwo.id);
                    }
                }

                // New statuses are written into the stored full list, and that stored list, not
                // this response, is what an open GameStatusFragment receives.
                if(map.size() > 0) {
                    applyFixtureStatuses(map);
                    // Looks in the container itself, because the game status overlay is added
                    // without becoming currentFragment.
                    Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                    if(f != null && f instanceof GameStatusFragment) {
                        ((GameStatusFragment)f).updateFixtures(fixtures);
                    }
                }

                if(emptyTeams.size() > 0) {
                    // Locks the started teams in both TeamSelection and PlayerStore before the
                    // open screen is told to refresh.
                    TeamSelection.lockTeams(emptyTeams);
                    PlayerStore.getInstance().lockPlayersByTeam(emptyTeams);
                    notifyDataChanged();
                }

                // Runs after the new ids are recorded, so fixtures that were just handled no
                // longer trigger the one-minute retry.
                rescheduleRefresh();
            }
        };
        FixtureService.getInstance(getApplicationContext()).getFixtures(listener, request);
    }

    /**
     * Does nothing unless the current screen implements TeamChangeListener; in that case the
     * dialog shows first and then onTeamChanged redraws the screen.
     */
    private void notifyDataChanged() {
        if (currentFragment instanceof TeamChangeListener) {
            AppDialog.showWithStyleRes(this, AppDialog.STYLE_SUCCESS, R.string.dialog_title_app_name,
                    R.string.dialog_msg_data_has_changed);
            ((TeamChangeListener) currentFragment).onTeamChanged();
        }
    }

    @Override
    protected void onStart() {
        // The settings check runs before super.onStart, and only when hasActiveActivity() is
        // false.
        if (!hasActiveActivity()) {
            refreshSettingsIfNeeded();
        }

        super.onStart();
    }

    @Override
    protected void onResume() {
        // Must stay paired with unregisterReceiver in onPause, since Android throws
        // IllegalArgumentException when a receiver that is not registered gets unregistered.
        registerReceiver(refreshReceiver, new IntentFilter("REFRESH_EVENT"));

        super.onResume();
        // Reset so that the first player list after this resume does not raise the "data has
        // changed" dialog.
        playersLoaded = false;
        // The lifecycle and app-event calls here are balanced by the pause and deactivate calls in
        // onPause.
        Config.collectLifecycleData(this);
        com.facebook.appevents.AppEventsLogger.activateApp(this);

        // Check if the access token is still valid
        if (!AppPrefs.isTokenValid(getApplicationContext())) {
            // Reauthenticate
            ReauthenticationRequest request = new ReauthenticationRequest(AppPrefs.getRefreshToken(getApplicationContext()));
            // On success the new token is saved as the session. Only an error whose body parses
            // into an ErrorModel with statusCode 400 ends the session. Other failures leave the
            // stored session as it was.
            VolleyResponseListener<AccessToken> listener = new VolleyResponseListener<AccessToken>() {
                @Override
                public void onResponse(AccessToken accessToken) {
                    saveToken(accessToken);
                }

                public void saveToken(AccessToken accessToken) {
                    AppPrefs.saveSession(getApplicationContext(), accessToken);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    ErrorModel errorModel = VolleyErrorUtil.getResponseBody(error, ErrorModel.class);
                    if (errorModel != null && errorModel.statusCode == 400) {
                        // Invalidate session. User has to login again.
                        AppPrefs.clearSession(getApplicationContext());
                        // Redirect to login activity
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        // The login screen is started before this activity finishes, so the user
                        // is not left without a screen.
                        startActivity(intent);
                        finish();
                    }
                }
            };
            AuthenticationService.getInstance(getApplicationContext()).reauthenticate(listener, request);
        } else {
            // Make sure the access token is set
            if (ServiceUtil.isAccessTokenEmpty()) {
                // Copies the saved token into ServiceUtil only when it is empty there, so the next
                // requests carry it.
                ServiceUtil.setAccessToken(AppPrefs.getAccessToken(getApplicationContext()));
            }
        }

        //If the scheduled refresh time has passed, refresh now. Otherwise reschedule the alarm.
        if (nextRefreshTime > 0 && fixtures != null) {
            // onPause cancelled the alarm, so here a poll that is already overdue runs at once,
            // and otherwise the same trigger time is armed again.
            if (System.currentTimeMillis() > nextRefreshTime) {
                loadFixtures();
            } else {
                scheduleAlarm(nextRefreshTime);
            }
        }

        //If we're on the offline news fragment but news can now be opened, switch to the normal news fragment
        if (currentFragment != null && currentFragment instanceof OfflineNewsFragment && CoachUtils.canOpenSuperCoachDeeplink(getApplicationContext())) {
            // Swaps the offline news screen for the live one once the deeplink check passes while
            // the app was away.
            showFragment(NewsFragment.newInstance());
        }
    }

    @Override
    protected void onPause() {
        // No polling runs while paused. onResume decides whether to catch up or re-arm.
        unregisterReceiver(refreshReceiver);
        cancelAlarm();
        super.onPause();
        Config.pauseCollectingLifecycleData();
        com.facebook.appevents.AppEventsLogger.deactivateApp(this);
    }

    /**
     * Cancelling first keeps at most one pending alarm. A result of 0 means no fixture is pending,
     * so no alarm is left.
     */
    private void rescheduleRefresh() {
        cancelAlarm();
        nextRefreshTime = findNextRefreshTime();
        if(nextRefreshTime > 0)
            scheduleAlarm(nextRefreshTime);
    }

    /**
     * Request code 0 and an equal intent give back the same PendingIntent each time, which is what
     * lets cancelAlarm match it. RTC fires on wall-clock time and does not wake a sleeping device.
     */
    private void scheduleAlarm(long triggerAt) {
        Intent intent = new Intent("REFRESH_EVENT");
        alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, triggerAt, alarmIntent);
    }

    /**
     * Does nothing before the first scheduleAlarm has set alarmManager.
     */
    public void cancelAlarm(){
        if(alarmManager != null){
            alarmManager.cancel(alarmIntent);
        }
    }

    /**
     * Settings are loaded first because loadSettings goes on to load the user, then the teams,
     * then team stats, watchlist and team players, which all read settings or teamId. Fixtures
     * follow settings too, as storing them reads the round. Players and the notification token
     * load alongside.
     */
    private void loadAllData() {
            //Need to make sure auth token is present before calling other web services
            if (ServiceUtil.isAccessTokenEmpty()) {
                ServiceUtil.setAccessToken(AppPrefs.getAccessToken(getApplicationContext()));
            }

            loadSettings();
            // The full player list can arrive before or after the team players; playersSynced and
            // the null checks in both callbacks handle either order.
            loadPlayers();
            // Independent of settings, so it can start together with the other two.
            registerNotificationToken();
    }

    /**
     * Fetches the team's watchlist with stats, position, notes and odds embedded, then stores it
     * in PlayerStore as the trade players.
     */
    private void loadWatchlist(int teamId) {

        VolleyResponseListener<List<Player>> listener = new VolleyResponseListener<List<Player>>() {
            @Override
            public void onResponse(List<Player> data) {
                setWatchlist(data);
            }

            public void setWatchlist(List<Player> players) {
                // The cast requires the service to return an ArrayList; any other List type would
                // throw ClassCastException here.
                playerCache.setTradePlayers((ArrayList<Player>) players);;
                // If the full list is not in yet, onPlayersLoaded marks the watched players
                // instead, so either arrival order ends with them marked.
                if (playerCache.getAllPlayers() != null) {
                    PlayerStore.markWatched(playerCache.getAllPlayers(), playerCache.getTradePlayers());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure is only logged, and the previous trade players stay in PlayerStore.
                Log.d("FilterError", "Error getting watchlist");
            }
        };

        List<UserTeamsService.EmbedWatchlist> embedWatchlist = new ArrayList<>();
        embedWatchlist.add(UserTeamsService.EmbedWatchlist.STATS);
        embedWatchlist.add(UserTeamsService.EmbedWatchlist.POSITION);
        embedWatchlist.add(UserTeamsService.EmbedWatchlist.NOTES);
        embedWatchlist.add(UserTeamsService.EmbedWatchlist.ODDS);

        UserTeamsService.getInstance(BaseApp.getAppContext())
                .getWatchlist(teamId, embedWatchlist, listener);
    }

    /**
     * Stores the listener, clears teamLoaded and reruns the whole load, so the listener's onReload
     * fires after the new team players are handled.
     */
    public void setTeamLoadListener(SettingsFragment.SettingsFragmentListener listener) {
        teamLoadListener = listener;
        teamLoaded = false;
        loadAllData();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has inflated the layout, so the toolbar and drawer fragment can be
        // looked up.
        setupToolbar();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Maps the last shown section to its drawer item id. The title for a new OPEN_TEAM or
        // OPEN_RANKINGS intent is updated only when that item is not already current; other
        // actions are ignored.
        int currentNav = navigationDrawer.getItemValue(lastNavItem);

        if("com.vapormedia.virtualsports.newsnrl.intent.action.OPEN_TEAM".equals(intent.getAction())) {
            if(currentNav != R.id.nav_item_team) {
                navigationDrawer.updateItemTitle(R.id.nav_item_team, getString(R.string.drawer_menu_team));
            }
        } else if("com.vapormedia.virtualsports.newsnrl.intent.action.OPEN_RANKINGS".equals(intent.getAction())) {
            if(currentNav != R.id.nav_item_rankings) {
                navigationDrawer.updateItemTitle(R.id.nav_item_rankings, getString(R.string.drawer_menu_rankings));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Order matters: an open drawer takes the press first, then a BackNavigable screen whose
        // goBack returns true, and only then the default finish.
        if(navigationDrawer != null && navigationDrawer.handleBackPressed())
            return;

        if(currentFragment != null && currentFragment instanceof BackNavigable) {
            boolean goBack = ((BackNavigable)currentFragment).goBack();
            if(goBack)
                return;
        }

        super.onBackPressed();
    }

    /**
     * The fixtures icon and the brand logo each toggle an overlay. The launch intent's action
     * decides which drawer item's title is updated first, with home as the fallback.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The empty title keeps the toolbar from showing the activity label.
        toolbar.setTitle("");
        toolbar.findViewById(R.id.imageViewFixtures).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFixtures();
            }
        });
        toolbar.findViewById(R.id.imageViewBrandLogo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGameStatus();
            }
        });
        setSupportActionBar(toolbar);

        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        navigationDrawer = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentNavigationDrawer);
        navigationDrawer.setUp(drawerLayout, toolbar);
        navigationDrawer.setItemSelectionListener(this);

        if("com.vapormedia.virtualsports.newsnrl.intent.action.OPEN_TEAM".equals(getIntent().getAction())) {
            navigationDrawer.updateItemTitle(R.id.nav_item_team, getString(R.string.drawer_menu_team));
        } else if("com.vapormedia.virtualsports.newsnrl.intent.action.OPEN_RANKINGS".equals(getIntent().getAction())) {
            navigationDrawer.updateItemTitle(R.id.nav_item_rankings, getString(R.string.drawer_menu_rankings));
        } else {
            navigationDrawer.updateItemTitle(R.id.nav_item_home, getString(R.string.drawer_menu_home));
        }
    }

    /**
     * Works as a toggle: a GameStatusFragment that is already showing is removed. Otherwise a new
     * one is added over the current screen, but only once fixtures exist.
     */
    private void showGameStatus() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        boolean existingGame = false;

        for(Fragment f : fragmentManager.getFragments()) {
            if(f instanceof GameStatusFragment) {
                fragmentManager.beginTransaction().remove(f).commit();
                existingGame = true;
                break;
            }
        }

        if(!existingGame && fixtures != null) {

            // add rather than replace keeps the page underneath and leaves currentFragment
            // untouched.
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_top, R.anim.slide_out_top, R.anim.slide_in_top, R.anim.slide_out_top)
                    .add(R.id.fragment_container, GameStatusFragment.newInstance(currentRound, fixtures))
                    .commit();

            AnalyticsTracker.getInstance().trackPage(getApplicationContext(), getString(R.string.analytics_brand),
                    getString(R.string.analytics_site), "Game Status", null);
        }
    }

    /**
     * Loads fixtures with no round set and stores them. Only called from onSettingsLoaded, so
     * currentRound is already known when storeFixtures runs.
     */
    private void loadRoundFixtures() {
        VolleyResponseListener<ArrayList<Fixture>> listener = new VolleyResponseListener<ArrayList<Fixture>>() {
            @Override
            public void onResponse(ArrayList<Fixture> data) {
                storeFixtures(data);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The error dialog takes its title from the article module's app_name resource.
                AppDialog.showErrorRes(MainActivity.this, com.sylavel.api.article.R.string.app_name,
                        R.string.dialog_msg_unexpected);
            }

            // Seeds notifiedFixtureIds with current-round fixtures already past "pre", so games
            // underway at load time do not lock teams or raise dialogs. Example: with currentRound
            // 3, fixture 10 (round 3, "post"), fixture 11 (round 3, "pre") and fixture 12 (round
            // 4) seed only [10].
            public void storeFixtures(ArrayList<Fixture> newFixtures) {
                fixtures = newFixtures;
                notifiedFixtureIds = new ArrayList<>();

                for(Fixture f: fixtures) {
                    if(f.round == currentRound && !"pre".equals(f.status)) {
                        notifiedFixtureIds.add(f.id);
                    }
                }
                rescheduleRefresh();
            }
        };
        FixtureService.getInstance(getApplicationContext()).getFixtures(listener, new FixtureRequest());
    }

    /**
     * Same toggle as showGameStatus. It reads the "fixture" branding odds link from settings,
     * which is set whenever fixtures is non-null.
     */
    private void showFixtures() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        boolean existingGame = false;

        for(Fragment f : fragmentManager.getFragments()) {
            if(f instanceof FixturesFragment) {
                fragmentManager.beginTransaction().remove(f).commit();
                existingGame = true;
                break;
            }
        }

        if(!existingGame && fixtures != null) {

            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_top, R.anim.slide_out_top, R.anim.slide_in_top, R.anim.slide_out_top)
                    .add(R.id.fragment_container, FixturesFragment.newInstance(fixtures, settings.content.appAssets.getBrandingAssets("fixture").oddsLink))
                    .commit();

            AnalyticsTracker.getInstance().trackPage(getApplicationContext(), getString(R.string.analytics_brand),
                    getString(R.string.analytics_site), "Fixtures", null);
        }
    }

    /**
     * Copies polled statuses into the stored fixtures by id. remaining counts map entries not yet
     * applied, so the scan stops early. Example: map ids {6, 9} stop the loop right after the
     * second match.
     */
    private void applyFixtureStatuses(Map<Integer, String> statusMap) {
        if(fixtures != null && statusMap != null) {

            int remaining = statusMap.size();

            for(Fixture f: fixtures) {
                String status = statusMap.get(f.id);

                if(status != null) {
                    f.status = status;
                    remaining--;

                    if(remaining <= 0)
                        break;
                }
            }
        }
    }

    /**
     * Reads the team's stats for currentRound, taking the budget from the first item's salaryCap
     * and the remaining transfers from settings. Example: gameMaxChanges 3 and changes 1 give 2.
     */
    private void loadTeamStats() {
        VolleyResponseListener<ArrayList<UserTeamStats>> listener = new VolleyResponseListener<ArrayList<UserTeamStats>>() {
            @Override
            public void onResponse(ArrayList<UserTeamStats> data) {
                applyTeamStats(data);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + VolleyErrorUtil.getResponseBody(error));
            }

            public void applyTeamStats(ArrayList<UserTeamStats> items) {

                // An empty response leaves the budget and transfer count in TeamSelection
                // unchanged.
                if (items.isEmpty()) {
                    return;
                }
                TeamSelection stats = TeamSelection.getInstance();
                int newBudget = items.get(0).salaryCap;
                stats.setBudget(newBudget);
                int remaining;
                remaining = settings.game.gameMaxChanges - items.get(0).changes;
                stats.setTransferCount(remaining);
            }
        };
        UserTeamsService.getInstance(getApplicationContext()).getStats(teamId, currentRound, listener);
    }

    @Override
    public void onItemClick(int section, int position, String title) {

        // A repeat tap on the current section is ignored, except for the team item while the
        // trading screen fills the container, which lets the user return to the team list.
        if(section == lastNavItem) {
            if(getString(R.string.drawer_menu_team).equals(title)) {
                // Reads the container directly, since showPlayerDetail does not update the
                // currentFragment field.
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                if(currentFragment == null || !(currentFragment instanceof TradingFragment)) {
                    return; //Only reload the Team section again when the trading screen is showing
                }
            } else {
                return; //They've clicked on the currently loaded section again
            }
        }

        // Clears the gameday screen's own back stack before leaving it.
        if(this.currentFragment != null && this.currentFragment instanceof GamedayFragment) {
            ((GamedayFragment) this.currentFragment).popAllFragments();
        }

        Fragment fragment = null;

        switch (position) {
            case R.id.nav_item_home:
                fragment = WebViewFragment.newInstance("http://fantasy-app.example/lobby");
                break;
            case R.id.nav_item_news:
                if(CoachUtils.canOpenSuperCoachDeeplink(this.getApplicationContext())) {
                    fragment = NewsFragment.newInstance();
                } else {
                    fragment = OfflineNewsFragment.newInstance();
                }
                break;
            case R.id.nav_item_team:
                // Nothing is shown and lastNavItem stays the same until the user, settings and
                // team have loaded.
                if(teamId == 0 || settings == null || user == null) {
                    teamNavBlocked = true;
                    return;
                }
                teamNavBlocked = false;
                // A full team, with its size equal to total_players_in_a_team, or tracking being
                // on opens the team list. Any other size opens team editing with the full info bar
                // and no position.
                if (TeamSelection.getInstance().getTeamSize() == getResources().getInteger(R.integer.total_players_in_a_team) || BaseApp.isTrackingEnabled()) {
                    fragment = PlayerListListener.newInstance(teamId, currentRound, settings.game.gameMaxChanges, settings.game.gameMaxTotalChanges, user.subscription);
                } else {
                    //Show the edit team screen
                    fragment = EditTeamFragment.newInstance(teamId, currentRound, true, "");
                }
                break;
            case R.id.nav_item_gameday:
                fragment = GamedayFragment.newInstance(teamId, currentRound);
                break;
            case R.id.nav_item_rankings:
                fragment = WebViewFragment.newInstance("http://fantasy-app.example/topcoaches");
                break;
            case R.id.nav_item_players:
            // Filters left over from an earlier visit are cleared so the players page starts
            // unfiltered.
            fragment = PlayersPageFragment.newInstance(BaseApp.isDebugEnabled(), teamId, currentRound);
                //Clear any filtering that was in place
                PlayerStore.getInstance().clearFilters();
                break;
            case R.id.nav_item_leagues:
                fragment = WebViewFragment.newInstance("http://fantasy-app.example/league");
                break;
            case R.id.nav_item_voices:
                fragment = WebViewFragment.newInstance("http://fantasy-app.example/voice");
                break;
            case R.id.nav_item_search:
                fragment = SearchFragment.newInstance();
                break;
            case R.id.nav_item_prizes:
                fragment = WebViewFragment.newInstance("http://fantasy-app.example/prizes");
                break;
            case R.id.nav_item_settings:
                fragment = SettingsFragment.getInstance();
                break;
            default:
                // An unknown item puts the drawer back on the last shown section.
                navigationDrawer.setSelectedItem(lastNavItem);
                return;
        }

        // Only a shown screen is tracked and becomes lastNavItem. If showFragment refuses, the
        // drawer goes back to the previous selection.
        boolean showSuccess = showFragment(fragment);
        if(showSuccess) {
            AnalyticsTracker.getInstance().trackPage(getApplicationContext(),
                    getString(R.string.analytics_brand), getString(R.string.analytics_site), title,
                    null);
            lastNavItem = section;
        } else {
            navigationDrawer.setSelectedItem(lastNavItem);
        }
    }

    /**
     * Walks fixtures in list order over the current and next round, and the first one that
     * qualifies decides. Example: with currentRound 3, a round-3 fixture that already kicked off
     * and is in notifiedFixtureIds is skipped, and the next one with a future kickoff returns that
     * kickoff time.
     */
    private long findNextRefreshTime() {
        int nextRound = currentRound + 1;
        if(fixtures != null) {
            for(Fixture f: fixtures) {
                if(f.round == currentRound || f.round == nextRound) {
                    try {
                        Date kickoffDate = kickoffFormat.parse(f.kickoff);
                        if(kickoffDate.getTime() - System.currentTimeMillis() > 0) {
                            return kickoffDate.getTime();
                        }
                        //If the fixture has already started and its status hasn't been picked up yet,
                        //check again in 1 minute
                        else if(!notifiedFixtureIds.contains(f.id)) {
                            return System.currentTimeMillis() + 60000L;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // 0 tells rescheduleRefresh not to set any alarm.
        return 0; //If there aren't any pending fixtures in the current or next round, don't reschedule
    }

    /**
     * Returns false only for a null fragment. currentFragment is set before the commit, so
     * callbacks see the new screen right away.
     */
    private boolean showFragment(Fragment fragment) {
        if (fragment != null) {
            currentFragment = fragment;

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The edit screen gets the "EDIT_PLAYERS_FRAGMENT" tag so it can be found by tag, the
            // same tag showEditPlayers uses.
            if ((currentFragment instanceof EditTeamFragment)) {
                ft.replace(R.id.fragment_container, fragment, "EDIT_PLAYERS_FRAGMENT");
            } else {
                ft.replace(R.id.fragment_container, fragment);
            }
            // Allowing state loss lets drawer navigation go ahead even after the activity state
            // has been saved, at the cost of losing this transaction if state is restored.
            ft.commitAllowingStateLoss();

            return true;
        } else {
            return false;
        }
    }

    /**
     * Fetches every player, hands the list to a PlayerListCallback screen if one is showing,
     * caches it, and then completes the team and watchlist marking if their data arrived first.
     */
    private void loadPlayers() {
        VolleyResponseListener<ArrayList<Player>> listener = new VolleyResponseListener<ArrayList<Player>>() {
            @Override
            public void onResponse(ArrayList<Player> data) {
                onPlayersLoaded(data);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                AppDialog.showErrorRes(MainActivity.this, com.sylavel.api.article.R.string.app_name,
                        R.string.dialog_msg_unexpected);
            }

            public void onPlayersLoaded(ArrayList<Player> data) {
                if (currentFragment != null && currentFragment instanceof PlayerListCallback) {

                    // The dialog shows only when this screen already received a list since the
                    // last resume.
                    if (playersLoaded) {
                        AppDialog.showWithStyleRes(MainActivity.this, AppDialog.STYLE_SUCCESS,
                                R.string.dialog_title_app_name, R.string.dialog_msg_data_has_changed);
                    }

                    playersLoaded = true;
                    ((PlayerListCallback) currentFragment).onPlayersLoaded(data);
                }
                playerCache.setAllPlayers(data);

                //Mark the team's selected players in the player store
                //This needs to wait until both the full list of players and the team list have loaded
                synchronized(playersSynced) {
                    // The team's selection must already be in TeamSelection; otherwise
                    // onTeamPlayersLoaded does this step later.
                    if (TeamSelection.getSelectedPlayers() != null && !playersSynced) {
                        List<Integer> ids = new ArrayList<>();
                        for (UserTeamPlayer player :
                                TeamSelection.getSelectedPlayers()) {
                            ids.add(player.player.id);
                        }
                        PlayerStore.setTradeInForIds(ids, true);
                        playersSynced = true;
                    }
                }

                // Marks watched players only when the watchlist arrived first; otherwise
                // setWatchlist does it.
                if (playerCache.getTradePlayers() != null) {
                    PlayerStore.markWatched(playerCache.getAllPlayers(), playerCache.getTradePlayers());
                }
            }
        };

        PlayerService.getInstance(getApplicationContext()).getAllPlayers(listener);
    }

    /**
     * Uses the user cached in BaseApp when there is one, and otherwise fetches it and caches it.
     * Either path goes on to load teams and set the feature and debug flags from the user.
     */
    private void loadUser() {
        user = BaseApp.getCurrentUser();
        if(user != null) {
            loadUserTeams();
            BaseApp.setFeatureEnabled(isUserAdult());
            BaseApp.setDebugEnabled(user.subscription);
        } else {
            VolleyResponseListener<User> listener = new VolleyResponseListener<User>() {
                @Override
                public void onResponse(User data) {
                    onUserLoaded(data);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if(error != null) {
                        Log.e(TAG, "Error: " + VolleyErrorUtil.getResponseBody(error));
                    }
                }

                public void onUserLoaded(User user) {
                    // The field must be set before loadUserTeams, which reads user.id.
                    MainActivity.this.user = user;
                    loadUserTeams();
                    BaseApp.setFeatureEnabled(isUserAdult());
                    BaseApp.setDebugEnabled(MainActivity.this.user.subscription);
                    BaseApp.setCurrentUser(MainActivity.this.user);
                }
            };

            UserService.getInstance(getApplicationContext()).getMyUserInfo(listener);
        }
    }

    private boolean isUserAdult() {
        // Checks the year only: with yearOfBirth Y, it returns true from calendar year Y + 19 on,
        // whatever the month. A missing or non-positive year returns false.
        return user != null && user.yearOfBirth > 0 && Calendar.getInstance().get(Calendar.YEAR) >= user.yearOfBirth + 19;
    }

    //Only the first team of the user is used.
    private void loadUserTeams() {
        // teamId is assigned before the stats, watchlist and team-player requests because each of
        // them reads it. A user with no team is sent to registration with the user and a
        // create-team flag, and this activity finishes.
        VolleyResponseListener<ArrayList<UserTeam>> listener = new VolleyResponseListener<ArrayList<UserTeam>>() {
            @Override
            public void onResponse(ArrayList<UserTeam> data) {
                onUserTeamsLoaded(data);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Error getting team details: " + VolleyErrorUtil.getResponseBody(error));
            }

            public void onUserTeamsLoaded(ArrayList<UserTeam> userTeams) {
                if (userTeams.size() > 0) {
                    teamId = userTeams.get(0).id;
                    //Load the team's salary and trade count for this round
                    loadTeamStats();
                    BaseApp.setTrackingEnabled(userTeams.get(0).tradeMode);
                    loadWatchlist(teamId);
                    //Load team players
                    loadTeamPlayers();
                } else {
                    Intent intent = new Intent(getApplicationContext(), RegistrationActivity.class);
                    intent.putExtra("AppConstants.user_info", user);
                    intent.putExtra("AppConstants.create_team", true);
                    startActivity(intent);
                    finish();
                }
            }
        };
        // Requires user to be set, as both loadUser paths ensure before calling.
        UserService.getInstance(getApplicationContext()).getUserTeams(user.id, listener);
    }

    /**
     * Asks for the team's players in settings' nextRound with the player, odds, stats, notes and
     * position data embedded.
     */
    private void loadTeamPlayers() {
        UserTeamsPlayersGetRequest request = new UserTeamsPlayersGetRequest();
        request.setRound(settings.competition.nextRound);
        ArrayList<UserTeamsService.EmbedPlayers> embedPlayers = new ArrayList<>();
        embedPlayers.add(UserTeamsService.EmbedPlayers.PLAYER);
        embedPlayers.add(UserTeamsService.EmbedPlayers.PLAYER_ODDS);
        embedPlayers.add(UserTeamsService.EmbedPlayers.PLAYER_STATS);
        embedPlayers.add(UserTeamsService.EmbedPlayers.PLAYER_NOTES);
        embedPlayers.add(UserTeamsService.EmbedPlayers.PLAYER_POSITION);

        request.setEmbed(embedPlayers);
        UserTeamsService.getInstance(BaseApp.getAppContext())
                .getPlayers(teamId, request, new VolleyResponseListener<List<UserTeamPlayer>>() {
                    @Override
                    public void onResponse(List<UserTeamPlayer> data) {
                        onTeamPlayersLoaded(data);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(BaseApp.getAppContext(),
                                getResources().getString(R.string.msg_query_league_failed,
                                        VolleyUtil.getErrorMessage(error)), Toast.LENGTH_SHORT)
                                .show();
                    }

                    public void onTeamPlayersLoaded(List<UserTeamPlayer> players) {
                        if (players != null) {
                            // A copy of the list goes into TeamSelection along with the configured
                            // team size.
                            TeamSelection.getInstance().setTeam(new ArrayList<UserTeamPlayer>(players), getApplicationContext().getResources().getInteger(R.integer.total_players_in_a_team));

                            synchronized(playersSynced) {
                                // Runs only if the full player list is already cached; otherwise
                                // onPlayersLoaded marks these players when it arrives.
                                if (playerCache.getAllPlayers() != null && !playersSynced) {
                                    List<Integer> ids = new ArrayList<>();
                                    for (UserTeamPlayer player :
                                            players) {
                                        ids.add(player.player.id);
                                    }
                                    PlayerStore.setTradeInForIds(ids, true);
                                    playersSynced = true;
                                }
                            }

                            // With a full team and no blocked team tap, an open team list is told
                            // the data changed and reloads its stats. Otherwise the team drawer
                            // title is updated.
                            if(TeamSelection.getInstance().getTeamSize() >= getResources().getInteger(R.integer.total_players_in_a_team) && !teamNavBlocked) {
                                if (currentFragment != null && currentFragment instanceof PlayerListListener) {
                                    AppDialog.showWithStyleRes(MainActivity.this, AppDialog.STYLE_SUCCESS,
                                            R.string.dialog_title_app_name, R.string.dialog_msg_data_has_changed);
                                    ((PlayerListListener) currentFragment).reloadStats();
                                }
                            } else {
                                navigationDrawer.updateItemTitle(R.id.nav_item_team, getString(R.string.drawer_menu_team));
                            }
                        }
                        // Set even when players came back null, so the listener is always
                        // released.
                        teamLoaded = true;
                        if(teamLoadListener != null)
                            teamLoadListener.onReload();
                    }
                });
    }

    private void loadSettings() {
        VolleyResponseListener<Settings> listener = new VolleyResponseListener<Settings>() {
            @Override
            public void onResponse(Settings data) {
                onSettingsLoaded(data);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed settings load stops the whole chain: no fixtures, user or team get
                // loaded.
                AppDialog.showErrorRes(MainActivity.this, com.sylavel.api.article.R.string.app_name,
                        R.string.dialog_msg_unexpected);
            }

            // currentRound follows nextRound from settings. Only after settings are stored do
            // the fixtures and the user and team chain begin.
            public void onSettingsLoaded(Settings data) {
                settings = data;
                currentRound = settings.competition.nextRound;
                // BaseApp keeps copies of the change limits and round for code outside this
                // activity.
                BaseApp.setSessionCount(settings.game.gameMaxChanges);
                BaseApp.setLaunchCount(settings.game.gameMaxTotalChanges);
                BaseApp.setRetryCount(currentRound);
                PositionBuckets.getInstance().loadSettings(data);

                // Both start only here, because storing fixtures reads currentRound and the team
                // chain reads settings and teamId.
                loadRoundFixtures();
                loadUser();
            }
        };
        SettingsService.getInstance(getApplicationContext()).getSettings(listener);
    }

    /**
     * An edit screen that is already current is reused and redrawn in place. Otherwise a new one
     * replaces the container under the edit tag. The plain commit must run before the activity
     * state is saved.
     */
    public void showEditPlayers(boolean showFullTeamInfoBar, String removedPlayerPosition) {
        if (currentFragment instanceof EditTeamFragment) {
            ((EditTeamFragment) currentFragment).setPosition(removedPlayerPosition);
            ((EditTeamFragment) currentFragment).setShowTeamView(showFullTeamInfoBar);
            ((EditTeamFragment) currentFragment).showCurrentView();
        } else {
            currentFragment = EditTeamFragment.newInstance(teamId, settings.competition.nextRound, showFullTeamInfoBar, removedPlayerPosition);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_container, currentFragment, "EDIT_PLAYERS_FRAGMENT");
            ft.commit();
        }
    }

    /**
     * Replaces the container with the trading screen built from settings limits, without updating
     * currentFragment.
     */
    public void showPlayerDetail(Player player, String removedPosition) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        ft.replace(R.id.fragment_container, TradingFragment.newInstance(player, removedPosition, teamId,
                settings.competition.nextRound, settings.game.gameMaxChanges, settings.game.gameMaxTotalChanges));
        ft.commit();
    }

    /**
     * Reuses the current team list if it is one, otherwise builds a new one from settings and
     * user, so both must be loaded.
     */
    public void showTeamSelection() {
        if(!(currentFragment instanceof PlayerListListener)) {
            currentFragment = PlayerListListener.newInstance(teamId, settings.competition.nextRound, settings.game.gameMaxChanges, settings.game.gameMaxTotalChanges, user.subscription);
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Only the exit animation is set, and only for the forward transition.
        ft.setCustomAnimations(0, R.anim.fragment_transition_delay, 0, 0);
        ft.replace(R.id.fragment_container, currentFragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Redraws the info bar of the first edit screen found among the manager's fragments, if there
     * is one.
     */
    public void refreshEditPlayers() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        for (Fragment f : fragmentManager.getFragments()) {
            if (f instanceof EditTeamFragment) {
                ((EditTeamFragment) f).updateInfoBar();
                break;
            }
        }
    }

    @Override
    public void onFooterClick() {
        // The footer tap toggles, so it closes the game status overlay when it is showing.
        showGameStatus();
    }

    public void registerNotificationToken() {
        // Skipped once AppPrefs records a successful send.
        if (!AppPrefs.isGcmTokenSent(getApplicationContext())) {
            String token = FirebaseInstanceId.getInstance().getToken();

            // An empty or missing token sends nothing; the next loadAllData tries again.
            if (!TextUtils.isEmpty(token)) {

                NotificationService.getInstance(getApplicationContext()).setNotificationToken(token,
                        NotificationService.SERVICE.gcm, new VolleyResponseListener<NotificationToken>() {
                            @Override
                            public void onResponse(NotificationToken data) {
                                onTokenRegistered(data);
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // The flag is cleared on failure, so a later call retries the
                                // registration.
                                AppPrefs.setGcmTokenSent(getApplicationContext(), false);
                            }

                            public void onTokenRegistered(NotificationToken notificationToken) {
                                AppPrefs.setGcmTokenSent(getApplicationContext(), true);
                            }
                        });
            }
        }
    }

    /**
     * Requests fresh settings once every current-round fixture listed before the first later-round
     * fixture has reached "post". Example: round-3 fixtures all "post" followed by a round-4
     * fixture trigger one forced request. Any earlier non-"post" round-3 fixture returns without a
     * request.
     */
    private void refreshSettingsIfNeeded() {
        if(fixtures != null && fixtures.size() > 0 && currentRound > 0) {
            for(Fixture f : fixtures) {
                if(f.round == currentRound) {
                    if(!"post".equals(f.status)) {
                        return;
                    }
                } else if(f.round > currentRound) {
                    VolleyResponseListener<Settings> listener = new VolleyResponseListener<Settings>() {
                        @Override
                        public void onResponse(Settings data) {
                            onSettingsRefreshed(data);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }

                        public void onSettingsRefreshed(Settings data) {
                            // Nothing changes unless the round actually moved on. When it did,
                            // teams and players reload and an open gameday screen switches to the
                            // new round.
                            if(currentRound != data.competition.nextRound) {
                                settings = data;
                                currentRound = settings.competition.nextRound;
                                BaseApp.setSessionCount(settings.game.gameMaxChanges);
                                BaseApp.setLaunchCount(settings.game.gameMaxTotalChanges);
                                BaseApp.setRetryCount(currentRound);
                                loadUserTeams();
                                loadPlayers();

                                if(currentFragment != null && currentFragment instanceof GamedayFragment) {
                                    ((GamedayFragment) currentFragment).selectRound(currentRound);
                                }
                            }
                        }
                    };

                    // The second argument asks the service for a forced fetch, and the return
                    // means the request is made only once.
                    SettingsService.getInstance(getApplicationContext()).getSettings(listener, true);
                    return;
                }
            }
        }
    }
}
