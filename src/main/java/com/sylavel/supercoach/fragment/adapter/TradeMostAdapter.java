/*
 * Shows a table of player trades: one header row, then one row for each PlayerTrade in the list.
 * getItemViewType marks position 0 as type 0 and every other position as type 1.
 * createTradeViewHolder uses that type to inflate either the header layout into a HeaderViewHolder
 * or the item layout into a plain ItemViewHolder. Binding skips header holders. For data rows it
 * reads the list at position - 1, because the header pushes every trade down by one row.
 */
package com.sylavel.supercoach.fragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavel.api.supercoach.model.PlayerTrade;
import com.sylavel.supercoach.fragment.PositionUtil;
import com.vapormedia.virtualsports.newsnrl.R;

import java.util.List;

public class TradeMostAdapter extends RecyclerView.Adapter{
    /**
     * Stored as the caller's reference, so row n (n >= 1) always shows tradeList.get(n - 1).
     */
    private List<PlayerTrade> tradeList;
    /**
     * Used only as the argument to PositionUtil.setTeamFlag when binding the team colour images.
     */
    private Context context;

    /**
     * The cast holds because createTradeViewHolder only ever returns an ItemViewHolder or its
     * HeaderViewHolder subclass.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) { bindPlayerTrade((ItemViewHolder)holder, position); }

    /**
     * viewType comes from getItemViewType, so 0 means the header row and 1 means a trade row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { return createTradeViewHolder(parent,viewType); }

    public TradeMostAdapter(List<PlayerTrade> tradeList, Context context){
        this.tradeList = tradeList;
        this.context = context;
    }

    // Define a ViewHolder for PlayerTrade item
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView inNameText;
        private final TextView outNameText;
        private final TextView serialText;
        private final ImageView inTeamColour;
        private final ImageView outTeamColour;
        private final TextView tradesText;

        public ItemViewHolder(View view) {
            super(view);
            inNameText = (TextView) view.findViewById(R.id.player_in_name);
            outNameText = (TextView) view.findViewById(R.id.player_out_name);
            serialText = (TextView) view.findViewById(R.id.serial);
            inTeamColour = (ImageView) view.findViewById(R.id.player_in_team_colour);
            outTeamColour = (ImageView) view.findViewById(R.id.player_out_team_colour);
            tradesText = (TextView) view.findViewById(R.id.tradesp);
        }
    }

    /**
     * Adds nothing to ItemViewHolder. Its type alone lets bindPlayerTrade recognise the header and
     * leave it unbound.
     */
    public static class HeaderViewHolder extends ItemViewHolder {
        public HeaderViewHolder(View view) {
            super(view);
        }
    }

    public ItemViewHolder createTradeViewHolder(ViewGroup parent, int viewType) {
        // Inflate the Header Layout if its the first row
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.trade_most_items_header, parent, false);
            return new HeaderViewHolder(view);
        }
        // Inflate the Item Layout for regular rows
        else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.trade_most_items, parent, false);
            return new ItemViewHolder(view);
        }
    }

    // Inflate each TradeMostItems into a Row
    public void bindPlayerTrade(ItemViewHolder holder, int position) {
        // Example: at position 3 the serial shows "3", and every field comes from
        // tradeList.get(2).
        if (!(holder instanceof HeaderViewHolder)) { // If the row is not the header do:
            holder.serialText.setText(String.valueOf(position));
            PositionUtil.setTeamFlag(context,holder.inTeamColour,tradeList.get(position-1).buyPlayer.teamId);
            PositionUtil.setTeamFlag(context,holder.outTeamColour,tradeList.get(position-1).sellPlayer.teamId);
            holder.inNameText.setText(tradeList.get(position-1).buyPlayer.firstName + " " + tradeList.get(position-1).buyPlayer.lastName);
            holder.outNameText.setText(tradeList.get(position-1).sellPlayer.firstName + " " + tradeList.get(position-1).sellPlayer.lastName);
            // Shows the trade count as an integer and tradesp to one decimal place. For example,
            // 120 and 4.56 give "120 (4.6)". String.format uses the default locale, so the decimal
            // separator can differ between devices.
            holder.tradesText.setText(String.format("%d (%.1f)", tradeList.get(position - 1).trades, tradeList.get(position - 1).tradesp));
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the header, so an empty list still shows one row.
        return tradeList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row is the header; all later rows are trades.
        if (position == 0) return 0;
        else return 1;
    }
}
