/*
 * Passes each new horizontal scroll offset to the registered IndexCallback after the platform has
 * updated its own scroll state.
 */
package com.taltalia.eye.publico.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import callback.IndexCallback;

/**
 * Horizontal menu strip that reports its scroll offset, so the owner can show the edge arrows.
 */
public class MenuScrollPanel extends HorizontalScrollView {
    private IndexCallback scrollListener;

    public MenuScrollPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(IndexCallback scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // l is the new left scroll position in pixels; with no listener set, changes are ignored.
        if (scrollListener != null) scrollListener.onIndex(l);
    }
}
