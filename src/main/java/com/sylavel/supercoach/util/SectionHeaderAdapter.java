/*
 * Shows another RecyclerView adapter with title rows spliced in at chosen positions. Headers are
 * kept in a SparseArray keyed by their position in this adapter. Every call translates between
 * that combined position space and the wrapped adapter's positions through toAdapterPosition and
 * toWrappedPosition. View type 0 is reserved for headers, so wrapped view types are shifted up by
 * one on the way out and down by one when holders are created. An observer on the wrapped adapter
 * forwards its change events in translated positions and keeps hasItems current.
 */
package com.sylavel.supercoach.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Wraps an adapter and inserts section headers into it; headers are hidden while the wrapped adapter is empty.
 */
public class SectionHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private LayoutInflater inflater;
    private int headerLayoutRes;
    private int headerTextId;
    private RecyclerView.Adapter wrappedAdapter;
    private SparseArray<SectionHeaderAdapter.Section> sections = new SparseArray<SectionHeaderAdapter.Section>();
    /**
     * Stays true until an observer event finds the wrapped adapter empty; while it is false,
     * getItemCount reports 0, which hides the headers too.
     */
    private boolean hasItems = true;

    public SectionHeaderAdapter(Context context, int headerLayoutRes, int headerTextId, RecyclerView.Adapter baseAdapter) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.headerLayoutRes = headerLayoutRes;
        this.headerTextId = headerTextId;
        wrappedAdapter = baseAdapter;
        this.context = context;

        wrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                hasItems = wrappedAdapter.getItemCount() > 0;
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                hasItems = wrappedAdapter.getItemCount() > 0;
                // The changed span is widened to cover any headers between its ends. With sections
                // at wrapped 0 and 3, a change to wrapped 2..4 maps to adapter 3..6 and notifies
                // four rows, including the header at 4.
                int start = toAdapterPosition(positionStart);
                notifyItemRangeChanged(start, toAdapterPosition(positionStart + itemCount - 1) - start + 1);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                boolean hadItems = hasItems;
                hasItems = wrappedAdapter.getItemCount() > 0;
                // Going from empty to non-empty, or back, makes every header appear or vanish at
                // once, so a full refresh is sent instead of a range event.
                if (hadItems != hasItems) notifyDataSetChanged();
                else notifyItemRangeInserted(toAdapterPosition(positionStart), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                boolean hadItems = hasItems;
                hasItems = wrappedAdapter.getItemCount() > 0;
                if (hadItems != hasItems) notifyDataSetChanged();
                else notifyItemRangeRemoved(toAdapterPosition(positionStart), itemCount);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(headerLayoutRes, parent, false);
            return new HeaderViewHolder(view, headerTextId);
        }
        return wrappedAdapter.onCreateViewHolder(parent, viewType - 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders come from view type 0, so the cast matches what onCreateViewHolder built.
        if (isHeaderPosition(position)) {
            ((HeaderViewHolder) holder).titleView.setText(sections.get(position).title);
        } else {
            wrappedAdapter.onBindViewHolder(holder, toWrappedPosition(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isHeaderPosition(position) ? 0 : wrappedAdapter.getItemViewType(toWrappedPosition(position)) + 1;
    }

    /**
     * Sets headers to be inserted.
     * A header is inserted before the item that has the same position in the wrapped adapter.
     */
    public void setSections(Section[] sections) {
        this.sections.clear();

        // Sorts the caller's array in place by wrapped position so that offsets can be assigned in
        // order.
        Arrays.sort(sections, new Comparator<Section>() {
            @Override
            public int compare(Section o, Section o1) {
                return (o.position == o1.position) ? 0 : ((o.position < o1.position) ? -1 : 1);
            }
        });

        int offset = 0;
        for (Section section : sections) {
            // Each earlier header pushes the later ones down by one, so sections at wrapped 0 and
            // 3 land at adapter 0 and 4.
            section.adapterPosition = section.position + offset;
            this.sections.append(section.adapterPosition, section);
            ++offset;
        }

        notifyDataSetChanged();
    }

    /**
     * Counts headers whose wrapped position is at or before the item, relying on ascending key
     * order; with sections at 0 and 3, wrapped 3 maps to 5.
     */
    public int toAdapterPosition(int wrappedPosition) {
        int offset = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (sections.valueAt(i).position > wrappedPosition) break;

            ++offset;
        }
        return wrappedPosition + offset;
    }

    /**
     * Headers have no wrapped counterpart and give -1. For other rows it subtracts the headers at
     * or before the position, so adapter 5 maps back to wrapped 3 in the same example.
     */
    public int toWrappedPosition(int position) {
        if (isHeaderPosition(position)) return -1;

        int offset = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (sections.valueAt(i).adapterPosition > position) break;

            --offset;
        }
        return position + offset;
    }

    public boolean isHeaderPosition(int position) {
        return sections.get(position) != null;
    }

    @Override
    public long getItemId(int position) {
        // Header ids count down from Integer.MAX_VALUE by section index, so the first header gets
        // MAX_VALUE and the second MAX_VALUE - 1.
        return isHeaderPosition(position)
                ? Integer.MAX_VALUE - sections.indexOfKey(position)
                : wrappedAdapter.getItemId(toWrappedPosition(position));
    }

    @Override
    public int getItemCount() {
        return hasItems ? (sections.size() + wrappedAdapter.getItemCount()) : 0;
    }

    public static class Section {
        int position;
        int adapterPosition;
        CharSequence title;

        public Section(int position, CharSequence title) {
            this.position = position;
            this.title = title;
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public HeaderViewHolder(View itemView, int textViewId) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(textViewId);
        }
    }
}
