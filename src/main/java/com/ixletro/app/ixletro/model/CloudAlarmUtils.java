/*
 * Derives local names and directories for images attached to cloud alarm messages, and builds
 * alarm message ids. Images live under the cloud alarm image directory, then the device id, then a
 * date folder, then a flattened file name. createLocalImagePath makes the directories and
 * getLocalImagePath finds an existing file. Both derive the same date string from the alarm
 * timestamp, which is in seconds.
 */
package com.ixletro.app.ixletro.model;

import android.text.TextUtils;
import android.util.Log;

import com.ixletro.app.ixletro.Global;

import ipc.android.sdk.com.TPS_AlarmInfo_UI;

import java.io.File;
import java.util.Date;

public class CloudAlarmUtils {
    private static final String TAG = "CloudAlarmUtils";

    /**
     * The directory part of the attachment name is kept and the file name is swapped for timestamp
     * and type, then every slash becomes an underscore: "a/b/c.jpg" with timestamp 1700 and type 3
     * becomes "a/b/1700_3.jpg" and then "a_b_1700_3.jpg". With no slash, or a slash only at index
     * 0, the name is returned unchanged.
     */
    public static String getLocalImageName(MessageList.Message message) {
        String m_alarm_attachment_name = message.m_alarm_attachment_name;
        if (TextUtils.isEmpty(m_alarm_attachment_name))
            return "";
        String returnPath = m_alarm_attachment_name;
        int index = m_alarm_attachment_name.lastIndexOf("/");
        if (index > 0) {
            String filePath = m_alarm_attachment_name.substring(0,index) + "/" + message.m_alarm_timestamp + "_" + message.m_alarm_type_id + ".jpg";
            returnPath = filePath.replaceAll("/","_");
        }
        return returnPath;
    }

    /**
     * 获取实际图片地址
     * @param message
     * @return
     */
    public static String getLocalImagePath(MessageList.Message message) {
        if (TextUtils.isEmpty(message.m_alarm_attachment_name))
            return "";
        // The timestamp is in seconds; multiplying by a long literal gives the milliseconds that
        // Date expects, computed in long arithmetic.
        long timestamp = message.m_alarm_timestamp * 1000l;
        Date date = new Date(timestamp);
        String strDate = TecentCloudStorage.getStrDate(date);
        Log.i(TAG, "getLocalImagePath timestamp:" + message.m_alarm_timestamp + " date:" + strDate);

        String filePath = getLocalImageName(message);
        if(TextUtils.isEmpty(filePath))
            return "";

        filePath = Global.getCloudAlarmImageDir() + "/" + message.m_dev_id + "/" + strDate + "/" + filePath;
        File file = new File(filePath);
        // Returns the path only if the file already exists; otherwise it returns an empty string.
        if (file.exists()) {
            return filePath;
        }
        return "";
    }

    /**
     * 创建云推报警消息图片文件夹，保存地址 Global.getCloudAlarmImageDir()
     * @param message
     * @return 返回文件夹地址
     */
    public static String createLocalImagePath(MessageList.Message message) {
        // Returns the date directory path even when mkdirs fails; the result of the attempt shows
        // only in the log.
        String filePath = Global.getCloudAlarmImageDir();
        //云推报警设备目录 [设备]/，再建日期目录 [设备]/[报警日期]/
        filePath += "/" + message.m_dev_id + "/";
        boolean isCreate = true;
        File file = new File(filePath);
        if (!file.exists()) {
            isCreate = file.mkdirs();
        }
        // The date directory is attempted only when the device directory already existed or was
        // just created.
        if (isCreate) {
            Date date = new Date(message.m_alarm_timestamp * 1000l);
            String strDate = TecentCloudStorage.getStrDate(date);
            filePath += "/" + strDate + "/";
            file = new File(filePath);
            if (!file.exists()) {
                isCreate = file.mkdirs();
            }
        }
        Log.i(TAG, "createLocalImagePath filePath:" + filePath + " isCreated:" + isCreate);
        return filePath;
    }

    public static String getAlarmMessageId(String devID, TPS_AlarmInfo_UI alarmInfo_ui) {
        // Device "D1", timestamp 1700 and type 3 give "D1_1700_3", so the same device, second and
        // type always produce the same id.
        String messageID = devID + "_" + alarmInfo_ui.getnTimestamp() + "_" + alarmInfo_ui.getnType(); // 根据设备id、时间和类型生成报警id
        return messageID;
    }
}
