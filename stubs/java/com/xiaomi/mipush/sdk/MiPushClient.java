// Stand-in for the Xiaomi push SDK (not available here): registration reaches no push server, so
// no register result and no token is ever delivered.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
        Logger.log("MiPush is not available, registerPush ignored");
    }
}
