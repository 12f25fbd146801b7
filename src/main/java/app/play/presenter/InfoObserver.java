/*
 * Receives the integer result of the query started by requestPlaybackInfoAll and passes it, with
 * the window it was issued for, to onSpeedQueryResult, which reloads the channel list on result 1.
 */
package app.play.presenter;

import basemvp.BasePresenter2;
import valdaria.PlaybackView;
import valdaria.PlaybackViewCallback;

class InfoObserver extends BasePresenter2<PlaybackView, PlaybackViewCallback>.BaseObserver<Integer> {

    final PlaybackPresenter presenter;
    final int windowIndex;

    InfoObserver(PlaybackPresenter presenter, int windowIndex) {
        presenter.super();
        this.presenter = presenter;
        this.windowIndex = windowIndex;
    }

    @Override
    public void onNext(Integer result) {
        presenter.onSpeedQueryResult(windowIndex,result);
    }
}
