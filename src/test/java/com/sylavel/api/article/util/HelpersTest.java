/*
 * Pins the behaviour of DateUtils and StringUtils. The age checks build "now" by adding minutes to
 * a fixed instant and compare it with POSTED. A ceiling in hours and a short-form flag shape the
 * output. The other tests cover duration strings, display dates under a fixed zone and locale,
 * body and newline cleaning, quote extraction, the icon-and-count label, and the live and premium
 * marks on titles.
 */
package com.sylavel.api.article.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.sylavel.api.article.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** The rules of the renderer's date and text helpers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HelpersTest {

    /**
     * age() adds its minutes to a fixed instant, and age(5, ...) reads "5m ago" against this
     * string, so minutes are counted from this posting time.
     */
    private static final String POSTED = "2024-04-06T10:00:00.000Z";

    /**
     * ceilingHours and showLess go through unchanged. The checks below show that showLess true
     * gives the short form ("5m"), and that an age at a nonzero ceiling gives null.
     */
    private static String age(long minutes, long ceilingHours, boolean showLess) {
        return DateUtils.getFormattedDateString(new Date(1712397600000L + minutes * 60000), POSTED, ceilingHours, showLess);
    }

    @Test
    public void agesShowTheirLargestUnitUnderTheCeiling() {
        assertEquals("5m ago", age(5, 144, true));
        assertEquals("5 minutes ago", age(5, 0, false));
        // 239 minutes is 3 whole hours and 59 minutes; only the largest unit shows, and it is
        // truncated to 3, not rounded up to 4.
        assertEquals("3h ago", age(3 * 60 + 59, 144, true));
        // 25 hours gives one whole day, in the singular. A ceiling of 0 sets no cap.
        assertEquals("1 day ago", age(25 * 60, 0, false));
        assertEquals("2 days ago", age(48 * 60, 0, false));
        // 144 hours equals the 144-hour ceiling, and at the ceiling the result is null rather than
        // a string.
        assertNull("at the ceiling", age(144 * 60, 144, true));
        // A posting time five minutes in the future gives an empty string, not a negative age.
        assertEquals("a time to come", "", age(-5, 144, true));
        assertEquals("an unreadable date", "", DateUtils.getFormattedDateString(new Date(), "6 April", 0, true));
        // The offset form is read too: 20:00 at +1000 is 10:00 GMT.
        assertEquals("1m ago", DateUtils.getFormattedDateString(new Date(1712397660000L),
                "2024-04-06T20:00:00.000+1000", 0, true));
    }

    @Test
    public void durationsAndDisplayDates() {
        // 95000 ms is 1 min 35 s, shown as minutes and seconds only. 3725000 ms is 1 h 2 min 5 s
        // and gains an hours field.
        assertEquals("01:35", DateUtils.convertMillisToDurationString(95000));
        assertEquals("01:02:05", DateUtils.convertMillisToDurationString(3725000));
        TimeZone zone = TimeZone.getDefault();
        Locale locale = Locale.getDefault();
        try {
            // The display format reads the default zone and locale, so both are set here and
            // restored in finally. Without that, other tests would run with them.
            TimeZone.setDefault(TimeZone.getTimeZone("Australia/Melbourne"));
            Locale.setDefault(Locale.US);
            // The UTC posting time is shown in the default zone, with the month name from the
            // default locale.
            assertEquals("April 6, 2024 9:00PM", DateUtils.h2oDateFormat(POSTED));
            // A date string the helper cannot read gives an empty string.
            assertEquals("", DateUtils.h2oDateFormat("6 April"));
        } finally {
            TimeZone.setDefault(zone);
            Locale.setDefault(locale);
        }
    }

    @Test
    public void textRules() {
        // With the flag true, the blank line becomes a newline followed by a tab, and the trailing
        // space is dropped.
        assertEquals("a\n\tb", StringUtils.getFormattedBody("a\n\nb ", true));
        assertEquals("ab", StringUtils.stripNewlines("a\nb"));
        // null gives an empty string, not an exception.
        assertEquals("", StringUtils.stripNewlines(null));
        // The quote text is lifted out of its blockquote span, which is left empty in the first
        // element, and comes back as the second element.
        assertEquals(Arrays.asList("<p>He said <span class=\"blockquote\"></span></p>", "We kept believing."),
                StringUtils.extractQuotesFromBody("<p>He said <span class=\"blockquote\">We kept believing.</span></p>"));
        SpannableStringBuilder info = StringUtils.getFormattedString(RuntimeEnvironment.getApplication(),
                "Roboto-Regular.ttf", "\u270E", "12");
        // The icon and the count are joined by one space.
        assertEquals("\u270E 12", info.toString());
    }

    @Test
    public void titlesMarkLiveAndPremiumStories() {
        TextView title = new TextView(RuntimeEnvironment.getApplication());
        String font = title.getContext().getString(R.string.font_roboto_bold);
        // getFormattedTitle also sets the view's content description, which names the marks the
        // title carries.
        String live = StringUtils.getFormattedTitle(title.getContext(), title, font, "Team lists", true, false, 40).toString();
        assertEquals("live", title.getContentDescription());
        assertTrue(live, live.endsWith("LIVE Team lists"));
        String both = StringUtils.getFormattedTitle(title.getContext(), title, font, "Team lists", true, true, 40).toString();
        assertEquals("premium_live", title.getContentDescription());
        // With both flags set, the title ends with LIVE, three spaces and the headline. The text
        // before that is not checked.
        assertTrue(both, both.endsWith("LIVE   Team lists"));
        StringUtils.getFormattedTitle(title.getContext(), title, font, "Buys", false, true, 40);
        assertEquals("premium", title.getContentDescription());
    }
}
