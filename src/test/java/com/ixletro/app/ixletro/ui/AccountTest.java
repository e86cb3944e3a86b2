package com.ixletro.app.ixletro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.ui.userinfo.ModifyPhoneVerifyNew;
import com.ixletro.app.ixletro.ui.userinfo.ModifyPhoneVerifyOld;
import com.ixletro.app.ixletro.ui.userinfo.Withdraw;
import com.ixletro.app.ixletro.ui.userinfo.WithdrawH5;
import com.ixletro.app.ixletro.ui.userinfo.WxUserBindVerify;
import com.ixletro.standin.ShadowFunclibAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account screens, from the main page's "more" tab and its personal-info entry. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static final String USER = "anna@example.com";
    private static final String PWD = "anna1234";
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity2 main;

    private UserInfoActivity openUserInfo() {
        ShadowFunclibAgent.createAccount(USER, PWD);
        return openUserInfoSignedIn();
    }

    private UserInfoActivity openUserInfoSignedIn() {
        SignIn.as(USER, PWD);
        main = Robolectric.buildActivity(MainActivity2.class,
                new Intent(app, MainActivity2.class).putExtra(Constant.EXTRA_LOGIN_SUCCEED, 1)).setup().get();
        main.findViewById(R.id.hub_tab_more).performClick();
        main.findViewById(R.id.hub_more_userinfo).performClick();
        return SignIn.follow(main, UserInfoActivity.class);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Waits for the latest dialog to show the text, then confirms it. */
    private static void confirm(String text) throws Exception {
        SignIn.waitFor(5000, () -> ShadowDialog.getLatestDialog() != null
                && SignIn.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        assertTrue(SignIn.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        ShadowDialog.getLatestDialog().findViewById(R.id.kit_tip_sure).performClick();
    }

    /** Asks for a code for the account typed in register_user and types the code the stand-in sent. */
    private static void typeCode(Activity a, String account) throws Exception {
        a.findViewById(R.id.register_verify_button).performClick();
        SignIn.waitFor(2000, () -> ShadowFunclibAgent.lastVerifyCode(account) != null);
        type(a, R.id.register_verify_code, ShadowFunclibAgent.lastVerifyCode(account));
    }

    @Test
    public void modifyPassword() throws Exception {
        UserInfoActivity info = openUserInfo();
        info.findViewById(R.id.more_modifypwd_button_rl).performClick();
        UserInfoActivity_VerifyPassword verify = SignIn.follow(info, UserInfoActivity_VerifyPassword.class);
        type(verify, R.id.device_add_password, PWD);
        verify.findViewById(R.id.tvButton).performClick();
        UserInfoActivity_ModifyPassword modify = SignIn.follow(verify, UserInfoActivity_ModifyPassword.class);
        type(modify, R.id.device_add_password, "brandnew9");
        type(modify, R.id.device_add_password2, "brandnew9");
        modify.findViewById(R.id.tvButton).performClick();
        SignIn.waitFor(3000, () -> modify.isFinishing());
        assertEquals("brandnew9", ShadowFunclibAgent.passwordOf(USER));
        assertEquals("brandnew9", Global.getLoginPassword());
    }

    @Test
    public void modifyUsername() throws Exception {
        openUserInfo();
        // UserInfoActivity opens it (no extras) for a WeChat account that may still pick a name
        UserInfoActivity_ModifyUsername page = Robolectric.buildActivity(UserInfoActivity_ModifyUsername.class).setup().get();
        type(page, R.id.device_add_account, "anna_b");
        type(page, R.id.device_add_password, "annapass2");
        page.findViewById(R.id.tvButton).performClick();
        SignIn.waitFor(3000, () -> page.isFinishing());
        assertTrue(ShadowFunclibAgent.accountExists("anna_b"));
        assertFalse(ShadowFunclibAgent.accountExists(USER));
        assertEquals("annapass2", ShadowFunclibAgent.passwordOf("anna_b"));
        assertEquals("anna_b", Global.getLoginUsername());
    }

    @Test
    public void bindEmail() throws Exception {
        UserInfoActivity info = openUserInfo();
        info.findViewById(R.id.bind_by_email_rl).performClick();
        WxUserBindVerify bind = SignIn.follow(info, WxUserBindVerify.class);
        type(bind, R.id.register_user, "anna.mail@example.org");
        typeCode(bind, "anna.mail@example.org");
        ((CheckBox) bind.findViewById(R.id.checkBox)).setChecked(true);
        bind.findViewById(R.id.tvButton).performClick();
        confirm(com.ixletro.app.ixletro.sdk.impl.ConstantImpl.getBindUser(0));
        assertTrue(bind.isFinishing());
        assertEquals("anna.mail@example.org", ShadowFunclibAgent.mailOf(USER));
        assertEquals("anna.mail@example.org", Global.m_third_userInfo.getszEmail());
    }

    @Test
    public void changeBoundPhone() throws Exception {
        ShadowFunclibAgent.createAccount(USER, PWD);
        ShadowFunclibAgent.bindPhone(USER, "13811112222");
        UserInfoActivity info = openUserInfoSignedIn();
        assertTrue(SignIn.shown(info).contains("13811112222"));
        info.findViewById(R.id.user_info_bind_rl).performClick();
        ModifyPhoneVerifyOld old = SignIn.follow(info, ModifyPhoneVerifyOld.class);
        old.findViewById(R.id.tvButton).performClick();
        ModifyPhoneVerifyNew page = SignIn.follow(old, ModifyPhoneVerifyNew.class);
        type(page, R.id.register_user, "13933334444");
        typeCode(page, "13933334444");
        page.findViewById(R.id.tvButton).performClick();
        confirm(com.ixletro.app.ixletro.sdk.impl.ConstantImpl.getBindUser(0));
        assertEquals("13933334444", ShadowFunclibAgent.phoneOf(USER));
    }

    @Test
    public void withdrawOnlyWithoutCameras() throws Exception {
        ShadowFunclibAgent.createAccount(USER, PWD);
        ShadowFunclibAgent.bindPhone(USER, "13811112222");
        ShadowFunclibAgent.addCamera("IXLWITHDRAW00001", "111111", "pw").name("Hall").owner(USER);
        UserInfoActivity info = openUserInfoSignedIn();
        info.findViewById(R.id.more_user_withdraw_rl).performClick();
        WithdrawH5 notice = SignIn.follow(info, WithdrawH5.class);
        notice.findViewById(R.id.web_view_bar).performClick();
        assertEquals(app.getString(R.string.withdraw_user_err_exist_added_device), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(notice).getNextStartedActivity());

        // the camera is given away elsewhere; the main page's list refreshes from the server
        ShadowFunclibAgent.cameraBySn("IXLWITHDRAW00001").owner(null);
        MainActivity2.sendMessageToMain(109, 0, 0, null);
        SignIn.waitFor(3000, () -> Global.getDeviceListSize() == 0);
        notice.findViewById(R.id.web_view_bar).performClick();
        Withdraw withdraw = SignIn.follow(notice, Withdraw.class);
        typeCode(withdraw, "13811112222");
        withdraw.findViewById(R.id.tvButton).performClick();
        confirm(com.ixletro.app.ixletro.sdk.impl.ConstantImpl.getWithdrawUser(0));
        assertFalse(ShadowFunclibAgent.accountExists(USER));
        assertEquals(LoginActivity.class.getName(), shadowOf(withdraw).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutReturnsToLogin() throws Exception {
        UserInfoActivity info = openUserInfo();
        info.findViewById(R.id.tvButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.kit_tip_sure).performClick();
        SignIn.waitFor(5000, () -> info.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals("", Global.getLoginPassword());
        assertNull(ShadowFunclibAgent.sessionUser());
    }
}
