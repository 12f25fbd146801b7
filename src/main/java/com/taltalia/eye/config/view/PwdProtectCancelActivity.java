/*
 * Screen that turns password protection off once the user re-enters the stored protect password.
 * The confirm button calls onViewClicked, which runs checkPassword. On a match it clears both the
 * enabled flag and the saved password in AppSettings and closes; otherwise it shows an error
 * toast.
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
import basemvp.BasePresenter;

public class PwdProtectCancelActivity extends TitlebarBaseActivity {

    @BindView(R.id.et_config_protect_pwd)
    EditText etProtectPwd;

    @Override
    public int getLayoutId() {
        return R.layout.config_activity_pwd_protect_cancel;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initTitle(Bundle bundle) {
        setTitleText(getString(R.string.PASSWORD_PROTECT));
    }

    @Override
    public void initData() {

    }

    @OnClick({R.id.config_bt_confirm})
    public void onViewClicked(View view) {
        // ClickUtil.isFastClick is checked per view id and ends the click early when it reports
        // true; this is in addition to the binding's own debouncing.
        if (ClickUtil.isFastClick(view.getId())) {
            return;
        }

        if (view.getId() == R.id.config_bt_confirm) {
            checkPassword();
        }
    }

    @Override
    public void initListeners() {

    }

    private void checkPassword(){
        // Input is trimmed, so leading or trailing spaces around the password still match.
        String password = etProtectPwd.getText().toString().trim();
        // Empty input is rejected before the comparison, so a blank field never turns protection
        // off.
        if (!TextUtils.isEmpty(password) && password.equals(AppSettings.getInstance().getProtectPassword())) {
            // The flag is cleared before the password is removed; both writes happen before finish
            // so the previous screen sees the new state.
            AppSettings.getInstance().setProtectEnabled(false);
            AppSettings.getInstance().setProtectPassword(null);
            finish();

        } else ToastUtils.show(R.string.PASS_ERROR);
    }
}
