/*
 * Fires one query for the sharing info of all the logged-in user's devices to FunclibAgent on a
 * new thread and only logs its return code, so no caller waits for it.
 */
package com.ixletro.app.ixletro.ui;

import android.util.Log;

import com.ixletro.app.ixletro.Global;

import ipc.android.sdk.impl.FunclibAgent;

/**
 * Requests to the account micro-services.
 */
public class MicroServiceUtils {

    private static final String TAG = "MicroServiceUtils";

    /**
     * Asks the platform for the sharing permissions of every device of the logged-in user. The
     * request runs on its own thread; obj is not used.
     */
    public static void getSharePermission(Object obj) {
        // The user id is read on the calling thread before the worker starts, so the query uses
        // the id that was current at the call.
        final String userId = Global.getUserId();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int ret = FunclibAgent.getInstance().QueryAllDevSharingInfo(userId);
                Log.i(TAG, "getSharePermission userId:" + userId + " ret:" + ret);
            }
        }).start();
    }
}
