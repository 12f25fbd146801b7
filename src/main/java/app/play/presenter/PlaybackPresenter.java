/*
 * Drives recorded-video playback across the grid windows it inherits from the preview presenter.
 * startDevicePlay starts a chain: SearchObserver, then FileListObserver fills the window's cursor.
 * scheduleRender runs PlayRunnable and then RenderTask, which leads through renderPlayer and
 * startPlayer to PlayTimeObserver starting the core. handlePlayEvent reacts to each frame event:
 * it updates the time bar, applies pending seeks, moves to the next file and stops at the end of
 * the range. PlaySpeed changes go through prepareAndPlay or reloadPlayback, whose observers call
 * back onSetupResult or onSetupRetryResult.
 */
package app.play.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.Player.Core.PlayerCore;
import com.Player.Source.TVideoFile;
import com.ikam.eye.R;
import com.velvelix.mvpart.util.LogUtils;
import com.taltalia.eye.App;
import com.taltalia.eye.main.view.MainActivity;
import com.taltalia.eye.playback.view.fragment.PlaybackFragment;
import com.taltalia.eye.preview.view.fragment.PreviewFragment;
import com.taltalia.eye.publico.entity.ChannelConfig;
import com.taltalia.eye.publico.entity.DeviceInfo;
import com.taltalia.eye.publico.entity.PlaybackCursor;
import com.taltalia.eye.publico.entity.SearchCondition;

import valdaria.PlaybackView;
import valdaria.PlaybackViewCallback;
import event.FrameEvent;
import grid.GridCache;
import io.reactivex.android.schedulers.AndroidSchedulers;
import playback2.PlaySpeed;
import app.preview2.PreviewPresenter;
import app.screen.ClientState;
import app.screen.RuntimeState;
import app.service.PlaybackDeviceManager;
import app.service.PlayerControl;
import thread.ThreadPool;
import timeutil.RecordTimeConverter;
import timeutil.TimeConverter;

import java.util.ArrayList;
import java.util.Calendar;

public class PlaybackPresenter extends PreviewPresenter<PlaybackView, PlaybackViewCallback> {

    private PlaybackFragment playbackFragment;
    /**
     * Static, so every instance shares it. True means playback mode. isPreviewMode, onPlayState,
     * handlePlayEvent, openPreviewFromPlayback and refreshDeviceInfo all branch on it.
     */
    public static boolean playbackMode = false;

    public PlaybackPresenter(PlaybackView model, PlaybackViewCallback view, PlaybackFragment playbackFragment) {
        super(model, view);
        this.playbackFragment = playbackFragment;
    }

    /**
     * Called by QueryObserver. Code 1 pushes the model's channels and the window's stored setting
     * to the view. Codes 2 and 3 show toasts. Any other code is ignored.
     */
    final void onQueryResult(int i, int resultCode) {
        if (!isViewAttached()) return;
        switch (resultCode) {
            case 1: getView().setChannels(getModel().getChannels(), this.getDeviceList().getChannelSetting(i)); break;
            case 2: getView().showToast(R.string.playback_no_support_speed_ctrl); break;
            case 3: getView().showToast(R.string.general_query_dev_info_fail); break;
        }
    }

    /**
     * Uses the same code mapping as onQueryResult, but code 1 reloads the channels from the model
     * with the application context and calls updateChannels.
     */
    final void onSpeedQueryResult(int i, int resultCode) {
        if (!isViewAttached()) return;
        switch (resultCode) {
            case 1: getView().updateChannels(getModel().loadChannels(App.getInstance2()), getDeviceList().getChannelSetting(i)); break;
            case 2: getView().showToast(R.string.playback_no_support_speed_ctrl); break;
            case 3: getView().showToast(R.string.general_query_dev_info_fail); break;
        }
    }

    /**
     * SetupObserver callback. Code 0 means the setting was accepted, so it is stored for the first
     * window before the view is updated. Any other code shows the failure text with the code
     * appended and clears the records; for example, code 5 appends ",code = 5".
     */
    final void onSetupResult(Integer code, PlaySpeed speed) {
        if (code == 0) {
            int i = getGridInfo().getFirstWindow();
            getDeviceList().setChannelSetting(i, speed);
            if (isViewAttached()) {
                getView().hideLoading();
                getView().showToast(R.string.general_setup_succeed);
                getView().showChannel(speed);
            }
            return;
        }
        if (isViewAttached()) {
            getView().hideLoading();
            getView().showToast(App.getInstance2().getString(R.string.general_setup_fail) + ",code = " + code);
            getView().clearRecords();
        }
    }

    /**
     * RetrySetupObserver callback. It differs from onSetupResult only in calling selectChannel on
     * success and refresh on failure.
     */
    final void onSetupRetryResult(Integer code, PlaySpeed speed) {
        if (code == 0) {
            int i = getGridInfo().getFirstWindow();
            getDeviceList().setChannelSetting(i, speed);
            if (isViewAttached()) {
                getView().hideLoading();
                getView().showToast(R.string.general_setup_succeed);
                getView().selectChannel(speed);
            }
        } else if (isViewAttached()) {
            getView().hideLoading();
            getView().showToast(App.getInstance2().getString(R.string.general_setup_fail) + ",code = " + code);
            getView().refresh();
        }
    }

    private boolean isPreviewMode() {
        return !playbackMode;
    }

    /**
     * Allows a retry only while the window's counter is from 0 to 9. A window with no counter
     * reads as -1 and is refused. For example, a counter of 10 returns false, and startPlayer then
     * reports code 1.
     */
    private boolean isRetryAllowed(int i) {
        int counts = getDeviceList().getIntCounters().get(i, -1);
        return counts >= 0 && counts < 10;
    }

    /**
     * Windows without a DeviceInfo are skipped, so the stop flag changes only for populated
     * windows.
     */
    private void setStopFlag(int i, boolean isStopped) {
        DeviceInfo device = getDeviceList().getDeviceInfos().get(i);
        if (device != null) {
            device.setStop(isStopped);
        }
    }

    @Override
    protected void onPlayState(FrameEvent event) {
        // In playback mode, the preview's frame handling is skipped entirely.
        if (!playbackMode) super.onPlayState(event);
    }

    /**
     * Applies a new PlaySpeed to the current player. A missing player or setting fails at once. A
     * setting equal to the one already stored for the first window is ignored without feedback.
     * Otherwise loading is shown and the model's result goes, on the main thread, to
     * SetupObserver.
     */
    public void prepareAndPlay(final PlaySpeed speed) {
        PlayerCore pc = getPlayer();
        if (pc == null || speed == null) {
            if (isViewAttached()) {
                getView().showToast(R.string.general_setup_fail);
                getView().clearRecords();
            }
            return;
        }
        if (!speed.isSameAs(getDeviceList().getChannelSetting(getGridInfo().getFirstWindow()))) {
            if (isViewAttached()) getView().showLoading();
            ((PlaybackView) getModel())
                    .queryProgress(pc, speed.getType(), speed.getLevel())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SetupObserver(this, speed));
        }
    }

    /**
     * Runs only outside playback mode, and only while the first window is playing or showing a
     * snap video. The result reaches onQueryResult for that window.
     */
    public void requestPlaybackInfo() {
        if (!isPreviewMode()) return;
        if (!isPlaying() && !isSnapVideo()) {
            return;
        }
        int gridIndex = getGridInfo().getFirstWindow();
        ((PlaybackView) getModel())
                .startPlayback(getPlayer(), getDeviceList().getSessionState(gridIndex), 32, 64)
                .subscribe(new QueryObserver(this, gridIndex));
    }

    @Override
    protected void disconnectWindow(int windowIdx, boolean enableRetry) {
        // After the base disconnect, the focused window's cursor is set to loop with its timestamp
        // set to the saved duration. The next play of this file then seeks back to where it
        // stopped.
        super.disconnectWindow(windowIdx, enableRetry);
        int currentGrid = getGridInfo().getFirstWindow();
        TVideoFile currentFile = null;
        if (windowIdx == currentGrid) {
            PlaybackCursor cursor = getDeviceList().getViewStates().get(windowIdx);
            if (cursor != null) {
                cursor.setLoop(true);
                cursor.setTimestamp(cursor.getDuration());
            }
            if (isViewAttached()) getView().showRecords(null, null);
        }
        // The stored setting is dropped for any disconnected window, but the view is told to
        // deselect only when that window is the focused one.
        getDeviceList().removeChannelSetting(windowIdx);
        if (windowIdx == getGridInfo().getFirstWindow() && isViewAttached()) {
            getView().deselectChannel(getDeviceList().getChannelSetting(windowIdx));
        }
        if (!enableRetry) return;
        // The failure counter defaults to 0. A reconnect is scheduled only for counts 0, 3, 6 and
        // 9. Every call that reaches here with a live, unstopped device and a player increments
        // the counter. Example: a call that reads 3 reschedules and stores 4; the next call only
        // stores 5.
        int failures = getDeviceList().getIntCounters().get(windowIdx, 0);
        PlayerCore pc = getDeviceList().getPlayers().get(windowIdx);
        LogUtils.d("globalPos=" + windowIdx + ";retryCount=" + failures);
        DeviceInfo owner = getDeviceList().getDeviceInfos().get(windowIdx);
        if (owner != null && !owner.isStop() && pc != null) {
            if (failures % 3 == 0 && failures < 10) {
                PlaybackCursor cursor = getDeviceList().getViewStates().get(windowIdx);
                if (cursor != null) {
                    currentFile = cursor.getCurrentFile();
                }
                // Snap-video mode is turned off before replaying the cursor's current file, which
                // is null if the window has no cursor.
                pc.SetSnapVideo(false);
                scheduleRender(windowIdx, uiHandler, pc, owner, currentFile);
            }
            getDeviceList().getIntCounters().put(windowIdx, failures + 1);
        }
    }

    @Override
    protected void handlePlayEvent(FrameEvent event) {
        // Runs after the base handler for each event and returns early while grid dragging is
        // enabled. In preview mode, the event's play state is also passed to handleErrorCode.
        super.handlePlayEvent(event);
        if (getGridInfo().isDragEnabled()) return;
        if (!playbackMode) handleErrorCode(event.getPosition(), event.getPlayState());
        // The global busy flag is consumed once. The fragment stops all playback with finish set,
        // unless the grid is already stopped, and then the flag is cleared.
        if (ClientState.busy) {
            if (!getGridInfo().isStopped()) setFragmentFlags(false, true);
            ClientState.busy = false;
        }
        int windowIndex = event.getPosition();
        PlaybackCursor cursor = getDeviceList().getViewStates().get(windowIndex);
        PlayerCore pc = getDeviceList().getPlayers().get(windowIndex);
        // Capability 64 on the session selects time-range playback. Without it, playback goes file
        // by file through the cursor's file list.
        boolean usesTimePlayback = getDeviceList().getSessionState(windowIndex).hasCapability(64);
        PlaySpeed speed = getDeviceList().getChannelSetting(windowIndex);

        if (cursor == null || pc == null) return;
        // Continues only for core states 2 and 10, a paused core, or camera state 4 while the
        // player state is not 4. The last combination only refreshes the time bar and returns at
        // the check further down.
        if (pc.PlayCoreGetCameraPlayerState() == 2 ||
                pc.PlayCoreGetCameraPlayerState() == 10 ||
                pc.IsPausing ||
                (pc.PlayCoreGetCameraPlayerState() == 4 && pc.GetPlayerState() != 4)) {
            long currentOffset = cursor.getDuration();
            boolean loopEnabled = cursor.isLoop();
            long pendingSeek = cursor.getTimestamp();

            // Only the focused window updates the time bar, and not while a loop seek is pending
            // or the grid is stopped.
            if (windowIndex == getGridInfo().getFirstWindow() && !loopEnabled && !getGridInfo().isStopped()) {
                if (!usesTimePlayback) {
                    TVideoFile file = cursor.getCurrentFile();
                    if (file != null) {
                        // In file mode, the time bar shows the file's start time, or its end time
                        // in the state-4 case, with the core's play time added directly to the
                        // calendar's millisecond value.
                        int playTimeSec = pc.GetCurrentPlayTime_Int();
                        Calendar start = RecordTimeConverter.getStartTime(file);
                        if (pc.PlayCoreGetCameraPlayerState() == 4 && pc.GetPlayerState() != 4) {
                            start = RecordTimeConverter.getEndTime(file);
                        }
                        start.setTimeInMillis(start.getTimeInMillis() + playTimeSec);
                        if (isViewAttached()) getView().showRecords(cursor.getItems(), start);
                    }
                } else {
                    // In time mode, the core's current time is multiplied by 1000. A reading of
                    // zero skips the update.
                    long epochMillis = pc.GetCurrentTime_Int() * 1000L;
                    if (epochMillis != 0 && isViewAttached()) {
                        Calendar start = Calendar.getInstance();
                        start.setTimeInMillis(epochMillis);
                        getView().showRecords(cursor.getItems(), start);
                    }
                }
            }

            if (pc.PlayCoreGetCameraPlayerState() == 4 && pc.GetPlayerState() != 4) {
                return;
            }
            int progressOffset = pc.GetCurrentPlayTime_Int();

            if (!usesTimePlayback) {
                // A looping cursor holds a pending seek. A positive timestamp triggers seekTo the
                // saved duration; seekTo resets the timestamp to 0, so this happens only once. The
                // loop ends when the play time reaches the saved offset. Outside a loop, the play
                // time is saved as the duration, which disconnectWindow uses as the resume point.
                if (cursor.isLoop()) {
                    if (pendingSeek > 0) {
                        LogUtils.d("test seek before pc.GetCurrentPlayTime()=" + progressOffset);
                        seekTo(pc, cursor, currentOffset, usesTimePlayback);
                        LogUtils.d("test seek after pc.GetCurrentPlayTime()=" + progressOffset);

                        long fileStart = RecordTimeConverter
                                .getStartTime(cursor.getFiles().get(cursor.getCurrentIndex()))
                                .getTimeInMillis();
                        Calendar seekTime = Calendar.getInstance();
                        seekTime.setTimeInMillis(fileStart + currentOffset);
                        if (isViewAttached()) {
                            getView().showFilteredRecords(cursor.getItems(), seekTime, true);
                        }
                    }
                    if (progressOffset >= currentOffset) {
                        cursor.setLoop(false);
                    }
                } else {
                    cursor.setDuration(progressOffset);
                }

                // When the play time equals the file length, the next file is scheduled from
                // offset 0. After the last file, the core is passed to attach and the window is
                // marked stopped.
                if (progressOffset == pc.GetFileAllTime_Int()) {
                    if (cursor.hasNextFile()) {
                        LogUtils.d("PLAY NEXT VIDEO");
                        cursor.setLoop(false);
                        cursor.setDuration(0L);
                        scheduleRender(windowIndex, uiHandler, pc, getDeviceList().getDeviceInfos().get(windowIndex), cursor.nextFile());
                    } else {
                        attach(pc);
                        setStopFlag(windowIndex, true);
                        cursor.setLoop(false);
                    }
                }
            } else if (PlayerControl.isPlaying(pc)) {
                // Time mode works in milliseconds relative to the cursor's playback start.
                // Example: a rangeStart of 1,000,000 and a core time of 1,030,000 ms give an
                // offsetMs of 30,000.
                long rangeStart = TimeConverter.toMillis(cursor.getPlaybackStart());
                long rangeEnd = TimeConverter.toMillis(cursor.getLastFileEnd());
                long currentTimeMs = pc.GetCurrentTime_Int() * 1000L;
                int offsetMs = (int) (currentTimeMs - rangeStart);

                if (cursor.isLoop()) {
                    // Here a pending seek is any timestamp above -1, because seekTo stores -1 in
                    // time mode once it has seeked.
                    if (pendingSeek > -1) {
                        LogUtils.d("test seek before pc.GetCurrentPlayTime() = " + offsetMs + ", currentOffset = " + currentOffset);
                        seekTo(pc, cursor, currentOffset, usesTimePlayback);
                        LogUtils.d("test seek after pc.GetCurrentPlayTime() = " + offsetMs + ", currentOffset = " + currentOffset);
                    }
                    // For speed type -2 the comparisons are reversed. The loop ends when the
                    // offset drops to the saved one, and playback ends at or before the range
                    // start instead of at or after the range end.
                    if (speed.getType() != -2) {
                        if (offsetMs >= currentOffset) {
                            cursor.setLoop(false);
                        }
                    } else if (offsetMs <= currentOffset) {
                        cursor.setLoop(false);
                    }
                } else {
                    cursor.setDuration(offsetMs);
                }

                // Reaching the range boundary stops the window, drops its stored setting and
                // deselects it in the view.
                if (speed.getType() != -2) {
                    if (currentTimeMs >= rangeEnd) {
                        attach(pc);
                        setStopFlag(windowIndex, true);
                        cursor.setLoop(false);
                        getDeviceList().removeChannelSetting(windowIndex);
                        if (isViewAttached()) getView().deselectChannel(getDeviceList().getChannelSetting(windowIndex));
                    }
                } else if (currentTimeMs <= rangeStart) {
                    attach(pc);
                    setStopFlag(windowIndex, true);
                    cursor.setLoop(false);
                    getDeviceList().removeChannelSetting(windowIndex);
                    if (isViewAttached()) getView().deselectChannel(getDeviceList().getChannelSetting(windowIndex));
                }
            }
        }
    }

    /**
     * Needs either the time capability or a file; otherwise it does nothing. A refused retry
     * reports code 1 but does not stop the start. While the grid runs, the stored setting is
     * cleared and PlayTimeObserver starts the core once setup emits. Window flag 128 is added
     * whenever a view is attached, even if the grid was stopped.
     */
    public void startPlayer(PlayerCore pc, int windowIndex, TVideoFile file) {
        boolean usesTimePlayback = getDeviceList().getSessionState(windowIndex).hasCapability(64);
        if (usesTimePlayback || file != null) {
            if (!isRetryAllowed(windowIndex)) {
                handleErrorCode(windowIndex, 1);
            }
            if (!getGridInfo().isStopped() && pc != null) {
                getDeviceList().removeChannelSetting(windowIndex);
                if (getGridInfo().getFirstWindow() == windowIndex && isViewAttached()) {
                    getView().deselectChannel(getDeviceList().getChannelSetting(windowIndex));
                }
                observeSetup(pc, pc.bCleanLastView)
                        .subscribe(new PlayTimeObserver(this, pc, usesTimePlayback, file, windowIndex));
            }
            if (isViewAttached()) {
                getView().getActivity().getWindow().addFlags(128);
            }
        }
    }

    /**
     * Leaves playback for a live view. In the branch below, it opens a PreviewFragment for the
     * focused window's device. That happens only if the window has loaded playback in playback
     * mode, or is playing or snapping in preview mode.
     */
    public void openPreviewFromPlayback() {
        // Playback opened from the live view goes straight back to it instead of opening a
        // single-device preview.
        if (RuntimeState.playbackFromPreview) {
            RuntimeState.playbackFromPreview = false;
            if (isViewAttached() && getView().getActivity() instanceof MainActivity) {
                ((MainActivity) getView().getActivity()).switchFragment("PreviewFragment");
                ((MainActivity) getView().getActivity()).updateMenuSelection("PreviewFragment");
                ((MainActivity) getView().getActivity()).setDrawerEnabled(false);
            }
        } else if ((playbackMode && PlaybackFragment.loadedFlags.get(getGridInfo().getFirstWindow())) ||
                (!playbackMode && (isPlaying() || isSnapVideo()))) {

            // previewFromPlayback is set before the device lookup, so a missing device returns
            // with that flag already true and no fragment shown.
            RuntimeState.previewFromPlayback = true;
            ArrayList<DeviceInfo> deviceList = new ArrayList<>();
            DeviceInfo currentDevice = getDeviceList().getDeviceInfos().get(getGridInfo().getFirstWindow());
            if (currentDevice == null) return;
            // The clone is put in the "devicelist" argument, not the grid's own entry.
            deviceList.add(currentDevice.clone());

            Fragment previewFragment = new PreviewFragment();
            Bundle args = new Bundle();
            args.putSerializable("devicelist", deviceList);
            previewFragment.setArguments(args);
            RuntimeState.previewWithDevices = true;

            if (isViewAttached() && getView().getActivity() instanceof MainActivity) {
                ((MainActivity) getView().getActivity()).showPreviewFragment(previewFragment);
                ((MainActivity) getView().getActivity()).setDrawerEnabled(true);
            }
        }
    }

    /**
     * Entry point for every render. It runs PlayRunnable on the shared pool, which resets the core
     * and then posts RenderTask to the handler.
     */
    public void scheduleRender(int windowIndex, Handler handler, PlayerCore pc, DeviceInfo device, TVideoFile file) {
        ThreadPool.getInstance().getExecutor().execute(new PlayRunnable(this, pc, handler, windowIndex, device, file));
    }

    @Override
    public boolean setLayout(int newIndex, int page) {
        // Returns true only when the layout type changes. In that case the focused window is set
        // to page and the view resizes cells from the old type to the new one. The same type
        // returns false with no side effects.
        int oldIndex = this.getGridInfo().getLayoutType();
        if (oldIndex != newIndex) {
            this.getGridInfo().setLayoutType(newIndex);
            this.getGridInfo().setFocusedWindow(page);

            if (isViewAttached()) this.getView().setCellSize(oldIndex, newIndex);

            return true;
        }
        return false;
    }

    @Override
    public void showStopView(int windowIndex) {
        super.showStopView(windowIndex);
        // Stopping the focused window also turns listening off in the view.
        if (windowIndex == getGridInfo().getFirstWindow()) {
            if (isViewAttached()) getView().setListening(false);
        }
    }

    /**
     * In playback mode, a window that has not loaded and is not current has its search condition
     * reset to the default before it is shown. In preview mode, the same reset happens when the
     * window's core is missing or is neither playing nor pending. In other cases the stored
     * condition is shown unchanged.
     */
    public void refreshDeviceInfo(int windowIndex, boolean isCurrentIndex) {
        if (!isViewAttached()) return;
        if (playbackMode) {
            if (!PlaybackFragment.loadedFlags.get(windowIndex) && !isCurrentIndex) {
                getDeviceList().getCameraStates().put(windowIndex, SearchCondition.getDefaultInstance());
                if (isViewAttached()) getView().showDevice(getDeviceList().getCameraStates().get(windowIndex));
            } else if (isViewAttached()) {
                getView().showDevice(getDeviceList().getCameraStates().get(windowIndex));
            }
            return;
        }
        PlayerCore pc = getDeviceList().getPlayers().get(windowIndex);
        if ((pc == null || !(PlayerControl.isPlaying(pc) || PlayerControl.isPending(pc))) && !isCurrentIndex) {
            getDeviceList().getCameraStates().put(windowIndex, SearchCondition.getDefaultInstance());
            if (isViewAttached()) getView().showDevice(getDeviceList().getCameraStates().get(windowIndex));
        } else {
            if (isViewAttached()) getView().showDevice(getDeviceList().getCameraStates().get(windowIndex));
        }
    }

    /**
     * Same flow as prepareAndPlay, but failures refresh the view instead of clearing the records,
     * and results go to RetrySetupObserver.
     */
    public void reloadPlayback(final PlaySpeed speed) {
        PlayerCore pc = getPlayer();
        if (pc == null || speed == null) {
            if (isViewAttached()) {
                getView().showToast(R.string.general_setup_fail);
                getView().refresh();
            }
            return;
        }
        if (!speed.isSameAs(getDeviceList().getChannelSetting(getGridInfo().getFirstWindow()))) {
            if (isViewAttached()) getView().showLoading();
            ((PlaybackView) getModel())
                    .queryProgress(pc, speed.getType(), speed.getLevel())
                    .observeOn(AndroidSchedulers.mainThread()) //后处理线程mainThread
                    .subscribe(new RetrySetupObserver(this, speed));
        }
    }

    /**
     * Same query as requestPlaybackInfo, but the result goes through InfoObserver to
     * onSpeedQueryResult.
     */
    public void requestPlaybackInfoAll() {
        if (!isPreviewMode()) return;
        if (!isPlaying() && !isSnapVideo()) {
            return;
        }
        int index = getGridInfo().getFirstWindow();
        ((PlaybackView) getModel())
                .startPlayback(getPlayer(), getDeviceList().getSessionState(index), 32, 64)
                .subscribe(new InfoObserver(this, index));
    }

    /**
     * Prepares a window for a new search: a fresh cursor from the condition and a channel flag set
     * to true until FileListObserver or an error clears it. The grid state is saved, code 1 is
     * reported and a new ChannelConfig becomes the session state. The startPlay result then goes
     * to SearchObserver. A null device or condition does nothing.
     */
    public void startDevicePlay(int cellIndex, DeviceInfo device, SearchCondition cond) {
        if (device == null || cond == null) return;
        PlaybackCursor cursor = new PlaybackCursor(cond);
        getDeviceList().getViewStates().put(cellIndex, cursor);
        getDeviceList().getChannelFlags().put(cellIndex, true);
        GridCache.save(getGridInfo());
        handleErrorCode(cellIndex, 1);

        ChannelConfig channelConfig = new ChannelConfig();
        getDeviceList().getSessionStates().put(cellIndex, channelConfig);

        ((PlaybackView) getModel())
                .startPlay(App.getInstance2().getPlayerClient(), device.getPlaynode().connecParams, channelConfig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SearchObserver(this, device, cursor, channelConfig, cellIndex));
    }

    /**
     * Converts the offset to whole seconds; for example, 90,000 ms becomes 90. In file mode, a
     * target above GetFileAllTime_Int becomes that value divided by 1000. The timestamp is then
     * set to 0 in file mode or -1 in time mode, which handlePlayEvent reads as the seek having
     * been consumed.
     */
    public void seekTo(PlayerCore pc, PlaybackCursor cursor, long offsetMillis, boolean useTimePlayback) {
        if (!PlayerControl.isPlaying(pc)) return;
        int target = (int) (offsetMillis / 1000L);
        int fileDuration = pc.GetFileAllTime_Int();
        LogUtils.i("seek to " + offsetMillis + " fileAllTime=" + fileDuration);
        if (!useTimePlayback && target > fileDuration) {
            target = fileDuration / 1000;
        }
        pc.SeekFilePos(target, 0);
        if (!useTimePlayback) {
            cursor.setTimestamp(0L);
        } else {
            cursor.setTimestamp(-1L);
        }
    }

    /**
     * Reached from RenderTask on the handler's thread. It sets the capture paths and play model 0
     * and clears the window's stop flag. It then initialises the core with the connection
     * parameters rewritten for the playback stream and the window's image view. A missing image
     * view returns after the stop flag has already been cleared.
     */
    public void renderPlayer(int i, PlayerCore pc, DeviceInfo device, TVideoFile file) {
        if (!isViewAttached() || device == null) return;
        pc.SetAlbumPath(RuntimeState.getImageDir());
        pc.SetVideoPath(RuntimeState.getVideoDir());
        pc.SetPlayModel(0);
        getDeviceList().stopFlags.put(i, false);
        ImageView imageView = getView().getPlayImage(i);
        if (imageView == null) return;
        pc.InitParam(PlaybackDeviceManager.getInstance()
                .replaceStreamNo(device.getPlaynode().connecParams, device.getPlaybackStream()),
                device.getPlaybackStream(), imageView);
        startPlayer(pc, i, file);
    }

    /**
     * Passes the call to the fragment given at construction, but only while a view is attached.
     */
    public void setFragmentFlags(boolean saveLoad, boolean finish) {
        if (!isViewAttached()) return;
        playbackFragment.stopAllPlayback(saveLoad, finish);
    }
}
