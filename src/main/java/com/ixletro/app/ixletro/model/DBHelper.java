/*
 * Opens the app's single SQLite file and creates its five tables the first time the file is
 * opened. AlarmMessageDB and Device address these columns by name, so renaming a column also means
 * changing their statements.
 */
package com.ixletro.app.ixletro.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app database (Global.m_db): alarm messages, local device aliases, the cloud playback caches
 * and Wi-Fi camera details.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_FILE = "ixletro.db";
    private static final int DB_VERSION = 1;

    public DBHelper(Context context) {
        // SQLiteOpenHelper runs onCreate only when the file does not exist yet, and runs onUpgrade
        // only when DB_VERSION is higher than the stored version, so a table or column added here
        // does not reach an existing install while the version stays 1.
        super(context, DB_FILE, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + AlarmMessageDB.TABLE + " (c_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " c_uid TEXT, c_did TEXT, c_alarm_id TEXT, c_timestamp INTEGER, c_type INTEGER,"
                + " c_readed INTEGER, c_level INTEGER, c_desc TEXT, c_channel INTEGER, c_image TEXT,"
                + " c_video TEXT, c_is_cloud INTEGER)");
        // Because c_ip is UNIQUE, Device.save can replace the row of an existing device id instead
        // of adding a second row.
        db.execSQL("CREATE TABLE " + Device.TABLE + " (c_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " c_ip TEXT UNIQUE, c_user TEXT)");
        db.execSQL("CREATE TABLE tb_cloud_playback_alarm (c_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " c_uid TEXT, c_did TEXT, c_cs_type INTEGER, c_date TEXT, c_pieces TEXT,"
                + " c_pieces_fragment TEXT, c_thumbnail TEXT, c_link TEXT, c_cached_over INTEGER,"
                + " c_cached_ts INTEGER)");
        db.execSQL("CREATE TABLE tb_cloud_playback_record (c_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " c_uid TEXT, c_did TEXT, c_cs_type INTEGER, c_date TEXT, c_pieces TEXT, c_link TEXT,"
                + " c_cached_over INTEGER, c_cached_ts INTEGER)");
        // Wi-Fi camera details (SettingUI_About_Wifi, TransferDevice); camera_uid must stay first.
        db.execSQL("CREATE TABLE tb_wifideviceinfo (camera_uid TEXT, dev_info TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
