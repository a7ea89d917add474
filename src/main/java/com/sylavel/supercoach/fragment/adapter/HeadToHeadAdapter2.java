/*
 * Builds a two-column head-to-head list in which each row shows the same slot for up to two teams
 * side by side. Positions run in a fixed order: one stats row per entry of stats, then one row per
 * item of the first team's list in rows (header, player or ad, chosen by that item's class), then
 * a single score row once setStats has run. Each column reads the list at the same index (0 or 1),
 * so every team list in rows must hold the same kind of item at each row index. A player tap works
 * out its column from the tapped view's position and hands the stored Player to the listener.
 */
package com.sylavel.supercoach.fragment.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.sylavel.api.supercoach.model.Player;
import com.sylavel.supercoach.fragment.PositionUtil;
import com.sylavel.supercoach.util.CoachUtils;
import com.sylavel.supercoach.util.PlayerStore;
import com.sylavel.supercoach.view.CircularProgress;
import com.vapormedia.virtualsports.newsnrl.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HeadToHeadAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * One inner list per stats row, holding one item per team column in column order.
     */
    private List<List<TeamStatsItem>> stats;
    /**
     * One list per team; row i of every list is drawn in the same adapter row, and the first list
     * alone decides the row count and the view types.
     */
    private List<List<Object>> rows;
    /**
     * Per team column, total points (first) and total projected points (second) for the score row.
     */
    private List<IntPair> totals;

    private OnPlayerSelectedListener playerListener;

    public void setPlayerListener(OnPlayerSelectedListener l) {
        playerListener = l;
    }

    /**
     * Precondition: stats holds at least one entry, since the totals are seeded from its first
     * entry and an empty list throws here.
     */
    public void setStats(List<List<TeamStatsItem>> stats) {
        this.stats = stats;

        // Initialise the total points
        this.totals = new ArrayList<>();
        for (TeamStatsItem item : this.stats.get(0)) {
            totals.add(new IntPair(item.points, item.projectedPoints));
        }

        notifyDataSetChanged();
    }

    /**
     * Replacing rows resizes only the header, player and ad block; the stats rows before it and
     * the score row after it keep their places.
     */
    public void setRows(List<List<Object>> rows) {
        this.rows = rows;

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Types match getItemViewType: 1 stats, 2 header, 3 player, 4 score, 5 ad; any other type,
        // including the 0 that getItemViewType returns when nothing matches, gets the score
        // layout.
        switch (viewType) {
            case 1:
                holder = new StatsHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.head2head_list_item_stats, parent, false));
                break;

            case 2:
                holder = new HeaderHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.head2head_list_item_header, parent, false));
                break;

            case 3:
                holder = new PlayerHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.head2head_list_item_player, parent, false));
                break;

            case 4:
                holder = new ScoreHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.head2head_list_item_score, parent, false));
                break;

            case 5:
                holder = new AdHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.head2head_list_item_ad, parent, false));
                break;

            default:
                holder = new ScoreHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.head2head_list_item_score, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StatsHolder) {
            // Team stats and progress circles
            if (stats != null) {
                int statsIndex = statsPosition(position);
                List<TeamStatsItem> teamStatsItems = this.stats.get(statsIndex);
                int index = 0;
                for (TeamStatsViews views : ((StatsHolder) holder).statsTeams) {
                    // An entry with a single item fills the left column and makes the right one
                    // invisible, which keeps its space so the left column does not shift.
                    if (teamStatsItems.size() > index) {
                        TeamStatsItem item = teamStatsItems.get(index);
                        // Groups thousands with no decimals, so 1234567 points reads "1,234,567".
                        views.progress.setInnerTopText(new DecimalFormat("#,###,###").format(item.points));
                        views.progress.setInnerBottomText(views.progress.getResources().getString(R.string.gameday_proj, item.projectedPoints));
                        // With no positive projection the circle gets max 0 and progress 0 and
                        // draws empty, instead of measuring points against a zero or negative
                        // projection.
                        if (item.projectedPoints > 0) {
                            views.progress.setMax(item.projectedPoints);
                            views.progress.setProgress(item.points);
                        } else {
                            views.progress.setMax(0);
                            views.progress.setProgress(0);
                        }
                        views.teamName.setText(item.label);
                        views.userName.setText(item.buildSummaryText(views.userName.getContext()));

                        // Visibility is set on every bind because a recycled holder may have been
                        // hidden for an entry with fewer teams.
                        views.root.setVisibility(View.VISIBLE);
                    } else {
                        views.root.setVisibility(View.INVISIBLE);
                    }
                    index++;
                }
            }
        } else if (holder instanceof HeaderHolder) {
            // List headers
            int rowIndex = rowPosition(position);
            HeaderHolder headerHolder = (HeaderHolder) holder;
            String title = "";
            int index = 0;
            for (TeamHeaderViews views : headerHolder.teamHeaders) {
                if (rows.size() > index) {
                    // The cast expects a GamedayStatus at this index in every team list, because
                    // the header type was chosen from the first list only.
                    GamedayStatus item = (GamedayStatus) rows.get(index).get(rowIndex);
                    // The loop overwrites the title, so the shown title is the name from the last
                    // team list present.
                    title = item.name;
                    views.status.setText(item.buildStatusText(views.status.getContext()));

                    views.root.setVisibility(View.VISIBLE);
                } else {
                    views.root.setVisibility(View.INVISIBLE);
                }
                index++;
            }
            headerHolder.title.setText(title);
            // The dummy title view is removed when two teams are shown and kept visible when only
            // one is.
            if (rows.size() > 1) {
                headerHolder.titleDummy.setVisibility(View.GONE);
            } else {
                headerHolder.titleDummy.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof PlayerHolder) {
            // List items
            int rowIndex = rowPosition(position);
            int index = 0;
            for (PlayerViews views : ((PlayerHolder) holder).playerTeams) {
                if (rows.size() > index) {
                    TeamPlayerItem item = (TeamPlayerItem) rows.get(index).get(rowIndex);
                    // A placeholder keeps its slot but stays invisible, so the other team's player
                    // stays in its own column.
                    if (item.placeholder) {
                        views.root.setVisibility(View.INVISIBLE);
                    } else {
                        PositionUtil.setTeamFlag(views.teamColor.getContext(), views.teamColor, item.teamId);
                        views.playerName.setText(item.shortName);
                        views.position.setText(item.position);
                        views.score.setText(item.buildPointsText(views.score.getContext()));
                        views.projection.setText(views.projection.getResources().getString(R.string.gameday_proj, item.projectedPoints));

                        // Set the underline colour for captain, vice captain and emergency
                        if (item.isCaptain()) {
                            views.infoLayout.setBackgroundResource(R.drawable.recyclerview_underline_captain);
                        } else if (item.isViceCaptain()) {
                            views.infoLayout.setBackgroundResource(R.drawable.recyclerview_underline_vcaptain);
                        } else if (item.isEmergency()) {
                            views.infoLayout.setBackgroundResource(R.drawable.recyclerview_underline_emergency);
                        } else {
                            views.infoLayout.setBackgroundResource(R.drawable.recyclerview_underline_tp);
                        }

                        // The tag holds only the row index; onClick derives the team column from
                        // the view's position.
                        views.root.setTag(rowIndex);
                        views.root.setOnClickListener(this);
                        views.root.setVisibility(View.VISIBLE);
                    }
                } else {
                    views.root.setVisibility(View.INVISIBLE);
                }
                index++;
            }
        } else if (holder instanceof ScoreHolder) {
            // Team score and total projection
            int index = 0;
            for (TeamScoreViews views : ((ScoreHolder) holder).scoreTeams) {
                // Each team column shows its pair from totals; a column with no pair, as when the
                // first stats entry has one team, is hidden.
                if (totals.size() > index) {
                    IntPair total = totals.get(index);
                    views.totalScore.setText(Integer.toString(total.first));
                    views.totalProj.setText(views.totalProj.getResources().getString(R.string.gameday_proj, total.second));

                    views.root.setVisibility(View.VISIBLE);
                } else {
                    views.root.setVisibility(View.INVISIBLE);
                }
                index++;
            }
        } else if (holder instanceof AdHolder) {
            int rowIndex = rowPosition(position);
            // The ad is read from the first team list only and fills the whole row, so the
            // matching slots in other lists are never read.
            AdInfo item = (AdInfo) rows.get(0).get(rowIndex);
            CoachUtils.loadAd(item.getUrl(), item.getSize(), ((AdHolder) holder).adView);
        }
    }

    @Override
    public int getItemCount() {
        // Example: one stats entry, ten items in the first team list and totals set give 1 + 10 +
        // 1 = 12 items.
        int count = 0;
        if (stats != null) {
            count += stats.size();
        }
        // The score row is counted only alongside a non-empty rows list.
        if (rows != null && rows.size() > 0) {
            count += rows.get(0).size();
            if (totals != null) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions inside the stats block are type 1; later positions are shifted to count from
        // the start of the row block.
        if (stats != null) {
            if (stats.size() > position) {
                return 1;
            } else {
                position -= stats.size();
            }
        }
        if (rows != null && rows.size() > 0) {
            if (rows.get(0).size() > position) {
                // Only the first team's item decides the type; anything that is neither a player
                // nor an ad is treated as a header.
                Object item = rows.get(0).get(position);
                if (item instanceof TeamPlayerItem) {
                    return 3;
                } else if (item instanceof AdInfo) {
                    return 5;
                } else {
                    return 2;
                }
            } else {
                // This subtracts rows.size(), the number of team lists; type 4 comes back only
                // when the result is 0 and totals exist, otherwise 0 falls through, which
                // onCreateViewHolder also inflates as a score row.
                position -= rows.size();
                if (totals != null && position == 0) {
                    return 4;
                }
            }
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        if (playerListener != null) {
            int rowPos = (Integer) v.getTag();
            int left = v.getLeft();
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
            if (params != null) {
                left -= params.leftMargin;
            }
            // The first column sits at left 0 once its own margin is removed: left 16 with margin
            // 16 gives 0 and list 0, while any column further right gives list 1.
            int listIndex = left <= 0 ? 0 : 1;
            Object rowItem = rows.get(listIndex).get(rowPos);
            if (rowItem instanceof TeamPlayerItem) {
                TeamPlayerItem item = (TeamPlayerItem) rowItem;
                // The full Player is looked up by the row item's id, and whatever the store
                // returns is passed on.
                Player player = PlayerStore.getPlayerById(item.player.id);
                playerListener.onPlayerSelected(player);
            }
        }
    }

    /**
     * Falls back to stats entry 0 for any position outside the stats block.
     */
    private int statsPosition(int position) {
        if (stats != null && stats.size() > position) {
            return position;
        }
        return 0;
    }

    /**
     * Removes the stats rows from the position to index each team list; with no stats the position
     * is used as is.
     */
    private int rowPosition(int position) {
        if (stats != null) {
            return position - stats.size();
        }
        return position;
    }

    /**
     * Views for one team's column in a header row; root is hidden when that team has no list.
     */
    public static class TeamHeaderViews {
        public View root;
        public TextView status;

        public TeamHeaderViews(View v) {
            root = v;
            status = (TextView) v.findViewById(R.id.textview_header_player_status);
        }
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView title;
        View titleDummy;
        List<TeamHeaderViews> teamHeaders;

        public HeaderHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.textview_header_title);
            titleDummy = v.findViewById(R.id.textview_header_title_dummy);
            // Index 0 is the first team's layout and index 1 the second's, matching the order of
            // lists in rows and of items in each stats entry.
            teamHeaders = new ArrayList<>();
            teamHeaders.add(new TeamHeaderViews(v.findViewById(R.id.layout_header_team1)));
            teamHeaders.add(new TeamHeaderViews(v.findViewById(R.id.layout_header_team2)));
        }
    }

    public static class ScoreHolder extends RecyclerView.ViewHolder {
        List<TeamScoreViews> scoreTeams;

        public ScoreHolder(View v) {
            super(v);
            scoreTeams = new ArrayList<>();
            scoreTeams.add(new TeamScoreViews(v.findViewById(R.id.layout_score_team1)));
            scoreTeams.add(new TeamScoreViews(v.findViewById(R.id.layout_score_team2)));
        }
    }

    public static class TeamScoreViews {
        public View root;
        public TextView totalScore;
        public TextView totalProj;

        public TeamScoreViews(View v) {
            root = v;
            totalScore = (TextView) v.findViewById(R.id.textview_total_score);
            totalProj = (TextView) v.findViewById(R.id.textview_total_proj);
        }
    }

    /**
     * Views for one team's column in a player row; root carries the row tag and the click
     * listener.
     */
    public static class PlayerViews {
        public View root;
        public View infoLayout;
        public ImageView teamColor;
        public TextView playerName;
        public TextView position;
        public TextView score;
        public TextView projection;

        public PlayerViews(View v) {
            root = v;
            infoLayout = v.findViewById(R.id.layout_player_info);
            teamColor = (ImageView) v.findViewById(R.id.imageview_team_color);
            playerName = (TextView) v.findViewById(R.id.textview_player_name);
            position = (TextView) v.findViewById(R.id.textview_player_position);
            score = (TextView) v.findViewById(R.id.textview_player_score);
            projection = (TextView) v.findViewById(R.id.textview_player_proj);
        }
    }

    public static class PlayerHolder extends RecyclerView.ViewHolder {
        List<PlayerViews> playerTeams;

        public PlayerHolder(View v) {
            super(v);
            playerTeams = new ArrayList<>();
            playerTeams.add(new PlayerViews(v.findViewById(R.id.layout_player_team1)));
            playerTeams.add(new PlayerViews(v.findViewById(R.id.layout_player_team2)));
        }
    }

    public static class AdHolder extends RecyclerView.ViewHolder {
        public PublisherAdView adView;

        public AdHolder(View v) {
            super(v);
            adView = (PublisherAdView) v.findViewById(R.id.ad_view);
        }
    }

    public static class StatsHolder extends RecyclerView.ViewHolder {
        List<TeamStatsViews> statsTeams;

        public StatsHolder(View v) {
            super(v);
            // Same column order as the other holders: index 0 reads a stats entry's first item,
            // index 1 its second.
            statsTeams = new ArrayList<>();
            statsTeams.add(new TeamStatsViews(v.findViewById(R.id.layout_stats_team1)));
            statsTeams.add(new TeamStatsViews(v.findViewById(R.id.layout_stats_team2)));
        }
    }

    public static class TeamStatsViews {
        public View root;
        public CircularProgress progress;
        public TextView teamName;
        public TextView userName;

        public TeamStatsViews(View v) {
            root = v;
            progress = (CircularProgress) v.findViewById(R.id.progress_stats);
            teamName = (TextView) v.findViewById(R.id.textview_stats_team_name);
            userName = (TextView) v.findViewById(R.id.textview_stats_user_name);
        }
    }
}
