/*
 * Looks for a process by exact name among the processes ActivityManager reports as running.
 */
package com.velvelix.mvpart.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessUtils {

    public static boolean isProcessRunning(Context context, String processName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        // No service or no reported list counts as not running.
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // processName must not be null; names are compared exactly and case-sensitively.
            if (processName.equals(process.processName)) return true;
        }
        return false;
    }
}
