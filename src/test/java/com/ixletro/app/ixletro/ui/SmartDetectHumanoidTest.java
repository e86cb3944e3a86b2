/*
 * Covers the humanoid alarm of an IoT camera, whose whole rule sits in config 1522 with
 * HumanAlarm, LightAlarm, AudioAlarm, AlarmPushTime and IoAlarm elements. The screen is reached
 * from the settings hub, shows the seeded switches, and then has its sensitivity, light and lamp
 * switches changed. Push time and the lamp schedule are set on child screens opened while the
 * parent is paused. After save, regex checks confirm each attribute landed in its own element, and
 * a reopened screen shows the light, lamp and all-night schedule again.
 */
package com.ixletro.app.ixletro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixletro.app.ixletro.R;
import com.ixletro.standin.CloudCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The humanoid alarm of an IoT camera (full view from its settings): switches, push time and lamp schedule. */
@RunWith(RobolectricTestRunner.class)
public class SmartDetectHumanoidTest {

    /**
     * Same route as the human-form test's open, but the humanoid row is followed to
     * MotionDetectUI_IoT, the screen this camera's capability string leads to.
     */
    private static ActivityController<MotionDetectUI_IoT> open(String devId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PlayerSettingActivity.class);
        i.putExtra("device_setting_id", devId);
        PlayerSettingActivity hub = SignIn.start(PlayerSettingActivity.class, i);
        SettingsHubTest.row(hub, R.string.humanoid_alarm).performClick();
        return SignIn.followC(hub, MotionDetectUI_IoT.class);
    }

    /**
     * Reads a switch's checked state; the id must belong to a ToggleButton or the cast throws.
     */
    private static boolean checked(android.app.Activity a, int id) {
        return ((ToggleButton) a.findViewById(id)).isChecked();
    }

    @Test
    public void switchesPushTimeAndLampScheduleAreSavedAndShownAgain() {
        // Light, push time and IoAlarm all start off with ScheduleMode 0, so each later assertion
        // of 1 can only come from the test's own changes.
        CloudCamera cam = SmartDetectTest.camera("<Capability>SUPPORT_IOALARM</Capability>")
                .config(1522, "<HumanAlarmConfig><HumanAlarm Enable=\"1\" DetectionSens=\"2\" OfflinePush=\"0\" AlarmShow=\"0\"/>"
                        + "<LightAlarm Enable=\"0\" duration=\"5\" ScheduleMode=\"0\"/>"
                        + "<AudioAlarm Enable=\"1\" AlarmTimes=\"3\" ScheduleMode=\"0\"/>"
                        + "<AlarmPushTime ScheduleMode=\"0\"/><IoAlarm Enable=\"0\" ScheduleMode=\"0\"/></HumanAlarmConfig>");
        SignIn.as(SmartDetectTest.USER, SmartDetectTest.PWD, cam.id());

        ActivityController<MotionDetectUI_IoT> c = open(cam.id());
        MotionDetectUI_IoT screen = c.get();
        assertTrue(checked(screen, R.id.tb_alarm_switch));
        assertTrue(checked(screen, R.id.tb_voice_alarm));
        assertFalse(checked(screen, R.id.tb_light_alarm));
        // The seeded DetectionSens="2" shows as the label's text.
        assertEquals("2", ((TextView) screen.findViewById(R.id.tv_alarm_length_value_sensitivity)).getText().toString().trim());

        // the sensitivity bar slid to its end
        SeekBar sens = screen.findViewById(R.id.sb_alarm_sensitivity);
        // The bar's maximum is saved as DetectionSens 5, the top of the sensitivity range.
        sens.setProgress(sens.getMax());
        screen.findViewById(R.id.tb_light_alarm).performClick();
        // The lamp switch is what turns IoAlarm on: after saving, IoAlarm must carry Enable 1.
        screen.findViewById(R.id.tb_lamp_alarm).performClick();
        // push time through the listener-based screen
        screen.findViewById(R.id.tl_push_time_set).performClick();
        c.pause();
        ActivityController<MotionDetectUI_PushTimeSet_IoT> push = SignIn.followC(screen, MotionDetectUI_PushTimeSet_IoT.class);
        // Turning on offline push here and picking all night must come back as OfflinePush 1 on
        // HumanAlarm and ScheduleMode 1 on AlarmPushTime.
        push.get().findViewById(R.id.tb_offline_push).performClick();
        push.get().findViewById(R.id.btn_schedule_all_night).performClick();
        push.get().onBackPressed();
        push.pause().stop().destroy();
        c.resume();
        // lamp schedule
        screen.findViewById(R.id.lamp_alarm_time).performClick();
        c.pause();
        ActivityController<MotionDetectUI_TimeSet_IoT> lamp = SignIn.followC(screen, MotionDetectUI_TimeSet_IoT.class);
        // The all-night choice on the lamp schedule must reach IoAlarm as ScheduleMode 1 and
        // appear as the all-night text on the parent's lamp row.
        lamp.get().findViewById(R.id.btn_schedule_all_night).performClick();
        lamp.get().onBackPressed();
        lamp.pause().stop().destroy();
        c.resume();
        SignIn.idle();
        assertEquals(screen.getString(R.string.alarm_schedule_all_night),
                ((TextView) screen.findViewById(R.id.lamp_alarm_time_tv)).getText().toString());

        screen.findViewById(R.id.btnRight).performClick();
        SignIn.idle();
        assertTrue(screen.isFinishing());
        String stored = cam.configXml(1522);
        // [^>]* keeps each match inside one start tag, so an attribute is tied to its own element
        // even though several elements share attribute names. (?s) lets the dots span newlines in
        // the stored XML.
        assertTrue(stored, stored.matches("(?s).*<HumanAlarm[^>]*OfflinePush=\"1\".*"));
        assertTrue(stored, stored.matches("(?s).*<HumanAlarm[^>]*DetectionSens=\"5\".*"));
        assertTrue(stored, stored.matches("(?s).*<LightAlarm[^>]*Enable=\"1\".*"));
        assertTrue(stored, stored.matches("(?s).*<AlarmPushTime[^>]*ScheduleMode=\"1\".*"));
        // The leading space stops the pattern from matching a longer attribute name that merely
        // ends in Enable.
        assertTrue(stored, stored.matches("(?s).*<IoAlarm[^>]* Enable=\"1\" ScheduleMode=\"1\".*"));

        MotionDetectUI_IoT again = open(cam.id()).get();
        assertTrue(checked(again, R.id.tb_light_alarm));
        assertTrue(checked(again, R.id.tb_lamp_alarm));
        assertEquals(again.getString(R.string.alarm_schedule_all_night),
                ((TextView) again.findViewById(R.id.lamp_alarm_time_tv)).getText().toString());
    }
}
