/*
 * A relative layout that stacks two full-size layers: a MenuView added first and a ContentView
 * added above it. Construction reads styled attributes to set the content layer's shadow drawable,
 * touch mode and edge size. The public setters then pass menu and content views, touch mode and
 * widths on to the layers. The menu width goes to both layers so they agree.
 */
package com.taltalia.eye.publico.widget.simplemenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.velvelix.mvpart.util.ByteUtils;

import com.ikam.eye.R;

public class XMenu extends RelativeLayout {

	private ContentView contentView;//内容框
	private MenuView menuView;//菜单框

	public XMenu(Context context) {
		// Passes null attributes, so obtainStyledAttributes returns the default for every index.
		this(context, null);
	}

	public XMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public XMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	private void initAttributes(Context context, AttributeSet attrs){

		RelativeLayout.LayoutParams behindParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		menuView = new MenuView(context);
		// Added before the content layer so that RelativeLayout draws it underneath.
		addView(menuView, behindParams);
		RelativeLayout.LayoutParams aboveParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		contentView = new ContentView(context);
		addView(contentView, aboveParams);

		// Indices 0, 1 and 2 here must match the attribute order in R.styleable.XMenu.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XMenu);
		try {
			// index 0: shadow drawable
			Drawable shadowDrawable = a.getDrawable(0);
			if (shadowDrawable == null){
				// The default shadow fades from fully transparent to black at alpha 99 of 255,
				// from left to right.
				shadowDrawable =  new GradientDrawable(
						GradientDrawable.Orientation.LEFT_RIGHT,
						new int[]{ 0, Color.argb(99, 0, 0, 0) });
			}
			contentView.setLeftShadowDrawable(shadowDrawable);
			// index 2: touch mode
			int touchModeAbove = a.getInt(2, 0);
			setTouchModeAbove(touchModeAbove);
			//设置拖拽的临界像素大小，大于该值时将是拖拽拉出菜单欲要关闭菜单
			int with = a.getInt(1, ByteUtils.dp2px(getContext(), 10.0F));
			contentView.setEdgeWith(with);
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			// Recycled in finally so the TypedArray is released even when a setter throws.
			a.recycle();
		}
	}

	/**
	 * 设置内容展示视图的Layout ID
	 * @param layoutId
	 */
	public void setContent(int layoutId) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflated with no parent, so the root's layout attributes from the layout file are not
		// applied before the view reaches the content layer.
		View v = inflater.inflate(layoutId, null);
		setContent(v);
	}

	/**
	 * 设置内容展示视图 View
	 * @param v
	 */
	public void setContent(View v) {
		contentView.setView(v);
	}

	/**
	 * 设置展示视图菜单栏的LayoutID
	 * @param layoutId
	 */
	public void setMenu(int layoutId) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View v = inflater.inflate(layoutId, null);
		setMenu(v);
	}

	/**
	 * 设置展示的菜单栏 VIEW
	 * @param v
	 */
	public void setMenu(View v) {
		menuView.setView(v);
	}

	public void setTouchModeAbove(int touchModeAbove) {
		// Only 0, 1 and 2 pass; any other value throws before the content layer changes.
		if (touchModeAbove != 1 && touchModeAbove != 0 && touchModeAbove != 2)
			throw new IllegalStateException("TouchMode must be set to either" + "TOUCHMODE_FULLSCREEN or TOUCHMODE_MARGIN or TOUCHMODE_NONE.");
		contentView.setTouchMode(touchModeAbove);
	}

	public void setLeftShadowWidth(int with){
		contentView.setLeftShadowWidth(with);
	}

	/**
	 * The menu layer uses this value as the exact child width at its next measure pass.
	 */
	public void setMenuWidth(int menuWidth){
		contentView.setMenuWidth(menuWidth);
		menuView.setMenuWidth(menuWidth);
	}
	
}
