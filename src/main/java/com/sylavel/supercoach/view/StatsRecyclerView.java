/*
 * Compound view inflated from view_stats_recycler: COLUMNS title views made at construction,
 * previous and next arrows, a sort label, and a RecyclerView with a vertical LinearLayoutManager.
 * State lives in page, selectedSort, headerTitles and sortList, and every change to it ends in
 * updateHeader, which redraws the titles, arrows and sort label from that state. Taps go through
 * selectSort or showPage. These update the header, then tell the header listener and any adapter
 * that implements OnStatsPageListener.
 */
package com.sylavel.supercoach.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.vapormedia.virtualsports.newsnrl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A stats table: a header of column titles shown a page of COLUMNS at a time, arrows to page
 * through them, an optional sort picker, and the rows below in a RecyclerView.
 *
 * Sort indexes count the entries of the sort list. Its last entries must repeat the header titles
 * in order, so a tap on header column i selects sort index i + (sort list size - title count);
 * without a sort list the two numberings are the same.
 */
public class StatsRecyclerView extends LinearLayout {

    /**
     * Told of header taps and of the sort chosen (by a header tap, the sort picker or
     * setSelection).
     */
    public interface OnListHeaderClickListener {
        void onSortColumnSelected(int sortIndex);

        void onHeaderSelected(int column);
    }

    /**
     * Implemented by the row adapter: the page of stat columns to show, and the chosen sort.
     */
    public interface OnStatsPageListener {
        /**
         * Sets the page without redrawing the rows.
         */
        void setStatOffset(int page);

        void setStatOffsetAndRefresh(int page);

        void sortBy(int sortIndex);
    }

    /**
     * Titles shown per page; page p shows title indexes p * 4 to p * 4 + 3.
     */
    private static final int COLUMNS = 4;

    private final TextView sortView;
    private final View previousView;
    private final View nextView;
    private final TextView[] titleViews = new TextView[COLUMNS];
    private final RecyclerView recyclerView;

    private List<String> headerTitles = new ArrayList<>();
    private List<String> sortList;
    /**
     * Zero-based page of titles, kept between 0 and getPageCount() - 1 by showPage and
     * setHeaderTitles.
     */
    private int page;
    /**
     * Index into the sort list, or -1 while nothing is chosen. -1 highlights no title and leaves
     * the label showing stats_sort_by.
     */
    private int selectedSort = -1;
    private RecyclerView.Adapter adapter;
    private OnListHeaderClickListener headerClickListener;

    public StatsRecyclerView(Context context) {
        this(context, null);
    }

    public StatsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_stats_recycler, this, true);
        sortView = (TextView) findViewById(R.id.stats_sort);
        previousView = findViewById(R.id.stats_page_previous);
        nextView = findViewById(R.id.stats_page_next);
        LinearLayout titles = (LinearLayout) findViewById(R.id.stats_header_titles);
        for (int i = 0; i < COLUMNS; i++) {
            // Copied to a final local so each listener keeps its own slot number.
            final int column = i;
            titleViews[i] = (TextView) LayoutInflater.from(context)
                    .inflate(R.layout.view_stats_header_title, titles, false);
            titleViews[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // page is read when the tap happens, so slot 1 on page 2 reports column 9.
                    onTitleClicked(page * COLUMNS + column);
                }
            });
            titles.addView(titleViews[i]);
        }
        previousView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(page - 1);
            }
        });
        nextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(page + 1);
            }
        });
        sortView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortPicker();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.stats_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Runs once with no titles: all slots start hidden, both arrows are invisible, and there
        // is a single page.
        updateHeader();
    }

    public void setHeaderTitles(int[] titleRes) {
        setHeaderTitles(getStrings(titleRes));
    }

    public void setHeaderTitles(List<String> titles) {
        headerTitles = titles == null ? new ArrayList<String>() : titles;
        // Clamps the current page to the new title count. On page 2 with the titles cut to 5,
        // there are 2 pages, so page becomes 1.
        page = Math.max(0, Math.min(page, getPageCount() - 1));
        updateHeader();
    }

    public void setSortList(int[] sortRes) {
        setSortList(getStrings(sortRes));
    }

    public void setSortList(List<String> sortList) {
        this.sortList = sortList;
        updateHeader();
    }

    /**
     * The rows start on the current page; an OnStatsPageListener adapter is told of it.
     */
    public void setRecyclerViewAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        // Uses setStatOffset rather than the refreshing form, since setAdapter then binds the rows
        // at that page anyway.
        if (adapter instanceof OnStatsPageListener) {
            ((OnStatsPageListener) adapter).setStatOffset(page);
        }
        recyclerView.setAdapter(adapter);
    }

    public void setOnListHeaderClickListener(OnListHeaderClickListener listener) {
        this.headerClickListener = listener;
    }

    /**
     * Chooses the sort index, as if picked by the user.
     */
    public void setSelection(int sortIndex) {
        selectSort(sortIndex);
    }

    private void onTitleClicked(int column) {
        // Ignores the blank slots of a partly filled last page; their views are invisible, but
        // their index would be past the end of the titles.
        if (column >= headerTitles.size()) {
            return;
        }
        if (headerClickListener != null) {
            headerClickListener.onHeaderSelected(column);
        }
        // With 6 sort entries and 4 titles, header column 2 becomes sort index 4.
        selectSort(column + getSortOffset());
    }

    private void selectSort(int sortIndex) {
        selectedSort = sortIndex;
        // The header is redrawn before the listeners run, so the new highlight is already in place
        // when they are told.
        updateHeader();
        if (headerClickListener != null) {
            headerClickListener.onSortColumnSelected(sortIndex);
        }
        if (adapter instanceof OnStatsPageListener) {
            ((OnStatsPageListener) adapter).sortBy(sortIndex);
        }
    }

    private void showPage(int newPage) {
        // Out-of-range or unchanged pages are ignored, so the adapter is refreshed only on a real
        // page change.
        if (newPage < 0 || newPage >= getPageCount() || newPage == page) {
            return;
        }
        page = newPage;
        updateHeader();
        if (adapter instanceof OnStatsPageListener) {
            ((OnStatsPageListener) adapter).setStatOffsetAndRefresh(page);
        }
    }

    private void showSortPicker() {
        if (sortList == null || sortList.isEmpty()) {
            return;
        }
        final ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setAnchorView(sortView);
        popup.setAdapter(new ArrayAdapter<>(getContext(),
                android.R.layout.simple_list_item_1, sortList));
        // Modal, so the popup takes the touches until an entry is picked or it is dismissed.
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popup.dismiss();
                // The popup position is the sort index itself, with no header offset.
                selectSort(position);
            }
        });
        popup.show();
    }

    private int getSortOffset() {
        // Clamped at 0 when the sort list is shorter than the titles; header columns then map to
        // sort indexes one to one.
        return sortList == null ? 0 : Math.max(0, sortList.size() - headerTitles.size());
    }

    private int getPageCount() {
        // Rounds up and never returns 0: 10 titles give (10 + 3) / 4 = 3 pages, and no titles give
        // 1.
        return Math.max(1, (headerTitles.size() + COLUMNS - 1) / COLUMNS);
    }

    private void updateHeader() {
        // Turns the sort index back into a header column. A sort entry that comes before the
        // header titles gives a negative value, which matches no column.
        int highlighted = selectedSort - getSortOffset();
        for (int i = 0; i < COLUMNS; i++) {
            int column = page * COLUMNS + i;
            TextView title = titleViews[i];
            if (column < headerTitles.size()) {
                title.setText(headerTitles.get(column));
                title.setVisibility(View.VISIBLE);
                title.setTextColor(ContextCompat.getColor(getContext(), column == highlighted
                        ? R.color.supercoach_green : R.color.stats_header_text));
            } else {
                title.setText("");
                // INVISIBLE rather than GONE keeps the remaining titles in their slot positions on
                // a short last page.
                title.setVisibility(View.INVISIBLE);
            }
        }
        // The arrows also use INVISIBLE, so the header layout does not shift on the first or last
        // page.
        previousView.setVisibility(page > 0 ? View.VISIBLE : View.INVISIBLE);
        nextView.setVisibility(page < getPageCount() - 1 ? View.VISIBLE : View.INVISIBLE);
        boolean hasSortList = sortList != null && !sortList.isEmpty();
        sortView.setVisibility(hasSortList ? View.VISIBLE : View.INVISIBLE);
        if (hasSortList) {
            sortView.setText(selectedSort >= 0 && selectedSort < sortList.size()
                    ? sortList.get(selectedSort) : getContext().getString(R.string.stats_sort_by));
        }
    }

    private List<String> getStrings(int[] resIds) {
        // A null resource array gives an empty list rather than null.
        List<String> strings = new ArrayList<>();
        if (resIds != null) {
            for (int resId : resIds) {
                strings.add(getContext().getString(resId));
            }
        }
        return strings;
    }
}
