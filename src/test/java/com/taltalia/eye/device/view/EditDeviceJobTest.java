/*
 * Opens the device screen for a cloud device and checks that it starts read-only. The name is then
 * edited through the titlebar's right button. The first click makes the name editable. A click
 * with an empty name only shows a prompt, and a click with a real name saves it and locks the
 * field again. After the save, the cloud lists the new name with four channels, as the device
 * itself reports, in place of the two it was added with, and the phone's database holds one row
 * for it.
 */
package com.taltalia.eye.device.view;

import static com.taltalia.eye.device.view.DeviceFlow.awaitToast;
import static com.taltalia.eye.device.view.DeviceFlow.type;
import static host.AppHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.ikam.eye.R;
import com.taltalia.eye.publico.entity.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.db.DeviceDao;
import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class EditDeviceJobTest {

    @Test
    public void aDeviceIsShownReadOnlyThenEditedOnTheCloudAndOnThePhone() {
        Context app = RuntimeEnvironment.getApplication();
        // Logs in first, so that deviceOnCloud and cloudDevices act for this account.
        DeviceFlow.login("ivy", "secret1");
        // Listed with 2 channels while the device itself has 4.
        DeviceFlow.deviceOnCloud("Porch", "um00000000000002", 2);
        DeviceInfo porch = DeviceFlow.cloudDevices().get(0);
        // As a tap on the device page's row opens it.
        AddDeviceActivity edit = (AddDeviceActivity) AppHost.open(new Intent(app, AddDeviceActivity.class).putExtra("device", porch));
        assertEquals("um00000000000002", ((TextView) edit.findViewById(R.id.et_serial)).getText().toString());
        assertEquals("admin", ((TextView) edit.findViewById(R.id.et_uname)).getText().toString());
        assertFalse(edit.findViewById(R.id.et_name).isEnabled());

        // The first click only switches the screen into edit mode.
        click(edit.mTitlebar.getRightImageButton());
        assertTrue(edit.findViewById(R.id.et_name).isEnabled());
        type(edit, R.id.et_name, "");
        // With the name field empty, the same button shows the "input device name" toast instead
        // of saving.
        click(edit.mTitlebar.getRightImageButton());
        awaitToast(R.string.input_device_name);
        type(edit, R.id.et_name, "FrontPorch");
        click(edit.mTitlebar.getRightImageButton());
        awaitToast(R.string.modify_success);

        assertFalse(edit.findViewById(R.id.et_name).isEnabled());
        // The channel field now shows the device's own count of 4, not the 2 the cloud listing
        // started with.
        assertEquals("4", ((TextView) edit.findViewById(R.id.et_chanel)).getText().toString());
        DeviceInfo changed = DeviceFlow.cloudDevices().get(0);
        assertEquals("FrontPorch", changed.getDevicename());
        assertEquals(4, changed.getChild().size());
        // Exactly one row in device_all for this device id means saving updated the row and added
        // no duplicate.
        try (Cursor c = DeviceDao.getInstance(app).getDatabase().rawQuery("select * from device_all where deviceid=?",
                new String[]{changed.getDeviceId()})) {
            assertEquals(1, c.getCount());
        }
    }
}
