/*
 * Reads the running app's package name and version through PackageManager. Both version getters
 * share getPackageInfo, which turns a failed lookup into null so that each getter can return its
 * fallback value.
 */
package com.velvelix.mvpart.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Package name and version of the running app.
 */
public class AppUtils2 {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Empty when the package info can't be read.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // versionName may be absent from the package info, and it maps to "" just like a failed
        // lookup.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * -1 when the package info can't be read.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Reads the int versionCode field as it stands.
        return info == null ? -1 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for the basic package info only; the app's own package name is looked
            // up.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
