/*
 * Receives the vivo push registration ID and only logs it under the SPush tag; other callbacks
 * keep their inherited behaviour.
 */
package com.ixletro.service;

import android.content.Context;
import android.util.Log;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

/**
 * vivo推送服务
 */

public class MessageReceiver_Vivo extends OpenClientPushMessageReceiver {
    public static final String TAG = "SPush";

    @Override
    public void onReceiveRegId(Context context, String regId) {
        Log.d(TAG, "onReceiveRegId regId = " + regId);
    }

}
