/*
 * Thumbnail row using a layout that has a standfirst view, so the inherited bind fills the
 * standfirst as well.
 */
package com.sylavel.api.article.component;

import android.content.Context;

import com.sylavel.api.article.R;
import com.sylavel.api.content.model.NewsStory;

public class SectionRowThumbnailWithStandfirst extends SectionRowThumbnail {

  public SectionRowThumbnailWithStandfirst(Context context, NewsStory newsStory, RowTheme theme) {
    super(context, newsStory, TypeList.SECTION_THUMBNAIL_STANDFIRST, R.layout.section_row_thumbnail_standfirst, theme);
  }
}
