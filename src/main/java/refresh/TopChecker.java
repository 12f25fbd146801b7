/*
 * Lets the refresh view ask whether its content is at the top.
 */
package refresh;

/**
 * Tells the refresh view whether its content is scrolled to the top, so a pull may start a refresh.
 */
public interface TopChecker {
    boolean isTop();
}
