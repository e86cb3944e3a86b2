/*
 * Drives the camera settings screens under Robolectric and checks both what they show from a
 * CloudCamera's config replies and what they write back to it. Each test builds the camera first,
 * opens the settings hub or the advanced page, taps a row and follows the activity that row
 * starts. List contents are joined into one string by rows(), so each value is asserted as a whole
 * line. Writes are checked on the camera itself: its stored config XML, its Wi-Fi SSID and its
 * reboot count.
 */
package com.ixletro.app.ixletro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.ixletro.app.ixletro.Config;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.ui.ext.IPEditText;
import com.ixletro.standin.CloudCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A camera's device information, wired network settings and router switch. */
@RunWith(RobolectricTestRunner.class)
public class DeviceNetworkSettingsTest {

    /**
     * Builds each row afresh through the adapter's getView and joins what SignIn.shown renders for
     * it. A null adapter, meaning the list is not filled yet, gives an empty string instead of
     * throwing, so this can be polled inside waitFor.
     */
    static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            sb.append(SignIn.shown(list.getAdapter().getView(i, null, list)));
        }
        return sb.toString();
    }

    @Test
    public void aboutShowsTheDeviceInfo() throws Exception {
        // The 1524 reply holds the values the list must show; it has no ICCID and no LightType
        // attribute, and the negative checks below depend on that.
        CloudCamera cam = SettingsHubTest.camera("ABOUTSN000000001", 101, "").firmware("IPC_V3", "3.1.0")
                .config(1524, "<RESPONSE_PARAM HardVersion=\"HW-7\" NetworkType=\"1\" DevAPN=\"HomeNet\" IpAddress=\"192.0.2.10\"/>")
                .config(1700, "<RESPONSE_PARAM FuncCode=\"31\"/>");
        PlayerSettingActivity hub = SettingsHubTest.open(cam.id());
        SettingsHubTest.row(hub, R.string.about_device).performClick();
        SettingUI_About_Wifi about = SignIn.follow(hub, SettingUI_About_Wifi.class);
        final ListView list = about.findViewById(R.id.device_setting_list);
        // The reply is read after the screen opens, so the test waits for the hardware version to
        // appear before it reads the rows.
        SignIn.waitFor(3000, () -> rows(list).contains("HW-7"));
        String shown = rows(list);
        // Each value must end a line, so a value that occurs only inside a longer one does not
        // pass; the APN row shows its label, two spaces, then the network name.
        for (String s : new String[]{"ABOUTSN000000001\n", cam.id() + "\n", "3.1.0\n", "HW-7\n", "192.0.2.10\n",
                about.getString(R.string.about_device_apn_wifi) + "  HomeNet\n"}) {
            assertTrue(shown, shown.contains(s));
        }
        assertTrue(shown, !shown.contains(about.getString(R.string.about_device_ICCID)));
        // no LightType in the reply: no light board row
        assertTrue(shown, !shown.contains(about.getString(R.string.about_device_light_board)));
        assertTrue(!about.isFinishing());

        // Replacing the reply and reopening the screen shows that the values are read on every
        // open; LightType="1" adds the light board row, with its value on the following line.
        cam.config(1524, "<RESPONSE_PARAM HardVersion=\"HW-8\" LightType=\"1\"/>");
        SettingsHubTest.row(hub, R.string.about_device).performClick();
        final ListView lit = SignIn.follow(hub, SettingUI_About_Wifi.class).findViewById(R.id.device_setting_list);
        SignIn.waitFor(3000, () -> rows(lit).contains("HW-8"));
        assertTrue(rows(lit), rows(lit).contains(about.getString(R.string.about_device_light_board) + "\n"
                + about.getString(R.string.light_board_normal_infrared) + "\n"));
    }

    @Test
    public void staticAddressIsSavedAndTheCameraRestarts() throws Exception {
        Config.m_show_video_info = true;
        // DHCP="1" makes the mode spinner start on DHCP with the address fields locked.
        CloudCamera cam = SettingsHubTest.camera("NETSN00000000001", 101, "").config(0x402,
                "<LANConfig AllNetConnectEnable=\"1\" MacAddress=\"00:11:22:33:44:55\" DHCP=\"1\" IPAddress=\"192.0.2.10\""
                        + " Netmask=\"255.255.255.0\" Gateway=\"192.0.2.1\" DNS1=\"192.0.2.1\" DNS2=\"\" MTU=\"1500\"/>");
        PlayerSettingActivity_Advance adv = AdvanceSettingsTest.open(cam);
        SettingsHubTest.row(adv, R.string.network_config).performClick();
        final SettingUI_Network net = SignIn.follow(adv, SettingUI_Network.class);
        final IPEditText ip = net.findViewById(R.id.et_ip_address);
        SignIn.waitFor(3000, () -> "192.0.2.10".equals(ip.getIpText()));
        Spinner mode = net.findViewById(R.id.sp_mode);
        assertEquals("DHCP", mode.getSelectedItem());
        assertTrue(!ip.getChildAt(6).isEnabled());

        assertEquals("Static IP", mode.getItemAtPosition(0));
        mode.setSelection(0);
        SignIn.idle();
        assertTrue(ip.getChildAt(6).isEnabled());
        ((EditText) ip.getChildAt(6)).setText("20");
        // btnRight saves; once the screen finishes, the camera's config must have DHCP off and the
        // new address, and the camera must have rebooted exactly once.
        net.findViewById(R.id.btnRight).performClick();
        SignIn.waitFor(3000, () -> net.isFinishing());
        assertTrue(cam.configXml(0x402), cam.configXml(0x402).contains("DHCP=\"0\"")
                && cam.configXml(0x402).contains("IPAddress=\"192.0.2.20\""));
        assertEquals(1, cam.reboots());
    }

    @Test
    public void anOfflineCameraShowsTheReadFailureAndTheScreenCloses() throws Exception {
        Config.m_show_video_info = true;
        CloudCamera cam = SettingsHubTest.camera("NETOFFLINE000001", 101, "");
        PlayerSettingActivity_Advance adv = AdvanceSettingsTest.open(cam);
        // The camera goes offline only after the advanced page is open, so the read that fails is
        // the network screen's own.
        cam.online(false);
        SettingsHubTest.row(adv, R.string.network_config).performClick();
        SettingUI_Network net = SignIn.follow(adv, SettingUI_Network.class);
        // Checked straight after the screen starts, with no wait: the failure toast must already
        // be shown and the screen must already be finishing.
        assertEquals(net.getString(R.string.dlg_get_config_info_failed_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(net.isFinishing());
    }

    @Test
    public void switchRouterMovesTheCameraToTheChosenNetwork() throws Exception {
        // HomeNet, the network in use, comes second in the reply, so the test can see the screen
        // move it to the top.
        CloudCamera cam = SettingsHubTest.camera("ROUTERSN00000001", 101, "").config(1101, "<WifiList>"
                + "<Wifi><SSID>Garden</SSID><Signal>60</Signal><Used>0</Used></Wifi>"
                + "<Wifi><SSID>HomeNet</SSID><Signal>80</Signal><Used>1</Used></Wifi></WifiList>");
        PlayerSettingActivity_Advance adv = AdvanceSettingsTest.open(cam);
        SettingsHubTest.row(adv, R.string.network_switch_router).performClick();
        final SettingUI_SwitchRouter sw = SignIn.follow(adv, SettingUI_SwitchRouter.class);
        final ListView wifis = sw.findViewById(R.id.lvDeviceWifiList_setting_network);
        SignIn.waitFor(3000, () -> wifis.getAdapter() != null);
        // the network in use comes first
        assertEquals("HomeNet\nGarden\n", rows(wifis).replaceAll("(?m)^(?!HomeNet|Garden).*\n", ""));
        // After the reorder, position 1 is Garden; tapping it opens the password dialog that is
        // filled in below.
        wifis.performItemClick(wifis.getAdapter().getView(1, null, wifis), 1, 1);
        SignIn.idle();
        Dialog dlg = ShadowDialog.getLatestDialog();
        ((EditText) dlg.findViewById(R.id.kit_tip_edit1)).setText("gardenpw");
        dlg.findViewById(R.id.kit_tip_sure).performClick();
        SignIn.idle();
        sw.findViewById(R.id.btnRight).performClick();
        // After the SSID changes, AdvanceSettingsTest.sure() is called, and only then are the
        // reboot count and the screen's finishing checked.
        SignIn.waitFor(3000, () -> "Garden".equals(cam.wifiSsid()));
        SignIn.idle();
        AdvanceSettingsTest.sure();
        assertEquals("Garden", cam.wifiSsid());
        assertEquals(1, cam.reboots());
        assertTrue(sw.isFinishing());

        // the camera's list now has Garden in use
        SettingsHubTest.row(adv, R.string.network_switch_router).performClick();
        final ListView again = SignIn.follow(adv, SettingUI_SwitchRouter.class).findViewById(R.id.lvDeviceWifiList_setting_network);
        SignIn.waitFor(3000, () -> again.getAdapter() != null);
        // The regex drops every line that does not start with one of the two names, leaving only
        // their order; for example "HomeNet\nx\nGarden\n" becomes "HomeNet\nGarden\n".
        assertEquals("Garden\nHomeNet\n", rows(again).replaceAll("(?m)^(?!HomeNet|Garden).*\n", ""));
    }
}
