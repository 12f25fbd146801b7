/*
 * Stand-in for the native decoder and renderer of the device SDK (com.video.h264.DecodeGlDisplay),
 * which cannot be had. Its thread pulls frames from the PlayerCore, "decodes" each plain frame
 * into an RGBA pixel buffer and hands it to the core's DisplayHandler (the ImageView path), writes a
 * snapshot when the core asks for one (ALBUM_PATH, yyyyMMddHHmmssSSS.jpeg) and records while
 * IsSnapVideo is set (VIDEO_PATH, yyyyMMddHHmmssSSS.mp4). The GLSurfaceView path draws nothing.
 */
package com.video.h264;

import android.opengl.GLSurfaceView;
import android.util.Log;

import com.Player.Core.PlayerCore;
import com.Player.Source.OnFrameListenter;
import com.Player.Source.StandInDevice;
import com.Player.Source.TSourceFrame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DecodeGlDisplay {
    public OnFrameListenter onFrameListenter;
    private PlayerCore core;
    private volatile boolean running;
    private Thread thread;
    private volatile int width, height, playTime, currentTime, frameRate;
    private volatile long dataCount;
    private boolean recordingAudio;
    private ByteBuffer pixels;
    private int pixelsKey;
    private Streamtomp4.Writer recording;
    private long recordingStart;

    public DecodeGlDisplay(OnFrameListenter onFrameListenter) {
        this.onFrameListenter = onFrameListenter;
    }

    /** This decoder puts out 32-bit RGBA pixels and says so in the core's pixel format. */
    public void SetParam(PlayerCore core, GLSurfaceView view) {
        this.core = core;
        core.SetFMT_RGB(PlayerCore.FMT_RGBA32);
    }

    public synchronized void Play() {
        if (running || core == null) return;
        running = true;
        thread = new Thread(this::run, "DecodeGlDisplay");
        thread.start();
    }

    public void Stop() {
        running = false;
        Thread t = thread;
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        DisplayHandler h = core == null ? null : core.displayHandler;
        if (h != null) h.sendEmptyMessage(0);
    }

    private void run() {
        int frames = 0;
        long windowStart = StandInDevice.clock();
        try {
            while (running) {
                TSourceFrame f = core.GetNextVideoFrame();
                long now = StandInDevice.clock();
                if (now - windowStart >= 1000) {
                    frameRate = (int) (frames * 1000 / (now - windowStart));
                    frames = 0;
                    windowStart = now;
                }
                if (f == null) {
                    record(null);
                    StandInDevice.sleep(10);
                    continue;
                }
                frames++;
                dataCount += f.iLen;
                width = f.iWidth;
                height = f.iHeight;
                playTime = f.iTimeStamp;
                currentTime = f.iPlayTime;
                core.isHaveVideodata = true;
                show(f);
                if (core.IsSnapPicture) snapshot(f);
                record(f);
            }
        } finally {
            closeRecording();
        }
    }

    static int colorOf(TSourceFrame f) {
        return ByteBuffer.wrap(f.iData).getInt(12);
    }

    /** Fills the handler's pixel buffer (RGB565 or RGBA8888, as the bitmap is made) and posts the size. */
    private void show(TSourceFrame f) {
        DisplayHandler h = core.displayHandler;
        if (h == null) return;
        boolean rgb565 = core.DisplayMode == 1 || core.FMT_RGB == PlayerCore.FMT_RGB565;
        int rgb = colorOf(f), key = (rgb * 31 + f.iWidth) * 31 + f.iHeight + (rgb565 ? 1 : 0);
        if (pixels == null || key != pixelsKey) {
            int n = f.iWidth * f.iHeight;
            // Never smaller than before: frames of the earlier size may still be queued to the handler.
            ByteBuffer b = ByteBuffer.allocate(Math.max(n * (rgb565 ? 2 : 4), pixels == null ? 0 : pixels.capacity())).order(ByteOrder.LITTLE_ENDIAN);
            int r = rgb >> 16 & 0xFF, g = rgb >> 8 & 0xFF, bl = rgb & 0xFF;
            short p565 = (short) ((r >> 3) << 11 | (g >> 2) << 5 | bl >> 3);
            for (int i = 0; i < n; i++) {
                if (rgb565) b.putShort(p565);
                else b.put((byte) r).put((byte) g).put((byte) bl).put((byte) 0xFF);
            }
            pixels = b;
            pixelsKey = key;
        }
        h.pRGBBuffer = pixels;
        h.sendMessage(h.obtainMessage(1, f.iWidth, f.iHeight));
    }

    private static String stamp() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }

    private void snapshot(TSourceFrame f) {
        String name = core.PictureName != null && core.PictureName.length() > 0 ? core.PictureName : core.FilenamePrefix + stamp() + ".jpeg";
        File file = new File(core.ALBUM_PATH + name);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(StandInDevice.jpeg(colorOf(f), f.iWidth, f.iHeight));
        } catch (IOException e) {
            Log.e("DecodeGlDisplay", "snapshot " + file + ": " + e);
        }
        core.IsSnapPicture = false;
    }

    /** Starts, feeds, rolls over (after Videorecordtime seconds) and ends the recording as IsSnapVideo says. */
    private void record(TSourceFrame f) {
        if (!core.IsSnapVideo) {
            closeRecording();
            return;
        }
        long now = StandInDevice.clock();
        if (recording != null && core.Videorecordtime > 0 && now - recordingStart >= core.Videorecordtime * 1000L) {
            closeRecording();
            if (!core.bcycle) {
                core.IsSnapVideo = false;
                return;
            }
        }
        if (f == null) return;
        try {
            if (recording == null) {
                String name = core.TempVideoName != null && core.TempVideoName.length() > 0 ? core.TempVideoName : core.FilenamePrefix + stamp() + ".mp4";
                recording = new Streamtomp4.Writer(core.VIDEO_PATH + name);
                recordingStart = now;
            }
            recording.frame((int) (now - recordingStart), f.iWidth, f.iHeight, colorOf(f));
        } catch (IOException e) {
            Log.e("DecodeGlDisplay", "record: " + e);
            recording = null;
            core.IsSnapVideo = false;
        }
    }

    private void closeRecording() {
        if (recording == null) return;
        try {
            recording.close();
        } catch (IOException e) {
            Log.e("DecodeGlDisplay", "record close: " + e);
        }
        recording = null;
    }

    /** Talk: the microphone is taken while set; the stand-in sends no sound. */
    public void StartRecordAudio() {
        recordingAudio = true;
    }

    public void StopRecordAudio() {
        recordingAudio = false;
    }

    /** Time shown by the last frame, epoch seconds. */
    public int getCurrentTime() {
        return currentTime;
    }

    public long getDataCount() {
        return dataCount;
    }

    /** Position of the last frame in its file or range, ms. */
    public int GetCurrentPlayTime() {
        return playTime;
    }

    public void SetCurrentPlayTime(int millis) {
        playTime = millis;
    }

    public int GetPlayFrameRate() {
        return frameRate;
    }

    public int GetFrameWidth() {
        return width;
    }

    public int GetFrameHeight() {
        return height;
    }
}
