// Stand-in for com.google.zxing.client.android.CaptureActivity (a zxing-android scanner library,
// not served by Maven Central). No camera runs here: the screen shows the subclass's layout, and a
// tap on the viewfinder picks a picture (request code 2, which the subclass decodes with
// QrCodeParseUtils and hands to onDecode). restartPreviewAfterDelay re-arms the viewfinder.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class CaptureActivity extends Activity {
    private static final int REQUEST_PICK_PICTURE = 2;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean previewing;

    protected abstract int getContentViewId();

    protected abstract int getPreviewViewId();

    protected abstract int getViewfinderViewId();

    /** A decoded text (or an empty one when nothing was read). */
    protected abstract void onDecode(String text);

    /** The raw sound the library plays on a camera decode; no camera decode happens here. */
    protected void setBeepManageRes(int rawRes) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        View viewfinder = findViewById(getViewfinderViewId());
        if (viewfinder != null) viewfinder.setOnClickListener(v -> pickPicture());
        previewing = true;
    }

    private void pickPicture() {
        if (!previewing) return;
        previewing = false;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        startActivityForResult(Intent.createChooser(intent, null), REQUEST_PICK_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing picked: the viewfinder takes taps again at once.
        if (requestCode == REQUEST_PICK_PICTURE && (resultCode != RESULT_OK || data == null)) previewing = true;
    }

    protected void restartPreviewAfterDelay(long delayMs) {
        handler.postDelayed(() -> previewing = true, delayMs);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
