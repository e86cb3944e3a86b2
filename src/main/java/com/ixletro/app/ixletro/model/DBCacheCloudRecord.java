/*
 * Keeps cloud playback segment lists in a local SQLite table, one row per current user, device id,
 * cs_type and day. add writes by querying first and then updating or inserting, while
 * isCachedOver, getCacheTimestamp and get read that same row through query. get turns the stored
 * comma-separated pieces into TencentStorageVideoClip objects offset from the day's start, and
 * delete and circleClear remove rows whose date sorts before a cutoff. Every public call opens its
 * database through Global.m_db and returns a default value when that yields null.
 */
package com.ixletro.app.ixletro.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.ui.ext.DateTimeHelper;
import com.ixletro.app.ixletro.ui.utils.TypeConvUtil;

import ipc.android.sdk.com.TencentStorageVideoClip;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * 云录影回放数据缓存表模型
 */
public class DBCacheCloudRecord {

    private static final String TAG = "DBCacheCloudRecord";

    /**
     * Name of the SQLite table, not of a database file; every statement in this class targets it.
     */
    private static final String DB_NAME = "tb_cloud_playback_record";

    /**
     * Column positions in the order of the columns array built in query; changing one without the
     * other makes query read the wrong fields.
     */
    private static final int I_ID = 0;
    private static final int I_UID = 1;
    private static final int I_DID = 2;
    private static final int I_CS_TYPE = 3;
    private static final int I_DATE = 4;
    private static final int I_PIECES = 5;
    private static final int I_LINK = 6;
    private static final int I_CACHED_OVER = 7;
    private static final int I_CACHED_TS = 8;

    /**
     * Non-key values of one row: comma-separated pieces, the single video link that every clip of
     * the day shares, the cached-over flag and a cached timestamp. Callers build one to pass to
     * add, and query builds one from a row.
     */
    public static class RecordCursor {
        String c_pieces;
        String c_link;
        boolean c_cached_over;
        public int c_cached_ts;

        public RecordCursor(String pieces, String link, boolean cached_over,
                int cached_ts) {
            this.c_pieces = pieces;
            this.c_link = link;
            this.c_cached_over = cached_over;
            this.c_cached_ts = cached_ts;
        }
    }

    /* 增加数据缓存 */
    public static boolean add(String did, int cs_type, String date,
            RecordCursor record) {
        SQLiteDatabase db = Global.m_db.getWritableDatabase();
        if (db == null) {
            return false;
        }

        // The date is normalized once, so the lookup, the update's where clause and the inserted
        // row all use the same string.
        String date_tmp = TecentCloudStorage.checkDateFormat(date);
        Long id = 0l;
        ContentValues cv = new ContentValues();
        cv.put("c_uid", Global.getUserId());
        cv.put("c_did", did);
        cv.put("c_cs_type", cs_type);
        cv.put("c_date", date_tmp);
        cv.put("c_pieces", record.c_pieces);
        cv.put("c_link", record.c_link);
        cv.put("c_cached_over", record.c_cached_over ? 1 : 0);
        cv.put("c_cached_ts", record.c_cached_ts);

        // Upsert by key: an existing row for this user, device, type and date is updated in place,
        // otherwise a new row is inserted, which keeps one row per key as long as writes go
        // through here.
        RecordCursor cursor = query(did, cs_type, date_tmp);
        if (cursor != null) {
            // update returns the count of changed rows, not a row id, so the logged c_id means
            // something different in this branch than after insert.
            id = (long) db.update(
                    DB_NAME,
                    cv,
                    "c_uid=? and c_did=? and c_cs_type=? and c_date=?",
                    new String[] { Global.getUserId(), did, "" + cs_type,
                            date_tmp });
            Log.i(TAG, "add c_id:" + id + " date:" + date_tmp + " pieces:"
                    + record.c_pieces + " link:" + record.c_link);
        } else {
            id = db.insert(DB_NAME, null, cv);
            Log.i(TAG, "add c_id:" + id + " date:" + date_tmp + " pieces:"
                    + record.c_pieces + " link:" + record.c_link);
        }

        // True only tells that a writable database was obtained; the outcome of the update or
        // insert shows up only in the log.
        return true;
    }

    /* 查询数据缓存 */
    private static RecordCursor query(String did, int cs_type, String date) {
        SQLiteDatabase db = Global.m_db.getReadableDatabase();
        if (db == null) {
            return null;
        }

        RecordCursor record = null;
        date = TecentCloudStorage.checkDateFormat(date);
        String[] columns = { "c_id", "c_uid", "c_did", "c_cs_type", "c_date",
                "c_pieces", "c_link", "c_cached_over", "c_cached_ts" };
        Cursor cursor = db.query(
                DB_NAME,
                columns,
                "c_uid=? and c_did=? and c_cs_type=? and c_date=?",
                new String[] { Global.getUserId(), did, "" + cs_type, date },
                null, null, null);
        // Only the first matching row is read, and the cursor is closed on both branches so it is
        // released even when nothing matches.
        if (cursor != null && cursor.moveToFirst()) {
            record = new RecordCursor(cursor.getString(I_PIECES),
                    cursor.getString(I_LINK),
                    cursor.getInt(I_CACHED_OVER) == 1,
                    cursor.getInt(I_CACHED_TS));
            cursor.close();
            Log.i(TAG, "get date:" + date + " pieces:" + record.c_pieces + ".");
        } else if (cursor != null) {
            cursor.close();
        }

        return record;
    }

    /**
     * False both when no row exists and when the stored flag is 0.
     */
    public static boolean isCachedOver(String did, int cs_type, Date date) {
        String date_tmp = TecentCloudStorage.checkDateFormat(TecentCloudStorage
                .getStrDate(date));
        RecordCursor record = query(did, cs_type, date_tmp);
        if (record == null) {
            return false;
        }
        return record.c_cached_over;
    }

    /**
     * Returns 0 when the database is unavailable or no row exists, so a caller can't tell a
     * missing row from a stored 0.
     */
    public static int getCacheTimestamp(String did, int cs_type, Date date) {
        SQLiteDatabase db = Global.m_db.getReadableDatabase();
        if (db == null) {
            return 0;
        }

        String date_tmp = TecentCloudStorage.checkDateFormat(TecentCloudStorage
                .getStrDate(date));
        RecordCursor record = query(did, cs_type, date_tmp);
        int ts = 0;
        if (record != null) {
            ts = record.c_cached_ts;
        }
        Log.i(TAG, "getCacheTimestamp date:" + date_tmp + " ts:" + ts + ".");

        return ts;
    }

    /* 获取数据缓存 */
    public static CopyOnWriteArrayList<TencentStorageVideoClip> get(String did,
            int cs_type, Date date) {
        String date_tmp = TecentCloudStorage.checkDateFormat(TecentCloudStorage
                .getStrDate(date));
        SQLiteDatabase db = Global.m_db.getReadableDatabase();
        if (db == null) {
            return null;
        }
        // Today's date yields null, the same as a missing row, so today's clips never come from
        // this cache.
        if (TecentCloudStorage.isToday(date_tmp)) {
            return null;
        }

        // A non-null result can still be empty when no piece parses.
        CopyOnWriteArrayList<TencentStorageVideoClip> clips = null;
        RecordCursor record = query(did, cs_type, date_tmp);
        if (record != null) {
            clips = formatTencentStorageVideoClip(date_tmp, record);
        }

        return clips;
    }

    /* 删除数据缓存 */
    public static void delete(String did, String date) {
        SQLiteDatabase db = Global.m_db.getWritableDatabase();
        if (db == null) {
            return;
        }

        int result = 0;
        // Without a date, every row of this device with cs_type 1 is removed; with one, only rows
        // whose c_date is less than the normalized date go, so the given day itself is kept.
        if (TextUtils.isEmpty(date)) {
            result = db.delete(DB_NAME, "c_uid=? and c_did=? and c_cs_type=?",
                    new String[] { Global.getUserId(), did, "1" });
        } else {
            date = TecentCloudStorage.checkDateFormat(date);
            Log.i(TAG, "delete did:" + did + " date:" + date);

            result = db.delete(DB_NAME,
                    "c_uid=? and c_did=? and c_cs_type=? and c_date<?",
                    new String[] { Global.getUserId(), did, "1", date });
        }

        Log.i(TAG, "delete did:" + did + " date:" + date + " result:" + result);
    }

    /* 清除缓存，只保留有效期内的缓存 */
    public static void circleClear() {
        SQLiteDatabase db = Global.m_db.getWritableDatabase();
        if (db == null) {
            return;
        }

        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // The cutoff is now minus 30 days; run on March 31 it falls on March 1 at the same clock
        // time, and rows of every device of the current user with cs_type 1 dated earlier are
        // deleted.
        cal.add(Calendar.DAY_OF_MONTH, -30);
        String sdate = TecentCloudStorage.getStrDateYmdHms(cal.getTime());
        int result = db.delete(DB_NAME,
                "c_uid=? and c_cs_type=? and c_date<?",
                new String[] { Global.getUserId(), "1", sdate });
        Log.i(TAG, "circleClear date:" + sdate + " result:" + result);
    }

    /**
     * Pieces look like start-end-extra: each is split on '-', needs at least three parts, and the
     * first two become seconds through TypeConvUtil.getSeconds; the third part is not used. Pieces
     * with a negative start, or a start not before the end, are skipped.
     */
    private static CopyOnWriteArrayList<TencentStorageVideoClip> formatTencentStorageVideoClip(
            String date, RecordCursor record) {
        Log.i(TAG, "formatTencentStorageVideoClip date:" + date + " pieces:"
                + record.c_pieces + " link:" + record.c_link);
        CopyOnWriteArrayList<TencentStorageVideoClip> clips = new CopyOnWriteArrayList<TencentStorageVideoClip>();
        if (record.c_pieces == null)
            return clips;

        // An empty pieces string splits into one empty piece that fails the three-part check, so
        // recordTotal is 0 only for a string of commas alone.
        String[] pieces = record.c_pieces.split(",");
        int recordTotal = pieces.length;
        if (recordTotal == 0)
            return clips;

        Log.i(TAG, "formatTencentStorageVideoClip recordTotal:" + recordTotal);
        // Day start in seconds from the parsed date; a piece whose parts give 3600 and 3660
        // becomes a clip from startTime+3600 to startTime+3660.
        int startTime = DateTimeHelper.getDayStartMarkBySecond(TecentCloudStorage
                .getDate(date).getTime());

        // 为每个有效片段创建一个TencentStorageVideoClip对象，添加到返回的集合中
        for (String piece : pieces) {
            String[] duration = piece.split("-");
            if (duration.length < 3) {
                continue;
            }

            int tsVideoStart = TypeConvUtil.getSeconds(duration[0]);
            int tsVideoEnd = TypeConvUtil.getSeconds(duration[1]);
            if (tsVideoStart < 0 || tsVideoStart >= tsVideoEnd) {
                continue;
            }
            TencentStorageVideoClip clip = new TencentStorageVideoClip();
            clip.setStartTime(TypeConvUtil.getSeconds(duration[0]) + startTime);
            clip.setEndTime(TypeConvUtil.getSeconds(duration[1]) + startTime);
            clip.setVideoLink(record.c_link);
            clips.add(clip);
        }

        Log.i(TAG, "formatTencentStorageVideoClip end");
        return clips;
    }
}
