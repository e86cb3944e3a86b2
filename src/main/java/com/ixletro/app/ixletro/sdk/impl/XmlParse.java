/*
 * Keeps two string forms of a day's recordings. parseRecordTimeList paints comma-separated
 * start-end-type segments into a timeline string of 24*60*60 characters indexed by second.
 * deleteRecordTimeList removes one segment's text from a comma-separated segment list. Both
 * methods are static and return the updated text instead of changing shared state.
 */
package com.ixletro.app.ixletro.sdk.impl;

import android.text.TextUtils;
import android.util.Log;

import com.ixletro.app.ixletro.ui.utils.TypeConvUtil;

public class XmlParse {
    private static final String TAG = "XmlParse";

    /**
     * 更新szInfo
     *
     * @param szInfo         当前szInfo字符串
     * @param recordTimeList 录像时间段列表字符串，每段格式为 starttime-endtime-type，多个段用,隔开
     * @return szInfo
     */
    public static String parseRecordTimeList(String szInfo, String recordTimeList) {

        // A null list gives "" rather than the existing szInfo. So does a list made only of
        // commas, which split reduces to zero parts.
        if (recordTimeList == null) {
            return "";
        }
        String[] recordArray = recordTimeList.split(",");
        int recordTotal = recordArray.length;
        if (recordTotal == 0) {
            return "";
        }

        Log.i(TAG, "parseRecordTimeList recordTotal:" + recordTotal);

        StringBuilder sb = new StringBuilder(szInfo == null ? "" : szInfo);

        // 首次初始化szInfo 默认24*60*60个"C"字符
        if (TextUtils.isEmpty(szInfo)) {
            for (int i = 0; i < 24 * 60 * 60; i++) {
                sb.append("C");
            }
        }
        for (String record : recordArray) {
            String[] recordTotalPara = record.split("-");
            if (recordTotalPara.length < 3) {
                continue;
            }

            int begin = TypeConvUtil.getSeconds(recordTotalPara[0]);
            int end = TypeConvUtil.getSeconds(recordTotalPara[1]);
            String recordType = recordTotalPara[2];
            // A segment is skipped when begin is negative, when end passes the timeline length, or
            // when the range is empty or reversed.
            if (begin < 0 || end > sb.length() || begin >= end) {
                continue;
            }

            int recordLength = end - begin;
            StringBuilder recordFlag = new StringBuilder();
            for (int i = 0; i < recordLength; i++) {
                recordFlag.append(recordType);
            }
            // Replaces [begin, end) with the type repeated once per second, e.g. begin 10, end 13
            // and type "A" write "AAA" at indexes 10 to 12. Later segments win where ranges
            // overlap.
            sb = sb.replace(begin, end, recordFlag.toString());
        }

        Log.i(TAG, "parseRecordTimeList szInfo length:" + sb.length());

        return sb.toString();
    }

    /**
     * 删除相对应的录像段
     *
     * @param szInfo       szInfo
     * @param startSeconds 录像段开始时间
     * @param endSeconds   录像段结束时间
     * @return szInfo
     */
    public static String deleteRecordTimeList(String szInfo, String startSeconds, String endSeconds) {
        if (TextUtils.isEmpty(szInfo)) {
            return "";
        }

        // A match must start the string or follow a comma, so "5-" found inside "15-" is passed
        // over and the search moves on. If no match is found, szInfo comes back unchanged.
        String searchFlag = startSeconds + "-";
        int startPos = szInfo.indexOf(searchFlag);
        while (startPos > 0 && szInfo.charAt(startPos - 1) != ',') {
            startPos = szInfo.indexOf(searchFlag, startPos + 1);
        }
        if (startPos >= 0) {
            // The window taken from the match is 2*len(start) + len(end) + 3 characters; with
            // start "10" and end "20" that is 9 characters.
            int endPos = startSeconds.length() * 2 + endSeconds.length() + 3 + startPos;
            Log.i(TAG, "deleteRecordTimeList endIdx:" + endPos + " size:" + szInfo.length());
            if (endPos <= szInfo.length()) {
                String deleteFlag = szInfo.substring(startPos, endPos);
                Log.i(TAG, "deleteRecordTimeList piece:" + deleteFlag);
                final String endQueryFlag = "-" + endSeconds + ",";
                // Removal happens only if the window holds "-end," after its first character.
                // String.replace then deletes every occurrence of that window text in szInfo, not
                // only the matched one.
                if (deleteFlag.indexOf(endQueryFlag) > 0) {
                    szInfo = szInfo.replace(deleteFlag, "");
                }
            }
        }
        return szInfo;
    }
}
