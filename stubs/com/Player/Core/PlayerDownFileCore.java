/*
 * Stand-in for PlayerDownFileCore of the native device SDK, which cannot be had: downloads a
 * file's picture (a picture file, or the first frame of a recording) from a StandInDevice as one
 * JPEG frame.
 */
package com.Player.Core;

import com.Player.Source.StandInDevice;
import com.Player.Source.TDateTime;
import com.Player.Source.TDownFrame;

public class PlayerDownFileCore {
    static final int WIDTH = 320, HEIGHT = 180;
    public int AllFileSize, CurrentDownSize;
    private final String connectParams;
    private byte[] data;

    public PlayerDownFileCore(String connectParams) {
        this.connectParams = connectParams;
    }

    /** Returns a download handle (1), or 0 when the device or file is unknown. */
    public int StartDownFile(String fileName, int fileSize, int offset, TDateTime begin, TDateTime end) {
        StandInDevice d = StandInDevice.byParams(connectParams);
        if (d == null || fileName == null || !fileName.startsWith("ch")) return 0;
        int ch;
        try {
            ch = Integer.parseInt(fileName.substring(2, 4));
        } catch (RuntimeException e) {
            return 0;
        }
        data = StandInDevice.jpeg(StandInDevice.color(ch, true), WIDTH, HEIGHT);
        AllFileSize = data.length;
        CurrentDownSize = 0;
        return 1;
    }

    /** The next frame: the whole picture. Null when nothing is left. */
    public TDownFrame GetDownFileData() {
        if (data == null || CurrentDownSize >= AllFileSize) return null;
        TDownFrame f = new TDownFrame();
        f.iData = data;
        f.iLen = data.length;
        CurrentDownSize = AllFileSize;
        return f;
    }

    public void StopDownFile() {
        data = null;
    }
}
