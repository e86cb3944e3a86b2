/*
 * Loads a device's human-detection alarm configuration, shows it for editing, and writes it back.
 * The settings cover light, audio, tracking, push-time and IO (lamp) alarms. The screen sends
 * command 1522 to request the configuration. The XML reply reaches handleMessage, which passes it
 * to onGetIoTSetting to parse into fields, normalize times and fill the widgets. Saving builds one
 * XML document from the current toggles and fields and sends it as command 1523; that reply closes
 * the screen on success. Schedule modes and times are static fields shared with the push-time
 * screen through a static listener, and onResume re-reads them into the schedule labels.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MotionDetectUI_IoT extends TpsBaseActivity implements View.OnClickListener{
	
	/**
	 * Assigned the running instance at the start of onCreate.
	 */
	public static MotionDetectUI_IoT m_this;
	
	private ProgressDialog mTipDlg;
	
	/**
	 * Device id taken from the launching intent; replies from non-LAN devices must carry this same
	 * id or handleMessage drops them.
	 */
	String m_device_id;
	PlayerDevice m_dev = null;
    /**
     * Taken from PlayerDevice.isNVR() and passed as the first argument of both IoTSystemControl
     * calls, for the 1522 request and the 1523 save.
     */
    boolean m_is_trans_channel = false;
    /**
     * Set by the "only_show_lamp" intent extra. It hides the master switch, sensitivity row and
     * general settings block. saveData also copies it into the device's m_isNotPlayDefendSound.
     */
    boolean m_only_show_lamp = false;
	TextView m_tv_alarm_length;
	SeekBar m_sb_alarm_length;
	TextView m_tv_alarm_length_light;
	SeekBar m_sb_alarm_length_light;
	TextView m_tv_alarm_length_sensitivity;
	SeekBar m_sb_alarm_length_sensitivity;
	
	/**
	 * Integer flags read from the device, where showTheUI treats exactly 1 as on and any other
	 * value as off.
	 */
	int m_is_open_alarm;
	/**
	 * Kept as seek bar progress plus one, so progress 0 stores 1; saveData sends it as
	 * DetectionSens.
	 */
	int m_detection_sens;
	int human_track_enable;
	/**
	 * Static so the push-time listener can read and replace it; saveData sends it as the
	 * OfflinePush attribute.
	 */
	static int m_is_alarm_push;
	int m_is_show_alarm_frame;
	
	/**
	 * Light duration in seconds, as the label appends the "second" string; derived as progress
	 * plus one.
	 */
	int m_light_duration;
	int m_light_Enable;
	/**
	 * Schedule mode as read by showTheAlarmTime: 0 shows all day, 1 all night, 2 the slot 0
	 * start-end range; any other value leaves the label unchanged.
	 */
	static int m_light_ScheduleMode;
	static String m_light_AlarmStartTime0;
	static String m_light_AlarmEndTime0;
	static String m_light_AlarmStartTime1;
	static String m_light_AlarmEndTime1;
	static String m_light_AlarmStartTime2;
	static String m_light_AlarmEndTime2;
	static String m_light_AlarmStartTime3;
	static String m_light_AlarmEndTime3;

	int m_voice_Enable;
	/**
	 * Number of audio repeats, stored as seek bar progress plus one and sent as AlarmTimes.
	 */
	int m_voice_AlarmTimes;
	static int m_voice_ScheduleMode;
	static String m_voice_AlarmStartTime0;
	static String m_voice_AlarmEndTime0;
	static String m_voice_AlarmStartTime1;
	static String m_voice_AlarmEndTime1;
	static String m_voice_AlarmStartTime2;
	static String m_voice_AlarmEndTime2;
	static String m_voice_AlarmStartTime3;
	static String m_voice_AlarmEndTime3;
	
	int m_lamp_Enable;
	static int m_lamp_ScheduleMode;
	static String m_lamp_AlarmStartTime0;
	static String m_lamp_AlarmEndTime0;
	static String m_lamp_AlarmStartTime1;
	static String m_lamp_AlarmEndTime1;
	static String m_lamp_AlarmStartTime2;
	static String m_lamp_AlarmEndTime2;
	static String m_lamp_AlarmStartTime3;
	static String m_lamp_AlarmEndTime3;
	
	/**
	 * Slot 0 of the push schedule is read from and written to the unsuffixed
	 * AlarmStartTime/AlarmEndTime attributes; slots 1 to 3 use suffixed names.
	 */
	static String m_push_AlarmStartTime0;
	static String m_push_AlarmEndTime0;
	static String m_push_AlarmStartTime1;
	static String m_push_AlarmEndTime1;
	static String m_push_AlarmStartTime2;
	static String m_push_AlarmEndTime2;
	static String m_push_AlarmStartTime3;
	static String m_push_AlarmEndTime3;
	static int m_push_ScheduleMode;
	
	/**
	 * saveData reads every Enable attribute from these toggles' checked state, not from the int
	 * flags parsed on load.
	 */
	ToggleButton m_tb_open_alarm;
	ToggleButton m_tb_show_alarm_frame;
	ToggleButton m_tb_light_alarm;
	ToggleButton m_tb_voice_alarm;
	ToggleButton m_tb_lamp_alarm;
	ToggleButton m_tb_open_human_track;
	ScrollView m_sv_iot_alarm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Published before any view setup, so the static reference exists as soon as onCreate
		// runs.
		m_this = this;
		setContentView(R.layout.motion_detect_ui_iot);
		TextView tv = (TextView) findViewById(R.id.tvTitle);
		tv.setText(mResources.getString(R.string.motion_detect));
		// Resets all 32 static time strings to "00:00:00" before widgets are bound and the load
		// request goes out. Values left from an earlier visit are therefore replaced, and an early
		// save never writes null into the XML.
		initialTime();
		initWidget();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mTipDlg is created in initWidget before the device check, so it exists on every path
		// through initWidget.
		if(mTipDlg != null) 
		{
			mTipDlg.dismiss();
		}
	}

	protected void initWidget() 
	{
		MyRelativeLayout myRelativeLayout = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
		myRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Created before the device lookup so the null check in onDestroy and the dialog calls in
		// loadData have an instance.
		mTipDlg = new ProgressDialog(MotionDetectUI_IoT.this, R.string.dlg_login_server_tip);
		mTipDlg.setCancelable(true);
		
		Intent intent = getIntent();
		m_device_id = intent.getStringExtra(Constant.EXTRA_DEVICE_ID);
		m_dev = Global.getDeviceById(m_device_id);
		// With no known device the screen closes before any listener is bound or request sent.
		if(m_dev == null) {
			finish();
			return;
		}
		
		  m_is_trans_channel = m_dev.isNVR();
		  m_only_show_lamp = getIntent().getBooleanExtra("only_show_lamp", false);
		  // Lamp-only mode forces the scroll area visible, because the master switch that normally
		  // toggles it is hidden.
		  if(m_only_show_lamp){
			  findViewById(R.id.rl_iot_alarm_switch).setVisibility(View.GONE);
			  findViewById(R.id.sv_iot_alarm).setVisibility(View.VISIBLE);
			  findViewById(R.id.tr_alarm_sensitivity).setVisibility(View.GONE);
			  findViewById(R.id.ll_alarm_setting).setVisibility(View.GONE);
			  findViewById(R.id.ll_lamp_alarm).setVisibility(View.VISIBLE);
		  }
		
		m_sv_iot_alarm = (ScrollView)findViewById(R.id.sv_iot_alarm);
		m_tb_open_alarm = (ToggleButton)findViewById(R.id.tb_alarm_switch);
		m_tb_open_alarm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// INVISIBLE rather than GONE keeps the scroll area's space in the layout while the
				// alarm is off.
				if(m_tb_open_alarm.isChecked())
					m_sv_iot_alarm.setVisibility(View.VISIBLE);
				else
					m_sv_iot_alarm.setVisibility(View.INVISIBLE);
			}
		});
		
		PlayerDevice dev = Global.getDeviceById(m_device_id);
		if(dev == null) 
		{
			finish();
			return;
		}
		// The human-tracking row only appears on devices reporting PTZ tracking support.
		if(dev.is_iot_ptz_track()){
			findViewById(R.id.tl_human_track_enable).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.tl_human_track_enable).setVisibility(View.GONE);
		}
		findViewById(R.id.tl_push_time_set).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MotionDetectUI_IoT.this, MotionDetectUI_PushTimeSet_IoT.class);
				// Data passes to the push-time screen through a static listener instead of intent
				// extras. The get side packs the current static push fields into a PushTimeResult.
				// The set side copies a non-null result back, so a null result leaves the settings
				// untouched.
				MotionDetectUI_PushTimeSet_IoT.OnPushTimeListener listener = new MotionDetectUI_PushTimeSet_IoT.OnPushTimeListener() {
					
					@Override
					public MotionDetectUI_PushTimeSet_IoT.PushTimeResult onGetPushTimeResult() {
						MotionDetectUI_PushTimeSet_IoT.PushTimeResult result = new MotionDetectUI_PushTimeSet_IoT.PushTimeResult(m_is_alarm_push, m_push_ScheduleMode,
	                			m_push_AlarmStartTime0, m_push_AlarmEndTime0,
	                			m_push_AlarmStartTime1, m_push_AlarmEndTime1,
	                			m_push_AlarmStartTime2, m_push_AlarmEndTime2,
	                			m_push_AlarmStartTime3, m_push_AlarmEndTime3);
						return result;
					}
					
					@Override
					public void onSetPushTimeResult(MotionDetectUI_PushTimeSet_IoT.PushTimeResult result) {
						if(result != null){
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
						}
					}
				};
				// The listener is stored before startActivity so it is already in place when the
				// new screen starts.
				MotionDetectUI_PushTimeSet_IoT.m_onPushTimeListener = listener;
				startActivity(intent);
			}
		});
		m_tb_open_human_track = (ToggleButton)findViewById(R.id.tb_human_track_enable);
		m_tb_show_alarm_frame = (ToggleButton)findViewById(R.id.tb_show_track);
		m_tb_light_alarm = (ToggleButton)findViewById(R.id.tb_light_alarm);
		m_tb_voice_alarm = (ToggleButton)findViewById(R.id.tb_voice_alarm);
		m_tb_lamp_alarm = (ToggleButton)findViewById(R.id.tb_lamp_alarm);
		
		m_tv_alarm_length_sensitivity = (TextView)findViewById(R.id.tv_alarm_length_value_sensitivity);
		m_sb_alarm_length_sensitivity = (SeekBar)findViewById(R.id.sb_alarm_sensitivity);
		m_sb_alarm_length_sensitivity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Progress is zero-based while the device value starts at 1, so progress 0 shows
				// and stores 1 and progress 4 stores 5.
				m_detection_sens = progress + 1;
				String str = String.format(Locale.US, "%d ", m_detection_sens);
				m_tv_alarm_length_sensitivity.setText(str);
			}
		});
		
		m_tv_alarm_length_light = (TextView)findViewById(R.id.tv_alarm_length_value_light);
		m_sb_alarm_length_light = (SeekBar)findViewById(R.id.sb_alarm_length_light);
		m_sb_alarm_length_light.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Same offset as sensitivity: progress 4 gives 5 and a label of "5 " plus the
				// localized seconds text.
				m_light_duration = progress + 1;
				String str = String.format(Locale.US, "%d ", m_light_duration);
				str += TpsBaseActivity.T(R.string.second);
				m_tv_alarm_length_light.setText(str);
			}
		});
		
		findViewById(R.id.light_alarm_time).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MotionDetectUI_IoT.this, MotionDetectUI_TimeSet_IoT.class);
				// The "TimeSet" extra selects which schedule the time screen edits: 0 here for
				// light, 1 for voice, 2 for lamp.
				intent.putExtra("TimeSet", 0);
				startActivity(intent);
				
			}
		});	
		
		m_tv_alarm_length = (TextView)findViewById(R.id.tv_alarm_length_value_sound);
		m_sb_alarm_length = (SeekBar)findViewById(R.id.sb_alarm_length_sound);
		m_sb_alarm_length.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				m_voice_AlarmTimes = progress + 1;
				String str = String.format(Locale.US, "%d ", m_voice_AlarmTimes);
				str += TpsBaseActivity.T(R.string.times);
				m_tv_alarm_length.setText(str);
			}
		});
		
		findViewById(R.id.voice_alarm_time).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MotionDetectUI_IoT.this, MotionDetectUI_TimeSet_IoT.class);
				intent.putExtra("TimeSet", 1);
				startActivity(intent);
				
			}
		});	
			
		findViewById(R.id.voice_alarm_music).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MotionDetectUI_IoT.this, SettingUI_Alarm_Music.class);
				// The alarm-music screen receives the same device id under the shared extra key.
				intent.putExtra(Constant.EXTRA_DEVICE_ID, m_device_id);
				startActivity(intent);
			}
		});
		findViewById(R.id.lamp_alarm_time).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MotionDetectUI_IoT.this, MotionDetectUI_TimeSet_IoT.class);
				intent.putExtra("TimeSet", 2);
				startActivity(intent);
			}
		});
		// Runs after the lamp-only block, so IO alarm support finally decides whether the lamp
		// section shows, even in lamp-only mode.
		findViewById(R.id.ll_lamp_alarm).setVisibility(dev.is_SUPPORT_IOALARM() ? View.VISIBLE : View.GONE);

		Button btnRight = (Button)findViewById(R.id.btnRight);
		btnRight.setVisibility(View.VISIBLE);
		// The right button saves through onClick, then onBtnFinish, then saveData.
		btnRight.setOnClickListener(this);

		// 设置当前需要监听的消息
		LibImpl.getInstance().setMediaParamHandler(m_handler);
		loadData();
	}
	
	/**
	 * Shows the progress dialog with a title and a toast to display if timeout_ms passes without a
	 * dismiss.
	 */
	public void showTipDlg(int title_res_id, int timeout_ms, int timeout_tip_res_id){
		mTipDlg.setTitle(T(title_res_id));
		mTipDlg.setTimeoutToast(T(timeout_tip_res_id));
		mTipDlg.show(timeout_ms);
	}

	public void loadData()
	{
	    PlayerDevice mDevice = Global.getDeviceById(m_device_id);
	    // Command 1522 with an empty body requests the configuration; the XML arrives later as a
	    // 1522 message. A non-zero return here means the request itself failed, so the screen
	    // closes at once.
	    int retv = XmlImpl.IoTSystemControl(m_is_trans_channel, mDevice, 1522, "");
	    if (retv != 0) { // 0表示接口调用成功
	        toast(R.string.dlg_get_config_info_failed_tip);
	        finish();
	        return;
	    }
	    // During loading, a timeout closes the screen because there is nothing valid to edit;
	    // onCancel returns false.
	    mTipDlg.setCallback(new ProgressDialog.ICallback()
            {
                public void onTimeout() {
                	finish();
                }
                public boolean onCancel() {return false;}
            });
            showTipDlg(R.string.dlg_get_config_info_tip, 10000, R.string.dlg_get_config_info_timeout_tip);
	}
	
	public void saveData()
	{
	    // Builds six elements inside HumanAlarmConfig: HumanAlarm, LightAlarm, AudioAlarm,
	    // TrackAlarm, AlarmPushTime and IoAlarm. Enable values come from toggles as "1"/"0".
	    // Numbers come from the seek-bar-derived fields, and schedule strings are inserted as they
	    // are. IoAlarm is written even when the lamp section is hidden. For example, a checked
	    // master switch with sensitivity 3 yields Enable="1" DetectionSens="3".
	    String xml = "<HumanAlarmConfig><HumanAlarm Enable=\"" + (m_tb_open_alarm.isChecked() ? "1" : "0") + "\" DetectionSens=\"" + m_detection_sens + "\" OfflinePush=\"" + m_is_alarm_push + "\" AlarmShow=\"" + (m_tb_show_alarm_frame.isChecked() ? "1" : "0") +"\"/>"
	    		+"<LightAlarm Enable=\"" + (m_tb_light_alarm.isChecked() ? "1" : "0") + "\" duration=\"" + m_light_duration + "\" ScheduleMode=\"" + m_light_ScheduleMode + "\" AlarmStartTime0=\"" + m_light_AlarmStartTime0 
            				+"\" AlarmEndTime0=\""+m_light_AlarmEndTime0 + "\" AlarmStartTime1=\""+m_light_AlarmStartTime1 + "\" AlarmEndTime1=\""+ m_light_AlarmEndTime1
            				+"\" AlarmStartTime2=\""+m_light_AlarmStartTime2 + "\" AlarmEndTime2=\""+m_light_AlarmEndTime2+ "\" AlarmStartTime3=\""+m_light_AlarmStartTime3 +"\" AlarmEndTime3=\""+ m_light_AlarmEndTime3 + "\"/>"
	    		+"<AudioAlarm Enable=\"" + (m_tb_voice_alarm.isChecked() ? "1" : "0") + "\" AlarmTimes=\"" + m_voice_AlarmTimes + "\" ScheduleMode=\"" + m_voice_ScheduleMode + "\" AlarmStartTime0=\"" + m_voice_AlarmStartTime0 
        				+"\" AlarmEndTime0=\""+m_voice_AlarmEndTime0 + "\" AlarmStartTime1=\""+m_voice_AlarmStartTime1 + "\" AlarmEndTime1=\""+ m_voice_AlarmEndTime1
        				+"\" AlarmStartTime2=\""+m_voice_AlarmStartTime2 + "\" AlarmEndTime2=\""+m_voice_AlarmEndTime2+ "\" AlarmStartTime3=\""+m_voice_AlarmStartTime3 +"\" AlarmEndTime3=\""+ m_voice_AlarmEndTime3 + "\"/>"
        		+"<TrackAlarm Enable=\"" + (m_tb_open_human_track.isChecked()? "1" : "0") + "\"/>"
        		+"<AlarmPushTime ScheduleMode=\"" + m_push_ScheduleMode + "\" AlarmStartTime=\"" + m_push_AlarmStartTime0
    				+"\" AlarmEndTime=\""+m_push_AlarmEndTime0 + "\" AlarmStartTime1=\""+m_push_AlarmStartTime1 + "\" AlarmEndTime1=\""+ m_push_AlarmEndTime1
    				+"\" AlarmStartTime2=\""+m_push_AlarmStartTime2 + "\" AlarmEndTime2=\""+m_push_AlarmEndTime2+ "\" AlarmStartTime3=\""+m_push_AlarmStartTime3 +"\" AlarmEndTime3=\""+ m_push_AlarmEndTime3 + "\"/>"
        				+"<IoAlarm Enable=\"" + (!m_tb_lamp_alarm.isChecked() ? "0" : "1") + "\" ScheduleMode=\"" + m_lamp_ScheduleMode + "\" AlarmStartTime0=\"" + m_lamp_AlarmStartTime0 
    				+"\" AlarmEndTime0=\""+m_lamp_AlarmEndTime0 + "\" AlarmStartTime1=\""+m_lamp_AlarmStartTime1 + "\" AlarmEndTime1=\""+ m_lamp_AlarmEndTime1
    				+"\" AlarmStartTime2=\""+m_lamp_AlarmStartTime2 + "\" AlarmEndTime2=\""+m_lamp_AlarmEndTime2+ "\" AlarmStartTime3=\""+m_lamp_AlarmStartTime3 +"\" AlarmEndTime3=\""+ m_lamp_AlarmEndTime3 + "\"/></HumanAlarmConfig>";
		Log.i("saveData", "save config 1523, xml=" + xml);
		PlayerDevice mDevice = Global.getDeviceById(m_device_id);
		// Without a device the save stops silently, with no toast or dialog.
		if (null == mDevice) return;
		// Command 1523 carries the XML. Only the later 1523 message tells whether the device
		// accepted it; a non-zero return here means sending failed.
		int retv = XmlImpl.IoTSystemControl(m_is_trans_channel, mDevice, 1523, xml);
		if (0 != retv) {
            toast(R.string.dlg_set_config_info_failed_tip);
            return;
        }
        // Stores 0 in the device's m_alarm_enable when the master switch is checked and 1 when it
        // is not.
        mDevice.m_alarm_enable = m_tb_open_alarm.isChecked() ? 0 : 1;
		mDevice.m_isNotPlayDefendSound = m_only_show_lamp;
        // Clears the load-time callback, so a save timeout does not run its finish() and the user
        // stays on the screen.
        mTipDlg.setCallback(null);
        showTipDlg(R.string.dlg_set_config_info_tip, 10000, R.string.dlg_set_config_info_timeout_tip);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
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
		// Re-registered on every resume, since other screens opened from here may install their
		// own handler.
		LibImpl.getInstance().setMediaParamHandler(m_handler);
		
		// Refreshes the schedule labels from the static fields each time the screen returns to the
		// front.
		showTheAlarmTime();
	}
	
	private void onBtnFinish() {
		saveData();
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages are ignored while another activity is on top.
		if (!isTopActivity(MotionDetectUI_IoT.class.getName())) return;
		// Only the get (1522) and set (1523) replies are handled.
		if (msg.what != 1522 && msg.what != 1523 )
            return;
		
		int result = msg.arg1;
        String devID = ((LibImpl.MsgObject) msg.obj).devID;
        String xml = (String) ((LibImpl.MsgObject) msg.obj).recvObj;
        // The device-id match is enforced only for non-LAN devices; for a LAN device any 1522/1523
        // reply is accepted.
        if(m_dev.m_is_lan_device == false)
        {
            if (devID == null || !devID.equals(m_device_id)) {
                Log.i("handleMessage", "msgid:" + msg.what + "devID:" + devID + " is not m_device_id:" + m_device_id
                        + " not process!");
                return;
            }
        }
        
        // arg1 is used only for 1523, as the device's result code; for 1522 the XML payload is
        // what matters.
        switch( msg.what ) {
        case 1522:		
        	onGetIoTSetting(xml);
        	break;
        case 1523:
        	onSetIoTSetting(result);
        	break;
        }
	}
	
	private void onGetIoTSetting(String xml) {
		// The dialog is dismissed first so it is closed on both the failure and success paths.
		mTipDlg.dismiss();
        if (null == xml) {
            toast(R.string.dlg_get_config_info_failed_tip);
            finish();
            return;
        }
        Log.i("saveData", "get config 1522, xml=" + xml);
        try {
            XmlPullParser parser = Xml.newPullParser();
            // getBytes uses the platform default charset, which Android sets to UTF-8, matching
            // the encoding given to the parser.
            parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
            int nEventType = parser.getEventType();
            // Walks every event and reads attributes only at start tags. The element name picks
            // which group of fields is filled, and unknown elements are skipped. An element absent
            // from the reply leaves its fields at their prior values.
            do {
                switch (nEventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("HumanAlarm")) {
                    	m_is_open_alarm = Global.StringToInt(parser.getAttributeValue(null, "Enable"));
                    	m_detection_sens = Global.StringToInt(parser.getAttributeValue(null, "DetectionSens"));
                    	m_is_alarm_push = Global.StringToInt(parser.getAttributeValue(null, "OfflinePush"));
                    	m_is_show_alarm_frame = Global.StringToInt(parser.getAttributeValue(null, "AlarmShow"));
                    }else if(parser.getName().equals("LightAlarm")) {
                    	m_light_Enable = Global.StringToInt(parser.getAttributeValue(null, "Enable"));
                    	m_light_duration = Global.StringToInt(parser.getAttributeValue(null, "duration"));
                    	m_light_ScheduleMode = Global.StringToInt(parser.getAttributeValue(null, "ScheduleMode"));
                    	m_light_AlarmStartTime0 = Global.GetTimeString(parser.getAttributeValue(null, "AlarmStartTime0"));
                    	m_light_AlarmEndTime0 = Global.GetTimeString(parser.getAttributeValue(null, "AlarmEndTime0"));
                    	m_light_AlarmStartTime1 = Global.GetTimeString(parser.getAttributeValue(null, "AlarmStartTime1"));
                    	m_light_AlarmEndTime1 = Global.GetTimeString(parser.getAttributeValue(null, "AlarmEndTime1"));
                    	m_light_AlarmStartTime2 = Global.GetTimeString(parser.getAttributeValue(null, "AlarmStartTime2"));
                    	m_light_AlarmEndTime2 = Global.GetTimeString(parser.getAttributeValue(null, "AlarmEndTime2"));
                    	m_light_AlarmStartTime3 = Global.GetTimeString(parser.getAttributeValue(null, "AlarmStartTime3"));
                    	m_light_AlarmEndTime3 = Global.GetTimeString(parser.getAttributeValue(null, "AlarmEndTime3"));
                    }
                    else if(parser.getName().equals("AudioAlarm")) {
                    	m_voice_Enable = Global.StringToInt(parser.getAttributeValue(null, "Enable"));
                    	m_voice_AlarmTimes = Global.StringToInt(parser.getAttributeValue(null, "AlarmTimes"));
                    	m_voice_ScheduleMode = Global.StringToInt(parser.getAttributeValue(null, "ScheduleMode"));
                    	m_voice_AlarmStartTime0 = Global.GetTimeString(parser.getAttributeValue(null, "AlarmStartTime0"));
                    	m_voice_AlarmEndTime0 = Global.GetTimeString(parser.getAttributeValue(null, "AlarmEndTime0"));
                    	m_voice_AlarmStartTime1 = Global.GetTimeString(parser.getAttributeValue(null, "AlarmStartTime1"));
                    	m_voice_AlarmEndTime1 = Global.GetTimeString(parser.getAttributeValue(null, "AlarmEndTime1"));
                    	m_voice_AlarmStartTime2 = Global.GetTimeString(parser.getAttributeValue(null, "AlarmStartTime2"));
                    	m_voice_AlarmEndTime2 = Global.GetTimeString(parser.getAttributeValue(null, "AlarmEndTime2"));
                    	m_voice_AlarmStartTime3 = Global.GetTimeString(parser.getAttributeValue(null, "AlarmStartTime3"));
                    	m_voice_AlarmEndTime3 = Global.GetTimeString(parser.getAttributeValue(null, "AlarmEndTime3"));
                    }
                    else if(parser.getName().equals("TrackAlarm")) {
                    	human_track_enable = Global.StringToInt(parser.getAttributeValue(null, "Enable"));
                    	
                    }
                    else if(parser.getName().equals("AlarmPushTime")) {
                    	m_push_ScheduleMode = Global.StringToInt(parser.getAttributeValue(null, "ScheduleMode"));
                    	// Push slot 0 is read from the unsuffixed attribute names, mirroring the
                    	// names saveData writes.
                    	m_push_AlarmStartTime0 = Global.GetTimeString(parser.getAttributeValue(null, "AlarmStartTime"));
                    	m_push_AlarmEndTime0 = Global.GetTimeString(parser.getAttributeValue(null, "AlarmEndTime"));
                    	m_push_AlarmStartTime1 = Global.GetTimeString(parser.getAttributeValue(null, "AlarmStartTime1"));
                    	m_push_AlarmEndTime1 = Global.GetTimeString(parser.getAttributeValue(null, "AlarmEndTime1"));
                    	m_push_AlarmStartTime2 = Global.GetTimeString(parser.getAttributeValue(null, "AlarmStartTime2"));
                    	m_push_AlarmEndTime2 = Global.GetTimeString(parser.getAttributeValue(null, "AlarmEndTime2"));
                    	m_push_AlarmStartTime3 = Global.GetTimeString(parser.getAttributeValue(null, "AlarmStartTime3"));
                    	m_push_AlarmEndTime3 = Global.GetTimeString(parser.getAttributeValue(null, "AlarmEndTime3"));
                    }
                    else if(parser.getName().equals("IoAlarm")) {
                    	m_lamp_Enable = Global.StringToInt(parser.getAttributeValue(null, "Enable"));
                    	m_lamp_ScheduleMode = Global.StringToInt(parser.getAttributeValue(null, "ScheduleMode"));
                    	m_lamp_AlarmStartTime0 = Global.GetTimeString(parser.getAttributeValue(null, "AlarmStartTime0"));
                    	m_lamp_AlarmEndTime0 = Global.GetTimeString(parser.getAttributeValue(null, "AlarmEndTime0"));
                    	m_lamp_AlarmStartTime1 = Global.GetTimeString(parser.getAttributeValue(null, "AlarmStartTime1"));
                    	m_lamp_AlarmEndTime1 = Global.GetTimeString(parser.getAttributeValue(null, "AlarmEndTime1"));
                    	m_lamp_AlarmStartTime2 = Global.GetTimeString(parser.getAttributeValue(null, "AlarmStartTime2"));
                    	m_lamp_AlarmEndTime2 = Global.GetTimeString(parser.getAttributeValue(null, "AlarmEndTime2"));
                    	m_lamp_AlarmStartTime3 = Global.GetTimeString(parser.getAttributeValue(null, "AlarmStartTime3"));
                    	m_lamp_AlarmEndTime3 = Global.GetTimeString(parser.getAttributeValue(null, "AlarmEndTime3"));
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
                }
                nEventType = parser.next();
            } while (nEventType != XmlPullParser.END_DOCUMENT);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Times are normalized before showTheAlarmTime formats them, so the labels show the
        // normalized form.
        transferToStandardZeroTimeFormat();
        showTheUI();
        showTheAlarmTime();
	}
	
	private void onSetIoTSetting(int result) {
		mTipDlg.dismiss();
		// On failure the screen stays open with the edits intact, so the user can save again;
		// success closes it.
		if (result != 0) {
            toast(R.string.dlg_set_config_info_failed_tip);
        } else {
        	finish();
       
        }
	}
	
	private void showTheUI() {
		// In lamp-only mode the scroll area stays visible whatever the master switch value is.
		if (!m_only_show_lamp) {
		    if(1 == m_is_open_alarm)
		        m_sv_iot_alarm.setVisibility(View.VISIBLE);
		    else
		        m_sv_iot_alarm.setVisibility(View.INVISIBLE);
		}
		m_tb_open_alarm.setChecked(1 == m_is_open_alarm ? true : false);
		// The label here shows the value with no trailing space, unlike the seek bar listener's
		// format.
		setMyProgress(m_sb_alarm_length_sensitivity, m_detection_sens);
		m_tv_alarm_length_sensitivity.setText(""+m_detection_sens);
		
		m_tb_open_human_track.setChecked(1 == human_track_enable ? true: false);
		m_tb_show_alarm_frame.setChecked(1 == m_is_show_alarm_frame ? true : false);
		m_tb_light_alarm.setChecked(1 == m_light_Enable ? true : false);
		setMyProgress(m_sb_alarm_length_light, m_light_duration);
		String str = String.format(Locale.US, "%d", m_light_duration);
		str += T(R.string.second);
		m_tv_alarm_length_light.setText(str);
		m_tb_voice_alarm.setChecked(1 == m_voice_Enable ? true : false);
		setMyProgress(m_sb_alarm_length, m_voice_AlarmTimes);
		String str2 = String.format(Locale.US, "%d", m_voice_AlarmTimes);
		str2 += T(R.string.times);
		m_tv_alarm_length.setText(str2);
		m_tb_lamp_alarm.setChecked(1 == m_lamp_Enable ? true : false);
	}
	
	/**
	 * For mode 2 only slot 0's start and end are displayed; slots 1 to 3 are saved but not shown.
	 * The push schedule has no label here.
	 */
	private void showTheAlarmTime() {
		TextView tv = (TextView)findViewById(R.id.light_alarm_time_tv);
		if(m_light_ScheduleMode == 0)
			tv.setText(R.string.alarm_schedule_all_day);
		else if(m_light_ScheduleMode == 1)
			tv.setText(R.string.alarm_schedule_all_night);
		else if(m_light_ScheduleMode == 2) {
			tv.setText("(" + m_light_AlarmStartTime0 + " - " + m_light_AlarmEndTime0 +")");
		}
		
		TextView tv2 = (TextView)findViewById(R.id.voice_alarm_time_tv);
		if(m_voice_ScheduleMode == 0)
			tv2.setText(R.string.alarm_schedule_all_day);
		else if(m_voice_ScheduleMode == 1)
			tv2.setText(R.string.alarm_schedule_all_night);
		else if(m_voice_ScheduleMode == 2) {
			tv2.setText("(" + m_voice_AlarmStartTime0 + " - " + m_voice_AlarmEndTime0 +")");
		}
		
		TextView tv3 = (TextView)findViewById(R.id.lamp_alarm_time_tv);
		if(m_lamp_ScheduleMode == 0)
			tv3.setText(R.string.alarm_schedule_all_day);
		else if(m_lamp_ScheduleMode == 1)
			tv3.setText(R.string.alarm_schedule_all_night);
		else if(m_lamp_ScheduleMode == 2) {
			tv3.setText("(" + m_lamp_AlarmStartTime0 + " - " + m_lamp_AlarmEndTime0 +")");
		}
	}
    
	/**
	 * Covers all four groups (light, voice, push, lamp), 8 strings each, resetting both start and
	 * end of slots 0 to 3.
	 */
	private void initialTime() {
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
        
        m_push_AlarmStartTime0 = "00:00:00";
        m_push_AlarmEndTime0 = "00:00:00";
        m_push_AlarmStartTime1 = "00:00:00";
        m_push_AlarmEndTime1 = "00:00:00";
        m_push_AlarmStartTime2 = "00:00:00";
        m_push_AlarmEndTime2 = "00:00:00";
        m_push_AlarmStartTime3 = "00:00:00";
        m_push_AlarmEndTime3 = "00:00:00";
        
        m_lamp_AlarmStartTime0 = "00:00:00";
        m_lamp_AlarmEndTime0 = "00:00:00";
        m_lamp_AlarmStartTime1 = "00:00:00";
        m_lamp_AlarmEndTime1 = "00:00:00";
        m_lamp_AlarmStartTime2 = "00:00:00";
        m_lamp_AlarmEndTime2 = "00:00:00";
        m_lamp_AlarmStartTime3 = "00:00:00";
        m_lamp_AlarmEndTime3 = "00:00:00";
	}
	
	/**
	 * Passes each of the 32 parsed time strings through XmlImpl's normalization in place. It runs
	 * after parsing and before display, and the normalized values are what saveData later sends.
	 */
	private void transferToStandardZeroTimeFormat() {
        // 将时间转换为标准的零点格式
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
        
        m_push_AlarmStartTime0 = XmlImpl.transferToStandardZeroTimeFormat(m_push_AlarmStartTime0);
        m_push_AlarmEndTime0 = XmlImpl.transferToStandardZeroTimeFormat(m_push_AlarmEndTime0);
        m_push_AlarmStartTime1 = XmlImpl.transferToStandardZeroTimeFormat(m_push_AlarmStartTime1);
        m_push_AlarmEndTime1 = XmlImpl.transferToStandardZeroTimeFormat(m_push_AlarmEndTime1);
        m_push_AlarmStartTime2 = XmlImpl.transferToStandardZeroTimeFormat(m_push_AlarmStartTime2);
        m_push_AlarmEndTime2 = XmlImpl.transferToStandardZeroTimeFormat(m_push_AlarmEndTime2);
        m_push_AlarmStartTime3 = XmlImpl.transferToStandardZeroTimeFormat(m_push_AlarmStartTime3);
        m_push_AlarmEndTime3 = XmlImpl.transferToStandardZeroTimeFormat(m_push_AlarmEndTime3);
        
        m_lamp_AlarmStartTime0 = XmlImpl.transferToStandardZeroTimeFormat(m_lamp_AlarmStartTime0);
        m_lamp_AlarmEndTime0 = XmlImpl.transferToStandardZeroTimeFormat(m_lamp_AlarmEndTime0);
        m_lamp_AlarmStartTime1 = XmlImpl.transferToStandardZeroTimeFormat(m_lamp_AlarmStartTime1);
        m_lamp_AlarmEndTime1 = XmlImpl.transferToStandardZeroTimeFormat(m_lamp_AlarmEndTime1);
        m_lamp_AlarmStartTime2 = XmlImpl.transferToStandardZeroTimeFormat(m_lamp_AlarmStartTime2);
        m_lamp_AlarmEndTime2 = XmlImpl.transferToStandardZeroTimeFormat(m_lamp_AlarmEndTime2);
        m_lamp_AlarmStartTime3 = XmlImpl.transferToStandardZeroTimeFormat(m_lamp_AlarmStartTime3);
        m_lamp_AlarmEndTime3 = XmlImpl.transferToStandardZeroTimeFormat(m_lamp_AlarmEndTime3);
        
    }
	
	
}
