// Stand-in for the Heytap (OPPO) push SDK (not available here): push is never supported.
package com.heytap.msp.push;

import android.content.Context;

public class HeytapPushManager {
    public static void init(Context context, boolean debug) {
    }

    public static boolean isSupportPush() {
        // Fixed at false; the SDK checks the phone.
        return false;
    }
}
