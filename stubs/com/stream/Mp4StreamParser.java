/*
 * Stand-in for the native MP4 parser of the device SDK (com.stream), which cannot be had. It reads
 * the recordings the stand-in decoder writes (see com.video.h264.Streamtomp4).
 */
package com.stream;

import com.Player.Source.TMp4FileInfo;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Mp4StreamParser {

    /** Length of the recording; null when the file cannot be read or holds no frames. */
    public TMp4FileInfo GetMp4FileInfo(String fileName) {
        List<int[]> frames = ReadFrames(fileName);
        if (frames == null || frames.isEmpty()) return null;
        TMp4FileInfo info = new TMp4FileInfo();
        info.totaltime = frames.get(frames.size() - 1)[0];
        return info;
    }

    /** The frames of a recording as {position ms, width, height, colour}; null when unreadable. */
    public List<int[]> ReadFrames(String fileName) {
        if (fileName == null) return null;
        try (DataInputStream in = new DataInputStream(new FileInputStream(fileName))) {
            while (true) {
                int size = in.readInt();
                int type = in.readInt();
                if (size < 8) return null;
                if (type != 0x6d646174) { // not "mdat"
                    in.skipBytes(size - 8);
                    continue;
                }
                List<int[]> frames = new ArrayList<>();
                for (int i = 0; i < (size - 8) / 16; i++) {
                    frames.add(new int[]{in.readInt(), in.readInt(), in.readInt(), in.readInt()});
                }
                return frames;
            }
        } catch (IOException e) {
            return null;
        }
    }
}
