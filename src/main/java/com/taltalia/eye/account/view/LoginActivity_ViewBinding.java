/*
 * Wires LoginActivity's annotated fields to views in the given layout and routes clicks on five of
 * them to onViewClicked. The constructor looks up each view by id and casts it to the field's
 * type. A missing or wrongly typed view fails with a message naming the field. The clickable views
 * are also kept in this object's fields so that unbind can detach their listeners. unbind then
 * clears every reference, and target being null marks the binding as cleared.
 */
package com.taltalia.eye.account.view;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ikam.eye.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. A second unbind call detects this and throws.
   */
  private LoginActivity target;

  private View btLoginView;

  private View btRegisterView;

  private View tvFreeLoginView;

  private View tvForgotPwdView;

  private View ivSettingView;

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    // Reused for each clickable view, because the uncast view is needed both for the field and for
    // attaching the listener.
    View view;
    target.etUserName = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etUserName'", EditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    target.cbRememberPwd = Utils.findRequiredViewAsType(source, R.id.cb_login_remember_pwd, "field 'cbRememberPwd'", CheckBox.class);
    target.cbAutoLogin = Utils.findRequiredViewAsType(source, R.id.cb_login_auto_login, "field 'cbAutoLogin'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.bt_login, "field 'btLogin' and method 'onViewClicked'");
    target.btLogin = Utils.castView(view, R.id.bt_login, "field 'btLogin'", Button.class);
    btLoginView = view;
    // DebouncingOnClickListener drops a click that arrives while a previous click is still being
    // handled, in addition to the per-id check in onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_register, "field 'btRegister' and method 'onViewClicked'");
    target.btRegister = Utils.castView(view, R.id.bt_register, "field 'btRegister'", Button.class);
    btRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_free_login, "field 'tvFreeLogin' and method 'onViewClicked'");
    target.tvFreeLogin = Utils.castView(view, R.id.tv_free_login, "field 'tvFreeLogin'", TextView.class);
    tvFreeLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forgot_pwd, "field 'tvforgotPwd' and method 'onViewClicked'");
    target.tvforgotPwd = Utils.castView(view, R.id.tv_forgot_pwd, "field 'tvforgotPwd'", TextView.class);
    tvForgotPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_iv_setting, "field 'ivSetting' and method 'onViewClicked'");
    target.ivSetting = Utils.castView(view, R.id.account_iv_setting, "field 'ivSetting'", ImageView.class);
    ivSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These three views are bound by type only and get no listener, so unbind has nothing to
    // detach for them.
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.account_iv_logo, "field 'ivLogo'", ImageView.class);
    target.tvAppName = Utils.findRequiredViewAsType(source, R.id.account_tv_app_name, "field 'tvAppName'", TextView.class);
    target.llBottomLogo = Utils.findRequiredViewAsType(source, R.id.account_login_ll_bottom_logo, "field 'llBottomLogo'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Calling unbind twice is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields drops its references to the layout's views once the binding
    // ends.
    target.etUserName = null;
    target.etPwd = null;
    target.cbRememberPwd = null;
    target.cbAutoLogin = null;
    target.btLogin = null;
    target.btRegister = null;
    target.tvFreeLogin = null;
    target.tvforgotPwd = null;
    target.ivSetting = null;
    target.ivLogo = null;
    target.tvAppName = null;
    target.llBottomLogo = null;

    // Removing each listener breaks the link from the view back to target through the anonymous
    // listener classes. Nulling the stored view then releases the view itself.
    btLoginView.setOnClickListener(null);
    btLoginView = null;
    btRegisterView.setOnClickListener(null);
    btRegisterView = null;
    tvFreeLoginView.setOnClickListener(null);
    tvFreeLoginView = null;
    tvForgotPwdView.setOnClickListener(null);
    tvForgotPwdView = null;
    ivSettingView.setOnClickListener(null);
    ivSettingView = null;
  }
}
