// Stand-in for com.igexin.push.core.HeartbeatManager (Getui push SDK, not served by Maven Central):
// the heartbeat interval.
package com.igexin.push.core;

public class HeartbeatManager {
    private static final HeartbeatManager INSTANCE = new HeartbeatManager();
    private static final long INTERVAL = 4 * 60 * 1000L;

    public static HeartbeatManager getInstance() {
        return INSTANCE;
    }

    public long getHeartbeatInterval() {
        return INTERVAL;
    }
}
