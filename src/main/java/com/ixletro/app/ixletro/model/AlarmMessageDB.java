/*
 * Stores and reads alarm rows in tb_alarm_message, with every statement scoped to the signed-in
 * user by c_uid = Global.getUserId(). LibImpl inserts each 8202 alarm through addAlarmMessage; the
 * alarm page pages through getAlarmMessage and marks or deletes rows by device and timestamp.
 * DBHelper creates the table, and the column names used here must match its definition.
 */
package com.ixletro.app.ixletro.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixletro.app.ixletro.Global;

import ipc.android.sdk.com.TPS_AlarmInfo;
import ipc.android.sdk.com.TPS_AlarmInfo_UI;

import java.util.ArrayList;
import java.util.List;

/**
 * Alarm messages received from the devices of the signed-in user (Global.m_alarmMessage).
 * The read flag is handed back in TPS_AlarmInfo_UI.nIsRaise, which the alarm page reads as m_readed.
 */
public class AlarmMessageDB {
    static final String TABLE = "tb_alarm_message";

    /**
     * Each call opens the database through getWritableDatabase or getReadableDatabase;
     * SQLiteOpenHelper keeps the opened database, so repeated calls do not reopen the file.
     */
    private final SQLiteOpenHelper m_db;

    public AlarmMessageDB(SQLiteOpenHelper db) {
        m_db = db;
    }

    /** Stores one received alarm as unread; returns the row id or -1. */
    public long addAlarmMessage(TPS_AlarmInfo info) {
        ContentValues cv = new ContentValues();
        cv.put("c_uid", Global.getUserId());
        cv.put("c_did", info.getSzDevId());
        // c_alarm_id joins device, timestamp and type, e.g. device "d1", time 100 and type 3 give
        // "d1_100_3".
        cv.put("c_alarm_id", info.getSzDevId() + "_" + info.getnTimestamp() + "_" + info.getnType());
        cv.put("c_timestamp", info.getnTimestamp());
        cv.put("c_type", info.getnType());
        // New rows start unread, with empty attachments and c_is_cloud 0.
        cv.put("c_readed", 0);
        cv.put("c_level", info.getnAlarmLevel());
        cv.put("c_desc", info.getSzDesc());
        cv.put("c_channel", info.getnChannelId());
        cv.put("c_image", "");
        cv.put("c_video", "");
        cv.put("c_is_cloud", 0);
        // insert returns -1 instead of throwing when the row cannot be written, and LibImpl checks
        // for that before raising the unread count.
        return m_db.getWritableDatabase().insert(TABLE, null, cv);
    }

    /** Newest first, only the given devices, count rows from offset. */
    public List<TPS_AlarmInfo_UI> getAlarmMessage(List<String> devIds, int count, int offset) {
        List<TPS_AlarmInfo_UI> list = new ArrayList<>();
        // A null or empty device list returns an empty list without a query, since "in ()" is not
        // valid SQL.
        if (devIds == null || devIds.isEmpty()) {
            return list;
        }
        StringBuilder in = new StringBuilder();
        // Slot 0 is the user id for c_uid=? and slots 1..n are the device ids, one "?" each, e.g.
        // two devices give "in (?,?)" with args {uid, dev1, dev2}.
        String[] args = new String[devIds.size() + 1];
        args[0] = Global.getUserId();
        for (int i = 0; i < devIds.size(); i++) {
            in.append(i == 0 ? "?" : ",?");
            args[i + 1] = devIds.get(i);
        }
        // The limit "offset,count" is SQLite's LIMIT offset,count, so offset 20 and count 10
        // return rows 21 to 30 of the ordering; c_id desc puts the later insert first when
        // timestamps are equal.
        Cursor c = m_db.getReadableDatabase().query(TABLE,
                new String[]{"c_did", "c_alarm_id", "c_timestamp", "c_type", "c_readed", "c_level",
                        "c_desc", "c_channel", "c_image", "c_video", "c_is_cloud", "c_id"},
                "c_uid=? and c_did in (" + in + ")", args, null, null,
                "c_timestamp desc, c_id desc", offset + "," + count);
        while (c.moveToNext()) {
            TPS_AlarmInfo_UI info = new TPS_AlarmInfo_UI();
            info.setSzDevId(c.getString(0).getBytes());
            // nAlarmId gets the row's c_id from column 11, not the c_alarm_id text.
            info.setnAlarmId(c.getLong(11));
            info.setnTimestamp(c.getInt(2));
            info.setnType(c.getInt(3));
            info.setnIsRaise(c.getInt(4));
            info.setnAlarmLevel(c.getInt(5));
            // A null description becomes an empty byte array; text columns are turned into bytes
            // with the platform default charset, which is UTF-8 on Android.
            info.setSzDesc(c.getString(6) == null ? new byte[0] : c.getString(6).getBytes());
            info.setnChannelId(c.getInt(7));
            info.setSzAttachmentImage(c.getString(8));
            info.setSzAttachmentVideo(c.getString(9));
            info.setnIsCloud(c.getInt(10));
            list.add(info);
        }
        c.close();
        return list;
    }

    public long getAlarmCounts() {
        // Counts every row of the user across all devices, read or not.
        return DatabaseUtils.queryNumEntries(m_db.getReadableDatabase(), TABLE, "c_uid=?",
                new String[]{Global.getUserId()});
    }

    /** Marks the message read; returns the rows changed. */
    public long updateAlarmMessage(MessageList.Message msg) {
        ContentValues cv = new ContentValues();
        cv.put("c_readed", msg.m_readed);
        // Rows are matched by user, device and timestamp, so alarms of different types in the same
        // second are updated together; c_readed takes msg.m_readed exactly as given.
        return m_db.getWritableDatabase().update(TABLE, cv, "c_uid=? and c_did=? and c_timestamp=?",
                new String[]{Global.getUserId(), msg.m_dev_id, String.valueOf(msg.m_alarm_timestamp)});
    }

    /**
     * Deletes the message, or with allOfDevice every message of its device; returns the rows deleted.
     */
    public long deleteAlarmMessage(MessageList.Message msg, boolean allOfDevice) {
        SQLiteDatabase db = m_db.getWritableDatabase();
        if (allOfDevice) {
            // allOfDevice ignores the timestamp and removes every row of that device for this
            // user.
            return db.delete(TABLE, "c_uid=? and c_did=?", new String[]{Global.getUserId(), msg.m_dev_id});
        }
        return db.delete(TABLE, "c_uid=? and c_did=? and c_timestamp=?",
                new String[]{Global.getUserId(), msg.m_dev_id, String.valueOf(msg.m_alarm_timestamp)});
    }

    public void clearAlarmMessage() {
        // Only the current user's rows are removed; rows of other users in the same file stay.
        m_db.getWritableDatabase().delete(TABLE, "c_uid=?", new String[]{Global.getUserId()});
    }
}
