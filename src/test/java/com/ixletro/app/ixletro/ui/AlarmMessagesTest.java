/*
 * Drives the main page's alarm tab under Robolectric against an account and cameras set up through
 * ShadowFunclibAgent, then checks the list rows, the replay intent, deleting and clearing.
 * openAlarmTab builds MainActivity2, switches to the alarm tab and stores the activity controller
 * and the inner ListView in fields that rows, deviceOfRow and deleteByLongPress read later, so
 * each test must call it before those helpers. AlarmFragment2.m_data is static, so the @Before
 * step empties it and the @After step destroys the page so its polling cannot feed a later test.
 * Confirmations go through sure, which presses the sure button of whichever dialog was shown last.
 */
package com.ixletro.app.ixletro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.model.MessageList;
import com.ixletro.standin.CloudCamera;
import com.ixletro.standin.ShadowFunclibAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The alarm tab: alarms the cameras raised and cloud-storage events list, filter, replay, delete and clear. */
@RunWith(RobolectricTestRunner.class)
public class AlarmMessagesTest {

    /**
     * Both tests create this account with createAccount and sign in with it through SignIn.as.
     */
    static final String USER = "cloud_user";
    static final String PWD = "cloud_pwd1";

    private MainActivity2 main;
    /**
     * Null until openAlarmTab runs, and closeMainPage dereferences it, so every test in this class
     * has to open the tab.
     */
    ActivityController<MainActivity2> shown;
    ListView list;

    MainActivity2 openAlarmTab() throws Exception {
        // setup brings the activity up to resumed, with AUTO_SEARCH_WIFI_CAMERA passed as false.
        shown = Robolectric.buildActivity(MainActivity2.class, new Intent().putExtra(Constant.AUTO_SEARCH_WIFI_CAMERA, false)).setup();
        main = shown.get();
        main.findViewById(R.id.hub_tab_alarm).performClick();
        // getRefreshableView returns the inner ListView, whose adapter also counts the
        // pull-to-refresh header rows.
        list = ((PullToRefreshListView) main.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        return main;
    }

    /** Rows below the list's loading header. */
    int rows() {
        // For example, an adapter count of 4 with one header gives 3 messages. The tests then
        // address the first message at adapter position 1, which assumes there is exactly one
        // header.
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** The tab's messages are kept across screens (static); each test starts with none. */
    @Before
    public void noMessagesYet() {
        AlarmFragment2.m_data.m_lstMessage.clear();
    }

    /** The main page goes, so its tab's poll leaves the next test's alarms to that test's tab. */
    @After
    public void closeMainPage() {
        shown.pause().stop().destroy();
    }

    String deviceOfRow(int i) {
        // getView with a null convertView builds a fresh row for adapter position i, which counts
        // the header, and then reads its device name label.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.lab_dev_name)).getText().toString();
    }

    static int position(Spinner spinner, String item) {
        // A linear search using equals on each spinner item; the AssertionError names the missing
        // item so a failing test reports it.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) return i;
        }
        throw new AssertionError("no " + item);
    }

    private void sure() {
        // Works only directly after the action that opened the confirmation, because it targets
        // the latest dialog and nothing else.
        ShadowDialog.getLatestDialog().findViewById(R.id.kit_tip_sure).performClick();
    }

    private void deleteByLongPress(int row) {
        // Calls the long-click listener directly on a freshly built row view, passing row as both
        // position and id, and then confirms the dialog it opens.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, row);
        sure();
    }

    /** A pull-down, then a switch to the device tab and back. */
    private void pullDownAndSwitchTabs() throws Exception {
        PullToRefreshListView pull = main.findViewById(R.id.pull_refresh_list);
        // Starts a refresh, then waits up to 5 s for it to end. Switching away to the device tab
        // and back makes the tab load its list again, and idle drains the main looper.
        main.getAlarmFragment().pullRefreshListView(true);
        SignIn.waitFor(5000, () -> !pull.isRefreshing());
        main.findViewById(R.id.hub_tab_device).performClick();
        main.findViewById(R.id.hub_tab_alarm).performClick();
        SignIn.idle();
    }

    @Test
    public void raisedAlarmsListOpenReplayAndAreDeletedThenCleared() throws Exception {
        ShadowFunclibAgent.createAccount(USER, PWD);
        CloudCamera cam = ShadowFunclibAgent.addCamera("ALMSN00000000001", "123456", "devpwd")
                .name("Porch").type(101, 0).owner(USER);
        SignIn.as(USER, PWD);
        // the alarms come while the tab shows (the tab's first load and its 2 s poll would race otherwise)
        openAlarmTab();
        SignIn.idle();
        // Seconds since the epoch, the unit raiseAlarm takes. For example, the alarm at now-30
        // comes back as (now-30)*1000L milliseconds in the replay intent.
        int now = (int) (System.currentTimeMillis() / 1000);
        ShadowFunclibAgent.raiseAlarm(cam.id(), 34, now - 120, "");
        ShadowFunclibAgent.raiseAlarm(cam.id(), 34, now - 60, "");
        ShadowFunclibAgent.raiseAlarm(cam.id(), 34, now - 30, "");
        // The global count already includes the three alarms before the list shows any row.
        assertEquals(3, Global.m_alarmMessage.getAlarmCounts());

        // waitFor polls for up to 5000 ms until the tab's poll has brought in the three rows.
        SignIn.waitFor(5000, () -> rows() == 3);
        assertEquals(3, rows());
        // no "No alarms" above the list, and the delete bar only in edit mode
        assertTrue(!main.findViewById(R.id.device_list_is_empty).isShown());
        assertEquals(View.GONE, main.findViewById(R.id.alarm_operate_layout).getVisibility());
        // Position 1 is the newest alarm (now-30), so the list runs newest first.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Porch", ((TextView) row.findViewById(R.id.lab_dev_name)).getText().toString());
        // Formatted in the default time zone, with the same pattern the row's date label is
        // expected to show.
        String newest = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date((now - 30) * 1000L));
        assertEquals(newest, ((TextView) row.findViewById(R.id.lab_datetime)).getText().toString());

        // A tap replays the recording around the alarm.
        list.performItemClick(row, 1, 1);
        // getNextStartedActivity removes the intent it returns, so the next call sees the activity
        // started after it.
        Intent replay = shadowOf(main).getNextStartedActivity();
        assertEquals(NvrRecord.class.getName(), replay.getComponent().getClassName());
        assertEquals(cam.id(), replay.getStringExtra(Constant.EXTRA_DEVICE_ID));
        assertTrue(replay.getBooleanExtra(Constant.EXTRA_FROM_ALARM_REPLAY, false));
        assertEquals(false, replay.getBooleanExtra(Constant.EXTRA_IS_CLOUD_REPLAY, true));
        assertEquals((now - 30) * 1000L, replay.getLongExtra(Constant.EXTRA_ALARM_REPLAY_TIME, 0));

        // Edit, choose the newest, delete it.
        main.findViewById(R.id.alarm_edit).performClick();
        assertTrue(main.findViewById(R.id.alarm_delete_rl).isShown());
        assertEquals("Select all", ((TextView) main.findViewById(R.id.alarm_choose)).getText().toString());
        // In edit mode the same tap selects the row instead of replaying it.
        list.performItemClick(row, 1, 1);
        main.findViewById(R.id.alarm_delete_rl).performClick();
        sure();
        // Deleting finishes asynchronously, so the test polls until the list has shrunk.
        SignIn.waitFor(5000, () -> rows() == 2);
        assertEquals(2, rows());
        assertEquals(2, Global.m_alarmMessage.getAlarmCounts());

        // Clear removes the rest.
        main.findViewById(R.id.alarm_clear).performClick();
        sure();
        SignIn.waitFor(5000, () -> rows() == 0);
        assertEquals(0, rows());
        assertEquals(0, Global.m_alarmMessage.getAlarmCounts());
        assertTrue(main.findViewById(R.id.device_list_is_empty).isShown());
    }

    @Test
    public void cloudEventListsWithItsThumbnailAndReplaysFromTheCloud() throws Exception {
        ShadowFunclibAgent.createAccount(USER, PWD);
        // Ten minutes back. The two events start at start-300 and start, and the newer event's
        // picture path is keyed by start.
        int start = (int) (System.currentTimeMillis() / 1000) - 600;
        String picture = "events/drive/" + start + ".jpg";
        CloudCamera cam = ShadowFunclibAgent.addCamera("CLDSN00000000001", "123456", "devpwd")
                .name("Drive").type(101, 0).owner(USER)
                .plan("tencent_cloud_storage", "{\"expireTime\":30,\"remind\":0,\"status\":1}")
                .cloudEvent(start - 300, start - 285, "_sys_id1_data", "events/drive/0.jpg", "https://cloud.example/v/0.m3u8")
                .cloudEvent(start, start + 15, "_sys_id1_data", picture, "https://cloud.example/v/1.m3u8")
                .thumbnail(picture, "https://cloud.example/t/1.jpg")
                // its SD card holds the day too: the cloud event must not replay from there
                .record(new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(start * 1000L)));
        // A second camera, Jetty. It has no alarms until one is raised further down.
        CloudCamera jetty = ShadowFunclibAgent.addCamera("TUYASN0000000001", "123456", "devpwd").name("Jetty").owner(USER).tuya();
        SignIn.as(USER, PWD);

        openAlarmTab();
        // Both rows are Drive's cloud events, because Jetty has nothing to list yet.
        SignIn.waitFor(5000, () -> rows() == 2);
        assertEquals(2, rows());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Drive", ((TextView) row.findViewById(R.id.lab_dev_name)).getText().toString());

        // Drawing the row asks for the event's thumbnail; its URL reaches the row.
        MessageList.Message shown = (MessageList.Message) list.getAdapter().getItem(1);
        // The attachment URL starts empty and is filled asynchronously after getView has asked for
        // the thumbnail.
        SignIn.waitFor(5000, () -> !shown.m_alarm_attachment_url.isEmpty());
        assertEquals("https://cloud.example/t/1.jpg", shown.m_alarm_attachment_url);

        list.performItemClick(row, 1, 1);
        Intent replay = shadowOf(main).getNextStartedActivity();
        assertEquals(NvrRecord.class.getName(), replay.getComponent().getClassName());
        assertEquals(cam.id(), replay.getStringExtra(Constant.EXTRA_DEVICE_ID));
        assertTrue(replay.getBooleanExtra(Constant.EXTRA_IS_CLOUD_REPLAY, false));
        // The replay time is the event's start converted to milliseconds.
        assertEquals(start * 1000L, replay.getLongExtra(Constant.EXTRA_ALARM_REPLAY_TIME, 0));

        // The replay plays that event's clip from the cloud, not the camera's SD card.
        NvrRecord rec = SignIn.start(NvrRecord.class, replay);
        SignIn.waitFor(3000, () -> PlayerTest.playedClip(rec) != null);
        // The clip URL carries a query string after the event's m3u8 address. The first argument
        // is the assertion message, so a failure prints the URL that was played.
        assertTrue(PlayerTest.playedClip(rec), PlayerTest.playedClip(rec).startsWith("https://cloud.example/v/1.m3u8?"));
        assertEquals(View.GONE, rec.findViewById(R.id.player_rec_status).getVisibility());
        assertEquals(null, cam.replayTime(0));

        // A deleted cloud event and a deleted alarm of a Tuya camera stay out of the list, though their sources still hold them.
        ShadowFunclibAgent.raiseAlarm(jetty.id(), 34, start - 100, "");
        SignIn.waitFor(5000, () -> rows() == 3);
        assertEquals("Jetty", deviceOfRow(2));
        // Row 2 is deleted before row 1, so the newest event is still at position 1 when the
        // second delete runs. In the other order, Jetty would have moved up to row 1.
        deleteByLongPress(2);
        deleteByLongPress(1);
        // Reloading from the sources leaves only the start-300 event, which shows that both
        // deletions persist.
        pullDownAndSwitchTabs();
        assertEquals(1, rows());
        assertEquals(start - 300, ((MessageList.Message) list.getAdapter().getItem(1)).m_alarm_timestamp);
    }
}
