/*
 * Stores one EditNightInfoKtvBean per skyId in table_edit_night_info_ktv; besides skyId, its
 * string fields are weekLeft/weekRight and left/right pairs named for small, middle and big boxes.
 * i() hands out one shared DAO. queryEditNightInfoKTV reads a row directly. addNightInfoKtv and
 * updataEditNightInfoKTV build ContentValues inside a Runnable given to getCacheDB().excute and
 * report back only through notify. Reads locate columns by EditNightInfoKtvTbl.COLID ordinal and
 * writes locate them by name, so both must agree with the table.
 */
package org.quavoto.matrix.plugin.social.data.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import org.quavoto.matrix.plugin.social.data.database.bean.EditNightInfoKtvBean;
import org.quavoto.matrix.plugin.social.data.database.table.EditNightInfoKtvTbl;
import org.quavoto.matrix.plugin.social.util.UiThreadHelper;

public class EditNightInfoKtvDAO extends All_DataDAO {
	private static volatile EditNightInfoKtvDAO instance = null;

	/**
	 * Creates the DAO and calls init() at most once; the second null check under the class lock
	 * stops two threads that both saw null from each creating one.
	 */
	public static EditNightInfoKtvDAO i() {
		if (instance == null) {
			synchronized (EditNightInfoKtvDAO.class) {
				if (instance == null) {
					instance = new EditNightInfoKtvDAO();
					instance.init();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 根据 skyId 查询 EditNightInfoKtvBean实体
	 * 
	 * @param skyId
	 * @return
	 */
	public EditNightInfoKtvBean queryEditNightInfoKTV(String skyId){
		// With a null projection all columns come back in table order, which is why the reads
		// below index them by COLID ordinal; every column here is read with getString.
		Cursor cr = getCacheDB().query("table_edit_night_info_ktv", null, "skyId=?", new String[] { skyId }, null, null, null, null);
		// A null cursor gives the same null result as a skyId with no row.
		if(cr == null) {
			return null;
		}
		
		EditNightInfoKtvBean  bean = null;
		// Only the first row for skyId is used. The cursor is closed once the row is read.
		if(cr.moveToNext()){
			bean = new EditNightInfoKtvBean();
			bean.setSkyId(cr.getString(EditNightInfoKtvTbl.COLID.SKY_ID.ordinal()));
			bean.setWeekLeft(cr.getString(EditNightInfoKtvTbl.COLID.WEEK_LEFT.ordinal()));
			bean.setWeekRight(cr.getString(EditNightInfoKtvTbl.COLID.WEEK_RIGHT.ordinal()));
			bean.setBoxSmallLeftLeft(cr.getString(EditNightInfoKtvTbl.COLID.BOX_SMALL_LEFT_LEFT.ordinal()));
			bean.setBoxSmallLeftRight(cr.getString(EditNightInfoKtvTbl.COLID.BOX_SMALL_LEFT_RIGHT.ordinal()));
			bean.setBoxMiddleLeftLeft(cr.getString(EditNightInfoKtvTbl.COLID.BOX_MIDDLE_LEFT_LEFT.ordinal()));
			bean.setBoxMiddleLeftRight(cr.getString(EditNightInfoKtvTbl.COLID.BOX_MIDDLE_LEFT_RIGHT.ordinal()));
			bean.setBoxBigLeftLeft(cr.getString(EditNightInfoKtvTbl.COLID.BOX_BIG_LEFT_LEFT.ordinal()));
			bean.setBoxBigLeftRight(cr.getString(EditNightInfoKtvTbl.COLID.BOX_BIG_LEFT_RIGHT.ordinal()));
			bean.setBoxSmallRightLeft(cr.getString(EditNightInfoKtvTbl.COLID.BOX_SMALL_RIGHT_LEFT.ordinal()));
			bean.setBoxSmallRightRight(cr.getString(EditNightInfoKtvTbl.COLID.BOX_SMALL_RIGHT_RIGHT.ordinal()));
			bean.setBoxMiddleRightLeft(cr.getString(EditNightInfoKtvTbl.COLID.BOX_MIDDLE_RIGHT_LEFT.ordinal()));
			bean.setBoxMiddleRightRight(cr.getString(EditNightInfoKtvTbl.COLID.BOX_MIDDLE_RIGHT_RIGHT.ordinal()));
			bean.setBoxBigRightLeft(cr.getString(EditNightInfoKtvTbl.COLID.BOX_BIG_RIGHT_LEFT.ordinal()));
			bean.setBoxBigRightRight(cr.getString(EditNightInfoKtvTbl.COLID.BOX_BIG_RIGHT_RIGHT.ordinal()));
		}
		
		cr.close();
		return bean;
	}
	
	
	/**
	 * 添加一条 EditNightInfoKtvBean
	 * 
	 * @param bean
	 */
	public void addNightInfoKtv(final EditNightInfoKtvBean bean, final Runnable notify) {
		// A null bean writes nothing but still posts notify, so callers get their callback even
		// when there was nothing to add.
		if(bean == null) {
			if(notify == null) {
				return;
			}
			UiThreadHelper.runOnUiThread(notify);
			return;
		}
		
		getCacheDB().excute(new Runnable() {
			@Override
			public void run() {
				// endTransaction in the finally block always closes this transaction; it commits
				// only if setTransactionSuccessful was reached after the insert.
				getCacheDB().getWritableDatabase().beginTransaction();
				
				try {
					ContentValues values = new ContentValues();
					values.put("skyId", bean.getSkyId());
					values.put("weekLeft", bean.getWeekLeft());
					values.put("weekRight", bean.getWeekRight());
					values.put("boxSmallLeftLeft", bean.getBoxSmallLeftLeft());
					values.put("boxSmallLeftRight", bean.getBoxSmallLeftRight());
					values.put("boxMiddleLeftLeft", bean.getBoxMiddleLeftLeft());
					values.put("boxMiddleLeftRight", bean.getBoxMiddleLeftRight());
					values.put("boxBigLeftLeft", bean.getBoxBigLeftLeft());
					values.put("boxBigLeftRight", bean.getBoxBigLeftRight());
					values.put("boxSmallRightLeft", bean.getBoxSmallRightLeft());
					values.put("boxSmallRightRight", bean.getBoxSmallRightRight());
					values.put("boxMiddleRightLeft", bean.getBoxMiddleRightLeft());
					values.put("boxMiddleRightRight", bean.getBoxMiddleRightRight());
					values.put("boxBigRightLeft", bean.getBoxBigRightLeft());
					values.put("boxBigRightRight", bean.getBoxBigRightRight());
					
					// Inserts without looking for an existing skyId row; if the table permits
					// duplicates, queryEditNightInfoKTV will only ever return the first.
					getCacheDB().getWritableDatabase().insert("table_edit_night_info_ktv", null, values);
					getCacheDB().getWritableDatabase().setTransactionSuccessful();
				} finally {
					getCacheDB().getWritableDatabase().endTransaction();
				}
				
				// notify is posted only after the insert's transaction is closed; an exception
				// thrown in the try skips it.
				if(notify == null) {
					return;
				}
				UiThreadHelper.runOnUiThread(notify);
			}
		});
	}
	
	/**
	 * 根据 skyId 更新一条 EditNightInfoKtvBean字段
	 * 
	 * @param bean
	 * @param notify
	 */
	public void updataEditNightInfoKTV(final EditNightInfoKtvBean bean, final Runnable notify) {
		if(bean == null) {
			if(notify == null) {
				return;
			}
			UiThreadHelper.runOnUiThread(notify);
			return;
		}
		
		getCacheDB().excute(new Runnable() {
			@Override
			public void run() {
				// The full row, skyId included, is rebuilt from the bean; null String fields
				// overwrite stored values with NULL rather than leaving them.
				ContentValues values = new ContentValues();
				values.put("skyId", bean.getSkyId());
				values.put("weekLeft", bean.getWeekLeft());
				values.put("weekRight", bean.getWeekRight());
				values.put("boxSmallLeftLeft", bean.getBoxSmallLeftLeft());
				values.put("boxSmallLeftRight", bean.getBoxSmallLeftRight());
				values.put("boxMiddleLeftLeft", bean.getBoxMiddleLeftLeft());
				values.put("boxMiddleLeftRight", bean.getBoxMiddleLeftRight());
				values.put("boxBigLeftLeft", bean.getBoxBigLeftLeft());
				values.put("boxBigLeftRight", bean.getBoxBigLeftRight());
				values.put("boxSmallRightLeft", bean.getBoxSmallRightLeft());
				values.put("boxSmallRightRight", bean.getBoxSmallRightRight());
				values.put("boxMiddleRightLeft", bean.getBoxMiddleRightLeft());
				values.put("boxMiddleRightRight", bean.getBoxMiddleRightRight());
				values.put("boxBigRightLeft", bean.getBoxBigRightLeft());
				values.put("boxBigRightRight", bean.getBoxBigRightRight());
				
				String whereStr = "skyId=?";
				// A null skyId becomes the literal "null" through String.valueOf, so the update
				// then targets rows whose skyId is that text.
				String [] whereArgs = {String.valueOf(bean.getSkyId())};
				// Without its own transaction, this method relies on getCacheDB().update for the
				// write and for delivering notify.
				getCacheDB().update("table_edit_night_info_ktv", values, whereStr, whereArgs,notify);
			}
		});
	}
	
	/**
	 * 清空表字段
	 */
	public void clearEditNightInfoKTV() {
		// With no where clause, every row of table_edit_night_info_ktv is deleted, whatever its
		// skyId.
		getCacheDB().delete("table_edit_night_info_ktv", null, null,null);
	}
}
