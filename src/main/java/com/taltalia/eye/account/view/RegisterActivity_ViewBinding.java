/*
 * Connects a RegisterActivity to its layout. The constructor looks up each view by id, stores it
 * in the activity's fields, and routes clicks on the register button and the three policy texts to
 * onViewClicked; unbind undoes all of it. The binding keeps its own references to the four
 * clickable views so unbind can detach their listeners after the activity fields are cleared.
 * unbind may run only once; a second call throws.
 */
package com.taltalia.eye.account.view;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ikam.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity_ViewBinding;

public class RegisterActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
  /**
   * Set in the constructor and cleared by unbind; null means the bindings are already released.
   */
  private RegisterActivity target;

  /**
   * This and the next three view fields are held only so unbind can remove their click listeners.
   */
  private View viewRegister;

  private View viewPolicy;

  private View viewServiceAgreement;

  private View viewPrivacyPolicy;

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has the wrong type; the quoted
    // text names the field in that error.
    target.etUserName = Utils.findRequiredViewAsType(source, R.id.et_register_username, "field 'etUserName'", EditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_register_pwd, "field 'etPwd'", EditText.class);
    target.etConfirmPwd = Utils.findRequiredViewAsType(source, R.id.et_register_confirm_pwd, "field 'etConfirmPwd'", EditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_register_email, "field 'etEmail'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_register_register, "field 'btRegister' and method 'onViewClicked'");
    target.btRegister = Utils.castView(view, R.id.bt_register_register, "field 'btRegister'", Button.class);
    viewRegister = view;
    // The debouncing listener drops a click that arrives while a previous one is still being
    // handled. It then forwards the clicked view to onViewClicked, whose id selects the action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_tv_policy, "field 'tvPolicy' and method 'onViewClicked'");
    target.tvPolicy = Utils.castView(view, R.id.account_tv_policy, "field 'tvPolicy'", TextView.class);
    viewPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llServiceAgreement = Utils.findRequiredViewAsType(source, R.id.account_ll_service_agreement, "field 'llServiceAgreement'", LinearLayout.class);
    target.llPrivacyPolicy = Utils.findRequiredViewAsType(source, R.id.account_ll_privacy_policy, "field 'llPrivacyPolicy'", LinearLayout.class);
    target.cbServiceAgreement = Utils.findRequiredViewAsType(source, R.id.account_cb_service_agreement, "field 'cbServiceAgreement'", CheckBox.class);
    target.cbPrivacyPolicy = Utils.findRequiredViewAsType(source, R.id.account_cb_privacy_policy, "field 'cbPrivacyPolicy'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.account_tv_service_agreement, "field 'tvServiceAgreement' and method 'onViewClicked'");
    target.tvServiceAgreement = Utils.castView(view, R.id.account_tv_service_agreement, "field 'tvServiceAgreement'", TextView.class);
    viewServiceAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_tv_privacy_policy, "field 'tvPrivacyPolicy' and method 'onViewClicked'");
    target.tvPrivacyPolicy = Utils.castView(view, R.id.account_tv_privacy_policy, "field 'tvPrivacyPolicy'", TextView.class);
    viewPrivacyPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Reading target first makes a second unbind fail with an exception instead of clearing the
    // fields twice.
    final RegisterActivity target = this.target;
    if(target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.etUserName = null;
    target.etPwd = null;
    target.etConfirmPwd = null;
    target.etEmail = null;
    target.btRegister = null;
    target.tvPolicy = null;
    target.llServiceAgreement = null;
    target.llPrivacyPolicy = null;
    target.cbServiceAgreement = null;
    target.cbPrivacyPolicy = null;
    target.tvServiceAgreement = null;
    target.tvPrivacyPolicy = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // classes, which capture target.
    viewRegister.setOnClickListener(null);
    viewRegister = null;
    viewPolicy.setOnClickListener(null);
    viewPolicy = null;
    viewServiceAgreement.setOnClickListener(null);
    viewServiceAgreement = null;
    viewPrivacyPolicy.setOnClickListener(null);
    viewPrivacyPolicy = null;

    // Parent bindings are released last.
    super.unbind();
  }
}
