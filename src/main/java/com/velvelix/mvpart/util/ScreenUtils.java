/*
 * Reads screen size, orientation, layout direction and size class. Width and height come from
 * getMetrics, which chooses between the resource metrics and the real display metrics according to
 * the static useRealMetrics. Results can therefore change whenever the play screen changes that
 * field.
 */
package com.velvelix.mvpart.util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import java.util.Locale;

public class ScreenUtils {
    /**
     * The system UI visibility flags of the play screen. While any flag is set (bars hidden), sizes
     * are read from the real display metrics, which include the area under the bars.
     */
    public static int useRealMetrics;

    private static DisplayMetrics getMetrics(Context context) {
        // Any non-zero flag value selects real metrics; 0 uses the resource metrics.
        if (useRealMetrics != 0) {
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Without a window service this falls through to the resource metrics.
            if (manager != null) {
                DisplayMetrics metrics = new DisplayMetrics();
                manager.getDefaultDisplay().getRealMetrics(metrics);
                return metrics;
            }
        }
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return getMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getMetrics(context).heightPixels;
    }

    public static boolean isPortrait(Context context) {
        // Anything but landscape, including undefined, counts as portrait.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isRtlLayout() {
        // Decided from the default locale, not from any view's resolved direction.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isTablet(Context context) {
        // Masks out the size bits, so large and xlarge screens count as tablets, while small and
        // normal ones don't.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
