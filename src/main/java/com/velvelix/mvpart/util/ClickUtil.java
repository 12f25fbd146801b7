/*
 * All callers share one static last id and time under the class lock, so a click on any other id
 * resets the state. For example, clicks on id 5 at 0 ms and 300 ms make the second one fast, while
 * 5 at 0 ms, 7 at 100 ms and 5 at 300 ms make none fast. The other public methods are aliases of
 * isFastClick.
 */
package com.velvelix.mvpart.util;

import android.os.SystemClock;

/**
 * Guards against double taps: a click counts as fast when the same view (or, without an id, any
 * click) was clicked less than the interval before.
 */
public class ClickUtil {
    private static final long INTERVAL = 500;
    private static final int NO_ID = -1;
    private static int lastId = NO_ID;
    /**
     * Starting at half of Long.MIN_VALUE keeps now - lastTime from overflowing, so the first click
     * always gets a large positive gap and is never fast.
     */
    private static long lastTime = Long.MIN_VALUE / 2;

    public static synchronized boolean isFastClick(int id) {
        // elapsedRealtime is monotonic, so changes to the wall clock can't affect the gap.
        long now = SystemClock.elapsedRealtime();
        boolean fast = id == lastId && now - lastTime < INTERVAL;
        // The state is updated even for fast clicks, so taps that keep coming 400 ms apart all
        // count as fast.
        lastId = id;
        lastTime = now;
        return fast;
    }

    public static boolean isFastClick() {
        return isFastClick(NO_ID);
    }

    public static boolean isFastDoubleClick(int id) {
        return isFastClick(id);
    }

    public static boolean isFastDoubleClick() {
        return isFastClick(NO_ID);
    }

    public static boolean isRepeatClick(int id) {
        return isFastClick(id);
    }
}
