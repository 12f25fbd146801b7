/* Stand-in for the native device SDK (com.Player.Source), which cannot be had: a plain data holder with the fields the app reads and writes. */
package com.Player.Source;

import java.util.List;

/** A device's channels, record types and alarm types, gathered by PlayerCore.getCustomData. */
public class TCustomData {
    public List<TDevChannelInfo> tDevChannelInfo;
    public List<TDevRecordType> tDevRecordType;
    public List<TDevAlarmEvent> tDevAlarmEvent;
}
