/*
 * Shows a title-less modal for one team player and turns its button taps into team edits. A static
 * show method builds the dialog in starter or bench mode. onCreate then fills the header and
 * either lays out the edit buttons (starter) or opens the substitute list at once (bench). Each
 * action handler passes the caller's listener to a UserTeamsService call, logs an analytics event
 * for some actions, and dismisses the dialog. Substitute rows come from PlayerSubstituteAdapter,
 * whose sub buttons call back into onClick with the chosen player's id in the view tag.
 */
package com.sylavel.supercoach.playereditor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavel.api.supercoach.UserTeamsService;
import com.sylavel.api.supercoach.VolleyResponseListener;
import com.sylavel.api.supercoach.model.UserTeamPlayer;
import com.sylavel.api.supercoach.model.UserTeamsSubstituteRequest;
import com.sylavel.analytics.AnalyticsTracker;
import com.sylavel.supercoach.MainActivity;
import com.sylavel.supercoach.ProfileActivity;
import com.sylavel.supercoach.app.BaseApp;
import com.sylavel.supercoach.util.TeamSelection;
import com.sylavel.supercoach.util.PositionBuckets;
import com.sylavel.supercoach.util.events.AnalyticsEvent;
import com.sylavel.supercoach.fragment.PositionUtil;
import com.sylavel.supercoach.view.LinearLayoutManager;
import com.vapormedia.virtualsports.newsnrl.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerEditorDialog extends Dialog implements View.OnClickListener {

    /**
     * Mode values set by the show methods. onCreate only compares mode with MODE_BENCH, so any
     * other value behaves as starter.
     */
    public static final int MODE_BENCH = 1;
    public static final int MODE_STARTER = 0;

    /**
     * Callback handed to every UserTeamsService call this dialog makes. The dialog itself never
     * reads the response.
     */
    private VolleyResponseListener listener;
    /**
     * Candidates for the substitute list. When null or empty, toggleSubstituteList shows the
     * no-substitute message instead.
     */
    private List<UserTeamPlayer> substitutes;
    private UserTeamPlayer teamPlayer;
    /**
     * The constructor casts its context to MainActivity, so the dialog must be built from a
     * MainActivity or construction throws ClassCastException.
     */
    private MainActivity activity;
    private int mode;

    /**
     * Holds the player's formatted name for the captain, vice-captain and emergency events. It
     * stays null when the player record is missing.
     */
    private Map<String, Object> analyticsData = null;
    /**
     * Passed unchanged to showPlayerDetail when trading.
     */
    private final String source;

    public PlayerEditorDialog(Context context,
                              int mode,
                              UserTeamPlayer teamPlayer,
                              String source,
                              List<UserTeamPlayer> substitutes,
                              VolleyResponseListener<List<UserTeamPlayer>> listener) {
        super(context);

        this.activity = (MainActivity)context;
        this.mode = mode;
        this.teamPlayer = teamPlayer;
        this.substitutes = substitutes;
        this.listener = listener;
        this.source = source;

        // Runs in the constructor because requestWindowFeature must be called before content is
        // set. Setting the content here also means onCreate can already find views by id.
        initWindow();
    }

    public static PlayerEditorDialog showStarter(Context context,
                                                 UserTeamPlayer teamPlayer,
                                                 String source,
                                                 VolleyResponseListener<List<UserTeamPlayer>> listener) {

        // Looks up substitutes for this player in the PositionBuckets singleton, then delegates to
        // the overload that takes an explicit list.
        List<UserTeamPlayer> players = PositionBuckets.getInstance()
            .getSubstitutes(teamPlayer);

        return PlayerEditorDialog.showStarter(context, teamPlayer, source, players, listener);
    }

    public static PlayerEditorDialog showStarter(Context context,
                                                 UserTeamPlayer teamPlayer,
                                                 String source,
                                                 List<UserTeamPlayer> substitutes,
                                                 VolleyResponseListener<List<UserTeamPlayer>> listener) {
        PlayerEditorDialog dialog = new PlayerEditorDialog(
            context, MODE_STARTER, teamPlayer, source, substitutes, listener
        );
        // show() does nothing when teamPlayer is null, so the returned dialog may never appear.
        dialog.show();
        return dialog;
    }

    public static PlayerEditorDialog showBench(Context context,
                                               UserTeamPlayer teamPlayer,
                                               String source,
                                               VolleyResponseListener<List<UserTeamPlayer>> listener) {

        // Same lookup as showStarter; only the mode passed to the constructor differs.
        List<UserTeamPlayer> players = PositionBuckets.getInstance()
            .getSubstitutes(teamPlayer);

        return PlayerEditorDialog.showBench(context, teamPlayer, source, players, listener);
    }

    public static PlayerEditorDialog showBench(Context context,
                                               UserTeamPlayer teamPlayer,
                                               String source,
                                               List<UserTeamPlayer> substitutes,
                                               VolleyResponseListener<List<UserTeamPlayer>> listener) {
        PlayerEditorDialog dialog = new PlayerEditorDialog(
            context, MODE_BENCH, teamPlayer, source, substitutes, listener
        );
        dialog.show();
        return dialog;
    }

    private void initWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.modal_player_editor);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showAdLogo();

        // With no team player nothing is bound and only the close button is wired.
        if (teamPlayer != null) {

            if (teamPlayer.player != null) {
                bindPlayerHeader();

                analyticsData = new HashMap<>();
                analyticsData.put(AnalyticsEvent.PLAYER_NAME_KEY.toString(), teamPlayer.player.getFormattedName());
            }

            // Bench mode hides the edit buttons and opens the substitute list right away, because
            // the list starts out closed.
            if (mode == MODE_BENCH) {
                ((ViewGroup)findViewById(R.id.layoutEditButtons)).setVisibility(View.GONE);
                toggleSubstituteList();
            } else {
                configureEditButtons();
            }
        }

        findViewById(R.id.buttonClose).setOnClickListener(this);
    }

    @Override
    public void show() {
        if (teamPlayer != null) {
            super.show();
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.buttonT:
                trade();
                break;
            case R.id.buttonC:
                makeCaptain();
                break;
            case R.id.buttonV:
                makeViceCaptain();
                break;
            case R.id.buttonE:
                toggleEmergency();
                break;
            case R.id.buttonS:
                toggleSubstituteList();
                break;
            case R.id.buttonProfile:
                openProfile();
                break;
            case R.id.buttonClose:
                dismiss();
                break;
            case R.id.buttonSubPlayer:
                // The adapter tags each sub button with that row player's playerId, so the tag
                // identifies the chosen substitute.
                int userTeamPlayerId = (int)view.getTag();
                substitutePlayer(userTeamPlayerId);
                break;
            default:
                break;
        }
    }

    private void showAdLogo() {

        // A boolean resource turns on the ad logo. Otherwise the view keeps its layout visibility.
        boolean presentedBy = getContext().getResources().getBoolean(R.bool.is_presented_by);

        if (presentedBy) {
            findViewById(R.id.imageViewAdLogo).setVisibility(View.VISIBLE);
        }
    }

    private void bindPlayerHeader() {

        ImageView imageViewTeamColor = (ImageView)findViewById(R.id.imageViewTeamColor);
        PositionUtil.setTeamFlag(getContext(), imageViewTeamColor, teamPlayer.player.teamId);

        TextView textViewFirstName = (TextView)findViewById(R.id.textViewFirstName);
        TextView textViewLastName = (TextView)findViewById(R.id.textViewLastName);

        textViewFirstName.setText(teamPlayer.player.firstName);
        textViewLastName.setText(teamPlayer.player.lastName);

        // The profile button is wired only when a player record exists, so without one a tap does
        // nothing.
        findViewById(R.id.buttonProfile).setOnClickListener(this);
    }

    private void configureEditButtons() {

        // Reserves get no captain or vice-captain buttons and the emergency button is shown. For a
        // starter, a current captain or vice-captain role hides only the matching button.
        if (teamPlayer.isReserve()) {

            View buttonC = findViewById(R.id.buttonC);
            View buttonV = findViewById(R.id.buttonV);

            buttonC.setVisibility(View.GONE);
            buttonV.setVisibility(View.GONE);
            findViewById(R.id.buttonE).setVisibility(View.VISIBLE);

        } else {

            if (teamPlayer.isCaptain()) {
                findViewById(R.id.buttonC).setVisibility(View.GONE);
            } else if (teamPlayer.isViceCaptain()) {
                findViewById(R.id.buttonV).setVisibility(View.GONE);
            }

        }

        ViewGroup layoutEditButtons = (ViewGroup)findViewById(R.id.layoutEditButtons);
        if (layoutEditButtons == null) {
            return;
        }

        int childCount = layoutEditButtons.getChildCount();
        for (int i = 0; i < childCount; i++) {

            View childView = layoutEditButtons.getChildAt(i);

            // A locked player dims every child to 30% alpha and attaches no click listeners, so
            // all edit buttons are inert. Otherwise only visible children get a listener, so
            // hidden buttons stay unwired.
            if (teamPlayer.player != null && teamPlayer.player.locked) {
                childView.setAlpha(0.3f);
            } else if (childView.getVisibility() == View.VISIBLE) {
                childView.setOnClickListener(this);
            }
        }
    }

    private void toggleSubstituteList() {
        RecyclerView recyclerViewSubstitute = (RecyclerView)findViewById(R.id.recyclerViewSubstitute);
        TextView textViewMsgNoSubstitute = (TextView)findViewById(R.id.textViewMsgNoSubstitute);

        // Cycles through three states. An open list is closed and its adapter dropped; a shown
        // no-substitute message is hidden; from the closed state, either the list or the message
        // opens. Example: with two substitutes for an unlocked player, the first tap shows the
        // list and the second hides it.
        if (recyclerViewSubstitute.getVisibility() == View.VISIBLE) {
            recyclerViewSubstitute.setVisibility(View.GONE);
            recyclerViewSubstitute.setAdapter(null);
        } else if (textViewMsgNoSubstitute.getVisibility() == View.VISIBLE) {
            textViewMsgNoSubstitute.setVisibility(View.GONE);
        } else if (substitutes != null && substitutes.size() != 0 && teamPlayer.player != null && !teamPlayer.player.locked) {
            recyclerViewSubstitute.setVisibility(View.VISIBLE);
            recyclerViewSubstitute.setHasFixedSize(true);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerViewSubstitute.setLayoutManager(layoutManager);

            // The adapter gets this dialog as its click listener, so its sub buttons land in
            // onClick.
            PlayerSubstituteAdapter adapter = new PlayerSubstituteAdapter(getContext(), substitutes, this);
            recyclerViewSubstitute.setAdapter(adapter);
        } else {
            textViewMsgNoSubstitute.setVisibility(View.VISIBLE);
        }
    }

    private void substitutePlayer(int userTeamPlayerId) {

        // A fresh local map shadows the field so that both the outgoing and incoming names are
        // logged with the substitution event.
        Map<String, Object> analyticsData = new HashMap<String, Object>();
        analyticsData.put(AnalyticsEvent.PLAYER_NAME_KEY_OUT.toString(), teamPlayer.player.getFormattedName());
        analyticsData.put(AnalyticsEvent.PLAYER_NAME_KEY_IN.toString(), TeamSelection.getInstance().getPlayerName(userTeamPlayerId));
        AnalyticsTracker.getInstance().trackArticleAction(
            activity.getApplicationContext(),
            activity.getApplicationContext().getString(R.string.analytics_brand),
            activity.getApplicationContext().getString(R.string.analytics_site),
            AnalyticsEvent.PLAYER_SUBSTITUTED.toString(),
            null, null, analyticsData
        );

        // The request pairs this player's playerId with the chosen player's id from the button
        // tag.
        UserTeamsSubstituteRequest request = new UserTeamsSubstituteRequest(teamPlayer.playerId, userTeamPlayerId);
        UserTeamsService.getInstance(getContext()).substitutePlayers(teamPlayer.userTeamId, request, listener);

        // Stores both ids in the shared TeamSelection singleton, where they remain after this
        // dialog closes.
        TeamSelection.getInstance().selectedIndex = teamPlayer.playerId;
        TeamSelection.getInstance().otherIndex = userTeamPlayerId;

        dismiss();
    }

    private void trade() {
        // When isTrackingEnabled is true, a trade needs a remaining transfer: a count of zero or
        // less shows an error dialog, otherwise the player detail screen opens. When it is false,
        // the budget is saved, the player is marked for substitution at his position, and the
        // edit-players screen opens.
        if (BaseApp.isTrackingEnabled()) {
            if (TeamSelection.getInstance().getTransferCount() <= 0) {
                String dialogTitle = getContext().getString(R.string.dialog_title_app_name);
                String dialogMessage = getContext().getString(R.string.trade_no_trades_remaining);
                AppDialog.createAndShow(getContext(), AppDialog.STYLE_ERROR, dialogTitle, dialogMessage);

            } else {
                activity.showPlayerDetail(teamPlayer.player, source);
            }
        } else {
            TeamSelection.saveBudget();
            TeamSelection.getInstance().substitutePlayer(teamPlayer, teamPlayer.position);
            activity.showEditPlayers(true, teamPlayer.position);
        }
        // Dismisses in every branch, including after the error dialog is shown.
        dismiss();
    }

    private void makeCaptain() {
        // The request goes out before analytics is logged. analyticsData may be null here if the
        // player record was missing.
        UserTeamsService.getInstance(getContext()).setPlayerCaptain(teamPlayer.userTeamId, teamPlayer.playerId, listener);

        AnalyticsTracker.getInstance().trackArticleAction(
            activity.getApplicationContext(),
            activity.getApplicationContext().getString(R.string.analytics_brand),
            activity.getApplicationContext().getString(R.string.analytics_site),
            AnalyticsEvent.PLAYER_BECAME_CAPTAIN.toString(),
            null, null, analyticsData
        );

        dismiss();
    }


    private void makeViceCaptain() {
        UserTeamsService.getInstance(getContext()).setPlayerViceCaptain(teamPlayer.userTeamId, teamPlayer.playerId, listener);

        AnalyticsTracker.getInstance().trackArticleAction(
            activity.getApplicationContext(),
            activity.getApplicationContext().getString(R.string.analytics_brand),
            activity.getApplicationContext().getString(R.string.analytics_site),
            AnalyticsEvent.PLAYER_BECAME_VICE_CAPTAIN.toString(),
            null, null, analyticsData
        );

        dismiss();
    }

    private void toggleEmergency() {

        // Tapping an emergency player clears the flag, otherwise it sets it; only setting the flag
        // logs an analytics event.
        if (teamPlayer.isEmergency()) {
            UserTeamsService.getInstance(getContext()).deselectPlayerEmergency(
                teamPlayer.userTeamId, teamPlayer.playerId, listener
            );
        } else {
            UserTeamsService.getInstance(getContext()).setPlayerEmergency(
                teamPlayer.userTeamId, teamPlayer.playerId, listener
            );

            AnalyticsTracker.getInstance().trackArticleAction(
                activity.getApplicationContext(),
                activity.getApplicationContext().getString(R.string.analytics_brand),
                activity.getApplicationContext().getString(R.string.analytics_site),
                AnalyticsEvent.PLAYER_BECAME_EMERGENCY.toString(),
                null, null, analyticsData
            );
        }

        dismiss();
    }

    private void openProfile() {
        Context context = getContext();

        // For Theme Contexts, We Must Use Base Context To Check Activity Instance
        if (context instanceof ContextThemeWrapper) {
            // Only one level of ContextThemeWrapper is unwrapped before the Activity check.
            context = ((ContextThemeWrapper)context).getBaseContext();
        }

        Activity activity = null;

        if (context instanceof Activity) {
            activity = (Activity)context;
        }

        // Only Open The Profile When The Calling Context Is An Activity
        if (activity != null) {

            Intent intent = new Intent(activity, ProfileActivity.class);
            intent.putExtra("extra_key_user_team_players", teamPlayer.player);
            android.support.v4.app.ActivityCompat.startActivity(activity, intent, null);
        }

        // Dismiss Current Modal Dialog
        dismiss();
    }
}
