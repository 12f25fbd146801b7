/*
 * Takes the window positions emitted by stopSnapVideos and clears the recording mark on each, but
 * only while the view is attached.
 */
package app.preview2;

import basemvp.BasePresenter2;
import jalrovan.PlayWindowView;
import jalrovan.PlayerOperator;

class PlayerCountObserver extends BasePresenter2<PlayerOperator, PlayWindowView>.BaseObserver<Integer> {
    final PreviewPresenter presenter;

    PlayerCountObserver(PreviewPresenter presenter) {
        // The qualified super call binds this BaseObserver to the given presenter as its enclosing
        // instance.
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onNext(final Integer t) {
        if (presenter.isViewAttached()) {
            ((PlayWindowView) presenter.getView()).setCellRecording(t, false);
        }
    }
}
