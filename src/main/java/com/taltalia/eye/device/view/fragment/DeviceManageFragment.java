/*
 * Runs the device-management screen: a drag-sortable device list inside a pull-to-refresh view,
 * backed by the static devices list. Pull-to-refresh, which also fires automatically once the view
 * is built, calls loadDeviceList, which asks NodeManager for nodes and refills devices in place. A
 * drag moves the item in the adapter, records the move with PlaybackDeviceManager and rebuilds
 * NodeManager's lists in the new order. Adding, searching and editing start activities with
 * request code 100. A result with code 100 and a preview flag opens a PreviewFragment for up to 64
 * child channels. The flags refreshPending and returnedFromActivity let the next onResume skip its
 * adapter reset.
 */
package com.taltalia.eye.device.view.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import basemvp.BasePresenter3;

import com.hjq.toast.ToastUtils;
import com.ikam.eye.R;
import com.velvelix.mvpart.util.ClickUtil;
import com.velvelix.mvpart.util.LogUtils;
import com.velvelix.mvpart.util.StorageUtils;
import com.taltalia.eye.device.view.AddDeviceActivity;
import com.taltalia.eye.device.view.SearchOnlineDevActivity;
import com.taltalia.eye.main.view.MainActivity;
import com.taltalia.eye.preview.view.fragment.PreviewFragment;
import com.taltalia.eye.publico.base.TitlebarBaseFragment;
import com.taltalia.eye.publico.entity.DeviceInfo;
import com.taltalia.eye.publico.listener.impl.LoadListenerImpl;
import com.taltalia.eye.publico.widget.XRefreshView.XRefreshView;
import com.taltalia.eye.publico.widget.dslv.DragSortListView;

import app.crash.DeviceException;

import app.devicelist.DeviceListAdapter;

import event.DeviceChangedEvent;

import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import nodemanager.NodeManager;

import org.greenrobot.eventbus.ThreadMode;

import app.presenter.impl.NullListPresenter;

import app.screen.RuntimeState;

import app.service.PlaybackDeviceManager;

public class DeviceManageFragment extends TitlebarBaseFragment implements AdapterView.OnItemClickListener,
		View.OnClickListener, MainActivity.OnContentShowCompletedListener {
	/**
	 * Static, so it is shared with any code reading DeviceManageFragment.devices; loadDeviceList
	 * clears and refills this same list rather than replacing it.
	 */
	public static List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
	/**
	 * Snapshot of device names, rebuilt from devices just before AddDeviceActivity or
	 * SearchOnlineDevActivity is started.
	 */
	public static List<String> deviceNames = new ArrayList<String>();
	private DragSortListView deviceListView;
	private LinearLayout manualAddLayout;
	private LinearLayout onlineDevLayout;
	private Dialog addDeviceDialog;
	private DeviceListAdapter deviceAdapter;
	private XRefreshView refreshView;
	private MainActivity activity;
	/**
	 * Drag callbacks from the sortable list: drop handles the drop, onDragStart and onDragStop
	 * bracket the drag so pull-to-refresh cannot fire mid-drag.
	 */
	private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// A drop on the same slot changes nothing, so no history is recorded and NodeManager
			// is not rebuilt.
			if (from != to) {
				// 成功拖动某一个设备到另一个位置
				DeviceInfo item = (DeviceInfo) deviceAdapter.getItem(from);
				deviceAdapter.removeDevice(from);
				deviceAdapter.insertDevice(item, to);
				PlaybackDeviceManager.getInstance().updateHistory(1, from, to);
				// reorderDevices may return null; in that case NodeManager's lists keep their old
				// order.
				List<DeviceInfo> reordDevices = PlaybackDeviceManager.getInstance().reorderDevices(devices);
				if (reordDevices != null) {
					// Both lists are cleared and refilled rather than reassigned, so anything
					// holding these list objects sees the new order.
					NodeManager.allNodes.clear();
					NodeManager.directoryList.clear();
					NodeManager.allNodes.addAll(reordDevices);
					NodeManager.directoryList.addAll(reordDevices);
				}
			}
		}

		@Override
		public void onDragStart() {
			LogUtils.d("dslv", "禁用下拉刷新");
			refreshView.setPullRefreshEnable(false);
		}

		@Override
		public void onDragStop() {
			LogUtils.d("dslv", "恢复下拉刷新");
			refreshView.setPullRefreshEnable(true);
		}
	};
	/**
	 * Set when auto-refresh is requested; returnedFromActivity is set by onActivityResult. Either
	 * one makes the next onResume skip its adapter reset, and onResume clears both.
	 */
	private boolean refreshPending = false;
	private boolean returnedFromActivity = false;

	@Override
	public boolean isEventBusEnabled() {
		return true;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_devmanagement;
	}

	@Override
	public void initTitle(Bundle savedInstanceState) {
		setTitleWithLeftIcon(getString(R.string.devmmanager_menu), R.drawable.selector_title_menu, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getHostActivity() instanceof MainActivity) {
					((MainActivity) getHostActivity()).toggleDrawer();
				}
			}
		});
		setRightButton(R.drawable.selector_add_dev, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showAddDeviceDialog();
			}
		});
	}

	@Override
	public BasePresenter3 getPresenter() {
		createPresenter();
		return null;
	}

	@Override
	public void initView() {
		// Requires the host to be a MainActivity, because this cast fails otherwise.
		activity = (MainActivity) getHostActivity();
		// Must run before the list setup below, because it is what looks up deviceListView.
		initRefreshView();
        activity.setOnContentShowCompletedListener(this);
		deviceAdapter = new DeviceListAdapter(devices, getHostActivity());
		deviceListView.setDropListener(dropListener);
		deviceListView.setAdapter(deviceAdapter);
		deviceListView.setOnItemClickListener(this);
		deviceListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long l) {
				// Returning true consumes the long press, so no item click follows it.
				showDeleteConfirmDialog(position, getHostActivity());
				return true;
			}
		});
	}

	@Override
	public void initData() {

	}

	public NullListPresenter createPresenter() {
		return null;
	}

	private void initRefreshView() {
		deviceListView = (DragSortListView) rootView.findViewById(R.id.devlist);
		refreshView = (XRefreshView) rootView.findViewById(R.id.xrefreshview);
		refreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
			@Override
			public void onRefresh() {
				loadDeviceList(true);
			}
		});
		// Auto-refresh triggers onRefresh, which calls loadDeviceList(true). refreshPending keeps
		// the first onResume from calling stopRefresh on that load just after it starts.
		refreshView.setAutoRefresh(true);
		refreshPending = true;
	}

	private void showAddDeviceDialog() {
		// The dialog is rebuilt on every call, and the two layout fields are replaced so that
		// onClick can match the tapped view by identity.
		LinearLayout layout = (LinearLayout) getInflater().inflate(R.layout.add_device_dialog, null);
		manualAddLayout = (LinearLayout) layout.findViewById(R.id.ll_manual_add);
		manualAddLayout.setOnClickListener(this);
		onlineDevLayout = (LinearLayout) layout.findViewById(R.id.ll_online_dev);
		onlineDevLayout.setOnClickListener(this);
		addDeviceDialog = new Dialog(getHostActivity(), R.style.CustomDialogTheme);
		addDeviceDialog.setContentView(layout);
		Window window = addDeviceDialog.getWindow();
		Display display = getHostActivity().getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Position and size are integer percentages of the screen. For a 1080x1920 display: x =
		// 226, y = -576, width = 594, height = 1920/6 = 320.
		lp.x = (screenWidth * 21) / 100;
		lp.y = (screenHeight * -30) / 100;
		lp.width = (screenWidth * 55) / 100;
		lp.height = (screenHeight) / 6;
		window.setAttributes(lp);
		addDeviceDialog.show();
	}

	private void startSearchOnlineDevActivity() {
		// The names are refreshed first, and request code 100 is the one onActivityResult checks.
		deviceNames = getDeviceNames();
		Intent intent = new Intent(getHostActivity(), SearchOnlineDevActivity.class);
		startActivityForResult(intent, 100);
	}

	private void startAddDeviceActivity() {
		deviceNames = getDeviceNames();
		Intent intent = new Intent(getHostActivity(), AddDeviceActivity.class);
		startActivityForResult(intent, 100);
	}

	/**
	 * Removes the thumbnails that belong to this device from the app's thumbnail directory.
	 */
	public static void deleteDeviceFiles(DeviceInfo deviceInfo, Context context) {
		String dirPath = StorageUtils.getThumbnailDir(context);
		File dir = new File(dirPath);
		deleteFilesOf(dir, deviceInfo);
	}

	/**
	 * Recurses through the tree. Plain files it reaches are deleted. A subdirectory is entered
	 * only when the part of its name before the first space equals the device name; for example,
	 * "Cam1 ch2" matches a device named "Cam1".
	 */
	private static void deleteFilesOf(File file, DeviceInfo deviceInfo) {
		if (!file.exists()) {
			return;
		}
		if (file.isFile()) {        // 如果是文件直接删除
			file.delete();
		} else {                    // 目录则循环遍历删除其下所有文件
			for (File child : file.listFiles()) {
				if (child.isDirectory()) {                  // 如果是子级目录，则判定其是否是删除的设备相关目录
					String deviceName = child.getName().split(" ")[0];
					if (deviceName.equals(deviceInfo.getDevicename())) {
						deleteFilesOf(child, deviceInfo);
					}
				} else {
					deleteFilesOf(child, deviceInfo);
				}
			}
			// 文件夹内所有文件都删除后，删除当前目录（thumbnail 根目录保留）
			if (!file.getName().equals("thumbnail")) {
				file.delete();
			}
		}
	}

    protected void showDeleteConfirmDialog(final int position, final Context context) {
		new AlertDialog.Builder(getHostActivity())
				.setTitle(getString(R.string.resure_delete))
				.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, int which) {
						// The position was captured when the dialog was built, and the device is
						// read only when OK is pressed.
						final DeviceInfo deviceInfo = devices.get(position);
						PlaybackDeviceManager.getInstance().deleteDevice(deviceInfo, context, new LoadListenerImpl(context) {
							@Override
							public void onSuccess(Object obj) {
								super.onSuccess(obj);
								ToastUtils.show(getString(R.string.delete_succeed));
								deleteDeviceFiles(deviceInfo, getHostActivity());
								// The entry is removed from the shared list by the same position,
								// and then the adapter is reset and redrawn.
								devices.remove(position);
								deviceAdapter.setDevices(devices);
								deviceAdapter.notifyDataSetChanged();
							}

							@Override
							public void onComplete() {
								super.onComplete();
								ToastUtils.show(getString(R.string.delete_failed));
							}
						});
					}
				}).setNegativeButton(getString(R.string.cancel), null)
				.create()
				.show();
	}

	/**
	 * Builds a new list on each call, in the same order as devices.
	 */
	public static List<String> getDeviceNames() {
		List<String> nameList = new ArrayList<String>();
		for (DeviceInfo device : devices) {
			nameList.add(device.getDevicename());
		}
		return nameList;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only when both request and result codes are 100 and an Intent came back.
		// returnedFromActivity stops the following onResume from resetting the adapter.
		if (requestCode == 100 && data != null && resultCode == 100) {
			returnedFromActivity = true;
			boolean preview = data.getBooleanExtra("preview", false);
			DeviceInfo device = (DeviceInfo) data.getSerializableExtra("device");
			if (preview) {
				openPreview(device);
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Ignores rapid repeat taps on the same view id.
		if (ClickUtil.isFastClick(view.getId())) {
			return;
		}
		/*
			手动添加设备或在线设备按钮监听事件响应
		 */
		if (view == manualAddLayout) {
			startAddDeviceActivity();
			addDeviceDialog.dismiss();
		} else if (view == onlineDevLayout) {
			startSearchOnlineDevActivity();
			addDeviceDialog.dismiss();
		}
	}

	private void openPreview(DeviceInfo device) {
		// activity is normally set in initView and is fetched again here in case it is still null.
		if (activity == null) activity = (MainActivity) getHostActivity();
		ArrayList<DeviceInfo> deviceInfos1 = null;
		try {
			// A DeviceException is printed and then handled like a null result, so no preview
			// opens.
			deviceInfos1 = PlaybackDeviceManager.getInstance().getChildDevices(device, null, null, new LoadListenerImpl());
		} catch (DeviceException e) {
			e.printStackTrace();
		}
		if (deviceInfos1 == null) {
			return;
		}
		ArrayList<DeviceInfo> deviceInfos = new ArrayList<>();
		// Caps the preview at 64 channels. With 80 children, the first 64 are kept and a toast is
		// shown; with 64 or fewer, the list is used as it is.
		if (deviceInfos1.size() > 64) {
			for (int i = 0; i < 64; i++) {
				deviceInfos.add(deviceInfos1.get(i));
			}
			Toast.makeText(getHostActivity(), getString(R.string.max_preview_channel_num), Toast.LENGTH_SHORT).show();
		} else {
			deviceInfos = deviceInfos1;
		}

		for (DeviceInfo childDeviceInfo : deviceInfos) {
			// Children take connection details from the parent by link type. Type 0 copies serial,
			// username and password. Type 1 copies address, port, username and password. Any other
			// type copies nothing before fillConnectInfo runs.
			int linkType = device.linktype;
			if (linkType == 0) {
				childDeviceInfo.setLinkType(linkType);
				childDeviceInfo.setSerial(device.serial);
				childDeviceInfo.setUsername(device.username);
				childDeviceInfo.setPwd(device.pwd);
			} else if (linkType == 1) {
				childDeviceInfo.setLinkType(linkType);
				childDeviceInfo.setIpAddress(device.address);
				childDeviceInfo.setPort(device.port);
				childDeviceInfo.setUsername(device.username);
				childDeviceInfo.setPwd(device.pwd);

			}

			PlaybackDeviceManager.getInstance().fillConnectInfo(childDeviceInfo);

		}
		PreviewFragment previewFragment = new PreviewFragment();
		Bundle bundle = new Bundle();
		// PreviewFragment reads the channels from the "devicelist" argument.
		bundle.putSerializable("devicelist", deviceInfos);
		previewFragment.setArguments(bundle);
		// The preview plays the given devices instead of its saved state.
		RuntimeState.previewWithDevices = true;
		activity.showPreviewFragment(previewFragment);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDeviceUpdateEvent(DeviceChangedEvent event) {
		// An event without a device, or whose device has an empty id, is ignored.
		if (event == null || event.getDevice() == null) {
			return;
		}
		DeviceInfo change = event.getDevice();
		String targetDeviceId = change.getDeviceId();
		if (TextUtils.isEmpty(targetDeviceId)) {
			return;
		}
		// A linear search by device id; only the first match is replaced.
		int targetIndex = -1;
		for (int i = 0, len = devices.size(); i < len; i++) {
			String deviceId = devices.get(i).getDeviceId();
			if (targetDeviceId.equals(deviceId)) {
				targetIndex = i;
				break;
			}
		}
		if (targetIndex != -1) {
			// The incoming copy takes over the listed device's current state before it replaces
			// that device, so the state shown in the list is kept.
			change.setDevState(devices.get(targetIndex).getDevState());
			devices.set(targetIndex, change);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding or showing a fragment through a transaction does not call onPause or onResume, so
		// they are forwarded here.
		if (hidden) {
			onPause();
		} else {
			onResume();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (ClickUtil.isFastClick()) {
			return;
		}
		// Tapping a device opens AddDeviceActivity with that device as an extra, under the same
		// request code 100 as adding.
		Intent intent = new Intent(getHostActivity(), AddDeviceActivity.class);
		DeviceInfo device = devices.get(position);
		deviceNames = (ArrayList<String>) getDeviceNames();
		intent.putExtra("device", device);
		startActivityForResult(intent, 100);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A hidden fragment does no refresh work.
		if (isHidden()) return;
		// Only when neither flag is set (an ordinary resume) is the adapter reset from devices and
		// the refresh indicator stopped. After init or an activity result this step is skipped.
		if (!refreshPending && !returnedFromActivity) {
			deviceAdapter.setDevices(devices);
			deviceAdapter.notifyDataSetChanged();
			refreshView.stopRefresh();
		}
		// Both flags are cleared, so only one resume is ever skipped.
		returnedFromActivity = false;
		refreshPending = false;
		// Re-enabled here in case a drag ended without onDragStop restoring it.
		refreshView.setPullRefreshEnable(true);
	}

	/**
	 * Pull-to-refresh always passes true; isReLoad is passed straight through to
	 * NodeManager.loadNodes.
	 */
	public void loadDeviceList(boolean isReLoad) {
		NodeManager.getInstance().loadNodes(isReLoad, new LoadListenerImpl() {
			@Override
			public void onSuccess(Object obj) {
				super.onSuccess(obj);
				// Assumes the result object is a List of DeviceInfo.
				List<DeviceInfo> data = (List<DeviceInfo>) obj;
				// Refills the shared list object in place, so the references held by the adapter
				// and other code remain valid.
				devices.clear();
				devices.addAll(data);
				deviceAdapter.setDevices(devices);
				deviceAdapter.notifyDataSetChanged();
				refreshView.stopRefresh();
			}

			@Override
			public void onFailure(Object message) {
				super.onFailure(message);
				LogUtils.e("Device List Load Failed!");
				// On failure, devices keeps its old contents and only the refresh indicator is
				// stopped.
				refreshView.stopRefresh();
			}
		});
	}
}
