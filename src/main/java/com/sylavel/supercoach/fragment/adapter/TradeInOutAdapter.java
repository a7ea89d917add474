/*
 * Shows a table of players with a header row at position 0, giving each player's rank, team
 * colour, name, positions, price, average, and either trade-out or trade-in figures.
 * getItemViewType gives the header type 0 and every player row type 1, and createHolder inflates
 * the matching layout. Because HeaderHolder extends TradeItemHolder, onBindViewHolder can cast
 * every holder to TradeItemHolder, and bindHolder then skips the header. The showTradeOut flag,
 * fixed at construction, chooses which trade figures are shown.
 */
package com.sylavel.supercoach.fragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavel.api.supercoach.model.Player;
import com.sylavel.api.supercoach.model.PlayerPosition;
import com.sylavel.supercoach.fragment.PositionUtil;
import com.vapormedia.virtualsports.newsnrl.R;

import java.util.List;

public class TradeInOutAdapter extends RecyclerView.Adapter {

    /**
     * Header row holder; it reuses the parent's view lookups, so the header layout may lack some
     * ids, and bindHolder never fills it.
     */
    public static class HeaderHolder extends TradeItemHolder {

        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    public static class TradeItemHolder extends RecyclerView.ViewHolder {

        /**
         * Set once per inflated row; though private, the outer adapter reads them directly.
         */
        private final TextView serial;
        private final ImageView teamColor;
        private final TextView name;
        private final TextView position;
        private final TextView price;
        private final TextView average;
        private final TextView trades;

        public TradeItemHolder(View itemView) {
            super(itemView);

            serial = (TextView) itemView.findViewById(R.id.serial);
            teamColor = (ImageView) itemView.findViewById(R.id.player_team_colour);
            name = (TextView) itemView.findViewById(R.id.player_name);
            position = (TextView) itemView.findViewById(R.id.player_position);
            price = (TextView) itemView.findViewById(R.id.player_price);
            average = (TextView) itemView.findViewById(R.id.avg);
            trades = (TextView) itemView.findViewById(R.id.tradesp);

        }
    }

    private List<Player> players;
    private Context context;
    /**
     * True shows trade-out counts and percentages; false shows trade-in ones.
     */
    private boolean showTradeOut;

    public TradeInOutAdapter(List<Player> players, Context context, boolean showTradeOut){
        this.players = players;
        this.context = context;
        this.showTradeOut = showTradeOut;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder w, int position) {
        bindHolder((TradeItemHolder) w, position);
    }

    public TradeItemHolder createHolder(ViewGroup parent, int viewType) {
        if(viewType == 0){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.trade_inout_items_header, parent, false);
            return new HeaderHolder(view);
        }else{
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.trade_inout_items, parent, false);
            return new TradeItemHolder(view);

        }
    }

    public void bindHolder(TradeItemHolder holder, int position) {
        if(!(holder instanceof HeaderHolder)){
            //Position is offset by one for the header row at the top
            holder.serial.setText(String.valueOf(position));
            Player player = players.get(position-1);
            PositionUtil.setTeamFlag(context, holder.teamColor, player.teamId);
            holder.name.setText(player.firstName + " " + player.lastName);

            StringBuilder positions = new StringBuilder();
            // Positions are joined with ", ", and the text is only set when the player has at
            // least one position.
            if(player.positions != null && player.positions.size() > 0){

                for (PlayerPosition playerPosition : player.positions) {
                    if (positions.length() == 0) {
                        positions.append(playerPosition.position);
                    } else {
                        positions.append(", ");
                        positions.append(playerPosition.position);
                    }
                }

                holder.position.setText(positions.toString());
            }
            // Price of the first stats entry in thousands, e.g. 512300 shows "$512.3k"; the player
            // needs at least one PlayerStats.
            holder.price.setText(String.format("$%.1fk", ((float) player.playerStats.get(0).price/1000f)));
            holder.average.setText(String.format("%.1f",player.playerStats.get(0).average));
            if(showTradeOut){
                // Shows the trade count followed by its percentage to one decimal, e.g. 1520 and
                // 3.4 give "1520 (3.4)".
                holder.trades.setText(String.format("%d (%.1f)",player.playerStats.get(0).trout,player.playerStats.get(0).troutp));
            }else{
                holder.trades.setText(String.format("%d (%.1f)",player.playerStats.get(0).trin,player.playerStats.get(0).trinp));
            }
        }

    }

    @Override
    public int getItemCount() {
        // One extra row for the header; players must not be null.
        return players.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header (type 0) and every other position is a player row (type 1).
        if(position==0)
            return 0;
        else
            return 1;
    }
}
