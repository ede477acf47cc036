/*
 * Records skyId values in table_talk_keyword of the cache database so later lookups can tell
 * whether a skyId has been stored. A lazily created shared instance comes from i(). Inserts are
 * queued through getCacheDB().excute with a notify Runnable, and clearing calls delete directly
 * with no callback.
 */
package org.quavoto.matrix.plugin.social.data.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import org.quavoto.matrix.plugin.social.data.database.table.TalkKeywordTbl;
import org.quavoto.matrix.plugin.social.util.CustomManager;
import org.quavoto.matrix.plugin.social.util.UiThreadHelper;

public class TalkKeywordDAO extends All_DataDAO {
	public TalkKeywordDAO() {
		
	}
	
	private static volatile TalkKeywordDAO instance = null;
	public static TalkKeywordDAO i() {
		if(instance == null) {
			synchronized(TalkKeywordDAO.class) {
				if(instance == null) {
					instance = new TalkKeywordDAO();
					instance.init();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Returns the stored skyId itself when a row matches, an empty string when none does, and null
	 * only if the cursor is null, so a non-empty result means the skyId is present.
	 */
	public String queryTalkKeyword(String skyId){
	    String info = null;
		Cursor c = getCacheDB().query("table_talk_keyword", null, "skyId=?", new String[]{skyId}, null, null, null, null);
		if(c != null) {
		    if(c.moveToNext()) {
		        info = c.getString(TalkKeywordTbl.COLID.SKYID.ordinal());
		        c.close();
			}else {
				c.close();
				info = "";
			}
		}
		return info;
	}
	
	public void addTalkKeyword(final String skyId, final Runnable notify) {
	    // An empty skyId, as judged by CustomManager.isEmpty, is not stored; notify is still
	    // posted to the UI thread.
	    if(CustomManager.isEmpty(skyId) ) {
            if(notify != null) UiThreadHelper.runOnUiThread(notify);
            return;
        }
		getCacheDB().excute(new Runnable(){
            @Override
            public void run() {
                getCacheDB().getWritableDatabase().beginTransaction();
                try {
                    ContentValues cv = new ContentValues();
                    cv.put("skyId", skyId);
                    getCacheDB().getWritableDatabase().insert("table_talk_keyword", null, cv);
                    getCacheDB().getWritableDatabase().setTransactionSuccessful();
                } finally {
                    getCacheDB().getWritableDatabase().endTransaction();
                }
                if(notify != null) UiThreadHelper.runOnUiThread(notify);
            }
            
        });
	}
	
	public void clearTalkKeywordData() {
		getCacheDB().delete("table_talk_keyword", null, null, null);
	}
}
