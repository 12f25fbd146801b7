/*
 * Drives the app under Robolectric for end-to-end tests. A CloudStubServer is started once per JVM
 * on its own loopback address and ServerConfig is aimed at it. Static instances and tap state are
 * reset to mimic a new process, and permissions are granted. Helpers then walk the screens by
 * taking the intent each activity starts and building the activity it names, while looper idling
 * stands in for time passing. The usual order is newProcess, then toLogin or loginToMain, then the
 * menu and view helpers.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.common.AppSettings;
import app.model.MenuItem;
import app.screen.ServerConfig;
import app.service.ClientInitializer;
import com.Player.web.websocket.ClientCore;
import com.google.firebase.FirebaseApp;
import com.ikam.eye.R;
import com.taltalia.eye.main.view.MainActivity;
import com.taltalia.eye.main.view.StartActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.velvelix.mvpart.util.ClickUtil;
import cloudstub.CloudStubServer;

/**
 * Does the host's part for tests and the start command: the cloud stand-in on loopback with the
 * server setting pointed at it, the permissions a user grants, and moving from screen to screen as
 * the app starts activities.
 */
public final class AppHost {
    private static CloudStubServer server;

    private AppHost() {
    }

    /**
     * A loopback address of this JVM's own (127.0.0.x), so that test runs side by side on one
     * machine don't meet on port 8888.
     */
    public static final String HOST = "127.0.0." + (2 + ProcessHandle.current().pid() % 250);

    /** Starts the cloud stand-in once on this JVM's loopback address and points ServerConfig at it. */
    public static synchronized CloudStubServer server() {
        if (server == null) {
            server = new CloudStubServer();
            try {
                // Listens on this JVM's address at the port ServerConfig already holds; an
                // IOException becomes an unchecked failure of the caller.
                server.start(HOST, ServerConfig.port);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // Set on every call, not only the first, so each caller leaves the app's server setting on
        // this JVM's server.
        ServerConfig.host = HOST;
        return server;
    }

    /**
     * What a new process starts with: no settings object, cloud client or push SDK bound to an earlier
     * test's app, no SDK set up, no earlier tap; then the server and the permissions.
     */
    public static void newProcess() {
        try {
            // Every static field typed as its own class is set to null, so no instance held there
            // outlives the previous test; other static fields are left as they are.
            for (Class<?> c : new Class<?>[]{AppSettings.class, ClientCore.class, FirebaseApp.class, FirebaseInstanceId.class}) {
                for (Field f : c.getDeclaredFields()) {
                    if (f.getType() == c && Modifier.isStatic(f.getModifiers())) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            }
            // The double-tap guard's last tap, on a clock that each test starts afresh.
            Field lastTap = ClickUtil.class.getDeclaredField("lastTime");
            lastTap.setAccessible(true);
            // Half of Long.MIN_VALUE puts the last tap far in the past while a current time minus
            // it still fits in a long, which Long.MIN_VALUE itself would overflow.
            lastTap.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ClientInitializer.sdkInitialized = false;
        server();
        grantPermissions();
    }

    /** Runs the main looper for a while. */
    public static void idle(long ms) {
        // Advances the looper's clock by ms and runs what falls due in that span; no real time
        // passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A tap, then time for the double-tap guards to let the next one through. */
    public static void click(View v) {
        v.performClick();
        // Looper time moves 600 ms, so a tap made right after is not taken as a double tap.
        idle(600);
    }

    /** Runs the looper and background work until done holds, failing after 15 s. */
    public static void await(String what, BooleanSupplier done) {
        // The deadline is on the wall clock: each round moves looper time 50 ms, then sleeps 10 ms
        // of real time for background threads.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(50);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Checked once more, so a condition met on the last round still passes.
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out waiting for " + what);
        }
    }

    /** The permissions the start flow asks for, as a user who accepts them. */
    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.BLUETOOTH_CONNECT);
    }

    /** Runs the main looper and background work until {@code from} starts another activity. */
    public static Intent awaitNextStarted(Activity from, long timeoutMs) {
        // Each round moves looper time 100 ms and takes the next started intent of from, which
        // Robolectric removes from its queue; null after timeoutMs.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return null;
    }

    /** Creates, starts and resumes the activity an intent names. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        try {
            // The activity class is loaded by the component's class name; the cast is unchecked.
            Class<? extends Activity> cls = (Class<? extends Activity>)
                    Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the activity the app last asked for as Android does under the manifest's launch mode:
     * a running activity of that class whose mode is not standard gets the intent in onNewIntent,
     * else a new one is created. Returns the activity that shows it.
     */
    public static Activity startNext(ActivityController<? extends Activity> running) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Reads the application's queue of started intents, not running's, and consumes the
        // intent.
        Intent next = shadowOf(app).getNextStartedActivity();
        ActivityInfo info = app.getPackageManager().getActivityInfo(next.getComponent(), 0);
        // LAUNCH_MULTIPLE is the standard mode; only the given running activity is compared by
        // class name, so no other instance of that class is considered.
        if (info.launchMode != ActivityInfo.LAUNCH_MULTIPLE && running.get().getClass().getName().equals(next.getComponent().getClassName())) {
            running.newIntent(next);
            return running.get();
        }
        return open(next);
    }

    /** From the launcher through the start and guide screens: the login screen. */
    public static Activity toLogin() {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The first screen the start screen opens, with up to 15 s allowed.
        Intent hello = awaitNextStarted(start, 15000);
        if (hello == null) {
            throw new AssertionError("the start screen opens nothing");
        }
        Activity guide = open(hello);
        // If the guide screen has not already started one, tapping its start button should.
        Intent login = shadowOf(guide).getNextStartedActivity();
        if (login == null) {
            click(guide.findViewById(R.id.ButtonStart));
            login = shadowOf(guide).getNextStartedActivity();
        }
        return open(login);
    }

    /** An account made on the cloud as another phone would make it. */
    public static void register(String user, String pwd) {
        boolean[] registered = {false};
        // Any message delivered to this handler ends the wait, whatever it holds.
        ClientCore.getInstance().registeredUser(user, pwd, user + "@example.com", "", "en", "3", 1, 0,
                new Handler(Looper.getMainLooper(), m -> registered[0] = true));
        await("registered " + user, () -> registered[0]);
    }

    /** Logs in on the login screen: the intent of the screen that the login opens. */
    public static Intent logIn(Activity login, String user, String pwd) {
        ((TextView) login.findViewById(R.id.et_username)).setText(user);
        ((TextView) login.findViewById(R.id.et_pwd)).setText(pwd);
        click(login.findViewById(R.id.bt_login));
        Intent next = awaitNextStarted(login, 15000);
        if (next == null) {
            // The latest toast text goes into the failure to show what the screen said.
            throw new AssertionError("the login opens nothing; last toast: " + ShadowToast.getTextOfLatestToast());
        }
        return next;
    }

    /** From the launcher to the main screen, logged in to a new cloud account. */
    public static MainActivity loginToMain(String user, String pwd) {
        Activity login = toLogin();
        register(user, pwd);
        return (MainActivity) open(logIn(login, user, pwd));
    }

    /** Opens the drawer menu and taps the entry with that title. */
    public static void openMenuPage(MainActivity main, int titleRes) {
        main.toggleDrawer();
        // The drawer is run open before the list is read.
        settle(main);
        ListView menu = main.findViewById(R.id.lv_menu_list);
        String title = main.getString(titleRes);
        // Every entry whose title matches the string of titleRes is clicked; the row view is taken
        // by the same index.
        for (int i = 0; i < menu.getCount(); i++) {
            if (title.equals(((MenuItem) menu.getItemAtPosition(i)).getTitle())) {
                menu.performItemClick(menu.getChildAt(i), i, i);
            }
        }
        settle(main);
    }

    /** Runs the drawer's slide, which moves as the window is drawn. */
    public static void settle(Activity activity) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // 40 frames of 16 ms, about 640 ms of looper time, each drawn so the slide advances; then
        // 600 ms more.
        for (int i = 0; i < 40; i++) {
            idle(16);
            activity.getWindow().getDecorView().draw(canvas);
        }
        idle(600);
    }

    /** The texts a person sees on the activity's window. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is not visible hides its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            CharSequence hint = ((TextView) v).getHint();
            // Text wins; an empty field shows its hint in brackets, so a blank field with hint
            // Password gives "[Password]".
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            } else if (hint != null && hint.length() > 0) {
                out.add("[" + hint + "]");
            }
        }
        // Children are walked in order, depth first, so the texts follow the order of the view
        // hierarchy.
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
