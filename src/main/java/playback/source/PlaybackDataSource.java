/*
 * Supplies playback data for the valdaria PlaybackView contract. It holds two fixed speed tables,
 * one with plain labels and one whose first entry uses a localized resource label. Its two RxJava
 * queries defer the actual work to subscribe time. There they run on the io scheduler: one fetches
 * the recorded file list from PlaybackDeviceManager, and the other sends a speed change to a
 * PlayerCore. Neither query switches to another observer thread, so callers receive results on the
 * io thread unless they add observeOn.
 */
package playback.source;

import android.content.Context;

import com.Player.Core.PlayerCore;
import com.Player.Source.TVideoFile;
import com.ikam.eye.R;
import com.velvelix.mvpart.util.LogUtils;
import com.taltalia.eye.publico.entity.ChannelConfig;
import com.taltalia.eye.publico.entity.DeviceInfo;
import com.taltalia.eye.publico.entity.PlaybackCursor;

import ability.AbilityRepository;
import app.service.PlaybackDeviceManager;
import valdaria.PlaybackView;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import playback2.PlaySpeed;

import java.util.List;

public class PlaybackDataSource extends AbilityRepository implements PlaybackView {
    @Override
    public PlaySpeed[] getChannels() {
        // Five fixed entries. The first is type 0, level 0, so isSameAs treats it as equal to
        // PlaySpeed.DEFAULT.
        return new PlaySpeed[]{
                new PlaySpeed(0, 0, "x1"),
                new PlaySpeed(1, 1, "x2"),
                new PlaySpeed(1, 2, "x4"),
                new PlaySpeed(1, 3, "x8"),
                new PlaySpeed(1, 4, "x16"),
        };
    }

    @Override
    public Observable<List<TVideoFile>> loadVideoFiles(final DeviceInfo device, final PlaybackCursor cursor, final ChannelConfig channel) {
        return Observable.create(new ObservableOnSubscribe<List<TVideoFile>>() {
            @Override
            public void subscribe(ObservableEmitter<List<TVideoFile>> e) throws Exception {
                // If any argument is null, the stream ends with a NullPointerException and no list
                // is emitted.
                if (device == null || cursor == null || channel == null) {
                    LogUtils.error("searchVideoFileList 传入参数为空");
                    e.onError(new NullPointerException());
                } else {
                    // Emits a single list. The device query runs on an io thread because of
                    // subscribeOn below.
                    e.onNext(PlaybackDeviceManager.getInstance().queryPlaybackFiles(device, cursor, channel));
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Integer> queryProgress(final PlayerCore player, final int type, final int level) {
      return Observable.create(new ObservableOnSubscribe<Integer>() {
          @Override
          public void subscribe(ObservableEmitter<Integer> e) throws Exception {
              // The type and level are passed through unchanged. The player's int return code is
              // logged and then emitted as the only value.
              int i=player.SetPlayBackSpeed(type,level);
              LogUtils.info("SetPlayBackSpeed result == "+i);
              e.onNext(i);
          }
      }).subscribeOn(Schedulers.io());
    }

    @Override
    public PlaySpeed[] loadChannels(Context context) {
        // Six entries. The first is type 0, level 0 with a localized label, which isSameAs matches
        // to PlaySpeed.DEFAULT. The other five all use type -2 with levels 0 to 4.
        return new PlaySpeed[]{
                new PlaySpeed(0, 0, context.getString(R.string.playback_resume_normal)),
                new PlaySpeed(-2, 0, "x1"),
                new PlaySpeed(-2, 1, "x2"),
                new PlaySpeed(-2, 2, "x4"),
                new PlaySpeed(-2, 3, "x8"),
                new PlaySpeed(-2, 4, "x16"),
        };
    }


}
