/*
 * Restarts playback for one window after disconnectWindow runs setup again on its core. The
 * emitted Boolean is ignored, and startPlayback gets restart set to true, so the window's flag
 * entry is not reset to false.
 */
package app.preview.presenter;

import com.Player.Core.PlayerCore;
import com.taltalia.eye.publico.entity.DeviceInfo;

import basemvp.BasePresenter2;
import contract.PreviewModel;
import contract.PreviewView;

class ReplayObserver extends BasePresenter2<PreviewModel, PreviewView>.BaseObserver<Boolean> {
    private final int windowIndex;
    private final PlayerCore core;
    private final DeviceInfo device;
    private final PreviewPresenter presenter;

    ReplayObserver(PreviewPresenter presenter, int windowIndex, PlayerCore pc, DeviceInfo infor) {
        presenter.super();
        this.presenter = presenter;
        this.windowIndex = windowIndex;
        this.core = pc;
        this.device = infor;
    }

    @Override
    public void onNext(Boolean aBoolean) {
        presenter.startPlayback(windowIndex, core, device, true);
    }

}
