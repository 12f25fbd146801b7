/*
 * Static helpers shared by screens: date text in one stored time zone, file type checks by name, a
 * brightness colour matrix, screen size saved into RuntimeState, network checks forwarded to
 * NetworkUtils, and the app's files folder. Every date call builds a fresh SimpleDateFormat and
 * applies the current zone, so calling init after a zone change affects every later call.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.util.DisplayMetrics;

import com.velvelix.mvpart.util.DateUtils;
import com.velvelix.mvpart.util.NetworkUtils;
import com.velvelix.mvpart.util.ScreenUtils;

import app.screen.RuntimeState;

import app.screen.RuntimeState;

import java.io.File;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Mixed helpers: date text, media file types, sharing, network state and paths handed to the
 * client SDK. Date text uses the time zone read by init (the device zone at class load until then).
 */
public class CommonUtils {
    /**
     * Static and shared by every date helper; only init changes it.
     */
    private static TimeZone timeZone = TimeZone.getDefault();

    /**
     * Re-reads the device time zone, so alarm times are shown in the current zone.
     */
    public static void init() {
        timeZone = TimeZone.getDefault();
    }

    /**
     * A new formatter is built on each call because SimpleDateFormat keeps parse state and isn't
     * thread-safe.
     */
    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(timeZone);
        return format;
    }

    /**
     * Parses from the start of the text, so "20240101120000123.jpeg" parses with
     * "yyyyMMddHHmmssSSS". Null when the text doesn't parse.
     */
    public static Date parseDate(String text, String pattern) {
        // Null text returns null instead of throwing, just like text that fails to parse.
        if (text == null) return null;
        try {
            return format(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatDateWithPattern(Date date, String pattern) {
        return format(pattern).format(date);
    }

    public static Date parseDefault(String text) {
        return parseDate(text, DateUtils.DEFAULT_PATTERN);
    }

    public static String formatDefault(Date date) {
        return formatDateWithPattern(date, DateUtils.DEFAULT_PATTERN);
    }

    /**
     * @param sorted ascending, as after Arrays.sort
     */
    public static boolean containsInt(Integer[] sorted, int value) {
        // The array must be sorted ascending, or the answer is undefined. For {1,3,5}, 3 gives
        // index 1 (true), and 4 gives a negative insertion point (false).
        return Arrays.binarySearch(sorted, value) >= 0;
    }

    /**
     * Scales the colour channels by 1 + brightness, so -0.5 halves them.
     */
    public static ColorMatrix createScaleMatrix(float brightness) {
        ColorMatrix matrix = new ColorMatrix();
        // Alpha keeps a scale of 1, so transparency is untouched. Brightness 0 gives the identity,
        // and 0.2 scales red, green and blue by 1.2.
        float scale = 1 + brightness;
        matrix.setScale(scale, scale, scale, 1);
        return matrix;
    }

    /**
     * Stores the current screen size in RuntimeState, which keeps the height in screenWidth and
     * the width in screenHeight (see its getters and readers).
     */
    public static void getScreenSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        RuntimeState.setScreenWidth(metrics.heightPixels);
        RuntimeState.setScreenHeight(metrics.widthPixels);
    }

    public static boolean isImageFile(String path) {
        // Matches on the ending alone, ignoring case, so "A.JPG" and "b.png" both count as images.
        String name = path.toLowerCase();
        return name.endsWith("jpeg") || name.endsWith("jpg") || name.endsWith("png");
    }

    public static boolean isVideoFile(String path) {
        return path.toLowerCase().endsWith("mp4");
    }

    /**
     * Never null: an unknown type gives the wildcard type.
     */
    public static String getMimeType(String path) {
        if (isVideoFile(path)) return "video/mp4";
        String type = URLConnection.guessContentTypeFromName(new File(path).getName());
        if (type == null && isImageFile(path)) type = "image/jpeg";
        return type == null ? "*/*" : type;
    }

    public static boolean canHandleIntent(Context context, Intent intent) {
        // True when at least one activity takes the intent, so starting it won't end in
        // ActivityNotFoundException.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isMobileConnected(Context context) {
        return NetworkUtils.isMobileConnected(context);
    }

    public static boolean isWifiConnected(Context context) {
        return NetworkUtils.isWifiConnected(context);
    }

    /**
     * Reads the screen size into RuntimeState (real metrics while the play screen hides the bars).
     */
    public static void getScreenSize(Context context) {
        // Unlike the Activity overload, the width goes into the width slot here, so which overload
        // ran last decides what RuntimeState holds.
        RuntimeState.setScreenWidth(ScreenUtils.getScreenWidth(context));
        RuntimeState.setScreenHeight(ScreenUtils.getScreenHeight(context));
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform dimen by name. When the system has none, the result is 0, so
        // callers get no padding rather than an exception.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Folder where the client SDK keeps its configuration and cached device data.
     */
    public static String getConfigPath(Context context) {
        // The same folder as getSaveDirName.
        return getSaveDirName(context);
    }

    public static String getSaveDirName(Context context) {
        // The internal files folder with a trailing separator, so callers append a file name
        // directly, as in getSaveDirName(c) + "a.cfg".
        return context.getFilesDir().getAbsolutePath() + File.separator;
    }
}
