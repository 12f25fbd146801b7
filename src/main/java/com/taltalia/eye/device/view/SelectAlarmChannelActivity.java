/*
 * Lets the user pick devices, one record or alarm type, and a start and end time, then returns
 * these to the caller through setResult and closes. The launch extra isFromAlarm chooses between
 * two layouts: an alarm search with many mutually exclusive alarm type boxes, and a playback
 * search with four file type boxes. Both layouts store a numeric code in fileType. Tapping a time
 * label opens the date and time pickers; their scroll callbacks rewrite that label through the
 * shared calendar and copy it into the static ClientState search times, which initTimeFields reads
 * back the next time this screen opens. Devices come from the launching intent or from
 * DevicesListActivity through onActivityResult.
 */
package com.taltalia.eye.device.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ikam.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;
import com.taltalia.eye.publico.entity.DeviceInfo;
import com.taltalia.eye.publico.widget.picker.DatePicker;
import com.taltalia.eye.publico.widget.picker.NumberPicker;
import com.taltalia.eye.publico.widget.picker.TimePicker;
import com.velvelix.mvpart.util.LogUtils;

import app.viewmode.AlarmSelectMode;
import app.common.CommonUtils;
import app.screen.ClientState;
import basemvp.BasePresenter3;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The activity listens to its own buttons, check boxes and both pickers, so each callback branches
 * on the view id or on fromAlarm.
 */
public class SelectAlarmChannelActivity extends TitlebarBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		NumberPicker.OnScrollListener {

	@Override
	public int getLayoutId() {
		return R.layout.device_activity_alarm_channel;
	}

	@Override
	public void onCreateContent(Bundle savedInstanceState) {
		// initViews must run first, because it creates calendar and finds the time labels that
		// initTimeFields writes.
		initViews();
		initTimeFields();
		// On recreation only the two saved values are restored; intent extras such as fileType and
		// the device map are not read again.
		if (savedInstanceState != null) {
			LogUtils.log("savedInstanceState!=null");
			fromAlarm = savedInstanceState.getBoolean("isFromAlarm", false);
			choiceMode = (AlarmSelectMode) savedInstanceState.getSerializable("choiceMode");
		} else {
			Intent intent = getIntent();
			if (intent.getExtras() != null) {
				LogUtils.log("intent!=null");
				choiceMode = (AlarmSelectMode) intent.getExtras().get("choiceMode");
				fromAlarm = intent.getBooleanExtra("isFromAlarm", false);
				fromPlayback = intent.getBooleanExtra("isFromPlayBack", false);
				// With no fileType extra, the default 0xFF equals 255, which the playback switch
				// below maps to cbVideo.
				fileType = intent.getIntExtra("fileType", 0xFF);
				// Only the playback search takes preselected devices from the intent. An alarm
				// search starts with none, so returnSelection refuses until devices come back from
				// the device list.
				if (!fromAlarm) {
					loadSelectedDevices(choiceMode, intent);
				}
				fromPicMode = intent.getBooleanExtra("isPicMode", false);
				// Picture mode hides the type row, so the user cannot change fileType on this
				// screen.
				if (fromPicMode) {
					channelTypeLayout.setVisibility(View.GONE);
				}
			} else {
				LogUtils.log("savedInstanceState==null&&intent==null");
			}
		}
		if (fromAlarm) { // 打开报警搜索信息布局
			setTitleText(getString(R.string.search_alarminfo));
			alarmTypesLayout = (LinearLayout) findViewById(R.id.ll_alarm_types);
			llSmartAlarms.setVisibility(View.VISIBLE);
			cbAll = (CheckBox) findViewById(R.id.cb_all);
			cbAll.setOnCheckedChangeListener(this);
			// checkBoxes is still empty at this point, so checking cbAll only sets typeNameView
			// and sets fileType to 0 through onCheckedChanged. Any fileType from the intent is
			// overwritten.
			cbAll.setChecked(true);
			cbMotion = (CheckBox) findViewById(R.id.cb_motion);
			cbBlind = (CheckBox) findViewById(R.id.cb_blind);
			cbLoss = (CheckBox) findViewById(R.id.cb_loss);
			cbCross = (CheckBox) findViewById(R.id.cb_cross);
			cbArea = (CheckBox) findViewById(R.id.cb_area);
			cbIn = (CheckBox) findViewById(R.id.cb_in);
			cbOut = (CheckBox) findViewById(R.id.cb_out);
			cbForget = (CheckBox) findViewById(R.id.cb_foget);
			cbPickup = (CheckBox) findViewById(R.id.cb_pickup);
			cbMove = (CheckBox) findViewById(R.id.cb_move);
			cbFace = (CheckBox) findViewById(R.id.cb_face);
			cbLoitering = (CheckBox) findViewById(R.id.cb_loitering);
			cbParking = (CheckBox) findViewById(R.id.cb_parking);
			cbGathering = (CheckBox) findViewById(R.id.cb_gathering);

			cbMotion.setOnCheckedChangeListener(this);
			cbBlind.setOnCheckedChangeListener(this);
			cbLoss.setOnCheckedChangeListener(this);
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

			// These three boxes come from the @BindView fields rather than findViewById; their
			// container llSmartAlarms was made visible above.
			cbHumanoid.setOnCheckedChangeListener(this);
			cbVehicle.setOnCheckedChangeListener(this);
			cbLicensePlate.setOnCheckedChangeListener(this);

			// Every box added here takes part in uncheckOthers, which keeps at most one of them
			// checked.
			checkBoxes.add(cbAll);
			checkBoxes.add(cbMotion);
			checkBoxes.add(cbBlind);
			checkBoxes.add(cbLoss);
			checkBoxes.add(cbCross);
			checkBoxes.add(cbArea);
			checkBoxes.add(cbIn);
			checkBoxes.add(cbOut);
			checkBoxes.add(cbForget);
			checkBoxes.add(cbPickup);
			checkBoxes.add(cbMove);
            checkBoxes.add(cbFace);
			checkBoxes.add(cbLoitering);
			checkBoxes.add(cbParking);
			checkBoxes.add(cbGathering);

			checkBoxes.add(cbHumanoid);
			checkBoxes.add(cbVehicle);
			checkBoxes.add(cbLicensePlate);

			playbackButton.setText(getString(R.string.search_video));
		} else { // 打开回放搜索信息布局
			setTitleText(getString(R.string.search_video));
			typesLayout = (LinearLayout) findViewById(R.id.ll_types);
			cbVideo = (CheckBox) findViewById(R.id.cb_video);
			cbVideo.setOnCheckedChangeListener(this);
			cbType1 = (CheckBox) findViewById(R.id.cb_type1);
			cbType2 = (CheckBox) findViewById(R.id.cb_type2);
			cbType3 = (CheckBox) findViewById(R.id.cb_type3);
			cbType1.setOnCheckedChangeListener(this);
			cbType2.setOnCheckedChangeListener(this);
			cbType3.setOnCheckedChangeListener(this);
			checkBoxes.add(cbType1);
			checkBoxes.add(cbType2);
			checkBoxes.add(cbType3);
			checkBoxes.add(cbVideo);
			// These cases mirror the playback branch of onCheckedChanged, where cbType2 sets 4 and
			// cbType3 sets 2, so the two tables must change together. The boxes are already in
			// checkBoxes, so checking one unchecks the rest. A value outside these four checks
			// nothing and leaves fileType as passed.
			switch (fileType) {
				case 255:
					cbVideo.setChecked(true);
					break;
				case 1:
					cbType1.setChecked(true);
					break;
				case 2:
					cbType3.setChecked(true);
					break;
				case 4:
					cbType2.setChecked(true);
					break;
			}
		}
		// NONE means no label is being edited, so onScroll only updates calendar until a time
		// label is tapped.
		timeTarget = TimeTarget.NONE;
	}

	@Override
	public void initListener() {

	}

	@Override
	public BasePresenter3 createPresenter() {
		// No presenter is used; all the screen's logic lives in this activity.
		return null;
	}

	@Override
	public void onScroll() {
		// the first updates after the pickers are set programmatically are ignored
		if (skipStartChange) {
			skipStartChange = false;
			return;
		}

		// showTimePicker sets both flags, so the first callback clears skipStartChange and the
		// second clears skipEndChange. The first two callbacks after each picker load are dropped.
		if (skipEndChange) {
			skipEndChange = false;
			return;
		}

		// Both pickers are copied into the shared calendar; fields not set here keep the values
		// calendar already holds.
		calendar.set(Calendar.YEAR, datePicker.getYear());
		calendar.set(Calendar.MONTH, datePicker.getMonth());
		calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDay());

		calendar.set(Calendar.HOUR_OF_DAY, timePicker.getHourOfDay());
		calendar.set(Calendar.MINUTE, timePicker.getMinute());

		Date choiceTime = calendar.getTime();

		if (timeTarget == TimeTarget.START) {
			LogUtils.log("tvStartTime");
			String time = CommonUtils.formatDefault(calendar.getTime());
			startTimeView.setText(time);
			ClientState.searchStartTime = time;
			// The end is read back from its label text, so that text must stay parseable by
			// CommonUtils.parseDefault.
			Long endTimeMillis = parseTimeToMillis(getViewText(endTimeView));
			Long choiceTimeMillis = choiceTime.getTime();
			// When the new start is not before the end, the end moves to one minute after the
			// start. Lenient Calendar carries minute 60 over, so a start of 23:59 gives an end of
			// 00:00 on the next day.
			if (choiceTimeMillis >= endTimeMillis) {
				calendar.set(Calendar.MINUTE, timePicker.getMinute() + 1);
				String endChoiceTime = CommonUtils.formatDefault(calendar.getTime());
				endTimeView.setText(endChoiceTime);
				ClientState.searchEndTime = endChoiceTime;
			} else {
				// keep the range within three days
				if (endTimeMillis - choiceTimeMillis > 259200000L) {
					// 259200000 ms is 3 × 24 × 3600 × 1000. When the gap is larger, the end is
					// pulled back to exactly three days after the new start, and a day of month
					// past the month's end rolls into the next month.
					Calendar newcalendar = Calendar.getInstance();
					newcalendar.setTime(choiceTime);
					newcalendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 3);
					String endChoiceTime = CommonUtils.formatDefault(newcalendar.getTime());
					endTimeView.setText(endChoiceTime);
					ClientState.searchEndTime = endChoiceTime;
				}
			}
		} else if (timeTarget == TimeTarget.END) {
			LogUtils.log("tvEndTime");
			String time = CommonUtils.formatDefault(calendar.getTime());
			endTimeView.setText(time);
			ClientState.searchEndTime = time;
			Long startTimeMillis = parseTimeToMillis(getViewText(startTimeView));
			Long choiceTimeMillis = choiceTime.getTime();
			LogUtils.log("endTime date = " + choiceTime.toLocaleString());
			// This mirrors the start case. A new end at or before the start moves the start one
			// minute earlier, and minute -1 rolls back an hour, so an end of 00:00 gives a start
			// of 23:59 on the previous day.
			if (choiceTimeMillis <= startTimeMillis) {
				calendar.set(Calendar.MINUTE, timePicker.getMinute() - 1);
				String startChoiceTime = CommonUtils.formatDefault(calendar.getTime());
				startTimeView.setText(startChoiceTime);
				ClientState.searchStartTime = startChoiceTime;
			} else {
				// keep the range within three days
				if (choiceTimeMillis - startTimeMillis > 259200000L) {
					// A gap above three days moves the start to three days before the new end, so
					// the range never exceeds three days.
					Calendar newcalendar = Calendar.getInstance();
					newcalendar.setTime(choiceTime);
					newcalendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 3);
					String startChoiceTime = CommonUtils.formatDefault(newcalendar.getTime());
					startTimeView.setText(startChoiceTime);
					ClientState.searchStartTime = startChoiceTime;
				}
			}

		}

	}

	@Override
	public void initData() {

	}

	/**
	 * 从添加的设备列表当中选择设备时，回调函数
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from the device list started in openDevicesList, which uses requestCode
		// 291, are handled here.
		if (requestCode == this.requestCode) {
			// Code 200 carries a multiple choice. The returned list replaces the current one, and
			// the label shows the first name, followed by "..." when there is more than one.
			if (resultCode == 200) {
				if (data != null) {
					selectedDeviceList.clear();
					selectedDeviceList = (List<DeviceInfo>) data.getSerializableExtra("selectedDevices");
					if (selectedDeviceList.size() > 1) {
						channelNameView.setText(selectedDeviceList.get(0).getDevicename() + "...");
					} else if (selectedDeviceList.size() > 0) {
						channelNameView.setText(selectedDeviceList.get(0).getDevicename());
					}
					LogUtils.log("device list size=" + selectedDeviceList.size());
				}
			} else if (resultCode == 201) {
				// Code 201 carries a single choice, so only the first returned device is kept and
				// named in the label.
				selectedDeviceList.clear();
				List<DeviceInfo> returnSelectedDeviceList = (List<DeviceInfo>) data.getSerializableExtra("selectedDevices");
				DeviceInfo deviceInfo = returnSelectedDeviceList.get(0);
				channelNameView.setText(deviceInfo.getDevicename());
				selectedDeviceList.add(deviceInfo);
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each branch acts only when a box becomes checked. It clears every other box in
		// checkBoxes, copies the box text into typeNameView and stores that box's code in
		// fileType. Unchecking a box leaves fileType and the label unchanged.
		if (fromAlarm) {
			switch (buttonView.getId()) {
				case R.id.cb_all:
					if (isChecked) {
						uncheckOthers(cbAll);
						typeNameView.setText(getViewText(cbAll));
						fileType = 0;
					}
					break;
				case R.id.cb_motion:
					if (isChecked) {
						uncheckOthers(cbMotion);
						typeNameView.setText(getViewText(cbMotion));
						fileType = 2;
					}
					break;
				case R.id.cb_blind:
					if (isChecked) {
						uncheckOthers(cbBlind);
						typeNameView.setText(getViewText(cbBlind));
						fileType = 3;
					}
					break;
				case R.id.cb_loss:
					if (isChecked) {
						uncheckOthers(cbLoss);
						typeNameView.setText(getViewText(cbLoss));
						fileType = 4;
					}
					break;
				case R.id.cb_cross:
					if (isChecked) {
						uncheckOthers(cbCross);
						typeNameView.setText(getViewText(cbCross));
						fileType = 10;
					}
					break;
				case R.id.cb_area:
					if (isChecked) {
						uncheckOthers(cbArea);
						typeNameView.setText(getViewText(cbArea));
						fileType = 11;
					}
					break;
				case R.id.cb_in:
					if (isChecked) {
						uncheckOthers(cbIn);
						typeNameView.setText(getViewText(cbIn));
						fileType = 12;
					}
					break;
				case R.id.cb_out:
					if (isChecked) {
						uncheckOthers(cbOut);
						typeNameView.setText(getViewText(cbOut));
						fileType = 13;
					}
					break;
				case R.id.cb_foget:
					if (isChecked) {
						uncheckOthers(cbForget);
						typeNameView.setText(getViewText(cbForget));
						fileType = 14;
					}
					break;
				case R.id.cb_pickup:
					if (isChecked) {
						uncheckOthers(cbPickup);
						typeNameView.setText(getViewText(cbPickup));
						fileType = 15;
					}
					break;
				case R.id.cb_move:
					if (isChecked) {
						uncheckOthers(cbMove);
						typeNameView.setText(getViewText(cbMove));
						fileType = 16;
					}
					break;
                case R.id.cb_face:
                    if (isChecked) {
                        uncheckOthers(cbFace);
                        typeNameView.setText(getViewText(cbFace));
                        fileType = 17;
                    }
                    break;
				case R.id.cb_loitering:
					if (isChecked) {
						uncheckOthers(cbLoitering);
						typeNameView.setText(getViewText(cbLoitering));
						fileType = 19;
					}
					break;
				case R.id.cb_parking:
					if (isChecked) {
						uncheckOthers(cbParking);
						typeNameView.setText(getViewText(cbParking));
						fileType = 20;
					}
					break;
				case R.id.cb_gathering:
					if (isChecked) {
						uncheckOthers(cbGathering);
						typeNameView.setText(getViewText(cbGathering));
						fileType = 21;
					}
					break;
				case R.id.alarm_cb_type_humanoid:
					if (isChecked) {
						uncheckOthers(cbHumanoid);
						typeNameView.setText(getViewText(cbHumanoid));
						fileType = 34;
					}
					break;
				case R.id.alarm_cb_type_vehicle:
					if (isChecked) {
						uncheckOthers(cbVehicle);
						typeNameView.setText(getViewText(cbVehicle));
						fileType = 36;
					}
					break;
				case R.id.alarm_cb_type_license_plate:
					if (isChecked) {
						uncheckOthers(cbLicensePlate);
						typeNameView.setText(getViewText(cbLicensePlate));
						fileType = 35;
					}
					break;
			}
		} else {
			switch (buttonView.getId()) {
				case R.id.cb_video:
					if (isChecked) {
						uncheckOthers(cbVideo);
						typeNameView.setText(getViewText(cbVideo));
						fileType = 255;
					}
					break;
				case R.id.cb_type1:
					if (isChecked) {
						uncheckOthers(cbType1);
						typeNameView.setText(getViewText(cbType1));
						fileType = 1;
					}
					break;
				case R.id.cb_type2:
					if (isChecked) {
						uncheckOthers(cbType2);
						typeNameView.setText(getViewText(cbType2));
						fileType = 4;
					}
					break;
				case R.id.cb_type3:
					if (isChecked) {
						uncheckOthers(cbType3);
						typeNameView.setText(getViewText(cbType3));
						fileType = 2;
					}
					break;
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.to_playback:
				returnSelection();
				break;
			case R.id.rl_channel:
				openDevicesList(choiceMode);
				break;
			// Tapping the type row toggles its list. If the list is hidden, hidePicker shows it
			// and also closes the time picker.
			case R.id.rl_channel_type:
				if (fromAlarm) {
					if (alarmTypesLayout.isShown()) {
						alarmTypesLayout.setVisibility(View.GONE);
					} else {
						hidePicker();
					}
				} else {
					if (typesLayout.isShown()) {
						typesLayout.setVisibility(View.GONE);
					} else {
						hidePicker();
					}
				}
				break;
		}
	}


	@Override
	public void onWrap(NumberPicker picker, int dir) {
		// Only the hours picker moves the date: dir 0 adds one day and any other dir subtracts
		// one. Lenient Calendar carries the change across month ends before the date picker is
		// reloaded.
		if (R.id.time_hours == picker.getId()) {
			if (dir == 0) {
				calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDay() + 1);
				datePicker.setCalendar(calendar);
			} else {
				calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDay() - 1);
				datePicker.setCalendar(calendar);
			}
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		fromAlarm = savedInstanceState.getBoolean("isFromAlarm", false);
		choiceMode = (AlarmSelectMode) savedInstanceState.getSerializable("choiceMode");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in onCreateContent and onRestoreInstanceState.
		outState.putBoolean("isFromAlarm", fromAlarm);
		outState.putSerializable("choiceMode", choiceMode);
	}

	/**
	 * Says which time label the pickers are editing; resetTimeSelection sets NONE whenever the
	 * picker closes.
	 */
	public enum TimeTarget {
		START, END, NONE
	}

	/**
	 * Request code for DevicesListActivity, checked again in onActivityResult.
	 */
	private final int requestCode = 291;
	private String highlightColor = "#FB6A0D";

	private Button playbackButton;
	private RelativeLayout channelLayout, channelTypeLayout;
	private RelativeLayout pickerLayout;
	private LinearLayout typesLayout, alarmTypesLayout;
	/**
	 * SINGLE or MULTIPLE decides which result code returnSelection sends in playback mode; it is
	 * also forwarded to the device list.
	 */
	private AlarmSelectMode choiceMode;
	private boolean fromAlarm = false, fromPlayback = false;
	private List<DeviceInfo> devices = new ArrayList<>();
	private TextView channelNameView, typeNameView, pickerTitleView;
	private CheckBox cbVideo, cbType1, cbType2, cbType3;
	private CheckBox cbAll, cbMotion, cbBlind, cbLoss, cbCross, cbArea, cbIn, cbOut,
			cbForget, cbPickup, cbMove,cbFace, cbLoitering, cbParking, cbGathering;
	@BindView(R.id.alarm_cb_type_humanoid)
	public CheckBox cbHumanoid;
	@BindView(R.id.alarm_cb_type_vehicle)
	public CheckBox cbVehicle;
	@BindView(R.id.alarm_cb_type_license_plate)
	public CheckBox cbLicensePlate;
	@BindView(R.id.alarm_ll_smart_alarms)
	public LinearLayout llSmartAlarms;

	private DatePicker datePicker;
	private TimePicker timePicker;

	private TextView startTimeView, endTimeView;
	private ImageView leftIndicator, rightIndicator;
	private TimeTarget timeTarget;
	private Calendar calendar;
	private boolean fromPicMode = false;

	/**
	 * Set by showTimePicker and cleared one at a time by onScroll.
	 */
	public boolean skipStartChange = false, skipEndChange = false;

	/**
	 * Devices sent back by returnSelection, which needs this list to be non-empty before it closes
	 * the screen.
	 */
	private List<DeviceInfo> selectedDeviceList = new ArrayList<>();
	/**
	 * Map received under the selectDevs extra and forwarded unchanged to the device list;
	 * onActivityResult updates only selectedDeviceList.
	 */
	HashMap<Integer, DeviceInfo> selectedDevs;
	/**
	 * Code of the checked type box, sent back as fileType.
	 */
	private int fileType;

	/**
	 * Boxes of the active mode, among which uncheckOthers keeps only one checked.
	 */
	private List<CheckBox> checkBoxes = new ArrayList<>();


	/**
	 * Labels are written with CommonUtils.formatDefault and read back here with parseDefault, so
	 * both must use the same pattern.
	 */
	private Long parseTimeToMillis(String timeStr) {
		Date date = CommonUtils.parseDefault(timeStr);
		LogUtils.log("date = " + date.toLocaleString());
		return date.getTime();
	}

	/**
	 * Copies the map's values in HashMap iteration order, so the name that heads the label follows
	 * that order. Several devices show the first name plus "...", and an empty map leaves the
	 * label untouched.
	 */
	private void loadSelectedDevices(AlarmSelectMode choiceMode, Intent data) {
		selectedDevs = (HashMap<Integer, DeviceInfo>) data.getSerializableExtra("selectDevs");
		Collection<DeviceInfo> c = selectedDevs.values();
		Log.i("devs", c.size() + "");
		for (DeviceInfo deviceInfo : c) {
			selectedDeviceList.add(deviceInfo);
		}
		if (selectedDeviceList.size() > 1) {
			Log.i("name1", selectedDeviceList.get(0).getDevicename());
			channelNameView.setText(selectedDeviceList.get(0).getDevicename() + "...");
		} else if (selectedDeviceList.size() == 1) {
			Log.i("name2", selectedDeviceList.get(0).getDevicename());
			channelNameView.setText(selectedDeviceList.get(0).getDevicename());
			LogUtils.log("device list size=" + selectedDeviceList.size());
		}

	}

	/**
	 * Reuses the last range kept in ClientState. Otherwise the end defaults to now and the start
	 * to three days earlier. That default moves calendar itself back three days, and lenient
	 * Calendar rolls day 1 minus 3 into the previous month.
	 */
	private void initTimeFields() {
		if (!TextUtils.isEmpty(ClientState.searchEndTime)) {
			endTimeView.setText(ClientState.searchEndTime);
		} else {
			endTimeView.setText(CommonUtils.formatDefault(calendar.getTime()));
		}
		if (!TextUtils.isEmpty(ClientState.searchStartTime)) {
			startTimeView.setText(ClientState.searchStartTime);
		} else {
			calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 3);
			startTimeView.setText(CommonUtils.formatDefault(calendar.getTime()));
		}
	}

	/**
	 * Finds the views both modes share and wires their listeners. It also creates calendar, which
	 * initTimeFields, onScroll, onWrap and showTimePicker all use.
	 */
	private void initViews() {
		playbackButton = (Button) findViewById(R.id.to_playback);
		playbackButton.setOnClickListener(this);

		calendar = Calendar.getInstance();
		datePicker = (DatePicker) findViewById(R.id.datePicker);
		timePicker = (TimePicker) findViewById(R.id.timePicker);
		datePicker.setOnScrollListener(this);
		timePicker.setOnScrollListener(this);

		channelLayout = (RelativeLayout) findViewById(R.id.rl_channel);
		channelLayout.setOnClickListener(this);
		channelTypeLayout = (RelativeLayout) findViewById(R.id.rl_channel_type);
		channelTypeLayout.setOnClickListener(this);
		pickerLayout = (RelativeLayout) findViewById(R.id.rl_picker);
		pickerTitleView = (TextView) findViewById(R.id.tvWhich);
		startTimeView = (TextView) findViewById(R.id.rb_starttime);
		endTimeView = (TextView) findViewById(R.id.rb_endtime);
		leftIndicator = (ImageView) findViewById(R.id.iv_left_indicator);
		rightIndicator = (ImageView) findViewById(R.id.iv_right_indicator);
		startTimeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Tapping the label already being edited closes the picker. Tapping the other
				// label switches editing to it, highlights it and reloads the pickers from its
				// text; the end label's listener below works the same way.
				if (timeTarget != TimeTarget.START) {
					timeTarget = TimeTarget.START;
					pickerTitleView.setText(getString(R.string.str_start_time));
					startTimeView.setTextColor(getResources().getColor(R.color.text_color_press));
					endTimeView.setTextColor(getResources().getColor(R.color.desalt_textcolor));
					leftIndicator.setVisibility(View.VISIBLE);
					rightIndicator.setVisibility(View.GONE);
					showTimePicker(getViewText(startTimeView));
				} else {
					resetTimeSelection();
				}
			}
		});

		endTimeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (timeTarget != TimeTarget.END) {
					timeTarget = TimeTarget.END;
					pickerTitleView.setText(getString(R.string.str_end_time));
					showTimePicker(getViewText(endTimeView));
					endTimeView.setTextColor(getResources().getColor(R.color.text_color_press));
					startTimeView.setTextColor(getResources().getColor(R.color.desalt_textcolor));
					rightIndicator.setVisibility(View.VISIBLE);
					leftIndicator.setVisibility(View.GONE);
				} else {
					resetTimeSelection();
				}
			}
		});
		channelNameView = (TextView) findViewById(R.id.tv_channel_name);
		typeNameView = (TextView) findViewById(R.id.tv_type_name);
	}

	/**
	 * Returns the screen to having no active label: picker hidden, both labels in the plain color
	 * and both indicators gone.
	 */
	private void resetTimeSelection() {
		timeTarget = TimeTarget.NONE;
		pickerLayout.setVisibility(View.GONE);
		startTimeView.setTextColor(getResources().getColor(R.color.desalt_textcolor));
		endTimeView.setTextColor(getResources().getColor(R.color.desalt_textcolor));
		leftIndicator.setVisibility(View.GONE);
		rightIndicator.setVisibility(View.GONE);
	}

	/**
	 * Compares by reference. Each setChecked(false) fires onCheckedChanged with isChecked false,
	 * which does nothing, so the calls do not loop.
	 */
	private void uncheckOthers(CheckBox checkBox) {
		for (CheckBox mCheckBox : checkBoxes) {
			if (checkBox != mCheckBox) {
				mCheckBox.setChecked(false);
			}
		}
	}

	/**
	 * Both skip flags are set before the pickers are loaded so that onScroll ignores the
	 * callbacks this load causes.
	 */
	public void showTimePicker(String timeStr) {
		skipStartChange = true;
		skipEndChange = true;
		pickerLayout.setVisibility(View.VISIBLE);
		if (fromAlarm) {
			alarmTypesLayout.setVisibility(View.GONE);
		} else {
			typesLayout.setVisibility(View.GONE);
		}
		// The label text is parsed into calendar and then loaded into both pickers, so they open
		// on the value being edited.
		Date date = CommonUtils.parseDefault(timeStr);
		calendar.setTime(date);
		datePicker.setCalendar(calendar);
		timePicker.setCalendar(calendar);
	}

	/**
	 * Shows the current mode's type list again. resetTimeSelection also clears timeTarget, so
	 * later scroll callbacks change no label.
	 */
	public void hidePicker() {
		if (fromAlarm) {
			alarmTypesLayout.setVisibility(View.VISIBLE);
		} else {
			typesLayout.setVisibility(View.VISIBLE);
		}
		pickerLayout.setVisibility(View.GONE);
		resetTimeSelection();
	}

	/**
	 * Needs at least one device. The result code is 202 for an alarm search; in playback it is 201
	 * for SINGLE, 200 for MULTIPLE and 0 if choiceMode is neither. Start and end are sent as label
	 * text.
	 */
	public void returnSelection() {
		if (selectedDeviceList.size() <= 0) {
			showToast(R.string.select_chanel);
			return;
		}
		Intent intent = new Intent();
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("selectedDevices", (Serializable) selectedDeviceList);
		mBundle.putInt("fileType", fileType);
		mBundle.putString("startTime", getViewText(startTimeView));
		mBundle.putString("endTime", getViewText(endTimeView));
		intent.putExtras(mBundle);
		int resultCode = 0;
		if (fromAlarm) {
			resultCode = 202;
		} else {
			if (choiceMode == AlarmSelectMode.SINGLE) {
				resultCode = 201;
			} else if (choiceMode == AlarmSelectMode.MULTIPLE) {
				resultCode = 200;
			}
		}
		setResult(resultCode, intent);
		finish();
	}

	/**
	 * Stores the mode, then opens the device list with the current flags and the selectDevs map
	 * from the launching intent. The answer arrives in onActivityResult under requestCode.
	 */
	public void openDevicesList(AlarmSelectMode choiceMode) {
		this.choiceMode = choiceMode;
		Intent intent = new Intent(this, DevicesListActivity.class);
		intent.putExtra("choiceMode", choiceMode);
		intent.putExtra("isFromPlayback", fromPlayback);
		intent.putExtra("isFromAlarm", fromAlarm);
		intent.putExtra("selectDevs", selectedDevs);
		startActivityForResult(intent, requestCode);
	}
}
