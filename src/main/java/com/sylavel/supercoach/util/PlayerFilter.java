/*
 * Keeps on/off toggles for five filter groups (playing status, position/watch, recommendations,
 * stats view and team), plus a price slider range and a budget switch, and runs a player list
 * through a fixed chain of filters. applyFilter flips one item in one group, records the slider
 * indices and calls filterPlayers, which narrows the list by status, position, recommendation and
 * team, sets statsType, then cuts by price range and budget. Selected keys inside one group are
 * combined with OR, and the groups are combined with AND. A group with no selected keys passes its
 * input through unchanged. Toggle state is serialized with the object, but the transient context
 * is null after deserialization.
 */
package com.sylavel.supercoach.util;

import android.content.Context;

import com.sylavel.api.supercoach.model.Player;
import com.sylavel.api.supercoach.model.PlayerPosition;
import com.sylavel.supercoach.fragment.PlayerListFragment;
import com.sylavel.supercoach.fragment.PositionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class PlayerFilter implements Serializable {

    /**
     * Entries 0 to 4 are the exact group names that applyFilter switches on; entries 5 and 6 match
     * no case there, so passing them as filterKey changes no toggle and only refilters.
     */
    public static String[] filterTitles;
    /**
     * Index 0 maps to price 0 and index 18 maps to 900000 in priceForIndex, so the default range
     * spans the whole slider.
     */
    private static final Integer defaultMinIndex = 0;
    private static final Integer defaultMaxIndex = 18;

    public static String[] defaultFilters = {"Watch OFF", "Team", "$0K-$800K"};

    static {
        filterTitles = new String[7];
        filterTitles[0] = "Playing Status";
        filterTitles[1] = "Position/Watch";
        filterTitles[2] = "Recommendations";
        filterTitles[3] = "Show me stats for ...";
        filterTitles[4] = "Team";
        filterTitles[5] = "$0K-$800K";
        filterTitles[6] = "Show players I can afford";
    }

    /**
     * Each map is a LinkedHashMap, so selectedKeys returns keys in the order the constructor
     * inserted them, and that order decides which key adds a player first and so the order of the
     * filtered output.
     */
    private HashMap<String, Boolean> playingStatusFilters = new LinkedHashMap<String, Boolean>();
    private HashMap<String, Boolean> positionFilters = new LinkedHashMap<String, Boolean>();
    private HashMap<String, Boolean> recommendationFilters = new LinkedHashMap<String, Boolean>();
    private HashMap<String, Boolean> teamFilters = new LinkedHashMap<String, Boolean>();
    private HashMap<String, Boolean> statsFilters = new LinkedHashMap<String, Boolean>();

    public String[] recommendationNames = {"Running Hot", "Getting Cold", "Good Game Projected", "Bad Game Projected", "Price Rise Projected", "Price Fall Projected", "Bargain", "Premium", "Projections", "Cash Cows", "Break Even", "Consistency", "Teams/Venues", "Coaches Choice"};
    private String[] playingStatusNames = {"Playing", "Not Selected", "Emergency", "Injured/Suspended"};
    /**
     * Six keys, each matched by one branch in filterByRecommendation; a key outside this set would
     * never be seeded.
     */
    private String[] recommendationOptions = {"Running Hot", "Getting Cold", "Good Game Projected", "Bad Game Projected", "Price Rise Projected", "Price Fall Projected"};
    /**
     * Each name maps to one SortMode in applyStatsType.
     */
    private String[] statsNames = {"Summary", "Game Stats", "Projections", "Cash Cows", "Break Even", "Consistency", "Teams/Venues", "Coaches Choice"};

    /**
     * Written as a side effect of every filterPlayers run: SUMMARY when no stats key is selected,
     * otherwise the mode for the last selected key in statsNames order.
     */
    public PlayerListFragment.SortMode statsType;

    private transient Context context;
    private final int mode;
    /**
     * When true, filterPlayers ignores its players argument and filters the trade players held by
     * PlayerStore instead.
     */
    private boolean useCache = false;
    /**
     * Gates filterByBudget; when false that step returns its input unchanged.
     */
    private boolean budgetEnabled = false;

    /**
     * Slider indices in the range 0 to 18 used by priceForIndex; applyFilter and the setters
     * update them, and reset restores them.
     */
    private Integer minPriceIndex = defaultMinIndex;
    private Integer maxPriceIndex = defaultMaxIndex;

    /**
     * Seeds every group with all of its options set to false, so get on any seeded key returns
     * false rather than null. Toggling or querying a key that was never seeded makes get return
     * null, and unboxing that throws NullPointerException.
     */
    public PlayerFilter(Context context, int mode) {
        this.context = context;
        this.mode = mode;

        minPriceIndex = defaultMinIndex;
        maxPriceIndex = defaultMaxIndex;

        for (String status : playingStatusNames) {
            playingStatusFilters.put(status, false);
        }
        for (String position : PositionUtil.positions) {
            positionFilters.put(position, false);
        }

        // Two extra entries follow the positions from PositionUtil: "Dual position" is matched by
        // count of positions in filterByPosition, and "In my watchlist" can be flipped only
        // through togglePosition.
        positionFilters.put("Dual position", false);
        positionFilters.put("In my watchlist", false);
        for (String recommendationFilter : recommendationOptions) {
            recommendationFilters.put(recommendationFilter, false);
        }

        for (String stat : statsNames) {
            statsFilters.put(stat, false);
        }

        // Team keys come from PositionUtil.teams and are turned back into ids with getTeamIndex in
        // filterByTeam.
        for (String team : PositionUtil.teams) {
            teamFilters.put(team, false);
        }

    }

    public HashMap<String, Boolean> getPlayingStatusFilters() {
        return playingStatusFilters;
    }

    public HashMap<String, Boolean> getPositionFilters() {
        return positionFilters;
    }

    public HashMap<String, Boolean> getRecommendationFilters() {
        return recommendationFilters;
    }

    public HashMap<String, Boolean> getStatsFilters() {
        return statsFilters;
    }

    public HashMap<String, Boolean> getTeamFilters() {
        return teamFilters;
    }

    /**
     * Flips one position toggle without refiltering; unlike applyFilter it also flips "In my
     * watchlist".
     */
    public void togglePosition(String title) {
        if (positionFilters.get(title)) {
            positionFilters.put(title, false);
        } else {
            positionFilters.put(title, true);
        }
    }

    /**
     * Stores the slider indices, flips filterItem in the group named by filterKey, and refilters.
     * filterItem must be a seeded key of that group. An unmatched filterKey, such as "$0K-$800K",
     * flips nothing but still refilters with the new price range.
     */
    public ArrayList<Player> applyFilter(ArrayList<Player> tradePlayers, String filterKey, String filterItem, int minIndex, int maxIndex) {
        minPriceIndex = minIndex;
        maxPriceIndex = maxIndex;

        switch (filterKey) {
            case "Playing Status":
                if (playingStatusFilters.get(filterItem)) {
                    playingStatusFilters.put(filterItem, false);
                } else {
                    playingStatusFilters.put(filterItem, true);
                }
                return filterPlayers(tradePlayers, minIndex, maxIndex);
            case "Position/Watch":
                // The watchlist entry is left unchanged here, so selecting it has no effect
                // through this path.
                if (!"In my watchlist".equals(filterItem)) {
                    if (positionFilters.get(filterItem)) {
                        positionFilters.put(filterItem, false);
                    } else {
                        positionFilters.put(filterItem, true);
                    }
                }
                return filterPlayers(tradePlayers, minIndex, maxIndex);
            case "Recommendations":
                if (recommendationFilters.get(filterItem)) {
                    recommendationFilters.put(filterItem, false);
                } else {
                    recommendationFilters.put(filterItem, true);
                }
                return filterPlayers(tradePlayers, minIndex, maxIndex);
            case "Show me stats for ...":
                if (statsFilters.get(filterItem)) {
                    statsFilters.put(filterItem, false);
                } else {
                    statsFilters.put(filterItem, true);
                }
                return filterPlayers(tradePlayers, minIndex, maxIndex);
            case "Team":
                if (teamFilters.get(filterItem)) {
                    teamFilters.put(filterItem, false);
                } else {
                    teamFilters.put(filterItem, true);
                }
                return filterPlayers(tradePlayers, minIndex, maxIndex);
        }
        return filterPlayers(tradePlayers, minIndex, maxIndex);
    }

    /**
     * The order matters: filterByPriceRange drops players whose playerStats is null before
     * filterByBudget, which reads playerStats.get(0) without a null check. applyStatsType sets
     * statsType and returns the list unchanged.
     */
    public ArrayList<Player> filterPlayers(ArrayList<Player> players, int min, int max) {

        ArrayList<Player> filteredPlayers;
        ArrayList<Player> tradePlayers = (useCache) ? PlayerStore.getInstance().getTradePlayers() : players;

        filteredPlayers = filterByInjuryStatus(tradePlayers);
        filteredPlayers = filterByPosition(filteredPlayers);
        filteredPlayers = filterByRecommendation(filteredPlayers);
        filteredPlayers = applyStatsType(filteredPlayers);
        filteredPlayers = filterByTeam(filteredPlayers);
        filteredPlayers = filterByPriceRange(filteredPlayers, min, max);
        filteredPlayers = filterByBudget(filteredPlayers);

        return filteredPlayers;
    }

    /**
     * Output is grouped by selected team in key order, not in input order. There is no duplicate
     * check, so a player is added once for each selected key whose team index equals its teamId.
     */
    private ArrayList<Player> filterByTeam(ArrayList<Player> players) {
        ArrayList<Player> filteredList = new ArrayList<Player>();

        ArrayList<String> teamSelectedKeys = selectedKeys(teamFilters);
        if (teamSelectedKeys.size() > 0) {
            for (String key : teamSelectedKeys) {
                for (Player p : players) {
                    if (p.teamId == PositionUtil.getTeamIndex(key)) {
                        filteredList.add(p);
                    }
                }
            }
            return filteredList;
        }
        return players;
    }

    /**
     * Later keys overwrite earlier ones, so with "Summary" and "Cash Cows" both selected the
     * result is CASH_COWS. The player list is returned unchanged.
     */
    private ArrayList<Player> applyStatsType(ArrayList<Player> players) {
        ArrayList<String> statSelectedKeys = selectedKeys(statsFilters);
        if (statSelectedKeys.size() > 0) {
            for (String subfilter : statSelectedKeys) {
                if (subfilter.equals("Summary")) {
                    statsType = PlayerListFragment.SortMode.SUMMARY;
                } else if (subfilter.equals("Game Stats")) {
                    statsType = PlayerListFragment.SortMode.GAME_STATS;
                } else if (subfilter.equals("Projections")) {
                    statsType = PlayerListFragment.SortMode.PROJECTIONS;
                } else if (subfilter.equals("Cash Cows")) {
                    statsType = PlayerListFragment.SortMode.CASH_COWS;
                } else if (subfilter.equals("Break Even")) {
                    statsType = PlayerListFragment.SortMode.BREAK_EVEN;
                } else if (subfilter.equals("Consistency")) {
                    statsType = PlayerListFragment.SortMode.CONSISTENCY;
                } else if (subfilter.equals("Teams/Venues")) {
                    statsType = PlayerListFragment.SortMode.TEAMS_VENUES;
                } else if (subfilter.equals("Coaches Choice")) {
                    statsType = PlayerListFragment.SortMode.COACHES_CHOICE;
                }
            }
        } else {
            statsType = PlayerListFragment.SortMode.SUMMARY;
        }
        return players;
    }

    /**
     * Only players whose positions and playerStats are both non-null are considered, and only the
     * first stats entry is read. The boxed flags are checked for null before unboxing. "Price Rise
     * Projected" reads recommendationCashCow and "Price Fall Projected" reads recommendationWele.
     */
    private ArrayList<Player> filterByRecommendation(ArrayList<Player> players) {
        ArrayList<Player> filteredList = new ArrayList<Player>();

        ArrayList<String> recommendationSelectedKeys = selectedKeys(recommendationFilters);
        if (recommendationSelectedKeys.size() > 0) {
            for (String key : recommendationSelectedKeys) {
                for (Player p : players) {
                    if (p.positions != null && p.playerStats != null) {
                        // The contains check keeps a player flagged both Running Hot and Getting
                        // Cold from being added twice; it stays at the position from the first
                        // matching key's pass.
                        if (!filteredList.contains(p)) {
                            if (key.equals("Running Hot")) {
                                if (p.playerStats.get(0).recommendationHot != null && p.playerStats.get(0).recommendationHot) {
                                    filteredList.add(p);
                                }
                            } else if (key.equals("Getting Cold")) {
                                if (p.playerStats.get(0).recommendationCold != null && p.playerStats.get(0).recommendationCold) {
                                    filteredList.add(p);
                                }
                            } else if (key.equals("Good Game Projected")) {
                                if (p.playerStats.get(0).recommendationProjectedHot != null && p.playerStats.get(0).recommendationProjectedHot) {
                                    filteredList.add(p);
                                }
                            } else if (key.equals("Bad Game Projected")) {
                                if (p.playerStats.get(0).recommendationProjectedCold != null && p.playerStats.get(0).recommendationProjectedCold) {
                                    filteredList.add(p);
                                }
                            } else if (key.equals("Price Rise Projected")) {
                                if (p.playerStats.get(0).recommendationCashCow != null && p.playerStats.get(0).recommendationCashCow) {
                                    filteredList.add(p);
                                }
                            } else if (key.equals("Price Fall Projected")) {
                                if (p.playerStats.get(0).recommendationWele != null && p.playerStats.get(0).recommendationWele) {
                                    filteredList.add(p);
                                }
                            }
                        }
                    }
                }
            }
            return filteredList;
        }
        return players;
    }

    private ArrayList<Player> filterByPosition(ArrayList<Player> players) {
        ArrayList<Player> filteredList = new ArrayList<Player>();

        ArrayList<String> positionSelectedKeys = selectedKeys(positionFilters);
        // When the watchlist is the only selected key, the list passes unchanged; the watchlist
        // itself is not applied as a filter in this method.
        if (positionSelectedKeys.size() == 1 && positionSelectedKeys.get(0).equals("In my watchlist")) {
            return players;
        }
        if (positionSelectedKeys.size() > 0) {
            // A player matching two selected keys, such as Dual position and one of their
            // positions, is added only once, at the first match.
            for (String key : positionSelectedKeys) {
                for (Player p : players) {
                    if (p.positions != null && !filteredList.contains(p)) {
                        if (key.equals("Dual position")) {
                            // A player counts as dual position when it has more than one position
                            // entry.
                            if (p.positions.size() > 1) {
                                filteredList.add(p);
                            }
                        } else {
                            for (PlayerPosition playerPosition : p.positions) {
                                // Each selected position name is turned into an abbreviation and
                                // compared with every position of the player.
                                if (playerPosition.position.equals(PositionUtil.getPositionAbbreviation(key))) {
                                    filteredList.add(p);
                                }
                            }
                        }
                    }
                }
            }
            return filteredList;
        }
        return players;
    }

    private ArrayList<Player> filterByInjuryStatus(ArrayList<Player> players) {
        ArrayList<Player> filteredList = new ArrayList<Player>();

        ArrayList<String> playingStatusSelectedKeys = selectedKeys(playingStatusFilters);
        if (playingStatusSelectedKeys.size() > 0) {
            // A player matching two selected keys, such as Not Selected and Emergency, is added
            // only once, at the first match.
            for (String key : playingStatusSelectedKeys) {
                for (Player p : players) {
                    if (filteredList.contains(p)) {
                        continue;
                    }
                    // A null status is handled apart from the others, and it can match only the
                    // Not Selected key.
                    if (p.injurySuspensionStatus != null) {
                        if (key.equals("Emergency")) {
                            if (p.injurySuspensionStatus.equals("EmergencyNextRound")) {
                                filteredList.add(p);
                            }
                        } else if (key.equals("Not Selected")) {
                            // Not Selected matches every status except PlayingNextRound, so
                            // emergency, injured and suspended players pass it too.
                            if (!p.injurySuspensionStatus.equals("PlayingNextRound")) {
                                filteredList.add(p);
                            }
                        } else if (key.equals("Playing")) {
                            if (p.injurySuspensionStatus.equals("PlayingNextRound")) {
                                filteredList.add(p);
                            }
                        } else if (key.equals("Injured/Suspended")) {
                            if (p.injurySuspensionStatus.equals("Suspended") || p.injurySuspensionStatus.equals("Injury")) {
                                filteredList.add(p);
                            }
                        }
                    } else {
                        if (key.equals("Not Selected")) {
                            filteredList.add(p);
                        }
                    }
                }
            }
            return filteredList;
        }
        return players;
    }

    /**
     * Runs on every pass with inclusive bounds, and it drops any player with null playerStats even
     * when the full range is selected. For example, min 2 and max 10 give 100000 to 500000, so a
     * player priced 500000 is kept. If min maps above max, nothing passes.
     */
    private ArrayList<Player> filterByPriceRange(ArrayList<Player> players, Integer min, Integer max) {
        ArrayList<Player> filteredList = new ArrayList<Player>();

        for (Player p : players) {
            if (p.playerStats != null) {
                if (p.playerStats.get(0).price >= priceForIndex(min) && p.playerStats.get(0).price <= priceForIndex(max)) {
                    filteredList.add(p);
                }
            }
        }
        return filteredList;
    }

    /**
     * Keeps players whose first stats price is at most the budget from TeamSelection, so a price
     * equal to the budget passes.
     */
    private ArrayList<Player> filterByBudget(ArrayList<Player> players) {
        ArrayList<Player> filteredList = new ArrayList<Player>();

        if (isBudgetEnabled()) {
            for (Player p : players) {
                if (p.playerStats.get(0).price <= TeamSelection.getInstance().getBudget()) {
                    filteredList.add(p);
                }
            }
            return filteredList;
        }
        return players;
    }

    // Maps a price slider index to a price in steps of 50000.
    private int priceForIndex(Integer index) {
        switch (index) {
            case 0:
                return 0;
            case 1:
                return 50000;
            case 2:
                return 100000;
            case 3:
                return 150000;
            case 4:
                return 200000;
            case 5:
                return 250000;
            case 6:
                return 300000;
            case 7:
                return 350000;
            case 8:
                return 400000;
            case 9:
                return 450000;
            case 10:
                return 500000;
            case 11:
                return 550000;
            case 12:
                return 600000;
            case 13:
                return 650000;
            case 14:
                return 700000;
            case 15:
                return 750000;
            case 16:
                return 800000;
            case 17:
                return 850000;
            case 18:
                return 900000;
            // Indices outside 0 to 18 map to 0, so an out-of-range max with min 0 keeps only
            // players priced exactly 0.
            default:
                return 0;
        }
    }

    /**
     * Returns a new list of the keys whose value is true, in map iteration order. Every value must
     * be non-null, which holds for the maps seeded in the constructor.
     */
    private ArrayList<String> selectedKeys(HashMap<String, Boolean> selectedList) {
        ArrayList<String> returnList = new ArrayList<String>();
        ArrayList<String> allKeys = new ArrayList<String>(selectedList.keySet());
        for (int i = 0; i < allKeys.size(); i++) {
            if (selectedList.get(allKeys.get(i))) {
                returnList.add(allKeys.get(i));
            }
        }
        return returnList;
    }

    /**
     * Throws NullPointerException for a title that was never seeded into positionFilters.
     */
    public boolean isPositionSelected(String s) {
        return positionFilters.get(s);
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public void setBudgetEnabled(boolean budgetEnabled) {
        this.budgetEnabled = budgetEnabled;
    }

    public boolean isBudgetEnabled() {
        return budgetEnabled;
    }

    /**
     * The setters only record state; filterPlayers takes its bounds as parameters, so changing
     * these fields does not change any filtering until a caller passes them in.
     */
    public void setMinPriceIndex(Integer minPriceIndex) {
        this.minPriceIndex = minPriceIndex;
    }

    /**
     * The field is unboxed to int here, so it must not have been set to null.
     */
    public int getMinPriceIndex() {
        return minPriceIndex;
    }

    public void setMaxPriceIndex(Integer maxPriceIndex) {
        this.maxPriceIndex = maxPriceIndex;
    }

    public int getMaxPriceIndex() {
        return maxPriceIndex;
    }

    /**
     * Restores only the slider indices; toggles, budget and cache settings keep their current
     * values.
     */
    public void reset() {
        minPriceIndex = defaultMinIndex;
        maxPriceIndex = defaultMaxIndex;
    }
}
