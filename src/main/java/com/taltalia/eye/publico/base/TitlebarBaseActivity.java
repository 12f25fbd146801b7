/*
 * Gives subclasses helpers for the title text and the left and right image buttons of the bound
 * CommonTitleBar; most of them return quietly when the layout has none.
 */
package com.taltalia.eye.publico.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.DrawableRes;

import butterknife.BindView;

import com.ikam.eye.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import basemvp.BasePresenter3;

/**
 * Activity base whose layout holds a title bar bound from R.id.publico_titlebar; its left button
 * acts as the back key unless a subclass sets another listener.
 */
public abstract class TitlebarBaseActivity<P extends BasePresenter3> extends BaseActivity<P> {

    @BindView(R.id.publico_titlebar)
    public CommonTitleBar mTitlebar;

    @Override
    protected void initImmersionBar(Bundle bundle) {
        super.initImmersionBar(bundle);
        // Only the left-button action is handled; taps on other parts of the bar do nothing here.
        if (mTitlebar != null) {
            mTitlebar.setListener(new CommonTitleBar.OnTitleBarListener() {
                @Override
                public void onClicked(View v, int action, String extra) {
                    if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                        onBackPressed();
                    }
                }
            });
        }
    }

    public void setTitleText(String title) {
        if (mTitlebar != null) {
            // Visibility is set on every call, so the centre text shows even if it started hidden.
            mTitlebar.getCenterTextView().setVisibility(View.VISIBLE);
            mTitlebar.getCenterTextView().setText(title);
        }
    }

    public String getTitlebarText() {
        // Gives an empty string when no title bar is bound.
        return mTitlebar == null ? "" : mTitlebar.getCenterTextView().getText().toString();
    }

    public void setTitleWithBack(String title, @DrawableRes int icon, View.OnClickListener listener) {
        setTitleText(title);
        ImageButton left = mTitlebar.getLeftImageButton();
        left.setImageResource(icon);
        // The listener is set on the left image button itself, replacing whatever click listener
        // that button had.
        left.setOnClickListener(listener);
    }

    public void setRightButton(@DrawableRes int icon, View.OnClickListener listener) {
        if (mTitlebar == null || mTitlebar.getRightImageButton() == null) {
            return;
        }
        ImageButton right = mTitlebar.getRightImageButton();
        // Made visible on each call; nothing here hides it again.
        right.setVisibility(View.VISIBLE);
        right.setImageResource(icon);
        right.setOnClickListener(listener);
    }

    public void setRightButtonIcon(@DrawableRes int icon) {
        if (mTitlebar == null || mTitlebar.getRightImageButton() == null) {
            return;
        }
        // Changes only the icon; visibility and listener stay as they were set.
        mTitlebar.getRightImageButton().setImageResource(icon);
    }
}
