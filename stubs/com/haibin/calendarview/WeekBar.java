// Stand-in for com.haibin.calendarview.WeekBar (the CalendarView library, not served by Maven
// Central): the row of weekday names above the month grid. Member names are the library's.
package com.haibin.calendarview;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;

public class WeekBar extends LinearLayout {

    public WeekBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        // Only the plain bar makes its own seven labels; subclasses inflate theirs.
        if (getClass() == WeekBar.class) {
            for (int i = 0; i < 7; i++) {
                TextView label = new TextView(context);
                label.setGravity(Gravity.CENTER);
                addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
        }
    }

    /** A day was selected (by a tap when isClick); weekStart: 1 Sunday, 2 Monday, 7 Saturday. */
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
    }

    /** Labels the children with short weekday names starting at weekStart. */
    protected void onWeekStartChange(int weekStart) {
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays(); // [1] = Sunday
        for (int i = 0; i < getChildCount() && i < 7; i++) {
            ((TextView) getChildAt(i)).setText(names[(weekStart - 1 + i) % 7 + 1]);
        }
    }

    /** Index of the calendar's weekday in this bar. */
    protected int getViewIndexByCalendar(Calendar calendar, int weekStart) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
        int week = c.get(java.util.Calendar.DAY_OF_WEEK) - 1; // 0 = Sunday
        if (weekStart == 1) return week;
        if (weekStart == 2) return week == 0 ? 6 : week - 1;
        return week == 6 ? 0 : week + 1;
    }
}
