/*
 * Launch screen. When it is the root of a fresh task, it logs app and device details, turns on
 * debug logging once, and hands control to a PermissionPresenter built around an AppInitPresenter.
 * initData starts the permission flow, and a tap on the full-screen frame asks for permissions
 * again. The presenter answers through ToggleViewContract: setEditMode asks for the protect
 * password first, and setSelectAll picks the next screen after a delay and closes this one.
 */
package com.taltalia.eye.main.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.ikam.eye.R;
import com.velvelix.mvpart.util.AppUtils2;
import com.velvelix.mvpart.util.LogUtils;
import com.taltalia.eye.account.view.LoginActivity;
import com.taltalia.eye.publico.base.BaseActivity;

import app.common.AppSettings;
import app.common.LanguageUtils;
import app.res.ConnectionStatus;
import app.contract.ToggleViewContract;
import app.init.AppInitPresenter;
import logging.WriteLogThread;
import app.permission.PermissionPresenter;
import app.screen.RuntimeState;
import thread.ThreadPool;

public class StartActivity extends BaseActivity<PermissionPresenter> implements ToggleViewContract {

    @BindView(R.id.main_fl_layout)
    FrameLayout flLayout;

    /**
     * Each setEditMode call builds the dialog, input and buttons anew, and the click listeners
     * read these fields back when pressed.
     */
    private Dialog pwdDialog;

    private EditText passwordEdit;

    private Button okButton, cancelButton;

    /**
     * Holds the last text read from the password field when OK was pressed.
     */
    private String password;

    @Override
    public void setSelectAll(final boolean selectAll) {
        // The Handler binds to the calling thread's Looper, so a thread with a Looper must call
        // this. Example: true waits 2000 ms, opens HelloActivity, then finishes this activity;
        // false opens LoginActivity instead.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (selectAll) {
                    openActivity(HelloActivity.class);
                } else {
                    openActivity(LoginActivity.class);
                }

                finish();
            }
        }, 2000);
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_activity_start;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Only continue when this is the task root and was not brought to front again
        if (isTaskRoot() && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == 0) {
            LogUtils.v("acmecam", getString(R.string.app_name) + " --version=" + AppUtils2.getVersionName(this)
                    + ", model = " + Build.MODEL + ", brand = " + Build.BRAND + ", android version = " + Build.VERSION.RELEASE
                    + ", language = " + LanguageUtils.getCurrentLanguage());
            // RuntimeState.debug works as a once-only guard. The first launch sets it and starts
            // WriteLogThread on the shared pool, and later launches in the same process skip this
            // while the flag stays true.
            if (!RuntimeState.debug) {
                RuntimeState.debug = true;
                LogUtils.v("acmecam", "open sdk log");
                ThreadPool.getInstance().getExecutor().execute(new WriteLogThread());
            }
        } else {
            // Any other copy of the launch screen, such as one brought to the front of a running
            // task, closes itself at once.
            finish();
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public PermissionPresenter createPresenter() {
        // The activity is passed as the view that the presenter reports back to.
        return new PermissionPresenter(new AppInitPresenter(), this);
    }

    @OnClick(R.id.main_fl_layout)
    public void onViewClicked() {
        getPresenter().ensurePermissions();
    }

    @Override
    public void initData() {
        getPresenter().startPermissionFlow();
    }

    @Override
    public void setEditMode(final boolean selectAll) {
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
                R.layout.dialog_pwd_protect, null);

        passwordEdit = (EditText) layout.findViewById(R.id.et_pass_protect_alert);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The input is masked and capped at 10 characters.
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        okButton = (Button) layout.findViewById(R.id.pass_protect_ok_alert2);
        cancelButton = (Button) layout.findViewById(R.id.pass_protect_cancel_alert2);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                password = passwordEdit.getText().toString();
                // A wrong entry keeps the dialog open with an error toast so the user can retry. A
                // match dismisses it and goes on to the delayed navigation in setSelectAll.
                if (!AppSettings.getInstance().getProtectPassword().equals(password)) {
                    Toast.makeText(StartActivity.this, R.string.PASS_ERROR, Toast.LENGTH_SHORT).show();
                } else {
                    pwdDialog.dismiss();
                    setSelectAll(selectAll);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel leaves by closing the launch screen itself.
                pwdDialog.dismiss();
                finish();
            }
        });

        pwdDialog = new Dialog(this, R.style.CustomDialogTheme);
        pwdDialog.setContentView(layout);

        Window dialogWindow = pwdDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        Display d = getWindowManager().getDefaultDisplay();
        int width = d.getWidth();
        int height = d.getHeight();
        // Integer math multiplies before dividing, so a 1080x1920 display gives a 756x480 dialog.
        lp.width = width * 7 / 10;
        lp.height = height / 4;

        dialogWindow.setAttributes(lp);
        // Because it is not cancelable, back presses and outside touches are ignored, and only the
        // two buttons close the dialog.
        pwdDialog.setCancelable(false);
        pwdDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The connection state is set to 0 before super.onCreate, so it already holds when the
        // base class's creation work begins.
        ConnectionStatus.getInstance().setState(0);
        super.onCreate(savedInstanceState);
    }
}
