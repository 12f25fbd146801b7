/*
 * Handles the channel-type reply that checkChannelTypeThenPpt requests from the model. It first
 * hides the loading indicator the presenter showed before the request. It then either asks the
 * view for the talk-device selector or starts push-to-talk on the current player right away.
 */
package app.preview.presenter;

import com.velvelix.mvpart.util.LogUtils;

import basemvp.BasePresenter2;
import contract.PreviewModel;
import contract.PreviewView;

class ChannelTypeObserver extends BasePresenter2<PreviewModel, PreviewView>.BaseObserver<Integer> {

    private final PreviewPresenter presenter;

    ChannelTypeObserver(PreviewPresenter presenter) {
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onNext(Integer channelType) {
        if (presenter.isViewAttached()) {
            presenter.getView().hideLoading();
        }
        // A channel type of 2 leads to the selector; any other value starts push-to-talk directly.
        if (channelType == 2) {
            if (presenter.isViewAttached()) {
                presenter.getView().showTalkDeviceSelector();
            }
        } else {
            presenter.startPptMode();
        }
    }

    @Override
    public void onError(Throwable e) {
        if (presenter.isViewAttached()) {
            presenter.getView().hideLoading();
        }
        LogUtils.error("queryChannelType", e.toString());
    }
}
