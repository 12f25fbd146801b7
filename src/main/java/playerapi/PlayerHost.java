package playerapi;

import com.Player.Core.PlayerCore;

import io.reactivex.Observable;

import basemvp.BasePresenter3;

/**
 * Holds the current PlayerCore and stops it asynchronously.
 */
public interface PlayerHost extends BasePresenter3 {
    Observable<Boolean> observeSetup(PlayerCore player, boolean useHardware);

    PlayerCore getPlayer();

    void setPlayer(PlayerCore playerCore);
}
