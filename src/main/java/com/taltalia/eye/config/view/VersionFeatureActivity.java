/*
 * Shows information about the available app version and runs the download and install of the
 * update APK. Download state lives in static VersionUpdate fields (downloadProgress,
 * downloadedSize) and in ClientState flags, so an open download outlives this activity and onStart
 * rebuilds the buttons from it. While the screen is started, a pool thread posts a message each
 * second, and the main-thread Handler redraws the progress bar and size text from the static
 * counters. Begin runs startDownload, after a warning dialog on mobile data. Stop resets the
 * counters and sets ClientState.recording, which onSuccess reads to decide whether to install.
 */
package com.taltalia.eye.config.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ikam.eye.R;
import com.taltalia.eye.publico.listener.impl.LoadListenerImpl;
import com.taltalia.eye.publico.util.VersionUpdate;

import app.screen.ClientState;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import thread.ThreadPool;

import app.common.AppSettings;
import app.common.CommonUtils;

public class VersionFeatureActivity extends Activity implements View.OnClickListener {

    private ImageView beginUpdateView;
    private ImageView stopUpdateView;
    private ImageView backView;
    private TextView timeText;
    private TextView featureTitleText;
    private TextView featureText;
    private TextView apkNameText;
    private TextView fileProgressText;
    private TextView versionMessageText;
    private ProgressBar progressBar;
    // Handler进度条更新
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            //判断标识
            if (message.what == 1) {
                //设置进度条位置
                if (VersionUpdate.downloadProgress != 0) {
                    // downloadProgress is used directly as the bar position; onSuccess treats 100
                    // as complete.
                    progressBar.setProgress(VersionUpdate.downloadProgress);
                    // Shows the bytes downloaded so far next to the APK size stored in
                    // AppSettings, e.g. "1.50K/" followed by that size.
                    fileProgressText.setText(formatSize() + "/"
                            + AppSettings.getInstance(
                            getApplicationContext())
                            .getApkFileSize());
                } else {
                    progressBar.setProgress(0);
                    fileProgressText.setText("0.00B/"
                            + AppSettings.getInstance(
                            getApplicationContext())
                            .getApkFileSize());
                }
            }
        }
    };
    // 更新进度条消息
    private Message progressMessage;
    // 对话框
    private static AlertDialog.Builder dialogBuilder;
    /**
     * Volatile so the pool thread sees the write from onPause and leaves its loop.
     */
    private volatile boolean running = false;

    // 运行期间每秒发送一次消息，刷新下载进度
    class UpdateProgressThread extends Thread {
        @Override
        public void run() {
            while (running) {
                // A new Message is built on every pass because a message cannot be sent again
                // after the Handler has taken it.
                progressMessage = new Message();
                progressMessage.what = 1;
                progressHandler.sendMessage(progressMessage);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt is only logged; the loop keeps going while running is true.
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 格式化大小
     */
    private String formatSize() {
        long mTempCount = VersionUpdate.downloadedSize;
        String mSize = "";
        NumberFormat formatter = new DecimalFormat("#.00");
        if (mTempCount < 1024) {
            mSize = formatter.format((double) mTempCount) + "B";
        } else if (mTempCount < 1048576) {
            mSize = formatter.format(mTempCount / 1024.0) + "K";
        } else if (mTempCount < 1073741824) {
            mSize = formatter.format(mTempCount / 1048576d) + "M";
        }
        return mSize;
    }

    /**
     * Must run after setContentView: it finds every view, attaches this activity as the click
     * listener for back, begin and stop, and fills the name, release time and size texts from
     * AppSettings.
     */
    private void initViews() {
        backView = (ImageView) findViewById(R.id.iv_back);
        timeText = (TextView) findViewById(R.id.version_time);
        featureTitleText = (TextView) findViewById(R.id.version_message_feature_title);
        featureText = (TextView) findViewById(R.id.version_message_feature);
        apkNameText = (TextView) findViewById(R.id.tv_apk_name);
        fileProgressText = (TextView) findViewById(R.id.tv_file_progress);
        versionMessageText = (TextView) findViewById(R.id.tv_version_message);
        beginUpdateView = (ImageView) findViewById(R.id.iv_begin_update);
        stopUpdateView = (ImageView) findViewById(R.id.iv_stop_update);
        beginUpdateView.setOnClickListener(this);
        stopUpdateView.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.pb_version_update);
        backView.setOnClickListener(this);
        apkNameText.setText(getResources().getString(R.string.app_name) + " V"
                + AppSettings.getInstance(getApplicationContext()).getVersionName());
        timeText.setText("[" + getString(R.string.release_time) + "] "
                + AppSettings.getInstance(getApplicationContext()).getReleaseTime());
        featureTitleText.setText("[" + getString(R.string.update_describe) + "] ");
        versionMessageText.setText(getString(R.string.apk_file_size) + ":"
                + AppSettings.getInstance(getApplicationContext()).getApkFileSize());
        // Starts the progress text at zero bytes against the stored APK size until the first
        // handler tick replaces it.
        fileProgressText.setText("0.00B/" + AppSettings.getInstance(getApplicationContext())
                .getApkFileSize());
    }

    /**
     * The size message and the progress pair are never shown together: visible true hides the
     * message and shows the bar and progress text, false does the reverse.
     */
    private void setProgressVisible(boolean visible) {
        if (visible) {
            versionMessageText.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            fileProgressText.setVisibility(View.VISIBLE);
        } else {
            versionMessageText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            fileProgressText.setVisibility(View.GONE);
        }
    }

    /*
     * 开始下载资源并显示
     */
    public void startDownload() {
        VersionUpdate.getInstance().download(new LoadListenerImpl() {
            @Override
            public void onFailure(Object data) {
                // On failure the screen goes back to the begin state and both static counters are
                // zeroed, so onStart will not treat the download as running; then the failure
                // message is shown.
                super.onFailure(data);
                setProgressVisible(false);
                ClientState.recording = false;
                stopUpdateView.setVisibility(View.GONE);
                beginUpdateView.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
                fileProgressText.setText("0.00B/"
                        + AppSettings.getInstance(
                        getApplicationContext())
                        .getApkFileSize());
                VersionUpdate.downloadProgress = 0;
                VersionUpdate.downloadedSize = 0;
                VersionUpdate.showDownloadFailed(VersionFeatureActivity.this);
            }

            @Override
            public void onProgress(Object data) {
                super.onProgress(data);

            }

            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                // The install runs only when ClientState.recording is false and downloadProgress
                // has reached 100; the counters are zeroed first so a later onStart shows the
                // begin state.
                if (!ClientState.recording) {
                    if (VersionUpdate.downloadProgress == 100) {
                        VersionUpdate.downloadProgress = 0;
                        VersionUpdate.downloadedSize = 0;
                        setProgressVisible(false);
                        stopUpdateView.setVisibility(View.GONE);
                        beginUpdateView.setVisibility(View.VISIBLE);
                        VersionUpdate.getInstance().install(VersionFeatureActivity.this);
                    }
                }
            }
        }, getApplicationContext());
    }

    /**
     * Asks for confirmation before downloading over mobile data. The static builder doubles as a
     * guard: while it is set, further calls return without opening a second dialog, and cancel or
     * either button clears it.
     */
    @SuppressLint("NewApi")
    public void showMobileDataWarning(final Context context) {
        if (dialogBuilder != null) {
            return;
        }
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setMessage(R.string.network_to_mobile_warning);
        dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override

            public void onCancel(DialogInterface dialog) {
                dialogBuilder = null;
            }
        });
        dialogBuilder.setNegativeButton(R.string.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Setting ClientState.playing makes later begin clicks on mobile data skip
                        // this dialog and download directly.
                        ClientState.playing = true;
                        dialogBuilder = null;
                        startDownload();
                    }
                });
        dialogBuilder.setPositiveButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClientState.loggedIn = true;
                        dialogBuilder = null;
                        // This button returns the screen to the begin state and zeroes the
                        // counters without starting a download.
                        setProgressVisible(false);
                        stopUpdateView.setVisibility(View.GONE);
                        beginUpdateView.setVisibility(View.VISIBLE);
                        VersionUpdate.downloadProgress = 0;
                        VersionUpdate.downloadedSize = 0;
                    }
                });
        dialogBuilder.create().show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_begin_update:
                // While ClientState.recording is set, begin does nothing.
                if (ClientState.recording) {
                    return;
                }
                // The progress views and stop button are switched on before the network check, so
                // the dialog path already shows the download state.
                setProgressVisible(true);
                stopUpdateView.setVisibility(View.VISIBLE);
                beginUpdateView.setVisibility(View.GONE);
                // Only a mobile connection with no Wi-Fi leads to the warning; any other network
                // state, including none, goes straight to startDownload.
                if (CommonUtils.isNetworkConnected(this) && CommonUtils.isMobileConnected(this)
                        && !CommonUtils.isWifiConnected(this)) {
                    if (!ClientState.playing) {
                        showMobileDataWarning(this);
                        return;
                    }
                    startDownload();
                } else {
                    startDownload();
                }
                break;
            case R.id.iv_stop_update:
                // Stop resets the counters and sets ClientState.recording, which keeps onSuccess
                // from installing.
                setProgressVisible(false);
                stopUpdateView.setVisibility(View.GONE);
                beginUpdateView.setVisibility(View.VISIBLE);
                VersionUpdate.downloadProgress = 0;
                VersionUpdate.downloadedSize = 0;
                ClientState.recording = true;
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Farsi, Arabic and Hebrew locales get the separate _fa layout; every other language uses
        // the default one.
        if (getResources().getConfiguration().locale.getLanguage().equals("fa")
                || getResources().getConfiguration().locale.getLanguage()
                .equals("ar")
                || getResources().getConfiguration().locale.getLanguage()
                .equals("he")) {
            setContentView(R.layout.config_activity_version_feature_fa);
        } else {
            setContentView(R.layout.config_activity_version_feature);
        }
        // Views are looked up only after the layout is set, so initViews has to come last here.
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the progress thread's loop; the thread exits after its current one-second sleep.
        running = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads version info on every resume; success and failure both show the feature text
        // stored in AppSettings, so a failed load leaves the last saved text.
        VersionUpdate.getInstance().loadVersionInfo(new LoadListenerImpl() {
            @Override
            public void onFailure(Object data) {
                featureText.setText(AppSettings.getInstance(
                                getApplicationContext())
                        .getVersionFeature());
            }

            @Override
            public void onSuccess(Object data) {
                featureText.setText(AppSettings.getInstance(
                                getApplicationContext())
                        .getVersionFeature());
            }

        }, getApplicationContext());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // running must be true before the thread starts, or its loop would end at once.
        running = true;
        ThreadPool.getInstance().getExecutor().execute(new UpdateProgressThread());
        // A nonzero static progress means a download is under way, so the stop button and progress
        // views are restored; otherwise the begin state is shown.
        if (VersionUpdate.downloadProgress != 0) {
            stopUpdateView.setVisibility(View.VISIBLE);
            beginUpdateView.setVisibility(View.GONE);
            setProgressVisible(true);
        } else {
            stopUpdateView.setVisibility(View.GONE);
            beginUpdateView.setVisibility(View.VISIBLE);
            setProgressVisible(false);
        }
    }
}
