/*
 * Checks how the region-detection area screen turns a drag on the AlarmAreaChoose view into device
 * coordinates stored on the camera. The detail screen is reached from the smart-detect menu
 * through a controller, paused while the area screen opens, and the area view is laid out to the
 * screen's own view size. Dragging the first corner to the view's middle must be scaled into the
 * 1600 by 900 frame given in the config, with no save press. The second test shows that the
 * cross-line area screen hides both corner-shape frames.
 */
package com.ixletro.app.ixletro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.standin.CloudCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The region of region detection, drawn over the video, reaches the camera. */
@RunWith(RobolectricTestRunner.class)
public class SmartDetectAreaTest {

    /**
     * Sends one complete touch gesture: a down at the start point, one move straight to the end
     * point and an up there, 50 and 100 ms after the down. The view must already be laid out, or
     * the coordinates do not line up with its corners. Also used by SmartDetectNvrTest.
     */
    static void drag(AlarmAreaChoose v, int x0, int y0, int x1, int y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void draggedCornerIsStoredAsDeviceCoordinates() {
        CloudCamera cam = SmartDetectTest.humanCamera();
        PlayerDevice dev = SignIn.as(SmartDetectTest.USER, SmartDetectTest.PWD, cam.id());
        SmartDetectUI_IoT menu = SignIn.start(SmartDetectUI_IoT.class, dev.m_devId);
        menu.findViewById(R.id.regional_invasion_setting).performClick();
        // followC returns the controller instead of the activity, so the test can pause the detail
        // screen before the area screen takes the foreground, as a real launch would.
        ActivityController<MotionDetectUI_Detect_IoT> detail = SignIn.followC(menu, MotionDetectUI_Detect_IoT.class);

        detail.get().findViewById(R.id.tr_alarm_area).performClick();
        detail.pause();
        AlarmAreaActivity_IoT area = SignIn.follow(detail.get(), AlarmAreaActivity_IoT.class);
        AlarmAreaChoose choose = area.findViewById(R.id.area);
        // The seeded DrawLine rule has four coordinates, so the view starts with four corner
        // points, the first at x 0.
        assertEquals(4, choose.p.length);
        int w = area.nViewW;
        int h = area.nViewH;
        // The stored full-frame region shows as the view's corners; the first corner is moved to the middle.
        assertEquals(0, choose.p[0].x);
        // Laying the view out at nViewW by nViewH makes view pixels match the size the screen uses
        // to scale corners, so the drag lands exactly on corner 0.
        choose.layout(0, 0, w, h);
        drag(choose, 0, 0, w / 2, h / 2);
        SignIn.idle();

        String stored = cam.configXml(1496);
        assertTrue(stored, stored.contains("LineCoordinatesNum=\"4\""));
        // The expected first corner is the view point scaled to the 1600 by 900 video resolution
        // with integer division. For w 1000 and h 600: 500*1600/1000 = 800 and 300*900/600 = 450,
        // giving [800,450]. For an odd w such as 999: 499*1600/999 = 799. The other three corners
        // must stay at the frame's edges.
        assertTrue(stored, stored.contains("LineCoordinates=\"[" + (w / 2) * 1600 / w + "," + (h / 2) * 900 / h
                + "],[1600,0],[1600,900],[0,900],\""));
    }

    @Test
    public void crossLineAreaOffersNoCornerShapes() {
        CloudCamera cam = SmartDetectTest.humanCamera();
        PlayerDevice dev = SignIn.as(SmartDetectTest.USER, SmartDetectTest.PWD, cam.id());
        // This path goes through the smart alarm list, where openRegionDetail's visibility checks
        // would not match a camera that offers cross-line detection.
        SmartDetectUI_IoT menu = SmartDetectTest.openMenu(dev.m_devId);
        menu.findViewById(R.id.cross_detection_setting).performClick();
        ActivityController<MotionDetectUI_Detect_IoT> detail = SignIn.followC(menu, MotionDetectUI_Detect_IoT.class);

        detail.get().findViewById(R.id.tr_alarm_area).performClick();
        detail.pause();
        AlarmAreaActivity_IoT area = SignIn.follow(detail.get(), AlarmAreaActivity_IoT.class);
        assertFalse(area.findViewById(R.id.threeAngleFrameRL).isShown());
        assertFalse(area.findViewById(R.id.fourAngleFrameRL).isShown());
    }
}
