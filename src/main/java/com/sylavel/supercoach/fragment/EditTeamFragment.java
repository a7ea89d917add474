/*
 * Hosts the team editor, which switches one child container between a field view of the user's
 * team and a player-picking list, with a footer of tabs, an info bar and an ad banner. On create
 * it requests the team's stats for the next round, and the callback picks the first view to show,
 * so the container stays hidden behind a progress bar until that reply arrives. Both views work on
 * the shared TeamSelection singleton: the field view saves its picks through the save button, and
 * onTeamChanged either resets the selection or passes the change to the visible child.
 * showTeamView records which of the two views is current so showCurrentView can restore it.
 */
package com.sylavel.supercoach.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.sylavel.api.supercoach.UserTeamsService;
import com.sylavel.api.supercoach.VolleyResponseListener;
import com.sylavel.api.supercoach.VolleyUtil;
import com.sylavel.api.supercoach.model.UserTeamPlayer;
import com.sylavel.api.supercoach.model.UserTeamStats;
import com.sylavel.api.supercoach.model.UserTeamsPlayersPostRequest;
import com.sylavel.api.volley.VolleyErrorUtil;
import com.sylavel.supercoach.MainActivity;
import com.sylavel.supercoach.PlayersFilterActivity;
import com.sylavel.supercoach.app.BaseApp;
import com.sylavel.supercoach.playereditor.AppDialog;
import com.sylavel.supercoach.util.CoachUtils;
import com.sylavel.supercoach.util.PlayerStore;
import com.sylavel.supercoach.util.TeamChangeListener;
import com.sylavel.supercoach.util.TeamSelection;
import com.sylavel.supercoach.view.CustomFontTextView;
import com.sylavel.supercoach.view.TextAwesome;
import com.vapormedia.virtualsports.newsnrl.R;

import java.util.List;

/**
 * Shown as a view-swapping host; it also receives team-change events and forwards them to
 * whichever child is in the container.
 */
public class EditTeamFragment extends Fragment implements TeamChangeListener {
    private TextView myTeamButton, selectPlayersButton;
    private View myTeamButtonBackground, selectPlayersButtonBackground;
    private TextAwesome filterButton;
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String TEAM_ID = "EditTeamFragment.TEAM_ID";
    private static final String NEXT_ROUND = "EditTeamFragment.NEXT_ROUND";
    private static final String SHOW_TEAM_VIEW = "EditTeamFragment.SHOW_TEAM_VIEW";
    private static final String POSI = "EditTeamFragment.POSITION";
    /**
     * Set in onAttach, which runs before onCreate, so loadTeamStats can use it for the service and
     * later toasts.
     */
    private Context context;
    private PublisherAdView ad;
    /**
     * True when the field view is current, false for the players list; each show method sets it to
     * the view it just displayed.
     */
    private boolean showTeamView;
    /**
     * Position abbreviation such as "HOK" that the players list and the filter screen open on;
     * updated by PositionUtil when a position tab is tapped.
     */
    private String position;
    private int teamId;
    private int nextRound;
    private TeamSelection teamManager;
    private UserTeamStats teamStats;
    private ProgressBar progressBar;
    private View rootView;

    /**
     * Packs every value into the argument bundle so the framework can rebuild the fragment with
     * the same team, round, view and position.
     */
    public static Fragment newInstance(int teamId, int nextRound, boolean showTeamView, String position) {
        Fragment fragment = new EditTeamFragment();
        Bundle args = new Bundle();
        args.putInt(TEAM_ID, teamId);
        args.putInt(NEXT_ROUND, nextRound);
        args.putBoolean(SHOW_TEAM_VIEW, showTeamView);
        args.putString(POSI, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            teamId = getArguments().getInt(TEAM_ID);
            nextRound = getArguments().getInt(NEXT_ROUND);
            // Defaults to the players list when the flag is absent.
            showTeamView = getArguments().getBoolean(SHOW_TEAM_VIEW, false);
            position = getArguments().getString(POSI);
        }

        // Holds the shared singleton rather than a copy, so picks made in child fragments are
        // visible here for the info bar.
        teamManager = TeamSelection.getInstance();
        // Started here, before any view exists; the reply is what first fills the container.
        loadTeamStats();
    }

    /**
     * Requests stats for teamId and nextRound; both callbacks end by showing a view, so the
     * progress bar is replaced whether or not the request succeeds.
     */
    private void loadTeamStats() {

        VolleyResponseListener listener = new VolleyResponseListener<List<UserTeamStats>>() {
            @Override
            public void onResponse(List<UserTeamStats> stats) {
                handleStats(stats);
            }

            @Override
            public void onErrorResponse(VolleyError error) {

                // A failure is logged and reported, then the current view is shown without stats.
                String body = VolleyErrorUtil.getResponseBody(error);
                Log.d("SuperCoachDebug", "Error: " + body);

                // The reply can arrive after the fragment has been detached, when there is no
                // screen to update; the log line above still runs in that case.
                if (!isAdded()) {
                    return;
                }

                Toast.makeText(context, VolleyUtil.getErrorMessage(error),
                        Toast.LENGTH_SHORT).show();
                showCurrentView();
            }

            public void handleStats(List<UserTeamStats> stats) {

                // Same guard as the error path: a late reply for a removed fragment is ignored.
                if (!isAdded()) {
                    return;
                }

                // Only the first entry is used. An empty list leaves teamStats null.
                teamStats = (stats == null || stats.isEmpty()) ? null : stats.get(0);

                // Same choice as showCurrentView, made with the arguments read in onCreate.
                if (showTeamView) {
                    showTeamFragment();
                } else {
                    showPlayersFragment(position, false);
                }
            }
        };

        UserTeamsService.getInstance(context).getStats(teamId, nextRound, listener);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The info bar and container start hidden and the progress bar visible until the first
        // view is chosen.
        rootView = inflater.inflate(R.layout.fragment_edit_team, container, false);
        rootView.findViewById(R.id.edit_team_info_bar).setVisibility(View.GONE);
        rootView.findViewById(R.id.edit_team_fragment_container).setVisibility(View.GONE);
        progressBar = (ProgressBar) rootView.findViewById(R.id.edit_team_view_progress);
        progressBar.setVisibility(View.VISIBLE);

        ad = (PublisherAdView)rootView.findViewById(R.id.ad_view);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        myTeamButton = (TextView) rootView.findViewById(R.id.edit_team_my_team_button);
        myTeamButtonBackground = rootView.findViewById(R.id.edit_team_my_team_button_background);
        selectPlayersButton = (TextView) rootView.findViewById(R.id.edit_team_select_players_button);
        selectPlayersButtonBackground = rootView.findViewById(R.id.edit_team_select_players_button_background);
        filterButton = (TextAwesome) rootView.findViewById(R.id.edit_team_filter_button);

        // Views are looked up here, after onCreateView has set rootView, and must be bound before
        // any show method styles them.
        bindClickListeners();
        loadAd(ad);
    }

    @Override
    public void onDestroy() {
        // clear any unconfirmed players picked
        TeamSelection.getInstance().clearPickedPlayers();
        super.onDestroy();
    }

    /**
     * Only stores the value; the list is not reloaded until a show method runs.
     */
    public void setPosition(String position) {
        this.position = position;
    }

    public void setShowTeamView(boolean value) {
        showTeamView = value;
    }

    public void showCurrentView() {
        if (showTeamView) {
            showTeamFragment();
        } else {
            showPlayersFragment(position, false);
        }
    }

    /**
     * Re-run on every switch to the field view, so it also refreshes the info bar and replaces any
     * earlier click listener.
     */
    private void bindSaveButton() {
        updateInfoBar();
        TextView saveMyTeamButton = (TextView) rootView.findViewById(R.id.edit_team_save_my_team_button);

        // Final copy so the anonymous listeners below can re-enable the button.
        final TextView saveButton = saveMyTeamButton;
        saveMyTeamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserTeamsPlayersPostRequest teamUpdate =
                        new UserTeamsPlayersPostRequest(TeamSelection.getInstance().getTeamRequests());

                VolleyResponseListener listener = new VolleyResponseListener<List<UserTeamPlayer>>() {
                    @Override
                    public void onResponse(List<UserTeamPlayer> teamPlayers) {
                        handleSave(teamPlayers);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, VolleyUtil.getErrorMessage(error),
                                Toast.LENGTH_SHORT).show();

                        // Re-enabling lets the user retry after a failed save.
                        saveButton.setClickable(true);
                    }

                    // On success the button is re-enabled; once the returned roster reaches the
                    // full team size, and only inside MainActivity, the host moves on to its
                    // team-selection screen.
                    public void handleSave(List<UserTeamPlayer> teamPlayers) {
                        AppDialog.showWithStyleRes(context, AppDialog.STYLE_SUCCESS, R.string.dialog_title_app_name,
                                R.string.dialog_msg_save_success);

                        saveButton.setClickable(true);

                        if (teamPlayers != null && teamPlayers.size() >=
                                context.getResources().getInteger(R.integer.total_players_in_a_team)
                                && getActivity() instanceof MainActivity) {
                            ((MainActivity)getActivity()).showTeamSelection();
                        }
                    }
                };


                // The clickable flag works as an in-flight marker: it is cleared when the request
                // is sent and set again only by one of the two callbacks, so taps during a save do
                // nothing.
                if (saveButton.isClickable()) {
                    UserTeamsService.getInstance(context).updatePlayers(teamId, teamUpdate,
                            listener);
                    // The field view is shown right away, without waiting for the server.
                    showTeamFragment();
                    saveButton.setClickable(false);
                }
            }
        });
    }

    /**
     * Shows picked count over the team size from resources, then the remaining budget from the
     * shared selection.
     */
    public void updateInfoBar() {
        int teamSize = context.getResources().getInteger(R.integer.total_players_in_a_team);
        String teamSizeStr = String.valueOf(teamManager.getTeamSize())
                + "/" + teamSize;
        ((CustomFontTextView)rootView.findViewById(R.id.edit_team_info_bar_team_total_count))
                .setText(teamSizeStr);

        ((CustomFontTextView)rootView.findViewById(R.id.edit_team_info_bar_salary_cap_amount))
                .setText(formatSalaryCap(teamManager.getBudget()));
    }

    /**
     * Amounts above 999 are shown in thousands using double division: 1500 gives "$1.5k", 1000
     * gives "$1.0k", 999 stays "$999".
     */
    private String formatSalaryCap(int dollar) {
        double d = dollar;
        if (dollar > 999) {
            return "$" + (d / 1000) + "k";
        } else {
            return "$" + dollar;
        }
    }

    private void loadAd(PublisherAdView adView) {
        PublisherAdRequest adRequest = CoachUtils.buildAdRequest(context, "adhesion");
        // Requests a standard banner size before loading.
        adView.setAdSizes(AdSize.BANNER);
        adView.loadAd(adRequest);
    }

    private void bindClickListeners() {
        myTeamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTeamFragment();
            }
        });

        selectPlayersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list needs the shared player store filled; until then only a toast appears
                // and the view stays as it is.
                if (PlayerStore.getInstance().getAllPlayers() == null) {
                    Toast.makeText(BaseApp.getAppContext(), getResources()
                            .getString(R.string.msg_players_data_not_ready), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    showPlayersFragment(position, false);
                }
            }
        });

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlayersFilterActivity.class);
                intent.putExtra("PlayersFilterActivity.SELECT_TEAM_MODE", true);
                intent.putExtra("PlayersFilterActivity.POSITION", position);
                // Sends the current position so the filter screen opens on it; request code 3 is
                // not checked when the result comes back.
                startActivityForResult(intent, 3);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that carries data reopens the players list at the returned position with its
        // filter cleared; a result without data leaves the view unchanged.
        if (data != null) {
            showPlayersFragment(data.getStringExtra("PlayersFilterActivity.POSITION"), true);
        }
    }

    /**
     * Replaces the container with a new players list, marks the right-hand tab as selected, swaps
     * the info bar for the filter button and removes the ad.
     */
    private void showPlayersFragment(String position, Boolean clearFilter) {
        showContainer();

        SelectPlayersFragment fragment = SelectPlayersFragment.newInstance(teamId, nextRound,
                position, clearFilter);

        // Uses the same fragment manager that holds this fragment, which is why PositionUtil can
        // find this fragment from the child's manager; allowing state loss lets the swap run from
        // network callbacks after state has been saved.
        getFragmentManager().beginTransaction()
                .replace(R.id.edit_team_fragment_container, fragment)
                .commitAllowingStateLoss();

        myTeamButton.setTextColor(ContextCompat.getColor(context, R.color.footer_buttons_dark_grey));
        myTeamButtonBackground.setBackgroundResource(R.drawable.button_round_edge_left_white);
        selectPlayersButton.setTextColor(ContextCompat.getColor(context, com.sylavel.api.article.R.color.white));
        selectPlayersButtonBackground.setBackgroundResource(R.drawable.button_round_edge_right_grey);

        rootView.findViewById(R.id.edit_team_info_bar).setVisibility(View.GONE);
        rootView.findViewById(R.id.edit_team_filter_button).setVisibility(View.VISIBLE);

        ad.setVisibility(View.GONE);
        // The ad is destroyed, not just hidden; showTeamFragment reloads it when the field view
        // returns.
        ad.destroy();
        showTeamView = false;
    }

    /**
     * Reveals the container and footer and hides the progress bar; after the first call nothing is
     * left to change.
     */
    private void showContainer() {
        if (rootView.findViewById(R.id.edit_team_fragment_container).getVisibility() == View.GONE) {
            rootView.findViewById(R.id.edit_team_fragment_container).setVisibility(View.VISIBLE);
        }

        if (rootView.findViewById(R.id.edit_team_footer_buttons).getVisibility() == View.GONE) {
            rootView.findViewById(R.id.edit_team_footer_buttons).setVisibility(View.VISIBLE);
        }

        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Mirror of showPlayersFragment: field view in the container, left tab selected, info bar
     * shown, filter hidden, ad reloaded.
     */
    private void showTeamFragment() {
        // bind the save button and refresh the info bar
        bindSaveButton();

        showContainer();

        FieldFragment fieldFragment = FieldFragment.newInstance(teamId, nextRound, true);

        getFragmentManager().beginTransaction().replace(
                R.id.edit_team_fragment_container, fieldFragment).commitAllowingStateLoss();

        myTeamButton.setTextColor(ContextCompat.getColor(context, com.sylavel.api.article.R.color.white));
        myTeamButtonBackground.setBackgroundResource(R.drawable.button_round_edge_left_grey);
        selectPlayersButton.setTextColor(ContextCompat.getColor(context, R.color.footer_buttons_dark_grey));
        selectPlayersButtonBackground.setBackgroundResource(R.drawable.button_round_edge_right_white);

        rootView.findViewById(R.id.edit_team_info_bar).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.edit_team_filter_button).setVisibility(View.GONE);

        ad.setVisibility(View.VISIBLE);
        loadAd(ad);
        showTeamView = true;
    }

    @Override
    public void onTeamChanged() {
        // A null context means onAttach has not run yet, so there are no views to update.
        if (context ==  null) {
            return;
        }

        // When the selection reports locked players, every pick and the budget change are undone
        // and the editor returns to the field view.
        if (TeamSelection.hasLockedPlayers()) {
            TeamSelection.clearTeam();
            TeamSelection.revertBudget();
            TeamSelection.getInstance().clearPickedPlayers();
            setShowTeamView(true);
            showCurrentView();
        } else {
            // let the current child fragment handle the change

            Fragment currentFragment = getFragmentManager()
                    .findFragmentById(R.id.edit_team_fragment_container);

            // Only children that also implement the listener are told; otherwise the change is
            // ignored here.
            if (currentFragment != null && currentFragment instanceof TeamChangeListener) {
                ((TeamChangeListener)currentFragment).onTeamChanged();
            }
        }
    }
}
