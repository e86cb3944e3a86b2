/*
 * Android screen that edits one smart-detection alarm configuration of a device: regional invasion
 * (type 0) or cross detection (type 1), chosen by an intent extra. onCreate picks the request
 * codes and the starting enable flag from SmartDetectUI.m_this, initialTime zeroes the sixteen
 * static period strings, and initWidget wires the controls and then calls loadData, which sends a
 * get request and shows a progress dialog. The device reply arrives in handleMessage;
 * onGetIoTSetting parses its XML into fields, and showTheUI and showTheAlarmTime render them. The
 * right button runs saveData, which sends the enable flags first and then the full
 * HumanAlarmConfig XML, and a successful set reply closes the screen.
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
import android.widget.TableRow;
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

/**
 * Listens for clicks itself only for the right button; every other control gets its own anonymous
 * listener in initWidget.
 */
public class MotionDetectUI_Detect extends TpsBaseActivity implements View.OnClickListener {

    public static final int SPLIT_COUNT_TWO = 2;

    ToggleButton m_tb_show_alarm_frame;

    SeekBar m_sb_alarm_length_sensitivity;
    ToggleButton m_tb_light_alarm;
    SeekBar m_sb_alarm_length_light;

    ToggleButton m_tb_voice_alarm;
    SeekBar m_sb_alarm_length_sound;
    /**
     * One dialog serves both the load wait and the save wait, and its callback is swapped between
     * them, so the two waits end differently on timeout.
     */
    private ProgressDialog mTipDlg;
    /**
     * Read from the intent in initWidget; every device lookup in this class goes through
     * Global.getDeviceById with this id.
     */
    String m_device_id;
    /**
     * Enable flag copied from SmartDetectUI.m_this in onCreate for the chosen detect type. The
     * device reply never changes it, and showTheUI uses it for both the toggle and the settings
     * area.
     */
    int m_is_open_alarm;
    /**
     * Request and reply codes. onCreate sets the get and set pair per detect type and one enable
     * code shared by both types, and handleMessage compares msg.what with them to route each
     * reply.
     */
    int m_alarm_enable_code = 0;
    int m_get_config_code = 0;
    int m_set_config_code = 0;

    ScrollView m_sv_iot_alarm;
    TableRow m_tr_alarm_area;
    ToggleButton m_tb_open_alarm;
    TextView m_tv_alarm_length;
    TextView m_tv_alarm_length_sensitivity;
    TextView m_tv_alarm_length_light;

    /**
     * Holds the value, not the bar position: the bar shows this value minus one.
     */
    int m_detection_sens;   // 门铃移动侦测灵敏度
    /**
     * Static like the period strings below. Read from the LightAlarm ScheduleMode attribute; 0, 1
     * and 2 choose the summary text in showTheAlarmTime, and saveData sends it back as
     * ScheduleMode.
     */
    static int m_light_ScheduleMode = 0; // 灯光报警时间段Mode

    static String m_light_AlarmStartTime0;	// 门铃灯光告警开始时间0（时间段）

    static String m_light_AlarmEndTime0;		// 门铃灯光告警结束时间0（时间段）

    static String m_light_AlarmStartTime1;// 门铃灯光告警开始时间1（时间段）

    static String m_light_AlarmEndTime1;	// 门铃灯光告警结束时间1（时间段）

    static String m_light_AlarmStartTime2;// 门铃灯光告警开始时间2（时间段）

    static String m_light_AlarmEndTime2;	// 门铃灯光告警结束时间2（时间段）

    static String m_light_AlarmStartTime3;// 门铃灯光告警开始时间3（时间段）

    static String m_light_AlarmEndTime3;	// 门铃灯光告警结束时间3（时间段）
    /**
     * Recomputed by makeAlarmPeriodXml from the non-zero slots. The AlarmPeriodNum read from the
     * device only steers parsing and is never stored here.
     */
    int m_light_AlarmPeriodNum = 0; //门铃灯光告警时间段
    int m_light_Enable; // 门铃灯光告警使能
    int m_light_duration;   // 灯光告警时长，秒s

    //铃声告警
    static int m_voice_ScheduleMode = 0; // 铃声报警时间段Mode

    static String m_voice_AlarmStartTime0;// 门铃铃声告警开始时间0（时间段）

    static String m_voice_AlarmEndTime0;// 门铃铃声告警结束时间0（时间段）

    static String m_voice_AlarmStartTime1;// 门铃铃声告警开始时间1（时间段）

    static String m_voice_AlarmEndTime1;// 门铃铃声告警结束时间1（时间段）

    static String m_voice_AlarmStartTime2;// 门铃铃声告警开始时间2（时间段）

    static String m_voice_AlarmEndTime2;// 门铃铃声告警结束时间2（时间段）

    static String m_voice_AlarmStartTime3;// 门铃铃声告警开始时间3（时间段）

    static String m_voice_AlarmEndTime3;// 门铃铃声告警结束时间3（时间段）
    int m_voice_AlarmPeriodNum = 0; // 门铃铃声告警时间段
    int m_voice_Enable; // 门铃铃声报警使能
    int m_voice_AlarmTimes; // 门铃铃声报警次数
    /**
     * The three ranges arrive as min,max text. Only max sets a seek bar, and the text is sent back
     * exactly as read.
     */
    String m_DefDetectionSensRange; //门铃移动侦测灵敏度范围
    String m_DefLightdurationRange; //门铃灯光告警时长范围
    String m_DefAudioAlarmTimesRange;   //门铃铃声告警次数范围

    /**
     * The DrawLine values are kept only to be sent back in saveData; updateLineCoordinates
     * replaces the coordinate count and string.
     */
    String m_LineCoordinates;
    int m_LineCoordinatesNum;
    int m_MaxCoordinateCapability;
    int m_ShowAlarmCount;
    int m_ShowAlarmLine;
    String m_VideoResolution;
    /**
     * Set once a DrawLine element has been parsed. It reveals the area row and makes saveData
     * include a DrawLine element.
     */
    boolean m_hasDrawLine = false;

    /**
     * Static and set in onCreate, so it gives code outside this class a reference to the most
     * recently created instance.
     */
    public static MotionDetectUI_Detect m_this;
    /**
     * 0 or 1 from the intent extra, and 0 when the extra is missing. Any other value leaves the
     * title untouched and the get and set codes at 0.
     */
    int m_smart_detect_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_this = this;
        setContentView(R.layout.motion_detect_ui_ipc_channel);
        // A missing extra gives 0, the regional invasion setup.
        m_smart_detect_type = getIntent().getIntExtra(Constant.SMART_DETECT_TYPE, 0);

        if (0 == m_smart_detect_type) {
            ((TextView) findViewById(R.id.tvTitle)).setText(mResources.getString(R.string.regional_invasion));
            // Each detect type has its own get and set code pair, and m_is_open_alarm takes the
            // matching flag. This read means SmartDetectUI.m_this must already exist when this
            // screen is created.
            m_get_config_code = 1496;
            m_set_config_code = 1497;
            m_is_open_alarm = SmartDetectUI.m_this.m_nRegionalInvasionEnable;
        }
        if (1 == m_smart_detect_type) {
            ((TextView) findViewById(R.id.tvTitle)).setText(mResources.getString(R.string.cross_detection));
            m_get_config_code = 1494;
            m_set_config_code = 1495;
            m_is_open_alarm = SmartDetectUI.m_this.m_nCrossDetectionEnable;
        }
        // One enable code serves both types, because a single SmartDetection element carries both
        // flags.
        m_alarm_enable_code = 1499;

        // init
        initialTime();
        // initWidget must run after initialTime, because makeAlarmPeriodXml later calls equals on
        // the period strings. initWidget ends in loadData, so the get request goes out during
        // onCreate.
        initWidget();
    }
    //开启、关闭智能侦测
     void setAlarmEnableXML(){
        // When the device can no longer be found, no enable request is sent at all.
        PlayerDevice dev = Global.getDeviceById(m_device_id);
        if (dev != null) {
            int region_enable;
            int cross_enable;
            // Only the flag of this screen's type comes from the toggle; the other flag is resent
            // from SmartDetectUI.m_this so the device keeps it. Example: type 1, stored region
            // flag 1, toggle off, gives RegionDetectionEnable="1"
            // CrossBoundaryDetectionEnable="0".
            if (m_smart_detect_type==0){
                region_enable = m_tb_open_alarm.isChecked()?1:0;
                cross_enable =SmartDetectUI.m_this.m_nCrossDetectionEnable;
            }else {
                region_enable = SmartDetectUI.m_this.m_nRegionalInvasionEnable;
                cross_enable = m_tb_open_alarm.isChecked()?1:0;
            }
            StringBuilder configXML = new StringBuilder();
            configXML.append("<").append("SmartDetection").append(" ")
                    .append("RegionDetectionEnable").append("=\"").append(region_enable).append("\" ")
                    .append("CrossBoundaryDetectionEnable").append("=\"").append(cross_enable).append("\"")
                    .append("/>");
            Log.i("saveData", "get config1:"+configXML.toString());
            // A nonzero return counts as failure at once: a toast is shown and SmartDetectUI's
            // flags are left as they were.
            int ptz = XmlImpl.SetDevConfigWithPte(dev, this.m_alarm_enable_code, configXML.toString());
            if (ptz != 0 ) {
                this.toast(R.string.dlg_set_config_info_failed_tip);
                return;
            }
            else{
                // On a zero return both flags are written back to SmartDetectUI.m_this before the
                // device answers. An enable reply that later reports failure only shows a toast
                // and does not change these flags back.
                SmartDetectUI.m_this.m_nRegionalInvasionEnable = region_enable;
                SmartDetectUI.m_this.m_nCrossDetectionEnable = cross_enable;
            }
        }
    }
    /**
     * Binds the views, attaches the listeners and, when the device is known, sends the first load.
     * For an unknown device the screen closes before any request is sent.
     */
    protected void initWidget() {

        ((MyRelativeLayout) findViewById(R.id.btnLeft_rl)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTipDlg = new ProgressDialog(MotionDetectUI_Detect.this,  R.string.dlg_login_server_tip);
        mTipDlg.setCancelable(true);

        m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);

        //开关
        m_sv_iot_alarm = (ScrollView) findViewById(R.id.sv_iot_alarm);
        m_tb_open_alarm = (ToggleButton) findViewById(R.id.tb_alarm_switch);
        // The toggle only shows or hides the settings, and nothing is sent until the right button.
        // INVISIBLE keeps the hidden area's space in the layout.
        m_tb_open_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_tb_open_alarm.isChecked()){
                    m_sv_iot_alarm.setVisibility(View.VISIBLE);
                }else {
                    m_sv_iot_alarm.setVisibility(View.INVISIBLE);
                }
            }
        });
        m_tr_alarm_area = (TableRow) findViewById(R.id.tr_alarm_area);
        // Opens the area editor with the device id and the detect type, so it works on the same
        // kind of detection.
        m_tr_alarm_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MotionDetectUI_Detect.this,AlarmAreaActivity.class);
                intent.putExtra(Constant.EXTRA_DEVICE_ID,m_device_id);
                intent.putExtra(Constant.SMART_DETECT_TYPE,m_smart_detect_type);
                startActivity(intent);
            }
        });
        m_tb_show_alarm_frame = (ToggleButton) findViewById(R.id.tb_show_alarm_frame);

        findViewById(R.id.tl_offline_push).setVisibility(View.GONE);
        PlayerDevice dev = Global.getDeviceById(m_device_id);
        if (dev != null) {
            if (dev.m_is_lan_device) {
                findViewById(R.id.tl_offline_push).setVisibility(View.GONE);
            }

            m_tb_light_alarm = (ToggleButton) findViewById(R.id.tb_light_alarm);
            m_tb_voice_alarm = (ToggleButton) findViewById(R.id.tb_voice_alarm);

            m_sb_alarm_length_sensitivity = (SeekBar) findViewById(R.id.sb_alarm_sensitivity);
            // Bar position p stands for value p+1. Position 0 gives 1, and with a max of 9,
            // position 9 gives 10. This listener also runs for changes made in code, so
            // m_detection_sens follows whatever the bar is set to.
            m_sb_alarm_length_sensitivity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    m_detection_sens = progress+1;
                    String str_length = String.format(Locale.US,
                            "%d ",m_detection_sens);
                    m_tv_alarm_length_sensitivity.setText(str_length);
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}

            });
            // The text views are looked up after their listeners are attached; the listeners only
            // use them on later progress changes.
            m_tv_alarm_length_sensitivity =  (TextView) findViewById(R.id.tv_alarm_length_value_sensitivity);

            m_sb_alarm_length_light = (SeekBar) findViewById(R.id.sb_alarm_length_light);
            m_sb_alarm_length_light.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Unlike the other two bars, only user drags update m_light_duration. A setMax
                    // or progress change made in code leaves the value read from the device in
                    // place.
                    if (fromUser) {
                        m_light_duration = progress+1;
                        String str_length = String.format(Locale.US,
                                "%d ",m_light_duration);
                        m_tv_alarm_length_light.setText(str_length + T(R.string.second));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}

            });
            m_tv_alarm_length_light =  (TextView) findViewById(R.id.tv_alarm_length_value_light);

            findViewById(R.id.light_alarm_time).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //报警时间段设置
                            Intent intent = new Intent(MotionDetectUI_Detect.this, MotionDetectUI_TimeSet_Detect.class);
                            // TimeSet 0 selects the light schedule, matching alarmType 0 in
                            // makeAlarmPeriodXml.
                            intent.putExtra("TimeSet", 0);
                            startActivity(intent);
                        }
                    });

            m_sb_alarm_length_sound = (SeekBar) findViewById(R.id.sb_alarm_length_sound);
            m_sb_alarm_length_sound.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Same p+1 mapping for the ring count, and changes made in code update the
                    // count as well.
                    m_voice_AlarmTimes = progress+1;
                    String str_length = String.format(Locale.US,
                            "%d ", m_voice_AlarmTimes);
                    m_tv_alarm_length.setText(str_length + T(R.string.times));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}

            });
            m_tv_alarm_length = (TextView) findViewById(R.id.tv_alarm_length_value_sound);

            findViewById(R.id.voice_alarm_time).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //报警时间段设置
                            Intent intent = new Intent(MotionDetectUI_Detect.this, MotionDetectUI_TimeSet_Detect.class);
                            // TimeSet 1 selects the voice schedule, matching alarmType 1 in
                            // makeAlarmPeriodXml.
                            intent.putExtra("TimeSet", 1);
                            startActivity(intent);
                        }
                    });
            findViewById(R.id.voice_alarm_music).setVisibility(View.GONE);

            // 确定
            Button btnRight = (Button) findViewById(R.id.btnRight);
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setOnClickListener(this);
            // The handler is registered before loadData sends its request, so the reply has
            // somewhere to arrive.
            LibImpl.getInstance().setMediaParamHandler(m_handler);
            this.loadData();

        } else {
            // An unknown device closes the screen straight away, before any view is filled.
            this.finish();
        }
    }
        /**
         * Callers pass 10*1000 as totalTime, together with a tip to show if the dialog runs out
         * before a reply dismisses it.
         */
        public void showTipDlg(int titleId, int totalTime, int timeoutTip) {
        this.mTipDlg.setTitle(T(titleId));
        this.mTipDlg.setTimeoutToast(T(timeoutTip));
        this.mTipDlg.show(totalTime);
    }
    /**
     * Only sends the request and starts the wait. The data arrives later through handleMessage and
     * onGetIoTSetting, which dismisses the dialog.
     */
    public void loadData() {
        PlayerDevice dev = Global.getDeviceById(m_device_id);
        // The get request has an empty body; the code alone says what is asked for.
        int ptz = XmlImpl.GetDevConfigWithPte(dev, m_get_config_code, "");
        // If the request cannot be sent there is nothing to show, so the screen closes.
        if (ptz != 0 ) {
            this.toast(R.string.dlg_get_config_info_failed_tip);
            this.finish();
            return;
        }
        // While loading, a timeout closes the screen. Cancel returns false and does nothing more.
        this.mTipDlg.setCallback(new ProgressDialog.ICallback() {
            @Override
            public void onTimeout() {
                finish();
            }
            @Override
            public boolean onCancel() {
                // do nothing
                return false;
            }
        });
        this.showTipDlg(R.string.dlg_get_config_info_tip, 10*1000, R.string.dlg_get_config_info_timeout_tip);
    }

    /***
     * xml 报警时间段构造
     * @param alarmType 0:light  1:voice
     */
       private String makeAlarmPeriodXml(int alarmType){
        // Builds the AlarmPeriod value from the four slots of one alarm kind. As a side effect it
        // resets and recounts that kind's AlarmPeriodNum, which saveData reads right after.
        String alarmPeriod;
         if (alarmType == 0){
             alarmPeriod = "";
             m_light_AlarmPeriodNum = 0;
             // A slot is skipped only when both ends are exactly 00:00:00. equals would throw on
             // null, so every slot must already hold a string from initialTime or from parsing.
             if ( m_light_AlarmStartTime0.equals("00:00:00") && m_light_AlarmEndTime0.equals("00:00:00") ) {

             } else {
                 alarmPeriod += "[" + m_light_AlarmStartTime0 + "-" + m_light_AlarmEndTime0 + "]";
                 m_light_AlarmPeriodNum++;
             }

             if ( m_light_AlarmStartTime1.equals("00:00:00") && m_light_AlarmEndTime1.equals("00:00:00") ) {

             } else {
                 // A comma goes before every period after the first, so there is never a leading
                 // or trailing comma. Example: slot 0 08:00:00-12:00:00, slot 1 all zero, slot 2
                 // 13:00:00-18:00:00 gives [08:00:00-12:00:00],[13:00:00-18:00:00] with a count of
                 // 2.
                 if ( 0 != m_light_AlarmPeriodNum ) {
                     alarmPeriod += ",";
                 }
                 alarmPeriod += "[" + m_light_AlarmStartTime1 + "-" + m_light_AlarmEndTime1 + "]";
                 m_light_AlarmPeriodNum++;
             }

             if ( m_light_AlarmStartTime2.equals("00:00:00") && m_light_AlarmEndTime2.equals("00:00:00") ) {

             } else {
                 if ( 0 != m_light_AlarmPeriodNum ) {
                     alarmPeriod += ",";
                 }
                 alarmPeriod += "[" + m_light_AlarmStartTime2 + "-" + m_light_AlarmEndTime2 + "]";
                 m_light_AlarmPeriodNum++;
             }

             if ( m_light_AlarmStartTime3.equals("00:00:00") && m_light_AlarmEndTime3.equals("00:00:00") ) {

             } else {
                 if ( 0 != m_light_AlarmPeriodNum ) {
                     alarmPeriod += ",";
                 }
                 alarmPeriod += "[" + m_light_AlarmStartTime3 + "-" + m_light_AlarmEndTime3 + "]";
                 m_light_AlarmPeriodNum++;
             }
             return alarmPeriod;
         }else if (alarmType == 1){
             alarmPeriod = "";
             m_voice_AlarmPeriodNum = 0;

             if ( m_voice_AlarmStartTime0.equals("00:00:00") && m_voice_AlarmEndTime0.equals("00:00:00") ) {

             } else {
                 alarmPeriod += "[" + m_voice_AlarmStartTime0 + "-" + m_voice_AlarmEndTime0 + "]";
                 m_voice_AlarmPeriodNum++;
             }

             if ( m_voice_AlarmStartTime1.equals("00:00:00") && m_voice_AlarmEndTime1.equals("00:00:00") ) {

             } else {
                 if ( 0 != m_voice_AlarmPeriodNum ) {
                     alarmPeriod += ",";
                 }
                 alarmPeriod += "[" + m_voice_AlarmStartTime1 + "-" + m_voice_AlarmEndTime1 + "]";
                 m_voice_AlarmPeriodNum++;
             }

             if ( m_voice_AlarmStartTime2.equals("00:00:00") && m_voice_AlarmEndTime2.equals("00:00:00") ) {

             } else {
                 if ( 0 != m_voice_AlarmPeriodNum ) {
                     alarmPeriod += ",";
                 }
                 alarmPeriod += "[" + m_voice_AlarmStartTime2 + "-" + m_voice_AlarmEndTime2 + "]";
                 m_voice_AlarmPeriodNum++;
             }

             if ( m_voice_AlarmStartTime3.equals("00:00:00") && m_voice_AlarmEndTime3.equals("00:00:00") ) {

             } else {
                 if ( 0 != m_voice_AlarmPeriodNum ) {
                     alarmPeriod += ",";
                 }
                 alarmPeriod += "[" + m_voice_AlarmStartTime3 + "-" + m_voice_AlarmEndTime3 + "]";
                 m_voice_AlarmPeriodNum++;
             }
             return alarmPeriod;
         }else {
             return "";
         }

       }
    /**
     * needShowTipDlg is true for the right button and false for updateLineCoordinates, which saves
     * without a dialog.
     */
    public void saveData(boolean needShowTipDlg) {
        // The enable flags are sent as a separate request before the config. Only a successful
        // config reply closes the screen; the enable reply reports only failure.
        setAlarmEnableXML();
        String lightAlarmPeriod = "";
        // Both period strings are built before the XML, so the AlarmPeriodNum attributes already
        // match them.
        lightAlarmPeriod = makeAlarmPeriodXml(0);

        String voiceAlarmPeriod = "";
        voiceAlarmPeriod = makeAlarmPeriodXml(1);

        Log.i("saveData", "lightAlarmPeriod:"+lightAlarmPeriod+" voiceAlarmPeriod:"+voiceAlarmPeriod);
        StringBuilder configXML = new StringBuilder();
        // Sensitivity, duration and ring count come from the fields, while the light and audio
        // enable flags come from the toggles, not from the values parsed on load.
        configXML.append("<").append("HumanAlarmConfig").append(">")
                .append("<").append("HumanAlarm").append(" ")
                .append("DetectionSens").append("=\"").append(this.m_detection_sens).append("\" ")
                .append("DefDetectionSensRange").append("=\"").append(this.m_DefDetectionSensRange)
                .append("\"/>")
                .append("<").append("LightAlarm").append(" ")
                .append("Enable").append("=\"").append(this.m_tb_light_alarm.isChecked()?"1":"0").append("\" ")
                .append("duration").append("=\"").append(this.m_light_duration).append("\" ")
                .append("DefLightdurationRange").append("=\"").append(this.m_DefLightdurationRange).append("\" ")
                .append("ScheduleMode").append("=\"").append(m_light_ScheduleMode).append("\" ")
                .append("AlarmPeriodNum").append("=\"").append(this.m_light_AlarmPeriodNum).append("\" ")
                .append("AlarmPeriod").append("=\"").append(lightAlarmPeriod).append("\"")
                .append("/>")
                .append("<").append("AudioAlarm").append(" ")
                .append("Enable").append("=\"").append(this.m_tb_voice_alarm.isChecked()?"1":"0").append("\" ")
                .append("AlarmTimes").append("=\"").append(this.m_voice_AlarmTimes).append("\" ")
                .append("DefAudioAlarmTimesRange").append("=\"").append(this.m_DefAudioAlarmTimesRange).append("\" ")
                .append("ScheduleMode").append("=\"").append(m_voice_ScheduleMode).append("\" ")
                .append("AlarmPeriodNum").append("=\"").append(this.m_voice_AlarmPeriodNum).append("\" ")
                .append("AlarmPeriod").append("=\"").append(voiceAlarmPeriod).append("\"")
                .append("/>");
        // A DrawLine element is added only if the device reported one in the last load.
        if (m_hasDrawLine){
            configXML.append("<").append("DrawLine").append(" ")
                    .append("ShowAlarmCount").append("=\"").append(this.m_ShowAlarmCount).append("\" ")
                    .append("ShowAlarmLine").append("=\"").append(this.m_ShowAlarmLine).append("\" ")
                    .append("VideoResolution").append("=\"").append(this.m_VideoResolution).append("\" ")
                    .append("MaxCoordinateCapability").append("=\"").append(this.m_MaxCoordinateCapability).append("\" ")
                    .append("LineCoordinatesNum").append("=\"").append(this.m_LineCoordinatesNum).append("\" ")
                    .append("LineCoordinates").append("=\"").append(this.m_LineCoordinates)
                    .append("\"/>");
        }
        configXML.append("</").append("HumanAlarmConfig").append(">");

        PlayerDevice dev = Global.getDeviceById(m_device_id);
        if (dev != null) {
            // This request's reply is the one that onSetIoTSetting turns into a success toast and
            // finish.
            int ptz = XmlImpl.SetDevConfigWithPte(dev, this.m_set_config_code, configXML.toString());
            if (ptz != 0 ) {
                this.toast(R.string.dlg_set_config_info_failed_tip);
                return;
            }

            if (needShowTipDlg) {
                // Clearing the callback keeps loadData's timeout handler, which finishes the
                // screen, from running when a save times out.
                this.mTipDlg.setCallback(null);
                this.showTipDlg(R.string.dlg_set_config_info_tip, 10*1000, R.string.dlg_set_config_info_timeout_tip);
            }
        }
    }
    /**
     * Replaces the stored line data and saves everything at once, with no dialog. Because
     * handleMessage ignores messages unless this class is the top activity, a reply that arrives
     * while another screen is on top is not handled here.
     */
    public void updateLineCoordinates(int lineCoordinatesNum,String LineCoordinates){
        m_LineCoordinatesNum = lineCoordinatesNum;
        m_LineCoordinates = LineCoordinates;
        saveData(false);
    }
    @Override
    public void onClick(View v) {
        // Only the right button is registered with this listener.
        if (v.getId() == R.id.btnRight) {
            this.onBtnFinish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // The handler is registered again on every resume, so replies come back to this screen
        // after a return from screens opened here. The schedule summary is then redrawn from the
        // static period fields.
        LibImpl.getInstance().setMediaParamHandler(m_handler);
        showTheAlarmTime();
    }
    private void onBtnFinish() {
        this.saveData(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void handleMessage(Message msg) {
        // Nothing is handled unless isTopActivity accepts this class, so replies that arrive while
        // another screen covers this one are dropped.
        if (!this.isTopActivity(MotionDetectUI_Detect.class.getName())) {
            return ;
        }
        // arg1 carries the result code, where 0 means success; for the get reply, obj carries the
        // XML text.
        int ret = msg.arg1;
        if (msg.what == this.m_get_config_code) {
            this.onGetIoTSetting((String) msg.obj);
        }
        if (msg.what == this.m_set_config_code) {
            this.onSetIoTSetting(ret);
        }
        // The enable reply shares the set handler only on failure, so only the config reply
        // closes the screen.
        if(msg.what == this.m_alarm_enable_code && ret != 0)
            this.onSetIoTSetting(ret);
    }

    private void onGetIoTSetting(String msg_obj) {
        // The load wait ends here whether or not the reply turns out to be usable.
        this.mTipDlg.dismiss();
        // A null body counts as a failed load and closes the screen.
        if (msg_obj == null) {
            this.toast(R.string.dlg_get_config_info_failed_tip);
            this.finish();
            return ;
        }
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            ByteArrayInputStream bin = new ByteArrayInputStream(msg_obj.getBytes()); // 存储接收到的xml
            pullParser.setInput(bin, "UTF-8");//为Pull解释器设置要解析的XML数据
            String event = new String("");
            int eventType = pullParser.getEventType();//开始时间事件类型
            // Only START_TAG events are examined. Each known element name fills its own group of
            // fields, and any other element or event is stepped over.
            while (eventType != XmlPullParser.END_DOCUMENT) {//如果不是文档的结尾
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        event = pullParser.getName();
                        if (event.equals("HumanAlarm")) {
                            this.m_DefDetectionSensRange = pullParser.getAttributeValue(null, "DefDetectionSensRange");
                            if ( null != this.m_DefDetectionSensRange ) {
                                // Range text min,max, for example 1,10: the labels show 1 and 10
                                // and the bar max becomes 9, so positions 0 to 9 map to values 1
                                // to 10. min only sets the label.
                                String[] minmax = this.m_DefDetectionSensRange.split(",");
                                if ( minmax.length >= 2 ) {
                                    TextView textView = (TextView) findViewById(R.id.sensitivity_min);
                                    textView.setText(minmax[0]);
                                    textView = (TextView)findViewById(R.id.sensitivity_max);
                                    textView.setText(minmax[1]);
                                    m_sb_alarm_length_sensitivity.setMax((Integer.parseInt(minmax[1])-1));
                                }
                            }
                            this.m_detection_sens = Global.StringToInt(pullParser.getAttributeValue(null, "DetectionSens"));

                        } else if (event.equals("LightAlarm")) {
                            this.m_light_Enable = Global.StringToInt(pullParser.getAttributeValue(null, "Enable"));
                            this.m_light_duration = Global.StringToInt(pullParser.getAttributeValue(null, "duration"));
                            this.m_DefLightdurationRange = pullParser.getAttributeValue(null, "DefLightdurationRange");
                            if ( null != this.m_DefLightdurationRange ) {
                                String[] minmax = this.m_DefLightdurationRange.split(",");
                                if ( minmax.length >= 2 ) {
                                    TextView textView = (TextView) findViewById(R.id.light_min);
                                    textView.setText(minmax[0]);
                                    textView = (TextView)findViewById(R.id.light_max);
                                    textView.setText(minmax[1]);
                                    m_sb_alarm_length_light.setMax(Integer.parseInt(minmax[1])-1);
                                }
                            }
                            // Stored in the static mode field, which showTheAlarmTime reads again
                            // on every resume.
                            m_light_ScheduleMode = Global.StringToInt(pullParser.getAttributeValue(null, "ScheduleMode"));
                            int lightAlarmPeriodNum = Global.StringToInt(pullParser.getAttributeValue(null, "AlarmPeriodNum"));
                            String lightAlarmPeriod = pullParser.getAttributeValue(null, "AlarmPeriod");
                            if ( lightAlarmPeriod != null ) {
                                // With exactly one period the whole value is split on '-'.
                                // [08:00:00-12:00:00] becomes [08:00:00 and 12:00:00], then the
                                // first character and everything from ] on are dropped. If ] is
                                // missing or first, the end time stays as it was.
                                if ( 1 == lightAlarmPeriodNum ) {
                                    String[] period = lightAlarmPeriod.split("-");
                                    if ( period.length >= 2 ) {
                                        m_light_AlarmStartTime0 = period[0].substring(1);
                                        int loc = period[1].indexOf("]");
                                        if ( loc > 0) {
                                            m_light_AlarmEndTime0 = period[1].substring(0, loc);
                                        }
                                    }
                                } else {
                                    // Otherwise the list is split on commas and each [start-end]
                                    // loses one character at each end. Slots past the end of the
                                    // list keep their earlier values, and periods after the fourth
                                    // are ignored. An empty value splits into one empty piece with
                                    // no '-', so no slot changes.
                                    String[] period = lightAlarmPeriod.split(",");
                                    if ( period.length >= 1 ) {
                                        String[] period0 = period[0].split("-");
                                        if ( period0.length >= 2 ) {
                                            m_light_AlarmStartTime0 = period0[0].substring(1);
                                            m_light_AlarmEndTime0 = period0[1].substring(0, period0[1].length() - 1);
                                        }
                                    }

                                    if ( period.length >= 2 ) {
                                        String[] period1 = period[1].split("-");
                                        if ( period1.length >= 2 ) {
                                            m_light_AlarmStartTime1 = period1[0].substring(1);
                                            m_light_AlarmEndTime1 = period1[1].substring(0, period1[1].length() - 1);
                                        }
                                    }

                                    if ( period.length >= 3 ) {
                                        String[] period2 = period[2].split("-");
                                        if ( period2.length >= 2 ) {
                                            m_light_AlarmStartTime2 = period2[0].substring(1);
                                            m_light_AlarmEndTime2 = period2[1].substring(0, period2[1].length() - 1);
                                        }
                                    }

                                    if ( period.length >= 4 ) {
                                        String[] period3 = period[3].split("-");
                                        if ( period3.length >= 2 ) {
                                            m_light_AlarmStartTime3 = period3[0].substring(1);
                                            m_light_AlarmEndTime3 = period3[1].substring(0, period3[1].length() - 1);
                                        }
                                    }
                                }
                            }
                        } else if (event.equals("AudioAlarm")) {
                            // Parsed the same way as LightAlarm, with AlarmTimes and the ring
                            // range in place of duration and the light range.
                            this.m_voice_Enable = Global.StringToInt(pullParser.getAttributeValue(null, "Enable"));
                            this.m_DefAudioAlarmTimesRange = pullParser.getAttributeValue(null, "DefAudioAlarmTimesRange");
                            if ( null != this.m_DefAudioAlarmTimesRange ) {
                                String[] minmax = this.m_DefAudioAlarmTimesRange.split(",");
                                if ( minmax.length >= 2 ) {
                                    TextView textView = (TextView) findViewById(R.id.sound_min);
                                    textView.setText(minmax[0]);
                                    textView = (TextView)findViewById(R.id.sound_max);
                                    textView.setText(minmax[1]);
                                    m_sb_alarm_length_sound.setMax(Integer.parseInt(minmax[1])-1);
                                }
                            }
                            this.m_voice_AlarmTimes = Global.StringToInt(pullParser.getAttributeValue(null, "AlarmTimes"));
                            m_voice_ScheduleMode = Global.StringToInt(pullParser.getAttributeValue(null, "ScheduleMode"));
                            int voiceAlarmPeriodNum = Global.StringToInt(pullParser.getAttributeValue(null, "AlarmPeriodNum"));
                            String voiceAlarmPeriod = pullParser.getAttributeValue(null, "AlarmPeriod");
                            if ( voiceAlarmPeriod != null ) {
                                if ( 1 == voiceAlarmPeriodNum ) {
                                    String[] period = voiceAlarmPeriod.split("-");
                                    if ( period.length >= 2 ) {
                                        m_voice_AlarmStartTime0 = period[0].substring(1);
                                        int loc = period[1].indexOf("]");
                                        if ( loc > 0  ) {
                                            m_voice_AlarmEndTime0 = period[1].substring(0, loc);
                                        }
                                    }
                                } else {
                                    String[] period = voiceAlarmPeriod.split(",");
                                    if ( period.length >= 1 ) {
                                        String[] period0 = period[0].split("-");
                                        if ( period0.length >= 2 ) {
                                            m_voice_AlarmStartTime0 = period0[0].substring(1);
                                            m_voice_AlarmEndTime0 = period0[1].substring(0, period0[1].length() - 1);
                                        }
                                    }

                                    if ( period.length >= 2 ) {
                                        String[] period1 = period[1].split("-");
                                        if ( period1.length >= 2 ) {
                                            m_voice_AlarmStartTime1 = period1[0].substring(1);
                                            m_voice_AlarmEndTime1 = period1[1].substring(0, period1[1].length() - 1);
                                        }
                                    }

                                    if ( period.length >= 3 ) {
                                        String[] period2 = period[2].split("-");
                                        if ( period2.length >= 2 ) {
                                            m_voice_AlarmStartTime2 = period2[0].substring(1);
                                            m_voice_AlarmEndTime2 = period2[1].substring(0, period2[1].length() - 1);
                                        }
                                    }

                                    if ( period.length >= 4 ) {
                                        String[] period3 = period[3].split("-");
                                        if ( period3.length >= 2 ) {
                                            m_voice_AlarmStartTime3 = period3[0].substring(1);
                                            m_voice_AlarmEndTime3 = period3[1].substring(0, period3[1].length() - 1);
                                        }
                                    }
                                }
                            }
                        } else if (event.equals("DrawLine")) {
                            // Just seeing the element turns on the area row and the DrawLine part
                            // of the save, whatever its attributes hold.
                            m_hasDrawLine = true;
                            this.m_ShowAlarmCount = Global.StringToInt(pullParser.getAttributeValue(null, "ShowAlarmCount"));
                            this.m_ShowAlarmLine = Global.StringToInt(pullParser.getAttributeValue(null, "ShowAlarmLine"));
                            this.m_VideoResolution = pullParser.getAttributeValue(null, "VideoResolution");
                            this.m_MaxCoordinateCapability = Global.StringToInt(pullParser.getAttributeValue(null, "MaxCoordinateCapability"));
                            this.m_LineCoordinatesNum = Global.StringToInt(pullParser.getAttributeValue(null, "LineCoordinatesNum"));
                            this.m_LineCoordinates = pullParser.getAttributeValue(null, "LineCoordinates");
                        }
                        break;
                }
                eventType = pullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Normalization runs before rendering and before any later makeAlarmPeriodXml, whose skip
        // test compares with 00:00:00 exactly.
        transferToStandardZeroTimeFormat();
        this.showTheUI();
        showTheAlarmTime();
    }

    /**
     * The shared end of a save, and also of a failed enable reply. Failure leaves the screen open
     * for another try; success closes it.
     */
    private void onSetIoTSetting(int ret) {
        this.mTipDlg.dismiss();
        if (ret != 0) {
            this.toast(R.string.dlg_set_config_info_failed_tip);
        } else {
            this.toast(R.string.dlg_set_config_info_succeed_tip);
            finish();
        }
    }

    private void showTheUI() {
        // Visibility follows the flag copied from SmartDetectUI in onCreate, not anything in the
        // device reply.
        if (1==m_is_open_alarm){
            m_sv_iot_alarm.setVisibility(View.VISIBLE);
        }else {
            m_sv_iot_alarm.setVisibility(View.INVISIBLE);
        }

        // The area row is only ever made visible here, never hidden.
        if (m_hasDrawLine){
            m_tr_alarm_area.setVisibility(View.VISIBLE);
        }

        m_tb_open_alarm.setChecked(1 == m_is_open_alarm);

        // Setting the bars can run their listeners, so the texts are then set explicitly from the
        // loaded values.
        this.setMyProgress(m_sb_alarm_length_sensitivity,this.m_detection_sens);
        m_tv_alarm_length_sensitivity.setText(m_detection_sens+"");

        m_tb_light_alarm.setChecked(1 == this.m_light_Enable);
        this.setMyProgress(m_sb_alarm_length_light,this.m_light_duration);
        String str_length = String.format(Locale.US,
                "%d",m_light_duration);
        m_tv_alarm_length_light.setText(str_length + T(R.string.second));

        m_tb_voice_alarm.setChecked(1 == this.m_voice_Enable);
        this.setMyProgress(m_sb_alarm_length_sound,this.m_voice_AlarmTimes);
        String str_times = String.format(Locale.US,
                "%d",m_voice_AlarmTimes);
        m_tv_alarm_length.setText(str_times + T(R.string.times));
    }
    private void showTheAlarmTime() {
        TextView textView = (TextView) findViewById(R.id.light_alarm_time_tv);
        // Mode 2 summarizes only slot 0, shown as (start - end). A mode other than 0, 1 and 2
        // leaves the text as it was.
        if ( m_light_ScheduleMode == 0 ) {
            textView.setText(R.string.alarm_schedule_all_day);
        } else if ( m_light_ScheduleMode == 1 ) {
            textView.setText(R.string.alarm_schedule_all_night);
        } else if ( m_light_ScheduleMode == 2 ) {
            String realTime = "(" + m_light_AlarmStartTime0 + " - " + m_light_AlarmEndTime0 +")";
            textView.setText(realTime);
        }

        textView = (TextView) findViewById(R.id.voice_alarm_time_tv);
        if ( m_voice_ScheduleMode == 0 ) {
            textView.setText(R.string.alarm_schedule_all_day);
        } else if ( m_voice_ScheduleMode == 1 ) {
            textView.setText(R.string.alarm_schedule_all_night);
        } else if ( m_voice_ScheduleMode == 2 ) {
            String realTime = "(" + m_voice_AlarmStartTime0 + " - " + m_voice_AlarmEndTime0 +")";
            textView.setText(realTime);
        }
    }
    private void initialTime() {
        // Resets all sixteen slots. Because the fields are static, this also clears values left
        // behind by an earlier instance of this screen.
        m_light_AlarmStartTime0 = "00:00:00";	// 门铃灯光告警开始时间0（时间段）

        m_light_AlarmEndTime0 = "00:00:00";		// 门铃灯光告警结束时间0（时间段）

        m_light_AlarmStartTime1 = "00:00:00";// 门铃灯光告警开始时间1（时间段）

        m_light_AlarmEndTime1 = "00:00:00";	// 门铃灯光告警结束时间1（时间段）

        m_light_AlarmStartTime2 = "00:00:00";// 门铃灯光告警开始时间2（时间段）

        m_light_AlarmEndTime2 = "00:00:00";	// 门铃灯光告警结束时间2（时间段）

        m_light_AlarmStartTime3 = "00:00:00";// 门铃灯光告警开始时间3（时间段）

        m_light_AlarmEndTime3 = "00:00:00";	// 门铃灯光告警结束时间3（时间段）

        //铃声告警
        m_voice_AlarmStartTime0 = "00:00:00"; // 门铃铃声告警开始时间0（时间段）

        m_voice_AlarmEndTime0 = "00:00:00"; // 门铃铃声告警结束时间0（时间段）

        m_voice_AlarmStartTime1 = "00:00:00"; // 门铃铃声告警开始时间1（时间段）

        m_voice_AlarmEndTime1 = "00:00:00"; // 门铃铃声告警结束时间1（时间段）

        m_voice_AlarmStartTime2 = "00:00:00"; // 门铃铃声告警开始时间2（时间段）

        m_voice_AlarmEndTime2 = "00:00:00"; // 门铃铃声告警结束时间2（时间段）

        m_voice_AlarmStartTime3 = "00:00:00"; // 门铃铃声告警开始时间3（时间段）

        m_voice_AlarmEndTime3 = "00:00:00"; // 门铃铃声告警结束时间3（时间段）
    }
    private void transferToStandardZeroTimeFormat() {
        // Every slot passes through XmlImpl, including slots the reply did not set, which still
        // hold their initialTime values.
        m_light_AlarmStartTime0 = XmlImpl.transferToStandardZeroTimeFormat(m_light_AlarmStartTime0);	// 门铃灯光告警开始时间0（时间段）

        m_light_AlarmEndTime0 = XmlImpl.transferToStandardZeroTimeFormat(m_light_AlarmEndTime0);		// 门铃灯光告警结束时间0（时间段）

        m_light_AlarmStartTime1 = XmlImpl.transferToStandardZeroTimeFormat(m_light_AlarmStartTime1);// 门铃灯光告警开始时间1（时间段）

        m_light_AlarmEndTime1 = XmlImpl.transferToStandardZeroTimeFormat(m_light_AlarmEndTime1);	// 门铃灯光告警结束时间1（时间段）

        m_light_AlarmStartTime2 = XmlImpl.transferToStandardZeroTimeFormat(m_light_AlarmStartTime2);// 门铃灯光告警开始时间2（时间段）

        m_light_AlarmEndTime2 = XmlImpl.transferToStandardZeroTimeFormat(m_light_AlarmEndTime2);	// 门铃灯光告警结束时间2（时间段）

        m_light_AlarmStartTime3 = XmlImpl.transferToStandardZeroTimeFormat(m_light_AlarmStartTime3);// 门铃灯光告警开始时间3（时间段）

        m_light_AlarmEndTime3 = XmlImpl.transferToStandardZeroTimeFormat(m_light_AlarmEndTime3);	// 门铃灯光告警结束时间3（时间段）

        //铃声告警
        m_voice_AlarmStartTime0 = XmlImpl.transferToStandardZeroTimeFormat(m_voice_AlarmStartTime0); // 门铃铃声告警开始时间0（时间段）

        m_voice_AlarmEndTime0 = XmlImpl.transferToStandardZeroTimeFormat(m_voice_AlarmEndTime0); // 门铃铃声告警结束时间0（时间段）

        m_voice_AlarmStartTime1 = XmlImpl.transferToStandardZeroTimeFormat(m_voice_AlarmStartTime1); // 门铃铃声告警开始时间1（时间段）

        m_voice_AlarmEndTime1 = XmlImpl.transferToStandardZeroTimeFormat(m_voice_AlarmEndTime1);// 门铃铃声告警结束时间1（时间段）

        m_voice_AlarmStartTime2 = XmlImpl.transferToStandardZeroTimeFormat(m_voice_AlarmStartTime2); // 门铃铃声告警开始时间2（时间段）

        m_voice_AlarmEndTime2 = XmlImpl.transferToStandardZeroTimeFormat(m_voice_AlarmEndTime2);// 门铃铃声告警结束时间2（时间段）

        m_voice_AlarmStartTime3 = XmlImpl.transferToStandardZeroTimeFormat(m_voice_AlarmStartTime3);// 门铃铃声告警开始时间3（时间段）

        m_voice_AlarmEndTime3 = XmlImpl.transferToStandardZeroTimeFormat(m_voice_AlarmEndTime3);// 门铃铃声告警结束时间3（时间段）
    }
}
