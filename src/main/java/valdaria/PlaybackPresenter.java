package valdaria;

import basemvp.MvpView;

/**
 * Marker contract for the playback screen; it adds nothing to MvpView.
 */
public interface PlaybackPresenter extends MvpView {

}
