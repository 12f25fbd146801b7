/*
 * Stand-in for NewLiveSource of the native device SDK, which cannot be had: the media link to one
 * channel of a StandInDevice. Connecting takes CONNECT_MS (state 1, then 2); it then hands out
 * plain frames at the device frame rate, live or along a recording's timeline (file or time
 * range), with pause, seek and speed. Talk, PTZ and audio requests are accepted.
 */
package com.Player.Source;

import com.Player.Core.PlayerCore;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicLong;

public class NewLiveSource implements SourceInterface {
    static final long CONNECT_MS = 300;
    static final int MAIN_W = 640, MAIN_H = 360, SUB_W = 320, SUB_H = 180;
    private static final AtomicLong nextCamera = new AtomicLong(1);

    protected PlayerCore core;
    protected StandInDevice device;
    protected String connectedType = "";
    protected int channel, stream;
    /** Camera state: 0 idle, 1 connecting, 2 connected, -9 device unreachable. */
    protected volatile int cameraState;
    /** Source state: 0 idle, 1 running, 6 paused, 2 finished. */
    protected volatile int sourceState;
    protected volatile boolean stopped;
    /** Timeline: epoch ms at position 0, its length in ms (-1 live), position, speed. */
    protected long begin, length = -1;
    protected double pos, speed = 1;
    protected boolean recorded, endSent;
    protected long lastTick, nextFrameAt;
    protected boolean audioOn, talking;

    // ------------------------------------------------------------------ setup

    @Override
    public void InitParam(String connectParams, int mediaStreamType, PlayerCore core) {
        TDevNodeInfor n = TDevNodeInfor.changeToTDevNodeInfor(connectParams, 0);
        setup(StandInDevice.byParams(connectParams), n == null ? 0 : n.iChNo, mediaStreamType, core);
        connectedType = n != null && !StandInDevice.isEmpty(n.pDevId) ? "P2P" : "IP";
    }

    @Override
    public void InitParam(String connectParams, PlayerCore core) {
        InitParam(connectParams, 0, core);
    }

    @Override
    public void InitParam(String address, int port, String user, int channel, int stream, String connectPwd) {
        setup(StandInDevice.of(address + ":" + port), channel, stream, null);
        connectedType = "IP";
    }

    @Override
    public void InitParam(int vendorId, String uid, String user, String pwd, int channel, int stream, int mediaStreamType, PlayerCore core) {
        setup(StandInDevice.of(uid), channel, stream < 0 ? mediaStreamType : stream, core);
        connectedType = "P2P";
    }

    @Override
    public void InitParam(int vendorId, String address, int port, String user, String pwd, int channel, int stream, int mediaStreamType, PlayerCore core) {
        setup(StandInDevice.of(address + ":" + port), channel, stream < 0 ? mediaStreamType : stream, core);
        connectedType = "IP";
    }

    void setup(StandInDevice device, int channel, int stream, PlayerCore core) {
        this.device = device;
        this.channel = channel;
        this.stream = stream;
        if (core != null) this.core = core;
    }

    // ------------------------------------------------------------------ play

    /** Connects (blocking) and starts the timeline; false when the device cannot be reached. */
    protected boolean connect(long begin, long length, boolean recorded) {
        stopped = false;
        cameraState = 1;
        StandInDevice.sleep(CONNECT_MS);
        if (stopped) return false;
        if (device == null || channel < 0 || channel >= device.channels && channel != 10000) {
            cameraState = -9;
            return false;
        }
        synchronized (this) {
            this.begin = begin;
            this.length = length;
            this.recorded = recorded;
            pos = 0;
            endSent = false;
            lastTick = StandInDevice.clock();
            nextFrameAt = 0;
        }
        if (core != null) core.PCamera = nextCamera.getAndIncrement();
        sourceState = 1;
        cameraState = 2;
        return true;
    }

    protected boolean playLive() {
        return connect(System.currentTimeMillis(), -1, false);
    }

    protected boolean playFile(TVideoFile f) {
        if (f == null) return false;
        long s = StandInDevice.toMillis(startOf(f)), e = StandInDevice.toMillis(endOf(f));
        return connect(s, Math.max(e - s, 0), true);
    }

    protected boolean playRange(TDateTime b, TDateTime e) {
        if (b == null || e == null) return false;
        long s = StandInDevice.toMillis(b);
        return connect(s, Math.max(StandInDevice.toMillis(e) - s, 0), true);
    }

    static TDateTime startOf(TVideoFile f) {
        return time(f.syear, f.smonth, f.sday, f.shour, f.sminute, f.ssecond);
    }

    static TDateTime endOf(TVideoFile f) {
        return time(f.eyear, f.emonth, f.eday, f.ehour, f.eminute, f.esecond);
    }

    static TDateTime time(int y, int mo, int d, int h, int mi, int s) {
        TDateTime t = new TDateTime();
        t.iYear = y;
        t.iMonth = mo;
        t.iDay = d;
        t.iHour = h;
        t.iMinute = mi;
        t.iSecond = s;
        return t;
    }

    @Override public boolean Play() { return playLive(); }
    @Override public boolean PlayAddress() { return playLive(); }
    @Override public boolean PlayDemo() { return playLive(); }
    @Override public boolean PlayP2P() { return playLive(); }
    @Override public boolean PlayP2PDemo() { return playLive(); }
    @Override public boolean Play(TVideoFile file) { return playFile(file); }
    @Override public boolean PlayAddress(TVideoFile file) { return playFile(file); }
    @Override public boolean PlayP2P(TVideoFile file) { return playFile(file); }
    @Override public boolean PlayTimeFile(TDateTime b, TDateTime e, int playType) { return playRange(b, e); }
    @Override public boolean PlayTimeFile(TDateTime b, TDateTime e, int playType, int createMode) { return playRange(b, e); }

    @Override
    public boolean PlayTimeFile(TRecFileInfo file, TDateTime b, TDateTime e) {
        return playRange(b, e);
    }

    /** Moves the running link on to another file of the same channel. */
    @Override
    public synchronized boolean PlayNextFile(TVideoFile f) {
        if (cameraState != 2 || f == null) return false;
        begin = StandInDevice.toMillis(startOf(f));
        length = Math.max(StandInDevice.toMillis(endOf(f)) - begin, 0);
        pos = 0;
        endSent = false;
        return true;
    }

    @Override
    public void Stop() {
        stopped = true;
        talking = false;
        cameraState = 0;
        sourceState = 0;
    }

    @Override
    public synchronized void Pause() {
        tick();
        if (sourceState == 1) sourceState = 6;
    }

    @Override
    public synchronized void Resume() {
        tick();
        if (sourceState == 6) sourceState = 1;
    }

    /** Seeks to seconds from the start of the file or range. */
    @Override
    public synchronized boolean SeekFilePos(int seconds, int type) {
        if (cameraState != 2 || length < 0) return false;
        tick();
        pos = Math.max(0, Math.min(seconds * 1000.0, length));
        endSent = false;
        if (sourceState == 2) sourceState = 1;
        return true;
    }

    /** Type -2 plays backwards at 2^level, -1 slowly at 1/2^level, any other type forwards at 2^level. */
    @Override
    public synchronized int SetPlayBackSpeed(int type, int level) {
        if (cameraState != 2 || length < 0) return -1;
        tick();
        double f = 1 << Math.max(0, Math.min(level, 4));
        speed = type == -2 ? -f : type == -1 ? 1 / f : f;
        endSent = false;
        return 0;
    }

    @Override
    public int CtrlMediaStream(int flag, int stream) {
        if (cameraState != 2) return -1;
        audioOn = flag == 1;
        return 0;
    }

    // ------------------------------------------------------------------ state and frames

    @Override public int GetCameraPlayState() { return cameraState; }
    @Override public int GetSourceState() { return sourceState; }
    @Override public String GetConnectedType() { return cameraState == 2 ? connectedType : ""; }
    @Override public int GetFileAllTime() { return length < 0 ? 0 : (int) length; }
    @Override public synchronized int GetPlayTimeFile_CurPlayPos() { return (int) (pos / 1000); }

    private void tick() {
        long now = StandInDevice.clock();
        if (sourceState == 1) pos += (now - lastTick) * speed;
        lastTick = now;
        if (length >= 0) pos = Math.max(0, Math.min(pos, length));
    }

    /** The next frame once it is due, else null. A recording's last frame is handed out once. */
    @Override
    public synchronized TSourceFrame GetNextVideoFrame() {
        long now = StandInDevice.clock();
        if (cameraState != 2 || sourceState != 1 || now < nextFrameAt) return null;
        tick();
        boolean atEnd = length >= 0 && (speed > 0 ? pos >= length : pos <= 0);
        if (atEnd) {
            if (endSent) return null;
            endSent = true;
            finished();
        }
        nextFrameAt = now + 1000 / StandInDevice.FRAME_RATE;
        return frame((int) pos, (int) ((begin + (long) pos) / 1000), rgb());
    }

    /** Called when a recording's timeline reaches its end. */
    protected void finished() {
    }

    protected int rgb() {
        return StandInDevice.color(channel, recorded);
    }

    protected int width() {
        return stream == 0 ? MAIN_W : SUB_W;
    }

    protected int height() {
        return stream == 0 ? MAIN_H : SUB_H;
    }

    /** A plain frame: 16 bytes holding position (ms), width, height and colour. */
    protected TSourceFrame frame(int posMs, int epochSeconds, int rgb) {
        TSourceFrame f = new TSourceFrame();
        f.iWidth = width();
        f.iHeight = height();
        f.iData = ByteBuffer.allocate(16).putInt(posMs).putInt(f.iWidth).putInt(f.iHeight).putInt(rgb).array();
        f.iLen = f.iData.length;
        f.iTimeStamp = posMs;
        f.iPlayTime = epochSeconds;
        f.EncodeType = 0;
        return f;
    }

    // ------------------------------------------------------------------ device

    @Override
    public byte[] CallCustomFunc(int command, byte[] in) {
        return cameraState == 2 ? device.customFunc(channel, command, in) : null;
    }

    @Override
    public int CameraGetDevChNum() {
        return device == null ? -1 : device.channels;
    }

    @Override
    public TDevNodeInfor CameraQueryChInfo() {
        if (cameraState != 2) return null;
        TDevNodeInfor n = new TDevNodeInfor();
        n.pDevId = device.id;
        n.iChNo = channel;
        n.iChNum = device.channels;
        n.streamtype = stream;
        n.dwVendorId = 1009;
        return n;
    }

    @Override
    public synchronized int CameraSwitchChannel(int channel, int stream) {
        if (cameraState != 2 || channel < 0 || channel >= device.channels) return -1;
        this.channel = channel;
        this.stream = stream;
        return 0;
    }

    @Override
    public void SetPtz(int command, int speed) {
        if (device != null) device.lastPtzCommand = command;
    }

    @Override
    public void SetPtzEx(int command, int speed) {
        SetPtz(command, speed);
    }

    @Override
    public void SetPtzEx(int command, int speed, int groupPort, int channel) {
        SetPtz(command, speed);
    }

    /** Talk is accepted while connected: returns 1. */
    @Override
    public int StartPPtTalk(int audioType) {
        talking = cameraState == 2;
        return talking ? 1 : -1;
    }

    @Override
    public void StopPPtTalk() {
        talking = false;
    }

    @Override
    public int SendPPTAudio(ByteBuffer audio, int length, int audioType) {
        return talking ? length : -1;
    }
}
