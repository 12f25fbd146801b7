/*
 * Turns Messages into LoadCallback calls. handleMessage runs on the handler's Looper thread, picks
 * the callback method from msg.what and passes the bundle's "result" entry as the argument;
 * unknown codes do nothing.
 */
package app.handler;

import android.os.BaseBundle;
import android.os.Handler;
import android.os.Message;

import callback.LoadCallback;

public class CallbackHandler extends Handler {
    /**
     * May be null; every branch checks it, so with a null callback the handler drops all messages.
     */
    private LoadCallback callback;

    public CallbackHandler(LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        BaseBundle bundle = msg.getData();
        // what: 0 start, 1 success, -1 failure, 2 progress, 3 update, 8 cancel
        switch (msg.what) {
            case 0:
                if (callback != null) {
                    callback.onStart();
                }
                break;
            case 1:
                if (callback != null) {
                    // A missing bundle or a missing "result" key gives a null argument, not an
                    // error.
                    Object result = bundle != null ? bundle.get("result") : null;
                    callback.onSuccess(result);
                }
                break;
            // Failure calls onComplete before onFailure, and it is the only code here that calls
            // onComplete; success does not.
            case -1:
                if (callback != null) {
                    Object result = bundle != null ? bundle.get("result") : null;
                    callback.onComplete();
                    callback.onFailure(result);
                }
                break;
            case 2:
                if (callback != null) {
                    Object result = bundle != null ? bundle.get("result") : null;
                    callback.onProgress(result);
                }
                break;
            case 3:
                if (callback != null) {
                    Object result = bundle != null ? bundle.get("result") : null;
                    callback.onUpdate(result);
                }
                break;
            case 8:
                if (callback != null) {
                    Object result = bundle != null ? bundle.get("result") : null;
                    callback.onCancel(result);
                }
                break;
            default:
                break;
        }
    }
}
