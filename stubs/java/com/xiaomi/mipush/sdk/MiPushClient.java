// Stand-in for the Xiaomi push SDK (not available here): registering hands the app's push receiver
// a registration id, as the service does.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class MiPushClient {
    public static void registerPush(final Context context, String appId, String appKey) {
        // The id hashes appId and package, the result is always 0 (success) and receivers are
        // called directly, not by broadcast as in MiPush.
        final MiPushCommandMessage result = new MiPushCommandMessage("register",
                Collections.singletonList("xm-" + Integer.toHexString((appId + context.getPackageName()).hashCode())), 0, null);
        try {
            ActivityInfo[] receivers = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
            for (ActivityInfo r : receivers == null ? new ActivityInfo[0] : receivers) {
                Class<?> cls = Class.forName(r.name);
                if (!PushMessageReceiver.class.isAssignableFrom(cls)) continue;
                final PushMessageReceiver receiver = (PushMessageReceiver) cls.getDeclaredConstructor().newInstance();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        receiver.onReceiveRegisterResult(context, result);
                    }
                });
            }
        } catch (Exception e) {
            Logger.log("registerPush: " + e);
        }
    }
}
