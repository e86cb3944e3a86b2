/*
 * Forwards each message, on the main looper, to the screen given at construction, as long as that
 * screen still exists and is not finishing.
 */
package com.ixletro.app.ixletro.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-looper handler that passes its messages to a screen's handleMessage, holding the screen
 * weakly so a static field keeping the handler does not keep the screen.
 */
public class MyHandler extends Handler {
    private final WeakReference<TpsBaseActivity> m_ui;

    public MyHandler(TpsBaseActivity ui) {
        super(Looper.getMainLooper());
        m_ui = new WeakReference<TpsBaseActivity>(ui);
    }

    @Override
    public void handleMessage(Message msg) {
        TpsBaseActivity ui = m_ui.get();
        // Messages for a collected or finishing screen are dropped, not queued, so a late reply
        // never reaches a screen that is going away.
        if (ui != null && !ui.isFinishing()) {
            ui.handleMessage(msg);
        }
    }
}
