/*
 * Holds one device-id-to-alias pair and persists it in tb_device through Global.m_db. save inserts
 * or replaces the row by id, and findAll reads all rows back. While Global.m_db is null, save does
 * nothing and findAll returns an empty list.
 */
package com.ixletro.app.ixletro.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixletro.app.ixletro.Global;

import java.util.ArrayList;
import java.util.List;

/**
 * A locally saved device label: ip holds the device id, user the local alias
 * (written by Global.setDeviceLocalAlias).
 */
public class Device {
    static final String TABLE = "tb_device";

    private String m_ip;
    private String m_user;

    public Device() {
    }

    public Device(String ip, String user) {
        m_ip = ip;
        m_user = user;
    }

    public String getIp() {
        return m_ip;
    }

    public String getUser() {
        return m_user;
    }

    /** Inserts or replaces the row of this ip. */
    public void save() {
        if (Global.m_db == null) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("c_ip", m_ip);
        cv.put("c_user", m_user);
        // CONFLICT_REPLACE deletes the existing row with the same c_ip and inserts a new one, so a
        // device saved again gets a new c_id.
        Global.m_db.getWritableDatabase().insertWithOnConflict(TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static List<Device> findAll() {
        List<Device> list = new ArrayList<>();
        if (Global.m_db == null) {
            return list;
        }
        // Ordering by c_id lists devices in the order of their latest save, so a device saved
        // again moves to the end.
        Cursor c = Global.m_db.getReadableDatabase().query(TABLE, new String[]{"c_ip", "c_user"},
                null, null, null, null, "c_id");
        while (c.moveToNext()) {
            list.add(new Device(c.getString(0), c.getString(1)));
        }
        c.close();
        return list;
    }
}
