/*
 * Clears cached cloud recording and alarm data for devices, both in database tables and in the
 * alarm image folders on disk. Each public method starts a new background thread and returns at
 * once. delete removes one device's data, either for one date or for all dates; circleClear prunes
 * date folders older than 30 days; allClear empties only the alarm table. Image folders are laid
 * out as the alarm image dir, then one folder per device ID, then one folder per date name.
 */
package com.ixletro.app.ixletro.ui.cache;

import android.text.TextUtils;
import android.util.Log;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.model.DBCacheCloudAlarm;
import com.ixletro.app.ixletro.model.DBCacheCloudRecord;
import com.ixletro.app.ixletro.model.TecentCloudStorage;
import com.ixletro.app.ixletro.ui.utils.DeleteUtil;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class CloudStorage
{
    private static final String TAG = "CloudStorage";
    /**
     * Both database deletes run before the files are removed. An empty or null date removes the
     * device's whole folder; otherwise only its date subfolder goes. Callers get no signal when
     * the work is done.
     */
    public static void delete(final String did,final String date){
        new Thread(new Runnable() {
            @Override
            public void run() {
                /**
                 * @description 删除录制列表
                 */
                DBCacheCloudRecord.delete(did,date);
                /**
                 * @description 删除报警列表
                 */
                DBCacheCloudAlarm.delete(did,date);
                /**
                 * @description 删除缓存文件
                 */
                 if(TextUtils.isEmpty(date)){
                     final String devDateFilePath = Global.getCloudAlarmImageDir()+"/"+did;
                     DeleteUtil.delete(devDateFilePath);
                 }else{
                     final String devDateFilePath = Global.getCloudAlarmImageDir()+"/"+did+"/"+date;
                     DeleteUtil.delete(devDateFilePath);
                 }

            }
        }).start();
    }

    public static void circleClear(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                /**
                 * @description 清理数据库的录制数据
                 */
                DBCacheCloudRecord.circleClear();
                /**
                 * @description 清理数据库的报警数据
                 */
                DBCacheCloudAlarm.circleClear();
                /**
                 * @description 清理缓存目录超过30天的历史文件
                 */
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                // The cutoff is now minus 30 days: a date folder whose parsed time is 31 days back
                // is deleted, and one 29 days back is kept.
                calendar.add(Calendar.DATE,-30);
                long lastTime = calendar.getTimeInMillis();
                String filePath = Global.getCloudAlarmImageDir();
                if(!filePath.endsWith(File.separator)){
                    filePath = filePath + File.separator;
                }
                Log.i(TAG,"circleClear filePath:"+filePath );
                File file = new File(filePath);
                // Returns quietly when the image dir is missing or not a directory, or when
                // listing it fails.
                if (!file.isDirectory()) {
                    return;
                }
                File[] files = file.listFiles();
                if (files == null) {
                    return;
                }

                for (File devIDPath : files) {
                    if (devIDPath != null) {
                        // Loose files at the top level are skipped, so only device folders are
                        // scanned.
                        if (!devIDPath.isDirectory()) {
                            continue;
                        }

                        Log.i(TAG,"circleClear devIDPath:"+devIDPath.getName() );
                        File[] devIDFiles = devIDPath.listFiles();
                        if (devIDFiles == null) {
                            continue;
                        }
                        for (File devIDFile : devIDFiles) {
                            if (devIDFile != null) {
                                String date = devIDFile.getName();
                                Log.i(TAG,"circleClear date:"+date );
                                // Each entry's name is parsed as a date by
                                // TecentCloudStorage.getDate, so folder names must follow its
                                // format. Deletion goes through DeleteUtil, and its result is only
                                // logged.
                                if (TecentCloudStorage.getDate(date).getTime() < lastTime) {
                                    boolean flag = DeleteUtil.delete(devIDFile.getAbsolutePath());
                                    Log.i(TAG,"circleClear delete date:"+date+" flag:"+flag);
                                }
                            }
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * @description 清空所有通知
     */
    public static void allClear(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Unlike delete and circleClear, this touches no recording data and no files.
                DBCacheCloudAlarm.allClear();
            }
        }).start();
    }
}
