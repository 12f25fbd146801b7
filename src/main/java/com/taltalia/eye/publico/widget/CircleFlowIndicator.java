/*
 * Draws pagination dots sized from a density-scaled radius. setPageInfo and setCurrentPage store
 * the state and invalidate, and onDraw lays the dots out centred in the view.
 */
package com.taltalia.eye.publico.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under the play grid, one per page; the current page's dot is filled.
 */
public class CircleFlowIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int pageCount;
    private int currentPage;

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Three dp in pixels; e.g. at density 2 the radius is 6 px and each dot slot is 24 px
        // wide.
        radius = 3 * getResources().getDisplayMetrics().density;
    }

    public void setPageInfo(int pageCount, int currentPage) {
        this.pageCount = pageCount;
        this.currentPage = currentPage;
        invalidate();
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        invalidate();
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot takes a slot four radii wide (diameter plus an equal gap); e.g. five pages at
        // radius 6 ask for 120 px wide and 24 px high.
        setMeasuredDimension(resolveSize((int) (pageCount * radius * 4), widthMeasureSpec),
                resolveSize((int) (radius * 4), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A single page shows no dots.
        if (pageCount <= 1) return;
        // Centres the row: half the leftover width plus two radii reaches the first slot's centre;
        // e.g. width 200, 5 pages, radius 6 gives (200-120)/2+12 = 52, then 76, 100 and so on.
        float left = (getWidth() - pageCount * radius * 4) / 2 + radius * 2;
        for (int i = 0; i < pageCount; i++) {
            // A currentPage outside 0..pageCount-1 leaves every dot hollow.
            paint.setStyle(i == currentPage ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(i == currentPage ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(left + i * radius * 4, getHeight() / 2f, radius, paint);
        }
    }
}
