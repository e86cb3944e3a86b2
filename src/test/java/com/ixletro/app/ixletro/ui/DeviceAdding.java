/*
 * Static helpers the add-device tests share to set up the phone and step through screens under
 * Robolectric. phoneOnWifi sets up the Wi-Fi connection, DHCP gateway, GPS provider, permissions
 * and media durations. mainPage and start build activities and drain the main looper. follow and
 * followController wait for the application to record a started activity and then build that
 * activity. tap spaces clicks apart with the static lastTap timestamp, which is shared by every
 * caller in the process.
 */
package com.ixletro.app.ixletro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.ixletro.app.ixletro.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.concurrent.Callable;

/** Steps shared by the add-device tests: the phone's Wi-Fi, the main page, following screens. */
final class DeviceAdding {
    private DeviceAdding() {
    }

    /** The phone is on a 2.4 GHz Wi-Fi network, with location on and the app's permissions granted. */
    static void phoneOnWifi(String ssid) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // 2437 MHz lies in the 2.4 GHz band.
        shadowOf(info).setFrequency(2437);
        shadowOf(wm).setConnectionInfo(info);
        android.net.DhcpInfo dhcp = new android.net.DhcpInfo();
        String[] gw = (phoneLanPrefix() + "1").split("\\.");
        for (int i = 3; i >= 0; i--) dhcp.gateway = (dhcp.gateway << 8) | Integer.parseInt(gw[i]);
        shadowOf(wm).setDhcpInfo(dhcp);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The permissions are granted on the application, so the app's permission checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // the phone's speaker plays whatever sound the app hands it (4 s)
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                ds -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(4000, 0));
    }

    /** The main page after sign-in, as WelcomeActivity opens it. */
    static MainActivity2 mainPage() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class)
                .putExtra(Constant.AUTO_SEARCH_WIFI_CAMERA, false);
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class, i).setup().visible().get();
        idle();
        return main;
    }

    /** A user's tap: a moment after the previous one (the app drops taps closer than 500 ms). */
    static void tap(android.view.View v) throws InterruptedException {
        // For example, tapping 200 ms after the previous tap sleeps 320 ms. The first tap, with
        // lastTap 0, gives a negative wait and does not sleep.
        long wait = lastTap + 520 - System.currentTimeMillis();
        if (wait > 0) Thread.sleep(wait);
        // The paused looper's clock also moves 600 ms, so both real time and the looper clock have
        // passed the 500 ms gap.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        // performClick returns true only when a click listener handled the tap, so a dead control
        // fails here.
        assertEquals(true, v.performClick());
        lastTap = System.currentTimeMillis();
        idle();
    }

    /**
     * Static and starting at 0, so it carries over between tests run in the same JVM.
     */
    private static long lastTap;

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> cls, Intent i) {
        T a = Robolectric.buildActivity(cls, i).setup().visible().get();
        idle();
        return a;
    }

    /**
     * The first three parts of the phone's LAN address as the app reads it (the host's 192.168.x or
     * 172.x address, else the app's default 192.168.1.250): the stand-in's LAN cameras go there.
     */
    static String phoneLanPrefix() throws Exception {
        // The default is kept only if no interface has a matching IPv4 address. break leaves only
        // the inner loop, so a match on a later interface replaces an earlier one.
        String ip = "192.168.1.250";
        for (java.net.NetworkInterface nif : java.util.Collections.list(java.net.NetworkInterface.getNetworkInterfaces())) {
            for (java.net.InterfaceAddress a : nif.getInterfaceAddresses()) {
                String h = a.getAddress().getHostAddress();
                if (a.getAddress() instanceof java.net.Inet4Address && (h.startsWith("192.168.") || h.startsWith("172."))) {
                    ip = h;
                    break;
                }
            }
        }
        return ip.substring(0, ip.lastIndexOf('.') + 1);
    }

    /** The phone's Wi-Fi scan finds these networks (strong signal) and says so. */
    static void phoneSees(String... ssids) {
        Context app = RuntimeEnvironment.getApplication();
        java.util.List<android.net.wifi.ScanResult> list = new java.util.ArrayList<>();
        for (String ssid : ssids) {
            android.net.wifi.ScanResult r = new android.net.wifi.ScanResult();
            r.SSID = ssid;
            // The last part is the list index, so each network gets a different BSSID.
            r.BSSID = "02:00:00:00:00:0" + list.size();
            r.level = -45;
            r.frequency = 2437;
            r.capabilities = "[ESS]";
            list.add(r);
        }
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(list);
        // The broadcast tells the app's receivers that results are ready, and idle delivers it.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        idle();
    }

    /** Waits (up to ms) for the app to start a screen, checks it is cls and starts it for real. */
    static <T extends Activity> T follow(Class<T> cls, long ms) throws Exception {
        return start(cls, nextIntent(cls, ms));
    }

    static <T extends Activity> org.robolectric.android.controller.ActivityController<T> followController(Class<T> cls)
            throws Exception {
        org.robolectric.android.controller.ActivityController<T> c =
                Robolectric.buildActivity(cls, nextIntent(cls, 2000)).setup().visible();
        idle();
        return c;
    }

    private static Intent nextIntent(Class<?> cls, long ms) throws Exception {
        // A one-element array lets the anonymous Callable hand the intent back.
        final Intent[] next = new Intent[1];
        SignIn.waitFor(ms, new Callable<Boolean>() {
            public Boolean call() {
                // Each call removes the intent it returns, so intents that do not match are lost
                // rather than left for later.
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertNotNull("no screen started, expected " + cls.getSimpleName(), next[0]);
        // Compares class names, so the expected screen has to be the very next one started.
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    static <T extends Activity> T follow(Class<T> cls) throws Exception {
        return follow(cls, 2000);
    }

    /** Waits for a tip dialog and returns its message. */
    static String dialogText(long ms) throws Exception {
        // Only the latest dialog is checked. An older dialog still showing underneath does not
        // count.
        SignIn.waitFor(ms, new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.kit_tip_message) != null;
            }
        });
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        return ((TextView) d.findViewById(R.id.kit_tip_message)).getText().toString();
    }

    static String text(int resId) {
        // Resolved through the application's resources, so the text is in the test run's
        // configured locale.
        return RuntimeEnvironment.getApplication().getString(resId);
    }
}
