/*
 * Drives a camera firmware update end to end through the settings screens. A cloud camera reports
 * an older firmware while a newer one is published with release notes, and the advanced settings
 * page notices this through the device's bIpcUpdate flag. Confirming the update dialog must then
 * change the camera's firmware id, toast completion, and show the new version under About.
 */
package com.ixletro.app.ixletro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.standin.CloudCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A camera with a newer firmware on the cloud is offered the update and ends on the new version. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

    @Test
    public void newerFirmwareIsOfferedAndInstalled() throws Exception {
        // The camera starts on IPC_V1-A 1.0.0, and the newer firmware carries the note "Fixes",
        // which the dialog must quote.
        final CloudCamera cam = SettingsHubTest.camera("FWSN000000000001", 101, "")
                .firmware("IPC_V1-A", "1.0.0").newerFirmware("IPC_V2-B", "2.0.0", "http://fw.example/ipc v2.bin?x=1&y=2", "abc123", "Fixes");
        PlayerSettingActivity_Advance adv = AdvanceSettingsTest.open(cam);
        SignIn.waitFor(3000, () -> Global.getDeviceById(cam.id()).bIpcUpdate);
        SettingsHubTest.row(adv, R.string.ipc_firmware_update_new).performClick();
        SignIn.waitFor(3000, () -> ShadowDialog.getLatestDialog() != null);
        Dialog dlg = ShadowDialog.getLatestDialog();
        // The assertion message is the dialog's shown text, so a failure prints what the user
        // would have read.
        assertTrue(SignIn.shown(dlg.getWindow().getDecorView()), SignIn.shown(dlg.getWindow().getDecorView()).contains("Fixes"));
        dlg.findViewById(R.id.kit_tip_sure).performClick();
        // The install gets the longest wait, eight seconds, before the camera must report the new
        // firmware id.
        SignIn.waitFor(8000, () -> "IPC_V2-B".equals(cam.firmwareIdentify()));
        assertEquals("IPC_V2-B", cam.firmwareIdentify());
        // the final state 3 (progress 100) is the success
        SignIn.waitFor(3000, () -> "Update finished".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Update finished", ShadowToast.getTextOfLatestToast());

        // About then shows the new software version
        PlayerSettingActivity hub = SettingsHubTest.hub(cam.id());
        SettingsHubTest.row(hub, R.string.about_device).performClick();
        final ListView about = SignIn.follow(hub, SettingUI_About_Wifi.class).findViewById(R.id.device_setting_list);
        // The trailing newline keeps a longer version that merely starts with 2.0.0 from matching.
        SignIn.waitFor(3000, () -> DeviceNetworkSettingsTest.rows(about).contains("2.0.0\n"));
        assertTrue(DeviceNetworkSettingsTest.rows(about), DeviceNetworkSettingsTest.rows(about).contains("2.0.0\n"));
    }
}
