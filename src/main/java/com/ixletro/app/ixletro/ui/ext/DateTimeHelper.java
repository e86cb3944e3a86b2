/*
 * Two static conversions to whole seconds since 1970, truncated into an int: the current instant,
 * and the start of a given day.
 */
package com.ixletro.app.ixletro.ui.ext;

import java.util.Calendar;

/**
 * Time helpers working in seconds since 1970.
 */
public class DateTimeHelper {

    public static int getCurrentTimeSeconds() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** Local midnight of the day holding timeMillis, in seconds. */
    public static int getDayStartMarkBySecond(long timeMillis) {
        // Uses the default time zone, so the midnight is local, not UTC.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMillis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return (int) (c.getTimeInMillis() / 1000);
    }
}
