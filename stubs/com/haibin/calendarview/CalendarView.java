// Stand-in for com.haibin.calendarview.CalendarView (the CalendarView library, not served by Maven
// Central): a week bar above a month grid, weeks starting on Sunday. The layout names the MonthView
// subclass in app:month_view and, optionally, a WeekBar subclass in app:week_bar_view, as with the
// library. Moving to another month (scrollTo*, or a tap on a leading/trailing day) selects a day of
// it and reports it with isClick false; a tap on a day of the shown month reports isClick true.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Collections;
import java.util.Map;

public class CalendarView extends LinearLayout {
    /**
     * Weeks always start on Sunday in this stub, unlike the library's CalendarView, whose layout
     * attributes can also start them on Monday or Saturday.
     */
    private static final int WEEK_START = 1; // Sunday

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    private final WeekBar weekBar;
    private final MonthView monthView;
    private int year, month;
    private Calendar selected;
    private Map<String, Calendar> schemes = Collections.emptyMap();
    private OnCalendarSelectListener listener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        String weekBarClass = attribute(attrs, "week_bar_view");
        String monthViewClass = attribute(attrs, "month_view");
        // Without app:month_view this stub throws, while the library falls back to its own default
        // month view.
        if (monthViewClass == null) throw new IllegalStateException("CalendarView needs app:month_view naming a MonthView subclass");
        weekBar = weekBarClass == null ? new WeekBar(context) : create(weekBarClass, context);
        monthView = create(monthViewClass, context);
        monthView.calendarView = this;
        addView(weekBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(monthView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        weekBar.onWeekStartChange(WEEK_START);
        java.util.Calendar now = java.util.Calendar.getInstance();
        showMonth(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1);
        select(today(), false, false);
    }

    private static String attribute(AttributeSet attrs, String name) {
        if (attrs == null) return null;
        for (int n = 0; n < attrs.getAttributeCount(); n++) {
            if (name.equals(attrs.getAttributeName(n))) return attrs.getAttributeValue(n);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T> T create(String className, Context context) {
        try {
            return (T) Class.forName(className).getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + className, e);
        }
    }

    private static Calendar today() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        return Calendar.of(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH));
    }

    private void showMonth(int y, int m) {
        year = y;
        month = m;
        monthView.setMonth(y, m, WEEK_START);
    }

    private void select(Calendar day, boolean isClick, boolean notify) {
        selected = Calendar.of(day.getYear(), day.getMonth(), day.getDay());
        selected.setCurrentMonth(day.getYear() == year && day.getMonth() == month);
        weekBar.onDateSelected(selected, WEEK_START, isClick);
        monthView.invalidate();
        if (notify && listener != null) listener.onCalendarSelect(selected, isClick);
    }

    /** Shows the month `delta` months away and selects today there, else its first day. */
    private void moveMonth(int delta) {
        int index = year * 12 + (month - 1) + delta;
        showMonth(index / 12, index % 12 + 1);
        Calendar now = today();
        select(now.getYear() == year && now.getMonth() == month ? now : Calendar.of(year, month, 1), false, true);
    }

    void onDayClicked(Calendar day) {
        boolean otherMonth = !day.isCurrentMonth();
        if (otherMonth) showMonth(day.getYear(), day.getMonth());
        select(day, !otherMonth, true);
    }

    boolean hasScheme(Calendar day) {
        return schemes.containsKey(day.toString());
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.listener = listener;
    }

    public void setCalendarItemHeight(int height) {
        monthView.setItemHeight(height);
    }

    /**
     * smoothScroll is ignored here and in scrollToNext: the month changes at once, unlike the
     * library's CalendarView, which animates the move when it is true.
     */
    public void scrollToPre(boolean smoothScroll) {
        moveMonth(-1);
    }

    public void scrollToNext(boolean smoothScroll) {
        moveMonth(1);
    }

    public void scrollToCalendar(int year, int month, int day) {
        showMonth(year, month);
        select(Calendar.of(year, month, day), false, true);
    }

    /** Days whose yyyyMMdd key is in the map are drawn with their scheme mark. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes = schemeDates == null ? Collections.<String, Calendar>emptyMap() : schemeDates;
        monthView.invalidate();
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }
}
