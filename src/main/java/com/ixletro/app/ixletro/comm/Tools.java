/*
 * Generic helpers: narrowing an untyped list by runtime type, choosing the H5 page address by the
 * test-mode switch, and a display length where non-ASCII characters weigh double.
 */
package com.ixletro.app.ixletro.comm;

import com.ixletro.app.ixletro.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Small helpers shared by the screens.
 */
public class Tools {

    /** H5 page of the account withdrawal notice. */
    public static final int H5_WITHDRAW = 5;

    /**
     * Copies the elements of obj that are instances of clazz into a new list. Anything that is
     * not a List gives an empty list.
     */
    public static <T> List<T> castList(Object obj, Class<T> clazz) {
        List<T> result = new ArrayList<T>();
        // null is not a List, so it also gives an empty list; elements that fail isInstance, nulls
        // included, are dropped, e.g. ["a", 1, "b"] with String.class gives ["a", "b"].
        if (obj instanceof List<?>) {
            for (Object o : (List<?>) obj) {
                if (clazz.isInstance(o)) {
                    result.add(clazz.cast(o));
                }
            }
        }
        return result;
    }

    public static <T> CopyOnWriteArrayList<T> castCopyOnWriteArrayList(Object obj, Class<T> clazz) {
        // The copy is built once from the filtered list, so later changes to obj are not seen in
        // it.
        return new CopyOnWriteArrayList<T>(castList(obj, clazz));
    }

    /** Address of an H5 page on the test or the live server (see Config.m_enable_test_mode). */
    public static String getH5Url(int page) {
        // The test-mode flag is read on every call, so switching Config.m_enable_test_mode takes
        // effect for the next address.
        String baseUrl = "https://" + (Config.m_enable_test_mode ? "h5-test.ixletro.com" : "h5.ixletro.com");
        switch (page) {
            case H5_WITHDRAW:
                return baseUrl + "/user/withdraw";
            default:
                // Any page without its own case gets the site root.
                return baseUrl + "/";
        }
    }

    /** Length where each character outside ASCII (e.g. Chinese) counts 2 and others 1. */
    public static int getLenthWithMixString(String str) {
        if (str == null) {
            return 0;
        }
        int len = 0;
        for (int i = 0; i < str.length(); i++) {
            // Counting is per char, so a character outside the Basic Multilingual Plane, stored as
            // two chars, counts 4; "ab中" gives 1 + 1 + 2 = 4.
            len += (str.charAt(i) < 0x80) ? 1 : 2;
        }
        return len;
    }
}
