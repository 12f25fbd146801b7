/*
 * Handles the result of the channel switch that changePreviewStream requests, keeping the device's
 * stored stream and the view in step. Results 0, 19, 138 and 151 take the short path, where only
 * the stream is recorded and shown; 151 also stops push-to-talk if it is on. Any other result also
 * puts the core back in the window map and makes it current for the selected window. If the core
 * then reports camera state -109, it is set up again and ReinitObserver restarts playback.
 */
package app.preview.presenter;

import android.os.Handler;

import com.Player.Core.PlayerCore;
import com.taltalia.eye.publico.entity.DeviceInfo;

import basemvp.BasePresenter2;
import contract.PreviewModel;
import contract.PreviewView;

class PreviewStreamObserver extends BasePresenter2<PreviewModel, PreviewView>.BaseObserver<Integer> {
    /**
     * These fields are package-visible because ReinitObserver and DelayedRefreshRunnable read
     * them.
     */
    final int stream;
    final int windowIndex;
    final PlayerCore core;
    final DeviceInfo device;
    final PreviewPresenter presenter;

    PreviewStreamObserver(PreviewPresenter presenter, PlayerCore playerCore, DeviceInfo deviceInfor, int stream, int windowIndex) {
        presenter.super();
        this.presenter = presenter;
        this.core = playerCore;
        this.device = deviceInfor;
        this.stream = stream;
        this.windowIndex = windowIndex;
    }

    @Override
    public void onNext(Integer result) {
        // Loading is hidden 500 ms later whatever the result, through DelayedRefreshRunnable.
        new Handler().postDelayed(new DelayedRefreshRunnable(this), 500L);
        if (result != 0 && result != 19 && result != 138 && result != 151) {
            device.setPreviewStream(stream);
            presenter.getDeviceList().getPlayers().put(windowIndex, core);
            if (windowIndex == presenter.getGridInfo().getCurrentPosition()) {
                presenter.setPlayer(core);
            }
            if (presenter.isViewAttached()) {
                presenter.getView().onPreviewModeChanged(stream);
            }
            if (-109 == core.PlayCoreGetCameraPlayerState()) {
                presenter.observeSetup(core, true).subscribe(new ReinitObserver(PreviewStreamObserver.this));
            }
        } else {
            if (result == 151) {
                if (core.GetIsPPT()) {
                    presenter.stopPptAudio(core);
                }
            }
            device.setPreviewStream(stream);
            if (presenter.isViewAttached()) {
                presenter.getView().onPreviewModeChanged(stream);
            }
        }
    }

}
