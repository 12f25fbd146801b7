package com.taltalia.eye.device.view;

import static host.AppHost.await;
import static host.AppHost.click;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.ikam.eye.R;
import com.taltalia.eye.publico.entity.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

import app.viewmode.AlarmSelectMode;
import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class Picker2JobTest {
    @Test
    public void playbackAndAlarm() {
        DeviceFlow.login("kate", "secret1");
        DeviceFlow.deviceOnCloud("Hall", "um00000000000004");
        Context app = RuntimeEnvironment.getApplication();
        Intent i = new Intent(app, SelectPlaybackChannelActivity.class).putExtra("choiceMode", AlarmSelectMode.SINGLE)
                .putExtra("isFromPlayback", true).putExtra("isFromAlarm", false).putExtra("selectDevs", new HashMap<Integer, DeviceInfo>());
        SelectPlaybackChannelActivity pick = (SelectPlaybackChannelActivity) AppHost.open(i);
        ExpandableListView list = pick.findViewById(R.id.device_elv_channel_list);
        await("groups", () -> list.getExpandableListAdapter().getGroupCount() == 1);
        list.expandGroup(0);
        AppHost.idle(200);
        System.out.println("texts " + AppHost.visibleTexts(pick));
        list.performItemClick(list.getChildAt(2), 2, 0);
        System.out.println("pb result " + shadowOf(pick).getResultCode() + " " + ((List<DeviceInfo>) shadowOf(pick).getResultIntent().getSerializableExtra("selectedDevices")).get(0).getDevicename());

        Intent a = new Intent(app, SelectAlarmChannelActivity.class).putExtra("choiceMode", AlarmSelectMode.SINGLE).putExtra("isFromAlarm", true);
        SelectAlarmChannelActivity alarm = (SelectAlarmChannelActivity) AppHost.open(a);
        System.out.println("alarm texts " + AppHost.visibleTexts(alarm));
        click(alarm.findViewById(R.id.rl_channel));
        Intent devs = shadowOf(alarm).getNextStartedActivity();
        DevicesListActivity dl = (DevicesListActivity) AppHost.open(devs);
        ExpandableListView l2 = dl.findViewById(R.id.device_list);
        await("groups2", () -> l2.getExpandableListAdapter() != null && l2.getExpandableListAdapter().getGroupCount() == 1);
        l2.expandGroup(0);
        AppHost.idle(200);
        System.out.println("dl texts " + AppHost.visibleTexts(dl));
        l2.performItemClick(l2.getChildAt(1), 1, 0);
        System.out.println("dl result " + shadowOf(dl).getResultCode());
        shadowOf(alarm).receiveResult(devs, shadowOf(dl).getResultCode(), shadowOf(dl).getResultIntent());
        AppHost.idle(200);
        System.out.println("alarm texts2 " + AppHost.visibleTexts(alarm));
        click(alarm.findViewById(R.id.to_playback));
        System.out.println("alarm result " + shadowOf(alarm).getResultCode() + " " + shadowOf(alarm).getResultIntent().getExtras());
    }
}
