/*
 * Stores analytics event logs in a statistics table behind a content provider and packs them into
 * JSON upload messages. Events enter through saveLog, which sends switch-change events to an
 * update-or-insert path and all others to a plain insert. If a save fails, the table is trimmed to
 * its newest 10000 rows. getEventMsg reads every row, groups rows into three kinds, and serializes
 * them in batches with logToJsonString. deleteById and revertLog remove rows afterwards. All
 * instance methods synchronize on the one shared instance, so database calls are serialized.
 */
package com.pritevik.storylocker.db.statistics;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.pritevik.storylocker.analysis.Event;
import com.pritevik.storylocker.analysis.entity.EventLog;
import com.pritevik.storylocker.analysis.entity.ISCEventLog;
import com.pritevik.storylocker.analysis.entity.MessageModel;
import com.pritevik.storylocker.analysis.entity.RevertLog;
import com.pritevik.storylocker.analysis.entity.StatisticsTestManager;
import com.pritevik.storylocker.data.DataCacheBase;
import com.pritevik.storylocker.debug.DebugLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsDB extends BaseDB{
	
	private static final String TAG = "StatisticsDB";
	
	/**
	 * Lazily created by getInstance and then shared; the Context from the first call is the one
	 * kept, and later contexts are ignored.
	 */
	private static StatisticsDB sInstance;
	
	private static final Uri TABLE_URI = Uri.parse("content://com.pritevik.keyguard.storylocker.dbprovider/statistics/statistics");
	
	private StatisticsDB(Context context){
		super(context);
	}
	
	public static synchronized StatisticsDB getInstance(Context context){
		if(sInstance == null){
			sInstance = new StatisticsDB(context);
		}
		
		return sInstance;
	}
	
	private ContentValues createContentValues(ISCEventLog event){
		ContentValues values = new ContentValues();
		values.put("date_time", event.getDateTime());
		values.put("img_id", event.getImgId());
		values.put("type_id", event.getTypeId());
		values.put("event", event.getEventId());
		values.put("count", event.getCount());
		values.put("value", event.getValue());
		values.put("remarks", event.getRemarks());
		values.put("crystalball_id", event.getCrystalballId());
		values.put("resource_type", event.getResourceType());
		values.put("img_date", event.getImgDate());
		values.put("img_source", event.getImgSource());
		values.put("time_millis", event.getTimeMillis());
		
		return values;
	}
	
	/**
	 * Appends a new row for each call, so repeated one-time events pile up as separate rows.
	 * Returns 1 once insert returns without throwing, whatever Uri comes back, or -1 if any step
	 * throws.
	 */
	private synchronized int saveOneTimeLog(ISCEventLog event) {
		int ret = -1;
		try{
			ContentValues values = createContentValues(event);
			Log.d("DEBUG_STATISTICS", "saveOneTimeLog eventId=" + event.getEventId() + ", time=" + event.getDateTime());
			ContentResolver cr = mContext.getContentResolver();
			Uri uri = cr.insert(TABLE_URI, values);
			ret = 1;
			 
			 // The test manager gets the same values, resolver, inserted Uri and result code that
			 // this insert used.
			 StatisticsTestManager.getInstance(mContext).runOrdinaryStatisticsTest(values,cr,uri,ret);
		}catch(Exception e){
			e.printStackTrace();
			// A failed write triggers trimming to the newest 10000 rows, as the table may have
			// grown too large.
			this.deleteOutOfRange();
		}
		return ret;
	}

	/**
	 * Keeps one current row per switch-change event id: if any row with this event id exists it is
	 * overwritten, otherwise a full row is inserted. Returns the number of rows updated, 1 after
	 * an insert, or -1 on an exception.
	 */
	private synchronized int saveSwitchLog(ISCEventLog event) {
		int ret = -1;
		Cursor cursor = null;
		try{
			String selection = new StringBuffer().append("event").append(" = ?").toString();
			String[] selectionArgs = new String[]{String.valueOf(event.getEventId())};
			String[] columns = {
					"_id",
					"date_time",
					"event",
					"value",
					"time_millis"
				};
			ContentResolver cr = mContext.getContentResolver();
			cursor = cr.query(TABLE_URI, columns, selection, selectionArgs, null);
			// Finding at least one row is enough to choose the update path; the update then uses
			// the same selection, so every row with this event id is changed.
			if(cursor.moveToFirst()){
				// Only the time and value columns change on update; image, type, count and remarks
				// keep their stored values.
				ContentValues values = new ContentValues();
				values.put("date_time", event.getDateTime());
				values.put("value", event.getValue());
				values.put("time_millis", event.getTimeMillis());
				Log.d("DEBUG_STATISTICS", "saveSwitchLog update eventId=" + event.getEventId() + ", time=" + event.getDateTime());
				ret = cr.update(TABLE_URI, values, selection, selectionArgs);
				
				// The update path passes the table Uri and the updated-row count here, not the Uri
				// of a new row.
				StatisticsTestManager.getInstance(mContext).runOrdinaryStatisticsTest(createContentValues(event),cr,TABLE_URI,ret);
			}else{
				ContentValues values = createContentValues(event);
				Log.d("DEBUG_STATISTICS", "saveSwitchLog insert eventId=" + event.getEventId() + ", time=" + event.getDateTime());
				Uri uri = cr.insert(TABLE_URI, values);
				ret = 1;
				
				StatisticsTestManager.getInstance(mContext).runOrdinaryStatisticsTest(values,cr,uri,ret);
			}
		}catch(Exception e){
			e.printStackTrace();
			this.deleteOutOfRange();
		}finally{
			closeCursor(cursor);
		}
		return ret;
	}
	
	/**
	 * Picks the path by event id: switch-change events update their existing row, and every other
	 * event gets a new row. Calling the private synchronized methods while holding the lock works
	 * because Java monitors are reentrant.
	 */
	public synchronized int saveLog(ISCEventLog event){
		if(Event.isSwitchChangeEvent(event.getEventId())){
			return saveSwitchLog(event);
		}else{
			return saveOneTimeLog(event);
		}
	}
	
	public synchronized void deleteAllEventMsg(){
		try{
			ContentResolver cr = mContext.getContentResolver();
			cr.delete(TABLE_URI, null, null);
		}catch(Exception e){
			DebugLogUtil.e(TAG, "deleteAllEventMsg exception ", e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes rows whose _id is in the list and returns how many the provider reports deleted, or
	 * 0 for a null or empty list or on an exception.
	 */
	public synchronized int deleteById(List<Integer> ids){
		int count = 0;
		if(ids != null && !ids.isEmpty()){
			StringBuilder builder = new StringBuilder();
			for(int i = 0; i < ids.size(); i++){
				builder.append("'");
				builder.append(ids.get(i));
				builder.append("'");
				builder.append(",");
			}
			DebugLogUtil.d(TAG, "builder.toString() = " + builder.toString());
			// Drops the comma left after the last id: for ids [3, 7] the builder holds "'3','7',"
			// and the clause becomes "_id in ( '3','7' )".
			String idsString = builder.toString().substring(0, builder.length()-1);
			ContentResolver cr = mContext.getContentResolver();
			try{
				StringBuffer whereStr = new StringBuffer();
				whereStr.append("_id in ( ");
				whereStr.append(idsString);
				whereStr.append(" )");
				count = cr.delete(TABLE_URI, whereStr.toString(), null);
			}catch(Exception e){
				DebugLogUtil.e(TAG, "deleteById exception ", e);
				e.printStackTrace();
			}
		}
		return count;
	}
	
	/**
	 * Keeps the 10000 rows with the largest _id and deletes the rest. For example, with _ids 1 to
	 * 10500 the subquery keeps 501 to 10500, and rows 1 to 500 are deleted.
	 */
	public synchronized void deleteOutOfRange(){
		StringBuffer sb = new StringBuffer();
		sb.append("_id");
		sb.append(" not in (select ");
		sb.append("_id");
		sb.append(" from ");
		sb.append("statistics");
		sb.append(" order by ");
		sb.append("_id");
		sb.append(" desc limit ");
		sb.append(10000);
		sb.append(")");
		DebugLogUtil.d(TAG, "deleteOutOfRange sql : " + sb.toString());
		String selection = sb.toString();
		ContentResolver cr = mContext.getContentResolver();
		try{
			cr.delete(TABLE_URI, selection, null);
		}catch(Exception e){
			DebugLogUtil.e(TAG, "deleteOutOfRange exception ", e);
			e.printStackTrace();
		}
	}

	/**
	 * Reads the row count through a COUNT(*) projection and returns 0 if the query or read throws.
	 */
	public synchronized int queryCount(){
		Cursor cur = null;
		int count = 0;
		try {
			ContentResolver cr = mContext.getContentResolver();
			String [] projection = new String[]{"COUNT(*)"};
			cur = cr.query(TABLE_URI, projection, null, null, null);
			cur.moveToFirst();
			count = cur.getInt(0);
		} catch (Exception e) {
		    e.printStackTrace();
		}finally{
			closeCursor(cur);
		}
		return count;
	}
	
	/**
	 * Returns at most the given number of rows, oldest _id first. The LIMIT clause rides inside
	 * the sort-order string because the query call has no separate limit parameter. time_millis is
	 * projected but never read.
	 */
	public synchronized List<EventLog> getAllEventMsg(int rows) {

		List<EventLog> list = new ArrayList<EventLog>();
		Cursor cur = null;
		try {
			ContentResolver cr = mContext.getContentResolver();
			String [] projection = new String[]{ 
					"_id",
					"date_time",
					"img_id",
					"type_id",
					"event",
					"count",
					"value",
					"remarks",
					"crystalball_id",
					"resource_type",
					"img_date",
					"img_source",
					"time_millis"
			};
			String sortOrder = new StringBuilder().append("_id")
					.append(" ASC  LIMIT " + rows).toString();
			cur = cr.query(TABLE_URI, projection, null, null, sortOrder); 
			if(cur != null && cur.getCount() > 0) {
				int size = cur.getCount();
				DebugLogUtil.d(TAG, "cursor.Count = " + size);
				while (cur.moveToNext()) {
					int id = cur.getInt(0);
					String dateTime = cur.getString(1);
					int imgId = cur.getInt(2);
					int typeId = cur.getInt(3);
					int event = cur.getInt(4);
					int count = cur.getInt(5);
					int value = cur.getInt(6);
					String remarks = cur.getString(7);
					int crystalBallId = cur.getInt(8);
					int resourceType =cur.getInt(9);
					String imgDate = cur.getString(10);
					String imgSource = cur.getString(11);
					// The constructor takes resourceType and imgDate before the event id, so the
					// argument order differs from the column order.
					list.add(new ISCEventLog(id, dateTime, imgId, typeId,	resourceType, imgDate, event, count, value, remarks, crystalBallId, imgSource));
				}
				return list;
			}
		} catch (Exception e) {
			DebugLogUtil.e(TAG, "getEventMsg exception ", e);
			e.printStackTrace();
		}finally{
			closeCursor(cur);
		}

		return list;
	}
	

	/**
	 * Reads the whole table and returns one MessageModel per batch of up to 1000 rows. Each model
	 * carries that batch's JSON and the _ids it covers, so the rows can be deleted with deleteById
	 * after upload. An empty table gives an empty list.
	 */
	public synchronized ArrayList<MessageModel> getEventMsg() {
		ArrayList<MessageModel> msgModelList = new ArrayList<MessageModel>();

		String [] projection = new String[]{
				"_id",
				"date_time",
				"img_id",
				"type_id",
				"event",
				"count",
				"value",
				"remarks",
				"crystalball_id",
				"resource_type",
				"img_date",
				"img_source",
				"time_millis"
		};
		Cursor cur = null;
		try {
			ContentResolver cr = mContext.getContentResolver();
			cur = cr.query(TABLE_URI, projection, null, null, null);
			if(cur!=null){
				int size = cur.getCount();
				DebugLogUtil.d(TAG, "cursor.Count = " + size);

				HashMap<String, List<ISCEventLog>> eventLogsMap = new HashMap<String, List<ISCEventLog>>();
				ArrayList<ISCEventLog> eventLogsList = new ArrayList<ISCEventLog>();
				ArrayList<ISCEventLog> crystalBallEventLogsList = new ArrayList<ISCEventLog>();
				ArrayList<Integer> ids = new ArrayList<Integer>();
				int currentCount = 0;
				while (cur.moveToNext()) {
					currentCount++;

					int id = cur.getInt(0);
					String dateTime = cur.getString(1);
					int imgId = cur.getInt(2);
					int typeId= cur.getInt(3);
					int eventId = cur.getInt(4);
					int count = cur.getInt(5);
					int value = cur.getInt(6);
					String remarks = cur.getString(7);
					int crystalBallId = cur.getInt(8);
					int resourceType = cur.getInt(9);
					String imgDate = cur.getString(10);
					String imgSource = cur.getString(11);

					ids.add(id);

					ISCEventLog event = new ISCEventLog(id, dateTime, imgId, typeId, resourceType, imgDate, eventId, count, value, remarks, crystalBallId, imgSource);

					// Rows are packed into messages; every row is sorted into the buffers first, and a
					// message is emitted once the id batch reaches 1000 or the cursor ends
					if(ids.size()<=1000){
						if(event.getImgId() == -1 && event.getTypeId()==-1) {
							eventLogsList.add(event);
						}
						else if(crystalBallId==-1){
							if(eventLogsMap.containsKey(dateTime)){
								List<ISCEventLog> imgLogList = eventLogsMap.get(dateTime);
								imgLogList.add(event);
							}else{
								List<ISCEventLog> imgLogList = new ArrayList<ISCEventLog>();
								imgLogList.add(event);
								eventLogsMap.put(dateTime, imgLogList);
							}
						}else{
							crystalBallEventLogsList.add(event);
						}

						// Reached only on the last row; with exactly 1000 rows this is the single
						// emission, because the check below needs rows still to follow.
						if (size == currentCount) {
							String eventStr = logToJsonString(eventLogsMap, eventLogsList, crystalBallEventLogsList, DataCacheBase.getUserId(mContext));
							msgModelList.add(new MessageModel(eventStr, ids));
						}
					}
					// Worked example with 2500 rows: messages are emitted after rows 1000 and 2000
					// and at row 2500 with the last 500 ids, giving three messages.
					if(ids.size()>=1000 && size>currentCount){
						String eventStr = logToJsonString(eventLogsMap, eventLogsList, crystalBallEventLogsList, DataCacheBase.getUserId(mContext));
						msgModelList.add(new MessageModel(eventStr, ids));

						if(size>currentCount){
							crystalBallEventLogsList.clear();
							eventLogsList.clear();
							eventLogsMap.clear();

							// The emitted MessageModel keeps the old id list, so a fresh list is
							// made rather than clearing it. The buffers can be cleared because
							// their contents are already serialized into the string.
							ids = new ArrayList<Integer>();
						}
					}

				}
			}
		} catch (Exception e) {
			DebugLogUtil.e(TAG, "getEventMsg exception ", e);
			e.printStackTrace();
		}finally{
			closeCursor(cur);
		}

		return msgModelList;
	}


	/**
	 * Builds
	 * {"data":{"ui":user,"ilogs":[{"dh":dateTime,"imgs":[...]}],"slogs":[...],"clogs":[...]}}.
	 * Because "data" is attached to root only at the end, a JSONException makes this return "{}".
	 */
	public static String logToJsonString(HashMap<String, List<ISCEventLog>> eventLogsMap, List<ISCEventLog> eventLogsList, List<ISCEventLog> crystalBallLogList,String userid){
		JSONObject root = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("ui", userid);

			JSONArray ilogs = new JSONArray();
			// Map iteration order is HashMap order, so the order of ilogs entries is not the order
			// in which rows were read.
			Iterator iterator = eventLogsMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				JSONObject obj = new JSONObject();
				obj.put("dh", entry.getKey());

				List<ISCEventLog> imgLogList = (List<ISCEventLog>) entry.getValue();
				JSONArray imgs = new JSONArray();
				for (int i = 0; i < imgLogList.size(); i++) {
					ISCEventLog imgLog = imgLogList.get(i);
					JSONObject img = new JSONObject();
					img.put("ii", imgLog.getImgId());
					img.put("ti", imgLog.getTypeId());
					img.put("e", imgLog.getEventId());
					img.put("c", imgLog.getCount());
					imgs.put(img);
				}
				obj.put("imgs", imgs);
				ilogs.put(obj);
			}
			data.put("ilogs", ilogs);

			JSONArray slogs = new JSONArray();
			for (int i = 0; i < eventLogsList.size(); i++) {
				ISCEventLog imgLog = eventLogsList.get(i);
				JSONObject img = new JSONObject();
				img.put("e", imgLog.getEventId());
				img.put("dt", imgLog.getDateTime());
				img.put("v", imgLog.getValue());
				img.put("r", imgLog.getRemarks());
				slogs.put(img);
			}
			data.put("slogs", slogs);
			
			JSONArray clogs = new JSONArray();
			for (int i = 0; i < crystalBallLogList.size(); i++) {
				ISCEventLog cblog = crystalBallLogList.get(i);
				JSONObject cb = new JSONObject();
				cb.put("ci", cblog.getCrystalballId());
				cb.put("ii", cblog.getImgId());
				cb.put("ti", cblog.getTypeId());
				cb.put("dt", cblog.getDateTime());
				cb.put("e", cblog.getEventId());
				cb.put("c", cblog.getCount());
				clogs.put(cb);
			}
			data.put("clogs", clogs);
			root.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return  root.toString();
	}
	/**
	 * Deletes rows of the given event whose time_millis lies strictly between the from and to
	 * times, since both bounds are exclusive. It returns the deleted count, or 0 on an exception.
	 */
	public synchronized int revertLog(RevertLog revertLog) {
		int ret = 0;
		try {
			ContentResolver cr = mContext.getContentResolver();
			StringBuilder whereStr = new StringBuilder();
			whereStr.append("event").append("=? and ");
			whereStr.append("time_millis").append(">? and ");
			whereStr.append("time_millis").append("<?");
			String [] whereValue = new String[]{
					String.valueOf(revertLog.getEventId()),
					String.valueOf(revertLog.getFromTime()),
					String.valueOf(revertLog.getToTime())
			};
			ret = cr.delete(TABLE_URI, whereStr.toString(), whereValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
