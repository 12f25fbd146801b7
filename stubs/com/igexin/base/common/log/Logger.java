// Stand-in for com.igexin.base.common.log.Logger (Getui push SDK, not served by Maven Central):
// the SDK's log, written to logcat.
package com.igexin.base.common.log;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void log(String message) {
        Log.d("GetuiSdk", message);
    }
}
