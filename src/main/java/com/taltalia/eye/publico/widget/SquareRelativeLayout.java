/*
 * A RelativeLayout measured with its width constraint applied to both axes, so under an exact
 * width it comes out square.
 */
package com.taltalia.eye.publico.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 高度根据宽度自动计算得出
 */
public class SquareRelativeLayout extends RelativeLayout{
    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
        // The width spec is passed as the height spec, so an EXACTLY 400px width yields 400 by
        // 400. This superclass call also sets the final measured size.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
