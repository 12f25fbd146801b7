/*
 * Three NumberPicker wheels (year 1970 to 2100, month 1 to 12, and day) sit side by side and all
 * report to onValueChange. Each change rebuilds the date in the shared Calendar from all three
 * wheels and writes it back, so the day wheel's range fits the month, then tells the scroll
 * listener.
 */
package com.taltalia.eye.publico.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * Year, month and day wheels read from and written to one Calendar; month is zero based as in
 * Calendar.
 */
public class DatePicker extends LinearLayout implements NumberPicker.OnValueChangedListener {
    /**
     * Holds the selected date; the wheels are always redrawn from it.
     */
    private final Calendar calendar = Calendar.getInstance();
    private final NumberPicker yearPicker, monthPicker, dayPicker;
    private NumberPicker.OnScrollListener scrollListener;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        yearPicker = addPicker(context, 1970, 2100);
        monthPicker = addPicker(context, 1, 12);
        dayPicker = addPicker(context, 1, 31);
        updatePickers();
    }

    private NumberPicker addPicker(Context context, int min, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setFormatter(NumberPicker.DEFAULT_FORMATTER);
        picker.setOnValueChangedListener(this);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void updatePickers() {
        yearPicker.setValue(calendar.get(Calendar.YEAR));
        // The month wheel shows 1 to 12, while Calendar counts months from 0.
        monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
        // The maximum is set before the value, so that, e.g., 29 fits in a leap-year February.
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        dayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // The day is kept within the new month, e.g. 31 March moved to February becomes the 28th
        // or 29th.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Setting the day to 1 first keeps the month change from rolling over: day 31 with
        // February would otherwise turn into early March before the clamp could read February's
        // length.
        calendar.set(Calendar.YEAR, yearPicker.getValue());
        calendar.set(Calendar.MONTH, monthPicker.getValue() - 1);
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(dayPicker.getValue(), calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        updatePickers();
        if (scrollListener != null) scrollListener.onScroll();
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    public int getMonth() {
        // Zero based, e.g. 0 for January.
        return calendar.get(Calendar.MONTH);
    }

    public int getDay() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /** Only the date is copied. */
    public void setCalendar(Calendar calendar) {
        this.calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        updatePickers();
    }

    public void setOnScrollListener(NumberPicker.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
