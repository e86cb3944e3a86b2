/*
 * Keeps a few settings in static fields and mirrors three of them in a private preferences file.
 * The static block reads them the first time the class is touched, and saveData writes them back.
 * Loading depends on Global.m_ctx being set by then; if it is not, the defaults stay for the life
 * of the process.
 */
package com.ixletro.app.ixletro;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings kept across runs: language choice and the test switches. Loaded once
 * when the class is first used, written back by saveData.
 */
public class Config {

    private static final String PREFS_NAME = "app_config";

    /** Raw resource played for an alarm; 0 plays nothing. */
    public static int m_alarm_sound_res_id = 0;
    /** Language id as listed in SettingUI_Language; 0 follows the system. */
    public static int m_current_language = 0;
    /** Use the test H5 servers. */
    public static boolean m_enable_test_mode = false;
    /** Show stream details (speed test, firmware info). */
    public static boolean m_show_video_info = false;
    /** The camera's address on its own access point (AP mode). */
    public static String m_ap_camera_ip = "192.168.1.1";

    static {
        loadData();
    }

    private static SharedPreferences getPrefs() {
        Context ctx = Global.m_ctx;
        // Returns null before Global has a context, which makes both loading and saving do
        // nothing.
        return ctx == null ? null : ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static void loadData() {
        SharedPreferences sp = getPrefs();
        if (sp == null) {
            return;
        }
        // Each stored value falls back to the field's current value when its key is absent.
        m_current_language = sp.getInt("current_language", m_current_language);
        m_enable_test_mode = sp.getBoolean("enable_test_mode", m_enable_test_mode);
        m_show_video_info = sp.getBoolean("show_video_info", m_show_video_info);
    }

    public static void saveData() {
        SharedPreferences sp = getPrefs();
        if (sp == null) {
            return;
        }
        // Only these three settings are persisted; the alarm sound and the AP address stay at
        // their defaults on each run. commit writes synchronously on the calling thread.
        sp.edit()
                .putInt("current_language", m_current_language)
                .putBoolean("enable_test_mode", m_enable_test_mode)
                .putBoolean("show_video_info", m_show_video_info)
                .commit();
    }
}
