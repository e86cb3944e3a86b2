/*
 * Helpers for cloud-storage recordings. They pull the <events> or <clips> section out of a reply
 * string and turn it into a list sorted by start time, drop duplicate entries, map record-type
 * codes to alarm ids, alarm types and letters, and format or compare yyyy-MM-dd dates. Parsing
 * wraps the extracted section in <xml> tags, hands its bytes to the element type's fromXML and
 * casts the result through Tools.castCopyOnWriteArrayList; both parse paths end in the in-place
 * sort helpers. Every method is static and no state is kept between calls, and each
 * date-formatting call here builds its own SimpleDateFormat.
 */
package com.ixletro.app.ixletro.model;

import android.annotation.SuppressLint;
import android.util.Log;

import com.ixletro.app.ixletro.comm.Tools;
import com.ixletro.app.ixletro.ui.utils.TypeConvUtil;

import ipc.android.sdk.com.TencentStorageVideoClip;
import ipc.android.sdk.com.TencentStorageVideoEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang.StringUtils;

public class TecentCloudStorage {
    private static final String TAG = TecentCloudStorage.class.getSimpleName();
    private static final String FORMAT_YYYY_MM_DD = "yyyy-MM-dd";
    private static final String FORMAT_YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
    
    /**
     * Keeps the first occurrence of each clip in input order, judged by the clip type's equals.
     * The input list is left untouched and a new list is returned. Each contains call scans the
     * growing result, so the cost grows with the square of the list size.
     */
    public static CopyOnWriteArrayList<TencentStorageVideoClip> removeDuplicateTxStorageVideoClip(CopyOnWriteArrayList<TencentStorageVideoClip> txStorageVideoClipList) {
        CopyOnWriteArrayList<TencentStorageVideoClip> txStorageVideoClipListNew = new CopyOnWriteArrayList<>();
        for (TencentStorageVideoClip txStorageVideoClip : txStorageVideoClipList) {
            if (!txStorageVideoClipListNew.contains(txStorageVideoClip)) {
                txStorageVideoClipListNew.add(txStorageVideoClip);
            }
        }

        return txStorageVideoClipListNew;
    }

    /**
     * Same first-occurrence filtering as for clips, applied to events: input order is kept and a
     * new list is returned.
     */
    public static CopyOnWriteArrayList<TencentStorageVideoEvent> removeDuplicateTxStorageVideoEvent(CopyOnWriteArrayList<TencentStorageVideoEvent> txStorageVideoEventList) {
        CopyOnWriteArrayList<TencentStorageVideoEvent> txStorageVideoEventListNew = new CopyOnWriteArrayList<>();
        for (TencentStorageVideoEvent txStorageVideoEvent : txStorageVideoEventList) {
            if (!txStorageVideoEventListNew.contains(txStorageVideoEvent)) {
                txStorageVideoEventListNew.add(txStorageVideoEvent);
            }
        }

        return txStorageVideoEventListNew;
    }

    /**
     * Sorts the caller's list in place by ascending start time. The elements are copied to an
     * ArrayList and sorted there, then the original is cleared and refilled, so the same list
     * object the caller holds ends up ordered. Collections.sort is stable, so clips with equal
     * start times keep their previous relative order.
     */
    public static void sortVideoListByTime(CopyOnWriteArrayList<TencentStorageVideoClip> videoClipList) {
        List<TencentStorageVideoClip> videoClipListNew = new ArrayList<>(videoClipList);
        class VideosSort implements Comparator<TencentStorageVideoClip> {
            @Override
            public int compare(TencentStorageVideoClip o1, TencentStorageVideoClip o2) {
                return Long.compare(o1.getStartTime(), o2.getStartTime());
            }
        }
        Collections.sort(videoClipListNew, new VideosSort());
        videoClipList.clear();
        videoClipList.addAll(videoClipListNew);
    }

    /**
     * Return values differ by case. A missing <events> tag or missing closing tag gives null, and
     * an empty section gives an empty list. A section without the substring "item", or one that
     * parses to nothing, also gives null. Only a non-empty parse is sorted.
     */
    public static CopyOnWriteArrayList<TencentStorageVideoEvent> parseEventList(String result) {
        CopyOnWriteArrayList<TencentStorageVideoEvent> eventList = null;
        int startIndex = result.indexOf("<events>");
        if (startIndex > -1) {
            // 跳过<events>标签
            startIndex = startIndex + "<events>".length();
            result = result.substring(startIndex);
            // 获取到结束的</events>的位置
            int endIndex = result.indexOf("</events>");
            if (endIndex > -1) {
                result = result.substring(0, endIndex);
                Log.i(TAG, "parseTencentStorageVideoEvent data:" + result);
                if (StringUtils.isEmpty(result)) {
                    return new CopyOnWriteArrayList<>();
                }
                // 将result加上<xml>标签
                result = "<xml>" + result + "</xml>";
                // 解析所有的录像事件List
                if (result.contains("item")) {
                    eventList = Tools.castCopyOnWriteArrayList(new TencentStorageVideoEvent().fromXML(result.getBytes(), "xml"), TencentStorageVideoEvent.class);
                }
                if (eventList == null || eventList.isEmpty()) {
                    return null;
                }

                // 根据事件的时间升序排序
                sortEventListByTime(eventList);
            }
        }

        return eventList;
    }

    /**
     * The clips of a day's times reply, "&lt;clips&gt;&lt;item&gt;starttime, endtime, videoLink&lt;/item&gt;...&lt;/clips&gt;",
     * sorted by start time; null when the clips tags are missing.
     */
    public static CopyOnWriteArrayList<TencentStorageVideoClip> parseClipList(String result) {
        int startIndex = result.indexOf("<clips>");
        int endIndex = result.indexOf("</clips>");
        // endIndex < startIndex also catches a missing closing tag (-1) and a closing tag that
        // appears before the opening one.
        if (startIndex < 0 || endIndex < startIndex) {
            return null;
        }
        String items = result.substring(startIndex + "<clips>".length(), endIndex);
        // Unlike parseEventList, a clips section without "item" yields an empty list rather than
        // null.
        if (!items.contains("item")) {
            return new CopyOnWriteArrayList<>();
        }
        CopyOnWriteArrayList<TencentStorageVideoClip> clipList = Tools.castCopyOnWriteArrayList(
                new TencentStorageVideoClip().fromXML(("<xml>" + items + "</xml>").getBytes(), "xml"), TencentStorageVideoClip.class);
        sortVideoListByTime(clipList);
        return clipList;
    }

    /**
     * Event counterpart of sortVideoListByTime: copy, stable sort by start time, then clear and
     * refill the caller's list.
     */
    private static void sortEventListByTime(CopyOnWriteArrayList<TencentStorageVideoEvent> eventList) {
        List<TencentStorageVideoEvent> eventListNew = new ArrayList<>(eventList);
        class EventsSort implements Comparator<TencentStorageVideoEvent> {
            @Override
            public int compare(TencentStorageVideoEvent o1, TencentStorageVideoEvent o2) {
                return Long.compare(o1.getStartTime(), o2.getStartTime());
            }
        }
        Collections.sort(eventListNew, new EventsSort());
        eventList.clear();
        eventList.addAll(eventListNew);
    }

    /**
     * Returns the prefix up to and including the last '/', e.g. "a/b/c.jpg" gives "a/b/". An empty
     * path gives "", as does a path without '/' or one whose last '/' is at index 0.
     */
    public static String getThumbnailPath(String thumbnailPath) {
        if (!thumbnailPath.isEmpty()) {
            int position = thumbnailPath.lastIndexOf("/");
            if (position > 0) {
                thumbnailPath = thumbnailPath.substring(0, position + 1);
                Log.i(TAG, "getThumbnailPath thumbnailPath:" + thumbnailPath);
                return thumbnailPath;
            }
        }

        return "";
    }

    /**
     * Accepts either the letter or the _sys_ tag: _sys_id2_data or B gives B, _sys_id1_data or G
     * gives G, _sys_tumble or L gives L, and anything else gives A. The default label written
     * first still applies only when no case matches, and a null argument throws
     * NullPointerException from the string switch.
     */
    public static String transferToRecordType(String recordType) {
        switch (recordType) {
            default: {
                return "A";
            }
            case "_sys_id2_data":
            case "B": {
                return "B";
            }
            case "_sys_id1_data":
            case "G": {
                return "G";
            }
            case "L":
            case "_sys_tumble": {
                return "L";
            }

        }
    }

    /**
     * Only the G and L groups get their own ids; B, _sys_id2_data and every other type share the
     * default 71.
     */
    public static int transferToAlarmId(String recordType) {
        switch (recordType) {
            default: {
                return 71;
            }
            case "_sys_id1_data":
            case "G": {
                return 82;
            }
            case "_sys_tumble":
            case "L": {
                return 92;
            }
        }
    }

    /**
     * Alarm type per record-type group: B gives 8, G gives 256, L gives 2048, and anything else
     * gives 1.
     */
    public static int transferToAlarmType(String recordType) {
        switch (recordType) {
            default: {
                return 1;
            }
            case "_sys_id2_data":
            case "B": {
                return 8;
            }
            case "_sys_id1_data":
            case "G": {
                return 256;
            }
            case "_sys_tumble":
            case "L": {
                return 2048;
            }
        }
    }

    /**
     * 获取SimpleDateFormat
     *
     * @return SimpleDateFormat对象
     */
    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat getSimpleDateFormat() {
        // A new instance per call keeps callers from sharing a SimpleDateFormat, which is not
        // thread-safe. The pattern is yyyy-MM-dd in the device's default locale.
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_YYYY_MM_DD, Locale.getDefault());
        return sdf;
    }

    /**
     * 将Date类型转换为字符串
     *
     * @param date 具体的时间
     * @return 2017-01-01
     */
    public static String getStrDate(Date date) {
        SimpleDateFormat sdf = getSimpleDateFormat();
        return sdf.format(date);
    }

    /**
     * 将yyyy-MM-dd格式的字符串转换为Date，解析失败时返回当前时间
     *
     * @param stringDate 2017-01-01
     * @return Date
     */
    public static Date getDate(String stringDate) {
        try {
            SimpleDateFormat formatter = getSimpleDateFormat();
            // parse reads from the start of the string and ignores trailing text after a valid
            // date, e.g. "2017-01-01 00:00:00" parses to midnight of that day in the default time
            // zone.
            return formatter.parse(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date();
        }
    }

    /**
     * 若末尾没有" 00:00:00"，则补上
     *
     * @param date yyyy-MM-dd
     * @return yyyy-MM-dd HH:mm:ss
     */
    public static String checkDateFormat(String date) {
        // Only this exact suffix is checked, so a string carrying any other time part still gets "
        // 00:00:00" appended.
        if (!date.endsWith(" 00:00:00")) {
            date += " 00:00:00";
        }
        return date;
    }

    /**
     * 将Date类型转换为yyyy-MM-dd HH:mm:ss格式的字符串
     *
     * @param date Date
     * @return yyyy-MM-dd HH:mm:ss
     */
    public static String getStrDateYmdHms(Date date) {
        // Built here instead of through getSimpleDateFormat because this pattern also carries the
        // time of day.
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_YYYY_MM_DD_HH_MM_SS, Locale.getDefault());
        return sdf.format(date);
    }


    /**
     * 判断日期是否是今天
     *
     * @param date yyyy-MM-dd
     * @return true今天，false不是
     */
    public static boolean isToday(String date) {
        boolean isToday = false;
        SimpleDateFormat sdf = getSimpleDateFormat();
        // Today comes from the device clock and default time zone. The comparison is on the
        // formatted text, so the argument must be exactly in yyyy-MM-dd form to match.
        String today = sdf.format(new Date());
        isToday = date.equalsIgnoreCase(today);
        Log.i(TAG, "date:" + date + " isToday:" + isToday);
        return isToday;
    }

    /**
     * Joins start, end and pieces with '-', the same start-end-type segment shape that
     * XmlParse.parseRecordTimeList splits on.
     */
    public static String formatPieces(long startTime, long endTime, String pieces) {
        return TypeConvUtil.getTimestampStringHMS(startTime) + "-" + TypeConvUtil.getTimestampStringHMS(endTime) + "-" + pieces;
    }

    /**
     * Compares calendar days only: both dates are reduced to yyyy-MM-dd strings in the default
     * time zone before comparing.
     */
    public static boolean isToday(Date date) {
        SimpleDateFormat sdf = getSimpleDateFormat();
        String strDate = sdf.format(date);
        String strToday = sdf.format(new Date());
        Log.i("isToday", "strDate:" + strDate + " strToday:" + strToday);
        return strDate.equalsIgnoreCase(strToday);
    }

    /**
     * Maps 82 to G and 92 to L as transferToAlarmId produces them, 71 to B, and any other id to A.
     */
    public static String transferToAlarmChar(int alarmId) {
        if (alarmId == 71) {
            return "B";
        } else if (alarmId == 82) {
            return "G";
        } else if (alarmId == 92) {
            return "L";
        }

        return "A";
    }
}
