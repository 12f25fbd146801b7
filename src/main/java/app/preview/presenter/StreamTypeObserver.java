/*
 * Applies the stream type reported by the device-info query in refreshStreamControls. The device's
 * preview stream is updated in every case. The view is told only when the window is still the
 * selected one, since the selection may have moved while the query ran.
 */
package app.preview.presenter;

import com.Player.Source.TDevNodeInfor;
import com.taltalia.eye.publico.entity.DeviceInfo;

import basemvp.BasePresenter2;
import contract.PreviewModel;
import contract.PreviewView;

class StreamTypeObserver extends BasePresenter2<PreviewModel, PreviewView>.BaseObserver<TDevNodeInfor> {

    private final int windowIndex;
    private final DeviceInfo device;
    private final PreviewPresenter presenter;

    StreamTypeObserver(PreviewPresenter presenter, DeviceInfo device, int windowIndex) {
        presenter.super();
        this.presenter = presenter;
        this.device = device;
        this.windowIndex = windowIndex;
    }

    @Override
    public void onNext(TDevNodeInfor chPreviewStream) {
        device.setPreviewStream(chPreviewStream.streamtype);
        if (presenter.isViewAttached() && windowIndex == presenter.getGridInfo().getCurrentPosition()) {
            if (presenter.isViewAttached()) {
                presenter.getView().onPreviewModeChanged(device.previewStream);
            }
        }
    }

}
