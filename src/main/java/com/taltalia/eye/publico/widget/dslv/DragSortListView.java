/*
 * The list's own long-click slot always holds an internal listener, while the caller's long-click
 * listener is kept aside. When a DropListener is set, a long press marks the row as dragged and
 * dims it. From then on, intercept and onTouchEvent take every event until an up or a cancel ends
 * the drag.
 */
package com.taltalia.eye.publico.widget.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * List whose rows are moved by dragging: a long press picks a row up, and releasing it over
 * another row drops it there (DropListener.drop(from, to)). Released over its own place, the long
 * press is handed to the item long-click listener instead.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);

        void onDragStart();

        void onDragStop();
    }

    private DropListener dropListener;
    private OnItemLongClickListener longClickListener;
    private int dragFrom = INVALID_POSITION;
    private View dragView;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered through super so the override below cannot replace it.
        super.setOnItemLongClickListener((parent, view, position, id) -> {
            if (dropListener == null) {
                // Without a drop listener, long presses go straight to the caller's listener.
                return longClickListener != null && longClickListener.onItemLongClick(parent, view, position, id);
            }
            dragFrom = position;
            dragView = view;
            view.setAlpha(0.5f);
            dropListener.onDragStart();
            return true;
        });
    }

    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        // Stores the caller's listener instead of replacing the internal one.
        longClickListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a row is held, children receive no touch events.
        return dragFrom != INVALID_POSITION || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragFrom == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            int from = dragFrom;
            View view = dragView;
            // State is cleared before the callbacks run, so they see no drag in progress.
            dragFrom = INVALID_POSITION;
            dragView = null;
            view.setAlpha(1f);
            dropListener.onDragStop();
            // A cancel never drops; pointToPosition gives INVALID_POSITION for points off every
            // row.
            int to = action == MotionEvent.ACTION_UP ? pointToPosition((int) ev.getX(), (int) ev.getY()) : INVALID_POSITION;
            if (to != INVALID_POSITION && to != from) {
                dropListener.drop(from, to);
            } else if (action == MotionEvent.ACTION_UP && longClickListener != null) {
                longClickListener.onItemLongClick(this, view, from, getItemIdAtPosition(from));
            }
        }
        return true;
    }
}
