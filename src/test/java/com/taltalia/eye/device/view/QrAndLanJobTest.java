package com.taltalia.eye.device.view;

import static host.AppHost.await;
import static host.AppHost.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ikam.eye.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrAndLanJobTest {
    @Test
    public void qr() throws Exception {
        DeviceFlow.login("fred", "secret1");
        Context app = RuntimeEnvironment.getApplication();
        AddDeviceActivity add = (AddDeviceActivity) AppHost.open(new Intent(app, AddDeviceActivity.class));
        EditText serial = add.findViewById(R.id.et_serial);
        float x = serial.getWidth() - serial.getPaddingRight() - 2, y = serial.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        serial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        Intent scan = DeviceFlow.next(add);
        Activity scanner = AppHost.open(scan);
        click(scanner.findViewById(R.id.viewfinder_view));
        Intent pick = shadowOf(scanner).getNextStartedActivity();
        System.out.println("pick " + pick);
        BitMatrix m = new QRCodeWriter().encode("um0a1b2c3d4e5f6a7", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bm = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 200; i++) for (int j = 0; j < 200; j++) bm.setPixel(i, j, m.get(i, j) ? 0xFF000000 : 0xFFFFFFFF);
        File f = new File(app.getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(f)) { bm.compress(Bitmap.CompressFormat.PNG, 100, out); }
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        await("scanner done", scanner::isFinishing);
        shadowOf(add).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("um0a1b2c3d4e5f6a7", serial.getText().toString());
    }

    @Test
    public void lan() {
        DeviceFlow.login("gina", "secret1");
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        SearchOnlineDevActivity search = (SearchOnlineDevActivity) AppHost.open(new Intent(app, SearchOnlineDevActivity.class));
        ListView list = search.findViewById(R.id.devlist_online_search);
        await("found", () -> list.getAdapter().getCount() == 2);
        AppHost.idle(100);
        System.out.println("texts " + AppHost.visibleTexts(search));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent addIntent = shadowOf(search).getNextStartedActivity();
        AddDeviceActivity add = (AddDeviceActivity) AppHost.open(addIntent);
        System.out.println("add texts " + AppHost.visibleTexts(add));
        ((EditText) add.findViewById(R.id.et_name)).setText("Shop");
        ((EditText) add.findViewById(R.id.et_uname)).setText("admin");
        click(add.mTitlebar.getRightImageButton());
        await("added", () -> app.getString(R.string.add_succeed).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        System.out.println("nodes " + nodemanager.NodeManager.allNodes.get(0).getDevicename() + " " + nodemanager.NodeManager.allNodes.get(0).getPlaynode().connecParams);
    }
}
