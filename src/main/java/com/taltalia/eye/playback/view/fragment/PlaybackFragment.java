package com.taltalia.eye.playback.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.Player.Core.PlayerCore;
import com.Player.Source.TVideoFile;
import com.hmy.popwindow.PopItemAction;
import com.hmy.popwindow.PopWindow;
import com.ikam.eye.R;
import com.velvelix.mvpart.util.AndPermissionUtils;
import com.velvelix.mvpart.util.ClickUtil;
import com.velvelix.mvpart.util.DateUtils;
import com.velvelix.mvpart.util.LogUtils;
import com.velvelix.mvpart.util.StorageUtils;
import com.velvelix.mvpart.util.ColorUtils;
import com.taltalia.eye.main.view.MainActivity;
import com.taltalia.eye.play.view.fragment.PlayWindowBaseFragment;
import com.taltalia.eye.playback.view.SelectPlaybackSearchParamActivity;
import com.taltalia.eye.publico.entity.AlarmItem;
import com.taltalia.eye.publico.entity.ChannelConfig;
import com.taltalia.eye.publico.entity.DeviceInfo;
import com.taltalia.eye.publico.entity.PlayPosition;
import com.taltalia.eye.publico.entity.PlaybackCursor;
import com.taltalia.eye.publico.entity.RecordSearchResult;
import com.taltalia.eye.publico.entity.SearchCondition;
import com.taltalia.eye.publico.entity.WindowLayoutState;
import com.taltalia.eye.publico.listener.impl.LoadListenerImpl;
import com.taltalia.eye.publico.widget.photoview.PhotoViewHelper;
import com.taltalia.eye.publico.widget.playwindow.DragDropGrid;
import com.taltalia.eye.publico.widget.timescaleshaft.TimeScaleShaft;

import app.common.CommonUtils;
import app.common.FileUtils;
import timeutil.RecordTimeConverter;
import app.db.DeviceDao;
import app.play.listener.PlayWindowListener;
import app.play.presenter.PlaybackPresenter;
import app.preview.PlayWindowHelper;
import app.screen.ClientState;
import app.screen.RuntimeState;
import app.service.PlaybackDeviceManager;
import app.service.PlayerControl;
import app.viewmode.AlarmSelectMode;

import valdaria.PlaybackViewCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import operation.OperationController;

import thread.ThreadPool;

import playadapter.PlayAdapter;

import playback.SpeedListAdapter;

import playback2.PlaySpeed;

import timeutil.TimeConverter;

import query.QueryTimeRange;

import playback.source.PlaybackDataSource;

/**
 * The fragment serves as PlaybackPresenter's view callback, as click listener for the scale
 * button, as listener for window-count changes and as listener for the time scale shaft.
 * Picture-mode data sits in this class's own maps, while players, devices, cursors and layout come
 * from getPlayState() and getWindowInfo() in the base class. Picture handling assumes window
 * positions 0 to 3: putFileName, addPendingTask and cancelPendingTasks ignore any other position,
 * getFileName and getFileCalendar return null for one, and the numbered maps exist only for those
 * four windows.
 */
@SuppressLint("UseSparseArrays")
public class PlaybackFragment extends PlayWindowBaseFragment<PlaybackPresenter> implements PlaybackViewCallback, View.OnClickListener, WindowLayoutState.OnWindowNumChangeListener, TimeScaleShaft.OnScaleChangeListener {

    /**
     * Created in setupView before initGrid runs, because initGrid hands it to the grid as its
     * gesture scanner.
     */
    private GestureDetector gestureDetector;//手势识别,下层拖动是用的
    public PlayBackBottomMenuPanel bottomMenuPanel;
    @BindView(R.id.playback_fl_timer_shaft)
    RelativeLayout flTimerShaft;
    @BindView(R.id.playback_layout_navigation_bar)
    View layoutTopNavigationBar;
    @BindView(R.id.playback_ll_playback_params)
    LinearLayout llPlaybackParams;
    @BindView(R.id.playback_rb_photo)
    RadioButton rbPhoto;
    @BindView(R.id.playback_rb_record)
    RadioButton rbRecord;
    @BindView(R.id.playback_rg_navigation)
    RadioGroup rgNavigation;
    @BindView(R.id.playback_tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.playback_tv_search_date)
    TextView tvSearchDate;
    @BindView(R.id.playback_tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.playback_tv_type)
    TextView tvType;
    /**
     * Found and wired in initScaleButton; onClick compares the clicked view against this reference
     * to cycle the time shaft scale.
     */
    private Button scaleAdjustButton;
    private PopWindow rewindPopWindow;//快退菜单弹窗
    private PopWindow forwardPopWindow;//快进菜单弹窗
    private TimeScaleShaft timeScaleShaft;//时间刻度尺
    /**
     * Spacing between the loadFile tasks that showPictureFiles posts: the n-th file of a run is
     * posted n * frameDelayMs ms later, so with the default 1000 the third file (n = 2) is
     * requested after 2000 ms.
     */
    private int frameDelayMs = 1000;//下载画面延时时间
    /**
     * Set TRUE by nextPicture and previousPicture so that manual stepping takes over. The
     * background loop in showPictureFiles then waits for only the start file, and onFileReady
     * still draws in a paused window. Values are unboxed directly, so every window key needs an
     * entry before use; setupView, resetWindow and stopAllPlayback supply one.
     */
    public static HashMap<Integer, Boolean> cancelledFlags = new HashMap<>();//取消下载图标的标志位
    /**
     * Start index of the latest search for each window. A background loop started earlier with a
     * different start index stops drawing, because it compares this entry with the start index it
     * captured.
     */
    private HashMap<Integer, Integer> startIndexes = new HashMap<>(); //每个window的起始图片编号
    /**
     * Number of files in each window's last result. It drives the last-picture check in
     * nextPicture and the "current/total" counter in showWindowStatus. stopAllPlayback removes the
     * entries, and the title then falls back to having no counter.
     */
    private HashMap<Integer, Integer> fileCounts = new HashMap<>();    //文件列表个数
    /**
     * Filled by refreshImageViews from the grid cells. showThumbnail and showLoadFail draw into
     * these views, so an entry must exist for a window before a picture reaches it.
     */
    public HashMap<Integer, ImageView> imageViews = new HashMap<>();//windowpostion，每个下载窗口预览图
    // 回放查询时间范围
    public HashMap<Integer, String> startTimes = new HashMap<>();
    /**
     * startTimes and endTimes hold each window's search range as strings, written by
     * onActivityResult and nulled by resetWindow. searchPictures parses both with
     * CommonUtils.parseDefault into the new RecordSearchResult.
     */
    public HashMap<Integer, String> endTimes = new HashMap<>();
    /**
     * There is one map per window (suffixes 0 to 3), keyed by file index. loadFile's success
     * callback stores the file's start time here, and loadFrame reads it back through
     * getFileCalendar to move the time shaft when a picture is already downloaded.
     */
    private HashMap<Integer, Calendar> fileCalendars0 = new HashMap<>();// 存储每个文件的日历对象
    private HashMap<Integer, Calendar> fileCalendars1 = new HashMap<>();// 存储每个文件的日历对象
    private HashMap<Integer, Calendar> fileCalendars2 = new HashMap<>();// 存储每个文件的日历对象
    private HashMap<Integer, Calendar> fileCalendars3 = new HashMap<>();// 存储每个文件的日历对象

    /**
     * 每个窗口当前显示的图片序号
     */
    public static volatile HashMap<Integer, Integer> windowPositions = new HashMap<>();
    /**
     * A TRUE value halts the delayed loadFile tasks and the background wait loop for that window
     * at their next check. togglePlayPause flips it, closeWindow sets it, and onPause sets it for
     * all four windows so that onResume can tell which windows were paused.
     */
    public static HashMap<Integer, Boolean> pausedFlags = new HashMap<>();//暂停标志
    /**
     * Set TRUE once showPictureFiles receives a non-empty file list for a window. Most
     * picture-mode actions (close, step, pause, snapshot, time seek) return early while it is
     * FALSE.
     */
    public static HashMap<Integer, Boolean> loadedFlags = new HashMap<>();//加载完成标志 为了判断回放窗口是否有值
    /**
     * onTimeSelected sets this TRUE to end the running background loop for a window. The new loop
     * started by the later search resets it to FALSE when it begins, and showWindowStatus omits
     * the counter while it is TRUE.
     */
    public static volatile HashMap<Integer, Boolean> stoppedFlags = new HashMap<>();//每个window的停止下载标志

    /**
     * Each list holds the runnables that showPictureFiles posted for one window, so that
     * cancelPendingTasks or cancelAllTasks can remove them from the handler before they run.
     */
    private ArrayList<Runnable> pendingTasks0 = new ArrayList<>();
    private ArrayList<Runnable> pendingTasks1 = new ArrayList<>();
    private ArrayList<Runnable> pendingTasks2 = new ArrayList<>();
    private ArrayList<Runnable> pendingTasks3 = new ArrayList<>();

    /**
     * searchPictures reuses a window's entry instead of querying again unless forceSearch is set.
     * Clearing the array (stopAllPlayback without replay) therefore makes the next search hit the
     * device.
     */
    private SparseArray<RecordSearchResult> searchResults = new SparseArray<>();// 每次开始呼叫搜索时，保存搜索结果，某个通道的所有文件保存在此
    /**
     * showWindowStatus marks a window here when it has no device or gets a negative message id;
     * the record-mode 200 result in onActivityResult clears it.
     */
    protected SparseBooleanArray failedWindows = new SparseBooleanArray(); //播放失败的window
    /**
     * Per window, maps a file index to its downloaded name. The background loop stores null to
     * mean waiting, and loadFile's listener then writes either the name or "FAIL"; the loop polls
     * these values.
     */
    private HashMap<Integer, String> fileNames0 = new HashMap<>();  // 保存某window的某位置的回放文件名
    private HashMap<Integer, String> fileNames1 = new HashMap<>();  // 保存某window的某位置的回放文件名
    private HashMap<Integer, String> fileNames2 = new HashMap<>();  // 保存某window的某位置的回放文件名
    private HashMap<Integer, String> fileNames3 = new HashMap<>();  // 保存某window的某位置的回放文件名
    /**
     * Rebuilt by onTimeSelected on each picture-mode seek, mapping each file index of the focused
     * window to its start time.
     */
    public HashMap<Integer, Calendar> fileCalendars = new HashMap<>();// 存储每个文件的日历对象
    /**
     * Written by onTimeSelected and read by its delayed runnable 1000 ms later. The runnable uses
     * the value present when it runs, not the value present when it was posted.
     */
    private int seekIndex;

    @Deprecated
    private boolean legacyFlag = false;

    private boolean viewActive = true;
    /**
     * Set TRUE right after startActivityForResult. The next onPause then pauses the presenter's
     * player and clears the flag instead of resetting fullRangeMode.
     */
    private boolean awaitingResult = false;
    /**
     * Set from onToggle's argument and cleared when message 837 is handled.
     */
    private boolean pendingRefresh = false;
    /**
     * File type passed into each SearchCondition; it defaults to 255 and is read from the
     * "fileType" result extra. showDevice labels types 1, 2 and 4 and shows "all" for any other
     * value.
     */
    private int fileTypeFilter = 255;

    private int containerId = R.id.menu_layout_container;

    /**
     * Filled from the selection result. If searchDate is "<day> 08:30", startTime becomes "<day>
     * 08:30:00" and endTime becomes "<day> 23:59:59", since endTime keeps only the part before the
     * first space.
     */
    String searchDate = "";
    String startTime = "";
    String endTime = "";
    /**
     * Set by onActivityResult so that the following onResume restarts the windows' searches and
     * then returns early.
     */
    private boolean resumeFromResult = false;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment. Every delayed picture task, poll message and status refresh in the class goes
     * through it, and onPause removes all of its pending callbacks and messages at once.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message m) {
            super.handleMessage(m);
            // Message 1110 comes from sendFileReady on the pool thread, 291 from stopAllPlayback's
            // background reset, and 564 from onPageSize or a 203 result; 837 is sent only from
            // case 564.
            switch (m.what) {
                // Drawing happens only while picture mode is still on; a message that arrives
                // after a switch to record mode is dropped. "calendar" is present only for the
                // focused window, so for other windows getSerializable returns null and
                // onFileReady leaves the time shaft alone.
                case 1110: // 文件都下载好准备绘制
                    if (PlaybackPresenter.playbackMode) {
                        Calendar calendar = (Calendar) m.getData().getSerializable("calendar");
                        int position = m.getData().getInt("position");
                        String fileName = m.getData().getString("fileName");
                        Integer index = m.getData().getInt("index");

                        onFileReady(fileName, position, calendar, index);
                    }
                    break;
                // The message keeps re-sending itself until autoScroll turns TRUE (set by onToggle
                // or setPage2), then sends 837 once and clears the flag. Case 291 and onPause
                // remove pending 564 messages, which ends the polling.
                case 564:
                    if (getWindowInfo().autoScroll) {
                        handler.sendEmptyMessage(837);
                        getWindowInfo().autoScroll = false;
                    } else {
                        handler.sendEmptyMessage(564);
                    }
                    break;
                // In record mode every player is started via playAll; in picture mode the only
                // effect is clearing pendingRefresh.
                case 837:
                    if (!PlaybackPresenter.playbackMode) {
                        playAll();
                    }
                    pendingRefresh = false;
                    break;
                // This arrives after all players were reset off the main thread. Without
                // needReplay the play state, devices, players and window views are cleared on this
                // thread, and a stop-all returns the grid to four windows if the fragment is still
                // attached.
                case 291:
                    boolean needReplay = m.getData().getBoolean("needReplay");
                    boolean stopAll = m.getData().getBoolean("stopAll");// 是否是退出全部回放
                    if (!needReplay) {
                        getPlayState().reset();
                        getPlayState().getDeviceInfos().clear();
                        getPlayState().getPlayers().clear();
                        getWindowInfo().clearWindowViews();
                    }
                    LogUtils.info("handler StopAllCompleted");
                    if (stopAll && isAdded()) {
                        getWindowInfo().updateWindowNum(4, getWindowInfo().getPageIndex(), true, false, -1);//设置为4宫格
                    }
                    handler.removeMessages(564);
                    break;
            }
        }
    };

    /**
     * Switches between record playback and picture playback. Each branch returns early when the
     * requested mode is already active, so checking the current button again does nothing.
     * setNavigationChecked detaches this listener while it changes the check, so that a
     * programmatic check causes no mode switch.
     */
    public RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                // stopAllPlayback branches on playbackMode, so the flag must still be TRUE here
                // for the picture-mode stop path to run; the flag is switched only afterwards.
                case R.id.playback_rb_record: // 录像回放
                    if (!PlaybackPresenter.playbackMode) return;
                    getWindowInfo().setFocusedWindow(-1);
                    timeScaleShaft.fullRangeMode = false;
                    stopAllPlayback(false, true);
                    getPlayState().getPlayers().clear();
                    getPlayState().getDeviceInfos().clear();
                    PlaybackPresenter.playbackMode = false;
                    bottomMenuPanel.showPreviewMenu();
                    if (null != mDialog) {
                        mDialog.release();
                        mDialog = null;
                    }
                    break;
                // The opposite order applies here: record playback is stopped through the
                // record-mode path first, and then picture mode is switched on. handleErrorCode(i,
                // 0) runs for all four windows 300 ms later through the handler.
                case R.id.playback_rb_photo: // 图片回放
                    if (PlaybackPresenter.playbackMode) return;

                    getWindowInfo().setFocusedWindow(-1);
                    timeScaleShaft.fullRangeMode = true;
                    stopAllPlayback(false, true);
                    PlaybackPresenter.playbackMode = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < 4; i++) {
                                getPresenter2().handleErrorCode(i, 0);
                            }
                        }
                    }, 300);
                    bottomMenuPanel.showPlaybackMenu();
                    // With a single window, a PhotoViewHelper is attached to that window's preview
                    // image; with more windows, any existing helper is released.
                    if (getWindowInfo().getWindowNum() == 1) {
                        ImageView imagev = findPreviewImage(getWindowInfo().getFirstWindow());
                        if (null != imagev) {
                            mDialog = new PhotoViewHelper(imagev);
                            mDialog.attach(PlaybackFragment.this);
                        }
                    } else {
                        if (null != mDialog) {
                            mDialog.release();
                            mDialog = null;
                        }
                    }
                    break;
            }
            // This runs after either branch, and also when checkedId matches neither button,
            // refreshing the type icon and the first window's device info.
            updateTypeIcon(PlaybackPresenter.playbackMode);
            getPresenter2().refreshDeviceInfo(getWindowInfo().getFirstWindow(), false);
        }
    };

    /**
     * 替换TextView文本，文本相同时不刷新
     *
     * @param textView
     * @param str
     */
    private void setTextIfChanged(TextView textView, String str) {
        // The comparison uses the trimmed current text, so "abc " on screen and "abc" requested
        // count as equal and the view is left alone. str must not be null.
        if (!str.equals(textView.getText().toString().trim())) {
            textView.setText(str);
        }
    }

    /**
     * 为有设备的窗口创建PlayerCore
     *
     * @param position
     */

    private void createPlayerCore(int position) {
        // A new PlayerCore is created only when the window has a device, and it replaces any
        // player already stored under that key. Dragging is enabled for the duration of the call
        // and disabled again at the end.
        getWindowInfo().setDragEnabled(true);
        getWindowInfo().getWindowNum();
        if (getPlayState().getDeviceInfos().get(position) != null) {
            getPlayState().getPlayers().put(position, new PlayerCore(getHostActivity())); //创建PlayerCore,存在某一窗口但不播放
        }
        getWindowInfo().setDragEnabled(false);
    }

    /**
     * 根据播放窗口数量，创建新的PlayerCore，或者恢复已暂停画面的播放
     */
    private void ensurePlayerCores(int position, boolean needsRefresh) {
        // In MULTIPLE mode, windows 0 to 3 are walked. A window that already has a player gets
        // resumeOrPauseCore, and a window with a DeviceInfo but no player gets a new PlayerCore.
        // In SINGLE mode only the focused slot gets a player, and only when it has a device and no
        // player yet.
        getWindowInfo().setDragEnabled(true);
        int windowNum = getWindowInfo().getWindowNum();
        if (getPresenter2().getPlayMode() == AlarmSelectMode.MULTIPLE) {
            // The player keys are copied to an array and sorted, and CommonUtils.containsInt tests
            // each window index against that array.
            Integer[] data = new Integer[getPlayState().getPlayers().keySet().size()];
            getPlayState().getPlayers().keySet().toArray(data);
            Arrays.sort(data);
            for (int i = 0; i < 4; i++) {
                int playerIndex = -1;
                if (CommonUtils.containsInt(data, i)) {
                    playerIndex = i;
                }
                if (playerIndex >= 0) {
                    resumeOrPauseCore(playerIndex, getPlayState().getPlayers(), getWindowInfo().getCurrentPage(), windowNum);
                } else {
                    if (getPlayState().getDeviceInfos().get(i) != null && getPlayState().getDeviceInfos().get(i) instanceof DeviceInfo) {  //如果有窗口设备在,就要创建PlayerCore
                        getPlayState().getPlayers().put(i, new PlayerCore(getHostActivity())); //创建PlayerCore,存在某一窗口但不播放
                    }
                }
            }
        } else if (getPresenter2().getPlayMode() == AlarmSelectMode.SINGLE) {
            // With one window the slot is pageIndex; otherwise it is baseIndex + currentPage *
            // windowNum, so four windows on page 1 with base index 3 give slot 7.
            int position2;
            if (windowNum == 1) {
                position2 = getWindowInfo().getPageIndex();
            } else {
                position2 = getWindowInfo().getBaseIndex() + getWindowInfo().getCurrentPage() * windowNum;
            }
            if (getPlayState().getDeviceInfos().get(position2) != null && getPlayState().getPlayers().get(position2) == null) {
                getPlayState().getPlayers().put(position2, new PlayerCore(getHostActivity()));
            }
        }

        LogUtils.info("playcore.size=" + getPlayState().getPlayers().size());
        getWindowInfo().setDragEnabled(false);
    }

    /**
     * 移除指定的window下载的画面
     *
     * @param page
     */
    private void cancelPendingTasks(int page) {
        // The argument is a window position from 0 to 3. A task already running is not stopped,
        // and the list is emptied so that later cancels do not repeat the removals.
        if (page == 0) {
            for (int i = 0; i < pendingTasks0.size(); i++) {
                handler.removeCallbacks(pendingTasks0.get(i));
            }
            pendingTasks0.clear();
        } else if (page == 1) {
            for (int i = 0; i < pendingTasks1.size(); i++) {
                handler.removeCallbacks(pendingTasks1.get(i));
            }
            pendingTasks1.clear();
        } else if (page == 2) {
            for (int i = 0; i < pendingTasks2.size(); i++) {
                handler.removeCallbacks(pendingTasks2.get(i));
            }
            pendingTasks2.clear();
        } else if (page == 3) {
            for (int i = 0; i < pendingTasks3.size(); i++) {
                handler.removeCallbacks(pendingTasks3.get(i));
            }
            pendingTasks3.clear();
        }
    }

    /**
     * 通过查询文件列表显示图片文件
     *
     * @param position   窗口位置
     * @param startIndex 起始图片编号，默认为0
     * @param repeat     为true时只加载起始图片
     */
    private void showPictureFiles(final DeviceInfo deviceInfo, final int position, final int startIndex, final boolean repeat, final List<TVideoFile> files) {
        // The method needs picture mode and a non-empty list. It marks the window as loaded and
        // stores the file count before checking for a search result, so with no result it returns
        // after setting those two values. It then schedules downloads and starts a pool-thread
        // loop that waits for each file and hands it to the handler.
        if (!PlaybackPresenter.playbackMode || files == null || files.size() <= 0) {
            return;
        }
        // checkDevParam runs once per parent device id, because the id list lives in the presenter
        // and persists across searches.
        if (!((PlaybackPresenter) getPresenter2()).getParentDevIds().contains(deviceInfo.getParentDevId())) {
            ((PlaybackPresenter) getPresenter2()).getParentDevIds().add(deviceInfo.getParentDevId());
            getPresenter2().checkDevParam(deviceInfo);
        }
        loadedFlags.put(position, Boolean.TRUE);//标记该窗口已加载
        fileCounts.put(position, files.size());//保存文件个数
        getWindowInfo().setStopped(false);
        RecordSearchResult result = searchResults.get(position);
        if (result == null) {//没有搜索结果直接退出
            return;
        }
        result.setFiles(files);//保存查询的数据
        // Only the window at the current base index pushes its record ranges to the time shaft.
        if (position == getWindowIndex(getWindowInfo().getBaseIndex(), false)) {
            timeScaleShaft.setTimeShaftData(result.getItems());
        }
        // With repeat FALSE, one delayed download is posted per file. For example, startIndex 3
        // with 10 files posts seven tasks for k = 3 to 9, at 0, 1000 and so on up to 6000 ms. With
        // repeat TRUE, only the start file is requested, immediately.
        if (!repeat) {
            int n = 0;//下载文件计数;
            for (int k = startIndex; k < files.size(); k++, n++) {
                final int index = k;
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        // The flags are checked when the task runs, not when it is posted, so a
                        // pause or stop during the delay skips the download.
                        if (!pausedFlags.get(position) && !stoppedFlags.get(position)) {
                            loadFile(deviceInfo, position, files, index, false);
                        }
                    }
                };
                handler.postDelayed(r, frameDelayMs * n); //播放延时

                addPendingTask(r, position);//存入临时列表
            }
        } else {
            loadFile(deviceInfo, position, files, startIndex, true);
        }
        getPlayImage(position);
        //开启线程等待下载
        ThreadPool.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Resetting this flag at the start is what lets a new loop run after
                // onTimeSelected set it TRUE to end the previous loop.
                stoppedFlags.put(position, Boolean.FALSE);
                // On the normal path, files are awaited in order from startIndex. The loop stops
                // when the window info is stopped or when the window is stopped or paused.
                if (!cancelledFlags.get(position)) {
                    for (int k = startIndex; k < files.size() && !getWindowInfo().isStopped()
                            && !stoppedFlags.get(position) && !pausedFlags.get(position); k++) {
                        // If a newer search has changed this window's start index, or stepping has
                        // set cancelledFlags, the remaining files are skipped without drawing.
                        if (startIndexes.get(position) == startIndex && !cancelledFlags.get(position)) {
                            TVideoFile file = files.get(k);
                            if (file != null) {
                                //等待该文件完成
                                File fh = new File(ClientState.thumbnailDir + file.FileName + ".jpeg");
                                if (!fh.exists()) {
                                    // Writing null marks the file as pending, so that only a value
                                    // written by loadFile's listener after this point ends the
                                    // wait.
                                    putFileName(position, k, null);
                                    long timeStartMs = System.currentTimeMillis();
                                    String result;

                                    boolean timeout = false;
                                    do {
                                        result = getFileName(position, k);
                                        if (result != null) {
                                            break;
                                        }
                                        timeout = System.currentTimeMillis() - timeStartMs > 5000;
                                        SystemClock.sleep(100);
                                    }
                                    while (!timeout && !getWindowInfo().isStopped() && !stoppedFlags.get(position) && !pausedFlags.get(position) && !cancelledFlags.get(position));

                                    // On timeout the name "FAIL" is passed on; showThumbnail then
                                    // finds no JPEG under that name and shows the failure image.
                                    String name = timeout ? "FAIL" : result; //超时5s结束等待

                                    // If the window was cancelled, paused or stopped during the
                                    // wait, the whole loop ends without drawing this file.
                                    if (cancelledFlags.get(position) || pausedFlags.get(position) || getWindowInfo().isStopped() || stoppedFlags.get(position)) {
                                        return;
                                    }
                                    sendFileReady(fh, position, file, name, k);
                                } else {
                                    sendFileReady(fh, position, file, file.FileName, k);
                                }
                                // Waiting one second after each file keeps drawing at about one
                                // picture per second, matching the default frameDelayMs of 1000.
                                SystemClock.sleep(1000);
                            }
                        }
                    }
                } else {
                    // On the stepping path (cancelledFlags TRUE), only the start file is awaited.
                    // Its wait ends only on a result or after 5000 ms, with no pause or stop
                    // checks.
                    TVideoFile file = files.get(startIndex);
                    if (file == null) {
                        return;
                    }

                    File fh = new File(ClientState.thumbnailDir + file.FileName + ".jpeg");
                    if (!fh.exists()) {
                        putFileName(position, startIndex, null);
                        long timeStartMs = System.currentTimeMillis();
                        String result;

                        boolean timeout = false;
                        do {
                            result = getFileName(position, startIndex);
                            if (result != null) {
                                break;
                            }
                            timeout = System.currentTimeMillis() - timeStartMs > 5000;
                            SystemClock.sleep(100);
                        }
                        while (!timeout);

                        String name = timeout ? "FAIL" : result; //超时5s结束等待
                        sendFileReady(fh, position, file, name, startIndex);
                        return;
                    }
                    sendFileReady(fh, position, file, file.FileName, startIndex);
                }
            }
        });
    }

    /**
     * 保存某window某编号的文件名
     *
     * @param position
     * @param fileNumber
     * @param fileName
     */
    private void putFileName(final int position, final int fileNumber, String fileName) {
        // Stores the name in the map of the given window; positions other than 0 to 3 are ignored.
        if (position == 0) {
            fileNames0.put(fileNumber, fileName);
        } else {
            if (1 == position)
                fileNames1.put(fileNumber, fileName);
            else {
                if (2 == position) {
                    fileNames2.put(fileNumber, fileName);
                } else {
                    if (3 == position) {
                        fileNames3.put(fileNumber, fileName);
                    }
                }
            }
        }
    }

    /**
     * 设置图片加载错误，position，编号
     *
     * @param position
     * @param fileNumber
     */
    private void showLoadFail(final int position, final int fileNumber) {
        // Needs an imageViews entry for the window. The failed index still counts as the shown
        // picture, so the counter and the stepping methods move on from it.
        imageViews.get(position).setImageResource(R.drawable.pic_load_fail);  //设置下载失败图片
        RelativeLayout layout = (RelativeLayout) getWindowInfo().getWindowViews().get(position);//得到当前view布局
        windowPositions.put(position, fileNumber);
        if (isAdded()) {//当前fragment添加上
            if (pausedFlags.get(position)) { // 图片回放已暂停
                showWindowStatus(position, R.string.pause, 6);//设置窗口显示已暂停
            } else {
                showWindowStatus(position, R.string.playing, 2); //设置窗口显示播放中
            }
        }
    }

    /**
     * 文件下载成功，调用显示缩略图
     *
     * @param fileName
     * @param position
     * @param calendar
     * @param index
     */
    private void onFileReady(final String fileName, final int position, Calendar calendar, final int index) {
        // This runs on the handler's thread for message 1110. Nothing is drawn after a global
        // stop.
        if (getWindowInfo().isStopped()) {
            return;
        }

        // A paused window normally ignores late files, but when cancelledFlags is TRUE the file
        // was requested by nextPicture or previousPicture and is drawn anyway.
        if (pausedFlags.get(position) && !cancelledFlags.get(position)) {
            return;
        }

        // The calendar is null for any window except the focused one, so only that window moves
        // the time shaft.
        if (calendar != null) {
            timeScaleShaft.setCalendar(calendar);
        }

        windowPositions.put(position, index);
        if (isAdded()) {
            RelativeLayout layout = (RelativeLayout) getWindowInfo().getWindowViews().get(position);
            if (pausedFlags.get(position)) { // 图片回放已暂停
                showWindowStatus(position, R.string.pause, 6);//设置窗口显示已暂停
            } else {
                showWindowStatus(position, R.string.playing, 2); //设置窗口显示播放中
            }
        }

        showThumbnail(position, fileName, index);
    }

    /**
     * 根据position,filename显示略缩图
     *
     * @param position
     * @param fileName
     * @param fileNumber
     */
    private void showThumbnail(int position, String fileName, int fileNumber) {
        // A record-mode player still active in the presenter is paused, and the image views are
        // re-read from the grid before drawing.
        if (getPresenter2().isPlaying()) {
            getPresenter2().pause(getPresenter2().getPlayer());
            refreshImageViews();
        }
        setCellRecording(position, false);
        showAddCameraButton(position, false);
        setCellRecording(position, false);
        // The cache path is built as thumbnailDir + name + ".jpeg", the same way the background
        // loop checks for the file.
        String path = ClientState.thumbnailDir + fileName + ".jpeg";
        File f = new File(path);
        if (f.exists()) {
            ImageView imageView = imageViews.get(position);
            ViewGroup.LayoutParams params = imageView.getLayoutParams();

            // The first decode reads only the bounds, the sample size is computed from them, and
            // the second decode loads the scaled bitmap.
            BitmapFactory.Options options = new BitmapFactory.Options(); // 根据控件大小加载
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // The full-size sample applies unless the layout is zero or landscape is on, and it
            // always applies to the focused window. Other windows get 16 times the factor. For
            // example, a 1920x1080 picture in a 480x270 view gives a factor of 4 for the focused
            // window and 64 for the others.
            if (!(getWindowInfo().isLayoutZero() || PlayBackBottomMenuPanel.landscapeMode) || getWindowIndex(getWindowInfo().getBaseIndex(), false) == position) {
                options.inSampleSize = calculateInSampleSize(options, params.width, params.height);
            } else {
                options.inSampleSize = calculateInSampleSize(options, params.width, params.height) * 16; // 按指定采样率缩放
            }
            options.inJustDecodeBounds = false;

            imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
        } else {
            // A missing file, including one named "FAIL", shows the failure image and still
            // records the index.
            showLoadFail(position, fileNumber);
        }
    }

    /**
     * 刷新当前选中窗口的状态
     */
    private void refreshCurrentWindow() {
        // Marks the focused window's cell as recording and hides its add-camera button.
        setCellRecording(getWindowInfo().getFirstWindow(), true);
        showAddCameraButton(getWindowInfo().getFirstWindow(), false);
    }

    /**
     * 开启所有的画面
     */
    private void playAll() {
        // startPlayback runs for every window that has a player, and the presenter is then
        // switched to MULTIPLE mode.
        for (Integer ii : getPlayState().getPlayers().keySet()) {
            startPlayback(false, false, ii);
        }
        getPresenter2().setPlayMode(AlarmSelectMode.MULTIPLE);
    }

    /**
     * 开启指定窗口的画面
     *
     * @param position
     */
    private void playWindow(int position) {
        // Same as playAll, but for one window.
        startPlayback(false, false, position);
        getPresenter2().setPlayMode(AlarmSelectMode.MULTIPLE);
    }

    /**
     * 交换文件列表
     *
     * @param draggedIndex
     * @param targetIndex
     */
    private void swapFileLists(int draggedIndex, int targetIndex) {
        // Swaps the cursors of two windows. A missing cursor becomes a null entry at the other key
        // rather than a removal.
        PlaybackCursor temp = getPlayState().getViewStates().get(draggedIndex);
        getPlayState().getViewStates().put(draggedIndex, getPlayState().getViewStates().get(targetIndex));
        getPlayState().getViewStates().put(targetIndex, temp);

    }

    /**
     * 添加需要下载的线程，文件位置
     *
     * @param runnable
     * @param position
     */
    private void addPendingTask(Runnable runnable, int position) {
        // Files the runnable under its window so that it can be cancelled later; positions outside
        // 0 to 3 are not tracked.
        if (position == 0) {
            pendingTasks0.add(runnable);
        } else if (position == 1) {
            pendingTasks1.add(runnable);
        } else if (position == 2) {
            pendingTasks2.add(runnable);
        } else if (position == 3) {
            pendingTasks3.add(runnable);
        }
    }

    /**
     * 根据目标长宽计算出采样率
     *
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 原始图片的宽高
        final int height = options.outHeight;
        final int width = options.outWidth;
        // The method returns 1 when the image already fits, and otherwise the smaller of the two
        // rounded ratios. For example, 4000x3000 into 1000x800 gives round(3.75) = 4 and
        // round(4.0) = 4, so 4; 1200x900 into the same target gives round(1.125) = 1 and
        // round(1.2) = 1, so 1.
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * 取消所有的任务
     */
    private void cancelAllTasks() {
        // Removes the posted tasks of all four windows but, unlike cancelPendingTasks, leaves the
        // lists filled.
        for (int i = 0; i < pendingTasks0.size(); i++) {
            handler.removeCallbacks(pendingTasks0.get(i));
        }
        for (int i = 0; i < pendingTasks1.size(); i++) {
            handler.removeCallbacks(pendingTasks1.get(i));
        }
        for (int i = 0; i < pendingTasks2.size(); i++) {
            handler.removeCallbacks(pendingTasks2.get(i));
        }
        for (int i = 0; i < pendingTasks3.size(); i++) {
            handler.removeCallbacks(pendingTasks3.get(i));
        }
    }

    /**
     * 创建速度列表
     */
    private View createSpeedListView(final PlaySpeed[] speeds, final PlaySpeed speed, AdapterView.OnItemClickListener listener) {
        // Inflates the shared list layout and fills it with the speeds, passing the current speed
        // to the adapter; the caller supplies the click handling.
        View view = View.inflate(getHostActivity(), R.layout.publico_include_list, null);
        ListView listView = (ListView) view.findViewById(R.id.publico_lv_list);
        listView.setAdapter(new SpeedListAdapter(getHostActivity(), speeds, speed));
        listView.setOnItemClickListener(listener);
        return view;
    }

    /**
     * 关闭窗口
     */
    private void closeWindow(final int position) {
        // In record mode, the method stops snap recording if the window is recording, flags the
        // player to clean its last frame and removes every per-window record for the slot. The
        // stop view, status and timeline are redrawn at once and again after 800 ms.
        if (!PlaybackPresenter.playbackMode) {
            PlayerCore playerCore = getPlayState().getPlayers().get(position);

            if (playerCore != null && playerCore.GetIsSnapVideo()) { // 关闭某一窗口时，如果该窗口正在录像，则停止录像
                getPresenter2().stopSnapVideos();
            }

            if (playerCore != null) {
                playerCore.SetbCleanLastView(true);
            }

            getPresenter2().attach(playerCore);
            getPlayState().getPlayers().remove(position);
            getPlayState().getDeviceInfos().remove(position);
            getPlayState().getViewStates().remove(position);
            getPlayState().getRecordFlags().delete(position);
            getPlayState().removeChannelSetting(position);
            getPlayState().removeSessionState(position);

            deselectChannel(getPlayState().getChannelSetting(position));//刷新底部显示
            setCurrentPlayer(null);
            getPresenter2().showStopView(position);
            showWindowStatus(position, -1, 4);//窗口状态关闭
            showRecords(null, null);

            // Keeping the screen on ends only when the last player has been removed.
            if (getPlayState().getPlayers().size() == 0) {
                getHostActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getPresenter2().showStopView(position);
                    showWindowStatus(position, -1, 4);//窗口状态关闭
                    showRecords(null, null);
                }
            }, 800);
        } else { //图片回放关闭窗口
            // In picture mode, only a loaded window can be closed. Marking it unloaded and paused
            // makes its background loop and remaining tasks exit at their next check.
            if (!loadedFlags.get(position)) {
                return;
            }
            cancelPendingTasks(position);

            loadedFlags.put(position, Boolean.FALSE);
            pausedFlags.put(position, Boolean.TRUE);//设置为暂停状态

            RelativeLayout layout = (RelativeLayout) getWindowInfo().getWindowViews().get(position);
            getPresenter2().showStopView(position);
            showWindowStatus(position, -1, 4);
            cancelPendingTasks(position);
            getPlayState().getDeviceInfos().remove(position);
            windowPositions.put(position, 0);
            showRecords(null, null);
        }
    }

    /**
     * 下载单个图片文件
     *
     * @param deviceInfo
     * @param position
     * @param files
     * @param fileNumber
     * @param unlockUntilLoadFirstFile
     */
    private void loadFile(DeviceInfo deviceInfo, final int position, final List<TVideoFile> files, final int fileNumber, boolean unlockUntilLoadFirstFile) {
        // The listener reports into the window's maps: a failure stores "FAIL", and a success
        // stores the returned name together with the file's start time. The polling loop in
        // showPictureFiles and loadFrame read these values.
        LoadListenerImpl loadListener = new LoadListenerImpl() {
            @Override
            public void onFailure(Object object) {
                super.onFailure(object);
                if (0 == position) {
                    fileNames0.put(fileNumber, "FAIL");
                } else {
                    if (1 == position) {
                        fileNames1.put(fileNumber, "FAIL");
                    } else {
                        if (2 == position) {
                            fileNames2.put(fileNumber, "FAIL");
                        } else {
                            if (3 == position) {
                                fileNames3.put(fileNumber, "FAIL");
                            }
                        }
                    }
                }
            }

            @Override
            public void onSuccess(Object data) {
                if (0 == position) {
                    fileCalendars0.put(fileNumber, RecordTimeConverter.getStartTime(files.get(fileNumber)));
                    fileNames0.put(fileNumber, (String) data);
                } else {
                    if (1 == position) {
                        fileCalendars1.put(fileNumber, RecordTimeConverter.getStartTime(files.get(fileNumber)));
                        fileNames1.put(fileNumber, (String) data);
                    } else {
                        if (2 == position) {
                            fileCalendars2.put(fileNumber, RecordTimeConverter.getStartTime(files.get(fileNumber)));
                            fileNames2.put(fileNumber, (String) data);
                        } else {
                            if (3 == position) {
                                fileCalendars3.put(fileNumber, RecordTimeConverter.getStartTime(files.get(fileNumber)));
                                fileNames3.put(fileNumber, (String) data);
                            }
                        }
                    }
                }
            }

        };

        // The device's connection parameters, the file, its index, the load flag, this fragment
        // and the window position go to the download manager with the listener.
        PlaybackDeviceManager.getInstance().startThumbnailTask(deviceInfo.getPlaynode().connecParams,
                files.get(fileNumber), fileNumber, unlockUntilLoadFirstFile, this, loadListener, position);
    }

    /**
     * 根据位置获取日历
     *
     * @param position
     * @param fileNumber
     * @return
     */
    private Calendar getFileCalendar(int position, int fileNumber) {
        // Returns the stored start time for a file, or null when the window is outside 0 to 3 or
        // the file has not loaded.
        if (position == 0) {
            return fileCalendars0.get(fileNumber);
        } else {
            if (1 == position) {
                return fileCalendars1.get(fileNumber);
            } else {
                if (2 == position) {
                    return fileCalendars2.get(fileNumber);
                } else {
                    if (3 == position) {
                        return fileCalendars3.get(fileNumber);
                    }
                }
            }
        }
        return null;
    }

    /**
     * 根据文件window位置和文件编号获取文件名
     *
     * @param position
     * @param fileNumber
     * @return
     */
    private String getFileName(int position, int fileNumber) {
        // Returns the stored name: null while the file is pending or unknown, "FAIL" after a
        // failure.
        if (position == 0) {
            return fileNames0.get(fileNumber);
        } else {
            if (1 == position) {
                return fileNames1.get(fileNumber);
            } else {
                if (2 == position) {
                    return fileNames2.get(fileNumber);
                } else {
                    if (3 == position) {
                        return fileNames3.get(fileNumber);
                    }
                }
            }
        }
        return null;
    }

    /**
     * 只显示当前帧
     *
     * @param deviceInfo
     * @param position
     * @param fileNumber
     * @param isInit
     */
    private void loadFrame(DeviceInfo deviceInfo, int position, int fileNumber, boolean isInit) {
        // Draws at once when the file is already downloaded and isInit is TRUE. Otherwise a search
        // starts from that index with isInit as the load flag; nextPicture passes TRUE, so
        // showPictureFiles then requests only that single file.
        String fileName = getFileName(position, fileNumber);//获取文件名称

        if (!TextUtils.isEmpty(fileName) && !"FAIL".equals(fileName) && isInit) {
            onFileReady(fileName, position, getFileCalendar(position, fileNumber), fileNumber);//加载文件
        } else { //文件未下载，或者下载失败
            refreshCurrentWindow();
            searchFiles(deviceInfo, position, fileNumber, isInit);
        }
    }

    /**
     * 重置窗口状态
     *
     * @param position
     */
    private void resetWindow(int position) {
        // Restores every picture map of the window to its default, so that later unboxing reads do
        // not fail, and removes the window's device.
        getPlayState().getDeviceInfos().remove(position);
        startIndexes.put(position, 0);
        fileCounts.put(position, 0);
        cancelledFlags.put(position, Boolean.FALSE);
        windowPositions.put(position, 0);
        pausedFlags.put(position, Boolean.FALSE);
        loadedFlags.put(position, Boolean.FALSE);
        startTimes.put(position, null);
        endTimes.put(position, null);
        stoppedFlags.put(position, Boolean.FALSE);
    }

    /**
     * 初始化按钮
     */
    private void initScaleButton() {
        // Scale 1 matches the "60" minute label, the first step of the cycle in onClick.
        scaleAdjustButton = (Button) rootView.findViewById(R.id.scaleAdjustBtn);
        scaleAdjustButton.setOnClickListener(this);
        ClientState.timeShaftScale = 1;
        scaleAdjustButton.setText("60" + getString(R.string.minute));
    }

    /**
     * 初始化grid及手势
     */
    private void initGrid() {
        // The scale button and time shaft are wired first, then a new adapter is set and the
        // gesture detector is handed to the grid; gestureDetector must already exist.
        initScaleButton();
        mContainer = (ViewGroup) rootView.findViewById(containerId);
        timeScaleShaft = (TimeScaleShaft) rootView.findViewById(R.id.scalePanel);
        timeScaleShaft.setValueChangeListener(this);
        mAdapter = new PlayAdapter(getHostActivity(), getWindowInfo(), getPlayState(), this, true, 1);
        mPagedDragDropGrid.setAdapter(mAdapter);
        mPagedDragDropGrid.setGestrureScanner(gestureDetector);
        // A tap on a cell is handled by onWindowSelected.
        mPagedDragDropGrid.setOnItemClickListener(new PlayWindowListener() {
            @Override
            public void onCellLayout(ViewGroup dragLayout, int page,
                                     int baseIndex, int position) {
                onWindowSelected(page, baseIndex, position);
            }
        });
        mPagedDragDropGrid.setOnGestureDetectorListener(new DragDropGrid.OnGestureDetectorListener() {
            @Override
            public void onItemSelected(int position) {
                // The grid's delete action closes the window.
                closeWindow(position);
            }

            @Override
            public void onExchange(int dragged, int target) {
                // Windows can be swapped by dragging only in record mode; in picture mode the
                // exchange is ignored.
                if (!PlaybackPresenter.playbackMode) {
                    onWindowDragged(dragged, target);
                }
            }

            @Override
            public void onScaleStart() {
                getWindowInfo().setDragEnabled(false);
            }

            @Override
            public void onScaleEnd() {
                getWindowInfo().setDragEnabled(true);
            }

            @Override
            public void onActionUp() {
            }
        });
        // Returning TRUE marks every touch on the grid view as consumed, so the view's own
        // onTouchEvent does not run.
        mPagedDragDropGrid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * 窗口选中回调方法
     *
     * @param page
     * @param baseIndex
     * @param position
     */
    private void onWindowSelected(int page, int baseIndex, int position) {
        // In picture mode, the base index is updated and the cell is switched only when the
        // selection differs from ClientState.selectedPosition. For a loaded window, its play
        // state, record ranges and the start time of the shown picture are restored.
        if (PlaybackPresenter.playbackMode) {
            getWindowInfo().setBaseIndex(baseIndex); // 窗口位置
            // ClientState.selectedPosition holds the last selected PlayPosition; the cell switches only
            // when the selection changes.
            if (!ClientState.selectedPosition.equals(new PlayPosition(page, baseIndex, position))) {
                selectWindow(position);
            }

            // An empty file list returns here, before the refreshDeviceInfo call at the end of the
            // method.
            if (loadedFlags.get(position)) {
                if (pausedFlags.get(position)) {
                    mMenu.onPlayingChanged(false);//当前界面正在暂停状态
                } else {
                    mMenu.onPlayingChanged(true);
                }
                mPagedDragDropGrid.setIsPopDeleteView(true);
                RecordSearchResult result = searchResults.get(position);// 恢复之前的时间轴范围
                if (result != null) {
                    timeScaleShaft.setTimeShaftData(result.getItems());
                    if (result.getFiles().size() == 0) {
                        return;
                    }
                    // The shown index is used directly as a list index, so it must be within the
                    // stored file list.
                    Calendar cal = RecordTimeConverter.getStartTime(result.getFiles().get(windowPositions.get(position)));
                    timeScaleShaft.setCalendar(cal);
                }
            } else {
                mPagedDragDropGrid.setIsPopDeleteView(false);
                timeScaleShaft.setTimeShaftData(null);
                timeScaleShaft.setCalendar(Calendar.getInstance());
                mMenu.onPlayingChanged(true);
            }
        } else {
            // In record mode, the delete button is hidden when the window has no player, the
            // player's camera state is 4, or DeviceNo is empty. The timeline is cleared unless the
            // camera state is 2.
            setCurrentPlayer(getPlayState().getPlayers().get(position));

            if (getCurrentPlayer() == null || getCurrentPlayer().PlayCoreGetCameraPlayerState() == 4 || TextUtils.isEmpty(getCurrentPlayer().DeviceNo)) {
                mPagedDragDropGrid.setIsPopDeleteView(false);// 隐藏删除按钮
            } else {
                mPagedDragDropGrid.setIsPopDeleteView(true);
            }
            if (getCurrentPlayer() == null || getCurrentPlayer().PlayCoreGetCameraPlayerState() != 2) {
                timeScaleShaft.setTimeShaftData(null);
                timeScaleShaft.setCalendar(Calendar.getInstance());
                mMenu.onRecordStateChanged(false);
            }
            getWindowInfo().setBaseIndex(baseIndex); // 窗口位置
            // The menu buttons are refreshed from the player only when the selection actually
            // changes.
            if (!ClientState.selectedPosition.equals(new PlayPosition(page, baseIndex, position))) {
                selectWindow(position);

                DeviceInfo deviceInfo = getPlayState().getDeviceInfos().get(position);
                // && binds tighter than ||, so this reads as "no player, or a device that exists
                // and is stopped".
                if (getCurrentPlayer() == null || deviceInfo != null && deviceInfo.isStop()) {
                    mMenu.onListenStateChanged(false);//语音按钮
                    mMenu.onRecordStateChanged(false);//录像按钮
                    mMenu.onPlayingChanged(true);//暂停按钮
                } else {
                    if (getCurrentPlayer() != null) {
                        if (getCurrentPlayer().GetIsVoicePause()) {
                            mMenu.onListenStateChanged(false);
                        } else {
                            mMenu.onListenStateChanged(true);
                        }
                        if (getCurrentPlayer().GetIsSnapVideo()) {
                            mMenu.onRecordStateChanged(true);
                        } else {
                            mMenu.onRecordStateChanged(false);
                        }
                        if (getCurrentPlayer().IsPausing) {
                            mMenu.onPlayingChanged(false);
                        } else {
                            mMenu.onPlayingChanged(true);
                        }
                    }
                }
                deselectChannel(getPlayState().getChannelSetting(position));
            }
        }
        // Picture-mode windows with an empty file list return before reaching this call.
        getPresenter2().refreshDeviceInfo(position, false);
    }

    /**
     * 打开侧边菜单
     *
     * @param view
     */
    private void onTitleMenuClick(View view) {
        // Opens the drawer only when the host is MainActivity.
        if (getHostActivity() instanceof MainActivity) {
            ((MainActivity) getHostActivity()).toggleDrawer();
        }
    }

    /**
     * 等待文件写完后通知主线程显示
     *
     * @param fh
     * @param position
     * @param file
     * @param fileName
     * @param fileNumber
     */
    private void sendFileReady(File fh, int position, TVideoFile file, String fileName, int fileNumber) {
        // This runs on the pool thread. The length is read, 50 ms pass, and the loop repeats while
        // the file is still growing. A missing file has length 0 on both reads, so it passes after
        // one round.
        long l1;

        do {
            l1 = fh.length();
            SystemClock.sleep(50);
        }
        while (l1 < fh.length());
        Message msg = Message.obtain();
        Bundle b = new Bundle();
        // Only the focused window sends the file's start time, which onFileReady uses to move the
        // time shaft.
        if (position == getWindowIndex(getWindowInfo().getBaseIndex(), false)) {
            b.putSerializable("calendar", RecordTimeConverter.getStartTime(file)); //文件开始时间
        }
        b.putInt("position", position);                                               //window
        b.putString("fileName", fileName);                                                   //文件名
        b.putInt("index", fileNumber);  //文件序号
        msg.setData(b);
        msg.what = 1110;
        handler.sendMessage(msg);
    }

    /**
     * 单窗口时暂停其它窗口的核心，多窗口时恢复
     *
     * @param position
     * @param players
     * @param currentPage
     * @param windowNum
     */
    private void resumeOrPauseCore(int position, ConcurrentHashMap<Integer, PlayerCore> players, int currentPage, int windowNum) {
        // With one window shown, every player except the one for the current page is paused. For
        // example, with page 2 current, player 0 is paused and player 2 is left alone. With
        // several windows, every player is resumed.
        PlayerCore core = players.get(position);
        if (windowNum == 1) {
            if (position != currentPage && core != null) {
                core.Pause();
            }
        } else if (core != null) {
            core.Resume();
        }
    }

    @Override
    public void refresh() {
        // Closes the rewind speed popup if it is open.
        PopWindow window = rewindPopWindow;
        if (window != null && window.isShowing()) {
            rewindPopWindow.dismiss();
        }
    }

    /**
     * seekTime is an offset in ms from the start of the cursor's first file. A paused player is
     * resumed first. A playing player gets the cursor moved at once; a buffering one is
     * rescheduled and moved 50 ms later. In any other state nothing is seeked.
     */
    public void seekCore(final int position, final long seekTime, final PlaybackCursor cursor) {// 偏移到指定时间
        final PlayerCore core = getPlayState().getPlayers().get(position);
        if (core == null || TextUtils.isEmpty(core.DeviceNo)) {
            return;
        }
        if (core.IsPausing) {
            core.Resume();
            mMenu.onPlayingChanged(true);
        }
        if (PlayerControl.isPlaying(core)) {
            cursor.setDuration(seekTime);
            cursor.setTimestamp(seekTime);
            cursor.setLoop(true);
        } else if (PlayerControl.isBuffering(core)) {
            getPresenter2().scheduleRender(position, handler, core, getPlayState().getDeviceInfos().get(position), null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cursor.setDuration(seekTime);
                    cursor.setTimestamp(seekTime);
                    cursor.setLoop(true);
                }
            }, 50);
        }

    }

    /**
     * Offset changes from the time shaft are ignored; onTimeSelected handles the selection.
     */
    @Override
    public void onOffsetChanged(float seconds) {

    }

    @Override
    public void onTimeSelected(Calendar c) {

        // Seeks always apply to the focused window.
        final int index = getWindowInfo().getFirstWindow();

        if (!PlaybackPresenter.playbackMode) {//录像回放
            PlaybackCursor cursor = getPlayState().getViewStates().get(index);
            if (cursor != null) {
                // When the session state has capability 64, the whole file list is treated as one
                // continuous span and seeked by offset; otherwise the method walks the files one
                // by one.
                boolean snapVideo = getPlayState().getSessionState(index).hasCapability(64);
                List<TVideoFile> files = cursor.getFiles();//获取所有文件列表
                if (snapVideo) {
                    if (files == null || files.size() <= 0) { //文件为0退出
                        return;
                    }
                    // Example: the first file starts at 10:00:00 and the last ends at 11:00:00.
                    // Selecting 10:15:00 seeks to 900000 ms, selecting 09:50 seeks to 0, and
                    // selecting 11:10 seeks to 3600000 - 2000 = 3598000 ms.
                    Calendar start = TimeConverter.toCalendar(cursor.getFirstFileStart());
                    Calendar end = TimeConverter.toCalendar(cursor.getLastFileEnd());
                    long stamp = c.getTimeInMillis() - start.getTimeInMillis();//跳转时间
                    if (c.before(start)) {
                        timeScaleShaft.setCalendar(start);
                        seekCore(index, 0, cursor);
                    } else if (c.after(end)) {
                        timeScaleShaft.setCalendar(end);
                        seekCore(index, end.getTimeInMillis() - start.getTimeInMillis() - 2000, cursor);
                    } else {
                        timeScaleShaft.setCalendar(c);
                        seekCore(index, stamp, cursor);//跳转时间
                    }
                } else {
                    // Example with files 10:00-10:10 and 10:20-10:30. Selecting 10:05 seeks file 0
                    // at 300000 ms, 10:15 falls in the gap and seeks file 1 at 0, and 10:45
                    // reaches the last file and seeks to its duration. A time equal to a file's
                    // start matches neither strict test and moves on to the next file.
                    Calendar previousEnd = null;
                    for (int i = 0; i < files.size(); i++) {
                        TVideoFile file = files.get(i);
                        Calendar start = RecordTimeConverter.getStartTime(file);
                        Calendar end = RecordTimeConverter.getEndTime(file);

                        if (i == 0 && c.before(start)) {//时间早于第一个文件
                            timeScaleShaft.setCalendar(start);
                            seekToFile(index, 0, file, cursor, i);
                            return;
                        }
                        if (previousEnd != null && c.after(previousEnd) && c.before(start)) {
                            //时间位于上一个结束时间和开始时间之间,即在空白区域
                            timeScaleShaft.setCalendar(start);
                            seekToFile(index, 0, file, cursor, i);
                            return;
                        }
                        if (c.after(start) && c.before(end)) {//文件的时间范围内
                            long stamp = start.getTimeInMillis();
                            seekToFile(index, c.getTimeInMillis() - stamp, file, cursor, i);
                            return;
                        }
                        if (i == files.size() - 1) {//如果到文件列表最后
                            LogUtils.info("last seek到最后一点");
                            timeScaleShaft.setCalendar(end);
                            seekToFile(index, RecordTimeConverter.getDurationMillis(file), file, cursor, i);
                        } else
                            previousEnd = end;
                    }
                }
            }
        } else {
            // In picture mode, the window must have a device and be loaded. The running loop is
            // ended through stoppedFlags, the window is unpaused and uncancelled, and a new search
            // from the matching file starts 1000 ms later; that search's loop resets stoppedFlags.
            DeviceInfo deviceInfo = getPlayState().getDeviceInfos().get(index);//图片回放
            if (deviceInfo == null) {
                return;
            }

            if (!loadedFlags.get(index)) {
                return;
            }
            cancelPendingTasks(index);//移除所有线程

            stoppedFlags.put(index, Boolean.TRUE);
            pausedFlags.put(index, Boolean.FALSE);//设置为没有暂停
            cancelledFlags.put(index, Boolean.FALSE);
            mMenu.onPlayingChanged(true);
            refreshCurrentWindow();
            RecordSearchResult result = searchResults.get(index);// 回放查询结果

            if (result == null) {
                return;
            }
            final List<TVideoFile> fileList = result.getFiles();
            if (fileList == null || fileList.size() <= 0) {
                return;
            }

            TVideoFile startFile = fileList.get(0);
            TVideoFile endFile = fileList.get(fileList.size() - 1);

            Calendar start = RecordTimeConverter.getStartTime(startFile);
            // end is the start time of the last file, not its end time.
            Calendar end = RecordTimeConverter.getStartTime(endFile);
            if (c.before(start) || c.equals(start)) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchFiles(getPlayState().getDeviceInfos().get(index), index, 0,
                                false);
                    }
                }, 1000);
            } else {
                if (c.after(start) && c.before(end)) {
                    fileCalendars.clear();
                    // The loop keeps the last match and picks the file after the selected moment.
                    // For start times 10:00, 10:05 and 10:10, selecting 10:07 gives seekIndex 2
                    // and selecting 10:03 gives 1.
                    for (int i = 0; i < fileList.size(); ++i) { // 保存每个文件的开始时间
                        Calendar temp = RecordTimeConverter.getStartTime(fileList.get(i));
                        fileCalendars.put(i, temp);
                    }

                    for (int i = 0; i < fileCalendars.size() - 1; i++) {
                        if (c.after(fileCalendars.get(i))
                                && (c.before(fileCalendars.get(i + 1)) || c
                                .equals(fileCalendars.get(i + 1)))) {
                            seekIndex = i + 1;
                        }
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            searchFiles(getPlayState().getDeviceInfos().get(index), index, seekIndex, false);
                        }
                    }, 1000);
                } else if (c.after(end)) { //最后
                    // Any time after the last file's start jumps to the last file, with a toast if
                    // that picture is already showing. A time exactly equal to the last start
                    // matches none of the branches, so no search is scheduled.
                    seekIndex = fileList.size() - 1;
                    if (windowPositions.get(index) + 1 == fileCounts.get(index)) {
                        showToast2("It's already the last picture");
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            searchFiles(getPlayState().getDeviceInfos().get(index), index, seekIndex, false);
                        }
                    }, 1000);
                }
            }
        }
    }

    /**
     * Stepping sets cancelledFlags so the search loads only the target file. A running window is
     * paused first through togglePlayPause, which also cancels its pending tasks. For example,
     * with 5 files at index 4 only the toast appears.
     */
    public void nextPicture() {
        int position = getWindowIndex(getWindowInfo().getBaseIndex(), false);//当前窗口的位置
        int currentIndex = windowPositions.get(position);                                //当前文件序号
        DeviceInfo deviceInfo = getPlayState().getDeviceInfos().get(position);               //获取当前设备信息
        cancelledFlags.put(position, Boolean.TRUE);
        if (loadedFlags.get(position)) {// 已加载成功
            if (!pausedFlags.get(position)) {
                togglePlayPause(true);// 置暂停状态
                if (currentIndex < fileCounts.get(position) - 1) {
                    windowPositions.put(position, currentIndex + 1);
                    loadFrame(deviceInfo, position, currentIndex + 1, true);
                } else {
                    showToast2("It's already the last picture");
                }
            } else {
                if (currentIndex < fileCounts.get(position) - 1) {
                    windowPositions.put(position, currentIndex + 1);
                    loadFrame(deviceInfo, position, currentIndex + 1, true);
                } else {
                    showToast2("It's already the last picture");
                }
            }
        }
    }

    /**
     * The mirror of nextPicture, one file back; index 0 only shows the toast.
     */
    public void previousPicture() {
        int position = getWindowIndex(getWindowInfo().getBaseIndex(), false);
        int currentIndex = windowPositions.get(position);
        DeviceInfo deviceInfo = getPlayState().getDeviceInfos().get(position);
        cancelledFlags.put(position, Boolean.TRUE);
        if (loadedFlags.get(position)) {
            if (!pausedFlags.get(position)) {
                togglePlayPause(true);
                if (currentIndex > 0) {
                    windowPositions.put(position, currentIndex - 1);
                    loadFrame(deviceInfo, position, currentIndex - 1, true);
                } else {
                    showToast2("It's already the first picture");
                }
            } else {
                if (currentIndex > 0) {
                    windowPositions.put(position, currentIndex - 1);
                    loadFrame(deviceInfo, position, currentIndex - 1, true);
                } else {
                    showToast2("It's already the first picture");
                }
            }
        }
    }

    /**
     * A player without a DeviceNo gets a new device play using the stored filter and time range; a
     * null player shows the stop view.
     */
    public void resumeCore(final PlayerCore cameraPlayerCore, final int index) {
        if (cameraPlayerCore == null || isEmpty(cameraPlayerCore.DeviceNo)) {
            if (cameraPlayerCore != null) {
                DeviceInfo deviceInfo = getPlayState().getDeviceInfos().get(index);//重新搜索
                SearchCondition searchCondition = new SearchCondition(fileTypeFilter, startTime, endTime);
                getPresenter2().startDevicePlay(index, deviceInfo, searchCondition);
            } else {
                getPresenter2().showStopView(index);
                showWindowStatus(index, -1, 4);
            }
            return;
        }
        // Player state 6 is left untouched.
        int state = cameraPlayerCore.GetPlayerState();
        if (state == 6) {
            return;
        }

        // Camera state 1 is resumed in place; any other state re-renders the cursor's current file
        // and marks the cursor to loop.
        if (cameraPlayerCore.PlayCoreGetCameraPlayerState() == 1) {
            cameraPlayerCore.Resume();
            mMenu.onPlayingChanged(true);
        } else {
            PlaybackCursor cursor = getPlayState().getViewStates().get(index);//根据游标索引获取PlaybackCursor对象
            if (cursor != null) {
                TVideoFile file = cursor.getCurrentFile();
                if (file != null) {
                    getPresenter2().scheduleRender(index, new Handler(), cameraPlayerCore, getPlayState().getDeviceInfos().get(index), file);
                    cursor.setLoop(true);
                }
            }
        }
    }

    /**
     * 根据报警信息参数加载设备并搜索回放
     */
    public void loadDeviceArguments() {
        // Reads an alarm's device list from the fragment arguments and searches each device around
        // the alarm time. The device map is cleared only when the first entry is reached, so an
        // empty list leaves it unchanged. The arguments are cleared afterwards so that a later
        // onResume does not repeat the search.
        Bundle bun = getArguments();
        if (bun != null) {
            List<DeviceInfo> list = (List<DeviceInfo>) bun.getSerializable("devicelist");
            if (list != null) {
                AlarmItem messageInfo = (AlarmItem) bun.getSerializable("messageInfo");
                if (messageInfo != null) {
                    for (int i = 0; i < list.size(); i++) {
                        if (i == 0) {
                            getPlayState().getDeviceInfos().clear();
                        }
                        DeviceInfo deviceinfo = list.get(i);
                        if (deviceinfo != null) {
                            deviceinfo.setStop(false);
                            getPlayState().getDeviceInfos().put(i, deviceinfo);
                        }
                        getPresenter2().handleErrorCode(i, 1);
                        // The range starts 60 s before the alarm: an alarm at 12:00:00 gives a
                        // start of 11:59:00.
                        long time = DateUtils.parseMillis(messageInfo.getAlarm_time()) - 60 * 1000;
                        Date date = new Date(time);
                        startTime = DateUtils.format(date);
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(date);
                        // The end is three days after the start. The default lenient Calendar
                        // carries an overflowing day into the next month.
                        cal.set(Calendar.DATE, cal.get(Calendar.DATE) + 3);
                        endTime = DateUtils.format(cal.getTime());

                        fileTypeFilter = 255;
                        DeviceInfo deviceInfo2 = PlaybackDeviceManager.getInstance()
                                .fillConnectInfo(deviceinfo);
                        // Window 0 is selected on each iteration, before that device's search
                        // starts.
                        onWindowSelected(0, 0, 0);
                        SearchCondition searchCondition = new SearchCondition(
                                fileTypeFilter, startTime, endTime);
                        getPlayState().getCameraStates().put(i, searchCondition);
                        showDevice(getPlayState().getCameraStates().get(i));
                        getPresenter2().startDevicePlay(i, deviceInfo2, searchCondition);
                    }
                }
            }
        }
        if (bun != null) {
            bun.clear();
        }
    }

    /**
     * 刷新所有的图片显示
     */
    public void refreshImageViews() {
        // For each existing cell, the first child of the cell's first child is taken as the image
        // view and the first child as the window view. This must run after any grid rebuild,
        // before showThumbnail or showLoadFail draw.
        for (int i = 0; i < 4; i++) {
            if (PlayWindowHelper.getCellLayout(i,
                    getWindowInfo()) == null) {
                continue;
            }
            RelativeLayout parent = (RelativeLayout) ((ViewGroup) mPagedDragDropGrid
                    .getItemView(i)).getChildAt(0);
            ImageView view = (ImageView) parent.getChildAt(0);
            imageViews.put(i, view);
            getWindowInfo().getWindowViews().put(i, parent);
        }
    }

    public void setNavigationChecked(boolean photo) {
        // The listener is detached so that setting the check does not trigger a mode switch, then
        // restored.
        rgNavigation.setOnCheckedChangeListener(null);
        if (photo) {
            rbPhoto.setChecked(true);
        } else {
            rbRecord.setChecked(true);
        }
        rgNavigation.setOnCheckedChangeListener(checkedChangeListener);
    }

    @Override
    public void showDevice(SearchCondition searchCondition) {//填写搜索条件
        // A null condition falls back to the default instance; type 1, 2 or 4 picks a specific
        // label and anything else shows "all".
        if (searchCondition == null) {
            searchCondition = SearchCondition.getDefaultInstance();//如果不存在,返回默认
        }
        String type;
        switch (searchCondition.getType()) {
            case 1:
                type = getString(R.string.channel_type1);
                break;
            case 2:
                type = getString(R.string.alarmmanager_menu);
                break;
            case 4:
                type = getString(R.string.channel_type2);
                break;
            default:
                type = getString(R.string.str_all);
                break;
        }
        tvType.setText(type);
        tvSearchDate.setText(searchCondition.getSearchDate());
    }

    /**
     * 根据设备和编号查询图片
     */
    public void searchFiles(DeviceInfo deviceInfo, int position, int fileNumber, boolean unlockUntilLoadFirstFile) {
        // A search that never forces a new query, so a cached result for the window is reused.
        searchPictures(deviceInfo, position, fileNumber, unlockUntilLoadFirstFile, false);
    }

    /**
     * 查询设备图片文件，已有结果且不强制查询时直接显示
     *
     * @param deviceInfo
     * @param position
     * @param startIndex
     * @param archives
     * @param forceSearch
     */
    public void searchPictures(final DeviceInfo deviceInfo, final int position, final int startIndex, final boolean archives, boolean forceSearch) {
        // The start index is recorded first, so any loop started with a different index stops
        // drawing. With forceSearch FALSE and a cached result, its files are shown again without a
        // query.
        if (deviceInfo == null) {
            return;
        }
        startIndexes.put(position, startIndex); // 记录起始图片位置
        if (!forceSearch && searchResults.get(position) != null) {
            RecordSearchResult rule = searchResults.get(position);
            if (rule != null) {
                showPictureFiles(deviceInfo, position, startIndex, archives, rule.getFiles());
            }
            return;
        }

        RecordSearchResult result = new RecordSearchResult();
        result.setLabel(deviceInfo.getDeviceId());
        result.setStartDate(CommonUtils.parseDefault(startTimes.get(position)));
        result.setEndDate(CommonUtils.parseDefault(endTimes.get(position)));

        // The result is stored before the asynchronous query so that showPictureFiles finds it
        // when the data arrives.
        searchResults.put(position, result);
        PlaybackDeviceManager.getInstance().queryFiles(
                deviceInfo.getPlaynode().connecParams, result,
                new LoadListenerImpl() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(Object data) {
                        super.onSuccess(data);
                        LogUtils.info("searchPicFileList onSuccess isViewVisible = "
                                + isFragmentVisible());
                        // Callbacks that arrive while the fragment is not visible are dropped.
                        if (!isFragmentVisible()) {
                            return;
                        }

                        showPictureFiles(deviceInfo, position, startIndex, archives, (List<TVideoFile>) data);
                    }

                    @Override
                    public void onFailure(Object msg) {
                        super.onFailure(msg);
                        LogUtils.info("searchPicFileList onFail isViewVisible = "
                                + isFragmentVisible());
                        if (!isFragmentVisible()) {
                            return;
                        }

                        // A failure is reported only when the window is not being stepped
                        // manually; the window then loses its device and its loaded state.
                        if (!cancelledFlags.get(position)) {
                            if (getHostActivity() != null) {
                                Toast.makeText(getHostActivity(), String.format(getHostActivity().getString(R.string.no_result), deviceInfo.getDevicename()), Toast.LENGTH_SHORT).show();
                            }
                            getPresenter2().handleErrorCode(position, 0);
                            getPlayState().getDeviceInfos().remove(position);
                            loadedFlags.put(position, Boolean.FALSE);//没有信息加载为false
                        }
                    }
                });
    }

    /**
     * Permission is requested first. In SINGLE mode the activity receives only the focused
     * window's device and its saved condition; in MULTIPLE mode it receives every device and the
     * default condition. Request code 100 is the code that onActivityResult handles.
     */
    public void selectChannels(final AlarmSelectMode mode) {
        AndPermissionUtils.requestPermission(getHostActivity(), new AndPermissionUtils.SimpleRequestPermission(getHostActivity()) {
            @Override
            public void onRequestPermissionSuccess() {
                if (!isFragmentVisible()) {
                    return;
                }
                getPresenter2().setPlayMode(mode);
                Intent intent = new Intent(getHostActivity(), SelectPlaybackSearchParamActivity.class);
                intent.putExtra("choiceMode", mode);
                intent.putExtra("isFromPlayback", true);
                HashMap<Integer, DeviceInfo> deviceMap = new HashMap<>();
                if (mode == AlarmSelectMode.SINGLE) {
                    int position = getWindowInfo().getFirstWindow();
                    DeviceInfo info = PlaybackFragment.this.getPlayState().getDeviceInfos().get(position);
                    if (info != null) {
                        deviceMap.put(position, info);
                    }
                } else {
                    Set<Map.Entry<Integer, DeviceInfo>> entries = getPlayState().getDeviceInfos().entrySet();
                    for (Map.Entry<Integer, DeviceInfo> entry : entries) {
                        deviceMap.put(entry.getKey(), entry.getValue());
                    }
                }

                intent.putExtra("selectDevs", deviceMap);
                intent.putExtra("isPicMode", PlaybackPresenter.playbackMode);
                if (mode == AlarmSelectMode.SINGLE) {
                    intent.putExtra("searchParam", (Serializable) getPlayState().getCameraStates()
                            .get(getWindowInfo().getFirstWindow()));
                } else {
                    intent.putExtra("searchParam", SearchCondition.getDefaultInstance());
                }
                startActivityForResult(intent, 100);
                awaitingResult = true;
            }
        });
    }

    /**
     * Returns early when there is no window info. Going to four windows in picture mode re-reads
     * the cell views and redraws each window's status from its flags; the menu's play state ends
     * up matching the last loaded window in the loop.
     */
    public void setWindowCount(int num) {
        if (getWindowInfo() == null) {
            return;
        }
        int windowNum = getWindowInfo().getWindowNum();
        LogUtils.info("selectWindow page = "
                + getWindowInfo().getCurrentPage() + ";position="
                + (windowNum * getWindowInfo().getCurrentPage()
                + getWindowInfo().getBaseIndex()));
        getWindowInfo().updateWindowNum(num, getWindowInfo().getFirstWindow(), false, true, -1);
        if (num == 4 && PlaybackPresenter.playbackMode) {
            refreshImageViews();
            for (int i = 0; i < 4; i++) {
                RelativeLayout parent = (RelativeLayout) getWindowInfo().getWindowViews().get(i);
                if (loadedFlags.get(i)) {
                    if (!pausedFlags.get(i)) {
                        showWindowStatus(i, R.string.playing, 2);
                        mMenu.onPlayingChanged(true);
                    } else {
                        showWindowStatus(i, R.string.pause, 6);
                        mMenu.onPlayingChanged(false);
                    }
                } else {
                    getPresenter2().showStopView(i);
                }
            }
        }
    }

    /**
     * Only a window that has a device is changed.
     */
    void setStopFlag(int key, boolean b) {
        DeviceInfo deviceInfo = getPlayState().getDeviceInfos().get(key);
        if (deviceInfo != null) {
            deviceInfo.setStop(b);
        }
    }

    /**
     * Replaces the operation controller that receives all menu state updates.
     */
    public void setController(OperationController menu) {
        this.mMenu = menu;
    }

    /**
     * Setting autoScroll lets the pending 564 poll send 837. Preview images are refreshed for
     * every player in record mode, or for every window key in picture mode.
     */
    @Override
    public void onToggle(boolean backwards) {
        pendingRefresh = backwards;
        getWindowInfo().autoScroll = true;
        if (!PlaybackPresenter.playbackMode) {
            for (Integer position : getPlayState().getPlayers().keySet()) {
                getPlayImage(position);
            }
        } else {
            for (Integer position : loadedFlags.keySet()) {
                getPlayImage(position);
            }
        }
    }

    /**
     * Closes the rewind popup before showing the new speed in the bottom menu.
     */
    @Override
    public void selectChannel(PlaySpeed speed) {
        refresh();//退出快退菜单
        deselectChannel(speed);
    }

    @Override
    public void setChannels(final PlaySpeed[] speeds, final PlaySpeed speed) {
        // Tapping a row plays at the speed at that list index.
        View rootView = createSpeedListView(speeds, speed, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getPresenter2().prepareAndPlay(speeds[position]);
            }
        });
        forwardPopWindow = new PopWindow.Builder(getHostActivity())
                .setStyle(PopWindow.PopWindowStyle.PopUp)
                .setTitle(R.string.playback_select_forward_speed)
                .addContentView(rootView)
                .addItemAction(new PopItemAction(getString(R.string.cancel), PopItemAction.PopItemStyle.Cancel))
                .create();
        forwardPopWindow.show();
    }

    /**
     * INVISIBLE rather than GONE keeps the shaft's space in the layout.
     */
    public void setTimeShaftVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        timeScaleShaft.setVisibility(visibility);
    }

    /**
     * Builds a window's title from its device name, a status string and, for secondMsgStrId 2, the
     * speed label. Speed type -2 prefixes the label with "-", type 1 shows it plain, and other
     * types add nothing. The window view falls back to getWindowLayout when it is not cached.
     */
    @Override
    public void showWindowStatus(int position, int firstMsgStrId, int secondMsgStrId) {//设置每个回放窗口的状态
        View parent = (RelativeLayout) getWindowInfo().getWindowViews().get(position);//获取view布局
        if (parent == null) {
            parent = getWindowLayout(position);
        }
        if (parent == null) {
            return;
        }

        TextView tvTitle = (TextView) ((ViewGroup) parent.getParent()).findViewById(R.id.device_name);
        DeviceInfo info = getPlayState().getDeviceInfos().get(position);
        String deviceName = (String) getWindowInfo().getWindowNames().get(position);//当前window标题
        String title = "";
        if (firstMsgStrId > 0) {
            title = getString(firstMsgStrId);
        }

        PlaySpeed speed = getPlayState().getChannelSetting(position);
        if (secondMsgStrId == 2) {
            int type = speed.getType();
            if (type == -2) {
                title += " (-" + speed.getLabel() + ")";
            } else if (type == 1) {
                title += " (" + speed.getLabel() + ")";
            }
        }

        // No device or a negative id clears the title and marks the window as failed.
        if (info == null || firstMsgStrId < 0) {
            setTextIfChanged(tvTitle, "");
            failedWindows.put(position, true);
            return;
        }

        // An id of 0 gives an empty title, so a window that already has a name keeps its text
        // unchanged.
        if (!TextUtils.isEmpty(deviceName) && TextUtils.isEmpty(title)) {
            return;
        } else if (secondMsgStrId == 4 || secondMsgStrId == 7) {
            if (!"".equals(deviceName)) {
                setTextIfChanged(tvTitle, "");
                getPresenter2().getGridInfo().getWindowNames().put(position, "");
            }
            return;
        } else {
            if (!PlaybackPresenter.playbackMode) {
                if (firstMsgStrId < 0) {
                    setTextIfChanged(tvTitle, "");
                } else {
                    setTextIfChanged(tvTitle, info.getDevicename() + "  " + title);
                }
            } else {
                // In picture mode a loaded window shows a counter, such as "3/10" for index 2 of
                // 10 files. A stopped window keeps its old text, and a window with no known count
                // shows the plain title.
                if (loadedFlags.get(position)) {
                    if (fileCounts.get(position) != null) {
                        if (!stoppedFlags.get(position)) {
                            setTextIfChanged(tvTitle, info.getDevicename() + "  " + title + "     " + (windowPositions.get(position) + 1) + "/" + String.valueOf(fileCounts.get(position)));
                        }
                    } else {
                        setTextIfChanged(tvTitle, info.getDevicename() + "  " + title);
                    }
                } else {
                    setTextIfChanged(tvTitle, "");
                }
            }
            getWindowInfo().getWindowNames().put(position, title);
        }
    }

    /**
     * The type icon is removed in picture mode and drawn at its intrinsic size on the left
     * otherwise.
     */
    public void updateTypeIcon(boolean photo) {
        // 图片回放时隐藏类型图标
        if (photo) {
            tvType.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable img = getResources().getDrawable(R.drawable.playback_icon_more_type);
            img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
            tvType.setCompoundDrawables(img, null, null, null);
        }
    }

    /**
     * 开始回放操作
     *
     * @param isSeek
     * @param isLocalFile
     * @param position
     */
    public void startPlayback(boolean isSeek, boolean isLocalFile, int position) {
        // Menu controls are synced first.
        DeviceInfo deviceInfo = getPlayState().getDeviceInfos().get(position);
        updateWindowControls(position, deviceInfo);

        PlayerCore playerCore = getPlayState().getPlayers().get(position);
        LogUtils.info("play position=" + position);
        PlaybackCursor cursor = getPlayState().getViewStates().get(position);

        // Only windows on or before the current page play: with 4 windows on page 0, positions 0
        // to 3 qualify; with 1 window on page 2, positions 0 to 2 qualify.
        if (cursor != null && playerCore != null && position < getWindowInfo().getWindowNum() * (getWindowInfo().getCurrentPage() + 1)) {
            TVideoFile file = cursor.getCurrentFile();
            // && binds tighter than ||: the branch runs for a stopped device or for a player that
            // already has a DeviceNo. Within it, camera state 2 and player state 6 are left alone.
            if (deviceInfo != null && deviceInfo.isStop() || !TextUtils.isEmpty(playerCore.DeviceNo)) {
                LogUtils.info("playing play position");
                if (playerCore.PlayCoreGetCameraPlayerState() != 2 && playerCore.GetPlayerState() != 6) {

                    if (deviceInfo != null && deviceInfo.isStop()) {//设备被停止掉
                        getPresenter2().attach(playerCore);
                    } else if (!TextUtils.isEmpty(playerCore.DeviceNo) && file != null) {
                        getPresenter2().scheduleRender(position, handler, playerCore, deviceInfo, file);
                    }
                }
            } else {
                LogUtils.info("no play play position");
                if (file != null) {
                    getPresenter2().scheduleRender(position, handler, playerCore, deviceInfo, file);
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_playback;
    }

    /**
     * needReplay TRUE keeps the search results and device state for a later replay, and stopAll
     * TRUE also marks each device as stopped.
     */
    public void stopAllPlayback(final boolean needReplay, final boolean stopAll) {
        // The stopped flag is set first so that the picture background loops exit at their next
        // check.
        getWindowInfo().setStopped(true);
        if (PlaybackPresenter.playbackMode) {
            mMenu.onPtzModeChanged(false);
            cancelAllTasks(); // 取消所有待下载任务
            refreshImageViews();
            // Without replay, the results are dropped and every flag of the four windows is reset,
            // so the next search queries again.
            if (!needReplay) {
                searchResults.clear();
                getPlayState().getDeviceInfos().clear();
                for (int i = 0; i < 4; i++) {
                    fileCounts.remove(i);
                    windowPositions.put(i, 0);
                    cancelledFlags.put(i, Boolean.FALSE);
                    pausedFlags.put(i, Boolean.FALSE);
                    loadedFlags.put(i, Boolean.FALSE);
                    stoppedFlags.put(i, Boolean.FALSE);
                    getPresenter2().handleErrorCode(i, 4);
                }
            }
        } else {
            // In record mode, stop flags, per-window flags and timer tasks are cleared and the
            // speed returns to DEFAULT.
            getPlayState().stopFlags.clear();
            getPlayState().getFlags().clear();
            getPresenter2().getTimerTasks().clear();
            deselectChannel(PlaySpeed.DEFAULT);
            if (getWindowInfo().isLayoutZero()) {
                mMenu.onPtzModeChanged(false);
            }

            // Returns early without clearing keep-screen-on or the timeline when there is nothing
            // to stop.
            if (getPlayState().getPlayers() == null || getPlayState().getDeviceInfos().size() == 0) {
                return;
            }


            getWindowInfo().autoScroll = false;
            mMenu.onListenStateChanged(false);
            // Any window that is snap-recording is switched off and its cell indicator reset on
            // this thread.
            for (Integer key : getPlayState().getDeviceInfos().keySet()) {
                PlayerCore playerCore = getPlayState().getPlayers().get(key);
                if (PlayerControl.isSnapping(playerCore)) {
                    playerCore.SetSnapVideo(false);
                    // 如果某窗口正在录制，保存并置为停止
                    if (getHostActivity() != null) {
                        setCellRecording(key, false);
                    }
                }
            }

            // The maps are copied so that the pool thread iterates a fixed snapshot while this
            // thread keeps changing the live maps. Message 291 then finishes the cleanup on the
            // handler's thread.
            final Map<Integer, DeviceInfo> devices = new HashMap<>(getPlayState().getDeviceInfos());
            final Map<Integer, PlayerCore> players = new HashMap<>(getPlayState().getPlayers());
            ThreadPool.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    for (Integer key : devices.keySet()) {
                        DeviceInfo device = devices.get(key);
                        if (stopAll && device != null) {
                            device.setStop(true);
                        }
                        PlayerCore playerCore = players.get(key);
                        if (playerCore == null) {
                            continue;
                        }

                        playerCore.SetbCleanLastView(true);
                        getPresenter2().reset(playerCore);
                        LogUtils.info("playerCore.PlayCoreGetCameraPlayerState()="
                                + playerCore.PlayCoreGetCameraPlayerState());
                    }
                    Message msg = Message.obtain();
                    Bundle data = new Bundle();
                    data.putBoolean("needReplay", needReplay);
                    data.putBoolean("stopAll", stopAll);
                    msg.setData(data);
                    msg.what = 291;
                    handler.sendMessage(msg);
                }
            });
        }
        getHostActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mMenu.onPlayingChanged(true);

        if (!needReplay) {
            timeScaleShaft.setTimeShaftData(null);
        }
    }

    /**
     * Seeds all four windows' flags before anything can unbox them, sets the thumbnail cache path
     * once storage permission is granted, builds the gesture detector before initGrid, starts with
     * four windows and adds the bottom menu as a child fragment.
     */
    @Override
    public void setupView(Bundle savedInstanceState) {
        setLeftButton(R.drawable.selector_title_menu, this::onTitleMenuClick);
        setRightButton(R.drawable.selector_add_chanel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) return;
                selectChannels(AlarmSelectMode.MULTIPLE);
            }
        });
        setTitleText("");
        rgNavigation.setVisibility(View.VISIBLE);
        int colorValue = getResources().getColor(R.color.public_titlebar_bg);
        boolean lightTheme = ColorUtils.isLight(colorValue);
        if (lightTheme) {
            rbRecord.setTextColor(getResources().getColorStateList(R.color.publico_selector_indicator_color));
            rbPhoto.setTextColor(getResources().getColorStateList(R.color.publico_selector_indicator_color));
        } else {
            rbRecord.setTextColor(getResources().getColorStateList(R.color.publico_selector_indicator_color_white));
            rbPhoto.setTextColor(getResources().getColorStateList(R.color.publico_selector_indicator_color_white));
        }
        // firstRun is one of the conditions for the mobile-network warning in onResume.
        RuntimeState.firstRun = true;

        for (int i = 0; i < 4; i++) {
            loadedFlags.put(i, Boolean.FALSE);//界面图像加载
            pausedFlags.put(i, Boolean.FALSE);//界面图像暂停回放
            cancelledFlags.put(i, Boolean.FALSE);//当前图像取消加载
            stoppedFlags.put(i, Boolean.FALSE);
            windowPositions.put(i, 0);//window当前位置为0
        }

        //创建图片下载缓存路径
        AndPermissionUtils.requestPermission(getHostActivity(), new AndPermissionUtils.SimpleRequestPermission(getHostActivity()) {
            @Override
            public void onRequestPermissionSuccess() {
                if (!isFragmentVisible()) {
                    return;
                }
                // The cache path ends in "load_pic/"; saveSnapshot rebuilds the same path on its
                // own.
                ClientState.thumbnailDir = StorageUtils.getCacheDir(getHostActivity().getApplicationContext()) + "load_pic/";//设置下载图像路径
                FileUtils.createDirectory(ClientState.thumbnailDir);//创建下载目录
            }
        });

        gestureDetector = new GestureDetector(getHostActivity(), new GestureListener());
        initGrid();//初始化grid及事件拦截

        getWindowInfo().updateWindowNum(4, 0, false, true, -1);//设置为4宫格
        bottomMenuPanel = new PlayBackBottomMenuPanel();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(containerId, bottomMenuPanel);//将fragment加入到容器中
        transaction.commit();
    }

    /**
     * Delegates to PlayWindowHelper.fitPreviewImage for the window's preview image.
     */
    @Override
    public ImageView getPlayImage(int position) {
        return PlayWindowHelper.fitPreviewImage(position, getWindowInfo());
    }

    /**
     * 回放界面拖动
     *
     * @param dragged
     * @param target
     */
    protected void onWindowDragged(int dragged, int target) {
        // Swaps every per-window record between the two slots: flags, players, views, cursors,
        // devices, record flags, session states and speeds. The selection then moves to the
        // target; with 4 windows on page 1, target 6 gives base index 2.
        boolean dragEnabled = getPlayState().getFlags()
                .get(dragged, true);
        boolean targetEnabled = getPlayState().getFlags()
                .get(target, true);
        getPlayState().getFlags().put(dragged, targetEnabled);
        getPlayState().getFlags().put(target, dragEnabled);
        getPlayState().swapPlayers(dragged, target);
        getWindowInfo().swapWindowViews(dragged, target);
        swapFileLists(dragged, target);//交换显示文件信息
        int windowNum = getWindowInfo().getWindowNum();
        LogUtils.info("dragged=" + dragged + ";target = " + target
                + "mCurrentPos=" + getWindowInfo().getBaseIndex() + "currentPage"
                + getWindowInfo().getCurrentPage() + "windowNum=" + windowNum);
        getWindowInfo().setBaseIndex(target - getWindowInfo().getCurrentPage() * windowNum);
        ClientState.selectedPosition = new PlayPosition(getWindowInfo().getCurrentPage(), getWindowInfo().getBaseIndex(),
                target);//记录当前页和基准位置

        // 交换设备
        DeviceInfo dragDeviceInfo = getPlayState().getDeviceInfos().get(dragged);
        DeviceInfo targetDeviceInfo = getPlayState().getDeviceInfos().get(target);
        // A missing device is removed at the other slot rather than stored as null.
        if (targetDeviceInfo != null)
            getPlayState().getDeviceInfos().put(dragged, targetDeviceInfo);
        else
            getPlayState().getDeviceInfos().remove(dragged);
        if (dragDeviceInfo != null)
            getPlayState().getDeviceInfos().put(target, dragDeviceInfo);
        else
            getPlayState().getDeviceInfos().remove(target);
        boolean dragFlag = getPlayState().getRecordFlags().get(dragged, false);
        boolean targetFlag = getPlayState().getRecordFlags().get(target, false);
        getPlayState().getRecordFlags().put(dragged, targetFlag);
        getPlayState().getRecordFlags().put(target, dragFlag);

        // 交换设置
        ChannelConfig dragConfig = getPlayState().getSessionState(dragged);
        ChannelConfig targetConfig = getPlayState().getSessionState(target);
        getPlayState().setSessionState(dragged, targetConfig);
        getPlayState().setSessionState(target, dragConfig);

        // 交换速度
        PlaySpeed dragSpeed = getPlayState().getChannelSetting(dragged);
        PlaySpeed targetSpeed = getPlayState().getChannelSetting(target);
        getPlayState().setChannelSetting(dragged, targetSpeed);
        getPlayState().setChannelSetting(target, dragSpeed);

        mPagedDragDropGrid.rebuildGrid();//刷新grid

        Set<Integer> set = getPlayState().getDeviceInfos().keySet();

        // Unless both players are in camera state 2, every device window's status is redrawn
        // (record mode only), and then the image views are re-read from the rebuilt grid.
        if (!(getPlayState().getPlayers().get(dragged) != null
                && getPlayState().getPlayers().get(dragged)
                .PlayCoreGetCameraPlayerState() == 2 && getPlayState()
                .getPlayers().get(target) != null
                && getPlayState().getPlayers().get(target)
                .PlayCoreGetCameraPlayerState() == 2)) {
            for (Integer pos : set) {
                RelativeLayout parent = (RelativeLayout) getWindowInfo().getWindowViews().get(pos);
                if (!PlaybackPresenter.playbackMode) {
                    if (!getPlayState().getFlags().get(pos, true)) {
                        getPresenter2().showStopView(pos);
                    } else {
                        getPresenter2().handleErrorCode(pos, 1);
                    }
                }
            }
        }
        refreshImageViews();//刷新所有图像
    }

    @Override
    public void setLoading(boolean isLoading) {
        // Forwards the loading state to the bottom menu.
        getBottomMenu().setLoading(isLoading);
    }

    /**
     * The window counts as focused when it equals pageIndex in single-window layout, or baseIndex
     * otherwise. A null device resets the play and listen buttons even when the window is not
     * focused.
     */
    public void updateWindowControls(int position, DeviceInfo deviceInfo) {//更新当前窗口的菜单按钮状态
        boolean flag = false;
        if (getWindowInfo().getWindowNum() == 1 ? position == getWindowInfo().getPageIndex()
                : position == getWindowInfo().getBaseIndex()) {
            flag = true;
        }
        if (deviceInfo == null) {
            mMenu.onPlayingChanged(true);
            mMenu.onListenStateChanged(false);
            return;
        }

        if (flag) {
            setCurrentPlayer(getPlayState().getPlayers().get(position));//根据pos值获取当前播放器
            if (getCurrentPlayer() == null || getCurrentPlayer().GetIsVoicePause()) {//没有播放器或者语音暂停
                mMenu.onListenStateChanged(false);
            } else {
                LogUtils.debug("isStop=" + deviceInfo.isStop());
                deviceInfo.isStop();
            }

            // In picture mode a player that is not pausing triggers neither play-state call, so
            // the button keeps its previous state.
            if (getCurrentPlayer() == null || (!getCurrentPlayer().IsPausing && !PlaybackPresenter.playbackMode)) {
                mMenu.onPlayingChanged(true);
            }

            if (getCurrentPlayer() != null && getCurrentPlayer().IsPausing) {
                mMenu.onPlayingChanged(false);
            }

            if (getCurrentPlayer() != null && deviceInfo.isStop()) {
                mMenu.onAllPlayStateChanged(false);
            } else {
                mMenu.onAllPlayStateChanged(true);
            }
        }
    }

    /**
     * The navigation listener is attached here; tapping the parameter row selects a channel for
     * the focused window.
     */
    @Override
    public void initView() {
        rgNavigation.setOnCheckedChangeListener(checkedChangeListener);
        llPlaybackParams.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) return;
                onAddCamera(getWindowInfo().getFirstWindow());
            }
        });
    }

    /**
     * In record mode, a snapshot needs player state 1 or 6 and storage permission, and then only
     * flags the player to capture. In picture mode, the shown picture of the focused, loaded
     * window is copied; any exception, such as a missing source file, shows "picture is not
     * found".
     */
    public void snapshot() {
        if (!PlaybackPresenter.playbackMode) {
            if (getCurrentPlayer() == null ||
                    (getCurrentPlayer().GetPlayerState() != 1 &&
                            getCurrentPlayer().GetPlayerState() != 6)) {
                return;
            }
            AndPermissionUtils.requestPermission(getHostActivity(), new AndPermissionUtils.SimpleRequestPermission(getHostActivity()) {
                @Override
                public void onRequestPermissionSuccess() {
                    if (!isFragmentVisible()) {
                        return;
                    }
                    getCurrentPlayer().SetSnapPicture(true);
                    showToast2(getString(R.string.pic_saved));
                }
            });
        } else {
            if (loadedFlags.get(getWindowIndex(getWindowInfo().getBaseIndex(), false))) {
                AndPermissionUtils.requestPermission(getHostActivity(), new AndPermissionUtils.SimpleRequestPermission(getHostActivity()) {
                    @Override
                    public void onRequestPermissionSuccess() {
                        if (!isFragmentVisible()) {
                            return;
                        }
                        try {
                            saveSnapshot();
                            showToast2(getString(R.string.pic_saved));
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast2("picture is not found");
                        }
                    }
                });
            }
        }
    }

    @Override
    public void initData() {
    }

    /**
     * Record ranges from the presenter are applied without force, so they always replace the
     * shaft's data.
     */
    @Override
    public void showRecords(List<QueryTimeRange> list, Calendar calendar) {
        showFilteredRecords(list, calendar, false);
    }

    @Override
    public void onFullScreenChanged(boolean isDrag) {
    }

    /**
     * Copies the picture shown in the focused window into the image directory, named with the
     * current time to the millisecond (yyyyMMddHHmmssSSS).
     */
    public void saveSnapshot() throws Exception {
        int position = getWindowIndex(getWindowInfo().getBaseIndex(), false);

        int index = windowPositions.get(position);
        String fileName = getFileName(position, index);

        String path = StorageUtils.getCacheDir(getHostActivity()) + "load_pic/" + fileName
                + ".jpeg";
        FileInputStream inputStream = new FileInputStream(path);
        BufferedInputStream in = new BufferedInputStream(inputStream);
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String timeWithms = dateFormat.format(date);
        FileOutputStream fileOutput = new FileOutputStream(RuntimeState.getImageDir()
                + timeWithms + ".jpeg");
        BufferedOutputStream out = new BufferedOutputStream(fileOutput);
        // The first pass writes len 0, which is nothing. After that each read chunk of up to 4096
        // bytes is written, until read returns -1.
        byte[] buffer = new byte[1024 * 4];
        int len = 0;
        while (len != -1) {
            out.write(buffer, 0, len);
            len = in.read(buffer);
        }
        out.close();
        fileOutput.close();
        in.close();
        inputStream.close();
    }

    /**
     * The presenter receives a new PlaybackDataSource and this fragment for both of its view
     * roles.
     */
    @Override
    public PlaybackPresenter createPresenter() {
        return new PlaybackPresenter(new PlaybackDataSource(), this, this);
    }

    /**
     * Any open dialog is dismissed; flag 0 opens the zoom view on the focused window.
     */
    @Override
    public void setCellSize(int position, int flag) {
        dismissDialog();
        if (flag == 0) {
            openZoomView(getWindowInfo().getFocusedWindow());
        }
    }

    /**
     * The adapter is rebuilt when the change is full or the count differs. Going to one window
     * stores the chosen slot in pageIndex and the old count as the maximum, and rewinds every
     * other cursor to its end.
     */
    @Override
    public void onWindowNumChanged(int lastWindowNum, int newWindowNum,
                                   final int position, boolean isFullChanged, boolean zero,
                                   int flag) {
        if (isFullChanged || mAdapter != null
                && lastWindowNum != newWindowNum) {
            getWindowInfo().getWindowNames().clear();
            if (newWindowNum == 1) {
                if (lastWindowNum != newWindowNum) {
                    getWindowInfo().setPageIndex(position); // 当前选中通道
                    getWindowInfo().setMaxWindowNum(lastWindowNum);
                    getWindowInfo().setBaseIndex(0);
                    // Setting each other cursor's timestamp to its duration, with looping on,
                    // parks those windows at their end.
                    for (int i = 0; i < getPlayState().getViewStates().size(); i++) {
                        int key = getPlayState().getViewStates().keyAt(i);
                        PlaybackCursor cursor = getPlayState().getViewStates()
                                .get(key);
                        if (key != position && cursor != null) {
                            cursor.setLoop(true);
                            cursor.setTimestamp(cursor.getDuration());
                        }
                    }
                    flag = 4;
                }
                getWindowInfo().setPageSize(getWindowInfo().getPageIndex());
                mPagedDragDropGrid.setPageDeferred(getWindowInfo().getCurrentPage());
                ClientState.selectedPosition = new PlayPosition(
                        getWindowInfo().getCurrentPage(), getWindowInfo()
                        .getBaseIndex(), position);
            }
            // Between two multi-window counts, the page and base are recomputed from the position.
            // With 4 windows, position 5 gives base 1 on page 1.
            if (lastWindowNum != 1 && newWindowNum != 1
                    && lastWindowNum != newWindowNum) {
                PlayerCore core = getPlayState().getPlayers().get(position);
                if (core == null || TextUtils.isEmpty(core.DeviceNo)) {
                    // An empty slot whose base index no longer fits goes back to page 0, base 0.
                    if (getWindowInfo().getBaseIndex() >= newWindowNum) {
                        getWindowInfo().setBaseIndex(0);
                        getWindowInfo().setPageSize(0);
                    } else {
                        getWindowInfo().setBaseIndex(position % newWindowNum);
                        getWindowInfo().setPageSize(position / newWindowNum);
                    }
                } else {
                    getWindowInfo().setBaseIndex(position % newWindowNum);
                    getWindowInfo().setPageSize(position / newWindowNum);
                }

                mPagedDragDropGrid.setPageDeferred(getWindowInfo().getCurrentPage());
                ClientState.selectedPosition = new PlayPosition(
                        getWindowInfo().getCurrentPage(), getWindowInfo()
                        .getBaseIndex(), position);
            }
            // Leaving single-window mode restores page and base from the saved pageIndex, which is
            // then reset to -1.
            if (lastWindowNum == 1 && newWindowNum != 1) {
                getWindowInfo().setBaseIndex(
                        getWindowInfo().getPageIndex() % newWindowNum);
                getWindowInfo().setPageSize(
                        getWindowInfo().getPageIndex() / newWindowNum);

                mPagedDragDropGrid.setPageDeferred(getWindowInfo().getCurrentPage());
                ClientState.selectedPosition = new PlayPosition(
                        getWindowInfo().getCurrentPage(), getWindowInfo()
                        .getBaseIndex(), position);
                getWindowInfo().setPageIndex(-1);
            }
            LogUtils.info("onnumChanged mCurrentPos="
                    + getWindowInfo().getBaseIndex() + ";currentPage="
                    + getWindowInfo().getCurrentPage() + "position=" + position);
            mAdapter = new PlayAdapter(getHostActivity(), getWindowInfo(),
                    getPlayState(), this, zero, flag);
            mPagedDragDropGrid.setAdapter(mAdapter);
        }

        if (mPagedDragDropGrid == null)
            return;
        // For layout type 2, a switch to 4 windows rebuilds the grid and a switch to 1 window
        // releases the zoom helper. Layout type 0 attaches a zoom helper to the selected cell's
        // image.
        if (getWindowInfo().getLayoutType() == 2) {
            if (newWindowNum == 4) {
                mPagedDragDropGrid.rebuildGrid();
            } else if (newWindowNum == 1) {
                if (null != mDialog) {
                    mDialog.release();
                    mDialog = null;
                }
                mPagedDragDropGrid.setIsPopDeleteView(true);
            }
        } else if (getWindowInfo().getLayoutType() == 0) {
            mPagedDragDropGrid.setIsPopDeleteView(true);
            ViewGroup parent = (ViewGroup) ((RelativeLayout) mPagedDragDropGrid
                    .getItemView(position)).getChildAt(0);
            ImageView imagev = (ImageView) parent.getChildAt(0);
            mDialog = new PhotoViewHelper(imagev);
            mDialog.attach(this);
        }
    }

    /**
     * The steps before the request-code check run for every result: the stop flags are cleared and
     * the play button is reset. resumeFromResult makes the next onResume start searches, which is
     * where picture mode actually begins loading.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        resumeFromResult = true;
        for (int i = 0; i < 4; i++) {
            stoppedFlags.put(i, Boolean.FALSE);
        }
        mMenu.onPlayingChanged(true);
        if (requestCode == 100) {
            // Result 203 starts the 564 poll and changes nothing else.
            if (resultCode == 203) {
                handler.sendEmptyMessage(564);
                return;
            } else if (data == null) {
                return;
            }

            searchDate = data.getStringExtra("searchDate");
            startTime = searchDate + ":00";
            // split keeps the text before the first space; a date without a space is used whole.
            endTime = searchDate.split(" ")[0] + " 23:59:59";

            fileTypeFilter = data.getIntExtra("fileType", 255);
            // Result 200 replaces all windows; result 201 replaces only the focused window.
            if (!PlaybackPresenter.playbackMode) {
                if (resultCode == 200) {
                    // Record mode with result 200 fully resets the play state, returns to four
                    // windows if needed and stores each non-null device under its list index.
                    getPlayState().getFlags().clear();
                    getWindowInfo().setStopped(false);
                    getPlayState().reset();
                    getPlayState().getDeviceInfos().clear();
                    getPlayState().getPlayers().clear();
                    failedWindows.clear();
                    getWindowInfo().clearWindowViews();
                    if (getWindowInfo().getWindowNum() == 1) {
                        getWindowInfo().updateWindowNum(4, 0, false, true, -1); // 设置为4宫格
                    }

                    List<DeviceInfo> list = (List<DeviceInfo>) data
                            .getSerializableExtra("selectedDevices");
                    for (int i = 0; i < list.size(); i++) {
                        DeviceInfo device = list.get(i);
                        if (device == null) {
                            continue;
                        }
                        device.setStop(false);
                        getPlayState().getDeviceInfos().put(i, device);
                        getPlayState().getCameraStates().put(i,
                                new SearchCondition(fileTypeFilter, searchDate));
                    }
                    LogUtils.info("channel list size=" + list.size());
                    // Only windows without a stop flag start playing.
                    for (Integer key : getPlayState().getDeviceInfos().keySet()) {
                        if (!getPlayState().stopFlags.get(key, false)) {
                            final int position = key;
                            DeviceInfo deviceInfo = getPlayState().getDeviceInfos().get(key);
                            PlaybackDeviceManager.getInstance().fillConnectInfo(deviceInfo);
                            SearchCondition searchCondition = new SearchCondition(
                                    fileTypeFilter, searchDate);
                            getPresenter2().startDevicePlay(position, deviceInfo,
                                    searchCondition);
                        }
                    }

                } else if (resultCode == 201) {
                    // A device that already sits in another window is first dragged into the
                    // focused window, so that window's state moves along with it.
                    getWindowInfo().setStopped(false);
                    List<DeviceInfo> list = (List<DeviceInfo>) data
                            .getSerializableExtra("selectedDevices");
                    if (list == null || list.size() <= 0) {
                        return;
                    }
                    DeviceInfo selectedDevice = list.get(0);
                    final int position = getWindowInfo().getFirstWindow();

                    showLoading();
                    getPlayState().getCameraStates().put(position,
                            new SearchCondition(fileTypeFilter, searchDate));
                    // 选中的设备已在其它窗口时，先拖拽到当前窗口
                    if (getPlayState().getDeviceInfos().contains(selectedDevice)) {
                        int pos = 0;
                        for (Map.Entry<Integer, DeviceInfo> entry : getPlayState().getDeviceInfos().entrySet()) {
                            DeviceInfo info = entry.getValue();
                            if (info != null && info.equals(selectedDevice)) {
                                pos = entry.getKey();
                                break;
                            }
                        }
                        if (pos != position) {
                            onWindowDragged(pos, position);
                        }
                    }
                    final DeviceInfo deviceInfo = PlaybackDeviceManager
                            .getInstance().fillConnectInfo(selectedDevice);
                    deviceInfo.setStop(false);
                    getPlayState().getDeviceInfos().put(position, deviceInfo);
                    getPlayState().getFlags().delete(position);

                    //停止旧的播放后重新搜索
                    Observable.create(new ObservableOnSubscribe<Object>() {
                        @Override
                        public void subscribe(ObservableEmitter<Object> e) throws Exception {
                            // On the io thread, the window's old player is removed, its snap
                            // recording stopped and it is reset. The new play starts on the main
                            // thread, and an error only hides the loading view.
                            PlayerCore playerCore = getPlayState().getPlayers().get(position);
                            if (playerCore != null) {
                                getPlayState().getPlayers().remove(position);
                                getPresenter2().stopSnapVideo(playerCore);
                                getPresenter2().reset(playerCore);
                            }
                            e.onNext(new Object());
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Object o) {
                            hideLoading();
                            SearchCondition searchCondition = new SearchCondition(fileTypeFilter, searchDate);
                            getPlayState().getCameraStates().put(position,
                                    searchCondition);
                            getPresenter2().startDevicePlay(position, deviceInfo, searchCondition);
                        }

                        @Override
                        public void onError(Throwable e) {
                            hideLoading();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });


                }
            } else {
                // In picture mode only the state is prepared here. Result 200 resets all four
                // windows and stores each device with its range; result 201 resets only the
                // focused slot, or pageIndex in single-window layout.
                getPlayState().reset();
                getWindowInfo().clearWindowViews();
                if (resultCode == 200) {
                    for (int i = 0; i < 4; i++) {
                        resetWindow(i);
                    }
                    getPlayState().getDeviceInfos().clear();
                    if (getWindowInfo().getWindowNum() == 1) {
                        getWindowInfo().updateWindowNum(4, 0, false, true, -1); // 设置为4宫格
                    }

                    List<DeviceInfo> deviceList = (List<DeviceInfo>) data
                            .getSerializableExtra("selectedDevices");// 返回所有的设备
                    for (int i = 0; i < deviceList.size(); i++) {
                        final DeviceInfo deviceInfo = deviceList.get(i);
                        getPlayState().getDeviceInfos().put(i, deviceInfo);
                        startTimes.put(i, startTime);
                        endTimes.put(i, endTime);
                        SearchCondition condition = new SearchCondition(
                                fileTypeFilter, startTime, endTime);
                        getPlayState().getCameraStates().put(i, condition);

                    }
                    mMenu.onPlayingChanged(true);
                } else if (resultCode == 201) {
                    cancelPendingTasks(getWindowInfo().getFirstWindow());
                    resetWindow(getWindowInfo().getFirstWindow());
                    getPresenter2().showStopView(getWindowInfo().getFirstWindow());
                    final List<DeviceInfo> list = (List<DeviceInfo>) data
                            .getSerializableExtra("selectedDevices");
                    if (list == null || list.size() <= 0) {
                        return;
                    }
                    DeviceInfo selectedDevice = list.get(0);
                    int position;
                    if (getWindowInfo().getWindowNum() == 1) {
                        position = getWindowInfo().getPageIndex();
                    } else {
                        position = getWindowInfo().getFirstWindow();
                    }
                    startTimes.put(position, startTime);//更新时间
                    endTimes.put(position, endTime);

                    getPlayState().getDeviceInfos().put(position, selectedDevice);
                    fileTypeFilter = 255;// 恢复
                    getPlayState().getCameraStates().put(
                            position,
                            new SearchCondition(fileTypeFilter, startTime,
                                    endTime));
                }
            }

            // Keeping the screen on is requested after any result carrying data for request 100.
            getHostActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * 切换时间刻度尺的刻度
     */
    @Override
    public void onClick(View v) {
        // Each click cycles 1 → 2 → 12 → 1, labeled 60, 30 and 5 minutes; any other scale value
        // stays unchanged. The shaft then recomputes its offset and redraws.
        if (v == scaleAdjustButton) {
            if (1 == ClientState.timeShaftScale) {
                ClientState.timeShaftScale = 2;
                scaleAdjustButton.setText("30" + getString(R.string.minute));
            } else if (2 == ClientState.timeShaftScale) {
                ClientState.timeShaftScale = 12;
                scaleAdjustButton.setText("5" + getString(R.string.minute));
            } else if (12 == ClientState.timeShaftScale) {
                ClientState.timeShaftScale = 1;
                scaleAdjustButton.setText("60" + getString(R.string.minute));
            }
            timeScaleShaft.updateOffsetFromTime();
            timeScaleShaft.invalidate();
        }
    }

    /**
     * 根据横竖屏刷新图片位置
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // In picture mode, a rotation re-reads the image views and redraws the status of every
        // loaded window.
        super.onConfigurationChanged(newConfig);
        if (PlaybackPresenter.playbackMode) {
            refreshImageViews(); //刷新图片
            for (int i = 0; i < 4; i++) {
                RelativeLayout parent = (RelativeLayout) getWindowInfo().getWindowViews().get(i);
                if (loadedFlags.get(i)) {
                    if (!pausedFlags.get(i)) {
                        showWindowStatus(i, R.string.playing, 2);
                    } else {
                        showWindowStatus(i, R.string.pause, 6);
                    }
                }
            }
        }
    }

    /**
     * Closes the device database and resets the play state; the PTZ menu mode follows whether the
     * layout type is 1.
     */
    @Override
    public void onDestroyView() {
        viewActive = false;

        DeviceDao.getInstance(getHostActivity()).close();

        getPlayState().reset();
        mMenu.onPtzModeChanged(getWindowInfo().getLayoutType() == 1);
        getWindowInfo().clearWindowViews();
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hiding runs the pause logic and a full stop, then clears every window and sets error
        // code 4 on all four.
        if (hidden) {
            onPause();
            stopAllPlayback(false, true);
            getPlayState().reset();
            getPlayState().getDeviceInfos().clear();
            getPlayState().getPlayers().clear();
            timeScaleShaft.setTimeShaftData(null);
            getWindowInfo().clearWindowViews();
            for (int i = 0; i < 4; i++) {
                getPresenter2().handleErrorCode(i, 4);
            }
        } else {
            onResume();
        }
    }

    /**
     * Returns early while hidden. Removing every handler callback and message drops the pending
     * picture tasks and the 564 poll. All cursors are parked at their end, and in picture mode
     * every window is marked paused so that onResume can tell what to restart.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (isHidden())
            return;

        LogUtils.info("PlaybackFragment onPause");
        mFirstShow = true;
        viewActive = false;

        handler.removeCallbacksAndMessages(null);
        // A pending activity result pauses the presenter's player instead of resetting
        // fullRangeMode.
        if (awaitingResult) {
            getPresenter2().pause(getPresenter2().getPlayer());
            awaitingResult = false;
        } else {
            timeScaleShaft.fullRangeMode = false;
        }

        getHostActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (!PlaybackPresenter.playbackMode) {
            timeScaleShaft.setTimeShaftData(null);
        }
        for (int i = 0; i < getPlayState().getViewStates().size(); i++) {
            int key = getPlayState().getViewStates().keyAt(i);
            PlaybackCursor cursor = getPlayState().getViewStates().get(key);
            if (cursor == null) {
                continue;
            }
            cursor.setLoop(true);
            cursor.setTimestamp(cursor.getDuration());
        }
        if (PlaybackPresenter.playbackMode) {
            cancelAllTasks();
            for (int i = 0; i < 4; i++) {
                cancelledFlags.put(i, Boolean.FALSE);
                pausedFlags.put(i, Boolean.TRUE);
            }
        }
    }

    /**
     * Restores the menus and navigation for the current mode, shows the mobile-network warning
     * when on cellular without Wi-Fi, then restarts playback along one of three paths: after a
     * selection result, in picture mode, or from arguments.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isHidden())
            return;

        if (PlaybackPresenter.playbackMode) {
            bottomMenuPanel.showPlaybackMenu();
        } else {
            bottomMenuPanel.showPreviewMenu();
        }
        setNavigationChecked(PlaybackPresenter.playbackMode);
        updateTypeIcon(PlaybackPresenter.playbackMode);

        if (!ClientState.playing && RuntimeState.firstRun
                && CommonUtils.isNetworkAvailable(getHostActivity())
                && CommonUtils.isMobileConnected(getHostActivity())
                && !CommonUtils.isWifiConnected(getHostActivity()))

        {
            MainActivity.showMobileNetworkWarning(getHostActivity());
        }

        getWindowInfo().setStopped(false);
        viewActive = true;
        mFirstShow = true;
        mLastIndex = -1;

        // The loop reads players by index 0 up to size - 1, so with players at keys 1 and 3 only
        // keys 0 and 1 are checked.
        int playerSize = getPlayState().getPlayers().size();
        for (int i = 0; i < playerSize; i++) {
            PlayerCore playerCore = getPlayState().getPlayers().get(i);
            if (playerCore != null && playerCore.DeviceNo != null) { //设备不为空使屏幕常亮显示
                getHostActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

        Set<Integer> set = getPlayState().getDeviceInfos().keySet();
        refreshImageViews();

        getPresenter2().refreshDeviceInfo(
                getWindowInfo().getFirstWindow(), true);

        // When playback was opened from preview, the left button goes back to preview; otherwise
        // it toggles the drawer.
        if (RuntimeState.playbackFromPreview) {
            setLeftButton(R.drawable.publico_selector_btn_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtil.isFastClick()) return;
                    getPresenter2().openPreviewFromPlayback();
                }
            });
        } else {
            setLeftButton(R.drawable.selector_title_menu, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtil.isFastClick()) return;
                    if (getHostActivity() instanceof MainActivity) {
                        ((MainActivity) getHostActivity()).toggleDrawer();
                    }
                }
            });
        }

        // After a selection result, all windows are unpaused. A window whose player is pausing
        // ends the whole of onResume at that point, skipping the windows after it.
        if (resumeFromResult) { // 从选择通道界面返回
            for (int i = 0; i < 4; i++) {
                pausedFlags.put(i, Boolean.FALSE);
            }
            resumeFromResult = false;
            for (Integer key : set) {
                final int position = key;
                LogUtils.info("searchRemoteFile position = " + position);
                if (getPlayState().getPlayers().get(position) != null && getPlayState().getPlayers().get(position).IsPausing) {//已暂停回放
                    return;
                }
                if (!PlaybackPresenter.playbackMode) {
                    if (getPlayState().getFlags().get(key, true)) {
                        getPresenter2().handleErrorCode(key, 1);
                    } else {
                        getPresenter2().showStopView(key);
                    }
                } else {
                    // A window left at a non-zero index resumes from that index. An index equal to
                    // the file count means the run finished, so the window is unloaded instead.
                    if (windowPositions.get(position) != 0) {
                        int index = windowPositions.get(position);
                        if (searchResults.get(position) != null) {
                            RecordSearchResult result = searchResults
                                    .get(position);
                            if (result.getFiles() != null) {
                                if (index == result.getFiles().size()) {
                                    getPlayState().getDeviceInfos().remove(position);
                                    loadedFlags.put(position, Boolean.FALSE);
                                } else {
                                    getPresenter2().handleErrorCode(position, 1);
                                    searchFiles(
                                            getPlayState().getDeviceInfos().get(position),
                                            position, index, false);
                                }
                            }
                        }
                    } else {
                        // A window at index 0 drops its cached names and times and forces a fresh
                        // query from the first file.
                        getPresenter2().handleErrorCode(position, 1);
                        if (0 == position) {
                            fileCalendars0.clear();
                            fileNames0.clear();
                        } else {
                            if (1 == position) {
                                fileCalendars1.clear();
                                fileNames1.clear();
                            } else {
                                if (2 == position) {
                                    fileCalendars2.clear();
                                    fileNames2.clear();
                                } else {
                                    if (3 == position) {
                                        fileCalendars3.clear();
                                        fileNames3.clear();
                                    }
                                }
                            }
                        }
                        searchPictures(
                                getPlayState().getDeviceInfos().get(position), position,
                                0, false, true);
                    }
                }
            }
            return;
        }
        // In picture mode without a result, windows that were playing resume searching from their
        // shown index, paused windows only show their paused state, and windows at index 0
        // re-query from the start.
        if (PlaybackPresenter.playbackMode) {
            timeScaleShaft.fullRangeMode = true;
            for (Integer key : set) {
                final int position = key;
                showAddCameraButton(position, false);
                if (windowPositions.get(position) != null
                        && windowPositions.get(position) != 0) {
                    int index = windowPositions.get(position);
                    if (!pausedFlags.get(position)) {
                        getPresenter2().handleErrorCode(position, 1);
                        searchFiles(getPlayState().getDeviceInfos().get(position),
                                position, index, false);
                    } else {
                        mMenu.onPlayingChanged(false);
                        showWindowStatus(position, R.string.pause, 6);
                    }
                } else {
                    getPresenter2().handleErrorCode(position, 1);
                    pausedFlags.put(position, Boolean.FALSE);
                    searchPictures(
                            getPlayState().getDeviceInfos().get(position), position, 0,
                            false, true);
                }
            }
            return;
        }

        // Devices and the condition passed from preview are loaded and started, and the arguments
        // bundle is then cleared so they are not replayed.
        if (RuntimeState.playbackFromPreview) {
            Bundle bun = getArguments();
            if (bun != null) {
                List<DeviceInfo> list = (List<DeviceInfo>) bun
                        .getSerializable("devicelist");
                if (list != null) {
                    SearchCondition searchCondition = (SearchCondition) bun
                            .getSerializable("searchParam");
                    if (searchCondition != null) {
                        for (int i = 0; i < list.size(); i++) {
                            if (i == 0) {
                                getPlayState().getDeviceInfos().clear();
                            }
                            final DeviceInfo deviceinfo = list.get(i);
                            if (deviceinfo != null) {
                                deviceinfo.setStop(false);
                                getPlayState().getDeviceInfos().put(i, deviceinfo);
                            }
                            getPresenter2().handleErrorCode(i, 1);
                            startTime = searchCondition.getStartTime();
                            endTime = searchCondition.getEndTime();
                            fileTypeFilter = searchCondition.getType();
                            DeviceInfo deviceInfo2 = PlaybackDeviceManager
                                    .getInstance().fillConnectInfo(deviceinfo);
                            getPresenter2().startDevicePlay(i, deviceInfo2,
                                    searchCondition);
                        }
                    }
                }
            }
            if (bun != null) {
                bun.clear();
            }
        } else {
            loadDeviceArguments();
        }
        // Any player whose device was marked stopped is unmarked and resumed.
        for (Integer key : getPlayState().getPlayers().keySet()) {
            PlayerCore playerCore = getPlayState().getPlayers().get(key);
            DeviceInfo deviceInfo = getPlayState().getDeviceInfos().get(key);
            if (deviceInfo != null && deviceInfo.isStop()) {
                deviceInfo.setStop(false);

                resumeCore(playerCore, key);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isHidden())
            return;
        LogUtils.info("PlaybackFragment onStop");
        // Stops with needReplay TRUE, so search results and device state survive until the
        // fragment starts again.
        stopAllPlayback(true, true);
        timeScaleShaft.fullRangeMode = false;
    }

    /**
     * Applies the speed to both the bottom menu's state and its label.
     */
    @Override
    public void deselectChannel(PlaySpeed speed) {//刷新底部状态
        getBottomMenu().setSpeed(speed);
        getBottomMenu().setSpeedLabel(speed);
    }

    /**
     * Closes the forward speed popup before showing the speed.
     */
    @Override
    public void showChannel(PlaySpeed speed) {
        clearRecords();
        deselectChannel(speed);
    }

    /**
     * Record mode ensures every window has a player; both modes then start the 564 poll.
     */
    @Override
    public void onPageSize(int index) {
        if (!PlaybackPresenter.playbackMode) {
            ensurePlayerCores(index, true);
        }
        handler.sendEmptyMessage(564);
    }

    @Override
    public void updateChannels(final PlaySpeed[] speeds, final PlaySpeed speed) {
        // Tapping a row reloads playback at the speed at that index.
        View rootView = createSpeedListView(speeds, speed, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getPresenter2().reloadPlayback(speeds[position]);
            }
        });
        rewindPopWindow = new PopWindow.Builder(getHostActivity()).setStyle(PopWindow.PopWindowStyle.PopUp)
                .setTitle(R.string.playback_select_rewind_speed)
                .addContentView(rootView)
                .addItemAction(new PopItemAction(getString(R.string.cancel), PopItemAction.PopItemStyle.Cancel))
                .create();
        rewindPopWindow.show();
    }

    /**
     * With force set, existing shaft data is kept; otherwise the ranges and date replace it.
     */
    @Override
    public void showFilteredRecords(List<QueryTimeRange> datas, Calendar date, boolean force) {
        if (force && timeScaleShaft.getTimeShaftData() != null) {
            return;
        }
        timeScaleShaft.setDataAndCalendar(datas, date);
    }

    /**
     * Only closes the forward speed popup; the timeline is left as it is.
     */
    @Override
    public void clearRecords() {
        PopWindow window = forwardPopWindow;
        if (window != null && window.isShowing()) {
            forwardPopWindow.dismiss();
        }
    }

    /**
     * Selects the tapped window as the base, then opens single-device selection for it.
     */
    @Override
    public void onAddCamera(int position) {
        int page = getWindowInfo().getCurrentPage();
        int windowIndex = getWindowInfo().getWindowIndex(position);

        getWindowInfo().setBaseIndex(windowIndex);

        onWindowSelected(
                page,
                windowIndex,
                position);
        selectChannels(AlarmSelectMode.SINGLE);
    }

    /**
     * Creates the player for the slot, sets autoScroll for the 564 poll and starts that window.
     */
    @Override
    public synchronized void setPage2(int page) {
        createPlayerCore(page);
        getWindowInfo().autoScroll = true;
        playWindow(page);
    }

    /**
     * Does nothing when the window has no preview image; otherwise any old dialog is closed before
     * the new zoom helper is attached.
     */
    @Override
    public void openZoomView(int position) {
        ImageView imagev = PlayWindowHelper.getPreviewImage(
                position, getWindowInfo());

        if (imagev == null) {
            return;
        }
        dismissDialog();

        mDialog = new PhotoViewHelper(imagev);
        mDialog.attach(this);
    }

    /**
     * Landscape with transparency sets the landscape color at alpha 150. Landscape without
     * transparency keeps the current color at alpha 100. Portrait always uses alpha 255 with
     * either the bottom-menu color or the page background.
     */
    @Override
    public void setMenuBackground(View menu, boolean isLandscape,
                                  boolean isTransparent) {
        int alpha;
        if (isLandscape) {
            if (isTransparent) {
                menu.setBackgroundColor(getResources().getColor(
                        R.color.play_bottom_menu_bg_landscape));
                alpha = 150;
            } else {
                alpha = 100;
            }
        } else {
            if (isTransparent) {
                menu.setBackgroundColor(getResources().getColor(
                        R.color.bottom_menu_bg));
            } else {
                menu.setBackgroundColor(getResources().getColor(
                        R.color.public_bg_color));
            }
            alpha = 255;
        }
        Drawable background = menu.getBackground();
        background.setAlpha(alpha);
    }

    /**
     * Acts on the focused window; the argument is not read.
     */
    public void togglePlayPause(boolean isUserPause) {//暂停或恢复回放
        int position = getWindowIndex(getWindowInfo().getBaseIndex(), false);
        // In record mode, pausing and resuming apply only in player state 1 or 6.
        if (!PlaybackPresenter.playbackMode) {
            if (getCurrentPlayer() == null) {
                return;
            }
            if (getCurrentPlayer().GetPlayerState() == 1
                    || getCurrentPlayer().GetPlayerState() == 6) {
                if (!getCurrentPlayer().IsPausing) {
                    getCurrentPlayer().Pause();
                    mMenu.onPlayingChanged(false);
                } else {
                    getCurrentPlayer().Resume();
                    mMenu.onPlayingChanged(true);
                }
            }
        } else {
            // Resuming in picture mode clears the pause and cancel flags and searches again from
            // the shown index, which restarts the delayed tasks and the background loop.
            if (loadedFlags.get(position)) {
                if (!pausedFlags.get(position)) {
                    pausedFlags.put(position, Boolean.TRUE);
                    cancelPendingTasks(position);
                    mMenu.onPlayingChanged(false);
                    showWindowStatus(position, R.string.pause, 6);
                } else {
                    pausedFlags.put(position, Boolean.FALSE);
                    cancelledFlags.put(position, Boolean.FALSE);
                    cancelPendingTasks(position);
                    mMenu.onPlayingChanged(true);
                    setCellRecording(position, true);
                    searchFiles(getPlayState().getDeviceInfos().get(position),
                            position, windowPositions.get(position), false);
                }
            }
        }
    }

    /**
     * The image views are re-read first because the cell sizes change. In full screen, the title,
     * navigation bar and parameter row are hidden; the shaft, menu container and scale button are
     * also hidden unless the layout type is 2, in which case the shaft gets a landscape
     * background.
     */
    @Override
    protected void setFullScreen(boolean isFullscreen) {
        refreshImageViews();//刷新图片大小
        if (isFullscreen) {
            getTitlebar().setVisibility(View.GONE);
            if (getWindowInfo().getLayoutType() != 2) {
                timeScaleShaft.setVisibility(View.GONE);
                mContainer.setVisibility(View.GONE);
                scaleAdjustButton.setVisibility(View.GONE);
            } else {
                setMenuBackground(timeScaleShaft, true, false);
            }
            setMenuBackground(
                    ((ViewGroup) bottomMenuPanel.getView()).getChildAt(0),
                    true, true);
            setMenuAbove(flTimerShaft, false);
            layoutTopNavigationBar.setVisibility(View.GONE);
        } else {
            setMenuBackground(timeScaleShaft, false, false);
            setMenuBackground(
                    ((ViewGroup) bottomMenuPanel.getView()).getChildAt(0),
                    false, true);

            setMenuAbove(flTimerShaft, true);
            getTitlebar().setVisibility(View.VISIBLE);
            mContainer.setVisibility(View.VISIBLE);
            scaleAdjustButton.setVisibility(View.VISIBLE);
            timeScaleShaft.setVisibility(View.VISIBLE);
            layoutTopNavigationBar.setVisibility(View.VISIBLE);
        }
        llPlaybackParams.setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
        LogUtils.info("currentPage=" + getWindowInfo().getCurrentPage());
        mPagedDragDropGrid.setPageDeferred(getWindowInfo().getCurrentPage());
        if (getWindowInfo().isLayoutTwo()) {
            mPagedDragDropGrid.setIsPopDeleteView(true);
        } else {
            mPagedDragDropGrid.setIsPopDeleteView(false);
        }
    }

    /**
     * 跳转到指定文件的指定时间播放
     *
     * @param position
     * @param seekTime
     * @param file
     * @param cursor
     * @param fileNumber
     */
    public void seekToFile(final int position, final long seekTime,
                           TVideoFile file, final PlaybackCursor cursor,
                           final int fileNumber) {
        // Used by onTimeSelected for per-file seeks. Only camera state 2 or 4 is re-rendered, and
        // 50 ms later the cursor's offset, file index and looping are set; other states do nothing
        // after the resume.
        final PlayerCore playerCore = getPlayState().getPlayers().get(position);
        if (playerCore == null || TextUtils.isEmpty(playerCore.DeviceNo)) {
            return;
        }
        if (playerCore.IsPausing) {
            playerCore.Resume();
            mMenu.onPlayingChanged(true);
        }
        if (2 == playerCore.PlayCoreGetCameraPlayerState()
                || 4 == playerCore.PlayCoreGetCameraPlayerState()) {
            getPresenter2().scheduleRender(position,
                    handler, playerCore, getPlayState().getDeviceInfos().get(position),
                    file);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cursor.setDuration(seekTime);
                    cursor.setTimestamp(seekTime);
                    cursor.setCurrentIndex(fileNumber);
                    cursor.setLoop(true);
                }
            }, 50);
        }
    }

    /**
     * 手势识别
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * In picture mode, a double tap opens the speed menu with several windows, or returns from
         * one window to the saved maximum count and releases the zoom helper. In record mode it
         * toggles between one and four windows around the focused player.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (PlaybackPresenter.playbackMode) {
                if (getWindowInfo().getWindowNum() != 1) {
                    bottomMenuPanel.showSpeedMenu();
                } else {
                    setWindowCount(getWindowInfo().getMaxWindowNum());
                    if (null != mDialog) {
                        mDialog.release();
                        mDialog = null;
                    }
                }
                return true;
            }
            setCurrentPlayer(getPlayState().getPlayers().get(getWindowInfo().getFirstWindow()));
            if (getWindowInfo().getWindowNum() != 1) {
                setWindowCount(1);
            } else {
                setWindowCount(4);
            }
            return true;
        }

        /**
         * With several windows the fling pages the grid; in single-window layout it is consumed
         * without action.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            LogUtils.info("velocityX=" + velocityX);
            if (getWindowInfo().getWindowNum() != 1) {
                return mPagedDragDropGrid.handleFling(velocityX);
            }
            LogUtils.info("Gesture velocityX=" + velocityX + ";velocityY");
            return true;
        }

        /**
         * Single taps are consumed here without action.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            LogUtils.info("onSingleTapConfirmed");
            return true;
        }
    }

}
