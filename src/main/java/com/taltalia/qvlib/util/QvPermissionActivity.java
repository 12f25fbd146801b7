/*
 * Acts as a proxy screen for runtime permission requests. requestPermission stores the listener in
 * sRequestListeners under a new id and starts this activity in a new task with that id and the
 * permission names. onCreate looks up the listener and either calls requestPermissions on API 23
 * and above or computes the current grant states. onRequestPermissionsResult forwards the results
 * and finishes, and finish removes the map entry. The back key is swallowed, so the screen closes
 * only through a result or a failed lookup.
 */
package com.taltalia.qvlib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.util.SparseArray;
import android.view.KeyEvent;

/*
 * android 6.0版本以上动态权限代理Activity
 */
public class QvPermissionActivity extends Activity {

    /**
     * Each request's listener, under the id its screen is started with, so requests made before an
     * earlier screen finishes each get their own result.
     */
    private static final SparseArray<RequestListener> sRequestListeners = new SparseArray<>();
    /**
     * Incremented before each use, so ids start at 1; the default of 0 read when the extra is
     * missing never matches a stored id.
     */
    private static int sLastRequestId;
    private RequestListener requestListener;
    public interface RequestListener{
        void onRequestCallback(String[] permissions, int[] grantResults);
    }

    private static final String KEY_INPUT_OPERATION = "KEY_INPUT_OPERATION";
    private static final String KEY_INPUT_PERMISSIONS = "KEY_INPUT_PERMISSIONS";
    private static final String KEY_INPUT_REQUEST_ID = "KEY_INPUT_REQUEST_ID";

    private static final int VALUE_INPUT_PERMISSION = 1;

    public static void requestPermission(Context context, String[] permissions, final RequestListener listener) {
        sRequestListeners.put(++sLastRequestId, listener);
        Intent intent = new Intent(context, QvPermissionActivity.class);
        intent.putExtra(KEY_INPUT_REQUEST_ID, sLastRequestId);
        intent.putExtra(KEY_INPUT_OPERATION, VALUE_INPUT_PERMISSION);
        intent.putExtra(KEY_INPUT_PERMISSIONS, permissions);
        // A new task is needed because the given context need not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Drops this screen's listener so it is not held after this screen closes, and so a stale one
     * cannot be called later.
     */
    @Override
    public void finish() {
        sRequestListeners.remove(getIntent().getIntExtra(KEY_INPUT_REQUEST_ID, 0));
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        int opType = intent.getIntExtra(KEY_INPUT_OPERATION, 0);
        switch (opType) {
            case VALUE_INPUT_PERMISSION:
                String[] permissions = intent.getStringArrayExtra(KEY_INPUT_PERMISSIONS);
                requestListener = sRequestListeners.get(intent.getIntExtra(KEY_INPUT_REQUEST_ID, 0));
                // A missing permission array or listener, for example when the static map has lost
                // the entry, closes the screen without any callback.
                if (permissions == null || requestListener == null) {
                    finish();
                    return;
                }
                int version = Build.VERSION.SDK_INT;
                if (version >= 23) {
                    requestPermissions(permissions, VALUE_INPUT_PERMISSION);
                } else {
                    // Below API 23 permissions are granted at install and can't be asked for, so
                    // their current state is reported at once and the screen closes.
                    LogUtil.e("sdk version error: " + version);
                    int[] grantResults = new int[permissions.length];
                    for (int i = 0; i < permissions.length; i++) {
                        // Each entry becomes PERMISSION_GRANTED or PERMISSION_DENIED for this
                        // process's pid and uid.
                        grantResults[i] = checkPermission(permissions[i], Process.myPid(), Process.myUid());
                    }
                    onRequestPermissionsResult(VALUE_INPUT_PERMISSION, permissions, grantResults);
                }
                break;
            default:
                // Any other operation value, including 0 when the extra is missing, throws.
                throw new AssertionError("This should not be the case.");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the user from closing the screen before a result arrives.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The arrays are forwarded exactly as the system delivers them; they may be empty if the
        // request was interrupted.
        if (requestListener != null) {
            requestListener.onRequestCallback(permissions, grantResults);
        }

        finish();
    }
}
