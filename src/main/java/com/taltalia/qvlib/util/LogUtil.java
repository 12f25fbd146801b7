/*
 * Routes library log lines through XLog once setIsXLogInit(true) has been called and through
 * android.util.Log before that; the flag is read on every call.
 */
package com.taltalia.qvlib.util;

import android.util.Log;

import com.elvishew.xlog.XLog;

/**
 * Library log: goes to XLog (logcat and the log files) once QvAppReportHelper has set XLog up,
 * to logcat before that.
 */
public class LogUtil {
    private static final String TAG = "QvLib";
    private static boolean isXLogInit;

    public static void setIsXLogInit(boolean init) {
        isXLogInit = init;
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isXLogInit) XLog.tag(tag).i(msg);
        else Log.i(tag, msg);
    }

    public static void e(String msg) {
        // On the XLog path the message goes out under XLog's own tag, not QvLib.
        if (isXLogInit) XLog.e(msg);
        else Log.e(TAG, msg);
    }

    public static void printStackTrace(Throwable t) {
        if (isXLogInit) XLog.e("", t);
        else Log.e(TAG, "", t);
    }
}
