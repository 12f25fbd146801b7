/*
 * Drives a paged grid of camera play windows and puts per-cell overlays on it: refresh button,
 * add-camera button, progress spinner, record icon and status label. Grid layout and player state
 * belong to the presenter and are reached through getWindowInfo and getPlayState, so the presenter
 * must be attached before almost any method here runs. Cells are found by grid index, either
 * through PlayWindowHelper, through the grid's item views, or (for playback) through the
 * window-view cache in the grid info, which several methods refill after changing a cell. Rotation
 * enters through onConfigurationChanged, or through the first visible onResume, and goes to
 * applyOrientation. That method switches fullscreen flags, swaps the stored screen sizes in
 * RuntimeState and then calls the subclass's setFullScreen.
 */
package com.taltalia.eye.play.view.fragment;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.Player.Core.PlayerCore;
import com.ikam.eye.R;
import com.velvelix.mvpart.util.ClickUtil;
import com.velvelix.mvpart.util.LogUtils;
import com.velvelix.mvpart.util.ScreenUtils;
import com.taltalia.eye.main.view.MainActivity;
import com.taltalia.eye.playback.view.fragment.PlaybackFragment;
import com.taltalia.eye.publico.base.TitlebarBaseFragment;
import com.taltalia.eye.publico.entity.DeviceInfo;
import com.taltalia.eye.publico.entity.PlayPosition;
import com.taltalia.eye.publico.entity.StopPcManager;
import com.taltalia.eye.publico.entity.WindowLayoutState;
import com.taltalia.eye.publico.widget.photoview.PhotoViewHelper;
import com.taltalia.eye.publico.widget.playwindow.PagedDragDropGrid;
import com.taltalia.eye.publico.widget.playwindow.PlayCellLayout;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.Set;

import callback.LoadCallback;
import callback.PageListener;

import playadapter.PlayAdapter;

import operation.OperationController;
import thread.ThreadPool;
import app.handler.CallbackHandler;
import app.screen.RuntimeState;
import app.screen.ClientState;
import app.service.PlayerControl;
import app.common.CommonUtils;
import app.preview.PlayWindowHelper;
import app.play.presenter.PlaybackPresenter;

import jalrovan.PlayWindowPresenter;
import jalrovan.PlayWindowView;

/**
 * 播放窗口的父类fragment
 */
public abstract class PlayWindowBaseFragment<P extends PlayWindowPresenter> extends TitlebarBaseFragment<P> implements PlayWindowView, PageListener {
    /**
     * Zoomed-image dialog; dismissDialog releases it and sets it back to null.
     */
    public PhotoViewHelper mDialog; //放大图片 Dialog

    /**
     * Static, so a single map is shared by every instance of every subclass and outlives any one
     * fragment.
     */
    public static SparseBooleanArray windowFlags = new SparseBooleanArray();
    @BindView(R.id.gv_windows)
    protected PagedDragDropGrid mPagedDragDropGrid; //拖拽网格
    protected PlayAdapter mAdapter; //网格适配器
    /**
     * Fixed cap of 100 windows; setCellStatus takes a parameter of the same name that hides this
     * field inside that method.
     */
    protected final int mMaxWindows = 100;
    protected boolean mPlaying = false;
    protected boolean mShowPreview = true;
    protected boolean mLoading = false;
    protected OperationController mMenu; //底部菜单
    protected OperationController mSecondaryMenu; //底部二级菜单
    protected OperationController mTertiaryMenu; //底部三级菜单
    public int mLastIndex = -1;
    public boolean mFirstShow = true;

    @Deprecated
    protected SparseBooleanArray mWindowStates = new SparseBooleanArray();

    protected ViewGroup mContainer;
    private boolean mOrientationInitialized = false; //首次显示界面 需要附加初始的横竖屏状态
    /**
     * Skips setText when the view already shows the same text after trimming, so "Cam1 " on screen
     * and "Cam1" requested counts as unchanged; text must not be null.
     */
    private void setTextIfChanged(TextView view, String text) {
        if (!text.equals(view.getText().toString().trim())) {
            view.setText(text);
        }
    }



    @Override
    public void initData() {
        // The process-wide first-run flag is raised before the presenter reloads its data.
        RuntimeState.firstRun = true;
        getPresenter().onDataChanged();
    }

    /**
     * 获取当前窗口下标
     */
    public int getSelectedIndex() {
        // The selection is read from the grid info's first window, not from
        // ClientState.selectedPosition.
        return getPresenter().getGridInfo().getFirstWindow();
    }

    @Override
    public void clearWindowImage(int windowNo) {
        // With no preview image for this window nothing happens, and the cache is left untouched
        // as well.
        ImageView previewImage = findPreviewImage(windowNo);
        if (previewImage == null) return;
        previewImage.setImageBitmap(null);
        RelativeLayout windowLayout = getWindowLayout(windowNo);
        if (windowLayout != null) {
            // The cell layout is stored again in the window-view cache, so playback lookups in the
            // show* methods find it by window number.
            getWindowInfo().getWindowViews().put(windowNo, windowLayout);
        }
    }


    /**
     * Runs player.CallCustomFunc(cmd, data) on the shared thread pool and hands the reply back as
     * a Message with what = 1, carrying the byte array under the key "result"; the handler wraps
     * the callback and is built on the calling thread before the task starts.
     */
    public static void callCustomFuncAsync(final PlayerCore player, final int cmd, final byte[] data, final LoadCallback callback) {
        final Handler handler = new CallbackHandler(callback);
        ThreadPool.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final byte[] result = player.CallCustomFunc(cmd, data);
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putByteArray("result", result);
                msg.setData(bundle);
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });
    }

    public void applyOrientation(int orientation) {
        // Cached status names are cleared so showWindowStatus rewrites every label after the
        // rotation instead of skipping cells whose cache is non-empty.
        getWindowInfo().getWindowNames().clear();
        // An open drawer is closed first, so it is not left over the grid after rotation.
        if (getHostActivity() instanceof MainActivity && ((MainActivity) getHostActivity()).isDrawerOpen()) {
            ((MainActivity) getHostActivity()).toggleDrawer();
        }
        // Orientation values other than landscape and portrait match neither case, so only the
        // name-cache clear and the drawer close take effect.
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:    //横向
                ((MainActivity) getHostActivity()).hideNavigationBar(null);
                getHostActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // RuntimeState keeps the display's height as its width and the reverse (see
                // CommonUtils.getScreenSize), so in landscape the stored width must be the smaller
                // side; sizes are swapped only when they arrive the other way round, so calling
                // twice does not undo the first swap.
                if (RuntimeState.getScreenWidth() > RuntimeState.getScreenHeight()) {
                    swapWindowSizes();
                }

                // setFullScreen runs after the swap, so the subclass already sees the sizes for
                // the new orientation.
                setFullScreen(true);
                break;
            case Configuration.ORIENTATION_PORTRAIT:    //竖向
                ((MainActivity) getHostActivity()).showNavigationBar(null);
                getHostActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // Portrait keeps the stored width as the larger side; the same guard makes a
                // repeated call leave the sizes as they are.
                if (RuntimeState.getScreenWidth() < RuntimeState.getScreenHeight()) {
                    swapWindowSizes();
                }

                setFullScreen(false);
                break;
        }
    }

    /**
     * Caches the cells of the current page: the range starts at windowNum * pageSize and spans
     * windowNum cells. For example, 4 windows with pageSize 2 gives indices 8 to 11.
     */
    protected void cacheCellViews() {
        if (mPagedDragDropGrid == null) return;
        int index = getWindowInfo().getWindowNum() * getWindowInfo().getPageSize();
        int lastIndex = getWindowInfo().getWindowNum() + index;
        for (int i = index; i < lastIndex; i++) {
            if (mPagedDragDropGrid.getItemView(i) instanceof PlayCellLayout) {
                PlayCellLayout cellLayout = (PlayCellLayout) mPagedDragDropGrid.getItemView(i);
                if (cellLayout == null) continue;
                RelativeLayout layout = (RelativeLayout) cellLayout.getChildAt(0);
                if (layout != null) {
                    // Each cell's first child is fitted to the cell before it is cached under its
                    // grid index.
                    cellLayout.adjustLayout(layout);
                    getWindowInfo().getWindowViews().put(i, layout);
                }
            }
        }
    }

    @Override
    public void setDragEnabled(boolean enabled) {
        // Needs the grid to be bound, so it cannot run before the view is created.
        mPagedDragDropGrid.setSlipEnable(enabled);
    }

    @Override
    public void showRefreshButton(int windowNo, boolean show) {
        RelativeLayout cellLayout = null;

        // In playback mode a cached layout wins; the helper lookup is the fallback, and with
        // neither a cell the call does nothing.
        if (this instanceof PlaybackFragment && PlaybackPresenter.playbackMode) {
            cellLayout = (RelativeLayout) getWindowInfo().getWindowViews().get(windowNo);
        }
        if (cellLayout == null) {
            cellLayout = PlayWindowHelper.getCellLayout(windowNo, getWindowInfo());
        }
        if (cellLayout == null) return;

        ImageView refreshImg = (ImageView) cellLayout.findViewById(R.id.refreshid);
        if (show) {
            // Built only when no view with this id exists yet, so repeated calls with show = true
            // never stack a second overlay.
            if (refreshImg == null) {
                // Built only when no view with this id exists yet, so repeated calls with show
                // = true never stack a second overlay.
                RelativeLayout.LayoutParams refreshLp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The overlay is a third of the cell size and half of that again in single-window
                // layout; for example a 300 px cell gives 100 px, or 50 px with one window.
                refreshLp.width = refreshLp.height = PlayWindowHelper.calculateCellSize(getHostActivity(), getWindowInfo()) / 3;
                if (getWindowInfo().getWindowNum() == 1) {
                    refreshLp.width = refreshLp.width / 2;
                    refreshLp.height = refreshLp.height / 2;
                }

                // A rule value of -1 is RelativeLayout.TRUE, so the button is centred in the cell.
                refreshLp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

                refreshImg = new ImageView(getHostActivity());
                refreshImg.setId(R.id.refreshid);
                refreshImg.setLayoutParams(refreshLp);
                refreshImg.setImageResource(R.drawable.selector_btn_refresh);
                // The window number is kept in the tag, so the click handler finds the right
                // player after the view is reused.
                refreshImg.setTag(windowNo);

                ImageView previewImage = (ImageView) cellLayout.findViewById(R.id.preview_image_id);
                // The preview is painted black so no stale frame shows behind the refresh button.
                if (previewImage != null) previewImage.setImageResource(R.color.black);

                refreshImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The fast-click guard is keyed by this view's id, so only repeated taps
                        // on refresh buttons are filtered.
                        if (ClickUtil.isFastClick(view.getId())) return;

                        int index = (Integer) view.getTag();
                        // Windows with no player in the device list ignore the tap.
                        final PlayerCore player = getPlayState().getPlayers().get(index);
                        if (player == null) return;

                        // Each value emitted by the setup observable starts playback whatever the
                        // boolean says, then tells the player not to clean its last view; errors
                        // and completion do nothing.
                        getPresenter().observeSetup(player, true).subscribe(new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {
                            }

                            @Override
                            public void onNext(@NonNull Boolean isConnected) {
                                player.Play();
                                player.SetbCleanLastView(false);
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
                    }
                });
                cellLayout.addView(refreshImg);
            }
        } else {
            if (refreshImg != null) {
                // Hidden first and then detached; a later show = true builds a fresh button
                // because the id lookup then returns null.
                refreshImg.setVisibility(View.GONE);
                cellLayout.removeView(refreshImg);
            }
        }
    }

    @Override
    public void showAddCameraButton(int windowNo, boolean show) {
        RelativeLayout cellLayout = null;

        if (this instanceof PlaybackFragment && PlaybackPresenter.playbackMode) {
            // Same lookup order as showRefreshButton: playback cache first, then the helper.
            cellLayout = (RelativeLayout) getWindowInfo().getWindowViews().get(windowNo);
        }
        if (cellLayout == null) {
            cellLayout = PlayWindowHelper.getCellLayout(windowNo, getWindowInfo());
        }
        if (cellLayout == null) return;

        ImageView addCameraImg = (ImageView) cellLayout.findViewById(R.id.adddeviceid);
        if (show) {
            if (addCameraImg == null) {
                RelativeLayout.LayoutParams addCameraParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                addCameraParams.width = addCameraParams.height = PlayWindowHelper.calculateCellSize(getHostActivity(), getWindowInfo()) / 3;
                if (getWindowInfo().getWindowNum() == 1) {
                    addCameraParams.width = addCameraParams.width / 2;
                    addCameraParams.height = addCameraParams.height / 2;
                }

                // The one-argument addRule has the same centring effect as the -1 form used for
                // the other overlays.
                addCameraParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                addCameraImg = new ImageView(getHostActivity());
                addCameraImg.setId(R.id.adddeviceid);
                addCameraImg.setImageResource(R.drawable.selector_btn_addcam2);
                addCameraImg.setLayoutParams(addCameraParams);
                addCameraImg.setTag(windowNo);
                addCameraImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unlike the refresh button, this guard is not keyed by view id, so it
                        // filters fast taps in general.
                        if (ClickUtil.isFastDoubleClick()) return;
                        int tag = (Integer) view.getTag();
                        // The subclass decides what adding a camera to this window number means.
                        onAddCamera(tag);
                    }
                });

                cellLayout.addView(addCameraImg);
            }
        } else {
            if (addCameraImg != null) {
                addCameraImg.setVisibility(View.GONE);
                cellLayout.removeView(addCameraImg);
            }
        }
    }

    @Override
    public ImageView getCellImage(int index) {
        // The helper's preview image comes first, and getPlayImage is used only when the helper
        // finds none.
        ImageView imageView = PlayWindowHelper.getPreviewImage(index, getWindowInfo());
        if (imageView != null) return imageView;
        return getPlayImage(index);
    }

    /**
     * When show is true a progress spinner is added to the cell, and it is removed when false;
     * the sizing matches the other overlays.
     */
    @Override
    public void showProgressBar(int windowNo, boolean show) {
        RelativeLayout cellLayout = null;

        if (this instanceof PlaybackFragment && PlaybackPresenter.playbackMode) {
            cellLayout = (RelativeLayout) getWindowInfo().getWindowViews().get(windowNo);
        }
        if (cellLayout == null) {
            cellLayout = PlayWindowHelper.getCellLayout(windowNo, getWindowInfo());
        }
        if (cellLayout == null) return;

        ProgressBar progressBar = (ProgressBar) cellLayout.findViewById(R.id.progressbarid);
        if (show) {
            if (progressBar == null) {
                RelativeLayout.LayoutParams progressLp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                progressLp.width = progressLp.height = PlayWindowHelper.calculateCellSize(getHostActivity(), getWindowInfo()) / 3;
                if (getWindowInfo().getWindowNum() == 1) {
                    progressLp.width = progressLp.width / 2;
                    progressLp.height = progressLp.height / 2;
                }

                progressLp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

                // No style or drawable is set, so the default spinner of the host theme is used.
                progressBar = new ProgressBar(getHostActivity());
                progressBar.setId(R.id.progressbarid);
                progressBar.setLayoutParams(progressLp);

                cellLayout.addView(progressBar);
            }
        } else {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
                cellLayout.removeView(progressBar);
            }
        }
    }

    @Override
    public void showWindowStatus(int windowNo, int statusRes, int mode) {
        // Looks up the cell among the grid's item views rather than through PlayWindowHelper, so a
        // window that is not a laid-out PlayCellLayout is skipped.
        View view = getCellLayout(windowNo);
        if (view == null) return;

        TextView tvName = (TextView) view.findViewById(R.id.device_name);

        DeviceInfo deviceInfo = getPlayState().getDeviceInfos().get(windowNo);
        String statusMessageCacheValue = getWindowInfo().getWindowNames().get(windowNo);

        // Because && binds tighter than ||, this reads (cache non-empty and statusRes < 0) or no
        // device. For example, a cached "Stop" with statusRes -1 clears both the label and the
        // cache to "".
        if (!TextUtils.isEmpty(statusMessageCacheValue) && statusRes < 0 || deviceInfo == null) {
            getWindowInfo().getWindowNames().put(windowNo, "");
            setTextIfChanged(tvName, "");
            return;
        }

        // When a label is already cached, a statusRes of 0 leaves it as it is. With an empty
        // cache, statusRes 0 goes on to the mode checks.
        if (!TextUtils.isEmpty(statusMessageCacheValue) && statusRes <= 0) return;

        if (mode == 0) {
            // Outside fullscreen, mode 0 shows "name  stop" only for stopped devices. In
            // fullscreen it shows the stop text whether or not the device is stopped.
            if (!getWindowInfo().isFullScreen()) {
                if (deviceInfo.isStop()) {
                    setTextIfChanged(tvName, deviceInfo.getDevicename() + "  " + getString(R.string.stop));
                    getWindowInfo().getWindowNames().put(windowNo, getString(R.string.stop));
                } else {
                    // A single space in the cache marks "blank label already written". It is
                    // non-empty, so the early return above also catches it on later calls.
                    if (!" ".equals(statusMessageCacheValue)) {
                        setTextIfChanged(tvName, "");
                        getWindowInfo().getWindowNames().put(windowNo, " ");
                    }
                }
            } else {
                setTextIfChanged(tvName, deviceInfo.getDevicename() + "  " + getString(R.string.stop));
                getWindowInfo().getWindowNames().put(windowNo, getString(R.string.stop));
            }
        } else {
            // Any mode other than 0 needs statusRes to be a valid string resource, since
            // getString(statusRes) is called for it.
            setTextIfChanged(tvName, deviceInfo.getDevicename() + "  " + getString(statusRes));
            getWindowInfo().getWindowNames().put(windowNo, getString(statusRes));
        }
    }

    @Override
    public void setListening(boolean listening) {
        // Requires mMenu to be non-null, and nothing in this class assigns it.
        getBottomMenu().onListenStateChanged(listening);
    }

    /**
     * Called when the grid has laid out its cells; subclasses start playing from here.
     */
    @Override
    public void onToggle(boolean keepAspect) {
    }

    @Override
    public void initTitle(Bundle savedInstanceState) {
    }

    /**
     * The window passed as oldIndex becomes current: its player is set and its cell gets the
     * selected frame. The frame is taken off the cell found from the previously saved
     * ClientState.selectedPosition.
     */
    public void selectWindow(int oldIndex) {
        setCurrentPlayer(getPlayState().getPlayers().get(oldIndex));

        // The saved position's pageSize and baseIndex are turned into a grid position by the grid
        // itself.
        int oldPosition = mPagedDragDropGrid.pointToPosition(ClientState.selectedPosition.pageSize, ClientState.selectedPosition.baseIndex);
        View view = PlayWindowHelper.getCellLayout(oldPosition, getWindowInfo());
        if (view != null) {
            view.setBackgroundResource(R.drawable.play_sharp_round_rect_unselected_window);
        }

        try {
            View view2 = PlayWindowHelper.getCellLayout(oldIndex, getWindowInfo());
            if (view2 != null) {
                // The new selection is saved only when its cell exists, so a missing cell keeps
                // the old saved position.
                ClientState.selectedPosition = new PlayPosition(getWindowInfo().getPageSize(), getWindowInfo().getBaseIndex(), oldIndex);
                view2.setBackgroundResource(R.drawable.play_sharp_round_rect_selected_window);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void initView() {
    }

    public OperationController getBottomMenu() {
        return mMenu;
    }

    public PlayerCore getCurrentPlayer() {
        return getPresenter().getPlayer();
    }

    @Override
    public PagedDragDropGrid getGrid() {
        return mPagedDragDropGrid;
    }

    @Deprecated
    public int getWindowIndex(int windowNo, boolean isDelayed) {
        // Without delay the window number is offset by windowNum * pageSize; for example 4
        // windows, pageSize 1 and windowNo 2 give 6, matching the range cacheCellViews walks.
        if (isDelayed) return windowNo;
        else return getWindowInfo().getWindowNum() * getWindowInfo().getPageSize() + windowNo;
    }

    @Override
    public void moveSelectionFrame(int oldCellIndex, int newCellIndex) {
        // Each end is handled separately, so a missing old or new cell does not stop the other
        // frame from updating.
        View oldView = PlayWindowHelper.getCellLayout(oldCellIndex, getWindowInfo());
        if (oldView != null)
            oldView.setBackgroundResource(R.drawable.play_sharp_round_rect_unselected_window);
        View newView = PlayWindowHelper.getCellLayout(newCellIndex, getWindowInfo());
        if (newView != null)
            newView.setBackgroundResource(R.drawable.play_sharp_round_rect_selected_window);
    }

    public WindowLayoutState getWindowInfo() {
        return getPresenter().getGridInfo();
    }

    /**
     * 根据下标获取播放界面
     *
     * @param windowNo 当前下标
     * @return 播放窗口
     */
    protected PlayCellLayout getCellLayout(int windowNo) {

        // Returns null when the item view is missing or is not a PlayCellLayout.
        if (mPagedDragDropGrid.getItemView(windowNo) instanceof PlayCellLayout)
            return (PlayCellLayout) mPagedDragDropGrid.getItemView(windowNo);

        return null;
    }

    /**
     * 根据下标以及窗口信息获取所在的布局
     *
     * @param windowNo 所在下标
     * @return 所在布局
     */
    protected RelativeLayout getWindowLayout(int windowNo) {
        return PlayWindowHelper.getCellLayout(windowNo, getWindowInfo());
    }

    @Override
    public void setPage(int page) {
        // The page change is deferred by the grid instead of being applied right away.
        mPagedDragDropGrid.setPageDeferred(page);
    }

    /**
     * 根据下标以及窗口信息查找预览图片
     *
     * @param child 窗口下标
     * @return 预览图片
     */
    protected ImageView findPreviewImage(int child) {
        return PlayWindowHelper.getPreviewImage(child, getWindowInfo());
    }

    @Override
    public void showRecordIcon(int windowNo, boolean show) {
        if (show)
            PlayWindowHelper.addLiveRecordIcon(getHostActivity(), windowNo, getWindowInfo());
        else
            PlayWindowHelper.removeLiveRecordIcon(windowNo, getWindowInfo());
    }

    /**
     * 交换宽高
     */
    public void swapWindowSizes() {
        // Swaps without a temporary; for width 1080 and height 1920: width becomes 3000, height
        // 3000-1920 = 1080, then width 3000-1080 = 1920. The sum has to fit in an int.
        RuntimeState.setScreenWidth(RuntimeState.getScreenHeight() + RuntimeState.getScreenWidth());
        RuntimeState.setScreenHeight(RuntimeState.getScreenWidth() - RuntimeState.getScreenHeight());
        RuntimeState.setScreenWidth(RuntimeState.getScreenWidth() - RuntimeState.getScreenHeight());
    }

    /**
     * 改变屏幕为全屏
     *
     * @param fullScreen 全屏标志变量
     */
    protected abstract void setFullScreen(boolean fullScreen);


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Edit mode is set only while the fragment is visible, but the orientation is applied even
        // when it is hidden.
        boolean isHidden = isHidden();
        if (!isHidden) {
            getPresenter().setEditMode(true);
        }

        applyOrientation(newConfig.orientation);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Gives the presenter a chance to refresh the grid each time the fragment pauses.
        getPresenter().refreshGrid();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A hidden fragment skips both the one-time orientation setup and the selection clear.
        if (isHidden()) return;
        // Applied only on the first visible resume; after that, rotations arrive through
        // onConfigurationChanged.
        if (!mOrientationInitialized) {
            mOrientationInitialized = true;
            applyOrientation(getResources().getConfiguration().orientation);
        }
        getPresenter().clearSelection();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getHostActivity() instanceof MainActivity) {
            // Installed only when the host is a MainActivity, and it replaces any earlier listener
            // on the decor view.
            getHostActivity().getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    LogUtils.info("VISIBILITY = " + visibility);
                    // The visibility value is stored in both fields before the screen size is
                    // measured again, so getScreenSize runs with it.
                    RuntimeState.retryCount = visibility;
                    ScreenUtils.useRealMetrics = visibility;
                    CommonUtils.getScreenSize(getHostActivity());
                    if (mPagedDragDropGrid != null) {
                        // A single window rebuilds with the no-argument form and other layouts
                        // with true; cells are cached again afterwards because the rebuild
                        // replaces the item views.
                        if (PlayWindowHelper.isSingleWindowMode(getPresenter().getGridInfo()))
                            mPagedDragDropGrid.rebuildGrid();
                        else
                            mPagedDragDropGrid.rebuildGrid(true);

                        cacheCellViews();
                    }

                    // The static restore flag is raised even when the grid is null.
                    PagedDragDropGrid.pendingRestore = true;
                }
            });
        }
    }


    public StopPcManager getPlayState() {
        return getPresenter().getDeviceList();
    }

    @Deprecated
    public boolean isPlaying() {
        return PlayerControl.isPlaying(getCurrentPlayer());
    }

    public void releaseAllWindows() {
        // releaseWindow only overwrites values for keys that already exist, so the size and key
        // order stay fixed while the loop walks the keys by index.
        for (int i = 0; i < getPlayState().getIntCounters().size(); i++) {
            int key = getPlayState().getIntCounters().keyAt(i);
            releaseWindow(key);
        }
        getPlayState().getIntCounters().clear();
    }

    @Override
    public void setCellRecording(int windowNo, boolean recoding) {
        // The cell icon and the bottom menu's record state are updated together from one flag.
        showRecordIcon(windowNo, recoding);
        getBottomMenu().onRecordStateChanged(recoding);
    }

    /**
     * 移除窗口中的录像图标
     *
     * @param child 窗口下标
     */
    @Deprecated
    public void removeRecordIcon(int child) {
        View itemView = mPagedDragDropGrid.getItemView(child);

        // Only grid items that are ViewGroups are handled; the icon is looked for in the item's
        // first child.
        if (!(itemView instanceof ViewGroup)) return;

        ViewGroup mViewGroup = (ViewGroup) itemView;
        RelativeLayout layout = (RelativeLayout) mViewGroup.getChildAt(0);

        if (layout == null) return;

        ImageView recordIcon = (ImageView) layout.findViewById(R.id.iv_dev_record);
        if (recordIcon != null) {
            recordIcon.setVisibility(View.GONE);
            layout.removeView(recordIcon);
            // The changed layout is stored again in the window-view cache under the same index.
            getWindowInfo().getWindowViews().put(child, layout);
        }
    }

    @Override
    public void setCellRatio(int ratio, int spanCount) {
        // Ratios 0 and 2 rebuild with true and 1 with false; any other value skips the rebuild but
        // still clears the index map.
        switch (ratio) {
            case 0:
                mPagedDragDropGrid.rebuildGrid(true);
                break;
            case 1:
                mPagedDragDropGrid.rebuildGrid(false);
                break;
            case 2:
                mPagedDragDropGrid.rebuildGrid(true);
                break;
        }

        // The index map is emptied, then getPlayImage is called for every window that has a
        // player.
        getWindowInfo().getWindowIndexMap().clear();
        Set<Integer> keySet = getPresenter().getDeviceList().getPlayers().keySet();
        for (int key : keySet) {
            getPlayImage(key);
        }
    }

    /**
     * 释放窗口，置为缺省状态
     *
     * @param index 释放的窗口下标
     */
    public void releaseWindow(int index) {
        // -1 marks a released window, and a missing key also reads as -1. For example, releasing
        // index 3 twice removes its record icon only the first time.
        int value = getPlayState().getIntCounters().get(index, -1);
        if (value != -1) {
            getPlayState().getIntCounters().put(index, -1);
            removeRecordIcon(index);
        }
    }

    /**
     * 释放dialog并赋值为空
     */
    public void dismissDialog() {
        // Safe to call repeatedly, because the field is nulled after the release.
        if (mDialog != null) {
            mDialog.release();
            mDialog = null;
        }
    }

    public abstract void onAddCamera(int tag);

    public void setMenuAbove(View myMenuLayout, boolean showMenuAboveWindow) {
        // A null layout is ignored; otherwise its params must be RelativeLayout.LayoutParams, and
        // a rule value of 0 removes the ABOVE anchor.
        if (myMenuLayout == null) return;
        if (showMenuAboveWindow) {
            ((RelativeLayout.LayoutParams) myMenuLayout.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.menu_layout_container);
        } else {
            ((RelativeLayout.LayoutParams) myMenuLayout.getLayoutParams()).addRule(RelativeLayout.ABOVE, 0);
        }
    }

    public void setMenuBackground(View myMenuLayout, boolean isFullScreen, boolean ischangeBgWithFullScreen) {
        if (isFullScreen) {
            // In fullscreen the landscape colour is drawn at alpha 100 out of 255.
            myMenuLayout.setBackgroundColor(getResources().getColor(R.color.play_bottom_menu_bg_landscape));
            myMenuLayout.getBackground().setAlpha(100);
        } else {
            if (ischangeBgWithFullScreen)
                myMenuLayout.setBackgroundColor(getResources().getColor(R.color.bottom_menu_bg));
            else
                myMenuLayout.setBackgroundColor(Color.WHITE);
            // Opacity is restored to full so the alpha set for fullscreen does not carry over.
            myMenuLayout.getBackground().setAlpha(255);
        }
    }

    public void setCurrentPlayer(PlayerCore player) {
        getPresenter().setPlayer(player);
    }

    @Override
    public void setCellStatus(boolean playing, int mMaxWindows) {
        // Each call builds a fresh adapter and hands it to the grid with setAdapterOnly, so an
        // earlier adapter is no longer used.
        mAdapter = new PlayAdapter(getHostActivity(), getWindowInfo(), getPlayState(), this, playing, mMaxWindows);
        mPagedDragDropGrid.setAdapterOnly(mAdapter);
    }

}
