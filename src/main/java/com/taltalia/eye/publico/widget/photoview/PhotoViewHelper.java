/*
 * Zooming uses three matrices: baseMatrix fits the drawable into the view, suppMatrix holds the
 * user's scale and offset, and drawMatrix is their product handed to the ImageView. The helper
 * installs itself as the view's touch listener and feeds events to a gesture detector, which calls
 * back onScale, onDrag and onFling. The first pinch switches the view to the MATRIX scale type,
 * and returning to 1x restores the saved scale type; drag and fling do nothing outside MATRIX
 * mode. A fling is animated frame by frame from a ScrollerProxy.
 */
package com.taltalia.eye.publico.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import app.viewmode.ViewLayoutMode;
import gesture.GestureDetectors;
import gesture.Gestures;
import gesture.OnGestureListener;
import jalrovan.PlayWindowView;
import scroller.ScrollerProxy;

/**
 * Pinch zoom (1x to 3x), drag and fling on a picture or a play window. While a play window is
 * zoomed in, page swiping of its grid is switched off so drags pan the picture.
 */
public class PhotoViewHelper implements OnGestureListener, View.OnTouchListener {
    private static final float MAX_SCALE = 3f;
    private ImageView imageView;
    private final Gestures gestures;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * The scale type restored whenever the zoom is reset.
     */
    private ImageView.ScaleType scaleType;
    private boolean zoomable = true;
    private PlayWindowView window;
    private ScrollerProxy scroller;

    public PhotoViewHelper(ImageView imageView) {
        this.imageView = imageView;
        this.scaleType = imageView.getScaleType();
        imageView.setOnTouchListener(this);
        gestures = GestureDetectors.create(imageView.getContext(), this);
    }

    public PhotoViewHelper(ImageView imageView, ViewLayoutMode mode, PlayWindowView window) {
        this(imageView);
        // Equal-proportion layout fits the whole picture with its aspect kept; any other mode
        // stretches it to fill the view.
        scaleType = mode == ViewLayoutMode.EQUAL_PROPORTION_MODE ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.FIT_XY;
        imageView.setScaleType(scaleType);
        attach(window);
    }

    public void attach(PlayWindowView window) {
        this.window = window;
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        if (!zoomable) reset();
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        reset();
    }

    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // Only the x scale is read, as this matrix only ever gets uniform scales and translations.
        return values[Matrix.MSCALE_X];
    }

    public void release() {
        if (imageView == null) return;
        imageView.setOnTouchListener(null);
        reset();
        // Clearing the view also stops any fling animation at its next frame.
        imageView = null;
    }

    private void reset() {
        suppMatrix.reset();
        if (imageView != null) imageView.setScaleType(scaleType);
        // Lets the play window swipe pages again once the picture is back at 1x.
        if (window != null) window.setDragEnabled(true);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!zoomable || imageView == null || imageView.getDrawable() == null) return false;
        // A new touch stops a running fling so the picture follows the finger.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && scroller != null) scroller.forceFinished(true);
        gestures.onTouchEvent(event);
        return true;
    }

    private RectF displayRect() {
        Drawable d = imageView.getDrawable();
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        drawMatrix.mapRect(rect);
        return rect;
    }

    private void apply() {
        // Keep the zoomed picture covering the view: no empty border may be dragged in.
        RectF rect = displayRect();
        float dx = 0, dy = 0, w = imageView.getWidth(), h = imageView.getHeight();
        // E.g. in a 1000 px wide view, an 800 px wide picture is centred with its left edge at
        // 100, and a 1500 px picture whose left edge is at 50 is moved 50 px left.
        if (rect.width() <= w) dx = (w - rect.width()) / 2 - rect.left;
        else if (rect.left > 0) dx = -rect.left;
        else if (rect.right < w) dx = w - rect.right;
        if (rect.height() <= h) dy = (h - rect.height()) / 2 - rect.top;
        else if (rect.top > 0) dy = -rect.top;
        else if (rect.bottom < h) dy = h - rect.bottom;
        suppMatrix.postTranslate(dx, dy);
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        // The base fit is computed on the first pinch, from the drawable's and the view's sizes at
        // that moment.
        if (imageView.getScaleType() != ImageView.ScaleType.MATRIX) {
            Drawable d = imageView.getDrawable();
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, imageView.getWidth(), imageView.getHeight());
            baseMatrix.setRectToRect(src, dst, scaleType == ImageView.ScaleType.FIT_XY ? Matrix.ScaleToFit.FILL : Matrix.ScaleToFit.CENTER);
            suppMatrix.reset();
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
        }
        // Clamped to 1..3. E.g. at 2.5, a factor of 1.5 asks for 3.75, so 3 is kept and the matrix
        // is scaled by 3 / 2.5 = 1.2 about the focus point.
        float target = Math.max(1f, Math.min(MAX_SCALE, getScale() * scaleFactor));
        suppMatrix.postScale(target / getScale(), target / getScale(), focusX, focusY);
        // Reaching 1x drops the zoom entirely and leaves matrix mode.
        if (target <= 1f) {
            reset();
            return;
        }
        if (window != null) window.setDragEnabled(false);
        apply();
    }

    @Override
    public void onDrag(float dx, float dy) {
        if (imageView.getScaleType() != ImageView.ScaleType.MATRIX) return;
        suppMatrix.postTranslate(dx, dy);
        apply();
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        if (imageView.getScaleType() != ImageView.ScaleType.MATRIX) return;
        final RectF rect = displayRect();
        final int w = imageView.getWidth(), h = imageView.getHeight();
        // Scroll positions are the negated left and top of the picture, bounded from 0 to how far
        // it overhangs the view.
        final int x0 = Math.round(-rect.left), y0 = Math.round(-rect.top);
        scroller = ScrollerProxy.getScroller(imageView.getContext());
        scroller.fling(x0, y0, (int) velocityX, (int) velocityY, 0, Math.max(0, Math.round(rect.width() - w)),
                0, Math.max(0, Math.round(rect.height() - h)), 0, 0);
        imageView.postOnAnimation(new Runnable() {
            int lastX = x0, lastY = y0;

            @Override
            public void run() {
                // Stops when the helper was released or the scroller has ended.
                if (imageView == null || scroller.isFinished() || !scroller.computeScrollOffset()) return;
                // Each frame moves the picture by the change in scroll position, opposite in sign,
                // then re-clamps it.
                suppMatrix.postTranslate(lastX - scroller.getCurrX(), lastY - scroller.getCurrY());
                lastX = scroller.getCurrX();
                lastY = scroller.getCurrY();
                apply();
                imageView.postOnAnimation(this);
            }
        });
    }
}
