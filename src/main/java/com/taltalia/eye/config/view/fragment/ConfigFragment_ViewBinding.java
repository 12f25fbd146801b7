/*
 * Binds ConfigFragment's views for the ButterKnife library. The constructor looks up ten views by
 * id in the inflated layout, stores them in the fragment's fields, and wires seven of them to
 * onViewClicked. unbind undoes this: it nulls the fragment fields, removes the click listeners and
 * then lets the title-bar base class release its own bindings. The target field is the guard: it
 * is set in the constructor and cleared on the first unbind, so a second unbind throws.
 */
package com.taltalia.eye.config.view.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ikam.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseFragment_ViewBinding;

public class ConfigFragment_ViewBinding extends TitlebarBaseFragment_ViewBinding {
    /**
     * Null once unbind has run. unbind uses this to reject a second call.
     */
    private ConfigFragment target;

    /**
     * Each clickable view is kept so unbind can detach its listener after the fragment fields are
     * cleared.
     */
    private View accountView;
    private View pwdProtectView;
    private View ptzStepView;
    private View alarmSettingView;
    private View helpView;
    private View aboutView;
    private View logoutView;

    @UiThread
    public ConfigFragment_ViewBinding(final ConfigFragment target, View source) {
        // The base class binds the title bar views first, before this class touches any fragment
        // field.
        super(target, source);
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout. The description string
        // names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.ll_config_account, "field 'llAccount' and method 'onViewClicked'");
        // castView checks the found view against the declared type and throws on a mismatch, so a
        // layout change that turns this row into another widget fails here at bind time.
        target.llAccount = Utils.castView(view, R.id.ll_config_account, "field 'llAccount'", LinearLayout.class);
        accountView = view;
        // Every clickable view forwards to the same onViewClicked, which tells them apart by view
        // id. The debouncing listener filters rapid repeat taps before that method's own
        // fast-click check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // Views without a click handler are found and type-checked in one call.
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_config_user_name, "field 'tvUserName'", TextView.class);
        target.ivUserNameRightArrow = Utils.findRequiredViewAsType(source, R.id.iv_config_user_name_right_arrow, "field 'ivUserNameRightArrow'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_config_pwd_protect, "field 'tvPwdProtect' and method 'onViewClicked'");
        target.tvPwdProtect = Utils.castView(view, R.id.tv_config_pwd_protect, "field 'tvPwdProtect'", TextView.class);
        pwdProtectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_config_ptz_step, "field 'llPtzStep' and method 'onViewClicked'");
        target.llPtzStep = Utils.castView(view, R.id.ll_config_ptz_step, "field 'llPtzStep'", LinearLayout.class);
        ptzStepView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.tvPtzStep = Utils.findRequiredViewAsType(source, R.id.tv_config_ptz_step, "field 'tvPtzStep'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_config_alarm_setting, "field 'tvAlarmSetting' and method 'onViewClicked'");
        target.tvAlarmSetting = Utils.castView(view, R.id.tv_config_alarm_setting, "field 'tvAlarmSetting'", TextView.class);
        alarmSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_config_help, "field 'tvHelp' and method 'onViewClicked'");
        target.tvHelp = Utils.castView(view, R.id.tv_config_help, "field 'tvHelp'", TextView.class);
        helpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_config_about, "field 'tvAbout' and method 'onViewClicked'");
        target.tvAbout = Utils.castView(view, R.id.tv_config_about, "field 'tvAbout'", TextView.class);
        aboutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_config_logout, "field 'btLogout' and method 'onViewClicked'");
        target.btLogout = Utils.castView(view, R.id.bt_config_logout, "field 'btLogout'", Button.class);
        logoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        // The binding is copied into a local first so this object's reference can be cleared
        // before the fields are released.
        ConfigFragment target = this.target;
        if (target == null) {
            // Unbinding twice is treated as an error, not a no-op.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.llAccount = null;
        target.tvUserName = null;
        target.ivUserNameRightArrow = null;
        target.tvPwdProtect = null;
        target.llPtzStep = null;
        target.tvPtzStep = null;
        target.tvAlarmSetting = null;
        target.tvHelp = null;
        target.tvAbout = null;
        target.btLogout = null;

        // Removing each listener stops these views from calling back into the fragment once the
        // bindings are gone.
        accountView.setOnClickListener(null);
        accountView = null;
        pwdProtectView.setOnClickListener(null);
        pwdProtectView = null;
        ptzStepView.setOnClickListener(null);
        ptzStepView = null;
        alarmSettingView.setOnClickListener(null);
        alarmSettingView = null;
        helpView.setOnClickListener(null);
        helpView = null;
        aboutView.setOnClickListener(null);
        aboutView = null;
        logoutView.setOnClickListener(null);
        logoutView = null;

        // The base class is released last, after this class's own fields and listeners.
        super.unbind();
    }
}
