/*
 * Starts a player core once the setup observable from startPlayerView emits: it turns off the
 * core's log, calls Play, and stops the core from clearing its last frame. Nothing happens if the
 * view has detached by then.
 */
package app.preview.presenter;

import com.Player.Core.PlayerCore;

import basemvp.BasePresenter2;
import contract.PreviewModel;
import contract.PreviewView;

class PlayStartObserver extends BasePresenter2<PreviewModel, PreviewView>.BaseObserver<Object> {

    private final PlayerCore core;
    private final PreviewPresenter presenter;

    PlayStartObserver(PreviewPresenter presenter, PlayerCore core) {
        presenter.super();
        this.presenter = presenter;
        this.core = core;
    }

    @Override
    public void onNext(Object o) {
        if (!presenter.isViewAttached()) {
            return;
        }
        core.SetOpenLog(false);
        core.Play();
        core.SetbCleanLastView(false);
    }

}
