/*
 * Static helpers that work on the cells of the paged drag-and-drop grid held by a
 * WindowLayoutState. Each cell's content is a RelativeLayout with id rl, found through
 * getCellLayout. The icon and preview methods change that layout and then put it back into
 * getWindowViews under the cell index, which keeps that map in step with the grid. Other methods
 * convert between page-relative positions and global window indexes, and size a cell from the
 * screen dimensions and the window count.
 */
package app.preview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ikam.eye.R;
import com.velvelix.mvpart.util.ByteUtils;
import com.velvelix.mvpart.util.ScreenUtils;
import com.taltalia.eye.publico.entity.WindowLayoutState;
import com.taltalia.eye.publico.widget.playwindow.PagedDragDropGrid;

import app.viewmode.ViewLayoutMode;

/**
 * 播放窗口网格单元的静态辅助方法。
 */
public class PlayWindowHelper {

    /** 向网格单元添加设备录像图标（定时录像、报警录像、手动录像）。 */
    public static void addRecordIcon(Context context, int cellIndex, WindowLayoutState layoutState, int recordType) {
        RelativeLayout cellLayout = getCellLayout(cellIndex, layoutState);
        if (cellLayout == null) return;

        // Type 1 selects the alarm icon, 4 the manual icon and 0 the timer icon. Any other type,
        // such as 2, leaves imgSrc at 0 and returns without touching the cell, so an icon already
        // shown stays.
        int imgSrc = 0;
        switch (recordType) {
            case 1:
                imgSrc = R.drawable.icon_dev_record_alarm;
                break;
            case 4:
                imgSrc = R.drawable.icon_dev_record_manual;
                break;
            case 0:
                imgSrc = R.drawable.icon_dev_record_timer;
                break;
        }
        if (imgSrc == 0) return;

        // Looking up by id makes repeated calls reuse one view and only swap its image instead of
        // stacking icons.
        ImageView imageView = cellLayout.findViewById(R.id.iv_dev_record);
        if (imageView == null) {
            imageView = new ImageView(context);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Placed 5dp from the top and 28dp from the start edge, whereas the live icon sits 4dp
            // from each.
            lp.topMargin = ByteUtils.dpToPx(context, 5F);
            lp.setMarginStart(ByteUtils.dpToPx(context, 28F));
            imageView.setLayoutParams(lp);
            imageView.setImageResource(imgSrc);
            imageView.setId(R.id.iv_dev_record);
            cellLayout.addView(imageView);
            layoutState.getWindowViews().put(cellIndex, cellLayout);
        } else {
            imageView.setImageResource(imgSrc);
        }
    }

    /** 向网格单元添加实时预览窗口的录像图标。 */
    public static void addLiveRecordIcon(Context context, int cellIndex, WindowLayoutState layoutState) {
        RelativeLayout cellLayout = getCellLayout(cellIndex, layoutState);
        if (cellLayout == null) return;

        ImageView imageView = cellLayout.findViewById(R.id.record_icon);
        // Only added when absent; a second call changes nothing.
        if (imageView == null) {
            imageView = new ImageView(context);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = ByteUtils.dpToPx(context, 4F);
            lp.setMarginStart(ByteUtils.dpToPx(context, 4F));
            imageView.setLayoutParams(lp);
            imageView.setId(R.id.record_icon);
            imageView.setImageResource(R.drawable.live_icon_record);
            cellLayout.addView(imageView);
            layoutState.getWindowViews().put(cellIndex, cellLayout);
        }
    }

    /** 将网格内位置转换为全局索引（位置 + getWindowNum × getPageSize）。 */
    public static int gridPositionToIndex(int position, WindowLayoutState s) {
        if (s == null) return -1;
        // With getWindowNum 4, getPageSize 2 and position 1 the result is 4*2+1 = 9; a null state
        // gives -1.
        return s.getWindowNum() * s.getPageSize() + position;
    }

    /** 将全局索引转换为网格内位置（索引 - getPageSize × getWindowNum）。 */
    public static int indexToGridPosition(int index, WindowLayoutState s) {
        if (s == null) return -1;
        // Inverse of gridPositionToIndex: index 9 with the same values gives 9-8 = 1.
        return index - s.getPageSize() * s.getWindowNum();
    }

    /** 计算网格单元尺寸，记录单元宽度并返回宽高中的较小值。 */
    public static int calculateCellSize(Context context, WindowLayoutState s) {
        if (s == null) return -1;
        // Integer square root of the window count, used as cells per row: 4 gives 2 and 6 also
        // gives 2. A count below 1 gives 0, and the divisions below then throw
        // ArithmeticException.
        int cellBase = (int) Math.sqrt((double) s.getWindowNum());
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);
        int screenMargin = context.getResources().getDimensionPixelSize(R.dimen.play_paged_grid_edge_margin);
        int windowPadding = context.getResources().getDimensionPixelSize(R.dimen.play_play_cell_windows_padding);
        int stateBarHeight = context.getResources().getDimensionPixelSize(R.dimen.play_play_cell_state_bar_height);
        int cellWidth;
        int cellHeight;
        if (ScreenUtils.isPortrait(context)) {
            // Portrait example: width 1080, margin 20, base 2, padding 4 and bar 40 give a width
            // of (1080-40)/2-4 = 516 and a height of 476, so 476 is returned.
            cellWidth = (screenWidth - screenMargin * 2) / cellBase - windowPadding;
            cellHeight = cellWidth - stateBarHeight;
        } else {
            // Landscape ignores the edge margin and derives height from the screen height, again
            // minus the state bar.
            cellWidth = screenWidth / cellBase - windowPadding;
            cellHeight = screenHeight / cellBase - windowPadding - stateBarHeight;
        }
        // The cell width is stored through setSelectedWindow before the smaller side is returned.
        s.setSelectedWindow(cellWidth);
        return Math.min(cellWidth, cellHeight);
    }

    /** 获取网格单元内的 RelativeLayout 根视图。 */
    public static RelativeLayout getCellLayout(int index, WindowLayoutState s) {
        RelativeLayout rl = null;
        // The instanceof test also fails for a null item view, so indexes without a view return
        // null.
        if (index < 0 || s == null || s.getGrid() == null ||
            !(s.getGrid().getItemView(index) instanceof ViewGroup)) return rl;
        ViewGroup itemView = (ViewGroup) s.getGrid().getItemView(index);
        if (itemView == null) return null;
        rl = itemView.findViewById(R.id.rl);
        return rl;
    }

    /** 获取网格单元内的预览 ImageView。 */
    public static ImageView getPreviewImage(int index, WindowLayoutState s) {
        ImageView previewImage = null;
        RelativeLayout cellLayout = getCellLayout(index, s);
        if (cellLayout == null)
            return null;
        previewImage = cellLayout.findViewById(R.id.preview_image_id);
        return previewImage;
    }

    /** 布局状态非空且 isLayoutZero 为真时返回 true。 */
    public static boolean isEnabledCell(WindowLayoutState s) {
        return s != null && s.isLayoutZero();
    }

    /** 判断布局类型是否为 1。 */
    public static boolean isSingleWindowMode(WindowLayoutState s) {
        return s != null && s.getLayoutType() == 1;
    }

    /** 缓存前 4 个网格单元中首个子视图为 ImageView 的布局。 */
    public static void collectImageViews(WindowLayoutState s) {
        PagedDragDropGrid g = s != null ? s.getGrid() : null;
        // Nothing is collected while dragging is enabled.
        if (s == null || g == null || s.isDragEnabled())
            return;
        for (int i = 0; i < 4; ++i) {
            if (g.getItemView(i) instanceof ViewGroup) {
                // Only the first four items are checked; each item's first child is cast to
                // RelativeLayout, which throws ClassCastException if it is another view type.
                RelativeLayout mRelativeLayout = (RelativeLayout) ((ViewGroup) g.getItemView(i)).getChildAt(0);
                if (mRelativeLayout != null && mRelativeLayout.getChildAt(0) instanceof ImageView) {
                    s.getWindowViews().put(i, mRelativeLayout);
                }
            }
        }
    }

    /** 从网格单元移除设备录像图标。 */
    public static void removeRecordIcon(int cellIndex, WindowLayoutState layoutState) {
        RelativeLayout cellLayout = getCellLayout(cellIndex, layoutState);
        if (cellLayout == null) return;
        ImageView imageView = cellLayout.findViewById(R.id.iv_dev_record);
        if (imageView != null) {
            // The icon is hidden before removal, and the updated layout is stored back just as the
            // add methods do.
            imageView.setVisibility(View.GONE);
            cellLayout.removeView(imageView);
            layoutState.getWindowViews().put(cellIndex, cellLayout);
        }
    }

    /** 从网格单元移除实时录像图标。 */
    public static void removeLiveRecordIcon(int cellIndex, WindowLayoutState layoutState) {
        RelativeLayout cellLayout = getCellLayout(cellIndex, layoutState);
        if (cellLayout == null) return;
        ImageView imageView = cellLayout.findViewById(R.id.record_icon);
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
            cellLayout.removeView(imageView);
            layoutState.getWindowViews().put(cellIndex, cellLayout);
        }
    }

    /** 调整网格单元预览图大小以适应当前显示模式。 */
    public static ImageView fitPreviewImage(int index, WindowLayoutState s) {
        ImageView imageView = getPreviewImage(index, s);
        if (imageView == null)
            return null;
        // Always fills the cell; EQUAL_PROPORTION_MODE keeps the image's aspect ratio with
        // FIT_CENTER, and other modes stretch it with FIT_XY.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);
        // s is non-null here, since getPreviewImage returns null for a null state.
        if (s.getDisplayMode() == ViewLayoutMode.EQUAL_PROPORTION_MODE) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        s.getWindowViews().put(index, getCellLayout(index, s));
        return imageView;
    }

}
