// Stand-in for the vivo push SDK (not available here): the service is unsupported, so turning
// push on reports a failure state.
package com.vivo.push;

import android.content.Context;

import com.vivo.push.util.VivoPushException;

public class PushClient {
    /** State reported when push cannot be turned on. */
    public static final int STATE_NOT_SUPPORTED = 101;

    private static PushClient sInstance;

    public static synchronized PushClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushClient();
        }
        return sInstance;
    }

    public void initialize() throws VivoPushException {
    }

    /**
     * Always false here, whereas the vivo SDK reports whether the phone supports its push service.
     */
    public boolean isSupport() {
        return false;
    }

    public void turnOnPush(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(STATE_NOT_SUPPORTED);
        }
    }
}
