/*
 * Shows and edits one vehicle smart-detection alarm setting of a device: detection on/off,
 * sensitivity, indicator-light alarm and voice alarm with their schedules, and hands the
 * boundary-line drawing off to another screen. initWidget wires the widgets and ends by calling
 * loadData, which sends a get request with code 1412; the reply XML is parsed by
 * onGetCarShapeDetection into the fields, which then drive showTheUI and showTheAlarmTime. The
 * user edits the fields through seek bars, toggles and the two time-set screens, and saveData
 * rebuilds one XML element from them and sends it with code 1413. The drawing screen sends its own
 * 1413 request carrying only the line attributes, through a callback that this class installs.
 * m_smart_detect_type, read once from the intent, picks both the screen title and the XML element
 * name (VehicleRegion or VehicleCrossBoundary) used for reading and writing.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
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
import com.ixletro.app.ixletro.model.DeviceCallBackMessageControl;
import com.ixletro.app.ixletro.model.DeviceResponseMessage;
import com.ixletro.app.ixletro.model.DrawLineModel;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VehicleCheckConfig2Activity extends TpsBaseActivity {
    public static final int SPLIT_COUNT_TWO = 2;
    private static final String TAG = VehicleCheckConfig2Activity.class.getName();
    /**
     * One progress dialog serves both the load and the save request; showTipDlg sets its title and
     * timeout text before each use, and each reply callback dismisses it.
     */
    private ProgressDialog mTipDlg;
    String m_device_id; //设备id
    PlayerDevice m_dev;
    /**
     * Raw "min,max" text as the device sends it; only showTheUI splits it, showing both ends and
     * using the max for the seek bar's range.
     */
    String m_DefDetectionSensRange;
    ScrollView m_sv_iot_alarm;
    ToggleButton m_tb_open_alarm; //开启报警
    SeekBar m_sb_alarm_length_sensitivity; //报警灵敏度
    TextView m_tv_alarm_length_sensitivity;
    TableRow m_tr_alarm_area; //报警绘制区域
    SeekBar m_sb_alarm_length_light; //灯闪烁时间
    ToggleButton m_tb_light_alarm; //灯开关
    TextView m_tv_alarm_length_light;
    SeekBar m_sb_alarm_length_sound; //语音次数
    ToggleButton m_tb_voice_alarm; //语音开关
    TextView m_tv_alarm_length;
    int m_is_open_alarm; //是否开启报警，1为开启，0是不开
    int m_smart_detect_type; //0为区域侵入，1为越界侦测
    /**
     * Built from the line attributes of the parsed reply and handed as-is to the drawing screen;
     * it stays null until a reply has been parsed.
     */
    private DrawLineModel mDrawLineModel;
    int m_ShowAlarmCount; //报警数量信息的开关，1为开启
    int m_ShowAlarmLine; //绘制边界线的开关，1为开启
    String m_VideoResolution; //当前视频分辨率
    int m_MaxCoordinateCapability; //当前视频最大坐标点数
    int m_LineCoordinatesNum; //绘制边界线坐标点数
    String m_LineCoordinates; //绘制边界线坐标
    /**
     * Like the detection range, these two hold "min,max" strings that are split in showTheUI to
     * label and size their seek bars.
     */
    String m_DefAudioAlarmTimesRange; //报警声音播放次数范围
    String m_DefLightdurationRange; //指示灯点亮时长范围
    /**
     * Kept one above the sensitivity seek bar's progress, so progress 0 stands for value 1.
     */
    int m_detection_sens; //探测灵敏度
    /**
     * Read from the device only to set the light toggle; saveData sends the toggle's checked state
     * instead of this field.
     */
    int m_light_Enable; //指示灯使能，1使能，0非使能
    int m_light_duration; //指示报警灯持续时间
    int m_light_ScheduleMode; //指示灯布防时间模式，0全天，1全夜，2段， 3多段
    /**
     * Taken from the reply when loading, then counted again from the four slots by
     * makeAlarmPeriodXml on every save, so the loaded number is not what gets sent.
     */
    int m_light_AlarmPeriodNum = 0; //指示灯报警时段个数，最多4个
    /**
     * A slot whose start and end are both "00:00:00" counts as unused and is left out of the saved
     * period list.
     */
    String m_light_AlarmStartTime0 = "00:00:00"; //指示灯报警开始时间0
    String m_light_AlarmEndTime0 = "00:00:00"; //指示灯报警结束时间0
    String m_light_AlarmStartTime1 = "00:00:00"; //指示灯报警开始时间1
    String m_light_AlarmEndTime1 = "00:00:00"; //指示灯报警结束时间1
    String m_light_AlarmStartTime2 = "00:00:00"; //指示灯报警开始时间2
    String m_light_AlarmEndTime2 = "00:00:00"; //指示灯报警结束时间2
    String m_light_AlarmStartTime3 = "00:00:00"; //指示灯报警开始时间3
    String m_light_AlarmEndTime3 = "00:00:00"; //指示灯报警结束时间3
    /**
     * Same as the light flag: it only sets the voice toggle's initial state, and saveData reads
     * the toggle.
     */
    int m_voice_Enable; //声音报警使能，1使能，0非使能
    int m_voice_AlarmTimes; //声音报警播放次数
    int m_voice_ScheduleMode; //声音报警布防时间模式，0全天，1全夜，2段， 3多段
    int m_voice_AlarmPeriodNum = 0; //声音报警时段个数，最多4个
    String m_voice_AlarmStartTime0 = "00:00:00"; //声音报警开始时间0
    String m_voice_AlarmEndTime0 = "00:00:00"; //声音报警结束时间0
    String m_voice_AlarmStartTime1 = "00:00:00"; //声音报警开始时间1
    String m_voice_AlarmEndTime1 = "00:00:00"; //声音报警结束时间1
    String m_voice_AlarmStartTime2 = "00:00:00"; //声音报警开始时间2
    String m_voice_AlarmEndTime2 = "00:00:00"; //声音报警结束时间2
    String m_voice_AlarmStartTime3 = "00:00:00"; //声音报警开始时间3
    String m_voice_AlarmEndTime3 = "00:00:00"; //声音报警结束时间3

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initWidget, since every findViewById call there depends on
        // it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_check_config2);
        initWidget();
    }

    /**
     * Reads the intent, wires every listener and then starts loading; the listeners exist before
     * any data arrives, so the seek-bar callbacks also fire when showTheUI later sets ranges and
     * values.
     */
    protected void initWidget() {
        // A missing extra gives 0, the region-invasion case; any value other than 0 or 1 leaves
        // the title as the layout has it.
        m_smart_detect_type = getIntent().getIntExtra(Constant.SMART_DETECT_TYPE, 0);
        if (m_smart_detect_type == 0) {
            TextView tv = (TextView) findViewById(R.id.tvTitle);
            tv.setText(mResources.getString(R.string.regional_invasion));
        }
        else if (m_smart_detect_type == 1) {
            TextView tv = (TextView) findViewById(R.id.tvTitle);
            tv.setText(mResources.getString(R.string.cross_detection));
        }
        m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
        // Without a known device there is nothing to query, so the screen closes before any
        // listener is set and loadData is never reached.
        m_dev = Global.getDeviceById(m_device_id);
        if (m_dev == null) {
            toast("m_dev is null!");
            finish();
            return;
        }
        MyRelativeLayout btnLeft = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Cancelable, so the user can dismiss the waiting dialog; the load timeout behaviour is
        // added later in loadData.
        mTipDlg = new ProgressDialog(this, R.string.get_device_capability_tip);
        mTipDlg.setCancelable(true);
        m_sv_iot_alarm = (ScrollView)findViewById(R.id.sv_iot_alarm);
        m_tb_open_alarm = (ToggleButton) findViewById(R.id.tb_alarm_switch);
        // Only flips the local flag and the settings panel; nothing reaches the device until
        // saveData runs. INVISIBLE hides the panel but keeps its space in the layout.
        m_tb_open_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_tb_open_alarm.isChecked()) {
                    m_is_open_alarm = 1;
                    m_sv_iot_alarm.setVisibility(View.VISIBLE);
                } else {
                    m_is_open_alarm = 0;
                    m_sv_iot_alarm.setVisibility(View.INVISIBLE);
                }
            }
        });

        m_tv_alarm_length_sensitivity = (TextView)findViewById(R.id.tv_alarm_length_value_sensitivity);
        m_sb_alarm_length_sensitivity = (SeekBar)findViewById(R.id.sb_alarm_sensitivity);
        // Updates the label on every progress change, whether it comes from the user or from code,
        // which is why showTheUI must save and restore m_detection_sens around setMax.
        m_sb_alarm_length_sensitivity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress is zero-based but the device value starts at 1; for example progress 4
                // is stored and shown as 5.
                m_detection_sens = i + 1;
                String str = String.format(Locale.US, "%d ", m_detection_sens);
                m_tv_alarm_length_sensitivity.setText(str);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        m_tr_alarm_area = (TableRow)findViewById(R.id.tr_alarm_area);
        // Opens the line-drawing screen, passing the device id and detection type as extras and
        // the model and save callback through static fields on that activity.
        m_tr_alarm_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VehicleCheckConfig2Activity.this, AlarmAreaDrawLineActivity.class);
                intent.putExtra(Constant.EXTRA_DEVICE_ID, m_device_id);
                intent.putExtra(Constant.SMART_DETECT_TYPE, m_smart_detect_type);
                // The static fields must be set before startActivity so the new screen finds them
                // when it starts; the model is whatever the last parsed reply built.
                AlarmAreaDrawLineActivity.mDrawLineModel = mDrawLineModel;
                AlarmAreaDrawLineActivity.mDrawLineAdapter = new AlarmAreaDrawLineActivity.DrawLineAdapter() {

                    @Override
                    public void onSetDrawLineConfig(DrawLineModel drawLineModel) {
                        String str = "";
                        if (m_smart_detect_type == 0) {
                            str = "<SmartConfig>\n<VehicleRegion\n";
                        }
                        else if (m_smart_detect_type == 1) {
                            str = "<SmartConfig>\n<VehicleCrossBoundary\n";
                        }
                        else {
                            str = "<SmartConfig>\n";
                        }
                        str = str +
                                "ShowAlarmCount=\"" + drawLineModel.getShowAlarmCount() + "\"\n"
                                + "ShowAlarmLine=\"" + drawLineModel.getShowAlarmLine() + "\"\n"
                                + "VideoResolution=\"" + drawLineModel.getVideoResolution() + "\"\n"
                                + "MaxCoordinateCapability=\"" + drawLineModel.getMaxCoordinateCapability() + "\"\n"
                                + "LineCoordinatesNum=\"" + drawLineModel.getLineCoordinatesNum() + "\"\n"
                                + "LineCoordinates=\"" + drawLineModel.getLineCoordinates() + "\"\n"
                                + "/>\n";
                        str += "</SmartConfig>";
                        // No reply callback is given, so the result of this write is not reported
                        // on this screen.
                        XmlImpl.system_config_set_message(m_dev, 1413, str, null);
                    }
                };
                startActivity(intent);
            }
        });

        m_tb_light_alarm = (ToggleButton) findViewById(R.id.tb_light_alarm);
        m_tv_alarm_length_light = (TextView)findViewById(R.id.tv_alarm_length_value_light);
        m_sb_alarm_length_light = (SeekBar)findViewById(R.id.sb_alarm_length_light);
        // Unlike the other two bars, this one only reacts to user drags, so setMax and
        // setMyProgress in showTheUI do not overwrite m_light_duration.
        m_sb_alarm_length_light.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    // Same one-based mapping as sensitivity: progress 0 is 1 second.
                    m_light_duration = i + 1;
                    String str = String.format(Locale.US, "%d ", m_light_duration);
                    m_tv_alarm_length_light.setText(str + T(R.string.second));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        View tempView = findViewById(R.id.light_alarm_time);
        // Opens the shared time-set screen for the light schedule; the static adapter lets that
        // screen read the current schedule and write the edited one back into these fields.
        tempView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VehicleCheckConfig2Activity.this, SmartDetectTimeSetActivity.class);
                SmartDetectTimeSetActivity.m_smartDetectTimeSetAdapter = new SmartDetectTimeSetActivity.SmartDetectTimeSetAdapter() {
                    @Override
                    public SmartDetectTimeSetActivity.SetTimeResult onGetTime() {
                        return new SmartDetectTimeSetActivity.SetTimeResult(m_light_ScheduleMode, m_light_AlarmStartTime0, m_light_AlarmEndTime0,
                                m_light_AlarmStartTime1, m_light_AlarmEndTime1,
                                m_light_AlarmStartTime2, m_light_AlarmEndTime2,
                                m_light_AlarmStartTime3, m_light_AlarmEndTime3);
                    }

                    @Override
                    public void onSetTime(SmartDetectTimeSetActivity.SetTimeResult setTimeResult) {
                        m_light_ScheduleMode = setTimeResult.m_ScheduleMode;
                        m_light_AlarmStartTime0 = setTimeResult.m_AlarmStartTime0;
                        m_light_AlarmEndTime0 = setTimeResult.m_AlarmEndTime0;
                        m_light_AlarmStartTime1 = setTimeResult.m_AlarmStartTime1;
                        m_light_AlarmEndTime1 = setTimeResult.m_AlarmEndTime1;
                        m_light_AlarmStartTime2 = setTimeResult.m_AlarmStartTime2;
                        m_light_AlarmEndTime2 = setTimeResult.m_AlarmEndTime2;
                        m_light_AlarmStartTime3 = setTimeResult.m_AlarmStartTime3;
                        m_light_AlarmEndTime3 = setTimeResult.m_AlarmEndTime3;
                        showTheAlarmTime();
                    }
                };
                // The extra value 0 is used for the light schedule and 1 for the voice schedule.
                intent.putExtra("TimeSet", 0);
                startActivity(intent);
            }
        });

        m_tb_voice_alarm = (ToggleButton) findViewById(R.id.tb_voice_alarm);
        m_tv_alarm_length = (TextView)findViewById(R.id.tv_alarm_length_value_sound);
        m_sb_alarm_length_sound = (SeekBar)findViewById(R.id.sb_alarm_length_sound);
        // Like the sensitivity bar, this listener fires on code-driven changes too, so showTheUI
        // restores m_voice_AlarmTimes after changing the range.
        m_sb_alarm_length_sound.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress 0 stands for one playback.
                m_voice_AlarmTimes = i + 1;
                String str = String.format(Locale.US, "%d ", m_voice_AlarmTimes);
                m_tv_alarm_length.setText(str + T(R.string.times)) ;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        tempView = findViewById(R.id.voice_alarm_time);
        tempView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VehicleCheckConfig2Activity.this, SmartDetectTimeSetActivity.class);
                // Same handoff as for the light schedule, but it reads and writes the voice
                // fields.
                SmartDetectTimeSetActivity.m_smartDetectTimeSetAdapter = new SmartDetectTimeSetActivity.SmartDetectTimeSetAdapter() {
                    @Override
                    public SmartDetectTimeSetActivity.SetTimeResult onGetTime() {
                        return new SmartDetectTimeSetActivity.SetTimeResult(m_voice_ScheduleMode, m_voice_AlarmStartTime0, m_voice_AlarmEndTime0,
                                m_voice_AlarmStartTime1, m_voice_AlarmEndTime1,
                                m_voice_AlarmStartTime2, m_voice_AlarmEndTime2,
                                m_voice_AlarmStartTime3, m_voice_AlarmEndTime3);
                    }

                    @Override
                    public void onSetTime(SmartDetectTimeSetActivity.SetTimeResult setTimeResult) {
                        m_voice_ScheduleMode = setTimeResult.m_ScheduleMode;
                        m_voice_AlarmStartTime0 = setTimeResult.m_AlarmStartTime0;
                        m_voice_AlarmEndTime0 = setTimeResult.m_AlarmEndTime0;
                        m_voice_AlarmStartTime1 = setTimeResult.m_AlarmStartTime1;
                        m_voice_AlarmEndTime1 = setTimeResult.m_AlarmEndTime1;
                        m_voice_AlarmStartTime2 = setTimeResult.m_AlarmStartTime2;
                        m_voice_AlarmEndTime2 = setTimeResult.m_AlarmEndTime2;
                        m_voice_AlarmStartTime3 = setTimeResult.m_AlarmStartTime3;
                        m_voice_AlarmEndTime3 = setTimeResult.m_AlarmEndTime3;
                        showTheAlarmTime();
                    }
                };
                intent.putExtra("TimeSet", 1);
                startActivity(intent);
            }
        });

        Button btnRight = (Button) findViewById(R.id.btnRight);
        btnRight.setVisibility(View.VISIBLE);
        // The right-hand button is shown only on this screen and commits every field in one
        // request.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });
        // Loading starts only after all widgets are wired, because the reply handler writes into
        // them.
        loadData();
    }

    /**
     * Sends the read request and routes a successful reply to onGetCarShapeDetection; a failed
     * flag or a timeout closes the screen, so it is never left showing default values.
     */
    public void loadData() {
        if (m_dev == null) {
            return;
        }

        // This callback belongs to loading; saveData replaces it with null before it uses the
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
        // The dialog is shown before the request is sent, so a reply can never arrive before the
        // dialog it dismisses.
        showTipDlg(R.string.dlg_get_config_info_tip, 10000, R.string.dlg_get_config_info_timeout_tip);
        // An empty body asks for the whole SmartConfig; the reply is expected to hold elements for
        // both detection types, and the parser picks one.
        XmlImpl.system_config_get_message(m_dev, 1412, "",
                new DeviceCallBackMessageControl.DeviceMessageCallback() {
                    @Override
                    public void completeCallBack(DeviceResponseMessage message) {
                        mTipDlg.dismiss();
                        // A flag of 0 means success; any other value is treated as failure.
                        if (message.getMsgFlag() == 0) {
                            onGetCarShapeDetection(message.getXmlBody());
                        } else {
                            toast(R.string.dlg_get_config_info_failed_tip);
                            finish();
                        }
                    }
                });
    }

    /**
     * Turns the current field and toggle values into one SmartConfig element and sends it with
     * code 1413, then closes the screen whatever the outcome.
     */
    public void saveData() {
        if (m_dev == null) {
            return;
        }
        // Clears the loading callback so a save timeout does not run the load-time onTimeout,
        // which would close the screen.
        mTipDlg.setCallback(null);
        showTipDlg(R.string.dlg_set_config_info_tip, 10000, R.string.dlg_set_config_info_timeout_tip);
        String str = "";
        // The element is left open here; the attributes below are appended to it and the "/>" line
        // closes it.
        if (m_smart_detect_type == 0) {
            str = "<SmartConfig>\n<VehicleRegion\n";
        }
        else if (m_smart_detect_type == 1) {
            str = "<SmartConfig>\n<VehicleCrossBoundary\n";
        }
        else {
            str = "<SmartConfig>\n";
        }
        // These calls must come before the concatenation below, because they also recount
        // m_light_AlarmPeriodNum and m_voice_AlarmPeriodNum, which the string then includes.
        String light_alarm_period = makeAlarmPeriodXml(0);
        String voice_alarm_period = makeAlarmPeriodXml(1);
        // Each attribute sits on its own line, for example Enable="1", DetectionSens="5",
        // LightAlarmPeriod="[08:00:00-18:00:00]", followed by "/>" and the closing root tag.
        str = str +
                "Enable=\"" + m_is_open_alarm + "\"\n"
                + "DetectionSens=\"" + m_detection_sens + "\"\n"
                + "LightAlarmEnable=\"" + (m_tb_light_alarm.isChecked() ? "1" : "0") + "\"\n"
                + "Lightduration=\"" + m_light_duration + "\"\n"
                + "LightScheduleMode=\"" + m_light_ScheduleMode + "\"\n"
                + "LightAlarmPeriodNum=\"" + m_light_AlarmPeriodNum + "\"\n"
                + "LightAlarmPeriod=\"" + light_alarm_period + "\"\n"
                + "AudioAlarmEnable=\"" + (m_tb_voice_alarm.isChecked() ? "1" : "0") + "\"\n"
                + "AudioAlarmTimes=\"" + m_voice_AlarmTimes + "\"\n"
                + "AudioScheduleMode=\"" + m_voice_ScheduleMode + "\"\n"
                + "AudioAlarmPeriodNum=\"" + m_voice_AlarmPeriodNum + "\"\n"
                + "AudioAlarmPeriod=\"" + voice_alarm_period + "\"\n"
                + "/>\n";

        str += "</SmartConfig>";
        // The reply only decides which toast is shown; the screen then closes in both cases.
        XmlImpl.system_config_set_message(m_dev, 1413, str,
                new DeviceCallBackMessageControl.DeviceMessageCallback() {
                    @Override
                    public void completeCallBack(DeviceResponseMessage message) {
                        mTipDlg.dismiss();
                        if (message.getMsgFlag() == 0) {
                            toast(R.string.dlg_set_config_info_succeed_tip);
                        } else {
                            toast(R.string.dlg_set_config_info_failed_tip);
                        }
                        finish();
                    }
                });
    }

    /**
     * Builds the period list for type 0 (light) or 1 (voice) and resets and recounts that type's
     * period number as a side effect. Each slot with a start or end other than "00:00:00" becomes
     * "[start-end]", and entries are joined with commas. For example, slot 0 all zero and slot 1
     * 08:00:00 to 12:00:00 give "[08:00:00-12:00:00]" with a count of 1. Any other type returns ""
     * and leaves both counts as they are.
     */
    private String makeAlarmPeriodXml(int type) {
        String str = "";
        if (type == 0) { //指示灯
            m_light_AlarmPeriodNum = 0;
            // A slot is kept if either end is non-zero, so 00:00:00 to 06:00:00 is still sent.
            if (!m_light_AlarmStartTime0.equals("00:00:00")
                    || !m_light_AlarmEndTime0.equals("00:00:00")) {
                str = "[" + m_light_AlarmStartTime0 + "-" + m_light_AlarmEndTime0 + "]";
                m_light_AlarmPeriodNum ++;
            }
            if (!m_light_AlarmStartTime1.equals("00:00:00")
                    || !m_light_AlarmEndTime1.equals("00:00:00")) {
                // The comma depends on how many entries are already written, not on the slot
                // index, so skipped slots never leave an empty entry or a leading comma.
                if (m_light_AlarmPeriodNum != 0) {
                    str = str + ",";
                }
                str = str + "[" + m_light_AlarmStartTime1 + "-" + m_light_AlarmEndTime1 + "]";
                m_light_AlarmPeriodNum ++;
            }
            if (!m_light_AlarmStartTime2.equals("00:00:00")
                    || !m_light_AlarmEndTime2.equals("00:00:00")) {
                if (m_light_AlarmPeriodNum != 0) {
                    str = str + ",";
                }
                str = str + "[" + m_light_AlarmStartTime2 + "-" + m_light_AlarmEndTime2 + "]";
                m_light_AlarmPeriodNum ++;
            }
            if (!m_light_AlarmStartTime3.equals("00:00:00")
                    || !m_light_AlarmEndTime3.equals("00:00:00")) {
                if (m_light_AlarmPeriodNum != 0) {
                    str = str + ",";
                }
                str = str + "[" + m_light_AlarmStartTime3 + "-" + m_light_AlarmEndTime3 + "]";
                m_light_AlarmPeriodNum ++;
            }
        } else if (type == 1) { //语音
            // Mirrors the light branch field for field, using the four voice slots and
            // m_voice_AlarmPeriodNum.
            m_voice_AlarmPeriodNum = 0;
            if (!m_voice_AlarmStartTime0.equals("00:00:00")
                    || !m_voice_AlarmEndTime0.equals("00:00:00")) {
                str = "[" + m_voice_AlarmStartTime0 + "-" + m_voice_AlarmEndTime0 + "]";
                m_voice_AlarmPeriodNum ++;
            }
            if (!m_voice_AlarmStartTime1.equals("00:00:00")
                    || !m_voice_AlarmEndTime1.equals("00:00:00")) {
                if (m_voice_AlarmPeriodNum != 0) {
                    str = str + ",";
                }
                str = str + "[" + m_voice_AlarmStartTime1 + "-" + m_voice_AlarmEndTime1 + "]";
                m_voice_AlarmPeriodNum ++;
            }
            if (!m_voice_AlarmStartTime2.equals("00:00:00")
                    || !m_voice_AlarmEndTime2.equals("00:00:00")) {
                if (m_voice_AlarmPeriodNum != 0) {
                    str = str + ",";
                }
                str = str + "[" + m_voice_AlarmStartTime2 + "-" + m_voice_AlarmEndTime2 + "]";
                m_voice_AlarmPeriodNum ++;
            }
            if (!m_voice_AlarmStartTime3.equals("00:00:00")
                    || !m_voice_AlarmEndTime3.equals("00:00:00")) {
                if (m_voice_AlarmPeriodNum != 0) {
                    str = str + ",";
                }
                str = str + "[" + m_voice_AlarmStartTime3 + "-" + m_voice_AlarmEndTime3 + "]";
                m_voice_AlarmPeriodNum ++;
            }
        }
        return str;
    }

    /**
     * Shared by load and save: it sets the dialog title and the text shown when the timeout
     * passes, then shows the dialog with that timeout (10000 in both callers).
     */
    public void showTipDlg(int resId, int timeout, int timeoutResId) {
        mTipDlg.setTitle(T(resId));
        mTipDlg.setTimeoutToast(T(timeoutResId));
        mTipDlg.show(timeout);
    }

    /**
     * Reads the attributes of the one element that matches m_smart_detect_type, splits the period
     * strings back into slots, and then refreshes the UI. Elements for the other type are skipped,
     * and on a parse error the fields read so far are kept.
     */
    private void onGetCarShapeDetection(String xml) {
        if (xml == null) {
            toast(R.string.dlg_get_config_info_failed_tip);
            finish();
            return;
        }
        try {
            org.xmlpull.v1.XmlPullParser pullParser = Xml.newPullParser();

            // The parser reads bytes from the string and is told they are UTF-8.
            pullParser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Only the element for the current type is read; for type 1, a
                        // VehicleRegion element in the same reply is passed over.
                        if ((m_smart_detect_type == 0 && pullParser.getName().equals("VehicleRegion"))
                            || (m_smart_detect_type == 1 && pullParser.getName().equals("VehicleCrossBoundary")))
                        {
                            // getAttributeValue returns null for a missing attribute; the String
                            // fields keep that null, and showTheUI checks the range fields for it
                            // before splitting.
                            m_is_open_alarm = Global.StringToInt(pullParser.getAttributeValue(null, "Enable"));
                            m_detection_sens = Global.StringToInt(pullParser.getAttributeValue(null, "DetectionSens"));
                            m_DefDetectionSensRange = pullParser.getAttributeValue(null, "DefDetectionSensRange");
                            m_ShowAlarmCount = Global.StringToInt(pullParser.getAttributeValue(null, "ShowAlarmCount"));
                            m_ShowAlarmLine = Global.StringToInt(pullParser.getAttributeValue(null, "ShowAlarmLine"));
                            m_VideoResolution = pullParser.getAttributeValue(null, "VideoResolution");
                            m_MaxCoordinateCapability = Global.StringToInt(pullParser.getAttributeValue(null, "MaxCoordinateCapability"));
                            m_LineCoordinatesNum = Global.StringToInt(pullParser.getAttributeValue(null, "LineCoordinatesNum"));
                            m_LineCoordinates = pullParser.getAttributeValue(null, "LineCoordinates");
                            // The model is rebuilt from the line attributes just read and later
                            // passed to the drawing screen unchanged.
                            mDrawLineModel = new DrawLineModel(m_ShowAlarmCount, m_ShowAlarmLine, m_VideoResolution, m_MaxCoordinateCapability, m_LineCoordinatesNum, m_LineCoordinates);
                            m_light_Enable = Global.StringToInt(pullParser.getAttributeValue(null, "LightAlarmEnable"));
                            m_light_duration = Global.StringToInt(pullParser.getAttributeValue(null, "Lightduration"));
                            m_DefLightdurationRange = pullParser.getAttributeValue(null, "DefLightdurationRange");
                            m_light_ScheduleMode = Global.StringToInt(pullParser.getAttributeValue(null, "LightScheduleMode"));
                            m_light_AlarmPeriodNum = Global.StringToInt(pullParser.getAttributeValue(null, "LightAlarmPeriodNum"));
                            String str = pullParser.getAttributeValue(null, "LightAlarmPeriod");
                            // With no LightAlarmPeriod attribute, all four light slots keep their
                            // earlier values.
                            if (str != null) {
                                // With one period, for example "[08:00:00-18:00:00]", splitting on
                                // "-" gives "[08:00:00" and "18:00:00]". substring(1) drops the
                                // bracket, and the text before "]" gives the end time.
                                if (m_light_AlarmPeriodNum == 1) {
                                    String str_split[] = str.split("-");
                                    if (str_split.length >= 2) {
                                        m_light_AlarmStartTime0 = str_split[0].substring(1);
                                        int pos = str_split[1].indexOf("]");
                                        if (pos > 0) {
                                            m_light_AlarmEndTime0 = str_split[1].substring(0, pos);
                                        }
                                    }
                                } else {
                                    // For any other count, including 0, the string is split on
                                    // commas and then each entry on "-", with the first and last
                                    // character removed. "[a-b],[c-d]" fills slots 0 and 1. An
                                    // empty string splits into one empty entry that has no "-", so
                                    // no slot changes.
                                    String str_split[] = str.split(",");
                                    if (str_split.length >= 1) {
                                        String time_split[] = str_split[0].split("-");
                                        if (time_split.length >= 2) {
                                            m_light_AlarmStartTime0 = time_split[0].substring(1);
                                            m_light_AlarmEndTime0 = time_split[1].substring(0, time_split[1].length() - 1);
                                        }
                                    }
                                    if (str_split.length >= 2) {
                                        String time_split[] = str_split[1].split("-");
                                        if (time_split.length >= 2) {
                                            m_light_AlarmStartTime1 = time_split[0].substring(1);
                                            m_light_AlarmEndTime1 = time_split[1].substring(0, time_split[1].length() - 1);
                                        }
                                    }
                                    if (str_split.length >= 3) {
                                        String time_split[] = str_split[2].split("-");
                                        if (time_split.length >= 2) {
                                            m_light_AlarmStartTime2 = time_split[0].substring(1);
                                            m_light_AlarmEndTime2 = time_split[1].substring(0, time_split[1].length() - 1);
                                        }
                                    }
                                    if (str_split.length >= 4) {
                                        String time_split[] = str_split[3].split("-");
                                        if (time_split.length >= 2) {
                                            m_light_AlarmStartTime3 = time_split[0].substring(1);
                                            m_light_AlarmEndTime3 = time_split[1].substring(0, time_split[1].length() - 1);
                                        }
                                    }
                                }
                            }
                            // The voice attributes are parsed the same way as the light
                            // attributes, filling the four voice slots from AudioAlarmPeriod.
                            m_voice_Enable = Global.StringToInt(pullParser.getAttributeValue(null, "AudioAlarmEnable"));
                            m_voice_AlarmTimes = Global.StringToInt(pullParser.getAttributeValue(null, "AudioAlarmTimes"));
                            m_DefAudioAlarmTimesRange = pullParser.getAttributeValue(null, "DefAudioAlarmTimesRange");
                            m_voice_ScheduleMode = Global.StringToInt(pullParser.getAttributeValue(null, "AudioScheduleMode"));
                            m_voice_AlarmPeriodNum = Global.StringToInt(pullParser.getAttributeValue(null, "AudioAlarmPeriodNum"));
                            str = pullParser.getAttributeValue(null, "AudioAlarmPeriod");
                            if (str != null) {
                                if (m_voice_AlarmPeriodNum == 1) {
                                    String str_split[] = str.split("-");
                                    if (str_split.length >= 2) {
                                        m_voice_AlarmStartTime0 = str_split[0].substring(1);
                                        int pos = str_split[1].indexOf("]");
                                        if (pos > 0) {
                                            m_voice_AlarmEndTime0 = str_split[1].substring(0, pos);
                                        }
                                    }
                                } else {
                                    String str_split[] = str.split(",");
                                    if (str_split.length >= 1) {
                                        String time_split[] = str_split[0].split("-");
                                        if (time_split.length >= 2) {
                                            m_voice_AlarmStartTime0 = time_split[0].substring(1);
                                            m_voice_AlarmEndTime0 = time_split[1].substring(0, time_split[1].length() - 1);
                                        }
                                    }
                                    if (str_split.length >= 2) {
                                        String time_split[] = str_split[1].split("-");
                                        if (time_split.length >= 2) {
                                            m_voice_AlarmStartTime1 = time_split[0].substring(1);
                                            m_voice_AlarmEndTime1 = time_split[1].substring(0, time_split[1].length() - 1);
                                        }
                                    }
                                    if (str_split.length >= 3) {
                                        String time_split[] = str_split[2].split("-");
                                        if (time_split.length >= 2) {
                                            m_voice_AlarmStartTime2 = time_split[0].substring(1);
                                            m_voice_AlarmEndTime2 = time_split[1].substring(0, time_split[1].length() - 1);
                                        }
                                    }
                                    if (str_split.length >= 4) {
                                        String time_split[] = str_split[3].split("-");
                                        if (time_split.length >= 2) {
                                            m_voice_AlarmStartTime3 = time_split[0].substring(1);
                                            m_voice_AlarmEndTime3 = time_split[1].substring(0, time_split[1].length() - 1);
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                // next() moves on to the following event; the loop stops at END_DOCUMENT.
                eventType = pullParser.next();
            }
        }
        catch (XmlPullParserException | IOException e) {
            // Parse and read errors are only printed; control then falls through to the refresh
            // below with whatever values were set.
            e.printStackTrace();
        }
        // The times are converted before either display method reads them, so the labels and the
        // later save both work on the converted values.
        transferToStandardZeroTimeFormat();
        showTheUI();
        showTheAlarmTime();
        return;
    }

    /**
     * Pushes the parsed fields into the widgets. Each range's max sets the seek bar's max as max
     * minus 1, so with the one-based mapping a range of "1,10" gives progress 0 to 9 and values 1
     * to 10. The min end is only shown as a label.
     */
    private void showTheUI() {
        // setMax below runs the bars' listeners, which overwrite these two values.
        int detectionSens = m_detection_sens;
        int voiceAlarmTimes = m_voice_AlarmTimes;
        if (1 == m_is_open_alarm) {
            m_sv_iot_alarm.setVisibility(View.VISIBLE);
        } else {
            m_sv_iot_alarm.setVisibility(View.INVISIBLE);
        }
        m_tb_open_alarm.setChecked(1 == m_is_open_alarm);
        // Missing or badly formed ranges keep the layout's own max; a max that is not a number
        // makes parseInt throw.
        if (m_DefDetectionSensRange != null) {
            String str_split[] = m_DefDetectionSensRange.split(",");
            if (str_split.length >= 2) {
                TextView textView = (TextView) findViewById(R.id.sensitivity_min);
                textView.setText(str_split[0]);
                textView = (TextView) findViewById(R.id.sensitivity_max);
                textView.setText(str_split[1]);
                m_sb_alarm_length_sensitivity.setMax(Integer.parseInt(str_split[1]) - 1);
            }
        }
        m_detection_sens = detectionSens;
        setMyProgress(m_sb_alarm_length_sensitivity, m_detection_sens);
        m_tv_alarm_length_sensitivity.setText(m_detection_sens + "");
        m_tb_light_alarm.setChecked(1 == m_light_Enable);
        if (m_DefLightdurationRange != null) {
            String str_split[] = m_DefLightdurationRange.split(",");
            if (str_split.length >= 2) {
                TextView textView = (TextView) findViewById(R.id.light_min);
                textView.setText(str_split[0]);
                textView = (TextView) findViewById(R.id.light_max);
                textView.setText(str_split[1]);
                m_sb_alarm_length_light.setMax(Integer.parseInt(str_split[1]) - 1);
            }
        }
        // The light duration needs no restore around setMax, because its listener ignores changes
        // that do not come from the user.
        setMyProgress(m_sb_alarm_length_light, m_light_duration);
        String str = String.format(Locale.US, "%d", m_light_duration);
        m_tv_alarm_length_light.setText(str + T(R.string.second));
        m_tb_voice_alarm.setChecked(1 == m_voice_Enable);
        if (m_DefAudioAlarmTimesRange != null) {
            String str_split[] = m_DefAudioAlarmTimesRange.split(",");
            if (str_split.length >= 2) {
                TextView textView = (TextView) findViewById(R.id.sound_min);
                textView.setText(str_split[0]);
                textView = (TextView) findViewById(R.id.sound_max);
                textView.setText(str_split[1]);
                m_sb_alarm_length_sound.setMax(Integer.parseInt(str_split[1]) - 1);
            }
        }
        m_voice_AlarmTimes = voiceAlarmTimes;
        setMyProgress(m_sb_alarm_length_sound, m_voice_AlarmTimes);
        str = String.format(Locale.US, "%d", m_voice_AlarmTimes);
        m_tv_alarm_length.setText(str + T(R.string.times));
    }

    /**
     * Passes each of the sixteen light and voice start and end times through
     * XmlImpl.transferToStandardZeroTimeFormat and stores each result back in the same field.
     */
    private void transferToStandardZeroTimeFormat() {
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

    /**
     * Writes one schedule label for the light and one for the voice, called after loading and
     * after each time-set edit.
     */
    private void showTheAlarmTime() {
        String str;
        TextView textView = (TextView) findViewById(R.id.light_alarm_time_tv);
        // Mode 0 shows all day, 1 all night, and 2 only the first period as "(start - end)". Any
        // other mode, including 3, leaves the label's text unchanged.
        if (m_light_ScheduleMode == 0) {
            textView.setText(R.string.alarm_schedule_all_day);
        } else if (m_light_ScheduleMode == 1) {
            textView.setText(R.string.alarm_schedule_all_night);
        } else if (m_light_ScheduleMode == 2) {
            str = "(" + m_light_AlarmStartTime0 + " - " + m_light_AlarmEndTime0+ ")";
            textView.setText(str);
        }

        textView = (TextView) findViewById(R.id.voice_alarm_time_tv);
        if (m_voice_ScheduleMode == 0) {
            textView.setText(R.string.alarm_schedule_all_day);
        } else if (m_voice_ScheduleMode == 1) {
            textView.setText(R.string.alarm_schedule_all_night);
        } else if (m_voice_ScheduleMode == 2) {
            str = "(" + m_voice_AlarmStartTime0 + " - " + m_voice_AlarmEndTime0 + ")";
            textView.setText(str);
        }
    }
}
