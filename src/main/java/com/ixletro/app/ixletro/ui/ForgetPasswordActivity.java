/*
 * Reuses RegisterActivity and switches it to its forgotten-password mode by returning true from
 * isForgetPassword.
 */
package com.ixletro.app.ixletro.ui;

/**
 * Forgotten password: the account and its verify code, checked with
 * CheckAccountResetPassByToken, then a new password in RegisterPasswordActivity.
 */
public class ForgetPasswordActivity extends RegisterActivity {
    @Override
    protected boolean isForgetPassword() {
        return true;
    }
}
