/*
 * Lets the user set a new password by typing it twice into masked fields, each with a show or hide
 * toggle. A strength label is updated live from the first field. On submit, getFormatData checks
 * the format and that the two entries match. onModifyPassword then records the old and new
 * passwords and starts a worker thread. Weixin logins call ModifyThirdLoginPassword with the
 * username, and other logins call ModifyUserPassword with the stored old password. On success the
 * screen finishes, and for non-Weixin logins the stored password is also updated.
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

public class UserInfoActivity_ModifyPassword extends TpsBaseActivity {
    private static final String TAG = UserInfoActivity_ModifyPassword.class.getName();
    /**
     * Set in onModifyPassword on the UI thread before the worker thread starts, then read by that
     * thread.
     */
    private String m_oldPwd;
    private String m_newPwd;
    private RegexpEditText addDevicePassword;
    private RegexpEditText addDevicePassword_sure;
    /**
     * true means the field is masked; onCreate resets both flags to true so each opening starts
     * hidden.
     */
    private static boolean bHidePassword;
    private static boolean bHidePassword_sure;
    private ImageButton hidePasswordButton;
    private ImageButton hidePasswordButton_sure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo_modify_password);
        bHidePassword = true;
        bHidePassword_sure = true;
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

    private void initWidget() {
        MyRelativeLayout btnBack = (MyRelativeLayout)findViewById(R.id.btnLeft_rl);
        btnBack.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                hideInputPanel(null);
                finish();
            }
        });
        TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.more_modify_pwd);

        // view
        addDevicePassword = (RegexpEditText) findViewById(R.id.device_add_password);
        addDevicePassword.setPasswordEdit();
        addDevicePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());   // 设置密码显示********
        addDevicePassword.setTypeface(Typeface.SANS_SERIF);
        requestFocus(addDevicePassword);

        hidePasswordButton = (ImageButton)findViewById(R.id.register_hide_password);
        final MyRelativeLayout hidePasswordButtonRL = (MyRelativeLayout)findViewById(R.id.register_hide_password_rl);
        hidePasswordButtonRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap swaps the icon and the transformation method together, keeping the
                // flag, icon and masking in step.
                if(bHidePassword){
                    hidePasswordButton.setImageResource(R.drawable.password_show);
                    addDevicePassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    bHidePassword = false;
                }else{
                    hidePasswordButton.setImageResource(R.drawable.password_hide);
                    addDevicePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    bHidePassword = true;
                }
                // Swapping the transformation method re-applies the text, so the cursor is moved
                // back to the end.
                addDevicePassword.setSelection(addDevicePassword.getText().length());
            }
        });

        final TextView passwordStrength = (TextView)findViewById(R.id.password_strength);
        addDevicePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());   // 设置密码显示********
        addDevicePassword.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change shows the strength label and the toggle, and afterTextChanged hides
                // them again once the field is empty.
                passwordStrength.setVisibility(View.VISIBLE);
                hidePasswordButtonRL.setVisibility(View.VISIBLE);

                String sFormat = getString(R.string.password_strength);

                // The result maps to one of three levels: 0 and 1 pick their own text and colour,
                // and any other value uses level 2, so a return of 3 also shows as
                // password_strength_2.
                int nStrength = DataCheckUtil.checkPassword(s.toString());

                String sText = Global.m_res.getString(nStrength == 0 ? R.string.password_strength_0 :
                        (nStrength == 1 ? R.string.password_strength_1 : R.string.password_strength_2));

                // The level text fills the placeholder in the password_strength format string.
                passwordStrength.setText(String.format(sFormat, sText));
                passwordStrength.setTextColor(getResources().getColor(nStrength == 0 ? R.color.password_strength_0 :
                        (nStrength == 1 ? R.color.password_strength_1 : R.color.password_strength_2)));
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                // Guards the length check below against a null Editable.
                if (addDevicePassword.getText() == null) {
                    return;
                }

                if (addDevicePassword.getText().length() == 0) {
                    passwordStrength.setVisibility(View.GONE);
                    hidePasswordButtonRL.setVisibility(View.GONE);
                }
            }
        });

        addDevicePassword_sure = (RegexpEditText) findViewById(R.id.device_add_password2);
        addDevicePassword_sure.setPasswordEdit();
        addDevicePassword_sure.setTransformationMethod(PasswordTransformationMethod.getInstance());
        addDevicePassword_sure.setTypeface(Typeface.SANS_SERIF);
        hidePasswordButton_sure = (ImageButton) findViewById(R.id.register_hide_password2);
        final MyRelativeLayout hidePasswordButtonRL_sure = (MyRelativeLayout)findViewById(R.id.register_hide_password_rl2);
        hidePasswordButtonRL_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bHidePassword_sure){
                    hidePasswordButton_sure.setImageResource(R.drawable.password_show);
                    addDevicePassword_sure.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    bHidePassword_sure = false;
                }else{
                    hidePasswordButton_sure.setImageResource(R.drawable.password_hide);
                    addDevicePassword_sure.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    bHidePassword_sure = true;
                }
                addDevicePassword_sure.setSelection(addDevicePassword_sure.getText().length());
            }
        });

        // The confirm field gets only the toggle visibility behaviour, with no strength label.
        addDevicePassword_sure.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hidePasswordButtonRL_sure.setVisibility(View.VISIBLE);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                if (addDevicePassword_sure.getText() == null) {
                    return;
                }

                if (addDevicePassword_sure.getText().length() == 0) {
                    hidePasswordButtonRL_sure.setVisibility(View.GONE);
                }
            }
        });

        TextView button = (TextView)findViewById(R.id.tvButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden and the request sent only when validation passes; on
                // failure the user stays on the form to correct it.
                if (getFormatData()) {
                    hideInputPanel(null);
                    onModifyPassword();
                }
            }
        });
    }

    /**
     * Checks the format of the first field, with a dialog on failure, before checking the match,
     * which uses a toast. The second field's format is never checked on its own, because equality
     * implies it. For example, two well-formed but different entries get only the mismatch toast.
     */
    private boolean getFormatData(){
        if(!DataCheckUtil.isRightPwd(gStr(R.id.device_add_password))){
            MyTipDialog.popLargeDialog(this, R.string.password_format_hint,
                    R.string.sure, null);
            return false;
        }
        if (!gStr(R.id.device_add_password).equals(gStr(R.id.device_add_password2))) {
            toast(R.string.more_new_pwd_not_match);
            return false;
        }

        return true;
    }

    private void onModifyPassword(){
        // The old password is not typed by the user; it is taken from the stored login password in
        // Global.
        m_oldPwd = Global.getLoginPassword();
        m_newPwd = gStr(R.id.device_add_password);

        // Weixin logins use the third-party call, which needs only the username and new password.
        if(Global.isLoginByWeixin()) {
            modifyThirdLoginPassword();
        }else{
            modifyPwd();
        }
    }

    private void modifyThirdLoginPassword(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String m_szLoginUsername = Global.getLoginUsername();
                int iRet = LibImpl.getInstance().getFuncLib().ModifyThirdLoginPassword(m_szLoginUsername, m_newPwd);
                // The error text for the return code is shown whatever the result, and the screen
                // finishes only when the code is 0.
                String sErr = ConstantImpl.getThirdModifyPwdErrText(iRet);
                toast(sErr);
                if(iRet == 0){
                    finish();
                }
            }
        }).start();
    }

    private void modifyPwd(){
        new Thread(new Runnable(){
            public void run(){

                // Runs on the worker thread, and only the integer result is handed to the UI
                // thread.
                final int iRet = LibImpl.getInstance().getFuncLib().ModifyUserPassword(m_oldPwd, m_newPwd);

                runOnUiThread(new Runnable(){
                    public void run(){
                        if(iRet == 0){
                            // The stored password is updated only on 0, so later calls send the
                            // new password as the old one.
                            Global.modifyLoginPassword(m_newPwd);

                            toast(R.string.more_modify_pwd_success);
                            finish();
                        }else if (iRet == 1)
                        {
                            toast(R.string.more_old_pwd_error);
                        }else if (iRet == 2)
                        {
                            toast(R.string.more_old_pwd_input_null);
                        }else if (iRet == 3)
                        {
                            toast(R.string.more_db_connect_fail);
                        }else{
                            toast(R.string.other_error);
                        }
                    }
                });
            }
        }).start();
    }
}
