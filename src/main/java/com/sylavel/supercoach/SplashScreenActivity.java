/*
 * Acts as the launch gate. It waits until three flags are set, for the splash delay, the
 * remote-config check and the breach check, then sends the user to login or to the main screen.
 * Config results arrive through the ConfigFetchListener callbacks, which either open the config
 * gate or show an update dialog, and delayRunnable opens the timer gate. Each of these calls
 * proceedWhenReady, which returns early until all three flags are true. Once past the gate it
 * resets session state on a season change, then routes by token state. onCreate itself starts the
 * breach screen and finishes this activity straight away.
 */
package com.sylavel.supercoach;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.adobe.mobile.Config;
import com.android.volley.VolleyError;
import com.facebook.appevents.AppEventsLogger;
import com.sylavel.api.config.ConfigFetchListener;
import com.sylavel.api.supercoach.AuthenticationService;
import com.sylavel.api.supercoach.ServiceUtil;
import com.sylavel.api.supercoach.UserService;
import com.sylavel.api.supercoach.VolleyResponseListener;
import com.sylavel.api.supercoach.model.AccessToken;
import com.sylavel.api.supercoach.model.ErrorModel;
import com.sylavel.api.supercoach.model.ReauthenticationRequest;
import com.sylavel.api.supercoach.model.User;
import com.sylavel.api.volley.VolleyErrorUtil;
import com.sylavel.supercoach.app.BaseApp;
import com.sylavel.supercoach.config.RemoteConfig;
import com.sylavel.supercoach.config.UpdateInfo;
import com.sylavel.supercoach.playereditor.AppDialog;
import com.sylavel.supercoach.util.AppPrefs;
import com.sylavel.supercoach.util.CoachUtils;
import com.vapormedia.virtualsports.newsnrl.R;

public class SplashScreenActivity extends Activity implements ConfigFetchListener {

    /**
     * Gate flags read by proceedWhenReady. Each one is set by a separate callback, and routing
     * happens only after all of them are true.
     */
    private boolean breachChecked;
    private boolean splashDelayDone;
    private boolean configChecked;
    /**
     * Season id compared with the stored season in proceedWhenReady. While it is null the season
     * check is skipped and nothing stored is cleared.
     */
    private String pendingId;

    /**
     * Opens the timer gate and retries proceedWhenReady, which still returns unless the config and
     * breach flags are also set.
     */
    private Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            splashDelayDone = true;
            proceedWhenReady();
        }
    };

    /**
     * Dialog handler that ends the whole process through killApp rather than just finishing this
     * activity.
     */
    DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            killApp();
        }
    };

    /**
     * Casts the fetched object to RemoteConfig. Any other type throws ClassCastException here,
     * while null passes through and counts as no update needed.
     */
    @Override
    public void onConfigFetchSuccess(Object configObject) {
        RemoteConfig remoteConfig = (RemoteConfig) configObject;
        handleRemoteConfig(remoteConfig);
    }

    /**
     * Kills this process by pid. The System.exit call after it only runs if the process is still
     * alive after the kill request.
     */
    private void killApp() {
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
        System.exit(1);
    }

    /**
     * Starts the breach screen and finishes at once, so the gate logic is not reached from this
     * activity's own start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openBreachScreen();
    }

    /**
     * Resumes lifecycle tracking in both analytics SDKs, then checks connectivity once. When
     * offline it shows a non-cancelable dialog whose OK button finishes the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Config.collectLifecycleData(this);
        AppEventsLogger.activateApp(this);

        if (!CoachUtils.isNetworkConnected(getApplicationContext())) {
            AppDialog dialog = AppDialog.showNoNetwork(this);
            dialog.setOkClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            dialog.setCancelable(false);
        }
    }

    /**
     * Pairs with onResume and stops the tracking it started.
     */
    @Override
    public void onPause() {
        super.onPause();
        Config.pauseCollectingLifecycleData();

        AppEventsLogger.deactivateApp(this);
    }

    /**
     * Synchronized, so only one caller at a time runs the gate check and the routing below.
     */
    private synchronized void proceedWhenReady() {
        // A false flag means a later callback has to call this method again before anything
        // happens.
        if (!(splashDelayDone && configChecked && breachChecked))
            return;

        // With no network the method returns without routing anywhere.
        if (CoachUtils.isNetworkConnected(getApplicationContext())) {

            // A changed season invalidates the stored session: the new id is saved, token expiry
            // is cleared and the cached user is dropped, so loadUserThenOpenMain fetches the user
            // again.
            if (pendingId != null && AppPrefs.isSeasonChanged(getApplicationContext(), pendingId)) {
                AppPrefs.saveCurrentSeason(getApplicationContext(), pendingId);
                AppPrefs.clearTokenExpiry(getApplicationContext());
                BaseApp.clearCurrentUser();
            }

            // No token goes to login. A valid token is installed for service calls before the user
            // is loaded. Any other token is refreshed with the stored refresh token.
            if (!AppPrefs.hasAccessToken(getApplicationContext())) {
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                finish();
            } else if (AppPrefs.isTokenValid(getApplicationContext())) {
                ServiceUtil.setAccessToken(AppPrefs.getAccessToken(getApplicationContext()));
                loadUserThenOpenMain();
            } else {
                String refreshToken = AppPrefs.getRefreshToken(getApplicationContext());
                reauthenticate(refreshToken);
            }
        }
    }

    /**
     * Exchanges the refresh token for a new AccessToken. On success the token is saved and the
     * user is loaded; on failure handleAuthError decides between the login screen and an error
     * dialog.
     */
    private void reauthenticate(final String refreshToken) {
        ReauthenticationRequest request = new ReauthenticationRequest(refreshToken);
        VolleyResponseListener<AccessToken> listener = new VolleyResponseListener<AccessToken>() {
            @Override
            public void onResponse(AccessToken output) {
                onToken(output);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                handleAuthError(error);
            }

            public void onToken(AccessToken output) {
                saveTokenAndProceed(output);
            }
        };
        AuthenticationService.getInstance(getApplicationContext()).reauthenticate(listener, request);
    }

    /**
     * Persists the new session before loading the user, so the stored token is current when the
     * main screen opens.
     */
    private void saveTokenAndProceed(AccessToken accessToken) {
        AppPrefs.saveSession(getApplicationContext(), accessToken);
        loadUserThenOpenMain();
    }

    /**
     * A 400 or 401 status means the refresh was rejected, so the session is cleared and login is
     * shown. Any other status, or a body that cannot be parsed, shows an error dialog whose OK
     * button finishes the activity. For example, 401 leads to login and 500 leads to the dialog.
     */
    private void handleAuthError(VolleyError error) {
        ErrorModel errorModel = VolleyErrorUtil.getResponseBody(error, ErrorModel.class);
        if (errorModel == null || (errorModel.statusCode != 400 && errorModel.statusCode != 401)) {
            AppDialog dialog = AppDialog.showErrorModel(this, errorModel);
            dialog.setOkClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        } else {
            AppPrefs.clearSession(getApplicationContext());
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            finish();
        }
    }

    /**
     * Copies the launch intent's action onto the MainActivity intent, then finishes so that back
     * does not return to the splash screen.
     */
    private void openMainActivity() {
        Intent launch = new Intent(getApplicationContext(), MainActivity.class);
        launch.setAction(getIntent().getAction());
        startActivity(launch);
        finish();
    }

    private void openBreachScreen() {
        Intent launch = new Intent(getApplicationContext(), BreachScreenActivity.class);
        startActivity(launch);
        finish();
    }

    /**
     * Compares against 53. A null config, or a version_code of 53 or less, opens the config gate.
     * For example, version_code 54 makes isBelowVersion(53) true, so the update dialog is shown
     * and the gate stays closed.
     */
    public void handleRemoteConfig(RemoteConfig remoteConfig) {
        if (remoteConfig == null || !remoteConfig.isBelowVersion(53)) {
            configChecked = true;
            proceedWhenReady();
        } else {
            showUpdateDialog(remoteConfig.newsSdk.update);
        }
    }

    @Override
    public void onConfigFetchError(Exception e) {
        configChecked = true;
        proceedWhenReady();
    }

    /**
     * The Update button opens the store page for this package and finishes. A forced update has no
     * cancel button, and cancelling finishes the activity. An optional update lets Cancel, or
     * dismissing the dialog, open the config gate and continue.
     */
    private void showUpdateDialog(UpdateInfo update) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(update.title);
        builder.setMessage(update.description);
        builder.setPositiveButton(R.string.dialog_button_update, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                startActivity(i);
                finish();
            }
        });
        if (update.forceUpdate) {
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
        } else {
            builder.setNegativeButton(R.string.dialog_button_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    configChecked = true;
                    proceedWhenReady();
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    configChecked = true;
                    proceedWhenReady();
                }
            });
        }
        AlertDialog alertDialog = builder.create();
        // Touches outside the dialog are ignored, so only the buttons or back can close it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Reuses the cached user when there is one. Otherwise it fetches the user, caches it through
     * BaseApp.setCurrentUser and opens main. A failed fetch still opens main, just without a
     * cached user.
     */
    private void loadUserThenOpenMain() {
        User user = BaseApp.getCurrentUser();
        if (user != null) {
            openMainActivity();
        } else {
            UserService.getInstance(getApplicationContext()).getMyUserInfo(new VolleyResponseListener<User>() {
                @Override
                public void onResponse(User output) {
                    onUser(output);
                }

                public void onUser(final User user) {
                    BaseApp.setCurrentUser(user);
                    openMainActivity();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    openMainActivity();
                }
            });
        }
    }
}
