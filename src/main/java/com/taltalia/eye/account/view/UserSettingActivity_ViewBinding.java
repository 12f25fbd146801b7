/*
 * Connects UserSettingActivity to its layout. Each of the two entries is found once, cast to
 * TextView and stored in the activity, and given a DebouncingOnClickListener that forwards to
 * onViewClicked. Both views are also kept here so unbind can detach their listeners. unbind then
 * nulls the fields and throws if called a second time.
 */
package com.taltalia.eye.account.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ikam.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity_ViewBinding;

public class UserSettingActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
    private UserSettingActivity target;

    private View modifyPwdView;

    private View deleteView;

    @UiThread
    public UserSettingActivity_ViewBinding(final UserSettingActivity target, View view) {
        super(target, view);
        this.target = target;
        // The same view serves as both the field and the click target, so it is looked up once
        // with findRequiredView and then cast with castView instead of a second lookup.
        View view2 = Utils.findRequiredView(view, R.id.tv_account_modify_user_pwd, "field 'tvModifyUserPwd' and method 'onViewClicked'");
        target.tvModifyUserPwd = Utils.castView(view2, R.id.tv_account_modify_user_pwd, "field 'tvModifyUserPwd'", TextView.class);
        this.modifyPwdView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The delete entry follows the same find, cast, store and listen steps as the modify
        // entry, with its own reference kept for unbind.
        View view3 = Utils.findRequiredView(view, R.id.tv_account_delete, "field 'tvAccountDelete' and method 'onViewClicked'");
        target.tvAccountDelete = Utils.castView(view3, R.id.tv_account_delete, "field 'tvAccountDelete'", TextView.class);
        this.deleteView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        UserSettingActivity target = this.target;
        // target is cleared on the first call, so a repeated unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.tvModifyUserPwd = null;
        target.tvAccountDelete = null;
        // Each listener is removed before its view reference is dropped, and both are cleared
        // before super.unbind runs.
        this.modifyPwdView.setOnClickListener(null);
        this.modifyPwdView = null;
        this.deleteView.setOnClickListener(null);
        this.deleteView = null;
        super.unbind();
    }
}
