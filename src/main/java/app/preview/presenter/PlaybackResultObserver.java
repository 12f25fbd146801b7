/*
 * Handles the result of the channel-setting update sent by switchPreviewStream. Loading is hidden
 * first; on success the view's connect state is set to the requested stream value, and on failure
 * a network-error toast is shown.
 */
package app.preview.presenter;

import com.ikam.eye.R;

import basemvp.BasePresenter2;
import contract.PreviewModel;
import contract.PreviewView;

class PlaybackResultObserver extends BasePresenter2<PreviewModel, PreviewView>.BaseObserver<Boolean> {

    /**
     * The stream value passed to switchPreviewStream, shown as the connect state on success.
     */
    private final int streamType;
    private final PreviewPresenter presenter;

    PlaybackResultObserver(PreviewPresenter presenter, int streamType) {
        presenter.super();
        this.presenter = presenter;
        this.streamType = streamType;
    }

    @Override
    public void onNext(Boolean connectSuc) {
        if (presenter.isViewAttached()) {
            presenter.getView().hideLoading();
        }
        if (connectSuc) {
            if (presenter.isViewAttached()) {
                presenter.getView().setConnectState(streamType);
            }
        } else {
            if (presenter.isViewAttached()) {
                presenter.getView().showToast(R.string.net_error);
            }
        }
    }

}
