/*
 * Tests how QvPermissionUtils and QvPermissionActivity report permission results. A recorder turns
 * each callback into a string in results. Each test then compares that list after the request.
 * When everything is already granted, the request succeeds at once without starting an activity.
 * Otherwise an intent to QvPermissionActivity is started, and the test builds that screen and
 * feeds it grant results by hand. Below API 23 the screen reports the installed state and
 * finishes.
 */
package com.taltalia.qvlib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.taltalia.qvlib.QvTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = QvTestApp.class)
public class QvPermissionUtilsTest {

    private final List<String> results = new ArrayList<>();
    /**
     * Each callback appends one string, so the list records both which outcomes arrived and in
     * what order.
     */
    private final QvPermissionUtils.RequestPermission recorder = new QvPermissionUtils.RequestPermission() {
        @Override public void onRequestPermissionSuccess() { results.add("success"); }
        @Override public void onRequestPermissionFailure(List<String> p) { results.add("denied " + p); }
        @Override public void onRequestPermissionFailureWithNeverAskAgain(List<String> p) { results.add("never " + p); }
    };

    @Test
    public void readPhoneStateSucceedsAtOnceWhenGranted() {
        Application app = RuntimeEnvironment.getApplication();
        // With all three permissions already granted, readPhoneState has nothing to ask for.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.POST_NOTIFICATIONS);
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();

        QvPermissionUtils.readPhoneState(activity, recorder);

        assertEquals(List.of("success"), results);
        // No permission screen was started, because the result came straight back.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void readPhoneStateAsksThroughThePermissionScreenAndReportsTheRefused() {
        Application app = RuntimeEnvironment.getApplication();
        // The application is passed, not an activity, and the request goes through a started
        // QvPermissionActivity intent.
        QvPermissionUtils.readPhoneState(app, recorder);
        Intent asked = shadowOf(app).getNextStartedActivity();
        QvPermissionActivity screen = Robolectric.buildActivity(QvPermissionActivity.class, asked).create().get();
        String[] permissions = shadowOf(screen).getLastRequestedPermission().requestedPermissions;

        // Only the second of the three results is a denial, so only that permission appears in the
        // failure callback.
        screen.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});

        assertEquals(List.of("denied [" + permissions[1] + "]"), results);
        assertEquals(3, permissions.length);
        // The screen finishes itself once it has reported.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void twoRequestsInARowEachGetTheirOwnResult() {
        Application app = RuntimeEnvironment.getApplication();
        String[] phone = {Manifest.permission.READ_PHONE_STATE};
        String[] camera = {Manifest.permission.CAMERA};
        // Each request carries its own callback, and its result array holds the grant codes: 0 for
        // granted, -1 for denied.
        QvPermissionActivity.requestPermission(app, phone, (p, r) -> results.add("phone " + r[0]));
        QvPermissionActivity.requestPermission(app, camera, (p, r) -> results.add("camera " + r[0]));
        // getNextStartedActivity returns the most recent intent first, so the camera request comes
        // out before the phone one.
        Intent askedCamera = shadowOf(app).getNextStartedActivity();
        Intent askedPhone = shadowOf(app).getNextStartedActivity();
        QvPermissionActivity first = Robolectric.buildActivity(QvPermissionActivity.class, askedPhone).create().get();
        QvPermissionActivity second = Robolectric.buildActivity(QvPermissionActivity.class, askedCamera).create().get();

        first.onRequestPermissionsResult(1, phone, new int[]{PackageManager.PERMISSION_GRANTED});
        second.onRequestPermissionsResult(1, camera, new int[]{PackageManager.PERMISSION_DENIED});

        // Results arrive in the order the screens answer, each through the callback of its own
        // request.
        assertEquals(List.of("phone 0", "camera -1"), results);
    }

    @Test
    public void belowApi23TheScreenReportsTheInstalledStateAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        QvPermissionActivity.requestPermission(app, new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA}, (p, r) -> results.add(Arrays.toString(r)));
        Intent asked = shadowOf(app).getNextStartedActivity();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is lowered only while the screen is created and restored in finally, so other
        // tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        QvPermissionActivity screen;
        try {
            screen = Robolectric.buildActivity(QvPermissionActivity.class, asked).create().get();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }

        // No dialog is involved: READ_PHONE_STATE was granted (0) and CAMERA was not (-1).
        assertEquals(List.of("[0, -1]"), results);
        assertTrue(screen.isFinishing());
    }
}
