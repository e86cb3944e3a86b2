/*
 * Checks eight-digit dates and counts the days of a month, both through the JDK's date classes.
 */
package com.ixletro.cloud.tuya.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date helpers for the replay calendar.
 */
public class DateUtils {

    /** True for a real calendar date written as yyyyMMdd. */
    public static boolean isValidDate(String yearMonthDay) {
        // The regex also rejects text after the date, which parse(String) would leave unread.
        if (yearMonthDay == null || !yearMonthDay.matches("\\d{8}")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Strict parsing throws on a day the month lacks or on month 13, where lenient parsing
        // would roll them into the next month or year.
        format.setLenient(false);
        try {
            format.parse(yearMonthDay);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /** Number of days of a month (1-12) of a year. */
    public static int getMaxDaysOfOneMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops today's fields, so the day defaults to 1. Otherwise a day such as 31 would
        // push a February calendar into March and give March's length.
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
