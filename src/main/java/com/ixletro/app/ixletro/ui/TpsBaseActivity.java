/*
 * Gives every screen of the app a shared base. On creation it initialises Global and registers the
 * screen with MyActivityManager, which the top-screen and running-screen checks later query.
 * Messages posted with sendMessage or sendMessageDelayed pass through m_handler on the main looper
 * to the overridable handleMessage, so work started on other threads finishes on the UI thread.
 * Toasts are also moved onto the UI thread. The wait tip is a single ProgressDialog, created on
 * first use, that showTip reuses and hideTip closes; onDestroy also calls hideTip.
 */
package com.ixletro.app.ixletro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;
import com.ixletro.app.ixletro.ui.ext.RegexpEditText;

/**
 * Base of the app's screens: a main-looper handler that hands every message to handleMessage,
 * string and toast helpers, the soft keyboard, a wait tip and Wi-Fi switching.
 */
public class TpsBaseActivity extends Activity {
    private static final String TAG = "TpsBaseActivity";

    /**
     * Set in onCreate and null until then, so field initialisers and constructors must not read
     * it.
     */
    public Resources mResources;
    /** Set when the user leaves the screen with the home key; screens clear it themselves. */
    public boolean m_IsHomePressed = false;
    /** Delivers on the main looper to handleMessage; a screen may replace it with its own. */
    public Handler m_handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            TpsBaseActivity.this.handleMessage(msg);
        }
    };

    /**
     * Created on the first showTip call and kept for the life of the screen; null means no tip was
     * ever shown.
     */
    private ProgressDialog m_tipDlg;
    /**
     * Once set it stays true; nothing in this class clears it.
     */
    private boolean m_uiModified = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before the framework's onCreate and before the registration, so it has already
        // happened by the time subclass code after its own super.onCreate runs.
        Global.init(this);
        MyActivityManager.getInstance().register(this);
        super.onCreate(savedInstanceState);
        mResources = getResources();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        m_IsHomePressed = true;
    }

    @Override
    protected void onDestroy() {
        // Closes the wait tip while the window still exists, so a tip left open does not outlive
        // the screen.
        hideTip();
        super.onDestroy();
    }

    /** Messages of m_handler arrive here; screens override it with a switch on the ids. */
    protected void handleMessage(Message msg) {
    }

    public void sendMessage(int what, int arg1, int arg2, Object obj) {
        // obtainMessage takes a pooled Message already targeted at m_handler; what, arg1, arg2 and
        // obj arrive unchanged in handleMessage.
        Message msg = m_handler.obtainMessage(what, arg1, arg2, obj);
        m_handler.sendMessage(msg);
    }

    public void sendMessageDelayed(int what, int arg1, int arg2, Object obj, long delayMillis) {
        Message msg = m_handler.obtainMessage(what, arg1, arg2, obj);
        // Works like sendMessage, except that handleMessage sees the message delayMillis later,
        // still on the main thread.
        m_handler.sendMessageDelayed(msg, delayMillis);
    }

    public static String T(int resId) {
        // Static, so it reads Global.m_res rather than an activity's resources and needs Global to
        // have been initialised.
        return Global.m_res.getString(resId);
    }

    /** Trimmed text of the TextView or EditText with that id, "" when there is none. */
    public String gStr(int viewId) {
        View v = findViewById(viewId);
        // instanceof is false for a missing view (null), so a wrong id gives an empty string
        // instead of an exception; EditText is a TextView subclass and passes the check.
        if (!(v instanceof TextView)) {
            return "";
        }
        return ((TextView) v).getText().toString().trim();
    }

    public int getMyColor(Context context, int colorId) {
        // The theme-aware getColor overload resolves theme-dependent colour resources against the
        // given context's theme.
        return context.getResources().getColor(colorId, context.getTheme());
    }

    public String getMyResString(int resId) {
        return getResources().getString(resId);
    }

    public void toast(int resId) {
        showToast(getString(resId), Toast.LENGTH_SHORT);
    }

    public void toast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public void toastLong(int resId) {
        showToast(getString(resId), Toast.LENGTH_LONG);
    }

    public void myToast(int resId) {
        toast(resId);
    }

    public void myToast(String text) {
        toast(text);
    }

    /** The text followed by the error code, e.g. "Failed(-3)". */
    public void toastWithRet(int resId, int ret) {
        toast(getString(resId) + "(" + ret + ")");
    }

    private void showToast(final String text, final int duration) {
        // Callers may ask for a toast from worker threads, and posting to the UI thread is what
        // makes that work. The application context keeps the toast from holding on to this screen.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), text, duration).show();
            }
        });
    }

    /** True when the app's foremost screen is of that class. */
    public boolean isTopActivity(String className) {
        Context top = MyActivityManager.getInstance().getCurrentActivity();
        // Compares full class names from getName, so className must include the package, e.g.
        // "com.ixletro.app.ixletro.ui.WebViewH5"; a simple name never matches.
        return top != null && top.getClass().getName().equals(className);
    }

    /** True while a screen of that class exists (created and not yet destroyed). */
    public boolean isRunningActivity(String className) {
        return MyActivityManager.getInstance().isRunning(className);
    }

    public void hideInputPanel(View view) {
        // Falls back from the given view to the focused view and then to the window's decor view,
        // so a window token is available even when nothing has focus.
        View target = view != null ? view : getCurrentFocus();
        if (target == null) {
            target = getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }

    public static void showInputMethod(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        // Focus is requested before showSoftInput because the input method only opens for the view
        // that has focus.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void requestFocus(RegexpEditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // Puts the cursor after the existing text so typing continues from the end.
        editText.setSelection(editText.getText().length());
    }

    public static boolean isNullStr(String str) {
        // Only null and "" count as empty; a string of spaces does not.
        return str == null || str.length() == 0;
    }

    /**
     * Returns true when Wi-Fi is on. Otherwise asks the user to turn it on and returns false; on
     * confirmation Wi-Fi is switched on (or its settings page opened) and method.sure() runs.
     */
    public boolean openWifi(final MyTipDialog.IDialogMethod method) {
        final WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A missing WifiManager is treated as Wi-Fi on, so the caller goes ahead instead of
        // waiting for a dialog that never appears.
        if (wm == null || wm.isWifiEnabled()) {
            return true;
        }
        MyTipDialog.popDialog(this, R.string.kit_open_wifi_hint, android.R.string.ok, android.R.string.cancel,
                new MyTipDialog.IDialogMethod() {
                    @Override
                    public void sure() {
                        // Apps targeting API 29+ may not switch Wi-Fi; the settings page does it.
                        if (!wm.setWifiEnabled(true)) {
                            // setWifiEnabled returns false when the switch is refused, and the
                            // settings page then lets the user turn Wi-Fi on. method.sure() still
                            // runs straight after, so Wi-Fi may not be on yet at that point.
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        }
                        if (method != null) method.sure();
                    }

                    @Override
                    public void cancel() {
                        if (method != null) method.cancel();
                    }
                });
        // The dialog answers later, so false only tells the caller to wait for method instead of
        // going on now.
        return false;
    }

    /** A wait tip with no timeout, closed by hideTip. */
    public void showTip(int resId) {
        // One dialog per screen is reused, so a second call while the tip is showing only changes
        // its title.
        if (m_tipDlg == null) {
            m_tipDlg = new ProgressDialog(this, resId);
        }
        m_tipDlg.setTitle(getString(resId));
        if (!m_tipDlg.isShowing()) {
            m_tipDlg.show(0);
        }
    }

    public void hideTip() {
        // Does nothing when no tip exists or it is already closed, so onDestroy and oneKeyAuth can
        // call it at any time.
        if (m_tipDlg != null && m_tipDlg.isShowing()) {
            m_tipDlg.dismiss();
        }
    }

    /**
     * One-key sign-in (the ShanYan service) is not available in this build, so no token message
     * (998) ever comes: the wait tip closes and the screen's verification-code path stays.
     */
    public void oneKeyAuth(int index) {
        Log.i(TAG, "oneKeyAuth " + index + ": one-key sign-in unavailable");
        hideTip();
        toast(R.string.kit_one_key_auth_unavailable);
    }

    /** Starts the app again from its launcher screen, e.g. after the language changed. */
    public void rebootAPP() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            // CLEAR_TASK together with NEW_TASK removes every screen in the task before the
            // launcher screen starts.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        // This screen finishes even when no launch intent is found.
        finish();
    }

    /** White status bar with dark icons, to match the web pages. */
    public void setStatusBarColorForWebView() {
        // The window draws the status bar's background colour only when this flag is set, so the
        // flag must come before setStatusBarColor.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.WHITE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Device values start at 1 while the bar starts at 0, so value v is progress v - 1. */
    public void setMyProgress(SeekBar seekBar, int value) {
        seekBar.setProgress(value - 1);
    }

    public void setUiModified() {
        m_uiModified = true;
    }

    public boolean getUiModified() {
        return m_uiModified;
    }
}
