/*
 * Restarts playback with restart set to true for the window a CoreSwapTask handled, using
 * whichever core the swap left in the player map for that window.
 */
package app.preview.presenter;

class PageRefreshRunnable implements Runnable {

    private final CoreSwapTask observer;

    PageRefreshRunnable(CoreSwapTask observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        observer.presenter.startPlayback(observer.windowIndex, observer.presenter.getDeviceList().getPlayers().get(observer.windowIndex), observer.device, true);
    }

}
