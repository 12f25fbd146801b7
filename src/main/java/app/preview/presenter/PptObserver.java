/*
 * Handles the reply to the audio-enable request sent by startPlayWithDelayCheck. Loading is hidden
 * in every case. A true reply starts push-to-talk, a false reply shows a network-error toast, and
 * an error does nothing more.
 */
package app.preview.presenter;

import com.ikam.eye.R;

import basemvp.BasePresenter2;
import contract.PreviewModel;
import contract.PreviewView;

class PptObserver extends BasePresenter2<PreviewModel, PreviewView>.BaseObserver<Boolean> {

    private final PreviewPresenter presenter;

    PptObserver(PreviewPresenter presenter) {
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onNext(Boolean flag) {
        if (presenter.isViewAttached()) {
            presenter.getView().hideLoading();
        }
        if (flag) {
            presenter.startPptMode();
        } else {
            if (presenter.isViewAttached()) {
                presenter.getView().showToast(R.string.net_error);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        if (presenter.isViewAttached()) {
            presenter.getView().hideLoading();
        }
    }
}
