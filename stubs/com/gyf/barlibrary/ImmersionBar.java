// Stand-in for com.gyf.barlibrary.ImmersionBar (ImmersionBar 2.x, not served by Maven Central):
// makes the activity's status bar transparent with the content laid out beneath it, with dark or
// light status bar icons, optional fitsSystemWindows and a resizing soft keyboard.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

public class ImmersionBar {
    private Activity activity;
    private boolean darkFont, fits, keyboard;
    private float statusBarAlpha;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment.getActivity());
    }

    /** darkFont asks for dark icons; where the system can't draw them the bar is darkened by alpha. */
    public ImmersionBar statusBarDarkFont(boolean darkFont, float statusAlpha) {
        this.darkFont = darkFont;
        this.statusBarAlpha = statusAlpha;
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        this.fits = fits;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        this.keyboard = enable;
        return this;
    }

    /** Only changes the navigation bar on KitKat (API 19/20); later systems leave it as it is. */
    public ImmersionBar navigationBarWithKitkatEnable(boolean enable) {
        return this;
    }

    public void init() {
        if (activity == null) return;
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        boolean darkIcons = darkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        if (darkIcons) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(flags);
        window.setStatusBarColor(darkFont && !darkIcons
                ? Color.argb(Math.round(statusBarAlpha * 255), 0, 0, 0) : Color.TRANSPARENT);
        if (keyboard) window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ViewGroup content = window.findViewById(android.R.id.content);
        if (fits && content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(true);
        }
    }

    public void destroy() {
        activity = null;
    }
}
