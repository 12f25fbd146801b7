/*
 * End-to-end tests of the alarm page. Each test logs in a fresh user through AlarmFlow, seeds
 * alarms with server.addAlarm, opens the page and checks its ListView, its dialogs and the cloud's
 * state, which it queries back through call. Screens opened for a result are driven by hand: the
 * test captures the started intent, opens the target with AppHost.open and forwards the result
 * code and intent with receiveResult, because Robolectric does not deliver results on its own.
 * search and channelSettings walk the channel-picker screens, while confirm, alarmDialog and
 * timeColor reach into dialogs and rows.
 */
package com.taltalia.eye.alarm.view;

import static com.taltalia.eye.alarm.view.AlarmFlow.*;
import static host.AppHost.await;
import static host.AppHost.click;
import static host.AppHost.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.Player.web.response.DevAlarmInfo;
import com.Player.web.response.ResponseQueryAlarm;
import com.Player.web.response.ResponseQueryAlarmSettings;
import com.Player.web.websocket.ClientCore;
import com.ikam.eye.R;
import com.taltalia.eye.alarm.view.fragment.AlarmFragment;
import com.taltalia.eye.main.view.MainActivity;
import com.taltalia.eye.play.view.fragment.PlayWindowBaseFragment;
import com.taltalia.eye.publico.entity.AlarmItem;
import com.taltalia.eye.publico.widget.picker.DatePicker;
import com.taltalia.eye.publico.widget.picker.NumberPicker;
import com.taltalia.eye.publico.widget.XRefreshView.XRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.common.AppSettings;
import app.common.CommonUtils;
import app.db.DeviceDao;
import host.AppHost;

/** The alarm page's jobs, from the login through the alarm page, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobsTest {

    @Test
    public void theAlarmPageListsTheCloudsAlarmsAndAPullBringsNewOnes() throws Exception {
        android.content.Intent main = loggedIn("alarmlist");
        // Added before the page opens, so the first load must already show it.
        server.addAlarm(channel1, 0, 2);
        AlarmFragment page = alarmPage(main(main).get());
        ListView list = list(page);
        await("one alarm listed", () -> list.getCount() == 1);
        AlarmItem first = (AlarmItem) list.getItemAtPosition(0);
        assertEquals("Door 1", first.getDev_name());
        assertEquals("Door", first.getDev_parent_name());

        // Added after the first load, so it appears only once the pull-to-refresh reloads;
        // position 0 then holds this later alarm.
        server.addAlarm(channel2, 1, 16);
        ((XRefreshView) page.getView().findViewById(R.id.out_refreshview)).startRefresh();
        await("both alarms listed", () -> list.getCount() == 2);
        assertEquals("Door 2", ((AlarmItem) list.getItemAtPosition(0)).getDev_name());
    }

    @Test
    public void theSearchShowsOneChannelsAlarmsOfOneTypeInAWindowOfAtMostThreeDays() throws Exception {
        android.content.Intent login = loggedIn("alarmfilter");
        server.addAlarm(channel1, 0, 2);
        server.addAlarm(channel1, 0, 16);
        server.addAlarm(channel2, 1, 2);
        MainActivity main = main(login).get();
        AlarmFragment page = alarmPage(main);
        ListView list = list(page);
        await("all listed", () -> list.getCount() == 3);

        // Two alarms are on channel 1 and one is on channel 2; picking "Door 1" and ticking motion
        // should leave only the channel-1 alarm added with event 2.
        android.app.Activity search = search(page, "Door 1");
        click(search.findViewById(R.id.cb_motion));
        click(search.findViewById(R.id.to_playback));
        // searchIntent, set by search, is the request the main screen made, and receiveResult
        // needs it to route the answer back.
        shadowOf(main).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        await("only channel 1's motion alarm", () -> list.getCount() == 1);
        AlarmItem left = (AlarmItem) list.getItemAtPosition(0);
        assertEquals("Door 1", left.getDev_name());
        assertEquals(2, left.getAlarm_event());

        // An end a year on: the start follows it, so the window stays three days (and is empty).
        search = search(page, "Door 1");
        TextView start = search.findViewById(R.id.rb_starttime), end = search.findViewById(R.id.rb_endtime);
        String was = end.getText().toString();
        // Tapping the end field shows the date picker inside the search screen.
        click(end);
        DatePicker date = search.findViewById(R.id.datePicker);
        NumberPicker year = (NumberPicker) date.getChildAt(0);
        // Each pass raises the year by one and calls onValueChange with the old and new values, as
        // a user scroll would. The loop stops as soon as the end text changes and gives up after
        // three passes instead of spinning.
        for (int i = 0; i < 3 && end.getText().toString().equals(was); i++) {
            year.setValue(year.getValue() + 1);
            date.onValueChange(year, year.getValue() - 1, year.getValue());
        }
        java.util.Date to = CommonUtils.parseDefault(end.getText().toString());
        // The start must equal the end minus 3 × 86400000 ms = 259200000 ms, that is three days;
        // an end at day 10, 12:00 gives a start at day 7, 12:00.
        assertEquals(CommonUtils.formatDefault(new java.util.Date(to.getTime() - 3 * 86400000L)), start.getText().toString());
        click(search.findViewById(R.id.to_playback));
        shadowOf(main).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // No seeded alarm lies in that window, so the list must empty.
        await("nothing in that window", () -> list.getCount() == 0);
    }

    /**
     * Written by search and read by the search test: the last intent the alarm page started for a
     * result.
     */
    private static android.content.Intent searchIntent;

    /** The alarm page's search screen with a channel picked from its device list. */
    private static android.app.Activity search(AlarmFragment page, String channel) {
        click(page.getView().findViewById(R.id.iv_search));
        // Captures the for-result request before opening the search screen, so its answer can be
        // forwarded later.
        searchIntent = shadowOf(page.getActivity()).getNextStartedActivityForResult().intent;
        android.app.Activity search = AppHost.open(searchIntent);
        click(search.findViewById(R.id.rl_channel));
        android.content.Intent toList = shadowOf(search).getNextStartedActivity();
        android.app.Activity devices = AppHost.open(toList);
        ExpandableListView list = devices.findViewById(R.id.device_list);
        await("devices listed", () -> list.getCount() > 0);
        // After group 0 is expanded, flat position 0 is the device row and position 1 is its first
        // child, which the assertion below expects to match channel.
        list.expandGroup(0);
        idle(300);
        list.performItemClick(list.getChildAt(1), 1, 0);
        // Hands the device list's result to the search screen by hand, which fills in
        // tv_channel_name.
        shadowOf(search).receiveResult(toList, shadowOf(devices).getResultCode(), shadowOf(devices).getResultIntent());
        assertEquals(channel, ((TextView) search.findViewById(R.id.tv_channel_name)).getText().toString());
        return search;
    }

    @Test
    public void tappingAnAlarmMarksItRead() throws Exception {
        android.content.Intent main = loggedIn("alarmread");
        String id = server.addAlarm(channel1, 0, 2).alarm_id;
        ListView list = list(alarmPage(main(main).get()));
        await("alarm listed", () -> list.getCount() == 1);
        // An unread alarm shows its time in #ee1d24; after the tap it must show #767575.
        assertEquals(Color.parseColor("#ee1d24"), timeColor(list));

        list.performItemClick(list.getChildAt(0), 0, 0);
        idle(500);
        // A read alarm is recorded in the local DeviceDao store, so getAlarm hands back the same
        // id.
        assertEquals(id, DeviceDao.getInstance(RuntimeEnvironment.getApplication()).getAlarm(id));
        assertEquals(Color.parseColor("#767575"), timeColor(list));
    }

    @Test
    public void aLongPressDeletesOneAlarmAndTheTitleButtonAllOfThem() throws Exception {
        android.content.Intent main = loggedIn("alarmdelete");
        server.addAlarm(channel1, 0, 2);
        server.addAlarm(channel2, 1, 16);
        server.addAlarm(channel2, 1, 3);
        AlarmFragment page = alarmPage(main(main).get());
        ListView list = list(page);
        await("alarms listed", () -> list.getCount() == 3);

        // The row is remembered before deletion so the check below can prove exactly that id is
        // gone.
        AlarmItem gone = (AlarmItem) list.getItemAtPosition(0);
        // The page's long-click listener is called directly with row 0's view, the way a long
        // press reaches it.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        confirm();
        await("one alarm left the list", () -> list.getCount() == 2);
        // The deletion must reach the cloud too, which is checked by querying the cloud's alarm
        // list as another phone would.
        await("and the cloud", () -> cloudAlarms() == 2);
        for (int i = 0; i < list.getCount(); i++) {
            assertNotEquals(gone.getAlarm_id(), ((AlarmItem) list.getItemAtPosition(i)).getAlarm_id());
        }

        // The title bar's right button asks to delete every alarm; after confirming, both the list
        // and the cloud must be empty and the success toast must show.
        page.mTitlebar.getRightImageButton().performClick();
        confirm();
        await("list emptied", () -> list.getCount() == 0);
        assertEquals(0, cloudAlarms());
        assertEquals(page.getString(R.string.delete_succeed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChannelsAlarmTypesAndPushSwitchAreReadAndSaved() throws Exception {
        android.content.Intent main = loggedIn("alarmset");
        AlarmFragment page = alarmPage(main(main).get());
        AlarmSettingDetailActivity detail = channelSettings(page);
        CheckBox motion = detail.findViewById(R.id.motion_type), push = detail.findViewById(R.id.cb_push);
        // A channel with no saved settings starts with both boxes off.
        assertFalse(motion.isChecked() || push.isChecked());

        motion.performClick();
        push.performClick();
        detail.mTitlebar.getRightImageButton().performClick();
        awaitToast(R.string.operation_success);
        // Reads back what the save wrote. time_nums must hold only 2 for the ticked motion box,
        // disable_notify 0 for the ticked push box, and usr_id the app's push token.
        DevAlarmInfo saved = (DevAlarmInfo) ((ResponseQueryAlarmSettings) call(h ->
                ClientCore.getInstance().queryAlarmSettings(channel1, h))).b.devs[0];
        assertArrayEquals(new int[]{2}, saved.time_nums);
        assertEquals(0, saved.disable_notify);
        assertEquals(AppSettings.getInstance().getPushToken(), saved.usr_id);

        // Opening the settings again must load them back from the cloud, with the same boxes
        // ticked and blind left off.
        detail = channelSettings(page);
        assertTrue(((CheckBox) detail.findViewById(R.id.motion_type)).isChecked());
        assertTrue(((CheckBox) detail.findViewById(R.id.cb_push)).isChecked());
        assertFalse(((CheckBox) detail.findViewById(R.id.blind_type)).isChecked());
    }

    /** From the alarm page's settings button: the device list, then the device's first channel. */
    private static AlarmSettingDetailActivity channelSettings(AlarmFragment page) {
        click(page.getView().findViewById(R.id.iv_alarm_setting));
        android.app.Activity devices = AppHost.open(next(page.getActivity()));
        ExpandableListView list = devices.findViewById(R.id.device_list);
        await("devices listed", () -> list.getCount() > 0);
        // A click on flat position 0 opens the device group; after the idle, flat position 2 is
        // the row that opens the channel the title check expects as "Door 1".
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle(300);
        list.performItemClick(null, 2, 0);
        AlarmSettingDetailActivity detail = (AlarmSettingDetailActivity) AppHost.open(next(devices));
        assertEquals("Door 1", detail.mTitlebar.getCenterTextView().getText().toString());
        // At this point the latest dialog is the settings' loading dialog; the screen is returned
        // only after it hides, so the boxes hold loaded values.
        android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        await("the settings load", () -> !loading.isShowing());
        return detail;
    }

    @Test
    public void anAlarmOpensTheLiveViewOrThePlaybackOfItsChannel() throws Exception {
        android.content.Intent login = loggedIn("alarmopen");
        server.addAlarm(channel1, 0, 2);
        MainActivity main = main(login).get();
        ListView list = list(alarmPage(main));
        await("alarm listed", () -> list.getCount() == 1);

        android.app.Dialog dialog = alarmDialog(list);
        // The dialog names the channel and, in brackets, the channel_type3 label for this alarm's
        // type.
        assertEquals("Door 1 [" + main.getString(R.string.channel_type3) + "]",
                ((TextView) dialog.findViewById(R.id.tv_dialog_alarmInfo)).getText().toString());
        click(dialog.findViewById(R.id.tv_dialog_alarm_previewFrg));
        // The preview button must make the main screen show PreviewFragment playing channel1.
        PlayWindowBaseFragment preview = (PlayWindowBaseFragment) page(main, "PreviewFragment");
        assertTrue(preview.isVisible());
        assertEquals(channel1, preview.getPlayState().getDeviceInfos().get(0).getDeviceId());

        // Switches back to the alarm page and lets it settle before the row's dialog is opened a
        // second time, this time for playback.
        main.switchFragment("AlarmFragment");
        idle(1000);
        click(alarmDialog(list).findViewById(R.id.tv_dialog_alarm_playBackFrg));
        PlayWindowBaseFragment playback = (PlayWindowBaseFragment) page(main, "PlaybackFragment");
        await("playback shown", playback::isVisible);
        assertEquals(channel1, playback.getPlayState().getDeviceInfos().get(0).getDeviceId());
    }

    /** The dialog the alarm row's button opens. */
    private static android.app.Dialog alarmDialog(ListView list) {
        // Clicks the select image on the first on-screen row, then returns whichever dialog opened
        // last.
        list.getChildAt(0).findViewById(R.id.img_item_alarm_select).performClick();
        idle(300);
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    private static androidx.fragment.app.Fragment page(MainActivity main, String tag) {
        // Looks up a fragment by the tag the main screen added it under; the result is null if
        // none is added.
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static int timeColor(ListView list) {
        // Builds a fresh row from the adapter for position 0, so the color reflects the adapter's
        // current data and not a possibly stale on-screen child.
        android.view.View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(R.id.tv_time)).getCurrentTextColor();
    }

    private static void confirm() {
        // Presses the positive button of the latest alert dialog, then idles half a second so the
        // deletion can be sent.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(500);
    }

    private static int cloudAlarms() {
        // Counts the alarms the cloud still holds, asked through ClientCore and waited for by
        // call.
        ResponseQueryAlarm r = (ResponseQueryAlarm) call(h -> ClientCore.getInstance().queryAlarmList(h));
        return r.b.alarms.length;
    }
}
