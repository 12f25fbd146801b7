/*
 * A horizontal scroll container that holds a single DragDropGrid child and pages across it, where
 * a page is as wide as this view's measured width. Every touch first goes through a tap detector,
 * which reports confirmed single taps to hideOrShowListener, and through the shared gestureScanner
 * while the container decides whether to intercept. The adapter and listeners are kept in fields
 * so that rebuildGrid can replace the child grid and wire it up again. setPageDeferred works with
 * the static pendingRestore flag: the next onLayout then jumps to the saved page 100 ms later
 * without animation. onLayout also publishes ClientState.popupAnchorY.
 */
package com.taltalia.eye.publico.widget.playwindow;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.ikam.eye.R;
import com.velvelix.mvpart.util.ByteUtils;
import com.velvelix.mvpart.util.ScreenUtils;
import com.taltalia.eye.App;

import app.common.CommonUtils;
import app.play.listener.DragDropListener;
import app.play.listener.PageIndicatorListener;
import app.play.listener.PlayCellLayoutProvider;
import app.play.listener.PlayWindowListener;
import app.screen.ClientState;
import app.screen.RuntimeState;
import callback.BooleanCallback;

public class PagedDragDropGrid extends HorizontalScrollView implements PageIndicatorListener {
    private DragDropGrid grid;
    private int currentPage = 0;

    //Whether the component is allowed to scroll on touch
    private boolean scrollAble;

    //background
    private int backgroundResId;

    /**
     * While true, onLayout returns at once, so neither the child grid nor popupAnchorY is laid out
     * or updated.
     */
    public boolean layoutLocked = false;

    private PlayCellLayoutProvider adapter;
    private PlayWindowListener onItemClickListener;
    private DragDropGrid.OnGestureDetectorListener onGestureDetectorListener;
    private GestureDetector gestureScanner;

    //Notified on a confirmed single tap
    private BooleanCallback hideOrShowListener;
    private android.view.GestureDetector tapDetector;

    /**
     * Receives onPageChanged before every scroll, and onItemDropped only when the page index
     * actually changes.
     */
    private DragDropListener onPageChangedListener;
    public PagedDragDropGrid(Context context) {
        super(context);
        hideScrollBars();
        initGrid();
        initGestureDetector();
    }

    public PagedDragDropGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(attrs);
        hideScrollBars();
        initGrid();
        initGestureDetector();
    }

    public PagedDragDropGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackground(attrs);
        hideScrollBars();
        initGrid();
        initGestureDetector();
    }

    private void initGrid() {
        // A new grid is created each time, so rebuildGrid discards the previous grid along with
        // its state.
        grid = new DragDropGrid(getContext());
        // setBackground runs before this in the attribute constructors, so the XML background is
        // applied to the grid rather than to the container.
        grid.setBackgroundResource(backgroundResId);
        this.addView(grid);
    }

    private void initGestureDetector() {
        tapDetector = new android.view.GestureDetector(getContext(), new android.view.GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // hideOrShowListener must be set before the first confirmed tap. It receives true
                // in portrait.
                hideOrShowListener.onResult(ScreenUtils.isPortrait(getContext()));
                return super.onSingleTapConfirmed(e);
            }
        });
    }

    private void setBackground(AttributeSet attrs) {
        // 0 (no background) is used when no background attribute is given. With the one-argument
        // constructor backgroundResId stays 0 as well.
        backgroundResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                "background", 0);
    }

    @Override
    public void onClose() {
        // Lets parent views intercept touches again.
        PagedDragDropGrid.this.requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public void onOpen() {
        // Stops parent views from intercepting touches while open, so they cannot steal the
        // gesture.
        PagedDragDropGrid.this.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public int getPageCount() {
        // Returns the current page index.
        return currentPage;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    /**
     * Uses a threshold of 500 px/s in both directions. For example, -800 moves to the next page,
     * 800 moves to the previous page, and 300 returns false without scrolling.
     */
    public boolean handleFling(float velocityX) {
        if (velocityX < -500) {
            nextPage();
            return true;
        } else if (velocityX > 500) {
            previousPage();
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event, including those that children consume. Its result is
        // ignored, so dispatch goes on as normal.
        if (tapDetector != null) {
            tapDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean hasNextPage() {
        // Requires an adapter to be set. The page limit is the adapter's cell count.
        return (currentPage + 1 < adapter.getCellCount());
    }

    public DragDropGrid getGrid() {
        return this.grid;
    }

    public int[] getWindowLocation() {
        int[] location = {0, 0};
        // Returns {0, 0} when there is no grid.
        if (getGrid() == null) {
            return location;
        }
        getGrid().getLocationInWindow(location);
        return location;
    }

    public boolean hasPreviousPage() {
        return (currentPage - 1 >= 0);
    }

    public View getItemView(int index) {
        return grid.getChildAt(index);
    }

    public int pointToPosition(int left, int top) {
        return grid.pointToPosition(left, top);
    }

    public void hideScrollBars() {
        this.setScrollBarStyle(HorizontalScrollView.SCROLLBARS_INSIDE_OVERLAY);
    }

    public void rebuildGrid() {
        // The no-argument variant turns off container scrolling but leaves the new grid's own
        // scroll flag at its default.
        this.removeAllViews();
        initGrid();
        setScrollAble(false);
        grid.setAdapter(adapter);
        grid.setContainer(this);
        grid.setOnItemClickListener(onItemClickListener);
        grid.setOnGestureDetectorListener(onGestureDetectorListener);
        grid.setGestrureScanner(gestureScanner);
    }

    public void rebuildGrid(boolean scroolEnabled) {
        this.removeAllViews();
        initGrid();
        setScrollAble(scroolEnabled);
        // Unlike the no-argument variant, this variant sets both the container's and the grid's
        // scroll flag.
        grid.setScrollAble(scroolEnabled);
        grid.setAdapter(adapter);
        grid.setContainer(this);
        grid.setOnItemClickListener(onItemClickListener);
        grid.setOnGestureDetectorListener(onGestureDetectorListener);
        grid.setGestrureScanner(gestureScanner);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        super.onInterceptTouchEvent(ev);
        if (gestureScanner != null) {
            gestureScanner.onTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Static, so the flag is shared by every instance. Whichever instance lays out first consumes
     * it.
     */
    public static boolean pendingRestore = false;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layoutLocked) return;
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        int screenHeight = ScreenUtils.getScreenHeight(getContext());
        final int barWidth = (int) getContext().getResources().getDimension(R.dimen.title_height);
        final int bottomMenuHeight = (int) getResources().getDimension(R.dimen.bottom_menu_height);
        // Publish the computed offset; in landscape the grid takes the screen height
        if (ScreenUtils.isPortrait(getContext())) {
            // Example in portrait with barWidth 48, a height of 1800, bottomMenuHeight 200 and
            // screenWidth 1080: (1800-200-1080)/2 = 260, so the anchor is 48+260+1080 = 1388, plus
            // 12 dp and the status bar height.
            ClientState.popupAnchorY = barWidth + (b - t - bottomMenuHeight - screenWidth) / 2 + screenWidth
                    + ByteUtils.dpToPx(getContext(), 12.0f) + CommonUtils.getStatusBarHeight(getContext());
        } else {
            ClientState.popupAnchorY = screenHeight;
            // In landscape the reassignment makes the grid as tall as the screen height.
            screenWidth = screenHeight;
        }
        int gridWidth = grid.getMeasuredWidth();

        // The grid keeps its measured width, which spans all pages, while its height comes from
        // the orientation logic above.
        grid.layout(l, 0, l + gridWidth, screenWidth);

        if (pendingRestore) {
            // The flag is cleared first so that later layouts do not restore the page again. The
            // delay lets the new layout settle before scrolling.
            pendingRestore = false;
            scrollToPageDelayed();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!scrollAble) {
            // When scrolling is off, the event is not consumed and super is skipped, so a drag
            // cannot move the pages.
            return false;
        } else {
            return super.onTouchEvent(e);
        }
    }

    public void setPageDeferred(int page) {
        currentPage = page;
        // Only stores the page. The scroll happens on the next onLayout of any instance.
        pendingRestore = true;
    }

    public void previousPage() {
        int prevPage = currentPage - 1;
        if (hasPreviousPage()) {
            scrollToPage(prevPage, true);
        }
    }

    public void nextPage() {
        int nextPage = currentPage + 1;
        if (hasNextPage()) {
            scrollToPage(nextPage, true);
        }
    }

    public void scrollToPage(int pageIndex, boolean withEffect) {
        int pageWidth = getMeasuredWidth();
        // For example, page 2 with a width of 1080 gives x = 2160.
        int newX = pageIndex * pageWidth;
        if (ScreenUtils.isLandscape(App.getInstance2())) {
            int gridWidth = RuntimeState.getGridWidth();
            // In landscape, if the stored grid width is known and differs from the current
            // measured width, the width is updated and the grid is rebuilt with scrolling enabled
            // before the scroll.
            if (gridWidth > 0 && pageWidth > 0 && gridWidth != pageWidth) {
                RuntimeState.setGridWidth(pageWidth);
                rebuildGrid(true);
            }
        }
        if (onPageChangedListener != null) {
            onPageChangedListener.onPageChanged(pageIndex);
        }
        if (withEffect) {
            smoothScrollTo(newX, 0);
        } else {
            scrollTo(newX, 0);
        }
        // The listener still sees the old currentPage because the field is assigned only after the
        // callback.
        if (currentPage != pageIndex) {
            if (onPageChangedListener != null) {
                onPageChangedListener.onItemDropped(this, pageIndex, currentPage);
            }
            currentPage = pageIndex;
        }
    }

    public void setAdapter(PlayCellLayoutProvider adapter) {
        this.adapter = adapter;
        grid.setAdapter(adapter);
        grid.setContainer(this);
        grid.setOnItemClickListener(onItemClickListener);
    }

    public void setAdapterOnly(PlayCellLayoutProvider adapter) {
        // Stores the adapter without passing it to the grid. It takes effect on the next
        // rebuildGrid.
        this.adapter = adapter;
    }

    public void setGestrureScanner(GestureDetector gestureScanner) {
        this.gestureScanner = gestureScanner;
        grid.setGestrureScanner(gestureScanner);
    }

    public void setHideOrShowListener(BooleanCallback hideOrShowListener) {
        this.hideOrShowListener = hideOrShowListener;
    }

    public void setIsPopDeleteView(boolean isPopDeleteView) {
        grid.setIsPopDeleteView(isPopDeleteView);
    }

    public void setLongClickEnable(boolean longClickEnable) {
        grid.setLongClickEnable(longClickEnable);
    }

    public void setOnGestureDetectorListener(DragDropGrid.OnGestureDetectorListener onGestureDetectorListener) {
        this.onGestureDetectorListener = onGestureDetectorListener;
        grid.setOnGestureDetectorListener(onGestureDetectorListener);
    }

    public void setOnItemClickListener(PlayWindowListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        grid.setOnItemClickListener(onItemClickListener);
    }

    public void setOnPageChangedListener(DragDropListener onPageChangedListener) {
        this.onPageChangedListener = onPageChangedListener;
    }

    public void setScrollAble(boolean scrollAble) {
        // Affects only the container. setSlipEnable also updates the grid.
        this.scrollAble = scrollAble;
    }

    public void setSlipEnable(boolean enable) {
        scrollAble = enable;
        grid.setScrollAble(enable);
    }

    public void scrollToPageDelayed() {
        // Runs on the Handler of the calling thread and scrolls without animation to whatever
        // currentPage is when the task runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToPage(currentPage, false);
            }
        }, 100);
    }
}
