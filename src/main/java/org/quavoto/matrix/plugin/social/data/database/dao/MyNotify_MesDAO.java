/*
 * Caches see-me notifications (UserNotify rows) in table_mynotify_mes_seeme_list of the cache
 * database. A single shared instance is built and initialised lazily by instance(). Reads query
 * the table on the caller's thread, map rows through one cursor-to-bean helper, return rows newest
 * first by time, and give null rather than an empty list. Add, delete and update are queued
 * through getCacheDB().excute and report back through a notify Runnable, and each batch add also
 * trims the table to about the newest 500 rows.
 */
package org.quavoto.matrix.plugin.social.data.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.data.database.table.AllMes.MyNotify_Mes.SeeMeTbl;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserNotify;
import org.quavoto.matrix.plugin.social.util.UiThreadHelper;

public class MyNotify_MesDAO extends All_DataDAO {
	private static final String TAG = "MyNotify_MesDAO ";
	private MyNotify_MesDAO() {

	}
	private static volatile MyNotify_MesDAO mInstance = null;
	/**
	 * Double-checked locking on the volatile field; init() runs once, inside the lock, right after
	 * the instance is created.
	 */
	public static MyNotify_MesDAO instance() {
		if(mInstance == null) {
			synchronized(MyNotify_MesDAO.class) {
				if(mInstance == null) {
					mInstance = new MyNotify_MesDAO();
					 AppCommonInfo.LOGW(TAG + "init START");
					mInstance.init();
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * Reads columns by SeeMeTbl.COLID ordinal, so it relies on the unprojected query returning
	 * every column in the same order as that enum; reordering either breaks the mapping.
	 */
	private UserNotify getNotifySeeMeCommon(Cursor c) {
		if(c == null)
			return null;
		UserNotify t = new UserNotify();
		t.setSeqId(c.getLong(SeeMeTbl.COLID.SEQID.ordinal()));
		t.setType(c.getInt(SeeMeTbl.COLID.TYPE.ordinal()));
		t.setTime(c.getLong(SeeMeTbl.COLID.TIME.ordinal()));
		t.setFromSkyId(c.getLong(SeeMeTbl.COLID.FROMSKYID.ordinal()));
		t.setNickName(c.getString(SeeMeTbl.COLID.NICKNAME.ordinal()));
		t.setHeadUrl(c.getString(SeeMeTbl.COLID.HEADURL.ordinal()));
		t.setSex(c.getInt(SeeMeTbl.COLID.SEX.ordinal()));
		t.setBirthday(c.getString(SeeMeTbl.COLID.BIRTHDAY.ordinal()));
		t.setNotifyTime(c.getInt(SeeMeTbl.COLID.NOTIFYTIME.ordinal()));
		t.setStatus(c.getInt(SeeMeTbl.COLID.STATUS.ordinal()));
		return t;
	}

	/**
	 * Reads the whole table newest first and keeps one 20-row page, 1-based, with pageId 0 or
	 * below read as page 1. pT counts pages still to skip and drops by one each time 20 rows pass;
	 * rows are kept while it is 0 and the loop stops once it goes negative. Example: pageId 2
	 * gives pT 1, so rows 1-20 are skipped, rows 21-40 are returned, and row 41 ends the loop.
	 */
	public ArrayList<UserNotify> getNotifySeeMeList(int pageId) {
		ArrayList<UserNotify> mArray = null;
		
		Cursor c = getCacheDB().query("table_mynotify_mes_seeme_list", null, null, null, null, null, 
				"time desc", null);
		if (c != null) {
			mArray = new ArrayList<UserNotify>();
			// pages hold 20 rows each; pageId is 1-based
			int pT = (pageId <= 0 ? 0 : pageId - 1);
			int cnt = 0;
			while (c.moveToNext()) {
				if (cnt >= 20) {
					cnt = 0;
					pT--;
				}
				if (pT >= 0) {
					if (pT == 0) {
						mArray.add(this.getNotifySeeMeCommon(c));
					}
				} else {
					break;
				}
				cnt++;
			}
			c.close();
		}
		// A page past the end yields null, so callers must test for null rather than size.
		if(mArray != null) {
			if(0 == mArray.size()) mArray = null;
		}
		return mArray;
		
	}
	
	public ArrayList<UserNotify> getNotifySeeMeListAll() {
		ArrayList<UserNotify> mArray = null;
		
		Cursor c = getCacheDB().query("table_mynotify_mes_seeme_list", null, null, null, null, null, 
				"time desc", null);
		if (c != null) {
			mArray = new ArrayList<UserNotify>();
			while (c.moveToNext()) {
			    mArray.add(this.getNotifySeeMeCommon(c));
			}
			c.close();
		}
		if(mArray != null) {
			if(0 == mArray.size()) mArray = null;
		}
		return mArray;
		
	}
	
	/**
	 * A null or empty list skips the database and only posts notify to the UI thread, so callers
	 * get the callback either way.
	 */
	public void addNotifySeeMeList(final ArrayList<UserNotify> newList, final Runnable notify) {
		if(newList == null || newList.size() == 0) {
			if(notify != null) UiThreadHelper.runOnUiThread(notify);
			return;
		}
		getCacheDB().excute(new Runnable() {

			@Override
			public void run() {
				// All inserts share one transaction; endTransaction in finally rolls back if any
				// insert throws before setTransactionSuccessful.
				getCacheDB().getWritableDatabase().beginTransaction();
				try {
					ContentValues cv; 
				    for (UserNotify t : newList) {
					    cv = new ContentValues();
					    cv.put("seqid", t.getSeqId());
					    cv.put("type", t.getType());
					    cv.put("time", t.getTime());
					    cv.put("fromskyid", t.getFromSkyId());
					    cv.put("nickname", t.getNickName());
					    cv.put("headurl", t.getHeadUrl());
					    cv.put("sex", t.getSex());
					    cv.put("birthday", t.getBirthday());
					    cv.put("notifytime", t.getNotifyTime());
					    cv.put("status", t.getStatus());
						
					    getCacheDB().getWritableDatabase().insert("table_mynotify_mes_seeme_list", null, cv);
					}
				    getCacheDB().getWritableDatabase().setTransactionSuccessful();
				} finally {
					getCacheDB().getWritableDatabase().endTransaction();
				}
				
				// keep only the newest 500 rows
				Cursor c = getCacheDB().query("table_mynotify_mes_seeme_list", null, null, null, null, null, 
						"time desc", String.valueOf(500));
				// The limited query returns exactly 500 rows only when the table holds at least
				// that many; the time of the 500th row then becomes the cutoff and strictly older
				// rows are deleted. Rows tied at the cutoff survive, and with fewer than 500 rows
				// nothing is removed.
				if (c != null) {
					if (c.getCount() == 500) {
						if (c.moveToLast()) {
							String time = c.getString(SeeMeTbl.COLID.TIME.ordinal());
							getCacheDB().delete("table_mynotify_mes_seeme_list", "time<?", new String[]{time}, null);
						}
					}
					c.close();
				}
				// notify is posted only after both insert and trim, so a reload inside it sees the
				// trimmed table.
				if(notify != null) UiThreadHelper.runOnUiThread(notify);
			}
			
		});
	}
	public void deleteNotifySeeMeList(final int id, final Runnable notify) {
		getCacheDB().excute(new Runnable(){

            @Override
            public void run() {
                // The id is concatenated into the where clause; notify is handed to the delete
                // call.
                getCacheDB().delete("table_mynotify_mes_seeme_list", "seqid=" + id, null, notify);
            }
            
        });
	}
	public void deleteNotifySeeMeListAll(final Runnable notify) {
		getCacheDB().excute(new Runnable(){

            @Override
            public void run() {
                getCacheDB().delete("table_mynotify_mes_seeme_list", null, null, notify);
            }
            
        });
	}
	/**
	 * t must be non-null; every column, seqid included, is rewritten on the row whose seqid equals
	 * t's, and nothing is added when no row matches.
	 */
	public void updateNotifySeeMeList(final UserNotify t, final Runnable notify) {
		getCacheDB().excute(new Runnable() {

			@Override
			public void run() {
				ContentValues cv = new ContentValues();
			    cv.put("seqid", t.getSeqId());
			    cv.put("type", t.getType());
			    cv.put("time", t.getTime());
			    cv.put("fromskyid", t.getFromSkyId());
			    cv.put("nickname", t.getNickName());
			    cv.put("headurl", t.getHeadUrl());
			    cv.put("sex", t.getSex());
			    cv.put("birthday", t.getBirthday());
			    cv.put("notifytime", t.getNotifyTime());
			    cv.put("status", t.getStatus());
			    getCacheDB().update("table_mynotify_mes_seeme_list", cv, "seqid=?", new String[]{String.valueOf(t.getSeqId())}, notify);
			}
			
		});
	}
}
