package com.taltalia.eye.device.view;

import static host.AppHost.await;
import static host.AppHost.click;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.ikam.eye.R;
import com.taltalia.eye.publico.entity.DeviceInfo;
import com.taltalia.eye.publico.listener.impl.LoadListenerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import app.db.DeviceDao;
import app.common.AppSettings;
import host.AppHost;
import nodemanager.NodeManager;

@RunWith(RobolectricTestRunner.class)
public class EditJobTest {
    @Test
    public void edit() {
        DeviceFlow.login("ivy", "secret1");
        DeviceFlow.deviceOnCloud("Porch", "um00000000000002");
        AtomicBoolean loaded = new AtomicBoolean();
        NodeManager.getInstance().loadNodes(false, new LoadListenerImpl() {
            @Override public void onSuccess(Object o) { loaded.set(true); }
        });
        await("nodes", loaded::get);
        Context app = RuntimeEnvironment.getApplication();
        DeviceInfo dev = NodeManager.allNodes.get(0);
        AddDeviceActivity edit = (AddDeviceActivity) AppHost.open(new Intent(app, AddDeviceActivity.class).putExtra("device", dev));
        System.out.println("texts " + AppHost.visibleTexts(edit));
        click(edit.mTitlebar.getRightImageButton());
        ((EditText) edit.findViewById(R.id.et_name)).setText("Front porch");
        click(edit.mTitlebar.getRightImageButton());
        await("changed", () -> app.getString(R.string.modify_success).equals(ShadowToast.getTextOfLatestToast()));
        System.out.println("nodes " + NodeManager.allNodes.get(0).getDevicename());
        System.out.println("device_all rows " + DeviceDao.getInstance(app).getDatabase().rawQuery("select * from device_all", null).getCount());
    }
}
