/*
 * Shows a player's per-round stats in a sortable table and keeps the chosen sort column in step
 * with the hosting ProfileActivity. Stats can be handed in before the view exists, since
 * setupStatsView builds the adapter from whatever list is stored. Each header pick sorts the
 * stored list in place, refreshes the adapter and reports the column back to the activity.
 */
package com.sylavel.supercoach.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylavel.api.supercoach.model.PlayerStats;
import com.sylavel.supercoach.ProfileActivity;
import com.sylavel.supercoach.fragment.adapter.PlayerStatsAdapter;
import com.sylavel.supercoach.view.StatsRecyclerView;
import com.vapormedia.virtualsports.newsnrl.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatsFragment extends Fragment implements ProfileActivity.StatsListener, StatsRecyclerView.OnListHeaderClickListener {

  /**
   * There are nine header titles. setupStatsView puts a round entry in front of them, so sort
   * indices run 0 to 9 and match the comparator's cases.
   */
  private int[] headerTitles = {
      R.string.player_stats_header_score,
      R.string.player_stats_header_total,
      R.string.player_stats_header_avg,
      R.string.player_stats_header_tog,
      R.string.player_stats_header_ppm,
      R.string.player_stats_header_price,
      R.string.player_stats_header_price_change,
      R.string.player_stats_header_price_change_ratio,
      R.string.player_stats_header_picked
  };

  private List<PlayerStats> stats;
  /**
   * -1 means no column is selected, so the table keeps the order the list came in.
   */
  private int sortColumn = -1;
  private PlayerStatsAdapter adapter;

  public static StatsFragment newInstance(List<PlayerStats> stats, int sortColumn) {
    StatsFragment fragment = new StatsFragment();
    fragment.setStats(stats);
    fragment.setSortColumn(sortColumn);
    return fragment;
  }

  public StatsFragment() {

  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // With no container to attach to, no view is created, onViewCreated never runs and the adapter
    // stays null.
    if (container == null) {
      return null;
    }
    return inflater.inflate(R.layout.fragment_stats, container, false);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    setupStatsView(view);
  }

  @Override public void onSortColumnSelected(int i) {
    if (stats == null)
      return;
    sortColumn = i;
    // This sorts the caller's list in place. Round (0) is ascending and every other column is
    // descending, largest first.
    Collections.sort(stats, (stats1, stats2) -> {
      switch (sortColumn) {
        case 0:
          return stats1.round - stats2.round;
        case 1:
          return stats2.points - stats1.points;
        case 2:
          return stats2.totalPoints - stats1.totalPoints;
        case 3:
          // Missing averages count as 0.0. Example: averages 80.5 and null compare as 80.5 against
          // 0.
          double difference1 = (stats2.average == null ? 0.0 : stats2.average) -
              (stats1.average == null ? 0.0 : stats1.average);
          if (difference1 == 0.0) return 0;
          // Double differences are reduced to -1, 0 or 1 because the comparator must return an
          // int.
          return difference1 < 0.0 ? -1 : 1;
        case 4:
          return stats2.minutesPlayed - stats1.minutesPlayed;
        case 5:
          double difference2 = stats2.pointsPerMin - stats1.pointsPerMin;
          if (difference2 == 0.0) return 0;
          else return difference2 < 0.0 ? -1 : 1;
        case 6:
          return stats2.price - stats1.price;
        case 7:
          return stats2.priceChange - stats1.priceChange;
        case 8:
          // Sorts by price change as a share of price. Example: 20000 on 400000 gives 0.05, which
          // ranks above 10000 on 100000 at 0.1? No: 0.1 is larger, so that player sorts first.
          double difference3 = (stats2.priceChange / (float) stats2.price) - (stats1.priceChange / (float) stats1.price);
          if (difference3 == 0.0) return 0;
          else return difference3 < 0.0 ? -1 : 1;
        case 9:
          double difference4 = stats2.owned - stats1.owned;
          if (difference4 == 0.0) return 0;
          else return difference4 < 0.0 ? -1 : 1;
        default:
          return 0;
      }
    });
    // adapter is only set once setupStatsView has run, so this expects the view to have been
    // created.
    adapter.updateStats(stats);
    if (getActivity() instanceof ProfileActivity) {
      ((ProfileActivity) getActivity()).setStatsFilter(sortColumn);
    }
  }

  @Override public void onHeaderSelected(int i) {

  }

  @Override public void onStatsLoaded(List<PlayerStats> stats) {
    setStats(stats);
    // Stats arriving before the view exists are only stored, and setupStatsView later builds the
    // adapter from them.
    if (adapter == null) {
      return;
    }
    adapter.updateStats(stats);
  }

  public void setStats(List<PlayerStats> stats) {
    this.stats = stats;
  }

  public void setSortColumn(int sortColumn) {
    this.sortColumn = sortColumn;
  }

  private void setupStatsView(View view) {
    List<String> sortList = new ArrayList<>();
    sortList.add(getString(R.string.player_stats_header_round));
    for (int title : headerTitles) {
      sortList.add(getString(title));
    }

    adapter = new PlayerStatsAdapter(stats);
    StatsRecyclerView recyclerView = (StatsRecyclerView) view.findViewById(R.id.statsrecyclerview_stats);
    recyclerView.setHeaderTitles(headerTitles);
    recyclerView.setSortList(sortList);
    recyclerView.setRecyclerViewAdapter(adapter);
    recyclerView.setOnListHeaderClickListener(this);

    // A column passed to newInstance is shown as selected on the list, which may trigger a sort
    // through onSortColumnSelected.
    if (sortColumn != -1) {
      recyclerView.setSelection(sortColumn);
    }
  }

}
