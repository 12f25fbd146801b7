/*
 * Binds the username field and send button of a ResetPasswordActivity and routes debounced send
 * clicks to onViewClicked. unbind clears the fields and the listener, and it throws if called
 * twice.
 */
package com.taltalia.eye.account.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ikam.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity_ViewBinding;

public class ResetPasswordActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
  private ResetPasswordActivity target;

  /**
   * Held only so unbind can detach the click listener.
   */
  private View viewSendEmail;

  @UiThread
  public ResetPasswordActivity_ViewBinding(final ResetPasswordActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.etUserName = Utils.findRequiredViewAsType(source, R.id.et_reset_pwd_username, "field 'etUserName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_reset_pwd_send_email, "field 'btSendEmail' and method 'onViewClicked'");
    target.btSendEmail = Utils.castView(view, R.id.bt_reset_pwd_send_email, "field 'btSendEmail'", Button.class);
    viewSendEmail = view;
    // Clicks arriving while one is still being handled are dropped before they reach
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    final ResetPasswordActivity target = this.target;
    // A null target means unbind already ran.
    if(target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.etUserName = null;
    target.btSendEmail = null;

    viewSendEmail.setOnClickListener(null);
    viewSendEmail = null;

    super.unbind();
  }
}
