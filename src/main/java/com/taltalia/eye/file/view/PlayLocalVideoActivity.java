/*
 * Plays a local video file into an ImageView through PlayLocalVideoPresenter, acting as the
 * PlayerView that the presenter drives with duration, progress, playing and sound state. It needs
 * a "filePath" and a non-zero "imageHeight" extra, or it finishes at once. The seek bar forwards
 * user drags to requestSeek and calls applySeekIfPending on release. Lifecycle callbacks pause,
 * resume and attach the player through the presenter. Landscape goes full screen, stretches the
 * frame and hides the controls after 2000 ms. Portrait brings the controls back and centres the
 * frame at the passed height.
 */
package com.taltalia.eye.file.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import app.file.mvp.PlayerView;

import com.ikam.eye.R;
import com.velvelix.mvpart.util.ByteUtils;
import com.velvelix.mvpart.util.ClickUtil;
import com.velvelix.mvpart.util.LogUtils;
import com.velvelix.mvpart.util.ScreenUtils;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;

import filelist.PlayerStateModel;

import filemanager.PlayLocalVideoPresenter;

import app.screen.RuntimeState;

public class PlayLocalVideoActivity extends TitlebarBaseActivity<PlayLocalVideoPresenter> implements PlayerView {
    @BindView(R.id.iv_file_play_video_window)
    ImageView ivPlayWindow; //播放窗口
    @BindView(R.id.tv_file_play_video_current_time)
    TextView tvCurrentTime;
    @BindView(R.id.tv_file_play_video_total_time)
    TextView tvTotalTime;
    @BindView(R.id.sb_file_play_video_seekbar)
    SeekBar sbPlayController;
    @BindView(R.id.iv_file_play_video_sound)
    ImageView ivSound;
    @BindView(R.id.iv_file_play_video_pause)
    ImageView ivPause;
    @BindView(R.id.iv_file_play_video_capture)
    ImageView ivCapture;
    @BindView(R.id.ll_file_play_video_seekbar)
    LinearLayout llPlaySeekbar;
    @BindView(R.id.ll_file_play_video_bottom_menu)
    LinearLayout llBottomMenu;
    @BindView(R.id.rl_file_play_view)
    RelativeLayout rlPlayGlobalView;
    @BindView(R.id.iv_file_play_video_video_sign)
    ImageView ivVideoSign;

    /**
     * Tracks whether the title bar, bottom menu and seek bar are shown; setControlsVisible
     * compares against it to skip changes that would do nothing.
     */
    private boolean controlsVisible = true;

    private String filePath;
    // 图片的高度  
    private int imageHeight;

    @Override
    public void setSoundOn(boolean soundOn) {
        ivSound.setImageResource(soundOn ? R.drawable.selector_playback_btn_sound
                : R.drawable.selector_playback_btn_sound_close);
    }

    @Override
    public int getLayoutId() {
        return R.layout.file_activity_play_local_video;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            this.filePath = getIntent().getStringExtra("filePath");
            String title = getIntent().getStringExtra("title");
            this.imageHeight = getIntent().getIntExtra("imageHeight", 0);
            // A zero height counts as missing, so a photo page that had not been laid out yet
            // closes this screen immediately.
            if (filePath == null || imageHeight == 0) {
                this.finish();
            } else {
                setTitleText(title);
            }
        } else {
            this.finish();
        }
    }

    @Override
    public void hideLoading() {
        // When the presenter calls hideLoading, the player screen closes.
        this.finish();
    }

    /**
     * Sets the seek bar range and total-time label from the presenter's figures.
     */
    @Override
    public void showDuration(int totalProgress, String totalTime) {
        this.sbPlayController.setMax(totalProgress);
        this.tvTotalTime.setText(totalTime);
    }

    /**
     * While playing is true the centre play sign is hidden and the pause button shows its stop
     * image.
     */
    @Override
    public void setPlaying(boolean playing) {
        this.ivVideoSign.setVisibility(playing ? View.GONE : View.VISIBLE);
        this.ivPause.setImageResource(playing ? R.drawable.selector_playback_btn_stop
                : R.drawable.selector_playback_btn_play);
    }

    @Override
    public void initView() {
        sbPlayController.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress set by showProgress from the timer is not user input, so it is ignored
                // here and does not turn into seek requests.
                if (!fromUser)
                    return;

                getPresenter().requestSeek(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Positions from a drag only go to requestSeek; releasing the thumb calls
                // applySeekIfPending.
                getPresenter().applySeekIfPending();
            }
        });
    }

    @Override
    public void afterCreate() {
        // Playback starts with the file path and the target ImageView, and only then does the
        // progress timer start.
        getPresenter().playVideo(filePath, ivPlayWindow);
        getPresenter().startProgressTimer();
    }

    @Override
    public PlayLocalVideoPresenter createPresenter() {
        return new PlayLocalVideoPresenter(new PlayerStateModel(), this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onOrientationChanged(newConfig.orientation);
    }

    public void onOrientationChanged(int orientation) {
        // New params are built on each call, so rules added for one orientation, such as
        // CENTER_IN_PARENT, do not carry over to the other.
        RelativeLayout.LayoutParams playViewMatchParent = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams seekBarMatchParent = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ByteUtils.dp2px(getApplicationContext(), 20.0F));
        LogUtils.log("setOrientation" + orientation);
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ivPlayWindow.setLayoutParams(playViewMatchParent);
                // FIT_XY stretches the frame to the full screen without keeping its aspect ratio.
                ivPlayWindow.setScaleType(ImageView.ScaleType.FIT_XY);

                seekBarMatchParent.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // Hide the controls after a delay if still in landscape
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The hide only happens if the screen is still landscape and the controls
                        // are still shown after 2000 ms; with both true, !controlsVisible
                        // evaluates to false and hides them.
                        if (context != null &&
                                controlsVisible &&
                                getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                            setControlsVisible(!controlsVisible);
                    }
                }, 2000);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // Portrait always shows the controls, because tapping to toggle them only works in
                // landscape.
                setControlsVisible(true);

                playViewMatchParent.addRule(RelativeLayout.CENTER_IN_PARENT);
                // The height the adapter measured on the photo page becomes the play window's
                // height here.
                playViewMatchParent.height = imageHeight;
                playViewMatchParent.width = RuntimeState.screenHeight;
                seekBarMatchParent.bottomMargin = ByteUtils.dp2px(getApplicationContext(), 0.0F);

                ivPlayWindow.setLayoutParams(playViewMatchParent);
                ivPlayWindow.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
        }
    }

    @Override
    protected void onPause() {
        LogUtils.log("play local video activity onPause isFinishing=" + isFinishing());
        super.onPause();
        // A finishing pause runs the teardown steps, while an ordinary pause only pauses the
        // player, which onRestart later resumes.
        if (isFinishing()) {
            // If GetIsVoicePause() returns false, toggleAudio is called before the player is
            // attached.
            if (!getPresenter().getPlayer().GetIsVoicePause())
                getPresenter().toggleAudio();
            getPresenter().attach(getPresenter().getPlayer());
        } else
            getPresenter().pause(getPresenter().getPlayer());
    }

    @Override
    protected void onDestroy() {
        // Repeats the finishing steps from onPause, so they also run when the activity is
        // destroyed without finishing first.
        if (!getPresenter().getPlayer().GetIsVoicePause())
            getPresenter().toggleAudio();
        getPresenter().attach(getPresenter().getPlayer());
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getPresenter().resume(getPresenter().getPlayer());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The layout for the current orientation is applied again on every resume, including the
        // first one.
        onOrientationChanged(getResources().getConfiguration().orientation);
    }

    @OnClick({R.id.rl_file_play_view, R.id.iv_file_play_video_capture, R.id.iv_file_play_video_pause,
            R.id.iv_file_play_video_sound, R.id.iv_file_play_video_video_sign})
    public void onViewClicked(View view) {
        if (ClickUtil.isFastDoubleClick(view.getId())) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_file_play_video_video_sign:
                getPresenter().togglePlayPause();
                break;
            case R.id.rl_file_play_view:
                // A tap on the play area toggles the controls only in landscape; in portrait the
                // tap is ignored.
                if (!ScreenUtils.isLandscape(this))
                    return;
                setControlsVisible(!controlsVisible);
                break;
            case R.id.iv_file_play_video_sound:
                getPresenter().toggleAudio();
                break;
            case R.id.iv_file_play_video_pause:
                getPresenter().togglePlayPause();
                break;
            case R.id.iv_file_play_video_capture:
                getPresenter().takeSnapshot();
                break;
            default:
                break;
        }
    }

    public void setControlsVisible(boolean visible) {
        // Called from the delayed landscape callback, so it returns early if the screen is closing
        // or its views are not bound.
        if (isFinishing())
            return;

        if (mTitlebar == null || llBottomMenu == null || llPlaySeekbar == null)
            return;

        // Returns when nothing would change, which keeps controlsVisible and the views in step.
        if (controlsVisible == visible)
            return;

        controlsVisible = visible;
        int visibility = visible ? View.VISIBLE : View.GONE;
        mTitlebar.setVisibility(visibility);
        llBottomMenu.setVisibility(visibility);
        llPlaySeekbar.setVisibility(visibility);
    }

    @Override
    public void showProgress(int currentProgress, String currentTime) {
        // Called by the presenter's progress timer; since fromUser is false here, the seek
        // listener does not react.
        this.sbPlayController.setProgress(currentProgress);
        this.tvCurrentTime.setText(currentTime);
    }
}
