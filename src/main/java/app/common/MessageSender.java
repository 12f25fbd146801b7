/*
 * Posts messages to an Android Handler, either at once or after a delay in milliseconds, with an
 * optional payload.
 */
package app.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.Serializable;

/**
 * 消息发送工具类，封装 Android Handler 消息发送逻辑
 */
public class MessageSender {
    public static void sendDelayedMessage(Handler handler, int what,int delay, Object... msgBody) {
        Message message = Message.obtain();
        // Only the first vararg is sent, under the Bundle key "result", and it must be
        // Serializable or the cast throws ClassCastException. With no payload, an empty message
        // carrying only what is sent.
        if (msgBody != null && msgBody.length > 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("result", (Serializable) msgBody[0]);
            message.setData(bundle);
            message.what = what;
            handler.sendMessageDelayed(message, delay);
        } else {
            handler.sendEmptyMessageDelayed(what, delay);
        }
    }
    public static void sendMessage(Handler handler, int what, Object... msgBody) {
        Message message = Message.obtain();
        if (msgBody != null && msgBody.length > 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("result", (Serializable) msgBody[0]);
            message.setData(bundle);
            message.what = what;
            handler.sendMessage(message);
        } else {
            handler.sendEmptyMessage(what);
        }
    }
}
