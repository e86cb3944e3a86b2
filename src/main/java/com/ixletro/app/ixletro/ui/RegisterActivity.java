/*
 * Collects an account and a verify code, then asks the native library to send and later check the
 * code, both on background threads. Every result returns to the UI through handleMessage. The
 * account kind comes from mIsByPhone, which is set first from the region and later by the country
 * chooser. Subclasses override isForgetPassword to switch the title, request type and check call.
 * m_handler is registered with LibImpl, so one-key authentication results arrive here too. A
 * checked code or a one-key token opens the password page.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.comm.NetworkUtils;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.ui.ext.CountDownButtonHelper;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;
import com.ixletro.app.ixletro.ui.utils.ActivityUtil;
import com.ixletro.app.ixletro.ui.utils.DataCheckUtil;

import java.util.ArrayList;

/**
 * First step of a new account: phone number or e-mail and its verify code. A checked code leads
 * to RegisterPasswordActivity with the account as token. ForgetPasswordActivity reuses the page.
 */
public class RegisterActivity extends TpsBaseActivity {
    private static final String TAG = "RegisterActivity";

    private static final int MSG_GET_VERIFY_CODE_RESULT = 0;
    private static final int MSG_CHECK_CODE_RESULT = 1;

    /** True registers with a phone number (type 0), false with an e-mail (type 1). */
    protected boolean mIsByPhone;
    private Button obtainCheckCodeButton;
    private TextView tvCountry;
    /**
     * Labels for the country chooser; closeChooser compares the picked label with the first one to
     * decide phone registration.
     */
    private final ArrayList<String> area_list = new ArrayList<String>();
    /**
     * Last account that passed getFormatUsername. The request threads copy it into a final local,
     * so later edits to the field do not change what is sent.
     */
    private String mAccount = "";

    /** False here; ForgetPasswordActivity resets the password of an existing account. */
    protected boolean isForgetPassword() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hub_register);

        mIsByPhone = Global.isChinaMainland();
        area_list.add(Global.m_res.getString(R.string.china_mainland));
        area_list.add(Global.m_res.getString(R.string.other_area));

        initWidget();
        // Registers for library messages; the handler is removed again in onDestroy.
        LibImpl.getInstance().addHandler(m_handler);
    }

    private void initWidget() {
        ((TextView) findViewById(R.id.hub_register_title)).setText(
                isForgetPassword() ? R.string.hub_forget_title : R.string.hub_register_title);
        findViewById(R.id.hub_register_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputPanel(null);
                finish();
            }
        });

        // The country decides phone or e-mail registration; the reset page takes either.
        tvCountry = (TextView) findViewById(R.id.hub_register_country);
        tvCountry.setText(mIsByPhone ? R.string.china_mainland : R.string.other_area);
        // The reset page hides the chooser, so mIsByPhone plays no part there and getAccountType
        // classifies by the text instead.
        tvCountry.setVisibility(isForgetPassword() ? View.GONE : View.VISIBLE);
        tvCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputPanel(null);
                ActivityUtil.showChooser(RegisterActivity.this, Global.m_res.getString(R.string.pick_country), area_list);
            }
        });

        obtainCheckCodeButton = (Button) findViewById(R.id.hub_register_get_code);
        obtainCheckCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGetVerifyCode();
            }
        });

        findViewById(R.id.hub_register_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputPanel(null);
                onCheckCode();
            }
        });

        // One-key sign-up with the phone's number, offered to mainland users as on the bind page.
        TextView oneKey = (TextView) findViewById(R.id.hub_register_one_key);
        oneKey.setVisibility(Global.isChinaMainland() ? View.VISIBLE : View.GONE);
        oneKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request type tells the one-key flow whether it serves sign-up or password
                // retrieval. handleMessage takes its result under MSG_ONE_KEY_AUTH_RESULT.
                oneKeyAuth(isForgetPassword() ? UI_CONSTANT.ONE_KEY_AUTH_RETRIEVE : UI_CONSTANT.ONE_KEY_AUTH_REGISTER);
            }
        });

        findViewById(R.id.hub_register_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPolicy(UI_CONSTANT.OPEN_USER_AGREEMENT);
            }
        });
        findViewById(R.id.hub_register_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPolicy(UI_CONSTANT.OPEN_PRIVACY_POLICY);
            }
        });
    }

    private void openPolicy(int caller) {
        Intent intent = new Intent(this, PrivacyPolicyActivity.class);
        intent.putExtra(UI_CONSTANT.CALLER, caller);
        startActivity(intent);
    }

    /**
     * Receives the label picked in the country chooser: mainland registers by phone, any other
     * area by e-mail.
     */
    public void closeChooser(String result) {
        tvCountry.setText(result);
        // Matching is by the displayed text, so any label other than the mainland string, such as
        // the other-area entry, selects e-mail.
        mIsByPhone = result.equals(Global.m_res.getString(R.string.china_mainland));
    }

    @Override
    protected void onResume() {
        super.onResume();
        LibImpl.getInstance().addHandler(m_handler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LibImpl.getInstance().removeHandler(m_handler);
    }

    /** Phone (0) or e-mail (1); the reset page tells them apart by the text itself. */
    private int getAccountType(String account) {
        if (isForgetPassword()) {
            return DataCheckUtil.isRightEmail(account) ? 1 : 0;
        }
        return mIsByPhone ? 0 : 1;
    }

    /**
     * Checks the trimmed input against the rule for its account type and toasts the first failure.
     * Only on success does it store the account in mAccount, so a failed check leaves the previous
     * value in place.
     */
    private boolean getFormatUsername() {
        String username = gStr(R.id.hub_register_user).trim();
        if (isNullStr(username)) {
            myToast(R.string.user_null);
            return false;
        }
        if (getAccountType(username) == 0) {
            if (!DataCheckUtil.isRightPhone(username)) {
                myToast(R.string.input_correct_phone);
                return false;
            }
        } else if (!DataCheckUtil.isRightEmail(username)) {
            myToast(R.string.input_correct_mail);
            return false;
        }
        mAccount = username;
        return true;
    }

    private void onGetVerifyCode() {
        if (!getFormatUsername()) {
            return;
        }
        // Runs after the format check, so the user sees input errors first even when offline.
        if (NetworkUtils.getNetworkState(this) == NetworkUtils.NETWORK_NONE) {
            myToast(R.string.dlg_network_check_tip);
            return;
        }
        // Disabled so repeated taps cannot send duplicate requests. handleMessage re-enables it on
        // failure or when the countdown ends.
        obtainCheckCodeButton.setEnabled(false);
        final String account = mAccount;
        final int type = getAccountType(account);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Type 3 asks for a password-reset code, as type 2 (Withdraw) asks for a withdraw code.
                int ret = LibImpl.getInstance().getFuncLib().GetVerifyNumber(isForgetPassword() ? 3 : type,
                        account, Global.getLanguageStr(), 0);
                Log.i(TAG, "GetVerifyNumber ret:" + ret);
                // A non-zero return is a library error code, which handleMessage shows through
                // ConstantImpl.getRegNumberErrText; zero means the code was sent.
                if (ret != 0) {
                    sendMessage(MSG_GET_VERIFY_CODE_RESULT, ret, 0, null);
                } else {
                    // The countdown helper works on the button, so it is built on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Counts 60 steps of 1 on the already disabled button. Its finish
                            // posts a zero result, which handleMessage treats as success and so
                            // only re-enables the button, with no dialog.
                            CountDownButtonHelper helper = new CountDownButtonHelper(obtainCheckCodeButton,
                                    getResources().getString(R.string.hub_get_verify_code), 60, 1);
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

    private void onCheckCode() {
        if (!getFormatUsername()) {
            return;
        }
        final String code = gStr(R.id.hub_register_code).trim();
        if (isNullStr(code)) {
            myToast(R.string.verify_code_null);
            return;
        }
        final String account = mAccount;
        final int type = getAccountType(account);
        // Closed by hideTip when MSG_CHECK_CODE_RESULT arrives.
        showTip(R.string.please_wait_communication);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int ret = isForgetPassword()
                        ? LibImpl.getInstance().getFuncLib().CheckAccountResetPassByToken(account, type, code)
                        : LibImpl.getInstance().getFuncLib().CheckAccountRegByToken(account, type, code);
                Log.i(TAG, "check verify code ret:" + ret);
                // The account travels in msg.obj and becomes the token for the password page on
                // success.
                sendMessage(MSG_CHECK_CODE_RESULT, ret, 0, account);
            }
        }).start();
    }

    private void gotoPassword(String token) {
        Intent intent = new Intent(this, RegisterPasswordActivity.class);
        // Passes the mode to the password page along with the token, which is either the account
        // itself or a one-key token.
        intent.putExtra("forget_password", isForgetPassword());
        intent.putExtra("token", token);
        startActivity(intent);
    }

    @Override
    protected void handleMessage(Message msg) {
        // For the two local messages, arg1 holds the library return code, and 0 means success.
        int result = msg.arg1;
        if (msg.what == MSG_GET_VERIFY_CODE_RESULT) {
            obtainCheckCodeButton.setEnabled(true);
            if (result != 0) {
                MyTipDialog.popSureDialog(this, ConstantImpl.getRegNumberErrText(result), R.string.sure, null);
            }
        } else if (msg.what == MSG_CHECK_CODE_RESULT) {
            hideTip();
            if (result == 0) {
                gotoPassword((String) msg.obj);
            } else {
                // The error text comes from the same check routine that was called, reset or
                // registration.
                myToast(isForgetPassword() ? ConstantImpl.getCheckAccountResetPassByToken(result)
                        : ConstantImpl.getCheckAccountRegByToken(result));
            }
        } else if (msg.what == UI_CONSTANT.MSG_ONE_KEY_AUTH_RESULT) {
            hideTip();
            // The one-key token stands for the phone number.
            if (msg.obj instanceof String) {
                gotoPassword((String) msg.obj);
            }
        }
    }
}
