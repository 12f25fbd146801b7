/*
 * Watches and probes network connectivity for an Android app. bindNetState registers one static
 * receiver that reads the active network on each connectivity or Wi-Fi change and passes the
 * result to setNetState. setNetState updates the shared netAvailable flag under the class lock and
 * notifies the single callback held in callBackNetState until unbindNetState clears it.
 * isGoogleNetAvailable chains two HTTP GET probes through isNetWorkAvailableOfGet, which runs a
 * Connection on its own thread, waits up to a timeout and reports on the main thread. PingService
 * streams the output lines of a shell ping command, and the other methods read the Wi-Fi name or
 * network type.
 */
package com.taltalia.qvlib.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.taltalia.qvlib.base.QvBaseApp;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class QvNetUtil {

    /**
     * Set true by bindNetState and false by unbindNetState; only isIsBindNetState reads it.
     */
    private static boolean isBindNetState;
    /**
     * Keeps isGoogleNetAvailable to one check at a time: set before the first probe, and cleared
     * in each final branch of its callback chain.
     */
    private static boolean isCheckGoogle;
    /**
     * Last state passed to setNetState; it starts false, so a first "not connected" report
     * produces no callback.
     */
    private static boolean netAvailable;
    /**
     * The two addresses isGoogleNetAvailable asks in turn; a host run points them at this machine.
     */
    public static String[] checkUrls = {"https://www.apple.com", "https://www.google.com"};
    /**
     * oldType holds the last network type seen and stays -1 until the first non-null active
     * network arrives.
     */
    private static BroadcastReceiver mReceiver = new BroadcastReceiver() {
        int oldType = -1;

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();

            LogUtil.i("network info： " + (ni == null ? "null" : ni.toString()));

            // No active network counts as disconnected; oldType is kept, so a later network of a
            // different type still takes the change branch below.
            if (ni == null) {
                setNetState(false);
                return;
            }
            int nowType = ni.getType();
            LogUtil.i("current type = " + nowType);
            // When a connected network of a new type replaces the old one, for example type 1 then
            // type 0, false then true is reported so the callback sees a drop and a reconnect even
            // though netAvailable was already true. On the very first event oldType is -1, so this
            // is skipped.
            if (oldType >= 0 && nowType != oldType && ni.getState() == NetworkInfo.State.CONNECTED) {
                oldType = nowType;
                setNetState(false);
                setNetState(true);
                return;
            }
            oldType = nowType;
            // Otherwise the state follows whether the active network is CONNECTED; setNetState
            // drops repeats of the same value.
            setNetState(ni.getState() == NetworkInfo.State.CONNECTED);
        }
    };

    /**
     * Same as the two-argument form with a count of 10 pings.
     */
    public static Observable<String> PingService(String HostName) {
        return PingService(HostName, 10);
    }

    /**
     * Exceptions are only logged, not sent to onError, and the finally block calls onComplete
     * whether or not reading failed. The work runs on the io scheduler.
     */
    public static Observable<String> PingService(final String HostName, final int PingConnectTimes){
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                Process pingProcess = null;
                BufferedReader tReadLine = null;
                BufferedReader tReadErrorLine = null;
                // For host "example.com" and a count of 10 the command becomes "ping -c 10
                // example.com".
                String PingConnectTimesString = " -c " + PingConnectTimes + " ";
                String tPingCmdString = "ping" + PingConnectTimesString + HostName;
                try {
                    pingProcess = Runtime.getRuntime().exec(tPingCmdString);
                    InputStream tReadStream = pingProcess.getInputStream();
                    tReadLine = new BufferedReader(new InputStreamReader(tReadStream));
                    String tErrorStream = null;
                    tReadErrorLine = new BufferedReader(new InputStreamReader(pingProcess.getErrorStream()));
                    String tString = "";
                    // Standard output is read to its end before standard error is read; a disposal
                    // check before each emission stops the reading early.
                    while ((tString = tReadLine.readLine()) != null) {
                        if (e.isDisposed()) {
                            break;
                        }
                        LogUtil.i("Ping", tString);
                        e.onNext(tString);
                    }
                    while ((tErrorStream = tReadErrorLine.readLine()) != null) {
                        if (e.isDisposed()) {
                            break;
                        }
                        LogUtil.i("Ping error", tErrorStream);
                        e.onNext(tErrorStream);
                    }
                } catch (Exception ex) {
                    LogUtil.printStackTrace(ex);
                } finally {
                    // Readers are closed and the process destroyed in finally, so a disposed or
                    // failed stream does not leave the ping running.
                    try {
                        if (tReadLine != null) {
                            tReadLine.close();
                        }
                        if (tReadErrorLine != null) {
                            tReadErrorLine.close();
                        }
                    } catch (IOException e1) {
                        LogUtil.printStackTrace(e1);
                    }
                    if (pingProcess != null) {
                        pingProcess.destroy();
                    }
                    e.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * A later call replaces the earlier callback; the receiver must later be unregistered through
     * the same context it was registered with.
     */
    public static void bindNetState(Context aContext, CallBack aCallBack) {
        isBindNetState = true;
        callBackNetState = aCallBack;
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        aContext.registerReceiver(mReceiver, mFilter);
    }

    /**
     * The result depends entirely on QvStringUtils.compareStrLast4Char applied to SN and the
     * current Wi-Fi name.
     */
    public static boolean checkCurrentWifi(String SN) {
        String wifi = getCurrentWifiName();
        LogUtil.i("当前连接的wifi名称：" + wifi);
        return QvStringUtils.compareStrLast4Char(SN, wifi);
    }

    /**
     * With a null activity, no location-settings prompt can be shown.
     */
    public static String getCurrentWifiName() {
        return getCurrentWifiName(null);
    }

    /**
     * Returns the ConnectivityManager type of the active network, or -1 when the context is null,
     * there is no active network, or it is not connected.
     */
    public static int getNetworkType(Context context) {
        int netType = -1;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
            if (ni != null && ni.isConnected()) {
                netType = ni.getType();
            }
        }
        return netType;
    }

    /**
     * Falls back to the type name when the extra info is null or empty, and returns null when
     * there is no active network.
     */
    public static String getNetworkTypeName(Context aContext) {
        ConnectivityManager cm = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return null;
        }
        String value = ni.getExtraInfo();
        if (value != null && value.length() > 0) {
            return value;
        }
        return ni.getTypeName();
    }

    public static void isGoogleNetAvailable(final CallBack aCallBack) {
        LogUtil.i("check google network");

        // A second call made while a check is running returns here without ever invoking its own
        // callback.
        if (isCheckGoogle){
            LogUtil.i("net checking...");
            return;
        }
        isCheckGoogle = true;

        // The second host is tried only after the first answers. If the first fails, the flag is
        // cleared and aCallBack is told the network is unavailable.
        isNetWorkAvailableOfGet(checkUrls[0], 5, new CallBack() {
            @Override
            public void isAvailable(boolean aIsAvailable) {
                if (aIsAvailable) {
                    LogUtil.i("start check google");
                    isNetWorkAvailableOfGet(checkUrls[1], 5, new CallBack() {
                        @Override
                        public void isAvailable(boolean aIsAvailable) {
                            LogUtil.i("check google ret = " + aIsAvailable);
                            isCheckGoogle = false;
                            aCallBack.isAvailable(aIsAvailable);
                        }
                    });
                }else {
                    LogUtil.i("check other fail");
                    isCheckGoogle = false;
                    aCallBack.isAvailable(false);
                }
            }
        });
    }

    public static boolean isIsBindNetState() {
        return isBindNetState;
    }

    /**
     * Any non-zero response code, including error codes such as 404 or 500, counts as available.
     * 0, the initial code of a Connection, means no response arrived within the timeout or the
     * request failed.
     */
    public static void isNetWorkAvailableOfGet(final String urlStr, final int timeOutSec, final CallBack callBack) {
        //io线程检测网络是否可用，主线程返回回调数据
        Observable.create(new ObservableOnSubscribe<Integer>() {
           @Override
           public void subscribe(ObservableEmitter<Integer> e) throws Exception {
               Connection connection = new Connection(urlStr);
               Thread thread = new Thread(connection);
               thread.start();
               // Waits at most timeOutSec seconds, for example 5 gives 5000 ms; a thread that
               // finishes later is not interrupted, and its result is never read.
               thread.join(timeOutSec * 1000);
               e.onNext(connection.get());
               e.onComplete();
           }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
                
            }

            @Override
            public void onNext(Integer integer) {
                LogUtil.i("check connect ret = " + integer);
                // Anything other than 0 means the worker stored a real HTTP status before the join
                // returned.
                if(integer != 0)
                    callBack.isAvailable(true);
                else
                    callBack.isAvailable(false);
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.printStackTrace(e);
                callBack.isAvailable(false);
            }

            @Override
            public void onComplete() {
                
            }
        });
    }

    /**
     * Uses isAvailable rather than isConnected, so this can return true for a network that is not
     * yet connected, where getNetworkType would return -1.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean connect = false;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null){
                connect = ni.isAvailable();
            }
        }
        return connect;
    }

    /**
     * The callback is cleared first so no further notifications arrive. The exception thrown when
     * the receiver was never registered on this context is caught and logged. netAvailable keeps
     * its last value.
     */
    public static void unbindNetState(Activity aContext) {
        isBindNetState = false;
        callBackNetState = null;
        try {
            aContext.unregisterReceiver(mReceiver);
        } catch (Exception ex) {
            LogUtil.printStackTrace(ex);
        }
    }

    /**
     * The single listener that setNetState notifies; only bindNetState and unbindNetState write
     * it.
     */
    private static CallBack callBackNetState;

    /**
     * Reads the SSID from WifiManager and falls back to the extra info of the Wi-Fi NetworkInfo.
     * Every result passes through whetherToRemoveTheDoubleQuotationMarks, and the activity is used
     * only to show the location-settings prompt.
     */
    public static String getCurrentWifiName(Activity activity) {
        WifiManager wm = (WifiManager) QvBaseApp.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ssid = wm != null ? wm.getConnectionInfo().getSSID() : null;
        // The system reports a placeholder containing "unknown ssid" when the real name can't be
        // read, so that value is treated like an empty one.
        if (TextUtils.isEmpty(ssid) || ssid.contains("unknown ssid")) {
            ConnectivityManager cm = (ConnectivityManager) QvBaseApp.getInstance().getApplicationContext().
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            ssid = info.getExtraInfo();
            if (TextUtils.isEmpty(ssid)) {
                /*
                 * The SSID may stay empty while the location service is off,
                 * so ask the user to turn it on via settings.
                 */
                if (activity != null && !QvWifiUtil.CheckLocationService()) {
                    QvWifiUtil.DisplayLocationSettingsRequest(activity);
                    // After the prompt is shown, null rather than an empty string is passed to the
                    // helper.
                    return QvSystemUtil.whetherToRemoveTheDoubleQuotationMarks(null);
                }
                return QvSystemUtil.whetherToRemoveTheDoubleQuotationMarks("");
            } else {
                return QvSystemUtil.whetherToRemoveTheDoubleQuotationMarks(ssid);
            }
        } else {
            return QvSystemUtil.whetherToRemoveTheDoubleQuotationMarks(ssid);
        }
    }

    /**
     * Synchronizing on the class keeps receiver updates and other callers from interleaving. A
     * state equal to the stored one is dropped, and the callback runs while the lock is held.
     */
    private static void setNetState(boolean state) {
        synchronized (QvNetUtil.class){
            if (netAvailable == state){
                return;
            }
            LogUtil.i("network state change: " + state);

            netAvailable = state;
            if (callBackNetState != null) {
                callBackNetState.isAvailable(netAvailable);
            }
        }
    }

    public interface CallBack {
        void isAvailable(boolean aIsAvailable);
    }

    /**
     * Performs one GET request on its own thread. The response code is read and written through
     * synchronized get and set, so the waiting thread sees the value the worker stored.
     */
    private static class Connection implements Runnable{
        private int responseCode;
        private String urlStr;

        public Connection(String urlStr){
            this.urlStr = urlStr;
        }

        public synchronized int get(){
            return responseCode;
        }

        @Override
        public void run() {
            URL url;
            HttpURLConnection conn = null;
            try {
                url = new URL(urlStr);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // The code is stored only when the request succeeds; on any exception it stays 0.
                conn.connect();
                set(conn.getResponseCode());
            } catch (Exception evt) {
                LogUtil.e("net check fail: " + evt.toString());
            } finally {
                if (conn!= null) {
                    try {
                        // For error statuses HttpURLConnection throws an IOException from
                        // getInputStream; that exception is caught and logged before disconnect.
                        conn.getInputStream().close();
                    } catch (IOException evt) {
                        LogUtil.e("close net fail: " + evt.toString());
                    }
                    conn.disconnect();
                }
            }
        }

        public synchronized void set(int value){
            responseCode = value;
        }
    }
}
