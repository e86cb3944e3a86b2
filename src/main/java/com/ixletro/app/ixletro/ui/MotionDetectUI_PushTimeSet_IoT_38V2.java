/*
 * Lets the user view and edit a device's alarm push settings: an on/off flag, a schedule mode (0,
 * 1 or 2, from three radio buttons) and four start/end periods held as "HH:mm:ss" strings. A
 * static PushTimeSendDelegate must be set before the screen starts; onCreate takes it, initWidget
 * wires the views and calls loadData, which asks the delegate for the current settings behind a
 * progress dialog. The reply arrives in receiveGetPushTime, which copies it into the m_push_*
 * fields for updateUI to show. Time pickers edit those fields, and the save button validates them,
 * packs them into a PushTimeResult and hands it to the delegate, whose reply in receiveSetPushTime
 * closes the screen on success.
 */
package com.ixletro.app.ixletro.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.aid.PushTimeReceiveCallBack;
import com.ixletro.app.ixletro.ui.ext.DatetimeView;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Acts both as the click listener for the eight time labels and as the PushTimeReceiveCallBack
 * through which the delegate returns replies; it passes itself as that callback on every request.
 */
public class MotionDetectUI_PushTimeSet_IoT_38V2 extends TpsBaseActivity implements View.OnClickListener,PushTimeReceiveCallBack {
    private static final String TAG = MotionDetectUI_PushTimeSet_IoT_38V2.class.getName();
    /**
     * Has to be set from outside before the activity is launched; onCreate closes the screen at
     * once if it is null. Being static, it holds one delegate for whichever launch comes next.
     */
    public static PushTimeSendDelegate pushTimeSendDelegate;
    /**
     * Per-instance copy taken in onCreate, so this screen keeps its delegate even if the static
     * one is replaced or cleared later; onDestroy compares against it.
     */
    private PushTimeSendDelegate mSendDelegate;

    String m_device_id;
    /**
     * Progress dialog shown while a get or set request is outstanding; it is created in
     * initWidget, so loadData and saveData rely on initWidget having run first.
     */
    private ProgressDialog mTipDlg;
    PlayerDevice m_dev;

    /**
     * Mode picked in the radio group: 0 for the all-day button, 1 for all-night, 2 for customize;
     * only 2 shows the four time rows.
     */
    int m_schedule_mode = 0;
    ScrollView m_sv_iot_alarm;
    ToggleButton m_tb_alarm_push;
    TextView m_alarm_time_area0_start;
    TextView m_alarm_time_area0_end;
    TextView m_alarm_time_area1_start;
    TextView m_alarm_time_area1_end;
    TextView m_alarm_time_area2_start;
    TextView m_alarm_time_area2_end;
    TextView m_alarm_time_area3_start;
    TextView m_alarm_time_area3_end;
    RadioButton m_schedule_all_day;
    RadioButton m_schedule_all_night;
    RadioButton m_schedule_customize;

    /**
     * 1 when the push toggle is on, 0 when off; filled from the reply and sent back as is unless
     * the toggle is clicked.
     */
    int m_is_alarm_push;
    /**
     * Value sent in PushTimeResult; the radio listener copies m_schedule_mode into it, so the two
     * stay equal after every check change.
     */
    int m_push_ScheduleMode;
    /**
     * Four start/end pairs, indexed 0 to 3. The pickers split these at ':' to preset themselves,
     * and the checks treat "00:00:00" as an unset value in some modes.
     */
    String m_push_AlarmStartTime0;
    String m_push_AlarmEndTime0;
    String m_push_AlarmStartTime1;
    String m_push_AlarmEndTime1;
    String m_push_AlarmStartTime2;
    String m_push_AlarmEndTime2;
    String m_push_AlarmStartTime3;
    String m_push_AlarmEndTime3;

    /**
     * Outside half of the exchange: the activity calls sendGetPushTime once while starting and
     * sendSetPushTime on each save, passing itself so the answer comes back through
     * receiveGetPushTime or receiveSetPushTime.
     */
    public interface PushTimeSendDelegate {
        void sendGetPushTime(PushTimeReceiveCallBack receiveDelegate);
        void sendSetPushTime(PushTimeResult result , PushTimeReceiveCallBack receiveDelegate);
    }

    /**
     * Carrier for one full set of settings, used both for the reply to a get and for the body of a
     * set; its fields mean the same as the activity's m_push_* fields.
     */
    public static class PushTimeResult {
        public int m_alarm_push;
        public int  m_ScheduleMode;
        public String m_AlarmStartTime0;
        public String m_AlarmEndTime0;
        public String m_AlarmStartTime1;
        public String m_AlarmEndTime1;
        public String m_AlarmStartTime2;
        public String m_AlarmEndTime2;
        public String m_AlarmStartTime3;
        public String m_AlarmEndTime3;
        public PushTimeResult() {}
        /**
         * Argument order is flag, mode, then start and end for periods 0 to 3 in turn; saveData
         * passes its fields in exactly that order.
         */
        public PushTimeResult(int alarm_push, int ScheduleMode, String AlarmStartTime0, String AlarmEndTime0
                , String AlarmStartTime1, String AlarmEndTime1,String AlarmStartTime2, String AlarmEndTime2,String AlarmStartTime3, String AlarmEndTime3) {
            this.m_alarm_push = alarm_push;
            this.m_ScheduleMode = ScheduleMode;
            this.m_AlarmStartTime0 = AlarmStartTime0;
            this.m_AlarmEndTime0 = AlarmEndTime0;
            this.m_AlarmStartTime1 = AlarmStartTime1;
            this.m_AlarmEndTime1 = AlarmEndTime1;
            this.m_AlarmStartTime2 = AlarmStartTime2;
            this.m_AlarmEndTime2 = AlarmEndTime2;
            this.m_AlarmStartTime3 = AlarmStartTime3;
            this.m_AlarmEndTime3 = AlarmEndTime3;
        }
    }

    /**
     * The title is set before the delegate check; the rest of the setup, including the first load,
     * happens in initWidget only when a delegate was supplied.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iot_alarm_push_time_set);

        TextView title = (TextView) findViewById(R.id.tvTitle);
        title.setText(mResources.getString(R.string.alarm_push_time_set_title));
        // Without a delegate nothing can be loaded or saved, so the screen closes before any view
        // is wired.
        if (pushTimeSendDelegate == null) {
            exitHint();
            return;
        }
        mSendDelegate = pushTimeSendDelegate;
        initWidget();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG , "onDestroy: ");
        // Cleared so that a later launch without a fresh delegate closes instead of using this
        // one. A delegate set for a newer launch is kept.
        if (pushTimeSendDelegate == mSendDelegate) {
            pushTimeSendDelegate = null;
        }
    }

    /**
     * Single exit path used by back and by the left title button; it leaves without saving, so
     * unsaved edits are dropped.
     */
    private void exitHint() {
        finish();
    }

    /**
     * Sends the get request, then installs a callback and shows the dialog with a timeout of
     * 10000. If the timeout fires before receiveGetPushTime dismisses the dialog, onTimeout closes
     * the screen, since there is no data to edit; onCancel just returns false.
     */
    public void loadData() {
        mSendDelegate.sendGetPushTime(this);
        mTipDlg.setCallback(new ProgressDialog.ICallback() {
            @Override
            public boolean onCancel() {
                return false;
            }

            @Override
            public void onTimeout() {
                finish();
            }

        });
        showTipDlg(R.string.dlg_get_config_info_tip, 10000, R.string.dlg_get_config_info_timeout_tip);

    }

    /**
     * Runs the whole-form check first; on failure it toasts and sends nothing, so no dialog is
     * shown.
     */
    private void saveData() {
        if(!checkTimeValidLast()) {
            toast(R.string.alarm_time_format_invalid_title);
            return;
        }

        // Replaces the callback set in loadData, so the load-time onTimeout, which closes the
        // screen, is not kept for the save.
        mTipDlg.setCallback(null);
        showTipDlg(R.string.dlg_set_config_info_tip, 10000, R.string.dlg_set_config_info_timeout_tip);
        // Snapshot of the current fields; picker edits made after this reassign the fields and do
        // not change the object already sent.
        PushTimeResult result = new PushTimeResult(m_is_alarm_push, m_push_ScheduleMode
                , m_push_AlarmStartTime0, m_push_AlarmEndTime0, m_push_AlarmStartTime1,m_push_AlarmEndTime1
                , m_push_AlarmStartTime2, m_push_AlarmEndTime2,m_push_AlarmStartTime3, m_push_AlarmEndTime3);
        mSendDelegate.sendSetPushTime(result ,this);
    }

    public void onBackPressed() {
        exitHint();
    }

    /**
     * Wires the title buttons, creates the dialog, checks the device and sets up the toggle, the
     * schedule radio group and the eight time labels, then starts the first load.
     */
    protected void initWidget() {
        MyRelativeLayout btnLeft = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                exitHint();
            }
        });

        // Created before the device check; showTipDlg sets its title again before each show.
        mTipDlg = new ProgressDialog(this, R.string.dlg_login_server_tip);
        mTipDlg.setCancelable(true);

        m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
        m_dev = Global.getDeviceById(m_device_id);
        // The device is only checked for existence; if none is found for the intent's id, the
        // screen closes here and loadData is never called.
        if (m_dev == null) {
            finish();
            return;
        }

        Button btnRight = (Button) findViewById(R.id.btnRight);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveData();
            }
        });

        m_sv_iot_alarm = (ScrollView)findViewById(R.id.svDevices);

        m_tb_alarm_push = (ToggleButton) findViewById(R.id.tb_offline_push);
        // Clicking the toggle shows or hides the period area and records 1 or 0 for the next save;
        // here hiding uses INVISIBLE, so the area keeps its space, while updateUI hides it with
        // GONE.
        m_tb_alarm_push.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(m_tb_alarm_push.isChecked()) {
                    m_sv_iot_alarm.setVisibility(View.VISIBLE);
                    m_is_alarm_push = 1;

                } else {
                    m_sv_iot_alarm.setVisibility(View.INVISIBLE);
                    m_is_alarm_push = 0;
                }
            }
        });

        m_schedule_all_day = (RadioButton)findViewById(R.id.btn_schedule_all_day);
        m_schedule_all_night = (RadioButton)findViewById(R.id.btn_schedule_all_night);
        m_schedule_customize = (RadioButton)findViewById(R.id.btn_schedule_customize);

        RadioGroup radioGroup = (RadioGroup)findViewById(R.id.btn_group_method_schedule);
        // Also fires when updateUI checks a button in code, so the mode and the visibility of the
        // time rows follow both user taps and loaded data. An id outside the three buttons leaves
        // m_schedule_mode as it was but still copies it.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(R.id.btn_schedule_all_day == checkedId) {
                    m_schedule_mode = 0;
                } else if(R.id.btn_schedule_all_night == checkedId) {
                    m_schedule_mode = 1;
                } else if(R.id.btn_schedule_customize == checkedId) {
                    m_schedule_mode = 2;
                }

                // Copying here means both the user's choice and the one set by updateUI reach the
                // value that saveData sends.
                m_push_ScheduleMode = m_schedule_mode;

                //显示/隐藏时间
                if(m_schedule_mode == 2) {
                    findViewById(R.id.alarm_time_format_hint).setVisibility(View.VISIBLE);
                    findViewById(R.id.tr_alarm_time_area0).setVisibility(View.VISIBLE);
                    findViewById(R.id.tr_alarm_time_area1).setVisibility(View.VISIBLE);
                    findViewById(R.id.tr_alarm_time_area2).setVisibility(View.VISIBLE);
                    findViewById(R.id.tr_alarm_time_area3).setVisibility(View.VISIBLE);

                } else {
                    findViewById(R.id.alarm_time_format_hint).setVisibility(View.GONE);
                    findViewById(R.id.tr_alarm_time_area0).setVisibility(View.GONE);
                    findViewById(R.id.tr_alarm_time_area1).setVisibility(View.GONE);
                    findViewById(R.id.tr_alarm_time_area2).setVisibility(View.GONE);
                    findViewById(R.id.tr_alarm_time_area3).setVisibility(View.GONE);
                }
            }
        });

        m_alarm_time_area0_start = (TextView)findViewById(R.id.alarm_time_area0_start);
        m_alarm_time_area0_end = (TextView)findViewById(R.id.alarm_time_area0_end);
        m_alarm_time_area1_start = (TextView)findViewById(R.id.alarm_time_area1_start);
        m_alarm_time_area1_end = (TextView)findViewById(R.id.alarm_time_area1_end);
        m_alarm_time_area2_start = (TextView)findViewById(R.id.alarm_time_area2_start);
        m_alarm_time_area2_end = (TextView)findViewById(R.id.alarm_time_area2_end);
        m_alarm_time_area3_start = (TextView)findViewById(R.id.alarm_time_area3_start);
        m_alarm_time_area3_end = (TextView)findViewById(R.id.alarm_time_area3_end);

        // Underlining marks the eight labels as tappable; setFlags replaces all of the paint's
        // flags, so anti-aliasing is set again alongside the underline.
        m_alarm_time_area0_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        m_alarm_time_area0_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        m_alarm_time_area1_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        m_alarm_time_area1_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        m_alarm_time_area2_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        m_alarm_time_area2_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        m_alarm_time_area3_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        m_alarm_time_area3_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);

        // All eight labels share this activity as listener; onClick tells them apart by view id.
        m_alarm_time_area0_start.setOnClickListener(this);
        m_alarm_time_area0_end.setOnClickListener(this);
        m_alarm_time_area1_start.setOnClickListener(this);
        m_alarm_time_area1_end.setOnClickListener(this);
        m_alarm_time_area2_start.setOnClickListener(this);
        m_alarm_time_area2_end.setOnClickListener(this);
        m_alarm_time_area3_start.setOnClickListener(this);
        m_alarm_time_area3_end.setOnClickListener(this);

        // Called last, so every view that updateUI touches has been found before a reply can be
        // handled.
        loadData();
    }

    /**
     * Sets both texts on the one shared dialog before each show, since the same instance serves
     * loading and saving.
     */
    public void showTipDlg(int message_id, int timeout, int timeout_message_id) {
        mTipDlg.setTitle(T(message_id));
        mTipDlg.setTimeoutToast(T(timeout_message_id));
        mTipDlg.show(timeout);
    }

    /**
     * Pushes the loaded fields into the views. Checking a radio button here triggers the group
     * listener, which sets row visibility; a mode outside 0 to 2 checks no button. A null or empty
     * time hides its label instead of showing text, and nothing here makes a hidden label visible
     * again.
     */
    private void updateUI() {
        m_tb_alarm_push.setChecked(1 == m_is_alarm_push ? true : false);
        if(m_tb_alarm_push.isChecked()) {
            m_sv_iot_alarm.setVisibility(View.VISIBLE);
        } else {
            m_sv_iot_alarm.setVisibility(View.GONE);
        }

        m_schedule_mode = m_push_ScheduleMode;
        if(m_schedule_mode == 0) {
            m_schedule_all_day.setChecked(true);
        }else if(m_schedule_mode == 1) {
            m_schedule_all_night.setChecked(true);
        } else if(m_schedule_mode == 2) {
            m_schedule_customize.setChecked(true);
        }

        if(!TextUtils.isEmpty(m_push_AlarmStartTime0)) {
            m_alarm_time_area0_start.setText(m_push_AlarmStartTime0);
        } else {
            m_alarm_time_area0_start.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(m_push_AlarmEndTime0)) {
            m_alarm_time_area0_end.setText(m_push_AlarmEndTime0);
        } else {
            m_alarm_time_area0_end.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(m_push_AlarmStartTime1)) {
            m_alarm_time_area1_start.setText(m_push_AlarmStartTime1);
        } else {
            m_alarm_time_area1_start.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(m_push_AlarmEndTime1)) {
            m_alarm_time_area1_end.setText(m_push_AlarmEndTime1);
        } else {
            m_alarm_time_area1_end.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(m_push_AlarmStartTime2)) {
            m_alarm_time_area2_start.setText(m_push_AlarmStartTime2);
        } else {
            m_alarm_time_area2_start.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(m_push_AlarmEndTime2)) {
            m_alarm_time_area2_end.setText(m_push_AlarmEndTime2);
        } else {
            m_alarm_time_area2_end.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(m_push_AlarmStartTime3)) {
            m_alarm_time_area3_start.setText(m_push_AlarmStartTime3);
        } else {
            m_alarm_time_area3_start.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(m_push_AlarmEndTime3)) {
            m_alarm_time_area3_end.setText(m_push_AlarmEndTime3);
        } else {
            m_alarm_time_area3_end.setVisibility(View.GONE);
        }
    }

    /**
     * Maps each label's id to its own picker; clicks from any other view fall through the switch
     * and do nothing.
     */
    public void onClick(View view) {
        //按钮事件
        switch (view.getId()) {
            case R.id.alarm_time_area0_start:
                onArea0StartTime();
                break;
            case R.id.alarm_time_area0_end:
                onArea0EndTime();
                break;
            case R.id.alarm_time_area1_start:
                onArea1StartTime();
                break;
            case R.id.alarm_time_area1_end:
                onArea1EndTime();
                break;
            case R.id.alarm_time_area2_start:
                onArea2StartTime();
                break;
            case R.id.alarm_time_area2_end:
                onArea2EndTime();
                break;
            case R.id.alarm_time_area3_start:
                onArea3StartTime();
                break;
            case R.id.alarm_time_area3_end:
                onArea3EndTime();
                break;
        }

    }

    /**
     * Opens a time picker preset from period 0's start and, on OK, keeps the picked time only if
     * all four periods still pass checkTimeValid(0). A stored "08:30:15" splits into three parts
     * and presets 8, 30 and 15; anything that does not split into exactly three parts presets 0,
     * 0, 0.
     */
    private void onArea0StartTime() {
        String[] splitTime = m_push_AlarmStartTime0.split(":");
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (splitTime.length == 3) {
            hour = Global.StringToInt(splitTime[0]);
            minute = Global.StringToInt(splitTime[1]);
            second = Global.StringToInt(splitTime[2]);
        }

        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute , second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {

            @Override
            public void onOk() {
                // Locale.US keeps the digits ASCII, in the colon-separated form that the
                // split(':') parsing expects.
                SimpleDateFormat simpleDateFormate = new SimpleDateFormat("HH:mm:ss", Locale.US);
                // The new value goes into the field first because checkTimeValid reads the fields,
                // not arguments; temp restores the old value on failure, after checkTimeValid has
                // already shown its toast.
                String temp = m_push_AlarmStartTime0;
                m_push_AlarmStartTime0 = simpleDateFormate.format(dtv.getValue());
                if(!checkTimeValid(0)) {
                    m_push_AlarmStartTime0 = temp;
                    return;
                }
                // The label changes only once the value has been accepted.
                m_alarm_time_area0_start.setText(m_push_AlarmStartTime0);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Same flow as onArea0StartTime for the end of period 0; under type 0 a picked end of
     * "00:00:00" passes the check for this pair whatever the start is.
     */
    private void onArea0EndTime() {
        String[] splitTime = m_push_AlarmEndTime0.split(":");
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (splitTime.length == 3) {
            hour = Global.StringToInt(splitTime[0]);
            minute = Global.StringToInt(splitTime[1]);
            second = Global.StringToInt(splitTime[2]);
        }

        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute , second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {

            @Override
            public void onOk() {
                SimpleDateFormat simpleDateFormate = new SimpleDateFormat("HH:mm:ss", Locale.US);
                String temp = m_push_AlarmEndTime0;
                m_push_AlarmEndTime0 = simpleDateFormate.format(dtv.getValue());
                if (!checkTimeValid(0)) {
                    m_push_AlarmEndTime0 = temp;
                    return;
                }
                m_alarm_time_area0_end.setText(m_push_AlarmEndTime0);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Same flow for the start of period 1. All four pairs are rechecked, so a pick can be refused
     * because another period is already invalid.
     */
    private void onArea1StartTime() {
        String[] splitTime = m_push_AlarmStartTime1.split(":");
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (splitTime.length == 3) {
            hour = Global.StringToInt(splitTime[0]);
            minute = Global.StringToInt(splitTime[1]);
            second = Global.StringToInt(splitTime[2]);
        }

        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute , second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {

            @Override
            public void onOk() {
                SimpleDateFormat simpleDateFormate = new SimpleDateFormat("HH:mm:ss", Locale.US);
                String temp = m_push_AlarmStartTime1;
                m_push_AlarmStartTime1 = simpleDateFormate.format(dtv.getValue());
                if(!checkTimeValid(0)) {
                    m_push_AlarmStartTime1 = temp;
                    return;
                }
                m_alarm_time_area1_start.setText(m_push_AlarmStartTime1);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Same flow for the end of period 1; an end at or before the start, say 09:00:00 against a
     * start of 10:00:00 (32400 is not below 36000), is refused and the label keeps its old text.
     */
    private void onArea1EndTime() {
        String[] splitTime = m_push_AlarmEndTime1.split(":");
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (splitTime.length == 3) {
            hour = Global.StringToInt(splitTime[0]);
            minute = Global.StringToInt(splitTime[1]);
            second = Global.StringToInt(splitTime[2]);
        }

        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute , second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {

            @Override
            public void onOk() {
                SimpleDateFormat simpleDateFormate = new SimpleDateFormat("HH:mm:ss", Locale.US);
                String temp = m_push_AlarmEndTime1;
                m_push_AlarmEndTime1 = simpleDateFormate.format(dtv.getValue());
                if (!checkTimeValid(0)) {
                    m_push_AlarmEndTime1 = temp;
                    return;
                }
                m_alarm_time_area1_end.setText(m_push_AlarmEndTime1);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Same flow for the start of period 2.
     */
    private void onArea2StartTime() {
        String[] splitTime = m_push_AlarmStartTime2.split(":");
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (splitTime.length == 3) {
            hour = Global.StringToInt(splitTime[0]);
            minute = Global.StringToInt(splitTime[1]);
            second = Global.StringToInt(splitTime[2]);
        }

        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute , second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {

            @Override
            public void onOk() {
                SimpleDateFormat simpleDateFormate = new SimpleDateFormat("HH:mm:ss", Locale.US);
                String temp = m_push_AlarmStartTime2;
                m_push_AlarmStartTime2 = simpleDateFormate.format(dtv.getValue());
                if(!checkTimeValid(0)) {
                    m_push_AlarmStartTime2 = temp;
                    return;
                }
                m_alarm_time_area2_start.setText(m_push_AlarmStartTime2);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Same flow for the end of period 2.
     */
    private void onArea2EndTime() {
        String[] splitTime = m_push_AlarmEndTime2.split(":");
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (splitTime.length == 3) {
            hour = Global.StringToInt(splitTime[0]);
            minute = Global.StringToInt(splitTime[1]);
            second = Global.StringToInt(splitTime[2]);
        }

        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute , second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {

            @Override
            public void onOk() {
                SimpleDateFormat simpleDateFormate = new SimpleDateFormat("HH:mm:ss", Locale.US);
                String temp = m_push_AlarmEndTime2;
                m_push_AlarmEndTime2 = simpleDateFormate.format(dtv.getValue());
                if (!checkTimeValid(0)) {
                    m_push_AlarmEndTime2 = temp;
                    return;
                }
                m_alarm_time_area2_end.setText(m_push_AlarmEndTime2);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Same flow for the start of period 3.
     */
    private void onArea3StartTime() {
        String[] splitTime = m_push_AlarmStartTime3.split(":");
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (splitTime.length == 3) {
            hour = Global.StringToInt(splitTime[0]);
            minute = Global.StringToInt(splitTime[1]);
            second = Global.StringToInt(splitTime[2]);
        }

        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute , second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {

            @Override
            public void onOk() {
                SimpleDateFormat simpleDateFormate = new SimpleDateFormat("HH:mm:ss", Locale.US);
                String temp = m_push_AlarmStartTime3;
                m_push_AlarmStartTime3 = simpleDateFormate.format(dtv.getValue());
                if(!checkTimeValid(0)) {
                    m_push_AlarmStartTime3 = temp;
                    return;
                }
                m_alarm_time_area3_start.setText(m_push_AlarmStartTime3);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Same flow for the end of period 3, the last of the eight labels.
     */
    private void onArea3EndTime() {
        String[] splitTime = m_push_AlarmEndTime3.split(":");
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (splitTime.length == 3) {
            hour = Global.StringToInt(splitTime[0]);
            minute = Global.StringToInt(splitTime[1]);
            second = Global.StringToInt(splitTime[2]);
        }

        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute , second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {

            @Override
            public void onOk() {
                SimpleDateFormat simpleDateFormate = new SimpleDateFormat("HH:mm:ss", Locale.US);
                String temp = m_push_AlarmEndTime3;
                m_push_AlarmEndTime3 = simpleDateFormate.format(dtv.getValue());
                if (!checkTimeValid(0)) {
                    m_push_AlarmEndTime3 = temp;
                    return;
                }
                m_alarm_time_area3_end.setText(m_push_AlarmEndTime3);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 判断时间大小
     */
    private boolean checkTimeValid(int type)
    {// type 0: check after picking a time (toasts on failure), 2: check before saving
        // Checks the four pairs in order 0 to 3 with the same type and stops at the first failing
        // pair.
        boolean isValid = true;
        isValid = checkStartEndValid(type,m_push_AlarmStartTime0,m_push_AlarmEndTime0)
                && checkStartEndValid(type,m_push_AlarmStartTime1,m_push_AlarmEndTime1)
                && checkStartEndValid(type,m_push_AlarmStartTime2,m_push_AlarmEndTime2)
                && checkStartEndValid(type,m_push_AlarmStartTime3,m_push_AlarmEndTime3);

       // Only type 0 toasts here; for the type 2 check run during a save, saveData shows the toast
       // itself.
       if(0 == type && !isValid) {
           toast(R.string.alarm_time_format_invalid_title);
       }
        Log.i("checkStartEndValid", "checkTimeValid isValid:" + isValid);
       return isValid;
    }

    // type 0: a missing or zero end time counts as valid; 1: a missing or all-zero pair counts as invalid;
    // 2: a missing or all-zero pair counts as valid. Otherwise start must be earlier than end.
    private boolean checkStartEndValid(int type, String start_time, String end_time) {
        // Type 0 lets a null or "00:00:00" end through before any parsing, so a period whose end
        // is still unset never blocks a pick.
        if(type == 0) {
            if(end_time == null) {
                return true;
            }

            if(end_time.equals("00:00:00")) {
                return true;
            }
        }

        // Used by checkTimeValidLast to compare times from different periods; returning false here
        // makes such a comparison count as not overlapping.
        if(type == 1) {
            if(start_time == null || end_time == null
                    || (start_time.equals("00:00:00") && end_time.equals("00:00:00"))) {
                return false;
            }
        }

        // Lets a period with a null time, or one left at 00:00:00 to 00:00:00, through during a
        // save instead of failing the start-before-end rule.
        if(type == 2) {
            if(start_time == null || end_time == null
                    || (start_time.equals("00:00:00") && end_time.equals("00:00:00"))) {
                return true;
            }
        }

        boolean isValid = true;
        int startTime = 0;
        int endTime = 0;
        // Converts each time to seconds since midnight: "08:15:30" gives 8*3600 + 15*60 + 30 =
        // 29730. A string that does not split into exactly three parts makes the pair invalid.
        String[] startHourSplit = start_time.split(":");
        if (startHourSplit.length == 3) {
            startTime = Global.StringToInt(startHourSplit[0])*3600 + Global.StringToInt(startHourSplit[1])*60 + Global.StringToInt(startHourSplit[2]);
        } else {
            isValid = false;
        }
        String[] endHourSplit = end_time.split(":");
        if (endHourSplit.length == 3) {
            endTime = Global.StringToInt(endHourSplit[0])*3600 + Global.StringToInt(endHourSplit[1])*60 + Global.StringToInt(endHourSplit[2]);

        } else {
            isValid = false;
        }

        if(isValid) {
            Log.i("checkStartEndValid", "type:" + type + " start_time:" + start_time + " end_time:" + end_time + " startTime:" + startTime + " endTime:" + endTime);
            // Start must be strictly earlier, so 10:00:00 to 10:00:00 fails, and a period cannot
            // cross midnight: 22:00:00 to 02:00:00 gives 79200, which is not below 7200.
            if(startTime >= endTime)
            {
                isValid = false;
            }
        }

        return isValid;
    }

    /**
     * Applies the per-period rule with type 2 first, then tests all twelve ordered pairs of
     * different periods (i, j): it fails when start j < end i < end j, that is, end i lies
     * strictly inside period j. Example: period 0 from 08:00:00 to 12:00:00 and period 1 from
     * 10:00:00 to 14:00:00 fail at the first test, since 10:00 < 12:00 < 14:00.
     */
    private boolean checkTimeValidLast()
    {// every period must be valid and no period's end time may fall inside another period

        // No toast here; saveData shows one for any failure of this method.
        if(!checkTimeValid(2)) {
            return false;
        }
        // A period left at 00:00:00 to 00:00:00 never trips a test, on either side, because no
        // time is earlier than 00:00:00; a null time makes the type 1 test false as well.
        if(checkStartEndValid(1,m_push_AlarmStartTime1,m_push_AlarmEndTime0) && checkStartEndValid(1,m_push_AlarmEndTime0,m_push_AlarmEndTime1)) {
            return false;
        }
        if(checkStartEndValid(1,m_push_AlarmStartTime2,m_push_AlarmEndTime0) && checkStartEndValid(1,m_push_AlarmEndTime0,m_push_AlarmEndTime2)) {
            return false;
        }
        if(checkStartEndValid(1,m_push_AlarmStartTime3,m_push_AlarmEndTime0) && checkStartEndValid(1,m_push_AlarmEndTime0,m_push_AlarmEndTime3)) {
            return false;
        }

        // Same test for the end of period 1 against periods 0, 2 and 3.
        if(checkStartEndValid(1,m_push_AlarmStartTime0,m_push_AlarmEndTime1) && checkStartEndValid(1,m_push_AlarmEndTime1,m_push_AlarmEndTime0)) {
            return false;
        }
        if(checkStartEndValid(1,m_push_AlarmStartTime2,m_push_AlarmEndTime1) && checkStartEndValid(1,m_push_AlarmEndTime1,m_push_AlarmEndTime2)) {
            return false;
        }
        if(checkStartEndValid(1,m_push_AlarmStartTime3,m_push_AlarmEndTime1) && checkStartEndValid(1,m_push_AlarmEndTime1,m_push_AlarmEndTime3)) {
            return false;
        }

        // Same test for the end of period 2 against periods 0, 1 and 3.
        if(checkStartEndValid(1,m_push_AlarmStartTime0,m_push_AlarmEndTime2) && checkStartEndValid(1,m_push_AlarmEndTime2,m_push_AlarmEndTime0)) {
            return false;
        }
        if(checkStartEndValid(1,m_push_AlarmStartTime1,m_push_AlarmEndTime2) && checkStartEndValid(1,m_push_AlarmEndTime2,m_push_AlarmEndTime1)) {
            return false;
        }
        if(checkStartEndValid(1,m_push_AlarmStartTime3,m_push_AlarmEndTime2) && checkStartEndValid(1,m_push_AlarmEndTime2,m_push_AlarmEndTime3)) {
            return false;
        }

        // Same test for the end of period 3 against periods 0, 1 and 2.
        if(checkStartEndValid(1,m_push_AlarmStartTime0,m_push_AlarmEndTime3) && checkStartEndValid(1,m_push_AlarmEndTime3,m_push_AlarmEndTime0)) {
            return false;
        }
        if(checkStartEndValid(1,m_push_AlarmStartTime1,m_push_AlarmEndTime3) && checkStartEndValid(1,m_push_AlarmEndTime3,m_push_AlarmEndTime1)) {
            return false;
        }
        if(checkStartEndValid(1,m_push_AlarmStartTime2,m_push_AlarmEndTime3) && checkStartEndValid(1,m_push_AlarmEndTime3,m_push_AlarmEndTime2)) {
            return false;
        }

        // Reached only when no end lies strictly inside another period; since both comparisons are
        // strict, an end equal to another period's start or end passes.
        return true;
    }

    /**
     * Runs all eight times through XmlImpl's helper right after a reply, before updateUI shows
     * them and before any check compares them with "00:00:00"; each field is replaced by whatever
     * the helper returns.
     */
    private void transferToStandardZeroTimeFormat() {
        m_push_AlarmStartTime0 = XmlImpl.transferToStandardZeroTimeFormat(m_push_AlarmStartTime0);
        m_push_AlarmEndTime0 = XmlImpl.transferToStandardZeroTimeFormat(m_push_AlarmEndTime0);

        m_push_AlarmStartTime1 = XmlImpl.transferToStandardZeroTimeFormat(m_push_AlarmStartTime1);
        m_push_AlarmEndTime1 = XmlImpl.transferToStandardZeroTimeFormat(m_push_AlarmEndTime1);

        m_push_AlarmStartTime2 = XmlImpl.transferToStandardZeroTimeFormat(m_push_AlarmStartTime2);
        m_push_AlarmEndTime2 = XmlImpl.transferToStandardZeroTimeFormat(m_push_AlarmEndTime2);

        m_push_AlarmStartTime3 = XmlImpl.transferToStandardZeroTimeFormat(m_push_AlarmStartTime3);
        m_push_AlarmEndTime3 = XmlImpl.transferToStandardZeroTimeFormat(m_push_AlarmEndTime3);
    }

    /**
     * Reply to sendGetPushTime. It is ignored unless this activity is on top; otherwise the dialog
     * is dismissed, and a null result or non-zero code closes the screen with a toast, since there
     * is nothing to edit.
     */
    public void receiveGetPushTime(PushTimeResult result,  final int resp_code) {
        if(!isTopActivity(MotionDetectUI_PushTimeSet_IoT_38V2.class.getName()))
            return;

        mTipDlg.dismiss();
        if (result == null || resp_code != 0) {
            toast(R.string.dlg_get_config_info_failed_tip);
            finish();
        } else {
            // Copied into the fields first because normalising and updateUI read only the fields.
            m_is_alarm_push = result.m_alarm_push;
            m_push_ScheduleMode = result.m_ScheduleMode;
            m_push_AlarmStartTime0 = result.m_AlarmStartTime0;
            m_push_AlarmEndTime0 = result.m_AlarmEndTime0;
            m_push_AlarmStartTime1 = result.m_AlarmStartTime1;
            m_push_AlarmEndTime1 = result.m_AlarmEndTime1;
            m_push_AlarmStartTime2 = result.m_AlarmStartTime2;
            m_push_AlarmEndTime2 = result.m_AlarmEndTime2;
            m_push_AlarmStartTime3 = result.m_AlarmStartTime3;
            m_push_AlarmEndTime3 = result.m_AlarmEndTime3;

            transferToStandardZeroTimeFormat();
            updateUI();
        }
    }

    /**
     * Reply to sendSetPushTime: code 0 closes the screen; any other code toasts and leaves the
     * screen open with the edits kept, so the user can save again.
     */
    public void receiveSetPushTime( final int resp_code) {
        if(!isTopActivity(MotionDetectUI_PushTimeSet_IoT_38V2.class.getName()))
            return;
        mTipDlg.dismiss();
        if (resp_code != 0) {
            toast(R.string.dlg_set_config_info_failed_tip);
        } else {

            finish();
        }
    }
}
