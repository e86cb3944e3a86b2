/*
 * Signs in with an account and password. onLogin checks the input and the network, then calls
 * LibImpl.Login on a worker thread, which posts back only a refusal. Success is the device-list
 * message 8195 reaching handleMessage through the handler registered with LibImpl. That handler
 * parses the list into Global, saves the credentials and opens MainActivity2, unless the account
 * is frozen or abnormal. mIsLogging joins the two halves: it blocks a second login, and it makes
 * an 8195 that arrives with no login pending be ignored.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.comm.NetworkUtils;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.ui.utils.ActivityUtil;

/**
 * Account and password sign-in. On the device list (message 8195) the credentials are saved and
 * the main page opens; a refused login shows the error text.
 */
public class LoginActivity extends TpsBaseActivity {
    private static final String TAG = "LoginActivity";

    /**
     * Handled in the same switch as LibImpl's codes, so it must differ from 8195.
     */
    private static final int MSG_LOGIN_RESULT = 9003;

    private EditText mUserEdit;
    private EditText mPasswordEdit;
    /**
     * Kept so onDestroy can interrupt a login that is still running.
     */
    private Thread loginThread;
    /** True from a sent login until its device list or its error arrives. */
    private boolean mIsLogging = false;
    /**
     * Copied from the fields before the thread starts and read again by the 8195 handler, so the
     * credentials saved are the ones that were sent, even if the fields are edited meanwhile.
     */
    private String userName = "";
    private String userPwd = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hub_login);
        initWidget();
        // Registered before any login can be sent so the 8195 reply is not missed; onResume adds
        // it again and onDestroy removes it.
        LibImpl.getInstance().addHandler(m_handler);

        Intent intent = getIntent();
        // 0 means no third-party login result was passed; any other value is shown as that login's
        // error text.
        int wxLoginRet = intent.getIntExtra("wx_login_ret", 0);
        if (wxLoginRet != 0) {
            myToast(ConstantImpl.getLoginByThirdSoftErrText(wxLoginRet));
        }
    }

    private void initWidget() {
        mUserEdit = (EditText) findViewById(R.id.hub_login_user);
        mPasswordEdit = (EditText) findViewById(R.id.hub_login_password);

        // A new account from RegisterPasswordActivity is filled in; otherwise the saved account.
        String regUser = getIntent().getStringExtra(Constant.REG_USER_KEY);
        String regPwd = getIntent().getStringExtra(Constant.REG_PASSWORD_KEY);
        // A password is filled in only together with a registered user name; with the saved
        // account the password field stays empty.
        if (!TextUtils.isEmpty(regUser)) {
            mUserEdit.setText(regUser);
            mPasswordEdit.setText(regPwd == null ? "" : regPwd);
        } else {
            String saved = Global.getLoginUsername();
            mUserEdit.setText(saved == null ? "" : saved);
        }

        findViewById(R.id.hub_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputPanel(null);
                onLogin();
            }
        });
        findViewById(R.id.hub_login_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });
        findViewById(R.id.hub_login_forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
            }
        });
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
        if (loginThread != null && loginThread.isAlive()) {
            loginThread.interrupt();
        }
    }

    private void onLogin() {
        // The name is trimmed but the password is not, so spaces in a password are kept.
        userName = mUserEdit.getText().toString().trim();
        userPwd = mPasswordEdit.getText().toString();
        if (isNullStr(userName)) {
            myToast(R.string.user_null);
            return;
        }
        if (isNullStr(userPwd)) {
            myToast(R.string.password_null);
            return;
        }
        if (NetworkUtils.getNetworkState(this) == NetworkUtils.NETWORK_NONE) {
            myToast(R.string.dlg_network_check_tip);
            return;
        }
        // Checked after the input checks, so a tap during a login still gets the input toasts but
        // sends nothing more.
        if (mIsLogging) {
            return;
        }
        mIsLogging = true;
        showTip(R.string.hub_login_wait);
        Global.m_loginType = 1;
        loginThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int ret = LibImpl.getInstance().Login(userName, userPwd,
                        "www.vendor.example", (short) 80, getApplicationContext());
                Log.i(TAG, "Login ret:" + ret);
                // On success the main page waits for the device list (8195).
                if (ret != 0) {
                    sendMessage(0, MSG_LOGIN_RESULT, ret, null);
                }
            }
        });
        loginThread.start();
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.arg1) {
            case 8195: { // device list: the login succeeded
                // With no login pending, an 8195 leaves this screen unchanged.
                if (!mIsLogging) {
                    return;
                }
                mIsLogging = false;
                hideTip();
                String devList = "";
                LibImpl.MsgObject obj = (LibImpl.MsgObject) msg.obj;
                if (obj != null && obj.recvObj != null) {
                    devList = (String) obj.recvObj;
                }
                // Checked before anything is stored, so a blocked account leaves Global's list and
                // the saved password unchanged.
                if (isAccountBlocked()) {
                    return;
                }
                Global.m_str_dev_list = devList;
                MainActivity2.parseDevList(devList);
                Global.saveUsernamePassword(userName, userPwd);

                Intent intent = new Intent(this, MainActivity2.class);
                intent.putExtra(Constant.EXTRA_LOGIN_SUCCEED, 1);
                // CLEAR_TOP removes any activities above an existing MainActivity2, and finish()
                // removes this screen, so Back does not return to the login.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
            break;
            case MSG_LOGIN_RESULT: { // the login was refused
                mIsLogging = false;
                hideTip();
                // msg.arg2 carries the nonzero code that Login returned.
                myToast(ConstantImpl.getLoginErrText(msg.arg2));
            }
            break;
            default:
                break;
        }
    }

    /**
     * A frozen or abnormal account gets the login-failure help and stays on this page.
     */
    private boolean isAccountBlocked() {
        // Without third-party user info no account status is known, and the login goes on.
        if (Global.m_third_userInfo == null) {
            return false;
        }
        int status = Global.m_third_userInfo.getAccountStatus();
        int caller;
        if (status == UI_CONSTANT.TPS_ACCOUNT_STATUS_FROZEN) {
            caller = UI_CONSTANT.SHOW_LOGIN_FAILURE_FROZEN;
        } else if (status == UI_CONSTANT.TPS_ACCOUNT_STATUS_ABNORMAL) {
            caller = UI_CONSTANT.SHOW_LOGIN_FAILURE_ABNORMAL;
        } else {
            return false;
        }
        // The blocked account is signed out on a worker thread; the help is shown at once, without
        // waiting for the sign-out.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LibImpl.getInstance().getFuncLib().LogoutAgent();
            }
        }).start();
        ActivityUtil.showHelpDialog_LoginFailure(this, caller);
        return true;
    }

    /**
     * Both checks ask the package manager for a fixed package name.
     */
    public static boolean isWeixinAvilible(Context context) {
        return isPackageInstalled(context, "com.tencent.mm");
    }

    public static boolean isAliPayInstalled(Context context) {
        return isPackageInstalled(context, "com.eg.android.AlipayGphone");
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that is
     * the only case mapped to false.
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
