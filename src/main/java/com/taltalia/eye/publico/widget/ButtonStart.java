/*
 * Adds no behaviour to Button; only the layout-inflation constructor exists, so it is meant to be
 * declared in layouts.
 */
package com.taltalia.eye.publico.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The guide's start button.
 */
public class ButtonStart extends Button {
    public ButtonStart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
