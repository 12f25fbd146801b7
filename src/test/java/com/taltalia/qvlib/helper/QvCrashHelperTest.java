/*
 * Robolectric test of QvCrashHelper's uncaught exception chain. A default handler is set first and
 * the helper is initialised over it. The crash listener's return value then decides whether that
 * earlier handler also sees the exception. The default handler found at the start is put back
 * afterwards.
 */
package com.taltalia.qvlib.helper;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.taltalia.qvlib.QvTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = QvTestApp.class)
public class QvCrashHelperTest {

    /**
     * Throws on a fresh thread and joins it, so the handlers have run before the caller asserts.
     */
    private static void crash(RuntimeException e) throws InterruptedException {
        Thread t = new Thread(() -> {
            throw e;
        });
        t.start();
        t.join();
    }

    @Test
    public void uncaughtExceptionGoesToListenerThenToPreviousHandler() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        AtomicReference<Throwable> listener = new AtomicReference<>(), previous = new AtomicReference<>();
        AtomicReference<Boolean> handled = new AtomicReference<>(true);
        try {
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> previous.set(e));
            QvCrashHelper.getInstance().init();
            QvCrashHelper.getInstance().setOnCrashListener((t, e) -> {
                listener.set(e);
                return handled.get();
            });

            RuntimeException first = new RuntimeException("first");
            crash(first);
            assertSame(first, listener.get());
            // A listener returning true stops the chain: the earlier handler is not called.
            assertNull(previous.get());

            handled.set(false);
            RuntimeException second = new IllegalStateException("second");
            crash(second);
            assertSame(second, listener.get());
            // Returning false passes the same exception on to the earlier handler.
            assertSame(second, previous.get());
        } finally {
            QvCrashHelper.getInstance().setOnCrashListener(null);
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
