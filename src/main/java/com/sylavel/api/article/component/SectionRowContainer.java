package com.sylavel.api.article.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sylavel.api.article.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Container that can have one or more rows inside
 */
public class SectionRowContainer extends SectionRow{
    /** Indicates horizontal orientation for this container */
    public static final int HORIZONTAL = 0;
    /** Indicates vertical orientation for this container */
    public static final int VERTICAL = 1;
    /** List of rows to draw */
    private List<SectionRow> mRows = new ArrayList<>();
    /** Default orientation is vertical */
    private int mOrientation; // HORIZONTAL OR VERTICAL
    /** Listener to fire whenever one row is clicked */
    private OnRowClickListner mOnRowClickListener;

    public SectionRowContainer(Context context, RowTheme theme){
        this(context, theme, VERTICAL);
    }


    public SectionRowContainer(Context context, RowTheme theme, int orientation) {
        super(context, null, Row.TypeList.SECTION_CONTAINER, R.layout.section_item_container, theme);
        mOrientation = orientation;
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(View view) {
        // HORIZONTAL is 0 and VERTICAL is 1, matching LinearLayout's own constants, so
        // mOrientation can be passed to setOrientation directly. Vertical containers keep the
        // orientation declared in the layout.
        if(mOrientation == HORIZONTAL && view instanceof LinearLayout) {
            ((LinearLayout) view).setOrientation(mOrientation);
            view.setLayoutParams(getLayoutParams());
        }

        return new ViewHolderContainer(view);
    }

    @Override
    public void bind(RecyclerView.ViewHolder viewHolder) {
        if(viewHolder instanceof ViewHolderContainer){
            ViewHolderContainer viewHolderContainer = (ViewHolderContainer) viewHolder;

            // A new list is built on every bind, and every child holder is created again. Child
            // holders from an earlier bind are dropped, not reused.
            viewHolderContainer.mChildViewHolders = new ArrayList<RecyclerView.ViewHolder>();

            // First remove all previously added views to avoid
            // wrong behavior when you remove or add rows to the container
            ((ViewGroup)viewHolderContainer.itemView).removeAllViews();

            // First pass is for create correctly all the viewholders.
            // This is specially important for drawing the middle view correctly
            for (int i = 0, rowsSize = mRows.size(); i < rowsSize; i++) {
                Row row = mRows.get(i);

                RecyclerView.ViewHolder childViewHolder = row.createViewHolder((ViewGroup) viewHolder.itemView);
                // Every vertical row except the last has its bottomLayout detached from the
                // parent's bottom edge. The last row keeps it. The cast means bottomLayout must
                // sit inside a RelativeLayout.
                if(mOrientation == VERTICAL && i + 1 < rowsSize){ // Remove bottom line in the middle elements in the container
                    View bottomLayout = childViewHolder.itemView.findViewById(R.id.bottomLayout);
                    if(bottomLayout != null){
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    }

                }

                if(mOrientation == HORIZONTAL) {
                    // The weight is the child span divided by the container span. With a child
                    // span of 1 and a container span of 2, the weight is 0.5, and two such rows
                    // split the width equally. The float casts stop 1/2 from becoming 0.
                    float spanSize = ((float)row.getSpanSize() / (float)getSpanSize());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, spanSize);
                    // Each side gets half the margin, so two neighbouring cards are one full
                    // margin apart. With 15px, each side gets 7px and the gap is 14px.
                    layoutParams.leftMargin = layoutParams.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.cards_horizontal_margin) / 2;
                    ((ViewGroup) viewHolderContainer.itemView).addView(childViewHolder.itemView, layoutParams);
                }else{
                    ((ViewGroup) viewHolderContainer.itemView).addView(childViewHolder.itemView);
                }


                viewHolderContainer.mChildViewHolders.add(childViewHolder);
            }

            // Second pass for bind all the viewholders with the correct row
            for (int i = 0, rowsSize = mRows.size(); i < rowsSize; i++) {
                Row row = mRows.get(i);
                // Index i matches the first loop because both loops walk mRows in the same order.
                // mRows must not change between the two loops.
                RecyclerView.ViewHolder childViewHolder = viewHolderContainer.mChildViewHolders.get(i);
                // The instanceof test also skips container subclasses that override isClickable. A
                // nested container wires its own children when it binds.
                if (row.isClickable() && ! (row instanceof SectionRowContainer)) // Check for nested rows
                {
                    childViewHolder.itemView.setOnClickListener(v -> {
                        row.onClick(row, v);

                        // Call listener to user
                        if (mOnRowClickListener != null) {
                            // The listener is read when the click happens, so a listener set after
                            // bind still receives it.
                            mOnRowClickListener.onRowClicked(v, row, row.getRowIndex());
                        }

                    });
                }

                row.bind(childViewHolder);
            }
        }
    }

    @Override
    public boolean isClickable() {
        // The container never handles clicks itself; only its child rows do.
        return false;
    }

    @Override
    public void prepare() {
        // Nothing
    }


    /**
     * Set the listener for rows inside
     * @param listener
     */
    public void setOnRowClickListener(OnRowClickListner listener){
        mOnRowClickListener = listener;
    }


    /**
     * Add a row to the container
     * @param row
     */
    public void addRow(SectionRow row){
        mRows.add(row);
    }

    /**
     * Add a row to the container
     * @param index
     * @param row
     */
    public void addRow(int index, SectionRow row){
        mRows.add(index, row);
    }

    /**
     * Remove a row to the container
     * @param index
     */
    public void removeRow(int index){
        mRows.remove(index);
    }


    /**
     * Remove a row to the container
     * @param row
     */
    public void removeRow(Row row){
        mRows.remove(row);
    }


    /**
     * Clears all the current rows seen at screen
     */
    public void clearRows(){
        mRows.clear();
    }

    /**
     * Get the current number of rows
     * @return size
     */
    public int getRowSize(){
        return mRows.size();
    }


    /**
     * Get the container's rows
     * @return The list of rows in this container
     */
    public List<SectionRow> getRows(){
        // This returns the live list, so changes made through it show on the next bind.
        return mRows;
    }


    /**
     * Get proper params for correctly paint rows
     */
    private LinearLayout.LayoutParams getLayoutParams(){
        // Used only for horizontal containers: full width, height wrapped to the content.
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    public class ViewHolderContainer extends RecyclerView.ViewHolder{

        /** List of child viewHolders from rows*/
        private List<RecyclerView.ViewHolder> mChildViewHolders;

        public ViewHolderContainer(View itemView) {
            super(itemView);
        }
    }
}
