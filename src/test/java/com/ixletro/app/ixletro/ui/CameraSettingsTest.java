/*
 * Each test builds one camera holding XML config blocks under numeric keys and opens a single
 * settings activity for it. It checks that the controls start from those blocks, changes some
 * controls, taps btnRight and idles the looper, then reads the stored XML back through attr.
 * camera creates the "owner" account and a camera with a fixed serial, and open signs in before
 * starting the screen, so camera has to come first. The record test also formats the card, once
 * successfully and once with the card gone.
 */
package com.ixletro.app.ixletro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixletro.app.ixletro.R;
import com.ixletro.standin.CloudCamera;
import com.ixletro.standin.ShadowFunclibAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The light, speaker, record, drive-away, defend and energy screens of a camera save to it. */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {

    static CloudCamera camera(int type, String capability) {
        // Every call uses the same account and the same serial; only the type and the capability
        // string vary.
        ShadowFunclibAgent.createAccount("owner", "secret1");
        return ShadowFunclibAgent.addCamera("SETSN00000000001", "123456", "devpwd").name("Hall").type(type, 0)
                .owner("owner").capability(capability);
    }

    /** Signs in and starts the screen as the settings hub does (EXTRA_DEVICE_ID). */
    static <T extends Activity> T open(Class<T> cls, String devId) {
        // Signs in before every start, including when a test reopens a screen for the same camera.
        SignIn.as("owner", "secret1");
        return SignIn.start(cls, devId);
    }

    static boolean checked(Activity a, int id) {
        // Throws ClassCastException if the id is not a RadioButton.
        return ((RadioButton) a.findViewById(id)).isChecked();
    }

    @Test
    public void iotLightModeAndSwitchAreSaved() {
        // The screen reads LightMode from the 1107 block and IotLightMode from the 1520 block.
        // After the taps below they are saved as 2 and 3.
        CloudCamera cam = camera(101, "").config(1107, "<REQUEST_PARAM LightMode=\"0\"/>")
                .config(1520, "<IotLightControl IotLightMode=\"0\" IotTimingStart=\"18:00:00\" IotTimingEnd=\"06:00:00\""
                        + " IotLightOnSensitivity=\"50\" IotLightOffSensitivity=\"30\"/>");
        SettingUI_Light_IoT light = open(SettingUI_Light_IoT.class, cam.id());
        assertTrue(checked(light, R.id.btn_light_ai_mode));
        assertTrue(checked(light, R.id.btn_light_switch_auto));

        light.findViewById(R.id.btn_light_white_mode).performClick();
        light.findViewById(R.id.btn_light_switch_on).performClick();
        // Each screen here saves on btnRight. Idling lets the write reach the camera before the
        // asserts read it.
        light.findViewById(R.id.btnRight).performClick();
        SignIn.idle();
        assertEquals("2", attr(cam.configXml(1107), "LightMode"));
        assertEquals("3", attr(cam.configXml(1520), "IotLightMode"));
    }

    @Test
    public void pwmLightBoardModeAndBrightnessAreSaved() {
        CloudCamera cam = camera(0, "<Capability>LightBoard_DoublePWM_IPC</Capability>")
                .config(1300, "<LightConfig LightMode=\"0\" LightVal=\"30\" LightModeRange=\"0,2\"/>");
        SettingUI_Light light = open(SettingUI_Light.class, cam.id());
        // The slider's starting position comes from LightVal="30".
        assertEquals(30, ((SeekBar) light.findViewById(R.id.sb_light_brightness)).getProgress());
        assertEquals(android.view.View.GONE, light.findViewById(R.id.btn_light_ir_mode).getVisibility());
        assertTrue(light.findViewById(R.id.tr_light_method_1).isShown() && light.findViewById(R.id.tr_light_brightness_2).isShown());

        light.findViewById(R.id.btn_light_white_mode).performClick();
        ((SeekBar) light.findViewById(R.id.sb_light_brightness)).setProgress(70);
        light.findViewById(R.id.btnRight).performClick();
        SignIn.idle();
        assertEquals("2", attr(cam.configXml(1300), "LightMode"));
        assertEquals("70", attr(cam.configXml(1300), "LightVal"));
        // The screen closes itself after a successful save.
        assertTrue(light.isFinishing());

        // a single-PWM board has no modes: only the brightness rows show
        cam.capability("<Capability>LightBoard_SinglePWM_IPC</Capability>");
        light = open(SettingUI_Light.class, cam.id());
        assertTrue(!light.findViewById(R.id.tr_light_method_1).isShown() && !light.findViewById(R.id.tr_light_method_2).isShown());
        assertTrue(light.findViewById(R.id.tr_light_brightness_2).isShown());
    }

    @Test
    public void speakerAndMicVolumesAreSaved() {
        CloudCamera cam = camera(101, "<Capability>NewVolSet</Capability>")
                .config(502, "<Capture Volume=\"30\"/><Play Volume=\"40\"/>")
                .config(1109, "<REQUEST_PARAM SpeakerVolume=\"40\"/>");
        SettingUI_Speaker sp = open(SettingUI_Speaker.class, cam.id());
        SeekBar mic = sp.findViewById(R.id.sbMicVolume);
        // The mic bar starts from the Capture element's Volume of 30.
        assertEquals(30, mic.getProgress());
        mic.setProgress(80);
        ((SeekBar) sp.findViewById(R.id.sbSpeakerVolume)).setProgress(60);
        sp.findViewById(R.id.btnRight).performClick();
        SignIn.idle();
        // The 502 block holds two Volume attributes, so attr could not tell them apart. The test
        // searches for the Capture element's text instead.
        assertTrue(cam.configXml(502), cam.configXml(502).contains("<Capture Volume=\"80\""));
        assertEquals("60", attr(cam.configXml(1109), "SpeakerVolume"));
    }

    @Test
    public void recordModeIsSavedAndTheCardFormatted() {
        CloudCamera cam = camera(101, "")
                .config(1103, "<REQUEST_PARAM DevName=\"sd1\" RecordStream=\"0\" RecordMethod=\"0\" StartTime=\"00:00\" EndTime=\"24:00\"/>")
                .config(1105, "<REQUEST_PARAM SDCardState=\"0\" RemainDays=\"10\" CardInfo=\"32\" SDCardRemainSpace=\"5\" SDProgress=\"0\"/>");
        SettingUI_Record rec = open(SettingUI_Record.class, cam.id());
        assertTrue(checked(rec, R.id.btn_schedule_record));
        // timed: each time shows beside its caption; on motion the times and their captions hide
        TextView startCap = (TextView) ((android.view.ViewGroup) rec.findViewById(R.id.lab_record_start_time).getParent()).getChildAt(0);
        TextView endCap = (TextView) ((android.view.ViewGroup) rec.findViewById(R.id.lab_record_end_time).getParent()).getChildAt(0);
        assertEquals(rec.getString(R.string.setting_ui_record_start_time), startCap.getText().toString());
        assertEquals(rec.getString(R.string.record_end_time), endCap.getText().toString());
        assertTrue(startCap.isShown() && endCap.isShown());
        // SDCardRemainSpace="5" is displayed as "5GB".
        assertEquals("5GB", ((TextView) rec.findViewById(R.id.tv_card_rescap)).getText().toString());
        assertTrue(!rec.findViewById(R.id.card_initial_bt).isShown());

        rec.findViewById(R.id.btn_motion_record).performClick();
        assertTrue(!startCap.isShown() && !endCap.isShown() && !rec.findViewById(R.id.lab_record_end_time).isShown());
        rec.findViewById(R.id.btnRight).performClick();
        SignIn.idle();
        // RecordMethod goes from 0 to 1 once motion recording is chosen.
        assertEquals("1", attr(cam.configXml(1103), "RecordMethod"));

        rec = open(SettingUI_Record.class, cam.id());
        // tvButton opens a confirmation dialog, and the sure button on it starts the format.
        rec.findViewById(R.id.tvButton).performClick();
        SignIn.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.kit_tip_sure).performClick();
        SignIn.idle();
        // After the format, the remaining space equals CardInfo, 32.
        assertEquals("32", attr(cam.configXml(1105), "SDCardRemainSpace"));
        assertTrue(rec.isFinishing());

        // the card is pulled out before "Format now": the camera refuses and the card stays absent
        rec = open(SettingUI_Record.class, cam.id());
        // The config changes after the screen has loaded, so the screen still shows the card while
        // the camera now reports SDCardState -1.
        cam.config(1105, "<REQUEST_PARAM SDCardState=\"-1\"/>");
        rec.findViewById(R.id.tvButton).performClick();
        SignIn.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.kit_tip_sure).performClick();
        SignIn.idle();
        assertEquals(rec.getString(R.string.dlg_sd_format_ng), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("-1", attr(cam.configXml(1105), "SDCardState"));
    }

    @Test
    public void driveAwayAlarmIsSaved() {
        CloudCamera cam = camera(101, "").config(1529,
                "<IotDriveAway IotAlarmTime=\"10\" IotAlarmLightEnable=\"0\" IotAlarmSoundEnable=\"1\" IotAlarmStart=\"0\"/>");
        SettingUI_Drive drive = open(SettingUI_Drive.class, cam.id());
        // The voice toggle starts checked because IotAlarmSoundEnable is 1.
        assertTrue(((ToggleButton) drive.findViewById(R.id.tb_voice_alarm)).isChecked());
        drive.findViewById(R.id.tb_light_alarm).performClick();
        ((SeekBar) drive.findViewById(R.id.sb_alarm_duration)).setProgress(29);
        drive.findViewById(R.id.btnRight).performClick();
        SignIn.idle();
        assertEquals("1", attr(cam.configXml(1529), "IotAlarmLightEnable"));
        assertEquals("30", attr(cam.configXml(1529), "IotAlarmTime"));
    }

    @Test
    public void defendHintAndEnergyModeAreSaved() {
        CloudCamera cam = camera(101, "<Capability>SUPPORT_LOWPOWER</Capability>")
                .config(1531, "<REQUEST_PARAM DefenseSet=\"0\"/>").config(1535, "<REQUEST_PARAM LowPowerEnable=\"0\"/>");
        SettingUI_Defend defend = open(SettingUI_Defend.class, cam.id());
        // The tb_light_alarm toggle on this screen changes DefenseSet from 0 to 1.
        defend.findViewById(R.id.tb_light_alarm).performClick();
        defend.findViewById(R.id.btnRight).performClick();
        SignIn.idle();
        assertEquals("1", attr(cam.configXml(1531), "DefenseSet"));

        SettingUI_EnergySave energy = open(SettingUI_EnergySave.class, cam.id());
        // Normal mode starts checked because LowPowerEnable is 0.
        assertTrue(checked(energy, R.id.btn_energy_normal_mode));
        energy.findViewById(R.id.btn_energy_save_mode).performClick();
        energy.findViewById(R.id.btnRight).performClick();
        SignIn.idle();
        assertEquals("1", attr(cam.configXml(1535), "LowPowerEnable"));
    }

    /** An attribute of the stored XML. */
    static String attr(String xml, String name) {
        // For example, attr("<X LightMode=\"2\"/>", "LightMode") returns "2". A null xml is
        // searched as "" and gives null. The first match wins, and the name may also match the end
        // of a longer attribute, so "LightMode" would match inside IotLightMode.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(name + "=\"([^\"]*)\"").matcher(xml == null ? "" : xml);
        return m.find() ? m.group(1) : null;
    }
}
