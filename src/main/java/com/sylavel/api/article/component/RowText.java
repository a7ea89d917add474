/*
 * Displays a block of article text. The constructor stores the raw string and calls prepare, which
 * turns it into styled text once. bind only assigns that result to the holder's text view, which
 * is themed when the holder is created.
 */
package com.sylavel.api.article.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.sylavel.api.article.R;
import com.sylavel.api.article.formatter.HtmlTagHandler;
import com.sylavel.api.article.views.ScaledTextSizeTextView;

public class RowText extends Row {

    private String mContent;
    public final static int TEXT_SIZE_OFFSET = 2;
    private CharSequence formattedText;

    public RowText(Context context, String content, RowTheme rowTheme, TypeList type) {
        super(context, type, R.layout.rowtextview, rowTheme);
        mContent = content;
        prepare();
    }

    @Override
    public void prepare() {
        // Clean the content and then format it.
        if (mContent != null) {
            // Newlines and closing paragraph tags become line breaks, opening tags are dropped and
            // a tab becomes four non-breaking spaces; e.g. "a\n<p>b</p>" becomes "a<br>b<br>".
            // Custom tags are handled with the news blue colour. Null content leaves formattedText
            // null.
            formattedText = Html.fromHtml(
                    mContent.replace("\n", "<br>")
                            .replaceAll("<p>", "")
                            .replaceAll("</p>", "<br>")
                            .replace("\t", "&nbsp;&nbsp;&nbsp;&nbsp;"),
                    null,
                    new HtmlTagHandler(mContext.getResources().getColor(R.color.news_blue))
            );
        }
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder) {
        TextViewHolder vw = (TextViewHolder)holder;
        vw.textView.setText(formattedText);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(View itemView) {
        return new TextViewHolder(itemView, mRowTheme);
    }

    @Override
    public boolean isClickable() {
        return false;
    }

    public static class TextViewHolder extends RecyclerView.ViewHolder {
        public ScaledTextSizeTextView textView;

        public TextViewHolder(View convertView, RowTheme rowTheme) {
            super(convertView);
            textView = (ScaledTextSizeTextView)convertView.findViewById(R.id.rowText);
            // LinkMovementMethod makes links in the parsed HTML respond to taps.
            textView.setMovementMethod(new LinkMovementMethod());
            if (rowTheme != null) {
                rowTheme.themeTextView(textView, TEXT_SIZE_OFFSET);
            }
        }
    }
}
