/*
 * Implements the player-state checks by comparing GetPlayerState() with 1 for isPlaying and 6 for
 * isRecording; a null player reports false for both.
 */
package filelist;

import app.file.mvp.PlayerStateChecker;

import com.Player.Core.PlayerCore;

import basemvp.BasePresenter;

public class PlayerStateModel extends BasePresenter implements PlayerStateChecker {
    @Override
    public boolean isPlaying(PlayerCore player) {
        return player != null && player.GetPlayerState() == 1;
    }

    @Override
    public boolean isRecording(PlayerCore player) {
        return player != null && player.GetPlayerState() == 6;
    }
}
