/*
 * Mutable state shared by a paged grid of play windows. It holds page counters, the current and
 * maximum window counts, selected and focused windows, layout type and display mode, window views
 * keyed by position, a window index remapping, and flags for playing, full screen, drag,
 * refreshing and stopped. Most members are plain accessors. updateWindowNum is the one that calls
 * out, passing the old and new counts to a registered listener. Conversions between window indices
 * and grid positions are delegated to PlayWindowHelper, which receives this object.
 */
package com.taltalia.eye.publico.entity;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.widget.RelativeLayout;

import app.preview.PlayWindowHelper;
import app.viewmode.ViewLayoutMode;

import com.taltalia.eye.publico.widget.playwindow.PagedDragDropGrid;

import java.util.LinkedHashMap;

public class WindowLayoutState {
    private PagedDragDropGrid grid;
    /**
     * Keyed by integer position. swapWindowViews exchanges two entries in place.
     */
    private SparseArray<RelativeLayout> windowViews = new SparseArray<>();
    private SparseBooleanArray enabledWindows = new SparseBooleanArray();
    /**
     * Maps one window number to another. getWindowIndex returns -1 for any key not put through
     * setWindowIndex.
     */
    private SparseIntArray windowIndexMap = new SparseIntArray();
    private ViewLayoutMode displayMode = ViewLayoutMode.TILE_MODE;

    private int baseIndex = 0;
    private int pageSize = 0;
    private int pageIndex = 0;
    private int totalPages = 0;

    private LinkedHashMap<Integer, String> windowNames = new LinkedHashMap<>();
    private int maxWindowNum;
    private int windowNum;
    private int selectedWindow = -1;
    private int focusedWindow = -1;
    /**
     * Starts at 2, so isLayoutTwo is true until setLayoutType changes it.
     */
    private int layoutType = 2;
    private boolean playing = false;
    private boolean fullScreen = false;
    private boolean dragEnabled = false;
    private boolean muted = false;
    private boolean refreshing = false;

    public int pageOffset = 0;
    public int windowOffset = 0;
    public boolean autoScroll = false;

    private OnWindowNumChangeListener listener;

    /**
     * Receives the old and new counts, with the other four arguments passed through unchanged from
     * updateWindowNum.
     */
    public interface OnWindowNumChangeListener {
        void onWindowNumChanged(int oldNum, int newNum, int focusedWindow, boolean updateUI, boolean allowLasDisable, int start);
    }

    public WindowLayoutState(PagedDragDropGrid grid) {
        this.grid = grid;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setBaseIndex(int baseIndex) {
        this.baseIndex = baseIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public void setMaxWindowNum(int maxWindowNum) {
        this.maxWindowNum = maxWindowNum;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public void setDisplayMode(ViewLayoutMode mode) {
        this.displayMode = mode;
    }

    public void setSelectedWindow(int selectedWindow) {
        this.selectedWindow = selectedWindow;
    }

    /**
     * Reads the raw field, not getWindowNum, so a count never set is reported as 0 rather than 4.
     * When the count changes, maxWindowNum takes the old count. For example, going from 4 to 9
     * leaves maxWindowNum 4 and windowNum 9, and the listener gets (4, 9, ...). The listener is
     * called even when the count is unchanged.
     */
    public void updateWindowNum(int newWindowNum, int focusedWindow, boolean updateUI, boolean allowLasDisable, int start) {
        int oldWindowNum = windowNum;
        if (oldWindowNum != newWindowNum) {
            maxWindowNum = oldWindowNum;
        }
        windowNum = newWindowNum;
        if (listener != null) {
            listener.onWindowNumChanged(oldWindowNum, newWindowNum, focusedWindow, updateUI, allowLasDisable, start);
        }
    }

    public void setFocusedWindow(int focusedWindow) {
        this.focusedWindow = focusedWindow;
    }

    /**
     * An absent key reads as null, and that null is stored at the other key. With view A at 0 and
     * B at 1, swap(0, 1) leaves B at 0 and A at 1.
     */
    public void swapWindowViews(int from, int to) {
        RelativeLayout temp = windowViews.get(from);
        windowViews.put(from, windowViews.get(to));
        windowViews.put(to, temp);
    }

    public void clearWindowViews() {
        windowViews.clear();
    }

    /**
     * Passes baseIndex, together with this object, to PlayWindowHelper.gridPositionToIndex.
     */
    public int getFirstWindow() {
        return PlayWindowHelper.gridPositionToIndex(baseIndex, this);
    }

    public int getPageSize() {
        return pageSize;
    }

    /** The current page (kept in pageSize). */
    public int getCurrentPage() {
        return pageSize;
    }

    /** The selected window's index over all pages. */
    public int getCurrentPosition() {
        // Returns exactly what getFirstWindow returns.
        return getFirstWindow();
    }

    public int getBaseIndex() {
        return baseIndex;
    }

    public int getPageOfWindow(int windowIndex) {
        // Delegates to PlayWindowHelper.indexToGridPosition with this object.
        return PlayWindowHelper.indexToGridPosition(windowIndex, this);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public LinkedHashMap<Integer, String> getWindowNames() {
        return windowNames;
    }

    public int getMaxWindowNum() {
        // A value below 1, including the initial 0, is replaced by 4 and stored.
        if (maxWindowNum < 1)
            maxWindowNum = 4;
        return maxWindowNum;
    }

    public PagedDragDropGrid getGrid() {
        return grid;
    }

    public SparseArray<RelativeLayout> getWindowViews() {
        // Recreates the array if it was set to null, so callers always get a non-null array.
        if (windowViews == null)
            windowViews = new SparseArray<>();
        return windowViews;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public ViewLayoutMode getDisplayMode() {
        return displayMode;
    }

    public int getWindowIndex(int windowNum) {
        return getWindowIndexMap().get(windowNum, -1);
    }

    public SparseIntArray getWindowIndexMap() {
        return windowIndexMap;
    }

    public int getWindowNum() {
        // A value below 1 is replaced by 4 and stored, so the first call on a fresh object returns
        // 4.
        if (windowNum < 1)
            windowNum = 4;
        return windowNum;
    }

    public int getFocusedWindow() {
        return focusedWindow;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setOnWindowNumChangeListener(OnWindowNumChangeListener listener) {
        this.listener = listener;
    }

    public boolean isLayoutZero() {
        return layoutType == 0;
    }

    public boolean isLayoutTwo() {
        return layoutType == 2;
    }

    public boolean isLayoutOne() {
        return layoutType == 1;
    }

    public void setWindowIndex(int from, int to) {
        // Replaces any earlier mapping for from.
        getWindowIndexMap().put(from, to);
    }

    public void setFullScreen(boolean flag) {
        this.fullScreen = flag;
    }

    public void setPlaying(boolean flag) {
        this.playing = flag;
    }

    /**
     * Set while all play is paused by the user (see setPlaying); autoplay stays off meanwhile.
     */
    public boolean isPlaying() {
        return playing;
    }

    /**
     * Set while the presenter rebuilds the window players; play events are ignored meanwhile.
     */
    public void setRefreshing(boolean flag) {
        this.refreshing = flag;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setDragEnabled(boolean flag) {
        this.dragEnabled = flag;
    }

    /** Set while every window is being stopped; picture loading and playback starts wait for it to clear. */
    private boolean stopped = false;

    public boolean isStopped() {
        return stopped;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }
}
