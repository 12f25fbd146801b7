/*
 * A RelativeLayout for playback that shows or hides its menu container, time-scale shaft and
 * scale-adjust button together. After inflation it looks these children up by id and registers
 * itself with the drag-drop window grid as its hide/show callback. Each false result from that
 * callback flips all three views between visible and gone.
 */
package com.taltalia.eye.publico.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ikam.eye.R;
import com.taltalia.eye.publico.widget.playwindow.PagedDragDropGrid;
import com.taltalia.eye.publico.widget.timescaleshaft.TimeScaleShaft;

import callback.BooleanCallback;

public class PlayBackLayout extends RelativeLayout implements BooleanCallback{
    /**
     * Tracks the toggled state, starting from true. It is not read back from the views, so it
     * matches them only while they start visible.
     */
    private boolean visible = true;
    private ViewGroup menuContainer;
    private TimeScaleShaft scaleShaft;
    private Button scaleAdjustButton;
    private PagedDragDropGrid dragGrid;
    private View navigationBar;

    public PlayBackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PlayBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayBackLayout(Context context) {
        super(context);
    }

    @Override
    public void onResult(boolean status) {
        // A true result changes nothing, and two false results in a row restore the first state.
        // GONE also frees the space the views take in the layout.
        if (!status) {
            visible = !visible;
            int visibility = visible ? View.VISIBLE : View.GONE;
            menuContainer.setVisibility(visibility);
            scaleShaft.setVisibility(visibility);
            scaleAdjustButton.setVisibility(visibility);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        menuContainer = (ViewGroup) findViewById(R.id.menu_layout_container);
        scaleShaft = (TimeScaleShaft) findViewById(R.id.scalePanel);
        scaleAdjustButton = (Button) findViewById(R.id.scaleAdjustBtn);

        dragGrid = (PagedDragDropGrid) findViewById(R.id.gv_windows);
        dragGrid.setHideOrShowListener(this);

        navigationBar = findViewById(R.id.playback_layout_navigation_bar);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}
