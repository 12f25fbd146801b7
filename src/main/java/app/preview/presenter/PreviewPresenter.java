/*
 * Drives the live preview grid. The device list holds per-window maps of devices, player cores,
 * flags, play modes and smart-light modes, and this presenter starts, stops and swaps players as
 * pages and layouts change. It also turns player frame events into view updates. Model calls
 * return RxJava observables, and the small observer classes in this package handle their results
 * by calling back into the presenter. The static sceneMode is shared by all instances and by
 * SmartLightObserver, and view calls are mostly guarded by isViewAttached because results can
 * arrive after the view detaches.
 */
package app.preview.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.Player.Core.PlayerCore;
import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.ClientCore;
import com.ikam.eye.R;
import com.velvelix.mvpart.util.AndPermissionUtils;
import com.velvelix.mvpart.util.LogUtils;
import com.velvelix.mvpart.util.ScreenUtils;
import com.taltalia.eye.App;
import com.taltalia.eye.main.view.MainActivity;
import com.taltalia.eye.playback.view.fragment.PlaybackFragment;
import com.taltalia.eye.publico.entity.DeviceInfo;
import com.taltalia.eye.publico.entity.PlayPosition;
import com.taltalia.eye.publico.entity.SearchCondition;
import com.taltalia.eye.publico.listener.impl.LoadListenerImpl;
import com.taltalia.eye.publico.widget.playwindow.PagedDragDropGrid;

import app.common.AppSettings;
import app.common.CommonUtils;
import app.common.FileUtils;
import contract.PreviewModel;
import contract.PreviewView;
import event.FrameEvent;
import nodemanager.NodeManager;
import app.screen.ClientState;
import app.screen.RuntimeState;
import app.service.PlaybackDeviceManager;
import app.service.PlayerControl;
import task.PendingTask;
import thread.ThreadPool;
import app.viewmode.AlarmSelectMode;
import app.viewmode.ViewLayoutMode;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class PreviewPresenter extends app.preview2.PreviewPresenter<PreviewModel, PreviewView> {
    /**
     * Menu scene mode shared by every instance. Within this package toggleSceneMode moves it
     * between 0 and 1, SmartLightObserver sets it to 3, and resetSceneMode and releaseWindow put
     * it back to 0. setSceneMode stores any value it is given.
     */
    static int sceneMode;

    /**
     * Both shorter constructors chain to the model-and-view constructor, passing null for whatever
     * they lack.
     */
    public PreviewPresenter() {
        this(null);
    }

    public PreviewPresenter(PreviewView view) {
        this(null, view);
    }

    public PreviewPresenter(PreviewModel model, PreviewView view) {
        super(model, view);
    }

    /**
     * With no nodes loaded, or when not logged in, a demo device is added through
     * PlaybackDeviceManager, and the demo-connected setting records whether that worked. Otherwise
     * every node named Demo whose address differs from the fixed demo address is rewritten in
     * memory to the demo settings and synced. After a successful sync the server is asked to set
     * its channel count to 10, and the node list is reloaded on a success reply.
     */
    private void connectDemoDevice() {
        if (NodeManager.allNodes.size() == 0 || !AppSettings.getInstance().isLoggedIn()) {
            DeviceInfo info = new DeviceInfo(false, null, "Demo", "203.0.113.10", 5813, 1009, 10,
                    "admin", "", 2);
            PlaybackDeviceManager.getInstance().addDevice(info, 1, new LoadListenerImpl() {
                @Override
                public void onFailure(Object obj) {
                    super.onFailure(obj);
                    AppSettings.getInstance().setDemoConnected(false);
                }

                @Override
                public void onSuccess(Object obj) {
                    super.onSuccess(obj);
                    AppSettings.getInstance().setDemoConnected(true);
                }
            });
        } else {
            for (DeviceInfo node : NodeManager.allNodes) {
                String deviceName = node.getDevicename();
                if ("Demo".equals(deviceName) && !"203.0.113.10".equals(node.getIpAddress())) {
                    node.setDevicename("Demo");
                    node.setIpAddress("203.0.113.10");
                    node.setPort(5813);
                    node.setUsername("admin");
                    node.setPwd("");
                    node.setStreamAll(2);
                    //修改内存
                    final DeviceInfo device = node;
                    PlaybackDeviceManager.getInstance().syncDeviceNode(node, new LoadListenerImpl() {
                        @Override
                        public void onSuccess(Object obj) {
                            super.onSuccess(obj);
                            // The sync reply may arrive after the view has gone; in that case the
                            // channel count is not touched.
                            if (!isViewAttached()) {
                                return;
                            }
                            // The server is asked only when the count differs, so a repeat sync
                            // sends no extra request.
                            if (10 != device.getChannels()) {
                                device.setChannels(10);
                                ClientCore.getInstance().modifyDevNum(String.valueOf(device.getPlaynode().node.dwNodeId), device.getDeviceId(), 10, new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        // A null response or header counts as failure, and the
                                        // node list is then not reloaded.
                                        ResponseCommon respObj = (ResponseCommon) msg.obj;
                                        if (respObj != null && respObj.h != null && respObj.h.e == ClientCore.SERVER_RESPONSE_SUCCEED)
                                            //修改成功后，更新节点列表
                                            NodeManager.getInstance().loadNodes(false, null);
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Stops, with a delay, the players whose window keys lie past the current page but within page
     * maxPage. Nothing is done when more than 64 players exist. When the current page is beyond
     * maxPage, keys from windowNum*maxPage up to the start of the current page are stopped
     * instead. Example: windowNum 4, current page 1 and maxPage 3 give leftEnd 8, so keys 8
     * through 15 are stopped. Keys are copied to an array first, so the loop does not iterate the
     * live key set.
     */
    private void releasePlayersOutsidePage(int windowNum, int currentPage, int maxPage) {
        if (getDeviceList().getPlayers().size() > 64) {
            return;
        }
        int leftEnd = (getGridInfo().getCurrentPage() + 1) * windowNum;
        Integer[] keys = new Integer[getDeviceList().getPlayers().keySet().size()];
        getDeviceList().getPlayers().keySet().toArray(keys);
        for (int i = 0; i < keys.length; i++) {
            int key = keys[i];
            if (getGridInfo().getCurrentPage() > maxPage) {
                if (key < getGridInfo().getCurrentPage() * windowNum && key >= windowNum * maxPage) {
                    getDeviceList().stopPlayerDelayed(key, channelSlots[key]);
                }
            } else {
                if (key >= leftEnd && key < (maxPage + 1) * windowNum) {
                    PendingTask task = channelSlots[key];
                    getDeviceList().stopPlayerDelayed(key, task);
                    LogUtils.log("clear playcore at =" + key);
                }
            }
        }
    }

    /**
     * Sets window i's channel label from its int-counter entry. An entry of -1 (also the default
     * when there is none), a player that is not playing, or a missing device clears the label;
     * otherwise the stored index is shown.
     */
    private void refreshWindowState(int i) {
        int playIndex = getDeviceList().getIntCounters().get(i, -1);
        if (playIndex != -1) {
            PlayerCore pc = getDeviceList().getPlayers().get(i);
            if (!PlayerControl.isPlaying(pc) || getDeviceList().getDevices().get(i) == null) {
                if (isViewAttached()) {
                    getView().setWindowChannel(i, -1);
                }
            } else {
                if (isViewAttached()) {
                    getView().setWindowChannel(i, playIndex);
                }
            }
        } else {
            if (isViewAttached()) {
                getView().setWindowChannel(i, -1);
            }
        }
    }

    /**
     * Stops push-to-talk audio on every playing player except the one at window i; handlePlayEvent
     * passes the selected window, so only that window keeps talking.
     */
    private void stopOtherPpt(int i) {
        for (Integer key : getDeviceList().getPlayers().keySet()) {
            PlayerCore playerCore = getDeviceList().getPlayers().get(key);
            // The Integer key is unboxed when compared with i, so this compares values.
            if (PlayerControl.isPlaying(playerCore)
                    && key != i
                    && playerCore.GetIsPPT()) {
                playerCore.StopPPTAudio();
            }
        }
    }

    /**
     * The voice button is enabled only in single-window layout, with a playing player and a device
     * whose channel type is not 4; every other case disables it.
     */
    private void refreshVoiceState(FrameEvent event) {
        int position = event.getWindowIndex();
        PlayerCore pc = getDeviceList().getPlayers().get(position);
        DeviceInfo info = getDeviceList().getDevices().get(position);
        if (getGridInfo().getWindowNum() == 1
                && PlayerControl.isPlaying(pc)
                && info != null
                && info.channelType != 4) {
            if (isViewAttached()) {
                getView().setVoiceEnabled(true);
            }
        } else {
            if (isViewAttached()) {
                getView().setVoiceEnabled(false);
            }
        }
    }

    /**
     * True when the selected window holds a device of channel type 4. toggleVoice, openPlayback,
     * resetSceneMode, toggleSceneMode and togglePpt use it to show the special-channel tip instead
     * of acting.
     */
    private boolean isSpecialChannel() {
        int position = getGridInfo().getCurrentPosition();
        DeviceInfo info = getDeviceList().getDevices().get(position);
        return info != null && info.channelType == 4;
    }

    /**
     * Does nothing when the selected window has no device. With one channel or none under the
     * device's parent node, push-to-talk starts at once. Otherwise loading is shown and the
     * channel's stream mode is queried, and ChannelTypeObserver chooses between the talk-device
     * selector and push-to-talk.
     */
    private void checkChannelTypeThenPpt() {
        DeviceInfo info = getDeviceList().getDevices().get(getGridInfo().getCurrentPosition());
        if (info == null) {
            return;
        }
        int count = PlaybackDeviceManager.getInstance().getChannelCount(NodeManager.allNodes, info.getPlaynode().node.dwParentNodeId);
        if (count <= 1) {
            startPptMode();
        } else {
            if (isViewAttached()) {
                getView().showLoading();
            }
            getModel().getStreamMode(getCurrentPlayer(), info.getPlaynode().dev_ch_no)
                    .subscribe(new ChannelTypeObserver(PreviewPresenter.this));
        }
    }

    /**
     * The channel flag is set before the snapshot, so repeat calls do nothing until startPlayback
     * clears the flag again.
     */
    private void startPlayWindow(int windowIndex) {
        //有可能正在播放，可能停止中
        if (!getDeviceList().isChannelFlag(windowIndex)) {
            getDeviceList().setChannelFlag(windowIndex, true);
            DeviceInfo infor = getDeviceList().getDevices().get(windowIndex);
            PlayerCore playercore = getDeviceList().getPlayers().get(windowIndex);
            saveSnapshot(infor, playercore);
        }
    }

    /**
     * Only the view label is cleared, and only when an index is stored; the stored counter itself
     * stays in place.
     */
    private void clearWindowState(int windowIndex) {
        int index = getDeviceList().getIntCounters().get(windowIndex, -1);
        if (index != -1 && isViewAttached()) {
            getView().setWindowChannel(windowIndex, -1);
        }
    }

    /**
     * Keeps the screen on and reports error code 1 for the window before setup. A null core, or
     * one whose camera state is 2, is not set up again; otherwise PlayStartObserver calls Play
     * once setup emits, using the core's own bCleanLastView value.
     */
    private void startPlayerView(PlayerCore playercore, int index, DeviceInfo devinfo) {
        getView().getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        LogUtils.log("play position=" + index);
        handleErrorCode(index, 1);
        if (playercore == null || playercore.PlayCoreGetCameraPlayerState() == 2) {
            return;
        }
        observeSetup(playercore, playercore.bCleanLastView).subscribe(new PlayStartObserver(PreviewPresenter.this, playercore));
    }

    /**
     * Cancels pending delayed-stop tasks for the mMaxCount windows of the current page, using
     * mMaxCount as the page size. Example: page 2 with 4 windows covers positions 8 to 11.
     * Positions of 64 or more are skipped, and each removed task's scheduled flag is cleared to
     * match.
     */
    private void removeUnusedCallbacks(int mMaxCount) {
        for (int i = 0; i < mMaxCount; i++) {
            int position = getGridInfo().getCurrentPage() * mMaxCount + i;
            if (position < 64) {
                PendingTask task = channelSlots[position];
                if (task != null && task.scheduled) {
                    LogUtils.debug("removeCallbacks", "removeCallbacks:" + (getGridInfo().getCurrentPage() * mMaxCount + i));
                    getDeviceList().handler.removeCallbacks(task);
                    task.scheduled = false;
                }
            }
        }
    }

    /**
     * Keeps at most one repeating snapshot task per window on the shared playTimer, which is
     * created when needed. The first run comes after 5 seconds, then one every 300 seconds. Each
     * run waits 50 ms and saves a snapshot only if the view is still attached and the core is
     * playing. stopAllPlayers cancels and drops the whole timer, and releaseWindow cancels a
     * single task.
     */
    private void scheduleSnapshotTask(final PlayerCore core, int index, final DeviceInfo info) {
        if (getTimerTasks().get(index) != null) {
            return;
        }

        TimerTask tempTimerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!isViewAttached()) {
                    return;
                }
                if (!PlayerControl.isPlaying(core)) {
                    return;
                }
                saveSnapshot(info, core);
            }
        };
        // playTimer is null at first and after stopAllPlayers, so a new Timer is made then.
        if (playTimer == null) {
            playTimer = new Timer();
        }
        playTimer.scheduleAtFixedRate(tempTimerTask, 5000, 300000);
        getTimerTasks().put(index, tempTimerTask);
    }

    /**
     * In live mode with a device on the selected window, the play mode is queried again through
     * resumeOrStopPlay; otherwise the connect state is reset to 0.
     */
    private void handlePlayClick() {
        DeviceInfo devInfo = getDeviceList().getDevices().get(getGridInfo().getCurrentPosition());
        if (devInfo != null && isLiveMode()) {
            resumeOrStopPlay();
        } else {
            if (isViewAttached()) {
                getView().setConnectState(0);
            }
        }
    }

    /**
     * Points the core's album path at the device's album folder and asks for one snapshot, but
     * only when clearing that folder reports success. An exception while clearing is printed and
     * swallowed, so no snapshot is requested. A null device or core does nothing.
     */
    private void saveSnapshot(final DeviceInfo info, PlayerCore core) {
        if (info != null && core != null) {
            PlayerControl.setAlbumPath(App.getInstance2(), info.getDevicename(), core);
            try {
                if (FileUtils.clearDirectory(PlayerControl.getAlbumDir(App.getInstance2(), info.getDevicename()))) {
                    core.SetSnapPicture(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * If voice is not paused it is toggled first, so talking starts with voice paused. Then PPT
     * mode and PPT audio are turned on for the current player, which must not be null, and the
     * view shows PPT as active. ChannelTypeObserver, PptObserver and checkChannelTypeThenPpt call
     * it.
     */
    final void startPptMode() {
        if (!getCurrentPlayer().GetIsVoicePause()) {
            toggleVoice();
        }
        getCurrentPlayer().SetPPtMode(true);
        getCurrentPlayer().StartPPTAudio();
        if (isViewAttached()) {
            getView().setPptActive(true);
        }
    }

    /**
     * Swaps the int-counter entries of two windows; a missing entry is read as -1, so after the
     * swap the other window holds an explicit -1.
     */
    private void swapWindowIndex(int windowIndex1, int windowIndex2) {
        int index1 = getDeviceList().getIntCounters().get(windowIndex1, -1);
        int index2 = getDeviceList().getIntCounters().get(windowIndex2, -1);
        getDeviceList().getIntCounters().put(windowIndex1, index2);
        getDeviceList().getIntCounters().put(windowIndex2, index1);
    }

    /**
     * Swaps the snapshot tasks of two windows, so each task stays with the player that swapWindows
     * moves.
     */
    private void swapTimerTasks(int windowIndex1, int windowIndex2) {
        TimerTask temptask1 = timerTasks.get(windowIndex1);
        TimerTask temptask2 = timerTasks.get(windowIndex2);
        timerTasks.put(windowIndex1, temptask2);
        timerTasks.put(windowIndex2, temptask1);
    }

    /**
     * In full screen or layout zero, the window count is updated at once, and layout zero also
     * switches state to 2 unless windowIndex is 1. Otherwise every active player other than the
     * selected one is closed first. Any recording on it is stopped, PlayerControl.startStream runs
     * if its voice was paused, and its record icon is hidden. The update is then posted 300 ms
     * later on the UI handler.
     */
    public void switchToPosition(final int windowIndex) {
        final int position = getGridInfo().getCurrentPosition();
        if (getGridInfo().isFullScreen() || getGridInfo().isLayoutZero()) {
            if (getGridInfo().isLayoutZero()) {
                if (windowIndex != 1 && isViewAttached()) {
                    switchState(2);
                }
            }
            getGridInfo().updateWindowNum(windowIndex, position, false, true, -1);
        } else {
            Set<Integer> keys = getDeviceList().getPlayers().keySet();
            for (Integer key : keys) {
                PlayerCore pc = getDeviceList().getPlayers().get(key);
                if (pc == null || PlayerControl.isInactive(pc) || key == position) {
                    continue;
                }

                if (PlayerControl.isSnapping(pc)) {
                    pc.SetSnapVideo(false);
                    if (pc.GetIsVoicePause()) {
                        PlayerControl.startStream(pc);
                    }
                    getView().showRecordIcon(key, false);
                }
                closeCore(pc);
            }
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getGridInfo().updateWindowNum(windowIndex, position, false, true, -1);
                }
            }, 300);
        }
    }

    /**
     * Only with a valid session: nodes are reloaded and, once loaded, connectDemoDevice runs on
     * the fresh list if the view is still attached.
     */
    public void connectDemoOnLoad() {
        if (AppSettings.getInstance().isSessionValid()) {
            NodeManager.getInstance().loadNodes(false, new LoadListenerImpl() {
                @Override
                public void onSuccess(Object obj) {
                    super.onSuccess(obj);
                    if (!isViewAttached()) {
                        return;
                    }
                    connectDemoDevice();
                }
            });
        }
    }

    /**
     * Clears the stop mark on every device and makes the selected window's player current. Then it
     * starts playback for each window on the current page whose core exists, is not playing and
     * has a device. Example: 4 windows on page 1 gives leftEnd 4 and rightEnd 8, so keys 4 to 7
     * are restarted. The grid's playing mark is set to false here, and pauseAll sets it to true;
     * handlePlayEvent reads it.
     */
    public void restartAllPlay() {
        getGridInfo().setPlaying(false);
        if (getDeviceList().getPlayers() == null) {
            return;
        }
        Iterator<Integer> iter = getDeviceList().getDevices().keySet().iterator();
        while (iter.hasNext()) {
            int key = iter.next();
            DeviceInfo info = getDeviceList().getDevices().get(key);
            if (info != null) {
                info.setStop(false);
            }
        }
        int windowNum = getGridInfo().getWindowNum();
        int rightEnd = (getGridInfo().getCurrentPage() + 1) * windowNum;
        int leftEnd = getGridInfo().getCurrentPage() * windowNum;
        int position = getGridInfo().getCurrentPosition();
        DeviceInfo infor;
        PlayerCore playercore;
        setPlayer(getDeviceList().getPlayers().get(position));
        Set<Integer> keys = getDeviceList().getPlayers().keySet();
        Iterator<Integer> iterator = keys.iterator();
        while (iterator.hasNext()) {
            int key = iterator.next();
            if (key >= rightEnd || key < leftEnd) {
                continue;
            }
            playercore = getDeviceList().getPlayers().get(key);
            if (playercore == null || PlayerControl.isPlaying(playercore)) {
                continue;
            }
            infor = getDeviceList().getDevices().get(key);
            if (infor != null) {
                // A core that already holds a device number gets its flag set to false again after
                // startPlayback, overriding any value taken from the id map.
                if (!TextUtils.isEmpty(playercore.DeviceNo)) {
                    startPlayback(key, playercore, infor, false);
                    getDeviceList().getFlags().put(key, false);
                } else {
                    startPlayback(key, playercore, infor, false);
                }
            }
        }
    }

    /**
     * Marks the grid with setPlaying(true) before stopping; handlePlayEvent reads that mark before
     * it pauses or restarts everything.
     */
    public void pauseAll(boolean clean, boolean isFragmentPause) {
        getGridInfo().setPlaying(true);
        stopAllPlayers(clean, isFragmentPause);
    }

    /**
     * Makes the chosen window's player current and clears the speed display when there is none.
     * The device list is re-enabled on every call, which lets handlePlayEvent run handlePlayClick
     * again for the selected window.
     */
    public void onWindowSelected(int page, int column, int window) {
        getGridInfo().setBaseIndex(column);
        setPlayer(getDeviceList().getPlayers().get(window));

        if (getCurrentPlayer() == null) {
            if (isViewAttached()) {
                getView().showSpeed(0, 0);
            }
        }

        final PagedDragDropGrid mDDGrid = getGridInfo().getGrid();
        // The drag-delete popup is allowed only for an existing player with audio off and a device
        // number set.
        if (getCurrentPlayer() != null && !isAudioOn() && !TextUtils.isEmpty(getCurrentPlayer().DeviceNo)) {
            if (mDDGrid != null) {
                mDDGrid.setIsPopDeleteView(true);
            }
        } else {
            if (mDDGrid != null) {
                mDDGrid.setIsPopDeleteView(false);
            }
        }

        PlayPosition pPosition = new PlayPosition(page, column, window);
        // The UI refresh runs only when the selection changes.
        if (!ClientState.selectedPosition.equals(pPosition) && isViewAttached()) {
            // The old window index is read before the selection is replaced, so the view can move
            // the frame from it.
            int publicPosition = ClientState.selectedPosition.windowIndex;
            ClientState.selectedPosition = pPosition;

            getView().moveSelectionFrame(publicPosition, window);
            refreshStreamControls();
            refreshDeviceControls();

            DeviceInfo deviceInfor = getDeviceList().getDevices().get(window);
            // Recording, listening and PPT indicators come from the player only when a device is
            // present and not stopped; otherwise all three are shown as off.
            if (getCurrentPlayer() != null && deviceInfor != null && !deviceInfor.isStop()) {
                getView().setCellRecording(window, getCurrentPlayer().GetIsSnapVideo());
                getView().setListening(!getCurrentPlayer().GetIsVoicePause());
                getView().setPptActive(getCurrentPlayer().GetIsPPT());
            } else {
                getView().setCellRecording(window, false);
                getView().setListening(false);
                getView().setPptActive(false);
            }
        }
        getDeviceList().setEnabled(true);

    }

    /**
     * Shows the collect dialog only when the selected window has both a device and a current
     * player.
     */
    public void refreshCurrentDevice() {
        int window = getGridInfo().getCurrentPosition();
        DeviceInfo deviceInfor = getDeviceList().getDevices().get(window);
        if (getCurrentPlayer() != null && deviceInfor != null) {
            if (isViewAttached()) {
                getView().showCollectDialog(deviceInfor);
            }
        }
    }

    /**
     * In live mode a type-4 channel only gets the tip; every other case runs the base toggle.
     */
    @Override
    public void toggleVoice() {
        if (isLiveMode() && isSpecialChannel()) {
            if (isViewAttached()) {
                getView().showSpecialChannelTip();
            }
        } else {
            super.toggleVoice();
        }
    }

    /**
     * Queries the play mode for the selected window, passing its stored mode (default 0). On the
     * main thread the mode is stored; mode 2 also zeroes the smart-light mode, and if the window
     * is still selected with scene mode 3, the unsupported toast is shown and the scene mode
     * reset. On an io thread mode 1 goes on to query the speed level of the device's channel,
     * which PlayModeObserver handles. windowIndex and current are captured first, so a later
     * selection change does not redirect the result.
     */
    public void resumeOrStopPlay() {
        final int windowIndex = getGridInfo().getCurrentPosition();
        final PlayerCore current = getCurrentPlayer();
        getModel().getPlayMode(current, windowIndex, getDeviceList().getPlayModes().get(windowIndex, 0))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer mode) throws Exception {
                        getDeviceList().getPlayModes().put(windowIndex, mode);
                        if (mode == 2) {
                            getDeviceList().getSmartLightModes().put(windowIndex, 0);
                            if (windowIndex == getGridInfo().getCurrentPosition() &&
                                    isViewAttached() && getSceneMode() == 3) {
                                getView().showToast(R.string.preview_no_support_smart_light);
                                resetSceneMode();
                            }
                        }
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<Integer, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(Integer mode) throws Exception {
                        if (mode == 1) {
                            // The device is looked up again on the io thread and must still be
                            // present for this window.
                            int devChNo = getDeviceList().getDevices().get(windowIndex).getPlaynode().dev_ch_no;
                            return getModel().getSpeedLevel(current, devChNo);
                        }
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PlayModeObserver(PreviewPresenter.this, windowIndex));
    }

    /**
     * After the base handling, in live or recording state a player in PPT mode has its audio muted
     * if voice was not paused. In that case the window flag is set to false and listening is
     * cleared, and the PPT indicator is shown. In every other case the indicator is hidden. The
     * current player must not be null in those states.
     */
    @Override
    protected void onStateChanged(int states) {
        super.onStateChanged(states);
        if (isLiveMode() || isSnapVideo()) {
            if (getCurrentPlayer().GetIsPPT()) {
                if (!getCurrentPlayer().GetIsVoicePause()) {
                    PlayerControl.muteAudio(getCurrentPlayer());
                    getDeviceList().getFlags().put(getGridInfo().getCurrentPosition(), false);
                    if (isViewAttached()) {
                        getView().setListening(false);
                    }
                }
                if (isViewAttached()) {
                    getView().setPptActive(true);
                }
            } else {
                if (isViewAttached()) {
                    getView().setPptActive(false);
                }
            }
        } else {
            if (isViewAttached()) {
                getView().setPptActive(false);
            }
        }
    }

    /**
     * Connect state is 0 when the selected window has no device or player or its play mode is 2,
     * and scene mode 3 is then dropped with a toast. Otherwise the stored smart-light mode
     * (default 0) is shown, and scene mode 3 is dropped for a zero-channel device.
     */
    public void refreshDeviceControls() {
        int position = getGridInfo().getCurrentPosition();
        DeviceInfo info = getDeviceList().getDevices().get(position);
        PlayerCore pc = getDeviceList().getPlayers().get(position);
        int mode = getDeviceList().getPlayModes().get(position);
        if (info == null || pc == null || mode == 2) {
            if (isViewAttached()) {
                getView().setConnectState(0);
                if (getSceneMode() == 3) {
                    getView().showToast(R.string.preview_no_support_smart_light);
                    resetSceneMode();
                }
            }
        } else {
            if (isViewAttached()) {
                getView().setConnectState(getDeviceList().getSmartLightModes().get(position, 0));
                if (getSceneMode() == 3 && info.isZeroChannel()) {
                    resetSceneMode();
                    getView().showToast(R.string.device_zero_channel_not_support);
                }
            }
        }
    }

    /**
     * Without a device or player, the view shows the device's preview stream (1 when there is no
     * device) and scene mode 1 is turned off. In live mode the stored stream is shown; a
     * zero-channel device leaves scene mode 1 with a toast and stops there. Otherwise the device
     * info is queried so StreamTypeObserver can replace the stored stream with the one the device
     * reports. Outside live mode only the stored stream is shown.
     */
    public void refreshStreamControls() {
        int position = getGridInfo().getCurrentPosition();
        DeviceInfo info = getDeviceList().getDevices().get(position);
        PlayerCore pc = getDeviceList().getPlayers().get(position);
        if (info == null || pc == null) {
            if (isViewAttached()) {
                getView().onPreviewModeChanged(info != null ? info.previewStream : 1);
                if (getSceneMode() == 1) {
                    toggleSceneMode();
                }
            }
        } else {
            if (isLiveMode()) {
                if (isViewAttached()) {
                    getView().onPreviewModeChanged(info.previewStream);
                    if (getSceneMode() == 1 && info.isZeroChannel()) {
                        toggleSceneMode();
                        getView().showToast(R.string.device_zero_channel_not_support);
                        return;
                    }
                }
                getModel().getDeviceInfo(pc).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new StreamTypeObserver(PreviewPresenter.this, info, position));
            } else {
                if (isViewAttached()) {
                    getView().onPreviewModeChanged(info.previewStream);
                }
            }
        }
    }

    /**
     * Each view-state override here calls the base and then onWindowChanged with its own code:
     * offline 0, connecting 1, remove 2, disconnect 3, stop 4, buffering 10.
     */
    @Override
    public void showBufferingView(int windowIndex) {
        super.showBufferingView(windowIndex);
        onWindowChanged(windowIndex, 10);
    }

    @Override
    public void showConnectingView(int windowIndex) {
        super.showConnectingView(windowIndex);
        onWindowChanged(windowIndex, 1);
    }

    /**
     * Flips the grid's display mode between the two values and tells the view; any other mode is
     * left unchanged.
     */
    public void toggleTileMode() {
        switch (getGridInfo().getDisplayMode()) {
            case TILE_MODE:
                getGridInfo().setDisplayMode(ViewLayoutMode.EQUAL_PROPORTION_MODE);
                if (isViewAttached()) {
                    getView().setTileMode(true);
                }
                break;
            case EQUAL_PROPORTION_MODE:
                getGridInfo().setDisplayMode(ViewLayoutMode.TILE_MODE);
                if (isViewAttached()) {
                    getView().setTileMode(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * After the base disconnect, the window is reported with code 3 and its label cleared. When
     * switching, with a device present and not stopped, the window's frame count is incremented on
     * every pass, and a reconnect is tried only when the count was 0, 10, 40 or 120. That means
     * the 1st, 11th, 41st and 121st passes reconnect, and later ones do not. ReplayObserver
     * restarts playback once setup emits.
     */
    @Override
    protected void disconnectWindow(int windowIndex, boolean isSwitching) {
        super.disconnectWindow(windowIndex, isSwitching);

        onWindowChanged(windowIndex, 3);
        clearWindowState(windowIndex);

        if (isSwitching) {
            int count = getDeviceList().getFrameCounts().get(windowIndex, 0);
            PlayerCore pc = getDeviceList().getPlayers().get(windowIndex);
            final DeviceInfo infor = getDeviceList().getDevices().get(windowIndex);
            if (infor != null && !infor.isStop()) {
                // reconnect only at a few fixed retry counts
                if (pc != null && (count == 0 || count == 10 || count == 40 || count == 120)) {
                    observeSetup(pc, true).subscribe(new ReplayObserver(PreviewPresenter.this, windowIndex, pc, infor));
                }
                getDeviceList().getFrameCounts().put(windowIndex, count + 1);
            }
        }

    }

    /**
     * After removal the window is reported with code 2 and, if its channel flag is clear,
     * snapshotted once through startPlayWindow.
     */
    @Override
    protected void removeWindow(int windowIndex) {
        super.removeWindow(windowIndex);
        onWindowChanged(windowIndex, 2);
        startPlayWindow(windowIndex);
    }

    /**
     * Events are ignored while refreshWindows is rebuilding cores. Otherwise the error code is
     * handled, PPT is stopped on windows other than the selected one, and the window label and
     * voice button are refreshed. When isPlayStateRunning is true and the event is for the
     * selected window, its speed is shown: event types 0 and 4 show zeros, other types show the
     * event's frame and bit rates.
     */
    @Override
    protected void handlePlayEvent(FrameEvent event) {
        super.handlePlayEvent(event);
        if (getGridInfo().isRefreshing()) {
            return;
        }
        handleErrorCode(event.getWindowIndex(), event.getEventType());
        stopOtherPpt(getGridInfo().getCurrentPosition());
        refreshWindowState(event.getWindowIndex());
        refreshVoiceState(event);
        if (isPlayStateRunning() && getGridInfo().getCurrentPosition() == event.getWindowIndex()) {
            if (event.getEventType() == 0 || event.getEventType() == 4) {
                if (isViewAttached()) {
                    getView().showSpeed(0, 0);
                }
            } else {
                getView().showSpeed(event.getFrameRate(), event.getBitRate());
            }
        }

        // Event type 2 on the selected window runs handlePlayClick once and disables the list, so
        // it does not run again until onWindowSelected or startPlayback re-enables it.
        if (event.getEventType() == 2 && event.getWindowIndex() == getGridInfo().getCurrentPosition() && getDeviceList().isEnabled()) {
            handlePlayClick();
            getDeviceList().setEnabled(false);
        }

        // When ClientState.loggedIn is set, everything is paused if the grid is marked playing,
        // and the flag is cleared either way.
        if (ClientState.loggedIn) {
            if (getGridInfo().isPlaying()) {
                pauseAll(true, false);
            }
            ClientState.loggedIn = false;
        }

        // With both ClientState flags set, an event of type 4 while the grid is not marked playing
        // restarts all windows and clears connected, so this happens once per connection.
        if (ClientState.playing && ClientState.connected) {
            if (!getGridInfo().isPlaying() && event.getEventType() == 4) {
                restartAllPlay();
                ClientState.connected = false;
            }
        }
    }

    /**
     * The snapshot task for windowPos, if one exists, is cancelled before the player is looked up,
     * even when no player exists.
     */
    public void releaseWindow(int windowPos) {
        TimerTask snapshotTask = timerTasks.get(windowPos);
        if (snapshotTask != null) {
            snapshotTask.cancel();
        }
        PlayerCore pc = getDeviceList().getPlayers().get(windowPos);
        if (pc == null) {
            return;
        }
        // Recording is stopped before the core is closed.
        if (pc.GetIsSnapVideo()) {
            stopSnapVideo(pc);
        }
        pc.SetbCleanLastView(true);
        closeCore(pc);
        showStopView(windowPos);
        // Device, flag, play-mode and smart-light entries are dropped, while the core itself stays
        // in the players map.
        getDeviceList().getDevices().remove(Integer.valueOf(windowPos));
        getDeviceList().getFlags().delete(windowPos);
        getDeviceList().getSmartLightModes().delete(windowPos);
        getDeviceList().getPlayModes().delete(windowPos);

        if (isViewAttached()) {
            getView().setConnectState(0);
        }
        if (isViewAttached()) {
            getView().showSpeed(0, 0);
            // Any scene mode is cleared to 0 and the menu redrawn for the current orientation.
            if (sceneMode != 0) {
                sceneMode = 0;
                getView().setMenuMode(sceneMode, ScreenUtils.isPortrait(getContext()));
            }
        }
        // Screen-on is released only when the players map is empty.
        if (getDeviceList().getPlayers().size() == 0) {
            getView().getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Restores the grid's playing mark from the locked setting. The saved window map and id map
     * are applied only if they load as a ConcurrentHashMap and a LinkedHashMap, and other stored
     * types are ignored. Finally updateWindowNum is called with the saved window value and the
     * current position.
     */
    public void restoreState() {
        getGridInfo().setPlaying(AppSettings.getInstance().isLocked());
        Object windowObject = AppSettings.getInstance().loadObject(AppSettings.getInstance().getWindowMapKey());
        if (windowObject != null && (windowObject instanceof ConcurrentHashMap)) {
            @SuppressWarnings("rawtypes")
            ConcurrentHashMap windowMap = (ConcurrentHashMap) windowObject;
            int size = windowMap.size();
            getDeviceList().setDeviceInfos(windowMap);
        }

        Object deviceObject = AppSettings.getInstance().loadObject(AppSettings.getInstance().getDeviceMapKey());
        if (deviceObject != null && (deviceObject instanceof LinkedHashMap)) {
            @SuppressWarnings("rawtypes")
            LinkedHashMap deviceMap = (LinkedHashMap) deviceObject;
            getDeviceList().setIdMap(deviceMap);
        }

        int windowIndex = AppSettings.getInstance().getCurrentWindow();
        getGridInfo().updateWindowNum(windowIndex, getGridInfo().getCurrentPosition(), false, false, -1);
    }

    @Override
    protected void showOfflineView(int windowIndex) {
        super.showOfflineView(windowIndex);
        onWindowChanged(windowIndex, 0);
        clearWindowState(windowIndex);
    }

    public int getSceneMode() {
        return sceneMode;
    }

    /**
     * Returns false when nothing changes: the same row value and, for row value 0, the same
     * focused window as well. Otherwise both values are stored, full screen is set exactly when
     * newRows is 1, and the cells are resized. Example: from rows 0 and focus 2, setLayout(0, 2)
     * returns false and setLayout(0, 3) returns true.
     */
    @Override
    public boolean setLayout(int newRows, int newCols) {
        int oldRows = getGridInfo().getLayoutType();
        if (oldRows == newRows && (newRows != 0 || newCols == getGridInfo().getFocusedWindow())) {
            return false;
        }
        getGridInfo().setLayoutType(newRows);
        getGridInfo().setFocusedWindow(newCols);
        getGridInfo().setFullScreen(newRows == 1);
        if (isViewAttached()) {
            getView().setCellSize(oldRows, newRows);
        }
        return true;
    }

    @Override
    public void showStopView(int windowIndex) {
        super.showStopView(windowIndex);
        onWindowChanged(windowIndex, 4);
        clearWindowState(windowIndex);
    }

    /**
     * Shows loading and sends the audio-enable request with mode; PptObserver hides loading and
     * starts PPT on a true reply.
     */
    public void startPlayWithDelayCheck(int mode) {
        if (isViewAttached()) {
            getView().showLoading();
        }
        getModel().setAudioEnabled(getCurrentPlayer(), mode).subscribe(new PptObserver(PreviewPresenter.this));
    }

    /**
     * Makes sure cores exist for the windows that need them, with the refreshing mark set so
     * handlePlayEvent ignores events during the rebuild. In single mode only the selected window
     * is handled, or the page index when the layout has one window. That window gets a core and a
     * delayed-stop slot if it has a device but no core.
     */
    public void refreshWindows(int windowNum) {
        if (!isViewAttached()) {
            return;
        }
        /******标识刷新操作正在进行中******/
        getGridInfo().setRefreshing(true);
        int pcSize = getDeviceList().getPlayers().size();

        int deviceSize = getDeviceList().getDevices().size();
        int maxCount = getGridInfo().getWindowNum();
        int windows = (getGridInfo().getCurrentPage() + 1) * maxCount;
        LogUtils.log("playcore deviceSize" + deviceSize + "pcSize = " + pcSize + "currentPage=" + getGridInfo().getCurrentPage() + ";windows=" + windows);
        if (getPlayMode() == AlarmSelectMode.SINGLE) {
            int position;
            if (maxCount == 1) {
                position = getGridInfo().getPageIndex();
            } else {
                position = getGridInfo().getCurrentPosition();
            }
            if (getDeviceList().getDevices().get(position) != null && getDeviceList().getPlayers().get(position) == null) {
                getDeviceList().getPlayers().put(position, new PlayerCore(getView().getActivity()));
                channelSlots[position] = new PendingTask(getDeviceList(), position, getDeviceList().stopFlags);
            }
        } else {
            // Multiple mode checks every index from 0 up to the end of the current page. Example:
            // page 1 with 4 windows checks 0 to 7. A key that exists with a null core gets a new
            // core, and an index holding a device gets a core if needed plus a fresh slot. Players
            // beyond the page are then stopped through releasePlayersOutsidePage.
            Integer[] keySet = new Integer[getDeviceList().getPlayers().keySet().size()];
            getDeviceList().getPlayers().keySet().toArray(keySet);
            Arrays.sort(keySet);
            /**calculate windows sum which need add playcore**/
            for (int i = 0; i < windows; i++) {
                int key = -1;
                if (CommonUtils.containsInt(keySet, i)) {
                    key = i;
                }
                LogUtils.log("key =" + key + ";index=" + i);
                if (key >= 0) {
                    if (getDeviceList().getPlayers().get(i) == null) {
                        getDeviceList().getPlayers().put(i, new PlayerCore(getView().getActivity()));
                    }
                } else {
                    //当前窗口有设备且playcore为空，那么需要创建并补充到windowMap中
                    if (getDeviceList().getDevices().get(i) != null) {
                        if (getDeviceList().getPlayers().get(i) == null) {
                            getDeviceList().getPlayers().put(i, new PlayerCore(getView().getActivity()));
                        }
                        channelSlots[i] = new PendingTask(getDeviceList(), i, getDeviceList().stopFlags);
                        LogUtils.log("playcore add position=" + i);
                    }
                }
            }
            releasePlayersOutsidePage(maxCount, getGridInfo().getCurrentPage(), getGridInfo().getTotalPages());
        }
        LogUtils.log("playcore.size=" + getDeviceList().getPlayers().size());
        /******标识刷新操作退出******/
        getGridInfo().setRefreshing(false);
    }

    /**
     * Refused with a toast in full screen. If preview was opened from playback, the mark is
     * cleared and the main activity returns to the playback fragment with the drawer disabled.
     * Otherwise, in live mode and unless the channel is type 4, a playback fragment opens for the
     * selected device with the default search condition, and playbackFromPreview is set.
     */
    public void openPlayback() {
        if (getGridInfo().isFullScreen() && isViewAttached()) {
            getView().showToast(R.string.preview_exit_ptz_first);
            return;
        }
        if (RuntimeState.previewFromPlayback) {
            RuntimeState.previewFromPlayback = false;
            if (isViewAttached() && getView().getActivity() instanceof MainActivity) {
                ((MainActivity) getView().getActivity()).switchFragment("PlaybackFragment");
                ((MainActivity) getView().getActivity()).updateMenuSelection("PlaybackFragment");
                ((MainActivity) getView().getActivity()).setDrawerEnabled(false);
            }
        } else {
            if (isLiveMode()) {
                if (isSpecialChannel() && isViewAttached()) {
                    getView().showSpecialChannelTip();
                    return;
                }
                RuntimeState.playbackFromPreview = true;
                int position = getGridInfo().getCurrentPosition();
                ArrayList<DeviceInfo> dataList = new ArrayList<>();
                DeviceInfo device = getDeviceList().getDevices().get(position);
                if (device == null) {
                    return;
                }
                // A clone goes into the bundle rather than the map's own entry.
                dataList.add(device.clone());
                Fragment f = new PlaybackFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("devicelist", dataList);
                bundle.putSerializable("searchParam", SearchCondition.getDefaultInstance());
                f.setArguments(bundle);
                if (isViewAttached() && getView().getActivity() instanceof MainActivity) {
                    ((MainActivity) getView().getActivity()).showPlaybackFragment(f);
                    ((MainActivity) getView().getActivity()).setDrawerEnabled(true);
                }
            }
        }
    }

    /**
     * From full screen, live mode returns to layout 0 focused on the selected window, and other
     * modes switch state to 2. Outside full screen only live mode acts, switching state to 1.
     */
    public void togglePlayPage() {
        if (getGridInfo().isFullScreen()) {
            if (isLiveMode()) {
                setLayout(0, getGridInfo().getCurrentPosition());
            } else {
                switchState(2);
            }
        } else {
            if (isLiveMode()) {
                switchState(1);
            }
        }
    }

    /**
     * Prepares and starts one window's player; pc must not be null. Nothing happens without an
     * attached view or a device. The core gets the current image and video folders and play model
     * 0. Unless restarting, the window flag is reset to false before the id map is read.
     */
    public void startPlayback(int windowIndex, PlayerCore pc, DeviceInfo deviceInfor, boolean restart) {
        if (!isViewAttached()) {
            return;
        }
        if (deviceInfor == null) {
            return;
        }
        pc.SetAlbumPath(RuntimeState.getImageDir());
        pc.SetVideoPath(RuntimeState.getVideoDir());
        pc.SetPlayModel(0);
        if (!restart) {
            getDeviceList().getFlags().put(windowIndex, false);
        }
        // An id-map entry for this window overrides the flag (0 gives true, any other value false)
        // and is then removed, so it applies only once.
        if (getDeviceList().getIdMap() != null && getDeviceList().getIdMap().size() > 0) {
            Iterator<Integer> ite = getDeviceList().getIdMap().keySet().iterator();
            while (ite.hasNext()) {
                int key = ite.next();
                if (windowIndex == key) {
                    int signal = getDeviceList().getIdMap().get(key);
                    if (signal == 0) {
                        getDeviceList().getFlags().put(key, true);
                    } else {
                        getDeviceList().getFlags().put(key, false);
                    }
                }
            }
            getDeviceList().getIdMap().remove(Integer.valueOf(windowIndex));
        }
        // Clearing the channel flag lets startPlayWindow take a snapshot again for this window.
        getDeviceList().setChannelFlag(windowIndex, false);
        // Layout zero draws into the cell image and other layouts into the play image; without one
        // the method stops before InitParam.
        ImageView playImage = getGridInfo().isLayoutZero() ? getView().getCellImage(windowIndex) : getView().getPlayImage(windowIndex);
        if (playImage == null) {
            return;
        }
        // Zero-channel devices are forced to stream 1 before the connection parameters are
        // rewritten with that stream number.
        if (deviceInfor.isZeroChannel()) {
            deviceInfor.setPreviewStream(1);
        }
        pc.InitParam(PlaybackDeviceManager.getInstance().replaceStreamNo(deviceInfor.getPlaynode().connecParams, deviceInfor.getPreviewStream()), deviceInfor.getPreviewStream(), playImage);
        startPlayerView(pc, windowIndex, deviceInfor);
        scheduleSnapshotTask(pc, windowIndex, deviceInfor);
        // Only the selected window re-enables the list, which lets handlePlayEvent's type-2 click
        // handling run again.
        if (windowIndex == getGridInfo().getCurrentPosition()) {
            getDeviceList().setEnabled(true);
        }
    }

    public void setSceneMode(int mode) {
        sceneMode = mode;
    }

    /**
     * From scene mode 3 the mode goes back to 0 and the menu is redrawn. Otherwise, in live mode
     * and unless the channel is type 4, loading is shown and the same play-mode chain as
     * resumeOrStopPlay runs. Here SmartLightObserver handles the speed level and enters scene mode
     * 3 on success, and mode 2 hides loading with an unsupported toast instead. Outside live mode
     * nothing happens.
     */
    public void resetSceneMode() {
        if (sceneMode == 3) {
            sceneMode = 0;
            if (isViewAttached()) {
                getView().setMenuMode(sceneMode, ScreenUtils.isPortrait(getContext()));
            }
        } else if (isLiveMode()) {
            if (isSpecialChannel() && isViewAttached()) {
                getView().showSpecialChannelTip();
                return;
            }
            final int windowIndex = getGridInfo().getCurrentPosition();
            final PlayerCore current = getCurrentPlayer();
            if (isViewAttached()) {
                getView().showLoading();
            }
            getModel().getPlayMode(current, windowIndex, getDeviceList().getPlayModes().get(windowIndex, 0))
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer mode) throws Exception {
                            getDeviceList().getPlayModes().put(windowIndex, mode);
                            if (mode == 2) {
                                getDeviceList().getSmartLightModes().put(windowIndex, 0);
                                if (windowIndex == getGridInfo().getCurrentPosition() &&
                                        isViewAttached() && isViewAttached()) {
                                    getView().hideLoading();
                                    getView().showToast(R.string.preview_no_support_smart_light);
                                }
                            }
                        }
                    })
                    .observeOn(Schedulers.io())
                    .flatMap(new Function<Integer, ObservableSource<Integer>>() {
                        @Override
                        public ObservableSource<Integer> apply(Integer mode) throws Exception {
                            if (mode == 1) {
                                int devChNo = getDeviceList().getDevices().get(windowIndex).getPlaynode().dev_ch_no;
                                return getModel().getSpeedLevel(current, devChNo);
                            }
                            return null;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SmartLightObserver(PreviewPresenter.this, windowIndex));
        }
    }

    /**
     * Does its layout work only when immediately is true or the window count changed; the cell
     * ratio is updated at the end in every case. The window views are cleared, then one of three
     * cases is chosen by the old and new counts. Each case sets the base index, page and selected
     * position, and may compute lastCount, the value passed to setCellStatus. A negative lastCount
     * means it is worked out here.
     */
    @Override
    public void onWindowNumChanged(int windowNum, int lastWindowNum, int position, boolean immediately, boolean needSetStatus, int lastCount) {

        if (immediately || windowNum != lastWindowNum) {
            getGridInfo().getWindowViews().clear();
            // Leaving single-window layout, or refreshing it in place: lastNum becomes one past
            // the highest device key.
            if (lastWindowNum == 1) {
                int lastNum = 0;
                for (Integer channel : getDeviceList().getDevices().keySet()) {
                    if (channel > lastNum) {
                        lastNum = channel;
                    }
                }
                lastNum++;
                if (windowNum != lastWindowNum) {
                    // A target count of 0 is treated as 4. lastCount rounds lastNum up to a whole
                    // number of pages when it exceeds the windows up to the current page, and
                    // otherwise equals that window total. Example: highest key 9 gives lastNum 10;
                    // with 4 windows on page 0, windows is 4, so lastCount is (2+1)*4 = 12.
                    if (windowNum == 0) {
                        windowNum = 4;
                    }
                    getGridInfo().setPageIndex(position);
                    int windows = (getGridInfo().getCurrentPage() + 1) * windowNum;
                    if (lastCount < 0) {
                        if (lastNum > windows) {
                            if (lastNum % windowNum == 0) {
                                lastCount = (lastNum / windowNum) * windowNum;
                            } else {
                                lastCount = (lastNum / windowNum + 1) * windowNum;
                            }
                        } else {
                            lastCount = windows;
                        }
                    }
                    getGridInfo().setBaseIndex(0);
                } else {
                    // Same single-window count: lastNum is rounded up to a multiple of the maximum
                    // window count, e.g. 10 with a maximum of 16 gives 16.
                    getGridInfo().setPageIndex(position);
                    if (lastCount < 0) {
                        if (lastNum % getGridInfo().getMaxWindowNum() != 0) {
                            lastCount = (lastNum / getGridInfo().getMaxWindowNum() + 1) * getGridInfo().getMaxWindowNum();
                        } else {
                            lastCount = lastNum;
                        }
                    }
                }
                getGridInfo().setPageSize(position);
                // Only this case caps lastCount at 64.
                if (lastCount > 64) {
                    lastCount = 64;
                }
                if (isViewAttached()) {
                    getView().setPage(getGridInfo().getCurrentPage());
                }
                ClientState.selectedPosition = new PlayPosition(getGridInfo().getCurrentPage(), getGridInfo().getBaseIndex(), position);
            }
            // Moving between two multi-window layouts: the position is split by the old count,
            // e.g. position 9 with 4 windows gives row 2 and column 1. A position past the highest
            // device key whose row is later than that key's row is pulled back to the key's row
            // and column. The current page's delayed-stop callbacks are then removed, using the
            // old count as the page size.
            if (windowNum != 1 && lastWindowNum != 1) {
                int lastNum = 0;
                for (Integer channel : getDeviceList().getDevices().keySet()) {
                    if (channel > lastNum) {
                        lastNum = channel;
                    }
                }
                int rows, columns;
                rows = position / lastWindowNum;
                columns = position % lastWindowNum;
                if (position > lastNum) {
                    if (rows > lastNum / lastWindowNum) {
                        rows = lastNum / lastWindowNum;
                        columns = lastNum % lastWindowNum;
                    }
                }
                getGridInfo().setBaseIndex(columns);
                getGridInfo().setPageSize(rows);
                if (isViewAttached()) {
                    getView().setPage(getGridInfo().getCurrentPage());
                }
                ClientState.selectedPosition = new PlayPosition(getGridInfo().getCurrentPage(), getGridInfo().getBaseIndex(), getGridInfo().getCurrentPosition());

                removeUnusedCallbacks(lastWindowNum);
            }
            // Entering single-window layout: row and column come from the position and the old
            // count, and the page index is reset to -1. lastCount starts as the larger of one past
            // max(highest key, position) and the windows up to the current page. It is then turned
            // into a page count by rounding up its division by the old count. Example: old count
            // 4, position 6, highest key 6 gives row 1, windows 2 and lastNum 7, so lastCount is 7
            // and then 2.
            if (windowNum == 1 && lastWindowNum != 1) {
                getGridInfo().setBaseIndex(position % lastWindowNum);
                getGridInfo().setPageSize(position / lastWindowNum);
                if (isViewAttached()) {
                    getView().setPage(getGridInfo().getCurrentPage());
                }
                ClientState.selectedPosition = new PlayPosition(getGridInfo().getCurrentPage(), getGridInfo().getBaseIndex(), position);

                getGridInfo().setPageIndex(-1);
                int windows = windowNum * (getGridInfo().getCurrentPage() + 1);
                int lastNum = 0;
                for (Integer channel : getDeviceList().getDevices().keySet()) {
                    if (channel > lastNum) {
                        lastNum = channel;
                    }
                }
                if (position > lastNum) {
                    lastNum = position;
                }
                lastNum += 1;
                if (lastCount < 0) {
                    if (lastNum > windows) {
                        lastCount = lastNum;
                    } else {
                        lastCount = windows;
                    }
                }
                if (lastCount % lastWindowNum != 0) {
                    lastCount = lastCount / lastWindowNum + 1;
                } else {
                    lastCount = lastCount / lastWindowNum;
                }
                removeUnusedCallbacks(lastWindowNum);
            }


            LogUtils.log("onWindowNumChanged mCurrentPos=" + getGridInfo().getBaseIndex() + ";currentPage=" + getGridInfo().getCurrentPage() + "position=" + getGridInfo().getCurrentPosition());
            if (isViewAttached()) {
                getView().setCellStatus(needSetStatus, lastCount);
            }
        }

        if (isViewAttached()) {
            getView().setCellRatio(getGridInfo().getLayoutType(), position);
        }
    }

    /**
     * In live mode, sends the channel-setting update with the chosen stream for the selected
     * window's channel, and PlaybackResultObserver reports the result; the selected window must
     * hold a device. Outside live mode it falls back to resetSceneMode.
     */
    public void switchPreviewStream(int stream) {
        if (isLiveMode()) {
            if (isViewAttached()) {
                getView().showLoading();
            }
            int windowIndex = getGridInfo().getCurrentPosition();
            int chNo = getDeviceList().getDevices().get(windowIndex).getPlaynode().dev_ch_no;
            getModel().updateChannelSetting(getCurrentPlayer(), chNo, stream).subscribe(new PlaybackResultObserver(PreviewPresenter.this, stream));
        } else {
            resetSceneMode();
        }
    }

    /**
     * Only in live mode: after storage permission is granted, the current player is pointed at the
     * image folder and asked for one picture, and a saved toast is shown.
     */
    public void savePicture() {
        if (isLiveMode()) {
            AndPermissionUtils.requestStoragePermission(getView().getActivity(), new AndPermissionUtils.SimpleRequestPermission(getView().getActivity()) {
                @Override
                public void onRequestPermissionSuccess() {
                    getCurrentPlayer().SetAlbumPath(RuntimeState.getImageDir());
                    getCurrentPlayer().SetSnapPicture(true);
                    if (isViewAttached()) {
                        getView().showToast(R.string.pic_saved);
                    }
                }
            });
        }
    }

    /**
     * In single mode the selected window's device plays on its core, which is created if absent;
     * without a device the mode just falls back to multiple. In multiple mode each core on the
     * current page is handled in turn. Both paths end in multiple mode.
     */
    public void startPlay() {
        LogUtils.log("startPlay mChoiceMode=" + getPlayMode());
        if (!isViewAttached()) {
            return;
        }
        int windowIndex = getGridInfo().getCurrentPosition();
        if (AlarmSelectMode.SINGLE == getPlayMode()) {
            DeviceInfo info = getDeviceList().getDevices().get(windowIndex);
            if (info == null) {
                setPlayMode(AlarmSelectMode.MULTIPLE);
                return;
            }
            PlayerCore pc = getDeviceList().getPlayers().get(windowIndex);
            if (pc == null) {
                pc = new PlayerCore(getView().getActivity());
                getDeviceList().getPlayers().put(windowIndex, pc);
            }
            setPlayer(getDeviceList().getPlayers().get(windowIndex));

            startPlayback(windowIndex, pc, info, false);
            Set<Integer> keys = getDeviceList().getPlayers().keySet();
            for (Integer key : keys) {
                getView().getPlayImage(key);
            }
        } else {
            int windowNum = getGridInfo().getWindowNum();
            int currentPage = getGridInfo().getCurrentPage();
            int rightEnd = (currentPage + 1) * windowNum;
            setPlayer(getDeviceList().getPlayers().get(windowIndex));
            Set<Integer> keys = getDeviceList().getPlayers().keySet();
            Iterator<Integer> iterator = keys.iterator();
            while (iterator.hasNext()) {
                int key = iterator.next();

                DeviceInfo info = getDeviceList().getDevices().get(key);
                PlayerCore pc = getDeviceList().getPlayers().get(key);

                // Example: page 1 with 4 windows keeps keys 4 to 7.
                if (pc == null || key >= rightEnd || key < currentPage * windowNum) {
                    continue;
                }

                // A core without a device number starts playback unless its device is present and
                // stopped; with no device at all, startPlayback returns early.
                if ((info == null || !info.isStop()) && TextUtils.isEmpty(pc.DeviceNo)) {
                    startPlayback(key, pc, info, false);
                    continue;
                }
                // The && terms bind first, so audioOn on its own is enough to skip the core.
                if (PlayerControl.isPlaying(pc) && info != null && info.getPlaynode().connecParams.equals(pc.DeviceNo)
                        || audioOn) {
                    LogUtils.log("pc is playing,pos = " + key + " ,do nothing");
                    continue;
                }

                if (info != null && info.isStop()) {
                    closeCore(pc);
                } else {
                    if (!TextUtils.isEmpty(pc.DeviceNo)) {
                        // rightEnd is widened to the end of the last page, e.g. page 0 of 3 pages
                        // with 4 windows gives 12. Because the variable is reused, the page filter
                        // at the top of the loop also uses the wider bound for the keys that
                        // follow.
                        if (currentPage < getGridInfo().getTotalPages()) {
                            rightEnd = getGridInfo().getTotalPages() * windowNum;
                        }
                        if (key >= currentPage * windowNum && key < rightEnd) {
                            swapCoreWithDelay(key, pc, info);
                        }
                    }
                }
            }
            // audioOn skips cores only for this one pass.
            audioOn = false;
        }
        setPlayMode(AlarmSelectMode.MULTIPLE);
    }


    /**
     * A fresh core is made first so CoreSwapTask can fall back on it. Without a device the old
     * core is closed with last-view cleaning. With an attached view and a core, the swap runs on
     * the thread pool, tagged with the current window count so it stops if the layout changes.
     */
    public void swapCoreWithDelay(int windowIndex, PlayerCore pc, DeviceInfo info) {
        PlayerCore newCore = new PlayerCore(getContext());
        if (info == null) {
            if (pc != null) {
                pc.SetbCleanLastView(true);
            }
            closeCore(pc);
        } else if (isViewAttached()) {
            if (pc != null) {
                ThreadPool.getInstance().getExecutor().execute(new CoreSwapTask(this, getGridInfo().getWindowNum(), pc, windowIndex, newCore, info));
            }
        }
    }

    @Override
    public void onAttach() {
        super.onAttach();
    }

    /**
     * Cancels the snapshot timer, then walks every device entry on an io thread. When enable is
     * false, each device is marked stopped. Each window with a core has any recording stopped,
     * with PlayerControl.startStream run if voice was paused and the key emitted so
     * StopAllObserver can hide its record icon. The core is then set to clean its last view and
     * reset. StopAllObserver finally clears the window views and, unless isOnPaused is true, the
     * device map.
     */
    public void stopAllPlayers(final boolean isOnPaused, final boolean enable) {
        if (playTimer != null) {
            playTimer.cancel();
            playTimer = null;
        }
        if (getDeviceList().getPlayers() == null) {
            return;
        }

        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                for (Map.Entry<Integer, DeviceInfo> entry : getDeviceList().getDevices().entrySet()) {
                    if (!enable) {
                        if (getDeviceList().getDevices().get(entry.getKey()) != null)
                            getDeviceList().getDevices().get(entry.getKey()).setStop(true);
                    }
                    PlayerCore pc = getDeviceList().getPlayers().get(entry.getKey());
                    if (pc == null) {
                        continue;
                    }
                    if (PlayerControl.isSnapping(pc)) {
                        pc.SetSnapVideo(false);
                        if (pc.GetIsVoicePause()) {
                            PlayerControl.startStream(pc);
                        }
                        emitter.onNext(entry.getKey());
                    }
                    pc.SetbCleanLastView(true);
                    resetCore(pc);
                }
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StopAllObserver(PreviewPresenter.this, isOnPaused, enable));

    }

    /**
     * Leaves scene mode 1 for 0. From any other mode, a live type-4 channel only gets the tip;
     * otherwise mode 1 is entered when the current player is active and the grid is not full
     * screen, which from mode 3 also switches to 1.
     */
    public void toggleSceneMode() {
        if (sceneMode == 1) {
            sceneMode = 0;
            if (isViewAttached()) {
                getView().setMenuMode(sceneMode, ScreenUtils.isPortrait(getContext()));
            }
        } else {
            if (isLiveMode() && isSpecialChannel() && isViewAttached()) {
                getView().showSpecialChannelTip();
                return;
            }
            if (PlayerControl.isActive(getCurrentPlayer()) && !getGridInfo().isFullScreen()) {
                sceneMode = 1;
                if (isViewAttached()) {
                    getView().setMenuMode(sceneMode, ScreenUtils.isPortrait(getContext()));
                }
            }
        }
    }

    /**
     * Does nothing without a device or core on the selected window, or when the chosen stream is
     * already set. Otherwise loading is shown and the channel is switched, and
     * PreviewStreamObserver records the new stream. The window, device and core are captured so
     * the result applies to them even if the selection moves.
     */
    public void changePreviewStream(final int stream) {
        final int windowIndex = getGridInfo().getCurrentPosition();
        final DeviceInfo deviceInfor = getDeviceList().getDevices().get(windowIndex);
        final PlayerCore playerCore = getDeviceList().getPlayers().get(windowIndex);
        if (deviceInfor == null || playerCore == null || deviceInfor.getPreviewStream() == stream) {
            return;
        }

        if (isViewAttached()) {
            getView().showLoading();
        }
        getModel().switchChannel(playerCore, deviceInfor.getiChNo(), stream).subscribe(new PreviewStreamObserver(PreviewPresenter.this, playerCore, deviceInfor, stream, windowIndex));
    }

    /**
     * Swaps everything kept per window between the dragged and target positions: players, window
     * views, snapshot tasks, devices, flags, play modes, smart-light modes, window slots and int
     * counters. The selection moves to the drop position, the device list and dragging are
     * re-enabled, and each player's image is fetched again.
     */
    public void swapWindows(int dragPos, int dropPos) {
        LogUtils.log("dragged=" + dragPos + ",target = " + dropPos + ",currentPos=" + getGridInfo().getBaseIndex() + ",currentPage" + getGridInfo().getCurrentPage() + "windowNum=" + getGridInfo().getWindowNum());
        getDeviceList().swapPlayers(dragPos, dropPos);
        getGridInfo().swapWindowViews(dragPos, dropPos);
        swapTimerTasks(dragPos, dropPos);
        getGridInfo().setBaseIndex(getGridInfo().getPageOfWindow(dropPos));
        ClientState.selectedPosition = new PlayPosition(getGridInfo().getCurrentPage(), getGridInfo().getBaseIndex(), dropPos);

        DeviceInfo infor1 = getDeviceList().getDevices().get(dragPos);
        DeviceInfo infor2 = getDeviceList().getDevices().get(dropPos);
        // A missing entry moves as a removal; e.g. dragging window 2 onto empty window 5 puts 2's
        // device at 5 and removes the entry at 2.
        if (infor2 != null) {
            getDeviceList().getDevices().put(dragPos, infor2);
        } else {
            getDeviceList().getDevices().remove(Integer.valueOf(dragPos));
        }
        if (infor1 != null) {
            getDeviceList().getDevices().put(dropPos, infor1);
        } else {
            getDeviceList().getDevices().remove(Integer.valueOf(dropPos));
        }

        boolean temp = getDeviceList().getFlags().get(dragPos, false);
        boolean temp2 = getDeviceList().getFlags().get(dropPos, false);

        getDeviceList().getFlags().put(dragPos, temp2);
        getDeviceList().getFlags().put(dropPos, temp);

        int status1 = getDeviceList().getPlayModes().get(dragPos, 0);
        int status2 = getDeviceList().getPlayModes().get(dropPos, 0);
        getDeviceList().getPlayModes().put(dragPos, status2);
        getDeviceList().getPlayModes().put(dropPos, status1);

        int result1 = getDeviceList().getSmartLightModes().get(dragPos, 0);
        int result2 = getDeviceList().getSmartLightModes().get(dropPos, 0);
        getDeviceList().getSmartLightModes().put(dragPos, result2);
        getDeviceList().getSmartLightModes().put(dropPos, result1);

        int slot1 = getGridInfo().getWindowIndex(dragPos);
        int slot2 = getGridInfo().getWindowIndex(dropPos);
        getGridInfo().setWindowIndex(dragPos, slot2);
        getGridInfo().setWindowIndex(dropPos, slot1);
        swapWindowIndex(dragPos, dropPos);
        getDeviceList().setEnabled(true);
        if (isViewAttached()) {
            getView().setDragEnabled(true);
        }

        Set<Integer> keys = getDeviceList().getPlayers().keySet();
        for (Integer key : keys) {
            if (isViewAttached()) {
                getView().getPlayImage(key);
            }
        }
    }

    /**
     * Live mode only. When the current player is not talking, a type-4 channel gets the tip;
     * otherwise audio permission is requested and checkChannelTypeThenPpt decides how to start.
     * When it is talking, PPT audio is stopped and the indicator cleared.
     */
    public void togglePpt() {
        if (isLiveMode()) {
            PlayerCore pc = getCurrentPlayer();
            if (!pc.GetIsPPT()) {
                if (isSpecialChannel() && isViewAttached()) {
                    getView().showSpecialChannelTip();
                    return;
                }
                AndPermissionUtils.requestAudioPermission(getView().getActivity(), new AndPermissionUtils.SimpleRequestPermission(getView().getActivity()) {
                    @Override
                    public void onRequestPermissionSuccess() {
                        if (!isViewAttached()) {
                            return;
                        }
                        checkChannelTypeThenPpt();
                    }
                });
            } else {
                PlayerCore tmpPC = getCurrentPlayer();
                tmpPC.StopPPTAudio();
                if (isViewAttached()) {
                    getView().setPptActive(false);
                }
            }
        }
    }
}
