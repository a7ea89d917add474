/*
 * Hosts a team screen that switches a child container between a field view and a player analyser,
 * above a trade bar and an ad banner. onCreate reads the launch arguments and immediately requests
 * the team's stats for the next round. When the stats arrive, the trade bar is filled, the child
 * view matching what was showing is re-shown, the tab buttons are wired and an ad is loaded. A
 * failed request still shows the child view and wires the tabs, but leaves the trade bar hidden.
 * The projections screen reports back through onActivityResult, which reloads stats or rebuilds
 * the field.
 */
package com.sylavel.supercoach.fragment;

import android.app.Activity;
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
import com.sylavel.api.volley.VolleyErrorUtil;
import com.sylavel.supercoach.FieldProjectionsActivity;
import com.sylavel.supercoach.app.BaseApp;
import com.sylavel.supercoach.util.AppPrefs;
import com.sylavel.supercoach.util.CoachUtils;
import com.sylavel.supercoach.util.TeamChangeListener;
import com.sylavel.supercoach.util.TeamSelection;
import com.sylavel.supercoach.view.CustomFontTextView;
import com.sylavel.supercoach.view.TextAwesome;
import com.vapormedia.virtualsports.newsnrl.R;

import java.util.ArrayList;
import java.util.List;

public class PlayerListListener extends Fragment implements TeamChangeListener {

  private View rootView;
  private int teamId;
  private int nextRound;
  private int tradesMaxRound;
  private int tradesMaxGame;
  private UserTeamStats teamStats;
  private PublisherAdView adView;
  private ProgressBar progressBar;
  private FieldFragment fieldFragment;

  private boolean isGold;
  private boolean goldAtLaunch;

  /**
   * The bundle keys mix two prefixes, and onCreate must read back exactly these strings or the
   * fields stay at zero and false.
   */
  public static PlayerListListener newInstance(int teamId, int nextRound, int tradesMaxRound, int tradesMaxGame, boolean isGold) {
    PlayerListListener fragment = new PlayerListListener();
    Bundle args = new Bundle();
    args.putInt("PlayerListFragment.TEAM_ID", teamId);
    args.putInt("PlayerListFragment.NEXT_ROUND", nextRound);
    args.putInt("TeamPageFragment.TRADES_MAX_ROUND", tradesMaxRound);
    args.putInt("TeamPageFragment.TRADES_MAX_GAME", tradesMaxGame);
    args.putBoolean("TeamPageFragment.IS_GOLD", isGold);
    fragment.setArguments(args);
    return fragment;
  }

  public PlayerListListener() {

  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      teamId = getArguments().getInt("PlayerListFragment.TEAM_ID");
      nextRound = getArguments().getInt("PlayerListFragment.NEXT_ROUND");
      tradesMaxRound = getArguments().getInt("TeamPageFragment.TRADES_MAX_ROUND");
      tradesMaxGame = getArguments().getInt("TeamPageFragment.TRADES_MAX_GAME");
      isGold = getArguments().getBoolean("TeamPageFragment.IS_GOLD");
    }

    // Any child left in the container by a restored state is removed, so showCurrentFragment later
    // falls into its empty-container branch and shows the field.
    final Fragment curFragment = getChildFragmentManager().findFragmentById(R.id.field_fragment_container);
    if (curFragment != null) {
      getChildFragmentManager().beginTransaction()
          .remove(curFragment)
          .commit();
    }
    loadTeamStats();
    // The field fragment is built here but is only placed in the container once stats load or the
    // field tab is pressed.
    fieldFragment = FieldFragment.newInstance(teamId, nextRound, false);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_field_view, container, false);
    progressBar = (ProgressBar) rootView.findViewById(R.id.field_view_progress);
    // The spinner and a hidden trade bar stay until a stats response arrives. INVISIBLE keeps the
    // bar's space in the layout.
    progressBar.setVisibility(View.VISIBLE);
    rootView.findViewById(R.id.trade_bar).setVisibility(View.INVISIBLE);
    adView = (PublisherAdView) rootView.findViewById(R.id.ad_view);
    return rootView;
  }

  /**
   * Requires teamStats to be set, so it is only called from handleStats.
   */
  private void updateTradeBar() {
    rootView.findViewById(R.id.trade_bar).setVisibility(View.VISIBLE);

    // With tracking on, the bar shows the round's remaining trades as remaining/max and the game's
    // remaining trades. Otherwise those views are swapped for an unlimited label.
    if(BaseApp.isTrackingEnabled()) {
      ((TextView) rootView.findViewById(R.id.trade_bar_trades_rem))
          .setText((tradesMaxRound - teamStats.changes) + "/" + tradesMaxRound);

      ((CustomFontTextView) rootView.findViewById(R.id.trade_bar_remaining_trades))
          .setText(String.valueOf(tradesMaxGame - teamStats.totalChanges));
    } else {
      rootView.findViewById(R.id.trade_bar_trades_remaining).setVisibility(View.GONE);
      rootView.findViewById(R.id.trade_bar_remaining_trades_unlimited).setVisibility(View.VISIBLE);
    }

    ((CustomFontTextView) rootView.findViewById(R.id.trade_bar_remaining_salary))
        .setText(CoachUtils.formatMoney(teamStats.salaryCap));

    // A null or zero projection leaves whatever text the view already has.
    if(teamStats.projectedPoints != null && teamStats.projectedPoints != 0) {
      ((CustomFontTextView) rootView.findViewById(R.id.trade_bar_projection_round))
          .setText(String.valueOf(teamStats.projectedPoints));
    }

    final TextView desc = (TextView) rootView.findViewById(R.id.trade_bar_projection_round_description);
    // getString needs the fragment to be attached, so a detached fragment reuses the view's
    // current text. Any "X" in it is replaced by the next round number.
    String fullDescription = isAdded() ? getString(R.string.trade_bar_projection_description) : desc.getText().toString();
    desc.setText(fullDescription.replace("X", String.valueOf(nextRound)));
  }

  private void loadTeamStats() {
    VolleyResponseListener responseListener = new VolleyResponseListener() {
      @Override public void onResponse(Object response) {
        ArrayList<UserTeamStats> playerList = (ArrayList<UserTeamStats>) response;
        handleStats(playerList);
      }

      @Override public void onErrorResponse(VolleyError error) {
        Log.e("FieldViewFragment", "Error: " + VolleyErrorUtil.getResponseBody(error));
        // A failure is reported, then the current view is shown without stats.
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
          return;
        }
        Toast.makeText(activity, VolleyUtil.getErrorMessage(error), Toast.LENGTH_SHORT).show();
        showCurrentFragment();
        setupTabButtons();
      }

      public void handleStats(ArrayList<UserTeamStats> stats) {
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || stats.isEmpty()) {
          return;
        }
        // Only the first entry of the response is used. An empty list returns earlier without
        // touching the view.
        teamStats = stats.get(0);

        // The round's remaining trades can't exceed the game's remaining trades
        int remainingTrades = tradesMaxGame - teamStats.totalChanges;
        // Example: tradesMaxGame 30 and totalChanges 28 give remainingTrades 2. With
        // tradesMaxRound 3 and changes 0, the round would show 3, which exceeds 2, so changes
        // becomes 1 and the bar shows 2/3.
        if (remainingTrades < tradesMaxRound - teamStats.changes) {
          teamStats.changes = tradesMaxRound - remainingTrades;
        }
        // stats.get(0) is the same object as teamStats, so the shared transfer count uses the
        // clamped value, which is 2 in the example above.
        TeamSelection.setTransferCount(tradesMaxRound - stats.get(0).changes);
        updateTradeBar();
        showCurrentFragment();
        setupTabButtons();
        // The ad is loaded only after a successful stats load, never on the error path.
        loadAd(adView);
      }
    };

    UserTeamsService.getInstance(getContext()).getStats(teamId, nextRound, responseListener);
  }

  private void loadAd(PublisherAdView adView) {

    // The ad request is built by CoachUtils with the "adhesion" key and shown at the standard
    // banner size.
    PublisherAdRequest publisherAdRequest = CoachUtils.buildAdRequest(getContext(), "adhesion");
    adView.setAdSizes(AdSize.BANNER);
    adView.loadAd(publisherAdRequest);
  }

  /**
   * Runs after every stats response, so each reload reassigns the three click listeners.
   */
  private void setupTabButtons() {
    final TextView analyserButton = (TextView) rootView.findViewById(R.id.analyser_button);
    final TextView teamFieldButton = (TextView) rootView.findViewById(R.id.team_field_button);
    final TextAwesome filterButton = (TextAwesome) rootView.findViewById(R.id.filter_button);

    analyserButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {

        // Each press builds a new analyser instance, while the field tab reuses the stored
        // fieldFragment.
        final Fragment fragment = PlayerListFragment.newInstance(null, teamId, nextRound, false, false, false, false, "");
        getChildFragmentManager().beginTransaction().replace(R.id.field_fragment_container, fragment).commit();

        rootView.findViewById(R.id.analyser_button_button_background).setBackgroundResource(R.drawable.button_round_edge_right_grey);
        analyserButton.setTextColor(ContextCompat.getColor(getContext(), com.sylavel.api.article.R.color.white));

        rootView.findViewById(R.id.team_field_button_background).setBackgroundResource(R.drawable.button_round_edge_left_white);
        teamFieldButton.setTextColor(ContextCompat.getColor(getContext(), R.color.footer_buttons_dark_grey));

        adView.setVisibility(View.GONE);
        // The ad view is destroyed as well as hidden. The field tab makes it visible again and
        // loads a new ad.
        adView.destroy();
      }
    });

    teamFieldButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {

        getChildFragmentManager().beginTransaction().replace(R.id.field_fragment_container, fieldFragment).commit();

        rootView.findViewById(R.id.team_field_button_background).setBackgroundResource(R.drawable.button_round_edge_left_grey);
        teamFieldButton.setTextColor(ContextCompat.getColor(getContext(), com.sylavel.api.article.R.color.white));

        rootView.findViewById(R.id.analyser_button_button_background).setBackgroundResource(R.drawable.button_round_edge_right_white);
        analyserButton.setTextColor(ContextCompat.getColor(getContext(), R.color.footer_buttons_dark_grey));

        adView.setVisibility(View.VISIBLE);
        loadAd(adView);
      }
    });

    filterButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Records the projections preference before launch, so onActivityResult can tell whether
        // it was changed on the other screen.
        goldAtLaunch = AppPrefs.isProjectionsEnabled(getContext());
        Intent intent = new Intent(getContext(), FieldProjectionsActivity.class);
        intent.putExtra(FieldProjectionsActivity.EXTRA_HAS_GOLD_ACCESS, isGold);
        intent.putExtra("extra_key_user_team_id", teamId);
        // Request code 2 is the value onActivityResult checks for.
        startActivityForResult(intent, 2);
      }
    });

  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case 2:
        // RESULT_OK shows the spinner again and refetches stats, which ends in showCurrentFragment
        // rebuilding the current child.
        if (resultCode == Activity.RESULT_OK) {
          progressBar.setVisibility(View.VISIBLE);
          loadTeamStats();
        } else {
          // Any other result rebuilds the field only when the projections preference differs from
          // its value at launch, and only when the field is the visible child.
          if (AppPrefs.isProjectionsEnabled(getContext()) != goldAtLaunch) {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.field_fragment_container);

            if (fragment instanceof FieldFragment) {
              getChildFragmentManager().beginTransaction().replace(
                  R.id.field_fragment_container,
                  FieldFragment.newInstance(teamId, nextRound, false))
                  .commitAllowingStateLoss();
            }
          }
        }
        break;
      default:
        break;
    }
  }

  private void showField() {
    progressBar.setVisibility(View.GONE);
    // Stats responses can arrive after the host saved its state, so this uses
    // commitAllowingStateLoss rather than commit.
    getChildFragmentManager().beginTransaction().replace(R.id.field_fragment_container, fieldFragment).commitAllowingStateLoss();
  }

  private void showAnalyser() {
    progressBar.setVisibility(View.GONE);
    getChildFragmentManager()
        .beginTransaction()
        .replace(R.id.field_fragment_container, PlayerListFragment.newInstance(null, teamId, nextRound, false, false, false, false, ""))
        .commitAllowingStateLoss();
  }

  /**
   * The child showing before the reload decides which view comes back. An empty container gets the
   * field. A shown field is swapped for a fresh FieldFragment so it picks up new data. Any other
   * child type leaves the container and spinner unchanged.
   */
  private void showCurrentFragment() {
    Fragment curFragment = getChildFragmentManager().findFragmentById(R.id.field_fragment_container);
    if (curFragment == null) {
      showField();
    } else if (curFragment instanceof FieldFragment){
      fieldFragment = FieldFragment.newInstance(teamId, nextRound, false);
      showField();
    } else if (curFragment instanceof PlayerListFragment){
      showAnalyser();
    }
  }

  @Override public void onTeamChanged() {
    // A detached fragment ignores team changes. Otherwise the event is passed on only if the
    // visible child also listens for team changes.
    if(getContext() == null) {
      return;
    }

    Fragment curFragment = getChildFragmentManager().findFragmentById(R.id.field_fragment_container);
    if(curFragment != null && curFragment instanceof TeamChangeListener) {
      ((TeamChangeListener) curFragment).onTeamChanged();
    }
  }

  public void reloadStats() {
    loadTeamStats();
  }

  /**
   * Recomputes the next-round projection on the trade bar from a player list, only for gold users
   * on an attached, created view.
   */
  public void updateProjectedScore(List<UserTeamPlayer> players) {

    if (rootView == null || !isAdded() || players == null || players.size() == 0 || !isGold) {
      return;
    }
    int projectionScore = 0;
    for (UserTeamPlayer player : players) {
      // Players the check treats as inactive are skipped and add nothing to the total.
      if (!player.isInactive("afl".equals("nrl"))) {
        if (player.player.playerStats.get(0).projectedNextRoundScore == null) {
          // One active player without a projection abandons the whole update, leaving the previous
          // figure on screen.
          return;
        }
        // The captain's projection counts twice. Example: 50 and a captain with 60 give 50 + 120 =
        // 170.
        projectionScore += player.isCaptain() ? player.player.playerStats.get(0).projectedNextRoundScore * 2 : player.player.playerStats.get(0).projectedNextRoundScore;
      }
    }

    ((TextView) rootView.findViewById(R.id.trade_bar_projection_round)).setText(String.valueOf(projectionScore));
  }
}
