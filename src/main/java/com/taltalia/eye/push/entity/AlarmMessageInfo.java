/*
 * Carries one alarm push under two sets of field names; the payload constructor copies each
 * payload value into both, and title, body, customTitle and customContent stay null when the
 * payload has no aps alert.
 */
package com.taltalia.eye.push.entity;

import payload.PushPayload;

/**
 * An alarm push. The push services fill alarmEvent, cameraName, alarmTime, title and body; the
 * notifier reads type, deviceName, alarmTime, customTitle and customContent (built from a payload,
 * both sets are filled).
 */
public class AlarmMessageInfo {
    public int alarmEvent, type;
    public String cameraName, alarmTime, title, body;
    public String deviceName, customTitle, customContent;

    public AlarmMessageInfo() {
    }

    public AlarmMessageInfo(PushPayload payload) {
        type = alarmEvent = payload.AlarmEvent;
        deviceName = cameraName = payload.CameraName;
        alarmTime = payload.AlarmTime;
        if (payload.aps != null && payload.aps.alert != null) {
            customTitle = title = payload.aps.alert.title;
            customContent = body = payload.aps.alert.body;
        }
    }
}
