/*
 * Lets the user edit the alarm-push settings of a device: whether pushes are on, which of three
 * schedule modes is used and, in the custom mode, up to four start/end time slots. The settings
 * arrive through the static OnPushTimeListener as a PushTimeResult. The activity then edits that
 * object field by field as toggles, radio buttons and time dialogs change, and hands it back
 * through the same listener when the user leaves. Times are kept as "HH:mm:ss" strings and
 * compared as seconds since midnight. Each edit checks start-before-end for every slot. Leaving in
 * custom mode also checks that no slot's end falls inside another slot.
 */
package com.ixletro.app.ixletro.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.ui.ext.DatetimeView;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A caller must set m_onPushTimeListener before starting this activity. The result object obtained
 * from it is the single shared state that every handler reads and writes.
 */
public class MotionDetectUI_PushTimeSet_IoT extends TpsBaseActivity implements OnClickListener {


    /**
     * Static, so it outlives any one instance. onCreate closes the screen at once when it is null,
     * and it is read again at exit to return the edited result.
     */
    public static OnPushTimeListener m_onPushTimeListener;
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
     * Holds the push flag, schedule mode and the eight slot times being edited. Each time handler
     * writes a new value here first and puts the old value back if validation fails.
     */
    PushTimeResult m_pushTimeResult;
    ScrollView m_sv_iot_alarm;

    ToggleButton m_tb_alarm_push;

    String m_device_id;

    /**
     * Mirrors the checked radio button: 0 for all day, 1 for all night, 2 for customize. Only mode
     * 2 shows the time rows and triggers the overlap check on exit.
     */
    int m_schedule_mode = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iot_alarm_push_time_set);

        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(mResources.getString(R.string.alarm_push_time_set_title));

        // Without a listener there is no data source, so the screen closes before saveDefaultValue
        // would dereference the listener.
        if (m_onPushTimeListener == null) {
            finish();
            return;
        }

        // Must run before initWidget, because initWidget's listeners and loadData read
        // m_pushTimeResult.
        saveDefaultValue();
        initWidget();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and removed only in onDestroy.
        LibImpl.getInstance().addHandler(m_handler);
    }

    private void saveDefaultValue() {
        // The listener must return a non-null result, since the log line below and every later
        // handler dereference it.
        m_pushTimeResult = m_onPushTimeListener.onGetPushTimeResult();

        Log.i("TAG", "saveDefaultValue: m_alarm_push=" + m_pushTimeResult.m_alarm_push + " m_AlarmStartTime0=" + m_pushTimeResult.m_AlarmStartTime0);

    }

    //离开本界面提示
    private void exitHint() {
        //检查时间段是否合法，如果不合法提示用户退出还是继续
        if( m_schedule_mode == 2 && !checkTimeValidLast() ) {
            // Reached only in custom mode when the slots fail checkTimeValidLast. The two buttons
            // decide between staying on the screen and leaving without handing the edits back.
            MyTipDialog.popDialog(this,
                    R.string.alarm_time_format_invalid_title,
                    R.string.alarm_time_format_invalid_restore,
                    R.string.alarm_time_format_invalid_ok,
                    R.string.alarm_time_format_invalid_cancel,
                    new MyTipDialog.IDialogMethod() {

                        // Does nothing, so the activity stays open and the user can correct the
                        // slots.
                        @Override
                        public void sure() {
                            //如果手动输入了非法值点击【确定】菜单保存也没用
                            return;
                        }

                        // Closes without calling onSetPushTimeResult, so the invalid slots are not
                        // passed back through the listener.
                        @Override
                        public void cancel() {
                            finish();
                        }
                    });
        }else {
            // The all-day and all-night modes skip slot validation entirely and always return the
            // result.
            if (m_onPushTimeListener != null)
                m_onPushTimeListener.onSetPushTimeResult(m_pushTimeResult);

            finish();
        }
    }

    /**
     * Routes the back key through the same validation as the title bar's left button, so both
     * exits behave alike.
     */
    @Override
    public void onBackPressed() {
        //检查时间段是否合法，如果不合法提示用户退出还是继续
        exitHint();
    }

    @Override
    protected void onDestroy() {
        LibImpl.getInstance().removeHandler(m_handler);
        super.onDestroy();
    }

    /**
     * Looks up and wires every view, then calls loadData. The radio group listener is attached
     * before loadData so that checking the saved mode's button there can run that listener.
     */
    protected void initWidget() {


        MyRelativeLayout ll = (MyRelativeLayout) this.findViewById(R.id.btnLeft_rl);
        ll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                exitHint();
            }
        });

        // Read from the launching intent. Nothing else in this class uses it.
        m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);

        m_sv_iot_alarm = (ScrollView) findViewById(R.id.svDevices);

        m_tb_alarm_push = (ToggleButton) findViewById(R.id.tb_offline_push);
        // A click listener rather than a checked-change listener, so the programmatic setChecked
        // in loadData does not run it. That is why loadData sets the scroll view's visibility
        // itself.
        m_tb_alarm_push.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The push flag is stored as an int: 1 when the toggle is on, 0 when it is off.
                if (m_tb_alarm_push.isChecked()) {
                    m_sv_iot_alarm.setVisibility(View.VISIBLE);
                    m_pushTimeResult.m_alarm_push = 1;
                } else {
                    m_sv_iot_alarm.setVisibility(View.INVISIBLE);
                    m_pushTimeResult.m_alarm_push = 0;
                }

            }
        });

        m_schedule_all_day = (RadioButton) findViewById(R.id.btn_schedule_all_day);
        m_schedule_all_night = (RadioButton) findViewById(R.id.btn_schedule_all_night);
        m_schedule_customize = (RadioButton) findViewById(R.id.btn_schedule_customize);

        RadioGroup group = (RadioGroup) findViewById(R.id.btn_group_method_schedule);
        // Maps the checked button id to a mode number and writes it straight into the result. Mode
        // 2 shows the format hint and all four time rows; any other mode hides them.
        group.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (R.id.btn_schedule_all_day == checkedId) {
                    m_schedule_mode = 0;
                } else if (R.id.btn_schedule_all_night == checkedId) {
                    m_schedule_mode = 1;
                } else if (R.id.btn_schedule_customize == checkedId) {
                    m_schedule_mode = 2;
                }
                // An id that matches none of the three buttons leaves m_schedule_mode unchanged,
                // and that value is still copied into the result.
                m_pushTimeResult.m_ScheduleMode = m_schedule_mode;

                if (m_schedule_mode == 2) {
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


        // Each slot has a start and an end TextView, and each is used as a clickable field that
        // opens a time picker.
        m_alarm_time_area0_start = (TextView) findViewById(R.id.alarm_time_area0_start);
        m_alarm_time_area0_end = (TextView) findViewById(R.id.alarm_time_area0_end);
        m_alarm_time_area1_start = (TextView) findViewById(R.id.alarm_time_area1_start);
        m_alarm_time_area1_end = (TextView) findViewById(R.id.alarm_time_area1_end);
        m_alarm_time_area2_start = (TextView) findViewById(R.id.alarm_time_area2_start);
        m_alarm_time_area2_end = (TextView) findViewById(R.id.alarm_time_area2_end);
        m_alarm_time_area3_start = (TextView) findViewById(R.id.alarm_time_area3_start);
        m_alarm_time_area3_end = (TextView) findViewById(R.id.alarm_time_area3_end);

//设置下划线
        m_alarm_time_area0_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        m_alarm_time_area0_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        m_alarm_time_area1_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        m_alarm_time_area1_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        m_alarm_time_area2_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        m_alarm_time_area2_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        m_alarm_time_area3_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        m_alarm_time_area3_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

//设置按钮可点击
        m_alarm_time_area0_start.setOnClickListener(this);
        // All eight fields share this activity as their click listener; onClick tells them apart
        // by view id.
        m_alarm_time_area0_end.setOnClickListener(this);
        m_alarm_time_area1_start.setOnClickListener(this);
        m_alarm_time_area1_end.setOnClickListener(this);
        m_alarm_time_area2_start.setOnClickListener(this);
        m_alarm_time_area2_end.setOnClickListener(this);
        m_alarm_time_area3_start.setOnClickListener(this);
        m_alarm_time_area3_end.setOnClickListener(this);

        // Fills the views from m_pushTimeResult. It has to come last, after every view reference
        // above is assigned.
        loadData();
    }

    /**
     * Copies the stored settings into the widgets. Checking a radio button here runs the group
     * listener when the check state changes, which sets m_schedule_mode and the row visibility.
     */
    public void loadData() {

        // Only the value 1 counts as on; any other stored value leaves the toggle off.
        m_tb_alarm_push.setChecked(1 == m_pushTimeResult.m_alarm_push);
        if (m_tb_alarm_push.isChecked()) {
            m_sv_iot_alarm.setVisibility(View.VISIBLE);
        } else {
            m_sv_iot_alarm.setVisibility(View.GONE);
        }

        // A stored mode outside 0 to 2 checks no radio button, but m_schedule_mode still takes
        // that value.
        m_schedule_mode = m_pushTimeResult.m_ScheduleMode;
        if (m_schedule_mode == 0) {
            m_schedule_all_day.setChecked(true);
        } else if (m_schedule_mode == 1) {
            m_schedule_all_night.setChecked(true);
        } else if (m_schedule_mode == 2) {
            m_schedule_customize.setChecked(true);
        }

        // An empty or null stored time hides its field instead of showing a blank one, so that
        // slot cannot be opened for editing. The same pattern repeats for all eight fields.
        if (!TextUtils.isEmpty(m_pushTimeResult.m_AlarmStartTime0)) {
            m_alarm_time_area0_start.setText(m_pushTimeResult.m_AlarmStartTime0);
        } else {
            m_alarm_time_area0_start.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(m_pushTimeResult.m_AlarmEndTime0)) {
            m_alarm_time_area0_end.setText(m_pushTimeResult.m_AlarmEndTime0);
        } else {
            m_alarm_time_area0_end.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(m_pushTimeResult.m_AlarmStartTime1)) {
            m_alarm_time_area1_start.setText(m_pushTimeResult.m_AlarmStartTime1);
        } else {
            m_alarm_time_area1_start.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(m_pushTimeResult.m_AlarmEndTime1)) {
            m_alarm_time_area1_end.setText(m_pushTimeResult.m_AlarmEndTime1);
        } else {
            m_alarm_time_area1_end.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(m_pushTimeResult.m_AlarmStartTime2)) {
            m_alarm_time_area2_start.setText(m_pushTimeResult.m_AlarmStartTime2);
        } else {
            m_alarm_time_area2_start.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(m_pushTimeResult.m_AlarmEndTime2)) {
            m_alarm_time_area2_end.setText(m_pushTimeResult.m_AlarmEndTime2);
        } else {
            m_alarm_time_area2_end.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(m_pushTimeResult.m_AlarmStartTime3)) {
            m_alarm_time_area3_start.setText(m_pushTimeResult.m_AlarmStartTime3);
        } else {
            m_alarm_time_area3_start.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(m_pushTimeResult.m_AlarmEndTime3)) {
            m_alarm_time_area3_end.setText(m_pushTimeResult.m_AlarmEndTime3);
        } else {
            m_alarm_time_area3_end.setVisibility(View.GONE);
        }

    }


    // 按钮点击处理
    public void onClick(View v) {
        // Dispatches a click on one of the eight time fields to its handler. Any other view id
        // falls through to default and does nothing.
        switch (v.getId()) {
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
            default:
                break;
        }
    }

    /**
     * Opens a time picker preset to the slot-0 start. On OK it stores the new value, checks it,
     * and either updates the field or restores the old value.
     */
    private void onArea0StartTime() {

        //转换格式
        String[] old_time = m_pushTimeResult.m_AlarmStartTime0.split(":");

        int hour=0;
        int minut=0;
        int second=0;
        // A stored value such as "08:30:15" splits into three parts and presets the picker to 8,
        // 30 and 15. A value that does not split into exactly three parts presets the picker to
        // 0:0:0.
        if( old_time.length == 3 ) {
            hour = Global.StringToInt(old_time[0]);
            minut = Global.StringToInt(old_time[1]);
            second = Global.StringToInt(old_time[2]);
        }

        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);

        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour,minut,second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {

            @Override
            public void onOk() {

                //转换格式
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss",Locale.US);
                // Kept so the result can be rolled back if the picked time makes any slot invalid.
                String old_time = m_pushTimeResult.m_AlarmStartTime0;

                // "HH" gives a 24-hour hour, and Locale.US keeps ASCII digits, matching the
                // "HH:mm:ss" text that the checks split on ":".
                m_pushTimeResult.m_AlarmStartTime0 = sdf.format(dtv.getValue());
                // Type 0 checks all four slots, not only this one, and shows a toast on failure.
                if( !checkTimeValid(0) )
                {
                    m_pushTimeResult.m_AlarmStartTime0 = old_time;
                    return;
                }

                // The field is updated only after validation passes, so the display never shows a
                // rejected value.
                m_alarm_time_area0_start.setText(m_pushTimeResult.m_AlarmStartTime0);
            }

            // Cancel leaves both the result and the field untouched.
            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Same flow as onArea0StartTime, applied to the slot-0 end time.
     */
    private void onArea0EndTime() {

        //转换格式
        String[] old_time = m_pushTimeResult.m_AlarmEndTime0.split(":");

        int hour=0;
        int minut=0;
        int second=0;
        if( old_time.length == 3 ) {
            hour = Global.StringToInt(old_time[0]);
            minut = Global.StringToInt(old_time[1]);
            second = Global.StringToInt(old_time[2]);
        }

        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);

        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour,minut,second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {

            @Override
            public void onOk() {

                //转换格式
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss",Locale.US);
                String old_time = m_pushTimeResult.m_AlarmEndTime0;

                m_pushTimeResult.m_AlarmEndTime0 =  sdf.format(dtv.getValue());
                if( !checkTimeValid(0) )
                {
                    m_pushTimeResult.m_AlarmEndTime0 = old_time;
                    return;
                }

                m_alarm_time_area0_end.setText(m_pushTimeResult.m_AlarmEndTime0);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Same flow as onArea0StartTime for the slot-1 start. The check after OK still covers all four
     * slots.
     */
    private void onArea1StartTime() {
        //转换格式
        String[] old_time = m_pushTimeResult.m_AlarmStartTime1.split(":");

        int hour=0;
        int minut=0;
        int second=0;
        if( old_time.length == 3 ) {
            hour = Global.StringToInt(old_time[0]);
            minut = Global.StringToInt(old_time[1]);
            second = Global.StringToInt(old_time[2]);
        }

        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);

        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour,minut,second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {

            @Override
            public void onOk() {

                //转换格式
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss",Locale.US);
                String old_time = m_pushTimeResult.m_AlarmStartTime1;

                m_pushTimeResult.m_AlarmStartTime1 =  sdf.format(dtv.getValue());
                if( !checkTimeValid(0) )
                {
                    m_pushTimeResult.m_AlarmStartTime1 = old_time;
                    return;
                }

                m_alarm_time_area1_start.setText(m_pushTimeResult.m_AlarmStartTime1);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Same flow as onArea0StartTime for the slot-1 end time.
     */
    private void onArea1EndTime() {
        //转换格式
        String[] old_time = m_pushTimeResult.m_AlarmEndTime1.split(":");

        int hour=0;
        int minut=0;
        int second=0;
        if( old_time.length == 3 ) {
            hour = Global.StringToInt(old_time[0]);
            minut = Global.StringToInt(old_time[1]);
            second = Global.StringToInt(old_time[2]);
        }

        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);

        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour,minut,second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {

            @Override
            public void onOk() {

                //转换格式
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss",Locale.US);
                String old_time = m_pushTimeResult.m_AlarmEndTime1;

                m_pushTimeResult.m_AlarmEndTime1 =  sdf.format(dtv.getValue());
                if( !checkTimeValid(0) )
                {
                    m_pushTimeResult.m_AlarmEndTime1 = old_time;
                    return;
                }

                m_alarm_time_area1_end.setText(m_pushTimeResult.m_AlarmEndTime1);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Same flow as onArea0StartTime for the slot-2 start time.
     */
    private void onArea2StartTime() {
        //转换格式
        String[] old_time = m_pushTimeResult.m_AlarmStartTime2.split(":");

        int hour=0;
        int minut=0;
        int second=0;
        if( old_time.length == 3 ) {
            hour = Global.StringToInt(old_time[0]);
            minut = Global.StringToInt(old_time[1]);
            second = Global.StringToInt(old_time[2]);
        }

        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);

        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour,minut,second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {

            @Override
            public void onOk() {

                //转换格式
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss",Locale.US);
                String old_time = m_pushTimeResult.m_AlarmStartTime2;

                m_pushTimeResult.m_AlarmStartTime2 =  sdf.format(dtv.getValue());
                if( !checkTimeValid(0) )
                {
                    m_pushTimeResult.m_AlarmStartTime2 = old_time;
                    return;
                }

                m_alarm_time_area2_start.setText(m_pushTimeResult.m_AlarmStartTime2);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Same flow as onArea0StartTime for the slot-2 end time.
     */
    private void onArea2EndTime() {
        //转换格式
        String[] old_time = m_pushTimeResult.m_AlarmEndTime2.split(":");

        int hour=0;
        int minut=0;
        int second=0;
        if( old_time.length == 3 ) {
            hour = Global.StringToInt(old_time[0]);
            minut = Global.StringToInt(old_time[1]);
            second = Global.StringToInt(old_time[2]);
        }

        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);

        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour,minut,second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {

            @Override
            public void onOk() {

                //转换格式
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss",Locale.US);
                String old_time = m_pushTimeResult.m_AlarmEndTime2;

                m_pushTimeResult.m_AlarmEndTime2 =  sdf.format(dtv.getValue());
                if( !checkTimeValid(0) )
                {
                    m_pushTimeResult.m_AlarmEndTime2 = old_time;
                    return;
                }

                m_alarm_time_area2_end.setText(m_pushTimeResult.m_AlarmEndTime2);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Same flow as onArea0StartTime for the slot-3 start time.
     */
    private void onArea3StartTime() {
        //转换格式
        String[] old_time = m_pushTimeResult.m_AlarmStartTime3.split(":");

        int hour=0;
        int minut=0;
        int second=0;
        if( old_time.length == 3 ) {
            hour = Global.StringToInt(old_time[0]);
            minut = Global.StringToInt(old_time[1]);
            second = Global.StringToInt(old_time[2]);
        }

        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);

        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour,minut,second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {

            @Override
            public void onOk() {

                //转换格式
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss",Locale.US);
                String old_time = m_pushTimeResult.m_AlarmStartTime3;

                m_pushTimeResult.m_AlarmStartTime3 = sdf.format(dtv.getValue());
                if( !checkTimeValid(0) )
                {
                    m_pushTimeResult.m_AlarmStartTime3 = old_time;
                    return;
                }
                m_alarm_time_area3_start.setText(m_pushTimeResult.m_AlarmStartTime3);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Same flow as onArea0StartTime for the slot-3 end time.
     */
    private void onArea3EndTime() {
        //转换格式
        String[] old_time = m_pushTimeResult.m_AlarmEndTime3.split(":");

        int hour=0;
        int minut=0;
        int second=0;
        if( old_time.length == 3 ) {
            hour = Global.StringToInt(old_time[0]);
            minut = Global.StringToInt(old_time[1]);
            second = Global.StringToInt(old_time[2]);
        }

        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);

        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour,minut,second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {

            @Override
            public void onOk() {

                //转换格式
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss",Locale.US);
                String old_time = m_pushTimeResult.m_AlarmEndTime3;

                m_pushTimeResult.m_AlarmEndTime3 =  sdf.format(dtv.getValue());
                if( !checkTimeValid(0) )
                {
                    m_pushTimeResult.m_AlarmEndTime3 = old_time;
                    return;
                }

                m_alarm_time_area3_end.setText(m_pushTimeResult.m_AlarmEndTime3);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    //检查时间段是否合法
    //type:0-检查开始时间小于结束时间，为空时一般是合法的
    //type:1-检查被检查区域完全在指定段内
    //type:2-检查4个不存在时段区域
    private boolean checkTimeValid(int type)
    {
        // Runs checkStartEndValid with the given type on slots 0 to 3 in turn. Because of &&, the
        // slots after the first failure are not checked.
        boolean isValid = true;

        isValid = isValid && checkStartEndValid(type,m_pushTimeResult.m_AlarmStartTime0,m_pushTimeResult.m_AlarmEndTime0);
        isValid = isValid && checkStartEndValid(type,m_pushTimeResult.m_AlarmStartTime1,m_pushTimeResult.m_AlarmEndTime1);
        isValid = isValid && checkStartEndValid(type,m_pushTimeResult.m_AlarmStartTime2,m_pushTimeResult.m_AlarmEndTime2);
        isValid = isValid && checkStartEndValid(type,m_pushTimeResult.m_AlarmStartTime3,m_pushTimeResult.m_AlarmEndTime3);

        // Only type 0, the check made after each picker edit, shows a toast. Type 2 is used on
        // exit, where exitHint shows its own dialog instead.
        if( type == 0 && !isValid) {
            toast(R.string.alarm_time_format_invalid_title);
        }
        Log.i("checkStartEndValid","checkTimeValid isValid:"+isValid);

        return isValid;
    }

    /**
     * Validates one slot according to type. The rules for empty input differ by type: type 0
     * accepts a null, empty or "00:00:00" end, type 1 rejects missing or all-zero values, and type 2
     * accepts them as an unused slot. Past those checks, both times must split into three parts
     * and start must be strictly earlier than end.
     */
    private boolean checkStartEndValid(int type,String start_time,String end_time)
    {
        // Never changes before the comparison below, so the if (isValid) guard there always
        // passes.
        boolean isValid = true;

        //不检查空值
        if( type == 0 ) {
            // In type 0 only the end is tested for null or empty, so a non-empty end reaches
            // start_time.split below.
            if (TextUtils.isEmpty(end_time))//说明不需要设定结束时间
                return true;
            // In type 0 a slot with an end of "00:00:00" passes whatever its start is. For
            // example, start "09:00:00" with end "00:00:00" is accepted.
            if (end_time.equals("00:00:00"))//说明不需要设定结束时间
                return true;
        }
        // Type 1 is used by checkTimeValidLast to ask whether a < b for two given times. Returning
        // false for null or for a pair of zeros means such a pair can never report an overlap.
        if( type == 1 ) {
            if (start_time == null || end_time == null)
                return false;
            else if( start_time.equals("00:00:00") && end_time.equals("00:00:00")) {
                return false;
            }
        }
        // Slots left null, empty or all zero are treated as unused and pass.
        if( type == 2 ) {
            if (TextUtils.isEmpty(start_time) || TextUtils.isEmpty(end_time))
                return true;
            else if( start_time.equals("00:00:00") && end_time.equals("00:00:00")) {
                return true;
            }
        }

        // Every time is turned into seconds since midnight: "08:30:15" becomes 8*3600 + 30*60 + 15
        // = 30615. A start or end that does not split into exactly three parts makes the slot
        // invalid.
        String[] times = start_time.split(":");
        if( times.length == 3 ) {
            int startTime = Global.StringToInt(times[0])*3600+Global.StringToInt(times[1])*60+Global.StringToInt(times[2]);
            times = end_time.split(":");
            if( times.length == 3 ) {
                int endTime = Global.StringToInt(times[0])*3600+Global.StringToInt(times[1])*60+Global.StringToInt(times[2]);

                if (isValid) {
                    Log.i("checkStartEndValid", "type:" + type + " start_time:" + start_time + " end_time:" + end_time + " startTime:" + startTime + " endTime:" + endTime);
                    // The comparison is strict, so equal times fail. For example, "10:00:00" to
                    // "10:00:00" gives 36000 < 36000, which is false. A slot that crosses
                    // midnight, such as "22:00:00" to "06:00:00", gives 79200 < 21600, which is
                    // also false.
                    isValid &= (startTime < endTime);
                }
            }
            else
                isValid = false;
        }
        else
            isValid = false;

        return isValid;
    }

    //检查时间段是否合法，离开本界面前提示
    private boolean checkTimeValidLast()
    {
        // Called from exitHint only in mode 2. It returns true only if every used slot has start
        // before end and no slot's end lies strictly inside another slot.
        boolean isValid = true;

        // The type 2 pass skips slots whose start or end is empty, and slots whose start and end
        // are both "00:00:00". Every other slot must have its start before its end.
        isValid &= checkTimeValid(2);

        //不能离开本时段区域
        if( isValid ) {
            // Each pair of lines tests whether the end of slot i lies strictly between the start
            // and end of slot j. If it does, the slots overlap and the result becomes false. For
            // example, slot 0 is 08:00:00–12:00:00 and slot 1 is 10:00:00–14:00:00: 10:00 < 12:00
            // and 12:00 < 14:00, so the check fails. This group tests the end of slot 0 against
            // slots 1, 2 and 3.
            isValid = isValid && !(checkStartEndValid(1, m_pushTimeResult.m_AlarmStartTime1, m_pushTimeResult.m_AlarmEndTime0) &&
                    checkStartEndValid(1, m_pushTimeResult.m_AlarmEndTime0, m_pushTimeResult.m_AlarmEndTime1));
            isValid = isValid && !(checkStartEndValid(1, m_pushTimeResult.m_AlarmStartTime2, m_pushTimeResult.m_AlarmEndTime0) &&
                    checkStartEndValid(1, m_pushTimeResult.m_AlarmEndTime0, m_pushTimeResult.m_AlarmEndTime2));
            isValid = isValid && !(checkStartEndValid(1, m_pushTimeResult.m_AlarmStartTime3, m_pushTimeResult.m_AlarmEndTime0) &&
                    checkStartEndValid(1, m_pushTimeResult.m_AlarmEndTime0, m_pushTimeResult.m_AlarmEndTime3));

            // Tests the end of slot 1 against slots 0, 2 and 3. Together the four groups cover all
            // twelve ordered pairs of different slots.
            isValid = isValid && !(checkStartEndValid(1, m_pushTimeResult.m_AlarmStartTime0, m_pushTimeResult.m_AlarmEndTime1) &&
                    checkStartEndValid(1, m_pushTimeResult.m_AlarmEndTime1, m_pushTimeResult.m_AlarmEndTime0));
            isValid = isValid && !(checkStartEndValid(1, m_pushTimeResult.m_AlarmStartTime2, m_pushTimeResult.m_AlarmEndTime1) &&
                    checkStartEndValid(1, m_pushTimeResult.m_AlarmEndTime1, m_pushTimeResult.m_AlarmEndTime2));
            isValid = isValid && !(checkStartEndValid(1, m_pushTimeResult.m_AlarmStartTime3, m_pushTimeResult.m_AlarmEndTime1) &&
                    checkStartEndValid(1, m_pushTimeResult.m_AlarmEndTime1, m_pushTimeResult.m_AlarmEndTime3));

            // Tests the end of slot 2 against slots 0, 1 and 3.
            isValid = isValid && !(checkStartEndValid(1, m_pushTimeResult.m_AlarmStartTime0, m_pushTimeResult.m_AlarmEndTime2) &&
                    checkStartEndValid(1, m_pushTimeResult.m_AlarmEndTime2, m_pushTimeResult.m_AlarmEndTime0));
            isValid = isValid && !(checkStartEndValid(1, m_pushTimeResult.m_AlarmStartTime1, m_pushTimeResult.m_AlarmEndTime2) &&
                    checkStartEndValid(1, m_pushTimeResult.m_AlarmEndTime2, m_pushTimeResult.m_AlarmEndTime1));
            isValid = isValid && !(checkStartEndValid(1, m_pushTimeResult.m_AlarmStartTime3, m_pushTimeResult.m_AlarmEndTime2) &&
                    checkStartEndValid(1, m_pushTimeResult.m_AlarmEndTime2, m_pushTimeResult.m_AlarmEndTime3));

            // Tests the end of slot 3 against slots 0, 1 and 2. Two slots that only touch, where
            // one ends exactly when the other starts, pass because both tests are strict.
            isValid = isValid && !(checkStartEndValid(1, m_pushTimeResult.m_AlarmStartTime0, m_pushTimeResult.m_AlarmEndTime3) &&
                    checkStartEndValid(1, m_pushTimeResult.m_AlarmEndTime3, m_pushTimeResult.m_AlarmEndTime0));
            isValid = isValid && !(checkStartEndValid(1, m_pushTimeResult.m_AlarmStartTime1, m_pushTimeResult.m_AlarmEndTime3) &&
                    checkStartEndValid(1, m_pushTimeResult.m_AlarmEndTime3, m_pushTimeResult.m_AlarmEndTime1));
            isValid = isValid && !(checkStartEndValid(1, m_pushTimeResult.m_AlarmStartTime2, m_pushTimeResult.m_AlarmEndTime3) &&
                    checkStartEndValid(1, m_pushTimeResult.m_AlarmEndTime3, m_pushTimeResult.m_AlarmEndTime2));
        }

        return isValid;
    }

    /**
     * Connects this screen to its caller. onGetPushTimeResult is called once in onCreate to get
     * the data to edit. onSetPushTimeResult is called on an exit that passes validation, or from
     * any mode other than custom.
     */
    public interface OnPushTimeListener {
        PushTimeResult onGetPushTimeResult();

        void onSetPushTimeResult(PushTimeResult pushTimeResult);
    }

    /**
     * Plain holder for the edited settings. Its fields are package-private and written directly by
     * the activity's handlers. Times are "HH:mm:ss" strings, and an empty or null time hides that
     * field on the screen.
     */
    public static class PushTimeResult {
        int m_alarm_push;
        int m_ScheduleMode;
        String m_AlarmStartTime0;
        String m_AlarmEndTime0;
        String m_AlarmStartTime1;
        String m_AlarmEndTime1;
        String m_AlarmStartTime2;
        String m_AlarmEndTime2;
        String m_AlarmStartTime3;
        String m_AlarmEndTime3;

        /**
         * Stores the arguments as given. A null time passed here is still dereferenced by that
         * slot's picker handler and by the type 0 start check.
         */
        public PushTimeResult(int alarm_push, int scheduleMode,
                              String m_AlarmStartTime0, String m_AlarmEndTime0,
                              String m_AlarmStartTime1, String m_AlarmEndTime1,
                              String m_AlarmStartTime2, String m_AlarmEndTime2,
                              String m_AlarmStartTime3, String m_AlarmEndTime3) {
            super();
            this.m_alarm_push = alarm_push;
            this.m_ScheduleMode = scheduleMode;
            this.m_AlarmStartTime0 = m_AlarmStartTime0;
            this.m_AlarmEndTime0 = m_AlarmEndTime0;
            this.m_AlarmStartTime1 = m_AlarmStartTime1;
            this.m_AlarmEndTime1 = m_AlarmEndTime1;
            this.m_AlarmStartTime2 = m_AlarmStartTime2;
            this.m_AlarmEndTime2 = m_AlarmEndTime2;
            this.m_AlarmStartTime3 = m_AlarmStartTime3;
            this.m_AlarmEndTime3 = m_AlarmEndTime3;
        }
    }
}
