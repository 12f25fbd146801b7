/*
 * Robolectric tests of QvPermissionUtils.readPhoneState. With the permissions granted the callback
 * succeeds at once and no screen starts. Without them an intent to QvPermissionActivity is sent,
 * that screen is built from it, and a result with one refusal is fed to it.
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

import com.taltalia.qvlib.QvTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = QvTestApp.class)
public class QvPermissionUtilsTest {

    private final List<String> results = new ArrayList<>();
    /**
     * Turns each callback into a string, with the refused permissions listed, so the order and
     * kind of calls can be compared as one list.
     */
    private final QvPermissionUtils.RequestPermission recorder = new QvPermissionUtils.RequestPermission() {
        @Override public void onRequestPermissionSuccess() { results.add("success"); }
        @Override public void onRequestPermissionFailure(List<String> p) { results.add("denied " + p); }
        @Override public void onRequestPermissionFailureWithNeverAskAgain(List<String> p) { results.add("never " + p); }
    };

    @Test
    public void readPhoneStateSucceedsAtOnceWhenGranted() {
        Application app = RuntimeEnvironment.getApplication();
        // All three permissions are granted, which is enough for the flow to succeed without
        // asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.POST_NOTIFICATIONS);
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();

        QvPermissionUtils.readPhoneState(activity, recorder);

        assertEquals(List.of("success"), results);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void readPhoneStateAsksThroughThePermissionScreenAndReportsTheRefused() {
        Application app = RuntimeEnvironment.getApplication();
        // Called with the application and no grants, so it has to ask through a started screen.
        QvPermissionUtils.readPhoneState(app, recorder);
        Intent asked = shadowOf(app).getNextStartedActivity();
        QvPermissionActivity screen = Robolectric.buildActivity(QvPermissionActivity.class, asked).create().get();
        String[] permissions = shadowOf(screen).getLastRequestedPermission().requestedPermissions;

        // The middle permission is refused, the other two granted.
        screen.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});

        // Only the refused one is reported, through the plain failure callback, not the
        // never-ask-again one.
        assertEquals(List.of("denied [" + permissions[1] + "]"), results);
        assertEquals(3, permissions.length);
        // The screen finishes itself after reporting.
        assertTrue(screen.isFinishing());
    }
}
