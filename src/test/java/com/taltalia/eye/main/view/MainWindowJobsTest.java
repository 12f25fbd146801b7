/*
 * Tests the main window's jobs: the drawer's pages, the app-lock password screens, the PTZ step,
 * the update download, alarm notification settings, help and account rows, and reactions to
 * network changes. Before each test a new process state is set up, a fresh account is registered
 * and logged in on Wi-Fi, and MainActivity is built from the intent the login started. Each test
 * drives views, reads the intents the shadows recorded, and checks AppSettings and other
 * process-wide flags. Screens opened from the settings page are started through AppHost.open, and
 * the shared helpers below do the clicking, settling and toast checks.
 */
package com.taltalia.eye.main.view;

import static host.AppHost.await;
import static host.AppHost.click;
import static host.AppHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ikam.eye.R;
import com.taltalia.eye.account.view.UserSettingActivity;
import com.taltalia.eye.config.view.AboutActivity;
import com.taltalia.eye.config.view.AlarmNotificationSettingActivity;
import com.taltalia.eye.config.view.PtzStepActivity;
import com.taltalia.eye.config.view.PwdProtectActivity;
import com.taltalia.eye.config.view.PwdProtectCancelActivity;
import com.taltalia.eye.config.view.PwdProtectModifyActivity;
import com.taltalia.eye.config.view.PwdProtectSettingActivity;
import com.taltalia.eye.config.view.VersionFeatureActivity;
import com.taltalia.eye.push.entity.AlarmMessageInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import app.alarm.AlarmNotifier;
import app.common.AppSettings;
import app.menu.MenuAdapter;
import app.screen.ClientState;
import app.service.ClientInitializer;
import cloudstub.AppUpdateRoute;
import host.AppHost;

/** The main window's jobs, each from MainActivity as the login opens it, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainWindowJobsTest {
    /**
     * Counts users across all tests in this JVM, so each login gets a name no earlier test
     * registered.
     */
    private static final AtomicInteger users = new AtomicInteger();
    /**
     * Kept so closeMain can take MainActivity through its shutdown and so tests can pause and
     * resume it.
     */
    private ActivityController<MainActivity> mainScreen;
    private MainActivity main;

    /**
     * Order matters here: the network type must be set before login, and MainActivity can only be
     * built from the intent the login step started.
     */
    @Before
    public void loginToMain() {
        AppHost.newProcess();
        network(ConnectivityManager.TYPE_WIFI);
        Activity screen = AppHost.toLogin();
        // For example, the third test with a nanoTime ending in 41527 gets "mw341527". The counter
        // keeps names apart within one run, and the time suffix keeps them apart across runs.
        String user = "mw" + users.incrementAndGet() + System.nanoTime() % 100000;
        AppHost.register(user, "secret1");
        Intent next = AppHost.logIn(screen, user, "secret1");
        // Fails early if login led anywhere else, since every test needs MainActivity.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        mainScreen = Robolectric.buildActivity(MainActivity.class, next).setup();
        main = mainScreen.get();
        // Gives the pages and background startup time to finish before any test looks at views.
        idle(500);
    }

    /** The app's end: MainActivity's cleanup resets the process-wide flags a test changed. */
    @After
    public void closeMain() {
        // mainScreen stays null if loginToMain failed before building the activity, and then there
        // is nothing to tear down.
        if (mainScreen != null) mainScreen.pause().stop().destroy();
    }

    /**
     * Opens each page in turn from the drawer and checks that exactly that page is visible. Then
     * it checks that back first closes the open drawer, and that a second back leaves the activity
     * running.
     */
    @Test
    public void drawerMenuSwitchesTheSixPagesAndBackMovesTheTaskBack() {
        assertTrue(page("PreviewFragment").isVisible());
        ListView menu = main.findViewById(R.id.lv_menu_list);
        // Six rows, one per page, with PreviewFragment shown at start.
        assertEquals(6, menu.getAdapter().getCount());
        String[] tags = {"PlaybackFragment", "DeviceManageFragment", "AlarmFragment", "FileManageFragment",
                "ConfigFragment", "PreviewFragment"};
        for (int i = 0; i < tags.length; i++) {
            main.toggleDrawer();
            settle();
            assertTrue(main.isDrawerOpen());
            // Row k of the menu opens tags[k-1], and row 0 opens PreviewFragment. For i = 0 the
            // click is on row 1 and PlaybackFragment must show. For i = 5 the position wraps to
            // (5+1)%6 = 0, which brings PreviewFragment back.
            int position = (i + 1) % tags.length;
            menu.performItemClick(menu.getChildAt(position), position, position);
            settle();
            assertFalse(main.isDrawerOpen());
            assertTrue(tags[i] + " shown", page(tags[i]).isVisible());
            // Pages never opened have no fragment yet, so they are skipped rather than treated as
            // failures.
            for (String other : tags) {
                if (!other.equals(tags[i]) && page(other) != null) assertFalse(other, page(other).isVisible());
            }
        }
        main.toggleDrawer();
        settle();
        // The first back only closes the drawer that was just opened.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertFalse(main.isDrawerOpen());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The second back must not finish the activity; the test name says it moves the task back
        // instead.
        assertFalse(main.isFinishing());
    }

    /**
     * The same PwdProtectActivity instance drives both the modify and the cancel steps. The cancel
     * step is reached through the checkbox once protection is on.
     */
    @Test
    public void appLockPasswordIsSetChangedAndCancelledAndBadEntriesAreRefused() {
        Activity lock = openFromSettings(R.id.tv_config_pwd_protect, PwdProtectActivity.class);
        CheckBox box = lock.findViewById(R.id.cb_config_pwd_protect);
        assertFalse(box.isChecked());
        Activity set = follow(lock, box, PwdProtectSettingActivity.class);
        // An empty confirm field is checked before the two entries are compared, so it gets its
        // own toast.
        enter(set, R.id.et_config_pwd, "1234", R.id.et_config_pwd_confirm, "");
        assertToast(R.string.input_confirm_pass);
        enter(set, R.id.et_config_pwd, "1234", R.id.et_config_pwd_confirm, "4321");
        assertToast(R.string.different_password);
        enter(set, R.id.et_config_pwd, "1234", R.id.et_config_pwd_confirm, "1234");
        // A matching pair closes the setting screen and stores the password in AppSettings.
        assertTrue(set.isFinishing());
        assertEquals("1234", AppSettings.getInstance().getProtectPassword());

        // Reopened so the screen reads the new state, which shows as a ticked checkbox.
        lock = AppHost.open(new Intent(main, PwdProtectActivity.class));
        assertTrue(((CheckBox) lock.findViewById(R.id.cb_config_pwd_protect)).isChecked());
        Activity modify = follow(lock, lock.findViewById(R.id.tv_config_modify_pwd_protect), PwdProtectModifyActivity.class);
        // The wrong old password "9999" is refused before anything is stored. The confirm field is
        // filled on the next line because enter fills only two fields.
        enter(modify, R.id.et_config_protect_pwd_old, "9999", R.id.et_config_protect_pwd_new, "5678");
        assertToast(R.string.PASS_ERROR);
        ((TextView) modify.findViewById(R.id.et_config_protect_pwd_confirm)).setText("5678");
        // With the right old password "1234" and matching new and confirm entries, the password
        // becomes "5678".
        enter(modify, R.id.et_config_protect_pwd_old, "1234", R.id.et_config_protect_pwd_new, "5678");
        assertToast(R.string.modify_pass_success);
        assertEquals("5678", AppSettings.getInstance().getProtectPassword());

        Activity cancel = follow(lock, lock.findViewById(R.id.cb_config_pwd_protect), PwdProtectCancelActivity.class);
        // The cancel screen has one field, so it is passed twice. The old password "1234" no
        // longer matches and must leave protection on.
        enter(cancel, R.id.et_config_protect_pwd, "1234", R.id.et_config_protect_pwd, "1234");
        assertToast(R.string.PASS_ERROR);
        assertTrue(AppSettings.getInstance().isProtectEnabled());
        enter(cancel, R.id.et_config_protect_pwd, "5678", R.id.et_config_protect_pwd, "5678");
        assertFalse(AppSettings.getInstance().isProtectEnabled());
        assertTrue(cancel.isFinishing());
    }

    /**
     * The PTZ slider starts at the default step of 5. The drag is taken from the middle to 85% of
     * the screen width, and the test expects it to end at step 7.
     */
    @Test
    public void ptzStepSetOnTheSliderShowsOnTheSettingsPage() {
        main.switchFragment("ConfigFragment");
        idle(300);
        assertEquals("5", ((TextView) main.findViewById(R.id.tv_config_ptz_step)).getText().toString());
        click(main.findViewById(R.id.ll_config_ptz_step));
        // Built with its own controller so the test can pause it, rather than opening it through
        // AppHost.
        ActivityController<PtzStepActivity> ptzScreen = Robolectric.buildActivity(PtzStepActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        Activity ptz = ptzScreen.get();
        View bar = ptz.findViewById(R.id.sb_config_ptz_step);
        int width = ptz.getResources().getDisplayMetrics().widthPixels;
        long t = SystemClock.uptimeMillis();
        // DOWN, MOVE and UP at one fixed height make a single drag; y = 30 only needs to fall
        // inside the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width / 2f, 30, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, width * 0.85f, 30, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, width * 0.85f, 30, 0));
        // The new step is checked only after the pause, so it is stored by the time the screen
        // pauses.
        ptzScreen.pause();
        assertEquals(7, AppSettings.getInstance().getPtzStep());
        // The settings page shows the new value only after the main screen passes through pause
        // and resume.
        mainScreen.pause().resume();
        assertEquals("7", ((TextView) main.findViewById(R.id.tv_config_ptz_step)).getText().toString());
    }

    /**
     * Checks the About list, then the version screen's feature text from the update route. It then
     * runs the mobile-data warning and checks that the downloaded file matches the served package
     * byte for byte in length.
     */
    @Test
    public void aboutLeadsToVersionFeaturesAndTheUpdateDownloadsAndInstalls() {
        Activity about = openFromSettings(R.id.tv_config_about, AboutActivity.class);
        assertEquals(5, ((ListView) about.findViewById(R.id.lv_about_features)).getAdapter().getCount());
        click(about.findViewById(R.id.tv_about_version_feature));
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(VersionFeatureActivity.class.getName(), next.getComponent().getClassName());
        Activity version = AppHost.open(next);
        TextView feature = version.findViewById(R.id.version_message_feature);
        // The feature text arrives from a background request, so the looper is run until it
        // appears.
        await("version info", () -> AppUpdateRoute.versionFeature.equals(feature.getText().toString()));

        // On mobile data the download waits for the user's OK.
        network(ConnectivityManager.TYPE_MOBILE);
        version.findViewById(R.id.iv_begin_update).performClick();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(version.getString(R.string.network_to_mobile_warning), shadowOf(warning).getMessage().toString());
        // In this dialog the negative button is the one that lets the download go ahead.
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await("installer", () -> shadowOf(version).peekNextStartedActivity() != null);
        Intent install = shadowOf(version).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The download lands in the app's external files directory as update.apk, and its size
        // must equal the served bytes.
        File apk = new File(version.getExternalFilesDir(null), "update.apk");
        assertEquals(AppUpdateRoute.apk.length, apk.length());
    }

    /**
     * The alarm row opens the system settings for the "channel_alarm" notification channel. The
     * in-app screen holds the mute and vibrate boxes, and the checkboxes write AppSettings as soon
     * as they change.
     */
    @Test
    public void alarmNotificationSettingsDecideWhetherAnAlarmIsShown() {
        main.switchFragment("ConfigFragment");
        idle(300);
        click(main.findViewById(R.id.tv_config_alarm_setting));
        Intent system = shadowOf(main).getNextStartedActivity();
        assertEquals("channel_alarm", system.getStringExtra("android.provider.extra.CHANNEL_ID"));

        Activity settings = AppHost.open(new Intent(main, AlarmNotificationSettingActivity.class));
        ((CheckBox) settings.findViewById(R.id.cb_config_alarm_mute)).setChecked(true);
        ((CheckBox) settings.findViewById(R.id.cb_config_alarm_vibrate)).setChecked(false);
        assertFalse(AppSettings.getInstance().isVibrateEnabled());
        // A shown alarm puts the badge on the menu's alarm row.
        MenuAdapter.setShowAlarmBadge(false);
        // The same message is sent twice, once muted and once not, so only the mute setting
        // differs between the two.
        AlarmMessageInfo alarm = new AlarmMessageInfo();
        alarm.type = 4;
        alarm.deviceName = "Door";
        AlarmNotifier.getInstance().onAlarmMessage(alarm);
        idle(100);
        // While muted the alarm is not shown, so the badge flag that was just cleared stays off.
        assertFalse(MenuAdapter.showAlarmBadge);
        ((CheckBox) settings.findViewById(R.id.cb_config_alarm_mute)).setChecked(false);
        AlarmNotifier.getInstance().onAlarmMessage(alarm);
        idle(100);
        ListView menu = main.findViewById(R.id.lv_menu_list);
        // Row 3 of the menu is the AlarmFragment row (position 3 maps to tags[2] in the drawer
        // test). Index 2 of the compound drawables is the right-hand one, where the badge is
        // drawn.
        assertNotNull(((CheckBox) menu.getChildAt(3).findViewById(R.id.main_cb_menu_title)).getCompoundDrawables()[2]);
    }

    @Test
    public void helpReopensTheGuideAndTheAccountRowOpensUserSettings() {
        main.switchFragment("ConfigFragment");
        idle(300);
        click(main.findViewById(R.id.tv_config_help));
        // getNextStartedActivity removes the intent it returns, so the second click is read on its
        // own.
        assertEquals(HelloActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main.findViewById(R.id.ll_config_account));
        assertEquals(UserSettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Clearing sdkConfigured makes the connectivity broadcast set the SDK up again. The
     * mobile-data dialog then asks for consent, its positive button sets ClientState.playing, and
     * switching back to Wi-Fi clears that flag.
     */
    @Test
    public void networkChangeSetsTheSdkUpAgainWarnsOnMobileDataAndWifiClearsTheConsent() {
        ClientInitializer.sdkConfigured = false; // as after a server lookup that failed offline
        network(ConnectivityManager.TYPE_MOBILE);
        // Changing the shadow network alone sends nothing, so the broadcast is sent by hand.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await("SDK set up again", () -> ClientInitializer.sdkConfigured);
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertEquals(main.getString(R.string.network_to_mobile_warning), text.getText().toString());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
        assertTrue(ClientState.playing);
        network(ConnectivityManager.TYPE_WIFI);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        assertFalse(ClientState.playing);
    }

    /** Runs the drawer's slide: frames drawn as the screen would, each moving it on. */
    private void settle() {
        // The drawing target is a 1×1 bitmap because only the draw calls matter, not the pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // 40 frames of 16 ms cover about 640 ms of slide, and the extra 600 ms lets the page
        // switch that follows settle.
        for (int i = 0; i < 40; i++) {
            idle(16);
            main.getWindow().getDecorView().draw(canvas);
        }
        idle(600);
    }

    /**
     * Returns null for a page never opened, since fragments are added by tag only when first
     * shown.
     */
    private Fragment page(String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Goes to the settings page first, because the row ids exist only in its view.
     */
    private Activity openFromSettings(int row, Class<? extends Activity> screen) {
        main.switchFragment("ConfigFragment");
        idle(300);
        return follow(main, main.findViewById(row), screen);
    }

    /**
     * Fails with the screen's name if the click started nothing. getNextStartedActivity also takes
     * the intent off the queue, so a later call sees only newer starts.
     */
    private static Activity follow(Activity from, View v, Class<? extends Activity> screen) {
        click(v);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(screen.getSimpleName() + " not opened", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return AppHost.open(next);
    }

    /**
     * Both ids may be the same view, as on the cancel screen; the second text then overwrites the
     * first.
     */
    private static void enter(Activity a, int first, String one, int second, String two) {
        ((TextView) a.findViewById(first)).setText(one);
        ((TextView) a.findViewById(second)).setText(two);
        click(a.findViewById(R.id.config_bt_confirm));
    }

    /**
     * Compares with the latest toast only, so an earlier toast with the same text would not count.
     */
    private static void assertToast(int resId) {
        assertEquals(RuntimeEnvironment.getApplication().getString(resId), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Makes the given type the active, connected and available network, with subtype 0. Only what
     * the app reads from ConnectivityManager changes; no broadcast is sent.
     */
    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

}
