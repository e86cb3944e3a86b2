/*
 * Robolectric tests for a camera that offers algorithm services. One test edits the high-altitude
 * parabola rule and checks that it is saved and read back. The other installs and uninstalls an
 * algorithm through the WebViewAlgorithm page's JS bridge. Cameras come from
 * SmartDetectTest.camera with CAPS, plus configuration XML set per number. The tests read the
 * stored XML back from the CloudCamera to see what the app wrote. openParabola is shared and
 * reaches the parabola screen through the smart alarm entrance list.
 */
package com.ixletro.app.ixletro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.ui.utils.AndroidJsUtil;
import com.ixletro.standin.CloudCamera;
import com.ixletro.standin.ShadowFunclibAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Algorithms: installed from their H5 page, configured (high-altitude parabola), uninstalled. */
@RunWith(RobolectricTestRunner.class)
public class SmartDetectAlgorithmTest {
    /**
     * Every camera here gets this capability text: algorithm service support, with "HA" as an
     * available algorithm.
     */
    private static final String CAPS = "<Capability>SupportAlgorithmService <AvailableAlId algorithmId=\"HA\"/></Capability>";

    private static AlgorithmConfigUI_High_Parabola openParabola(PlayerDevice dev) {
        SmartAlarmConfigEntrance entrance = SmartDetectTest.openEntrance(dev.m_devId);
        RecyclerView list = entrance.findViewById(R.id.recycler_view);
        // Measuring and laying out the list in a 1000 by 2000 box makes it bind its rows, so
        // getChildAt can find them.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        String title = entrance.getString(R.string.High_altitude_parabolic);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows are matched by their localized title text; if no row matches, the test fails
            // with an AssertionError.
            if (title.equals(((TextView) list.getChildAt(i).findViewById(R.id.text_title_name)).getText().toString())) {
                list.getChildAt(i).performClick();
                return SignIn.follow(entrance, AlgorithmConfigUI_High_Parabola.class);
            }
        }
        throw new AssertionError("no high-altitude parabola entry");
    }

    @Test
    public void parabolaRuleIsSavedAndShownAgain() {
        // Config 1428 lists HA as installed. Config 1429 holds HA's rule with Enable="0" and
        // DetectionSens="2", which the screen should show and keep.
        CloudCamera cam = SmartDetectTest.camera(CAPS)
                .config(1428, "<Algorithms><DevSn>ALARMSN0000000001</DevSn><FirmwareVersion>1.0</FirmwareVersion>"
                        + "<AvailableSize>100</AvailableSize><ls><algorithmId>HA</algorithmId><install>1</install>"
                        + "<useStatus>1</useStatus><version>1.0</version><isBuildIn>0</isBuildIn></ls></Algorithms>")
                .config(1429, "<config algorithmId=\"HA\"><highAltitudeParabolic Enable=\"0\" DetectionSens=\"2\""
                        + " DefDetectionSensRange=\"1,5\" ShowTrackLine=\"1\" ShowAlarmLine=\"1\" VideoResolution=\"1600,900\""
                        + " MaxCoordinateCapability=\"4\" LineCoordinatesNum=\"4\" LineCoordinates=\"[0,0],[1600,0],[1600,900],[0,900],\"/></config>");
        PlayerDevice dev = SignIn.as(SmartDetectTest.USER, SmartDetectTest.PWD, cam.id());

        AlgorithmConfigUI_High_Parabola screen = openParabola(dev);
        // The switch starts off because the stored rule has Enable="0". One click turns it on,
        // btnRight saves, and idling lets the save reach the camera.
        assertFalse(((ToggleButton) screen.findViewById(R.id.tb_alarm_switch)).isChecked());
        screen.findViewById(R.id.tb_alarm_switch).performClick();
        screen.findViewById(R.id.btnRight).performClick();
        SignIn.idle();
        String stored = cam.configXml(1429);
        assertTrue(stored, stored.contains("Enable=\"1\""));
        // The sensitivity the user never touched must come back unchanged in the saved rule.
        assertTrue(stored, stored.contains("DetectionSens=\"2\""));

        AlgorithmConfigUI_High_Parabola again = openParabola(dev);
        // Reopening reads the rule from the camera again, so a checked switch shows the saved
        // value was read back.
        assertTrue(((ToggleButton) again.findViewById(R.id.tb_alarm_switch)).isChecked());
        // its area offers no corner shapes
        again.findViewById(R.id.tr_alarm_area).performClick();
        AlarmAreaDrawLineActivity area = SignIn.follow(again, AlarmAreaDrawLineActivity.class);
        assertFalse(area.findViewById(R.id.threeAngleFrameRL).isShown());
        assertFalse(area.findViewById(R.id.fourAngleFrameRL).isShown());
    }

    @Test
    public void algorithmInstallsFromItsPageAndUninstalls() throws Exception {
        final CloudCamera cam = SmartDetectTest.camera(CAPS);
        PlayerDevice dev = SignIn.as(SmartDetectTest.USER, SmartDetectTest.PWD, cam.id());
        // Publishes a 2.1 build of HA and returns the download URL that the install request passes
        // to the bridge.
        String url = ShadowFunclibAgent.publishAlgorithm("HA", "2.1", "high-altitude model".getBytes());

        android.content.Intent i = SignIn.intent(WebViewAlgorithm.class, dev.m_devId);
        i.putExtra("extra_algorithm_detail_url", "http://127.0.0.1/algorithm-detail");
        WebViewAlgorithm page = SignIn.start(WebViewAlgorithm.class, i);
        final WebView web = page.findViewById(R.id.webView1);
        // a link on the same site loads beside the bridge, another site's opens in the browser
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/algorithm-faq");
        // The client is called directly. The same-host link is loaded in the WebView; the other
        // host leaves the last loaded URL unchanged and starts an ACTION_VIEW intent.
        assertEquals("http://127.0.0.1/algorithm-faq", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://elsewhere.example/");
        assertEquals("http://127.0.0.1/algorithm-faq", shadowOf(web).getLastLoadedUrl());
        assertEquals("https://elsewhere.example/", shadowOf(page).getNextStartedActivity().getDataString());

        // What the page's script does: client.installAlgorithm(json)
        page.androidJsUtil.installAlgorithm("{\"algorithmId\":\"HA\",\"url\":\"" + url + "\",\"version\":\"2.1\"}");
        // The install runs asynchronously, so the test waits up to 15000 for both the camera's
        // list to contain HA and the page's last script call to report state 3.
        SignIn.waitFor(15000, () -> {
            String list = cam.configXml(1428);
            return list != null && list.contains("<algorithmId>HA</algorithmId>")
                    && String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("\"state\":\"3\"");
        });
        assertTrue(cam.configXml(1428), cam.configXml(1428).contains("<version>2.1</version>"));
        // the whole upload is told as 80 (40 + 40 % of the upload)
        StringBuilder told = new StringBuilder();
        // AndroidJsUtil logs each progress call under its class name, so the log keeps the
        // intermediate progress that later script calls have overwritten in the WebView.
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag(AndroidJsUtil.class.getName())) told.append(l.msg).append('\n');
        assertTrue(told.toString(), told.toString().contains("getAlgorithmInstallProgress('{\"algorithmId\":\"HA\",\"progress\":\"80\",\"state\":\"1\""));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"state\":\"3\""));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript(),
                shadowOf(web).getLastEvaluatedJavascript().startsWith("javascript:getAlgorithmInstallProgress("));

        // Uninstalling removes HA from config 1428, and the page is told through a script call
        // naming uninstallAlgorithm.
        page.androidJsUtil.uninstallAlgorithm("HA");
        SignIn.idle();
        assertFalse(cam.configXml(1428).contains("<algorithmId>HA</algorithmId>"));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("uninstallAlgorithm"));
        page.finish();
    }
}
