/*
 * Shows one player's profile as a single RecyclerView list: stat rows built from the player's
 * first stats entry, the player's notes in reverse order, and a fixture. newInstance stores the
 * player, stats and fixture in fields, and onViewCreated turns them into rows and notes before it
 * creates the adapter from them. The host activity can later push loaded stats or a fixture
 * through the listener callbacks, which store the data and pass it to the adapter once it exists.
 * lowScore and highScore are shared state: setPlayerStats folds each stats entry's points into
 * them, and buildStatItems shows them, or N/A while they are untouched.
 */
package com.sylavel.supercoach.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylavel.api.supercoach.model.Fixture;
import com.sylavel.api.supercoach.model.Player;
import com.sylavel.api.supercoach.model.PlayerNotes;
import com.sylavel.api.supercoach.model.PlayerOdds;
import com.sylavel.api.supercoach.model.PlayerStats;
import com.sylavel.supercoach.ProfileActivity;
import com.sylavel.supercoach.app.BaseApp;
import com.sylavel.supercoach.fragment.adapter.MatchDateTime;
import com.sylavel.supercoach.fragment.adapter.PlayerProfileAdapter;
import com.sylavel.supercoach.fragment.adapter.ScoredStatItem;
import com.sylavel.supercoach.fragment.adapter.StatItem;
import com.sylavel.supercoach.fragment.adapter.SubtitledStatItem;
import com.sylavel.supercoach.util.PlayerStore;
import com.vapormedia.virtualsports.newsnrl.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ProfileFragment extends Fragment implements View.OnClickListener
                                                       , ProfileActivity.FixtureListener
                                                       , ProfileActivity.StatsListener {

    /**
     * Starts at Integer.MAX_VALUE so that any real points value replaces it; buildStatItems reads
     * an unchanged MAX_VALUE as "no data" and shows N/A.
     */
    private int lowScore = Integer.MAX_VALUE;
    private static final String notAvailable = "N/A";
    /**
     * Stays -1 until some points value above -1 is seen; buildStatItems shows -1 as N/A.
     */
    private int highScore = -1;
    private Player player;
    private Fixture fixture;
    private List<PlayerStats> playerStats;
    private List<StatItem> statItems;
    private List<MatchDateTime> notes;
    private RecyclerView recyclerView;
    private PlayerProfileAdapter adapter;

    public ProfileFragment() {

    }

    public static ProfileFragment newInstance(Player player, List<PlayerStats> stats, Fixture fixture) {
        ProfileFragment fragment = new ProfileFragment();
        fragment.setPlayer(player);
        // setPlayerStats also updates the low/high score range, so stats given here are counted
        // before the view builds its rows.
        fragment.setPlayerStats(stats);
        fragment.setFixture(fixture);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container no view is inflated, and Android then skips onViewCreated, so
        // no rows or adapter are built.
        if (container == null) {
            return null;
        }

        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: the adapter is constructed from statItems and notes, so both must be
        // built first; either may still be null if the player has no stats or no notes.
        buildStatItems();
        buildNotes();
        setupRecyclerView(view);
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        // The instanceof test already rejects null; a String tag is parsed as a URI and opened
        // with ACTION_VIEW, and views with any other tag are ignored.
        if (tag != null && tag instanceof String) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String) tag));
            ActivityCompat.startActivity(getActivity(), intent, null);
        }
    }

    @Override
    public void onStatsLoaded(List<PlayerStats> stats) {

        // setPlayerStats folds the new list into the low/high range before buildStatItems reads
        // it; the per-round values still come from player.playerStats, not from this list.
        setPlayerStats(stats);

        buildStatItems();

        // The adapter is null until onViewCreated runs; in that case the stored data is used when
        // the view is built.
        if (adapter != null) {
            adapter.setStatRows(statItems);
        }
    }

    @Override
    public void onFixtureLoaded(Fixture fixture) {
        setFixture(fixture);

        if (adapter != null) {
            adapter.setFixture(this.fixture);
        }
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public void setPlayerStats(List<PlayerStats> stats) {
        this.playerStats = stats;

        computeScoreRange();
    }

    public void setFixture(Fixture fixture) {
        this.fixture = fixture;
    }

    private void setupRecyclerView(View v) {
        // Setup our recyclerview
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerViewProfile);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PlayerProfileAdapter(getContext(), statItems, notes, fixture);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The fields are not reset here, so the range covers every list passed since construction.
     * Example: points 45, 80 and 62 from the start values give lowScore 45 and highScore 80. A
     * null list leaves both unchanged.
     */
    private void computeScoreRange() {
        if (playerStats != null) {
            for (PlayerStats stats : playerStats) {
                if (stats.points < lowScore) {
                    lowScore = stats.points;
                }

                if (stats.points > highScore) {
                    highScore = stats.points;
                }
            }
        }
    }

    private void buildStatItems() {
        // getString needs the fragment to be attached to an activity, so rows are only built while
        // it is added.
        if (!isAdded()) {
            return;
        }

        // Without stats the method returns before assigning statItems, so on a first call it stays
        // null.
        if (player == null
         || player.playerStats == null
         || player.playerStats.size() == 0) {
            return;
        }

        PlayerStats playerStat = player.playerStats.get(0);

        statItems = new ArrayList<>();
        statItems.add(new StatItem(2, getString(R.string.player_profile_score, playerStat.round), Integer.toString(playerStat.points)));
        // A null average is shown as 0, formatted "0.00".
        statItems.add(new StatItem(2, getString(R.string.player_profile_avg_score), new DecimalFormat("0.00").format(playerStat.average != null ? playerStat.average : 0)));
        statItems.add(new StatItem(2, getString(R.string.player_profile_games_played), Integer.toString(playerStat.totalGames)));
        statItems.add(new StatItem(2, getString(R.string.player_profile_total_score), Integer.toString(playerStat.totalPoints)));
        statItems.add(new StatItem(2, getString(R.string.player_profile_3_rnd_avg), new DecimalFormat("0.00").format(playerStat.threeRoundAverage)));
        statItems.add(new StatItem(2, getString(R.string.player_profile_season_rank), Integer.toString(playerStat.position)));

        // Positive and negative patterns: 12300 becomes 12.3 and shows "$12.3k", -4500 shows
        // "-$4.5k". A value below zero is coloured red; zero and above are green.
        DecimalFormat df = new DecimalFormat("$0.0k;-$0.0k");
        statItems.add(new StatItem(2, getString(R.string.player_profile_dollar_change, playerStat.round), df.format(playerStat.priceChange / 1000f)).setValueColor(playerStat.priceChange < 0 ? R.color.player_profile_text_red : R.color.player_profile_text_green));
        statItems.add(new StatItem(2, getString(R.string.player_profile_dollar_change_season), df.format(playerStat.totalPriceChange / 1000f)).setValueColor(playerStat.totalPriceChange < 0 ? R.color.player_profile_text_red : R.color.player_profile_text_green));

        // Odds rows
        if (BaseApp.isLegacyDevice()) {
            String betWithUsTitle = "N/A";
            String scorerTitle = "N/A";

            // Both odds rows default to N/A with null links. Each matching odds entry overwrites
            // the previous one, so the last match of each kind wins; a Coleman entry also switches
            // the scorer row's label to the odds_3 string. For example, odds 3.5 shows "$3.50".
            String scorerOddsTitle = getString(R.string.player_profile_odds_2);
            String scorerLink = null, brownlowLink = null;
            if (player.odds != null && player.odds.size() > 0) {
                for (PlayerOdds odds : player.odds) {
                    if (odds.isBrownlow() || odds.isDallyM()) {
                        betWithUsTitle = new DecimalFormat("$0.00").format(odds.odds);
                        brownlowLink = odds.adLink;
                    } else if (odds.isFirstGoal() || odds.isFirstTry()) {
                        scorerTitle = new DecimalFormat("$0.00").format(odds.odds);
                        scorerLink = odds.adLink;
                    } else if (odds.isColeman()) {
                        scorerTitle = new DecimalFormat("$0.00").format(odds.odds);
                        scorerLink = odds.adLink;
                        scorerOddsTitle = getString(R.string.player_profile_odds_3);
                    }
                }
            }

            // Both rows are added whenever this branch runs, even when no odds matched.
            statItems.add(new SubtitledStatItem(3, getString(R.string.player_profile_odds_1), betWithUsTitle, R.color.player_profile_text_odds)
                                .setSubtitle(brownlowLink)
                                .setLabelColor(R.color.player_profile_text_yellow));
            statItems.add(new SubtitledStatItem(3, scorerOddsTitle, scorerTitle, R.color.player_profile_text_odds)
                                .setSubtitle(scorerLink)
                                .setLabelColor(R.color.player_profile_text_yellow));
        }

        statItems.add(new StatItem(2, getString(R.string.player_profile_time_on_ground), Integer.toString(playerStat.totalMinutesPlayed)));

        statItems.add(new StatItem(2, getString(R.string.player_profile_low_score), lowScore == Integer.MAX_VALUE ? notAvailable : Integer.toString(lowScore)));
        statItems.add(new StatItem(2, getString(R.string.player_profile_5_rnd_avg), new DecimalFormat("0.00").format(playerStat.fiveRoundAverage)));
        statItems.add(new StatItem(2, getString(R.string.player_profile_rank, playerStat.round), Integer.toString(playerStat.roundPosition)));
        statItems.add(new StatItem(2, getString(R.string.player_profile_high_score), highScore == -1 ? notAvailable : Integer.toString(highScore)));

        statItems.add(new StatItem(2, getString(R.string.player_profile_points_per_min), new DecimalFormat("0.00").format(playerStat.totalPointsPerMin)));

        // Projected values
        if (BaseApp.isDebugEnabled()) {
            statItems.add(new StatItem(2, getString(R.string.player_profile_con_rating), new DecimalFormat("0.00").format(playerStat.consistencyRating)
                                     , R.color.player_profile_text_gold).setLabelColor(R.color.player_profile_text_gold));
            statItems.add(new StatItem(2, getString(R.string.player_profile_prj_score), playerStat.projectedNextRoundScore == null ? notAvailable : Integer.toString(playerStat.projectedNextRoundScore)
                                     , R.color.player_profile_text_gold).setLabelColor(R.color.player_profile_text_gold));
            statItems.add(new StatItem(5, getString(R.string.player_profile_prj_change), playerStat.projectedNextRoundPriceChange == null ? notAvailable : new DecimalFormat("#,###,###").format(playerStat.projectedNextRoundPriceChange)
                                     , R.color.player_profile_text_gold).setLabelColor(R.color.player_profile_text_gold));

            // blank item
            statItems.add(new StatItem());
        }

        // Items shown as graphs
        statItems.add(new ScoredStatItem(4, getString(R.string.player_profile_rnds_played), Integer.toString(playerStat.totalGames), playerStat.round, playerStat.totalGames));

        // owned is rounded to the nearest int and drawn against a maximum of 100; for example,
        // 37.6 shows "38%".
        int teamSelectionsPercentage = (int) Math.round(playerStat.owned);
        statItems.add(new ScoredStatItem(4, getString(R.string.player_profile_selections), Integer.toString(teamSelectionsPercentage) + "%", 100, teamSelectionsPercentage));

        // Rank is inverted so that a better rank gives a fuller bar: with 500 players, position 1
        // gives progress 500 and position 500 gives 1. A position of 0 or less leaves total and
        // progress at 0, and a position beyond the count is clamped to 0 below.
        int seasonProgress = 0;
        int seasonTotal = 0;
        if (playerStat.position > 0) {
            seasonTotal = PlayerStore.getInstance().getAllPlayersCount();
            seasonProgress = seasonTotal - playerStat.position + 1;
        }

        statItems.add(new ScoredStatItem(4, getString(R.string.player_profile_season_rank_progress), Integer.toString(playerStat.position), seasonTotal, seasonProgress > 0 ? seasonProgress : 0));

        // A null breakeven shows N/A as its value, while the rounded percentage still sets the bar
        // level.
        int breakevenPercentage = (int) Math.round(playerStat.projectedNextRoundBEPercentage);
        statItems.add(new ScoredStatItem(4, getString(R.string.player_profile_breakeven), playerStat.projectedNextRoundBE != null ? Integer.toString(playerStat.projectedNextRoundBE) : notAvailable, 100, breakevenPercentage));

    }

    private void buildNotes() {
        if (player == null) {
            return;
        }

        ArrayList<PlayerNotes> playerNotes = player.notes;

        // With no notes the notes list is left as it was, null on a first call. Otherwise the
        // reverse loop turns notes [a, b, c] into [c, b, a].
        if (playerNotes != null
         && playerNotes.size() > 0) {
            notes = new ArrayList<>();
            // notes are added in reverse order
            for (int i = playerNotes.size() - 1; i >= 0; i--) {
                PlayerNotes n = playerNotes.get(i);
                notes.add(new MatchDateTime(n.note, n.createdOn));
            }
        }
    }
}
