/*
 * Builds a clickable games widget row. Its main text begins with an icon drawn inline, sized to
 * one text line. The holder finds the main and description text views and sets their fonts once.
 * bind rebuilds the icon-plus-text span each time it runs. The stored title can be set and read,
 * but bind does not use it.
 */
package com.sylavel.api.article.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.sylavel.api.article.R;
import com.sylavel.api.article.util.TypefacePool;

public class SectionRowGames extends Row {
    private String mTitle;

    public SectionRowGames(Context context, RowTheme rowTheme) {
        super(context, Row.TypeList.SECTION_CROSSWORD, R.layout.section_item_crossword_puzzle, rowTheme);
    }

    public SectionRowGames(Context context, RowTheme rowTheme, String title) {
        this(context, rowTheme);
        setTitle(title);
    }


    @Override
    public void prepare() {
        // Nothing
    }


    @Override
    public void bind(RecyclerView.ViewHolder viewHolder) {
        ViewHolderGames viewHolderGames = (ViewHolderGames) viewHolder;

        // setup image span
        SpannableString spanString = new SpannableString( "  " + mContext.getString(R.string.games_daily));
        Drawable d = ContextCompat.getDrawable(mContext, R.drawable.ic_plus_rewards);
        // The icon is a square whose side equals the text's line height in pixels. For example, a
        // line height of 48 gives bounds of 0, 0, 48, 48.
        d.setBounds(0, 0, viewHolderGames.mMainText.getLineHeight(), viewHolderGames.mMainText.getLineHeight());
        ImageSpan iSpan = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
        // Covering only index 0 to 1 means the drawable takes the place of the first space alone.
        spanString.setSpan(iSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        viewHolderGames.mMainText.setText(spanString);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(View view) {
        return new ViewHolderGames(view);
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    @Override
    public boolean isWidget() {
        return true;
    }

    static public class ViewHolderGames extends RecyclerView.ViewHolder {

        public TextView mMainText;
        public TextView desc;

        /**
         * Both text views must exist in the layout, because their fonts are set without null
         * checks.
         */
        public ViewHolderGames(View itemView) {
            super(itemView);

            mMainText = itemView.findViewById(R.id.puzzles_card_daily_text);
            desc = itemView.findViewById(R.id.puzzles_card_desc);

            final Context context = itemView.getContext();

            // set font
            mMainText.setTypeface(TypefacePool.getFont(context, context.getString(R.string.font_roboto_condensed_bold)));
            desc.setTypeface(TypefacePool.getFont(context, context.getString(R.string.font_roboto_regular)));
        }

    }
}
