/*
 * Lets the user edit the alarm schedule for one of three groups of static settings held in
 * MotionDetectUI_IoT (light, voice or lamp), chosen by the "TimeSet" intent extra. onCreate
 * snapshots the chosen group. The radio-group listener and the eight time pickers then write the
 * user's edits straight into those shared static fields. checkTimeValid runs after each picker
 * edit, and checkTimeValidLast runs on exit. The exit path either keeps the edits, reverts only
 * the times, or restores the whole snapshot. Every read and write branches on m_time_set_type, so
 * that field must be set before any other method runs.
 */
package com.ixletro.app.ixletro.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.ui.ext.DatetimeView;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Screen that edits one schedule group and its four start/end time slots; the title, the snapshot
 * and every edit all follow the same m_time_set_type branch.
 */
public class MotionDetectUI_TimeSet_IoT extends TpsBaseActivity implements View.OnClickListener{
    /**
     * Device id read from the Constant.EXTRA_DEVICE_ID extra in initWidget; it is null when the
     * intent carries no such extra.
     */
    String m_device_id;

    /**
     * Selects which static group of MotionDetectUI_IoT is read and written. It is read from the
     * "TimeSet" extra and is 0 when the extra is absent. The picker handlers and validators treat
     * every value other than 0 and 1 as the lamp group, while the title, snapshot and loadData
     * branches do nothing for values outside 0 to 2.
     */
    int m_time_set_type = 0; // 0 => 灯光时间,1=>声音时间, 2=>灯的时间

    // 时间单位：
    // 0:全天一直布防
    // 1:全天一直撤防
    // 2:定义时间段
    int m_schedule_mode = 0; // 时间单位：0全天一直布防,1=>全天一直撤防，2=>定义时间段
    /**
     * Schedule mode of the selected group as it was when the screen opened; restoreDefaultValue
     * writes it back when the user abandons an invalid custom schedule.
     */
    int m_default_ScheduleMode;
    /**
     * Snapshot, with the fields that follow, of the eight start/end strings of slots 0 to 3 taken
     * in onCreate; restoreDefaultValue_time copies them back so that picker edits can be undone.
     */
    String m_default_AlarmStartTime0;
    String m_default_AlarmEndTime0;
    String m_default_AlarmStartTime1;
    String m_default_AlarmEndTime1;
    String m_default_AlarmStartTime2;
    String m_default_AlarmEndTime2;
    String m_default_AlarmStartTime3;
    String m_default_AlarmEndTime3;

    /**
     * Mode buttons of the schedule radio group; loadData checks the one matching the stored mode,
     * and the group listener maps them back to 0, 1 or 2.
     */
    RadioButton m_schedule_all_day;
    RadioButton m_schedule_all_night;
    RadioButton m_schedule_customize;

    /**
     * Start/end labels for slots 0 to 3; each shows the stored time string, is hidden when that
     * string is empty, and opens a time picker when clicked.
     */
    TextView m_alarm_time_area0_start;
    TextView m_alarm_time_area0_end;
    TextView m_alarm_time_area1_start;
    TextView m_alarm_time_area1_end;
    TextView m_alarm_time_area2_start;
    TextView m_alarm_time_area2_end;
    TextView m_alarm_time_area3_start;
    TextView m_alarm_time_area3_end;

    /**
     * Reads the group type first, because the title, the snapshot and initWidget all branch on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "TimeSet" extra yields 0, so the screen falls back to the light group.
        m_time_set_type = getIntent().getIntExtra("TimeSet", 0);
        setContentView(R.layout.motion_detect_time_set_ui);

        // title
        if (m_time_set_type == 0) {
            ((TextView) findViewById(R.id.tvTitle)).setText(mResources.getString(R.string.light_alarm_time));
        } else if (m_time_set_type == 1) {
            ((TextView) findViewById(R.id.tvTitle)).setText(mResources.getString(R.string.voice_alarm_time));
        } else if (m_time_set_type == 2) {
            ((TextView) findViewById(R.id.tvTitle)).setText(mResources.getString(R.string.io_alarm_time));
        }

        // The snapshot must be taken before initWidget: loadData calls setChecked, whose listener
        // writes the mode back into the static fields, so a later snapshot could capture values
        // already touched by the UI.
        saveDefaultValue();
        initWidget();
    }

    /**
     * Registers m_handler with the LibImpl singleton on each resume; the only matching removal in
     * this class is in onDestroy.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LibImpl.getInstance().addHandler(m_handler);
    }

    /**
     * Copies the selected group's mode and eight time strings into the m_default_ fields. For a
     * type outside 0 to 2 nothing is copied, and the snapshot keeps its initial null and 0 values.
     */
    private void saveDefaultValue() {
        if (m_time_set_type == 0) {
            m_default_ScheduleMode = MotionDetectUI_IoT.m_light_ScheduleMode;
            m_default_AlarmStartTime0 = MotionDetectUI_IoT.m_light_AlarmStartTime0;
            m_default_AlarmEndTime0 = MotionDetectUI_IoT.m_light_AlarmEndTime0;
            m_default_AlarmStartTime1 = MotionDetectUI_IoT.m_light_AlarmStartTime1;
            m_default_AlarmEndTime1 = MotionDetectUI_IoT.m_light_AlarmEndTime1;
            m_default_AlarmStartTime2 = MotionDetectUI_IoT.m_light_AlarmStartTime2;
            m_default_AlarmEndTime2 = MotionDetectUI_IoT.m_light_AlarmEndTime2;
            m_default_AlarmStartTime3 = MotionDetectUI_IoT.m_light_AlarmStartTime3;
            m_default_AlarmEndTime3 = MotionDetectUI_IoT.m_light_AlarmEndTime3;
        } else if (m_time_set_type == 1) {
            m_default_ScheduleMode = MotionDetectUI_IoT.m_voice_ScheduleMode;
            m_default_AlarmStartTime0 = MotionDetectUI_IoT.m_voice_AlarmStartTime0;
            m_default_AlarmEndTime0 = MotionDetectUI_IoT.m_voice_AlarmEndTime0;
            m_default_AlarmStartTime1 = MotionDetectUI_IoT.m_voice_AlarmStartTime1;
            m_default_AlarmEndTime1 = MotionDetectUI_IoT.m_voice_AlarmEndTime1;
            m_default_AlarmStartTime2 = MotionDetectUI_IoT.m_voice_AlarmStartTime2;
            m_default_AlarmEndTime2 = MotionDetectUI_IoT.m_voice_AlarmEndTime2;
            m_default_AlarmStartTime3 = MotionDetectUI_IoT.m_voice_AlarmStartTime3;
            m_default_AlarmEndTime3 = MotionDetectUI_IoT.m_voice_AlarmEndTime3;
        } else if (m_time_set_type == 2) {
            m_default_ScheduleMode = MotionDetectUI_IoT.m_lamp_ScheduleMode;
            m_default_AlarmStartTime0 = MotionDetectUI_IoT.m_lamp_AlarmStartTime0;
            m_default_AlarmEndTime0 = MotionDetectUI_IoT.m_lamp_AlarmEndTime0;
            m_default_AlarmStartTime1 = MotionDetectUI_IoT.m_lamp_AlarmStartTime1;
            m_default_AlarmEndTime1 = MotionDetectUI_IoT.m_lamp_AlarmEndTime1;
            m_default_AlarmStartTime2 = MotionDetectUI_IoT.m_lamp_AlarmStartTime2;
            m_default_AlarmEndTime2 = MotionDetectUI_IoT.m_lamp_AlarmEndTime2;
            m_default_AlarmStartTime3 = MotionDetectUI_IoT.m_lamp_AlarmStartTime3;
            m_default_AlarmEndTime3 = MotionDetectUI_IoT.m_lamp_AlarmEndTime3;
        }
    }

    /**
     * Full undo: puts back the snapshot mode for the selected group and then all eight time
     * strings, so the statics look as they did when the screen opened.
     */
    private void restoreDefaultValue() {
        if (m_time_set_type == 0) {
            MotionDetectUI_IoT.m_light_ScheduleMode = m_default_ScheduleMode;
        } else if (m_time_set_type == 1) {
            MotionDetectUI_IoT.m_voice_ScheduleMode = m_default_ScheduleMode;
        } else if (m_time_set_type == 2) {
            MotionDetectUI_IoT.m_lamp_ScheduleMode = m_default_ScheduleMode;
        }

        restoreDefaultValue_time();
    }

    /**
     * Undoes only the time strings of the selected group and leaves the schedule mode as the user
     * last set it; exitHint relies on this split when a non-custom mode is chosen.
     */
    private void restoreDefaultValue_time() {
        if (m_time_set_type == 0) {
            MotionDetectUI_IoT.m_light_AlarmStartTime0 = m_default_AlarmStartTime0;
            MotionDetectUI_IoT.m_light_AlarmEndTime0 = m_default_AlarmEndTime0;
            MotionDetectUI_IoT.m_light_AlarmStartTime1 = m_default_AlarmStartTime1;
            MotionDetectUI_IoT.m_light_AlarmEndTime1 = m_default_AlarmEndTime1;
            MotionDetectUI_IoT.m_light_AlarmStartTime2 = m_default_AlarmStartTime2;
            MotionDetectUI_IoT.m_light_AlarmEndTime2 = m_default_AlarmEndTime2;
            MotionDetectUI_IoT.m_light_AlarmStartTime3 = m_default_AlarmStartTime3;
            MotionDetectUI_IoT.m_light_AlarmEndTime3 = m_default_AlarmEndTime3;
        } else if (m_time_set_type == 1) {
            MotionDetectUI_IoT.m_voice_AlarmStartTime0 = m_default_AlarmStartTime0;
            MotionDetectUI_IoT.m_voice_AlarmEndTime0 = m_default_AlarmEndTime0;
            MotionDetectUI_IoT.m_voice_AlarmStartTime1 = m_default_AlarmStartTime1;
            MotionDetectUI_IoT.m_voice_AlarmEndTime1 = m_default_AlarmEndTime1;
            MotionDetectUI_IoT.m_voice_AlarmStartTime2 = m_default_AlarmStartTime2;
            MotionDetectUI_IoT.m_voice_AlarmEndTime2 = m_default_AlarmEndTime2;
            MotionDetectUI_IoT.m_voice_AlarmStartTime3 = m_default_AlarmStartTime3;
            MotionDetectUI_IoT.m_voice_AlarmEndTime3 = m_default_AlarmEndTime3;
        } else if (m_time_set_type == 2) {
            MotionDetectUI_IoT.m_lamp_AlarmStartTime0 = m_default_AlarmStartTime0;
            MotionDetectUI_IoT.m_lamp_AlarmEndTime0 = m_default_AlarmEndTime0;
            MotionDetectUI_IoT.m_lamp_AlarmStartTime1 = m_default_AlarmStartTime1;
            MotionDetectUI_IoT.m_lamp_AlarmEndTime1 = m_default_AlarmEndTime1;
            MotionDetectUI_IoT.m_lamp_AlarmStartTime2 = m_default_AlarmStartTime2;
            MotionDetectUI_IoT.m_lamp_AlarmEndTime2 = m_default_AlarmEndTime2;
            MotionDetectUI_IoT.m_lamp_AlarmStartTime3 = m_default_AlarmStartTime3;
            MotionDetectUI_IoT.m_lamp_AlarmEndTime3 = m_default_AlarmEndTime3;
        }
    }

    /**
     * Single exit path for the system back key and the title-bar button. In custom mode it
     * validates the slots first, and an invalid set opens a dialog instead of leaving. A
     * non-custom mode discards picker edits but keeps the new mode. A valid custom schedule leaves
     * every edit in the statics.
     */
    private void exitHint() {
        // The time slots only matter in custom mode (2), so overlap and ordering are checked only
        // there.
        if (m_schedule_mode == 2 && !checkTimeValidLast()) {
            MyTipDialog.popDialog(this
                    , R.string.alarm_time_format_invalid_title
                    , R.string.alarm_time_format_invalid_restore
                    , R.string.alarm_time_format_invalid_ok
                    , R.string.alarm_time_format_invalid_cancel
                    , new MyTipDialog.IDialogMethod() {
                // The confirming choice does nothing, so the dialog closes and the activity stays
                // open for the user to correct the slots.
                @Override
                public void sure() {

                }

                // The other choice throws away every change made on this screen, mode included,
                // and then closes it.
                @Override
                public void cancel() {
                    restoreDefaultValue();
                    finish();
                }
            });
            // Returning here keeps the activity alive; finishing happens only through the dialog's
            // cancel branch.
            return;
        }

        // In modes 0 and 1 the time slots are not in use, so any times picked during this visit
        // are reverted, while the mode chosen stays in the static field.
        if (m_schedule_mode != 2) {
            restoreDefaultValue_time();
        }

        // Reached for a valid custom schedule or a non-custom mode; the static fields already hold
        // the result, so nothing else is saved here.
        finish();
    }

    /**
     * Sends the back key through the same validation and undo logic as the title-bar button
     * instead of closing directly.
     */
    @Override
    public void onBackPressed() {
        exitHint();
    }

    /**
     * Unregisters m_handler before the base class tears down, mirroring the addHandler call made
     * in onResume.
     */
    @Override
    protected void onDestroy() {
        LibImpl.getInstance().removeHandler(m_handler);
        super.onDestroy();
    }

    // 初使化控件
    protected void initWidget() {
        // The title-bar back control uses exitHint, so it follows the same rules as the system
        // back key.
        MyRelativeLayout btnLeft_rl = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
        btnLeft_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitHint();
            }
        });

        m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
        m_schedule_all_day = (RadioButton)findViewById(R.id.btn_schedule_all_day);
        m_schedule_all_night = (RadioButton)findViewById(R.id.btn_schedule_all_night);
        m_schedule_customize = (RadioButton)findViewById(R.id.btn_schedule_customize);

        // The listener both records the mode and toggles the slot rows. It is attached before
        // loadData runs, so the setChecked call there drives the initial row visibility whenever
        // it changes the checked button.
        RadioGroup group = (RadioGroup)findViewById(R.id.btn_group_method_schedule);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Maps the checked button id to mode 0, 1 or 2; an id not listed leaves
                // m_schedule_mode unchanged.
                if (R.id.btn_schedule_all_day == checkedId){
                    m_schedule_mode = 0;
                }else if(R.id.btn_schedule_all_night == checkedId){
                    m_schedule_mode = 1;
                }else if (R.id.btn_schedule_customize == checkedId){
                    m_schedule_mode = 2;
                }

                // The new mode is written into the shared static field at once, not on exit;
                // restoreDefaultValue is what reverts it if the user later cancels.
                if (m_time_set_type == 0) {
                    MotionDetectUI_IoT.m_light_ScheduleMode = m_schedule_mode;
                } else if (m_time_set_type == 1) {
                    MotionDetectUI_IoT.m_voice_ScheduleMode = m_schedule_mode;
                } else if (m_time_set_type == 2) {
                    MotionDetectUI_IoT.m_lamp_ScheduleMode = m_schedule_mode;
                }

                // The format hint and all four slot rows appear only in custom mode; in modes 0
                // and 1 they are set to GONE.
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

        // Each label holds one start or end time of a slot.
        m_alarm_time_area0_start = (TextView) findViewById(R.id.alarm_time_area0_start);
        m_alarm_time_area0_end = (TextView) findViewById(R.id.alarm_time_area0_end);
        m_alarm_time_area1_start = (TextView) findViewById(R.id.alarm_time_area1_start);
        m_alarm_time_area1_end = (TextView) findViewById(R.id.alarm_time_area1_end);
        m_alarm_time_area2_start = (TextView) findViewById(R.id.alarm_time_area2_start);
        m_alarm_time_area2_end = (TextView) findViewById(R.id.alarm_time_area2_end);
        m_alarm_time_area3_start = (TextView) findViewById(R.id.alarm_time_area3_start);
        m_alarm_time_area3_end = (TextView) findViewById(R.id.alarm_time_area3_end);

        // setFlags replaces the paint's whole flag set, so each label ends up with exactly
        // underline and anti-aliasing, which marks it as tappable.
        m_alarm_time_area0_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
        m_alarm_time_area0_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
        m_alarm_time_area1_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
        m_alarm_time_area1_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
        m_alarm_time_area2_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
        m_alarm_time_area2_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
        m_alarm_time_area3_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
        m_alarm_time_area3_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);

        // All eight labels share this activity's onClick, which dispatches on the view id.
        m_alarm_time_area0_start.setOnClickListener(this);
        m_alarm_time_area0_end.setOnClickListener(this);
        m_alarm_time_area1_start.setOnClickListener(this);
        m_alarm_time_area1_end.setOnClickListener(this);
        m_alarm_time_area2_start.setOnClickListener(this);
        m_alarm_time_area2_end.setOnClickListener(this);
        m_alarm_time_area3_start.setOnClickListener(this);
        m_alarm_time_area3_end.setOnClickListener(this);

        // Runs last, because it needs the radio buttons, the labels and the group listener to be
        // in place.
        loadData();
    }

    /**
     * Pushes the selected group's stored values into the UI. It sets the mode first, which may
     * fire the group listener. It then fills or hides each of the eight labels.
     */
    public void loadData() {
        if (m_time_set_type == 0) {
            m_schedule_mode = MotionDetectUI_IoT.m_light_ScheduleMode;
        } else if (m_time_set_type == 1) {
            m_schedule_mode = MotionDetectUI_IoT.m_voice_ScheduleMode;
        } else if (m_time_set_type == 2) {
            m_schedule_mode = MotionDetectUI_IoT.m_lamp_ScheduleMode;
        }

        // A mode outside 0 to 2 checks no button, so the rows keep whatever visibility the layout
        // gives them.
        if (m_schedule_mode == 0) {
            m_schedule_all_day.setChecked(true);
        } else if (m_schedule_mode == 1) {
            m_schedule_all_night.setChecked(true);
        } else if (m_schedule_mode == 2) {
            m_schedule_customize.setChecked(true);
        }

        // For each of the eight strings, a non-empty value (not null and not "") is shown. An
        // empty value hides only that label, which also makes it unclickable, while the enclosing
        // slot row follows the mode.
        if (m_time_set_type == 0) {
            if (!TextUtils.isEmpty(MotionDetectUI_IoT.m_light_AlarmStartTime0)) {
                m_alarm_time_area0_start.setText(MotionDetectUI_IoT.m_light_AlarmStartTime0);
            } else {
                m_alarm_time_area0_start.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(MotionDetectUI_IoT.m_light_AlarmEndTime0)) {
                m_alarm_time_area0_end.setText(MotionDetectUI_IoT.m_light_AlarmEndTime0);
            } else {
                m_alarm_time_area0_end.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(MotionDetectUI_IoT.m_light_AlarmStartTime1)) {
                m_alarm_time_area1_start.setText(MotionDetectUI_IoT.m_light_AlarmStartTime1);
            } else {
                m_alarm_time_area1_start.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(MotionDetectUI_IoT.m_light_AlarmEndTime1)) {
                m_alarm_time_area1_end.setText(MotionDetectUI_IoT.m_light_AlarmEndTime1);
            } else {
                m_alarm_time_area1_end.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(MotionDetectUI_IoT.m_light_AlarmStartTime2)) {
                m_alarm_time_area2_start.setText(MotionDetectUI_IoT.m_light_AlarmStartTime2);
            } else {
                m_alarm_time_area2_start.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(MotionDetectUI_IoT.m_light_AlarmEndTime2)) {
                m_alarm_time_area2_end.setText(MotionDetectUI_IoT.m_light_AlarmEndTime2);
            } else {
                m_alarm_time_area2_end.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(MotionDetectUI_IoT.m_light_AlarmStartTime3)) {
                m_alarm_time_area3_start.setText(MotionDetectUI_IoT.m_light_AlarmStartTime3);
            } else {
                m_alarm_time_area3_start.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(MotionDetectUI_IoT.m_light_AlarmEndTime3)) {
                m_alarm_time_area3_end.setText(MotionDetectUI_IoT.m_light_AlarmEndTime3);
            } else {
                m_alarm_time_area3_end.setVisibility(View.GONE);
            }
        } else if (m_time_set_type == 1) {
            // Same per-label rule applied to the voice group's strings.
            if (!TextUtils.isEmpty(MotionDetectUI_IoT.m_voice_AlarmStartTime0)) {
                m_alarm_time_area0_start.setText(MotionDetectUI_IoT.m_voice_AlarmStartTime0);
            } else {
                m_alarm_time_area0_start.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(MotionDetectUI_IoT.m_voice_AlarmEndTime0)) {
                m_alarm_time_area0_end.setText(MotionDetectUI_IoT.m_voice_AlarmEndTime0);
            } else {
                m_alarm_time_area0_end.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(MotionDetectUI_IoT.m_voice_AlarmStartTime1)) {
                m_alarm_time_area1_start.setText(MotionDetectUI_IoT.m_voice_AlarmStartTime1);
            } else {
                m_alarm_time_area1_start.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(MotionDetectUI_IoT.m_voice_AlarmEndTime1)) {
                m_alarm_time_area1_end.setText(MotionDetectUI_IoT.m_voice_AlarmEndTime1);
            } else {
                m_alarm_time_area1_end.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(MotionDetectUI_IoT.m_voice_AlarmStartTime2)) {
                m_alarm_time_area2_start.setText(MotionDetectUI_IoT.m_voice_AlarmStartTime2);
            } else {
                m_alarm_time_area2_start.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(MotionDetectUI_IoT.m_voice_AlarmEndTime2)) {
                m_alarm_time_area2_end.setText(MotionDetectUI_IoT.m_voice_AlarmEndTime2);
            } else {
                m_alarm_time_area2_end.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(MotionDetectUI_IoT.m_voice_AlarmStartTime3)) {
                m_alarm_time_area3_start.setText(MotionDetectUI_IoT.m_voice_AlarmStartTime3);
            } else {
                m_alarm_time_area3_start.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(MotionDetectUI_IoT.m_voice_AlarmEndTime3)) {
                m_alarm_time_area3_end.setText(MotionDetectUI_IoT.m_voice_AlarmEndTime3);
            } else {
                m_alarm_time_area3_end.setVisibility(View.GONE);
            }
        } else if (m_time_set_type == 2) {
            // Same per-label rule applied to the lamp group's strings.
            if (!TextUtils.isEmpty(MotionDetectUI_IoT.m_lamp_AlarmStartTime0)) {
                m_alarm_time_area0_start.setText(MotionDetectUI_IoT.m_lamp_AlarmStartTime0);
            } else {
                m_alarm_time_area0_start.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(MotionDetectUI_IoT.m_lamp_AlarmEndTime0)) {
                m_alarm_time_area0_end.setText(MotionDetectUI_IoT.m_lamp_AlarmEndTime0);
            } else {
                m_alarm_time_area0_end.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(MotionDetectUI_IoT.m_lamp_AlarmStartTime1)) {
                m_alarm_time_area1_start.setText(MotionDetectUI_IoT.m_lamp_AlarmStartTime1);
            } else {
                m_alarm_time_area1_start.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(MotionDetectUI_IoT.m_lamp_AlarmEndTime1)) {
                m_alarm_time_area1_end.setText(MotionDetectUI_IoT.m_lamp_AlarmEndTime1);
            } else {
                m_alarm_time_area1_end.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(MotionDetectUI_IoT.m_lamp_AlarmStartTime2)) {
                m_alarm_time_area2_start.setText(MotionDetectUI_IoT.m_lamp_AlarmStartTime2);
            } else {
                m_alarm_time_area2_start.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(MotionDetectUI_IoT.m_lamp_AlarmEndTime2)) {
                m_alarm_time_area2_end.setText(MotionDetectUI_IoT.m_lamp_AlarmEndTime2);
            } else {
                m_alarm_time_area2_end.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(MotionDetectUI_IoT.m_lamp_AlarmStartTime3)) {
                m_alarm_time_area3_start.setText(MotionDetectUI_IoT.m_lamp_AlarmStartTime3);
            } else {
                m_alarm_time_area3_start.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(MotionDetectUI_IoT.m_lamp_AlarmEndTime3)) {
                m_alarm_time_area3_end.setText(MotionDetectUI_IoT.m_lamp_AlarmEndTime3);
            } else {
                m_alarm_time_area3_end.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Dispatches a click on one of the eight time labels to its handler; clicks on any other view
     * id match no case and are ignored.
     */
    @Override
    public void onClick(View v) {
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
        }
    }

    /**
     * Edits slot 0's start time. It reads the current string from the selected group and seeds a
     * time picker with it. When the user confirms, it stores the new value, re-validates all slots
     * and rolls back if the result is invalid.
     */
    private void onArea0StartTime() {
        String time;
        if (m_time_set_type == 0) {
            time = MotionDetectUI_IoT.m_light_AlarmStartTime0;
        } else if (m_time_set_type == 1) {
            time = MotionDetectUI_IoT.m_voice_AlarmStartTime0;
        } else {
            time = MotionDetectUI_IoT.m_lamp_AlarmStartTime0;
        }
        // Only an H:M:S string with exactly three parts seeds the picker. For example, "07:05:30"
        // splits into 7, 5 and 30, and any other shape leaves it at 0:0:0. loadData hides the
        // label for an empty value, so this is reached only for slots that had text when loaded.
        String hour_minute[] = time.split(":");

        int hour = 0;
        int minute = 0;
        int second = 0;
        if (hour_minute.length == 3) {
            hour = Global.StringToInt(hour_minute[0]);
            minute = Global.StringToInt(hour_minute[1]);
            second = Global.StringToInt(hour_minute[2]);
        }

        // Shows the picker dialog before configuring it, then switches it to time entry and
        // presets the parsed hour, minute and second.
        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute, second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onOk() {
                // Writes the value as 24-hour HH:mm:ss with Locale.US, so digits and padding match
                // the format the validators split on ":", whatever the device locale.
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);

                if (m_time_set_type == 0) {
                    // The new value is stored tentatively so that checkTimeValid(0), which reads
                    // only the static fields, validates it alongside the other slots. The old
                    // value is kept in temp for rollback.
                    String temp = MotionDetectUI_IoT.m_light_AlarmStartTime0;
                    MotionDetectUI_IoT.m_light_AlarmStartTime0 = dateFormat.format(dtv.getValue());

                    // On failure checkTimeValid has already shown the invalid-format toast. The
                    // stored value is restored and the label keeps its old text. For example, with
                    // an end of 12:00:00, picking a start of 13:00:00 gives 46800 ≥ 43200 and is
                    // rejected.
                    if (!checkTimeValid(0)) {
                        MotionDetectUI_IoT.m_light_AlarmStartTime0 = temp;
                        return;
                    }

                    // The label is updated only after the new value passes validation, so the
                    // label and the static field stay in step.
                    m_alarm_time_area0_start.setText(MotionDetectUI_IoT.m_light_AlarmStartTime0);
                } else if (m_time_set_type == 1) {
                    String temp = MotionDetectUI_IoT.m_voice_AlarmStartTime0;
                    MotionDetectUI_IoT.m_voice_AlarmStartTime0 = dateFormat.format(dtv.getValue());

                    if (!checkTimeValid(0)) {
                        MotionDetectUI_IoT.m_voice_AlarmStartTime0 = temp;
                        return;
                    }

                    m_alarm_time_area0_start.setText(MotionDetectUI_IoT.m_voice_AlarmStartTime0);
                } else {
                    String temp = MotionDetectUI_IoT.m_lamp_AlarmStartTime0;
                    MotionDetectUI_IoT.m_lamp_AlarmStartTime0 = dateFormat.format(dtv.getValue());

                    if (!checkTimeValid(0)) {
                        MotionDetectUI_IoT.m_lamp_AlarmStartTime0 = temp;
                        return;
                    }

                    m_alarm_time_area0_start.setText(MotionDetectUI_IoT.m_lamp_AlarmStartTime0);
                }
            }

            // Dismissing the picker leaves both the static field and the label untouched.
            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Edits slot 0's end time using the same seed, tentative-write, validate and rollback sequence
     * as the start handler.
     */
    private void onArea0EndTime() {
        String time;
        if (m_time_set_type == 0) {
            time = MotionDetectUI_IoT.m_light_AlarmEndTime0;
        } else if (m_time_set_type == 1) {
            time = MotionDetectUI_IoT.m_voice_AlarmEndTime0;
        } else {
            time = MotionDetectUI_IoT.m_lamp_AlarmEndTime0;
        }
        String hour_minute[] = time.split(":");

        int hour = 0;
        int minute = 0;
        int second = 0;
        if (hour_minute.length == 3) {
            hour = Global.StringToInt(hour_minute[0]);
            minute = Global.StringToInt(hour_minute[1]);
            second = Global.StringToInt(hour_minute[2]);
        }

        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute, second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onOk() {
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);

                if (m_time_set_type == 0) {
                    String temp = MotionDetectUI_IoT.m_light_AlarmEndTime0;
                    // Tentative write. An end of "00:00:00" counts as an empty slot in
                    // checkTimeValid(0), so choosing midnight as the end always passes this check.
                    MotionDetectUI_IoT.m_light_AlarmEndTime0 = dateFormat.format(dtv.getValue());

                    if (!checkTimeValid(0)) {
                        MotionDetectUI_IoT.m_light_AlarmEndTime0 = temp;
                        return;
                    }

                    // Only a validated end time reaches the label.
                    m_alarm_time_area0_end.setText(MotionDetectUI_IoT.m_light_AlarmEndTime0);
                } else if (m_time_set_type == 1) {
                    String temp = MotionDetectUI_IoT.m_voice_AlarmEndTime0;
                    MotionDetectUI_IoT.m_voice_AlarmEndTime0 = dateFormat.format(dtv.getValue());

                    if (!checkTimeValid(0)) {
                        MotionDetectUI_IoT.m_voice_AlarmEndTime0 = temp;
                        return;
                    }

                    m_alarm_time_area0_end.setText(MotionDetectUI_IoT.m_voice_AlarmEndTime0);
                } else {
                    String temp = MotionDetectUI_IoT.m_lamp_AlarmEndTime0;
                    MotionDetectUI_IoT.m_lamp_AlarmEndTime0 = dateFormat.format(dtv.getValue());

                    if (!checkTimeValid(0)) {
                        MotionDetectUI_IoT.m_lamp_AlarmEndTime0 = temp;
                        return;
                    }

                    m_alarm_time_area0_end.setText(MotionDetectUI_IoT.m_lamp_AlarmEndTime0);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Edits slot 1's start time. It reads the group's current value and opens the seeded picker.
     * On confirm it re-validates every slot and rolls back if any slot fails.
     */
    private void onArea1StartTime() {
        String time;
        if (m_time_set_type == 0) {
            time = MotionDetectUI_IoT.m_light_AlarmStartTime1;
        } else if (m_time_set_type == 1) {
            time = MotionDetectUI_IoT.m_voice_AlarmStartTime1;
        } else {
            time = MotionDetectUI_IoT.m_lamp_AlarmStartTime1;
        }
        // A value that is not exactly three colon-separated parts seeds the picker at midnight.
        String hour_minute[] = time.split(":");

        int hour = 0;
        int minute = 0;
        int second = 0;
        if (hour_minute.length == 3) {
            hour = Global.StringToInt(hour_minute[0]);
            minute = Global.StringToInt(hour_minute[1]);
            second = Global.StringToInt(hour_minute[2]);
        }

        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute, second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onOk() {
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);

                if (m_time_set_type == 0) {
                    String temp = MotionDetectUI_IoT.m_light_AlarmStartTime1;
                    // The validation is not limited to slot 1: an existing inconsistent slot
                    // elsewhere also makes this edit roll back.
                    MotionDetectUI_IoT.m_light_AlarmStartTime1 = dateFormat.format(dtv.getValue());

                    if (!checkTimeValid(0)) {
                        MotionDetectUI_IoT.m_light_AlarmStartTime1 = temp;
                        return;
                    }

                    m_alarm_time_area1_start.setText(MotionDetectUI_IoT.m_light_AlarmStartTime1);
                } else if (m_time_set_type == 1) {
                    String temp = MotionDetectUI_IoT.m_voice_AlarmStartTime1;
                    MotionDetectUI_IoT.m_voice_AlarmStartTime1 = dateFormat.format(dtv.getValue());

                    if (!checkTimeValid(0)) {
                        MotionDetectUI_IoT.m_voice_AlarmStartTime1 = temp;
                        return;
                    }

                    m_alarm_time_area1_start.setText(MotionDetectUI_IoT.m_voice_AlarmStartTime1);
                } else {
                    String temp = MotionDetectUI_IoT.m_lamp_AlarmStartTime1;
                    MotionDetectUI_IoT.m_lamp_AlarmStartTime1 = dateFormat.format(dtv.getValue());

                    if (!checkTimeValid(0)) {
                        MotionDetectUI_IoT.m_lamp_AlarmStartTime1 = temp;
                        return;
                    }

                    m_alarm_time_area1_start.setText(MotionDetectUI_IoT.m_lamp_AlarmStartTime1);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Edits slot 1's end time, with the same rollback when any slot's start is not strictly before
     * its end.
     */
    private void onArea1EndTime() {
        String time;
        if (m_time_set_type == 0) {
            time = MotionDetectUI_IoT.m_light_AlarmEndTime1;
        } else if (m_time_set_type == 1) {
            time = MotionDetectUI_IoT.m_voice_AlarmEndTime1;
        } else {
            time = MotionDetectUI_IoT.m_lamp_AlarmEndTime1;
        }
        String hour_minute[] = time.split(":");

        int hour = 0;
        int minute = 0;
        int second = 0;
        if (hour_minute.length == 3) {
            hour = Global.StringToInt(hour_minute[0]);
            minute = Global.StringToInt(hour_minute[1]);
            second = Global.StringToInt(hour_minute[2]);
        }

        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute, second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onOk() {
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);

                if (m_time_set_type == 0) {
                    String temp = MotionDetectUI_IoT.m_light_AlarmEndTime1;
                    // Example: with slot 1 starting at 09:00:00, picking 09:00:00 as its end gives
                    // 32400 < 32400, which is false, so the edit is undone; equal start and end
                    // are rejected.
                    MotionDetectUI_IoT.m_light_AlarmEndTime1 = dateFormat.format(dtv.getValue());

                    if (!checkTimeValid(0)) {
                        MotionDetectUI_IoT.m_light_AlarmEndTime1 = temp;
                        return;
                    }

                    m_alarm_time_area1_end.setText(MotionDetectUI_IoT.m_light_AlarmEndTime1);
                } else if (m_time_set_type == 1) {
                    String temp = MotionDetectUI_IoT.m_voice_AlarmEndTime1;
                    MotionDetectUI_IoT.m_voice_AlarmEndTime1 = dateFormat.format(dtv.getValue());

                    if (!checkTimeValid(0)) {
                        MotionDetectUI_IoT.m_voice_AlarmEndTime1 = temp;
                        return;
                    }

                    m_alarm_time_area1_end.setText(MotionDetectUI_IoT.m_voice_AlarmEndTime1);
                } else {
                    String temp = MotionDetectUI_IoT.m_lamp_AlarmEndTime1;
                    MotionDetectUI_IoT.m_lamp_AlarmEndTime1 = dateFormat.format(dtv.getValue());

                    if (!checkTimeValid(0)) {
                        MotionDetectUI_IoT.m_lamp_AlarmEndTime1 = temp;
                        return;
                    }

                    m_alarm_time_area1_end.setText(MotionDetectUI_IoT.m_lamp_AlarmEndTime1);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Edits slot 2's start time using the shared pattern: seed from the static string, confirm,
     * tentative write, validate all four slots, and keep or roll back.
     */
    private void onArea2StartTime() {
        String time;
        if (m_time_set_type == 0) {
            time = MotionDetectUI_IoT.m_light_AlarmStartTime2;
        } else if (m_time_set_type == 1) {
            time = MotionDetectUI_IoT.m_voice_AlarmStartTime2;
        } else {
            time = MotionDetectUI_IoT.m_lamp_AlarmStartTime2;
        }
        String hour_minute[] = time.split(":");

        int hour = 0;
        int minute = 0;
        int second = 0;
        if (hour_minute.length == 3) {
            hour = Global.StringToInt(hour_minute[0]);
            minute = Global.StringToInt(hour_minute[1]);
            second = Global.StringToInt(hour_minute[2]);
        }

        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute, second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onOk() {
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);

                if (m_time_set_type == 0) {
                    String temp = MotionDetectUI_IoT.m_light_AlarmStartTime2;
                    // After the write the static field holds the formatted picker value, which
                    // checkTimeValid reads directly.
                    MotionDetectUI_IoT.m_light_AlarmStartTime2 = dateFormat.format(dtv.getValue());

                    if (!checkTimeValid(0)) {
                        MotionDetectUI_IoT.m_light_AlarmStartTime2 = temp;
                        return;
                    }

                    m_alarm_time_area2_start.setText(MotionDetectUI_IoT.m_light_AlarmStartTime2);
                } else if (m_time_set_type == 1) {
                    String temp = MotionDetectUI_IoT.m_voice_AlarmStartTime2;
                    MotionDetectUI_IoT.m_voice_AlarmStartTime2 = dateFormat.format(dtv.getValue());

                    if (!checkTimeValid(0)) {
                        MotionDetectUI_IoT.m_voice_AlarmStartTime2 = temp;
                        return;
                    }

                    m_alarm_time_area2_start.setText(MotionDetectUI_IoT.m_voice_AlarmStartTime2);
                } else {
                    String temp = MotionDetectUI_IoT.m_lamp_AlarmStartTime2;
                    MotionDetectUI_IoT.m_lamp_AlarmStartTime2 = dateFormat.format(dtv.getValue());

                    if (!checkTimeValid(0)) {
                        MotionDetectUI_IoT.m_lamp_AlarmStartTime2 = temp;
                        return;
                    }

                    m_alarm_time_area2_start.setText(MotionDetectUI_IoT.m_lamp_AlarmStartTime2);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Edits slot 2's end time; only an end strictly later than the slot's start, with every other
     * slot also valid, is kept.
     */
    private void onArea2EndTime() {
        String time;
        if (m_time_set_type == 0) {
            time = MotionDetectUI_IoT.m_light_AlarmEndTime2;
        } else if (m_time_set_type == 1) {
            time = MotionDetectUI_IoT.m_voice_AlarmEndTime2;
        } else {
            time = MotionDetectUI_IoT.m_lamp_AlarmEndTime2;
        }
        String hour_minute[] = time.split(":");

        int hour = 0;
        int minute = 0;
        int second = 0;
        if (hour_minute.length == 3) {
            hour = Global.StringToInt(hour_minute[0]);
            minute = Global.StringToInt(hour_minute[1]);
            second = Global.StringToInt(hour_minute[2]);
        }

        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute, second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onOk() {
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);

                if (m_time_set_type == 0) {
                    String temp = MotionDetectUI_IoT.m_light_AlarmEndTime2;
                    // A slot cannot span midnight. For example, start 22:00:00 (79200) with end
                    // 06:00:00 (21600) fails the start < end test and rolls back.
                    MotionDetectUI_IoT.m_light_AlarmEndTime2 = dateFormat.format(dtv.getValue());

                    if (!checkTimeValid(0)) {
                        MotionDetectUI_IoT.m_light_AlarmEndTime2 = temp;
                        return;
                    }

                    m_alarm_time_area2_end.setText(MotionDetectUI_IoT.m_light_AlarmEndTime2);
                } else if (m_time_set_type == 1) {
                    String temp = MotionDetectUI_IoT.m_voice_AlarmEndTime2;
                    MotionDetectUI_IoT.m_voice_AlarmEndTime2 = dateFormat.format(dtv.getValue());

                    if (!checkTimeValid(0)) {
                        MotionDetectUI_IoT.m_voice_AlarmEndTime2 = temp;
                        return;
                    }

                    m_alarm_time_area2_end.setText(MotionDetectUI_IoT.m_voice_AlarmEndTime2);
                } else {
                    String temp = MotionDetectUI_IoT.m_lamp_AlarmEndTime2;
                    MotionDetectUI_IoT.m_lamp_AlarmEndTime2 = dateFormat.format(dtv.getValue());

                    if (!checkTimeValid(0)) {
                        MotionDetectUI_IoT.m_lamp_AlarmEndTime2 = temp;
                        return;
                    }

                    m_alarm_time_area2_end.setText(MotionDetectUI_IoT.m_lamp_AlarmEndTime2);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Edits slot 3's start time, with the same picker flow and validate-then-rollback rule.
     */
    private void onArea3StartTime() {
        String time;
        if (m_time_set_type == 0) {
            time = MotionDetectUI_IoT.m_light_AlarmStartTime3;
        } else if (m_time_set_type == 1) {
            time = MotionDetectUI_IoT.m_voice_AlarmStartTime3;
        } else {
            time = MotionDetectUI_IoT.m_lamp_AlarmStartTime3;
        }
        String hour_minute[] = time.split(":");

        int hour = 0;
        int minute = 0;
        int second = 0;
        if (hour_minute.length == 3) {
            hour = Global.StringToInt(hour_minute[0]);
            minute = Global.StringToInt(hour_minute[1]);
            second = Global.StringToInt(hour_minute[2]);
        }

        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute, second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onOk() {
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);

                if (m_time_set_type == 0) {
                    String temp = MotionDetectUI_IoT.m_light_AlarmStartTime3;
                    // Tentative write of the new start; if slot 3's end is null or "00:00:00",
                    // slot 3 is treated as empty and passes regardless.
                    MotionDetectUI_IoT.m_light_AlarmStartTime3 = dateFormat.format(dtv.getValue());

                    if (!checkTimeValid(0)) {
                        MotionDetectUI_IoT.m_light_AlarmStartTime3 = temp;
                        return;
                    }

                    m_alarm_time_area3_start.setText(MotionDetectUI_IoT.m_light_AlarmStartTime3);
                } else if (m_time_set_type == 1) {
                    String temp = MotionDetectUI_IoT.m_voice_AlarmStartTime3;
                    MotionDetectUI_IoT.m_voice_AlarmStartTime3 = dateFormat.format(dtv.getValue());

                    if (!checkTimeValid(0)) {
                        MotionDetectUI_IoT.m_voice_AlarmStartTime3 = temp;
                        return;
                    }

                    m_alarm_time_area3_start.setText(MotionDetectUI_IoT.m_voice_AlarmStartTime3);
                } else {
                    String temp = MotionDetectUI_IoT.m_lamp_AlarmStartTime3;
                    MotionDetectUI_IoT.m_lamp_AlarmStartTime3 = dateFormat.format(dtv.getValue());

                    if (!checkTimeValid(0)) {
                        MotionDetectUI_IoT.m_lamp_AlarmStartTime3 = temp;
                        return;
                    }

                    m_alarm_time_area3_start.setText(MotionDetectUI_IoT.m_lamp_AlarmStartTime3);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Edits slot 3's end time, which is the last of the eight handlers and follows the same
     * pattern.
     */
    private void onArea3EndTime() {
        String time;
        if (m_time_set_type == 0) {
            time = MotionDetectUI_IoT.m_light_AlarmEndTime3;
        } else if (m_time_set_type == 1) {
            time = MotionDetectUI_IoT.m_voice_AlarmEndTime3;
        } else {
            time = MotionDetectUI_IoT.m_lamp_AlarmEndTime3;
        }
        String hour_minute[] = time.split(":");

        int hour = 0;
        int minute = 0;
        int second = 0;
        if (hour_minute.length == 3) {
            hour = Global.StringToInt(hour_minute[0]);
            minute = Global.StringToInt(hour_minute[1]);
            second = Global.StringToInt(hour_minute[2]);
        }

        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute, second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onOk() {
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);

                if (m_time_set_type == 0) {
                    String temp = MotionDetectUI_IoT.m_light_AlarmEndTime3;
                    // A rejected edit leaves temp in the static field, so the static field and the
                    // unchanged label continue to agree.
                    MotionDetectUI_IoT.m_light_AlarmEndTime3 = dateFormat.format(dtv.getValue());

                    if (!checkTimeValid(0)) {
                        MotionDetectUI_IoT.m_light_AlarmEndTime3 = temp;
                        return;
                    }

                    m_alarm_time_area3_end.setText(MotionDetectUI_IoT.m_light_AlarmEndTime3);
                } else if (m_time_set_type == 1) {
                    String temp = MotionDetectUI_IoT.m_voice_AlarmEndTime3;
                    MotionDetectUI_IoT.m_voice_AlarmEndTime3 = dateFormat.format(dtv.getValue());

                    if (!checkTimeValid(0)) {
                        MotionDetectUI_IoT.m_voice_AlarmEndTime3 = temp;
                        return;
                    }

                    m_alarm_time_area3_end.setText(MotionDetectUI_IoT.m_voice_AlarmEndTime3);
                } else {
                    String temp = MotionDetectUI_IoT.m_lamp_AlarmEndTime3;
                    MotionDetectUI_IoT.m_lamp_AlarmEndTime3 = dateFormat.format(dtv.getValue());

                    if (!checkTimeValid(0)) {
                        MotionDetectUI_IoT.m_lamp_AlarmEndTime3 = temp;
                        return;
                    }

                    m_alarm_time_area3_end.setText(MotionDetectUI_IoT.m_lamp_AlarmEndTime3);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Checks the start < end rule for each of the four slots of the selected group. The mode
     * argument is passed through to checkStartEndValid and decides how empty slots count. It is
     * called with 0 after each picker edit and with 2 from checkTimeValidLast.
     */
    private boolean checkTimeValid(int times) {
        boolean valid = false;

        if (m_time_set_type == 0) {
            // The && chain stops at the first failing slot, so later slots are not examined once
            // one fails.
            valid = checkStartEndValid(times, MotionDetectUI_IoT.m_light_AlarmStartTime0, MotionDetectUI_IoT.m_light_AlarmEndTime0) &&
                    checkStartEndValid(times, MotionDetectUI_IoT.m_light_AlarmStartTime1, MotionDetectUI_IoT.m_light_AlarmEndTime1) &&
                    checkStartEndValid(times, MotionDetectUI_IoT.m_light_AlarmStartTime2, MotionDetectUI_IoT.m_light_AlarmEndTime2) &&
                    checkStartEndValid(times, MotionDetectUI_IoT.m_light_AlarmStartTime3, MotionDetectUI_IoT.m_light_AlarmEndTime3);
        } else if (m_time_set_type == 1) {
            valid = checkStartEndValid(times, MotionDetectUI_IoT.m_voice_AlarmStartTime0, MotionDetectUI_IoT.m_voice_AlarmEndTime0) &&
                    checkStartEndValid(times, MotionDetectUI_IoT.m_voice_AlarmStartTime1, MotionDetectUI_IoT.m_voice_AlarmEndTime1) &&
                    checkStartEndValid(times, MotionDetectUI_IoT.m_voice_AlarmStartTime2, MotionDetectUI_IoT.m_voice_AlarmEndTime2) &&
                    checkStartEndValid(times, MotionDetectUI_IoT.m_voice_AlarmStartTime3, MotionDetectUI_IoT.m_voice_AlarmEndTime3);
        } else {
            valid = checkStartEndValid(times, MotionDetectUI_IoT.m_lamp_AlarmStartTime0, MotionDetectUI_IoT.m_lamp_AlarmEndTime0) &&
                    checkStartEndValid(times, MotionDetectUI_IoT.m_lamp_AlarmStartTime1, MotionDetectUI_IoT.m_lamp_AlarmEndTime1) &&
                    checkStartEndValid(times, MotionDetectUI_IoT.m_lamp_AlarmStartTime2, MotionDetectUI_IoT.m_lamp_AlarmEndTime2) &&
                    checkStartEndValid(times, MotionDetectUI_IoT.m_lamp_AlarmStartTime3, MotionDetectUI_IoT.m_lamp_AlarmEndTime3);
        }

        // Only the per-edit mode (0) shows the toast; the exit check (mode 2) stays silent because
        // exitHint shows its own dialog.
        if (times == 0 && !valid) {
            // time format invalid
            toast(R.string.alarm_time_format_invalid_title);
        }

        return valid;
    }

    /**
     * Compares one start/end pair. The mode decides how null or zero values count: mode 0 treats a
     * null or "00:00:00" end as an empty slot that passes, mode 1 rejects them, and mode 2 passes
     * when either is null or both are zero. Past these early returns both strings are
     * dereferenced, and the result is start < end in seconds.
     */
    private boolean checkStartEndValid(int times, String start, String end) {
        if (times == 0 ) {
            // In mode 0 only the end is inspected, so a slot with a set start and a midnight end
            // still counts as empty.
            if (end == null) {// init data
                return true;
            }

            if(end.equals("00:00:00")){// data empty
                return true;
            }
        }

        // Mode 1 is used by the overlap test, where an unset or all-zero pair must give false so
        // that the negation there lets the pair through.
        if (times == 1) {
            if (start == null || end == null) {//data invalid
                return false;
            }

            if (start.equals("00:00:00") && end.equals("00:00:00")) {//data invalid
                return false;
            }
        }

        // Mode 2 treats the slot as empty only when start and end are both "00:00:00", unlike mode
        // 0, which needs only a zero end.
        if (times == 2) {
            if (start == null || end == null) {// init data
                return true;
            }

            if (start.equals("00:00:00") && end.equals("00:00:00")) {// data empty
                return true;
            }
        }

        // Both strings must split into exactly three parts; any other shape returns false.
        String start_temp[] = start.split(":");
        if (start_temp.length == 3) {
            // Converts to seconds since midnight, for example "08:30:00" gives 8*3600 + 30*60 + 0
            // = 30600; the largest value, 23:59:59, is 86399.
            int start_value = Global.StringToInt(start_temp[0]) * 3600 + Global.StringToInt(start_temp[1]) * 60 + Global.StringToInt(start_temp[2]);// 秒为单位

            String end_temp[] = end.split(":");
            if (end_temp.length == 3) {
                int end_value = Global.StringToInt(end_temp[0]) * 3600 + Global.StringToInt(end_temp[1]) * 60 + Global.StringToInt(end_temp[2]);

                // Strictly less: equal times and any pair that wraps past midnight return false.
                if (start_value < end_value) {
                    return true;
                }
                else {
                    return false;
                }
            }
            else {
                return false;
            }
        }
        else {
            return false;
        }
    }

    /**
     * Exit-time check for custom mode. It needs checkTimeValid(2) for every slot. It then tests
     * all twelve ordered pairs of distinct slots i and j, and fails if end_i lies strictly inside
     * (start_j, end_j). Each pair is tested as start_j < end_i together with end_i < end_j, using
     * mode 1. An unset or all-zero value makes either test false, so that pair passes.
     */
    private boolean checkTimeValidLast() {
        if (m_time_set_type == 0) {
            // Example: slot 0 from 08:00:00 to 12:00:00 and slot 1 from 10:00:00 to 14:00:00. The
            // first pair sees 10:00 < 12:00 and 12:00 < 14:00, so it is false and the whole check
            // fails. Touching or equal end times pass, because the comparisons are strict.
            return checkTimeValid(2) &&
                    (!checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmStartTime1, MotionDetectUI_IoT.m_light_AlarmEndTime0) || !checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmEndTime0, MotionDetectUI_IoT.m_light_AlarmEndTime1)) &&
                    (!checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmStartTime2, MotionDetectUI_IoT.m_light_AlarmEndTime0) || !checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmEndTime0, MotionDetectUI_IoT.m_light_AlarmEndTime2)) &&
                    (!checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmStartTime3, MotionDetectUI_IoT.m_light_AlarmEndTime0) || !checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmEndTime0, MotionDetectUI_IoT.m_light_AlarmEndTime3)) &&
                    (!checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmStartTime0, MotionDetectUI_IoT.m_light_AlarmEndTime1) || !checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmEndTime1, MotionDetectUI_IoT.m_light_AlarmEndTime0)) &&
                    (!checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmStartTime2, MotionDetectUI_IoT.m_light_AlarmEndTime1) || !checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmEndTime1, MotionDetectUI_IoT.m_light_AlarmEndTime2)) &&
                    (!checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmStartTime3, MotionDetectUI_IoT.m_light_AlarmEndTime1) || !checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmEndTime1, MotionDetectUI_IoT.m_light_AlarmEndTime3)) &&
                    (!checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmStartTime0, MotionDetectUI_IoT.m_light_AlarmEndTime2) || !checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmEndTime2, MotionDetectUI_IoT.m_light_AlarmEndTime0)) &&
                    (!checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmStartTime1, MotionDetectUI_IoT.m_light_AlarmEndTime2) || !checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmEndTime2, MotionDetectUI_IoT.m_light_AlarmEndTime1)) &&
                    (!checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmStartTime3, MotionDetectUI_IoT.m_light_AlarmEndTime2) || !checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmEndTime2, MotionDetectUI_IoT.m_light_AlarmEndTime3)) &&
                    (!checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmStartTime0, MotionDetectUI_IoT.m_light_AlarmEndTime3) || !checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmEndTime3, MotionDetectUI_IoT.m_light_AlarmEndTime0)) &&
                    (!checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmStartTime1, MotionDetectUI_IoT.m_light_AlarmEndTime3) || !checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmEndTime3, MotionDetectUI_IoT.m_light_AlarmEndTime1)) &&
                    (!checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmStartTime2, MotionDetectUI_IoT.m_light_AlarmEndTime3) || !checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmEndTime3, MotionDetectUI_IoT.m_light_AlarmEndTime2));
        } else if (m_time_set_type == 1) {
            // Same twelve-pair overlap test applied to the voice group.
            return checkTimeValid(2) &&
                    (!checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmStartTime1, MotionDetectUI_IoT.m_voice_AlarmEndTime0) || !checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmEndTime0, MotionDetectUI_IoT.m_voice_AlarmEndTime1)) &&
                    (!checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmStartTime2, MotionDetectUI_IoT.m_voice_AlarmEndTime0) || !checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmEndTime0, MotionDetectUI_IoT.m_voice_AlarmEndTime2)) &&
                    (!checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmStartTime3, MotionDetectUI_IoT.m_voice_AlarmEndTime0) || !checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmEndTime0, MotionDetectUI_IoT.m_voice_AlarmEndTime3)) &&
                    (!checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmStartTime0, MotionDetectUI_IoT.m_voice_AlarmEndTime1) || !checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmEndTime1, MotionDetectUI_IoT.m_voice_AlarmEndTime0)) &&
                    (!checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmStartTime2, MotionDetectUI_IoT.m_voice_AlarmEndTime1) || !checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmEndTime1, MotionDetectUI_IoT.m_voice_AlarmEndTime2)) &&
                    (!checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmStartTime3, MotionDetectUI_IoT.m_voice_AlarmEndTime1) || !checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmEndTime1, MotionDetectUI_IoT.m_voice_AlarmEndTime3)) &&
                    (!checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmStartTime0, MotionDetectUI_IoT.m_voice_AlarmEndTime2) || !checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmEndTime2, MotionDetectUI_IoT.m_voice_AlarmEndTime0)) &&
                    (!checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmStartTime1, MotionDetectUI_IoT.m_voice_AlarmEndTime2) || !checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmEndTime2, MotionDetectUI_IoT.m_voice_AlarmEndTime1)) &&
                    (!checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmStartTime3, MotionDetectUI_IoT.m_voice_AlarmEndTime2) || !checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmEndTime2, MotionDetectUI_IoT.m_voice_AlarmEndTime3)) &&
                    (!checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmStartTime0, MotionDetectUI_IoT.m_voice_AlarmEndTime3) || !checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmEndTime3, MotionDetectUI_IoT.m_voice_AlarmEndTime0)) &&
                    (!checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmStartTime1, MotionDetectUI_IoT.m_voice_AlarmEndTime3) || !checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmEndTime3, MotionDetectUI_IoT.m_voice_AlarmEndTime1)) &&
                    (!checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmStartTime2, MotionDetectUI_IoT.m_voice_AlarmEndTime3) || !checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmEndTime3, MotionDetectUI_IoT.m_voice_AlarmEndTime2));
        } else {
            // Same twelve-pair overlap test for the lamp group, which is also used for any type
            // other than 0 and 1.
            return checkTimeValid(2) &&
                    (!checkStartEndValid(1, MotionDetectUI_IoT.m_lamp_AlarmStartTime1, MotionDetectUI_IoT.m_lamp_AlarmEndTime0) || !checkStartEndValid(1, MotionDetectUI_IoT.m_lamp_AlarmEndTime0, MotionDetectUI_IoT.m_lamp_AlarmEndTime1)) &&
                    (!checkStartEndValid(1, MotionDetectUI_IoT.m_lamp_AlarmStartTime2, MotionDetectUI_IoT.m_lamp_AlarmEndTime0) || !checkStartEndValid(1, MotionDetectUI_IoT.m_lamp_AlarmEndTime0, MotionDetectUI_IoT.m_lamp_AlarmEndTime2)) &&
                    (!checkStartEndValid(1, MotionDetectUI_IoT.m_lamp_AlarmStartTime3, MotionDetectUI_IoT.m_lamp_AlarmEndTime0) || !checkStartEndValid(1, MotionDetectUI_IoT.m_lamp_AlarmEndTime0, MotionDetectUI_IoT.m_lamp_AlarmEndTime3)) &&
                    (!checkStartEndValid(1, MotionDetectUI_IoT.m_lamp_AlarmStartTime0, MotionDetectUI_IoT.m_lamp_AlarmEndTime1) || !checkStartEndValid(1, MotionDetectUI_IoT.m_lamp_AlarmEndTime1, MotionDetectUI_IoT.m_lamp_AlarmEndTime0)) &&
                    (!checkStartEndValid(1, MotionDetectUI_IoT.m_lamp_AlarmStartTime2, MotionDetectUI_IoT.m_lamp_AlarmEndTime1) || !checkStartEndValid(1, MotionDetectUI_IoT.m_lamp_AlarmEndTime1, MotionDetectUI_IoT.m_lamp_AlarmEndTime2)) &&
                    (!checkStartEndValid(1, MotionDetectUI_IoT.m_lamp_AlarmStartTime3, MotionDetectUI_IoT.m_lamp_AlarmEndTime1) || !checkStartEndValid(1, MotionDetectUI_IoT.m_lamp_AlarmEndTime1, MotionDetectUI_IoT.m_lamp_AlarmEndTime3)) &&
                    (!checkStartEndValid(1, MotionDetectUI_IoT.m_lamp_AlarmStartTime0, MotionDetectUI_IoT.m_lamp_AlarmEndTime2) || !checkStartEndValid(1, MotionDetectUI_IoT.m_lamp_AlarmEndTime2, MotionDetectUI_IoT.m_lamp_AlarmEndTime0)) &&
                    (!checkStartEndValid(1, MotionDetectUI_IoT.m_lamp_AlarmStartTime1, MotionDetectUI_IoT.m_lamp_AlarmEndTime2) || !checkStartEndValid(1, MotionDetectUI_IoT.m_lamp_AlarmEndTime2, MotionDetectUI_IoT.m_lamp_AlarmEndTime1)) &&
                    (!checkStartEndValid(1, MotionDetectUI_IoT.m_lamp_AlarmStartTime3, MotionDetectUI_IoT.m_lamp_AlarmEndTime2) || !checkStartEndValid(1, MotionDetectUI_IoT.m_lamp_AlarmEndTime2, MotionDetectUI_IoT.m_lamp_AlarmEndTime3)) &&
                    (!checkStartEndValid(1, MotionDetectUI_IoT.m_lamp_AlarmStartTime0, MotionDetectUI_IoT.m_lamp_AlarmEndTime3) || !checkStartEndValid(1, MotionDetectUI_IoT.m_lamp_AlarmEndTime3, MotionDetectUI_IoT.m_lamp_AlarmEndTime0)) &&
                    (!checkStartEndValid(1, MotionDetectUI_IoT.m_lamp_AlarmStartTime1, MotionDetectUI_IoT.m_lamp_AlarmEndTime3) || !checkStartEndValid(1, MotionDetectUI_IoT.m_lamp_AlarmEndTime3, MotionDetectUI_IoT.m_lamp_AlarmEndTime1)) &&
                    (!checkStartEndValid(1, MotionDetectUI_IoT.m_lamp_AlarmStartTime2, MotionDetectUI_IoT.m_lamp_AlarmEndTime3) || !checkStartEndValid(1, MotionDetectUI_IoT.m_lamp_AlarmEndTime3, MotionDetectUI_IoT.m_lamp_AlarmEndTime2));
        }
    }
}
