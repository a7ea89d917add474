/*
 * Base type for one entry in a RecyclerView-backed article or section list. Each subclass fixes a
 * type tag and a layout. createViewHolder inflates that layout and hands the view to the
 * subclass's getViewHolder, after which bind fills the holder. The owner records the row's
 * position with setRowIndex, and notifyRowItemChanged reports that stored position to the
 * registered listener. Span size, click handling and lifecycle hooks default to 1, no action and
 * empty bodies, for subclasses to override.
 */
package com.sylavel.api.article.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class Row {
    private final TypeList rowType;
    private int mLayout;
    private int rowIndex;
    public Context mContext;
    /**
     * May be null, since some subclasses pass no theme.
     */
    public RowTheme mRowTheme;
    private RowItemChangeListener mRowItemChangeListener;

    private RecyclerView.ViewHolder mViewHolder;

    public enum TypeList {
        TITLE, SUBTITLE, KICKER, IMAGE, DESCRIPTION, TIME_POSTED, RELATED_CONTENT, CATEGORY, COMMENT, COMMENTS_BUTTON, MEDIA_BUCKET, BYLINE, SEPARATOR, EMPTY, PROMO, FOOTER, WEBVIEW, VIDEO, IFRAME, ROLCOVBANNER, ROLCOVROW, HERO, LOGO_BYLINE_TIME_POSTED, STANDFIRST, ADVERTISEMENT, BULLET_LIST, SECTION_HERO, SECTION_DEFCON, SECTION_STANDFIRST, SECTION_CROSSWORD, SECTION_WEATHER, SECTION_THUMBNAIL, ROLLING_COV_EXPAND, ROLLING_COV_KEYEVENTS_HEADER, ROLLING_COV_KEYEVENTS, QUOTES, ROLLING_COV_LIVEFEED, ROW_NATIVE_TWITTER, YOUTUBE_NATIVE, SECTION_MYNEWS, SECTION_CONTAINER, SECTION_DEEPLINK, SECTION_SCORECARD, SECTION_THUMBNAIL_STANDFIRST, SECTION_DEFCON_V2, SECTION_FULLWIDTH_STANDFIRST, SECTION_DEEPLINK_SC, IMAGE_GALLERY_IMAGES_LIST, NEXT_ARTICLE,SECTION_SC_LOCKOUT
    }

    /**
     * the amount of span that this row takes
     * the default value is set to 1
     */
    private int mSpanSize = 1;

    public Row(Context context, TypeList type, int layout, RowTheme theme) {
        rowType = type;
        mContext = context;
        mLayout = layout;
        mRowTheme = theme;
    }

    public abstract void prepare();

    public abstract void bind(RecyclerView.ViewHolder viewHolder);

    /**
     * fill in the view holder parameters based on the view.
     */
    protected abstract RecyclerView.ViewHolder getViewHolder(View view);

    public abstract boolean isClickable();

    public TypeList getRowType() {
        return rowType;
    }

    /**
     * Inflates with attachToRoot false because the RecyclerView attaches the item view itself;
     * parent only supplies the layout params.
     */
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(mLayout, parent, false);
        return getViewHolder(view);
    }

    /**
     * return the absolute index of this row
     *
     * @return rowIndex
     */
    public int getRowIndex() {
        return rowIndex;
    }

    /**
     * set the address/position of this row in the master list.
     */
    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public void setRowItemChangeListener(RowItemChangeListener listener) {
        this.mRowItemChangeListener = listener;
    }

    /**
     * Does nothing without a listener; otherwise it reports whatever index was last set, so the
     * index must be kept current when rows move.
     */
    public void notifyRowItemChanged(){
        if (mRowItemChangeListener != null){
            mRowItemChangeListener.onRowItemChanged(getRowIndex());
        }
    }

    public void onClick(Row r, View view) {

    }

    public boolean isWidget() {
        return false;
    }

    public void setSpanSize(int spanSize) {
        mSpanSize = spanSize;
    }

    public int getSpanSize() {
        return mSpanSize;
    }

    /**
     * Hook with an empty default; subclasses override these to react when the row's view enters or
     * leaves the list.
     */
    public void onRowAttachedToRecyclerView() {

    }

    public void onRowDetachedFromRecyclerView() {

    }

    public void onResume() {

    }

    public void onPause() {

    }
}
