// Stand-in for com.google.zxing.client.android.ScannerConfig (a zxing-android scanner library, not
// served by Maven Central): the scanner's switches. They steer the camera scan, which the
// CaptureActivity stand-in does not run, so they are held for the callers that set them.
package com.google.zxing.client.android;

public final class ScannerConfig {
    /** Vibrate on a camera decode. */
    public static boolean IS_VIBRATE = true;
    /** Beep on a camera decode. */
    public static boolean IS_PLAY_BEEP = true;
    /** Offset of the viewfinder frame from the bottom. */
    public static int FRAME_BOTTOM = 0;

    private ScannerConfig() {
    }
}
