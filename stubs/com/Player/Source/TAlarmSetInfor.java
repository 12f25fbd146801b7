/* Stand-in for the native device SDK (com.Player.Source), which cannot be had: a device's alarm notify settings. */
package com.Player.Source;

import com.alibaba.fastjson.JSON;

/** Alarm settings: notify on/off, up to six notify targets (type and token) and the alarm types "1,2,3". */
public class TAlarmSetInfor {
    public int iNotifyState;
    public int iNotifyType_1, iNotifyType_2, iNotifyType_3, iNotifyType_4, iNotifyType_5, iNotifyType_6;
    public String sNotifyParam_1, sNotifyParam_2, sNotifyParam_3, sNotifyParam_4, sNotifyParam_5, sNotifyParam_6;
    public String sAlarmTypeTable;

    /** Copies the settings from the cloud's alarm settings record (DevAlarmInfo) by field name; null for null. */
    public static TAlarmSetInfor toTAlarmSetInfor(Object devAlarmInfo) {
        return devAlarmInfo == null ? null : JSON.parseObject(JSON.toJSONString(devAlarmInfo), TAlarmSetInfor.class);
    }
}
