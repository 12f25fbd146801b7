/*
 * Extends the base player listener with two starters, channel playback on a PlayerCore and path
 * playback on a PlayerClient, each returning an Observable of integers.
 */
package jalrovan;

import com.Player.Core.PlayerClient;
import com.Player.Core.PlayerCore;
import com.taltalia.eye.publico.entity.ChannelConfig;

import playerapi.BasePlayerListener;
import io.reactivex.Observable;

public interface PlayerOperator extends BasePlayerListener {
    Observable<Integer> startPlayback(PlayerCore player, ChannelConfig channel, int... index);
    Observable<Integer> startPlay(PlayerClient playerClient,String path, ChannelConfig channelConfig);
}
