package playback.api;

import basemvp.BaseView;

/**
 * Marker interface with no members of its own; it adds only BaseView's.
 */
public interface PlaybackPresenter extends BaseView {

}
