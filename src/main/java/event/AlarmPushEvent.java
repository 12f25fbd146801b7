/*
 * Immutable one-flag message; receivers branch on hasNewAlarm.
 */
package event;

/**
 * Posted on the event bus: true when an alarm push was shown (the menu lights its alarm badge),
 * false when the alarm list has been loaded.
 */
public class AlarmPushEvent {
    private final boolean newAlarm;

    public AlarmPushEvent(boolean newAlarm) {
        this.newAlarm = newAlarm;
    }

    public boolean hasNewAlarm() {
        return newAlarm;
    }
}
