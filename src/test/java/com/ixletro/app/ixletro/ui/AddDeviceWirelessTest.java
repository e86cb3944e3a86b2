package com.ixletro.app.ixletro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.ixletro.app.ixletro.ui.DeviceAdding.*;

import android.widget.EditText;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.standin.CloudCamera;
import com.ixletro.standin.ShadowFunclibAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;

/** Adding a camera over Wi-Fi: the router's credentials by sound wave and QR code, or over the camera's hotspot. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceWirelessTest {
    static final String USER = "wifi_user";
    static final String PWD = "wifi_pwd1";

    @Test
    public void cameraWaitingForWifiIsBoundThroughThe3in1Step() throws Exception {
        ShadowFunclibAgent.createAccount(USER, PWD);
        CloudCamera cam = ShadowFunclibAgent.addCamera("WIFISN0000000001", "123456", "devpwd").type(101, 0).waitingForWifi();
        phoneOnWifi("HomeNet");
        SignIn.as(USER, PWD);
        MainActivity2 main = mainPage();

        main.findViewById(R.id.hub_add_device).performClick();
        AddDeviceEntryActivity entry = follow(AddDeviceEntryActivity.class);
        entry.findViewById(R.id.device_add_entry_wireless_rl).performClick();
        AddDeviceEntryWirelessActivity wireless = follow(AddDeviceEntryWirelessActivity.class);
        wireless.findViewById(R.id.device_add_entry_wireless_rl0).performClick();
        WifiEtcUI_STEP1 step1 = follow(WifiEtcUI_STEP1.class);
        assertEquals("HomeNet", ((EditText) step1.findViewById(R.id.wifi_step1_router_ssid)).getText().toString());
        ((EditText) step1.findViewById(R.id.wifi_step1_router_password)).setText("router-secret");
        step1.findViewById(R.id.tvButton).performClick();

        WifiEtcUI_STEP0 step0 = follow(WifiEtcUI_STEP0.class);
        step0.findViewById(R.id.tvButton).performClick(); // the camera said it is ready
        follow(WifiEtcUI_STEP2_3in1.class);
        follow(WifiEtcUI_STEP3_SearchUDP.class, 5000);
        WifiEtcUI_STEP4 step4 = follow(WifiEtcUI_STEP4.class, 10000);
        ((EditText) step4.findViewById(R.id.wifi_step4_tf_device_name)).setText("Porch");
        step4.findViewById(R.id.tvButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MainActivity2 back = follow(MainActivity2.class);

        assertEquals(USER, cam.owner());
        assertEquals("HomeNet", cam.wifiSsid());
        SignIn.waitFor(3000, () -> "Porch".equals(cam.name()));
        assertEquals("Porch", cam.name());
        assertEquals("Porch", Global.getDeviceById(cam.id()).m_dev.getDevName());
        assertTrue(SignIn.shown(back), SignIn.shown(back).contains("Porch"));
    }
}
