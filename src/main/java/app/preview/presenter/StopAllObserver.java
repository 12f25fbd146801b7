/*
 * Finishes stopAllPlayers on the main thread. Each emitted key is a window whose recording was
 * stopped, so its record icon is hidden. On completion the window views are cleared, the device
 * map is emptied unless keepDevices is true, and the view's loading state is set from enable.
 */
package app.preview.presenter;

import basemvp.BasePresenter2;
import contract.PreviewModel;
import contract.PreviewView;

class StopAllObserver extends BasePresenter2<PreviewModel, PreviewView>.BaseObserver<Integer> {

    private final boolean keepDevices;
    private final boolean enable;
    private final PreviewPresenter presenter;

    StopAllObserver(PreviewPresenter presenter, boolean keepDevices, boolean enable) {
        presenter.super();
        this.presenter = presenter;
        this.keepDevices = keepDevices;
        this.enable = enable;
    }

    @Override
    public void onNext(Integer key) {
        if (presenter.isViewAttached()) {
            presenter.getView().showRecordIcon(key, false);
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();
        presenter.getGridInfo().clearWindowViews();
        if (!keepDevices) {
            presenter.getDeviceList().getDevices().clear();
        }
        if (presenter.isViewAttached()) {
            presenter.getView().setLoading(enable);
        }
    }

}
