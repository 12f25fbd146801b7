/*
 * Stand-in for the native stream parser of the device SDK (com.stream), which cannot be had. The
 * client to the relay server is only recorded (no connection is made); the camera it opens is a
 * StandInDevice in this process.
 */
package com.stream;

import com.Player.Source.StandInDevice;

public class NewAllStreamParser {
    public static int in_headType;
    static String vendorFlag = "", vendorName = "";
    private static long nextHandle = 1;

    private final StringBuilder log = new StringBuilder();
    private long client, camera;
    private StandInDevice device;
    private int channel;
    private boolean connected;

    public static void SetVendorClientFlag(String flag, String name) {
        vendorFlag = flag;
        vendorName = name;
    }

    private static synchronized long handle() {
        return nextHandle++;
    }

    private void log(String line) {
        synchronized (log) {
            log.append(line).append('\n');
            log.notifyAll();
        }
    }

    /** The client log written since the last call; as the native call, waits up to a second for some. */
    public String CLTGetLogData(int level) {
        synchronized (log) {
            if (log.length() == 0) {
                try {
                    log.wait(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            String s = log.toString();
            log.setLength(0);
            return s;
        }
    }

    public long RTS_CreateClient(String serverIp, int port) {
        client = handle();
        log("client " + client + " for " + serverIp + ":" + port + " vendor " + vendorFlag);
        return client;
    }

    public int RTS_DestroyClient() {
        log("client " + client + " destroyed");
        client = 0;
        return 0;
    }

    /** Opens a camera of a device; used by PlayerClient. Returns the camera handle, 0 without a device. */
    public long createCamera(StandInDevice device, int channel) {
        this.device = device;
        this.channel = channel;
        camera = device == null ? 0 : handle();
        return camera;
    }

    public long Camera_Connect() {
        connected = camera != 0;
        log("camera " + camera + (connected ? " connected" : " connect failed"));
        return connected ? camera : -1;
    }

    public int CameraGetDevChNum() {
        return connected ? device.channels : -1;
    }

    public byte[] CallCustomFunc(int command, byte[] in) {
        return connected ? device.customFunc(channel, command, in) : null;
    }

    public int Camera_Disconnect() {
        connected = false;
        return 0;
    }

    public int RTS_DestroyCamera() {
        connected = false;
        camera = 0;
        device = null;
        return 0;
    }
}
