/*
 * Backs a sticky-header grid of FileItem thumbnails, grouping cells under one header per section
 * and labelling each header with an item's time text. In Edit mode a tap on a thumbnail toggles
 * that item's path in a shared selection list, marks or dims the cell, and reports the new count
 * and list to the ItemCallback. selectItem and selectAll change the same list and report the same
 * way. Selection is kept by path, so it survives view recycling and holds until clearSelection.
 * The constructor registers the adapter as the grid's scroll listener.
 */
package app.file.grid;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ikam.eye.R;
import com.velvelix.mvpart.util.ImageLoadUtils;
import com.taltalia.eye.publico.entity.EditMode;
import com.taltalia.eye.publico.widget.MyImageView;
import com.taltalia.eye.publico.widget.stickygridheaders.HeaderProvider;
import com.taltalia.eye.publico.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.List;

import app.common.CommonUtils;
import callback.ItemCallback;
import entity.FileItem;

/**
 * Description :文件的列表的adapter
 */

public class FileGridAdapter extends BaseAdapter implements HeaderProvider, AbsListView.OnScrollListener {

    /**
     * Held by reference, not copied; setItems swaps it without notifying the grid, so the new list
     * shows only after a notifyDataSetChanged.
     */
    private List<FileItem> items;
    private EditMode mode;
    private LayoutInflater inflater;
    private StickyGridHeadersGridView gridView;
    private int firstVisible, visibleCount;
    /**
     * Paths of selected items; the listener receives this same list object, not a copy, so later
     * changes show through it.
     */
    private List<String> selectedPaths = new ArrayList<>();
    private Point anchor = new Point(0, 0);
    private Context context;
    private ItemCallback listener;

    public FileGridAdapter(Context context, List<FileItem> items, StickyGridHeadersGridView gridView, EditMode mode) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.gridView = gridView;
        this.mode = mode;
        gridView.setOnScrollListener(this);
    }

    /**
     * 清除所选中的item
     */
    public void clearSelection() {
        selectedPaths.clear();
    }

    /**
     * Reuses a recycled header view through its HeaderHolder tag and labels it with the time of
     * the item at position.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        if (convertView == null) {
            holder = new HeaderHolder();
            convertView = inflater.inflate(R.layout.file_grid_item_header, parent, false);
            holder.headerText = (TextView) convertView.findViewById(R.id.header);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }
        holder.headerText.setText(items.get(position).getTime());
        return convertView;
    }

    /**
     * Items that return the same section share one header, e.g. items with sections 3, 3, 5 form
     * two header groups.
     */
    @Override
    public long getHeaderId(int position) {
        return items.get(position).getSection();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FileItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds a new or recycled cell; the holder tag avoids repeated findViewById, and every bind
     * resets the selection visuals because a recycled view may still show another item's state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ItemHolder itemHolder;
        if (convertView == null) {
            itemHolder = new ItemHolder();
            convertView = inflater.inflate(R.layout.file_grid_item, parent, false);
            itemHolder.thumbnail = (MyImageView) convertView.findViewById(R.id.grid_item);
            itemHolder.selectIcon = (ImageView) convertView.findViewById(R.id.iv_item_select);
            itemHolder.videoBg = (ImageView) convertView.findViewById(R.id.iv_video_bg);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }

        FileItem item = items.get(position);
        final String itemPath;
        if (mode == EditMode.Edit) {
            itemPath = item.getPath();
            itemHolder.selectIcon.setVisibility(View.VISIBLE);
            // A new listener is set on every bind so the tap toggles the path of the item now
            // shown, not one captured when the view was first made.
            itemHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggling: a path already present is removed and the dim cleared; otherwise
                    // it is added and the thumbnail dimmed.
                    if (selectedPaths.contains(itemPath)) {
                        selectedPaths.remove(itemPath);
                        itemHolder.selectIcon.setImageResource(R.drawable.picture_unselected);
                        itemHolder.thumbnail.clearColorFilter();
                    } else {
                        selectedPaths.add(itemPath);
                        itemHolder.selectIcon.setImageResource(R.drawable.pictures_selected);
                        dimImage(itemHolder.thumbnail);
                    }
                    if (listener != null) {
                        listener.onItem(selectedPaths.size(), selectedPaths);
                    }
                }
            });
            // Restores the icon and dim from selectedPaths, since the click listener only changes
            // them on a tap.
            if (selectedPaths.contains(itemPath)) {
                itemHolder.selectIcon.setImageResource(R.drawable.pictures_selected);
                dimImage(itemHolder.thumbnail);
            } else {
                itemHolder.selectIcon.setImageResource(R.drawable.picture_unselected);
                itemHolder.thumbnail.clearColorFilter();
            }
        } else {
            // View mode hides the select icon and the dimming but keeps selectedPaths, so
            // switching back to Edit shows the earlier selection again.
            itemHolder.selectIcon.setVisibility(View.GONE);
            itemHolder.thumbnail.clearColorFilter();
            itemHolder.thumbnail.setClickable(false);
        }
        String path = item.getPath();
        ImageLoadUtils.loadCenterCropImage(context, path, itemHolder.thumbnail);
        // type 1 is a video file
        itemHolder.videoBg.setVisibility(item.getType() == 1 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * 获取选中item的路径列表
     *
     * @return 选中的item的路径列表
     */
    public List<String> getSelectedPaths() {
        // Returns the live list, so a caller that changes it changes the adapter's selection.
        if (selectedPaths == null) {
            selectedPaths = new ArrayList<>();
        }
        return selectedPaths;
    }

    /**
     * 选择一个item
     *
     * @param position 所要选择的item对应的下标
     */
    public void selectItem(int position) {
        // Adds the path, rebinds all cells so the icon and dim appear, then reports the new count
        // to the listener.
        FileItem item = getItem(position);
        String path = item.getPath();
        selectedPaths.add(path);
        notifyDataSetChanged();
        if (listener != null) {
            listener.onItem(selectedPaths.size(), selectedPaths);
        }
    }

    /**
     * 全选/取消全选
     *
     * @param selected 全选/取消全选标记，true:取消全选，false:全选
     */
    public void selectAll(boolean selected) {
        // true removes the paths of the current items and false adds the missing ones; paths of
        // items not in this list are left alone. E.g. items A, B with [A] selected: false gives
        // [A, B], true gives [].
        for (FileItem item : items) {
            String path = item.getPath();
            if (!selected) {
                if (!selectedPaths.contains(path)) {
                    selectedPaths.add(path);
                }
            } else {
                if (selectedPaths.contains(path)) {
                    selectedPaths.remove(path);
                }
            }
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onItem(selectedPaths.size(), selectedPaths);
        }
    }

    /**
     * dim 图片
     *
     * @param imageView 所要dim的图片
     */
    public void dimImage(ImageView imageView) {
        // The -0.5 goes to CommonUtils.createScaleMatrix and the result is applied as a color
        // filter; clearColorFilter in getView undoes it.
        float brightness = -0.5f;
        ColorMatrix brightnessMatrix = CommonUtils.createScaleMatrix(brightness);
        imageView.setColorFilter(new ColorMatrixColorFilter(brightnessMatrix));
    }

    /**
     * 设置adapter的数据源数据
     *
     * @param items 所要设置adapter的数据源
     */
    public void setItems(List<FileItem> items) {
        this.items = items;
    }

    /**
     * 设置编辑模式，查看模式或者编辑模式，具体见EditMode类
     *
     * @param mode 编辑模式
     */
    public void setMode(EditMode mode) {
        // Rebinding every cell is what shows or hides the select icons; the selection itself is
        // not cleared.
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        firstVisible = firstVisibleItem;
        visibleCount = visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    /**
     * grid view的item的覆用holder
     */
    public static class ItemHolder {
        /**
         * Views of one grid cell, stored as the cell's tag and refilled on each bind.
         */
        public MyImageView thumbnail;
        public ImageView selectIcon;
        public ImageView videoBg;
    }

    /**
     * grid view的头的详细描述的覆用holder
     */
    public static class HeaderHolder {
        public TextView headerText;
    }

    /**
     * 设置监听器
     *
     * @param listener 所要设置的监听器
     */
    public void setOnItemSelectorListener(ItemCallback listener) {
        // Only one listener is kept; a later call replaces it and null stops the callbacks.
        this.listener = listener;
    }
}
