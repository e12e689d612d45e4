/*
 * Turns a creation date into a short label relative to now. The label is "Just now", minutes ago,
 * a clock time within a day, or a month/day/year date.
 */
package com.pelnenix.tutors.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static final int SECOND = 1000;
    public static final int MINUTE = 1000 * 60;
    public static final int HOUR = 1000 * 60 * 60;
    public static final int DAY = 1000 * 60 * 60 * 24;
    private static final String DATE_FORMAT_TODAY = "h:mm a";
    private static final String DATE_FORMAT_BEFORE_TODAY = "MM/dd/yy";


    public static String getTimeDescription(Date itemCreateDate) {
        long itemCreateTime = itemCreateDate.getTime();
        long currentTimeMillis = System.currentTimeMillis();
        long interval = currentTimeMillis - itemCreateTime;
        // Long division truncates before Math.round sees the value, so 119,000 ms gives 1 and
        // prints "1m ago".
        long intervalInMinutes = Math.round(interval / (MINUTE));
        long intervalInHours = Math.round(interval / (HOUR));

        String rv;
        if ((intervalInMinutes >= 0) && (intervalInMinutes < 1)) {
            rv = "Just now";
        } else if ((intervalInMinutes >= 1) && (intervalInMinutes < 60)) {
            rv = String.format(Locale.US, "%dm ago", intervalInMinutes);
        } else if ((intervalInHours >= 1) && (intervalInHours < 24)) {
            // Reached from 60 minutes up to just under 24 hours, and it shows only the clock time
            // with no day.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT_TODAY, Locale.US);
            rv = simpleDateFormat.format(itemCreateDate);
        } else {
            // Also taken for future dates, since a negative interval fails every earlier check.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT_BEFORE_TODAY, Locale.US);
            rv = simpleDateFormat.format(itemCreateDate);
        }

        return rv;
    }
}
