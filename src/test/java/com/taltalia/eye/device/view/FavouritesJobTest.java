/*
 * Checks the favourites tab of the channel picker. The folder and its channel are put into the
 * database directly, not through the live view. The picker opens in multiple-choice mode with
 * nothing selected and waits for its device group. It then switches to favourites and expands the
 * folder, and a confirmed long press on the folder's row deletes it from both the list and the
 * database.
 */
package com.taltalia.eye.device.view;

import static host.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RadioButton;

import com.ikam.eye.R;
import com.taltalia.eye.publico.entity.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;

import app.common.AppSettings;
import app.db.DeviceDao;
import app.service.PlaybackDeviceManager;
import app.viewmode.AlarmSelectMode;
import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class FavouritesJobTest {

    @Test
    public void aFolderWithChannelsShowsUnderFavouritesAndALongPressDeletesIt() {
        Context app = RuntimeEnvironment.getApplication();
        DeviceFlow.login("jack", "secret1");
        DeviceFlow.deviceOnCloud("Lobby", "um00000000000003", 4);
        DeviceInfo lobby = DeviceFlow.cloudDevices().get(0);
        // What the live view's "collect" does: a folder, then a channel put in it.
        DeviceDao dao = DeviceDao.getInstance(app);
        // addFolder returns 1 for a new folder and 0 when a folder of that name already exists.
        assertEquals(1, dao.addFolder("Doors"));
        assertEquals(0, dao.addFolder("Doors"));
        // Index 1 of the expanded channel list is the second channel, which the picker shows as
        // "Lobby 2".
        dao.saveDeviceTransaction(PlaybackDeviceManager.getInstance().expandChildDevices(lobby, false).get(1), "Doors");

        SelectChannelActivity pick = (SelectChannelActivity) AppHost.open(new Intent(app, SelectChannelActivity.class)
                .putExtra("choiceMode", AlarmSelectMode.MULTIPLE).putExtra("selectDevs", new HashMap<Integer, DeviceInfo>()));
        ExpandableListView list = pick.findViewById(R.id.device_elv_channel_list);
        // One group means Lobby has loaded on the device tab; the option below then switches the
        // list to favourite folders.
        await("device list", () -> list.getExpandableListAdapter().getGroupCount() == 1);
        ((RadioButton) pick.findViewById(R.id.device_rb_option_collect_channel)).setChecked(true);
        AppHost.idle(200);
        list.expandGroup(0);
        AppHost.idle(200);
        assertTrue(AppHost.visibleTexts(pick).containsAll(java.util.Arrays.asList("Doors", "Lobby 2")));

        // The first child view is the "Doors" folder row, which the long press targets.
        longPress(list, list.getChildAt(0));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(200);
        // Checks both the list and the database, so the folder and its saved channel are both
        // gone.
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
        assertEquals(0, dao.getDevices(AppSettings.getInstance().getUserId(), "Doors").size());
    }

    /**
     * Presses at the row's centre, idles a second so the long press fires, then releases at the
     * same spot without moving.
     */
    static void longPress(View list, View row) {
        long t = SystemClock.uptimeMillis();
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        AppHost.idle(1000);
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }
}
