/*
 * Caches system notifications (SysNotify: seqid, message, status, time) in table_sys_notifies of
 * the cache database, where the bean's time is stored in the createtime column. A lazily built
 * shared instance serves reads ordered newest first by createtime, which return null instead of an
 * empty list. Writes are queued through getCacheDB().excute and report through a notify Runnable,
 * and each batch insert is followed by a trim to about the newest 500 rows.
 */
package org.quavoto.matrix.plugin.social.data.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.data.database.table.AllMes.SysNotity_Mes.SysNotifyTbl;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.SysNotify;
import org.quavoto.matrix.plugin.social.util.UiThreadHelper;

public class SysNotify_MesDAO extends All_DataDAO {
	private static final String TAG = "SysNotify_MesDAO ";
	private SysNotify_MesDAO() {

	}
	private static volatile SysNotify_MesDAO mInstance = null;
	public static SysNotify_MesDAO instance() {
		if(mInstance == null) {
			synchronized(SysNotify_MesDAO.class) {
				if(mInstance == null) {
					mInstance = new SysNotify_MesDAO();
					 AppCommonInfo.LOGW(TAG + "init START");
					mInstance.init();
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * Maps columns by SysNotifyTbl.COLID ordinal, so the enum order must match the column order of
	 * the unprojected query.
	 */
	private SysNotify getSysNotifyCommon(Cursor c) {
		if(c == null)
			return null;
		SysNotify t = new SysNotify();
		t.setSeqId(c.getLong(SysNotifyTbl.COLID.SEQID.ordinal()));
		t.setMessage(c.getString(SysNotifyTbl.COLID.MESSAGE.ordinal()));
		t.setStatus(c.getInt(SysNotifyTbl.COLID.STATUS.ordinal()));
		t.setTime(c.getLong(SysNotifyTbl.COLID.TIME.ordinal()));
		return t;
	}

	/**
	 * Returns one 20-row page, 1-based, with pageId 0 or below read as page 1: pT pages are
	 * skipped, rows are collected while pT is 0, and the loop stops when it drops below 0.
	 * Example: pageId 3 skips 40 rows and returns rows 41-60, or null if the table holds 40 or
	 * fewer.
	 */
	public ArrayList<SysNotify> getNotifySysNotifyList(int pageId) {
		ArrayList<SysNotify> mArray = null;
		
		Cursor c = getCacheDB().query("table_sys_notifies", null, null, null, null, null, 
				"createtime desc", null);
		if (c != null) {
			mArray = new ArrayList<SysNotify>();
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
						mArray.add(this.getSysNotifyCommon(c));
					}
				} else {
					break;
				}
				cnt++;
			}
			c.close();
		}
		if(mArray != null) {
			if(0 == mArray.size()) mArray = null;
		}
		return mArray;
		
	}
	
	public ArrayList<SysNotify> getNotifySysNotifyListAll() {
		ArrayList<SysNotify> mArray = null;
		
		Cursor c = getCacheDB().query("table_sys_notifies", null, null, null, null, null, 
		        "createtime desc", null);
		if (c != null) {
			mArray = new ArrayList<SysNotify>();
			while (c.moveToNext()) {
			    mArray.add(this.getSysNotifyCommon(c));
			}
			c.close();
		}
		if(mArray != null) {
			if(0 == mArray.size()) mArray = null;
		}
		return mArray;
		
	}
	
	/**
	 * Null or empty input only posts notify to the UI thread. Otherwise all inserts run in a
	 * single transaction, rolled back by the finally block if one throws, and the table is trimmed
	 * afterwards.
	 */
	public void addNotifySysNotifyList(final ArrayList<SysNotify> newList, final Runnable notify) {
		if(newList == null || newList.size() == 0) {
			if(notify != null) UiThreadHelper.runOnUiThread(notify);
			return;
		}
		getCacheDB().excute(new Runnable() {

			@Override
			public void run() {
				getCacheDB().getWritableDatabase().beginTransaction();
				try {
					ContentValues cv; 
				    for (SysNotify t : newList) {
					    cv = new ContentValues();
					    cv.put("seqid", t.getSeqId());
					    cv.put("message", t.getMessage());
					    cv.put("status", t.getStatus());
					    cv.put("createtime", t.getTime());
						
					    getCacheDB().getWritableDatabase().insert("table_sys_notifies", null, cv);
					}
				    getCacheDB().getWritableDatabase().setTransactionSuccessful();
				} finally {
					getCacheDB().getWritableDatabase().endTransaction();
				}
				
				// keep only the newest 500 rows
				Cursor c = getCacheDB().query("table_sys_notifies", null, null, null, null, null, 
						"createtime desc", String.valueOf(500));
				// With exactly 500 rows back, the createtime of the 500th becomes the cutoff and
				// strictly older rows are deleted; rows tied at the cutoff remain, and a table
				// under 500 rows is left alone.
				if (c != null) {
					if (c.getCount() == 500) {
						if (c.moveToLast()) {
							String time = c.getString(SysNotifyTbl.COLID.TIME.ordinal());
							 getCacheDB().delete("table_sys_notifies", "createtime<?", new String[]{time}, null);
						}
					}
					c.close();
				}
				// notify runs after both the insert and the trim have finished.
				if(notify != null) UiThreadHelper.runOnUiThread(notify);
			}
			
		});
	}
	
	/**
	 * Deletes the row whose seqid equals id, built into the where clause by concatenation; notify
	 * is passed on to the delete.
	 */
	public void deleteNotifySysNotifyList(final int id, final Runnable notify) {
		getCacheDB().excute(new Runnable(){

            @Override
            public void run() {
                getCacheDB().delete("table_sys_notifies", "seqid=" + id, null, notify);
            }
            
        });
	}
	public void deleteNotifySysNotifyListAll(final Runnable notify) {
		getCacheDB().excute(new Runnable(){

            @Override
            public void run() {
                getCacheDB().delete("table_sys_notifies", null, null, notify);
            }
            
        });
	}
	
	/**
	 * t must be non-null; its seqId selects the row, and all four columns are rewritten from it.
	 */
	public void updateNotifySysNotifyList(final SysNotify t, final Runnable notify) {
		getCacheDB().excute(new Runnable() {

			@Override
			public void run() {
				ContentValues cv = new ContentValues();
			    cv.put("seqid", t.getSeqId());
			    cv.put("message", t.getMessage());
			    cv.put("status", t.getStatus());
			    cv.put("createtime", t.getTime());
			    
			    getCacheDB().update("table_sys_notifies", cv, "seqid=?", new String[]{String.valueOf(t.getSeqId())}, notify);
			}
			
		});
	}
	
}
