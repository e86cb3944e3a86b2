/*
 * Shows a device's one-key defense settings and writes changes back to the device: an offline-push
 * switch for the NVR channel and a sound-and-light alarm switch. Each device request goes through
 * XmlImpl, and the reply comes back later as a Message to handleMessage, keyed by the same command
 * number. loadCapacitySet sends the get requests, and the parsers store the values in the enable
 * fields before refreshUI redraws the switches. A successful set re-reads that one setting, so the
 * UI always shows the value the device reports. All requests share one progress dialog, which each
 * reply dismisses.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.app.NotificationManagerCompat;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SettingUI_OneKeyDefense extends TpsBaseActivity implements View.OnClickListener
{
	/* *** 重新读取时的标志  */
	public static final int IPC_VOICE_LIGHT_ALARM_NVR_OFFLINE_PUSH = 0; // 两者都读取
	public static final int IPC_VOICE_LIGHT_ALARM = 1; // IPC 
	public static final int NVR_OFFLINE_PUSH = 2;  	// NVR的主通道 PushOffline 	


	private ProgressDialog mTipDlg;

	String m_device_id;
	int m_device_channel_id;
	PlayerDevice m_dev;
	/**
	 * These fields hold the last values parsed from the device; refreshUI treats exactly 1 as on
	 * and any other value as off.
	 */
	int m_nOfflinePushEnable = 0;  // 默认值  
	int m_nVoiceLightAlarmEnable = 0;  // 默认值  
	
	
	TableRow onekeyDefenseRow;
	TableRow offlinePushRow;
	TableRow voiceLightAlarmRow;
	ToggleButton onekeyDefenseSwitchButton;
	ToggleButton offlinePushSwitchButton;
	ToggleButton voiceLightAlarmSwitchButton;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_ui_onekey_defense);

		TextView titleText = (TextView) findViewById(R.id.tvTitle);
		titleText.setText(mResources.getString(R.string.motion_detect));

		initWidget();
	}

	// 打开通知
	private void openAppNotification(){
		// If notifications are already enabled for the app, nothing is shown.
		boolean isEnabled = NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled();
		if(!isEnabled){
			MyTipDialog.popDialog(SettingUI_OneKeyDefense.this, R.string.offline_push_open_notification, R.string.forward, R.string.cancel, new MyTipDialog.IDialogMethod() {
				@Override
				public void sure() {
					Intent mIntent = new Intent();
					// Opens the system app-details screen for this package, where the user can
					// turn notifications on; cancel leaves things as they are.
					mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
					Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
					mIntent.setData(uri);
					startActivity(mIntent);
				}

				@Override
				public void cancel() {

				}
			});
		}
	}

	protected void initWidget()
	{
		MyRelativeLayout btnLeft = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
		btnLeft.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		// This one dialog is shared by every load and set request; each request shows it with a 10
		// second timeout, and the reply handlers dismiss it.
		mTipDlg = new ProgressDialog(this, R.string.dlg_login_server_tip);
		mTipDlg.setCancelable(true);

		Intent intent = getIntent();
		m_device_id = intent.getStringExtra(Constant.EXTRA_DEVICE_ID);
		m_dev = Global.getDeviceById(m_device_id);   
		if (m_dev == null) finish();

		// The channel id goes into the PushOffline XML and is also checked against the ChannelId
		// in the reply.
		m_device_channel_id = Global.getChannelId(m_device_id);

		onekeyDefenseSwitchButton = findViewById(R.id.tb_onekey_defense);
		offlinePushSwitchButton = findViewById(R.id.tb_offline_push);
		voiceLightAlarmSwitchButton = findViewById(R.id.tb_voice_light);
		onekeyDefenseRow = findViewById(R.id.tl_onekey_defense);
		offlinePushRow = findViewById(R.id.tl_offline_push);
		voiceLightAlarmRow = findViewById(R.id.tl_voice_light);

		// The master switch sends both set commands with the same value; each setter returns early
		// when the device lacks its ability, so a device with only one ability gets only that
		// command.
		onekeyDefenseSwitchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onekeyDefenseSwitchButton.isChecked()){
					NVR_OFFLINE_PUSH_SET(1);
					IPC_VOICE_LIGHT_ALARM_SET(1);
				}else{
					NVR_OFFLINE_PUSH_SET(0);
					IPC_VOICE_LIGHT_ALARM_SET(0);
				}
			}
		});

		offlinePushSwitchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(offlinePushSwitchButton.isChecked()){
					NVR_OFFLINE_PUSH_SET(1);
				}else{
					NVR_OFFLINE_PUSH_SET(0);
				}
			}
		});

		voiceLightAlarmSwitchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (voiceLightAlarmSwitchButton.isChecked()) {
					IPC_VOICE_LIGHT_ALARM_SET(1);
				} else {
					IPC_VOICE_LIGHT_ALARM_SET(0);
				}
			}
		});
		Button btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setOnClickListener(this);

		// Routes device replies to handleMessage; it is set again in onResume each time the screen
		// comes back to the front.
		LibImpl.getInstance().setMediaParamHandler(this.m_handler);

		// Flag 0 requests both settings that the device supports.
		loadCapacitySet(0);
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		switch( id ){
			// The right button is registered but has no action on this screen.
			case R.id.btnRight: break;
		}
	}


	
	@Override
	protected void onPause()
	{
		super.onPause();
	}


	
	@Override
	protected void onResume() {
		super.onResume();
		LibImpl.getInstance().setMediaParamHandler(m_handler);
	}
	
	
	
	@Override
	protected void onDestroy() {
    	super.onDestroy();
		mTipDlg.dismiss();
	}



	public void showTipDlg(int message_id, int message_timeout, int timeout_messageid)
	{
		mTipDlg.setTitle(T(message_id));
		mTipDlg.setTimeoutToast(T(timeout_messageid));
		mTipDlg.show(message_timeout);
	}

	/* 设置NVR的主通道 <PushOffline ChannelId="x" PushOfflineEnable="n"/> */
	public void NVR_OFFLINE_PUSH_SET(int flag) {
		// Without ability 1 the method returns silently, with no toast and no dialog.
		if (!Global.getNvrChanAbility(m_dev, 1)) 
			return;  /* NVR 的离线北推不支持 */

		// For example, channel 3 with flag 1 gives <PushOffline ChannelId="3"
		// PushOfflineEnable="1"/>.
		int t = m_device_channel_id;
		String xml = "<PushOffline "+
			"ChannelId="        + "\"" + t        + "\" "+
			"PushOfflineEnable="  + "\"" + flag + "\"/>";


		
		// A nonzero return is reported at once and no dialog is shown; otherwise the result
		// arrives later in handleMessage as command 2531.
		if (XmlImpl.SetDevConfig(m_dev, 2531, xml) != 0) {
			toast(R.string.dlg_set_config_info_failed_tip);
			return;
		}

		// Clearing the callback keeps the load-time timeout handler, which finishes the activity,
		// from firing on a set timeout.
		mTipDlg.setCallback(null);
		showTipDlg(R.string.dlg_set_config_info_tip, 10000, R.string.dlg_set_config_info_timeout_tip);
	}

	/* 设置IPC的 IPC_VOICE_LIGHT_ALARM */
	public void IPC_VOICE_LIGHT_ALARM_SET(int flag) {
		// Ability 2 gates the sound-and-light alarm, just as ability 1 gates offline push.
		if (!Global.getNvrChanAbility(m_dev, 2)) 
			return; 

		String xml = 
			
			"<LightAudioAlarm "+
			"LightAudioAlarmEnable="  + "\"" + flag + "\"/>"; 
		
		Log.i("saveData", "get config1:"+ xml);

		
		// The reply arrives as command 1493 and is passed to onSetResult with
		// IPC_VOICE_LIGHT_ALARM.
		if (XmlImpl.SetDevConfigWithPte(m_dev, 1493, xml) != 0) {
			toast(R.string.dlg_set_config_info_failed_tip);
			return;
		}

		mTipDlg.setCallback(null);
		showTipDlg(R.string.dlg_set_config_info_tip, 10000, R.string.dlg_set_config_info_timeout_tip);
	}

	
	public void loadCapacitySet(int flag) {
		// Because result starts at -1, a missing device, a non-NVR device, or a case where neither
		// request applies all take the failure branch and close the screen; when both requests are
		// sent, only the second return value is kept.
		int result = -1;
		PlayerDevice dev = Global.getDeviceById(m_device_id);   // 获取在线列表的镜头
		if (dev != null) {
			if (dev.isNVR()) {
				String xml = "<REQUEST_PARAM ChannelId=\"" + m_device_channel_id + "\"/>";

				// Flag 0 or 2 sends the offline-push read; flag 0 or 1 sends the alarm read.
				if (Global.getNvrChanAbility(dev, 1) && (flag==0||flag==NVR_OFFLINE_PUSH))
					result = XmlImpl.GetDevConfig(dev, 2511, xml);

				if (Global.getNvrChanAbility(dev, 2) && (flag==0||flag==IPC_VOICE_LIGHT_ALARM))
					result = XmlImpl.GetDevConfigWithPte(dev, 1492, "");
			}
		}

		// Failure dismisses any dialog still open from an earlier set, toasts, and closes the
		// screen.
		if (result != 0) {
			mTipDlg.dismiss();
			toast(R.string.dlg_get_config_info_failed_tip);
			finish();
			return;
		}

		// If the load times out, the activity finishes, so the screen never stays up with unread
		// values.
		mTipDlg.setCallback(new ProgressDialog.ICallback() {
			@Override
			public boolean onCancel() {
				return false;
			}

			@Override
			public void onTimeout() {
				finish();
			}
		});
		showTipDlg(R.string.dlg_get_config_info_tip, 10000, R.string.dlg_get_config_info_timeout_tip);
	}



	/*---------------------------------------------------------------------------------*/
	@Override
	public void handleMessage(Message msg) {
		// Replies that arrive while another activity is on top are dropped.
		if (!isTopActivity(SettingUI_OneKeyDefense.class.getName()))
			return;

		int arg1 = msg.arg1;
		int cmd_id = msg.what;
		switch (cmd_id) {
			// Get replies carry the XML in msg.obj; set replies carry a status in arg1, where 0
			// means success.
			case 2511:      on_NVR_OFFLINE_PUSH_GET((String) msg.obj); break;
			case 1492: on_IPC_VOICE_LIGHT_ALARM_GET((String) msg.obj); break;
			case 2531:       onSetResult(arg1, NVR_OFFLINE_PUSH); break;
			case 1493:  onSetResult(arg1, IPC_VOICE_LIGHT_ALARM); break;
		}
	}

	private void onSetResult(int arg1, int flag) {
		// On failure no re-read happens, so the switch keeps the state the user tapped until the
		// next refresh.
		if (arg1 != 0) {
			mTipDlg.dismiss();
			toast(R.string.dlg_set_config_info_failed_tip);
			return;
		}

		// Only the changed setting is re-read; for example, a successful 2531 passes flag 2, so
		// only 2511 is requested again. Every successful set also sends message 119 to the main
		// activity.
		loadCapacitySet(flag);   // 设置成功后，重新读取一下（读取时，会刷新UI)
		MainActivity2.sendMessageToMain(119, 0, 0, null);
	}

	/*
	 解析 NVR 的主通道离线北推 命令
	 <PushOffline ChannelId="x" PushOfflineEnable="1"/>
	*/
	private void on_NVR_OFFLINE_PUSH_GET(String xml) {
		String ch = "";
		String enable = "";

		// The dialog is dismissed before the null check, so it closes even when the reply is
		// empty.
		mTipDlg.dismiss();

		if (xml == null) {
			toast(R.string.dlg_get_config_info_failed_tip);
			return;
		}

		try {
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
			int eventType = pullParser.getEventType();
			while (XmlPullParser.END_DOCUMENT != eventType) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:break;
					case XmlPullParser.START_TAG:
						// The START_TAG case has no break and falls through to END_TAG's break, so
						// the only effect is to read the two attributes.
						if (pullParser.getName().equals("PushOffline")) {
							ch     = pullParser.getAttributeValue(null, "ChannelId");
							enable = pullParser.getAttributeValue(null, "PushOfflineEnable");
						}
					case XmlPullParser.END_TAG:break;
					default:break;
				}
				eventType = pullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		/* 处理返回的值 */
		if (m_device_channel_id != Global.StringToInt(ch))
			;
		else{
			// The value is stored only when the reply's ChannelId equals this screen's channel;
			// for example, channel 2 with ChannelId="5" keeps the old value, but the UI is still
			// refreshed below.
			m_nOfflinePushEnable = Global.StringToInt(enable);
			if(m_nOfflinePushEnable == 1){
				// Offline push being on leads to a prompt to enable app notifications if they are
				// off.
				openAppNotification();
			}
		}

		refreshUI();
	}

	/*
	 解析 IPC_WARM_LIGHT_ALARMS 命令
	<LightAudioAlarm LightAudioAlarmEnable="1" />
	 */
	private void on_IPC_VOICE_LIGHT_ALARM_GET(String xml) {
		String enable = "";

		mTipDlg.dismiss();

		if (xml == null) {
			toast(R.string.dlg_get_config_info_failed_tip);
			return;
		}

		try {
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
			int eventType = pullParser.getEventType();
			while (XmlPullParser.END_DOCUMENT != eventType) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:break;
					case XmlPullParser.START_TAG:
						// No channel is checked here; if several LightAudioAlarm tags appear, the
						// last one wins.
						if (pullParser.getName().equals("LightAudioAlarm"))
							enable = pullParser.getAttributeValue(null, "LightAudioAlarmEnable");
					case XmlPullParser.END_TAG:break;
					default:break;
				}
				eventType = pullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		/* 处理返回的值 */
		m_nVoiceLightAlarmEnable = Global.StringToInt(enable);

		// The refresh runs even when parsing threw, using whatever enable string had been read up
		// to that point.
		refreshUI();
	}


	private void refreshUI(){

		//刷新3个按钮的值
		offlinePushSwitchButton.setChecked(m_nOfflinePushEnable == 1);    // 控制UI
		// The sub-switches mirror the stored values directly, whatever the row visibility.
		voiceLightAlarmSwitchButton.setChecked(m_nVoiceLightAlarmEnable == 1);  // 控制UI
		// With both values 0 the master is off and both rows are hidden; for example, push 0 and
		// alarm 1 turns the master on and shows each row only if the device has that ability.
		if(m_nOfflinePushEnable == 0 && m_nVoiceLightAlarmEnable == 0){
			onekeyDefenseSwitchButton.setChecked(false);  // 控制UI
			offlinePushRow.setVisibility(View.GONE);  // 控制UI
			voiceLightAlarmRow.setVisibility(View.GONE);  // 控制UI
		}else {
			onekeyDefenseSwitchButton.setChecked(true);  // 控制UI
			offlinePushRow.setVisibility(Global.getNvrChanAbility(m_dev, 1)?View.VISIBLE:View.GONE);  // 控制UI
			voiceLightAlarmRow.setVisibility(Global.getNvrChanAbility(m_dev, 2)?View.VISIBLE:View.GONE);  // 控制UI
		}
	}
}
