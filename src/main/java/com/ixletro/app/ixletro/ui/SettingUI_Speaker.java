/*
 * Lets the user view and change a device's microphone and speaker volumes with two seek bars.
 * Loading sends two device requests and fills each bar from its own asynchronous reply; Save sends
 * the speaker volume first and the capture volume only after that call returns 0. The volume
 * fields are the state that links the bars, the reply parsers and saveData. Replies reach
 * handleMessage through a handler added to LibImpl and removed in onDestroy.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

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

public class SettingUI_Speaker extends TpsBaseActivity implements View.OnClickListener
{
	private ProgressDialog mTipDlg;
	String m_device_id;
	/**
	 * These volumes mirror the seek bars: the bar listeners overwrite them on every progress
	 * change, and saveData sends them as they stand.
	 */
	int m_MicVolume = 0;
	int m_SpeakerVolume = 0;

	SeekBar mMicVolumeBar;
	TextView mMicVolumeValue;

	SeekBar mSpeakerVolumeBar;
	TextView mSpeakerVolumeValue;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_ui_speaker);

		TextView titleText = (TextView) findViewById(R.id.tvTitle);
		titleText.setText(mResources.getString(R.string.speaker_setting));

		initWidget();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The handler is added here and in initWidget, and removed in onDestroy before
		// super.onDestroy runs.
		LibImpl.getInstance().addHandler(this.m_handler);
	}
	
	@Override
	protected void onDestroy() {
    	LibImpl.getInstance().removeHandler(this.m_handler);
    	super.onDestroy();
		mTipDlg.dismiss();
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

		mTipDlg = new ProgressDialog(this, R.string.dlg_login_server_tip);
		mTipDlg.setCancelable(true);

		Intent intent = getIntent();
		m_device_id = intent.getStringExtra(Constant.EXTRA_DEVICE_ID);

		// 麦克风音量 SEEKBAR
		mMicVolumeValue = (TextView) findViewById(R.id.tvMicVolumeValue);
		mMicVolumeBar = (SeekBar) this.findViewById(R.id.sbMicVolume);
		mMicVolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// setProgress calls from the reply parsers also come through this listener, so the
				// field and its label stay in step.
				m_MicVolume = progress;
				String strValue = String.format(Locale.US, "%d", m_MicVolume);
				mMicVolumeValue.setText(strValue + "%");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		mMicVolumeBar.setProgress(0);

		// 扬声器音量 SEEKBAR
		mSpeakerVolumeValue = (TextView) findViewById(R.id.tvSpeakerVolumeValue);
		mSpeakerVolumeBar = (SeekBar) this.findViewById(R.id.sbSpeakerVolume);
		mSpeakerVolumeBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
												  boolean fromUser) {
						m_SpeakerVolume = progress;
						String strValue = String.format(Locale.US, "%d", m_SpeakerVolume);
						mSpeakerVolumeValue.setText(strValue + "%");
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				});
		mSpeakerVolumeBar.setProgress(0);

		Button OkBtn = (Button) findViewById(R.id.btnRight);
		OkBtn.setVisibility(View.VISIBLE);
		OkBtn.setOnClickListener(this);

		LibImpl.getInstance().addHandler(this.m_handler);

		loadData();
	}


	public void showTipDlg(int message_id, int message_timeout, int timeout_messageid) {
		mTipDlg.setTitle(T(message_id));
		mTipDlg.setTimeoutToast(T(timeout_messageid));
		mTipDlg.show(message_timeout);
	}
	
	public void loadData()
	{
		PlayerDevice dev = Global.getDeviceById(m_device_id);

		// The return value of the 1109 request is not checked; only a failed 502 request closes
		// the screen. Both replies come back through handleMessage.
		XmlImpl.IoTSystemControl(false, dev, 1109, "");
		if (XmlImpl.GetDevConfig(dev, 502, "") != 0) {
			toast(R.string.dlg_get_config_info_failed_tip);
			finish();
			return;
		}

		// A load timeout finishes the activity.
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

	public void saveData()
	{
 	    PlayerDevice dev = Global.getDeviceById(m_device_id);
		String pszXML;

		// For example, a speaker volume of 60 gives <REQUEST_PARAM SpeakerVolume="60" />.
		pszXML = "<REQUEST_PARAM SpeakerVolume=\"" + m_SpeakerVolume + "\" />";

		Log.i("saveData", "save config 1110, xml="+ pszXML);
			
		// With no device found the method returns after logging, with no toast.
		if (dev == null)
			return;
		
		// The capture-volume request is sent only when this call returns 0; otherwise the mic
		// volume is not sent at all.
		int result = XmlImpl.IoTSystemControl(false,dev,1110, pszXML);
		if (result != 0) {
			toast(R.string.dlg_set_config_info_failed_tip);
			return;
		}
        // Devices reporting is_NewVolSet also get a Play element with the speaker volume; mic 40
        // and speaker 60 gives a Capture Volume of 40 and a Play Volume of 60.
        if((dev.is_NewVolSet())){
			pszXML = "<Capture Volume=\"" + m_MicVolume + "\" />\n" +
            		 "<Play Volume=\"" + m_SpeakerVolume + "\" />";
	     }else {
			 pszXML = "<Capture Volume=\"" + m_MicVolume + "\" />";
         }
		
		
		Log.i("saveData", "save config 527, xml="+ pszXML);
		
		result =XmlImpl.SetDevConfig(dev, 527, pszXML);
		
		if (result != 0) {
			toast(R.string.dlg_set_config_info_failed_tip);
			return;
		}
		
		// Clearing the callback stops the load-time timeout handler from finishing the activity
		// while a save is pending.
		mTipDlg.setCallback(null);
		showTipDlg(R.string.dlg_set_config_info_tip, 10000, R.string.dlg_set_config_info_timeout_tip);
	}
	
	@Override
	public void onClick(View paramView)
	{
		int id = paramView.getId();
		switch( id ) {
			case R.id.btnRight: onBtnFinish(); break;
		}
	}

	private void onBtnFinish()
	{
		this.saveData();
	}


	@Override
	public void handleMessage(Message msg) {
		// Replies are ignored while this activity is not on top.
		if (!this.isTopActivity(SettingUI_Speaker.class.getName())) return;
		
		int arg1 = msg.arg1;
		int cmd_id = msg.what;
		switch (cmd_id) {
			// Get replies carry the XML in msg.obj; set replies carry a status in arg1.
			case 502:      onGetMicSetting((String) msg.obj); break;
			case 1109:  onGetSpeakerSetting((String) msg.obj); break;
			case 527:      onSetMicSetting(arg1); break;
			case 1110:  onSetSpeakerSetting(arg1); break;
		}
	}

	private void onGetSpeakerSetting(String xml) {
		String volume = "";

		// Whichever get reply arrives first dismisses the shared dialog; the other one still
		// updates its bar when it comes.
		mTipDlg.dismiss();

		if (xml == null) {
			toast(R.string.dlg_get_config_info_failed_tip);
			finish();
			return;
		}

		Log.i("saveData", "get config 1109, xml="+ xml);
		try {
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(new ByteArrayInputStream(xml.getBytes()),"UTF-8");
			int eventType = pullParser.getEventType();
			while (XmlPullParser.END_DOCUMENT != eventType ) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:break;
					case XmlPullParser.START_TAG:
						// The SpeakerVolume attribute comes from RESPONSE_PARAM; this case falls
						// through to END_TAG's break.
						if (pullParser.getName().equals("RESPONSE_PARAM")) {
							volume = pullParser.getAttributeValue(null,"SpeakerVolume");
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
		m_SpeakerVolume = Global.StringToInt(volume);
		// Setting the bar also calls the listener, which writes the same value back into
		// m_SpeakerVolume.
		mSpeakerVolumeBar.setProgress(m_SpeakerVolume);
		String strValue = String.format(Locale.US, "%d", m_SpeakerVolume);
		mSpeakerVolumeValue.setText(strValue + "%");
	}

	private void onSetSpeakerSetting(int arg1){
		mTipDlg.dismiss();

		// Each set reply is handled on its own, so a success for either command shows the success
		// toast and closes the screen.
		if (arg1 != 0) {
			toast(R.string.dlg_set_config_info_failed_tip);
		}else {
			toast(R.string.dlg_set_config_info_succeed_tip);
			finish();
		}
	}

	private void onGetMicSetting(String xml) {
		String volume = "";
		mTipDlg.dismiss();

		if (xml == null) {
			toast(R.string.dlg_get_config_info_failed_tip);
			finish();
			return;
		}

		Log.i("saveData", "get config 502, xml="+ xml);
		try {
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(new ByteArrayInputStream(xml.getBytes()),"UTF-8");
			int eventType = pullParser.getEventType();
			while (XmlPullParser.END_DOCUMENT != eventType ) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:break;
					case XmlPullParser.START_TAG:
						// Only the Capture tag is read, so any Play element in the reply is
						// ignored here.
						if (pullParser.getName().equals("Capture")) {
							volume = pullParser.getAttributeValue(null,"Volume");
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
		m_MicVolume = Global.StringToInt(volume);
		// Setting the bar triggers the listener, which stores the same value in m_MicVolume and
		// updates the label.
		mMicVolumeBar.setProgress(m_MicVolume);
		String strValue = String.format(Locale.US, "%d", m_MicVolume);
		mMicVolumeValue.setText(strValue + "%");
	}

	private void onSetMicSetting(int arg1){

		mTipDlg.dismiss();

		if (arg1 != 0) {
			toast(R.string.dlg_set_config_info_failed_tip);
		} else {
			toast(R.string.dlg_set_config_info_succeed_tip);
			finish();
		}
	}
}
