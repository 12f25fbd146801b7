/*
 * Wraps PlayerCore calls for audio, streaming, stopping and state checks. Calls that can block run
 * either on a shared cached thread pool or, for stopPlayerAsync, on the RxJava io scheduler with a
 * 20-second timeout. State checks read GetPlayerState when ServerType is 100 and
 * PlayCoreGetCameraPlayerState otherwise. isInactive and isActive combine those checks, and
 * stopPlayer relies on isInactive to decide when it may return. Most methods treat a null
 * PlayerCore as a no-op or a false answer.
 */
package app.service;

import android.content.Context;
import android.os.SystemClock;

import com.Player.Core.PlayerCore;
import com.Player.Source.TDevNodeInfor;
import app.common.FileUtils;
import com.velvelix.mvpart.util.StorageUtils;

import cameracheck.PlayerStateChecker;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 播放器控制器
 */
public class PlayerControl {

    private static ExecutorService executor;

    /**
     * Created on first use and then reused. Tasks submitted here run on pooled threads, so callers
     * return before the player call finishes.
     */
    public static ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }

    public static byte[] queryDeviceInfo(PlayerCore playerCore) {
        return callCustomFunc(playerCore, 1952, new byte[1]);
    }

    public static TDevNodeInfor queryChannelInfo(PlayerCore playerCore) {
        return playerCore != null ? playerCore.CameraQueryChInfo() : null;
    }

    public static void setAlbumPath(Context context, String deviceId, PlayerCore playerCore) {
        if (playerCore == null) return;
        // The directory, thumbnail dir plus deviceId plus separator, is created before it is
        // handed to the player.
        FileUtils.createDirectory(getAlbumDir(context, deviceId));
        playerCore.SetAlbumPath(getAlbumDir(context, deviceId));
    }

    public static String getAlbumDir(Context context, String deviceId) {
        return StorageUtils.getThumbnailDir(context) + deviceId + File.separator;
    }

    public static void muteAudio(final PlayerCore playerCore) {
        if (playerCore == null) return;
        // While GetIsSnapVideo is true, only voicePause is set and audio is not closed. stopPlayer
        // later skips CloseAudio when that flag is true.
        if (playerCore.GetIsSnapVideo()) {
            playerCore.voicePause = true;
        } else {
            getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    playerCore.CloseAudio();
                }
            });
        }
    }

    public static void unmuteAudio(final PlayerCore playerCore) {
        if (playerCore == null) return;
        if (playerCore.GetIsSnapVideo()) {
            playerCore.voicePause = false;
        } else {
            getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    playerCore.OpenAudio();
                }
            });
        }
    }

    public static void startStream(final PlayerCore playerCore) {
        if (playerCore != null) getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                playerCore.PlayCtrlMediaStream(0, 1);
            }
        });
    }

    public static void pauseStream(final PlayerCore playerCore) {
        if (playerCore != null) getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                playerCore.PlayCtrlMediaStream(1, 1);
            }
        });
    }

    public static void stopSnapVideo(final PlayerCore playerCore) {
        if (playerCore == null) return;
        if (playerCore.GetIsSnapVideo()) {
            playerCore.SetSnapVideo(false);
        }
    }

    public static void closeView(final PlayerCore playerCore) {
        // Returns without queuing work when the player is already inactive. The stop runs on the
        // pool because stopPlayer blocks.
        if (playerCore == null || isInactive(playerCore)) return;
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                cleanupView(playerCore);
            }
        });
    }

    public static void cleanupView(PlayerCore playerCore) {
        // Passes the player's own bCleanLastView, so stopPlayer sets that field to the value it
        // already holds.
        if (playerCore != null) stopPlayer(playerCore, playerCore.bCleanLastView);
    }

    /**
     * Blocks the calling thread. It waits in 200 ms steps while isStoping is set, then turns off
     * snap video, audio and PPT audio before Stop, and waits again until isInactive is true. The
     * second inactive check covers a stop that finished during the first wait. Callers that need a
     * time bound use stopPlayerAsync.
     */
    public static void stopPlayer(PlayerCore playerCore, boolean residual) {
        if (playerCore == null || isInactive(playerCore)) return;
        playerCore.SetbCleanLastView(residual);
        while (playerCore.isStoping)
            SystemClock.sleep(200);
        if (isInactive(playerCore)) return;
        if (playerCore.GetIsSnapVideo()) {
            playerCore.SetSnapVideo(false);
        }
        if (!playerCore.voicePause) {
            playerCore.CloseAudio();
        }
        if (playerCore.GetIsPPT()) {
            playerCore.StopPPTAudio();
        }
        playerCore.Stop();
        while (!isInactive(playerCore)) {
            SystemClock.sleep(200);
        }

    }

    public static boolean isSnapping(PlayerCore playerCore) {
        return playerCore != null && playerCore.GetIsSnapVideo();
    }

    public static boolean isStopped(PlayerCore playerCore) {
        if (playerCore == null) return false;
        // ServerType 100 reads GetPlayerState and any other type reads the camera state; both
        // treat 0 as stopped.
        if (playerCore.ServerType == 100) {
            return playerCore.GetPlayerState() == 0;
        } else {
            return playerCore.PlayCoreGetCameraPlayerState() == 0;
        }
    }

    public static boolean isPlaying(PlayerCore playerCore) {
        if (playerCore == null) return false;
        if (playerCore.ServerType == 100) {
            return playerCore.GetPlayerState() == 1;
        } else {
            return playerCore.PlayCoreGetCameraPlayerState() == 2;
        }
    }

    public static boolean isPending(PlayerCore playerCore) {
        if (playerCore == null) return false;
        if (playerCore.ServerType == 100) {
            return playerCore.GetPlayerState() == 6;
        } else {
            return playerCore.PlayCoreGetCameraPlayerState() == 6;
        }
    }

    /**
     * Checks camera state 1 regardless of ServerType, unlike the checks around it.
     */
    public static boolean isCameraPlaying(PlayerCore playerCore) {
        return playerCore != null && playerCore.PlayCoreGetCameraPlayerState() == 1;
    }

    public static boolean isBuffering(PlayerCore playerCore) {
        if (playerCore == null) return false;
        // The codes differ by source: for ServerType 100 a state of 2 means buffering, while for
        // other types 2 means playing (see isPlaying) and buffering is 4.
        if (playerCore.ServerType == 100) {
            return playerCore.GetPlayerState() == 2;
        } else {
            return playerCore.PlayCoreGetCameraPlayerState() == 4;
        }
    }

    /**
     * 结束播放，包括停止、加载
     */
    public static boolean isInactive(PlayerCore playerCore) {
        // Example: ServerType 100 with GetPlayerState 2 counts as inactive, because isBuffering is
        // true. A null player is not inactive, because both checks return false.
        return isStopped(playerCore) || isBuffering(playerCore);
    }

    /**
     * 开始播放
     */
    public static boolean isActive(PlayerCore playerCore) {
        return isPlaying(playerCore) ||
                PlayerStateChecker.isCameraPaused(playerCore) || PlayerStateChecker.isCameraBusy(playerCore);
    }


    /**
     * Synchronized on the class, so custom calls through this method run one at a time.
     */
    public static synchronized byte[] callCustomFunc(PlayerCore playerCore, int command, byte[] paras) {
        byte[] ret = null;
        ret = playerCore.CallCustomFunc(command, paras);
        return ret;
    }

    /**
     * Emits whether the player ended inactive once stopPlayer returns. The work runs on the io
     * scheduler and the result arrives on the main thread. If nothing arrives within 20 seconds,
     * the stream ends with a timeout error instead.
     */
    public static Observable<Boolean> stopPlayerAsync(final PlayerCore playerCore, final boolean residual) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                stopPlayer(playerCore, residual);
                boolean next = isInactive(playerCore);
                e.onNext(next);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .timeout(20, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread());
    }
}
