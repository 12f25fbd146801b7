/*
 * Formats a given year, month and day with a caller's pattern in the default locale.
 */
package com.velvelix.mvpart.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeUtils {

    /**
     * @param month 1 to 12
     */
    public static String formatDate(int year, int month, int day, String pattern) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time fields, so a pattern with HH:mm prints 00:00.
        calendar.clear();
        // Calendar is lenient by default, so month 1 with day 32 rolls over to 1 February.
        calendar.set(year, month - 1, day);
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }
}
