/*
 * Supplies cells for a paged play grid: it sizes the page count from the device map, inflates or
 * reuses a PlayCellLayout per request, wires it to the grid's window views and players, and
 * records cells per page in PlayPage objects. A new PlayPage starts only when the requested page
 * index changes, so obtainLayout expects its calls grouped by page.
 */
package playadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.Player.Core.PlayerCore;
import com.ikam.eye.R;
import com.velvelix.mvpart.util.LogUtils;
import com.taltalia.eye.playback.view.fragment.PlaybackFragment;
import com.taltalia.eye.publico.entity.PlayItem;
import com.taltalia.eye.publico.entity.PlayPage;
import com.taltalia.eye.publico.entity.PlayPosition;
import com.taltalia.eye.publico.entity.StopPcManager;
import com.taltalia.eye.publico.entity.WindowLayoutState;
import com.taltalia.eye.publico.widget.playwindow.PlayCellLayout;

import app.play.listener.PlayCellLayoutProvider;
import app.play.presenter.PlaybackPresenter;
import callback.PageListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PlayAdapter implements PlayCellLayoutProvider {
    class ViewHolder {
        RelativeLayout rootLayout;
    }

    private LayoutInflater inflater;
    private List<PlayPage> items = new ArrayList<>();
    private PageListener listener;
    private int currentPage = -1;
    private int pageSize;
    private int spanCount = -1;
    private WindowLayoutState gridInfo;
    private PlayPage currentItem = null;
    private boolean keepAspect = false;
    private PlayPosition cachedInfo = null;
    private StopPcManager deviceList;

    private SoftReference<Context> contextRef;


    public PlayAdapter(Context ctx, WindowLayoutState gridInfo, StopPcManager deviceList, PageListener listener, boolean keepAspect, int lastPageSize) {
        contextRef = new SoftReference<>(ctx);
        this.gridInfo = gridInfo;
        // Square root of the window count, truncated: 9 windows give 3, 6 give 2; getPageSize and
        // getRowCount return it.
        this.spanCount = (int) Math.sqrt(gridInfo.getWindowNum());
        this.deviceList = deviceList;
        inflater = (LayoutInflater) ctx.getSystemService("layout_inflater");
        this.listener = listener;
        this.keepAspect = keepAspect;

        ConcurrentHashMap<Integer, ?> deviceMap = deviceList.getDeviceInfos();
        Set<Integer> integers = deviceMap.keySet();
        //判断 最大key
        int maxKey = 0;
        for (int i : integers) {
            if (i > maxKey) {
                maxKey = i;
            }
        }

        //计算出 页数
        int activationPosSize = maxKey+1;
        int spanCount = gridInfo.getWindowNum();
        if (lastPageSize > 0) {
            this.pageSize = lastPageSize;
        } else {
            if (activationPosSize == 0 || activationPosSize % spanCount == 0) {
                this.pageSize = activationPosSize / spanCount;
            } else {
                this.pageSize = (activationPosSize / spanCount) + 1;
            }
        }
        LogUtils.info("PlayAdapter pageSize = " + pageSize + ";lastPageSize=" + lastPageSize + "devicelist.size(): " + deviceMap.size());
        // The listener gets the window count, not the page count just computed.
        notifyPageSizeChanged();
    }

    @Override
    public void setLayout(int position, int columnSize, int rowSize) {
        // items grows only in obtainLayout, so a position not yet laid out throws
        // IndexOutOfBoundsException.
        getItem(position).setSize(columnSize, rowSize);
    }

    private PlayPage getItem(int index) {
        return items.get(index);
    }

    @Override
    public void reset() {
        notifyPageChanged();
    }

    @Override
    public int getCellCount() {
        // Reports the page count, while getPageSize reports the span.
        return pageSize;
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    public PlayCellLayout obtainLayout(int position, int columnSize, int rowSize, PlayCellLayout cell) {
        ViewHolder holder = null;
        if (cell == null) {
            cell = (PlayCellLayout) inflater.inflate(R.layout.item_play, null);
            holder = new ViewHolder();
            holder.rootLayout = (RelativeLayout) cell.findViewById(R.id.rl);
            cell.setTag(holder);
        } else {
            holder = (ViewHolder) cell.getTag();
        }


        // Each cell gets its own PlayPosition, so later calls do not overwrite what earlier cells
        // hold.
        cachedInfo = new PlayPosition(position, columnSize, rowSize);

        cell.setOnLayoutListener(listener);
        cell.setPlayWindow(gridInfo);
        cell.setPosition(cachedInfo);
        // The view stored under rowSize by an earlier call is passed to attachPreview before this
        // cell's layout replaces it at the end.
        cell.attachPreview((RelativeLayout) gridInfo.getWindowViews().get(rowSize), holder.rootLayout);

        //非回放模式时，设置 player
        if(!PlaybackPresenter.playbackMode) {
            //设置 分屏对应的player
            cell.setPlayerCore((PlayerCore) deviceList.getPlayers().get(rowSize));
        }else {
            //列表不为空时
            if (PlaybackFragment.loadedFlags.size() != 0) {
                // In playback mode only keys below 4 whose loaded flag is false get a player; an
                // empty flag list skips the call.
                if (rowSize < 4 && !PlaybackFragment.loadedFlags.get(rowSize)) {
                    //设置 分屏对应的player
                    cell.setPlayerCore((PlayerCore) deviceList.getPlayers().get(rowSize));
                }
            }
        }

        // Calls for the same position add to one PlayPage; a new position replaces the page at
        // that index or appends. Example: positions 0, 0, 1 yield pages holding 2 and 1 items.
        if (this.currentPage != position) {
            currentItem = new PlayPage();
            this.currentPage = position;
            if (position < items.size()) {
                items.set(position, currentItem);
            } else {
                items.add(currentItem);
            }
        }
        currentItem.addItem(new PlayItem(holder.rootLayout, null));
        gridInfo.getWindowViews().put(rowSize,holder.rootLayout);

        return cell;
    }

    @Override
    public int getCellIndex(int index) {
        // The index is ignored; every call returns the window count.
        return gridInfo.getWindowNum();
    }

    @Override
    public boolean isFull() {
        return true;
    }


    @Override
    public int getPageSize() {
        return spanCount;
    }

    @Override
    public int getRowCount() {
        return spanCount;
    }

    /**
     * keepAspect is fixed at construction; without a listener only an error is logged.
     */
    public void notifyPageChanged() {
        if (listener != null) {
            listener.onToggle(keepAspect);
        } else {
            LogUtils.error("Listener is null");
        }
    }

    public void notifyPageSizeChanged() {
        if (listener != null) {
            listener.onPageSize(gridInfo.getWindowNum());
        } else {
            LogUtils.error("Listener is null");
        }
    }
}
