/*
 * Dispatches TelephonyManager call-state values to the three callbacks of a listener given at
 * construction; the caller feeds the state number to onCallStateChanged.
 */
package com.taltalia.qvlib.util.listener;

import android.telephony.TelephonyManager;

/**
 * Turns a call-state number from the telephony service into a ring, off-hook or idle callback.
 */
public class MyPhoneStateListener {

    public interface PhoneStateListener {
        void onCallStateRing();

        void onCallStateOffHook();

        void onCallStateIdle();
    }

    private final PhoneStateListener listener;

    public MyPhoneStateListener(PhoneStateListener listener) {
        this.listener = listener;
    }

    public void onCallStateChanged(int state) {
        // Values other than ringing, off-hook and idle are ignored; a null listener fails with
        // NullPointerException only when a known state arrives.
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                listener.onCallStateRing();
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                listener.onCallStateOffHook();
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                listener.onCallStateIdle();
                break;
        }
    }
}
