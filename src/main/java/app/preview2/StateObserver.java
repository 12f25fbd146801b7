/*
 * Hands each FrameEvent from the polling loop, already on the main thread, to the presenter's
 * onPlayState.
 */
package app.preview2;

import basemvp.BasePresenter2;
import event.FrameEvent;
import jalrovan.PlayWindowView;
import jalrovan.PlayerOperator;

class StateObserver extends BasePresenter2<PlayerOperator, PlayWindowView>.BaseObserver<FrameEvent> {
    final PreviewPresenter presenter;

    StateObserver(PreviewPresenter presenter) {
        // The qualified super call makes the given presenter this observer's enclosing instance.
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onNext(final FrameEvent t) {
        presenter.onPlayState(t);
    }
}
