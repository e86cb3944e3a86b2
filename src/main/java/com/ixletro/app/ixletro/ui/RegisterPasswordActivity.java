/*
 * Collects a new password twice, shows a live strength label under the first field, and sends it
 * either as a password reset or as a registration, depending on the forget_password extra,
 * together with the token from the intent. The call runs on a worker thread. A reset returns its
 * code directly. A registration's result arrives later through handleMessage, and parseXml reads
 * the err code and uname from the XML reply. Both paths end in processResult, which runs on the UI
 * thread and either opens LoginActivity in a cleared task or shows a dialog or toast for the code.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;
import com.ixletro.app.ixletro.ui.utils.ActivityUtil;
import com.ixletro.app.ixletro.ui.utils.DataCheckUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RegisterPasswordActivity extends TpsBaseActivity
{
	private static final String TAG = "RegisterPassword";
	private TextView passwordStrength;
	private ImageButton hidePasswordButton;
	/**
	 * True while the first field is masked; the eye button flips it, and onCreate sets it to true
	 * to match the PasswordTransformationMethod applied in initWidget.
	 */
	private boolean bHidePassword;
	private EditText editPassword;
	private ImageButton hidePasswordButton2;
	private boolean bHidePassword2;
	private EditText editPassword2;
	/**
	 * Chosen once from the intent; it decides the title, the button text, which library call
	 * onRegister makes and how processResult treats the code.
	 */
	private boolean forget_password;// 是否为忘记密码
	/**
	 * Passed unchanged to ResetAccountPassWithToken or RegisterAccountWithToken; it is null if the
	 * extra is absent, and the worker thread logs only whether it is present.
	 */
	private String mToken;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_password);

		// 检测此步骤是否为 是忘记密码 还是注册
		forget_password = getIntent().getBooleanExtra("forget_password", false);

		mToken = getIntent().getStringExtra("token");
		this.bHidePassword = true;
		this.bHidePassword2 = true;

		// Must run after forget_password is read, because it picks the title and button strings
		// from it.
		initWidget();

		// 注册消息处理回调
		LibImpl.getInstance().addHandler(m_handler);
	}

	/**
	 * 初始化界面
	 */
	@SuppressWarnings("ConstantConditions")
	private void initWidget()
	{
		MyRelativeLayout btnLeft = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0)
			{
				hideInputPanel(null);
				finish();
			}
		});
		((TextView) findViewById(R.id.tvTitle)).setText((forget_password ? R.string.forget_password : R.string.register));

		TextView tvButton = (TextView) findViewById(R.id.tvButton);
		tvButton.setText(forget_password ? R.string.forget_reset_password : R.string.register);
		tvButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0)
			{
				hideInputPanel(null);
				onRegister();
			}
		});

		// Password
		hidePasswordButton = (ImageButton) findViewById(R.id.hide_password);
		final MyRelativeLayout hide_password_rl = (MyRelativeLayout) findViewById(R.id.hide_password_rl);
		hide_password_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Each tap swaps between masked and plain text and changes the icon to match.
				if (bHidePassword)
				{
					hidePasswordButton.setImageResource(R.drawable.password_show); // 密码可见
					editPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					bHidePassword = false;
				}
				else
				{
					hidePasswordButton.setImageResource(R.drawable.password_hide); // 密码不可见
					editPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
					bHidePassword = true;
				}
				// Moves the cursor back to the end of the text after the transformation changes.
				editPassword.setSelection(editPassword.getText().length());
			}
		});
		// These fields are assigned after the click listener above that uses editPassword; the
		// listener reads them only when tapped, which is after initWidget has finished.
		passwordStrength = (TextView) findViewById(R.id.password_strength);
		editPassword = (EditText) findViewById(R.id.password);
		editPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3)
			{

			}

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3)
			{
				// 密码文本框非空显示密码强度文本框
				passwordStrength.setVisibility(View.VISIBLE);
				hide_password_rl.setVisibility(View.VISIBLE);
				String str = getString(R.string.password_strength);

				int nstrength = 0;
				// 密码强度
				nstrength = DataCheckUtil.checkPassword(cs.toString());
				int nTips = R.string.password_strength_0;

				if (nstrength == 0)
				{
					nTips = R.string.password_strength_0;
				}
				else if (nstrength == 1)
				{
					nTips = R.string.password_strength_1;
				}
				else
				{
					nTips = R.string.password_strength_2;
				}

				str = Global.m_res.getString(nTips);
				// The password_strength string is used as a format with one argument, the level
				// text just looked up.
				str = String.format(getString(R.string.password_strength), str);
				passwordStrength.setText(str);

				// 密码强度显示不同颜色
				int nColor = R.color.password_strength_0;
				if (nstrength == 0)
				{
					nColor = R.color.password_strength_0;
				}
				else if (nstrength == 1)
				{
					nColor = R.color.password_strength_1;
				}
				else
				{
					nColor = R.color.password_strength_2;
				}
				passwordStrength.setTextColor(getResources().getColor(nColor));
			}

			@Override
			public void afterTextChanged(Editable arg0)
			{
				// 删除文本的时候，密码强度文本框显示要跟随变化
				if (editPassword.getText().length() == 0)
				{
					passwordStrength.setVisibility(View.GONE);
					hide_password_rl.setVisibility(View.GONE);
				}
			}
		});

		editPassword.requestFocus();
		editPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
		editPassword.setTypeface(Typeface.SANS_SERIF);

		setHintSize(R.id.password, R.string.password_hint);

		initPasswordEdit2();
	}

	/**
	 * The second field has the same eye toggle as the first but no strength label; its eye button
	 * is visible only while the field has text.
	 */
	private void initPasswordEdit2()
	{
		editPassword2 = (EditText) findViewById(R.id.password2);
		hidePasswordButton2 = (ImageButton) findViewById(R.id.hide_password2);
		final MyRelativeLayout hide_password_rl2 = (MyRelativeLayout) findViewById(R.id.hide_password2_rl);
		hide_password_rl2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if (bHidePassword2)
				{
					hidePasswordButton2.setImageResource(R.drawable.password_show); // 密码可见
					editPassword2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					bHidePassword2 = false;
				}
				else
				{
					hidePasswordButton2.setImageResource(R.drawable.password_hide); // 密码不可见
					editPassword2.setTransformationMethod(PasswordTransformationMethod.getInstance());
					bHidePassword2 = true;
				}
				editPassword2.setSelection(editPassword2.getText().length());
			}
		});
		editPassword2.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3)
			{
			}

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3)
			{
				hide_password_rl2.setVisibility(View.VISIBLE);
			}

			@Override
			public void afterTextChanged(Editable arg0)
			{
				if (editPassword2.getText().length() == 0)
				{
					hide_password_rl2.setVisibility(View.GONE);
				}
			}
		});

		editPassword2.setTransformationMethod(PasswordTransformationMethod.getInstance());
		editPassword2.setTypeface(Typeface.SANS_SERIF);

		setHintSize(R.id.password2, R.string.password_again_hint);
	}

	/**
	 * Sets the hint on the EditText with the given id, with a 16 dp size span (AbsoluteSizeSpan's
	 * second argument true means dip) covering the whole hint text.
	 */
	private void setHintSize(int id, int resId)
	{
		SpannableString s = new SpannableString(T(Integer.valueOf(resId)));
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(16, true);
		s.setSpan(ass, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		((EditText) findViewById(id)).setHint(s);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The handler is added here on every return to the foreground as well as in onCreate; only
		// onDestroy removes it.
		LibImpl.getInstance().addHandler(m_handler);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// 取消消息回调
		LibImpl.getInstance().removeHandler(m_handler);
	}

	/**
	 * 注册
	 */
	private void onRegister()
	{
		// On failure, getFormatData has already shown its own dialog, so nothing more happens
		// here.
		if (getFormatData())
		{
			hideInputPanel(null);
			showTip(R.string.please_wait_communication);
			// The password is read on the UI thread before the worker starts, so the thread does
			// not touch the view.
			final String newPwd = gStr(R.id.password);
			new Thread(new Runnable() {
				@Override
				public void run()
				{
					Log.i(TAG, "mToken present:" + (mToken != null));
					if (forget_password)
					{
						// A reset returns its code synchronously and passes an empty username,
						// which processResult does not use on the reset path.
						int res = LibImpl.getInstance().getFuncLib().ResetAccountPassWithToken(mToken, 1, newPwd);
						processResult(res, "");
					}
					else
					{
						// The return value is not used here; the registration result comes back as
						// a message, handled by handleMessage and then parseXml.
						LibImpl.getInstance().getFuncLib().RegisterAccountWithToken(mToken, 1, newPwd);
					}
				}
			}).start();
		}
	}

	/**
	 * Returns true only when both entries pass isRightPwd and are equal. The format check comes
	 * first, so if both fail the format check and also differ, only the format dialog appears.
	 */
	private boolean getFormatData()
	{
		String inputPwd = gStr(R.id.password);
		String inputPwd2 = gStr(R.id.password2);

		// 判断是否合法
		if (!DataCheckUtil.isRightPwd(inputPwd) || !DataCheckUtil.isRightPwd(inputPwd2))
		{
			MyTipDialog.popLargeDialog(this, (R.string.password_format_hint), (R.string.sure), null);
			return false;
		}
		// 判断两次输入密码是否相同
		if (!inputPwd.equals(inputPwd2))
		{
			MyTipDialog.popSureDialog(this, R.string.more_new_pwd_not_match, R.string.sure, null);
			return false;
		}
		return true;
	}

	// //////////////////////////////////////////////////////////////////////////
	// 网络消息回调和返回处理
	@Override
	public void handleMessage(final Message msg)
	{
		// Only messages with arg1 8305 are handled; msg.obj is a LibImpl.MsgObject whose recvObj
		// holds the XML reply as a string.
		if (msg.arg1 == 8305)
		{
			parseXml((String) ((LibImpl.MsgObject) (msg.obj)).recvObj);
		}
	}

	/**
	 * Reads the text of the err tag through Global.StringToInt2 into res and the text of the uname
	 * tag into username, and ignores all other tags. On a parser or IO error it prints the stack
	 * trace and still calls processResult with what was read so far, starting from 0 and an empty
	 * string.
	 */
	private void parseXml(String result)
	{
		int res = 0;
		String username = "";
		try
		{
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					switch (parser.getName())
					{
					case "err":
						// nextText consumes the element's text and its end tag, so the
						// parser.next() at the loop bottom continues after this element.
						String tmep = parser.nextText();
						res = Global.StringToInt2(tmep);
						break;
					case "uname":
						username = parser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = parser.next();
			}
		}
		catch (XmlPullParserException | IOException e)
		{
			e.printStackTrace();
		}
		processResult(res, username);
	}

	private void processResult(final int ret, final String username)
	{
		// Called from the worker thread for a reset or from the message handler for a
		// registration, so all UI work is moved to the main thread and skipped if the activity is
		// already finishing.
		runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				if (isFinishing())
				{
					return;
				}
				hideTip();
				if (forget_password)
				{
					// A reset with code 4 shows help dialog 2. Any other code shows the message
					// from getResetAccountPassWithToken, and only code 0 opens login when the
					// dialog's sure button is pressed.
					if (ret == 4)
					{
						ActivityUtil.showHelpDialog_HasLink(RegisterPasswordActivity.this, 2, true);
					}
					else
					{
						MyTipDialog.IDialogMethod iDialogMethod = new MyTipDialog.IDialogMethod() {
							@Override
							public void sure()
							{
								if (ret == 0)
								{
									Intent intent = new Intent(RegisterPasswordActivity.this, LoginActivity.class);
									// NEW_TASK together with CLEAR_TASK clears the existing task,
									// so LoginActivity becomes its only activity and Back cannot
									// return here.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(intent);
									finish();
								}
							}

							@Override
							public void cancel()
							{

							}
						};
						MyTipDialog.popSureDialog(RegisterPasswordActivity.this, ConstantImpl.getResetAccountPassWithToken(ret), R.string.close, iDialogMethod);
					}
				}
				else
				{
					if (ret == 0)
					{
						Intent intent = new Intent(RegisterPasswordActivity.this, LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						// A successful registration passes the parsed username and the typed
						// password to LoginActivity and stores is_first_login as true before
						// starting it.
						intent.putExtra(Constant.REG_USER_KEY, username);
						intent.putExtra(Constant.REG_PASSWORD_KEY, gStr(R.id.password));
						Global.m_spu_login.saveSharedPreferences("is_first_login", Boolean.valueOf(true));
						startActivity(intent);
						finish();
					}
					else if (ret == 3)
					{
						// Registration code 3 shows help dialog 4; any other non-zero code shows
						// the toast text from getRegisterAccountWithToken.
						ActivityUtil.showHelpDialog_HasLink(RegisterPasswordActivity.this, 4, true);
					}
					else
					{
						myToast(ConstantImpl.getRegisterAccountWithToken(ret));
					}
				}
			}
		});
	}
}
