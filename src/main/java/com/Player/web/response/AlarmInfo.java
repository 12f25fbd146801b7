/*
 * Holds one alarm record as the cloud's alarm query returns it. toString renders every public
 * field back to JSON through fastjson.
 */
package com.Player.web.response;

import com.alibaba.fastjson.JSON;

/** One alarm: alarm_time is "yyyy-MM-dd HH:mm:ss", alarm_info holds "key=value;" pairs such as "num=2;". */
public class AlarmInfo {
    public String alarm_id;
    public String dev_id;
    public int alarm_event;
    public int alarm_state;
    public String alarm_time;
    public String alarm_info;

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
