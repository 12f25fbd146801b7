/*
 * Shows and edits which alarm types a device reports, and whether this phone gets push
 * notifications for it. The device comes from the launching intent. setupTypes picks a list of
 * alarm-type codes and a parallel array of checkboxes, then loadAlarmSettings queries AlarmManager
 * and ticks the boxes named in the device's comma-separated type table. Later toggles go through
 * onCheckedChanged, which edits selectedTypes, sets changed and keeps the select-all box in step.
 * The save button calls saveAlarmSettings only after a change; it sorts and joins the selected
 * codes and sends them with a notify flag.
 */
package com.taltalia.eye.alarm.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.BindView;

import com.Player.Core.PlayerClient;
import com.Player.Source.TAlarmSetInfor;
import com.Player.web.response.DevAlarmInfo;
import com.ikam.eye.R;
import com.velvelix.mvpart.util.LogUtils;
import com.taltalia.eye.App;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;
import com.taltalia.eye.publico.entity.DeviceInfo;
import com.taltalia.eye.publico.listener.impl.LoadListenerImpl;

import app.service.AlarmManager;
import app.service.LoginManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import app.common.AppSettings;

import presenterbase.LegacyPageA;

import basemvp.BasePresenter;

/**
 * 报警设置详细页面
 */
public class AlarmSettingDetailActivity extends TitlebarBaseActivity
		implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Assigned by the view binding class, not by findViewById; carries alarm code 33 and is shown
	 * only on channel type 5 devices.
	 */
	@BindView(R.id.alarm_cb_alarm_in)
	CheckBox cbAlarmIn;
	@BindView(R.id.alarm_cb_type_humanoid)
	CheckBox cbHumanoid;
	@BindView(R.id.alarm_cb_type_vehicle)
	CheckBox cbVehicle;
	@BindView(R.id.alarm_cb_type_license_plate)
	CheckBox cbLicensePlate;
	/**
	 * Select-all box; it has its own listener, typeAllListener, so toggling it checks or unchecks
	 * every box in typeCheckBoxes.
	 */
	@BindView(R.id.alarm_cb_type_all)	public CheckBox cbTypeAll;
	@BindView(R.id.alarm_rl_smart_alarms) public RelativeLayout rlSmartAlarms;

	/**
	 * Alarm-type codes as strings; index i belongs to typeCheckBoxes[i], and onCheckedChanged also
	 * reads fixed indexes 0 to 13, so both arrays must keep the same order.
	 */
	private String[] alarmTypes;									// 总的报警类型
	private CheckBox[] typeCheckBoxes;									// 报警类型对应的复选框
	private DeviceInfo device;											// 设备信息
	private String deviceId;											// 设备ID
	/**
	 * Looked up by findViewById in bindCheckBoxes rather than bound by annotation.
	 */
	private CheckBox cbMotion, cbBlind, cbLoss,  cbPush, cbCross,
		cbArea, cbIn, cbOut, cbForget, cbPickup, cbMove,
		cbFace, cbLoitering, cbParking, cbGathering;
	private ScrollView svTypes;

	private TAlarmSetInfor alarmSetInfo;

	/**
	 * Codes from the device's type table that this screen knows about; only used while loading to
	 * decide which boxes start checked.
	 */
	private HashMap<String, Boolean> checkedTypes = new HashMap<>();
	private StringBuffer typesBuffer = new StringBuffer();
	/**
	 * Codes currently checked, kept as strings in click order until saving sorts them;
	 * allTypesSelected compares its size with alarmTypes.length, so it must hold each code at most
	 * once.
	 */
	private ArrayList<String> selectedTypes = new ArrayList<>();
	/**
	 * While false, the next onCheckedChanged call is swallowed and flips it back to true; loading
	 * clears it before each setChecked so boxes set from device data do not count as user edits.
	 */
	boolean loaded = false;

	/**
	 * -1 until the settings load or the push box changes, then 1 for push on and 0 for off;
	 * saveAlarmSettings sends 0 only when this is 1, so -1 is sent like off.
	 */
	private int notifyState = -1;
	/**
	 * Set by any box toggle after loading; the save button does nothing until it is true.
	 */
	private boolean changed = false;
	/**
	 * Set when the loaded type table contains 33; on non-type-5 devices 33 has no box, so saving
	 * appends it to keep it.
	 */
	private boolean hasAlarmType33 = false;
	private boolean isChannelType5 = false;

	/**
	 * The activity runs without a presenter: this returns null and createPresenter discards it.
	 */
	public LegacyPageA getPresenter() {
		return null;
	}

	@Override
	public int getLayoutId() {
		return R.layout.alarm_activity_alarm_setting_detail;
	}

	@Override
	public void initView() {
		bindCheckBoxes();
	}

	/**
	 * Needs the annotated fields to be assigned first, since it also attaches this activity as
	 * listener to cbAlarmIn and the three smart-type boxes.
	 */
	private void bindCheckBoxes() {
		svTypes = findViewById(R.id.sv_types);
		cbBlind = findViewById(R.id.blind_type);
		cbLoss = findViewById(R.id.loss_type);
		cbMotion = findViewById(R.id.motion_type);
		cbPush = findViewById(R.id.cb_push);
		cbCross = findViewById(R.id.cross_type);
		cbArea = findViewById(R.id.area_type);
		cbIn = findViewById(R.id.in_type);
		cbOut = findViewById(R.id.out_type);
		cbForget = findViewById(R.id.foget_type);
		cbPickup = findViewById(R.id.pickup_type);
		cbMove = findViewById(R.id.move_type);
		cbFace = findViewById(R.id.face_type);
		cbLoitering = findViewById(R.id.loitering_type);
		cbParking = findViewById(R.id.parking_type);
		cbGathering = findViewById(R.id.gathering_type);


		cbPush.setOnCheckedChangeListener(this);
		cbBlind.setOnCheckedChangeListener(this);
		cbLoss.setOnCheckedChangeListener(this);
		cbMotion.setOnCheckedChangeListener(this);
		cbCross.setOnCheckedChangeListener(this);
		cbArea.setOnCheckedChangeListener(this);
		cbIn.setOnCheckedChangeListener(this);
		cbOut.setOnCheckedChangeListener(this);
		cbForget.setOnCheckedChangeListener(this);
		cbPickup.setOnCheckedChangeListener(this);
		cbMove.setOnCheckedChangeListener(this);
		cbFace.setOnCheckedChangeListener(this);
		cbLoitering.setOnCheckedChangeListener(this);
		cbParking.setOnCheckedChangeListener(this);
		cbGathering.setOnCheckedChangeListener(this);

		cbAlarmIn.setOnCheckedChangeListener(this);
		cbHumanoid.setOnCheckedChangeListener(this);
		cbVehicle.setOnCheckedChangeListener(this);
		cbLicensePlate.setOnCheckedChangeListener(this);

		// The select-all box gets a separate listener so its own changes go to setAllTypes, not to
		// the per-type handling.
		cbTypeAll.setOnCheckedChangeListener(typeAllListener);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		loadDeviceFromIntent();
		setTitleText(device.getDevicename());
		// Saving is skipped while changed is false, so a tap before any edit sends nothing.
		setRightButton(R.drawable.publico_selector_save, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (changed) {
					saveAlarmSettings();
				}
			}
		});

		// Made visible on every device, whatever its channel type.
		rlSmartAlarms.setVisibility(View.VISIBLE);
	}

	@Override
	public BasePresenter createPresenter() {
		getPresenter();
		return null;
	}

	@Override
	public void setupTypes() {
		// Channel type 5 hides the scrollable type list and shows the alarm-in box instead; the
		// two branches differ only by code 33 and its box, placed at index 15.
		isChannelType5 = device.getChannelType() == 5;
		svTypes.setVisibility(isChannelType5 ? View.GONE : View.VISIBLE);
		cbAlarmIn.setVisibility(isChannelType5 ? View.VISIBLE : View.GONE);

		if (!isChannelType5) {
			// 17 codes for 17 boxes; code 33 is left out, so containsString drops it when loading.
			alarmTypes = new String[] { "2", "3", "4", "10", "11", "12", "13", "14", "15", "16", "17",
					"19","20","21", Integer.toString(34),Integer.toString(36),Integer.toString(35)};

			typeCheckBoxes = new CheckBox[] { cbMotion, cbBlind, cbLoss, cbCross, cbArea, cbIn,
					cbOut, cbForget, cbPickup, cbMove, cbFace, cbLoitering, cbParking, cbGathering,
					cbHumanoid, cbVehicle, cbLicensePlate };
		} else {
			// 18 codes, with 33 paired with cbAlarmIn at index 15.
			alarmTypes = new String[] { "2", "3", "4", "10", "11", "12", "13", "14", "15", "16", "17",
					"19","20","21",Integer.toString(34), Integer.toString(33), Integer.toString(36), Integer.toString(35) };

			typeCheckBoxes = new CheckBox[] { cbMotion, cbBlind, cbLoss, cbCross, cbArea, cbIn,
					cbOut, cbForget, cbPickup, cbMove, cbFace, cbLoitering, cbParking, cbGathering,cbHumanoid,
					cbAlarmIn, cbVehicle, cbLicensePlate };
		}

		// Loading runs after the arrays are built because onSuccess walks them by index.
		loadAlarmSettings();
	}

	/**
	 * 报警类型字符串添加辅助方法
	 */
	private void appendType(String type) {
		// Separates codes with commas so the buffer reads like "2,3,10" without a leading comma.
		if (typesBuffer.length() > 0) {
			typesBuffer.append(",").append(type);
		} else {
			typesBuffer.append(type);
		}
	}

	/**
	 * 加载从上一个界面传递过来设备实参对象
	 */
	private void loadDeviceFromIntent() {
		Intent intent = getIntent();
		// Without extras the activity finishes and device and deviceId stay null.
		if (intent == null || intent.getExtras() == null) {
			finish();
			return;
		}

		device = (DeviceInfo) intent.getSerializableExtra("device");
		deviceId = device.getDeviceId();
	}

	/**
	 * 全选/全不选 监听
	 */
	private CompoundButton.OnCheckedChangeListener typeAllListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			setAllTypes(isChecked);
		}
	};

	/**
	 * Each type box adds its code when checked and removes one copy when unchecked; blind maps to
	 * alarmTypes[1], loss to [2], motion to [0] and so on by array index. Every branch sets
	 * changed; the push box only sets notifyState instead of touching selectedTypes.
	 */
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Swallows one callback after loading has reset the flag, so a box set from device data
		// does not enter selectedTypes a second time.
		if (!loaded) {
			loaded = true;
			return;
		}

		if (button == cbBlind) {
			changed = true;
			if (isChecked) {
				selectedTypes.add(alarmTypes[1]);
			} else {
				selectedTypes.remove(alarmTypes[1]);
			}
		} else if (button == cbLoss) {
			changed = true;
			if (isChecked) {
				selectedTypes.add(alarmTypes[2]);
			} else {
				selectedTypes.remove(alarmTypes[2]);
			}
		} else if (button == cbMotion) {
			changed = true;
			if (isChecked) {
				selectedTypes.add(alarmTypes[0]);
			} else {
				selectedTypes.remove(alarmTypes[0]);
			}
		} else if (button == cbCross) {
			changed = true;
			if (isChecked) {
				selectedTypes.add(alarmTypes[3]);
			} else {
				selectedTypes.remove(alarmTypes[3]);
			}
		} else if (button == cbArea) {
			changed = true;
			if (isChecked) {
				selectedTypes.add(alarmTypes[4]);
			} else {
				selectedTypes.remove(alarmTypes[4]);
			}
		} else if (button == cbIn) {
			changed = true;
			if (isChecked) {
				selectedTypes.add(alarmTypes[5]);
			} else {
				selectedTypes.remove(alarmTypes[5]);
			}
		} else if (button == cbOut) {
			changed = true;
			if (isChecked) {
				selectedTypes.add(alarmTypes[6]);
			} else {
				selectedTypes.remove(alarmTypes[6]);
			}
		} else if (button == cbForget) {
			changed = true;
			if (isChecked) {
				selectedTypes.add(alarmTypes[7]);
			} else {
				selectedTypes.remove(alarmTypes[7]);
			}
		} else if (button == cbPickup) {
			changed = true;
			if (isChecked) {
				selectedTypes.add(alarmTypes[8]);
			} else {
				selectedTypes.remove(alarmTypes[8]);
			}
		} else if (button == cbMove) {
			changed = true;
			if (isChecked) {
				selectedTypes.add(alarmTypes[9]);
			} else {
				selectedTypes.remove(alarmTypes[9]);
			}
		} else if (button == cbFace) {
			changed = true;
			if (isChecked) {
				selectedTypes.add(alarmTypes[10]);
			} else {
				selectedTypes.remove(alarmTypes[10]);
			}
		} else if (button == cbLoitering) {
			changed = true;
			if (isChecked) {
				selectedTypes.add(alarmTypes[11]);
			} else {
				selectedTypes.remove(alarmTypes[11]);
			}
		} else if (button == cbParking) {
			changed = true;
			if (isChecked) {
				selectedTypes.add(alarmTypes[12]);
			} else {
				selectedTypes.remove(alarmTypes[12]);
			}
		} else if (button == cbGathering) {
			changed = true;
			if (isChecked) {
				selectedTypes.add(alarmTypes[13]);
			} else {
				selectedTypes.remove(alarmTypes[13]);
			}
		} else if (button == cbHumanoid) {
			changed = true;
			if (isChecked) {
				// Fixed codes rather than indexes, since the vehicle and license plate boxes sit
				// at different indexes in the two layouts of typeCheckBoxes.
				selectedTypes.add(Integer.toString(34));
			} else {
				selectedTypes.remove(Integer.toString(34));
			}
		} else if (button == cbVehicle) {
			changed = true;
			if (isChecked) {
				selectedTypes.add(Integer.toString(36));
			} else {
				selectedTypes.remove(Integer.toString(36));
			}
		} else if (button == cbLicensePlate) {
			changed = true;
			if (isChecked) {
				selectedTypes.add(Integer.toString(35));
			} else {
				selectedTypes.remove(Integer.toString(35));
			}
		} else if (button == cbPush) {
			changed = true;
			// isChecked is either true or false, so notifyState always ends as 1 or 0 here.
			notifyState = -1;
			if (isChecked) {
				notifyState = 1;
			} else if (!isChecked) {
				notifyState = 0;
			}
		}  else if (button == cbAlarmIn) {
			changed = true;
			if (isChecked) {
				selectedTypes.add(Integer.toString(33));
			} else {
				selectedTypes.remove(Integer.toString(33));
			}
		}

		//判断是不是全部选中
		cbTypeAll.setOnCheckedChangeListener(null);
		// The select-all listener is detached around this call so syncing the box does not run
		// setAllTypes and re-toggle every type.
		cbTypeAll.setChecked(allTypesSelected());
		cbTypeAll.setOnCheckedChangeListener(typeAllListener);
	}

	/**
	 * 判断当前选中类型的数量 是否等于 报警类型的总数
	 * @return boolean true=选中的类型总数等于设备报警类型总数
	 */
	private boolean allTypesSelected() {
		// Compares counts only: on a non-type-5 device with 17 codes, 17 selected entries mean all
		// boxes are ticked.
		return selectedTypes.size() == alarmTypes.length;
	}

	/**
	 * 判断是否包含某个字符
	 *
	 * @param ary       目标数据
	 * @param subString 需要判断包含的字符
	 * @return true=ary中包含subString , false=未包含
	 */
	private boolean containsString(String[] ary, String subString) {
		// Returns false for a null or empty array or an empty code; matching is exact, so "02"
		// does not match "2".
		if (ary != null && ary.length > 0 && !TextUtils.isEmpty(subString)) {
			for (String a : ary) {
				if (subString.equals(a)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 加载报警设置
	 */
	private void loadAlarmSettings() {
		// The result arrives in callbacks; on failure only a toast is shown and the boxes keep
		// their state.
		AlarmManager.getInstance().queryAlarmSettings(deviceId, new LoadListenerImpl(this) {
			@Override
			public void onFailure(Object result) {
				// onFailure shows the fail_defense toast when the query fails.
				super.onFailure(result);
				showToast(R.string.fail_defense);
			}

			@Override
			public void onSuccess(Object result) {
				super.onSuccess(result);

				if (result != null) {
					alarmSetInfo = TAlarmSetInfor.toTAlarmSetInfor((DevAlarmInfo) result);
					// 检测当前手机的推送状态
					refreshPushState();
					// refreshPushState has just set the push box from the phone's token, and the
					// block below then sets it again from isNotifyEnabled and iNotifyState, so the
					// latter decides its final state.
					int nNotifyState = alarmSetInfo.iNotifyState;
					LogUtils.log("notifyState" + nNotifyState);

					if (LoginManager.isNotifyEnabled(alarmSetInfo)) {
						if (nNotifyState == 1) {
							cbPush.setChecked(true);
							notifyState = 1;
						} else {
							cbPush.setChecked(false);
							notifyState = 0;
						}
					} else {
						cbPush.setChecked(false);
						notifyState = 0;
					}

					// 解析 "1,2,3,4"的值，然后添加至数组中，存储该设备哪一个报警能选中
					String alarmType = alarmSetInfo.sAlarmTypeTable;
					if (alarmType != null) {
						// For a table "2,18,33" on a non-type-5 device: 18 is skipped, 33 sets
						// hasAlarmType33 but is not in alarmTypes, and only 2 is recorded.
						String[] valuesAry = alarmType.split(",");
						for (String array : valuesAry) {
							LogUtils.log("array=" + array);
							if (array.equals("18")) {
								continue;
							}
							if (array.equals(Integer.toString(33))) {
								hasAlarmType33 = true;
							}
							if (containsString(alarmTypes, array)) {
								checkedTypes.put(array, true);
								selectedTypes.add(array);
							}
						}

						// 将所有报警类型复选框与收到的报警类型对照，如果有相同的，就选中，否则不选中
						for (int i = 0; i < typeCheckBoxes.length; i++) {
							// Boxes are matched by index, so typeCheckBoxes[i] is checked exactly
							// when alarmTypes[i] came from the device.
							Boolean isCheck = checkedTypes.get(alarmTypes[i]) == null ? false : true;
							LogUtils.log("i=" + i + ";ischeck=" + isCheck);
							// Reset before every setChecked so the one callback it may fire is
							// swallowed; a box already in the right state fires none, which leaves
							// loaded false for the next one.
							loaded = false;
							typeCheckBoxes[i].setChecked(isCheck);
						}

						// 设置报警类型 全选/全不选 图标状态
						if (cbTypeAll != null) {
							cbTypeAll.setOnCheckedChangeListener(null);
							cbTypeAll.setChecked(allTypesSelected());
							cbTypeAll.setOnCheckedChangeListener(typeAllListener);
						}
					}

					// 加载完成
					loaded = true;

				}
			}


		});
	}

	/**
	 * 全部选中/全不选
	 */
	private void setAllTypes(boolean isChecked) {
		// Each setChecked that changes a box goes through onCheckedChanged, which updates
		// selectedTypes and changed; boxes already in the target state fire no callback.
		for (CheckBox cb : typeCheckBoxes) {
			cb.setChecked(isChecked);
		}
	}

	/**
	 * Sorting is by string, so selected "3", "2", "10" become "10,2,3" and then the ints 10, 2, 3;
	 * with hasAlarmType33 on a non-type-5 device the array is 10, 2, 3, 33. An empty selection
	 * splits into one empty string, which is skipped and leaves a single 0.
	 */
	public void saveAlarmSettings() {
		// 收集警报类型，格式 type1,type2,type3
		typesBuffer.delete(0, typesBuffer.length());
		java.util.Collections.sort(selectedTypes);
		for(String type: selectedTypes){
			appendType(type);
		}

		// Inverted: 0 is sent when push is on (notifyState 1), and 1 otherwise.
		int notifyFlag = 1 == notifyState ? 0 : 1;

		String[] types = typesBuffer.toString().split(",");
		// 非通道类型5且设备报警类型中含有33时，末尾追加33
		int[] alarmTypes;

		// The local alarmTypes shadows the field of the same name from here on.
		if (!isChannelType5 && this.hasAlarmType33) {
			alarmTypes = new int[types.length + 1];
			alarmTypes[types.length] = 33;
		} else {
			alarmTypes = new int[types.length];

		}

		for (int i = 0; i < types.length; i++) {
			if (!types[i].equals("")) {
				alarmTypes[i] = Integer.parseInt(types[i]);
			}
		}
		// The outcome only shows a toast; changed is not reset, so later taps on save send again.
		AlarmManager.getInstance().updateAlarmSettings(deviceId, notifyFlag, alarmTypes, new LoadListenerImpl(getActivity()){
			@Override
			public void onFailure(Object result) {
				super.onFailure(result);
				showToast(R.string.operation_fail);
			}

			@Override
			public void onSuccess(Object result) {
				super.onSuccess(result);
				showToast(R.string.operation_success);
			}
		});
	}

	/**
	 * Checks the push box when any of the six notify slots is set to phone push with this phone's
	 * push token as its parameter; does nothing before the settings have loaded.
	 */
	protected void refreshPushState() {
		// 当前手机的token
		String token = AppSettings.getInstance().getPushToken(App.getInstance());
		if(alarmSetInfo != null) {
			boolean notify = (alarmSetInfo.iNotifyType_1 == PlayerClient.NPC_D_MON_ALARM_NOTIFY_TYPE_PHONE_PUSH
					&& token.equals(alarmSetInfo.sNotifyParam_1)) ||
					(alarmSetInfo.iNotifyType_2 == PlayerClient.NPC_D_MON_ALARM_NOTIFY_TYPE_PHONE_PUSH
					&& token.equals(alarmSetInfo.sNotifyParam_2)) ||
					(alarmSetInfo.iNotifyType_3 == PlayerClient.NPC_D_MON_ALARM_NOTIFY_TYPE_PHONE_PUSH
							&& token.equals(alarmSetInfo.sNotifyParam_3)) ||
					(alarmSetInfo.iNotifyType_4 == PlayerClient.NPC_D_MON_ALARM_NOTIFY_TYPE_PHONE_PUSH
							&& token.equals(alarmSetInfo.sNotifyParam_4))||
					(alarmSetInfo.iNotifyType_5 == PlayerClient.NPC_D_MON_ALARM_NOTIFY_TYPE_PHONE_PUSH
							&& token.equals(alarmSetInfo.sNotifyParam_5)) ||
					(alarmSetInfo.iNotifyType_6 == PlayerClient.NPC_D_MON_ALARM_NOTIFY_TYPE_PHONE_PUSH
								&& token.equals(alarmSetInfo.sNotifyParam_6));
			cbPush.setChecked(notify);
		}
	}


}
