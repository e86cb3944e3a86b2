/*
 * Runs the player screens against CloudCamera objects registered through ShadowFunclibAgent. Each
 * test signs in as "viewer", starts PlayerActivity, or NvrRecord for playback, with the extras a
 * real caller uses, then acts on its buttons or raw touches. It checks the camera's side
 * (streaming, head position, presets, replay time, talk bytes) and the screen's side (status text,
 * visibility, files, drawn calendar marks). popup, markedDays and playedClip are package-level
 * helpers: popup searches every attached window, markedDays re-draws a CalendarView onto a
 * recording Canvas, and playedClip reads the replay's MediaPlayer through reflection.
 */
package com.ixletro.app.ixletro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.opengles.OpenglesAgent;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.ui.aid.CalendarView;
import com.ixletro.standin.CloudCamera;
import com.ixletro.standin.ShadowFunclibAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/** Live view, PTZ, AP-mode play and playback, opened from the device list. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Each call creates the "viewer" account and a fresh camera named "Porch" owned by it, so
     * every test starts from a camera with no stream, presets or records.
     */
    private static CloudCamera camera() {
        ShadowFunclibAgent.createAccount("viewer", "secret1");
        return ShadowFunclibAgent.addCamera("PLAYSN0000000001", "123456", "devpwd").name("Porch").owner("viewer");
    }

    /** PlayerActivity as MainActivity2.playVideo starts it. */
    private static ActivityController<PlayerActivity> play(CloudCamera cam) {
        // The player reads device_id and player_caller; PLAYER_CALLER_P2P selects the normal
        // live-view path, unlike the AP-mode caller used in playApCamera.
        SignIn.as("viewer", "secret1");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class);
        i.putExtra("device_id", cam.id());
        i.putExtra("player_caller", UI_CONSTANT.PLAYER_CALLER_P2P);
        return SignIn.startC(PlayerActivity.class, i);
    }

    /** The newest popup's view with this id. */
    static View popup(int id) {
        // WindowManagerGlobal's private mViews holds the root view of every attached window,
        // popups included; it is searched newest first, so when two windows share an id the latest
        // popup wins, and an AssertionError is thrown if none has the id.
        List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (int i = views.size() - 1; i >= 0; i--) {
            View v = views.get(i).findViewById(id);
            if (v != null) return v;
        }
        throw new AssertionError("no popup with view " + id);
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time and event time are the same and meta state is 0; dispatching straight to the
        // view skips its parents, so only that view's touch handling runs.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void liveViewStartsAndStopsTheStream() {
        CloudCamera cam = camera();
        ActivityController<PlayerActivity> player = play(cam);
        // Setup alone starts channel 0's stream; pausing and stopping the activity must end it.
        assertTrue(cam.isStreaming(0));
        assertEquals("Porch", ((TextView) player.get().findViewById(R.id.player_title)).getText().toString());

        player.pause().stop();
        assertFalse(cam.isStreaming(0));
    }

    @Test
    public void firstFrameReachesTheScreen() throws Exception {
        CloudCamera cam = camera();
        PlayerActivity player = play(cam).get();
        View status = player.findViewById(R.id.player_status);
        // The status view is hidden once the first frame is shown; the frame size is then read
        // from the OpenGL agent held in the device's m_video, and both sides must be positive.
        SignIn.waitFor(3000, () -> status.getVisibility() == View.GONE);
        assertEquals(View.GONE, status.getVisibility());
        OpenglesAgent gl = ReflectionHelpers.getField(Global.getDeviceById(cam.id()).m_video, "mOpenglesAgent");
        assertTrue(gl.mFrameWidth > 0 && gl.mFrameHeight > 0);
    }

    @Test
    public void snapshotIsSavedInTheSnapshotFolder() throws Exception {
        CloudCamera cam = camera();
        PlayerActivity player = play(cam).get();
        // The snapshot is taken only after m_first_frame is set, so there is a frame to save.
        SignIn.waitFor(3000, () -> Global.getDeviceById(cam.id()).m_first_frame);
        player.findViewById(R.id.player_btn_snapshot).performClick();
        File dir = new File(Global.getSnapshotDir());
        // The folder must hold exactly one non-empty file, whose name starts with the camera id
        // and an underscore.
        SignIn.waitFor(3000, () -> dir.listFiles().length == 1 && dir.listFiles()[0].length() > 0);
        assertTrue(dir.listFiles()[0].getName().startsWith(cam.id() + "_"));
        assertTrue(dir.listFiles()[0].length() > 0);
    }

    /** Counts the samples played (Robolectric's AudioTrack counts byte writes only). */
    @Implements(AudioTrack.class)
    public static class CountingAudioTrack extends ShadowAudioTrack {
        /**
         * Static and only ever increased; the test checks only that it is above zero and that it
         * stops changing, so counts left by earlier calls do not break it.
         */
        static final AtomicInteger played = new AtomicInteger();

        @Implementation
        protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
            played.addAndGet(size);
            return size;
        }
    }

    @Test
    @Config(shadows = CountingAudioTrack.class)
    public void listenAndTalkStartAndStop() throws Exception {
        CloudCamera cam = camera();
        PlayerActivity player = play(cam).get();
        Button listen = player.findViewById(R.id.player_btn_listen);
        Button talk = player.findViewById(R.id.player_btn_talk);
        listen.performClick();
        talk.performClick();
        // Listening switches the listen button's label to the stop text.
        assertEquals(player.getString(R.string.player_listen_stop), listen.getText().toString());
        // the microphone's samples reach the camera while the talk is open
        SignIn.waitFor(2000, () -> cam.talkBytes() > 0);
        assertTrue(cam.talkBytes() > 0);
        // the camera's sound is played while listening
        SignIn.waitFor(2000, () -> CountingAudioTrack.played.get() > 0);
        assertTrue(CountingAudioTrack.played.get() > 0);

        listen.performClick();
        talk.performClick();
        assertEquals(player.getString(R.string.player_listen), listen.getText().toString());
        // Closing the talk leaves the camera reporting -1 instead of a byte count, which the test
        // takes as no talk session open.
        assertEquals(-1, cam.talkBytes());
        // After a 100 ms settle, the count must stay the same for 300 ms, so playback has really
        // stopped and not just slowed.
        Thread.sleep(100);
        int played = CountingAudioTrack.played.get();
        Thread.sleep(300);
        assertEquals(played, CountingAudioTrack.played.get());
    }

    @Test
    public void offlineCameraShowsTheOfflineMessage() {
        // For an offline camera the status shows the offline tip and no stream is started.
        CloudCamera cam = camera().online(false);
        PlayerActivity player = play(cam).get();
        assertEquals(player.getString(R.string.dlg_device_offline_tip),
                ((TextView) player.findViewById(R.id.player_status)).getText().toString());
        assertFalse(cam.isStreaming(0));
    }

    @Test
    public void ptzWheelAndZoomMoveTheHead() {
        // ptz(true) shows the wheel; the capability string is what makes the digital zoom bar
        // appear on the first play.
        CloudCamera cam = camera().ptz(true).capability("<Capability>iot_ptz_dig_scale</Capability>");
        PlayerActivity player = play(cam).get();
        View wheel = player.findViewById(R.id.player_ptz_wheel);
        assertEquals(View.VISIBLE, wheel.getVisibility());
        // the first play already shows the digital zoom bar of the camera's capability
        assertEquals(View.VISIBLE, player.findViewById(R.id.player_digital_zoom).getVisibility());

        // A tap at 10% of the width, halfway down, moves the head one step left (first value -1);
        // the zoom long click then adds 1 to the third value, giving "-1,0,1".
        touch(wheel, MotionEvent.ACTION_DOWN, wheel.getWidth() * 0.1f, wheel.getHeight() / 2f);
        touch(wheel, MotionEvent.ACTION_UP, wheel.getWidth() * 0.1f, wheel.getHeight() / 2f);
        player.findViewById(R.id.btn_zoom_increase_ll).performLongClick();
        assertEquals("-1,0,1", cam.headPosition(0));
    }

    @Test
    public void presetIsAddedWithANameAndGoneTo() {
        CloudCamera cam = camera().ptz(true);
        PlayerActivity player = play(cam).get();
        player.findViewById(R.id.player_btn_preset).performClick();
        SignIn.idle();
        ((EditText) popup(R.id.preset_name_et)).setText("Gate");
        // Saving stores the name and the current head position, "0,0,0", as preset "1".
        popup(R.id.sure_rl).performClick();
        SignIn.idle();
        assertEquals("0,0,0", cam.presets(0).get("1"));

        View wheel = player.findViewById(R.id.player_ptz_wheel);
        // A tap at 90% of the width moves one step right, to "1,0,0"; tapping the preset row then
        // must bring the head back to "0,0,0".
        touch(wheel, MotionEvent.ACTION_DOWN, wheel.getWidth() * 0.9f, wheel.getHeight() / 2f);
        touch(wheel, MotionEvent.ACTION_UP, wheel.getWidth() * 0.9f, wheel.getHeight() / 2f);
        assertEquals("1,0,0", cam.headPosition(0));

        ViewGroup list = player.findViewById(R.id.player_preset_list);
        assertEquals("Gate", ((TextView) list.getChildAt(0)).getText().toString());
        list.getChildAt(0).performClick();
        assertEquals("0,0,0", cam.headPosition(0));

        // A long click on the preset row opens a popup; its tvButton makes the camera hold "40" as
        // preset 1's guard time.
        list.getChildAt(0).performLongClick();
        SignIn.idle();
        popup(R.id.tvButton).performClick();
        assertEquals("40", cam.guardTime(0, "1"));
    }

    /** A camera in AP mode, seen by the device list through the phone's Wi-Fi, played over its hotspot. */
    static PlayerActivity playApCamera() {
        ShadowFunclibAgent.createAccount("viewer", "secret1");
        // the camera's own access-point address, pointed at this machine
        com.ixletro.app.ixletro.Config.m_ap_camera_ip = "127.0.0.1";
        ShadowFunclibAgent.addCamera("IPC-AP0001", "123456", "123456").lan("127.0.0.1", 8091, "", "IPC", 0);
        SignIn.as("viewer", "secret1");
        // The phone is joined to the camera's hotspot, which the device list shows as a local device.
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("IPC-AP0001");
        shadowOf(wifi).setConnectionInfo(info);
        // The SSID set above matches the camera's serial, which is how the phone appears to be
        // joined to the camera's hotspot.
        MainActivity2.addLocalDevice("IPC-AP0001", 3);

        Intent i = new Intent(RuntimeEnvironment.getApplication(), WifiPlayDeviceUI.class);
        i.putExtra("device_id", "IPC-AP0001");
        WifiPlayDeviceUI ap = SignIn.start(WifiPlayDeviceUI.class, i);
        // WifiPlayDeviceUI is expected to start PlayerActivity at once with the
        // AP-from-device-list caller; the test starts that intent itself.
        Intent next = shadowOf(ap).getNextStartedActivity();
        assertEquals(UI_CONSTANT.PLAYER_CALLER_AP_FROM_DEVICE_LIST, next.getIntExtra("player_caller", -1));
        return SignIn.start(PlayerActivity.class, next);
    }

    @Test
    public void apCameraPlaysOverItsHotspotAndLeadsToWifiSetup() {
        PlayerActivity player = playApCamera();
        assertTrue(ShadowFunclibAgent.cameraBySn("IPC-AP0001").isStreaming(0));

        View btn = player.findViewById(R.id.player_btn_wifi);
        assertEquals(View.VISIBLE, btn.getVisibility());
        btn.performClick();
        // The Wi-Fi button opens the first Wi-Fi setup step with caller 1 and a positive
        // bind_login_id.
        Intent step1 = shadowOf(player).getNextStartedActivity();
        assertEquals(WifiEtcUI_STEP1.class.getName(), step1.getComponent().getClassName());
        assertEquals(1, step1.getIntExtra("caller", -1));
        assertTrue(step1.getLongExtra("bind_login_id", 0) > 0);
    }

    @Test
    public void playbackShowsRecordDaysAndPlaysAChosenTime() throws Exception {
        // prev becomes the last day of the previous month; records are added on day 03 and on that
        // last day, so a 30-day month gives the marks [3, 30].
        Calendar prev = Calendar.getInstance();
        prev.add(Calendar.MONTH, -1);
        prev.set(Calendar.DAY_OF_MONTH, prev.getActualMaximum(Calendar.DAY_OF_MONTH));
        String lastDay = new SimpleDateFormat("yyyyMMdd", Locale.US).format(prev.getTime());
        CloudCamera cam = camera().record(lastDay.substring(0, 6) + "03").record(lastDay);
        ActivityController<PlayerActivity> live = play(cam);
        PlayerActivity player = live.get();
        player.findViewById(R.id.player_btn_playback).performClick();
        live.pause().stop(); // the live view stops behind the playback
        // followC takes the NvrRecord the player started and keeps its controller, so the test can
        // later pause, stop and destroy it.
        ActivityController<NvrRecord> c = SignIn.followC(player, NvrRecord.class);
        NvrRecord rec = c.get();

        rec.findViewById(R.id.player_rec_prev_month).performClick();
        SignIn.idle();
        // markedDays lists days in drawing order, so day 3 must come before the last day.
        assertEquals("[3, " + prev.get(Calendar.DAY_OF_MONTH) + "]", markedDays(rec.findViewById(R.id.player_rec_calendar)).toString());

        ((EditText) rec.findViewById(R.id.player_rec_time)).setText("10:20:30");
        rec.findViewById(R.id.player_rec_play).performClick();
        // The replay must start on the previous month's last day at the typed time, so the page
        // has that day selected after the month change.
        String from = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(prev.getTime()) + " 10:20:30";
        assertEquals(from, cam.replayTime(0));
        // the first replayed frame reaches the playback's screen
        View status = rec.findViewById(R.id.player_rec_status);
        SignIn.waitFor(3000, () -> status.getVisibility() == View.GONE);
        assertEquals(View.GONE, status.getVisibility());

        // a day with nothing recorded says the replay can't play, not that the camera is offline
        rec.findViewById(R.id.player_rec_next_month).performClick();
        // With nothing recorded on the day now selected, playing must show the play-failed text.
        rec.findViewById(R.id.player_rec_play).performClick();
        assertEquals(rec.getString(R.string.ipc_err_play_failed), ((TextView) status).getText().toString());

        c.pause().stop().destroy();
        // Destroying the playback page must end the camera's replay, leaving no replay time.
        assertNull(cam.replayTime(0));
    }

    /** NvrRecord as AlarmFragment2 opens it for an alarm (its time in ms). */
    @Test
    public void alarmReplayStartsAtTheAlarmsTime() {
        // The alarm is yesterday at 09:15:40, on a day that has a record.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, -1);
        at.set(Calendar.HOUR_OF_DAY, 9);
        at.set(Calendar.MINUTE, 15);
        at.set(Calendar.SECOND, 40);
        CloudCamera cam = camera().record(new SimpleDateFormat("yyyyMMdd", Locale.US).format(at.getTime()));
        SignIn.as("viewer", "secret1");
        Intent i = SignIn.intent(NvrRecord.class, cam.id()).putExtra(Constant.EXTRA_FROM_ALARM_REPLAY, true)
                .putExtra(Constant.EXTRA_IS_CLOUD_REPLAY, false).putExtra(Constant.EXTRA_ALARM_REPLAY_TIME, at.getTimeInMillis());
        NvrRecord rec = SignIn.start(NvrRecord.class, i);
        // The replay starts at the alarm's exact second, and the time field shows the same time
        // without a date.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(at.getTime()), cam.replayTime(0));
        assertEquals("09:15:40", ((EditText) rec.findViewById(R.id.player_rec_time)).getText().toString());
    }

    /** Days the calendar draws with a record mark (a point right after the day's number). */
    static List<Integer> markedDays(CalendarView calendar) {
        // Each drawText call stores its text; each drawPoint parses the last stored text as a day
        // number, so a point drawn after text that is not a number throws NumberFormatException.
        final List<Integer> days = new ArrayList<>();
        final String[] lastText = {null};
        // The bitmap matches the calendar's size, so the calendar must be laid out; createBitmap
        // rejects a zero width or height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                lastText[0] = text;
                super.drawText(text, x, y, paint);
            }

            @Override
            public void drawPoint(float x, float y, Paint paint) {
                // super is not called, so the marks are only recorded and never painted.
                days.add(Integer.parseInt(lastText[0]));
            }
        };
        calendar.draw(canvas);
        return days;
    }

    /** The URL the replay's MediaPlayer plays (a cloud clip), or null when none is playing. */
    static String playedClip(NvrRecord rec) {
        // Returns null both when no MediaPlayer has been created and when one exists but is not in
        // the STARTED state; otherwise it reads the dataSource field from the shadow's data
        // source.
        MediaPlayer mp = ReflectionHelpers.getField(rec, "m_player");
        if (mp == null || shadowOf(mp).getState() != ShadowMediaPlayer.State.STARTED) return null;
        return ReflectionHelpers.getField(shadowOf(mp).getDataSource(), "dataSource");
    }
}
