/*
 * Every event goes first to a ScaleGestureDetector, which reports pinches as onScale with the
 * factor and the focus point, and then to the inherited drag and fling handling.
 */
package com.taltalia.eye.publico.widget.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Adds pinch scaling to the multi-pointer drag detection.
 */
public class FroyoGestureDetector extends EclairGestureDetector {
    protected final ScaleGestureDetector mDetector;

    public FroyoGestureDetector(Context context) {
        super(context);
        mDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                // Non-finite factors are dropped so they never reach the listener's zoom.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) return false;
                mListener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    @Override
    public boolean isInProgress() {
        // True while a pinch is under way.
        return mDetector.isInProgress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }
}
