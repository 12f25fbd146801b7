/*
 * Helpers for the device-page tests. They take the app from a fresh process through registration
 * and login to the main screen, put devices on the account's cloud list, and read that list back.
 * login must run first, because deviceOnCloud and cloudDevices act for whichever account is logged
 * in, and devicePage needs the main screen built from login's intent. Cloud calls answer through
 * callbacks, so each helper polls with await until its callback has fired and only then returns.
 */
package com.taltalia.eye.device.view;

import static host.AppHost.await;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.Player.web.websocket.ClientCore;
import com.taltalia.eye.device.view.fragment.DeviceManageFragment;
import com.taltalia.eye.main.view.MainActivity;
import com.taltalia.eye.publico.entity.DeviceInfo;
import com.taltalia.eye.publico.listener.impl.LoadListenerImpl;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import host.AppHost;
import nodemanager.NodeManager;

/** Drives the app as a user does up to the device page, against the cloud stand-in on loopback. */
final class DeviceFlow {
    /**
     * Counts logins within this JVM so every call registers a distinct name; the third call with
     * "lena" makes "lena3".
     */
    private static int accounts;
    private DeviceFlow() {
    }

    /**
     * Waits up to 15 seconds for the next intent the given screen starts. If the screen starts
     * nothing, the test fails with the screen's class name.
     */
    static Intent next(Activity from) {
        Intent next = AppHost.awaitNextStarted(from, 15000);
        if (next == null) throw new AssertionError(from.getClass().getSimpleName() + " opens nothing");
        return next;
    }

    /**
     * Opens the intent login returns and casts it, so the cast fails if login lands anywhere but
     * the main screen.
     */
    static MainActivity loginToMain(String user, String pwd) {
        return (MainActivity) AppHost.open(login(user, pwd));
    }

    /**
     * A new process, an account made on the cloud as another phone would, and a login through the
     * screens; returns the main screen's intent.
     */
    static Intent login(String user, String pwd) {
        // The stand-in cloud lives as long as the JVM: each test gets an account of its own.
        user = user + (++accounts);
        // Order matters here: the login screen is reached first, the account is registered next,
        // and only then is the form filled, so the account already exists when logIn submits.
        AppHost.newProcess();
        // The device lists a new process starts with.
        DeviceManageFragment.devices.clear();
        // These lists are static, so they are cleared by hand; otherwise devices left by an
        // earlier test would show up in this one.
        DeviceManageFragment.deviceNames.clear();
        NodeManager.allNodes.clear();
        Activity loginScreen = AppHost.toLogin();
        AppHost.register(user, pwd);
        return AppHost.logIn(loginScreen, user, pwd);
    }

    /** Switches the main screen to the device page (what its drawer menu entry does) and waits for it. */
    static DeviceManageFragment devicePage(MainActivity main) {
        // Idles first, then switches by the fragment's simple class name and polls until the page
        // reports it is visible.
        AppHost.idle(500);
        main.switchFragment(DeviceManageFragment.class.getSimpleName());
        DeviceManageFragment page = main.getDeviceManageFragment();
        await("device page shown", page::isVisible);
        return page;
    }

    /** A DVR put on the account's cloud list by its serial, as another phone would add it. */
    static void deviceOnCloud(String name, String umid, int channels) {
        // Type 1 makes a recorder, which the cloud lists with one child node per channel.
        nodeOnCloud(name, 1, umid, channels);
    }

    /** A top-level node of this type (1 a recorder with channel nodes, 2 a camera) made on the cloud. */
    static void nodeOnCloud(String name, int nodeType, String umid, int channels) {
        // Counts cloud replies so the call can block until the node has been added.
        AtomicInteger done = new AtomicInteger();
        // The handler runs on the main looper when the cloud answers; it bumps the counter and
        // returns true to consume the message, and the await below polls that counter.
        ClientCore.getInstance().addNodeInfo(name, 0, nodeType, 2, 1009, umid, "", 0, "admin", "", channels, 0, 3, "",
                new Handler(Looper.getMainLooper(), m -> done.incrementAndGet() > 0));
        await("device " + name + " on the cloud", () -> done.get() > 0);
    }

    /** Waits for the toast a screen shows. */
    static void awaitToast(int resId, Object... args) {
        // Formats the expected text from the resource and its arguments and compares it exactly
        // with the latest toast. The failure message quotes the last toast that was seen.
        String text = RuntimeEnvironment.getApplication().getString(resId, args);
        await("toast \"" + text + "\", last was \"" + ShadowToast.getTextOfLatestToast() + "\"",
                () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Sets the text directly, which fires the field's text watchers but sends no key events.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Reloads the account's device list from the cloud, as the device page does. */
    static List<DeviceInfo> cloudDevices() {
        // Only onSuccess is overridden, so a failed load leaves the reference null and the await
        // keeps waiting. The result is copied into a new list, so later changes to the loader's
        // own list don't alter what the caller gets.
        AtomicReference<List<DeviceInfo>> got = new AtomicReference<>();
        NodeManager.getInstance().loadNodes(false, new LoadListenerImpl() {
            @Override
            public void onSuccess(Object data) {
                got.set(new ArrayList<>((List<DeviceInfo>) data));
            }
        });
        await("device list", () -> got.get() != null);
        return got.get();
    }
}
