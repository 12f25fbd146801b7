/*
 * Marker view for file selection that adds nothing to PlaybackView.
 */
package app.file.mvp;

import basemvp.PlaybackView;

public interface FileSelectionView extends PlaybackView {
}
