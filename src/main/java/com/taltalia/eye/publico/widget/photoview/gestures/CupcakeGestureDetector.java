/*
 * Tracks one pointer. A drag begins once the finger has moved the touch slop from where it went
 * down, and after that every move reports its offset from the previous point. Moves during a drag
 * are fed to a VelocityTracker, and an up with enough speed reports a fling. The listener must be
 * set before touches arrive, as drags and flings call it directly.
 */
package com.taltalia.eye.publico.widget.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import gesture.Gestures;
import gesture.OnGestureListener;

/**
 * Single-pointer drag and fling detection; subclasses pick the pointer and add scaling.
 */
public class CupcakeGestureDetector implements Gestures {
    protected OnGestureListener mListener;
    /**
     * The last point reported in a drag, or the down point before a drag begins.
     */
    float mLastTouchX;
    float mLastTouchY;
    final float mTouchSlop;
    final float mMinimumVelocity;
    /**
     * Obtained on each down and recycled on up or cancel.
     */
    private VelocityTracker mVelocityTracker;
    private boolean mIsDragging;

    public CupcakeGestureDetector(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public void setOnGestureListener(OnGestureListener listener) {
        this.mListener = listener;
    }

    float getActiveX(MotionEvent ev) {
        return ev.getX();
    }

    float getActiveY(MotionEvent ev) {
        return ev.getY();
    }

    @Override
    public boolean isInProgress() {
        // Single-pointer detection has no pinch to report.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mVelocityTracker = VelocityTracker.obtain();
                mVelocityTracker.addMovement(ev);
                mLastTouchX = getActiveX(ev);
                mLastTouchY = getActiveY(ev);
                mIsDragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                final float x = getActiveX(ev), y = getActiveY(ev);
                final float dx = x - mLastTouchX, dy = y - mLastTouchY;
                // Distance from the last point. E.g. with slop 8, a move of (6, 8) gives 10, so
                // the drag starts and the whole (6, 8) is reported at once.
                if (!mIsDragging) mIsDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
                if (mIsDragging) {
                    mListener.onDrag(dx, dy);
                    mLastTouchX = x;
                    mLastTouchY = y;
                    if (mVelocityTracker != null) mVelocityTracker.addMovement(ev);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsDragging && mVelocityTracker != null) {
                    mLastTouchX = getActiveX(ev);
                    mLastTouchY = getActiveY(ev);
                    mVelocityTracker.addMovement(ev);
                    // Units of 1000 give pixels per second, comparable with the minimum fling
                    // velocity.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    final float vX = mVelocityTracker.getXVelocity(), vY = mVelocityTracker.getYVelocity();
                    // Either axis reaching the minimum is enough.
                    if (Math.max(Math.abs(vX), Math.abs(vY)) >= mMinimumVelocity) {
                        // Velocities are negated, so a finger flung to the right gives a negative
                        // x value.
                        mListener.onFling(mLastTouchX, mLastTouchY, -vX, -vY);
                    }
                }
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
        }
        return true;
    }
}
