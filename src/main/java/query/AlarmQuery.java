/*
 * Holds a query's values unchanged. All fields are final and the getters return exactly what the
 * constructor received.
 */
package query;

/**
 * Alarm list query: an empty device id asks for every alarm, otherwise the device's alarms between
 * the two times ("yyyy-MM-dd HH:mm:ss"); the type narrows the query (0 = all).
 */
public class AlarmQuery {
    /**
     * Both times are plain strings; no parsing or format check happens here.
     */
    private final String devIds, startTime, endTime;
    private final int alarmType;

    public AlarmQuery(String devIds, String startTime, String endTime, int alarmType) {
        this.devIds = devIds;
        this.startTime = startTime;
        this.endTime = endTime;
        this.alarmType = alarmType;
    }

    public String getDevIds() { return devIds; }
    public String getStartTime() { return startTime; }
    public String getEndTime() { return endTime; }
    public int getAlarmType() { return alarmType; }
}
