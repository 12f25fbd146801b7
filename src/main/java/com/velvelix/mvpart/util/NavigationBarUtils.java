/*
 * Both methods look up framework resources by name. When a name is missing, getIdentifier returns
 * 0, which gives false or a height of 0.
 */
package com.velvelix.mvpart.util;

import android.content.res.Resources;

/**
 * Whether the device shows a software navigation bar, and its height, read from the system
 * resources.
 */
public class NavigationBarUtils {

    public static boolean hasNavigationBar() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        // Reports the framework's configured value, whatever the current window is doing.
        return id > 0 && res.getBoolean(id);
    }

    public static int getNavigationBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // Returned in pixels for the system display metrics.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
