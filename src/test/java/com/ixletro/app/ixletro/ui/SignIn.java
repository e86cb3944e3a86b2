/*
 * Test helpers that reset the app to a fresh-start state, sign in through LibImpl.Login, start
 * activities from intents and read the visible texts of view trees. freshStart clears Global,
 * LibImpl and MainActivity2's static screen, so no handler or device from an earlier test remains.
 * as then signs in with a temporary handler that captures the 8195 list and parses it into Global.
 * start builds and sets up an activity and then idles the main looper; follow takes the next
 * intent an activity started and starts it the same way, failing if that intent is for another
 * class.
 */
package com.ixletro.app.ixletro.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;

import com.ixletro.app.ixletro.ui.utils.ActivityUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/** Shared test step: signs in through LibImpl.Login and hands the 8195 list to MainActivity2.parseDevList. */
final class SignIn {
    private SignIn() {
    }

    /** The app's state of a fresh start: no screens of an earlier test listening. */
    static void freshStart() {
        Global.init(RuntimeEnvironment.getApplication());
        // init and clearHandler drop the handlers that earlier screens or tests registered, so
        // callers must add their own handlers after this.
        LibImpl.getInstance().init();
        LibImpl.getInstance().clearHandler();
        MainActivity2.m_this = null;
        // a new process starts with no devices (local Wi-Fi cameras included)
        Global.setDeviceList(new java.util.ArrayList<com.ixletro.app.ixletro.sdk.impl.PlayerDevice>());
        // This static field would otherwise keep its value across tests in the same process, so it
        // is set back to false by reflection.
        ReflectionHelpers.setStaticField(ActivityUtil.class, "m_isShowHelpDialog_PrivacyPolicy", false);
    }

    /** Signs in as the app does; returns the 8195 device list, already parsed into Global. */
    static String as(String user, String pwd) {
        freshStart();
        // A one-element array lets the anonymous handler hand the list back to this method.
        final String[] list = new String[1];
        Handler h = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The instanceof check makes the handler ignore any 8195 message that does not
                // carry a LibImpl.MsgObject.
                if (msg.arg1 == 8195 && msg.obj instanceof LibImpl.MsgObject) {
                    list[0] = (String) ((LibImpl.MsgObject) msg.obj).recvObj;
                }
            }
        };
        LibImpl.getInstance().addHandler(h);
        int ret = LibImpl.getInstance().Login(user, pwd, "www.vendor.example", (short) 80, RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        // Removed so that later lists are not captured into this finished call.
        LibImpl.getInstance().removeHandler(h);
        // Fails if Login returned nonzero or if no list arrived during the idle.
        if (ret != 0 || list[0] == null) {
            throw new AssertionError("sign-in failed: " + ret);
        }
        // The list is kept in Global.m_str_dev_list and also parsed, so Global.getDeviceById finds
        // its devices.
        Global.m_str_dev_list = list[0];
        MainActivity2.parseDevList(list[0]);
        return list[0];
    }

    /** Signs in; returns the device with its capability set (1020) read, as the settings hub reads it first. */
    static PlayerDevice as(String user, String pwd, String devId) {
        as(user, pwd);
        PlayerDevice dev = Global.getDeviceById(devId);
        // dev.isNVR() chooses the NVR or camera form of the 1020 request; a devId missing from the
        // list leaves dev null, and this line throws.
        XmlImpl.DevSystemControl(dev.isNVR(), dev, 1020, "");
        idle();
        return dev;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done or ms have passed (the app's worker threads need real time). */
    static void waitFor(long ms, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + ms;
        // Returns quietly on timeout; each round sleeps 20 ms of real time and moves the looper
        // clock on 100 ms, so delayed posts run too.
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    /** The visible texts of a view tree, one per line. */
    static String shown(View v) {
        // Any visibility other than VISIBLE hides the whole subtree, so no text under a hidden
        // view is read.
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(shown(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    static String shown(Activity a) {
        return shown(a.getWindow().getDecorView());
    }

    /** The texts of every row of the main page's device list, drawn as the list draws them. */
    static String listed(Activity main) {
        android.widget.ListView list = (android.widget.ListView) main.findViewById(com.ixletro.app.ixletro.R.id.hub_device_list);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Rows from getView have no layout yet; they are measured 1080 wide with unbounded
            // height so their texts are laid out before reading.
            row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
            // A "--" line closes each row, so rows stay apart in the result.
            sb.append(shown(row)).append("--\n");
        }
        return sb.toString();
    }

    /** The screen started for a device, as the settings screens start each other (EXTRA_DEVICE_ID). */
    static <T extends Activity> T start(Class<T> cls, String devId) {
        return start(cls, intent(cls, devId));
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return startC(cls, intent).get();
    }

    static <T extends Activity> ActivityController<T> startC(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible before
        // the looper is idled.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return c;
    }

    /** The next activity started by a, started for real with the same intent. */
    static <T extends Activity> T follow(Activity a, Class<T> cls) {
        return followC(a, cls).get();
    }

    static <T extends Activity> ActivityController<T> followC(Activity a, Class<T> cls) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so each follow uses up one started
        // screen.
        if (next == null || !cls.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + " started, got " + next);
        }
        return startC(cls, next);
    }

    static Intent intent(Class<?> cls, String devId) {
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(Constant.EXTRA_DEVICE_ID, devId);
    }
}
