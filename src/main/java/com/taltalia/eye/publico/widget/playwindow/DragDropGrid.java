/*
 * Children are created from the PlayCellLayoutProvider in setAdapter, page by page, and onLayout
 * places each one from its index alone: page = index / perPage, then column and row inside the
 * page. Every touch passes through track before normal dispatch. On down, track posts a long-press
 * timer, which movement, a second finger or a release cancels; if it fires, it marks the touched
 * window as dragged. While a window is dragged, intercept keeps events from the children and moves
 * follow the finger. The up then chooses between a swap within the same page, a report through
 * onItemSelected, or nothing.
 */
package com.taltalia.eye.publico.widget.playwindow;

import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.velvelix.mvpart.util.ScreenUtils;

import app.play.listener.PlayCellLayoutProvider;
import app.play.listener.PlayWindowListener;
import app.screen.RuntimeState;

/**
 * The play windows of all pages, laid out page after page in one row of pages; each page is a
 * square grid of cells. Window i is child i. A tap selects a window; a long press picks it up, and
 * dropping it on another window swaps the two, dropping it above the grid (when allowed) deletes
 * it.
 */
public class DragDropGrid extends ViewGroup {

    public interface OnGestureDetectorListener {
        void onExchange(int startPos, int endPos);

        void onActionUp();

        void onItemSelected(int position);

        void onScaleEnd();

        void onScaleStart();
    }

    private PlayCellLayoutProvider adapter;
    private PagedDragDropGrid container;
    private PlayWindowListener onItemClickListener;
    private OnGestureDetectorListener gestureListener;
    private GestureDetector gestureScanner;
    private boolean scrollAble = true;
    private boolean popDeleteView;
    private boolean longClickEnable = true;

    /**
     * Index of the window being dragged, or -1 when none is.
     */
    private int dragged = -1;
    /**
     * Window under the down point, or -1 when the down landed between windows.
     */
    private int downIndex = -1;
    private float downX, downY;
    private boolean moved;
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            if (downIndex >= 0 && longClickEnable && !moved) {
                dragged = downIndex;
                // Raised so it draws above its neighbours while it moves.
                getChildAt(dragged).setTranslationZ(1);
                // Stops ancestors from intercepting the rest of the gesture while a window is
                // held.
                requestDisallowInterceptTouchEvent(true);
            }
        }
    };

    public DragDropGrid(Context context) {
        super(context);
    }

    public void setAdapter(PlayCellLayoutProvider adapter) {
        this.adapter = adapter;
        removeAllViews();
        if (adapter == null) return;
        int window = 0;
        // getCellCount is used as the page count and getCellIndex(page) as the number of windows
        // on that page; window numbers run on across pages.
        for (int page = 0; page < adapter.getCellCount(); page++) {
            for (int i = 0; i < adapter.getCellIndex(page); i++) {
                addView(adapter.obtainLayout(page, i, window++, null));
            }
            adapter.setLayout(page, adapter.getPageSize(), adapter.getRowCount());
        }
        adapter.reset();
    }

    public void setContainer(PagedDragDropGrid container) {
        this.container = container;
    }

    public void setOnItemClickListener(PlayWindowListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnGestureDetectorListener(OnGestureDetectorListener listener) {
        this.gestureListener = listener;
    }

    public void setGestrureScanner(GestureDetector gestureScanner) {
        this.gestureScanner = gestureScanner;
    }

    public void setScrollAble(boolean scrollAble) {
        this.scrollAble = scrollAble;
    }

    public void setIsPopDeleteView(boolean popDeleteView) {
        this.popDeleteView = popDeleteView;
    }

    public void setLongClickEnable(boolean longClickEnable) {
        this.longClickEnable = longClickEnable;
    }

    private int pageWidth() {
        int gridWidth = RuntimeState.getGridWidth();
        // In landscape, a positive grid width from RuntimeState is used as the page width;
        // otherwise the screen width is used.
        if (ScreenUtils.isLandscape(getContext()) && gridWidth > 0) return gridWidth;
        return ScreenUtils.getScreenWidth(getContext());
    }

    private int columns() {
        // Both counts are at least 1, so the divisions below never divide by zero.
        return adapter == null ? 1 : Math.max(1, adapter.getPageSize());
    }

    private int perPage() {
        // Page 0's window count is taken as the size of every page.
        return adapter == null ? 1 : Math.max(1, adapter.getCellIndex(0));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int cellWidth = pageWidth() / columns();
        int cellHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // All cells share the tallest child's height.
            cellHeight = Math.max(cellHeight, child.getMeasuredHeight());
        }
        int pages = adapter == null ? 0 : adapter.getCellCount();
        // Rounds up, e.g. 4 windows in 2 columns give 2 rows, and 3 windows also give 2.
        int rows = (perPage() + columns() - 1) / columns();
        // The total width is one page width per page, with at least one page.
        setMeasuredDimension(Math.max(pages, 1) * pageWidth(), rows * cellHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = pageWidth() / columns();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // E.g. with 4 per page, 2 columns and a 1080 px page: child 5 is page 1, slot 1, so
            // left = 1080 + 540 = 1620 and top is 0; child 6 is slot 2, at left 1080, one cell
            // down.
            int page = i / perPage(), inPage = i % perPage();
            int left = page * pageWidth() + (inPage % columns()) * cellWidth;
            int top = (inPage / columns()) * child.getMeasuredHeight();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    public int pointToPosition(int x, int y) {
        Rect frame = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).getHitRect(frame);
            // Returns the first child whose hit rectangle contains the point, or -1.
            if (frame.contains(x, y)) return i;
        }
        return -1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a window is held, children stop receiving the gesture.
        return dragged >= 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        track(ev);
        // Always reports the event handled, so the grid keeps getting the rest of the gesture even
        // when no child takes it.
        return super.dispatchTouchEvent(ev) || true;
    }

    private void track(MotionEvent ev) {
        int x = (int) ev.getX(), y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                moved = false;
                downIndex = pointToPosition(x, y);
                // If still pending at the long-press timeout, the runnable picks up the window.
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger means a pinch, so the long press is cancelled.
                removeCallbacks(longPress);
                if (gestureListener != null) gestureListener.onScaleStart();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (gestureListener != null) gestureListener.onScaleEnd();
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Movement counts once either axis passes the slop from the down point.
                if (Math.abs(ev.getX() - downX) > slop || Math.abs(ev.getY() - downY) > slop) moved = true;
                if (dragged >= 0) {
                    View child = getChildAt(dragged);
                    // The dragged window follows the finger by its offset from the down point.
                    child.setTranslationX(ev.getX() - downX);
                    child.setTranslationY(ev.getY() - downY);
                } else if (moved) {
                    removeCallbacks(longPress);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (dragged >= 0) {
                    View child = getChildAt(dragged);
                    child.setTranslationX(0);
                    child.setTranslationY(0);
                    child.setTranslationZ(0);
                    int target = pointToPosition(x, y);
                    // Swaps happen only within one page, e.g. with 4 per page, windows 5 and 6 can
                    // swap but 3 and 4 cannot.
                    if (up && target >= 0 && target != dragged && target / perPage() == dragged / perPage()) {
                        swapChildren(dragged, target);
                        // The listener gets the indices after the views have already been swapped.
                        if (gestureListener != null) gestureListener.onExchange(dragged, target);
                    } else if (up && popDeleteView && y < 0) {
                        if (gestureListener != null) gestureListener.onItemSelected(dragged);
                    }
                    dragged = -1;
                    requestLayout();
                } else if (up && !moved && downIndex >= 0 && onItemClickListener != null) {
                    // A tap reports the page, the slot within the page and the window index, e.g.
                    // window 6 with 4 per page gives page 1, slot 2.
                    onItemClickListener.onCellLayout(this, downIndex / perPage(), downIndex % perPage(), downIndex);
                }
                // onActionUp fires on every up, whether or not a window was dragged.
                if (up && gestureListener != null) gestureListener.onActionUp();
                downIndex = -1;
                break;
        }
    }

    private void swapChildren(int a, int b) {
        int low = Math.min(a, b), high = Math.max(a, b);
        View lowView = getChildAt(low), highView = getChildAt(high);
        // The higher index is removed first so the lower index stays valid, and then each view is
        // inserted at the other's place.
        removeViewAt(high);
        removeViewAt(low);
        addView(highView, low);
        addView(lowView, high);
    }
}
