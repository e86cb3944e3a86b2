/*
 * IoT variant of the smart-detection screen, which shows rows for a device's features but reads no
 * toggle values. Setup registers m_handler with LibImpl and sends capability request 1020 for any
 * known device. The 1020 reply, the only message handled, decides which rows and toggle tables
 * become visible and dismisses the shared mTipDlg. The offline push-time row passes a
 * HumanAlarmPushTimeSetDelegate to its target screen through that screen's static field.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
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
import com.ixletro.app.ixletro.ui.aid.HumanAlarmPushTimeSetDelegate;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;

public class SmartDetectUI_IoT extends TpsBaseActivity implements View.OnClickListener {

	private ProgressDialog mTipDlg;
	String m_device_id;

	/**
	 * The setting rows pass the literals 0 and 1 as SMART_DETECT_TYPE, matching these values.
	 */
	public static final int SMART_DETECT_REGIONAL_INVASION = 0; // 区域入侵
	public static final int SMART_DETECT_CROSS_DETECTION = 1; // 越界侦测

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_detect_ui);
		TextView tv = (TextView) findViewById(R.id.tvTitle);
		tv.setText(mResources.getString(R.string.smart_detect));

		initWidget();
	}

	protected void initWidget() {
		// 返回
		MyRelativeLayout lay = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
		lay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		mTipDlg = new ProgressDialog(this, R.string.dlg_login_server_tip);
		mTipDlg.setCancelable(true);

		m_device_id = this.getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
		regionalInvasionSwitchButton = (ToggleButton) findViewById(R.id.tb_regional_invasion);
		crossDetectionSwitchButton = (ToggleButton) findViewById(R.id.tb_cross_detection);

		regionalInvasionSettingRow = (TableRow) findViewById(R.id.regional_invasion_setting);
		regionalInvasionSettingRow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(SmartDetectUI_IoT.this, MotionDetectUI_Detect_IoT.class);
				intent.putExtra(Constant.EXTRA_DEVICE_ID, m_device_id);
				// Type 0 is region intrusion.
				intent.putExtra(Constant.SMART_DETECT_TYPE, 0);
				SmartDetectUI_IoT.this.startActivity(intent);
			}
		});

		crossDetectionSettingRow = (TableRow) findViewById(R.id.cross_detection_setting);
		crossDetectionSettingRow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(SmartDetectUI_IoT.this, MotionDetectUI_Detect_IoT.class);
				intent.putExtra(Constant.EXTRA_DEVICE_ID, m_device_id);
				// Type 1 is cross detection.
				intent.putExtra(Constant.SMART_DETECT_TYPE, 1);
				SmartDetectUI_IoT.this.startActivity(intent);
			}
		});

		offlinePushTimeSettingRow = (TableRow) findViewById(R.id.offline_push_time_setting);
		offlinePushTimeSettingRow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PlayerDevice device = Global.getDeviceById(m_device_id);
				// Without a device there is nothing to build the delegate from, so the tap does
				// nothing.
				if (null == device) return;

				Intent intent = new Intent(SmartDetectUI_IoT.this, MotionDetectUI_PushTimeSet_IoT_38V2.class);
				intent.putExtra(Constant.EXTRA_DEVICE_ID, m_device_id);
				// The delegate is handed over through a static field of the target class, not the
				// intent, and is set before startActivity.
				MotionDetectUI_PushTimeSet_IoT_38V2.pushTimeSendDelegate = new HumanAlarmPushTimeSetDelegate(device);
				SmartDetectUI_IoT.this.startActivity(intent);
			}
		});

		alarmMusicRow = (TableRow) findViewById(R.id.voice_alarm_music);
		alarmMusicRow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(SmartDetectUI_IoT.this, SettingUI_Alarm_Music.class);
				intent.putExtra(Constant.EXTRA_DEVICE_ID, m_device_id);
				SmartDetectUI_IoT.this.startActivity(intent);
			}
		});

		humanoidAlarmRow = (TableRow) findViewById(R.id.humanoid_alarm);
		humanoidAlarmRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SmartDetectUI_IoT.this, MotionDetectUI_IoT.class);
				intent.putExtra(Constant.EXTRA_DEVICE_ID, m_device_id);
				intent.putExtra("only_show_lamp", true);
				SmartDetectUI_IoT.this.startActivity(intent);
			}
		});

		Button btnFinish = (Button) findViewById(R.id.btnRight);
		// Hidden until onGetSmartData decides whether a toggle table is shown.
		btnFinish.setVisibility(View.INVISIBLE);
		btnFinish.setOnClickListener(this);
		// Registered before loadCapacitySet sends 1020, so the handler is in place before that
		// reply can be dispatched.
		LibImpl.getInstance().setMediaParamHandler(m_handler);
		loadCapacitySet();
	}

	public void onClick(View v) {
		int viewId = v.getId();
		if (R.id.btnRight == viewId) {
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
		// Dismissed so the dialog does not stay on screen once the activity is gone.
		mTipDlg.dismiss();
	}

	public void showTipDlg(int msg, int timeout, int msg1) {
		mTipDlg.setTitle(T(msg));
		mTipDlg.setTimeoutToast(T(msg1));
		mTipDlg.show(timeout);
	}

	ToggleButton regionalInvasionSwitchButton;
	ToggleButton crossDetectionSwitchButton;
	TableRow regionalInvasionSettingRow;
	TableRow crossDetectionSettingRow;
	TableRow offlinePushTimeSettingRow;
	TableRow alarmMusicRow;
	TableRow humanoidAlarmRow;

	public void saveData() {
	}

	public void loadCapacitySet() {
		int ret = -1;
		PlayerDevice device = Global.getDeviceById(m_device_id);

		if (null != device) {
			// Unlike the NVR-only screen, every found device is queried, with isNVR() passed as
			// the first argument.
			ret = XmlImpl.DevSystemControl(device.isNVR(), device, 1020, "");
		}

		if (0 != ret) {
			toast(R.string.dlg_get_config_info_failed_tip);
			finish();
		} else {
			// If the capability reply does not arrive before the timeout, the screen closes.
			mTipDlg.setCallback(new ProgressDialog.ICallback() {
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
	public void handleMessage(Message msg) {
		// Messages are ignored unless this activity is on top, since they arrive through the
		// handler it registers with LibImpl.
		if (!isTopActivity(SmartDetectUI_IoT.class.getName())) {
			return;
		}

		int retCode = msg.arg1;
		switch (msg.what) {

		case 1020: { // 获取设备能力集
			onGetSmartData(retCode);
		}
			break;
		}
	}

	private void onGetSmartData(int resultCode) {
		Log.i("SmartDetect", "onGetCapacitySet" + resultCode);

		PlayerDevice device = Global.getDeviceById(m_device_id);
		// Returning here leaves the dialog open, so the timeout callback from loadCapacitySet is
		// what closes the screen.
		if (null == device) return;

		// Any non-zero result closes the screen; there is no special case for particular codes.
		if (0 != resultCode)
		{
			mTipDlg.dismiss();
			toast(R.string.player_not_support_this_function);
			finish();
		} else {
			// The push-time row is shown for Wi-Fi IPC devices before the feature check, which may
			// still close the screen.
			if (device.isWifiIPC()) offlinePushTimeSettingRow.setVisibility(View.VISIBLE);

			// Reached when the device supports none of region detection, cross detection or audio
			// upload.
			if (false == device.is_Region_Detection() && false == device.is_Cross_Boundary_Detection() && false == device.is_TransparentUploadAudioFile()) {
				mTipDlg.dismiss();
				toast(R.string.player_not_support_this_function);
				finish();
			} else {
				// No further request follows, so the dialog closes here.
				mTipDlg.dismiss();

				// 根据设备能力控制界面显示, 默认已经隐藏
				if (device.is_TransparentHuamAlarm()) {// 透传人形
					// With transparent human alarm, the row that opens MotionDetectUI_Detect_IoT
					// is shown and the right button hidden; otherwise region detection shows the
					// tl_regional_invasion table and the button.
					regionalInvasionSettingRow.setVisibility(View.VISIBLE);
					findViewById(R.id.btnRight).setVisibility(View.INVISIBLE);
				} else if (device.is_Region_Detection()) {// 非透传人形
					findViewById(R.id.tl_regional_invasion).setVisibility(View.VISIBLE);
					findViewById(R.id.btnRight).setVisibility(View.VISIBLE);
				}

				// The same choice for cross detection. With transparent human alarm both rows show
				// and the right button stays hidden.
				if (device.is_TransparentHuamAlarm()) {
					crossDetectionSettingRow.setVisibility(View.VISIBLE);
					findViewById(R.id.btnRight).setVisibility(View.INVISIBLE);
				} else if (device.is_Cross_Boundary_Detection()) {
					findViewById(R.id.tl_cross_detection).setVisibility(View.VISIBLE);
					findViewById(R.id.btnRight).setVisibility(View.VISIBLE);
				}

				if (device.is_TransparentUploadAudioFile()) {
					alarmMusicRow.setVisibility(View.VISIBLE);
				}

				// The humanoid alarm row opens MotionDetectUI_IoT with only_show_lamp set to true.
				if (device.is_SUPPORT_IOALARM()) {
					humanoidAlarmRow.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
