/*
 * Folders come from the Context's app-specific directories. The getExternal methods can return
 * null when external storage isn't available, and that null is what triggers the internal
 * fallback. Each result ends in File.separator, so "/x/Pictures" comes back as "/x/Pictures/".
 */
package com.velvelix.mvpart.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's storage folders, each returned with a trailing separator so callers can append names.
 * External app-specific storage is preferred, internal storage is the fallback.
 */
public class StorageUtils {

    public static String getCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        return withSeparator(dir != null ? dir : context.getCacheDir());
    }

    public static String getImageDir(Context context) {
        return getFilesDir(context, Environment.DIRECTORY_PICTURES);
    }

    public static String getVideoDir(Context context) {
        return getFilesDir(context, Environment.DIRECTORY_MOVIES);
    }

    public static String getThumbnailDir(Context context) {
        // A custom subfolder name, handled the same way as the standard picture and movie types.
        return getFilesDir(context, "thumbnail");
    }

    private static String getFilesDir(Context context, String type) {
        File dir = context.getExternalFilesDir(type);
        // The internal fallback path is only built here, not created on disk.
        return withSeparator(dir != null ? dir : new File(context.getFilesDir(), type));
    }

    private static String withSeparator(File dir) {
        return dir.getAbsolutePath() + File.separator;
    }
}
