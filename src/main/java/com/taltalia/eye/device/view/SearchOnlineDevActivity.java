/*
 * Lists devices found by a network search and lets the user pick one to add. A search runs when
 * the refresh view refreshes, either on its own after setup or from the title-bar button, and it
 * fills a single list shared with the adapter. Tapping a row opens AddDeviceActivity for result. A
 * reply with code 100 is passed up to this screen's caller, and then this screen closes.
 */
package com.taltalia.eye.device.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hjq.toast.ToastUtils;
import com.ikam.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;
import com.taltalia.eye.publico.entity.DeviceInfo;
import com.taltalia.eye.publico.entity.SearchedDevice;
import com.taltalia.eye.publico.listener.impl.LoadListenerImpl;
import com.taltalia.eye.publico.widget.XRefreshView.XRefreshView;

import java.util.ArrayList;
import java.util.List;

import app.devicelist.OnlineDeviceAdapter;

import app.presenter.impl.NullViewPresenter;

import basemvp.BasePresenter3;

import app.service.PlaybackDeviceManager;

public class SearchOnlineDevActivity extends TitlebarBaseActivity implements AdapterView.OnItemClickListener {

    public ListView deviceListView;
    private XRefreshView refreshView;
    /**
     * The adapter is built on this same list and setItems gets it back each time, so the list is
     * cleared and refilled in place and never replaced.
     */
    private List<SearchedDevice> devices = new ArrayList<>();
    private OnlineDeviceAdapter adapter;

    @Override
    public void initTitleBar(Bundle savedInstanceState) {
        setTitleText(getString(R.string.online_device));
        setRightButton(R.drawable.selector_add_dev_online, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard stops a second search from starting while one is still running. The
                // running state ends only when stopRefresh is called in a search callback.
                if (!refreshView.isRefreshing()) {
                    refreshView.startRefresh();
                }
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.device_activity_search_online;
    }

    @Override
    public void setupViews() {
        // initViews must run first because it creates the adapter, and setting the adapter earlier
        // would set null.
        initViews();
        deviceListView.setAdapter(adapter);
    }

    private void initViews() {
        refreshView = (XRefreshView) findViewById(R.id.xrefreshview);
        deviceListView = (ListView) findViewById(R.id.devlist_online_search);
        adapter = new OnlineDeviceAdapter(devices, this);
        deviceListView.setOnItemClickListener(this);
        refreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                loadOnlineDevices();
            }

        });
        refreshView.setAutoRefresh(true);
    }

    @Override
    public void initListeners() {
    }

    /**
     * Both factory methods return null, so this screen runs with no presenter.
     */
    public BasePresenter3 createDefaultPresenter() {
        createPresenter();
        return null;
    }

    public NullViewPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 100 with result 100 and an intent is forwarded, keeping the same code and
        // data. Every other result is ignored and the list stays open.
        if (requestCode == 100) {
            if (data != null && resultCode == 100) {
                setResult(100, data);
                finish();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes devices directly. This holds because the adapter shows that
        // same list in the same order.
        SearchedDevice device = devices.get(position);

        DeviceInfo info = new DeviceInfo(device.uid, device.deviceName, device.ip, device.port, device.deviceType);
        Intent intent = new Intent(this, AddDeviceActivity.class);
        intent.putExtra("selectDev", info);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void loadOnlineDevices() {
        PlaybackDeviceManager.getInstance().searchDevices(new LoadListenerImpl() {
            @Override
            public void onFailure(Object data) {
                super.onFailure(data);
                // On failure the old entries are removed before the no-Wi-Fi toast appears, so the
                // list never shows devices from an earlier search.
                devices.clear();
                adapter.setItems(devices);
                adapter.notifyDataSetChanged();
                refreshView.stopRefresh();
                ToastUtils.show(getString(R.string.device_search_lan_dev_no_wifi));
            }

            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                devices.clear();
                // The search must deliver a List of SearchedDevice here, because a value of
                // another type throws ClassCastException at this cast.
                devices.addAll((List<SearchedDevice>) data);
                adapter.setItems(devices);
                adapter.notifyDataSetChanged();
                refreshView.stopRefresh();
            }
        });
    }
}
