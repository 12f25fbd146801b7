// Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase messaging, not served by
// Maven Central): the auto-init switch (on by default, as with no manifest setting).
package com.google.firebase.messaging;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private volatile boolean autoInit = true;

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public boolean isAutoInitEnabled() {
        return autoInit;
    }

    public void setAutoInitEnabled(boolean enable) {
        autoInit = enable;
    }
}
