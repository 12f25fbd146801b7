/* Stand-in for the native device SDK (com.Player.Source), which cannot be had: a plain data holder with the fields the app reads and writes. */
package com.Player.Source;

public class TDevAlarmEvent {
    public String alarmName;
    public int alarmType;

    public static TDevAlarmEvent copy(TDevAlarmEvent o) {
        TDevAlarmEvent c = new TDevAlarmEvent();
        c.alarmName = o.alarmName;
        c.alarmType = o.alarmType;
        return c;
    }
}
