/*
 * Loads a camera's zone settings and clock with two requests. handleMessage receives the replies
 * by command number and fills a spinner of half-hour zones and a daylight-saving check box. Saving
 * clones the last loaded config, changes only zone and DST, and sends it; m_send_config marks that
 * a set reply is awaited. Syncing sends the phone's current time formatted in the chosen zone,
 * then reloads the device clock. If loading times out, the progress dialog ends the screen.
 */
package com.ixletro.app.ixletro.ui;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;

import ipc.android.sdk.com.NetSDK_TimeConfig;
import ipc.android.sdk.com.NetSDK_TimeZone_DST_Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;

/**
 * Time zone of a camera: zone and daylight saving from the "TimeConfig" config (get 197, set 222,
 * the 25 spacing of the 502/527 pair), the device clock from system control 1004
 * (NetSDK_TimeConfig), and a sync of the clock to the phone's time with 1005.
 * A zone value is its offset in minutes plus 720, as SettingUI_About_Wifi reads it.
 */
public class TimeZoneUI extends TpsBaseActivity {
    public static String TAG = "TimeZoneUI";

    public static final int CMD_GET_TIME_ZONE_CONFIG = 197;
    public static final int CMD_SET_TIME_ZONE_CONFIG = 222;
    public static final int CMD_GET_TIME = 1004;
    public static final int CMD_SET_TIME = 1005;

    private PlayerDevice playerDevice;
    private ProgressDialog mTipDlg;
    private Spinner m_sp_zone;
    private CheckBox m_cb_dst;
    private TextView m_tv_device_time;
    /**
     * Parallel to m_zone_values and indexed by spinner position: value 0 is GMT-12:00 and value
     * 1560 is GMT+14:00, 53 entries in all.
     */
    private final ArrayList<String> m_zone_names = new ArrayList<>();
    private final ArrayList<Integer> m_zone_values = new ArrayList<>();
    /**
     * Last config read from or accepted by the device. It is null until the first reply, and
     * saving without it just closes the screen.
     */
    private NetSDK_TimeZone_DST_Config m_config;
    /**
     * True only while this screen's own set request is pending, so any other
     * CMD_SET_TIME_ZONE_CONFIG reply is ignored.
     */
    private boolean m_send_config = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_timezone);
        playerDevice = Global.getDeviceById(getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID));

        findViewById(R.id.player_tz_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.player_tz_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });
        findViewById(R.id.player_tz_sync).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syncTime();
            }
        });
        m_tv_device_time = (TextView) findViewById(R.id.player_tz_device_time);
        m_cb_dst = (CheckBox) findViewById(R.id.player_tz_dst);
        m_sp_zone = (Spinner) findViewById(R.id.player_tz_zone);
        // GMT-12:00 .. GMT+14:00 in half hours.
        for (int v = 0; v <= 26 * 60; v += 30) {
            // For example, v = 330 gives off = -390, shown as GMT-6:30, and v = 1080 gives +360,
            // shown as GMT+6:00.
            int off = v - 720;
            m_zone_values.add(v);
            m_zone_names.add(String.format(Locale.US, "GMT%s%d:%02d", off < 0 ? "-" : "+", Math.abs(off) / 60, Math.abs(off) % 60));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, m_zone_names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_sp_zone.setAdapter(adapter);

        mTipDlg = new ProgressDialog(this, R.string.player_tz_loading);
        mTipDlg.setCancelable(true);
        LibImpl.getInstance().addHandler(m_handler);
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LibImpl.getInstance().addHandler(m_handler);
    }

    @Override
    protected void onDestroy() {
        LibImpl.getInstance().removeHandler(m_handler);
        super.onDestroy();
        mTipDlg.dismiss();
    }

    private void showTipDlg(int tip, int ms_timeout, int timeout_toast) {
        mTipDlg.setTitle(T(tip));
        mTipDlg.setTimeoutToast(T(timeout_toast));
        mTipDlg.show(ms_timeout);
    }

    private void loadData() {
        // A missing device is treated like a failed request, so the screen closes at once.
        int ret = playerDevice == null ? -1 : XmlImpl.GetDevConfig(playerDevice, CMD_GET_TIME_ZONE_CONFIG, "");
        if (ret != 0) {
            toast(R.string.player_tz_load_failed);
            finish();
            return;
        }
        // The clock request's return is not checked; only the config request decides whether
        // loading goes on.
        XmlImpl.DevSystemControl(false, playerDevice, CMD_GET_TIME, "");
        // A load timeout closes the screen. Returning false lets a user cancel close just the
        // dialog.
        mTipDlg.setCallback(new ProgressDialog.ICallback() {
            @Override
            public void onTimeout() {
                finish();
            }

            @Override
            public boolean onCancel() {
                return false;
            }
        });
        showTipDlg(R.string.player_tz_loading, 10000, R.string.player_tz_load_failed);
    }

    private void saveData() {
        if (m_config == null) {
            finish();
            return;
        }
        // Works on a clone, so a failed send leaves m_config as the last known device state.
        NetSDK_TimeZone_DST_Config config = (NetSDK_TimeZone_DST_Config) m_config.clone();
        // Stores the spinner's minutes-plus-720 number, so GMT+8:00 is sent as "1200".
        config.TimeZone = Integer.toString(m_zone_values.get(m_sp_zone.getSelectedItemPosition()));
        config.dst.Enable = m_cb_dst.isChecked() ? "1" : "0";
        config.addHead(false);
        // Set before the request, so the reply handler recognises the answer.
        m_send_config = true;
        if (XmlImpl.SetDevConfig(playerDevice, CMD_SET_TIME_ZONE_CONFIG, config.toXMLString()) != 0) {
            toast(R.string.player_tz_save_failed);
            return;
        }
        m_config = config;
        // The load callback would finish the screen on timeout. Clearing it means a save timeout
        // only closes the dialog and shows the failure toast.
        mTipDlg.setCallback(null);
        showTipDlg(R.string.player_tz_saving, 20000, R.string.player_tz_save_failed);
    }

    // Sets the device clock to the phone's local time in the chosen zone, as WifiEtcUI_STEP4 does.
    private void syncTime() {
        if (playerDevice == null) return;
        int zone = m_zone_values.get(m_sp_zone.getSelectedItemPosition());
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // The offset is in milliseconds: zone 1200 gives (1200 - 720) * 60000 = 28800000, which is
        // GMT+8, so the string is the current instant as local time in that zone.
        fmt.setTimeZone(new SimpleTimeZone((zone - 720) * 60000, "GMT"));
        String now = fmt.format(new Date());
        if (XmlImpl.DevSystemControl(false, playerDevice, CMD_SET_TIME,
                "<REQUEST_PARAM Time=\"" + now + "\" TimeZone=\"" + zone + "\" />") != 0) {
            toast(R.string.player_tz_save_failed);
        }
    }

    private static String replyBody(Object obj) {
        // Replies may come wrapped in LibImpl.MsgObject, with the XML text in recvObj. Anything
        // that is not a string yields null.
        if (obj instanceof LibImpl.MsgObject) obj = ((LibImpl.MsgObject) obj).recvObj;
        return obj instanceof String ? (String) obj : null;
    }

    @Override
    protected void handleMessage(Message msg) {
        // Replies that arrive while another screen is on top are dropped.
        if (!isTopActivity(TimeZoneUI.class.getName())) return;
        switch (msg.what) {
            case CMD_GET_TIME_ZONE_CONFIG:
                mTipDlg.dismiss();
                // Accepts an already parsed config or raw XML to parse; a null result counts as a
                // failed load.
                Object cfg = msg.obj instanceof NetSDK_TimeZone_DST_Config ? msg.obj
                        : new NetSDK_TimeZone_DST_Config().fromXML(replyBody(msg.obj));
                if (msg.arg1 != 0 || cfg == null) {
                    toast(R.string.player_tz_load_failed);
                    finish();
                    return;
                }
                onGetConfig((NetSDK_TimeZone_DST_Config) cfg);
                break;
            case CMD_GET_TIME:
                Object time = msg.obj instanceof NetSDK_TimeConfig ? msg.obj
                        : new NetSDK_TimeConfig().fromXML(replyBody(msg.obj));
                if (msg.arg1 == 0 && time != null) onGetTime((NetSDK_TimeConfig) time);
                break;
            case CMD_SET_TIME_ZONE_CONFIG:
                if (!m_send_config) return;
                m_send_config = false;
                mTipDlg.dismiss();
                toast(msg.arg1 == 0 ? R.string.player_tz_saved : R.string.player_tz_save_failed);
                // Only a successful save leaves the screen; a failure keeps the user's choices for
                // another try.
                if (msg.arg1 == 0) finish();
                break;
            case CMD_SET_TIME:
                toast(msg.arg1 == 0 ? R.string.player_tz_synced : R.string.player_tz_save_failed);
                // Reads the clock back so the shown device time reflects the sync attempt, whether
                // it succeeded or not.
                XmlImpl.DevSystemControl(false, playerDevice, CMD_GET_TIME, "");
                break;
        }
    }

    private void onGetConfig(NetSDK_TimeZone_DST_Config config) {
        Log.i(TAG, "TimeZone:" + config.TimeZone + " DST:" + config.dst.Enable);
        m_config = config;
        // A device value with no matching list entry leaves the spinner at its current position.
        int idx = m_zone_values.indexOf(Global.StringToInt(config.TimeZone));
        if (idx >= 0) m_sp_zone.setSelection(idx);
        m_cb_dst.setChecked("1".equals(config.dst.Enable));
    }

    private void onGetTime(NetSDK_TimeConfig t) {
        // Prints the fields exactly as the device sent them, with no padding added.
        m_tv_device_time.setText(String.format(Locale.US, "%s-%s-%s %s:%s:%s", t.Year, t.Month, t.Day, t.Hour, t.Minute, t.Second));
    }
}
