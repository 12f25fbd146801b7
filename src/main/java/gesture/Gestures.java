/*
 * Contract for a detector that is fed raw touch events and reports through an OnGestureListener.
 */
package gesture;

import android.view.MotionEvent;

public interface Gestures {

    void setOnGestureListener(OnGestureListener listener);

    boolean onTouchEvent(MotionEvent event);

    boolean isInProgress();
}
