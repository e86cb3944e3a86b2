/*
 * Edits a schedule mode and up to four start/end time ranges, stored as "HH:mm:ss" strings,
 * writing straight into either the m_light_* or the m_voice_* static fields of
 * MotionDetectUI_HumanFormDet, as chosen by the "TimeSet" intent extra. onCreate snapshots those
 * fields into m_default_*, initWidget wires the radio group and the eight time views, and loadData
 * then fills the views from the fields. Tapping a time opens a DatetimeView picker; on OK the new
 * value goes into the static field, checkTimeValid tests all four ranges, and the old value is put
 * back if any range fails. Back and the left button both go through exitHint, which keeps the
 * edits, reverts them from the snapshot, or asks first when checkTimeValidLast rejects a custom
 * schedule.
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
 * The activity is its own click listener for the eight time views; onClick routes each view id to
 * its picker method.
 */
public class MotionDetectUI_TimeSet_HumanFormDet extends TpsBaseActivity implements View.OnClickListener{

	/**
	 * Every branch in this class tests only for 0, so any nonzero extra value selects the
	 * m_voice_* fields.
	 */
	int m_time_set_type = 0;	//0 - 灯光报警， 1 - 语音报警
	
    String m_device_id;
   
    /**
     * Checked by loadData to show the stored mode; checking one of them fires the group listener
     * set in initWidget.
     */
    RadioButton m_schedule_all_day;
    RadioButton m_schedule_all_night;
    RadioButton m_schedule_customize;
    
    /**
     * Start and end views for ranges 0 to 3; each shows the matching static time string and opens
     * a picker when tapped.
     */
    TextView    m_alarm_time_area0_start;
    TextView    m_alarm_time_area0_end;
    TextView    m_alarm_time_area1_start;
    TextView    m_alarm_time_area1_end;
    TextView    m_alarm_time_area2_start;
    TextView    m_alarm_time_area2_end;
    TextView    m_alarm_time_area3_start;
    TextView    m_alarm_time_area3_end;
    
    /**
     * Snapshot of the shared mode and eight times, taken once in onCreate before any edit, and
     * written back by restoreDefaultValue or restoreDefaultValue_time when the user leaves without
     * keeping changes.
     */
    int m_default_ScheduleMode;
    String m_default_AlarmStartTime0;
    String m_default_AlarmEndTime0;
    String m_default_AlarmStartTime1;
    String m_default_AlarmEndTime1;
    String m_default_AlarmStartTime2;
    String m_default_AlarmEndTime2;
    String m_default_AlarmStartTime3;
    String m_default_AlarmEndTime3;
    
    /**
     * Mirrors the checked radio button: 0 for btn_schedule_all_day, 1 for btn_schedule_all_night,
     * 2 for btn_schedule_customize; exitHint treats only 2 as a custom schedule.
     */
    int m_schedule_mode = 0;
    

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        
        // With no "TimeSet" extra the default 0 selects the m_light_* fields.
        m_time_set_type = getIntent().getIntExtra("TimeSet", 0);
        
        setContentView(R.layout.motion_detect_time_set_ui);
        
        // The title string is the only visible difference between the two types; everything else
        // reads the type again through m_time_set_type.
        if (0 == m_time_set_type)
        {
        	((TextView) findViewById(R.id.tvTitle)).setText(mResources.getString(R.string.light_alarm_time));
        }
        else
        {
        	((TextView) findViewById(R.id.tvTitle)).setText(mResources.getString(R.string.voice_alarm_time));
        }
        
        
        // Must run before initWidget, because the radio listener and the pickers write to the
        // shared static fields; taking the snapshot first ensures it holds the values as they were
        // when the screen opened.
        saveDefaultValue();
        
        initWidget();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers m_handler with the LibImpl singleton while the screen is in front; onDestroy
        // removes it again.
        LibImpl.getInstance().addHandler(m_handler);
    }


    /**
     * Copies the schedule mode and the eight time strings of the selected type into the
     * m_default_* fields, so exitHint can undo this screen's edits later.
     */
    private void saveDefaultValue()
    {
    	if (0 == m_time_set_type)
        {
	    	m_default_ScheduleMode = MotionDetectUI_HumanFormDet.m_light_ScheduleMode;
	    	
	    	m_default_AlarmStartTime0 = MotionDetectUI_HumanFormDet.m_light_AlarmStartTime0;
			m_default_AlarmEndTime0 = MotionDetectUI_HumanFormDet.m_light_AlarmEndTime0;
			m_default_AlarmStartTime1 = MotionDetectUI_HumanFormDet.m_light_AlarmStartTime1;
			m_default_AlarmEndTime1 = MotionDetectUI_HumanFormDet.m_light_AlarmEndTime1;
			m_default_AlarmStartTime2 = MotionDetectUI_HumanFormDet.m_light_AlarmStartTime2;
			m_default_AlarmEndTime2 = MotionDetectUI_HumanFormDet.m_light_AlarmEndTime2;
			m_default_AlarmStartTime3 = MotionDetectUI_HumanFormDet.m_light_AlarmStartTime3;
			m_default_AlarmEndTime3 = MotionDetectUI_HumanFormDet.m_light_AlarmEndTime3;
        }
        else
        {
        	m_default_ScheduleMode = MotionDetectUI_HumanFormDet.m_voice_ScheduleMode;
        	
        	m_default_AlarmStartTime0 = MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime0;
			m_default_AlarmEndTime0 = MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime0;
			m_default_AlarmStartTime1 = MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime1;
			m_default_AlarmEndTime1 = MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime1;
			m_default_AlarmStartTime2 = MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime2;
			m_default_AlarmEndTime2 = MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime2;
			m_default_AlarmStartTime3 = MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime3;
			m_default_AlarmEndTime3 = MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime3;
        }
    }
    
    /**
     * Puts back both the mode and the times from the snapshot, used when the user abandons an
     * invalid custom schedule.
     */
    private void restoreDefaultValue()
    {
    	if (0 == m_time_set_type)
        {
    		MotionDetectUI_HumanFormDet.m_light_ScheduleMode = m_default_ScheduleMode;
        }
        else
        {
        	MotionDetectUI_HumanFormDet.m_voice_ScheduleMode = m_default_ScheduleMode;
        }
    	
    	restoreDefaultValue_time();
    }
    
    /**
     * Writes the eight saved time strings back into the selected type's static fields, leaving the
     * schedule mode as it currently is.
     */
    private void restoreDefaultValue_time()
    {
    	if (0 == m_time_set_type)
        {
    		MotionDetectUI_HumanFormDet.m_light_AlarmStartTime0 = m_default_AlarmStartTime0;
    		MotionDetectUI_HumanFormDet.m_light_AlarmEndTime0 = m_default_AlarmEndTime0;
    		MotionDetectUI_HumanFormDet.m_light_AlarmStartTime1 = m_default_AlarmStartTime1;
    		MotionDetectUI_HumanFormDet.m_light_AlarmEndTime1 = m_default_AlarmEndTime1;
    		MotionDetectUI_HumanFormDet.m_light_AlarmStartTime2 = m_default_AlarmStartTime2;
    		MotionDetectUI_HumanFormDet.m_light_AlarmEndTime2 = m_default_AlarmEndTime2;
    		MotionDetectUI_HumanFormDet.m_light_AlarmStartTime3 = m_default_AlarmStartTime3;
    		MotionDetectUI_HumanFormDet.m_light_AlarmEndTime3 = m_default_AlarmEndTime3;
        }
        else
        {
        	MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime0 = m_default_AlarmStartTime0;
        	MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime0 = m_default_AlarmEndTime0;
        	MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime1 = m_default_AlarmStartTime1;
        	MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime1 = m_default_AlarmEndTime1;
        	MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime2 = m_default_AlarmStartTime2;
        	MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime2 = m_default_AlarmEndTime2;
        	MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime3 = m_default_AlarmStartTime3;
        	MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime3 = m_default_AlarmEndTime3;
        }
    }
    
    /**
     * Decides what leaving the screen keeps. Custom mode with ranges rejected by
     * checkTimeValidLast asks the user first; any other mode reverts the times but keeps the
     * chosen mode; custom mode with accepted ranges keeps everything and finishes.
     */
    private void exitHint()
    {
    	//是否已经设置过自定义了，如果选择了定时，且时间无效时，提示是否恢复原来的设置
    	if (2 == m_schedule_mode && !checkTimeValidLast())
    	{
    		// The sure callback has an empty body, so choosing it neither finishes the activity
    		// nor changes any value; only cancel reverts and closes.
    		MyTipDialog.popDialog(MotionDetectUI_TimeSet_HumanFormDet.this,
    			    R.string.alarm_time_format_invalid_title,
    			    R.string.alarm_time_format_invalid_restore,
    			    R.string.alarm_time_format_invalid_ok,
    			    R.string.alarm_time_format_invalid_cancel,
    			    new MyTipDialog.IDialogMethod() {
    			        @Override
    			        public void sure() {
    			        }
    			        @Override
    			        public void cancel() {
    			        	// Restores the mode as well as the times, so the shared fields end up
    			        	// exactly as they were when the screen opened.
    			        	restoreDefaultValue();
    			        	MotionDetectUI_TimeSet_HumanFormDet.this.finish();
    			        }
    			    });
    	}
    	else if (2 != m_schedule_mode)
    	{
    		// Outside custom mode the time ranges are reverted to the snapshot, while the newly
    		// picked mode stays in the static field.
    		restoreDefaultValue_time();
			MotionDetectUI_TimeSet_HumanFormDet.this.finish();
    	}
    	else
		{
			// Custom mode with ranges that pass checkTimeValidLast: the edited values stay in the
			// shared fields.
			MotionDetectUI_TimeSet_HumanFormDet.this.finish();
		}
    }
    
    @Override
    public void onBackPressed() {
    	// Replaces the default back behaviour so back follows the same exit rules as the left
    	// button.
    	exitHint();
    }

    @Override
    protected void onDestroy() {
        // Undoes the addHandler call made in onResume.
        LibImpl.getInstance().removeHandler(m_handler);
        super.onDestroy();
    }

    /**
     * Looks up and wires the views, then calls loadData last, because loadData needs the radio
     * buttons, the text views and the group listener to be in place.
     */
    protected void initWidget(){
    	
    	MyRelativeLayout btnLeft_rl = (MyRelativeLayout)findViewById(R.id.btnLeft_rl);
    	// The on-screen back button shares exitHint with the system back key.
    	btnLeft_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
            	exitHint();
            }
        });

        m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
        
        m_schedule_all_day = (RadioButton)findViewById(R.id.btn_schedule_all_day);
        m_schedule_all_night = (RadioButton)findViewById(R.id.btn_schedule_all_night);
        m_schedule_customize = (RadioButton)findViewById(R.id.btn_schedule_customize);
        RadioGroup mHorizontalMode = (RadioGroup)findViewById(R.id.btn_group_method_schedule);
        
        // Registered before loadData runs, so when loadData checks the stored mode and the checked
        // button changes, this listener sets m_schedule_mode, writes it to the shared field and
        // shows or hides the time rows.
        mHorizontalMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id leaves m_schedule_mode unchanged, and that unchanged value is still
                // written to the shared field below.
                if (R.id.btn_schedule_all_day == checkedId) {
                	MotionDetectUI_TimeSet_HumanFormDet.this.m_schedule_mode = 0;
                } else if (R.id.btn_schedule_all_night == checkedId) {
                	MotionDetectUI_TimeSet_HumanFormDet.this.m_schedule_mode = 1;
                } else if (R.id.btn_schedule_customize == checkedId) {
                	MotionDetectUI_TimeSet_HumanFormDet.this.m_schedule_mode = 2;
                }
                
                // Keeps the shared mode field in step with the selection at once, so
                // restoreDefaultValue is the only way to undo a mode change.
                if (0 == m_time_set_type)
                {
                	MotionDetectUI_HumanFormDet.m_light_ScheduleMode = m_schedule_mode;
                }
                else
                {
                	MotionDetectUI_HumanFormDet.m_voice_ScheduleMode = m_schedule_mode;
                }
                
                //自定义时才显示时间
                if (2 == MotionDetectUI_TimeSet_HumanFormDet.this.m_schedule_mode)
                {
                	// The format hint and all four range rows are shown only in mode 2 and are
                	// removed from the layout (GONE) for modes 0 and 1.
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
        
        // Range views are looked up in start/end pairs; their text and visibility are set later by
        // loadData.
        m_alarm_time_area0_start = (TextView)findViewById(R.id.alarm_time_area0_start);
        m_alarm_time_area0_end = (TextView)findViewById(R.id.alarm_time_area0_end);
        m_alarm_time_area1_start = (TextView)findViewById(R.id.alarm_time_area1_start);
        m_alarm_time_area1_end = (TextView)findViewById(R.id.alarm_time_area1_end);
        m_alarm_time_area2_start = (TextView)findViewById(R.id.alarm_time_area2_start);
        m_alarm_time_area2_end = (TextView)findViewById(R.id.alarm_time_area2_end);
        m_alarm_time_area3_start = (TextView)findViewById(R.id.alarm_time_area3_start);
        m_alarm_time_area3_end = (TextView)findViewById(R.id.alarm_time_area3_end);
        
        // Paint.setFlags replaces the whole flag set, so each view ends up with exactly underline
        // plus anti-aliasing and any other paint flags are cleared.
        m_alarm_time_area0_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //下划线
        m_alarm_time_area0_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //下划线
        m_alarm_time_area1_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //下划线
        m_alarm_time_area1_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //下划线
        m_alarm_time_area2_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //下划线
        m_alarm_time_area2_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //下划线
        m_alarm_time_area3_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //下划线
        m_alarm_time_area3_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //下划线
        
        // All eight views share the activity as listener; the switch in onClick tells them apart
        // by id.
        m_alarm_time_area0_start.setOnClickListener(this);
        m_alarm_time_area0_end.setOnClickListener(this);
        m_alarm_time_area1_start.setOnClickListener(this);
        m_alarm_time_area1_end.setOnClickListener(this);
        m_alarm_time_area2_start.setOnClickListener(this);
        m_alarm_time_area2_end.setOnClickListener(this);
        m_alarm_time_area3_start.setOnClickListener(this);
        m_alarm_time_area3_end.setOnClickListener(this);
        
        // Must stay after the listener and view setup above.
        loadData();
    }
    
    
    /**
     * Reads the selected type's mode and time strings from the static fields into the widgets. A
     * mode outside 0 to 2 checks no button, so the rows keep their layout visibility.
     */
    public void loadData() {
    	if (0 == m_time_set_type)
        {
    		m_schedule_mode = MotionDetectUI_HumanFormDet.m_light_ScheduleMode;
        }
        else
        {
        	m_schedule_mode = MotionDetectUI_HumanFormDet.m_voice_ScheduleMode;
        }
    	
    	// setChecked triggers the group listener when the checked button changes, which also sets
    	// row visibility.
    	if (0 == m_schedule_mode) {
    	   m_schedule_all_day.setChecked(true);
        } else if (1 == m_schedule_mode) {
        	m_schedule_all_night.setChecked(true);
        } else if (2 == m_schedule_mode) {
        	m_schedule_customize.setChecked(true);
        }
    	
    	if (0 == m_time_set_type)
        {
	    	// A null or empty time string hides its view instead of showing blank text. A hidden
	    	// (GONE) view cannot be tapped, so its picker, which splits the string, is not opened
	    	// for that value.
	    	if (!TextUtils.isEmpty(MotionDetectUI_HumanFormDet.m_light_AlarmStartTime0))
			{
	    		m_alarm_time_area0_start.setText(MotionDetectUI_HumanFormDet.m_light_AlarmStartTime0);
			}
			else
			{
				m_alarm_time_area0_start.setVisibility(View.GONE);
			}
			
			if (!TextUtils.isEmpty(MotionDetectUI_HumanFormDet.m_light_AlarmEndTime0))
			{
				m_alarm_time_area0_end.setText(MotionDetectUI_HumanFormDet.m_light_AlarmEndTime0);
			}
			else
			{
				m_alarm_time_area0_end.setVisibility(View.GONE);
			}
			
			if (!TextUtils.isEmpty(MotionDetectUI_HumanFormDet.m_light_AlarmStartTime1))
			{
				m_alarm_time_area1_start.setText(MotionDetectUI_HumanFormDet.m_light_AlarmStartTime1);
			}
			else
			{
				m_alarm_time_area1_start.setVisibility(View.GONE);
			}
			
			if (!TextUtils.isEmpty(MotionDetectUI_HumanFormDet.m_light_AlarmEndTime1))
			{
				m_alarm_time_area1_end.setText(MotionDetectUI_HumanFormDet.m_light_AlarmEndTime1);
			}
			else
			{
				m_alarm_time_area1_end.setVisibility(View.GONE);			}
			
			if (!TextUtils.isEmpty(MotionDetectUI_HumanFormDet.m_light_AlarmStartTime2))
			{
				m_alarm_time_area2_start.setText(MotionDetectUI_HumanFormDet.m_light_AlarmStartTime2);
			}
			else
			{
				m_alarm_time_area2_start.setVisibility(View.GONE);
			}
			
			if (!TextUtils.isEmpty(MotionDetectUI_HumanFormDet.m_light_AlarmEndTime2))
			{
				m_alarm_time_area2_end.setText(MotionDetectUI_HumanFormDet.m_light_AlarmEndTime2);
			}
			else
			{
				m_alarm_time_area2_end.setVisibility(View.GONE);
			}
			
			if (!TextUtils.isEmpty(MotionDetectUI_HumanFormDet.m_light_AlarmStartTime3))
			{
				m_alarm_time_area3_start.setText(MotionDetectUI_HumanFormDet.m_light_AlarmStartTime3);
			}
			else
			{
				m_alarm_time_area3_start.setVisibility(View.GONE);
			}
			
			if (!TextUtils.isEmpty(MotionDetectUI_HumanFormDet.m_light_AlarmEndTime3))
			{
				m_alarm_time_area3_end.setText(MotionDetectUI_HumanFormDet.m_light_AlarmEndTime3);
			}
			else
			{
				m_alarm_time_area3_end.setVisibility(View.GONE);
			}
        }
        else
        {
        	// Same rules as the branch above, applied to the m_voice_* fields.
        	if (!TextUtils.isEmpty(MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime0))
			{
	    		m_alarm_time_area0_start.setText(MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime0);
			}
			else
			{
				m_alarm_time_area0_start.setVisibility(View.GONE);
			}
			
			if (!TextUtils.isEmpty(MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime0))
			{
				m_alarm_time_area0_end.setText(MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime0);
			}
			else
			{
				m_alarm_time_area0_end.setVisibility(View.GONE);
			}
			
			if (!TextUtils.isEmpty(MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime1))
			{
				m_alarm_time_area1_start.setText(MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime1);
			}
			else
			{
				m_alarm_time_area1_start.setVisibility(View.GONE);
			}
			
			if (!TextUtils.isEmpty(MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime1))
			{
				m_alarm_time_area1_end.setText(MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime1);
			}
			else
			{
				m_alarm_time_area1_end.setVisibility(View.GONE);			}
			
			if (!TextUtils.isEmpty(MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime2))
			{
				m_alarm_time_area2_start.setText(MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime2);
			}
			else
			{
				m_alarm_time_area2_start.setVisibility(View.GONE);
			}
			
			if (!TextUtils.isEmpty(MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime2))
			{
				m_alarm_time_area2_end.setText(MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime2);
			}
			else
			{
				m_alarm_time_area2_end.setVisibility(View.GONE);
			}
			
			if (!TextUtils.isEmpty(MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime3))
			{
				m_alarm_time_area3_start.setText(MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime3);
			}
			else
			{
				m_alarm_time_area3_start.setVisibility(View.GONE);
			}
			
			if (!TextUtils.isEmpty(MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime3))
			{
				m_alarm_time_area3_end.setText(MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime3);
			}
			else
			{
				m_alarm_time_area3_end.setVisibility(View.GONE);
			}
        }
    }

	@Override
	public void onClick(View v) {
		// Ids not listed fall through to default and do nothing.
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
			default:
				break;
		}
	}
	
	/**
	 * Opens a picker preset to range 0's start time. On OK the chosen time replaces the shared
	 * value only if all four ranges still pass checkTimeValid(0); otherwise the old string is
	 * restored and the view keeps its text.
	 */
	private void onArea0StartTime()
	{

        String[] time;
        
        if (0 == m_time_set_type)
        {
        	// "HH:mm:ss" splits into three parts, for example "07:30:00" into "07", "30" and "00",
        	// which are passed through Global.StringToInt.
        	time = MotionDetectUI_HumanFormDet.m_light_AlarmStartTime0.split(":");
        }
        else
        {
        	time = MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime0.split(":");
        }
		
		int hour = 0;
		int min=0;
		int sec=0;
		// Any other part count, such as a string without colons, leaves the picker at 0, 0, 0.
		if (time.length == 3)
		{
			hour = Global.StringToInt(time[0]);
			min = Global.StringToInt(time[1]);
			sec = Global.StringToInt(time[2]);
		}
		
		// The dialog is shown first and then set to time mode and preset; the result arrives
		// through the OnFinishListener below.
		DatetimeView dtv =new DatetimeView(this,R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime(hour,min,sec);
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
			@Override
			public void onOk() {
				// A 24-hour, zero-padded pattern with Locale.US, so the stored string has the same
				// "HH:mm:ss" shape that the split and checkStartEndValid expect, for example
				// "14:05:00".
				SimpleDateFormat sdf= new SimpleDateFormat("HH:mm:ss",Locale.US);
		        if (0 == m_time_set_type)
		        {
	                String timeString;
	                // The previous value is kept so it can be put back when validation fails.
	                timeString = MotionDetectUI_HumanFormDet.m_light_AlarmStartTime0;
	                // The new value has to be in the static field before checking, because
	                // checkTimeValid reads the ranges from the static fields rather than from
	                // parameters.
	                MotionDetectUI_HumanFormDet.m_light_AlarmStartTime0 = sdf.format(dtv.getValue());
	        		
	        		// checkTimeValid(0) shows the toast itself when it fails, so this branch only
	        		// reverts and returns.
	        		if(!checkTimeValid(0))
	        		{
	        			MotionDetectUI_HumanFormDet.m_light_AlarmStartTime0 = timeString;
	        			return;
	        		}
	        		
	        		// The view is updated only after the check passes, so its text always matches
	        		// the static field.
	        		m_alarm_time_area0_start.setText(MotionDetectUI_HumanFormDet.m_light_AlarmStartTime0);
		        }
		        else
		        {
	                String timeString;
	                timeString = MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime0;
	                // Same save, write, check and revert sequence on the m_voice_* field.
	                MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime0 = sdf.format(dtv.getValue());
	        		
	        		if(!checkTimeValid(0))
	        		{
	        			MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime0 = timeString;
	        			return;
	        		}
	        		
	        		m_alarm_time_area0_start.setText(MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime0);
		        }
			}

			// Cancelling the picker leaves both the static field and the view unchanged.
			@Override
			public void onCancel() {

			}
		});
	}
	
	/**
	 * Same flow as onArea0StartTime, for range 0's end time; an end of "00:00:00" always passes
	 * checkStartEndValid under type 0.
	 */
	private void onArea0EndTime()
	{
        String[] time;
        
        if (0 == m_time_set_type)
        {
        	time = MotionDetectUI_HumanFormDet.m_light_AlarmEndTime0.split(":");
        }
        else
        {
        	time = MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime0.split(":");
        }
		
		int hour = 0;
		int min=0;
		int sec=0;
		if (time.length == 3)
		{
			hour = Global.StringToInt(time[0]);
			min = Global.StringToInt(time[1]);
			sec = Global.StringToInt(time[2]);
		}
		
		DatetimeView dtv =new DatetimeView(this,R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime(hour,min,sec);
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
			@Override
			public void onOk() {
				SimpleDateFormat sdf= new SimpleDateFormat("HH:mm:ss",Locale.US);
		        if (0 == m_time_set_type)
		        {
	                String timeString;
	                timeString = MotionDetectUI_HumanFormDet.m_light_AlarmEndTime0;
	                // Written before checkTimeValid(0), which re-reads all eight fields of this
	                // type.
	                MotionDetectUI_HumanFormDet.m_light_AlarmEndTime0 = sdf.format(dtv.getValue());
	        		
	        		if(!checkTimeValid(0))
	        		{
	        			MotionDetectUI_HumanFormDet.m_light_AlarmEndTime0 = timeString;
	        			return;
	        		}
	        		
	        		m_alarm_time_area0_end.setText(MotionDetectUI_HumanFormDet.m_light_AlarmEndTime0);
		        }
		        else
		        {
	                String timeString;
	                timeString = MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime0;
	                // The voice field is written, checked, and restored on failure in the same
	                // way.
	                MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime0 = sdf.format(dtv.getValue());
	        		
	        		if(!checkTimeValid(0))
	        		{
	        			MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime0 = timeString;
	        			return;
	        		}
	        		
	        		m_alarm_time_area0_end.setText(MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime0);
		        }
			}

			@Override
			public void onCancel() {

			}
		});
	}
	
	/**
	 * Same flow for range 1's start time; the check still covers all four ranges, so a failure in
	 * any range rejects this edit too.
	 */
	private void onArea1StartTime()
	{
        String[] time;
        
        if (0 == m_time_set_type)
        {
        	time = MotionDetectUI_HumanFormDet.m_light_AlarmStartTime1.split(":");
        }
        else
        {
        	time = MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime1.split(":");
        }
		
		int hour = 0;
		int min=0;
		int sec=0;
		if (time.length == 3)
		{
			hour = Global.StringToInt(time[0]);
			min = Global.StringToInt(time[1]);
			sec = Global.StringToInt(time[2]);
		}
		
		DatetimeView dtv =new DatetimeView(this,R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime(hour,min,sec);
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
			@Override
			public void onOk() {
				SimpleDateFormat sdf= new SimpleDateFormat("HH:mm:ss",Locale.US);
		        if (0 == m_time_set_type)
		        {
	                String timeString;
	                timeString = MotionDetectUI_HumanFormDet.m_light_AlarmStartTime1;
	                // Rejected if range 1 or any other range fails checkStartEndValid(0, ...).
	                MotionDetectUI_HumanFormDet.m_light_AlarmStartTime1 = sdf.format(dtv.getValue());
	        		
	        		if(!checkTimeValid(0))
	        		{
	        			MotionDetectUI_HumanFormDet.m_light_AlarmStartTime1 = timeString;
	        			return;
	        		}
	        		
	        		m_alarm_time_area1_start.setText(MotionDetectUI_HumanFormDet.m_light_AlarmStartTime1);
		        }
		        else
		        {
	                String timeString;
	                timeString = MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime1;
	                // Written, checked and restored on failure the same way as the light field
	                // above.
	                MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime1 = sdf.format(dtv.getValue());
	        		
	        		if(!checkTimeValid(0))
	        		{
	        			MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime1 = timeString;
	        			return;
	        		}
	        		
	        		m_alarm_time_area1_start.setText(MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime1);
		        }
			}

			@Override
			public void onCancel() {

			}
		});
	}
	
	/**
	 * Same flow for range 1's end time.
	 */
	private void onArea1EndTime()
	{
        String[] time;
        
        if (0 == m_time_set_type)
        {
        	time = MotionDetectUI_HumanFormDet.m_light_AlarmEndTime1.split(":");
        }
        else
        {
        	time = MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime1.split(":");
        }
		
		int hour = 0;
		int min=0;
		int sec=0;
		if (time.length == 3)
		{
			hour = Global.StringToInt(time[0]);
			min = Global.StringToInt(time[1]);
			sec = Global.StringToInt(time[2]);
		}
		
		DatetimeView dtv =new DatetimeView(this,R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime(hour,min,sec);
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
			@Override
			public void onOk() {
				SimpleDateFormat sdf= new SimpleDateFormat("HH:mm:ss",Locale.US);
		        if (0 == m_time_set_type)
		        {
	                String timeString;
	                timeString = MotionDetectUI_HumanFormDet.m_light_AlarmEndTime1;
	                // For example start "10:00:00" with a new end "09:00:00" gives 36000 < 32400,
	                // which is false, so the old end is restored.
	                MotionDetectUI_HumanFormDet.m_light_AlarmEndTime1 = sdf.format(dtv.getValue());
	        		
	        		if(!checkTimeValid(0))
	        		{
	        			MotionDetectUI_HumanFormDet.m_light_AlarmEndTime1 = timeString;
	        			return;
	        		}
	        		
	        		m_alarm_time_area1_end.setText(MotionDetectUI_HumanFormDet.m_light_AlarmEndTime1);
		        }
		        else
		        {
	                String timeString;
	                timeString = MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime1;
	                // Written, checked and restored on failure the same way as the light field
	                // above.
	                MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime1 = sdf.format(dtv.getValue());
	        		
	        		if(!checkTimeValid(0))
	        		{
	        			MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime1 = timeString;
	        			return;
	        		}
	        		
	        		m_alarm_time_area1_end.setText(MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime1);
		        }
			}

			@Override
			public void onCancel() {

			}
		});
	}
	
	/**
	 * Same flow for range 2's start time.
	 */
	private void onArea2StartTime()
	{
        String[] time;
        
        if (0 == m_time_set_type)
        {
        	time = MotionDetectUI_HumanFormDet.m_light_AlarmStartTime2.split(":");
        }
        else
        {
        	time = MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime2.split(":");
        }
		
		int hour = 0;
		int min=0;
		int sec=0;
		if (time.length == 3)
		{
			hour = Global.StringToInt(time[0]);
			min = Global.StringToInt(time[1]);
			sec = Global.StringToInt(time[2]);
		}
		
		DatetimeView dtv =new DatetimeView(this,R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime(hour,min,sec);
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
			@Override
			public void onOk() {
				SimpleDateFormat sdf= new SimpleDateFormat("HH:mm:ss",Locale.US);
		        if (0 == m_time_set_type)
		        {
	                String timeString;
	                timeString = MotionDetectUI_HumanFormDet.m_light_AlarmStartTime2;
	                // A start later than a nonzero end in the same range makes checkTimeValid(0)
	                // fail and reverts this value.
	                MotionDetectUI_HumanFormDet.m_light_AlarmStartTime2 = sdf.format(dtv.getValue());
	        		
	        		if(!checkTimeValid(0))
	        		{
	        			MotionDetectUI_HumanFormDet.m_light_AlarmStartTime2 = timeString;
	        			return;
	        		}
	        		
	        		m_alarm_time_area2_start.setText(MotionDetectUI_HumanFormDet.m_light_AlarmStartTime2);
		        }
		        else
		        {
	                String timeString;
	                timeString = MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime2;
	                // Written, checked and restored on failure the same way as the light field
	                // above.
	                MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime2 = sdf.format(dtv.getValue());
	        		
	        		if(!checkTimeValid(0))
	        		{
	        			MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime2 = timeString;
	        			return;
	        		}
	        		
	        		m_alarm_time_area2_start.setText(MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime2);
		        }
			}

			@Override
			public void onCancel() {

			}
		});
	}
	
	/**
	 * Same flow for range 2's end time.
	 */
	private void onArea2EndTime()
	{
        String[] time;
        
        if (0 == m_time_set_type)
        {
        	time = MotionDetectUI_HumanFormDet.m_light_AlarmEndTime2.split(":");
        }
        else
        {
        	time = MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime2.split(":");
        }
		
		int hour = 0;
		int min=0;
		int sec=0;
		if (time.length == 3)
		{
			hour = Global.StringToInt(time[0]);
			min = Global.StringToInt(time[1]);
			sec = Global.StringToInt(time[2]);
		}
		
		DatetimeView dtv =new DatetimeView(this,R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime(hour,min,sec);
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
			@Override
			public void onOk() {
				SimpleDateFormat sdf= new SimpleDateFormat("HH:mm:ss",Locale.US);
		        if (0 == m_time_set_type)
		        {
	                String timeString;
	                timeString = MotionDetectUI_HumanFormDet.m_light_AlarmEndTime2;
	                // Written first so checkTimeValid sees it, then reverted if any of the four
	                // ranges fails.
	                MotionDetectUI_HumanFormDet.m_light_AlarmEndTime2 = sdf.format(dtv.getValue());
	        		
	        		if(!checkTimeValid(0))
	        		{
	        			MotionDetectUI_HumanFormDet.m_light_AlarmEndTime2 = timeString;
	        			return;
	        		}
	        		
	        		m_alarm_time_area2_end.setText(MotionDetectUI_HumanFormDet.m_light_AlarmEndTime2);
		        }
		        else
		        {
	                String timeString;
	                timeString = MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime2;
	                // Written, checked and restored on failure the same way as the light field
	                // above.
	                MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime2 = sdf.format(dtv.getValue());
	        		
	        		if(!checkTimeValid(0))
	        		{
	        			MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime2 = timeString;
	        			return;
	        		}
	        		
	        		m_alarm_time_area2_end.setText(MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime2);
		        }
			}

			@Override
			public void onCancel() {

			}
		});
	}
	
	/**
	 * Same flow for range 3's start time.
	 */
	private void onArea3StartTime()
	{
        String[] time;
        
        if (0 == m_time_set_type)
        {
        	time = MotionDetectUI_HumanFormDet.m_light_AlarmStartTime3.split(":");
        }
        else
        {
        	time = MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime3.split(":");
        }
		
		int hour = 0;
		int min=0;
		int sec=0;
		if (time.length == 3)
		{
			hour = Global.StringToInt(time[0]);
			min = Global.StringToInt(time[1]);
			sec = Global.StringToInt(time[2]);
		}
		
		DatetimeView dtv =new DatetimeView(this,R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime(hour,min,sec);
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
			@Override
			public void onOk() {
				SimpleDateFormat sdf= new SimpleDateFormat("HH:mm:ss",Locale.US);
		        if (0 == m_time_set_type)
		        {
	                String timeString;
	                timeString = MotionDetectUI_HumanFormDet.m_light_AlarmStartTime3;
	                // Range 3 is checked together with ranges 0 to 2 by checkTimeValid(0).
	                MotionDetectUI_HumanFormDet.m_light_AlarmStartTime3 = sdf.format(dtv.getValue());
	        		
	        		if(!checkTimeValid(0))
	        		{
	        			MotionDetectUI_HumanFormDet.m_light_AlarmStartTime3 = timeString;
	        			return;
	        		}
	        		
	        		m_alarm_time_area3_start.setText(MotionDetectUI_HumanFormDet.m_light_AlarmStartTime3);
		        }
		        else
		        {
	                String timeString;
	                timeString = MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime3;
	                // Written, checked and restored on failure the same way as the light field
	                // above.
	                MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime3 = sdf.format(dtv.getValue());
	        		
	        		if(!checkTimeValid(0))
	        		{
	        			MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime3 = timeString;
	        			return;
	        		}
	        		
	        		m_alarm_time_area3_start.setText(MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime3);
		        }
			}

			@Override
			public void onCancel() {

			}
		});
	}
	
	/**
	 * Same flow for range 3's end time, the last of the eight pickers.
	 */
	private void onArea3EndTime()
	{
        String[] time;
        
        if (0 == m_time_set_type)
        {
        	time = MotionDetectUI_HumanFormDet.m_light_AlarmEndTime3.split(":");
        }
        else
        {
        	time = MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime3.split(":");
        }
		
		int hour = 0;
		int min=0;
		int sec=0;
		if (time.length == 3)
		{
			hour = Global.StringToInt(time[0]);
			min = Global.StringToInt(time[1]);
			sec = Global.StringToInt(time[2]);
		}
		
		DatetimeView dtv =new DatetimeView(this,R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime(hour,min,sec);
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
			@Override
			public void onOk() {
				SimpleDateFormat sdf= new SimpleDateFormat("HH:mm:ss",Locale.US);
		        if (0 == m_time_set_type)
		        {
	                String timeString;
	                timeString = MotionDetectUI_HumanFormDet.m_light_AlarmEndTime3;
	                // Written first, then checked; an invalid set puts back the previous end.
	                MotionDetectUI_HumanFormDet.m_light_AlarmEndTime3 = sdf.format(dtv.getValue());
	        		
	        		if(!checkTimeValid(0))
	        		{
	        			MotionDetectUI_HumanFormDet.m_light_AlarmEndTime3 = timeString;
	        			return;
	        		}
	        		
	        		m_alarm_time_area3_end.setText(MotionDetectUI_HumanFormDet.m_light_AlarmEndTime3);
		        }
		        else
		        {
	                String timeString;
	                timeString = MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime3;
	                // Written, checked and restored on failure the same way as the light field
	                // above.
	                MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime3 = sdf.format(dtv.getValue());
	        		
	        		if(!checkTimeValid(0))
	        		{
	        			MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime3 = timeString;
	        			return;
	        		}
	        		
	        		m_alarm_time_area3_end.setText(MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime3);
		        }
			}

			@Override
			public void onCancel() {

			}
		});
	}
	
	 /**
	  * Runs checkStartEndValid with the given type on each of the four start/end pairs of the
	  * selected set, stopping at the first failing pair through short-circuit ||. The pickers pass
	  * 0; checkTimeValidLast passes 2.
	  */
	 private boolean checkTimeValid(int type)
	    {
	        boolean bRet = true;

	        if (0 == m_time_set_type)
	        {
	        	// 检查每段时间的开始时间是否早于结束时间
		        if(!checkStartEndValid(type, MotionDetectUI_HumanFormDet.m_light_AlarmStartTime0, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime0)
		        		|| !checkStartEndValid(type, MotionDetectUI_HumanFormDet.m_light_AlarmStartTime1, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime1)
		        		|| !checkStartEndValid(type, MotionDetectUI_HumanFormDet.m_light_AlarmStartTime2, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime2)
		        		|| !checkStartEndValid(type, MotionDetectUI_HumanFormDet.m_light_AlarmStartTime3, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime3))
		        {
		            // One bad range makes the whole set invalid; which range failed is not
		            // reported.
		            bRet = false;
		        }
	        }
	        else
	        {
	        	// 检查每段时间的开始时间是否早于结束时间
		        if(!checkStartEndValid(type, MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime0, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime0)
		        		|| !checkStartEndValid(type, MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime1, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime1)
		        		|| !checkStartEndValid(type, MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime2, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime2)
		        		|| !checkStartEndValid(type, MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime3, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime3))
		        {
		            bRet = false;
		        }
	        }

	        // Only type 0 calls from the pickers show a toast; the type 2 call from
	        // checkTimeValidLast fails silently and lets exitHint show its dialog.
	        if (0 == type && !bRet)
	        {
	        	toast(R.string.alarm_time_format_invalid_title);
	        }

	        return bRet;
	    }
	
	/**
	 * Compares two "HH:mm:ss" strings as seconds since midnight and returns whether start is
	 * strictly earlier than end. The type only changes how a null end, a null start or an all-zero
	 * pair are handled before that comparison.
	 */
	private boolean checkStartEndValid(int type, String startTime, String endTime)
    {
        // Type 0 accepts a null end or an end of "00:00:00" whatever the start is, for example
        // "22:00:00" to "00:00:00", then falls through to the comparison for every other end.
        if (0 == type)
        {
            if (endTime == null)
            {
                return true;
            }

            if (endTime.equals("00:00:00"))
            {
                return true;
            }
        }

        // Type 1 treats a missing value, or both ends at "00:00:00", as not earlier, which makes
        // the matching clause in checkTimeValidLast true.
        if (1 == type && (startTime == null || endTime == null
                || (startTime.equals("00:00:00") && endTime.equals("00:00:00"))))
        {
            return false;
        }

        // Type 2 treats a missing value, or both ends at "00:00:00", as an acceptable range and
        // skips the comparison.
        if (2 == type && (startTime == null || endTime == null
                || (startTime.equals("00:00:00") && endTime.equals("00:00:00"))))
        {
            return true;
        }

        // A part count other than three on either side returns false before any arithmetic.
        String[] start = startTime.split(":");

        if (3 != start.length)
        {
            return false;
        }

        // For example "08:30:15" gives 3600*8 + 60*30 + 15 = 30615.
        int nStartTime = 3600 * Global.StringToInt(start[0]) + 60 * Global.StringToInt(start[1])
                + Global.StringToInt(start[2]);

        String[] end = endTime.split(":");

        if (3 != end.length)
        {
            return false;
        }

        int nEndTime = 3600 * Global.StringToInt(end[0]) + 60 * Global.StringToInt(end[1])
                + Global.StringToInt(end[2]);

        // Strict comparison, so equal times fail: "09:00:00" to "09:00:00" gives 32400 < 32400,
        // which is false.
        return nStartTime < nEndTime;
    }
	
	/**
	 * Used by exitHint for custom mode. It first requires checkTimeValid(2), then for each ordered
	 * pair of different ranges i and j rejects the set when start_j < end_i < end_j. For example,
	 * range 0 "08:00:00" to "12:00:00" and range 1 "10:00:00" to "14:00:00" give 36000 < 43200 and
	 * 43200 < 50400, so the clause for i=0, j=1 is false and the method returns false.
	 */
	private boolean checkTimeValidLast()
	{
		if (0 == m_time_set_type)
        {
			// Twelve clauses, one per ordered pair (i, j) with i different from j; each is written
			// as !(start_j < end_i) || !(end_i < end_j) using type 1, so a pair involving an
			// all-zero range counts as false and keeps its clause true.
			return checkTimeValid(2)
					&& (!checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmStartTime1, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime0)
							|| !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime0, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime1))
					&& (!checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmStartTime2, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime0)
							|| !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime0, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime2))
					&& (!checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmStartTime3, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime0)
							|| !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime0, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime3))
					&& (!checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmStartTime0, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime1)
							|| !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime1, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime0))
					&& (!checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmStartTime2, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime1)
							|| !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime1, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime2))
					&& (!checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmStartTime3, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime1)
							|| !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime1, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime3))
					&& (!checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmStartTime0, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime2)
							|| !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime2, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime0))
					&& (!checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmStartTime1, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime2)
							|| !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime2, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime1))
					&& (!checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmStartTime3, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime2)
							|| !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime2, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime3))
					&& (!checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmStartTime0, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime3)
							|| !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime3, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime0))
					&& (!checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmStartTime1, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime3)
							|| !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime3, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime1))
					&& (!checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmStartTime2, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime3)
							|| !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime3, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime2));
        }
		else
        {
			// Same twelve clauses over the m_voice_* fields.
			return checkTimeValid(2)
					&& (!checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime1, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime0)
							|| !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime0, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime1))
					&& (!checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime2, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime0)
							|| !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime0, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime2))
					&& (!checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime3, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime0)
							|| !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime0, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime3))
					&& (!checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime0, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime1)
							|| !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime1, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime0))
					&& (!checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime2, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime1)
							|| !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime1, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime2))
					&& (!checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime3, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime1)
							|| !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime1, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime3))
					&& (!checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime0, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime2)
							|| !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime2, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime0))
					&& (!checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime1, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime2)
							|| !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime2, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime1))
					&& (!checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime3, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime2)
							|| !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime2, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime3))
					&& (!checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime0, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime3)
							|| !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime3, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime0))
					&& (!checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime1, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime3)
							|| !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime3, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime1))
					&& (!checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime2, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime3)
							|| !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime3, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime2));
        }
	}

}
