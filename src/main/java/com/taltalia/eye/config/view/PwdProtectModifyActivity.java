/*
 * Screen for changing the protect password. The user types the current password plus a new one
 * twice. modifyPassword checks the old entry against AppSettings first and only then validates the
 * new pair, stopping at the first problem with a toast. On success it stores the new password,
 * marks protection enabled and closes.
 */
package com.taltalia.eye.config.view;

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

import app.common.AppSettings;
import app.common.InputUtils;
import basemvp.BasePresenter;

public class PwdProtectModifyActivity extends TitlebarBaseActivity {

    @BindView(R.id.et_config_protect_pwd_old)
    EditText etProtectPwdOld;
    @BindView(R.id.et_config_protect_pwd_new)
    EditText etProtectPwdNew;
    @BindView(R.id.et_config_protect_pwd_confirm)
    EditText etProtectPwdConfirm;

    @Override
    public int getLayoutId() {
        return R.layout.config_activity_pwd_protect_modify;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initTitle(Bundle savedInstanceState) {
        setTitleText(getString(R.string.Modify_Password));
    }

    @Override
    public void initData() {
        // The InputUtils filter with argument 10 goes on the new and confirm fields only; the
        // old-password field gets none.
        InputUtils.applyFilter(etProtectPwdNew,10);
        InputUtils.applyFilter(etProtectPwdConfirm,10);
    }

    @OnClick({R.id.config_bt_confirm})
    public void onViewClicked(View view) {
        // Returns early when ClickUtil reports a fast repeat click for this view id.
        if (ClickUtil.isFastClick(view.getId())) {
            return;
        }

        if (view.getId() == R.id.config_bt_confirm) {
            modifyPassword();
        }
    }

    @Override
    public void initListeners() {

    }

    private void modifyPassword() {
        // Unlike the setting and cancel screens, none of the three values is trimmed, so spaces
        // entered here are compared and saved as typed.
        String originalPwd = etProtectPwdOld.getText().toString();
        String newPwd = etProtectPwdNew.getText().toString();
        String confirmPwd = etProtectPwdConfirm.getText().toString();

        // A wrong or empty old password skips every other check and shows PASS_ERROR. Example: old
        // "abc" matching the stored value, new "x", confirm "y" passes this check and then stops
        // at the mismatch toast below.
        if (!TextUtils.isEmpty(originalPwd) && originalPwd.equals(AppSettings.getInstance().getProtectPassword())) {
            if (TextUtils.isEmpty(newPwd)) {
                ToastUtils.show(R.string.input_pwd);
                return;
            }
            if (TextUtils.isEmpty(confirmPwd)) {
                ToastUtils.show(R.string.input_confirm_pass);
                return;
            }

            // Compared only after both fields are known to be non-empty, so each problem gets its
            // own message.
            if (!newPwd.equals(confirmPwd)) {
                ToastUtils.show(R.string.different_password);
                return;
            }
            // save new password
            AppSettings.getInstance().setProtectEnabled(true);
            // The enabled flag is set to true even if it already was, and the password is
            // overwritten.
            AppSettings.getInstance().setProtectPassword(newPwd);
            ToastUtils.show(R.string.modify_pass_success);
            finish();

        } else ToastUtils.show(R.string.PASS_ERROR);

    }
}
