/*
 * Turns a platform Dialog into a wait indicator whose timeout runs on a main-looper Handler.
 * show(ms) posts m_timeoutRunnable, and both dismiss and cancel remove it, so a closed dialog
 * never fires a stale timeout. The caller sets the callback, title and toast before show. On
 * timeout the dialog dismisses first, then shows the toast, then calls onTimeout.
 */
package com.ixletro.app.ixletro.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.app.ixletro.R;

/**
 * A wait dialog with a spinner and one line of text. show(ms) closes it after ms milliseconds
 * (0: never); on that timeout it shows the timeout toast, if one is set, and calls
 * ICallback.onTimeout. Not cancelable until setCancelable(true); a cancel first asks
 * ICallback.onCancel, which keeps the dialog open by returning true.
 */
public class ProgressDialog extends Dialog {

    public interface ICallback {
        void onTimeout();

        boolean onCancel();
    }

    /**
     * Bound to the main looper, so the timeout and reposted show calls always run on the UI
     * thread, whichever thread created the dialog.
     */
    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private final TextView m_tvTitle;
    private String m_timeoutToast;
    private ICallback m_callback;

    private final Runnable m_timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips a timeout that raced with a close. The dismiss below also clears the posted
            // runnable.
            if (!isShowing()) return;
            dismiss();
            if (m_timeoutToast != null && m_timeoutToast.length() > 0) {
                Toast.makeText(getContext().getApplicationContext(), m_timeoutToast, Toast.LENGTH_SHORT).show();
            }
            if (m_callback != null) {
                m_callback.onTimeout();
            }
        }
    };

    public ProgressDialog(Context context, int titleId) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.kit_progress_dialog);
        m_tvTitle = (TextView) findViewById(R.id.kit_progress_text);
        if (titleId != 0) {
            m_tvTitle.setText(titleId);
        }
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void setTitle(CharSequence title) {
        m_tvTitle.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        m_tvTitle.setText(titleId);
    }

    public void setTimeoutToast(String text) {
        m_timeoutToast = text;
    }

    public void setCallback(ICallback callback) {
        m_callback = callback;
    }

    /** Shows the dialog; after timeoutMs (when > 0) it times out. */
    public void show(final int timeoutMs) {
        // A call from a worker thread is reposted to the main thread with the same timeout and
        // returns at once, so the dialog may not be visible yet when this returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            m_handler.post(new Runnable() {
                @Override
                public void run() {
                    show(timeoutMs);
                }
            });
            return;
        }
        // Drops any earlier timeout, so showing again restarts the countdown instead of letting an
        // old deadline close the new wait.
        m_handler.removeCallbacks(m_timeoutRunnable);
        super.show();
        if (timeoutMs > 0) {
            m_handler.postDelayed(m_timeoutRunnable, timeoutMs);
        }
    }

    @Override
    public void cancel() {
        // A callback returning true vetoes the cancel; the dialog stays open and its timeout keeps
        // running.
        if (m_callback != null && m_callback.onCancel()) {
            return;
        }
        m_handler.removeCallbacks(m_timeoutRunnable);
        super.cancel();
    }

    @Override
    public void dismiss() {
        m_handler.removeCallbacks(m_timeoutRunnable);
        super.dismiss();
    }
}
