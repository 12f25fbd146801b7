/*
 * Drives playback of a local MP4 file through a PlayerCore created in the constructor. playVideo
 * starts playback after a permission grant and reads the total duration in seconds, while
 * startProgressTimer polls the current time once a second for the view. Seeking takes two steps:
 * requestSeek records a target and holds back progress updates, and applySeekIfPending later seeks
 * backward or forward relative to the last polled position. onPlayerStateChanged and
 * resumeIfPending share the inherited ready flag to pause a playing player and later resume it.
 */
package filemanager;

import android.text.TextUtils;
import android.widget.ImageView;

import app.file.mvp.PlayerStateChecker;
import app.file.mvp.PlayerView;

import com.Player.Core.PlayerCore;
import com.Player.Source.TMp4FileInfo;
import com.ikam.eye.R;
import com.velvelix.mvpart.util.AndPermissionUtils;
import com.velvelix.mvpart.util.DateUtils;

import app.screen.RuntimeState;
import app.service.PlayerControl;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import player.presenter.PlayerPresenter;

public class PlayLocalVideoPresenter extends PlayerPresenter<PlayerStateChecker, PlayerView> {
    /**
     * Whole seconds, the file info's totaltime divided by 1000 (65400 becomes 65); 0 until
     * playVideo has read it.
     */
    private int totalDuration;
    /**
     * Last polled position in whole seconds, written only by the progress timer.
     */
    private int currentPosition;
    /**
     * While true the timer keeps polling but stops pushing progress to the view.
     */
    private boolean seekPending = false;
    private int seekTarget = 0;
    /**
     * Held so the timer can dispose itself when the polled position reaches totalDuration.
     */
    private Disposable timerSubscription;
    private TMp4FileInfo fileInfo;

    public PlayLocalVideoPresenter(PlayerStateChecker model, PlayerView view) {
        // The player is built during construction, so later calls work on this instance unless
        // initPlayer runs again.
        super(model, view);
        initPlayer();
    }

    private void seekBackTo(int time) {
        // Negative targets clamp to 0; the backward path passes 0 as the second SeekFilePos
        // argument and the forward path passes 1.
        time = Math.max(time, 0);
        if (player == null) {
            return;
        }
        player.SeekFilePos(time, 0);
        // Clearing the pending state lets the timer update the view again; if the player is null
        // the method returns first and the seek stays pending.
        seekPending = false;
        seekTarget = 0;
    }

    private void seekForwardTo(int time) {
        // Targets past the end clamp to totalDuration, e.g. 90 with a 65-second file seeks to 65.
        time = Math.min(time, totalDuration);
        if (player == null) {
            return;
        }
        player.SeekFilePos(time, 1);
        seekPending = false;
        seekTarget = 0;
    }

    public void takeSnapshot() {
        AndPermissionUtils.requestPermission(getView().getActivity(), new AndPermissionUtils.SimpleRequestPermission(getView().getActivity()) {
            @Override
            public void onRequestPermissionSuccess() {
                // The snapshot is taken only while the model reports playing or recording;
                // otherwise the grant does nothing and no toast appears.
                if (getModel().isPlaying(player) || getModel().isRecording(player)) {
                    player.SetSnapPicture(true);
                    getView().showToast(getContext().getString(R.string.pic_saved));
                }
            }
        });
    }

    public void initPlayer() {
        player = new PlayerCore(getContext(), 100);
        player.SetAlbumPath(RuntimeState.getImageDir());
        player.SetVideoPath(RuntimeState.getImageDir());
    }

    public void resumeIfPending(PlayerCore player) {
        if (player == null) return;
        // Resumes only when PlayerControl reports the player pending and onPlayerStateChanged
        // paused it earlier (ready true); ready is then cleared, so a second call does nothing.
        // The parameter is only null-checked, and the resume acts on the presenter's own player.
        if (PlayerControl.isPending(player) && ready) {
            resume(this.player);
            ready = false;
            if (isViewAttached()) {
                getView().setPlaying(true);
            }
        }
    }

    public void startProgressTimer() {
        // Each call subscribes a new interval and replaces timerSubscription with it; every
        // interval is also added to the composite disposable.
        Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        getCompositeDisposable().add(d);
                        timerSubscription = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (player == null)
                            return;
                        // Integer division by 1000 truncates, e.g. 12750 becomes 12.
                        currentPosition = player.GetCurrentPlayTime_Int() / 1000;
                        String text = DateUtils.formatDuration(currentPosition);
                        // Negative positions are never shown.
                        if (!seekPending && currentPosition >= 0) {
                            if (isViewAttached()) {
                                getView().showProgress(currentPosition, text);
                            }
                        }
                        // Exact equality in whole seconds ends the timer: with totalDuration 65,
                        // the tick reading 65 disposes it, calls attach and hides loading. Before
                        // playVideo sets totalDuration it is 0, so a tick reading 0 also takes
                        // this branch.
                        if (currentPosition == totalDuration) {
                            dispose(timerSubscription);
                            attach(player);
                            if (isViewAttached()) {
                                getView().hideLoading();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void onPlayerStateChanged(PlayerCore player) {
        if (player == null) return;
        // A playing player is paused and ready set so resumeIfPending can restart it later; any
        // other state clears ready.
        if (PlayerControl.isPlaying(player)) {
            ready = true;
            pause(player);
            if (isViewAttached()) {
                getView().setPlaying(false);
            }
        } else {
            ready = false;
        }
    }

    public void applySeekIfPending() {
        // Compares against the last polled position; a target equal to it matches neither branch
        // and leaves seekPending true, so progress stays hidden until another target is requested
        // and applied.
        if (seekPending) {
            if (seekTarget < currentPosition) {
                seekBackTo(seekTarget);
            } else if (seekTarget > currentPosition) {
                seekForwardTo(seekTarget);
            }
        }
    }

    public void requestSeek(int time) {
        // Only records the target; nothing moves until applySeekIfPending runs.
        seekPending = true;
        seekTarget = time;
    }

    public void playVideo(final String path, final ImageView videoSnap) {
        // Empty paths return before any permission prompt.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        //have video to play
        AndPermissionUtils.requestPermission(getView().getActivity(), new AndPermissionUtils.SimpleRequestPermission(getView().getActivity()) {
            @Override
            public void onRequestPermissionSuccess() {
                // Playback starts before the duration is read; if GetMp4FileInfo returns null the
                // video still plays, but totalDuration and the view's duration stay unchanged.
                player.InitParam(path, 0, videoSnap);
                player.Play();
                fileInfo = player.GetMp4FileInfo(path);
                if (fileInfo != null) {
                    totalDuration = fileInfo.totaltime / 1000;
                    String text = DateUtils.formatDuration(totalDuration);
                    if (isViewAttached()) {
                        getView().showDuration(totalDuration, text);
                        getView().setPlaying(true);
                    }
                }
            }
        });
    }

    public void toggleAudio() {
        if (player == null) {
            return;
        }
        // When GetIsVoicePause reports true, audio is opened and the view told sound is on,
        // otherwise it is closed. The view is called here without an isViewAttached check.
        if (player.GetIsVoicePause()) {
            player.OpenAudio();
            getView().setSoundOn(true);
        } else {
            player.CloseAudio();
            getView().setSoundOn(false);
        }
    }

    public void togglePlayPause() {
        if (player == null) {
            return;
        }
        // Any state the model does not report as playing, recording included, leads to Resume.
        if (getModel().isPlaying(player)) {
            player.Pause();
            getView().setPlaying(false);
        } else {
            player.Resume();
            getView().setPlaying(true);
        }
    }
}
