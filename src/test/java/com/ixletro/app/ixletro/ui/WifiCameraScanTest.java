/*
 * One Robolectric test of the nearby-camera path: a fake account and a camera whose id equals the
 * scanned SSID, with Config's AP camera address set to loopback. MainActivity2 is built as after a
 * successful login and a SCAN_RESULTS_AVAILABLE broadcast is sent. The camera must then come first
 * in the list, marked nearby. Tapping it must start WifiPlayDeviceUI, which must start
 * PlayerActivity once the shadow WifiManager reports that SSID as connected. Scan results are set
 * before the broadcast, and connection info before WifiPlayDeviceUI is built.
 */
package com.ixletro.app.ixletro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.ixletro.app.ixletro.Config;
import com.ixletro.app.ixletro.R;
import com.ixletro.standin.ShadowFunclibAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;

/** A camera's hotspot seen in the main page's Wi-Fi scan is listed as a nearby camera and played over it. */
@RunWith(RobolectricTestRunner.class)
public class WifiCameraScanTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void scannedCameraHotspotIsListedAndPlaysOverIt() throws Exception {
        ShadowFunclibAgent.createAccount("wifi@example.com", "wifi1234");
        // the camera's own access-point address, pointed at this machine
        Config.m_ap_camera_ip = "127.0.0.1";
        ShadowFunclibAgent.addCamera("IPC-AP0002", "123456", "123456").lan("127.0.0.1", 8091, "", "IPC", 0);
        SignIn.as("wifi@example.com", "wifi1234");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        ScanResult hotspot = new ScanResult();
        hotspot.SSID = "IPC-AP0002";
        hotspot.level = -40;
        shadowOf(wifi).setScanResults(Collections.singletonList(hotspot));

        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class, new Intent(app, MainActivity2.class)
                .putExtra(Constant.EXTRA_LOGIN_SUCCEED, 1)).setup().visible().get();
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // The condition never holds, so this only lets up to 300 ms pass for the broadcast to be
        // handled.
        SignIn.waitFor(300, () -> false);
        // The message argument prints the whole listing if the check fails.
        assertTrue(SignIn.listed(main), SignIn.listed(main).startsWith("IPC-AP0002\n"));
        // The first row of the device list holds a grid, and its first cell is the scanned camera.
        View cell = ((GridView) ((ListView) main.findViewById(R.id.hub_device_list)).getChildAt(0)
                .findViewById(R.id.listview_item_gridview)).getChildAt(0);
        assertTrue(SignIn.shown(cell).contains(app.getString(R.string.device_state_nearby)));

        cell.performClick();
        Intent ap = shadowOf(main).getNextStartedActivity();
        assertEquals(WifiPlayDeviceUI.class.getName(), ap.getComponent().getClassName());
        assertEquals("IPC-AP0002", ap.getStringExtra("device_id"));
        // the phone joins the hotspot: the camera is logged in at its own address and played
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("IPC-AP0002");
        shadowOf(wifi).setConnectionInfo(info);
        WifiPlayDeviceUI page = SignIn.start(WifiPlayDeviceUI.class, ap);
        Intent play = shadowOf(page).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("IPC-AP0002", play.getStringExtra("device_id"));
        // Besides the id, the caller extra must mark the AP path from the device list.
        assertEquals(UI_CONSTANT.PLAYER_CALLER_AP_FROM_DEVICE_LIST, play.getIntExtra("player_caller", -1));
    }
}
