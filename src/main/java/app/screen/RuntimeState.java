/*
 * Keeps process-wide runtime settings in static fields: screen size, grid width, image and video
 * directories, and login, notification and navigation flags. Screen width and height start at -1;
 * their getters fill a non-positive value once from ScreenUtils using the application instance,
 * and the setters can overwrite it at any time. The directory getters turn a null value into an
 * empty string, so callers never get null from them.
 */
package app.screen;

import com.velvelix.mvpart.util.ScreenUtils;
import com.taltalia.eye.App;

public class RuntimeState {

    public static boolean debug;

    // 屏幕尺寸

    public static int screenWidth = -1;
    public static int screenHeight = -1;

    /**
     * Only a value of zero or below triggers the lookup; any positive value, whether looked up
     * earlier or set through setScreenWidth, is returned as stored.
     */
    public static int getScreenWidth() {
        if (screenWidth <= 0) {
            screenWidth = ScreenUtils.getScreenHeight(App.getInstance());
        }
        return screenWidth;
    }

    /**
     * Same lazy fill as getScreenWidth; a positive value set through setScreenHeight is kept as
     * is.
     */
    public static int getScreenHeight() {
        if (screenHeight <= 0) {
            screenHeight = ScreenUtils.getScreenWidth(App.getInstance());
        }
        return screenHeight;
    }

    public static int retryCount;

    public static boolean autoLogin;

    public static boolean notifyEnabled;

    public static boolean firstRun;
    /**
     * -1 is the initial value until setGridWidth stores another one.
     */
    private static int gridWidth = -1;

    public static boolean previewWithDevices;
    public static boolean playbackFromPreview;
    public static boolean previewFromPlayback;
    private static String imageDir = "";

    private static String videoDir = "";

    public static boolean offline;
    /**
     * setImageDir(null) is allowed: the next call here stores and returns "".
     */
    public static String getImageDir() {
        if (imageDir == null) {
            imageDir = "";
        }
        return imageDir;
    }

    public static int getGridWidth() {
        return gridWidth;
    }


    /**
     * Same null-to-empty handling as getImageDir.
     */
    public static String getVideoDir() {
        if (videoDir == null) {
            videoDir = "";
        }
        return videoDir;
    }

    public static void setImageDir(String imageDir) {
        RuntimeState.imageDir = imageDir;
    }

    public static void setGridWidth(int gridWidth) {
        RuntimeState.gridWidth = gridWidth;
    }

    public static void setScreenWidth(int screenWidth) {
        RuntimeState.screenWidth = screenWidth;
    }

    public static void setScreenHeight(int screenHeight) {
        RuntimeState.screenHeight = screenHeight;
    }

    public static void setVideoDir(String videoDir) {
        RuntimeState.videoDir = videoDir;
    }

}
