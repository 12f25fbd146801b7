/*
 * Holds the page value passed at construction, for subclasses to compare when they run.
 */
package task;

/**
 * A task that remembers the page (or window count) current when it was made, so it can tell on
 * run whether the grid moved on meanwhile.
 */
public abstract class PageRunnable implements Runnable {
    protected final int page;

    public PageRunnable(int page) {
        this.page = page;
    }
}
