/*
 * Binds the modify screen's three password fields and its confirm button into
 * PwdProtectModifyActivity. The button's debounced click calls onViewClicked on the activity,
 * which starts the password change. The button reference is kept so unbind can remove its
 * listener. unbind then clears all three fields before calling the base binding's unbind.
 */
package com.taltalia.eye.config.view;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ikam.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity_ViewBinding;

public class PwdProtectModifyActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
    /**
     * Cleared in unbind; a null value afterwards makes a repeat unbind throw.
     */
    private PwdProtectModifyActivity target;

    /**
     * Stored only so unbind can remove the listener from this button.
     */
    private View btConfirmView;

    @UiThread
    public PwdProtectModifyActivity_ViewBinding(PwdProtectModifyActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Each lookup throws if its id is missing or the view is not an EditText, so a layout
        // without all three fields fails when binding.
        target.etProtectPwdOld = Utils.findRequiredViewAsType(source, R.id.et_config_protect_pwd_old, "field 'etProtectPwdOld'", EditText.class);
        target.etProtectPwdNew = Utils.findRequiredViewAsType(source, R.id.et_config_protect_pwd_new, "field 'etProtectPwdNew'", EditText.class);
        target.etProtectPwdConfirm = Utils.findRequiredViewAsType(source, R.id.et_config_protect_pwd_confirm, "field 'etProtectPwdConfirm'", EditText.class);
        // The button is looked up only for its click handler; no activity field receives it.
        view = Utils.findRequiredView(source, R.id.config_bt_confirm, "method 'onViewClicked'");
        btConfirmView = view;
        // The debounced listener drops rapid repeat taps before the activity's own fast-click
        // check runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        PwdProtectModifyActivity target = this.target;
        // Guards against calling unbind twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etProtectPwdOld = null;
        target.etProtectPwdNew = null;
        target.etProtectPwdConfirm = null;

        // Removing the listener drops the anonymous listener's reference to the activity.
        btConfirmView.setOnClickListener(null);
        btConfirmView = null;

        super.unbind();
    }
}
