/*
 * Empty class that joins BasePresenter with the PlaybackView interface and adds no members of its
 * own.
 */
package app.device.model;

import basemvp.BasePresenter;
import playback.api.PlaybackView;

public class DeviceModelImpl extends BasePresenter implements PlaybackView {
}
