/*
 * Drives the region-detection light-alarm schedule with Robolectric from the smart-detect menu,
 * through the detection detail screen, into its time-set screen. There it chooses a custom
 * 08:00–18:00 range, checks that an end before the start is refused, then returns, saves, and
 * inspects the XML the camera stored. The `pick` helper does every time entry the same way, and
 * `TimeSetScreen` carries the open screen between the steps.
 */
package com.ixletro.app.ixletro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.ui.ext.DatetimeView;
import com.ixletro.standin.CloudCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The light-alarm schedule of region detection, edited in its time-set screen and saved. */
@RunWith(RobolectricTestRunner.class)
public class SmartDetectTimeSetTest {

    /**
     * Clicking a time label must open a `DatetimeView` as the latest dialog. The helper sets only
     * the hour, with minutes and seconds at zero, confirms with OK, and idles so the label has
     * updated before anyone asserts on it.
     */
    private static void pick(TimeSetScreen s, int viewId, int hour) {
        s.screen.findViewById(viewId).performClick();
        DatetimeView dtv = (DatetimeView) ShadowDialog.getLatestDialog();
        dtv.setTime(hour, 0, 0);
        dtv.findViewById(R.id.kit_dt_ok).performClick();
        SignIn.idle();
    }

    private static final class TimeSetScreen {
        MotionDetectUI_TimeSet_Detect_IoT screen;
    }

    @Test
    public void customScheduleIsSavedAndAWrongOrderIsRefused() {
        CloudCamera cam = SmartDetectTest.humanCamera();
        PlayerDevice dev = SignIn.as(SmartDetectTest.USER, SmartDetectTest.PWD, cam.id());
        SmartDetectUI_IoT menu = SignIn.start(SmartDetectUI_IoT.class, dev.m_devId);
        menu.findViewById(R.id.regional_invasion_setting).performClick();
        ActivityController<MotionDetectUI_Detect_IoT> detail = SignIn.followC(menu, MotionDetectUI_Detect_IoT.class);

        detail.get().findViewById(R.id.light_alarm_time).performClick();
        // The detail screen is paused while the time-set screen is on top, which pairs with its
        // resume after that screen closes; only then is the summary label expected to show the
        // chosen range.
        detail.pause();
        ActivityController<MotionDetectUI_TimeSet_Detect_IoT> timeSet =
                SignIn.followC(detail.get(), MotionDetectUI_TimeSet_Detect_IoT.class);
        TimeSetScreen s = new TimeSetScreen();
        s.screen = timeSet.get();
        s.screen.findViewById(R.id.btn_schedule_customize).performClick();
        pick(s, R.id.alarm_time_area0_start, 8);
        pick(s, R.id.alarm_time_area0_end, 18);
        assertEquals("18:00:00", ((TextView) s.screen.findViewById(R.id.alarm_time_area0_end)).getText().toString());

        // An end before the start is refused with its message and the label keeps the old time.
        pick(s, R.id.alarm_time_area0_end, 6);
        // The refusal is a toast here, so the message is read from the latest toast rather than
        // from a dialog.
        assertEquals(s.screen.getString(R.string.alarm_time_format_invalid_title), ShadowToast.getTextOfLatestToast());
        assertEquals("18:00:00", ((TextView) s.screen.findViewById(R.id.alarm_time_area0_end)).getText().toString());

        s.screen.onBackPressed();
        assertTrue(s.screen.isFinishing());
        // The time-set activity is torn down before the detail screen resumes, the same order
        // Android uses when returning from a finished screen.
        timeSet.pause().stop().destroy();
        detail.resume();
        SignIn.idle();
        assertEquals("(08:00:00 - 18:00:00)",
                ((TextView) detail.get().findViewById(R.id.light_alarm_time_tv)).getText().toString());

        detail.get().findViewById(R.id.btnRight).performClick();
        SignIn.idle();
        // The stored XML is searched with `(?s)` so `.*` can cross line breaks, and `[^>]*` keeps
        // each attribute match inside the `LightAlarm` element.
        String stored = cam.configXml(1496);
        assertTrue(stored, stored.matches("(?s).*<LightAlarm[^>]*AlarmPeriod=\"\\[08:00:00-18:00:00\\]\".*"));
        // Choosing customise is expected to store `ScheduleMode` as 2 next to the period.
        assertTrue(stored, stored.matches("(?s).*<LightAlarm[^>]*ScheduleMode=\"2\".*"));
    }
}
