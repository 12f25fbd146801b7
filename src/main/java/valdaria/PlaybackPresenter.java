/*
 * Marker interface that extends basemvp.PlaybackView and adds no members of its own.
 */
package valdaria;


public interface PlaybackPresenter extends basemvp.PlaybackView {

}
