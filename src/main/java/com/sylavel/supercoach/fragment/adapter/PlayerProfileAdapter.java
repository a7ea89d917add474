/*
 * Builds the player profile list as one header row, then rows of stat cells, then note rows, all
 * in one RecyclerView. getItemCount and getItemViewType split positions into these three bands
 * using headerCount, countStatRows and countNotes. onBindViewHolder maps a position back into
 * statRows or notes through statRowIndex and noteIndex. A stat row takes its view type from the
 * first StatItem in it, so a row can be a text grid, a circular progress row or a single-cell row.
 * The header holds either a banner ad or two odds cells fed by the current Fixture, depending on
 * which layout was inflated. One shared click listener serves clickable cells and the header,
 * which carry a subtitle or an odds link as their tag.
 */
package com.sylavel.supercoach.fragment.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.sylavel.api.supercoach.model.Fixture;
import com.sylavel.api.supercoach.model.Team;
import com.sylavel.supercoach.app.BaseApp;
import com.sylavel.supercoach.fragment.PositionUtil;
import com.sylavel.supercoach.util.CoachUtils;
import com.sylavel.supercoach.view.CircularProgress;
import com.vapormedia.virtualsports.newsnrl.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PlayerProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Number of rows ahead of the stats; with 1, position 0 is the ad or odds header and stats
     * start at position 1. Every position calculation adds or subtracts it, and the top-margin
     * branch in onBindViewHolder only runs when it is 0.
     */
    private static int headerCount = 1;

    private List<StatItem> statRows;
    private List<MatchDateTime> notes;
    private Fixture fixture;
    /**
     * Number of stat cells per row; it decides both how many rows countStatRows reports and which
     * StatItem index each row starts at. It starts at 2 and is replaced in the constructor by the
     * child count of the stats row layout.
     */
    private int columnCount = 2;
    /**
     * Default value and title colours, already resolved to colour ints, used when a StatItem
     * leaves its own colour resource at 0.
     */
    private int valueColor;
    private int titleColor;
    /**
     * Pixel size used as the top margin of the first stat row when there is no header, and as the
     * bottom margin of the last note.
     */
    private int margin;

    /**
     * Shared listener for clickable stat cells and the odds header; the view it receives carries
     * either a subtitle or an odds link as its tag.
     */
    private View.OnClickListener clickListener;

    public PlayerProfileAdapter(Context context,
                                List<StatItem> statRows,
                                List<MatchDateTime> notes,
                                Fixture fixture) {

        this.statRows = statRows;
        this.notes = notes;
        this.fixture = fixture;

        // Colours and margin are resolved once here, so binding does not look up resources for
        // each cell.
        valueColor = ContextCompat.getColor(context, R.color.player_profile_text_value);
        titleColor = ContextCompat.getColor(context, R.color.player_profile_text_title);
        margin = (int) context.getResources().getDimension(R.dimen.player_profile_margin);

        // The stats row layout is inflated without a parent only to count its children, which sets
        // columnCount to the number of cells that layout holds.
        View v = View.inflate(context, R.layout.profile_list_item_stats, null);
        if (v != null && v instanceof ViewGroup) {
            columnCount = ((ViewGroup) v).getChildCount();
        }

    }

    /**
     * Replaces the stats and redraws the whole list, since both the row count and the view type of
     * every row can change.
     */
    public void setStatRows(List<StatItem> statRows) {
        this.statRows = statRows;
        notifyDataSetChanged();
    }

    /**
     * Only the odds header reads the fixture, but the whole list is refreshed.
     */
    public void setFixture(Fixture fixture) {
        this.fixture = fixture;
        notifyDataSetChanged();
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // 1: ad/odds header, 2-3: stat rows, 4: progress rows, 5: single stat rows, others: notes
        switch (viewType) {
            // Types 2 and 3 share the grid layout; type 3 only changes the cell background at bind
            // time.
            case 2:
            case 3:
                holder = new StatsHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.profile_list_item_stats, parent, false));
                break;
            case 4:
                holder = new ProgressHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.profile_list_item_progress, parent, false));
                break;
            // The legacy layout holds odds cells and no ad view; AdHolder checks for R.id.ad_view
            // to learn which layout it got, and onBindViewHolder branches on that.
            case 1:
                if (BaseApp.isLegacyDevice()) {
                    holder = new AdHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.profile_list_item_ad_odds, parent, false));
                }
                else {
                    holder = new AdHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.profile_list_item_ad, parent, false));
                }
                break;
            // Single-cell rows reuse StatsHolder, which builds its cells from the layout's
            // children, so the bind loop fills only as many cells as this layout has.
            case 5:
                holder = new StatsHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.profile_list_item_stats_single, parent, false));
                break;
            // Type 100 from getItemViewType, and any other type not listed above, becomes a note
            // row.
            default:
                holder = new NoteHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.profile_list_item_note, parent, false));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StatsHolder) {
            // Index of the first StatItem for this row; e.g. position 3 with one header and 2
            // columns gives (3 - 1) * 2 = 4, so the cells show items 4 and 5.
            int statsIndex = statRowIndex(position);
            int i = 0;
            int n;
            StatItem item;
            SubtitledStatItem subtitledItem;

            for (StatRowHolder statRow : ((StatsHolder) holder).statRows) {
                n = statsIndex + i;

                // The last row may be only partly filled; cells past the end of statRows become
                // INVISIBLE rather than GONE, so the other cells keep their width and place.
                if (n < statRows.size()) {
                    item = statRows.get(n);
                    statRow.value.setText(item.value);
                    statRow.title.setText(item.title);

                    // A colour of 0 means the item has no colour resource of its own; the default
                    // is set explicitly so a recycled cell does not keep a previous item's colour.
                    if (item.valueColor != 0) {
                        statRow.value.setTextColor(ContextCompat.getColor(statRow.value.getContext(), item.valueColor));
                    }
                    else {
                        statRow.value.setTextColor(valueColor);
                    }
                    if (item.titleColor != 0) {
                        statRow.title.setTextColor(ContextCompat.getColor(statRow.title.getContext(), item.titleColor));
                    }
                    else {
                        statRow.title.setTextColor(titleColor);
                    }

                    // Type 3 items get the odds background and every other type the plain stats
                    // colour; both branches set it because holders are reused across rows.
                    if (item.type == 3) {
                        statRow.container.setBackgroundResource(R.drawable.player_profile_odds_bg);
                    }
                    else {
                        statRow.container.setBackgroundResource(R.color.player_profile_stats_bg);
                    }

                    // Only items with a non-null subtitle are clickable, and the subtitle is
                    // stored as the tag so the shared listener knows which stat was tapped.
                    if (item instanceof SubtitledStatItem &&
                            (subtitledItem = (SubtitledStatItem) item).subtitle != null) {
                        statRow.container.setOnClickListener(clickListener);
                        statRow.container.setTag(subtitledItem.subtitle);
                    }
                    else {
                        statRow.container.setOnClickListener(null);
                        statRow.container.setTag(null);
                        // setOnClickListener makes a view clickable and passing null does not undo
                        // that, so a recycled cell is made non-clickable here explicitly.
                        statRow.container.setClickable(false);
                    }

                    statRow.container.setVisibility(View.VISIBLE);
                }
                else {
                    statRow.container.setVisibility(View.INVISIBLE);
                }
                i++;
            }
            // Without a header, the first stat row needs the top spacing the header would give;
            // other rows reset it to 0 because their layout params may come from a recycled view.
            if (headerCount == 0) {
                RecyclerView.LayoutParams lp= (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                if (position == 0) {
                    lp.topMargin = margin;
                }
                else {
                    lp.topMargin = 0;
                }
            }
        }
        else if (holder instanceof ProgressHolder) {
            int statsIndex = statRowIndex(position);
            int i = 0;
            int n;
            StatItem item;

            for (CircularProgress progress : ((ProgressHolder) holder).progressViews) {
                n = statsIndex + i;

                if (n < statRows.size()) {
                    item = statRows.get(n);
                    // Only ScoredStatItem has a score and projection; the score is the ring's
                    // maximum and the projection its progress, so a projection of 60 against a
                    // score of 120 fills half the ring.
                    if (item instanceof ScoredStatItem) {
                        progress.setMax(((ScoredStatItem)item).score);
                        progress.setProgress(((ScoredStatItem)item).projection);
                    }
                    progress.setInnerTopText(item.value);
                    progress.setInnerBottomText(item.title);

                    progress.setVisibility(View.VISIBLE);
                }
                else {
                    progress.setVisibility(View.INVISIBLE);
                }
                i++;
            }
        }
        else if (holder instanceof NoteHolder) {
            // noteIndex returns -1 for positions outside the note band, and then the holder is
            // left as it was.
            int statsIndex = noteIndex(position);
            if (statsIndex > -1) {
                MatchDateTime note = notes.get(statsIndex);
                NoteHolder noteHolder = (NoteHolder) holder;
                noteHolder.dateView.setText(note.day);
                noteHolder.timeView.setText(note.time);
                noteHolder.noteView.setText(note.label);

                RecyclerView.LayoutParams lp= (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                // The last note gets a bottom margin so the list does not end flush against the
                // edge; earlier notes reset it to 0 because views are recycled.
                if (statsIndex >= notes.size() - 1) {
                    lp.bottomMargin = margin;
                }
                else {
                    lp.bottomMargin = 0;
                }
            }
        }
        else if (holder instanceof AdHolder) {
            AdHolder adHolder = (AdHolder) holder;
            // adView is non-null only when the ad layout was inflated; otherwise oddsHolders was
            // built from the odds layout instead.
            if (adHolder.adView != null) {
                // Load advert
                CoachUtils.loadAd("player_profile", AdSize.BANNER, adHolder.adView);
            }
            else if (fixture == null) {
                // Hide odds container
                for (OddsHolder odds : adHolder.oddsHolders) {
                    odds.container.setVisibility(View.GONE);
                }
                // Removing the listener and tag stops taps on the header when there are no odds to
                // open.
                holder.itemView.setOnClickListener(null);
                holder.itemView.setTag(null);
            }
            else {
                // Assign odds data
                bindOdds(adHolder.oddsHolders.get(0), fixture.teamOne, fixture.teamOneOdds);
                // The odds layout must hold at least two cell groups: the first shows team one and
                // the second shows team two.
                bindOdds(adHolder.oddsHolders.get(1), fixture.teamTwo, fixture.teamTwoOdds);

                // Click listeners
                holder.itemView.setOnClickListener(clickListener);
                // The odds link becomes the tag, so the shared listener can open it when the
                // header is tapped.
                holder.itemView.setTag(fixture.oddsLink);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts the header, then the stat rows, then the notes; e.g. one header, 5 stats in 2
        // columns and 3 notes give 1 + 3 + 3 = 7 items.
        return headerCount + countStatRows() + countNotes();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && headerCount > 0) {
            return 1;
        }
        else if (position < headerCount + countStatRows()) {
            // A stat row takes the type of its first item, e.g. position 2 with 2 columns reads
            // statRows index 2; the other items in the row are drawn with that row's holder
            // whatever their own type.
            return statRows.get((position - headerCount) * columnCount).type;
        }
        else {
            // 100 matches no case in onCreateViewHolder, so it falls through to the note holder.
            return 100;
        }
    }

    private int countStatRows() {
        if (statRows != null) {
            // Rounds a partial row up by adding 0.9 before truncating: 5 stats over 2 columns give
            // 2.5 + 0.9 = 3.4, so 3 rows, while 4 stats give 2.9, so 2 rows. A null list counts as
            // no rows.
            return (int) ((float) statRows.size() / columnCount + 0.9f);
        }
        return 0;
    }

    private int countNotes() {
        if (notes != null) {
            return notes.size();
        }
        return 0;
    }

    private int statRowIndex(int position) {
        int statsIndex;
        // Positions in the header or note bands map to 0, so callers always get a start index.
        if (position > headerCount - 1 && position < headerCount + countStatRows()) {
            statsIndex = (position - headerCount) * columnCount;
        }
        else {
            statsIndex = 0;
        }
        return statsIndex;
    }

    private int noteIndex(int position) {
        int statsIndex;
        int start = headerCount + countStatRows();
        // Counts from the first note row, e.g. start 4 and position 6 give note 2; positions
        // outside the notes give -1.
        if (position >= start && position - start < countNotes()) {
            statsIndex = position - start;
        }
        else {
            statsIndex = -1;
        }
        return statsIndex;
    }

    /**
     * Sets the team colour flag from the team id and formats the odds as money with two decimals,
     * e.g. 1.5 becomes "$1.50". It then shows the cell again, since a missing fixture may have
     * hidden it.
     */
    private void bindOdds(OddsHolder odds, Team team, double value) {
        PositionUtil.setTeamFlag(odds.container.getContext(), odds.teamColor, team.id);
        odds.oddsText.setText(new DecimalFormat("$0.00").format(value));
        odds.container.setVisibility(View.VISIBLE);
    }

    /**
     * Holds one StatRowHolder per child group of the row layout, in layout order; onBindViewHolder
     * fills them with consecutive StatItems in that same order.
     */
    public static class StatsHolder extends RecyclerView.ViewHolder {


        public List<StatRowHolder> statRows;

        public StatsHolder(View itemView) {
            super(itemView);
            if (itemView instanceof ViewGroup) {
                statRows = new ArrayList<>();
                View v;
                for (int i = 0; i < ((ViewGroup) itemView).getChildCount(); i++) {
                    v = ((ViewGroup) itemView).getChildAt(i);
                    // Children that are not groups are skipped, so plain views in the row layout
                    // do not become cells.
                    if (v instanceof ViewGroup) {
                        statRows.add(new StatRowHolder(v));
                    }
                }
            }
        }
    }

    /**
     * One stat cell: the child group itself plus its title and value text views.
     */
    public static class StatRowHolder {

        public TextView title, value;
        public View container;
        public StatRowHolder(View itemView) {
            container = itemView;
            title = (TextView) itemView.findViewById(R.id.textViewTitle);
            value = (TextView) itemView.findViewById(R.id.textViewValue);
        }
    }

    /**
     * Every child of the progress row layout is cast to CircularProgress, so that layout must
     * contain only those views.
     */
    public static class ProgressHolder extends RecyclerView.ViewHolder {

        public List<CircularProgress> progressViews;

        public ProgressHolder(View itemView) {
            super(itemView);
            if (itemView instanceof ViewGroup) {
                progressViews = new ArrayList<>();
                for (int i = 0; i < ((ViewGroup) itemView).getChildCount(); i++) {
                    progressViews.add((CircularProgress) ((ViewGroup) itemView).getChildAt(i));
                }
            }
        }
    }

    /**
     * Shows the day, time and label of one MatchDateTime note.
     */
    public static class NoteHolder extends RecyclerView.ViewHolder {

        TextView dateView, timeView, noteView;

        public NoteHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.textViewDate);
            timeView = (TextView) itemView.findViewById(R.id.textViewTime);
            noteView = (TextView) itemView.findViewById(R.id.textViewNote);
        }
    }

    /**
     * Wraps either header layout: the ad layout supplies adView, while the odds layout supplies a
     * list of odds cells, one per child group.
     */
    public static class AdHolder extends RecyclerView.ViewHolder {

        PublisherAdView adView;
        List<OddsHolder> oddsHolders;

        public AdHolder(View itemView) {
            super(itemView);
            adView = (PublisherAdView) itemView.findViewById(R.id.ad_view);
            if (adView == null) {
                if (itemView instanceof ViewGroup) {
                    oddsHolders = new ArrayList<>();
                    for (int i = 0; i < ((ViewGroup) itemView).getChildCount(); i++) {
                        View v = ((ViewGroup) itemView).getChildAt(i);
                        if (v instanceof ViewGroup) {
                            oddsHolders.add(new OddsHolder(v));
                        }
                    }
                }
            }
        }
    }

    /**
     * One odds cell: the group to show or hide, the team colour image and the formatted odds text.
     */
    public static class OddsHolder {

        public View container;
        public ImageView teamColor;
        public TextView oddsText;

        OddsHolder(View container) {
            this.container = container;
            teamColor = (ImageView) container.findViewById(R.id.imageview_team_color);
            oddsText = (TextView) container.findViewById(R.id.textview_odds);
        }
    }
}
