/*
 * Pages a list of substitute players into a RecyclerView in which each item is a page of several
 * rows. The rows per page come from the page layout's child count. getItemCount turns the player
 * count into a page count, and bindPage maps a page index to a slice of the list. Each row's sub
 * button carries its player's playerId as the tag and reports taps to the listener passed in.
 */
package com.sylavel.supercoach.playereditor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sylavel.api.supercoach.model.Player;
import com.sylavel.api.supercoach.model.PlayerStats;
import com.sylavel.api.supercoach.model.UserTeamPlayer;
import com.vapormedia.virtualsports.newsnrl.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PlayerSubstituteAdapter extends RecyclerView.Adapter {

    /**
     * Rows per page. The default of 3 is replaced in the constructor by the child count of the
     * page layout, so rows per page follow the layout.
     */
    private int pageSize = 3;

    private View.OnClickListener clickListener;
    private List<UserTeamPlayer> players;

    public static class PageHolder extends RecyclerView.ViewHolder {

        /**
         * One cell per direct child of the page view. It stays null if the inflated view is not a
         * ViewGroup.
         */
        public List<PlayerCell> rows;

        public PageHolder(View view) {
            super(view);

            if (view instanceof ViewGroup) {
                rows = new ArrayList<>();

                ViewGroup viewGroup = (ViewGroup)view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    rows.add(new PlayerCell(viewGroup.getChildAt(i)));
                }
            }
        }
    }

    private static class PlayerCell {

        public View rootView;
        public TextView firstNameView;
        public TextView lastNameView;
        public TextView pointsView;
        public TextView averageView;

        public Button subButton;

        public PlayerCell(View view) {

            rootView = view;
            firstNameView = (TextView)view.findViewById(R.id.textViewFirstName);
            lastNameView = (TextView)view.findViewById(R.id.textViewLastName);
            pointsView = (TextView)view.findViewById(R.id.textViewPoints);
            averageView = (TextView)view.findViewById(R.id.textViewAvg);
            subButton = (Button)view.findViewById(R.id.buttonSubPlayer);
        }
    }

    public PlayerSubstituteAdapter(Context context, List<UserTeamPlayer> players, View.OnClickListener clickListener) {
        this.players = players;
        this.clickListener = clickListener;
        // Inflates the page layout once only to count its rows. bindPage reads pageSize rows from
        // each holder, so this count must equal the children of every page that onCreateViewHolder
        // inflates.
        View view = View.inflate(context, R.layout.modal_player_editor_sub_list, null);
        if (view != null && view instanceof ViewGroup) {
            this.pageSize = ((ViewGroup)view).getChildCount();
        }
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View pageView = LayoutInflater.from(parent.getContext()).inflate(
            R.layout.modal_player_editor_sub_list, parent, false
        );

        return new PageHolder(pageView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPage((PageHolder)holder, position);
    }


    public void bindPage(PageHolder pageHolder, int position) {

        // Example: with pageSize 3, page 1 covers players 3 to 5. With 5 players, row index 5 is
        // past the end and is made INVISIBLE, which keeps its space so every page has the same
        // height.
        int startPosition = position * pageSize;

        for (int i = 0; i < pageSize; i++) {
            PlayerCell playerCell = pageHolder.rows.get(i);

            int adapterPosition = startPosition + i;
            if (adapterPosition < players.size()) {

                UserTeamPlayer userTeamPlayer = players.get(adapterPosition);

                Player player = userTeamPlayer.player;
                if (player != null) {
                    playerCell.firstNameView.setText(player.firstName);
                    playerCell.lastNameView.setText(player.lastName);

                    if (player.playerStats != null && player.playerStats.size() > 0) {
                        // Only the first stats entry is shown. Without stats, the points and
                        // average views are cleared.
                        PlayerStats playerStats = userTeamPlayer.player.playerStats.get(0);
                        playerCell.pointsView.setText(playerStats.points + "");

                        DecimalFormat df = new DecimalFormat("0.00");
                        playerCell.averageView.setText(df.format(playerStats.average));
                    } else {
                        playerCell.pointsView.setText("");
                        playerCell.averageView.setText("");
                    }
                } else {
                    playerCell.firstNameView.setText("");
                    playerCell.lastNameView.setText("");
                    playerCell.pointsView.setText("");
                    playerCell.averageView.setText("");
                }

                // The tag and listener are set even when the player record is null, so such a row
                // can still be chosen.
                playerCell.subButton.setTag(userTeamPlayer.playerId);
                playerCell.subButton.setOnClickListener(clickListener);

                playerCell.rootView.setVisibility(View.VISIBLE);
            } else {
                playerCell.rootView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {

        if (players != null) {
            // Rounds up by adding 0.9 before truncating. For 7 players with 3 rows, 2.33 + 0.9 =
            // 3.23 gives 3 pages; 6 players gives 2.0 + 0.9 = 2.9, so 2 pages.
            float countD = (float)players.size() / pageSize;
            return (int)(countD + 0.9f);
        } else {
            return 0;
        }
    }
}
