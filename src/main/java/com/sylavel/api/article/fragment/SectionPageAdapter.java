/*
 * Drives a RecyclerView from a list of Row objects, each of which builds, binds and handles clicks
 * for its own view type. The view type is the ordinal of the row's TypeList. mRowMap keeps the
 * last row of each type so that onCreateViewHolder can ask that row to build the holder, and the
 * map is rebuilt or updated whenever rows are removed or ads are inserted. When an ad unit id is
 * given, advertisement rows are spliced in at construction. They can be removed at once or after a
 * delay on a Handler bound to the constructing thread's looper, or re-added through updateAds.
 * Attach and detach events are forwarded to the row at the holder's adapter position.
 */
package com.sylavel.api.article.fragment;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.sylavel.api.article.component.OnRowClickListner;
import com.sylavel.api.article.component.Row;
import com.sylavel.api.article.component.RowAdvertisement;
import com.sylavel.api.article.component.SectionRowContainer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SectionPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Row> mRowList;
    private Map<Row.TypeList, Row> mRowMap;
    private Context mContext;
    private String mAdUnitId;
    private int mWidgetCount;
    private OnRowClickListner onRowClickListner;
    /**
     * Number of content rows between inserted ads.
     */
    public static final int AD_FREQUENCY = 10;
    private Handler mHandler;

    public SectionPageAdapter(Context context, List<Row> list, boolean skipTop, boolean skipBottom, String adUnitId, int widgetCount) {
        mRowList = list;
        mContext = context;
        mAdUnitId = adUnitId;
        mWidgetCount = widgetCount;

        // mRowMap is still null here, which insertAd allows for; generateMap runs afterwards and
        // picks up the inserted ads.
        if (mAdUnitId != null) {
            insertAds(skipTop, skipBottom);
        }

        mRowMap = generateMap();
        mHandler = new Handler();
    }

    public void removeAdRow() {
        int position = 0;

        // Only the first advertisement row is removed, and the loop breaks straight after the
        // removal so the iteration does not go on over the changed list.
        for (Row r : mRowList) {
            if (r instanceof RowAdvertisement) {
                mRowList.remove(r);
                notifyItemRemoved(position);
                break;
            }
            ++position;
        }

        mRowMap = generateMap();
    }

    public void removeAdRow(int delay) {
        // Schedules removeAdRow on mHandler after the given delay in milliseconds.
        mHandler.postDelayed(() -> removeAdRow(), delay);
    }

    public void removeRow(int pos) {
        // Positions at or past the end are ignored; the map is rebuilt before notifying so that a
        // type no longer in the list is dropped.
        if (mRowList != null && pos < mRowList.size()) {
            mRowList.remove(pos);
            mRowMap = generateMap();
            notifyItemRemoved(pos);
        }
    }

    private Map<Row.TypeList, Row> generateMap() {
        Map<Row.TypeList, Row> returnMap = new HashMap<>();

        // A later row of the same type overwrites an earlier one, so each type maps to its last
        // row.
        for (Row row : mRowList){
            returnMap.put(row.getRowType(),row);
        }
        return returnMap;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // This reverses getItemViewType, so the map must hold a row for every type that appears in
        // the list.
        Row.TypeList rowType = Row.TypeList.values()[viewType];
        return mRowMap.get(rowType).createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Row row = mRowList.get(position);

        if (row.isClickable()) {
            // The listener receives the adapter position of the row at the time of the click.
            holder.itemView.setOnClickListener(view -> {
                row.onClick(row, view);
                int currentPosition = holder.getAdapterPosition();
                // NO_POSITION means the holder is no longer tied to an item, and then the listener
                // is skipped.
                if (onRowClickListner != null && currentPosition != RecyclerView.NO_POSITION) {
                    onRowClickListner.onRowClicked(view, row, currentPosition);
                }
            });
        } else if (row instanceof SectionRowContainer) {
            ((SectionRowContainer) row).setOnRowClickListener(onRowClickListner);
        }

        row.bind(holder);
    }

    @Override
    public int getItemCount() {
        return mRowList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mRowList.get(position).getRowType().ordinal();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // getAdapterPosition can be NO_POSITION; the resulting index error is swallowed, as is any
        // exception thrown by the row.
        try {
            mRowList.get(holder.getAdapterPosition()).onRowAttachedToRecyclerView();
        } catch (Exception e) {
            // let slide
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        try {
            mRowList.get(holder.getAdapterPosition()).onRowDetachedFromRecyclerView();
        } catch (Exception e) {
            // let slide
        }
    }

    public OnRowClickListner getOnRowClickListner() {
        return onRowClickListner;
    }

    public void setOnRowClickListner(OnRowClickListner l) {
        onRowClickListner = l;
    }

    // removes the ad row when ads are skipped, otherwise inserts ads if none are present
    public void updateAds(boolean skipTopAd, boolean skipBottomAd) {
        if (skipTopAd) {
            if (mRowMap.containsKey(Row.TypeList.ADVERTISEMENT)) {
                removeAdRow();
            }
        } else {
            // Insertion is skipped when an ad row is already present or there is no ad unit id;
            // insertAds also does nothing when skipBottomAd is true.
            if (!mRowMap.containsKey(Row.TypeList.ADVERTISEMENT) && mAdUnitId != null) {
                insertAds(skipTopAd, skipBottomAd);
            }
        }
    }

    // insert ads every AD_FREQUENCY rows, shifting the target past widget rows and container rows
    private void insertAds(boolean skipTop, boolean skipBottom) {
        // Either skip flag turns off all insertion.
        if (skipTop || skipBottom) {
            return;
        }

        int adPosition = AD_FREQUENCY;

        // Each widget row pushes the target one place further and a container of size n pulls it
        // back by n-1. After an ad is placed, the next target is AD_FREQUENCY+1 ahead so the ad
        // itself is counted. For example, with one widget at index 2 the first ad lands at index
        // 11.
        if (mWidgetCount > 0) {
            for (int position = 0; position < mRowList.size(); ++position) {
                Row row = mRowList.get(position);

                if (row.isWidget()) {
                    ++adPosition;
                } else if (position == adPosition) {
                    insertAd(position);
                    adPosition += AD_FREQUENCY + 1;
                } else if (row instanceof SectionRowContainer) {
                    adPosition -= ((SectionRowContainer) row).getRowSize() - 1;
                }
            }
        } else {
            while (adPosition < mRowList.size()) {
                // The target is shifted by the gap between the row's own index and its position,
                // which gives 2*adPosition - rowIndex; with adPosition 10 and a row index of 12
                // the ad goes at 8. The list grows by one with each ad.
                int index = adPosition - (mRowList.get(adPosition).getRowIndex() - adPosition);
                // An index equal to the size appends at the end, and anything larger stops
                // insertion.
                if(index > mRowList.size()) {
                    break;
                }

                insertAd(index);
                adPosition += AD_FREQUENCY;
            }
        }
    }

    public void insertAd(int position) {
        RowAdvertisement rowAd = new RowAdvertisement(mContext, Row.TypeList.ADVERTISEMENT, mAdUnitId);
        mRowList.add(position, rowAd);
        // mRowMap is null during construction, when the map is generated afterwards.
        if (mRowMap != null) {
            mRowMap.put(rowAd.getRowType(), rowAd);
        }
        notifyItemInserted(position);
    }

    public void insertAd(int position, int spanSize) {
        RowAdvertisement rowAd = new RowAdvertisement(mContext, Row.TypeList.ADVERTISEMENT, mAdUnitId);
        // Same as insertAd(int), except that the ad's span size is set before it is added.
        rowAd.setSpanSize(spanSize);
        mRowList.add(position, rowAd);
        if (mRowMap != null) {
            mRowMap.put(rowAd.getRowType(), rowAd);
        }
        notifyItemInserted(position);
    }
}
