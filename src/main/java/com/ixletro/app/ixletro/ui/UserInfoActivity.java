/*
 * Shows the account-info screen, sends taps on its rows to the password, username, phone, email
 * and withdraw screens, and logs the user out. refreshUI reads login state from Global into
 * loginByWeixin and isModify, and the click handlers branch on those fields. It runs at the end of
 * setup and again on every resume, so changes made in child screens appear on return. Logout first
 * asks for confirmation and then shows a progress dialog. It drops the push token and clears the
 * global flags, then tears down the session on a worker thread. Finally it switches to
 * LoginActivity on the UI thread.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.comm.PushUtils;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;
import com.ixletro.app.ixletro.ui.userinfo.ModifyPhoneVerifyOld;
import com.ixletro.app.ixletro.ui.userinfo.WithdrawH5;
import com.ixletro.app.ixletro.ui.userinfo.WxUserBindVerify;

public class UserInfoActivity extends TpsBaseActivity{
    private final static String TAG = "UserInfoActivity";
    /**
     * Set by refreshUI and read by the click handlers: it picks the password screen and gates
     * username editing.
     */
    private boolean loginByWeixin = false;
    /**
     * Holds the "is_modify" preference, which defaults to 0; only the value 1 enables the username
     * row for Weixin logins.
     */
    private int isModify = 0;
    /**
     * Created when logout is confirmed and dismissed on the UI thread once the session is torn
     * down.
     */
    ProgressDialog mExitTipDlg;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userinfo);
        initWidget();
    }

    private void initWidget(){
        MyRelativeLayout btnBack = (MyRelativeLayout)findViewById(R.id.btnLeft_rl);
        btnBack.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                UserInfoActivity.this.finish();
            }
        });
        TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.more_user_personal_info);

        MyRelativeLayout modifyPwdBtn = (MyRelativeLayout)findViewById(R.id.more_modifypwd_button_rl);
        modifyPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Weixin logins go straight to setting a new password, while other logins must
                // pass the verify-password screen first.
                if (loginByWeixin) {
                    Intent intent = new Intent(UserInfoActivity.this, UserInfoActivity_ModifyPassword.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(UserInfoActivity.this, UserInfoActivity_VerifyPassword.class);
                    startActivity(intent);
                }
            }
        });
        MyRelativeLayout modifyUsernameBtn = (MyRelativeLayout)findViewById(R.id.more_username_button_rl);
        modifyUsernameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored unless both conditions hold, which matches refreshUI showing
                // the username arrow only when is_modify is 1.
                if (loginByWeixin && isModify == 1) {
                    Intent intent = new Intent(UserInfoActivity.this, UserInfoActivity_ModifyUsername.class);
                    startActivity(intent);
                }
            }
        });

        MyRelativeLayout ralInfoBind = (MyRelativeLayout) findViewById(R.id.user_info_bind_rl);
        ralInfoBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                // A null m_third_userInfo counts as "not bound", so the bind flow opens instead of
                // the modify flow.
                if (Global.m_third_userInfo != null && Global.m_third_userInfo.getnIsBindMobile()) {
                    intent = new Intent(UserInfoActivity.this, ModifyPhoneVerifyOld.class);
                } else {
                    intent = new Intent(UserInfoActivity.this, WxUserBindVerify.class);
                    // EXTRA_USER_BIND_IS_MODIFY is added only on the bind branch; the modify
                    // branch never carries it.
                    intent.putExtra(Constant.EXTRA_USER_BIND_IS_MODIFY, true);
                }
                // true selects the phone variant of the shared bind and modify screens.
                intent.putExtra(Constant.EXTRA_USER_BIND_PHONE, true);
                startActivity(intent);
            }
        });
        MyRelativeLayout bindByEmail = (MyRelativeLayout) findViewById(R.id.bind_by_email_rl);
        bindByEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                if (Global.m_third_userInfo != null && Global.m_third_userInfo.getnIsBindEmail()) {
                    intent = new Intent(UserInfoActivity.this, ModifyPhoneVerifyOld.class);
                } else {
                    intent = new Intent(UserInfoActivity.this, WxUserBindVerify.class);
                    intent.putExtra(Constant.EXTRA_USER_BIND_IS_MODIFY, true);
                }
                // false makes the same two screens handle email instead of phone.
                intent.putExtra(Constant.EXTRA_USER_BIND_PHONE, false);
                startActivity(intent);
            }
        });


        MyRelativeLayout withdraw = (MyRelativeLayout) findViewById(R.id.more_user_withdraw_rl);
        withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap does nothing unless MainActivity2 reports a bound user; on success this
                // screen also finishes.
                if(MainActivity2.isUserBind()) {
                    Intent intent = new Intent(UserInfoActivity.this, WithdrawH5.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        TextView tvLogout = (TextView)findViewById(R.id.tvButton);
        tvLogout.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                onBtnLogout();
            }
        });

        refreshUI();
    }

    /**
     * Re-reads everything from Global on each call, so it can run repeatedly without keeping stale
     * state.
     */
    private void refreshUI(){
        String username = Global.getLoginUsername();
        ((TextView)findViewById(R.id.more_username_button)).setText(username);
        loginByWeixin = Global.isLoginByWeixin();
        isModify = Global.m_spu_login.loadIntSharedPreference("is_modify", 0);
        // The Weixin hints change only for Weixin logins; for other logins the layout's default
        // visibility stays.
        if (loginByWeixin) {
            findViewById(R.id.more_weixin_modifyusr_hint).setVisibility(View.VISIBLE);
            findViewById(R.id.more_username_imageview).setVisibility((isModify == 1) ? View.VISIBLE : View.GONE);
            // The two views switch together: when is_modify is 1 the arrow is shown and the
            // modify-password hint is hidden, and otherwise the reverse.
            findViewById(R.id.more_weixin_modifypwd).setVisibility((isModify == 1) ? View.GONE : View.VISIBLE);
        }
        // With no third-party info, both bind hints keep their layout defaults.
        if (Global.m_third_userInfo != null) {
            Log.i(TAG, "m_third_userInfo:" + Global.m_third_userInfo.toString());
            TextView user_info_bind = (TextView) findViewById(R.id.user_info_bind_hint);
            // A bound phone shows the number in normal text colour, while an unbound one shows the
            // not_bind string in green; the email block below follows the same rule.
            if (Global.m_third_userInfo.getnIsBindMobile()) {
                user_info_bind.setText(Global.m_third_userInfo.getszMobile());
                user_info_bind.setTextColor(getResources().getColor(R.color.textColor));
            } else {
                user_info_bind.setText(R.string.not_bind);
                user_info_bind.setTextColor(getResources().getColor(R.color.green));
            }
            TextView email_bind = (TextView) findViewById(R.id.bind_by_email_hint);
            if (Global.m_third_userInfo.getnIsBindEmail()) {
                email_bind.setText(Global.m_third_userInfo.getszEmail());
                email_bind.setTextColor(getResources().getColor(R.color.textColor));
            } else {
                email_bind.setText(R.string.not_bind);
                email_bind.setTextColor(getResources().getColor(R.color.green));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes after child screens return, so new bindings or usernames show without
        // reopening this screen.
        refreshUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Asks for confirmation; all logout work runs only in sure(), so cancelling leaves the session
     * untouched.
     */
    private void onBtnLogout(){
        MyTipDialog.popDialog(this, R.string.dlg_app_logout_sure_tip, R.string.sure, R.string.cancel,
                new MyTipDialog.IDialogMethod() {
                    @Override
                    public void sure() {
                        /* 显示用户退出提示 */
                        mExitTipDlg = new ProgressDialog(UserInfoActivity.this, R.string.dlg_app_exit_tip);
                        mExitTipDlg.show(20000);

                        // 注销token
                        PushUtils.deletePushToken("", true);

                        // 清除登录标志
                        Global.clearGlobalFlag();

                        /* 启动子线程完成dsl注销 */
                        new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                try
                                {
                                    // Pauses for 2000 ms while the progress dialog is visible; if
                                    // the pause is interrupted, only the trace is printed and
                                    // logout still proceeds.
                                    Thread.sleep(2000);
                                }
                                catch (InterruptedException e)
                                {
                                    e.printStackTrace();
                                }

                                /* dsl注销 */
                                if (MainActivity2.m_this != null)
                                {
                                    MainActivity2.m_this.logout();
                                }

                                /* 回主线程干活 */
                                runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        /* 关闭用户退出提示 */
                                        mExitTipDlg.dismiss();

                                        /* 销毁主页面 */
                                        if (MainActivity2.m_this != null)
                                        {
                                            // Finishing the main screen first keeps it from
                                            // staying in the back stack beneath the login screen.
                                            MainActivity2.m_this.finish();
                                        }

                                        /* 跳转到登陆页面 */
                                        Intent intent = new Intent(UserInfoActivity.this, LoginActivity.class);
                                        startActivity(intent);

                                        /* 销毁当前页面 */
                                        UserInfoActivity.this.finish();
                                    }
                                });
                            }
                        }).start();

                    }

                    // Cancelling performs no action.
                    @Override
                    public void cancel() {

                    }

                });
    }
}
