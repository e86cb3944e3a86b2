/*
 * Lets the user pick an all-day, all-night or custom schedule, with up to four start/end time
 * ranges, for one of two alarm kinds chosen by the "TimeSet" intent extra: 0 for the light,
 * anything else for voice. All of this state lives in static fields of MotionDetectUI_Detect_IoT.
 * The screen reads them in loadData and writes them directly as the user edits, and onCreate
 * snapshots them first so they can be put back. Each time picker writes its new value, validates
 * all four ranges with checkTimeValid(0) and reverts on failure. On leaving, exitHint runs the
 * stricter checkTimeValidLast for custom mode and either finishes, keeps the user here, or
 * restores the snapshot.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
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
 * The screen owns no copy of the schedule; every edit goes straight into
 * MotionDetectUI_Detect_IoT's static fields, so the caller sees changes as soon as this activity
 * finishes.
 */
public class MotionDetectUI_TimeSet_Detect_IoT extends TpsBaseActivity implements View.OnClickListener {

	// 布防时间段设置
	int m_time_set_type = 0; // 0：指示灯时间段、1：语音告警时间段
	/**
	 * Set to 0, 1 or 2 by the radio listener for the all-day, all-night and customize buttons; 2
	 * is the only value that shows the time rows and triggers the overlap check on exit.
	 */
	int m_schedule_mode = 0;

	/**
	 * Snapshot taken by saveDefaultValue before any widget can write to the statics;
	 * restoreDefaultValue copies these back when the user gives up on an invalid custom schedule.
	 */
	int m_default_ScheduleMode;

	/**
	 * Each area index 0 to 3 has a start/end pair; the pairs are checked only as a whole, by
	 * checkStartEndValid and checkTimeValidLast.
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
	 * Display for each area's start and end; loadData hides one when its stored string is null or
	 * empty, and that is what keeps the click handlers from ever parsing a missing value.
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
	 * Checked by loadData from the stored mode; they belong to the btn_group_method_schedule
	 * group, whose listener turns the check into m_schedule_mode.
	 */
	RadioButton m_schedule_all_day;
	RadioButton m_schedule_all_night;
	RadioButton m_schedule_customize;

	/**
	 * Read from the launching intent in initWidget.
	 */
	String m_device_id = null;

	/**
	 * The order matters: the type must be known before saveDefaultValue chooses which statics to
	 * copy, and the snapshot must exist before initWidget attaches listeners that write to those
	 * statics.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Missing extra defaults to 0, so the light schedule is edited unless the caller asks
		// otherwise.
		m_time_set_type = this.getIntent().getIntExtra("TimeSet", 0);

		setContentView(R.layout.motion_detect_time_set_ui);
		if (m_time_set_type == 0) {
			((TextView) this.findViewById(R.id.tvTitle)).setText(mResources.getString(R.string.light_alarm_time));
		} else {
			((TextView) this.findViewById(R.id.tvTitle)).setText(mResources.getString(R.string.voice_alarm_time));
		}

		// Must run before initWidget, because loadData's setChecked fires the radio listener,
		// which overwrites the static schedule mode.
		saveDefaultValue();

		initWidget();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Registered on every resume and removed only in onDestroy, which pairs with the
		// removeHandler call there.
		LibImpl.getInstance().addHandler(m_handler);
	}

	/**
	 * Copies the mode and all eight time strings of the selected alarm kind into the m_default_
	 * fields; the strings are copied by reference, which is enough because String is immutable.
	 */
	private void saveDefaultValue() {
		if (m_time_set_type == 0) {
			m_default_ScheduleMode = MotionDetectUI_Detect_IoT.m_light_ScheduleMode;

			m_default_AlarmStartTime0 = MotionDetectUI_Detect_IoT.m_light_AlarmStartTime0;
			m_default_AlarmEndTime0 = MotionDetectUI_Detect_IoT.m_light_AlarmEndTime0;

			m_default_AlarmStartTime1 = MotionDetectUI_Detect_IoT.m_light_AlarmStartTime1;
			m_default_AlarmEndTime1 = MotionDetectUI_Detect_IoT.m_light_AlarmEndTime1;

			m_default_AlarmStartTime2 = MotionDetectUI_Detect_IoT.m_light_AlarmStartTime2;
			m_default_AlarmEndTime2 = MotionDetectUI_Detect_IoT.m_light_AlarmEndTime2;

			m_default_AlarmStartTime3 = MotionDetectUI_Detect_IoT.m_light_AlarmStartTime3;
			m_default_AlarmEndTime3 = MotionDetectUI_Detect_IoT.m_light_AlarmEndTime3;
		} else {
			m_default_ScheduleMode = MotionDetectUI_Detect_IoT.m_voice_ScheduleMode;

			m_default_AlarmStartTime0 = MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime0;
			m_default_AlarmEndTime0 = MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime0;

			m_default_AlarmStartTime1 = MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime1;
			m_default_AlarmEndTime1 = MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime1;

			m_default_AlarmStartTime2 = MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime2;
			m_default_AlarmEndTime2 = MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime2;

			m_default_AlarmStartTime3 = MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime3;
			m_default_AlarmEndTime3 = MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime3;
		}
	}

	/**
	 * Full rollback, mode included; used only when the user cancels out of the invalid-schedule
	 * dialog.
	 */
	private void restoreDefaultValue() {
		if (m_time_set_type == 0) {
			MotionDetectUI_Detect_IoT.m_light_ScheduleMode = m_default_ScheduleMode;
		} else {
			MotionDetectUI_Detect_IoT.m_voice_ScheduleMode = m_default_ScheduleMode;
		}
		// The time half is split out so exitHint can roll back the times alone while keeping a new
		// all-day or all-night choice.
		restoreDefaultValue_time();
	}

	/**
	 * Writes the eight snapshot strings back into the static fields of the selected alarm kind,
	 * undoing every picker edit made on this screen.
	 */
	private void restoreDefaultValue_time() {
		if (m_time_set_type == 0) {
			MotionDetectUI_Detect_IoT.m_light_AlarmStartTime0 = m_default_AlarmStartTime0;
			MotionDetectUI_Detect_IoT.m_light_AlarmEndTime0 = m_default_AlarmEndTime0;

			MotionDetectUI_Detect_IoT.m_light_AlarmStartTime1 = m_default_AlarmStartTime1;
			MotionDetectUI_Detect_IoT.m_light_AlarmEndTime1 = m_default_AlarmEndTime1;

			MotionDetectUI_Detect_IoT.m_light_AlarmStartTime2 = m_default_AlarmStartTime2;
			MotionDetectUI_Detect_IoT.m_light_AlarmEndTime2 = m_default_AlarmEndTime2;

			MotionDetectUI_Detect_IoT.m_light_AlarmStartTime3 = m_default_AlarmStartTime3;
			MotionDetectUI_Detect_IoT.m_light_AlarmEndTime3 = m_default_AlarmEndTime3;
		} else {
			MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime0 = m_default_AlarmStartTime0;
			MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime0 = m_default_AlarmEndTime0;

			MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime1 = m_default_AlarmStartTime1;
			MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime1 = m_default_AlarmEndTime1;

			MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime2 = m_default_AlarmStartTime2;
			MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime2 = m_default_AlarmEndTime2;

			MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime3 = m_default_AlarmStartTime3;
			MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime3 = m_default_AlarmEndTime3;
		}
	}

	/**
	 * Common exit path for back and the title-bar left button. In custom mode a schedule that
	 * fails checkTimeValidLast opens a dialog instead of leaving. Outside custom mode the mode
	 * change is kept but the times are rolled back, so time edits survive only when custom mode is
	 * left with valid ranges.
	 */
	private void exitHint() {
		if (m_schedule_mode == 2) {
			if (!checkTimeValidLast()) {
				// The dialog's cancel choice restores and leaves; its sure choice does nothing, so
				// the activity stays open for the user to fix the ranges.
				MyTipDialog.popDialog(this, R.string.alarm_time_format_invalid_title, R.string.alarm_time_format_invalid_restore, R.string.alarm_time_format_invalid_ok, R.string.alarm_time_format_invalid_cancel, new MyTipDialog.IDialogMethod() {
					@Override
					public void cancel() {
						// Puts back both the mode and the times before finishing, so the caller
						// sees exactly what it had before this screen opened.
						restoreDefaultValue();

						finish();
					}

					@Override
					public void sure() {
					}
				});
				// Without this return, finish would run at once and close the screen under the
				// dialog.
				return;
			}
		} else {
			// The time rows are hidden in these modes, so any picker edits made earlier while in
			// custom mode are discarded here.
			restoreDefaultValue_time();
		}
		finish();
	}

	/**
	 * Routes the system back key through the same validation as the on-screen back button, instead
	 * of finishing directly.
	 */
	public void onBackPressed() {
		exitHint();
	};

	@Override
	protected void onDestroy() {
		// Unregisters the handler added in onResume before the base class tears the activity down.
		LibImpl.getInstance().removeHandler(m_handler);

		super.onDestroy();
	}

	/**
	 * Wires the back button, radio group and eight time fields, then calls loadData last so the
	 * listeners are already in place when it checks the stored mode's button.
	 */
	protected void initWidget() {
		((MyRelativeLayout) this.findViewById(R.id.btnLeft_rl)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				exitHint();
			}
		});

		// The device id comes from the same intent as the TimeSet extra.
		Intent intent = getIntent();
		m_device_id = intent.getStringExtra(Constant.EXTRA_DEVICE_ID);

		m_schedule_all_day = (RadioButton) this.findViewById(R.id.btn_schedule_all_day);
		m_schedule_all_night = (RadioButton) this.findViewById(R.id.btn_schedule_all_night);
		m_schedule_customize = (RadioButton) this.findViewById(R.id.btn_schedule_customize);

		((RadioGroup) this.findViewById(R.id.btn_group_method_schedule)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked button id to the mode; an id matching none of the three leaves
				// m_schedule_mode unchanged.
				if (R.id.btn_schedule_all_day == checkedId) {
					m_schedule_mode = 0;
				} else if (R.id.btn_schedule_all_night == checkedId) {
					m_schedule_mode = 1;
				} else if (R.id.btn_schedule_customize == checkedId) {
					m_schedule_mode = 2;
				}

				// The mode is written to the static at once, not on exit; exitHint's rollback is
				// what undoes it when the user cancels.
				if (m_time_set_type == 0) {
					MotionDetectUI_Detect_IoT.m_light_ScheduleMode = m_schedule_mode;
				} else {
					MotionDetectUI_Detect_IoT.m_voice_ScheduleMode = m_schedule_mode;
				}

				// Only custom mode shows the four range rows and the format hint; the other modes
				// hide them, since their time values are unused there and are rolled back on exit.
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

		// Each TextView maps to one area's start or end; onClick uses these ids to pick the
		// matching picker method.
		m_alarm_time_area0_start = (TextView) this.findViewById(R.id.alarm_time_area0_start);
		m_alarm_time_area0_end = (TextView) this.findViewById(R.id.alarm_time_area0_end);

		m_alarm_time_area1_start = (TextView) this.findViewById(R.id.alarm_time_area1_start);
		m_alarm_time_area1_end = (TextView) this.findViewById(R.id.alarm_time_area1_end);

		m_alarm_time_area2_start = (TextView) this.findViewById(R.id.alarm_time_area2_start);
		m_alarm_time_area2_end = (TextView) this.findViewById(R.id.alarm_time_area2_end);

		m_alarm_time_area3_start = (TextView) this.findViewById(R.id.alarm_time_area3_start);
		m_alarm_time_area3_end = (TextView) this.findViewById(R.id.alarm_time_area3_end);

		// setFlags replaces the paint's existing flags with underline plus anti-alias, making the
		// times look like tappable links.
		m_alarm_time_area0_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		m_alarm_time_area0_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

		m_alarm_time_area1_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		m_alarm_time_area1_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

		m_alarm_time_area2_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		m_alarm_time_area2_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

		m_alarm_time_area3_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		m_alarm_time_area3_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

		// All eight fields share the activity's onClick, which dispatches on the view id.
		m_alarm_time_area0_start.setOnClickListener(this);
		m_alarm_time_area0_end.setOnClickListener(this);

		m_alarm_time_area1_start.setOnClickListener(this);
		m_alarm_time_area1_end.setOnClickListener(this);

		m_alarm_time_area2_start.setOnClickListener(this);
		m_alarm_time_area2_end.setOnClickListener(this);

		m_alarm_time_area3_start.setOnClickListener(this);
		m_alarm_time_area3_end.setOnClickListener(this);

		// Runs after the listeners are attached, so the radio listener applies the row visibility
		// for the loaded mode.
		loadData();
	}

	/**
	 * Copies the stored mode and times of the selected alarm kind into the widgets. A mode outside
	 * 0 to 2 checks no button, and the row visibility is then left to the layout.
	 */
	public void loadData() {
		if (m_time_set_type == 0) {
			m_schedule_mode = MotionDetectUI_Detect_IoT.m_light_ScheduleMode;
		} else {
			m_schedule_mode = MotionDetectUI_Detect_IoT.m_voice_ScheduleMode;
		}
		// Checking a button here fires the group listener, which writes the same mode back to the
		// static and sets the rows' visibility.
		if (m_schedule_mode == 0) {
			m_schedule_all_day.setChecked(true);
		} else if (m_schedule_mode == 1) {
			m_schedule_all_night.setChecked(true);
		} else if (m_schedule_mode == 2) {
			m_schedule_customize.setChecked(true);
		}

		// Each of the eight strings is handled on its own: a non-empty value is shown, while a
		// null or empty one hides just that TextView, so it can't be tapped.
		if (m_time_set_type == 0) {
			if (!TextUtils.isEmpty(MotionDetectUI_Detect_IoT.m_light_AlarmStartTime0)) {
				m_alarm_time_area0_start.setText(MotionDetectUI_Detect_IoT.m_light_AlarmStartTime0);
			} else {
				// A hidden field means the matching onArea method can't run and then call split on
				// a null string.
				m_alarm_time_area0_start.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(MotionDetectUI_Detect_IoT.m_light_AlarmEndTime0)) {
				m_alarm_time_area0_end.setText(MotionDetectUI_Detect_IoT.m_light_AlarmEndTime0);
			} else {
				m_alarm_time_area0_end.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(MotionDetectUI_Detect_IoT.m_light_AlarmStartTime1)) {
				m_alarm_time_area1_start.setText(MotionDetectUI_Detect_IoT.m_light_AlarmStartTime1);
			} else {
				m_alarm_time_area1_start.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(MotionDetectUI_Detect_IoT.m_light_AlarmEndTime1)) {
				m_alarm_time_area1_end.setText(MotionDetectUI_Detect_IoT.m_light_AlarmEndTime1);
			} else {
				m_alarm_time_area1_end.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(MotionDetectUI_Detect_IoT.m_light_AlarmStartTime2)) {
				m_alarm_time_area2_start.setText(MotionDetectUI_Detect_IoT.m_light_AlarmStartTime2);
			} else {
				m_alarm_time_area2_start.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(MotionDetectUI_Detect_IoT.m_light_AlarmEndTime2)) {
				m_alarm_time_area2_end.setText(MotionDetectUI_Detect_IoT.m_light_AlarmEndTime2);
			} else {
				m_alarm_time_area2_end.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(MotionDetectUI_Detect_IoT.m_light_AlarmStartTime3)) {
				m_alarm_time_area3_start.setText(MotionDetectUI_Detect_IoT.m_light_AlarmStartTime3);
			} else {
				m_alarm_time_area3_start.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(MotionDetectUI_Detect_IoT.m_light_AlarmEndTime3)) {
				m_alarm_time_area3_end.setText(MotionDetectUI_Detect_IoT.m_light_AlarmEndTime3);
			} else {
				m_alarm_time_area3_end.setVisibility(View.GONE);
			}
		} else {
			if (!TextUtils.isEmpty(MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime0)) {
				m_alarm_time_area0_start.setText(MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime0);
			} else {
				m_alarm_time_area0_start.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime0)) {
				m_alarm_time_area0_end.setText(MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime0);
			} else {
				m_alarm_time_area0_end.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime1)) {
				m_alarm_time_area1_start.setText(MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime1);
			} else {
				m_alarm_time_area1_start.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime1)) {
				m_alarm_time_area1_end.setText(MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime1);
			} else {
				m_alarm_time_area1_end.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime2)) {
				m_alarm_time_area2_start.setText(MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime2);
			} else {
				m_alarm_time_area2_start.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime2)) {
				m_alarm_time_area2_end.setText(MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime2);
			} else {
				m_alarm_time_area2_end.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime3)) {
				m_alarm_time_area3_start.setText(MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime3);
			} else {
				m_alarm_time_area3_start.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime3)) {
				m_alarm_time_area3_end.setText(MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime3);
			} else {
				m_alarm_time_area3_end.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Dispatches a tap on one of the eight time fields to its picker method; any other view id is
	 * ignored.
	 */
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.alarm_time_area0_end: {
			onArea0EndTime();
		}
			break;

		case R.id.alarm_time_area0_start: {
			onArea0StartTime();
		}
			break;

		case R.id.alarm_time_area1_end: {
			onArea1EndTime();
		}
			break;

		case R.id.alarm_time_area1_start: {
			onArea1StartTime();
		}
			break;

		case R.id.alarm_time_area2_end: {
			onArea2EndTime();
		}
			break;

		case R.id.alarm_time_area2_start: {
			onArea2StartTime();
		}
			break;

		case R.id.alarm_time_area3_end: {
			onArea3EndTime();
		}
			break;

		case R.id.alarm_time_area3_start: {
			onArea3StartTime();
		}
			break;

		default:
			break;
		}
	}

	/**
	 * The eight onArea methods share one shape: read the current value, preload a time picker with
	 * it, and on OK tentatively store the new value, validate all ranges and revert if needed.
	 * They differ only in which static field and TextView they touch.
	 */
	private void onArea0StartTime() {
		String time_start;
		if (m_time_set_type == 0) {
			time_start = MotionDetectUI_Detect_IoT.m_light_AlarmStartTime0;
		} else {
			time_start = MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime0;
		}

		// Expects "HH:mm:ss"; "08:30:00" gives 8, 30 and 0. Any other shape, such as "8:30" with
		// two parts, leaves the picker at 0:00:00.
		String[] arrTime = time_start.split(":");
		int hour = 0;
		int minute = 0;
		int second = 0;
		if (arrTime.length == 3) {
			hour = Global.StringToInt(arrTime[0]);
			minute = Global.StringToInt(arrTime[1]);
			second = Global.StringToInt(arrTime[2]);
		}

		// The dialog's value is read back inside onOk, so it is captured as final for the
		// anonymous listener.
		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime(hour, minute, second);

		dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
			@Override
			public void onOk() {
				// Locale.US keeps the digits ASCII whatever the device language is, which the ":"
				// split and the "00:00:00" comparisons rely on.
				SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm:ss", Locale.US);
				if (m_time_set_type == 0) {
					// The old value is kept because checkTimeValid reads the statics, not a
					// candidate value, so the new time has to be stored before it can be checked.
					String old_value = MotionDetectUI_Detect_IoT.m_light_AlarmStartTime0;
					MotionDetectUI_Detect_IoT.m_light_AlarmStartTime0 = dateformat.format(dtv.getValue());
					// Verify type 0 checks all four ranges, not just this one, and shows a toast
					// itself when they fail; this branch only restores the previous string and
					// leaves the label unchanged.
					if (!checkTimeValid(0)) {
						MotionDetectUI_Detect_IoT.m_light_AlarmStartTime0 = old_value;
						return;
					}
					// The label is updated only after validation passes, so the screen always
					// shows the value held in the static.
					m_alarm_time_area0_start.setText(MotionDetectUI_Detect_IoT.m_light_AlarmStartTime0);
				} else {
					String old_value = MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime0;
					MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime0 = dateformat.format(dtv.getValue());
					if (!checkTimeValid(0)) {
						MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime0 = old_value;
						return;
					}
					m_alarm_time_area0_start.setText(MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime0);
				}
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * Same flow as the area 0 start picker, but for area 0's end time.
	 */
	private void onArea0EndTime() {
		String time_end;
		if (m_time_set_type == 0) {
			time_end = MotionDetectUI_Detect_IoT.m_light_AlarmEndTime0;
		} else {
			time_end = MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime0;
		}

		String[] arrTime = time_end.split(":");
		int hour = 0;
		int minute = 0;
		int second = 0;
		if (arrTime.length == 3) {
			hour = Global.StringToInt(arrTime[0]);
			minute = Global.StringToInt(arrTime[1]);
			second = Global.StringToInt(arrTime[2]);
		}

		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime(hour, minute, second);

		dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
			@Override
			public void onOk() {
				SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm:ss", Locale.US);
				if (m_time_set_type == 0) {
					String old_value = MotionDetectUI_Detect_IoT.m_light_AlarmEndTime0;
					MotionDetectUI_Detect_IoT.m_light_AlarmEndTime0 = dateformat.format(dtv.getValue());
					if (!checkTimeValid(0)) {
						MotionDetectUI_Detect_IoT.m_light_AlarmEndTime0 = old_value;
						return;
					}
					m_alarm_time_area0_end.setText(MotionDetectUI_Detect_IoT.m_light_AlarmEndTime0);
				} else {
					String old_value = MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime0;
					MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime0 = dateformat.format(dtv.getValue());
					if (!checkTimeValid(0)) {
						MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime0 = old_value;
						return;
					}
					m_alarm_time_area0_end.setText(MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime0);
				}
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * Same flow as the area 0 start picker, for area 1's start time; it still validates with type
	 * 0, which rechecks all four ranges.
	 */
	private void onArea1StartTime() {
		String time_start;
		if (m_time_set_type == 0) {
			time_start = MotionDetectUI_Detect_IoT.m_light_AlarmStartTime1;
		} else {
			time_start = MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime1;
		}

		String[] arrTime = time_start.split(":");
		int hour = 0;
		int minute = 0;
		int second = 0;
		if (arrTime.length == 3) {
			hour = Global.StringToInt(arrTime[0]);
			minute = Global.StringToInt(arrTime[1]);
			second = Global.StringToInt(arrTime[2]);
		}

		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime(hour, minute, second);

		dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
			@Override
			public void onOk() {
				SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm:ss", Locale.US);
				if (m_time_set_type == 0) {
					String old_value = MotionDetectUI_Detect_IoT.m_light_AlarmStartTime1;
					MotionDetectUI_Detect_IoT.m_light_AlarmStartTime1 = dateformat.format(dtv.getValue());
					if (!checkTimeValid(0)) {
						MotionDetectUI_Detect_IoT.m_light_AlarmStartTime1 = old_value;
						return;
					}
					m_alarm_time_area1_start.setText(MotionDetectUI_Detect_IoT.m_light_AlarmStartTime1);
				} else {
					String old_value = MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime1;
					MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime1 = dateformat.format(dtv.getValue());
					if (!checkTimeValid(0)) {
						MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime1 = old_value;
						return;
					}
					m_alarm_time_area1_start.setText(MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime1);
				}
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * Same flow as the area 0 start picker, for area 1's end time.
	 */
	private void onArea1EndTime() {
		String time_end;
		if (m_time_set_type == 0) {
			time_end = MotionDetectUI_Detect_IoT.m_light_AlarmEndTime1;
		} else {
			time_end = MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime1;
		}

		String[] arrTime = time_end.split(":");
		int hour = 0;
		int minute = 0;
		int second = 0;
		if (arrTime.length == 3) {
			hour = Global.StringToInt(arrTime[0]);
			minute = Global.StringToInt(arrTime[1]);
			second = Global.StringToInt(arrTime[2]);
		}

		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime(hour, minute, second);

		dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
			@Override
			public void onOk() {
				SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm:ss", Locale.US);
				if (m_time_set_type == 0) {
					String old_value = MotionDetectUI_Detect_IoT.m_light_AlarmEndTime1;
					MotionDetectUI_Detect_IoT.m_light_AlarmEndTime1 = dateformat.format(dtv.getValue());
					if (!checkTimeValid(0)) {
						MotionDetectUI_Detect_IoT.m_light_AlarmEndTime1 = old_value;
						return;
					}
					m_alarm_time_area1_end.setText(MotionDetectUI_Detect_IoT.m_light_AlarmEndTime1);
				} else {
					String old_value = MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime1;
					MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime1 = dateformat.format(dtv.getValue());
					if (!checkTimeValid(0)) {
						MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime1 = old_value;
						return;
					}
					m_alarm_time_area1_end.setText(MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime1);
				}
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * Same flow as the area 0 start picker, for area 2's start time.
	 */
	private void onArea2StartTime() {
		String time_start;
		if (m_time_set_type == 0) {
			time_start = MotionDetectUI_Detect_IoT.m_light_AlarmStartTime2;
		} else {
			time_start = MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime2;
		}

		String[] arrTime = time_start.split(":");
		int hour = 0;
		int minute = 0;
		int second = 0;
		if (arrTime.length == 3) {
			hour = Global.StringToInt(arrTime[0]);
			minute = Global.StringToInt(arrTime[1]);
			second = Global.StringToInt(arrTime[2]);
		}

		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime(hour, minute, second);

		dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
			@Override
			public void onOk() {
				SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm:ss", Locale.US);
				if (m_time_set_type == 0) {
					String old_value = MotionDetectUI_Detect_IoT.m_light_AlarmStartTime2;
					MotionDetectUI_Detect_IoT.m_light_AlarmStartTime2 = dateformat.format(dtv.getValue());
					if (!checkTimeValid(0)) {
						MotionDetectUI_Detect_IoT.m_light_AlarmStartTime2 = old_value;
						return;
					}
					m_alarm_time_area2_start.setText(MotionDetectUI_Detect_IoT.m_light_AlarmStartTime2);
				} else {
					String old_value = MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime2;
					MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime2 = dateformat.format(dtv.getValue());
					if (!checkTimeValid(0)) {
						MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime2 = old_value;
						return;
					}
					m_alarm_time_area2_start.setText(MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime2);
				}
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * Same flow as the area 0 start picker, for area 2's end time.
	 */
	private void onArea2EndTime() {
		String time_end;
		if (m_time_set_type == 0) {
			time_end = MotionDetectUI_Detect_IoT.m_light_AlarmEndTime2;
		} else {
			time_end = MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime2;
		}

		String[] arrTime = time_end.split(":");
		int hour = 0;
		int minute = 0;
		int second = 0;
		if (arrTime.length == 3) {
			hour = Global.StringToInt(arrTime[0]);
			minute = Global.StringToInt(arrTime[1]);
			second = Global.StringToInt(arrTime[2]);
		}

		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime(hour, minute, second);

		dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
			@Override
			public void onOk() {
				SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm:ss", Locale.US);
				if (m_time_set_type == 0) {
					String old_value = MotionDetectUI_Detect_IoT.m_light_AlarmEndTime2;
					MotionDetectUI_Detect_IoT.m_light_AlarmEndTime2 = dateformat.format(dtv.getValue());
					if (!checkTimeValid(0)) {
						MotionDetectUI_Detect_IoT.m_light_AlarmEndTime2 = old_value;
						return;
					}
					m_alarm_time_area2_end.setText(MotionDetectUI_Detect_IoT.m_light_AlarmEndTime2);
				} else {
					String old_value = MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime2;
					MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime2 = dateformat.format(dtv.getValue());
					if (!checkTimeValid(0)) {
						MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime2 = old_value;
						return;
					}
					m_alarm_time_area2_end.setText(MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime2);
				}
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * Same flow as the area 0 start picker, for area 3's start time.
	 */
	private void onArea3StartTime() {
		String time_start;
		if (m_time_set_type == 0) {
			time_start = MotionDetectUI_Detect_IoT.m_light_AlarmStartTime3;
		} else {
			time_start = MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime3;
		}

		String[] arrTime = time_start.split(":");
		int hour = 0;
		int minute = 0;
		int second = 0;
		if (arrTime.length == 3) {
			hour = Global.StringToInt(arrTime[0]);
			minute = Global.StringToInt(arrTime[1]);
			second = Global.StringToInt(arrTime[2]);
		}

		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime(hour, minute, second);

		dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
			@Override
			public void onOk() {
				SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm:ss", Locale.US);
				if (m_time_set_type == 0) {
					String old_value = MotionDetectUI_Detect_IoT.m_light_AlarmStartTime3;
					MotionDetectUI_Detect_IoT.m_light_AlarmStartTime3 = dateformat.format(dtv.getValue());
					if (!checkTimeValid(0)) {
						MotionDetectUI_Detect_IoT.m_light_AlarmStartTime3 = old_value;
						return;
					}
					m_alarm_time_area3_start.setText(MotionDetectUI_Detect_IoT.m_light_AlarmStartTime3);
				} else {
					String old_value = MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime3;
					MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime3 = dateformat.format(dtv.getValue());
					if (!checkTimeValid(0)) {
						MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime3 = old_value;
						return;
					}
					m_alarm_time_area3_start.setText(MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime3);
				}
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * Same flow as the area 0 start picker, for area 3's end time.
	 */
	private void onArea3EndTime() {
		String time_end;
		if (m_time_set_type == 0) {
			time_end = MotionDetectUI_Detect_IoT.m_light_AlarmEndTime3;
		} else {
			time_end = MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime3;
		}

		String[] arrTime = time_end.split(":");
		int hour = 0;
		int minute = 0;
		int second = 0;
		if (arrTime.length == 3) {
			hour = Global.StringToInt(arrTime[0]);
			minute = Global.StringToInt(arrTime[1]);
			second = Global.StringToInt(arrTime[2]);
		}

		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime(hour, minute, second);

		dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
			@Override
			public void onOk() {
				SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm:ss", Locale.US);
				if (m_time_set_type == 0) {
					String old_value = MotionDetectUI_Detect_IoT.m_light_AlarmEndTime3;
					MotionDetectUI_Detect_IoT.m_light_AlarmEndTime3 = dateformat.format(dtv.getValue());
					if (!checkTimeValid(0)) {
						MotionDetectUI_Detect_IoT.m_light_AlarmEndTime3 = old_value;
						return;
					}
					m_alarm_time_area3_end.setText(MotionDetectUI_Detect_IoT.m_light_AlarmEndTime3);
				} else {
					String old_value = MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime3;
					MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime3 = dateformat.format(dtv.getValue());
					if (!checkTimeValid(0)) {
						MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime3 = old_value;
						return;
					}
					m_alarm_time_area3_end.setText(MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime3);
				}
			}

			@Override
			public void onCancel() {
			}
		});
	}

	// 时间校阅 0：普通校阅；1：时间区间互相校阅；2：起止时间校阅
	private boolean checkTimeValid(int verify_type) {
		// Applies checkStartEndValid with the given verify type to each of the four start/end
		// pairs of the selected alarm kind. The && chain stops at the first failing pair, so later
		// pairs are not checked once one fails.
		boolean isvalid = true;
		if (m_time_set_type == 0) {
			isvalid = checkStartEndValid(verify_type, MotionDetectUI_Detect_IoT.m_light_AlarmStartTime0, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime0) && checkStartEndValid(verify_type, MotionDetectUI_Detect_IoT.m_light_AlarmStartTime1, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime1)
					&& checkStartEndValid(verify_type, MotionDetectUI_Detect_IoT.m_light_AlarmStartTime2, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime2) && checkStartEndValid(verify_type, MotionDetectUI_Detect_IoT.m_light_AlarmStartTime3, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime3);
		} else {
			isvalid = checkStartEndValid(verify_type, MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime0, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime0) && checkStartEndValid(verify_type, MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime1, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime1)
					&& checkStartEndValid(verify_type, MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime2, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime2) && checkStartEndValid(verify_type, MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime3, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime3);
		}

		// Only the per-edit check (type 0) toasts; the exit check uses type 2 and reports failure
		// through exitHint's dialog instead.
		if (verify_type == 0 && !isvalid) {
			toast(R.string.alarm_time_format_invalid_title);
		}
		return isvalid;
	}

	// 起止时间校阅 0：普通校阅；1：时间区间互相校阅；2：起止时间校阅
	private boolean checkStartEndValid(int verify_type, String start, String end) {
		// Type 0 treats a null or "00:00:00" end as not yet set and accepts the pair, whatever the
		// start is.
		if (verify_type == 0) {
			if (end == null) {
				return true;
			} else if (end.equals("00:00:00")) {
				return true;
			}
		}
		// Type 1 is a strict "start is before end" test: a missing value or an all-zero pair
		// counts as false, which checkTimeValidLast relies on so that empty areas never overlap
		// anything.
		if (verify_type == 1) {
			if (start == null || end == null || (start.equals("00:00:00") && end.equals("00:00:00"))) {
				return false;
			}
		}
		// Type 2 accepts a missing or all-zero pair as an unused area; any other pair must still
		// be in order.
		if (verify_type == 2) {
			if (start == null || end == null || (start.equals("00:00:00") && end.equals("00:00:00"))) {
				return true;
			}
		}

		// 校阅时间必需满足从早到晚
		int start_time = 0;
		// Converts each time to seconds since midnight: "08:30:00" becomes 8*3600 + 30*60 + 0 =
		// 30600. A string without exactly three ":" parts fails the check.
		String[] arr = start.split(":");
		if (arr.length == 3) {
			start_time = Global.StringToInt(arr[0]) * 3600 + Global.StringToInt(arr[1]) * 60 + Global.StringToInt(arr[2]);
		} else {
			return false;
		}
		arr = end.split(":");
		if (arr.length == 3) {
			int end_time = Global.StringToInt(arr[0]) * 3600 + Global.StringToInt(arr[1]) * 60 + Global.StringToInt(arr[2]);
			// Strictly earlier: 08:00:00 to 08:00:00 gives 28800 < 28800, which is false, so a
			// zero-length range is rejected.
			return start_time < end_time;
		}
		return false;
	}

	/**
	 * Exit-time check for custom mode. First every pair must be unused or in order (type 2). Then,
	 * for each of the 12 ordered pairs of different areas (i, j), the term rejects Start_j < End_i
	 * < End_j, that is, area i ending strictly inside area j.
	 */
	private boolean checkTimeValidLast() {
		boolean isvalid = true;
		if (m_time_set_type == 0) {
			// Example: area 0 is 08:00-10:00 and area 1 is 09:00-11:00. For i=0, j=1 we get 09:00
			// < 10:00 and 10:00 < 11:00, so the term is false and the schedule is invalid.
			// Back-to-back ranges such as 08:00-10:00 and 10:00-12:00 pass, because 10:00 < 10:00
			// is false. Two identical ranges also pass, because End_i is not strictly below End_j.
			isvalid = checkTimeValid(2)
					&& (!checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmStartTime1, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime0) || !checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime0, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime1))
					&& (!checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmStartTime2, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime0) || !checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime0, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime2))
					&& (!checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmStartTime3, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime0) || !checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime0, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime3))
					&& (!checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmStartTime0, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime1) || !checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime1, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime0))
					&& (!checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmStartTime2, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime1) || !checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime1, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime2))
					&& (!checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmStartTime3, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime1) || !checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime1, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime3))
					&& (!checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmStartTime0, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime2) || !checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime2, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime0))
					&& (!checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmStartTime1, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime2) || !checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime2, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime1))
					&& (!checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmStartTime3, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime2) || !checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime2, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime3))
					&& (!checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmStartTime0, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime3) || !checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime3, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime0))
					&& (!checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmStartTime1, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime3) || !checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime3, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime1))
					&& (!checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmStartTime2, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime3) || !checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime3, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime2));
		} else {
			isvalid = checkTimeValid(2)
					&& (!checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime1, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime0) || !checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime0, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime1))
					&& (!checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime2, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime0) || !checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime0, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime2))
					&& (!checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime3, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime0) || !checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime0, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime3))
					&& (!checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime0, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime1) || !checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime1, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime0))
					&& (!checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime2, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime1) || !checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime1, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime2))
					&& (!checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime3, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime1) || !checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime1, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime3))
					&& (!checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime0, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime2) || !checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime2, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime0))
					&& (!checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime1, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime2) || !checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime2, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime1))
					&& (!checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime3, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime2) || !checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime2, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime3))
					&& (!checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime0, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime3) || !checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime3, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime0))
					&& (!checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime1, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime3) || !checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime3, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime1))
					&& (!checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime2, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime3) || !checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime3, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime2));
		}
		// True only when every range is usable and no area's end lies strictly inside another
		// area's range; exitHint finishes only in that case, and otherwise opens the dialog.
		return isvalid;
	}
}
