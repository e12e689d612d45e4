package com.pelnenix.tutors.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This class help to take the pain out of the date format construction
 * and string conversion
 */
public class DateFormatter {

    /**
     * example of this format -
     * 2015-02-11T16:24:37.692000+00:00
     */
    public static final String DATE_FORMAT_WITH_MICRO_SEC = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ";
    /**
     * The same form as written: the microseconds are the milliseconds and three zeros.
     */
    public static final String DATE_FORMAT_WRITTEN_MICRO_SEC = DATE_FORMAT_WITH_MICRO_SEC.replace("SSSSSS", "SSS'000'");
    /**
     * DateDeserializer uses this both as the zone text it substitutes and to work out the length
     * of the microsecond form.
     */
    public static final String DATE_FORMAT_Z_FORMAT = "+00:00";
    // the date format without millis
    public static final String DATE_FORMAT_NO_MILLIS = "yyyy-MM-dd'T'HH:mm:ssZ";
    /**
     * Has no colons or slashes, so the result can be used in file names.
     */
    public static final String DATE_FORMAT_FILE_NAME = "yyyyMMdd_HHmmss";
    public static final String TIME_FORMAT_AM_PM = "h:mm aa";
    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance.
     */
    private ThreadLocal<DateFormat> df = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat(DATE_FORMAT_WRITTEN_MICRO_SEC, Locale.US);
        }
    };

    private ThreadLocal<DateFormat> fileFormat = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat(DATE_FORMAT_FILE_NAME, Locale.US);
        }
    };

    public String formatDate(Date date) {
        return formatDate(df.get(), date);
    }

    /**
     * UTC is set on the passed formatter itself, so it stays UTC for later use.
     */
    public String formatDate(DateFormat formatter, Date date) {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        formatter.setTimeZone(tz);
        return formatter.format(date);
    }

    public String timestamp() {
        return formatDate(df.get(), new Date());
    }

    public String fileTimestamp() {
        return formatDate(fileFormat.get(), new Date());
    }


}
