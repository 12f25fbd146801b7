package jalrovan;

import com.taltalia.eye.publico.entity.StopPcManager;
import com.taltalia.eye.publico.entity.WindowLayoutState;

import playerapi.PlayerHost;

/**
 * Presenter side of the play window grid, covering edit mode, selection and cell visibility.
 */
public interface PlayWindowPresenter extends PlayerHost {
    public void setEditMode(boolean edited);
    public void refreshGrid();
    public void clearSelection();

    StopPcManager getDeviceList();
    WindowLayoutState getGridInfo();

    public void onDataChanged();

    /**
     * Switches the grid's layout mode and the window it concerns; false when nothing changed.
     */
    public boolean setLayout(int mode, int window);
}
