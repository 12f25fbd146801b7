/*
 * Holds the push core implementation: loadCore loads the PushCore stub class by name through the
 * context's class loader, instantiates it with its no-arg constructor and stores it for getCore.
 * Any exception during lookup, instantiation or the cast returns false and leaves the stored core
 * unchanged.
 */
package com.igexin.sdk.loader;

import android.content.Context;

import com.igexin.sdk.IPushCore;

public class PushCoreLoader {

    private static PushCoreLoader instance;

    private static String TAG = "PushSdk";

    private IPushCore core;

    private PushCoreLoader() {
    }

    public static PushCoreLoader getInstance() {
        if (instance == null) {
            instance = new PushCoreLoader();
        }
        return instance;
    }

    public IPushCore getCore() {
        return core;
    }

    public void setCore(IPushCore core) {
        this.core = core;
    }

    public boolean loadCore(Context _context) {
        try {
            Class<?> impl = _context.getClassLoader().loadClass("com.igexin.push.core.stub.PushCore");
            IPushCore instance = (IPushCore) impl.newInstance();
            if (instance != null) {
                this.setCore(instance);
                return true;
            }
        } catch (Exception exception) {
        }
        return false;
    }
}
