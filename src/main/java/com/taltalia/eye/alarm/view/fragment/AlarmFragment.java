/*
 * Shows a pull-to-refresh list of alarm records fetched through the AlarmManager singleton. The
 * user can delete one alarm by long press or clear them all, filter by a device, time range and
 * type picked in SelectAlarmChannelActivity, and jump from an alarm to the preview or playback
 * screen of its device. Each load callback swaps the shared alarmList field and hands it to the
 * adapter, then calls stopRefresh, which closes the pull header unless skipRefresh asks it to skip
 * once. Alarms are tied to devices by getDeviceId, which matches the alarm's device name against
 * NodeManager.allNodes, and then by App.deviceMap. initView must run before the rest because it
 * builds the views and the adapter, and the host must be MainActivity.
 */
package com.taltalia.eye.alarm.view.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.Player.Source.Date_Time;
import com.ikam.eye.R;
import com.velvelix.mvpart.util.AndPermissionUtils;
import com.velvelix.mvpart.util.ClickUtil;
import com.velvelix.mvpart.util.LogUtils;
import com.taltalia.eye.App;
import com.taltalia.eye.alarm.view.AlarmManagementSettingActivity;
import com.taltalia.eye.device.view.SelectAlarmChannelActivity;
import com.taltalia.eye.main.view.MainActivity;
import com.taltalia.eye.playback.view.fragment.PlaybackFragment;
import com.taltalia.eye.preview.view.fragment.PreviewFragment;
import com.taltalia.eye.publico.base.TitlebarBaseFragment;
import com.taltalia.eye.publico.entity.AlarmItem;
import com.taltalia.eye.publico.entity.DeviceInfo;
import com.taltalia.eye.publico.entity.EditMode;
import com.taltalia.eye.publico.listener.impl.LoadListenerImpl;
import com.taltalia.eye.publico.widget.XRefreshView.XRefreshView;
import com.taltalia.eye.publico.widget.stickyListHeaders.StickyListHeadersListView;

import app.alarm.list.AlarmListAdapter;
import basemvp.BasePresenter;
import org.greenrobot.eventbus.EventBus;
import callback.EventCallback;
import app.db.DeviceDao;
import event.AlarmPushEvent;
import app.crash.DeviceException;
import app.viewmode.AlarmSelectMode;
import nodemanager.NodeManager;
import presenterbase.LegacyPageB;
import query.AlarmQuery;
import refresh.BottomChecker;
import refresh.TopChecker;
import app.service.AlarmManager;
import app.service.PlaybackDeviceManager;
import app.screen.ClientState;
import app.screen.RuntimeState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlarmFragment extends TitlebarBaseFragment implements View.OnClickListener, EventCallback, MainActivity.OnContentShowCompletedListener {
    private MainActivity mainActivity;

    private XRefreshView refreshView;
    private StickyListHeadersListView alarmListView;
    private ImageView settingButton;
    private ImageView searchButton;

    private AlarmListAdapter alarmAdapter;
    /**
     * Item count last reported by the list's scroll listener; isBottom compares the last visible
     * position against it.
     */
    private int totalCount;
    /**
     * Set to Normal in initView before initView2, because the adapter receives this value when it
     * is constructed.
     */
    public EditMode listMode;
    public Date_Time currentTime = new Date_Time();
    /**
     * The list the adapter shows. Each load callback clears the old list, points this field at the
     * delivered list and passes it to the adapter, so the reference changes on every update.
     */
    private List<AlarmItem> alarmList = new ArrayList<>();
    /**
     * Reset to false when a load starts and on onUpdate, and set to true by onSuccess; the bottom
     * checker reports the end only while it is false.
     */
    private boolean hasMore = false;
    /**
     * Request code for the channel picker, matched again in onActivityResult.
     */
    private int channelRequestCode = 202;

    public Date_Time startTime;
    public Date_Time endTime;

    /**
     * When true, the next stopRefresh only resets this flag and does not stop the header or save
     * the refresh time. onActivityResult sets it. onError, onProgress and a non-null onSuccess
     * clear it before calling stopRefresh, so in practice only onUpdate's call is skipped.
     */
    private boolean skipRefresh = false;
    private boolean loadingFlag = false;
    /**
     * Holds the long-pressed alarm at key 0. deleteAlarm passes it both to the manager and to the
     * adapter.
     */
    private SparseArray<AlarmItem> selectedAlarms = new SparseArray<>();

    /**
     * Finds the views, binds the adapter and wires the list, refresh and scroll listeners. It is
     * called once from initView, after listMode is set.
     */
    private void initView2() {

        refreshView = rootView.findViewById(R.id.out_refreshview);
        alarmListView = rootView.findViewById(R.id.lv_alarm);
        settingButton = rootView.findViewById(R.id.iv_alarm_setting);
        settingButton.setOnClickListener(this);
        searchButton = rootView.findViewById(R.id.iv_search);
        searchButton.setOnClickListener(this);
        alarmAdapter = new AlarmListAdapter(getHostActivity(), alarmList, listMode);
        alarmAdapter.setOnItemSelectorListener(this);
        alarmListView.setAdapter(alarmAdapter);
        alarmListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                // Clearing first ensures the confirmation deletes only this one record. The
                // position indexes alarmList directly, and the adapter holds the same list after
                // each load.
                selectedAlarms.clear();
                selectedAlarms.put(0, alarmList.get(arg2));

                // Deletion runs only after the user confirms; cancel closes the dialog and does
                // nothing else.
                AlertDialog.Builder dialog = new AlertDialog.Builder(getHostActivity())
                        .setTitle(getString(R.string.resure_delete))
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteAlarm();
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), null);
                dialog.create().show();
                return true;
            }
        });

        alarmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // If the resolved device id is not in App.deviceMap the tap does nothing.
                // Otherwise the alarm id is stored through DeviceDao when it is not yet recorded.
                DeviceInfo info = new DeviceInfo();

                AlarmItem alarm = alarmAdapter.getItem(position);
                String devname = alarm.getDev_name();

                String deviceId = getDeviceId(devname, alarm.getAlarm_event());
                info.setDeviceId(deviceId);
                if (!App.deviceMap.containsKey(deviceId)) {
                    return;
                }
                info.setDevicename(devname);
                info = App.deviceMap.get(deviceId);

                String a = DeviceDao.getInstance(getHostActivity()).getAlarm(alarm.getAlarm_id());

                // A null result means this alarm id is not stored yet. It is inserted, and the
                // adapter is notified so the rows redraw.
                if (a == null) {
                    DeviceDao.getInstance(getHostActivity()).insertAlarm(alarm.getAlarm_id());
                    alarmAdapter.notifyDataSetChanged();
                }
            }
        });

        // Pull-up loading is off, so only pull-down refresh is offered. The last refresh time kept
        // in ClientState is restored and an automatic refresh is requested.
        refreshView.setPullLoadEnable(false);
        refreshView.restoreLastRefreshTime(ClientState.lastSeenTime);
        refreshView.setAutoRefresh(true);
        refreshView.setOnTopRefreshTime(new TopChecker() {

            @Override
            public boolean isTop() {
                // Pull-down is allowed only while the first row is visible.
                return alarmListView.getFirstVisiblePosition() == 0;
            }
        });
        refreshView.setOnBottomLoadMoreTime(new BottomChecker() {

            @Override
            public boolean isBottom() {
                // For example, with totalCount 20 and hasMore false, showing row 19 reports the
                // bottom. After onSuccess sets hasMore to true, the bottom is never reported.
                if (!hasMore && alarmListView.getLastVisiblePosition() == totalCount - 1) {
                    return true;
                }
                return false;
            }
        });

        alarmListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Keeps totalCount equal to the adapter's current count so isBottom can find the
                // last row.
                totalCount = totalItemCount;
            }
        });
        refreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {

            @Override
            public void onRefresh() {
                // Pull-down always reloads the unfiltered list: an empty device id, no time range
                // and alarm type 0.
                loadAlarms("", null, null, 0);
            }

            @Override
            public void onLoadMore() {
                // No further page is fetched; the load-more footer is just closed after 2000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshView.stopLoadMore();
                    }
                }, 2000);
            }
        });
    }

    /**
     * Splits alarm_info on semicolons and returns the first part that contains "num=", with every
     * "num=" removed from it. For example, "a=1;num=4;b=2" gives "4". Empty or null input, or no
     * matching part, gives an empty string.
     */
    private String parseChannelNum(String alarm_info) {
        String channelNum = "";
        if (!TextUtils.isEmpty(alarm_info)) {
            String[] ch = alarm_info.split(";");
            for (int i = 0; i < ch.length; i++) {
                if (ch[i].contains("num=")) {
                    channelNum = ch[i].replace("num=", "");
                    break;
                }
            }
        }
        return channelNum;
    }

    /**
     * Opens the device picker in single-choice mode. Its result returns to onActivityResult under
     * channelRequestCode.
     */
    private void startChannelSelect() {
        Intent intent = new Intent(getHostActivity(), SelectAlarmChannelActivity.class);
        intent.putExtra("choiceMode", AlarmSelectMode.SINGLE);
        intent.putExtra("isFromAlarm", true);

        startActivityForResult(intent, channelRequestCode);
    }

    /**
     * Deletes the alarms in selectedAlarms through AlarmManager. The same entries are removed from
     * the adapter only when the manager reports success.
     */
    private void deleteAlarm() {
        AlarmManager.getInstance().deleteAlarms(selectedAlarms, new LoadListenerImpl(getHostActivity()) {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                alarmAdapter.removeAlarms(selectedAlarms);
            }
        });
    }

    /**
     * Clears all alarms through AlarmManager. The adapter is emptied only on success, and a toast
     * reports either outcome.
     */
    private void deleteAllAlarms() {
        AlarmManager.getInstance().clearAlarms(getHostActivity(), new LoadListenerImpl() {
            @Override
            public void onError() {
                super.onError();
                showToast2(getString(R.string.delete_failed));
            }

            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                alarmAdapter.clearAll();
                showToast2(getString(R.string.delete_succeed));
            }
        });
    }

    /**
     * Queries alarms filtered by device id, start and end text, and type, resetting hasMore first.
     * onProgress and onUpdate replace the list with interim data and end the refresh. onSuccess
     * delivers the list, sets hasMore and posts AlarmPushEvent(false). onError empties the list.
     * An empty id with null times and type 0 is the unfiltered query.
     */
    private void loadAlarms(String deviceId, String start, String end, int alarmType) {

        hasMore = false;
        AlarmQuery queryLog = new AlarmQuery(deviceId, start, end, alarmType);
        LogUtils.debug("getAlarmInfo");
        AlarmManager.getInstance().queryAlarmList(queryLog, new LoadListenerImpl() {

            @Override
            public void onError() {
                super.onError();
                // getString throws IllegalStateException when the fragment is no longer attached,
                // which can happen when this callback arrives late.
                try {
                    showToast2(getString(R.string.nodataerro));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On error, both the shown list and the adapter's cache are emptied. skipRefresh
                // is cleared so stopRefresh closes the header.
                alarmList.clear();
                alarmAdapter.clearCache();
                alarmAdapter.setAlarmList(alarmList);
                alarmAdapter.notifyDataSetChanged();
                skipRefresh = false;
                stopRefresh();

            }

            @Override
            public void onUpdate(Object data) {  //数据过半 返回刷新该界面
                super.onUpdate(data);
                LogUtils.info("onHalfLoad");
                // This callback does not touch skipRefresh. After a filtered search, its
                // stopRefresh call consumes the flag and leaves the header and saved time as they
                // are.
                hasMore = false;
                LogUtils.verbose("onHalfLoad current = " + System.currentTimeMillis());
                if (data != null) {
                    alarmList.clear();
                    alarmList = (List<AlarmItem>) data;
                    alarmAdapter.setAlarmList(alarmList);
                    alarmAdapter.notifyDataSetChanged();
                }
                stopRefresh();
            }

            @Override
            public void onSuccess(Object data) {  //完成加载回调
                super.onSuccess(data);
                // Setting hasMore to true keeps the bottom checker from reporting the end of the
                // list.
                hasMore = true;
                LogUtils.debug("data != null " + (data != null));

                // A null result neither updates the list nor calls stopRefresh, and no event is
                // posted.
                if (data != null) {
                    List<AlarmItem> dataList = (List<AlarmItem>) data;
                    alarmList.clear();
                    alarmList = dataList;
                    LogUtils.debug("data.size= " + alarmList.size());
                    alarmAdapter.setAlarmList(alarmList);
                    alarmAdapter.notifyDataSetChanged();
                    skipRefresh = false;
                    LogUtils.info("onSuccess");
                    stopRefresh();
                    EventBus.getDefault().post(new AlarmPushEvent(false));
                }
            }

            @Override
            public void onProgress(Object data) { //刷新
                super.onProgress(data);
                LogUtils.info("onLittleData");
                LogUtils.verbose("onLittleData current = " + System.currentTimeMillis());
                if (data != null) {
                    alarmList.clear();
                    alarmList = (List<AlarmItem>) data;
                    alarmAdapter.setAlarmList(alarmList);
                    alarmAdapter.notifyDataSetChanged();
                }
                // skipRefresh is cleared even when data is null, so this call always closes the
                // header.
                skipRefresh = false;
                stopRefresh();
            }
        }, getHostActivity().getApplicationContext(), false);
    }

    /**
     * Builds a fresh Date_Time and sets its clock fields to 00:00:00. Its other fields keep
     * whatever the constructor gave them.
     */
    private void resetStartTime() {
        startTime = new Date_Time();
        startTime.hour = 0;
        startTime.minute = 0;
        startTime.second = 0;
    }

    /**
     * Resolves the alarm's device with getDeviceId and returns the App.deviceMap entry after
     * PlaybackDeviceManager fills its connection details. Returns null when the id is not in the
     * map. Like the item click, it records the alarm id in DeviceDao when the id is absent.
     */
    public DeviceInfo getDeviceInfo(AlarmItem messageInfo) {
        DeviceInfo info = new DeviceInfo();
        String deviceID = getDeviceId(messageInfo.getDev_name(), messageInfo.getAlarm_event());

        if (!App.deviceMap.containsKey(deviceID)) {
            return null;
        }

        info = App.deviceMap.get(deviceID);
        PlaybackDeviceManager.getInstance().fillConnectInfo(info);

        //判断数据库是否有当前数据
        String a = DeviceDao.getInstance(getHostActivity()).getAlarm(messageInfo.getAlarm_id());
        if (a == null) {
            //无当前数据
            //存入数据库
            DeviceDao.getInstance(getHostActivity()).insertAlarm(messageInfo.getAlarm_id());
            alarmAdapter.notifyDataSetChanged();
        }
        return info;
    }


    /**
     * Builds the alarm action dialog and centres it on screen. The width is three quarters of
     * RuntimeState.screenHeight and the height a third of screenWidth. For example, screenHeight
     * 1080 and screenWidth 1920 give 810 by 640 pixels.
     */
    public void showAlarmDialog(String channelName, AlarmItem alarmItem) {
        LinearLayout layout = (LinearLayout) getInflater()
                .inflate(R.layout.alarminfo_select_type_dialog, null);
        bindDialogViews(layout, alarmItem, channelName);
        alarmDialog = new Dialog(getHostActivity(), R.style.CustomDialogTheme);
        alarmDialog.setContentView(layout);
        Window window = alarmDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wl = window.getAttributes();

        wl.width = RuntimeState.screenHeight * 3 / 4;
        wl.height = RuntimeState.screenWidth / 3;
        window.setAttributes(wl);
        alarmDialog.show();
    }

    /**
     * The dialog last shown by showAlarmDialog; every button bound in bindDialogViews dismisses
     * it.
     */
    Dialog alarmDialog;

    /**
     * Fills the dialog's title and info line and wires its buttons. For event code 33, the info
     * line adds the port number parsed from alarm_info, and the preview and playback buttons are
     * hidden. For other codes, it shows the device name with the channel name and both buttons.
     */
    public void bindDialogViews(View v, AlarmItem alarmItem, String channelName) {
        TextView titleDialog = (TextView) v.findViewById(R.id.tv_dialog_alarm_title);

        titleDialog.setText(getString(R.string.alarmmanager_menu));
        final TextView confirmButton = (TextView) v.findViewById(R.id.tv_dialog_alarmInfo);
        final TextView preViewButton = (TextView) v.findViewById(R.id.tv_dialog_alarm_previewFrg);
        final TextView playBackButton = (TextView) v.findViewById(R.id.tv_dialog_alarm_playBackFrg);
        final TextView cancelButton = (TextView) v.findViewById(R.id.tv_dialog_alarm_cancel);

        boolean enable_channel = alarmItem.getAlarm_event() == 33;

        if (enable_channel) {
            String channelNum = parseChannelNum(alarmItem.getAlarm_info());
            confirmButton.setText(alarmItem.getDev_name() + " " + getString(R.string.dev_port) + " : " + channelNum + " [" + channelName + "]");
        } else {
            confirmButton.setText(alarmItem.getDev_name() + " [" + channelName + "]");
        }

        preViewButton.setVisibility(enable_channel ? View.GONE : View.VISIBLE);
        playBackButton.setVisibility(enable_channel ? View.GONE : View.VISIBLE);

        preViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isRepeatClick, keyed on the view id, drops repeated taps so only one preview is
                // opened.
                if (ClickUtil.isRepeatClick(v.getId())) return;

                alarmDialog.dismiss();
                openPreview(alarmItem);
            }
        });

        playBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isRepeatClick(v.getId())) return;

                alarmDialog.dismiss();
                // The dialog is dismissed first. Playback opens only if the permission request
                // reports success.
                AndPermissionUtils.requestPermission(getHostActivity(), new AndPermissionUtils.SimpleRequestPermission(getHostActivity()) {
                    @Override
                    public void onRequestPermissionSuccess() {
                        openPlayback(alarmItem);
                    }
                });
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ClickUtil.isRepeatClick(v.getId())) return;
                alarmDialog.dismiss();
            }
        });
    }

    /**
     * Registered with the adapter in initView2 as its item selector. The object must be an
     * AlarmItem, because it is cast before showAlarmDialog is called.
     */
    @Override
    public void onEvent(String channelName, Object object) {
        showAlarmDialog(channelName, (AlarmItem) object);
    }

    /**
     * Ends the pull-down state and stores its time in ClientState so restoreLastRefreshTime can
     * show it when the view is rebuilt. When skipRefresh is set, only the flag is reset.
     */
    public void stopRefresh() {
        LogUtils.info("stopRefresh ");
        if (skipRefresh) {
            skipRefresh = false;
        } else {
            refreshView.stopRefresh();
            refreshView.saveLastRefreshTime();
            ClientState.lastSeenTime = refreshView.getLastRefreshTime();
        }
        // An active load-more footer is closed whether or not skipRefresh was set.
        if (refreshView.loadingMore) {
            refreshView.stopLoadMore();
        }
    }


    /**
     * Passes a one-element device list and the alarm to a new PlaybackFragment under "devicelist"
     * and "messageInfo", then asks MainActivity to show it. mainActivity is read from the host if
     * it has not been set yet.
     */
    public void openPlayback(AlarmItem messageInfo) {
        if (mainActivity == null) {
            mainActivity = (MainActivity) getHostActivity();
        }
        List<DeviceInfo> devlist = new ArrayList<DeviceInfo>();
        devlist.add(getDeviceInfo(messageInfo));
        Fragment pbFragment = new PlaybackFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("devicelist", (Serializable) devlist);
        bundle.putSerializable("messageInfo", messageInfo);

        pbFragment.setArguments(bundle);

        mainActivity.showPlaybackFragment(pbFragment);
    }

    /**
     * Works like openPlayback, but only "devicelist" is passed, and
     * RuntimeState.previewWithDevices is raised before the fragment is shown.
     */
    public void openPreview(AlarmItem messageInfo) {
        if (mainActivity == null) {
            mainActivity = (MainActivity) getHostActivity();
        }
        List<DeviceInfo> devlist = new ArrayList<DeviceInfo>();
        devlist.add(getDeviceInfo(messageInfo));

        Fragment preFragment = new PreviewFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("devicelist", (Serializable) devlist);
        preFragment.setArguments(bundle);

        // The flag tells the preview to play the given devices instead of its saved state.
        RuntimeState.previewWithDevices = true;
        mainActivity.showPreviewFragment(preFragment);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_alarm;
    }

    /**
     * The left icon toggles MainActivity's drawer, guarded against fast clicks. The right button
     * asks for confirmation before clearing all alarms.
     */
    @Override
    public void initTitleBar(Bundle savedInstanceState) {
        setTitleWithLeftIcon(getString(R.string.alarmmanager_menu), R.drawable.selector_title_menu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) return;

                // The drawer is toggled only when the host really is a MainActivity; any other
                // host ignores the tap.
                if (getHostActivity() instanceof MainActivity) {
                    ((MainActivity) getHostActivity()).toggleDrawer();
                }
            }
        });

        setRightButton(R.drawable.selector_delete_all, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getHostActivity())
                        .setTitle(getString(R.string.resure_delete_all))
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteAllAlarms();
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), null);
                dialog.create().show();
            }
        });
    }

    @Override
    public BasePresenter getPresenter() {
        getPresenterImpl();
        return null;
    }

    /**
     * listMode is set before initView2 because the adapter reads it at construction. startTime's
     * clock is then zeroed, and the fragment registers for MainActivity's content-shown callback,
     * so the host must be MainActivity.
     */
    @Override
    public void initView() {
        mainActivity = (MainActivity) getHostActivity();

        listMode = EditMode.Normal;
        initView2();
        resetStartTime();
        mainActivity.setOnContentShowCompletedListener(this);
    }

    @Override
    public void initData() {

    }

    /**
     * Runs only for the picker's request code and a non-null intent. It reads the type (default
     * 0), the start and end text and the first selected device, cancels the pull state and loads
     * that device's alarms. skipRefresh keeps onUpdate's stopRefresh from saving a refresh time
     * for this search.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == channelRequestCode) {
            if (intent != null) {
                skipRefresh = true;
                final int alarmType = intent.getIntExtra("fileType", 0);

                String start = intent.getStringExtra("startTime");
                String end = intent.getStringExtra("endTime");
                // Only the first device is used, which matches the single-choice mode requested in
                // startChannelSelect.
                List<DeviceInfo> dlist = (List<DeviceInfo>) intent.getSerializableExtra("selectedDevices");
                DeviceInfo dev = dlist.get(0);
                refreshView.setRefreshing(false);
                String deviceId = dev.getDeviceId();

                loadAlarms(deviceId, start, end, alarmType);
            }

        }
    }

    /**
     * The settings button opens the settings screen and the search button opens the device picker;
     * other views are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == settingButton) {
            startActivity(new Intent(getHostActivity(), AlarmManagementSettingActivity.class));
        } else if (v == searchButton) {
            startChannelSelect();
        }
    }


    /**
     * Both times are dropped with the view. startTime is built again by resetStartTime when
     * initView runs.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        startTime = null;
        endTime = null;
    }

    /**
     * Hiding or showing a fragment does not fire its lifecycle callbacks, so they are called here.
     * Becoming visible also reloads the unfiltered alarm list.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            this.onPause();
        } else {
            loadAlarms("", null, null, 0);
            this.onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isHidden()) {
            return;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public LegacyPageB getPresenterImpl() {
        return null;
    }

    /**
     * For event code 33, returns the id of the first top-level node whose name equals devName. For
     * other codes, it asks PlaybackDeviceManager for each node's children and returns the first
     * child with that name. Nodes with a null child list or a DeviceException are skipped, and no
     * match gives null. devName must not be null, since equals is called on it.
     */
    public String getDeviceId(String devName, int alarmEvent) {
        boolean enable_channel = alarmEvent == 33;

        for (DeviceInfo device : NodeManager.allNodes) {
            if (enable_channel) {
                if (devName.equals(device.getDevicename())) {
                    return device.getDeviceId();
                }
            } else {
                try {
                    List<DeviceInfo> lst = PlaybackDeviceManager.getInstance().getChildDevices(device, null, null, new LoadListenerImpl());
                    if (lst == null) {
                        continue;
                    }

                    for (DeviceInfo subDevice : lst) {
                        if (devName.equals(subDevice.getDevicename())) {
                            return subDevice.getDeviceId();
                        }
                    }
                } catch (DeviceException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }
}
