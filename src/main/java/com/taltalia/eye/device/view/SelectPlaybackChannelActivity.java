/*
 * Shows a picker of device channels in a window docked to the bottom of the screen in portrait or
 * the left in landscape, and returns the chosen channels to the caller as a serializable list
 * under "selectedDevices". Launch extras choose single or multiple choice and supply preselected
 * channels. initData loads the cached node tree, and on success buildChannelList turns each device
 * into a group of channel items, plus folder groups for collected channels, and hands them to the
 * adapter. Each channel item gets this activity as listener, and filter and onSelect add to or
 * remove from the shared selectDevices list that finishWithResult returns.
 */
package com.taltalia.eye.device.view;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hjq.toast.ToastUtils;
import com.ikam.eye.R;
import com.velvelix.mvpart.util.LogUtils;
import com.velvelix.mvpart.util.ScreenUtils;
import com.taltalia.eye.publico.base.BaseActivity;
import com.taltalia.eye.publico.entity.AccountInfo;
import com.taltalia.eye.publico.entity.ChannelItem;
import com.taltalia.eye.publico.entity.DeviceGroup;
import com.taltalia.eye.publico.entity.DeviceInfo;
import com.taltalia.eye.publico.entity.FolderInfo;
import com.taltalia.eye.publico.listener.impl.LoadListenerImpl;

import app.viewmode.AlarmSelectMode;
import org.greenrobot.eventbus.EventBus;
import app.text.TextHolder;
import app.common.AppSettings;
import app.db.DeviceDao;
import app.service.PlaybackDeviceManager;
import app.devicelist.DeviceListAdapter2;
import app.device.model.PlayModelImpl;
import app.presenter.impl.PlayPresenter;
import playback.api.CalendarPresenter;
import nodemanager.NodeManager;
import callback.NodeFilterCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SelectPlaybackChannelActivity extends BaseActivity<PlayPresenter>
        implements
        CalendarPresenter,
        ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupExpandListener,
        ExpandableListView.OnGroupCollapseListener,
        ExpandableListView.OnGroupClickListener,
        NodeFilterCallback {
    /**
     * Rebuilds the whole list and rebinds the adapter whenever it receives any broadcast, without
     * looking at the intent.
     */
    public class LoadDeviceReceiver extends BroadcastReceiver {

        /**
         * Must be assigned before a broadcast arrives, because onReceive calls into it directly.
         */
        SelectPlaybackChannelActivity activity;

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            LogUtils.info("BroadcastReceiver onReceive");
            activity.resetAdapter();
        }

    }

    @BindView(R.id.device_iv_back)
    ImageView ivBack;
    @BindView(R.id.device_iv_add)
    ImageView ivAdd;
    @BindView(R.id.device_iv_confirm)
    ImageView ivConfirm;
    @BindView(R.id.device_rg_option)
    RadioGroup rgOption;
    @BindView(R.id.device_rb_option_channel_list)
    RadioButton rbOptionDevice;
    @BindView(R.id.device_rb_option_collect_channel)
    RadioButton rbOptionCollectChannel;


    //切换设备列表展示样式：列表（默认）/缩略图
    @BindView(R.id.device_iv_show_mode)
    ImageView ivShowMode;
    //设备列表
    @BindView(R.id.device_elv_channel_list)
    ExpandableListView elvChannelList;
    //开始预览按钮
    @BindView(R.id.device_bt_to_preview)
    Button btToPreview;
    @BindView(R.id.device_ll_select_channel_parent)
    LinearLayout llParent;

    /**
     * SINGLE makes a child tap return at once; any other mode collects several channels until
     * confirm or preview is pressed.
     */
    private AlarmSelectMode choiceMode;
    /**
     * Decides which header buttons show and lowers the selection cap in filter from 64 to 4.
     */
    private boolean fromPlayback;
    /**
     * When true, readIntent does not read the preselected map, so the selection starts empty.
     */
    private boolean fromAlarm;
    private AccountInfo pendingNode = null;
    private DeviceInfo currentDevice = null;
    private LoadDeviceReceiver receiver;
    /**
     * Guards onDestroy so unregisterReceiver runs at most once and only for a registered receiver.
     */
    private boolean receiverRegistered = false;
    /**
     * Points at NodeManager.allNodes and is reassigned on every buildChannelList.
     */
    private List<DeviceInfo> deviceList = null;
    private List<FolderInfo> folderList;

    /**
     * The current user's collected channels read from DeviceDao; membership is tested with
     * contains and equals.
     */
    private List<DeviceInfo> collectedDevices = null;

    //普通设备列表group
    private List<DeviceGroup> groupList = new ArrayList<>();
    //收藏设备列表group
    private List<DeviceGroup> folderGroupList = new ArrayList<>();

    /**
     * The ordered selection shared by filter, onSelect and buildChannelList, and the list that
     * finishWithResult returns; its first entry is the reference for the same-parent rule in
     * filter.
     */
    private List<DeviceInfo> selectDevices = new ArrayList<>();

    private int optionMode = 0; //0:normal  1:collect
    /**
     * Preselection from the launch intent; fillSelectedDevices reads it again on every tab switch.
     */
    private HashMap<Integer, DeviceInfo> selectDeviceMap;
    private DeviceListAdapter2 adapter;
    /**
     * 0 is the list view and 1 the thumbnail view, toggled by the show-mode button.
     */
    private int showMode = 0;

    /**
     * Passed to expandChildDevices when each device is expanded into its channels.
     */
    private boolean checkZeroChannelAbility = false;

    private AlertDialog alertDialog = null;

    /**
     * Docks the window to one edge and sizes it to three fifths of the screen along the other
     * axis. Example: a 1080x1920 portrait screen gives a 1080x1152 window at the bottom (1920*3/5
     * = 1152); a 1920x1080 landscape screen gives a 1152x1080 window on the left. Runs on attach
     * and on every configuration change, so rotating the device docks the window again.
     */
    private void adjustWindowLayout() {
        Window window = getWindow();
        View decorView = window.getDecorView();
        ViewGroup.LayoutParams params = decorView.getLayoutParams();
        // The cast relies on the decor view already being attached to the window manager, which is
        // why this runs from onAttachedToWindow and not earlier.
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) params;

        if (ScreenUtils.isPortrait(this)) {
            layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
            layoutParams.x = 1;
            layoutParams.y = 1;
            layoutParams.width = ScreenUtils.getScreenWidth(this);
            layoutParams.height = ScreenUtils.getScreenHeight(this) * 3 / 5;
        } else {
            layoutParams.x = 1;
            layoutParams.y = 1;
            layoutParams.gravity = Gravity.START | Gravity.TOP;
            layoutParams.width = ScreenUtils.getScreenWidth(this) * 3 / 5;
            layoutParams.height = ScreenUtils.getScreenHeight(this);
        }

        WindowManager wm = getWindowManager();
        wm.updateViewLayout(decorView, layoutParams);
    }

    private void readIntent() {
        Intent intent = getIntent();
        // Without extras the picker falls back to single choice, with every other flag left false.
        if (intent != null && intent.getExtras() != null) {
            choiceMode = (AlarmSelectMode) intent.getExtras().getSerializable("choiceMode");
            fromPlayback = intent.getBooleanExtra("isFromPlayback", false);
            fromAlarm = intent.getBooleanExtra("isFromAlarm", false);
            checkZeroChannelAbility = intent.getBooleanExtra("checkZeroChannelAbility", false);
            if (!fromAlarm) {
                selectDeviceMap = (HashMap<Integer, DeviceInfo>) intent.getSerializableExtra("selectDevs");
                fillSelectedDevices();
            }
            // A single-choice pick therefore always starts with nothing selected, even on an alarm
            // launch where the map was never read.
            if (choiceMode == AlarmSelectMode.SINGLE) {
                selectDevices.clear();
            }
        } else {
            choiceMode = AlarmSelectMode.SINGLE;
        }
    }

    private void loadDeviceList() {
        // Rebuilds the list only after the nodes have loaded, and skips it once the activity is
        // finishing so a late callback does not touch a closing screen.
        NodeManager.getInstance().loadNodesCached(true, true, new LoadListenerImpl(this) {

            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                if (!SelectPlaybackChannelActivity.this.isFinishing()) {
                    refreshList();
                }
            }
        });
    }

    /**
     * Rebuilds selectDevices from the map, ordered by ascending integer key. This happens in every
     * mode except SINGLE, which leaves the list empty. A null map also leaves it empty.
     */
    private void fillSelectedDevices() {
        selectDevices.clear();
        if (choiceMode != AlarmSelectMode.SINGLE) {
            if (selectDeviceMap != null) {
                int selCout = selectDeviceMap.keySet().size();
                Integer[] ids = new Integer[selCout];
                selectDeviceMap.keySet().toArray(ids);
                // Example: keys 7, 2 and 5 give the order 2, 5, 7, so the device stored under the
                // lowest key becomes the reference entry for filter.
                Arrays.sort(ids);
                for (int i = 0; i < selCout; i++) {
                    Integer key = ids[i];
                    selectDevices.add(selectDeviceMap.get(key));
                }
            }
        }
    }


    /**
     * The cast to Serializable depends on selectDevices being an ArrayList. Confirm and preview
     * return code 200, while a single-choice tap returns 201.
     */
    private void finishWithResult(int resultCode) {
        LogUtils.info("selectedDevices.size=" + selectDevices.size());
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("selectedDevices", (Serializable) selectDevices);
        intent.putExtras(bundle);
        setResult(resultCode, intent);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_activity_select_channel;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Must run first, since every visibility below depends on choiceMode and fromPlayback.
        readIntent();
        // Single choice has no confirm or preview button because a tap returns at once, and only
        // this mode offers the collected-channel tab.
        if (choiceMode == AlarmSelectMode.SINGLE) {
            ivBack.setVisibility(fromPlayback ? View.VISIBLE : View.INVISIBLE);
            ivConfirm.setVisibility(View.INVISIBLE);
            btToPreview.setVisibility(View.GONE);
            rbOptionCollectChannel.setVisibility(View.VISIBLE);
        } else {
            ivBack.setVisibility(fromPlayback ? View.VISIBLE : View.GONE);
            ivConfirm.setVisibility(fromPlayback ? View.VISIBLE : View.GONE);
            btToPreview.setVisibility(fromPlayback ? View.GONE : View.VISIBLE);
            rbOptionCollectChannel.setVisibility(View.GONE);
        }
    }

    @Override
    public PlayPresenter createPresenter() {
        return new PlayPresenter(new PlayModelImpl(), this);
    }



    @Override
    public void initListener() {
        // Built here rather than in initView, so choiceMode from the intent is already known when
        // the adapter is made.
        adapter = new DeviceListAdapter2(this, 20, choiceMode, optionMode);
        elvChannelList.setAdapter(adapter);
        elvChannelList.setOnChildClickListener(this);
        elvChannelList.setOnGroupClickListener(this);
        elvChannelList.setOnGroupCollapseListener(this);
        elvChannelList.setOnGroupExpandListener(this);
        elvChannelList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press acts only in collect mode, only when the adapter reports selected
                // channels and only on a group header, where it offers to remove every collected
                // channel of that folder; the folder name is taken from the header's displayed
                // text.
                int type = ExpandableListView.getPackedPositionType(id);
                if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD|| type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                    long packedPositon;
                    packedPositon = ((ExpandableListView) parent).getExpandableListPosition(position);
                    int groupPosition = ExpandableListView.getPackedPositionGroup(packedPositon);
                    int childPosition = ExpandableListView.getPackedPositionChild(packedPositon);
                    if (!adapter.hasSelectedChannels() || groupPosition < 0 || optionMode == 0) { //collect Mode
                        return false;
                    }
                    if (childPosition < 0) {
                        TextView tvName = (TextView) view.findViewById(R.id.tv_item_device);
                        String deviceName = tvName.getText().toString();
                        showCancelCollectDialog(0, deviceName, null);
                    }
                    // Consumes a long press on any group or child that passed the checks, even a
                    // child, which triggers nothing.
                    return true;
                }
                return false;
            }

        });
        rgOption.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching tabs throws away picks made on this screen and reloads the launch
                // preselection, because buildChannelList marks items as selected from
                // selectDevices.
                switch (checkedId) {
                    case R.id.device_rb_option_channel_list:
                        if (optionMode != 0) {
                            optionMode = 0;
                            adapter.setFilterMode(optionMode);
                            fillSelectedDevices(); //必须先填，再reset
                            resetAdapter();
                        }
                        break;
                    case R.id.device_rb_option_collect_channel:
                        if (optionMode != 1) {
                            optionMode = 1;
                            adapter.setFilterMode(optionMode);
                            fillSelectedDevices(); //必须先填，再reset
                            resetAdapter();
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void initData() {
        loadDeviceList();
    }

    public void toPreview(View v) {
        if (v.getId() == R.id.to_preview) {
            finishWithResult(200);
        }
    }


    @OnClick({R.id.device_iv_back, R.id.device_iv_add, R.id.device_iv_confirm, R.id.device_ll_show_mode, R.id.device_bt_to_preview})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.device_iv_back:
                finish();
                break;
            case R.id.device_iv_add:
                // Posts an event naming the device management screen and then closes; only a
                // playback launch receives RESULT_OK, other callers get the default result.
                EventBus.getDefault().post(new TextHolder("DeviceManageFragment"));
                if (fromPlayback){
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.device_iv_confirm:
                finishWithResult(200);
                break;
            case R.id.device_ll_show_mode:
                // Toggles between the two view modes and swaps the icon to match before telling
                // the adapter.
                if (showMode == 0) {
                    showMode = 1;
                    ivShowMode.setImageResource(R.drawable.device_btn_show_mode_thumbnail);
                } else {
                    showMode = 0;
                    ivShowMode.setImageResource(R.drawable.device_btn_show_mode_list);
                }
                adapter.setViewMode(showMode);
                break;
            case R.id.device_bt_to_preview:
                finishWithResult(200);
                break;
        }
    }

    private long lastToastTime;

    /**
     * Shows at most one toast per second and silently drops the rest. Example: calls at 0, 600 and
     * 1200 ms show toasts at 0 and 1200, since 600 is within 1000 ms of the last shown one.
     * lastToastTime starts at 0, so the first call always shows.
     */
    public void showThrottledToast(String message) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastToastTime > 1000) {
            lastToastTime = currentTime;
            ToastUtils.show(message);
        }
    }

    private int maxSelectCount=32;
    /**
     * Decides whether a channel may join the selection and, if so, appends it itself; true
     * accepts, false refuses. The cap is 4 from playback and 64 otherwise, and every selected
     * channel must share the parent node id of the first one. Example: from playback with 4
     * channels already selected, a fifth is refused with the limit toast.
     */
    @Override
    public boolean filter(DeviceInfo deviceInfo) {
        if (fromPlayback){
            maxSelectCount=4;
        }else{
            maxSelectCount=64;
        }
        if(selectDevices.size()<maxSelectCount) {
            if (selectDevices.size() > 0) {
                DeviceInfo sel0 = selectDevices.get(0);
                int parentId1 = sel0.getPlaynode().node.dwParentNodeId;
                int parentId2 = deviceInfo.getPlaynode().node.dwParentNodeId;
                // A channel whose parent node differs from the reference entry is refused, so all
                // selected channels come from one device.
                boolean filter = parentId2 == parentId1 ? false : true;
                if (!filter) {
                    selectDevices.add(deviceInfo);
                    return true;
                } else {
                    try {
                        // The toast names the reference device by the first space-separated word
                        // of its node name; any failure here is logged and the refusal still
                        // stands.
                        String devName = sel0.getPlaynode().node.sNodeName.split(" ")[0];
                        showThrottledToast(String.format(getString(R.string.playback_prompt_only_same_device), devName));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return false;
                }
            }else{
                selectDevices.add(deviceInfo);
                return true;
            }
        }else{
            showThrottledToast(String.format(getString(R.string.max_32),Integer.toString(maxSelectCount)));
        }

        return false;
    }

    /**
     * Keeps the same adapter on the list and only notifies it, unlike resetAdapter, which hands
     * the adapter to the list again.
     */
    public void refreshList() {
        buildChannelList();
        adapter.notifyDataSetChanged();
    }

    public void resetAdapter() {
        buildChannelList();
        elvChannelList.setAdapter(adapter);
    }

    /**
     * Builds both views from the same data: each device becomes a group of its channels, kept in
     * groupList only in normal mode, and each folder that has stored devices becomes a folder
     * group filled with the collected channels filed under it. Devices whose child list is null
     * are dropped.
     */
    public void buildChannelList() {
        deviceList = NodeManager.allNodes;

        folderList = DeviceDao.getInstance(getApplicationContext()).getFolders();

        collectedDevices = DeviceDao.getInstance(getApplicationContext()).getAllDevices(AppSettings.getInstance().getUserName());
        ArrayList<ChannelItem> collectChannelItemList = new ArrayList<>();

        groupList.clear();
        for (int i = 0; i < deviceList.size(); i++) {
            DeviceInfo deviceInfo = deviceList.get(i);
            DeviceGroup group = new DeviceGroup(deviceInfo, deviceInfo.getDevicename());
            List<DeviceInfo> childList = PlaybackDeviceManager.getInstance().expandChildDevices(deviceInfo,checkZeroChannelAbility);
            if (childList == null) {
                LogUtils.info(deviceList.get(i).getDevicename() + " ChildList=null");
            } else {
                LogUtils.info(deviceList.get(i).getDevicename() + " ChildList.size=" + childList.size());
                for (int j = 0; j < childList.size(); j++) {
                    DeviceInfo channel = childList.get(j);
                    ChannelItem channelItem = new ChannelItem(channel);
                    channelItem.setListener(this);
                    //collect channel item
                    if (collectedDevices.contains(channel)) {
                        collectChannelItemList.add(channelItem);
                    }
                    // Preselection is marked only on the normal tab; on the collect tab items
                    // start unselected, so folder counts stay at zero.
                    if (
                            optionMode == 0
                                    && selectDevices.contains(channel)
                            ) {
                        channelItem.setSelected(true, false);
                        group.increaseSelectedCount();
                    }
                    //层级
                    channelItem.setGroup(group);
                    group.addChild(channelItem);
                }
                if (optionMode == 0) {
                    groupList.add(group);
                }
            }

        }

        // folderNameList runs parallel to folderGroupList, so an index found by folder name picks
        // the matching group.
        folderGroupList.clear();
        List<String> folderNameList = new ArrayList<>();
        for (int i = 0; i < folderList.size(); i++) {
            FolderInfo folderInfo = folderList.get(i);
            String folderName = folderInfo.getName();
            String userName = AppSettings.getInstance().getUserName();
            List<DeviceInfo> devices = DeviceDao.getInstance(getApplicationContext()).getDevices(userName, folderName);
            // Folders with no stored devices for this user get no group at all.
            if (!devices.isEmpty()) {
                DeviceGroup group = new DeviceGroup(null, folderName);
                folderGroupList.add(group);
                folderNameList.add(folderInfo.getName());
            }
        }

        if (collectedDevices.size() > 0) {
            for (ChannelItem ci : collectChannelItemList) {
                //层级
                for (DeviceInfo collectChannel : collectedDevices) {
                    if (ci.getDevice().equals(collectChannel)) {
                        int groupIndex = folderNameList.indexOf(collectChannel.getFolderName());
                        if (groupIndex >= 0) {
                            DeviceGroup group = folderGroupList.get(groupIndex);
                            ci.setGroup(group);
                            if (ci.isSelected()) group.increaseSelectedCount();
                            group.addChild(ci);
                        }
                    }
                }
            }

            // In collect mode empty folders are removed and the rest become the only groups,
            // because device groups were never added to groupList in this mode. With no collected
            // channels this branch is skipped and collect mode shows no groups.
            if (optionMode == 1) {
                Iterator<DeviceGroup> iterator = folderGroupList.iterator();
                while (iterator.hasNext()) {
                    DeviceGroup g = iterator.next();
                    if (g == null || g.getChildCount() <= 0) {
                        LogUtils.debug("删去通道个数为0的group");
                        iterator.remove();
                    }
                }
                groupList.addAll(0, folderGroupList);
            }
            adapter.setSelectedData(collectChannelItemList, folderGroupList);
        } else {
            adapter.setSelectedData(collectChannelItemList, folderGroupList);
        }

        adapter.setGroups(groupList);
    }


    @Override
    public void onSelect(DeviceInfo deviceInfo) {
        // Called when an item is deselected; removal uses equals and does nothing if the channel
        // is not in the list.
        selectDevices.remove(deviceInfo);//isSelected：false
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        adjustWindowLayout();
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long children) {
        if (choiceMode == AlarmSelectMode.SINGLE) {
            ChannelItem channel = adapter.getChild(groupPosition, childPosition);
            channel.toggleSelected();
            finishWithResult(201);
        } else {
            adapter.toggleChild(childPosition, groupPosition);
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustWindowLayout();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws, hence the flag check.
        if (receiverRegistered) {
            unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long id) {
        // Returning false keeps the list's default expand and collapse on header taps.
        return false;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Collapses every other open group so that at most one group is expanded at a time.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (groupPosition != i) {// 判断，只有当不是指定位置的Group时才关闭
                if (elvChannelList.isGroupExpanded(i)) {// 关闭之前需要先判断是否是展开状态
                    elvChannelList.collapseGroup(i);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the root background to opaque white on each resume.
        llParent.setBackgroundColor(0xffffffff);
    }


    //取消收藏
    public void showCancelCollectDialog(final int type, final String deviceName, final DeviceInfo deviceInfo) {
        String content = (type == 0) ? getString(R.string.is_cancel_all_collect)
                : getString(R.string.is_cancel_collect);
        AlertDialog dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                .setMessage(content)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        switch (type) {
                            case 0:
                                DeviceDao.getInstance(getApplicationContext()).deleteDevicesInFolder(deviceName);
                                break;
                            case 1:
                                DeviceDao.getInstance(getApplicationContext()).deleteDevice(deviceInfo);
                                //取消收藏刷新adapter
                                break;
                        }
                        buildChannelList();
                        adapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        // Must run before show, since the window feature has to be requested before the dialog's
        // content is created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }
}
