/*
 * Lets a user request a password reset for a username. The name can be prefilled from the
 * "userName" intent extra and goes to a ForgetPasswordPresenter when the button is clicked. The
 * presenter's answer comes back through showSendEmailResult, which shows it on the button for
 * three seconds and blocks clicks meanwhile.
 */
package com.taltalia.eye.account.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.ikam.eye.R;
import com.velvelix.mvpart.util.ClickUtil;
import com.velvelix.mvpart.util.ColorUtils;
import com.velvelix.mvpart.util.DrawableUtils;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;

import account.ForgetPasswordPresenter;
import accountcontract.ResetPasswordView;
import app.login.TokenLoginBridge;

public class ResetPasswordActivity extends TitlebarBaseActivity<ForgetPasswordPresenter> implements ResetPasswordView {
  @BindView(R.id.et_reset_pwd_username)
  EditText etUserName;
  @BindView(R.id.bt_reset_pwd_send_email)
  Button btSendEmail;

  @Override
  public int getLayoutId() {
    return R.layout.account_activity_reset_password;
  }

  @Override
  public void initView(Bundle bundle) {
    setTitleText(getString(R.string.loss_password));
    initResetPwdStyle();
    // A null or empty extra leaves the field as laid out.
    if (getIntent() != null) {
      String userName = getIntent().getStringExtra("userName");
      setUserName(userName);
    }
  }

  @Override
  public void initListener() {
  }

  @OnClick(R.id.bt_reset_pwd_send_email)
  public void onViewClicked(View view) {
    if (ClickUtil.isFastClick()) return;
    if (view.getId() == R.id.bt_reset_pwd_send_email) {
      doSendEmail();
    }
  }

  private void doSendEmail() {
    // The trimmed name is passed on unchecked; an empty name still reaches the presenter.
    String userName = etUserName.getText().toString().trim();
    getPresenter().requestPasswordReset(userName);
  }

  public void setUserName(String userName) {
    if (!TextUtils.isEmpty(userName)) {
      etUserName.setText(userName);
    }
  }

  @Override
  public ForgetPasswordPresenter createPresenter() {
    return new ForgetPasswordPresenter(new TokenLoginBridge(), this);
  }

  @Override
  public void initData() {}

  /**
   * The returned text replaces the button label and clicks are blocked. After 3000 ms the label
   * and clicks come back, but only if the activity isn't finishing, so the views of a closing
   * screen aren't touched.
   */
  @Override
  public void showSendEmailResult(String email) {
    btSendEmail.setText(email);
    btSendEmail.setClickable(false);
    // A Handler created here posts to the looper of the calling thread.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if(!isFinishing()) {
          btSendEmail.setText(R.string.send_password_to_email);
          btSendEmail.setClickable(true);
        }
      }
    }, 3000);
  }

  /**
   * Applies the same dark-background recoloring as the register screen, to the single username
   * field.
   */
  private void initResetPwdStyle(){
    int bgColor = getResources().getColor(R.color.account_bg_color);
    if(!ColorUtils.isLight(bgColor)) {
      Drawable usernameDraw = DrawableUtils.tint(getResources().getDrawable(R.drawable.login_icon_username), getResources().getColor(R.color.white));
      etUserName.setCompoundDrawables(usernameDraw, null, null, null);

      int textWhiteColor = getResources().getColor(R.color.public_text_white);
      int textHintWhiteColor = getResources().getColor(R.color.public_text_hint_white);
      etUserName.setTextColor(textWhiteColor);
      etUserName.setHintTextColor(textHintWhiteColor);
    }
  }
}
