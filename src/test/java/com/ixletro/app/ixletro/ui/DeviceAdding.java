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
    static void phoneOnWifi(String ssid) {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf(info).setFrequency(2437);
        shadowOf(wm).setConnectionInfo(info);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** The main page after sign-in, as WelcomeActivity opens it. */
    static MainActivity2 mainPage() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class)
                .putExtra(Constant.AUTO_SEARCH_WIFI_CAMERA, false);
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class, i).setup().visible().get();
        idle();
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> cls, Intent i) {
        T a = Robolectric.buildActivity(cls, i).setup().visible().get();
        idle();
        return a;
    }

    /** Waits (up to ms) for the app to start a screen, checks it is cls and starts it for real. */
    static <T extends Activity> T follow(Class<T> cls, long ms) throws Exception {
        final Intent[] next = new Intent[1];
        SignIn.waitFor(ms, new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertNotNull("no screen started, expected " + cls.getSimpleName(), next[0]);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return start(cls, next[0]);
    }

    static <T extends Activity> T follow(Class<T> cls) throws Exception {
        return follow(cls, 2000);
    }

    /** Waits for a tip dialog and returns its message. */
    static String dialogText(long ms) throws Exception {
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
        return RuntimeEnvironment.getApplication().getString(resId);
    }
}
