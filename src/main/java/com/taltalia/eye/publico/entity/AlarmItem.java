/*
 * Holds one alarm record. The five final fields are fixed by the constructor from the server data
 * and never change. The display fields (device names, clock time, section and YM) start null or
 * zero and are filled afterwards, through setters or by assigning the public YM directly.
 */
package com.taltalia.eye.publico.entity;

import java.io.Serializable;

/**
 * An alarm from the cloud: event type, id, info text, time ("yyyy-MM-dd HH:mm:ss") and
 * device id; the list fills in names, the date section (YM, section) and the clock time.
 */
public class AlarmItem implements Serializable {
    /**
     * Public with no accessor, so the list reads and writes it directly; it is null until
     * assigned.
     */
    public String YM;
    private final int alarm_event;
    private final String alarm_id, alarm_info, alarm_time, dev_id;
    private String dev_name, dev_parent_name, time;
    /**
     * Zero until setSection is called.
     */
    private int section;

    public AlarmItem(int alarm_event, String alarm_id, String alarm_info, int alarm_state, String alarm_time, String dev_id) {
        this.alarm_event = alarm_event;
        this.alarm_id = alarm_id;
        this.alarm_info = alarm_info;
        this.alarm_time = alarm_time;
        this.dev_id = dev_id;
    }

    public int getAlarm_event() { return alarm_event; }
    public String getAlarm_id() { return alarm_id; }
    public String getAlarm_info() { return alarm_info; }
    public String getAlarm_time() { return alarm_time; }
    public String getDev_id() { return dev_id; }
    public String getDev_name() { return dev_name; }
    public void setDev_name(String dev_name) { this.dev_name = dev_name; }
    public String getDev_parent_name() { return dev_parent_name; }
    public void setDev_parent_name(String dev_parent_name) { this.dev_parent_name = dev_parent_name; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public int getSection() { return section; }
    public void setSection(int section) { this.section = section; }
}
