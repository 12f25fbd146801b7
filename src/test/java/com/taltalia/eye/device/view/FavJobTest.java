package com.taltalia.eye.device.view;

import static host.AppHost.await;
import static host.AppHost.click;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ExpandableListView;
import android.widget.RadioButton;

import com.ikam.eye.R;
import com.taltalia.eye.publico.entity.DeviceInfo;
import com.taltalia.eye.publico.listener.impl.LoadListenerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicBoolean;

import app.db.DeviceDao;
import app.service.PlaybackDeviceManager;
import app.viewmode.AlarmSelectMode;
import host.AppHost;
import nodemanager.NodeManager;

@RunWith(RobolectricTestRunner.class)
public class FavJobTest {
    @Test
    public void fav() throws Exception {
        DeviceFlow.login("jack", "secret1");
        DeviceFlow.deviceOnCloud("Lobby", "um00000000000003");
        AtomicBoolean loaded = new AtomicBoolean();
        NodeManager.getInstance().loadNodes(false, new LoadListenerImpl() {
            @Override public void onSuccess(Object o) { loaded.set(true); }
        });
        await("nodes", loaded::get);
        Context ctx = RuntimeEnvironment.getApplication();
        DeviceDao dao = DeviceDao.getInstance(ctx);
        dao.addFolder("Doors");
        DeviceInfo ch = PlaybackDeviceManager.getInstance().expandChildDevices(NodeManager.allNodes.get(0), false).get(1);
        dao.saveDeviceTransaction(ch, "Doors");
        Intent i = new Intent(ctx, SelectChannelActivity.class).putExtra("choiceMode", AlarmSelectMode.MULTIPLE)
                .putExtra("selectDevs", new java.util.HashMap<Integer, DeviceInfo>());
        SelectChannelActivity pick = (SelectChannelActivity) AppHost.open(i);
        ExpandableListView list = pick.findViewById(R.id.device_elv_channel_list);
        await("groups", () -> list.getExpandableListAdapter().getGroupCount() == 1);
        ((RadioButton) pick.findViewById(R.id.device_rb_option_collect_channel)).setChecked(true);
        AppHost.idle(200);
        System.out.println("groups " + list.getExpandableListAdapter().getGroupCount() + " " + AppHost.visibleTexts(pick));
        list.expandGroup(0);
        AppHost.idle(200);
        System.out.println("texts " + AppHost.visibleTexts(pick));
        android.view.View row = list.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        AppHost.idle(1000);
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("dialog " + (d == null ? null : shadowOf(d).getMessage()));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(200);
        System.out.println("groups after " + list.getExpandableListAdapter().getGroupCount() + " rows " + dao.getFolderDevices(app.common.AppSettings.getInstance().getUserId(), "Doors").size());
    }
}
