/*
 * Full-width hero row that reuses SectionRowDefconV2 with its own row type and layout. It is also
 * left out of the parent's landscape restyling, because the parent checks for this class with
 * instanceof.
 */
package com.sylavel.api.article.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.sylavel.api.article.R;
import com.sylavel.api.content.model.NewsStory;

public class SectionRowFullWidthStandfirst extends SectionRowDefconV2 {

    public SectionRowFullWidthStandfirst(Context context, NewsStory newsStory, RowTheme rowTheme) {
        super(context, newsStory, Row.TypeList.SECTION_FULLWIDTH_STANDFIRST, R.layout.section_row_fullwidth_standfirst, rowTheme);
    }

    @Override
    public void bind(RecyclerView.ViewHolder viewHolder) {
        super.bind(viewHolder);

        ViewHolderFullwidthHero fullwidthStandfirstViewHolder = (ViewHolderFullwidthHero) viewHolder;
        // This runs after super.bind, which had set the title to white, and replaces that with the
        // theme's default text colour.
        setTextViewTextColor(fullwidthStandfirstViewHolder.mTitle);
    }
}
