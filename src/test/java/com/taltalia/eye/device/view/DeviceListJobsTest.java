package com.taltalia.eye.device.view;

import static com.taltalia.eye.device.view.DeviceFlow.awaitToast;
import static host.AppHost.await;
import static host.AppHost.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ikam.eye.R;
import com.taltalia.eye.device.view.fragment.DeviceManageFragment;
import com.taltalia.eye.main.view.MainActivity;
import com.taltalia.eye.preview.view.fragment.PreviewFragment;
import com.taltalia.eye.publico.entity.DeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.common.AppSettings;
import app.service.PlaybackDeviceManager;
import host.AppHost;

/** The device page: the list with online states, refresh, delete, reorder, and the way to live view. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListJobsTest {
    private MainActivity main;
    private ListView list;

    @Before
    public void setUp() {
        Intent toMain = DeviceFlow.login("lena", "secret1");
        DeviceFlow.deviceOnCloud("Alpha", "um000000000000a1", 4);
        DeviceFlow.deviceOnCloud("Beta", "um000000000000b2", 4);
        AppHost.server().setDevState("um000000000000b2", 0);
        main = (MainActivity) AppHost.open(toMain);
        DeviceManageFragment page = DeviceFlow.devicePage(main);
        list = page.getView().findViewById(R.id.devlist);
        await("two devices listed", () -> list.getAdapter().getCount() == 2);
        AppHost.idle(100);
    }

    private List<String> names() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_dev_name)).getText().toString());
        }
        return out;
    }

    private int icon(int row) {
        return shadowOf(((ImageView) list.getChildAt(row).findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId();
    }

    private static void touch(View v, int action, float x, float y, long down) {
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** Holds a row until the long press fires, then lets go over the row at position to. */
    private void longPressAndDrop(int row, int to) {
        View from = list.getChildAt(row), over = list.getChildAt(to);
        long t = SystemClock.uptimeMillis();
        float x = from.getWidth() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, from.getTop() + from.getHeight() / 2f, t);
        AppHost.idle(1000);
        touch(list, MotionEvent.ACTION_MOVE, x, over.getTop() + over.getHeight() / 2f, t);
        touch(list, MotionEvent.ACTION_UP, x, over.getTop() + over.getHeight() / 2f, t);
        AppHost.idle(200);
    }

    @Test
    public void theListShowsWhichDevicesAreOnlineAndAPullRefreshesIt() {
        assertEquals(Arrays.asList("Alpha", "Beta"), names());
        assertEquals(R.drawable.devicelist_icon_devicdvr_on, icon(0));
        assertEquals(R.drawable.devicelist_icon_devicdvr, icon(1));

        DeviceFlow.deviceOnCloud("Gamma", "um000000000000c3", 4);
        View pull = main.findViewById(R.id.xrefreshview);
        long t = SystemClock.uptimeMillis();
        touch(pull, MotionEvent.ACTION_DOWN, 50, 20, t);
        touch(pull, MotionEvent.ACTION_MOVE, 50, 220, t);
        touch(pull, MotionEvent.ACTION_MOVE, 50, 420, t);
        touch(pull, MotionEvent.ACTION_UP, 50, 420, t);
        await("three devices listed", () -> list.getAdapter().getCount() == 3);
        AppHost.idle(100);
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), names());
    }

    @Test
    public void aLongPressDeletesTheDeviceOnTheCloud() {
        longPressAndDrop(1, 1);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast(R.string.delete_succeed);
        AppHost.idle(100);
        assertEquals(Arrays.asList("Alpha"), names());
        assertEquals(1, DeviceFlow.cloudDevices().size());
    }

    @Test
    public void draggingARowReordersTheListAndKeepsTheOrder() {
        String alpha = DeviceManageFragment.devices.get(0).getDeviceId();
        String beta = DeviceManageFragment.devices.get(1).getDeviceId();
        longPressAndDrop(0, 1);
        assertEquals(Arrays.asList("Beta", "Alpha"), names());
        assertEquals(Arrays.asList(beta, alpha),
                AppSettings.getInstance().getStringList(PlaybackDeviceManager.getInstance().getHistoryKey()));
    }

    @Test
    public void aDevicesLiveViewOpensWithItsChannels() {
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent show = shadowOf(main).getNextStartedActivity();
        AddDeviceActivity device = (AddDeviceActivity) AppHost.open(show);
        click(device.findViewById(R.id.to_preview));
        shadowOf(main).receiveResult(show, shadowOf(device).getResultCode(), shadowOf(device).getResultIntent());
        AppHost.idle(500);
        PreviewFragment preview = (PreviewFragment) main.getSupportFragmentManager().findFragmentByTag("PreviewFragment");
        List<DeviceInfo> channels = (List<DeviceInfo>) preview.getArguments().getSerializable("devicelist");
        assertEquals(4, channels.size());
        assertEquals("um000000000000a1", channels.get(2).serial);
    }
}
