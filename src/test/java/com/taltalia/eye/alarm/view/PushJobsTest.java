package com.taltalia.eye.alarm.view;

import static com.taltalia.eye.alarm.view.AlarmFlow.*;
import static host.AppHost.await;
import static host.AppHost.click;
import static host.AppHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.ikam.eye.R;
import com.taltalia.eye.main.view.MainActivity;
import com.taltalia.eye.push.fcm.FcmPushMessageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import app.alarm.PushRegistrar;
import app.common.AppSettings;
import host.AppHost;

/** Push registration and received pushes, through the app's FCM service as the push SDK calls it. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    @Test
    public void theTokenThePushSdkHandsOverAtStartIsRegisteredOnLoginAndANewOneReplacesIt() throws Exception {
        AppHost.newProcess();
        server = AppHost.server();
        Activity loginScreen = AppHost.toLogin();
        Application app = RuntimeEnvironment.getApplication();
        Intent newToken = null;
        // Drains every service start recorded since the process began and keeps the last one aimed
        // at FcmPushMessageService as the token hand-over.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                if (FcmPushMessageService.class.getName().equals(i.getComponent().getClassName())) newToken = i;
        }
        assertNotNull("the push SDK started the app's service with its token", newToken);
        String token = newToken.getStringExtra("token");
        // The token is already stored at start, before the service has even run.
        assertEquals(token, AppSettings.getInstance().getPushToken());
        run(newToken);
        // Running the service without a login must not register push, so the user's settings stay
        // absent.
        assertNull("no push registration before the login", push("pushreg", "token"));

        AppHost.register("pushreg", "pwd123");
        main(AppHost.logIn(loginScreen, "pushreg", "pwd123"));
        // The login registers push: the token, push switch "1" and platform "fcm" must land in the
        // user's settings.
        await("push on with the token", () -> token.equals(push("pushreg", "token")));
        assertEquals("1", push("pushreg", "push"));
        assertEquals("fcm", push("pushreg", "platform"));
        // The registrar drops a token handed over while a registration is still in flight.
        await("the registration done", () -> !(Boolean) ReflectionHelpers.getStaticField(PushRegistrar.class, "isSettingAlarmPush"));

        // A copy of the hand-over intent with another token, as after a token rotation; it must
        // replace both the cloud's token and the registrar's copy.
        run(new Intent(newToken).putExtra("token", "rotated-token"));
        await("the new token registered", () -> "rotated-token".equals(push("pushreg", "token")));
        assertEquals("and kept for the alarm settings", "rotated-token", PushRegistrar.getInstance().getPushToken());
    }

    @Test
    public void anAlarmPushBecomesANotificationThatOpensTheAlarmPageAndLightsTheMenuBadge() throws Exception {
        Intent login = loggedIn("pushalarm");
        ActivityController<MainActivity> main = main(login);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // While muted, a received alarm must post no notification and light no badge.
        AppSettings.getInstance().setAlarmNotifyMuted(true);
        run(alarm());
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        assertNull(badge(main.get()));

        AppSettings.getInstance().setAlarmNotifyMuted(false);
        run(alarm());
        // Once unmuted, the title is the CameraName extra and the text is the alarm type's label,
        // a comma and the AlarmTime extra.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Door 1", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(main.get().getString(R.string.channel_type3) + ",2026-12-14 10:00:00",
                n.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(badge(main.get()));

        // An alarm is put on the cloud first, so the page the tap opens has a list to load, and
        // loading that list clears the badge.
        server.addAlarm(channel1, 0, 2);
        n.contentIntent.send();
        // The notification's intent must bring back the main screen that is already running, not
        // start a second one.
        assertSame("the tap reaches the running main screen", main.get(), AppHost.startNext(main));
        idle(1000);
        assertTrue(main.get().getAlarmFragment().isVisible());
        await("badge off once the alarm list is loaded", () -> badge(main.get()) == null);
    }

    private static Intent alarm() {
        // The Firebase messaging-event action, carrying the AlarmEvent, CameraName and AlarmTime
        // extras that the assertions above read back.
        return new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("AlarmEvent", "2")
                .putExtra("CameraName", "Door 1").putExtra("AlarmTime", "2026-12-14 10:00:00");
    }

    /** The app's FCM service handling one intent, as the push SDK delivers it. */
    private static void run(Intent intent) {
        // One command with flags 0 and start id 1; the idle lets the service's posted work finish.
        Robolectric.buildService(FcmPushMessageService.class, intent).create().startCommand(0, 1);
        idle(500);
    }

    private static String push(String user, String key) {
        JSONObject p = server.getPushSettings(user);
        // Returns null when the server holds no push settings for the user, which the tests treat
        // as not registered.
        return p == null ? null : p.getString(key);
    }

    /** The alarm entry's badge in the drawer menu, or null. */
    private static Object badge(MainActivity main) {
        // Builds every menu row fresh from the adapter and finds the alarm entry by its text;
        // index 2 of the compound drawables is the right-hand one, which is null when no badge is
        // set.
        ListView menu = main.findViewById(R.id.lv_menu_list);
        for (int i = 0; i < menu.getCount(); i++) {
            CheckBox title = menu.getAdapter().getView(i, null, menu).findViewById(R.id.main_cb_menu_title);
            if (main.getString(R.string.alarmmanager_menu).contentEquals(title.getText())) {
                return title.getCompoundDrawables()[2];
            }
        }
        throw new AssertionError("no alarm entry in the menu");
    }
}
