/*
 * Shadows SystemClock.sleep for Robolectric: the main looper thread still goes through
 * ShadowPausedSystemClock, which advances the paused clock, while any other thread blocks in
 * Thread.sleep.
 */
package host;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * SystemClock.sleep as a phone does it on a worker thread: the thread waits in real time. Under
 * Robolectric's paused looper a sleep returns at once and moves the test clock on, so the
 * preview's polling and stopping loops would spin and flood the main looper. The main thread
 * keeps Robolectric's behaviour.
 */
@Implements(SystemClock.class)
public class RealSleepSystemClock extends ShadowPausedSystemClock {
    @Implementation
    protected static void sleep(long millis) {
        // A thread without a looper gets null from myLooper, so it also sleeps in real time.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ShadowPausedSystemClock.sleep(millis);
            return;
        }
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt cuts the sleep short, and the flag is set again so the caller can still
            // see it.
            Thread.currentThread().interrupt();
        }
    }
}
