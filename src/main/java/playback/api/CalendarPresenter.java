/*
 * Empty interface that uses the fully qualified name so that it extends basemvp.PlaybackView
 * rather than the PlaybackView in this package.
 */
package playback.api;


public interface CalendarPresenter extends basemvp.PlaybackView {

}
