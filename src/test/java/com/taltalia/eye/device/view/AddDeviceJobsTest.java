/*
 * Tests of the add-device screens. Each test logs in through DeviceFlow, fills AddDeviceActivity's
 * fields with type, saves with the title button, waits for the toast that names the outcome and
 * then checks the devices the cloud holds. The QR test draws a real code into a PNG with ZXing and
 * hands it to the scanner as a picked picture; the class runs in native graphics mode so that
 * bitmap holds real pixels. The LAN test fakes a Wi-Fi connection through Robolectric's
 * ConnectivityManager shadow.
 */
package com.taltalia.eye.device.view;

import static com.taltalia.eye.device.view.DeviceFlow.awaitToast;
import static com.taltalia.eye.device.view.DeviceFlow.type;
import static host.AppHost.await;
import static host.AppHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ikam.eye.R;
import com.taltalia.eye.publico.entity.DeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import host.AppHost;

/** Adding devices: by serial, by address, by a QR code picture, from the LAN search. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddDeviceJobsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Every test starts logged in, so its adds land on this user's cloud account.
        DeviceFlow.login("erin", "secret1");
    }

    /** The add screen as the device page's "add" entry opens it. */
    private AddDeviceActivity openAdd() {
        return (AddDeviceActivity) AppHost.open(new Intent(app, AddDeviceActivity.class));
    }

    private static void save(AddDeviceActivity add) {
        // The title bar's right button is the save action, and each press runs the validation
        // again.
        click(add.mTitlebar.getRightImageButton());
    }

    @Test
    public void addBySerialAsksForWhatIsMissingAndProbesTheChannels() {
        AddDeviceActivity add = openAdd();
        // Fields are checked in order: an empty save asks for a name, a named one asks for the
        // serial, and only then is the device added.
        save(add);
        awaitToast(R.string.input_device_name);
        type(add, R.id.et_name, "Garage");
        save(add);
        awaitToast(R.string.input_serial);
        type(add, R.id.et_serial, "um0123456789abcd");
        save(add);
        awaitToast(R.string.add_succeed);
        // After a successful add the name field is locked.
        assertFalse(add.findViewById(R.id.et_name).isEnabled());
        List<DeviceInfo> cloud = DeviceFlow.cloudDevices();
        assertEquals(1, cloud.size());
        assertEquals("Garage", cloud.get(0).getDevicename());
        // The device is stored with four channel nodes below it.
        assertEquals(4, cloud.get(0).getChild().size());

        // A second device with the same name and another serial is refused, so the cloud still
        // holds one device.
        AddDeviceActivity again = openAdd();
        type(again, R.id.et_name, "Garage");
        type(again, R.id.et_serial, "um0123456789beef");
        save(again);
        awaitToast(R.string.devicename_already_exist);
        assertEquals(1, DeviceFlow.cloudDevices().size());
    }

    @Test
    public void addByAddressRefusesAWrongAddressOrPort() {
        AddDeviceActivity add = openAdd();
        click(add.findViewById(R.id.et_devtype));
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.lv_adddev);
        // Item 1 of the type dialog switches to adding by address, which shows the server field.
        types.performItemClick(types.getChildAt(1), 1, 1);
        assertTrue(add.findViewById(R.id.et_server).isShown());
        type(add, R.id.et_name, "Shop");
        // "cam_1" is refused as an address; then port 70000, above the 65535 maximum for a TCP
        // port, is refused with key_invalid_port.
        type(add, R.id.et_server, "cam_1");
        type(add, R.id.et_server_port, "34567");
        save(add);
        awaitToast(R.string.IP_DNSS_address_error);
        type(add, R.id.et_server, "127.0.0.20");
        type(add, R.id.et_server_port, "70000");
        save(add);
        awaitToast(R.string.key_invalid_port);
        type(add, R.id.et_server_port, "34567");
        save(add);
        awaitToast(R.string.add_succeed);
        DeviceInfo shop = DeviceFlow.cloudDevices().get(0);
        // The saved play node's connection parameters must carry the typed address and port.
        assertTrue(shop.getPlaynode().connecParams.contains("DevIp=127.0.0.20,DevPort=34567"));
        assertEquals(4, shop.getChild().size());
    }

    @Test
    public void aQrCodePictureFillsInTheSerial() throws Exception {
        AddDeviceActivity add = openAdd();
        EditText serial = add.findViewById(R.id.et_serial);
        // A tap on the QR icon at the serial field's right end.
        float x = serial.getWidth() - serial.getPaddingRight() - 2, y = serial.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, and that alone must open the scanner, or next fails.
        serial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        Intent scan = DeviceFlow.next(add);
        Activity scanner = AppHost.open(scan);
        // Clicking the viewfinder starts a picture picker; its result is fed back with the URI of
        // a generated QR picture.
        click(scanner.findViewById(R.id.viewfinder_view));
        Intent pick = shadowOf(scanner).getNextStartedActivity();
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(qrPicture("um0a1b2c3d4e5f6a7")));
        await("scanner closes", scanner::isFinishing);
        // Once the scanner finishes, its result is forwarded to the add screen by hand, which puts
        // the decoded text in the serial field.
        shadowOf(add).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("um0a1b2c3d4e5f6a7", serial.getText().toString());
    }

    private Uri qrPicture(String text) throws Exception {
        // Encodes the text into a 200×200 matrix and paints set cells opaque black and clear ones
        // opaque white. The bitmap is saved as a PNG named code.png in the cache dir, replacing
        // any earlier one, and its file URI is returned.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bm = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 200; i++) {
            for (int j = 0; j < 200; j++) bm.setPixel(i, j, m.get(i, j) ? 0xFF000000 : 0xFFFFFFFF);
        }
        File f = new File(app.getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    @Test
    public void lanSearchNeedsWifiListsTheDevicesAndOpensTheAddScreenFilledIn() {
        SearchOnlineDevActivity search = (SearchOnlineDevActivity) AppHost.open(new Intent(app, SearchOnlineDevActivity.class));
        // Without Wi-Fi the search screen shows the no-Wi-Fi toast and lists nothing.
        awaitToast(R.string.device_search_lan_dev_no_wifi);
        ListView list = search.findViewById(R.id.devlist_online_search);
        assertEquals(0, list.getAdapter().getCount());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes a connected Wi-Fi network the active one, then the title's right button searches
        // again.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        click(search.mTitlebar.getRightImageButton());
        await("two devices found", () -> list.getAdapter().getCount() == 2);
        // The idle lets rows lay out before they are read; row 1 is the device at 127.0.0.11.
        AppHost.idle(100);
        assertEquals("127.0.0.11", ((TextView) list.getChildAt(1).findViewById(R.id.tv_ipaddress)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Tapping row 0 opens the add screen with that device's address and port already filled
        // in, so only a name and a user are still typed.
        AddDeviceActivity add = (AddDeviceActivity) AppHost.open(shadowOf(search).getNextStartedActivity());
        assertEquals("127.0.0.10", ((EditText) add.findViewById(R.id.et_server)).getText().toString());
        assertEquals("34567", ((EditText) add.findViewById(R.id.et_server_port)).getText().toString());
        type(add, R.id.et_name, "Dvr");
        type(add, R.id.et_uname, "admin");
        save(add);
        awaitToast(R.string.add_succeed);
        assertEquals("Dvr", DeviceFlow.cloudDevices().get(0).getDevicename());
    }
}
