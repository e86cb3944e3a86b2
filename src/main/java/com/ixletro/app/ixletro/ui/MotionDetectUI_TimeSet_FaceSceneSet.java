/*
 * Activity screen that edits one alarm schedule, made of a schedule mode and up to four start/end
 * time ranges, all held in static fields of FaceSceneSet. The "TimeSet" intent extra picks which
 * group of fields is edited: light, voice, scene or io, per the field comment. onCreate first
 * snapshots that group's values, then wires the radio group and eight time text views and loads
 * the values into them. Radio changes and accepted time picks are written straight back into
 * FaceSceneSet. Each pick is checked range by range with checkTimeValid(0) and rolled back if it
 * fails. Leaving runs exitHint: in customize mode it requires checkTimeValidLast to pass or offers
 * to restore the snapshot, and in other modes it restores only the times.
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
import com.ixletro.app.ixletro.ui.face.FaceSceneSet;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Because it implements View.OnClickListener, the activity itself receives taps on the eight time
 * text views, and onClick routes each tap to its own picker handler. All lasting state lives in
 * FaceSceneSet's static fields, so edits made here stay there after the screen finishes; nothing
 * in this class calls setResult.
 */
public class MotionDetectUI_TimeSet_FaceSceneSet extends TpsBaseActivity
        implements View.OnClickListener {
    /**
     * Selects which of the four groups of FaceSceneSet fields every method reads and writes. It is
     * set once from the "TimeSet" extra before anything else uses it. A value outside 0–3 matches
     * no branch in the title, snapshot, load, restore, radio and validation code. Each picker
     * handler's first lookup, however, falls through its final else to the io field.
     */
    int m_time_set_type = 0;// 0: LIGHT, 1: VOICE, 2: SCENE, 3: IO

    /**
     * m_default_ScheduleMode holds the mode captured by saveDefaultValue, for restoreDefaultValue
     * to put back. m_schedule_mode follows the checked radio button: 0 for all day, 1 for all
     * night, 2 for customize. Only 2 reveals the time rows and makes exitHint run the overlap
     * check before closing.
     */
    int m_default_ScheduleMode, m_schedule_mode = 0;
    /**
     * Snapshot of the four start/end pairs, taken before any edit. restoreDefaultValue_time copies
     * them back when the user abandons the changes or leaves while not in customize mode.
     */
    String m_default_AlarmStartTime0, m_default_AlarmEndTime0, m_default_AlarmStartTime1, m_default_AlarmEndTime1, m_default_AlarmStartTime2, m_default_AlarmEndTime2, m_default_AlarmStartTime3, m_default_AlarmEndTime3;

    String m_device_id;
    RadioButton m_schedule_all_day, m_schedule_all_night, m_schedule_customize;
    /**
     * Each text view both shows one stored time and is the button that opens the picker for it.
     * loadData hides any view whose stored value is null or empty.
     */
    TextView m_alarm_time_area0_start, m_alarm_time_area0_end, m_alarm_time_area1_start, m_alarm_time_area1_end, m_alarm_time_area2_start, m_alarm_time_area2_end, m_alarm_time_area3_start, m_alarm_time_area3_end;

    /**
     * The steps run in a fixed order. The type is read first because the title, the snapshot and
     * initWidget all branch on it. saveDefaultValue runs before initWidget so the snapshot is
     * taken before the radio listener, triggered from loadData, starts writing into FaceSceneSet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra yields 0, so the screen then edits the light group.
        m_time_set_type = getIntent().getIntExtra("TimeSet", 0);

        setContentView(R.layout.motion_detect_time_set_ui);

        // Only types 0–3 set a title; any other value leaves tvTitle with whatever text the layout
        // gives it.
        if (m_time_set_type == 0) {
            ((TextView) findViewById(R.id.tvTitle))
                    .setText(mResources.getString(R.string.light_alarm_time));
        } else if (m_time_set_type == 1) {
            ((TextView) findViewById(R.id.tvTitle))
                    .setText(mResources.getString(R.string.voice_alarm_time));
        } else if (m_time_set_type == 2) {
            ((TextView) findViewById(R.id.tvTitle))
                    .setText(mResources.getString(R.string.scene_defend_time));
        } else if (m_time_set_type == 3) {
            ((TextView) findViewById(R.id.tvTitle))
                    .setText(mResources.getString(R.string.io_alarm_time));
        }

        // Must run while FaceSceneSet still holds the values from before this screen; any later
        // call would capture edits instead of the originals.
        saveDefaultValue();

        // initWidget ends by calling loadData, so once onCreate returns the widgets already show
        // the stored mode and times.
        initWidget();

    }

    /**
     * The inherited m_handler is registered with the LibImpl singleton on every resume. It is
     * removed only in onDestroy, not on pause, so it stays registered while the activity is in the
     * background.
     */
    @Override
    protected void onResume() {
        super.onResume();

        LibImpl.getInstance().addHandler(m_handler);
    }

    /**
     * Copies the active group's mode and eight times into the m_default_ fields. Copying String
     * references is enough because Strings are immutable: later assignments to the FaceSceneSet
     * fields replace those references and leave the snapshot values untouched. For a type outside
     * 0–3 nothing is copied, and the snapshot stays at its defaults.
     */
    private void saveDefaultValue() {

        if (m_time_set_type == 0) {
            m_default_ScheduleMode = FaceSceneSet.m_light_ScheduleMode;
            m_default_AlarmStartTime0 = FaceSceneSet.m_light_AlarmStartTime0;
            m_default_AlarmEndTime0 = FaceSceneSet.m_light_AlarmEndTime0;
            m_default_AlarmStartTime1 = FaceSceneSet.m_light_AlarmStartTime1;
            m_default_AlarmEndTime1 = FaceSceneSet.m_light_AlarmEndTime1;
            m_default_AlarmStartTime2 = FaceSceneSet.m_light_AlarmStartTime2;
            m_default_AlarmEndTime2 = FaceSceneSet.m_light_AlarmEndTime2;
            m_default_AlarmStartTime3 = FaceSceneSet.m_light_AlarmStartTime3;
            m_default_AlarmEndTime3 = FaceSceneSet.m_light_AlarmEndTime3;
        } else if (m_time_set_type == 1) {
            m_default_ScheduleMode = FaceSceneSet.m_voice_ScheduleMode;
            m_default_AlarmStartTime0 = FaceSceneSet.m_voice_AlarmStartTime0;
            m_default_AlarmEndTime0 = FaceSceneSet.m_voice_AlarmEndTime0;
            m_default_AlarmStartTime1 = FaceSceneSet.m_voice_AlarmStartTime1;
            m_default_AlarmEndTime1 = FaceSceneSet.m_voice_AlarmEndTime1;
            m_default_AlarmStartTime2 = FaceSceneSet.m_voice_AlarmStartTime2;
            m_default_AlarmEndTime2 = FaceSceneSet.m_voice_AlarmEndTime2;
            m_default_AlarmStartTime3 = FaceSceneSet.m_voice_AlarmStartTime3;
            m_default_AlarmEndTime3 = FaceSceneSet.m_voice_AlarmEndTime3;
        } else if (m_time_set_type == 2) {
            m_default_ScheduleMode = FaceSceneSet.m_scene_ScheduleMode;
            m_default_AlarmStartTime0 = FaceSceneSet.m_scene_AlarmStartTime0;
            m_default_AlarmEndTime0 = FaceSceneSet.m_scene_AlarmEndTime0;
            m_default_AlarmStartTime1 = FaceSceneSet.m_scene_AlarmStartTime1;
            m_default_AlarmEndTime1 = FaceSceneSet.m_scene_AlarmEndTime1;
            m_default_AlarmStartTime2 = FaceSceneSet.m_scene_AlarmStartTime2;
            m_default_AlarmEndTime2 = FaceSceneSet.m_scene_AlarmEndTime2;
            m_default_AlarmStartTime3 = FaceSceneSet.m_scene_AlarmStartTime3;
            m_default_AlarmEndTime3 = FaceSceneSet.m_scene_AlarmEndTime3;
        } else if (m_time_set_type == 3) {
            m_default_ScheduleMode = FaceSceneSet.m_io_ScheduleMode;
            m_default_AlarmStartTime0 = FaceSceneSet.m_io_AlarmStartTime0;
            m_default_AlarmEndTime0 = FaceSceneSet.m_io_AlarmEndTime0;
            m_default_AlarmStartTime1 = FaceSceneSet.m_io_AlarmStartTime1;
            m_default_AlarmEndTime1 = FaceSceneSet.m_io_AlarmEndTime1;
            m_default_AlarmStartTime2 = FaceSceneSet.m_io_AlarmStartTime2;
            m_default_AlarmEndTime2 = FaceSceneSet.m_io_AlarmEndTime2;
            m_default_AlarmStartTime3 = FaceSceneSet.m_io_AlarmStartTime3;
            m_default_AlarmEndTime3 = FaceSceneSet.m_io_AlarmEndTime3;
        }
    }

    /**
     * Puts back both the schedule mode and all eight times from the snapshot, undoing every edit
     * made on this screen. It is called only from the cancel choice of exitHint's dialog.
     */
    private void restoreDefaultValue() {

        if (m_time_set_type == 0) {
            FaceSceneSet.m_light_ScheduleMode = m_default_ScheduleMode;
        } else if (m_time_set_type == 1) {
            FaceSceneSet.m_voice_ScheduleMode = m_default_ScheduleMode;
        } else if (m_time_set_type == 2) {
            FaceSceneSet.m_scene_ScheduleMode = m_default_ScheduleMode;
        } else if (m_time_set_type == 3) {
            FaceSceneSet.m_io_ScheduleMode = m_default_ScheduleMode;
        }

        // The times are restored in a separate method so exitHint can reset them alone while
        // keeping a newly chosen mode.
        restoreDefaultValue_time();

    }

    /**
     * Writes the eight snapshot times back into the active group and leaves the schedule mode as
     * it now stands. A snapshot value that was null goes back as null, so a field that started
     * unset ends unset again.
     */
    private void restoreDefaultValue_time() {

        if (m_time_set_type == 0) {
            FaceSceneSet.m_light_AlarmStartTime0 = m_default_AlarmStartTime0;
            FaceSceneSet.m_light_AlarmEndTime0 = m_default_AlarmEndTime0;
            FaceSceneSet.m_light_AlarmStartTime1 = m_default_AlarmStartTime1;
            FaceSceneSet.m_light_AlarmEndTime1 = m_default_AlarmEndTime1;
            FaceSceneSet.m_light_AlarmStartTime2 = m_default_AlarmStartTime2;
            FaceSceneSet.m_light_AlarmEndTime2 = m_default_AlarmEndTime2;
            FaceSceneSet.m_light_AlarmStartTime3 = m_default_AlarmStartTime3;
            FaceSceneSet.m_light_AlarmEndTime3 = m_default_AlarmEndTime3;
        } else if (m_time_set_type == 1) {
            FaceSceneSet.m_voice_AlarmStartTime0 = m_default_AlarmStartTime0;
            FaceSceneSet.m_voice_AlarmEndTime0 = m_default_AlarmEndTime0;
            FaceSceneSet.m_voice_AlarmStartTime1 = m_default_AlarmStartTime1;
            FaceSceneSet.m_voice_AlarmEndTime1 = m_default_AlarmEndTime1;
            FaceSceneSet.m_voice_AlarmStartTime2 = m_default_AlarmStartTime2;
            FaceSceneSet.m_voice_AlarmEndTime2 = m_default_AlarmEndTime2;
            FaceSceneSet.m_voice_AlarmStartTime3 = m_default_AlarmStartTime3;
            FaceSceneSet.m_voice_AlarmEndTime3 = m_default_AlarmEndTime3;
        } else if (m_time_set_type == 2) {
            FaceSceneSet.m_scene_AlarmStartTime0 = m_default_AlarmStartTime0;
            FaceSceneSet.m_scene_AlarmEndTime0 = m_default_AlarmEndTime0;
            FaceSceneSet.m_scene_AlarmStartTime1 = m_default_AlarmStartTime1;
            FaceSceneSet.m_scene_AlarmEndTime1 = m_default_AlarmEndTime1;
            FaceSceneSet.m_scene_AlarmStartTime2 = m_default_AlarmStartTime2;
            FaceSceneSet.m_scene_AlarmEndTime2 = m_default_AlarmEndTime2;
            FaceSceneSet.m_scene_AlarmStartTime3 = m_default_AlarmStartTime3;
            FaceSceneSet.m_scene_AlarmEndTime3 = m_default_AlarmEndTime3;
        } else if (m_time_set_type == 3) {
            FaceSceneSet.m_io_AlarmStartTime0 = m_default_AlarmStartTime0;
            FaceSceneSet.m_io_AlarmEndTime0 = m_default_AlarmEndTime0;
            FaceSceneSet.m_io_AlarmStartTime1 = m_default_AlarmStartTime1;
            FaceSceneSet.m_io_AlarmEndTime1 = m_default_AlarmEndTime1;
            FaceSceneSet.m_io_AlarmStartTime2 = m_default_AlarmStartTime2;
            FaceSceneSet.m_io_AlarmEndTime2 = m_default_AlarmEndTime2;
            FaceSceneSet.m_io_AlarmStartTime3 = m_default_AlarmStartTime3;
            FaceSceneSet.m_io_AlarmEndTime3 = m_default_AlarmEndTime3;
        }

    }

    /**
     * Single exit path for both the system back key and the title-bar button. In customize mode
     * the whole schedule must pass checkTimeValidLast before the screen closes with the edits. In
     * the other modes any edits to the times are discarded and only the mode choice survives.
     */
    private void exitHint() {

        // The && evaluates checkTimeValidLast only in customize mode. In all-day or all-night
        // mode, times that would fail the overlap check never block leaving.
        if (m_schedule_mode == 2 && !checkTimeValidLast()) {
            // The dialog offers two outcomes through its callbacks. sure leaves the user on this
            // screen to fix the ranges. cancel throws away every edit, the mode included, and
            // closes.
            MyTipDialog.popDialog(this,
                    R.string.alarm_time_format_invalid_title,
                    R.string.alarm_time_format_invalid_restore,
                    R.string.alarm_time_format_invalid_ok,
                    R.string.alarm_time_format_invalid_cancel,
                    new MyTipDialog.IDialogMethod() {
                        // Nothing is undone here: the failing times stay in FaceSceneSet and the
                        // activity stays open for further edits.
                        public void sure() {
                        }

                        public void cancel() {
                            // Restoring before finish means the shared fields hold the snapshot
                            // again by the time the activity closes.
                            restoreDefaultValue();
                            finish();
                        }
                    });
        } else {
            // Times only matter in customize mode, so any time picked there and then abandoned by
            // switching to all day or all night is reverted. Example: the user sets range 0 to
            // 08:00:00–09:00:00 and then selects all night. FaceSceneSet keeps mode 1, but range 0
            // returns to its snapshot value.
            if (m_schedule_mode != 2) {
                restoreDefaultValue_time();
            }
            // In this branch the edited values already sit in FaceSceneSet, so closing is all that
            // is left to do.
            finish();
        }
    }

    /**
     * super.onBackPressed is not called, so the back key never closes the screen by itself;
     * closing is left to exitHint.
     */
    @Override
    public void onBackPressed() {
        exitHint();
    }

    /**
     * Unregisters the handler added in onResume before the base class tears the activity down.
     */
    @Override
    protected void onDestroy() {
        LibImpl.getInstance().removeHandler(m_handler);
        super.onDestroy();
    }

    /**
     * Wires the title-bar button, the schedule radio group and the eight time views, then fills
     * them through loadData. loadData has to come last: it checks a radio button and sets texts on
     * views that must already be found and have their listeners.
     */
    protected void initWidget() {
        ((MyRelativeLayout) findViewById(R.id.btnLeft_rl))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Routed through exitHint so the title-bar button enforces the same checks
                        // and restores as the back key.
                        exitHint();
                    }
                });

        m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);

        m_schedule_all_day = (RadioButton) findViewById(R.id.btn_schedule_all_day);
        m_schedule_all_night = (RadioButton) findViewById(R.id.btn_schedule_all_night);
        m_schedule_customize = (RadioButton) findViewById(R.id.btn_schedule_customize);

        // Each change of the checked button updates m_schedule_mode, writes it straight into the
        // active FaceSceneSet group, and shows or hides the time rows. The stored mode therefore
        // always follows what the screen shows.
        RadioGroup rg = (RadioGroup) findViewById(R.id.btn_group_method_schedule);
        rg.setOnCheckedChangeListener((new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checkedId that matches none of the three buttons, such as -1 after the group's
                // check is cleared, leaves m_schedule_mode at its previous value. That value is
                // then written back unchanged.
                if (R.id.btn_schedule_all_day == checkedId) {
                    m_schedule_mode = 0;
                } else if (R.id.btn_schedule_all_night == checkedId) {
                    m_schedule_mode = 1;
                } else if (R.id.btn_schedule_customize == checkedId) {
                    m_schedule_mode = 2;
                }

                // The mode is stored immediately rather than on exit. If the user later cancels in
                // exitHint's dialog, restoreDefaultValue undoes it.
                if (m_time_set_type == 0) {
                    FaceSceneSet.m_light_ScheduleMode = m_schedule_mode;
                } else if (m_time_set_type == 1) {
                    FaceSceneSet.m_voice_ScheduleMode = m_schedule_mode;
                } else if (m_time_set_type == 2) {
                    FaceSceneSet.m_scene_ScheduleMode = m_schedule_mode;
                } else if (m_time_set_type == 3) {
                    FaceSceneSet.m_io_ScheduleMode = m_schedule_mode;
                }

                // Customize mode (2) shows the format hint and all four range rows. Modes 0 and 1
                // hide them with GONE so they take no space. Hiding a row leaves the stored times
                // alone; exitHint decides what happens to them.
                if (m_schedule_mode == 2) {
                    findViewById(R.id.alarm_time_format_hint).setVisibility(
                            View.VISIBLE);

                    findViewById(R.id.tr_alarm_time_area0).setVisibility(
                            View.VISIBLE);
                    findViewById(R.id.tr_alarm_time_area1).setVisibility(
                            View.VISIBLE);
                    findViewById(R.id.tr_alarm_time_area2).setVisibility(
                            View.VISIBLE);
                    findViewById(R.id.tr_alarm_time_area3).setVisibility(
                            View.VISIBLE);

                } else {
                    findViewById(R.id.alarm_time_format_hint).setVisibility(
                            View.GONE);

                    findViewById(R.id.tr_alarm_time_area0).setVisibility(
                            View.GONE);
                    findViewById(R.id.tr_alarm_time_area1).setVisibility(
                            View.GONE);
                    findViewById(R.id.tr_alarm_time_area2).setVisibility(
                            View.GONE);
                    findViewById(R.id.tr_alarm_time_area3).setVisibility(
                            View.GONE);
                }

            }
        }));

        // The eight views are looked up here, before the underline and listener setup below,
        // because both steps dereference them.
        m_alarm_time_area0_start = (TextView) findViewById(R.id.alarm_time_area0_start);
        m_alarm_time_area0_end = (TextView) findViewById(R.id.alarm_time_area0_end);

        m_alarm_time_area1_start = (TextView) findViewById(R.id.alarm_time_area1_start);
        m_alarm_time_area1_end = (TextView) findViewById(R.id.alarm_time_area1_end);

        m_alarm_time_area2_start = (TextView) findViewById(R.id.alarm_time_area2_start);
        m_alarm_time_area2_end = (TextView) findViewById(R.id.alarm_time_area2_end);

        m_alarm_time_area3_start = (TextView) findViewById(R.id.alarm_time_area3_start);
        m_alarm_time_area3_end = (TextView) findViewById(R.id.alarm_time_area3_end);

        // Paint.setFlags replaces the whole flag set rather than adding to it. After these calls,
        // each of the eight paints carries just the underline and anti-alias flags.
        m_alarm_time_area0_start.getPaint().setFlags(
                Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置画笔的标志位为下划线和抗锯齿
        m_alarm_time_area0_end.getPaint().setFlags(
                Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置画笔的标志位为下划线和抗锯齿
        m_alarm_time_area1_start.getPaint().setFlags(
                Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置画笔的标志位为下划线和抗锯齿
        m_alarm_time_area1_end.getPaint().setFlags(
                Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置画笔的标志位为下划线和抗锯齿
        m_alarm_time_area2_start.getPaint().setFlags(
                Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置画笔的标志位为下划线和抗锯齿
        m_alarm_time_area2_end.getPaint().setFlags(
                Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置画笔的标志位为下划线和抗锯齿
        m_alarm_time_area3_start.getPaint().setFlags(
                Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置画笔的标志位为下划线和抗锯齿
        m_alarm_time_area3_end.getPaint().setFlags(
                Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置画笔的标志位为下划线和抗锯齿

        // The activity's own onClick receives all eight taps and switches on the view id.
        m_alarm_time_area0_start.setOnClickListener(this);
        m_alarm_time_area0_end.setOnClickListener(this);
        m_alarm_time_area1_start.setOnClickListener(this);
        m_alarm_time_area1_end.setOnClickListener(this);
        m_alarm_time_area2_start.setOnClickListener(this);
        m_alarm_time_area2_end.setOnClickListener(this);
        m_alarm_time_area3_start.setOnClickListener(this);
        m_alarm_time_area3_end.setOnClickListener(this);

        // Called after the radio listener is attached. Checking a button that is not already
        // checked fires onCheckedChanged, and that call sets the visibility of the time rows for
        // the loaded mode.
        loadData();
    }

    /**
     * Copies the active group's stored mode and times onto the widgets. It writes nothing back
     * itself, but checking a radio button triggers the listener, which stores the same mode into
     * FaceSceneSet again.
     */
    public void loadData() {
        if (m_time_set_type == 0) {
            m_schedule_mode = FaceSceneSet.m_light_ScheduleMode;
        } else if (m_time_set_type == 1) {
            m_schedule_mode = FaceSceneSet.m_voice_ScheduleMode;
        } else if (m_time_set_type == 2) {
            m_schedule_mode = FaceSceneSet.m_scene_ScheduleMode;
        } else if (m_time_set_type == 3) {
            m_schedule_mode = FaceSceneSet.m_io_ScheduleMode;
        }

        // A stored mode outside 0–2 checks no button. m_schedule_mode then keeps that value, and
        // the rows keep the visibility the layout gives them.
        if (m_schedule_mode == 0) {
            m_schedule_all_day.setChecked(true);
        } else if (m_schedule_mode == 1) {
            m_schedule_all_night.setChecked(true);
        } else if (m_schedule_mode == 2) {
            m_schedule_customize.setChecked(true);
        }

        // For each of the eight times, a non-empty value becomes the view's text and a null or
        // empty one hides the view. Nothing in this class makes these views visible again, so the
        // picker handlers only run for times that held text when the screen opened.
        if (m_time_set_type == 0) {
            if (!TextUtils.isEmpty(FaceSceneSet.m_light_AlarmStartTime0)) {
                m_alarm_time_area0_start
                        .setText(FaceSceneSet.m_light_AlarmStartTime0);
            } else {
                m_alarm_time_area0_start.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(FaceSceneSet.m_light_AlarmEndTime0)) {
                m_alarm_time_area0_end
                        .setText(FaceSceneSet.m_light_AlarmEndTime0);
            } else {
                m_alarm_time_area0_end.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(FaceSceneSet.m_light_AlarmStartTime1)) {
                m_alarm_time_area1_start
                        .setText(FaceSceneSet.m_light_AlarmStartTime1);
            } else {
                m_alarm_time_area1_start.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(FaceSceneSet.m_light_AlarmEndTime1)) {
                m_alarm_time_area1_end
                        .setText(FaceSceneSet.m_light_AlarmEndTime1);
            } else {
                m_alarm_time_area1_end.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(FaceSceneSet.m_light_AlarmStartTime2)) {
                m_alarm_time_area2_start
                        .setText(FaceSceneSet.m_light_AlarmStartTime2);
            } else {
                m_alarm_time_area2_start.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(FaceSceneSet.m_light_AlarmEndTime2)) {
                m_alarm_time_area2_end
                        .setText(FaceSceneSet.m_light_AlarmEndTime2);
            } else {
                m_alarm_time_area2_end.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(FaceSceneSet.m_light_AlarmStartTime3)) {
                m_alarm_time_area3_start
                        .setText(FaceSceneSet.m_light_AlarmStartTime3);
            } else {
                m_alarm_time_area3_start.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(FaceSceneSet.m_light_AlarmEndTime3)) {
                m_alarm_time_area3_end
                        .setText(FaceSceneSet.m_light_AlarmEndTime3);
            } else {
                m_alarm_time_area3_end.setVisibility(View.GONE);
            }
        } else if (m_time_set_type == 1) {
            // Same per-field rule as the light group, applied to the voice fields.
            if (!TextUtils.isEmpty(FaceSceneSet.m_voice_AlarmStartTime0)) {
                m_alarm_time_area0_start
                        .setText(FaceSceneSet.m_voice_AlarmStartTime0);
            } else {
                m_alarm_time_area0_start.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(FaceSceneSet.m_voice_AlarmEndTime0)) {
                m_alarm_time_area0_end
                        .setText(FaceSceneSet.m_voice_AlarmEndTime0);
            } else {
                m_alarm_time_area0_end.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(FaceSceneSet.m_voice_AlarmStartTime1)) {
                m_alarm_time_area1_start
                        .setText(FaceSceneSet.m_voice_AlarmStartTime1);
            } else {
                m_alarm_time_area1_start.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(FaceSceneSet.m_voice_AlarmEndTime1)) {
                m_alarm_time_area1_end
                        .setText(FaceSceneSet.m_voice_AlarmEndTime1);
            } else {
                m_alarm_time_area1_end.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(FaceSceneSet.m_voice_AlarmStartTime2)) {
                m_alarm_time_area2_start
                        .setText(FaceSceneSet.m_voice_AlarmStartTime2);
            } else {
                m_alarm_time_area2_start.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(FaceSceneSet.m_voice_AlarmEndTime2)) {
                m_alarm_time_area2_end
                        .setText(FaceSceneSet.m_voice_AlarmEndTime2);
            } else {
                m_alarm_time_area2_end.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(FaceSceneSet.m_voice_AlarmStartTime3)) {
                m_alarm_time_area3_start
                        .setText(FaceSceneSet.m_voice_AlarmStartTime3);
            } else {
                m_alarm_time_area3_start.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(FaceSceneSet.m_voice_AlarmEndTime3)) {
                m_alarm_time_area3_end
                        .setText(FaceSceneSet.m_voice_AlarmEndTime3);
            } else {
                m_alarm_time_area3_end.setVisibility(View.GONE);
            }
        } else if (m_time_set_type == 2) {
            // Same per-field rule, applied to the scene fields.
            if (!TextUtils.isEmpty(FaceSceneSet.m_scene_AlarmStartTime0)) {
                m_alarm_time_area0_start
                        .setText(FaceSceneSet.m_scene_AlarmStartTime0);
            } else {
                m_alarm_time_area0_start.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(FaceSceneSet.m_scene_AlarmEndTime0)) {
                m_alarm_time_area0_end
                        .setText(FaceSceneSet.m_scene_AlarmEndTime0);
            } else {
                m_alarm_time_area0_end.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(FaceSceneSet.m_scene_AlarmStartTime1)) {
                m_alarm_time_area1_start
                        .setText(FaceSceneSet.m_scene_AlarmStartTime1);
            } else {
                m_alarm_time_area1_start.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(FaceSceneSet.m_scene_AlarmEndTime1)) {
                m_alarm_time_area1_end
                        .setText(FaceSceneSet.m_scene_AlarmEndTime1);
            } else {
                m_alarm_time_area1_end.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(FaceSceneSet.m_scene_AlarmStartTime2)) {
                m_alarm_time_area2_start
                        .setText(FaceSceneSet.m_scene_AlarmStartTime2);
            } else {
                m_alarm_time_area2_start.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(FaceSceneSet.m_scene_AlarmEndTime2)) {
                m_alarm_time_area2_end
                        .setText(FaceSceneSet.m_scene_AlarmEndTime2);
            } else {
                m_alarm_time_area2_end.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(FaceSceneSet.m_scene_AlarmStartTime3)) {
                m_alarm_time_area3_start
                        .setText(FaceSceneSet.m_scene_AlarmStartTime3);
            } else {
                m_alarm_time_area3_start.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(FaceSceneSet.m_scene_AlarmEndTime3)) {
                m_alarm_time_area3_end
                        .setText(FaceSceneSet.m_scene_AlarmEndTime3);
            } else {
                m_alarm_time_area3_end.setVisibility(View.GONE);
            }
        } else if (m_time_set_type == 3) {
            // Same per-field rule, applied to the io fields.
            if (!TextUtils.isEmpty(FaceSceneSet.m_io_AlarmStartTime0)) {
                m_alarm_time_area0_start
                        .setText(FaceSceneSet.m_io_AlarmStartTime0);
            } else {
                m_alarm_time_area0_start.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(FaceSceneSet.m_io_AlarmEndTime0)) {
                m_alarm_time_area0_end
                        .setText(FaceSceneSet.m_io_AlarmEndTime0);
            } else {
                m_alarm_time_area0_end.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(FaceSceneSet.m_io_AlarmStartTime1)) {
                m_alarm_time_area1_start
                        .setText(FaceSceneSet.m_io_AlarmStartTime1);
            } else {
                m_alarm_time_area1_start.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(FaceSceneSet.m_io_AlarmEndTime1)) {
                m_alarm_time_area1_end
                        .setText(FaceSceneSet.m_io_AlarmEndTime1);
            } else {
                m_alarm_time_area1_end.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(FaceSceneSet.m_io_AlarmStartTime2)) {
                m_alarm_time_area2_start
                        .setText(FaceSceneSet.m_io_AlarmStartTime2);
            } else {
                m_alarm_time_area2_start.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(FaceSceneSet.m_io_AlarmEndTime2)) {
                m_alarm_time_area2_end
                        .setText(FaceSceneSet.m_io_AlarmEndTime2);
            } else {
                m_alarm_time_area2_end.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(FaceSceneSet.m_io_AlarmStartTime3)) {
                m_alarm_time_area3_start
                        .setText(FaceSceneSet.m_io_AlarmStartTime3);
            } else {
                m_alarm_time_area3_start.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(FaceSceneSet.m_io_AlarmEndTime3)) {
                m_alarm_time_area3_end
                        .setText(FaceSceneSet.m_io_AlarmEndTime3);
            } else {
                m_alarm_time_area3_end.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Dispatches a tap on one of the eight time views to its handler; any other id matches no case
     * and does nothing. Each handler opens the picker and owns the write, validate and rollback
     * steps for its one field.
     */
    @Override
    public void onClick(View v) {

        // Each case maps a view to exactly one range index and side; the index in the view id
        // matches the index of the FaceSceneSet field the handler edits.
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
     * Opens a time picker preset to range 0's start and, on OK, stores the picked time if all
     * ranges still pass checkTimeValid(0). The other seven handlers follow this same flow for
     * their own field and text view.
     */
    private void onArea0StartTime() {
        String[] alarmStartTime0 = null;

        // The final else reads the io field for every type other than 0, 1 and 2.
        if (m_time_set_type == 0) {
            alarmStartTime0 = FaceSceneSet.m_light_AlarmStartTime0.split(":");
        } else if (m_time_set_type == 1) {
            alarmStartTime0 = FaceSceneSet.m_voice_AlarmStartTime0.split(":");
        } else if (m_time_set_type == 2) {
            alarmStartTime0 = FaceSceneSet.m_scene_AlarmStartTime0.split(":");
        } else {
            alarmStartTime0 = FaceSceneSet.m_io_AlarmStartTime0.split(":");
        }

        int nHour = 0;
        int nMiniute = 0;

        int nSecond = 0;
        // Only a value with exactly three colon-separated parts presets the picker; anything else
        // opens it at 00:00:00. Example: "07:45:30" splits into 7, 45 and 30.
        if (alarmStartTime0.length == 3) {
            nHour = Global.StringToInt(alarmStartTime0[0]);
            nMiniute = Global.StringToInt(alarmStartTime0[1]);
            nSecond = Global.StringToInt(alarmStartTime0[2]);
        }

        // The picker is built on this activity with the datetime_dialog style, shown, switched to
        // time mode and preset. Its result arrives later through the listener, not as a return
        // value, so the field is written only inside onOk.
        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(nHour, nMiniute, nSecond);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onOk() {

                // HH gives 24-hour hours, so a pick of 7:05 pm is stored as "19:05:00". Locale.US
                // keeps the digits ASCII, so the split on ':' in the handlers and in
                // checkStartEndValid sees three parts again.
                DateFormat df = new SimpleDateFormat("HH:mm:ss",
                        Locale.US);

                if (m_time_set_type == 0) {
                    // The new value must be in FaceSceneSet before validating, because
                    // checkTimeValid reads the ranges from there. The old value is kept so that a
                    // rejected pick can be undone.
                    String alarmStartTime0_old = FaceSceneSet.m_light_AlarmStartTime0;
                    FaceSceneSet.m_light_AlarmStartTime0 = df.format(dtv
                            .getValue());

                    // checkTimeValid(0) shows a toast on failure; the field is then rolled back
                    // and the view keeps the old time. Example: with end 07:00:00 stored, picking
                    // a start of 08:00:00 gives 28800 seconds against 25200, which is not earlier,
                    // so the pick is rejected.
                    if (!checkTimeValid(0)) {
                        FaceSceneSet.m_light_AlarmStartTime0 = alarmStartTime0_old;
                        return;
                    }

                    // The view is updated only after the value is accepted, so the text and the
                    // stored value stay in step.
                    m_alarm_time_area0_start
                            .setText(FaceSceneSet.m_light_AlarmStartTime0);
                } else if (m_time_set_type == 1) {
                    String alarmStartTime0_old = FaceSceneSet.m_voice_AlarmStartTime0;
                    FaceSceneSet.m_voice_AlarmStartTime0 = df.format(dtv
                            .getValue());

                    if (!checkTimeValid(0)) {
                        FaceSceneSet.m_voice_AlarmStartTime0 = alarmStartTime0_old;
                        return;
                    }

                    m_alarm_time_area0_start
                            .setText(FaceSceneSet.m_voice_AlarmStartTime0);
                } else if (m_time_set_type == 2) {
                    String alarmStartTime0_old = FaceSceneSet.m_scene_AlarmStartTime0;
                    FaceSceneSet.m_scene_AlarmStartTime0 = df.format(dtv
                            .getValue());

                    if (!checkTimeValid(0)) {
                        FaceSceneSet.m_scene_AlarmStartTime0 = alarmStartTime0_old;
                        return;
                    }

                    m_alarm_time_area0_start
                            .setText(FaceSceneSet.m_scene_AlarmStartTime0);
                } else if (m_time_set_type == 3) {
                    String alarmStartTime0_old = FaceSceneSet.m_io_AlarmStartTime0;
                    FaceSceneSet.m_io_AlarmStartTime0 = df.format(dtv
                            .getValue());

                    if (!checkTimeValid(0)) {
                        FaceSceneSet.m_io_AlarmStartTime0 = alarmStartTime0_old;
                        return;
                    }

                    m_alarm_time_area0_start
                            .setText(FaceSceneSet.m_io_AlarmStartTime0);
                }

            }

            // Cancel writes nothing, so the field and its view keep their current time.
            @Override
            public void onCancel() {
            }
        });

    }

    /**
     * Same flow as onArea0StartTime, for range 0's end. A new end is checked against its own
     * start. Under the nShow 0 rule, an end of 00:00:00 is accepted whatever the start.
     */
    private void onArea0EndTime() {
        String[] alarmEndTime0 = null;

        if (m_time_set_type == 0) {
            alarmEndTime0 = FaceSceneSet.m_light_AlarmEndTime0.split(":");
        } else if (m_time_set_type == 1) {
            alarmEndTime0 = FaceSceneSet.m_voice_AlarmEndTime0.split(":");
        } else if (m_time_set_type == 2) {
            alarmEndTime0 = FaceSceneSet.m_scene_AlarmEndTime0.split(":");
        } else {
            alarmEndTime0 = FaceSceneSet.m_io_AlarmEndTime0.split(":");
        }

        int nHour = 0;
        int nMiniute = 0;

        int nSecond = 0;
        // Same three-part rule as for a start: "18:00:00" presets 18, 0 and 0, and any other shape
        // opens the picker at 00:00:00.
        if (alarmEndTime0.length == 3) {
            nHour = Global.StringToInt(alarmEndTime0[0]);
            nMiniute = Global.StringToInt(alarmEndTime0[1]);
            nSecond = Global.StringToInt(alarmEndTime0[2]);
        }

        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(nHour, nMiniute, nSecond);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onOk() {

                DateFormat df = new SimpleDateFormat("HH:mm:ss",
                        Locale.US);

                if (m_time_set_type == 0) {
                    String alarmEndTime0_old = FaceSceneSet.m_light_AlarmEndTime0;
                    FaceSceneSet.m_light_AlarmEndTime0 = df.format(dtv
                            .getValue());

                    // Failure restores the previous end, so range 0 never stays stored in a form
                    // that checkTimeValid(0) rejects because of this pick.
                    if (!checkTimeValid(0)) {
                        FaceSceneSet.m_light_AlarmEndTime0 = alarmEndTime0_old;
                        return;
                    }

                    m_alarm_time_area0_end
                            .setText(FaceSceneSet.m_light_AlarmEndTime0);
                } else if (m_time_set_type == 1) {
                    String alarmEndTime0_old = FaceSceneSet.m_voice_AlarmEndTime0;
                    FaceSceneSet.m_voice_AlarmEndTime0 = df.format(dtv
                            .getValue());

                    if (!checkTimeValid(0)) {
                        FaceSceneSet.m_voice_AlarmEndTime0 = alarmEndTime0_old;
                        return;
                    }

                    m_alarm_time_area0_end
                            .setText(FaceSceneSet.m_voice_AlarmEndTime0);
                } else if (m_time_set_type == 2) {
                    String alarmEndTime0_old = FaceSceneSet.m_scene_AlarmEndTime0;
                    FaceSceneSet.m_scene_AlarmEndTime0 = df.format(dtv
                            .getValue());

                    if (!checkTimeValid(0)) {
                        FaceSceneSet.m_scene_AlarmEndTime0 = alarmEndTime0_old;
                        return;
                    }

                    m_alarm_time_area0_end
                            .setText(FaceSceneSet.m_scene_AlarmEndTime0);
                } else if (m_time_set_type == 3) {
                    String alarmEndTime0_old = FaceSceneSet.m_io_AlarmEndTime0;
                    FaceSceneSet.m_io_AlarmEndTime0 = df.format(dtv.getValue());

                    if (!checkTimeValid(0)) {
                        FaceSceneSet.m_io_AlarmEndTime0 = alarmEndTime0_old;
                        return;
                    }

                    m_alarm_time_area0_end
                            .setText(FaceSceneSet.m_io_AlarmEndTime0);
                }

            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Same flow as onArea0StartTime, for range 1's start and the area1 start view.
     */
    private void onArea1StartTime() {
        String[] alarmStartTime1 = null;

        if (m_time_set_type == 0) {
            alarmStartTime1 = FaceSceneSet.m_light_AlarmStartTime1.split(":");
        } else if (m_time_set_type == 1) {
            alarmStartTime1 = FaceSceneSet.m_voice_AlarmStartTime1.split(":");
        } else if (m_time_set_type == 2) {
            alarmStartTime1 = FaceSceneSet.m_scene_AlarmStartTime1.split(":");
        } else {
            alarmStartTime1 = FaceSceneSet.m_io_AlarmStartTime1.split(":");
        }

        int nHour = 0;
        int nMiniute = 0;

        int nSecond = 0;
        if (alarmStartTime1.length == 3) {
            nHour = Global.StringToInt(alarmStartTime1[0]);
            nMiniute = Global.StringToInt(alarmStartTime1[1]);
            nSecond = Global.StringToInt(alarmStartTime1[2]);
        }

        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(nHour, nMiniute, nSecond);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onOk() {

                DateFormat df = new SimpleDateFormat("HH:mm:ss",
                        Locale.US);

                if (m_time_set_type == 0) {
                    String alarmStartTime1_old = FaceSceneSet.m_light_AlarmStartTime1;
                    FaceSceneSet.m_light_AlarmStartTime1 = df.format(dtv
                            .getValue());

                    // checkTimeValid checks all four ranges, not just the one changed here. A
                    // range elsewhere that already fails the check therefore makes this pick fail
                    // too, until that range is fixed.
                    if (!checkTimeValid(0)) {
                        FaceSceneSet.m_light_AlarmStartTime1 = alarmStartTime1_old;
                        return;
                    }

                    m_alarm_time_area1_start
                            .setText(FaceSceneSet.m_light_AlarmStartTime1);
                } else if (m_time_set_type == 1) {
                    String alarmStartTime1_old = FaceSceneSet.m_voice_AlarmStartTime1;
                    FaceSceneSet.m_voice_AlarmStartTime1 = df.format(dtv
                            .getValue());

                    if (!checkTimeValid(0)) {
                        FaceSceneSet.m_voice_AlarmStartTime1 = alarmStartTime1_old;
                        return;
                    }

                    m_alarm_time_area1_start
                            .setText(FaceSceneSet.m_voice_AlarmStartTime1);
                } else if (m_time_set_type == 2) {
                    String alarmStartTime1_old = FaceSceneSet.m_scene_AlarmStartTime1;
                    FaceSceneSet.m_scene_AlarmStartTime1 = df.format(dtv
                            .getValue());

                    if (!checkTimeValid(0)) {
                        FaceSceneSet.m_scene_AlarmStartTime1 = alarmStartTime1_old;
                        return;
                    }

                    m_alarm_time_area1_start
                            .setText(FaceSceneSet.m_scene_AlarmStartTime1);
                } else if (m_time_set_type == 3) {
                    String alarmStartTime1_old = FaceSceneSet.m_io_AlarmStartTime1;
                    FaceSceneSet.m_io_AlarmStartTime1 = df.format(dtv
                            .getValue());

                    if (!checkTimeValid(0)) {
                        FaceSceneSet.m_io_AlarmStartTime1 = alarmStartTime1_old;
                        return;
                    }

                    m_alarm_time_area1_start
                            .setText(FaceSceneSet.m_io_AlarmStartTime1);
                }

            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Same flow as onArea0StartTime, for range 1's end and the area1 end view.
     */
    private void onArea1EndTime() {
        String[] alarmEndTime1 = null;

        if (m_time_set_type == 0) {
            alarmEndTime1 = FaceSceneSet.m_light_AlarmEndTime1.split(":");
        } else if (m_time_set_type == 1) {
            alarmEndTime1 = FaceSceneSet.m_voice_AlarmEndTime1.split(":");
        } else if (m_time_set_type == 2) {
            alarmEndTime1 = FaceSceneSet.m_scene_AlarmEndTime1.split(":");
        } else {
            alarmEndTime1 = FaceSceneSet.m_io_AlarmEndTime1.split(":");
        }

        int nHour = 0;
        int nMiniute = 0;

        int nSecond = 0;
        if (alarmEndTime1.length == 3) {
            nHour = Global.StringToInt(alarmEndTime1[0]);
            nMiniute = Global.StringToInt(alarmEndTime1[1]);
            nSecond = Global.StringToInt(alarmEndTime1[2]);
        }

        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(nHour, nMiniute, nSecond);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onOk() {

                DateFormat df = new SimpleDateFormat("HH:mm:ss",
                        Locale.US);

                if (m_time_set_type == 0) {
                    String alarmEndTime1_old = FaceSceneSet.m_light_AlarmEndTime1;
                    FaceSceneSet.m_light_AlarmEndTime1 = df.format(dtv
                            .getValue());

                    // Example: range 1 starts at 12:00:00 and 11:30:00 is picked as its end. 43200
                    // is not below 41400, so the old end is put back and the toast shown.
                    if (!checkTimeValid(0)) {
                        FaceSceneSet.m_light_AlarmEndTime1 = alarmEndTime1_old;
                        return;
                    }

                    m_alarm_time_area1_end
                            .setText(FaceSceneSet.m_light_AlarmEndTime1);
                } else if (m_time_set_type == 1) {
                    String alarmEndTime1_old = FaceSceneSet.m_voice_AlarmEndTime1;
                    FaceSceneSet.m_voice_AlarmEndTime1 = df.format(dtv
                            .getValue());

                    if (!checkTimeValid(0)) {
                        FaceSceneSet.m_voice_AlarmEndTime1 = alarmEndTime1_old;
                        return;
                    }

                    m_alarm_time_area1_end
                            .setText(FaceSceneSet.m_voice_AlarmEndTime1);
                } else if (m_time_set_type == 2) {
                    String alarmEndTime1_old = FaceSceneSet.m_scene_AlarmEndTime1;
                    FaceSceneSet.m_scene_AlarmEndTime1 = df.format(dtv
                            .getValue());

                    if (!checkTimeValid(0)) {
                        FaceSceneSet.m_scene_AlarmEndTime1 = alarmEndTime1_old;
                        return;
                    }

                    m_alarm_time_area1_end
                            .setText(FaceSceneSet.m_scene_AlarmEndTime1);
                } else if (m_time_set_type == 3) {
                    String alarmEndTime1_old = FaceSceneSet.m_io_AlarmEndTime1;
                    FaceSceneSet.m_io_AlarmEndTime1 = df.format(dtv.getValue());

                    if (!checkTimeValid(0)) {
                        FaceSceneSet.m_io_AlarmEndTime1 = alarmEndTime1_old;
                        return;
                    }

                    m_alarm_time_area1_end
                            .setText(FaceSceneSet.m_io_AlarmEndTime1);
                }

            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Same flow as onArea0StartTime, for range 2's start and the area2 start view.
     */
    private void onArea2StartTime() {
        String[] alarmStartTime2 = null;

        if (m_time_set_type == 0) {
            alarmStartTime2 = FaceSceneSet.m_light_AlarmStartTime2.split(":");
        } else if (m_time_set_type == 1) {
            alarmStartTime2 = FaceSceneSet.m_voice_AlarmStartTime2.split(":");
        } else if (m_time_set_type == 2) {
            alarmStartTime2 = FaceSceneSet.m_scene_AlarmStartTime2.split(":");
        } else {
            alarmStartTime2 = FaceSceneSet.m_io_AlarmStartTime2.split(":");
        }

        int nHour = 0;
        int nMiniute = 0;

        int nSecond = 0;
        if (alarmStartTime2.length == 3) {
            nHour = Global.StringToInt(alarmStartTime2[0]);
            nMiniute = Global.StringToInt(alarmStartTime2[1]);
            nSecond = Global.StringToInt(alarmStartTime2[2]);
        }

        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(nHour, nMiniute, nSecond);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onOk() {

                DateFormat df = new SimpleDateFormat("HH:mm:ss",
                        Locale.US);

                if (m_time_set_type == 0) {
                    String alarmStartTime2_old = FaceSceneSet.m_light_AlarmStartTime2;
                    FaceSceneSet.m_light_AlarmStartTime2 = df.format(dtv
                            .getValue());

                    // Rollback happens before the return, so a failed pick leaves range 2's start
                    // exactly as it was before the picker opened.
                    if (!checkTimeValid(0)) {
                        FaceSceneSet.m_light_AlarmStartTime2 = alarmStartTime2_old;
                        return;
                    }

                    m_alarm_time_area2_start
                            .setText(FaceSceneSet.m_light_AlarmStartTime2);
                } else if (m_time_set_type == 1) {
                    String alarmStartTime2_old = FaceSceneSet.m_voice_AlarmStartTime2;
                    FaceSceneSet.m_voice_AlarmStartTime2 = df.format(dtv
                            .getValue());

                    if (!checkTimeValid(0)) {
                        FaceSceneSet.m_voice_AlarmStartTime2 = alarmStartTime2_old;
                        return;
                    }

                    m_alarm_time_area2_start
                            .setText(FaceSceneSet.m_voice_AlarmStartTime2);
                } else if (m_time_set_type == 2) {
                    String alarmStartTime2_old = FaceSceneSet.m_scene_AlarmStartTime2;
                    FaceSceneSet.m_scene_AlarmStartTime2 = df.format(dtv
                            .getValue());

                    if (!checkTimeValid(0)) {
                        FaceSceneSet.m_scene_AlarmStartTime2 = alarmStartTime2_old;
                        return;
                    }

                    m_alarm_time_area2_start
                            .setText(FaceSceneSet.m_scene_AlarmStartTime2);
                } else if (m_time_set_type == 3) {
                    String alarmStartTime2_old = FaceSceneSet.m_io_AlarmStartTime2;
                    FaceSceneSet.m_io_AlarmStartTime2 = df.format(dtv
                            .getValue());

                    if (!checkTimeValid(0)) {
                        FaceSceneSet.m_io_AlarmStartTime2 = alarmStartTime2_old;
                        return;
                    }

                    m_alarm_time_area2_start
                            .setText(FaceSceneSet.m_io_AlarmStartTime2);
                }

            }

            @Override
            public void onCancel() {
            }
        });

    }

    /**
     * Same flow as onArea0StartTime, for range 2's end and the area2 end view.
     */
    private void onArea2EndTime() {
        String[] alarmEndTime2 = null;

        if (m_time_set_type == 0) {
            alarmEndTime2 = FaceSceneSet.m_light_AlarmEndTime2.split(":");
        } else if (m_time_set_type == 1) {
            alarmEndTime2 = FaceSceneSet.m_voice_AlarmEndTime2.split(":");
        } else if (m_time_set_type == 2) {
            alarmEndTime2 = FaceSceneSet.m_scene_AlarmEndTime2.split(":");
        } else {
            alarmEndTime2 = FaceSceneSet.m_io_AlarmEndTime2.split(":");
        }

        int nHour = 0;
        int nMiniute = 0;

        int nSecond = 0;
        if (alarmEndTime2.length == 3) {
            nHour = Global.StringToInt(alarmEndTime2[0]);
            nMiniute = Global.StringToInt(alarmEndTime2[1]);
            nSecond = Global.StringToInt(alarmEndTime2[2]);
        }

        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(nHour, nMiniute, nSecond);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onOk() {

                DateFormat df = new SimpleDateFormat("HH:mm:ss",
                        Locale.US);

                if (m_time_set_type == 0) {
                    String alarmEndTime2_old = FaceSceneSet.m_light_AlarmEndTime2;
                    FaceSceneSet.m_light_AlarmEndTime2 = df.format(dtv
                            .getValue());

                    if (!checkTimeValid(0)) {
                        FaceSceneSet.m_light_AlarmEndTime2 = alarmEndTime2_old;
                        return;
                    }

                    m_alarm_time_area2_end
                            .setText(FaceSceneSet.m_light_AlarmEndTime2);
                } else if (m_time_set_type == 1) {
                    String alarmEndTime2_old = FaceSceneSet.m_voice_AlarmEndTime2;
                    FaceSceneSet.m_voice_AlarmEndTime2 = df.format(dtv
                            .getValue());

                    if (!checkTimeValid(0)) {
                        FaceSceneSet.m_voice_AlarmEndTime2 = alarmEndTime2_old;
                        return;
                    }

                    m_alarm_time_area2_end
                            .setText(FaceSceneSet.m_voice_AlarmEndTime2);
                } else if (m_time_set_type == 2) {
                    String alarmEndTime2_old = FaceSceneSet.m_scene_AlarmEndTime2;
                    FaceSceneSet.m_scene_AlarmEndTime2 = df.format(dtv
                            .getValue());

                    if (!checkTimeValid(0)) {
                        FaceSceneSet.m_scene_AlarmEndTime2 = alarmEndTime2_old;
                        return;
                    }

                    m_alarm_time_area2_end
                            .setText(FaceSceneSet.m_scene_AlarmEndTime2);
                } else if (m_time_set_type == 3) {
                    String alarmEndTime2_old = FaceSceneSet.m_io_AlarmEndTime2;
                    FaceSceneSet.m_io_AlarmEndTime2 = df.format(dtv.getValue());

                    if (!checkTimeValid(0)) {
                        FaceSceneSet.m_io_AlarmEndTime2 = alarmEndTime2_old;
                        return;
                    }

                    m_alarm_time_area2_end
                            .setText(FaceSceneSet.m_io_AlarmEndTime2);
                }

            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Same flow as onArea0StartTime, for range 3's start and the area3 start view.
     */
    private void onArea3StartTime() {
        String[] alarmStartTime3 = null;

        if (m_time_set_type == 0) {
            alarmStartTime3 = FaceSceneSet.m_light_AlarmStartTime3.split(":");
        } else if (m_time_set_type == 1) {
            alarmStartTime3 = FaceSceneSet.m_voice_AlarmStartTime3.split(":");
        } else if (m_time_set_type == 2) {
            alarmStartTime3 = FaceSceneSet.m_scene_AlarmStartTime3.split(":");
        } else {
            alarmStartTime3 = FaceSceneSet.m_io_AlarmStartTime3.split(":");
        }

        int nHour = 0;
        int nMiniute = 0;

        int nSecond = 0;
        if (alarmStartTime3.length == 3) {
            nHour = Global.StringToInt(alarmStartTime3[0]);
            nMiniute = Global.StringToInt(alarmStartTime3[1]);
            nSecond = Global.StringToInt(alarmStartTime3[2]);
        }

        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(nHour, nMiniute, nSecond);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onOk() {

                DateFormat df = new SimpleDateFormat("HH:mm:ss",
                        Locale.US);

                if (m_time_set_type == 0) {
                    String alarmStartTime3_old = FaceSceneSet.m_light_AlarmStartTime3;
                    FaceSceneSet.m_light_AlarmStartTime3 = df.format(dtv
                            .getValue());

                    if (!checkTimeValid(0)) {
                        FaceSceneSet.m_light_AlarmStartTime3 = alarmStartTime3_old;
                        return;
                    }

                    m_alarm_time_area3_start
                            .setText(FaceSceneSet.m_light_AlarmStartTime3);
                } else if (m_time_set_type == 1) {
                    String alarmStartTime3_old = FaceSceneSet.m_voice_AlarmStartTime3;
                    FaceSceneSet.m_voice_AlarmStartTime3 = df.format(dtv
                            .getValue());

                    if (!checkTimeValid(0)) {
                        FaceSceneSet.m_voice_AlarmStartTime3 = alarmStartTime3_old;
                        return;
                    }

                    m_alarm_time_area3_start
                            .setText(FaceSceneSet.m_voice_AlarmStartTime3);
                } else if (m_time_set_type == 2) {
                    String alarmStartTime3_old = FaceSceneSet.m_scene_AlarmStartTime3;
                    FaceSceneSet.m_scene_AlarmStartTime3 = df.format(dtv
                            .getValue());

                    if (!checkTimeValid(0)) {
                        FaceSceneSet.m_scene_AlarmStartTime3 = alarmStartTime3_old;
                        return;
                    }

                    m_alarm_time_area3_start
                            .setText(FaceSceneSet.m_scene_AlarmStartTime3);
                } else if (m_time_set_type == 3) {
                    String alarmStartTime3_old = FaceSceneSet.m_io_AlarmStartTime3;
                    FaceSceneSet.m_io_AlarmStartTime3 = df.format(dtv
                            .getValue());

                    if (!checkTimeValid(0)) {
                        FaceSceneSet.m_io_AlarmStartTime3 = alarmStartTime3_old;
                        return;
                    }

                    m_alarm_time_area3_start
                            .setText(FaceSceneSet.m_io_AlarmStartTime3);
                }

            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Same flow as onArea0StartTime, for range 3's end and the area3 end view.
     */
    private void onArea3EndTime() {
        String[] alarmEndTime3 = null;

        if (m_time_set_type == 0) {
            alarmEndTime3 = FaceSceneSet.m_light_AlarmEndTime3.split(":");
        } else if (m_time_set_type == 1) {
            alarmEndTime3 = FaceSceneSet.m_voice_AlarmEndTime3.split(":");
        } else if (m_time_set_type == 2) {
            alarmEndTime3 = FaceSceneSet.m_scene_AlarmEndTime3.split(":");
        } else {
            alarmEndTime3 = FaceSceneSet.m_io_AlarmEndTime3.split(":");
        }

        int nHour = 0;
        int nMiniute = 0;

        int nSecond = 0;
        if (alarmEndTime3.length == 3) {
            nHour = Global.StringToInt(alarmEndTime3[0]);
            nMiniute = Global.StringToInt(alarmEndTime3[1]);
            nSecond = Global.StringToInt(alarmEndTime3[2]);
        }

        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(nHour, nMiniute, nSecond);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onOk() {

                DateFormat df = new SimpleDateFormat("HH:mm:ss",
                        Locale.US);

                if (m_time_set_type == 0) {
                    String alarmEndTime3_old = FaceSceneSet.m_light_AlarmEndTime3;
                    FaceSceneSet.m_light_AlarmEndTime3 = df.format(dtv
                            .getValue());

                    // For an end pick, the new end is compared with the start of the same range.
                    // Example: start 22:00:00 and new end 06:00:00 give 79200 against 21600 and
                    // are rejected. A range therefore cannot run past midnight, except by ending
                    // exactly at 00:00:00, which this check accepts.
                    if (!checkTimeValid(0)) {
                        FaceSceneSet.m_light_AlarmEndTime3 = alarmEndTime3_old;
                        return;
                    }

                    m_alarm_time_area3_end
                            .setText(FaceSceneSet.m_light_AlarmEndTime3);
                } else if (m_time_set_type == 1) {
                    String alarmEndTime3_old = FaceSceneSet.m_voice_AlarmEndTime3;
                    FaceSceneSet.m_voice_AlarmEndTime3 = df.format(dtv
                            .getValue());

                    if (!checkTimeValid(0)) {
                        FaceSceneSet.m_voice_AlarmEndTime3 = alarmEndTime3_old;
                        return;
                    }

                    m_alarm_time_area3_end
                            .setText(FaceSceneSet.m_voice_AlarmEndTime3);
                } else if (m_time_set_type == 2) {
                    String alarmEndTime3_old = FaceSceneSet.m_scene_AlarmEndTime3;
                    FaceSceneSet.m_scene_AlarmEndTime3 = df.format(dtv
                            .getValue());

                    if (!checkTimeValid(0)) {
                        FaceSceneSet.m_scene_AlarmEndTime3 = alarmEndTime3_old;
                        return;
                    }

                    m_alarm_time_area3_end
                            .setText(FaceSceneSet.m_scene_AlarmEndTime3);
                } else if (m_time_set_type == 3) {
                    String alarmEndTime3_old = FaceSceneSet.m_io_AlarmEndTime3;
                    FaceSceneSet.m_io_AlarmEndTime3 = df.format(dtv.getValue());

                    if (!checkTimeValid(0)) {
                        FaceSceneSet.m_io_AlarmEndTime3 = alarmEndTime3_old;
                        return;
                    }

                    m_alarm_time_area3_end
                            .setText(FaceSceneSet.m_io_AlarmEndTime3);
                }

            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Checks the active group's four ranges one by one with checkStartEndValid under the given
     * nShow rule, and returns true only if all four pass. With nShow 0 it also shows a toast on
     * failure. Other modes stay silent, leaving the report to the caller: exitHint raises its
     * dialog after checkTimeValidLast fails.
     */
    private boolean checkTimeValid(int nShow) {
        boolean bValid = true;
        if (m_time_set_type == 0) {
            // && stops at the first range that fails, so later ranges are not examined once one is
            // rejected.
            if (checkStartEndValid(nShow, FaceSceneSet.m_light_AlarmStartTime0,
                    FaceSceneSet.m_light_AlarmEndTime0)
                    && checkStartEndValid(nShow,
                    FaceSceneSet.m_light_AlarmStartTime1,
                    FaceSceneSet.m_light_AlarmEndTime1)
                    && checkStartEndValid(nShow,
                    FaceSceneSet.m_light_AlarmStartTime2,
                    FaceSceneSet.m_light_AlarmEndTime2)
                    && checkStartEndValid(nShow,
                    FaceSceneSet.m_light_AlarmStartTime3,
                    FaceSceneSet.m_light_AlarmEndTime3)) {
                bValid = true;
            } else {
                bValid = false;
            }
        } else if (m_time_set_type == 1) {
            if (checkStartEndValid(nShow, FaceSceneSet.m_voice_AlarmStartTime0,
                    FaceSceneSet.m_voice_AlarmEndTime0)
                    && checkStartEndValid(nShow,
                    FaceSceneSet.m_voice_AlarmStartTime1,
                    FaceSceneSet.m_voice_AlarmEndTime1)
                    && checkStartEndValid(nShow,
                    FaceSceneSet.m_voice_AlarmStartTime2,
                    FaceSceneSet.m_voice_AlarmEndTime2)
                    && checkStartEndValid(nShow,
                    FaceSceneSet.m_voice_AlarmStartTime3,
                    FaceSceneSet.m_voice_AlarmEndTime3)) {
                bValid = true;
            } else {
                bValid = false;
            }
        } else if (m_time_set_type == 2) {
            if (checkStartEndValid(nShow, FaceSceneSet.m_scene_AlarmStartTime0,
                    FaceSceneSet.m_scene_AlarmEndTime0)
                    && checkStartEndValid(nShow,
                    FaceSceneSet.m_scene_AlarmStartTime1,
                    FaceSceneSet.m_scene_AlarmEndTime1)
                    && checkStartEndValid(nShow,
                    FaceSceneSet.m_scene_AlarmStartTime2,
                    FaceSceneSet.m_scene_AlarmEndTime2)
                    && checkStartEndValid(nShow,
                    FaceSceneSet.m_scene_AlarmStartTime3,
                    FaceSceneSet.m_scene_AlarmEndTime3)) {
                bValid = true;
            } else {
                bValid = false;
            }
        } else if (m_time_set_type == 3) {
            if (checkStartEndValid(nShow, FaceSceneSet.m_io_AlarmStartTime0,
                    FaceSceneSet.m_io_AlarmEndTime0)
                    && checkStartEndValid(nShow,
                    FaceSceneSet.m_io_AlarmStartTime1,
                    FaceSceneSet.m_io_AlarmEndTime1)
                    && checkStartEndValid(nShow,
                    FaceSceneSet.m_io_AlarmStartTime2,
                    FaceSceneSet.m_io_AlarmEndTime2)
                    && checkStartEndValid(nShow,
                    FaceSceneSet.m_io_AlarmStartTime3,
                    FaceSceneSet.m_io_AlarmEndTime3)) {
                bValid = true;
            } else {
                bValid = false;
            }
        }

        // Only nShow 0, the mode the picker handlers use, reports to the user here.
        if (nShow == 0) {
            if (!bValid) {
                toast(R.string.alarm_time_format_invalid_title);
            }
        }

        // A type outside 0–3 skips every branch and returns the initial true.
        return bValid;
    }

    /*
     * int nShow: 0，结束时间为空或为00:00:00时视为有效；1，开始或结束为空、或都为00:00:00时视为无效；2，开始或结束为空、或都为00:00:00时视为有效；
     * 其余情况要求开始时间早于结束时间
     */
    private boolean checkStartEndValid(int nShow, String alarmStartTime,
                                       String AlarmEndTime) {
        // Under nShow 0, a null or 00:00:00 end passes before the start is looked at. Example:
        // start 23:00:00 with end 00:00:00 passes here. checkTimeValidLast uses nShow 2, which
        // only excuses a null time or both times at 00:00:00, so the same pair fails on exit:
        // 82800 < 0 is false.
        if (nShow == 0) {
            if (AlarmEndTime == null) {
                return true;
            } else if (AlarmEndTime.equals("00:00:00")) {
                return true;
            }
        }

        // nShow 1 is what checkTimeValidLast's pairwise terms use. A pair with a null time, or
        // with both times at 00:00:00, counts as false, which makes each negated term true, so an
        // unset range never conflicts with another.
        if (nShow == 1) {
            if (alarmStartTime == null || AlarmEndTime == null
                    || (alarmStartTime.equals("00:00:00") && (AlarmEndTime
                    .equals("00:00:00")))) {
                return false;
            }
        }

        // nShow 2 counts a pair with a null time, or a 00:00:00–00:00:00 range, as valid. Unused
        // ranges can then pass the first step of checkTimeValidLast.
        if (nShow == 2) {
            if (alarmStartTime == null || AlarmEndTime == null
                    || (alarmStartTime.equals("00:00:00") && (AlarmEndTime
                    .equals("00:00:00")))) {
                return true;
            }
        }

        // Converts each time to seconds since midnight: "08:30:15" becomes 8*3600 + 30*60 + 15 =
        // 30615.
        String[] alarmStartTimes = alarmStartTime.split(":");
        if (alarmStartTimes.length == 3) {
            int alarmStartTimeInt = Global.StringToInt(alarmStartTimes[0])
                    * 3600;
            alarmStartTimeInt += Global.StringToInt(alarmStartTimes[1]) * 60;
            alarmStartTimeInt += Global.StringToInt(alarmStartTimes[2]);

            // The end is split only after the start has three parts. A start or an end without
            // exactly three parts falls through to the final false.
            String[] alarmEndTimes = AlarmEndTime.split(":");
            if (alarmEndTimes.length == 3) {
                int alarmEndTimeInt = Global.StringToInt(alarmEndTimes[0])*3600;
                alarmEndTimeInt += Global.StringToInt(alarmEndTimes[1]) * 60;
                alarmEndTimeInt += Global.StringToInt(alarmEndTimes[2]);
                // The comparison is strictly less, so equal times fail: 10:00:00 to 10:00:00 is
                // rejected as an empty range under every nShow except when both are 00:00:00 under
                // nShow 2.
                if (alarmStartTimeInt < alarmEndTimeInt) {
                    return true;
                } else {
                    return false;
                }
            }
        }

        // Reached when either time does not split into three parts, so a malformed value always
        // counts as invalid.
        return false;
    }

    /**
     * Full schedule check, used by exitHint in customize mode. It first requires
     * checkTimeValid(2), then for each of the 12 ordered pairs of different ranges (i, j) rejects
     * an end of range i that lies strictly inside range j. It returns false at the first failing
     * test and shows no message itself.
     */
    private boolean checkTimeValidLast() {
        boolean bValid = true;
        if (m_time_set_type == 0) {
            // Each term reads !(start_j < end_i) || !(end_i < end_j) through checkStartEndValid(1,
            // ...), so it fails only when both comparisons hold. Example: with 08:00:00–10:00:00
            // and 09:00:00–11:00:00, both hold and the (0, 1) term fails. Touching ranges such as
            // 08:00–10:00 and 10:00–12:00 pass, because 10:00 < 10:00 is false.
            if (checkTimeValid(2)
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_light_AlarmStartTime1,
                    FaceSceneSet.m_light_AlarmEndTime0) || !checkStartEndValid(
                    1, FaceSceneSet.m_light_AlarmEndTime0,
                    FaceSceneSet.m_light_AlarmEndTime1)))
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_light_AlarmStartTime2,
                    FaceSceneSet.m_light_AlarmEndTime0) || !checkStartEndValid(
                    1, FaceSceneSet.m_light_AlarmEndTime0,
                    FaceSceneSet.m_light_AlarmEndTime2)))
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_light_AlarmStartTime3,
                    FaceSceneSet.m_light_AlarmEndTime0) || !checkStartEndValid(
                    1, FaceSceneSet.m_light_AlarmEndTime0,
                    FaceSceneSet.m_light_AlarmEndTime3)))
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_light_AlarmStartTime0,
                    FaceSceneSet.m_light_AlarmEndTime1) || !checkStartEndValid(
                    1, FaceSceneSet.m_light_AlarmEndTime1,
                    FaceSceneSet.m_light_AlarmEndTime0)))
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_light_AlarmStartTime2,
                    FaceSceneSet.m_light_AlarmEndTime1) || !checkStartEndValid(
                    1, FaceSceneSet.m_light_AlarmEndTime1,
                    FaceSceneSet.m_light_AlarmEndTime2)))
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_light_AlarmStartTime3,
                    FaceSceneSet.m_light_AlarmEndTime1) || !checkStartEndValid(
                    1, FaceSceneSet.m_light_AlarmEndTime1,
                    FaceSceneSet.m_light_AlarmEndTime3)))
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_light_AlarmStartTime0,
                    FaceSceneSet.m_light_AlarmEndTime2) || !checkStartEndValid(
                    1, FaceSceneSet.m_light_AlarmEndTime2,
                    FaceSceneSet.m_light_AlarmEndTime0)))
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_light_AlarmStartTime1,
                    FaceSceneSet.m_light_AlarmEndTime2) || !checkStartEndValid(
                    1, FaceSceneSet.m_light_AlarmEndTime2,
                    FaceSceneSet.m_light_AlarmEndTime1)))
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_light_AlarmStartTime3,
                    FaceSceneSet.m_light_AlarmEndTime2) || !checkStartEndValid(
                    1, FaceSceneSet.m_light_AlarmEndTime2,
                    FaceSceneSet.m_light_AlarmEndTime3)))
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_light_AlarmStartTime0,
                    FaceSceneSet.m_light_AlarmEndTime3) || !checkStartEndValid(
                    1, FaceSceneSet.m_light_AlarmEndTime3,
                    FaceSceneSet.m_light_AlarmEndTime0)))
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_light_AlarmStartTime1,
                    FaceSceneSet.m_light_AlarmEndTime3) || !checkStartEndValid(
                    1, FaceSceneSet.m_light_AlarmEndTime3,
                    FaceSceneSet.m_light_AlarmEndTime1)))
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_light_AlarmStartTime2,
                    FaceSceneSet.m_light_AlarmEndTime3) || !checkStartEndValid(
                    1, FaceSceneSet.m_light_AlarmEndTime3,
                    FaceSceneSet.m_light_AlarmEndTime2)))) {

                // Every term held, so no range's end lies strictly inside another range.
                return true;
            } else {
                return false;
            }
        } else if (m_time_set_type == 1) {
            // Same twelve terms for the voice group. A nested range also fails: with range 1 at
            // 07:00:00–12:00:00 around range 0 at 08:00:00–10:00:00, end 0 lies inside range 1.
            // Two identical ranges pass, since neither end is strictly inside the other.
            if (checkTimeValid(2)
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_voice_AlarmStartTime1,
                    FaceSceneSet.m_voice_AlarmEndTime0) || !checkStartEndValid(
                    1, FaceSceneSet.m_voice_AlarmEndTime0,
                    FaceSceneSet.m_voice_AlarmEndTime1)))
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_voice_AlarmStartTime2,
                    FaceSceneSet.m_voice_AlarmEndTime0) || !checkStartEndValid(
                    1, FaceSceneSet.m_voice_AlarmEndTime0,
                    FaceSceneSet.m_voice_AlarmEndTime2)))
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_voice_AlarmStartTime3,
                    FaceSceneSet.m_voice_AlarmEndTime0) || !checkStartEndValid(
                    1, FaceSceneSet.m_voice_AlarmEndTime0,
                    FaceSceneSet.m_voice_AlarmEndTime3)))
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_voice_AlarmStartTime0,
                    FaceSceneSet.m_voice_AlarmEndTime1) || !checkStartEndValid(
                    1, FaceSceneSet.m_voice_AlarmEndTime1,
                    FaceSceneSet.m_voice_AlarmEndTime0)))
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_voice_AlarmStartTime2,
                    FaceSceneSet.m_voice_AlarmEndTime1) || !checkStartEndValid(
                    1, FaceSceneSet.m_voice_AlarmEndTime1,
                    FaceSceneSet.m_voice_AlarmEndTime2)))
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_voice_AlarmStartTime3,
                    FaceSceneSet.m_voice_AlarmEndTime1) || !checkStartEndValid(
                    1, FaceSceneSet.m_voice_AlarmEndTime1,
                    FaceSceneSet.m_voice_AlarmEndTime3)))
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_voice_AlarmStartTime0,
                    FaceSceneSet.m_voice_AlarmEndTime2) || !checkStartEndValid(
                    1, FaceSceneSet.m_voice_AlarmEndTime2,
                    FaceSceneSet.m_voice_AlarmEndTime0)))
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_voice_AlarmStartTime1,
                    FaceSceneSet.m_voice_AlarmEndTime2) || !checkStartEndValid(
                    1, FaceSceneSet.m_voice_AlarmEndTime2,
                    FaceSceneSet.m_voice_AlarmEndTime1)))
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_voice_AlarmStartTime3,
                    FaceSceneSet.m_voice_AlarmEndTime2) || !checkStartEndValid(
                    1, FaceSceneSet.m_voice_AlarmEndTime2,
                    FaceSceneSet.m_voice_AlarmEndTime3)))
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_voice_AlarmStartTime0,
                    FaceSceneSet.m_voice_AlarmEndTime3) || !checkStartEndValid(
                    1, FaceSceneSet.m_voice_AlarmEndTime3,
                    FaceSceneSet.m_voice_AlarmEndTime0)))
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_voice_AlarmStartTime1,
                    FaceSceneSet.m_voice_AlarmEndTime3) || !checkStartEndValid(
                    1, FaceSceneSet.m_voice_AlarmEndTime3,
                    FaceSceneSet.m_voice_AlarmEndTime1)))
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_voice_AlarmStartTime2,
                    FaceSceneSet.m_voice_AlarmEndTime3) || !checkStartEndValid(
                    1, FaceSceneSet.m_voice_AlarmEndTime3,
                    FaceSceneSet.m_voice_AlarmEndTime2)))) {

                return true;
            } else {
                return false;
            }
        } else if (m_time_set_type == 2) {
            // Same twelve terms, applied to the scene group's fields.
            if (checkTimeValid(2)
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_scene_AlarmStartTime1,
                    FaceSceneSet.m_scene_AlarmEndTime0) || !checkStartEndValid(
                    1, FaceSceneSet.m_scene_AlarmEndTime0,
                    FaceSceneSet.m_scene_AlarmEndTime1)))
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_scene_AlarmStartTime2,
                    FaceSceneSet.m_scene_AlarmEndTime0) || !checkStartEndValid(
                    1, FaceSceneSet.m_scene_AlarmEndTime0,
                    FaceSceneSet.m_scene_AlarmEndTime2)))
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_scene_AlarmStartTime3,
                    FaceSceneSet.m_scene_AlarmEndTime0) || !checkStartEndValid(
                    1, FaceSceneSet.m_scene_AlarmEndTime0,
                    FaceSceneSet.m_scene_AlarmEndTime3)))
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_scene_AlarmStartTime0,
                    FaceSceneSet.m_scene_AlarmEndTime1) || !checkStartEndValid(
                    1, FaceSceneSet.m_scene_AlarmEndTime1,
                    FaceSceneSet.m_scene_AlarmEndTime0)))
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_scene_AlarmStartTime2,
                    FaceSceneSet.m_scene_AlarmEndTime1) || !checkStartEndValid(
                    1, FaceSceneSet.m_scene_AlarmEndTime1,
                    FaceSceneSet.m_scene_AlarmEndTime2)))
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_scene_AlarmStartTime3,
                    FaceSceneSet.m_scene_AlarmEndTime1) || !checkStartEndValid(
                    1, FaceSceneSet.m_scene_AlarmEndTime1,
                    FaceSceneSet.m_scene_AlarmEndTime3)))
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_scene_AlarmStartTime0,
                    FaceSceneSet.m_scene_AlarmEndTime2) || !checkStartEndValid(
                    1, FaceSceneSet.m_scene_AlarmEndTime2,
                    FaceSceneSet.m_scene_AlarmEndTime0)))
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_scene_AlarmStartTime1,
                    FaceSceneSet.m_scene_AlarmEndTime2) || !checkStartEndValid(
                    1, FaceSceneSet.m_scene_AlarmEndTime2,
                    FaceSceneSet.m_scene_AlarmEndTime1)))
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_scene_AlarmStartTime3,
                    FaceSceneSet.m_scene_AlarmEndTime2) || !checkStartEndValid(
                    1, FaceSceneSet.m_scene_AlarmEndTime2,
                    FaceSceneSet.m_scene_AlarmEndTime3)))
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_scene_AlarmStartTime0,
                    FaceSceneSet.m_scene_AlarmEndTime3) || !checkStartEndValid(
                    1, FaceSceneSet.m_scene_AlarmEndTime3,
                    FaceSceneSet.m_scene_AlarmEndTime0)))
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_scene_AlarmStartTime1,
                    FaceSceneSet.m_scene_AlarmEndTime3) || !checkStartEndValid(
                    1, FaceSceneSet.m_scene_AlarmEndTime3,
                    FaceSceneSet.m_scene_AlarmEndTime1)))
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_scene_AlarmStartTime2,
                    FaceSceneSet.m_scene_AlarmEndTime3) || !checkStartEndValid(
                    1, FaceSceneSet.m_scene_AlarmEndTime3,
                    FaceSceneSet.m_scene_AlarmEndTime2)))) {

                return true;
            } else {
                return false;
            }
        } else if (m_time_set_type == 3) {
            // Same twelve terms, applied to the io group's fields.
            if (checkTimeValid(2)
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_io_AlarmStartTime1,
                    FaceSceneSet.m_io_AlarmEndTime0) || !checkStartEndValid(
                    1, FaceSceneSet.m_io_AlarmEndTime0,
                    FaceSceneSet.m_io_AlarmEndTime1)))
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_io_AlarmStartTime2,
                    FaceSceneSet.m_io_AlarmEndTime0) || !checkStartEndValid(
                    1, FaceSceneSet.m_io_AlarmEndTime0,
                    FaceSceneSet.m_io_AlarmEndTime2)))
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_io_AlarmStartTime3,
                    FaceSceneSet.m_io_AlarmEndTime0) || !checkStartEndValid(1,
                    FaceSceneSet.m_io_AlarmEndTime0,
                    FaceSceneSet.m_io_AlarmEndTime3)))
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_io_AlarmStartTime0,
                    FaceSceneSet.m_io_AlarmEndTime1) || !checkStartEndValid(
                    1, FaceSceneSet.m_io_AlarmEndTime1,
                    FaceSceneSet.m_io_AlarmEndTime0)))
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_io_AlarmStartTime2,
                    FaceSceneSet.m_io_AlarmEndTime1) || !checkStartEndValid(
                    1, FaceSceneSet.m_io_AlarmEndTime1,
                    FaceSceneSet.m_io_AlarmEndTime2)))
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_io_AlarmStartTime3,
                    FaceSceneSet.m_io_AlarmEndTime1) || !checkStartEndValid(1,
                    FaceSceneSet.m_io_AlarmEndTime1,
                    FaceSceneSet.m_io_AlarmEndTime3)))
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_io_AlarmStartTime0,
                    FaceSceneSet.m_io_AlarmEndTime2) || !checkStartEndValid(
                    1, FaceSceneSet.m_io_AlarmEndTime2,
                    FaceSceneSet.m_io_AlarmEndTime0)))
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_io_AlarmStartTime1,
                    FaceSceneSet.m_io_AlarmEndTime2) || !checkStartEndValid(
                    1, FaceSceneSet.m_io_AlarmEndTime2,
                    FaceSceneSet.m_io_AlarmEndTime1)))
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_io_AlarmStartTime3,
                    FaceSceneSet.m_io_AlarmEndTime2) || !checkStartEndValid(1,
                    FaceSceneSet.m_io_AlarmEndTime2,
                    FaceSceneSet.m_io_AlarmEndTime3)))
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_io_AlarmStartTime0,
                    FaceSceneSet.m_io_AlarmEndTime3) || !checkStartEndValid(1,
                    FaceSceneSet.m_io_AlarmEndTime3,
                    FaceSceneSet.m_io_AlarmEndTime0)))
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_io_AlarmStartTime1,
                    FaceSceneSet.m_io_AlarmEndTime3) || !checkStartEndValid(1,
                    FaceSceneSet.m_io_AlarmEndTime3,
                    FaceSceneSet.m_io_AlarmEndTime1)))
                    && ((!checkStartEndValid(1,
                    FaceSceneSet.m_io_AlarmStartTime2,
                    FaceSceneSet.m_io_AlarmEndTime3) || !checkStartEndValid(1,
                    FaceSceneSet.m_io_AlarmEndTime3,
                    FaceSceneSet.m_io_AlarmEndTime2)))) {

                return true;
            } else {
                return false;
            }
        }

        // Reached only for a type outside 0–3, which returns the initial true without any check.
        return bValid;
    }
}
