/*
 * Binds the password-protection screen's views into PwdProtectActivity: the checkbox, the modify
 * text and the modify layout. The checkbox and the text both send clicks to the activity's single
 * onViewClicked handler, which tells them apart by view id. The binding keeps the two clickable
 * views so unbind can remove their listeners and clear the activity's fields before handing off to
 * the base titlebar binding.
 */
package com.taltalia.eye.config.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ikam.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity_ViewBinding;

public class PwdProtectActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
    /**
     * Holds the bound activity until unbind; a null value marks the bindings as already cleared.
     */
    private PwdProtectActivity target;

    /**
     * Kept only so unbind can detach the click listener from the same view it was attached to.
     */
    private View cbPwdProtectView;
    private View tvModifyPwdProtectView;

    @UiThread
    public PwdProtectActivity_ViewBinding(PwdProtectActivity target, View source) {
        super(target, source);
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the layout, and puts the description
        // string in the error message.
        view = Utils.findRequiredView(source, R.id.cb_config_pwd_protect, "field 'cbPwdProtect' and method 'onViewClicked'");
        target.cbPwdProtect = Utils.castView(view, R.id.cb_config_pwd_protect, "field 'cbPwdProtect'", CheckBox.class);
        cbPwdProtectView = view;
        // The debouncing listener drops rapid repeat clicks before they reach onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_config_modify_pwd_protect, "field 'tvModifyPwdProtect' and method 'onViewClicked'");
        target.tvModifyPwdProtect = Utils.castView(view, R.id.tv_config_modify_pwd_protect, "field 'tvModifyPwdProtect'", TextView.class);
        tvModifyPwdProtectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The layout is bound without a listener, so taps on it are not routed to onViewClicked.
        target.llModifyPwdProtect = Utils.findRequiredViewAsType(source, R.id.ll_config_pwd_protect_modify, "field 'llModifyPwdProtect'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        PwdProtectActivity target = this.target;
        // A second unbind call fails here instead of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cbPwdProtect = null;
        target.tvModifyPwdProtect = null;
        target.llModifyPwdProtect = null;

        // Removing the listener drops the anonymous listener's reference to the activity, so the
        // view no longer keeps it alive.
        cbPwdProtectView.setOnClickListener(null);
        cbPwdProtectView = null;
        tvModifyPwdProtectView.setOnClickListener(null);
        tvModifyPwdProtectView = null;

        super.unbind();
    }
}
