// Stand-in for com.igexin.sdk.PushService (Getui push SDK, not served by Maven Central): the
// long-running push service. Started, it checks the device state and connects; destroyed, it goes
// offline. No Getui server is reached; online state and client id go to the app's GTIntentService.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.push.core.CoreManager;
import com.igexin.push.core.action.CoreAction;
import com.igexin.push.net.ConnectionManager;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CoreManager.getInstance().init(getApplicationContext());
        CoreAction.getInstance().checkStatus();
        ConnectionManager.getInstance().connect();
        PushManager.getInstance().deliver(GTIntentService.SERVICE_PID, android.os.Process.myPid());
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        ConnectionManager.getInstance().disconnect();
        super.onDestroy();
    }
}
