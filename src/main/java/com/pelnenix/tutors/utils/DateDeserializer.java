package com.pelnenix.tutors.utils;

import com.pelnenix.sdk.log.Logger;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static com.pelnenix.tutors.utils.DateFormatter.DATE_FORMAT_NO_MILLIS;
import static com.pelnenix.tutors.utils.DateFormatter.DATE_FORMAT_WITH_MICRO_SEC;
import static com.pelnenix.tutors.utils.DateFormatter.DATE_FORMAT_WRITTEN_MICRO_SEC;
import static com.pelnenix.tutors.utils.DateFormatter.DATE_FORMAT_Z_FORMAT;

/**
 * The microsecond form is cut down to whole seconds. Any other text must already match the
 * no-millis pattern.
 */
public class DateDeserializer implements JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonElement jsonElement, Type typeOF, JsonDeserializationContext context)
            throws JsonParseException {
        Date noMillisDate = null;

        String dateAsString = jsonElement.getAsString();

        if(dateAsString == null)
        {
            throw new JsonParseException("Could not parse datetime string.");
        }
        // the zone pattern "Z" is one character while the zone text (+00:00) is longer,
        // so the extra length is added when comparing with the expected string size
        String dateFormatZPart = DATE_FORMAT_Z_FORMAT.substring(3);
        // The pattern has 29 characters and ":00" adds 3, giving 32, the length of
        // 2015-02-11T16:24:37.692000+00:00. The first 19 characters are kept, dropping the
        // 7-character fraction and the 6-character zone, and then +00:00 is appended.
        if (DATE_FORMAT_WITH_MICRO_SEC.length() + dateFormatZPart.length() == dateAsString.length()) {
            // remove fractional parts and the zone, and replace with zformat (+00:00)
            dateAsString = dateAsString.substring(0, dateAsString.length() - dateFormatZPart.length() - 10) + DATE_FORMAT_Z_FORMAT;
        }

        try {
            // Locale.US keeps parsing independent of the device locale.
            noMillisDate = new SimpleDateFormat(DATE_FORMAT_NO_MILLIS, Locale.US).parse(dateAsString);

        } catch (ParseException e1) {
            Logger.e("Deserialize date second exception [%s] [%s]", dateAsString, e1.getMessage());
            throw new JsonParseException("Could not parse datetime string.");
        }

        return noMillisDate;
    }

    /**
     * parse Date according to format that uses timezone offset (Z - +0000 or +00:00)
     */
    public static Date fromString(String formattedDate) {
        // Returns null when parsing fails, and the error is only logged. Parsing uses the default
        // time zone and locale. A six-digit fraction is microseconds, so only its first three
        // digits (the milliseconds) are read.
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_WITH_MICRO_SEC);
        Date date = null;
        try {
            date = dateFormat.parse(formattedDate.replaceFirst("(\\.\\d{3})\\d{3}", "$1"));
        } catch (ParseException e) {
            Logger.e("Failed to parse date [%s]", e);
        }
        return date;
    }

    public static String toString(long timestamp) {
        // Formats in the default time zone, unlike DateFormatter, which forces UTC. The fraction
        // is written as microseconds: the milliseconds and three zeros.
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_WRITTEN_MICRO_SEC);
        return dateFormat.format(new Date(timestamp));
    }

}
