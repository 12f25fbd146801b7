/*
 * Lists devices as expandable groups so one can be picked for its alarm settings. initData wires
 * up the list, then asks NodeManager to load nodes. On success refreshList rebuilds the groups
 * from NodeManager.allNodes and reattaches the adapter. Each group holds a channel entry copied
 * from the parent device, followed by the child devices PlaybackDeviceManager returns; devices
 * with no children are skipped. Tapping a child opens AlarmSettingDetailActivity for that device,
 * and expanding a group collapses the others.
 */
package com.taltalia.eye.alarm.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.ikam.eye.R;
import com.velvelix.mvpart.util.LogUtils;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;
import com.taltalia.eye.publico.entity.ChannelItem;
import com.taltalia.eye.publico.entity.DeviceInfo;
import com.taltalia.eye.publico.entity.FolderInfo;
import com.taltalia.eye.publico.entity.DeviceGroup;
import com.taltalia.eye.publico.entity.AccountInfo;
import com.taltalia.eye.publico.listener.impl.LoadListenerImpl;

import java.util.ArrayList;
import java.util.List;

import nodemanager.NodeManager;

import app.common.AppSettings;
import app.db.DeviceDao;
import app.service.PlaybackDeviceManager;
import app.crash.DeviceException;
import app.alarm.list.DeviceExpandableAdapter;

import basemvp.BasePresenter3;

public class AlarmManagementSettingActivity extends TitlebarBaseActivity implements ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupExpandListener, ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnGroupClickListener{

    /**
     * requestParam and selectedDevice are never set in this class, so getChildDevices always
     * receives null for both.
     */
    private AccountInfo requestParam = null;
    private ExpandableListView deviceList;
    private DeviceExpandableAdapter adapter;
    private LoadDeviceReceiver deviceReceiver;
    private List<FolderInfo> deviceInfos;
    private List<DeviceGroup> groups;
    private List<DeviceGroup> orphanGroups = new ArrayList<>();
    private DeviceInfo selectedDevice = null;
    private List<DeviceInfo> allDevices = null;
    private List<DeviceInfo> filteredDevices = null;
    /**
     * Guards onDestroy, because unregisterReceiver on a receiver that was never registered throws
     * IllegalArgumentException.
     */
    private boolean receiverRegistered = false;

    public AlarmManagementSettingActivity() {
        groups = new ArrayList<>();
    }

    @Override
    public int getLayoutId() {
        return R.layout.alarm_activity_list_alarm_setting;
    }

    @Override
    public void setupTypes() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleText(getString(R.string.alarm_settings));
        initList();
        loadDeviceList();
    }

    @Override
    public BasePresenter3 createPresenter() {
        return null;
    }

    @Override
    public void initView() {
    }

    public void refreshList() {
        LogUtils.debug("applyDataChange");
        buildDeviceTree();
        // The adapter is set again after buildDeviceTree has handed it the new groups, so the list
        // reads them afresh.
        deviceList.setAdapter(adapter);
    }

    /**
     * Makes an entry that stands for the parent device as one of its own channels. It gets the
     * parent's name plus the channel_type4 string, channel type 5, the given device id and the
     * parent's ucDevState; for "Cam1" the name becomes "Cam1 " followed by that string.
     */
    private DeviceInfo copyDeviceAsChannel(DeviceInfo device, String deviceId) {
        DeviceInfo tempDevice = new DeviceInfo();
        tempDevice.setDevicename(device.getDevicename() +" "+ getString(R.string.channel_type4));
        tempDevice.setChannelType(5);
        tempDevice.setDeviceId(deviceId);
        tempDevice.getPlaynode().node.ucDevState = device.getPlaynode().node.ucDevState;
        return tempDevice;
    }

    public void buildDeviceTree(){
        deviceInfos = DeviceDao.getInstance(getApplicationContext()).getFolders();
        allDevices = NodeManager.allNodes;
        // Clearing first keeps repeated refreshes from stacking duplicate groups.
        groups.clear();
        new ArrayList<>();
        for (int i = 0; i < allDevices.size(); i++) {
            DeviceGroup group = new DeviceGroup(allDevices.get(i), allDevices.get(i).getDevicename());
            try {
                DeviceInfo parentDevice = allDevices.get(i);
                List childDevices = PlaybackDeviceManager.getInstance().getChildDevices(parentDevice,requestParam,selectedDevice,
                        new LoadListenerImpl());
                // devices without channels are left out of the list
                if (childDevices == null || childDevices.size() <= 0) {
                    continue;
                }
                // ucDevState is read once from the parent and written onto every child below, so
                // all channels in a group show the parent's state.
                int state = parentDevice.getPlaynode().node.ucDevState;
                DeviceInfo tempDevice = copyDeviceAsChannel(parentDevice, parentDevice.deviceId);
                ChannelItem channelItem = new ChannelItem(tempDevice);
                channelItem.setGroup(group);
                group.addChild(channelItem);
                for (int j = 0; j < childDevices.size(); j++){
                    DeviceInfo childInfo = (DeviceInfo) childDevices.get(j);
                    childInfo.getPlaynode().node.ucDevState = state;
                    ChannelItem item = new ChannelItem(childInfo);
                    item.setGroup(group);
                    group.addChild(item);
                }
            } catch (DeviceException e) {
                e.printStackTrace();
            }
            groups.add(group);
        }
        List<String> groupIds = new ArrayList<>();
        orphanGroups.clear();
        // A folder counts only if DeviceDao holds at least one device for the current user name in
        // it. Such a folder yields a group with a null device, named by folder id, in
        // orphanGroups.
        for (int i = 0; i < deviceInfos.size(); i++) {
            FolderInfo info = deviceInfos.get(i);
            String userIdFolderId = info.getFolderId();
            String userName = AppSettings.getInstance(getApplicationContext()).getUserName();
            if (!DeviceDao.getInstance(getApplicationContext()).getDevices(userName,
                    userIdFolderId).isEmpty()) {
                DeviceGroup group = new DeviceGroup(null, userIdFolderId);
                orphanGroups.add(group);
                groupIds.add(info.getFolderId());
            }
        }
        // The adapter receives only groups.
        adapter.setGroups(groups);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The child comes from the adapter at the clicked position, so it must match the groups
        // last set by buildDeviceTree.
        ChannelItem childAt = adapter.getChild(groupPosition, childPosition);
        DeviceInfo deviceInfo = childAt.getDevice();
        Intent intent = new Intent(this, AlarmSettingDetailActivity.class);
        intent.putExtra("device", deviceInfo);
        startActivity(intent);
        // Returning false leaves the click unconsumed after the detail screen is started.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiverRegistered) {
            unregisterReceiver(deviceReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        DeviceGroup group = adapter.getGroup(groupPosition);
        // The device is taken from the tapped group and its playnode decides what happens next.
        DeviceInfo device = group.getDevice();

        // Only connection mode 2 returns false and lets the group expand. Mode 0 after its
        // message, any other mode, and a null playnode all reach return true, which keeps the
        // group closed.
        if (device.getPlaynode() != null){
            switch (device.getPlaynode().node.iConnMode){
                case 0:
                    // unsupported group: the click is consumed so it does not expand
                    showMessage(R.string.alarm_IPDevice_unsupported);
                    break;
                case 2:
                    return false;
            }
        }
        return true;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Collapses every group but the one just expanded, so at most one stays open.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (groupPosition != i) {
                deviceList.collapseGroup(i);
            }
        }
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
    }

    private void loadDeviceList() {
        // Only onSuccess is overridden, so a failed load leaves the list as it was; the activity
        // is passed to the listener's constructor.
        NodeManager.getInstance().loadNodes(true, new LoadListenerImpl(this){
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                AlarmManagementSettingActivity.this.refreshList();
            }
        });
    }

    private void initList() {
        deviceList = (ExpandableListView) findViewById(R.id.device_list);
        // The adapter is created here but attached to the list only in refreshList, after nodes
        // have loaded.
        adapter = new DeviceExpandableAdapter(this, 20);
        deviceList.setOnChildClickListener(this);
        deviceList.setOnGroupClickListener(this);
        deviceList.setOnGroupCollapseListener(this);
        deviceList.setOnGroupExpandListener(this);
    }

    /**
     * Rebuilds the list on any broadcast it receives, through its activity field, which must be
     * set before the first broadcast arrives.
     */
    public class LoadDeviceReceiver extends BroadcastReceiver {
        AlarmManagementSettingActivity activity;

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.debug("BroadcastReceiver onReceive");
            activity.refreshList();
        }
    }
}
