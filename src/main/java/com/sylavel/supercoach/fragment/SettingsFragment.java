/*
 * Shows a settings menu whose rows open the account page, a web-view settings page, the legend and
 * the onboarding help, trigger a data refresh, and log the user out. The refresh row hands a
 * listener to the hosting MainActivity and stays disabled until that listener's onReload runs.
 * Logout clears the local session and Facebook login at once, then, when the server call returns
 * either way, resets the team selection and swaps to the login screen. The installed version name
 * is written into the menu when it can be read.
 */
package com.sylavel.supercoach.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.facebook.login.LoginManager;
import com.sylavel.analytics.AnalyticsTracker;
import com.sylavel.api.supercoach.AuthenticationService;
import com.sylavel.api.supercoach.VolleyResponseListener;
import com.sylavel.supercoach.LegendActivity;
import com.sylavel.supercoach.LoginActivity;
import com.sylavel.supercoach.MainActivity;
import com.sylavel.supercoach.OnboardingActivity;
import com.sylavel.supercoach.app.BaseApp;
import com.sylavel.supercoach.util.AppPrefs;
import com.sylavel.supercoach.util.TeamSelection;
import com.sylavel.supercoach.util.events.AnalyticsEvent;
import com.vapormedia.virtualsports.newsnrl.R;

public class SettingsFragment extends Fragment {

  /**
   * getInstance hands out this one shared fragment, created on first use and kept for the life of
   * the process.
   */
  private static SettingsFragment instance;

  public interface SettingsFragmentListener {
    void onReload();
  }

  private View accountView;
  private View settingsView;
  private View refreshView;
  private View helpView;
  private View logoutView;
  private View legendView;

  /**
   * Called back by MainActivity once a reload finishes. It re-enables the refresh row and confirms
   * with a toast. refreshView is null-checked because the view may have been destroyed by then.
   * The app context is used so the toast works even when the fragment is detached.
   */
  private SettingsFragmentListener reloadListener = new SettingsFragmentListener() {
    @Override public void onReload() {
      if (refreshView != null) refreshView.setClickable(true);
      Toast.makeText(BaseApp.getAppContext(), BaseApp.getAppContext().getString(R.string.msg_reload), Toast.LENGTH_SHORT).show();
    }
  };

  public static SettingsFragment getInstance() {
    if (instance == null) instance = new SettingsFragment();
    return instance;
  }

  public SettingsFragment() {}

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceStats) {

    View view = inflater.inflate(R.layout.fragment_settings, container, false);
    accountView = view.findViewById(R.id.my_account);
    settingsView = view.findViewById(R.id.supercoach_settings);
    refreshView = view.findViewById(R.id.data_refresh);
    helpView = view.findViewById(R.id.app_help);
    logoutView = view.findViewById(R.id.my_logout);
    legendView = view.findViewById(R.id.legend);
    return view;
  }

  @Override public void onViewCreated(final View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    accountView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_account)));
        startActivity(intent);
      }
    });

    settingsView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        AnalyticsTracker.getInstance()
            .trackArticleAction(getContext(), getString(R.string.analytics_brand),
                getString(R.string.analytics_site), AnalyticsEvent.RETRIEVED_SETTINGS.toString(), null, null,
                null);
        // The settings page replaces the activity's main container with a WebViewFragment on a
        // fixed address, in the fragment's own manager.
        getFragmentManager()
            .beginTransaction()
            .replace(R.id.fragment_container,
                WebViewFragment.newInstance("http://fantasy.example/my_account"))
            .commit();
      }
    });

    refreshView.setOnClickListener(new View.OnClickListener() {
      // The cast requires the host to be MainActivity. The row is made unclickable so repeated
      // taps don't register the reload again before onReload restores it.
      @Override public void onClick(View view) {
        ((MainActivity) getActivity()).setTeamLoadListener(reloadListener);
        refreshView.setClickable(false);
      }
    });

    legendView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent(getContext(), LegendActivity.class);
        startActivity(intent);
      }
    });

    helpView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent helpIntent = new Intent(getContext(), OnboardingActivity.class);
        // The extra tells the onboarding screen it was opened from settings.
        helpIntent.putExtra("extra_key_launch_from_settings", true);
        startActivity(helpIntent);
      }
    });

    logoutView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        AnalyticsTracker.getInstance()
            .trackArticleAction(getContext(), getString(R.string.analytics_brand),
                getString(R.string.analytics_site), AnalyticsEvent.USER_LOGGED_OUT.toString(), null, null, null);
        VolleyResponseListener listener = new VolleyResponseListener() {
          // An error and a success are handled identically: the user is logged out locally
          // whatever the server answers.
          @Override public void onErrorResponse(VolleyError error) {
            Toast.makeText(BaseApp.getAppContext(), getString(R.string.msg_logout), Toast.LENGTH_SHORT).show();
            final Activity activity = getActivity();
            Intent intent = new Intent(BaseApp.getAppContext(), LoginActivity.class);
            startActivity(intent);
            TeamSelection.clearTeam();
            // The stored team is cleared and then set to none with id -1 before the hosting
            // activity is closed.
            TeamSelection.setTeam(null, -1);
            activity.finish();
          }

          @Override public void onResponse(Object response) {
            Toast.makeText(BaseApp.getAppContext(), getString(R.string.msg_logout), Toast.LENGTH_SHORT).show();
            final Activity activity = getActivity();
            Intent intent = new Intent(BaseApp.getAppContext(), LoginActivity.class);
            startActivity(intent);
            TeamSelection.clearTeam();
            TeamSelection.setTeam(null, -1);
            activity.finish();
          }
        };

        AuthenticationService.getInstance(BaseApp.getAppContext()).logout(listener);
        // The session and Facebook login are cleared right after the request is sent, without
        // waiting for the server's answer.
        AppPrefs.clearSession(BaseApp.getAppContext());
        LoginManager.getInstance().logOut();
      }
    });

    // Any failure reading the package version is only logged, and the version row then keeps its
    // layout text.
    try {
      PackageInfo pInfo = getActivity().getPackageManager()
          .getPackageInfo(getActivity().getPackageName(), 0);
      TextView version = (TextView) view.findViewById(R.id.version_code);
      if (version != null) {
        version.setText(getString(R.string.settings_version_name, pInfo.versionName));
      }
    } catch (Exception e) {
      Log.e("SuperCoachDebug", "setupVersionName: " + e);
    }
  }

  /**
   * The view references are dropped so the shared instance doesn't hold views after they are
   * destroyed.
   */
  @Override public void onDestroyView() {
    super.onDestroyView();
    accountView = null;
    settingsView = null;
    refreshView = null;
    helpView = null;
    logoutView = null;
    legendView = null;
  }

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override public void onDetach() {
    super.onDetach();
  }
}
