/*
 * Signs in a user whose cameras carry 4G or cloud-storage plans, builds MainActivity2, and opens a
 * recharge page or the plan notice from it. The main page only records the intent, so each test
 * builds the next activity from that intent by hand. It then checks the WebView's last loaded URL
 * and, on the cloud page, the object registered as the "client" JavaScript interface. The notice
 * test checks that of two 4G cameras only the one with one day left is listed.
 */
package com.ixletro.app.ixletro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.model.DeviceSetting;
import com.ixletro.app.ixletro.ui.utils.AndroidJsUtil;
import com.ixletro.standin.CloudCamera;
import com.ixletro.standin.ShadowFunclibAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The 4G plan and cloud-storage pages open for the right camera; the page's JS bridge answers. */
@RunWith(RobolectricTestRunner.class)
public class CloudPlanPagesTest {

    static final String USER = "cloud_user";
    static final String PWD = "cloud_pwd1";

    private static MainActivity2 mainPage() {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class,
                new Intent().putExtra(Constant.AUTO_SEARCH_WIFI_CAMERA, false)).setup().get();
        // Runs the work posted during setup, so the device list and plan notice are in place
        // before the tests look.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void fourGPlanPageLoadsTheSessionsPlanUrl() throws Exception {
        ShadowFunclibAgent.createAccount(USER, PWD);
        // The ICCID set on the camera matches the one in its plan. The test later expects the
        // device's m_4gComboInfo to hold it.
        CloudCamera cam = ShadowFunclibAgent.addCamera("G4SN000000000001", "123456", "devpwd")
                .name("Barn").type(101, 3).owner(USER).iccid("8986001234567890123")
                .plan("4g", "{\"iccid\":\"8986001234567890123\",\"tstcard\":1,\"remind\":1,\"surplus\":0}");
        SignIn.as(USER, PWD);

        MainActivity2 main = mainPage();
        // This records the intent for WebView4G without running the activity.
        main.openRechargeDevice(cam.id());
        Intent next = shadowOf(main).getNextStartedActivity();
        WebView4G page = Robolectric.buildActivity(WebView4G.class, next).setup().get();
        // The ICCID is asked first; the plan follows when that wait ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        WebView web = page.findViewById(R.id.webView1);
        // The load may come after further posted work, so the test polls for up to 5 s.
        SignIn.waitFor(5000, () -> shadowOf(web).getLastLoadedUrl() != null);

        assertEquals("http://www.vendor.example/h5-web/zero-buy", shadowOf(web).getLastLoadedUrl());
        assertEquals("8986001234567890123", Global.getDeviceById(cam.id()).m_4gComboInfo.getIccid());
    }

    @Test
    public void cloudStoragePageLoadsAndItsBridgeAnswers() throws Exception {
        ShadowFunclibAgent.createAccount(USER, PWD);
        CloudCamera cam = ShadowFunclibAgent.addCamera("CSSN000000000001", "123456", "devpwd")
                .name("Gate").type(101, 0).owner(USER)
                .plan("tencent_cloud_storage", "{\"expireTime\":30,\"remind\":0,\"status\":1}")
                .config(1752, "<RESPONSE_PARAM Result=\"0\"/>");
        SignIn.as(USER, PWD);

        MainActivity2 main = mainPage();
        main.openRechargeCloudStorage(cam.id());
        Intent next = shadowOf(main).getNextStartedActivity();
        WebViewCS page = Robolectric.buildActivity(WebViewCS.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = page.findViewById(R.id.webView1);

        assertEquals("https://h5.ixletro.com/cloud-storage/tencent", shadowOf(web).getLastLoadedUrl());
        // The device must count as having cloud-storage authority once signed in with this plan.
        assertTrue(DeviceSetting.isCloudStorageAuthorityByDevice(Global.getDeviceById(cam.id())));
        // Fetches the object the page registered under the name "client".
        AndroidJsUtil client = (AndroidJsUtil) shadowOf(web).getJavascriptInterface("client");
        assertEquals("CSSN000000000001", client.getCurrentDeviceSn());
        // The encrypted member string starts with "userid=".
        assertTrue(client.getMemberEncryt().startsWith("userid="));
        // Alipay's stand-in pays nothing: the call returns and the page stays on its own site.
        assertTrue(client.appAliPay("app_id=1&biz_content=order"));
        assertEquals("https://h5.ixletro.com/cloud-storage/tencent", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void planNoticeListsOnlyTheCameraWhosePlanEndsSoon() throws Exception {
        ShadowFunclibAgent.createAccount(USER, PWD);
        // Field has remind 4 and validDays 1, while Hill has remind 0 and validDays 365.
        ShadowFunclibAgent.addCamera("G4SN000000000002", "123456", "devpwd")
                .name("Field").type(101, 3).owner(USER)
                .plan("4g", "{\"iccid\":\"8986000000000000002\",\"tstcard\":1,\"remind\":4,\"validDays\":1,"
                        + "\"valid\":\"2030-01-03\",\"surplus\":512.0}");
        ShadowFunclibAgent.addCamera("G4SN000000000003", "123456", "devpwd")
                .name("Hill").type(101, 3).owner(USER)
                .plan("4g", "{\"iccid\":\"8986000000000000003\",\"tstcard\":1,\"remind\":0,\"validDays\":365,"
                        + "\"valid\":\"2031-01-03\",\"surplus\":2048.0}");
        SignIn.as(USER, PWD);

        MainActivity2 main = mainPage();
        android.view.View notice = main.findViewById(R.id.hub_combo_notice);
        // The notice shows because one of the plans is ending.
        assertEquals(android.view.View.VISIBLE, notice.getVisibility());
        notice.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ComboListActivity.class.getName(), next.getComponent().getClassName());
        ComboListActivity list = Robolectric.buildActivity(ComboListActivity.class, next).setup().get();
        android.widget.ListView lv = list.findViewById(R.id.lvComboList);
        // Only Field is listed, and Hill with 365 days left is left out.
        assertEquals(1, lv.getAdapter().getCount());
        android.view.View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("Field", ((android.widget.TextView) row.findViewById(R.id.tvWifiName)).getText().toString());
        // The row text is built from Field's validDays of 1.
        assertEquals("Days left on the 4G plan: 1",
                ((android.widget.TextView) row.findViewById(R.id.tvWifiEncrypted)).getText().toString());
    }
}
