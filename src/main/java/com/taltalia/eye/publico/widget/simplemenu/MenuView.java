/*
 * A view group that takes whatever size its parent offers, then measures each visible child at the
 * fixed menu width and the group's full height. It places every visible child at the top-left
 * padding corner, so children overlap. setView keeps at most one child.
 */
package com.taltalia.eye.publico.widget.simplemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

public class MenuView extends ViewGroup {

	/**
	 * Pixel width given to children while measuring; setMenuWidth replaces it, and the new value
	 * applies at the next measure pass.
	 */
	private int menuWidth = 400;

	public MenuView(Context context) {
		super(context);
		TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0F, getResources().getDisplayMetrics());
	}
	
	public MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int paddingL = getPaddingLeft();
		int paddingT = getPaddingTop();
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				child.layout(paddingL, paddingT, paddingL
						+ child.getMeasuredWidth(), paddingT
						+ child.getMeasuredHeight());
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With a minimum of 0, getDefaultSize returns the spec's size for both AT_MOST and
		// EXACTLY, so the group fills the space it is offered.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		// With no padding and a non-negative menuWidth, getChildMeasureSpec returns an EXACTLY
		// spec, for example exactly 400 px whatever the parent width.
		int widthSpec = getChildMeasureSpec(widthMeasureSpec, 0, menuWidth);
		int heightSpec = getChildMeasureSpec(heightMeasureSpec, 0, height);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE)
				child.measure(widthSpec, heightSpec);
		}
	}
	
	public void setMenuWidth(int menuWidth){
		this.menuWidth=menuWidth;
	}

	/**
	 * Removes any earlier child first, so the group only ever holds the given view.
	 */
	public void setView(View child) {
		if (getChildCount() > 0) {
			removeAllViews();
		}
		addView(child);
	}
	
}
