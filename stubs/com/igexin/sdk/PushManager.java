// Stand-in for com.igexin.sdk.PushManager (Getui push SDK, not served by Maven Central): the SDK's
// entry point. initialize and turnOnPush start the app's PushService; the client id is made once
// per install and kept in shared preferences; SDK events go to the registered GTIntentService.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.igexin.push.core.CoreManager;
import com.igexin.push.core.CoreStatus;

import java.io.Serializable;
import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private Class<? extends Service> serviceClass;
    private Class<? extends GTIntentService> intentServiceClass;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends Service> userServiceClass) {
        CoreManager.getInstance().init(context.getApplicationContext());
        serviceClass = userServiceClass;
        CoreStatus.isInitialized = true;
        startPushService(context);
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> userIntentService) {
        intentServiceClass = userIntentService;
    }

    public void turnOnPush(Context context) {
        CoreStatus.isPushEnabled = true;
        startPushService(context);
    }

    /** The client id, or null before initialize. */
    public String getClientid(Context context) {
        if (!CoreStatus.isInitialized) return null;
        SharedPreferences prefs = context.getSharedPreferences("com.igexin.sdk", Context.MODE_PRIVATE);
        String cid = prefs.getString("clientid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientid", cid).apply();
        }
        return cid;
    }

    /** Accepts feedback for a received message; action ids run from 90001 to 90999. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return CoreStatus.isInitialized && !TextUtils.isEmpty(taskId) && !TextUtils.isEmpty(messageId)
                && actionId >= 90001 && actionId <= 90999;
    }

    private void startPushService(Context context) {
        if (serviceClass == null) return;
        try {
            context.startService(new Intent(context, serviceClass));
        } catch (IllegalStateException e) {
            // Background start not allowed; the service starts with the next foreground call.
        }
    }

    /** Hands an event (a GTIntentService action code and its value) to the app's intent service. */
    public void deliver(int action, Serializable value) {
        Context context = CoreManager.getInstance().getContext();
        if (intentServiceClass == null || context == null) return;
        Intent intent = new Intent(context, intentServiceClass)
                .putExtra(GTIntentService.EXTRA_ACTION, action)
                .putExtra(GTIntentService.EXTRA_VALUE, value);
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            // Background start not allowed: the event is dropped, as a missed push would be.
        }
    }
}
