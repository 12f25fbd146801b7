/*
 * Extracts the pointer index bits of an action, e.g. 0x0105, a second pointer going down, yields
 * 1.
 */
package com.taltalia.eye.publico.widget.photoview;

import android.view.MotionEvent;

/**
 * Reads the pointer index packed into a multi-touch action.
 */
public class MotionActionHelper {
    public static int getPointerIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
