/*
 * Drives the account pages a signed-in user reaches from the main page: password, user name,
 * e-mail, phone, withdrawal and logout. Each test seeds ShadowFunclibAgent, signs in through
 * SignIn, opens MainActivity2 and clicks through the "more" tab to UserInfoActivity. It then types
 * into fields, clicks buttons and follows the activities that are started. The checks go both to
 * the server-side state kept by ShadowFunclibAgent and to the client state in Global. The main
 * page's controller is kept in mainC so the teardown can destroy it after every test.
 */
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
import android.widget.Spinner;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.ui.userinfo.ModifyPhoneVerifyNew;
import com.ixletro.app.ixletro.ui.userinfo.ModifyPhoneVerifyOld;
import com.ixletro.app.ixletro.ui.userinfo.Withdraw;
import com.ixletro.app.ixletro.ui.userinfo.WithdrawH5;
import com.ixletro.app.ixletro.ui.userinfo.WxUserBindVerify;
import com.ixletro.standin.CloudCamera;
import com.ixletro.standin.ShadowFunclibAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account screens, from the main page's "more" tab and its personal-info entry. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Each test creates this account itself before signing in, or has openUserInfo create it.
     */
    private static final String USER = "anna@example.com";
    private static final String PWD = "anna1234";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openUserInfoSignedIn or by the alarm-tab helper in the logout test; several tests
     * click the tabs on it.
     */
    private MainActivity2 main;
    /**
     * Only the controller stored here is destroyed after the test, so a test that opens a second
     * main page must move this field to it.
     */
    private ActivityController<MainActivity2> mainC;

    /** The main page goes, so its alarm tab's poll leaves the next test's alarms to that test's tab. */
    @After
    public void closeMainPage() {
        // The null check keeps teardown from throwing when a test fails before a main page was
        // built; the lifecycle is run in order pause, stop, destroy.
        if (mainC != null) mainC.pause().stop().destroy();
    }

    private UserInfoActivity openUserInfo() {
        // The account has to exist on ShadowFunclibAgent before SignIn.as can sign in with it.
        ShadowFunclibAgent.createAccount(USER, PWD);
        return openUserInfoSignedIn();
    }

    /**
     * Tests that bind a phone or add a camera first call this directly, so their data is already
     * in place when the pages load.
     */
    private UserInfoActivity openUserInfoSignedIn() {
        SignIn.as(USER, PWD);
        // The main page is built with EXTRA_LOGIN_SUCCEED set to 1, and setup runs it through
        // create, start and resume before any click.
        mainC = Robolectric.buildActivity(MainActivity2.class,
                new Intent(app, MainActivity2.class).putExtra(Constant.EXTRA_LOGIN_SUCCEED, 1)).setup();
        main = mainC.get();
        // The personal-info entry lies in the "more" tab, so the tab is clicked first.
        main.findViewById(R.id.hub_tab_more).performClick();
        main.findViewById(R.id.hub_more_userinfo).performClick();
        return SignIn.follow(main, UserInfoActivity.class);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Waits for the latest dialog to show the text, then confirms it. */
    private static void confirm(String text) throws Exception {
        // Polls for up to 5000 ms until the newest dialog's decor view shows the text.
        SignIn.waitFor(5000, () -> ShadowDialog.getLatestDialog() != null
                && SignIn.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        // The check is repeated as an assertion, so a dialog that never shows the text fails the
        // test here and not at a later step.
        assertTrue(SignIn.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        ShadowDialog.getLatestDialog().findViewById(R.id.kit_tip_sure).performClick();
    }

    /** Asks for a code for the account typed in register_user and types the code the stand-in sent. */
    private static void typeCode(Activity a, String account) throws Exception {
        // Requests a code for the account in register_user; the code is read back from
        // ShadowFunclibAgent instead of from any screen.
        a.findViewById(R.id.register_verify_button).performClick();
        // Waits up to 2000 ms for a code to be recorded, since the request is answered off the
        // main thread.
        SignIn.waitFor(2000, () -> ShadowFunclibAgent.lastVerifyCode(account) != null);
        type(a, R.id.register_verify_code, ShadowFunclibAgent.lastVerifyCode(account));
    }

    @Test
    public void modifyPassword() throws Exception {
        // The password is changed in two steps: the old one is checked on one page, then the new
        // one is typed twice on the next.
        UserInfoActivity info = openUserInfo();
        info.findViewById(R.id.more_modifypwd_button_rl).performClick();
        UserInfoActivity_VerifyPassword verify = SignIn.follow(info, UserInfoActivity_VerifyPassword.class);
        type(verify, R.id.device_add_password, PWD);
        verify.findViewById(R.id.tvButton).performClick();
        UserInfoActivity_ModifyPassword modify = SignIn.follow(verify, UserInfoActivity_ModifyPassword.class);
        type(modify, R.id.device_add_password, "brandnew9");
        type(modify, R.id.device_add_password2, "brandnew9");
        modify.findViewById(R.id.tvButton).performClick();
        // The modify page finishes once the change is accepted; only then are both copies of the
        // password compared.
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
        // Renaming moves the account: the new name exists with the new password and the old e-mail
        // login is gone.
        assertTrue(ShadowFunclibAgent.accountExists("anna_b"));
        assertFalse(ShadowFunclibAgent.accountExists(USER));
        assertEquals("annapass2", ShadowFunclibAgent.passwordOf("anna_b"));
        // Global's login name follows the rename, so later sign-ins use the new name.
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
        // Confirming the dialog that shows getBindUser(0) is what finishes the bind page, as the
        // next assertion checks.
        confirm(com.ixletro.app.ixletro.sdk.impl.ConstantImpl.getBindUser(0));
        assertTrue(bind.isFinishing());
        assertEquals("anna.mail@example.org", ShadowFunclibAgent.mailOf(USER));
        // The address appears both on the server account and in Global's m_third_userInfo.
        assertEquals("anna.mail@example.org", Global.m_third_userInfo.getszEmail());
    }

    @Test
    public void changeBoundPhone() throws Exception {
        ShadowFunclibAgent.createAccount(USER, PWD);
        // The phone is bound before the pages open, so UserInfoActivity already shows the number.
        ShadowFunclibAgent.bindPhone(USER, "13811112222");
        UserInfoActivity info = openUserInfoSignedIn();
        assertTrue(SignIn.shown(info).contains("13811112222"));
        info.findViewById(R.id.user_info_bind_rl).performClick();
        ModifyPhoneVerifyOld old = SignIn.follow(info, ModifyPhoneVerifyOld.class);
        // The old-phone page is submitted without typing anything before the new-phone page opens.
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
        // While this camera belongs to the account, the withdrawal is refused.
        ShadowFunclibAgent.addCamera("IXLWITHDRAW00001", "111111", "pw").name("Hall").owner(USER);
        UserInfoActivity info = openUserInfoSignedIn();
        info.findViewById(R.id.more_user_withdraw_rl).performClick();
        WithdrawH5 notice = SignIn.follow(info, WithdrawH5.class);
        notice.findViewById(R.id.web_view_bar).performClick();
        // The refusal is a toast, and no activity is started from the notice page.
        assertEquals(app.getString(R.string.withdraw_user_err_exist_added_device), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(notice).getNextStartedActivity());

        // the camera is given away elsewhere; the main page's list refreshes from the server
        ShadowFunclibAgent.cameraBySn("IXLWITHDRAW00001").owner(null);
        // Message 109 is posted to the main page; the test then waits until Global's device list
        // is empty before trying again.
        MainActivity2.sendMessageToMain(109, 0, 0, null);
        SignIn.waitFor(3000, () -> Global.getDeviceListSize() == 0);
        notice.findViewById(R.id.web_view_bar).performClick();
        Withdraw withdraw = SignIn.follow(notice, Withdraw.class);
        // The code goes to the phone bound above, not to the e-mail login.
        typeCode(withdraw, "13811112222");
        withdraw.findViewById(R.id.tvButton).performClick();
        confirm(com.ixletro.app.ixletro.sdk.impl.ConstantImpl.getWithdrawUser(0));
        assertFalse(ShadowFunclibAgent.accountExists(USER));
        // After the account is deleted, the withdraw page starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(withdraw).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutReturnsToLogin() throws Exception {
        ShadowFunclibAgent.createAccount(USER, PWD);
        // The camera belongs to the first account, so its alarms must not be listed for the second
        // one.
        CloudCamera hazel = ShadowFunclibAgent.addCamera("ACCTSN0000000001", "123456", "pw").name("Hazel").type(101, 0).owner(USER);
        SignIn.as(USER, PWD);
        // the account's two alarms show in the alarm tab
        AlarmMessagesTest tab = new AlarmMessagesTest();
        // main is taken from the alarm-tab helper, but mainC is not set here, so this first main
        // page is destroyed later by hand.
        main = tab.openAlarmTab();
        SignIn.idle();
        // The time is in Unix seconds; the two alarms are 60 and 30 seconds old, so they have
        // distinct times.
        int now = (int) (System.currentTimeMillis() / 1000);
        ShadowFunclibAgent.raiseAlarm(hazel.id(), 34, now - 60, "");
        ShadowFunclibAgent.raiseAlarm(hazel.id(), 34, now - 30, "");
        SignIn.waitFor(5000, () -> tab.rows() == 2);
        assertEquals(2, tab.rows());
        main.findViewById(R.id.hub_tab_more).performClick();
        main.findViewById(R.id.hub_more_userinfo).performClick();
        UserInfoActivity info = SignIn.follow(main, UserInfoActivity.class);
        // Clicking tvButton opens a dialog at once, so its sure button is clicked without waiting.
        info.findViewById(R.id.tvButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.kit_tip_sure).performClick();
        SignIn.waitFor(5000, () -> info.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // Logout empties the stored password in Global and ends the server session.
        assertEquals("", Global.getLoginPassword());
        assertNull(ShadowFunclibAgent.sessionUser());

        // the finished main page goes; another account signs in: its tab and filters show its own alarms only
        tab.shown.pause().stop().destroy();
        ShadowFunclibAgent.createAccount("ben@example.com", "ben12345");
        CloudCamera rowan = ShadowFunclibAgent.addCamera("ACCTSN0000000002", "123456", "pw").name("Rowan").type(101, 0).owner("ben@example.com");
        SignIn.as("ben@example.com", "ben12345");
        MainActivity2 next = tab.openAlarmTab();
        // The second main page is handed to mainC, so the teardown destroys it.
        mainC = tab.shown;
        SignIn.idle();
        // One new alarm for the second account's camera, stamped now; rows() must reach exactly
        // one.
        ShadowFunclibAgent.raiseAlarm(rowan.id(), 34, now, "");
        SignIn.waitFor(5000, () -> tab.rows() == 1);
        assertEquals(1, tab.rows());
        // Row 1 names the second account's camera, not the first account's camera.
        assertEquals("Rowan", tab.deviceOfRow(1));
        Spinner devices = next.findViewById(R.id.alarm_device_sp), dates = next.findViewById(R.id.alarm_time_sp);
        // Exactly two entries in each spinner; a camera left over from the first account would
        // raise the device count.
        assertEquals(2, devices.getCount());
        assertEquals(2, dates.getCount());
        AlarmMessagesTest.position(devices, "Rowan");
    }
}
