/*
 * Injectable helper that reports the current system time and checks whether two epoch-millisecond
 * instants fall on the same calendar day.
 */
package com.pelnenix.sdk.utils;

import java.util.Calendar;

import javax.inject.Inject;

public class TimeUtils {

    @Inject
    public TimeUtils() {}

    public long getCurrentTimeInMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Calendar.getInstance uses the default time zone, so the day boundary is local. Both year and
     * day-of-year must match, so 31 Dec and 1 Jan differ even though they are adjacent.
     */
    public boolean areSameDay(long first, long second) {
        Calendar firstDate = Calendar.getInstance();
        firstDate.setTimeInMillis(first);
        int firstYear = firstDate.get(Calendar.YEAR);
        int firstDay = firstDate.get(Calendar.DAY_OF_YEAR);

        Calendar secondDate = Calendar.getInstance();
        secondDate.setTimeInMillis(second);
        int secondYear = secondDate.get(Calendar.YEAR);
        int secondDay = secondDate.get(Calendar.DAY_OF_YEAR);

        return firstYear == secondYear && firstDay == secondDay;
    }
}
