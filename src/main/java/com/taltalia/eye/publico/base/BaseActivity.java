/*
 * Base activity for MVP screens that serves the PlaybackView calls: toasts, a spinner dialog built
 * on first use for loading, and the activity itself. During immersion setup it first checks for a
 * language change and, if there is one, restarts the whole app at StartActivity. Otherwise it
 * styles the status bar. It shows or hides the navigation bar by editing the decor view's system
 * UI flags. On the last open activity, back asks for confirmation. The cached screen size is
 * refreshed at setup, on resume and on configuration change.
 */
package com.taltalia.eye.publico.base;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gyf.barlibrary.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.ikam.eye.R;
import com.velvelix.mvpart.base.QActivity;
import com.velvelix.mvpart.util.LogUtils;
import com.taltalia.eye.App;
import com.taltalia.eye.main.view.StartActivity;

import app.common.AppSettings;
import app.common.CommonUtils;
import app.common.LanguageUtils;
import basemvp.BasePresenter3;
import basemvp.PlaybackView;

/**
 * 基础Activity
 *
 * @param <P>
 */

public abstract class BaseActivity<P extends BasePresenter3> extends QActivity<P> implements PlaybackView {
    /**
     * Stays null until the first showLoading call with a non-null context; after that the same
     * dialog is reused for every later show and hide.
     */
    private ProgressDialog progressDialog;
    private ImmersionBar mImmersionBar;

    /**
     * The early return makes showLoading do nothing while context is still null. Cancelable but
     * not cancelable on outside touch, so the back key can dismiss the spinner and a stray tap
     * cannot.
     */
    private void initProgressDialog() {
        if (progressDialog != null || context == null) {
            return;
        }
        progressDialog = new ProgressDialog(context, R.style.public_dialog_load);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
    }

    /**
     * Only the two navigation flags change and every other system UI flag already set on the view
     * is kept.
     */
    private void setNavigationBarHidden(View contentView, boolean hide) {
        int visibility = contentView.getSystemUiVisibility();
        if (hide) {
            visibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            // The two complements ANDed together equal the complement of both flags combined, so
            // both bits are cleared in one step.
            visibility &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION & ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        contentView.setSystemUiVisibility(visibility);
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
            // Set after show(), once the dialog has built its default spinner view, so the custom
            // layout replaces that view.
            progressDialog.setContentView(R.layout.publico_load_dialog);
        }
    }

    @Override
    protected void restartToStart() {
        restartApp(this, StartActivity.class);
    }

    @Override
    public void showToast(int resId) {
        ToastUtils.show(resId);
    }

    @Override
    protected void initImmersionBar(Bundle bundle) {
        // Checked before any bar setup, because restartApp ends this process and nothing after it
        // should run.
        if (LanguageUtils.hasLanguageChanged(this)) {
            restartApp(this, StartActivity.class);
            return;
        }
        // Subclasses choose dark or light status-bar text by overriding isStatusBarDarkFont, which
        // is true by default.
        mImmersionBar = ImmersionBar.with(this).statusBarDarkFont(isStatusBarDarkFont(), 0.2f);
        // Below API 23 the content fits the system windows, so it is laid out clear of the status
        // bar.
        if (Build.VERSION.SDK_INT < 23) {
            mImmersionBar.fitsSystemWindows(true);
        }
        mImmersionBar.init();
        // Screen size is recomputed here, in onResume and in onConfigurationChanged, so rotation
        // and returning to the screen both update it.
        CommonUtils.getScreenSize(BaseActivity.this);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * 隐藏虚拟按键
     */
    public void hideNavigationBar(@Nullable NavigationCallback callback) {
        LogUtils.log("hideNavigationBar");
        View view = this.getWindow().getDecorView();
        setNavigationBarHidden(view, true);

        if (callback != null) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // NavigationCallback declares nothing to call back
                    throw new NullPointerException();
                }
            }, 300);
        }
    }

    /**
     * Default is dark text; screens with dark title backgrounds override this to return false.
     */
    public boolean isStatusBarDarkFont() {
        return true;
    }

    /**
     * Declares no methods, so a caller can pass an instance only as a non-null marker to the
     * navigation bar methods.
     */
    public interface NavigationCallback {
    }

    /**
     * Clears the auto-login, notification and sound settings before restarting, so the fresh
     * process starts with them off.
     */
    public void restartApp(Activity activity, Class<?> classs) {
        AppSettings.getInstance().setAutoLogin(false);
        AppSettings.getInstance().setNotifyEnabled(false);
        AppSettings.getInstance().setSound(false);
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(NOTIFICATION_SERVICE);
        // Only the notification with id 1 is cancelled; others posted by the app stay.
        notificationManager.cancel(1);
        Intent i = new Intent(activity, classs);
        // CLEAR_TASK with NEW_TASK drops every activity in the current task and starts the target
        // as the root of a new one.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(i);
        // The target activity is started before the process is killed, and nothing after this line
        // runs.
        Process.killProcess(Process.myPid());
    }

    /**
     * 展示虚拟按键
     */
    public void showNavigationBar(@Nullable NavigationCallback callback) {
        LogUtils.log("showNavigationBar");
        View view = this.getWindow().getDecorView();
        setNavigationBarHidden(view, false);

        if (callback != null) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // NavigationCallback declares nothing to call back
                    throw new NullPointerException();
                }
            }, 300);
        }
    }

    @Override
    public void onBackPressed() {
        // When this is the last activity, the exit dialog is shown instead of the default back
        // handling.
        if (App.getInstance2().getActivities().size() == 1) {
            // The count comes from the app-wide activity list. The positive button finishes this
            // activity, and the negative button only closes the dialog.
            new MaterialDialog.Builder(BaseActivity.this).title(R.string.isExit).positiveText(R.string.ok).negativeText(R.string.cancel).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    //执行主动退出
                    finish();
                }
            }).show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CommonUtils.getScreenSize(BaseActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when initImmersionBar never ran or returned early for a language change.
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonUtils.getScreenSize(BaseActivity.this);
    }

    @Override
    public void hideLoading() {
        // Does nothing when loading was never shown or the dialog is already dismissed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
