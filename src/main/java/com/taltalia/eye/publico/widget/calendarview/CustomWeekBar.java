/*
 * Week-day header for the calendar view: it inflates its row of labels from a layout, relabels
 * each label when the library reports a new first day of the week, and moves the selected state
 * from one label to another as dates are picked.
 */
package com.taltalia.eye.publico.widget.calendarview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekBar;
import com.ikam.eye.R;

public class CustomWeekBar extends WeekBar {
    /**
     * Index of the label that is currently marked selected; it starts at 0, so the first selection
     * clears label 0.
     */
    private int selectedIndex;
    public CustomWeekBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.publico_custom_week_bar, this, true);
        setBackgroundColor(getResources().getColor(R.color.public_bg_color));
    }

    // Shifts the week string array according to the configured first day of the week
    private String getWeekText(int position, int weekStart) {
        String[] weekText = getContext().getResources().getStringArray(R.array.week_string_array);
        // With weekStart 2, position 0 reads weekText[1] and position 6 wraps to weekText[0]; any
        // value other than 1 or 2 shifts the other way, so position 0 reads weekText[6].
        switch (weekStart) {
            case 1:
                return weekText[position];
            case 2:
                return weekText[position == 6 ? 0 : position + 1];
            default:
                return weekText[position == 0 ? 6 : position - 1];
        }
    }

    @Override
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
        getChildAt(selectedIndex).setSelected(false);
        int current = getViewIndexByCalendar(calendar, weekStart);
        getChildAt(current).setSelected(true);
        selectedIndex = current;
    }

    @Override
    protected void onWeekStartChange(int weekStart) {
        // Expects positions 0 to 6 only, since getWeekText indexes the array with position plus or
        // minus one.
        for (int i = 0; i < getChildCount(); i++) {
            TextView textView = (TextView) getChildAt(i);
            String weekString = getWeekText(i, weekStart);
            textView.setText(weekString);
        }
    }
}
