/*
 * Checks the file helpers' read and write round trip, the building of a device item and the
 * decoding of its connection parameters, and the permission checks before and after grants in
 * Robolectric.
 */
package com.Player.web.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.Player.Source.TDevNodeInfor;
import com.Player.web.response.DevItemInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The web SDK's file and permission helpers. */
@RunWith(RobolectricTestRunner.class)
public class WebSdkUtilsTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void fileRoundTripAndDevItemForTheDeviceSdk() {
        String path = new File(dir.getRoot(), "localFile.data").getPath();
        // Reading a file that doesn't exist yet gives an empty string rather than an error.
        assertEquals("", FileUtils.readFile(path));
        assertTrue(FileUtils.writeFile(path, "{\"a\":1}\n{\"b\":2}"));
        // The line break is gone on reading: the two written lines come back joined.
        assertEquals("{\"a\":1}{\"b\":2}", FileUtils.readFile(path));
        // Writing empty content succeeds and removes the file.
        assertTrue(FileUtils.writeFile(path, ""));
        assertFalse(new File(path).exists());

        // The parent node id 7 and node id 12 land in the item's fields directly; the device id,
        // port 34567, channel 2 and channel count 4 end up in conn_params.
        DevItemInfo item = FileUtils.toDevItemInfo("Gate", 7, 2, 1, 1009, 12, "um42", "10.1.2.3", 34567,
                "admin", "pw", 4, 2, 1, "sn9");
        assertEquals(7, item.parent_node_id);
        assertEquals(12, item.node_id);
        // Decoding conn_params with conn_mode must give back the values passed to toDevItemInfo.
        TDevNodeInfor node = TDevNodeInfor.changeToTDevNodeInfor(item.conn_params, item.conn_mode);
        assertEquals("um42", node.pDevId);
        assertEquals(34567, node.devport);
        assertEquals(2, node.iChNo);
        assertEquals(4, node.iChNum);
    }

    @Test
    public void permissionChecksFollowTheGrantsAndAskForWhatIsMissing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A new activity has no grants, so the camera check fails.
        assertFalse(PermissionUtils.checkCameraPermission(activity));
        PermissionUtils.verifyCameraPermissions(activity, 5);
        // The request code 5 passed to verifyCameraPermissions reaches the system request
        // unchanged.
        assertEquals(5, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        assertTrue(PermissionUtils.checkCameraPermission(activity));
        assertTrue(PermissionUtils.checkRecordePermission(activity));
        // Only camera and audio were granted, so the wifi check still fails.
        assertFalse(PermissionUtils.checkWifiPermission(activity));
    }
}
