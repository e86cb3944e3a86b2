/*
 * Static entry points for Tuya-related work: login, device-list fetching, push registration and
 * device activation. Each first checks shared static state such as
 * Global.hasTuyaDeviceInDeviceList(), mIsLoginSuccess or mToken before going further.
 * getDeviceList calls login() when mIsLoginSuccess is false. Push registration picks a path from
 * PushUtils' push type, and only "um" leads to setting an alias through Umeng's PushAgent.
 * startActivate dispatches on a TUYA_DEVICE_BIND_* code.
 */
package com.ixletro.cloud.tuya.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.comm.PushUtils;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.ui.MainActivity2;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

public class TuyaSDK {

    /**
     * Bind-mode codes passed as bindType to startActivate; only TUYA_DEVICE_BIND_QR leads to a
     * further call there.
     */
    public final static int TUYA_DEVICE_BIND_EZ = 0;
    public final static int TUYA_DEVICE_BIND_QR = 1;
    public final static int TUYA_DEVICE_BIND_SOUND = 2;
    public final static int TUYA_DEVICE_BIND_AP = 3;
    public final static int TUYA_DEVICE_BIND_LAN = 4;

    /**
     * Public and static, so it is shared by all callers; it is read by logout, tuyaRegisterDevice
     * and getDeviceList.
     */
    public static boolean mIsLoginSuccess = false;

    /**
     * Package-private; startActivateByQRCode checks it for null or empty.
     */
    static String mToken;

    public static String mUid;

    public static long mHomeId = 0;

    public static String mQRCodeUrl;



    public static void login() {
        Log.i("tuya_tps", "login start...");

        if (!Global.hasTuyaDeviceInDeviceList()) {
            Log.e("tuya_tps", "login error, no tuya device!");
            return;
        }

        // Fixed 64-byte buffers filled by the native function library call below. Unused bytes
        // stay zero, and trim() strips them when the buffer is read as a String.
        byte[] szName = new byte[64];
        byte[] szPsw = new byte[64];
        byte[] szServerInfo = new byte[64];

        LibImpl.getInstance().getFuncLib().GetUserIDInfo(szName, szPsw, szServerInfo);

        new String(szServerInfo).trim();
    }

    public static void logout() {
        if (!mIsLoginSuccess) {
            Log.e("tuya_tps", "logout not need, return");
        }
    }

    public static void tuyaRegisterDevice() {
        if (!Global.hasTuyaDeviceInDeviceList()) {
            Log.e("tuya_tps", "tuyaRegisterDevice error, no tuya device!");
            return;
        }


        // Type and token come from PushUtils. If either is empty, the call ends before login state
        // is checked.
        String type = PushUtils.getPushType();
        String token = PushUtils.getPushToken();




        if (TextUtils.isEmpty(type)) {
            Log.i("tuya_tps", "tuyaRegisterDevice type is null!");
            return;
        }

        if (TextUtils.isEmpty(token)) {
            Log.i("tuya_tps", "tuyaRegisterDevice token is null!");
            return;
        }

        if (!mIsLoginSuccess) {
            Log.i("tuya_tps", "tuyaRegisterDevice error, is not login!");
            return;
        }

        Log.i("tuya_tps", "tuyaRegisterDevice start... type:" + type + " token:" + token);

        // vendor push channels need no registration here
        if (type.equalsIgnoreCase("hw") || type.equalsIgnoreCase("xm") || type.equalsIgnoreCase("op") ||
                type.equalsIgnoreCase("vi") || type.equalsIgnoreCase("fcm")) {
            return;
        }
        // Only the Umeng type "um" reaches alias registration; any other type not returned above
        // is logged as unsupported.
        if (type.equalsIgnoreCase("um")) {
            tuyaRegisterDeviceUmeng();
        } else {
            Log.e("tuya_tps", "tuyaRegisterDevice not support push!");
        }

    }

    private static void tuyaRegisterDeviceUmeng() {
        // The logged-in username becomes the Umeng alias under alias type "TUYA_SMART", and
        // tuyaUnregisterDeviceUmeng deletes the same pair.
        String alias = Global.getLoginUsername();
        if (alias == null || alias.isEmpty()) {
            Log.i("tuya_tps", "tuyaRegisterDeviceUmeng register failure!!! alias is null");
            return;
        }

        PushAgent mPushAgent = PushAgent.getInstance(Global.m_ctx);
        mPushAgent.setAlias(alias, "TUYA_SMART", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean b, String s) {
                // setAlias reports its result asynchronously through this callback; only failure
                // is logged, with Umeng's message.
                if (!b) {
                    Log.e("tuya_tps", "tuyaRegisterDeviceUmeng setAlias failure! message:" + s);
                }
            }
        });
    }

    /**
     * Mirrors tuyaRegisterDeviceUmeng: it removes the same alias and alias type with deleteAlias
     * and logs both outcomes.
     */
    private static void tuyaUnregisterDeviceUmeng() {
        Log.i("tuya_tps", "tuyaUnregisterDeviceUmeng...");

        String alias = Global.getLoginUsername();
        if (alias == null || alias.isEmpty()) {
            Log.i("tuya_tps", "tuyaUnregisterDeviceUmeng register failure!!! alias is null");
            return;
        }

        PushAgent mPushAgent = PushAgent.getInstance(Global.m_ctx);
        mPushAgent.deleteAlias(alias, "TUYA_SMART", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean b, String s) {
                if (b) {
                    Log.i("tuya_tps", "tuyaUnregisterDeviceUmeng success message:" + s);
                } else {
                    Log.e("tuya_tps", "tuyaUnregisterDeviceUmeng failure message:" + s);
                }
            }
        });
    }

    public static void getDeviceList() {
        if (!Global.hasTuyaDeviceInDeviceList()) {
            Log.e("tuya_tps", "getDeviceList error, no tuya device!");
            return;
        }

        if (!mIsLoginSuccess) {
            Log.i("tuya_tps", "getDeviceList error not login!");

            // When not logged in, this starts a login and returns without going on to the device
            // list.
            login();
            return;
        }

    }

    public static void toast(Object msg) {
        MainActivity2.sendMyToast(msg);
    }



    public static void getActivatorToken() {

    }

    private static void createTuyaPushChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String[] TUYA_CHANNEL = {"tuya_common" // 默认通道
                    , "tuya_shortbell" // 短铃声
            };
        }
    }

    private static void createNotificationChannel(String channelID, String channelName, String sound) {
        // NotificationChannel needs API 26 (Android O) or later. The channel gets high importance,
        // a custom sound URI and a vibration pattern.
        NotificationChannel channel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_HIGH);

        channel.setSound(Uri.parse(sound), Notification.AUDIO_ATTRIBUTES_DEFAULT);

        // The pattern is in milliseconds, alternating off and on: wait 300, vibrate 1000, wait
        // 300, vibrate 1000.
        channel.setVibrationPattern(new long[]{300, 1000, 300, 1000});

        channel.canBypassDnd();
        // Asks that notifications on this channel override Do Not Disturb.
        channel.setBypassDnd(true);

        //设置是否应在锁定屏幕上显示此频道的通知
        channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
    }

    public static void startActivate(Context context, int bindType, String ssid, String password) {
        Log.i("tuya_tps", "ITuyaSmartActivatorListener start adding device...");

        switch (bindType) {
            case TUYA_DEVICE_BIND_EZ:
                break;
            case TUYA_DEVICE_BIND_QR:
                startActivateByQRCode(context, bindType, ssid, password);
                break;
            case TUYA_DEVICE_BIND_SOUND:
                break;
            case TUYA_DEVICE_BIND_AP:
                break;
            case TUYA_DEVICE_BIND_LAN:
                break;
            default:
                break;
        }
    }

    public static void stopActivate() {
    }


    public static void startActivateByQRCode(Context context, int bindType, String ssid, String password) {
        Log.i("tuya_tps", "startActivateByQRCode start adding device...");

        if (mToken == null || mToken.isEmpty()) {
            Log.e("tuya_tps", "startActivateByQRCode mToken is null!");
        }
    }
}
