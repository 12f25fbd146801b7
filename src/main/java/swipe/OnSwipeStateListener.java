/*
 * Callback receiving a c_2 value from the com.yanzhenjie swipe recycler package whenever the swipe
 * state changes.
 */
package swipe;

public interface OnSwipeStateListener {
    void onSwipeStateChanged(com.yanzhenjie.recyclerview.swipe.c_2 stateMode);
}
