package app.file.mvp;

import playerapi.BasePlayerView;

public interface PlayerView extends BasePlayerView {

    /**
     * status and info are passed together to the player view.
     */
    void showStatus(int status, String info);

    void setPlaying(boolean isPlaying);

    void setSoundOn(boolean isSoundOn);

    void hideLoading();

    void showError(int error, String info);
}
