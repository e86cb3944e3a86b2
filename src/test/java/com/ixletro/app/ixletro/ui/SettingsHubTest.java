/*
 * Checks the camera settings hub, PlayerSettingActivity. camera registers a camera owned by the
 * shared "owner" account, with a device type and capability string. open signs in and starts the
 * hub the way the device list does, and hub starts it for whoever is signed in. row finds a list
 * row by its label, and routes clicks every row to map each label to the screen it starts.
 * NvrSettingsTest and PushTest reuse camera, row and hub, so their behaviour is shared.
 */
package com.ixletro.app.ixletro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.standin.CloudCamera;
import com.ixletro.standin.ShadowFunclibAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

/** The camera settings hub: its rows per device type and capability, rename and delete. */
@RunWith(RobolectricTestRunner.class)
public class SettingsHubTest {

    static CloudCamera camera(String sn, int type, String capability) {
        // The account is created only once, so several cameras, or tests in other classes, can
        // share it; each camera is named after its serial.
        if (!ShadowFunclibAgent.accountExists("owner")) ShadowFunclibAgent.createAccount("owner", "secret1");
        return ShadowFunclibAgent.addCamera(sn, "123456", "devpwd").name(sn).type(type, 0).owner("owner").capability(capability);
    }

    /** PlayerSettingActivity as MainActivity2.openSettingDevice starts it. */
    static PlayerSettingActivity open(String devId) {
        SignIn.as("owner", "secret1");
        return hub(devId);
    }

    /** The hub for the account signed in. */
    static PlayerSettingActivity hub(String devId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PlayerSettingActivity.class);
        i.putExtra("device_setting_id", devId);
        return SignIn.start(PlayerSettingActivity.class, i);
    }

    /**
     * Each row view is built from the adapter with no view to reuse, and the first one whose
     * option text equals the string resource is returned; an AssertionError is thrown if no row
     * matches.
     */
    static View row(Activity hub, int text) {
        ListView list = hub.findViewById(R.id.device_setting_list);
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View v = a.getView(i, null, list);
            if (hub.getString(text).equals(((TextView) v.findViewById(R.id.device_setting_option)).getText().toString())) {
                return v;
            }
        }
        throw new AssertionError("no row " + hub.getString(text));
    }

    /** Each row (but the name) with the screen it opens. */
    static Map<String, String> routes(Activity hub) {
        // A LinkedHashMap keeps the rows' order, so the map's toString can be compared as a whole.
        Map<String, String> m = new LinkedHashMap<>();
        ListView list = hub.findViewById(R.id.device_setting_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            String text = ((TextView) v.findViewById(R.id.device_setting_option)).getText().toString();
            // The name row opens a dialog, not a screen, so it is skipped.
            if (text.equals(hub.getString(R.string.device_name))) continue;
            v.performClick();
            Intent next = shadowOf(hub).getNextStartedActivity();
            // Rows that start no activity are left out of the map.
            if (next == null) continue;
            // The regex keeps only the text after the last dot, so a short class name
            // ".ui.SettingUI_Speaker" becomes "SettingUI_Speaker".
            m.put(text, next.getComponent().getShortClassName().replaceFirst(".*\\.", ""));
        }
        return m;
    }

    @Test
    public void rowsFollowTheDeviceTypeAndCapability() {
        CloudCamera wifi = camera("WIFISN0000000001", 101, "<Capability>LightBoard_LightCtrl_IPC Region_Detection</Capability>");
        CloudCamera pwm = camera("PWMSN00000000001", 0, "<Capability>LightBoard_DoublePWM_IPC</Capability>");
        // The two cameras differ in device type and capability, and their expected rows and
        // screens differ to match, in the order the hub lists them.
        assertEquals("{About device=SettingUI_About_Wifi, Light settings=SettingUI_Light_IoT, Speaker settings=SettingUI_Speaker,"
                        + " Recording settings=SettingUI_Record, Drive away=SettingUI_Drive, Smart detection=SmartAlarmConfigEntrance,"
                        + " Human detection=MotionDetectUI_IoT, Advanced settings=PlayerSettingActivity_Advance,"
                        + " Users of this device=QueryDeviceUsers}",
                routes(open(wifi.id())).toString());
        assertEquals("{About device=SettingUI_About_Wifi, Light settings=SettingUI_Light, Speaker settings=SettingUI_Speaker,"
                        + " Human detection=MotionDetectUI_HumanFormDet, Advanced settings=PlayerSettingActivity_Advance,"
                        + " Users of this device=QueryDeviceUsers}",
                routes(open(pwm.id())).toString());
    }

    @Test
    public void nvrChannelSettingsOpenFromItsLiveView() {
        CloudCamera nvr = camera("NVRSN00000000001", 1, "<Capability>AudioCfg_V1</Capability>").nvr(4);
        SignIn.as("owner", "secret1");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class);
        // The id names channel 2, whose stream must start; the speaker page opened from the hub
        // must receive the same channel id.
        i.putExtra("device_id", nvr.id() + "-CH-2");
        PlayerActivity player = SignIn.start(PlayerActivity.class, i);
        assertTrue(nvr.isStreaming(2));
        player.findViewById(R.id.player_btn_setting).performClick();
        PlayerSettingActivity hub = SignIn.follow(player, PlayerSettingActivity.class);
        row(hub, R.string.speaker_setting).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(SettingUI_Speaker_Trans.class.getName(), next.getComponent().getClassName());
        assertEquals(nvr.id() + "-CH-2", next.getStringExtra(Constant.EXTRA_DEVICE_ID));
    }

    @Test
    public void renameRefusesAnEmptyNameAndChangesTheList() throws Exception {
        final CloudCamera cam = camera("RENAMESN00000001", 101, "");
        PlayerSettingActivity hub = open(cam.id());
        row(hub, R.string.device_name).performClick();
        SignIn.idle();
        Dialog dlg = ShadowDialog.getLatestDialog();
        ((EditText) dlg.findViewById(R.id.kit_tip_edit1)).setText("");
        dlg.findViewById(R.id.kit_tip_sure).performClick();
        SignIn.idle();
        assertEquals(hub.getString(R.string.md_error_name_null), ShadowToast.getTextOfLatestToast());

        row(hub, R.string.device_name).performClick();
        SignIn.idle();
        dlg = ShadowDialog.getLatestDialog();
        ((EditText) dlg.findViewById(R.id.kit_tip_edit1)).setText("Garage");
        dlg.findViewById(R.id.kit_tip_sure).performClick();
        SignIn.waitFor(3000, () -> "Garage".equals(((TextView) hub.findViewById(R.id.tvTitle)).getText().toString()));
        assertEquals("Garage", ((TextView) hub.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Garage", cam.name());
        // A rename must reach three places: the hub title, the camera's name and the device record
        // in Global.
        assertEquals("Garage", Global.getDeviceById(cam.id()).m_dev.getDevName());
    }

    @Test
    public void deleteAsksTheVerifyCodeAndRemovesTheDevice() throws Exception {
        final CloudCamera cam = camera("DELETESN00000001", 101, "");
        PlayerSettingActivity hub = open(cam.id());
        hub.findViewById(R.id.tvButton).performClick();
        SignIn.idle();
        String code = ((TextView) PlayerTest.popup(R.id.verify_code)).getText().toString();
        EditText input = (EditText) PlayerTest.popup(R.id.et_code);
        // As in the NVR test, the code is entered one character per setText; the delete must clear
        // the owner, drop the device from Global and return to the main page.
        for (char ch : code.toCharArray()) input.setText(String.valueOf(ch));
        SignIn.waitFor(3000, () -> hub.isFinishing());
        assertNull(cam.owner());
        assertNull(Global.getDeviceById(cam.id()));
        assertEquals(MainActivity2.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }
}
