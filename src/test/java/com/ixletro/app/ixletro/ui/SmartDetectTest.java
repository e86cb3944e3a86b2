/*
 * Holds the shared setup used by the other smart-detect tests and one test of its own. camera
 * creates the test account and a CloudCamera owned by it. humanCamera adds the switch config 1498
 * and the human rule under 1496 and 1494. The open helpers walk settings hub, then smart alarm
 * list, then humanoid menu, then region detail. The test checks that the menu survives its loading
 * timeout, then enables region detection and the light alarm, raises sensitivity and saves. It
 * verifies the stored XML and that a reopened detail shows the same state.
 */
package com.ixletro.app.ixletro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.standin.CloudCamera;
import com.ixletro.standin.ShadowFunclibAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Humanoid region detection of an IoT camera: switch, sensitivity and light alarm are saved. */
@RunWith(RobolectricTestRunner.class)
public class SmartDetectTest {
    /**
     * USER and PWD are used by the other smart-detect tests to sign in, and camera makes USER the
     * owner of every camera it creates.
     */
    static final String USER = "alarm_user";
    static final String PWD = "alarm_pwd1";

    /**
     * The default human rule: sensitivity 3 in range 1 to 5, light and audio alarms off with empty
     * periods, and a four-corner region covering the whole 1600 by 900 frame. The area tests scale
     * their expected coordinates against this frame.
     */
    static final String HUMAN_CONFIG = "<HumanAlarmConfig>"
            + "<HumanAlarm DetectionSens=\"3\" DefDetectionSensRange=\"1,5\"/>"
            + "<LightAlarm Enable=\"0\" duration=\"10\" DefLightdurationRange=\"1,60\" ScheduleMode=\"0\" AlarmPeriodNum=\"0\" AlarmPeriod=\"\"/>"
            + "<AudioAlarm Enable=\"0\" AlarmTimes=\"2\" DefAudioAlarmTimesRange=\"1,10\" ScheduleMode=\"0\" AlarmPeriodNum=\"0\" AlarmPeriod=\"\"/>"
            + "<DrawLine ShowAlarmCount=\"1\" ShowAlarmLine=\"1\" VideoResolution=\"1600,900\" MaxCoordinateCapability=\"4\""
            + " LineCoordinatesNum=\"4\" LineCoordinates=\"[0,0],[1600,0],[1600,900],[0,900],\"/>"
            + "</HumanAlarmConfig>";

    /** A camera with these capabilities, owned by the test account. */
    static CloudCamera camera(String capability) {
        // The account is created before the camera, whose owner is then set to the same user. All
        // cameras share one serial, so each test builds its own.
        ShadowFunclibAgent.createAccount(USER, PWD);
        return ShadowFunclibAgent.addCamera("ALARMSN0000000001", "123456", "devpwd")
                .name("Yard").type(101, 0).owner(USER).capability(capability);
    }

    static CloudCamera humanCamera() {
        // Both smart switches start off. The same rule is stored under 1496 and 1494, so either
        // rule config reads the same defaults.
        return camera("<Capability>Region_Detection Cross_Boundary_Detection TransparentHuamAlarm</Capability>")
                .config(1498, "<SmartDetection RegionDetectionEnable=\"0\" CrossBoundaryDetectionEnable=\"0\"/>")
                .config(1496, HUMAN_CONFIG)
                .config(1494, HUMAN_CONFIG);
    }

    /** The smart alarm list, from the camera's settings hub. */
    static SmartAlarmConfigEntrance openEntrance(String devId) {
        // Goes from the settings hub's smart-detect row to the smart alarm list. Both the
        // algorithm test and openMenu start here.
        PlayerSettingActivity hub = SettingsHubTest.hub(devId);
        SettingsHubTest.row(hub, R.string.smart_detect).performClick();
        return SignIn.follow(hub, SmartAlarmConfigEntrance.class);
    }

    /** Its humanoid smart-detect menu. */
    static SmartDetectUI_IoT openMenu(String devId) {
        SmartAlarmConfigEntrance entrance = openEntrance(devId);
        // The humanoid row is found by its title text through SmartDetectVehicleTest's row helper,
        // not by position.
        SmartDetectVehicleTest.clickRow(entrance.findViewById(R.id.recycler_view), entrance.getString(R.string.humanoid_alarm));
        return SignIn.follow(entrance, SmartDetectUI_IoT.class);
    }

    /** Opens the region-intrusion detail the way the smart-detect menu does. */
    static MotionDetectUI_Detect_IoT openRegionDetail(PlayerDevice dev) {
        // Every call opens a new menu, so the detail always reads fresh values from the camera.
        SmartDetectUI_IoT menu = openMenu(dev.m_devId);
        // only what the camera supports is offered
        for (int id : new int[]{R.id.tl_regional_invasion, R.id.tl_cross_detection, R.id.voice_alarm_music, R.id.humanoid_alarm}) {
            assertEquals(View.GONE, menu.findViewById(id).getVisibility());
        }
        View row = menu.findViewById(R.id.regional_invasion_setting);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        return SignIn.follow(menu, MotionDetectUI_Detect_IoT.class);
    }

    @Test
    public void regionDetectionChangesAreSavedAndShownAgain() {
        CloudCamera cam = humanCamera();
        PlayerDevice dev = SignIn.as(USER, PWD, cam.id());

        // the menu stays open once the capabilities are in: its loading dialog's timeout does not close it
        SmartDetectUI_IoT menu = openMenu(cam.id());
        // Idling the main looper for 11 seconds runs every delayed task the menu posted within
        // that time, including its loading dialog's timeout. The menu must still be open
        // afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(menu.isFinishing());

        MotionDetectUI_Detect_IoT detail = openRegionDetail(dev);
        ToggleButton enable = detail.findViewById(R.id.tb_alarm_switch);
        ToggleButton light = detail.findViewById(R.id.tb_light_alarm);
        // The alarm-frame row stays hidden for this camera.
        assertEquals(View.GONE, detail.findViewById(R.id.tl_show_alarm_frame).getVisibility());
        assertFalse(enable.isChecked());
        assertFalse(light.isChecked());

        enable.performClick();
        light.performClick();
        ((SeekBar) detail.findViewById(R.id.sb_alarm_sensitivity)).setProgress(4);
        detail.findViewById(R.id.btnRight).performClick();
        SignIn.idle();

        // The region switch is saved to the switch config 1498, while sensitivity and the light
        // alarm go into the rule under 1496.
        assertTrue(cam.configXml(1498).contains("RegionDetectionEnable=\"1\""));
        String stored = cam.configXml(1496);
        assertTrue(stored, stored.contains("DetectionSens=\"5\""));
        assertTrue(stored, stored.matches("(?s).*<LightAlarm[^>]*Enable=\"1\".*"));
        assertTrue(detail.isFinishing());

        MotionDetectUI_Detect_IoT again = openRegionDetail(dev);
        assertTrue(((ToggleButton) again.findViewById(R.id.tb_alarm_switch)).isChecked());
        assertTrue(((ToggleButton) again.findViewById(R.id.tb_light_alarm)).isChecked());
        assertEquals(4, ((SeekBar) again.findViewById(R.id.sb_alarm_sensitivity)).getProgress());
    }
}
