/*
 * Android screen that reads and writes a device's region-intrusion and cross-boundary detection
 * switches through the SDK's XML calls. Setup registers m_handler with LibImpl and sends the
 * capability request 1020. handleMessage routes the 1020 reply to onGetSmartData, which picks the
 * rows to show and, when either detection is supported, requests config 1498. The 1498 reply sets
 * the toggles, and the right button sends both toggles as config 1499, whose reply closes the
 * screen on success. Each request shows the shared mTipDlg with a 10000 timeout, and the reply
 * handlers dismiss it.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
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

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SmartDetectUI extends TpsBaseActivity implements View.OnClickListener
{
	/**
	 * Set in onCreate to the most recently created instance of this screen.
	 */
	public static SmartDetectUI m_this;
	private ProgressDialog mTipDlg;
	String m_device_id;
	
	/**
	 * The setting rows pass the literals 0 and 1 as SMART_DETECT_TYPE, matching the first two of
	 * these values.
	 */
	public static final int SMART_DETECT_REGIONAL_INVASION	= 0;	// 区域入侵
	public static final int SMART_DETECT_CROSS_DETECTION	= 1;	// 越界侦测
	public static final int SMART_DETECT_HIGH_PARABOLA		= 2;	// 高空抛物
	
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		m_this = this;
		setContentView(R.layout.smart_detect_ui);
        TextView tv = (TextView) findViewById(R.id.tvTitle);
        tv.setText(mResources.getString(R.string.smart_detect));
        
		// Runs after setContentView because every widget lookup in initWidget needs the inflated
		// layout.
		initWidget();
	}
	
	protected void initWidget()
	{		
        // 返回
        MyRelativeLayout lay = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
        lay.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	finish();
            }
        });
        
    	mTipDlg = new ProgressDialog(this, R.string.dlg_login_server_tip);
    	mTipDlg.setCancelable(true);
    	
    	// Every later device lookup goes through Global.getDeviceById with this id.
    	m_device_id = this.getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
    	regionalInvasionSwitchButton = (ToggleButton)findViewById(R.id.tb_regional_invasion);
    	crossDetectionSwitchButton = (ToggleButton)findViewById(R.id.tb_cross_detection);
    	
    	regionalInvasionSettingRow = (TableRow)findViewById(R.id.regional_invasion_setting);
    	regionalInvasionSettingRow.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View v) {
    			Intent intent = new Intent(SmartDetectUI.this, MotionDetectUI_Detect.class);
    			intent.putExtra(Constant.EXTRA_DEVICE_ID, m_device_id);
    			// Type 0 is region intrusion.
    			intent.putExtra(Constant.SMART_DETECT_TYPE, 0);
    			SmartDetectUI.this.startActivity(intent);
    		}
    	});
    	
    	crossDetectionSettingRow = (TableRow)findViewById(R.id.cross_detection_setting);
    	crossDetectionSettingRow.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View v) {
    			Intent intent = new Intent(SmartDetectUI.this, MotionDetectUI_Detect.class);
    			intent.putExtra(Constant.EXTRA_DEVICE_ID, m_device_id);
    			// Type 1 is cross detection.
    			intent.putExtra(Constant.SMART_DETECT_TYPE, 1);
    			SmartDetectUI.this.startActivity(intent);
    		}
    	});
    	
    	alarmMusicRow = (TableRow)findViewById(R.id.voice_alarm_music);
    	alarmMusicRow.setOnClickListener(new View.OnClickListener()
    	{
    		public void onClick(View v)
    		{
                Intent intent = new Intent(SmartDetectUI.this, com.ixletro.app.ixletro.ui.SettingUI_Alarm_Music.class);
                intent.putExtra(Constant.EXTRA_DEVICE_ID, m_device_id);
                SmartDetectUI.this.startActivity(intent);
    		}
    	});
    	
    	humanoidAlarmRow=(TableRow)findViewById(R.id.humanoid_alarm);
    	humanoidAlarmRow.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SmartDetectUI.this, MotionDetectUI_IoT.class);
				intent.putExtra(Constant.EXTRA_DEVICE_ID, m_device_id);
				intent.putExtra("only_show_lamp", true);
				SmartDetectUI.this.startActivity(intent);
			}
		});
    	
    	btnFinish = (Button) findViewById(R.id.btnRight);
    	btnFinish.setOnClickListener(this);
    	// The handler is registered before loadCapacitySet sends the 1020 request, so it is in
    	// place before that reply can be dispatched.
    	LibImpl.getInstance().setMediaParamHandler(m_handler);
    	loadCapacitySet();
	}
	
	public void onClick(View v)
	{
    	if (R.id.btnRight == v.getId())
    	{
    		saveData();
    	}
    }
	
	@Override
	protected void onPause() {
		super.onPause();		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registering again on resume puts this activity's handler back after another screen has
		// been in front.
		LibImpl.getInstance().setMediaParamHandler(m_handler);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTipDlg.dismiss();
	}
	
	/**
	 * msg is the title resource and msg1 the toast resource used on timeout; every caller here
	 * passes 10000 as the timeout.
	 */
	public void showTipDlg(int msg, int timeout, int msg1)
	{
		mTipDlg.setTitle(T(msg));
		mTipDlg.setTimeoutToast(T(msg1));
		mTipDlg.show(timeout);
	}
	
	ToggleButton regionalInvasionSwitchButton;
	ToggleButton crossDetectionSwitchButton;
	TableRow regionalInvasionSettingRow;
	TableRow crossDetectionSettingRow;
	TableRow alarmMusicRow;
	TableRow humanoidAlarmRow;
	Button btnFinish;
	
	/**
	 * Each holds 0 or 1 mirroring its toggle; saveData and onGetSmartDetctEnable write them.
	 */
	int m_nRegionalInvasionEnable = 0;	// 区域入侵使能状态
	int m_nCrossDetectionEnable = 0;	// 越界侦测使能状态

	public void saveData()
	{
		m_nRegionalInvasionEnable = (regionalInvasionSwitchButton.isChecked() ? 1:0);
		m_nCrossDetectionEnable = (crossDetectionSwitchButton.isChecked() ? 1:0);

		int ret = -1;
		PlayerDevice device = Global.getDeviceById(m_device_id);
		if(null != device)
		{
			// Example: region toggle on and cross toggle off give <SmartDetection
			// RegionDetectionEnable="1" CrossBoundaryDetectionEnable="0"/>.
			String xml = "<SmartDetection "
					+ "RegionDetectionEnable=\"" + m_nRegionalInvasionEnable + "\" "
					+ "CrossBoundaryDetectionEnable=\"" + m_nCrossDetectionEnable + "\""
					+ "/>";
			Log.i("saveData", "get config1:" + xml);
			// ret stays -1 when the device is not found, so a missing device takes the failure
			// toast.
			ret = XmlImpl.SetDevConfigWithPte(device, 1499, xml);
		}
		
		if(0 != ret)
		{
			toast(R.string.dlg_set_config_info_failed_tip);
		}
		else
		{
			// Clears the callback from loadCapacitySet, so a timeout while saving does not run
			// that callback's finish().
			mTipDlg.setCallback(null);
			showTipDlg(R.string.dlg_set_config_info_tip, 10000, R.string.dlg_set_config_info_timeout_tip);
		}
	}
	
	
	public void loadCapacitySet()
	{
		int ret = -1;
		PlayerDevice device = Global.getDeviceById(m_device_id);
		
		// Only NVR devices are queried. Any other device, or a missing one, leaves ret at -1, so
		// the screen toasts and closes.
		if(null != device  && device.isNVR())
		{
			ret = XmlImpl.DevSystemControlWithPte(device, 1020, "");
		}
		
		if(0 != ret)
		{
			toast(R.string.dlg_get_config_info_failed_tip);
			finish();
		}
		else
		{
			// If the capability reply does not arrive before the timeout, the screen closes.
			mTipDlg.setCallback(new ProgressDialog.ICallback(){
				public void onTimeout() {
					finish();
				}
				public boolean onCancel() {
					return false;
				}
			});
			showTipDlg(R.string.dlg_get_config_info_tip, 10000, R.string.dlg_get_config_info_timeout_tip);
		}
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		// Messages are ignored unless this activity is on top, since they arrive through the
		// handler it registers with LibImpl.
		if (!isTopActivity(SmartDetectUI.class.getName()))
		{
			return;
		}
		
		// arg1 carries the result code; for 1498, obj carries the XML string.
		int retCode = msg.arg1;
		switch(msg.what)
		{
			case 1498:	// 获取智能侦测配置
			{
				String xmlString = (String)msg.obj;
				onGetSmartDetctEnable(xmlString);
			}
			break;
			
			case 1499:	// 设置智能侦测配置
			{
				onSetSmartDetctResult(retCode);
			}
			break;
			
			case 1020:	// 获取设备能力集
			{
				onGetSmartData(retCode);
			}
			break;
		}
	}
	
	private void onSetSmartDetctResult(int resultCode)
	{
		Log.i("SmartDetect", "onSetSmartDetctResult:" + resultCode);
		
		mTipDlg.dismiss();	
		if(0 != resultCode)
		{
			toast(R.string.dlg_set_config_info_failed_tip);
		}
		else
		{
			toast(R.string.dlg_set_config_info_succeed_tip);
			finish();
		}
	}
	
	
	private void onGetSmartData(int resultCode)
	{
		Log.i("SmartDetect", "onGetCapacitySet" + resultCode);
		
		PlayerDevice device = Global.getDeviceById(m_device_id);
		if(null == device || !device.isNVR())
		{
			//已在loadCapacitySet进行判断了，这里无需重复判断。
		}
		else if(0 != resultCode)
		{
			// -15 differs from other failures only by a one-second sleep before the same dismiss,
			// toast and finish.
			if(-15 == resultCode)
			{
				try {Thread.sleep(1000);} 
				catch (Exception e) {e.printStackTrace();}
			
				mTipDlg.dismiss();	
				toast(R.string.player_not_support_this_function);
				finish();	
			}
			else
			{
				mTipDlg.dismiss();	
				toast(R.string.player_not_support_this_function);
				finish();	
			}
		}
		else if(false == device.is_Region_Detection()
				&& false == device.is_Cross_Boundary_Detection()
				&& false == device.is_TransparentUploadAudioFile())
		{
			// Reached when the device supports none of region detection, cross detection or audio
			// upload.
			mTipDlg.dismiss();	
			toast(R.string.player_not_support_this_function);
			finish();
		}
		else
		{
			// A device with only audio upload sends no 1498 request, so no later reply would close
			// the dialog.
			if(device.is_TransparentUploadAudioFile())
			{
				mTipDlg.dismiss();
			}
			
			// The 1498 request goes out only when region or cross detection is supported; a
			// non-zero return closes the screen.
			if((device.is_Region_Detection() || device.is_Cross_Boundary_Detection())
					&& (0 != XmlImpl.GetDevConfigWithPte(device, 1498, "")))
			{
				mTipDlg.dismiss();
				toast(R.string.dlg_get_config_info_failed_tip);
				finish();
			}
			
			// 根据设备能力控制界面显示, 默认已经隐藏
			if(device.is_TransparentHuamAlarm())
			{// 透传人形
				// With transparent human alarm, the row that opens MotionDetectUI_Detect is shown
				// and the save button hidden; otherwise region detection shows the
				// tl_regional_invasion toggle table and the save button.
				regionalInvasionSettingRow.setVisibility(View.VISIBLE);
				btnFinish.setVisibility(View.INVISIBLE);
			}
			else if(device.is_Region_Detection())
			{// 非透传人形
				findViewById(R.id.tl_regional_invasion).setVisibility(View.VISIBLE);
				btnFinish.setVisibility(View.VISIBLE);
			}
			
			// The same choice is repeated for cross detection. With transparent human alarm both
			// rows show and the save button stays hidden.
			if(device.is_TransparentHuamAlarm())
			{
				crossDetectionSettingRow.setVisibility(View.VISIBLE);
				btnFinish.setVisibility(View.INVISIBLE);
			}
			else if(device.is_Cross_Boundary_Detection())
			{
				findViewById(R.id.tl_cross_detection).setVisibility(View.VISIBLE);
				btnFinish.setVisibility(View.VISIBLE);
			}
			
			if(device.is_TransparentUploadAudioFile())
			{
				alarmMusicRow.setVisibility(View.VISIBLE);
			}
			
			if(device.is_SUPPORT_IOALARM())
			{
				humanoidAlarmRow.setVisibility(View.VISIBLE);
			}
		}
	}	
	
	private void onGetSmartDetctEnable(String xml)
	{
		// Dismissed first so the dialog closes on both the null and the parsed paths.
		mTipDlg.dismiss();	
		
		if(null == xml)
		{
			toast(R.string.dlg_get_config_info_failed_tip);
			finish();
		}
		else
		{
			// These keep their initial values if no SmartDetection tag is seen or parsing throws
			// first. getAttributeValue returns null for an absent attribute.
			String strRegionDetectionEnable = "";
			String strCrossBoundaryDetectionEnable = "";
			
			Log.i("saveData", "get config 1498, xml=" + xml);
			
			try 
			{
				/**
				 *  XMl格式：
				 *	<SmartDetection 
				 *		RegionDetectionEnable="1"			区域侦测,  1表示开启，0表示关闭
				 *		CrossBoundaryDetectionEnable="1" 	越界侦测,  1表示开启，0表示关闭/>
				 */
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(new ByteArrayInputStream(xml.getBytes()),"UTF-8");
				int event = parser.getEventType();
				while(event!=XmlPullParser.END_DOCUMENT)
				{
					switch(event)
					{
						case XmlPullParser.START_TAG:
							// Only the SmartDetection start tag is read. If it appears more than
							// once, the last one wins.
							if(parser.getName().equals("SmartDetection"))
							{
								strRegionDetectionEnable = parser.getAttributeValue(null, "RegionDetectionEnable");
								strCrossBoundaryDetectionEnable = parser.getAttributeValue(null, "CrossBoundaryDetectionEnable");
							}
							break;
						
						default:
							break;
					}
					event = parser.next();
				}
			}
			catch (XmlPullParserException e) {e.printStackTrace();} 
			catch (IOException e) {e.printStackTrace();}
			
			// 区域入侵
			m_nRegionalInvasionEnable = Global.StringToInt(strRegionDetectionEnable);
			// Any non-zero value checks the toggle, e.g. "1" from the reply.
			if(0 == m_nRegionalInvasionEnable)	// 未开启
			{
				regionalInvasionSwitchButton.setChecked(false);
			}
			else
			{
				regionalInvasionSwitchButton.setChecked(true);
			}
			
			// 越界侦测
			m_nCrossDetectionEnable = Global.StringToInt(strCrossBoundaryDetectionEnable);
			if(0 == m_nCrossDetectionEnable)
			{
				crossDetectionSwitchButton.setChecked(false);
			}
			else
			{
				crossDetectionSwitchButton.setChecked(true);
			}
		}
	}
}
