/*
 * Handles the speed-level result of the play-mode chain in resumeOrStopPlay for one window.
 * Integer.MIN_VALUE serves as a failure marker: if the window is still selected and scene mode is
 * 3, the scene mode is reset. Any other value is stored as the window's smart-light mode and, for
 * the selected window, shown in the view as its connect state.
 */
package app.preview.presenter;

import basemvp.BasePresenter2;
import contract.PreviewModel;
import contract.PreviewView;

class PlayModeObserver extends BasePresenter2<PreviewModel, PreviewView>.BaseObserver<Integer> {

    private final int windowIndex;
    private final PreviewPresenter presenter;

    PlayModeObserver(PreviewPresenter presenter, int windowIndex) {
        presenter.super();
        this.presenter = presenter;
        this.windowIndex = windowIndex;
    }

    @Override
    public void onNext(Integer mode) {
        if (mode == Integer.MIN_VALUE) {
            if (presenter.getGridInfo().getCurrentPosition() == windowIndex) {
                if (presenter.getSceneMode() == 3) {
                    if (presenter.isViewAttached()) {
                        presenter.resetSceneMode();
                    }
                }
            }
        } else {
            presenter.getDeviceList().getSmartLightModes().put(windowIndex, mode);
            if (presenter.getGridInfo().getCurrentPosition() == windowIndex && presenter.isViewAttached()) {
                presenter.getView().setConnectState(mode);
            }
        }
    }

}
