/*
 * Draws a horizontal slider across the middle 80% of the screen width and turns drags into a step
 * from 1 to 7. Each drag moves position and recomputes step and stepText, and onDraw paints the
 * track, the filled progress, the thumb and the step number from those fields. Lifting the finger
 * publishes step and position in the static selection. The starting position and text come from
 * the AppSettings cloud values, and setCloudStep and setPosition change them without redrawing.
 */
package com.taltalia.eye.publico.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.ikam.eye.R;
import com.taltalia.eye.publico.entity.IndexRange;

import app.common.AppSettings;

public class MySeekbar extends View {   // 滑块

    private Paint trackPaint = new Paint();
    private Paint progressPaint = new Paint();
    private Paint thumbPaint = new Paint();
    private Paint textPaint = new Paint();
    /**
     * Full display width in pixels, read once at construction; all track geometry is measured from
     * it rather than from the view's own width.
     */
    private int screenWidth = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    /**
     * A saved value of -1 selects 29/50 of the screen width. With a 1000px screen that is 580,
     * which falls in step 5 and so matches the default text.
     */
    private int position = AppSettings.getInstance().getCloudPosition() == -1 ? screenWidth * 29/50 : AppSettings.getInstance().getCloudPosition();
    private String stepText = AppSettings.getInstance().getCloudStep() == 0 ? "5" : Integer.toString(AppSettings.getInstance().getCloudStep());
    private int step;
    public static IndexRange selection;

    public MySeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        trackPaint.setAntiAlias(true);
        progressPaint.setAntiAlias(true);
        thumbPaint.setAntiAlias(true);
        textPaint.setAntiAlias(true);
        //绘制滑动栏
        trackPaint.setColor(Color.GRAY);
        trackPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(screenWidth/10, 35, screenWidth*9/10, 40, trackPaint);
        //绘制进度条
        progressPaint.setColor(getResources().getColor(R.color.ptz_seekbar));
        progressPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(screenWidth/10, 35, position, 40, progressPaint);
        //绘制滑块
        thumbPaint.setColor(getResources().getColor(R.color.ptz_seekbar));
        thumbPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(position, 37, 20, thumbPaint);
        //绘制文字
        if (Integer.parseInt(stepText) < 10) {
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(25);
            textPaint.setStyle(Paint.Style.FILL);
            canvas.drawText(stepText, position - 8, 45, textPaint);
        } else {
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(25);
            textPaint.setStyle(Paint.Style.FILL);
            canvas.drawText(stepText, position - 15, 45, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch ((event.getAction())) {

            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_MOVE: {
                int x = (int) event.getX();
                // Keeps the thumb on the track: the left end maps to one pixel past the start, and
                // the right end to one pixel before the end.
                if (x <= screenWidth / 10) {
                    x = (screenWidth / 10) + 1;
                }
                if (x >= screenWidth * 9 / 10) {
                    x = (screenWidth * 9 / 10) - 1;
                }
                position = x;
                // The track is 0.8 of the screen split into seven equal parts. With a 1000px
                // screen each part is about 114.3px, so x=500 gives 400/114.3 = 3, plus 1 = step
                // 4, and the clamped ends give 1 and 7.
                step = (int) ((position - screenWidth / 10) / (screenWidth *0.8 / 7)) + 1;
                stepText = Integer.toString(step);
                invalidate();
                break;
            }

            case MotionEvent.ACTION_UP: {
                // selection is static, so every instance shares the last released value. If no
                // MOVE has arrived since construction, step is still 0 here.
                selection = new IndexRange(step, position);
                break;
            }
        }

        return true;
    }

    public void setCloudStep(String step) {
        stepText = step;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
