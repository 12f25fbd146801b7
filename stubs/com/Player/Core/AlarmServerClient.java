/*
 * Stand-in for AlarmServerClient of the native device SDK, which cannot be had: the link to the
 * alarm push server. It keeps the login it was given and reports the link up until stopped; no
 * connection is made (alarms reach the app through its push services).
 */
package com.Player.Core;

public class AlarmServerClient {
    private static final AlarmServerClient instance = new AlarmServerClient();
    private volatile int state;
    String host, user, token;
    int port;

    public static AlarmServerClient getInstanse() {
        return instance;
    }

    public int startAlarmServer(String host, int port, String user, int clientType, String token, String appName, String language, String appId) {
        this.host = host;
        this.port = port;
        this.user = user;
        this.token = token;
        state = 1;
        return 0;
    }

    /** 1 while started, 0 after stopAlarmServer. */
    public int queryAlarmServerState() {
        return state;
    }

    public void stopAlarmServer() {
        state = 0;
    }
}
