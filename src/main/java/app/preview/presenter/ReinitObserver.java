/*
 * Restarts playback with restart set to true for the window, core and device held by a
 * PreviewStreamObserver, once the re-setup started there emits; the emitted value is ignored.
 */
package app.preview.presenter;

import basemvp.BasePresenter2;
import contract.PreviewModel;
import contract.PreviewView;

class ReinitObserver extends BasePresenter2<PreviewModel, PreviewView>.BaseObserver<Boolean> {
    private final PreviewStreamObserver observer;

    ReinitObserver(PreviewStreamObserver observer) {
        observer.presenter.super();
        this.observer = observer;
    }

    @Override
    public void onNext(Boolean aBoolean) {
        observer.presenter.startPlayback(observer.windowIndex, observer.core, observer.device, true);
    }

}
