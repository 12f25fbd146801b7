/*
 * Reads the slider result from the static MySeekbar.selection field rather than from a listener,
 * so the page and the widget share that one value.
 */
package com.taltalia.eye.config.view;

import android.os.Bundle;

import com.ikam.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;
import com.taltalia.eye.publico.entity.IndexRange;
import com.taltalia.eye.publico.widget.MySeekbar;

import app.common.AppSettings;
import basemvp.BasePresenter;

/**
 * PTZ step page: a MySeekbar slider from 1 to 8. The step and thumb position the slider leaves on
 * the last finger lift are stored when the page is left.
 */
public class PtzStepActivity extends TitlebarBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.config_activity_ptz_step;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initTitle(Bundle savedInstanceState) {
        setTitleText(getString(R.string.ptz_step));
        // Clears a selection left from an earlier visit, which would otherwise be saved again.
        MySeekbar.selection = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        IndexRange selection = MySeekbar.selection;
        // Step 0 means the finger lifted without moving the thumb.
        if (selection != null && selection.getStart() > 0) {
            AppSettings.getInstance().setPtzStep(selection.getStart());
            AppSettings.getInstance().setCloudPosition(selection.getEnd());
        }
    }
}
