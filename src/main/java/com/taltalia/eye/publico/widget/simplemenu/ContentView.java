/*
 * Slides its single child sideways to uncover a menu lying underneath. onInterceptTouchEvent
 * decides on each press whether the drag belongs to this view. onTouchEvent then follows the
 * finger by setting the translation, clamped to 0..menuWidth, and on release snaps fully open or
 * shut. dispatchDraw paints the shadow while the view is shifted.
 */
package com.taltalia.eye.publico.widget.simplemenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * The sliding layer above XMenu's menu: holds one content view, is dragged right to show the menu
 * (touch mode 0 from the left edge only, 1 anywhere, 2 never) and draws a shadow on its left edge.
 */
public class ContentView extends ViewGroup {
	private Drawable leftShadow;
	private int shadowWidth = 20;
	private int edgeWith;
	private int touchMode;
	private int menuWidth = 400;
	private float downX;
	private int startOffset;
	private boolean dragging;

	public ContentView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public void setView(View child) {
		removeAllViews();
		addView(child);
	}

	public void setLeftShadowDrawable(Drawable drawable) {
		leftShadow = drawable;
		invalidate();
	}

	public void setLeftShadowWidth(int width) {
		shadowWidth = width;
		invalidate();
	}

	public void setEdgeWith(int width) {
		edgeWith = width;
	}

	public void setTouchMode(int mode) {
		touchMode = mode;
	}

	public void setMenuWidth(int width) {
		menuWidth = width;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize takes the spec's size for EXACTLY and AT_MOST and 0 for UNSPECIFIED;
		// every child is then forced to exactly that size.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, 0, r - l, b - t);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// With the menu already open (translation above 0), a press anywhere counts as an edge
			// press, so mode 0 can close it from any point; edgeWith is 0 until set, which leaves
			// only x of 0 or less.
			boolean fromEdge = ev.getX() <= edgeWith || getTranslationX() > 0;
			dragging = touchMode == 1 || (touchMode == 0 && fromEdge);
			downX = ev.getRawX();
			startOffset = (int) getTranslationX();
		}
		// Only moves are intercepted, so taps still reach the child; the child then gets a cancel
		// and later events come to onTouchEvent.
		return dragging && ev.getAction() == MotionEvent.ACTION_MOVE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			return false;
		}
		float offset = Math.max(0, Math.min(menuWidth, startOffset + ev.getRawX() - downX));
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			// Snaps at half the menu width: with menuWidth 400, a release at 250 opens to 400 and
			// one at 150 closes to 0.
			offset = offset > menuWidth / 2f ? menuWidth : 0;
			dragging = false;
		}
		setTranslationX(offset);
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (leftShadow != null && getTranslationX() > 0) {
			canvas.save();
			// Shifts left by shadowWidth so the shadow fills the strip just left of the content's
			// own edge.
			canvas.translate(-shadowWidth, 0);
			leftShadow.setBounds(0, 0, shadowWidth, getHeight());
			leftShadow.draw(canvas);
			canvas.restore();
		}
	}
}
