/*
 * Lets the signed-in user choose a new username and password. The current username comes from
 * Global, and the screen has two input fields, a show/hide toggle for the password, and a live
 * strength label under the password field. onCreate resets the shared masking flag and calls
 * initWidget, which wires every listener. Tapping the submit button runs getFormatData, then
 * onModifyPassword, then modifyUsername. modifyUsername sends the request on a worker thread and
 * comes back to the UI thread. A result of 0 saves the new credentials, refreshes the main screen
 * if one exists, and closes this screen; any other result shows an error toast.
 */
package com.ixletro.app.ixletro.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;
import com.ixletro.app.ixletro.ui.ext.RegexpEditText;
import com.ixletro.app.ixletro.ui.utils.DataCheckUtil;

public class UserInfoActivity_ModifyUsername extends TpsBaseActivity {

    private static final String TAG = UserInfoActivity_ModifyUsername.class.getName();

    private RegexpEditText addDeviceAccount;
    private RegexpEditText addDevicePassword;
    private ImageButton hidePasswordButton;
    /**
     * The field is static, so every instance of this activity shares it. True means the password
     * is currently masked, and the toggle handler reads it to decide which way to switch.
     */
    private static boolean bHidePassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_userinfo_modify_username);

        // Reset here because the static flag may still be false from an earlier instance, while
        // initWidget always starts the field masked; without this reset the first tap of the
        // toggle would do nothing visible.
        bHidePassword = true;

        initWidget();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Must run after setContentView, because each findViewById below needs the inflated layout.
     */
    private void initWidget() {
        // 返回键
        MyRelativeLayout btnLeft = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputPanel(null);
                finish();
            }
        });

        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.more_weixin_user_modify_username);

        // Shows which account is being renamed, read from Global at creation time.
        String weixinUsername = Global.getLoginUsername();
        ((TextView) findViewById(R.id.weixin_account)).setText(weixinUsername);

        // 新用户名
        addDeviceAccount = (RegexpEditText) findViewById(R.id.device_add_account);
        // The pattern \w* matches letters, digits and underscores of any length, including zero
        // characters; emptiness is handled by the separate required flag.
        addDeviceAccount.setRegexp("\\w*");
        addDeviceAccount.setRequired(true);
        addDeviceAccount.setTypeface(Typeface.SANS_SERIF);
        requestFocus(addDeviceAccount);

        // 新密码
        addDevicePassword = (RegexpEditText) findViewById(R.id.device_add_password);
        addDevicePassword.setRegexp("\\w*");
        addDevicePassword.setRequired(true);
        addDevicePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        addDevicePassword.setTypeface(Typeface.SANS_SERIF);

        hidePasswordButton = (ImageButton) findViewById(R.id.register_hide_password);
        final MyRelativeLayout hidePasswordButtonRL = (MyRelativeLayout) findViewById(R.id.register_hide_password_rl);
        hidePasswordButtonRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When masked, switch to HideReturnsTransformationMethod to show plain text and
                // swap the icon; otherwise restore PasswordTransformationMethod. The flag flips so
                // the next tap reverses the change.
                if (bHidePassword) {
                    hidePasswordButton.setImageResource(R.drawable.password_show);
                    addDevicePassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    bHidePassword = false;
                } else {
                    hidePasswordButton.setImageResource(R.drawable.password_hide);
                    addDevicePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    bHidePassword = true;
                }
                // Puts the cursor after the last character so typing continues at the end after
                // the display mode changes.
                addDevicePassword.setSelection(addDevicePassword.getText().length());
            }
        });

        final TextView passwordStrength = (TextView) findViewById(R.id.password_strength);
        addDevicePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // onTextChanged shows the strength label and the toggle on every edit, and
        // afterTextChanged hides both once the field is empty, so they stay visible only while the
        // field holds text.
        addDevicePassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                passwordStrength.setVisibility(View.VISIBLE);
                hidePasswordButtonRL.setVisibility(View.VISIBLE);

                String password_strength_format = getString(R.string.password_strength);
                // Levels 0 and 1 pick their own text and colour, and any other returned value
                // falls through to level 2. For example, a result of 3 shows the
                // password_strength_2 text in the password_strength_2 colour.
                int password_type = DataCheckUtil.checkPassword(s.toString());
                String password_strength_str;
                if (password_type == 0) {
                    password_strength_str = Global.m_res.getString(R.string.password_strength_0);
                } else if (password_type == 1) {
                    password_strength_str = Global.m_res.getString(R.string.password_strength_1);
                } else {
                    password_strength_str = Global.m_res.getString(R.string.password_strength_2);
                }
                // password_strength is a format string, and the chosen level text fills its
                // placeholder.
                passwordStrength.setText(String.format(password_strength_format, password_strength_str));
                int color;
                if (password_type == 0) {
                    color = getResources().getColor(R.color.password_strength_0);
                } else if (password_type == 1) {
                    color = getResources().getColor(R.color.password_strength_1);
                } else {
                    color = getResources().getColor(R.color.password_strength_2);
                }
                passwordStrength.setTextColor(color);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (addDevicePassword.getText() == null) {
                    return;
                }
                // This runs after onTextChanged has made both views visible, so deleting the last
                // character leaves them hidden.
                if (addDevicePassword.getText().length() == 0) {
                    passwordStrength.setVisibility(View.GONE);
                    hidePasswordButtonRL.setVisibility(View.GONE);
                }
            }
        });

        TextView tvButton = (TextView) findViewById(R.id.tvButton);
        tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getFormatData shows its own dialog on failure, so this only has to skip the
                // submit when it returns false.
                if (getFormatData()) {
                    hideInputPanel(null);
                    onModifyPassword();
                }
            }
        });
    }

    /**
     * Checks stop at the first failure. If both fields are wrong, only the username dialog
     * appears; the password uses a larger dialog for its longer hint.
     */
    private boolean getFormatData() {
        String newAccount = gStr(R.id.device_add_account);
        String newPwd = gStr(R.id.device_add_password);

        // 检查用户名格式
        if (!DataCheckUtil.isRightUserName(newAccount)) {
            MyTipDialog.popSureDialog(this,
                    R.string.username_format_hint,
                    R.string.sure,
                    null);
            return false;
        }

        if (!DataCheckUtil.isRightPwd(newPwd)) {
            MyTipDialog.popLargeDialog(this,
                    R.string.password_format_hint,
                    R.string.sure,
                    null);
            return false;
        }

        return true;
    }

    /** 读取输入的用户名、密码并提交修改 */
    private void onModifyPassword() {
        String newUsername = gStr(R.id.device_add_account);
        String newPwd = gStr(R.id.device_add_password);
        modifyUsername(newUsername, newPwd);
    }


    /** 后台线程请求修改用户名,成功后保存用户名、密码到本地 */
    private void modifyUsername(final String newUsername, final String newPwd) {
        // The library call runs off the UI thread. Its result is posted back with runOnUiThread
        // because both outcomes touch views, show toasts or finish the activity.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 0 means success; any other code is turned into message text by
                // ConstantImpl.getModifyThirdLoginUserNameErrText.
                final int iRet = LibImpl.getInstance().getFuncLib().ModifyThirdLoginUserName(newUsername, newPwd);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (iRet == 0) {
                            // 修改成功
                            Global.saveUsernamePassword(newUsername, newPwd);
                            Global.m_spu_login.saveSharedPreferences("is_modify", 0);

                            toast(R.string.more_weixin_modify_username_success);

                            // m_this may be null when the main screen is not alive, so the refresh
                            // only happens when it exists.
                            if (MainActivity2.m_this != null) {
                                MainActivity2.m_this.getMoreFragment().refreshUI();
                            }

                            // The screen closes only on success. On failure it stays open with the
                            // typed values so the user can correct them.
                            finish();
                        } else {
                            toast(ConstantImpl.getModifyThirdLoginUserNameErrText(iRet));
                        }
                    }
                });
            }
        }).start();
    }
}
