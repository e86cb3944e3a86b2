/*
 * Uses ActivityManager to check whether this app's process is in the foreground and, if it is not,
 * to bring the app's task to the front.
 */
package com.ixletro.app.ixletro.tools;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class SystemHelper {

    // 若当前app不在前台，将其任务移到最前面
    public static void setTopApp(Context activity) {

        if (isRunningForeground(activity) == false) {
            ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            // Scans up to 100 running tasks and moves the first one whose top activity has this
            // app's package. If none matches, nothing happens.
            List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(100);

            for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfoList) {
                if (runningTaskInfo.topActivity != null && runningTaskInfo.topActivity.getPackageName().equals(activity.getPackageName())) {
                    activityManager.moveTaskToFront(runningTaskInfo.id, 0);
                    return;
                }
            }

        }
    }

    // 当前app进程是否在前台
    public static boolean isRunningForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfoList) {
            // A match needs both foreground importance and a process name equal to the
            // application's main process name, so other processes of the same app never count.
            if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                    appProcessInfo.processName.equals(context.getApplicationInfo().processName)) {
                return true;
            }
        }
        return false;
    }
}
