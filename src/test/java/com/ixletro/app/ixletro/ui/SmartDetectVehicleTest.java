/*
 * Tests the vehicle region-detection rule and provides the helpers the vehicle area test shares.
 * `vehicleCamera` seeds a camera with the rule off and a full-frame area, and `open` walks from
 * the smart alarm entrance through the vehicle menu to the rule screen by clicking list rows found
 * by their titles. The test switches the rule and voice alarm on, saves, checks the stored XML,
 * and reopens the screen to see the switches read back.
 */
package com.ixletro.app.ixletro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.standin.CloudCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Vehicle region detection: opened from the smart alarm list, its rule is stored by the camera. */
@RunWith(RobolectricTestRunner.class)
public class SmartDetectVehicleTest {

    static void clickRow(RecyclerView list, String title) {
        // Without a measure and layout the `RecyclerView` has no child rows to search. The fixed
        // 1000x2000 size makes the rows bind, and only rows that fit inside it are searched.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.text_title_name);
            // Rows without a title view are skipped, and the first row whose title matches exactly
            // is clicked.
            if (t != null && title.equals(t.getText().toString())) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        // Running out of rows fails the test with the missing title instead of returning quietly.
        throw new AssertionError("no row " + title);
    }

    static VehicleCheckConfig2Activity open(PlayerDevice dev) {
        SmartAlarmConfigEntrance entrance = SignIn.start(SmartAlarmConfigEntrance.class, dev.m_devId);
        // Rows are matched by string resources, so navigation follows whatever locale the
        // resources resolve to.
        clickRow(entrance.findViewById(R.id.recycler_view), entrance.getString(R.string.tps_alarm_vehicletype_on));
        VehicleCheckConfigActivity menu = SignIn.follow(entrance, VehicleCheckConfigActivity.class);
        clickRow(menu.findViewById(R.id.recycler_view), menu.getString(R.string.regional_invasion));
        return SignIn.follow(menu, VehicleCheckConfig2Activity.class);
    }

    /** A camera with vehicle region detection, its rule off, its area the full frame. */
    static CloudCamera vehicleCamera() {
        // Config 1412 holds a single `VehicleRegion` element with everything off, sensitivity 2,
        // and a four-point rectangle covering the 1600x900 frame.
        return SmartDetectTest.camera("<Capability>VehicleRegionDet</Capability>")
                .config(1412, "<SmartConfig><VehicleRegion Enable=\"0\" DetectionSens=\"2\" DefDetectionSensRange=\"1,5\""
                        + " LightAlarmEnable=\"0\" Lightduration=\"5\" DefLightdurationRange=\"1,30\" LightScheduleMode=\"0\""
                        + " LightAlarmPeriodNum=\"0\" LightAlarmPeriod=\"\" AudioAlarmEnable=\"0\" AudioAlarmTimes=\"3\""
                        + " DefAudioAlarmTimesRange=\"1,5\" AudioScheduleMode=\"0\" AudioAlarmPeriodNum=\"0\" AudioAlarmPeriod=\"\""
                        + " ShowAlarmCount=\"1\" ShowAlarmLine=\"1\" VideoResolution=\"1600,900\" MaxCoordinateCapability=\"4\""
                        + " LineCoordinatesNum=\"4\" LineCoordinates=\"[0,0],[1600,0],[1600,900],[0,900],\"/></SmartConfig>");
    }

    @Test
    public void vehicleRuleIsSavedAndShownAgain() {
        CloudCamera cam = vehicleCamera();
        PlayerDevice dev = SignIn.as(SmartDetectTest.USER, SmartDetectTest.PWD, cam.id());

        VehicleCheckConfig2Activity rule = open(dev);
        // The sensitivity shown must be the seeded `DetectionSens` of 2, and `trim` allows for
        // padding around the label text.
        assertEquals("2", ((TextView) rule.findViewById(R.id.tv_alarm_length_value_sensitivity)).getText().toString().trim());
        rule.findViewById(R.id.tb_alarm_switch).performClick();
        rule.findViewById(R.id.tb_voice_alarm).performClick();
        rule.findViewById(R.id.btnRight).performClick();
        SignIn.idle();

        String stored = cam.configXml(1412);
        // The leading space before `Enable` keeps the match off `LightAlarmEnable` and
        // `AudioAlarmEnable`, which also end in `Enable`.
        assertTrue(stored, stored.matches("(?s).*<VehicleRegion[^>]* Enable=\"1\".*"));
        assertTrue(stored, stored.contains("AudioAlarmEnable=\"1\""));
        // Fields the test did not touch keep their seeded values: 3 alarm times and sensitivity 2.
        assertTrue(stored, stored.contains("AudioAlarmTimes=\"3\""));
        assertTrue(stored, stored.contains("DetectionSens=\"2\""));

        // A second `open` builds new screens that must load the saved switches from the camera.
        VehicleCheckConfig2Activity again = open(dev);
        assertTrue(((ToggleButton) again.findViewById(R.id.tb_alarm_switch)).isChecked());
        assertTrue(((ToggleButton) again.findViewById(R.id.tb_voice_alarm)).isChecked());
    }
}
