/*
 * Wraps a listener that takes this class into the platform value-change listener, so callers get
 * the picker typed as PresetNumberPicker.
 */
package com.taltalia.eye.publico.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * One digit wheel of the preset picker; reports value changes with itself as the picker.
 */
public class PresetNumberPicker extends NumberPicker {

    public interface OnValueChangedListener {
        void onValueChange(PresetNumberPicker picker, int oldValue, int newValue);
    }

    /**
     * Told while the preset number is being scrolled and when it settles.
     */
    public interface OnScrollListener {
        void onScrollChanged(PresetNumberPicker view, int oldValue);

        void onScrollFinished();
    }

    public PresetNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueChangedListener(final OnValueChangedListener listener) {
        // Passing null removes the platform listener.
        super.setOnValueChangedListener(listener == null ? null
                : (picker, oldValue, newValue) -> listener.onValueChange(this, oldValue, newValue));
    }
}
