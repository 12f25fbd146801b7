/*
 * Runs the playback page end to end under Robolectric, using helpers statically imported from
 * PlaybackFlow. Each test opens the page and then the search screen. It picks channels, a file
 * type or a date, and runs the search. It then waits until the window status texts, the time shaft
 * or a toast reach the expected state. The search and calendar screens are separate activities, so
 * their results are passed back by hand with receiveResult. Touches are sent as raw MotionEvents
 * with explicit times, followed by idle periods so the page can react.
 */
package com.taltalia.eye.playback;

import static com.taltalia.eye.playback.PlaybackFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.Player.Core.PlayerCore;
import com.Player.Source.StandInDevice;
import com.ikam.eye.R;
import com.taltalia.eye.main.view.MainActivity;
import com.taltalia.eye.playback.view.fragment.PlaybackFragment;
import com.taltalia.eye.publico.widget.timescaleshaft.TimeScaleShaft;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import app.screen.ClientState;
import app.screen.RuntimeState;
import app.service.PlayerControl;

import host.AppHost;
import query.QueryTimeRange;

/** The playback page's jobs, from the drawer menu of the main screen as the login opens it. */
@RunWith(RobolectricTestRunner.class)

public class PlaybackJobsTest {

    /** The app's end, so that its players stop before the next test's process. */
    @After
    public void closeMain() {
        // The controller goes through pause, stop and destroy in lifecycle order. The null check
        // covers a test that failed before mainScreen was set.
        if (mainScreen != null) mainScreen.pause().stop().destroy();
        // Clearing the field keeps a later test that fails early from destroying the same screen a
        // second time.
        mainScreen = null;
    }

    @Test
    public void searchesTheChosenChannelsByTypeAndShowsTheirRecordings() {
        // The number is how many channels the cloud lists for the account. Channels 1 and 2 are
        // picked below, so two windows are expected to play.
        PlaybackFragment page = playbackPage("pbsearch", 4);
        Intent toSearch = openSearch(page);
        FragmentActivity search = (FragmentActivity) AppHost.open(toSearch);
        pickChannels(search, 1, 2);
        tap(search.findViewById(R.id.rl_channel_type));
        // Tapping the type row shows a dialog fragment, which is read as the first fragment in the
        // search screen's manager.
        DialogFragment types = (DialogFragment) search.getSupportFragmentManager().getFragments().get(0);
        assertTrue(tapText(types.getView(), "Alarm"));
        search(page, toSearch, search);
        Activity main = page.getActivity();
        await("both windows playing", () -> AppHost.visibleTexts(main).containsAll(List.of("DVR 1  Playing", "DVR 2  Playing")));
        assertEquals("Alarm", text(page, R.id.playback_tv_type));
        // The shaft holds the recording ranges the search returned, so its contents show what was
        // found.
        List<QueryTimeRange> shown = ((TimeScaleShaft) page.getView().findViewById(R.id.scalePanel)).getTimeShaftData();
        assertFalse(shown.isEmpty());
        for (QueryTimeRange r : shown) assertEquals(1, r.getFileType()); // alarm recordings only
    }

    @Test
    public void calendarMarksTheRecordDaysAndTheChosenDayIsSearched() {
        PlaybackFragment page = playbackPage("pbcal", 4);
        Intent toSearch = openSearch(page);
        Activity search = AppHost.open(toSearch);
        pickChannels(search, 1);
        tap(search.findViewById(R.id.playback_rl_search_date));
        Intent toCalendar = next(search);
        Activity calendar = AppHost.open(toCalendar);
        // Child 1 of the calendar view is taken as the month grid that marked() and tapDay() work
        // on.
        View month = ((ViewGroup) calendar.findViewById(R.id.playback_calendar_view)).getChildAt(1);
        // The DVR records from 14 days back until now; today is selected, so its mark is white.
        Calendar day = Calendar.getInstance();
        Set<Integer> recorded = new TreeSet<>();
        // The day moves back before it is checked, so today is never added. Days that fall in the
        // previous month are dropped because only this month is drawn. For example, on the 5th
        // with 14 recording days the set is {1, 2, 3, 4}.
        for (int i = 1; i <= StandInDevice.RECORDING_DAYS; i++) {
            day.add(Calendar.DAY_OF_MONTH, -1);
            if (day.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH)) recorded.add(day.get(Calendar.DAY_OF_MONTH));
        }
        await("record days marked", () -> marked(month).equals(recorded));
        // On the 1st of a month the set is empty and today is chosen. Otherwise the earliest
        // record day is chosen.
        int chosen = recorded.isEmpty() ? Calendar.getInstance().get(Calendar.DAY_OF_MONTH) : ((TreeSet<Integer>) recorded).first();
        tapDay(month, chosen);
        // Builds yyyy-MM- from today and appends the two-digit day, so chosen 3 in March gives
        // "…-03-03".
        String date = String.format("%tY-%<tm-", Calendar.getInstance()) + String.format("%02d", chosen);
        assertEquals(date, ((TextView) calendar.findViewById(R.id.playback_tv_selected_date)).getText().toString());
        tap(calendar.findViewById(R.id.playback_iv_confirm));
        // Robolectric does not deliver one activity's result to another by itself, so the
        // calendar's result code and intent are handed to the search screen here.
        shadowOf(search).receiveResult(toCalendar, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
        assertEquals(date + " 00:00", ((TextView) search.findViewById(R.id.playback_tv_search_date)).getText().toString());
        search(page, toSearch, search);
        await("the chosen day playing", () -> AppHost.visibleTexts(page.getActivity()).contains("DVR 1  Playing"));
        assertEquals(date + " 00:00", text(page, R.id.playback_tv_search_date));
        // shaftTime is in seconds, so it is multiplied by 1000 into milliseconds, which %tF prints
        // as yyyy-MM-dd.
        await("the shaft on the chosen day", () -> String.format("%tF", shaftTime(page) * 1000).equals(date));
    }

    /** Days of the shown month whose cell carries the record-day mark. */
    private static Set<Integer> marked(View month) {
        // The colour the calendar draws behind a record day; circles of any other colour, such as
        // today's white one, are ignored.
        int scheme = month.getResources().getColor(R.color.playback_calendar_scheme);
        Set<Integer> days = new TreeSet<>();
        for (float[] c : new Frame(month).circles) {
            // Each circle's centre is mapped to a grid cell by integer division. With a width of
            // 700, cells are 100 wide, so x = 350 gives column 3.
            if ((int) c[2] == scheme) days.add(dayAt(month, (int) (c[0] / (month.getWidth() / 7)), (int) (c[1] / (month.getHeight() / 6))));
        }
        return days;
    }

    /** The day of month in a cell of the 7 x 6 grid that starts on the Sunday before the 1st. */
    private static int dayAt(View month, int col, int row) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        // The offset moves back to the Sunday that starts the first row, then forward by row and
        // column. If the 1st is a Wednesday (DAY_OF_WEEK 4), row 0 column 3 gives the 1st and row
        // 1 column 0 gives the 5th.
        c.add(Calendar.DAY_OF_MONTH, -(c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY) + row * 7 + col);
        return c.get(Calendar.DAY_OF_MONTH);
    }

    private static void tapDay(View month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        // This is the inverse of dayAt. If the 1st is a Wednesday, the offset is 3, so day 10 is
        // cell 12, which is column 5, row 1.
        int cell = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day - 1;
        // Aims at the cell's centre. Column 5 gives x = 5.5 × width / 7.
        float x = (cell % 7 + 0.5f) * month.getWidth() / 7, y = (cell / 7 + 0.5f) * month.getHeight() / 6;
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point 100 ms apart form a tap on that cell.
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        idle(300);
    }

    @Test
    public void theShaftFollowsPlaybackDraggingItSeeksAndTheScaleButtonCycles() {
        PlaybackFragment page = playing("pbplay", 1);
        long start = shaftTime(page);
        // The test first waits until the shaft has advanced by two seconds, which shows it tracks
        // the running player.
        await("the shaft following", () -> shaftTime(page) >= start + 2);
        View shaft = page.getView().findViewById(R.id.scalePanel);
        long from = shaftTime(page), t = SystemClock.uptimeMillis();
        float x = shaft.getWidth() / 2f;
        shaft.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Eight moves of 20 px, 300 ms apart, add up to the 160 px at which the finger lifts. A
        // Frame of the shaft is built after each move.
        for (int i = 1; i <= 8; i++) { // a slow drag to the left: later times come to the centre
            shaft.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 300, MotionEvent.ACTION_MOVE, x - i * 20, 10, 0));
            new Frame(shaft);
        }
        shaft.dispatchTouchEvent(MotionEvent.obtain(t, t + 3400, MotionEvent.ACTION_UP, x - 160, 10, 0));
        // The formula treats 60 dp as 3600 seconds. At density 1, the 160 px drag gives from + 160
        // × 3600 / 60 = from + 9600 s.
        long target = from + 160 * 3600L / (long) (60 * shaft.getResources().getDisplayMetrics().density);
        // Both the shaft and the player's own time must reach the target within 120 seconds, so
        // seeking has really restarted playback there.
        await("playing from the dragged time", () -> Math.abs(shaftTime(page) - target) < 120 && page.getPlayState().getPlayers().get(0).GetCurrentTime_Int() >= target - 120);
        TextView scale = page.getView().findViewById(R.id.scaleAdjustBtn);
        // Three taps walk the whole cycle, and the last one lands back on 60min.
        for (String next : new String[]{"30min", "5min", "60min"}) {
            tap(scale);
            assertEquals(next, scale.getText().toString());
        }
    }

    @Test
    public void forwardAndRewindChangeThePlayingSpeed() {
        PlaybackFragment page = playing("pbspeed", 1);
        Activity main = page.getActivity();
        tap(main.findViewById(R.id.playback_menu_forward));
        pickFromSheet("x4");
        awaitToast("Setup succeeded");
        assertEquals("x4", ((TextView) main.findViewById(R.id.playback_menu_forward)).getText().toString());
        await("window shows the speed", () -> AppHost.visibleTexts(main).contains("DVR 1  Playing (x4)"));
        long t1 = shaftTime(page);
        // At x4, twelve seconds of shaft time pass in about three seconds.
        await("four seconds a second", () -> shaftTime(page) >= t1 + 12);
        tap(main.findViewById(R.id.playback_menu_rewind));
        pickFromSheet("x2");
        await("rewinding", () -> ((TextView) main.findViewById(R.id.playback_menu_rewind)).getText().toString().equals("x2"));
        assertEquals("x2", ((TextView) main.findViewById(R.id.playback_menu_rewind)).getText().toString());
        long t2 = shaftTime(page);
        // Rewinding at x2 must move the shaft back by at least four seconds.
        await("playing backwards", () -> shaftTime(page) <= t2 - 4);
    }

    @Test
    public void picturePlaybackDownloadsThumbnailsAndStepsThroughThem() {
        PlaybackFragment page = playbackPage("pbpic", 4);
        Activity main = page.getActivity();
        tap(main.findViewById(R.id.playback_rb_photo));
        // In photo mode the menu shows Previous and Next in place of the video controls.
        assertTrue(AppHost.visibleTexts(main).containsAll(List.of("Previous", "Next")));
        Intent toSearch = openSearch(page);
        Activity search = AppHost.open(toSearch);
        pickChannels(search, 1);
        // Yesterday, a whole day of alarm pictures, whatever the hour is now: picked in the calendar.
        tap(search.findViewById(R.id.playback_rl_search_date));
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // The calendar screen is never built. Its result is made up directly, with a searchDate
        // extra for yesterday at 00:00 in the yyyy-MM-dd HH:mm form.
        shadowOf(search).receiveResult(next(search), Activity.RESULT_OK, new Intent().putExtra("searchDate", String.format("%tF 00:00", yesterday)));
        search(page, toSearch, search);
        // The status ends with index/count, so "Playing 2/N" means the slideshow has moved past
        // its first picture on its own.
        await("the slideshow at its second picture", () -> window(main, "DVR 1").matches(".*Playing +2/\\d+"));
        File cache = new File(ClientState.thumbnailDir);
        // The downloaded pictures are cached as .jpeg files, and there must be at least one for
        // each picture already shown.
        assertTrue(cache.list((d, n) -> n.endsWith(".jpeg")).length >= 2);
        tap(main.findViewById(R.id.playback_menu_next));
        // Stepping forward pauses the slideshow and moves it to picture 3. Previous then goes back
        // to 2 and stays paused.
        await("stepped on", () -> window(main, "DVR 1").matches(".*Paused +3/\\d+"));
        tap(main.findViewById(R.id.playback_menu_previous));
        await("stepped back", () -> window(main, "DVR 1").matches(".*Paused +2/\\d+"));
    }

    /** The status line the page shows on a window, found by the channel's name. */
    private static String window(Activity main, String name) {
        // An empty string means no visible window carries that channel. The close check relies on
        // this.
        for (String t : AppHost.visibleTexts(main)) if (t.startsWith(name + " ")) return t;
        return "";
    }

    @Test
    public void pauseResumeSnapshotCloseAWindowAndBackToLive() {
        PlaybackFragment page = playing("pbpause", 1, 2);
        MainActivity main = (MainActivity) page.getActivity();
        await("both playing", () -> window(main, "DVR 2").endsWith("Playing"));
        tap(main.findViewById(R.id.playback_menu_pause));
        await("paused", () -> window(main, "DVR 1").endsWith("Paused"));
        // While paused, the pause button's label becomes Resume.
        assertEquals("Resume", ((TextView) main.findViewById(R.id.playback_menu_pause)).getText().toString());
        long paused = shaftTime(page);
        // Time passes on the main looper and on the clock, so a paused player that kept counting
        // would move the shaft.
        idle(500);
        SystemClock.sleep(1500);
        assertEquals(paused, shaftTime(page));
        tap(main.findViewById(R.id.playback_menu_pause));
        await("playing again", () -> shaftTime(page) > paused);
        tap(main.findViewById(R.id.playback_menu_snapshot));
        awaitToast("Picture saved");
        File album = new File(RuntimeState.getImageDir());
        // list() is null while the album folder does not exist, so that case is checked first.
        await("snapshot file", () -> album.list() != null && album.list().length > 0);
        // Closing a window: hold it, then drag it off the top of the grid.
        ViewGroup grid = page.getView().findViewById(R.id.gv_windows);
        // The grid's first child holds the windows, and its child 1 is the second channel's
        // window.
        View second = ((ViewGroup) grid.getChildAt(0)).getChildAt(1);
        float x = second.getLeft() + second.getWidth() / 2f, y = second.getTop() + second.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling 800 ms between DOWN and MOVE holds the window long enough to count as a long
        // press before it is dragged.
        idle(800);
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, x, -20, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, -20, 0));
        // Closing clears slot 1 of the play state's device list as well as removing the window's
        // status text.
        await("window closed", () -> window(main, "DVR 2").isEmpty() && page.getPlayState().getDeviceInfos().get(1) == null);
        View first = ((ViewGroup) grid.getChildAt(0)).getChildAt(0);
        t = SystemClock.uptimeMillis();
        // A tap on the first window selects it, so that preview opens its channel.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, first.getWidth() / 2f, first.getHeight() / 2f, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, first.getWidth() / 2f, first.getHeight() / 2f, 0));
        idle(300);
        // The player is kept before the switch so the test can check that leaving playback stopped
        // it.
        PlayerCore played = page.getPlayState().getPlayers().get(0);
        tap(main.findViewById(R.id.playback_menu_preview));
        await("live view of the channel", () -> {
            Fragment preview = main.getSupportFragmentManager().findFragmentByTag("PreviewFragment");
            return preview != null && preview.isVisible() && window(main, "DVR 1").length() > 0;
        });
        assertFalse(page.isVisible());
        await("the playback player stopped", () -> !PlayerControl.isPlaying(played));
    }

    @Test
    public void aSearchWithoutChannelOrWithoutRecordingsSaysSo() {
        PlaybackFragment page = playbackPage("pberr", 8); // the cloud lists 8 channels, the DVR has 4
        Intent toSearch = openSearch(page);
        Activity search = AppHost.open(toSearch);
        // Searching with no channel picked must not leave the screen and shows a toast instead.
        tap(search.findViewById(R.id.to_playback));
        awaitToast("Please select a channel");
        // Channel 6 is listed by the cloud but lies beyond the DVR's four channels, so its search
        // returns nothing.
        pickChannels(search, 6);
        search(page, toSearch, search);
        awaitToast("DVR 6: no recordings found");
    }
}
