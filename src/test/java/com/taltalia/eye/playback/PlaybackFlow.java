/*
 * Helpers that drive the app the way a user would, from login through the drawer to the playback
 * page, then through the search and channel-picker screens until channels are playing. The steps
 * must run in order: playbackPage registers the DVR and opens the page, openSearch stops the
 * shared mainScreen, and search delivers the result and resumes it. The looper helpers advance
 * Robolectric's clock by hand, so posted work runs, while await also lets real time pass for
 * worker threads. Frame and shaftTime read what a view would draw by recording the canvas calls.
 */
package com.taltalia.eye.playback;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Player.web.websocket.ClientCore;
import com.ikam.eye.R;
import com.taltalia.eye.main.view.MainActivity;
import com.taltalia.eye.playback.view.fragment.PlaybackFragment;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import host.AppHost;

/** Drives the app as a user does up to and on the playback page, against the cloud and device stand-ins. */
final class PlaybackFlow {
    /** The main screen, whose life cycle follows the full-screen activities opened over it. */
    static ActivityController<MainActivity> mainScreen;

    private PlaybackFlow() {
    }

    /**
     * Runs the main looper for ms of its clock, one message at a time, each taking a millisecond as
     * on a phone: the page's wait loop (message 564) reposts itself at once, so idleFor never ends.
     */
    static void idle(long ms) {
        // getNextScheduledTaskTime gives 0 when nothing is queued. In that case, or when the next
        // task is due after end, the clock jumps straight to end. For example, idle(600) with a
        // task due in 100 ms moves the clock 100 ms, runs the task, then adds 1 ms. A task that
        // reposts itself with no delay therefore still uses up 1 ms per run, so the loop always
        // reaches end.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + ms;
        while (SystemClock.uptimeMillis() < end) {
            long next = looper.getNextScheduledTaskTime().toMillis(), now = SystemClock.uptimeMillis();
            if (next == 0 || next > end) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(end - now));
                return;
            }
            if (next > now) ShadowSystemClock.advanceBy(Duration.ofMillis(next - now));
            looper.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        }
    }

    /** Frames drawn as the screen would (this host draws none), each moving the drawer's slide on. */
    static void frames(Activity a) {
        // Same pattern as the drawer settling in the main-window tests: drawing the decor view is
        // what moves the slide along.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            AppHost.idle(16);
            a.getWindow().getDecorView().draw(canvas);
        }
        AppHost.idle(600);
    }

    /**
     * The 600 ms after a click lets the animations and delayed posts it starts run.
     */
    static void tap(View v) {
        v.performClick();
        idle(600);
    }

    /** Runs the looper while real time passes for the workers, until done holds (20 s at most). */
    static void await(String what, BooleanSupplier done) {
        // The limit uses wall time, not the looper clock, so a stuck condition fails after 20 s
        // however far the clock has moved. Each round runs 50 ms of looper time and sleeps 20 ms
        // of real time. The condition is checked once more at the end for the message.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(50);
            SystemClock.sleep(20);
        }
        assertTrue("timed out waiting for " + what, done.getAsBoolean());
    }

    /**
     * Waits up to 15 s for the next started intent, which covers starts posted after a delay.
     */
    static Intent next(Activity from) {
        Intent next = AppHost.awaitNextStarted(from, 15000);
        assertNotNull(from.getClass().getSimpleName() + " opens nothing", next);
        return next;
    }

    /** A new process, an account with a DVR on the cloud, login, and the playback page from the drawer. */
    static PlaybackFragment playbackPage(String user, int channels) {
        // Registration happens before the device is added, so the device is created on the new
        // account. The login intent is held until the DVR exists, because MainActivity is built
        // from it only afterwards.
        AppHost.newProcess();
        Activity loginScreen = AppHost.toLogin();
        AppHost.register(user, "secret1");
        Intent toMain = AppHost.logIn(loginScreen, user, "secret1");
        AtomicInteger done = new AtomicInteger();
        // The callback counts every reply and returns true, which marks the message as handled.
        // The await below only needs one reply to proceed.
        Handler h = new Handler(Looper.getMainLooper(), m -> done.incrementAndGet() > 0);
        ClientCore.getInstance().addNodeInfo("DVR", 0, 1, 2, 1009, "um00000000" + user, "", 0, "admin", "", channels, 0, 3, "", h);
        AppHost.await("device on the cloud", () -> done.get() > 0);
        mainScreen = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        MainActivity main = mainScreen.get();
        main.toggleDrawer();
        frames(main);
        ListView menu = main.findViewById(R.id.lv_menu_list);
        // Row 1 of the drawer menu is the playback page.
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        frames(main);
        // The fragment is looked up once. If it is null here, the await cannot pass and times out.
        PlaybackFragment page = (PlaybackFragment) main.getSupportFragmentManager().findFragmentByTag("PlaybackFragment");
        await("playback page shown", () -> page != null && page.isVisible());
        return page;
    }

    /** The search screen from the title bar's add button (all windows), opened over the page. */
    static Intent openSearch(PlaybackFragment page) {
        // Stopping the main screen after the start mirrors a full-screen activity covering it.
        // search resumes it later, so the two calls must be paired.
        CommonTitleBar bar = page.getView().findViewById(R.id.publico_titlebar);
        tap(bar.getRightImageButton());
        Intent toSearch = next(page.getActivity());
        mainScreen.pause().stop();
        return toSearch;
    }

    /** On the search screen: the channels picked in the device list (rows 1.. of the DVR). */
    static void pickChannels(Activity search, int... rows) {
        tap(search.findViewById(R.id.device_rl_select_channels));
        Intent toList = next(search);
        Activity pick = AppHost.open(toList);
        // The list is filled in the background, so the test waits for the DVR's single group
        // before expanding it.
        ExpandableListView list = pick.findViewById(R.id.device_elv_channel_list);
        AppHost.await("device list", () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1);
        list.expandGroup(0);
        idle(200);
        // After expanding, child 0 of the list view is the group row. Row 1 is then the DVR's
        // first channel, row 2 the second, and so on. Each click toggles that channel.
        for (int row : rows) {
            list.performItemClick(list.getChildAt(row), row, 0);
        }
        tap(pick.findViewById(R.id.device_iv_confirm));
        // Robolectric does not deliver results between activities by itself. The picker's result
        // code and data are handed to the search screen as the answer to toList.
        shadowOf(search).receiveResult(toList, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        idle(200);
    }

    /** Taps the search screen's search button; the page gets its answer and comes back. */
    static void search(PlaybackFragment page, Intent toSearch, Activity search) {
        tap(search.findViewById(R.id.to_playback));
        // Same hand-off as in pickChannels, one level up: the search screen's result goes to the
        // page's activity, and then the main screen is started and resumed.
        shadowOf(page.getActivity()).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        mainScreen.start().resume();
        idle(200);
    }

    /** The page playing the DVR's channels picked on rows 1.. of the device list. */
    static PlaybackFragment playing(String user, int... rows) {
        // The DVR is added with 4 channels, so rows passed in range from 1 to 4.
        PlaybackFragment page = playbackPage(user, 4);
        Intent toSearch = openSearch(page);
        Activity search = AppHost.open(toSearch);
        pickChannels(search, rows);
        search(page, toSearch, search);
        // Waits for the first picked row's status, with two spaces before the word, for example
        // "DVR 1  Playing" for rows {1, 3}. At least one row must be passed.
        await("playing", () -> AppHost.visibleTexts(page.getActivity()).contains("DVR " + rows[0] + "  Playing"));
        return page;
    }

    /** Taps the row showing text under root, as a finger on it does (the nearest clickable view). */
    static boolean tapText(View root, String text) {
        // Depth-first, and the first matching TextView wins. From the match it climbs to the
        // nearest clickable ancestor. If none is clickable, it climbs until the parent is no
        // longer a View and taps that top view.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View v = root;
            while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
            tap(v);
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) if (tapText(((ViewGroup) root).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Picks the row showing label in the action sheet the page opened last. */
    static void pickFromSheet(String label) {
        Application app = RuntimeEnvironment.getApplication();
        // Waits for the most recent popup to be showing, since the sheet opens after the tap that
        // asked for it.
        await("the sheet", () -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        PopupWindow sheet = shadowOf(app).getLatestPopupWindow();
        ListView list = sheet.getContentView().findViewById(R.id.publico_lv_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches rows that contain a text equal to the whole label, not a substring of one.
            if (texts(list.getChildAt(i)).contains(label)) {
                list.performItemClick(list.getChildAt(i), i, i);
                idle(300);
                return;
            }
        }
        throw new AssertionError("no " + label + " in the sheet");
    }

    /** The texts shown in a view and its children. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A hidden or gone view adds nothing and its children are not visited, so texts under a
        // hidden parent are left out.
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    static void awaitToast(String text) {
        await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String text(PlaybackFragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    /** What a view draws in one frame (the host draws none by itself): its texts and its circles. */
    static final class Frame extends Canvas {
        final List<String> texts = new ArrayList<>();
        final List<float[]> circles = new ArrayList<>();

        Frame(View v) {
            // A bitmap needs a size of at least 1 pixel, and a view not yet laid out has width and
            // height 0.
            super(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888));
            v.draw(this);
        }

        /**
         * Only this drawText overload is recorded, and the text is kept without drawing it.
         */
        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }

        /**
         * Each entry holds x, y and the paint's color converted to float. The radius is not kept.
         */
        @Override
        public void drawCircle(float x, float y, float radius, Paint paint) {
            circles.add(new float[]{x, y, paint.getColor()});
        }
    }

    /** The date and time the page's time shaft shows, in seconds. */
    static long shaftTime(PlaybackFragment page) {
        // The last text matching each pattern wins. If either is missing, the string handed to the
        // parser starts or ends with "null", which fails to parse and raises the AssertionError.
        // Parsing uses the default time zone, and dividing by 1000 turns milliseconds into
        // seconds.
        String date = null, clock = null;
        for (String t : new Frame(page.getView().findViewById(R.id.scalePanel)).texts) {
            if (t.matches("\\d{4}-\\d{2}-\\d{2}")) date = t;
            if (t.matches("\\d{2}:\\d{2}:\\d{2}")) clock = t;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date + " " + clock).getTime() / 1000;
        } catch (ParseException e) {
            throw new AssertionError(date + " " + clock);
        }
    }
}
