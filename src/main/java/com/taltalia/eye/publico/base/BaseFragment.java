/*
 * Base fragment for MVP screens with the same toast and loading-dialog behaviour as the activity
 * base class. Its immersion bar is optional: it is set up in onViewCreated only when a subclass
 * returns true from isImmersionBarEnabled, and it is applied again whenever the fragment is shown
 * after being hidden. Each resume also sets the host activity's orientation from
 * RuntimeState.firstRun.
 */
package com.taltalia.eye.publico.base;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gyf.barlibrary.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.ikam.eye.R;
import com.velvelix.mvpart.base.QFragment;

import app.screen.RuntimeState;

import basemvp.BasePresenter3;
import basemvp.PlaybackView;

public abstract class BaseFragment<P extends BasePresenter3> extends QFragment<P> implements PlaybackView {
    private ProgressDialog progressDialog;
    /**
     * Protected so subclasses can adjust the bar after it is set up. It stays null when the
     * immersion bar is disabled, which the later null checks allow for.
     */
    protected ImmersionBar immersionBar;

    private void initProgressDialog() {
        if (progressDialog != null || context == null) {
            return;
        }
        progressDialog = new ProgressDialog(context, R.style.public_dialog_load);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
    }

    @Override
    public void showToast(String content) {
        ToastUtils.show(content);
    }

    @Override
    public void showLoading() {
        initProgressDialog();
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
            progressDialog.setContentView(R.layout.publico_load_dialog);
        }
    }

    @Override
    public void showToast(int resId) {
        ToastUtils.show(resId);
    }

    protected void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        // keyboardEnable lets the bar adjust the layout when the soft keyboard opens.
        immersionBar.keyboardEnable(true)
                .navigationBarWithKitkatEnable(false)
                .init();
    }

    /**
     * 是否可以使用沉浸式
     * Is immersion bar enabled boolean.
     *
     * @return the boolean
     */
    protected boolean isImmersionBarEnabled() {
        // Off by default, so initImmersionBar runs only for subclasses that opt in.
        return false;
    }

    /**
     * fragment是否显示
     * <p>
     * is fragment visible boolean.
     *
     * @return the boolean
     */
    public boolean isFragmentVisible() {
        return isVisible();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hide-then-show does not recreate the view, so the bar is applied again here when the
        // fragment becomes visible.
        if (!hidden) {
            if (immersionBar != null) {
                immersionBar.init();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // On the first run the orientation is left to the system. Otherwise the host activity
            // is locked to portrait, and this is reapplied on every resume.
            if (RuntimeState.firstRun) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isImmersionBarEnabled()) {
            initImmersionBar();
        }
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
