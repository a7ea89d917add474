/*
 * Hero row that passes the section_row_defcon_v2 layout and the SECTION_HERO row type to the
 * SectionRowDefconV2 constructor.
 */
package com.sylavel.api.article.component;

import android.content.Context;

import com.sylavel.api.article.R;
import com.sylavel.api.content.model.NewsStory;

/**
 * Full-width hero card of a section list: the full-width hero layout and binding, under the
 * SECTION_HERO type (whose title SectionRow upper-cases on phones).
 */
public class SectionRowHero extends SectionRowDefconV2 {

    public SectionRowHero(Context context, NewsStory newsStory, RowTheme rowTheme) {
        super(context, newsStory, Row.TypeList.SECTION_HERO, R.layout.section_row_defcon_v2, rowTheme);
    }
}
