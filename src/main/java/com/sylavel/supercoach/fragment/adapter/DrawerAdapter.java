/*
 * Shows a menu resource as a navigation drawer list, with one header row at position 0 followed by
 * one row per menu item. The constructor inflates the menu once into a MenuBuilder, and adapter
 * positions map to menu indices by subtracting headerCount. selectedIndex is shared: binding uses
 * it for the highlight colour, and onClick, setSelectedIndex and indexOfItemId change it. Only
 * onClick refreshes the list, so after calling setSelectedIndex or indexOfItemId the caller must
 * notify the adapter itself.
 */
package com.sylavel.supercoach.fragment.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vapormedia.virtualsports.newsnrl.R;

public class DrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Menu menu;
    private int headerCount = 1;
    private int selectedIndex;

    private ItemClickListener listener;

    /**
     * menuResId must name a menu resource; inflation errors propagate to the caller as
     * InflateException.
     */
    public DrawerAdapter(Context context, int menuResId) throws InflateException {
        menu = new MenuBuilder(context);
        MenuInflater inflater = new MenuInflater(context);
        inflater.inflate(menuResId, menu);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /**
     * Finding the id also makes that item selected. An unknown id returns 0 without changing the
     * selection, which is the same value as the first item.
     */
    public int indexOfItemId(int id) {
        if (menu != null) {
            for (int i = 0 ; i < menu.size(); i++) {
                if (id == menu.getItem(i).getItemId()) {
                    selectedIndex = i;
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * An index outside 0 to size-1 returns 0 instead of throwing.
     */
    public int itemIdAt(int index) {
        if (menu != null) {
            if (index > -1 && index < menu.size()) {
                return menu.getItem(index).getItemId();
            }
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        // View type 0 is the header layout and any other type is a menu row, matching
        // getItemViewType.
        if (viewType == 0) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.drawer_header, parent, false);
            return new HeaderViewHolder(itemView);
        }

        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.drawer_list_item, parent, false);
        return new MenuViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Adapter position 1 maps to menu index 0; header holders are not bound.
        int menuIndex = position - headerCount;
        if (holder instanceof MenuViewHolder) {
            MenuViewHolder menuHolder = (MenuViewHolder) holder;
            MenuItem item = menu.getItem(menuIndex);
            menuHolder.title.setText(item.getTitle());
            menuHolder.icon.setImageDrawable(item.getIcon());

            int colorResId = menuIndex == selectedIndex ? R.color.drawer_selected : R.color.drawer_unselected;
            int color = ContextCompat.getColor(menuHolder.title.getContext(), colorResId);
            menuHolder.title.setTextColor(color);
            menuHolder.icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);

            // The tag carries the menu index as an Integer, and onClick reads it back; one
            // listener (this adapter) serves every row.
            menuHolder.itemView.setTag(menuIndex);
            menuHolder.itemView.setOnClickListener(this);
        }
    }

    @Override
    public int getItemCount() {
        if (menu != null) {
            return menu.size() + headerCount;
        }
        return headerCount;
    }

    @Override
    public int getItemViewType(int position) {
        // If headerCount were 0, every position would get type 1.
        if (position == 0 && headerCount > 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onClick(View v) {
        // The cast relies on the tag set in onBindViewHolder. notifyDataSetChanged rebinds every
        // row so that both the old and the new selection are recoloured; it runs even when no
        // listener is set.
        selectedIndex = (Integer) v.getTag();
        if (listener != null) {
            MenuItem item = menu.getItem(selectedIndex);
            listener.onItemClick(selectedIndex, item.getItemId(), item.getTitle().toString());
        }
        notifyDataSetChanged();
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }

    }

    public static class MenuViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView title;

        public MenuViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.imageViewIcon);
            title = (TextView) itemView.findViewById(R.id.textViewTitle);
        }

    }

    public interface ItemClickListener {
        void onItemClick(int index, int itemId, String label);
    }

}
