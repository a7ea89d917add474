/*
 * Shows a paged, sortable list of players in a swipe-menu list that serves five uses: team
 * selection, trade-in, trade-out, player browsing, and a default roster view when no mode flag is
 * set. onCreate picks a PlayerOrdering from the static sortMode and reads the mode flags. It then
 * takes its players from one of four sources: the list handed over through PlayerStore, a filtered
 * store lookup, the current TeamSelection, or an asynchronous server fetch. onViewCreated builds
 * the header, the adapter, the sort spinner and the swipe menus. Their clicks call
 * UserTeamsService, update TeamSelection and PlayerStore, and report to an optional
 * PlayerActionListener. Rows are drawn through a holder class found by reflection on the ordering,
 * so setPlayerOrdering must run before the adapter draws any row.
 */
package com.sylavel.supercoach.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.sylavel.analytics.AnalyticsTracker;
import com.sylavel.api.supercoach.UserTeamsService;
import com.sylavel.api.supercoach.VolleyResponseListener;
import com.sylavel.api.supercoach.VolleyUtil;
import com.sylavel.api.supercoach.model.Player;
import com.sylavel.api.supercoach.model.UserTeamPlayer;
import com.sylavel.api.supercoach.model.UserTeamsPlayersGetRequest;
import com.sylavel.supercoach.MainActivity;
import com.sylavel.supercoach.ProfileActivity;
import com.sylavel.supercoach.app.BaseApp;
import com.sylavel.supercoach.playereditor.AppDialog;
import com.sylavel.supercoach.playereditor.PlayerEditorDialog;
import com.sylavel.supercoach.util.PlayerFilter;
import com.sylavel.supercoach.util.PlayerStore;
import com.sylavel.supercoach.util.PositionBuckets;
import com.sylavel.supercoach.util.TeamChangeListener;
import com.sylavel.supercoach.util.TeamSelection;
import com.sylavel.supercoach.util.events.AnalyticsEvent;
import com.sylavel.supercoach.util.orderers.OrderingBreakEven;
import com.sylavel.supercoach.util.orderers.OrderingCashCows;
import com.sylavel.supercoach.util.orderers.OrderingCoachesChoice;
import com.sylavel.supercoach.util.orderers.OrderingConsistency;
import com.sylavel.supercoach.util.orderers.OrderingGameStats;
import com.sylavel.supercoach.util.orderers.OrderingProjections;
import com.sylavel.supercoach.util.orderers.OrderingTeamsVenues;
import com.sylavel.supercoach.util.orderers.PlayerOrdering;
import com.sylavel.supercoach.view.BetterSpinner;
import com.sylavel.supercoach.view.Icon;
import com.sylavel.supercoach.view.NumberDrawable;
import com.sylavel.supercoach.view.SwipeMenu;
import com.sylavel.supercoach.view.SwipeMenuCreator;
import com.sylavel.supercoach.view.SwipeMenuItem;
import com.sylavel.supercoach.view.SwipeMenuListView;
import com.vapormedia.virtualsports.newsnrl.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Implements TeamChangeListener only so that onTeamChanged can redraw the rows; every other change
 * is pushed into the adapter from this class's own click and response handlers.
 */
public class PlayerListFragment extends Fragment implements TeamChangeListener {

    /**
     * Assigned in onViewCreated; stays null before that.
     */
    public SwipeMenuListView listView;
    /**
     * Gates the sort spinner. It is false only while loadPlayers is waiting for the server, or
     * when no source supplied players; onPlayersReceived sets it to true once a non-empty list
     * arrives.
     */
    boolean playersLoaded = false;
    private TeamSelection teamManager;
    private PlayerListAdapter adapter;
    /**
     * teamId and nextRound come from the arguments and are sent with every UserTeamsService call
     * and with the TradingFragment that a trade opens.
     */
    private int teamId;
    private int nextRound;
    /**
     * Taken from the ordering in onCreate. The adapter uses it as the modulus for page selection,
     * so a value of zero would make setPage throw ArithmeticException.
     */
    private int pageCount;
    /**
     * Grows by one on each header tap and is never reset; the adapter wraps it with a modulo, so
     * the shown page cycles.
     */
    private int pageIndex = 0;
    /**
     * The list most recently loaded for this fragment; it can be null when no source supplied
     * players. showPlayersForPosition and the search methods change only the adapter's list, not
     * this field.
     */
    private ArrayList<Player> players;
    private View headerView;
    /**
     * The 4 is only a starting value; onCreate replaces it with the R.integer.column_number
     * resource before anything uses it.
     */
    private int columnNumber = 4;
    private PlayerOrdering ordering;
    private LayoutInflater inflater;
    private Context context;
    private BetterSpinner sortSpinner;
    /**
     * The four mode flags come from the arguments. Where several are set, the swipe menu checks
     * them in the order team select, trade out, trade in.
     */
    private boolean browsePlayersMode;
    private boolean teamSelectMode;
    private boolean tradeInMode;
    private boolean tradeOutMode;
    private PlayerActionListener actionListener;
    /**
     * The position code chosen by the caller. It is passed to filterByPosition,
     * TeamSelection.addPlayer and MainActivity.showEditPlayers, and may be null.
     */
    private String pickingForPosition;
    /**
     * Static, so one value is shared by every instance. onCreate reads it once, so a change
     * affects only fragments created afterwards.
     */
    private static SortMode sortMode = SortMode.SUMMARY;

    /**
     * Null falls back to SUMMARY so that the enum switch in onCreate never receives null, which
     * would throw NullPointerException.
     */
    public static void setSortMode (SortMode pSortMode) {
        sortMode = pSortMode != null ? pSortMode : SortMode.SUMMARY;
    }


    /**
     * Creates new instance of PlayerListFragment.
     * Allows to specify whether it should be browse players mode and pass list with players to display.
     *
     * @param players          the list of players to display
     * @param teamSelectMode   flag telling whether it's for team selection or not
     * @param browsePlayerMode flag telling whether it's for player browsing or not
     * @return newly instantiated {@link PlayerListFragment} instance
     */
    public static Fragment newInstance(ArrayList<Player> players, int teamId, int nextRound,
                                       boolean teamSelectMode, boolean tradeOutMode,
                                       boolean tradeInMode, boolean browsePlayerMode,
                                       String pPickingForPosition) {
        // The player list is not placed in the Bundle. It goes through PlayerStore's
        // watched-players slot, which onCreate reads and then clears with null.
        PlayerListFragment fragment = new PlayerListFragment();

        Bundle args = new Bundle();
        PlayerStore.setWatchedPlayers(players);
        // The Extra constants are plain Strings, so toString returns each key unchanged; onCreate
        // reads the values back with the same keys.
        args.putInt(Extra.TEAM_ID.toString(), teamId);
        args.putInt(Extra.NEXT_ROUND.toString(), nextRound);
        args.putBoolean(Extra.TEAM_SELECT_MODE.toString(), teamSelectMode);
        args.putBoolean(Extra.TRADE_IN_MODE.toString(), tradeInMode);
        args.putBoolean(Extra.TRADE_OUT_MODE.toString(), tradeOutMode);
        args.putBoolean(Extra.BROWSE_PLAYERS_MODE.toString(), browsePlayerMode);
        // A null position is stored as is, and onCreate's getString then returns null.
        args.putString(Extra.PICKING_FOR_POSITION.toString(), pPickingForPosition);
        fragment.setArguments(args);

        return fragment;
    }


    /**
     * Each value selects one ordering class in onCreate's switch; SUMMARY and any unlisted value
     * use the base PlayerOrdering.
     */
    public enum SortMode {
        SUMMARY, GAME_STATS, PROJECTIONS, CASH_COWS, BREAK_EVEN, CONSISTENCY,
        TEAMS_VENUES, COACHES_CHOICE
    }


    // Reflection API
    public PlayerListFragment setPlayerOrdering(PlayerOrdering ordering) {
        this.ordering = ordering;

        // This part down here is Reflection API
        Class<?>[] holderClasses = this.ordering.getClass().getClasses();
        try {
            viewConstructor = holderClasses[0].getConstructor(View.class);
            setVisibleColumnsMethod = holderClasses[0].getDeclaredMethod("setVisibleColumns", BitSet.class, int.class, int.class);
            updateMethod = holderClasses[0].getDeclaredMethod("update", Player.class, int.class,
                    Context.class);
        } catch (Exception exp) {
            Log.d(PlayerListFragment.class.getName(), "setPlayerOrdering exp: " + exp);
        }

        // Returns this so the call can be chained.
        return this;
    }

    /**
     * The steps run in a fixed order. The context and column count are needed before the ordering
     * is configured, and the ordering and pageCount must exist before onViewCreated inflates its
     * header and builds the adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the application context, not the host activity, so later toasts and the row
        // inflation do not depend on the fragment still being attached.
        context = BaseApp.getAppContext();
        columnNumber = context.getResources().getInteger(R.integer.column_number);

        switch (sortMode) {
            case SUMMARY:
                setPlayerOrdering(new PlayerOrdering(context)); // default
                break;
            case GAME_STATS:
                setPlayerOrdering(new OrderingGameStats(context));
                break;
            case PROJECTIONS:
                setPlayerOrdering(new OrderingProjections(context));
                break;
            case CASH_COWS:
                setPlayerOrdering(new OrderingCashCows(context));
                break;
            case BREAK_EVEN:
                setPlayerOrdering(new OrderingBreakEven(context));
                break;
            case CONSISTENCY:
                setPlayerOrdering(new OrderingConsistency(context));
                break;
            case TEAMS_VENUES:
                setPlayerOrdering(new OrderingTeamsVenues(context));
                break;
            case COACHES_CHOICE:
                setPlayerOrdering(new OrderingCoachesChoice(context));
                break;
            default:
                setPlayerOrdering(new PlayerOrdering(context)); // default
        }

        // The column count is handed to the ordering before its page count is read, and the same
        // pageCount is later passed to every adapter.
        ordering.setColumnNum(columnNumber);
        pageCount = ordering.getPageCount();

        // Without arguments, every mode flag stays false and players stays null. The code below
        // then treats the fragment as the default roster view and fetches from the server.
        if (getArguments() != null) {
            teamId = getArguments().getInt(Extra.TEAM_ID.toString());
            nextRound = getArguments().getInt(Extra.NEXT_ROUND.toString());
            browsePlayersMode = getArguments().getBoolean(Extra.BROWSE_PLAYERS_MODE.toString(), false);
            teamSelectMode = getArguments().getBoolean(Extra.TEAM_SELECT_MODE.toString(), false);
            tradeInMode = getArguments().getBoolean(Extra.TRADE_IN_MODE.toString(), false);
            tradeOutMode = getArguments().getBoolean(Extra.TRADE_OUT_MODE.toString(), false);
            // The handed-over list is taken once and the shared slot is then cleared, so a later
            // fragment does not pick up the same list.
            players = PlayerStore.getWatchedPlayers();
            PlayerStore.setWatchedPlayers((ArrayList<Player>) null);
            pickingForPosition = getArguments().getString(Extra.PICKING_FOR_POSITION.toString());
        }

        teamManager = TeamSelection.getInstance();

        // if none of these were passed, I need players from server

        if (teamSelectMode || tradeOutMode || !(teamSelectMode || browsePlayersMode || tradeInMode || tradeOutMode)) {
            // A list passed to newInstance takes priority over the selection and over a server
            // fetch.
            if (players != null) {
                if (BaseApp.getSecondaryTracker() != null && teamSelectMode) {
                    // teamSelectMode - Get players from store instead of server
                    if (!BaseApp.getSecondaryTracker().isUseCache()) {
                        if (BaseApp.getPrimaryTracker() != null && BaseApp.getPrimaryTracker().isUseCache()) {
                            PlayerFilter infs;
                            PlayerStore.getInstance().clearFilters();
                            players = PlayerStore.getInstance().getAllPlayers();

                            infs = BaseApp.getSecondaryTracker();

                            players = infs.applyFilter(players, "", "", infs.getMinPriceIndex(), infs.getMaxPriceIndex());
                            players = filterByPosition(players, pickingForPosition);
                        }
                    }
                }
                playersLoaded = true;
            } else if (TeamSelection.getSelectedPlayers() != null) {
                playersLoaded = true;
                players = (ArrayList<Player>) toPlayers(teamManager.getSelectedPlayers());
                PlayerStore.markWatched(players,
                        PlayerStore.getInstance().getTradePlayers());
            } else {
                // No local source exists, so the list is fetched asynchronously. Rows stay empty
                // and sorting stays disabled until onPlayersReceived runs.
                loadPlayers();
                playersLoaded = false;
            }
        } else if (tradeInMode) {
            playersLoaded = true;
        }

        // In browse mode with a primary tracker, whatever list was chosen above is filtered
        // through that tracker's price range, and its watched flags are refreshed. This happens
        // after the position caches are cleared.
        if (BaseApp.getPrimaryTracker() != null && browsePlayersMode) {
            PlayerStore.getInstance().clearPositionCaches();

            PlayerFilter infs = BaseApp.getPrimaryTracker();

            players = infs.applyFilter(players, "", "", infs.getMinPriceIndex(), infs.getMaxPriceIndex());
            PlayerStore.markWatched(players,
                    PlayerStore.getInstance().getTradePlayers());
            playersLoaded = true;
        }

        // Browse mode without a primary tracker counts as loaded only when a list was handed over.
        if (browsePlayersMode) {
            if (players != null) {
                playersLoaded = true;
            }
        }

    }

    /**
     * Keeps players with exactly one or two positions where either matches positionSelected;
     * players with any other number of positions are always dropped. For example, a player with
     * positions [HOK, FRF] is kept for "FRF", and a player with three positions is dropped even if
     * one of them matches.
     */
    private ArrayList<Player> filterByPosition(ArrayList<Player> players, String positionSelected) {
        ArrayList<Player> filtered = new ArrayList<>();
        for (Player selectedPlayer : players) {
            if (selectedPlayer.positions.size() == 1) {
                if (selectedPlayer.positions.get(0).position.equals(positionSelected)) {
                    filtered.add(selectedPlayer);
                }
            } else if (selectedPlayer.positions.size() == 2){
                if (selectedPlayer.positions.get(0).position.equals(positionSelected) || selectedPlayer.positions.get(1).position.equals(positionSelected))
                    filtered.add(selectedPlayer);
            }

        }
        return filtered;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Stored so that onViewCreated can inflate the ordering's header layout with the same
        // inflater.
        this.inflater = inflater;
        return inflater.inflate(R.layout.activity_team_analyzer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout root = (LinearLayout) view.findViewById(R.id.list_root);
        // The header layout comes from the chosen ordering and is inserted at index 0 of
        // list_root, above the list. Its click handler below pages through the columns.
        headerView = inflater.inflate(ordering.getHeaderLayout(), root, false);
        root.addView(headerView, 0);

        listView = (SwipeMenuListView) view.findViewById(R.id.listView);

        // Players may still be null here while a server fetch is pending; getCount then reports
        // zero rows.
        adapter = new PlayerListAdapter(players, columnNumber, pageCount);
        // Sets the first page before the adapter is attached. getView() already returns the root
        // by the time onViewCreated runs, so the ordering can adjust the column views in it.
        showPage(pageIndex, adapter);
        listView.setAdapter(adapter);

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(BaseApp.getAppContext(),
                R.layout.dropdownitem, ordering.getSortingOptions());

        sortSpinner = (BetterSpinner) view.findViewById(R.id.spinner_sort);
        sortSpinner.setAdapter(spinnerAdapter);
        sortSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Selections made while a fetch is outstanding are ignored, and the drop-down
                // stays open.
                if (!playersLoaded) {
                    return;
                }

                // The ordering sorts adapter.players, the list the rows are drawn from. The null
                // check uses the fragment's own list, which can differ from the adapter's after a
                // position or name search.
                if (players != null) { /* Restrict this logic when player injected instead
                            from server */
                    ordering.dropdownSorting(adapter.players, position);
                }

                adapter.notifyDataSetChanged();
                sortSpinner.dismissDropDown();
            }
        });

        // Runs once, on whatever list the adapter holds now. A list that arrives later from
        // loadPlayers does not pass through this call.
        ordering.initialSorting(adapter.players);

        // Buttons are matched later in onMenuItemClick by their title text. Each kind must
        // therefore keep a distinct title string, and the icon-only buttons still carry a title
        // for this purpose.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            // Builds the roster buttons. A reserve gets only emergency, trade and sub. A
            // non-reserve gets captain unless already captain and vice unless already vice, then
            // trade and sub. For example, the current captain on the field gets vice, trade and
            // sub.
            public void addLeftMenuItems(SwipeMenu menu) {
                Player player = (Player) menu.item;
                SwipeMenuItem captain;
                SwipeMenuItem viceCaptain;
                SwipeMenuItem emergency, trade, sub;


                if (teamManager.isPlayerReserve(player)) {
                    emergency = createMenuButton(
                            context,
                            getResources().getColor(R.color.player_editor_btn_e),
                            getString(R.string.player_editor_emergency)
                    );
                    menu.addMenuItem(emergency);
                }

                if (!teamManager.isPlayerCaptain(player) && !teamManager.isPlayerReserve(player)) {
                    captain = createMenuButton(
                            context,
                            getResources().getColor(R.color.player_editor_btn_c),
                            getString(R.string.player_editor_captain)
                    );
                    menu.addMenuItem(captain);
                }

                if (!teamManager.isPlayerViceCaptain(player) && !teamManager.isPlayerReserve(player)) {
                    viceCaptain = createMenuButton(
                            context,
                            getResources().getColor(R.color.player_editor_btn_v),
                            getString(R.string.player_editor_vice)
                    );
                    menu.addMenuItem(viceCaptain);
                }


                trade = createMenuButton(
                        context,
                        getResources().getColor(R.color.player_editor_btn_t),
                        getString(R.string.player_editor_trade)
                );
                menu.addMenuItem(trade);

                sub = createMenuButton(
                        context,
                        getResources().getColor(R.color.player_editor_btn_s),
                        getString(R.string.player_editor_sub)
                );
                menu.addMenuItem(sub);
            }

            @Override
            public void addRightMenuItems(SwipeMenu leftMenu, SwipeMenu rightMenu) {
                // Called with both menus of a row. Mode buttons go into the left menu, the roster
                // buttons are appended there only in the default view, and the watch star goes
                // into the right menu.
                SwipeMenuItem swipeMenuItem;
                Icon starIcon = new Icon.Builder(getContext(), R.string.fa_star)
                        .setColor(Color.WHITE)
                        .build();
                Icon starIconOutline = new Icon.Builder(getContext(), R.string.fa_star_o)
                        .setColor(Color.WHITE)
                        .build();
                Icon addIcon;
                Icon removeIcon;

                Player player = (Player) leftMenu.item;

                // In team-select mode the button reflects the current selection: minus if the
                // player is already picked, plus otherwise.
                if (teamSelectMode) {
                    if (teamManager.isPlayerSelected(player)) {
                        removeIcon = new Icon.Builder(getContext(), R.string.fa_minus)
                                .setColor(Color.WHITE)
                                .build();
                        swipeMenuItem = createMenuButton(
                                context,
                                getResources().getColor(R.color.player_playstate_red),
                                getString(R.string.option_minus),
                                removeIcon
                        );
                        leftMenu.addMenuItem(swipeMenuItem);
                    } else {
                        addIcon = new Icon.Builder(getContext(), R.string.fa_plus)
                                .setColor(Color.WHITE)
                                .build();
                        swipeMenuItem = createMenuButton(
                                context,
                                getResources().getColor(R.color.supercoach_green),
                                getString(R.string.option_plus),
                                addIcon
                        );
                        leftMenu.addMenuItem(swipeMenuItem);
                    }
                } else if (tradeOutMode) {
                    // In trade-out mode a sub button comes first, only for a player whose position
                    // conflicts and who is neither among pending changes nor on the field. A minus
                    // button to trade the player out always follows.
                    if (teamManager.hasConflictingPosition(player) && !teamManager.isInChanges(player)
                            && !teamManager.isOnField(player)) {
                        swipeMenuItem = createMenuButton(
                                context,
                                getResources().getColor(R.color.player_editor_btn_s),
                                getString(R.string.player_editor_sub)
                        );
                        leftMenu.addMenuItem(swipeMenuItem);
                    }

                    removeIcon = new Icon.Builder(getContext(), R.string.fa_minus)
                            .setColor(Color.WHITE)
                            .build();
                    swipeMenuItem = createMenuButton(
                            context,
                            getResources().getColor(R.color.player_playstate_red),
                            getString(R.string.option_minus),
                            removeIcon
                    );
                    leftMenu.addMenuItem(swipeMenuItem);
                } else if (tradeInMode) {
                    addIcon = new Icon.Builder(getContext(), R.string.fa_plus)
                            .setColor(Color.WHITE)
                            .build();
                    swipeMenuItem = createMenuButton(
                            context,
                            getResources().getColor(R.color.supercoach_green),
                            getString(R.string.option_plus),
                            addIcon
                    );

                    leftMenu.addMenuItem(swipeMenuItem);
                }


                // In any of the four modes the left menu keeps only the mode buttons added above;
                // the roster buttons appear only in the default view.
                if (teamSelectMode || browsePlayersMode || tradeInMode || tradeOutMode) {

                } else {
                    addLeftMenuItems(leftMenu);
                }

                // The star is left out in both trade modes. A watched player shows the outline
                // star and an unwatched one the filled star, both under the same option_star
                // title, so one click handler toggles either way.
                if (tradeInMode || tradeOutMode) {

                } else {
                    if (player.isWatched()) {
                        swipeMenuItem = createMenuButton(
                                context,
                                getResources().getColor(R.color.trade_bar_yellow_text),
                                getString(R.string.option_star),
                                starIconOutline
                        );
                        rightMenu.addMenuItem(swipeMenuItem);
                    } else {
                        swipeMenuItem = createMenuButton(
                                context,
                                getResources().getColor(R.color.trade_bar_yellow_text),
                                getString(R.string.option_star),
                                starIcon
                        );
                        rightMenu.addMenuItem(swipeMenuItem);
                    }
                }
            }

            // Text-only buttons are 60dp wide, and their icon is a NumberDrawable that draws the
            // title itself in bold white.
            private SwipeMenuItem createMenuButton(Context context, int color, String title) {
                SwipeMenuItem item = new SwipeMenuItem(context);
                item.setTitle(title);
                item.setBackground(new ColorDrawable(color));
                item.setWidth(toPixels(60));
                item.setIcon(createMenuIcon(context, title));

                return item;
            }

            private SwipeMenuItem createMenuButton(Context context, int color, String title,
                                                   Drawable icon) {
                SwipeMenuItem item = new SwipeMenuItem(context);
                item.setTitle(title);
                item.setBackground(new ColorDrawable(color));
                item.setWidth(toPixels(60));
                item.setIcon(icon);

                return item;
            }

            private Drawable createMenuIcon(Context context, String title) {
                NumberDrawable icon = new NumberDrawable(context);
                icon.setText(title);
                icon.setTextColor(Color.WHITE);
                icon.setTypeface(null, Typeface.BOLD);
                icon.setTextSize(32);
                return icon;
            }

            // Converts density-independent pixels with the display metrics. For example, at a
            // density of 2.0, the 60dp button width becomes 120 pixels.
            private int toPixels(int dp) {
                return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
            }
        };

        // Shared by the captain and vice-captain calls and the bench dialog. Its response swaps
        // any pending picks and passes the new team to the parent fragment.
        final VolleyResponseListener teamResponseListener = new VolleyResponseListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Fragment.getResources throws once the fragment is detached, so an error that
                // arrives late is dropped instead of shown.
                if (isAdded()) {
                    Toast.makeText(BaseApp.getAppContext(), getResources().getString(R.string.msg_query_league_failed, VolleyUtil.getErrorMessage(error)), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(Object response) {
                onTeamResponse((List<UserTeamPlayer>) response);
            }

            public void onTeamResponse(List<UserTeamPlayer> arrayList) {
                // -1 means no swap is pending. When both values are set, the picked roles are
                // exchanged in the adapter and in TeamSelection, and players are redistributed
                // from the response. Both values are then reset so that a later response cannot
                // repeat the swap. The adapter looks these values up by player id.
                if (teamManager.selectedIndex != -1 && teamManager.otherIndex != -1) {
                    adapter.swapPicked(teamManager.selectedIndex, teamManager.otherIndex);
                    teamManager.getInstance().swapPicked(teamManager.selectedIndex, teamManager.otherIndex);

                    PositionBuckets.getInstance().distributePlayers(arrayList);
                    teamManager.selectedIndex = -1;
                    teamManager.otherIndex = -1;
                }

                // Only a parent fragment that implements PlayerListListener receives the updated
                // projected score; any other parent, or none, is skipped.
                Fragment f = getParentFragment();
                if (f != null) {
                    if (f instanceof PlayerListListener) {
                        ((PlayerListListener) f).updateProjectedScore(arrayList);
                    }
                }
            }

        };

        final VolleyResponseListener emergencyResponseListener = new VolleyResponseListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isAdded()) {
                    Toast.makeText(BaseApp.getAppContext(), getResources().getString(R.string.msg_query_league_failed, VolleyUtil.getErrorMessage(error)), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(Object response) {
                onEmergencyResponse((List<UserTeamPlayer>) response);
            }

            // Requires the response to list at least as many entries as the old selection, in the
            // same order, since both are read at index i. At the first index where the same player
            // id changes from emergency to not, that row is cleared in the adapter and the scan
            // stops. For example, if old[3] and new[3] are both player 17 and the flag changed
            // from true to false, that row's picked becomes "false".
            public void onEmergencyResponse(List<UserTeamPlayer> list) {
                if (!isAdded()) {
                    return;
                }
                List<UserTeamPlayer> old = teamManager.getSelectedPlayers();
                for (int i = 0; i < old.size(); i++) {
                    if (old.get(i).playerId == list.get(i).playerId) {
                        if (old.get(i).isEmergency() != list.get(i).isEmergency()) {
                            // Player emergency changed
                            if (!list.get(i).isEmergency()) {
                                // Player was deselected
                                adapter.setPlayerEmergency(list.get(i).player, false);
                                break;
                            }
                        }
                    }
                }

                // The stored team is replaced after the comparison, because the comparison needs
                // the old selection.
                teamManager.setTeam(
                        (ArrayList<UserTeamPlayer>) list,
                        getResources().getInteger(R.integer.total_players_in_a_team)
                );

                Fragment f = getParentFragment();
                if (f != null) {
                    if (f instanceof PlayerListListener) {
                        ((PlayerListListener) f).updateProjectedScore(list);
                    }
                }
            }

        };

        listView.setMenuCreator(creator);
        // Every button is identified by its title string. The branches compare it with the same
        // resources that were used when the buttons were created.
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                String title = menu.getMenuItem(index).getTitle();
                // Analytics attributes are built once per click and used by the emergency, captain
                // and vice-captain events.
                final Player player = (Player) adapter.getItem(position);
                HashMap<String, Object> attributes = new HashMap<String, Object>();
                attributes.put(AnalyticsEvent.PLAYER_NAME_KEY.toString(), player.getFormattedName());

                if (getString(R.string.player_editor_emergency).equals(title)) {
                    // The row is updated at once, without waiting for the server. A deselect is
                    // then cleared a second time by setPlayerEmergency when the response arrives.
                    if (teamManager.isPlayerEmergency(player)) {
                        // Deselect player
                        UserTeamsService
                                .getInstance(getContext())
                                .deselectPlayerEmergency(
                                        teamId,
                                        player.id,
                                        emergencyResponseListener
                                );
                        adapter.setEmergencyAt(position, false);
                    } else {
                        // Select player as emergency
                        UserTeamsService
                                .getInstance(getContext())
                                .setPlayerEmergency(
                                        teamId,
                                        player.id,
                                        emergencyResponseListener
                                );

                        AnalyticsTracker.getInstance().trackArticleAction(getContext(), getString(R.string.analytics_brand), getString(R.string.analytics_site),
                                AnalyticsEvent.PLAYER_BECAME_EMERGENCY.toString(), null, null, attributes);
                        adapter.setEmergencyAt(position, true);
                    }
                } else if (getString(R.string.player_editor_captain).equals(title)) {
                    // The server call, analytics, TeamSelection and the row are all updated
                    // together. The adapter gives the new captain "capt" and hands the new
                    // captain's previous picked value to the old captain.
                    UserTeamsService
                            .getInstance(getContext())
                            .setPlayerCaptain(
                                    teamId,
                                    player.id,
                                    teamResponseListener
                            );
                    AnalyticsTracker.getInstance().trackArticleAction(getContext(), getString(R.string.analytics_brand), getString(R.string.analytics_site),
                            AnalyticsEvent.PLAYER_BECAME_CAPTAIN.toString(), null, null, attributes);
                    teamManager.setCaptain(player.id);
                    adapter.setCaptain(position);
                } else if (getString(R.string.player_editor_vice).equals(title)) {
                    UserTeamsService
                            .getInstance(getContext())
                            .setPlayerViceCaptain(
                                    teamId,
                                    player.id,
                                    teamResponseListener
                            );
                    AnalyticsTracker.getInstance().trackArticleAction(getContext(), getString(R.string.analytics_brand), getString(R.string.analytics_site),
                            AnalyticsEvent.PLAYER_BECAME_VICE_CAPTAIN.toString(), null, null, attributes);
                    teamManager.setViceCaptain(player.id);
                    adapter.setViceCaptain(position);
                } else if (getString(R.string.player_editor_trade).equals(title)) {
                    // When tracking is enabled, a trade replaces the container with a
                    // TradingFragment, but only while transfers remain; with zero transfers, an
                    // error dialog explains how to reverse the previous trade.
                    if (BaseApp.isTrackingEnabled()) {
                        if (TeamSelection.getInstance().getTransferCount() > 0) {
                            TradingFragment tradingFragment = TradingFragment.newInstance((Player) adapter.getItem(position), teamManager.getPositionOf((Player) adapter.getItem(position)), teamId, nextRound, BaseApp.getSessionCount(), BaseApp.getLaunchCount());
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.setCustomAnimations(R.anim.to_left_enter, R.anim.to_left_exit, R.anim.to_right_enter, R.anim.to_right_exit);
                            transaction.replace(R.id.fragment_container, tradingFragment);
                            transaction.commit();
                            if (getActivity() instanceof MainActivity) {
                                ((MainActivity) getActivity()).setCurrentFragment(tradingFragment);
                            }
                        } else {
                            AppDialog.createAndShow(getContext(), AppDialog.STYLE_ERROR, getContext().getString(R.string.dialog_title_app_name), "You have no trades left.\n\nYou can reverse your previous trade via the filter button below");
                        }

                    } else {
                        // With tracking disabled, the budget is saved and the player is
                        // substituted at their current position. This branch requires the host to
                        // be a MainActivity, since the cast would otherwise throw
                        // ClassCastException.
                        TeamSelection.saveBudget();

                        TeamSelection.substitutePlayer(TeamSelection.getInstance().getUserTeamPlayer(player), TeamSelection.getInstance().getUserTeamPlayer(player).position);
                        ((MainActivity) getActivity()).showEditPlayers(true, pickingForPosition);
                    }
                } else if (getString(R.string.player_editor_sub).equals(title)) {
                    Player subPlayer = (Player) adapter.getItem(position);
                    // In trade-out mode, changePosition may throw IndexOutOfBoundsException, which
                    // is shown as a toast. The listener is told either way, so setActionListener
                    // must have been called before this mode is used.
                    if (tradeOutMode) {
                        try {
                            teamManager.changePosition(subPlayer);
                        } catch (IndexOutOfBoundsException e) {
                            Toast.makeText(getContext(), "Invalid Action, please try again.", Toast.LENGTH_SHORT).show();
                            adapter.notifyDataSetChanged();
                        }
                        actionListener.onListChanged();
                        adapter.notifyDataSetChanged();
                    } else {
                        // Outside trade-out mode, the bench dialog opens only for a player already
                        // in the selection. Its result arrives through teamResponseListener.
                        if (TeamSelection.isPlayerSelected(subPlayer)) {
                            UserTeamPlayer p = TeamSelection.getInstance().getUserTeamPlayer(subPlayer);
                            PlayerEditorDialog
                                    .showBench(
                                            getActivity(),
                                            p,
                                            "",
                                            teamResponseListener
                                    );
                        }
                    }
                } else if (getString(R.string.option_star).equals(title)) {
                    // p and player are the same row object. The flag is flipped first, and the new
                    // value then decides between the add and remove server calls and the matching
                    // PlayerStore update.
                    Player p = (Player) adapter.getItem(position);
                    p.setIsWatched(!p.isWatched());

                    if (p.isWatched()) {
                        addToWatchlist(player);
                        PlayerStore.getInstance().addTradePlayer(p);
                    } else {
                        removeFromWatchlist(player);
                        PlayerStore.getInstance().removeTradePlayer(p);
                    }

                    adapter.notifyDataSetChanged();

                } else if (getString(R.string.option_plus).equals(title)) {
                    // A locked player is refused with an error dialog. Otherwise addPlayer returns
                    // a message string: success is detected only by the exact text "Successfully
                    // added player", and any other text is shown as an error. When the text equals
                    // prompt_add_player, the row is also marked as a trade-in.
                    if (teamSelectMode) {
                        if (!player.locked) {
                            String result = teamManager.addPlayer((Player) adapter.getItem(position), pickingForPosition);
                            if (getResources().getString(R.string.prompt_add_player).equals(result)) {
                                ((Player) adapter.getItem(position)).setIsTradeIn(true);
                            }

                            if (!result.equals("Successfully added player")) {
                                AppDialog.createAndShow(getContext(), AppDialog.STYLE_ERROR, getString(com.sylavel.api.article.R.string.app_name), result);
                            } else
                                Toast.makeText(getContext(), "Successfully added player", Toast.LENGTH_SHORT).show();
                        } else {
                            AppDialog
                                    .showError(
                                            getContext(),
                                            getString(R.string.dialog_title_app_name),
                                            player.firstName + " " + player.lastName + " is locked."
                                    );
                        }
                    }

                    // Checked separately from team-select mode, so with both flags set, a plus
                    // click both adds the player and informs the listener.
                    if (tradeInMode) {
                        if (actionListener != null) {
                            actionListener.onPlayerAdded((Player) adapter.getItem(position));
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else if (getString(R.string.option_minus).equals(title)) {
                    ((Player) adapter.getItem(position)).setIsTradeIn(false);
                    if (teamSelectMode) {
                        if (!player.locked) {
                            teamManager.removePlayer(player);
                            Toast.makeText(getContext(), getResources().getString(R.string.prompt_remove_player, player.firstName + " " + player.lastName), Toast.LENGTH_SHORT).show();
                        } else {
                            AppDialog
                                    .showError(
                                            getContext(),
                                            getString(R.string.dialog_title_app_name),
                                            player.firstName + " " + player.lastName + " is locked."
                                    );
                        }
                    }

                    // In trade-out mode, an unlocked player is handed to the listener with their
                    // current position, but only while transfers remain; at zero, a dialog
                    // explains that no trades are left.
                    if (tradeOutMode) {
                        if (!player.locked) {
                            if (TeamSelection.getInstance().getTransferCount() == 0) {
                                AppDialog.createAndShow(getContext(), AppDialog.STYLE_ERROR, getContext().getString(R.string.dialog_title_app_name), getContext().getString(R.string.trade_no_trades_remaining_player_list));
                            } else {
                                if (actionListener != null) {
                                    actionListener.onPlayerSubstituted(
                                            (Player) adapter.getItem(position),
                                            teamManager.getPositionOf((Player) adapter.getItem(position))
                                    );
                                }
                            }
                        } else {
                            AppDialog
                                    .showError(
                                            getContext(),
                                            getString(R.string.dialog_title_app_name),
                                            player.firstName + " " + player.lastName + " is locked."
                                    );
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // putExtra accepts the Player only because it is Serializable or Parcelable. The
                // position indexes the adapter's current list, so after a search it refers to the
                // filtered rows.
                Intent intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("extra_key_user_team_players", adapter.players.get(position));
                startActivity(intent);
            }
        });

        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advances and shows the next column page. For example, with pageCount 3, repeated
                // taps show pages 1, 2, 0, 1 and so on, because setPage wraps with a modulo.
                showPage(++pageIndex, adapter);
            }
        });
    }

    /**
     * Needed before sub clicks in trade-out mode, which call onListChanged without a null check.
     * The plus and minus paths check for null.
     */
    public void setActionListener(PlayerActionListener actionListener) {
        this.actionListener = actionListener;
    }

    // Reflection API
    Constructor<?> viewConstructor = null;
    Method setVisibleColumnsMethod = null;
    Method updateMethod = null;
    // End Reflection API

    private void addToWatchlist(final Player player) {
        HashMap<String, Object> attributes = new HashMap<String, Object>();
        attributes.put(AnalyticsEvent.PLAYER_NAME_KEY.toString(), player.getFormattedName());
        AnalyticsTracker.getInstance().trackArticleAction(getContext(), getString(R.string.analytics_brand), getString(R.string.analytics_site),
                AnalyticsEvent.ADDED_PLAYER_TO_WATCHLIST.toString(), null, null, attributes);
        VolleyResponseListener listener = new VolleyResponseListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "An error occurred adding " + player.firstName + " " + player.lastName + " to your watchlist.",
                        Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onResponse(Object response) {
                Toast.makeText(
                        context,
                        "Successfully added " + player.firstName + " " + player.lastName + " to your watchlist.",
                        Toast.LENGTH_SHORT
                ).show();
            }
        };

        UserTeamsService
                .getInstance(context)
                .addPlayerToWatchlist(teamId, player.id, listener);
    }

    /**
     * Mirrors addToWatchlist: it records an analytics event, sends the removal to the server, and
     * reports the result only by toast.
     */
    private void removeFromWatchlist(final Player player) {
        HashMap<String, Object> attributes = new HashMap<String, Object>();
        attributes.put(AnalyticsEvent.PLAYER_NAME_KEY.toString(), player.getFormattedName());
        AnalyticsTracker.getInstance().trackArticleAction(getContext(), getString(R.string.analytics_brand), getString(R.string.analytics_site),
                AnalyticsEvent.REMOVED_PLAYER_FROM_WATCHLIST.toString(), null, null, attributes);
        VolleyResponseListener listener = new VolleyResponseListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "An error occurred removing " + player.firstName + " " + player.lastName + " from your watchlist.",
                        Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onResponse(Object response) {
                Toast.makeText(
                        context,
                        "Successfully removed " + player.firstName + " " + player.lastName + " from your watchlist.",
                        Toast.LENGTH_SHORT
                ).show();
            }
        };

        UserTeamsService
                .getInstance(context)
                .removePlayerFromWatchlist(teamId, player.id, listener);
    }

    /**
     * Requests the team's players for nextRound, with player details, stats, positions, notes and
     * odds embedded. The response arrives later through the listener below.
     */
    private void loadPlayers() {
        UserTeamsPlayersGetRequest params = new UserTeamsPlayersGetRequest();
        params.setRound(this.nextRound);

        ArrayList<UserTeamsService.EmbedPlayers> embedPlayers = new ArrayList<UserTeamsService.EmbedPlayers>();
        embedPlayers.add(UserTeamsService.EmbedPlayers.PLAYER);
        embedPlayers.add(UserTeamsService.EmbedPlayers.PLAYER_STATS);
        embedPlayers.add(UserTeamsService.EmbedPlayers.PLAYER_POSITION);
        embedPlayers.add(UserTeamsService.EmbedPlayers.PLAYER_NOTES);
        embedPlayers.add(UserTeamsService.EmbedPlayers.PLAYER_ODDS);

        params.setEmbed(embedPlayers);

        VolleyResponseListener listener = new VolleyResponseListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isAdded()) {
                    Toast.makeText(BaseApp.getAppContext(), getResources().getString(R.string.msg_query_player_failed, VolleyUtil.getErrorMessage(error)), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(Object response) {
                onPlayersReceived((List<UserTeamPlayer>) response);
            }

            public void onPlayersReceived(List<UserTeamPlayer> playerList) {
                // A response arriving after the fragment is detached is dropped, as with errors.
                if (!isAdded()) {
                    return;
                }
                // An empty or null response leaves the adapter and selection untouched, shows a
                // toast, and keeps sorting disabled.
                if (playerList != null && playerList.size() > 0) {
                    players = (ArrayList<Player>) toPlayers(playerList);
                    // A new adapter replaces the field. The click and sort handlers read the field
                    // each time, so they work on the new list from then on.
                    adapter = new PlayerListAdapter(players, columnNumber, pageCount);
                    showPage(pageIndex, adapter);
                    listView.setAdapter(adapter);
                    // TeamSelection receives its own copy of the response list, sized with the
                    // team total from resources.
                    teamManager.setTeam(
                            new ArrayList<UserTeamPlayer>(playerList),
                            getResources().getInteger(R.integer.total_players_in_a_team)
                    );
                    playersLoaded = true;
                } else {
                    Toast.makeText(BaseApp.getAppContext(), getResources().getString(R.string.msg_query_player_empty), Toast.LENGTH_SHORT).show();
                }
            }
        };

        UserTeamsService.getInstance(BaseApp.getAppContext()).getPlayers(teamId, params, listener);
    }

    /**
     * Entries whose player is null are skipped, so the result can be shorter than the input; for
     * example, 3 entries with one null player give 2 Players. The trade flags and picked value are
     * written onto the existing Player objects themselves.
     */
    private List toPlayers(List<UserTeamPlayer> input) {
        List<Player> result = new ArrayList<Player>();

        for (int i = 0; i < input.size(); i++) {
            if (input.get(i).player != null) {
                Player p = input.get(i).player;
                p.setIsTradeIn(input.get(i).isTradeIn);
                p.setIsTradeOut(input.get(i).isTradeOut);
                p.picked = input.get(i).picked;
                result.add(p);
            }
        }

        return result;
    }

    /**
     * The adapter's BitSet marks the page, the rows are redrawn, and the ordering adjusts the
     * column views under the fragment's root using the same BitSet.
     */
    public void showPage(int index, PlayerListAdapter adapter) {
        adapter.setPage(index);
        adapter.notifyDataSetChanged();
        ordering.setVisibleColumns(getView(), adapter.getVisibleColumns());
    }

    // Shows the players for a position code; unknown codes clear the list
    public void showPlayersForPosition(String position) {
        ArrayList<Player> positionPlayers;
        if (position.equals("HOK")) {
            positionPlayers = PlayerStore.getInstance().getHookers(false, "");
        } else if (position.equals("FRF")) {
            positionPlayers = PlayerStore.getInstance().getFrontRowers(false, "");
        } else if (position.equals("2RF")) {
            positionPlayers = PlayerStore.getInstance().getSecondRowers(false, "");
        } else if (position.equals("5/8")) {
            positionPlayers = PlayerStore.getInstance().getFiveEighths(false, "");
        } else if (position.equals("HFB")) {
            positionPlayers = PlayerStore.getInstance().getHalfBacks(false, "");
        } else if (position.equals("CTW")) {
            positionPlayers = PlayerStore.getInstance().getCentresWingers(false, "");
        } else if (position.equals("FLB")) {
            positionPlayers = PlayerStore.getInstance().getFullbacks(false, "");
        } else if (position.equals("DEF")) {
            positionPlayers = PlayerStore.getInstance().getDefenders(false, "");
        } else if (position.equals("MID")) {
            positionPlayers = PlayerStore.getInstance().getMidfielders(false, "");
        } else if (position.equals("RUC")) {
            positionPlayers = PlayerStore.getInstance().getRucks(false, "");
        } else if (position.equals("FWD")) {
            positionPlayers = PlayerStore.getInstance().getForwards(false, "");
        } else {
            positionPlayers = null;
        }
        adapter.setPlayers(positionPlayers);
    }

    /**
     * Swaps the adapter's list for the team members matching the name key; the fragment's own
     * players field keeps the previous list.
     */
    public void showTeamPlayersFor(String key) {
        ArrayList<Player> teamPlayers = teamManager.getPlayersByName(key);
        adapter.setPlayers(teamPlayers);
    }

    /**
     * Same as showTeamPlayersFor, but searches every player in PlayerStore instead of the current
     * team.
     */
    public void showStorePlayersFor(String key) {
        ArrayList<Player> storePlayers = PlayerStore.getInstance().searchByName(key);
        adapter.setPlayers(storePlayers);
    }

    @Override
    public void onTeamChanged() {
        // Team changes can be reported before onViewCreated has built the adapter, hence the null
        // check.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Argument keys are prefixed with the class name to keep them apart from other Bundle entries.
     */
    static final class Extra {
        static final String TEAM_ID = "PlayerListFragment.TEAM_ID";
        static final String NEXT_ROUND = "PlayerListFragment.NEXT_ROUND";
        static final String BROWSE_PLAYERS_MODE = "PlayerListFragment.BROWSE_PLAYERS_MODE";
        static final String TEAM_SELECT_MODE = "PlayerListFragment.TEAM_SELECT_MODE";
        static final String TRADE_IN_MODE = "PlayerListFragment.TRADE_IN_MODE";
        static final String TRADE_OUT_MODE = "PlayerListFragment.TRADE_OUT_MODE";
        static final String PICKING_FOR_POSITION = "PlayerListFragment.PICKING_FOR_POSITION";
    }

    /**
     * Calls made by this fragment: onPlayerSubstituted from a trade-out minus click, onListChanged
     * after a trade-out sub click, and onPlayerAdded from a trade-in plus click.
     */
    public interface PlayerActionListener {
        void onPlayerSubstituted(Player player, String position);

        void onListChanged();

        void onPlayerAdded(Player player);
    }

    /**
     * An inner class, because it draws rows through the fragment's ordering, reflection members
     * and context.
     */
    class PlayerListAdapter extends BaseAdapter {
        ArrayList<Player> players = new ArrayList<Player>();
        int columnNumber;
        int pageCount;
        /**
         * Has exactly one bit set, the current page, out of pageCount bits; it is passed both to
         * each row holder and to the ordering.
         */
        BitSet visibleColumns;

        public PlayerListAdapter(ArrayList<Player> players, int columns, int pages) {
            this.players = players;
            this.columnNumber = columns;
            this.pageCount = pages;

            // The size passed to the BitSet is only an initial capacity; setPage immediately
            // selects page 0.
            visibleColumns = new BitSet(pageCount);
            setPage(0);
        }

        /**
         * Clears bits 0 to pageCount-1 and sets the wrapped index. For example, pageCount 3 and
         * pageIndex 4 set bit 1.
         */
        public void setPage(int pageIndex) {
            visibleColumns.set(0, pageCount, false);
            visibleColumns.set(pageIndex % pageCount);
        }

        public BitSet getVisibleColumns() {
            return visibleColumns;
        }

        @Override
        public int getCount() {
            // A null list gives zero rows, and getItem returns null for it.
            return players == null ? 0 : players.size();
        }

        @Override
        public Object getItem(int position) {
            return players != null ? players.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Finds both players by id and swaps their picked strings. Both ids must be in the current
         * list, otherwise p1 or p2 stays null and the swap throws NullPointerException.
         */
        public void swapPicked(int firstId, int secondId) {
            Player p1 = null;
            Iterator<Player> iterator1 = this.players.iterator();
            while (iterator1.hasNext()) {
                Player player = iterator1.next();
                if (player.id == firstId) {
                    p1 = player;
                    break;
                }
            }
            Player p2 = null;
            Iterator<Player> iterator2 = this.players.iterator();
            while (iterator2.hasNext()) {
                Player player = iterator2.next();
                if (player.id == secondId) {
                    p2 = player;
                    break;
                }
            }
            String hold = p1.picked;
            p1.picked = p2.picked;
            p2.picked = hold;
            notifyDataSetChanged();
        }

        /**
         * The old captain takes the new captain's previous role. For example, making the
         * vice-captain at row 5 captain gives the old captain "vice" and row 5 "capt".
         */
        public void setCaptain(int index) {
            Player old = null;

            for (Player p : players) {
                if (p.isCaptain()) {
                    old = p;
                    break;
                }
            }

            Player newCap = this.players.get(index);

            if (old != null)
                old.picked = newCap.picked;

            newCap.picked = ("capt");
            notifyDataSetChanged();
        }

        /**
         * Works like setCaptain: the old vice-captain takes the new one's previous picked value,
         * and the new one gets "vice".
         */
        public void setViceCaptain(int index) {
            Player old = null;

            for (Player p : players) {
                if (p.isViceCaptain()) {
                    old = p;
                    break;
                }
            }

            Player newVC = this.players.get(index);

            if (old != null)
                old.picked = newVC.picked;

            newVC.picked = ("vice");
            notifyDataSetChanged();
        }

        public void setEmergencyAt(int index, boolean state) {
            // Writes one of the strings "emerg" or "false" into picked; setting false also drops
            // any other role the row held.
            this.players.get(index).picked = state ? "emerg" : "false";
            notifyDataSetChanged();
        }

        /**
         * Updates every row whose id matches, not just the first match.
         */
        public void setPlayerEmergency(Player player, boolean state) {
            for (int i = 0; i < getCount(); i++) {
                if (players.get(i).id == player.id) {
                    setEmergencyAt(i, state);
                }
            }
        }

        /**
         * The row holder is built by reflection when a view is first inflated and kept as its tag,
         * so recycled views reuse it. On every bind, columns are set before the data is updated. A
         * failed construction leaves a null tag; each invoke on it then throws, and that is only
         * logged, so the row is returned unfilled.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(BaseApp.getAppContext(), ordering.getContentLayout(), null);
                try {
                    convertView.setTag(viewConstructor.newInstance(convertView));
                } catch (Exception e) {
                    Log.d(PlayerListFragment.class.getName(), "Constructor exp: " + e);
                }
            }

            try {
                setVisibleColumnsMethod.invoke(convertView.getTag(), visibleColumns, pageCount, columnNumber);
                Player player = (Player) getItem(position);
                updateMethod.invoke(convertView.getTag(), player, position, context);
            } catch (Exception e) {
                Log.d(PlayerListFragment.class.getName(), "Invocation exp: " + e);
            }

            return convertView;
        }

        /**
         * Keeps the given reference without copying and redraws; null shows an empty list.
         */
        public void setPlayers (ArrayList<Player> players) {
            this.players = players;
            notifyDataSetChanged();
        }
    }

}
