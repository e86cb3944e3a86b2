/*
 * Edits one alarm scene on a device: onCreate reads the device id, scene index and create flag
 * from the intent, resets the shared time slots with initialTime, wires the widgets and then asks
 * the device for the scene's XML through loadData. The reply comes back through handleMessage to
 * onGetSetting, which parses the XML into fields, applies defaults in create mode, normalizes the
 * time slots and renders every section. Edits come from the seek bars, the name box and the
 * chooser screens, and the public static time slots and schedule modes are shared state that other
 * classes can read and write. Saving, either from the right button or from the save prompt, has
 * saveData rebuild the XML and send it. The device's answer goes through onSetSetting to doFinish,
 * which sets the result and closes the screen.
 */
package com.ixletro.app.ixletro.ui.face;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.Constant;
import com.ixletro.app.ixletro.ui.MotionDetectUI_TimeSet_FaceSceneSet;
import com.ixletro.app.ixletro.ui.ProgressDialog;
import com.ixletro.app.ixletro.ui.SettingUI_Alarm_Music_Choose;
import com.ixletro.app.ixletro.ui.SettingUI_Face_Alarm_Type_Choose;
import com.ixletro.app.ixletro.ui.TpsBaseActivity;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;
import com.ixletro.app.ixletro.ui.utils.EncodeDecodeUtil;

import ipc.android.sdk.com.FaceAlarmAudio;
import ipc.android.sdk.com.FaceAlarmType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Activity that loads, shows and saves one scene's settings. Device replies reach it through
 * handleMessage, and the right title button through onClick.
 */
public class FaceSceneSet extends TpsBaseActivity implements View.OnClickListener {

    /**
     * Set to the newest instance in onCreate, so other classes can reach the live screen
     * statically; it is not cleared in this class.
     */
    public static FaceSceneSet m_this;
    private static final String TAG = FaceSceneSet.class.getName();
    /**
     * The four values are passed to startTimeSetActivity and makeAlarmPeriodXml to pick which set
     * of time slots is meant: 0 light, 1 sound, 2 scene, 3 IO.
     */
    public static final int ALARM_TYPE_LIGHT = 0;
    public static final int ALARM_TYPE_SOUND = 1;
    public static final int ALARM_TYPE_SCENE = 2;
    public static final int ALARM_TYPE_IO = 3;
    /**
     * Minimum number of parts a split must yield before indexes 0 and 1 are read, used for both
     * "start-end" pairs and "min,max" ranges.
     */
    public static final int SPLIT_COUNT_TWO = 2;
    /**
     * Message codes for the get and set requests; handleMessage compares msg.what against them to
     * route replies to onGetSetting or onSetSetting.
     */
    int m_get_config_code = 0;
    int m_set_config_code = 0;
    /**
     * Device id from the intent, used to look up the PlayerDevice for every request and passed on
     * to the chooser screens.
     */
    String m_device_id;
    /**
     * One progress dialog serves both the load and the save request; onGetSetting and onSetSetting
     * dismiss it when a reply arrives.
     */
    private ProgressDialog mTipDlg;

    /**
     * Four start/end slots per alarm kind, each held as text such as "08:00:00". They are public
     * static so they outlive this instance and can be read or changed from other classes, which is
     * why onResume redraws them.
     */
    public static String m_scene_AlarmStartTime0, m_scene_AlarmEndTime0, m_scene_AlarmStartTime1, m_scene_AlarmEndTime1,
            m_scene_AlarmStartTime2, m_scene_AlarmEndTime2, m_scene_AlarmStartTime3, m_scene_AlarmEndTime3;
    public static String m_light_AlarmStartTime0, m_light_AlarmEndTime0, m_light_AlarmStartTime1, m_light_AlarmEndTime1,
            m_light_AlarmStartTime2, m_light_AlarmEndTime2, m_light_AlarmStartTime3, m_light_AlarmEndTime3;
    public static String m_voice_AlarmStartTime0, m_voice_AlarmEndTime0, m_voice_AlarmStartTime1, m_voice_AlarmEndTime1,
            m_voice_AlarmStartTime2, m_voice_AlarmEndTime2, m_voice_AlarmStartTime3, m_voice_AlarmEndTime3;
    public static String m_io_AlarmStartTime0, m_io_AlarmEndTime0, m_io_AlarmStartTime1, m_io_AlarmEndTime1,
            m_io_AlarmStartTime2, m_io_AlarmEndTime2, m_io_AlarmStartTime3, m_io_AlarmEndTime3;
    /**
     * Schedule mode per alarm kind: 0 all day, 1 all night, 2 time periods, as noted at
     * showTheAlarmTime. A value below zero hides that section and drops its attributes on save.
     * The scene mode starts at 2 and is not read from the reply here, so the scene period
     * attributes are always written.
     */
    public static int m_scene_ScheduleMode = 2, m_light_ScheduleMode, m_voice_ScheduleMode, m_io_ScheduleMode;

    /**
     * Holds the hex-encoded scene name: filled from the reply, decoded for display in showTheUI
     * and encoded again in saveData.
     */
    String m_SceneAlias;
    /**
     * Scene index as reported by the device and echoed back on save, unlike m_scene_index, which
     * comes from the intent and is used for the request and the duplicate-name check.
     */
    int m_SceneIndex;
    EditText m_SceneAliasEdit;
    int m_SceneEnable;
    /**
     * Count of non-empty scene periods, recomputed by makeAlarmPeriodXml just before it is written
     * as ScenePeriodNum.
     */
    int m_ScenePeriodNum;

    /**
     * Light-on duration in seconds, kept one above the seek bar progress, so progress 0 means 1
     * second.
     */
    int m_light_duration;
    /**
     * Raw "min,max" text from the reply; only max sets the seek bar limit, while min is shown as a
     * label.
     */
    String m_DefLightdurationRange;
    TextView m_tv_alarm_length_light;
    SeekBar m_sb_alarm_length_light;

    /**
     * Number of times the voice prompt plays, offset by one from its seek bar in the same way as
     * the light duration.
     */
    int m_voice_AlarmTimes;
    String m_DefAudioAlarmTimesRange;
    TextView m_tv_alarm_length_sound;
    SeekBar m_sb_alarm_length_sound;
    /**
     * Index of the selected alarm audio, passed to the music chooser and used by getAlarmAudioName
     * to look up a name.
     */
    public int m_AlarmAudioIndex;
    String m_AlarmAudioName;

    /**
     * IO trigger level; 1 shows the high-level label and any other value the low-level one.
     */
    int m_io_AlarmLevel;
    int m_io_duration;
    String m_DefIoDurationRange;
    TextView m_tv_alarm_trigger_io;
    TextView m_tv_alarm_length_io;
    SeekBar m_sb_alarm_length_io;
    int m_DefIoAlarmLevel;
    int m_DefIoDuration;

    /**
     * Scene index taken from the intent; it goes into the get request and, when editing, into the
     * duplicate-name check.
     */
    int m_scene_index;

    /**
     * Decoded scene name as first shown, compared case-insensitively in saveHint to notice a
     * rename.
     */
    String m_original_alias = "";
    /**
     * True when adding a new scene: the reply's Def* attributes replace the current values and
     * SceneOperation is sent as 0 instead of 2.
     */
    boolean m_is_create_scene;
    /**
     * Period counts set as a side effect of makeAlarmPeriodXml and written next to each period
     * list in saveData.
     */
    int m_light_AlarmPeriodNum = 0;
    int m_voice_AlarmPeriodNum = 0;
    int m_io_AlarmPeriodNum = 0;

    /**
     * Alarm types parsed from the reply; saveData writes them back as child elements, and
     * showTheAlarmType lists the enabled ones.
     */
    public List<FaceAlarmType> mFaceAlarmTypeList = new ArrayList<>();
    /**
     * Audio list consulted by getAlarmAudioName; nothing in this class adds to it, so while it
     * stays empty the name from the reply is used.
     */
    public List<FaceAlarmAudio> mFaceAlarmAudioList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Publishes this instance before any widget or request is set up.
        m_this = this;
        setContentView(R.layout.face_scene_set);
        m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
        // Both extras have defaults, so a bare intent opens in modify mode for scene index 0.
        m_is_create_scene = getIntent().getBooleanExtra("scene_create", false);
        m_scene_index = getIntent().getIntExtra("scene_index", 0);
        ((TextView) findViewById(R.id.tvTitle)).setText(mResources.getString(m_is_create_scene ? R.string.face_add_scene : R.string.face_modify_scene));
        // The two codes must be set before loadData sends the request, otherwise handleMessage
        // could not match the reply.
        m_get_config_code = 1422;       //获取场景参数
        m_set_config_code = 1423;       //设置场景参数
        // Must run before initWidget, whose loadData starts the request: every slot needs a
        // non-null "00:00:00" value before parsing fills some of them and before
        // makeAlarmPeriodXml calls equals on all of them.
        initialTime();
        initWidget();
    }

    /**
     * Binds every control, registers the message handler and finally starts loading. The order
     * matters because onGetSetting later uses the seek bars and mTipDlg, so they must exist before
     * the request goes out.
     */
    protected void initWidget() {
        MyRelativeLayout rlLeft = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
        // The title bar's back button takes the same path as the system back key, so unsaved edits
        // raise the save prompt.
        rlLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                saveHint();
            }
        });
        // Created here and then reused for the save request, where saveData only changes its title
        // and callback.
        mTipDlg = new ProgressDialog(this, R.string.face_get_scene);
        mTipDlg.setCancelable(true);

        m_SceneAliasEdit = findViewById(R.id.name_tv);
        // In modify mode the box starts empty; showTheUI fills it with the decoded name once the
        // device reply has been parsed.
        if (!m_is_create_scene) {
            m_SceneAliasEdit.setText("");
        }
        findViewById(R.id.alarm_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Each entry that opens another screen marks the form modified first, so leaving
                // afterwards always triggers the save prompt even if nothing was changed there.
                setUiModified();
                Intent intent = new Intent(FaceSceneSet.this, SettingUI_Face_Alarm_Type_Choose.class);
                intent.putExtra(Constant.EXTRA_DEVICE_ID, m_device_id);
                startActivity(intent);
            }
        });
        findViewById(R.id.defend_time).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setUiModified();
                startTimeSetActivity(ALARM_TYPE_SCENE);
            }
        });

        //照明灯开启时长
        m_tv_alarm_length_light = findViewById(R.id.tv_alarm_length_value_light);
        m_sb_alarm_length_light = findViewById(R.id.sb_alarm_length_light);
        // Progress 0 maps to 1 second, so the bar never yields 0. Only touches by the user mark
        // the form modified, which lets showTheUI and setMax move the bar from device data without
        // raising the save prompt.
        m_sb_alarm_length_light.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    setUiModified();
                }
                // Example: progress 9 gives 10 and the label "10 " plus the localized seconds
                // word.
                m_light_duration = progress + 1;
                String desc = String.format(Locale.US, "%d ", m_light_duration);
                m_tv_alarm_length_light.setText(desc + T(R.string.second));
            }

        });
        //照明灯时间
        findViewById(R.id.light_alarm_time).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setUiModified();
                startTimeSetActivity(ALARM_TYPE_LIGHT);
            }
        });

        //语音提示音开启次数
        m_tv_alarm_length_sound = findViewById(R.id.tv_alarm_length_value_sound);
        m_sb_alarm_length_sound = findViewById(R.id.sb_alarm_length_sound);
        // Same offset-by-one mapping as the light bar, with the label using the localized word for
        // times.
        m_sb_alarm_length_sound.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    setUiModified();
                }
                m_voice_AlarmTimes = progress + 1;
                String desc = String.format(Locale.US, "%d ", m_voice_AlarmTimes);
                m_tv_alarm_length_sound.setText(desc + T(R.string.times));
            }

        });
        //语音提示音时间
        findViewById(R.id.voice_alarm_time).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setUiModified();
                startTimeSetActivity(ALARM_TYPE_SOUND);
            }
        });

        //语音提示音
        findViewById(R.id.voice_alarm_music).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setUiModified();
                // Passes the current audio index so the chooser can open on the current selection;
                // the label is refreshed by showTheAlarmAudio in onResume.
                Intent intent = new Intent(FaceSceneSet.this, SettingUI_Alarm_Music_Choose.class);
                intent.putExtra(Constant.EXTRA_DEVICE_ID, m_device_id);
                intent.putExtra("alarm_audio_index", m_AlarmAudioIndex);
                startActivity(intent);
            }
        });

        //IO端口联动报警电平
        m_tv_alarm_trigger_io = findViewById(R.id.io_alarm_trigger_tv);

        //IO端口联动报警时长
        m_tv_alarm_length_io = findViewById(R.id.tv_alarm_length_value_io);
        m_sb_alarm_length_io = findViewById(R.id.sb_alarm_length_io);
        // Same offset-by-one mapping for the IO output duration: progress 4 stores 5 seconds.
        m_sb_alarm_length_io.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    setUiModified();
                }
                m_io_duration = progress + 1;
                String desc = String.format(Locale.US, "%d ", m_io_duration);
                m_tv_alarm_length_io.setText(desc + T(R.string.second));
            }

        });

        //IO端口联动报警时间
        findViewById(R.id.io_alarm_time).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setUiModified();
                startTimeSetActivity(ALARM_TYPE_IO);
            }
        });

        findViewById(R.id.btnRight).setOnClickListener(this);
        // Routes device replies to this activity's handler; onResume registers it again whenever
        // the screen returns to the foreground.
        LibImpl.getInstance().setMediaParamHandler(m_handler);
        // Runs last, once the dialog and all widgets that the reply handler uses are in place.
        loadData();
    }

    /**
     * The type constant tells the time-set screen which set of slots and schedule mode to edit;
     * the result is read back through the static fields and redrawn in onResume.
     */
    private void startTimeSetActivity(int type) {
        Intent intent = new Intent(this, MotionDetectUI_TimeSet_FaceSceneSet.class);
        intent.putExtra("TimeSet", type);
        startActivity(intent);
    }

    /**
     * Sets the dialog title and timeout text from string ids, then shows it with the given delay
     * argument.
     */
    public void showTipDlg(int tipId, int delay, int timeout) {
        mTipDlg.setTitle(T(tipId));
        mTipDlg.setTimeoutToast(T(timeout));
        mTipDlg.show(delay);
    }

    /**
     * Sends the get request for one scene and shows the waiting dialog; the reply arrives
     * asynchronously through handleMessage.
     */
    public void loadData() {
        PlayerDevice pd = Global.getDeviceById(m_device_id);
        // Request body naming the scene, e.g. index 3 gives <SceneAlarm SceneIndex="3"/>.
        String SceneIndex = "<SceneAlarm SceneIndex=\"" + m_scene_index + "\"/>";
        // A non-zero return means the request was not sent, so the screen closes right away after
        // a toast.
        if (XmlImpl.GetDevConfigWithPte(pd, m_get_config_code, SceneIndex) != 0) {
            toast(R.string.dlg_get_config_info_failed_tip);
            finish();
        } else {
            // If the dialog times out before any reply, the screen closes; its cancel handler
            // returns false.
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
            // 10 * 1000 goes to show() as its delay argument, and the second string id becomes the
            // timeout toast.
            showTipDlg(R.string.face_get_scene, 10 * 1000, R.string.dlg_get_config_info_timeout_tip);
        }
    }

    /**
     * Joins the non-empty slots of one alarm kind into "[start-end]" items separated by commas and
     * stores how many were written in that kind's count field. A slot counts as empty only when
     * both ends are "00:00:00". Example: slot 0 is 08:00:00-12:00:00, slot 1 is empty and slot 2
     * is 13:00:00-18:00:00, which gives "[08:00:00-12:00:00],[13:00:00-18:00:00]" with a count of
     * 2. An unknown type gives "" and changes no count.
     */
    private String makeAlarmPeriodXml(int type) {
        String s = "";
        if (type == ALARM_TYPE_SCENE) {
            // The count is reset before checking so repeated saves do not add up; it also decides
            // whether a comma is needed before the next item.
            m_ScenePeriodNum = 0;
            if (!m_scene_AlarmStartTime0.equals("00:00:00") || !m_scene_AlarmEndTime0.equals("00:00:00"))  //非全0
            {
                s += "[" + m_scene_AlarmStartTime0 + "-" + m_scene_AlarmEndTime0 + "]";
                m_ScenePeriodNum++;
            }
            if (!m_scene_AlarmStartTime1.equals("00:00:00") || !m_scene_AlarmEndTime1.equals("00:00:00"))  //非全0
            {
                if (m_ScenePeriodNum != 0) {
                    s += ",";
                }
                s += "[" + m_scene_AlarmStartTime1 + "-" + m_scene_AlarmEndTime1 + "]";
                m_ScenePeriodNum++;
            }
            if (!m_scene_AlarmStartTime2.equals("00:00:00") || !m_scene_AlarmEndTime2.equals("00:00:00"))  //非全0
            {
                if (m_ScenePeriodNum != 0) {
                    s += ",";
                }
                s += "[" + m_scene_AlarmStartTime2 + "-" + m_scene_AlarmEndTime2 + "]";
                m_ScenePeriodNum++;
            }
            if (!m_scene_AlarmStartTime3.equals("00:00:00") || !m_scene_AlarmEndTime3.equals("00:00:00"))  //非全0
            {
                if (m_ScenePeriodNum != 0) {
                    s += ",";
                }
                s += "[" + m_scene_AlarmStartTime3 + "-" + m_scene_AlarmEndTime3 + "]";
                m_ScenePeriodNum++;
            }
        } else if (type == ALARM_TYPE_LIGHT) {
            // Light slots, built the same way as the scene slots.
            m_light_AlarmPeriodNum = 0;
            if (!m_light_AlarmStartTime0.equals("00:00:00") || !m_light_AlarmEndTime0.equals("00:00:00"))  //非全0
            {
                s += "[" + m_light_AlarmStartTime0 + "-" + m_light_AlarmEndTime0 + "]";
                m_light_AlarmPeriodNum++;
            }
            if (!m_light_AlarmStartTime1.equals("00:00:00") || !m_light_AlarmEndTime1.equals("00:00:00"))  //非全0
            {
                if (m_light_AlarmPeriodNum != 0) {
                    s += ",";
                }
                s += "[" + m_light_AlarmStartTime1 + "-" + m_light_AlarmEndTime1 + "]";
                m_light_AlarmPeriodNum++;
            }
            if (!m_light_AlarmStartTime2.equals("00:00:00") || !m_light_AlarmEndTime2.equals("00:00:00"))  //非全0
            {
                if (m_light_AlarmPeriodNum != 0) {
                    s += ",";
                }
                s += "[" + m_light_AlarmStartTime2 + "-" + m_light_AlarmEndTime2 + "]";
                m_light_AlarmPeriodNum++;
            }
            if (!m_light_AlarmStartTime3.equals("00:00:00") || !m_light_AlarmEndTime3.equals("00:00:00"))  //非全0
            {
                if (m_light_AlarmPeriodNum != 0) {
                    s += ",";
                }
                s += "[" + m_light_AlarmStartTime3 + "-" + m_light_AlarmEndTime3 + "]";
                m_light_AlarmPeriodNum++;
            }
        } else if (type == ALARM_TYPE_SOUND) {
            // Voice slots, built the same way.
            m_voice_AlarmPeriodNum = 0;
            if (!m_voice_AlarmStartTime0.equals("00:00:00") || !m_voice_AlarmEndTime0.equals("00:00:00"))  //非全0
            {
                s += "[" + m_voice_AlarmStartTime0 + "-" + m_voice_AlarmEndTime0 + "]";
                m_voice_AlarmPeriodNum++;
            }
            if (!m_voice_AlarmStartTime1.equals("00:00:00") || !m_voice_AlarmEndTime1.equals("00:00:00"))  //非全0
            {
                if (m_voice_AlarmPeriodNum != 0) {
                    s += ",";
                }
                s += "[" + m_voice_AlarmStartTime1 + "-" + m_voice_AlarmEndTime1 + "]";
                m_voice_AlarmPeriodNum++;

            }
            if (!m_voice_AlarmStartTime2.equals("00:00:00") || !m_voice_AlarmEndTime2.equals("00:00:00"))  //非全0
            {
                if (m_voice_AlarmPeriodNum != 0) {
                    s += ",";
                }
                s += "[" + m_voice_AlarmStartTime2 + "-" + m_voice_AlarmEndTime2 + "]";
                m_voice_AlarmPeriodNum++;
            }
            if (!m_voice_AlarmStartTime3.equals("00:00:00") || !m_voice_AlarmEndTime3.equals("00:00:00"))  //非全0
            {
                if (m_voice_AlarmPeriodNum != 0) {
                    s += ",";
                }
                s += "[" + m_voice_AlarmStartTime3 + "-" + m_voice_AlarmEndTime3 + "]";
                m_voice_AlarmPeriodNum++;
            }
        } else if (type == ALARM_TYPE_IO) {
            // IO slots, built the same way.
            m_io_AlarmPeriodNum = 0;
            if (!m_io_AlarmStartTime0.equals("00:00:00") || !m_io_AlarmEndTime0.equals("00:00:00"))  //非全0
            {
                s += "[" + m_io_AlarmStartTime0 + "-" + m_io_AlarmEndTime0 + "]";
                m_io_AlarmPeriodNum++;
            }
            if (!m_io_AlarmStartTime1.equals("00:00:00") || !m_io_AlarmEndTime1.equals("00:00:00"))  //非全0
            {
                if (m_io_AlarmPeriodNum != 0) {
                    s += ",";
                }
                s += "[" + m_io_AlarmStartTime1 + "-" + m_io_AlarmEndTime1 + "]";
                m_io_AlarmPeriodNum++;
            }
            if (!m_io_AlarmStartTime2.equals("00:00:00") || !m_io_AlarmEndTime2.equals("00:00:00"))  //非全0
            {
                if (m_io_AlarmPeriodNum != 0) {
                    s += ",";
                }
                s += "[" + m_io_AlarmStartTime2 + "-" + m_io_AlarmEndTime2 + "]";
                m_io_AlarmPeriodNum++;
            }
            if (!m_io_AlarmStartTime3.equals("00:00:00") || !m_io_AlarmEndTime3.equals("00:00:00"))  //非全0
            {
                if (m_io_AlarmPeriodNum != 0) {
                    s += ",";
                }
                s += "[" + m_io_AlarmStartTime3 + "-" + m_io_AlarmEndTime3 + "]";
                m_io_AlarmPeriodNum++;
            }
        }
        // Empty when every slot of the kind is all zeros; the caller still writes the empty
        // attribute, with a count of 0.
        return s;

    }

    /**
     * Checks the name, builds the full scene XML and sends it as a set request; success or failure
     * is reported later by onSetSetting. All four period strings are built before anything else
     * because that call also sets the period counts written beside them.
     */
    public void saveData() {
        String ScenePeriod = makeAlarmPeriodXml(ALARM_TYPE_SCENE);  //整理时间
        String LightAlarmPeriod = makeAlarmPeriodXml(ALARM_TYPE_LIGHT);
        String VoiceAlarmPeriod = makeAlarmPeriodXml(ALARM_TYPE_SOUND);
        String ioAlarmPeriod = makeAlarmPeriodXml(ALARM_TYPE_IO);
        Log.i("saveData", "lightAlarmPeriod:" + LightAlarmPeriod + " voiceAlarmPeriod:" + VoiceAlarmPeriod + " " +
                "ioAlarmPeriod:" + ioAlarmPeriod);
        String sceneName = m_SceneAliasEdit.getText().toString();
        // An empty name or one that FaceSet reports as already taken stops the save with a toast
        // and leaves the screen open. The check compares the hex-encoded name and passes -1 when
        // creating, otherwise this scene's index.
        if (sceneName.isEmpty()) {
            toast(R.string.scene_name_input_hint);
            return;
        }
        //场景名称是否已存在
        if (FaceSet.isSceneNameExisted(EncodeDecodeUtil.encodeHexString(sceneName), m_is_create_scene ? -1 : m_scene_index)) {
            toast(R.string.scene_name_existed);
            return;
        }
        // The device stores names hex-encoded, so the edited text is encoded before it goes into
        // SceneAlias.
        m_SceneAlias = EncodeDecodeUtil.encodeHexString(m_SceneAliasEdit.getText().toString());
        // The parsed alarm types are written back as child elements in their parsed order, using
        // each item's toString output.
        StringBuilder childBuilder = new StringBuilder();
        for (FaceAlarmType faceAlarmType : mFaceAlarmTypeList) {
            childBuilder.append(faceAlarmType.toString());
        }

        String SceneScheduleMode = "", LightScheduleMode = "", VoiceScheduleMode = "", IoScheduleMode = "";
        //场景
        if (m_scene_ScheduleMode >= 0) {
            // Each optional attribute group is added only when its schedule mode is zero or more,
            // matching the sections showTheUI makes visible.
            SceneScheduleMode = " ScenePeriodNum=\"" + m_ScenePeriodNum + "\" ScenePeriod=\"" + ScenePeriod + "\"";
        }
        //照明灯
        if (m_light_ScheduleMode >= 0) {
            // Light group: duration, schedule mode, period count and the period list from
            // makeAlarmPeriodXml.
            LightScheduleMode = " Lightduration=\"" + m_light_duration + "\"" + " LightScheduleMode=\"" +
                    m_light_ScheduleMode + "\" LightAlarmPeriodNum=\"" + m_light_AlarmPeriodNum + "\" LightAlarmPeriod=\"" + LightAlarmPeriod + "\"";
        }

        //语音提示音
        if (m_voice_ScheduleMode >= 0) {
            VoiceScheduleMode = " AudioAlarmTimes=\"" + m_voice_AlarmTimes + "\"" + " AudioScheduleMode=\"" +
                    m_voice_ScheduleMode + "\" AudioAlarmPeriodNum=\"" + m_voice_AlarmPeriodNum + "\" AudioAlarmPeriod=\"" + VoiceAlarmPeriod + "\"";
        }

        // Audio choice is always sent; the name comes from getAlarmAudioName and is still in its
        // hex form.
        String AlarmMusicInfo = " AlarmAudioIndex=\"" + m_AlarmAudioIndex + "\" AlarmAudioName=\"" + getAlarmAudioName() + "\"";

        //IO端口联动
        if (m_io_ScheduleMode >= 0) {
            // IO group: trigger level, duration, schedule mode and periods, present only when the
            // IO schedule mode is zero or more.
            IoScheduleMode = " IoAlarmLevel=\"" + m_io_AlarmLevel + "\" IoDuration=\"" + m_io_duration + "\""
                    + " IoScheduleMode=\"" + m_io_ScheduleMode + "\" IoAlarmPeriodNum=\"" + m_io_AlarmPeriodNum + "\" IoAlarmPeriod=\"" + ioAlarmPeriod + "\"";
        }
        //保存设置信息
        String strSceneXml = "<SceneAlarm>" + childBuilder + ""
                + "<SceneAlarmInfo SceneOperation=\"" + (m_is_create_scene ? 0 : 2)
                + "\" SceneIndex=\"" + m_SceneIndex
                + "\" SceneAlias=\"" + m_SceneAlias
                + "\" SceneEnable=\"" + m_SceneEnable
                + "\"" + SceneScheduleMode + LightScheduleMode + VoiceScheduleMode + AlarmMusicInfo + IoScheduleMode
                + "/></SceneAlarm>";
        // The XML just built is one SceneAlarm element holding the type children and a single
        // SceneAlarmInfo, whose SceneOperation is 0 when creating and 2 when modifying. If the
        // device can no longer be found, nothing is sent and no message is shown.
        PlayerDevice pd = Global.getDeviceById(m_device_id);
        if (pd != null) {
            // A non-zero return means sending failed, so only a toast is shown and the screen
            // stays open for another try.
            if (XmlImpl.SetDevConfigWithPte(pd, m_set_config_code, strSceneXml) != 0) {
                toast(R.string.dlg_set_config_info_failed_tip);
            } else {
                // The load-time callback is cleared so a timeout while saving no longer closes the
                // screen through it.
                mTipDlg.setCallback(null);
                showTipDlg(m_is_create_scene ? R.string.face_add_scene : R.string.face_modify_scene, 10 * 1000, R.string.dlg_set_config_info_timeout_tip);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the right title button is handled here; the other controls have their own
        // listeners.
        switch (v.getId()) {
            case R.id.btnRight:
                onBtnFinish();
                break;
            default:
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
        // Registers again because the screen may have been covered by the chooser screens; the
        // lines below redraw the labels from shared state that those screens may have changed.
        LibImpl.getInstance().setMediaParamHandler(m_handler);
        this.showTheAlarmType();
        this.showTheAlarmTime();
        this.showTheAlarmAudio();
    }

    private void onBtnFinish() {
        // The right button saves with no prompt; the back paths go through saveHint instead.
        saveData();
    }

    @Override
    public void handleMessage(Message msg) {
        // Replies are ignored unless this activity is on top, so a reply that arrives while a
        // chooser screen is showing is dropped.
        if (!isTopActivity(FaceSceneSet.class.getName())) {
            return;
        }
        // arg1 carries the device result code, where 0 is treated as success; for the get reply,
        // obj carries the XML text.
        int nResult = msg.arg1;
        if (msg.what == m_get_config_code) {
            onGetSetting((String) msg.obj, nResult);
        }
        // Not an else-if, but the two codes differ, so at most one branch runs per message.
        if (msg.what == m_set_config_code) {
            onSetSetting(nResult);
        }
    }

    /**
     * Turns the get reply into field values and refreshes the screen. A non-zero result or missing
     * XML closes the screen, with an error toast only when the result itself is non-zero. Parse
     * errors are printed and then the method carries on, so fields keep whatever was read before
     * the error.
     */
    private void onGetSetting(String device, int result) {
        Log.i(TAG, "xml:" + device + " flag:" + result);
        mTipDlg.dismiss();
        if (device == null || result != 0) {
            if (result != 0) {
                toast(ConstantImpl.getSceneAlarmErrText(result));
            }
            finish();
            return;
        }
        // Cleared first so a second reply does not duplicate the alarm type entries.
        mFaceAlarmTypeList.clear();
        XmlPullParser parser = Xml.newPullParser();
        try {
            String xml = device;
            // The pull parser walks the string as a byte stream declared as UTF-8, one event at a
            // time until END_DOCUMENT.
            parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        // Every AlarmType element becomes one list entry with its index, name and
                        // enable flag.
                        if (parser.getName().equals("AlarmType")) {
                            FaceAlarmType faceAlarmType = new FaceAlarmType();
                            faceAlarmType.setAlarmTypeIndex(Global.StringToInt(parser.getAttributeValue(null, "AlarmTypeIndex")));
                            faceAlarmType.setAlarmTypeName(parser.getAttributeValue(null, "AlarmTypeName"));
                            faceAlarmType.setAlarmTypeEnable(Global.StringToInt(parser.getAttributeValue(null, "AlarmTypeEnable")));
                            mFaceAlarmTypeList.add(faceAlarmType);
                        }
                        // All scene attributes sit on this one element; when it appears more than
                        // once, the last one wins.
                        if (parser.getName().equals("SceneAlarmInfo")) {
                            String tmp = null;
                            m_SceneIndex = Global.StringToInt(parser.getAttributeValue(null, "SceneIndex"));
                            m_SceneAlias = parser.getAttributeValue(null, "SceneAlias");
                            m_SceneEnable = Global.StringToInt(parser.getAttributeValue(null, "SceneEnable"));
                            // A new scene is always enabled, whatever the reply says.
                            if (m_is_create_scene) {
                                m_SceneEnable = 1;
                            }
                            int ScenePeriodNum = Global.StringToInt(parser.getAttributeValue(null, "ScenePeriodNum"));

                            String ScenePeriod = parser.getAttributeValue(null, "ScenePeriod");
                            // A new scene starts with one period covering the whole day, which
                            // overrides the reply for this kind and for each kind below.
                            if (m_is_create_scene) {
                                ScenePeriodNum = 1;
                                ScenePeriod = "[00:00:00-23:59:59]";
                            }

                            if (ScenePeriod != null) {
                                // With one period the item is split on "-": "[00:00:00-23:59:59]"
                                // gives "[00:00:00" and "23:59:59]", so dropping the first
                                // character gives the start and cutting at "]" gives the end. If
                                // no "]" follows, the end slot keeps its old value.
                                if (ScenePeriodNum == 1) {
                                    tmp = ScenePeriod;
                                    String[] period = tmp.split("-");
                                    if (period.length >= SPLIT_COUNT_TWO) {
                                        m_scene_AlarmStartTime0 = period[0].substring(1);
                                        int index = period[1].indexOf("]");
                                        if (index > 0) {
                                            m_scene_AlarmEndTime0 = period[1].substring(0, index);
                                        }
                                    }
                                } else {
                                    // With more periods (or a count of 0), the list is split on
                                    // commas and at most four items are read; any further ones are
                                    // ignored. Slots without an item keep their current values,
                                    // which are "00:00:00" from initialTime on the first load.
                                    String[] alarmGroup = ScenePeriod.split(",");
                                    if (alarmGroup.length >= 1) {
                                        String strAlarm = alarmGroup[0];
                                        String[] period = strAlarm.split("-");
                                        if (period.length >= SPLIT_COUNT_TWO) {
                                            m_scene_AlarmStartTime0 = period[0].substring(1);
                                            // This branch strips the last character, so it assumes
                                            // each item ends with "]": "13:00:00]" gives
                                            // "13:00:00".
                                            m_scene_AlarmEndTime0 = period[1].substring(0, period[1].length() - 1);
                                        }
                                    }

                                    if (alarmGroup.length >= SPLIT_COUNT_TWO) {
                                        String strAlarm = alarmGroup[1];
                                        String[] period1 = strAlarm.split("-");
                                        if (period1.length >= SPLIT_COUNT_TWO) {
                                            m_scene_AlarmStartTime1 = period1[0].substring(1);
                                            m_scene_AlarmEndTime1 = period1[1].substring(0, period1[1].length() - 1);
                                        }
                                    }

                                    if (alarmGroup.length >= 3) {
                                        String strAlarm1 = alarmGroup[2];
                                        String[] period2 = strAlarm1.split("-");
                                        if (period2.length >= SPLIT_COUNT_TWO) {
                                            m_scene_AlarmStartTime2 = period2[0].substring(1);
                                            m_scene_AlarmEndTime2 = period2[1].substring(0, period2[1].length() - 1);
                                        }
                                    }

                                    if (alarmGroup.length >= 4) {
                                        String strAlarm1 = alarmGroup[3];
                                        String[] period3 = strAlarm1.split("-");
                                        if (period3.length >= SPLIT_COUNT_TWO) {
                                            m_scene_AlarmStartTime3 = period3[0].substring(1);
                                            m_scene_AlarmEndTime3 = period3[1].substring(0, period3[1].length() - 1);
                                        }
                                    }
                                }
                            }

                            //照明灯开启时常设置信息
                            m_DefLightdurationRange = parser.getAttributeValue(null, "DefLightdurationRange");
                            // Example: a range of "1,60" shows 1 and 60 as labels and sets the bar
                            // maximum to 59, so with the +1 offset the bar covers 1 to 60 seconds.
                            if (m_DefLightdurationRange != null) {
                                String[] range = m_DefLightdurationRange.split(",");
                                if (range.length >= SPLIT_COUNT_TWO) {
                                    ((TextView) findViewById(R.id.light_min)).setText(range[0]);
                                    ((TextView) findViewById(R.id.light_max)).setText(range[1]);
                                    m_sb_alarm_length_light.setMax(Integer.parseInt(range[1]) - 1);
                                }
                            }
                            // These values come from the reply; in create mode the block below
                            // swaps in the Def* values.
                            m_light_duration = Global.StringToInt(parser.getAttributeValue(null, "Lightduration"));
                            m_light_ScheduleMode = Global.StringToInt2(parser.getAttributeValue(null, "LightScheduleMode"));
                            int LightAlarmPeriodNum = Global.StringToInt(parser.getAttributeValue(null, "LightAlarmPeriodNum"));
                            String LightAlarmPeriod = parser.getAttributeValue(null, "LightAlarmPeriod");
                            // A new scene uses the device defaults for duration and schedule mode
                            // and one all-day light period.
                            if (m_is_create_scene) {
                                LightAlarmPeriodNum = 1;
                                LightAlarmPeriod = "[00:00:00-23:59:59]";
                                m_light_duration = Global.StringToInt(parser.getAttributeValue(null, "DefLightduration"));
                                m_light_ScheduleMode = Global.StringToInt2(parser.getAttributeValue(null, "DefLightScheduleMode"));
                            }
                            // Light periods are parsed exactly like the scene periods above.
                            if (LightAlarmPeriod != null) {
                                if (LightAlarmPeriodNum == 1) {
                                    tmp = LightAlarmPeriod;
                                    String[] period = tmp.split("-");
                                    if (period.length >= SPLIT_COUNT_TWO) {
                                        m_light_AlarmStartTime0 = period[0].substring(1);
                                        int index = period[1].indexOf("]");
                                        if (index > 0) {
                                            m_light_AlarmEndTime0 = period[1].substring(0, index);
                                        }
                                    }
                                } else {
                                    String[] alarmGroup = LightAlarmPeriod.split(",");
                                    if (alarmGroup.length >= 1) {
                                        String strAlarm = alarmGroup[0];
                                        String[] period = strAlarm.split("-");
                                        if (period.length >= SPLIT_COUNT_TWO) {
                                            m_light_AlarmStartTime0 = period[0].substring(1);
                                            m_light_AlarmEndTime0 = period[1].substring(0, period[1].length() - 1);
                                        }
                                    }

                                    if (alarmGroup.length >= SPLIT_COUNT_TWO) {
                                        String strAlarm = alarmGroup[1];
                                        String[] period1 = strAlarm.split("-");
                                        if (period1.length >= SPLIT_COUNT_TWO) {
                                            m_light_AlarmStartTime1 = period1[0].substring(1);
                                            m_light_AlarmEndTime1 = period1[1].substring(0, period1[1].length() - 1);
                                        }
                                    }

                                    if (alarmGroup.length >= 3) {
                                        String strAlarm1 = alarmGroup[2];
                                        String[] period2 = strAlarm1.split("-");
                                        if (period2.length >= SPLIT_COUNT_TWO) {
                                            m_light_AlarmStartTime2 = period2[0].substring(1);
                                            m_light_AlarmEndTime2 = period2[1].substring(0, period2[1].length() - 1);
                                        }
                                    }

                                    if (alarmGroup.length >= 4) {
                                        String strAlarm1 = alarmGroup[3];
                                        String[] period3 = strAlarm1.split("-");
                                        if (period3.length >= SPLIT_COUNT_TWO) {
                                            m_light_AlarmStartTime3 = period3[0].substring(1);
                                            m_light_AlarmEndTime3 = period3[1].substring(0, period3[1].length() - 1);
                                        }
                                    }
                                }
                            }

                            //语音提示音开启次数
                            m_DefAudioAlarmTimesRange = parser.getAttributeValue(null, "DefAudioAlarmTimesRange");
                            // The voice count range sets the sound bar the same way: max "5" gives
                            // a bar maximum of 4, covering 1 to 5 times.
                            if (m_DefAudioAlarmTimesRange != null) {
                                String[] range = m_DefAudioAlarmTimesRange.split(",");
                                if (range.length >= SPLIT_COUNT_TWO) {
                                    ((TextView) findViewById(R.id.sound_min)).setText(range[0]);
                                    ((TextView) findViewById(R.id.sound_max)).setText(range[1]);
                                    m_sb_alarm_length_sound.setMax(Integer.parseInt(range[1]) - 1);
                                }
                            }
                            m_voice_AlarmTimes = Global.StringToInt(parser.getAttributeValue(null, "AudioAlarmTimes"));
                            m_voice_ScheduleMode = Global.StringToInt2(parser.getAttributeValue(null, "AudioScheduleMode"));
                            int AudioAlarmPeriodNum = Global.StringToInt(parser.getAttributeValue(null, "AudioAlarmPeriodNum"));
                            String AudioAlarmPeriod = parser.getAttributeValue(null, "AudioAlarmPeriod");
                            // A new scene takes the default count and schedule mode and one
                            // all-day voice period.
                            if (m_is_create_scene) {
                                AudioAlarmPeriodNum = 1;
                                AudioAlarmPeriod = "[00:00:00-23:59:59]";
                                m_voice_AlarmTimes = Global.StringToInt(parser.getAttributeValue(null, "DefAudioAlarmTimes"));
                                m_voice_ScheduleMode = Global.StringToInt2(parser.getAttributeValue(null, "DefAudioScheduleMode"));
                            }
                            if (AudioAlarmPeriod != null) {
                                if (AudioAlarmPeriodNum == 1) {
                                    tmp = AudioAlarmPeriod;
                                    String[] period = tmp.split("-");
                                    if (period.length >= SPLIT_COUNT_TWO) {
                                        m_voice_AlarmStartTime0 = period[0].substring(1);
                                        int index = period[1].indexOf("]");
                                        if (index > 0) {
                                            m_voice_AlarmEndTime0 = period[1].substring(0, index);
                                        }
                                    }
                                } else {
                                    String[] alarmGroup = AudioAlarmPeriod.split(",");
                                    if (alarmGroup.length >= 1) {
                                        String strAlarm = alarmGroup[0];
                                        String[] period = strAlarm.split("-");
                                        if (period.length >= SPLIT_COUNT_TWO) {
                                            m_voice_AlarmStartTime0 = period[0].substring(1);
                                            m_voice_AlarmEndTime0 = period[1].substring(0, period[1].length() - 1);
                                        }
                                    }

                                    if (alarmGroup.length >= SPLIT_COUNT_TWO) {
                                        String strAlarm = alarmGroup[1];
                                        String[] period1 = strAlarm.split("-");
                                        if (period1.length >= SPLIT_COUNT_TWO) {
                                            m_voice_AlarmStartTime1 = period1[0].substring(1);
                                            m_voice_AlarmEndTime1 = period1[1].substring(0, period1[1].length() - 1);
                                        }
                                    }

                                    if (alarmGroup.length >= 3) {
                                        String strAlarm1 = alarmGroup[2];
                                        String[] period2 = strAlarm1.split("-");
                                        if (period2.length >= SPLIT_COUNT_TWO) {
                                            m_voice_AlarmStartTime2 = period2[0].substring(1);
                                            m_voice_AlarmEndTime2 = period2[1].substring(0, period2[1].length() - 1);
                                        }
                                    }

                                    if (alarmGroup.length >= 4) {
                                        String strAlarm1 = alarmGroup[3];
                                        String[] period3 = strAlarm1.split("-");
                                        if (period3.length >= SPLIT_COUNT_TWO) {
                                            m_voice_AlarmStartTime3 = period3[0].substring(1);
                                            m_voice_AlarmEndTime3 = period3[1].substring(0, period3[1].length() - 1);
                                        }
                                    }
                                }
                            }

                            //IO端口联动设置信息
                            m_io_AlarmLevel = Global.StringToInt(parser.getAttributeValue(null, "IoAlarmLevel"));
                            // IO duration range and bar are handled like the light duration.
                            m_DefIoDurationRange = parser.getAttributeValue(null, "DefIoDurationRange");
                            if (m_DefIoDurationRange != null) {
                                String[] range = m_DefIoDurationRange.split(",");
                                if (range.length >= SPLIT_COUNT_TWO) {
                                    ((TextView) findViewById(R.id.io_min)).setText(range[0]);
                                    ((TextView) findViewById(R.id.io_max)).setText(range[1]);
                                    m_sb_alarm_length_io.setMax(Integer.parseInt(range[1]) - 1);
                                }
                            }
                            m_io_duration = Global.StringToInt(parser.getAttributeValue(null, "IoDuration"));
                            //IoScheduleMode
                            m_io_ScheduleMode = Global.StringToInt2(parser.getAttributeValue(null, "IoScheduleMode"));
                            // In create mode the period, level and duration below are replaced
                            // with defaults, but the IO schedule mode keeps the reply's value.
                            int IoAlarmPeriodNum = Global.StringToInt(parser.getAttributeValue(null, "IoAlarmPeriodNum"));
                            String IoAlarmPeriod = parser.getAttributeValue(null, "IoAlarmPeriod");

                            if (m_is_create_scene) {
                                IoAlarmPeriodNum = 1;
                                IoAlarmPeriod = "[00:00:00-23:59:59]";
                                m_io_AlarmLevel = Global.StringToInt(parser.getAttributeValue(null, "DefIoAlarmLevel"));
                                m_io_duration = Global.StringToInt(parser.getAttributeValue(null, "DefIoDuration"));
                            }
                            if (IoAlarmPeriod != null) {
                                if (IoAlarmPeriodNum == 1) {
                                    tmp = IoAlarmPeriod;
                                    String[] period = tmp.split("-");
                                    if (period.length >= SPLIT_COUNT_TWO) {
                                        m_io_AlarmStartTime0 = period[0].substring(1);
                                        int index = period[1].indexOf("]");
                                        if (index > 0) {
                                            m_io_AlarmEndTime0 = period[1].substring(0, index);
                                        }
                                    }
                                } else {
                                    String[] alarmGroup = IoAlarmPeriod.split(",");
                                    if (alarmGroup.length >= 1) {
                                        String strAlarm = alarmGroup[0];
                                        String[] period = strAlarm.split("-");
                                        if (period.length >= SPLIT_COUNT_TWO) {
                                            m_io_AlarmStartTime0 = period[0].substring(1);
                                            m_io_AlarmEndTime0 = period[1].substring(0, period[1].length() - 1);
                                        }
                                    }

                                    if (alarmGroup.length >= SPLIT_COUNT_TWO) {
                                        String strAlarm = alarmGroup[1];
                                        String[] period1 = strAlarm.split("-");
                                        if (period1.length >= SPLIT_COUNT_TWO) {
                                            m_io_AlarmStartTime1 = period1[0].substring(1);
                                            m_io_AlarmEndTime1 = period1[1].substring(0, period1[1].length() - 1);
                                        }
                                    }

                                    if (alarmGroup.length >= 3) {
                                        String strAlarm1 = alarmGroup[2];
                                        String[] period2 = strAlarm1.split("-");
                                        if (period2.length >= SPLIT_COUNT_TWO) {
                                            m_io_AlarmStartTime2 = period2[0].substring(1);
                                            m_io_AlarmEndTime2 = period2[1].substring(0, period2[1].length() - 1);
                                        }
                                    }
                                    if (alarmGroup.length >= 4) {
                                        String strAlarm1 = alarmGroup[3];
                                        String[] period3 = strAlarm1.split("-");
                                        if (period3.length >= SPLIT_COUNT_TWO) {
                                            m_io_AlarmStartTime3 = period3[0].substring(1);
                                            m_io_AlarmEndTime3 = period3[1].substring(0, period3[1].length() - 1);
                                        }
                                    }
                                }
                            }
                            //语音提示音
                            m_AlarmAudioIndex = Global.StringToInt(parser.getAttributeValue(null, "AlarmAudioIndex"));
                            // Kept in hex form; showTheUI and showTheAlarmAudio decode it for
                            // display.
                            m_AlarmAudioName = parser.getAttributeValue(null, "AlarmAudioName");
                            // A new scene takes the default audio index and name.
                            if (m_is_create_scene) {
                                m_AlarmAudioIndex = Global.StringToInt(parser.getAttributeValue(null, "DefAlarmAudioIndex"));
                                m_AlarmAudioName = parser.getAttributeValue(null, "DefAlarmAudioName");
                            }

                        }
                        break;
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // Execution continues below after a parse error, so the screen shows whatever was
            // parsed up to that point.
            e.printStackTrace();
        }

        for (FaceAlarmType item : mFaceAlarmTypeList) {
            Log.i(TAG, "FaceAlarmType:" + item.toString());
        }
        // Time slots are normalized before anything displays them or compares them with "00:00:00"
        // on save.
        transferToStandardZeroTimeFormat();
        // The order matters: showTheUI sets visibility and the bars, then the type, time and audio
        // labels are redrawn from the newly parsed state.
        showTheUI();
        showTheAlarmType();
        showTheAlarmTime();
        showTheAlarmAudio();
    }


    /**
     * Called with the set reply: closes the dialog, shows the text ConstantImpl gives for the
     * result code, whether or not the save succeeded, and lets doFinish close the screen.
     */
    private void onSetSetting(int result) {
        mTipDlg.dismiss();
        toast(ConstantImpl.getSceneAlarmErrText(result));
        doFinish(result);
    }

    private void showTheUI() {
        // Nothing is drawn if the device has gone away, and the labels set by the later calls in
        // onGetSetting are drawn anyway.
        PlayerDevice pd = Global.getDeviceById(m_device_id);

        if (pd == null) {
            return;
        }

        //场景
        findViewById(R.id.ll_alarm_setting_light).setVisibility(m_light_ScheduleMode >= 0 ? View.VISIBLE : View.GONE);
        // The sound and IO sections follow the same rule as the light section above: shown only
        // when their schedule mode is zero or more.
        findViewById(R.id.ll_alarm_setting_sound).setVisibility(m_voice_ScheduleMode >= 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_alarm_setting_io).setVisibility(m_io_ScheduleMode >= 0 ? View.VISIBLE : View.GONE);

        //添加设置场景UI
        if (!m_is_create_scene) {
            // The decoded name is kept as the baseline for saveHint's rename check; in create mode
            // the baseline stays "".
            m_original_alias = EncodeDecodeUtil.decodeHexString(m_SceneAlias);
            m_SceneAliasEdit.setText(m_original_alias);
        }
        //照明灯开启时常设置UI
        setMyProgress(m_sb_alarm_length_light, m_light_duration);
        // Bar and label show the stored value; the label here has no space before the unit, unlike
        // the one written by the bar listener.
        String desc = String.format(Locale.US, "%d", m_light_duration);
        m_tv_alarm_length_light.setText(desc + T(R.string.second));

        //语音提示音开启次数设置UI
        setMyProgress(m_sb_alarm_length_sound, m_voice_AlarmTimes);
        desc = String.format(Locale.US, "%d", m_voice_AlarmTimes);
        m_tv_alarm_length_sound.setText(desc + T(R.string.times));
        //IO端口联动
        m_tv_alarm_trigger_io.setText(m_io_AlarmLevel == 1 ? R.string.io_alarm_trigger_high_level : R.string.io_alarm_trigger_low_level);
        // The IO trigger label has just been chosen from the level, and the IO bar and label
        // follow the same pattern as light and sound.
        setMyProgress(m_sb_alarm_length_io, m_io_duration);
        desc = String.format(Locale.US, "%d", m_io_duration);
        m_tv_alarm_length_io.setText(desc + T(R.string.second));
        //语转码
        ((TextView) findViewById(R.id.voice_alarm_music_tv)).setText(EncodeDecodeUtil.decodeHexString(m_AlarmAudioName));
    }

    /**
     * Lists the decoded names of enabled alarm types (enable == 1), separated by commas. Example:
     * enabled "A" and "B" build "A,B,", and the trailing comma is cut to give "A,B". With none
     * enabled the label is cleared.
     */
    private void showTheAlarmType() {
        StringBuilder stringBuilder = new StringBuilder();
        for (FaceAlarmType faceAlarmType : mFaceAlarmTypeList) {
            if (faceAlarmType.getAlarmTypeEnable() == 1) {
                stringBuilder.append(EncodeDecodeUtil.decodeHexString(faceAlarmType.getAlarmTypeName()));
                stringBuilder.append(",");
            }
        }

        String result = "";
        if (stringBuilder.length() > 0) {
            result = stringBuilder.toString().substring(0, stringBuilder.length() - 1);
        }

        TextView textView = findViewById(R.id.alarm_type_tv);
        textView.setText(result);
    }


    // schedule mode: 0 all day, 1 all night, 2 time periods
    private void showTheAlarmTime() {
        //场景
        TextView textView = findViewById(R.id.defend_time_tv);
        // Only modes 0, 1 and 2 change the label; any other value, such as -1 for a hidden
        // section, leaves the previous text. In period mode only the first slot is shown, even
        // when more are set.
        int mode = m_scene_ScheduleMode;
        if (mode == 0) {
            textView.setText(R.string.alarm_schedule_all_day);
        } else if (mode == 1) {
            textView.setText(R.string.alarm_schedule_all_night);
        } else if (mode == 2) {
            textView.setText("(" + m_scene_AlarmStartTime0 + " - " + m_scene_AlarmEndTime0 + ")");
        }
        //照明灯
        textView = findViewById(R.id.light_alarm_time_tv);
        // Light, voice and IO labels below follow the same three-way choice using their own mode
        // and first slot.
        mode = m_light_ScheduleMode;
        if (mode == 0) {
            textView.setText(R.string.alarm_schedule_all_day);
        } else if (mode == 1) {
            textView.setText(R.string.alarm_schedule_all_night);
        } else if (mode == 2) {
            textView.setText("(" + m_light_AlarmStartTime0 + " - " + m_light_AlarmEndTime0 + ")");
        }
        //语音提示音
        textView = findViewById(R.id.voice_alarm_time_tv);
        mode = m_voice_ScheduleMode;
        if (mode == 0) {
            textView.setText(R.string.alarm_schedule_all_day);
        } else if (mode == 1) {
            textView.setText(R.string.alarm_schedule_all_night);
        } else if (mode == 2) {
            textView.setText("(" + m_voice_AlarmStartTime0 + " - " + m_voice_AlarmEndTime0 + ")");
        }
        //IO端口联动
        textView = findViewById(R.id.io_alarm_time_tv);
        mode = m_io_ScheduleMode;
        if (mode == 0) {
            textView.setText(R.string.alarm_schedule_all_day);
        } else if (mode == 1) {
            textView.setText(R.string.alarm_schedule_all_night);
        } else if (mode == 2) {
            textView.setText("(" + m_io_AlarmStartTime0 + " - " + m_io_AlarmEndTime0 + ")");
        }
    }

    /**
     * Shows the current audio name decoded from hex; called from onResume and after loading.
     */
    private void showTheAlarmAudio() {
        String alarmAudioName = getAlarmAudioName();
        alarmAudioName = EncodeDecodeUtil.decodeHexString(alarmAudioName);
        TextView textView = findViewById(R.id.voice_alarm_music_tv);
        textView.setText(alarmAudioName);
    }

    /**
     * Looks up the name for m_AlarmAudioIndex in mFaceAlarmAudioList and returns "" when no entry
     * matches. When the list is empty, it falls back to the name read from the reply, which is
     * null if that attribute was missing.
     */
    private String getAlarmAudioName() {
        String alarmAudioName = "";
        if (!mFaceAlarmAudioList.isEmpty()) {
            for (FaceAlarmAudio faceAlarmAudio : mFaceAlarmAudioList) {
                if (faceAlarmAudio.getAlarmTypeIndex() == m_AlarmAudioIndex) {
                    alarmAudioName = faceAlarmAudio.getAlarmTypeName();
                    break;
                }
            }
        } else {
            alarmAudioName = m_AlarmAudioName;
        }
        return alarmAudioName;
    }

    /**
     * Resets all 32 shared slots to "00:00:00". This gives makeAlarmPeriodXml a non-null value to
     * compare in every slot, makes unset slots count as empty when saving, and clears values left
     * in the static fields by an earlier instance.
     */
    private void initialTime() {
        m_scene_AlarmStartTime0 = "00:00:00";
        m_scene_AlarmEndTime0 = "00:00:00";
        m_scene_AlarmStartTime1 = "00:00:00";
        m_scene_AlarmEndTime1 = "00:00:00";
        m_scene_AlarmStartTime2 = "00:00:00";
        m_scene_AlarmEndTime2 = "00:00:00";
        m_scene_AlarmStartTime3 = "00:00:00";
        m_scene_AlarmEndTime3 = "00:00:00";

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

        m_io_AlarmStartTime0 = "00:00:00";
        m_io_AlarmEndTime0 = "00:00:00";
        m_io_AlarmStartTime1 = "00:00:00";
        m_io_AlarmEndTime1 = "00:00:00";
        m_io_AlarmStartTime2 = "00:00:00";
        m_io_AlarmEndTime2 = "00:00:00";
        m_io_AlarmStartTime3 = "00:00:00";
        m_io_AlarmEndTime3 = "00:00:00";
    }

    /**
     * Passes each of the 32 slots through XmlImpl.transferToStandardZeroTimeFormat and stores the
     * result back in place.
     */
    private void transferToStandardZeroTimeFormat() {
        m_scene_AlarmStartTime0 = XmlImpl.transferToStandardZeroTimeFormat(m_scene_AlarmStartTime0);
        m_scene_AlarmEndTime0 = XmlImpl.transferToStandardZeroTimeFormat(m_scene_AlarmEndTime0);
        m_scene_AlarmStartTime1 = XmlImpl.transferToStandardZeroTimeFormat(m_scene_AlarmStartTime1);
        m_scene_AlarmEndTime1 = XmlImpl.transferToStandardZeroTimeFormat(m_scene_AlarmEndTime1);
        m_scene_AlarmStartTime2 = XmlImpl.transferToStandardZeroTimeFormat(m_scene_AlarmStartTime2);
        m_scene_AlarmEndTime2 = XmlImpl.transferToStandardZeroTimeFormat(m_scene_AlarmEndTime2);
        m_scene_AlarmStartTime3 = XmlImpl.transferToStandardZeroTimeFormat(m_scene_AlarmStartTime3);
        m_scene_AlarmEndTime3 = XmlImpl.transferToStandardZeroTimeFormat(m_scene_AlarmEndTime3);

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

        m_io_AlarmStartTime0 = XmlImpl.transferToStandardZeroTimeFormat(m_io_AlarmStartTime0);
        m_io_AlarmEndTime0 = XmlImpl.transferToStandardZeroTimeFormat(m_io_AlarmEndTime0);
        m_io_AlarmStartTime1 = XmlImpl.transferToStandardZeroTimeFormat(m_io_AlarmStartTime1);
        m_io_AlarmEndTime1 = XmlImpl.transferToStandardZeroTimeFormat(m_io_AlarmEndTime1);
        m_io_AlarmStartTime2 = XmlImpl.transferToStandardZeroTimeFormat(m_io_AlarmStartTime2);
        m_io_AlarmEndTime2 = XmlImpl.transferToStandardZeroTimeFormat(m_io_AlarmEndTime2);
        m_io_AlarmStartTime3 = XmlImpl.transferToStandardZeroTimeFormat(m_io_AlarmStartTime3);
        m_io_AlarmEndTime3 = XmlImpl.transferToStandardZeroTimeFormat(m_io_AlarmEndTime3);
    }

    @Override
    public void onBackPressed() {
        // The system back key leads to the same save prompt as the title bar's back button.
        saveHint();
    }

    /**
     * Decides whether leaving needs confirmation. Create mode, or a name that differs from the
     * loaded one ignoring case, always counts as modified.
     */
    private void saveHint() {
        if (m_is_create_scene || !m_original_alias.equalsIgnoreCase(m_SceneAliasEdit.getText().toString())) {
            setUiModified();
        }

        if (getUiModified()) {
            // Save calls saveData, which leaves the screen open until the device answers, or stays
            // on the screen if the name check fails. Cancel closes the screen and drops the edits.
            MyTipDialog.popDialog(this, R.string.save_hint, R.string.save, R.string.cancel, new MyTipDialog.IDialogMethod() {
                @Override
                public void sure() {
                    saveData();
                }

                @Override
                public void cancel() {
                    finish();
                }
            });
        } else {
            // Nothing changed, so the screen closes at once with no result set.
            finish();
        }
    }

    /**
     * On result 0 returns RESULT_OK with is_ui_modified set so FaceSet can react to the change.
     * Any other result closes the screen with no result set.
     */
    private void doFinish(int result) {
        if (result == 0) {
            Intent intent = new Intent(this, FaceSet.class);
            intent.putExtra("is_ui_modified", true);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }


}
