/*
 * Splits a timestamp string into a month-and-day text and a 12-hour time, kept with the caller's
 * label.
 */
package com.sylavel.supercoach.fragment.adapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MatchDateTime {
    public String label;
    public String day;
    public String time;

    public MatchDateTime(String label, String value) {
        this.label = label;

        // The value must end in a numeric zone offset; if parsing fails, the error is printed and
        // day and time stay null.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        try {
            Date date = format.parse(value);

            // Parse the date into the day and the time
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            day = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US) + " " + cal.get(Calendar.DAY_OF_MONTH);

            // Uses the default locale for the AM/PM marker, then uppercases it.
            time = new SimpleDateFormat("hh:mm aa").format(date).toUpperCase(Locale.US);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
