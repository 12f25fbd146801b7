// Stand-in for com.hjq.toast.ToastUtils (the ToastUtils library, not served by Maven Central):
// shows an android.widget.Toast with the members this project calls.
package com.hjq.toast;

import android.app.Application;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public final class ToastUtils {
    private static Application app;
    private static Toast toast;
    private static int gravity, xOffset, yOffset;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void init(Application application) {
        app = application;
    }

    public static void setGravity(int g, int x, int y) {
        gravity = g;
        xOffset = x;
        yOffset = y;
    }

    /** A string resource id shows its text; an int that names no resource shows the number. */
    public static void show(int id) {
        checkInit();
        CharSequence text;
        try {
            text = app.getResources().getText(id);
        } catch (Resources.NotFoundException e) {
            text = String.valueOf(id);
        }
        show(text);
    }

    public static void show(CharSequence text) {
        checkInit();
        if (TextUtils.isEmpty(text)) return;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(() -> show(text));
            return;
        }
        if (toast != null) toast.cancel();
        // Long texts stay up longer, as in the library.
        toast = Toast.makeText(app, text, text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (gravity != 0) toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }

    private static void checkInit() {
        if (app == null) throw new IllegalStateException("ToastUtils.init(Application) has not been called");
    }
}
