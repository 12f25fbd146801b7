// Stand-in for com.igexin.push.net.ConnectionManager (Getui push SDK, not served by Maven Central).
// There is no Getui server: connecting succeeds when the SDK is set up, push is on and the network
// is up; going online or offline is reported to the app's GTIntentService (with the client id on
// going online).
package com.igexin.push.net;

import android.content.Context;

import com.igexin.base.common.log.Logger;
import com.igexin.push.core.CoreManager;
import com.igexin.push.core.CoreStatus;
import com.igexin.sdk.PushManager;

public class ConnectionManager {
    private static final ConnectionManager INSTANCE = new ConnectionManager();
    private static final int CLIENT_ID = 10002, ONLINE_STATE = 10007;

    public static ConnectionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void connect() {
        CoreStatus.lastConnectTime = System.currentTimeMillis();
        if (CoreStatus.isOnline) return;
        if (!CoreStatus.isInitialized || !CoreStatus.isPushEnabled || !CoreStatus.isNetworkAvailable) {
            Logger.log("connect skipped: initialized=" + CoreStatus.isInitialized + " pushEnabled="
                    + CoreStatus.isPushEnabled + " network=" + CoreStatus.isNetworkAvailable);
            return;
        }
        CoreStatus.isOnline = true;
        Context context = CoreManager.getInstance().getContext();
        if (context != null) PushManager.getInstance().deliver(CLIENT_ID, PushManager.getInstance().getClientid(context));
        PushManager.getInstance().deliver(ONLINE_STATE, Boolean.TRUE);
    }

    public synchronized void disconnect() {
        if (!CoreStatus.isOnline) return;
        CoreStatus.isOnline = false;
        PushManager.getInstance().deliver(ONLINE_STATE, Boolean.FALSE);
    }

    public void sendHeartbeat() {
        Logger.log("heartbeat, online=" + CoreStatus.isOnline);
    }
}
