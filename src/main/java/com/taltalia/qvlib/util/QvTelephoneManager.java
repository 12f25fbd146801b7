/*
 * Tracks whether a phone call is ringing or in progress and reports changes through a CallBack.
 * start registers a call-state listener with TelephonyManager: a TelephonyCallback on API 31 and
 * above, a PhoneStateListener below. Both forward the raw state to a MyPhoneStateListener, whose
 * ring, off-hook and idle callbacks set the shared flag and notify the callback. end unregisters
 * whatever start registered and clears it, so the two pair up on the same activity.
 */
package com.taltalia.qvlib.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.taltalia.qvlib.util.listener.MyPhoneStateListener;

//Listening for incoming/outgoing calls
public class QvTelephoneManager {

    /**
     * Static, so every instance reads and writes one flag; it is true from ring or off-hook until
     * idle.
     */
    private static boolean phoneIsCalling;
    private MyPhoneStateListener myPhoneStateListener;
    private CallBack callBack;
    private PhoneStateListener phoneStateListener;
    private CallStateListener callStateListener;

    public interface CallBack {
        void onStatusChange(boolean isCalling);
    }

    public boolean isPhoneIsCalling() {
        return phoneIsCalling;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Only drops the callback; the listener stays registered and keeps updating phoneIsCalling
     * until end runs.
     */
    public void release() {
        callBack = null;
    }

    public void start(Activity context) {
        LogUtil.i("QvTelephoneManager start");
        // A non-null listener marks a started session, so repeated start calls do nothing until
        // end clears it.
        if (myPhoneStateListener != null) return;
        myPhoneStateListener =
                new MyPhoneStateListener(new MyPhoneStateListener.PhoneStateListener() {

                    @Override
                    public void onCallStateRing() {
                        phoneIsCalling = true;
                        if (callBack == null) {
                            LogUtil.i("callBack is null");
                            return;
                        }
                        callBack.onStatusChange(true);
                    }

                    @Override
                    public void onCallStateOffHook() {
                        phoneIsCalling = true;
                        if (callBack == null) {
                            LogUtil.i("callBack is null");
                            return;
                        }
                        callBack.onStatusChange(true);
                    }

                    @Override
                    public void onCallStateIdle() {
                        phoneIsCalling = false;
                        if (callBack == null) {
                            LogUtil.i("callBack is null");
                            return;
                        }
                        callBack.onStatusChange(false);
                    }
                });
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            try {
                // On API 31 and above, call-state callbacks need READ_PHONE_STATE; without it
                // nothing is registered, yet myPhoneStateListener stays set, so start returns
                // early until end is called.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.READ_PHONE_STATE)
                            == PackageManager.PERMISSION_GRANTED) {
                        CallStateListener callStateListener
                                = new CallStateListener() {
                            @Override
                            public void onCallStateChanged(int state) {
                                if (myPhoneStateListener != null) {
                                    myPhoneStateListener.onCallStateChanged(state);
                                }
                            }
                        };
                        this.callStateListener = callStateListener;
                        // Callbacks run on the main executor, so CallBack is notified on the main
                        // thread.
                        telephonyManager.registerTelephonyCallback(context.getMainExecutor(),
                                callStateListener);
                    } else {
                        LogUtil.i("no permission");
                    }
                } else {
                    //Check the phone call status
                    PhoneStateListener listener = new PhoneStateListener() {
                        //Implement the method that monitors the status of the phone call listener
                        @Override
                        public void onCallStateChanged(int state, String incomingNumber) {
                            super.onCallStateChanged(state, incomingNumber);
                            if (myPhoneStateListener != null) {
                                myPhoneStateListener.onCallStateChanged(state);
                            }
                        }
                    };
                    // Kept so that end can pass this same instance with LISTEN_NONE to stop
                    // listening.
                    this.phoneStateListener = listener;
                    //First parameter: the listener instance, the second parameter: the event that listens to the state of the phone
                    telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
                }
            } catch (Exception exception) {
                // Registration errors are only logged, which leaves the manager marked as started
                // but not listening.
                LogUtil.printStackTrace(exception);
            }
        }
    }

    public void end(Activity context) {
        LogUtil.i("QvTelephoneManager end");
        // Nothing to undo if start was never called or end already ran.
        if (myPhoneStateListener == null) return;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            try {
                // The branch must match start's, since only the listener registered for this API
                // level is set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (callStateListener != null) {
                        telephonyManager.unregisterTelephonyCallback(callStateListener);
                        callStateListener = null;
                    }
                } else {
                    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                    phoneStateListener = null;
                }
            } catch (Exception exception) {
                LogUtil.printStackTrace(exception);
            }
        }
        // Clearing this lets the next start register again.
        myPhoneStateListener = null;
    }

    /**
     * Abstract base combining TelephonyCallback with its CallStateListener interface, since
     * registerTelephonyCallback takes a TelephonyCallback whose implemented listener interfaces
     * decide which events arrive.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    private static abstract class CallStateListener
            extends TelephonyCallback
            implements TelephonyCallback.CallStateListener {
        @Override
        public abstract void onCallStateChanged(int state);
    }
}
