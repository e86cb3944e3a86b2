// Stand-in for the Umeng push SDK (not available here): registering hands back a device token, as
// the service does; it reaches no server, so alias calls report failure.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushAgent {
    private static PushAgent sInstance;
    private final String mPackage;

    private PushAgent(Context context) {
        mPackage = context.getPackageName();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent(context);
        }
        return sInstance;
    }

    /** The token comes later, on the main thread, as from the service. */
    public void register(final IUmengRegisterCallback callback) {
        // Derives the token from the package name's hash with no server round trip, and never
        // calls onFailure, unlike the Umeng SDK.
        final String token = "um-" + Integer.toHexString(mPackage.hashCode());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(token);
            }
        });
    }

    public void setAlias(String alias, String type, UTrack.ICallBack callBack) {
        if (callBack != null) {
            callBack.onMessage(false, "push service not available");
        }
    }

    public void deleteAlias(String alias, String type, UTrack.ICallBack callBack) {
        if (callBack != null) {
            callBack.onMessage(false, "push service not available");
        }
    }
}
