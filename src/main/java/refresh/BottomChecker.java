/*
 * Lets the refresh view ask whether its content is at the bottom.
 */
package refresh;

/**
 * Tells the refresh view whether its content is scrolled to the bottom, so a pull may load more.
 */
public interface BottomChecker {
    boolean isBottom();
}
