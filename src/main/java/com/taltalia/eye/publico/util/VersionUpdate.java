/*
 * Runs the update flow through a single shared instance. loadVersionInfo fetches the server's JSON
 * on the thread pool and stores the apk path. download then streams that path to a file, updating
 * the static progress fields, and install hands the finished file to the package installer.
 * download fails with "no version info" until loadVersionInfo has succeeded. All work runs off the
 * main thread, and every listener callback is posted to the main looper.
 */
package com.taltalia.eye.publico.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ikam.eye.R;
import com.taltalia.eye.publico.listener.impl.LoadListenerImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import app.common.AppSettings;
import app.screen.ClientState;
import app.screen.ServerConfig;
import thread.ThreadPool;

/**
 * App update: asks the update server (GET /app_version on the server ServerConfig names) for the
 * latest version's name, release time, apk size, features and apk address, keeps them in
 * AppSettings, downloads the apk with progress and hands it to the installer. A download stops
 * and fails when ClientState.recording (the stop flag of the version page) is set.
 */
public class VersionUpdate {
    /** Percent of the apk downloaded; 100 once the file is complete. */
    public static volatile int downloadProgress = 0;
    /**
     * Bytes written so far in the current download; set back to 0 when a download starts.
     */
    public static volatile long downloadedSize = 0;

    private static final VersionUpdate instance = new VersionUpdate();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Written by loadVersionInfo and read by download on pool threads, which is why it is
     * volatile.
     */
    private volatile String apkUrl;
    /**
     * Set only after a download completes, so install never picks up a partial file.
     */
    private volatile File apkFile;

    public static VersionUpdate getInstance() {
        return instance;
    }

    private static URL serverUrl(String path) throws IOException {
        // Resolves path against the server root under URL rules: a leading slash replaces the
        // root's path, and an absolute apkUrl replaces the host as well.
        return new URL(new URL("http://" + ServerConfig.host + ":" + ServerConfig.port + "/"), path);
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies until read reports end of stream, then decodes as UTF-8.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toString("UTF-8");
    }

    /** Fetches the version info into AppSettings; the listener hears success or failure on the main thread. */
    public void loadVersionInfo(final LoadListenerImpl listener, final Context context) {
        ThreadPool.getInstance().getExecutor().execute(() -> {
            try {
                // Network, parse and settings errors all fall into the catch below and reach the
                // listener as onFailure.
                JSONObject info = JSON.parseObject(readText(serverUrl("/app_version").openStream()));
                apkUrl = info.getString("apkUrl");
                AppSettings.getInstance(context).setVersionInfo(info.getString("versionName"),
                        info.getString("releaseTime"), info.getString("apkFileSize"),
                        info.getString("versionFeature"));
                handler.post(() -> listener.onSuccess(info));
            } catch (Exception e) {
                handler.post(() -> listener.onFailure(e));
            }
        });
    }

    /** Downloads the apk the version info names into the app's external files. */
    public void download(final LoadListenerImpl listener, final Context context) {
        // Reset on the calling thread before the task is queued, so a progress reader sees 0 at
        // once and not the previous download's 100.
        downloadProgress = 0;
        downloadedSize = 0;
        ThreadPool.getInstance().getExecutor().execute(() -> {
            // The file name never changes, so each download overwrites the last apk.
            File file = new File(context.getExternalFilesDir(null), "update.apk");
            try {
                if (apkUrl == null) throw new IOException("no version info");
                java.net.URLConnection c = serverUrl(apkUrl).openConnection();
                // -1 when the server sends no length; progress then stays 0 until the final 100.
                long total = c.getContentLengthLong();
                try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        // Checked after each read, so a stop lands within one more buffer; the
                        // throw goes to the catch, which deletes the partial file.
                        if (ClientState.recording) throw new IOException("stopped");
                        out.write(buf, 0, n);
                        downloadedSize += n;
                        // Long arithmetic before the cast avoids overflow; e.g. 4,000,000 of
                        // 16,000,000 bytes gives 25.
                        if (total > 0) downloadProgress = (int) (downloadedSize * 100 / total);
                    }
                }
                // Runs after try-with-resources has closed both streams, so the file is complete.
                apkFile = file;
                downloadProgress = 100;
                handler.post(() -> listener.onSuccess(file));
            } catch (Exception e) {
                // apkFile is not cleared here, but install checks exists() before using it.
                file.delete();
                handler.post(() -> listener.onFailure(e));
            }
        });
    }

    /** Opens the system installer on the downloaded apk. */
    public void install(Activity activity) {
        // Does nothing until a download has finished and its file still exists.
        if (apkFile == null || !apkFile.exists()) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(activity, "com.ikam.eye.fileprovider", apkFile)
                : Uri.fromFile(apkFile);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    /**
     * AlertDialog needs an Activity context and the main thread.
     */
    public static void showDownloadFailed(Context context) {
        new AlertDialog.Builder(context).setMessage(R.string.update_download_failed)
                .setPositiveButton(R.string.ok, null).show();
    }
}
