/*
 * A view that draws two white boxes side by side, the left one filled and the right one outlined.
 * Both are sized from the parent's width and height rather than the view's own.
 */
package com.taltalia.eye.publico.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PlaybackTitleView extends View{
    public Paint fillPaint = new Paint();
    public Paint strokePaint = new Paint();
    private int viewWidth;
    private int viewHeight;

    public PlaybackTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With a 600x120 parent, the filled box spans x 60 to 300 and the outline spans x 300 to
        // 540, both from y 20 to 100. The colors are set on every draw, so changes to the colors
        // of the public paints do not last.
        View parent = (View) getParent();
        viewWidth = parent.getWidth();
        viewHeight = parent.getHeight();
        fillPaint.setColor(Color.WHITE);
        canvas.drawRect(viewWidth / 10, viewHeight / 6, viewWidth / 2, viewHeight * 5 / 6, fillPaint);
        strokePaint.setColor(Color.WHITE);
        canvas.drawRect(viewWidth / 2, viewHeight / 6, viewWidth * 9 / 10, viewHeight * 5 / 6, strokePaint);
    }
}
