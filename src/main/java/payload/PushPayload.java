/*
 * Fields keep the payload's key spelling, so a name-based JSON mapper fills them directly.
 */
package payload;

/**
 * A pass-through push as JSON: the alert under "aps" and the alarm's fields, named as in the FCM
 * data (AlarmEvent, CameraName, AlarmTime).
 */
public class PushPayload {
    public Aps aps;
    public int AlarmEvent;
    public String CameraName;
    public String AlarmTime;
}
