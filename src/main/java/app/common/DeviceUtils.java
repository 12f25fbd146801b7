/*
 * Compares the running SDK level with Q (API 29) each time it is called.
 */
package app.common;

import android.os.Build;

public class DeviceUtils {

    /**
     * Android 10 (Q) or newer, where shared storage goes through the media store.
     */
    public static boolean isAndroidQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
