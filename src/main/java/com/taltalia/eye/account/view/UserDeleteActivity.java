/*
 * Explains account deletion and, after a confirmation dialog, asks LoginManager to delete the
 * account. On success the saved login settings are wiped, all notifications are cancelled, the app
 * is restarted through restartToStart and this screen finishes. On failure only a toast is shown
 * and the user stays here. The screen has no presenter.
 */
package com.taltalia.eye.account.view;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hjq.toast.ToastUtils;
import com.ikam.eye.R;
import com.velvelix.mvpart.util.ClickUtil;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;
import com.taltalia.eye.publico.listener.impl.LoadListenerImpl;

import basemvp.BasePresenter;
import app.common.AppSettings;
import app.service.LoginManager;

public class UserDeleteActivity extends TitlebarBaseActivity {
	@BindView(R.id.tv_first)
	TextView tvFirst;
	@BindView(R.id.tv_second)
	TextView tvSecond;
	@BindView(R.id.tv_third)
	TextView tvThird;
	@BindView(R.id.tv_four)
	TextView tvFour;
	@BindView(R.id.tv_five)
	TextView tvFive;
	@BindView(R.id.config_bt_delete)
	Button configBtDelete;

	@Override
	public int getLayoutId() {
		return R.layout.account_activity_user_delete;
	}

	/**
	 * Each text is formatted with the app name; the fifth format string takes it three times.
	 */
	@Override
	public void initView(Bundle bundle) {
		setTitleText(getString(R.string.key_account_info_delete));

		tvFirst.setText(String.format(getString(R.string.key_account_info_delete_text_one),
				getString(R.string.app_name)));
		tvSecond.setText(String.format(getString(R.string.key_account_info_delete_text_two),
				getString(R.string.app_name)));
		tvThird.setText(String.format(getString(R.string.key_account_info_delete_text_three),
				getString(R.string.app_name)));
		tvFour.setText(String.format(getString(R.string.key_account_info_delete_text_four),
				getString(R.string.app_name)));
		tvFive.setText(String.format(getString(R.string.key_account_info_delete_text_five),
				getString(R.string.app_name), getString(R.string.app_name), getString(R.string.app_name)));
	}

	@Override
	public BasePresenter createPresenter() {
		return null;
	}

	@Override
	public void initListener() {}

	@Override
	public void initData() {}

	@OnClick(R.id.config_bt_delete)
	public void onViewClicked(View view) {
		// Repeat clicks are filtered per view id.
		if (ClickUtil.isRepeatClick(view.getId())) return;
		switch (view.getId()) {
			case R.id.config_bt_delete:
				// OK runs deleteAccount; Cancel has no listener, so it only closes the dialog.
				new AlertDialog.Builder(getActivity())
						.setTitle(getString(R.string.resure_delete_all))
						.setPositiveButton(getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										deleteAccount();
									}
								})
						.setNegativeButton(getString(R.string.cancel),null)
						.create()
						.show();
				break;
			default:
				break;
		}
	}

	/**
	 * The loading indicator is hidden in both callbacks. On success the order is toast, settings
	 * wiped, restartToStart, then finish, so the settings are already cleared when restartToStart
	 * runs.
	 */
	private void deleteAccount() {
		showLoading();
		LoginManager.getInstance().deleteAccount(new LoadListenerImpl() {
			@Override
			public void onFailure(Object msg) {
				super.onFailure(msg);
				hideLoading();
				ToastUtils.show(R.string.delete_failed);
			}
			@Override
			public void onSuccess(Object msg) {
				super.onSuccess(msg);
				hideLoading();
				ToastUtils.show(R.string.delete_succeed);
				clearAccountSettings();
				restartToStart();
				finish();
			}
		});
	}

	/**
	 * Turns off auto-login and the remembered password, empties the stored name and password, and
	 * marks the user logged out. Notifications are cancelled only while an activity is available.
	 */
	private void clearAccountSettings() {
		AppSettings.getInstance().setAutoLogin(false);
		AppSettings.getInstance().setRememberPassword(false);
		AppSettings.getInstance().setUserPassword("");
		AppSettings.getInstance().setUserName("");
		AppSettings.getInstance().setLoggedOut(true);
		if (getActivity() != null) {
			NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(NOTIFICATION_SERVICE);
			if (notificationManager != null) {
				notificationManager.cancelAll();
			}
		}
	}
}
