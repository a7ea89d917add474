/*
 * Formats HTML lists for Html.fromHtml by handling ul, ol and li tags as they stream past. Open
 * list tags are stacked, and each li records where its text starts. When the li closes, that text
 * range is indented by 15 pixels per nesting level and gets either a bullet or a number prefix,
 * depending on the innermost open list.
 */
package com.sylavel.api.article.formatter;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.URLSpan;

import java.util.Vector;

import org.xml.sax.XMLReader;

public class HtmlTagHandler implements Html.TagHandler {

    private int color;
    /**
     * Open list tags, innermost last; its size sets the indent depth, e.g. two open lists give a
     * 30 pixel margin.
     */
    private Vector<String> mListParents = new Vector<String>();
    private int mListItemCount = 0;
    private int mStart;
    /**
     * Start offsets of open li items, popped on close so nested items each format their own range.
     */
    private Vector<Integer> mStarts = new Vector<Integer>();

    public HtmlTagHandler(int color) {
        this.color = color;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output,
                          XMLReader xmlReader) {
        if (tag.equals("ul") || tag.equals("ol")) {
            if (opening) {
                mListParents.add(tag);
                output.append("\n");
            } else {
                mListParents.remove(tag);
            }
            // Opening or closing any list restarts ol numbering at 1.
            mListItemCount = 0;
        } else if (tag.equals("li")) {
            if (opening) {
                mStarts.add(output.length());
            } else {
                if (!mStarts.isEmpty()) {
                    mStart = mStarts.remove(mStarts.size() - 1);
                }
                handleListTag(output);
            }
        }
    }

    private void handleListTag(Editable output) {

        if (mListParents.isEmpty())
            return;

        if (mListParents.lastElement().equals("ul")) {
            output.append("\n");
            int mColor = Color.BLACK;
            URLSpan[] urlSpans = output.getSpans(mStart, output.length(), URLSpan.class);
            // Bullets take the constructor color only when the item's range contains a link, and
            // black otherwise.
            if (urlSpans.length > 0) {
                mColor = color;
            }
            output.setSpan(new LeadingMarginSpan.Standard(15 * mListParents.size()),
                    mStart, output.length(), 0);
            output.setSpan(new BulletSpan(15 * mListParents.size(), mColor),
                    mStart, output.length(), 0);
        } else if (mListParents.lastElement().equals("ol")) {
            output.append("\n");
            // The number is inserted at the item's start, e.g. the third item since the last list
            // tag becomes "3. " followed by its text, and the margin span then covers the prefix
            // too.
            int number = ++mListItemCount;
            output.insert(mStart, number + ". ");
            output.setSpan(new LeadingMarginSpan.Standard(15 * mListParents.size()),
                    mStart, output.length(), 0);
        }
    }
}
