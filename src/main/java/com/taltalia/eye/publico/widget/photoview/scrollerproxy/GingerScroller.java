/*
 * Adapts an OverScroller to the ScrollerProxy methods by forwarding fling, stop, position and
 * finish queries to it. computeScrollOffset can discard one extra advance of the scroller before
 * reporting.
 */
package com.taltalia.eye.publico.widget.photoview.scrollerproxy;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;

import scroller.ScrollerProxy;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class GingerScroller extends ScrollerProxy {

	private boolean mFirstScroller;

	/**
	 * Protected so that subclasses can drive the same OverScroller directly.
	 */
	protected final OverScroller mScroller;

	public GingerScroller(Context context) {
		mScroller = new OverScroller(context);
	}

	@Override
	public boolean computeScrollOffset() {
		if (mFirstScroller) {
			mScroller.computeScrollOffset();
			mFirstScroller = false;
		}
		return mScroller.computeScrollOffset();
	}

	@Override
	public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY,
	                  int overX, int overY) {
		// overX and overY are passed through, so the fling may travel past the min/max bounds by
		// up to those distances.
		mScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
	}

	@Override
	public void forceFinished(boolean finished) {
		mScroller.forceFinished(finished);
	}

	@Override
	public int getCurrX() {
		return mScroller.getCurrX();
	}

	@Override
	public int getCurrY() {
		return mScroller.getCurrY();
	}

	@Override
	public boolean isFinished() {
		return mScroller.isFinished();
	}

}
