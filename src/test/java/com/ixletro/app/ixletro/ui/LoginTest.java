/*
 * Signs in on the login screen against accounts and cameras set up in ShadowFunclibAgent. A good
 * sign-in must close the login screen, start MainActivity2, and list only the account's own
 * cameras with their online state. An empty or wrong password must keep the screen open, start
 * nothing, and leave no session user.
 */
package com.ixletro.app.ixletro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowToast;

/** Sign-in with account and password on LoginActivity, as WelcomeActivity opens it. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private LoginActivity openLogin() {
        SignIn.freshStart();
        // The screen is launched with the wx_login_ret extra set to 0.
        Intent intent = new Intent(app, LoginActivity.class).putExtra("wx_login_ret", 0);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Fills both fields and presses the login button; an empty string is entered as is, which is
     * how the empty-password case is reached.
     */
    private static void signIn(LoginActivity login, String user, String pwd) {
        ((EditText) login.findViewById(R.id.hub_login_user)).setText(user);
        ((EditText) login.findViewById(R.id.hub_login_password)).setText(pwd);
        login.findViewById(R.id.hub_login_button).performClick();
    }

    @Test
    public void signInListsTheAccountsCameras() throws Exception {
        ShadowFunclibAgent.createAccount("demo@example.com", "demo1234");
        ShadowFunclibAgent.addCamera("IXL0000000000001", "111111", "pw1").name("Front door").owner("demo@example.com").online(true);
        ShadowFunclibAgent.addCamera("IXL0000000000002", "222222", "pw2").name("Garage").owner("demo@example.com").online(false);
        // The third camera has no owner, so the account must not see it, while the first two
        // differ in online state so both state labels get checked.
        ShadowFunclibAgent.addCamera("IXL0000000000003", "333333", "pw3").name("Neighbour").owner(null);
        LoginActivity login = openLogin();
        signIn(login, "demo@example.com", "demo1234");
        SignIn.waitFor(3000, () -> login.isFinishing());

        // Started activities are recorded on the application shadow, and MainActivity2 is rebuilt
        // from that intent to see what it lists.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class, next).setup().visible().get();
        // A condition that is never true turns the wait into a plain half-second pause for the
        // list to fill.
        SignIn.waitFor(500, () -> false);
        String shown = SignIn.listed(main);
        assertTrue(shown, shown.contains("Front door") && shown.contains("Garage"));
        assertFalse(shown.contains("Neighbour"));
        // Trimming lets the check ignore spaces around the state strings in the resources.
        assertTrue(shown.contains(app.getString(R.string.device_state_on).trim()));
        assertTrue(shown.contains(app.getString(R.string.device_state_off).trim()));
    }

    @Test
    public void wrongPasswordIsRefusedAndStays() throws Exception {
        ShadowFunclibAgent.createAccount("demo@example.com", "demo1234");
        LoginActivity login = openLogin();
        signIn(login, "demo@example.com", "");
        SignIn.waitFor(200, () -> false);
        // An empty password must be refused with the password_null toast after only a short pause.
        assertEquals(app.getString(R.string.password_null), ShadowToast.getTextOfLatestToast());

        signIn(login, "demo@example.com", "wrong999");
        // A wrong password must yield the text ConstantImpl gives for error code -105.
        SignIn.waitFor(3000, () -> ConstantImpl.getLoginErrText(-105).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ConstantImpl.getLoginErrText(-105), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // Nothing may have been started, and the agent must hold no signed-in user.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(ShadowFunclibAgent.sessionUser());
    }
}
