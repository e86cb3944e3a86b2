/*
 * Shows and edits whether a device runs in normal or low-power mode. loadData sends
 * GET_COMMAND_CODE and shows a waiting dialog. handleMessage passes the reply string to
 * onGetIoTSetting, which reads LowPowerEnable into m_mode, and showTheUI checks the matching radio
 * button. The radio group keeps m_mode in step with the user's choice, and the right title button
 * sends it with SET_COMMAND_CODE. onSetIoTSetting closes the screen once the device reports
 * success.
 */
package com.ixletro.app.ixletro.ui;

import android.os.Bundle;
import android.os.Message;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 省电模式设置
 */
public class SettingUI_EnergySave extends TpsBaseActivity implements View.OnClickListener
{
	
	String m_device_id;
	private ProgressDialog mTipDlg;
	RadioButton m_btn_normal_mode;
	RadioButton m_btn_save_mode;
	/**
	 * 0 means normal mode and 1 means low-power mode. It holds 0 until the device reply or a radio
	 * click sets it.
	 */
	int m_mode;
	
	/**
	 * Used both as the request command sent by loadData and as the message id of its reply in
	 * handleMessage.
	 */
	private static final int GET_COMMAND_CODE = 1535;
	/**
	 * Used both as the write command sent by saveData and as the message id of its reply.
	 */
	private static final int SET_COMMAND_CODE = 1534;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.setting_ui_energy_save);
		
		// 设置页面标题
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(mResources.getString(R.string.energy_save));
		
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
		
		mTipDlg = new ProgressDialog(SettingUI_EnergySave.this, R.string.dlg_login_server_tip);
		mTipDlg.setCancelable(true);
		
		m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
		
		m_btn_normal_mode = (RadioButton) findViewById(R.id.btn_energy_normal_mode);
		m_btn_save_mode = (RadioButton) findViewById(R.id.btn_energy_save_mode);
		
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.btn_group_energy_save);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// Any other checked id leaves m_mode unchanged.
				if( R.id.btn_energy_normal_mode == checkedId )
				{
					m_mode = 0;
				}
				else if( R.id.btn_energy_save_mode == checkedId )
				{
					m_mode = 1;
				}
			}
		});
		
		Button rightButton = (Button) findViewById(R.id.btnRight);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
		
		// Registered before loadData sends its request, so the reply has a handler to reach.
		LibImpl.getInstance().setMediaParamHandler(m_handler);
		
		// 加载数据
		loadData();
	}
	
	public void showTipDlg(int msgid, int timer, int timeout_msgid)
	{
		mTipDlg.setTitle(T(msgid));
		mTipDlg.setTimeoutToast(T(timeout_msgid));
		mTipDlg.show(timer);
	}
	
	public void loadData()
	{
		PlayerDevice dev = Global.getDeviceById(m_device_id);
		
		// A non-zero return means the request was not sent, so the screen closes without waiting.
		int ret = XmlImpl.IoTSystemControl(false, dev, GET_COMMAND_CODE, "");
		if( 0 != ret )
		{
			toast(R.string.dlg_get_config_info_failed_tip);
			finish();
			return;
		}
		
		// If the device does not answer within the dialog's time, the screen closes, since there
		// is no setting to show.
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
		
		showTipDlg(R.string.dlg_get_config_info_tip, 10 * 1000, R.string.dlg_get_config_info_timeout_tip);
	}
	
	public void saveData()
	{
		// For example, with m_mode 1 this builds <REQUEST_PARAM LowPowerEnable="1" />.
		String xml = "<REQUEST_PARAM LowPowerEnable=" + "\"" + m_mode + "\"" + " />";
		PlayerDevice dev = Global.getDeviceById(m_device_id);
		// If the device is no longer known, nothing is sent and no message is shown.
		if( dev == null )
		{
			return;
		}
		
		if( XmlImpl.IoTSystemControl(false, dev, SET_COMMAND_CODE, xml) != 0 )
		{
			toast(R.string.dlg_set_config_info_failed_tip);
			return;
		}
		
		// Removes the load-time callback, so a timeout during saving does not run the finish set
		// up in loadData.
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
		// Registers m_handler again each time the screen returns to the foreground, not only in
		// initWidget.
		LibImpl.getInstance().setMediaParamHandler(m_handler);
	}
	
	private void onBtnFinish()
	{
		saveData();
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		
		// Replies are ignored while another screen is on top; unlike the drive screen, no device
		// id check follows.
		if( !isTopActivity(SettingUI_EnergySave.class.getName()) )
		{
			return;
		}
		
		int msgParam = msg.arg1;
		int msgid = msg.what;
		switch( msgid )
		{
			case SET_COMMAND_CODE:
				onSetIoTSetting(msgParam);
				break;
			
			case GET_COMMAND_CODE:
				// Here msg.obj is cast straight to String rather than unwrapped from
				// LibImpl.MsgObject.
				String recvObj = (String) msg.obj;
				onGetIoTSetting(recvObj);
				break;
			
			default:
				break;
		}
	}
	
	private void onGetIoTSetting(String xmlString)
	{
		mTipDlg.dismiss();
		// A reply without RESPONSE_PARAM counts as a failed read and closes the screen.
		if( xmlString != null && xmlString.contains("RESPONSE_PARAM") )
		{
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
								m_mode = Global.StringToInt(parser.getAttributeValue(null, "LowPowerEnable"));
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
			
			// Called even when parsing threw, using whatever m_mode held by then.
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
		
		// A non-zero result leaves the screen open for another attempt.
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
		// Values other than 0 or 1 leave both radio buttons as they were.
		if( 0 == m_mode )
		{
			m_btn_normal_mode.setChecked(true);
		}
		else if( 1 == m_mode )
		{
			m_btn_save_mode.setChecked(true);
		}
	}
	
}
