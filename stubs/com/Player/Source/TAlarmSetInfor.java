/* Stand-in for the native device SDK (com.Player.Source), which cannot be had: a device's alarm notify settings. */
package com.Player.Source;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** Alarm settings: notify on/off, up to six notify targets (type and token) and the alarm types "1,2,3". */
public class TAlarmSetInfor {
    public int iNotifyState;
    public int iNotifyType_1, iNotifyType_2, iNotifyType_3, iNotifyType_4, iNotifyType_5, iNotifyType_6;
    public String sNotifyParam_1, sNotifyParam_2, sNotifyParam_3, sNotifyParam_4, sNotifyParam_5, sNotifyParam_6;
    public String sAlarmTypeTable;

    /**
     * From the cloud's alarm settings record (DevAlarmInfo, read by field name): notify is on when
     * disable_notify is 0, the alarm types are time_nums, and the one push target is the phone
     * whose token is usr_id. Null for null.
     */
    public static TAlarmSetInfor toTAlarmSetInfor(Object devAlarmInfo) {
        if (devAlarmInfo == null) return null;
        JSONObject o = (JSONObject) JSON.toJSON(devAlarmInfo);
        TAlarmSetInfor t = new TAlarmSetInfor();
        t.iNotifyState = o.getIntValue("disable_notify") == 0 ? 1 : 0;
        JSONArray types = o.getJSONArray("time_nums");
        if (types != null) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < types.size(); i++) b.append(i == 0 ? "" : ",").append(types.get(i));
            t.sAlarmTypeTable = b.toString();
        }
        t.iNotifyType_1 = 1; // NPC_D_MON_ALARM_NOTIFY_TYPE_PHONE_PUSH
        t.sNotifyParam_1 = o.getString("usr_id");
        return t;
    }
}
