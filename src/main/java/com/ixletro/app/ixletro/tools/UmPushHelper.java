/*
 * Chooses the push channel from the ROM type and records that choice with PushUtils.setPushType
 * before registering. The Activity is used only to reach its application context. On the non-MIUI
 * branch, the token is stored only when the Umeng registration succeeds.
 */
package com.ixletro.app.ixletro.tools;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ixletro.app.ixletro.comm.PushUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

/**
 * Starts offline push once the user has accepted the privacy policy: Xiaomi push on MIUI, Umeng
 * push elsewhere. The token arrives later through PushUtils.setPushToken.
 */
public class UmPushHelper {

    private static final String TAG = "SPush";

    public static void init(Activity activity) {
        Context ctx = activity.getApplicationContext();
        if (PushUtils.E_MIUI.equals(PushUtils.checkRomType())) {
            PushUtils.setPushType("xm");
            PushUtils.openMIUIPush(ctx);
        } else {
            PushUtils.setPushType("um");
            // Registration completes asynchronously through this callback. A failure is only
            // logged and no token is stored.
            PushAgent.getInstance(ctx).register(new IUmengRegisterCallback() {
                @Override
                public void onSuccess(String deviceToken) {
                    PushUtils.setPushToken(deviceToken);
                }

                @Override
                public void onFailure(String code, String message) {
                    Log.e(TAG, "Umeng register failed:" + code + " " + message);
                }
            });
        }
        // Logs the chosen type right away, before any token has arrived.
        Log.i(TAG, "UmPushHelper init, push type:" + PushUtils.getPushType());
    }
}
