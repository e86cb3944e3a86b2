/*
 * Shows and edits a device's drive-away alarm: whether the light and sound alarms are on, and how
 * many seconds the alarm lasts. Opening the screen sends a read request with command 1529 and
 * shows a waiting dialog. The reply comes back through handleMessage, and onGetIoTSetting parses
 * it into the three int fields. showTheUI then copies those fields into the toggles and the seek
 * bar. The right title button calls saveData, which writes command 1528 with an XML element built
 * from the widgets, and onSetIoTSetting closes the screen once the reply reports success.
 */
package com.ixletro.app.ixletro.ui;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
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

public class SettingUI_Drive extends TpsBaseActivity implements View.OnClickListener
{
	
	/**
	 * Static reference to the most recently created instance, assigned in onCreate.
	 */
	public static SettingUI_Drive m_this = null;
	
	/**
	 * Values read from the device reply; showTheUI treats only exactly 1 as enabled.
	 */
	int m_light_Enable;
	int m_voice_Enable;
	/**
	 * Alarm length in seconds, set both by the device reply and by the seek bar listener; saveData
	 * sends this value.
	 */
	int m_alarm_duration;
	
	ToggleButton m_tb_light_alarm;
	ToggleButton m_tb_voice_alarm;
	TextView m_tv_alarm_duration;
	SeekBar m_sb_alarm_duration;
	
	String m_device_id;
	/**
	 * Looked up in loadData and read again in handleMessage to decide whether the device id must
	 * be checked.
	 */
	PlayerDevice m_dev;
	
	private ProgressDialog mTipDlg;
	
	
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		m_this = this;
		
		setContentView(R.layout.setting_ui_drive);
		
		// 设置页面标题
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(mResources.getString(R.string.drive_configure));
		
		initWidget();
		
	}
	
	protected void initWidget()
	{
		MyRelativeLayout viewLeft = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
		viewLeft.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		mTipDlg = new ProgressDialog(SettingUI_Drive.this, R.string.dlg_login_server_tip);
		mTipDlg.setCancelable(true);
		
		m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
		
		m_tb_light_alarm = (ToggleButton) findViewById(R.id.tb_light_alarm);
		m_tb_voice_alarm = (ToggleButton) findViewById(R.id.tb_voice_alarm);
		
		m_tv_alarm_duration = (TextView) findViewById(R.id.tv_alarm_length_value_duration);
		
		m_sb_alarm_duration = (SeekBar) findViewById(R.id.sb_alarm_duration);
		m_sb_alarm_duration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			
			@Override
			public void onStopTrackingTouch(SeekBar arg0)
			{
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean arg2)
			{
				// Progress starts at 0, so one is added: progress 0 shows "1 second" and progress
				// 9 shows "10 second".
				m_alarm_duration = progress + 1;
				String str = String.format(Locale.US, "%d ", m_alarm_duration);
				m_tv_alarm_duration.setText(str + T(R.string.second));
			}
		});
		
		Button btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setOnClickListener(this);
		
		// Replies to the read and write requests arrive through m_handler, so it is registered
		// before loadData sends anything.
		LibImpl.getInstance().setMediaParamHandler(m_handler);
		
		// 加载数据
		loadData();
	}
	
	/**
	 * timer is in milliseconds; timeout_msgid is the text shown if the dialog runs out before a
	 * reply dismisses it.
	 */
	public void showTipDlg(int msgid, int timer, int timeout_msgid)
	{
		mTipDlg.setTitle(T(msgid));
		mTipDlg.setTimeoutToast(T(timeout_msgid));
		mTipDlg.show(timer);
	}
	
	public void loadData()
	{
		m_dev = Global.getDeviceById(m_device_id);
		
		// A non-zero return means the request was not sent, so the screen closes at once. A zero
		// return only means the reply will arrive later in handleMessage.
		int ret = XmlImpl.IoTSystemControl(false, m_dev, 1529, "");
		if( 0 != ret )
		{
			toast(R.string.dlg_get_config_info_failed_tip);
			finish();
			return;
		}
		
		// If no reply comes before the timeout, the screen closes, since nothing was loaded to
		// edit.
		mTipDlg.setCallback(new ProgressDialog.ICallback()
		{
			@Override
			public boolean onCancel()
			{
				return false;
			}
			
			@Override
			public void onTimeout()
			{
				finish();
			}
		});
		
		// 10 * 1000 ms gives the device ten seconds to answer.
		showTipDlg(R.string.dlg_get_config_info_tip, 10 * 1000, R.string.dlg_get_config_info_timeout_tip);
	}
	
	public void saveData()
	{
		boolean light_enable = m_tb_light_alarm.isChecked();
		boolean voice_enable = m_tb_voice_alarm.isChecked();
		
		// At least one of the light or sound alarm must stay on; otherwise a hint is shown and
		// nothing is sent.
		if( !light_enable && !voice_enable )
		{
			toast(R.string.drive_configure_hint);
			return;
		}
		
		// For example, with 5 seconds, light on and sound off this builds <IotDriveAway
		// IotAlarmTime="5" IotAlarmLightEnable="1" IotAlarmSoundEnable="0" IotAlarmStart="0"/>.
		String xml = new StringBuilder()
			.append("<IotDriveAway IotAlarmTime=\"").append(m_alarm_duration)
			.append("\" IotAlarmLightEnable=\"").append(light_enable ? "1" : "0")
			.append("\" IotAlarmSoundEnable=\"").append(voice_enable ? "1" : "0")
			.append("\" IotAlarmStart=\"0\"/>").toString();
		Log.i("saveData", "save config 1528, xml=" + xml);
		PlayerDevice dev = Global.getDeviceById(m_device_id);
		if( dev == null )
		{
			return;
		}
		
		if( XmlImpl.IoTSystemControl(false, dev, 1528, xml) != 0 )
		{
			toast(R.string.dlg_set_config_info_failed_tip);
			return;
		}
		
		// Replaces the load-time callback, whose timeout closes the screen, before the dialog is
		// reused for the save.
		mTipDlg.setCallback(null);
		
		showTipDlg(R.string.dlg_set_config_info_tip, 10 * 1000, R.string.dlg_set_config_info_timeout_tip);
		
	}
	
	@Override
	public void onClick(View v)
	{
		switch( v.getId() )
		{
			case R.id.btnRight: // 完成按钮
				onBtnFinish();
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		LibImpl.getInstance().setMediaParamHandler(m_handler);
	}
	
	private void onBtnFinish()
	{
		saveData();
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		
		// Messages are dropped while another screen is on top.
		if( !isTopActivity(SettingUI_Drive.class.getName()) )
		{
			return;
		}
		
		// Only the read (1529) and write (1528) replies are handled; the others are ignored.
		if( msg.what != 1529 && msg.what != 1528 )
		{
			return;
		}
		
		int msgParam = msg.arg1;
		String devID = ((LibImpl.MsgObject) msg.obj).devID;
		String recvObj = (String) ((LibImpl.MsgObject) msg.obj).recvObj;
		
		// For devices that are not on the LAN, the reply must carry this screen's device id. LAN
		// device replies skip this check.
		if( !m_dev.m_is_lan_device )
		{
			if( devID == null || !devID.equals(m_device_id) )
			{
				Log.i("handleMessage", "msgid:" + msg.what + "devID:" + devID + " is not m_device_id:" + m_device_id
						+ " not process!");
				return;
			}
		}
		
		switch( msg.what )
		{
			case 1529:
				onGetIoTSetting(recvObj);
				break;
			case 1528:
				onSetIoTSetting(msgParam);
				break;
		}
	}
	
	private void onGetIoTSetting(String xmlString)
	{
		mTipDlg.dismiss();
		
		// Only a reply that contains a RESPONSE_PARAM element is parsed; anything else counts as a
		// failed read and closes the screen.
		if( xmlString != null && xmlString.contains("RESPONSE_PARAM") )
		{
			Log.i("saveData", "get config 1529, xml=" + xmlString);
			try
			{
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(new ByteArrayInputStream(xmlString.getBytes()), "UTF-8");
				int eventType = parser.getEventType();
				while( eventType != XmlPullParser.END_DOCUMENT )
				{
					switch( eventType )
					{
						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.START_TAG:
							if( parser.getName().equals("RESPONSE_PARAM") )
							{
								
								// The three attributes are read from the RESPONSE_PARAM start tag
								// and converted through Global.StringToInt.
								m_light_Enable = Global.StringToInt(parser.getAttributeValue(null, "IotAlarmLightEnable"));
								m_voice_Enable = Global.StringToInt(parser.getAttributeValue(null, "IotAlarmSoundEnable"));
								m_alarm_duration = Global.StringToInt(parser.getAttributeValue(null, "IotAlarmTime"));
								
							}
							break;
						
						case XmlPullParser.END_TAG:
							break;
						default:
							break;
						
					}
					eventType = parser.next();
				}
				
			}
			catch (XmlPullParserException | IOException e)
			{
				e.printStackTrace();
			}
			
			// Runs even if parsing threw part-way, showing whatever field values were set by then.
			showTheUI();
			
		}
		else
		{
			toast(R.string.dlg_get_config_info_failed_tip);
			finish();
		}
	}
	
	private void onSetIoTSetting(int msgParam)
	{
		mTipDlg.dismiss();
		
		// A non-zero result keeps the screen open so the user can change the values and press the
		// button again.
		if( msgParam != 0 )
		{
			toast(R.string.dlg_set_config_info_failed_tip);
		}
		else
		{
			toast(R.string.dlg_set_config_info_succeed_tip);
			finish();
		}
	}
	
	private void showTheUI()
	{
		boolean light_enable = 1 == m_light_Enable ? true : false;
		boolean voice_enable = 1 == m_voice_Enable ? true : false;
		m_tb_light_alarm.setChecked(light_enable);
		m_tb_voice_alarm.setChecked(voice_enable);
		
		// 警报时长
		setMyProgress(m_sb_alarm_duration, m_alarm_duration);
		String str = String.format(Locale.US, "%d", m_alarm_duration);
		m_tv_alarm_duration.setText(str + T(R.string.second));
	}
	
}
