/*
 * Turns Firebase Cloud Messaging data messages into alarm notifications: the keys AlarmEvent,
 * CameraName and AlarmTime, plus a JSON string under "aps", are copied into an AlarmMessageInfo,
 * which is handed to AlarmNotifier. A new token is registered with PushRegistrar using 1 as the
 * first argument, where the Getui service passes 0. Send errors are only logged.
 */
package com.taltalia.eye.push.fcm;

import payload.Aps;
import payload.ApsAlert;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.velvelix.mvpart.util.LogUtils;
import com.taltalia.eye.push.entity.AlarmMessageInfo;

import java.util.Map;
import java.util.Set;

import app.alarm.AlarmNotifier;
import app.alarm.PushRegistrar;

public class FcmPushMessageService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // The data map is dumped key by key below, so returning here keeps that loop and the
        // parsing from dereferencing a missing map.
        if (remoteMessage == null || remoteMessage.getData() == null) {
            LogUtils.warn("Push_Fcm", "receive message = null or message.getData() = null");
            return;
        }
        LogUtils.info("Push_Fcm", "收到推送 Message ID: " + remoteMessage.getMessageId());
        if (remoteMessage.getData().size() > 0) {
            LogUtils.info("Push_Fcm", "收到推送 Message data payload: " + remoteMessage.getData());
        }
        if (remoteMessage.getNotification() != null) {
            LogUtils.info("Push_Fcm", "收到通知 Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
        AlarmMessageInfo alarmMessage = new AlarmMessageInfo();
        Map<String, String> extras = remoteMessage.getData();
        Set<String> keySet = extras.keySet();
        for (String key : keySet) {
            LogUtils.warn("Push_Fcm", key + " = " + extras.get(key));
        }
        try {
            // Integer.parseInt throws when AlarmEvent is absent or not numeric, so the catch below
            // drops the whole message. For example, "3" gives type = alarmEvent = 3.
            alarmMessage.type = alarmMessage.alarmEvent = Integer.parseInt(extras.get("AlarmEvent"));
            alarmMessage.deviceName = alarmMessage.cameraName = extras.get("CameraName");
            alarmMessage.alarmTime = extras.get("AlarmTime");

            // The aps value is itself JSON text, so it needs a second parse. Without it, or
            // without an alert, title and body keep their defaults while the other fields still go
            // through.
            String aps = extras.get("aps");
            if (!TextUtils.isEmpty(aps)) {
                Aps pushAps = JSON.parseObject(aps, Aps.class);
                if (pushAps != null) {
                    ApsAlert alert = pushAps.alert;
                    if (alert != null) {
                        alarmMessage.customTitle = alarmMessage.title = alert.title;
                        alarmMessage.customContent = alarmMessage.body = alert.body;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Nulling here is the only failure signal, so a message that failed to parse never
            // reaches AlarmNotifier.
            alarmMessage = null;
        }
        if (alarmMessage == null) {
            return;
        }
        AlarmNotifier.getInstance().onAlarmMessage(alarmMessage);
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        LogUtils.debug("Push_Fcm", "onNewToken: " + s);
        // Each token refresh re-registers, so the server always holds the latest FCM token.
        PushRegistrar.getInstance().registerPush(1, s);
    }

    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);
        LogUtils.warn("Push_Fcm", "onSendError: " + s);
        e.printStackTrace();
    }

}
