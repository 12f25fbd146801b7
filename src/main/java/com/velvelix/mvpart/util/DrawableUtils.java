/*
 * Makes a tinted, bounded drawable ready to go into a text view's compound drawables.
 */
package com.velvelix.mvpart.util;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

public class DrawableUtils {

    /**
     * Returns a tinted copy with its bounds set to the intrinsic size, ready for
     * setCompoundDrawables; the source drawable's shared state is left alone.
     */
    public static Drawable tint(Drawable drawable, int color) {
        // mutate comes before wrapping so the tint lands on this instance's own state, and wrap
        // lets DrawableCompat apply the tint on older platforms.
        Drawable tinted = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(tinted, color);
        tinted.setBounds(0, 0, tinted.getIntrinsicWidth(), tinted.getIntrinsicHeight());
        return tinted;
    }
}
