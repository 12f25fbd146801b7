package app.screen;

import com.velvelix.mvpart.util.ScreenUtils;
import com.taltalia.eye.App;

/**
 * Process-wide mutable state held in static fields; nothing here synchronizes access across
 * threads.
 */
public class RuntimeState {

    public static boolean debug;

    // 屏幕尺寸

    public static int screenWidth = -1;
    public static int screenHeight = -1;

    public static int getScreenWidth() {
        // Zero or negative means not measured yet, so the value is looked up once and then cached
        // until a setter overrides it.
        if (screenWidth <= 0) {
            screenWidth = ScreenUtils.getScreenHeight(App.getInstance());
        }
        return screenWidth;
    }

    public static int getScreenHeight() {
        // The same lazy caching applies: a value of zero or below triggers a fresh lookup on the
        // next call.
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
     * -1 is the initial value until setResultCode stores another one.
     */
    private static int resultCode = -1;

    public static boolean sound;
    public static boolean vibrate;
    public static boolean darkMode;
    private static String pushToken = "";

    private static String deviceToken = "";

    public static boolean offline;
    public static String getPushToken() {
        // The setter accepts null, so the getter turns null into an empty string and callers never
        // receive null.
        if (pushToken == null) {
            pushToken = "";
        }
        return pushToken;
    }

    public static int getResultCode() {
        return resultCode;
    }


    public static String getDeviceToken() {
        // The setter can store null; it is replaced with an empty string here so the getter never
        // returns null.
        if (deviceToken == null) {
            deviceToken = "";
        }
        return deviceToken;
    }

    public static void setPushToken(String pushToken) {
        RuntimeState.pushToken = pushToken;
    }

    public static void setResultCode(int resultCode) {
        RuntimeState.resultCode = resultCode;
    }

    public static void setScreenWidth(int screenWidth) {
        RuntimeState.screenWidth = screenWidth;
    }

    public static void setScreenHeight(int screenHeight) {
        RuntimeState.screenHeight = screenHeight;
    }

    public static void setDeviceToken(String deviceToken) {
        RuntimeState.deviceToken = deviceToken;
    }

}
