/*
 * Handles Xiaomi push callbacks. A successful register result stores the registration ID through
 * PushUtils.setPushToken. An arriving notification goes to LibImpl as an unclicked alarm. A
 * clicked one is either handled in-process, when MainActivity2.m_this is set, or launches
 * WelcomeActivity with the message's "mi_link" extra. Pass-through messages and other command
 * results are only logged.
 */
package com.ixletro.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixletro.app.ixletro.comm.PushUtils;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.ui.MainActivity2;
import com.ixletro.app.ixletro.ui.WelcomeActivity;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * 小米推送服务
 */

public class MessageReceiver_XiaoMi extends PushMessageReceiver {
    public static final String LogTag = "SPush";

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        Log.e(LogTag, "onReceivePassThroughMessage");
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        String mTitle = message.getTitle();
        String mContent = message.getDescription();
        // A non-null static m_this means the main screen exists. The alarm is then handled at
        // once, flagged as clicked (true), before the main screen is raised.
        if (null != MainActivity2.m_this) {
            LibImpl.getInstance().onMsgAlarmFromPush(true, mTitle, mContent);
            WelcomeActivity.tuyaAlarmProcess();
            // The main page comes to the front over any screen opened from it.
            Intent main = new Intent(context, MainActivity2.class);
            // NEW_TASK is needed to start an activity from this non-activity context. CLEAR_TOP
            // with SINGLE_TOP reuses the running MainActivity2 rather than creating a second one.
            main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(main);
        } else {
            // If the message has no "mi_link" entry, uri is null and WelcomeActivity receives a
            // null "custom" extra.
            String uri = message.getExtra().get("mi_link");

            Intent intent = new Intent(context, WelcomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("custom", uri);
            context.startActivity(intent);
        }
        Log.e(LogTag, "onNotificationMessageClicked title:" + mTitle + " description:" + mContent);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        String mTitle = message.getTitle();
        String mContent = message.getDescription();

        // Unlike a click, arrival passes false, so LibImpl is told the user has not opened the
        // notification.
        LibImpl.getInstance().onMsgAlarmFromPush(false, mTitle, mContent);

        Log.e(LogTag, "onNotificationMessageArrived title:" + mTitle + " description:" + mContent);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String mRegId = null;
        String mAlias = null;
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The first argument is the registration ID and the second the alias. Each has its own
        // size check, so a short or null list leaves the missing value null.
        if (arguments != null && arguments.size() > 0) {
            mRegId = arguments.get(0);
        }
        if (arguments != null && arguments.size() > 1) {
            mAlias = arguments.get(1);
        }

        if ("register".equals(command)) {
            // Only a "register" command with result code 0 stores the token; any other code only
            // logs the reason.
            if (message.getResultCode() == 0L) {
                Log.e("TPush", "!XM get token:" + mRegId);
                PushUtils.setPushToken(mRegId);
            } else {
                Log.e(LogTag, "onReceiveRegisterResult failure, reason:" + message.getReason());
            }
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Log.e(LogTag, "onCommandResult");
    }

}
