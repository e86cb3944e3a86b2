/*
 * Caches cloud-playback alarm data in the SQLite table tb_cloud_playback_alarm, one row per user,
 * device id, storage type and normalized day. Each row keeps c_pieces, a comma-separated list of
 * "start-end-eventId" pieces merged without duplicates, and c_pieces_fragment, a raw accumulation
 * that deletePiece and allClear prune. It also keeps a thumbnail prefix, a video link, a
 * cached-over flag and c_cached_ts, derived from the merged pieces. add writes, query reads the
 * first matching row, and get turns a stored list into TencentStorageVideoEvent objects by
 * building XML and parsing it. Every lookup passes the day through
 * TecentCloudStorage.checkDateFormat, so writes and reads agree on the key.
 */
package com.ixletro.app.ixletro.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.XmlParse;
import com.ixletro.app.ixletro.ui.ext.DateTimeHelper;
import com.ixletro.app.ixletro.ui.utils.TypeConvUtil;

import ipc.android.sdk.com.TencentStorageVideoEvent;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;

public class DBCacheCloudAlarm
{
	private static final String DB_NAME = "tb_cloud_playback_alarm";
	
	/**
	 * Positions in the column array built in query; the array and these indexes must change
	 * together.
	 */
	private static final int I_ID = 0;
	private static final int I_UID = 1;
	private static final int I_DID = 2;	
	private static final int I_CS_TYPE = 3;	
	private static final int I_DATE = 4;	
	private static final int I_PIECES	= 5;
	private static final int I_PIECES_FRAGMENT = 6;
	private static final int I_THUMBNAIL = 7;
	private static final int I_LINK	= 8;
	private static final int I_CACHED_OVER = 9;
	private static final int I_CACHED_TS = 10;	
	
	/**
	 * Serves two roles: it picks the third-last piece in calcCacheTimestamp, and
	 * LAST_EVENT_INDEX-3 = 0 and LAST_EVENT_INDEX-1 = 2 select a piece's start field and event id
	 * field.
	 */
	private static final int LAST_EVENT_INDEX = 3;
	
	private static final String TAG = "DBCacheCloudAlarm";
	
	/**
	 * Holds one row's fields as read by query or passed to add; c_pieces holds either column,
	 * depending on the query flag.
	 */
	public static class AlarmCursor{
		public String c_pieces;
		public String c_thumbnail;
		public String c_link;
		public boolean c_cached_over;
		public int c_cached_ts;
		public AlarmCursor(String c_pieces,	String c_thumbnail,
				String c_link, boolean c_cached_over, int c_cached_ts) {
			this.c_pieces = c_pieces;
			this.c_thumbnail = c_thumbnail;
			this.c_link = c_link;
			this.c_cached_over = c_cached_over;
			this.c_cached_ts = c_cached_ts;
		}				
	}

	/**
	 * Inserts a row when none exists for the user, device, type and day. Otherwise it updates the
	 * row: it merges the new pieces into c_pieces, appends them to c_pieces_fragment and
	 * recomputes c_cached_ts. Returns true whenever a writable database was obtained, whatever the
	 * insert or update returned.
	 */
	public static boolean add(String did, int csType, String str_date, AlarmCursor alarmCursor)
	{
		SQLiteDatabase db = Global.m_db.getWritableDatabase();
		if (db == null) 
		{
			return false;
		}
		
		// Normalizing first means the lookup below, the c_date column and the update's where
		// clause all use the same string.
		str_date = TecentCloudStorage.checkDateFormat(str_date);		

		ContentValues cv = new ContentValues();		
		cv.put("c_uid", Global.getUserId());
		cv.put("c_did", did);
		cv.put("c_cs_type", csType);
		cv.put("c_date", str_date);		
		cv.put("c_thumbnail", alarmCursor.c_thumbnail);
		cv.put("c_link", alarmCursor.c_link);
		cv.put("c_cached_over", alarmCursor.c_cached_over?1:0);
		
		long c_id = -1;
		AlarmCursor cur = query(did, csType, str_date, false);
		if (cur != null)
		{
			// Merges into c_pieces as stored, not the fragment column, so pieces pruned by
			// deletePiece or allClear are still found here.
			String c_pieces = removeDuplicatePieces(cur.c_pieces, alarmCursor.c_pieces);
			Log.e(TAG, "add date:"+str_date+" c_pieces:" + alarmCursor.c_pieces+" c_cached_over:"+alarmCursor.c_cached_over);
			
			//更新c_pieces和c_pieces_fragment
			cv.put("c_pieces", c_pieces);
			// The new pieces are appended to the stored fragment with no dedup and no separator
			// added here; an empty fragment reads back as "".
			cv.put("c_pieces_fragment", getPieces(did, csType, str_date, true) + alarmCursor.c_pieces);
			
			
			// Computed from the merged list, so c_cached_ts follows the full set of pieces, not
			// just this batch.
			int cached_ts =  calcCacheTimestamp(str_date, c_pieces);
			cv.put("c_cached_ts", cached_ts);
			
			String whereClause = "c_uid=? and c_did=? and c_cs_type=? and c_date=?";
			String[] whereArgs = {Global.getUserId(), did, csType + "",	str_date};
			c_id = db.update(DB_NAME, cv, whereClause, whereArgs);
		}
		else
		{
			//更新c_pieces和c_pieces_fragment
			cv.put("c_pieces", alarmCursor.c_pieces);
			cv.put("c_pieces_fragment", alarmCursor.c_pieces);
			int cached_ts =  calcCacheTimestamp(str_date, alarmCursor.c_pieces);
			cv.put("c_cached_ts", cached_ts);
			c_id = db.insert(DB_NAME, null, cv);
		}
		Log.i(TAG, "add c_id:"+c_id+" date:"+str_date+" pieces:"+alarmCursor.c_pieces+" link:"+alarmCursor.c_link);
		return true;
	}
	
	//返回合并后的数据段
	private static String removeDuplicatePieces(String c_pieces, String addPieces)
	{
		// Starts from the stored list and checks each new piece. If no stored piece begins with
		// the same start time, the piece is appended with a trailing comma. If a stored piece
		// matches, it is replaced only when it has the same length and ends with the same third
		// field. For example, stored "09:00:00-09:10:08-0," plus new "10:00:00-10:05:00-1" gives
		// "09:00:00-09:10:08-0,10:00:00-10:05:00-1,".
		String[] pieces = addPieces.split(",");
		StringBuilder sb = new StringBuilder(c_pieces);
		// A snapshot of the stored list: searches run against it, not against sb as it grows.
		String sb_string = sb.toString();
		
		for (String piece : pieces)
		{	
			int i_len = piece.length();
			String[] piece_tmp = piece.split("-");
			// Pieces with fewer than three dash fields, such as the single "" from an empty input,
			// are skipped.
			if (piece_tmp.length >= 3)
			{
				String startTime = piece_tmp[LAST_EVENT_INDEX-3];
				String endTime = piece_tmp[LAST_EVENT_INDEX-1];
				String searchEndTime = "," + startTime;
				// Prefixing a comma makes the search match only at a piece boundary. The comma
				// found at index pos in the prefixed string means the piece starts at pos in
				// sb_string, which is why pos is used directly below.
				int pos = ("," + sb_string).indexOf(searchEndTime);			
				if (pos < 0)
				{
					//找不到的话，尾部增加该数据段。Ex."09:00:00-09:10:08-0,"
					sb.append(piece);
					sb.append(",");
				} else {
					//找到的话，判断该数据段的时长。找到距离pos最近的","号的位置pos_next,然后取中间的字符串比较。
					String sb_tmp = sb_string.substring(pos); 
					int pos_next = sb_tmp.indexOf(",");
					if (pos_next > 0) {
						String foundStr = sb_tmp.substring(0, pos_next);
						if (foundStr.length() == i_len) {//如果长度相同, 则判断结尾的事件id是否相同
							if (foundStr.endsWith(endTime)) {// 如果字符串相同, 则替换该字符串
								// Same length means the replacement shifts nothing, so pos, found
								// in the snapshot, still points at the right place in sb.
								sb.replace(pos, pos + i_len, piece);
							}
						}
					}
				}
			}
		}
		
		return sb.toString();
	}
	
	//返回当天开始时间加上倒数第三个数据段结束时间的秒数
	private static int calcCacheTimestamp(String str_date, String c_pieces)
	{
		// Returns the day's start in seconds, plus the seconds of the end field of the third-last
		// piece when at least three pieces exist. For example, with three pieces the first is
		// used: end "09:10:08" adds 9*3600+10*60+8 = 33008. Trailing empty strings from a final
		// comma are dropped by split, so they do not count as pieces.
		Date date = TecentCloudStorage.getDate(str_date);
		long ts_millis = date.getTime();
		//返回当天的开始时间
		int cacheTs = DateTimeHelper.getDayStartMarkBySecond(ts_millis);
		if (!TextUtils.isEmpty(c_pieces))
		{
			String[] pieces_array = c_pieces.split(",");
			if (pieces_array.length >= LAST_EVENT_INDEX)
			{
				//倒数第三个
				String piece = pieces_array[pieces_array.length - LAST_EVENT_INDEX];
				String[] piece_tmp = piece.split("-");
				if (piece_tmp.length >= 3)
				{
					//时间转成秒
					int ts = TypeConvUtil.getSeconds(piece_tmp[1]);
					cacheTs += ts;
					Log.i(TAG, "calcCacheTimestamp date:"+str_date+" cached_ts:"+cacheTs);
					return cacheTs;
				}
			}
		}
		Log.i(TAG, "calcCacheTimestamp date:"+str_date+" cached_ts:"+cacheTs);
		return cacheTs;
	}
		
	/**
	 * Reads only the first matching row and closes the cursor on both paths. Returns null when
	 * there is no database, no cursor or no row. The flag picks whether c_pieces carries the
	 * merged list or the fragment column.
	 */
	private static AlarmCursor query(String did, int csType, String str_date,
			boolean isQueryPiecesFragment) {
		SQLiteDatabase db = Global.m_db.getReadableDatabase();
		if (db == null) {
			return null;
		}

		str_date = TecentCloudStorage.checkDateFormat(str_date);
		
		String[] columns = new String[] { "c_id", "c_uid", "c_did",
				"c_cs_type", "c_date", "c_pieces", "c_pieces_fragment",
				"c_thumbnail", "c_link", "c_cached_over", "c_cached_ts" };
		String selection = "c_uid=? and c_did=? and c_cs_type=? and c_date=?";
		String[] selectionArgs = new String[] { Global.getUserId(), did,
				csType + "", str_date };
		Cursor c = db.query(DB_NAME, columns, selection, selectionArgs, null,
				null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				String c_pieces = null;
				if (isQueryPiecesFragment) {
					c_pieces = c.getString(I_PIECES_FRAGMENT);
				} else {
					c_pieces = c.getString(I_PIECES);
				}
				String c_thumbnail = c.getString(I_THUMBNAIL);
				String c_link = c.getString(I_LINK);
				boolean c_cached_over = (c.getInt(I_CACHED_OVER) == 1);
				int c_cached_ts = c.getInt(I_CACHED_TS);
				AlarmCursor cursor = new AlarmCursor(c_pieces, c_thumbnail,
						c_link, c_cached_over, c_cached_ts);
				c.close();
				return cursor;
			} else {
				c.close();
			}
		}
		return null;
	}
	
	/**
	 * A day with no cached row counts as not cached over.
	 */
	public static boolean isCachedOver(String did, int csType, Date date)
	{
		String str_date = TecentCloudStorage.getStrDate(date);
		str_date = TecentCloudStorage.checkDateFormat(str_date);
		AlarmCursor cursor = query(did, csType, str_date, false);
		if (cursor == null)
		{
			return false;
		}
		return cursor.c_cached_over;
	}
	
	/**
	 * Returns 0 both when no database is available and when the day has no row, so callers cannot
	 * tell these from a stored 0.
	 */
	public static int getCacheTimestamp(String did, int csType, Date date)
	{
		SQLiteDatabase db = Global.m_db.getReadableDatabase();
		if (db == null) 
		{
			return 0;
		}
		
		String str_date = TecentCloudStorage.getStrDate(date);
		str_date = TecentCloudStorage.checkDateFormat(str_date);
		AlarmCursor cursor = query(did, csType, str_date, false);
		int ts = 0;
		if (cursor != null)
		{
			ts = cursor.c_cached_ts;
		}
		Log.i(TAG, "getCacheTimestamp date:"+str_date +" ts:" +ts+".");
		return ts;
	}
	
	/**
	 * Returns "" when the database is missing or the stored value is null or empty, but null when
	 * no row exists for that day.
	 */
	public static String getPieces(String did, int csType, String str_date,
			boolean isQueryPiecesFragment) {
		// 需要读的情况！
		String c_pieces = null;
		SQLiteDatabase db = Global.m_db.getReadableDatabase();
		if (db == null) {
			return "";
		}

		str_date = TecentCloudStorage.checkDateFormat(str_date);
		AlarmCursor cursor = query(did, csType, str_date, isQueryPiecesFragment);

		if (cursor != null) {
			c_pieces = cursor.c_pieces;
			if (TextUtils.isEmpty(c_pieces))
			{
				return "";
			}
		}

		return c_pieces;
	}
	
	
	/**
	 * Returns null when there is no database or row. Otherwise it returns the list from
	 * formatTencentStorageVideoEvent, which can be empty or, if parsing yields nothing, null.
	 */
	public static CopyOnWriteArrayList<TencentStorageVideoEvent> get(String did, int csType, Date date, 
			boolean isQueryPiecesFragment)
	{
		SQLiteDatabase db = Global.m_db.getReadableDatabase();
		if (db == null) 
		{
			return null;
		}
		
		String str_date = TecentCloudStorage.getStrDate(date);
		str_date = TecentCloudStorage.checkDateFormat(str_date);
		
		AlarmCursor cursor = query(did, csType, str_date, isQueryPiecesFragment);
		if (cursor != null)
		{
			return formatTencentStorageVideoEvent(str_date, cursor);
		}
		return null;
	}
	
	/**
	 * deleteTime is in seconds, hence the factor of 1000 for Date, and it selects both the day row
	 * and the HH:MM:SS text passed to XmlParse. Only c_pieces_fragment is rewritten, so c_pieces
	 * and c_cached_ts keep the deleted piece. Returns the number of updated rows, or -1 with no
	 * database.
	 */
	public static int deletePiece(String did, int csType, long deleteTime, int actionType)
	{
		SQLiteDatabase db = Global.m_db.getReadableDatabase();		
		if (db == null)
		{
			return -1;
		}
		Date date = new Date(deleteTime*1000);
		String str_date = TecentCloudStorage.getStrDate(date);
		str_date = TecentCloudStorage.checkDateFormat(str_date);
		String c_pieces_fragment = getPieces(did, csType, str_date, true);
		String strTimestamp =  TypeConvUtil.getTimestampStringHMS(deleteTime);
		String deleteType = 	TecentCloudStorage.transferToAlarmChar(actionType);
		String piecesDeleted = XmlParse.deleteRecordTimeList(c_pieces_fragment,
				strTimestamp, deleteType);
		
		ContentValues cv = new ContentValues();
		cv.put("c_pieces_fragment", piecesDeleted);
		String whereClause = "c_uid=? and c_did=? and c_cs_type=? and c_date=?"; 
		String[] whereArgs = {Global.getUserId(), did, csType + "", str_date};
		int ret = db.update(DB_NAME, cv, whereClause, whereArgs);		
		Log.i(TAG, "deletePiece did:"+did+" cs_type:"+ csType+" timestamp:"+strTimestamp+" type:"+deleteType+" ret:"+ret+" piecesDeleted:"+piecesDeleted);
		return ret;
	}
	
	/**
	 * Only rows with storage type 1 are touched. An empty or null date removes every day for the
	 * device; otherwise only days whose normalized string compares below date are removed.
	 */
	public static void delete(String did, String date)
	{
		int ret = -1;
		SQLiteDatabase db = Global.m_db.getWritableDatabase();
		if (db == null) 
		{
			return;
		}
		
		if (TextUtils.isEmpty(date))
		{
			//传空字符串时，删除所有时间的告警数据
			ret = db.delete(DB_NAME, "c_uid=? and c_did=? and c_cs_type=?", new String[]{Global.getUserId(), did, 1+""});
		} else {
			//清除date之前的所有缓存告警数据
			date = TecentCloudStorage.checkDateFormat(date);
			Log.i(TAG, "delete did:" + did + " date:"+date);
			ret = db.delete(DB_NAME, "c_uid=? and c_did=? and c_cs_type=? and c_date<?", 
					new String[]{Global.getUserId(), did, 1+"", date});
		}
		Log.i(TAG, "delete did:"+did+" date:"+date + " result:"+ret);
	}
	
	/**
	 * Keeps 30 days: the cutoff is now minus 30 calendar days. It removes rows of type 1 for every
	 * device of the current user whose c_date compares below that string.
	 */
	public static void circleClear()
	{
		SQLiteDatabase db = Global.m_db.getWritableDatabase();
		if (db == null) 
		{
			return;
		}
		
		//循环清除30天前缓存的告警数据
		Date date = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		//需保留的最近的日期
		final int keepDays = 30;
		cal.add(Calendar.DATE, -keepDays);		
		String minDate = TecentCloudStorage.getStrDateYmdHms(cal.getTime());
		int ret = db.delete(DB_NAME, "c_uid=? and c_cs_type=? and c_date<?", 
				new String[]{Global.getUserId(), 1+"", minDate});
		
		Log.i(TAG, "circleClear date:"+minDate + " result:"+ret);
	}
	
	/**
	 * Blanks c_pieces_fragment for every type-1 row of the user but keeps the rows, c_pieces and
	 * c_cached_ts. The next add then restarts the fragment from "" plus its new pieces.
	 */
	public static void allClear()
	{
		SQLiteDatabase db = Global.m_db.getReadableDatabase();		
		if (db == null) 
		{
			return;
		}
		
		final int cs_type = 1;
		
		ContentValues cv = new ContentValues();
		cv.put("c_pieces_fragment", "");
		String whereClause = "c_uid=? and c_cs_type=?"; 
		String[] whereArgs = {Global.getUserId(), cs_type + ""};
		int ret = db.update(DB_NAME, cv, whereClause, whereArgs);
		
		Log.i(TAG, "allClear cs_type:"+ cs_type+" ret:"+ret);		
	}


	private static CopyOnWriteArrayList<TencentStorageVideoEvent> formatTencentStorageVideoEvent(String strDate, AlarmCursor cursor)
	{
		// Converts each valid piece into an item with absolute start and end seconds, computed as
		// the day's start plus the HH:MM:SS field. Each item takes the event id from the third
		// field, a thumbnail named from the prefix plus the start seconds and ".jpg", and the
		// row's single link. The joined XML is handed to TecentCloudStorage.parseEventList.
		CopyOnWriteArrayList<TencentStorageVideoEvent> eventList = new CopyOnWriteArrayList<TencentStorageVideoEvent>();			
		if (cursor.c_pieces == null)
		{
			return eventList;
		}
		
		String[] pieces = cursor.c_pieces.split(",");	
		int recordTotal = pieces.length;
		// split returns at least one element for a non-empty string, so this only fires for inputs
		// made solely of commas.
		if (recordTotal == 0)
		{
			return eventList;
		}

		Log.i(TAG, "formatTencentStorageVideoEvent recordTotal:" + recordTotal);
		
		StringBuilder xml = new StringBuilder();
		xml.append("<events>");
	
		Date dateStart = TecentCloudStorage.getDate(strDate);
		long ts_0 = dateStart.getTime();
		//返回当天的开始时间
		int dayStartSeconds = DateTimeHelper.getDayStartMarkBySecond(ts_0);
		for (String piece : pieces) {
			String[] piece_tmp = piece.split("-");

			if (piece_tmp.length >= 3) {
				// 事件id和开始时间
				String eventid = piece_tmp[LAST_EVENT_INDEX - 1];
				int startTimeSeconds = TypeConvUtil.getSeconds(piece_tmp[0])
						+ dayStartSeconds;
				// 结束时间
				int stopTimeSeconds = TypeConvUtil.getSeconds(piece_tmp[1])
						+ dayStartSeconds;

				String thumbnail = cursor.c_thumbnail + startTimeSeconds+ ".jpg";
				String videoLink = cursor.c_link;
				String item = xmlTag("item", xmlTag("starttime", startTimeSeconds) +
						xmlTag("endtime", stopTimeSeconds) +
						xmlTag("eventId", eventid)+
						xmlTag("thumbnail", thumbnail) +
						xmlTag("videoLink", videoLink) );
				xml.append(item);
			}
		}
		xml.append("</events>");
		eventList =  TecentCloudStorage.parseEventList(xml.toString());
		if (eventList  != null) {
			Log.i(TAG, "formatTencentStorageVideoEvent list size:" + eventList.size());
		}
		
		return eventList;
	}
	
	private static String xmlTag(String tag, Object value)
	{
		// The value is inserted through its string form exactly as given.
		return "<"+tag+">" + value + "</"+tag+">";
	}
}
