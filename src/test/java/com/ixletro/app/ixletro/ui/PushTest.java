/*
 * Covers alarm pushes and push-token registration for one account with one camera that pushes
 * alarms. The first part simulates ten cold starts. In each, two new alarms are raised, the Xiaomi
 * receiver handles a notification tap that starts WelcomeActivity, and the main page it leads to
 * must open on the alarm tab with all alarms raised so far. The second part taps a notification
 * while the app runs behind a settings page and checks that the main page is brought back to the
 * front on the alarm tab. At the end, the push registration made during these launches must be
 * found in the cloud's push list for the account.
 */
package com.ixletro.app.ixletro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.service.MessageReceiver_XiaoMi;
import com.ixletro.standin.CloudCamera;
import com.ixletro.standin.ShadowFunclibAgent;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Offline push: a tapped notification opens the alarm tab; the push token registers the account's cameras. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String USER = "push@example.com";
    /**
     * The Robolectric application, whose shadow records every activity started from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tappedAlarmOpensTheAlarmTabAndTheTokenRegistersTheCameras() throws Exception {
        ShadowFunclibAgent.createAccount(USER, "push1234");
        CloudCamera porch = ShadowFunclibAgent.addCamera("IXLPUSH000000001", "111111", "pw").name("Porch").owner(USER).alarmPush(true);
        SignIn.as(USER, "push1234");
        Global.updateHintPrivacyPolicy();
        SignIn.freshStart();

        // the app is not running: two alarms come, and the Xiaomi notification's tap starts the launcher with the alarm;
        // the alarm tab lists them without a pull-down (ten tries, Back closing the main page in between)
        MiPushMessage alarm = new MiPushMessage("Porch", "Motion detected");
        alarm.getExtra().put("mi_link", "Porch: motion detected");
        // Alarm times are in seconds; round i raises alarms at first+20i and first+20i+10, for
        // example +20 and +30 in round 1 and +40 and +50 in round 2, so no two alarms share a time
        // and round i must list 2i rows.
        int first = (int) (System.currentTimeMillis() / 1000);
        ActivityController<MainActivity2> mainC = null;
        for (int i = 1; i <= 10; i++) {
            // The previous round's main page is destroyed before the next tap, as Back would close
            // it, so every round is a new launch.
            if (mainC != null) mainC.pause().stop().destroy();
            ShadowFunclibAgent.raiseAlarm(porch.id(), 34, first + 20 * i, "");
            ShadowFunclibAgent.raiseAlarm(porch.id(), 34, first + 20 * i + 10, "");
            new MessageReceiver_XiaoMi().onNotificationMessageClicked(app, alarm);
            Intent launch = shadowOf(app).getNextStartedActivity();
            assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
            // Welcome must finish within 8 s; the activity it then started is built as the main
            // page.
            SignIn.waitFor(8000, () -> welcome.isFinishing());
            Intent next = shadowOf(app).getNextStartedActivity();
            mainC = Robolectric.buildActivity(MainActivity2.class, next).setup().visible();
            android.widget.ListView listed = ((com.handmark.pulltorefresh.library.PullToRefreshListView) mainC.get().findViewById(R.id.pull_refresh_list)).getRefreshableView();
            int rows = 2 * i;
            // Header rows are subtracted so that only alarm rows are counted.
            SignIn.waitFor(5000, () -> listed.getAdapter().getCount() - listed.getHeaderViewsCount() == rows);
            assertEquals("try " + i, rows, listed.getAdapter().getCount() - listed.getHeaderViewsCount());
        }
        MainActivity2 main = mainC.get();
        SignIn.idle();
        assertEquals(MainActivity2.TAB_ALARM, main.getCurrentTab());
        assertEquals(View.VISIBLE, main.findViewById(R.id.hub_tab_alarm_content).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.hub_tab_device_content).getVisibility());

        // the app runs on the device tab with a camera's settings in front: a tapped alarm is handled
        // in-process, and the main page comes to the front on the alarm tab
        main.findViewById(R.id.hub_tab_device).performClick();
        // A settings hub for the camera is put in front of the main page.
        SettingsHubTest.hub(porch.id());
        // Clearing the recorded starts and the alarm list means the next recorded start comes from
        // this tap and the list will hold only the one new alarm.
        shadowOf(app).clearNextStartedActivities();
        AlarmFragment2.m_data.m_lstMessage.clear();
        ShadowFunclibAgent.raiseAlarm(porch.id(), 34, (int) (System.currentTimeMillis() / 1000), "");
        new MessageReceiver_XiaoMi().onNotificationMessageClicked(app, alarm);
        SignIn.idle();
        Intent front = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), front.getComponent().getClassName());
        // Both flags must be set, so the existing main page is reused instead of stacked.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP,
                front.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        // The intent is delivered to the existing main page through newIntent, not by building a
        // new one.
        mainC.newIntent(front);
        SignIn.idle();
        assertEquals(MainActivity2.TAB_ALARM, main.getCurrentTab());
        assertEquals(View.VISIBLE, main.findViewById(R.id.hub_tab_alarm_content).getVisibility());
        android.widget.ListView alarms = ((com.handmark.pulltorefresh.library.PullToRefreshListView) main.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        SignIn.waitFor(5000, () -> alarms.getAdapter().getCount() - alarms.getHeaderViewsCount() == 1);
        // Position 1 is read, which assumes exactly one header row comes before the single alarm.
        assertEquals("Porch", ((android.widget.TextView) alarms.getAdapter().getView(1, null, alarms).findViewById(R.id.lab_dev_name)).getText().toString());

        // the launch registered the phone with the push service (a phone that is not MIUI uses Umeng):
        // its token goes to the cloud with the cameras that push alarms
        SignIn.waitFor(3000, () -> !ShadowFunclibAgent.pushList(USER).isEmpty());
        List<String> pushes = ShadowFunclibAgent.pushList(USER);
        assertEquals(1, pushes.size());
        // The push entry must name the camera as did and carry a token with the "um-" prefix and
        // the "um" push server.
        assertTrue(pushes.get(0), pushes.get(0).contains("<did>" + porch.id() + "</did>") && pushes.get(0).contains("<token>um-"));
        assertTrue(pushes.get(0), pushes.get(0).contains("<PushSvr>um</PushSvr>"));
    }
}
