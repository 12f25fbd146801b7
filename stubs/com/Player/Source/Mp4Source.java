/*
 * Stand-in for Mp4Source of the native device SDK, which cannot be had: plays a local recording
 * written by DecodeGlDisplay (read with Mp4StreamParser) along its timeline, then reports
 * finished (source state 2).
 */
package com.Player.Source;

import com.Player.Core.PlayerCore;
import com.stream.Mp4StreamParser;

import java.util.List;

public class Mp4Source extends NewLiveSource {
    private String path;
    private List<int[]> frames;

    public Mp4Source(int mediaStreamType) {
        stream = mediaStreamType;
    }

    @Override
    public void InitParam(String fileName, PlayerCore core) {
        path = fileName;
        this.core = core;
        connectedType = "FILE";
    }

    @Override
    public boolean Play() {
        frames = new Mp4StreamParser().ReadFrames(path);
        if (frames == null || frames.isEmpty()) {
            cameraState = -1;
            return false;
        }
        stopped = false;
        synchronized (this) {
            begin = 0;
            length = frames.get(frames.size() - 1)[0];
            recorded = true;
            pos = 0;
            endSent = false;
            lastTick = StandInDevice.clock();
            nextFrameAt = 0;
        }
        sourceState = 1;
        cameraState = 2;
        return true;
    }

    @Override
    protected void finished() {
        sourceState = 2;
    }

    /** Colour of the last recorded frame at or before the position. */
    @Override
    protected int rgb() {
        int lo = 0, hi = frames.size() - 1;
        while (lo < hi) {
            int mid = (lo + hi + 1) >>> 1;
            if (frames.get(mid)[0] <= pos) lo = mid; else hi = mid - 1;
        }
        return frames.get(lo)[3];
    }

    @Override
    protected int width() {
        return frames.get(0)[1];
    }

    @Override
    protected int height() {
        return frames.get(0)[2];
    }
}
