/*
 * Handler-side half of the render hand-off. It is posted by PlayRunnable after the core reset and
 * calls renderPlayer with that runnable's window, core, device and file.
 */
package app.play.presenter;

class RenderTask implements Runnable {

    final PlayRunnable playRunnable;

    RenderTask(PlayRunnable playRunnable) {
        this.playRunnable = playRunnable;
    }

    @Override
    public void run() {
      PlayRunnable runnable = playRunnable;
        runnable.presenter.renderPlayer(runnable.windowIndex, runnable.core, runnable.device, runnable.file);
    }
}
