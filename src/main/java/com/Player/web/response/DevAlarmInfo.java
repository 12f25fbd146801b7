/*
 * Carries one device's alarm-push settings as the settings query returns them. toString renders
 * every public field as JSON through fastjson, which is handy for logging.
 */
package com.Player.web.response;

import com.alibaba.fastjson.JSON;

/**
 * Alarm settings of one device as the cloud keeps them: the alarm types pushed (time_nums), whether
 * push is off (disable_notify 1) or on (0), and the push id (token) of the phone that set them.
 */
public class DevAlarmInfo {
    public String dev_id;
    public String usr_id;
    public int disable_notify;
    public int[] time_nums;

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
