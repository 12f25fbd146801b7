// Stand-in for com.igexin.push.core.CoreStatus (Getui push SDK, not served by Maven Central): the
// SDK's shared state.
package com.igexin.push.core;

public final class CoreStatus {
    public static volatile boolean isInitialized;
    public static volatile boolean isPushEnabled;
    public static volatile boolean isNetworkAvailable = true;
    public static volatile boolean isOnline;
    public static volatile long lastHeartbeatTime;
    public static volatile long lastConnectTime;
    /** Wait before the next reconnect attempt, in ms. */
    public static volatile long reconnectDelay = 100;

    private CoreStatus() {
    }
}
