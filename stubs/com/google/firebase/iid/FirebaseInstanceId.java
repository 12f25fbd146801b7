// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase instance id; Firebase messaging
// is not served by Maven Central). No Firebase server is reached: the install's registration token
// is made on first use and kept in shared preferences; a new token is handed to the app's
// FirebaseMessagingService (found by its MESSAGING_EVENT intent filter) through onNewToken.
package com.google.firebase.iid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static final String PREFS = "com.google.android.gms.appid";
    private static FirebaseInstanceId instance;
    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) instance = new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext());
        return instance;
    }

    public synchronized String getToken() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            byte[] raw = new byte[16];
            new SecureRandom().nextBytes(raw);
            StringBuilder id = new StringBuilder();
            for (byte b : raw) id.append(String.format("%02x", b));
            token = id + ":APA91b" + Long.toHexString(System.currentTimeMillis());
            prefs.edit().putString("token", token).apply();
            deliverNewToken(token);
        }
        return token;
    }

    /** Starts the app's messaging service with the new token, as Firebase does. */
    private void deliverNewToken(String token) {
        Intent query = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveService(query, 0);
        if (info == null || info.serviceInfo == null) return;
        Intent intent = new Intent("com.google.firebase.messaging.NEW_TOKEN")
                .setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name))
                .putExtra("token", token);
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            // Not allowed to start a service from the background; the token is still returned.
        }
    }

    public Task<InstanceIdResult> getInstanceId() {
        String token = getToken();
        return Task.forResult(() -> token);
    }
}
