/*
 * Every call builds a new SimpleDateFormat, so no formatter instance is shared between threads.
 * Formatting uses the default locale and time zone. parseMillis builds on parse, which builds on
 * parseDate.
 */
package com.velvelix.mvpart.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date text in the app's default form "yyyy-MM-dd HH:mm:ss", as used by search conditions and
 * alarm times. Parse failures give null (or 0 for millis).
 */
public class DateUtils {
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String format(Date date) {
        return formatWithPattern(date, DEFAULT_PATTERN);
    }

    public static String formatWithPattern(Date date, String pattern) {
        // Uses the default locale, so text such as month or day names follows the device language.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static Date parse(String text) {
        return parseDate(text, new SimpleDateFormat(DEFAULT_PATTERN, Locale.getDefault()));
    }

    public static Date parseDate(String text, SimpleDateFormat format) {
        if (text == null) return null;
        try {
            // DateFormat.parse(String) may stop before the end of the text, so trailing characters
            // after a valid date are ignored; text that fails to parse gives null.
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static long parseMillis(String text) {
        Date date = parse(text);
        // 0 stands for both a failed parse and the epoch itself.
        return date == null ? 0 : date.getTime();
    }

    public static Calendar toCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        // The calendar uses the default time zone.
        calendar.setTime(date);
        return calendar;
    }

    /**
     * Seconds as "mm:ss", or "HH:mm:ss" from one hour on; 65 gives "01:05".
     */
    public static String formatDuration(long seconds) {
        // 3725 seconds splits into 1 h, 2 min and 5 s and prints "01:02:05". Locale.US keeps the
        // digits ASCII whatever the device locale is.
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
