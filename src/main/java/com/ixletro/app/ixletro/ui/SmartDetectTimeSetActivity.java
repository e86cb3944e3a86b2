/*
 * Edits when one alarm schedule applies, either the light one (TimeSet extra 0) or the voice one
 * (any other value): all day, all night, or up to four custom start/end ranges written as
 * HH:mm:ss. Starting values come from the static SmartDetectTimeSetAdapter's onGetTime and are
 * copied into a light or voice field set plus a snapshot. Results go back through onSetTime on a
 * normal exit. onCreate runs saveDefaultValue before initWidget because initWidget ends in
 * loadData, which reads those fields. Each time label opens a DatetimeView picker. Leaving in
 * custom mode also needs checkTimeValidLast to pass.
 */
package com.ixletro.app.ixletro.ui;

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
 * Acts as the click listener for the eight time labels and routes each one through onClick to its
 * own picker method.
 */
public class SmartDetectTimeSetActivity extends TpsBaseActivity implements View.OnClickListener {
    /**
     * Static, so it stays set across activity instances. It is read once in saveDefaultValue and
     * again in notifyAdapter. When it is null, the screen starts from the field initialisers and
     * reports nothing back.
     */
    public static SmartDetectTimeSetAdapter m_smartDetectTimeSetAdapter;
    /**
     * Labels for ranges 0 to 3. notifyAdapter reads their displayed text, not the string fields,
     * to build the result.
     */
    TextView m_alarm_time_area0_end;
    TextView m_alarm_time_area0_start;
    TextView m_alarm_time_area1_end;
    TextView m_alarm_time_area1_start;
    TextView m_alarm_time_area2_end;
    TextView m_alarm_time_area2_start;
    TextView m_alarm_time_area3_end;
    TextView m_alarm_time_area3_start;
    String m_device_id;
    /**
     * Checked by loadData from the stored mode. Checking one runs the RadioGroup listener set up
     * in initWidget.
     */
    RadioButton m_schedule_all_day;
    RadioButton m_schedule_all_night;
    RadioButton m_schedule_customize;
    /**
     * 0 selects the light field set and title. Every other value selects the voice set. It is
     * fixed in onCreate and tested by almost every method.
     */
    int m_time_set_type = 0;
    /**
     * 0 is all day, 1 all night, 2 custom, matching the three radio ids in the group listener.
     * Only mode 2 shows the range rows and triggers the exit overlap check.
     */
    int m_schedule_mode = 0;
    /**
     * The light set. Each range is a start/end pair of HH:mm:ss strings. "00:00:00" on both ends
     * is the value the checks treat as an unset range.
     */
    int m_light_ScheduleMode = 0;
    String m_light_AlarmStartTime0 = "00:00:00";
    String m_light_AlarmEndTime0 = "00:00:00";
    String m_light_AlarmStartTime1 = "00:00:00";
    String m_light_AlarmEndTime1 = "00:00:00";
    String m_light_AlarmStartTime2 = "00:00:00";
    String m_light_AlarmEndTime2 = "00:00:00";
    String m_light_AlarmStartTime3 = "00:00:00";
    String m_light_AlarmEndTime3 = "00:00:00";
    /**
     * Snapshot of the active set, taken once in saveDefaultValue. It is written back by
     * restoreDefaultValue and restoreDefaultValue_time. The strings have no initialiser, but
     * saveDefaultValue fills them before anything reads them.
     */
    int m_default_ScheduleMode = 0;
    String m_default_AlarmStartTime0;
    String m_default_AlarmEndTime0;
    String m_default_AlarmStartTime1;
    String m_default_AlarmEndTime1;
    String m_default_AlarmStartTime2;
    String m_default_AlarmEndTime2;
    String m_default_AlarmStartTime3;
    String m_default_AlarmEndTime3;
    /**
     * The voice set, the same shape as the light set. It is used only when m_time_set_type is not
     * 0.
     */
    int m_voice_ScheduleMode = 0;
    String m_voice_AlarmStartTime0 = "00:00:00";
    String m_voice_AlarmEndTime0 = "00:00:00";
    String m_voice_AlarmStartTime1 = "00:00:00";
    String m_voice_AlarmEndTime1 = "00:00:00";
    String m_voice_AlarmStartTime2 = "00:00:00";
    String m_voice_AlarmEndTime2 = "00:00:00";
    String m_voice_AlarmStartTime3 = "00:00:00";
    String m_voice_AlarmEndTime3 = "00:00:00";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, so the screen falls back to editing the light schedule.
        m_time_set_type = getIntent().getIntExtra("TimeSet", 0);
        setContentView(R.layout.activity_smart_detect_time_set);
        if (m_time_set_type == 0) {
            ((TextView) findViewById(R.id.tvTitle)).setText(mResources.getString(R.string.light_alarm_time));
        } else {
            ((TextView) findViewById(R.id.tvTitle)).setText(mResources.getString(R.string.voice_alarm_time));
        }
        // Must come before initWidget, whose final loadData call fills the widgets from the fields
        // that this step sets.
        saveDefaultValue();
        initWidget();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // m_handler and addHandler live outside this class. It is registered on each resume and
        // removed only in onDestroy.
        LibImpl.getInstance().addHandler(m_handler);
    }

    /**
     * Copies the adapter's current values into the active set, then snapshots that set into the
     * m_default fields. Example: with no adapter, the light set keeps "00:00:00" for all eight
     * strings and mode 0, and the snapshot holds the same.
     */
    private void saveDefaultValue() {
        SetTimeResult result;
        if (m_time_set_type == 0) {
            SmartDetectTimeSetAdapter smartDetectTimeSetAdapter = m_smartDetectTimeSetAdapter;
            // A null adapter or a null result leaves the field initialisers in place. The snapshot
            // below runs either way.
            if (smartDetectTimeSetAdapter != null && (result = smartDetectTimeSetAdapter.onGetTime()) != null) {
                m_light_ScheduleMode = result.m_ScheduleMode;
                m_light_AlarmStartTime0 = result.m_AlarmStartTime0;
                m_light_AlarmEndTime0 = result.m_AlarmEndTime0;
                m_light_AlarmStartTime1 = result.m_AlarmStartTime1;
                m_light_AlarmEndTime1 = result.m_AlarmEndTime1;
                m_light_AlarmStartTime2 = result.m_AlarmStartTime2;
                m_light_AlarmEndTime2 = result.m_AlarmEndTime2;
                m_light_AlarmStartTime3 = result.m_AlarmStartTime3;
                m_light_AlarmEndTime3 = result.m_AlarmEndTime3;
            }
            // The snapshot is taken after the copy, so it equals what the adapter supplied. The
            // return skips the voice branch.
            m_default_ScheduleMode = m_light_ScheduleMode;
            m_default_AlarmStartTime0 = m_light_AlarmStartTime0;
            m_default_AlarmEndTime0 = m_light_AlarmEndTime0;
            m_default_AlarmStartTime1 = m_light_AlarmStartTime1;
            m_default_AlarmEndTime1 = m_light_AlarmEndTime1;
            m_default_AlarmStartTime2 = m_light_AlarmStartTime2;
            m_default_AlarmEndTime2 = m_light_AlarmEndTime2;
            m_default_AlarmStartTime3 = m_light_AlarmStartTime3;
            m_default_AlarmEndTime3 = m_light_AlarmEndTime3;
            return;
        }
        // Voice path. It mirrors the light branch, with the null checks split into two ifs.
        SmartDetectTimeSetAdapter smartDetectTimeSetAdapter2 = m_smartDetectTimeSetAdapter;
        if (smartDetectTimeSetAdapter2 != null) {
            SetTimeResult result2 = smartDetectTimeSetAdapter2.onGetTime();
            if (result2 != null) {
                m_voice_ScheduleMode = result2.m_ScheduleMode;
                m_voice_AlarmStartTime0 = result2.m_AlarmStartTime0;
                m_voice_AlarmEndTime0 = result2.m_AlarmEndTime0;
                m_voice_AlarmStartTime1 = result2.m_AlarmStartTime1;
                m_voice_AlarmEndTime1 = result2.m_AlarmEndTime1;
                m_voice_AlarmStartTime2 = result2.m_AlarmStartTime2;
                m_voice_AlarmEndTime2 = result2.m_AlarmEndTime2;
                m_voice_AlarmStartTime3 = result2.m_AlarmStartTime3;
                m_voice_AlarmEndTime3 = result2.m_AlarmEndTime3;
            }
        }
        // Always reached on the voice path, so the snapshot covers the initialiser values too when
        // the adapter gave nothing.
        m_default_ScheduleMode = m_voice_ScheduleMode;
        m_default_AlarmStartTime0 = m_voice_AlarmStartTime0;
        m_default_AlarmEndTime0 = m_voice_AlarmEndTime0;
        m_default_AlarmStartTime1 = m_voice_AlarmStartTime1;
        m_default_AlarmEndTime1 = m_voice_AlarmEndTime1;
        m_default_AlarmStartTime2 = m_voice_AlarmStartTime2;
        m_default_AlarmEndTime2 = m_voice_AlarmEndTime2;
        m_default_AlarmStartTime3 = m_voice_AlarmStartTime3;
        m_default_AlarmEndTime3 = m_voice_AlarmEndTime3;
    }

    /**
     * Puts back both the mode and the four ranges of the active set from the snapshot. It is
     * called only from the cancel button of the invalid-time dialog, just before finish.
     */
    private void restoreDefaultValue() {
        if (m_time_set_type == 0) {
            m_light_ScheduleMode = m_default_ScheduleMode;
        } else {
            m_voice_ScheduleMode = m_default_ScheduleMode;
        }
        restoreDefaultValue_time();
    }

    /**
     * Resets only the eight time strings of the active set. Keeping this separate lets exitHint
     * drop time edits in modes 0 and 1 while keeping the chosen mode.
     */
    private void restoreDefaultValue_time() {
        if (m_time_set_type == 0) {
            m_light_AlarmStartTime0 = m_default_AlarmStartTime0;
            m_light_AlarmEndTime0 = m_default_AlarmEndTime0;
            m_light_AlarmStartTime1 = m_default_AlarmStartTime1;
            m_light_AlarmEndTime1 = m_default_AlarmEndTime1;
            m_light_AlarmStartTime2 = m_default_AlarmStartTime2;
            m_light_AlarmEndTime2 = m_default_AlarmEndTime2;
            m_light_AlarmStartTime3 = m_default_AlarmStartTime3;
            m_light_AlarmEndTime3 = m_default_AlarmEndTime3;
            return;
        }
        m_voice_AlarmStartTime0 = m_default_AlarmStartTime0;
        m_voice_AlarmEndTime0 = m_default_AlarmEndTime0;
        m_voice_AlarmStartTime1 = m_default_AlarmStartTime1;
        m_voice_AlarmEndTime1 = m_default_AlarmEndTime1;
        m_voice_AlarmStartTime2 = m_default_AlarmStartTime2;
        m_voice_AlarmEndTime2 = m_default_AlarmEndTime2;
        m_voice_AlarmStartTime3 = m_default_AlarmStartTime3;
        m_voice_AlarmEndTime3 = m_default_AlarmEndTime3;
    }

    /**
     * Sends the current mode and the eight label texts to the adapter. With no adapter set,
     * nothing is sent.
     */
    private void notifyAdapter() {
        SmartDetectTimeSetAdapter smartDetectTimeSetAdapter = m_smartDetectTimeSetAdapter;
        if (smartDetectTimeSetAdapter != null) {
            // Argument order is start0, end0, start1, end1 and so on, matching the SetTimeResult
            // constructor. Text comes from the TextViews, so it is whatever the labels show at
            // this moment.
            smartDetectTimeSetAdapter.onSetTime(new SetTimeResult(m_schedule_mode, this.m_alarm_time_area0_start.getText().toString(), this.m_alarm_time_area0_end.getText().toString(), this.m_alarm_time_area1_start.getText().toString(), this.m_alarm_time_area1_end.getText().toString(), this.m_alarm_time_area2_start.getText().toString(), this.m_alarm_time_area2_end.getText().toString(), this.m_alarm_time_area3_start.getText().toString(), this.m_alarm_time_area3_end.getText().toString()));
        }
    }

    /**
     * Single exit path, used by both the back key and the left title button. A custom schedule
     * that fails checkTimeValidLast brings up a dialog instead of leaving. Every other case
     * reports to the adapter and finishes.
     */
    private void exitHint() {
        // checkTimeValidLast runs only in custom mode. All-day and all-night exits skip the range
        // checks entirely.
        if (m_schedule_mode == 2 && !checkTimeValidLast()) {
            // Four string ids: title, message, confirm label and cancel label. The two callbacks
            // below decide what each button does.
            MyTipDialog.popDialog(this, R.string.alarm_time_format_invalid_title, R.string.alarm_time_format_invalid_restore, R.string.alarm_time_format_invalid_ok, R.string.alarm_time_format_invalid_cancel, new MyTipDialog.IDialogMethod() {
                // sure has no body, so pressing it keeps the activity open for further editing.
                @Override
                public void sure() {
                }

                // Restores the snapshot and closes without calling notifyAdapter, so onSetTime is
                // not called on this path.
                @Override
                public void cancel() {
                    SmartDetectTimeSetActivity.this.restoreDefaultValue();
                    SmartDetectTimeSetActivity.this.finish();
                }
            });
            return;
        }
        // In modes 0 and 1 the time fields go back to the snapshot before reporting. The reported
        // mode stays the one the user picked.
        if (m_schedule_mode != 2) {
            restoreDefaultValue_time();
        }
        // Must run before finish so the adapter gets the result while this activity still exists.
        notifyAdapter();
        finish();
    }

    @Override
    public void onBackPressed() {
        // The default back handling is replaced entirely, so the screen can only close through
        // exitHint's rules.
        exitHint();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the handler that onResume registered, before the base class tears down.
        LibImpl.getInstance().removeHandler(m_handler);
        super.onDestroy();
    }

    /**
     * Binds the views and listeners, then calls loadData last. The RadioGroup listener must
     * already be attached when loadData checks a radio button, so the row visibility follows the
     * loaded mode.
     */
    protected void initWidget() {
        ((MyRelativeLayout) findViewById(R.id.btnLeft_rl)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title-bar back button takes the same validation path as the hardware back
                // key.
                SmartDetectTimeSetActivity.this.exitHint();
            }
        });
        this.m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
        this.m_schedule_all_day = (RadioButton) findViewById(R.id.btn_schedule_all_day);
        this.m_schedule_all_night = (RadioButton) findViewById(R.id.btn_schedule_all_night);
        this.m_schedule_customize = (RadioButton) findViewById(R.id.btn_schedule_customize);
        ((RadioGroup) findViewById(R.id.btn_group_method_schedule)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Maps the checked button to a mode and copies it into the active set's mode field. It
            // then shows the hint and the four range rows for mode 2 and hides them otherwise. An
            // unknown id leaves m_schedule_mode unchanged but still runs the copy and the
            // visibility update.
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (R.id.btn_schedule_all_day == checkedId) {
                    SmartDetectTimeSetActivity.this.m_schedule_mode = 0;
                } else if (R.id.btn_schedule_all_night == checkedId) {
                    SmartDetectTimeSetActivity.this.m_schedule_mode = 1;
                } else if (R.id.btn_schedule_customize == checkedId) {
                    SmartDetectTimeSetActivity.this.m_schedule_mode = 2;
                }
                // Keeps the light or voice mode field in step with the selection, so
                // restoreDefaultValue and loadData see the same mode.
                if (SmartDetectTimeSetActivity.this.m_time_set_type == 0) {
                    SmartDetectTimeSetActivity.this.m_light_ScheduleMode = SmartDetectTimeSetActivity.this.m_schedule_mode;
                } else {
                    SmartDetectTimeSetActivity.this.m_voice_ScheduleMode = SmartDetectTimeSetActivity.this.m_schedule_mode;
                }
                // 0 is View.VISIBLE. The hint and all four rows appear together, and the return
                // skips the hiding code below.
                if (SmartDetectTimeSetActivity.this.m_schedule_mode == 2) {
                    SmartDetectTimeSetActivity.this.findViewById(R.id.alarm_time_format_hint).setVisibility(0);
                    SmartDetectTimeSetActivity.this.findViewById(R.id.tr_alarm_time_area0).setVisibility(0);
                    SmartDetectTimeSetActivity.this.findViewById(R.id.tr_alarm_time_area1).setVisibility(0);
                    SmartDetectTimeSetActivity.this.findViewById(R.id.tr_alarm_time_area2).setVisibility(0);
                    SmartDetectTimeSetActivity.this.findViewById(R.id.tr_alarm_time_area3).setVisibility(0);
                    return;
                }
                // 8 is View.GONE, so hidden rows take no layout space in modes 0 and 1.
                SmartDetectTimeSetActivity.this.findViewById(R.id.alarm_time_format_hint).setVisibility(8);
                SmartDetectTimeSetActivity.this.findViewById(R.id.tr_alarm_time_area0).setVisibility(8);
                SmartDetectTimeSetActivity.this.findViewById(R.id.tr_alarm_time_area1).setVisibility(8);
                SmartDetectTimeSetActivity.this.findViewById(R.id.tr_alarm_time_area2).setVisibility(8);
                SmartDetectTimeSetActivity.this.findViewById(R.id.tr_alarm_time_area3).setVisibility(8);
            }
        });
        this.m_alarm_time_area0_start = (TextView) findViewById(R.id.alarm_time_area0_start);
        this.m_alarm_time_area0_end = (TextView) findViewById(R.id.alarm_time_area0_end);
        this.m_alarm_time_area1_start = (TextView) findViewById(R.id.alarm_time_area1_start);
        this.m_alarm_time_area1_end = (TextView) findViewById(R.id.alarm_time_area1_end);
        this.m_alarm_time_area2_start = (TextView) findViewById(R.id.alarm_time_area2_start);
        this.m_alarm_time_area2_end = (TextView) findViewById(R.id.alarm_time_area2_end);
        this.m_alarm_time_area3_start = (TextView) findViewById(R.id.alarm_time_area3_start);
        this.m_alarm_time_area3_end = (TextView) findViewById(R.id.alarm_time_area3_end);
        // setFlags replaces the whole flag set. In android.graphics.Paint, 9 is ANTI_ALIAS_FLAG
        // (1) plus UNDERLINE_TEXT_FLAG (8), which draws each time underlined.
        this.m_alarm_time_area0_start.getPaint().setFlags(9);
        this.m_alarm_time_area0_end.getPaint().setFlags(9);
        this.m_alarm_time_area1_start.getPaint().setFlags(9);
        this.m_alarm_time_area1_end.getPaint().setFlags(9);
        this.m_alarm_time_area2_start.getPaint().setFlags(9);
        this.m_alarm_time_area2_end.getPaint().setFlags(9);
        this.m_alarm_time_area3_start.getPaint().setFlags(9);
        this.m_alarm_time_area3_end.getPaint().setFlags(9);
        // Each label routes through this activity's onClick, which dispatches on the view id.
        this.m_alarm_time_area0_start.setOnClickListener(this);
        this.m_alarm_time_area0_end.setOnClickListener(this);
        this.m_alarm_time_area1_start.setOnClickListener(this);
        this.m_alarm_time_area1_end.setOnClickListener(this);
        this.m_alarm_time_area2_start.setOnClickListener(this);
        this.m_alarm_time_area2_end.setOnClickListener(this);
        this.m_alarm_time_area3_start.setOnClickListener(this);
        this.m_alarm_time_area3_end.setOnClickListener(this);
        // Runs after every view field is assigned. loadData dereferences the radio buttons and all
        // eight labels.
        loadData();
    }

    /**
     * Pushes the active set into the widgets. It picks the mode, checks the matching radio button,
     * then writes each time string into its label. An empty or null string hides that single label
     * with View.GONE instead of setting its text.
     */
    public void loadData() {
        if (m_time_set_type == 0) {
            this.m_schedule_mode = m_light_ScheduleMode;
        } else {
            this.m_schedule_mode = m_voice_ScheduleMode;
        }
        // A stored mode outside 0 to 2 checks no button and leaves m_schedule_mode at that value.
        if (this.m_schedule_mode == 0) {
            this.m_schedule_all_day.setChecked(true);
        } else if (this.m_schedule_mode == 1) {
            this.m_schedule_all_night.setChecked(true);
        } else if (this.m_schedule_mode == 2) {
            this.m_schedule_customize.setChecked(true);
        }
        if (this.m_time_set_type == 0) {
            // TextUtils.isEmpty treats null and "" alike, so a null time from the adapter hides
            // its label rather than throwing.
            if (!TextUtils.isEmpty(this.m_light_AlarmStartTime0)) {
                this.m_alarm_time_area0_start.setText(this.m_light_AlarmStartTime0);
            } else {
                this.m_alarm_time_area0_start.setVisibility(8);
            }
            if (!TextUtils.isEmpty(this.m_light_AlarmEndTime0)) {
                this.m_alarm_time_area0_end.setText(this.m_light_AlarmEndTime0);
            } else {
                this.m_alarm_time_area0_end.setVisibility(8);
            }
            if (!TextUtils.isEmpty(this.m_light_AlarmStartTime1)) {
                this.m_alarm_time_area1_start.setText(this.m_light_AlarmStartTime1);
            } else {
                this.m_alarm_time_area1_start.setVisibility(8);
            }
            if (!TextUtils.isEmpty(this.m_light_AlarmEndTime1)) {
                this.m_alarm_time_area1_end.setText(this.m_light_AlarmEndTime1);
            } else {
                this.m_alarm_time_area1_end.setVisibility(8);
            }
            if (!TextUtils.isEmpty(this.m_light_AlarmStartTime2)) {
                this.m_alarm_time_area2_start.setText(this.m_light_AlarmStartTime2);
            } else {
                this.m_alarm_time_area2_start.setVisibility(8);
            }
            if (!TextUtils.isEmpty(this.m_light_AlarmEndTime2)) {
                this.m_alarm_time_area2_end.setText(this.m_light_AlarmEndTime2);
            } else {
                this.m_alarm_time_area2_end.setVisibility(8);
            }
            if (!TextUtils.isEmpty(this.m_light_AlarmStartTime3)) {
                this.m_alarm_time_area3_start.setText(this.m_light_AlarmStartTime3);
            } else {
                this.m_alarm_time_area3_start.setVisibility(8);
            }
            if (!TextUtils.isEmpty(this.m_light_AlarmEndTime3)) {
                this.m_alarm_time_area3_end.setText(this.m_light_AlarmEndTime3);
                // Both arms return, so the light path never falls into the voice block below.
                return;
            } else {
                this.m_alarm_time_area3_end.setVisibility(8);
                return;
            }
        }
        // Voice path. Same per-label rule as the light block.
        if (!TextUtils.isEmpty(this.m_voice_AlarmStartTime0)) {
            this.m_alarm_time_area0_start.setText(this.m_voice_AlarmStartTime0);
        } else {
            this.m_alarm_time_area0_start.setVisibility(8);
        }
        if (!TextUtils.isEmpty(this.m_voice_AlarmEndTime0)) {
            this.m_alarm_time_area0_end.setText(this.m_voice_AlarmEndTime0);
        } else {
            this.m_alarm_time_area0_end.setVisibility(8);
        }
        if (!TextUtils.isEmpty(this.m_voice_AlarmStartTime1)) {
            this.m_alarm_time_area1_start.setText(this.m_voice_AlarmStartTime1);
        } else {
            this.m_alarm_time_area1_start.setVisibility(8);
        }
        if (!TextUtils.isEmpty(this.m_voice_AlarmEndTime1)) {
            this.m_alarm_time_area1_end.setText(this.m_voice_AlarmEndTime1);
        } else {
            this.m_alarm_time_area1_end.setVisibility(8);
        }
        if (!TextUtils.isEmpty(this.m_voice_AlarmStartTime2)) {
            this.m_alarm_time_area2_start.setText(this.m_voice_AlarmStartTime2);
        } else {
            this.m_alarm_time_area2_start.setVisibility(8);
        }
        if (!TextUtils.isEmpty(this.m_voice_AlarmEndTime2)) {
            this.m_alarm_time_area2_end.setText(this.m_voice_AlarmEndTime2);
        } else {
            this.m_alarm_time_area2_end.setVisibility(8);
        }
        if (!TextUtils.isEmpty(this.m_voice_AlarmStartTime3)) {
            this.m_alarm_time_area3_start.setText(this.m_voice_AlarmStartTime3);
        } else {
            this.m_alarm_time_area3_start.setVisibility(8);
        }
        if (!TextUtils.isEmpty(this.m_voice_AlarmEndTime3)) {
            this.m_alarm_time_area3_end.setText(this.m_voice_AlarmEndTime3);
        } else {
            this.m_alarm_time_area3_end.setVisibility(8);
        }
    }

    @Override
    public void onClick(View v) {
        // Each of the eight label ids maps to its own picker method. Clicks from any other view do
        // nothing.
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
     * Opens a time picker preset to range 0's start. On OK it formats the choice as HH:mm:ss,
     * stores it and checks all ranges. It updates the label only when they pass, and otherwise
     * puts the old string back. The seven methods below follow the same pattern for the other
     * labels.
     */
    private void onArea0StartTime() {
        int hour;
        int minute;
        int second = 0;
        // Example: "08:30:15" splits into {"08","30","15"}, giving hour 8, minute 30 and second
        // 15.
        String[] times = m_time_set_type == 0 ? this.m_light_AlarmStartTime0.split(":") : this.m_voice_AlarmStartTime0.split(":");
        // Any string that does not split into exactly three parts opens the picker at 00:00:00.
        // second keeps its initial 0.
        if (times.length == 3) {
            hour = Global.StringToInt(times[0]).intValue();
            minute = Global.StringToInt(times[1]).intValue();
            second = Global.StringToInt(times[2]).intValue();
        } else {
            minute = 0;
            hour = 0;
        }
        // The dialog is shown first, then switched to time mode and preset. Cancelling changes
        // nothing, because onCancel is empty.
        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute, second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onOk() {
                // Locale.US keeps the digits ASCII, so the output splits and parses the same way
                // the validators expect.
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);
                if (SmartDetectTimeSetActivity.this.m_time_set_type == 0) {
                    String temp_last = SmartDetectTimeSetActivity.this.m_light_AlarmStartTime0;
                    SmartDetectTimeSetActivity.this.m_light_AlarmStartTime0 = format.format(dtv.getValue());
                    // Validates all four ranges of the active set, not just range 0, so an
                    // existing bad range elsewhere also blocks this change. pop 0 shows a toast on
                    // failure.
                    if (SmartDetectTimeSetActivity.this.checkTimeValid(0)) {
                        SmartDetectTimeSetActivity.this.m_alarm_time_area0_start.setText(SmartDetectTimeSetActivity.this.m_light_AlarmStartTime0);
                        return;
                    } else {
                        // The label is untouched on failure, so the field and the displayed text
                        // stay equal to the previous value.
                        SmartDetectTimeSetActivity.this.m_light_AlarmStartTime0 = temp_last;
                        return;
                    }
                }
                // Voice path of the same update. Here the assignment happens before validation
                // too, and failure reverts it.
                String temp_last2 = SmartDetectTimeSetActivity.this.m_voice_AlarmStartTime0;
                SmartDetectTimeSetActivity.this.m_voice_AlarmStartTime0 = format.format(dtv.getValue());
                if (SmartDetectTimeSetActivity.this.checkTimeValid(0)) {
                    SmartDetectTimeSetActivity.this.m_alarm_time_area0_start.setText(SmartDetectTimeSetActivity.this.m_voice_AlarmStartTime0);
                } else {
                    SmartDetectTimeSetActivity.this.m_voice_AlarmStartTime0 = temp_last2;
                }
            }
        });
    }

    /**
     * Same flow as onArea0StartTime for range 0's end. Example under pop 0: with start "22:00:00",
     * choosing end "06:00:00" fails, because 79200 is not below 21600.
     */
    private void onArea0EndTime() {
        int hour;
        int minute;
        int second = 0;
        String[] times = m_time_set_type == 0 ? this.m_light_AlarmEndTime0.split(":") : this.m_voice_AlarmEndTime0.split(":");
        if (times.length == 3) {
            hour = Global.StringToInt(times[0]).intValue();
            minute = Global.StringToInt(times[1]).intValue();
            second = Global.StringToInt(times[2]).intValue();
        } else {
            minute = 0;
            hour = 0;
        }
        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute, second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onOk() {
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);
                if (SmartDetectTimeSetActivity.this.m_time_set_type == 0) {
                    String temp_last = SmartDetectTimeSetActivity.this.m_light_AlarmEndTime0;
                    SmartDetectTimeSetActivity.this.m_light_AlarmEndTime0 = format.format(dtv.getValue());
                    // An end of "00:00:00" always passes pop 0, so resetting an end to midnight is
                    // accepted whatever the start is.
                    if (SmartDetectTimeSetActivity.this.checkTimeValid(0)) {
                        SmartDetectTimeSetActivity.this.m_alarm_time_area0_end.setText(SmartDetectTimeSetActivity.this.m_light_AlarmEndTime0);
                        return;
                    } else {
                        SmartDetectTimeSetActivity.this.m_light_AlarmEndTime0 = temp_last;
                        return;
                    }
                }
                String temp_last2 = SmartDetectTimeSetActivity.this.m_voice_AlarmEndTime0;
                SmartDetectTimeSetActivity.this.m_voice_AlarmEndTime0 = format.format(dtv.getValue());
                if (SmartDetectTimeSetActivity.this.checkTimeValid(0)) {
                    SmartDetectTimeSetActivity.this.m_alarm_time_area0_end.setText(SmartDetectTimeSetActivity.this.m_voice_AlarmEndTime0);
                } else {
                    SmartDetectTimeSetActivity.this.m_voice_AlarmEndTime0 = temp_last2;
                }
            }
        });
    }

    /**
     * Range 1 start. Because checkTimeValid(0) skips a range whose end is still "00:00:00", any
     * start can be set first and the end picked afterwards.
     */
    private void onArea1StartTime() {
        int hour;
        int minute;
        int second = 0;
        String[] times = m_time_set_type == 0 ? this.m_light_AlarmStartTime1.split(":") : this.m_voice_AlarmStartTime1.split(":");
        if (times.length == 3) {
            hour = Global.StringToInt(times[0]).intValue();
            minute = Global.StringToInt(times[1]).intValue();
            second = Global.StringToInt(times[2]).intValue();
        } else {
            minute = 0;
            hour = 0;
        }
        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute, second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onOk() {
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);
                if (SmartDetectTimeSetActivity.this.m_time_set_type == 0) {
                    String temp_last = SmartDetectTimeSetActivity.this.m_light_AlarmStartTime1;
                    SmartDetectTimeSetActivity.this.m_light_AlarmStartTime1 = format.format(dtv.getValue());
                    if (SmartDetectTimeSetActivity.this.checkTimeValid(0)) {
                        SmartDetectTimeSetActivity.this.m_alarm_time_area1_start.setText(SmartDetectTimeSetActivity.this.m_light_AlarmStartTime1);
                        return;
                    } else {
                        SmartDetectTimeSetActivity.this.m_light_AlarmStartTime1 = temp_last;
                        return;
                    }
                }
                String temp_last2 = SmartDetectTimeSetActivity.this.m_voice_AlarmStartTime1;
                SmartDetectTimeSetActivity.this.m_voice_AlarmStartTime1 = format.format(dtv.getValue());
                if (SmartDetectTimeSetActivity.this.checkTimeValid(0)) {
                    SmartDetectTimeSetActivity.this.m_alarm_time_area1_start.setText(SmartDetectTimeSetActivity.this.m_voice_AlarmStartTime1);
                } else {
                    SmartDetectTimeSetActivity.this.m_voice_AlarmStartTime1 = temp_last2;
                }
            }
        });
    }

    /**
     * Range 1 end. It is kept only if start1 is below it in seconds and the other three ranges
     * still pass.
     */
    private void onArea1EndTime() {
        int hour;
        int minute;
        int second = 0;
        String[] times = m_time_set_type == 0 ? this.m_light_AlarmEndTime1.split(":") : this.m_voice_AlarmEndTime1.split(":");
        if (times.length == 3) {
            hour = Global.StringToInt(times[0]).intValue();
            minute = Global.StringToInt(times[1]).intValue();
            second = Global.StringToInt(times[2]).intValue();
        } else {
            minute = 0;
            hour = 0;
        }
        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute, second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onOk() {
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);
                if (SmartDetectTimeSetActivity.this.m_time_set_type == 0) {
                    String temp_last = SmartDetectTimeSetActivity.this.m_light_AlarmEndTime1;
                    SmartDetectTimeSetActivity.this.m_light_AlarmEndTime1 = format.format(dtv.getValue());
                    if (SmartDetectTimeSetActivity.this.checkTimeValid(0)) {
                        SmartDetectTimeSetActivity.this.m_alarm_time_area1_end.setText(SmartDetectTimeSetActivity.this.m_light_AlarmEndTime1);
                        return;
                    } else {
                        SmartDetectTimeSetActivity.this.m_light_AlarmEndTime1 = temp_last;
                        return;
                    }
                }
                String temp_last2 = SmartDetectTimeSetActivity.this.m_voice_AlarmEndTime1;
                SmartDetectTimeSetActivity.this.m_voice_AlarmEndTime1 = format.format(dtv.getValue());
                if (SmartDetectTimeSetActivity.this.checkTimeValid(0)) {
                    SmartDetectTimeSetActivity.this.m_alarm_time_area1_end.setText(SmartDetectTimeSetActivity.this.m_voice_AlarmEndTime1);
                } else {
                    SmartDetectTimeSetActivity.this.m_voice_AlarmEndTime1 = temp_last2;
                }
            }
        });
    }

    /**
     * Range 2 start, with the same preset, validation and revert steps as the other picker
     * methods.
     */
    private void onArea2StartTime() {
        int hour;
        int minute;
        int second = 0;
        String[] times = m_time_set_type == 0 ? this.m_light_AlarmStartTime2.split(":") : this.m_voice_AlarmStartTime2.split(":");
        if (times.length == 3) {
            hour = Global.StringToInt(times[0]).intValue();
            minute = Global.StringToInt(times[1]).intValue();
            second = Global.StringToInt(times[2]).intValue();
        } else {
            minute = 0;
            hour = 0;
        }
        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute, second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onOk() {
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);
                if (SmartDetectTimeSetActivity.this.m_time_set_type == 0) {
                    String temp_last = SmartDetectTimeSetActivity.this.m_light_AlarmStartTime2;
                    SmartDetectTimeSetActivity.this.m_light_AlarmStartTime2 = format.format(dtv.getValue());
                    if (SmartDetectTimeSetActivity.this.checkTimeValid(0)) {
                        SmartDetectTimeSetActivity.this.m_alarm_time_area2_start.setText(SmartDetectTimeSetActivity.this.m_light_AlarmStartTime2);
                        return;
                    } else {
                        SmartDetectTimeSetActivity.this.m_light_AlarmStartTime2 = temp_last;
                        return;
                    }
                }
                String temp_last2 = SmartDetectTimeSetActivity.this.m_voice_AlarmStartTime2;
                SmartDetectTimeSetActivity.this.m_voice_AlarmStartTime2 = format.format(dtv.getValue());
                if (SmartDetectTimeSetActivity.this.checkTimeValid(0)) {
                    SmartDetectTimeSetActivity.this.m_alarm_time_area2_start.setText(SmartDetectTimeSetActivity.this.m_voice_AlarmStartTime2);
                } else {
                    SmartDetectTimeSetActivity.this.m_voice_AlarmStartTime2 = temp_last2;
                }
            }
        });
    }

    /**
     * Range 2 end. On failure both m_light_AlarmEndTime2 or m_voice_AlarmEndTime2 and the label
     * keep their earlier value.
     */
    private void onArea2EndTime() {
        int hour;
        int minute;
        int second = 0;
        String[] times = m_time_set_type == 0 ? this.m_light_AlarmEndTime2.split(":") : this.m_voice_AlarmEndTime2.split(":");
        if (times.length == 3) {
            hour = Global.StringToInt(times[0]).intValue();
            minute = Global.StringToInt(times[1]).intValue();
            second = Global.StringToInt(times[2]).intValue();
        } else {
            minute = 0;
            hour = 0;
        }
        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute, second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onOk() {
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);
                if (SmartDetectTimeSetActivity.this.m_time_set_type == 0) {
                    String temp_last = SmartDetectTimeSetActivity.this.m_light_AlarmEndTime2;
                    SmartDetectTimeSetActivity.this.m_light_AlarmEndTime2 = format.format(dtv.getValue());
                    if (SmartDetectTimeSetActivity.this.checkTimeValid(0)) {
                        SmartDetectTimeSetActivity.this.m_alarm_time_area2_end.setText(SmartDetectTimeSetActivity.this.m_light_AlarmEndTime2);
                        return;
                    } else {
                        SmartDetectTimeSetActivity.this.m_light_AlarmEndTime2 = temp_last;
                        return;
                    }
                }
                String temp_last2 = SmartDetectTimeSetActivity.this.m_voice_AlarmEndTime2;
                SmartDetectTimeSetActivity.this.m_voice_AlarmEndTime2 = format.format(dtv.getValue());
                if (SmartDetectTimeSetActivity.this.checkTimeValid(0)) {
                    SmartDetectTimeSetActivity.this.m_alarm_time_area2_end.setText(SmartDetectTimeSetActivity.this.m_voice_AlarmEndTime2);
                } else {
                    SmartDetectTimeSetActivity.this.m_voice_AlarmEndTime2 = temp_last2;
                }
            }
        });
    }

    /**
     * Range 3 start, with the same picker flow. The saved value always comes from
     * format(dtv.getValue()), so it is always eight characters long.
     */
    private void onArea3StartTime() {
        int hour;
        int minute;
        int second = 0;
        String[] times = m_time_set_type == 0 ? this.m_light_AlarmStartTime3.split(":") : this.m_voice_AlarmStartTime3.split(":");
        if (times.length == 3) {
            hour = Global.StringToInt(times[0]).intValue();
            minute = Global.StringToInt(times[1]).intValue();
            second = Global.StringToInt(times[2]).intValue();
        } else {
            minute = 0;
            hour = 0;
        }
        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute, second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onOk() {
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);
                if (SmartDetectTimeSetActivity.this.m_time_set_type == 0) {
                    String temp_last = SmartDetectTimeSetActivity.this.m_light_AlarmStartTime3;
                    SmartDetectTimeSetActivity.this.m_light_AlarmStartTime3 = format.format(dtv.getValue());
                    if (SmartDetectTimeSetActivity.this.checkTimeValid(0)) {
                        SmartDetectTimeSetActivity.this.m_alarm_time_area3_start.setText(SmartDetectTimeSetActivity.this.m_light_AlarmStartTime3);
                        return;
                    } else {
                        SmartDetectTimeSetActivity.this.m_light_AlarmStartTime3 = temp_last;
                        return;
                    }
                }
                String temp_last2 = SmartDetectTimeSetActivity.this.m_voice_AlarmStartTime3;
                SmartDetectTimeSetActivity.this.m_voice_AlarmStartTime3 = format.format(dtv.getValue());
                if (SmartDetectTimeSetActivity.this.checkTimeValid(0)) {
                    SmartDetectTimeSetActivity.this.m_alarm_time_area3_start.setText(SmartDetectTimeSetActivity.this.m_voice_AlarmStartTime3);
                } else {
                    SmartDetectTimeSetActivity.this.m_voice_AlarmStartTime3 = temp_last2;
                }
            }
        });
    }

    /**
     * Range 3 end, the last of the eight picker handlers that onClick dispatches to.
     */
    private void onArea3EndTime() {
        int hour;
        int minute;
        int second = 0;
        String[] times = m_time_set_type == 0 ? this.m_light_AlarmEndTime3.split(":") : this.m_voice_AlarmEndTime3.split(":");
        if (times.length == 3) {
            hour = Global.StringToInt(times[0]).intValue();
            minute = Global.StringToInt(times[1]).intValue();
            second = Global.StringToInt(times[2]).intValue();
        } else {
            minute = 0;
            hour = 0;
        }
        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute, second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onOk() {
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);
                if (SmartDetectTimeSetActivity.this.m_time_set_type == 0) {
                    String temp_last = SmartDetectTimeSetActivity.this.m_light_AlarmEndTime3;
                    SmartDetectTimeSetActivity.this.m_light_AlarmEndTime3 = format.format(dtv.getValue());
                    if (SmartDetectTimeSetActivity.this.checkTimeValid(0)) {
                        SmartDetectTimeSetActivity.this.m_alarm_time_area3_end.setText(SmartDetectTimeSetActivity.this.m_light_AlarmEndTime3);
                        return;
                    } else {
                        SmartDetectTimeSetActivity.this.m_light_AlarmEndTime3 = temp_last;
                        return;
                    }
                }
                String temp_last2 = SmartDetectTimeSetActivity.this.m_voice_AlarmEndTime3;
                SmartDetectTimeSetActivity.this.m_voice_AlarmEndTime3 = format.format(dtv.getValue());
                if (SmartDetectTimeSetActivity.this.checkTimeValid(0)) {
                    SmartDetectTimeSetActivity.this.m_alarm_time_area3_end.setText(SmartDetectTimeSetActivity.this.m_voice_AlarmEndTime3);
                } else {
                    SmartDetectTimeSetActivity.this.m_voice_AlarmEndTime3 = temp_last2;
                }
            }
        });
    }

    /**
     * Runs checkStartEndValid on ranges 0 to 3 of the active set with the given pop. It returns
     * false if any fails. Pickers pass 0 and get a toast on failure. checkTimeValidLast passes 2,
     * which stays silent.
     */
    private boolean checkTimeValid(int pop) {
        boolean ret = true;
        if (m_time_set_type == 0) {
            // The || chain stops at the first failing range, so later ranges are not parsed once
            // one fails.
            if (!checkStartEndValid(pop, this.m_light_AlarmStartTime0, this.m_light_AlarmEndTime0) || !checkStartEndValid(pop, this.m_light_AlarmStartTime1, this.m_light_AlarmEndTime1) || !checkStartEndValid(pop, this.m_light_AlarmStartTime2, this.m_light_AlarmEndTime2) || !checkStartEndValid(pop, this.m_light_AlarmStartTime3, this.m_light_AlarmEndTime3)) {
                ret = false;
            }
        } else if (!checkStartEndValid(pop, this.m_voice_AlarmStartTime0, this.m_voice_AlarmEndTime0) || !checkStartEndValid(pop, this.m_voice_AlarmStartTime1, this.m_voice_AlarmEndTime1) || !checkStartEndValid(pop, this.m_voice_AlarmStartTime2, this.m_voice_AlarmEndTime2) || !checkStartEndValid(pop, this.m_voice_AlarmStartTime3, this.m_voice_AlarmEndTime3)) {
            ret = false;
        }
        // Only pop 0 toasts. The exit check reports through the dialog in exitHint instead.
        if (pop == 0 && !ret) {
            toast(R.string.alarm_time_format_invalid_title);
        }
        return ret;
    }

    // Checks start < end; pop 0 accepts an unset end, pop 1 rejects and pop 2 accepts an unset range.
    private boolean checkStartEndValid(int pop, String start, String end) {
        // Under pop 0 only the end is tested for being unset. Example: start "09:00:00" with end
        // "00:00:00" returns true without parsing.
        if (pop == 0 && (end == null || end.equals("00:00:00"))) {
            return true;
        }
        // pop 1 is used for the pairwise checks. A pair with a null side, or both sides at
        // midnight, counts as not ordered and returns false.
        if (pop == 1 && (start == null || end == null || (start.equals("00:00:00") && end.equals("00:00:00")))) {
            return false;
        }
        // pop 2 treats a fully unset range as acceptable. A range with only one side at midnight
        // falls through to the numeric check.
        if (pop == 2 && (start == null || end == null || (start.equals("00:00:00") && end.equals("00:00:00")))) {
            return true;
        }
        // Both strings must split into exactly three parts, or the result is false.
        String[] dtime = start.split(":");
        if (dtime.length == 3) {
            // Seconds since midnight. Example: "08:30:00" gives 8*3600 + 30*60 + 0 = 30600, and
            // "09:00:00" gives 32400, so 30600 < 32400 is true.
            int dsecond = (Global.StringToInt(dtime[0]).intValue() * 3600) + (Global.StringToInt(dtime[1]).intValue() * 60) + Global.StringToInt(dtime[2]).intValue();
            String[] dtime2 = end.split(":");
            if (dtime2.length == 3) {
                int dsecond2 = (Global.StringToInt(dtime2[0]).intValue() * 3600) + (Global.StringToInt(dtime2[1]).intValue() * 60) + Global.StringToInt(dtime2[2]).intValue();
                // Strictly less, so equal start and end fail. A range crossing midnight, such as
                // 22:00:00 to 06:00:00, fails as well.
                if (dsecond < dsecond2) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    // All ranges must be valid and no range's end may fall inside another range.
    private boolean checkTimeValidLast() {
        // First every range must pass checkTimeValid(2). Then for each ordered pair of ranges i
        // and j, the 12 clauses reject the case where start_j < end_i < end_j. Example: range0
        // 08:00 to 10:00 and range1 09:00 to 11:00 fail, since 09:00 < 10:00 < 11:00.
        if (m_time_set_type == 0) {
            // A clause passes when either comparison is false. Pop 1 returns false for
            // midnight-only pairs, so unset ranges never cause a rejection. Two identical ranges
            // pass, because end_i < end_j fails when the ends are equal.
            if (checkTimeValid(2) && ((!checkStartEndValid(1, this.m_light_AlarmStartTime1, this.m_light_AlarmEndTime0) || !checkStartEndValid(1, this.m_light_AlarmEndTime0, this.m_light_AlarmEndTime1)) && ((!checkStartEndValid(1, this.m_light_AlarmStartTime2, this.m_light_AlarmEndTime0) || !checkStartEndValid(1, this.m_light_AlarmEndTime0, this.m_light_AlarmEndTime2)) && ((!checkStartEndValid(1, this.m_light_AlarmStartTime3, this.m_light_AlarmEndTime0) || !checkStartEndValid(1, this.m_light_AlarmEndTime0, this.m_light_AlarmEndTime3)) && ((!checkStartEndValid(1, this.m_light_AlarmStartTime0, this.m_light_AlarmEndTime1) || !checkStartEndValid(1, this.m_light_AlarmEndTime1, this.m_light_AlarmEndTime0)) && ((!checkStartEndValid(1, this.m_light_AlarmStartTime2, this.m_light_AlarmEndTime1) || !checkStartEndValid(1, this.m_light_AlarmEndTime1, this.m_light_AlarmEndTime2)) && ((!checkStartEndValid(1, this.m_light_AlarmStartTime3, this.m_light_AlarmEndTime1) || !checkStartEndValid(1, this.m_light_AlarmEndTime1, this.m_light_AlarmEndTime3)) && ((!checkStartEndValid(1, this.m_light_AlarmStartTime0, this.m_light_AlarmEndTime2) || !checkStartEndValid(1, this.m_light_AlarmEndTime2, this.m_light_AlarmEndTime0)) && ((!checkStartEndValid(1, this.m_light_AlarmStartTime1, this.m_light_AlarmEndTime2) || !checkStartEndValid(1, this.m_light_AlarmEndTime2, this.m_light_AlarmEndTime1)) && ((!checkStartEndValid(1, this.m_light_AlarmStartTime3, this.m_light_AlarmEndTime2) || !checkStartEndValid(1, this.m_light_AlarmEndTime2, this.m_light_AlarmEndTime3)) && ((!checkStartEndValid(1, this.m_light_AlarmStartTime0, this.m_light_AlarmEndTime3) || !checkStartEndValid(1, this.m_light_AlarmEndTime3, this.m_light_AlarmEndTime0)) && ((!checkStartEndValid(1, this.m_light_AlarmStartTime1, this.m_light_AlarmEndTime3) || !checkStartEndValid(1, this.m_light_AlarmEndTime3, this.m_light_AlarmEndTime1)) && (!checkStartEndValid(1, this.m_light_AlarmStartTime2, this.m_light_AlarmEndTime3) || !checkStartEndValid(1, this.m_light_AlarmEndTime3, this.m_light_AlarmEndTime2)))))))))))))) {
                return true;
            }
        } else if (checkTimeValid(2) && ((!checkStartEndValid(1, this.m_voice_AlarmStartTime1, this.m_voice_AlarmEndTime0) || !checkStartEndValid(1, this.m_voice_AlarmEndTime0, this.m_voice_AlarmEndTime1)) && ((!checkStartEndValid(1, this.m_voice_AlarmStartTime2, this.m_voice_AlarmEndTime0) || !checkStartEndValid(1, this.m_voice_AlarmEndTime0, this.m_voice_AlarmEndTime2)) && ((!checkStartEndValid(1, this.m_voice_AlarmStartTime3, this.m_voice_AlarmEndTime0) || !checkStartEndValid(1, this.m_voice_AlarmEndTime0, this.m_voice_AlarmEndTime3)) && ((!checkStartEndValid(1, this.m_voice_AlarmStartTime0, this.m_voice_AlarmEndTime1) || !checkStartEndValid(1, this.m_voice_AlarmEndTime1, this.m_voice_AlarmEndTime0)) && ((!checkStartEndValid(1, this.m_voice_AlarmStartTime2, this.m_voice_AlarmEndTime1) || !checkStartEndValid(1, this.m_voice_AlarmEndTime1, this.m_voice_AlarmEndTime2)) && ((!checkStartEndValid(1, this.m_voice_AlarmStartTime3, this.m_voice_AlarmEndTime1) || !checkStartEndValid(1, this.m_voice_AlarmEndTime1, this.m_voice_AlarmEndTime3)) && ((!checkStartEndValid(1, this.m_voice_AlarmStartTime0, this.m_voice_AlarmEndTime2) || !checkStartEndValid(1, this.m_voice_AlarmEndTime2, this.m_voice_AlarmEndTime0)) && ((!checkStartEndValid(1, this.m_voice_AlarmStartTime1, this.m_voice_AlarmEndTime2) || !checkStartEndValid(1, this.m_voice_AlarmEndTime2, this.m_voice_AlarmEndTime1)) && ((!checkStartEndValid(1, this.m_voice_AlarmStartTime3, this.m_voice_AlarmEndTime2) || !checkStartEndValid(1, this.m_voice_AlarmEndTime2, this.m_voice_AlarmEndTime3)) && ((!checkStartEndValid(1, this.m_voice_AlarmStartTime0, this.m_voice_AlarmEndTime3) || !checkStartEndValid(1, this.m_voice_AlarmEndTime3, this.m_voice_AlarmEndTime0)) && ((!checkStartEndValid(1, this.m_voice_AlarmStartTime1, this.m_voice_AlarmEndTime3) || !checkStartEndValid(1, this.m_voice_AlarmEndTime3, this.m_voice_AlarmEndTime1)) && (!checkStartEndValid(1, this.m_voice_AlarmStartTime2, this.m_voice_AlarmEndTime3) || !checkStartEndValid(1, this.m_voice_AlarmEndTime3, this.m_voice_AlarmEndTime2)))))))))))))) {
            // Voice path, with the same 12 pair clauses over the voice fields. An all-unset custom
            // schedule passes both stages and reaches this return.
            return true;
        }
        // Reached when checkTimeValid(2) or any pair clause fails. exitHint then shows its dialog.
        return false;
    }

    /**
     * Plain value holder passed both ways through the adapter: onGetTime supplies it and onSetTime
     * receives it. The mode uses the same 0, 1, 2 scheme as m_schedule_mode.
     */
    static class SetTimeResult {
        String m_AlarmEndTime0;
        String m_AlarmEndTime1;
        String m_AlarmEndTime2;
        String m_AlarmEndTime3;
        String m_AlarmStartTime0;
        String m_AlarmStartTime1;
        String m_AlarmStartTime2;
        String m_AlarmStartTime3;
        int m_ScheduleMode;

        /**
         * Parameters come in start/end pairs per range, which differs from the field declaration
         * order above. Callers must pass start0, end0, start1, end1 and so on.
         */
        public SetTimeResult(int schedulemode, String starttime0, String endtime0, String starttime1, String endtime1, String starttime2, String endtime2, String starttime3, String endtime3) {
            this.m_ScheduleMode = schedulemode;
            this.m_AlarmStartTime0 = starttime0;
            this.m_AlarmEndTime0 = endtime0;
            this.m_AlarmStartTime1 = starttime1;
            this.m_AlarmEndTime1 = endtime1;
            this.m_AlarmStartTime2 = starttime2;
            this.m_AlarmEndTime2 = endtime2;
            this.m_AlarmStartTime3 = starttime3;
            this.m_AlarmEndTime3 = endtime3;
        }
    }

    /**
     * Bridge to whatever opens this screen. onGetTime may return null to mean no stored values.
     * onSetTime runs only from notifyAdapter on a normal exit.
     */
    public static abstract class SmartDetectTimeSetAdapter {
        /**
         * Called once, from saveDefaultValue during onCreate. The fields of the returned object
         * are copied into the active set.
         */
        public abstract SetTimeResult onGetTime();

        /**
         * Receives a new SetTimeResult built from the label texts. It is not called when the user
         * leaves through the invalid-time dialog's cancel button.
         */
        public abstract void onSetTime(SetTimeResult setTimeResult);
    }
}
