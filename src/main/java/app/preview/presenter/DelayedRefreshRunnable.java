/*
 * Hides the loading indicator if the view is still attached; PreviewStreamObserver posts it half a
 * second after a stream switch result arrives.
 */
package app.preview.presenter;

class DelayedRefreshRunnable implements Runnable {

    private final PreviewStreamObserver observer;

    DelayedRefreshRunnable(PreviewStreamObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        if (observer.presenter.isViewAttached()) {
            observer.presenter.getView().hideLoading();
        }
    }
}
