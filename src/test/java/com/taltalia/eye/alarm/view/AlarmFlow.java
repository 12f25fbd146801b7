/*
 * Shared steps for the alarm tests. loggedIn starts a fresh process, creates a cloud user owning a
 * two-channel device through ClientCore and returns the main-screen intent; main then builds that
 * screen and alarmPage opens the alarm fragment on it. loggedIn must run first, because it fills
 * the static server and channel fields the tests read afterwards. call turns ClientCore's handler
 * callbacks into a blocking call, while next and awaitToast wait on started screens and toasts.
 */
package com.taltalia.eye.alarm.view;

import static host.AppHost.await;
import static host.AppHost.idle;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;

import com.Player.web.response.ResponseDevList;
import com.Player.web.websocket.ClientCore;
import com.ikam.eye.R;
import com.taltalia.eye.alarm.view.fragment.AlarmFragment;
import com.taltalia.eye.main.view.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cloudstub.CloudStubServer;
import host.AppHost;

/** Drives the app as a user does to the alarm page, against the cloud stand-in on loopback. */
final class AlarmFlow {
    /**
     * Replaced on every loggedIn call and read by the tests to seed alarms or read push settings.
     */
    static CloudStubServer server;
    /** The node ids of the test device's two channels on the cloud. */
    static String channel1, channel2;

    private AlarmFlow() {
    }

    /**
     * A new process, a cloud account owning device "Door" (two channels) and the app logged in to
     * it from the launcher: returns the main screen the login opens.
     */
    static Intent loggedIn(String user) {
        // Order matters here: the server is taken only after newProcess, and the device is added
        // and listed through the session that loginServerAtUserId opened.
        AppHost.newProcess();
        server = AppHost.server();
        Activity loginScreen = AppHost.toLogin();
        ClientCore core = ClientCore.getInstance();
        AppHost.register(user, "pwd123");
        call(h -> core.loginServerAtUserId(loginScreen, user, "pwd123", h));
        call(h -> core.addNodeInfo("Door", 0, 1, 2, 1009, "UM" + user, "", 0, "admin", "", 2, 0, 0, "", h));
        // Position 0 of the node list is not used, and positions 1 and 2 are read as the channels,
        // so the list must hold at least three nodes or get throws.
        ResponseDevList list = (ResponseDevList) call(h -> core.getNodeList(0, 0, 0, h));
        channel1 = String.valueOf(list.b.nodes.get(1).node_id);
        channel2 = String.valueOf(list.b.nodes.get(2).node_id);
        // The app's own login comes last, after the device exists on the cloud.
        return AppHost.logIn(loginScreen, user, "pwd123");
    }

    /** The main screen the login opens. */
    static ActivityController<MainActivity> main(Intent login) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, login).setup();
        // Half a second of idle time lets the main screen's startup work run before the caller
        // touches it.
        idle(500);
        return main;
    }

    /** Opens the alarm page from the drawer menu and waits for its first load. */
    static AlarmFragment alarmPage(MainActivity main) {
        AppHost.openMenuPage(main, R.string.alarmmanager_menu);
        AlarmFragment page = main.getAlarmFragment();
        // Returns only once the fragment reports itself visible.
        await("alarm page shown", page::isVisible);
        return page;
    }

    /**
     * getView is null until the fragment's view exists, so call this only after alarmPage.
     */
    static ListView list(AlarmFragment page) {
        return page.getView().findViewById(R.id.lv_alarm);
    }

    interface Call {
        void run(Handler h);
    }

    /** A cloud call made as another phone would, waited for: the answer. */
    static Object call(Call c) {
        // One-element arrays let the lambda write the answer and the flag, because captured locals
        // must be effectively final.
        Object[] answer = {null};
        boolean[] done = {false};
        // The handler is bound to the main looper; it stores the message's obj and returns true to
        // mark the message handled, and a later message would overwrite the answer.
        c.run(new Handler(Looper.getMainLooper(), m -> {
            answer[0] = m.obj;
            return done[0] = true;
        }));
        await("cloud answered", () -> done[0]);
        return answer[0];
    }

    /**
     * Waits up to 15000 ms for the next screen that from starts; the failure message names the
     * screen and the latest toast.
     */
    static Intent next(Activity from) {
        Intent next = AppHost.awaitNextStarted(from, 15000);
        assertNotNull(from.getClass().getSimpleName() + " opens nothing, last toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), next);
        return next;
    }



    static void awaitToast(int resId) {
        // Resolves the string resource first, then waits until the latest toast equals it exactly;
        // the failure message carries the last toast seen.
        String text = org.robolectric.RuntimeEnvironment.getApplication().getString(resId);
        await("toast \"" + text + "\", last was \"" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + "\"",
                () -> text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

}
