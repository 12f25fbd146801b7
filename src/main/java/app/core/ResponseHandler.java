/*
 * Turns messages handled on this Handler's thread into success or error calls on one
 * ResultCallback. handleMessage tests the message object against five response classes in turn.
 * For a matching class it reads header.e: if that equals ClientCore.SERVER_RESPONSE_SUCCEED, the
 * whole object is reported as success; otherwise that value is reported as the error code. A
 * missing message, object or header, and any unrecognized object class, each produce a fixed error
 * code instead.
 */
package app.core;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.Player.web.response.ResponseCommon;
import com.Player.web.response.ResponseDevList;
import com.Player.web.response.ResponseQueryAlarmSettings;
import com.Player.web.response.ResponseQueryUserInfo;
import com.Player.web.response.ResponseServer;
import com.Player.web.websocket.ClientCore;
import com.Player.web.websocket.Header;
import com.velvelix.mvpart.util.LogUtils;

/**
 * 返回体处理器
 */
public class ResponseHandler extends Handler {

    /**
     * Receives the outcome of each handled message. onSuccess gets the original response object
     * rather than its header, so the receiver casts it to the class it expects.
     */
    public interface ResultCallback {

        // 网络层请求成功
        void onSuccess(@NonNull Object t);

        // 网络层请求失败
        void onError(int errCode);
    }

    /**
     * May be null. Both report methods check it, so in that case messages are consumed without
     * notifying anyone.
     */
    private ResultCallback listener;

    public ResponseHandler(ResultCallback listener) {
        this.listener = listener;
    }

    // 网络层请求失败
    private void reportNetworkError() {
        // Integer.MIN_VALUE marks a missing message, object or header, which keeps it distinct
        // from the -10001 used for unrecognized classes.
        reportError(Integer.MIN_VALUE);
    }

    // 网络层请求失败
    private void reportError(int errCode) {
        if (listener != null)
            listener.onError(errCode);
    }

    // 网络层请求成功
    private void reportSuccess(Object object) {
        if (listener != null)
            listener.onSuccess(object);
    }

    @Override
    public void handleMessage(Message msg) {
        Object object;
        // A null message or a null obj is reported as the network error before any type test runs.
        if (msg == null || msg.obj == null) {
            reportNetworkError();
            return;
        }
        object = msg.obj;
        if (object instanceof ResponseCommon) {
            ResponseCommon response = (ResponseCommon) object;
            // Every branch repeats the same steps. A null header stops processing with the network
            // error instead of being dereferenced.
            Header header = response.h;
            if (header == null) {
                reportNetworkError();
                return;
            }

            int responeCode = header.e;
            // Example: when header.e equals SERVER_RESPONSE_SUCCEED, the cast response reaches
            // onSuccess; any other value, say 5, reaches onError(5) unchanged.
            if (responeCode == ClientCore.SERVER_RESPONSE_SUCCEED) {
                reportSuccess(object);
            } else {
                reportError(responeCode);
            }
        } else if (object instanceof ResponseServer) {
            ResponseServer response = (ResponseServer) object;
            Header header = response.h;
            if (header == null) {
                reportNetworkError();
                return;
            }

            int responeCode = header.e;
            if (responeCode == ClientCore.SERVER_RESPONSE_SUCCEED) {
                reportSuccess(object);
            } else {
                reportError(responeCode);
            }
        } else if (object instanceof ResponseQueryUserInfo) {
            ResponseQueryUserInfo response = (ResponseQueryUserInfo) object;
            Header header = response.h;
            if (header == null) {
                reportNetworkError();
                return;
            }

            int responeCode = header.e;
            if (responeCode == ClientCore.SERVER_RESPONSE_SUCCEED) {
                reportSuccess(object);
            } else {
                reportError(responeCode);
            }
        } else if (object instanceof ResponseDevList) {
            ResponseDevList response = (ResponseDevList) object;
            Header header = response.h;
            if (header == null) {
                reportNetworkError();
                return;
            }

            int responeCode = header.e;
            if (responeCode == ClientCore.SERVER_RESPONSE_SUCCEED) {
                reportSuccess(object);
            } else {
                reportError(responeCode);
            }
        } else if (object instanceof ResponseQueryAlarmSettings) {
            ResponseQueryAlarmSettings response = (ResponseQueryAlarmSettings) object;
            Header header = response.h;
            if (header == null) {
                reportNetworkError();
                return;
            }

            int responeCode = header.e;
            if (responeCode == ClientCore.SERVER_RESPONSE_SUCCEED) {
                reportSuccess(object);
            } else {
                reportError(responeCode);
            }
        } else {
            // 未处理异常
            LogUtils.warn("未处理该返回体Class类型");
            // Unrecognized classes are logged and reported as -10001, and onSuccess is not called.
            reportError(-10001);
        }
    }

}
