/*
 * An hour-and-minute picker backed by a Calendar that holds the hour of day and the minute. Picker
 * changes are written into the calendar, and updatePickers copies the calendar back to the
 * pickers. updatePickers also sets the hour range to 0–23, or to 1–12 with an am/pm switcher. When
 * the minutes roll past 59 or below 0, the hour is carried. Hour rollovers are reported to the
 * scroll listener.
 */
package com.taltalia.eye.publico.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;

import com.ikam.eye.R;

import java.util.Calendar;

public class TimePicker extends FrameLayout implements View.OnClickListener {
	private NumberPicker.OnScrollListener scrollListener;
	private NumberPicker hourPicker;
	private Calendar calendar;
	private NumberPicker minutePicker;
	private TextSwitcher amPmSwitcher;
	/**
	 * Tracks which half of the day is shown; 12-hour picker values are turned into hours of day
	 * with it.
	 */
	boolean isAm;
	boolean is24Hour;

	private Context context;

	public TimePicker(Context context) {
		this(context, null);
	}

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		isAm = true;
		this.context = context;
		calendar = Calendar.getInstance();
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.time_picker, this, true);
		hourPicker = (NumberPicker) findViewById(R.id.time_hours);
		minutePicker = (NumberPicker) findViewById(R.id.time_minutes);
		amPmSwitcher = (TextSwitcher) findViewById(R.id.time_switcher);
		minutePicker.setMinValue(0);
		minutePicker.setMaxValue(59);
		minutePicker.setFormatter(NumberPicker.DEFAULT_FORMATTER);
		hourPicker.setFormatter(NumberPicker.DEFAULT_FORMATTER);
		is24Hour = true;
		amPmSwitcher.setOnClickListener(this);
		minutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangedListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				calendar.set(Calendar.MINUTE, newVal);
				// A jump from 59 to 0 moves the hour forward, e.g. 10:59 becomes 11:00. At 23:59
				// the hour is set to 24, and the lenient Calendar rolls that to 0 of the next day.
				// updatePickers then redraws the hour.
				if (oldVal == 59 && newVal == 0) {
					calendar.set(Calendar.HOUR_OF_DAY, getHourOfDay() + 1);
					updatePickers();
				} else if (oldVal == 0 && newVal == 59) {
					// A jump from 0 to 59 moves the hour back. Hour 0 becomes -1, which the
					// lenient Calendar treats as 23 of the previous day.
					calendar.set(Calendar.HOUR_OF_DAY, getHourOfDay() - 1);
					updatePickers();
				}
				if (scrollListener != null) {
					scrollListener.onScroll();
				}
			}
		});
		
		// In 12-hour mode the picker value is reduced mod 12 before the pm offset, so 12 am
		// becomes 0, 12 pm becomes 12 and 3 pm becomes 15.
		hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangedListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				//TODO: 这里会将小时转为12小时的格式
				calendar.set(Calendar.HOUR_OF_DAY, is24Hour ? newVal : newVal % 12 + (isAm ? 0 : 12));
				// With no listener, only the calendar is updated.
				if (scrollListener == null) return;
				// The second argument to onWrap gives the direction: 0 for 23 to 0, 1 for 0 to 23.
				// Only the 0–23 range can produce these pairs.
				if (oldVal == 23 && newVal == 0) {
					scrollListener.onWrap(hourPicker, 0);
				} else if (oldVal == 0 && newVal == 23) {
					scrollListener.onWrap(hourPicker, 1);
				}
				scrollListener.onScroll();
			}
		});

		updatePickers();
	}

	private void updatePickers() {
		if (is24Hour) {
			hourPicker.setMinValue(0);
			hourPicker.setMaxValue(23);
			hourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
			amPmSwitcher.setVisibility(View.GONE);
		} else {
			hourPicker.setMinValue(1);
			hourPicker.setMaxValue(12);
			hourPicker.setValue(calendar.get(Calendar.HOUR));
			if (calendar.get(Calendar.AM_PM) == Calendar.PM) {
				isAm = false;
				amPmSwitcher.setText("pm");
			} else {
				isAm = true;
				amPmSwitcher.setText("am");
			}
			amPmSwitcher.setVisibility(View.VISIBLE);
		}
		minutePicker.setValue(calendar.get(Calendar.MINUTE));
	}

	public int getHour() {
		return hourPicker.getValue();
	}

	/**
	 * Uses the same conversion as the hour listener, so a picker value of 12 with pm gives 12, and
	 * with am gives 0.
	 */
	public int getHourOfDay() {
		int hour = hourPicker.getValue();
		if (!is24Hour) {
			hour = hour % 12 + (isAm ? 0 : 12);
		}
		return hour;
	}

	/**
	 * The minute comes from the calendar, while getHour reads the picker.
	 */
	public int getMinute() {
		return calendar.get(Calendar.MINUTE);
	}

	/**
	 * Values are joined as plain integers, e.g. hour 9 and minute 5 give "9:5".
	 */
	public String getTime() {
		return is24Hour ? 
				hourPicker.getValue() + ":" + minutePicker.getValue()
				: hourPicker.getValue() + ":" + minutePicker.getValue() + " " + (isAm ? "am" : "pm");
	}

	@Override
	public void onClick(View v) {
		// The hour of day is recomputed from the picker value and the new half, e.g. picker 3
		// switched to pm sets hour 15. The pickers are not redrawn.
		isAm = !isAm;
		if (isAm) {
			calendar.set(Calendar.HOUR_OF_DAY, getHourOfDay());
			amPmSwitcher.setText("am");
		} else {
			calendar.set(Calendar.HOUR_OF_DAY, getHourOfDay());
			amPmSwitcher.setText("pm");
		}
	}

	/**
	 * Copies only the hour of day and minute; the other fields of the internal calendar stay as
	 * they were.
	 */
	public void setCalendar(Calendar calendar) {
		this.calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
		this.calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
		updatePickers();
	}

	public void setOnScrollListener(NumberPicker.OnScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	/**
	 * Only stores the flag. The hour range and the switcher change the next time updatePickers
	 * runs, for example through setCalendar.
	 */
	public void setIs24Hour(boolean is24Hour) {
		this.is24Hour = is24Hour;
	}

}
