/*
 * Settings screen fragment. It shows the signed-in user name, or a free-login label, and the
 * stored PTZ step, and sends taps on each row to the matching settings screen. refreshData fills
 * the account row, and onResume re-reads the PTZ step each time the visible fragment resumes.
 * Logout goes through LoginManager. On success it clears alarm and UI flags in AppSettings,
 * cancels notifications, cleans up MainActivity, starts StartActivity and then kills the process.
 * AppSettings is the shared state that every row reads or writes.
 */
package com.taltalia.eye.config.view.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hjq.toast.ToastUtils;
import com.ikam.eye.R;
import com.velvelix.mvpart.util.AppUtils2;
import com.velvelix.mvpart.util.ClickUtil;
import com.velvelix.mvpart.util.LogUtils;
import com.taltalia.eye.App;
import com.taltalia.eye.account.view.UserSettingActivity;
import com.taltalia.eye.config.view.AboutActivity;
import com.taltalia.eye.config.view.AlarmNotificationSettingActivity;
import com.taltalia.eye.config.view.PtzStepActivity;
import com.taltalia.eye.config.view.PwdProtectActivity;
import com.taltalia.eye.main.view.HelloActivity;
import com.taltalia.eye.main.view.MainActivity;
import com.taltalia.eye.main.view.StartActivity;
import com.taltalia.eye.publico.base.TitlebarBaseFragment;
import com.taltalia.eye.publico.listener.impl.LoadListenerImpl;

import basemvp.BasePresenter3;
import app.screen.RuntimeState;
import app.service.LoginManager;
import app.common.AppSettings;

public class ConfigFragment extends TitlebarBaseFragment {
    /**
     * These fields are assigned by ConfigFragment_ViewBinding when the layout is bound, and set
     * back to null on unbind.
     */
    @BindView(R.id.ll_config_account)
    LinearLayout llAccount;
    @BindView(R.id.tv_config_user_name)
    TextView tvUserName;
    @BindView(R.id.iv_config_user_name_right_arrow)
    ImageView ivUserNameRightArrow;
    @BindView(R.id.tv_config_pwd_protect)
    TextView tvPwdProtect;
    @BindView(R.id.ll_config_ptz_step)
    LinearLayout llPtzStep;
    @BindView(R.id.tv_config_ptz_step)
    TextView tvPtzStep;
    @BindView(R.id.tv_config_alarm_setting)
    TextView tvAlarmSetting;
    @BindView(R.id.tv_config_help)
    TextView tvHelp;
    @BindView(R.id.tv_config_about)
    TextView tvAbout;
    @BindView(R.id.bt_config_logout)
    Button btLogout;

    /**
     * Only the account row is refreshed here. The PTZ step label is updated separately in
     * onResume.
     */
    @Override
    public void refreshData() {
        refreshUserName();
    }

    @Override
    public int getLayoutId() {
        return R.layout.config_fragment_config;
    }

    @Override
    public BasePresenter3 getPresenter() {
        // No presenter is used. This screen reads AppSettings and calls LoginManager directly.
        return null;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setTitleWithLeftIcon(getString(R.string.localesetting_menu),
                R.drawable.selector_title_menu, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The menu icon toggles the drawer only when the host is MainActivity.
                        // Under any other host a tap does nothing.
                        if (getHostActivity() instanceof MainActivity) {
                            MainActivity activity = (MainActivity) getHostActivity();
                            activity.toggleDrawer();
                        }
                    }
                });

        btLogout.setText(R.string.userlogout_menu);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment skips the refresh, so the PTZ label keeps its old text until a resume
        // that happens while it is visible.
        if (isHidden()) {
            return;
        }
        // A stored step of 5 is shown as the text "5".
        int step = AppSettings.getInstance().getPtzStep();
        String stepStr = Integer.toString(step);
        tvPtzStep.setText(stepStr);
    }

    private void refreshUserName() {
        boolean isFreeLogin = AppSettings.getInstance().isFreeLogin();
        // In free-login mode the label replaces the stored user name, the arrow is hidden, and the
        // account row is disabled so it no longer opens user settings.
        String userName = !isFreeLogin ? AppSettings.getInstance().getUserName() : getString(R.string.K1050_Free_Login);
        tvUserName.setText(userName);
        ivUserNameRightArrow.setVisibility(isFreeLogin ? View.GONE : View.VISIBLE);
        llAccount.setEnabled(!isFreeLogin);
    }

    @OnClick({R.id.ll_config_account, R.id.tv_config_pwd_protect, R.id.ll_config_ptz_step,
            R.id.tv_config_alarm_setting, R.id.tv_config_help, R.id.tv_config_about, R.id.bt_config_logout})
    public void onViewClicked(View view) {
        // Taps that ClickUtil reports as too fast are dropped before any screen is opened.
        if (ClickUtil.isFastClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.ll_config_account://用户设置
                openActivity(UserSettingActivity.class);
                break;
            case R.id.tv_config_pwd_protect://修改密码
                openActivity(PwdProtectActivity.class);
                break;
            case R.id.ll_config_ptz_step://云台操作步长
                openActivity(PtzStepActivity.class);
                break;
            case R.id.tv_config_alarm_setting://报警消息推送
                // From Android 8.0 on, notifications use channels, so this opens the system
                // settings page for this package's "channel_alarm" channel. Older versions open
                // the in-app alarm notification screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Intent intent = new Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS");
                    intent.putExtra("android.provider.extra.APP_PACKAGE", AppUtils2.getPackageName(App.getInstance2()));
                    intent.putExtra("android.provider.extra.CHANNEL_ID", "channel_alarm");
                    startActivity(intent);
                } else {
                    openActivity(AlarmNotificationSettingActivity.class);
                }
                break;
            case R.id.tv_config_help://帮助
                // The shared RuntimeState flag is set before HelloActivity is started.
                RuntimeState.notifyEnabled = true;
                openActivity(HelloActivity.class);
                break;
            case R.id.tv_config_about://关于
                openActivity(AboutActivity.class);
                break;
            case R.id.bt_config_logout://退出登录
                logout();
                break;
            default:
                break;
        }
    }

    private void logout() {
        // The shared first-run flag is cleared before the logout request goes out.
        RuntimeState.firstRun = false;
        showLoading();//显示进度条
        LoginManager.getInstance().logout(1, new LoadListenerImpl() {
            @Override
            public void onFailure(Object obj) {
                // On failure only the spinner is hidden and a toast is shown, so the user stays on
                // this screen, still logged in.
                super.onFailure(obj);
                ConfigFragment.this.hideLoading();
                ToastUtils.show(R.string.login_Logout_Failed);
            }

            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                ConfigFragment.this.hideLoading();
                // Stored settings and notifications are reset before any activity handling, so
                // they are cleared even if the steps below throw.
                resetSettingsAndNotifications();

                try {
                    // The callback can arrive after the fragment has lost its host. In that case
                    // it returns with no restart.
                    if (getHostActivity() == null) {
                        return;
                    }
                    // The catch block below logs any exception from these steps, including this
                    // cast when the host is another activity.
                    MainActivity activity = (MainActivity) getHostActivity();
                    if (null != activity) {
                        activity.cleanup();
                    }
                    // StartActivity is requested before the host finishes. The process is then
                    // killed 500 ms later on this thread.
                    openActivity(StartActivity.class);
                    getHostActivity().finish();
                    SystemClock.sleep(500);
                    android.os.Process.killProcess(android.os.Process.myPid());
                } catch (Exception e) {
                    LogUtils.error("logoutServer e = " + e.getMessage());
                }

            }

        });
    }

    /**
     * Turns alarms off, clears the hidden-UI flag and marks that a logout happened. Then it
     * cancels all of this app's posted notifications, which needs a host activity to reach the
     * system service.
     */
    private void resetSettingsAndNotifications() {
        AppSettings.getInstance().setAlarmEnabled(false);
        AppSettings.getInstance().setUiHidden(false);
        AppSettings.getInstance().setLogoutFlag(true);
        if (getHostActivity() != null) {
            NotificationManager notificationManager = (NotificationManager) getHostActivity().getSystemService(
                    Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancelAll();
            }
        }
    }
}
