/*
 * Shows one player slot on a team field. The view inflates the player_card layout into itself and
 * caches its subviews once at construction. bind switches the card between an empty slot and a
 * filled player card and fills in the name, price, points, status, position and captaincy colours.
 * It also attaches click behaviour that depends on whether the card is editable and whether the
 * player is locked. Removing a player updates TeamSelection and PlayerStore, turns the card into
 * an empty slot and asks MainActivity to refresh; empty slots open the player picker through
 * MainActivity, so the hosting context must be a MainActivity. Whether price and points show
 * projections or current figures is read from AppPrefs on each bind.
 */
package com.sylavel.supercoach.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylavel.api.supercoach.VolleyResponseListener;
import com.sylavel.api.supercoach.model.Player;
import com.sylavel.api.supercoach.model.UserTeamPlayer;
import com.sylavel.supercoach.MainActivity;
import com.sylavel.supercoach.ProfileActivity;
import com.sylavel.supercoach.fragment.PositionUtil;
import com.sylavel.supercoach.playereditor.AppDialog;
import com.sylavel.supercoach.playereditor.PlayerEditorDialog;
import com.sylavel.supercoach.util.AppPrefs;
import com.sylavel.supercoach.util.CoachUtils;
import com.sylavel.supercoach.util.PlayerStore;
import com.sylavel.supercoach.util.TeamSelection;
import com.vapormedia.virtualsports.newsnrl.R;

public class PlayerOnField extends LinearLayout {
    /**
     * Kept separately from getContext() and used for colours, team flags and opening the player
     * picker.
     */
    private final Context context;
    private View rootView;
    private RelativeLayout emptyPlayerView;
    /**
     * bind toggles emptyPlayerView and validPlayerView so that exactly one of them is visible
     * afterwards.
     */
    private LinearLayout validPlayerView;

    private CustomFontTextView nameView;
    private CustomFontTextView priceView;
    private RelativeLayout topPanel;
    private ImageView teamColourView;
    private CustomFontTextView positionView;
    private View injuryStatusView;
    private CustomFontTextView pointsView;
    private CustomFontTextView averageView;
    private TextView notesButton;
    private ProgressBar loadingProgress;
    /**
     * setPlayerStatus toggles lockedView and unlockedView so that one of them shows.
     */
    private RelativeLayout lockedView;
    private RelativeLayout unlockedView;
    private TextAwesome suspensionLock;
    private View suspensionLine;

    public PlayerOnField(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public PlayerOnField(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public PlayerOnField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Attaches the inflated layout to this view, so the lookups below find subviews inside
        // this card.
        this.rootView = LayoutInflater.from(getContext()).inflate(R.layout.player_card, this, true);
        loadingProgress = (ProgressBar) rootView.findViewById(R.id.player_loading_progress);
        nameView = (CustomFontTextView) rootView.findViewById(R.id.player_name);
        topPanel = (RelativeLayout) rootView.findViewById(R.id.top_panel);
        priceView = (CustomFontTextView) rootView.findViewById(R.id.player_price);
        teamColourView = (ImageView) rootView.findViewById(R.id.player_team_colour);
        positionView = (CustomFontTextView) rootView.findViewById(R.id.player_position);
        injuryStatusView = rootView.findViewById(R.id.player_injury_suspension_status);
        lockedView = (RelativeLayout) rootView.findViewById(R.id.locked_view);
        unlockedView = (RelativeLayout) rootView.findViewById(R.id.unlocked_view);
        suspensionLock = (TextAwesome) rootView.findViewById(R.id.suspension_lock);
        suspensionLine = rootView.findViewById(R.id.suspension_line);
        pointsView = (CustomFontTextView) rootView.findViewById(R.id.player_points);
        averageView = (CustomFontTextView) rootView.findViewById(R.id.player_average);
        notesButton = (TextView) rootView.findViewById(R.id.player_notes_button);
        emptyPlayerView = (RelativeLayout) rootView.findViewById(R.id.empty_player);
        validPlayerView = (LinearLayout) rootView.findViewById(R.id.valid_player);
    }

    /**
     * Can be called again on the same card, so every branch sets visibility and listeners afresh
     * rather than relying on earlier state. A null player shows an empty slot whose tap opens the
     * picker for positionName.
     */
    public void bind(final UserTeamPlayer player, final VolleyResponseListener listener,
            final boolean editable, final String positionName) {
        // Clears the loading spinner and any remove cross left visible by a tap before this
        // rebind.
        loadingProgress.setVisibility(View.GONE);
        rootView.findViewById(R.id.remove_player_cross_parent).setVisibility(View.GONE);
        validPlayerView.setVisibility(View.VISIBLE);
        if (player != null) {
            emptyPlayerView.setVisibility(View.GONE);
            validPlayerView.setVisibility(View.VISIBLE);

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In edit mode, a tap on an unlocked player reveals the remove cross instead
                    // of removing the player at once; a locked player only produces an error
                    // dialog.
                    if (editable) {
                        if (!player.player.locked) {
                            rootView.findViewById(R.id.remove_player_cross_parent)
                                    .setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.remove_player_cross_parent).setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            // The player is substituted out of the selection and
                                            // its trade-in flag cleared before the card switches
                                            // to the empty view and the activity's edit list is
                                            // refreshed.
                                            TeamSelection.getInstance();
                                            TeamSelection.substitutePlayer(player, positionName);
                                            PlayerStore.setTradeIn(player.player.id, false);
                                            validPlayerView.setVisibility(View.GONE);
                                            rootView.findViewById(R.id.remove_player_cross_parent)
                                                    .setVisibility(View.GONE);
                                            emptyPlayerView.setVisibility(View.VISIBLE);
                                            ((MainActivity) getContext()).refreshEditPlayers();
                                            // Once the card is emptied, tapping the empty view
                                            // opens the picker for the same position, as an
                                            // unfilled slot does.
                                            emptyPlayerView.setOnClickListener(
                                                    new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            openPlayerPicker(
                                                                    positionName);
                                                        }
                                                    });
                                        }
                                    });
                        } else {
                            AppDialog.showError(getContext(), getResources().getString(
                                    R.string.dialog_title_app_name),
                                    player.player.firstName + " " + player.player.lastName
                                            + " is locked.");
                        }
                    } else {
                        // Outside edit mode the tap opens the starter editor dialog, passing the
                        // caller's listener through.
                        PlayerEditorDialog
                                .showStarter(getContext(), player, positionName, listener);
                    }
                }
            });

            // Shows the first initial and the last name, so "Sam" and "Lee" become "S. Lee"; an
            // empty first name would throw here.
            nameView.setText(player.player.firstName.charAt(0) + ". " + player.player.lastName);

            setPrice(player);

            setPlayerStatus(player.player);

            setPointsAndAverage(player);

            PositionUtil.setTeamFlag(context, teamColourView, player.player.teamId);

            // Shows an alternative position in grey. With listed positions [A, B], a player placed
            // at B shows A and a player placed at A shows B, while a player listed only at A and
            // placed at A shows nothing. The positions list must not be empty.
            if (!player.position.equals(player.player.positions.get(0).position)) {
                positionView.setText(player.player.positions.get(0).position);
                positionView.setTextColor(
                        android.support.v4.content.ContextCompat
                                .getColor(getContext(), R.color.game_status_item_background_grey));

            } else if (player.player.positions.size() > 1
                    && !player.position.equals(player.player.positions.get(1).position)) {
                positionView.setText(player.player.positions.get(1).position);
                positionView.setTextColor(
                        android.support.v4.content.ContextCompat
                                .getColor(getContext(), R.color.game_status_item_background_grey));

            } else {
                positionView.setText("");
            }

            // The notes button appears only when the player has at least one note. Its text starts
            // black and setTopPanel may turn it white later.
            if (player.player.notes != null && player.player.notes.size() > 0) {
                notesButton.setVisibility(View.VISIBLE);
                notesButton.setTextColor(android.support.v4.content.ContextCompat.getColor(context, android.R.color.black));
                notesButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), ProfileActivity.class);
                        // The Player object itself is passed as the extra, so it must be a type
                        // that putExtra accepts.
                        intent.putExtra("extra_key_user_team_players", player.player);
                        // Casts the context to Activity, so this card must live in an Activity
                        // context.
                        android.support.v4.app.ActivityCompat.startActivity((Activity) getContext(), intent, null);
                    }
                });

            } else {
                notesButton.setVisibility(View.GONE);
            }

            // Must run after the notes button is set up, because setTopPanel recolours the notes
            // text only when the button is visible.
            setTopPanel(player);

        } else {
            emptyPlayerView.setVisibility(View.VISIBLE);
            validPlayerView.setVisibility(View.GONE);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    openPlayerPicker(positionName);
                }
            });
        }
    }

    /**
     * Delegates to MainActivity.showEditPlayers with the slot's position name, so the stored
     * context must be a MainActivity.
     */
    private void openPlayerPicker(String positionName) {
        ((MainActivity) context).showEditPlayers(false, positionName);
    }

    private void setPrice(UserTeamPlayer player) {
        // With projections on, the price shows the projected next-round price change, or "$0" when
        // none is available; otherwise it shows the current price. Both paths read
        // playerStats.get(0), so the list must not be empty.
        if (AppPrefs.isProjectionsEnabled(getContext())) {
            if (player.player.playerStats.get(0).projectedNextRoundPriceChange != null) {
                priceView.setText(CoachUtils.formatMoney(
                        player.player.playerStats.get(0).projectedNextRoundPriceChange.intValue()));
            } else {
                priceView.setText("$0");
            }
        } else {
            priceView.setText(CoachUtils.formatMoney(player.player.playerStats.get(0).price));
        }
    }

    private void setPointsAndAverage(UserTeamPlayer player) {
        // In projection mode, a missing projected score or break-even leaves that view's existing
        // text and colour unchanged.
        if (AppPrefs.isProjectionsEnabled(getContext())) {
            if (player.player.playerStats.get(0).projectedNextRoundScore != null) {
                pointsView.setText(String.valueOf(player.player.playerStats.get(0).projectedNextRoundScore));
                pointsView.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.projected_points_and_avg));
            }
            if (player.player.playerStats.get(0).projectedNextRoundBE != null) {
                averageView.setText(String.valueOf(player.player.playerStats.get(0).projectedNextRoundBE));
                averageView.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.projected_points_and_avg));
            }
        } else {
            // Current figures are shown only when stats exist. The average is formatted to two
            // decimals in the default locale, so 57.456 becomes "57.46".
            if (player.player.playerStats.size() > 0) {
                pointsView.setText(String.valueOf(player.player.playerStats.get(0).points));
                pointsView.setTextColor(
                        android.support.v4.content.ContextCompat.getColor(getContext(), com.sylavel.api.article.R.color.white));
            }
            if (player.player.playerStats.size() > 0) {
                averageView.setText(String.format("%.2f",player.player.playerStats.get(0).average));
                averageView.setTextColor(
                        android.support.v4.content.ContextCompat.getColor(getContext(), com.sylavel.api.article.R.color.white));
            }
        }
    }

    private void setTopPanel(UserTeamPlayer player) {
        // Resets the panel and name colours to their defaults first, because a rebound card may
        // still carry captain colours from an earlier player.
        nameView.setTextColor(android.support.v4.content.ContextCompat.getColor(context, android.R.color.black));
        topPanel.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.player_top_background));

        // picked is compared with equals, so it must be non-null. The three tags are checked
        // independently, and each applies its own background with white name text.
        if (player.picked.equals("capt")) {
            topPanel.setBackgroundColor(
                    android.support.v4.content.ContextCompat.getColor(context, R.color.player_background_captain));
            nameView.setTextColor(android.support.v4.content.ContextCompat.getColor(context, android.R.color.white));
            if (notesButton.getVisibility() == View.VISIBLE) {
                notesButton.setTextColor(android.support.v4.content.ContextCompat.getColor(context, android.R.color.white));
            }
        }

        if (player.picked.equals("vice")) {
            topPanel.setBackgroundColor(
                    android.support.v4.content.ContextCompat.getColor(context, R.color.player_background_vice_captain));
            nameView.setTextColor(android.support.v4.content.ContextCompat.getColor(context, android.R.color.white));
            if (notesButton.getVisibility() == View.VISIBLE) {
                notesButton.setTextColor(android.support.v4.content.ContextCompat.getColor(context, android.R.color.white));
            }
        }

        if (player.picked.equals("emerg")) {
            topPanel.setBackgroundColor(
                    android.support.v4.content.ContextCompat.getColor(context, R.color.player_background_emergency));
            nameView.setTextColor(android.support.v4.content.ContextCompat.getColor(context, android.R.color.white));
            if (notesButton.getVisibility() == View.VISIBLE) {
                notesButton.setTextColor(android.support.v4.content.ContextCompat.getColor(context, android.R.color.white));
            }
        }
    }

    private void setPlayerStatus(Player player) {
        // Locked players show the locked view, coloured by injury or suspension status only when a
        // status is set. Unlocked players show the unlocked view and colour the status indicator
        // even when the status is null, leaving that case to CoachUtils.getStatusColor.
        if (player.locked) {
            unlockedView.setVisibility(View.GONE);
            lockedView.setVisibility(View.VISIBLE);
            if (player.injurySuspensionStatus != null) {
                suspensionLine.setBackgroundColor(
                        CoachUtils.getStatusColor(context, player.injurySuspensionStatus));
                suspensionLock.setTextColor(
                        android.support.v4.content.ContextCompat.getColor(getContext(), R.color.player_playstate_grey));
            }
        } else {
            unlockedView.setVisibility(View.VISIBLE);
            lockedView.setVisibility(View.GONE);
            injuryStatusView
                    .setBackgroundColor(
                            CoachUtils.getStatusColor(context, player.injurySuspensionStatus));
        }
    }
}
