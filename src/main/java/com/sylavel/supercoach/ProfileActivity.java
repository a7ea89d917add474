/*
 * Shows one player's profile screen, with a header and two tabs (profile and stats) that swap
 * fragments in one container. The player comes from the launching intent, and the header is filled
 * once the activity is created. Player stats, the team's fixture and branding settings are fetched
 * through service singletons. Results are stored in fields and pushed to whichever shown fragment
 * implements StatsListener or FixtureListener. Fixture and settings replies may arrive in either
 * order; whichever comes second sets the fixture's odds link.
 */
package com.sylavel.supercoach;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.adobe.mobile.Config;
import com.android.volley.VolleyError;
import com.facebook.appevents.AppEventsLogger;
import com.sylavel.analytics.AnalyticsTracker;
import com.sylavel.api.supercoach.FixtureService;
import com.sylavel.api.supercoach.PlayerService;
import com.sylavel.api.supercoach.SettingsService;
import com.sylavel.api.supercoach.VolleyResponseListener;
import com.sylavel.api.supercoach.model.Fixture;
import com.sylavel.api.supercoach.model.FixtureRequest;
import com.sylavel.api.supercoach.model.Player;
import com.sylavel.api.supercoach.model.PlayerPosition;
import com.sylavel.api.supercoach.model.PlayerStats;
import com.sylavel.api.supercoach.model.Settings;
import com.sylavel.api.supercoach.model.SettingsBranding;
import com.sylavel.supercoach.app.BaseApp;
import com.sylavel.supercoach.fragment.PositionUtil;
import com.sylavel.supercoach.fragment.ProfileFragment;
import com.sylavel.supercoach.fragment.StatsFragment;
import com.sylavel.supercoach.playereditor.AppDialog;
import com.sylavel.supercoach.util.CoachUtils;
import com.sylavel.supercoach.util.events.AnalyticsEvent;
import com.sylavel.supercoach.view.TextAwesome;
import com.vapormedia.virtualsports.newsnrl.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the close button and both tab buttons, so one onClick handles all
 * three.
 */
public class ProfileActivity extends TrackedActivity implements View.OnClickListener {

  /**
   * Implemented by a shown fragment that wants stats once the asynchronous request finishes; the
   * activity keeps only one such listener at a time.
   */
  public static interface StatsListener {
    public void onStatsLoaded(List<PlayerStats> playerStats);
  }

  /**
   * Implemented by a shown fragment that wants the player's fixture once it is found in the
   * fixtures reply.
   */
  public static interface FixtureListener {
    public void onFixtureLoaded(Fixture fixture);
  }

  /* Class variables */
  private int currentTab = -1;
  /**
   * Required: onCreate finishes the activity when it is missing, and every later method reads it
   * without a null check.
   */
  private Player player;
  /**
   * Holds only entries with non-zero points; stays null until the first stats reply, and is handed
   * to each newly built fragment.
   */
  private List<PlayerStats> playerStats;
  private Fixture fixture;
  private Settings settings;

  /**
   * Set while a stats request is in flight so that fast tab switches do not start duplicate
   * requests; cleared on both success and error.
   */
  private boolean statsLoading;
  private ProfileActivity.StatsListener statsListener;
  private ProfileActivity.FixtureListener fixtureListener;

  /**
   * Read only when a StatsFragment is built, so a new value applies the next time the stats tab is
   * opened.
   */
  private int statsFilter;
  /**
   * Built once with the player's formatted name and sent with both tab analytics events.
   */
  private Map<String, Object> analyticsParams;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    overridePendingTransition(R.anim.slide_in_bottom, R.anim.fragment_transition_delay);

    setContentView(R.layout.activity_profile);

    // The player arrives as a Serializable extra; without that key, player stays null and the
    // screen closes at once.
    Bundle bundle = getIntent().getExtras();
    if (bundle != null && bundle.containsKey("extra_key_user_team_players")) {
      player = (Player) bundle.getSerializable("extra_key_user_team_players");
    }

    if (player == null) {
      finish();
      return;
    }

    analyticsParams = new HashMap<>();
    analyticsParams.put(AnalyticsEvent.PLAYER_NAME_KEY.toString(), player.getFormattedName());
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);

    // The header must be bound before the first tab is shown. currentTab starts at -1 so that this
    // first showProfileTab call passes its tab check.
    bindPlayerHeader();
    showProfileTab();
    bindClickListeners();

    if (BaseApp.isFeatureEnabled()) {
      loadSettings();
      loadFixture();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Lifecycle collection and app activation are started here and stopped in onPause, so the two
    // calls stay paired.
    Config.collectLifecycleData(this);
    AppEventsLogger.activateApp(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    Config.pauseCollectingLifecycleData();
    AppEventsLogger.deactivateApp(this);

  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Called after super so that it sets the exit animation, the reverse of the slide-in used in
    // onCreate.
    overridePendingTransition(0, R.anim.slide_out_bottom);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.buttonProfile:
        showProfileTab();
        break;
      case R.id.buttonStats:
        showStatsTab();
        break;
      case R.id.buttonClose:
        // Close goes through onBackPressed so it gets the same slide-out animation as the hardware
        // back button.
        onBackPressed();
        break;
    }
  }

  public void setStatsFilter(int statsFilter) {
    this.statsFilter = statsFilter;
  }

  private void loadPlayerStats() {
    // Drops a call that overlaps a pending request; the earlier reply still reaches the listener
    // that is current when it arrives.
    if (statsLoading) {
      return;
    }

    statsLoading = true;
    PlayerService.getInstance(getApplicationContext()).getPlayerStats(player.id, new VolleyResponseListener() {
      @Override
      public void onResponse(Object response) {
        onStatsResponse((ArrayList<PlayerStats>) response);
      }

      public void onStatsResponse(ArrayList<PlayerStats> response) {
        // filter out player stats with zero points
        playerStats = new ArrayList<>();
        for (PlayerStats stat : response) {
          if (stat.points != 0) {
            playerStats.add(stat);
          }
        }

        // Only the fragment shown when the reply lands is told. A fragment without StatsListener
        // has nulled this field, so the stats are kept only in playerStats.
        if (statsListener != null) {
          statsListener.onStatsLoaded(playerStats);
        }
        statsLoading = false;
      }

      @Override
      public void onErrorResponse(VolleyError error) {
        AppDialog.showVolleyError(ProfileActivity.this, error);
        statsLoading = false;
      }
    });
  }

  private void bindClickListeners() {
    findViewById(R.id.buttonClose).setOnClickListener(this);
    findViewById(R.id.buttonProfile).setOnClickListener(this);
    findViewById(R.id.buttonStats).setOnClickListener(this);
  }

  private void bindPlayerHeader() {
    ImageView imageViewTeamFlag = (ImageView) findViewById(R.id.imageViewTeamColor);
    PositionUtil.setTeamFlag(getApplicationContext(), imageViewTeamFlag, player.teamId);

    // Joins positions with ", " and trims the final separator. For example, HOK and FRF give "HOK,
    // FRF | ". An empty positions list leaves the length under 3, so the result is just " | ".
    String strPositions = "";
    if (player.positions != null) {
      for (PlayerPosition position : player.positions) {
        strPositions += position.position + ", ";
      }
      if (strPositions.length() > 2) {
        strPositions = strPositions.substring(0, strPositions.length() - 2);
      }
      strPositions += " | ";
    }

    DecimalFormat df = new DecimalFormat("###,###,###");
    // Uses the first entry of the player's own stats list, which must hold at least one entry. The
    // pattern groups thousands with no decimals, so 512300 becomes "$512,300".
    String strPrice = "$" + df.format((float) player.playerStats.get(0).price);

    TextView textViewName = (TextView) findViewById(R.id.textViewName);
    TextView textViewPositions = (TextView) findViewById(R.id.textViewPosition);
    TextView textViewTeam = (TextView) findViewById(R.id.textViewTeam);
    TextAwesome textViewIcon = (TextAwesome) findViewById(R.id.textViewRecomm);

    textViewName.setText(player.firstName + " " + player.lastName);
    textViewPositions.setText(strPositions + strPrice);
    textViewTeam.setText(player.team.name);

    CoachUtils.setRecommendationIcons(textViewIcon, player.playerStats.get(0), " | ");
  }

  private void showProfileTab() {
    // Re-clicking the active tab does nothing, so the fragment is not rebuilt and the analytics
    // event is not resent.
    if (currentTab != 0) {
      // The fragment gets the current stats and fixture, either of which may still be null; later
      // values reach it through the listener fields.
      if (showFragment(ProfileFragment.newInstance(player, playerStats, fixture))) {
        currentTab = 0;

        AnalyticsTracker.getInstance().trackArticleAction(
            getApplicationContext(),
            getString(R.string.analytics_brand),
            getString(R.string.analytics_site),
            AnalyticsEvent.RETRIEVED_PROFILE_FOR_PLAYER.toString(),
            null, null, analyticsParams
        );
      }
      updateTabButtons();
    }
  }

  private void showStatsTab() {
    if (currentTab != 1) {
      // statsFilter is fixed into the fragment here; changing it later has no effect until the
      // stats tab is built again.
      if (showFragment(StatsFragment.newInstance(playerStats, statsFilter))) {
        currentTab = 1;

        AnalyticsTracker.getInstance().trackArticleAction(
            getApplicationContext(),
            getString(R.string.analytics_brand),
            getString(R.string.analytics_site),
            AnalyticsEvent.RETRIEVED_STATS_FOR_PLAYER.toString(),
            null, null, analyticsParams
        );
      }
      updateTabButtons();
    }
  }

  /**
   * Shows the provided fragment in the main fragment container.
   * This method will check the type of the provided fragment and set the
   * correct listener handling accordingly.
   *
   * @param fragment
   */
  private boolean showFragment(Fragment fragment) {
    // Each tab switch retries the stats request while none have arrived, or when the filtered list
    // came back empty.
    if (playerStats == null || playerStats.size() == 0) {
      loadPlayerStats();
    }
    if (fragment != null) {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.replace(R.id.layoutMainContainer, fragment);
      transaction.commit();

      // Listeners are reassigned on every swap, so a replaced fragment stops receiving stats and
      // fixture updates.
      if (fragment instanceof ProfileActivity.StatsListener) {
        statsListener = (ProfileActivity.StatsListener) fragment;
      } else {
        statsListener = null;
      }

      if (fragment instanceof ProfileActivity.FixtureListener) {
        fixtureListener = (ProfileActivity.FixtureListener) fragment;
      } else {
        fixtureListener = null;
      }
      return true;
    }
    return false;
  }

  private void updateTabButtons() {
    TextView leftTabButton = (TextView) findViewById(R.id.buttonProfile);
    TextView rightTabButton = (TextView) findViewById(R.id.buttonStats);

    // Any value other than 0, including the initial -1, is styled as the stats tab being active.
    if (currentTab == 0) {
      // left tab
      leftTabButton.setBackgroundResource(R.drawable.button_round_edge_left_grey);
      leftTabButton.setTextColor(ContextCompat.getColor(this, com.sylavel.api.article.R.color.white));

      rightTabButton.setBackgroundResource(R.drawable.button_round_edge_right_white);
      rightTabButton.setTextColor(ContextCompat.getColor(this, R.color.footer_buttons_dark_grey));
    } else {
      // right tab
      leftTabButton.setBackgroundResource(R.drawable.button_round_edge_left_white);
      leftTabButton.setTextColor(ContextCompat.getColor(this, R.color.footer_buttons_dark_grey));

      rightTabButton.setBackgroundResource(R.drawable.button_round_edge_right_grey);
      rightTabButton.setTextColor(ContextCompat.getColor(this, com.sylavel.api.article.R.color.white));
    }
  }

  private void loadFixture() {
    // Fetches fixtures at most once per activity; errors are ignored, so the fixture then stays
    // null and listeners are never called.
    if (fixture == null) {
      FixtureRequest request = new FixtureRequest();
      request.setRound(BaseApp.getRetryCount());
      FixtureService.getInstance(getApplicationContext()).getFixtures(new VolleyResponseListener() {
        @Override
        public void onResponse(Object response) {
          onFixturesResponse((List<Fixture>) response);
        }

        public void onFixturesResponse(List<Fixture> response) {
          for (Fixture currentFixture : response) {
            // Takes the first fixture in which the player's team is either side and stops the
            // search there.
            if (currentFixture.teamOne.id == player.teamId || currentFixture.teamTwo.id == player.teamId) {
              fixture = currentFixture;
              // The link is null if settings have not arrived yet; loadSettings fills it in when
              // they do.
              fixture.oddsLink = getOddsLink();

              if (fixtureListener != null) {
                fixtureListener.onFixtureLoaded(fixture);
              }

              break;
            }
          }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }
      }, request);
    }
  }

  private void loadSettings() {
    if (settings == null) {
      SettingsService.getInstance(getApplicationContext()).getSettings(new VolleyResponseListener() {

        @Override
        public void onResponse(Object response) {
          onSettingsResponse((Settings) response);
        }

        public void onSettingsResponse(Settings response) {
          settings = response;

          // Covers settings arriving after the fixture, so the link is set whichever reply lands
          // second.
          if (fixture != null) {
            fixture.oddsLink = getOddsLink();
          }
        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }
      }, false);
    }
  }

  /**
   * Returns null when settings are absent or have no "fixture" branding entry.
   */
  private String getOddsLink() {

    if(this.settings != null) {
      SettingsBranding fixtureBranding = settings.content.appAssets.getBrandingAssets("fixture");
      if (fixtureBranding != null) {
        return fixtureBranding.oddsLink;
      }
    }
    return null;
  }
}
