/*
 * View contract for a paged play-window grid, extending the base player view. Many methods take an
 * integer i with a flag or value and act on what it names: zoom, image clearing, the selection
 * frame, add-camera and refresh buttons, record icon, recording state, progress bar, ratio, status
 * and image lookups. The rest act on the whole grid: loading, drag, page, listening, cell size and
 * full-screen state.
 */
package jalrovan;

import android.widget.ImageView;

import com.taltalia.eye.publico.widget.playwindow.PagedDragDropGrid;

import playerapi.BasePlayerView;

public interface PlayWindowView extends BasePlayerView {
    public void openZoomView(int i);
    public void clearWindowImage(int i);
    public void moveSelectionFrame(int i, int j);

    public void showAddCameraButton(int i, boolean show);
    public void setCellStatus(boolean enabled, int i);
    public void setLoading(boolean enabled);
    public void showRefreshButton(int i, boolean show);
    public void showRecordIcon(int i, boolean show);
    public void setCellRecording(int i,boolean enabled);
    public void showProgressBar(int i, boolean show);
    public void setCellRatio(int i, int ratio);
    public void setDragEnabled(boolean enabled);
    public void setPage(int page);

    public void setListening(boolean listening);

    public ImageView getCellImage(int i);

    public ImageView getPlayImage(int i);

    public PagedDragDropGrid getGrid();

    public void showWindowStatus(int i, int curPage, int page);

    public void setCellSize(int width, int height);

    public void onFullScreenChanged(boolean enabled);
}
