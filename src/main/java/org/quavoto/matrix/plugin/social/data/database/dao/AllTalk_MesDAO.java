/*
 * Caches one-to-one talk messages and circle talk messages in two tables of the shared cache
 * database, turning MessageTalkOld objects into rows and back. Reads run on the caller's thread
 * and return pages oldest first. Inserts, updates and deletes are queued through
 * getCacheDB().excute. Batch inserts post their Runnable to the UI thread themselves, while single
 * updates and deletes pass it on to the helper. After each batch insert the table is trimmed by
 * time. The user half and the circle half mirror each other, differing in table and in the filter
 * column: talkWithSkyId for users, circleid for circles.
 */
package org.quavoto.matrix.plugin.social.data.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;

import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.data.database.table.AllMes.AllTalk_Mes.CircleTalkTbl;
import org.quavoto.matrix.plugin.social.data.database.table.AllMes.AllTalk_Mes.UserTalkTbl;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.MessageTalkOld;
import org.quavoto.matrix.plugin.social.util.UiThreadHelper;

/**
 * Singleton DAO; the database helper it uses sits in the static field of All_DataDAO, so every DAO
 * built on that base shares one helper.
 */
public class AllTalk_MesDAO extends All_DataDAO {

	private static final String TAG = "AllTalk_MesDAO ";
	/**
	 * Volatile so that the double-checked locking in instance() never hands another thread a
	 * reference to a dao that is not fully built.
	 */
	private static volatile AllTalk_MesDAO mInstance = null;
	private AllTalk_MesDAO(){super();}
	
	/**
	 * Creates the single instance lazily under the class lock. The second null check stops two
	 * threads that both saw null from each building a dao. The dao is published only after init()
	 * has opened the shared helper, so callers never see it before its database exists.
	 */
	public static AllTalk_MesDAO instance()
	{
		if(mInstance == null)
		{
			synchronized(AllTalk_MesDAO.class)
			{
				if(mInstance == null)
				{
					AllTalk_MesDAO dao = new AllTalk_MesDAO();
					AppCommonInfo.LOGW(TAG + "init START");
					dao.init();
					mInstance = dao;
				}
			}
		}
		return mInstance;
	}
	
	// userTalk------------------------------------- //
	
	private MessageTalkOld getUserTalkCommon(Cursor cursor) {
		// Copies the row at the cursor's current position into a new MessageTalkOld, reading each
		// column by the ordinal of its UserTalkTbl.COLID constant, so the enum order must match
		// the table's column order; a null cursor yields null.
		MessageTalkOld ret = null;
		if (cursor == null)
			return null;
		ret = new MessageTalkOld();
		ret.setLocalId(cursor.getLong(UserTalkTbl.COLID.ID.ordinal()));
		ret.setId(cursor.getLong(UserTalkTbl.COLID.SEQID.ordinal()));
		ret.setMessage(cursor.getString(UserTalkTbl.COLID.MESSAGE.ordinal()));
		ret.setTime(cursor.getLong(UserTalkTbl.COLID.TIME.ordinal()));
		ret.setFromSkyId(cursor.getLong(UserTalkTbl.COLID.FROMSKYID.ordinal()));
		ret.setNickName(cursor.getString(UserTalkTbl.COLID.NICKNAME.ordinal()));
		ret.setHeadUrl(cursor.getString(UserTalkTbl.COLID.HEADURL.ordinal()));
		ret.setSex(cursor.getInt(UserTalkTbl.COLID.SEX.ordinal()));
		ret.setAddress(cursor.getString(UserTalkTbl.COLID.ADDRESS.ordinal()));
		ret.setLatitude(cursor.getDouble(UserTalkTbl.COLID.LATITUDE.ordinal()));
		ret.setLongitude(cursor.getDouble(UserTalkTbl.COLID.LONGITUDE.ordinal()));
		ret.setType(cursor.getInt(UserTalkTbl.COLID.TYPE.ordinal()));
		ret.setCircleId(cursor.getLong(UserTalkTbl.COLID.CIRCLEID.ordinal()));
		ret.setTalkWithSkyId(cursor.getLong(UserTalkTbl.COLID.TALKWITHSKYID.ordinal()));
		ret.setSendType(cursor.getInt(UserTalkTbl.COLID.SENDTYPE.ordinal()));
		ret.setStrLocalId(cursor.getString(UserTalkTbl.COLID.STRLOCALID.ordinal()));
		return ret;
	}
	
	/**
	 * Pages one peer's messages by row _id. A positive newId takes precedence and fetches rows
	 * after it; otherwise a positive oldId fetches rows before it; with neither, nothing is
	 * queried and null is returned.
	 */
	public ArrayList<MessageTalkOld> getUserTalkList(long talkWithSkyId, long oldId, long newId) {
		String selection = "talkWithSkyId=?";
		String[] selectionArgs = new String[]{"" + talkWithSkyId};
		// Example: talkWithSkyId 7 and newId 50 give "talkWithSkyId=? and _id>?" with args {"7",
		// "50"}; oldId is then ignored.
		if (newId > 0) {
			selection += " and _id>?";
			selectionArgs = new String[]{"" + talkWithSkyId, "" + newId};
		} else if (oldId > 0) {
			selection += " and _id<?";
			selectionArgs = new String[]{"" + talkWithSkyId, "" + oldId};
		} else{
			return null;
		}
		// The query returns up to 30 rows, newest first, and getUserTalkListCom keeps at most the
		// first 20 of them.
		Cursor cursor = getCacheDB().query("table_alltalk_mes_usertalk_list", null, selection, selectionArgs, null, null, "time desc", "30");
		return getUserTalkListCom(cursor);
	}
	
	/**
	 * First page for a peer: the newest messages with no _id bound, returned oldest first.
	 */
	public ArrayList<MessageTalkOld> getUserTalkList(long talkWithSkyId) {
		String selection = "talkWithSkyId=?";
		String[] selectionArgs = new String[]{"" + talkWithSkyId};
		Cursor cursor = getCacheDB().query("table_alltalk_mes_usertalk_list", null, selection, selectionArgs, null, null, "time desc", "30");
		return getUserTalkListCom(cursor);
	}
	
	/**
	 * Turns the cursor into a list and closes it. An empty result gives null rather than an empty
	 * list, and a null cursor also gives null.
	 */
	protected ArrayList<MessageTalkOld> getUserTalkListCom(Cursor cursor) {
		ArrayList<MessageTalkOld> ret = null;
		if (cursor != null) {
			ret = new ArrayList<MessageTalkOld>();
			int cnt = 0;
			MessageTalkOld roster;
			// moveToNext is checked before the counter, so the loop reads at most 20 rows and
			// stops even when the cursor holds up to 30.
			while (cursor.moveToNext() && (cnt++) < 20) {
				roster = getUserTalkCommon(cursor);
				if (roster != null)
					ret.add(roster);
			}
			cursor.close();
			// Rows arrive newest first, so reversing the list gives callers ascending time, oldest
			// message at index 0.
			if (ret.size() == 0) {
				ret = null;
			} else
				Collections.reverse(ret);
		}
		return ret;
	}
	
	/**
	 * Writes a batch of messages on the helper's worker, then trims the table and runs notify on
	 * the UI thread.
	 */
	public void addUserTalkList(final ArrayList<MessageTalkOld> fbus, final Runnable notify) {
		// Empty or null input still posts notify, so a caller waiting on it always gets a
		// callback.
		if (fbus == null || fbus.size() == 0) {
			if (notify != null)
				UiThreadHelper.runOnUiThread(notify);
			return;
		}
		getCacheDB().excute(new Runnable() {
			@Override
			public void run() {
				// All inserts share one transaction. endTransaction in the finally block commits
				// only when setTransactionSuccessful was reached; otherwise SQLite rolls back the
				// whole batch.
				getCacheDB().getWritableDatabase().beginTransaction();
				try {
					for(MessageTalkOld mes : fbus){
					ContentValues cv = new ContentValues();
					cv.put("seqid", mes.getId());
					cv.put("message", mes.getMessage());
					cv.put("time", mes.getTime());
					cv.put("fromSkyId", mes.getFromSkyId());
					cv.put("nickName", mes.getNickName());
					cv.put("headurl", mes.getHeadUrl());
					cv.put("sex", mes.getSex());
					// A null or empty address is stored as the literal "add", so reads never
					// return an empty address for rows written here.
					cv.put("address", (mes.getAddress() == null || "".equals(mes.getAddress())) ? "add" : mes.getAddress());
					cv.put("latitude", mes.getLatitude());
					cv.put("longitude", mes.getLongitude());
					cv.put("type", mes.getType());
					cv.put("circleid", mes.getCircleId());
					cv.put("talkWithSkyId", mes.getTalkWithSkyId());
					cv.put("sendType", mes.getSendType());
					cv.put("strLocalId", mes.getStrLocalId());
					// No per-row callback is given; notify runs once, after the trim.
					getCacheDB().insert("table_alltalk_mes_usertalk_list", null, cv, null);
					}
					getCacheDB().getWritableDatabase().setTransactionSuccessful();
				} finally {
					getCacheDB().getWritableDatabase().endTransaction();
				}
				// keep at most 10000 rows: drop everything older than the oldest kept row
				Cursor cursor = getCacheDB().query("table_alltalk_mes_usertalk_list", null, null, null, null, null, "time desc", "" + 10000);
				if (cursor != null) {
					// Example: with 10005 rows, the cursor holds the 10000 newest, and moveToLast
					// lands on the oldest of those. Delete "time<?" then removes only rows
					// strictly older, so rows that share that boundary time all survive and the
					// count can stay slightly above 10000.
					if (cursor.getCount() >= 10000) {
						if (cursor.moveToLast()) {
							String time = cursor.getString(UserTalkTbl.COLID.TIME.ordinal());
							getCacheDB().delete("table_alltalk_mes_usertalk_list", "time<?",
									new String[] { time }, null);
						}
					}
					cursor.close();
				}
				// Runs only after the inserts and the trim have finished, so the UI reads the
				// trimmed table.
				if (notify != null)
					UiThreadHelper.runOnUiThread(notify);
			}
		});
	}
	
	/**
	 * Removes the message whose strLocalId matches; notify is handed to the helper's delete.
	 */
	public void deleteUserTalkList(final String strId, final Runnable notify) {
		getCacheDB().excute(new Runnable() {

			@Override
			public void run() {
				getCacheDB().delete("table_alltalk_mes_usertalk_list", "strLocalId=?", new String[]{String.valueOf(strId)}, notify);
			}
		});
	}
	
	public void deleteUserTalkListBySkyId(final long id, final Runnable notify) {
		getCacheDB().excute(new Runnable() {

			@Override
			public void run() {
				// Clears one peer's one-to-one history: only rows with circleid 0 for that
				// talkWithSkyId are removed.
				getCacheDB().delete("table_alltalk_mes_usertalk_list", "talkWithSkyId =? and circleid =?", new String[]{id+"",0+""}, notify);
			}
		});
	}
	
	public void deleteUserTalkListAll(final Runnable notify) {
		getCacheDB().excute(new Runnable() {

			@Override
			public void run() {
				getCacheDB().delete("table_alltalk_mes_usertalk_list", null, null, notify);
			}
		});
	}
	
	public void deleteUserTalkListByType(final int type, final long skyId, final Runnable notify) {
		getCacheDB().excute(new Runnable() {

			@Override
			public void run() {
				// Removes rows of one type from a peer's one-to-one history; circleid is fixed at
				// 0 so circle messages stay.
				getCacheDB().delete("table_alltalk_mes_usertalk_list", "circleid=? and type=? and talkWithSkyId=?",
						new String[] { 0+"", type+"" , skyId+""}, notify);
			}
		});
	}
	
	/**
	 * Rewrites every column of the row whose strLocalId equals t's, so strLocalId is the key here,
	 * not _id; when no row matches, nothing changes.
	 */
	public void updateUserTalkList(final MessageTalkOld t, final Runnable notify) {
		getCacheDB().excute(new Runnable() {

			@Override
			public void run() {
				ContentValues cv = new ContentValues();
				cv.put("seqid", t.getId());
				cv.put("message", t.getMessage());
				cv.put("time", t.getTime());
				cv.put("fromSkyId", t.getFromSkyId());
				cv.put("nickName", t.getNickName());
				cv.put("headurl", t.getHeadUrl());
				cv.put("sex", t.getSex());
				cv.put("address", (t.getAddress() == null || "".equals(t.getAddress())) ? "add" : t.getAddress());
				cv.put("latitude", t.getLatitude());
				cv.put("longitude", t.getLongitude());
				cv.put("type", t.getType());
				cv.put("circleid", t.getCircleId());
				cv.put("talkWithSkyId", t.getTalkWithSkyId());
				cv.put("sendType", t.getSendType());
				cv.put("strLocalId", t.getStrLocalId());
				String[] whereArgs = new String[] { String.valueOf(t.getStrLocalId()) };
				getCacheDB().update("table_alltalk_mes_usertalk_list", cv, "strLocalId=?", whereArgs,
						notify);
			}
		});
	}
	
	/**
	 * Finds the newest row of type 10001 whose time is exactly time - 1 and moves its time to
	 * t.getTime() - 1 through the queued update. The lookup runs on the caller's thread; only the
	 * write is queued.
	 */
	public void updateUserTalkListUpTime(final MessageTalkOld t, final Runnable notify, long time){
		String selection = "time=? and type=?";
		String[] selectionArgs = new String[] { "" + (time - 1), "10001" };
		final Cursor cursor = getCacheDB().query("table_alltalk_mes_usertalk_list", null, selection, selectionArgs,
				null, null, "time desc",  "1");
		if (cursor != null) {
			// When the cursor is open but no row matches, neither an update nor notify runs.
			if (cursor.moveToFirst()) {
				MessageTalkOld mesTime = getUserTalkCommon(cursor);
				if (mesTime != null) {
					mesTime.setTime(t.getTime() - 1);
					updateUserTalkList(mesTime, notify);
				}
			}
			cursor.close();
		} else {
			// Without a cursor, notify is still posted so the caller gets its callback.
			if (notify != null)
				UiThreadHelper.runOnUiThread(notify);
		}
	}

	// circleTalk ---------------------------- //
	
	private MessageTalkOld getCircleTalkCommon(Cursor cursor) {
		// Same mapping as getUserTalkCommon but reads ordinals from CircleTalkTbl.COLID, which
		// must match the circle table's column order.
		MessageTalkOld ret = null;
		if (cursor == null)
			return null;
		ret = new MessageTalkOld();
		ret.setLocalId(cursor.getLong(CircleTalkTbl.COLID.ID.ordinal()));
		ret.setId(cursor.getLong(CircleTalkTbl.COLID.SEQID.ordinal()));
		ret.setMessage(cursor.getString(CircleTalkTbl.COLID.MESSAGE.ordinal()));
		ret.setTime(cursor.getLong(CircleTalkTbl.COLID.TIME.ordinal()));
		ret.setFromSkyId(cursor.getLong(CircleTalkTbl.COLID.FROMSKYID.ordinal()));
		ret.setNickName(cursor.getString(CircleTalkTbl.COLID.NICKNAME.ordinal()));
		ret.setHeadUrl(cursor.getString(CircleTalkTbl.COLID.HEADURL.ordinal()));
		ret.setSex(cursor.getInt(CircleTalkTbl.COLID.SEX.ordinal()));
		ret.setAddress(cursor.getString(CircleTalkTbl.COLID.ADDRESS.ordinal()));
		ret.setLatitude(cursor.getDouble(CircleTalkTbl.COLID.LATITUDE.ordinal()));
		ret.setLongitude(cursor.getDouble(CircleTalkTbl.COLID.LONGITUDE.ordinal()));
		ret.setType(cursor.getInt(CircleTalkTbl.COLID.TYPE.ordinal()));
		ret.setCircleId(cursor.getLong(CircleTalkTbl.COLID.CIRCLEID.ordinal()));
		ret.setTalkWithSkyId(cursor.getLong(CircleTalkTbl.COLID.TALKWITHSKYID.ordinal()));
		ret.setSendType(cursor.getInt(CircleTalkTbl.COLID.SENDTYPE.ordinal()));
		ret.setStrLocalId(cursor.getString(CircleTalkTbl.COLID.STRLOCALID.ordinal()));
		return ret;
	}
	
	/**
	 * Same _id paging as getUserTalkList, filtered by circleid in the circle table: a positive
	 * newId wins, then oldId, else null.
	 */
	public ArrayList<MessageTalkOld> getCircleTalkList(long circleId, long oldId, long newId) {
		String selection = "circleid=?";
		String[] selectionArgs = new String[]{"" + circleId};
		if (newId > 0) {
			selection += " and _id>?";
			selectionArgs = new String[]{"" + circleId, "" + newId};
		} else if (oldId > 0) {
			selection += " and _id<?";
			selectionArgs = new String[]{"" + circleId, "" + oldId};
		} else{
			return null;
		}
		Cursor cursor = getCacheDB().query("table_alltalk_mes_circletalk_list", null, selection, selectionArgs, null, null, "time desc", "30");
		return getCircleTalkListCom(cursor);
	}
	
	public ArrayList<MessageTalkOld> getCircleTalkList(long circleId) {
		String selection = "circleid=?";
		String[] selectionArgs = new String[]{"" + circleId};
		// Newest page of one circle, capped at 30 by the query and at 20 by getCircleTalkListCom.
		Cursor cursor = getCacheDB().query("table_alltalk_mes_circletalk_list", null, selection, selectionArgs, null, null, "time desc", "30");
		return getCircleTalkListCom(cursor);
	}
	
	/**
	 * Same reading rules as getUserTalkListCom: at most 20 rows, cursor closed, null when empty,
	 * oldest first.
	 */
	protected ArrayList<MessageTalkOld> getCircleTalkListCom(Cursor cursor) {
		ArrayList<MessageTalkOld> ret = null;
		if (cursor != null) {
			ret = new ArrayList<MessageTalkOld>();
			int cnt = 0;
			MessageTalkOld roster;
			while (cursor.moveToNext() && (cnt++) < 20) {
				roster = getCircleTalkCommon(cursor);
				if (roster != null)
					ret.add(roster);
			}
			cursor.close();
			if (ret.size() == 0) {
				ret = null;
			} else
				Collections.reverse(ret);
		}
		return ret;
	}
	
	/**
	 * Mirror of addUserTalkList for the circle table, with the same single transaction, trim and
	 * UI-thread notify.
	 */
	public void addCircleTalkList(final ArrayList<MessageTalkOld> fbus, final Runnable notify) {
		if (fbus == null || fbus.size() == 0) {
			if (notify != null)
				UiThreadHelper.runOnUiThread(notify);
			return;
		}
		getCacheDB().excute(new Runnable() {
			@Override
			public void run() {
				getCacheDB().getWritableDatabase().beginTransaction();
				try {
					for(MessageTalkOld mes : fbus){
					ContentValues cv = new ContentValues();
					cv.put("seqid", mes.getId());
					cv.put("message", mes.getMessage());
					cv.put("time", mes.getTime());
					cv.put("fromSkyId", mes.getFromSkyId());
					cv.put("nickName", mes.getNickName());
					cv.put("headurl", mes.getHeadUrl());
					cv.put("sex", mes.getSex());
					cv.put("address", (mes.getAddress() == null || "".equals(mes.getAddress())) ? "add" : mes.getAddress());
					cv.put("latitude", mes.getLatitude());
					cv.put("longitude", mes.getLongitude());
					cv.put("type", mes.getType());
					// SQLite column names ignore case, so "circleId" here and "circleid" in the
					// reads name the same column.
					cv.put("circleId", mes.getCircleId());
					cv.put("talkWithSkyId", mes.getTalkWithSkyId());
					cv.put("sendType", mes.getSendType());
					cv.put("strLocalId", mes.getStrLocalId());
					getCacheDB().insert("table_alltalk_mes_circletalk_list", null, cv, null);
					}
					getCacheDB().getWritableDatabase().setTransactionSuccessful();
				} finally {
					getCacheDB().getWritableDatabase().endTransaction();
				}
				// keep at most 10000 rows: drop everything older than the oldest kept row
				Cursor cursor = getCacheDB().query("table_alltalk_mes_circletalk_list", null, null, null, null, null, "time desc", "" + 10000);
				if (cursor != null) {
					if (cursor.getCount() >= 10000) {
						if (cursor.moveToLast()) {
							String time = cursor.getString(CircleTalkTbl.COLID.TIME.ordinal());
							getCacheDB().delete("table_alltalk_mes_circletalk_list", "time<?",
									new String[] { time }, null);
						}
					}
					cursor.close();
				}
				if (notify != null)
					UiThreadHelper.runOnUiThread(notify);
			}
		});
	}
	
	public void deleteCircleTalkList(final String id, final Runnable notify) {
		getCacheDB().excute(new Runnable() {
			@Override
			public void run() {
				// Removes one circle message by strLocalId; notify goes to the helper's delete.
				getCacheDB().delete("table_alltalk_mes_circletalk_list", "strLocalId=?", new String[]{String.valueOf(id)}, notify);
			}
		});
	}
	
	public void deletecircleTalkListByCircleId(final long circleId, final Runnable notify) {
		getCacheDB().excute(new Runnable() {
			@Override
			public void run() {
				// Removes every cached message of one circle, whatever its type.
				getCacheDB().delete("table_alltalk_mes_circletalk_list", "circleId=" + circleId, null, notify);
			}
		});
	}
	
	public void deleteCircleTalkListAll(final Runnable notify) {
		getCacheDB().excute(new Runnable() {
			@Override
			public void run() {
				getCacheDB().delete("table_alltalk_mes_circletalk_list", null, null, notify);
			}
		});
	}

	public void deleteCircleTalkListByType(final int type, final long circleId, final Runnable notify) {
		getCacheDB().excute(new Runnable() {
			@Override
			public void run() {
				// Removes only messages of one type within one circle.
				getCacheDB().delete("table_alltalk_mes_circletalk_list", "circleId=? and type=?", new String[] { circleId+"" , type+""}, notify);
			}
		});
	}
	
	/**
	 * Rewrites every column of the circle row matched by strLocalId, the same way
	 * updateUserTalkList does.
	 */
	public void updateCircleTalkList(final MessageTalkOld t, final Runnable notify) {
		getCacheDB().excute(new Runnable() {

			@Override
			public void run() {
				ContentValues cv = new ContentValues();
				cv.put("seqid", t.getId());
				cv.put("message", t.getMessage());
				cv.put("time", t.getTime());
				cv.put("fromSkyId", t.getFromSkyId());
				cv.put("nickName", t.getNickName());
				cv.put("headurl", t.getHeadUrl());
				cv.put("sex", t.getSex());
				cv.put("address", (t.getAddress() == null || "".equals(t.getAddress())) ? "add" : t.getAddress());
				cv.put("latitude", t.getLatitude());
				cv.put("longitude", t.getLongitude());
				cv.put("type", t.getType());
				cv.put("circleId", t.getCircleId());
				cv.put("talkWithSkyId", t.getTalkWithSkyId());
				cv.put("sendType", t.getSendType());
				cv.put("strLocalId", t.getStrLocalId());
				String[] whereArgs = new String[] { String.valueOf(t.getStrLocalId()) };
				getCacheDB().update("table_alltalk_mes_circletalk_list", cv, "strLocalId=?", whereArgs,
						notify);
			}
		});
	}
	
	/**
	 * Circle-table mirror of updateUserTalkListUpTime: the lookup runs on the caller's thread, and
	 * when the cursor is open but empty, notify is not run.
	 */
	public void updateCircleTalkListUpTime(final MessageTalkOld t, final Runnable notify, long time){
		String selection = "time=? and type=?";
		String[] selectionArgs = new String[] { "" + (time - 1), "10001" };
		final Cursor cursor = getCacheDB().query("table_alltalk_mes_circletalk_list", null, selection, selectionArgs,
				null, null, "time desc",  "1");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				MessageTalkOld mesTime = getUserTalkCommon(cursor);
				if (mesTime != null) {
					mesTime.setTime(t.getTime() - 1);
					updateCircleTalkList(mesTime, notify);
				}
			}
			cursor.close();
		} else {
			if (notify != null)
				UiThreadHelper.runOnUiThread(notify);
		}
	}
}
