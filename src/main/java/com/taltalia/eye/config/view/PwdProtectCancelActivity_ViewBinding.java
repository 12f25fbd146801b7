/*
 * Binds the cancel screen's password field and confirm button into PwdProtectCancelActivity. The
 * button's debounced click calls the activity's onViewClicked, and the button is kept so unbind
 * can detach that listener. unbind clears the field, then defers to the base titlebar binding.
 */
package com.taltalia.eye.config.view;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ikam.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity_ViewBinding;

public class PwdProtectCancelActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
    /**
     * Non-null only between construction and unbind; unbind uses it to detect a repeated call.
     */
    private PwdProtectCancelActivity target;

    private View btConfirmView;

    @UiThread
    public PwdProtectCancelActivity_ViewBinding(PwdProtectCancelActivity target, View source) {
        super(target, source);
        this.target = target;

        View view;
        // Throws if the layout lacks this id or the view is not an EditText.
        target.etProtectPwd = Utils.findRequiredViewAsType(source, R.id.et_config_protect_pwd, "field 'etProtectPwd'", EditText.class);
        // The button has no matching field on the activity; it is looked up only to attach the
        // click handler.
        view = Utils.findRequiredView(source, R.id.config_bt_confirm, "method 'onViewClicked'");
        btConfirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        PwdProtectCancelActivity target = this.target;
        // Calling unbind twice throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etProtectPwd = null;

        // Detaching the listener releases the anonymous listener's hold on the activity.
        btConfirmView.setOnClickListener(null);
        btConfirmView = null;

        super.unbind();
    }
}
