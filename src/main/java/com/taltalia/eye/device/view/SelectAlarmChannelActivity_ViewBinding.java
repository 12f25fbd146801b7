/*
 * Looks up the four smart-alarm views of SelectAlarmChannelActivity in the inflated layout and
 * stores them in the activity. The superclass binds the title-bar views first, and unbind clears
 * these four before handing off to it.
 */
package com.taltalia.eye.device.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.ikam.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity_ViewBinding;

public class SelectAlarmChannelActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
    private SelectAlarmChannelActivity activity;

    @UiThread
    public SelectAlarmChannelActivity_ViewBinding(SelectAlarmChannelActivity activity, View source) {
        super(activity, source);

        this.activity = activity;
        // findRequiredViewAsType throws if the id is absent or the view has a different type. The
        // quoted field name is used only in that error message.
        activity.llSmartAlarms = Utils.findRequiredViewAsType(source, R.id.alarm_ll_smart_alarms, "field 'llSmartAlarms'", LinearLayout.class);
        activity.cbHumanoid = Utils.findRequiredViewAsType(source, R.id.alarm_cb_type_humanoid, "field 'cbHumanoid'", CheckBox.class);
        activity.cbVehicle = Utils.findRequiredViewAsType(source, R.id.alarm_cb_type_vehicle, "field 'cbVehicle'", CheckBox.class);
        activity.cbLicensePlate = Utils.findRequiredViewAsType(source, R.id.alarm_cb_type_license_plate, "field 'cbLicensePlate'", CheckBox.class);

    }

    @Override
    public void unbind() {
        SelectAlarmChannelActivity activity = this.activity;
        // Once unbind has run, activity is null, so a second call throws instead of silently
        // nulling fields again.
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;
        activity.llSmartAlarms = null;
        activity.cbHumanoid = null;
        activity.cbVehicle = null;
        activity.cbLicensePlate = null;
        // This class's own fields are cleared before the superclass releases the title-bar
        // bindings.
        super.unbind();
    }
}
