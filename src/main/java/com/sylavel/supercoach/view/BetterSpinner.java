/*
 * init turns off typing and installs the wrapping item-click listener with no inner listener, so a
 * choice is recorded even if no caller sets a listener. Lifting a finger toggles the dropdown.
 * enoughToFilter and performFiltering make it always show the full list, and showDropDown
 * highlights the last choice.
 */
package com.sylavel.supercoach.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

/**
 * Text field that acts as a spinner: a tap opens the whole list, typing is off, and the chosen
 * item becomes the text. The chosen position is kept in selectedIndex, -1 before any choice.
 */
public class BetterSpinner extends AutoCompleteTextView {

    public int selectedIndex = -1;
    /**
     * True until an item is chosen. While false, the open list starts at selectedIndex.
     */
    public boolean noSelection = true;

    public BetterSpinner(Context context) {
        super(context);
        init();
    }

    public BetterSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BetterSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // With TYPE_NULL and no key listener, no soft keyboard opens and no text can be typed.
        setInputType(InputType.TYPE_NULL);
        setKeyListener(null);
        // Passing null still goes through the override below, so the wrapper that records
        // selectedIndex is in place from construction.
        setOnItemClickListener(null);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * The choice is recorded before the given listener runs.
     */
    @Override
    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                noSelection = false;
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    @Override
    public boolean enoughToFilter() {
        // Filtering runs even on empty text, which would otherwise fall below the completion
        // threshold and leave the list closed.
        return true;
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        // Every item is always offered, whatever the current text.
        super.performFiltering("", keyCode);
    }

    @Override
    public void showDropDown() {
        super.showDropDown();
        if (!noSelection && selectedIndex >= 0) {
            // This comes after super.showDropDown because the list highlight applies only once the
            // popup is showing.
            setListSelection(selectedIndex);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is taken over, so down and move still reach the text view for focus and
        // pressed state. Returning true consumes the up event. Without an adapter, or while
        // disabled, the view behaves as a plain text field.
        if (event.getAction() == MotionEvent.ACTION_UP && isEnabled() && getAdapter() != null) {
            if (isPopupShowing()) {
                dismissDropDown();
            } else {
                requestFocus();
                showDropDown();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
