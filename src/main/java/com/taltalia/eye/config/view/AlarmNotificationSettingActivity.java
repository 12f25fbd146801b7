/*
 * Mirrors three stored booleans into check boxes and writes each back as soon as it is toggled, so
 * there is no save step.
 */
package com.taltalia.eye.config.view;

import android.os.Bundle;
import android.widget.CheckBox;

import com.ikam.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;

import app.common.AppSettings;
import basemvp.BasePresenter;

/**
 * Alarm notification switches used below Android 8 (from 8 on the system channel page is used):
 * sound, vibrate and mute, stored in AppSettings where AlarmNotifier reads them.
 */
public class AlarmNotificationSettingActivity extends TitlebarBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.config_activity_alarm_notification;
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter; the page talks to AppSettings directly.
        return null;
    }

    @Override
    public void initTitle(Bundle savedInstanceState) {
        setTitleText(getString(R.string.alarm_notification_setting));
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        AppSettings settings = AppSettings.getInstance();
        CheckBox sound = findViewById(R.id.cb_config_alarm_sound);
        CheckBox vibrate = findViewById(R.id.cb_config_alarm_vibrate);
        CheckBox mute = findViewById(R.id.cb_config_alarm_mute);
        // States are set before the listeners are attached, so filling the boxes does not write
        // the values back.
        sound.setChecked(settings.isSoundEnabled());
        vibrate.setChecked(settings.isVibrateEnabled());
        mute.setChecked(settings.isAlarmNotifyMuted());
        // Each box writes only its own setting; mute is stored apart from sound and vibrate and
        // does not change them here.
        sound.setOnCheckedChangeListener((v, checked) -> settings.setSound(checked));
        vibrate.setOnCheckedChangeListener((v, checked) -> settings.setVibrate(checked));
        mute.setOnCheckedChangeListener((v, checked) -> settings.setAlarmNotifyMuted(checked));
    }
}
