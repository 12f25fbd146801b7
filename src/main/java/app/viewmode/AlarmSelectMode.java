/*
 * Lists the selection modes for alarms: single, multiple or other.
 */
package app.viewmode;

public enum AlarmSelectMode {
    SINGLE,MULTIPLE,OTHER
}
