package com.ixletro.app.ixletro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.standin.CloudCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The advanced settings of a camera, opened from its settings hub. */
@RunWith(RobolectricTestRunner.class)
public class AdvanceSettingsTest {

    /**
     * Goes through the hub's high-setting row, because the advanced page is only reached from the
     * hub.
     */
    static PlayerSettingActivity_Advance open(CloudCamera cam) {
        PlayerSettingActivity hub = SettingsHubTest.open(cam.id());
        SettingsHubTest.row(hub, R.string.high_setting).performClick();
        return SignIn.follow(hub, PlayerSettingActivity_Advance.class);
    }

    /**
     * Confirms whatever dialog is latest, so it must follow the click that opened it; idle lets
     * the resulting work run before any count is checked.
     */
    static void sure() {
        ShadowDialog.getLatestDialog().findViewById(R.id.kit_tip_sure).performClick();
        SignIn.idle();
    }

    @Test
    public void rowsOpenTheirScreens() {
        CloudCamera cam = SettingsHubTest.camera("ADVSN00000000001", 101, "<Capability>SUPPORT_LOWPOWER</Capability>");
        // routes maps each row's label to the simple name of the screen it opens. With the
        // capability passed in, the map is expected to end with the Power saving row.
        assertEquals("{Alarm arming=SettingUI_Defend, Video settings=MediaParamUI,"
                        + " Change Wi-Fi network=SettingUI_SwitchRouter, Time zone=TimeZoneUI, Power saving=SettingUI_EnergySave}",
                SettingsHubTest.routes(open(cam)).toString());
    }

    @Test
    public void rebootAndFactoryResetReachTheCamera() throws Exception {
        // A config entry is seeded so that the factory reset can be seen to remove it.
        CloudCamera cam = SettingsHubTest.camera("ADVSN00000000001", 101, "").config(1531, "<REQUEST_PARAM DefenseSet=\"1\"/>");
        PlayerSettingActivity_Advance adv = open(cam);
        SettingsHubTest.row(adv, R.string.ipc_remote_reboot_new).performClick();
        sure();
        // The reboot is counted as soon as sure returns.
        assertEquals(1, cam.reboots());

        SettingsHubTest.row(adv, R.string.restore_factory_settings).performClick();
        sure();
        // A factory reset also counts as a reboot, so the count reaches 2 and the seeded entry is
        // gone; this can take up to 3000 ms.
        SignIn.waitFor(3000, () -> cam.reboots() == 2);
        assertNull(cam.configXml(1531));
        assertEquals(2, cam.reboots());
    }

    @Test
    public void firmwareWithoutANewerVersionIsNotUpdated() throws Exception {
        CloudCamera cam = SettingsHubTest.camera("ADVSN00000000001", 101, "").firmware("IPC_V1", "1.0.0");
        PlayerSettingActivity_Advance adv = open(cam);
        // The row is only clicked once the app has read the firmware identity, so the update check
        // has something to compare against.
        SignIn.waitFor(3000, () -> "IPC_V1".equals(Global.getDeviceById(cam.id()).ipcIdentify));
        SettingsHubTest.row(adv, R.string.ipc_firmware_update_new).performClick();
        SignIn.idle();
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertEquals(adv.getString(R.string.firmware_can_not_update),
                ((android.widget.TextView) dlg.findViewById(R.id.kit_tip_title)).getText().toString());
        // The refusal must leave the camera's firmware identity as it was.
        assertEquals("IPC_V1", cam.firmwareIdentify());
    }

    @Test
    public void apPasswordOfACameraInApModeIsChanged() throws Exception {
        // PlayerTest supplies a player already showing the hotspot camera, whose settings hub is
        // opened from the player itself.
        PlayerActivity player = PlayerTest.playApCamera();
        player.findViewById(R.id.player_btn_setting).performClick();
        PlayerSettingActivity hub = SignIn.follow(player, PlayerSettingActivity.class);
        SettingsHubTest.row(hub, R.string.high_setting).performClick();
        PlayerSettingActivity_Advance adv = SignIn.follow(hub, PlayerSettingActivity_Advance.class);
        SettingsHubTest.row(adv, R.string.modify_ap_pwd).performClick();
        SignIn.idle();
        Dialog dlg = ShadowDialog.getLatestDialog();
        ((EditText) dlg.findViewById(R.id.kit_tip_edit1)).setText("newpass88");
        ((EditText) dlg.findViewById(R.id.kit_tip_edit2)).setText("newpass88");
        // Both fields carry the same new password before it is confirmed.
        dlg.findViewById(R.id.kit_tip_sure).performClick();
        // Waits up to 3000 ms for the camera to store that config entry, then expects the new
        // password as an attribute in its XML.
        SignIn.waitFor(3000, () -> com.ixletro.standin.ShadowFunclibAgent.cameraBySn("IPC-AP0001").configXml(1113) != null);
        assertTrue(String.valueOf(com.ixletro.standin.ShadowFunclibAgent.cameraBySn("IPC-AP0001").configXml(1113)),
                com.ixletro.standin.ShadowFunclibAgent.cameraBySn("IPC-AP0001").configXml(1113).contains("Password=\"newpass88\""));
    }
}
