/*
 * Lets the user pick a schedule for one of two alarm kinds: all day, all night, or up to four
 * custom start/end periods. A "TimeSet" extra of 0 edits the m_light_* static fields of
 * MotionDetectUI_Detect, and any other value edits the m_voice_* ones. onCreate snapshots those
 * statics into the m_default_* fields, then initWidget wires the radio group and the eight time
 * views, and loadData fills them in. Every change goes straight into the shared statics: the radio
 * listener stores the mode, and each time dialog stores its HH:mm:ss result, or puts the old
 * string back when checkTimeValid(0) rejects it. Leaving always goes through exitHint, which keeps
 * the edits, rolls some or all of them back, or asks the user first when a custom schedule fails
 * checkTimeValidLast.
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
 * While alive, the activity keeps the inherited m_handler registered with the LibImpl singleton;
 * nothing else in this class reads the device it is opened for.
 */
public class MotionDetectUI_TimeSet_Detect extends TpsBaseActivity implements View.OnClickListener
{
	/**
	 * Set from the Constant.EXTRA_DEVICE_ID extra in initWidget.
	 */
	String m_device_id;
	
	/**
	 * Selects the alarm kind being edited: 0 means the m_light_* statics, any other value the
	 * m_voice_* statics. It is set once in onCreate before any method that branches on it runs.
	 */
	int m_time_set_type = 0;
	/**
	 * Mirrors the radio group: 0 all day, 1 all night, 2 custom periods. Only 2 shows the four
	 * period rows and makes exitHint run the overlap check.
	 */
	int m_schedule_mode = 0;
	/**
	 * loadData checks one of these buttons to show the stored mode, which in turn runs the group's
	 * listener.
	 */
	RadioButton m_schedule_all_day, m_schedule_all_night, m_schedule_customize;
	
	/**
	 * Start and end views of periods 0 to 3. Each shows the matching static HH:mm:ss string and
	 * opens a time dialog when tapped.
	 */
	TextView m_alarm_time_area0_start, m_alarm_time_area0_end;
	TextView m_alarm_time_area1_start, m_alarm_time_area1_end;
	TextView m_alarm_time_area2_start, m_alarm_time_area2_end;
	TextView m_alarm_time_area3_start, m_alarm_time_area3_end;
	
	//初始默认值
	int		m_default_ScheduleMode;
	/**
	 * Reference copies of the eight period strings. Strings are immutable, so restoring these
	 * references is enough to undo any later edit, including null or empty values.
	 */
	String	m_default_AlarmStartTime0, m_default_AlarmEndTime0;
	String	m_default_AlarmStartTime1, m_default_AlarmEndTime1;
	String	m_default_AlarmStartTime2, m_default_AlarmEndTime2;
	String	m_default_AlarmStartTime3, m_default_AlarmEndTime3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// This must be read before saveDefaultValue and initWidget, since both branch on it; a
		// missing extra falls back to 0.
		m_time_set_type = getIntent().getIntExtra("TimeSet", 0);
		
		setContentView(R.layout.motion_detect_time_set_ui);
		// Both alarm kinds share one layout; only the title text tells them apart.
		if (m_time_set_type == 0)
		{
			((TextView)findViewById(R.id.tvTitle)).setText(mResources.getString(R.string.light_alarm_time));
		}
		else
		{
			((TextView)findViewById(R.id.tvTitle)).setText(mResources.getString(R.string.voice_alarm_time));
		}
		
		// The snapshot is taken before initWidget because loadData's setChecked runs the radio
		// listener, which writes the mode static. Taking it first keeps the values exactly as they
		// were on entry.
		saveDefaultValue();
		initWidget();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// The handler is added on each resume and removed only in onDestroy.
		LibImpl.getInstance().addHandler(m_handler);
	}
	
	/**
	 * Copies the mode and the eight period strings of the selected alarm kind into the m_default_*
	 * fields, for restoreDefaultValue and restoreDefaultValue_time to put back.
	 */
	private void saveDefaultValue()
	{
		if (m_time_set_type == 0)
		{
			this.m_default_ScheduleMode = MotionDetectUI_Detect.m_light_ScheduleMode;
			
			this.m_default_AlarmStartTime0 = MotionDetectUI_Detect.m_light_AlarmStartTime0;
			this.m_default_AlarmEndTime0 = MotionDetectUI_Detect.m_light_AlarmEndTime0;
			this.m_default_AlarmStartTime1 = MotionDetectUI_Detect.m_light_AlarmStartTime1;
			this.m_default_AlarmEndTime1 = MotionDetectUI_Detect.m_light_AlarmEndTime1;
			this.m_default_AlarmStartTime2 = MotionDetectUI_Detect.m_light_AlarmStartTime2;
			this.m_default_AlarmEndTime2 = MotionDetectUI_Detect.m_light_AlarmEndTime2;
			this.m_default_AlarmStartTime3 = MotionDetectUI_Detect.m_light_AlarmStartTime3;
			this.m_default_AlarmEndTime3 = MotionDetectUI_Detect.m_light_AlarmEndTime3;
		}
		else
		{
			this.m_default_ScheduleMode = MotionDetectUI_Detect.m_voice_ScheduleMode;
			
			this.m_default_AlarmStartTime0 = MotionDetectUI_Detect.m_voice_AlarmStartTime0;
			this.m_default_AlarmEndTime0 = MotionDetectUI_Detect.m_voice_AlarmEndTime0;
			this.m_default_AlarmStartTime1 = MotionDetectUI_Detect.m_voice_AlarmStartTime1;
			this.m_default_AlarmEndTime1 = MotionDetectUI_Detect.m_voice_AlarmEndTime1;
			this.m_default_AlarmStartTime2 = MotionDetectUI_Detect.m_voice_AlarmStartTime2;
			this.m_default_AlarmEndTime2 = MotionDetectUI_Detect.m_voice_AlarmEndTime2;
			this.m_default_AlarmStartTime3 = MotionDetectUI_Detect.m_voice_AlarmStartTime3;
			this.m_default_AlarmEndTime3 = MotionDetectUI_Detect.m_voice_AlarmEndTime3;
		}
	}
	
	/**
	 * Undoes every edit made on this screen, mode included. exitHint calls it only when an invalid
	 * custom schedule is abandoned through the dialog's cancel callback.
	 */
	private void restoreDefaultValue()
	{
		if (m_time_set_type == 0)
		{
			MotionDetectUI_Detect.m_light_ScheduleMode = this.m_default_ScheduleMode;
		}
		else
		{
			MotionDetectUI_Detect.m_voice_ScheduleMode = this.m_default_ScheduleMode;
		}
		
		restoreDefaultValue_time();
	}
	
	/**
	 * Puts back only the eight period strings and leaves the mode as chosen. It writes to the same
	 * kind of statics that saveDefaultValue read, selected by m_time_set_type.
	 */
	private void restoreDefaultValue_time()
	{
		if (m_time_set_type == 0)
		{
			MotionDetectUI_Detect.m_light_AlarmStartTime0 = this.m_default_AlarmStartTime0;
			MotionDetectUI_Detect.m_light_AlarmEndTime0 = this.m_default_AlarmEndTime0;
			MotionDetectUI_Detect.m_light_AlarmStartTime1 = this.m_default_AlarmStartTime1;
			MotionDetectUI_Detect.m_light_AlarmEndTime1 = this.m_default_AlarmEndTime1;
			MotionDetectUI_Detect.m_light_AlarmStartTime2 = this.m_default_AlarmStartTime2;
			MotionDetectUI_Detect.m_light_AlarmEndTime2 = this.m_default_AlarmEndTime2;
			MotionDetectUI_Detect.m_light_AlarmStartTime3 = this.m_default_AlarmStartTime3;
			MotionDetectUI_Detect.m_light_AlarmEndTime3 = this.m_default_AlarmEndTime3;
		}
		else
		{
			MotionDetectUI_Detect.m_voice_AlarmStartTime0 = this.m_default_AlarmStartTime0;
			MotionDetectUI_Detect.m_voice_AlarmEndTime0 = this.m_default_AlarmEndTime0;
			MotionDetectUI_Detect.m_voice_AlarmStartTime1 = this.m_default_AlarmStartTime1;
			MotionDetectUI_Detect.m_voice_AlarmEndTime1 = this.m_default_AlarmEndTime1;
			MotionDetectUI_Detect.m_voice_AlarmStartTime2 = this.m_default_AlarmStartTime2;
			MotionDetectUI_Detect.m_voice_AlarmEndTime2 = this.m_default_AlarmEndTime2;
			MotionDetectUI_Detect.m_voice_AlarmStartTime3 = this.m_default_AlarmStartTime3;
			MotionDetectUI_Detect.m_voice_AlarmEndTime3 = this.m_default_AlarmEndTime3;
		}
	}
	
	/**
	 * Single exit path shared by the back key and the title-bar back button. There are three
	 * outcomes: an invalid custom schedule opens a dialog; a non-custom mode keeps the mode but
	 * drops time edits; a valid custom schedule keeps everything.
	 */
	private void exitHint()
	{
		// For example, period 0 set to 08:00:00-12:00:00 and period 1 set to 10:00:00-14:00:00
		// fail checkTimeValidLast, so the screen does not close by itself.
		if ((m_schedule_mode == 2 && !this.checkTimeValidLast()))
		{
			MyTipDialog.popDialog(this, R.string.alarm_time_format_invalid_title, R.string.alarm_time_format_invalid_restore, R.string.alarm_time_format_invalid_ok, R.string.alarm_time_format_invalid_cancel, new MyTipDialog.IDialogMethod()
			{
				@Override
				public void cancel()
				{
					// Rolls the mode and all times back to the onCreate snapshot, so the statics
					// match what the screen was opened with.
					restoreDefaultValue();
					
					MotionDetectUI_TimeSet_Detect.this.finish();
				}
				
				// Nothing is done here, so the activity is not finished and the user can still
				// correct the periods.
				@Override
				public void sure()
				{
					
				}
			});
		}
		else
		{
			// Times edited while custom was selected are rolled back, because with all day or all
			// night they would not be shown or validated.
			if (m_schedule_mode != 2)
			{
				restoreDefaultValue_time();
			}
			
			// Edits already live in the static fields, so finishing without a restore is what
			// keeps them.
			MotionDetectUI_TimeSet_Detect.this.finish();
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// super.onBackPressed is not called, so the activity closes only when exitHint calls
		// finish.
		exitHint();
	}
	
	@Override
	protected void onDestroy()
	{
		// Drops the handler added in onResume before the base class tears down.
		LibImpl.getInstance().removeHandler(m_handler);
		
		super.onDestroy();
	}
	
	/**
	 * Binds views and listeners, then calls loadData last. The radio listener must already be
	 * attached when loadData checks a button, so that the period rows get shown or hidden for the
	 * stored mode.
	 */
	protected void initWidget()
	{
		MyRelativeLayout btnLeft_rl = (MyRelativeLayout) this.findViewById(R.id.btnLeft_rl);
		// The title-bar back button takes the same path as the system back key.
		btnLeft_rl.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				exitHint();
			}
		});
		
		m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
		
		m_schedule_all_day = (RadioButton)this.findViewById(R.id.btn_schedule_all_day);
		m_schedule_all_night = (RadioButton)this.findViewById(R.id.btn_schedule_all_night);
		m_schedule_customize = (RadioButton)this.findViewById(R.id.btn_schedule_customize);
		RadioGroup btn_group_method_schedule = (RadioGroup)this.findViewById(R.id.btn_group_method_schedule);
		// Maps the checked button to a mode, writes it into the static at once, and shows the hint
		// and four period rows only for custom.
		btn_group_method_schedule.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				if (R.id.btn_schedule_all_day == checkedId)
				{
					m_schedule_mode = 0;
				}
				else if (R.id.btn_schedule_all_night == checkedId)
				{
					m_schedule_mode = 1;
				}
				else if (R.id.btn_schedule_customize == checkedId)
				{
					m_schedule_mode = 2;
				}
				
				// Writing the mode immediately means only restoreDefaultValue can undo a mode
				// change.
				if (m_time_set_type == 0)
				{
					MotionDetectUI_Detect.m_light_ScheduleMode = m_schedule_mode;
				}
				else
				{
					MotionDetectUI_Detect.m_voice_ScheduleMode = m_schedule_mode;
				}
				
				// The hint and rows are toggled together, so a custom schedule always shows all
				// four rows, including hidden empty slots inside them.
				if (m_schedule_mode == 2)
				{
					findViewById(R.id.alarm_time_format_hint).setVisibility(View.VISIBLE);
					
					findViewById(R.id.tr_alarm_time_area0).setVisibility(View.VISIBLE);
					findViewById(R.id.tr_alarm_time_area1).setVisibility(View.VISIBLE);
					findViewById(R.id.tr_alarm_time_area2).setVisibility(View.VISIBLE);
					findViewById(R.id.tr_alarm_time_area3).setVisibility(View.VISIBLE);
				}
				else
				{
					findViewById(R.id.alarm_time_format_hint).setVisibility(View.GONE);
					
					findViewById(R.id.tr_alarm_time_area0).setVisibility(View.GONE);
					findViewById(R.id.tr_alarm_time_area1).setVisibility(View.GONE);
					findViewById(R.id.tr_alarm_time_area2).setVisibility(View.GONE);
					findViewById(R.id.tr_alarm_time_area3).setVisibility(View.GONE);
				}
			}
		});
		
		// Each view is bound by its own id; onClick dispatches on these same ids.
		m_alarm_time_area0_start = (TextView)findViewById(R.id.alarm_time_area0_start);
		m_alarm_time_area0_end = (TextView)findViewById(R.id.alarm_time_area0_end);
		m_alarm_time_area1_start = (TextView)findViewById(R.id.alarm_time_area1_start);
		m_alarm_time_area1_end = (TextView)findViewById(R.id.alarm_time_area1_end);
		m_alarm_time_area2_start = (TextView)findViewById(R.id.alarm_time_area2_start);
		m_alarm_time_area2_end = (TextView)findViewById(R.id.alarm_time_area2_end);
		m_alarm_time_area3_start = (TextView)findViewById(R.id.alarm_time_area3_start);
		m_alarm_time_area3_end = (TextView)findViewById(R.id.alarm_time_area3_end);
		
		// setFlags replaces the paint's whole flag set with these two, which underlines the time
		// text and keeps it anti-aliased.
		m_alarm_time_area0_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		m_alarm_time_area0_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		m_alarm_time_area1_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		m_alarm_time_area1_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		m_alarm_time_area2_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		m_alarm_time_area2_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		m_alarm_time_area3_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		m_alarm_time_area3_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		
		// All eight views share the activity's onClick.
		m_alarm_time_area0_start.setOnClickListener(this);
		m_alarm_time_area0_end.setOnClickListener(this);
		m_alarm_time_area1_start.setOnClickListener(this);
		m_alarm_time_area1_end.setOnClickListener(this);
		m_alarm_time_area2_start.setOnClickListener(this);
		m_alarm_time_area2_end.setOnClickListener(this);
		m_alarm_time_area3_start.setOnClickListener(this);
		m_alarm_time_area3_end.setOnClickListener(this);
		
		// This runs only after every view field above has been assigned, because loadData
		// dereferences all of them.
		loadData();
	}
	
	/**
	 * Shows the stored mode and period strings for the selected alarm kind.
	 */
	public void loadData()
	{
		if (m_time_set_type == 0)
		{
			// This value is provisional: setChecked below may run the listener, which sets the
			// field again from the checked id.
			m_schedule_mode = MotionDetectUI_Detect.m_light_ScheduleMode;
		}
		else
		{
			m_schedule_mode = MotionDetectUI_Detect.m_voice_ScheduleMode;
		}
		// setChecked runs the group's listener whenever it changes the checked button. The
		// listener rewrites the same mode into the static and toggles the rows. A stored mode
		// outside 0 to 2 checks no button at all.
		if (m_schedule_mode == 0)
		{
			m_schedule_all_day.setChecked(true);
		}
		else if (m_schedule_mode == 1)
		{
			m_schedule_all_night.setChecked(true);
		}
		else if (m_schedule_mode == 2)
		{
			m_schedule_customize.setChecked(true);
		}
		
		// A slot whose string is null or empty has its view hidden rather than shown blank.
		// Nothing here makes it visible again, so that start or end cannot be picked on this
		// screen.
		if (m_time_set_type == 0)
		{
			if (!TextUtils.isEmpty(MotionDetectUI_Detect.m_light_AlarmStartTime0))
			{
				m_alarm_time_area0_start.setText(MotionDetectUI_Detect.m_light_AlarmStartTime0);
				
			}
			else
			{
				m_alarm_time_area0_start.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(MotionDetectUI_Detect.m_light_AlarmEndTime0))
			{
				m_alarm_time_area0_end.setText(MotionDetectUI_Detect.m_light_AlarmEndTime0);
			}
			else
			{
				m_alarm_time_area0_end.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(MotionDetectUI_Detect.m_light_AlarmStartTime1))
			{
				m_alarm_time_area1_start.setText(MotionDetectUI_Detect.m_light_AlarmStartTime1);
			}
			else
			{
				m_alarm_time_area1_start.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(MotionDetectUI_Detect.m_light_AlarmEndTime1))
			{
				m_alarm_time_area1_end.setText(MotionDetectUI_Detect.m_light_AlarmEndTime1);
			}
			else
			{
				m_alarm_time_area1_end.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(MotionDetectUI_Detect.m_light_AlarmStartTime2))
			{
				m_alarm_time_area2_start.setText(MotionDetectUI_Detect.m_light_AlarmStartTime2);
			}
			else
			{
				m_alarm_time_area2_start.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(MotionDetectUI_Detect.m_light_AlarmEndTime2))
			{
				m_alarm_time_area2_end.setText(MotionDetectUI_Detect.m_light_AlarmEndTime2);
			}
			else
			{
				m_alarm_time_area2_end.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(MotionDetectUI_Detect.m_light_AlarmStartTime3))
			{
				m_alarm_time_area3_start.setText(MotionDetectUI_Detect.m_light_AlarmStartTime3);
			}
			else
			{
				m_alarm_time_area3_start.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(MotionDetectUI_Detect.m_light_AlarmEndTime3))
			{
				m_alarm_time_area3_end.setText(MotionDetectUI_Detect.m_light_AlarmEndTime3);
			}
			else
			{
				m_alarm_time_area3_end.setVisibility(View.GONE);
			}
		}
		else
		{
			// Mirrors the light branch above, reading the m_voice_* statics instead.
			if (!TextUtils.isEmpty(MotionDetectUI_Detect.m_voice_AlarmStartTime0))
			{
				m_alarm_time_area0_start.setText(MotionDetectUI_Detect.m_voice_AlarmStartTime0);
			}
			else
			{
				m_alarm_time_area0_start.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(MotionDetectUI_Detect.m_voice_AlarmEndTime0))
			{
				m_alarm_time_area0_end.setText(MotionDetectUI_Detect.m_voice_AlarmEndTime0);
			}
			else
			{
				m_alarm_time_area0_end.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(MotionDetectUI_Detect.m_voice_AlarmStartTime1))
			{
				m_alarm_time_area1_start.setText(MotionDetectUI_Detect.m_voice_AlarmStartTime1);
			}
			else
			{
				m_alarm_time_area1_start.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(MotionDetectUI_Detect.m_voice_AlarmEndTime1))
			{
				m_alarm_time_area1_end.setText(MotionDetectUI_Detect.m_voice_AlarmEndTime1);
			}
			else
			{
				m_alarm_time_area1_end.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(MotionDetectUI_Detect.m_voice_AlarmStartTime2))
			{
				m_alarm_time_area2_start.setText(MotionDetectUI_Detect.m_voice_AlarmStartTime2);
			}
			else
			{
				m_alarm_time_area2_start.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(MotionDetectUI_Detect.m_voice_AlarmEndTime2))
			{
				m_alarm_time_area2_end.setText(MotionDetectUI_Detect.m_voice_AlarmEndTime2);
			}
			else
			{
				m_alarm_time_area2_end.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(MotionDetectUI_Detect.m_voice_AlarmStartTime3))
			{
				m_alarm_time_area3_start.setText(MotionDetectUI_Detect.m_voice_AlarmStartTime3);
			}
			else
			{
				m_alarm_time_area3_start.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(MotionDetectUI_Detect.m_voice_AlarmEndTime3))
			{
				m_alarm_time_area3_end.setText(MotionDetectUI_Detect.m_voice_AlarmEndTime3);
			}
			else
			{
				m_alarm_time_area3_end.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onClick(View v)
	{
		// Dispatches by view id to the handler for that period and side.
		switch (v.getId())
		{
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
		// Clicks from any other view are ignored.
		default:
			break;
		}
	}
	
	/**
	 * Opens a time dialog for period 0's start, seeded from the stored string. For example,
	 * "07:30:15" splits into 7, 30 and 15, while any string without exactly three colon parts
	 * seeds 00:00:00.
	 */
	private void onArea0StartTime()
	{
		String[] time_list;
		
		int hour = 0, minute = 0, second = 0;
		if (m_time_set_type == 0)
		{
			time_list = MotionDetectUI_Detect.m_light_AlarmStartTime0.split(":");
		}
		else
		{
			time_list = MotionDetectUI_Detect.m_voice_AlarmStartTime0.split(":");
		}
		if (time_list.length == 3)
		{
			hour = Global.StringToInt(time_list[0]);
			minute = Global.StringToInt(time_list[1]);
			second = Global.StringToInt(time_list[2]);
		}
		
		// The variable is final so the listener can read the picked value when OK is pressed.
		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime(hour, minute, second);
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener()
		{
			@Override
			public void onOk()
			{
				// Locale.US keeps the output digits ASCII, so the stored string matches the
				// "HH:mm:ss" form that checkStartEndValid splits. HH gives 24-hour values from 00
				// to 23.
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
				
				if (m_time_set_type == 0)
				{
					// The new value is written into the static before validating, because
					// checkTimeValid reads only the statics. On failure the old string goes back
					// and the view keeps its old text.
					String old = MotionDetectUI_Detect.m_light_AlarmStartTime0;
					MotionDetectUI_Detect.m_light_AlarmStartTime0 = sdf.format(dtv.getValue());
					// checkTimeValid(0) rechecks all four periods and shows the toast itself. For
					// example, a start of 20:00:00 against an end of 08:00:00 gives 72000 >=
					// 28800, so the edit is rejected.
					if (!checkTimeValid(0))
					{
						MotionDetectUI_Detect.m_light_AlarmStartTime0 = old;
						return;
					}
					
					m_alarm_time_area0_start.setText(MotionDetectUI_Detect.m_light_AlarmStartTime0);
				}
				else
				{
					String old = MotionDetectUI_Detect.m_voice_AlarmStartTime0;
					MotionDetectUI_Detect.m_voice_AlarmStartTime0 = sdf.format(dtv.getValue());
					if (!checkTimeValid(0))
					{
						MotionDetectUI_Detect.m_voice_AlarmStartTime0 = old;
						return;
					}
					
					m_alarm_time_area0_start.setText(MotionDetectUI_Detect.m_voice_AlarmStartTime0);
				}
			}
			
			// Cancelling the dialog leaves the stored time and the view unchanged.
			@Override
			public void onCancel()
			{
				
			}
		});
	}
	
	/**
	 * Same flow for period 0's end. Under flag 0 an end of 00:00:00 skips the comparison, so
	 * picking midnight is accepted for this period whatever its start.
	 */
	private void onArea0EndTime()
	{
		String[] time_list;
		
		int hour = 0, minute = 0, second = 0;
		if (m_time_set_type == 0)
		{
			time_list = MotionDetectUI_Detect.m_light_AlarmEndTime0.split(":");
		}
		else
		{
			time_list = MotionDetectUI_Detect.m_voice_AlarmEndTime0.split(":");
		}
		if (time_list.length == 3)
		{
			hour = Global.StringToInt(time_list[0]);
			minute = Global.StringToInt(time_list[1]);
			second = Global.StringToInt(time_list[2]);
		}
		
		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime(hour, minute, second);
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener()
		{
			
			@Override
			public void onOk()
			{
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
				
				if (m_time_set_type == 0)
				{
					String old = MotionDetectUI_Detect.m_light_AlarmEndTime0;
					MotionDetectUI_Detect.m_light_AlarmEndTime0 = sdf.format(dtv.getValue());
					// A later end, such as 18:00:00 after a start of 09:00:00 (64800 > 32400),
					// passes as long as the other periods pass too.
					if (!checkTimeValid(0))
					{
						MotionDetectUI_Detect.m_light_AlarmEndTime0 = old;
						return;
					}
					
					m_alarm_time_area0_end.setText(MotionDetectUI_Detect.m_light_AlarmEndTime0);
				}
				else
				{
					String old = MotionDetectUI_Detect.m_voice_AlarmEndTime0;
					MotionDetectUI_Detect.m_voice_AlarmEndTime0 = sdf.format(dtv.getValue());
					if (!checkTimeValid(0))
					{
						MotionDetectUI_Detect.m_voice_AlarmEndTime0 = old;
						return;
					}
					
					m_alarm_time_area0_end.setText(MotionDetectUI_Detect.m_voice_AlarmEndTime0);
				}
			}
			
			@Override
			public void onCancel()
			{
				
			}
		});
	}
	
	/**
	 * Period 1's start, following the same flow as period 0. The check still covers all four
	 * periods, so an invalid pair in another period also blocks this edit.
	 */
	private void onArea1StartTime()
	{
		String[] time_list;
		
		int hour = 0, minute = 0, second = 0;
		if (m_time_set_type == 0)
		{
			time_list = MotionDetectUI_Detect.m_light_AlarmStartTime1.split(":");
		}
		else
		{
			time_list = MotionDetectUI_Detect.m_voice_AlarmStartTime1.split(":");
		}
		// A stored value such as "07:30" has two parts and seeds the dialog at 00:00:00.
		if (time_list.length == 3)
		{
			hour = Global.StringToInt(time_list[0]);
			minute = Global.StringToInt(time_list[1]);
			second = Global.StringToInt(time_list[2]);
		}
		
		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime(hour, minute, second);
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener()
		{
			
			@Override
			public void onOk()
			{
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
				
				if (m_time_set_type == 0)
				{
					String old = MotionDetectUI_Detect.m_light_AlarmStartTime1;
					MotionDetectUI_Detect.m_light_AlarmStartTime1 = sdf.format(dtv.getValue());
					// The flag is 0 here as in every handler, so only periods with a non-midnight
					// end are compared.
					if (!checkTimeValid(0))
					{
						MotionDetectUI_Detect.m_light_AlarmStartTime1 = old;
						return;
					}
					
					m_alarm_time_area1_start.setText(MotionDetectUI_Detect.m_light_AlarmStartTime1);
				}
				else
				{
					String old = MotionDetectUI_Detect.m_voice_AlarmStartTime1;
					MotionDetectUI_Detect.m_voice_AlarmStartTime1 = sdf.format(dtv.getValue());
					if (!checkTimeValid(0))
					{
						MotionDetectUI_Detect.m_voice_AlarmStartTime1 = old;
						return;
					}
					
					m_alarm_time_area1_start.setText(MotionDetectUI_Detect.m_voice_AlarmStartTime1);
				}
			}
			
			@Override
			public void onCancel()
			{
				
			}
		});
	}
	
	/**
	 * Period 1's end, following the same read, pick, write, validate and revert sequence.
	 */
	private void onArea1EndTime()
	{
		String[] time_list;
		
		int hour = 0, minute = 0, second = 0;
		if (m_time_set_type == 0)
		{
			time_list = MotionDetectUI_Detect.m_light_AlarmEndTime1.split(":");
		}
		else
		{
			time_list = MotionDetectUI_Detect.m_voice_AlarmEndTime1.split(":");
		}
		if (time_list.length == 3)
		{
			hour = Global.StringToInt(time_list[0]);
			minute = Global.StringToInt(time_list[1]);
			second = Global.StringToInt(time_list[2]);
		}
		
		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime(hour, minute, second);
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener()
		{
			
			@Override
			public void onOk()
			{
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
				
				if (m_time_set_type == 0)
				{
					String old = MotionDetectUI_Detect.m_light_AlarmEndTime1;
					MotionDetectUI_Detect.m_light_AlarmEndTime1 = sdf.format(dtv.getValue());
					// On rejection the view still shows the previous end, because setText is
					// reached only after the check passes.
					if (!checkTimeValid(0))
					{
						MotionDetectUI_Detect.m_light_AlarmEndTime1 = old;
						return;
					}
					
					m_alarm_time_area1_end.setText(MotionDetectUI_Detect.m_light_AlarmEndTime1);
				}
				else
				{
					String old = MotionDetectUI_Detect.m_voice_AlarmEndTime1;
					MotionDetectUI_Detect.m_voice_AlarmEndTime1 = sdf.format(dtv.getValue());
					if (!checkTimeValid(0))
					{
						MotionDetectUI_Detect.m_voice_AlarmEndTime1 = old;
						return;
					}
					
					m_alarm_time_area1_end.setText(MotionDetectUI_Detect.m_voice_AlarmEndTime1);
				}
			}
			
			@Override
			public void onCancel()
			{
				
			}
		});
	}
	
	/**
	 * Period 2's start, handled like the other slots.
	 */
	private void onArea2StartTime()
	{
		String[] time_list;
		
		int hour = 0, minute = 0, second = 0;
		if (m_time_set_type == 0)
		{
			time_list = MotionDetectUI_Detect.m_light_AlarmStartTime2.split(":");
		}
		else
		{
			time_list = MotionDetectUI_Detect.m_voice_AlarmStartTime2.split(":");
		}
		if (time_list.length == 3)
		{
			hour = Global.StringToInt(time_list[0]);
			minute = Global.StringToInt(time_list[1]);
			second = Global.StringToInt(time_list[2]);
		}
		
		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime(hour, minute, second);
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener()
		{
			
			@Override
			public void onOk()
			{
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
				
				if (m_time_set_type == 0)
				{
					String old = MotionDetectUI_Detect.m_light_AlarmStartTime2;
					MotionDetectUI_Detect.m_light_AlarmStartTime2 = sdf.format(dtv.getValue());
					// Validation runs against all four light or voice periods, chosen by
					// m_time_set_type.
					if (!checkTimeValid(0))
					{
						MotionDetectUI_Detect.m_light_AlarmStartTime2 = old;
						return;
					}
					
					m_alarm_time_area2_start.setText(MotionDetectUI_Detect.m_light_AlarmStartTime2);
				}
				else
				{
					String old = MotionDetectUI_Detect.m_voice_AlarmStartTime2;
					MotionDetectUI_Detect.m_voice_AlarmStartTime2 = sdf.format(dtv.getValue());
					if (!checkTimeValid(0))
					{
						MotionDetectUI_Detect.m_voice_AlarmStartTime2 = old;
						return;
					}
					
					m_alarm_time_area2_start.setText(MotionDetectUI_Detect.m_voice_AlarmStartTime2);
				}
			}
			
			@Override
			public void onCancel()
			{
				
			}
		});
	}
	
	/**
	 * Period 2's end, handled like the other slots.
	 */
	private void onArea2EndTime()
	{
		String[] time_list;
		
		int hour = 0, minute = 0, second = 0;
		if (m_time_set_type == 0)
		{
			time_list = MotionDetectUI_Detect.m_light_AlarmEndTime2.split(":");
		}
		else
		{
			time_list = MotionDetectUI_Detect.m_voice_AlarmEndTime2.split(":");
		}
		if (time_list.length == 3)
		{
			hour = Global.StringToInt(time_list[0]);
			minute = Global.StringToInt(time_list[1]);
			second = Global.StringToInt(time_list[2]);
		}
		
		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime(hour, minute, second);
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener()
		{
			
			@Override
			public void onOk()
			{
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
				
				if (m_time_set_type == 0)
				{
					String old = MotionDetectUI_Detect.m_light_AlarmEndTime2;
					MotionDetectUI_Detect.m_light_AlarmEndTime2 = sdf.format(dtv.getValue());
					// Picking an end equal to the start, for example 10:00:00 twice, fails because
					// the comparison is strict.
					if (!checkTimeValid(0))
					{
						MotionDetectUI_Detect.m_light_AlarmEndTime2 = old;
						return;
					}
					
					m_alarm_time_area2_end.setText(MotionDetectUI_Detect.m_light_AlarmEndTime2);
				}
				else
				{
					String old = MotionDetectUI_Detect.m_voice_AlarmEndTime2;
					MotionDetectUI_Detect.m_voice_AlarmEndTime2 = sdf.format(dtv.getValue());
					if (!checkTimeValid(0))
					{
						MotionDetectUI_Detect.m_voice_AlarmEndTime2 = old;
						return;
					}
					
					m_alarm_time_area2_end.setText(MotionDetectUI_Detect.m_voice_AlarmEndTime2);
				}
			}
			
			@Override
			public void onCancel()
			{
				
			}
		});
	}
	
	/**
	 * Period 3's start, handled like the other slots.
	 */
	private void onArea3StartTime()
	{
		String[] time_list;
		
		int hour = 0, minute = 0, second = 0;
		if (m_time_set_type == 0)
		{
			time_list = MotionDetectUI_Detect.m_light_AlarmStartTime3.split(":");
		}
		else
		{
			time_list = MotionDetectUI_Detect.m_voice_AlarmStartTime3.split(":");
		}
		if (time_list.length == 3)
		{
			hour = Global.StringToInt(time_list[0]);
			minute = Global.StringToInt(time_list[1]);
			second = Global.StringToInt(time_list[2]);
		}
		
		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime(hour, minute, second);
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener()
		{
			
			@Override
			public void onOk()
			{
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
				
				if (m_time_set_type == 0)
				{
					String old = MotionDetectUI_Detect.m_light_AlarmStartTime3;
					MotionDetectUI_Detect.m_light_AlarmStartTime3 = sdf.format(dtv.getValue());
					// The old string is restored before returning, so the static never keeps a
					// rejected value.
					if (!checkTimeValid(0))
					{
						MotionDetectUI_Detect.m_light_AlarmStartTime3 = old;
						return;
					}
					
					m_alarm_time_area3_start.setText(MotionDetectUI_Detect.m_light_AlarmStartTime3);
				}
				else
				{
					String old = MotionDetectUI_Detect.m_voice_AlarmStartTime3;
					MotionDetectUI_Detect.m_voice_AlarmStartTime3 = sdf.format(dtv.getValue());
					if (!checkTimeValid(0))
					{
						MotionDetectUI_Detect.m_voice_AlarmStartTime3 = old;
						return;
					}
					
					m_alarm_time_area3_start.setText(MotionDetectUI_Detect.m_voice_AlarmStartTime3);
				}
			}
			
			@Override
			public void onCancel()
			{
				
			}
		});
	}
	
	/**
	 * Period 3's end, the last of the eight handlers.
	 */
	private void onArea3EndTime()
	{
		String[] time_list;
		
		int hour = 0, minute = 0, second = 0;
		if (m_time_set_type == 0)
		{
			time_list = MotionDetectUI_Detect.m_light_AlarmEndTime3.split(":");
		}
		else
		{
			time_list = MotionDetectUI_Detect.m_voice_AlarmEndTime3.split(":");
		}
		if (time_list.length == 3)
		{
			hour = Global.StringToInt(time_list[0]);
			minute = Global.StringToInt(time_list[1]);
			second = Global.StringToInt(time_list[2]);
		}
		
		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime(hour, minute, second);
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener()
		{
			
			@Override
			public void onOk()
			{
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
				
				if (m_time_set_type == 0)
				{
					String old = MotionDetectUI_Detect.m_light_AlarmEndTime3;
					MotionDetectUI_Detect.m_light_AlarmEndTime3 = sdf.format(dtv.getValue());
					// Validation rejects an end earlier than period 3's start unless that end is
					// 00:00:00.
					if (!checkTimeValid(0))
					{
						MotionDetectUI_Detect.m_light_AlarmEndTime3 = old;
						return;
					}
					
					m_alarm_time_area3_end.setText(MotionDetectUI_Detect.m_light_AlarmEndTime3);
				}
				else
				{
					String old = MotionDetectUI_Detect.m_voice_AlarmEndTime3;
					MotionDetectUI_Detect.m_voice_AlarmEndTime3 = sdf.format(dtv.getValue());
					if (!checkTimeValid(0))
					{
						MotionDetectUI_Detect.m_voice_AlarmEndTime3 = old;
						return;
					}
					
					m_alarm_time_area3_end.setText(MotionDetectUI_Detect.m_voice_AlarmEndTime3);
				}
			}
			
			@Override
			public void onCancel()
			{
				
			}
		});
	}
	
	/**
	 * ANDs checkStartEndValid over the four start/end pairs of the selected kind with the same
	 * flag, stopping at the first failure. Only flag 0 shows a toast, so checkTimeValidLast can
	 * call it with flag 2 without one.
	 */
	private boolean checkTimeValid(int flag)
	{
		boolean valid = false;
		if (m_time_set_type == 0)
		{
			if
			(
					checkStartEndValid(flag, MotionDetectUI_Detect.m_light_AlarmStartTime0, MotionDetectUI_Detect.m_light_AlarmEndTime0)
					&& checkStartEndValid(flag, MotionDetectUI_Detect.m_light_AlarmStartTime1, MotionDetectUI_Detect.m_light_AlarmEndTime1)
					&& checkStartEndValid(flag, MotionDetectUI_Detect.m_light_AlarmStartTime2, MotionDetectUI_Detect.m_light_AlarmEndTime2)
					&& checkStartEndValid(flag, MotionDetectUI_Detect.m_light_AlarmStartTime3, MotionDetectUI_Detect.m_light_AlarmEndTime3)
			)
			{
				valid = true;
			}
		}
		else
		{
			if
			(
					checkStartEndValid(flag, MotionDetectUI_Detect.m_voice_AlarmStartTime0, MotionDetectUI_Detect.m_voice_AlarmEndTime0)
					&& checkStartEndValid(flag, MotionDetectUI_Detect.m_voice_AlarmStartTime1, MotionDetectUI_Detect.m_voice_AlarmEndTime1)
					&& checkStartEndValid(flag, MotionDetectUI_Detect.m_voice_AlarmStartTime2, MotionDetectUI_Detect.m_voice_AlarmEndTime2)
					&& checkStartEndValid(flag, MotionDetectUI_Detect.m_voice_AlarmStartTime3, MotionDetectUI_Detect.m_voice_AlarmEndTime3)
			)
			{
				valid = true;
			}
		}
		// Only the per-edit check gives immediate feedback; exitHint reports failure through its
		// own dialog.
		if (flag == 0)
		{
			if (!valid)
			{
				this.toast(R.string.alarm_time_format_invalid_title);
			}
		}
		return valid;
	}
	
	/**
	 * Returns whether start is strictly earlier than end, after a flag-specific shortcut. Flag 0
	 * passes a pair whose end is null or 00:00:00. Flag 1 fails a pair with a null side or with
	 * both sides at 00:00:00. Flag 2 passes those same pairs. All other pairs are compared as
	 * seconds since midnight.
	 */
	private boolean checkStartEndValid(int flag, String start, String end)
	{
		if (flag == 0)
		{
			// Under flag 0 the shortcut looks only at the end, so start is not examined when end
			// is unset or midnight.
			if (end == null)
			{
				return true;
			}
			if (end.equals("00:00:00"))
			{
				return true;
			}
		}
		if (flag == 1)
		{
			// checkTimeValidLast uses flag 1 to test overlaps, so false here counts as no overlap
			// for an unset or all-midnight pair.
			if
			(
					start == null
					|| end == null
					|| (start.equals("00:00:00") && end.equals("00:00:00"))
			)
			{
				return false;
			}
		}
		// Flag 2 treats an unset or all-midnight period as acceptable during the final check.
		if (flag == 2)
		{
			if
			(
					start == null
					|| end == null
					|| (start.equals("00:00:00") && end.equals("00:00:00"))
			)
			{
				return true;
			}
		}
		
		// A start or end without exactly three colon-separated parts makes the method return
		// false.
		String[] time_start = start.split(":");
		if (time_start.length == 3)
		{
			int hour = Global.StringToInt(time_start[0]);
			int minute = Global.StringToInt(time_start[1]);
			int second = Global.StringToInt(time_start[2]);
			// For example, 08:30:00 gives 8*3600 + 30*60 + 0 = 30600.
			int start_second = hour * 3600 + minute * 60 + second;
			
			String[] time_end = end.split(":");
			if (time_end.length == 3)
			{
				hour = Global.StringToInt(time_end[0]);
				minute = Global.StringToInt(time_end[1]);
				second = Global.StringToInt(time_end[2]);
				int end_second = hour * 3600 + minute * 60 + second;
				
				// The comparison is strict, so equal times fail. A period cannot cross midnight
				// either: 22:00:00 to 02:00:00 gives 79200 > 7200 and fails.
				if (start_second < end_second)
				{
					return true;
				}
			}
		}
		
		// This is reached for malformed strings or when start is not before end.
		return false;
	}
	
	// Every period must be valid, and no period may start or end inside another one
	private boolean checkTimeValidLast()
	{
		if (m_time_set_type == 0)
		{
			// Beyond checkTimeValid(2), each of the 12 ordered pairs (i, j) with i != j fails when
			// start_j < end_i and end_i < end_j, that is, when period i ends strictly inside
			// period j. For example, periods 08:00:00-12:00:00 and 10:00:00-14:00:00 fail because
			// 10:00 < 12:00 < 14:00. An end of 00:00:00 accepted while editing fails here unless
			// its start is also 00:00:00, since 08:00:00 to 00:00:00 gives 28800 < 0, which is
			// false.
			if
			(
					checkTimeValid(2)
					&& !(checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmStartTime1, MotionDetectUI_Detect.m_light_AlarmEndTime0) && checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmEndTime0, MotionDetectUI_Detect.m_light_AlarmEndTime1))
					&& !(checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmStartTime2, MotionDetectUI_Detect.m_light_AlarmEndTime0) && checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmEndTime0, MotionDetectUI_Detect.m_light_AlarmEndTime2))
					&& !(checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmStartTime3, MotionDetectUI_Detect.m_light_AlarmEndTime0) && checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmEndTime0, MotionDetectUI_Detect.m_light_AlarmEndTime3))
					&& !(checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmStartTime0, MotionDetectUI_Detect.m_light_AlarmEndTime1) && checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmEndTime1, MotionDetectUI_Detect.m_light_AlarmEndTime0))
					&& !(checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmStartTime2, MotionDetectUI_Detect.m_light_AlarmEndTime1) && checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmEndTime1, MotionDetectUI_Detect.m_light_AlarmEndTime2))
					&& !(checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmStartTime3, MotionDetectUI_Detect.m_light_AlarmEndTime1) && checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmEndTime1, MotionDetectUI_Detect.m_light_AlarmEndTime3))
					&& !(checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmStartTime0, MotionDetectUI_Detect.m_light_AlarmEndTime2) && checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmEndTime2, MotionDetectUI_Detect.m_light_AlarmEndTime0))
					&& !(checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmStartTime1, MotionDetectUI_Detect.m_light_AlarmEndTime2) && checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmEndTime2, MotionDetectUI_Detect.m_light_AlarmEndTime1))
					&& !(checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmStartTime3, MotionDetectUI_Detect.m_light_AlarmEndTime2) && checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmEndTime2, MotionDetectUI_Detect.m_light_AlarmEndTime3))
					&& !(checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmStartTime0, MotionDetectUI_Detect.m_light_AlarmEndTime3) && checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmEndTime3, MotionDetectUI_Detect.m_light_AlarmEndTime0))
					&& !(checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmStartTime1, MotionDetectUI_Detect.m_light_AlarmEndTime3) && checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmEndTime3, MotionDetectUI_Detect.m_light_AlarmEndTime1))
					&& !(checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmStartTime2, MotionDetectUI_Detect.m_light_AlarmEndTime3) && checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmEndTime3, MotionDetectUI_Detect.m_light_AlarmEndTime2))
			)
			{
				return true;
			}
		}
		else
		{
			// Same test as the light branch, applied to the m_voice_* statics.
			if
			(
					checkTimeValid(2)
					&& !(checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmStartTime1, MotionDetectUI_Detect.m_voice_AlarmEndTime0) && checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmEndTime0, MotionDetectUI_Detect.m_voice_AlarmEndTime1))
					&& !(checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmStartTime2, MotionDetectUI_Detect.m_voice_AlarmEndTime0) && checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmEndTime0, MotionDetectUI_Detect.m_voice_AlarmEndTime2))
					&& !(checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmStartTime3, MotionDetectUI_Detect.m_voice_AlarmEndTime0) && checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmEndTime0, MotionDetectUI_Detect.m_voice_AlarmEndTime3))
					&& !(checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmStartTime0, MotionDetectUI_Detect.m_voice_AlarmEndTime1) && checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmEndTime1, MotionDetectUI_Detect.m_voice_AlarmEndTime0))
					&& !(checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmStartTime2, MotionDetectUI_Detect.m_voice_AlarmEndTime1) && checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmEndTime1, MotionDetectUI_Detect.m_voice_AlarmEndTime2))
					&& !(checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmStartTime3, MotionDetectUI_Detect.m_voice_AlarmEndTime1) && checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmEndTime1, MotionDetectUI_Detect.m_voice_AlarmEndTime3))
					&& !(checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmStartTime0, MotionDetectUI_Detect.m_voice_AlarmEndTime2) && checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmEndTime2, MotionDetectUI_Detect.m_voice_AlarmEndTime0))
					&& !(checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmStartTime1, MotionDetectUI_Detect.m_voice_AlarmEndTime2) && checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmEndTime2, MotionDetectUI_Detect.m_voice_AlarmEndTime1))
					&& !(checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmStartTime3, MotionDetectUI_Detect.m_voice_AlarmEndTime2) && checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmEndTime2, MotionDetectUI_Detect.m_voice_AlarmEndTime3))
					&& !(checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmStartTime0, MotionDetectUI_Detect.m_voice_AlarmEndTime3) && checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmEndTime3, MotionDetectUI_Detect.m_voice_AlarmEndTime0))
					&& !(checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmStartTime1, MotionDetectUI_Detect.m_voice_AlarmEndTime3) && checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmEndTime3, MotionDetectUI_Detect.m_voice_AlarmEndTime1))
					&& !(checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmStartTime2, MotionDetectUI_Detect.m_voice_AlarmEndTime3) && checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmEndTime3, MotionDetectUI_Detect.m_voice_AlarmEndTime2))
			)
			{
				return true;
			}
		}
		// Any failed condition above ends here, and exitHint then shows the invalid-time dialog.
		return false;
	}
}
