/*
 * Turns a list of content items into layout rows for a section. Only NewsStory items produce rows.
 * The row type depends on the story's defcon flag, whether it has an image or video, and its place
 * in a repeating cycle of five. The cycle counter counts only the rows actually added, and each
 * row is given that counter as its index.
 */
package com.sylavel.api.article.util;

import android.content.Context;

import com.sylavel.api.article.component.Row;
import com.sylavel.api.article.component.SectionRowDefcon;
import com.sylavel.api.article.component.SectionRowHero;
import com.sylavel.api.article.component.SectionRowStandfirst;
import com.sylavel.api.article.component.SectionRowThumbnail;
import com.sylavel.api.content.model.Content;
import com.sylavel.api.content.model.NewsStory;

import java.util.ArrayList;
import java.util.List;

public class ContentUtils {

    public static List<Row> getSectionRows(Context context, List<Content> contentList) {
        int position = 0;
        List<Row> rows = new ArrayList<>();
        for (Content content : contentList) {
            Row newRow = null;
            // Items that are not NewsStory are skipped without advancing position, so they do not
            // shift the five-row cycle.
            if (content instanceof NewsStory) {
                NewsStory aStory = (NewsStory) content;
                if (aStory.isDefCon()) {
                    // For defcon stories a video counts only if it also has images; without any
                    // image the story falls back to a hero row.
                    if (aStory.articleHasSubstituteImage() || aStory.articleHasPrimaryImage() || (aStory.primaryVideo != null && aStory.primaryVideo.getImages() != null)) {
                        newRow = new SectionRowDefcon(context, aStory, null);
                    } else {
                        newRow = new SectionRowHero(context, aStory, null);
                    }
                } else {
                    if (aStory.articleHasSubstituteImage() || aStory.articleHasPrimaryImage() || aStory.primaryVideo != null) {
                        // Cycle of five by position: 0 gives hero, 1 to 3 give thumbnail, 4 gives
                        // standfirst, then 5 gives hero again. Image-less standfirst rows and
                        // defcon rows also advance position, so they shift where the next hero
                        // lands.
                        if (position % 5 == 0) {
                            newRow = new SectionRowHero(context, aStory, null);
                        } else if ((position + 1) % 5 == 0) {
                            newRow = new SectionRowStandfirst(context, aStory, null);
                        } else {
                            newRow = new SectionRowThumbnail(context, aStory, null);
                        }
                    } else {
                        newRow = new SectionRowStandfirst(context, aStory, null);
                    }
                }

                // Every branch above assigns a row, so each NewsStory gets a row and the index
                // increments.
                if (newRow != null) {
                    newRow.setRowIndex(position);
                    rows.add(newRow);
                    position++;
                }
            }
        }
        return rows;
    }
}
