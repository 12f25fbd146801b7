/*
 * Device and channel picker screen. It reads the selection mode, source flags and preselected
 * devices from the launching intent, builds the expandable list, and asks NodeManager to load
 * nodes. When loading succeeds, changeData rebuilds the groups: each device becomes a group of its
 * channels, and saved folders holding favourite channels go in front. In single mode, tapping a
 * channel returns at once with result 201. In multi mode, channel items report back through filter
 * and onSelect, which keep selectedDevices in step and cap its size, and toPreview returns 200
 * with that list. Long-pressing a folder row or a channel inside a folder offers to remove it from
 * favourites, and then the groups are rebuilt.
 */
package com.taltalia.eye.device.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ikam.eye.R;
import com.velvelix.mvpart.util.LogUtils;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;
import com.taltalia.eye.publico.entity.AccountInfo;
import com.taltalia.eye.publico.entity.ChannelItem;
import com.taltalia.eye.publico.entity.DeviceGroup;
import com.taltalia.eye.publico.entity.DeviceInfo;
import com.taltalia.eye.publico.entity.FolderInfo;
import com.taltalia.eye.publico.listener.impl.LoadListenerImpl;

import callback.NodeFilterCallback;
import app.db.DeviceDao;
import app.devicelist.GroupedDeviceAdapter;
import app.crash.DeviceException;
import app.viewmode.AlarmSelectMode;
import basemvp.BasePresenter3;
import nodemanager.NodeManager;
import app.service.PlaybackDeviceManager;
import app.common.AppSettings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 *
 * 设备列表Activity，负责设备和设备通道列表的获取、展示和过滤
 */
@Deprecated
public class DevicesListActivity extends TitlebarBaseActivity implements
        ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupExpandListener,
        ExpandableListView.OnGroupCollapseListener,
        ExpandableListView.OnGroupClickListener, NodeFilterCallback {

    public ExpandableListView deviceList;

    /**
     * Created in setupListViews and reused afterwards. applyDataChange attaches it to the list
     * again on every reload.
     */
    private GroupedDeviceAdapter adapter;
    private boolean isFromPlayback;
    private Button toPreviewButton;
    private AccountInfo deviceQuery = null;
    private DeviceInfo selectedDevice = null;
    /**
     * Holds the NodeManager.allNodes reference itself, not a snapshot of it.
     */
    private List<DeviceInfo> devices = null;
    /**
     * Favourite devices for the current unique id, read from DeviceDao. It stays null until the
     * first changeData, which is why the long-press code checks it.
     */
    private List<DeviceInfo> collectedDevices = null;
    /**
     * The groups the adapter shows, with folder groups first and device groups after them.
     */
    private List<DeviceGroup> groupNodes = new ArrayList<>();

    private List<DeviceInfo> selectedDevices = new ArrayList<>();//传递已选的设备列表

    private LoadDeviceReceiver receiver;
    private boolean receiverRegistered = false;
    /**
     * Preselected devices from the intent, keyed by an Integer that fixes their order.
     */
    private HashMap<Integer, DeviceInfo> selectedDevsMap;
    /**
     * Only folders that have devices are kept. Because they are inserted at the front of
     * groupNodes, the index of a folder in this list is also its group position in the list view.
     */
    private List<DeviceGroup> folderNodes = new ArrayList<>();
    private List<FolderInfo> folders;
    private AlertDialog dialog = null;
    /**
     * This is only the starting value. filter overwrites it on every call, and showMaxDeviceTip
     * prints whatever value was set last.
     */
    private int maxSelectCount = 32;//最大选择设备数

    private void readIntentExtras() {
        Intent intent = getIntent();
        if(intent != null&&intent.getExtras() != null){

            // If the extras carry no "choiceMode", this stays null, and setupListViews takes its
            // multi-select branch.
            choiceMode = (AlarmSelectMode) intent.getExtras().getSerializable("choiceMode");
            isFromPlayback = intent.getBooleanExtra("isFromPlayback", false);
            isFromAlarm = intent.getBooleanExtra("isFromAlarm", false);

            //获取从传递过来的已被选的设备
            if(!isFromAlarm){
                // Keys are sorted so the preselected order is stable. For example, a map with keys
                // 3, 1 and 2 adds the devices in the order 1, 2, 3.
                selectedDevsMap = (HashMap<Integer, DeviceInfo>)intent.getSerializableExtra("selectDevs" );
                if(selectedDevsMap != null){
                    int devSize = selectedDevsMap.keySet().size();
                    Integer[] keys = new Integer[devSize];
                    selectedDevsMap.keySet().toArray(keys);
                    Arrays.sort(keys);
                    for (int i = 0; i< devSize; i++) {
                        Integer key = keys[i];
                        selectedDevices.add(selectedDevsMap.get(key));
                    }
                }
            }

            //单选的时候将已选的设备列表清空
            if(AlarmSelectMode.SINGLE == choiceMode){
                selectedDevices.clear();
            }

        }else{
            // An intent without extras falls back to single selection.
            choiceMode = AlarmSelectMode.SINGLE;
        }
    }

    private void loadDevices() {
        NodeManager.getInstance().loadNodes(true, new LoadListenerImpl(this) {
            @Override
            public void onSuccess(Object result) {
                // The groups are rebuilt only after the node load reports success.
                super.onSuccess(result);
                applyDataChange();
            }
        });
    }

    private void setupListViews() {
        // The title is the same in every branch. The preview button is hidden in single mode and
        // in multi mode opened from playback; otherwise it keeps its layout visibility.
        if (choiceMode == AlarmSelectMode.SINGLE) {
            toPreviewButton = findViewById(R.id.to_preview);
            toPreviewButton.setVisibility(View.GONE);
            setTitleText(getString(R.string.str_devlist));
        } else {
            if (isFromPlayback) {
                toPreviewButton = findViewById(R.id.to_preview);
                toPreviewButton.setVisibility(View.GONE);
                setTitleText(getString(R.string.str_devlist));
            } else {
                setTitleText(getString(R.string.str_devlist));
            }
        }
        deviceList = findViewById(R.id.device_list);
        adapter = new GroupedDeviceAdapter(this, 20, choiceMode);
        // One listener object, this activity, handles child clicks and group click, expand and
        // collapse events.
        deviceList.setOnChildClickListener(this);
        deviceList.setOnGroupClickListener(this);
        deviceList.setOnGroupCollapseListener(this);
        deviceList.setOnGroupExpandListener(this);
    }

    /**
     * Packs selectedDevices under "selectedDevices" and closes the screen. It is called with 201
     * after a single-mode tap and with 200 from the preview button.
     */
    private void finishWithResult(int resultCode) {
        LogUtils.info("selectedDevices.size="+selectedDevices.size());

        Intent intent = new Intent();
        Bundle mBundle = new Bundle();

        mBundle.putSerializable("selectedDevices", (Serializable) selectedDevices);
        intent.putExtras(mBundle);

        DevicesListActivity.this.setResult(resultCode, intent);
        finish();
    }

    private boolean isFromAlarm;

    /**
     * 过滤选择设备数量，回放时最大数为4，否则为64
     * @see NodeFilterCallback#filter(DeviceInfo)
     */
    @Override
    public boolean filter(DeviceInfo device) {
        // With playback the limit is 4: when 4 are already selected, a fifth call returns false,
        // shows the tip and leaves the list unchanged.
        if (isFromPlayback) {
            maxSelectCount = 4;
        } else {
            maxSelectCount = 64;
        }

        if (selectedDevices.size() < maxSelectCount) {
            selectedDevices.add(device);
            return true;
        } else {
            showMaxDeviceTip();
            return false;
        }
    }

    private AlarmSelectMode choiceMode;

    /**
     * @see NodeFilterCallback#onSelect(DeviceInfo)
     */
    @Override
    public void onSelect(DeviceInfo device) {
        // List.remove drops the first element equal to the device, so the order of the remaining
        // selections is kept.
        selectedDevices.remove(device);
    }

    private long lastTipTime;
    public void showMaxDeviceTip() {
        long curTime = System.currentTimeMillis();
        // The tip is throttled to once per second. Calls at 0 ms and at 600 ms show one toast; a
        // call at 1200 ms shows another.
        if (curTime - lastTipTime > 1000) {
            lastTipTime = curTime;
            showToast(String.format(getString(R.string.max_32), Integer.toString(maxSelectCount)));
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int group, int child,
                                long id) {
        // Single mode marks the tapped channel and finishes at once. The result carries whatever
        // selectedDevices holds at that moment; it was emptied for single mode in
        // readIntentExtras.
        if (AlarmSelectMode.SINGLE == choiceMode) {
            adapter.getChild(group, child).select();
            finishWithResult(201);
        } else {
            // Multi mode toggles the channel and stays on the screen.
            adapter.toggleChild(child, group);
        }
        return false;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Expanding one group collapses every other one. For example, expanding group 2 collapses
        // groups 0, 1, 3 and the rest, so at most one group stays open.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (groupPosition != i) {// 关闭其他分组
                deviceList.collapseGroup(i);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_activity_device_list;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
    }

    /**
     * The order is required: setupListViews needs choiceMode from the extras, and the adapter it
     * creates must exist before loadDevices calls applyDataChange.
     */
    @Override
    public void refreshData() {
        readIntentExtras();
        setupListViews();
        loadDevices();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiverRegistered) {
            // The receiver is unregistered only when the flag says it was registered, and the flag
            // is cleared so this runs at most once.
            unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }

    @Override
    public BasePresenter3 getPresenter() {
        return null;
    }

    @Override
    public void initListeners() {

    }

    public class LoadDeviceReceiver extends BroadcastReceiver {
        DevicesListActivity activity;

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.info("BroadcastReceiver onReceive");
            // Any broadcast this receiver gets rebuilds the list through the activity it holds.
            activity.applyDataChange();
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View itemView, int group, long id) {
        // Returning false leaves expand and collapse to the list view's default handling.
        return false;
    }

    /**
     * Rebuilds the groups, then attaches the adapter again, which resets the list view. It also
     * installs the long-press handler that works out which favourite row was pressed.
     */
    public void applyDataChange() {
        LogUtils.info("applyDataChange");
        changeData();
        deviceList.setAdapter(adapter);
        LogUtils.info("getTreeNode.size="+adapter.getGroups().size());
        deviceList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(
                    AdapterView<?> parent, View view,
                    int position, long id) {
                int itemType = ExpandableListView.getPackedPositionType(id);
                if (itemType == ExpandableListView.PACKED_POSITION_TYPE_CHILD
                        || itemType == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                    // The flat list position is turned into a packed group and child position. A
                    // child value below 0 means the group row itself was pressed.
                    long pos = ((ExpandableListView) parent).getExpandableListPosition(position);
                    int group = ExpandableListView.getPackedPositionGroup(pos);
                    int child = ExpandableListView.getPackedPositionChild(pos);
                    // Only groups below folderNodes.size() are folder groups, so only folder rows
                    // react. For example, with 2 folders a long press on group 2 (a device group)
                    // returns false.
                    if (adapter.hasSelectedChannels() && group >= 0 && group < folderNodes.size()) {
                        if (child < 0) {//收藏夹长按
                            TextView textView = (TextView) view.findViewById(R.id.tv_item_device);
                            // The folder name is read from the row's text view and passed to the
                            // dialog, which removes the whole folder.
                            showCancelCollectDialog(0, getViewText(textView), null);
                        } else {//通道长按
                            DeviceInfo device = adapter.getChild(group, child).getDevice();
                            if (collectedDevices != null) {

                                int index = collectedDevices.indexOf(device);
                                if (index > -1) {
                                    // The device is tagged with the pressed folder's name before
                                    // the removal dialog opens.
                                    device.setFolderName(folderNodes.get(group).getName());
                                }
                                showCancelCollectDialog(1, null, device);
                            }
                        }
                        // Returning true consumes the long press.
                        return true;
                    }
                }

                return false;
            }
        });
    }

    /**
     * Rebuilds every group from NodeManager.allNodes and the stored folders. Each device
     * becomes a group holding its channels, and folder groups go first.
     */
    public void changeData() {
        // Folders, favourites and the device list are all re-read, so each call fully replaces
        // groupNodes and folderNodes.
        folders = DeviceDao.getInstance(getApplicationContext()).getFolders();
        devices = NodeManager.allNodes;
        LogUtils.info("changeData devicelist.size="+devices.size());

        groupNodes.clear();
        collectedDevices = DeviceDao.getInstance(getApplicationContext()).getAllDevices(AppSettings.getInstance(getApplicationContext()).getUniqueId());
        ArrayList<ChannelItem> collectedChannelNodes = new ArrayList<>();
        for (int i = 0; i < devices.size(); i++) {
            DeviceInfo deviceInfo = devices.get(i);
            DeviceGroup groupNode = new DeviceGroup(deviceInfo, deviceInfo.getDevicename());
            try {
                List<DeviceInfo> childDevice = PlaybackDeviceManager.getInstance()
                        .getChildDevices(deviceInfo, deviceQuery, selectedDevice,
                                new LoadListenerImpl());

                // A device whose child list is null is skipped and gets no group. A
                // DeviceException still adds the group, holding only the channels added before the
                // exception.
                if (childDevice == null) {
                    LogUtils.info(devices.get(i).getDevicename()+ " ChildList=null");
                    continue;
                } else {
                    LogUtils.info(devices.get(i).getDevicename()+ " ChildList.size="+ childDevice.size());

                    for (int j = 0; j < childDevice.size(); j++) {
                        DeviceInfo info1 = childDevice.get(j);
                        ChannelItem channelNode = new ChannelItem(info1);
                        channelNode.setListener(this);
                        // Favourite channels are collected here and later also placed in a folder
                        // group, so the same item can belong to both its device group and a folder
                        // group.
                        if (collectedDevices.contains(info1)) {
                            collectedChannelNodes.add(channelNode);
                        }

                        //保存已选中的通道
                        if(selectedDevices.contains(info1)){
                            // The group's checked count rises with each preselected channel,
                            // keeping the group count equal to its checked children.
                            channelNode.setChecked(true,false);
                            groupNode.addCheckedCount();
                        }

                        channelNode.setParent(groupNode);
                        groupNode.addChild(channelNode);
                    }

                }
            } catch (DeviceException e) {
                e.printStackTrace();
            }

            groupNodes.add(groupNode);
        }

        folderNodes.clear();
        // folderNames runs in step with folderNodes, so index i of one matches index i of the
        // other.
        List<String> folderNames = new ArrayList<>();
        for (int i = 0; i < folders.size(); i++) {
            FolderInfo folderInfo = folders.get(i);
            String remarkName = folderInfo.getName();
            String unique_id = AppSettings.getInstance(getApplicationContext()).getUniqueId();
            List<DeviceInfo> rms = DeviceDao.getInstance(getApplicationContext()).getDevices(unique_id, remarkName);
            if (!rms.isEmpty()) {
                DeviceGroup groupNode = new DeviceGroup(null, remarkName);
                folderNodes.add(groupNode);
                folderNames.add(folderInfo.getName());
            }

        }

        if (collectedDevices.size() > 0) {
            for (ChannelItem item : collectedChannelNodes) {
                for (DeviceInfo collectDeviceInfo : collectedDevices) {
                    if (item.getDevice().equals(collectDeviceInfo)) {
                        // A favourite record whose folder name is not in folderNames gives -1 and
                        // is left out of every folder.
                        int index = folderNames.indexOf(collectDeviceInfo.getFolderName());
                        if (index >= 0) {
                            DeviceGroup groupNode = folderNodes.get(index);
                            item.setParent(groupNode);
                            if(item.isChecked()){
                                groupNode.addCheckedCount();
                            }
                            groupNode.addChild(item);
                        }
                    }
                }
            }

            // Inserting at index 0 puts the folders at positions 0 to n-1, which the long-press
            // range check depends on.
            groupNodes.addAll(0, folderNodes);
            adapter.setSelection(collectedChannelNodes, folderNodes);

        }else{
            adapter.setSelection(collectedChannelNodes, folderNodes);
        }



        adapter.setGroups(groupNodes);
    }

    /**
     * 点击预览按钮，返回已选设备
     * @param v
     */
    public void toPreview(View v) {
        // The button's id is checked, so a call from any other view does nothing.
        if (v.getId() == R.id.to_preview) {
            finishWithResult(200);
        }
    }

    /**
     * 删除收藏设备
     * （包括取消全部收藏）
     * @param type
     * @param folderName
     * @param device
     */
    public void showCancelCollectDialog(final int type, final String folderName, final DeviceInfo device) {
        // Type 0 removes a whole folder by name; type 1 removes a single favourite device.
        String message = type == 0 ? getString(R.string.is_cancel_all_collect) : getString(R.string.is_cancel_collect);
        Dialog dialog = new AlertDialog.Builder(this, 3).setMessage(message)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (type) {
                            case 0:
                                //全部取消收藏
                                DeviceDao.getInstance(getApplicationContext()).removeFolder(folderName);
                                break;

                            case 1:
                                //取消收藏设备
                                DeviceDao.getInstance(getApplicationContext()).deleteDevice(device);
                                break;

                            default:
                                break;
                        }
                        // After the delete the groups are rebuilt in place and the same adapter is
                        // notified; it is not attached again.
                        changeData();
                        adapter.notifyDataSetChanged();
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //弹窗消失
                    }
                }).create();

        // The no-title feature is requested before show, while the dialog's window can still
        // accept it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }
}
