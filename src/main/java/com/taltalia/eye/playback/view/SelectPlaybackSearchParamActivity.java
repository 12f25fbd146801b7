/*
 * Collects playback search settings (channels, record or alarm type, search day, and a start and
 * end time) and hands them back to the calling screen as an activity result. initView reads the
 * launch Intent or saved state, builds one of two checkbox groups depending on whether the screen
 * was opened for alarms, and fills a default time range. initData then builds the date-time
 * picker. Clicks route through onViewClicked to that picker, the type list dialog, the channel
 * chooser (request 291) or the day chooser (request 1), and onActivityResult feeds their answers
 * into selectedChannels and the search condition. The shared calendar, startDate/endDate,
 * selectedChannels and fileType are read by confirmSelection, which packs them into the result and
 * finishes.
 */
package com.taltalia.eye.playback.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pickerview.TimePickerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.Player.Core.PlayerQueryFile;
import com.ikam.eye.R;
import com.velvelix.mvpart.util.LogUtils;
import com.velvelix.mvpart.util.ScreenUtils;
import com.velvelix.mvpart.util.DateUtils;
import com.taltalia.eye.device.view.SelectPlaybackChannelActivity;
import com.taltalia.eye.publico.base.BaseActivity;
import com.taltalia.eye.publico.entity.DeviceInfo;
import com.taltalia.eye.publico.entity.SearchCondition;
import com.taltalia.eye.publico.entity.TypedLabelItem;
import com.taltalia.eye.publico.widget.picker.DatePicker;
import com.taltalia.eye.publico.widget.picker.NumberPicker;
import com.taltalia.eye.publico.widget.picker.TimePicker;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.base.TBaseAdapter;
import com.timmy.tdialog.list.TListDialog;

import app.screen.ClientState;

import app.viewmode.AlarmSelectMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.common.LanguageUtils;
import app.common.CommonUtils;

import app.play.presenter.PlaybackListPresenter;

import valdaria.PlaybackPresenter;

import playback2.PlaybackQuery;

import playback.source.PlaybackTypeProvider;

/**
 * 回放搜索参数选择
 */
public class SelectPlaybackSearchParamActivity extends BaseActivity<PlaybackListPresenter> implements PlaybackPresenter, View.OnClickListener, CompoundButton.OnCheckedChangeListener, NumberPicker.OnScrollListener {
    /**
     * Working calendar shared by onWrap, onDatePicked and onScroll; each of them overwrites its
     * fields, so its value is only meaningful right after the method that last set it.
     */
    private Calendar calendar;
    private TimePickerView pickerDialog;
    /**
     * The current range bounds; initDefaultDateRange fills any that are null, and onDatePicked
     * keeps start before end and within 72 hours.
     */
    private Date startDate, endDate;
    private ImageView startArrowView;
    /**
     * Chooses between the single-channel (result 201) and multi-channel (result 200) result codes
     * in confirmSelection, and is forwarded to the channel chooser.
     */
    private AlarmSelectMode choiceMode;

    private RelativeLayout timePanel;//时间选择控件

    private Button searchVideoButton;//搜索按钮
    //参数
    private float heightAspect, widthAspect;//播放界面尺寸比例
    /**
     * Filled from the launch Intent; when absent, getSearchParam substitutes and keeps a default
     * instance.
     */
    private SearchCondition searchParam;
    /**
     * Type code returned as "fileType"; in record mode 1, 2 and 4 select the timer, alarm and
     * manual modes in openSearchDateActivity, and in alarm mode onCheckedChanged sets one code per
     * checkbox.
     */
    private int fileType;
    //搜索条件
    HashMap<Integer, DeviceInfo> selectedDevices = new HashMap<>();// 选择的通道列表
    private boolean isFromAlarm = false;

    private boolean isFromPlayback = false;

    /**
     * Tells onDatePicked and onScroll which text field a picker change writes to; NONE makes both
     * leave the fields alone.
     */
    public enum TimeTarget {
        START, END, NONE
    }

    /**
     * Picture search instead of record search; hides the type row and makes openSearchDateActivity
     * query picture files with create mode ALL.
     */
    private boolean isPicMode = false;

    private LinearLayout channelPanel;//选择通道控件
    private LinearLayout alarmChannelPanel;//选择报警选择通道控件
    private TextView checkedNameView;//点击选择的报警类型

    private String highlightColorValue = "#FB6A0D";
    private List<DeviceInfo> channelList = new ArrayList<>();
    private List<DeviceInfo> selectedChannels = new ArrayList<>();//多选状态下选择的通道列表
    private TimeTarget timeTarget;
    /**
     * Each flag swallows one onScroll callback, so a picker can be moved from code without
     * rewriting the time fields; the start flag is checked and cleared first.
     */
    public boolean skipStartCallback = false;
    public boolean skipEndCallback = false;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private TListDialog.Builder dialogBuilder;
    private TListDialog listDialog;
    private CheckBox videoCheckBox, type1CheckBox, type2CheckBox, type3CheckBox;
    private ImageView endArrowView;
    private CheckBox allCheckBox, motionCheckBox, blindCheckBox, lossCheckBox, crossCheckBox,
            areaCheckBox, inCheckBox, outCheckBox, forgetCheckBox, pickupCheckBox, moveCheckBox, faceCheckBox,
            loiteringCheckBox, parkingCheckBox, gatheringCheckBox;
    /**
     * Radio-style group used by uncheckOthers; it holds either the 15 alarm boxes or the 4 record
     * boxes, never both.
     */
    private List<CheckBox> checkBoxes = new ArrayList<>();
    @BindView(R.id.device_rl_select_channels)
    RelativeLayout rlSelectChannels;
    @BindView(R.id.playback_rl_search_date)
    RelativeLayout rlSearchDate;
    @BindView(R.id.rl_channel_type)
    RelativeLayout rlSearchType;
    @BindView(R.id.tv_type_name)
    TextView tvSearchType;
    @BindView(R.id.device_tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.to_playback)
    Button btSearch;
    @BindView(R.id.device_rl_end_time)
    RelativeLayout rlEndTime;
    @BindView(R.id.device_tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.device_rl_start_time)
    RelativeLayout rlStartTime;
    @BindView(R.id.playback_ll_select_search_param)
    LinearLayout llParent;
    @BindView(R.id.playback_tv_search_date)
    TextView tvSearchDate;
    @BindView(R.id.device_tv_select_channels)
    TextView tvChannelName;

    /**
     * 适配屏幕旋转
     */
    private void adjustWindowLayout() {
        // Resizes the window to half the screen. Portrait: full width, half height, anchored
        // bottom-left. Landscape: half width, full height, anchored top-left. For example, a
        // 1080x2340 portrait screen gives a 1080x1170 window.
        Window w = this.getWindow();
        View decorView = w.getDecorView();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) decorView.getLayoutParams();
        if (ScreenUtils.isPortrait(this)) {
            lp.gravity = Gravity.START | Gravity.BOTTOM;
            lp.x = 0;
            lp.y = 0;
            lp.width = ScreenUtils.getScreenWidth(this);
            lp.height = ScreenUtils.getScreenHeight(this) / 2;
            widthAspect = 1;
            heightAspect = 0.5f;
        } else {
            lp.x = 0;
            lp.y = 0;
            lp.gravity = Gravity.START | Gravity.TOP;
            lp.width = ScreenUtils.getScreenWidth(this) / 2;
            lp.height = ScreenUtils.getScreenHeight(this);
            widthAspect = 0.5f;
            heightAspect = 1;
        }
        // The changed params only take effect once handed back to the window manager for the decor
        // view.
        getWindowManager().updateViewLayout(decorView, lp);
    }

    // 将时间字符串解析为毫秒
    private Long parseToMillis(String dateString) {
        // The text must be in the form CommonUtils.parseDefault reads, which is the form onScroll
        // writes with CommonUtils.formatDefault.
        Date date = CommonUtils.parseDefault(dateString);
        LogUtils.debug("date = " + date.toLocaleString());
        return date.getTime();
    }

    // 恢复选中通道
    private void restoreSelectedDevices(AlarmSelectMode choiceMode, Intent intent) {
        // The map is cleared and then replaced by the one sent as "selectDevs"; if that extra is
        // missing the field becomes null, and rebuildSelectedChannels then leaves the list empty.
        selectedDevices.clear();
        selectedDevices = (HashMap<Integer, DeviceInfo>) intent.getSerializableExtra("selectDevs");
        rebuildSelectedChannels();

        // A multi-channel search must stay on one parent node: the first channel's parent id is
        // the reference, so the first entry is always kept and every entry under another parent is
        // dropped. For example, parents [5, 5, 8] leave the first two.
        if (selectedChannels.size() > 1) {
            int parentId = selectedChannels.get(0).getPlaynode().node.dwParentNodeId;
            boolean removed = false;
            Iterator<DeviceInfo> iterator = selectedChannels.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getPlaynode().node.dwParentNodeId != parentId) {
                    iterator.remove();
                    removed = true;
                }
            }
            if (removed) {
                showToast(R.string.playback_prompt_no_allow_multi_dev);
            }
        }

        // With several channels only the first name is shown, followed by "..."; an empty list
        // leaves the label untouched.
        if (selectedChannels.size() > 1) {
            tvChannelName.setText(selectedChannels.get(0).getDevicename() + "...");
        } else if (selectedChannels.size() == 1) {
            tvChannelName.setText(selectedChannels.get(0).getDevicename());
        }
    }

    // 重建选中通道
    private void rebuildSelectedChannels() {
        // Clears first so a null map yields an empty list instead of stale entries.
        selectedChannels.clear();
        if (selectedDevices == null) {
            return;
        }
        int size = selectedDevices.keySet().size();
        Integer[] it = new Integer[size];
        selectedDevices.keySet().toArray(it);
        // Sorting the keys fixes the list order, so selectedChannels.get(0) is the lowest key. For
        // example, keys {7, 2, 5} give the order 2, 5, 7.
        Arrays.sort(it); //默认按差号升序排列
        for (int i = 0; i < size; i++) {
            Integer monitorID = it[i];
            selectedChannels.add(selectedDevices.get(monitorID));
        }
    }

    private void initDefaultDateRange() {
        // Resets the shared calendar to the current time before the pickers start using it.
        calendar = Calendar.getInstance();
        // 默认结束时间=现在时间，开始时间=现在时间-3天
        if (startDate == null || endDate == null) {
            // Only fills in when either bound is missing, and then replaces both. For example, at
            // 14:00 on the 10th the range becomes 14:00 on the 7th to 14:00 on the 10th; a lenient
            // Calendar carries a day count below 1 back into the previous month.
            endDate = calendar.getTime();
            calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 3);
            startDate = calendar.getTime();
        }
        setEndTimeText(endDate);
        setStartTimeText(startDate);
    }

    private void openSearchDateActivity() {
        // Builds the query the day chooser uses to find days with files; with no channel selected,
        // no device or channel mask is set.
        PlaybackQuery searchFileDaysParam = new PlaybackQuery();
        if (selectedChannels != null && selectedChannels.size() != 0) {
            if (selectedChannels.size() == 1) {
                DeviceInfo deviceInfo = selectedChannels.get(0);
                searchFileDaysParam.setDevice(deviceInfo);
                // A single channel passes its own dev_ch_no as the only mask entry.
                int connectStream = deviceInfo.getPlaynode().dev_ch_no;
                searchFileDaysParam.setChanMask(deviceInfo.getPlaybackStream(), connectStream);
            } else {
                // The first channel is the reference device for the query, so the same-parent
                // filter runs again here before its channel numbers are collected.
                DeviceInfo deviceInfo = selectedChannels.get(0);
                int parentId = deviceInfo.getPlaynode().node.dwParentNodeId;
                boolean removed = false;
                Iterator<DeviceInfo> iterator = selectedChannels.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getPlaynode().node.dwParentNodeId != parentId) {
                        iterator.remove();
                        removed = true;
                    }
                }
                if (removed) {
                    showToast(R.string.playback_prompt_no_allow_multi_dev);
                }
                searchFileDaysParam.setDevice(deviceInfo);
                // One entry per remaining channel, in list order. For example, channels numbered
                // 0, 2 and 3 under one device give [0, 2, 3].
                int[] chanMasks = new int[selectedChannels.size()];
                for (int i = 0; i < selectedChannels.size(); i++) {
                    chanMasks[i] = selectedChannels.get(i).getPlaynode().dev_ch_no;
                }
                searchFileDaysParam.setChanMask(deviceInfo.getPlaybackStream(), chanMasks);
            }
        }
        // The day already chosen is sent as the reference time, using the pattern given alongside
        // it.
        String searchDate = getSearchParam().getSearchDate();
        searchFileDaysParam.setCurrentDate(searchDate, "yyyy-MM-dd HH:mm"); //提供一个参考时间戳
        searchFileDaysParam.setFileType(isPicMode ? PlayerQueryFile.NPC_D_MON_FILE_TYPE_PICTRUE : PlayerQueryFile.NPC_D_MON_FILE_TYPE_RECORD);
        // ALL stays in effect for picture mode and for any fileType other than 1, 2 or 4, such as
        // 255.
        int recordType = PlayerQueryFile.NPC_D_MON_FILE_CREATE_MODE_ALL;
        if (!isPicMode) {
            switch (fileType) {
                case 1:
                    recordType = PlayerQueryFile.NPC_D_MON_FILE_CREATE_MODE_TIMER;
                    break;
                case 2:
                    recordType = PlayerQueryFile.NPC_D_MON_FILE_CREATE_MODE_ALARM;
                    break;
                case 4:
                    recordType = PlayerQueryFile.NPC_D_MON_FILE_CREATE_MODE_MANUAL;
                    break;
            }
        }
        searchFileDaysParam.setRecordType(recordType);
        Intent intent = new Intent(this, SelectPlaybackTimeActivity.class);
        intent.putExtra("searchFileDaysParam", searchFileDaysParam);
        // Request code 1 is the branch in onActivityResult that stores the returned "searchDate".
        startActivityForResult(intent, 1);
    }

    private void resetTimeSelection() {
        // With NONE, onScroll and onDatePicked stop writing to either time field until a time row
        // is tapped again.
        timeTarget = TimeTarget.NONE;
        timePanel.setVisibility(View.GONE);
        tvStartTime.setTextColor(getResources().getColor(R.color.desalt_textcolor));
        tvEndTime.setTextColor(getResources().getColor(R.color.desalt_textcolor));
        startArrowView.setVisibility(View.GONE);
        endArrowView.setVisibility(View.GONE);
    }

    /**
     * Makes the boxes behave as a single choice. Unchecking fires onCheckedChanged with isChecked
     * false, which every case ignores, so the loop does not recurse.
     */
    private void uncheckOthers(CheckBox ck) {
        for (CheckBox checkBox : checkBoxes) {
            if (ck != checkBox) {
                checkBox.setChecked(false);
            }
        }
    }

    @Override
    public void onWrap(NumberPicker picker, int num) {
        if (R.id.time_hours == picker.getId()) {
            if (num == 0) {
                calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDay() + 1);
                datePicker.setCalendar(calendar);
            } else {
                calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDay() - 1);
                datePicker.setCalendar(calendar);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.playback_activity_select_search_param;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // After recreation only the alarm flag and choice mode return; searchParam then falls back
        // to the default, fileType to 0, and the dates to the defaults from initDefaultDateRange.
        if (savedInstanceState != null) {
            isFromAlarm = savedInstanceState.getBoolean("isFromAlarm", false);
            choiceMode = (AlarmSelectMode) savedInstanceState.getSerializable("choiceMode");
        } else {
            // 从设备列表获取通道信息
            Intent intent = getIntent();
            if (intent.getExtras() != null) {
                choiceMode = (AlarmSelectMode) intent.getExtras().get("choiceMode");
                isFromAlarm = intent.getBooleanExtra("isFromAlarm", false);
                isFromPlayback = intent.getBooleanExtra("isFromPlayback", false);
                searchParam = (SearchCondition) intent.getSerializableExtra("searchParam");
                // Type and range come from the passed condition, or from the default instance when
                // none was sent.
                fileType = getSearchParam().getType();
                startDate = DateUtils.parse(getSearchParam().getStartTime());
                endDate = DateUtils.parse(getSearchParam().getEndTime());
                //获得从设备列表传递过来的通道列表数据
                if (!isFromAlarm) {
                    restoreSelectedDevices(choiceMode, intent);
                }
                isPicMode = intent.getBooleanExtra("isPicMode", false);
                if (isPicMode) {
                    rlSearchType.setVisibility(View.GONE);
                }
            } else {
                LogUtils.error("savedInstanceState==null&&intent==null");
            }
        }
        if (isFromAlarm) {
            checkedNameView = tvSearchType;
            allCheckBox = findViewById(R.id.cb_all);
            // The listener is attached before the box is checked, so this check runs
            // onCheckedChanged, which writes the box's text into the type label and sets fileType
            // to 0.
            allCheckBox.setOnCheckedChangeListener(this);
            allCheckBox.setChecked(true);
            motionCheckBox = findViewById(R.id.cb_motion);
            blindCheckBox = findViewById(R.id.cb_blind);
            lossCheckBox = findViewById(R.id.cb_loss);
            crossCheckBox = findViewById(R.id.cb_cross);
            areaCheckBox = findViewById(R.id.cb_area);
            inCheckBox = findViewById(R.id.cb_in);
            outCheckBox = findViewById(R.id.cb_out);
            forgetCheckBox = findViewById(R.id.cb_foget);
            pickupCheckBox = findViewById(R.id.cb_pickup);
            moveCheckBox = findViewById(R.id.cb_move);
            faceCheckBox = findViewById(R.id.cb_face);
            loiteringCheckBox = findViewById(R.id.cb_loitering);
            parkingCheckBox = findViewById(R.id.cb_parking);
            gatheringCheckBox = findViewById(R.id.cb_gathering);
            motionCheckBox.setOnCheckedChangeListener(this);
            blindCheckBox.setOnCheckedChangeListener(this);
            lossCheckBox.setOnCheckedChangeListener(this);
            crossCheckBox.setOnCheckedChangeListener(this);
            areaCheckBox.setOnCheckedChangeListener(this);
            inCheckBox.setOnCheckedChangeListener(this);
            outCheckBox.setOnCheckedChangeListener(this);
            forgetCheckBox.setOnCheckedChangeListener(this);
            pickupCheckBox.setOnCheckedChangeListener(this);
            moveCheckBox.setOnCheckedChangeListener(this);
            faceCheckBox.setOnCheckedChangeListener(this);
            loiteringCheckBox.setOnCheckedChangeListener(this);
            parkingCheckBox.setOnCheckedChangeListener(this);
            gatheringCheckBox.setOnCheckedChangeListener(this);


            checkBoxes.add(allCheckBox);
            checkBoxes.add(motionCheckBox);
            checkBoxes.add(blindCheckBox);
            checkBoxes.add(lossCheckBox);
            checkBoxes.add(crossCheckBox);
            checkBoxes.add(areaCheckBox);
            checkBoxes.add(inCheckBox);
            checkBoxes.add(outCheckBox);
            checkBoxes.add(forgetCheckBox);
            checkBoxes.add(pickupCheckBox);
            checkBoxes.add(moveCheckBox);
            checkBoxes.add(faceCheckBox);
            checkBoxes.add(loiteringCheckBox);
            checkBoxes.add(parkingCheckBox);
            checkBoxes.add(gatheringCheckBox);
            btSearch.setText(getString(R.string.search_video));
        } else {
            videoCheckBox = findViewById(R.id.cb_video);
            videoCheckBox.setOnCheckedChangeListener(this);
            type1CheckBox = findViewById(R.id.cb_type1);
            type2CheckBox = findViewById(R.id.cb_type2);
            type3CheckBox = findViewById(R.id.cb_type3);
            type1CheckBox.setOnCheckedChangeListener(this);
            type2CheckBox.setOnCheckedChangeListener(this);
            type3CheckBox.setOnCheckedChangeListener(this);

            checkBoxes.add(type1CheckBox);
            checkBoxes.add(type2CheckBox);
            checkBoxes.add(type3CheckBox);
            checkBoxes.add(videoCheckBox);
            // Pre-checks the box matching the incoming type: 1 checks type1, 2 checks type3, 4
            // checks type2, anything else checks the video box. In this mode onCheckedChanged does
            // nothing, so the check changes neither fileType nor the label.
            switch (fileType) {
                case 1:
                    type1CheckBox.setChecked(true);
                    break;
                case 2:
                    type3CheckBox.setChecked(true);
                    break;
                case 4:
                    type2CheckBox.setChecked(true);
                    break;
                default:
                    videoCheckBox.setChecked(true);
                    break;
            }
        }
        timeTarget = TimeTarget.NONE;
        updateTypeVisibility(isFromAlarm, isPicMode, fileType);
        // 获取当前搜索的时间
        setSearchDateText(getSearchParam().getSearchDate());
        // Runs after the dates were parsed from the Intent, so it only fills in a bound that is
        // still null.
        initDefaultDateRange();
    }

    /**
     * Confirm callback of the picker dialog. The edited bound is taken as given and the other
     * bound is moved to keep the range valid: more than 72 hours apart (259,200,000 ms) pulls it
     * to exactly 3 days away, and touching or crossing pushes it 1 minute away. For example, a
     * start of 1st 10:00 against an end of 5th 10:00 (96 h) sets the end to 4th 10:00. With NONE,
     * only the calendar is updated.
     */
    public void onDatePicked(Date date) {
        calendar.setTime(date);
        if (timeTarget == TimeTarget.START) {
            startDate = date;
            setStartTimeText(startDate);
            Long endTime = endDate.getTime();
            Long startTime = startDate.getTime();
            if (startTime >= endTime) {
                calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + 1);
                endDate = calendar.getTime();
                setEndTimeText(endDate);
            } else if (endTime - startTime > 1000 * 60 * 60 * 72) {
                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 3);
                endDate = calendar.getTime();
                setEndTimeText(endDate);
            }
        } else if (timeTarget == TimeTarget.END) {
            endDate = date;
            setEndTimeText(endDate);
            Long startTime = startDate.getTime();
            Long endTime = endDate.getTime();
            if (endTime <= startTime) {
                calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) - 1);
                startDate = calendar.getTime();
                setStartTimeText(startDate);
            } else if (endTime - startTime > 1000 * 60 * 60 * 72) {
                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 3);
                startDate = calendar.getTime();
                setStartTimeText(startDate);
            }
        }
    }

    @Override
    public void initData() {
        // Must run before any time row is tapped, since showPickerFor uses the dialog built here.
        showTimePicker();
    }

    @Override
    public PlaybackListPresenter createPresenter() {
        // The presenter supplies the type list for showTypeDialog through getVideoItems.
        return new PlaybackListPresenter(new PlaybackTypeProvider(), this);
    }

    @Override
    public void onScroll() {
        if (skipStartCallback) {
            skipStartCallback = false;
        } else if (skipEndCallback) {
            skipEndCallback = false;
        } else {
            // Builds the date from the date and time wheels, leaving the calendar's seconds as
            // they were.
            calendar.set(Calendar.YEAR, datePicker.getYear());
            calendar.set(Calendar.MONTH, datePicker.getMonth());
            calendar.set(Calendar.DATE, datePicker.getDay());
            calendar.set(Calendar.HOUR_OF_DAY, timePicker.getHourOfDay());
            calendar.set(Calendar.MINUTE, timePicker.getMinute());
            Date date = calendar.getTime();
            if (timeTarget == TimeTarget.START) {
                LogUtils.debug("tvStartTime");
                String startTimeString = CommonUtils.formatDefault(calendar.getTime());
                tvStartTime.setText(startTimeString);
                // The new start is also stored in ClientState.searchStartTime, and the end is read
                // back from its text field, so the field and ClientState stay in sync.
                ClientState.searchStartTime = startTimeString;
                //设置不应早于开始时间
                Long endTime = parseToMillis(getViewText(tvEndTime));
                Long startTime = date.getTime();
                if (startTime >= endTime) {
                    // The calendar's minute still equals the wheel minute here, so this puts the
                    // end one minute after the new start. For example, a start of 09:30 against an
                    // end of 09:20 sets the end to 09:31.
                    calendar.set(Calendar.MINUTE, timePicker.getMinute() + 1);
                    String endTimeString = CommonUtils.formatDefault(calendar.getTime());
                    tvEndTime.setText(endTimeString);
                    ClientState.searchEndTime = endTimeString;
                } else if (endTime - startTime > 1000 * 60 * 60 * 72) {
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    // The date is copied into a fresh Calendar, so the shared calendar keeps the
                    // picked start while the end is set 3 days later.
                    c.set(Calendar.DATE, calendar.get(Calendar.DATE) + 3);
                    String endTimeString = CommonUtils.formatDefault(c.getTime());
                    tvEndTime.setText(endTimeString);
                    ClientState.searchEndTime = endTimeString;
                }
            } else if (timeTarget == TimeTarget.END) {
                LogUtils.debug("tvEndTime");
                String endTimeString = CommonUtils.formatDefault(calendar.getTime());
                tvEndTime.setText(endTimeString);
                ClientState.searchEndTime = endTimeString;
                //设置不应晚于结束时间
                Long startTime = parseToMillis(getViewText(tvStartTime));
                Long endTime = date.getTime();
                LogUtils.debug("endTime date = " + date.toLocaleString());


                if (endTime <= startTime) {
                    // Mirrors the start case: an end at or before the start moves the start to one
                    // minute before the end.
                    calendar.set(Calendar.MINUTE, timePicker.getMinute() - 1);
                    String startTimeString = CommonUtils.formatDefault(calendar.getTime());
                    tvStartTime.setText(startTimeString);
                    ClientState.searchStartTime = startTimeString;
                } else if (endTime - startTime > 1000 * 60 * 60 * 72) {
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    c.set(Calendar.DATE, calendar.get(Calendar.DATE) - 3);
                    String startTimeString = CommonUtils.formatDefault(c.getTime());
                    tvStartTime.setText(startTimeString);
                    ClientState.searchStartTime = startTimeString;
                }
            }
        }
    }

    public SearchCondition getSearchParam() {
        // The default instance is stored, so later calls, including setSearchDate in
        // onActivityResult, share and change the same object.
        if (searchParam == null) {
            return searchParam = SearchCondition.getDefaultInstance();
        } else {
            return searchParam;
        }
    }

    @Override
    public void setListener() {

    }

    public void showTimePicker() {
        // Six unit labels, one per wheel; Arabic and Persian get the other set.
        String[] chineseTime = {"   -", " -", "", " :", " :", ""};
        String[] defaultTime = {"", " -", " -", "", " :", " :"};
        String[] times;
        if (LanguageUtils.isArabic() || LanguageUtils.isPersian()) {
            times = defaultTime;
        } else {
            times = chineseTime;
        }
        // The confirm callback goes to onDatePicked, which writes to the bound chosen by
        // timeTarget; all six wheels are enabled and cycle.
        pickerDialog = new TimePickerView.Builder(this, (date, v) -> SelectPlaybackSearchParamActivity.this.onDatePicked(date)).isCenterLabel(true).isCyclic(true).setLabel(times[0], times[1], times[2], times[3], times[4], times[5]).setType(new boolean[]{true, true, true, true, true, true}).build();
        // In non-Chinese locales the dialog's own buttons are relabelled, and case conversion is
        // turned off so the set text shows as written.
        if (!LanguageUtils.isChinese()) {
            Button btnCancel = (Button) pickerDialog.findViewById(R.id.btnCancel);
            Button btnSubmit = (Button) pickerDialog.findViewById(R.id.btnSubmit);
            btnCancel.setAllCaps(false);
            btnSubmit.setAllCaps(false);
            if (LanguageUtils.isTurkish()) {
                btnCancel.setText("İptal");
                btnSubmit.setText("Onayla");
            } else if (LanguageUtils.isRussian()) {
                btnCancel.setText("Отмена");
                btnSubmit.setText("Применить");
            } else {
                btnCancel.setText("Cancel");
                btnSubmit.setText("Confirm");
            }
        }
    }

    // 确认信号并返回到点播列表页面
    public void confirmSelection() {
        // Nothing is returned unless at least one channel is chosen; the message is shown instead.
        if (selectedChannels.size() <= 0) {
            showMessage(R.string.select_chanel);
            return;
        }
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("selectedDevices", (Serializable) selectedChannels);
        bundle.putInt("fileType", fileType);
        bundle.putString("searchDate", getSearchParam().getSearchDate());
        // The times are read from the text fields rather than startDate/endDate, so edits made by
        // onScroll, which only touches the fields, are included.
        bundle.putString("startTime", getViewText(tvStartTime));
        bundle.putString("endTime", getViewText(tvEndTime));
        data.putExtras(bundle);
        // 202 for alarm filtering, 201 for single and 200 for multiple choice; with any other mode
        // the code stays 0, the value of RESULT_CANCELED.
        int resultCode = 0;
        if (isFromAlarm) {
            //报警筛选结果
            resultCode = 202;
        } else {
            if (AlarmSelectMode.SINGLE == choiceMode) {
                resultCode = 201;
            } else if (AlarmSelectMode.MULTIPLE == choiceMode) {
                resultCode = 200;
            }
        }
        setResult(resultCode, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 291 is the channel chooser started by openChannelSelection.
        if (requestCode == 291) {
            if (data != null) {
                if (resultCode == 200) {
                    selectedChannels.clear();
                    // 200 replaces the whole list with the chooser's multi-selection; the label
                    // gets the first name plus "..." when there are several.
                    selectedChannels = (List<DeviceInfo>) data.getSerializableExtra("selectedDevices");
                    if (selectedChannels.size() > 1) {
                        tvChannelName.setText(selectedChannels.get(0).getDevicename() + "...");
                    } else if (selectedChannels.size() > 0) {
                        tvChannelName.setText(selectedChannels.get(0).getDevicename());
                    }
                    LogUtils.debug("device list size=" + selectedChannels.size());
                } else if (resultCode == 201) {
                    // 201 keeps only the first returned channel, and only if the list is
                    // non-empty.
                    List<DeviceInfo> l = (List<DeviceInfo>) data.getSerializableExtra("selectedDevices");
                    if (l != null && l.size() > 0) {
                        DeviceInfo deviceInfo = l.get(0);
                        selectedChannels.clear();
                        tvChannelName.setText(deviceInfo.getDevicename());
                        selectedChannels.add(deviceInfo);
                    }
                } else if (resultCode == RESULT_OK) {
                    // RESULT_OK from the chooser closes this screen too, without setting a result
                    // here.
                    finish();//直接回到列表页面
                }
            }
        } else if (requestCode == 1) {
            // 日期选择之后的页面跳转
            if (resultCode == RESULT_OK) {
                // Answer from the day chooser started in openSearchDateActivity; the day is stored
                // in the shared search condition and shown.
                String day = data.getStringExtra("searchDate");
                getSearchParam().setSearchDate(day);
                setSearchDateText(day);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sized here because the decor view carries window layout params once attached.
        adjustWindowLayout();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the alarm group reacts. Each checked box unchecks the rest, copies its own text
        // into the type label and sets its alarm code, for example motion 2, blind 3, face 17, all
        // 0. Uncheck events are ignored.
        if (isFromAlarm) {
            switch (buttonView.getId()) {
                case R.id.cb_motion:
                    if (isChecked) {
                        uncheckOthers(motionCheckBox);
                        checkedNameView.setText(getViewText(motionCheckBox));
                        fileType = 2;
                    }
                    break;
                case R.id.cb_blind:
                    if (isChecked) {
                        uncheckOthers(blindCheckBox);
                        checkedNameView.setText(getViewText(blindCheckBox));
                        fileType = 3;
                    }
                    break;
                case R.id.cb_loss:
                    if (isChecked) {
                        uncheckOthers(lossCheckBox);
                        checkedNameView.setText(getViewText(lossCheckBox));
                        fileType = 4;
                    }
                    break;
                case R.id.cb_cross:
                    if (isChecked) {
                        uncheckOthers(crossCheckBox);
                        checkedNameView.setText(getViewText(crossCheckBox));
                        fileType = 10;
                    }
                    break;
                case R.id.cb_area:
                    if (isChecked) {
                        uncheckOthers(areaCheckBox);
                        checkedNameView.setText(getViewText(areaCheckBox));
                        fileType = 11;
                    }
                    break;
                case R.id.cb_in:
                    if (isChecked) {
                        uncheckOthers(inCheckBox);
                        checkedNameView.setText(getViewText(inCheckBox));
                        fileType = 12;

                    }
                    break;
                case R.id.cb_out:
                    if (isChecked) {
                        uncheckOthers(outCheckBox);
                        checkedNameView.setText(getViewText(outCheckBox));
                        fileType = 13;

                    }
                    break;
                case R.id.cb_foget:
                    if (isChecked) {
                        uncheckOthers(forgetCheckBox);
                        checkedNameView.setText(getViewText(forgetCheckBox));
                        fileType = 14;

                    }
                    break;
                case R.id.cb_pickup:
                    if (isChecked) {
                        uncheckOthers(pickupCheckBox);
                        checkedNameView.setText(getViewText(pickupCheckBox));
                        fileType = 15;
                    }
                    break;
                case R.id.cb_move:
                    if (isChecked) {
                        uncheckOthers(moveCheckBox);
                        checkedNameView.setText(getViewText(moveCheckBox));
                        fileType = 16;

                    }
                    break;
                case R.id.cb_face:
                    if (isChecked) {
                        uncheckOthers(faceCheckBox);
                        checkedNameView.setText(getViewText(faceCheckBox));
                        fileType = 17;
                    }
                    break;
                case R.id.cb_all:
                    if (isChecked) {
                        uncheckOthers(allCheckBox);
                        checkedNameView.setText(getViewText(allCheckBox));
                        fileType = 0;
                    }
                    break;
                case R.id.cb_loitering:
                    if (isChecked) {
                        uncheckOthers(loiteringCheckBox);
                        checkedNameView.setText(getViewText(loiteringCheckBox));
                        fileType = 19;
                    }
                    break;
                case R.id.cb_parking:
                    if (isChecked) {
                        uncheckOthers(parkingCheckBox);
                        checkedNameView.setText(getViewText(parkingCheckBox));
                        fileType = 20;
                    }
                    break;
                case R.id.cb_gathering:
                    if (isChecked) {
                        uncheckOthers(gatheringCheckBox);
                        checkedNameView.setText(getViewText(gatheringCheckBox));
                        fileType = 21;
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Toggles the type panel for the current mode; showing it goes through showSelectionPanel,
        // which also hides the time panel.
        switch (v.getId()) {
            case R.id.rl_channel_type:
                if (isFromAlarm) {
                    if (alarmChannelPanel.isShown()) {
                        alarmChannelPanel.setVisibility(View.GONE);
                    } else {
                        showSelectionPanel();
                    }
                } else {
                    if (channelPanel.isShown()) {
                        channelPanel.setVisibility(View.GONE);
                    } else {
                        showSelectionPanel();
                    }
                }
                break;
            case R.id.to_playback:
                confirmSelection();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-fits the window to the new orientation; an open type dialog is rebuilt so it takes
        // the new size fractions and gravity.
        adjustWindowLayout();
        if (listDialog != null && listDialog.isAdded()) {
            listDialog.dismiss();
            showTypeDialog(isFromAlarm, fileType);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the same two values that initView reads from a saved Bundle.
        isFromAlarm = savedInstanceState.getBoolean("isFromAlarm", false);
        choiceMode = (AlarmSelectMode) savedInstanceState.getSerializable("choiceMode");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only these two values are saved, which is what initView and onRestoreInstanceState read
        // back.
        outState.putBoolean("isFromAlarm", isFromAlarm);
        outState.putSerializable("choiceMode", choiceMode);
    }

    @OnClick({R.id.device_rl_end_time, R.id.playback_rl_search_date, R.id.device_rl_start_time,
            R.id.rl_channel_type, R.id.device_rl_select_channels, R.id.to_playback})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.device_rl_end_time://结束时间选择
                // The target is set before showing the picker, so the confirm callback writes to
                // the matching bound.
                timeTarget = TimeTarget.END;
                showPickerFor(endDate);
                break;
            case R.id.device_rl_start_time://开始时间选择
                timeTarget = TimeTarget.START;
                showPickerFor(startDate);
                break;
            case R.id.rl_channel_type://选择视频类型
                showTypeDialog(isFromAlarm, fileType);

                break;
            case R.id.device_rl_select_channels:
                openChannelSelection(choiceMode);
                break;
            case R.id.to_playback:
                confirmSelection();
                break;
            case R.id.playback_rl_search_date:
                openSearchDateActivity();
                break;
            default:
                break;
        }
    }

    public void openChannelSelection(AlarmSelectMode choiceMode) {
        // The chosen mode is stored before launching, so confirmSelection later picks result code
        // 201 or 200 from it.
        this.choiceMode = choiceMode;
        Intent intent = new Intent(SelectPlaybackSearchParamActivity.this, SelectPlaybackChannelActivity.class);
        intent.putExtra("choiceMode", choiceMode);
        intent.putExtra("isFromPlayback", isFromPlayback);
        intent.putExtra("isFromAlarm", isFromAlarm);
        // Sends the map restored from the launch Intent so the chooser can show the current
        // selection; request 291 returns to onActivityResult.
        intent.putExtra("selectDevs", selectedDevices);//已选通道传递到设备列表页面
        startActivityForResult(intent, 291);
    }

    public void setEndTimeText(Date date) {
        tvEndTime.setText(DateUtils.format(date));
    }

    public void updateTypeVisibility(boolean isFromAlarm, boolean isPicMode, int fileType) {
        // Only record mode is labelled here: 1, 2, 4 and 255 have a text, and any other code
        // leaves the label empty. Alarm mode is left alone.
        if (!isFromAlarm) {
            if (isPicMode) {
                rlSearchType.setVisibility(View.GONE);
            } else {
                rlSearchType.setVisibility(View.VISIBLE);
                String type = "";
                switch (fileType) {
                    case 1:
                        type = getString(R.string.channel_type1);
                        break;
                    case 2:
                        type = getString(R.string.alarmmanager_menu);
                        break;
                    case 4:
                        type = getString(R.string.channel_type2);
                        break;
                    case 255:
                        type = getString(R.string.str_all);
                        break;
                }
                tvSearchType.setText(type);
            }
        }
    }

    public void showPickerFor(Date date) {
        // The date must not be null; initDefaultDateRange fills both bounds before this can be
        // reached.
        pickerDialog.setDate(DateUtils.toCalendar(date));
        pickerDialog.show();
    }

    public void showTypeDialog(boolean isFromAlarm, int filetype) {
        // Bottom in portrait and start in landscape, matching where adjustWindowLayout puts the
        // window.
        int gravity = ScreenUtils.isPortrait(this) ? Gravity.BOTTOM : Gravity.START;
        dialogBuilder = new TListDialog.Builder(getSupportFragmentManager()).setScreenWidthAspect(this, widthAspect).setScreenHeightAspect(this, heightAspect).setGravity(gravity).setAdapter(new TBaseAdapter<TypedLabelItem>(R.layout.publico_list_item_type, ((PlaybackListPresenter) getPresenter()).getVideoItems(isFromAlarm)) {

            @Override
            protected void onBind(BindViewHolder viewHolder, int position, TypedLabelItem item) {
                viewHolder.setText(R.id.publico_tv_name, item.getLabel());
                // Compares against the fileType field, not the parameter, so the tick follows the
                // current selection whenever a row is bound.
                boolean checked = item.getType() == fileType;
                viewHolder.setVisibility(R.id.publico_iv_select, checked ? View.VISIBLE : View.GONE);
            }
        }).setOnAdapterItemClickListener(new TBaseAdapter.OnAdapterItemClickListener<TypedLabelItem>() {
            @Override
            public void onItemClick(BindViewHolder viewHolder, int position, TypedLabelItem item, TDialog tDialog) {
                // The pick becomes the new type code, and the label is refreshed as in record mode
                // whatever isFromAlarm is.
                fileType = item.getType();
                tDialog.dismiss();
                updateTypeVisibility(false, false, fileType);
            }
        }).setListLayoutRes(R.layout.layout_tlist_dialog, 1);

        // The dialog is kept so onConfigurationChanged can tell whether it is showing and rebuild
        // it.
        listDialog = dialogBuilder.create();
        listDialog.show();
    }

    public void setSearchDateText(String date) {
        tvSearchDate.setText(date);
    }

    public void setStartTimeText(Date date) {
        tvStartTime.setText(DateUtils.format(date));
    }

    public void showSelectionPanel() {
        if (isFromAlarm) {
            alarmChannelPanel.setVisibility(View.VISIBLE);
        } else {
            channelPanel.setVisibility(View.VISIBLE);
        }
        // Hides the time panel and drops the time target, so picker changes cannot edit a time
        // field while the panel is open.
        timePanel.setVisibility(View.GONE);
        resetTimeSelection();
    }
}
