/*
 * Every request goes through AndPermission's runtime flow and reports back through one
 * RequestCallback. A grant calls success. A denial goes through onDenied, which picks between the
 * two failure methods by asking AndPermission whether the denied list holds an always-denied
 * permission. requestPermissions takes single permission names, and requestGroups takes whole
 * groups, which the named helpers choose. Storage is answered at once from Android Q on.
 * SimpleRequestPermission answers both failures with showSettingDialog.
 */
package com.velvelix.mvpart.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ikam.eye.R;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Setting;

import java.util.List;

/**
 * Runtime permission requests through AndPermission. Results come back through RequestCallback,
 * which separates a plain denial from a denial with "never ask again".
 */
public class AndPermissionUtils {

    /**
     * Both failure methods receive the list of denied permission names exactly as AndPermission
     * passed it to onDenied.
     */
    public interface RequestCallback {
        void onRequestPermissionSuccess();

        void onRequestPermissionFailure(List<String> permissions);

        void onRequestPermissionFailureWithNeverAskAgain(List<String> permissions);
    }

    /**
     * Both kinds of denial open the settings dialog without a comeback action; subclasses only
     * supply the success callback.
     */
    public abstract static class SimpleRequestPermission implements RequestCallback {
        /**
         * Kept only to build the settings dialog, so it has to be a Context that AlertDialog can
         * show on, such as an Activity.
         */
        private final Context context;

        public SimpleRequestPermission(Context context) {
            this.context = context;
        }

        @Override
        public void onRequestPermissionFailure(List<String> permissions) {
            // A null action means that returning from the settings page triggers no new check and
            // no further callback.
            showSettingDialog(context, permissions, null);
        }

        @Override
        public void onRequestPermissionFailureWithNeverAskAgain(List<String> permissions) {
            showSettingDialog(context, permissions, null);
        }
    }

    public static void requestPermissions(Context context, RequestCallback callback, String... permissions) {
        // Each name is passed as a separate vararg; the grant and denial lambdas keep the same
        // context and callback for the result.
        AndPermission.with(context).runtime().permission(permissions)
                .onGranted(data -> callback.onRequestPermissionSuccess())
                .onDenied(data -> onDenied(context, callback, data))
                .start();
    }

    private static void requestGroups(Context context, RequestCallback callback, String[]... groups) {
        // Same flow as requestPermissions, but each argument is a whole permission group array.
        AndPermission.with(context).runtime().permission(groups)
                .onGranted(data -> callback.onRequestPermissionSuccess())
                .onDenied(data -> onDenied(context, callback, data))
                .start();
    }

    private static void onDenied(Context context, RequestCallback callback, List<String> denied) {
        // When AndPermission reports an always-denied permission, the whole denied list goes to
        // the never-ask-again method, not just that one entry.
        if (AndPermission.hasAlwaysDeniedPermission(context, denied)) {
            callback.onRequestPermissionFailureWithNeverAskAgain(denied);
        } else {
            callback.onRequestPermissionFailure(denied);
        }
    }

    /**
     * Storage. From Android Q on the app only writes its own and media-store locations, so success
     * is reported without asking.
     */
    public static void requestStoragePermission(Context context, RequestCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Here the callback runs synchronously, before this method returns; on older versions
            // it runs later, when AndPermission delivers a result.
            callback.onRequestPermissionSuccess();
        } else {
            requestGroups(context, callback, Permission.Group.STORAGE);
        }
    }

    public static void requestPermission(Context context, RequestCallback callback) {
        requestStoragePermission(context, callback);
    }

    public static void requestBasicPermissions(Context context, RequestCallback callback) {
        requestStoragePermission(context, callback);
    }

    public static void requestAudioPermission(Context context, RequestCallback callback) {
        requestGroups(context, callback, Permission.Group.MICROPHONE);
    }

    public static void requestCameraPermission(Context context, RequestCallback callback) {
        requestGroups(context, callback, Permission.Group.CAMERA);
    }

    /**
     * Names the denied permissions and offers the app's settings page; the action, if any, runs
     * when the user comes back from there.
     */
    public static void showSettingDialog(Context context, List<String> permissions, Setting.Action action) {
        // With no context, no dialog is shown and nothing further is reported.
        if (context == null) return;
        // transformText turns permission names into readable names, which are joined with ", "
        // into the message placeholder.
        String names = TextUtils.join(", ", Permission.transformText(context, permissions));
        // The dialog is not cancelable, so back presses and outside touches do nothing; only the
        // two buttons close it, and cancel just dismisses it.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.util_permission_title)
                .setMessage(context.getString(R.string.util_permission_message, names))
                .setPositiveButton(R.string.util_permission_setting, (dialog, which) -> {
                    Setting setting = AndPermission.with(context).runtime().setting();
                    // The comeback action is registered before start, so it is already in place
                    // when the user leaves the settings page.
                    if (action != null) setting.onComeback(action);
                    setting.start();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
