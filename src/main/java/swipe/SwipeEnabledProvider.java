/*
 * Lets an implementer report whether swiping is currently allowed.
 */
package swipe;

public interface SwipeEnabledProvider {

    boolean isSwipeEnabled();
}
