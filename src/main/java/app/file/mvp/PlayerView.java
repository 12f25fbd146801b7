/*
 * Player screen callbacks: progress and duration with text, sound and play state, and hiding
 * loading.
 */
package app.file.mvp;

import playerapi.BasePlayerView;

public interface PlayerView extends BasePlayerView {

    void showProgress(int position, String text);

    void setSoundOn(boolean isSoundOn);

    void setPlaying(boolean isPlaying);

    void hideLoading();

    void showDuration(int duration, String text);
}
