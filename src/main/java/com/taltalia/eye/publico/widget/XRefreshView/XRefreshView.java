/*
 * The header TextView is child 0 and starts at height 0, and the content view from XML is child 1,
 * which is handed to the RefreshScrollHelper to judge whether it sits at its top.
 * onInterceptTouchEvent watches each gesture: a downward pull past the touch slop at the top
 * starts pulling, and an upward one at the bottom fires onLoadMore. While pulling, onTouchEvent
 * grows the header to half the pull distance, and on release it either starts a refresh or
 * collapses the header. The owner must call stopRefresh and stopLoadMore to end each operation.
 */
package com.taltalia.eye.publico.widget.XRefreshView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ikam.eye.R;

import refresh.BottomChecker;
import refresh.RefreshScrollHelper;
import refresh.TopChecker;

/**
 * Pull-to-refresh container: holds one content view (usually a list) under a header that shows
 * while the content, scrolled to its top, is pulled down; a pull past the header height, or
 * startRefresh, calls the listener's onRefresh until stopRefresh.
 */
public class XRefreshView extends LinearLayout {

    public interface XRefreshViewListener {
        void onRefresh();

        default void onLoadMore() {
        }
    }

    /**
     * Set on reaching the bottom and cleared only by stopLoadMore, so onLoadMore fires once per
     * load.
     */
    public boolean loadingMore;
    private final TextView header;
    private final int headerHeight;
    private final int touchSlop;
    private final RefreshScrollHelper scrollHelper = new RefreshScrollHelper();
    private XRefreshViewListener listener;
    private BottomChecker bottomChecker;
    private boolean refreshing;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean pulling;
    private float downY;
    private long lastRefreshTime;

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 48 dp in pixels, e.g. 96 px at density 2; a pull must stretch the header this far to
        // trigger a refresh.
        headerHeight = (int) (48 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        // Zero height keeps the header hidden until a pull or a refresh sizes it.
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the view after the header is tracked; with no such child the helper gets no content
        // view.
        if (getChildCount() > 1) {
            scrollHelper.setContentView(getChildAt(1));
        }
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    /** With true, a refresh starts once the view is attached. */
    public void setAutoRefresh(boolean autoRefresh) {
        if (autoRefresh) {
            post(this::startRefresh);
        }
    }

    public void setOnTopRefreshTime(TopChecker checker) {
        scrollHelper.setTopChecker(checker);
    }

    public void setOnBottomLoadMoreTime(BottomChecker checker) {
        bottomChecker = checker;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void startRefresh() {
        // The guard keeps a second pull or startRefresh from calling onRefresh while a refresh is
        // still running.
        if (refreshing) {
            return;
        }
        setRefreshing(true);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void stopRefresh() {
        setRefreshing(false);
    }

    /** Shows or hides the refreshing header without calling the listener. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        header.setText(getContext().getString(refreshing ? R.string.xrefreshview_header_refreshing : R.string.xrefreshview_header_pull));
        setHeaderHeight(refreshing ? headerHeight : 0);
    }

    public void stopLoadMore() {
        loadingMore = false;
    }

    public void restoreLastRefreshTime(long time) {
        lastRefreshTime = time;
    }

    public void saveLastRefreshTime() {
        lastRefreshTime = System.currentTimeMillis();
    }

    public long getLastRefreshTime() {
        return lastRefreshTime;
    }

    private void setHeaderHeight(int height) {
        LayoutParams lp = (LayoutParams) header.getLayoutParams();
        // Negative heights, from dragging above the start point, are held at 0.
        lp.height = Math.max(height, 0);
        header.setLayoutParams(lp);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Once pulling is true this method returns true, so the rest of the gesture goes
                // to onTouchEvent instead of to the content.
                if (pullRefreshEnable && !refreshing && dy > touchSlop && scrollHelper.isTop()) {
                    pulling = true;
                } else if (pullLoadEnable && !loadingMore && -dy > touchSlop && bottomChecker != null
                        && bottomChecker.isBottom() && listener != null) {
                    // This branch runs only when both the bottom checker and the listener are set.
                    loadingMore = true;
                    listener.onLoadMore();
                }
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The header shows half the finger travel. E.g. with a 96 px header, a 200 px pull
                // gives 100 px and the release text, while a 150 px pull gives 75 px and the pull
                // text.
                header.setText(getContext().getString(dy / 2 >= headerHeight ? R.string.xrefreshview_header_release : R.string.xrefreshview_header_pull));
                setHeaderHeight((int) (dy / 2));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                // Only a real up past the threshold refreshes; a cancel or a short pull collapses
                // the header through setRefreshing(false).
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && dy / 2 >= headerHeight) {
                    startRefresh();
                } else {
                    setRefreshing(false);
                }
                break;
        }
        return true;
    }
}
