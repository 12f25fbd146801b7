/*
 * Runs a blocking host:port reachability check, so it belongs on a worker thread, and reports the
 * outcome as an empty message that the handler's thread then reads by its what value.
 */
package com.Player.web.websocket;

import android.os.Handler;
import android.text.TextUtils;

/** Probes host:port and sends what 1 to the handler when it connects, 0 when not. */
public class HostConnectableRunable implements Runnable {
    private final String host;
    private final int port;
    private final Handler handler;

    public HostConnectableRunable(String host, int port, Handler handler) {
        this.host = host;
        this.port = port;
        this.handler = handler;
    }

    @Override
    public void run() {
        // An empty host gives 0 without any lookup or connection attempt.
        boolean ok = !TextUtils.isEmpty(host) && !TextUtils.isEmpty(NetTool.HostConnectable(host, port));
        handler.sendEmptyMessage(ok ? 1 : 0);
    }
}
