/*
 * Robolectric test of QvBaseApp's activity tracking: two activities are set up and stopped to
 * check the current activity, both hooks and the background flag. One is then registered as
 * ordinary and one as temporary before exitActivitys runs.
 */
package com.taltalia.qvlib.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.taltalia.qvlib.QvTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = QvTestApp.class)
public class QvBaseAppTest {

    @Test
    public void tracksStartedActivitiesAndFinishesTheTemporaryOnes() {
        QvTestApp app = (QvTestApp) QvBaseApp.getInstance();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // The later of two set-up activities is the current one, and both starts reached the hook.
        assertSame(second.get(), app.getCurrentActivity());
        assertEquals(2, app.started);

        first.pause().stop();
        // One activity still started keeps the app in the foreground; the flag turns only after
        // the last stop.
        assertFalse(QvBaseApp.isBackground());
        second.pause().stop();
        assertTrue(QvBaseApp.isBackground());
        assertEquals(2, app.stopped);

        QvBaseApp.addActivity(first.get());
        QvBaseApp.addTempActivity(second.get());
        QvBaseApp.exitActivitys();
        assertTrue(second.get().isFinishing());
        assertFalse(first.get().isFinishing());
        // Only the temporary one was finished, and the ordinary one stays counted.
        assertEquals(1, QvBaseApp.getActivityCount());
    }
}
