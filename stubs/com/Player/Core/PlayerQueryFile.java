/* Stand-in for PlayerQueryFile of the native device SDK, which cannot be had: file search on a StandInDevice. */
package com.Player.Core;

import com.Player.Source.Date_Time;
import com.Player.Source.StandInDevice;
import com.Player.Source.TDevNodeInfor;
import com.Player.Source.TVideoFile;

import java.util.ArrayList;
import java.util.List;

public class PlayerQueryFile {
    public static final int NPC_D_MON_FILE_TYPE_RECORD = StandInDevice.FILE_RECORD;
    public static final int NPC_D_MON_FILE_TYPE_PICTRUE = StandInDevice.FILE_PICTURE;
    public static final int NPC_D_MON_FILE_CREATE_MODE_ALL = StandInDevice.MODE_ALL;
    public static final int NPC_D_MON_FILE_CREATE_MODE_ALARM = StandInDevice.MODE_ALARM;
    public static final int NPC_D_MON_FILE_CREATE_MODE_MANUAL = StandInDevice.MODE_MANUAL;
    public static final int NPC_D_MON_FILE_CREATE_MODE_TIMER = StandInDevice.MODE_TIMER;
    public static final int NPC_D_MON_ALARM_EVENT_ALL = 0;

    int timeout;
    List<TVideoFile> files = new ArrayList<>();
    int next;

    public void RTSSetPlayTimeout(int seconds) {
        timeout = seconds;
    }

    /**
     * Searches the channel named by the connect parameters for files of fileType and createMode
     * in [start, end]. Returns how many were found (read them with GetNextRecFile); -1 when the
     * parameters name no device.
     */
    public long QueryFile(String connectParams, int stream, Date_Time start, Date_Time end, int fileType, int createMode, int alarmEvent) {
        StandInDevice d = StandInDevice.byParams(connectParams);
        if (d == null || start == null || end == null) return -1;
        int ch = TDevNodeInfor.changeToTDevNodeInfor(connectParams, 0).iChNo;
        files = d.files(ch, StandInDevice.toMillis(start), StandInDevice.toMillis(end), fileType, createMode);
        next = 0;
        return files.size();
    }

    public TVideoFile GetNextRecFile() {
        return next < files.size() ? files.get(next++) : null;
    }

    public void Release() {
        files = new ArrayList<>();
        next = 0;
    }
}
