/*
 * Lives as a child fragment of PlaybackFragment: clicks go up to it or its presenter, and state
 * comes back down through the OperationController it registers. Which buttons show is chosen from
 * the static PlaybackPresenter.playbackMode when the view is created and can be switched later
 * through the public show methods. The pause label, the enabled state of pause and snapshot, the
 * spinner and the speed buttons are driven only by controller calls.
 */
package com.taltalia.eye.playback.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ikam.eye.R;
import com.velvelix.mvpart.util.ScreenUtils;

import app.play.presenter.PlaybackPresenter;
import operation.OperationController;
import playback2.PlaySpeed;

/**
 * Bottom menu of the playback page, added by PlaybackFragment into its menu container: pause or
 * resume, snapshot, fast forward and rewind speed menus for video playback, previous and next
 * picture for picture playback, and back to the live preview. It hands PlaybackFragment the
 * controller through which the page shows pause, loading and speed states.
 */
public class PlayBackBottomMenuPanel extends Fragment implements View.OnClickListener {
    /** True while the page is in landscape, where the menu floats over the windows. */
    public static boolean landscapeMode = false;

    private Button pauseButton, snapshotButton, forwardButton, rewindButton, previousButton, nextButton, previewButton;
    private ProgressBar loadingView;
    /**
     * Mirror of the last onPlayingChanged call; a pause click sends its opposite rather than
     * toggling locally.
     */
    private boolean paused;

    /**
     * Callbacks may arrive before onCreateView binds the view fields, so each one checks its view
     * first; paused is still updated in that case.
     */
    private final OperationController controller = new OperationController() {
        @Override
        public void onPlayingChanged(boolean isPlaying) {
            paused = !isPlaying;
            if (pauseButton != null) pauseButton.setText(paused ? R.string.playback_menu_resume : R.string.playback_menu_pause);
        }

        @Override
        public void onAllPlayStateChanged(boolean play) {
            if (pauseButton != null) pauseButton.setEnabled(play);
            if (snapshotButton != null) snapshotButton.setEnabled(play);
        }

        @Override
        public void setLoading(boolean loading) {
            if (loadingView != null) loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setSpeed(PlaySpeed speed) {
            // A type above 0 selects forward, below 0 rewind, and null or 0 clears both; for
            // example type -2 selects only rewind.
            if (forwardButton != null) forwardButton.setSelected(speed != null && speed.getType() > 0);
            if (rewindButton != null) rewindButton.setSelected(speed != null && speed.getType() < 0);
        }

        @Override
        public void setSpeedLabel(PlaySpeed speed) {
            // Only the button matching the speed's direction shows its label and the other returns
            // to its prompt, so with type -2 rewind reads the label and forward the select-forward
            // prompt.
            if (forwardButton != null) forwardButton.setText(speed != null && speed.getType() > 0 ? speed.getLabel() : getString(R.string.playback_select_forward_speed));
            if (rewindButton != null) rewindButton.setText(speed != null && speed.getType() < 0 ? speed.getLabel() : getString(R.string.playback_select_rewind_speed));
        }
    };

    private PlaybackFragment getPlaybackFragment() {
        // Casts the parent, so the panel works only when added as a child fragment of a
        // PlaybackFragment.
        return (PlaybackFragment) getParentFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.playback_bottom_menu_panel, container, false);
        pauseButton = root.findViewById(R.id.playback_menu_pause);
        snapshotButton = root.findViewById(R.id.playback_menu_snapshot);
        forwardButton = root.findViewById(R.id.playback_menu_forward);
        rewindButton = root.findViewById(R.id.playback_menu_rewind);
        previousButton = root.findViewById(R.id.playback_menu_previous);
        nextButton = root.findViewById(R.id.playback_menu_next);
        previewButton = root.findViewById(R.id.playback_menu_preview);
        loadingView = root.findViewById(R.id.playback_menu_loading);
        // Every button id must exist in the layout, since a missing one is null here and
        // setOnClickListener would throw.
        for (View v : new View[]{pauseButton, snapshotButton, forwardButton, rewindButton, previousButton, nextButton, previewButton}) {
            v.setOnClickListener(this);
        }
        // Recomputed on each view creation, so it follows a rotation that rebuilds the panel.
        landscapeMode = !ScreenUtils.isPortrait(inflater.getContext());
        // Registered after the views are found, so callbacks from the page can reach them.
        getPlaybackFragment().setController(controller);
        // The root is passed directly because getView() stays null until this method returns.
        if (PlaybackPresenter.playbackMode) showPlaybackMenu(root);
        else showPreviewMenu(root);
        return root;
    }

    @Override
    public void onClick(View v) {
        PlaybackFragment fragment = getPlaybackFragment();
        int id = v.getId();
        if (id == R.id.playback_menu_pause) {
            // While playing, paused is false, so true is passed.
            fragment.togglePlayPause(!paused);
        } else if (id == R.id.playback_menu_snapshot) {
            fragment.snapshot();
        } else if (id == R.id.playback_menu_forward) {
            // Forward and rewind only ask the presenter for playback info; any speed change comes
            // back through the controller.
            fragment.getPresenter2().requestPlaybackInfo();
        } else if (id == R.id.playback_menu_rewind) {
            fragment.getPresenter2().requestPlaybackInfoAll();
        } else if (id == R.id.playback_menu_previous) {
            fragment.previousPicture();
        } else if (id == R.id.playback_menu_next) {
            fragment.nextPicture();
        } else if (id == R.id.playback_menu_preview) {
            fragment.getPresenter2().openPreviewFromPlayback();
        }
    }

    /** Video playback: pause, snapshot and the speed menus. */
    public void showPreviewMenu() {
        // getView() is null before onCreateView returns and after the view is destroyed, and the
        // overload then does nothing.
        showPreviewMenu(getView());
    }

    /** Picture playback: pause and previous / next picture. */
    public void showPlaybackMenu() {
        showPlaybackMenu(getView());
    }

    /** Shows the speed buttons. */
    public void showSpeedMenu() {
        if (getView() == null) return;
        forwardButton.setVisibility(View.VISIBLE);
        rewindButton.setVisibility(View.VISIBLE);
    }

    private void showPreviewMenu(View root) {
        if (root == null) return;
        // The pause and preview buttons and the loading view are left alone by both menus.
        setShown(View.VISIBLE, snapshotButton, forwardButton, rewindButton);
        setShown(View.GONE, previousButton, nextButton);
    }

    private void showPlaybackMenu(View root) {
        if (root == null) return;
        setShown(View.GONE, snapshotButton, forwardButton, rewindButton);
        setShown(View.VISIBLE, previousButton, nextButton);
    }

    private static void setShown(int visibility, View... views) {
        for (View v : views) v.setVisibility(visibility);
    }
}
