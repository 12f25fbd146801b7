/*
 * Tests of the three channel-picker screens, each opened with the extras its real caller passes
 * and checked by the result code and the "selectedDevices" list it sets. Every test starts logged
 * in with one four-channel device, "Hall"; expandedList waits for that single group and expands
 * it, which places "Hall 1" to "Hall 4" at flat rows 1 to 4 under the group row. The codes
 * observed are 200 after a confirm button, 201 right after a tap in single mode and 202 from the
 * alarm search.
 */
package com.taltalia.eye.device.view;

import static com.taltalia.eye.device.view.DeviceFlow.awaitToast;
import static host.AppHost.await;
import static host.AppHost.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.ikam.eye.R;
import com.taltalia.eye.publico.entity.DeviceGroup;
import com.taltalia.eye.publico.entity.DeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

import app.viewmode.AlarmSelectMode;
import host.AppHost;

/** The channel pickers of live view, playback and alarms, each answering its caller. */
@RunWith(RobolectricTestRunner.class)
public class ChannelPickerJobsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Logged in with one device, "Hall", with four channels on the cloud.
        DeviceFlow.login("kate", "secret1");
        DeviceFlow.deviceOnCloud("Hall", "um00000000000004", 4);
    }

    private static ExpandableListView expandedList(Activity a, int id) {
        ExpandableListView list = a.findViewById(id);
        // Waits until the adapter exists and holds exactly one group, so screens with more devices
        // expand their groups themselves.
        await("device list", () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1);
        list.expandGroup(0);
        AppHost.idle(200);
        return list;
    }

    private static List<DeviceInfo> picked(Activity a) {
        // Unchecked cast of the serializable extra to a list of DeviceInfo; it throws if the
        // screen set no result intent.
        return (List<DeviceInfo>) shadowOf(a).getResultIntent().getSerializableExtra("selectedDevices");
    }

    @Test
    public void liveViewPickerReturnsSeveralChannelsOrOneAtOnce() {
        // As the live view opens it.
        Intent multi = new Intent(app, SelectChannelActivity.class).putExtra("choiceMode", AlarmSelectMode.MULTIPLE)
                .putExtra("checkZeroChannelAbility", true).putExtra("selectDevs", new HashMap<Integer, DeviceInfo>());
        Activity pick = AppHost.open(multi);
        ExpandableListView list = expandedList(pick, R.id.device_elv_channel_list);
        // Flat rows 1 and 3 are ticked, and the preview button then returns both, in that order,
        // with code 200.
        list.performItemClick(list.getChildAt(1), 1, 0);
        list.performItemClick(list.getChildAt(3), 3, 0);
        click(pick.findViewById(R.id.device_bt_to_preview));
        assertEquals(200, shadowOf(pick).getResultCode());
        assertEquals("Hall 1", picked(pick).get(0).getDevicename());
        assertEquals("Hall 3", picked(pick).get(1).getDevicename());

        // The same intent in single mode finishes on the first tap, with code 201.
        Activity single = AppHost.open(new Intent(multi).putExtra("choiceMode", AlarmSelectMode.SINGLE));
        ExpandableListView list2 = expandedList(single, R.id.device_elv_channel_list);
        list2.performItemClick(list2.getChildAt(2), 2, 0);
        assertEquals(201, shadowOf(single).getResultCode());
        assertEquals("Hall 2", picked(single).get(0).getDevicename());
    }

    @Test
    public void aCameraOnTheAccountIsItsOwnChannel() {
        // A camera, not a recorder: a top-level node without channel nodes.
        DeviceFlow.nodeOnCloud("Gate", 2, "um00000000000006", 1);
        Activity pick = AppHost.open(new Intent(app, SelectChannelActivity.class).putExtra("choiceMode", AlarmSelectMode.SINGLE)
                .putExtra("checkZeroChannelAbility", true).putExtra("selectDevs", new HashMap<Integer, DeviceInfo>()));
        ExpandableListView list = pick.findViewById(R.id.device_elv_channel_list);
        await("two devices", () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);
        // The test does not fix the order of the two groups, so Gate's group index is looked up by
        // name.
        int gate = "Gate".equals(((DeviceGroup) list.getExpandableListAdapter().getGroup(0)).getName()) ? 0 : 1;
        list.expandGroup(gate);
        AppHost.idle(200);
        // Converts group and child 0 into a flat row, which counts every group row and expanded
        // child before it.
        int row = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(gate, 0));
        list.performItemClick(list.getChildAt(row), row, 0);
        assertEquals(201, shadowOf(pick).getResultCode());
        assertEquals("Gate", picked(pick).get(0).getDevicename());
    }

    @Test
    public void playbackPickerReturnsTheTappedChannelOrChannelsOfOneDevice() {
        // As the playback search screen opens it.
        Intent single = new Intent(app, SelectPlaybackChannelActivity.class)
                .putExtra("choiceMode", AlarmSelectMode.SINGLE).putExtra("isFromPlayback", true)
                .putExtra("isFromAlarm", false).putExtra("selectDevs", new HashMap<Integer, DeviceInfo>());
        Activity pick = AppHost.open(single);
        ExpandableListView list = expandedList(pick, R.id.device_elv_channel_list);
        // Flat row 4 is Hall's fourth channel, and a single-mode tap returns it at once.
        list.performItemClick(list.getChildAt(4), 4, 0);
        assertEquals(201, shadowOf(pick).getResultCode());
        assertEquals("Hall 4", picked(pick).get(0).getDevicename());

        // Several channels play back together only from one device.
        DeviceFlow.deviceOnCloud("Yard", "um00000000000005", 4);
        Activity multi = AppHost.open(new Intent(single).putExtra("choiceMode", AlarmSelectMode.MULTIPLE));
        ExpandableListView list2 = multi.findViewById(R.id.device_elv_channel_list);
        // Opened without expandedList, which expects a single group.
        await("two devices", () -> list2.getExpandableListAdapter().getGroupCount() == 2);
        list2.expandGroup(0);
        AppHost.idle(200);
        list2.performItemClick(list2.getChildAt(1), 1, 0);
        list2.expandGroup(1);
        AppHost.idle(200);
        // A second tap after expanding the other group is refused with a toast naming Hall, so the
        // confirm returns only the first pick, "Hall 1".
        list2.performItemClick(list2.getChildAt(2), 2, 0);
        awaitToast(R.string.playback_prompt_only_same_device, "Hall");
        click(multi.findViewById(R.id.device_iv_confirm));
        assertEquals(200, shadowOf(multi).getResultCode());
        assertEquals(1, picked(multi).size());
        assertEquals("Hall 1", picked(multi).get(0).getDevicename());
    }

    @Test
    public void alarmPickerNeedsAChannelFromTheDeviceListAndReturnsTheSearch() {
        // As the alarm page opens it.
        Activity alarm = AppHost.open(new Intent(app, SelectAlarmChannelActivity.class)
                .putExtra("choiceMode", AlarmSelectMode.SINGLE).putExtra("isFromAlarm", true));
        // Searching before any channel is chosen is refused with select_chanel.
        click(alarm.findViewById(R.id.to_playback));
        awaitToast(R.string.select_chanel);
        click(alarm.findViewById(R.id.rl_channel));
        Intent toList = shadowOf(alarm).getNextStartedActivity();
        Activity devices = AppHost.open(toList);
        ExpandableListView list = expandedList(devices, R.id.device_list);
        // Row 1 is Hall 1; the device list answers with 201, and the test forwards that answer to
        // the alarm screen by hand.
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals(201, shadowOf(devices).getResultCode());
        shadowOf(alarm).receiveResult(toList, 201, shadowOf(devices).getResultIntent());
        click(alarm.findViewById(R.id.to_playback));
        // With a channel set, the search finishes with 202, carrying the channel and fileType 0.
        assertEquals(202, shadowOf(alarm).getResultCode());
        assertEquals("Hall 1", picked(alarm).get(0).getDevicename());
        assertEquals(0, shadowOf(alarm).getResultIntent().getIntExtra("fileType", -1));
    }
}
