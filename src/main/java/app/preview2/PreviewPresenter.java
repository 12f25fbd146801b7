/*
 * Runs the video window grid shared by the preview and playback screens. clearSelection starts a
 * background loop that polls player state every 500 ms and emits FrameEvents. StateObserver
 * delivers those events on the main thread to onPlayState, which adjusts the grid mode, mutes
 * every window but the focused one, refreshes the audio and recording controls and checks device
 * channels, in that order. The grid state and the player registry are built lazily by getGridInfo
 * and getDeviceList, or eagerly in onAttach. Players to stop are queued through onNeedStopPc and
 * drained by a worker that onDataChanged submits. handleErrorCode turns a player status code into
 * window overlays and a status message.
 */
package app.preview2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.Player.Core.PlayerCore;
import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.ClientCore;
import com.ikam.eye.R;
import com.velvelix.mvpart.util.AndPermissionUtils;
import com.velvelix.mvpart.util.LogUtils;
import com.taltalia.eye.App;
import com.taltalia.eye.playback.view.fragment.PlaybackFragment;
import com.taltalia.eye.publico.entity.DeviceInfo;
import com.taltalia.eye.publico.entity.StopPcManager;
import com.taltalia.eye.publico.entity.WindowLayoutState;
import com.taltalia.eye.publico.listener.impl.LoadListenerImpl;

import app.service.PlaybackDeviceManager;
import app.service.PlayerControl;
import app.viewmode.AlarmSelectMode;
import app.preview.PlayWindowHelper;
import app.screen.RuntimeState;
import app.play.presenter.PlaybackPresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

import nodemanager.NodeManager;
import event.FrameEvent;
import thread.ThreadPool;
import packet.FramePacket;
import player.presenter.PlayerPresenter;
import jalrovan.PlayWindowPresenter;
import jalrovan.PlayWindowView;
import jalrovan.PlayerOperator;
import task.PendingTask;

public abstract class PreviewPresenter<M extends PlayerOperator, V extends PlayWindowView> extends PlayerPresenter<M, V> implements PlayWindowPresenter, WindowLayoutState.OnWindowNumChangeListener, StopPcManager.OnNeedStopPcListener {

    /**
     * Built lazily from the view's grid by getGridInfo; it stays null while no view is attached,
     * so getGridInfo then returns null.
     */
    private WindowLayoutState windowManager;
    protected Timer playTimer;
    //停止预览的线程加载队列
    private volatile LinkedBlockingQueue<PlayerCore> pendingStopQueue = new LinkedBlockingQueue<>();
    public PendingTask[] channelSlots = new PendingTask[64];
    /**
     * Set true when playStateLoop starts and false by refreshGrid; it is volatile because the loop
     * reads it on an io thread.
     */
    private volatile boolean playStateRunning = false;
    private AlarmSelectMode playMode = AlarmSelectMode.MULTIPLE;

    /**
     * getTimerTasks hands out this same map, so callers share it and any change they make.
     */
    protected LinkedHashMap<Integer, TimerTask> timerTasks = new LinkedHashMap<>();
    /**
     * Written only by setEditMode and read only by isAudioOn.
     */
    protected boolean audioOn = false;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the presenter.
     */
    public Handler uiHandler = new Handler();

    public PreviewPresenter(M player, V view) {
        super(player, view);
    }

    /**
     * 静音其他音频
     *
     * @param exceptPos 不需要静音的 pos
     */
    private void muteOtherAudio(int exceptPos) {
        // Only players that are playing or pending are touched. The focused window follows its
        // saved flag from getFlags, which defaults to false: a true flag unmutes it if its voice
        // is paused, and a false flag mutes it if it is not. Every other window is muted unless
        // already paused, so at most the focused window is heard.
        for (Integer pos : getDeviceList().getPlayers().keySet()) {
            PlayerCore player = getDeviceList().getPlayers().get(pos);
            if (!PlayerControl.isPlaying(player) && !PlayerControl.isPending(player)) continue;
            boolean flag = getDeviceList().getFlags().get(pos, false);
            //选中的是非静音的，需要unmute;否则静音
            if (pos == exceptPos) {
                if (flag) {
                    if (player.GetIsVoicePause()) PlayerControl.unmuteAudio(player);
                } else {
                    if (!player.GetIsVoicePause()) PlayerControl.muteAudio(player);
                }
            } else {
                if (!player.GetIsVoicePause()) PlayerControl.muteAudio(player);
            }
        }
    }

    /**
     * 更新当前窗口画面的长宽
     */
    private void refreshVideoSize() {
        // Needs an attached view, an image view and a drawable; if any is missing, the stored size
        // stays unchanged.
        if (!isViewAttached()) return;
        int pos = getGridInfo().getFirstWindow();
        ImageView imageView = getView().getCellImage(pos);
        if (null == imageView) return;
        Drawable drawable = imageView.getDrawable();
        if (null == drawable) return;
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        // Only a size change does work: a first 1280x720 frame against a stored 0x0 stores 1280
        // and 720 and reopens the zoom view, while later frames of the same size do nothing.
        if (width != getGridInfo().pageOffset || height != getGridInfo().windowOffset) {
            getGridInfo().pageOffset = width;
            getGridInfo().windowOffset = height;
            getView().getPlayImage(pos);
            getView().openZoomView(pos);
        }
    }

    /**
     * 清除主动PlayerState,避免在视频分屏窗口仍然显示录像图标。
     *
     * @param pos 分屏窗口位置
     */
    private void clearWindowView(int pos) {
        // Only a window whose player is recording has its record icon hidden.
        if (PlayerControl.isSnapping(getDeviceList().getPlayers().get(pos))) {
            if (isViewAttached()) {
                getView().showRecordIcon(pos, false);
            }
        }
    }

    /**
     * 根据情况更新
     */
    protected void onPlayState(FrameEvent event) {
        if (null == event) return;
        // Event types come from playStateLoop: 0 carries a player state, 1 carries the online
        // flag, and 3 asks for normal grid mode (state 2); any other type is ignored.
        switch (event.getType()) {
            case 0:
                handlePlayEvent(event);
                break;
            case 1:
                if (isViewAttached()) getView().onFullScreenChanged(event.isOnline());
                break;
            case 3: //刷新数据
                switchState(2);
                break;
        }
    }

    /**
     * 初始化窗口布局状态
     */
    private void initWindowManager() {
        if (isViewAttached()) {
            windowManager = new WindowLayoutState(getView().getGrid());
            // The listener depends on the concrete presenter type; otherwise the view must be a
            // PlaybackFragment, or the cast throws ClassCastException.
            if (this instanceof app.preview.presenter.PreviewPresenter) {
                windowManager.setOnWindowNumChangeListener(this);
            } else {
                windowManager.setOnWindowNumChangeListener((PlaybackFragment) getView());
            }
        }
    }

    /**
     * 线程拉取 播放器集合Map
     */
    private StopPcManager pcStopManager;

    private void initPcStopManager() {
        // Registering this presenter lets the manager hand over players to stop through
        // onNeedStopPc.
        pcStopManager = new StopPcManager();
        pcStopManager.setOnNeedStopPcListener(this);
    }

    /**
     * 停止播放器线程
     */
    private void stopPendingPcs() {
        // Sets the shared RuntimeState.offline flag and keeps draining while it stays true;
        // nothing in this method clears the flag, so the loop ends only when it is set to false
        // from outside.
        RuntimeState.offline = true;
        while (RuntimeState.offline) {
            if (pendingStopQueue.size() > 0) {
                //出队一个 播放器
                PlayerCore pc = pendingStopQueue.poll();
                // size() and poll() are separate calls, so the queue may empty between them; a
                // null poll just restarts the loop.
                if (pc == null) continue;

                // Recording is switched off before the playing check, so a re-queued player is not
                // left recording.
                if (pc.GetIsSnapVideo()) pc.SetSnapVideo(false);
                // A player whose camera has stopped gets its view cleaned up and leaves the queue;
                // one still playing goes back to the tail, and the worker sleeps 200 ms before
                // polling again.
                if (!PlayerControl.isCameraPlaying(pc)) {
                    PlayerControl.cleanupView(pc);
                } else {
                    pendingStopQueue.offer(pc);
                    SystemClock.sleep(200);
                }

                LogUtils.debug("pcNeedStopList.size=" + pendingStopQueue.size());
            }
        }
    }

    //已检查补零通道和通道数的父设备 ID
    protected static volatile List<String> parentDevIds = new ArrayList<>();

    /**
     * 检查设备是否有补零通道，同时更新服务器通道数
     */
    private void syncDevChannels() {
        // Walks every window's device and skips entries without a play node, connection parameters
        // or parent id. It also skips parents already in the static parentDevIds list, so each
        // parent is queried once until a failure in checkDevParam removes it.
        for (Integer pos : getDeviceList().getDeviceInfos().keySet()) {
            final DeviceInfo deviceInfo = getDeviceList().getDeviceInfos().get(pos);
            PlayerCore temp = getDeviceList().getPlayers().get(pos);
            if (deviceInfo == null || deviceInfo.getPlaynode() == null || TextUtils.isEmpty(deviceInfo.getPlaynode().connecParams))
                continue;
            if (TextUtils.isEmpty(deviceInfo.getParentDevId()))
                continue;
            if (parentDevIds.contains(deviceInfo.getParentDevId()))
                continue;
            // Only a playing window triggers the check; the id is recorded before the asynchronous
            // query, so later passes skip it while the query is in flight.
            if (PlayerControl.isPlaying(temp)) {
                parentDevIds.add(deviceInfo.getParentDevId());
                checkDevParam(deviceInfo);
            }
        }
    }

    /**
     * 实时预览 播放状态轮询线程
     */
    private void playStateLoop(ObservableEmitter<FrameEvent> emitter) {
        // Runs on an io thread until refreshGrid clears playStateRunning; a pass needs drag mode
        // off and at least one player, and then waits 500 ms.
        playStateRunning = true;
        while (playStateRunning) {
            if (!getGridInfo().isDragEnabled() && getDeviceList().getPlayers().size() > 0) {
                SystemClock.sleep(500);
                // Single-window layouts read only the current player and report it at the first
                // window.
                if (getGridInfo().isLayoutOne() || getGridInfo().isLayoutZero() || getGridInfo().getWindowNum() == 1) {
                    // With no player, or a player that is neither playing nor recording, layout
                    // one gets a type 3 event that returns the grid to normal mode. A null player
                    // ends the pass here, while an idle non-null player is still polled.
                    if (getPlayer() == null || !isPlaying() && !isSnapVideo()) {
                        if (getGridInfo().isLayoutOne()) {
                            emitter.onNext(new FrameEvent(3));
                        }
                        if (null == getPlayer()) continue;
                    }
                    int playState = getPlayer().PlayCoreGetCameraPlayerState();
                    LogUtils.debug("pos = " + getGridInfo().getFirstWindow() + ",playState =" + playState);
                    emitter.onNext(new FrameEvent(0, playState, getGridInfo().getFirstWindow(), getPlayer().GetPlayFrameRate(), getPlayer().GetFrameBitRate()));
                    // Online is reported only for player state 4 or 0 while at least one device
                    // info exists; any other state reports offline.
                    if ((playState == 4 || playState == 0) && !getDeviceList().getDeviceInfos().isEmpty()) {
                        emitter.onNext(new FrameEvent(1, true));    //设备正常在线
                    } else {
                        emitter.onNext(new FrameEvent(1, false));    //设备已经离线
                    }

                } else if (getGridInfo().isLayoutTwo()) {
                    // Copies the player map, so the loop walks a snapshot rather than the live
                    // map.
                    LinkedHashMap<Integer, PlayerCore> datas = new LinkedHashMap<>();
                    datas.putAll(getDeviceList().getPlayers());

                    boolean isOnline = true;
                    for (Map.Entry<Integer, PlayerCore> entry : datas.entrySet()) {
                        int pos = entry.getKey();
                        PlayerCore homoniousPc = entry.getValue();
                        // Only positions on the current page pass: from windowNum*pageSize up to,
                        // but not including, windowNum*(pageSize+1). With windowNum 4 and pageSize
                        // 1, that is positions 4 to 7.
                        if (homoniousPc == null
                                || pos < getGridInfo().getWindowNum() * getGridInfo().getPageSize()
                                || pos >= getGridInfo().getWindowNum() * (getGridInfo().getPageSize() + 1)) {
                            continue;
                        }
                        int playState = homoniousPc.PlayCoreGetCameraPlayerState();
                        LogUtils.debugWithTag("=playState=", "pos = " + pos + ",playState =" + playState);
                        emitter.onNext(new FrameEvent(0, playState, pos, homoniousPc.GetPlayFrameRate(), homoniousPc.GetFrameBitRate()));
                        // Because && binds tighter than ||, one player that is neither buffering
                        // nor stopped, or an empty device-info map, turns the page's online flag
                        // false.
                        if (!PlayerControl.isBuffering(homoniousPc) && !PlayerControl.isStopped(homoniousPc) || getDeviceList().getDeviceInfos().isEmpty())
                            isOnline = false;
                        // A 50 ms pause between players spaces out the per-window events.
                        SystemClock.sleep(50);
                    }
                    // After all of the page's players are reported, one online event sums up the
                    // whole page.
                    emitter.onNext(new FrameEvent(1, isOnline));
                    datas.clear();
                }
            }
        }
        LogUtils.info("playStateThread stop");
    }

    public void toggleVoice() {
        // Does nothing unless the current player is playing or recording.
        if (isPlaying() || isSnapVideo()) {
            if (getPlayer().GetIsVoicePause()) {
                // While talk (PPT) is on, audio is not re-enabled; only a toast is shown.
                if (getPlayer().GetIsPPT()) {
                    if (isViewAttached())
                        getView().showToast(R.string.preview_audio_stop);
                    return;
                }
                getPlayer().SetPPtMode(true);
                PlayerControl.unmuteAudio(getPlayer());
                // muteOtherAudio reads this saved flag for the first window, so the choice holds
                // across later polling events.
                getDeviceList().getFlags().put(getGridInfo().getFirstWindow(), true);
                if (isViewAttached()) getView().setListening(true);
            } else {
                PlayerControl.muteAudio(getPlayer());
                getDeviceList().getFlags().put(getGridInfo().getFirstWindow(), false);
                if (isViewAttached()) getView().setListening(false);
            }
        }
    }

    /**
     * 更新控件界面：音频 、控件状态  、录像标志
     */
    protected void updateControls(int pos) {
        // Listening follows the player's voice-pause state, and the recording mark follows
        // GetIsSnapVideo and always goes to the first window; an idle player clears both.
        if (isPlaying() || isSnapVideo()) {
            if (!getPlayer().GetIsVoicePause()) {
                if (isViewAttached()) getView().setListening(true);
                getDeviceList().getFlags().get(pos, false);
            } else {
                if (isViewAttached()) getView().setListening(false);
            }
            //录像标志
            if (!getPlayer().GetIsSnapVideo()) {
                if (isViewAttached()) getView().setCellRecording(getGridInfo().getFirstWindow(), false);
            } else {
                if (isViewAttached()) getView().setCellRecording(getGridInfo().getFirstWindow(), true);
            }
        } else {
            if (isViewAttached()) {
                getView().setListening(false);
                getView().setCellRecording(getGridInfo().getFirstWindow(), false);
            }
        }
    }

    public void applyFrameEvent(FrameEvent event) {
        // Only a grid showing one window reacts to the event's state; multi-window grids always go
        // back to normal mode (state 2).
        if (getGridInfo().getWindowNum() == 1) {
            // States 2 and 6, which handleErrorCode labels playing and pause, keep the current
            // view; any other state drops to normal mode.
            if (event.getPlayState() == 2 || event.getPlayState() == 6) {
                // Reads as layout two, or layout zero with the event's window not focused;
                // setState(0, pos) then zooms onto the event's window before the size check.
                if (getGridInfo().isLayoutTwo() || getGridInfo().isLayoutZero() && event.getPosition() != getGridInfo().getFocusedWindow()) {
                    setState(0, event.getPosition()); //按播放窗口选中刷新
                }
                refreshVideoSize();
            } else {
                switchState(2);
            }
        } else {
            switchState(2);
        }
    }

    /**
     * 显示缓冲中
     *
     * @param pos 分屏窗口位置
     */
    public void showBufferingView(int pos) {
        // Same overlays as showConnectingView: the progress bar is shown, and the add and refresh
        // buttons are hidden.
        if (isViewAttached()) {
            getView().showAddCameraButton(pos, false);
            getView().showProgressBar(pos, true);
            getView().showRefreshButton(pos, false);
        }
    }

    /**
     * 显示连接中
     *
     * @param pos 分屏窗口位置
     */
    public void showConnectingView(int pos) {
        if (isViewAttached()) {
            getView().showAddCameraButton(pos, false);
            getView().showProgressBar(pos, true);
            getView().showRefreshButton(pos, false);
        }
    }

    /**
     * 显示错误(失败)
     *
     * @param pos 分屏窗口位置
     */
    protected void disconnectWindow(int pos, boolean retain) {
        // Hides any recording icon first, then blanks the image and marks an existing player to
        // clean its last view before the refresh button is shown.
        clearWindowView(pos);
        if (isViewAttached()) {
            getView().clearWindowImage(pos);
            PlayerCore player = getDeviceList().getPlayers().get(pos);
            if (player != null) {
                player.SetbCleanLastView(true);
            }
            getView().showAddCameraButton(pos, false);
            getView().showProgressBar(pos, false);
            getView().showRefreshButton(pos, true);
        }
    }

    /**
     * 显示在线
     *
     * @param pos 分屏窗口位置
     */
    protected void removeWindow(int pos) {
        // Forgets the frame count kept for this window and hides every overlay; handleErrorCode
        // uses this for state 2.
        getDeviceList().getFrameCounts().delete(pos);
        if (isViewAttached()) {
            getView().showAddCameraButton(pos, false);
            getView().showProgressBar(pos, false);
            getView().showRefreshButton(pos, false);
        }
    }

    protected void handlePlayEvent(FrameEvent event) {
        // While drag mode is on, play events are dropped and none of the four steps run.
        if (getGridInfo().isDragEnabled()) return;
        // applyFrameEvent may change the grid mode first, and the later steps read getFirstWindow
        // from that updated state.
        applyFrameEvent(event);
        muteOtherAudio(getGridInfo().getFirstWindow());     //静音其它视频
        updateControls(getGridInfo().getFirstWindow());//更新界面：音频 、控件状态、录像标志
        syncDevChannels();   //处理通道，检查补零通道
    }

    @Override
    public WindowLayoutState getGridInfo() {
        // Builds the grid state on first use; the result is still null if no view is attached yet.
        if (windowManager == null) {
            initWindowManager();
        }
        return windowManager;
    }

    public void onWindowChanged(int pageSize, int windowNum) {
    }

    @Override
    public void refreshGrid() {
        // Ends playStateLoop after its current pass; a later clearSelection starts a new loop.
        playStateRunning = false;
    }

    public AlarmSelectMode getPlayMode() {
        return playMode;
    }

    public void setPlayMode(AlarmSelectMode playMode) {
        this.playMode = playMode;
    }

    public List<String> getParentDevIds() {
        // Returns the static list itself, so a caller's changes affect every presenter.
        return parentDevIds;
    }

    @Override
    public void setEditMode(boolean editMode) {
        audioOn = editMode;
    }

    protected void showOfflineView(int pos) {
        // Unlike showStopView, this always blanks the image and shows the add-camera button.
        clearWindowView(pos);
        if (isViewAttached()) {
            getView().clearWindowImage(pos);
            getView().showAddCameraButton(pos, true);
            getView().showProgressBar(pos, false);
            getView().showRefreshButton(pos, false);
        }
    }

    public void showStopView(int pos) {
        clearWindowView(pos);

        // In playback, a window whose record flag is set returns early and keeps its overlays.
        if (this instanceof PlaybackPresenter && getDeviceList().getRecordFlags().get(pos))
            return;

        if (isViewAttached()) {
            final PlayerCore player = getDeviceList().getPlayers().get(pos);
            // The last frame stays visible unless no player exists, the player's bCleanLastView is
            // set, or the grid is full screen.
            if (player == null || player.bCleanLastView || getGridInfo().isFullScreen()) {
                getView().clearWindowImage(pos);
                getView().showAddCameraButton(pos, true);
            }
            getView().showProgressBar(pos, false);
            getView().showRefreshButton(pos, false);
        }
    }

    /**
     * Runs stopPendingPcs on a pool thread, which stays busy there until RuntimeState.offline is
     * cleared.
     */
    public class PendingStopRunnable implements Runnable {
        @Override
        public void run() {
            stopPendingPcs();
        }
    }

    @Override
    public void clearSelection() {
        // Starts the polling loop on an io thread and delivers its FrameEvents on the main thread
        // through StateObserver. Each call starts another loop, and refreshGrid stops them all
        // through the shared flag.
        Observable.create(new ObservableOnSubscribe<FrameEvent>() {
            @Override
            public void subscribe(ObservableEmitter<FrameEvent> emitter) throws Exception {
                playStateLoop(emitter);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StateObserver(this));
    }

    //是否需要播放音频
    public boolean isAudioOn() {
        return audioOn;
    }

    public LinkedHashMap<Integer, TimerTask> getTimerTasks() {
        return timerTasks;
    }

    @Override
    public StopPcManager getDeviceList() {
        // Built lazily, as in onAttach, so early callers never get null.
        if (pcStopManager == null)
            initPcStopManager();
        return pcStopManager;
    }

    @Override
    public void onNeedStopPc(PlayerCore pc) {
        // Null players and players already pausing are not queued.
        if (pc != null && !pc.IsPausing) {
            pendingStopQueue.offer(pc);
        }
    }

    @Override
    public void onWindowNumChanged(int dataSize, int pageSize, int windowNum, boolean isFirstIn, boolean isFullScreen, int pos) {

    }

    public boolean isSnapSupported() {
        return PlayWindowHelper.isEnabledCell(getGridInfo());
    }

    @Override
    public void onDataChanged() {
        // Each data change submits a new drain task to the shared pool.
        ThreadPool.getInstance().getExecutor().execute(new PendingStopRunnable());
    }

    public boolean isPlayStateRunning() {
        return playStateRunning;
    }

    public boolean isRecordSupported() {
        return PlayWindowHelper.isSingleWindowMode(getGridInfo());
    }

    public void toggleSnapVideo() {
        // Needs an attached view, because getView().getActivity() is called before any check.
        if (isPlaying() || isSnapVideo()) {
            AndPermissionUtils.requestPermission(getView().getActivity(), new AndPermissionUtils.SimpleRequestPermission(getView().getActivity()) {
                @Override
                public void onRequestPermissionSuccess() {
                    // After permission is granted, recording on the current player is toggled.
                    // Starting sets a record time and pauses the stream when voice is paused;
                    // stopping restarts the stream in that case and shows an end-of-record toast.
                    if (!getPlayer().GetIsSnapVideo()) {
                        getPlayer().SetVideorecordtime(1200, true);
                        getPlayer().SetSnapVideo(true);
                        if (getPlayer().GetIsVoicePause())
                            PlayerControl.pauseStream(getPlayer());
                        if (isViewAttached())
                            getView().setCellRecording(getGridInfo().getFirstWindow(), true);
                    } else {
                        getPlayer().SetSnapVideo(false);
                        if (getPlayer().GetIsVoicePause())
                            PlayerControl.startStream(getPlayer());
                        if (isViewAttached()) {
                            getView().setCellRecording(getGridInfo().getFirstWindow(), false);
                            getView().showToast(R.string.end_record);
                        }
                    }
                }
            });
        }
    }

    /**
     * 停止录像
     */
    public void stopSnapVideos() {
        // Does nothing when there are no players.
        if (getDeviceList().getPlayers().size() > 0) {
            Observable.create(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                    // On an io thread, each recording player is stopped and its position emitted;
                    // PlayerCountObserver then clears that window's mark on the main thread.
                    for (Map.Entry<Integer, PlayerCore> entry : getDeviceList().getPlayers().entrySet()) {
                        if (PlayerControl.isSnapping(entry.getValue())) {
                            entry.getValue().SetSnapVideo(false);
                            emitter.onNext(entry.getKey());
                        }
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new PlayerCountObserver(this));
        }
    }

    public PlayerCore getCurrentPlayer() {
        return getPlayer();
    }

    /**
     * The current window plays live (or, below, is paused): what snapshot, talk, light and stream
     * controls need.
     */
    public boolean isLiveMode() {
        return isPlaying();
    }

    /** Stops a player in the background. */
    public void closeCore(PlayerCore pc) {
        attach(pc);
    }

    /** Stops a player and waits for it; off the main thread only. */
    public void resetCore(PlayerCore pc) {
        reset(pc);
    }

    public Context getContext() {
        // Returns the application instance from App rather than the view's activity.
        return App.getInstance2();
    }

    public boolean switchState(int state) {
        // Passes -1 as the window and returns whether setLayout accepted the change.
        return setState(state, -1);
    }

    /**
     * Puts the grid in a mode (0 zoom on window pos, 1 PTZ, 2 normal) through setLayout; a real
     * change then refreshes the controls through onStateChanged.
     */
    public boolean setState(int state, int pos) {
        if (!setLayout(state, pos)) return false;
        onStateChanged(state);
        return true;
    }

    protected void onStateChanged(int state) {
        // Overridable hook; by default it refreshes the controls for the first window.
        updateControls(getGridInfo().getFirstWindow());
    }

    @SuppressLint("HandlerLeak")
    public void checkDevParam(final DeviceInfo deviceInfo) {
        // A null device info is ignored.
        if (deviceInfo == null) return;
        Observable.create(new ObservableOnSubscribe<FramePacket>() {
            @Override
            public void subscribe(ObservableEmitter<FramePacket> emitter) throws Exception {
                // The parameter search runs on an io thread, and its packet is handled on the main
                // thread.
                emitter.onNext(PlaybackDeviceManager.getInstance().createSearchTask(App.getInstance2().getPlayerClient(), deviceInfo));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FramePacket>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(FramePacket packet) {
                        if (packet != null) {
                            // The parent device is looked up in NodeManager.allNodes by parent id;
                            // if it is missing, nothing is updated and the id stays in
                            // parentDevIds.
                            DeviceInfo parentDevinfo = PlaybackDeviceManager.getInstance().findDeviceById(NodeManager.allNodes, deviceInfo.getParentDevId());
                            if (parentDevinfo == null)
                                return;
                            int parentZeroChan = parentDevinfo.getHasZeroChannel();
                            // Only a value of 1 or 2 that differs from the parent's stored one
                            // updates the local custom param, rebuilds the device parameters and
                            // pushes them to the server.
                            int zeroChan = PlaybackDeviceManager.getInstance().checkFlagBit(packet.getPayload(), 16);
                            if ((zeroChan == 1 || zeroChan == 2) && zeroChan != parentZeroChan) { //更新本地和服务器通道的补零设置
                                parentDevinfo.updateCustomParam("zeroChan", zeroChan);
                                parentDevinfo.initDevParam();
                                PlaybackDeviceManager.getInstance().syncDeviceNode(parentDevinfo, new LoadListenerImpl() {
                                    @Override
                                    public void onFailure(Object obj) {
                                        super.onFailure(obj);
                                        LogUtils.errorWithTag("checkDevParam", "更新服务器设备能力集参数失败");
                                        // Removing the id on failure lets the next syncDevChannels
                                        // pass query this parent again.
                                        parentDevIds.remove(deviceInfo.getParentDevId());
                                    }

                                    @Override
                                    public void onSuccess(Object obj) {
                                        super.onSuccess(obj);
                                        Log.i("checkDevParam", "更新服务器设备能力集参数成功");
                                    }
                                });
                            }

                            // App.deviceMap must hold the parent id, or this line throws.
                            int localChans = App.deviceMap.get(deviceInfo.getParentDevId()).getChannels();
                            int devNum = packet.getType();
                            // packet.getType() is taken as the channel count: 8 against a local 4
                            // sends an update, while 0 or an equal count sends nothing.
                            if (devNum > 0 && devNum != localChans) {  //更新服务器的通道数
                                // The Handler is built inside onNext, which runs on the main
                                // thread, so the reply is handled there. A null reply, a missing
                                // header or a non-success code removes the parent id so it is
                                // retried.
                                ClientCore.getInstance().modifyDevNum(
                                        String.valueOf(deviceInfo.getPlaynode().node.dwParentNodeId),
                                        deviceInfo.getParentDevId(), devNum,
                                        new Handler() {
                                            @Override
                                            public void handleMessage(Message msg) {
                                                ResponseCommon result = (ResponseCommon) msg.obj;
                                                if (result == null || result.h == null || result.h.e != ClientCore.SERVER_RESPONSE_SUCCEED) {
                                                    parentDevIds.remove(deviceInfo.getParentDevId());
                                                }
                                            }
                                        });
                            }
                        } else {
                            LogUtils.errorWithTag("checkDevParam", "query device param fail!");
                            // A failed query also removes the id, so the parent is retried.
                            parentDevIds.remove(deviceInfo.getParentDevId());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onAttach() {
        // After the base attach, the grid state and stop manager are built eagerly while the
        // view's grid is available.
        super.onAttach();
        initWindowManager();
        initPcStopManager();
    }

    public void handleErrorCode(int pos, int playerend) {
        // The connect-fail string is the default; each case may replace it, and -1 means no
        // message.
        int resId = R.string.connect_fail;
        switch (playerend) {
            // Most negative codes disconnect the window with a matching message; -101 and -102
            // share one case, as do -9 and -10.
            case -6150:
                disconnectWindow(pos, true);
                break;
            case -6151:
                resId = R.string.sdk_err_zero_chn_no_config;
                disconnectWindow(pos, true);
                break;
            case -151:
                resId = R.string.notSupportStream;
                disconnectWindow(pos, true);
                break;
            case -138:  //登入到设备上达到极限
                disconnectWindow(pos, true);
                resId = R.string.Device_connect_limit;
                break;
            case -111:  //服务器拒绝连接
                disconnectWindow(pos, false);
                resId = R.string.NPC_D_MPI_MON_ERROR_REJECT_ACCESS;
                break;
            case -101:  //密码错误
            case -102:
                disconnectWindow(pos, false);
                resId = R.string.NPC_D_MPI_MON_ERROR_USER_PWD_ERROR;
                break;
            case -9:  //服务器无法连接
            case -10: //连接服务器超时
                resId = R.string.networkerro;
                disconnectWindow(pos, true);
                break;
            case 0:
                // States 0 and 4 show a message only in app.preview.presenter.PreviewPresenter;
                // elsewhere resId becomes -1.
                resId = (this instanceof app.preview.presenter.PreviewPresenter) ? R.string.ready : -1;
                showOfflineView(pos);
                break;
            case 1:
                showConnectingView(pos);
                resId = R.string.connecting;
                break;
            // For example, code 2 hides all overlays through removeWindow and shows the playing
            // string, while code 6 changes no overlay and only shows the pause string.
            case 2:
                removeWindow(pos);
                resId = R.string.playing;
                break;
            case 3:
                disconnectWindow(pos, true);
                break;
            case 4:
                resId = (this instanceof app.preview.presenter.PreviewPresenter) ? R.string.stop : -1;
                showStopView(pos);
                break;
            case 6:  //pause
                resId = R.string.pause;
                break;
            case 7://no show msg
                resId = -1;
                break;
            case 10:
                showBufferingView(pos);
                resId = R.string.buffering;
                break;
            case 11:
                showStopView(pos);
                resId = R.string.stop;
                break;
            // Any other code disconnects the window and keeps the connect-fail message.
            default:
                disconnectWindow(pos, true);
                break;
        }

        // The view gets both the chosen message and the raw code; nothing is shown while it is
        // detached.
        if (isViewAttached()) getView().showWindowStatus(pos, resId, playerend);
    }
}
