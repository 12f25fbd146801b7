package playerapi;

import com.Player.Core.PlayerCore;

import io.reactivex.Observable;

import basemvp.BasePresenter3;

/**
 * Holds the current PlayerCore and switches its audio asynchronously.
 */
public interface PlayerHost extends BasePresenter3 {
    Observable<Boolean> switchPlayerAudio(PlayerCore player, boolean open);

    PlayerCore getPlayer();

    void setPlayer(PlayerCore playerCore);
}
