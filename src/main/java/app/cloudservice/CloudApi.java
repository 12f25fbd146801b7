/*
 * Wraps asynchronous account, push, device-list and alarm requests on the ClientCore singleton, or
 * on a client the caller passes in, and turns each server outcome into either a Handler message or
 * a LoadCallback call. Handler-based methods signal with fixed codes, usually a positive code for
 * success and its negative for failure, so callers must dispatch on msg.what. queryAlarms routes
 * to queryAlarmsInto, which uses queryAlarm, or to queryAlarmList, and both paths turn the
 * validated response into AlarmItem lists. Record and picture searches run synchronously on native
 * query objects, copy each returned TVideoFile, release the query object they used and set the
 * shared ClientState.autoReconnect flag from the result. sendCustomCommand and probeCameraChannels
 * are static synchronized, share one parser per PlayerClient and create, connect, query and
 * destroy a camera in that order.
 */
package app.cloudservice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.Player.Core.PlayerClient;
import com.Player.Core.PlayerQueryFile;
import com.Player.Core.PlayerSearchCore;
import com.Player.Source.Date_Time;
import com.Player.Source.TVideoFile;
import com.Player.web.response.AlarmInfo;
import com.Player.web.response.DevAlarmInfo;
import com.Player.web.response.DevItemInfo;
import com.Player.web.response.ResponseCommon;
import com.Player.web.response.ResponseDevList;
import com.Player.web.response.ResponseDevListBody;
import com.Player.web.response.ResponseQueryAlarm;
import com.Player.web.response.ResponseQueryAlarmSettings;
import com.Player.web.response.ResponseQueryAlarmSettingsBody;
import com.Player.web.response.ResponseQueryUserInfo;
import com.Player.web.websocket.ClientCore;
import com.velvelix.mvpart.util.LogUtils;
import com.taltalia.eye.App;
import com.taltalia.eye.publico.entity.AlarmItem;
import com.taltalia.eye.publico.entity.DeviceInfo;
import com.taltalia.eye.publico.entity.PlayNode;
import com.stream.NewAllStreamParser;

import app.core.ResponseHandler;
import app.screen.ClientState;
import app.service.ClientInitializer;
import app.service.PlaybackDeviceManager;
import app.common.AppSettings;
import app.common.CommonUtils;
import callback.LoadCallback;
import packet.FramePacket;
import playback2.RecordCalendar;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state: every member is static, and the only mutable fields are preConnected
 * and the shared InBuffer.
 */
public class CloudApi {

    /**
     * Starts false and is set to true the first time fetchNodeList receives a non-empty node list,
     * so preConnectDev runs once per process; it is public, so other code can clear it to allow
     * another pre-connect.
     */
    public static boolean preConnected;

    /**
     * Forwards every argument unchanged to addNodeInfo; the handler receives what 10 on success or
     * -10 on failure, with no payload, and the server error code is only logged.
     */
    public static void addNode(String device_id, int dev_type, int iCode,
                               int ip0, int ip1, String ip2,
                               String ip3, int ip4, String umid,
                               String dev_user, int port, int channel_num,
                               int stream_num, String group_id,
                               Handler handler) {
        ClientCore.getInstance().addNodeInfo(device_id, dev_type, iCode, ip0, ip1,
                ip2, ip3, ip4, umid, dev_user, port, channel_num, stream_num, group_id,
                new ResponseHandler(new ResponseHandler.ResultCallback() {
                    @Override
                    public void onError(int error) {
                        LogUtils.error("添加设备失败! error=" + error);
                        handler.sendEmptyMessage(-10);
                    }

                    @Override
                    public void onSuccess(@NonNull Object obj) {
                        LogUtils.info("添加设备成功!");
                        handler.sendEmptyMessage(10);
                    }
                }));
    }

    /**
     * Same pattern as addNode, with codes 11 and -11; the error code is logged but not passed to
     * the handler.
     */
    public static void deleteNode(String listid, int list_type, int list_channel, Handler handler) {
        ClientCore.getInstance().deleteNodeInfo(listid, list_type, list_channel,
                new ResponseHandler(new ResponseHandler.ResultCallback() {
                    @Override
                    public void onError(int error) {
                        LogUtils.error(" 删除设备失败!code=" + error);
                        handler.sendEmptyMessage(-11);
                    }

                    @Override
                    public void onSuccess(@NonNull Object obj) {
                        LogUtils.info("删除设备成功!");
                        handler.sendEmptyMessage(11);
                    }
                }));
    }

    /**
     * Only this method and registerUser translate server errors into several handler codes;
     * success sends 2.
     */
    public static void loginUser(String user_id, String password, Handler handler) {
        ClientCore.getInstance().loginServerAtUserId(getContext(), user_id, password,
                new ResponseHandler(new ResponseHandler.ResultCallback() {
                    @Override
                    public void onError(int error) {
                        LogUtils.error("用户登录失败,e= " + error);
                        // 500 maps to -1, 508 is passed through as 508, 406 and 512 share -2, and
                        // any other code, for example 401, becomes -3.
                        switch (error) {
                            case 500:
                                handler.sendEmptyMessage(-1);
                                break;
                            case 508:
                                handler.sendEmptyMessage(508);
                                break;
                            case 406:
                            case 512:
                                handler.sendEmptyMessage(-2);
                                break;
                            default:
                                handler.sendEmptyMessage(-3);
                                break;
                        }
                    }

                    @Override
                    public void onSuccess(@NonNull Object obj) {
                        LogUtils.info("用户登录成功");
                        handler.sendEmptyMessage(2);
                    }
                }));
    }

    /**
     * Success sends 5. On failure, Integer.MIN_VALUE and 508 are forwarded unchanged, 409 becomes
     * 14, and anything else becomes -5, so a 409 reaches the caller as a positive code.
     */
    public static void registerUser(String userName, String usr_password, String userEmail, String userMobile, String userLanguage,
                                    String clientType, int nPushOnOff, int is_disable, Handler handler) {
        ClientCore.getInstance().registeredUser(userName, usr_password, userEmail, userMobile, userLanguage,
                clientType, nPushOnOff, is_disable, new ResponseHandler(new ResponseHandler.ResultCallback() {
                    @Override
                    public void onError(int error) {
                        LogUtils.error("用户注册失败,e= " + error);
                        switch (error) {
                            case Integer.MIN_VALUE:
                                handler.sendEmptyMessage(Integer.MIN_VALUE);
                                break;
                            case 409:
                                handler.sendEmptyMessage(14);
                                break;
                            case 508:
                                handler.sendEmptyMessage(508);
                                break;
                            default:
                                handler.sendEmptyMessage(-5);
                                break;
                        }
                    }

                    @Override
                    public void onSuccess(@NonNull Object obj) {
                        LogUtils.info("用户注册成功");
                        handler.sendEmptyMessage(5);
                    }
                }));
    }

    /**
     * The callback is optional: with null the request still runs and the outcome is only logged.
     * On failure the raw server error code is passed to onFailure, and on success the response
     * object is passed to onSuccess.
     */
    public static void setUserPush(int nPushOnOff, int lPin, String pushInfos, int b_alarm,
                                    int msgc, String OS, String appv, String lang, LoadCallback callback) {
        // The label only chooses the log wording: 1 logs the enable text, and any other value,
        // such as 0 or 2, logs the disable text. nPushOnOff itself is sent unchanged.
        String result = nPushOnOff == 1 ? "启用" : "禁用";
        ClientCore.getInstance().setUserPush(nPushOnOff, lPin, pushInfos, b_alarm, msgc,
                OS, appv, lang, new ResponseHandler(new ResponseHandler.ResultCallback() {
                    @Override
                    public void onError(int error) {
                        LogUtils.error(result + "用户推送失败,e= " + error + ", pushToken = " + pushInfos + " , pushPlatform = " + lang);
                        if (callback != null) {
                            callback.onFailure(error);
                        }
                    }

                    @Override
                    public void onSuccess(@NonNull Object obj) {
                        LogUtils.info(result + "用户推送成功 pushToken = " + pushInfos + " , pushPlatform = " + lang);
                        if (callback != null) {
                            callback.onSuccess(obj);
                        }
                    }
                }));
    }

    /**
     * Same optional-callback contract as setUserPush, but only the on/off flag, push info, OS and
     * app version are sent, through ClientCore's no-login variant.
     */
    public static void setUserPushWithNoLogin(final int nPushOnOff, String pushInfos, String mpushOs, String appv, LoadCallback callback) {
        String result = nPushOnOff == 1 ? "启用" : "禁用";
        ClientCore.getInstance().setUserPushWithNoLogin(nPushOnOff, pushInfos, mpushOs, appv,
                new ResponseHandler(new ResponseHandler.ResultCallback() {
                    @Override
                    public void onError(int error) {
                        LogUtils.error("未登录模式下" + result + "用户推送失败,e= " + error + ", pushToken = " + mpushOs + " , pushPlatform = " + appv);
                        if (callback != null) {
                            callback.onFailure(error);
                        }
                    }

                    @Override
                    public void onSuccess(@NonNull Object obj) {
                        LogUtils.info("未登录模式下" + result + "用户推送成功 pushToken = " + mpushOs + " , pushPlatform = " + appv);
                        if (callback != null) {
                            callback.onSuccess(obj);
                        }
                    }
                }));
    }

    /**
     * On success the handler gets what 16 with the user's email string as obj. Every failure sends
     * -16; a 406 only changes the log text, so callers cannot tell the cases apart.
     */
    public static void queryUserInfo(String user_id, Handler handler) {
        ClientCore.getInstance().queryUserInfo(getContext(), user_id,
                new ResponseHandler(new ResponseHandler.ResultCallback() {
                    @Override
                    public void onError(int error) {
                        switch (error) {
                            case 406:
                                LogUtils.error("查询用户信息失败! 用户名错误,e = " + error);
                                handler.sendEmptyMessage(-16);
                                break;
                            default:
                                LogUtils.error("查询用户信息失败，error=" + error);
                                handler.sendEmptyMessage(-16);
                                break;
                        }
                    }

                    @Override
                    public void onSuccess(@NonNull Object obj) {
                        ResponseQueryUserInfo queryUserInfo = (ResponseQueryUserInfo) obj;
                        LogUtils.info("查询用户信息成功！\n" + queryUserInfo.b.toJsonString());
                        String email = queryUserInfo.b.email;
                        // Message.obtain sets the target, what and obj in one step; the receiver
                        // must cast msg.obj to String.
                        handler.sendMessage(Message.obtain(handler, 16, email));
                    }
                }));
    }

    /**
     * This is the only callback method here that calls onStart before sending the request. Both
     * outcomes pass null, so callers learn success or failure but never the error code.
     */
    public static void modifyUserPassword(String old_password, String new_password, LoadCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        ClientCore.getInstance().modifyUserPassword(old_password, new_password,
                new ResponseHandler(new ResponseHandler.ResultCallback() {
                    @Override
                    public void onError(int error) {
                        LogUtils.error("修改用户密码失败,e= " + error);
                        if (callback != null) {
                            callback.onFailure(null);
                        }
                    }

                    @Override
                    public void onSuccess(@NonNull Object obj) {
                        LogUtils.info("修改用户密码成功");
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }
                }));
    }

    /**
     * type is forwarded unchanged to resetUserPassword; the handler gets 9 or -9 with no payload.
     */
    public static void resetPassword(String user_id, final int type, final Handler handler) {
        ClientCore.getInstance().resetUserPassword(user_id, type,
                new ResponseHandler(new ResponseHandler.ResultCallback() {
                    @Override
                    public void onError(int error) {
                        LogUtils.error("发送重置密码邮件失败,e= " + error);
                        handler.sendEmptyMessage(-9);
                    }

                    @Override
                    public void onSuccess(@NonNull Object obj) {
                        LogUtils.info("发送重置密码邮件成功");
                        handler.sendEmptyMessage(9);
                    }
                }));
    }

    @SuppressLint("HandlerLeak")
    public static void logoutServer(int nPushOnOff, final LoadCallback callback) {
        // Both callback paths pass null, and a null callback makes the logout fire-and-forget.
        ClientCore.getInstance().logoutServer(nPushOnOff, new ResponseHandler(new ResponseHandler.ResultCallback() {
            @Override
            public void onError(int error) {
                LogUtils.error("账户注销失败,e= " + error);
                if (callback != null) callback.onFailure(null);
            }

            @Override
            public void onSuccess(@NonNull Object obj) {
                LogUtils.info("账号注销成功");
                if (callback != null) callback.onSuccess(null);
            }
        }));
    }

    /**
     * Uses a plain Handler instead of ResponseHandler, so the response header is checked here. The
     * handler gets 13, with the whole ResponseQueryAlarm as obj, only when the response, its
     * header, a success code, the body and the alarms array are all present. Every other case
     * sends -13. An empty alarms array still counts as 13.
     */
    public static void queryAlarmList(ClientCore client,
                                      final Handler handler) {
        // The no-argument Handler constructor binds to the calling thread's Looper, so this method
        // must be called from a thread that has one, usually the main thread.
        client.queryAlarmList(new Handler() {

            @Override
            public void handleMessage(Message msg) {

                // msg.obj can be null or lack a header when the request fails; msg.what is then
                // logged as the error.
                ResponseQueryAlarm queryAlarm = (ResponseQueryAlarm) msg.obj;
                if (queryAlarm != null && queryAlarm.h != null) {
                    if (queryAlarm.h.e == ClientCore.SERVER_RESPONSE_SUCCEED) {
                        if (queryAlarm.b != null && queryAlarm.b.alarms != null) {
                            for (int i = 0; i < queryAlarm.b.alarms.length; i++) {
                                LogUtils.info(queryAlarm.b.alarms[i].toString());
                            }
                            LogUtils.info("SDK发送报警成功");
                            handler.sendMessage(Message.obtain(handler, 13, queryAlarm));
                        } else {
                            LogUtils.info("SDK其它错误");
                            handler.sendEmptyMessage(-13);
                        }
                    } else {
                        LogUtils.info(" 查询报警失败!code="
                                + queryAlarm.h.e);
                        handler.sendEmptyMessage(-13);
                    }
                } else {
                    LogUtils.info("查询报警失败! error=" + msg.what);
                    handler.sendEmptyMessage(-13);
                }
                // The base Handler.handleMessage does nothing, so calling it after dispatch has no
                // effect on the result.
                super.handleMessage(msg);
            }
        });
    }

    /**
     * Runs the same response checks as queryAlarmList, with the same 13/-13 codes, but sends the
     * filter arguments through ClientCore.queryAlarm. alarm_time_nums can be null, which
     * queryAlarmsInto passes when no channel is selected.
     */
    public static void queryAlarm(int anyfilter, int alarm_event,
                                  String alarm_type, String device_id, int[] alarm_time_nums,
                                  String start_time, String end_time, ClientCore client,
                                  final Handler handler) {
        client.queryAlarm(anyfilter, alarm_event, alarm_type, device_id,
                alarm_time_nums, start_time, end_time, new Handler() {

                    @Override
                    public void handleMessage(Message msg) {

                        ResponseQueryAlarm queryAlarm = (ResponseQueryAlarm) msg.obj;
                        if (queryAlarm != null && queryAlarm.h != null) {
                            if (queryAlarm.h.e == ClientCore.SERVER_RESPONSE_SUCCEED) {
                                if (queryAlarm.b != null && queryAlarm.b.alarms != null) {
                                    for (int i = 0; i < queryAlarm.b.alarms.length; i++) {
                                        LogUtils.info(queryAlarm.b.alarms[i].toString());
                                    }
                                    handler.sendMessage(Message.obtain(handler, 13, queryAlarm));
                                } else {
                                    LogUtils.info("其它错误");
                                    handler.sendEmptyMessage(-13);
                                }
                            } else {
                                LogUtils.info(" 查询报警失败!code="
                                        + queryAlarm.h.e);
                                handler.sendEmptyMessage(-13);
                            }
                        } else {
                            LogUtils.info("查询报警失败! error=" + msg.what);
                            handler.sendEmptyMessage(-13);
                        }
                        super.handleMessage(msg);
                    }
                });
    }

    /**
     * Reports to nobody: the outcome is only logged, so callers that need confirmation should use
     * a method with a handler or callback.
     */
    public static void deleteAlarm(ClientCore client,
                                   String alarm_id) {
        client.deleteAlarm(alarm_id, new Handler() {

            @Override
            public void handleMessage(Message msg) {

                ResponseCommon responseCommon = (ResponseCommon) msg.obj;
                if (responseCommon != null && responseCommon.h != null) {

                    if (responseCommon.h.e == ClientCore.SERVER_RESPONSE_SUCCEED) {
                        LogUtils.info("删除id报警成功");
                    } else {
                        LogUtils.info("删除所有报警信息失败!code="
                                + responseCommon.h.e);
                    }
                } else {
                    LogUtils.info("删除所有报警信息失败! error=" + msg.what);
                }
                super.handleMessage(msg);
            }
        });
    }

    /**
     * Checks the response header like queryAlarmList. The handler gets 15 on a success code, and
     * -15 on a missing response, missing header or any other code.
     */
    public static void deleteAllAlarm(ClientCore client,
                                      final Handler handler) {
        client.deleteAllAlarm(new Handler() {

            @Override
            public void handleMessage(Message msg) {

                ResponseCommon responseCommon = (ResponseCommon) msg.obj;
                if (responseCommon != null && responseCommon.h != null) {

                    if (responseCommon.h.e == ClientCore.SERVER_RESPONSE_SUCCEED) {
                        handler.sendEmptyMessage(15);
                    } else {
                        LogUtils.info("删除所有报警信息失败!code="
                                + responseCommon.h.e);
                        handler.sendEmptyMessage(-15);
                    }
                } else {
                    LogUtils.info("删除所有报警信息失败! error=" + msg.what);
                    handler.sendEmptyMessage(-15);
                }
                super.handleMessage(msg);
            }
        });
    }

    /**
     * TextUtils.isEmpty catches both null and "" for usr_id; such a call reports -1 to onFailure
     * at once on the calling thread and sends no request.
     */
    public static void alarmSettingsEx(String device_id, int disable_notify, int[] time_nums, String usr_id,
                                       LoadCallback callback) {
        if (TextUtils.isEmpty(usr_id)) {
            if (callback != null) callback.onFailure(-1);
            return;
        }
        // The leading 1 is passed as a fixed value. device_id goes after the response handler, as
        // the last argument to ClientCore.alarmSettingsEx.
        ClientCore.getInstance().alarmSettingsEx(1, usr_id, time_nums, disable_notify,
                new ResponseHandler(new ResponseHandler.ResultCallback() {
                    @Override
                    public void onError(int error) {
                        LogUtils.error("modifyAlarmSetting 修改报警设置操作失败，disable_notify = "
                                + disable_notify + " e = " + error);
                        if (callback != null) callback.onFailure(error);
                    }

                    @Override
                    public void onSuccess(@NonNull Object obj) {
                        LogUtils.info("modifyAlarmSetting 修改报警设置操作成功，disable_notify = " + disable_notify);
                        if (callback != null) callback.onSuccess(obj);
                    }
                }), device_id);
    }

    /**
     * Failures pass the raw error code. On success only the first entry of body.devs is delivered,
     * so a response with three devs yields devs[0]. A missing body or an empty devs array delivers
     * null to onSuccess, so callers must null-check.
     */
    public static void queryAlarmSettings(String device_id, final LoadCallback callback) {
        ClientCore.getInstance().queryAlarmSettings(device_id, new ResponseHandler(new ResponseHandler.ResultCallback() {
            @Override
            public void onError(int error) {
                LogUtils.error("查询报警设置信息失败！");
                if (callback != null) callback.onFailure(error);
            }

            @Override
            public void onSuccess(@NonNull Object obj) {
                ResponseQueryAlarmSettings response = (ResponseQueryAlarmSettings) obj;
                ResponseQueryAlarmSettingsBody body = response.b;
                DevAlarmInfo alarmInfo = null;
                if (body != null) {
                    if (body.devs != null && body.devs.length > 0) {
                        alarmInfo = body.devs[0];
                    }
                }
                LogUtils.info("查询报警设置信息成功！alarmInfo = " + alarmInfo);
                if (callback != null) callback.onSuccess(alarmInfo);
            }
        }));
    }

    // 删除账号
    public static void deleteUserAccount(final Handler handler) {
        // Calls logoutUserAccount, which deletes the account here rather than logging out; the
        // handler gets 6 or -6 with no payload.
        ClientCore.getInstance().logoutUserAccount(new ResponseHandler(new ResponseHandler.ResultCallback() {
            @Override
            public void onError(int error) {
                LogUtils.error("删除账号失败,e= " + error);
                handler.sendEmptyMessage(-6);
            }

            @Override
            public void onSuccess(@NonNull Object obj) {
                LogUtils.info("删除账号成功");
                handler.sendEmptyMessage(6);
            }
        }));
    }

    /**
     * The caller cannot set the argument between dev_type and ip1: it is always sent as 0. The
     * handler gets 12 or -12, and the failure is logged at info level.
     */
    public static void modifyNodeInfo(String device_id,
                                       String list_name, int dev_type, int ip1,
                                       String ip2, String ip3, int ip4, String umid,
                                       String dev_user, int port, int group_id, String reserve1,
                                       final Handler handler
    ) {
        ClientCore.getInstance().modifyNodeInfo(device_id, list_name, dev_type, 0, ip1,
                ip2, ip3, ip4, umid, dev_user, port, group_id, reserve1,
                new ResponseHandler(new ResponseHandler.ResultCallback() {
                    @Override
                    public void onError(int error) {
                        LogUtils.info("修改设备设备失败!code=" + error);
                        handler.sendEmptyMessage(-12);
                    }

                    @Override
                    public void onSuccess(@NonNull Object obj) {
                        LogUtils.info("修改设备成功");
                        handler.sendEmptyMessage(12);
                    }
                }));
    }

    /**
     * The local-list flag and save directory are read from settings and pushed into ClientCore
     * right before each request, so a changed setting takes effect on the next fetch. Failure
     * sends what 0, not a negative code. Success sends 7 with a List of DeviceInfo as obj.
     */
    public static void fetchNodeList(int iNodeType, int iStart, int reserve1, final Handler handler) {
        final List<DeviceInfo> getNodeList = new ArrayList<>();
        boolean isLocalDevInfo = AppSettings.getInstance().isLocalList();
        ClientCore.getInstance().setLocalList(isLocalDevInfo);
        String saveDir = CommonUtils.getSaveDirName(App.getInstance2());
        ClientCore.getInstance().setSaveDirName(saveDir);
        ClientCore.getInstance().getNodeList(iNodeType, iStart, reserve1,
                new ResponseHandler(new ResponseHandler.ResultCallback() {
                    @Override
                    public void onError(int error) {
                        LogUtils.error("获取设备列表失败!code=" + error);
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onSuccess(@NonNull Object obj) {
                        ResponseDevList devList = (ResponseDevList) obj;
                        ResponseDevListBody devListBody = devList.b;
                        // A success response without a body ends here and posts no message to the
                        // handler.
                        if (devListBody == null) {
                            return;
                        }
                        List<DevItemInfo> nodes = devListBody.nodes;
                        // Null entries are skipped. Each device is stored in the app-wide device
                        // map keyed by id and in the channel map keyed by name; a duplicate id or
                        // name replaces the earlier entry. Example: two devices both named "Door"
                        // leave only the second in the channel map.
                        for (int i = 0; i < nodes.size(); i++) {
                            DevItemInfo node = nodes.get(i);
                            if (node != null) {
                                PlayNode playNode = PlayNode.ChangeData(node);
                                DeviceInfo deviceInfo = new DeviceInfo(playNode);
                                getNodeList.add(deviceInfo);
                                App.getDeviceMap().put(deviceInfo.getDeviceId(), deviceInfo);
                                App.getChannelMap().put(deviceInfo.getDevicename(), deviceInfo);
                            }
                        }
                        LogUtils.info("获取设备列表成功，getNodeList=" + getNodeList.size());
                        // The list holds only the non-null nodes, so its size can be smaller than
                        // nodes.size().
                        handler.sendMessage(Message.obtain(handler, 7, getNodeList));
                        // The raw node list, not the converted DeviceInfo list, goes to
                        // preConnectDev, and only on the first non-empty fetch, after the handler
                        // message has been posted.
                        if (!preConnected && nodes.size() > 0) {
                            preConnected = true;
                            ClientCore.getInstance().preConnectDev(nodes, 10);
                        }
                    }
                }));
    }

    /**
     * Besides notifying the callback, the result sets ClientInitializer.sdkConfigured: false on
     * error and true on success, before the callback runs. Success passes null.
     */
    public static void fetchBestServer(final LoadCallback callback) {
        ClientCore.getInstance().getCurrentBestServer(getContext(),
                new ResponseHandler(new ResponseHandler.ResultCallback() {
                    @Override
                    public void onError(int error) {
                        LogUtils.error("get ust_ip fail,code = " + error);
                        ClientInitializer.sdkConfigured = false;
                        if (callback != null) callback.onFailure(error);
                    }

                    @Override
                    public void onSuccess(@NonNull Object obj) {
                        LogUtils.info("get ust_ip success");
                        ClientInitializer.sdkConfigured = true;
                        if (callback != null) callback.onSuccess(null);
                    }
                }));
    }

    /**
     * The application instance serves as the Context for every ClientCore and PlayerSearchCore
     * call here, so no Activity is retained.
     */
    private static Context getContext() {
        return App.getInstance2();
    }

    /**
     * With both times non-null and a non-empty device_id, the query is filtered by device, and by
     * channel unless channel is 0. An empty device_id lists all alarms regardless of times. A
     * non-empty device_id with a null time matches neither branch, so the callback is never
     * invoked.
     */
    public static void queryAlarms(String device_id, int channel, String start_time, String end_time,
                                   ClientCore client, final LoadCallback callback) {
        // This one list is filled by whichever handler runs; each successful response clears it
        // first, so it holds only the latest result.
        final List<AlarmItem> alarms = new ArrayList<>();
        if (start_time != null && end_time != null && !device_id.equals("")) {
            if (channel == 0) {
                queryAlarmsInto(alarms, callback, device_id, null, start_time, end_time, client);
            } else {
                // A non-zero channel becomes a one-element array, for example channel 3 gives {3};
                // channel 0 sends null so no channel filter applies.
                int[] channelArray = new int[]{channel};
                queryAlarmsInto(alarms, callback, device_id, channelArray, start_time, end_time, client);
            }
        } else if (device_id.equals("")) {
            // callback must be non-null, because this handler calls it without a check.
            queryAlarmList(client, new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 13:
                            alarms.clear();
                            // Message 13 is only sent after queryAlarmList has confirmed that b
                            // and b.alarms are non-null, so the loop can read them directly.
                            ResponseQueryAlarm queryAlarm = (ResponseQueryAlarm) msg.obj;
                            for (int i = 0; i < queryAlarm.b.alarms.length; i++) {
                                AlarmInfo alarmInfo = queryAlarm.b.alarms[i];
                                AlarmItem item = new AlarmItem(alarmInfo.alarm_event, alarmInfo.alarm_id,
                                        alarmInfo.alarm_info, alarmInfo.alarm_state,
                                        alarmInfo.alarm_time, alarmInfo.dev_id);
                                alarms.add(item);
                            }
                            // An empty alarm list ends in onComplete, just like a failed query, so
                            // the callback cannot tell "no alarms" from "query failed".
                            if (alarms.size() > 0) {
                                callback.onSuccess(alarms);
                            } else {
                                callback.onComplete();
                            }
                            break;
                        case -13:
                        default:
                            callback.onComplete();
                            break;
                    }
                }
            });
        }
    }

    /**
     * The filter is fixed at anyfilter 0, alarm_event 0 and alarm_type " ". channels is passed as
     * queryAlarm's alarm_time_nums argument, and null means all channels. The result goes into the
     * caller's list as in the all-alarms path, and callback must be non-null.
     */
    public static void queryAlarmsInto(final List<AlarmItem> alarms, final LoadCallback callback, String device_id, int[] channels,
                                       String start_time, String end_time, ClientCore client) {
        queryAlarm(0, 0, " ", device_id, channels, start_time, end_time, client, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 13:
                        alarms.clear();
                        ResponseQueryAlarm queryAlarm = (ResponseQueryAlarm) msg.obj;
                        for (int i = 0; i < queryAlarm.b.alarms.length; i++) {
                            AlarmInfo alarmInfo = queryAlarm.b.alarms[i];
                            AlarmItem item = new AlarmItem(alarmInfo.alarm_event, alarmInfo.alarm_id,
                                    alarmInfo.alarm_info, alarmInfo.alarm_state,
                                    alarmInfo.alarm_time, alarmInfo.dev_id);
                            alarms.add(item);
                        }
                        if (alarms.size() > 0) {
                            callback.onSuccess(alarms);
                        } else {
                            callback.onComplete();
                        }
                        break;
                    case -13:
                    default:
                        callback.onComplete();
                        break;
                }
            }
        });
    }

    /**
     * Blocks the calling thread until the native query finishes and all files are read, so it
     * should run off the main thread. Two paths exist: a remote search for filetype 0 uses
     * PlayerSearchCore with timeout 300, and every other case uses PlayerQueryFile with timeout
     * 30.
     */
    @NonNull
    public static List<TVideoFile> searchRecordFiles(String devId,
                                                     Date_Time start_time,
                                                     Date_Time stop_time,
                                                     int channelnum,
                                                     int filetype,
                                                     boolean isLocal) {
        List<TVideoFile> fileList = new ArrayList<>();
        PlayerSearchCore SearchCore = new PlayerSearchCore(getContext());
        PlayerQueryFile PlayerQueryFile = new PlayerQueryFile();
        long ret = 0;
        // For example, isLocal false with filetype 0 takes the search-core path, while isLocal
        // true, or filetype 1, takes the query-file path.
        boolean beComp = !isLocal && filetype == 0;
        if (beComp) {
            SearchCore.RTSSetPlayTimeout(300);
            ret = SearchCore.SearchRecFileEx(devId, start_time, stop_time, channelnum);
        } else {
            // On this path channelnum acts as a create-mode selector, not a channel: 1, 2 and 4
            // choose timer, alarm and manual recordings, and any other value chooses all.
            int fileCreateMode = toFileCreateMode(channelnum);
            PlayerQueryFile.RTSSetPlayTimeout(30);
            ret = PlayerQueryFile.QueryFile(devId, filetype, start_time, stop_time,
                    PlayerQueryFile.NPC_D_MON_FILE_TYPE_RECORD,
                    fileCreateMode, PlayerQueryFile.NPC_D_MON_ALARM_EVENT_ALL);
        }
        // A positive return means results are ready. They are read one at a time until
        // GetNextRecFile returns null, which also sets autoReconnect to true. A return of -111 is
        // the only case that sets it to false; any other non-positive value leaves it true with an
        // empty list.
        if (ret > 0) {
            while (true) {
                TVideoFile nativeTVideoFile = null;
                if (beComp) {
                    nativeTVideoFile = SearchCore.GetNextRecFile();
                } else {
                    nativeTVideoFile = PlayerQueryFile.GetNextRecFile();
                }
                if (nativeTVideoFile == null) {
                    ClientState.autoReconnect = true;
                    break;
                }
                // Each native entry is copied field by field through copyVideoFile before it is
                // stored, so the returned list holds fresh TVideoFile objects.
                fileList.add(copyVideoFile(nativeTVideoFile));
            }
        } else if (ret == -111) {
            ClientState.autoReconnect = false;
        } else {
            ClientState.autoReconnect = true;
        }
        // Only the object that ran the query is released, and the release happens after all
        // results have been read.
        if (beComp) {
            SearchCore.Release();
        } else {
            PlayerQueryFile.Release();
        }
        return fileList;
    }

    /**
     * Always uses PlayerQueryFile with file type 0, picture files, all create modes and all alarm
     * events, and never calls RTSSetPlayTimeout. Results, release and the autoReconnect rule match
     * the record-file path, and the call blocks in the same way.
     */
    @NonNull
    public static List<TVideoFile> searchPictures(String devId,
                                                  Date_Time start_time,
                                                  Date_Time stop_time) {
        List<TVideoFile> fileList = new ArrayList<>();
        PlayerQueryFile PlayerQueryFile = new PlayerQueryFile();

        long ret = PlayerQueryFile.QueryFile(devId, 0, start_time, stop_time,
                PlayerQueryFile.NPC_D_MON_FILE_TYPE_PICTRUE,
                PlayerQueryFile.NPC_D_MON_FILE_CREATE_MODE_ALL,
                PlayerQueryFile.NPC_D_MON_ALARM_EVENT_ALL);

        if (ret > 0) {
            while (true) {
                TVideoFile nativeTVideoFile = PlayerQueryFile
                        .GetNextRecFile();
                if (nativeTVideoFile == null) {
                    ClientState.autoReconnect = true;
                    break;
                }
                TVideoFile copyVideoFile = copyVideoFile(nativeTVideoFile);
                fileList.add(copyVideoFile);
            }
        } else if (ret == -111) {
            ClientState.autoReconnect = false;
        } else {
            ClientState.autoReconnect = true;
        }
        PlayerQueryFile.Release();
        return fileList;
    }

    /**
     * Builds a new TVideoFile and copies 19 fields: channel, start and end date-time parts, name,
     * size, type, the two params and create mode. Any field not listed keeps the default from the
     * TVideoFile constructor. FileName shares the same String reference.
     */
    public static TVideoFile copyVideoFile(TVideoFile TVideoFile) {
        TVideoFile copyVideoFile = new TVideoFile();
        copyVideoFile.Channel = TVideoFile.Channel;
        copyVideoFile.eday = TVideoFile.eday;
        copyVideoFile.ehour = TVideoFile.ehour;
        copyVideoFile.eminute = TVideoFile.eminute;
        copyVideoFile.emonth = TVideoFile.emonth;
        copyVideoFile.esecond = TVideoFile.esecond;
        copyVideoFile.eyear = TVideoFile.eyear;
        copyVideoFile.FileName = TVideoFile.FileName;
        copyVideoFile.nFileSize = TVideoFile.nFileSize;
        copyVideoFile.nFileType = TVideoFile.nFileType;
        copyVideoFile.nParam1 = TVideoFile.nParam1;
        copyVideoFile.nParam2 = TVideoFile.nParam2;
        copyVideoFile.sday = TVideoFile.sday;
        copyVideoFile.shour = TVideoFile.shour;
        copyVideoFile.sminute = TVideoFile.sminute;
        copyVideoFile.smonth = TVideoFile.smonth;
        copyVideoFile.ssecond = TVideoFile.ssecond;
        copyVideoFile.syear = TVideoFile.syear;
        copyVideoFile.iCreateMode = TVideoFile.iCreateMode;

        return copyVideoFile;
    }

    /**
     * 查询录像文件类型：0.全部 1/2/4定时、报警、手动录像文件
     */
    public static int toFileCreateMode(int nModuleType) {
        // ALL is the fallback, so values outside 1, 2 and 4, such as 0 or 3, select every create
        // mode; 3 does not combine timer and alarm.
        int fileCreateMode = PlayerQueryFile.NPC_D_MON_FILE_CREATE_MODE_ALL;
        switch (nModuleType) {
            case 1: // 定时器
                fileCreateMode = PlayerQueryFile.NPC_D_MON_FILE_CREATE_MODE_TIMER;
                break;
            case 2: // 报警
                fileCreateMode = PlayerQueryFile.NPC_D_MON_FILE_CREATE_MODE_ALARM;
                break;
            case 4: // 手动
                fileCreateMode = PlayerQueryFile.NPC_D_MON_FILE_CREATE_MODE_MANUAL;
                break;
        }
        return fileCreateMode;
    }

    /**
     * A single-byte input shared by both camera methods for the 0x7a0 call. Both methods are
     * static synchronized and lock CloudApi.class, so neither can use this buffer or the camera
     * sequence while the other is running.
     */
    private static final byte[] InBuffer = new byte[1];

    /**
     * Create, connect, optional 0x7a0 probe, 0x7a8 call with InBufferEx, disconnect, then destroy
     * in finally. With mask 1 the probe is skipped. Otherwise bit 256 of the probe reply becomes
     * the calendar's mask, and only a flag of 1 goes on to request data. The returned calendar's
     * data stays null when any step fails.
     */
    public synchronized static RecordCalendar sendCustomCommand(PlayerClient playerClient, DeviceInfo deviceInfo, byte[] InBufferEx, int mask) {
        RecordCalendar recordCalendar = new RecordCalendar(mask);
        byte[] calendar = null;
        // The parser is created once per PlayerClient and kept there, so later calls on the same
        // client reuse it.
        if (playerClient.Newstreamparser == null) {
            playerClient.Newstreamparser = new NewAllStreamParser();
        }
        try {
            PlayNode playnode = deviceInfo.getPlaynode();
            long lCameraHandle = 0;
            // iConnMode 2 connects through the cloud by umid; any other mode connects directly by
            // ip and port. Both use the same credentials and the same fixed arguments.
            if (playnode.node.iConnMode == 2) {
                lCameraHandle = playerClient.PlayerClient_RTS_CreateCameraOfCloud(
                        1009, playnode.umid, playnode.dev_user, playnode.dev_passaword,
                        0, 1);
            } else {
                lCameraHandle = playerClient.PlayerClient_RTS_CreateCameraOfAddr(
                        1009, playnode.ip, playnode.port,
                        playnode.dev_user, playnode.dev_passaword,
                        0, 1);
            }
            // A zero handle means the camera was not created: connect and disconnect are skipped,
            // but the finally block still calls RTS_DestroyCamera.
            if (lCameraHandle != 0) {
                LogUtils.logTag("CreateCamera", "CreateCamera success....");
                long ret = playerClient.Newstreamparser.Camera_Connect();
                if (ret > 0) {
                    LogUtils.logTag("Camera_Connect", "Camera_Connect success....");
                    if (mask != 1) {
                        byte[] temp = playerClient.Newstreamparser.CallCustomFunc(0x7a0, InBuffer);
                        int flag = PlaybackDeviceManager.getInstance().checkFlagBit(temp, 256);
                        recordCalendar.setMask(flag);
                        // Returns the calendar with the probed mask and no data; the finally block
                        // still destroys the camera on this path.
                        if (flag != 1) {
                            return recordCalendar;
                        }
                    }
                    calendar = playerClient.Newstreamparser.CallCustomFunc(0x7a8, InBufferEx);
                }
                playerClient.Newstreamparser.Camera_Disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            playerClient.Newstreamparser.RTS_DestroyCamera();
        }
        // calendar is still null here if creation or connection failed, so setData receives null
        // rather than an empty array.
        recordCalendar.setData(calendar);
        return recordCalendar;
    }

    /**
     * Runs the same create, connect and destroy sequence as sendCustomCommand, but always performs
     * the 0x7a0 call. It returns a FramePacket with the device's channel count and that raw reply,
     * or null when creation or connection fails or an exception is thrown.
     */
    public synchronized static FramePacket probeCameraChannels(PlayerClient playerClient, DeviceInfo deviceInfo) {
        FramePacket result = null;
        if (playerClient.Newstreamparser == null) {
            playerClient.Newstreamparser = new NewAllStreamParser();
        }
        try {
            PlayNode playnode = deviceInfo.getPlaynode();
            long lCameraHandle = 0;
            if (playnode.node.iConnMode == 2) {
                lCameraHandle = playerClient.PlayerClient_RTS_CreateCameraOfCloud(
                        1009, playnode.umid, playnode.dev_user, playnode.dev_passaword,
                        0, 1);
            } else {
                lCameraHandle = playerClient.PlayerClient_RTS_CreateCameraOfAddr(
                        1009, playnode.ip, playnode.port,
                        playnode.dev_user, playnode.dev_passaword,
                        0, 1);
            }
            if (lCameraHandle != 0) {
                LogUtils.logTag("CreateCamera", "CreateCamera success....");
                long ret = playerClient.Newstreamparser.Camera_Connect();
                if (ret > 0) {
                    LogUtils.logTag("Camera_Connect", "Camera_Connect success....");
                    int size = playerClient.Newstreamparser.CameraGetDevChNum();
                    // The reply is stored as returned, even if it is null; FramePacket is built
                    // only after a successful connect.
                    byte[] calendar = playerClient.Newstreamparser.CallCustomFunc(0x7a0, InBuffer);
                    result = new FramePacket(size, calendar);
                }
                playerClient.Newstreamparser.Camera_Disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Destroys the camera on every path, including failed creation and caught exceptions,
            // so the shared parser is left without an active camera.
            playerClient.Newstreamparser.RTS_DestroyCamera();
        }
        return result;
    }

}
