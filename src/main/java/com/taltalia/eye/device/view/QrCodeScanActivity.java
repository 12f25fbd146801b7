/*
 * Runs the QR scanner screen on top of the shared CaptureActivity and returns a checked device id
 * to the caller. A code read from the camera or decoded from a picked image goes to onDecode,
 * which hands it to PlaybackDeviceManager for checking. A good check finishes the screen with the
 * result, and a failed one shows a dialog or a URL check, after which the preview restarts. The
 * paused flag, set in onPause and cleared in onResume, drops image-decode results that arrive
 * while the screen is not in the foreground.
 */
package com.taltalia.eye.device.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.client.android.QrCodeParseUtils;
import com.google.zxing.client.android.ScannerConfig;
import com.gyf.barlibrary.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.ikam.eye.R;
import com.velvelix.mvpart.util.LogUtils;
import com.taltalia.eye.publico.widget.dialog.TipDialog;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import app.screen.ServerConfig;

import app.service.PlaybackDeviceManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.Nullable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import util.UrlChecker;

public class QrCodeScanActivity extends CaptureActivity {
    static {
        ScannerConfig.IS_VIBRATE = true;
        ScannerConfig.IS_PLAY_BEEP = true;
        ScannerConfig.FRAME_BOTTOM = 3;
        QrCodeParseUtils.setLogCallBack(QrCodeScanActivity::logMessage);
    }

    private ImmersionBar immersionBar;
    private boolean paused = false;
    private boolean scanning;

    /**
     * The caller reads the id from the "result" extra of a RESULT_OK intent, and the screen closes
     * right after.
     */
    private void returnResult(String licensesId) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("result", licensesId);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.capture;
    }

    @Override
    protected int getPreviewViewId() {
        return R.id.preview_view;
    }

    @Override
    protected int getViewfinderViewId() {
        return R.id.viewfinder_view;
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onCancelClicked(View view) {
        finish();
    }

    /**
     * Runs on the io scheduler, so the blocking decode stays off the main thread. A thrown
     * exception reaches onError, and so does a null result, because RxJava 2 turns a null onNext
     * into an error.
     */
    private void decodeUri(Uri photoUri, ObservableEmitter<String> emitter) throws Exception {
        emitter.onNext(QrCodeParseUtils.syncDecodeQRCode(this, photoUri));
        emitter.onComplete();
    }

    public void decodeQrFromUri(Uri photoUri) {
        Observable.<String>create(emitter -> decodeUri(photoUri, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String result) {
                        // A decode that finishes after onPause is dropped, so no device check or
                        // toast starts while the screen is in the background.
                        if (paused) return;
                        onDecode(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (paused) return;
                        LogUtils.logError(e.getMessage());
                        Toast.makeText(QrCodeScanActivity.this, getString(R.string.device_qr_scan_failure), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.log("onActivityResult: requestCode = " + requestCode + " ,resultCode = " + resultCode);
        // Only results for request code 2 that carry an intent are decoded, and their getData()
        // Uri is read as the image to scan.
        if (requestCode == 2 && data != null) {
            decodeQrFromUri(data.getData());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the beep sound is in place before the base class does its
        // setup.
        setBeepManageRes(R.raw.beep);
        super.onCreate(savedInstanceState);
        immersionBar = ImmersionBar.with(this)
                .statusBarDarkFont(false, 0.2f);
        // Below Android M the bar is also asked to fit system windows, and on newer versions the
        // content is left as it is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            immersionBar.fitsSystemWindows(true);
        }
        immersionBar.init();
        CommonTitleBar titlebar = (CommonTitleBar) findViewById(R.id.publico_titlebar); /// 初始化自定义标题
        titlebar.setBackgroundColor(getResources().getColor(R.color.transparent));
        TextView titleText = titlebar.getCenterTextView();
        titleText.setTextColor(getResources().getColor(R.color.white));
        titleText.setText(R.string.key_scan_qr_code);
        titlebar.getLeftImageButton().setImageResource(R.drawable.publico_selector_btn_back_white);
        titlebar.getLeftImageButton().setOnClickListener(this::onBackClicked);
        findViewById(R.id.btn_cancel_scan).setOnClickListener(this::onCancelClicked);
    }

    @Override
    protected void onDecode(String enableText) {
        LogUtils.log("qrCode msg = " + enableText);
        // An empty or null scan shows a failure toast and restarts the preview one second later,
        // so the user can aim again.
        if (TextUtils.isEmpty(enableText)) {
            ToastUtils.show(R.string.device_qr_scan_failure);
            restartPreviewAfterDelay(1000L);
            return;
        }
        // The check is asynchronous. The value passed back on success, not the raw scanned text,
        // is what returnResult hands to the caller.
        PlaybackDeviceManager.getInstance().checkDeviceInput(enableText, new PlaybackDeviceManager.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                returnResult(result);
            }

            @Override
            public void onFailure(int status) {
                // Statuses -1 and -3 always show the invalid-code dialog. For -2 the outcome
                // depends on ServerConfig.enabled. Any other status does nothing, and this code
                // does not restart the preview for it.
                switch (status) {
                    case -1:
                    case -3:
                        showInvalidQrDialog();
                        break;
                    case -2:
                        if (ServerConfig.enabled) {
                            UrlChecker.check(QrCodeScanActivity.this, this::restartPreview);
                        } else {
                            showInvalidQrDialog();
                        }
                        break;
                    default:
                        break;
                }
            }

            // Used as the callback for UrlChecker.check, so the preview resumes at once when that
            // check reports back.
            private void restartPreview() {
                restartPreviewAfterDelay(0L);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.log("onDestroy");
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        scanning = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    private void restartPreviewAndDismiss(TipDialog dialog) {
        restartPreviewAfterDelay(0L);
        dialog.dismiss();
    }

    private static void logMessage(String data) {
        LogUtils.logWithTag("", data);
    }

    private void showInvalidQrDialog() {
        TipDialog qrDialog = new TipDialog(QrCodeScanActivity.this);
        qrDialog.setMessage(R.string.device_qr_error_invalid);
        // Pressing confirm restarts the preview with no delay, then closes the dialog, which lets
        // scanning continue after an invalid code.
        qrDialog.setYesButton(R.string.general_confirm, () -> restartPreviewAndDismiss(qrDialog));
        qrDialog.show();
    }

}
