/*
 * Runs alarm operations against the cloud service and reports progress through LoadCallback
 * objects. Delete, clear and list calls wrap the callback in a CallbackHandler and post numbered
 * messages to it: 0 at start, 1 for success and -1 for failure. Listing also posts 2 and 3 for
 * partial results. The settings calls instead invoke onStart directly and hand the callback on to
 * CloudApi. Listed alarms pass through fillAlarmDisplay, which adds day, time, device names and
 * section numbers before the items reach the callback.
 */
package app.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.Player.web.websocket.ClientCore;
import com.ikam.eye.R;
import com.velvelix.mvpart.util.LogUtils;
import com.taltalia.eye.App;
import com.taltalia.eye.publico.entity.AlarmItem;
import com.taltalia.eye.publico.entity.DeviceInfo;
import com.taltalia.eye.publico.listener.impl.LoadListenerImpl;

import app.alarm.PushRegistrar;
import app.cloudservice.CloudApi;
import callback.LoadCallback;
import query.AlarmQuery;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmManager {
    private static AlarmManager instance;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static AlarmManager getInstance(){
        if (instance == null){
            synchronized (AlarmManager.class){
                if (instance == null)
                    instance = new AlarmManager();
            }
        }
        return instance;
    }

    public void clearAlarms(final Context context, LoadCallback<Boolean> callback){
        final Handler handler = new app.handler.CallbackHandler(callback);
        app.common.MessageSender.sendMessage(handler, 0);
        CloudApi.deleteAllAlarm(ClientCore.getInstance(), new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A what of 15 becomes success message 1; -15 and any other value become -1.
                switch (msg.what){
                    case 15:
                        app.common.MessageSender.sendMessage(handler, 1);
                        break;
                    case -15:
                    default:
                        app.common.MessageSender.sendMessage(handler, -1);
                        break;
                }
            }
        });
    }

    public void deleteAlarms(SparseArray<AlarmItem> alarms, LoadCallback<Boolean> callback) {
        final Handler handler = new app.handler.CallbackHandler(callback);
        app.common.MessageSender.sendMessage(handler, 0);
        int count = 0;
        // Each alarm in the sparse array is deleted by its alarm id in index order, and message 1
        // is posted once every delete call has been issued.
        for (int i = 0, size = alarms.size(); i < size; i++) {
            AlarmItem temp = alarms.valueAt(i);
            CloudApi.deleteAlarm(ClientCore.getInstance(), temp.getAlarm_id());
            count++;
            LogUtils.debug("delete alarm count = " + count);
        }
        app.common.MessageSender.sendMessage(handler, 1);
    }

    public void updateAlarmSettings(String devId, int channel, int[] paraAlarmSettings, final LoadCallback<Integer> callback) {
        notifyStart(callback);
        // The current push token from PushRegistrar is sent with the settings, and the same
        // callback is handed to CloudApi after onStart.
        CloudApi.alarmSettingsEx(devId, channel, paraAlarmSettings, PushRegistrar.getInstance().getPushToken(), callback);
    }

    public void queryAlarmSettings(String devId, final LoadCallback callback) {
        notifyStart(callback);
        CloudApi.queryAlarmSettings(devId, callback);
    }

    public void queryAlarmList(AlarmQuery query, final LoadCallback<List<AlarmItem>> callback, final Context context, boolean flag){
        LogUtils.debug("queryAlarmList");
        Handler handler = new app.handler.CallbackHandler(callback);
        // Message 0 is queued before the query is issued, so the start notice comes ahead of any
        // result.
        handler.sendEmptyMessage(0);
        final Handler finalHandler = handler;
        LogUtils.warn("deviceList load completed!");
        // start is captured so that the success and update callbacks can log elapsed milliseconds.
        final long start = System.currentTimeMillis();
        app.common.CommonUtils.init();
        CloudApi.queryAlarms(query.getDevIds(), query.getAlarmType(), query.getStartTime(), query.getEndTime(), ClientCore.getInstance(), new LoadListenerImpl<List<AlarmItem>>(){

            @Override
            public void onSuccess(List<AlarmItem> data) {
                super.onSuccess(data);
                // The success list is enriched in place, and that same list object is posted as
                // message 1.
                fillAlarmDisplay(data, context);
                app.common.MessageSender.sendMessage(finalHandler, 1, data);
                long complete = System.currentTimeMillis();
                LogUtils.debug("success alarm spendTime =" + (complete - start));
            }

            @Override
            public void onUpdate(List<AlarmItem> data) {
                // A null update is dropped without posting anything.
                if (data == null)   return;
                super.onUpdate(data);
                List<AlarmItem> temps = new ArrayList<>();
                // Copying under the list's own lock gives the handler a snapshot that stays the
                // same if the source list changes afterwards.
                synchronized(data){
                    for (AlarmItem alarmItem : data){
                        temps.add(alarmItem);
                    }
                }
                fillAlarmDisplay(temps, context);
                app.common.MessageSender.sendMessage(finalHandler, 2, temps);
                long time = System.currentTimeMillis();
                LogUtils.debug("half alarm spendTime =" + (time - start) + ";current=" + time);
            }

            @Override
            public void onProgress(List<AlarmItem> data) {
                super.onProgress(data);
                LogUtils.debug("getAlarmList onLittleData");
                List<AlarmItem> temps = new ArrayList<>();
                synchronized(data){
                    for (AlarmItem alarmItem : data){
                        temps.add(alarmItem);
                    }
                }
                fillAlarmDisplay(temps, context);
                // Progress results use message 3 here and updates use message 2, so the receiver
                // can tell the two apart.
                app.common.MessageSender.sendMessage(finalHandler, 3, temps);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                LogUtils.debug("getAlarmList onfail");
                // onComplete posts -1, the same code the other operations use for failure.
                app.common.MessageSender.sendMessage(finalHandler, -1);
            }
        });
    }

    /**
     * Mutates each item in place; a null list is ignored. Names come from App.deviceMap: an
     * unknown device gets the unknown-device string for both names, a device with no parent uses
     * its own name for both, and a device whose parent is not in the map gets its own name plus
     * the unknown-device string as parent name.
     */
    public void fillAlarmDisplay(List<AlarmItem> alarms, Context context) {
        if (alarms == null) return;
        AlarmItem alarmItem;
        // Maps each yyyy-MM-dd day to its section number. The map is local, so numbering restarts
        // at 1 on every call, including each partial update.
        Map<String, Integer> map = new HashMap<>();
        int i = 1;
        for (AlarmItem alarmItem1: alarms) {
            alarmItem = alarmItem1;
            String time = alarmItem.getAlarm_time();
            // alarm_time must match yyyy-MM-dd HH:mm:ss, because the parsed date feeds both the YM
            // day key and the time set at the end of the loop.
            Date date = app.common.CommonUtils.parseDate(time, "yyyy-MM-dd HH:mm:ss");
            alarmItem.YM = app.common.CommonUtils.formatDateWithPattern(date, "yyyy-MM-dd");
            String devId = alarmItem.getDev_id();

            DeviceInfo deviceInfo = App.deviceMap.get(devId);
            if (deviceInfo != null) {
                String parentId = deviceInfo.getParentDevId();
                if (TextUtils.isEmpty(parentId)) {
                    alarmItem.setDev_name(deviceInfo.getDevicename());
                    alarmItem.setDev_parent_name(deviceInfo.getDevicename());
                } else {
                    DeviceInfo parentInfo = App.deviceMap.get(parentId);
                    if (parentInfo != null) {
                        alarmItem.setDev_name(deviceInfo.getDevicename());
                        alarmItem.setDev_parent_name(parentInfo.getDevicename());
                    } else {
                        alarmItem.setDev_name(deviceInfo.getDevicename());
                        alarmItem.setDev_parent_name(context.getString(R.string.unKnow_device));
                    }
                }
            } else {
                alarmItem.setDev_name(context.getString(R.string.unKnow_device));
                alarmItem.setDev_parent_name(context.getString(R.string.unKnow_device));
            }

            String index = alarmItem.YM;
            // Sections follow first appearance: days A, A, B, A give sections 1, 1, 2, 1. The list
            // need not be sorted, but the numbers depend on its order.
            if (!map.containsKey(index)) {
                alarmItem.setSection(i);
                map.put(index, i);
                i++;
            } else {
                alarmItem.setSection(map.get(index));
            }

            alarmItem.setTime(app.common.CommonUtils.formatDateWithPattern(date, "HH:mm:ss"));
        }
    }

    /**
     * Skips the call when callback is null, so callers may pass none.
     */
    private void notifyStart(LoadCallback callback){
        if (callback != null){
            callback.onStart();
        }
    }
}
