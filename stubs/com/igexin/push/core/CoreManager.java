// Stand-in for com.igexin.push.core.CoreManager (Getui push SDK, not served by Maven Central):
// holds the application context and the connection.
package com.igexin.push.core;

import android.content.Context;

import com.igexin.push.net.ConnectionManager;

public class CoreManager {
    private static final CoreManager INSTANCE = new CoreManager();
    private volatile Context context;

    public static CoreManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (this.context == null) this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public ConnectionManager getConnection() {
        return ConnectionManager.getInstance();
    }
}
