/*
 * Holds the PTZ button of the preview window menu. After inflation, a click asks the fragment's
 * presenter to toggle the play page, and the controller from getOperationListener swaps the
 * button's icon when PTZ mode changes. Callers set the presenter's source with setPreviewFragment.
 */
package com.taltalia.eye.preview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.ikam.eye.R;
import com.velvelix.mvpart.util.ClickUtil;
import com.taltalia.eye.preview.view.fragment.PreviewFragment;
import com.taltalia.eye.publico.entity.WindowLayoutState;

import app.preview.presenter.PreviewPresenter;

import operation.OperationController;

public class WindowMenuLayout extends LinearLayout implements View.OnClickListener {

    private ImageView ptzButton;
    private PreviewFragment previewFragment;
    private OperationController operationListener;

    public WindowMenuLayout(Context context) {
        super(context);
    }

    public WindowMenuLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowMenuLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void findViews(){
        ptzButton = findViewById(R.id.preview_iv_ptz);
    }

    private void setupListeners(){
        ptzButton.setOnClickListener(this);
        operationListener = new OperationController() {
            @Override
            public void onPtzModeChanged(boolean isInPtzPage) {
                // The default selector icon shows outside the PTZ page, and the zoom icon shows
                // while in it.
                int resId = R.drawable.selector_bottom_cloud;
                if (isInPtzPage) {
                    resId = R.drawable.live_btn_zoom_pre;
                }
                ptzButton.setImageResource(resId);
            }
        };
    }

    private PreviewPresenter getParentP() {
        // Returns null until setPreviewFragment has been called, which lets onClick skip the
        // toggle safely.
        return previewFragment == null ? null : (PreviewPresenter) previewFragment.getPresenter2();
    }

    public void setPreviewFragment(PreviewFragment previewFragment){
        this.previewFragment = previewFragment;
    }

    public OperationController getOperationListener(){
        return operationListener;
    }

    public WindowLayoutState getPlayWindow() {
        // Needs setPreviewFragment first, because getParentP returns null without it and this call
        // does not check.
        return getParentP().getGridInfo();
    }

    @Override public void onClick(View v) {
        if (ClickUtil.isFastClick(v.getId())) return;
        switch (v.getId()) {
            case R.id.preview_iv_ptz:
                // A click before the fragment is set does nothing.
                if (getParentP() != null) getParentP().togglePlayPage();
                break;
            default:
                break;
        }
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        // The view lookup must come first, since setupListeners binds ptzButton and the controller
        // later sets its image.
        findViews();
        setupListeners();
    }

}
