/*
 * Shows and edits one device's smart-detection alarm settings, either region intrusion (type 0) or
 * line crossing (type 1), chosen by an intent extra. Loading runs as a chain: a switch query
 * answered through a callback, then a config request and a human-track request whose replies
 * arrive later in handleMessage. Each reply is parsed into the activity's fields, and showTheUI
 * copies those fields into the widgets. Saving reverses the path by building XML from the widgets
 * and fields and sending, in order, the track control, the detection switch report and the config.
 * The light and voice schedule strings are static, so their values outlive this instance and are
 * redrawn in onResume.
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
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.model.DeviceCallBackMessageControl;
import com.ixletro.app.ixletro.model.DeviceResponseMessage;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Implements OnClickListener only for the right title button; every other widget gets its own
 * anonymous listener in initWidget.
 */
public class MotionDetectUI_Detect_IoT extends TpsBaseActivity implements View.OnClickListener
{
	/**
	 * Minimum number of pieces needed when a "min,max" range or a "start-end" period is split;
	 * with fewer pieces the value is ignored.
	 */
	public static final int SPLIT_COUNT_TWO = 2;

	private static final String TAG = "MD_Detect_IoT";
	/**
	 * Set to the newest instance in onCreate; nothing in this class clears it.
	 */
	public static MotionDetectUI_Detect_IoT m_this;
	/**
	 * Progress dialog shown while loading and while saving; during loading its timeout callback
	 * finishes the activity, and saveData removes that callback before showing the dialog again.
	 */
	private ProgressDialog mTipDlg;
		
	String m_device_id;	
	PlayerDevice m_dev;
	/**
	 * 1 when the chosen detection kind is enabled on the device, copied from RegionDetectionEnable
	 * for type 0 or CrossBoundaryDetectionEnable for type 1; showTheUI shows the settings panel
	 * only for 1.
	 */
	int m_is_open_alarm;
	/**
	 * Message codes picked in onCreate from the detect type; handleMessage matches msg.what
	 * against them, and both stay 0 if the type is neither 0 nor 1.
	 */
	int m_get_config_code = 0;
	int m_set_config_code =0;
    int m_smart_detect_type;
	ScrollView m_sv_iot_alarm;
	ToggleButton m_tb_open_alarm;
	ToggleButton m_tb_light_alarm;
	ToggleButton m_tb_voice_alarm;

	/**
	 * Becomes true only when a config reply contains a DrawLine element; it gates the area row,
	 * the show-track row and the DrawLine element in the saved XML.
	 */
	boolean m_hasDrawLine = false;
	/**
	 * Holds 0 or 1, taken from the reply and then from the show-track toggle.
	 */
	int m_ShowAlarmCount;
	int m_ShowAlarmLine;
	String m_VideoResolution;
	int m_MaxCoordinateCapability;
	int m_LineCoordinatesNum;
	/**
	 * Raw coordinate string from the device; saveData sends it back unchanged unless
	 * updateLineCoordinates has replaced it.
	 */
	String m_LineCoordinates;
	TableRow m_tr_alarm_area;
	
	/**
	 * Seek bar progress plus one, so a bar starting at 0 yields values starting at 1.
	 */
	int m_detection_sens;
	/**
	 * Range string as received from the device, shown as min and max labels and sent back as is on
	 * save.
	 */
	String m_DefDetectionSensRange;
	TextView m_tv_alarm_length_sensitivity;
	SeekBar m_sb_alarm_length_sensitivity;
	
	/**
	 * Read from the device only to set the toggle; saveData writes the toggle state, not this
	 * field.
	 */
	int m_light_Enable;
	int m_light_duration;
	String m_DefLightdurationRange;
	TextView m_tv_alarm_length;
	/**
	 * The schedule fields are static, so their values outlive this activity instance. Each
	 * device reply clears all slots before the periods it lists are read into them.
	 */
	static int m_light_ScheduleMode;
	static String m_light_AlarmStartTime0 = "00:00:00";
	static String m_light_AlarmEndTime0 = "00:00:00";
	static String m_light_AlarmStartTime1 = "00:00:00";
	static String m_light_AlarmEndTime1 = "00:00:00";
	static String m_light_AlarmStartTime2 = "00:00:00";
	static String m_light_AlarmEndTime2 = "00:00:00";
	static String m_light_AlarmStartTime3 = "00:00:00";
	static String m_light_AlarmEndTime3 = "00:00:00";
	/**
	 * Recounted by makeAlarmPeriodXml on every save; the reply's AlarmPeriodNum goes into a local
	 * and never into this field.
	 */
	int m_light_AlarmPeriodNum = 0;
	
	int m_voice_Enable;
	int m_voice_AlarmTimes;
	String m_DefAudioAlarmTimesRange;
	/**
	 * Enable flag of each detection kind from the switch reply; on save the kind not being edited
	 * is echoed back with this value, so only the current kind's switch can change.
	 */
	int m_default_CrossBoundaryDetectionEnable;
	int m_default_RegionDetectionEnable;
	SeekBar m_sb_alarm_length_light;
	SeekBar m_sb_alarm_length_sound;
	TextView m_tv_alarm_length_light;
	static int m_voice_ScheduleMode;
	static String m_voice_AlarmStartTime0 = "00:00:00";
	static String m_voice_AlarmEndTime0 = "00:00:00";
	static String m_voice_AlarmStartTime1 = "00:00:00";
	static String m_voice_AlarmEndTime1 = "00:00:00";
	static String m_voice_AlarmStartTime2 = "00:00:00";
	static String m_voice_AlarmEndTime2 = "00:00:00";
	static String m_voice_AlarmStartTime3 = "00:00:00";
	static String m_voice_AlarmEndTime3 = "00:00:00";
	int m_voice_AlarmPeriodNum = 0;

	//寻人功能
	ToggleButton m_tb_open_human_track;
	/**
	 * Toggle whose state becomes the 0 or 1 in m_ShowAlarmCount.
	 */
	ToggleButton m_tb_show_alarm_frame;
	/**
	 * True only when the track reply has both HumanAlarm and TrackAlarm Enable equal to 1; a click
	 * on the track toggle also updates it.
	 */
	boolean m_human_track_enable;

	/**
	 * The type and the get/set codes must be set before initWidget, because initWidget ends in
	 * loadData, whose callback sends m_get_config_code.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		m_this = this;
		setContentView(R.layout.motion_detect_ui_ipc_channel);
				
		Intent intent = getIntent();
		m_smart_detect_type = intent.getIntExtra(Constant.SMART_DETECT_TYPE,0);
		
		// Any type other than 0 or 1 keeps the layout's default title and leaves both codes at 0.
		if(m_smart_detect_type == 0)
		{
			TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
			tvTitle.setText(mResources.getString(R.string.regional_invasion));
			m_get_config_code = 1496;
			m_set_config_code = 1497;
		}
		if(m_smart_detect_type == 1)
		{
			TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
			tvTitle.setText(mResources.getString(R.string.cross_detection));
			m_get_config_code = 1494;
			m_set_config_code = 1495;
		}

		initWidget();

	}

	/**
	 * Binds every view, then registers the handler and calls loadData last, so all widgets exist
	 * before any reply is rendered.
	 */
	protected void initWidget()
	{
		MyRelativeLayout btn_left = (MyRelativeLayout) this.findViewById(R.id.btnLeft_rl);
		btn_left.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		mTipDlg = new ProgressDialog(this, R.string.dlg_login_server_tip);
		mTipDlg.setCancelable(true);
		
		m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);

		m_sv_iot_alarm = (ScrollView)findViewById(R.id.sv_iot_alarm);
		m_tb_open_alarm = (ToggleButton) findViewById(R.id.tb_alarm_switch);
		// Only shows or hides the panel here; saveData reads the toggle's state when building the
		// switch report.
		m_tb_open_alarm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				boolean checked = m_tb_open_alarm.isChecked();
				if(checked)
				{
					m_sv_iot_alarm.setVisibility(View.VISIBLE);
				}
				else
				{
					m_sv_iot_alarm.setVisibility(View.INVISIBLE);
				}
			}
		});

		m_tr_alarm_area = (TableRow)findViewById(R.id.tr_alarm_area);
		// Opens the area-drawing screen, passing on the device id and the detect type.
		m_tr_alarm_area.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent drawline_intent = new Intent(MotionDetectUI_Detect_IoT.this, AlarmAreaActivity_IoT.class);
				drawline_intent.putExtra(Constant.EXTRA_DEVICE_ID, m_device_id);
				drawline_intent.putExtra(Constant.SMART_DETECT_TYPE, m_smart_detect_type);
				startActivity(drawline_intent);
			}
		});

		// With no device the activity finishes at once, and the rest of the setup, loadData
		// included, is skipped.
		m_dev = Global.getDeviceById(m_device_id);
		if (m_dev == null)
		{
			finish();
			return;
		}

		View tl_offline_push = findViewById(R.id.tl_offline_push);
		tl_offline_push.setVisibility(View.GONE);

		m_tb_open_human_track = (ToggleButton) findViewById(R.id.tb_human_track_enable);
		m_tb_open_human_track.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Only records the choice; it reaches the device through ptz_setHuamnTrack when
				// saving.
				m_human_track_enable = m_tb_open_human_track.isChecked();
			}
		});

		m_tb_show_alarm_frame = (ToggleButton) findViewById(R.id.tb_show_track);
		m_tb_show_alarm_frame.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				m_ShowAlarmCount = 0;
				if (m_tb_show_alarm_frame.isChecked())
				{
					m_ShowAlarmCount = 1;
				}
			}
		});

		m_tb_light_alarm = (ToggleButton) findViewById(R.id.tb_light_alarm);
		m_tb_voice_alarm = (ToggleButton) findViewById(R.id.tb_voice_alarm);

		m_tv_alarm_length_sensitivity = (TextView) findViewById(R.id.tv_alarm_length_value_sensitivity);
		m_sb_alarm_length_sensitivity = (SeekBar) findViewById(R.id.sb_alarm_sensitivity);
		m_sb_alarm_length_sensitivity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// Has no fromUser check, so programmatic progress changes also update the value
				// and label; progress 4 gives 5.
				m_detection_sens = progress + 1;
				String l = String.format(Locale.US, "%d ", m_detection_sens);
				m_tv_alarm_length_sensitivity.setText(l);
			}
		});


		m_tv_alarm_length_light = (TextView) findViewById(R.id.tv_alarm_length_value_light);
		m_sb_alarm_length_light = (SeekBar) findViewById(R.id.sb_alarm_length_light);
		m_sb_alarm_length_light.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{

				// Only user drags change m_light_duration here, so programmatic progress changes
				// keep the device value and the label showTheUI wrote.
				if (fromUser)
				{
					m_light_duration = progress + 1;
					String l = String.format(Locale.US, "%d ", m_light_duration);
					m_tv_alarm_length_light.setText(l + T(R.string.second));
				}
			}
		});

		View light_alarm_time = findViewById(R.id.light_alarm_time);
		light_alarm_time.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent timeset_intent = new Intent(MotionDetectUI_Detect_IoT.this, MotionDetectUI_TimeSet_Detect_IoT.class);
				// TimeSet 0 selects the light schedule, matching type 0 in makeAlarmPeriodXml; the
				// voice row passes 1.
				timeset_intent.putExtra("TimeSet", 0);
				startActivity(timeset_intent);
			}
		});

		m_tv_alarm_length = (TextView) findViewById(R.id.tv_alarm_length_value_sound);
		m_sb_alarm_length_sound = (SeekBar) findViewById(R.id.sb_alarm_length_sound);
		m_sb_alarm_length_sound.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// Same plus-one mapping as the other bars, with the label showing a count of
				// times.
				m_voice_AlarmTimes = progress + 1;
				String l = String.format(Locale.US, "%d ", m_voice_AlarmTimes);
				m_tv_alarm_length.setText(l + T(R.string.times));
			}
		});

		View voice_alarm_time = findViewById(R.id.voice_alarm_time);
		voice_alarm_time.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent timeset_intent = new Intent(MotionDetectUI_Detect_IoT.this, MotionDetectUI_TimeSet_Detect_IoT.class);
				timeset_intent.putExtra("TimeSet", 1);
				startActivity(timeset_intent);
			}
		});

		View v_music = findViewById(R.id.voice_alarm_music);
		v_music.setVisibility(View.GONE);

		Button btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setVisibility(View.VISIBLE);
		// The right button leads through onClick and onBtnFinish to saveData(true).
		btnRight.setOnClickListener(this);
		
		// Lets config and track replies reach handleMessage; onResume registers it again when the
		// screen comes back to the front.
		LibImpl.getInstance().setMediaParamHandler(m_handler);

		loadData();
	}
	
	/**
	 * Takes string resource ids for the title and the timeout toast, and a timeout in
	 * milliseconds.
	 */
	public void showTipDlg(int text, int timeout, int timeout_string)
	{
		mTipDlg.setTitle(T(text));
		mTipDlg.setTimeoutToast(T(timeout_string));
		mTipDlg.show(timeout);
	}

	/**
	 * First asks for the detection switch state with code 1498; on success it parses the switch,
	 * requests the full config with m_get_config_code, then requests the track state. A failed
	 * request at either of the first two steps toasts and finishes.
	 */
	public void loadData ()
	{
		final PlayerDevice dev = Global.getDeviceById(m_device_id);
		if (dev == null)
		{
			return;
		}

		// 发送
		XmlImpl.system_config_get_message(dev,
			1498,
			"",
			new DeviceCallBackMessageControl.DeviceMessageCallback()
			{
				@Override
				public void completeCallBack(DeviceResponseMessage message)
				{
					if (message.getMsgFlag() == 0)
					{
						parseDetectSwitch(message.getXmlBody());
						// A nonzero return means the request could not be sent; the config itself
						// arrives later in handleMessage.
						if (XmlImpl.GetDevConfig(dev, m_get_config_code, "") != 0)
						{
							toast(R.string.dlg_get_config_info_failed_tip);
							finish();
						}
						else
						{
							ptz_getHuamnTrack();
						}
					}
					else
					{
						toast(R.string.dlg_get_config_info_failed_tip);
						finish();
					}
				}
			});
		// A 10-second timeout with no reply finishes the activity.
		mTipDlg.setCallback(new ProgressDialog.ICallback()
		{
			@Override
			public void onTimeout()
			{
				finish();
			}
			@Override
			public boolean onCancel()
			{
				return false;
			}
		});
		showTipDlg(R.string.dlg_get_config_info_tip, 10000, R.string.dlg_get_config_info_timeout_tip);
	}
	/**
	 * Keeps both enable flags so saveData can echo the other kind's flag; on a parse error the
	 * exception is printed and the fields keep whatever was read before it.
	 */
	private void parseDetectSwitch(String data)
	{
		try
		{
			XmlPullParser pullParser = Xml.newPullParser();
			InputStream is = new ByteArrayInputStream(data.getBytes());
			pullParser.setInput(is, "UTF-8");
			int event = pullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT)
			{
				switch (event)
				{
					case XmlPullParser.START_TAG:
						if (pullParser.getName().equals("SmartDetection"))
						{
							m_default_RegionDetectionEnable = Global.StringToInt(pullParser.getAttributeValue(null, "RegionDetectionEnable"));
							m_default_CrossBoundaryDetectionEnable = Global.StringToInt(pullParser.getAttributeValue(null, "CrossBoundaryDetectionEnable"));
							if(m_smart_detect_type == 0)
							{
								m_is_open_alarm = m_default_RegionDetectionEnable;
							}
							else if(m_smart_detect_type == 1)
							{
								m_is_open_alarm = m_default_CrossBoundaryDetectionEnable;
							}
						}
						break;
					default:
						break;
				}
				event = pullParser.next();
			}
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Joins the non-empty slots of one schedule as "[start-end]" pieces separated by commas, and
	 * recounts its period number as a side effect. A slot whose start and end are both "00:00:00"
	 * counts as empty. Example: slot0 08:00:00-12:00:00, slot1 empty, slot2 14:00:00-18:00:00
	 * gives "[08:00:00-12:00:00],[14:00:00-18:00:00]" and a count of 2. A type other than 0 or 1
	 * returns "".
	 */
	private String makeAlarmPeriodXml(int type)
	{
		String xml = "";
		if (type == 0)
		{
			m_light_AlarmPeriodNum = 0;
			// 设置时间段
			if (!(m_light_AlarmStartTime0.equals("00:00:00") && m_light_AlarmEndTime0.equals("00:00:00")))
			{
				xml += "[" + m_light_AlarmStartTime0 + "-" + m_light_AlarmEndTime0 + "]";
				m_light_AlarmPeriodNum++;
			}
			if (!(m_light_AlarmStartTime1.equals("00:00:00") && m_light_AlarmEndTime1.equals("00:00:00")))
			{
				// The count, not the slot index, decides the comma, since earlier slots may have
				// been skipped.
				if (m_light_AlarmPeriodNum != 0)
				{
					xml += ",";
				}
				xml += "[" + m_light_AlarmStartTime1 + "-" + m_light_AlarmEndTime1 + "]";
				m_light_AlarmPeriodNum++;
			}
			if (!(m_light_AlarmStartTime2.equals("00:00:00") && m_light_AlarmEndTime2.equals("00:00:00")))
			{
				if (m_light_AlarmPeriodNum != 0)
				{
					xml += ",";
				}
				xml += "[" + m_light_AlarmStartTime2 + "-" + m_light_AlarmEndTime2 + "]";
				m_light_AlarmPeriodNum++;
			}
			if (!(m_light_AlarmStartTime3.equals("00:00:00") && m_light_AlarmEndTime3.equals("00:00:00")))
			{
				if (m_light_AlarmPeriodNum != 0)
				{
					xml += ",";
				}
				xml += "[" + m_light_AlarmStartTime3 + "-" + m_light_AlarmEndTime3 + "]";
				m_light_AlarmPeriodNum++;
			}
		}
		else if (type == 1)
		{
			m_voice_AlarmPeriodNum = 0;
			// 设置时间段
			if (!(m_voice_AlarmStartTime0.equals("00:00:00") && m_voice_AlarmEndTime0.equals("00:00:00")))
			{
				xml += "[" + m_voice_AlarmStartTime0 + "-" + m_voice_AlarmEndTime0 + "]";
				m_voice_AlarmPeriodNum++;
			}
			if (!(m_voice_AlarmStartTime1.equals("00:00:00") && m_voice_AlarmEndTime1.equals("00:00:00")))
			{
				if (m_voice_AlarmPeriodNum != 0)
				{
					xml += ",";
				}
				xml += "[" + m_voice_AlarmStartTime1 + "-" + m_voice_AlarmEndTime1 + "]";
				m_voice_AlarmPeriodNum++;
			}
			if (!(m_voice_AlarmStartTime2.equals("00:00:00") && m_voice_AlarmEndTime2.equals("00:00:00")))
			{
				if (m_voice_AlarmPeriodNum != 0)
				{
					xml += ",";
				}
				xml += "[" + m_voice_AlarmStartTime2 + "-" + m_voice_AlarmEndTime2 + "]";
				m_voice_AlarmPeriodNum++;
			}
			if (!(m_voice_AlarmStartTime3.equals("00:00:00") && m_voice_AlarmEndTime3.equals("00:00:00")))
			{
				if (m_voice_AlarmPeriodNum != 0)
				{
					xml += ",";
				}
				xml += "[" + m_voice_AlarmStartTime3 + "-" + m_voice_AlarmEndTime3 + "]";
				m_voice_AlarmPeriodNum++;
			}
		}
		return xml;
	}

	/**
	 * Builds the period strings first because they set the AlarmPeriodNum values the XML reads.
	 * The sends then go in order: track control, switch report and config. A failed track call
	 * stops the save before anything else is sent. The save result arrives in handleMessage and is
	 * handled by onSetIoTSetting.
	 */
	public void saveData(boolean reInputPassword)
	{
		String lightAlarmPeriod = makeAlarmPeriodXml(0);
		String voiceAlarmPeriod = makeAlarmPeriodXml(1);

		Log.i("saveData", "lightAlarmPeriod:" + lightAlarmPeriod + " voiceAlarmPeriod:" + voiceAlarmPeriod);

		String xml = "<HumanAlarmConfig><HumanAlarm DetectionSens=\"" + m_detection_sens + "\" DefDetectionSensRange=\"" + m_DefDetectionSensRange;
		xml += "\"/><LightAlarm Enable=\"" + (m_tb_light_alarm.isChecked() ? "1" : "0") + "\" duration=\"" + m_light_duration + "\" DefLightdurationRange=\"" + m_DefLightdurationRange + "\" ScheduleMode=\"" + m_light_ScheduleMode + "\" AlarmPeriodNum=\"" + m_light_AlarmPeriodNum + "\" AlarmPeriod=\"" + lightAlarmPeriod + "\"/>";
		xml += "<AudioAlarm Enable=\"" + (m_tb_voice_alarm.isChecked() ? "1" : "0") + "\" AlarmTimes=\"" + m_voice_AlarmTimes + "\" DefAudioAlarmTimesRange=\"" + m_DefAudioAlarmTimesRange + "\" ScheduleMode=\"" + m_voice_ScheduleMode + "\" AlarmPeriodNum=\"" + m_voice_AlarmPeriodNum + "\" AlarmPeriod=\"" + voiceAlarmPeriod + "\"/>";
		// DrawLine is written only if the device's reply contained one.
		if (m_hasDrawLine)
		{
			xml += "<DrawLine ShowAlarmCount=\"" + m_ShowAlarmCount + "\" ShowAlarmLine=\"" + m_ShowAlarmLine + "\" VideoResolution=\"" + m_VideoResolution + "\" MaxCoordinateCapability=\"" + m_MaxCoordinateCapability + "\" LineCoordinatesNum=\"" + m_LineCoordinatesNum + "\" LineCoordinates=\"" + m_LineCoordinates + "\"/>";
		}
		xml += "</HumanAlarmConfig>";

		PlayerDevice dev = Global.getDeviceById(m_device_id);
		if (dev != null)
		{
			// ptz_setHuamnTrack already shows a toast on failure, so this only returns.
			int ret = ptz_setHuamnTrack(m_tb_open_human_track.isChecked());
			if(ret != 0)
			{
				return;
			}

			String ReportInfo = null;
			// Only the edited kind's flag comes from the toggle; for a type other than 0 or 1 the
			// report stays null and an empty string is sent.
			if(m_smart_detect_type == 0)
			{
				ReportInfo = "<SmartDetection\n" +
					"RegionDetectionEnable=\"" + ((m_tb_open_alarm.isChecked() == true ) ? "1" : "0") + "\"\n" +
					"CrossBoundaryDetectionEnable=\"" + m_default_CrossBoundaryDetectionEnable + "\"\n" +
					"/>";
			}
			else if(m_smart_detect_type == 1)
			{
				ReportInfo = "<SmartDetection\n" +
					"RegionDetectionEnable=\"" + m_default_RegionDetectionEnable + "\"\n" +
					"CrossBoundaryDetectionEnable=\"" + ((m_tb_open_alarm.isChecked() == true ) ? "1" : "0") + "\"\n" +
					"/>";

			}

			XmlImpl.system_config_set_message(dev,
				1499,
				null == ReportInfo ? "" : ReportInfo,
				null);
			// A return of 0 only means the request went out; success and closing are handled when
			// the reply arrives.
			if (XmlImpl.SetDevConfig(dev, m_set_config_code, xml) == 0)
			{
				dev.m_isNotPlayDefendSound = true;
				if (reInputPassword)
				{
					// Removes the load-time callback, so a save timeout does not finish the
					// activity.
					mTipDlg.setCallback(null);
					showTipDlg(R.string.dlg_set_config_info_tip, 10000, R.string.dlg_set_config_info_timeout_tip);
				}
				// Saves without a dialog, such as those from updateLineCoordinates, just redraw
				// the widgets.
				if (!reInputPassword)
				{
					showTheUI();
				}

			}
			else
			{
				toast(R.string.dlg_set_config_info_failed_tip);
			}
		}

	}

	/**
	 * Stores the new line data and saves at once, without the progress dialog.
	 */
	public void updateLineCoordinates(int line_num, String line_coordinates)
	{
		m_LineCoordinatesNum = line_num;
		m_LineCoordinates = line_coordinates;

		saveData(false);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btnRight:
				onBtnFinish();
				break;
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	/**
	 * Redraws the schedule labels from the static fields, which can change while another screen is
	 * in front.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		LibImpl.getInstance().setMediaParamHandler(m_handler);

		showTheAlarmTime();
	}

	private void onBtnFinish()
	{
		saveData(true);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Acts only while this screen is on top and only on the get code, the set code and the two
	 * track codes.
	 */
	@Override
	public void handleMessage(final Message msg)
	{
		if (!isTopActivity(MotionDetectUI_Detect_IoT.class.getName()))
		{
			return;
		}
		int result = 0;
		if (msg.what == m_get_config_code || msg.what == m_set_config_code || msg.what == 1522 || msg.what == 1523)
		{
			result = msg.arg1;
		}
		else
		{
			return;
		}
		if (msg.what == m_get_config_code)
		{
			onGetIoTSetting((String) msg.obj);
		}
		else if (msg.what == m_set_config_code)
		{
			onSetIoTSetting(result);
		}
		else if (msg.what == 1522)
		{
			String recv_msg_devID = ((LibImpl.MsgObject) msg.obj).devID;
			String recv_obj = (String) ((LibImpl.MsgObject) msg.obj).recvObj;
			
			// LAN devices skip the device id check; other devices accept only replies tagged with
			// this screen's id.
			if (!m_dev.m_is_lan_device)
			{
				if (recv_msg_devID == null || !recv_msg_devID.equals(m_device_id))
				{
					Log.i("handleMessage", "msgid:" + msg.what + "devID:" + recv_msg_devID + " is not m_device_id:" + m_device_id + " not process!");
					return;
				}
			}
			PtzIoTHumanTrackParser(recv_obj);
		}
	}

	/**
	 * A null reply finishes the activity. Otherwise the reply is parsed into the fields, the times
	 * are normalized, and the widgets and schedule labels are drawn. A parse error still goes on
	 * to render whatever fields were read before it.
	 */
	private void onGetIoTSetting(String xml)
	{
		mTipDlg.dismiss();

		if (xml == null)
		{
			toast(R.string.dlg_get_config_info_failed_tip);
			finish();
			return;
		}
		try
		{
			XmlPullParser pullParser = Xml.newPullParser();
			InputStream is = new ByteArrayInputStream(xml.getBytes());
			pullParser.setInput(is, "UTF-8");
			int event = pullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT)
			{
				switch (event)
				{
					case XmlPullParser.START_TAG:
						if (pullParser.getName().equals("HumanAlarm"))
						{
							m_DefDetectionSensRange = pullParser.getAttributeValue(null, "DefDetectionSensRange");
							if (m_DefDetectionSensRange != null)
							{
								// Example "1,10": labels show 1 and 10, and the bar max becomes 9,
								// so progress 0 to 9 maps to values 1 to 10.
								String values[] = m_DefDetectionSensRange.split(",");
								if (values.length >= SPLIT_COUNT_TWO)
								{
									((TextView) findViewById(R.id.sensitivity_min)).setText(values[0]);
									((TextView) findViewById(R.id.sensitivity_max)).setText(values[1]);
									m_sb_alarm_length_sensitivity.setMax(Integer.parseInt(values[1]) - 1);
								}
							}
							m_detection_sens = Global.StringToInt(pullParser.getAttributeValue(null, "DetectionSens"));
						}
						else if (pullParser.getName().equals("LightAlarm"))
						{
							m_light_Enable = Global.StringToInt(pullParser.getAttributeValue(null, "Enable"));
							m_light_duration = Global.StringToInt(pullParser.getAttributeValue(null, "duration"));
							m_DefLightdurationRange = pullParser.getAttributeValue(null, "DefLightdurationRange");
							if (m_DefLightdurationRange != null)
							{
								String values[] = m_DefLightdurationRange.split(",");
								if (values.length >= SPLIT_COUNT_TWO)
								{
									((TextView)findViewById(R.id.light_min)).setText(values[0]);
									((TextView)findViewById(R.id.light_max)).setText(values[1]);
									m_sb_alarm_length_light.setMax(Integer.parseInt(values[1]) - 1);
								}
							}
							m_light_ScheduleMode = Global.StringToInt(pullParser.getAttributeValue(null, "ScheduleMode"));
							int alarm_period_num = Global.StringToInt(pullParser.getAttributeValue(null, "AlarmPeriodNum"));
							String AlarmPeriod = pullParser.getAttributeValue(null, "AlarmPeriod");
							m_light_AlarmStartTime0 = m_light_AlarmEndTime0 = m_light_AlarmStartTime1 = m_light_AlarmEndTime1 = m_light_AlarmStartTime2 = m_light_AlarmEndTime2 = m_light_AlarmStartTime3 = m_light_AlarmEndTime3 = "00:00:00";
							// Periods come as "[start-end]" joined by commas. Only the first four
							// are read. Slots not present in the reply stay cleared.
							if (AlarmPeriod != null)
							{
								// Single-period case: "[08:00:00-12:00:00]" splits on "-" into
								// "[08:00:00" and "12:00:00]". substring(1) removes the bracket,
								// and the end is cut at "]", staying "00:00:00" if no "]" follows.
								if (alarm_period_num == 1)
								{
									String values[] = AlarmPeriod.split("-");
									if (values.length >= SPLIT_COUNT_TWO)
									{
										m_light_AlarmStartTime0 = values[0].substring(1);
										int index = values[1].indexOf("]");
										if (index > 0)
										{
											m_light_AlarmEndTime0 = values[1].substring(0, index);
										}
									}
								}
								else
								{
									// Any other count splits on commas and trims the first and
									// last character of each piece; slots are filled by how many
									// pieces exist, not by AlarmPeriodNum.
									String v1[] = AlarmPeriod.split(",");
									if (v1.length >= 1)
									{
										String values[] = v1[0].split("-");
										if (values.length >= SPLIT_COUNT_TWO)
										{
											m_light_AlarmStartTime0 = values[0].substring(1);
											m_light_AlarmEndTime0 = values[1].substring(0, values[1].length() - 1);
										}
									}
									if (v1.length >= SPLIT_COUNT_TWO)
									{
										String values[] = v1[1].split("-");
										if (values.length >= SPLIT_COUNT_TWO)
										{
											m_light_AlarmStartTime1 = values[0].substring(1);
											m_light_AlarmEndTime1 = values[1].substring(0, values[1].length() - 1);
										}
									}
									if (v1.length >= 3)
									{
										String values[] = v1[2].split("-");
										if (values.length >= SPLIT_COUNT_TWO)
										{
											m_light_AlarmStartTime2 = values[0].substring(1);
											m_light_AlarmEndTime2 = values[1].substring(0, values[1].length() - 1);
										}
									}
									if (v1.length >= 4)
									{
										String values[] = v1[3].split("-");
										if (values.length >= SPLIT_COUNT_TWO)
										{
											m_light_AlarmStartTime3 = values[0].substring(1);
											m_light_AlarmEndTime3 = values[1].substring(0, values[1].length() - 1);
										}
									}
								}
							}
						}
						else if (pullParser.getName().equals("AudioAlarm"))
						{
							// Parsed the same way as LightAlarm, filling the voice fields.
							m_voice_Enable = Global.StringToInt(pullParser.getAttributeValue(null, "Enable"));
							m_DefAudioAlarmTimesRange = pullParser.getAttributeValue(null, "DefAudioAlarmTimesRange");
							if (m_DefAudioAlarmTimesRange != null)
							{
								String values[] = m_DefAudioAlarmTimesRange.split(",");
								if (values.length >= SPLIT_COUNT_TWO)
								{
									((TextView)findViewById(R.id.sound_min)).setText( values[0]);
									((TextView)findViewById(R.id.sound_max)).setText( values[1]);
									m_sb_alarm_length_sound.setMax(Integer.parseInt(values[1]) - 1);
								}
							}
							m_voice_AlarmTimes = Global.StringToInt(pullParser.getAttributeValue(null, "AlarmTimes"));
							m_voice_ScheduleMode = Global.StringToInt(pullParser.getAttributeValue(null, "ScheduleMode"));
							int alarm_period_num = Global.StringToInt(pullParser.getAttributeValue(null, "AlarmPeriodNum"));
							String AlarmPeriod = pullParser.getAttributeValue(null, "AlarmPeriod");
							m_voice_AlarmStartTime0 = m_voice_AlarmEndTime0 = m_voice_AlarmStartTime1 = m_voice_AlarmEndTime1 = m_voice_AlarmStartTime2 = m_voice_AlarmEndTime2 = m_voice_AlarmStartTime3 = m_voice_AlarmEndTime3 = "00:00:00";
							if (AlarmPeriod != null)
							{
								if (alarm_period_num == 1)
								{
									String values[] = AlarmPeriod.split("-");
									if (values.length >= SPLIT_COUNT_TWO)
									{
										m_voice_AlarmStartTime0 = values[0].substring(1);
										int index = values[1].indexOf("]");
										if (index > 0)
										{
											m_voice_AlarmEndTime0 = values[1].substring(0, index);
										}
									}
								}
								else
								{
									String v1[] = AlarmPeriod.split(",");
									if (v1.length >= 1)
									{
										String values[] = v1[0].split("-");
										if (values.length >= SPLIT_COUNT_TWO)
										{
											m_voice_AlarmStartTime0 = values[0].substring(1);
											m_voice_AlarmEndTime0 = values[1].substring(0, values[1].length() - 1);
										}
									}
									if (v1.length >= SPLIT_COUNT_TWO)
									{
										String values[] = v1[1].split("-");
										if (values.length >= SPLIT_COUNT_TWO)
										{
											m_voice_AlarmStartTime1 = values[0].substring(1);
											m_voice_AlarmEndTime1 = values[1].substring(0, values[1].length() - 1);
										}
									}
									if (v1.length >= 3)
									{
										String values[] = v1[2].split("-");
										if (values.length >= SPLIT_COUNT_TWO)
										{
											m_voice_AlarmStartTime2 = values[0].substring(1);
											m_voice_AlarmEndTime2 = values[1].substring(0, values[1].length() - 1);
										}
									}
									if (v1.length >= 4)
									{
										String values[] = v1[3].split("-");
										if (values.length >= SPLIT_COUNT_TWO)
										{
											m_voice_AlarmStartTime3 = values[0].substring(1);
											m_voice_AlarmEndTime3 = values[1].substring(0, values[1].length() - 1);
										}
									}
								}
							}
						}
						else if (pullParser.getName().equals("DrawLine"))
						{
							// Nothing in this class sets the flag back to false.
							m_hasDrawLine = true;
							m_ShowAlarmCount = Global.StringToInt(pullParser.getAttributeValue(null, "ShowAlarmCount"));
							m_ShowAlarmLine = Global.StringToInt(pullParser.getAttributeValue(null, "ShowAlarmLine"));
							m_VideoResolution = pullParser.getAttributeValue(null, "VideoResolution");
							m_MaxCoordinateCapability = Global.StringToInt(pullParser.getAttributeValue(null, "MaxCoordinateCapability"));
							m_LineCoordinatesNum = Global.StringToInt(pullParser.getAttributeValue(null, "LineCoordinatesNum"));
							m_LineCoordinates = pullParser.getAttributeValue(null, "LineCoordinates");
						}
						break;
					default:
						break;
				}
				event = pullParser.next();
			}
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// Normalization runs before rendering, so the labels show the converted times.
		transferToStandardZeroTimeFormat();
		showTheUI();
		showTheAlarmTime();
	}

	/**
	 * On failure the screen stays open so the user can save again; on success it closes.
	 */
	private void onSetIoTSetting(int ret)
	{
		mTipDlg.dismiss();

		if (ret != 0)
		{
			toast(R.string.dlg_set_config_info_failed_tip);
		}
		else
		{
			toast(R.string.dlg_set_config_info_succeed_tip);
			finish();
		}
	}

	/**
	 * Called after the config reply, after the track reply and after a save without a dialog, and
	 * each call redraws every widget from the fields. The area and show-track rows are only ever
	 * made visible here; otherwise they keep their layout visibility.
	 */
	private void showTheUI ()
	{
		if (1 == m_is_open_alarm)
		{
			m_sv_iot_alarm.setVisibility(View.VISIBLE);
		}
		else
		{
			m_sv_iot_alarm.setVisibility(View.INVISIBLE);
		}
		
		if(m_dev.hasHumanTrack())
		{
			findViewById(R.id.tl_human_track_enable).setVisibility(View.VISIBLE);
		}
		else
		{
			findViewById(R.id.tl_human_track_enable).setVisibility(View.GONE);
		}

		m_tb_open_human_track.setChecked(m_human_track_enable);

		if (m_hasDrawLine)
		{
			m_tr_alarm_area.setVisibility(View.VISIBLE);
			findViewById(R.id.tl_show_track).setVisibility(View.VISIBLE);
			m_tb_show_alarm_frame.setChecked(1 == m_ShowAlarmCount);
		} 
		
		m_tb_open_alarm.setChecked(1 == m_is_open_alarm);

		setMyProgress(m_sb_alarm_length_sensitivity, m_detection_sens);
		m_tv_alarm_length_sensitivity.setText(m_detection_sens + "");

		m_tb_light_alarm.setChecked(1 == m_light_Enable);
		setMyProgress(m_sb_alarm_length_light, m_light_duration);
		String v = String.format(Locale.US, "%d", m_light_duration);
		m_tv_alarm_length_light.setText(v + T(R.string.second));

		m_tb_voice_alarm.setChecked(1 == m_voice_Enable);
		setMyProgress(m_sb_alarm_length_sound, m_voice_AlarmTimes);
		v = String.format(Locale.US, "%d", m_voice_AlarmTimes);
		m_tv_alarm_length.setText(v + T(R.string.times));
	}

	/**
	 * Mode 0 shows the all-day text and mode 1 the all-night text. Mode 2 shows only the first
	 * period, and any other mode leaves the label unchanged.
	 */
	private void showTheAlarmTime ()
	{
		TextView tv = (TextView) findViewById(R.id.light_alarm_time_tv);
		if (m_light_ScheduleMode == 0)
		{
			tv.setText(R.string.alarm_schedule_all_day);
		}
		else if (m_light_ScheduleMode == 1)
		{
			tv.setText(R.string.alarm_schedule_all_night);
		}
		else if (m_light_ScheduleMode == 2)
		{
			tv.setText("(" + m_light_AlarmStartTime0 + " - " + m_light_AlarmEndTime0 + ")");
		}

		tv = (TextView) findViewById(R.id.voice_alarm_time_tv);
		if (m_voice_ScheduleMode == 0)
		{
			tv.setText(R.string.alarm_schedule_all_day);
		}
		else if (m_voice_ScheduleMode == 1)
		{
			tv.setText(R.string.alarm_schedule_all_night);
		}
		else if (m_voice_ScheduleMode == 2)
		{
			tv.setText("(" + m_voice_AlarmStartTime0 + " - " + m_voice_AlarmEndTime0 + ")");
		}
	}

	/**
	 * Converts all sixteen static schedule strings in place.
	 */
	private void transferToStandardZeroTimeFormat()
	{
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
	}

	/**
	 * Enabling sends both HumanAlarm and TrackAlarm with Enable 1; disabling sends only TrackAlarm
	 * with Enable 0. Returns -1 with no device, otherwise the send result, with a toast when it is
	 * nonzero.
	 */
	private int ptz_setHuamnTrack(boolean huamnTrackEnable)
	{
		if (null == m_dev)
		{
			return -1;
		}
		String xml = null;
		if(huamnTrackEnable)
		{
			xml = "<HumanAlarmConfig><HumanAlarm Enable=\"1\"/><TrackAlarm Enable=\"1\"/></HumanAlarmConfig>"; 
		}
		else
		{
			xml = "<HumanAlarmConfig><TrackAlarm Enable=\"0\"/></HumanAlarmConfig>";
		}

		int ret = XmlImpl.IoTSystemControl(m_dev.isNVR(), m_dev, 1523, xml);
		if (0 != ret)
		{
			toast(R.string.dlg_set_config_info_failed_tip);
		}
		return ret;
	}

	/**
	 * Sends an empty request with code 1522; the reply comes back through handleMessage to
	 * PtzIoTHumanTrackParser.
	 */
	private int ptz_getHuamnTrack()
	{
		if (null == m_dev)
		{
			return -1;
		}
		String xml = "";
		int ret = XmlImpl.IoTSystemControl(m_dev.isNVR(), m_dev, 1522, xml);
		if (0 != ret)
		{
			toast(R.string.dlg_get_config_info_failed_tip);
		}
		return ret;
	}

	/**
	 * A missing element leaves its local at 0, so the flag becomes false. A null reply toasts and
	 * leaves the flag as it was.
	 */
	private void PtzIoTHumanTrackParser (String xml)
	{
		if (xml == null)
		{
			toast(R.string.dlg_get_config_info_failed_tip);
			return;
		}
		int eventHuamnTrack = 0;
		int eventHuamnAlarm = 0;
		try
		{
			XmlPullParser pullParser = Xml.newPullParser();
			InputStream is = new ByteArrayInputStream(xml.getBytes());
			pullParser.setInput(is, "UTF-8");
			int event = pullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT)
			{
				switch (event)
				{
					case XmlPullParser.START_TAG:
						if (pullParser.getName().equals("HumanAlarm"))
						{
							eventHuamnAlarm = Global.StringToInt(pullParser.getAttributeValue(null, "Enable"));
						}
						else if (pullParser.getName().equals("TrackAlarm"))
						{
							eventHuamnTrack = Global.StringToInt(pullParser.getAttributeValue(null, "Enable"));
						}
						break;
					default:
						break;
				}
				event = pullParser.next();
			}
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		if(eventHuamnAlarm == 1 && eventHuamnTrack == 1)
		{
			m_human_track_enable = true;
		}
		else
		{
			m_human_track_enable = false;
		}

		// Redraws every widget, not only the track toggle.
		showTheUI();
	}
}
