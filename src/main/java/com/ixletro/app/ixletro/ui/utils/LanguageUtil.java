/*
 * Maps the stored language id to a display name and a Locale through two arrays indexed by that
 * id.
 */
package com.ixletro.app.ixletro.ui.utils;

import com.ixletro.app.ixletro.Config;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;

import java.util.Locale;

/**
 * The app languages by id (Config.m_current_language; 0 follows the system).
 */
public class LanguageUtil {

    /**
     * The same index means the same language in LOCALES, so a new language goes at the same new
     * index in both. Slot 0 is never read.
     */
    private static final String[] NAMES = {
            null, "简体中文", "English", "Deutsch", "Français", "繁體中文", "Español"
    };

    private static final Locale[] LOCALES = {
            null, Locale.SIMPLIFIED_CHINESE, Locale.ENGLISH, Locale.GERMAN, Locale.FRENCH,
            Locale.TRADITIONAL_CHINESE, new Locale("es")
    };

    /** Display name of a language id; 0 ("Auto") in the app's language. */
    public static String getLanguageID(int id) {
        // Negative or too-large ids also give the auto name, as 0 does.
        return (id > 0 && id < NAMES.length) ? NAMES[id] : Global.m_res.getString(R.string.multi_language_auto);
    }

    /** Locale of the saved language; the system locale for 0 or an unknown id. */
    public static Locale getSavedLocale() {
        int id = Config.m_current_language;
        if (id > 0 && id < LOCALES.length) {
            return LOCALES[id];
        }
        return Locale.getDefault();
    }
}
