/*
 * Checks user input against fixed patterns and rates password strength. Every check treats null as
 * invalid, and each pattern must match the whole string.
 */
package com.ixletro.app.ixletro.ui.utils;

import java.util.regex.Pattern;

/**
 * Format checks for account names, phone numbers, e-mail addresses and passwords.
 */
public class DataCheckUtil {

    /**
     * Eleven digits: a 1, then 3 to 9, then nine more digits.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * The domain needs at least one dot and must end in two or more letters, so a host name
     * without a dot fails.
     */
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    /** 6 to 20 printable ASCII characters, no spaces. */
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7e]{6,20}$");
    /** 4 to 20 letters, digits or '_', starting with a letter. */
    private static final Pattern USERNAME = Pattern.compile("^[A-Za-z][A-Za-z0-9_]{3,19}$");

    public static boolean isRightPhone(String s) {
        return s != null && PHONE.matcher(s).matches();
    }

    public static boolean isRightEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    public static boolean isRightPwd(String s) {
        return s != null && PASSWORD.matcher(s).matches();
    }

    public static boolean isRightUserName(String s) {
        return s != null && USERNAME.matcher(s).matches();
    }

    /**
     * Password strength: 0 weak, 1 medium, 2 strong, by how many of digits, letters and other
     * characters it mixes. Shorter than 6 characters is always weak.
     */
    public static int checkPassword(String s) {
        if (s == null || s.length() < 6) {
            return 0;
        }
        boolean digit = false, letter = false, other = false;
        // Only ASCII digits and ASCII letters have kinds of their own; everything else, non-ASCII
        // letters included, counts as other.
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= '0' && c <= '9') {
                digit = true;
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                letter = true;
            } else {
                other = true;
            }
        }
        int kinds = (digit ? 1 : 0) + (letter ? 1 : 0) + (other ? 1 : 0);
        // One kind gives 0, two give 1 and three give 2. Letters with digits rate 1, and adding a
        // punctuation mark rates 2. Six or more characters always hold at least one kind, so the
        // result is never below 0.
        return kinds - 1;
    }
}
