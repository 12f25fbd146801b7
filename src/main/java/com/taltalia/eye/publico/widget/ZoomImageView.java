/*
 * Shows a bitmap through its own matrix and lets the user drag it with one finger or pinch-zoom it
 * with two. onTouchEvent only updates shared fields (mode, the deltas, scale, pinchRatio and the
 * midpoint) and calls invalidate. onDraw then picks a drawing routine by mode, and that routine
 * rebuilds the matrix and writes back the offset, the image size and the consumed deltas or ratio.
 * setImageBitmap returns to mode 1, whose fit-centre pass fixes minScale as the lowest scale, with
 * four times minScale as the highest.
 */
package com.taltalia.eye.publico.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 自定义的 ImageView 控件
 * 支持放大、缩小、拖动
 */
public class ZoomImageView extends ImageView {
    private Bitmap bitmap;
    private float deltaX;   // 图片当前拖动的X偏移量
    private float deltaY;   // 图片当前拖动的Y偏移量
    /**
     * -1 on both marks that no drag origin exists yet, so the next one-finger move starts from its
     * own position instead of jumping.
     */
    private float lastX = -1;
    private float lastY = -1; // 单指拖动时上次的坐标位置
    private double lastPinchDistance; // 两个手指上次触碰屏幕的点之间的距离(两点之间的距离)
    private float midX;
    private float midY;     // 手指触碰屏幕的点之间的中点
    /**
     * Ratio of the new finger distance to the previous one for the pending pinch; drawClamped
     * resets it to 1 after using it.
     */
    private float pinchRatio;   // 当前两点间距离与lastPinchDistance的商
    private float scale;    // 图片的缩放比例
    private float minScale; // 图片的最小缩放比例
    private float imageWidth;   // 缩放后的图片宽度
    private float imageHeight;  // 缩放后的图片高度
    private float translateX;   // 缩放后的图片区域的最左边的x坐标
    private float translateY;   // 缩放后的图片区域的最上边的y坐标
    private int viewWidth;
    private int viewHeight;
    private int mode = 1;       // 1-初始状态；2放大；3缩小；4拖动
    private Matrix matrix  = new Matrix();

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomImageView(Context context) {
        super(context);
    }

    // 计算手指触碰屏幕的点之间的中点
    private void calcMidpoint(MotionEvent event) {
        float x1 = event.getX(0);
        float y1 = event.getY(0);
        float x2 = event.getX(1);
        float y2 = event.getY(1);
        midX = (x1 + x2) / 2;
        midY = (y1 + y2) / 2;
    }

    // 计算手指触碰屏幕的点之间的距离
    private double calcDistance(MotionEvent event) {
        float x = Math.abs(event.getX(0) - event.getX(1));
        float y = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(x * x + y * y);
    }

    // 初始状态下，图像是以长宽比较大的一条边填充屏幕，另一条边剧中居显示
    private void drawFitCenter(Canvas canvas) {
        float dX;
        float dY;
        if (bitmap != null) {
            // Each pass works from the bitmap and the cached view size, so a new bitmap gets a
            // fresh scale, minScale, image size and offset for the drag and zoom paths to build
            // on.
            matrix.reset();
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            if (bitmapWidth <= viewWidth && bitmapHeight <= viewHeight) {     //若图片尺寸小于等于屏幕, 则将图片居中显示
                dX = (viewWidth - bitmap.getWidth()) / 2f;
                dY = (viewHeight - bitmap.getHeight()) / 2f;
                matrix.postTranslate(dX, dY);
                translateX = dX;
                translateY = dY;
                minScale = 1;
                scale = minScale;
                imageWidth = bitmapWidth;
                imageHeight = bitmapHeight;
            } else {    // 若图片尺寸大于屏幕
                // The axis that overflows the view by more pixels is fitted. A 2000x1000 bitmap in
                // a 1000x800 view exceeds by 1000 against 200, so ratioX is 0.5, the height is 500
                // and dY is (800-500)/2 = 150.
                if (bitmapWidth - viewWidth > bitmapHeight - viewHeight) {      // 图片长宽比较大的一条边填充屏幕，另一条边剧中居显示
                    float ratioX = viewWidth / (float) (bitmapWidth * 1.0);
                    matrix.postScale(ratioX, ratioX);
                    dY = (viewHeight - bitmapHeight * ratioX) / 2;
                    matrix.postTranslate(0, dY);
                    translateX = 0;
                    translateY = dY;
                    minScale = ratioX;
                    scale = minScale;
                    imageWidth = bitmapWidth * minScale;
                    imageHeight = bitmapHeight * minScale;
                } else {
                    float ratioY = viewHeight / (float) (bitmapHeight * 1.0);
                    matrix.postScale(ratioY, ratioY);
                    dX = (viewWidth - bitmapWidth * ratioY) / 2;
                    matrix.postTranslate(dX, 0);
                    translateX = dX;
                    translateY = 0;
                    minScale = ratioY;
                    scale = minScale;
                    imageWidth = bitmapWidth * minScale;
                    imageHeight = bitmapHeight * minScale;
                }
            }
            canvas.drawBitmap(bitmap, matrix, null);
        }
    }

    // 手指拖动图片
    private void drawDragged(Canvas canvas) {
        float dX;
        float dY;
        matrix.reset();
        dX = translateX + deltaX;   // 图片移动后的最左端x坐标
        dY = translateY + deltaY;
        // The deltas are zeroed once applied, so a later redraw with no new movement does not
        // shift the image again.
        deltaX = 0;
        deltaY = 0;
        matrix.postScale(scale, scale);
        matrix.postTranslate(dX, dY);
        translateX = dX;
        translateY = dY;
        canvas.drawBitmap(bitmap, matrix, null);
    }

    // 图像缩放状态下(放大/缩小)，保证图片填充屏幕或剧中
    private void drawClamped(Canvas canvas) {
        float dX;
        float dY;
        matrix.reset();
        matrix.postScale(scale, scale);
        float tempWidth = bitmap.getWidth() * scale;    // 图片放大/缩小后的宽
        float tempHeight = bitmap.getHeight() * scale;  // 图片放大/缩小后的高
        // The choice uses imageWidth from before this zoom. A narrower image is centred; otherwise
        // the left edge is scaled about the pinch midpoint and clamped so no gap opens at either
        // side.
        if (imageWidth < viewWidth) {
            dX = (viewWidth - tempWidth) / 2;
        } else {
            // This is mid - (mid - old left) * ratio: with left -200, mid 500 and ratio 1.25, dX =
            // -250 + (-125) = -375, which keeps the point under the fingers fixed.
            dX = translateX * pinchRatio + midX * (1 - pinchRatio);
            if (dX > 0)
                dX = 0;
            else if (viewWidth - dX > tempWidth)
                dX = viewWidth - tempWidth;
        }
        if (imageHeight < viewHeight) {
            dY = (viewHeight - tempHeight) / 2;
        } else {
            dY = translateY * pinchRatio + midY * (1 - pinchRatio);
            if (dY > 0)
                dY = 0;
            else if (viewHeight - dY > tempHeight)
                dY = viewHeight - tempHeight;
        }
        matrix.postTranslate(dX, dY);
        translateX = dX;
        translateY = dY;
        imageWidth = tempWidth;
        imageHeight = tempHeight;
        // Reset so that a redraw with no new pinch leaves the offsets unchanged.
        pinchRatio = 1;
        canvas.drawBitmap(bitmap, matrix, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only touch handling and setImageBitmap set mode; modes 2 and 3 share one zoom routine,
        // which handles growing and shrinking alike.
        switch (mode) {
            case 1:
                drawFitCenter(canvas);
                break;
            case 2:
            case 3:
                drawClamped(canvas);
                return;
            case 4:
                drawDragged(canvas);
                return;
        }
        if (bitmap != null)
            canvas.drawBitmap(bitmap, matrix, null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The size is cached only when the layout bounds change, and all fit, clamp and drag
        // limits use this cached value.
        if (changed) {
            viewWidth = getWidth();
            viewHeight = getHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:   // 有另外一点按下
                // The pinch baseline is recorded only when the second finger lands, so a third
                // finger leaves it unchanged.
                if (event.getPointerCount() == 2) {
                    lastPinchDistance = calcDistance(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:     // 有另外一点抬起
                // Two pointers at this event means one finger remains. Clearing the origin stops
                // the drag from jumping to that finger's position.
                if (event.getPointerCount() ==2) {
                    lastX = -1;
                    lastY = -1;
                }
                break;
            case MotionEvent.ACTION_UP:     // 最后一只手指抬起
                lastX = -1;
                lastY = -1;
                break;
            case MotionEvent.ACTION_MOVE:   // 手指在屏幕上移动
                if (event.getPointerCount() == 1) {     // 对图片进行拖动
                    float x = event.getX();
                    float y = event.getY();
                    // 首次移动时以当前坐标作为起点
                    if(lastX == -1 && lastY == -1){
                        lastX = x;
                        lastY = y;
                    }
                    mode = 4;
                    deltaX = x - lastX;
                    deltaY = y - lastY;
                    // A move that would expose empty space on an axis is dropped whole. With a
                    // 1500px image, a 1000px view and translateX -400, a delta of -200 puts the
                    // left edge at -600 and the right edge at 900 < 1000, so deltaX becomes 0.
                    if (translateX + deltaX > 0)  // 限制图片不能拖出屏幕
                        deltaX = 0;
                    else if (viewWidth - (translateX + deltaX) > imageWidth)
                        deltaX = 0;
                    if (translateY + deltaY > 0)  // 限制图片不能拖出屏幕
                        deltaY = 0;
                    else if (viewHeight - (translateY + deltaY) > imageHeight)
                        deltaY = 0;
                    invalidate();
                    lastX = x;
                    lastY = y;
                } else if (event.getPointerCount() == 2) {      // 对图片进行缩放
                    calcMidpoint(event);
                    double delta = calcDistance(event);
                    if (delta > lastPinchDistance) {        // 两点间距离增加，表示图片放大
                        mode = 2;
                    } else {        // 两点间距离减小，表示图片缩小
                        mode = 3;
                    }
                    // Zooming in is allowed only below four times minScale and zooming out only
                    // above minScale. The scale is then clamped into that range.
                    if (mode == 2 && scale < minScale * 4 || mode == 3 && scale > minScale) {   // 图片大小限制
                        // For example, fingers moving from 200px to 250px apart give a ratio of
                        // 1.25, which takes scale from 0.5 to 0.625.
                        pinchRatio = (float) (delta / lastPinchDistance);
                        scale *= pinchRatio;
                        if (scale > minScale * 4) {
                            scale = minScale * 4;
                        } else if (scale < minScale) {
                            scale = minScale;
                        }
                        invalidate();
                        lastPinchDistance = delta;
                    }
                }
                break;
        }
        return true;
    }

    @Override
    public void setImageBitmap(Bitmap b) {
        // super is not called, so ImageView holds no drawable for this bitmap. The bitmap appears
        // only through this class's onDraw, refitted by mode 1.
        bitmap = b;
        mode = 1;
        invalidate();
    }
}
