/*
 * Loads a device's microphone (capture) and speaker (play) volume into two seek bars and saves the
 * user's changes back. The steps are a chain of SDK requests answered through handleMessage.
 * initWidget registers the handler and calls loadCapacitySet, which sends command 0x03fc. Its
 * reply goes to onGetCapacitySet, which calls loadData only for devices reporting is_AudioCfg_V1.
 * The CMD_SOUND_CONFIG_GET reply is parsed in onGetSetting, and the save button sends
 * CMD_SOUND_CONFIG_SET, whose reply reaches onSetSetting. m_MicVolume and m_SpeakerVolume hold the
 * values shared by the seek bars, the parser and saveData.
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

public class SettingUI_Speaker_Trans extends TpsBaseActivity
		implements View.OnClickListener {

    // 获取当前用户的音量设置
    public static final int CMD_SOUND_CONFIG_GET = 502;
    
    // 设置当前用户的音量设置
    public static final int CMD_SOUND_CONFIG_SET = 527;
    
	/**
	 * Device id taken from the launching intent; each request looks the PlayerDevice up again with
	 * it.
	 */
	String m_device_id;
	
	/**
	 * Current volumes as plain integers, shown with a "%" suffix; written by the seek bar
	 * listeners and by onGetSetting, read by saveData.
	 */
	int m_MicVolume = 0;
	int m_SpeakerVolume = 0;
	
    /**
     * One waiting dialog reused for every request; each request installs its own timeout callback
     * before showing it.
     */
    private ProgressDialog mTipDlg;
    
    TextView mMicVolumeValue;
    SeekBar mMicVolumeBar;
    
    TextView mSpeakerVolumeValue;
    SeekBar mSpeakerVolumeBar;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting_ui_speaker);
		
		TextView title = (TextView) this.findViewById(R.id.tvTitle);
		title.setText(mResources.getString(R.string.speaker_setting));
		
		initWidget();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Registers for SDK replies whenever the screen returns to the foreground; onDestroy
		// removes the handler again.
		LibImpl.getInstance().addHandler(m_handler);
	}

	@Override
	protected void onDestroy() {
		// Unregisters first so SDK replies stop reaching this activity once it is torn down.
		LibImpl.getInstance().removeHandler(m_handler);

		super.onDestroy();
		
		mTipDlg.dismiss();
	}

	protected void initWidget() {
		MyRelativeLayout back = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// Must exist before loadCapacitySet runs below, because that method and showTipDlg use it.
		mTipDlg = new ProgressDialog(this, R.string.dlg_login_server_tip);
		mTipDlg.setCancelable(true);
		
		Intent intent = getIntent();
		m_device_id = intent.getStringExtra(Constant.EXTRA_DEVICE_ID);
		
		mMicVolumeValue = (TextView) findViewById(R.id.tvMicVolumeValue);
		mMicVolumeBar = (SeekBar) findViewById(R.id.sbMicVolume);
		mMicVolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Fires for user drags and for setProgress calls from onGetSetting, so the field
				// and label stay in step either way; progress 35 shows "35%".
				m_MicVolume = progress;
				
				String string = String.format(Locale.US, "%d", m_MicVolume);
				mMicVolumeValue.setText(string + "%");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		// Starts at zero until the device's values arrive in onGetSetting.
		mMicVolumeBar.setProgress(0);
		
		mSpeakerVolumeValue = (TextView) findViewById(R.id.tvSpeakerVolumeValue);
		mSpeakerVolumeBar = (SeekBar) findViewById(R.id.sbSpeakerVolume);
		mSpeakerVolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				m_SpeakerVolume = progress;
				
				String string = String.format(Locale.US, "%d", m_SpeakerVolume);
				mSpeakerVolumeValue.setText(string + "%");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		mSpeakerVolumeBar.setProgress(0);
		
		Button btn = (Button) findViewById(R.id.btnRight);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(this);
		
		// The handler is registered before the first request is sent so its reply can be caught.
		LibImpl.getInstance().addHandler(m_handler);
		
		loadCapacitySet();
	}
	
    /**
     * 显示等待对话框
     * @param titleId 等待对话框的标题资源ID
     * @param level 超时时间
     * @param resId 超时提示信息资源ID
     */
    public void showTipDlg(int titleId, int level, int resId) {
    	// Title and timeout text come from string resources; level is the timeout, and every
    	// caller here passes 10000.
    	mTipDlg.setTitle(T(titleId));
    	mTipDlg.setTimeoutToast(T(resId));
        mTipDlg.show(level);
    }
    
	// 加载支持的能力属性
	public void loadCapacitySet() {
    	PlayerDevice device = Global.getDeviceById(m_device_id);
		// Sends command 0x03fc with an empty body; a nonzero return means the request failed, so
		// the screen reports it and closes instead of waiting.
		int ret = XmlImpl.DevSystemControlWithPte(device, 0x03fc, "");
		if (ret != 0) {
			toast(R.string.dlg_get_config_info_failed_tip);
			finish();
		}
		else {
			// Once the request is sent, a timeout with no reply closes the screen.
			mTipDlg.setCallback(new ProgressDialog.ICallback() {
				@Override
				public void onTimeout() {
					finish();
				}

				@Override
				public boolean onCancel() {
					return false;
				}
			});
			
			showTipDlg(R.string.dlg_get_config_info_tip, 10000, R.string.dlg_get_config_info_timeout_tip);
		}
    }
    
    //得到设备配置数据
    public void loadData() {
		PlayerDevice device = Global.getDeviceById(m_device_id);
		// Runs only after the 0x03fc reply confirmed support; on success the same dialog is shown
		// again with a fresh timeout.
		int ret = XmlImpl.GetDevConfigWithPte(device, CMD_SOUND_CONFIG_GET, "");
		if (ret != 0) {
			toast(R.string.dlg_get_config_info_failed_tip);
			finish();
		}
		else {
			mTipDlg.setCallback(new ProgressDialog.ICallback() {
				@Override
				public void onTimeout() {
					finish();
				}

				@Override
				public boolean onCancel() {
					return false;
				}
			});
			
			showTipDlg(R.string.dlg_get_config_info_tip, 10000, R.string.dlg_get_config_info_timeout_tip);
		}
    }
    
    //保存数据
    public void saveData() {
		// For mic 40 and speaker 70 this builds <Capture Volume="40" /> then <Play Volume="70" />,
		// the same element names onGetSetting reads.
		String config = "<Capture Volume=\"" + m_MicVolume + "\" />\n" +
						"<Play Volume=\"" + m_SpeakerVolume + "\" />";

		Log.i("saveData", "save config " + CMD_SOUND_CONFIG_SET + ", xml=" + config);
		
		PlayerDevice device = Global.getDeviceById(m_device_id);
		int ret = XmlImpl.SetDevConfigWithPte(device, CMD_SOUND_CONFIG_SET, config);
		if (ret != 0) {
			toast(R.string.dlg_set_config_info_failed_tip);
			// On a send failure the screen stays open so the user can try again.
			return;
		}
		else {
			mTipDlg.setCallback(null);
			showTipDlg(R.string.dlg_set_config_info_tip, 10000, R.string.dlg_set_config_info_timeout_tip);
		}
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRight:
			onBtnFinish();

			break;
		}
	}

	private void onBtnFinish() {
		saveData();
	}

	@Override
	public void handleMessage(Message msg) {
        // The handler list is shared through LibImpl, so replies are ignored unless this screen is
        // on top.
        if (!isTopActivity(SettingUI_Speaker_Trans.class.getName())) {
            return;
        }

        // For the 0x03fc and SET replies arg1 is the error code; the GET reply carries its XML
        // body in obj instead.
        int errcode = msg.arg1;

		switch (msg.what) {
		case 0x03fc:
			onGetCapacitySet(errcode);
			break;
			
		case CMD_SOUND_CONFIG_GET:
			onGetSetting((String) msg.obj);
			break;

		case CMD_SOUND_CONFIG_SET:
			onSetSetting(errcode);

			break;
		}
	}
	
	/**
	 * Outcomes: 0 with V1 support goes on to loadData; 0 without support, or error -15 after a
	 * one-second pause, shows "not supported"; a missing device or any other code shows the
	 * failure tip. Every path except loadData closes the screen.
	 */
	private void onGetCapacitySet(int errcode) {
		if (0 == errcode) {
			PlayerDevice device = Global.getDeviceById(m_device_id);
			if (device != null)
			{
				if (device.is_AudioCfg_V1())
				{
					loadData();
				}
				else {
					toast(R.string.player_not_support_this_function);
					finish();
				}
			}
			else {
				mTipDlg.dismiss();
				
				toast(R.string.dlg_get_config_info_failed_tip);
				finish();
			}
		}
		else if (-15 == errcode){
    		try {
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
    		
			mTipDlg.dismiss();
			
			toast(R.string.player_not_support_this_function);
			finish();
		}
		else {
			mTipDlg.dismiss();
			
			toast(R.string.dlg_get_config_info_failed_tip);
			finish();
		}
	}
	
	/**
	 * Walks the pull parser's events and keeps the Volume attribute of each Capture and Play start
	 * tag, so a later tag overrides an earlier one. A missing tag leaves "" for
	 * Global.StringToInt. On a parse error the trace is printed, and values found before the error
	 * are still applied.
	 */
	private void onGetSetting(String strBody) {
		mTipDlg.dismiss();
		
		String micVolume = "";
		String speakerVolume = "";
		
		if (null == strBody) {
			toast(R.string.dlg_get_config_info_failed_tip);
			finish();
			return;
		}

		Log.i("saveData", "get config " + CMD_SOUND_CONFIG_GET + ", xml=" + strBody);
		
		try {
			XmlPullParser xml = Xml.newPullParser();
			xml.setInput(new ByteArrayInputStream(strBody.getBytes()), "UTF-8");

			int evtType = xml.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				switch (evtType) {
				case XmlPullParser.START_TAG:
					
					if (xml.getName().equals("Capture")) {
						micVolume = xml.getAttributeValue(null, "Volume");
					}
					else if (xml.getName().equals("Play")) {
						speakerVolume = xml.getAttributeValue(null, "Volume");
					}

					break;
				}// end switch

				// next
				evtType = xml.next();
			}// end while
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// setProgress also triggers the listener, which sets the same field and label again.
		m_MicVolume = Global.StringToInt(micVolume);
		
		mMicVolumeBar.setProgress(m_MicVolume);
		
		String string = String.format(Locale.US, "%d", m_MicVolume);
		mMicVolumeValue.setText(string + "%");
		
		m_SpeakerVolume = Global.StringToInt(speakerVolume);
		
		mSpeakerVolumeBar.setProgress(m_SpeakerVolume);
		
		String string2 = String.format(Locale.US, "%d", m_SpeakerVolume);
		mSpeakerVolumeValue.setText(string2 + "%");
	}
	
	private void onSetSetting(int errcode) {
		mTipDlg.dismiss();
		
		// A failed save keeps the screen open for another try; only success closes it.
		if (0 != errcode) {
			toast(R.string.dlg_set_config_info_failed_tip);
		} else {
			toast(R.string.dlg_set_config_info_succeed_tip);
			finish();
		}
	}
}
