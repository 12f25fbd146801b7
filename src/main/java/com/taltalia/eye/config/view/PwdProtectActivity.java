/*
 * The stored protect flag in AppSettings decides both the switch state and which screen a tap
 * opens; this page never writes that flag itself. Setting, cancelling and changing the password
 * happen on the three screens it opens, and onResume picks up their result. Taps on either control
 * pass through ClickUtil first, so a quick double tap opens one screen.
 */
package com.taltalia.eye.config.view;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ikam.eye.R;
import com.velvelix.mvpart.util.ClickUtil;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;

import app.common.AppSettings;
import basemvp.BasePresenter;

/**
 * App lock page: the switch shows whether a lock password is set; turning it on sets one,
 * turning it off asks for it to cancel, and the modify row (shown while on) changes it.
 */
public class PwdProtectActivity extends TitlebarBaseActivity {

    @BindView(R.id.cb_config_pwd_protect)
    CheckBox cbPwdProtect;
    @BindView(R.id.tv_config_modify_pwd_protect)
    TextView tvModifyPwdProtect;
    @BindView(R.id.ll_config_pwd_protect_modify)
    LinearLayout llModifyPwdProtect;

    @Override
    public int getLayoutId() {
        return R.layout.config_activity_pwd_protect;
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
    protected void onResume() {
        super.onResume();
        // The setting and cancel screens change the stored state, so it is read again on return.
        boolean enabled = AppSettings.getInstance().isProtectEnabled();
        cbPwdProtect.setChecked(enabled);
        // The modify row is shown only while a password is set.
        llModifyPwdProtect.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.cb_config_pwd_protect, R.id.tv_config_modify_pwd_protect})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.cb_config_pwd_protect) {
            // The box shows the stored state; it changes only when the next screen saves.
            boolean enabled = AppSettings.getInstance().isProtectEnabled();
            cbPwdProtect.setChecked(enabled);
            // The box is reset before the fast-click check, so even an ignored tap leaves it
            // showing the stored state.
            if (ClickUtil.isFastClick(view.getId())) return;
            // Enabled opens the cancel screen, disabled the setting screen.
            openActivity(enabled ? PwdProtectCancelActivity.class : PwdProtectSettingActivity.class);
        } else if (view.getId() == R.id.tv_config_modify_pwd_protect) {
            if (ClickUtil.isFastClick(view.getId())) return;
            openActivity(PwdProtectModifyActivity.class);
        }
    }
}
