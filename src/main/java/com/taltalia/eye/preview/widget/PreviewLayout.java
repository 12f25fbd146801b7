/*
 * Hosts the preview screen and positions its overlays around the window grid. After inflation it
 * finds its overlay views by id and registers itself as the grid's show/hide callback; each
 * callback flips those overlays between visible and gone. onLayout lets RelativeLayout place the
 * children first, then moves the window menu, and on tablets the indicator and speed text as well,
 * using the positions just computed.
 */
package com.taltalia.eye.preview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ikam.eye.R;
import com.velvelix.mvpart.util.ByteUtils;
import com.velvelix.mvpart.util.ScreenUtils;
import com.taltalia.eye.publico.widget.CircleFlowIndicator;
import com.taltalia.eye.publico.widget.playwindow.PagedDragDropGrid;

import callback.BooleanCallback;

public class PreviewLayout extends RelativeLayout implements BooleanCallback {
    /**
     * Starts true, so the first callback hides the overlays and the next one shows them again.
     */
    private boolean menuVisible = true;
    //  下方小圆圈
    private CircleFlowIndicator indicator;
    //  网速
    private TextView speedText;
    //   侧边工具布局
    private ViewGroup verticalMenu;
    //    底部工具栏
    private View bottomMenuContainer;
    //    底部设备列表
    private View devListLayout;
    //    播放控件
    private PagedDragDropGrid windowGrid;
    private WindowMenuLayout windowMenu;
    private int menuBottom;
    private int menuTop;
    private Context context;
    private int[] gridLocation = new int[2];
    /**
     * Stays false until setWindowMenuEnableShow(true) is called; while it is false, the callback
     * never touches the window menu.
     */
    private boolean windowMenuEnabled = false;

    public PreviewLayout(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onResult(boolean result) {
        // The flag flips on every call, whatever result is. Result true changes only the window
        // menu, while false also changes the indicator, speed text, side menu and bottom menu. For
        // example, starting visible, onResult(true) hides only the window menu, and the next
        // onResult(false) sets all of them VISIBLE.
        menuVisible = !menuVisible;
        int visibility = menuVisible ? View.VISIBLE : View.GONE;

        if (!result) {
            indicator.setVisibility(visibility);
            speedText.setVisibility(visibility);
            verticalMenu.setVisibility(visibility);
            bottomMenuContainer.setVisibility(visibility);
            if (windowMenuEnabled) {
                windowMenu.setVisibility(visibility);
            }
        } else {
            if (windowMenuEnabled) {
                windowMenu.setVisibility(visibility);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        indicator = (CircleFlowIndicator) findViewById(R.id.indicator);
        speedText = (TextView) findViewById(R.id.tv_speed);
        verticalMenu = (ViewGroup) findViewById(R.id.menu_vertical);
        //默认隐藏
        verticalMenu.setVisibility(GONE);
        bottomMenuContainer = findViewById(R.id.menu_layout_container);
        devListLayout = findViewById(R.id.layout_dev_list);
        windowGrid = (PagedDragDropGrid) findViewById(R.id.gv_windows);
        // From here on the grid drives onResult. Each id looked up above must exist in the
        // inflated layout, or this call and onLayout fail with NullPointerException.
        windowGrid.setHideOrShowListener(this);
        windowMenu = (WindowMenuLayout) findViewById(R.id.preview_ll_window_menu);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Children are read by index, so the tablet branch depends on the XML child order at
        // indexes 2 and 5, and the phone branch on index 7.
        View mPlayGridLine = getChildAt(7);
        if (ScreenUtils.isTablet(getContext())) {
            windowGrid.getGrid().getLocationInWindow(gridLocation);
            //窗口菜单的宽度和高度
            int btnWidth = windowMenu.getWidth();
            int btnHeight = windowMenu.getHeight();
            int layoutTop = gridLocation[1] + ByteUtils.dp2px(getContext(), 16.0F);
            //按钮左右留白，右对齐
            int space = ByteUtils.dp2px(getContext(), 16.0F);
            // Example: with r at 1080 px, a window menu 200 px wide and space at 48 px, the menu
            // spans from 832 to 1032.
            int layoutRight = r - space;
            int layoutLeft = r - btnWidth - space;
            windowMenu.layout(layoutLeft, layoutTop, layoutRight, layoutTop + btnHeight);
            ViewGroup viewGroup = (ViewGroup) getChildAt(2);
            menuBottom = viewGroup.getChildAt(0).getBottom();
            menuTop = getChildAt(5).getTop();

            // 获取indicator 底部poin指示器
            int indicatorLeft = indicator.getLeft();
            int indicatorRight = indicator.getRight();
            // The indicator and the speed text both get a top 26 dp above child 5's top; each
            // keeps its laid-out left and right and its measured height.
            int indicatorTop = menuTop - ByteUtils.dp2px(context, 26.0F);
            int indicatorBottom = indicatorTop + indicator.getMeasuredHeight();
            indicator.layout(indicatorLeft, indicatorTop, indicatorRight, indicatorBottom);
            // 获取tvSpeed
            int speedBottom = menuTop - ByteUtils.dp2px(context, 26.0F);
            int speedTop = speedBottom + speedText.getMeasuredHeight();
            int speedLeft = speedText.getLeft();
            int speedRight = speedText.getRight();
            speedText.layout(speedLeft, speedBottom, speedRight, speedTop);
        } else {
            // On phones the window menu copies child 7's horizontal span and height and is shifted
            // 25 dp down.
            int space = ByteUtils.dp2px(getContext(), 25.0F);
            int btnLeft = mPlayGridLine.getLeft();
            int btnRight = mPlayGridLine.getRight();
            int btnTop = mPlayGridLine.getTop() + space;
            int btnBottom = mPlayGridLine.getBottom() + space;
            windowMenu.layout(btnLeft, btnTop, btnRight, btnBottom);
        }
    }

    public void setWindowMenuEnableShow(boolean enable) {
        // The early return leaves the visibility set by onResult untouched when the flag is
        // unchanged.
        if (windowMenuEnabled == enable) return;
        windowMenuEnabled = enable;
        windowMenu.setVisibility(windowMenuEnabled ? VISIBLE : GONE);
    }

    public PreviewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public PreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
}
