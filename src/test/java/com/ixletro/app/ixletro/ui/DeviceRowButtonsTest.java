/*
 * Signs an account in with several cameras on the main device list, taps the buttons of their
 * rows, and checks the class of each started activity and the extras it carries. row() scrolls the
 * list one position at a time, because only laid-out children can be found and clicked. tap()
 * asserts that the button is visible, clicks it and takes the next started intent from the
 * activity's shadow. The first test also covers the alarm toggle, the offline time text and waking
 * a sleeping camera by touch. The second covers cloud replay through NvrRecord: its calendar marks
 * and what plays at a chosen time. Both tests create the account and cameras before signing in and
 * building MainActivity2, so the list is filled from them.
 */
package com.ixletro.app.ixletro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.ui.aid.CalendarView;
import com.ixletro.standin.CloudCamera;
import com.ixletro.standin.ShadowFunclibAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The buttons of the device list rows on the main page open their screens with the extras those
 * screens read (rename: MainPageTest; NVR settings: NvrSettingsTest; one-key defence: NvrChannelAbilityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceRowButtonsTest {
    private static final String USER = "rows@example.com";

    /**
     * Set by each test after sign-in; row() and tap() read from it, so they only work once a test
     * has built the activity.
     */
    private MainActivity2 main;

    /** The laid-out row of the named device, scrolled into view. */
    private View row(String name) {
        ListView list = main.findViewById(R.id.hub_device_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Selecting position i scrolls it to the top, so after the looper idles child 0 is
            // that row; the match needs the name followed by a line break, so "Den" cannot match a
            // longer name that starts with it.
            list.setSelection(i);
            SignIn.idle();
            View row = list.getChildAt(0);
            if (SignIn.shown(row).startsWith(name + "\n")) return row;
        }
        throw new AssertionError("no row " + name + ":\n" + SignIn.listed(main));
    }

    /** Taps a visible button of a row; returns the screen it started. */
    private Intent tap(String name, int button, Class<?> screen) {
        View b = row(name).findViewById(button);
        assertEquals(View.VISIBLE, b.getVisibility());
        b.performClick();
        // getNextStartedActivity hands out the oldest started intent not yet read, so each tap's
        // intent must be taken before the next tap.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void eachRowButtonOpensItsScreen() throws Exception {
        ShadowFunclibAgent.createAccount(USER, "rows1234");
        // a 4G camera bound by QR code, with a cloud-storage plan not yet paid
        CloudCamera yard = ShadowFunclibAgent.addCamera("IXLROWS000000001", "111111", "pw").name("Yard").type(101, 3)
                .owner(USER).bindVer(2).plan("tencent_cloud_storage", "{\"expireTime\":0,\"remind\":0,\"status\":0}");
        CloudCamera den = ShadowFunclibAgent.addCamera("IXLROWS000000002", "111111", "pw").name("Den").owner(USER);
        // The four cameras give the rows their different buttons: Yard with an unpaid plan, Den
        // plain, Loft asleep and Shed offline.
        CloudCamera loft = ShadowFunclibAgent.addCamera("IXLROWS000000003", "111111", "pw").name("Loft").type(101, 0).owner(USER).asleep();
        // Taken just before Shed is added offline; the time its row shows is compared with this
        // below.
        long wentOffline = System.currentTimeMillis();
        ShadowFunclibAgent.addCamera("IXLROWS000000004", "111111", "pw").name("Shed").owner(USER).online(false);
        SignIn.as(USER, "rows1234");
        // EXTRA_LOGIN_SUCCEED starts the page as it starts after a login; visible() lays the list
        // out, so getChildAt in row() finds views.
        main = Robolectric.buildActivity(MainActivity2.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class)
                .putExtra(Constant.EXTRA_LOGIN_SUCCEED, 1)).setup().visible().get();
        // Its condition is never met; the call is used only to let time pass while the device list
        // loads.
        SignIn.waitFor(300, () -> false);

        Intent play = tap("Den", R.id.listview_item_play, PlayerActivity.class);
        assertEquals(den.id(), play.getStringExtra("device_id"));
        assertEquals(UI_CONSTANT.PLAYER_CALLER_P2P, play.getIntExtra("player_caller", -1));
        assertEquals(den.id(), tap("Den", R.id.listview_item_setting_entry, PlayerSettingActivity.class).getStringExtra("device_setting_id"));
        assertEquals(den.id(), tap("Den", R.id.listview_item_query_adder, com.ixletro.app.ixletro.ui.setting.QueryDeviceUsers.class)
                .getStringExtra(Constant.EXTRA_DEVICE_ID));

        assertEquals(yard.id(), tap("Yard", R.id.listview_item_share_entry, ShareDeviceActivity.class).getStringExtra(Constant.EXTRA_DEVICE_ID));
        Intent recharge = tap("Yard", R.id.listview_item_4g, WebView4G.class);
        assertEquals(yard.id(), recharge.getStringExtra(Constant.EXTRA_DEVICE_ID));
        // Caller 0 is the value the recharge page receives from a list row.
        assertEquals(0, recharge.getIntExtra("caller", -1));
        assertEquals(yard.id(), tap("Yard", R.id.listview_item_cs, WebViewCS.class).getStringExtra(Constant.EXTRA_DEVICE_ID));

        // the alarm button switches the camera's alarm on
        View alarm = row("Yard").findViewById(R.id.listview_item_alarm_entry);
        assertEquals(View.VISIBLE, alarm.getVisibility());
        alarm.performClick();
        // String.valueOf turns a config not yet written into the text "null" instead of a
        // NullPointerException, so the poll keeps running until the toggle's write lands.
        SignIn.waitFor(3000, () -> String.valueOf(yard.configXml(1522)).contains("Enable=\"1\""));
        assertTrue(yard.configXml(1522), yard.configXml(1522).contains("Enable=\"1\""));

        // an offline camera's cell tells since when, in the phone's time
        String offline = RuntimeEnvironment.getApplication().getString(R.string.device_offline_error) + " ";
        String shown = SignIn.shown(row("Shed"));
        int at = shown.indexOf(offline);
        assertTrue(shown, at >= 0);
        // The text after the offline label is parsed in the default time zone; the pattern has no
        // milliseconds, so the parsed time can lie up to 999 ms before the recorded one, well
        // inside the 2000 ms margin.
        long since = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(shown.substring(at + offline.length())).getTime();
        assertTrue(shown, Math.abs(since - wentOffline) < 2000);

        // a tap on the words of a sleeping camera's cell wakes it up as it plays
        android.widget.GridView cells = row("Loft").findViewById(R.id.listview_item_gridview);
        View cell = cells.getChildAt(0);
        View words = cell.findViewById(R.id.help_tv);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.camera_is_sleeping), ((android.widget.TextView) words).getText().toString());
        int[] c = new int[2];
        int[] w = new int[2];
        cell.getLocationInWindow(c);
        words.getLocationInWindow(w);
        Thread.sleep(600); // a moment after the previous tap
        long t = android.os.SystemClock.uptimeMillis();
        // Coordinates are relative to the cell: the words' window position minus the cell's, plus
        // 2 px to land inside. For example, a cell at (0, 400) and words at (30, 460) give a touch
        // at (32, 62).
        cell.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, w[0] - c[0] + 2, w[1] - c[1] + 2, 0));
        cell.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, w[0] - c[0] + 2, w[1] - c[1] + 2, 0));
        SignIn.idle();
        Intent wake = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), wake.getComponent().getClassName());
        assertEquals(loft.id(), wake.getStringExtra("device_id"));
        // The device entry kept in Global must carry the auto-wakeup flag, set by this tap.
        assertTrue(com.ixletro.app.ixletro.Global.getDeviceById(loft.id()).m_isAutoWakeupDevice);
    }

    @Test
    public void cloudButtonWithAPlanInUseReplaysFromTheCloud() throws Exception {
        ShadowFunclibAgent.createAccount(USER, "rows1234");
        // Today at 00:01:00, kept in seconds for the cloud event times.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 1);
        today.set(Calendar.SECOND, 0);
        long at = today.getTimeInMillis() / 1000;
        // The clone keeps 00:01:00 and is moved to the 3rd of the previous month, giving one event
        // that only shows after paging back a month.
        Calendar third = (Calendar) today.clone();
        third.add(Calendar.MONTH, -1);
        third.set(Calendar.DAY_OF_MONTH, 3);
        CloudCamera drive = ShadowFunclibAgent.addCamera("IXLROWS000000003", "111111", "pw").name("Drive").type(101, 0)
                .owner(USER).plan("tencent_cloud_storage", "{\"expireTime\":30,\"remind\":0,\"status\":1}")
                .cloudEvent(at, at + 20, "_sys_id1_data", "events/a.jpg", "https://cloud.example/v/a.m3u8")
                .cloudEvent(third.getTimeInMillis() / 1000, third.getTimeInMillis() / 1000 + 20, "_sys_id1_data", "events/b.jpg", "https://cloud.example/v/b.m3u8")
                // its SD card holds today too: the cloud button must not replay from there
                .record(new SimpleDateFormat("yyyyMMdd", Locale.US).format(today.getTime()));
        SignIn.as(USER, "rows1234");
        main = Robolectric.buildActivity(MainActivity2.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class)
                .putExtra(Constant.EXTRA_LOGIN_SUCCEED, 1)).setup().visible().get();
        SignIn.waitFor(300, () -> false);

        // With the plan in use (status 1), the same cloud button that opened WebViewCS for the
        // unpaid plan in the first test now opens NvrRecord for cloud replay.
        Intent next = tap("Drive", R.id.listview_item_cs, NvrRecord.class);
        assertTrue(next.getBooleanExtra(Constant.EXTRA_IS_CLOUD_REPLAY, false));
        NvrRecord rec = SignIn.start(NvrRecord.class, next);
        CalendarView calendar = rec.findViewById(R.id.player_rec_calendar);
        // the calendar marks the cloud's days; today lists its event's time
        assertEquals("[" + today.get(Calendar.DAY_OF_MONTH) + "]", PlayerTest.markedDays(calendar).toString());
        // Today's event runs from at to at + 20 seconds, so the day shows 00:01:00-00:01:20.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(today.getTime()) + " 00:01:00-00:01:20",
                ((TextView) rec.findViewById(R.id.player_rec_day)).getText().toString());

        // a time in the event plays its clip from the cloud, from that time on
        ((EditText) rec.findViewById(R.id.player_rec_time)).setText("00:01:05");
        rec.findViewById(R.id.player_rec_play).performClick();
        SignIn.waitFor(3000, () -> PlayerTest.playedClip(rec) != null);
        // 00:01:05 lies 5 s into the event that starts at 00:01:00, so its clip must play from at
        // least 5000 ms, and no replay time is asked of the camera's SD card.
        assertTrue(PlayerTest.playedClip(rec), PlayerTest.playedClip(rec).startsWith("https://cloud.example/v/a.m3u8?"));
        MediaPlayer mp = ReflectionHelpers.getField(rec, "m_player");
        assertTrue(mp.getCurrentPosition() >= 5000);
        assertNull(drive.replayTime(0));

        // after the day's last event nothing is recorded: the replay can't play, the camera is not offline
        ((EditText) rec.findViewById(R.id.player_rec_time)).setText("00:02:00");
        // 00:02:00 falls after the event that ends at 00:01:20, so nothing can play and the status
        // shows the play failure.
        rec.findViewById(R.id.player_rec_play).performClick();
        SignIn.idle();
        assertEquals(rec.getString(R.string.ipc_err_play_failed), ((TextView) rec.findViewById(R.id.player_rec_status)).getText().toString());

        // The previous month holds only the event on its 3rd, so just that day is marked.
        rec.findViewById(R.id.player_rec_prev_month).performClick();
        SignIn.idle();
        assertEquals("[3]", PlayerTest.markedDays(calendar).toString());
    }
}
