/*
 * Exposes a list as an ItemSource by position: getItem returns an empty string for indexes outside
 * 0 to size-1, and indexOf uses the list's equals-based search, giving -1 when absent.
 */
package util.source;

import java.util.List;

public class ListSource<T> implements ItemSource{

    private List<T> items;
    private int limit;

    public ListSource(List<T> items) {
        this(items, 4);
    }

    public ListSource(List<T> items, int limit) {
        this.items = items;
        this.limit = limit;
    }

    @Override
    public int count() {
        return items.size();
    }

    @Override
    public Object getItem(int index) {
        return index < 0 || index >= items.size() ? "" : items.get(index);
    }

    @Override
    public int indexOf(Object entry) {
        return items.indexOf(entry);
    }
}
