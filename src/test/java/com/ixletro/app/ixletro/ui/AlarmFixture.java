package com.ixletro.app.ixletro.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.standin.CloudCamera;
import com.ixletro.standin.ShadowFunclibAgent;

import ipc.android.sdk.com.Device;
import ipc.android.sdk.impl.FunclibAgent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Shared set-up of the alarm / smart-detection tests: an account with one camera, signed in. */
final class AlarmFixture {
    static final String USER = "alarm_user";
    static final String PWD = "alarm_pwd1";

    private AlarmFixture() {
    }

    /** A camera owned by the test account. */
    static CloudCamera camera(String capability) {
        ShadowFunclibAgent.createAccount(USER, PWD);
        return ShadowFunclibAgent.addCamera("ALARMSN0000000001", "123456", "devpwd")
                .name("Yard").type(101, 0).owner(USER).capability(capability);
    }

    /** Signs in the way the app does and fills the device list from the 8195 reply. */
    static PlayerDevice signIn(CloudCamera cam) {
        Global.init(RuntimeEnvironment.getApplication());
        LibImpl.getInstance().init();
        // A new test has a new stand-in state: the SDK callback object is handed to it again.
        FunclibAgent.getInstance().initAgent();
        final String[] list = new String[1];
        Handler h = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.arg1 == 8195 && msg.obj instanceof LibImpl.MsgObject) {
                    list[0] = (String) ((LibImpl.MsgObject) msg.obj).recvObj;
                }
            }
        };
        LibImpl.getInstance().addHandler(h);
        int ret = LibImpl.getInstance().Login(USER, PWD, "www.vendor.example", (short) 80, RuntimeEnvironment.getApplication());
        idle();
        LibImpl.getInstance().removeHandler(h);
        if (ret != 0 || list[0] == null) {
            throw new AssertionError("sign-in failed: " + ret);
        }
        List<PlayerDevice> devs = new ArrayList<>();
        for (Object o : (List<?>) new Device().fromXML(list[0].getBytes(), "xml")) {
            devs.add(new PlayerDevice((Device) o));
        }
        Global.setDeviceList(devs);
        PlayerDevice dev = Global.getDeviceById(cam.id());
        // The settings hub reads the capability set (1020) before it routes to these screens.
        XmlImpl.DevSystemControl(dev.isNVR(), dev, 1020, "");
        idle();
        return dev;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (up to ms) for the stand-in's worker threads, running the main looper meanwhile. */
    static void waitFor(long ms, java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        idle();
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return startC(cls, intent).get();
    }

    static <T extends Activity> ActivityController<T> startC(Class<T> cls, Intent intent) {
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
        if (next == null || !cls.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + " started, got " + next);
        }
        return startC(cls, next);
    }

    static Intent intent(Class<?> cls, String devId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
        i.putExtra(Constant.EXTRA_DEVICE_ID, devId);
        return i;
    }
}
