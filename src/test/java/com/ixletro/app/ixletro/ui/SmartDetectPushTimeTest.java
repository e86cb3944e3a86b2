/*
 * Covers the 38V2 offline push-time screen, opened from the IoT smart-detect menu on a humanCamera
 * whose config 1522 starts with push off and ScheduleMode 0. The test turns push on, picks all
 * night and saves. It then checks OfflinePush 1 and AlarmPushTime ScheduleMode 1 in the stored
 * XML, and that a reopened screen shows the switch and the all-night radio button checked.
 */
package com.ixletro.app.ixletro.ui;

import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;
import android.widget.ToggleButton;

import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.standin.CloudCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Offline push time of humanoid alarms (38V2 screen with the human-alarm delegate). */
@RunWith(RobolectricTestRunner.class)
public class SmartDetectPushTimeTest {

    /**
     * Starts the IoT smart-detect menu directly for the device and follows its offline-push row;
     * each call opens a new screen that loads from the camera again.
     */
    private static MotionDetectUI_PushTimeSet_IoT_38V2 open(PlayerDevice dev) {
        SmartDetectUI_IoT menu = SignIn.start(SmartDetectUI_IoT.class, dev.m_devId);
        menu.findViewById(R.id.offline_push_time_setting).performClick();
        return SignIn.follow(menu, MotionDetectUI_PushTimeSet_IoT_38V2.class);
    }

    @Test
    public void pushSwitchAndScheduleAreSavedAndShownAgain() {
        // Config 1522 is set on top of humanCamera, with OfflinePush 0 and ScheduleMode 0, so both
        // saved values can only come from the clicks below.
        CloudCamera cam = SmartDetectTest.humanCamera().config(1522, "<HumanAlarmConfig><HumanAlarm OfflinePush=\"0\"/>"
                + "<AlarmPushTime ScheduleMode=\"0\" AlarmStartTime=\"00:00:00\" AlarmEndTime=\"00:00:00\"/></HumanAlarmConfig>");
        PlayerDevice dev = SignIn.as(SmartDetectTest.USER, SmartDetectTest.PWD, cam.id());

        MotionDetectUI_PushTimeSet_IoT_38V2 screen = open(dev);
        ToggleButton push = screen.findViewById(R.id.tb_offline_push);
        push.performClick();
        screen.findViewById(R.id.btn_schedule_all_night).performClick();
        screen.findViewById(R.id.btnRight).performClick();
        SignIn.idle();

        String stored = cam.configXml(1522);
        assertTrue(stored, stored.contains("OfflinePush=\"1\""));
        // The regex holds ScheduleMode to the AlarmPushTime element, so a ScheduleMode elsewhere
        // in the XML cannot satisfy it.
        assertTrue(stored, stored.matches("(?s).*<AlarmPushTime[^>]*ScheduleMode=\"1\".*"));

        MotionDetectUI_PushTimeSet_IoT_38V2 again = open(dev);
        assertTrue(((ToggleButton) again.findViewById(R.id.tb_offline_push)).isChecked());
        // All night is a RadioButton here, so its checked state proves that the reopened screen
        // restored the schedule choice.
        assertTrue(((RadioButton) again.findViewById(R.id.btn_schedule_all_night)).isChecked());
    }
}
