/*
 * Checks the live preview's user-facing jobs: window layouts and swaps, stream, snapshot, record,
 * sound, talk, PTZ, light and alarm outputs, rotation, and the jump to playback. Each test builds
 * a `PreviewFlow`, usually with four playing windows, then acts through the bottom menu, popups,
 * dialogs or raw touch events on the window grid. Results are read from the players' flags, from
 * the `StandInDevice` that holds the channel's connection, from files in the app's folders, and
 * from toasts and icon resource ids. Player changes happen off the main thread, so almost every
 * check waits through `f.await`, and layout changes are followed by `settle` or `run` before the
 * next step. `f` is kept per test so the `@After` method can close the screen even after a
 * failure.
 */
package com.taltalia.eye.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.Player.Source.StandInDevice;
import com.ikam.eye.R;
import com.taltalia.eye.playback.view.fragment.PlaybackFragment;
import com.taltalia.eye.publico.entity.DeviceInfo;
import com.taltalia.eye.publico.widget.picker.PresetPicker;
import com.taltalia.eye.publico.widget.playwindow.DragDropGrid;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.screen.RuntimeState;
import app.service.PlayerControl;
import app.viewmode.ViewLayoutMode;
import host.AppHost;
import nodemanager.NodeManager;

/**
 * The live preview's jobs, each from the login through the channel chooser to four playing
 * windows on the stand-in device, then through the preview's own menus and gestures.
 */
@RunWith(RobolectricTestRunner.class)

public class PreviewJobsTest {
    private PreviewFlow f;

    @After
    public void close() {
        // `f` is null when the test failed before login finished, and then there is nothing to
        // close.
        if (f != null) f.close();
    }

    @Test
    public void chosenChannelsPlayAndTheMenuStopsAndRestartsThemAll() throws Exception {
        f = PreviewFlow.playing();
        // The window status line puts two spaces between the channel name and its state.
        f.await("each window names its channel as playing", () -> texts().contains("Shop 1  Playing"));
        // The menu shows only one of close-all and play-all at a time, so the visible button shows
        // the current state.
        f.await("the menu offers to close all", () -> f.menu(R.id.bt_all_close).getVisibility() == View.VISIBLE);

        f.tap(R.id.bt_all_close);
        f.await("all stopped", () -> f.playingCount() == 0);
        f.await("the windows say so", () -> texts().contains("Shop 2  Stopped"));
        f.await("the menu offers to play all", () -> f.menu(R.id.bt_all_play).getVisibility() == View.VISIBLE);

        f.tap(R.id.bt_all_play);
        f.await("all playing again", () -> f.playingCount() == 4);
        f.await("the windows say so", () -> texts().contains("Shop 2  Playing"));
    }

    @Test
    public void splitsPagesSwapsAndDoubleTapGoesToOneWindow() throws Exception {
        f = PreviewFlow.playing();
        // A long press on window 1, dragged onto window 2, swaps their channels.
        drag(0, 1);
        f.await("window 1 shows channel 2", () -> "Shop 2".equals(f.preview.getPlayState().getDevices().get(0).getDevicename()));
        // The other window must now hold channel 1, which shows the channels were swapped, not
        // copied.
        assertEquals("Shop 1", f.preview.getPlayState().getDevices().get(1).getDevicename());
        f.await("both still play", () -> f.playingCount() == 4);

        f.tap(R.id.bt_nine);
        // Nine windows still play only four, because the device has four channels and the other
        // windows stay empty.
        f.await("nine windows", () -> grid().getChildCount() == 9 && f.playingCount() == 4);
        f.tap(R.id.bt_sixteen);
        f.await("sixteen windows", () -> grid().getChildCount() == 16 && f.playingCount() == 4);
        // One window: a page per channel, only the page shown plays; paging plays the next.
        f.tap(R.id.bt_one);
        // In one-window mode each channel gets its own page, so the grid keeps at least four
        // children.
        f.await("one window a page", () -> f.preview.getWindowInfo().getWindowNum() == 1 && grid().getChildCount() >= 4);
        f.settle();
        assertEquals("only the window shown plays", 1, f.playingCount());
        // A page size of 2 sends the view to page 1; any other size sends it to page 2. The shown
        // page's first window must then equal that index.
        int page = f.preview.getWindowInfo().getPageSize() == 2 ? 1 : 2;
        // Jumping without animation means the page change is in place before `settle` starts
        // waiting.
        f.preview.getGrid().scrollToPage(page, false);
        f.settle();
        assertEquals(page, f.preview.getWindowInfo().getFirstWindow());
        assertEquals(2, f.player(page).PlayCoreGetCameraPlayerState());
        assertEquals(1, f.playingCount());

        f.tap(R.id.bt_four);
        f.await("four windows", () -> grid().getChildCount() == 4 && f.playingCount() == 4);
        // A double tap on a window shows it alone.
        View grid0 = f.preview.getGrid();
        // Two taps 100 ms apart count as a double tap; each tap's DOWN and UP share one down time.
        for (int i = 0; i < 2; i++) {
            long t = SystemClock.uptimeMillis();
            touch(grid0, MotionEvent.ACTION_DOWN, 20, 20, t);
            PreviewFlow.idle(50);
            touch(grid0, MotionEvent.ACTION_UP, 20, 20, t);
            PreviewFlow.idle(100);
        }
        f.await("one window after the double tap", () -> f.preview.getWindowInfo().getWindowNum() == 1 && f.playingCount() == 1);
    }

    @Test
    public void doubleTapAfterPagingSwapsAndSplitsShowsThatWindowAlone() throws Exception {
        f = PreviewFlow.open("Porch", "Barn");
        // Five channels from two devices in mixed order, one more than there are windows, so the
        // windows and pages hold a mixed set.
        f.chooseChannels(channel("Porch", 4), channel("Barn", 2), channel("Porch", 1), channel("Barn", 4), channel("Porch", 3));
        f.await("four windows playing", () -> f.playingCount() == 4);
        doubleTap(1);
        f.await("one window after the double tap", () -> f.preview.getWindowInfo().getWindowNum() == 1);
        // Each layout change, drag and page turn is given 1.5 s so that the player swaps finish
        // before the next step.
        f.run(1500);
        f.tap(R.id.bt_four);
        f.run(1500);
        drag(0, 3);
        f.run(1500);
        f.preview.getGrid().nextPage();
        AppHost.settle(f.main);
        f.run(1500);
        for (int split : new int[]{R.id.bt_nine, R.id.bt_sixteen, R.id.bt_one}) {
            f.tap(split);
            f.run(1500);
        }
        f.preview.getGrid().previousPage();
        AppHost.settle(f.main);
        f.run(1500);
        f.tap(R.id.bt_four);
        f.run(1500);
        f.preview.getGrid().scrollToPage(0, true);
        AppHost.settle(f.main);
        f.run(1500);
        doubleTap(2);
        // Index 2 is the third window, so the first window shown alone must be 2.
        f.await("window 3 alone", () -> f.preview.getWindowInfo().getWindowNum() == 1 && f.preview.getWindowInfo().getFirstWindow() == 2);
        f.run(1000);
        f.await("window 3 plays", () -> f.player(2) != null && f.player(2).PlayCoreGetCameraPlayerState() == 2);
        // The current player must be the same object as window 3's player, not only one that is
        // also playing.
        assertSame(f.player(2), f.preview.getCurrentPlayer());
    }

    @Test
    public void aWindowDraggedOffTheTopCloses() throws Exception {
        f = PreviewFlow.playing();
        f.tap(R.id.bt_nine);
        f.await("nine windows", () -> grid().getChildCount() == 9 && f.playingCount() == 4);
        // Selecting a playing window opens the drop zone above the grid.
        View first = grid().getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // A tap with no hold selects window 1, which opens the area above the grid where windows
        // are dropped.
        touch(grid(), MotionEvent.ACTION_DOWN, first.getLeft() + 10, first.getTop() + 10, t);
        touch(grid(), MotionEvent.ACTION_UP, first.getLeft() + 10, first.getTop() + 10, t);
        PreviewFlow.idle(500);
        // An empty window dragged off the top leaves nothing to close; a playing one closes.
        drag(5, 10, -20);
        PreviewFlow.idle(300);
        drag(0, 10, -20);
        // Only slot 0 empties and three players keep playing, so the empty window's drag did not
        // close a playing one.
        f.await("window 1 closed", () -> f.preview.getPlayState().getDevices().get(0) == null && f.playingCount() == 3);
    }

    private static DeviceInfo channel(String device, int number) {
        for (DeviceInfo d : NodeManager.allNodes) {
            // `number` starts at 1, so channel 1 is child 0.
            if (d.getDevicename().equals(device)) return d.getChild().get(number - 1);
        }
        // A missing device name fails the test instead of returning null.
        throw new AssertionError("no device " + device);
    }

    /** A double tap on the grid's window at this index of the page shown. */
    private void doubleTap(int index) {
        View w = grid().getChildAt(index);
        // Child positions are in the grid's scrolled content, so `scrollX` is subtracted to get a
        // point on screen. On page 2 of a grid one page wide W, scrollX is W.
        float x = w.getLeft() + 10 - f.preview.getGrid().getScrollX(), y = w.getTop() + 10;
        for (int i = 0; i < 2; i++) {
            long t = SystemClock.uptimeMillis();
            touch(f.preview.getGrid(), MotionEvent.ACTION_DOWN, x, y, t);
            PreviewFlow.idle(50);
            touch(f.preview.getGrid(), MotionEvent.ACTION_UP, x, y, t);
            PreviewFlow.idle(100);
        }
    }

    /** A long press on one window, dragged onto another. */
    private void drag(int from, int to) {
        View b = grid().getChildAt(to);
        drag(from, b.getLeft() + 10, b.getTop() + 10);
    }

    /** A long press on one window, dragged to this point of the grid. */
    private void drag(int from, float x, float y) {
        DragDropGrid grid = grid();
        View a = grid.getChildAt(from);
        long down = SystemClock.uptimeMillis();
        touch(grid, MotionEvent.ACTION_DOWN, a.getLeft() + 10, a.getTop() + 10, down);
        // 800 ms of looper time between DOWN and MOVE makes the press a long press, which starts
        // the drag.
        PreviewFlow.idle(800);
        touch(grid, MotionEvent.ACTION_MOVE, x, y, down);
        touch(grid, MotionEvent.ACTION_UP, x, y, down);
    }

    @Test
    public void streamSwitchesBetweenMainAndSub() throws Exception {
        f = PreviewFlow.playing();
        // Window 1 starts on the main stream, type 0.
        assertEquals(0, f.player(0).CameraQueryChInfo().streamtype);
        f.tap(R.id.menu_stream);
        assertEquals(View.VISIBLE, f.menu(R.id.preview_ll_menu_second_stream).getVisibility());
        f.tap(R.id.preview_rb_sub_stream);
        f.await("window 1 plays the sub stream", () -> f.player(0).CameraQueryChInfo().streamtype == 1);
        // The device answers on the io thread before the page records the stream on the main thread.
        f.await("the channel on the sub stream", () -> f.preview.getPlayState().getDevices().get(0).previewStream == 1);
        assertEquals(R.drawable.selector_playback_btn_sub_stream, icon(f.preview.getBottomMenuPanel().streamView));
        f.tap(R.id.preview_rb_main_stream);
        f.await("and the main stream again", () -> f.player(0).CameraQueryChInfo().streamtype == 0);
    }

    @Test
    public void snapshotGoesToThePhotoFolder() throws Exception {
        f = PreviewFlow.playing();
        // The preview's own thumbnail of window 1 (5 s after it plays) uses the same player's album
        // path: wait for it so that it can't take the picture meant for the photo folder.
        String thumbnails = PlayerControl.getAlbumDir(RuntimeEnvironment.getApplication(), f.preview.getPlayState().getDevices().get(0).getDevicename());
        // The thumbnail must exist and no snap may still be running; otherwise the menu snapshot
        // could be taken while the thumbnail snap is under way.
        f.await("window 1's thumbnail", () -> count(thumbnails, ".jpeg") == 1 && !f.player(0).GetIsSnapPicture());
        f.tap(R.id.menu_capture);
        // Exactly one picture shows that the snapshot went only to the photo folder.
        f.await("a picture in the photo folder", () -> count(RuntimeState.getImageDir(), ".jpeg") == 1);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pic_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordingStartsAndStopsIntoTheVideoFolder() throws Exception {
        f = PreviewFlow.playing();
        f.tap(R.id.menu_record);
        // The record flag is set as soon as the tap is handled, so no wait is needed.
        assertTrue(f.player(0).GetIsSnapVideo());
        assertEquals(R.drawable.live_btn_record_pre, icon(f.preview.getBottomMenuPanel().recordView));
        // 1.5 s of recording gives the file some content before recording stops.
        f.run(1500);
        f.tap(R.id.menu_record);
        f.await("a video in the video folder", () -> count(RuntimeState.getVideoDir(), ".mp4") == 1
                && new File(RuntimeState.getVideoDir()).listFiles()[0].length() > 0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.end_record), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.selector_playback_btn_record, icon(f.preview.getBottomMenuPanel().recordView));
    }

    @Test
    public void soundGoesOnAndOff() throws Exception {
        f = PreviewFlow.playing();
        // Sound starts paused, so the first tap turns it on.
        f.await("sound starts off", () -> f.player(0).GetIsVoicePause());
        f.tap(R.id.menu_sound);
        f.await("sound on", () -> !f.player(0).GetIsVoicePause());
        f.await("the listening icon", () -> icon(f.preview.getBottomMenuPanel().soundView) == R.drawable.live_btn_listen_pre);
        f.tap(R.id.menu_sound);
        f.await("sound off", () -> f.player(0).GetIsVoicePause());
        f.await("the sound icon", () -> icon(f.preview.getBottomMenuPanel().soundView) == R.drawable.selector_bottom_sound);
    }

    @Test
    public void talkStartsAndStops() throws Exception {
        f = PreviewFlow.playing();
        f.tap(R.id.menu_mic);
        f.await("talking to window 1's channel", () -> f.player(0).GetIsPPT());
        assertEquals(R.drawable.live_btn_talk_pre, icon(f.preview.getBottomMenuPanel().micView));
        f.tap(R.id.menu_mic);
        f.await("talk ended", () -> !f.player(0).GetIsPPT());
        assertEquals(R.drawable.selector_playback_btn_talk, icon(f.preview.getBottomMenuPanel().micView));
    }

    @Test
    public void ptzMovesZoomsAndUsesPresets() throws Exception {
        f = PreviewFlow.playing();
        // The camera object is found from the channel's connection parameters, so the test reads
        // the commands that this channel's connection received.
        StandInDevice camera = StandInDevice.byParams(f.preview.getPlayState().getDevices().get(0).getPlaynode().connecParams);
        f.tap(R.id.bt_one);
        f.settle();
        PreviewFlow.click(f.preview.getView().findViewById(R.id.preview_iv_ptz));
        // The PTZ button changes the layout type to 1, which the message calls PTZ mode.
        assertEquals("PTZ mode", 1, f.preview.getWindowInfo().getLayoutType());
        assertEquals(View.VISIBLE, f.menu(R.id.menu_second_direction).getVisibility());
        // A drag to the right turns the camera right; lifting the finger stops it.
        View grid = f.preview.getGrid();
        long down = SystemClock.uptimeMillis();
        touch(grid, MotionEvent.ACTION_DOWN, 100, 100, down);
        touch(grid, MotionEvent.ACTION_MOVE, 140, 104, down);
        // The camera's last PTZ command turns to the drag's value while the finger is down and
        // goes back to 0 when it lifts.
        f.await("turning right", () -> camera.lastPtzCommand == 12);
        touch(grid, MotionEvent.ACTION_UP, 140, 104, down);
        f.await("stopped", () -> camera.lastPtzCommand == 0);
        // Zoom in while the button is held.
        f.tap(R.id.bt_focal_length);
        View zoomIn = popup().findViewById(R.id.add_focal_length);
        // Zoom is sent while the button is held and stops on release, so DOWN and UP are sent
        // apart from a click.
        touch(zoomIn, MotionEvent.ACTION_DOWN, 5, 5, SystemClock.uptimeMillis());
        f.await("zooming in", () -> camera.lastPtzCommand == 6);
        touch(zoomIn, MotionEvent.ACTION_UP, 5, 5, SystemClock.uptimeMillis());
        f.await("zoom stopped", () -> camera.lastPtzCommand == 0);
        // Preset 5: set, go to, delete.
        f.tap(R.id.bt_preset);
        View presets = popup();
        ((PresetPicker) presets.findViewById(R.id.presetPicker)).setNumber("005");
        // Each pair is a button id and the PTZ command the camera must record after that button is
        // clicked.
        int[][] buttons = {{R.id.btn_presetSet, 8}, {R.id.btn_presetGoto, 39}, {R.id.btn_presetDete, 9}};
        for (int[] button : buttons) {
            // The selected window has to be playing before each preset command can reach the
            // camera.
            f.settle();
            PreviewFlow.click(presets.findViewById(button[0]));
                f.await("preset command " + button[1], () -> camera.lastPtzCommand == button[1]);
        }
    }

    @Test
    public void smartLightAndAlarmOutputReachTheDevice() throws Exception {
        f = PreviewFlow.playing();
        StandInDevice camera = StandInDevice.byParams(f.preview.getPlayState().getDevices().get(0).getPlaynode().connecParams);
        f.tap(R.id.menu_smartLight);
        f.await("the light panel shows the light on", () -> f.menu(R.id.preview_ll_menu_second_smart_light).getVisibility() == View.VISIBLE
                && ((RadioButton) f.menu(R.id.preview_rb_open_light)).isChecked());
        f.tap(R.id.preview_rb_close_light);
        // The light state is read back from the camera itself, so the check does not depend on the
        // panel's own radio buttons.
        f.await("the channel's light is off", () -> camera.customFunc(0, 1954, new byte[20])[0] == 0);

        f.tap(R.id.menu_alarmOutput);
        f.await("the alarm output list", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView outputs = dialog.findViewById(R.id.listview_alarmoutput);
        // 300 ms lets the dialog's list fill from the device before it is counted.
        f.run(300);
        assertEquals(2, outputs.getCount());
        // Child 1 is the second output's row, and its settings button opens the popup with the
        // mode choices.
        PreviewFlow.click(outputs.getChildAt(1).findViewById(R.id.btn_alarm_out_settings));
        PreviewFlow.click(popup().findViewById(R.id.btn_alarm_out_manual));
        f.await("output 2 set to manual", () -> camera.customFunc(0, 1956, new byte[1])[0x54] == 1);
        // The manual setting must change only the byte the await checked, while byte 0 of the same
        // answer stays 0.
        assertEquals(0, camera.customFunc(0, 1956, new byte[1])[0]);
    }

    @Test
    public void corridorModeFullScreenOnRotationAndJumpToPlayback() throws Exception {
        f = PreviewFlow.playing();
        f.tap(R.id.menu_corridorMode);
        assertEquals(ViewLayoutMode.EQUAL_PROPORTION_MODE, f.preview.getWindowInfo().getDisplayMode());
        assertEquals(R.drawable.selector_bottom_corridormode, icon(f.preview.getBottomMenuPanel().corridorView));

        // The qualifiers switch resources to landscape, so the configuration change loads the
        // landscape layouts.
        rotate(Configuration.ORIENTATION_LANDSCAPE, "+land");
        assertEquals(View.GONE, f.preview.getTitlebar().getVisibility());
        assertEquals(View.VISIBLE, f.preview.getVerticalMenu().getVisibility());
        rotate(Configuration.ORIENTATION_PORTRAIT, "+port");
        assertEquals(View.VISIBLE, f.preview.getTitlebar().getVisibility());
        assertEquals(View.GONE, f.preview.getVerticalMenu().getVisibility());

        f.tap(R.id.preview_btn_menu_jump_playback);
        PlaybackFragment playback = (PlaybackFragment) f.main.getSupportFragmentManager().findFragmentByTag("PlaybackFragment");
        assertNotNull("playback opened", playback);
        assertTrue(playback.isVisible());
        // The jump hides the preview fragment instead of removing it.
        assertTrue(f.preview.isHidden());
    }

    private java.util.List<String> texts() {
        return AppHost.visibleTexts(f.main);
    }

    private DragDropGrid grid() {
        return f.preview.getGrid().getGrid();
    }

    private void rotate(int orientation, String qualifiers) {
        // Qualifiers are set before the configuration change, so the recreated views get resources
        // for the new orientation.
        RuntimeEnvironment.setQualifiers(qualifiers);
        Configuration c = new Configuration(f.main.getResources().getConfiguration());
        c.orientation = orientation;
        f.controller.configurationChange(c);
        // The turn swaps the windows' players off the main thread: each turn settles before the next.
        f.run(1000);
        f.await("all windows play again after the turn", () -> f.playingCount() == 4);
    }

    private static View popup() {
        // The latest popup is the one the last menu tap opened; the test fails if no popup was
        // ever shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("a popup", popup);
        return popup.getContentView();
    }

    private static int icon(ImageView v) {
        // Icons are compared by the resource id the drawable was created from, since the drawable
        // objects themselves differ.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static int count(String dir, String suffix) {
        String[] names = new File(dir).list((d, n) -> n.endsWith(suffix));
        // `list` returns null when the folder does not exist, and that counts as zero files.
        return names == null ? 0 : names.length;
    }

    private static void touch(View v, int action, float x, float y, long down) {
        // The event time is now but the down time is the caller's, so events from one gesture
        // share a down time as in a real touch stream.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
