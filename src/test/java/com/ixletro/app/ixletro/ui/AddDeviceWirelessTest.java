package com.ixletro.app.ixletro.ui;

import static com.ixletro.app.ixletro.ui.DeviceAdding.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletro.app.ixletro.Config;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.standin.CloudCamera;
import com.ixletro.standin.ShadowFunclibAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Adding a camera over Wi-Fi: the router's credentials by sound wave and QR code, or over the
 * camera's hotspot; the speed test of the Wi-Fi step.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceWirelessTest {
    static final String USER = "wifi_user";
    static final String PWD = "wifi_pwd1";

    @Test
    public void cameraWaitingForWifiIsBoundThroughThe3in1Step() throws Exception {
        ShadowFunclibAgent.createAccount(USER, PWD);
        // Waiting for Wi-Fi and owned by no one; the test expects USER as owner and HomeNet as its
        // network once setup ends.
        CloudCamera cam = ShadowFunclibAgent.addCamera("WIFISN0000000001", "123456", "devpwd").type(101, 0).waitingForWifi();
        phoneOnWifi("HomeNet");
        SignIn.as(USER, PWD);
        MainActivity2 main = mainPage();

        tap(main.findViewById(R.id.hub_add_device));
        AddDeviceEntryActivity entry = follow(AddDeviceEntryActivity.class);
        tap(entry.findViewById(R.id.device_add_entry_wireless_rl));
        AddDeviceEntryWirelessActivity wireless = follow(AddDeviceEntryWirelessActivity.class);
        // each row names the screen it opens
        assertEquals("Wi-Fi setup by sound, QR code or SmartLink\n", SignIn.shown(wireless.findViewById(R.id.device_add_entry_wireless_rl0)));
        tap(wireless.findViewById(R.id.device_add_entry_wireless_rl0));
        WifiEtcUI_STEP1 step1 = follow(WifiEtcUI_STEP1.class);
        // The SSID field is filled from the Wi-Fi that phoneOnWifi set; only the password is
        // typed.
        assertEquals("HomeNet", ((EditText) step1.findViewById(R.id.wifi_step1_router_ssid)).getText().toString());
        ((EditText) step1.findViewById(R.id.wifi_step1_router_password)).setText("router-secret");
        tap(step1.findViewById(R.id.tvButton));

        WifiEtcUI_STEP0 step0 = follow(WifiEtcUI_STEP0.class);
        tap(step0.findViewById(R.id.tvButton)); // the camera said it is ready
        follow(WifiEtcUI_STEP2_3in1.class);
        // The search and naming steps arrive without taps, so follow is given 5000 ms and then
        // 10000 ms.
        follow(WifiEtcUI_STEP3_SearchUDP.class, 5000);
        WifiEtcUI_STEP4 step4 = follow(WifiEtcUI_STEP4.class, 10000);
        ((EditText) step4.findViewById(R.id.wifi_step4_tf_device_name)).setText("Porch");
        tap(step4.findViewById(R.id.tvButton));
        // Lets the step finish its work before the main page is expected back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MainActivity2 back = follow(MainActivity2.class);

        assertEquals(USER, cam.owner());
        assertEquals("HomeNet", cam.wifiSsid());
        // The name reaches the cloud later than the owner and SSID, so only this one is waited
        // for.
        SignIn.waitFor(3000, () -> "Porch".equals(cam.name()));
        assertEquals("Porch", cam.name());
        assertEquals("Porch", Global.getDeviceById(cam.id()).m_dev.getDevName());
        // The whole shown text is the failure message, so a miss shows what the page displayed.
        assertTrue(SignIn.shown(back), SignIn.shown(back).contains("Porch"));
    }

    @Test
    public void apModeCameraTakesTheRouterOverItsHotspot() throws Exception {
        ShadowFunclibAgent.createAccount(USER, PWD);
        // fresh from the box: its hotspot IPC-AP0001 answers at the fixed address, factory password
        // the camera's own access-point address, pointed at this machine
        Config.m_ap_camera_ip = "127.0.0.1";
        CloudCamera cam = ShadowFunclibAgent.addCamera("APSN000000000001", "123456", "123456").type(101, 0)
                .waitingForWifi().lan("127.0.0.1", 8091, "", "IPC", 0);
        phoneOnWifi("HomeNet");
        SignIn.as(USER, PWD);
        // the main page's Wi-Fi scan lists the hotspot as a nearby camera
        MainActivity2 main = start(MainActivity2.class, new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity2.class));
        // The hotspot's SSID must appear in Global as a device under that SSID as its id.
        phoneSees("IPC-AP0001");
        assertTrue(Global.getDeviceById("IPC-AP0001") != null);

        tap(main.findViewById(R.id.hub_add_device));
        tap(follow(AddDeviceEntryActivity.class).findViewById(R.id.device_add_entry_wireless_rl));
        AddDeviceEntryWirelessActivity wireless = follow(AddDeviceEntryWirelessActivity.class);
        assertEquals("Set up through the camera's hotspot\n", SignIn.shown(wireless.findViewById(R.id.device_add_entry_wireless_rl1)));
        tap(wireless.findViewById(R.id.device_add_entry_wireless_rl1));
        tap(follow(WifiEtcUI_STEP0.class).findViewById(R.id.tvButton));
        WifiEtcUI_STEP1 step1 = follow(WifiEtcUI_STEP1.class);
        ((EditText) step1.findViewById(R.id.wifi_step1_router_password)).setText("router-secret");
        tap(step1.findViewById(R.id.tvButton));

        // A controller rather than the activity, because the return from the system settings is
        // later replayed with pause and resume.
        ActivityController<WifiEtcUI_STEP2> step2 = followController(WifiEtcUI_STEP2.class);
        phoneSees("IPC-AP0001");
        ListView aps = step2.get().findViewById(R.id.lvDeviceWifiList_step2);
        // One row: the hotspot the phone sees.
        assertEquals(1, aps.getCount());
        // the listed hotspot entry is deleted first, then the hotspot is chosen again
        aps.performItemClick(aps.getAdapter().getView(0, null, aps), 0, 0);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.kit_tip_sure));
        // The deletion result and the add hint come in one dialog, separated by a blank line.
        assertEquals(text(R.string.device_setting_del_success) + "\n\n" + text(R.string.device_binding_add_hint), dialogText(3000));
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(Global.getDeviceById("IPC-AP0001") == null);
        // The row stays in the list after the deletion and is chosen a second time.
        aps.performItemClick(aps.getAdapter().getView(0, null, aps), 0, 0);
        // the app asks the user to join the hotspot in the system settings; back from there:
        phoneOnWifi("IPC-AP0001");
        // The phone is now on the hotspot; pause then resume makes the step look at the current
        // Wi-Fi again, as on coming back from the settings.
        step2.pause().resume();
        idle();

        follow(WifiEtcUI_STEP3.class, 3000);
        WifiEtcUI_STEP4 step4 = follow(WifiEtcUI_STEP4.class, 10000);
        // By the naming step the camera holds the router's SSID and is bound to USER.
        assertEquals(USER, cam.owner());
        assertEquals("HomeNet", cam.wifiSsid());
        tap(step4.findViewById(R.id.tvButton));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        follow(MainActivity2.class);
        assertTrue(Global.getDeviceById(cam.id()) != null);
    }

    @Test
    public void speedTestFromTheWifiStepShowsTheMeasuredQuality() throws Exception {
        ShadowFunclibAgent.createAccount(USER, PWD);
        ShadowFunclibAgent.allowSpeedTest(USER);
        phoneOnWifi("HomeNet");
        SignIn.as(USER, PWD);
        MainActivity2 main = mainPage();

        tap(main.findViewById(R.id.hub_add_device));
        tap(follow(AddDeviceEntryActivity.class).findViewById(R.id.device_add_entry_wireless_rl));
        tap(follow(AddDeviceEntryWirelessActivity.class).findViewById(R.id.device_add_entry_wireless_rl0));
        // tvButton2 of step 1 opens the speed test instead of going on to setup.
        tap(follow(WifiEtcUI_STEP1.class).findViewById(R.id.tvButton2));
        SettingUI_SpeedTest test = follow(SettingUI_SpeedTest.class);
        // The debug panel stays hidden.
        assertFalse(test.findViewById(R.id.debug_info).isShown());
        tap(test.findViewById(R.id.speed_test_start));
        // Done means the upload value is filled and the hint is back to its idle text; the wait is
        // up to 5000 ms.
        SignIn.waitFor(5000, () -> !((TextView) test.findViewById(R.id.tv_upload_value)).getText().toString().isEmpty()
                && ((TextView) test.findViewById(R.id.tv_testinghint)).getText().toString().equals(text(R.string.speed_test_hint)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        SpeedTestResult result = follow(SpeedTestResult.class);

        String quality = ((TextView) result.findViewById(R.id.tv_result_qos)).getText().toString();
        // The label is quoted so that any regex characters in it are matched literally; the text
        // must be the label, a colon, and one of the three quality words, for example label:good.
        assertTrue(quality, quality.matches(java.util.regex.Pattern.quote(text(R.string.speed_test_result_qos)) + ":("
                + text(R.string.bad) + "|" + text(R.string.common) + "|" + text(R.string.good) + ")"));
        String other = ((TextView) result.findViewById(R.id.tv_result_other)).getText().toString();
        // Expects a whole number of ms and then a decimal Mb/s figure somewhere later, as in
        // "delay 35 ms, 12.5 Mb/s".
        assertTrue(other, other.matches(".* \\d+ ms.*\\d+\\.\\d+ Mb/s.*"));
        assertTrue(((TextView) result.findViewById(R.id.tv_wifi_name)).getText().toString().endsWith("HomeNet"));
    }
}
