/*
 * Fills itself with the view_trading_search layout on construction, so every constructor, from
 * code or from XML inflation, yields the search row with its children in place.
 */
package com.sylavel.supercoach.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.vapormedia.virtualsports.newsnrl.R;

/**
 * Search bar of the trade screens: a text field (R.id.trade_out_search_edit_text) and a search
 * button (R.id.perform_search). The screens attach their own listeners to both.
 */
public class TradingSearchView extends LinearLayout {

    public TradingSearchView(Context context) {
        super(context);
        init();
    }

    public TradingSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TradingSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        // With attachToRoot true the inflated views become children of this row, laid out
        // horizontally as set just above.
        LayoutInflater.from(getContext()).inflate(R.layout.view_trading_search, this, true);
    }
}
