/*
 * Lets the signed-in user change the account password. The typed old password is checked against
 * the one stored in AppSettings. The new and confirm fields must then be non-empty and equal
 * before LoginManager.changePassword is called, with a loading indicator shown. On success the
 * stored password is replaced and the screen closes; on failure only a toast appears.
 * createPresenter returns null.
 */
package com.taltalia.eye.account.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.hjq.toast.ToastUtils;
import com.ikam.eye.R;
import com.velvelix.mvpart.util.ClickUtil;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;
import com.taltalia.eye.publico.listener.impl.LoadListenerImpl;

import app.service.LoginManager;

import app.common.AppSettings;
import app.common.InputUtils;

import basemvp.BasePresenter3;

public class UserPwdModifyActivity extends TitlebarBaseActivity {

    @BindView(R.id.et_config_protect_pwd_old)
    EditText etProtectPwdOld;
    @BindView(R.id.et_config_protect_pwd_new)
    EditText etProtectPwdNew;
    @BindView(R.id.et_config_protect_pwd_confirm)
    EditText etProtectPwdConfirm;

    @Override
    public int getLayoutId() {
        return R.layout.account_activity_user_pwd_modify;
    }

    @Override
    public void setupTypes() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleText(getString(R.string.Modify_Password));
    }

    @Override
    public BasePresenter3 createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        // Only the two fields that set the new password get the input filter; the old-password
        // field takes input unfiltered.
        InputUtils.setInputFilter(etProtectPwdNew);
        InputUtils.setInputFilter(etProtectPwdConfirm);
    }

    @OnClick({ R.id.config_bt_confirm })
    public void onViewClicked(View view) {
        // A tap that ClickUtil reports as a fast double click for this view id is ignored, so a
        // second changePassword request is not started from it.
        if (ClickUtil.isFastDoubleClick(view.getId())) {
            return;
        }
        switch (view.getId()) {
            case R.id.config_bt_confirm:
                modifyPassword();
                break;
            default:
                break;
        }
    }

    private void modifyPassword() {
        String oldPwd = etProtectPwdOld.getText().toString();
        final String newPwd = etProtectPwdNew.getText().toString();
        String confirmPwd = etProtectPwdConfirm.getText().toString();
        // The checks run in order and stop at the first failure, so at most one toast shows. An
        // empty old password is rejected the same way as a wrong one, and neither sends a request.
        if (TextUtils.isEmpty(oldPwd) || !oldPwd.equals(AppSettings.getInstance().getPassword())) {
            ToastUtils.show(R.string.PASS_ERROR);
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtils.show(R.string.input_pwd);
            return;
        }
        if (TextUtils.isEmpty(confirmPwd)) {
            ToastUtils.show(R.string.input_confirm_pass);
            return;
        }
        if (!newPwd.equals(confirmPwd)) {
            ToastUtils.show(R.string.different_password);
            return;
        }
        // Both callbacks hide the loading indicator, so it is cleared whether the request succeeds
        // or fails.
        showLoading();
        LoginManager.getInstance().changePassword(oldPwd, newPwd,
                new LoadListenerImpl() {
                    @Override
                    public void onFailure(Object result) {
                        super.onFailure(result);
                        UserPwdModifyActivity.this.hideLoading();
                        ToastUtils.show(R.string.modify_fail);
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        super.onSuccess(obj);
                        UserPwdModifyActivity.this.hideLoading();
                        // The stored password changes only after the success callback, so a later
                        // change on this device compares against the new value; newPwd is final so
                        // the anonymous listener can read it.
                        AppSettings.getInstance().setPassword(newPwd);
                        ToastUtils.show(R.string.modify_pass_success);
                        UserPwdModifyActivity.this.finish();
                    }
                });
    }
}
