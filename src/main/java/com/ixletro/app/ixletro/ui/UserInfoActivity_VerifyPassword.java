/*
 * Asks the user to re-enter the current password before opening the password-change screen. The
 * typed text is compared with Global.getLoginPassword. A match starts
 * UserInfoActivity_ModifyPassword and closes this screen; a mismatch shows an error toast. A hint
 * label opens ForgetPasswordActivity instead. As on the username screen, a static flag shared by
 * all instances tracks whether the field is masked, and onCreate resets it.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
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
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.RegexpEditText;

public class UserInfoActivity_VerifyPassword extends TpsBaseActivity {

    private static final String TAG = UserInfoActivity_VerifyPassword.class.getName();

    private RegexpEditText addDevicePassword;
    private ImageButton hidePasswordButton;
    /**
     * Static and shared across instances. onCreate sets it to true to match the masked state
     * initWidget applies, and the toggle handler flips it.
     */
    private static boolean bHidePassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_userinfo_verify_password);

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
     * Must run after setContentView, because every findViewById here depends on the inflated
     * layout.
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

        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.more_modify_pwd);

        // 当前密码
        addDevicePassword = (RegexpEditText) findViewById(R.id.device_add_password);
        // \w* allows letters, digits and underscores of any length, including zero characters.
        addDevicePassword.setRegexp("\\w*");
        addDevicePassword.setRequired(true);
        addDevicePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        addDevicePassword.setTypeface(Typeface.SANS_SERIF);

        hidePasswordButton = (ImageButton) findViewById(R.id.register_hide_password);
        final MyRelativeLayout hidePasswordButtonRL = (MyRelativeLayout) findViewById(R.id.register_hide_password_rl);
        hidePasswordButtonRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Masked switches to plain text with the "show" icon, and plain switches back to
                // masked with the "hide" icon. The flag records the new state for the next tap.
                if (bHidePassword) {
                    hidePasswordButton.setImageResource(R.drawable.password_show);
                    addDevicePassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    bHidePassword = false;
                } else {
                    hidePasswordButton.setImageResource(R.drawable.password_hide);
                    addDevicePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    bHidePassword = true;
                }
                // Keeps the cursor at the end after the display mode changes.
                addDevicePassword.setSelection(addDevicePassword.getText().length());
            }
        });

        // Only the toggle is shown or hidden here: it appears on any edit and disappears once the
        // field is emptied again.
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
                if (addDevicePassword.getText() == null) {
                    return;
                }
                if (addDevicePassword.getText().length() == 0) {
                    hidePasswordButtonRL.setVisibility(View.GONE);
                }
            }
        });

        TextView tvButton = (TextView) findViewById(R.id.tvButton);
        tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the username screen, nothing checks the format first; the comparison in
                // onVerifyPassword alone decides what happens.
                hideInputPanel(null);
                onVerifyPassword();
            }
        });

        // The current screen is not finished, so pressing back from ForgetPasswordActivity returns
        // here.
        TextView devicePasswordHint = (TextView)findViewById(R.id.device_password_hint);
        devicePasswordHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity_VerifyPassword.this, ForgetPasswordActivity.class);
                startActivity(intent);
            }
        });
    }

    /** 校验输入的密码与登录密码是否一致 */
    private void onVerifyPassword() {
        String cursorPassword = Global.getLoginPassword();
        if (addDevicePassword.getText() == null) {
            return;
        }
        String inputPassword = addDevicePassword.getText().toString();

        // The comparison is exact and case-sensitive. A stored "abc1" against a typed "ABC1" shows
        // the error toast.
        if (!cursorPassword.equals(inputPassword)) {
           toast(R.string.more_old_pwd_error);
        } else {
            // Finishing after the start means back from the change screen skips this step, and the
            // password must be verified again to return.
            startActivity(new Intent(UserInfoActivity_VerifyPassword.this, UserInfoActivity_ModifyPassword.class));
            finish();
        }
    }
}
