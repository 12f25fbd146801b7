/*
 * Counts the days in a given month with a lenient default Calendar.
 */
package com.velvelix.mvpart.util;

import java.util.Calendar;

public class CalendarUtils {

    /**
     * @param month 1 to 12
     */
    public static int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields, so only the year and month that are set decide
        // the result.
        calendar.clear();
        // Calendar months start at 0, hence month - 1; a leap-year February gives 29.
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
