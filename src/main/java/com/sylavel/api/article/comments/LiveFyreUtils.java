/*
 * Turns a Livefyre epoch-seconds timestamp into a relative age by formatting it as a date string
 * and passing that to DateUtils.
 */
package com.sylavel.api.article.comments;

import com.sylavel.api.article.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class LiveFyreUtils {

    /**
     * The age of a time given in epoch seconds, as DateUtils words it, e.g. "5 minutes ago".
     * Throws NumberFormatException when the text is not a number.
     */
    public static String getFormatedDate(String epochSeconds, boolean showLess) {
        SimpleDateFormat formatter = new SimpleDateFormat(DateUtils.CAPI_FORMAT_ONE);
        // GMT makes the text show the instant in UTC, whatever the device zone.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Seconds become milliseconds for Date, e.g. "1500000000" gives 1500000000000 ms.
        return DateUtils.getFormattedDateString(
                formatter.format(new Date(Long.parseLong(epochSeconds) * 1000)), showLess);
    }
}
