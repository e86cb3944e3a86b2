/*
 * Tests the two account flows reached from the login page's links: registering a new account and
 * resetting a forgotten password. Both use RegisterActivity's screen. openFromLogin reaches it,
 * askCode asks for a code for an account, and checkCode enters the code ShadowFunclibAgent last
 * sent and follows the page that opens next. Each flow first tries an account that must be
 * refused, checking the error dialog's text, then completes with a valid one. The results are
 * checked as the password stored for the account and the activity started afterwards.
 */
package com.ixletro.app.ixletro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.standin.ShadowFunclibAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** New account and forgotten password, from the login page's links. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void newUserRegistersAndSignsIn() throws Exception {
        // This account already exists, so the first request must be refused with error text 4.
        ShadowFunclibAgent.createAccount("taken@example.com", "taken123");
        RegisterActivity reg = openFromLogin(R.id.hub_login_register, RegisterActivity.class);

        // an e-mail that has an account already gets no code
        askCode(reg, "taken@example.com");
        SignIn.waitFor(2000, () -> ShadowDialog.getLatestDialog() != null);
        assertTrue(SignIn.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(ConstantImpl.getRegNumberErrText(4)));

        askCode(reg, "new@example.com");
        SignIn.waitFor(2000, () -> ShadowFunclibAgent.lastVerifyCode("new@example.com") != null);
        // The code is the one the cloud last issued for this address; a wrong code would not lead
        // on to RegisterPasswordActivity.
        Activity pwd = checkCode(reg, ShadowFunclibAgent.lastVerifyCode("new@example.com"), RegisterPasswordActivity.class);
        ((EditText) pwd.findViewById(R.id.password)).setText("secret123");
        ((EditText) pwd.findViewById(R.id.password2)).setText("secret123");
        pwd.findViewById(R.id.tvButton).performClick();
        SignIn.waitFor(3000, () -> pwd.isFinishing());

        assertEquals("secret123", ShadowFunclibAgent.passwordOf("new@example.com"));
        // The finished registration starts the login page, pre-filled with the new account's name;
        // signing in there must lead to the main page.
        Intent back = shadowOf(app).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
        assertEquals("new@example.com", ((EditText) login.findViewById(R.id.hub_login_user)).getText().toString());
        login.findViewById(R.id.hub_login_button).performClick();
        SignIn.waitFor(3000, () -> login.isFinishing());
        assertEquals(MainActivity2.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordIsReset() throws Exception {
        ShadowFunclibAgent.createAccount("old@example.com", "forgot12");
        RegisterActivity reset = openFromLogin(R.id.hub_login_forget, ForgetPasswordActivity.class);

        // This account does not exist, so a reset must be refused with error text 5.
        askCode(reset, "nobody@example.com");
        SignIn.waitFor(2000, () -> ShadowDialog.getLatestDialog() != null);
        assertTrue(SignIn.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(ConstantImpl.getRegNumberErrText(5)));

        askCode(reset, "old@example.com");
        SignIn.waitFor(2000, () -> ShadowFunclibAgent.lastVerifyCode("old@example.com") != null);
        Activity pwd = checkCode(reset, ShadowFunclibAgent.lastVerifyCode("old@example.com"), RegisterPasswordActivity.class);
        ((EditText) pwd.findViewById(R.id.password)).setText("remember1");
        ((EditText) pwd.findViewById(R.id.password2)).setText("remember1");
        pwd.findViewById(R.id.tvButton).performClick();
        // Waits up to 3 s for the dialog showing reset text 0; confirming it leads to the login
        // page, and the new password must be stored.
        SignIn.waitFor(3000, () -> SignIn.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(ConstantImpl.getResetAccountPassWithToken(0)));
        ShadowDialog.getLatestDialog().findViewById(R.id.kit_tip_sure).performClick();
        assertEquals("remember1", ShadowFunclibAgent.passwordOf("old@example.com"));
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private <T extends Activity> T openFromLogin(int link, Class<T> cls) {
        // freshStart comes before the login page is built; wx_login_ret is passed as 0.
        SignIn.freshStart();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("wx_login_ret", 0)).setup().get();
        // The link must start the expected class, which is then built and set up from that same
        // intent.
        login.findViewById(link).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    private static void askCode(RegisterActivity page, String account) {
        ((EditText) page.findViewById(R.id.hub_register_user)).setText(account);
        page.findViewById(R.id.hub_register_get_code).performClick();
    }

    /**
     * The wait uses peekNextStartedActivity, which leaves the intent in place, so the get call
     * after it can still take it; a missing token extra would throw NullPointerException instead
     * of failing the assert.
     */
    private <T extends Activity> T checkCode(RegisterActivity page, String code, Class<T> cls) throws Exception {
        ((EditText) page.findViewById(R.id.hub_register_code)).setText(code);
        page.findViewById(R.id.hub_register_next).performClick();
        SignIn.waitFor(3000, () -> shadowOf(page).peekNextStartedActivity() != null);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        assertFalse(next.getStringExtra("token").isEmpty());
        return Robolectric.buildActivity(cls, next).setup().get();
    }
}
