/*
 * Drives the NVR settings screen under Robolectric. nvr() registers a four-channel NVR owned by
 * "owner". open() signs in, builds the main page and follows the first list row's settings button
 * into PlayerSettingActivity_NVR, where each test works the rows and dialogs. Results are checked
 * on two sides: the CloudCamera's own state (reboots, name, owner) and the app's Global device
 * table, where the NVR's first channel is keyed by its id plus "-CH-1". open() sets the field
 * main, so it must run before anything reads main.
 */
package com.ixletro.app.ixletro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.standin.CloudCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The NVR settings, opened from the NVR's row on the main page: about, reboot, rename, delete. */
@RunWith(RobolectricTestRunner.class)
public class NvrSettingsTest {

    /**
     * Set only by open(); rename checks read the main page's device list through it.
     */
    private MainActivity2 main;

    private static CloudCamera nvr() {
        // SettingsHubTest.camera creates the "owner" account only if it is missing, so several
        // tests can share it; the firmware pair's first value is what the about page and Global's
        // nvrIdentify are later expected to show.
        return SettingsHubTest.camera("NVRSN00000000009", 1, "<Capability>remote_reboot</Capability>").nvr(4)
                .name("Hall").firmware("NVR_V1-A", "NV-2.0");
    }

    /** Signs in, shows the main page and taps the NVR row's settings button. */
    private PlayerSettingActivity_NVR open() throws Exception {
        SignIn.as("owner", "secret1");
        main = Robolectric.buildActivity(MainActivity2.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class)
                .putExtra(Constant.EXTRA_LOGIN_SUCCEED, 1)).setup().visible().get();
        // The condition never holds, so this waits the full 300 ms and lets the main page fill its
        // device list; getChildAt(0) then takes the first row, which must be this NVR.
        SignIn.waitFor(300, () -> false);
        ((ListView) main.findViewById(R.id.hub_device_list)).getChildAt(0).findViewById(R.id.listview_item_setting_entry).performClick();
        return SignIn.follow(main, PlayerSettingActivity_NVR.class);
    }

    @Test
    public void aboutRebootAndRename() throws Exception {
        final CloudCamera nvr = nvr();
        PlayerSettingActivity_NVR hub = open();
        // The about list below is built once from its adapter, so the test first waits up to 3 s
        // for channel 1's record to carry the NVR firmware value.
        SignIn.waitFor(3000, () -> "NVR_V1-A".equals(Global.getDeviceById(nvr.id() + "-CH-1").nvrIdentify));
        SettingsHubTest.row(hub, R.string.about_device).performClick();
        SettingUI_About about = SignIn.follow(hub, SettingUI_About.class);
        ListView list = about.findViewById(R.id.device_setting_list);
        StringBuilder shown = new StringBuilder();
        // Each row is built fresh, with no view to reuse, and its visible text is collected; the
        // check needs the serial, the id and the firmware each followed by a newline.
        for (int i = 0; i < list.getAdapter().getCount(); i++) shown.append(SignIn.shown(list.getAdapter().getView(i, null, list)));
        assertTrue(shown.toString(), shown.toString().contains("NVRSN00000000009\n") && shown.toString().contains(nvr.id() + "\n")
                && shown.toString().contains("NVR_V1-A\n"));

        SettingsHubTest.row(hub, R.string.nvr_remote_reboot).performClick();
        // AdvanceSettingsTest.sure confirms the reboot prompt; the camera must count exactly one
        // reboot.
        AdvanceSettingsTest.sure();
        assertEquals(1, nvr.reboots());

        rename(hub, "Lobby");
        assertEquals("Lobby", nvr.name());
        // The new name must head the main page's list text, which shows that the rename reached
        // the main page and not only the settings title.
        assertTrue(SignIn.listed(main), SignIn.listed(main).startsWith("Lobby\n"));
    }

    /** Renames the NVR through the name row's dialog and waits for the new title. */
    private void rename(PlayerSettingActivity_NVR hub, String name) throws Exception {
        SettingsHubTest.row(hub, R.string.device_name).performClick();
        SignIn.idle();
        // idle lets the dialog opened by the row's click be created, so getLatestDialog returns it
        // rather than an older dialog.
        Dialog dlg = ShadowDialog.getLatestDialog();
        ((EditText) dlg.findViewById(R.id.kit_tip_edit1)).setText(name);
        dlg.findViewById(R.id.kit_tip_sure).performClick();
        // The title changes only after the rename completes, so this polls it for up to 3 s; the
        // assert after it reports the actual title if the wait ran out.
        SignIn.waitFor(3000, () -> name.equals(((TextView) hub.findViewById(R.id.tvTitle)).getText().toString()));
        assertEquals(name, ((TextView) hub.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void deleteRightAfterRenameAsksTheVerifyCodeAndRemovesTheNvr() throws Exception {
        final CloudCamera nvr = nvr();
        final PlayerSettingActivity_NVR hub = open();
        rename(hub, "Lobby");
        // The 300 ms pause keeps the delete close to the rename, which is the case this test
        // covers.
        SignIn.waitFor(300, () -> false);
        hub.findViewById(R.id.tvButton).performClick();
        SignIn.idle();
        String code = ((TextView) PlayerTest.popup(R.id.verify_code)).getText().toString();
        EditText input = (EditText) PlayerTest.popup(R.id.et_code);
        // Each setText replaces the field with a single character, so the popup must take the code
        // one character at a time; the whole code is never in the field at once.
        for (char ch : code.toCharArray()) input.setText(String.valueOf(ch));
        SignIn.waitFor(3000, () -> hub.isFinishing());
        assertNull(nvr.owner());
        // Deleting the NVR clears its owner on the camera and drops channel 1's record from
        // Global; the screen finishes and starts the main page.
        assertNull(Global.getDeviceById(nvr.id() + "-CH-1"));
        assertEquals(MainActivity2.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }
}
