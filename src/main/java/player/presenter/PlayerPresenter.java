/*
 * Base presenter for a player screen: holds the current PlayerCore and wraps pause, resume,
 * teardown and PTZ calls on it. Most status checks and teardown go through PlayerControl static
 * helpers; the PPT and PTZ calls run on the shared ThreadPool executor.
 */
package player.presenter;

import com.Player.Core.PlayerCore;
import com.velvelix.mvpart.util.LogUtils;

import app.common.AppSettings;
import app.service.PlayerControl;
import basemvp.BasePresenter2;
import playerapi.BasePlayerListener;
import playerapi.BasePlayerView;
import playerapi.PlayerHost;
import io.reactivex.Observable;
import thread.ThreadPool;

public abstract class PlayerPresenter<M extends BasePlayerListener, V extends BasePlayerView> extends BasePresenter2<M, V> implements PlayerHost {
    protected PlayerCore player;
    protected boolean ready = false;

    public PlayerPresenter(M m, V v) {
        super(m, v);
    }

    public void onAttach() {
    }

    /**
     * Null-safe: a null player is ignored, as in resume and stopSnapVideo.
     */
    public void pause(PlayerCore player) {
        if (player == null) return;
        player.Pause();
    }

    public void resume(PlayerCore player) {
        if (player == null) return;
        player.Resume();
    }

    /**
     * The PPT check and stop both run on a pool thread, so the caller is not blocked and the stop
     * happens after this method returns.
     */
    public void stopPptAudio(final PlayerCore player) {
        ThreadPool.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (player != null && player.GetIsPPT()) {
                    player.StopPPTAudio();
                }
            }
        });
    }

    public void stopSnapVideo(PlayerCore player) {
        if (player == null) return;
        if (player.GetIsSnapVideo()) {
            player.SetSnapVideo(false);
        }
    }

    public void attach(PlayerCore player) {
        PlayerControl.closeView(player);
    }

    public void reset(PlayerCore player) {
        PlayerControl.cleanupView(player);
    }


    @Override
    public Observable<Boolean> observeSetup(PlayerCore player, boolean useHardware) {
        return PlayerControl.stopPlayerAsync(player, useHardware);
    }

    @Override
    public PlayerCore getPlayer() {
        return player;
    }

    @Override
    public void setPlayer(PlayerCore player) {
        this.player = player;
    }

    public boolean isSnapVideo() {
        return PlayerControl.isPending(player);
    }

    public boolean isPlaying() {
        return PlayerControl.isPlaying(player);
    }

    public boolean isPtzSupported() {
        return PlayerControl.isPlaying(player);
    }

    /**
     * Returns early unless playing. The speed is read now, on the caller's thread, but getPlayer()
     * is read only when the task runs, so a setPlayer call in between sends the command to the new
     * player.
     */
    public void sendPtzCommand(byte direction) {
        if (!isPlaying()) return;
        LogUtils.debug("发送云台命令：" + direction);
        final int speed = AppSettings.getInstance().getPtzSpeed();
        ThreadPool.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                getPlayer().SetPtz(direction, speed);
            }
        });
    }
}
