/* Stand-in for PlayerSearchCore (cloud record search) of the native device SDK, which cannot be had. */
package com.Player.Core;

import android.content.Context;

import com.Player.Source.Date_Time;

/** Searches the recordings kept for a device; the stand-in's cloud holds the same files as the device. */
public class PlayerSearchCore extends PlayerQueryFile {
    public PlayerSearchCore(Context context) {
    }

    /** recordType 1, 2 or 4 selects timer, alarm or manual recordings, anything else all. */
    public long SearchRecFileEx(String connectParams, Date_Time start, Date_Time end, int recordType) {
        int mode = recordType == 1 ? NPC_D_MON_FILE_CREATE_MODE_TIMER : recordType == 2 ? NPC_D_MON_FILE_CREATE_MODE_ALARM
                : recordType == 4 ? NPC_D_MON_FILE_CREATE_MODE_MANUAL : NPC_D_MON_FILE_CREATE_MODE_ALL;
        return QueryFile(connectParams, 0, start, end, NPC_D_MON_FILE_TYPE_RECORD, mode, NPC_D_MON_ALARM_EVENT_ALL);
    }
}
