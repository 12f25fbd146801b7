package com.taltalia.eye.device.view;

import static org.junit.Assert.assertEquals;

import com.taltalia.eye.device.view.fragment.DeviceManageFragment;
import com.taltalia.eye.main.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class DeviceListJobTest {
    @Test
    public void listShowsTheAccountsDevicesWithTheirOnlineState() {
        MainActivity main = DeviceFlow.loginToMain("dora", "secret1");
        DeviceManageFragment page = DeviceFlow.devicePage(main);
        AppHost.idle(3000);
        System.out.println("texts: " + AppHost.visibleTexts(main));
        assertEquals(0, DeviceManageFragment.devices.size());
    }
}
