package com.taltalia.eye.device.view;

import static host.AppHost.await;
import static host.AppHost.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.ikam.eye.R;
import com.taltalia.eye.publico.entity.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.viewmode.AlarmSelectMode;
import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class PickerJobTest {
    @Test
    public void live() {
        DeviceFlow.login("hank", "secret1");
        DeviceFlow.deviceOnCloud("Yard", "um00000000000001");
        Context app = RuntimeEnvironment.getApplication();
        Intent i = new Intent(app, SelectChannelActivity.class).putExtra("choiceMode", AlarmSelectMode.MULTIPLE)
                .putExtra("checkZeroChannelAbility", true).putExtra("selectDevs", new java.util.HashMap<Integer, DeviceInfo>());
        SelectChannelActivity pick = (SelectChannelActivity) AppHost.open(i);
        ExpandableListView list = pick.findViewById(R.id.device_elv_channel_list);
        await("groups", () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1);
        list.expandGroup(0);
        AppHost.idle(200);
        System.out.println("texts " + AppHost.visibleTexts(pick));
        list.performItemClick(list.getChildAt(1), 1, 0);
        list.performItemClick(list.getChildAt(2), 2, 0);
        AppHost.idle(200);
        click(pick.findViewById(R.id.device_iv_confirm));
        System.out.println("result " + shadowOf(pick).getResultCode());
        List<DeviceInfo> sel = (List<DeviceInfo>) shadowOf(pick).getResultIntent().getSerializableExtra("selectedDevices");
        System.out.println("sel " + sel.size());
    }
}
