/*
 * Builds one preview user for a test: it resets the client singletons, registers and logs in a new
 * account, adds devices through the cloud client, and starts the main screen to reach the preview
 * fragment. `chooseChannels` then goes through the channel chooser as a separate activity and
 * sends its result back to the main screen. The rest of the class gives tests ways to wait and
 * observe: `await`, `run` and `settle` alternate looper idling with short real sleeps, so both
 * posted work and player threads make progress. `close` must be called after each test, because
 * the controller and a static offline flag would otherwise carry into the next one.
 */
package com.taltalia.eye.preview;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;

import com.Player.Core.PlayerCore;
import com.Player.web.websocket.ClientCore;
import com.ikam.eye.R;
import com.taltalia.eye.device.view.SelectChannelActivity;
import com.taltalia.eye.main.view.MainActivity;
import com.taltalia.eye.preview.view.fragment.PreviewFragment;
import com.taltalia.eye.publico.entity.DeviceInfo;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import app.common.AppSettings;
import app.screen.RuntimeState;
import app.service.ClientInitializer;
import host.AppHost;
import nodemanager.NodeManager;

/**
 * A user of the live preview: logs in on a new account that has one 4-channel device, opens the
 * main screen (the preview page) and picks the device's channels from the channel chooser.
 */
final class PreviewFlow {
    /**
     * The counter and a `nanoTime` suffix together make each user name new, such as
     * "viewer3x41234", even when earlier accounts remain on the server.
     */
    private static final AtomicInteger users = new AtomicInteger();
    final org.robolectric.android.controller.ActivityController<MainActivity> controller;
    final MainActivity main;
    final PreviewFragment preview;
    final DeviceInfo device;

    private PreviewFlow(org.robolectric.android.controller.ActivityController<MainActivity> controller, PreviewFragment preview, DeviceInfo device) {
        this.controller = controller;
        this.main = controller.get();
        this.preview = preview;
        this.device = device;
    }

    /** Logs in, opens the preview and plays the device's four channels in the four windows. */
    static PreviewFlow playing() throws Exception {
        PreviewFlow f = open();
        f.chooseChannels();
        f.await("four windows playing", () -> f.playingCount() == 4);
        return f;
    }

    /** Logs in on a new account that owns a 4-channel device of each name and opens the preview. */
    static PreviewFlow open(String... names) throws Exception {
        for (Class<?> c : new Class<?>[]{AppSettings.class, ClientCore.class}) {
            for (Field fd : c.getDeclaredFields()) {
                // Only static fields whose type is the class itself are cleared, so each test's
                // login begins with no instance left from an earlier test.
                if (fd.getType() == c && java.lang.reflect.Modifier.isStatic(fd.getModifiers())) {
                    fd.setAccessible(true);
                    fd.set(null, null);
                }
            }
        }
        // Resetting this flag lets client setup run again after the reset above.
        ClientInitializer.sdkInitialized = false;
        AppHost.server();
        AppHost.grantPermissions();
        Activity loginScreen = AppHost.toLogin();
        String user = "viewer" + users.incrementAndGet() + "x" + System.nanoTime() % 100000;
        AppHost.register(user, "secret1");
        Intent mainIntent = AppHost.logIn(loginScreen, user, "secret1");
        // The devices, added to the account as the device page adds them.
        for (String name : names.length == 0 ? new String[]{"Shop"} : names) {
            // `cloud` blocks until the handler gets a reply, so each device is on the account
            // before the main screen loads the list.
            cloud(h -> ClientCore.getInstance().addNodeInfo(name, 0, 1, 0, 1009, "um" + name + user, "", 0,
                    "admin", "", 4, 0, 1, "", h));
        }
        // `setup()` runs create, start and resume, so the main screen is fully up when this
        // returns.
        org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, mainIntent).setup();
        MainActivity main = controller.get();
        idle(1000);
        PreviewFragment preview = (PreviewFragment) main.getSupportFragmentManager().findFragmentByTag("PreviewFragment");
        assertNotNull("the main screen shows the preview", preview);
        // This first flow has no device yet; it exists only so `await` can be used while the
        // device list loads.
        PreviewFlow f = new PreviewFlow(controller, preview, null);
        // When no names are given one "Shop" device is added, so at least one node is expected.
        f.await("the device list loaded", () -> NodeManager.allNodes.size() == Math.max(1, names.length));
        return new PreviewFlow(controller, preview, NodeManager.allNodes.get(0));
    }

    /**
     * The title's add button, then every channel of the device in the chooser, then "preview":
     * the main screen stops while the chooser is up and gets the result as it comes back.
     */
    void chooseChannels() {
        chooseChannels(device.getChild().toArray(new DeviceInfo[0]));
    }

    /** The same with these channels, picked in this order. */
    void chooseChannels(DeviceInfo... channels) {
        click(preview.mTitlebar.getRightImageButton());
        // The add button starts the chooser for a result; this reads that intent instead of
        // launching the activity for real.
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("the add button opens the channel chooser", chooser);
        controller.pause().stop();
        // The intent goes through a Parcel first, so extras that cannot be parcelled fail here as
        // they would on a device.
        SelectChannelActivity select = (SelectChannelActivity) AppHost.open(parcelled(chooser.intent));
        idle(500);
        // Channels are filtered in the order given, and that order sets which window each one
        // lands in.
        for (DeviceInfo channel : channels) select.filter(channel);
        click(select.findViewById(R.id.device_bt_to_preview));
        // The result intent is parcelled as well, matching what the main screen would really get
        // back.
        shadowOf(main).receiveResult(chooser.intent, shadowOf(select).getResultCode(), parcelled(shadowOf(select).getResultIntent()));
        // Restart then resume is the return path from the stopped state, and the main screen
        // handles the chooser's result in it.
        controller.restart().resume();
        idle(500);
    }

    /** Leaves the app as a user closing it: the main screen goes away and the preview's loops end. */
    void close() {
        controller.pause().stop().destroy();
        // `offline` is static, so it is reset here; otherwise the next test's login would inherit
        // it.
        RuntimeState.offline = false;
    }

    int playingCount() {
        int n = 0;
        // A player counts as playing when its camera state reads 2; empty windows have no player
        // in the map.
        for (PlayerCore pc : preview.getPlayState().getPlayers().values()) if (pc.PlayCoreGetCameraPlayerState() == 2) n++;
        return n;
    }

    /** Gives a layout change time to swap the windows' players, then waits for the selected one to play. */
    void settle() {
        // The fixed 2-second wait comes first, because the swap of players can start after a check
        // would already pass on the old player.
        run(2000);
        await("the selected window plays", () -> preview.getCurrentPlayer() != null
                && preview.getCurrentPlayer().PlayCoreGetCameraPlayerState() == 2 && preview.getCurrentPlayer().GetPlayerState() == 1);
    }

    PlayerCore player(int window) {
        // The map can have no entry for a window, so callers that may hit an empty window check
        // for null.
        return preview.getPlayState().getPlayers().get(window);
    }

    /** A view of the bottom menu panel (the vertical menu shares its ids). */
    View menu(int id) {
        return preview.getBottomMenuPanel().getView().findViewById(id);
    }

    void tap(int menuId) {
        click(menu(menuId));
    }

    void await(String what, BooleanSupplier done) {
        // Conditions get 20 s. Each pass idles the looper 100 ms and then sleeps 20 ms, so that
        // player threads also run.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(100);
            sleep(20);
        }
        // The condition is checked once more after the deadline, so a condition that becomes true
        // at the last moment still passes.
        assertTrue(what, done.getAsBoolean());
    }

    /** Lets the players and the preview's polling run for a while. */
    void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            idle(100);
            sleep(20);
        }
    }

    static void idle(long ms) {
        // `idleFor` moves the paused main looper's clock forward and runs what was posted up to
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void click(View v) {
        v.performClick();
        // 600 ms of looper time lets the click's posted work and short animations finish before
        // the caller checks anything.
        idle(600);
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so the caller can still see it after the sleep
            // returns early.
            Thread.currentThread().interrupt();
        }
    }

    static Intent next(Activity from) {
        // Waits up to 15 s for the activity's next started intent; the failure message names the
        // activity that opened nothing.
        Intent next = AppHost.awaitNextStarted(from, 15000);
        assertNotNull(from.getClass().getSimpleName() + " opens nothing", next);
        return next;
    }

    /** What Android does to an intent between two activities: extras go through a Parcel. */
    static Intent parcelled(Intent in) {
        Parcel p = Parcel.obtain();
        in.writeToParcel(p, 0);
        // The position is set back to 0 before reading, or `createFromParcel` would start at the
        // end of what was written.
        p.setDataPosition(0);
        Intent out = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return out;
    }

    /** One cloud call through ClientCore, waiting for its answer. */
    private static void cloud(java.util.function.Consumer<Handler> call) {
        AtomicInteger done = new AtomicInteger();
        // The callback counts every message and returns true, so the first answer of any kind ends
        // the wait.
        call.accept(new Handler(Looper.getMainLooper(), m -> done.incrementAndGet() > 0));
        long end = System.currentTimeMillis() + 15000;
        while (done.get() == 0 && System.currentTimeMillis() < end) {
            idle(50);
            sleep(10);
        }
        assertTrue("the cloud answered", done.get() > 0);
    }
}
