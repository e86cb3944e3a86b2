/*
 * Runs a playback screen for one device. onCreate resolves the device from Global, wires the
 * calendar, month and play buttons, builds the record-type filter and this device's alarm list,
 * and registers m_handler with LibImpl so replies arrive in handleMessage. The P2P path sends one
 * replay-by-time request and waits for the first frame. The cloud path is a chain of replies:
 * showSelectedDay asks for the day's times, startReplay stores the wanted second, playCloud picks
 * an alarm or clip and asks for a signed link, and onCloudReply hands that link to
 * startCloudPlayer. The static m_this points at the live instance until its onDestroy.
 */
package com.ixletro.app.ixletro.ui;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.opengles.OpenglesRender;
import com.android.opengles.OpenglesView;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.model.MessageList;
import com.ixletro.app.ixletro.model.RecordTypeInfo;
import com.ixletro.app.ixletro.model.TecentCloudStorage;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.ui.aid.AlarmListAdapter;
import com.ixletro.app.ixletro.ui.aid.CalendarView;
import com.ixletro.app.ixletro.ui.ext.DateTimeHelper;

import ipc.android.sdk.com.TencentStorageVideoClip;
import ipc.android.sdk.com.TPS_NotifyInfo_Ex;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Playback of one device (NVR channel, Wi-Fi camera or cloud storage): the month calendar marks
 * the days with records (LibImpl.searchNvrRecByMonth), a day and a time of day start the replay
 * (FunclibAgent.P2PNvrReplayByTime), the record-type filter and the device's alarms jump to their
 * time. In cloud mode (is_cloud_replay) the calendar marks the days the cloud holds (8296), a day
 * lists its recorded times (8297), and the chosen event or time plays its signed link (8300) in
 * Android's MediaPlayer.
 */
public class NvrRecord extends TpsBaseActivity {
    public static String TAG = "NvrRecord";
    /**
     * Set only after the device is found. onDestroy clears it only while it still points at that
     * instance, so a newer screen's reference survives an older one closing.
     */
    public static NvrRecord m_this = null;

    /** Record types of RecordTypeListAdapter; 0 stands for all. */
    private static final int[] RECORD_TYPES = {0, 1, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096};

    private String m_device_id;
    private PlayerDevice m_dev;
    private boolean m_is_cloud_replay;
    private CalendarView m_calendar;
    private EditText m_et_time;
    private TextView m_tv_status;
    private OpenglesRender m_render;
    private final List<RecordTypeInfo> m_record_types = new ArrayList<>();
    private RecordTypeListAdapter m_record_type_adapter;
    /**
     * onCreate ORs every type into this mask. Each RECORD_TYPES entry but 0 is a single bit, so
     * setRecordTypeBit can set or clear one type without touching the others. The mask appears in
     * the replay log line.
     */
    private int m_record_type_mask = 0;
    /**
     * True from a successful replay request or cloud player start until stopReplay. While it is
     * false, stopReplay does nothing.
     */
    private boolean m_is_replaying = false;
    /**
     * This device's messages from AlarmFragment2's list, gathered once in onCreate. playCloud
     * searches them for a cloud event that covers the wanted second.
     */
    private List<MessageList.Message> m_alarms;
    private SurfaceView m_cloud_view;
    private MediaPlayer m_player;
    /** The selected day's cloud clips; null until its times (8297) came. */
    private List<TencentStorageVideoClip> m_cloud_clips;
    /** Seconds of a cloud replay waiting for the day's times, else -1. */
    private long m_cloud_play_sec = -1;
    /**
     * Where the MediaPlayer seeks once it is prepared: the offset of the wanted second into the
     * chosen event or clip, in milliseconds. For example, 12 s gives 12000.
     */
    private int m_cloud_seek_ms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_nvr_record);
        m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
        m_is_cloud_replay = getIntent().getBooleanExtra(Constant.EXTRA_IS_CLOUD_REPLAY, false);
        m_dev = Global.getDeviceById(m_device_id);
        // Without a known device nothing below can work. The screen closes before m_this is set
        // and before any handler is registered.
        if (m_dev == null) {
            finish();
            return;
        }
        m_this = this;
        // The chosen mode is also written onto the PlayerDevice, not kept only in this screen.
        m_dev.m_is_cloud_replay = m_is_cloud_replay;

        findViewById(R.id.player_rec_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.player_rec_title)).setText(LibImpl.getInstance().getDeviceAlias(m_dev.m_dev));
        m_tv_status = (TextView) findViewById(R.id.player_rec_status);
        m_et_time = (EditText) findViewById(R.id.player_rec_time);

        OpenglesView view = (OpenglesView) findViewById(R.id.player_rec_video);
        m_render = new OpenglesRender(view, 0);
        m_render.setVideoMode(OpenglesRender.VIDEO_MODE_FIT);
        view.setRenderer(m_render);
        view.setRenderMode(0);
        if (m_is_cloud_replay) {
            // a cloud clip plays on a plain surface in place of the GL view
            m_cloud_view = new SurfaceView(this);
            ((ViewGroup) view.getParent()).addView(m_cloud_view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setVisibility(View.GONE);
        }

        m_calendar = (CalendarView) findViewById(R.id.player_rec_calendar);
        m_calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
            @Override
            public void OnItemClick(Date date) {
                showSelectedDay();
            }
        });
        findViewById(R.id.player_rec_prev_month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The calendar changes month for this device id. showSelectedDay then relabels the
                // day and, in cloud mode, asks for that day's clip times again.
                m_calendar.clickLeftMonth(m_device_id);
                showSelectedDay();
            }
        });
        findViewById(R.id.player_rec_next_month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_calendar.clickRightMonth(m_device_id);
                showSelectedDay();
            }
        });
        findViewById(R.id.player_rec_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the calendar's selected day with the typed time of day. startReplay checks
                // the text before anything is stopped or sent.
                startReplay(m_calendar.getSelectedStartDate(), m_et_time.getText().toString());
            }
        });

        // Every type starts checked, so the rows and the mask agree from the start.
        for (int type : RECORD_TYPES) {
            RecordTypeInfo info = new RecordTypeInfo();
            info.setType(type);
            info.setChecked(true);
            m_record_types.add(info);
            m_record_type_mask |= type;
        }
        m_record_type_adapter = new RecordTypeListAdapter(this, m_record_types, true);
        ((ListView) findViewById(R.id.player_rec_types)).setAdapter(m_record_type_adapter);

        ListView alarms = (ListView) findViewById(R.id.player_rec_alarms);
        AlarmListAdapter alarmAdapter = new AlarmListAdapter(this);
        m_alarms = new ArrayList<>();
        for (MessageList.Message m : AlarmFragment2.m_data.m_lstMessage.values()) {
            if (m_device_id.equalsIgnoreCase(m.m_dev_id)) m_alarms.add(m);
        }
        alarmAdapter.setListData(m_device_id, m_alarms);
        // The adapter counts its rows after one header row.
        TextView header = new TextView(this);
        header.setText(R.string.player_rec_alarms);
        alarms.addHeaderView(header, null, false);
        alarms.setAdapter(alarmAdapter);
        alarms.setOnItemClickListener(alarmAdapter);

        // The handlers are registered before the calendar's first month is set up and before any
        // replay starts, so replies to those requests can reach handleMessage.
        LibImpl.getInstance().addHandler(m_handler);
        LibImpl.getInstance().setMediaParamHandler(m_handler);
        m_calendar.initialCurrentMonth(m_device_id, true);

        // startPlayFromAlarmList shows the day itself, so showSelectedDay runs only on the other
        // branch. The current time is used only when the alarm-time extra is missing.
        if (getIntent().getBooleanExtra(Constant.EXTRA_FROM_ALARM_REPLAY, false)) {
            startPlayFromAlarmList(getIntent().getLongExtra(Constant.EXTRA_ALARM_REPLAY_TIME, System.currentTimeMillis()));
        } else {
            showSelectedDay();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // PlayerActivity also sets the media-param handler, and sets it to null in its onDestroy.
        // So this screen sets it again each time it comes back.
        LibImpl.getInstance().addHandler(m_handler);
        LibImpl.getInstance().setMediaParamHandler(m_handler);
    }

    @Override
    protected void onDestroy() {
        // stopReplay returns at once when nothing plays or when the device was never found, as
        // after the early finish in onCreate.
        stopReplay();
        LibImpl.getInstance().removeHandler(m_handler);
        LibImpl.getInstance().setMediaParamHandler(null);
        if (m_this == this) m_this = null;
        super.onDestroy();
    }

    /**
     * Labels the selected day. In cloud mode it also forgets the previous day's clips and asks for
     * this day's times. The 8297 reply is matched back by the same call flag built from the day,
     * and until it comes playCloud cannot choose a clip.
     */
    private void showSelectedDay() {
        ((TextView) findViewById(R.id.player_rec_day)).setText(
                new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(m_calendar.getSelectedStartDate()));
        if (m_is_cloud_replay) {
            m_cloud_clips = null;
            Date day = m_calendar.getSelectedStartDate();
            int ret = LibImpl.getInstance().getFuncLib().IoTGetTencentCloudStorageTime(m_dev.m_dev.getDevSN(), "", 0,
                    DateTimeHelper.getDayStartMarkBySecond(day.getTime()), UI_CONSTANT.getCallFlag(false, day));
            Log.i(TAG, "IoTGetTencentCloudStorageTime " + m_dev.m_dev.getDevSN() + " ret:" + ret);
        }
    }

    /** Plays the records from the given time (ms since the epoch), e.g. an alarm's time. */
    public void startPlayFromAlarmList(long ms) {
        Date date = new Date(ms);
        // The calendar moves to the alarm's day and reloads that month before the day is shown, so
        // the label and the month marks match the alarm.
        m_calendar.seCurDate(date);
        m_calendar.initialCurrentMonth(m_device_id, true);
        showSelectedDay();
        // The time of day comes from the same instant and is written into the box, so the replay
        // uses the same text a user would type, such as "14:05:09".
        String time = new SimpleDateFormat("HH:mm:ss", Locale.US).format(date);
        m_et_time.setText(time);
        startReplay(date, time);
    }

    private void startReplay(Date day, String time) {
        // Needs exactly three colon-separated parts. "08:30:00" passes, while "8:30" or an empty
        // box gives the invalid-time toast and no replay. Calendar is lenient by default, so
        // "25:00:00" rolls into the next day instead of failing.
        String[] hms = time.trim().split(":");
        if (hms.length != 3) {
            toast(R.string.player_rec_time_invalid);
            return;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(day);
        try {
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hms[0]));
            c.set(Calendar.MINUTE, Integer.parseInt(hms[1]));
            c.set(Calendar.SECOND, Integer.parseInt(hms[2]));
        } catch (NumberFormatException e) {
            toast(R.string.player_rec_time_invalid);
            return;
        }
        // Playback is stopped only after the input has parsed, so a typo leaves the current replay
        // running.
        stopReplay();
        String strTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(c.getTime());
        if (m_is_cloud_replay) {
            // Cloud replay only records the wanted second in epoch seconds and hands over to
            // playCloud, which may have to wait for the day's clip times.
            m_cloud_play_sec = c.getTimeInMillis() / 1000;
            m_tv_status.setVisibility(View.VISIBLE);
            m_tv_status.setText(getString(R.string.player_rec_playing, strTime));
            playCloud();
            return;
        }
        // The renderer is attached and m_first_frame cleared, so the 103 message can mark the
        // first frame and hide the status.
        m_dev.m_video = m_render;
        m_dev.m_first_frame = false;
        // An NVR channel is replayed through its NVR id with the channel number from Global. A
        // camera uses its own id and channel 0.
        int channel = m_dev.isNVR() ? Global.getChannelId(m_device_id) : 0;
        int ret = LibImpl.getInstance().getFuncLib().P2PNvrReplayByTime(m_dev.isNVR() ? m_dev.getNvrId() : m_device_id, strTime, channel);
        Log.i(TAG, "P2PNvrReplayByTime " + m_device_id + " " + strTime + " types:" + m_record_type_mask + " ret:" + ret);
        m_tv_status.setVisibility(View.VISIBLE);
        if (ret != 0) {
            m_tv_status.setText(ConstantImpl.getTPSErrText(ret));
            return;
        }
        // Set only on success, so stopReplay never sends a stop for a request the device refused.
        m_is_replaying = true;
        m_tv_status.setText(getString(R.string.player_rec_playing, strTime));
    }

    private void stopReplay() {
        if (!m_is_replaying || m_dev == null) return;
        m_is_replaying = false;
        // A cloud replay is ended by releasing the player alone. startReplay never sends a P2P
        // request in cloud mode, so there is no P2P replay to stop.
        if (m_player != null) {
            m_player.release();
            m_player = null;
            return;
        }
        int channel = m_dev.isNVR() ? Global.getChannelId(m_device_id) : 0;
        // Uses the same id and channel choice as startReplay.
        LibImpl.getInstance().getFuncLib().P2PControlNVRReplay(m_dev.isNVR() ? m_dev.getNvrId() : m_device_id, 0, channel, "stop");
    }

    /** Plays the cloud event (alarm) or else the day's clip at or after the waiting time. */
    private void playCloud() {
        // An alarm that starts at s with duration d is chosen when s <= t <= s + d, and it plays
        // from t - s. For example, t = s + 12 starts 12 s in. Alarms are searched first and do not
        // need the day's clip list.
        long t = m_cloud_play_sec;
        for (MessageList.Message m : m_alarms) {
            if (m.m_is_cloud && !TextUtils.isEmpty(m.m_alarm_attachment_video)
                    && m.m_alarm_timestamp <= t && t <= m.m_alarm_timestamp + m.m_alarm_duration) {
                playCloudLink(m.m_alarm_attachment_video, t - m.m_alarm_timestamp);
                return;
            }
        }
        // m_cloud_play_sec stays set, so onCloudReply calls playCloud again when the 8297 reply
        // arrives.
        if (m_cloud_clips == null) return; // the day's times come later
        // The first clip ending after t wins, so the list order decides. With clips 10:00-10:05
        // and 10:20-10:30 in that order, t = 10:10 falls in the gap and plays the second clip from
        // offset 0, through the max.
        for (TencentStorageVideoClip clip : m_cloud_clips) {
            if (t < clip.getEndTime()) {
                playCloudLink(clip.getVideoLink(), Math.max(0, t - clip.getStartTime()));
                return;
            }
        }
        // No clip ends after t. The wait is dropped and the status shows the error text for -114.
        m_cloud_play_sec = -1;
        m_tv_status.setText(ConstantImpl.getTPSErrText(-114));
    }

    /** Asks the cloud to sign the link; the URL comes as 8300. */
    private void playCloudLink(String link, long offsetSec) {
        // The wanted second is used up here, so a later 8297 for the same day does not send a
        // second link request.
        m_cloud_play_sec = -1;
        m_cloud_seek_ms = (int) offsetSec * 1000;
        // onCloudReply matches the 8300 reply to this request by the call flag built from the
        // device id.
        int ret = LibImpl.getInstance().getFuncLib().IoTGetTencentCloudStorageEncryptURL(link, UI_CONSTANT.getCallFlagEx(false, m_device_id), 3600);
        Log.i(TAG, "IoTGetTencentCloudStorageEncryptURL " + link + " ret:" + ret);
        if (ret != 0) {
            m_tv_status.setText(ConstantImpl.getTPSErrText(ret));
        }
    }

    private void startCloudPlayer(String url) {
        // Releases any earlier cloud player first. m_is_replaying is set for the new one below, so
        // the next stop releases it in turn.
        stopReplay();
        m_player = new MediaPlayer();
        try {
            m_player.setDataSource(url);
        } catch (IOException e) {
            // A URL the player cannot take shows the error text instead of playing.
            Log.e(TAG, "setDataSource " + url, e);
            m_tv_status.setText(ConstantImpl.getTPSErrText(-114));
            return;
        }
        // This is the surface that onCreate adds in cloud mode, the only mode that reaches this
        // method.
        m_player.setDisplay(m_cloud_view.getHolder());
        // Preparation is asynchronous. The seek to the stored offset and the start happen in
        // onPrepared, and the status text stays visible until then.
        m_player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.seekTo(m_cloud_seek_ms);
                mp.start();
                m_tv_status.setVisibility(View.GONE);
            }
        });
        m_player.prepareAsync();
        m_is_replaying = true;
    }

    // The cloud's days ("yyyy-MM-dd,...") as "yyyyMM:flags" of the calendar's month.
    private String cloudMonth(String dates) {
        // Emits one '1' or '0' for each day of the calendar's current month, using a plain
        // substring test for each "yyyy-MM-dd" in the reply text. For a 30-day month where only
        // day 3 is listed, the flags after the colon are "001" followed by 27 zeros, the same
        // shape monthRecord accepts.
        Calendar c = Calendar.getInstance();
        c.setTime(m_calendar.geCurDate());
        String month = new SimpleDateFormat("yyyy-MM", Locale.US).format(c.getTime());
        StringBuilder sb = new StringBuilder(month.replace("-", "") + ":");
        for (int d = 1; d <= c.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
            sb.append(dates.contains(month + String.format(Locale.US, "-%02d", d)) ? '1' : '0');
        }
        return sb.toString();
    }

    /** Called by RecordTypeListAdapter when a type row is (un)checked. */
    public void setRecordTypeBit(int type, boolean checked) {
        // Only the given bits are set or cleared, so type 0, the all row, never changes the mask.
        if (checked) {
            m_record_type_mask |= type;
        } else {
            m_record_type_mask &= ~type;
        }
    }

    /** The "all" row was tapped: every type follows its state. */
    public void addRecordTypeData() {
        // Reads the all row's new state first, then copies it to every row, including itself, and
        // to the mask. With all unchecked, the mask ends at 0.
        boolean all = m_record_types.get(0).getChecked();
        for (RecordTypeInfo info : m_record_types) {
            info.setChecked(all);
            setRecordTypeBit(info.getType(), all);
        }
        m_record_type_adapter.notifyDataSetChanged();
    }

    // A month's record days come back as "yyyyMM:flags" (one '0'/'1' per day).
    private static String monthRecord(Object obj) {
        // Takes either a LibImpl.MsgObject wrapping the reply or the bare object. Only six digits,
        // a colon and a run of '0'/'1' count; anything else yields null and is ignored.
        if (obj instanceof LibImpl.MsgObject) obj = ((LibImpl.MsgObject) obj).recvObj;
        if (obj instanceof String && ((String) obj).matches("\\d{6}:[01]*")) return (String) obj;
        return null;
    }

    @Override
    protected void handleMessage(Message msg) {
        // Replies that arrive while another screen is on top are dropped, not queued.
        if (!isTopActivity(NvrRecord.class.getName())) return;
        if (msg.what == 103) { // first video frame
            m_dev.m_first_frame = true;
            m_tv_status.setVisibility(View.GONE);
            return;
        }
        // Messages 8296 to 8300 that carry a TPS_NotifyInfo_Ex go to onCloudReply. Everything else
        // is tried as a month record below.
        if (msg.what >= 8296 && msg.what <= 8300 && ((LibImpl.MsgObject) msg.obj).recvObj instanceof TPS_NotifyInfo_Ex) {
            onCloudReply(msg.what, (TPS_NotifyInfo_Ex) ((LibImpl.MsgObject) msg.obj).recvObj);
            return;
        }
        String record = monthRecord(msg.obj);
        if (record != null) {
            m_calendar.setRecord(record);
        }
    }

    private void onCloudReply(int what, TPS_NotifyInfo_Ex info) {
        // Cloud replies are ignored on a P2P replay screen.
        if (!m_is_cloud_replay) return;
        // 8296 and 8297 must name this device's serial. 8300 is matched by its call flag alone.
        boolean mine = m_dev.m_dev.getDevSN().equals(info.getSzDevId());
        if (what == 8296 && mine && info.getnResult() == 0) {
            m_calendar.setRecord(cloudMonth(info.getSzInfo()));
        } else if (what == 8297 && mine && UI_CONSTANT.getCallFlag(false, m_calendar.getSelectedStartDate()).equals(info.getSzCallFlag())) {
            m_cloud_clips = info.getnResult() == 0 ? TecentCloudStorage.parseClipList(info.getSzInfo()) : null;
            // A failed or unparsable list becomes empty rather than null. playCloud then stops
            // waiting and reports that nothing plays.
            if (m_cloud_clips == null) m_cloud_clips = new ArrayList<>();
            StringBuilder times = new StringBuilder(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(m_calendar.getSelectedStartDate()));
            SimpleDateFormat hms = new SimpleDateFormat("HH:mm:ss", Locale.US);
            for (TencentStorageVideoClip clip : m_cloud_clips) {
                // Clip times are epoch seconds, scaled to milliseconds for Date. The label becomes
                // the day followed by ranges such as " 10:00:00-10:05:00".
                times.append(' ').append(hms.format(new Date(clip.getStartTime() * 1000))).append('-').append(hms.format(new Date(clip.getEndTime() * 1000)));
            }
            ((TextView) findViewById(R.id.player_rec_day)).setText(times);
            // A replay asked for before the list arrived goes on now.
            if (m_cloud_play_sec >= 0) playCloud();
        } else if (what == 8300 && UI_CONSTANT.getCallFlagEx(false, m_device_id).equals(info.getSzCallFlag())) {
            if (info.getnResult() == 0) {
                startCloudPlayer(info.getSzInfo());
            } else {
                m_tv_status.setText(ConstantImpl.getTPSErrText(-114));
            }
        }
    }
}
