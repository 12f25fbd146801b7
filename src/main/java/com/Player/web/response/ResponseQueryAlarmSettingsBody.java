/*
 * Body of the alarm-settings reply, one DevAlarmInfo for each device.
 */
package com.Player.web.response;

public class ResponseQueryAlarmSettingsBody {
    public DevAlarmInfo[] devs;
}
