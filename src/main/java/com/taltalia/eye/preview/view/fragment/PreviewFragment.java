/*
 * Drives the live-preview screen: a paged grid of player windows, a horizontal device strip, the
 * menus, PTZ gestures, and the favourite-folder and alarm-output dialogs. Window state lives in
 * getWindowInfo() and getPlayState(), which are shared with the base fragment, the adapter and the
 * presenter. Lifecycle callbacks save that state on pause and rebuild it on resume. Results from
 * the channel selector (request 100) and the device strip refill the device-per-window map, then
 * call updateWindowNum to redraw. P2P order callbacks reach the main handler and become record
 * icons on the matching window.
 */
package com.taltalia.eye.preview.view.fragment;

import contract.PreviewView;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.BindView;

import com.Player.Core.PlayerCore;
import com.Player.Source.OnP2PDataListener;
import com.Player.Source.TDevNodeInfor;
import com.hjq.toast.ToastUtils;
import com.hmy.popwindow.PopItemAction;
import com.hmy.popwindow.PopWindow;
import com.ikam.eye.R;
import com.velvelix.mvpart.util.ByteUtils;
import com.velvelix.mvpart.util.ClickUtil;
import com.velvelix.mvpart.util.LogUtils;
import com.velvelix.mvpart.util.NetworkUtils;
import com.velvelix.mvpart.util.ScreenUtils;
import com.taltalia.eye.App;
import com.taltalia.eye.device.view.SelectChannelActivity;
import com.taltalia.eye.main.view.MainActivity;
import com.taltalia.eye.play.view.fragment.PlayWindowBaseFragment;
import com.taltalia.eye.preview.widget.PTZView;
import com.taltalia.eye.preview.widget.PreviewLayout;
import com.taltalia.eye.preview.widget.VerticalMenuLayout;
import com.taltalia.eye.preview.widget.WindowMenuLayout;
import com.taltalia.eye.publico.entity.AlarmOutputInfo;
import com.taltalia.eye.publico.entity.DeviceInfo;
import com.taltalia.eye.publico.entity.FolderInfo;
import com.taltalia.eye.publico.entity.WindowLayoutState;
import com.taltalia.eye.publico.listener.impl.LoadListenerImpl;
import com.taltalia.eye.publico.widget.CircleFlowIndicator;
import com.taltalia.eye.publico.widget.HorizontalListView;
import com.taltalia.eye.publico.widget.photoview.PhotoViewHelper;
import com.taltalia.eye.publico.widget.playwindow.DragDropGrid;
import com.taltalia.eye.publico.widget.playwindow.PagedDragDropGrid;
import com.taltalia.eye.publico.widget.playwindow.PlayCellLayout;

import app.preview.presenter.PreviewPresenter;

import app.player.model.PlayerControlModel;

import app.screen.ClientState;
import app.screen.RuntimeState;

import app.preview.PlayWindowHelper;

import app.handler.CallbackHandler;

import app.service.PlaybackDeviceManager;
import app.service.PlayerControl;

import app.viewmode.AlarmSelectMode;
import app.viewmode.ViewLayoutMode;

import app.db.DeviceDao;

import app.common.AppSettings;
import app.common.MessageSender;

import p2p.P2pEvent;

import event.DeviceChangedEvent;

import org.greenrobot.eventbus.Subscribe;

import app.crash.DeviceException;

import operation.OperationController;

import thread.ThreadPool;

import task.PageRunnable;

import app.ui.adapter.AlarmOutputAdapter;
import app.ui.adapter.DeviceCardAdapter;

import app.play.listener.DragDropListener;
import app.play.listener.PlayWindowListener;

import playadapter.PlayAdapter;

import nodemanager.NodeManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Gives the presenter the window state and receives view updates from it. The skipResume flag
 * links the device-changing paths to resumePreview: selectDevice and onActivityResult clear it, so
 * the next resume only refreshes the menus.
 */
public class PreviewFragment extends PlayWindowBaseFragment<PreviewPresenter> implements PreviewView {

    public final byte modeNone = 0;
    public final byte modeSingle = 1;
    public final byte modeMulti = 2;
    public final byte modeAll = 3;

    /**
     * When false, the next resumePreview sets it back to true and returns before re-binding
     * devices. initData and resumePreview set it to true. selectDevice, onActivityResult and
     * onDestroyView set it to false.
     */
    private boolean skipResume = false;

    /**
     * Direction overlay shared by the PTZ gestures and showPtzView. It is re-parented into the
     * selected cell each time PTZ mode opens.
     */
    private PTZView ptzView;
    private GestureDetector gestureDetector;
    /**
     * Set when a scroll gesture sent a PTZ direction. The next ACTION_UP or grid action-up sends
     * CORE_MD_STOP and clears it, so the camera does not keep moving after the finger lifts.
     */
    private boolean ptzActive = false;
    /**
     * Per-window flags that are reset to false whenever a window receives a new device from the
     * strip or the selector.
     */
    private SparseBooleanArray switchedWindows = new SparseBooleanArray();
    /**
     * Set by a double tap and cleared 200 ms after onToggle. While true, ACTION_UP does not try to
     * snap pages, so the layout change from the double tap is not undone by a page scroll.
     */
    private boolean isDoubleTapping = false;

    private BottomMenuPanel bottomMenuPanel;
    @BindView(R.id.iv_refresh_dev) ImageView ivRefreshDev;
    @BindView(R.id.progress_dev) ProgressBar progressDev;
    @BindView(R.id.tv_speed) TextView tvSpeed;
    @BindView(R.id.indicator) CircleFlowIndicator indicator;
    @BindView(R.id.menu_vertical) VerticalMenuLayout mVerticalMenu;
    @BindView(R.id.rl_preview) PreviewLayout llPreviewLayout;
    @BindView(R.id.preview_ll_window_menu) WindowMenuLayout llWindowMenu;
    @BindView(R.id.hlv_dev_list) HorizontalListView hlvDevListView;
    @BindView(R.id.layout_dev_list) View layoutDevList;
    @BindView(R.id.menu_layout_container) View bottomMenuLayout;

    private PopWindow popWindow;
    private Dialog dialog;

    private LinearLayout leftMenuLayout;
    private LinearLayout rightMenuLayout;
    private DeviceCardAdapter devListAdapter = null;
    private List<DeviceInfo> devList = new ArrayList<>();

    private List<FolderInfo> favoriteFolders;
    private RelativeLayout bottomLayout;

    private List<AlarmOutputInfo> alarmOutputs;
    private List<byte[]> alarmOutputBytes;

    /**
     * Scratch map: savePageState fills it, serialises it and clears it again, so it is empty
     * outside that method.
     */
    public static LinkedHashMap<Integer, Integer> pageVisibility;
    /**
     * Kept as a field so the button listeners can pass the dialog to setDialogShowing after it is
     * built.
     */
    private AlertDialog inputDialog = null;

    @Override public PreviewPresenter createPresenter() {
        return new PreviewPresenter(new PlayerControlModel(), this);
    }

    /**
     * Persists the layout so a later session can restore it. Each window with a player is stored
     * as 0 when its flag is true and 1 otherwise. The bound devices, the full-screen state and the
     * window count are stored next to it. Called from pausePreview, so it runs on every pause and
     * on hide.
     */
    private void savePageState() {
        pageVisibility = new LinkedHashMap<>();
        for (Integer index : getPlayState().getPlayers().keySet()) {
            if (getPlayState().getFlags().get(index)) {
                pageVisibility.put(index, 0);
            } else {
                pageVisibility.put(index, 1);
            }
        }
        AppSettings.getInstance(getHostActivity()).savePageStates(AppSettings.getInstance(getHostActivity()).toJson(pageVisibility));
        // The JSON has already been written, so the static map can be emptied without affecting
        // the saved value.
        pageVisibility.clear();
        AppSettings.getInstance(getHostActivity()).saveDevices(AppSettings.getInstance(getHostActivity()).toJson(getPlayState().getDeviceInfos())); // 保存设备通道
        AppSettings.getInstance(getHostActivity()).saveFullScreen(getWindowInfo().isFullScreen());
        AppSettings.getInstance(getHostActivity()).saveWindowNum(getWindowInfo().getWindowNum());
    }

    /**
     * Created on the thread that builds the fragment, so messages posted from the P2P callback are
     * handled there rather than on the callback's thread.
     */
    @SuppressLint("HandlerLeak") private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 1298 is the one posted by callBackDataEx in initView, carrying a P2pEvent.
                case 1298: // 设备P2P回调数据
                    handleP2pEvent((P2pEvent) msg.obj);
                    break;
                case 1638:
                    mMenu.onPtzModeChanged(getWindowInfo().isLayoutOne());
                    break;
            }
        }
    };

    /**
     * Brings the tapped card fully into view. For the first visible card, view.getLeft() (zero or
     * negative when clipped) is added to the scroll position so the card aligns with the left
     * edge. For the last visible card, the overflow past the parent's width plus 5 px is added. A
     * card in the middle causes no scroll.
     */
    private void scrollDevListToEdge(AdapterView<?> parent, View view, final int position) {
        // 切换到最左边
        if (position == hlvDevListView.getFirstVisiblePosition()) {
            final int left = view.getLeft();
            int currentX = hlvDevListView.getCurrentX();
            currentX += left;
            hlvDevListView.scrollToX(currentX);
        }
        // 切换到最右边
        else if (position == hlvDevListView.getLastVisiblePosition()) {
            int currentX = hlvDevListView.getCurrentX();
            // Example: right edge 1100, parent width 1080, currentX 300 gives 300 + 20 + 5 = 325.
            currentX += (view.getRight() - parent.getWidth()) + 5;
            hlvDevListView.scrollToX(currentX);
        }
    }

    /**
     * 切换当前设备
     */
    private void selectDevice(final int i) {
        // The per-window flag, frame and channel maps are cleared before the null check, so a null
        // entry still resets them but leaves the windows unchanged.
        getPlayState().getFlags().clear();
        getPlayState().getFrameCounts().clear();
        getPlayState().getChannelFlags().clear();
        getPlayState().getDeviceInfos().clear();
        getWindowInfo().setFullScreen(false);
        final DeviceInfo device = devList.get(i);
        if (device == null) return;
        List<DeviceInfo> deviceList = null;
        try {
            // Expands the selected parent device into its channels. On DeviceException the list
            // stays null, and nothing is rebound.
            deviceList = PlaybackDeviceManager.getInstance().getChildDevices(device, null, null, null);
        } catch (DeviceException e) {
            e.printStackTrace();
        }
        if (deviceList != null && deviceList.size() > 0) {
            skipResume = false;
            // Channels go into windows in list order: channel 0 to window 0, channel 1 to window
            // 1, and so on. A null entry leaves its window index empty.
            for (int idx = 0; idx < deviceList.size(); idx++) {
                DeviceInfo deviceInfo = deviceList.get(idx);

                if (deviceInfo != null) {
                    deviceInfo.setStop(false);
                    PlaybackDeviceManager.getInstance().fillConnectInfo(deviceInfo);
                    getPlayState().getDeviceInfos().put(idx, deviceInfo);
                    if (switchedWindows.get(idx)) {
                        switchedWindows.put(idx, false);
                    }
                }
            }
            // Releases every window before redrawing from index 0 so players from the previous
            // device do not keep streaming into the new slots.
            releaseAllWindows();
            getWindowInfo().updateWindowNum(getWindowInfo().getWindowNum(), 0, true, true, -1);
            mMenu.onAllPlayStateChanged(true);
        }
    }

    /**
     * Prompts for a new favourite folder name. On success it closes the collect dialog and reopens
     * it, so the folder list shows the new entry.
     */
    private void showFavoriteNameDialog(final DeviceInfo guest_dev) {
        LinearLayout layout = (LinearLayout) getInflater().inflate(R.layout.input, null);
        final EditText et = ((EditText) layout.getChildAt(0));
        inputDialog = new AlertDialog.Builder(context).setTitle((getString(R.string.input_name)))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        String name = et.getText().toString();
                        if (TextUtils.isEmpty(name)) {
                            // 名称为空时保持对话框不关闭
                            setDialogShowing(inputDialog, false);
                            showToast2(getString(R.string.favorite_empty));
                        } else {
                            int result = DeviceDao.getInstance(App.getInstance2()).addFolder(name);
                            // addFolder returns 0 when the folder already exists and 1 when it was
                            // created. The dialog is allowed to close only in the first case here.
                            // In the second, the collect dialog is rebuilt.
                            if (result == 0) {
                                showToast(R.string.favorite_exists);
                                setDialogShowing(inputDialog, true);
                            } else if (result == 1) {
                                PreviewFragment.this.dialog.dismiss();
                                showCollectDialog(guest_dev);
                            }
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        // Restores the showing flag in case an earlier empty-name press cleared
                        // it; otherwise Cancel would not close the dialog.
                        setDialogShowing(inputDialog, true);
                    }
                }).setView(layout).create();
        inputDialog.getWindow().setGravity(Gravity.CENTER);
        inputDialog.show();
    }

    /**
     * The first resume after creation must run the full rebuild, so skipResume starts true.
     */
    @Override public void initData() {
        super.initData();
        skipResume = true;
        // previewWithDevices is a one-shot flag: when set, the saved state and the demo connection
        // are skipped, and the flag is reset so later loads restore normally.
        if (!RuntimeState.previewWithDevices) {
            getPresenter2().restoreState();
            getPresenter2().connectDemoOnLoad();
        } else {
            RuntimeState.previewWithDevices = false;
        }
    }

    @Override public int getLayoutId() {
        return R.layout.preview_fragment_preview;
    }

    /**
     * Builds the title bar, the bottom menu fragment and the device-strip height. The menu and
     * window-menu layouts get a back reference so their buttons can call into this fragment.
     */
    @Override public void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);
        ptzView = new PTZView(getHostActivity());
        setTitleWithLeftIcon(getString(R.string.real_preview_menu), R.drawable.selector_title_menu, new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (getHostActivity() instanceof MainActivity) ((MainActivity) getHostActivity()).toggleDrawer();
            }
        });
        setRightButton(R.drawable.selector_add_chanel, new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (ClickUtil.isFastClick()) return;
                openChannelSelector(AlarmSelectMode.MULTIPLE);
            }
        });

        // After recreation, an existing BottomMenuPanel is looked up by this class's simple name
        // and reused instead of adding a second instance.
        if (savedInstanceState != null) {
            bottomMenuPanel = (BottomMenuPanel) getChildFragmentManager().findFragmentByTag(PreviewFragment.class.getSimpleName());
            if (bottomMenuPanel != null) getChildFragmentManager().beginTransaction().remove(bottomMenuPanel);
        }
        bottomMenuPanel = bottomMenuPanel == null ? new BottomMenuPanel() : bottomMenuPanel;
        showFragment(R.id.menu_layout_container, bottomMenuPanel);
        mVerticalMenu.setPreviewFragment(this);
        llWindowMenu.setPreviewFragment(this);
        RelativeLayout.LayoutParams relLayoutParams = (RelativeLayout.LayoutParams) layoutDevList.getLayoutParams();
        relLayoutParams.height = (int) (getResources().getDimension(R.dimen.play_paged_grid_margin_top_vertical));
        layoutDevList.setLayoutParams(relLayoutParams);
    }

    /**
     * Wires the grid adapter and all grid, touch, page, device-strip and P2P listeners. It must
     * run before any page or window callback arrives, because the listeners set here drive every
     * later redraw.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initView() {
        mAdapter = new PlayAdapter(getHostActivity(), getWindowInfo(), getPlayState(), this, true, 1);
        mPagedDragDropGrid.setAdapter(mAdapter);
        gestureDetector = new GestureDetector(getHostActivity(), new PreviewGestureListener());
        mPagedDragDropGrid.setGestrureScanner(gestureDetector);
        mPagedDragDropGrid.setOnItemClickListener(new PlayWindowListener() {
            @Override public void onCellLayout(ViewGroup parent, int currentWindowIndex, int pageSize, int totalPages) {
                LogUtils.debug("onItemClick", "position = " + totalPages);
                getPresenter2().onWindowSelected(currentWindowIndex, pageSize, totalPages);
            }
        });
        mPagedDragDropGrid.setOnGestureDetectorListener(new DragDropGrid.OnGestureDetectorListener() {
            // Dragging one window onto another swaps their bindings through the presenter.
            @Override public void onExchange(int startPos, int endPos) {
                getPresenter2().swapWindows(startPos, endPos);
            }

            @Override public void onActionUp() {
                // 停止云台控制
                if (ptzActive) {
                    getPresenter2().sendPtzCommand(PlayerCore.CORE_MD_STOP);
                    ptzActive = false;
                    if (ptzView != null) ptzView.hideAll();
                }
            }

            // Selecting an item from the grid's drag menu releases that window's player.
            @Override public void onItemSelected(int position) {
                getPresenter2().releaseWindow(position);
            }

            // Dragging is enabled only while a pinch scale is in progress.
            @Override public void onScaleEnd() {
                getWindowInfo().setDragEnabled(false);
            }

            @Override public void onScaleStart() {
                getWindowInfo().setDragEnabled(true);
            }
        });

        mPagedDragDropGrid.setOnTouchListener(new View.OnTouchListener() {
            // Time of the previous ACTION_UP. Two ups less than 200 ms apart are swallowed.
            private long lastTapTime; // 上一次抬起事件时间，用于去抖动
            // Computed once on the first multi-window ACTION_UP, as the system touch slop plus 40
            // dp.
            private int slop; // 翻页的移动距离阈值
            boolean consumed = false; // 手势是否已被消费

            @Override public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // 单画面下交给手势检测处理
                if (getWindowInfo().isLayoutOne()) {
                    if (gestureDetector != null) consumed = gestureDetector.onTouchEvent(event);
                } else if (consumed) {
                    consumed = false;
                }

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        LogUtils.info("parent on touch down currentPage=" + mPagedDragDropGrid.getPageCount());
                        // Returning true on DOWN keeps the later MOVE and UP events coming to this
                        // listener.
                        return true;
                    case MotionEvent.ACTION_UP:
                        // 去抖动：防止连续快速点击
                        long now = System.currentTimeMillis();
                        // Debounce example: ups at 1000 ms and 1150 ms, where the second is 150 ms
                        // later and is swallowed, but lastTapTime still moves to 1150.
                        if (now - lastTapTime < 200) {
                            lastTapTime = now;
                            return true;
                        }
                        lastTapTime = now;

                        // 停止云台控制
                        if (ptzActive) {
                            getPresenter2().sendPtzCommand(PlayerCore.CORE_MD_STOP);
                            ptzActive = false;
                            if (ptzView != null) ptzView.hideAll();
                        }
                        // 多画面下根据滚动偏移量决定翻页
                        if (!consumed && !isDoubleTapping && !getWindowInfo().isLayoutOne()) {
                            // Snaps to a page from how far the grid is scrolled past the current
                            // page's start. nextPageOffset is page width × current page
                            // (getPageSize() holds the page number here). Example with page width
                            // 1080, page 1, slop 150: offset 1080. scrollX 1300 gives a difference
                            // of 220, which lies between 150 and 1080, so the grid goes to page 2
                            // if a later page exists. scrollX 900 is 180 short, so it goes to page
                            // 0. A move under the slop scrolls back to the current page.
                            int currentX = mPagedDragDropGrid.getScrollX(); // 当前偏移量
                            int nextPageOffset;
                            if (!getWindowInfo().isLayoutOne()) {
                                if (slop == 0) slop = ViewConfiguration.get(getHostActivity()).getScaledTouchSlop() + ByteUtils.dp2px(getHostActivity(), 40);
                                // RuntimeState.screenHeight is used as the page width here. When
                                // it is still -1 it is set once from the screen width and kept in
                                // the shared state.
                                RuntimeState.screenHeight = RuntimeState.screenHeight == -1 ? ScreenUtils.getScreenWidth(getHostActivity()) : RuntimeState.screenHeight;
                                nextPageOffset = RuntimeState.screenHeight * getWindowInfo().getPageSize();

                                int currentPage = mPagedDragDropGrid.getPageCount();
                                if ((currentX - nextPageOffset >= slop) && (currentX - nextPageOffset <= RuntimeState.screenHeight)) {
                                    // The page count is bounded by mAdapter.getCellCount() - 1 and
                                    // by 0, so the snap never goes past the first or last page.
                                    if (currentPage < mAdapter.getCellCount() - 1) {
                                        currentPage++;
                                    }
                                } else if ((nextPageOffset - currentX >= slop) && nextPageOffset - currentX <= RuntimeState.screenHeight) {
                                    if (currentPage > 0) {
                                        currentPage--;
                                    }
                                }
                                mPagedDragDropGrid.scrollToPage(currentPage, true);
                            }
                            return true;
                        } else return consumed;
                }
                return false;
            }
        });
        mPagedDragDropGrid.setOnPageChangedListener(new DragDropListener() {
            // Runs after the grid settles on a page. It updates the indicator and page
            // bookkeeping, selects the page's first window (page × windowNum, for example page 2
            // with 4 windows gives window 8) and refreshes stream, controls and speed. In
            // single-window mode the page index also marks the single window shown.
            @Override public void onItemDropped(PagedDragDropGrid parent, int currentPage, int pageCount) {
                indicator.setCurrentPage(currentPage);
                final int windowNum = getWindowInfo().getWindowNum();
                if (windowNum == 1) getWindowInfo().setPageIndex(currentPage);
                getWindowInfo().setPageSize(currentPage);
                getWindowInfo().setTotalPages(pageCount);
                getWindowInfo().setBaseIndex(0);
                selectWindow(getWindowInfo().getPageSize() * windowNum);
                refreshPreviewStream();
                getPresenter2().refreshDeviceControls();
                getPresenter2().refreshWindows(windowNum);
                getPlayState().setEnabled(true);
                refreshWindowSpeed(getWindowInfo().getPageSize() * windowNum);

                // 延时开始预览，仍停留在该页时才播放
                PageRunnable run = new PageRunnable(currentPage) {
                    @Override public void run() {
                        if (getWindowInfo().getPageSize() == page) {
                            getPresenter2().startPlay();
                        }
                    }
                };
                handler.postDelayed(run, 800);
            }

            @Override public void onPageChanged(int selectedPage) {
                // Windows on the page being left are from windowNum × oldPage up to, but not
                // including, windowNum × (oldPage + 1). Example: 4 windows, leaving page 1, gives
                // windows 4 to 7. The old page is captured before setPageSize stores the new one.
                int windowNum = getWindowInfo().getWindowNum();
                int from = windowNum * (getWindowInfo().getPageSize());
                int to = windowNum * (getWindowInfo().getPageSize() + 1);
                final int currentPage = getWindowInfo().getPageSize();
                getWindowInfo().setPageSize(selectedPage);
                for (int i = from; i < to; i++) {
                    if (getPlayState().getPlayers().keySet().contains(i)) {
                        final int position = i;
                        // Each reset runs on the pool and is skipped if the user has come back to
                        // the old page by the time it runs, so returning quickly keeps those
                        // players alive.
                        ThreadPool.getInstance().getExecutor().execute(new PageRunnable(currentPage) {
                            @Override public void run() {
                                if (page != getWindowInfo().getPageSize()) {
                                    getPresenter2().reset(getPlayState().getPlayers().get(position));
                                }
                            }
                        });
                    }
                }
            }
        });
        // The landscape vertical menu and the window menu supply the secondary and tertiary
        // operation listeners used by setPlayMode and showPtzView.
        mSecondaryMenu = mVerticalMenu.getOperationListener();
        mTertiaryMenu = llWindowMenu.getOperationListener();
        devListAdapter = new DeviceCardAdapter(devList, getHostActivity());
        hlvDevListView.setAdapter(devListAdapter);
        hlvDevListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Updates the highlighted card before switching devices, so the strip reflects the
                // tap even if the device has no channels.
                devListAdapter.selectedIndex = position;
                devListAdapter.notifyDataSetChanged();
                scrollDevListToEdge(parent, view, position);
                selectDevice(position);
            }
        });

        ivRefreshDev.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                reloadDevices();
            }
        });

        // Callbacks from PlayerCore are turned into handler messages, and handleP2pEvent then runs
        // on the handler's thread.
        PlayerCore.setP2pPortDataCallback(new OnP2PDataListener() {
            @Override public void callBackData(long DeviceNo, int DataType, long pUserData, int nUserValue) {

            }

            @Override public void callBackDataEx(long DeviceNo, int DataType, byte[] pUserData, int nUserValue) {
                // Only data type 2305 with at least three bytes is used: byte 0 is the channel,
                // byte 1 the state and byte 2 the value passed as the first P2pEvent argument.
                // Shorter or other payloads are ignored.
                if (DataType == 2305 && pUserData != null && pUserData.length >= 3) {
                    byte channel = pUserData[0];
                    byte state = pUserData[1];
                    byte value = pUserData[2];

                    P2pEvent e = new P2pEvent(value, DeviceNo, channel, state);
                    Message msg = new Message();
                    msg.what = 1298;
                    msg.obj = e;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Highlights the strip card whose deviceId equals the channel's parent id. A null device, an
     * empty parent id or no match leaves no card selected (index -1).
     */
    public void selectDeviceInList(DeviceInfo deviceInfo) {
        if (deviceInfo != null && !TextUtils.isEmpty(deviceInfo.getParentDevId())) {
            String parentId = deviceInfo.getParentDevId();
            devListAdapter.setSelectedIndex(-1);
            for (int i = 0; i < devList.size(); i++) {
                DeviceInfo dev = devList.get(i);
                if (dev != null && parentId.equals(dev.deviceId)) {
                    devListAdapter.setSelectedIndex(i);
                    return;
                }
            }
        } else devListAdapter.setSelectedIndex(-1);
    }

    /**
     * Pushes the stream type to the bottom menu, the bottom panel and the vertical menu, then
     * re-fits the first window's image. In multi-window mode it is re-fitted only when that image
     * is in MATRIX scale, which the zoom view uses.
     */
    @Override public void onPreviewModeChanged(int stream) {
        getBottomMenu().onStreamChanged(stream);
        getBottomMenuPanel().setStreamState(stream);
        getVerticalMenu().setStream(stream);
        if (getWindowInfo().getWindowNum() == 1) getPlayImage(getWindowInfo().getFirstWindow());
        else {
            ImageView imageView = findPreviewImage(getWindowInfo().getFirstWindow());
            if (imageView != null && imageView.getScaleType() == ImageView.ScaleType.MATRIX) getPlayImage(getWindowInfo().getFirstWindow());
        }
    }

    /**
     * 设置窗口数
     */
    public void setPlayMode(int windowNum) {
        // Portrait shows the window count in the main and vertical menus. Landscape uses the
        // bottom panel and the secondary listener.
        if (ScreenUtils.isPortrait(context)) {
            mMenu.onWindowModeChanged(windowNum);
            getVerticalMenu().setWindowCount(windowNum);
        } else {
            getBottomMenuPanel().setWindowState(windowNum);
            mSecondaryMenu.onWindowCountChanged(windowNum);
        }
    }

    /**
     * 恢复预览
     */
    private void resumePreview() {
        RuntimeState.autoLogin = false;
        refreshCurrentPlayer();
        getPresenter2().refreshDeviceControls();
        // The mobile-data warning is shown only on a first run with no playback active and a
        // network that is up over a mobile connection.
        if (!ClientState.playing && RuntimeState.firstRun && NetworkUtils.isNetworkAvailable(getHostActivity())) {
            if (NetworkUtils.isMobileConnected(getHostActivity())) {
                MainActivity.showMobileNetworkWarning(getHostActivity());
            }
        }
        mShowPreview = true;
        mFirstShow = true;
        mLastIndex = -1;
        showSpeed(0, 0);
        LogUtils.info("preview onResume");
        LogUtils.info("pclist.size=" + getPlayState().getPlayers().size() + "player=" + getPlayState());
        // Coming from playback, the left title button goes back to playback. Otherwise it toggles
        // the main drawer, as in initUI.
        if (RuntimeState.previewFromPlayback) {
            setLeftButton(R.drawable.publico_selector_btn_back, new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (ClickUtil.isFastClick()) return;
                    getPresenter2().openPlayback();
                }
            });
        } else {
            setLeftButton(R.drawable.selector_title_menu, new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (ClickUtil.isFastClick()) return;
                    if (getHostActivity() instanceof MainActivity) ((MainActivity) getHostActivity()).toggleDrawer();
                }
            });
        }
        if (!skipResume) {
            skipResume = true;
            return;
        }
        if (getWindowInfo() != null) {
            if (!ClientState.devices.isEmpty()) {
                // A full-screen layout is cleared entirely before a handed-over device is placed,
                // so that device starts a fresh grid.
                if (getWindowInfo().isFullScreen()) {
                    getPlayState().getDeviceInfos().clear();
                    getPlayState().releaseAllPlayers();
                    getWindowInfo().clearWindowViews();
                    getWindowInfo().setFullScreen(false);
                }
                // 将带过来的设备放到第一个空闲视窗
                for (int i = 0; i <= getPlayState().getDeviceInfos().size(); i++) {
                    setCurrentPlayer(getPlayState().getPlayers().get(i));
                    if (getPlayState().getDeviceInfos().get(i) != null) {
                        continue;
                    }
                    getPlayState().getDeviceInfos().put(i, ClientState.devices.get(0));
                    if (getCurrentPlayer() == null)
                        getPlayState().getPlayers().put(i, new PlayerCore(getHostActivity()));
                    break;
                }
                ClientState.devices.clear();
            }
            getWindowInfo().updateWindowNum(getWindowInfo().getWindowNum(), getWindowInfo().getFirstWindow(), true, true, -1);
            bottomMenuPanel.setWindowState(getWindowInfo().getWindowNum());
            mVerticalMenu.setWindowCount(getWindowInfo().getWindowNum());
            // Re-fits each player's image after the redraw, so scale types match the display mode.
            for (Integer index : getPlayState().getPlayers().keySet()) {
                getPlayImage(index);
            }
        }
    }

    /**
     * A hidden fragment does nothing here; onHiddenChanged calls this method again when it is
     * shown. Without auto-login, or when devices are already loaded, the list is synced and the
     * preview resumed at once.
     */
    @Override public void onResume() {
        super.onResume();
        if (isHidden()) return;
        LogUtils.info("PreviewFragment onResume");
        if (!RuntimeState.autoLogin) {
            syncDeviceList();
            resumePreview();
        } else {
            if (App.deviceMap.size() > 0) {
                syncDeviceList();
                resumePreview();
            } else {
                showLoading();
                // With auto-login and no devices, nodes are loaded first. Both success and failure
                // resume the preview, but only while the fragment is still visible. Device states
                // are refreshed only when the success path finds the node manager not yet marked
                // loaded.
                NodeManager.getInstance().loadNodes(false, new LoadListenerImpl() {
                    @Override public void onSuccess(Object data) {
                        super.onSuccess(data);
                        if (!isFragmentVisible()) return;
                        hideLoading();
                        resumePreview();
                        if (!NodeManager.loaded) {
                            PlaybackDeviceManager.getInstance().refreshDeviceStates(NodeManager.getAllNodes(), null);
                        }
                    }

                    @Override public void onFailure(Object err) {
                        super.onFailure(err);
                        if (!isFragmentVisible()) return;
                        hideLoading();
                        resumePreview();
                    }
                });
            }
        }
    }

    /**
     * Drops bound channels whose parent device is gone or no longer lists them, then renumbers the
     * remaining bindings from 0. Afterwards, a "devicelist" argument, if present, replaces the
     * bindings and is cleared so it is applied once.
     */
    private void syncDeviceList() {
        int size = getPlayState().getDeviceInfos().keySet().size();
        Integer[] keys = new Integer[size];
        getPlayState().getDeviceInfos().keySet().toArray(keys);
        // Keys are sorted so windows are checked in ascending order.
        Arrays.sort(keys);
        boolean deviceChanged = false;
        for (int i = 0; i < size; i++) {
            Integer windowIndex = keys[i];
            DeviceInfo deviceInfo = getPlayState().getDeviceInfos().get(windowIndex);
            if (deviceInfo == null) continue;
            // Only channels with a parent id are checked; devices without one are kept as they
            // are.
            if (deviceInfo.getParentDevId() != null) {
                // 移除已不在设备列表中的通道
                boolean deviceFound = false;
                DeviceInfo parentDevice = App.deviceMap.get(deviceInfo.getParentDevId());
                if (parentDevice == null) {
                    getPlayState().getDeviceInfos().remove(windowIndex);
                    deviceChanged = true;
                } else {
                    // The parent must still be in the node list (matched by device name), and its
                    // child list must still contain this channel. Otherwise the window's binding
                    // is removed.
                    for (int j = 0; j < NodeManager.allNodes.size(); j++) {
                        if (parentDevice.getDevicename().equals(NodeManager.allNodes.get(j).getDevicename())) {
                            List<DeviceInfo> childList = parentDevice.getChild();
                            if (childList.contains(deviceInfo)) {
                                deviceFound = true;
                                break;
                            }
                        }
                    }
                    if (!deviceFound) {
                        getPlayState().getDeviceInfos().remove(windowIndex);
                        deviceChanged = true;
                    }
                }
            }
        }
        // Compacts the windows: remaining keys {0, 2, 5} become {0, 1, 2}, each value keeping its
        // relative order as the key set iterates.
        if (deviceChanged) {
            Set<Integer> deleteIds = getPlayState().getDeviceInfos().keySet();
            ConcurrentHashMap<Integer, DeviceInfo> temp = new ConcurrentHashMap<Integer, DeviceInfo>();
            for (Integer id : deleteIds)
                temp.put(temp.size(), getPlayState().getDeviceInfos().get(id));
            getPlayState().setDeviceInfos(temp);
        }
        List<DeviceInfo> deviceList;
        if (RuntimeState.previewFromPlayback) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                deviceList = (List<DeviceInfo>) bundle.getSerializable("devicelist");
                if (deviceList != null) {
                    getWindowInfo().setFullScreen(false);
                    for (int j = 0; j < deviceList.size(); j++) {
                        // The old bindings are cleared only when the list has at least one entry,
                        // so an empty list leaves the current windows alone. A player is created
                        // for every index, even where the entry is null.
                        if (j == 0) getPlayState().getDeviceInfos().clear();
                        DeviceInfo guest_info = deviceList.get(j);
                        if (guest_info != null) {
                            guest_info.setStop(false);
                            getPlayState().getDeviceInfos().put(j, guest_info);
                        }
                        PlayerCore playerCore = getPlayState().getPlayers().get(j);
                        if (playerCore == null)
                            getPlayState().getPlayers().put(j, new PlayerCore(getHostActivity()));
                    }
                }
            }
            // Clearing the arguments stops the same list from being re-applied on the next resume.
            if (bundle != null) bundle.clear();
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                deviceList = (List<DeviceInfo>) bundle.getSerializable("devicelist");
                if (deviceList != null) {
                    getWindowInfo().setFullScreen(false);
                    for (int j = 0; j < deviceList.size(); j++) {
                        if (j == 0) getPlayState().getDeviceInfos().clear();
                        DeviceInfo guest_info = deviceList.get(j);
                        if (guest_info != null) {
                            guest_info.setStop(false);
                            getPlayState().getDeviceInfos().put(j, guest_info);
                        }
                        PlayerCore playerCore = getPlayState().getPlayers().get(j);
                        if (playerCore == null)
                            getPlayState().getPlayers().put(j, new PlayerCore(getHostActivity()));
                    }
                }
            }
            if (bundle != null) bundle.clear();
        }
    }

    /**
     * Stops every player when the visible fragment stops; a hidden one was already stopped in
     * onHiddenChanged.
     */
    @Override public void onStop() {
        super.onStop();
        if (isHidden()) return;
        LogUtils.info("PreviewFragment onStop");
        getPresenter2().stopAllPlayers(true, true);
    }

    @Override public void onPause() {
        super.onPause();
        if (isHidden()) return;
        pausePreview();
    }

    /**
     * Shared by onPause and onHiddenChanged. It marks the preview as not shown, saves the layout,
     * pauses players only if a selector launch set mLoading, and drops the keep-screen-on flag.
     */
    private void pausePreview() {
        LogUtils.info("PreviewFragment onPause");
        mShowPreview = false;
        mFirstShow = true;
        savePageState();
        if (mLoading) {
            getPresenter2().pauseAll(true, true);
            mLoading = false;
        }
        getHostActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override public void showSpecialChannelTip() {
        ToastUtils.show(getString(R.string.device_zero_channel_not_support));
    }

    /**
     * Tapping an empty or idle window selects it and opens the single-channel selector. A window
     * that is playing only gets selected.
     */
    @Override public void onAddCamera(int position) {
        // The base index is set to the page holding the window before selecting it, so later
        // offset maths (page × windowNum + base) point at that window.
        getWindowInfo().setBaseIndex(getWindowInfo().getPageOfWindow(position));
        selectWindow(position);
        refreshPreviewStream();
        PlayerCore player = getPlayState().getPlayers().get((Integer) position);
        int state = 0;
        if (player != null) {
            state = player.PlayCoreGetCameraPlayerState();
            LogUtils.info("playstate=" + state);
        }
        // 播放器为空或未在播放时打开通道选择
        if (player == null || state == 4 || state == 0) {
            // A stale binding on an idle window is stopped and removed before choosing, so the
            // selector does not list it as already chosen.
            if (getPlayState().getDeviceInfos().get(position) != null) {
                getPlayState().requestStopPc(position);
                getPlayState().getDeviceInfos().remove(position);
            }
            openChannelSelector(AlarmSelectMode.SINGLE);
        }
    }

    /**
     * Resets the speed label to 0/0 when the window has no device, no player, or a player in state
     * 4. Otherwise the current value stays until the next speed update.
     */
    private void refreshWindowSpeed(int position) {
        DeviceInfo gdev_info = getPlayState().getDeviceInfos().get(position);
        PlayerCore player = getPlayState().getPlayers().get(position);
        if (gdev_info == null || player == null || player.PlayCoreGetCameraPlayerState() == 4) showSpeed(0, 0);
    }

    /**
     * 打开通道选择界面
     */
    public void openChannelSelector(AlarmSelectMode mode) {
        getPresenter2().setPlayMode(mode);
        Intent intent = new Intent(getHostActivity(), SelectChannelActivity.class);
        intent.putExtra("choiceMode", mode);
        intent.putExtra("checkZeroChannelAbility", true);
        intent.putExtra("selectDevs", getPlayState().getDeviceInfos());// 已选中设备
        startActivityForResult(intent, 100);
        mLoading = true;
    }

    /**
     * 设置报警输出
     */
    public void setAlarmOutput(AlarmOutputInfo aoutput) {
        int windowIndex = ClientState.selectedPosition.windowIndex;
        PlayerCore pc = getPlayState().getPlayers().get(windowIndex);
        byte[] dataBytes = new byte[0x54];
        if (aoutput != null) {
            dataBytes[0] = (byte) aoutput.getState();
            dataBytes[3] = (byte) ((aoutput.getNumber() & 0xFF00) >> 8);
            dataBytes[2] = (byte) (aoutput.getNumber() & 0x00FF);
            // If no stream is playing, a failure toast is shown and nothing is sent. A null reply
            // from the device also shows the failure toast.
            if (isPlaying()) {
                callCustomFuncAsync(pc, 1955, dataBytes, new LoadListenerImpl() {
                    @Override public void onSuccess(Object data) {
                        super.onSuccess(data);
                        if (!isFragmentVisible()) return;
                        byte[] bytes = (byte[]) data;
                        if (bytes == null) {
                            if (getHostActivity() != null) ToastUtils.show(R.string.alarm_output_setting_fail);
                        }
                    }
                });
            } else {
                ToastUtils.show(R.string.alarm_output_setting_fail);
            }
        }
    }

    /**
     * 设置播放器底部布局
     *
     * @param bottomBarLayout 底部布局
     */
    public void setBottomBarLayout(RelativeLayout bottomBarLayout) {
        this.mContainer = bottomBarLayout;
    }

    /**
     * The adapter gets mMenu so taps on an output row can go back through the menu's operation
     * listener.
     */
    public void bindAlarmOutputAdapter(ListView lv, List<AlarmOutputInfo> outputList) {
        lv.setAdapter(new AlarmOutputAdapter(outputList, getHostActivity(), mMenu));
    }

    /**
     * 设置左侧菜单布局
     *
     * @param leftMenuLayout 左侧菜单布局
     */
    public void setLeftMenuLayout(LinearLayout leftMenuLayout) {
        this.leftMenuLayout = leftMenuLayout;
    }

    /**
     * Shows one row per folder name. A tap saves the device into that folder and closes the
     * collect dialog. A long press asks to delete the folder.
     */
    public void showFolderChooser(final ListView lv, final String[] folders, final DeviceInfo device) {
        final List<Map<String, String>> data = new ArrayList<>();
        for (int i = 0; i < folders.length; i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", folders[i]);
            data.add(map);
        }
        SimpleAdapter adapter = new SimpleAdapter(context, data, R.layout.collect_folder_item, new String[] {"name"}, new int[] {R.id.tv_floder_name});
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DeviceDao.getInstance(App.getInstance2()).saveDeviceTransaction(device, folders[position]);
                showToast(R.string.preview_collect_succeed);
                dialog.dismiss();
            }
        });
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                String folderName = data.get(position).get("name");
                showDeleteFavoriteDialog(folderName, context, device);
                return true;
            }
        });
    }

    public void setBottomLayout(RelativeLayout bottomLayout) {
        this.bottomLayout = bottomLayout;
    }

    public void setMenu(OperationController menu) {
        mMenu = menu;
    }

    /**
     * 按显示模式设置视窗图像的缩放方式
     */
    public ImageView findPageImage(int position) {
        boolean isGroup = mPagedDragDropGrid.getItemView(position) instanceof ViewGroup;
        ImageView view = null;
        if (isGroup) {
            ViewGroup group = (ViewGroup) mPagedDragDropGrid.getItemView(position);
            if (group == null) return null;
            ViewGroup childAt = (RelativeLayout) group.getChildAt(0);
            if (childAt == null) return null;
            if (childAt.getChildAt(0) instanceof ImageView) {
                view = (ImageView) childAt.getChildAt(0);
                if (getWindowInfo().getDisplayMode() == ViewLayoutMode.EQUAL_PROPORTION_MODE) {
                    view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else {
                    view.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                ((SparseArray) getWindowInfo().getWindowViews()).put(position, childAt);
            }
        }
        return view;
    }

    /**
     * Builds the bottom-sheet favourites dialog from the saved folders. The dialog is stored in
     * the shared field, so the folder chooser, the name prompt and the delete confirmation can
     * close it and call this method again to rebuild the list.
     */
    @Override public void showCollectDialog(final DeviceInfo guest_dev) {
        favoriteFolders = DeviceDao.getInstance(App.getInstance2()).getFolders();
        String folders[] = new String[favoriteFolders.size()];
        for (int i = 0; i < favoriteFolders.size(); i++)
            folders[i] = favoriteFolders.get(i).getName();
        LinearLayout layout = (LinearLayout) getInflater().inflate(R.layout.collect_dialog, null);
        ImageView iv_addFolder = (ImageView) layout.findViewById(R.id.iv_collect_title_addfolder);
        TextView tv_cancelFolder = (TextView) layout.findViewById(R.id.cancel_collect);
        tv_cancelFolder.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
            }
        });
        iv_addFolder.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showFavoriteNameDialog(guest_dev);
            }
        });
        ListView lv_folderName = (ListView) layout.findViewById(R.id.collect_folder_list);
        showFolderChooser(lv_folderName, folders, guest_dev);
        dialog = new Dialog(context, R.style.CustomDialogTheme);
        dialog.setContentView(layout);
        Window dlgwin = dialog.getWindow();
        dlgwin.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dlgwin.getAttributes();
        // -1 is MATCH_PARENT, so the sheet spans the full width and wraps its height.
        lp.width = -1;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dlgwin.setAttributes(lp);
        dialog.show();
    }

    /**
     * 设置右侧菜单布局
     *
     * @param rightMenuLayout 右侧菜单布局
     */
    public void setRightMenuLayout(LinearLayout rightMenuLayout) {
        this.rightMenuLayout = rightMenuLayout;
    }

    @Override public boolean isEventBusEnabled() {
        return true;
    }

    /**
     * Delivered on the main thread, so it can change the bindings without racing the UI. Each
     * bound window whose device id matches a child of the updated device gets that child object
     * with fresh connect info. Windows without a match keep their old object.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceUpdateEvent(DeviceChangedEvent event) {
        if (event != null && event.getDevice() != null) {
            ArrayList<DeviceInfo> list = event.getDevice().getChild();
            ConcurrentHashMap<Integer, DeviceInfo> deviceBoundList = getPlayState().getDeviceInfos();
            // Replacing the value of an existing key while iterating a ConcurrentHashMap is
            // allowed, so the loop can update bindings in place.
            for (Map.Entry<Integer, DeviceInfo> entry : deviceBoundList.entrySet()) {
                int windowIndex = entry.getKey();
                DeviceInfo originalDevice = deviceBoundList.get(windowIndex);
                for (int i = 0; i < list.size(); i++) {
                    DeviceInfo findDevice = list.get(i);
                    String find_devId = findDevice.getDeviceId();
                    String origianl_devId = originalDevice.getDeviceId();
                    if (find_devId != null && origianl_devId != null) {
                        if (find_devId.equals(origianl_devId)) {
                            PlaybackDeviceManager.getInstance().fillConnectInfo(findDevice);
                            deviceBoundList.put(windowIndex, findDevice);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 显示报警输出设置对话框
     */
    public void showAlarmOutputDialog(List<AlarmOutputInfo> outputList) {
        LinearLayout layout = (LinearLayout) getInflater().inflate(R.layout.alarmoutput_dialog, null);
        TextView tv_title = (TextView) layout.findViewById(R.id.tv_alarmoutput_dialog_title);
        tv_title.setText(getString(R.string.alarm_output));
        ListView lv = (ListView) layout.findViewById(R.id.listview_alarmoutput);
        bindAlarmOutputAdapter(lv, outputList);
        dialog = new Dialog(getHostActivity(), R.style.CustomDialogTheme);
        dialog.setContentView(layout);
        Window dlgwin = dialog.getWindow();
        dlgwin.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dlgwin.getAttributes();
        lp.width = -1;
        if (RuntimeState.screenHeight > RuntimeState.screenWidth) {
            lp.height = RuntimeState.screenWidth * 2 / 3;
        } else {
            lp.height = RuntimeState.screenHeight * 2 / 3;
        }
        dlgwin.setAttributes(lp);
        dialog.show();
    }

    /**
     * Called when loading changes state. It always resets the record, listen and play-all controls
     * and returns the menus to mode 0. When loading has finished and the fragment is attached, it
     * redraws from offset = windowNum × page + base. Example: 4 windows, page 1, base 2 gives
     * offset 6.
     */
    @Override public void setLoading(boolean isLoading) {
        getHostActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mMenu.onRecordStateChanged(false);
        mMenu.onListenStateChanged(false);
        getBottomMenu().onAllPlayStateChanged(false);
        setMenuMode(0, ScreenUtils.isPortrait(context));
        if (!isLoading && isAdded()) {
            WindowLayoutState windowInfo1 = getWindowInfo();
            int windowNum = getWindowInfo().getWindowNum();
            int offset = getWindowInfo().getWindowNum() * getWindowInfo().getPageSize();
            offset += getWindowInfo().getBaseIndex();
            windowInfo1.updateWindowNum(windowNum, offset, true, false, -1);
        }
    }

    @Override public void setPptActive(boolean isShowing) {
        getBottomMenu().onTalkStateChanged(isShowing);
    }

    /**
     * An order of -1 means the window is not recording an order, so its record icon is removed.
     * Any other value draws the icon with that order.
     */
    @Override public void setWindowChannel(int windowIndex, int order) {
        if (order != -1) PlayWindowHelper.addRecordIcon(getHostActivity(), windowIndex, getPresenter2().getGridInfo(), order);
        else PlayWindowHelper.removeRecordIcon(windowIndex, getPresenter2().getGridInfo());
    }

    /**
     * Pushes the smart-light state to the bottom menu, the panel and the vertical menu so all
     * three agree.
     */
    @Override public void setConnectState(int orderingChannel) {
        getBottomMenu().onSmartLightModeChanged(orderingChannel);
        getBottomMenuPanel().setLightState(orderingChannel);
        getVerticalMenu().setSmartLight(orderingChannel);
    }

    public void updateIndicator(int totalPages, int currentPage) {
        indicator.setPageInfo(totalPages, currentPage);
    }

    /**
     * Offers two talk targets: the first item passes 1 to the presenter and the second passes 0.
     * setFullScreen rebuilds this pop-up after a rotation if it is showing.
     */
    @Override public void showTalkDeviceSelector() {
        popWindow = new PopWindow.Builder(getHostActivity()).setStyle(PopWindow.PopWindowStyle.PopUp).setTitle(R.string.preview_select_talk_device).addItemAction(
                new PopItemAction(getString(R.string.preview_xvr), new PopItemAction.OnClickListener() {
                    @Override public void onClick() {
                        getPresenter2().startPlayWithDelayCheck(1);
                    }
                })).addItemAction(new PopItemAction(getString(R.string.preview_ip_channel), new PopItemAction.OnClickListener() {
            @Override public void onClick() {
                getPresenter2().startPlayWithDelayCheck(0);
            }
        })).addItemAction(new PopItemAction(getString(R.string.cancel), PopItemAction.PopItemStyle.Cancel)).create();
        popWindow.show();
    }

    /**
     * Toggling PTZ also switches the presenter scene (2 on, 0 off) and the menu page. Long-press
     * dragging of windows is disabled while the overlay is shown, so a PTZ drag is not taken as a
     * window move.
     */
    public void showPtzView(boolean show) {
        mTertiaryMenu.onPtzModeChanged(show);
        getPresenter2().setSceneMode(show ? 2 : 0);
        setMenuMode(!show ? 0 : 2, ScreenUtils.isPortrait(context));
        int selectedIndex = getSelectedIndex();
        if (show) {
            // 将云台控件加到当前选中视窗
            PlayCellLayout viewContainer = (PlayCellLayout) getGrid().getItemView(selectedIndex);
            // The overlay copies the size of the cell's first child, so it covers the video area
            // only.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((ViewGroup) viewContainer.getChildAt(0)).getLayoutParams();
            RelativeLayout.LayoutParams ptzLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
            ptzLayoutParams.height = layoutParams.height;
            ptzLayoutParams.width = layoutParams.width;
            ViewGroup parent = (ViewGroup) ptzView.getParent();
            // A view can have only one parent, so the overlay is detached from the previously
            // selected cell before being added here.
            if (parent != null) parent.removeView(ptzView);
            viewContainer.addView(ptzView, ptzLayoutParams);
            getPlayImage(selectedIndex);
            mPagedDragDropGrid.setLongClickEnable(false);
        } else {
            ViewGroup viewGroup = (ViewGroup) getGrid().getItemView(selectedIndex);
            if (viewGroup != null) viewGroup.removeView(ptzView);
            mPagedDragDropGrid.setLongClickEnable(true);
        }
    }

    @Override public ImageView getPlayImage(int position) {
        return PlayWindowHelper.fitPreviewImage(position, getWindowInfo());
    }

    /**
     * Does nothing when the preview is not shown or the view is gone, and rewrites the label only
     * when the formatted text changes.
     */
    @Override public void showSpeed(int up, int down) {
        if (!mShowPreview || !isAdded() || tvSpeed == null) return;
        String speed = getString(R.string.speed, up, down);
        String prevSpeed = tvSpeed.getText().toString();
        if (!prevSpeed.equals(speed)) tvSpeed.setText(speed);
    }

    /**
     * Full screen turns the play-all and playing indicators off in both menus; leaving full screen
     * turns them back on.
     */
    @Override public void onFullScreenChanged(boolean isFullScreen) {
        if (isFullScreen) {
            mMenu.onAllPlayStateChanged(false);
            mSecondaryMenu.onPlayingChanged(false);
        } else {
            mMenu.onAllPlayStateChanged(true);
            mSecondaryMenu.onPlayingChanged(true);
        }
    }

    public BottomMenuPanel getBottomMenuPanel() {
        return bottomMenuPanel;
    }

    public VerticalMenuLayout getVerticalMenu() {
        return mVerticalMenu;
    }

    /**
     * Each button sends its move command (aperture, zoom or focus) with the pressed icon while
     * isTouched is false. When isTouched is true it sends CORE_MD_STOP with the white icon.
     * Unknown ids are ignored.
     */
    public void onPtzButtonTouch(View view, boolean isTouched) {
        switch (view.getId()) {
            case R.id.add_aperture:
                if (isTouched) setPtzButtonState(view, R.drawable.live_btn_largaperture_white, PlayerCore.CORE_MD_STOP);
                else setPtzButtonState(view, R.drawable.live_btn_largaperture_pre, PlayerCore.CORE_CircleIN);
                break;
            case R.id.add_focal_length:
                if (isTouched) setPtzButtonState(view, R.drawable.live_btn_largefocallength_white, PlayerCore.CORE_MD_STOP);
                else setPtzButtonState(view, R.drawable.live_btn_largefocallength_pre, PlayerCore.CORE_ZOOMIN);
                break;
            case R.id.add_focus:
                if (isTouched) setPtzButtonState(view, R.drawable.live_btn_farfocus_white, PlayerCore.CORE_MD_STOP);
                else setPtzButtonState(view, R.drawable.live_btn_farfocus_pre, PlayerCore.CORE_FOCUSOUT);
                break;
            case R.id.reduce_aperture:
                if (isTouched) setPtzButtonState(view, R.drawable.live_btn_samallaperture_white, PlayerCore.CORE_MD_STOP);
                else setPtzButtonState(view, R.drawable.live_btn_samallaperture_pre, PlayerCore.CORE_CircleOUT);
                break;
            case R.id.reduce_focal_length:
                if (isTouched) setPtzButtonState(view, R.drawable.live_btn_smallfocallength_white, PlayerCore.CORE_MD_STOP);
                else setPtzButtonState(view, R.drawable.live_btn_smallfocallength_pre, PlayerCore.CORE_ZOOMOUT);
                break;
            case R.id.reduce_focus:
                if (isTouched) setPtzButtonState(view, R.drawable.live_btn_nearfocus_white, PlayerCore.CORE_MD_STOP);
                else setPtzButtonState(view, R.drawable.live_btn_nearfocus_pre, PlayerCore.CORE_FOCUSIN);
                break;
            default:
                break;
        }
    }

    public void setPtzButtonState(View view, int resId, byte action) {
        if (view instanceof ImageView) ((ImageView) view).setImageResource(resId);
        getPresenter2().sendPtzCommand(action);
    }

    @Override public void setVoiceEnabled(boolean enabled) {
        llPreviewLayout.setWindowMenuEnableShow(enabled);
    }

    /**
     * Sends an extended PTZ command only when a current player exists and is in state 1.
     */
    public void controlPtz(int command, int speed) {
        if (getCurrentPlayer() != null && getCurrentPlayer().GetPlayerState() == 1) {
            getCurrentPlayer().SetPtzEx(command, speed);
        }
    }

    /**
     * In portrait the mode picks the bottom panel's second menu; in landscape it picks the
     * vertical menu's page. Modes used here are 0 (normal) and 2 (PTZ).
     */
    @Override public void setMenuMode(int mode, boolean isVertical) {
        if (isVertical) {
            // 竖屏
            getBottomMenuPanel().setSecondMenuVisibility(mode);
        } else {
            // 横屏
            getVerticalMenu().showMenuPage(mode);
        }
    }

    /**
     * 按当前选中视窗的设备刷新预览码流
     */
    public void refreshPreviewStream() {
        int currentIndex = ClientState.selectedPosition.windowIndex;
        if (getPlayState().getDeviceInfos() == null) return;
        DeviceInfo deviceInfo = getPlayState().getDeviceInfos().get(currentIndex);
        int previewStream = deviceInfo != null ? deviceInfo.previewStream : 1;
        onPreviewModeChanged(previewStream);
        if (deviceInfo == null) {
            getPresenter2().setSceneMode(0);
            setMenuMode(getPresenter2().getSceneMode(), ScreenUtils.isPortrait(context));
        }
    }

    /**
     * 从当前播放器读取码流并刷新预览码流
     */
    public void refreshCurrentPlayer() {
        int currentIndex = ClientState.selectedPosition.windowIndex;
        PlayerCore player = getPlayState().getPlayers().get(currentIndex);
        if (getPlayState().getDeviceInfos() != null) {
            DeviceInfo deviceInfo = getPlayState().getDeviceInfos().get(currentIndex);
            if (deviceInfo != null && player != null) {
                TDevNodeInfor nodeInfo = player.CameraQueryChInfo();
                if (nodeInfo != null) {
                    deviceInfo.setPreviewStream(nodeInfo.streamtype);
                }
                onPreviewModeChanged(deviceInfo.previewStream);
            } else {
                onPreviewModeChanged(deviceInfo != null ? deviceInfo.previewStream : 1);
                getPresenter2().setSceneMode(0);
                setMenuMode(getPresenter2().getSceneMode(), ScreenUtils.isPortrait(context));
            }
        }
    }

    /**
     * Switches the menus back to the maximum window count, for example after leaving a one-window
     * double-tap view.
     */
    public void reapplyPreviewMode() {
        setPlayMode(getWindowInfo().getMaxWindowNum());
    }

    /**
     * Replaces any open dialog with a zoom helper on that window's image. It does nothing when the
     * window has no image.
     */
    @Override public void openZoomView(int position) {
        ImageView view = PlayWindowHelper.getPreviewImage(position, getWindowInfo());
        if (view == null) return;
        dismissDialog();
        mDialog = new PhotoViewHelper(view, getWindowInfo().getDisplayMode(), this);
    }

    /**
     * In full screen the title bar, the bottom bar and the device strip are hidden, and the
     * vertical menu shows over a transparent container. Leaving full screen restores them and the
     * bottom bar height. Both paths then reset text colour (-1 is white), the menu mode and the
     * page, and resize the grid after layout.
     */
    @Override public void setFullScreen(boolean fullscreen) {
        RelativeLayout containerLayout = (RelativeLayout) mContainer.getChildAt(0);
        if (fullscreen) {
            mVerticalMenu.setVisibility(View.VISIBLE);
            getTitlebar().setVisibility(View.GONE);
            setMenuBackground(mContainer, true, true);
            mContainer.getBackground().setAlpha(0);
            containerLayout.setBackgroundColor(getResources().getColor(R.color.play_bottom_menu_bg_landscape));
            bottomLayout.setBackgroundColor(0x00000000);
            setMenuAbove(this.tvSpeed, false);
            setMenuAbove(indicator, false);
            ((RelativeLayout.LayoutParams) bottomLayout.getLayoutParams()).height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            bottomLayout.setVisibility(View.GONE);
            bottomMenuPanel.dismissPopup();
            // 播放器下面的设备列表隐藏
            layoutDevList.setVisibility(View.GONE);
        } else {
            bottomMenuLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            mVerticalMenu.setVisibility(View.GONE);
            getTitlebar().setVisibility(View.VISIBLE);
            this.tvSpeed.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.VISIBLE);
            setMenuBackground(mContainer, false, true);
            setMenuBackground(bottomLayout, false, false);
            containerLayout.setBackgroundColor(0x00000000);
            setMenuAbove(this.tvSpeed, true);
            setMenuAbove(indicator, true);
            ((RelativeLayout.LayoutParams) bottomLayout.getLayoutParams()).height = getResources().getDimensionPixelOffset(R.dimen.second_menu_height);
            mVerticalMenu.dismissPopup();
            // 播放器下面的设备列表显示
            layoutDevList.setVisibility(View.VISIBLE);
        }
        TextView tvSpeed = this.tvSpeed;
        if (tvSpeed != null) tvSpeed.setTextColor(-1);
        setMenuMode(getPresenter2().getSceneMode(), !fullscreen);
        LogUtils.info("currentPage=" + getWindowInfo().getPageSize());
        // The page is restored only after the grid is re-laid out for the new size, so the same
        // page stays on screen.
        mPagedDragDropGrid.setPageDeferred(getWindowInfo().getPageSize());
        // Posting waits for the next layout pass, so getWidth() returns the new width rather than
        // the pre-rotation one.
        mPagedDragDropGrid.post(() -> PreviewFragment.this.refreshGridSize());
        // When the presenter's play state is running, the window-count menus and the image scale
        // types are refreshed too.
        if (getPresenter2().isPlayStateRunning()) {
            bottomMenuPanel.setWindowState(getWindowInfo().getWindowNum());
            mVerticalMenu.setWindowCount(getWindowInfo().getWindowNum());
            for (Integer index : getPlayState().getPlayers().keySet()) {
                getPlayImage(index);
            }
        }

        // 重新弹出对讲设备选择框以适应新的方向
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
            showTalkDeviceSelector();
        }
    }

    /**
     * Stores the measured width, then rebuilds the grid. Paging is allowed only when the layout is
     * not single-window.
     */
    private void refreshGridSize() {
        RuntimeState.setGridWidth(mPagedDragDropGrid.getWidth());
        mPagedDragDropGrid.rebuildGrid(!getWindowInfo().isLayoutOne());
    }

    /**
     * Used only in single-window layout, where the touch listener forwards events to the detector.
     * Scrolls become PTZ moves and double taps change the layout.
     */
    private class PreviewGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override public boolean onDoubleTap(MotionEvent ev) {
            handleDoubleTap(ev);
            return true;
        }

        @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            LogUtils.info("distanceX=" + distanceX + ";distanceY=" + distanceY);
            // One-finger scrolls of more than 10 px on a playing window become PTZ commands. Such
            // scrolls are consumed even when the device cannot do PTZ, so they never page the
            // grid.
            if (e1.getPointerCount() == 1) {
                if (getPresenter2().isPlaying()) { // 支持云台
                    if (Math.abs(distanceX) > 10 || Math.abs(distanceY) > 10) {
                        if (getPresenter2().isRecordSupported()) {
                            dispatchPtzDirection(distanceX, distanceY);
                            ptzActive = true;
                        }
                        return true;
                    }
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override public boolean onSingleTapConfirmed(MotionEvent e) {
            LogUtils.info("onSingleTapConfirmed");
            return true;
        }

        @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            LogUtils.info("velocityX=" + velocityX);
            // A fling pages the grid only in multi-window mode. In single-window mode it is
            // swallowed.
            if (getWindowInfo().getWindowNum() != 1) return mPagedDragDropGrid.handleFling(velocityX);
            return true;
        }

        /**
         * Acts only in layout type 2. From one window it returns to the maximum count unless
         * isRecordSupported is true. From several windows it sets the presenter state on the
         * tapped window when isRecordSupported is true, and then switches to one window.
         */
        private void handleDoubleTap(MotionEvent ev) {
            LogUtils.info("onDoubleTap currentGlobalPos = " + getSelectedIndex());
            setCurrentPlayer(getPlayState().getPlayers().get(getSelectedIndex()));
            if (getWindowInfo().getLayoutType() == 2) {
                isDoubleTapping = true;
                if (getWindowInfo().getWindowNum() == 1) { // 1画面
                    if (!getPresenter2().isRecordSupported()) {
                        reapplyPreviewMode();
                    }
                } else {
                    if (getPresenter2().isRecordSupported()) {
                        getPresenter2().setState(0, getSelectedIndex());
                    }
                    setPlayMode(1);
                }
            }
        }

        // 根据滑动方向发送云台方向命令
        private void dispatchPtzDirection(float deltaX, float deltaY) {
            float direction;
            if (Math.abs(deltaX) >= Math.abs(deltaY)) {
                direction = Math.abs(deltaY) / Math.abs(deltaX);
                if (deltaX <= 0) {
                    if (0f < direction && direction <= 0.404f) {
                        LogUtils.info("---右");
                        getPresenter2().sendPtzCommand(PlayerCore.CORE_MD_RIGHT);
                        ptzView.showRight();
                    } else if (0.404f < direction && direction <= 1f) {
                        // Example for a diagonal: deltaX -20, deltaY 15 gives ratio 0.75, and
                        // since deltaY is above 0 the camera moves up-right.
                        if (deltaY > 0) {
                            LogUtils.info("---右上");
                            getPresenter2().sendPtzCommand(PlayerCore.CORE_UP_RIGHT);
                            ptzView.showRightTop();
                        } else if (deltaY < 0) {
                            getPresenter2().sendPtzCommand(PlayerCore.CORE_DOWN_RIGHT);
                            LogUtils.info("---右下");
                            ptzView.showRightBottom();
                        }
                    }
                } else {
                    if (0f < direction && direction <= 0.404f) {
                        LogUtils.info("---左");
                        getPresenter2().sendPtzCommand(PlayerCore.CORE_MD_LEFT);
                        ptzView.showLeft();
                    } else if (0.404f < direction && direction <= 1f) {
                        if (deltaY > 0) {
                            getPresenter2().sendPtzCommand(PlayerCore.CORE_UP_LEFT);
                            ptzView.showLeftTop();
                            LogUtils.info("---左上");
                        } else if (deltaY < 0) {
                            getPresenter2().sendPtzCommand(PlayerCore.CORE_DOWN_LEFT);
                            LogUtils.info("---左下");
                            ptzView.showLeftBottom();
                        }
                    }
                }
            } else {
                // The vertical-dominant branch divides deltaX by deltaY instead. Example: deltaX
                // 5, deltaY -40 gives ratio 0.125, so the camera moves down.
                direction = Math.abs(deltaX) / Math.abs(deltaY);
                if (deltaY <= 0) {
                    if (0f < direction && direction <= 0.404f) {
                        LogUtils.info("---下");
                        getPresenter2().sendPtzCommand(PlayerCore.CORE_MD_DOWN);
                        ptzView.showBottom();
                    } else if (0.404f < direction && direction <= 1f) {
                        if (deltaX > 0) {
                            LogUtils.info("---左下");
                            getPresenter2().sendPtzCommand(PlayerCore.CORE_DOWN_LEFT);
                            ptzView.showLeftBottom();
                        } else if (deltaX < 0) {
                            LogUtils.info("---右下");
                            getPresenter2().sendPtzCommand(PlayerCore.CORE_DOWN_RIGHT);
                            ptzView.showRightBottom();
                        }
                    }
                } else {
                    if (0f < direction && direction <= 0.404f) {
                        LogUtils.info("---上");
                        getPresenter2().sendPtzCommand(PlayerCore.CORE_MD_UP);
                        ptzView.showTop();
                    } else if (0.404f < direction && direction <= 1f) {
                        if (deltaX > 0) {
                            LogUtils.info("---左上");
                            getPresenter2().sendPtzCommand(PlayerCore.CORE_UP_LEFT);
                            ptzView.showLeftTop();
                        } else if (deltaX < 0) {
                            LogUtils.info("---右上");
                            getPresenter2().sendPtzCommand(PlayerCore.CORE_UP_RIGHT);
                            ptzView.showRightTop();
                        }
                    }
                }
            }
        }
    }

    /**
     * mLoading is cleared because the selector has returned. For request 100, the per-window flag
     * maps are reset and skipResume is cleared, so the resume that follows does not re-insert
     * devices. Result 200 rebinds all windows from the returned list; result 201 places one device
     * in the target window.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mLoading = false;
        if (requestCode == 100) {
            skipResume = false;
            getPlayState().getFlags().clear();
            getPlayState().getFrameCounts().clear();
            getPlayState().getChannelFlags().clear();
            if (resultCode == 200) { // 选择了多个设备
                if (data != null) {
                    // Players that currently show a device are told to clear their last frame, so
                    // old images do not remain in windows that get new devices.
                    for (Map.Entry<Integer, DeviceInfo> entry : getPlayState().getDeviceInfos().entrySet()) {
                        DeviceInfo deviceInfo = entry.getValue();
                        PlayerCore playerCore = getPlayState().getPlayers().get(entry.getKey());
                        if (deviceInfo != null && playerCore != null) playerCore.SetbCleanLastView(true);
                    }
                    getPlayState().getDeviceInfos().clear();
                    getWindowInfo().setFullScreen(false);
                    List<DeviceInfo> list = (List<DeviceInfo>) data.getSerializableExtra("selectedDevices");
                    // Returned devices fill windows 0, 1, 2 and so on in order. Players whose
                    // window now holds a different device are then released by
                    // reconnectChangedPlayers before the redraw.
                    for (int i = 0; i < list.size(); i++) {
                        DeviceInfo deviceInfo = list.get(i);
                        PlaybackDeviceManager.getInstance().fillConnectInfo(deviceInfo);
                        getPlayState().getDeviceInfos().put(i, deviceInfo);
                        if (switchedWindows.get(i)) {
                            switchedWindows.put(i, false);
                        }
                    }
                    reconnectChangedPlayers();
                    getWindowInfo().updateWindowNum(getWindowInfo().getWindowNum(), 0, true, true, -1);
                }
            } else if (resultCode == 201) { // 选择了一个设备
                if (data == null) return;
                List<DeviceInfo> list2 = (List<DeviceInfo>) data.getSerializableExtra("selectedDevices");
                if (list2 == null || list2.size() <= 0) return;
                DeviceInfo deviceInfo = list2.get(0);
                PlaybackDeviceManager.getInstance().fillConnectInfo(deviceInfo);
                if (getWindowInfo().isFullScreen()) {
                    getPlayState().getDeviceInfos().clear();
                    getWindowInfo().setFullScreen(false);
                }
                // The target window is the page index in single-window mode and the first window
                // otherwise.
                int idx = getWindowInfo().getWindowNum() == 1 ? getWindowInfo().getPageIndex() : getWindowInfo().getFirstWindow();
                if (switchedWindows.get(idx)) {
                    switchedWindows.put(idx, false);
                }
                // 设备已在其他视窗时，先从旧视窗移除
                if (getPlayState().getDeviceInfos().contains(deviceInfo)) {
                    int temp = 0;
                    for (Integer key : getPlayState().getDeviceInfos().keySet()) {
                        DeviceInfo info = getPlayState().getDeviceInfos().get(key);
                        if (info.equals(deviceInfo)) {
                            temp = key; // 已选设备旧键
                            break;
                        }
                    }
                    getPlayState().getDeviceInfos().remove(temp);
                    PlayerCore pc1 = getPlayState().getPlayers().get(temp);
                    if (pc1 != null) PlayerControl.stopPlayer(pc1, true);
                    getPlayState().getDeviceInfos().put(idx, deviceInfo);
                } else {
                    getPlayState().getDeviceInfos().put(idx, deviceInfo);
                }
                LogUtils.info("device list.size = " + getPlayState().getDeviceInfos().size() + ";currentPage=" + getWindowInfo().getPageSize() + ";position=" + idx);
                // The target window's old player is released before the redraw passes the cell
                // count as the last updateWindowNum argument.
                releaseWindow(idx);
                getWindowInfo().updateWindowNum(getWindowInfo().getWindowNum(), idx, true, true, mAdapter.getCellCount());
            }
            mMenu.onAllPlayStateChanged(true);
        }
    }

    /**
     * Checks each window that has an order counter. It releases the window when the player is
     * missing, not in state 2, has no device, or is connected to a device whose connection
     * parameters differ from its DeviceNo. Windows whose counter is -1 are left alone.
     */
    public void reconnectChangedPlayers() {
        for (int i = 0; i < getPlayState().getIntCounters().size(); i++) {
            int current = getPlayState().getIntCounters().keyAt(i);
            DeviceInfo deviceInfo = getPlayState().getDeviceInfos().get(current);
            PlayerCore playerCore = getPlayState().getPlayers().get(current);
            if (playerCore == null || (playerCore.PlayCoreGetCameraPlayerState() != 2)
                || deviceInfo == null
                || !(deviceInfo.getPlaynode().connecParams.equals(playerCore.DeviceNo))) {
                if (getPlayState().getIntCounters().valueAt(i) != -1) releaseWindow(current);
            }
        }
    }

    /**
     * Closes the DeviceDao after the view is gone. skipResume is cleared, so a recreated view
     * resumes in the light path until initData sets it again.
     */
    @Override public void onDestroyView() {
        super.onDestroyView();
        mShowPreview = false;
        skipResume = false;
        DeviceDao.getInstance(App.getInstance2()).close();
    }

    /**
     * Maps a P2P order event to its window by device handle and channel, stores the order in the
     * window's counter (-1 when the state is 0), and updates the record icon. The icon is drawn
     * only when that player is in state 2. A state of 0 removes it whatever the player state.
     */
    public void handleP2pEvent(P2pEvent p2pEvent) {
        if (p2pEvent == null || getPlayState().getPlayers() == null || getPlayState().getPlayers().size() <= 0) return;
        int channel = p2pEvent.getChannel();
        long devHandle = p2pEvent.getDeviceHandle();
        int nState = p2pEvent.getState();
        int nOrder = p2pEvent.getOrder();
        int windowIndex = findPlayerIndex(devHandle, channel);
        if (windowIndex < 0) return;
        boolean ordering = nState != 0;
        if (!ordering) nOrder = -1;
        getPlayState().getIntCounters().put(windowIndex, nOrder);
        if (ordering) {
            PlayerCore playerCore = getPlayState().getPlayers().get(windowIndex);
            if (playerCore == null) return;
            if (playerCore.PlayCoreGetCameraPlayerState() == 2) {
                PlayWindowHelper.addRecordIcon(getHostActivity(), windowIndex, getWindowInfo(), nOrder);
            }
        } else {
            PlayWindowHelper.removeRecordIcon(windowIndex, getWindowInfo());
        }
    }

    /**
     * Returns the first window whose player's PCamera equals the handle and whose bound device has
     * the same channel number, or -1. Windows without a player or device are skipped.
     */
    public int findPlayerIndex(long DeviceNo, int channel) {
        if (getPlayState().getPlayers() == null || getPlayState().getPlayers().size() <= 0) return -1;
        for (Integer windowIndex : getPlayState().getPlayers().keySet()) {
            PlayerCore playerCore = getPlayState().getPlayers().get(windowIndex);
            if (playerCore == null) continue;
            if (DeviceNo == playerCore.PCamera) {
                if (getPlayState().getDeviceInfos() != null && getPlayState().getDeviceInfos().get(windowIndex) != null) {
                    if (channel == getPlayState().getDeviceInfos().get(windowIndex).iChNo) return windowIndex;
                }
            }
        }
        return -1;
    }

    /**
     * Syncs the stored page with the grid's current page before the presenter refreshes windows.
     */
    @Override public void onPageSize(int position) {
        getWindowInfo().setPageSize(mPagedDragDropGrid.getPageCount());
        getPresenter2().refreshWindows(position);
    }

    @Override public void onToggle(boolean showPreview) {
        super.onToggle(showPreview);
        // The 200 ms delay matches the touch debounce, so the ACTION_UP that follows a double tap
        // still sees the flag and does not snap pages.
        handler.postDelayed(new Runnable() { // 延时清除双击标记
            @Override public void run() {
                isDoubleTapping = false;
            }
        }, 200);
        // Playback starts on toggle only when not auto-logging in and the fragment is visible.
        if (!RuntimeState.autoLogin && !isHidden()) {
            getPresenter2().startPlay();
        }
    }

    /**
     * Forces a node reload. While it loads, the strip shows only the progress bar. On failure only
     * the refresh button is shown. On success the strip is refilled, but only while the fragment
     * is visible.
     */
    private void reloadDevices() {
        NodeManager.getInstance().loadNodes(true, new LoadListenerImpl() {
            @Override public void onFailure(Object err) {
                super.onFailure(err);
                if (!isFragmentVisible()) return;
                hlvDevListView.setVisibility(View.GONE);
                progressDev.setVisibility(View.GONE);
                ivRefreshDev.setVisibility(View.VISIBLE);
            }

            @Override public void onStart() {
                super.onStart();
                hlvDevListView.setVisibility(View.GONE);
                ivRefreshDev.setVisibility(View.GONE);
                progressDev.setVisibility(View.VISIBLE);
            }

            @Override public void onSuccess(Object data) {
                super.onSuccess(data);
                if (!isFragmentVisible()) return;
                refreshDevList();
            }
        });
    }

    /**
     * 刷新设备列表
     */
    private void refreshDevList() {
        ivRefreshDev.setVisibility(View.GONE);
        progressDev.setVisibility(View.GONE);
        hlvDevListView.setVisibility(View.VISIBLE);
        devList.clear();
        devList.addAll(NodeManager.allNodes);
        // 选中当前视窗所属的设备
        DeviceInfo deviceInfo = getPlayState().getDeviceInfos().get(ClientState.selectedPosition.windowIndex);
        selectDeviceInList(deviceInfo);
    }

    /**
     * In layout type 0 the selected window's image is wrapped in a zoom helper in the chosen mode.
     * Every window's image then gets the matching scale type through findPageImage.
     */
    @Override public void setTileMode(boolean isProportion) {
        getBottomMenu().onCorridorModeChanged(isProportion);
        if (getWindowInfo().getLayoutType() == 0) {
            ViewGroup layout = (ViewGroup) ((RelativeLayout) mPagedDragDropGrid.getItemView(ClientState.selectedPosition.windowIndex)).getChildAt(0);
            if (isProportion) {
                mDialog = new PhotoViewHelper((ImageView) (layout.getChildAt(0)), ViewLayoutMode.EQUAL_PROPORTION_MODE, this);
            } else {
                mDialog = new PhotoViewHelper((ImageView) (layout.getChildAt(0)), ViewLayoutMode.TILE_MODE, this);
            }
        }
        for (Integer index : getPlayState().getPlayers().keySet()) {
            findPageImage(index);
        }

    }

    /**
     * Keeps the page dots in step with the cell count after any cell change.
     */
    @Override public void setCellStatus(boolean changed, int position) {
        super.setCellStatus(changed, position);
        updateIndicator(mAdapter.getCellCount(), getWindowInfo().getPageSize());
    }

    /**
     * Writes Dialog's private mShowing field through reflection. It looks the field up on the
     * superclass of the dialog's runtime class, which for an AlertDialog is Dialog. While it is
     * false, Dialog.dismiss returns without closing, so a button press leaves the dialog open.
     * Reflection errors are only printed, and the dialog then closes normally.
     */
    public void setDialogShowing(Dialog dlg, boolean show) {
        try {
            // 通过修改mShowing控制对话框是否随按钮关闭
            Field superField = dlg.getClass().getSuperclass().getDeclaredField("mShowing");
            superField.setAccessible(true);
            superField.set(dlg, show);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * On confirm, deletes the folder for the stored user name and the devices saved in it, then
     * closes and rebuilds the collect dialog so the list drops the folder. Cancel does nothing.
     */
    protected void showDeleteFavoriteDialog(String folderName, final Context ctx, final DeviceInfo device) {
        new AlertDialog.Builder(ctx).setTitle(getString(R.string.resure_delete)).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                String userName = AppSettings.getInstance(ctx).getUserName();
                DeviceDao.getInstance(App.getInstance2()).deleteFolder(folderName, userName);
                DeviceDao.getInstance(App.getInstance2()).deleteDevicesInFolder(folderName);
                PreviewFragment.this.dialog.dismiss();
                showCollectDialog(device);
            }
        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
            }
        }).create().show();
    }

    /**
     * Mode 1 is the PTZ mode: the title changes, the toolbar buttons, drawer and paging are turned
     * off, and the PTZ overlay is shown. Leaving mode 1 removes the overlay first. Mode 0 opens
     * the zoom view on the focused window.
     */
    @Override public void setCellSize(int oldMode, int newMode) {
        boolean showToolbar = newMode != 1;
        setTitleText(getString(newMode == 1 ? R.string.real_preview_cloud : R.string.real_preview_menu));
        setLeftButtonVisible(showToolbar);
        setRightButtonVisible(showToolbar);
        if (getHostActivity() instanceof MainActivity) ((MainActivity) getHostActivity()).setDrawerEnabled(showToolbar);
        mPagedDragDropGrid.setScrollAble(showToolbar);
        dismissDialog();
        if (oldMode == 1) showPtzView(false);
        switch (newMode) {
            case 0:
                openZoomView(getWindowInfo().getFocusedWindow());
                break;
            case 1:
                showPtzView(true);
                break;
            default:
                break;
        }
    }

    /**
     * Hiding does not trigger onPause or onResume, so they are called by hand. Because isHidden()
     * is already true, onPause skips its own work. That is why pausePreview and stopAllPlayers
     * follow explicitly. Showing runs the full onResume.
     */
    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onPause();
            pausePreview();
            getPresenter2().stopAllPlayers(true, true);
        } else {
            onResume();
        }
    }

    /**
     * First asks the selected window's player through custom function 1952 whether alarm outputs
     * are supported. It then loads them or shows a toast. It returns early when there are no
     * devices, no players or no player in the selected window. The CallbackHandler receives 0 at
     * the start and then -1 or 1, so it can track progress.
     */
    public void checkAlarmOutput() {
        int windowIndex = ClientState.selectedPosition.windowIndex;
        byte[] bytes = new byte[1];
        if (getPlayState().getDeviceInfos().isEmpty() || getPlayState().getPlayers().isEmpty()) return;
        PlayerCore pc = getPlayState().getPlayers().get(windowIndex);
        if (pc == null) return;
        Handler pdt = new CallbackHandler(new LoadListenerImpl());
        pdt.sendEmptyMessage(0);
        // 检查当前设备是否支持报警输出
        callCustomFuncAsync(pc, 1952, bytes, new LoadListenerImpl() {
            @Override public void onSuccess(Object data) {
                if (!isFragmentVisible()) return;
                if (getHostActivity() == null) return;
                byte[] b = (byte[]) data;
                boolean supportAlarmOutput = false;
                if (b != null) {
                    byte control = b[0];
                    // Support is bit 1 of the first reply byte. Example: 0x02 gives (2 >> 1) & 1 =
                    // 1, supported; 0x01 gives 0, not supported. A null reply counts as not
                    // supported.
                    int isset = control >> 1 & 1;
                    supportAlarmOutput = (1 == isset);
                }
                if (supportAlarmOutput) {
                    loadAlarmOutputs(pc, bytes, pdt);
                } else {
                    showToast(R.string.preview_no_support_alarm_output);
                    MessageSender.sendMessage(pdt, -1);
                }
            }
        });
    }

    /**
     * Fetches all alarm outputs through custom function 1956 and splits the reply into 84-byte
     * records. Each record is kept both decoded and raw, and the outputs dialog opens when done. A
     * null reply shows an error and sends -1 to the progress handler.
     */
    public void loadAlarmOutputs(PlayerCore pc, byte[] bytes, final Handler pdt) {
        alarmOutputBytes = new ArrayList<>();
        alarmOutputs = new ArrayList<>();
        // 读取所有报警输出，每项84字节
        callCustomFuncAsync(pc, 1956, bytes, new LoadListenerImpl() {
            @Override public void onSuccess(Object data) {
                super.onSuccess(data);
                if (!isFragmentVisible()) return;
                byte[] b = (byte[]) data;
                if (b == null) {
                    showToast(R.string.NPC_D_MPI_MON_ERROR_EXEC_ORDER_CALL_FAIL);
                    MessageSender.sendMessage(pdt, -1);
                    return;
                }
                // Only whole records are read. Example: a 170-byte reply gives 2 records, and the
                // last 2 bytes are ignored.
                for (int i = 0; i < b.length / 0x54; i++) {
                    byte[] singleAlarmBytes = new byte[0x54];
                    System.arraycopy(b, i * 0x54, singleAlarmBytes, 0, 0x54);
                    AlarmOutputInfo info = new AlarmOutputInfo();
                    info.state = singleAlarmBytes[0];
                    // Bytes 2 and 3 form the number, low byte first, matching the layout written
                    // by setAlarmOutput. Masking with 0xFF stops sign extension, so 0x01, 0x80
                    // decodes to 0x8001 rather than a negative value.
                    info.number = (singleAlarmBytes[2] & 0x00FF) | ((singleAlarmBytes[3] & 0x00FF) << 8);
                    // 名称为从第4字节开始、以0结尾的字符串
                    for (int j = 0; j < 64; j++) {
                        if (singleAlarmBytes[j + 4] != 0) continue;
                        String name = new String(singleAlarmBytes, 4, j);
                        if (name.isEmpty()) {
                            name = getString(R.string.alarm_output) + (i + 1);
                        }
                        info.setName(name);
                        break;
                    }
                    alarmOutputs.add(info);
                    alarmOutputBytes.add(singleAlarmBytes);
                }
                MessageSender.sendMessage(pdt, 1);
                showAlarmOutputDialog(alarmOutputs);
            }
        });
    }

    /**
     * Applies the base placement and adds a 20 px top margin to the speed label when it is not
     * placed above the menu, which is the full-screen case. Null views are ignored after the base
     * call.
     */
    @Override
    public void setMenuAbove(View v, boolean above) {
        super.setMenuAbove(v, above);
        if (v == null) return;
        if (!above) {
            if (v == tvSpeed) ((RelativeLayout.LayoutParams) v.getLayoutParams()).topMargin = 20;
        }
    }
}
