/*
 * Body of the alarm query reply, an array of alarm records.
 */
package com.Player.web.response;

public class ResponseQueryAlarmBody {
    public AlarmInfo[] alarms;
}
