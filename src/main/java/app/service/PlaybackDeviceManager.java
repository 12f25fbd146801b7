/*
 * Manages playback devices: it queries online state, searches the local Wi-Fi network, keeps a
 * saved display order, adds, edits and deletes nodes, searches recordings and pictures, and
 * downloads JPEG thumbnails. It is a lazily created singleton whose only instance field is the
 * search limit. Asynchronous results reach callers either through a CallbackHandler built around a
 * LoadCallback, fed the codes 0 first and then 1 or -1, or through direct LoadCallback calls from
 * Handlers created on the calling thread. Thumbnail work runs on executors from ThreadPool and
 * reads per-window static flags and counters in PlaybackFragment that other code changes
 * meanwhile. Connect-parameter strings are comma-separated key=value lists whose DevChNo and
 * DevStreamNo entries are rewritten in place.
 */
package app.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.Player.Core.PlayerClient;
import com.Player.Core.PlayerDownFileCore;
import com.Player.Core.PlayerQueryFile;
import com.Player.Source.TDateTime;
import com.Player.Source.TDevNodeInfor;
import com.Player.Source.TDownFrame;
import com.Player.Source.TFileListNode;
import com.Player.Source.TSearchDev;
import com.Player.Source.TVideoFile;
import com.Player.web.response.DevState;
import com.Player.web.response.ResponseDevState;
import com.Player.web.response.ResponseDevStateBody;
import com.Player.web.websocket.ClientCore;
import com.Player.web.websocket.Header;
import com.velvelix.mvpart.util.ByteUtils;
import com.velvelix.mvpart.util.NetworkUtils;
import com.taltalia.eye.App;
import com.taltalia.eye.playback.view.fragment.PlaybackFragment;
import com.taltalia.eye.publico.entity.AccountInfo;
import com.taltalia.eye.publico.entity.ChannelConfig;
import com.taltalia.eye.publico.entity.DeviceInfo;
import com.taltalia.eye.publico.entity.PlayNode;
import com.taltalia.eye.publico.entity.PlaybackCursor;
import com.taltalia.eye.publico.entity.RecordSearchResult;
import com.taltalia.eye.publico.entity.SearchedDevice;

import app.cloudservice.CloudApi;
import app.common.AppSettings;
import app.common.MessageSender;
import app.crash.DeviceException;
import app.db.DeviceDao;
import app.handler.CallbackHandler;
import app.screen.ClientState;
import app.screen.ServerConfig;
import thread.ThreadPool;
import util.UrlChecker;
import callback.LoadCallback;
import nodemanager.NodeManager;
import packet.FramePacket;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * @description 回放相关设备管理器类
 */
public class PlaybackDeviceManager {

    // 静态单例防止反复初始化
    private static PlaybackDeviceManager instance;

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private PlaybackDeviceManager() {
    }

    // 设备搜索上限
    private int searchLimit = 10;

    /**
     * 获取上下文环境 此处使用了App全局context
     */
    private static Context getAppContext() {
        return App.getInstance2();
    }

    /**
     * 获取PlaybackDeviceManager实例 采用双重检查锁模式
     */
    public static PlaybackDeviceManager getInstance() {
        // The first check lets calls after creation skip the lock; the second check, inside the
        // lock, stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (PlaybackDeviceManager.class) {
                if (instance == null) {
                    instance = new PlaybackDeviceManager();
                    return instance;
                }
            }
        }
        return instance;
    }

    /**
     * 判断指定字符是否存在于字符串数组中
     */
    private boolean containsString(String[] strings, String targetString) {
        // Arrays.asList compares with equals, so matching is exact and case-sensitive; a null
        // target matches only a null element.
        List<String> list = Arrays.asList(strings);
        if (list.contains(targetString)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断设备是否包含0通道
     *
     * @param device 待判断的设备
     */
    private boolean hasZeroChannel(DeviceInfo device) {
        // A null device counts as having no zero channel, and any flag value other than 1 counts
        // as absent.
        return device != null && device.getHasZeroChannel() == 1;
    }

    // 替换通道和码流参数
    private String replaceChannelParams(String connectParams, int targetChannel, int targetStreamNo) {
        // 传入参数为空则返回null
        if (TextUtils.isEmpty(connectParams)) {
            return null;
        }
        // Worked example: params "A,DevChNo=3,DevStreamNo=0" with target 10000 and 2 become
        // "A,DevChNo=10000,DevStreamNo=2".
        String targetChannelKey = "DevChNo=" + targetChannel;
        String targetStreamNoKey = "DevStreamNo=" + targetStreamNo;

        String currentChannel = null;
        String currentStreamNo = null;

        // 分割连接参数字符串 提取出通道和码流信息
        String[] split = connectParams.split(",");
        // Segments are matched by substring, and a later matching segment overwrites an earlier
        // one, so the last DevChNo and the last DevStreamNo segment are the ones replaced;
        // replace() then swaps every occurrence of that exact text.
        for (String s : split) {
            if (s.contains("DevChNo")) {
                currentChannel = s;
            } else if (s.contains("DevStreamNo")) {
                currentStreamNo = s;
            }
        }
        // 检查是否找到通道和码流
        if (currentChannel != null && currentStreamNo != null) {
            // 替换并返回
            return connectParams.replace(currentChannel, targetChannelKey).replace(currentStreamNo,
                    targetStreamNoKey);
        }
        // Returns null if either key is missing, rather than a half-rewritten string;
        // createZeroChannelDevice stores that null as the zero channel's connect params.
        return null;
    }

    /**
     * 根据DeviceInfo集合 获取设备id列表
     *
     * @param allNodes 设备集合
     */
    public List<String> getDeviceIds(List<DeviceInfo> allNodes) {
        // Order follows the input with null entries skipped, so positions here match allNodes only
        // when it holds no nulls; saveDeviceOrder relies on that when it maps an id's index back
        // into allNodes.
        List<String> devices_id = new ArrayList<>();
        if (allNodes != null) {
            if (allNodes.size() > 0) {
                for (DeviceInfo device : allNodes) {
                    if (device != null) {
                        devices_id.add(device.getDeviceId());
                    }
                }
            }
        }
        return devices_id;
    }

    /**
     * 根据节点id获取通道数
     *
     * @param allDevices 设备集合
     * @param nodeId     节点id
     */
    public int getChannelCount(List<DeviceInfo> allDevices, int nodeId) {
        // Falls back to 1 when the list is empty or no device's node id matches; the first match
        // wins, and devices without a play node are skipped.
        int chCount = 1;
        if (allDevices == null || allDevices.size() == 0) {
            return chCount;
        }
        for (DeviceInfo item : allDevices) {
            if (item.getPlaynode() == null) {
                continue;
            }
            if (nodeId == item.getPlaynode().node.dwNodeId) {
                chCount = item.getChannels();
                break;
            }
        }
        return chCount;
    }

    /**
     * 设备搜索任务
     *
     * @param playerClient 图传控件
     * @param deviceInfo   待搜索的设备
     * @return 搜索结果
     */
    public FramePacket createSearchTask(PlayerClient playerClient, DeviceInfo deviceInfo) {
        return CloudApi.probeCameraChannels(playerClient, deviceInfo);
    }

    /**
     * 重新刷新设备状态
     */
    @SuppressLint("HandlerLeak")
    public synchronized void refreshDeviceStates(final List<DeviceInfo> devices, final LoadCallback callback) {
        // Both methods lock the same instance, and Java locks are re-entrant, so the nested call
        // proceeds; the lock covers only building and sending the request, not the later
        // handleMessage.
        queryDeviceStates(devices, callback);
    }

    /**
     * 查询设备状态
     */
    @SuppressLint("HandlerLeak")
    public synchronized void queryDeviceStates(final List<DeviceInfo> devices, final LoadCallback callback) {
        // Only devices with connection mode 2 are asked about, by umid; devices in other modes
        // keep their current ucDevState unless their umid also appears in the response.
        List<String> uids = new ArrayList<>();
        List<String> devids = new ArrayList<>();
        for (DeviceInfo device : devices) {
            if (device.getPlaynode().node.iConnMode == 2) {
                uids.add(device.getPlaynode().umid);
                devids.add(device.getDeviceId());
            }

        }
        // A Handler built with no Looper argument binds to the calling thread's Looper, so this
        // must be called from a Looper thread, and handleMessage, including the callback, runs on
        // that thread.
        ClientCore.getInstance().getDevState(uids, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ResponseDevState drr = (ResponseDevState) msg.obj;

                // On an error code or any missing header or body part, no state changes and the
                // loaded flag stays as it was, but the callback below still reports success.
                if (drr != null && drr.h != null && drr.h.e == ClientCore.SERVER_RESPONSE_SUCCEED && drr.b != null && drr.b.devs != null) {
                    List<DevState> lists = drr.b.devs;
                    if (lists != null) {
                        for (DevState devState : lists) {
                            for (final DeviceInfo d : devices) {
                                // Each reported state is applied to every device whose umid equals
                                // its dev_id; the nested loops cost states times devices.
                                if (d.getPlaynode().umid != null && d.getPlaynode().umid.equals(devState.dev_id)) {
                                    d.getPlaynode().node.ucDevState = devState.state;
                                }
                            }
                        }
                        // Set only after a successful response carrying a device list.
                        NodeManager.loaded = true;
                    }
                }

                if (callback != null) {
                    // Called whether or not the query succeeded, with the same list that was
                    // updated in place.
                    callback.onSuccess(devices);
                }
            }
        });
    }

    /**
     * 搜索设备
     *
     * @param loadCallBack 监听方法
     */
    public void searchDevices(LoadCallback loadCallBack) {
        // The handler receives code 0 before any search starts, on both branches.
        Handler handler = new CallbackHandler(loadCallBack);
        MessageSender.sendMessage(handler, 0);

        // 开启搜索
        List<SearchedDevice> devices = new ArrayList<>();
        Context context = getAppContext();
        // Searching is only attempted over Wi-Fi; otherwise an empty result is reported below.
        boolean isConnected = NetworkUtils.isWifiConnected(context);

        if (isConnected) {
            PlayerClient playerClient = App.getInstance2().getPlayerClient();
            ThreadPool.getInstance().getCommonExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // searchLimit is passed to StartSearchDev, which returns how many results can
                    // be read by index 0 to count-1; zero or a negative count yields an empty
                    // list.
                    int devCount = playerClient.StartSearchDev(searchLimit);
                    if (devCount > 0) {
                        TSearchDev searchDev;
                        for (int i = 0; i < devCount; ++i) {
                            searchDev = playerClient.SearchDevByIndex(i);
                            SearchedDevice device = new SearchedDevice(
                                    searchDev.dwVendorId,
                                    searchDev.sDevName,
                                    searchDev.sDevId,
                                    searchDev.sDevUserName,
                                    searchDev.bIfSetPwd,
                                    searchDev.bIfEnableDhcp,
                                    searchDev.sAdapterName_1,
                                    searchDev.sAdapterMac_1,
                                    searchDev.sIpaddr_1,
                                    searchDev.sNetmask_1,
                                    searchDev.sGateway_1,
                                    searchDev.usChNum,
                                    searchDev.iDevPort,
                                    searchDev.sDevModel,
                                    searchDev.sCustomFlag
                            );
                            // The list was created on the calling thread but is written only by
                            // this worker task.
                            devices.add(device);
                        }
                    }
                    // The search is stopped whether or not anything was found, before filtering
                    // and reporting.
                    playerClient.StopSearchDev();
                    List<SearchedDevice> searchedDevices = PlaybackDeviceManager.this.filterAllowedDevices(devices);
                    // 搜索到的最终设备
                    MessageSender.sendMessage(handler, 1, searchedDevices);
                }
            });
        } else {
            // Without Wi-Fi, the empty list is queued under code 1 and then code -1, each delayed
            // by 300 ms.
            MessageSender.sendDelayedMessage(handler, 1, 300, devices);
            MessageSender.sendDelayedMessage(handler, -1, 300);
        }
    }

    // 过滤设备 指定厂家设备
    private List<SearchedDevice> filterAllowedDevices(List<SearchedDevice> devices) {
        // An empty code list disables filtering, and the same list object is returned.
        String[] codes = ServerConfig.codes;
        if (codes.length == 0){
            return devices;
        }
        List<SearchedDevice> allowedDevices = new ArrayList<>();
        for (int i = 0; i < devices.size(); i++) {
            SearchedDevice devInfo = devices.get(i);
            // Devices with a null, empty or "C0000" code are kept whatever codes is; the null test
            // comes first so equals is never called on null.
            if (null == devInfo.code || devInfo.code.equals("C0000") || devInfo.code.isEmpty()) {
                allowedDevices.add(devInfo);// 搜出来的所有设备都支持
            } else {
                // Every other device is kept only if its code exactly matches an entry of codes.
                if (containsString(codes, devInfo.code)) {
                    allowedDevices.add(devInfo);// 只保留指定Code搜索出来的设备
                }
            }
        }
        return allowedDevices;
    }

    /**
     * 回放图片列表查询
     *
     * @param umid         设备ID
     * @param searchResult 回放搜索结果
     * @param loadCallback 加载回调
     */
    public void queryFiles(final String umid, final RecordSearchResult searchResult, LoadCallback loadCallback) {
        Handler handler = new CallbackHandler(loadCallback);
        ThreadPool.getInstance().getCommonExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Code 0 is sent from the worker thread; the Handler delivers it on the thread its
                // Looper belongs to.
                handler.sendEmptyMessage(0);

                List<TVideoFile> videoList = CloudApi.searchPictures(umid, searchResult.getStartDateTime(),
                        searchResult.getEndDateTime());
                // An empty result is reported as code -1 with no data; a non-empty one has create
                // mode set on each non-null entry and is sent whole in the bundle under "result"
                // with code 1.
                if (videoList.size() > 0) {
                    for (TVideoFile video : videoList) {
                        if (video != null) {
                            video.iCreateMode = PlayerQueryFile.NPC_D_MON_FILE_CREATE_MODE_ALL;
                        }
                    }

                    Message msg = Message.obtain();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("result", (Serializable) videoList);
                    msg.setData(bundle);
                    msg.what = 1;
                    handler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = -1;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 回放列表查询
     *
     * @param pDeviceInfo 设备信息
     * @param pValuePbkCursor 回放游标
     * @param channelConfig   通道配置信息
     */
    @NonNull
    public List<TVideoFile> queryPlaybackFiles(DeviceInfo pDeviceInfo, PlaybackCursor pValuePbkCursor, ChannelConfig channelConfig) {
        // Capability bit 4 forces playback stream 0 on the device object itself, so the change
        // outlasts this call.
        if (channelConfig.hasCapability(4)) {
            pDeviceInfo.setPlaybackStream(0);
        }

        // replaceStreamNo returns null when the params are empty or lack a DevStreamNo entry, and
        // that null is what searchRecordFiles then receives.
        String connectParams = PlaybackDeviceManager.getInstance().replaceStreamNo(
                pDeviceInfo.getPlaynode().connecParams, pDeviceInfo.getPlaybackStream());

        // Capability bit 128 is passed on as isHisPlayback and also decides below whether create
        // modes are overwritten.
        boolean isHisPlayback = channelConfig.hasCapability(128);
        List<TVideoFile> files = CloudApi.searchRecordFiles(connectParams, pValuePbkCursor.getStartDateTime(),
                pValuePbkCursor.getEndDateTime(), pValuePbkCursor.getType(), pDeviceInfo.getPlaybackStream(),
                isHisPlayback);

        // Only without that capability is each non-null file's create mode set to all; otherwise
        // files are returned exactly as the search produced them.
        if (!isHisPlayback) {
            for (TVideoFile pFile : files) {
                if (pFile != null) {
                    pFile.iCreateMode = PlayerQueryFile.NPC_D_MON_FILE_CREATE_MODE_ALL;
                }
            }
        }
        return files;
    }

    /**
     * 对设备集合重新排序
     *
     * @param allDevices 所有设备
     * @return 排序后的设备集合
     */
    public List<DeviceInfo> reorderDevices(List<DeviceInfo> allDevices) {
        AppSettings settings = AppSettings.getInstance();
        String key = getHistoryKey();

        // An empty or null device list clears the saved order for this user and returns null, not
        // an empty list.
        if (allDevices == null || allDevices.size() <= 0) {
            settings.remove(key);
            return null;
        }

        List<String> devices_id = this.getDeviceIds(allDevices);
        List<String> historyList = settings.getStringList(key);
        // With no saved order yet, the current order is saved and the input list is returned
        // unchanged.
        if (historyList == null || historyList.size() <= 0) {
            settings.putStringList(key, devices_id);
            return allDevices;
        }
        return saveDeviceOrder(historyList, devices_id, allDevices, key);
    }

    // 保存设备顺序
    private List<DeviceInfo> saveDeviceOrder(List<String> historyList, List<String> deviceIdList, List<DeviceInfo> allNodes, String key) {
        // Worked example: history [B, X, A] and current ids [A, B, C] give [B, A] after this first
        // pass, because X is no longer present.
        List<String> savedTempDeviceIdList = new ArrayList<>();
        List<DeviceInfo> savedTempDeviceList = new ArrayList<>();
        for (String historyId : historyList) {
            if (historyId != null && deviceIdList.contains(historyId)) {
                int i = deviceIdList.indexOf(historyId);
                savedTempDeviceIdList.add(historyId);
                savedTempDeviceList.add(allNodes.get(i));
            }
        }

        int listSize = deviceIdList.size();
        int tempListSize = savedTempDeviceIdList.size();
        // The second pass appends ids not yet placed, in current order, so the example ends as [B,
        // A, C]; it is skipped once every current id is placed.
        if (tempListSize < listSize) {
            for (String deviceId : deviceIdList) {
                if (deviceId != null && !savedTempDeviceIdList.contains(deviceId)) {
                    int i = deviceIdList.indexOf(deviceId);
                    savedTempDeviceIdList.add(deviceId);
                    savedTempDeviceList.add(allNodes.get(i));
                }
            }
        }
        // The merged list replaces the saved history, so ids of removed devices such as X are
        // dropped for good.
        AppSettings.getInstance().putStringList(key, savedTempDeviceIdList);
        return savedTempDeviceList;
    }

    // 删除顺序历史
    private void removeHistoryItem(int positon) {
        // position indexes the saved history list; an out-of-range position removes nothing, but
        // the list is still written back.
        AppSettings settings = AppSettings.getInstance();
        String key = getHistoryKey();
        List<String> sourceDeviceList = settings.getStringList(key);
        if (sourceDeviceList == null) {
            return;
        }
        int listSize = sourceDeviceList.size();
        if (positon >= 0 && positon < listSize) {
            sourceDeviceList.remove(positon);
        }
        settings.putStringList(key, sourceDeviceList);
    }

    // 移动设备顺序历史
    private void moveHistoryItem(int from, int to) {
        AppSettings settings = AppSettings.getInstance();
        String key = getHistoryKey();
        List<String> sourceDeviceList = settings.getStringList(key);
        if (sourceDeviceList == null) {
            return;
        }
        int listSize = sourceDeviceList.size();
        // Only upper bounds are checked, so callers must pass non-negative indices. Example: [A,
        // B, C, D] with from 0 and to 2 becomes [B, C, D] and then [B, C, A, D].
        if (from < listSize && to < listSize) {
            String removeData = sourceDeviceList.get(from);
            sourceDeviceList.remove(from);
            sourceDeviceList.add(to, removeData);
        }
        settings.putStringList(key, sourceDeviceList);
    }

    /**
     * 对顺序历史进行处理
     *
     * @param flag     功能标识 1为移动 2为删除
     * @param position 位置信息
     */
    public void updateHistory(int flag, int... position) {
        // Flag 1 needs two positions (from, to) and flag 2 needs one; any other flag does nothing,
        // and too few positions throw ArrayIndexOutOfBoundsException.
        if (flag == 1) {
            moveHistoryItem(position[0], position[1]);
        } else if (flag == 2) {
            removeHistoryItem(position[0]);
        }
    }

    /**
     * 添加设备
     *
     * @param deviceInfo 待添加的设备
     * @param operation  操作方式
     * @param callback   监听方法
     */
    @SuppressLint("HandlerLeak")
    public void addDevice(DeviceInfo deviceInfo, int operation, final LoadCallback callback) {
        // onStart runs synchronously on the caller's thread before the request is made.
        if (callback != null) {
            callback.onStart();
        }
        // The operation is inverted into two request values: any non-zero operation becomes 0 and
        // 0 becomes 2.
        if (0 != operation) {
            operation = 0;
        } else {
            operation = 2;
        }
        CloudApi.addNode(deviceInfo.devicename, 0, 1, operation, 1009,
                deviceInfo.serial, deviceInfo.address,
                deviceInfo.port, deviceInfo.username, deviceInfo.pwd,
                deviceInfo.channels, 0, deviceInfo.streamAll, deviceInfo.getPlaynode().customParam,
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // Only codes -10 and 10 reach the callback; any other code is ignored, so
                        // the callback then gets neither onFailure nor onSuccess.
                        switch (msg.what) {
                            case -10:
                                if (callback != null) {
                                    callback.onFailure(null);
                                }
                                break;

                            case 10:
                                if (callback != null) {
                                    callback.onSuccess(deviceInfo);
                                }
                                break;
                        }
                    }
                });
    }

    /**
     * 获取设备id
     *
     * @param content        用户输入的设备id
     * @param resultCallback 回调接口
     */
    public void checkDeviceInput(@NonNull String content, @NonNull ResultCallback resultCallback) {
        // 检查输入的设备id是否为空
        if (TextUtils.isEmpty(content)) {
            // Checks run in order and the first failure wins: -1 for empty, -2 for a URL, -3 for
            // input that is not a umid.
            resultCallback.onFailure(-1);
            return;
        }
        if (UrlChecker.isUrl(content)) {
            resultCallback.onFailure(-2);
            return;
        }
        // 检查输入的是否为UMID
        if (isUmId(content)) {
            // The input is passed on as given, without trimming, so trailing whitespace accepted
            // by isUmId stays in the id.
            String deviceId = content;
            resultCallback.onSuccess(deviceId);
        } else {
            resultCallback.onFailure(-3);
        }
    }

    /**
     * Each checkDeviceInput call invokes exactly one of these methods, once, on the caller's
     * thread.
     */
    public interface ResultCallback {
        void onSuccess(String deviceId);

        void onFailure(int status);
    }

    /**
     * 删除设备
     *
     * @param deviceInfo  待删除的设备
     * @param context     上下文
     * @param loadCallBack 监听方法
     */
    @SuppressLint("HandlerLeak")
    public void deleteDevice(final DeviceInfo deviceInfo, final Context context, LoadCallback loadCallBack) {
        final Handler handler = new CallbackHandler(loadCallBack);
        // Code 0 is sent even when the device is unusable; in that case the method returns and no
        // further code follows.
        MessageSender.sendMessage(handler, 0);
        if (null == deviceInfo || deviceInfo.getPlaynode() == null) {
            return;
        }
        CloudApi.deleteNode(String.valueOf(deviceInfo.getPlaynode().node.dwNodeId),
                deviceInfo.getPlaynode().node.ucNodeKind,
                deviceInfo.getPlaynode().node.id_type,
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Any result other than 11 is reported as -1, and local records are left
                        // untouched.
                        if (msg.what != 11) {
                            MessageSender.sendMessage(handler, -1);
                            return;
                        }
                        try {
                            // With no panel filter, getChildDevices returns the device's channels
                            // or, if it has none, the device itself, so all of them are removed
                            // from the local database.
                            ArrayList<DeviceInfo> arrayList = getChildDevices(deviceInfo, null, null, null);
                            DeviceDao.getInstance(context).deleteDevices(arrayList);
                            // The first node whose name equals the deleted device's name is
                            // removed; breaking right after remove keeps the iterator from
                            // advancing past a structural change, which would throw
                            // ConcurrentModificationException.
                            for (Iterator<DeviceInfo> iterator = NodeManager.allNodes.iterator(); iterator
                                    .hasNext(); ) {
                                DeviceInfo entity = iterator.next();
                                if (entity.getDevicename().equals(deviceInfo.getDevicename())) {
                                    NodeManager.allNodes.remove(entity);
                                    break;
                                }
                            }
                        } catch (DeviceException e) {
                            // The failure is only printed; the finally block still sends code 1,
                            // so a failed local cleanup is reported as success.
                            e.printStackTrace();
                        } finally {
                            MessageSender.sendMessage(handler, 1);
                        }
                    }
                });
    }

    /**
     * 缩略图下载任务
     *
     * @param connectParams 连接参数
     * @param pFile   视频文件
     * @param threadLimit 线程执行次数限制
     * @param timeOut 是否设置超时
     * @param drawWindow   播放窗口对象
     * @param loadCallback 加载回调
     * @param windowIndex  播放窗口索引
     */
    public void startThumbnailTask(final String connectParams, final TVideoFile pFile, final int threadLimit,
                                   final boolean timeOut, final PlaybackFragment drawWindow, LoadCallback loadCallback,
                                   final int windowIndex) {

        // Skipped tasks return before the handler exists, so loadCallback receives no message at
        // all.
        if (drawWindow == null) return;
        // The window index must be valid for cancelledFlags, pausedFlags and stoppedFlags, as
        // it is read from all three before any task is queued.
        if (PlaybackFragment.cancelledFlags.get(windowIndex) && !PlaybackFragment.pausedFlags.get(windowIndex)) return;
        if (PlaybackFragment.stoppedFlags.get(windowIndex)) return;

        final Handler handler = new CallbackHandler(loadCallback);
        // The timed branch shares one thumbnail executor and calls downloadThumb directly,
        // bypassing the window-limit check in tryDownloadThumb.
        if (timeOut) {
            ThreadPool.getInstance().getThumbnailExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    downloadThumb(connectParams, pFile, handler, drawWindow, windowIndex, threadLimit, true);
                }
            });
        } else {
            // Each of the windows 0 to 3 has its own executor; any other index queues nothing and
            // sends no message.
            switch (windowIndex) {
                case 0:
                    ThreadPool.getInstance().getFirstWindowExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            tryDownloadThumb(connectParams, pFile, handler, drawWindow, windowIndex, threadLimit,
                                    false);
                        }
                    });
                    break;

                case 1:
                    ThreadPool.getInstance().getSecondWindowExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            tryDownloadThumb(connectParams, pFile, handler, drawWindow, windowIndex, threadLimit,
                                    false);
                        }
                    });
                    break;

                case 2:
                    ThreadPool.getInstance().getThirdWindowExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            tryDownloadThumb(connectParams, pFile, handler, drawWindow, windowIndex, threadLimit,
                                    false);
                        }
                    });
                    break;

                case 3:
                    ThreadPool.getInstance().getFourthWindowExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            tryDownloadThumb(connectParams, pFile, handler, drawWindow, windowIndex, threadLimit,
                                    false);
                        }
                    });
                default:
                    break;
            }
        }
    }

    // 尝试下载缩略图 限制为0或窗口计数未达到限制时才下载
    private void tryDownloadThumb(String connectParams, TVideoFile videoFile, Handler handler,
                                  PlaybackFragment playbackFragment, int windowIndex, int limit, boolean isTimeOutEnabled) {
        // A limit of 0 means unlimited; otherwise the download runs only while the window's
        // position count is below the limit. Example: limit 5 with count 5 skips the file and
        // sends nothing.
        Integer countItem = PlaybackFragment.windowPositions.get(windowIndex);
        if (limit == 0 || limit > countItem) {
            downloadThumb(connectParams, videoFile, handler, playbackFragment, windowIndex, limit, isTimeOutEnabled);
        }
    }

    /**
     * 缩略图下载
     *
     * @param pFile-视频文件
     * @param h-消息处理
     * @param isTimeOutEnabled-是否支持超时
     */
    private void downloadThumb(String pDev, final TVideoFile pFile, Handler h, PlaybackFragment drawWindow, int windowIndex, int limit, boolean isTimeOutEnabled) {
        // These guards repeat the ones in startThumbnailTask because state may change while the
        // task waits in an executor queue. A window stepped by hand and not paused, or one whose
        // thumbnails are stopped, is skipped.
        if (drawWindow == null) return;
        if (PlaybackFragment.cancelledFlags.get(windowIndex) && !PlaybackFragment.pausedFlags.get(windowIndex)) return;
        if (PlaybackFragment.stoppedFlags.get(windowIndex)) return;

        Message msg;
        Bundle bundle;
        // After the guards, code 0 is sent first and then, on each return path, exactly one of
        // code 1 or -1.
        h.sendEmptyMessage(0);
        File pictureFile;
        // The path is built by plain concatenation, so thumbnailDir must end with a separator.
        pictureFile = new File(ClientState.thumbnailDir + pFile.FileName + ".jpeg");
        // A cached file short-circuits the download; the result carries only the file name, not
        // image data.
        if (pictureFile.exists()) {
            msg = Message.obtain();
            bundle = new Bundle();
            bundle.putSerializable("result", pFile.FileName);
            msg.setData(bundle);
            msg.what = 1;
            h.sendMessage(msg);
            return;
        }
        PlayerDownFileCore downFileCore = new PlayerDownFileCore(pDev);

        // Start of the 5000 ms budget shared by the timed start-retry loop and the timed read
        // loop.
        long currentTime = System.currentTimeMillis();

        int r = -1;
        boolean isOverTime = false;
        if (isTimeOutEnabled) {
            do {
                r = downFileCore.StartDownFile(pFile.FileName, pFile.nFileSize, 0, new TDateTime(), new TDateTime());
                // Return values 0 and -111 cause a stop, a 200 ms pause and another attempt; any
                // other value ends the loop with the download considered started.
                if (r == 0 || r == -111) {
                    downFileCore.StopDownFile();
                    SystemClock.sleep(200L);
                    // The timed loop gives up once 5000 ms have passed since currentTime; with
                    // instant returns that is roughly 25 attempts at 200 ms each.
                    if (System.currentTimeMillis() - currentTime > 5000L) {
                        isOverTime = true;
                    } else {
                        isOverTime = false;
                    }
                } else {
                    break;
                }
            } while (isOverTime == false && PlaybackFragment.stoppedFlags.get(windowIndex) == false);
        } else {
            // The untimed loop has no time limit and retries while the window is not stopped and
            // is still under its limit.
            do {
                r = downFileCore.StartDownFile(pFile.FileName, pFile.nFileSize, 0, new TDateTime(), new TDateTime());
                if (r == 0 || r == -111) {
                    downFileCore.StopDownFile();
                    SystemClock.sleep(200L);
                } else {
                    break;
                }
            } while (PlaybackFragment.stoppedFlags.get(windowIndex) == false && (limit == 0 || limit > PlaybackFragment.windowPositions.get(windowIndex)));
        }
        // If the start loops ended by timeout, stop or limit with r still 0 or -111, control goes
        // to the failure path at the end instead.
        if (r != 0 && r != -111) {
            TDownFrame downFrame = null;
            if (isTimeOutEnabled) {
                // Data is polled every 100 ms until the current size reaches the total; only the
                // last frame returned is kept as the image, and the equality check breaks out
                // before the final pause.
                while (downFileCore.CurrentDownSize < downFileCore.AllFileSize) {
                    if (isOverTime) {
                        break;
                    }
                    if (PlaybackFragment.stoppedFlags.get(windowIndex)) {
                        break;
                    }
                    downFrame = downFileCore.GetDownFileData();
                    if (downFileCore.CurrentDownSize == downFileCore.AllFileSize)
                        break;
                    // Recomputed each pass; once set, the next pass breaks, and the download is
                    // reported as failed even if a frame arrived.
                    isOverTime = System.currentTimeMillis() - currentTime > 5000L;
                    SystemClock.sleep(100L);
                }
            } else {
                while (downFileCore.CurrentDownSize < downFileCore.AllFileSize) {
                    if (PlaybackFragment.stoppedFlags.get(windowIndex)) {
                        break;
                    }
                    // The untimed read stops as soon as the window's position count reaches a
                    // non-zero limit.
                    if (limit != 0 && limit <= PlaybackFragment.windowPositions.get(windowIndex)) {
                        break;
                    }
                    downFrame = downFileCore.GetDownFileData();
                    if (downFileCore.CurrentDownSize == downFileCore.AllFileSize)
                        break;
                    SystemClock.sleep(100L);
                }
            }
            downFileCore.StopDownFile();
            // Failure covers no frame, an empty frame and running out of time.
            if (downFrame == null || isOverTime || downFrame.iLen <= 0) {
                Message message = Message.obtain();
                message.what = -1;
                h.sendMessage(message);
                return;
            }
            byte[] bitmapBuffer = downFrame.iData;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize = PlaybackFragment.calculateInSampleSize(options, 720, 1280);
            options.inJustDecodeBounds = false;
            // decodeByteArray returns null for undecodable bytes; saveThumbnail then throws inside
            // its try block, catches it, deletes the file, and the existence check below reports
            // -1.
            Bitmap thumbnail = BitmapFactory.decodeByteArray(bitmapBuffer, 0, bitmapBuffer.length, options);
            saveThumbnail(thumbnail, pFile.FileName, ClientState.thumbnailDir);
            // Existence is re-checked because saveThumbnail reports nothing and deletes its file
            // on any failure.
            if (!pictureFile.exists()) {
                Message message = Message.obtain();
                message.what = -1;
                h.sendMessage(message);
                return;
            }
            msg = Message.obtain();
            bundle = new Bundle();
            bundle.putSerializable("result", pFile.FileName);
            msg.setData(bundle);
            msg.what = 1;
            h.sendMessage(msg);
            return;
        }
        downFileCore.StopDownFile();
        msg = Message.obtain();
        msg.what = -1;
        h.sendMessage(msg);
    }

    /**
     * File existence is the success signal read by downloadThumb, so an existing file is left
     * untouched here.
     */
    private void saveThumbnail(Bitmap bitmap, String filename, String parent) {
        File jpegFile = new File(parent + filename + ".jpeg");
        if (jpegFile.exists()) {
            return;
        }
        try {
            // A failed create is only printed; the stream below still tries to open the same path.
            jpegFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        OutputStream outputStream = null;
        boolean saved = false;
        try {
            outputStream = new FileOutputStream(parent + filename + ".jpeg");
            // Quality 80 JPEG; a false return, an exception or a failed close all leave saved
            // false.
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
            outputStream.flush();
        } catch (Exception e) {
            saved = false;
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    saved = false;
                    e.printStackTrace();
                }
            }
        }
        // Deleting on failure means no partial file remains to be mistaken for a cached thumbnail
        // later.
        if (!saved) {
            jpegFile.delete();
        }
    }

    /**
     * 获取指定设备的通道 无子通道时返回设备本身
     *
     * @param devInfo      指定设备
     * @param panel        账户信息
     * @param mainPanel    不为空且有名称时 按名称筛选缓存中的设备并返回
     * @param loadCallBack 监听方法
     * @return 设备通道集合
     */
    public ArrayList<DeviceInfo> getChildDevices(DeviceInfo devInfo, AccountInfo panel, DeviceInfo mainPanel,
                                                 LoadCallback loadCallBack) throws DeviceException {

        // The cache is read only when a named mainPanel is given; a null devInfo returns null.
        List<DeviceInfo> allNodes = NodeManager.getCachedNodes();
        if (devInfo != null) {
            // A device without children is returned alone in a new list with its own preview
            // stream; child objects otherwise get the parent's preview stream written into them in
            // place.
            ArrayList<DeviceInfo> childNodes = devInfo.getChild();
            if (childNodes == null) {
                childNodes = new ArrayList<>();
                childNodes.add(devInfo);
            } else {
                DeviceInfo subDev;
                for (int i = 0; i < childNodes.size(); i++) {
                    subDev = childNodes.get(i);
                    subDev.previewStream = devInfo.getPreviewStream();
                }

            }
            // A named mainPanel replaces the result: every cached node whose name contains that
            // name, as a substring, ignoring devInfo's own channels.
            if (mainPanel != null && !TextUtils.isEmpty(mainPanel.getDevicename())) {
                ArrayList<DeviceInfo> matchedNodes = new ArrayList<>();
                for (DeviceInfo item : allNodes) {
                    if (item.getDevicename().contains(mainPanel.getDevicename())) {
                        matchedNodes.add(item);
                    }
                }
                return matchedNodes;
            }
            return childNodes;
        }
        return null;
    }

    /**
     * 获取设备的子通道 按需在开头添加零通道
     *
     * @param devInfo 设备
     * @param isPlay  是否添加零通道
     * @return 窗口中显示的设备集合
     */
    public List<DeviceInfo> expandChildDevices(DeviceInfo devInfo, boolean isPlay) {
        // A new list is built so inserting the zero channel does not change devInfo's child list,
        // although the child objects themselves are shared and get the parent's preview stream.
        List<DeviceInfo> deviceInfos = new ArrayList<>();
        if (devInfo == null) {
            return deviceInfos;
        }
        // A device without children is shown as itself.
        if (devInfo.getChild() == null) {
            deviceInfos.add(devInfo);
        } else {
            deviceInfos.addAll(devInfo.getChild());
        }
        DeviceInfo childInfo;
        for (int i = 0; i < deviceInfos.size(); i++) {
            childInfo = deviceInfos.get(i);
            childInfo.previewStream = devInfo.getPreviewStream();
        }
        // The zero channel goes first only in play mode and only for devices flagged with one.
        if (isPlay && hasZeroChannel(devInfo)) {
            DeviceInfo zeroChannel = createZeroChannelDevice(devInfo);// 创建零通道
            if (zeroChannel != null) {
                deviceInfos.add(0, zeroChannel);// 把零通道添加到子通道开头
            }
        }
        return deviceInfos;
    }

    // 创建零通道设备
    private DeviceInfo createZeroChannelDevice(DeviceInfo devInfo) {
        if (devInfo == null) {
            return null;
        }

        DeviceInfo zeroChannelDev = new DeviceInfo();
        zeroChannelDev.setPlaynode(new PlayNode());
        // Worked example: a device with id "abc" gets a zero channel with id "abcz" and name
        // suffix " zero", with params rewritten to channel 10000 and stream 2, or null if either
        // key is missing.
        zeroChannelDev.setDeviceId(devInfo.getDeviceId() + "z");
        zeroChannelDev.getPlaynode().connecParams = replaceChannelParams(devInfo.getPlaynode().connecParams, 10000, 2);
        zeroChannelDev.previewStream = 1;
        zeroChannelDev.channelType = 4;

        zeroChannelDev.getPlaynode().setName(devInfo.getPlaynode().getName() + " zero");
        zeroChannelDev.getPlaynode().node.iConnMode = devInfo.getPlaynode().node.iConnMode;

        return zeroChannelDev;
    }

    /**
     * 填充设备连接信息
     *
     * @param devInfo 待填充的设备
     * @return 填充完成的设备
     */
    public DeviceInfo fillConnectInfo(DeviceInfo devInfo) {
        // Fills the device in place from its parsed connect params and returns the same object;
        // null input or a missing play node is returned unchanged.
        if (devInfo == null || devInfo.getPlaynode() == null) {
            return devInfo;
        }

        com.velvelix.mvpart.util.LogUtils.info("device.getPlaynode().node==null is "
                + (devInfo.getPlaynode().node == null));
        TDevNodeInfor deviceNode = TDevNodeInfor.changeToTDevNodeInfor(devInfo.getPlaynode().connecParams, devInfo.getPlaynode().node.iConnMode);
        // If parsing yields null, the stored fields stay as they were, but the stream mapping
        // below still runs on the existing streamAll.
        if (deviceNode != null) {
            devInfo.address = deviceNode.pAddress;
            devInfo.username = deviceNode.pDevUser;
            devInfo.pwd = deviceNode.pDevPwd;
            devInfo.streamAll = deviceNode.streamtype;
            devInfo.serial = deviceNode.pDevId;
            devInfo.port = deviceNode.devport;
            devInfo.vendor = deviceNode.dwVendorId;
            devInfo.iChNo = deviceNode.iChNo;
            // Connection mode 0 gives linktype 1 and mode 2 gives 0; any other mode leaves
            // linktype unchanged.
            switch (devInfo.getPlaynode().node.iConnMode) {
                case 0:
                    devInfo.linktype = 1;
                    break;
                case 2:
                    devInfo.linktype = 0;
                    break;
            }
        }
        // streamAll maps to (preview, playback) as 0 to (0,0), 1 to (0,1), 2 to (1,0), 3 to (1,1),
        // 4 to (2,0) and 5 to (2,1); any other value leaves both streams unchanged.
        switch (devInfo.streamAll) {
            case 0:
                devInfo.setPreviewStream(0);
                devInfo.setPlaybackStream(0);
                break;
            case 3:
                devInfo.setPreviewStream(1);
                devInfo.setPlaybackStream(1);
                break;
            case 1:
                devInfo.setPreviewStream(0);
                devInfo.setPlaybackStream(1);
                break;
            case 2:
                devInfo.setPreviewStream(1);
                devInfo.setPlaybackStream(0);
                break;
            case 4:
                devInfo.setPreviewStream(2);
                devInfo.setPlaybackStream(0);
                break;
            case 5:
                devInfo.setPreviewStream(2);
                devInfo.setPlaybackStream(1);
                break;
        }
        return devInfo;
    }

    /**
     * 根据设备id 获取指定设备
     *
     * @param allDevices 设备集合
     * @param deviceId   指定的设备id
     * @return 指定的设备
     */
    public DeviceInfo findDeviceById(List<DeviceInfo> allDevices, String deviceId) {
        // Returns the first device whose id equals deviceId, or null for empty input or no match.
        if (allDevices == null || allDevices.size() == 0 || TextUtils.isEmpty(deviceId)) {
            return null;
        }
        for (DeviceInfo item : allDevices) {
            if (deviceId.equals(item.getDeviceId())) {
                return item;
            }
        }
        return null;
    }

    /**
     * 获取历史设备列表的key值
     */
    public String getHistoryKey() {
        AppSettings settings = AppSettings.getInstance();
        String key;
        // Every local user shares one fixed key, while signed-in users are keyed by account, so
        // each account keeps its own saved device order.
        if (settings.isLocalUser()) {
            key = "&,&_local_user";// 本地保存的用户
        } else {
            key = settings.getAccount();
        }
        return key;
    }

    /**
     * 判断给定字符串是否为UMID
     */
    public boolean isUmId(@NonNull String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }
        // Splitting on whitespace runs rejects inner whitespace: "um x" gives two parts and fails,
        // and a leading space fails both tests, but "umabc " passes because split drops trailing
        // empty strings; the "um" prefix is case-sensitive.
        String[] split = deviceId.split("\\s+");
        return split.length == 1 && deviceId.startsWith("um");
    }

    /**
     * 替换流号
     */
    public String replaceStreamNo(String connectParams, int targetStreamNo) {
        // 传入参数为空则返回null
        if (TextUtils.isEmpty(connectParams)) {
            return null;
        }
        // Worked example: "DevChNo=1,DevStreamNo=0" with target 1 becomes
        // "DevChNo=1,DevStreamNo=1".
        String targetStreamNoKey = "DevStreamNo=" + targetStreamNo;

        String currentStreamNo = null;
        // 分割连接参数字符串 提取出码流信息
        String[] split = connectParams.split(",");
        // Unlike replaceChannelParams, the first matching segment wins because of the break; a
        // missing entry returns null.
        for (String s : split) {
            if (s.contains("DevStreamNo")) {
                currentStreamNo = s;
                break;
            }
        }
        // 检查是否找到码流
        if (currentStreamNo != null) {
            // 替换并返回
            return connectParams.replace(currentStreamNo, targetStreamNoKey);
        }
        return null;
    }

    /**
     * 根据id信息 执行同步节点任务
     *
     * @param devInfo      设备信息
     * @param loadCallBack 监听方法
     */
    @SuppressLint("HandlerLeak")
    public void syncDeviceNode(final DeviceInfo devInfo, final LoadCallback loadCallBack) {
        if (loadCallBack != null) {
            loadCallBack.onStart();
        }
        TFileListNode pNode = null;
        if (devInfo != null && devInfo.getPlaynode() != null) {
            pNode = devInfo.getPlaynode().node;
        }
        // Without a node there is nothing to send, so onFailure(null) follows the earlier onStart.
        if (pNode == null) {
            com.velvelix.mvpart.util.LogUtils.error("node==null");
            if (loadCallBack != null) {
                loadCallBack.onFailure(null);
            }
            return;
        }
        com.velvelix.mvpart.util.LogUtils.info("node is ok");

        // 本地列表
        if (ClientCore.getInstance().isLocalList()) {
            // For a local list, each request gets an empty Handler, so results are ignored and
            // onSuccess is reported right after the requests are issued, whatever their outcome.
            CloudApi.modifyNodeInfo(String.valueOf(pNode.dwNodeId), devInfo.devicename, pNode.iNodeType,
                    pNode.usVendorId, devInfo.serial, devInfo.address, devInfo.port,
                    devInfo.username, devInfo.pwd, 0,
                    devInfo.streamAll, devInfo.getPlaynode().customParam, new Handler());

            ArrayList<DeviceInfo> deviceInfos = devInfo.getChild();
            if (deviceInfos != null) {
                for (int i = 0; i < deviceInfos.size(); i++) {
                    DeviceInfo childNode = deviceInfos.get(i);
                    if (childNode == null || devInfo.getPlaynode() == null) {
                        continue;
                    }
                    TFileListNode childPNode = childNode.getPlaynode().node;
                    // Children are renamed after the parent with a 1-based suffix and given
                    // channel index i; for example, the second child of "Cam" becomes "Cam 2" with
                    // channel 1.
                    CloudApi.modifyNodeInfo(String.valueOf(childPNode.dwNodeId), devInfo.devicename + " " + (i + 1),
                            childPNode.iNodeType, childPNode.usVendorId, devInfo.serial, devInfo.address,
                            devInfo.port, devInfo.username, devInfo.pwd, i, devInfo.streamAll, devInfo.getPlaynode().customParam, new Handler());
                }
            }
            if (loadCallBack != null) {
                loadCallBack.onSuccess(null);
            }
        } else {
            // 云平台列表
            CloudApi.modifyNodeInfo(String.valueOf(pNode.dwNodeId), devInfo.devicename, pNode.iNodeType,
                    pNode.usVendorId, devInfo.serial, devInfo.address, devInfo.port,
                    devInfo.username, devInfo.pwd, 0,
                    devInfo.streamAll, devInfo.getPlaynode().customParam, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            // For the cloud list, only code 12 counts as success; any other code
                            // reports onFailure(null).
                            if (msg.what != 12) {
                                if (loadCallBack != null) {
                                    loadCallBack.onFailure(null);
                                }
                            } else {
                                if (loadCallBack != null) {
                                    loadCallBack.onSuccess(null);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 检查返回设备信息的标志位
     *
     * @param szData 数据
     * @param flag   标志
     * @return 1表示标志位已设置、2表示未设置、3表示数据为空
     */
    public int checkFlagBit(byte[] szData, int flag) {
        if (szData != null) {
            // The flags are the first four bytes, little-endian (flag 256 is bit 0 of byte 1).
            // With a multi-bit mask, every bit must be set: flag 0x06 with byte 0x04 returns 2. A
            // non-null array under four bytes throws ArrayIndexOutOfBoundsException rather than returning 3.
            return ((ByteUtils.bytesToInt(szData) & flag) == flag) ? 1 : 2;
        }
        // Only a null array gives 3.
        return 3;
    }

}
