/*
 * Shows an expandable list of player filters and keeps a live count of the players that match as
 * the user changes them. The activity takes a PlayerFilter from BaseApp, or builds a new one, and
 * each header or child control changes that filter. After each change it re-runs applyFilter or
 * filterPlayers over the player list from PlayerStore and writes the size of the result into the
 * count view. The filter maps in PlayerFilter are shared by reference with the adapter fields, so
 * each redraw shows the current selection state. On close, the filter is stored back into BaseApp,
 * and finish hands the filtered players to PlayerStore and the stats type to PlayerListFragment.
 */
package com.sylavel.supercoach;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.adobe.mobile.Config;
import com.sylavel.api.supercoach.model.Player;
import com.sylavel.supercoach.app.BaseApp;
import com.sylavel.supercoach.fragment.PlayerListFragment;
import com.sylavel.supercoach.util.PlayerFilter;
import com.sylavel.supercoach.util.PlayerStore;
import com.sylavel.supercoach.util.RangeSeekBar;
import com.sylavel.supercoach.view.TextAwesome;
import com.vapormedia.virtualsports.newsnrl.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The activity state is shared with the inner FilterAdapter, whose listeners reassign
 * playerFilter-derived fields directly. filteredPlayers always holds the result of the latest
 * filter pass, and finish publishes it.
 */
public class PlayersFilterActivity extends TrackedActivity {
    private ExpandableListView filtersList;
    /**
     * The full player list from PlayerStore. Most recomputations start from this list, so earlier
     * results do not narrow later ones.
     */
    private ArrayList<Player> allPlayers;
    /**
     * Chooses which BaseApp slot the filter is read from and saved to, and which set of group
     * titles loadFilters builds.
     */
    private boolean selectTeamMode;
    /**
     * Read from the launching intent and only echoed back in the result intent by finish.
     */
    private String position;
    private boolean isGoldUser;
    private int teamId;
    private ArrayList<Player> filteredPlayers;
    private PlayerFilter playerFilter;
    private TextView resultCountView;
    private FilterAdapter filterAdapter;
    private RelativeLayout clearFilterButton;
    /**
     * Each row pairs an icon string resource with a color resource. getChildView indexes the rows
     * by child position inside the recommendations group, so row order must match the order in
     * which that group's children are listed.
     */
    private static final int[][] filterIconAndColor = new int[][] {{R.string.fa_fire,R.color.recomm_hot}, {R.string.fa_asterisk,R.color.recomm_cold},
                                                                   {R.string.fa_thumbs_up,R.color.player_filter_not_selected_item}, {R.string.fa_thumbs_down,R.color.player_filter_not_selected_item},
                                                                   {R.string.fa_dollar,R.color.recomm_salary_increase}, {R.string.fa_dollar,R.color.recomm_salary_decrease}};
    /**
     * Turns a price step into text. formatPrice multiplies the step by 50 first, so step 16
     * becomes 800, which formats as "$800k".
     */
    private DecimalFormat priceFormat = new DecimalFormat("$0k");
    /**
     * Group headers in display order. getGroup, getGroupCount and every childFiltersByGroup lookup
     * go through this list.
     */
    public List<String> groupTitles;
    /**
     * Maps a group title to its child filter map, where each key is a child label and each value
     * says whether it is selected. The inner maps are the ones PlayerFilter returns, so toggles
     * made through playerFilter show up here.
     */
    public HashMap<String, HashMap<String, Boolean>> childFiltersByGroup;
    private HashMap<String, Boolean> statusFilters;
    private HashMap<String, Boolean> positionFilters;
    private HashMap<String, Boolean> recommendationFilters;
    private HashMap<String, Boolean> teamFilters;
    private HashMap<String, Boolean> statsFilters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_players_filter);

        allPlayers = PlayerStore.getInstance().getAllPlayers();

        teamId = getIntent().getIntExtra("PlayersFilterActivity.TEAM_ID", 0);
        isGoldUser = getIntent().getBooleanExtra("PlayersFilterActivity.IS_GOLD_USER", false);
        selectTeamMode = getIntent().getBooleanExtra("PlayersFilterActivity.SELECT_TEAM_MODE", false);
        position = getIntent().getStringExtra("PlayersFilterActivity.POSITION");

        // A filter saved in the primary slot is reused outside select-team mode, and one in the
        // secondary slot is reused in select-team mode. A reused filter is re-applied with empty
        // group and child arguments, so the restored selections give the starting count. With no
        // saved filter, a new one is built for teamId and every player counts.
        if(BaseApp.getPrimaryTracker() != null && !selectTeamMode) {
            // PlayerStore filters are cleared only on the primary path, before the saved filter is
            // applied again.
            PlayerStore.getInstance().clearFilters();
            playerFilter = BaseApp.getPrimaryTracker();
            filteredPlayers = playerFilter.applyFilter(allPlayers,"", "", playerFilter.getMinPriceIndex(), playerFilter.getMaxPriceIndex());
        } else if(BaseApp.getSecondaryTracker() != null && selectTeamMode) {
            playerFilter = BaseApp.getSecondaryTracker();
            filteredPlayers = playerFilter.applyFilter(allPlayers,"", "", playerFilter.getMinPriceIndex(), playerFilter.getMaxPriceIndex());
        } else {
            playerFilter = new PlayerFilter(getApplicationContext(), teamId);
            filteredPlayers = allPlayers;
        }

        // Closing saves the current filter into the slot that matches the mode, so the next
        // opening in that mode restores these selections, and then calls finish.
        findViewById(R.id.players_filter_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectTeamMode)
                    BaseApp.setSecondaryTracker(playerFilter);
                else
                    BaseApp.setPrimaryTracker(playerFilter);

                finish();
            }
        });

        resultCountView = ((TextView) findViewById(R.id.player_filter_result_count));
        // Shows the count right away, before the user changes anything.
        resultCountView.setText(String.valueOf(filteredPlayers.size()));

        clearFilterButton = (RelativeLayout) findViewById(R.id.clear_player_filter_button);
        // Clearing resets the old filter and replaces it with a new one for the same team. It then
        // reloads the adapter so the group maps point at the new filter's maps. The new filter is
        // not saved to BaseApp until the close button is pressed.
        clearFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is fetched again from PlayerStore instead of reusing allPlayers, so the
                // count shows every stored player.
                filteredPlayers = PlayerStore.getInstance().getAllPlayers();
                playerFilter.reset();
                playerFilter = new PlayerFilter(getApplicationContext(), teamId);
                PlayerStore.getInstance().clearFilters();

                resultCountView.setText(String.valueOf(filteredPlayers.size()));

                // This adapter's notifyDataSetChanged also calls loadFilters, so the lists are
                // rebuilt from the replaced playerFilter.
                filterAdapter.notifyDataSetChanged();
            }
        });

        filtersList = (ExpandableListView) findViewById(R.id.expandable_players_filters_list);
        // Headers draw their own open/closed indicator in createGroupHeader, so the default group
        // arrow is turned off.
        filtersList.setGroupIndicator(null);
        filtersList.setChildDivider(ContextCompat.getDrawable(getApplicationContext(),com.sylavel.api.article.R.color.white));
        // The adapter is built from the playerFilter chosen above, so it must be created after the
        // branch that sets playerFilter.
        filterAdapter = new FilterAdapter(getApplicationContext());
        filtersList.setAdapter(filterAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lifecycle collection starts here and is paused in onPause, so each resume is paired with
        // a pause.
        Config.collectLifecycleData(this);
        com.facebook.appevents.AppEventsLogger.activateApp(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Matches the collectLifecycleData call in onResume. The app-events deactivation below
        // matches activateApp.
        Config.pauseCollectingLifecycleData();
        com.facebook.appevents.AppEventsLogger.deactivateApp(this);
    }

    /**
     * Adapter for the filter list. Headers whose titles match known strings get their own
     * controls, namely a price range, a can-afford switch and a watch switch. All other groups get
     * a collapsible header whose children come from childFiltersByGroup. Views are inflated fresh
     * on every call, so each redraw reflects the current filter state.
     */
    class FilterAdapter extends BaseExpandableListAdapter {
        /**
         * Set by addFilterForGroup to the position of the recommendations group. getChildView
         * draws icons only for that group. It stays -1 in select-team mode, so no icons are drawn
         * there.
         */
        private int selectedGroupIndex = -1;
        private Context context;
        /**
         * Position of the stats group in PlayerFilter.filterTitles. Its child views are kept in
         * childViews so that only one stats option stays selected.
         */
        int statsGroupIndex = Arrays.asList(PlayerFilter.filterTitles).indexOf("Show me stats for ...");
        /**
         * Holds the most recently inflated view for each child position of the stats group. This
         * lets styleChildItem click away any other selected option.
         */
        View[] childViews = new View[8];

        public FilterAdapter(Context context) {
            this.context = context;

            loadFilters();
        }

        /**
         * Rebuilds the titles and the title-to-map index from the current playerFilter. It must
         * run again whenever playerFilter is replaced, because the five map fields hold references
         * to the old filter's maps.
         */
        private void loadFilters() {
            groupTitles = new ArrayList();
            childFiltersByGroup = new HashMap();
            statusFilters = playerFilter.getPlayingStatusFilters();
            positionFilters = playerFilter.getPositionFilters();
            recommendationFilters = playerFilter.getRecommendationFilters();
            teamFilters = playerFilter.getTeamFilters();
            statsFilters = playerFilter.getStatsFilters();

            // In select-team mode the groups come from PlayerFilter.defaultFilters. Only position
            // 1 gets a child map (the team filters), so the other titles in that mode have no
            // entry in childFiltersByGroup.
            if(selectTeamMode) {
                for(int position = 0; position < PlayerFilter.defaultFilters.length; position++) {
                    groupTitles.add(PlayerFilter.defaultFilters[position]);
                    addStatsFilter(position);
                }
            } else {
                // In the normal mode, positions 0 to 4 of filterTitles get child maps in
                // addFilterForGroup. Any title past position 4 gets none.
                for (int position = 0; position < PlayerFilter.filterTitles.length; position++) {
                    groupTitles.add(PlayerFilter.filterTitles[position]);
                    addFilterForGroup(position);
                }
            }
        }

        @Override
        public void notifyDataSetChanged(){
            super.notifyDataSetChanged();
            // Filters are reloaded after the base notification, using whatever playerFilter holds
            // at that moment, for example the new one made by the clear button.
            loadFilters();
        }

        private void addStatsFilter(int position) {
            switch (position) {
                case 1:
                    childFiltersByGroup.put(groupTitles.get(position), teamFilters);
                    break;
            }
        }

        /**
         * Links each group position to one filter map. The link depends on the order of titles in
         * PlayerFilter.filterTitles, so reordering those titles changes which map a header shows.
         */
        private void addFilterForGroup(final int position) {
            switch(position) {
                case 0:
                    childFiltersByGroup.put(groupTitles.get(position), statusFilters);
                    break;
                case 1:
                    childFiltersByGroup.put(groupTitles.get(position), positionFilters);
                    break;
                case 2:
                    childFiltersByGroup.put(groupTitles.get(position), recommendationFilters);
                    // Marks the recommendations group so getChildView can draw icons from
                    // filterIconAndColor for it.
                    selectedGroupIndex = position;
                    break;
                case 3:
                    childFiltersByGroup.put(groupTitles.get(position), statsFilters);
                    break;
                case 4:
                    childFiltersByGroup.put(groupTitles.get(position), teamFilters);
                    break;
            }
        }

        @Override
        public int getGroupCount() {
            return groupTitles.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A group's child count is the number of keys in its filter map. For example, a status
            // map with three entries gives three rows.
            return childFiltersByGroup.get(groupTitles.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupTitles.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Children are indexed by the key order of the HashMap. The click handler builds the
            // same key list again, so a position maps to the same label as long as the map gains
            // or loses no keys in between.
            ArrayList<String> group = new ArrayList(childFiltersByGroup.get(groupTitles.get(groupPosition)).keySet());
            return group.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            String headerTitle = (String) getGroup(groupPosition);
            // Title strings pick the header type. The special titles must match PlayerFilter's
            // strings character for character, or the group falls through to a plain collapsible
            // header.
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if(headerTitle.equals("$0K-$800K"))
                return createPriceFilterHeader(infalInflater);
            else if(headerTitle.equals("Show players I can afford"))
                return createCanAffordHeader(infalInflater);
            else if(headerTitle.equals("Watch OFF"))
                return createWatchOffHeader(infalInflater);

            return createGroupHeader(groupPosition, isExpanded, headerTitle, infalInflater);
        }

        private View createCanAffordHeader(LayoutInflater infalInflater) {
            // The checked state and thumb tint are set before the listener is attached. Setting
            // them therefore does not run the filter pass inside the listener.
            final View canAffordHeaderView = infalInflater.inflate(R.layout.player_expandable_list_header_can_afford, null);

            final Switch canAffordSwitch = (Switch) canAffordHeaderView.findViewById(R.id.player_filter_can_afford_switch);
            if(playerFilter.isBudgetEnabled())
                canAffordSwitch.setChecked(true);
            if(canAffordSwitch.getTrackDrawable() != null)
                canAffordSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(context, R.color.drawer_unselected), PorterDuff.Mode.SRC_IN);
            tintThumb(canAffordSwitch.getThumbDrawable(), playerFilter.isBudgetEnabled());
            canAffordSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    tintThumb(canAffordSwitch.getThumbDrawable(), isChecked);
                    playerFilter.setBudgetEnabled(isChecked);
                    // The budget toggle re-filters through filterPlayers, unlike the other
                    // controls, which use applyFilter, and it starts from the full list with the
                    // current price range.
                    filteredPlayers = playerFilter.filterPlayers(allPlayers, playerFilter.getMinPriceIndex(), playerFilter.getMaxPriceIndex());
                    resultCountView.setText(String.valueOf(filteredPlayers.size()));
                }
            });

            return canAffordHeaderView;
        }

    /**
     * Uses the accent color when on and the error-dialog background color when off. A switch
     * without a thumb drawable is left as it is.
     */
    private void tintThumb(Drawable thumbDrawable, boolean isChecked) {
        if(thumbDrawable != null)
            thumbDrawable.setColorFilter(ContextCompat.getColor(context, (isChecked) ? R.color.colorAccent : R.color.dialog_bg_error), PorterDuff.Mode.SRC_IN);
        }

        /**
         * Builds the watch header. Its initial styling goes through setWatchOn or setWatchOff, so
         * drawing the header also re-applies the filter and updates the count.
         */
        private View createWatchOffHeader(LayoutInflater infalInflater) {
            final View watchOffHeaderView = infalInflater.inflate(R.layout.player_expandable_list_header_watch_off, null);

            final ImageView imageView = (ImageView) watchOffHeaderView.findViewById(R.id.player_filter_watch_off_image);
            imageView.setColorFilter(ContextCompat.getColor(context, R.color.player_filter_not_selected_item), PorterDuff.Mode.SRC_IN);

            Switch watchOffSwitch = (Switch) watchOffHeaderView.findViewById(R.id.player_filter_watch_off_switch);
            // The starting state comes from the filter's cache flag. setChecked runs before the
            // listener is attached, so this step does not start a second filter pass.
            if(playerFilter.isUseCache()) {
                setWatchOn(watchOffHeaderView);
                watchOffSwitch.setChecked(true);
            } else
                setWatchOff(watchOffHeaderView);

            TextView watchOffText = (TextView) watchOffHeaderView.findViewById(R.id.player_filter_watch_text);
            watchOffText.setText(watchLabel(playerFilter.isUseCache()));

            watchOffSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The flag is set here, and setWatchOn or setWatchOff sets it again before
                    // filtering.
                    playerFilter.setUseCache(isChecked);
                    if(isChecked)
                        setWatchOn(watchOffHeaderView);
                    else
                        setWatchOff(watchOffHeaderView);
                }
            });

            return watchOffHeaderView;
        }

        /**
         * Styles the header as off, clears the cache flag and filters again from allPlayers.
         * Turning watch off can therefore widen the result back out.
         */
        private void setWatchOff(View watchOffHeaderView) {
            TextView onOffText = (TextView) watchOffHeaderView.findViewById(R.id.player_filter_watch_text);
            onOffText.setText(watchLabel(false));
            onOffText.setTextColor(ContextCompat.getColor(context, R.color.player_filter_not_selected_item));

            ImageView image = (ImageView) watchOffHeaderView.findViewById(R.id.player_filter_watch_off_image);
            image.setColorFilter(ContextCompat.getColor(context, R.color.player_filter_not_selected_item), PorterDuff.Mode.SRC_IN);

            playerFilter.setUseCache(false);
            filteredPlayers = playerFilter.applyFilter(allPlayers, "", "", playerFilter.getMinPriceIndex(), playerFilter.getMaxPriceIndex());
            resultCountView.setText(String.valueOf(filteredPlayers.size()));
        }

        /**
         * Styles the header as on, sets the cache flag and filters the current filteredPlayers
         * rather than allPlayers. Turning watch on can only narrow the existing result.
         */
        private void setWatchOn(View watchOffHeaderView) {
            TextView onOffText = (TextView) watchOffHeaderView.findViewById(R.id.player_filter_watch_text);
            onOffText.setText(watchLabel(true));
            onOffText.setTextColor(ContextCompat.getColor(context, com.sylavel.api.article.R.color.black));

            ImageView image = (ImageView) watchOffHeaderView.findViewById(R.id.player_filter_watch_off_image);
            image.setColorFilter(ContextCompat.getColor(context, com.sylavel.api.article.R.color.black), PorterDuff.Mode.SRC_IN);

            playerFilter.setUseCache(true);
            filteredPlayers = playerFilter.applyFilter(filteredPlayers, "", "", playerFilter.getMinPriceIndex(), playerFilter.getMaxPriceIndex());
            resultCountView.setText(String.valueOf(filteredPlayers.size()));
        }

        /**
         * Styles a plain collapsible header. When expanded it is white with black text and a
         * down-angle icon. When collapsed it is grey, and the icon circle shows how many children
         * are selected, or a right-angle icon if none are.
         */
        private View createGroupHeader(int groupPosition, boolean isExpanded, String headerTitle, LayoutInflater infalInflater) {
            View filtersListHeaderView = infalInflater.inflate(R.layout.player_expandable_list_header, null);
            // Counted from the group's filter map, so selections stored in the filter show on the
            // collapsed header.
            int numSelectedForThisHeader = countSelected(groupPosition);

            if(isExpanded) {
                filtersListHeaderView.setBackgroundColor(ContextCompat.getColor(context,com.sylavel.api.article.R.color.white));
                ((ImageView) filtersListHeaderView.findViewById(R.id.player_filter_header_image)).setColorFilter(ContextCompat.getColor(context, com.sylavel.api.article.R.color.black), PorterDuff.Mode.SRC_IN);

                ((TextView) filtersListHeaderView.findViewById(R.id.player_expandable_list_header)).setTextColor(ContextCompat.getColor(context,com.sylavel.api.article.R.color.black));
                filtersListHeaderView.findViewById(R.id.player_filter_open_sublist).setBackground(ContextCompat.getDrawable(context, R.drawable.black_circle_background));
                ((TextAwesome) filtersListHeaderView.findViewById(R.id.player_filter_open_sublist_textbox)).setText(getResources().getString(R.string.fa_angle_down));
            } else {
                filtersListHeaderView.setBackgroundColor(ContextCompat.getColor(context,R.color.player_filter_not_selected_background));
                ((ImageView) filtersListHeaderView.findViewById(R.id.player_filter_header_image)).setColorFilter(ContextCompat.getColor(context, R.color.player_filter_not_selected_item), PorterDuff.Mode.SRC_IN);

                ((TextView) filtersListHeaderView.findViewById(R.id.player_expandable_list_header)).setTextColor(ContextCompat.getColor(context,R.color.player_filter_not_selected_item));
                filtersListHeaderView.findViewById(R.id.player_filter_open_sublist).setBackground(ContextCompat.getDrawable(context, R.drawable.grey_circle_background));
                // For example, two selected positions turn the circle black and show "2" in place
                // of the arrow.
                if (numSelectedForThisHeader > 0) {
                    ((TextAwesome) filtersListHeaderView.findViewById(R.id.player_filter_open_sublist_textbox)).setText(String.valueOf(numSelectedForThisHeader));
                    filtersListHeaderView.findViewById(R.id.player_filter_open_sublist).setBackground(ContextCompat.getDrawable(context, R.drawable.black_circle_background));
                } else {
                    ((TextAwesome) filtersListHeaderView.findViewById(R.id.player_filter_open_sublist_textbox)).setText(getResources().getString(R.string.fa_angle_right));
                    filtersListHeaderView.findViewById(R.id.player_filter_open_sublist).setBackground(ContextCompat.getDrawable(context, R.drawable.grey_circle_background));
                }
            }

            TextView filtersListHeaderTextView = (TextView) filtersListHeaderView.findViewById(R.id.player_expandable_list_header);
            ImageView filtersListHeaderImageView = (ImageView) filtersListHeaderView.findViewById(R.id.player_filter_header_image);

            setGroupIcon(headerTitle, filtersListHeaderImageView);

            filtersListHeaderTextView.setText(headerTitle);
            return filtersListHeaderView;
        }

        /**
         * Builds the price header around a range seek bar that is recreated from the filter's
         * saved min and max steps each time the header is drawn.
         */
        private View createPriceFilterHeader(LayoutInflater infalInflater) {
            final View priceHeaderView = infalInflater.inflate(R.layout.player_expandable_list_header_price_filter, null);

            // The bar works in steps 0 to 18, and formatPrice turns a step into a price label. The
            // top step, 18, gives 900, which shows as "$900k".
            RangeSeekBar<Integer> seekBar = new RangeSeekBar<Integer>(0, 18, context);
            seekBar.setSelectedMinValue(playerFilter.getMinPriceIndex());
            seekBar.setSelectedMaxValue(playerFilter.getMaxPriceIndex());
            // With notify-while-dragging on, the count and label update during the drag, not only
            // on release.
            seekBar.setNotifyWhileDragging(true);

            seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.RangeSeekBarListener<Integer>() {
                @Override
                public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer min, Integer max) {
                    ((TextView) priceHeaderView.findViewById(R.id.player_filter_price_text)).setText(formatPrice(min) + "-" + formatPrice(max));
                    playerFilter.setMinPriceIndex(min);
                    playerFilter.setMaxPriceIndex(max);
                    // The price steps are passed straight to applyFilter along with the group and
                    // child arguments, which are left empty. The result is then recomputed from
                    // allPlayers, so moving the bar up and back down restores the earlier count.
                    filteredPlayers = playerFilter.applyFilter(allPlayers, "", "", min, max);
                    resultCountView.setText(String.valueOf(filteredPlayers.size()));
                    playerFilter.setMinPriceIndex(min);
                    playerFilter.setMaxPriceIndex(max);
                }
            });

            ((TextView) priceHeaderView.findViewById(R.id.player_filter_price_text)).setText(formatPrice(playerFilter.getMinPriceIndex()) + "-" + formatPrice(playerFilter.getMaxPriceIndex()));
            ((ImageView) priceHeaderView.findViewById(R.id.player_filter_price_image)).setColorFilter(ContextCompat.getColor(context, R.color.player_filter_not_selected_item), PorterDuff.Mode.SRC_IN);
            ((ViewGroup) priceHeaderView.findViewById(R.id.range_seek_bar)).addView(seekBar);

            return priceHeaderView;
        }

        /**
         * Counts the true values in the group's map. A group with no selected options gives 0, and
         * the header then shows its arrow.
         */
        private int countSelected(int groupPosition) {
            Collection<Boolean> filtersForThisGroup = childFiltersByGroup.get(groupTitles.get(groupPosition)).values();
            return Collections.frequency(filtersForThisGroup, true);
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // convertView is never reused: a new item is inflated on every call, so state from a
            // recycled row cannot carry over.
            final String childText = (String) getChild(groupPosition, childPosition);

            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.player_expandable_list_item, null);

            // Stats rows are recorded by position so styleChildItem can click them later, and
            // recommendation rows get an icon and color from the table.
            if(groupPosition == statsGroupIndex)
                childViews[childPosition] = convertView;
            else if(groupPosition == selectedGroupIndex) {
                final TextView itemIcon = (TextView) convertView.findViewById(R.id.player_expandable_list_item_icon);
                // Only as many recommendation rows as the table has rows get an icon. Any further
                // rows keep the layout's default icon text.
                if (childPosition < filterIconAndColor.length) {
                    itemIcon.setText(filterIconAndColor[childPosition][0]);
                    itemIcon.setTextColor(ContextCompat.getColor(PlayersFilterActivity.this.getApplicationContext(), filterIconAndColor[childPosition][1]));
                }
            }

            final TextView txtListChild = (TextView) convertView.findViewById(R.id.player_expandable_list_item_text);

            txtListChild.setText(childText);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A non-gold user who taps a recommendation option is sent to the gold-access
                    // screen instead of changing the filter. FLAG_ACTIVITY_NEW_TASK is added
                    // because the activity is started from the application context.
                    if (Arrays.asList(playerFilter.recommendationNames).contains(childText) && !isGoldUser) {
                        Intent goldDialogIntent = new Intent(context, GoldMemberAccessRequiredActivity.class);
                        goldDialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(goldDialogIntent);
                    } else {
                        ArrayList<String> group = new ArrayList(childFiltersByGroup.get(groupTitles.get(groupPosition)).keySet());

                        // The watchlist option is toggled through togglePosition rather than
                        // through applyFilter's group and child arguments. The filter is then
                        // applied again with the cache flag set to match the new watchlist state.
                        if(childText.equals("In my watchlist")) {
                            playerFilter.togglePosition("In my watchlist");

                            // This pass uses the title from PlayerFilter.filterTitles, while the
                            // branch below uses groupTitles. The two hold the same titles only
                            // outside select-team mode.
                            filteredPlayers = playerFilter.applyFilter(allPlayers,PlayerFilter.filterTitles[groupPosition],group.get(childPosition),playerFilter.getMinPriceIndex(), playerFilter.getMaxPriceIndex());
                            if(playerFilter.isPositionSelected("In my watchlist")) {
                                playerFilter.setUseCache(true);
                                filteredPlayers = playerFilter.applyFilter(allPlayers, "", "", playerFilter.getMinPriceIndex(), playerFilter.getMaxPriceIndex());
                                resultCountView.setText(String.valueOf(filteredPlayers.size()));
                            } else {
                                playerFilter.setUseCache(false);
                                filteredPlayers = playerFilter.applyFilter(allPlayers, "", "", playerFilter.getMinPriceIndex(), playerFilter.getMaxPriceIndex());
                                resultCountView.setText(String.valueOf(filteredPlayers.size()));
                            }
                        } else {
                            // applyFilter gets the group title and the tapped label and returns
                            // the new match list from allPlayers.
                            filteredPlayers = playerFilter.applyFilter(allPlayers, groupTitles.get(groupPosition), group.get(childPosition), playerFilter.getMinPriceIndex(), playerFilter.getMaxPriceIndex());

                            // When the watchlist option is on, the filter is re-run with the cache
                            // flag on, so the watchlist limit still applies after another option
                            // changes.
                            if(playerFilter.isPositionSelected("In my watchlist")) {
                                playerFilter.setUseCache(true);
                                filteredPlayers = playerFilter.applyFilter(allPlayers, "", "", playerFilter.getMinPriceIndex(), playerFilter.getMaxPriceIndex());
                                resultCountView.setText(String.valueOf(filteredPlayers.size()));
                            }
                        }

                        resultCountView.setText(String.valueOf(filteredPlayers.size()));

                        // Only the tapped row is restyled, and the header count updates on the
                        // next redraw.
                        styleChildItem(view, groupPosition, childPosition, childText, (TextView) view.findViewById(R.id.player_expandable_list_item_text));
                    }
                }
            });

            styleChildItem(convertView,groupPosition,childPosition,childText,txtListChild);

            return convertView;
        }

        /**
         * A locked gold style for recommendation rows a non-gold user cannot use. All other rows
         * take the selected or unselected style from the filter map.
         */
        private void styleChildItem(View convertView, int groupPosition, int childPosition, String childText, TextView txtListChild) {
            if (Arrays.asList(playerFilter.recommendationNames).contains(childText) && !isGoldUser) {
                txtListChild.setTextColor(ContextCompat.getColor(context, R.color.gold));
                ((TextAwesome) convertView.findViewById(R.id.sublist_item_selected_tick))
                        .setText(getString(R.string.fa_lock));
                ((TextAwesome) convertView.findViewById(R.id.sublist_item_selected_tick))
                        .setTextColor(ContextCompat.getColor(context, R.color.gold));
            } else {
                // Only one stats option stays selected: click away any other selected one
                if(groupPosition == statsGroupIndex && isChildSelected(groupPosition, childPosition)) {
                    // The loop bound keeps the index inside both childViews and the group's
                    // children. performClick runs the other row's click handler, which turns that
                    // option off through applyFilter.
                    for(int index = 0; index < Math.min(childViews.length, getChildrenCount(groupPosition)); index++) {
                        if(index != childPosition && childViews[index] != null && isChildSelected(groupPosition, index))
                            childViews[index].performClick();
                    }
                }
                if(isChildSelected(groupPosition, childPosition))
                    styleSelected(convertView, txtListChild);
                else
                    styleUnselected(convertView, txtListChild);
            }
        }

        /**
         * Unselected rows get a white highlight area with black text.
         */
        private void styleUnselected(View convertView, TextView txtListChild) {
            convertView.findViewById(R.id.players_filter_item_selected_view)
                    .setBackgroundColor(ContextCompat.getColor(context, com.sylavel.api.article.R.color.white));
            txtListChild.setTextColor(ContextCompat.getColor(context,com.sylavel.api.article.R.color.black));
        }

        /**
         * Selected rows get the selected background drawable with white text.
         */
        private void styleSelected(View convertView, TextView txtListChild) {
            convertView.findViewById(R.id.players_filter_item_selected_view)
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.players_filter_item_selected_background));
            txtListChild.setTextColor(ContextCompat.getColor(context, com.sylavel.api.article.R.color.white));
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        private String formatPrice(int price) {
            // Each step is worth 50 in the formatted value. For example, step 3 gives 150, which
            // shows as "$150k".
            return priceFormat.format(price * 50);
        }

        private void setGroupIcon(String text, ImageView imageView) {
            // Titles not listed here keep the layout's default header image.
            switch(text) {
                case "Playing Status":
                    imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.filter_playing_status));
                    break;
                case "Position/Watch":
                    imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.filter_position_watch));
                    break;
                case "Recommendations":
                    imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.filter_recommendations));
                    break;
                case "Team":
                    imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.filter_jersey));
                    break;
                case "Show me stats for ...":
                    imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.filter_show_me_stats_for));
                    break;
            }
        }

        /**
         * Looks up the label by position and reads its flag from the group map. The Boolean is
         * unboxed on return.
         */
        private boolean isChildSelected(int groupPosition, int childPosition) {
            final String selectedChild = (String) getChild(groupPosition, childPosition);
            HashMap<String, Boolean> filters = childFiltersByGroup.get(groupTitles.get(groupPosition));
            return filters.get(selectedChild);
        }

        private String watchLabel(boolean on) {
            // The same labels are used when the watch header is first drawn and when it is toggled
            // later.
            return (on == true) ? "Watch ON" : "Watch OFF";
        }
    }

    @Override
    public void finish() {
        PlayerStore.getInstance().setDisplayedPlayers(filteredPlayers);

        Intent i = new Intent();
        // The sort mode in the player list follows the stats type chosen in this filter.
        PlayerListFragment.setSortMode(playerFilter.statsType);

        // The position the activity was started with is sent back unchanged as the result extra.
        i.putExtra("PlayersFilterActivity.POSITION", position);
        setResult(Activity.RESULT_OK, i);
        super.finish();
    }
}
