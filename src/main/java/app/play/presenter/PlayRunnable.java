/*
 * Background half of the render hand-off. scheduleRender runs it on the thread pool, where it
 * resets the player core off the handler's thread. It then posts a RenderTask so that renderPlayer
 * runs on that handler with the same window, core, device and file.
 */
package app.play.presenter;

import android.os.Handler;

import com.Player.Core.PlayerCore;
import com.Player.Source.TVideoFile;
import com.taltalia.eye.publico.entity.DeviceInfo;

class PlayRunnable implements Runnable {

    final PlaybackPresenter presenter;
    final PlayerCore core;
    final Handler handler;
    final int windowIndex;
    final DeviceInfo device;
    final TVideoFile file;

    PlayRunnable(PlaybackPresenter presenter,
                 PlayerCore core,
                 Handler handler,
                 int windowIndex,
                 DeviceInfo device,
                 TVideoFile file) {
        this.presenter = presenter;
        this.core = core;
        this.handler = handler;
        this.windowIndex = windowIndex;
        this.device = device;
        this.file = file;
    }

    @Override
    public void run() {
       // The reset finishes before rendering is posted, and renderPlayer then calls InitParam on
       // this same core.
       presenter.reset(core);
        handler.post(new RenderTask(this));
    }
}
