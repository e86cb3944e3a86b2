/*
 * Lets the user change the login account and password stored on one device. onCreate takes the
 * device id from the "modify_password_id" extra, resolves it through Global and closes the screen
 * if no device comes back; only then does initWidget wire the back button, the two input fields,
 * the show/hide toggle, the submit button and the hint link. Submitting checks that both fields
 * are non-empty, shows a progress dialog and passes id, account and password to
 * FunclibAgent.ModifyDevPassword, whose return code picks the failure toast or the delayed success
 * path. The static handler is added to LibImpl on resume and removed on destroy.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.RegexpEditText;

import ipc.android.sdk.impl.FunclibAgent;

public class ModifyPasswordActivity extends TpsBaseActivity {

	private final static String TAG = "com.ixletro.app.ixletro.ui.ModifyPasswordActivity";

	private ProgressDialog mTipDlg;
	private RegexpEditText addDeviceAccount;
	private RegexpEditText addDevicePassword;
	private ImageButton hidePasswordButton;
	/**
	 * Static, so every instance shares it; onCreate resets it to true so each new screen starts
	 * masked, matching the PasswordTransformationMethod that initWidget applies.
	 */
	private static boolean bHidePassword = true;

	String deviceId = null;
	PlayerDevice playerDevice = null;

	public static ModifyPasswordActivity.MyHandler mhHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Each onCreate replaces the shared static handler, so LibImpl's add and remove calls act
		// on the newest instance.
		mhHandler = new ModifyPasswordActivity.MyHandler(this);

		setContentView(R.layout.activity_modify_password);

		bHidePassword = true;
		Intent intent = this.getIntent();
		deviceId = intent.getStringExtra("modify_password_id");

		playerDevice = Global.getDeviceById(deviceId);
		// Returning before initWidget means the widget code, which reads playerDevice for the
		// title, never runs with a null device.
		if (playerDevice == null) {
			this.finish();
			return;
		}
		initWidget();
	}
	
	protected void onResume() {
		super.onResume();
		LibImpl.getInstance().addHandler(ModifyPasswordActivity.mhHandler);
	}
	
	protected void onDestroy() {
		super.onDestroy();
		LibImpl.getInstance().removeHandler(ModifyPasswordActivity.mhHandler);
	}

	protected void addContextAgent() {

		LibImpl.getInstance().addHandler(ModifyPasswordActivity.mhHandler);
	}

	private void initWidget() {

		addContextAgent();

		mTipDlg = new ProgressDialog(this, R.string.dlg_set_user_list_tip);
		
		TextView titleTV = (TextView)findViewById(R.id.tvTitle);
		titleTV.setText(playerDevice.getNvrId());

		{
			MyRelativeLayout rlBtnFefresh = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
			rlBtnFefresh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					hideInputPanel(null);
					ModifyPasswordActivity.this.finish();
				}
			});
		}

		addDeviceAccount = (RegexpEditText) this
				.findViewById(R.id.device_add_account);
		// Java's \w matches letters, digits and underscore, so the pattern accepts runs of those
		// characters only.
		addDeviceAccount.setRegexp("\\w*");
		addDeviceAccount.setRequired(true);
		addDevicePassword = (RegexpEditText) this
				.findViewById(R.id.device_add_password);
		addDevicePassword.setRegexp("\\w*");
		addDevicePassword.setRequired(true);

		addDevicePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

		addDeviceAccount.setTypeface(Typeface.SANS_SERIF);
		addDevicePassword.setTypeface(Typeface.SANS_SERIF);

		hidePasswordButton = (ImageButton) this.findViewById(R.id.register_hide_password);
		final MyRelativeLayout hidePasswordButtonRL = (MyRelativeLayout) this.findViewById(R.id.register_hide_password_rl);
		hidePasswordButtonRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag and the icon flip together, so the icon always shows the opposite of
				// the current masking state.
				if (bHidePassword) {
					hidePasswordButton.setImageResource(R.drawable.password_show);
					addDevicePassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					bHidePassword = false;
				} else {
					hidePasswordButton.setImageResource(R.drawable.password_hide);
					addDevicePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
					bHidePassword = true;
				}
				// Swapping the transformation method can move the cursor, so it is put back after
				// the last character.
				addDevicePassword.setSelection(addDevicePassword.getText().length());
			}
		});
		addDevicePassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				hidePasswordButtonRL.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// onTextChanged shows the toggle on any edit and this hides it only once the field
				// is empty, so the toggle appears just while there is text.
				if (addDevicePassword.getText() != null && addDevicePassword.getText().length() == 0) {
					hidePasswordButtonRL.setVisibility(View.GONE);
				}
			}
		});

		TextView modifyPassword = (TextView) this.findViewById(R.id.tvButton);
		modifyPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInputPanel(null);
				onModifyPassword();
			}

		});

		TextView passwordHint = (TextView) this.findViewById(R.id.device_password_hint);
		passwordHint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ModifyPasswordActivity.this, PrivacyPolicyActivity.class);
				intent.putExtra("caller", 3);
				startActivity(intent);
			}
		});
		
	}

	private void onModifyPassword() {
		// Null text ends silently, while empty text gets its own toast for account or password.
		if (null == addDeviceAccount.getText()) {
			return;
		}
		if (null == addDevicePassword.getText()) {
			return;
		}

		String user = addDeviceAccount.getText().toString();
		String pwd = addDevicePassword.getText().toString();

		if ("".equals(user)) {
			toast(R.string.user_null);
			return;
		}

		if ("".equals(pwd)) {
			toast(R.string.password_null);
			return;
		}

		mTipDlg.show(10000);

		// A return of 0 is treated as success; any other value dismisses the dialog and shows the
		// failure toast.
		int result = FunclibAgent.getInstance().ModifyDevPassword(deviceId, user, pwd);
		if (result != 0) {
			mTipDlg.dismiss();
			toast(R.string.dlg_set_user_info_fail_tip);
		} else {
			// On success the screen stays up for 2000 ms before dismissing the dialog, showing the
			// success toast and finishing; an interrupt during the sleep skips all three.
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(2000);
						mTipDlg.dismiss();
						toast(R.string.dlg_set_user_info_succeed_tip);
						finish();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Passed to LibImpl's addHandler and removeHandler; m_ui keeps the activity that built it, and
	 * handleMessage reads the event type from msg.arg1.
	 */
	static class MyHandler extends Handler {
		ModifyPasswordActivity m_ui;

		public MyHandler(ModifyPasswordActivity ui) {
			m_ui = ui;
		}

		public void handleMessage(Message msg) {
			int eventTye = msg.arg1;
		}
	}
}
