/*
 * Sets up process-wide services when the application starts: toast placement, logging, the key
 * store, crash reporting and one player client, before handing off to the base class. The device
 * and channel maps and the player client are static, so every caller in the process shares them.
 * getDeviceMap and getChannelMap recreate a map if its field was set to null. getPlayerClient
 * builds the client lazily with double-checked locking. instance2 is set first in onCreate because
 * initLog reads it.
 */
package com.taltalia.eye;

import android.view.Gravity;

import app.common.KeyStoreCrypto;
import app.crash.CrashReporter;

import com.Player.Core.PlayerClient;
import com.Player.Source.LogOut;
import com.Player.web.websocket.ClientCore;
import com.hjq.toast.ToastUtils;
import com.velvelix.mvpart.BaseApp;
import com.velvelix.mvpart.util.ByteUtils;
import com.velvelix.mvpart.util.LogUtils;
import com.velvelix.mvpart.util.StorageUtils;
import com.taltalia.eye.publico.entity.DeviceInfo;
import com.taltalia.eye.publico.entity.PlayNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class App extends BaseApp {

    public boolean isReady = false;
    /**
     * volatile so that a thread passing the unlocked null check in getPlayerClient sees a fully
     * constructed client.
     */
    private static volatile PlayerClient playerClient;
    private List<PlayNode> channels;

    private Timer timer = new Timer(true);
    private int retryIntervalMs = 1500;
    private boolean isFirst = true;
    private int count;

    public static Map<String, DeviceInfo> deviceMap = new HashMap<>();
    public static Map<String, DeviceInfo> channelMap = new HashMap<>();

    private static App instance2;

    public static App getInstance2() {
        return App.instance2;
    }

    @Override
    public void onCreate() {
        // Must come before initLog, which resolves the cache directory through getInstance2().
        App.instance2 = this;
        LogOut.isShow = true;
        ToastUtils.init(this);
        // Places toasts at the bottom, lifted by 100 dp converted to pixels for this screen's
        // density.
        ToastUtils.setGravity(Gravity.BOTTOM, 0, ByteUtils.dpToPx(this, 100.0F));
        channels = new ArrayList<>();
        ClientCore.isSuportLocalAlarmPush = false;
        playerClient = new PlayerClient();
        initLog();

        KeyStoreCrypto.initKeyStore(this);

        LogUtils.info("total memory=" + (int) Runtime.getRuntime().maxMemory());
        //初始化崩溃日志收集
        CrashReporter.getInstance().init(getApplicationContext());
        // The base-class setup runs last, after every service above exists.
        super.onCreate();
    }


    public static Map<String, DeviceInfo> getDeviceMap() {
        // Recreates the shared map if the field was nulled, so callers never receive null.
        if (deviceMap == null) deviceMap = new HashMap<>();
        return deviceMap;
    }

    public static Map<String, DeviceInfo> getChannelMap() {
        if (channelMap == null) channelMap = new HashMap<>();
        return channelMap;
    }


    private void initLog() {
        // Logs go under "<cache dir>/log/", but setSaveSwitch(false) below keeps file saving off,
        // so only console output is produced.
        String path = StorageUtils.getCacheDir(getInstance2()) + "log/";
        LogUtils.Config config = LogUtils.config();
        config.setLogSwitch(true);
        config.setConsoleSwitch(true);
        config.setBorderSwitch(false);
        config.setThreadSwitch(false);
        config.setDir(path);
        config.setTag("Log");
        config.setStackSwitch(false);
        config.setSaveSwitch(false);
        config.setStackDepth(7);
    }

    public PlayerClient getPlayerClient() {
        // The first check skips the lock once the client exists. The second check, inside the
        // lock, stops two threads from each creating one.
        if (playerClient == null) {
            synchronized (App.class) {
                if (playerClient == null) {
                    playerClient = new PlayerClient();
                }
            }
        }
        return playerClient;
    }

}
