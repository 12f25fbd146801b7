/*
 * Connects UserPwdModifyActivity to its layout. The constructor finds the three password EditText
 * views and stores them in the activity's fields. It also hooks the confirm button to
 * onViewClicked through a DebouncingOnClickListener. unbind undoes all of this and may run only
 * once.
 */
package com.taltalia.eye.account.view;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ikam.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity_ViewBinding;

public class UserPwdModifyActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
    private UserPwdModifyActivity target;

    /**
     * Kept so unbind can remove the click listener it set.
     */
    private View confirmButtonView;

    @UiThread
    public UserPwdModifyActivity_ViewBinding(final UserPwdModifyActivity target, View view) {
        super(target, view);
        this.target = target;
        target.etProtectPwdOld = Utils.findRequiredViewAsType(view, R.id.et_config_protect_pwd_old, "field 'etProtectPwdOld'", EditText.class);
        target.etProtectPwdNew = Utils.findRequiredViewAsType(view, R.id.et_config_protect_pwd_new, "field 'etProtectPwdNew'", EditText.class);
        target.etProtectPwdConfirm = Utils.findRequiredViewAsType(view, R.id.et_config_protect_pwd_confirm, "field 'etProtectPwdConfirm'", EditText.class);
        View view2 = Utils.findRequiredView(view, R.id.config_bt_confirm, "method 'onViewClicked'");
        this.confirmButtonView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        UserPwdModifyActivity target = this.target;
        // target is nulled on the first unbind, so a second call finds null and throws instead of
        // clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.etProtectPwdOld = null;
        target.etProtectPwdNew = null;
        target.etProtectPwdConfirm = null;
        // Clearing the listener drops the anonymous class's reference to the activity along with
        // the button reference.
        this.confirmButtonView.setOnClickListener(null);
        this.confirmButtonView = null;
        super.unbind();
    }
}
