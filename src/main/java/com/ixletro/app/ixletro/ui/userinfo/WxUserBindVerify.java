/*
 * Binds a phone number or an email address to the current third-party login account, using a
 * verification code, or a phone token for one-key binding in the mainland locale. mIsBindByPhone
 * comes from the intent and can be changed by the region chooser through closeChooser. It selects
 * the titles, the input validation, and the type value of 0 or 1 passed to GetVerifyNumber and
 * BindUser. Native calls run on background threads, and their results return either through
 * runOnUiThread or through sendMessage to m_handler, which handleMessage processes. On a
 * successful code bind, the shared Global.m_third_userInfo is updated and the main screen's more
 * fragment is refreshed.
 */
package com.ixletro.app.ixletro.ui.userinfo;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.ui.Constant;
import com.ixletro.app.ixletro.ui.MainActivity2;
import com.ixletro.app.ixletro.ui.PrivacyPolicyActivity;
import com.ixletro.app.ixletro.ui.TpsBaseActivity;
import com.ixletro.app.ixletro.ui.UI_CONSTANT;
import com.ixletro.app.ixletro.ui.ext.CountDownButtonHelper;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;
import com.ixletro.app.ixletro.ui.utils.ActivityUtil;
import com.ixletro.app.ixletro.ui.utils.DataCheckUtil;
import com.alnozo.utils.NetworkUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;

//微信登录绑定手机与邮箱
public class WxUserBindVerify extends TpsBaseActivity {

    private final static String TAG = "WxUserBindVerify";
    private static final int MSG_GET_VERIFY_CODE_RESULT = 0;

    /**
     * When true, the region picker row stays hidden whatever the locale.
     */
    boolean mIsModify;
    /**
     * True unless the intent says otherwise. closeChooser can flip it afterwards.
     */
    boolean mIsBindByPhone;
    private Button obtainCheckCodeButton;
    /**
     * Set when the activity object is created and reset after each successful code request.
     * getFormatData rejects a submit made more than ten minutes after this moment.
     */
    private Timestamp startTime = new Timestamp(System.currentTimeMillis());
    // 弹出区域选择窗口
    ArrayList<String> area_list = new ArrayList<String>();
    TextView tvCountry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userinfo_wx_user_bind_verify);

        Intent intent = getIntent();// 获取已有的intent对象
        mIsModify = intent.getBooleanExtra(Constant.EXTRA_USER_BIND_IS_MODIFY, false);
        // A missing extra defaults to phone binding.
        mIsBindByPhone = intent.getBooleanExtra(Constant.EXTRA_USER_BIND_PHONE, true);

        // closeChooser compares the picked text with the china_mainland string, so this entry
        // means phone binding and the other entry means email binding.
        area_list.add(Global.m_res.getString(R.string.china_mainland));
        area_list.add(Global.m_res.getString(R.string.other_area));

        initWidget();

        // Registered here and again in onResume; removed in onDestroy.
        LibImpl.getInstance().addHandler(m_handler);
    }

    private void initWidget() {
        ((MyRelativeLayout) findViewById(R.id.btnLeft_rl)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputPanel(null);
                finish();
            }
        });

        String title = getString(mIsBindByPhone ? R.string.bind_phone : R.string.bind_email);
        ((TextView)findViewById(R.id.tvTitle)).setText(title);
        tvCountry = ((TextView)findViewById(R.id.country));
        tvCountry.setText(Global.isChinaMainland() ? R.string.china_mainland : R.string.other_area);
        initCountryPicker();

        refreshUI();
        setMultiText();

        setHintSize(R.id.register_verify_code, R.string.verify_code_hint);

        // 通过手机号获取验证码
        obtainCheckCodeButton = (Button) findViewById(R.id.register_verify_button);
        obtainCheckCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGetVerifyCode();
            }

        });

        ((TextView) findViewById(R.id.tvButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputPanel(null);
                onRegister();
            }

        });

        TextView oneKeyAuth = (TextView)findViewById(R.id.one_key_auth);
        // The one-key link only appears for phone binding in the mainland locale.
        oneKeyAuth.setVisibility(Global.isChinaMainland() && mIsBindByPhone ? View.VISIBLE: View.GONE);
        oneKeyAuth.setText(String.format(this.getString(R.string.sms_not_received), getString(R.string.one_key_bind)));
        oneKeyAuth.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 下划线
        oneKeyAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTip(R.string.please_wait_communication);
                oneKeyAuth(2);
            }
        });
    }

    /**
     * Wraps the hint text in a 16 dip size span (the true flag selects device-independent units),
     * so the hint size does not follow the field's text size. Views of any other type are left
     * unchanged.
     */
    private void setHintSize(int viewId, int hintTxtId) {

        SpannableString ss = new SpannableString(T(hintTxtId));
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(16, true);
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        View view = findViewById(viewId);
        if (view instanceof EditText) {
            ((EditText) findViewById(viewId)).setHint(ss);
        } else if (view instanceof TextView) {
            ((TextView) findViewById(viewId)).setHint(ss);
        }
    }

    // 初始化国家选择
    void initCountryPicker() {
        setHintSize(R.id.country, R.string.pick_country);
        RelativeLayout rl_pick_country = (RelativeLayout) findViewById(R.id.pick_country_rl);
        rl_pick_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputPanel(null);
                ActivityUtil.showChooser(WxUserBindVerify.this, Global.m_res.getString(R.string.pick_country), area_list);
            }
        });
    }

    /**
     * Called with the entry picked in the region chooser. Only the mainland entry selects phone
     * binding; any other text, including other_area, selects email. refreshUI then redraws the
     * title, hint and icon to match.
     */
    public void closeChooser(String result) {
        tvCountry.setText(result);
        mIsBindByPhone = result.equals(Global.m_res.getString(R.string.china_mainland));
        refreshUI();
    }

    private void refreshUI() {
        String title = getString(mIsBindByPhone ? R.string.bind_phone : R.string.bind_email);
        ((TextView)findViewById(R.id.tvTitle)).setText(title);
        // The region row is hidden when editing an existing binding or when the app locale is
        // mainland.
        findViewById(R.id.pick_country_rl).setVisibility(mIsModify || Global.isChinaMainland() ? View.GONE : View.VISIBLE);
        findViewById(R.id.pick_country_line).setVisibility(mIsModify || Global.isChinaMainland() ? View.GONE : View.VISIBLE);
        // Fills the hint template with the label for a phone number or an email, matching the
        // current mode.
        title = String.format(getString(R.string.input_bind_phone_number), T(mIsBindByPhone ? R.string.phone_number : R.string.email));
        ((TextView)findViewById(R.id.hint)).setText(title);
        ((EditText)findViewById(R.id.register_user)).requestFocus();
        setHintSize(R.id.register_user, mIsBindByPhone ? R.string.input_phone_number_hint : R.string.input_email_hint);
        ((ImageView)findViewById(R.id.user_iv)).setImageResource(mIsBindByPhone ? R.drawable.tps_user_bind_phone : R.drawable.tps_user_bind_email);
    }

    //协议说明
    private void setMultiText() {
        // Builds the text i_agree, user_agreement, i_and, privacy. The two linked parts are blue
        // and open PrivacyPolicyActivity with caller 0 or 1.
        SpannableStringBuilder style = new SpannableStringBuilder(getMyResString(R.string.i_agree));
        SpannableString ss = new SpannableString(getMyResString(R.string.user_agreement));//定义需要显示文案
        //user_agreement
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(WxUserBindVerify.this, PrivacyPolicyActivity.class);
                intent.putExtra("caller", 0);
                startActivity(intent);
            }
        }, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#0481f1")), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        style.append(ss);
        style.append(getMyResString(R.string.i_and));
        ss = new SpannableString(getMyResString(R.string.privacy));
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(WxUserBindVerify.this, PrivacyPolicyActivity.class);
                intent.putExtra("caller", 1);
                startActivity(intent);
            }
        }, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#0481f1")), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.append(ss);

        TextView tv = (TextView) findViewById(R.id.user_agreement);
        // Without a LinkMovementMethod, taps on a ClickableSpan are not delivered.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(style);
        // A transparent highlight hides the background that would otherwise flash behind a tapped
        // link.
        tv.setHighlightColor(this.getMyColor(this, R.color.transparent));//背景颜色置为空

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

    /**
     * 注册
     */
    private void onRegister() {
        // Checks run in order: the account format, a non-empty code, the ten-minute code window,
        // then the agreement checkbox. Only after all of them pass does BindUser run on a worker
        // thread.
        if (getFormatData()) {
            hideInputPanel(null);
            CheckBox agree_cb = (CheckBox) findViewById(R.id.checkBox);
            if (agree_cb.isChecked() == false) {
                setShake();
                String errMsg = getMyResString(R.string.please_select) + "\"" + getMyResString(R.string.i_agree) + "\"";
                toast(errMsg);
                return;
            }
            showTip(R.string.please_wait_communication);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Type 0 binds a phone and 1 binds an email. The account and code are read
                    // from the input fields.
                    final int iRet = LibImpl.getInstance().getFuncLib().BindUser(mIsBindByPhone ? 0 : 1 , gStr(R.id.register_user),  gStr(R.id.register_verify_code), 0);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The activity may have closed while the network call ran; its UI is
                            // then left untouched.
                            if (isFinishing()) return;
                            hideTip();
                            MyTipDialog.popSureDialog(WxUserBindVerify.this, ConstantImpl.getBindUser(iRet), R.string.close, new MyTipDialog.IDialogMethod() {
                                @Override
                                public void sure() {
                                    // Only a result of 0 updates the cached account and closes the
                                    // screen. Any other code just shows its text from getBindUser
                                    // and leaves the form open for another attempt.
                                    if (iRet == 0) {
                                        if (Global.m_third_userInfo != null) {
                                            if (mIsBindByPhone) {
                                                Global.m_third_userInfo.setnIsBindMobile(true);
                                                // The mobile and email fields are stored as bytes in
                                                // the platform default charset.
                                                Global.m_third_userInfo.setszMobile(gStr(R.id.register_user).getBytes());
                                            } else {
                                                Global.m_third_userInfo.setnIsBindEmail(true);
                                                Global.m_third_userInfo.setszEmail(gStr(R.id.register_user).getBytes());
                                            }
                                            // The static reference is null when the main activity
                                            // is not alive, and then the refresh is skipped.
                                            if (MainActivity2.m_this != null) {
                                                MainActivity2.m_this.getMoreFragment().refreshUI();
                                            }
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
    }

    // 未勾选协议时抖动条款区域
    private void setShake() {
        // The row moves 10 px to the right and back. CycleInterpolator(5) over 1000 ms repeats
        // this five times, about 200 ms per swing.
        LinearLayout check = (LinearLayout) findViewById(R.id.checkLL);
        check.clearAnimation();
        check.clearFocus();
        Animation shiftAnim = new TranslateAnimation(0, 10, 0, 0);
        shiftAnim.setInterpolator(new CycleInterpolator(5));
        shiftAnim.setDuration(1000);
        check.setAnimation(shiftAnim);
        check.requestFocus();
    }

    /**
     * 发送验证码
     */
    private void onGetVerifyCode() {
        // Only the account is validated here. The code field and the checkbox do not matter for
        // requesting a code.
        if (getFormatUsername()) {
            getVerifyCode();
        }
    }

    /**
     * Returns false after a toast when the field is empty, or when it fails the phone or email
     * check for the current mode.
     */
    private boolean getFormatUsername() {
        String username = gStr(R.id.register_user);
        if (isNullStr(username)) {
            myToast(R.string.user_null);
            return false;
        } else {
            if (mIsBindByPhone) {
                if (!DataCheckUtil.isRightPhone(username)) {
                    myToast(R.string.input_correct_phone);
                    return false;
                }
            } else if (!DataCheckUtil.isRightEmail(username)) {
                myToast(R.string.input_correct_mail);
                return false;
            }
        }
        return true;
    }

    private boolean getFormatData() {
        if (!getFormatUsername()) {
            return false;
        }
        String usernpassword = gStr(R.id.register_verify_code);
        if (isNullStr(usernpassword)) {
            myToast(R.string.verify_code_null);
            return false;
        }

        // Example: with a code requested at 10:00, a submit at 10:09 gives controlTime 9:59, which
        // is not after startTime, so it is accepted. At 10:11, controlTime 10:01 is after
        // startTime and the code is rejected.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, -10);//减10分钟
        Timestamp controlTime = new Timestamp(calendar.getTimeInMillis());
        if (controlTime.after(startTime)) {
            myToast(R.string.verify_code_invalid);
            return false;
        }
        return true;
    }

    //支持手机号与邮箱，获取验证码
    private void getVerifyCode() {
        ((EditText) findViewById(R.id.register_verify_code)).requestFocus();
        hideInputPanel(null);
        // A network state of 0 stops here, before the button is disabled, so it stays usable.
        if (NetworkUtils.getNetworkState(this) == 0) {
            myToast(R.string.dlg_network_check_tip);
            return;
        }
        // The button is disabled and dimmed to alpha 150 until handleMessage restores it, either
        // on failure or when the countdown ends. mutate() keeps the alpha change off any other
        // view sharing the drawable.
        obtainCheckCodeButton.setEnabled(false);
        findViewById(R.id.register_verify_button).getBackground().mutate().setAlpha(150);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int ret = LibImpl.getInstance().getFuncLib().GetVerifyNumber(mIsBindByPhone ? 0 : 1, gStr(R.id.register_user),  Global.getLanguageStr(), 0);
                if (ret != 0) {
                    // Failure goes through the handler, which re-enables the button and shows the
                    // error.
                    sendMessage(MSG_GET_VERIFY_CODE_RESULT, ret , 0, null);
                } else {
                    // Restarts the ten-minute window checked by getFormatData.
                    startTime = new Timestamp(System.currentTimeMillis());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The countdown helper is built on the UI thread. When it finishes it
                            // posts a result of 0, which re-enables the button without showing an
                            // error.
                            CountDownButtonHelper helper = new CountDownButtonHelper(obtainCheckCodeButton, getResources().getString(R.string.gain_verify_code), 60, 1);
                            helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
                                @Override
                                public void finish() {
                                    sendMessage(MSG_GET_VERIFY_CODE_RESULT, 0 , 0, null);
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
    public void sendMessage(int nMsg, int result, int id, Object obj) {
        Message msg = m_handler.obtainMessage();
        msg.arg1 = result;
        msg.arg2 = id;
        msg.what = nMsg;
        msg.obj = obj;
        m_handler.sendMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        int result = msg.arg1;
        if (msg.what == MSG_GET_VERIFY_CODE_RESULT) {//获取验证码
            obtainCheckCodeButton.setEnabled(true);
            findViewById(R.id.register_verify_button).getBackground().mutate().setAlpha(255);
            if (0 != result) {
                hideInputPanel(null);
                // Results 4 and 13 get the help dialog with a link. Every other non-zero result
                // shows the text from getRegNumberErrText.
                if (result == 4 || result == 13)
                    ActivityUtil.showHelpDialog_HasLink(this, 4, mIsBindByPhone);
                else
                    MyTipDialog.popSureDialog(this, ConstantImpl.getRegNumberErrText(result), R.string.sure, null);
            }
        } else if (msg.what == UI_CONSTANT.MSG_ONE_KEY_AUTH_RESULT) {
            // Only a String payload is used as the token; anything else is ignored.
            if (msg.obj instanceof String) {
                oneKeyAuth((String)msg.obj);
            }
        }
    }

    /**
     * Binds the phone with a one-key token on a worker thread. A result of 3 opens the help
     * dialog. Every other result shows its text from getBindMobileWithToken, and only 0 closes the
     * screen when confirmed.
     */
    private void oneKeyAuth(final String token) {
        showTip(R.string.please_wait_communication);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int ret = LibImpl.getInstance().getFuncLib().BindMobileWithToken(token, 1, "ixletro");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the UI work when the activity closed during the call.
                        if (isFinishing()) return;
                        hideTip();
                        if (ret == 3) {
                            ActivityUtil.showHelpDialog_HasLink(WxUserBindVerify.this, 4, true);
                        } else {
                            MyTipDialog.popSureDialog(WxUserBindVerify.this, ConstantImpl.getBindMobileWithToken(ret), R.string.close, new MyTipDialog.IDialogMethod() {
                                @Override
                                public void sure() {
                                    if (ret == 0) finish();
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
