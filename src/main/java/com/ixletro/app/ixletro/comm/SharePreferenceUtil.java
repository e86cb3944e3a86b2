/*
 * Wraps one private SharedPreferences file with typed save and load calls. Each save applies its
 * own edit, and each load supplies a default, so a missing key never returns null.
 */
package com.ixletro.app.ixletro.comm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named SharedPreferences file (Global.m_spu, m_spu_login, m_spu_ssid_password).
 */
public class SharePreferenceUtil {
    private final SharedPreferences m_sp;

    public SharePreferenceUtil(Context ctx, String name) {
        m_sp = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void saveSharedPreferences(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // load right after a save sees the new value even before it reaches the disk.
        m_sp.edit().putString(key, value).apply();
    }

    public void saveSharedPreferences(String key, int value) {
        m_sp.edit().putInt(key, value).apply();
    }

    public void saveSharedPreferences(String key, Boolean value) {
        // putBoolean takes a primitive, so value is unboxed and a null Boolean throws
        // NullPointerException.
        m_sp.edit().putBoolean(key, value).apply();
    }

    /** "" when the key is absent. */
    public String loadStringSharedPreference(String key) {
        return m_sp.getString(key, "");
    }

    /** 0 when the key is absent. */
    public int loadIntSharedPreference(String key) {
        return m_sp.getInt(key, 0);
    }

    public int loadIntSharedPreference(String key, int defValue) {
        return m_sp.getInt(key, defValue);
    }

    public boolean loadBooleanSharedPreference(String key) {
        return m_sp.getBoolean(key, false);
    }
}
