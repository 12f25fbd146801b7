/*
 * Player contract that supplies the speed options and the asynchronous data needed for playback.
 * loadChannels builds the options from a Context, and getChannels returns the options loaded
 * earlier.
 */
package valdaria;

import android.content.Context;

import com.Player.Core.PlayerCore;
import com.Player.Source.TVideoFile;
import com.taltalia.eye.publico.entity.ChannelConfig;
import com.taltalia.eye.publico.entity.DeviceInfo;
import com.taltalia.eye.publico.entity.PlaybackCursor;

import io.reactivex.Observable;

import java.util.List;

import playback2.PlaySpeed;
import jalrovan.PlayerOperator;

public interface PlaybackView extends PlayerOperator {

    /**
     * 加载所有的可选择的通道
     */
    PlaySpeed[] loadChannels(Context context);

    /**
     * 获取已经加载的可选通道
     */
    PlaySpeed[] getChannels();

    /**
     * Emits the video file list for a device, a cursor position and a channel configuration.
     */
    Observable<List<TVideoFile>> loadVideoFiles(DeviceInfo deviceInfo, PlaybackCursor cursor, ChannelConfig channelConfig);

    /**
     * Emits integer progress for one channel and stream of the given player core.
     */
    Observable<Integer> queryProgress(PlayerCore playerCore, int channel, int streamId);
}
