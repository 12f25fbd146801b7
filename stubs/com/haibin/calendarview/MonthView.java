// Stand-in for com.haibin.calendarview.MonthView (the CalendarView library, not served by Maven
// Central): a View that draws one month as a 7 x 6 grid of day cells through the subclass's hooks
// and reports tapped days to its CalendarView. Member names are those of the obfuscated library
// build the project's CustomMonthView was written against:
//   b current-month text paint, c other-month text paint, i selected-day paint, j scheme text paint,
//   k selected text paint, p cell height, q cell width, r text baseline within a cell;
//   o() = onPreviewHook, s() = onDrawScheme, t() = onDrawSelected, u() = onDrawText,
//   e() = isSelected.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class MonthView extends View {
    protected Paint b = new Paint();
    protected Paint c = new Paint();
    protected Paint i = new Paint();
    protected Paint j = new Paint();
    protected Paint k = new Paint();
    protected int p;
    protected int q;
    protected float r;

    CalendarView calendarView;
    private final List<Calendar> items = new ArrayList<>();

    public MonthView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        for (Paint paint : new Paint[]{b, c, j, k}) {
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        }
        b.setColor(0xFF111111);
        c.setColor(0xFFE1E1E1);
        j.setColor(0xFF111111);
        k.setColor(0xFFFFFFFF);
        i.setAntiAlias(true);
        i.setStyle(Paint.Style.FILL);
        i.setColor(0xFF046CEA);
        p = (int) (56 * density + 0.5f);
    }

    /** Called before drawing once the cell size (p, q) is known. */
    protected void o() {
    }

    protected abstract void s(Canvas canvas, Calendar calendar, int x, int y);

    /** Returns true when the scheme should still be drawn on a selected day. */
    protected abstract boolean t(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void u(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    protected boolean e(Calendar calendar) {
        return calendarView != null && calendar.equals(calendarView.getSelectedCalendar());
    }

    /** Lays out the 42 cells of the month, starting on the week's first day. */
    void setMonth(int year, int month, int weekStart) {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, 1);
        int lead = (cal.get(java.util.Calendar.DAY_OF_WEEK) - weekStart + 7) % 7;
        cal.add(java.util.Calendar.DAY_OF_MONTH, -lead);
        items.clear();
        for (int n = 0; n < 42; n++) {
            Calendar day = Calendar.of(cal.get(java.util.Calendar.YEAR), cal.get(java.util.Calendar.MONTH) + 1,
                    cal.get(java.util.Calendar.DAY_OF_MONTH));
            day.setCurrentMonth(day.getYear() == year && day.getMonth() == month);
            items.add(day);
            cal.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        invalidate();
    }

    void setItemHeight(int height) {
        p = height;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), Math.max(0, p * 6));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        q = getWidth() / 7;
        Paint.FontMetrics metrics = b.getFontMetrics();
        r = p / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
        o();
        for (int n = 0; n < items.size(); n++) {
            Calendar day = items.get(n);
            int x = (n % 7) * q, y = (n / 7) * p;
            boolean selected = e(day);
            boolean hasScheme = calendarView != null && calendarView.hasScheme(day);
            if (hasScheme) {
                if (!selected || t(canvas, day, x, y, true)) s(canvas, day, x, y);
            } else if (selected) {
                t(canvas, day, x, y, false);
            }
            u(canvas, day, x, y, hasScheme, selected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && q > 0 && p > 0) {
            int col = Math.min(6, (int) (event.getX() / q)), row = (int) (event.getY() / p);
            int n = row * 7 + col;
            if (n >= 0 && n < items.size() && calendarView != null) calendarView.onDayClicked(items.get(n));
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
