/*
 * Answers platform-version checks against the running SDK level (Q is API 29, S is 31, TIRAMISU is
 * 33) and strips the quotes Android puts around wifi SSIDs.
 */
package com.taltalia.qvlib.util;

import android.os.Build;

public class QvSystemUtil {

    public static boolean IsAndroidQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isUpAndroid12() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public static boolean isUpAndroid13() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /**
     * Android reports an SSID in double quotes ("\"home\""): strips them; null stays null.
     */
    public static String whetherToRemoveTheDoubleQuotationMarks(String ssid) {
        // A lone double-quote character both starts and ends with a quote; the length check leaves
        // it unchanged.
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
