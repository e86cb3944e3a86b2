/*
 * Runs the AP-mode screen that gets the phone onto a camera's own Wi-Fi network and then opens
 * live play for that camera. The device id from the intent is shown as the expected network name.
 * At each stage, isCorrectDeviceWifi decides whether the phone is already on that network. Three
 * paths reach loginCameraPlay: onResume, the progress dialog's timeout, and a delayed 9010 message
 * that the Wi-Fi receiver posts and handleMessage routes. mIsPlayerActivityOpened stops those
 * paths from opening the player more than once.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixletro.app.ixletro.Config;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.OnMultiClickListener;
import com.ixletro.app.ixletro.ui.utils.ActivityUtil;
import com.ixletro.app.ixletro.wifi.WifiAdmin;
import com.ixletro.app.ixletro.wifi.WifiTools;

/**
 * 
 * @ClassName: WifiPlayDeviceUI
 * @Description: AP 模式下连接摄像头并播放
 */
public class WifiPlayDeviceUI extends TpsBaseActivity {

	private String deviceId = null;
	/**
	 * Static, so each new instance of this screen replaces the admin object that every instance
	 * sees.
	 */
	static WifiAdmin mWifiAdmin;
	WifiTools.WifiReceiver mWifiReceiver;
	TextView mTvCameraSSID;
	WifiRecvImpl mWifiRecvImpl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_play_device_ui);
		
		deviceId = getIntent().getStringExtra("device_id");
		mTvCameraSSID = (TextView) findViewById(R.id.wifi_play_camera_ssid);
		mTvCameraSSID.setText(deviceId);
		initWidget();

		mWifiAdmin = new WifiAdmin(WifiPlayDeviceUI.this);
		mWifiRecvImpl = new WifiRecvImpl();
		// The receiver gets the inner WifiRecvImpl as its callback and the admin's WifiManager to
		// read connection state. It is registered in onResume and unregistered in onDestroy.
		mWifiReceiver = new WifiTools.WifiReceiver(WifiPlayDeviceUI.this, mWifiRecvImpl, mWifiAdmin.getWifiManager());
	}

	private ProgressDialog mTipDlg;
	/**
	 * Dismisses any dialog still showing before making a new one, so repeated calls leave a single
	 * dialog with a fresh ten-second timeout.
	 */
	private void showTipDlg() {
		if (mTipDlg != null && mTipDlg.isShowing()) {
			mTipDlg.dismiss();
		}

		mTipDlg = new ProgressDialog(this, R.string.connecting_the_camera);
		mTipDlg.setCallback(new ProgressDialog.ICallback() {
			@Override
			public boolean onCancel() {
				return false;
			}

			@Override
			public void onTimeout() {
				// When the timeout fires, the network is checked again. If the phone is on the
				// device network the login is retried; otherwise the step-two help dialog is
				// shown.
				if(mWifiAdmin.isCorrectDeviceWifi(deviceId)) {
					loginCameraPlay();
				} else {
					ActivityUtil.showHelpDialog(WifiPlayDeviceUI.this, R.layout.wifi_etc_ui_step2_help, 0);
				}
			}
		});
		mTipDlg.show(10 * 1000);

	}

	private void initWidget() {
		// The handler is added again in each onResume and removed in onDestroy.
		LibImpl.getInstance().addHandler(m_handler);
		MyRelativeLayout left_layout = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
		left_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInputPanel(null);
				WifiPlayDeviceUI.this.finish();
			}
		});

		TextView btnLeft = (TextView) findViewById(R.id.tvTitle);
		btnLeft.setText(R.string.ap_mode);
		TextView btnRightLayout = (TextView) findViewById(R.id.tvButton);
		btnRightLayout.setOnClickListener(new OnMultiClickListener() {
			@Override
			public void onMultiClick(View v) {
				TextView textView = (EditText) findViewById(R.id.wifi_play_ip_address);
				String ipAddress = textView.getText().toString();
				// Only a typed address equal to the configured camera AP address, ignoring case,
				// starts the connection; any other input does nothing.
				if(ipAddress.equalsIgnoreCase(Config.m_ap_camera_ip)) {
					connectCameraAP();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		LibImpl.getInstance().addHandler(m_handler);
		if (mWifiReceiver != null) {
			mWifiReceiver.registerReceiver();
		}

		// Every return to this screen lands here, including the return from system Wi-Fi settings,
		// so a phone that has joined the device network is logged in straight away.
		if(mWifiAdmin.isCorrectDeviceWifi(deviceId)) {
			showTipDlg();
			loginCameraPlay();
		} else {
			if(mIsOpenedWifiSetting) {
				mIsOpenedWifiSetting = false;
				if(mTipDlg != null && !mTipDlg.isShowing()){
					toast(R.string.player_exception_hint);
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LibImpl.getInstance().removeHandler(m_handler);
		if (mWifiReceiver != null) {
			mWifiReceiver.unRegisterReceiver();
			mWifiReceiver = null;
		}
	}

	public void openAPWarningAndroid9() {
		ActivityUtil.showHelpDialog(WifiPlayDeviceUI.this, R.layout.wifi_etc_ui_step2_help_android9, R.style.help_popup_dialog_animation);
	}

	private boolean mIsOpenedWifiSetting = false;
	public void openWifiSetting() {
		// Saves the current connection through the admin before sending the user to the system
		// Wi-Fi settings.
		mWifiAdmin.saveOldConnectionInfo(this);
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		startActivity(intent);
	}

	private void connectCameraAP() {
		if(mWifiAdmin.isCorrectDeviceWifi(deviceId)) {
			loginCameraPlay();
		} else {
			//Android 9 及以上只弹出帮助框
			if (Build.VERSION.SDK_INT >= 28 ) {
				ActivityUtil.showHelpDialog(WifiPlayDeviceUI.this, R.layout.wifi_etc_ui_step2_help, 0);
			}else{
				// Below SDK 28 the admin joins the network named by the device id. Meanwhile the
				// dialog's ten-second timeout checks the result again.
				showTipDlg();
				mWifiAdmin.connectAp(deviceId, "", this);
			}
		}

	}

	/**
	 * Callback for the Wi-Fi receiver. Only a supplicant change that reaches COMPLETED on the
	 * device network leads to a login.
	 */
	class WifiRecvImpl implements WifiTools.IWifiRecv {

		@Override
		public void recvBC(WifiManager mWifiManager, Intent intent) {

			String action = intent.getAction();
			Log.e("WifiEtc", "扫描状态..." + "action=" + action);
			//wifi状态改变
			if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
				WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
				SupplicantState state = wifiInfo.getSupplicantState();//获得当前连接状态
				//连接成功
				if (state == SupplicantState.COMPLETED) {
					Log.e("WifiEtc", "扫描状态..." + "state=" + SupplicantState.COMPLETED + " SSID:"+wifiInfo.getSSID());
					if(mWifiAdmin.isCorrectDeviceWifi(deviceId)) {
						Message msg = Message.obtain();
						msg.arg1 = 9010;
						// The login runs five seconds after the connection completes, through
						// handleMessage with arg1 9010.
						m_handler.sendMessageDelayed(msg, 5 * 1000);
					}
				}
			}
		}
	}

	/**
	 * 登录ipc
	 */
	private void loginCameraPlay() {
		// Unknown devices, and devices not marked as LAN devices, do nothing here, so the dialog
		// keeps running until its timeout.
		PlayerDevice deviceInfo = Global.getDeviceById(deviceId);
		if(deviceInfo == null) {
			return;
		}
		if(deviceInfo.m_is_lan_device) {
			Log.e("m_lan_login_id", "m_lan_login_id:"+deviceInfo.m_lan_login_id);

			// Guard shared by all three callers. Once set it stays true for the life of this
			// screen, which finishes below.
			if(mIsPlayerActivityOpened) {
				return;
			}
			mIsPlayerActivityOpened = true;
			MainActivity2.m_currentCameraIP = Config.m_ap_camera_ip;
			Intent playerIntent = new Intent(this, PlayerActivity.class);
			playerIntent.putExtra("device_id", deviceId);
			playerIntent.putExtra("player_caller", UI_CONSTANT.PLAYER_CALLER_AP_FROM_DEVICE_LIST);
			startActivityForResult(playerIntent, 0);
			if(mTipDlg != null) {
				mTipDlg.dismiss();
			}
			// The LAN login id for the camera AP address on port 8091 is stored on the shared
			// device object after the player has been started.
			deviceInfo.m_lan_login_id = LibImpl.getInstance().getFuncLib().LocLoginDev(Config.m_ap_camera_ip,8091, "admin", "123456");


			finish();
		}
	}
	private boolean mIsPlayerActivityOpened = false;

	@Override
	protected void handleMessage(Message msg) {
		// Messages are ignored while another activity is on top, so a 9010 message that arrives
		// after the player opens does not log in again.
		if(!isTopActivity(WifiPlayDeviceUI.class.getName())) {
			return;
		}
		switch (msg.arg1) {
			case 9010:
				loginCameraPlay();
				break;
		}
	}
}
