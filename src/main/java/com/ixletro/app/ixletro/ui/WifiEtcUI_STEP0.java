/*
 * Drives the first screen of a Wi-Fi binding flow by playing a setup prompt. When the caller extra
 * is 2, it also registers for library messages, starts the IoT bind-status search and starts a
 * background poll. Bind-status XML arriving as message 8273 is parsed into mBindStatus, which the
 * poll thread reads to decide when to stop. A result of 0 posts message 9011 back to the handler,
 * which opens the final step. The flags mIsThreadEnd and mIsGotoStep4 are shared between UI code
 * and the poll thread to end polling and to block the success step once another step has started.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;
import com.ixletro.app.ixletro.ui.ext.OnMultiClickListener;
import com.ixletro.app.ixletro.ui.utils.ActivityUtil;
import com.ixletro.cloud.tuya.utils.TuyaSDK;
import com.alnozo.system.MediaPlayer;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WifiEtcUI_STEP0 extends TpsBaseActivity {

	/**
	 * Holds the running activity between onCreate and onDestroy, null otherwise.
	 */
	public static WifiEtcUI_STEP0 instance = null;

	private static String TAG = "com.ixletro.app.ixletro.ui.WifiEtcUI_STEP0";

	/**
	 * Flow selector read from the "caller" extra: 2 enables bind polling, 2 and 3 lead to the
	 * 3-in-1 step, and other values lead to STEP1.
	 */
	private int m_caller = 0;
	/**
	 * Last parsed bind result: 0 means bound, while -1, -1205003, -1205006 and -1205008 keep the
	 * poll thread asking; it starts at -1205003 so the first poll round always sends a request.
	 */
	int mBindStatus = -1205003;
	int mBindCloudID = 0;
	String mBindUsername = "";

	/**
	 * Counts poll rounds up to 60, so with a 3 s sleep polling lasts about 180 seconds at most.
	 */
	int mGetTimes = 0;
	/**
	 * Set to true to stop the poll thread; if it is true when the loop exits, gotoNextStep is
	 * skipped.
	 */
	private boolean mIsThreadEnd = false;
	private WifiEtc_Tool mWifiEtcTool;
	TextView metWifiHelp;

	private int mDevBindState;

	/**
	 * Guards gotoNextStepForSuccess so the success step is not opened once another step has been
	 * started.
	 */
	boolean mIsGotoStep4 = false;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wifi_etc_ui_step0);

		instance = this;

		mWifiEtcTool = new WifiEtc_Tool();

		m_caller = getIntent().getIntExtra("caller", 0);

		initWidget();

		// Only caller 2 resets the bind state and starts the library's bind-status search; the
		// handler is added first so replies can reach handleMessage before the poll thread starts.
		if (m_caller == 2) {
			LibImpl.getInstance().addHandler(m_handler);
			mIsGotoStep4 = false;
			mDevBindState = -1;
			mGetTimes = 0;
			LibImpl.getInstance().getFuncLib().LocSetSearchIotBindStateCallBack();
			LibImpl.getInstance().getFuncLib().LocStartSearchIotBindingStatus();

			int type = 1;
			if (m_caller == 3) {
				type = 0;
			} else
				type = 1;

			mWifiEtcTool.createQRCodeAndAudioData(type);
			getBindStatus();
		}

		MediaPlayer.playWiFiEtc(0);

		// Type 11 devices also start the Tuya QR activation, reusing the router credentials held
		// statically in WifiEtcUI_STEP1.
		if (AddDeviceEntryWirelessActivity.m_device_p2p_type == 11)
		{
			TuyaSDK.startActivateByQRCode(WifiEtcUI_STEP0.this, 1, WifiEtcUI_STEP1.mRouterSSID, WifiEtcUI_STEP1.mRouterPassword);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		Log.i(TAG, "handleMessage msg.what:" + msg.what + " msg.arg1:" + msg.arg1);

		// Messages are dropped while another activity is on top, so a background instance does not
		// navigate.
		if (!isTopActivity(WifiEtcUI_STEP0.class.getName())) return;

		String responseXml;

		switch (msg.what) {
			case 8273:

				// Message 8273 carries the bind-status XML string in recvObj.
				responseXml = (String) ((LibImpl.MsgObject) msg.obj).recvObj;
				Log.i(TAG, "TPS_MSG_NOTIFY_BIND_STATUS_DATA " + responseXml);

				if (!TextUtils.isEmpty(responseXml)) {
					parseBindStatus(responseXml);
				} else {
					Log.e(TAG, "TPS_MSG_NOTIFY_BIND_STATUS_DATA is null!");
				}

				break;
			case 60006:
				// arg1 is passed on as the device bind state for the UDP search step.
				gotoSearchUDP(msg.arg1);
				break;
			case 9011:
				// Here arg1 is the cloud id posted by gotoNextStep, not a status.
				gotoNextStepForSuccess(msg.arg1);
				break;
		}

	}

	/**
	 * Folds the err, status, id and uname elements into fields. Example: err 0 with status 1 gives
	 * mBindStatus 0; err 0 with any other status gives -1205003; a nonzero err is stored as is.
	 */
	private void parseBindStatus(String result) {

		// Both stay -1 if their tags are absent or parsing fails, so a reply without err leaves
		// mBindStatus at -1, which the poll thread treats as still pending.
		int err = -1;
		int sts = -1;

		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {

				switch (event) {
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						switch (name) {
							case "err":
								err = Global.StringToInt2(parser.nextText());
								Log.i(TAG, "get bind status, err=" + err);
								break;
							case "status":
								sts = Global.StringToInt2(parser.nextText());
								Log.i(TAG, "get bind status, status=" + sts);
								break;
							case "id":
								// Receiving an id also clears DeviceFragment2.addedDeviceID.
								mBindCloudID = Global.StringToInt(parser.nextText());
								DeviceFragment2.addedDeviceID = "";
								Log.i(TAG, "get bind status, id=" + mBindCloudID);
								break;
							case "uname":
								mBindUsername = parser.nextText();
								Log.i(TAG, "get bind status, uname=" + mBindUsername);
								break;
						}
						break;
				}
				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (err != 0) {
			mBindStatus = err;
		} else {
			if (sts == 1) {
				mBindStatus = 0;
			} else {
				mBindStatus = -1205003;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// After a return from the home screen the audio data is prepared again, except for caller
		// 3.
		if (m_IsHomePressed) {
			Log.i("Powersave", "Powersave ResumeDevCom WifiEtcUI_STEP0");
			if (m_caller != 3) {
				mWifiEtcTool.initialAudioData(1, false);
			}
		}
	}

	@Override
	public void onBackPressed() {
		exitHint();
	}

	private void exitHint() {
		MyTipDialog.popWarningDialog(WifiEtcUI_STEP0.this, T(R.string.exit_bind_process_hint), R.string.exit, R.string.cancel, new MyTipDialog.IDialogMethod() {

			@Override
			public void sure() {
				MediaPlayer.stop();

				// Only caller 2 started smart link and the bind-status search, so only it stops
				// them, off the UI thread.
				if (m_caller == 2) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							LibImpl.getInstance().getFuncLib().IoTStopSmartLink();
							LibImpl.getInstance().getFuncLib().LocStopSearchIotBindingStatus();
						}
					}).start();
				}
				finish();
			}

			@Override
			public void cancel() {
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		instance = null;

		LibImpl.getInstance().removeHandler(m_handler);

		// Lets the poll thread leave its loop on its next round without calling gotoNextStep.
		mIsThreadEnd = true;
	}

	private void initWidget() {
		MyRelativeLayout back = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitHint();
			}
		});

		TextView title = (TextView) findViewById(R.id.tvTitle);
		title.setText(R.string.camera_ready);

		TextView next = (TextView) findViewById(R.id.tvButton);
		next.setOnClickListener(new OnMultiClickListener() {
			public void onMultiClick(View v) {

				MediaPlayer.stop();

				// For callers 2 and 3, polling is stopped and mIsGotoStep4 is set before leaving,
				// so a later bind success cannot also open WifiEtcUI_STEP4.
				if (m_caller == 2)
				{
					mIsThreadEnd = true;
					mIsGotoStep4 = true;

					Intent intent = new Intent(WifiEtcUI_STEP0.this, WifiEtcUI_STEP2_3in1.class);
					startActivityForResult(intent, 0);
				}
				else if (m_caller == 3)
				{
					mIsThreadEnd = true;
					mIsGotoStep4 = true;

					Intent intent = new Intent(WifiEtcUI_STEP0.this, WifiEtcUI_STEP2_3in1.class);
					intent.putExtra("caller", 3);
					startActivityForResult(intent, 0);
				}
				else
				{
					// Other callers go to STEP1, forwarding the caller value.
					Intent intent = new Intent(WifiEtcUI_STEP0.this, WifiEtcUI_STEP1.class);
					intent.putExtra("caller", m_caller);
					startActivityForResult(intent, 0);
				}
			}
		});

		metWifiHelp = (TextView) findViewById(R.id.wifi_step0_tv_err1);
		metWifiHelp.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		metWifiHelp.setText(R.string.if_you_do_not_hear);
		metWifiHelp.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityUtil.showHelpDialog(WifiEtcUI_STEP0.this, R.layout.wifi_etc_ui_step0_help, 0);
			}
		});
	}

	/**
	 * Every 3 seconds, for at most 60 rounds, checks the value handleMessage last parsed and
	 * otherwise requests the bind status again.
	 */
	public void getBindStatus() {
		mIsThreadEnd = false;

		new Thread(new Runnable() {
			@Override
			public void run() {
				int ret = 0;
				while (!mIsThreadEnd && mGetTimes < 60) {

					try {
						Thread.sleep(3000);
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					mGetTimes++;

					// While home is pressed, a round passes with no check or request, but
					// mGetTimes still grows.
					if (MainActivity2.mIsHomePressed) {
						continue;
					}

					// The check runs before the request, and a -102 return from the previous
					// request forces another round even if mBindStatus looks final.
					if (ret != -102 && mBindStatus != -1 && mBindStatus != -1205003 && mBindStatus != -1205006 && mBindStatus != -1205008) {
						break;
					}

					ret = LibImpl.getInstance().getFuncLib().IoTGetBindStatus(1, "", "");
					Log.i(TAG, "IoTGetBindStatus bindStatus:" + mBindStatus + " getTimes:" + mGetTimes + " ret:" + ret);
				}

				// Reached on a final status or after 60 rounds; gotoNextStep acts only when
				// mBindStatus is 0.
				if (!mIsThreadEnd) {
					gotoNextStep();
				}
			}
		}).start();
	}

	/**
	 * Posts message 9011 carrying the cloud id after 500 ms, so the success step is opened from
	 * handleMessage on the UI thread.
	 */
	private void gotoNextStep() {
		if (mBindStatus == 0) {

			Message msg = Message.obtain();
			msg.what = 9011;
			msg.arg1 = mBindCloudID;

			m_handler.sendMessageDelayed(msg, 500);

			Log.i(TAG, "WifiEtcUI_STEP2_3in1 sendMessage msg.what:" + msg.what + " msg.arg1:" + msg.arg1);

		}
	}

	/**
	 * Stops smart link off the UI thread, ends polling and replaces this screen with the UDP
	 * search step, passing the bind state.
	 */
	private void gotoSearchUDP(int what) {
		mDevBindState = what;

		new Thread(new Runnable() {
			@Override
			public void run() {
				LibImpl.getInstance().getFuncLib().IoTStopSmartLink();
			}
		}).start();

		mIsThreadEnd = true;
		mIsGotoStep4 = true;

		Intent intent = new Intent(this, WifiEtcUI_STEP3_SearchUDP.class);
		intent.putExtra("bindstate", mDevBindState);
		startActivity(intent);
		finish();
	}

	/**
	 * Opens WifiEtcUI_STEP4 once, first clearing Global.isRefreshDevListOK and refreshing device
	 * info in the background; the parameter carries the cloud id.
	 */
	private void gotoNextStepForSuccess(int bindStatus) {
		if (!mIsGotoStep4) {
			Log.e("gotoNextStepForSuccess", "bindStatus:" + bindStatus);

			mIsGotoStep4 = true;

			new Thread(new Runnable() {
				@Override
				public void run() {
					Global.isRefreshDevListOK = false;
					LibImpl.getInstance().getFuncLib().RefreshDevInfo();
				}
			}).start();

			Intent intent = new Intent(this, WifiEtcUI_STEP4.class);
			intent.putExtra(Constant.EXTRA_BIND_DEVICE_CLOUD_ID, bindStatus);
			startActivity(intent);
			finish();
		}
	}

}
