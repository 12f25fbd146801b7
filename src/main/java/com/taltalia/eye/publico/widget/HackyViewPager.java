/*
 * Changes ViewPager only in touch handling: dispatch feeds an optional gesture detector before
 * normal dispatch, and intercept turns an exception into a plain refusal.
 */
package com.taltalia.eye.publico.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Photo pager: hands every touch to an optional gesture detector (single taps toggle the viewer's
 * menu) and ignores the pointer-index errors a zoomed photo can cause while intercepting.
 */
public class HackyViewPager extends ViewPager {
    private GestureDetector gestureDetector;

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event, even ones a child or the pager later consumes; its result
        // is ignored, so it never blocks paging.
        if (gestureDetector != null) gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
