/*
 * Shows the login screen and hands each user action to a LoginPresenter. The presenter answers
 * through the LoginView methods to fill fields, tick boxes or open the main screen. On start,
 * initData styles the views, then asks the presenter to restore the username, password and
 * remember flag and to attempt auto-login. The two checkboxes are linked: auto-login forces
 * remember-password on, and clearing remember-password clears auto-login, with each change saved
 * in AppSettings. Clicks are filtered for fast repeats and routed by view id. A server dialog
 * rewrites host and port and restarts the process.
 */
package com.taltalia.eye.account.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Process;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import account.LoginPresenter;
import app.common.AppSettings;
import app.screen.ServerConfig;
import accountcontract.LoginView;
import app.login.LoginBridge;

import butterknife.BindView;
import butterknife.OnClick;

import com.ikam.eye.R;
import com.velvelix.mvpart.util.ClickUtil;
import com.velvelix.mvpart.util.ColorUtils;
import com.velvelix.mvpart.util.DrawableUtils;
import com.velvelix.mvpart.util.LogUtils;
import com.taltalia.eye.main.view.MainActivity;
import com.taltalia.eye.main.view.StartActivity;
import com.taltalia.eye.publico.base.BaseActivity;

public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginView {

    @BindView(R.id.et_username) EditText etUserName;
    @BindView(R.id.et_pwd) EditText etPwd;
    @BindView(R.id.cb_login_remember_pwd) CheckBox cbRememberPwd;
    @BindView(R.id.cb_login_auto_login) CheckBox cbAutoLogin;
    @BindView(R.id.bt_login) Button btLogin;
    @BindView(R.id.bt_register) Button btRegister;
    @BindView(R.id.tv_free_login) TextView tvFreeLogin;
    @BindView(R.id.tv_forgot_pwd) TextView tvforgotPwd;
    @BindView(R.id.account_iv_setting) ImageView ivSetting;
    @BindView(R.id.account_iv_logo) ImageView ivLogo;
    @BindView(R.id.account_tv_app_name) TextView tvAppName;
    @BindView(R.id.account_login_ll_bottom_logo) LinearLayout llBottomLogo;
    private Dialog dialog;
    private String serverAddress;
    private String serverPort;


    @Override
    protected boolean isTranslucent() {
        return true;
    }

    @Override
    public boolean isStatusBarDarkFont() {
        return ColorUtils.isDark(getResources().getColor(R.color.account_bg_color));
    }

    @Override
    public int getLayoutId() {
        return R.layout.account_activity_login;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Styling runs before the presenter fills the fields, and autoLogin is called only after
        // the saved values are restored.
        initViews();
        getPresenter().showUsername();
        getPresenter().showPassword();
        getPresenter().restoreRemember();//这句话应该放到showPassword后
        getPresenter().autoLogin();
        // Hiding the settings icon leaves the server dialog with no entry point on this screen.
        ivSetting.setVisibility(View.GONE);
    }

    @Override
    public void initListeners() {

        // Unticking remember-password also unticks auto-login. That fires the second listener,
        // which saves auto-login as false as well.
        cbRememberPwd.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                AppSettings.getInstance().setRememberPwd(true);
            } else {
                AppSettings.getInstance().setRememberPwd(false);
                cbAutoLogin.setChecked(false);
            }
        });

        // Ticking auto-login ticks remember-password. That fires the first listener, which saves
        // remember as true. setChecked fires only on a real change, so the two listeners do not
        // loop.
        cbAutoLogin.setOnCheckedChangeListener((cb, isChecked) -> {
            if (isChecked) {
                //设置了自动登录，记住密码一定是true，否则不能保持自动登录
                AppSettings.getUserSettings(getActivity()).setAutoLogin(true);
                cbRememberPwd.setChecked(true);
            } else {
                AppSettings.getUserSettings(getActivity()).setAutoLogin(false);
            }
        });
    }

    @Override
    public void setUserName(String userName) {
        etUserName.setText(userName);
    }

    @Override
    public void setPassword(String pwd) {
        etPwd.setText(pwd);
    }

    @Override
    public void setRememberPwd(boolean isRemember) {
        cbRememberPwd.setChecked(isRemember);
    }

    @Override
    public void setAutoLogin(boolean isAutoLogin) {
        cbAutoLogin.setChecked(isAutoLogin);
    }

    @Override
    public void initPresenterExtras() {

    }

    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter(new LoginBridge(), this);
    }

    @Override
    public void jumpToMain() {
        openActivity(MainActivity.class);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches openRegister. Only a successful result carrying data fills in the
        // new account's "userName" and "userPassword" extras.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            String usernameReg = data.getStringExtra("userName");
            String pwdReg = data.getStringExtra("userPassword");
            setUserName(usernameReg);
            setPassword(pwdReg);
        }
    }

    private void openRegister() {
        startActivityForResult(new Intent(this, RegisterActivity.class), 1);
    }

    private void openResetPassword() {
        Intent intent = new Intent(this, ResetPasswordActivity.class);
        // Passes the username as currently typed, untrimmed, so the reset screen can prefill it.
        intent.putExtra("userName", etUserName.getText().toString());
        startActivity(intent);
    }

    private void login() {
        // Surrounding whitespace is trimmed from both values, and false marks this as a normal
        // login, unlike freeLogin.
        String username = etUserName.getText().toString().trim();
        String password = etPwd.getText().toString().trim();
        getPresenter().login(username, password, false);
    }

    private void freeLogin() {
        // Logs in with fixed credentials and the flag set to true, with no user input.
        getPresenter().login("nologinuser", "nologinuser", true);
    }

    private void initViews() {
        ivLogo.setImageDrawable(getResources().getDrawable(R.drawable.logo));
        tvAppName.setVisibility(View.VISIBLE);
        int bgColor = getResources().getColor(R.color.account_bg_color);
        // Only when the background is not dark are the field icons tinted white and all text and
        // hint colors switched to the white palette. Otherwise the layout's own colors stay.
        if (!ColorUtils.isDark(bgColor)) {
            Drawable name = DrawableUtils.tint(getResources().getDrawable(R.drawable.login_icon_username),
                    getResources().getColor(R.color.white));
            Drawable pwd = DrawableUtils.tint(getResources().getDrawable(R.drawable.login_icon_password),
                    getResources().getColor(R.color.white));
            etUserName.setCompoundDrawables(name, null, null, null);
            etPwd.setCompoundDrawables(pwd, null, null, null);
            int textColor = getResources().getColor(R.color.public_text_white);
            int textColorName = getResources().getColor(R.color.public_text_white);
            int textColorHint = getResources().getColor(R.color.public_text_hint_white);
            tvAppName.setTextColor(textColorName);
            etUserName.setTextColor(textColor);
            etUserName.setHintTextColor(textColorHint);
            etPwd.setTextColor(textColor);
            etPwd.setHintTextColor(textColorHint);
            cbRememberPwd.setTextColor(textColor);
            cbAutoLogin.setTextColor(textColor);
            tvFreeLogin.setTextColor(textColor);
            tvforgotPwd.setTextColor(textColor);
        }
        llBottomLogo.setVisibility(View.GONE);
    }

    @OnClick({R.id.bt_login, R.id.bt_register, R.id.tv_forgot_pwd, R.id.tv_free_login, R.id.account_iv_setting})
    public void onViewClicked(View view) {
        // isFastClick is keyed by view id, so a rapid repeat on the same control is dropped before
        // any action runs.
        if (ClickUtil.isFastClick(view.getId())) return;
        switch (view.getId()) {
            case R.id.account_iv_setting:
                showServerSettingDialog();
                break;
            case R.id.bt_login:
                login();
                break;
            case R.id.bt_register:
                openRegister();
                break;
            case R.id.tv_forgot_pwd:
                openResetPassword();
                break;
            case R.id.tv_free_login:
                freeLogin();
                break;
            default:
                break;
        }
    }

    @Override
    protected View[] getKeyboardViews() {
        return new View[]{etUserName, etPwd};
    }


    private void restartApp() {
        // Starts StartActivity and then kills the current process, so the app returns in a new
        // process where all static state, such as ServerConfig and App's maps, starts over.
        openActivity(StartActivity.class);
        Process.killProcess(Process.myPid());
    }

    private void showServerSettingDialog() {
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.alertdialog2, null);
        TextView tvTitle2 = layout.findViewById(R.id.tv_title_alert2);
        EditText etAddress = layout.findViewById(R.id.et_address_alert2);
        EditText etPort = layout.findViewById(R.id.et_port_alert2);
        String address = AppSettings.getUserSettings(getActivity()).getServerAddress();
        // An empty saved address falls back to ServerConfig.host. The port below falls back to
        // ServerConfig.port the same way.
        if (address.length() == 0) {
            address = ServerConfig.host;
        }
        etAddress.setText(address);
        String port = AppSettings.getUserSettings(getActivity()).getServerPort();
        if (port.length() == 0) {
            port = String.valueOf(ServerConfig.port);
        }
        etPort.setText(port);
        Button btAlert2Ok = layout.findViewById(R.id.bt_ok_alert2);
        Button btAlert2Cancel = layout.findViewById(R.id.bt_cancel_alert2);
        btAlert2Cancel.setOnClickListener(view -> dialog.dismiss());
        btAlert2Ok.setOnClickListener(view -> {
            serverAddress = etAddress.getText().toString();
            // With an empty address nothing is saved and the dialog stays open. With an empty
            // port, the address has already been applied and saved, but the port is not and no
            // restart happens.
            if (serverAddress.length() == 0) {
                showToast(getString(R.string.empty_address));
            } else {
                ServerConfig.host = serverAddress;
                AppSettings.getUserSettings(getActivity()).setServerAddress(serverAddress);
                serverPort = etPort.getText().toString();
                LogUtils.info("serverPort" + serverPort);
                if (serverPort.length() == 0) {
                    showToast(getString(R.string.empty_port));
                } else {
                    // Both the in-memory config and the saved setting are updated before the
                    // restart, so the new process starts with the new values in settings.
                    ServerConfig.port = Integer.parseInt(serverPort);
                    AppSettings.getUserSettings(getActivity()).setServerPort(serverPort);
                    dialog.dismiss();
                    restartApp();
                }
            }
        });
        // The cancel and OK lambdas read this field when clicked, after it has been assigned here.
        dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
        dialog.setContentView(layout);

        //根据屏幕分辨率调整dialog的大小
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        WindowManager windowManager = getActivity().getWindowManager();
        Display d = windowManager.getDefaultDisplay();
        int width = d.getWidth();
        int hight = d.getHeight();
        // Sizes the dialog from the display. For example, on 1080×1920 the width is 864, the
        // height is 1920*28/100 = 537, and y = -1920/5 = -384, which shifts the dialog up from
        // center.
        layoutParams.x = 0;
        layoutParams.y = -hight / 5;
        layoutParams.width = width * 4 / 5;
        layoutParams.height = hight * 28 / 100;
        dialogWindow.setAttributes(layoutParams);
        dialog.show();
    }

}
