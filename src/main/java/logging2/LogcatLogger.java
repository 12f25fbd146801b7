/*
 * Implements Logger by passing each call straight to Android's Log at debug or info level and
 * returning its result.
 */
package logging2;

import android.util.Log;

public class  LogcatLogger implements Logger {

    @Override
    public int debug(String tag, String message) {
        return Log.d(tag, message);
    }

    @Override
    public int info(String tag, String message) {
        return Log.i(tag, message);
    }
}
