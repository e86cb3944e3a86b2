/*
 * Shows the ready screen of the LAN setup flow: it plays prompt 5 only when the caller extra is 1,
 * and it calls openWifi on start. The next button proceeds to WifiEtcUI_STEP2_Lan only when
 * openWifi(null) returns true, forwarding the caller value. The back key and the top-left button
 * both stop audio and close the screen.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.OnMultiClickListener;
import com.alnozo.system.MediaPlayer;

public class WifiEtcUI_STEP0_Lan extends TpsBaseActivity {

	/**
	 * Holds the running activity between onCreate and onDestroy, null otherwise.
	 */
	public static WifiEtcUI_STEP0_Lan instance = null;

	private int m_caller = 0;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wifi_etc_ui_step0_lan);

		instance = this;

		m_caller = getIntent().getIntExtra("caller", 0);

		initWidget();

		if (m_caller == 1) {
			MediaPlayer.playWiFiEtc(5);
		}

		// 打开系统WI-FI
		openWifi(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		instance = null;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		MediaPlayer.stop();
	}

	private void initWidget() {
		MyRelativeLayout back = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MediaPlayer.stop();

				hideInputPanel(null);
				finish();
			}
		});

		TextView title = (TextView) findViewById(R.id.tvTitle);
		title.setText(R.string.camera_ready);

		TextView next = (TextView) findViewById(R.id.tvButton);
		next.setOnClickListener(new OnMultiClickListener() {
			public void onMultiClick(View v) {
				// If openWifi returns false the tap does nothing and the user stays on this
				// screen.
				if (!openWifi(null)) {
					return;
				}

				Intent intent = new Intent(WifiEtcUI_STEP0_Lan.this, WifiEtcUI_STEP2_Lan.class);
				intent.putExtra("caller", m_caller);
				startActivityForResult(intent, 0);

				// Audio is only stopped for caller 1, the only caller for which onCreate started
				// it.
				if (m_caller == 1) {
					MediaPlayer.stop();
				}
			}
		});
	}
}
