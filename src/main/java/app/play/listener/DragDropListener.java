/*
 * Callbacks from a PagedDragDropGrid, fired when the page changes and when an item is dropped from
 * one position onto another.
 */
package app.play.listener;

import com.taltalia.eye.publico.widget.playwindow.PagedDragDropGrid;

public interface DragDropListener {
    void onPageChanged(int page);

    void onItemDropped(PagedDragDropGrid view, int source, int target);
}
