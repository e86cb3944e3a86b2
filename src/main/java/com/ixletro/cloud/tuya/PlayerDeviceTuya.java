/*
 * Adapts a camera Device to the PlayerDevice base, covering live view, SD-card and cloud replay,
 * date navigation of the alarm list, parsing of incoming command payloads and chunked file upload.
 * Each public replay_ method starts its own worker thread, which picks the SD or cloud variant
 * from mIsSdReplay, so setSDReplayMode has to be called first. Date queries go through
 * replay_parseStringToYMD, which fills the shared mQuery* fields that the variants and
 * transferRecordInfoListMonth_SD read, and results leave through LibImpl commands. Alarm
 * navigation keeps a backward and a forward year-month-day cursor, seeded from today and stepped
 * back a day or a month at a time. Incoming XML arrives hex-encoded inside a one-key JSON object,
 * and uploads go out as hex-encoded XML chunks through dpCommonSet.
 */
package com.ixletro.cloud.tuya;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.cloud.tuya.utils.DateUtils;
import com.ixletro.cloud.tuya.utils.StringUtil;
import com.ixletro.cloud.tuya.utils.TimePieceBean;

import ipc.android.sdk.com.Device;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.channels.FileChannel;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerDeviceTuya extends PlayerDevice {
    public String mDevId;
    public static final int HD = 0;
    public static final int SD = 1;
    public static final int MUTE = 0;
    public static final int UNMUTE = 1;
    private int mCameraP2PState = TUYA_P2P_INITIAL;

    private static final int TUYA_P2P_INITIAL = 0;
    private static final int TUYA_P2P_CONNECTED = 1;
    private static final int TUYA_P2P_FAILED = 2;

    private boolean isSpeaking = false;

    public PlayerDeviceTuya(Device dev) {
        super(dev);
    }

    public void play(int type) {
        Log.d("tuya_tps", m_devId + " play... type:" + type);
    }

    private void connect() {

    }

    public void disconnect() {
        Log.i("tuya_tps", m_devId + " disconnect start...");
    }

    private void createCameraP2P() {

    }


    public void registerHomeSdk() {

    }

    private void preview() {

    }

    public void stop() {

    }



    public void mute(int status) {

    }

    public void clarity(int level) {
    }

    public void capture(String fileName) {

    }

    public void speak() {

    }

    public void record(boolean isOpen, String dir, String name) {

    }

    /**
     * Chooses the branch of every replay_ dispatcher: true routes calls to the sd_replay_ methods
     * (and replay_record to record), false to the cloud_replay_ ones. It is read on each
     * dispatcher's worker thread, so it must be set before the call that should use it.
     */
    private boolean mIsSdReplay = false;

    public void setSDReplayMode(boolean isSdReplay) {
        mIsSdReplay = isSdReplay;
    }


    private void sd_replay_initial() {

    }

    public void cloud_replay_initial() {

    }

    /**
     * Validates with DateUtils.isValidDate before touching any field, so a null or rejected string
     * leaves the previous mQuery* values in place and returns false. The callers then skip the SD
     * or cloud query.
     */
    private boolean replay_parseStringToYMD(String yearMonthDay) {
        if (yearMonthDay == null || !DateUtils.isValidDate(yearMonthDay)) {
            Log.d("tuya_tps", m_devId + " replay_parseStringToYMD... yearMonthDay:" + yearMonthDay + " format error!");
            return false;
        }

        mQueryYearMonthDay = yearMonthDay;
        // The fixed substring ranges assume an eight-character yyyyMMdd string: characters 0-3 are
        // the year, 4-5 the month and 6-7 the day.
        mQueryYear = Global.StringToInt(mQueryYearMonthDay.substring(0, 4));
        mQueryMonth = Global.StringToInt(mQueryYearMonthDay.substring(4, 6));
        mQueryDay = Global.StringToInt(mQueryYearMonthDay.substring(6, 8));
        // Rebuilds the month key with zero padding, so month 7 becomes "07" and the key is the
        // four-digit year followed by "07". This is the key transferRecordInfoListMonth_SD looks
        // up in mBackDataMonthCache.
        mQueryYearMonth = String.format("%04d%02d", mQueryYear, mQueryMonth);
        return true;
    }

    public void sd_replay_queryByMonth() {
    }

    public void cloud_replay_queryByMonth() {

    }

    public void sd_replay_queryByDay() {
    }

    public void cloud_replay_queryByDay(String yearMonthDay) {
    }

    public void sd_replay_start(final String time) {
    }

    public void cloud_replay_start(String time, boolean isEvent) {

    }

    public void sd_replay_stop() {
    }

    public void cloud_replay_stop() {

    }

    public void sd_replay_pause() {
    }

    public void cloud_replay_pause() {

    }

    public void sd_replay_resume() {
    }

    public void cloud_replay_resume() {
    }

    public void cloud_replay_mute(int status) {

    }

    public void sd_replay_mute(int status) {

    }

    public void cloud_replay_record(boolean isOpen, String dir, String name) {

    }

    public void cloud_replay_getCloudStorageStatus() {
    }

    public void cloud_replay_buyCloudStorage(Context context) {
    }

    public void cloud_replay_get_mute() {

    }


    public void dpCommonSet(String value, boolean isOnScreen) {

    }

    public void dpCommonSetBoolean(int dpCode, boolean attr) {
    }

    public void sendUserData(byte data[], int channelID) {
    }

    public void receiveUserData(byte[] data) {
    }


    protected Map<String, List<TimePieceBean>> mBackDataDayCache;
    /**
     * Keyed by the yyyyMM string held in mQueryYearMonth. Each value lists the days of that month
     * that have recordings, as numeric strings such as "3" or "15".
     */
    protected Map<String, List<String>> mBackDataMonthCache;
    public static final int TUYA_PLAY_FROM_PREVIEW = 0;
    public static final int TUYA_PLAY_FROM_SD_REPLAY = 1;
    public static final int TUYA_PLAY_NULL = -1;

    // for replay
    private int mPlayType = TUYA_PLAY_NULL;

    private void setPlayType(int type) {
        mPlayType = type;
    }

    /**
     * Clears both the pending-play flag and the play source together, so after this call mPlayType
     * is TUYA_PLAY_NULL and no play request is marked as pending.
     */
    private void resetPlayType() {
        Log.e("tuya_tps", m_devId + " resetPlayType mIsPlayRequested:" + mIsPlayRequested + " mPlayType:" + mPlayType);
        mIsPlayRequested = false;
        setPlayType(TUYA_PLAY_NULL);
    }

    // for SD replay or cloud replay
    public boolean mIsPlayRequested = false;
    private boolean mIsCloudReplayRequested = false;


    /**
     * 4194304 bytes is 4 MiB. The buffer is allocated once per instance and handed to
     * receiveUserData on every poll of mP2PThread.
     */
    private final byte[] mP2PBuffer = new byte[4194304];
    /**
     * Once started, it polls every second by passing the shared buffer to receiveUserData.
     * Interrupting the thread, even while it sleeps, logs the exception and ends the loop for
     * good.
     */
    private final Thread mP2PThread = new Thread(new Runnable() {
        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(1000);

                    receiveUserData(mP2PBuffer);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    });

    /**
     * Runs the reset on a new thread, so it returns at once, and nothing orders it against replay_
     * calls made right after it.
     */
    public void replay_initial() {
        Log.d("tuya_tps", m_devId + " replay_initial...");
        new Thread(new Runnable() {
            @Override
            public void run() {

                // 开始回放时候的位置
                mReplayTime = "";

                //清空搜索标记
                mAlarmYear = mAlarmMonth = mAlarmDay = 0;
                mAlarmOffset = 0;

                if (mIsSdReplay) {
                    sd_replay_initial();
                } else {
                    cloud_replay_initial();
                    //status 回放
                    cloud_replay_getCloudStorageStatus();
                }
            }
        }).start();
    }

    /**
     * The mQuery* fields are written only by replay_parseStringToYMD and are read by the SD and
     * cloud query variants on other worker threads.
     */
    String mQueryYearMonth = "";
    int mQueryYear = 0;
    int mQueryMonth = 0;
    int mQueryDay = 0;
    String mQueryYearMonthDay = "";
    String mReplayTime = "";
    boolean mIsAutoQueryByDay = true;




    /**
     * 按月查看有无录像
     */
    public void replay_queryByMonth(String yearMonthDay, boolean isNeedQueryByDay) {
        Log.d("tuya_tps", m_devId + " replay_queryByMonth... yearMonthDay:" + yearMonthDay + " isAutoQueryByDay:" + isNeedQueryByDay);

        // If the date fails to parse, the thread ends after the parser's log, and neither the
        // query nor the auto-query flag changes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (replay_parseStringToYMD(yearMonthDay)) {
                    // Stored only after a successful parse, so a rejected date keeps the previous
                    // auto-query setting.
                    mIsAutoQueryByDay = isNeedQueryByDay;

                    if (mIsSdReplay) {
                        sd_replay_queryByMonth();
                    } else {
                        cloud_replay_queryByMonth();
                    }
                }
            }
        }).start();
    }


    /**
     * 按天查看有无录像
     */
    public void replay_queryByDay(String yearMonthDay) {

        Log.d("tuya_tps", m_devId + " replay_queryByDay... yearMonthDay:" + yearMonthDay);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The cloud variant is handed the raw string, while the SD variant reads the
                // already-parsed mQuery* fields.
                if (replay_parseStringToYMD(yearMonthDay)) {
                    if (mIsSdReplay) {
                        sd_replay_queryByDay();
                    } else {
                        cloud_replay_queryByDay(yearMonthDay);
                    }
                }
            }
        }).start();
    }

    /**
     * 开始回放
     */
    public void replay_start(final String time, final boolean isFilterSingleFragment) {
        Log.d("tuya_tps", m_devId + " replay_start... date:" + time + " isEvent:" + isFilterSingleFragment);
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The position is recorded before dispatching, so it is set even if the chosen
                // variant fails. isFilterSingleFragment reaches the cloud path as its isEvent
                // argument.
                mReplayTime = time;
                if (mIsSdReplay) {
                    sd_replay_start(time);
                } else {
                    cloud_replay_start(time, isFilterSingleFragment);
                }
            }
        }).start();
    }


    /**
     * Each call starts a separate thread, so a stop that quickly follows a start or pause may run
     * before it. The same holds for replay_pause, replay_resume and the other dispatchers.
     */
    public void replay_stop() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mIsSdReplay) {
                    sd_replay_stop();
                } else {
                    cloud_replay_stop();
                }
            }
        }).start();
    }


    public void replay_pause() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mIsSdReplay) {
                    sd_replay_pause();
                } else {
                    cloud_replay_pause();
                }
            }
        }).start();
    }


    public void replay_resume() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mIsSdReplay) {
                    sd_replay_resume();
                } else {
                    cloud_replay_resume();
                }
            }
        }).start();
    }


    public void replay_seek(final String time) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A seek reuses the start path with the new time. On the cloud side it always
                // passes isEvent as true, whatever the original replay_start used.
                mReplayTime = time;
                if (mIsSdReplay) {
                    sd_replay_start(time);
                } else {
                    cloud_replay_start(time, true);
                }
            }
        }).start();
    }


    public void replay_mute(final int muteStatus) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mIsSdReplay) {
                    sd_replay_mute(muteStatus);
                } else {
                    cloud_replay_mute(muteStatus);
                }
            }
        }).start();
    }

    public void replay_record(final boolean isOpen, final String filedir, final String filename) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mIsSdReplay) {
                    // SD replay recording goes through the same record method as live view, while
                    // cloud replay has its own recorder.
                    record(isOpen, filedir, filename);
                } else {
                    cloud_replay_record(isOpen, filedir, filename);
                }
            }
        }).start();
    }

    /**
     * Forwards the result to LibImpl under this device's m_devId. The type value and the month or
     * day string are passed through unchanged.
     */
    private void replay_month_info_notify(int type, String yearMonthDayOrMonth, String info) {
        LibImpl.getInstance().sendCommand_3016(m_devId, type, yearMonthDayOrMonth, info);
    }

    private void replay_day_info_notify(int type, String info) {
        LibImpl.getInstance().sendCommand_3001(m_devId, type, info);
    }

    /**
     * Turns the cached day list for mQueryYearMonth into a 31-character flag string and sends it
     * as month info of type 0.
     */
    private void transferRecordInfoListMonth_SD() {
        // 每一位对应当月的一天，'1' 表示当天有录像
        StringBuilder szInfo = new StringBuilder("0000000000000000000000000000000");

        List<String> szMonthDateActiveList = mBackDataMonthCache.get(mQueryYearMonth);
        // With no cache entry for the queried month, nothing is sent at all, rather than an
        // all-zero string.
        if (szMonthDateActiveList == null) {
            return;
        }
        for (int i = 0; i < szMonthDateActiveList.size(); i++) {
            Log.i("tuya_tps", m_devId + " transferRecordInfoListMonth_SD:" + szMonthDateActiveList.get(i));
            // Day strings map to index day-1. For example, cached days "3" and "15" set characters
            // 2 and 14 to '1'.
            int index = Global.StringToInt(szMonthDateActiveList.get(i)) - 1;
            // Values that fall outside days 1 to 31 are skipped instead of throwing from
            // setCharAt.
            if (index >= 0 && index < szInfo.length()) {
                szInfo.setCharAt(index, '1');
            }
        }

        Log.i("tuya_tps", m_devId + " transferRecordInfoListMonth_SD szInfo:" + szInfo);
        replay_month_info_notify(0, mQueryYearMonth, szInfo.toString());
    }

    private void transferRecordInfoListMonth_Cloud() {

    }


    private void transferRecordInfoList_SD(String info) {

    }

    private void transferRecordInfoList_Cloud() {

    }

    /**
     * The page size appears here only in logs. mAlarmOffset pages against it and is reset to 0 in
     * replay_initial.
     */
    private final int mAlarmLimit = 20;
    private int mAlarmYear;
    private int mAlarmMonth;
    private int mAlarmDay;
    private int mAlarmOffset = 0;
    private int mAlarmType = 0;

    public void alarm_delete(String timeInfo) {
    }

    public void alarm_query_by_month(int year, int month) {
    }

    private void handleAlarmDetectionDateSuccess() {
    }

    /**
     * Only stores the query parameters and logs them. The paging offset is left as it was.
     */
    public void alarm_query_by_one_device(int type, boolean isForward, int year, int month, int day) {
        mAlarmType = type;
        mAlarmForward = isForward;
        mAlarmYear = year;
        mAlarmMonth = month;
        mAlarmDay = day;

        Log.i("tuya_tps", m_devId + " alarm alarm_query_by_one_device... mAlarmYear:" + mAlarmYear + " mAlarmMonth:" + mAlarmMonth + " mAlarmDay:" + mAlarmDay + " mAlarmOffset:" + mAlarmOffset + " mAlarmLimit:" + mAlarmLimit);
    }

    /**
     * Holds the day-of-month numbers that have alarms, compared against mAlarmDayByAlarmFragment
     * when stepping back a day.
     */
    private List<Integer> mAlarmDates;
    private List<TimePieceBean> queryDateList;

    private String mEncryptKey = "";
    private String mAuthorityJson = "";

    private String mCurrentStartDayTime = "";
    private String mCurrentEndDayTime = "";
    private boolean mAlarmForward = false;

    /**
     * Backward cursor for alarm browsing. A year of 0 means it has not been seeded yet, which
     * alarm_query_default_ymd_initial checks.
     */
    private int mAlarmYearByAlarmFragment = 0;

    private int mAlarmMonthByAlarmFragment = 0;
    private int mAlarmDayByAlarmFragment = 0;

    private int mAlarmOffsetByAlarmFragment = 0;

    // for forward ymd
    private int mAlarmYearByAlarmFragment_forward = 0;

    private int mAlarmMonthByAlarmFragment_forward = 0;
    private int mAlarmDayByAlarmFragment_forward = 0;

    //AlarmFragment 向后搜索或者向前搜索
    private void alarm_query_default_ymd_initial() {
        // Each cursor is seeded from the current date only while its year is still 0, so later
        // calls keep any position already moved to.
        if (mAlarmYearByAlarmFragment == 0) {
            Calendar calendar = Calendar.getInstance();
            mAlarmYearByAlarmFragment = calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so the +1 stores months as 1 to 12, the range the
            // month-stepping code expects.
            mAlarmMonthByAlarmFragment = calendar.get(Calendar.MONTH) + 1;
            mAlarmDayByAlarmFragment = calendar.get(Calendar.DAY_OF_MONTH);
        }

        if (mAlarmYearByAlarmFragment_forward == 0) {
            Calendar calendar = Calendar.getInstance();
            mAlarmYearByAlarmFragment_forward = calendar.get(Calendar.YEAR);
            mAlarmMonthByAlarmFragment_forward = calendar.get(Calendar.MONTH) + 1;
            mAlarmDayByAlarmFragment_forward = calendar.get(Calendar.DAY_OF_MONTH);
        }
    }

    /**
     * Moves the backward cursor to the nearest alarm day strictly earlier in the same month. If
     * there is none, it falls back to the last day of the previous month. A null date list returns
     * without moving or querying.
     */
    private void alarm_query_default_ymd_go_previous_day() {
        if (mAlarmDates == null) {
            return;
        }
        // 31 is larger than any gap between two days of a month, so the first earlier day found
        // always wins the first comparison.
        int diff = 31;
        int changeIndex = -1;

        Log.d("tuya_tps", m_devId + " alarm alarm_query_default_ymd_go_previous_day mAlarmDates.size():" + mAlarmDates.size() + " mAlarmDayByAlarmFragment:" + mAlarmDayByAlarmFragment);
        for (int i = 0; i < mAlarmDates.size(); i++) {
            //alarmDayByAlarmFragment=12
            //1,4,9,10,11,12,13,14,15,17,21
            if (mAlarmDayByAlarmFragment > mAlarmDates.get(i)) {
                // Taking the example above, day 12 gives gaps 11, 8, 3, 2 and 1 for days 1, 4, 9,
                // 10 and 11, so day 11 is chosen. Day 12 itself and later days are skipped by the
                // strict comparison.
                int tempDiff = Math.abs(mAlarmDayByAlarmFragment - mAlarmDates.get(i));
                if (tempDiff <= diff) {
                    diff = tempDiff;
                    changeIndex = i;
                }
            }
        }
        if (changeIndex != -1) {
            // 上一天有报警
            mAlarmDayByAlarmFragment = mAlarmDates.get(changeIndex);
        } else {
            // 上一天没有报警,看上一个月是否有数据
            alarm_query_default_ymd_go_previous_ym();
        }
        // A new day starts paging from the first result again.
        mAlarmOffsetByAlarmFragment = 0;
        Log.e("tuya_tps", m_devId + " alarm_query_default_ymd_go_previous_day change! year:" + mAlarmYearByAlarmFragment + " month:" + mAlarmMonthByAlarmFragment + " day:" + mAlarmDayByAlarmFragment);

        alarm_query_by_alarm_fragment(false);
    }

    /**
     * Steps the backward cursor one month back and sets the day to DateUtils.getMaxDaysOfOneMonth
     * for the new month, then re-queries from offset 0.
     */
    private void alarm_query_default_ymd_go_previous_ym() {
        // January wraps to December and decrements the year, so the month stays within 1 to 12.
        if (mAlarmMonthByAlarmFragment == 1) {
            mAlarmYearByAlarmFragment--;
            mAlarmMonthByAlarmFragment = 12;
        } else {
            mAlarmMonthByAlarmFragment--;
        }


        mAlarmDayByAlarmFragment = DateUtils.getMaxDaysOfOneMonth(mAlarmYearByAlarmFragment, mAlarmMonthByAlarmFragment);

        mAlarmOffsetByAlarmFragment = 0;
        Log.e("tuya_tps", m_devId + " alarm_query_default_ymd_go_previous_ym change! year:" + mAlarmYearByAlarmFragment + " month:" + mAlarmMonthByAlarmFragment + " day:" + mAlarmDayByAlarmFragment);

        alarm_query_by_alarm_fragment(false);
    }


    /**
     * Records the search direction, makes sure both cursors are seeded, then logs the backward
     * cursor and offset that the search will use.
     */
    @Override
    public void alarm_query_by_alarm_fragment(boolean isForward) {
        mAlarmForward = isForward;

        alarm_query_default_ymd_initial();


        Log.i("tuya_tps", m_devId + " alarm alarm_query_by_alarm_fragment... mAlarmYearByAlarmFragment:" + mAlarmYearByAlarmFragment + " mAlarmMonthByAlarmFragment:" + mAlarmMonthByAlarmFragment + " mAlarmDayByAlarmFragment:" + mAlarmDayByAlarmFragment + " mAlarmOffsetByAlarmFragment:" + mAlarmOffsetByAlarmFragment + " mAlarmForward:" + mAlarmForward);

    }

    private void alarm_update() {

    }


    /**
     * Maps type 4 to 34, type 5 to 82 and every other value to 84.
     */
    private int transferAlarmType(int type) {
        switch (type) {
            // Each case's block holds no statements, so control reaches the return that follows
            // it.
            case 4: {

            }
            return 34;
            case 5: {

            }
            return 82;
            default:
                return 84;
        }
    }

    /**
     * Maps type 0 to "B", type 1 to "D" and every other value to "A".
     */
    private String transferRecordType(int type) {
        Log.i("tuya_tps", m_devId + " transferRecordType type:" + type);

        switch (type) {
            case 0: {
            }
            return "B";
            case 1: {
            }
            return "D";
            default:
                return "A";
        }
    }

    private void printAlarmQueryYMDLog() {
        Log.d("tuya_tps", m_devId + " alarm mAlarmForward:" + mAlarmForward + " mAlarmYearByAlarmFragment:" + mAlarmYearByAlarmFragment + " mAlarmMonthByAlarmFragment:" + mAlarmMonthByAlarmFragment + " mAlarmDayByAlarmFragment:" + mAlarmDayByAlarmFragment);
        Log.d("tuya_tps", m_devId + " alarm mAlarmForward:" + mAlarmForward + " mAlarmYearByAlarmFragment_forward:" + mAlarmYearByAlarmFragment_forward + " mAlarmMonthByAlarmFragment_forward:" + mAlarmMonthByAlarmFragment_forward + " mAlarmDayByAlarmFragment_forward:" + mAlarmDayByAlarmFragment_forward);
    }

    /**
     * Key of the only JSON entry that parseCommandXml accepts, and the prefix stripped from its
     * value before hex decoding.
     */
    private static final String DP_RAW_231 = "231";
    private static final String DP_RAW_231_HEADER = "000";

    public void parseCommandXml(String result) {
        String raw = "";
        try {
            JSONObject jsonObject = new JSONObject(result);
            // The payload is taken only when the object has exactly one key. If that key is not
            // "231", getString throws a JSONException, the catch below absorbs it, and raw stays
            // empty.
            if (jsonObject.length() == 1) {
                raw = jsonObject.getString(DP_RAW_231);
            } else {
                Log.i("tuya_tps", m_devId + " parseCommandXml is not single DP_RAW_231");
            }
        } catch (JSONException e) {
            // 不是合法的 JSON 时按空结果处理
        }

        // An empty raw covers invalid JSON, a wrong key count and a missing key. Otherwise a
        // leading "000" is dropped and the rest is hex-decoded, while a value without that prefix
        // is decoded whole.
        if (raw.isEmpty()) {
            return;
        }
        //000 头去掉 是XML
        result = StringUtil.hexStr2Str(raw.startsWith(DP_RAW_231_HEADER) ? raw.substring(DP_RAW_231_HEADER.length()) : raw);

        Log.i("tuya_tps", m_devId + " parseCommandXml xml:" + result);

        // The decoded XML is handed to XmlImpl with this device's id, so the parsing there is
        // attributed to this camera.
        XmlImpl.ParseXml(m_devId, result);
    }

    /**
     * Allocates a fresh 1024-byte chunk buffer on the instance before the task starts, because the
     * task reads the file into that field.
     */
    public void StartUploadFile(String filePath) {
        Log.i("tuya_tps", m_devId + " StartUploadFile file:" + filePath);
        audioData = new byte[UPLOAD_FILE_UNIT_SIZE];
        new UploadFileTask(this, filePath).execute();
    }

    private byte[] audioData;
    private static final int UPLOAD_FILE_UNIT_SIZE = 1024;

    /**
     * Reads the file in chunks, wraps each chunk in an upload XML with its offset and length, and
     * sends it hex-encoded through dpCommonSet. It holds the device only weakly, so a pending
     * upload does not keep the device alive.
     */
    private static class UploadFileTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<PlayerDeviceTuya> reference;
        String filePath;

        public UploadFileTask(PlayerDeviceTuya playerDeviceTuya, String filePath) {
            reference = new WeakReference<>(playerDeviceTuya);
            this.filePath = filePath;
        }

        @Override
        protected Void doInBackground(Void... unused) {
            // If the device has already been collected, nothing is read, but onPostExecute still
            // runs.
            PlayerDeviceTuya activity = reference.get();
            if (activity == null) {
                return null;
            }
            try {
                FileInputStream fis = new FileInputStream(filePath);
                FileChannel fc = fis.getChannel();
                Log.e("tuya_tps", activity.m_devId + " StartUploadFile size:" + fc.size());

                int offset = 0;
                int len;
                // FileInputStream.read returns -1 only at end of file. len may be shorter than the
                // buffer, as on the last chunk, and only the first len bytes are meant as data.
                while ((len = fis.read(activity.audioData)) != -1) {

                    byte[] uploadFileCommand = XmlImpl.ComposeXmlForUploadFile(offset, len, activity.audioData);
                    // The offset advances by the full unit size for each chunk. A 2500-byte file
                    // read in full chunks goes out as offsets 0, 1024 and 2048 with lengths 1024,
                    // 1024 and 452.
                    offset += UPLOAD_FILE_UNIT_SIZE;
                    // Chunks are sent one after another from this background thread, with
                    // isOnScreen false.
                    activity.dpCommonSet(StringUtil.byte2HexStr(uploadFileCommand), false);
                }
                fis.close();
            } catch (IOException exception) {
                // A failed open or read ends the loop. The chunks already sent stay sent, and no
                // failure message is raised beyond this log.
                Log.d("tuya_tps", activity.m_devId + " Failed to read", exception);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            PlayerDeviceTuya activity = reference.get();
            if (activity != null) {
                Log.d("tuya_tps", activity.m_devId + " StartUploadFile onPostExecute...");
            }
            // Message 8247 is sent whenever the task finishes, including after a read failure or
            // when the device had been collected.
            LibImpl.sendMessage(8247, 0, 0, null);
            super.onPostExecute(unused);
        }
    }

}
