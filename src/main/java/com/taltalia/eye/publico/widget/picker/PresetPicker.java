/*
 * A three-column digit picker that edits a number from 001 to 255. Each column picks one digit
 * from 0 to 9. When a column changes, its listener builds a three-digit string from the new digit
 * and the other two columns, and applyNumber clamps that string and writes it back to all three
 * pickers. Any scroll listener is then notified.
 */
package com.taltalia.eye.publico.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ikam.eye.R;

public class PresetPicker extends FrameLayout implements View.OnClickListener {

	private PresetNumberPicker startPicker;
	private PresetNumberPicker middlePicker;
	private PresetNumberPicker endPicker;
	private Context context;
	private String[] displayedValues;
	private PresetNumberPicker.OnScrollListener scrollListener;

	public PresetPicker(Context context) {
		this(context, null);
	}

	public PresetPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initDisplayedValues();
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.preset_picker, this, true);
		startPicker = (PresetNumberPicker) findViewById(R.id.start_num);
		middlePicker = (PresetNumberPicker) findViewById(R.id.middle_num);
		endPicker = (PresetNumberPicker) findViewById(R.id.end_num);
		// The end column starts at 1 and the others at 0, so the initial number is 001, which is
		// inside the accepted range.
		endPicker.setMinValue(0);
		endPicker.setMaxValue(9);
		endPicker.setDisplayedValues(displayedValues);
		endPicker.setValue(1);
		middlePicker.setMinValue(0);
		middlePicker.setMaxValue(9);
		middlePicker.setDisplayedValues(displayedValues);
		middlePicker.setValue(0);
		startPicker.setMinValue(0);
		startPicker.setMaxValue(9);
		startPicker.setDisplayedValues(displayedValues);
		startPicker.setValue(0);
		middlePicker.setOnValueChangedListener(new PresetNumberPicker.OnValueChangedListener() {
			@Override
			public void onValueChange(PresetNumberPicker npicker, int oldValue, int newValue) {
				String num = "";
				// Example: start 2, end 9, middle moved to 6 gives 269. The middle digit is forced
				// to 5, giving 259, which applyNumber then clamps to 255.
				if (Integer.valueOf(startPicker.getValue() + "" + newValue + "" + endPicker.getValue()) > 255) {
					newValue = 5;
				}
				num = startPicker.getValue() + "" + newValue + "" + endPicker.getValue();
				applyNumber(num);
			}
		});
		
		endPicker.setOnValueChangedListener(new PresetNumberPicker.OnValueChangedListener() {
			@Override
			public void onValueChange(PresetNumberPicker npicker, int oldValue, int newValue) {
				String num = "";
				// Example: start 2, middle 5, end moved to 7 gives 257. The end digit is forced to
				// 5, giving 255.
				if (Integer.valueOf(startPicker.getValue() + "" + middlePicker.getValue() + "" + newValue) > 255) {
					newValue = 5;
				}
				num = startPicker.getValue() + "" + middlePicker.getValue() + "" + newValue;
				applyNumber(num);
			}
		});

		startPicker.setOnValueChangedListener(new PresetNumberPicker.OnValueChangedListener() {
			@Override
			public void onValueChange(PresetNumberPicker npicker, int oldValue, int newValue) {
				String num = "";
				// Example: start moved to 3 with middle 4 and end 0 gives 340. The start digit is
				// forced to 2, giving 240.
				if (Integer.valueOf(newValue + "" + middlePicker.getValue() + "" + endPicker.getValue()) > 255) {
					newValue = 2;
				}
				num = newValue + "" + middlePicker.getValue() + "" + endPicker.getValue();
				applyNumber(num);
			}
		});
		
		// Sends the starting digits through the same clamp. No listener can be set yet, so nothing
		// is notified here.
		String num = "";
		num = startPicker.getValue() + "" + middlePicker.getValue() + "" + endPicker.getValue();
		applyNumber(num);
	}

	private void initDisplayedValues() {
		displayedValues = new String[10];
		displayedValues[0]="0";
		displayedValues[1]="1";
		displayedValues[2]="2";
		displayedValues[3]="3";
		displayedValues[4]="4";
		displayedValues[5]="5";
		displayedValues[6]="6";
		displayedValues[7]="7";
		displayedValues[8]="8";
		displayedValues[9]="9";
	}

	// Clamps the three-digit number to 1..255 and shows it on the pickers
	private void applyNumber(String number) {
		// Expects exactly three digit characters: valueOf throws NumberFormatException on
		// non-digits, and the substring indexes assume a length of three.
		if (Integer.valueOf(number) > 255) {
			startPicker.setValue(2);
			middlePicker.setValue(5);
			endPicker.setValue(5);
		} else if (Integer.valueOf(number) == 0) {
			startPicker.setValue(0);
			middlePicker.setValue(0);
			endPicker.setValue(1);
		} else {
			startPicker.setValue(Integer.valueOf(number.substring(0, 1)));
			middlePicker.setValue(Integer.valueOf(number.substring(1, 2)));
			endPicker.setValue(Integer.valueOf(number.substring(2)));
		}
		// Fires after every apply, which includes each column change and each setNumber call.
		if (scrollListener != null) {
			scrollListener.onScrollFinished();
		}
	}

	public void setOnScrollListener(PresetNumberPicker.OnScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	@Override
	public void onClick(View v) {

	}

	public int getStart() {
		return Integer.valueOf(startPicker.getValue());
	}

	public int getMiddle() {
		return Integer.valueOf(middlePicker.getValue());
	}

	public int getEnd() {
		return Integer.valueOf(endPicker.getValue());
	}

	/**
	 * Builds the string from the digits so leading zeros stay, e.g. "007". Integer.valueOf would
	 * turn that into 7.
	 */
	public String getNumber() {
		return startPicker.getValue() + "" + middlePicker.getValue() + "" + endPicker.getValue();
	}

	/**
	 * External values go through the same clamp, so "300" shows as 255.
	 */
	public void setNumber(String number) {
		applyNumber(number);
	}

}
