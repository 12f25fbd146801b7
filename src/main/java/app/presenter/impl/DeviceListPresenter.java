/*
 * Presenter with no logic of its own; it passes a PlaybackView in the model slot and a
 * PlaybackPresenter in the view slot to BasePresenter2.
 */
package app.presenter.impl;

import basemvp.BasePresenter2;
import playback.api.PlaybackPresenter;
import playback.api.PlaybackView;

public class DeviceListPresenter extends BasePresenter2<PlaybackView, PlaybackPresenter> {
    public DeviceListPresenter(PlaybackView playbackView, PlaybackPresenter playbackPresenter) {
        super(playbackView, playbackPresenter);
    }
}
