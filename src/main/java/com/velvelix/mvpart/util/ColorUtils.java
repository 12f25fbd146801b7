/*
 * Stateless brightness test on packed ARGB colour ints.
 */
package com.velvelix.mvpart.util;

import android.graphics.Color;

/**
 * Tells light colours from dark ones by perceived brightness, to pick text and icon colours that
 * stay visible on a background.
 */
public class ColorUtils {

    public static boolean isLight(int color) {
        // Weighted sum of the channels, with alpha ignored: pure green gives about 149.7 (light),
        // pure red about 76.2 (dark), and grey 128 sits exactly on the light side.
        double brightness = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return brightness >= 128;
    }

    public static boolean isDark(int color) {
        return !isLight(color);
    }
}
