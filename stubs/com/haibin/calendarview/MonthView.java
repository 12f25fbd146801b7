// Stand-in for com.haibin.calendarview.MonthView (the CalendarView library, not served by Maven
// Central): a View that draws one month as a 7 x 6 grid of day cells through the subclass's hooks
// and reports tapped days to its CalendarView. Member names are the library's.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class MonthView extends View {
    protected Paint mCurMonthTextPaint = new Paint();
    protected Paint mOtherMonthTextPaint = new Paint();
    protected Paint mSelectedPaint = new Paint();
    protected Paint mSchemeTextPaint = new Paint();
    protected Paint mSelectTextPaint = new Paint();
    protected int mItemHeight;
    protected int mItemWidth;
    protected float mTextBaseLine;

    CalendarView calendarView;
    private final List<Calendar> items = new ArrayList<>();

    public MonthView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // The paint colors, the 14sp text size and the 56dp cell height are fixed here, while the
        // library takes them from the CalendarView's attributes.
        for (Paint paint : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mSchemeTextPaint, mSelectTextPaint}) {
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        }
        mCurMonthTextPaint.setColor(0xFF111111);
        mOtherMonthTextPaint.setColor(0xFFE1E1E1);
        mSchemeTextPaint.setColor(0xFF111111);
        mSelectTextPaint.setColor(0xFFFFFFFF);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0xFF046CEA);
        mItemHeight = (int) (56 * density + 0.5f);
    }

    /** Called before drawing once the cell size (mItemHeight, mItemWidth) is known. */
    protected void onPreviewHook() {
    }

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    /** Returns true when the scheme should still be drawn on a selected day. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    protected boolean isSelected(Calendar calendar) {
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
        mItemHeight = height;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), Math.max(0, mItemHeight * 6));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mItemWidth = getWidth() / 7;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
        onPreviewHook();
        for (int n = 0; n < items.size(); n++) {
            Calendar day = items.get(n);
            int x = (n % 7) * mItemWidth, y = (n / 7) * mItemHeight;
            boolean selected = isSelected(day);
            boolean hasScheme = calendarView != null && calendarView.hasScheme(day);
            if (hasScheme) {
                if (!selected || onDrawSelected(canvas, day, x, y, true)) onDrawScheme(canvas, day, x, y);
            } else if (selected) {
                onDrawSelected(canvas, day, x, y, false);
            }
            onDrawText(canvas, day, x, y, hasScheme, selected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mItemWidth > 0 && mItemHeight > 0) {
            int col = Math.min(6, (int) (event.getX() / mItemWidth)), row = (int) (event.getY() / mItemHeight);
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
