/*
 * Swaps a window's player core off the UI thread after a short wait, then restarts that window's
 * playback on the UI handler. The window count at scheduling time is held in the inherited page
 * field, and the task abandons the work if the grid's window count changes. For the swap it
 * prefers a core from PlayerCorePool, falls back to the newCore the caller made if the pool has
 * room, and otherwise resets the old core in place.
 */
package app.preview.presenter;

import android.os.SystemClock;

import com.Player.Core.PlayerCore;
import com.taltalia.eye.publico.entity.DeviceInfo;

import app.player.PlayerCorePool;
import cameracheck.PlayerStateChecker;
import app.service.PlayerControl;
import task.PageRunnable;

class CoreSwapTask extends PageRunnable {
    final int windowIndex;
    private final PlayerCore oldCore;
    private final PlayerCore newCore;
    final DeviceInfo device;
    final PreviewPresenter presenter;

    CoreSwapTask(PreviewPresenter presenter, int windowNum, PlayerCore pc, int windowIndex, PlayerCore playerCore, DeviceInfo deviceInfor1) {
        super(windowNum);
        this.presenter = presenter;
        oldCore = pc;
        this.windowIndex = windowIndex;
        newCore = playerCore;
        device = deviceInfor1;
    }

    @Override
    public void run() {
        // give up if the window count changes within the delay
        for (int i = 0; i < 500; i += 20) {
            if (page != presenter.getGridInfo().getWindowNum()) {
                return;
            }
            SystemClock.sleep(20);
        }

        // Checked once more after the wait, because the count may change during the final sleep.
        if (page == presenter.getGridInfo().getWindowNum()) {
            // Only an active core whose camera is not busy is swapped; otherwise the core is left
            // alone and playback is still restarted below.
            if (!PlayerControl.isInactive(oldCore) && !PlayerStateChecker.isCameraBusy(oldCore)) {
                PlayerCore pc = PlayerCorePool.acquire();
                if (pc != null) {
                    // The old core is closed and offered back to the pool before the pooled core
                    // takes its window, and it becomes the current player if its window is
                    // selected.
                    presenter.closeCore(oldCore);
                    PlayerCorePool.tryAdd(oldCore);
                    presenter.getDeviceList().getPlayers().put(windowIndex, pc);
                    if (windowIndex == presenter.getGridInfo().getCurrentPosition()) {
                        presenter.setPlayer(pc);
                    }
                } else if (!PlayerCorePool.isFull()) {
                    presenter.closeCore(oldCore);
                    PlayerCorePool.tryAdd(oldCore);
                    presenter.getDeviceList().getPlayers().put(windowIndex, newCore);
                    if (windowIndex == presenter.getGridInfo().getCurrentPosition()) {
                        presenter.setPlayer(newCore);
                    }
                } else {
                    presenter.resetCore(oldCore);
                }
            }

            // Playback restarts on the UI thread with whatever core the window now holds.
            presenter.uiHandler.post(new PageRefreshRunnable(this));
        }
    }

}
