/*
 * Robolectric test of QvTelephoneManager: after start, the call states of the shadow telephony
 * manager reach the callback as calling or not calling, and after end a new state reaches nothing.
 */
package com.taltalia.qvlib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.taltalia.qvlib.QvTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = QvTestApp.class)
public class QvTelephoneManagerTest {

    @Test
    public void callStatesReachTheCallbackUntilEnd() {
        // Granted so that registering for call state is allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
        QvTelephoneManager manager = new QvTelephoneManager();
        List<Boolean> calling = new ArrayList<>();
        manager.setCallBack(calling::add);

        manager.start(activity);
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Callbacks are delivered on the main looper, so it runs before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // registering hands over the current state (idle) first
        assertEquals(List.of(false, true, true, false), calling);

        manager.end(activity);
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(Looper.getMainLooper()).idle();
        // The ring after end adds nothing, so the listener is gone.
        assertEquals(4, calling.size());
        // The flag still holds the last state seen, idle, not the later ring.
        assertFalse(manager.isPhoneIsCalling());
    }
}
