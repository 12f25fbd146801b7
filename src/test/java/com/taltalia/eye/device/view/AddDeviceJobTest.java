package com.taltalia.eye.device.view;

import static host.AppHost.await;
import static host.AppHost.click;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.ikam.eye.R;
import com.taltalia.eye.publico.entity.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;
import nodemanager.NodeManager;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceJobTest {
    @Test
    public void addBySerial() {
        DeviceFlow.login("erin", "secret1");
        AddDeviceActivity add = (AddDeviceActivity) AppHost.open(new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class));
        ((EditText) add.findViewById(R.id.et_name)).setText("Garage");
        ((EditText) add.findViewById(R.id.et_serial)).setText("um0123456789abcd");
        click(add.mTitlebar.getRightImageButton());
        await("added", () -> RuntimeEnvironment.getApplication().getString(R.string.add_succeed).equals(ShadowToast.getTextOfLatestToast()));
        System.out.println("nodes " + NodeManager.allNodes.size());
        DeviceInfo d = NodeManager.allNodes.get(0);
        System.out.println(d.getDevicename() + " ch=" + d.getChannels() + " child=" + (d.getChild() == null ? -1 : d.getChild().size()));
        assertEquals("Garage", d.getDevicename());
    }
}
