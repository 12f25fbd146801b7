/*
 * Account settings menu titled with the stored account name. It offers two entries: one opens the
 * password-change screen and the other opens the account-deletion screen. Taps that
 * ClickUtil.isFastClick flags are ignored.
 */
package com.taltalia.eye.account.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ikam.eye.R;
import com.velvelix.mvpart.util.ClickUtil;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;

import app.common.AppSettings;

import basemvp.BasePresenter3;

public class UserSettingActivity extends TitlebarBaseActivity {

    @BindView(R.id.tv_account_modify_user_pwd)
    TextView tvModifyUserPwd;
    @BindView(R.id.tv_account_delete)
    TextView tvAccountDelete;

    @Override
    public int getLayoutId() {
        return R.layout.account_activity_user_setting;
    }

    @Override
    public void setupTypes() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The title comes from the stored account name rather than a fixed string resource.
        setTitleText(AppSettings.getInstance().getAccountName());
    }

    @Override
    public BasePresenter3 createPresenter() {
        return null;
    }

    @Override
    public void initView() {

    }

    @OnClick({ R.id.tv_account_modify_user_pwd, R.id.tv_account_delete })
    public void onViewClicked(View view) {
        // isFastClick takes no view id, so this one check covers both entries.
        if (ClickUtil.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_account_modify_user_pwd:
                openActivity(UserPwdModifyActivity.class);
                break;
            case R.id.tv_account_delete:
                openActivity(UserDeleteActivity.class);
                break;
            default:
                break;
        }
    }
}
