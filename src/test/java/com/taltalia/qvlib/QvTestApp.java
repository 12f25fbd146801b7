/*
 * Test application for the library's tests: installs AndroidKeyStoreStandIn, then runs the base
 * startup, and counts activity starts and stops in two public fields.
 */
package com.taltalia.qvlib;

import android.app.Activity;

import com.taltalia.qvlib.base.QvBaseApp;

import keystore.AndroidKeyStoreStandIn;

/** The application a program built on qvlib supplies: QvBaseApp with its two hooks. */
public class QvTestApp extends QvBaseApp {
    public int started, stopped;

    @Override
    public void onCreate() {
        AndroidKeyStoreStandIn.install();
        super.onCreate();
    }

    @Override
    protected void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    protected void onActivityStopped(Activity activity) {
        stopped++;
    }
}
