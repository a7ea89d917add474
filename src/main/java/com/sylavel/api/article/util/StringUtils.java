/*
 * Formats article text. It normalises body newlines and builds spannable titles that combine a
 * typeface span, an animated red live marker and a premium icon span. Fonts come from
 * TypefacePool. setFormattedTitle reads the live and premium flags from a story, passes them to
 * getFormattedTitle, and sets the result on the view. extractQuotesFromBody separates the text of
 * blockquote spans from the body HTML.
 */
package com.sylavel.api.article.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.sylavel.api.article.R;
import com.sylavel.api.article.views.CustomTypefaceSpan;
import com.sylavel.api.content.model.NewsStory;
import com.sylavel.api.content.model.PaidStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Non-greedy, so each span is matched separately. Group 1 is the inner text. Without DOTALL, a
     * quote that contains a newline is not matched.
     */
    private static final Pattern QUOTES_SPAN_PATTERN = Pattern.compile("<span[^>]*?class=\"blockquote\"[^>]*?>(.+?)</span>");

    /**
     * First each pair of newlines becomes one, then every newline gets a tab after it when
     * indenting. For example, "a\n\nb" becomes "a\n\tb". trim then strips the whitespace at both
     * ends.
     */
    public static String getFormattedBody(String body, boolean paragraphIndent) {
        if(body != null && body instanceof String){
            return body.replaceAll("\\n\\n", "\n").replaceAll("\n", "\n"+((paragraphIndent)?"\t":"")).trim();
        }else{
            return null;
        }
    }

    public static String stripNewlines(String input) {
        String result = "";

        if (TextUtils.isEmpty(input)) {
            return result;
        }

        result = input.replaceAll("\\n", "");
        return result;
    }



    /**
     * With a prefix, only character 0 gets the icon font, so the prefix is expected to be a single
     * glyph. For example, "X" plus "Y" gives "X Y", where index 0 uses the icon font and indices 1
     * to 3 use the headline font.
     */
    public static SpannableStringBuilder getFormattedString(Context context, String fontName, String prefix, String string) {
        Typeface headlineCustomFont = TypefacePool.getFont(context, fontName);
        SpannableStringBuilder stringBuilder;
        if (TextUtils.isEmpty(prefix)) {
            stringBuilder = new SpannableStringBuilder(string);
            stringBuilder.setSpan(new CustomTypefaceSpan("", headlineCustomFont),
                    0, stringBuilder.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            String formattedString = prefix + " " + string;
            stringBuilder = new SpannableStringBuilder(formattedString);

            Typeface icomoonCustomFont = TypefacePool.getFont(context, "icomoon.ttf");
            stringBuilder.setSpan(new CustomTypefaceSpan("", icomoonCustomFont),
                    0, 1,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            stringBuilder.setSpan(new CustomTypefaceSpan("", headlineCustomFont),
                    1, stringBuilder.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        return stringBuilder;
    }

    public static SpannableStringBuilder getFormattedTitle(Context context, final TextView titleView, String fontName, String title, boolean isLive, boolean isPremium, int lineHeight) {
        SpannableStringBuilder formattedSpan = new SpannableStringBuilder();
        if (isLive) {
            // Two half-spaces come before "LIVE "; the first is replaced visually by the animated
            // icon span set over index 0.
            formattedSpan.append(context.getString(R.string.half_space) + context.getString(R.string.half_space));

            String prefix = "LIVE ";
            formattedSpan.append(prefix);
            AnimationDrawable icon = (AnimationDrawable) context.getResources()
                    .getDrawable(R.drawable.live_icon_animation);

            // The icon is sized to 60% of the line height. Its callback posts an invalidate on
            // titleView, so the view redraws while the icon animates.
            final AnimatedDrawableSpan imageSpan =
                    new AnimatedDrawableSpan(icon, 1, (int) (lineHeight * 0.6), 50, () -> titleView.postInvalidate());
            formattedSpan.setSpan(imageSpan,
                    0, 1,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            //setting live to be red
            formattedSpan.setSpan(new ForegroundColorSpan(Color.RED), 0,
                    formattedSpan.length(), 0);

            Typeface font = TypefacePool.getFont(context, fontName);
            formattedSpan.setSpan(new CustomTypefaceSpan("", font), 1,
                    formattedSpan.length(), 0);

            titleView.setContentDescription("live");
        }

        if (isPremium) {
            // Two spaces are appended and an ImageSpan with baseline alignment (1) covers the
            // first of them; the icon is 70% of the line height.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_plus_rewards);
            int size = (int) (lineHeight * 0.7);
            drawable.setBounds(0, 0, size, size);
            formattedSpan.append("  ");
            formattedSpan.setSpan(new ImageSpan(drawable, 1), formattedSpan.length() - 2, formattedSpan.length() - 1, 0);
            titleView.setContentDescription("premium");
        }
        // The description is overwritten in order: "live", then "premium", then both become
        // "premium_live". With neither flag, the view's description is left unchanged.
        if (isPremium && isLive) {
            titleView.setContentDescription("premium_live");
        }
        // The title carries its own headline typeface span, since it is built with no prefix.
        SpannableStringBuilder stringTitle = getFormattedString(context, fontName, null, title);
        formattedSpan.append(stringTitle);


        return formattedSpan;
    }

    public static void setFormattedTitle(Context context, final TextView outputView, String fontName, NewsStory story) {
        setFormattedTitle(context, outputView, fontName, story, false);
    }

    /**
     * The title is uppercased before any spans are built. Rolling coverage sets the live marker,
     * and PREMIUM paid status sets the icon.
     */
    public static void setFormattedTitle(Context context, final TextView outputView, String fontName,
                                         NewsStory story, boolean allCaps) {
        String title = story.getTitle();
        if (allCaps) {
            title = title.toUpperCase();
        }
        SpannableStringBuilder formattedSpan = getFormattedTitle(context, outputView, fontName,
                title, story.isRollingCoverage(), story.getPaidStatus() == PaidStatus.PREMIUM,
                outputView.getLineHeight());

        outputView.setText(formattedSpan);
    }

    /**
     * Returns the body at index 0, followed by each quote in document order. Because replace
     * removes every occurrence of the quote text, the same text elsewhere in the body is also
     * removed, while the span tags remain. Matching continues on the original string, so the
     * replacements do not disturb find().
     */
    public static List<String> extractQuotesFromBody(String bodyHtml) {

        Matcher matcher = QUOTES_SPAN_PATTERN.matcher(bodyHtml);
        List<String> quotesList = new ArrayList<>();
        while (matcher.find()) {
            quotesList.add(matcher.group(1));
            bodyHtml = bodyHtml.replace(matcher.group(1), "");
        }
        quotesList.add(0, bodyHtml);
        return quotesList;
    }
}
