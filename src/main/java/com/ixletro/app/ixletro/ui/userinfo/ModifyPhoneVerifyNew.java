/*
 * Lets the user bind a new phone number or email by requesting a verification code and then
 * submitting it, or by a token-based one-key path. The EXTRA_USER_BIND_PHONE flag chooses phone or
 * email. Blocking library calls run on plain background threads. Their results come back to the UI
 * thread through runOnUiThread, or, for a failed code request or a finished countdown, through
 * sendMessage into m_handler and then handleMessage. startTime is shared by the code-request
 * thread and getFormatData, which rejects a submission once that time is more than ten minutes
 * old. A successful bind updates Global.m_third_userInfo and closes the screen.
 */
package com.ixletro.app.ixletro.ui.userinfo;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.ui.Constant;
import com.ixletro.app.ixletro.ui.TpsBaseActivity;
import com.ixletro.app.ixletro.ui.UI_CONSTANT;
import com.ixletro.app.ixletro.ui.ext.CountDownButtonHelper;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;
import com.ixletro.app.ixletro.ui.utils.ActivityUtil;
import com.ixletro.app.ixletro.ui.utils.DataCheckUtil;
import com.alnozo.utils.NetworkUtils;

import java.sql.Timestamp;
import java.util.Calendar;

public class ModifyPhoneVerifyNew extends TpsBaseActivity {
    private static final String TAG = "ModifyPhoneVerifyNew";

    /**
     * Message code for the end of a verification-code request: arg1 is the nonzero library error,
     * or 0 when the countdown finishes.
     */
    private static final int MSG_GET_VERIFY_CODE_RESULT = 0;
    private Button obtainCheckCodeButton;
    /**
     * Start of the ten-minute code validity window; it counts from the creation of the screen
     * until GetVerifyNumber first returns 0, then restarts on each success.
     */
    private Timestamp startTime;
    /**
     * True binds a phone number and false an email; set once in onCreate and used for texts, the
     * 0/1 argument of the library calls and which cached field is updated.
     */
    boolean mIsBindByPhone;

    public ModifyPhoneVerifyNew() {
        startTime = new Timestamp(System.currentTimeMillis());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userinfo_modify_phone_verify_new);

        // Defaults to true, so a launch without the extra behaves as phone binding.
        mIsBindByPhone = getIntent().getBooleanExtra(Constant.EXTRA_USER_BIND_PHONE, true);

        initWidget();
    }

    private void initWidget() {
        MyRelativeLayout btn = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideInputPanel(null);
                finish();
            }
        });

        TextView tv = (TextView) findViewById(R.id.tvTitle);
        tv.setText(mIsBindByPhone?R.string.modify_phone_number:R.string.modify_email);

        tv = (TextView) findViewById(R.id.register_oversea_hint);
        tv.setText(mIsBindByPhone?R.string.input_new_phone_number:R.string.bind_email);

        obtainCheckCodeButton = (Button) findViewById(R.id.register_verify_button);
        obtainCheckCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onGetVerifyCode();
            }
        });

        tv = (TextView) findViewById(R.id.tvButton);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputPanel(null);
                onRegister();
            }
        });

        EditText et = ((EditText) findViewById(R.id.register_user));
        et.requestFocus();
        setHintSize(R.id.register_user, mIsBindByPhone ? R.string.input_phone_number_hint : R.string.input_email_hint);
        setHintSize(R.id.register_verify_code, R.string.verify_code_hint);

        tv = (TextView) findViewById(R.id.one_key_auth);
        // The one-key link is shown only for phone binding.
        tv.setVisibility(mIsBindByPhone ? View.VISIBLE : View.GONE);
        // The sms_not_received format string is filled with the one_key_bind text.
        String sms_not_received = String.format(getString(R.string.sms_not_received), getString(R.string.one_key_bind));
        tv.setText(sms_not_received);
        // setFlags replaces every paint flag, so both underline and anti-aliasing are set together
        // here.
        tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTip(R.string.please_wait_communication);
                // Passes 2 to the int overload of oneKeyAuth, not the String method of this class;
                // the String path runs when handleMessage receives MSG_ONE_KEY_AUTH_RESULT with a
                // String token.
                oneKeyAuth(2);
            }
        });
    }

    /**
     * Wraps the whole hint in an AbsoluteSizeSpan of 16 with dip set to true, so the hint is drawn
     * at 16dp whatever the field's own text size is.
     */
    private void setHintSize(int id, int hint) {
        SpannableString ss = new SpannableString(T(hint));
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(16, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((EditText) findViewById(id)).setHint(ss);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 绑定新的手机号或邮箱
     */
    private void onRegister() {
        // Each failed check shows its own toast and returns here, so no request thread is started.
        if (!getFormatData())
            return;

        hideInputPanel(null);
        showTip(R.string.please_wait_communication);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread because the call blocks; the first argument is 0 for
                // phone and 1 for email, and the address and code are read from the input fields
                // at this moment.
                final int result = LibImpl.getInstance().getFuncLib().BindUser(mIsBindByPhone ? 0 : 1, gStr(R.id.register_user),
                        gStr(R.id.register_verify_code), 1);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The user may have left while the request ran; no dialog is shown on a
                        // finishing activity.
                        if (isFinishing())
                            return;

                        hideTip();
                        // The dialog text is derived from the result code; only for result 0 does
                        // confirming store the new value and finish, otherwise sure() does nothing
                        // and the screen stays open for another try.
                        MyTipDialog.popSureDialog(ModifyPhoneVerifyNew.this,
                                ConstantImpl.getBindUser(result),
                                R.string.close, new MyTipDialog.IDialogMethod() {

                                    @Override
                                    public void sure() {
                                        if (result == 0) {
                                            // The cache is updated only when user info is loaded;
                                            // the new value is stored as bytes in the platform
                                            // default charset.
                                            if (Global.m_third_userInfo != null) {
                                                if (mIsBindByPhone)
                                                    Global.m_third_userInfo.setszMobile(gStr(R.id.register_user).getBytes());
                                                else
                                                    Global.m_third_userInfo.setszEmail(gStr(R.id.register_user).getBytes());
                                            }
                                            finish();
                                        }
                                    }

                                    @Override
                                    public void cancel() {
                                    }
                                });
                    }
                });
            }
        }).start();
    }

    /**
     * 获取校验码
     */
    private void onGetVerifyCode() {
        if (isNullStr(gStr(R.id.register_user))) {
            toast(R.string.user_null);
            return;
        }

        // Fails only when both checks fail, so a valid email or a valid phone passes whichever
        // mode mIsBindByPhone selects.
        if (!DataCheckUtil.isRightEmail(gStr(R.id.register_user))
           && !DataCheckUtil.isRightPhone(gStr(R.id.register_user))) {
            toast(R.string.register_invalid_user_name);
            return;
        }

        getVerifyCode();
    }

    /**
     * 数据校验
     *
     * @return boolean true：数据合法， false：数据异常
     */
    private boolean getFormatData() {
        // Checks run in order: empty address, address format, empty code, then code age, and the
        // first failure decides the toast.
        if (isNullStr(gStr(R.id.register_user))) {
            toast(R.string.user_null);
            return false;
        }

        if (!DataCheckUtil.isRightEmail(gStr(R.id.register_user))
            && !DataCheckUtil.isRightPhone(gStr(R.id.register_user))) {
            toast(R.string.register_invalid_user_name);
            return false;
        }

        if (isNullStr(gStr(R.id.register_verify_code))) {
            toast(R.string.verify_code_null);
            return false;
        }

        // Moves now back ten minutes and compares it with startTime. With a code sent at minute 0,
        // a submit at minute 9 gives minute -1, which is not after 0, so it passes. At minute 11
        // it gives minute 1, which is after 0, so the code is reported invalid.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, -10);
        Timestamp now = new Timestamp(cal.getTimeInMillis());
        if (now.after(startTime)) {
            toast(R.string.verify_code_invalid);
            return false;
        }
        return true;
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        ((EditText) findViewById(R.id.register_verify_code)).requestFocus();
        hideInputPanel(null);

        // A network state of 0 stops here with a toast, before the button is disabled, so the
        // button stays usable.
        if (NetworkUtils.getNetworkState(this) == 0) {
            toast(R.string.dlg_network_check_tip);
            return;
        }

        // Disables the button and dims it to alpha 150 of 255 until handleMessage restores it;
        // mutate keeps the alpha change from reaching other views that share the drawable.
        obtainCheckCodeButton.setEnabled(false);
        findViewById(R.id.register_verify_button).getBackground().mutate().setAlpha(150);

        new Thread(new Runnable() {
            @Override
            public void run() {
                final int result = LibImpl.getInstance().getFuncLib().GetVerifyNumber(mIsBindByPhone ? 0 : 1, gStr(R.id.register_user),
                        Global.getLanguageStr(), 1);
                // A failure goes through m_handler, so handleMessage re-enables the button and
                // reports the error; success does not re-enable it here, which is left to the
                // countdown's finish message.
                if (result != 0) {
                    sendMessage(MSG_GET_VERIFY_CODE_RESULT, result, 0, null);
                } else {
                    // Restarts the ten-minute window from the moment a code is sent.
                    startTime = new Timestamp(System.currentTimeMillis());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Built on the UI thread because it drives the button; the countdown
                            // is constructed with 60 and 1 and the gain_verify_code text.
                            CountDownButtonHelper helper = new CountDownButtonHelper(obtainCheckCodeButton, getResources().getString(R.string.gain_verify_code), 60, 1);
                            helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {

                                @Override
                                public void finish() {
                                    sendMessage(MSG_GET_VERIFY_CODE_RESULT, 0, 0, null);
                                }
                            });
                            helper.start();
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void sendMessage(int msg, int arg1, int arg2, Object obj) {
        // obtainMessage takes a pooled Message targeted at m_handler; what, arg1 and obj are the
        // fields handleMessage reads back.
        Message message = m_handler.obtainMessage();
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.what = msg;
        message.obj = obj;

        m_handler.sendMessage(message);
    }

    @Override
    public void handleMessage(Message msg) {
        int result = msg.arg1;

        if (msg.what == MSG_GET_VERIFY_CODE_RESULT) {
            // Runs both for a failed request and for a finished countdown, so the button is usable
            // again in either case.
            obtainCheckCodeButton.setEnabled(true);
            findViewById(R.id.register_verify_button).getBackground().mutate().setAlpha(255);
            if (result != 0) {
                hideInputPanel(null);
                // Codes 4 and 13 open the help dialog with links instead of the plain error text;
                // every other nonzero code shows the text from getRegNumberErrText.
                if (result != 4 && result != 13) {
                    MyTipDialog.popSureDialog(ModifyPhoneVerifyNew.this, ConstantImpl.getRegNumberErrText(result), R.string.sure, null);
                } else {
                    ActivityUtil.showHelpDialog_HasLink(ModifyPhoneVerifyNew.this, 4, mIsBindByPhone);
                }
            }
        } else if (msg.what == UI_CONSTANT.MSG_ONE_KEY_AUTH_RESULT && msg.obj instanceof String) {
            // The token travels in obj; a message of this type without a String is ignored.
            oneKeyAuth((String)msg.obj);
        }
    }

    private void oneKeyAuth(final String token) {
        showTip(R.string.please_wait_communication);

        new Thread(new Runnable() {
            @Override
            public void run() {
                final int ret = LibImpl.getInstance().getFuncLib().BindMobileWithToken(token, 1, "YOUR_APP_ID");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing())
                            return;

                        hideTip();
                        // Result 3 opens the help dialog; every other result shows its text, and
                        // only 0 closes the screen once confirmed.
                        if (ret == 3) {
                            ActivityUtil.showHelpDialog_HasLink(ModifyPhoneVerifyNew.this, 4, true);
                        } else {
                            MyTipDialog.popSureDialog(ModifyPhoneVerifyNew.this,
                                    ConstantImpl.getBindMobileWithToken(ret),
                                    R.string.close, new MyTipDialog.IDialogMethod() {

                                        @Override
                                        public void sure() {
                                            if (ret == 0) {
                                                finish();
                                            }
                                        }

                                        @Override
                                        public void cancel() {
                                        }
                                    });
                        }
                    }
                });
            }
        }).start();
    }
}
