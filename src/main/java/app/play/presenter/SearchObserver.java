/*
 * First step after startDevicePlay's request for a grid window. On success it asks the model to
 * load recorded files for the device, cursor and config it was built with. It observes on the main
 * thread and hands the result to a FileListObserver, which reads these fields back. On error it
 * clears the window's channel flag, reports code 4 and shows a parameter-error toast.
 */
package app.play.presenter;

import com.ikam.eye.R;
import com.taltalia.eye.publico.entity.ChannelConfig;
import com.taltalia.eye.publico.entity.DeviceInfo;
import com.taltalia.eye.publico.entity.PlaybackCursor;

import io.reactivex.android.schedulers.AndroidSchedulers;

import valdaria.PlaybackView;
import basemvp.BasePresenter2;
import valdaria.PlaybackViewCallback;

class SearchObserver extends BasePresenter2<PlaybackView, PlaybackViewCallback>.BaseObserver<Integer> {

    final PlaybackPresenter presenter;
    final DeviceInfo device;
    final PlaybackCursor cursor;
    final ChannelConfig config;
    final int windowIndex;

    SearchObserver(PlaybackPresenter presenter,
                   DeviceInfo device,
                   PlaybackCursor cursor,
                   ChannelConfig config,
                   int windowIndex) {
        presenter.super();
        this.presenter = presenter;
        this.device = device;
        this.cursor = cursor;
        this.config = config;
        this.windowIndex = windowIndex;
    }

    @Override
    public void onNext(Integer streamNo) {
        // The emitted value is not used. The file-list load starts only while both the model and
        // the view are attached.
        if (presenter.isModelAttached() && presenter.isViewAttached()) {
          ((PlaybackView)presenter.getModel()).loadVideoFiles(device, cursor, config)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FileListObserver(this));
        }
    }

    @Override
    public void onError(Throwable t) {
        super.onError(t);
        // Unlike FileListObserver.onError, the flag and the error code are updated even when the
        // view is detached.
        presenter.getDeviceList().getChannelFlags().put(windowIndex, false);
        presenter.handleErrorCode(windowIndex, 4);
        if (presenter.isViewAttached()) {
          ((PlaybackViewCallback)presenter.getView()).showToast(R.string.general_param_error);
        }
    }
}
