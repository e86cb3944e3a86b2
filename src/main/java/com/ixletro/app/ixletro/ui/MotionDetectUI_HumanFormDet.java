/*
 * Lets the user view and edit a device's human-form detection settings: the overall enable, an
 * optional show-alarm-frame flag, detection sensitivity, a light alarm with duration and schedule,
 * an audio alarm with repeat count, schedule and sound, and an offline push schedule. On creation
 * it resets the light and audio time slots, wires the widgets and asks the device for its
 * configuration through XmlImpl.GetDevConfig. The reply arrives later in handleMessage, which
 * hands the XML to onGetIoTSetting to fill the fields and redraw the controls. Seek bars and
 * toggles edit that state in place, and the right title button calls saveData, which rebuilds a
 * SmartConfig XML string from it and sends it with XmlImpl.SetDevConfig; that result also returns
 * through handleMessage. Light and audio schedules live in static fields that outlive this
 * instance and are redrawn on every resume, while the push schedule is exchanged through a
 * listener set on MotionDetectUI_PushTimeSet_IoT.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MotionDetectUI_HumanFormDet extends TpsBaseActivity implements View.OnClickListener {

    /**
     * Message codes for the get and set requests; onCreate assigns them, and handleMessage
     * compares msg.what against them to route each reply. They stay zero until onCreate runs.
     */
    int m_get_config_code = 0;
    int m_set_config_code = 0;

    /**
     * Progress dialog shown while a get or set request is pending; it is dismissed when the
     * matching reply reaches handleMessage.
     */
    private ProgressDialog mTipDlg;

    String m_device_id;
    /**
     * Set only when the device reply contains a HumanDetectAlarmPushTime tag; together with
     * isWifiIPC it decides whether the offline push row is shown.
     */
    boolean m_isSupportOfflinePushSet;
    ScrollView m_sv_iot_alarm;
    ToggleButton m_tb_open_alarm;
    ToggleButton m_tb_show_alarm_frame;
    SeekBar m_sb_alarm_length_sensitivity;
    TextView m_tv_alarm_length_sensitivity;
    ToggleButton m_tb_light_alarm;
    SeekBar m_sb_alarm_length_light;
    TextView m_tv_alarm_length_light;
    /**
     * Filled from the AudioAlarmFileSize attribute and handed to the alarm sound screen; it
     * becomes null when the reply has a HumanFormDetection tag without that attribute, since
     * getAttributeValue returns null for a missing attribute.
     */
    String m_AudioAlarmFileSize = "";
    ToggleButton m_tb_voice_alarm;
    SeekBar m_sb_alarm_length_sound;
    TextView m_tv_alarm_length;

    /**
     * Offline push schedule: read from the HumanDetectAlarmPushTime tag, handed to and taken back
     * from the push time screen through its listener, and written back by saveData into the
     * HumanDetectAlarmPushTime element. Slot 0 maps to the attributes without a digit suffix.
     */
    int m_push_is_open;
    int m_push_ScheduleMode;
    String m_push_AlarmStartTime0;
    String m_push_AlarmEndTime0;
    String m_push_AlarmStartTime1;
    String m_push_AlarmEndTime1;
    String m_push_AlarmStartTime2;
    String m_push_AlarmEndTime2;
    String m_push_AlarmStartTime3;
    String m_push_AlarmEndTime3;

    /**
     * Device values as parsed; showTheUI sets the toggles from these, but saveData reads the three
     * Enable flags back from the toggles, not from these ints.
     */
    int m_is_open_alarm;
    /**
     * Sensitivity as sent to the device, equal to the seek bar progress plus one.
     */
    int m_detection_sens;
    String m_DefDetectionSensRange;
    int m_light_Enable;
    int m_light_duration;
    String m_DefLightdurationRange;
    /**
     * Light alarm schedule mode and four start/end slots in HH:MM:SS form. Being static, they
     * belong to the class rather than this instance, so any class can read or write them and they
     * persist after this activity finishes; onCreate resets the slots to "00:00:00", and onResume
     * redraws the summary from them.
     */
    static int m_light_ScheduleMode;
    static String m_light_AlarmStartTime0;
    static String m_light_AlarmEndTime0;
    static String m_light_AlarmStartTime1;
    static String m_light_AlarmEndTime1;
    static String m_light_AlarmStartTime2;
    static String m_light_AlarmEndTime2;
    static String m_light_AlarmStartTime3;
    static String m_light_AlarmEndTime3;
    /**
     * Number of non-empty light slots; makeAlarmPeriodXml recomputes it on each save, and it is
     * sent as LightAlarmPeriodNum.
     */
    int m_light_AlarmPeriodNum = 0;

    int m_voice_Enable;
    int m_voice_AlarmTimes;
    String m_DefAudioAlarmTimesRange;
    /**
     * Audio schedule mode and slots, static and handled the same way as the light ones.
     */
    static int m_voice_ScheduleMode;
    static String m_voice_AlarmStartTime0;
    static String m_voice_AlarmEndTime0;
    static String m_voice_AlarmStartTime1;
    static String m_voice_AlarmEndTime1;
    static String m_voice_AlarmStartTime2;
    static String m_voice_AlarmEndTime2;
    static String m_voice_AlarmStartTime3;
    static String m_voice_AlarmEndTime3;
    int m_voice_AlarmPeriodNum = 0;
    /**
     * Raw ShowAlarmCount attribute; null when the device omits it, which hides the show-frame row
     * and keeps the attribute out of the saved XML.
     */
    String m_ShowAlarmCount;

    /**
     * Minimum number of parts a split must yield: a comma range needs a min and a max, and a dash
     * period needs a start and an end.
     */
    public static final int SPLIT_COUNT_TWO = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.motion_detect_ui_ipc_channel);

        TextView txtTitle = findViewById(R.id.tvTitle);
        txtTitle.setText(mResources.getString(R.string.smart_detect));

        // Both codes must be set before initWidget runs, because initWidget ends with loadData,
        // which sends the get request under m_get_config_code.
        m_get_config_code = 1417;
        m_set_config_code = 1416;

        // initialTime must run before initWidget: the reply parsed later overwrites only the slots
        // present in the device string, and makeAlarmPeriodXml calls equals on every slot, so each
        // needs a non-null starting value.
        initialTime();
        initWidget();
    }

    /**
     * Wires every control and ends with loadData, so the device request goes out only after all
     * listeners and the handler are registered.
     */
    protected void initWidget() {
        MyRelativeLayout backBtn = findViewById(R.id.btnLeft_rl);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // Created here, before the device check and before loadData needs it to show the waiting
        // state.
        mTipDlg = new ProgressDialog(MotionDetectUI_HumanFormDet.this, R.string.dlg_login_server_tip);
        mTipDlg.setCancelable(true);

        m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);

        m_sv_iot_alarm = findViewById(R.id.sv_iot_alarm);
        m_tb_open_alarm = findViewById(R.id.tb_alarm_switch);
        // Only switches the visibility of the settings scroll view; the enable value itself is
        // read from this toggle when saving.
        m_tb_open_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (m_tb_open_alarm.isChecked()) {
                    m_sv_iot_alarm.setVisibility(View.VISIBLE);
                }
                else {
                    m_sv_iot_alarm.setVisibility(View.INVISIBLE);
                }
            }
        });
        m_tb_show_alarm_frame = findViewById(R.id.tb_show_alarm_frame);
        // The offline push row starts hidden; showTheUI may show it again once the device reply
        // proves push setting is supported and the device is a Wi-Fi IPC.
        findViewById(R.id.tl_offline_push).setVisibility(View.GONE);

        PlayerDevice playerDevice = Global.getDeviceById(m_device_id);
        // Without a known device there is nothing to load, so the screen closes before the handler
        // is registered or any request is sent.
        if (playerDevice == null) {
            finish();
            return;
        }
        if (playerDevice.m_is_lan_device) {
            findViewById(R.id.tl_offline_push).setVisibility(View.GONE);
        }

        m_tb_light_alarm = findViewById(R.id.tb_light_alarm);
        m_tb_voice_alarm = findViewById(R.id.tb_voice_alarm);

        findViewById(R.id.tl_offline_push).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MotionDetectUI_HumanFormDet.this, MotionDetectUI_PushTimeSet_IoT.class);
                // The push time screen gets its data through this static listener rather than
                // intent extras: it pulls the current push values with onGetPushTimeResult and
                // returns edits with onSetPushTimeResult, which writes them straight into the
                // m_push fields used by saveData. The listener is installed on each click, just
                // before that screen starts.
                MotionDetectUI_PushTimeSet_IoT.m_onPushTimeListener = new MotionDetectUI_PushTimeSet_IoT.OnPushTimeListener() {
                    @Override
                    public MotionDetectUI_PushTimeSet_IoT.PushTimeResult onGetPushTimeResult() {
                        return new MotionDetectUI_PushTimeSet_IoT.PushTimeResult(m_push_is_open, m_push_ScheduleMode,
                                m_push_AlarmStartTime0, m_push_AlarmEndTime0,
                                m_push_AlarmStartTime1, m_push_AlarmEndTime1,
                                m_push_AlarmStartTime2, m_push_AlarmEndTime2,
                                m_push_AlarmStartTime3, m_push_AlarmEndTime3);
                    }

                    @Override
                    public void onSetPushTimeResult(MotionDetectUI_PushTimeSet_IoT.PushTimeResult result) {
                        // A null result leaves the current push settings as they were.
                        if (result != null) {
                            m_push_is_open = result.m_alarm_push;
                            m_push_ScheduleMode = result.m_ScheduleMode;
                            m_push_AlarmStartTime0 = result.m_AlarmStartTime0;
                            m_push_AlarmEndTime0 = result.m_AlarmEndTime0;
                            m_push_AlarmStartTime1 = result.m_AlarmStartTime1;
                            m_push_AlarmEndTime1 = result.m_AlarmEndTime1;
                            m_push_AlarmStartTime2 = result.m_AlarmStartTime2;
                            m_push_AlarmEndTime2 = result.m_AlarmEndTime2;
                            m_push_AlarmStartTime3 = result.m_AlarmStartTime3;
                            m_push_AlarmEndTime3 = result.m_AlarmEndTime3;
                        }
                    }
                };
                startActivity(intent);
            }
        });

        m_tv_alarm_length_sensitivity = findViewById(R.id.tv_alarm_length_value_sensitivity);
        m_sb_alarm_length_sensitivity = findViewById(R.id.sb_alarm_sensitivity);
        m_sb_alarm_length_sensitivity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is zero-based while the device value starts at one, so progress 0 maps
                // to sensitivity 1; the field is updated whether the change came from the user or
                // from code.
                m_detection_sens = progress + 1;
                String value = String.format(Locale.US, "%d ", m_detection_sens);
                m_tv_alarm_length_sensitivity.setText(value);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        m_tv_alarm_length_light = findViewById(R.id.tv_alarm_length_value_light);
        m_sb_alarm_length_light = findViewById(R.id.sb_alarm_length_light);
        m_sb_alarm_length_light.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Unlike the sensitivity and sound bars, this one changes m_light_duration only on
                // user drags, so a progress set from code leaves the parsed value alone. Progress
                // 4 gives a duration of 5 seconds.
                if (fromUser) {
                    m_light_duration = progress + 1;
                    String value = String.format(Locale.US, "%d ", m_light_duration);
                    m_tv_alarm_length_light.setText(value + T(R.string.second));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        findViewById(R.id.light_alarm_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MotionDetectUI_HumanFormDet.this, MotionDetectUI_TimeSet_HumanFormDet.class);
                // The TimeSet extra chooses which schedule the time screen edits: 0 here for the
                // light alarm, 1 for the audio alarm below.
                intent.putExtra("TimeSet", 0);
                startActivity(intent);
            }
        });

        m_tv_alarm_length = findViewById(R.id.tv_alarm_length_value_sound);
        m_sb_alarm_length_sound = findViewById(R.id.sb_alarm_length_sound);
        m_sb_alarm_length_sound.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same zero-based mapping: progress 2 gives an AudioAlarmTimes value of 3.
                m_voice_AlarmTimes = progress + 1;
                String value = String.format(Locale.US, "%d ", m_voice_AlarmTimes);
                m_tv_alarm_length.setText(value + T(R.string.times));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        findViewById(R.id.voice_alarm_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MotionDetectUI_HumanFormDet.this, MotionDetectUI_TimeSet_HumanFormDet.class);
                intent.putExtra("TimeSet", 1);
                startActivity(intent);
            }
        });

        findViewById(R.id.voice_alarm_music).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the device id and the last parsed audio file size to the alarm sound
                // screen.
                Intent intent = new Intent(MotionDetectUI_HumanFormDet.this, SettingUI_Alarm_Music.class);
                intent.putExtra(Constant.EXTRA_DEVICE_ID, m_device_id);
                intent.putExtra(Constant.EXTRA_AUDIO_ALARM_FILE_SIZE, m_AudioAlarmFileSize);
                startActivity(intent);
            }
        });

        Button btnRight = findViewById(R.id.btnRight);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setOnClickListener(this);

        // Registered before loadData so the reply to the get request is delivered to this
        // activity's handler.
        LibImpl.getInstance().setMediaParamHandler(m_handler);

        loadData();
    }

    /**
     * overtime is passed to the dialog's show call, and resid_tip is the text set as its timeout
     * toast.
     */
    public void showTipDlg(int resid_title, int overtime, int resid_tip) {
        mTipDlg.setTitle(T(resid_title));
        mTipDlg.setTimeoutToast(T(resid_tip));
        mTipDlg.show(overtime);
    }

    public void loadData() {
        PlayerDevice device = Global.getDeviceById(m_device_id);
        // The request only starts here; the configuration arrives later as a message whose what
        // equals m_get_config_code. A nonzero return means the request could not be issued, and
        // the screen closes since it has nothing to show.
        int iRet = XmlImpl.GetDevConfig(device, m_get_config_code, "");
        if (iRet != 0) {
            toast(R.string.dlg_get_config_info_failed_tip);
            finish();
            return;
        }

        // If the reply has not arrived before the dialog times out, the screen closes instead of
        // showing unloaded default values.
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
        this.showTipDlg(R.string.dlg_get_config_info_tip, 10000, R.string.dlg_get_config_info_timeout_tip);
    }

    /**
     * Builds the period string for one schedule: nType 0 reads the light slots, 1 the audio slots,
     * and any other value returns an empty string without touching either count. A slot is skipped
     * only if both its start and end are "00:00:00"; kept slots are written as [start-end] and
     * joined by commas, and the matching period count is reset and recounted as a side effect, so
     * call this before reading that count.
     */
    private String makeAlarmPeriodXml(int nType)
    {
        String AlarmPeriod = "";
        if (nType == 0) {
            m_light_AlarmPeriodNum = 0;
            // Example: slot 0 08:00:00-18:00:00, slot 1 all zero, slot 2 20:00:00-22:00:00 and
            // slot 3 all zero give "[08:00:00-18:00:00],[20:00:00-22:00:00]" with a count of 2;
            // when every slot is zero the string is empty and the count is 0.
            if (!m_light_AlarmStartTime0.equals("00:00:00") || !m_light_AlarmEndTime0.equals("00:00:00")) {
                AlarmPeriod = "[" + m_light_AlarmStartTime0 + "-" + m_light_AlarmEndTime0 + "]";
                m_light_AlarmPeriodNum++;
            }
            if (!m_light_AlarmStartTime1.equals("00:00:00") || !m_light_AlarmEndTime1.equals("00:00:00")) {
                // A comma goes before a period only when an earlier one was kept, so skipped slots
                // leave no empty entries.
                if (m_light_AlarmPeriodNum != 0)
                    AlarmPeriod += ",";
                AlarmPeriod += "[" + m_light_AlarmStartTime1 + "-" + m_light_AlarmEndTime1 + "]";
                m_light_AlarmPeriodNum++;
            }
            if (!m_light_AlarmStartTime2.equals("00:00:00") || !m_light_AlarmEndTime2.equals("00:00:00")) {
                if (m_light_AlarmPeriodNum != 0)
                    AlarmPeriod += ",";
                AlarmPeriod += "[" + m_light_AlarmStartTime2 + "-" + m_light_AlarmEndTime2 + "]";
                m_light_AlarmPeriodNum++;
            }
            if (!m_light_AlarmStartTime3.equals("00:00:00") || !m_light_AlarmEndTime3.equals("00:00:00")) {
                if (m_light_AlarmPeriodNum != 0)
                    AlarmPeriod += ",";
                AlarmPeriod += "[" + m_light_AlarmStartTime3 + "-" + m_light_AlarmEndTime3 + "]";
                m_light_AlarmPeriodNum++;
            }
        }
        else if (nType == 1) {
            // The audio branch mirrors the light branch, using the voice slots and
            // m_voice_AlarmPeriodNum.
            m_voice_AlarmPeriodNum = 0;
            if (!m_voice_AlarmStartTime0.equals("00:00:00") || !m_voice_AlarmEndTime0.equals("00:00:00")) {
                AlarmPeriod = "[" + m_voice_AlarmStartTime0 + "-" + m_voice_AlarmEndTime0 + "]";
                m_voice_AlarmPeriodNum++;
            }
            if (!m_voice_AlarmStartTime1.equals("00:00:00") || !m_voice_AlarmEndTime1.equals("00:00:00")) {
                if (m_voice_AlarmPeriodNum != 0)
                    AlarmPeriod += ",";
                AlarmPeriod += "[" + m_voice_AlarmStartTime1 + "-" + m_voice_AlarmEndTime1 + "]";
                m_voice_AlarmPeriodNum++;
            }
            if (!m_voice_AlarmStartTime2.equals("00:00:00") || !m_voice_AlarmEndTime2.equals("00:00:00")) {
                if (m_voice_AlarmPeriodNum != 0)
                    AlarmPeriod += ",";
                AlarmPeriod += "[" + m_voice_AlarmStartTime2 + "-" + m_voice_AlarmEndTime2 + "]";
                m_voice_AlarmPeriodNum++;
            }
            if (!m_voice_AlarmStartTime3.equals("00:00:00") || !m_voice_AlarmEndTime3.equals("00:00:00")) {
                if (m_voice_AlarmPeriodNum != 0)
                    AlarmPeriod += ",";
                AlarmPeriod += "[" + m_voice_AlarmStartTime3 + "-" + m_voice_AlarmEndTime3 + "]";
                m_voice_AlarmPeriodNum++;
            }
        }
        return AlarmPeriod;
    }

    public void saveData() {
        // Both period strings must be built before the XML below, because building them is what
        // refreshes the two period counts it embeds.
        String light_alarmPeriod = makeAlarmPeriodXml(0);
        String voice_alarmPeriod = makeAlarmPeriodXml(1);
        Log.i("saveData", "lightAlarmPeriod:" + light_alarmPeriod + " " + "voiceAlarmPeriod:" + voice_alarmPeriod);
        String ShowAlarmCount = "";
        // ShowAlarmCount is added only if the device reported it, so a device that did not send
        // the attribute receives none; its value comes from the toggle.
        if (m_ShowAlarmCount != null)
            ShowAlarmCount = " ShowAlarmCount=\"" + (m_tb_show_alarm_frame.isChecked() ? "1" : "0") + "\"";
        // Enable, LightAlarmEnable and AudioAlarmEnable come from the toggle states, while
        // sensitivity, duration, repeat count, schedule modes and periods come from the fields;
        // the push element repeats the push values as last read or as returned by the push time
        // screen.
        String xml = "<SmartConfig><HumanFormDetection Enable=\"" + (m_tb_open_alarm.isChecked() ? "1" : "0") + "\"" + ShowAlarmCount
                    + " DetectionSens=\"" + m_detection_sens + "\" LightAlarmEnable=\""
                    + (m_tb_light_alarm.isChecked() ? "1" : "0") + "\" Lightduration=\"" + m_light_duration + "\" LightScheduleMode=\""
                    + m_light_ScheduleMode + "\" LightAlarmPeriodNum=\"" + m_light_AlarmPeriodNum + "\" LightAlarmPeriod=\"" + light_alarmPeriod
                    + "\" AudioAlarmEnable=\"" + (m_tb_voice_alarm.isChecked() ? "1" : "0") + "\" AudioAlarmTimes=\"" + m_voice_AlarmTimes
                    + "\" AudioScheduleMode=\"" + m_voice_ScheduleMode + "\" AudioAlarmPeriodNum=\"" + m_voice_AlarmPeriodNum + "\" AudioAlarmPeriod=\"" + voice_alarmPeriod
                    + "\"/> <HumanDetectAlarmPushTime OfflinePush=\"" + m_push_is_open
                    + "\" ScheduleMode=\"" + m_push_ScheduleMode
                    + "\" AlarmStartTime=\"" + m_push_AlarmStartTime0 + "\" AlarmEndTime=\"" + m_push_AlarmEndTime0
                    + "\" AlarmStartTime1=\"" + m_push_AlarmStartTime1 + "\" AlarmEndTime1=\"" + m_push_AlarmEndTime1
                    + "\" AlarmStartTime2=\"" + m_push_AlarmStartTime2 + "\" AlarmEndTime2=\"" + m_push_AlarmEndTime2
                    + "\" AlarmStartTime3=\"" + m_push_AlarmStartTime3 + "\" AlarmEndTime3=\"" + m_push_AlarmEndTime3
                    + "\"/>"
                    + "</SmartConfig>";
        PlayerDevice device = Global.getDeviceById(m_device_id);
        // The device may no longer be found by id; then nothing is sent and no dialog is shown.
        if (device == null) {
            return;
        }
        // A zero return only means the request was issued; the outcome comes later through
        // handleMessage under m_set_config_code, with an error code in arg1.
        int iRet = XmlImpl.SetDevConfig(device, m_set_config_code, xml);
        if (iRet != 0) {
            toast(R.string.dlg_set_config_info_failed_tip);
            return;
        }
        // Replaces the callback installed by loadData, so its finish-on-timeout handler is not the
        // one attached to the save dialog.
        mTipDlg.setCallback(null);
        this.showTipDlg(R.string.dlg_set_config_info_tip, 10000, R.string.dlg_set_config_info_timeout_tip);
    }

    @Override
    public void onClick(View v) {
        // Only the right title button is registered with this listener; the other views have their
        // own anonymous listeners.
        switch (v.getId()) {
            case R.id.btnRight:
                onBtnFinish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers m_handler on every resume, which includes returning from the time set, push
        // time and alarm sound screens, then redraws the light and audio schedule summaries from
        // the static fields.
        LibImpl.getInstance().setMediaParamHandler(m_handler);
        showTheAlarmTime();
    }

    private void onBtnFinish() {
        saveData();
    }

    @Override
    public void handleMessage(Message msg) {
        // Replies are ignored while another activity is on top, so a reply arriving then neither
        // updates this screen nor dismisses its dialog.
        if (!isTopActivity(MotionDetectUI_HumanFormDet.class.getName())) {
            return;
        }
        int errorcode = msg.arg1;

        // The two checks are independent, and a message matching neither code is ignored; the
        // error code in arg1 is used only for set replies.
        if (msg.what == m_get_config_code) {
            onGetIoTSetting((String)msg.obj);
        }
        if (msg.what == m_set_config_code) {
            onSetIoTSetting(errorcode);
        }
    }

    /**
     * Parses the device reply with a pull parser, reading attributes from HumanFormDetection and
     * HumanDetectAlarmPushTime start tags and skipping every other event, then converts the time
     * slots and redraws the controls. A null reply closes the screen.
     */
    private void onGetIoTSetting(String xml) {
        mTipDlg.dismiss();
        if (xml == null) {
            toast(R.string.dlg_get_config_info_failed_tip);
            finish();
            return;
        }

        try {
            XmlPullParser parser = Xml.newPullParser();
            // On Android the default charset used by getBytes is UTF-8, which matches the encoding
            // given to the parser.
            ByteArrayInputStream is = new ByteArrayInputStream(xml.getBytes());
            parser.setInput(is, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        if (tagName.equals("HumanFormDetection")) {
                            m_is_open_alarm = Global.StringToInt(parser.getAttributeValue(null, "Enable"));
                            m_ShowAlarmCount = parser.getAttributeValue(null, "ShowAlarmCount");
                            m_DefDetectionSensRange = parser.getAttributeValue(null, "DefDetectionSensRange");
                            // A range such as "1,5" labels the bar ends 1 and 5 and sets the max
                            // to 4, so zero-based progress 0 to 4 covers values 1 to 5; only the
                            // upper bound affects the bar, and the lower bound is shown as text
                            // only.
                            if (m_DefDetectionSensRange != null)
                            {
                                String[] ss = m_DefDetectionSensRange.split(",");
                                if (ss.length >= SPLIT_COUNT_TWO)
                                {
                                    TextView tvMin = findViewById(R.id.sensitivity_min);
                                    tvMin.setText(ss[0]);
                                    TextView tvMax = findViewById(R.id.sensitivity_max);
                                    tvMax.setText(ss[1]);
                                    m_sb_alarm_length_sensitivity.setMax(Integer.parseInt(ss[1]) - 1);
                                }
                            }
                            m_detection_sens = Global.StringToInt(parser.getAttributeValue(null, "DetectionSens"));

                            m_light_Enable = Global.StringToInt(parser.getAttributeValue(null, "LightAlarmEnable"));
                            m_light_duration = Global.StringToInt(parser.getAttributeValue(null, "Lightduration"));
                            m_DefLightdurationRange = parser.getAttributeValue(null, "DefLightdurationRange");
                            if (m_DefLightdurationRange != null)
                            {
                                String[] ss = m_DefLightdurationRange.split(",");
                                if (ss.length >= SPLIT_COUNT_TWO)
                                {
                                    TextView tvMin = findViewById(R.id.light_min);
                                    tvMin.setText(ss[0]);
                                    TextView tvMax = findViewById(R.id.light_max);
                                    tvMax.setText(ss[1]);
                                    m_sb_alarm_length_light.setMax(Integer.parseInt(ss[1]) - 1);
                                }
                            }
                            m_light_ScheduleMode = Global.StringToInt(parser.getAttributeValue(null, "LightScheduleMode"));
                            // The count and the period string are read together: a count of 1
                            // selects the single-period path, and any other value selects the
                            // comma path.
                            int period_num = Global.StringToInt(parser.getAttributeValue(null, "LightAlarmPeriodNum"));
                            String alarmPeriod = parser.getAttributeValue(null, "LightAlarmPeriod");
                            if (alarmPeriod != null) {
                                // Single period example: "[08:00:00-18:00:00]" splits on the dash
                                // into "[08:00:00" and "18:00:00]"; substring(1) drops the bracket
                                // to give the start, and the end is cut before "]", found at index
                                // 8, giving 18:00:00.
                                if (period_num == 1) {
                                    String[] ss = alarmPeriod.split("-");
                                    if (ss.length >= SPLIT_COUNT_TWO) {
                                        m_light_AlarmStartTime0 = ss[0].substring(1);
                                        int pos = ss[1].indexOf("]");
                                        if (pos > 0)
                                            m_light_AlarmEndTime0 = ss[1].substring(0, pos);
                                    }
                                }
                                else {
                                    // Multi-period path: each comma entry like
                                    // "[20:00:00-22:00:00]" is split on the dash, its first
                                    // character is dropped from the start and its last from the
                                    // end; up to four entries fill slots 0 to 3, further entries
                                    // are ignored, and slots beyond the entry count keep their
                                    // earlier values.
                                    String[] timeperiod = alarmPeriod.split(",");
                                    if (timeperiod.length >= 1) {
                                        String[] ss = timeperiod[0].split("-");
                                        if (ss.length >= SPLIT_COUNT_TWO) {
                                            m_light_AlarmStartTime0 = ss[0].substring(1);
                                            m_light_AlarmEndTime0 = ss[1].substring(0, ss[1].length() - 1);
                                        }
                                    }
                                    if (timeperiod.length >= SPLIT_COUNT_TWO) {
                                        String[] ss = timeperiod[1].split("-");
                                        if (ss.length >= SPLIT_COUNT_TWO) {
                                            m_light_AlarmStartTime1 = ss[0].substring(1);
                                            m_light_AlarmEndTime1 = ss[1].substring(0, ss[1].length() - 1);
                                        }
                                    }
                                    if (timeperiod.length >= 3) {
                                        String[] ss = timeperiod[2].split("-");
                                        if (ss.length >= SPLIT_COUNT_TWO) {
                                            m_light_AlarmStartTime2 = ss[0].substring(1);
                                            m_light_AlarmEndTime2 = ss[1].substring(0, ss[1].length() - 1);
                                        }
                                    }
                                    if (timeperiod.length >= 4) {
                                        String[] ss = timeperiod[3].split("-");
                                        if (ss.length >= SPLIT_COUNT_TWO) {
                                            m_light_AlarmStartTime3 = ss[0].substring(1);
                                            m_light_AlarmEndTime3 = ss[1].substring(0, ss[1].length() - 1);
                                        }
                                    }
                                }
                            }

                            // The audio block follows the light pattern: range labels and max,
                            // repeat count, schedule mode, then the same period parsing into the
                            // voice slots.
                            m_voice_Enable = Global.StringToInt(parser.getAttributeValue(null, "AudioAlarmEnable"));
                            m_DefAudioAlarmTimesRange = parser.getAttributeValue(null, "DefAudioAlarmTimesRange");
                            if (m_DefAudioAlarmTimesRange != null)
                            {
                                String[] ss = m_DefAudioAlarmTimesRange.split(",");
                                if (ss.length >= SPLIT_COUNT_TWO)
                                {
                                    TextView tvMin = findViewById(R.id.sound_min);
                                    tvMin.setText(ss[0]);
                                    TextView tvMax = findViewById(R.id.sound_max);
                                    tvMax.setText(ss[1]);
                                    m_sb_alarm_length_sound.setMax(Integer.parseInt(ss[1]) - 1);
                                }
                            }
                            m_voice_AlarmTimes = Global.StringToInt(parser.getAttributeValue(null, "AudioAlarmTimes"));
                            m_voice_ScheduleMode = Global.StringToInt(parser.getAttributeValue(null, "AudioScheduleMode"));
                            int audio_period_num = Global.StringToInt(parser.getAttributeValue(null, "AudioAlarmPeriodNum"));
                            String alarmPeriod_audio = parser.getAttributeValue(null, "AudioAlarmPeriod");
                            if (alarmPeriod_audio != null) {
                                if (audio_period_num == 1) {
                                    String[] ss = alarmPeriod_audio.split("-");
                                    if (ss.length >= SPLIT_COUNT_TWO) {
                                        m_voice_AlarmStartTime0 = ss[0].substring(1);
                                        int pos = ss[1].indexOf("]");
                                        if (pos > 0)
                                            m_voice_AlarmEndTime0 = ss[1].substring(0, pos);
                                    }
                                }
                                else {
                                    String[] timeperiod = alarmPeriod_audio.split(",");
                                    if (timeperiod.length >= 1) {
                                        String[] ss = timeperiod[0].split("-");
                                        if (ss.length >= SPLIT_COUNT_TWO) {
                                            m_voice_AlarmStartTime0 = ss[0].substring(1);
                                            m_voice_AlarmEndTime0 = ss[1].substring(0, ss[1].length() - 1);
                                        }
                                    }
                                    if (timeperiod.length >= SPLIT_COUNT_TWO) {
                                        String[] ss = timeperiod[1].split("-");
                                        if (ss.length >= SPLIT_COUNT_TWO) {
                                            m_voice_AlarmStartTime1 = ss[0].substring(1);
                                            m_voice_AlarmEndTime1 = ss[1].substring(0, ss[1].length() - 1);
                                        }
                                    }
                                    if (timeperiod.length >= 3) {
                                        String[] ss = timeperiod[2].split("-");
                                        if (ss.length >= SPLIT_COUNT_TWO) {
                                            m_voice_AlarmStartTime2 = ss[0].substring(1);
                                            m_voice_AlarmEndTime2 = ss[1].substring(0, ss[1].length() - 1);
                                        }
                                    }
                                    if (timeperiod.length >= 4) {
                                        String[] ss = timeperiod[3].split("-");
                                        if (ss.length >= SPLIT_COUNT_TWO) {
                                            m_voice_AlarmStartTime3 = ss[0].substring(1);
                                            m_voice_AlarmEndTime3 = ss[1].substring(0, ss[1].length() - 1);
                                        }
                                    }
                                }
                            }
                            m_AudioAlarmFileSize = parser.getAttributeValue(null, "AudioAlarmFileSize");

                        }
                        else if (tagName.equals("HumanDetectAlarmPushTime")) {
                            // Presence of this tag alone marks offline push as supported, even if
                            // its attributes are missing.
                            m_isSupportOfflinePushSet = true;
                            m_push_is_open = Global.StringToInt(parser.getAttributeValue(null, "OfflinePush"));
                            m_push_ScheduleMode = Global.StringToInt(parser.getAttributeValue(null, "ScheduleMode"));
                            m_push_AlarmStartTime0 = parser.getAttributeValue(null, "AlarmStartTime");
                            m_push_AlarmEndTime0 = parser.getAttributeValue(null, "AlarmEndTime");
                            m_push_AlarmStartTime1 = parser.getAttributeValue(null, "AlarmStartTime1");
                            m_push_AlarmEndTime1 = parser.getAttributeValue(null, "AlarmEndTime1");
                            m_push_AlarmStartTime2 = parser.getAttributeValue(null, "AlarmStartTime2");
                            m_push_AlarmEndTime2 = parser.getAttributeValue(null, "AlarmEndTime2");
                            m_push_AlarmStartTime3 = parser.getAttributeValue(null, "AlarmStartTime3");
                            m_push_AlarmEndTime3 = parser.getAttributeValue(null, "AlarmEndTime3");
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Conversion runs after parsing and before both redraws, so the schedule summaries show
        // converted times; it is applied to all sixteen slots, including those the reply did not
        // set.
        transferToStandardZeroTimeFormat();
        // 界面初始化
        showTheUI();
        showTheAlarmTime();
    }

    private void onSetIoTSetting(int errorcode) {
        // On failure the screen stays open so the user can send again; on success it closes.
        mTipDlg.dismiss();
        if (errorcode != 0) {
            toast(R.string.dlg_set_config_info_failed_tip);
        }
        else {
            toast(R.string.dlg_set_config_info_succeed_tip);
            finish();
        }
    }

    private void showTheUI() {
        // Any value other than 1 hides the settings scroll view.
        if (1 == m_is_open_alarm)
            m_sv_iot_alarm.setVisibility(View.VISIBLE);
        else
            m_sv_iot_alarm.setVisibility(View.INVISIBLE);

        PlayerDevice playerDevice = Global.getDeviceById(m_device_id);
        if (playerDevice == null)
            return;
        // The alarm settings block is shown only for devices where is_LightBoard_DoublePWM_IPC
        // returns true.
        if (playerDevice.is_LightBoard_DoublePWM_IPC()) {
            findViewById(R.id.ll_alarm_setting).setVisibility(View.VISIBLE);
        }
        else {
            findViewById(R.id.ll_alarm_setting).setVisibility(View.GONE);
        }
        // The show-frame toggle is checked only for an attribute value of exactly "1".
        if (m_ShowAlarmCount != null) {
            m_tb_show_alarm_frame.setChecked(m_ShowAlarmCount.equals("1"));
            findViewById(R.id.tl_show_alarm_frame).setVisibility(View.VISIBLE);
        }
        else {
            findViewById(R.id.tl_show_alarm_frame).setVisibility(View.GONE);
        }

        // For devices that are not Wi-Fi IPCs the push row keeps the GONE visibility set in
        // initWidget.
        if (playerDevice.isWifiIPC()) {
            findViewById(R.id.tl_offline_push).setVisibility(m_isSupportOfflinePushSet ? View.VISIBLE : View.GONE);
        }
        m_tb_open_alarm.setChecked(1 == m_is_open_alarm);

        // setMyProgress receives the one-based device value, and the text beside the bar shows
        // that value directly.
        setMyProgress(m_sb_alarm_length_sensitivity, m_detection_sens);
        m_tv_alarm_length_sensitivity.setText("" + m_detection_sens);

        m_tb_light_alarm.setChecked(1 == m_light_Enable);

        setMyProgress(m_sb_alarm_length_light, m_light_duration);
        String value = String.format(Locale.US, "%d", m_light_duration);
        m_tv_alarm_length_light.setText(value + T(R.string.second));

        m_tb_voice_alarm.setChecked(1 == m_voice_Enable);

        setMyProgress(m_sb_alarm_length_sound, m_voice_AlarmTimes);
        value = String.format(Locale.US, "%d", m_voice_AlarmTimes);
        m_tv_alarm_length.setText(value + T(R.string.times));
    }

    /**
     * Modes 0 and 1 show fixed strings, and mode 2 shows only slot 0 as (start - end), for example
     * (08:00:00 - 18:00:00); any other mode leaves the text as it was.
     */
    private void showTheAlarmTime() {
        TextView tv_light_alarm_time = findViewById(R.id.light_alarm_time_tv);
        if (m_light_ScheduleMode == 0)
            tv_light_alarm_time.setText(R.string.alarm_schedule_all_day);
        else if (m_light_ScheduleMode == 1)
            tv_light_alarm_time.setText(R.string.alarm_schedule_all_night);
        else if (m_light_ScheduleMode == 2)
            tv_light_alarm_time.setText("(" + m_light_AlarmStartTime0
                    + " - " + m_light_AlarmEndTime0 + ")");

        TextView tv_voice_alarm_time = findViewById(R.id.voice_alarm_time_tv);
        if (m_voice_ScheduleMode == 0)
            tv_voice_alarm_time.setText(R.string.alarm_schedule_all_day);
        else if (m_voice_ScheduleMode == 1)
            tv_voice_alarm_time.setText(R.string.alarm_schedule_all_night);
        else if (m_voice_ScheduleMode == 2)
            tv_voice_alarm_time.setText("(" + m_voice_AlarmStartTime0
                    + " - " + m_voice_AlarmEndTime0 + ")");
    }

    /**
     * Sets every light and audio slot to "00:00:00", the value makeAlarmPeriodXml treats as
     * unused, so a slot the device never reports is left out of the saved periods. Because the
     * slots are static, this also clears values left by an earlier instance.
     */
    private void initialTime() {
        m_light_AlarmStartTime0 = "00:00:00";
        m_light_AlarmEndTime0 = "00:00:00";
        m_light_AlarmStartTime1 = "00:00:00";
        m_light_AlarmEndTime1 = "00:00:00";
        m_light_AlarmStartTime2 = "00:00:00";
        m_light_AlarmEndTime2 = "00:00:00";
        m_light_AlarmStartTime3 = "00:00:00";
        m_light_AlarmEndTime3 = "00:00:00";

        m_voice_AlarmStartTime0 = "00:00:00";
        m_voice_AlarmEndTime0 = "00:00:00";
        m_voice_AlarmStartTime1 = "00:00:00";
        m_voice_AlarmEndTime1 = "00:00:00";
        m_voice_AlarmStartTime2 = "00:00:00";
        m_voice_AlarmEndTime2 = "00:00:00";
        m_voice_AlarmStartTime3 = "00:00:00";
        m_voice_AlarmEndTime3 = "00:00:00";
    }

    // 标准转零点时区时间
    private void transferToStandardZeroTimeFormat() {
        // Passes each of the sixteen slots through XmlImpl.transferToStandardZeroTimeFormat and
        // stores the result back in place; onGetIoTSetting calls it once per reply, and a second
        // call would convert the stored values again.
        m_light_AlarmStartTime0 = XmlImpl.transferToStandardZeroTimeFormat(m_light_AlarmStartTime0);
        m_light_AlarmEndTime0 = XmlImpl.transferToStandardZeroTimeFormat(m_light_AlarmEndTime0);
        m_light_AlarmStartTime1 = XmlImpl.transferToStandardZeroTimeFormat(m_light_AlarmStartTime1);
        m_light_AlarmEndTime1 = XmlImpl.transferToStandardZeroTimeFormat(m_light_AlarmEndTime1);
        m_light_AlarmStartTime2 = XmlImpl.transferToStandardZeroTimeFormat(m_light_AlarmStartTime2);
        m_light_AlarmEndTime2 = XmlImpl.transferToStandardZeroTimeFormat(m_light_AlarmEndTime2);
        m_light_AlarmStartTime3 = XmlImpl.transferToStandardZeroTimeFormat(m_light_AlarmStartTime3);
        m_light_AlarmEndTime3 = XmlImpl.transferToStandardZeroTimeFormat(m_light_AlarmEndTime3);

        m_voice_AlarmStartTime0 = XmlImpl.transferToStandardZeroTimeFormat(m_voice_AlarmStartTime0);
        m_voice_AlarmEndTime0 = XmlImpl.transferToStandardZeroTimeFormat(m_voice_AlarmEndTime0);
        m_voice_AlarmStartTime1 = XmlImpl.transferToStandardZeroTimeFormat(m_voice_AlarmStartTime1);
        m_voice_AlarmEndTime1 = XmlImpl.transferToStandardZeroTimeFormat(m_voice_AlarmEndTime1);
        m_voice_AlarmStartTime2 = XmlImpl.transferToStandardZeroTimeFormat(m_voice_AlarmStartTime2);
        m_voice_AlarmEndTime2 = XmlImpl.transferToStandardZeroTimeFormat(m_voice_AlarmEndTime2);
        m_voice_AlarmStartTime3 = XmlImpl.transferToStandardZeroTimeFormat(m_voice_AlarmStartTime3);
        m_voice_AlarmEndTime3 = XmlImpl.transferToStandardZeroTimeFormat(m_voice_AlarmEndTime3);
    }
}
