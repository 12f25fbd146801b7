/*
 * Assigns the six annotated view fields of AlarmSettingDetailActivity from the inflated layout and
 * clears them again on unbind, after the base title-bar binding has done its own part.
 */
package com.taltalia.eye.alarm.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.ikam.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity_ViewBinding;

public class AlarmSettingDetailActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
  private AlarmSettingDetailActivity target;

  @UiThread
  public AlarmSettingDetailActivity_ViewBinding(AlarmSettingDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails when the id is missing from the layout or the view is of another type, so
    // the layout must contain all six views.
    target.cbTypeAll = Utils.findRequiredViewAsType(source, R.id.alarm_cb_type_all, "field 'cbTypeAll'", CheckBox.class);
    target.rlSmartAlarms = Utils.findRequiredViewAsType(source, R.id.alarm_rl_smart_alarms, "field 'rlSmartAlarms'", RelativeLayout.class);
    target.cbAlarmIn = Utils.findRequiredViewAsType(source, R.id.alarm_cb_alarm_in, "field 'cbAlarmIn'", CheckBox.class);
    target.cbHumanoid = Utils.findRequiredViewAsType(source, R.id.alarm_cb_type_humanoid, "field 'cbHumanoid'", CheckBox.class);
    target.cbVehicle = Utils.findRequiredViewAsType(source, R.id.alarm_cb_type_vehicle, "field 'cbVehicle'", CheckBox.class);
    target.cbLicensePlate = Utils.findRequiredViewAsType(source, R.id.alarm_cb_type_license_plate, "field 'cbLicensePlate'", CheckBox.class);
  }

  @Override
  public void unbind() {
    AlarmSettingDetailActivity target = this.target;
    // unbind works once: a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbTypeAll = null;
    target.rlSmartAlarms = null;
    target.cbAlarmIn = null;
    target.cbHumanoid = null;
    target.cbVehicle = null;
    target.cbLicensePlate = null;

    // The parent's bindings are cleared after this class's own fields.
    super.unbind();
  }
}
