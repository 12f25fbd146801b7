/*
 * Adds no members to PlaybackView; it only gives player views their own type.
 */
package playerapi;

import basemvp.PlaybackView;

public interface BasePlayerView extends PlaybackView {
}
