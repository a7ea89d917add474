/*
 * Parses timestamps in two formats and renders them either as a relative "ago" string or as a full
 * display date. It also formats millisecond durations as clock strings. getDate tries the
 * literal-Z format in GMT first and then the numeric-offset format. The relative-time overloads
 * differ only in the reference time and in the age ceiling beyond which no text is returned.
 */
package com.sylavel.api.article.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

    public static final String DEFAULT_FORMAT = "yyy-MM-dd HH:mm";
    /**
     * FORMAT_ONE matches a literal Z and is parsed as GMT; FORMAT_TWO expects a numeric zone
     * offset in the string.
     */
    public static final String CAPI_FORMAT_ONE = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    public static final String CAPI_FORMAT_TWO = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    public static String getFormattedDateString(String dateString, long timeCeiling, boolean showLess) {
        return getFormattedDateString(new Date(), dateString, timeCeiling, showLess);
    }

    /**
     * Returns "" when the date cannot be parsed, and null when a positive ceiling (in hours) is
     * reached. Otherwise it returns only the largest non-zero unit of the elapsed time.
     */
    public static String getFormattedDateString(Date now, String dateString, long timeCeiling, boolean showLess) {

        Date commentaryDate = getDate(dateString);
        if (commentaryDate == null) {
            return "";
        }

        long diffInMillis = (now.getTime() - commentaryDate.getTime());

        // The ceiling is in hours: 144 becomes 144*60*60*1000 = 518,400,000 ms, so anything six
        // days old or older gives null.
        if (timeCeiling > 0 && diffInMillis >= (timeCeiling * 60 * 60 * 1000)) {
            return null;
        } else {
            // A future date makes every unit zero or negative, so no branch appends and the result
            // is "". An age under one second also gives "".
            long diffInSeconds = diffInMillis / 1000;
            long second = diffInSeconds % 60;
            long minute = (diffInSeconds / 60) % 60;
            long hour = (diffInSeconds / (60 * 60)) % 24;
            long day = (diffInSeconds / (60 * 60 * 24));

            StringBuilder builder = new StringBuilder();

            // Only one unit is shown. For example, 90,061 s gives day 1, which becomes "1 day
            // ago", or "1d ago" when showLess is set; the hour and minute parts are dropped.
            if (day > 0) {
                builder.append(day);
                String dayString = "d";
                if (!showLess) {
                    if (day == 1) {
                        dayString = " day";
                    } else {
                        dayString = " days";
                    }
                }
                builder.append(dayString + " ago");

            } else {
                if (hour > 0) {
                    builder.append(hour);
                    String hourString = "h";
                    if (!showLess) {
                        // Unlike days, hours, minutes and seconds always use the plural word, so 1
                        // hour renders as "1 hours ago".
                        hourString = " hours";
                    }
                    builder.append(hourString + " ago");
                } else {
                    if (minute > 0) {
                        builder.append(minute);
                        String minuteString = "m";
                        if (!showLess) {
                            minuteString = " minutes";
                        }
                        builder.append(minuteString + " ago");
                    } else {
                        if (second > 0) {
                            builder.append(second);
                            String secondString = "s";
                            if (!showLess) {
                                secondString = " seconds";
                            }
                            builder.append(secondString + " ago");
                        }
                    }
                }
            }

            return builder.toString();
        }
    }

    public static String getFormattedDateString(String dateString, boolean showLess) {

        // The short form is capped at 6*24 = 144 hours and returns null from six days on; the long
        // form has no ceiling.
        if (showLess) {
            return getFormattedDateString(dateString, 6 * 24, showLess);
        } else {
            return getFormattedDateString(dateString, 0, showLess);
        }
    }

    private static Date getDate(String dateString) {
        Date date = null;

        try {
            // A new formatter is built on each call, since SimpleDateFormat is not thread-safe and
            // must not be shared.
            SimpleDateFormat formatter = new SimpleDateFormat(CAPI_FORMAT_ONE);
            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            date = formatter.parse(dateString);
        } catch (ParseException e) {
            Log.v("DateUtils", "CAPI_FORMAT_ONE - Error parsing date to time posted " + e.getMessage());
        }

        if (date == null) {
            try {
                SimpleDateFormat newFormatter = new SimpleDateFormat(CAPI_FORMAT_TWO);
                // The default zone matters little here, because a string matching FORMAT_TWO
                // carries its own offset.
                newFormatter.setTimeZone(TimeZone.getDefault());
                date = newFormatter.parse(dateString);
            } catch (ParseException e) {
                Log.v("DateUtils", "CAPI_FORMAT_TWO - Error parsing date to time posted " + e.getMessage());
            }
        }
        return date;
    }

    /**
     * Renders the date as full month name, day, year and 12-hour time, with the AM/PM marker
     * directly after the minutes. It returns "" when neither input format parses.
     */
    public static String h2oDateFormat(String dateString) {
        SimpleDateFormat formatter = new SimpleDateFormat(CAPI_FORMAT_ONE);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        SimpleDateFormat displayFormatter = new SimpleDateFormat("MMMM d, yyyy h:mma");
        String extractedDate = "";
        extractedDate = formatDate(dateString, extractedDate, formatter, displayFormatter);
        // An empty result means the first parse failed, so the offset format is tried with the
        // same display formatter.
        if ("".equals(extractedDate)) {
            formatter = new SimpleDateFormat(CAPI_FORMAT_TWO);
            extractedDate = formatDate(dateString, extractedDate, formatter, displayFormatter);
        }

        return extractedDate;
    }

    /**
     * Hours wrap at 24 and are omitted when zero. For example, 3,725,000 ms gives "01:02:05",
     * while 65,000 ms gives "01:05".
     */
    public static String convertMillisToDurationString(long millis) {

        StringBuilder builder = new StringBuilder();

        long seconds = millis / 1000 % 60;
        long minutes = millis / (1000 * 60) % 60;
        long hours = millis / (1000 * 60 * 60) % 24;

        if (hours > 0) {
            builder.append(String.format("%02d", hours) + ":");
        }
        builder.append(String.format("%02d", minutes) + ":");
        builder.append(String.format("%02d", seconds));

        return builder.toString();
    }

    /**
     * On a parse failure this returns the extractedDate passed in unchanged, which lets the caller
     * detect failure by checking for "".
     */
    private static String formatDate(String dateString, String extractedDate, SimpleDateFormat formatter, SimpleDateFormat displayFormatter) {
        Date capiDate = null;
        try {
            capiDate = formatter.parse(dateString);
            extractedDate = displayFormatter.format(capiDate);
        } catch (ParseException e) {
            Log.v("DateUtils", " wrong date format");
        }
        return extractedDate;
    }
}
