/*
 * Adapts an ordered list of article rows to a RecyclerView. Each row supplies its own click
 * behaviour and binding, while a map from row type to one sample row of that type creates the view
 * holders, keyed by the same type ordinal that getItemViewType returns. VIDEO rows share the IMAGE
 * view type and holder. Rows added or removed through this adapter keep the list, the map and the
 * change notifications in step.
 */
package com.sylavel.api.article.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.sylavel.api.article.component.Row;
import com.sylavel.api.article.component.Row.TypeList;
import com.sylavel.api.article.component.RowAdvertisement;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ArticlePageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the last row seen of each type; it is only used to create view holders, so any row of
     * that type serves.
     */
    private Map<TypeList, Row> mRowMap;
    private List<Row> mRowList;

    public ArticlePageAdapter(List<Row> rowList) {

        this.mRowList = rowList;
        mRowMap = generateMap();
    }

    public void removeAdRow(Row adRow) {

        int index = 0;
        Iterator<Row> iterator = mRowList.iterator();
        while (iterator.hasNext()) {
            // Compares by identity, so only this exact row instance is removed, not an equal one.
            if (iterator.next() == adRow) {
                iterator.remove();
                // index counts the rows before the given ad. Only that ad is removed and
                // announced.
                notifyItemRemoved(index);
                break;
            }
            index++;
        }

    }

    private Map<TypeList, Row> generateMap() {

        Map<TypeList, Row> myMap = new HashMap<>();
        for (Row row : mRowList) {
            if (row.getRowType() == TypeList.VIDEO) {
                myMap.put(TypeList.IMAGE, row);
            } else {
                myMap.put(row.getRowType(), row);
            }
        }

        return myMap;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Turns the ordinal back into the row type; the map must already hold a row of that type,
        // or get returns null.
        TypeList type = TypeList.values()[viewType];
        return mRowMap.get(type).createViewHolder(viewGroup);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        Row item = this.mRowList.get(position);

        if(item.isClickable()) {
            // The listener is reset on every bind because a recycled holder may still carry a
            // previous row's listener.
            viewHolder.itemView.setOnClickListener((view) -> item.onClick(item, view));
        } else {
            viewHolder.itemView.setOnClickListener(null);
            viewHolder.itemView.setClickable(false);
        }

        item.bind(viewHolder);
    }


    @Override
    public int getItemCount() {

        return mRowList.size();
    }

    @Override
    public int getItemViewType(int position) {
        Row mRow = mRowList.get(position);
        return mRow.getRowType() == TypeList.IMAGE || mRow.getRowType() == TypeList.VIDEO ?
                TypeList.IMAGE.ordinal() : mRowList.get(position).getRowType().ordinal();
    }

    public void addToRowList(int position, List<? extends Row> list) {

        this.mRowList.addAll(position, list);
        for (Row item : list) {
            // Added rows also become the view-holder source for their type, so types first seen
            // here can be created.
            if (mRowMap != null)
                mRowMap.put(item.getRowType() == TypeList.VIDEO ? TypeList.IMAGE : item.getRowType(), item);
        }

        notifyItemRangeInserted(position, list.size());
    }
}
