/*
 * Screen that turns password protection on by taking a new password and its confirmation.
 * savePassword trims both entries and rejects an empty password, then an empty confirmation, then
 * a mismatch, each with its own toast. When the two agree it writes the password and the enabled
 * flag to AppSettings and closes without a success toast.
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

public class PwdProtectSettingActivity extends TitlebarBaseActivity {

    @BindView(R.id.et_config_pwd)
    EditText etPwd;
    @BindView(R.id.et_config_pwd_confirm)
    EditText etPwdConfirm;

    @Override
    public int getLayoutId() {
        return R.layout.config_activity_pwd_protect_setting;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initTitle(Bundle savedInstanceState) {
        setTitleText(getString(R.string.PASSWORD_PROTECT));
    }

    @Override
    public void initData() {
        // Both fields get the InputUtils filter with argument 10 before the user can type.
        InputUtils.applyFilter(etPwd,10);
        InputUtils.applyFilter(etPwdConfirm,10);
    }

    @OnClick({R.id.config_bt_confirm})
    public void onViewClicked(View view) {
        // A fast repeat click on the same view id is ignored.
        if (ClickUtil.isFastClick(view.getId())) return;
        if (view.getId() == R.id.config_bt_confirm) savePassword();
    }

    @Override
    public void initListeners() {

    }

    private void savePassword() {
        // Trimming makes "  12 " and "12" equal, and the trimmed value is what gets stored.
        String pwd = etPwd.getText().toString().trim();
        String confirmPwd = etPwdConfirm.getText().toString().trim();

        // The empty checks come before the comparison, so two blank fields give input_pwd instead
        // of being accepted as equal.
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.show(R.string.input_pwd);
            return;
        }
        if (TextUtils.isEmpty(confirmPwd)) {
            ToastUtils.show(R.string.input_confirm_pass);
            return;
        }

        if (pwd.equals(confirmPwd)){
            // save password
            AppSettings.getInstance().setProtectEnabled(true);
            // The enabled flag is written before the password itself.
            AppSettings.getInstance().setProtectPassword(pwd);
            finish();

        } else ToastUtils.show(R.string.different_password);
    }
}
