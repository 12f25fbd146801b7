/*
 * Stand-in for the native MP4 muxer of the device SDK (com.video.h264.Streamtomp4), which cannot
 * be had. Files are ISO boxes: "ftyp" then "mdat" holding the video data. Recordings made by the
 * stand-in decoder hold plain frames in the mdat, 16 bytes each (position in ms, width, height,
 * colour; big-endian), which Mp4StreamParser reads back.
 */
package com.video.h264;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class Streamtomp4 {
    private static final byte[] FTYP = {0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm'};

    /** Muxes the temp video data into mp4Path; 0 on success, -1 on failure. Audio is not kept. */
    public static int writemp4Ex(String videoFile, String audioFile, String videoTsFile, String audioTsFile, String mp4Path, int frameRate) {
        try (FileInputStream in = new FileInputStream(videoFile)) {
            Writer w = new Writer(mp4Path);
            byte[] buf = new byte[64 * 1024];
            for (int n; (n = in.read(buf)) > 0; ) w.file.write(buf, 0, n);
            w.close();
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /** Writes a recording of plain frames. */
    public static class Writer {
        final RandomAccessFile file;

        public Writer(String path) throws IOException {
            File f = new File(path);
            if (f.getParentFile() != null) f.getParentFile().mkdirs();
            file = new RandomAccessFile(f, "rw");
            file.setLength(0);
            file.write(FTYP);
            file.writeInt(8);
            file.writeBytes("mdat");
        }

        public void frame(int posMs, int width, int height, int rgb) throws IOException {
            file.writeInt(posMs);
            file.writeInt(width);
            file.writeInt(height);
            file.writeInt(rgb);
        }

        /**
         * Unlike a real MP4 muxer, this writes only ftyp and mdat and no moov box, which the ISO
         * base media format requires, so standard players cannot index or play the file.
         */
        public void close() throws IOException {
            long end = file.length();
            file.seek(FTYP.length);
            file.writeInt((int) (end - FTYP.length));
            file.close();
        }
    }
}
