/*
 * Installs itself as the process-wide default uncaught-exception handler and keeps whichever
 * handler was installed before it. When a thread dies from an uncaught throwable, it prints the
 * stack trace, logs the localized message under the tag "tag", and then passes the same thread and
 * throwable on to that earlier handler.
 */
package app.crash;

import android.content.Context;
import android.util.Log;

public class CrashReporter implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private CrashReporter(){}

    private static CrashReporter instance;


    public static CrashReporter getInstance() {
        if (instance ==null){
            instance = new CrashReporter();
        }
        return instance;
    }

    /**
     * 本类初始化
     *
     */
    public void init(Context context) {
        this.context = context;
        // The previous handler must be read before this object replaces it; otherwise it would be
        // lost, and forwarding would call this object again.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (defaultHandler != null) {
            ex.printStackTrace();
            Log.e("tag","exception >>>>>>>" + ex.getLocalizedMessage());
            // Forwarding after logging lets the earlier handler carry out its own crash handling.
            defaultHandler.uncaughtException(thread, ex);
        }
    }


}
