/*
 * Exercises the shared UI kit on its own. It covers the base screen's wait dialog, the tip and
 * edit dialogs with their callbacks, and the progress dialog's timeout and cancel rules. It also
 * covers the input widgets that refuse edits which break their rule, the date-time wheels, and the
 * one-key sign-in fallback. Dialogs are hosted by a bare activity, and delayed work is driven by
 * advancing the paused main looper instead of sleeping.
 */
package com.ixletro.app.ixletro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.ui.ext.DatetimeView;
import com.ixletro.app.ixletro.ui.ext.IPEditText;
import com.ixletro.app.ixletro.ui.ext.IntegerEditText;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;
import com.ixletro.app.ixletro.ui.ext.RegexpEditText;
import com.ixletro.app.ixletro.ui.userinfo.Withdraw;
import com.ixletro.standin.CloudCamera;
import com.ixletro.standin.ShadowFunclibAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The base activity, the dialogs and the input widgets as the screens use them. */
@RunWith(RobolectricTestRunner.class)
public class UiKitTest {

    private static Activity host() {
        // `setup()` runs the activity to resumed, so it has a window that dialogs can attach to.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idleFor(long ms) {
        // Advances the main looper's clock by the given time and runs every post that falls due,
        // so timeouts can be tested exactly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void defendScreenShowsItsTitleAndTheCamerasValue() {
        ShadowFunclibAgent.createAccount("owner", "secret1");
        CloudCamera cam = ShadowFunclibAgent.addCamera("KITSN00000000001", "123456", "devpwd").type(101, 0)
                .owner("owner").config(1531, "<REQUEST_PARAM DefenseSet=\"1\"/>");
        SignIn.as("owner", "secret1");
        SettingUI_Defend defend = SignIn.start(SettingUI_Defend.class, cam.id());

        assertEquals(defend.getString(R.string.ipc_defend_hint), ((TextView) defend.findViewById(R.id.tvTitle)).getText().toString());
        // The seeded `DefenseSet` of 1 must show as a checked toggle.
        assertTrue(((ToggleButton) defend.findViewById(R.id.tb_light_alarm)).isChecked());
        // the wait dialog opened for the read and closed on its reply; its timeout no longer closes the screen
        Dialog wait = ShadowDialog.getLatestDialog();
        assertEquals(defend.getString(R.string.dlg_get_config_info_tip),
                ((TextView) wait.findViewById(R.id.kit_progress_text)).getText().toString());
        assertFalse(wait.isShowing());
        // Advances 11 seconds so that any timeout still pending from the read would fire, and the
        // screen must stay open anyway.
        idleFor(11000);
        assertFalse(defend.isFinishing());
    }

    @Test
    public void tipDialogButtonsAndBackCallSureOrCancelOnce() {
        Activity a = host();
        final List<String> calls = new ArrayList<>();
        // Records each callback so the order and count of sure and cancel calls can be checked at
        // the end.
        MyTipDialog.IDialogMethod method = new MyTipDialog.IDialogMethod() {
            @Override
            public void sure() {
                calls.add("sure");
            }

            @Override
            public void cancel() {
                calls.add("cancel");
            }
        };
        MyTipDialog.popDialog(a, R.string.ipc_defend_hint, R.string.sure, R.string.cancel, method);
        Dialog dlg = ShadowDialog.getLatestDialog();
        // The resource text is compared in English, the language the test resources resolve to.
        assertEquals("Alarm arming", ((TextView) dlg.findViewById(R.id.kit_tip_message)).getText().toString());
        assertEquals("OK", ((TextView) dlg.findViewById(R.id.kit_tip_sure)).getText().toString());
        dlg.findViewById(R.id.kit_tip_sure).performClick();
        assertFalse(dlg.isShowing());

        // This overload takes the message as a plain string instead of a resource id.
        MyTipDialog.popDialog(a, "Delete?", R.string.sure, R.string.cancel, method);
        dlg = ShadowDialog.getLatestDialog();
        dlg.findViewById(R.id.kit_tip_cancel).performClick();
        assertFalse(dlg.isShowing());

        MyTipDialog.popDialog(a, "Delete?", R.string.sure, R.string.cancel, method);
        dlg = ShadowDialog.getLatestDialog();
        // A back press must count as a cancel. The idle lets any posted dismissal run before the
        // check.
        dlg.onBackPressed();
        SignIn.idle();
        assertFalse(dlg.isShowing());
        // Each of the three dialogs called back exactly once: sure, then cancel from the button,
        // then cancel from back.
        assertEquals("[sure, cancel, cancel]", calls.toString());

        MyTipDialog.popSureDialog(a, "Done", R.string.sure, method);
        // A sure-only dialog hides its cancel button completely rather than just disabling it.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.kit_tip_cancel).getVisibility());
    }

    @Test
    public void editDialogHandsBackTheTypedTexts() {
        final String[] got = new String[2];
        // The first field starts as "Hall" with a limit of 5. The other arguments are left empty
        // or zero and give the second field nothing.
        MyTipDialog.popEditDialog(host(), R.string.ipc_defend_hint, 0, "Hall", 5, "", "", 0, R.string.sure, R.string.cancel,
                new MyTipDialog.IEditDialogMethod() {
                    @Override
                    public void sure(String value1, String value2) {
                        got[0] = value1;
                        got[1] = value2;
                    }

                    @Override
                    public void cancel() {
                    }
                });
        Dialog dlg = ShadowDialog.getLatestDialog();
        EditText name = (EditText) dlg.findViewById(R.id.kit_tip_edit1);
        assertEquals("Hall", name.getText().toString());
        name.setText("Garden gate");
        dlg.findViewById(R.id.kit_tip_sure).performClick();
        // "Garden gate" exceeds the 5-character limit, so only "Garde" is handed back. The empty
        // second field comes back as an empty string.
        assertEquals("Garde", got[0]);
        assertEquals("", got[1]);
    }

    @Test
    public void progressDialogTimesOutWithItsToastAndCallsBack() {
        final List<String> calls = new ArrayList<>();
        final boolean[] keepOpen = {true};
        ProgressDialog dlg = new ProgressDialog(host(), R.string.dlg_get_config_info_tip);
        dlg.setTimeoutToast("Timed out");
        dlg.setCallback(new ProgressDialog.ICallback() {
            @Override
            public void onTimeout() {
                calls.add("timeout");
            }

            @Override
            public boolean onCancel() {
                calls.add("cancel");
                return keepOpen[0];
            }
        });
        // The dialog is still open at 999 ms and closes exactly at 1000 ms, showing its toast and
        // calling `onTimeout` once.
        dlg.show(1000);
        idleFor(999);
        assertTrue(dlg.isShowing());
        idleFor(1);
        assertFalse(dlg.isShowing());
        assertEquals("Timed out", ShadowToast.getTextOfLatestToast());
        assertEquals("[timeout]", calls.toString());

        // not cancelable until the screen allows it
        dlg.show(0);
        // While not cancelable, back is ignored and `onCancel` is not called.
        dlg.onBackPressed();
        assertTrue(dlg.isShowing());
        dlg.setCancelable(true);
        dlg.onBackPressed();
        // Once cancelable, back calls `onCancel`, and a true return keeps the dialog open.
        assertTrue(dlg.isShowing());
        keepOpen[0] = false;
        dlg.onBackPressed();
        // A false return lets back close the dialog.
        assertFalse(dlg.isShowing());

        // closed before its time: no timeout
        dlg.show(1000);
        dlg.dismiss();
        // Dismissing before 1000 ms drops the pending timeout, so idling past it adds no second
        // timeout entry.
        idleFor(2000);
        assertEquals("[timeout, cancel, cancel]", calls.toString());
    }

    @Test
    public void regexpEditTextRefusesAnEditThatBreaksTheExpression() {
        RegexpEditText et = new RegexpEditText(RuntimeEnvironment.getApplication());
        // The rule must match the whole text after every edit: at most four lowercase letters or
        // digits. Because the field is required, empty text fails validation.
        et.setRegexp("[0-9a-z]{0,4}");
        et.setRequired(true);
        assertFalse(et.validate());
        et.getText().append("ab");
        et.getText().append("C");
        et.getText().append("cde");
        et.getText().append("1");
        // "ab" fits and "C" is uppercase. "cde" would make five characters, so both are refused
        // whole. "1" then gives "ab1".
        assertEquals("ab1", et.getText().toString());
        assertTrue(et.validate());
        et.getText().delete(0, 1);
        // Deleting is checked the same way and passes because "b1" still matches.
        assertEquals("b1", et.getText().toString());
    }

    @Test
    public void integerEditTextTakesDigitsOnlyAndChecksItsRange() {
        IntegerEditText et = new IntegerEditText(RuntimeEnvironment.getApplication());
        et.setRange(1, 100);
        et.getText().append("4");
        et.getText().append("-");
        et.getText().append("2x");
        et.getText().append("2");
        // "-" and "2x" each contain a non-digit, so the whole append is refused, not just the bad
        // character. The digits 4 and 2 remain.
        assertEquals("42", et.getText().toString());
        assertTrue(et.validate());
        // The range is inclusive at both ends: 100 passes, while 101, 0 and empty text fail.
        et.setText("100");
        assertTrue(et.validate());
        et.setText("101");
        assertFalse(et.validate());
        et.setText("0");
        assertFalse(et.validate());
        et.setText("");
        assertFalse(et.validate());
    }

    @Test
    public void ipEditTextKeepsFourOctetsOfAtMost255() {
        IPEditText ip = new IPEditText(RuntimeEnvironment.getApplication());
        assertEquals("", ip.getIpText());
        ip.setIpText("192.168.1.300");
        // The last octet, 300, is over 255 and is dropped, but the separating dots before it stay.
        assertEquals("192.168.1.", ip.getIpText());
        ip.setIpText("10.0.0.1");
        assertEquals("10.0.0.1", ip.getIpText());

        EditText last = null;
        for (int i = 0; i < ip.getChildCount(); i++) {
            // Keeps the last `EditText` child, which is the field for the final octet.
            if (ip.getChildAt(i) instanceof EditText) last = (EditText) ip.getChildAt(i);
        }
        last.setText("");
        last.getText().append("25");
        last.getText().append("6");
        last.getText().append("5");
        last.getText().append("9");
        // Appends 25, then 6, then 5, then 9. "256" and "2559" exceed 255 and are refused, leaving
        // 255.
        assertEquals("10.0.0.255", ip.getIpText());
    }

    @Test
    public void datetimeViewValueRollsOverAndFollowsTheWheels() {
        DatetimeView dtv = new DatetimeView(host(), R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // an end time of 24:00 is midnight of the next day
        dtv.setTime(24, 0, 0);
        // The date is built from today, so 24:00 rolls to 00:00:00 of tomorrow's date.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(tomorrow.getTime()) + " 00:00:00",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(dtv.getValue()));
        dtv.setTime(7, 5, 9);
        assertEquals("07:05:09", new SimpleDateFormat("HH:mm:ss", Locale.US).format(dtv.getValue()));

        // wheels: 31 February 2024 becomes its last day
        final String[] changed = new String[1];
        dtv.setOnDatetimeChangedListener(new DatetimeView.OnDatetimeChangedListener() {
            @Override
            public void onChanged(String year, String month, String day, String hour, String minute, String second) {
                changed[0] = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
            }
        });
        // The day is set to 31 before year and month, so choosing February 2024 has to clamp it.
        // Leap-year February ends on the 29th.
        pick(dtv, R.id.kit_dt_day, 31);
        pick(dtv, R.id.kit_dt_year, 2024);
        pick(dtv, R.id.kit_dt_month, 2);
        pick(dtv, R.id.kit_dt_hour, 23);
        // The listener gets zero-padded parts. Minutes and seconds keep the 05:09 from the earlier
        // `setTime`.
        assertEquals("2024-02-29 23:05:09", changed[0]);
        assertEquals("2024-02-29 23:05:09", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(dtv.getValue()));
        // The day wheel's maximum follows the month, so 31 can no longer be chosen.
        assertEquals(29, ((NumberPicker) dtv.findViewById(R.id.kit_dt_day)).getMaxValue());

        final List<String> calls = new ArrayList<>();
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onOk() {
                calls.add("ok");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        });
        // OK closes the dialog and calls `onOk`. After showing it again, back calls `onCancel`.
        dtv.findViewById(R.id.kit_dt_ok).performClick();
        assertFalse(dtv.isShowing());
        dtv.show();
        dtv.onBackPressed();
        SignIn.idle();
        assertEquals("[ok, cancel]", calls.toString());
    }

    /** The user turns a wheel to value. */
    private static void pick(DatetimeView dtv, int id, int value) {
        NumberPicker p = (NumberPicker) dtv.findViewById(id);
        int old = p.getValue();
        p.setValue(value);
        // `NumberPicker.setValue` does not notify the change listener, so the listener is called
        // directly to act like a user's turn.
        shadowOf(p).getOnValueChangeListener().onValueChange(p, old, value);
    }

    @Test
    public void oneKeySignInFallsBackToTheVerificationCode() throws Exception {
        ShadowFunclibAgent.createAccount("phone_user", "secret1");
        ShadowFunclibAgent.bindPhone("phone_user", "13811112222");
        SignIn.as("phone_user", "secret1");
        // The phone-bound account opens the page with an explicit intent.
        Withdraw page = SignIn.start(Withdraw.class, new Intent(RuntimeEnvironment.getApplication(), Withdraw.class));

        View oneKey = page.findViewById(R.id.one_key_auth);
        assertEquals(View.VISIBLE, oneKey.getVisibility());
        oneKey.performClick();
        SignIn.idle();
        // One-key sign-in reports itself unavailable with a toast, closes its dialog and leaves
        // the page open for the code route.
        assertEquals(page.getString(R.string.kit_one_key_auth_unavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(page.isFinishing());

        View getCode = page.findViewById(R.id.register_verify_button);
        assertTrue(getCode.isEnabled());
        getCode.performClick();
        // Polls for up to 3000 ms until the agent has recorded a verification code for the bound
        // phone.
        SignIn.waitFor(3000, () -> ShadowFunclibAgent.lastVerifyCode("13811112222") != null);
        assertNotNull(ShadowFunclibAgent.lastVerifyCode("13811112222"));
    }
}
