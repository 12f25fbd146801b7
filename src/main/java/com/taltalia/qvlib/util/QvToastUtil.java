/*
 * Stores the application context taken from whatever context init receives, rather than the
 * caller's own context.
 */
package com.taltalia.qvlib.util;

import android.content.Context;

/**
 * Holds the application context the library's toasts are shown with.
 */
public class QvToastUtil {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
