/*
 * Static helpers that convert between time forms: second counts to text built from the localized
 * hour, minute and second strings reached through Global.m_ctx, "hhmmss" and "hh:mm:ss" strings to
 * seconds, Unix-second timestamps to formatted text, whole days from now to a date string, and the
 * day before a Date. Field parsing goes through Global.StringToInt, and no mutable state is shared
 * between the methods.
 */
package com.ixletro.app.ixletro.ui.utils;

import android.text.TextUtils;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * description：  类型转换工具类
 */
public class TypeConvUtil {

    private static final String TAG = "TypeConvUtil";

    public static int charToInt(char c) {
        // Non-digit characters give 0, so '7' gives 7 and 'a' gives 0.
        return Character.isDigit(c) ? Integer.parseInt(String.valueOf(c)) : 0;
    }

    public static String formatTimeS(long timeS) {
        // Zero and negative durations give an empty string rather than a zero-length time.
        if (timeS <= 0) {
            return "";
        }

        StringBuffer sb = new StringBuffer();
        if (timeS >= 3600) {
            int hour = (int) (timeS / (3600));
            sb.append(hour).append(Global.m_ctx.getString(R.string.hour));
        }
        // Zero parts are left out, so 3725 gives hour 1, minute 125/60 = 2 and second 5, while
        // 3600 gives only the hour part.
        changeSeconds(timeS, (int) (timeS % 3600 / 60), sb);
        return sb.toString();
    }

    private static void changeSeconds(long timeS, int minute, StringBuffer sb) {
        if (minute != 0) {
            sb.append(minute).append(Global.m_ctx.getString(R.string.minute));
        }
        // Seconds are worked out again from the full value, so the same remainder arithmetic
        // serves with or without an hour part.
        int second = (int) (timeS % 3600 % 60);
        if (second != 0) {
            sb.append(second).append(Global.m_ctx.getString(R.string.second));
        }
    }

    /**
     * hhmmss strToInt
     *
     * @param timeStr format hhmmss
     */
    public static int getSeconds(String timeStr) {
        int seconds = 0;
        // Any input that is not exactly six characters long returns 0.
        if (timeStr != null && timeStr.length() == 6) {
            int hour = Global.StringToInt(timeStr.substring(0, 2));
            int minute = Global.StringToInt(timeStr.substring(2, 4));
            int second = Global.StringToInt(timeStr.substring(4, 6));
            seconds = hour * 3600 + minute * 60 + second;
        }
        return seconds;
    }

    /**
     * 02:44:33 strToInt
     *
     * @param timeStr format hh:mm:ss
     */
    public static int getSeconds2(String timeStr){
        int seconds = 0;
        if (timeStr != null  ) {
            String[] ss = timeStr.split(":");
            // Fields past the third are ignored, and fewer than three fields return 0.
            if (ss.length >= 3) {
                int hour = Global.StringToInt(ss[0]);
                int minute = Global.StringToInt(ss[1]);
                int second = Global.StringToInt(ss[2]);
                seconds = hour * 3600 + minute * 60 + second;
            }
        }
        return seconds;
    }

    /**
     * 用时间戳格式化为"yyyy-MM-dd HH:mm:ss"
     * @param timestamp 秒，10位
     */
    public static String getTimestampString(long timestamp) {
        if (0 == timestamp) {
            return "";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // The timestamp is in seconds, so it is multiplied by 1000 to give the milliseconds Date
        // expects; the formatter uses the default time zone.
        Date date = new Date((timestamp) * 1000L);
        return dateFormat.format(date);
    }

    /**
     * 格式化为"HHmmss"
     * @param timestamp  秒，10位
     */
    public static String getTimestampStringHMS(long timestamp) {
        if (0 == timestamp) {
            return "";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("HHmmss",Locale.getDefault());
        Date date = new Date((timestamp) * 1000L);
        return dateFormat.format(date);
    }

    /** 日期格式"yyyy-MM-dd HH:mm:ss"，与当前时间相差的天数，负数返回0 */
    public static int dateDiff(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            return 0;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // The current time is formatted and then parsed again, so both sides are cut to whole
        // seconds by the same pattern.
        String curDate = dateFormat.format(new Date(System.currentTimeMillis()));
        Date date =null;
        Date now = null;
        int day = 0;
        try {
            date = dateFormat.parse(dateStr);
            now = dateFormat.parse(curDate);
            if (date != null && now != null) {
                long l = date.getTime() - now.getTime();
                // Integer division truncates, so a date 36 hours ahead gives 1 and one 12 hours
                // ahead gives 0; past dates are clamped to 0.
                day = (int) (l / (24 * 60 * 60 * 1000));
                return day < 0 ? 0 : day;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached when parsing fails, and then day is still 0.
        return day < 0 ? 0 : day;
    }

    /**
     * 获取前一天日期
     */
    public static Date subDay(Date date) {
        // Calendar.add handles month and year rollover, so the first of March steps back to the
        // last day of February.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, -1);
        return calendar.getTime();
    }
}
