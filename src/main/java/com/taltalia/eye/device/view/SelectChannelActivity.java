/*
 * Lets the user pick device channels from an expandable list, either one at a time or several, and
 * returns the picks to the caller. Intent extras set the choice mode, the origin and any
 * preselected devices. reloadChannelData builds ChannelItem groups from the node list in
 * NodeManager and from the folders and favourites in DeviceDao. Each item gets this activity as
 * its listener, and filter and onSelect add devices to and remove them from selectedDevices. The
 * radio group switches between the full device tree and favourites grouped by folder, and
 * finishWithResult hands selectedDevices back in the result intent.
 */
package com.taltalia.eye.device.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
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
import app.text.TextHolder;
import app.db.DeviceDao;
import app.service.PlaybackDeviceManager;
import app.common.AppSettings;
import app.devicelist.DeviceListAdapter2;
import app.presenter.impl.DeviceListPresenter;
import app.device.model.DeviceModelImpl;
import callback.NodeFilterCallback;
import nodemanager.NodeManager;
import playback.api.PlaybackPresenter;
import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SelectChannelActivity extends BaseActivity<DeviceListPresenter> implements
		PlaybackPresenter, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupExpandListener,
		ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnGroupClickListener, NodeFilterCallback {

	@BindView(R.id.device_iv_back) ImageView ivBack;
	@BindView(R.id.device_iv_add) ImageView ivAdd;
	@BindView(R.id.device_iv_confirm) ImageView ivConfirm;
	@BindView(R.id.device_rg_option) RadioGroup rgOption;
	@BindView(R.id.device_rb_option_channel_list) RadioButton rbOptionDevice;
	@BindView(R.id.device_rb_option_collect_channel) RadioButton rbOptionCollectChannel;
	@BindView(R.id.device_iv_show_mode) ImageView ivShowMode;
	@BindView(R.id.device_elv_channel_list) ExpandableListView elvChannelList;
	@BindView(R.id.device_bt_to_preview) Button btToPreview;
	@BindView(R.id.device_ll_select_channel_parent) LinearLayout llParent;

	private DeviceListAdapter2 adapter;
	/**
	 * Time in milliseconds of the last limit toast, which showMaxCountToast uses to drop repeats.
	 */
	private long lastToastTime;
	/**
	 * SINGLE or MULTIPLE. It comes from the intent, or is SINGLE when the intent has no extras.
	 */
	private AlarmSelectMode choiceMode;

	/**
	 * Also lowers the selection cap in filter to 4 and decides which toolbar controls are shown.
	 */
	private boolean isFromPlayback; // true i am form playback
	/**
	 * When set, readIntentArgs does not read the preselected devices from the intent.
	 */
	private boolean isFromAlarm;

	private AccountInfo currentEntity = null;
	private DeviceInfo currentChannel = null;

	private LoadDeviceReceiver deviceReceiver;
	private boolean receiverRegistered = false;

	/**
	 * Holds the same list object as NodeManager.allNodes after each reload, not a copy of it.
	 */
	private List<DeviceInfo> devices = null;
	// 收藏的channel列表
	private List<DeviceInfo> collectedDevices = null;
	/**
	 * Groups handed to the adapter: one per expandable device in mode 0, or the folder groups that
	 * have children in mode 1.
	 */
	private List<DeviceGroup> channelGroups = new ArrayList<>();
	private List<FolderInfo> folders;
	private List<DeviceGroup> folderGroups = new ArrayList<>();
	/**
	 * Checked devices in the order they were accepted by filter. finishWithResult returns exactly
	 * this list.
	 */
	private List<DeviceInfo> selectedDevices = new ArrayList<>();
	/**
	 * Preselected devices keyed by integer. rebuildSelectedDevices re-adds them in ascending key
	 * order.
	 */
	private HashMap<Integer, DeviceInfo> initialDevices;//传递过来的

	/**
	 * 0 shows the device tree and 1 shows favourite folders. The value is also the adapter's
	 * filter mode.
	 */
	private int showType = 0;
	/**
	 * 0 means list and 1 means thumbnail. The show-mode button toggles it.
	 */
	private int showMode = 0;

	/**
	 * Passed on to expandChildDevices when each device is split into channels.
	 */
	private boolean checkZeroChannel = false;// 是否检查零通道能力

	private AlertDialog dialog = null;

	/**
	 * Used as the number in the limit toast. filter resets it to 4 or 64 before every check, so 32
	 * holds only until the first check.
	 */
	private int maxChannelCount = 32;

	@Override
	public int getLayoutId() {
		return R.layout.device_activity_select_channel;
	}

	@Override
	public void onCreateContent(Bundle savedInstanceState) {
		// Extras must be read first, because choiceMode and isFromPlayback decide the visibility
		// settings below.
		readIntentArgs();

		// A single pick finishes on the first child tap, so no confirm or preview control is
		// shown. The back arrow appears only when opened from playback.
		if(choiceMode == AlarmSelectMode.SINGLE){
			ivBack.setVisibility(isFromPlayback ? View.VISIBLE : View.INVISIBLE);
			ivConfirm.setVisibility(View.INVISIBLE);
			btToPreview.setVisibility(View.GONE);
		}else{
			ivBack.setVisibility(isFromPlayback ? View.VISIBLE : View.GONE);
			ivConfirm.setVisibility(isFromPlayback ? View.VISIBLE : View.GONE);
			btToPreview.setVisibility(isFromPlayback ? View.GONE : View.VISIBLE);
		}
	}


	@Override
	public void initView() {
		adapter = new DeviceListAdapter2(this, 20, choiceMode,showType);
		elvChannelList.setAdapter(adapter);
		elvChannelList.setOnChildClickListener(this);
		elvChannelList.setOnGroupClickListener(this);
		elvChannelList.setOnGroupCollapseListener(this);
		elvChannelList.setOnGroupExpandListener(this);

		elvChannelList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The packed id tells whether a group row or a child row was long-pressed.
				int type = ExpandableListView.getPackedPositionType(id);

				//** 判断长按的是group还是child

				if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD || type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {

					// ** 获取长按时的位置信息
					long position2 = ((ExpandableListView) parent).getExpandableListPosition(position);
					int groupPos4 = ExpandableListView.getPackedPositionGroup(position2);
					int childPos4 = ExpandableListView.getPackedPositionChild(position2);

					// This only applies in favourites mode with a selection present. A long press
					// on a folder row (child index -1) offers to remove every favourite of that
					// folder, using the row's text as the folder name. Returning true consumes the
					// long press.
					if (adapter.hasSelectedChannels() && groupPos4 >= 0 && showType != 0) {
						if (childPos4 < 0) {
							TextView textView = (TextView) view
									.findViewById(R.id.tv_item_device);
							showCollectDialog(0, textView.getText().toString(), null);
						}
						return true;
					}
				}
				return false;
			}
		});

		// ** 打开设备和收藏点击监听
		rgOption.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Switching tabs sets the adapter filter and resets selectedDevices to the
				// intent's preselection, so picks made on the other tab are dropped. It then
				// rebuilds the data and reattaches the adapter.
				switch (checkedId) {
				case R.id.device_rb_option_channel_list:
					if (showType != 0) {
						showType = 0;
						adapter.setFilterMode(showType);
						rebuildSelectedDevices();
						refreshAdapter();
					}
					break;
				case R.id.device_rb_option_collect_channel:
					if (showType != 1) {
						showType = 1;
						adapter.setFilterMode(showType);
						rebuildSelectedDevices();
						refreshAdapter();
					}
					break;
				}
			}
		});
	}

	@Override
	public void loadData() {
		loadDeviceList();
	}

	private void loadDeviceList(){
		// On success the groups are rebuilt and redrawn, unless the activity is already finishing.
		NodeManager.getInstance().loadNodesCached(true, true, new LoadListenerImpl(this){
			@Override
			public void onSuccess(Object infoList) {
				super.onSuccess(infoList);
				if (!isFinishing()){
					refreshAdapterData();
				}
			}
		});
	}

	/**
	 * Throttles the toast to one per second. Example: after a toast at t=5000, a call at 5800
	 * returns early, while a call at 6001 shows the toast and records 6001.
	 */
	public void showMaxCountToast() {
		long now = System.currentTimeMillis();
		if (now - lastToastTime <= 1000) {
			return;
		}
		lastToastTime = now;

		// The format uses the current cap, so after filter has run the text reads 4 or 64.
		ToastUtils.show(String.format(getString(R.string.max_32), Integer.toString(maxChannelCount)));
	}

	/**
	 * Setting the adapter again makes the list lay itself out from scratch rather than only
	 * redraw.
	 */
	public void refreshAdapter() {
		reloadChannelData();
		elvChannelList.setAdapter(adapter);
	}

	/**
	 * Keeps the attached adapter and only asks it to redraw with the rebuilt groups.
	 */
	public void refreshAdapterData() {
		reloadChannelData();
		adapter.notifyDataSetChanged();
	}

	/**
	 * 对channel数据重新加载，即修改channelGroups
	 */
	public void reloadChannelData() {
		// Folders and favourites for the current user are read fresh from DeviceDao on every
		// reload.
		devices = NodeManager.allNodes;
		folders = DeviceDao.getInstance(getApplicationContext()).getFolders();
		collectedDevices = DeviceDao.getInstance(getApplicationContext()).getAllDevices(AppSettings.getInstance().getUserId());
		ArrayList<ChannelItem> channels = new ArrayList<>();
		// The list is cleared before refilling, so repeated reloads do not stack duplicate groups.
		channelGroups.clear();
		for (int i = 0; i < devices.size(); i++) {
			DeviceInfo device = devices.get(i);
			DeviceGroup group = new DeviceGroup(device, device.getDevicename());
			// A device whose expansion returns null gets no group in either mode.
			List childList = PlaybackDeviceManager.getInstance().expandChildDevices(device,checkZeroChannel);
			if (childList == null) {
				LogUtils.info(devices.get(i).getDevicename() + " ChildList=null");
			} else {
				LogUtils.info(devices.get(i).getDevicename() + " ChildList.size=" + childList.size());
				for (int j = 0; j < childList.size(); j++) {
					DeviceInfo child = (DeviceInfo) childList.get(j);
					ChannelItem item = new ChannelItem(child);
					item.setListener(this);
					// Favourites are gathered in channels for the folder pass below. They are the
					// same ChannelItem objects that sit in the device group.
					if (collectedDevices.contains(child)) {
						channels.add(item);
					}
					// Devices already selected come back checked after a rebuild and are counted
					// in their group's selected total.
					if (selectedDevices.contains(child)) {
						item.setChecked(true, false);
						group.increaseSelectedCount();
					}
					item.setGroup(group);
					group.addChild(item);
				}
				// Device groups are built in both modes, so that every item exists and has a
				// group, but they are listed only in mode 0.
				if (showType == 0) {
					channelGroups.add(group);
				}
			}
		}

		//** folder分组
		folderGroups.clear();
		// folderNames runs parallel to folderGroups: entry i names group i. The indexOf lookup
		// below relies on this.
		List<String> folderNames = new ArrayList<String>();
		for (int i = 0; i < folders.size(); i++) {
			FolderInfo folder = folders.get(i);
			String folderName = folder.getName();
			String userId = AppSettings.getInstance().getUserId();
			List<DeviceInfo> deviceInfos = DeviceDao.getInstance(getApplicationContext()).getDevices(userId, folderName);
			// A folder with no stored devices for this user gets no group and no name entry.
			if(!deviceInfos.isEmpty()) {
				DeviceGroup f = new DeviceGroup(null, folderName);
				folderGroups.add(f);
				folderNames.add(folder.getName());
			}
		}
		if (collectedDevices.size() > 0) {
			//** childItems根据对应的folderName关联相应folder group；修改相应folder group选中状态
			for (ChannelItem item : channels) {
				for (DeviceInfo dev : collectedDevices) {
					if (item.getDevice().equals(dev)) {
						int folderInt = folderNames.indexOf(dev.getFolderName());
						if (folderInt < 0)
							continue;
						DeviceGroup f = folderGroups.get(folderInt);
						item.setGroup(f);
						if (item.isChecked()) {
							f.increaseSelectedCount();
						}
						f.addChild(item);
					}
				}
			}
			//** 当显示不是设备列表时，移除无设备folder group；并将folderGroups加入到channelGroups开端
			if (showType == 1) {
				Iterator<DeviceGroup> iter = folderGroups.iterator();
				while (iter.hasNext()) {
					DeviceGroup g = iter.next();
					if (g != null && g.getChildCount() > 0)
						continue;
					LogUtils.debug("删去通道个数为0的group");
					iter.remove();
				}
				channelGroups.addAll(0, folderGroups);
			}
			adapter.setSelectedData(channels, folderGroups);
		} else {
			adapter.setSelectedData(channels, folderGroups);
		}

		adapter.setGroups(channelGroups);
	}

	@Override
	public DeviceListPresenter createPresenter() {
		return new DeviceListPresenter(new DeviceModelImpl(), this);
	}

	/**
	 * Puts selectedDevices under "selectedDevices" as a Serializable. Codes used here are 200 for
	 * a multiple-mode confirm and 201 for a single pick.
	 */
	public void finishWithResult(int resultCode) {
		LogUtils.info("selectedDevices.size=" + selectedDevices.size());
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("selectedDevices", (Serializable) selectedDevices);
		intent.putExtras(bundle);
		setResult(resultCode, intent);
		finish();
	}

	@Override
	public boolean filter(DeviceInfo device) {
		if (isFromPlayback) {
			maxChannelCount = 4;
		} else {
			maxChannelCount = 64;
		}

		if (selectedDevices.size() >= maxChannelCount) {
			showMaxCountToast();
			return false;
		}

		selectedDevices.add(device);
		return true;
	}

	@Override
	public void onSelect(DeviceInfo dev) {
		// Removes the first equal entry only. Nothing changes if the device is not in the list.
		selectedDevices.remove(dev);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The window is resized both when attached and after a configuration change, so the panel
		// follows rotation.
		adjustWindowLayout();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		adjustWindowLayout();
	}

	/**
	 * Docks the window as a panel. In portrait it is full width, anchored at the bottom, with 3/5
	 * of the screen height. In landscape it is full height at the start edge, with 3/5 of the
	 * width. Example: a 1080x2340 portrait screen gives 1080x1404.
	 */
	private void adjustWindowLayout() {
		Window window = getWindow();
		View decorView = window.getDecorView();
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) decorView.getLayoutParams();
		if (ScreenUtils.isPortrait(this)) {// 手机竖屏
			params.gravity = Gravity.START | Gravity.BOTTOM;
			// A 1-pixel offset from the anchored edges.
			params.x = 1;
			params.y = 1;
			params.width = ScreenUtils.getScreenWidth(this);
			params.height = ScreenUtils.getScreenHeight(this) * 3 / 5;
		} else {// 横屏
			params.x = 1;
			params.y = 1;
			params.gravity = Gravity.START | Gravity.TOP;
			params.width = ScreenUtils.getScreenWidth(this) * 3 / 5;
			params.height = ScreenUtils.getScreenHeight(this);
		}
		getWindowManager().updateViewLayout(decorView, params);
	}


	/**
	 * Without extras, only choiceMode is set (to SINGLE), and every flag keeps its false default.
	 */
	private void readIntentArgs() {
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			choiceMode = (AlarmSelectMode) intent.getExtras().getSerializable("choiceMode");
			isFromPlayback = intent.getBooleanExtra("isFromPlayback", false);
			isFromAlarm = intent.getBooleanExtra("isFromAlarm",false);
			checkZeroChannel = intent.getBooleanExtra("checkZeroChannelAbility",false);
			// When opened from an alarm, initialDevices stays null, so this call and every later
			// tab switch leave the selection empty.
			if (!isFromAlarm){
				initialDevices = (HashMap<Integer, DeviceInfo>) intent.getSerializableExtra("selectDevs");
				rebuildSelectedDevices();
			}

			// A single pick always starts with nothing selected, even if devices were passed.
			if (choiceMode == AlarmSelectMode.SINGLE){
				selectedDevices.clear();
			}
		} else {
			choiceMode = AlarmSelectMode.SINGLE;
		}
	}

	/**
	 * Only in MULTIPLE mode are the passed devices re-added, in ascending key order. Example: keys
	 * {3, 0, 2} add the devices for 0, 2 and 3, in that order.
	 */
	private void rebuildSelectedDevices() {
		selectedDevices.clear();
		if (choiceMode == AlarmSelectMode.MULTIPLE){
			if (initialDevices != null) {
				int size = initialDevices.keySet().size();
				Integer[] keys = new Integer[size];
				initialDevices.keySet().toArray(keys);
				Arrays.sort(keys);
				for (int i = 0; i < size; i++) {
					Integer index = keys[i];
					selectedDevices.add(initialDevices.get(index));
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flag ensures unregisterReceiver runs only for a recorded registration, since
		// unregistering an unknown receiver throws.
		if (receiverRegistered) {
			unregisterReceiver(deviceReceiver);
			receiverRegistered = false;
		}
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		// Keeps at most one group open by collapsing every other expanded group.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			if (groupPosition != i)// 关闭其他分组
			{
				if(elvChannelList.isGroupExpanded(i))
					elvChannelList.collapseGroup(i);
			}
		}
	}

	@Override
	public void onGroupCollapse(int groupPosition) {
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {
		// Toggles the tapped item's check, then finishes at once with code 201 and the current
		// selectedDevices.
		if(choiceMode == AlarmSelectMode.SINGLE){
			adapter.getChild(groupPosition, childPosition).toggleChecked();
			finishWithResult(201);
		}else{
			// The adapter handles multiple-mode toggling. Note that it takes the child position
			// first.
			adapter.toggleChild(childPosition, groupPosition);
		}
		return false;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Returning false lets the list run its default expand and collapse.
		return false;
	}

	@OnClick({R.id.device_iv_confirm, R.id.device_iv_back, R.id.device_iv_add, R.id.device_bt_to_preview, R.id.device_ll_show_mode})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.device_bt_to_preview://多选预览按钮，点击完成
				// Both confirm controls return the selection with code 200.
				finishWithResult(200);
				break;
			case R.id.device_iv_confirm://多选的点击确定图标
				finishWithResult(200);
				break;
			case R.id.device_iv_back:
				// Back closes without setting any result.
				finish();
				break;
			case R.id.device_iv_add:
				// Posts a TextHolder naming the device-manage screen on the default EventBus, then
				// closes. From playback it reports RESULT_OK without data.
				EventBus.getDefault().post(new TextHolder("DeviceManageFragment"));
				if (isFromPlayback) {
					setResult(RESULT_OK);
				}
				finish();
				break;
			case R.id.device_ll_show_mode: // 切换列表与缩略图显示
				// Flips between the two modes, swaps the icon, and tells the adapter which mode to
				// draw.
				if (showMode == 0) {
					showMode = 1;
					ivShowMode.setImageResource(R.drawable.device_btn_show_mode_thumbnail);
				} else {
					showMode = 0;
					ivShowMode.setImageResource(R.drawable.device_btn_show_mode_list);
				}
				adapter.setViewMode(showMode);
				break;
		}
	}

	/**
	 * For the to_preview view it returns the selection like the confirm controls. Other views are
	 * ignored.
	 */
	public void toPreview(View view) {
		switch (view.getId()) {
			case R.id.to_preview:
				finishWithResult(200);
				break;
		}
	}

	/**
	 * Type 0 deletes every favourite in the folder called deviceName, and any other type deletes
	 * the given device. After OK, the data is reloaded and the list redrawn.
	 */
	public void showCollectDialog(int type, final String deviceName,
								  final DeviceInfo device) {
		String message = null;
		if (type == 0) {
			message = getString(R.string.is_cancel_all_collect);
		} else {
			message = getString(R.string.is_cancel_collect);
		}
		Dialog dialog = new AlertDialog.Builder(this, 3)
				.setMessage(message)
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (type) {
									case 0:
										DeviceDao.getInstance(getApplicationContext()).deleteDevicesInFolder(deviceName);
										break;
									case 1:
										DeviceDao.getInstance(getApplicationContext()).deleteDevice(device);
										break;
									default:
										break;
								}
								reloadChannelData();
								adapter.notifyDataSetChanged();
							}
						}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 注意要在dialog.show()前调用
		dialog.show();
	}

	/**
	 * On any broadcast it rebuilds the list of the activity stored in its field, through
	 * refreshAdapter.
	 */
	public class LoadDeviceReceiver extends BroadcastReceiver {
		SelectChannelActivity activity;

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.info("BroadcastReceiver onReceive");
			activity.refreshAdapter();
		}
	}
}
