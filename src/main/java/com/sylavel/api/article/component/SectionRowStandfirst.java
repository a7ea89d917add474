/*
 * Binds a story row showing the title, the updated text, an info bar and a standfirst with
 * newlines removed, coloured by the row theme.
 */
package com.sylavel.api.article.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sylavel.api.article.R;
import com.sylavel.api.article.util.StringUtils;
import com.sylavel.api.article.util.TypefacePool;
import com.sylavel.api.content.model.ImageGallery;
import com.sylavel.api.content.model.NewsStory;

public class SectionRowStandfirst extends SectionRow {

  public SectionRowStandfirst(Context context, NewsStory newsStory, RowTheme theme) {
    super(context, newsStory, TypeList.SECTION_STANDFIRST, R.layout.section_item_standfirst, theme);
  }

  @Override
  public void prepare() {
  }

  @Override
  public void bind(RecyclerView.ViewHolder viewHolder) {
    ViewHolderStandfirst holder = (ViewHolderStandfirst) viewHolder;
    setTitle(mNewsStory, holder.mTitle);
    setUpdatedText(holder.mUpdatedText, mNewsStory);
    // Image galleries show their description in the standfirst slot, other stories their
    // standfirst.
    if (mNewsStory instanceof ImageGallery) {
      holder.mStandfirst.setText(StringUtils.stripNewlines(mNewsStory.getDescription()));
    } else {
      holder.mStandfirst.setText(StringUtils.stripNewlines(mNewsStory.getStandFirst()));
    }
    setInfoBar(holder, mNewsStory, false, 0);
    setTextViewTextColor(holder.mStandfirst);
  }

  @Override
  protected RecyclerView.ViewHolder getViewHolder(View view) {
    return new ViewHolderStandfirst(view);
  }

  public static class ViewHolderStandfirst extends SectionRowViewHolder {
    public TextView mStandfirst;

    public ViewHolderStandfirst(View itemView) {
      super(itemView);
      mStandfirst = (TextView) itemView.findViewById(R.id.standfirst_card_standfirst);
      Context context = itemView.getContext();
      // The font name is read from a string resource rather than a fixed font constant.
      mStandfirst.setTypeface(TypefacePool.getFont(context, context.getString(R.string.section_level_standfirst_font)));
    }
  }
}
