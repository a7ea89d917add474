// Stand-in for the Twitter Kit SDK (not served by any registry): only the members this app calls.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.twitter.sdk.android.core.models.Tweet;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shows a tweet: its author, its text and its date.
 */
public class TweetView extends LinearLayout {

    private static final String API_DATE_FORMAT = "EEE MMM dd HH:mm:ss Z yyyy";

    /**
     * Lays out just three plain text rows for the author, text and date, whereas the real
     * TweetView also shows the avatar, media and action buttons.
     */
    public TweetView(Context context, Tweet tweet) {
        super(context);
        setOrientation(VERTICAL);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        TextView author = new TextView(context);
        author.setTypeface(Typeface.DEFAULT_BOLD);
        if (tweet.user != null) {
            author.setText(tweet.user.name + " @" + tweet.user.screenName);
        }
        addView(author);

        TextView text = new TextView(context);
        text.setText(tweet.text);
        addView(text);

        TextView date = new TextView(context);
        date.setText(formatDate(tweet.createdAt));
        addView(date);
    }

    private static String formatDate(String createdAt) {
        if (createdAt == null) {
            return "";
        }
        try {
            return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(
                    new SimpleDateFormat(API_DATE_FORMAT, Locale.ENGLISH).parse(createdAt));
        } catch (ParseException e) {
            return createdAt;
        }
    }
}
