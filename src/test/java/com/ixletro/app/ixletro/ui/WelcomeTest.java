/*
 * Robolectric tests that build WelcomeActivity in four start-up situations and check which screen
 * it starts next. Each test first sets process-wide state through ShadowFunclibAgent, SignIn,
 * Global and Config, and in the Wi-Fi case through the shadow WifiManager. startWelcome builds the
 * launcher, waits for it to finish, then takes the next intent from the application's shared queue
 * of started activities. Each getNextStartedActivity call therefore consumes intents in the order
 * they were started.
 */
package com.ixletro.app.ixletro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.ixletro.app.ixletro.Config;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.standin.ShadowFunclibAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/** The launcher: privacy consent on the first start, the saved account, share links. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstStartAsksPrivacyConsentThenOpensLogin() throws Exception {
        // Unlike the other tests, this one never calls Global.updateHintPrivacyPolicy(), and the
        // asserts expect the consent dialog.
        SignIn.freshStart();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().windowFocusChanged(true).get();
        // Lets work posted to the main thread run before popupWith searches the windows.
        shadowOf(Looper.getMainLooper()).idle();
        // A dialog has its own window outside the activity's views, so popupWith searches all
        // window roots.
        View dialog = popupWith(R.id.sure_button);
        assertNotNull("privacy dialog", dialog);

        dialog.findViewById(R.id.privacy_policy).performClick();
        // The caller extra defaults to -1 so that a missing extra fails.
        Intent policy = shadowOf(app).getNextStartedActivity();
        assertEquals(1, policy.getIntExtra("caller", -1));
        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup().get();
        assertTrue(SignIn.shown(page).contains(app.getString(R.string.hub_doc_text_1)));

        dialog.findViewById(R.id.sure_button).performClick();
        SignIn.waitFor(2000, () -> welcome.isFinishing());
        // The policy intent was already taken above, so this is the launcher's next screen.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(!Global.isHintPrivacyPolicy());
    }

    @Test
    public void savedAccountSignsInByItself() throws Exception {
        // The last assert expects this camera's name at the head of Global's device list, so the
        // automatic sign-in must load devices too.
        ShadowFunclibAgent.createAccount("saved@example.com", "saved123");
        SignIn.as("saved@example.com", "saved123");
        ShadowFunclibAgent.addCamera("IXLSAVED00000001", "111111", "pw").name("Porch").owner("saved@example.com");
        Global.updateHintPrivacyPolicy();
        SignIn.freshStart();

        Intent next = startWelcome(new Intent(app, WelcomeActivity.class));
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra(Constant.EXTRA_LOGIN_SUCCEED, 0));
        assertEquals("Porch", Global.getDeviceList().get(0).m_dev.getDevName());
    }

    @Test
    public void shareLinkOpensShareDeviceLinkAdd() throws Exception {
        ShadowFunclibAgent.createAccount("share@example.com", "share123");
        SignIn.as("share@example.com", "share123");
        Global.updateHintPrivacyPolicy();
        SignIn.freshStart();

        // a link opened in the browser starts the app
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ixletro://share?User=owner@example.com&Code=123456"));
        Intent main = startWelcome(link.setClass(app, WelcomeActivity.class));
        // MainActivity2, built from the launcher's intent, starts the share screen, so the link
        // must travel in that intent.
        MainActivity2 page = Robolectric.buildActivity(MainActivity2.class, main).setup().get();
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(ShareDeviceLinkAddActivity.class.getName(), share.getComponent().getClassName());
        // Only the query is fixed here; the scheme and host before it are left to the app.
        assertTrue(share.getStringExtra("share_link").endsWith("?User=owner@example.com&Code=123456"));

        // a link copied while the main page is open
        String copied = "http://app.vendor.example/share/index.html?User=other@example.com&Code=654321";
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", copied));
        // This is a second launcher without a link; the asserts expect page to start the share
        // screen from the clipboard text.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // peekNextStartedActivity does not consume the intent, so the next line takes the same
        // one.
        SignIn.waitFor(3000, () -> shadowOf(page).peekNextStartedActivity() != null);
        share = shadowOf(page).getNextStartedActivity();
        assertEquals(ShareDeviceLinkAddActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(copied, share.getStringExtra("share_link"));
    }

    /** Starts the launcher and returns the screen it goes on to. */
    @Test
    public void cameraHotspotOpensLiveViewDirectly() throws Exception {
        // the phone has joined the camera's own access point (the camera answers at its access-point address)
        // the camera's own access-point address, pointed at this machine
        Config.m_ap_camera_ip = "127.0.0.1";
        ShadowFunclibAgent.addCamera("IXLAPMODE0000001", "111111", "123456").lan("127.0.0.1", 8091, "127.0.0.1", "IPC", 0);
        SignIn.freshStart();
        Global.updateHintPrivacyPolicy();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The asserts expect this SSID, not the registered id, as device_id.
        shadowOf(info).setSSID("IPC-IXLAPMODE0000001");
        shadowOf(wifi).setConnectionInfo(info);

        Intent next = startWelcome(new Intent(app, WelcomeActivity.class));
        assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("IPC-IXLAPMODE0000001", next.getStringExtra("device_id"));
        assertEquals(1, next.getIntExtra("player_caller", 0));
        // This is checked after the launcher finished: on this path it has logged in to the camera
        // over LAN.
        assertTrue(Global.getDeviceById("IPC-IXLAPMODE0000001").m_lan_login_id > 0);
    }

    /**
     * Allows up to 8000 ms for the launcher to finish, and returns null if it started nothing.
     */
    private Intent startWelcome(Intent intent) throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        SignIn.waitFor(8000, () -> welcome.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Reads WindowManagerGlobal's hidden mViews list, which holds one root per window, and returns
     * the first shown root containing id, or null.
     */
    private static View popupWith(int id) {
        ArrayList<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View root : roots) {
            if (root.isShown() && root.findViewById(id) != null) return root;
        }
        return null;
    }
}
