/*
 * Forwards the result code of the query started by reloadPlayback to onSetupRetryResult, along
 * with the requested PlaySpeed, which is stored for the first window only on code 0.
 */
package app.play.presenter;

import basemvp.BasePresenter2;
import valdaria.PlaybackView;
import valdaria.PlaybackViewCallback;
import playback2.PlaySpeed;

class RetrySetupObserver extends BasePresenter2<PlaybackView, PlaybackViewCallback>.BaseObserver<Integer> {

    final PlaybackPresenter presenter;
    final PlaySpeed speed;

    RetrySetupObserver(PlaybackPresenter presenter, PlaySpeed speed) {
        presenter.super();
        this.presenter = presenter;
        this.speed = speed;
    }

    @Override
    public void onNext(Integer code) {
        presenter.onSetupRetryResult(code,speed);
    }
}
