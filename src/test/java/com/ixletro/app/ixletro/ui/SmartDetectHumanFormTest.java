/*
 * Covers human-form detection of a camera built with type(0, 0), whose switches and schedules live
 * in config 1417. open reaches the screen through the settings hub's humanoid alarm row. pick
 * drives the time dialog that each schedule field opens. The first test turns the light alarm on,
 * gives it a custom 20:00 to 23:00 period on the time-set screen and saves. It then checks the
 * stored attributes and that a reopened screen shows the same values. The second test changes only
 * the end time of an offline-push slot when the camera keeps its unused slots as empty strings.
 */
package com.ixletro.app.ixletro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.ui.ext.DatetimeView;
import com.ixletro.standin.CloudCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Human-form detection of a traditional camera (1417/1416) with its light-alarm schedule. */
@RunWith(RobolectricTestRunner.class)
public class SmartDetectHumanFormTest {

    /**
     * Starts the settings hub for the device given in the device_setting_id extra, clicks its
     * humanoid alarm row and returns the controller of the screen that row opens, so callers can
     * pause and resume it.
     */
    private static ActivityController<MotionDetectUI_HumanFormDet> open(String devId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PlayerSettingActivity.class);
        i.putExtra("device_setting_id", devId);
        PlayerSettingActivity hub = SignIn.start(PlayerSettingActivity.class, i);
        SettingsHubTest.row(hub, R.string.humanoid_alarm).performClick();
        return SignIn.followC(hub, MotionDetectUI_HumanFormDet.class);
    }

    /**
     * Clicks a time field and drives the dialog it opens: the latest dialog must be a
     * DatetimeView, or the cast throws. The hour is set with minutes and seconds at zero, OK is
     * pressed and the looper is idled so the chosen time reaches the screen. For hour 20 the field
     * ends up at 20:00:00.
     */
    static void pick(android.app.Activity a, int viewId, int hour) {
        a.findViewById(viewId).performClick();
        DatetimeView dtv = (DatetimeView) ShadowDialog.getLatestDialog();
        dtv.setTime(hour, 0, 0);
        dtv.findViewById(R.id.kit_dt_ok).performClick();
        SignIn.idle();
    }

    @Test
    public void switchesAndLightScheduleAreSavedAndShownAgain() {
        // The seeded config has the human-form alarm and audio alarm on, the light alarm off,
        // sensitivity 3 and no light periods; the assertions that follow mirror exactly these
        // values.
        CloudCamera cam = SmartDetectTest.camera("<Capability>LightBoard_DoublePWM_IPC</Capability>").type(0, 0)
                .config(1417, "<SmartConfig><HumanFormDetection Enable=\"1\" DetectionSens=\"3\" DefDetectionSensRange=\"1,5\""
                        + " LightAlarmEnable=\"0\" Lightduration=\"10\" DefLightdurationRange=\"1,60\" LightScheduleMode=\"0\""
                        + " LightAlarmPeriodNum=\"0\" LightAlarmPeriod=\"\" AudioAlarmEnable=\"1\" AudioAlarmTimes=\"2\""
                        + " DefAudioAlarmTimesRange=\"1,10\" AudioScheduleMode=\"0\" AudioAlarmPeriodNum=\"0\" AudioAlarmPeriod=\"\"/></SmartConfig>");
        SignIn.as(SmartDetectTest.USER, SmartDetectTest.PWD, cam.id());

        ActivityController<MotionDetectUI_HumanFormDet> c = open(cam.id());
        MotionDetectUI_HumanFormDet screen = c.get();
        assertTrue(((ToggleButton) screen.findViewById(R.id.tb_alarm_switch)).isChecked());
        assertTrue(((ToggleButton) screen.findViewById(R.id.tb_voice_alarm)).isChecked());
        assertFalse(((ToggleButton) screen.findViewById(R.id.tb_light_alarm)).isChecked());
        assertEquals("3", ((TextView) screen.findViewById(R.id.tv_alarm_length_value_sensitivity)).getText().toString().trim());

        screen.findViewById(R.id.tb_light_alarm).performClick();
        screen.findViewById(R.id.light_alarm_time).performClick();
        // The parent is paused before the time-set screen is followed, and later resumed after
        // that screen is destroyed, so the parent goes through the same lifecycle as when a real
        // child screen closes.
        c.pause();
        ActivityController<MotionDetectUI_TimeSet_HumanFormDet> t = SignIn.followC(screen, MotionDetectUI_TimeSet_HumanFormDet.class);
        // Custom scheduling must be chosen before the period fields are picked.
        t.get().findViewById(R.id.btn_schedule_customize).performClick();
        pick(t.get(), R.id.alarm_time_area0_start, 20);
        pick(t.get(), R.id.alarm_time_area0_end, 23);
        // Pressing back must close the time-set screen, which is how the picked period is handed
        // back to the parent.
        t.get().onBackPressed();
        assertTrue(t.get().isFinishing());
        t.pause().stop().destroy();
        c.resume();
        SignIn.idle();
        // The parent shows the period in parentheses with spaced dashes, while the stored form
        // checked below uses square brackets and no spaces.
        assertEquals("(20:00:00 - 23:00:00)", ((TextView) screen.findViewById(R.id.light_alarm_time_tv)).getText().toString());

        screen.findViewById(R.id.btnRight).performClick();
        SignIn.idle();
        assertTrue(screen.isFinishing());
        String stored = cam.configXml(1417);
        assertTrue(stored, stored.contains("LightAlarmEnable=\"1\""));
        // A custom period is saved as LightScheduleMode 2, together with LightAlarmEnable 1 from
        // the toggled switch.
        assertTrue(stored, stored.contains("LightScheduleMode=\"2\""));
        assertTrue(stored, stored.contains("LightAlarmPeriod=\"[20:00:00-23:00:00]\""));

        // A newly opened screen must rebuild both the switch and the period text from the stored
        // config alone.
        MotionDetectUI_HumanFormDet again = open(cam.id()).get();
        assertTrue(((ToggleButton) again.findViewById(R.id.tb_light_alarm)).isChecked());
        assertEquals("(20:00:00 - 23:00:00)", ((TextView) again.findViewById(R.id.light_alarm_time_tv)).getText().toString());
    }

    @Test
    public void pushTimeIsPickedBesideUnsetSlots() {
        // the camera keeps the push slots it was never given as empty values
        CloudCamera cam = SmartDetectTest.camera("<Capability>LightBoard_DoublePWM_IPC</Capability>").type(0, 0)
                .config(1417, "<SmartConfig><HumanFormDetection Enable=\"1\" DetectionSens=\"3\" DefDetectionSensRange=\"1,5\"/>"
                        + "<HumanDetectAlarmPushTime OfflinePush=\"1\" ScheduleMode=\"2\" AlarmStartTime=\"08:00:00\" AlarmEndTime=\"09:00:00\""
                        + " AlarmStartTime1=\"\" AlarmEndTime1=\"\" AlarmStartTime2=\"\" AlarmEndTime2=\"\" AlarmStartTime3=\"\" AlarmEndTime3=\"\"/></SmartConfig>");
        // Only the end of the first push slot is changed, from 09:00:00 to 10:00:00. The empty
        // attributes of slots 1 to 3 must not stop the screen from loading or saving.
        SignIn.as(SmartDetectTest.USER, SmartDetectTest.PWD, cam.id());

        ActivityController<MotionDetectUI_HumanFormDet> c = open(cam.id());
        c.get().findViewById(R.id.tl_offline_push).performClick();
        c.pause();
        // The offline-push row opens the IoT push-time screen; the parent is paused first, as in
        // the light schedule flow.
        ActivityController<MotionDetectUI_PushTimeSet_IoT> push = SignIn.followC(c.get(), MotionDetectUI_PushTimeSet_IoT.class);
        pick(push.get(), R.id.alarm_time_area0_end, 10);
        push.get().onBackPressed();
        assertTrue(push.get().isFinishing());
        push.pause().stop().destroy();
        c.resume();
        c.get().findViewById(R.id.btnRight).performClick();
        SignIn.idle();
        String stored = cam.configXml(1417);
        // Only AlarmEndTime is checked, so the rewrite of the first slot's end is what this test
        // guards.
        assertTrue(stored, stored.contains("AlarmEndTime=\"10:00:00\""));
    }
}
