/*
 * Runs one trading session by holding a trade-out and a trade-in child fragment in stacked
 * containers, with two tab buttons that bring one to the front. The shared TeamSelection singleton
 * holds the session state. Its field players are the players chosen to trade out, its reserve
 * players the ones chosen to trade in, and the two are paired by index. This fragment keeps the
 * count of trades left and shows it, with the budget and season trades, in a trade bar. The child
 * fragments report picks back through the listener callbacks, each of which checks rules, updates
 * TeamSelection, refreshes both children and redraws the bar. The bar's button sends the paired
 * changes to the server, and both leaving the fragment and finishing a submit reset TeamSelection.
 */
package com.sylavel.supercoach.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.sylavel.analytics.AnalyticsTracker;
import com.sylavel.api.supercoach.UserTeamsService;
import com.sylavel.api.supercoach.VolleyResponseListener;
import com.sylavel.api.supercoach.VolleyUtil;
import com.sylavel.api.supercoach.model.Player;
import com.sylavel.api.supercoach.model.PlayerPosition;
import com.sylavel.api.supercoach.model.UserTeamStats;
import com.sylavel.api.supercoach.model.UserTeamsPlayersPostRequest;
import com.sylavel.api.volley.VolleyErrorUtil;
import com.sylavel.supercoach.MainActivity;
import com.sylavel.supercoach.PlayersFilterActivity;
import com.sylavel.supercoach.app.BaseApp;
import com.sylavel.supercoach.playereditor.AppDialog;
import com.sylavel.supercoach.util.CoachUtils;
import com.sylavel.supercoach.util.TeamSelection;
import com.sylavel.supercoach.util.events.AnalyticsEvent;
import com.sylavel.supercoach.view.CustomFontTextView;
import com.sylavel.supercoach.view.TextAwesome;
import com.vapormedia.virtualsports.newsnrl.R;

import java.util.ArrayList;
import java.util.Map;

public class TradingFragment extends Fragment
        implements TradingInFragment.TradeInListener,
        TradingOutFragment.TradeOutListener,
        PlayerListFragment.PlayerActionListener
{

    /**
     * Bundle keys for newInstance; onCreate reads each one back under the same key.
     */
    private static final String ARG_TEAM_ID = "AppConstants.team_id";
    private static final String ARG_POSITION = "AppConstants.position";
    private static final String ARG_PLAYER = "AppConstants.player";
    private static final String ARG_ROUND_NUMBER = "AppConstants.round_number";

    private static final String ARG_TRADES_MAX_ROUND = "TRADES_MAX_ROUND";
    private static final String ARG_TRADES_MAX_GAME = "TRADES_MAX_GAME";

    private View rootView;
    private TextView tradeOutButton;
    private TextView tradeInButton;
    private View tradeOutContainer;
    private View tradeInContainer;

    private TradingInFragment tradeInFragment;
    private TradingOutFragment tradeOutFragment;

    private int teamId;
    private int roundNumber;
    private int maxRoundTrades;
    private int maxGameTrades;
    private Player player;
    private String position;
    private int tradesRemaining;
    private UserTeamStats teamStats;
    private TextAwesome filterButton;

    /**
     * Set by canPlayPosition when a new trade-in player fits a later unfilled slot instead of the
     * next one. onPlayerAdded then consumes it through revertSwap.
     */
    private boolean swapPending = false;
    /**
     * The unfilled-slot index recorded by canPlayPosition, or -1 when no swap is pending.
     */
    private int swapIndex = -1;

    /**
     * The player passed in is stored as a Serializable argument, so Player must be serialisable
     * for the bundle to hold it.
     */
    public static TradingFragment newInstance(
            Player player, String position, int teamId, int roundNumber, int maxRoundTrades, int maxGameTrades) {
        TradingFragment fragment = new TradingFragment();

        Bundle args = new Bundle();

        args.putInt(ARG_TEAM_ID, teamId);
        args.putString(ARG_POSITION, position);
        args.putInt(ARG_ROUND_NUMBER, roundNumber);
        args.putInt(ARG_TRADES_MAX_ROUND, maxRoundTrades);
        args.putInt(ARG_TRADES_MAX_GAME, maxGameTrades);
        args.putSerializable(ARG_PLAYER, player);
        fragment.setArguments(args);

        return fragment;
    }

    public TradingFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            teamId = getArguments().getInt(ARG_TEAM_ID);
            roundNumber = getArguments().getInt(ARG_ROUND_NUMBER);
            maxRoundTrades = getArguments().getInt(ARG_TRADES_MAX_ROUND);
            maxGameTrades = getArguments().getInt(ARG_TRADES_MAX_GAME);
            player = (Player) getArguments().getSerializable(ARG_PLAYER);
            position = getArguments().getString(ARG_POSITION);
        }

        // A player passed in at creation is entered at once as a traded-out player, so the session
        // opens with that trade already chosen.
        if(player != null) {
            TeamSelection.getInstance().addFieldPlayer(player, position);

            // The opening trade uses one of the allowed transfers: a transfer count of 3 leaves
            // tradesRemaining at 2. Without an opening player this stays at its default of zero.
            tradesRemaining = TeamSelection.getTransferCount();
            tradesRemaining--;
        }
    }

    /**
     * Fetches the team's stats for the round. Only the success path updates the session; an error
     * is just logged, leaving teamStats null and the budget unset by this fragment.
     */
    private void loadTeamStats() {
        VolleyResponseListener listener = new VolleyResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleTeamStats((ArrayList<UserTeamStats>) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                String errorBody = VolleyErrorUtil.getResponseBody(error);
                if (errorBody != null) {
                    Log.e("SuperCoachDebug", errorBody);
                }
            }

            public void handleTeamStats(ArrayList<UserTeamStats> stats) {
                // Only the first stats entry is used; an empty list changes nothing.
                if (stats.isEmpty()) {
                    return;
                }
                teamStats = stats.get(0);
                // Writes the locally decremented count back, so TeamSelection matches the trades
                // left after the opening trade.
                TeamSelection.getInstance().setTransferCount(tradesRemaining);
                // Budget is the remaining cap plus the opening player's price, since trading them
                // out frees that money: a cap of 100,000 and a price of 400,000 give 500,000.
                // Without an opening player it is the cap alone.
                TeamSelection.getInstance().setBudget(teamStats.salaryCap + (player != null ? player.playerStats.get(0).price : 0));
                refreshTradeBar();
            }
        };

        // The result arrives later through the listener, which calls refreshTradeBar and so needs
        // rootView to be set first.
        UserTeamsService.getInstance(getContext()).getStats(teamId, roundNumber, listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_trading, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The buttons must be found before setupTradeFragments and highlightTradeInTab, which both
        // use them.
        tradeOutButton = (TextView) rootView.findViewById(R.id.tradeout_button);
        tradeInButton = (TextView) rootView.findViewById(R.id.tradein_button);

        loadTeamStats();
        setupTradeFragments();
        highlightTradeInTab();
    }

    private void setupTradeFragments() {
        tradeInContainer = rootView.findViewById(R.id.trading_in_fragment);
        tradeOutContainer = rootView.findViewById(R.id.trading_out_fragment);

        // Each child gets this fragment as its listener, which is how their picks reach the
        // callbacks below.
        tradeInFragment = (TradingInFragment) TradingInFragment.newInstance(teamId, roundNumber);
        tradeInFragment.setListener(this);
        getChildFragmentManager().beginTransaction().replace(R.id.trading_in_fragment, tradeInFragment).commit();

        tradeOutFragment = (TradingOutFragment) TradingOutFragment.newInstance(teamId, roundNumber);
        tradeOutFragment.setListener(this);
        getChildFragmentManager().beginTransaction().replace(R.id.trading_out_fragment, tradeOutFragment).commit();

        // The trade-in list starts in front, matching the tab styling applied by
        // highlightTradeInTab in onViewCreated.
        tradeInContainer.bringToFront();

        setupButtons();
    }

    /**
     * The tab listeners use filterButton, which is found further down; that works because it is
     * only read when a tab is clicked.
     */
    private void setupButtons() {
        tradeOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tradeOutContainer.bringToFront();
                tradeOutContainer.requestLayout();

                // The filter only applies to the trade-in list, so it is hidden while the
                // trade-out list is shown.
                filterButton.setVisibility(View.GONE);

                // The trade-out tab's background takes the grey left-edge style and white text,
                // while the other tab takes the white right-edge style and grey text. This is the
                // mirror of highlightTradeInTab.
                rootView.findViewById(R.id.team_field_button_background).
                        setBackgroundResource(R.drawable.button_round_edge_left_grey);
                tradeOutButton.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), com.sylavel.api.article.R.color.white));

                rootView.findViewById(R.id.analyser_button_button_background).
                        setBackgroundResource(R.drawable.button_round_edge_right_white);
                tradeInButton.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.footer_buttons_dark_grey));
            }
        });

        tradeInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tradeInContainer.bringToFront();
                tradeInContainer.requestLayout();

                filterButton.setVisibility(View.VISIBLE);

                highlightTradeInTab();
            }
        });

        filterButton = (TextAwesome) rootView.findViewById(R.id.filter_button);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), PlayersFilterActivity.class);
                intent.putExtra("PlayersFilterActivity.IS_GOLD_USER", BaseApp.isDebugEnabled());
                intent.putExtra("PlayersFilterActivity.TEAM_ID", teamId);
                // Request code 1 is the code that onActivityResult checks for.
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK for this request, including a cancel, shows the error
        // dialog.
        if(requestCode == 1) {
            if(resultCode == Activity.RESULT_OK) {
                reloadTradeIn();
            } else {
                AppDialog.createAndShow(
                        getContext(),
                        AppDialog.STYLE_ERROR,
                        getContext().getString(R.string.dialog_title_app_name),
                        "Filter failed");
            }
        }
    }

    /**
     * A new trade-in fragment replaces the old one, so its list is built again after the filter
     * screen returns. The new instance needs the listener set again before it is committed.
     */
    private void reloadTradeIn() {
        tradeInFragment = (TradingInFragment) TradingInFragment.newInstance(teamId, roundNumber);
        tradeInFragment.setListener(this);
        getChildFragmentManager().beginTransaction().replace(R.id.trading_in_fragment, tradeInFragment).commit();
    }

    /**
     * Marks the trade-in tab as selected: grey right-edge background and white text. The trade-out
     * tab gets the white left-edge background and dark grey text.
     */
    private void highlightTradeInTab() {
        rootView.findViewById(R.id.analyser_button_button_background).
                setBackgroundResource(R.drawable.button_round_edge_right_grey);
        tradeInButton.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), com.sylavel.api.article.R.color.white));

        rootView.findViewById(R.id.team_field_button_background).
                setBackgroundResource(R.drawable.button_round_edge_left_white);
        tradeOutButton.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.footer_buttons_dark_grey));
    }

    /**
     * Called by the trade-out child when the user picks a player to trade out. It checks first
     * that trades are left and then that the player is not already chosen.
     */
    @Override
    public void onPlayerSubstituted(Player outPlayer, String position) {
        if (tradesRemaining > 0) {
            if (!isAlreadyTradedOut(outPlayer)) {
                // Each traded-out player uses one trade; onTradeOutPlayerRemoved gives it back.
                tradesRemaining--;
                TeamSelection.getInstance().addFieldPlayer(outPlayer, position);
                // The trade-out list is refreshed and the trade-in list is reloaded, since the set
                // of open slots to fill has changed.
                tradeOutFragment.refresh();
                tradeInFragment.reload();
                refreshTradeBar();
            } else {
                AppDialog.createAndShow(
                        getContext(),
                        AppDialog.STYLE_ERROR,
                        "Trade Error",
                        "You've already selected " + outPlayer.firstName
                                + " " + outPlayer.lastName + " to trade this round.");
            }
        } else {
            AppDialog.createAndShow(
                    getContext(),
                    AppDialog.STYLE_ERROR,
                    "Trade Maximum Exceeded",
                    getString(R.string.trade_max_trades_used_for_round));
        }
    }

    /**
     * Matches by id rather than object identity, so a different Player instance for the same
     * player still counts as already chosen.
     */
    private boolean isAlreadyTradedOut(Player player) {
        for(Player current: TeamSelection.getInstance().getFieldPlayers()) {
            if (current.id == player.id) {
                return true;
            }
        }

        return false;
    }

    /**
     * The TeamSelection singleton outlives this fragment, so its session state is cleared here so
     * the next trading session starts empty.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        TeamSelection.getInstance().resetTeamState();
    }

    /**
     * Called by the trade-in child. The checks run in order and each failure shows its own dialog:
     * price within budget, a free slot, not already in the team, able to play an open position.
     * Only the last check has side effects, setting the swap state that is used right after
     * addReserve.
     */
    @Override
    public void onPlayerAdded(Player player) {
        // Compares the first stats entry's price against the current budget: a price of 400,000
        // passes with a budget of 400,000 and fails with 399,999.
        if (player.playerStats.get(0).price <= TeamSelection.getInstance().getBudget()) {
            // A trade-in player needs a free slot, meaning there are fewer reserves than position
            // names; when the counts are equal the dialog asks for a trade-out player first.
            if(TeamSelection.getInstance().getReservePlayers().size() <
                    TeamSelection.getInstance().getPositionNames().size()) {
                if(!isInTeam(player)) {
                    if(canPlayPosition(player)) {
                        TeamSelection.getInstance().addReserve(player);
                        // The swap is applied only after addReserve has added the player, so
                        // moveToBench acts on the list that includes the new player.
                        if(swapPending) {
                            revertSwap();
                        }
                        tradeInFragment.refresh();
                        // Here the trade-out side is rebuilt with populateCards, not refresh,
                        // after a player is added.
                        tradeOutFragment.populateCards();

                        refreshTradeBar();
                    } else {
                        AppDialog.createAndShow(
                                getContext(),
                                AppDialog.STYLE_ERROR,
                                "Trade Error",
                                getString(R.string.trade_player_selected_cannot_play_in_available_position));
                    }
                } else {
                    AppDialog.createAndShow(
                            getContext(),
                            AppDialog.STYLE_ERROR,
                            "Trade Error",
                            "You've already selected " + player.firstName + " " + player.lastName + " in your team.");
                }
            } else {
                AppDialog.createAndShow(
                        getContext(),
                        AppDialog.STYLE_ERROR,
                        "Trade Error",
                        getString(R.string.trade_no_trade_out_player_selected));
            }
        } else {
            AppDialog.createAndShow(
                    getContext(),
                    AppDialog.STYLE_ERROR,
                    "Trade Maximum Exceeded",
                    "You haven't got enough money to buy " + player.firstName + " " + player.lastName + ".");
        }
    }

    /**
     * Hands the slot index found by canPlayPosition to moveToBench and clears the pending state.
     * Without a recorded index it does nothing.
     */
    private void revertSwap() {
        if(swapIndex != -1) {
            TeamSelection.getInstance().moveToBench(swapIndex);
            swapPending = false;
            swapIndex = -1;
        }
    }

    /**
     * Scans the unfilled slots and returns true at the first one the player can play. As a side
     * effect it records whether that slot is the next one in order or a later one that needs a
     * swap.
     */
    private boolean canPlayPosition(Player player) {
        ArrayList<String> unfilledPositions = TeamSelection.getInstance().getPositionNames();
        // Slots before this index are already filled by trade-in players, so the scan starts at
        // the first open one: with 3 position names and 1 reserve, only indexes 1 and 2 are
        // checked.
        int start = TeamSelection.getInstance().getReservePlayers().size();
        for(int i = start; i < unfilledPositions.size(); i ++) {
            String pickedPosition = unfilledPositions.get(i);
            for(PlayerPosition playerPosition: player.positions) {
                if(pickedPosition.equals(playerPosition.position)) {
                    // Can we insert into the selected position or must we swap with a reserve?
                    if(i > start) {
                        // In the example above, a player who fits only index 2 sets swapIndex to 2
                        // and swapPending to true; one who fits index 1 clears both.
                        swapIndex = i;
                        swapPending = true;
                    } else {
                        swapIndex = -1;
                        swapPending = false;
                    }

                    return true;
                }
            }
        }

        // When no slot matches, the swap state is left as it was.
        return false;
    }

    /**
     * Called when a child's list changes; both children are refreshed so the two sides stay in
     * step, and the bar is redrawn.
     */
    @Override
    public void onListChanged() {
        tradeInFragment.refresh();
        tradeOutFragment.refresh();
        refreshTradeBar();
    }

    /**
     * Checks the chosen trade-in players by id first, then asks TeamSelection whether the player
     * is already in the team.
     */
    private boolean isInTeam(Player player) {
        for(Player current: TeamSelection.getInstance().getReservePlayers()) {
            if (current.id == player.id) {
                return true;
            }
        }

        return TeamSelection.isPlayerSelected(player);
    }

    /**
     * Redraws the trade bar and sets a new click listener each time, which replaces the previous
     * one, so the button always acts on the current TeamSelection state.
     */
    private void refreshTradeBar() {
        rootView.findViewById(R.id.trade_bar_projections).setVisibility(View.GONE);
        rootView.findViewById(R.id.trade_bar_trade_button).setVisibility(View.VISIBLE);

        TextView tradesRemText = (TextView) rootView.findViewById(R.id.trade_bar_trades_rem);
        // Shown as remaining over the per-round limit, for example "1/3".
        tradesRemText.setText(tradesRemaining + "/" + maxRoundTrades);

        // Season trades left need the team stats, so this part waits until loadTeamStats has
        // answered: a limit of 30 with 12 changes shows 18.
        if (teamStats != null) {
            CustomFontTextView totalTradeText = (CustomFontTextView) rootView.findViewById(R.id.trade_bar_remaining_trades);
            totalTradeText.setText(String.valueOf(maxGameTrades - teamStats.totalChanges));
        }

        CustomFontTextView budgetText = (CustomFontTextView) rootView.findViewById(R.id.trade_bar_remaining_salary);
        budgetText.setText(CoachUtils.formatMoney(TeamSelection.getInstance().getBudget()));

        rootView.findViewById(R.id.trade_bar_trade_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A negative budget blocks the submit before anything is sent.
                if (TeamSelection.getInstance().getBudget() < 0) {
                    AppDialog.createAndShow(
                            getContext(),
                            AppDialog.STYLE_ERROR,
                            "Trade Error",
                            getString(R.string.trade_invalid_trade_no_money));
                } else if (TeamSelection.getInstance().getFieldPlayers().size() == 0 &&
                        TeamSelection.getInstance().getReservePlayers().size() == 0) {

                    AppDialog.createAndShow(
                            getContext(),
                            AppDialog.STYLE_SUCCESS,
                            getString(R.string.dialog_title_app_name),
                            getString(R.string.trade_no_changes_were_made));

                    ((MainActivity)getActivity()).showTeamSelection();
                    TeamSelection.getInstance().resetTeamState();
                } else {

                    // The change map is read before the request is sent, while the selection still
                    // holds the trade, and the success callback passes it to analytics.
                    final Map<String, Object> changeMap = TeamSelection.getInstance().getPlayerChangeMap();
                    // Every traded-out player must be paired with a traded-in one; unequal counts
                    // give the incomplete-trade dialog.
                    if (TeamSelection.getInstance().getFieldPlayers().size() ==
                            TeamSelection.getInstance().getReservePlayers().size()) {
                        // The button is disabled while the request runs so it cannot be sent
                        // twice, and each callback enables it again.
                        rootView.findViewById(R.id.trade_bar_trade_button).setEnabled(false);

                        UserTeamsPlayersPostRequest postRequest = new UserTeamsPlayersPostRequest(TeamSelection.getInstance().getPickedRequests());
                        VolleyResponseListener listener = new VolleyResponseListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // The button is enabled again before the isAdded check, since the
                                // check returns early once the fragment is detached.
                                rootView.findViewById(R.id.trade_bar_trade_button).setEnabled(true);
                                if (!isAdded()) return;
                                String errorMessage = VolleyUtil.getErrorMessage(error);
                                // The server message is compared with a string resource; on a
                                // match the session is reset and the user is sent back to team
                                // selection instead of being shown a toast.
                                if (getString(R.string.trade_duplicate_player_error).equals(errorMessage)) {
                                    AppDialog.createAndShow(
                                            getContext(),
                                            AppDialog.STYLE_ERROR,
                                            "Trade Error",
                                            getString(R.string.trade_clear_trades_error));

                                    TeamSelection.getInstance().resetTeamState();
                                    ((MainActivity)getActivity()).showTeamSelection();
                                } else {
                                    Toast.makeText(getContext(), VolleyUtil.getErrorMessage(error), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onResponse(Object response) {
                                rootView.findViewById(R.id.trade_bar_trade_button).setEnabled(true);
                                // Even when the fragment is no longer attached, the saved trade
                                // still clears the shared session state before returning.
                                if (!isAdded()) {
                                    TeamSelection.getInstance().resetTeamState();
                                    return;
                                }

                                AppDialog.createAndShow(
                                        getContext(),
                                        AppDialog.STYLE_SUCCESS,
                                        getString(R.string.dialog_title_app_name),
                                        getString(R.string.trade_successfully_saved));

                                ((MainActivity) getActivity()).showTeamSelection();

                                // Track the trade
                                AnalyticsTracker.getInstance().
                                        trackArticleAction(getContext(),
                                                getString(R.string.analytics_brand),
                                                getString(R.string.analytics_site),
                                                AnalyticsEvent.PERFORMED_PLAYER_TRADE.toString(),
                                                null,
                                                null,
                                                changeMap);

                                // The reset comes after tracking, because the analytics call uses
                                // the change map taken at submit time.
                                TeamSelection.getInstance().resetTeamState();
                            }
                        };
                        UserTeamsService teamsService = UserTeamsService.getInstance(getContext());
                        teamsService.updatePlayers(teamId, postRequest, listener);
                    } else {
                        AppDialog.createAndShow(
                                getContext(),
                                AppDialog.STYLE_ERROR,
                                "Trade Error",
                                getString(R.string.trade_incomplete_trade));
                    }
                }
            }
        });
    }

    /**
     * Called by the trade-out child when a chosen player is removed. It also drops the trade-in
     * player paired at the same index and gives the trade back.
     */
    @Override
    public void onTradeOutPlayerRemoved(Player player) {
        // The index is read before removal, because removing the player would lose the position
        // used to find the paired trade-in player.
        int index = TeamSelection.getInstance().getFieldPlayers().indexOf(player);
        TeamSelection.getInstance().removeFieldPlayer(player);
        try {
            // The exception is caught for when no trade-in player has been paired at that index
            // yet.
            TeamSelection.getInstance().removeReserveAt(index);
        } catch(IndexOutOfBoundsException e) {
            // No trade-in player paired with this index
        }

        tradeInFragment.reload();
        tradesRemaining++;
        refreshTradeBar();
    }

    /**
     * Only the trade-in player is removed; tradesRemaining is unchanged because trades are counted
     * when a player is traded out.
     */
    @Override
    public void onTradeInPlayerRemoved(Player player) {
        TeamSelection.getInstance().removeReserve(player);

        tradeInFragment.reload();
        tradeOutFragment.refresh();
        refreshTradeBar();
    }
}
