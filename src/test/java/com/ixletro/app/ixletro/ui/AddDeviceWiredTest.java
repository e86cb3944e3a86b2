/*
 * Robolectric tests for adding a wired camera, driven through the real activities, with the
 * account and cameras set up through ShadowFunclibAgent. Each test creates the account, registers
 * cameras, signs in, then taps from the main page's add button through the entry screens,
 * following each activity that starts. Assertions check both the camera's record in the agent
 * (owner, name) and the app's Global device list. The first test uses LAN quick add; the second
 * adds by id and checks the two error dialogs and the single "added" pop-up.
 */
package com.ixletro.app.ixletro.ui;

import static com.ixletro.app.ixletro.ui.DeviceAdding.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.standin.CloudCamera;
import com.ixletro.standin.ShadowFunclibAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Adding a wired camera from the wired menu: quick add over the LAN, or by hand with its id. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceWiredTest {
    /**
     * Both tests create and sign in with this same account.
     */
    static final String USER = "wired_user";
    static final String PWD = "wired_pwd1";

    @Test
    public void quickAddBindsTheUnboundCameraOnTheLan() throws Exception {
        ShadowFunclibAgent.createAccount(USER, PWD);
        // The camera's address and gateway are built from the phone's own LAN prefix, so the
        // camera sits on the network the phone searches.
        String lan = phoneLanPrefix();
        // No owner is set, so this camera counts as unbound and the quick add can bind it.
        CloudCamera cam = ShadowFunclibAgent.addCamera("WIRESN0000000001", "123456", "123456").type(101, 0)
                .lan(lan + "70", 8091, lan + "1", "NVS-IOT-CAMERA", 0);
        // Puts the phone on Wi-Fi so the LAN search step has a network to search.
        phoneOnWifi("HomeNet");
        SignIn.as(USER, PWD);
        MainActivity2 main = mainPage();

        tap(main.findViewById(R.id.hub_add_device));
        tap(follow(AddDeviceEntryActivity.class).findViewById(R.id.device_add_entry_common_camera_rl));
        tap(follow(AddDeviceEntryWireActivity.class).findViewById(R.id.quicklyAddButton));
        tap(follow(WifiEtcUI_STEP0_Lan.class).findViewById(R.id.tvButton));
        WifiEtcUI_STEP2_Lan step2 = follow(WifiEtcUI_STEP2_Lan.class);
        // the English prompt, as the app's language is English
        android.media.MediaPlayer prompt = org.robolectric.util.ReflectionHelpers.getStaticField(
                com.alnozo.system.MediaPlayer.class, "m_mediaPlayer");
        // The prompt is read from the static player field, and its raw resource id shows which
        // language's audio was chosen.
        assertEquals(R.raw.wifi_deviceadding_en, shadowOf(prompt).getSourceResId());
        // Running the main looper ten seconds forward lets the search finish; one row means only
        // the single registered camera was found.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the search
        assertEquals(1, ((android.widget.ListView) step2.findViewById(R.id.lvDeviceWifiList_step2_lan)).getCount());

        WifiEtcUI_STEP4_WireDevModifyAlias alias = follow(WifiEtcUI_STEP4_WireDevModifyAlias.class, 8000);
        // Binding has already happened by the time the alias screen opens: the owner is set before
        // any name is entered.
        assertEquals(USER, cam.owner());
        ((EditText) alias.findViewById(R.id.wifi_step4_tf_device_name)).setText("Garage");
        tap(alias.findViewById(R.id.button_ok));
        tap(alias.findViewById(R.id.tvButton));
        // The device shows up in Global asynchronously, so the test waits up to 3000 before
        // reading its name.
        SignIn.waitFor(3000, () -> Global.getDeviceById(cam.id()) != null);
        assertEquals("Garage", cam.name());
        // The new name is written both to the camera's cloud record and to the app's own device
        // object.
        assertEquals("Garage", Global.getDeviceById(cam.id()).m_dev.getDevName());
    }

    @Test
    public void manualAddByIdShowsTheCloudsErrorsThenAdds() throws Exception {
        ShadowFunclibAgent.createAccount(USER, PWD);
        // This camera is already owned by USER, so adding it again must fail; the next one is
        // unowned and named "Attic".
        CloudCamera mine = ShadowFunclibAgent.addCamera("WIRESN0000000002", "123456", "cam-pass2").type(101, 0).owner(USER);
        CloudCamera cam = ShadowFunclibAgent.addCamera("WIRESN0000000003", "123456", "cam-pass3").type(101, 0).name("Attic");
        SignIn.as(USER, PWD);
        MainActivity2 main = mainPage();

        tap(main.findViewById(R.id.hub_add_device));
        tap(follow(AddDeviceEntryActivity.class).findViewById(R.id.device_add_entry_common_camera_rl));
        tap(follow(AddDeviceEntryWireActivity.class).findViewById(R.id.tvButton));
        AddDeviceActivity add = follow(AddDeviceActivity.class);

        // "999999" is not a registered id, which gives the "does not exist" error. Each dialog is
        // dismissed so that the next dialogText reads the new one.
        addById(add, "999999", "cam-pass3");
        assertEquals(text(R.string.ad_error_dev_id_not_exist), dialogText(3000));
        ShadowDialog.getLatestDialog().dismiss();
        addById(add, mine.id(), "cam-pass2");
        assertEquals(text(R.string.ad_error_dev_exist), dialogText(3000));
        ShadowDialog.getLatestDialog().dismiss();
        addById(add, cam.id(), "cam-pass3");
        // A successful add closes the activity, and the camera's cloud owner becomes USER.
        SignIn.waitFor(3000, add::isFinishing);
        assertTrue(add.isFinishing());
        assertEquals(USER, cam.owner());
        SignIn.waitFor(3000, () -> Global.getDeviceById(cam.id()) != null);
        assertNotNull(Global.getDeviceById(cam.id()));

        // the main page tells once that the camera was added, by its name
        SignIn.waitFor(2000, () -> !addedPopups().isEmpty());
        MainActivity2.sendMessageToMain(119, 0, 0, null); // later list changes redraw the page
        MainActivity2.sendMessageToMain(119, 0, 0, null);
        // The condition never holds, so this just lets the looper run a full second and gives a
        // repeated pop-up time to appear.
        SignIn.waitFor(1000, () -> false);
        java.util.List<String> popups = addedPopups();
        assertEquals(popups.toString(), 1, popups.size());
        // The pop-up text is the camera's cloud name, a space, and the success string.
        assertEquals("Attic " + text(R.string.device_add_success), popups.get(0));
    }

    /** The texts of the "device added" pop-ups on the screen. */
    private static java.util.List<String> addedPopups() {
        // WindowManagerGlobal's private mViews is read by reflection to reach every window root,
        // pop-ups included, not just the activity's own tree. A root counts only when it is shown
        // and has a help_content text.
        java.util.List<String> texts = new java.util.ArrayList<>();
        java.util.List<android.view.View> roots = org.robolectric.util.ReflectionHelpers.getField(
                android.view.WindowManagerGlobal.getInstance(), "mViews");
        for (android.view.View root : roots) {
            android.widget.TextView t = root.findViewById(R.id.help_content);
            if (t != null && root.isShown()) texts.add(t.getText().toString());
        }
        return texts;
    }

    private static void addById(AddDeviceActivity add, String id, String pwd) throws Exception {
        ((EditText) add.findViewById(R.id.add_manual_device_id)).setText(id);
        ((EditText) add.findViewById(R.id.add_manual_password)).setText(pwd);
        // Nothing is waited for here; each caller waits for the dialog or result it expects.
        tap(add.findViewById(R.id.add_manual_button));
    }
}
