/*
 * Handles the speed-level result of the chain started in resetSceneMode. Loading is hidden first.
 * Integer.MIN_VALUE shows a network-error toast if the window is still selected. Any other value
 * is stored as the window's smart-light mode; for the selected window it becomes the connect
 * state, the shared sceneMode is set to 3, and the view menu is redrawn for the current
 * orientation.
 */
package app.preview.presenter;

import com.ikam.eye.R;
import com.velvelix.mvpart.util.ScreenUtils;

import basemvp.BasePresenter2;
import contract.PreviewModel;
import contract.PreviewView;

class SmartLightObserver extends BasePresenter2<PreviewModel, PreviewView>.BaseObserver<Integer> {

    private final int windowIndex;
    private final PreviewPresenter presenter;

    SmartLightObserver(PreviewPresenter presenter, int windowIndex) {
        presenter.super();
        this.presenter = presenter;
        this.windowIndex = windowIndex;
    }

    @Override
    public void onNext(Integer mode) {
        if (presenter.isViewAttached()) {
            presenter.getView().hideLoading();
        }
        if (mode == Integer.MIN_VALUE) {
            if (presenter.getGridInfo().getCurrentPosition() == windowIndex) {
                if (presenter.isViewAttached()) {
                    presenter.getView().showToast(R.string.net_error);
                }
            }
        } else {
            presenter.getDeviceList().getSmartLightModes().put(windowIndex, mode);
            if (presenter.getGridInfo().getCurrentPosition() == windowIndex) {
                if (presenter.isViewAttached()) {
                    presenter.getView().setConnectState(mode);
                    // The static field is written directly, so every presenter instance sees scene
                    // mode 3.
                    PreviewPresenter.sceneMode = 3;
                    if (presenter.isViewAttached()) {
                        presenter.getView().setMenuMode(PreviewPresenter.sceneMode, ScreenUtils.isPortrait(presenter.getContext()));
                    }
                }
            }
        }
    }

}
