// Stand-in for com.igexin.push.config.SdkConfig (Getui push SDK, not served by Maven Central): the
// SDK's timing settings.
package com.igexin.push.config;

public final class SdkConfig {
    /** How often an offline SDK tries to connect again, in ms. */
    public static long pollingInterval = 20 * 60 * 1000L;
    /** Least time between two connection attempts, in ms. */
    public static long minConnectInterval = 10 * 1000L;
    /** Silent time, when no connection is made: start hour (0-23, -1 for none) and length in hours. */
    public static int silentBeginHour = -1;
    public static int silentDurationHours = 0;

    private SdkConfig() {
    }
}
