/*
 * Installs itself as the process-wide default uncaught exception handler. Each crash is logged,
 * and then either an OnCrashListener consumes it or it is passed to whichever handler was the
 * default before init.
 */
package com.taltalia.qvlib.helper;

import androidx.annotation.NonNull;

import com.taltalia.qvlib.util.LogUtil;

public class QvCrashHelper implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler handler;
    private OnCrashListener onCrashListener;

    public static QvCrashHelper getInstance() {
        return QvCrashHelper.SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final QvCrashHelper instance = new QvCrashHelper();
    }

    private QvCrashHelper() {
    }

    public void init() {
        // The previous default is saved before replacing it, so crashes can still be forwarded to
        // it.
        handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public void setOnCrashListener(OnCrashListener onCrashListener) {
        this.onCrashListener = onCrashListener;
    }

    @Override
    public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
        LogUtil.e("App Crash: " + t.toString() + "\n" + e.toString());
        LogUtil.printStackTrace(e);

        // Returning true from onCrash stops forwarding; false, or no listener, passes the crash to
        // the saved handler.
        if (onCrashListener != null && onCrashListener.onCrash(t, e)) {
            return;
        }

        // If there was no earlier handler, nothing happens after logging.
        if (handler != null) {
            handler.uncaughtException(t, e);
        }
    }

    public interface OnCrashListener {
        boolean onCrash(@NonNull Thread t, @NonNull Throwable e);
    }
}
