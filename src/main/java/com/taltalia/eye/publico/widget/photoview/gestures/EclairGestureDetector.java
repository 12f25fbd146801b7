/*
 * Keeps drag tracking tied to one finger during multi-touch. onTouchEvent updates the active
 * pointer id as fingers go down and up, then turns that id into an index for the current event
 * before passing the event to the parent. The overridden getActiveX and getActiveY read
 * coordinates at that stored index.
 */
package com.taltalia.eye.publico.widget.photoview.gestures;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;

import com.taltalia.eye.publico.widget.photoview.MotionActionHelper;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class EclairGestureDetector extends CupcakeGestureDetector {

	private static final int INVALID_POINTER_ID = -1;

	private int mActivePointerId = INVALID_POINTER_ID;
    private int mActivePointerIndex = 0;

    public EclairGestureDetector(Context context) {
        super(context);
    }
    @Override
    float getActiveX(MotionEvent ev) {
        // If the stored index does not fit this event, getX throws, and the first pointer's
        // coordinate is returned instead.
        try {
            return ev.getX(mActivePointerIndex);
        } catch(Exception e) {
            return ev.getX();
        }
    }
        @Override
    float getActiveY(MotionEvent ev) {
        try {
            return ev.getY(mActivePointerIndex);
        } catch(Exception e) {
            return ev.getY();
        }
    }
    @Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mActivePointerId = ev.getPointerId(0);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mActivePointerId = INVALID_POINTER_ID;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			final int pointerIndex = MotionActionHelper.getPointerIndex(ev.getAction());
			final int pointerId = ev.getPointerId(pointerIndex);
			if (pointerId == mActivePointerId) {
				// The active pointer went up; switch to the other one
				final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
				mActivePointerId = ev.getPointerId(newPointerIndex);
				// Resetting the last touch point to the remaining finger makes the next movement
				// start from that finger, not from the one that was lifted.
				mLastTouchX = ev.getX(newPointerIndex);
				mLastTouchY = ev.getY(newPointerIndex);
			}
			break;
		}

		// Pointer indices shift as fingers are added or lifted, so the index is looked up again on
		// each event. When no pointer is active, id 0 is used.
		mActivePointerIndex = ev.findPointerIndex(mActivePointerId != INVALID_POINTER_ID ? mActivePointerId : 0);
		return super.onTouchEvent(ev);
	}
}
