/*
 * Covers smart detection of one channel of an NVR. The nvr helper seeds channel 2's switches
 * (1498) and its region rule (1496). The device id used to sign in and open screens is the camera
 * id with the -CH-2 suffix, so every screen must read and write the channel-2 configs. The first
 * test toggles cross-boundary detection in the channel's menu and saves. The second test draws the
 * area, which must be stored at once, sets the voice-alarm schedule to all night, turns on the
 * light alarm, saves, and reopens to check that everything shows again.
 */
package com.ixletro.app.ixletro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixletro.app.ixletro.R;
import com.ixletro.standin.CloudCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Smart detection of an NVR channel: the switches (Pte 1498/1499) and the region rule (1496/1497). */
@RunWith(RobolectricTestRunner.class)
public class SmartDetectNvrTest {

    /**
     * The camera is built with type(1, 0) and nvr(4), and both configs are written under channel
     * 2: region detection on, cross-boundary off, and the default human rule.
     */
    private static CloudCamera nvr(String capability) {
        return SmartDetectTest.camera(capability).type(1, 0).nvr(4)
                .config(2, 1498, "<SmartDetection RegionDetectionEnable=\"1\" CrossBoundaryDetectionEnable=\"0\"/>")
                .config(2, 1496, SmartDetectTest.HUMAN_CONFIG);
    }

    /** The channel's settings hub, then its smart-detect row. */
    private static SmartDetectUI open(String devId) {
        // The hub is started with the channel id, so its smart-detect row must lead to the
        // channel's SmartDetectUI screen and not the IoT menu.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PlayerSettingActivity.class);
        i.putExtra("device_setting_id", devId);
        PlayerSettingActivity hub = SignIn.start(PlayerSettingActivity.class, i);
        SettingsHubTest.row(hub, R.string.smart_detect).performClick();
        return SignIn.follow(hub, SmartDetectUI.class);
    }

    private static ActivityController<MotionDetectUI_Detect> openRegion(String devId) {
        // Goes from the channel menu's region row to the detail screen and returns its controller,
        // so the caller can pause it around child screens.
        SmartDetectUI menu = open(devId);
        menu.findViewById(R.id.regional_invasion_setting).performClick();
        return SignIn.followC(menu, MotionDetectUI_Detect.class);
    }

    @Test
    public void channelSwitchesAreShownAndSaved() {
        CloudCamera cam = nvr("<Capability>Region_Detection Cross_Boundary_Detection</Capability>");
        // The suffix names channel 2, the channel whose configs nvr seeded; a different number
        // would open a channel without them.
        String ch = cam.id() + "-CH-2";
        SignIn.as(SmartDetectTest.USER, SmartDetectTest.PWD, ch);

        SmartDetectUI menu = open(ch);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.tl_regional_invasion).getVisibility());
        assertTrue(((ToggleButton) menu.findViewById(R.id.tb_regional_invasion)).isChecked());
        assertFalse(((ToggleButton) menu.findViewById(R.id.tb_cross_detection)).isChecked());
        // Cross-boundary starts unchecked because of CrossBoundaryDetectionEnable="0"; one click
        // and a save must store 1 under channel 2.
        menu.findViewById(R.id.tb_cross_detection).performClick();
        menu.findViewById(R.id.btnRight).performClick();
        SignIn.idle();
        assertTrue(menu.isFinishing());
        assertTrue(cam.configXml(2, 1498), cam.configXml(2, 1498).contains("CrossBoundaryDetectionEnable=\"1\""));
        // A fresh menu must read the saved switch back from the camera.
        assertTrue(((ToggleButton) open(ch).findViewById(R.id.tb_cross_detection)).isChecked());
    }

    @Test
    public void regionRuleAreaAndScheduleAreSavedAndShownAgain() {
        CloudCamera cam = nvr("<Capability>Region_Detection TransparentHuamAlarm</Capability>");
        String ch = cam.id() + "-CH-2";
        SignIn.as(SmartDetectTest.USER, SmartDetectTest.PWD, ch);

        ActivityController<MotionDetectUI_Detect> c = openRegion(ch);
        MotionDetectUI_Detect detail = c.get();
        assertTrue(((ToggleButton) detail.findViewById(R.id.tb_alarm_switch)).isChecked());
        assertFalse(((ToggleButton) detail.findViewById(R.id.tb_light_alarm)).isChecked());
        // The label shows DetectionSens="3" from HUMAN_CONFIG.
        assertEquals("3", ((TextView) detail.findViewById(R.id.tv_alarm_length_value_sensitivity)).getText().toString().trim());

        // the area, drawn over the channel's video, is stored at once
        detail.findViewById(R.id.tr_alarm_area).performClick();
        c.pause();
        ActivityController<AlarmAreaActivity> ac = SignIn.followC(detail, AlarmAreaActivity.class);
        AlarmAreaActivity area = ac.get();
        AlarmAreaChoose choose = area.findViewById(R.id.area);
        int w = area.nViewW;
        int h = area.nViewH;
        choose.layout(0, 0, w, h);
        // The drag starts at the view's bottom-right corner, which shows the third stored point
        // [1600,900], and ends at three quarters of the view.
        SmartDetectAreaTest.drag(choose, w, h, w * 3 / 4, h * 3 / 4);
        SignIn.idle();
        // Only the third corner changes. For w 1000 and h 600 it becomes 750*1600/1000 = 1200 and
        // 450*900/600 = 675, so the string holds [1200,675] between the unchanged [1600,0] and
        // [0,900]; integer division applies at each step.
        String drawn = "LineCoordinates=\"[0,0],[1600,0],[" + (w * 3 / 4) * 1600 / w + "," + (h * 3 / 4) * 900 / h + "],[0,900],\"";
        // The area is already stored under channel 2 before any save button is pressed.
        assertTrue(cam.configXml(2, 1496), cam.configXml(2, 1496).contains(drawn));
        // Leaving through the left button closes the area screen; its controller is then driven to
        // destroyed and the detail screen resumed.
        area.findViewById(R.id.btnLeft_rl).performClick();
        ac.pause().stop().destroy();
        c.resume();

        // the voice-alarm schedule
        detail.findViewById(R.id.voice_alarm_time).performClick();
        c.pause();
        ActivityController<MotionDetectUI_TimeSet_Detect> t = SignIn.followC(detail, MotionDetectUI_TimeSet_Detect.class);
        // The all-night choice must show on the voice-alarm row, and after saving it appears as
        // ScheduleMode 1 on AudioAlarm.
        t.get().findViewById(R.id.btn_schedule_all_night).performClick();
        t.get().onBackPressed();
        assertTrue(t.get().isFinishing());
        t.pause().stop().destroy();
        c.resume();
        SignIn.idle();
        assertEquals(detail.getString(R.string.alarm_schedule_all_night),
                ((TextView) detail.findViewById(R.id.voice_alarm_time_tv)).getText().toString());

        detail.findViewById(R.id.tb_light_alarm).performClick();
        detail.findViewById(R.id.btnRight).performClick();
        SignIn.idle();
        assertTrue(detail.isFinishing());
        String stored = cam.configXml(2, 1496);
        // The space before Enable keeps the pattern on LightAlarm's own Enable attribute.
        assertTrue(stored, stored.matches("(?s).*<LightAlarm[^>]* Enable=\"1\".*"));
        assertTrue(stored, stored.matches("(?s).*<AudioAlarm[^>]* ScheduleMode=\"1\".*"));
        // Saving the detail screen must keep the area that the area screen wrote earlier, not
        // overwrite it with the detail's older copy.
        assertTrue(stored, stored.contains(drawn));

        MotionDetectUI_Detect again = openRegion(ch).get();
        assertTrue(((ToggleButton) again.findViewById(R.id.tb_light_alarm)).isChecked());
        assertEquals(again.getString(R.string.alarm_schedule_all_night),
                ((TextView) again.findViewById(R.id.voice_alarm_time_tv)).getText().toString());
    }
}
