/*
 * Withdraws the logged-in account after verification. One path uses a code requested for the
 * account's phone or email and typed in; the other uses a token that handleMessage receives as
 * MSG_ONE_KEY_AUTH_RESULT. The code path refuses to run while Global.getDeviceListSize() is above
 * zero, checking before the request and again before submission. Each path deletes the push token,
 * waits two seconds and calls the library on a background thread. On result 0 it clears global
 * state and the library handler, and once the result dialog is confirmed, withdrawSuccess ends the
 * main screen and opens LoginActivity.
 */
package com.ixletro.app.ixletro.ui.userinfo;

import android.content.Intent;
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
import com.ixletro.app.ixletro.comm.PushUtils;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.ui.LoginActivity;
import com.ixletro.app.ixletro.ui.MainActivity2;
import com.ixletro.app.ixletro.ui.TpsBaseActivity;
import com.ixletro.app.ixletro.ui.UI_CONSTANT;
import com.ixletro.app.ixletro.ui.ext.CountDownButtonHelper;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;
import com.ixletro.app.ixletro.ui.utils.DataCheckUtil;
import com.alnozo.utils.NetworkUtils;

import java.sql.Timestamp;
import java.util.Calendar;

public class Withdraw extends TpsBaseActivity {
    private static final String TAG = "Withdraw";

    private static final int MSG_GET_VERIFY_CODE_RESULT = 0;
    private Button obtainCheckCodeButton;
    /**
     * Start of the ten-minute code validity window; it counts from the creation of the screen
     * until GetVerifyNumber first returns 0.
     */
    private Timestamp startTime;
    /**
     * Only decides whether the one-key link is shown; the code request does not depend on it.
     */
    boolean mIsBindByPhone;

    public Withdraw() {
        startTime = new Timestamp(System.currentTimeMillis());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userinfo_withdraw);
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
        tv.setText(R.string.user_withdraw);

        TextView mobile = (TextView) findViewById(R.id.register_user);
        mobile.setText(Global.getLoginUsername());

        // Display order is the bound mobile, then the bound email, then the login name set above;
        // mIsBindByPhone becomes true only when a mobile is bound and stays false when user info
        // is null.
        if (Global.m_third_userInfo != null) {
            mIsBindByPhone = false;
            if (Global.m_third_userInfo.getnIsBindMobile()) {
                mIsBindByPhone = true;
                mobile.setText(Global.m_third_userInfo.getszMobile());
            } else if (Global.m_third_userInfo.getnIsBindEmail()) {
                mobile.setText(Global.m_third_userInfo.getszEmail());
            }
        }

        // Only the code field gets a sized hint, because register_user is filled with the account
        // address.
        setHintSize(R.id.register_verify_code, R.string.verify_code_hint);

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

        tv = (TextView) findViewById(R.id.one_key_auth);
        tv.setVisibility(mIsBindByPhone ? View.VISIBLE : View.GONE);
        // The sms_not_received format string is filled with the one_key_withdraw text.
        String sms_not_received = String.format(getString(R.string.sms_not_received), getString(R.string.one_key_withdraw));
        tv.setText(sms_not_received);
        tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTip(R.string.please_wait_communication);
                // Passes 3 to the int overload of oneKeyAuth, not the String method of this class.
                oneKeyAuth(3);
            }
        });
    }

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
     * 注销用户
     */
    private void onRegister() {
        if (!getFormatData())
            return;

        hideInputPanel(null);
        showTip(R.string.please_wait_communication);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Deletes the push token and waits 2000 ms before the withdraw call; an interrupt
                // only prints the stack trace, and the withdraw still goes ahead.
                PushUtils.deletePushToken("", true);
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Only the typed code is sent; the address is not part of this call.
                final int result = LibImpl.getInstance().getFuncLib().WithdrawUser(gStr(R.id.register_verify_code));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing())
                            return;

                        hideTip();
                        // On success the global flags and library handler are cleared before the
                        // dialog appears, whether or not its button is later pressed.
                        if (result == 0) {
                            Global.clearGlobalFlag();
                            LibImpl.getInstance().clearHandler();
                        }
                        MyTipDialog.popSureDialog(Withdraw.this,
                                ConstantImpl.getWithdrawUser(result),
                                R.string.close, new MyTipDialog.IDialogMethod() {

                                    @Override
                                    public void sure() {
                                        if (result == 0) {
                                            withdrawSuccess();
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
     * Finishes the main screen through its static reference when one is set, then opens
     * LoginActivity with NEW_TASK and CLEAR_TOP, which drops activities above an existing
     * LoginActivity in its task, and closes this screen.
     */
    private void withdrawSuccess() {
        // 关闭主页面
        if (MainActivity2.m_this != null) {
            MainActivity2.m_this.finish();
        }

        Intent intent = new Intent(Withdraw.this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 获取校验码
     */
    private void onGetVerifyCode() {
        if (isNullStr(gStr(R.id.register_user))) {
            toast(R.string.user_null);
            return;
        }

        // Fails only when both checks fail, so either a valid email or a valid phone passes.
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
        // Checked first, so an account that still has devices gets this message before any field
        // error.
        if (Global.getDeviceListSize() > 0) {
            myToast(R.string.withdraw_user_err_exist_added_device);
            return false;
        }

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
        // it gives minute 1, which is after 0, so the code is rejected.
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

        // Same device check as getFormatData, made before the network check, so no code is
        // requested while devices remain.
        if (Global.getDeviceListSize() > 0) {
            myToast(R.string.withdraw_user_err_exist_added_device);
            return;
        }

        if (NetworkUtils.getNetworkState(this) == 0) {
            toast(R.string.dlg_network_check_tip);
            return;
        }

        // Disables the button and dims it to alpha 150 of 255 until handleMessage restores it;
        // mutate keeps the change from reaching views that share the drawable.
        obtainCheckCodeButton.setEnabled(false);
        findViewById(R.id.register_verify_button).getBackground().mutate().setAlpha(150);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The first argument is 2 and the last 0 whatever mIsBindByPhone is; the address
                // is whatever register_user shows.
                final int result = LibImpl.getInstance().getFuncLib().GetVerifyNumber(2, gStr(R.id.register_user), Global.getLanguageStr(), 0);
                // A failure is reported through m_handler; success leaves the button disabled
                // until the countdown's finish message arrives.
                if (result != 0) {
                    sendMessage(MSG_GET_VERIFY_CODE_RESULT, result, 0, null);
                } else {
                    // Restarts the ten-minute window from the moment a code is sent.
                    startTime = new Timestamp(System.currentTimeMillis());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CountDownButtonHelper helper = new CountDownButtonHelper(obtainCheckCodeButton, getResources().getString(R.string.gain_verify_code), 60, 1);
                            helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {

                                @Override
                                public void finish() {
                                    // Posts result 0, which only re-enables the button in
                                    // handleMessage.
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
        // obtainMessage takes a pooled Message targeted at m_handler; what, arg1 and obj are what
        // handleMessage reads.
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
            obtainCheckCodeButton.setEnabled(true);
            findViewById(R.id.register_verify_button).getBackground().mutate().setAlpha(255);
            // Every nonzero code shows the text from getRegNumberErrText; there are no help-dialog
            // cases here.
            if (result != 0)
                MyTipDialog.popSureDialog(Withdraw.this, ConstantImpl.getRegNumberErrText(result), R.string.sure, null);
        } else if (msg.what == UI_CONSTANT.MSG_ONE_KEY_AUTH_RESULT && msg.obj instanceof String) {
            oneKeyAuth((String)msg.obj);
        }
    }

    private void oneKeyAuth(final String token) {
        showTip(R.string.please_wait_communication);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The token path deletes the push token and waits 2000 ms, as the code path does,
                // but makes no device-list check.
                PushUtils.deletePushToken("", true);
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                final int ret = LibImpl.getInstance().getFuncLib().WithdrawUserWithToken(token, 1, "YOUR_APP_ID");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing())
                            return;

                        hideTip();
                        // On success the global state is cleared before the dialog, and confirming
                        // it runs withdrawSuccess; other results only show their text.
                        if (ret == 0) {
                            Global.clearGlobalFlag();
                            LibImpl.getInstance().clearHandler();
                        }
                        MyTipDialog.popSureDialog(Withdraw.this,
                                ConstantImpl.getWithdrawUserWithToken(ret),
                                R.string.close, new MyTipDialog.IDialogMethod() {

                                    @Override
                                    public void sure() {
                                        if (ret == 0) {
                                            withdrawSuccess();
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
}
