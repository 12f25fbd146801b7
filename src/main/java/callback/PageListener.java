/*
 * Listener notified of aspect-ratio toggles and of changes to the page size.
 */
package callback;

public interface PageListener {
    void onToggle(boolean keepAspect);
    void onPageSize(int pageSize);
}
