// Stand-in for com.igexin.push.core.action.CoreAction (Getui push SDK, not served by Maven
// Central): status checks and delivery of held push messages to the app's GTIntentService.
package com.igexin.push.core.action;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.igexin.push.core.CoreManager;
import com.igexin.push.core.CoreStatus;
import com.igexin.push.core.bean.PushTaskBean;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;

public class CoreAction {
    private static final CoreAction INSTANCE = new CoreAction();
    private static final int MSG_DATA = 10001;

    public static CoreAction getInstance() {
        return INSTANCE;
    }

    /** Reads whether the device has a connected network. */
    @SuppressWarnings("deprecation")
    public void checkStatus() {
        Context context = CoreManager.getInstance().getContext();
        if (context == null) return;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        CoreStatus.isNetworkAvailable = info != null && info.isConnected();
    }

    public void executePushTask(PushTaskBean task, String taskId) {
        Context context = CoreManager.getInstance().getContext();
        if (task == null || context == null) return;
        String clientId = PushManager.getInstance().getClientid(context);
        PushManager.getInstance().deliver(MSG_DATA, new GTTransmitMessage(task.appId, clientId,
                context.getPackageName(), taskId, task.messageId, task.payload));
    }
}
