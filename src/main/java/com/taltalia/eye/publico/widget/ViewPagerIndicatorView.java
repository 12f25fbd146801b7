/*
 * Draws a row of five gray dots centred in the view, then paints the dot at selectedIndex over
 * them in the indicator color.
 */
package com.taltalia.eye.publico.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ikam.eye.R;

public class ViewPagerIndicatorView extends View{
    private Paint selectedPaint = new Paint();
    private Paint normalPaint = new Paint();
    /**
     * setJ only stores this index, so the highlight moves on the next redraw. Values outside 0 to
     * 4 put the highlight off the row.
     */
    private int selectedIndex;
    private int spacing = 30;   //圆点间距

    public ViewPagerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        selectedPaint.setAntiAlias(true);
        normalPaint.setAntiAlias(true);
        selectedPaint.setColor(getResources().getColor(R.color.view_pager_indicator));
        normalPaint.setColor(Color.GRAY);
        int width = getWidth();
        int height = getHeight();
        //绘制普通状态圆点
        for (int i = 0; i < 5; i++) {
            // The dots sit spacing apart around the centre; in a 300px-wide view their x values
            // are 90, 120, 150, 180 and 210.
            canvas.drawCircle(width / 2 - spacing * 2 + spacing * i, height / 2, 5,normalPaint);
        }
        //绘制选择状态圆点
        canvas.drawCircle(width / 2 - spacing * 2 + spacing * selectedIndex, height / 2, 5,selectedPaint);
    }

    public void setJ(int index){
        selectedIndex = index;
    }
}
