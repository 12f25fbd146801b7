package com.taltalia.eye.device.view;

import static host.AppHost.await;
import static host.AppHost.click;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.Player.web.websocket.ClientCore;
import com.ikam.eye.R;
import com.taltalia.eye.device.view.fragment.DeviceManageFragment;
import com.taltalia.eye.main.view.MainActivity;
import com.taltalia.eye.main.view.StartActivity;
import com.taltalia.eye.publico.entity.DeviceInfo;
import com.taltalia.eye.publico.listener.impl.LoadListenerImpl;

import org.robolectric.Robolectric;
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
    private static int accounts;
    private DeviceFlow() {
    }

    static Intent next(Activity from) {
        Intent next = AppHost.awaitNextStarted(from, 15000);
        if (next == null) throw new AssertionError(from.getClass().getSimpleName() + " opens nothing");
        return next;
    }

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
        AppHost.newProcess();
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Activity hello = AppHost.open(next(start));
        Intent login = shadowOf(hello).getNextStartedActivity();
        if (login == null) {
            click(hello.findViewById(R.id.ButtonStart));
            login = shadowOf(hello).getNextStartedActivity();
        }
        Activity loginScreen = AppHost.open(login);
        AtomicInteger done = new AtomicInteger();
        ClientCore.getInstance().registeredUser(user, pwd, user + "@example.com", "", "en", "3", 1, 0,
                new Handler(Looper.getMainLooper(), m -> done.incrementAndGet() > 0));
        await("registered", () -> done.get() > 0);
        ((TextView) loginScreen.findViewById(R.id.et_username)).setText(user);
        ((TextView) loginScreen.findViewById(R.id.et_pwd)).setText(pwd);
        click(loginScreen.findViewById(R.id.bt_login));
        Intent main = AppHost.awaitNextStarted(loginScreen, 15000);
        if (main == null) throw new AssertionError("no login: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        return main;
    }

    /** Opens the device page from the drawer menu and waits for its first load. */
    static DeviceManageFragment devicePage(MainActivity main) {
        ListView menu = main.findViewById(R.id.lv_menu_list);
        menu.performItemClick(menu.getChildAt(2), 2, 2);
        AppHost.idle(1000);
        DeviceManageFragment page = main.getDeviceManageFragment();
        await("device page shown", () -> page.isVisible());
        return page;
    }

    /** A DVR put on the account's cloud list by its serial, as another phone would add it. */
    static void deviceOnCloud(String name, String umid, int channels) {
        AtomicInteger done = new AtomicInteger();
        ClientCore.getInstance().addNodeInfo(name, 0, 1, 2, 1009, umid, "", 0, "admin", "", channels, 0, 3, "",
                new Handler(Looper.getMainLooper(), m -> done.incrementAndGet() > 0));
        await("device " + name + " on the cloud", () -> done.get() > 0);
    }

    /** Waits for the toast a screen shows. */
    static void awaitToast(int resId) {
        String text = RuntimeEnvironment.getApplication().getString(resId);
        await("toast \"" + text + "\", last was \"" + ShadowToast.getTextOfLatestToast() + "\"",
                () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Reloads the account's device list from the cloud, as the device page does. */
    static List<DeviceInfo> cloudDevices() {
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
