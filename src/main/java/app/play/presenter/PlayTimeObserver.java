/*
 * Starts playback on a core once the setup observable built in startPlayer emits. Without the time
 * capability it plays the single file it was given. With the capability, it plays the time range
 * stored in the window's cursor, using the device's playback stream and a file mode derived from
 * the cursor type.
 */
package app.play.presenter;

import android.util.Log;

import com.Player.Core.PlayerCore;
import com.Player.Source.TVideoFile;
import com.taltalia.eye.publico.entity.DeviceInfo;
import com.taltalia.eye.publico.entity.PlaybackCursor;

import app.cloudservice.CloudApi;
import basemvp.BasePresenter2;
import valdaria.PlaybackView;
import valdaria.PlaybackViewCallback;

class PlayTimeObserver extends BasePresenter2<PlaybackView, PlaybackViewCallback>.BaseObserver<Boolean> {

    final PlaybackPresenter presenter;
    final PlayerCore core;
    final boolean supportByTime;
    final TVideoFile file;
    final int windowIndex;

    PlayTimeObserver(PlaybackPresenter presenter,
                     PlayerCore core,
                     boolean supportByTime,
                     TVideoFile file,
                     int windowIndex) {
        presenter.super();
        this.presenter = presenter;
        this.core = core;
        this.supportByTime = supportByTime;
        this.file = file;
        this.windowIndex = windowIndex;
    }

    @Override
    public void onNext(Boolean x) {
         // Nothing is started if the view detached while setup was running.
         if (!presenter.isViewAttached()) return;
        core.SetOpenLog(false);
        // supportByTime is the capability-64 check that startPlayer computed for this window.
        if (!supportByTime) {
            core.Play(file);
        } else {
            PlaybackCursor cursor = presenter.getDeviceList().getViewState(windowIndex);
            DeviceInfo device = presenter.getDeviceList().getDeviceInfos().get(windowIndex);
            // A window without a DeviceInfo returns before PlayTimeFile, and in that case
            // SetbCleanLastView is not called either.
            if (device == null) return;
            // A looping cursor whose timestamp is -1 had its seek consumed by seekTo in time mode.
            // After 100 ms, SeekRetryTask copies the saved offset back into the timestamp, so
            // handlePlayEvent seeks again once the stream is running.
            if (cursor.isLoop() && cursor.getTimestamp() == -1L) {
                presenter.uiHandler.postDelayed(new SeekRetryTask(this, cursor), 100L);
            }
            int fileType = CloudApi.toFileCreateMode(cursor.getType());
            core.PlayTimeFile(cursor.getPlaybackStart(), cursor.getLastFileEnd(), 0, device.getPlaybackStream(), fileType, new byte[]{0});
        }
        Log.i("playback", "PLAY supportPlaybackByTime = " + supportByTime);
        core.SetbCleanLastView(false);
    }
}
