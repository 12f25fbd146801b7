/*
 * Extends the platform wheel with a listener interface that receives this subclass, which it wraps
 * in the platform listener. DEFAULT_FORMATTER pads values to two digits.
 */
package com.taltalia.eye.publico.widget.picker;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * Number wheel used by TimePicker and DatePicker: the platform wheel with the listener types the
 * pickers and their hosts use.
 */
public class NumberPicker extends android.widget.NumberPicker {

    /** Two-digit values, e.g. 5 shows as "05". */
    public static final Formatter DEFAULT_FORMATTER = new Formatter() {
        @Override
        public String format(int value) {
            // Locale.US keeps the digits ASCII whatever the device locale.
            return String.format(Locale.US, "%02d", value);
        }
    };

    public interface OnValueChangedListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    /** Told by a picker after any of its wheels moved, and when a wheel wraps (0 forward, 1 back). */
    public interface OnScrollListener {
        void onScroll();

        void onWrap(NumberPicker picker, int direction);
    }

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueChangedListener(final OnValueChangedListener listener) {
        // A null listener clears the platform listener; otherwise each change is forwarded with
        // this picker instead of the platform type.
        super.setOnValueChangedListener(listener == null ? null : new OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(NumberPicker.this, oldVal, newVal);
            }
        });
    }
}
