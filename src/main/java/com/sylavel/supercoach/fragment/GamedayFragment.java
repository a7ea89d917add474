/*
 * Hosts three tabs in R.id.layout_container (head to head, games, live ladder) and serves as the
 * LeagueCallbacks hub their children report to. Head to head is the base layer, installed with
 * replace under the tag "f_tag_head2head". Other tabs and drill-down lists are added on top with
 * hide and add on the back stack, and clearBackStack pops back to the base. currentFragment and
 * currentTab track the shown child, and data the children report is cached in fields to feed new
 * children. refreshContent asks the visible Refreshable child to reload; showEmptyState shows the
 * loading indicator and refresh clears it.
 */
package com.sylavel.supercoach.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.sylavel.api.supercoach.PlayerService;
import com.sylavel.api.supercoach.VolleyResponseListener;
import com.sylavel.api.supercoach.model.Fixture;
import com.sylavel.api.supercoach.model.League;
import com.sylavel.api.supercoach.model.LeagueFixture;
import com.sylavel.api.supercoach.model.Player;
import com.sylavel.supercoach.TrackedActivity;
import com.sylavel.supercoach.fragment.adapter.LeagueCallbacks;
import com.sylavel.supercoach.util.PlayerStore;
import com.vapormedia.virtualsports.newsnrl.R;

import java.util.ArrayList;
import java.util.List;

public class GamedayFragment extends Fragment
        implements View.OnClickListener, LeagueCallbacks, BackNavigable {
    /**
     * newInstance passes values through setters, not arguments, so these keys only carry them
     * through onSaveInstanceState and back in onCreate.
     */
    private static final String
            KEY_USER_TEAM_ID = "key_user_team_id",
            KEY_NEXT_ROUND = "key_next_round";

    private int userTeamId;
    private int nextRound;

    /**
     * -1 means no tab has been shown yet, so the first showHeadToHeadTab call passes its check.
     */
    private static final int TAB_NONE = -1;
    private static final int TAB_HEAD_TO_HEAD = 0;
    private static final int TAB_GAMES = 1;
    private static final int TAB_LIVE_LADDER = 2;

    private List<League> leagues;
    private List<LeagueFixture> leagueFixtures;
    private List<Fixture> fixtureList;
    private int selectedLeagueId;
    private ProgressBar progressBar;
    private SwipeRefreshLayout refreshLayout;
    private Fragment currentFragment;
    private int currentTab = TAB_NONE;
    private List<Player> players;
    private View refreshButton;

    public static GamedayFragment newInstance(final int userTeamId, final int nextRound) {
        final GamedayFragment fragment = new GamedayFragment();
        fragment.setUserTeamId(userTeamId);
        fragment.setNextRound(nextRound);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the setter values stand; after recreation they come from the bundle,
        // and a missing key gives 0.
        if (savedInstanceState != null) {
            userTeamId = savedInstanceState.getInt(KEY_USER_TEAM_ID, 0);
            nextRound = savedInstanceState.getInt(KEY_NEXT_ROUND, 0);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        if (container == null) return null;

        return inflater.inflate(R.layout.fragment_gameday, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRefresh(view);

        // The base tab is installed before players are requested, so pushPlayersToFragment sees a
        // current fragment.
        showHeadToHeadTab();
        loadPlayers();

        final View headToHeadButton = view.findViewById(R.id.buttonHead2Head);
        final View gamesButton = view.findViewById(R.id.buttonGames);
        final View liveLadderButton = view.findViewById(R.id.buttonLiveLadder);
        // Kept in a field because refreshContent, showEmptyState and refresh toggle its
        // visibility.
        refreshButton = view.findViewById(R.id.buttonRefresh);

        headToHeadButton.setOnClickListener(this);
        gamesButton.setOnClickListener(this);
        liveLadderButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        if (!TrackedActivity.hasActiveActivity()) {
            refreshContent();
        }
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_USER_TEAM_ID, userTeamId);
        outState.putInt(KEY_NEXT_ROUND, nextRound);
    }

    @Override
    public void onClick(final View view) {

        switch (view.getId()) {
            case R.id.buttonHead2Head:
                // Leaving another tab: refresh clears the loading indicators, then clearBackStack
                // pops to the base fragment and resets currentTab.
                if (currentTab != TAB_HEAD_TO_HEAD) {
                    refresh();
                    clearBackStack();
                    updateTabButtons();
                }
                break;
            case R.id.buttonGames:
                // If this tab is already shown, showGamesTab does nothing, but refresh still
                // clears the indicators.
                showGamesTab();
                refresh();
                break;
            case R.id.buttonLiveLadder:
                showLiveLadderTab();
                refresh();
                break;
            case R.id.buttonRefresh:
                // Ignored while a progress bar or swipe spinner is visible, so reloads don't
                // overlap.
                if (!isLoading()) {
                    refreshContent();
                }
                break;
        }
    }

    @Override
    public boolean goBack() {
        final FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            final Fragment rootFragment = fragmentManager.findFragmentById(R.id.layout_container);
            if ((rootFragment != null && rootFragment instanceof GamedayFragment2)
                    || currentTab == TAB_LIVE_LADDER) {
                getActivity().finish();
                return true;
            }
        }

        return false;
    }

    public void popAllFragments() {
        final FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            int entryCount = fragmentManager.getBackStackEntryCount();
            // The count is read once up front, and one pop is queued per counted entry.
            for (int i = 0; i < entryCount; i++) {
                fragmentManager.popBackStack();
            }
        }
    }

    public void setUserTeamId(int userTeamId) {
        this.userTeamId = userTeamId;
    }

    public void setNextRound(int round) {
        this.nextRound = round;
    }

    /**
     * A child that takes round selection receives the round as an index selection.
     */
    public void setRound(int round) {
        setNextRound(round);
        if ((currentFragment != null) && (currentFragment instanceof RoundSelectionListener)) {
            ((RoundSelectionListener) currentFragment).onIndexSelected(round);
        }
    }

    public void selectRound(final int pageNo) {
        setRound(pageNo);
        refreshContent();
    }

    private void setupRefresh(final View rootView) {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refreshlayout_gameday);
        refreshLayout.setColorSchemeResources(R.color.supercoach_green);
        refreshLayout.setDistanceToTriggerSync(
                getResources().getDimensionPixelSize(R.dimen.gameday_swipe_refresh_distance));

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                GamedayFragment.this.refreshContent();
            }
        });
        // Toggle the refreshing state on and off once
        refreshLayout.setRefreshing(true);
        refreshLayout.setRefreshing(false);
    }

    private boolean isLoading() {
        // && binds tighter than ||, so this is a visible progress bar, or a non-null layout that
        // is refreshing.
        return (progressBar != null && progressBar.isShown()) ||
                (refreshLayout != null) && refreshLayout.isRefreshing();
    }

    private void stopRefreshing() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    private void showHeadToHeadTab() {
        if (currentTab != TAB_HEAD_TO_HEAD) {
            // This fragment is passed in as the callbacks target; leagues can still be null on
            // first show.
            currentFragment = HeadToHeadFragment.newInstance(userTeamId, nextRound, leagues, this);
            showFragment(currentFragment, "f_tag_head2head");
            currentTab = TAB_HEAD_TO_HEAD;
            updateTabButtons();
        }
    }

    private void showLadderList(final int index) {
        // Opens only once league fixtures have been reported. currentFragment is not updated and
        // still points to the hidden tab underneath.
        if (leagueFixtures != null && leagueFixtures.size() > 0) {
            final LeagueMatchesFragment fragment = LeagueMatchesFragment.newInstance(leagues, selectedLeagueId, leagueFixtures, index, nextRound, this);
            replaceFragment(currentFragment, fragment);
        }
    }

    private void showGamesTab() {
        if (currentTab != TAB_GAMES) {
            clearBackStack();
            // Reuses the cached fixtures and players, either of which can still be null.
            final GamedayFragment2 fragment = GamedayFragment2.newInstance(nextRound, fixtureList, players, this);
            replaceFragment(currentFragment, fragment);
            currentFragment = fragment;
            currentTab = TAB_GAMES;
            updateTabButtons();
        }
    }

    private void showFixtureList(final int index) {
        if (fixtureList != null && fixtureList.size() > 0) {
            // Opens only once fixtures have been reported, with index as the starting list
            // position.
            final FixturesFragment2 fragment = FixturesFragment2.newInstance(fixtureList, index, nextRound, this);
            replaceFragment(currentFragment, fragment);
        }
    }

    private void showLiveLadderTab() {
        if (currentTab != TAB_LIVE_LADDER) {
            clearBackStack();
            final LiveLadderFragment fragment = LiveLadderFragment.newInstance(userTeamId, nextRound, leagues, selectedLeagueId, this);
            replaceFragment(currentFragment, fragment);
            currentFragment = fragment;
            currentTab = TAB_LIVE_LADDER;
            updateTabButtons();
        }
    }

    private void clearBackStack() {
        final FragmentManager fm = getFragmentManager();
        if (fm != null) {
            // Pops every back stack entry. The base fragment was installed without one and stays,
            // so currentFragment is rebound to it by tag.
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            currentFragment = fm.findFragmentByTag("f_tag_head2head");
            // Coming back from the live ladder, the league picked there is applied to head to
            // head.
            if ((currentTab == TAB_LIVE_LADDER) && currentFragment instanceof HeadToHeadFragment) {
                ((HeadToHeadFragment) currentFragment).selectLeague(selectedLeagueId);
            }
            currentTab = TAB_HEAD_TO_HEAD;
        }
    }

    private void showFragment(final Fragment fragment, final String tag) {
        if (fragment != null) {
            final FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            // No back stack entry, which makes this the bottom layer that clearBackStack returns
            // to.
            fragmentTransaction.replace(R.id.layout_container, fragment, tag);
            fragmentTransaction.commit();
        }
    }

    private void replaceFragment(final Fragment oldFragment, final Fragment fragment) {
        replaceFragmentAnimated(oldFragment, fragment, 0, 0, 0, 0);
    }

    private void replaceFragmentAnimated(final Fragment oldFragment, final Fragment fragment, final int animStart1, final int animEnd1, final int animStart2, final int animEnd2) {
        if (fragment != null) {
            final FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(animStart1, animEnd1, animStart2, animEnd2);
            // The old fragment is hidden, not removed, so it keeps its state and reappears when
            // this back stack entry is popped.
            fragmentTransaction.hide(oldFragment);
            fragmentTransaction.add(R.id.layout_container, fragment);
            fragmentTransaction.addToBackStack((String) null);
            fragmentTransaction.commit();
        }
    }

    private void updateTabButtons() {
        final View view = getView();
        if (view == null) return;
        final TextView head2HeadButton = (TextView) view.findViewById(R.id.buttonHead2Head);
        final TextView gamesButton = (TextView) view.findViewById(R.id.buttonGames);
        final TextView liveLadderButton = (TextView) view.findViewById(R.id.buttonLiveLadder);

        TextView currentButton;
        final int selectedResource;
        currentButton = head2HeadButton;
        // The default branch covers both head to head and TAB_NONE. For TAB_GAMES, the games
        // button gets the dark grey background and white text, and the other two are reset to
        // white with dark text.
        switch (currentTab) {
            case TAB_GAMES:
                currentButton = gamesButton;
                selectedResource = R.color.footer_buttons_dark_grey;
                break;
            case TAB_LIVE_LADDER:
                selectedResource = R.drawable.button_round_edge_right_grey;
                currentButton = liveLadderButton;
                break;
            default:
                selectedResource = R.drawable.button_round_edge_left_grey;
                break;
        }
        currentButton.setBackgroundResource(selectedResource);
        currentButton.setTextColor(ContextCompat.getColor(getContext(), com.sylavel.api.article.R.color.white));

        if (currentTab != TAB_HEAD_TO_HEAD) {
            head2HeadButton.setBackgroundResource(R.drawable.button_round_edge_left_white);
            head2HeadButton.setTextColor(ContextCompat.getColor(getContext(), R.color.footer_buttons_dark_grey));
        }

        if (currentTab != TAB_GAMES) {
            gamesButton.setBackgroundResource(R.drawable.button_rect_white);
            gamesButton.setTextColor(ContextCompat.getColor(getContext(), R.color.footer_buttons_dark_grey));
        }

        if (currentTab != TAB_LIVE_LADDER) {
            liveLadderButton.setBackgroundResource(R.drawable.button_round_edge_right_white);
            liveLadderButton.setTextColor(ContextCompat.getColor(getContext(), R.color.footer_buttons_dark_grey));
        }
    }

    private void loadPlayers() {
        // Requests players for nextRound; a success response is cast to a list of Player.
        PlayerService.getInstance(getContext()).getAllPlayers(nextRound, new VolleyResponseListener() {
            @Override
            public void onResponse(Object response) {
                handlePlayers((ArrayList<Player>) response);
            }

            public void handlePlayers(final ArrayList<Player> players) {
                GamedayFragment.this.players = players;
                pushPlayersToFragment();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error, players come from PlayerStore instead.
                GamedayFragment.this.players = PlayerStore.getInstance().getAllPlayers();
                pushPlayersToFragment();
            }
        });
    }

    private void pushPlayersToFragment() {
        // Only the games tab takes players; otherwise they wait in the field for the next
        // GamedayFragment2.newInstance.
        if (currentFragment instanceof GamedayFragment2) {
            ((GamedayFragment2) currentFragment).updatePlayers(players);
        }
    }

    private void refreshContent() {
        if (refreshButton != null) {
            refreshButton.setVisibility(View.GONE);
        }
        // The container lookup can find a drill-down list added on top, which is not
        // currentFragment, so it is tried first.
        final Fragment activeFragment = getFragmentManager().findFragmentById(R.id.layout_container);
        if (activeFragment != null && activeFragment instanceof RoundSelectionListener.Refreshable) {
            ((RoundSelectionListener.Refreshable) activeFragment).refresh();
            if (activeFragment instanceof GamedayFragment2) {
                loadPlayers();
            }
        } else if (currentFragment != null && currentFragment instanceof RoundSelectionListener.Refreshable) {
            ((RoundSelectionListener.Refreshable) currentFragment).refresh();
        } else {
            // With no refreshable child, loading is ended at once and the refresh button comes
            // back.
            stopRefreshing();
            if (refreshButton != null) {
                refreshButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showLeagues(final List<League> leagues) {
        // Cached so later head-to-head, ladder and live ladder children receive them.
        this.leagues = leagues;
    }

    @Override
    public void onRoundSelected(final int leagueId) {
        // Only stores the id; no child is told.
        this.selectedLeagueId = leagueId;
    }

    @Override
    public void onTabSelected(final int leagueId) {
        // Acts only on a change, and pushes the league to head to head when that is the current
        // child.
        if (selectedLeagueId != leagueId) {
            selectedLeagueId = leagueId;
            if ((currentFragment != null) && currentFragment instanceof HeadToHeadFragment) {
                ((HeadToHeadFragment) currentFragment).selectLeague(selectedLeagueId);
            }
        }
    }

    @Override
    public void showLeagueFixtures(List<LeagueFixture> leagueFixtures) {
        // Cached for showLadderList; an open LeagueMatchesFragment is updated in place.
        this.leagueFixtures = leagueFixtures;

        final FragmentManager fm = getFragmentManager();
        if (fm != null) {
            final Fragment oldMatchesFragment = fm.findFragmentById(R.id.layout_container);
            if ((oldMatchesFragment != null) && (oldMatchesFragment instanceof LeagueMatchesFragment)) {
                ((LeagueMatchesFragment) oldMatchesFragment).updateFixtures(this.leagueFixtures);
            }
        }
    }

    @Override
    public void showFixtures(List<Fixture> fixtures) {
        // Cached for the games tab and the fixture list; an existing games child is updated at
        // once.
        this.fixtureList = fixtures;
        if ((currentFragment != null) && (currentFragment instanceof GamedayFragment2)) {
            ((GamedayFragment2) currentFragment).updateFixtures(fixtureList);
        }
    }

    @Override
    public void onSortChanged(int leagueId) {
        // The argument is the list index to open: the ladder list on head to head, the fixture
        // list on games, and nothing on the live ladder.
        if (currentTab == TAB_HEAD_TO_HEAD) {
            showLadderList(leagueId);
        } else if (currentTab == TAB_GAMES) {
            showFixtureList(leagueId);
        }
    }

    @Override
    public void onPositionChanged(int position) {
        // Forwarded as the selected round to children that accept round selection.
        if ((currentFragment != null) && (currentFragment instanceof RoundSelectionListener)) {
            ((RoundSelectionListener) currentFragment).setSelectedRound(position);
        }
    }

    @Override
    public void showEmptyState() {
        // The progress bar is looked up lazily and stays null until the view exists.
        if (progressBar == null && getView() != null) {
            progressBar = (ProgressBar) getView().findViewById(R.id.progressBarLoading);
        }
        // Does nothing while something is already loading, so repeated calls don't flip the
        // refresh button.
        if (!isLoading()) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (refreshButton != null) {
                refreshButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void refresh() {
        // Counterpart of showEmptyState: hides the progress bar, shows the refresh button and
        // stops the swipe spinner.
        if ((progressBar != null) && progressBar.isShown()) {
            progressBar.setVisibility(View.GONE);
        }
        if ((refreshButton != null) && (refreshButton.getVisibility() != View.VISIBLE)) {
            refreshButton.setVisibility(View.VISIBLE);
        }
        stopRefreshing();
    }
}
