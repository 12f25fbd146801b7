/* Stand-in for the native device SDK (com.Player.Source), which cannot be had: its time formatting helper. */
package com.Player.Source;

import java.util.Locale;

public class Utility {
    /** Milliseconds as HH:mm:ss. */
    public static String FormateTime(int millis) {
        int s = Math.max(millis, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }
}
