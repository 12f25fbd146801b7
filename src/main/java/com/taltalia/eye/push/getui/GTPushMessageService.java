/*
 * Handles callbacks from the Getui push SDK. The client id is registered with PushRegistrar, and
 * the online state goes into the static PushRegistrar.pushStarted. Transmitted payloads are parsed
 * as JSON into a PushPayload and forwarded to AlarmNotifier only when aps.alert.body is non-empty.
 * Command results are routed by action code to tag or feedback handlers, and both only log.
 * Notification arrival, notification clicks and the service pid are just logged.
 */
package com.taltalia.eye.push.getui;

import payload.Aps;
import payload.ApsAlert;
import payload.PushPayload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.velvelix.mvpart.util.LogUtils;
import com.taltalia.eye.push.entity.AlarmMessageInfo;

import app.alarm.AlarmNotifier;
import app.alarm.PushRegistrar;

public class GTPushMessageService extends GTIntentService {

    /**
     * 将个推 clientId 注册到推送管理
     */
    @Override
    public void onReceiveClientId(Context context, String clientId) {
        LogUtils.debug("Push_GT", "onReceiveClientId -> clientId = " + clientId);
        // 0 marks this id as the Getui one; the FCM service registers its token with 1.
        PushRegistrar.getInstance().registerPush(0, clientId);
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
        LogUtils.debug("Push_GT",
                "onNotificationMessageArrived: taskId = "
                        + gtNotificationMessage.getTaskId()
                        + " messageId = " + gtNotificationMessage.getMessageId()
                        + " title = " + gtNotificationMessage.getTitle()
                        + " content = " + gtNotificationMessage.getContent()
        );
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
        LogUtils.debug("Push_GT",
                "onNotificationMessageClicked: taskId = "
                        + gtNotificationMessage.getTaskId()
                        + " messageId = " + gtNotificationMessage.getMessageId()
                        + " title = " + gtNotificationMessage.getTitle()
                        + " content = " + gtNotificationMessage.getContent()
        );
    }

    /**
     * 通知 SDK 运行状态
     * <p>当 SDK 运行状态变化时，收到该回调
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        LogUtils.debug("Push_GT", "onReceiveOnlineState -> " + (online ? "online" : "offline"));
        // Overwritten on every state change, so the flag always reflects the most recent callback.
        PushRegistrar.pushStarted = online;
    }

    /**
     * SDK 指令反馈回调
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        LogUtils.debug("Push_GT", "onReceiveCommandResult -> " + cmdMessage);
        int action = cmdMessage.getAction();
        // The cast depends on the action code: 10009 is treated as a tag result and 10006 as
        // feedback. Any other action is only logged by the line above.
        if (action == 10009) {
            handleSetTagResult((SetTagCmdMessage) cmdMessage);
        } else if (action == 10006) {
            handleFeedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    /**
     * 接收个推推送服务器发送的推送消息
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        // The payload may be null; that is checked only after the feedback is sent, so every
        // delivery is acknowledged.
        byte[] payload = msg.getPayload();

        LogUtils.info("Push_GT", "onReceiveMessageData -> "
                + "appid = " + appid
                + "\ntaskid = " + taskid
                + "\nmessageid = " + messageid
                + "\npkg = " + msg.getPkgName()
                + "\ncid = " + msg.getClientId()
        );

        // 发送上行消息结果反馈
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        Log.d("Push_GT", "call sendFeedbackMessage = " + (result ? "SUCCESS" : "FAILED"));

        if (payload == null) {
            LogUtils.warn("Push_GT", "receiver payload = null");
        } else {
            // This uses the platform default charset, which is UTF-8 on Android.
            String data = new String(payload);
            LogUtils.info("Push_GT", "receiver payload = " + data);
            if (!TextUtils.isEmpty(data)) {
                // json数据转换
                PushPayload pushPayload;
                // Only fastjson's JSONException is caught; a malformed payload then leaves
                // pushPayload null and ends at the warning below.
                try {
                    pushPayload = JSON.parseObject(data, PushPayload.class);
                } catch (JSONException e) {
                    pushPayload = null;
                }
                if (pushPayload != null) {
                    Aps aps = pushPayload.aps;
                    if (aps != null) {
                        ApsAlert alert = aps.alert;
                        // A non-empty body is the single required field; the title may be missing.
                        // The whole PushPayload is passed on, not just the alert.
                        if (alert != null && !TextUtils.isEmpty(alert.body)) {
                            AlarmNotifier.getInstance().onAlarmMessage(new AlarmMessageInfo(pushPayload));
                            // Returning skips the error warning that every other non-empty payload
                            // reaches.
                            return;
                        }
                    }
                }
                // Reached when the JSON is malformed, parses to null or lacks aps, alert or body.
                LogUtils.warn("Push_GT", "receive alarmMessage has error!");
            }
        }
    }

    // 返回消息结果
    private void handleFeedbackResult(FeedbackCmdMessage message) {
        // Nothing is acted on here; these values are gathered only for the log line.
        String appid = message.getAppid();
        String taskid = message.getTaskId();
        String actionid = message.getActionId();
        String result = message.getResult();
        long timestamp = message.getTimeStamp();
        String cid = message.getClientId();

        LogUtils.info("Push_GT", "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }

    // 设置标签结果
    private void handleSetTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        String text = "设置标签失败, 未知异常";
        // Integer.valueOf throws on a null or non-numeric code, and nothing here catches it.
        // Numeric codes not listed keep the default text; for example "20007" logs the
        // unknown-error message, while "20003" logs the duplicate-tag message.
        switch (Integer.valueOf(code)) {
            case 0:
                text = "设置标签成功";
                break;

            case 20001:
                text = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;

            case 20002:
                text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;

            case 20003:
                text = "设置标签失败, 标签重复";
                break;

            case 20004:
                text = "设置标签失败, 服务未初始化成功";
                break;

            case 20005:
                text = "设置标签失败, 未知异常";
                break;

            case 20006:
                text = "设置标签失败, tag 为空";
                break;

            case 20008:
                text = "还未登陆成功";
                break;

            case 20009:
                text = "该应用已经在黑名单中,请联系售后支持!";
                break;

            case 20010:
                text = "已存 tag 超过限制";
                break;

            default:
                break;
        }
        LogUtils.info("Push_GT", "setTagResult  sn = " + sn + ", code = " + code + ", text = " + text);
    }

    @Override
    public void onReceiveServicePid(Context context, int i) {
        LogUtils.info("Push_GT", "onReceiveServicePid -> " + i);
    }

}
