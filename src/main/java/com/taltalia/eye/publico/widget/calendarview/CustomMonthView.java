package com.taltalia.eye.publico.widget.calendarview;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.ikam.eye.R;

/**
 * Month grid cells that draw the day number above a small marker dot, with a blurred selection
 * circle behind selected days.
 */
public class CustomMonthView extends MonthView {
    private int markerOffset;
    private int schemeColor;
    private float dotRadius;
    private float textBaseline;
    private float topOffset;
    private int circleRadius;
    private Paint textPaint = new Paint();
    private Paint dotPaint = new Paint();
    private Paint titlePaint = new Paint();

    public CustomMonthView(Context context) {
        super(context);
        textPaint.setTextSize(dpToPx(context, 8));
        textPaint.setColor(0xffffffff);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);

        titlePaint.setAntiAlias(true);
        titlePaint.setStyle(Paint.Style.FILL);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setFakeBoldText(true);
        titlePaint.setColor(0xFFFFFFFF);

        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setTextAlign(Paint.Align.CENTER);

        topOffset = dpToPx(getContext(), 7);
        markerOffset = dpToPx(getContext(), 3);
        dotRadius = dpToPx(context, 2);
        schemeColor = getResources().getColor(R.color.playback_calendar_scheme);

        Paint.FontMetrics fontMetrics = titlePaint.getFontMetrics();
        // Baseline derived from the title paint's font metrics: starts at topOffset, shifts down
        // by half the font box height less the descent, plus one extra dp.
        textBaseline = topOffset - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2
                + dpToPx(getContext(), 1);

        // Mask filters are not drawn on hardware layers, so the view is switched to a software
        // layer before the blur filters are set.
        setLayerType(LAYER_TYPE_SOFTWARE, mSelectedPaint);
        // SOLID blur keeps the shape opaque and adds a 28px halo outside it, giving the selection
        // circle a glow.
        BlurMaskFilter blurF1 = new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID);
        mSelectedPaint.setMaskFilter(blurF1);

        setLayerType(LAYER_TYPE_SOFTWARE, titlePaint);
        BlurMaskFilter blurF2 = new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID);
        titlePaint.setMaskFilter(blurF2);

        mCurMonthTextPaint.setColor(0xFF333333);
        mSchemeTextPaint.setColor(0xFF333333);
        mOtherMonthTextPaint.setColor(0xFFE1E1E1);
    }

    private static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel, e.g. 7dp at density 2.75 gives
        // 19.25 + 0.5, which is 19.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onPreviewHook() {
        // Integer division runs first, so a 110px minimum gives 110 / 11 * 5 = 50, and 100px gives
        // 9 * 5 = 45, not 45.45.
        circleRadius = Math.min(mItemWidth, mItemHeight) / 11 * 5;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // White dot on selected days, scheme colour otherwise; the dot sits a quarter of the cell
        // height above the bottom edge.
        if (isSelected(calendar)) {
            dotPaint.setColor(0xffffffff);
        }
        else {
            dotPaint.setColor(schemeColor);
        }

        canvas.drawCircle(
                x + mItemWidth / 2f,
                y + mItemHeight * 0.75f,
                dotRadius, dotPaint);
    }

    /**
     * 绘制选中日期的圆
     *
     * @param canvas     canvas
     * @param calendar   日历calendar
     * @param x          日历Card x起点坐标
     * @param y          日历Card y起点坐标
     * @param hasScheme  是否是标记的日期
     * @return 始终返回true
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x,
                                      int y, boolean hasScheme) {

        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        // The selection circle is centred in the cell and sized in onPreviewHook(); returning true
        // lets the caller keep drawing the scheme on selected days.
        canvas.drawCircle(cx, cy, circleRadius, this.mSelectedPaint);
        return true;
    }

    /**
     * draw text
     *
     * @param canvas        canvas
     * @param calendar      日历calendar
     * @param x             日历Card x起点坐标
     * @param y             日历Card y起点坐标
     * @param hasScheme     是否是标记的日期
     * @param isSelected    是否选中
     */
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x,
                               int y, boolean hasScheme, boolean isSelected) {

        int cx = x + mItemWidth / 2;
        int halfHeight = mItemHeight / 2;
        // Moves the text up by a sixth of the cell height so the number clears the marker dot
        // drawn at three-quarters height.
        int top = y - mItemHeight / 6;
        // Selected days use one paint whatever the scheme; otherwise, days outside the current
        // month use the other-month paint.
        if (isSelected) {
            canvas.drawText(
                    String.valueOf(calendar.getDay()),
                    cx,
                    mTextBaseLine + top,
                    mSelectTextPaint);
        }
        else if (hasScheme) {
            canvas.drawText(
                    String.valueOf(calendar.getDay()),
                    cx,
                    mTextBaseLine + top,
                    calendar.isCurrentMonth() ? mSchemeTextPaint :
                            mOtherMonthTextPaint);

        }
        else {
            canvas.drawText(
                    String.valueOf(calendar.getDay()),
                    cx,
                    mTextBaseLine + top,
                    calendar.isCurrentMonth() ?
                            mCurMonthTextPaint :
                            mOtherMonthTextPaint);

        }
    }
}
