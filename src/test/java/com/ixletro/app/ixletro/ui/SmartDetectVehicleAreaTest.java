/*
 * Checks a vehicle rule's detection area and light schedule end to end. The area is drawn by
 * dragging a corner of `AlarmAreaChoose`, and the camera stores it at once in video coordinates. A
 * toggle is flipped after a background round trip, and two overlapping light ranges must be
 * refused before a corrected pair is saved. It reuses the camera and navigation helpers of
 * `SmartDetectVehicleTest` and the drag and pick helpers of the other detect tests.
 */
package com.ixletro.app.ixletro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.standin.CloudCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Vehicle rule: its area drawn over the video and its light schedule (overlapping ranges refused). */
@RunWith(RobolectricTestRunner.class)
public class SmartDetectVehicleAreaTest {

    @Test
    public void drawnAreaAndScheduleAreStoredAndOverlapIsRefused() {
        CloudCamera cam = SmartDetectVehicleTest.vehicleCamera();
        PlayerDevice dev = SignIn.as(SmartDetectTest.USER, SmartDetectTest.PWD, cam.id());
        VehicleCheckConfig2Activity rule = SmartDetectVehicleTest.open(dev);

        rule.findViewById(R.id.tr_alarm_area).performClick();
        ActivityController<AlarmAreaDrawLineActivity> areaC = SignIn.followC(rule, AlarmAreaDrawLineActivity.class);
        AlarmAreaDrawLineActivity area = areaC.get();
        AlarmAreaChoose choose = area.findViewById(R.id.area);
        // The choose view is laid out at the activity's own view size, so touch positions and the
        // size used for scaling agree.
        int w = area.nViewW;
        int h = area.nViewH;
        choose.layout(0, 0, w, h);
        SmartDetectAreaTest.drag(choose, 0, 0, w / 4, h / 4);
        SignIn.idle();
        String stored = cam.configXml(1412);
        // Each coordinate is truncated to a quarter of the view first and then scaled to the
        // 1600x900 video resolution seeded by `vehicleCamera`. For example, with w=800 and h=450:
        // 200*1600/800=400 and 112*900/450=224. The other three corners keep their full-frame
        // values.
        assertTrue(stored, stored.contains("LineCoordinates=\"[" + (w / 4) * 1600 / w + "," + (h / 4) * 900 / h
                + "],[1600,0],[1600,900],[0,900],\""));
        // sent to the background and back, a toggle still updates the rule
        areaC.pause().stop().restart().start().resume();
        area.findViewById(R.id.tb_show_regional_invasion).performClick();
        SignIn.idle();
        // The camera was seeded with `ShowAlarmCount` 1, so a stored 0 proves this toggle was sent
        // after the screen resumed.
        assertTrue(cam.configXml(1412), cam.configXml(1412).contains("ShowAlarmCount=\"0\""));
        // Leaves the area screen for the rule screen before opening the schedule.
        area.findViewById(R.id.btnLeft_rl).performClick();

        rule.findViewById(R.id.light_alarm_time).performClick();
        SmartDetectTimeSetActivity times = SignIn.follow(rule, SmartDetectTimeSetActivity.class);
        times.findViewById(R.id.btn_schedule_customize).performClick();
        // Two custom ranges are entered, 08:00–12:00 and 10:00–14:00, so the second start falls
        // inside the first range.
        SmartDetectHumanFormTest.pick(times, R.id.alarm_time_area0_start, 8);
        SmartDetectHumanFormTest.pick(times, R.id.alarm_time_area0_end, 12);
        SmartDetectHumanFormTest.pick(times, R.id.alarm_time_area1_start, 10);
        SmartDetectHumanFormTest.pick(times, R.id.alarm_time_area1_end, 14);
        // 10:00-14:00 overlaps 08:00-12:00: leaving is refused with its message
        times.onBackPressed();
        SignIn.idle();
        // Unlike the region time-set screen, this screen reports the refusal in a dialog, and its
        // text is read from the dialog's decor view.
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertTrue(refusal.isShowing());
        assertTrue(SignIn.shown(refusal.getWindow().getDecorView()).contains(times.getString(R.string.alarm_time_format_invalid_title)));
        assertFalse(times.isFinishing());
        refusal.dismiss();
        // Moving the second start to 13:00 puts it after the first range's 12:00 end, so leaving
        // is now allowed.
        SmartDetectHumanFormTest.pick(times, R.id.alarm_time_area1_start, 13);
        times.onBackPressed();
        assertTrue(times.isFinishing());
        // The rule screen's summary shows only the first range.
        assertEquals("(08:00:00 - 12:00:00)", ((TextView) rule.findViewById(R.id.light_alarm_time_tv)).getText().toString());

        rule.findViewById(R.id.btnRight).performClick();
        SignIn.idle();
        stored = cam.configXml(1412);
        assertTrue(stored, stored.contains("LightScheduleMode=\"2\""));
        // Both ranges are stored in one attribute, comma separated in the order entered, and the
        // mode becomes 2.
        assertTrue(stored, stored.contains("LightAlarmPeriod=\"[08:00:00-12:00:00],[13:00:00-14:00:00]\""));
        // The drawn area still has the four points of the seeded rectangle.
        assertTrue(stored, stored.contains("LineCoordinatesNum=\"4\""));

        // Reopening reads the rule back from the camera, so the summary must survive a fresh
        // screen.
        VehicleCheckConfig2Activity again = SmartDetectVehicleTest.open(dev);
        assertEquals("(08:00:00 - 12:00:00)", ((TextView) again.findViewById(R.id.light_alarm_time_tv)).getText().toString());
    }
}
