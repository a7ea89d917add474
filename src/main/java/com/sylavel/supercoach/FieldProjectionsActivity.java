/*
 * Runs a settings screen that slides up from the bottom with three controls: a projections switch,
 * a button that clears picked state, and, in test builds, a button that reverses changes. The
 * switch value is stored in AppPrefs, and turning it on requires the gold flag passed in the
 * launching intent. The clear and reverse actions send async requests through UserTeamsService for
 * the user team id from the intent. On a non-null response, the returned players replace the
 * shared TeamSelection team and the activity sets RESULT_OK so the caller can refresh; the screen
 * then closes. Enter and exit animations are paired in onCreate and onBackPressed.
 */
package com.sylavel.supercoach;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.adobe.mobile.Config;
import com.android.volley.VolleyError;
import com.facebook.appevents.AppEventsLogger;
import com.sylavel.analytics.AnalyticsTracker;
import com.sylavel.api.supercoach.UserTeamsService;
import com.sylavel.api.supercoach.VolleyResponseListener;
import com.sylavel.api.supercoach.model.UserTeamPlayer;
import com.sylavel.api.supercoach.model.UserTeamsPlayersPostRequest;
import com.sylavel.supercoach.app.BaseApp;
import com.sylavel.supercoach.playereditor.AppDialog;
import com.sylavel.supercoach.util.AppPrefs;
import com.sylavel.supercoach.util.TeamSelection;
import com.sylavel.supercoach.util.events.AnalyticsEvent;
import com.vapormedia.virtualsports.newsnrl.R;

import java.util.ArrayList;
import java.util.List;

public class FieldProjectionsActivity extends TrackedActivity {
    /**
     * Callers set this extra to true to allow turning projections on; if it is missing, it
     * defaults to false and every attempt to enable shows the upsell screen.
     */
    public static final String EXTRA_HAS_GOLD_ACCESS = "extra_key_has_gold_access";
    private boolean hasGoldAccess = false;
    /**
     * Read from "extra_key_user_team_id" with a default of 0; a value of 0 hides the reverse
     * button but is still sent as is by clearPickedState.
     */
    private int userTeamId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slides this screen in from the bottom; onBackPressed plays the matching slide_out_bottom
        // on exit.
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.fragment_transition_delay);
        setContentView(R.layout.activity_field_projections);

        hasGoldAccess = getIntent().getBooleanExtra(EXTRA_HAS_GOLD_ACCESS, false);
        userTeamId = getIntent().getIntExtra("extra_key_user_team_id", 0);

        RelativeLayout closeRow = (RelativeLayout) findViewById(R.id.projections_close_button);
        closeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        final Switch projectionSwitch = (Switch) findViewById(R.id.projections_switch);
        // The starting state comes only from the stored preference, not from hasGoldAccess.
        projectionSwitch.setChecked(AppPrefs.isProjectionsEnabled(getApplicationContext()));

        updateSwitchTint(projectionSwitch.getThumbDrawable(), projectionSwitch.isChecked());
        // The track keeps one fixed colour; only the thumb colour follows the checked state,
        // through updateSwitchTint.
        projectionSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(FieldProjectionsActivity.this, R.color.drawer_unselected), PorterDuff.Mode.SRC_IN);
        projectionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Example without gold: the user turns the switch on, so the upsell activity
                // starts and setChecked(false) runs this listener again with false, which stores
                // false and tints the thumb. The outer call then finishes at the tint line.
                if (isChecked) {
                    if (!hasGoldAccess) {
                        //User is not a gold member, display message about upgrading to gold
                        startActivity(new Intent(getApplicationContext(), GoldMemberAccessRequiredActivity.class));
                        projectionSwitch.setChecked(false);
                    } else {
                        AppPrefs.setProjectionsEnabled(getApplicationContext(), isChecked);
                    }
                } else {
                    AppPrefs.setProjectionsEnabled(getApplicationContext(), isChecked);
                }
                // Reads the switch's current state rather than isChecked, so after a forced reset
                // the thumb shows off.
                updateSwitchTint(projectionSwitch.getThumbDrawable(), projectionSwitch.isChecked());
            }
        });
        setupReverseButton();
        findViewById(R.id.clear_picked_state_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearPickedState();
            }
        });
    }

    private void updateSwitchTint(Drawable thumbDrawable, boolean isChecked) {
        // The accent colour means enabled and the error colour means disabled; SRC_IN replaces the
        // thumb's own colours with the tint.
        int colorId = isChecked ? R.color.colorAccent : R.color.dialog_bg_error;
        thumbDrawable.setColorFilter(ContextCompat.getColor(FieldProjectionsActivity.this, colorId), PorterDuff.Mode.SRC_IN);
    }

    private void clearPickedState() {
        // Sends the whole current shared selection, built with toTeamRequests(true); the server's
        // reply becomes the new team.
        UserTeamsPlayersPostRequest updateRequest = new UserTeamsPlayersPostRequest(TeamSelection.getInstance().toTeamRequests(true));
        VolleyResponseListener<List<UserTeamPlayer>> volleyResponseListener = new VolleyResponseListener<List<UserTeamPlayer>>() {
            @Override
            public void onResponse(List<UserTeamPlayer> userTeamPlayers) {
                handleResponse(userTeamPlayers);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure an error dialog is shown and the screen stays open, with no result
                // set.
                AppDialog.showVolleyError(FieldProjectionsActivity.this, error);
            }

            private void handleResponse(List<UserTeamPlayer> userTeamPlayers) {
                // A null response changes nothing and sets no result, but the screen still closes
                // below.
                if (userTeamPlayers != null) {
                    TeamSelection.getInstance();
                    // Assumes the service hands back an ArrayList; the team size passed in comes
                    // from the total_players_in_a_team integer resource.
                    TeamSelection.setTeam((ArrayList<UserTeamPlayer>) userTeamPlayers, getApplicationContext().getResources().getInteger(R.integer.total_players_in_a_team));
                    // RESULT_OK tells the launching activity that the team was replaced, and the
                    // analytics event is logged only in this success case.
                    setResult(RESULT_OK);
                    AnalyticsTracker.getInstance().trackArticleAction(getApplicationContext(), getString(R.string.analytics_brand), getString(R.string.analytics_site), AnalyticsEvent.PLAYER_CLEAR_EMERGENCY.toString(), null, null, null);
                }
                onBackPressed();
            }
        };
        // The call is asynchronous; the listener above runs when the response arrives, possibly
        // after the user has left this screen.
        UserTeamsService.getInstance(FieldProjectionsActivity.this).updatePlayers(userTeamId, updateRequest, volleyResponseListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lifecycle collection and app activation are started here and stopped in onPause, so the
        // two methods must stay paired.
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
        // An enter animation of 0 leaves the screen underneath unanimated, while this one slides
        // down.
        overridePendingTransition(0, R.anim.slide_out_bottom);
    }

    private void setupReverseButton() {
        boolean isTest = BaseApp.isTestBuild();
        // Shown only in test builds for a real team id (greater than 0); otherwise the row keeps
        // its visibility from the layout and has no click handler.
        if (isTest && userTeamId > 0) {
            findViewById(R.id.projections_reverse_changes).setVisibility(View.VISIBLE);
            findViewById(R.id.projections_reverse_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showReverseConfirmDialog();
                }
            });
        }
    }

    private void showReverseConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_title_app_name);
        builder.setMessage(R.string.dialog_msg_reverse_changes);
        builder.setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The loading dialog is shown before the request and dismissed in both the success
                // and error callbacks.
                final AppDialog loadingDialog = AppDialog.showLoading(FieldProjectionsActivity.this, R.string.dialog_title_app_name, R.string.dialog_msg_wait);
                UserTeamsService.getInstance(getApplicationContext()).revertPlayers(userTeamId,
                        new VolleyResponseListener<List<UserTeamPlayer>>() {
                            @Override
                            public void onResponse(List<UserTeamPlayer> response) {
                                handleResponse(response);
                            }

                            private void handleResponse(List<UserTeamPlayer> response) {
                                if (response != null) {
                                    TeamSelection.getInstance();
                                    TeamSelection.setTeam((ArrayList<UserTeamPlayer>) response, getApplicationContext().getResources().getInteger(R.integer.total_players_in_a_team));

                                    setResult(RESULT_OK);
                                    AnalyticsTracker.getInstance().trackArticleAction(getApplicationContext(), getString(R.string.analytics_brand), getString(R.string.analytics_site), AnalyticsEvent.CHANGES_FOR_A_USER_TEAM_REVERTED.toString(), null, null, null);
                                }
                                // Dismissed before closing so the dialog is not left attached to a
                                // finishing activity.
                                loadingDialog.dismiss();
                                onBackPressed();
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                loadingDialog.dismiss();
                                AppDialog.showVolleyError(FieldProjectionsActivity.this, error);
                            }
                        });
            }
        });
        // A null listener means Cancel only dismisses the dialog, and nothing is reverted.
        builder.setNegativeButton(R.string.dialog_button_cancel, null);
        builder.show();
    }
}
