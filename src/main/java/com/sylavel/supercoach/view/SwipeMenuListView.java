/*
 * Wraps the given adapter in MenuAdapter so every row becomes a SwipeRow: the adapter's own view
 * stacked over a left and a right button strip built from menus the SwipeMenuCreator fills.
 * dispatchTouchEvent records the down point and closes any other open row. onInterceptTouchEvent
 * and onTouchEvent start a swipe once the drag is clearly sideways, moves slide the touched row,
 * and up or cancel settles it open or shut. openRow holds the one row left open and is cleared
 * whenever that row closes, is rebound or the adapter changes.
 */
package com.sylavel.supercoach.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose rows slide sideways to show buttons: a swipe to the right shows the row's left
 * menu, a swipe to the left its right menu. The menus come from the SwipeMenuCreator each time a
 * row is shown. A row stays open until it is swiped back, another row is touched, or one of its
 * buttons is tapped and the listener returns false.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /**
         * index is the button's index within menu. Return true to keep the row open.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;

    /**
     * System touch slop in pixels for this display; drags no longer than it never start a swipe.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * Offset of the touched row at the down event, so dragging an open row continues from where it
     * sits.
     */
    private int startOffset;
    private boolean swiping;
    private SwipeRow touchedRow;
    /**
     * At most one row is open at a time; a down anywhere else closes it.
     */
    private SwipeRow openRow;

    public SwipeMenuListView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    /**
     * The adapter's own rows are wrapped; its items, ids and notifications pass through.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter's rows are discarded, so the open row is forgotten.
        openRow = null;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Handled here rather than in onTouchEvent because a row or button may consume the down,
        // and the list still needs the start point.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            touchedRow = rowAt((int) downX, (int) downY);
            // A down on a different row, or outside any row, snaps the open row shut at once.
            if (openRow != null && openRow != touchedRow) {
                openRow.setOffset(0);
                openRow = null;
            }
            startOffset = touchedRow == null ? 0 : touchedRow.offset;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking the move here sends the rest of the gesture to onTouchEvent instead of to the
        // row's children, such as its buttons.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (swiping || startSwipe(ev)) {
                    // The offset follows the finger from the start offset. A row open at -200
                    // (right menu width 200) dragged 50 px right moves to -150, and setOffset caps
                    // the result at the menu widths.
                    touchedRow.setOffset(startOffset + (int) (ev.getX() - downX));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    // Snaps the row open or shut; only a row left with a non-zero offset becomes
                    // openRow.
                    touchedRow.settle();
                    openRow = touchedRow.offset != 0 ? touchedRow : null;
                    swiping = false;
                    // Consumed so the list does not treat the end of a swipe as a click on the
                    // row.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * A mostly sideways drag past the touch slop on a row with buttons starts a swipe, and the
     * list's own press or scroll is cancelled.
     */
    private boolean startSwipe(MotionEvent ev) {
        if (swiping) {
            return true;
        }
        if (touchedRow == null || !touchedRow.hasMenus()) {
            return false;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            swiping = true;
            // Stops enclosing views from taking over the sideways drag.
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            // A copy of the event sent as a cancel ends the list's pending press, long press or
            // scroll; the copy is recycled afterwards.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return false;
    }

    private SwipeRow rowAt(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return null;
        }
        // pointToPosition returns an adapter position, so the first visible position is subtracted
        // to get the child index. A child that is not a SwipeRow gives null.
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeRow ? (SwipeRow) child : null;
    }

    /**
     * A row: the adapter's view on top of its two menus, which sit just outside the row's edges
     * until the content slides.
     */
    private class SwipeRow extends FrameLayout {
        private final LinearLayout leftMenuView;
        private final LinearLayout rightMenuView;
        private View content;
        private int position;
        private int leftWidth;
        private int rightWidth;
        /**
         * Current horizontal slide in pixels, between -rightWidth and leftWidth.
         */
        private int offset;

        SwipeRow(Context context) {
            super(context);
            leftMenuView = new LinearLayout(context);
            rightMenuView = new LinearLayout(context);
            // The menus are added before the content, which bind adds later, so the content is
            // drawn over them.
            addView(leftMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT, Gravity.START));
            addView(rightMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT, Gravity.END));
        }

        void bind(int position, View newContent, SwipeMenu leftMenu, SwipeMenu rightMenu) {
            this.position = position;
            // A recycled row whose adapter returned the same view keeps it in place; a different
            // view replaces the old one on top of the menus.
            if (content != newContent) {
                if (content != null) {
                    removeView(content);
                }
                content = newContent;
                addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            leftWidth = fillMenu(leftMenuView, leftMenu);
            rightWidth = fillMenu(rightMenuView, rightMenu);
            // Every bind starts closed, so a recycled row never shows the previous item's menu
            // open.
            setOffset(0);
        }

        private int fillMenu(LinearLayout menuView, final SwipeMenu menu) {
            // The buttons are rebuilt from the new menu on each bind.
            menuView.removeAllViews();
            int width = 0;
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItem(i);
                ImageView button = new ImageView(getContext());
                button.setBackground(item.getBackground());
                button.setImageDrawable(item.getIcon());
                button.setScaleType(ImageView.ScaleType.CENTER);
                button.setContentDescription(item.getTitle());
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the field read at tap time, so it is the row's current
                        // position; menu and index come from the bind that built this button.
                        boolean keepOpen = menuItemClickListener != null
                                && menuItemClickListener.onMenuItemClick(position, menu, index);
                        // With no listener, keepOpen is false, so the row closes.
                        if (!keepOpen) {
                            setOffset(0);
                            if (openRow == SwipeRow.this) {
                                openRow = null;
                            }
                        }
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
                        ViewGroup.LayoutParams.MATCH_PARENT));
                width += item.getWidth();
            }
            return width;
        }

        boolean hasMenus() {
            return leftWidth > 0 || rightWidth > 0;
        }

        /**
         * Positive offsets show the left menu, negative ones the right; both are capped at the
         * menu's width.
         */
        void setOffset(int newOffset) {
            // Clamps, then moves the content and both strips together. With leftWidth 160 and
            // offset 60, the left strip sits at -100, showing its right 60 px. At offset 0, the
            // right strip sits fully past the right edge.
            offset = Math.max(-rightWidth, Math.min(leftWidth, newOffset));
            if (content != null) {
                content.setTranslationX(offset);
            }
            leftMenuView.setTranslationX(offset - leftWidth);
            rightMenuView.setTranslationX(offset + rightWidth);
        }

        /**
         * Opens the menu that is more than half shown, else closes.
         */
        void settle() {
            // Half the width is the threshold: with leftWidth 160, an offset above 80 opens and 80
            // or less closes.
            if (leftWidth > 0 && offset > leftWidth / 2) {
                setOffset(leftWidth);
            } else if (rightWidth > 0 && offset < -rightWidth / 2) {
                setOffset(-rightWidth);
            } else {
                setOffset(0);
            }
        }
    }

    private class MenuAdapter implements ListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only SwipeRow views are reused, and the row's old content is offered to the wrapped
            // adapter as its convertView.
            SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : null;
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            if (row == null) {
                row = new SwipeRow(getContext());
            }
            // New menus on every call, both carrying the same item, so the creator never sees a
            // previous row's buttons.
            SwipeMenu leftMenu = new SwipeMenu();
            SwipeMenu rightMenu = new SwipeMenu();
            leftMenu.item = adapter.getItem(position);
            rightMenu.item = leftMenu.item;
            if (menuCreator != null) {
                menuCreator.addRightMenuItems(leftMenu, rightMenu);
            }
            row.bind(position, content, leftMenu, rightMenu);
            // bind has just closed this row, so it can no longer be the open one.
            if (openRow == row) {
                openRow = null;
            }
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types pass through, so the list only hands a row back for content of the same
            // type.
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
