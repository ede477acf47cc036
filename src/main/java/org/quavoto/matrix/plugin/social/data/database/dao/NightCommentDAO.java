/*
 * Stores comment records keyed by ktvId (text, three scores and average spend) in
 * table_night_comment of the cache database. A lazily created shared instance is available through
 * i(), though the constructor is also public. Lookups run on the calling thread and read the first
 * matching row. Insert and update are queued through getCacheDB().excute and report through a
 * notify Runnable, while clearing the table calls delete directly with no callback.
 */
package org.quavoto.matrix.plugin.social.data.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import org.quavoto.matrix.plugin.social.data.database.bean.NightCommentBean;
import org.quavoto.matrix.plugin.social.data.database.table.NightCommentTbl;
import org.quavoto.matrix.plugin.social.util.UiThreadHelper;

public class NightCommentDAO extends All_DataDAO {
	public NightCommentDAO() {
		
	}
	
	private static volatile NightCommentDAO instance = null;
	public static NightCommentDAO i() {
		if(instance == null) {
			synchronized(NightCommentDAO.class) {
				if(instance == null) {
					instance = new NightCommentDAO();
					instance.init();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Returns null when the cursor is null or no row matches; when several rows share a ktvId only
	 * the first is read. Columns are read by NightCommentTbl.COLID ordinal, so the table's column
	 * order must match that enum.
	 */
	public NightCommentBean queryNightComment(String ktvId){
	    NightCommentBean commentBean = null;
		Cursor c = getCacheDB().query("table_night_comment", null, "ktvId=?", new String[]{ktvId}, null, null, null, null);
		if(c != null) {
		    if(c.moveToNext()) {
		        commentBean = new NightCommentBean();
		        commentBean.setKtvId(c.getString(NightCommentTbl.COLID.KTVID.ordinal()));
		        commentBean.setInfo(c.getString(NightCommentTbl.COLID.COMMENT_TEXT.ordinal()));
		        commentBean.setServerScore(c.getFloat(NightCommentTbl.COLID.SERVERSCORE.ordinal()));
		        commentBean.setEnvScore(c.getFloat(NightCommentTbl.COLID.ENVSCORE.ordinal()));
		        commentBean.setPopScore(c.getFloat(NightCommentTbl.COLID.POPSCORE.ordinal()));
		        commentBean.setAvgSpend(c.getString(NightCommentTbl.COLID.AVGSPEND.ordinal()));
		        c.close();
			}else{
				c.close();
			}
		}
		return commentBean;
	}
	
	/**
	 * A null bean skips the database and just posts notify to the UI thread. Otherwise one row is
	 * inserted in a transaction without first looking for an existing ktvId; changing a stored
	 * comment goes through updataNightComment.
	 */
	public void addNightComment(final NightCommentBean bean, final Runnable notify) {
	    if(bean==null) {
            if(notify != null) UiThreadHelper.runOnUiThread(notify);
            return;
        }
		getCacheDB().excute(new Runnable(){
            @Override
            public void run() {
                getCacheDB().getWritableDatabase().beginTransaction();
                try {
                    ContentValues cv = new ContentValues();
                    cv.put("ktvId", bean.getKtvId());
                    cv.put("commentText", bean.getInfo());
                    cv.put("serverScore", bean.getServerScore());
                    cv.put("envScore", bean.getEnvScore());
                    cv.put("popScore", bean.getPopScore());
                    cv.put("avgSpend", bean.getAvgSpend());
                    getCacheDB().getWritableDatabase().insert("table_night_comment", null, cv);
                    getCacheDB().getWritableDatabase().setTransactionSuccessful();
                } finally {
                    getCacheDB().getWritableDatabase().endTransaction();
                }
                if(notify != null) UiThreadHelper.runOnUiThread(notify);
            }
            
        });
	}
	
	/**
	 * Rewrites every column of rows whose ktvId equals the bean's; if none exists nothing is
	 * written, so a new ktvId must go through addNightComment first. A null bean only posts
	 * notify.
	 */
	public void updataNightComment(final NightCommentBean bean, final Runnable notify) {
	    if(bean==null) {
            if(notify != null) UiThreadHelper.runOnUiThread(notify);
            return;
        }
		getCacheDB().excute(new Runnable() {
            @Override
            public void run() {
                ContentValues cv = new ContentValues();
                cv.put("ktvId", bean.getKtvId());
                cv.put("commentText", bean.getInfo());
                cv.put("serverScore", bean.getServerScore());
                cv.put("envScore", bean.getEnvScore());
                cv.put("popScore", bean.getPopScore());
                cv.put("avgSpend", bean.getAvgSpend());
                getCacheDB().update("table_night_comment", cv, "ktvId=?", new String[]{String.valueOf(bean.getKtvId())}, notify);
            }
            
        });
	}
	
	/**
	 * Unlike the other writers this runs delete straight from the caller rather than through
	 * excute, and passes no notify.
	 */
	public void clearNightCommentData() {
		getCacheDB().delete("table_night_comment", null, null, null);
	}
}
