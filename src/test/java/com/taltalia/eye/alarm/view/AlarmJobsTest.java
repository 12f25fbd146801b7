package com.taltalia.eye.alarm.view;

import static com.taltalia.eye.alarm.view.AlarmFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import com.Player.web.response.ResponseQueryAlarm;
import com.Player.web.websocket.ClientCore;
import com.ikam.eye.R;
import com.taltalia.eye.alarm.view.fragment.AlarmFragment;
import com.taltalia.eye.publico.entity.AlarmItem;
import com.taltalia.eye.publico.widget.XRefreshView.XRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.db.DeviceDao;

/** The alarm page's jobs, from the login through the alarm page, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobsTest {

    @Test
    public void theAlarmPageListsTheCloudsAlarmsAndAPullBringsNewOnes() throws Exception {
        android.content.Intent main = loggedIn("alarmlist");
        server.addAlarm(channel1, 0, 2);
        AlarmFragment page = mainOnAlarmPage(main).getAlarmFragment();
        ListView list = list(page);
        await("one alarm listed", () -> list.getCount() == 1);
        AlarmItem first = (AlarmItem) list.getItemAtPosition(0);
        assertEquals("Door 1", first.getDev_name());
        assertEquals("Door", first.getDev_parent_name());

        server.addAlarm(channel2, 1, 16);
        ((XRefreshView) page.getView().findViewById(R.id.out_refreshview)).startRefresh();
        await("both alarms listed", () -> list.getCount() == 2);
        assertEquals("Door 2", ((AlarmItem) list.getItemAtPosition(0)).getDev_name());
    }

    @Test
    public void tappingAnAlarmMarksItRead() throws Exception {
        android.content.Intent main = loggedIn("alarmread");
        String id = server.addAlarm(channel1, 0, 2).alarm_id;
        ListView list = list(mainOnAlarmPage(main).getAlarmFragment());
        await("alarm listed", () -> list.getCount() == 1);
        assertEquals(Color.parseColor("#ee1d24"), timeColor(list));

        list.performItemClick(list.getChildAt(0), 0, 0);
        idle(500);
        assertEquals(id, DeviceDao.getInstance(RuntimeEnvironment.getApplication()).getAlarm(id));
        assertEquals(Color.parseColor("#767575"), timeColor(list));
    }

    @Test
    public void aLongPressDeletesOneAlarmAndTheTitleButtonAllOfThem() throws Exception {
        android.content.Intent main = loggedIn("alarmdelete");
        server.addAlarm(channel1, 0, 2);
        server.addAlarm(channel2, 1, 16);
        server.addAlarm(channel2, 1, 3);
        AlarmFragment page = mainOnAlarmPage(main).getAlarmFragment();
        ListView list = list(page);
        await("alarms listed", () -> list.getCount() == 3);

        AlarmItem gone = (AlarmItem) list.getItemAtPosition(0);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        confirm();
        await("one alarm left the list", () -> list.getCount() == 2);
        await("and the cloud", () -> cloudAlarms() == 2);
        for (int i = 0; i < list.getCount(); i++) {
            assertNotEquals(gone.getAlarm_id(), ((AlarmItem) list.getItemAtPosition(i)).getAlarm_id());
        }

        page.mTitlebar.getRightImageButton().performClick();
        confirm();
        await("list emptied", () -> list.getCount() == 0);
        assertEquals(0, cloudAlarms());
        assertEquals(page.getString(R.string.delete_succeed), ShadowToast.getTextOfLatestToast());
    }

    private static int timeColor(ListView list) {
        android.view.View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(R.id.tv_time)).getCurrentTextColor();
    }

    private static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(500);
    }

    private static int cloudAlarms() {
        ResponseQueryAlarm r = (ResponseQueryAlarm) call(h -> ClientCore.getInstance().queryAlarmList(h));
        return r.b.alarms.length;
    }
}
