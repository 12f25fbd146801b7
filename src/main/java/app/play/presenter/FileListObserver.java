/*
 * Handles the list of recorded files returned for one grid window after SearchObserver starts a
 * load. It reads the presenter, window index, cursor and device from the SearchObserver it wraps,
 * so each instance reports for one window only. On every path it clears that window's channel flag
 * first. A non-empty list is stored in the cursor and marks the window as having records. An empty
 * list or an error is reported through the presenter's handleErrorCode.
 */
package app.play.presenter;

import android.widget.Toast;

import com.Player.Source.TVideoFile;
import com.ikam.eye.R;
import com.taltalia.eye.App;
import com.velvelix.mvpart.util.LogUtils;

import java.util.List;

import basemvp.BasePresenter2;
import valdaria.PlaybackView;
import valdaria.PlaybackViewCallback;
import app.screen.ClientState;

class FileListObserver extends BasePresenter2<PlaybackView, PlaybackViewCallback>.BaseObserver<List<TVideoFile>> {

    final SearchObserver searchObserver;

    FileListObserver(SearchObserver searchObserver) {
        // The inner BaseObserver must be bound to an enclosing presenter instance, so the one held
        // by the SearchObserver is used, tying this observer to the presenter that started the
        // search.
        searchObserver.presenter.super();
        this.searchObserver = searchObserver;
    }

    @Override
    public void onNext(List<TVideoFile> files) {
        LogUtils.i("搜索完成 position " + searchObserver.windowIndex + " video file size = " + files.size());
        // Results that arrive after the view detaches are dropped without changing any flag.
        if (!searchObserver.presenter.isViewAttached()) return;

        // The search for this window has finished either way, so the channel flag is cleared
        // before the file count picks a branch.
        searchObserver.presenter.getDeviceList().getChannelFlags().put(searchObserver.windowIndex, false);
        if (files.size() > 0) {
            searchObserver.presenter.getDeviceList().getRecordFlags().put(searchObserver.windowIndex, true);
            searchObserver.cursor.setFiles(files);
            if (searchObserver.presenter.isViewAttached()){
              ((PlaybackViewCallback)searchObserver.presenter.getView()).setPage2(searchObserver.windowIndex);
            }
            return;
        }
        searchObserver.presenter.getDeviceList().getRecordFlags().put(searchObserver.windowIndex, false);
        // With no files, the global autoReconnect flag decides the outcome. When it is set, the
        // user gets a toast naming the device, code 4 is reported and the record list is cleared.
        // Otherwise only code -111 is reported.
        if (ClientState.autoReconnect) {
            if (searchObserver.presenter.isViewAttached()){
                String msg = String.format(App.getInstance2().getString(R.string.no_result), searchObserver.device.getDevicename());
                Toast.makeText(App.getInstance2(), msg, 0).show();
                searchObserver.presenter.handleErrorCode(searchObserver.windowIndex, 4);
                ((PlaybackViewCallback)searchObserver.presenter.getView()).showRecords(null, null);
            }
        } else {
            searchObserver.presenter.handleErrorCode(searchObserver.windowIndex, -111);
        }
    }

    @Override
    public void onError(Throwable t) {
        // The base handling runs before the attach check, so it happens even when the view is
        // detached.
        super.onError(t);
        if (!searchObserver.presenter.isViewAttached()) return;
        // Unlike the empty-list path in onNext, an error leaves this window's record flag
        // unchanged.
        searchObserver.presenter.getDeviceList().getChannelFlags().put(searchObserver.windowIndex, false);
        searchObserver.presenter.handleErrorCode(searchObserver.windowIndex, 4);
        if (searchObserver.presenter.isViewAttached()) {
          ((PlaybackViewCallback)searchObserver.presenter.getView()).showToast(R.string.general_param_error);
        }
    }
}
