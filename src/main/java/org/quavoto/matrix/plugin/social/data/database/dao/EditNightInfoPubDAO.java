/*
 * Persists EditNightInfoPubBean records keyed by skyId in table_edit_night_info_pub; each record
 * holds left, right and money strings for flash, cassette and box. The shared DAO from i() reads
 * directly via queryEditNightInfoPub. Inserts and updates go through getCacheDB().excute, and the
 * optional notify Runnable is the only sign that a write finished. clearEditNightInfoClub wipes
 * the whole table.
 */
package org.quavoto.matrix.plugin.social.data.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import org.quavoto.matrix.plugin.social.data.database.bean.EditNightInfoPubBean;
import org.quavoto.matrix.plugin.social.data.database.table.EditNightInfoPubTbl;
import org.quavoto.matrix.plugin.social.util.UiThreadHelper;

public class EditNightInfoPubDAO extends All_DataDAO {
private static volatile EditNightInfoPubDAO instance = null;
	
	/**
	 * Lazily builds the single DAO under the class lock and runs init() on it once; later calls
	 * return without locking.
	 */
	public static EditNightInfoPubDAO i() {
		if (instance == null) {
			synchronized (EditNightInfoPubDAO.class) {
				if (instance == null) {
					instance = new EditNightInfoPubDAO();
					instance.init();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 根据 skyId 查询 EditNightInfoPubBean实体
	 * 
	 * @param skyId
	 * @return
	 */
	public EditNightInfoPubBean queryEditNightInfoPub(String skyId) {
		// Every column is fetched, and each setter below picks its value by
		// EditNightInfoPubTbl.COLID ordinal, so that enum must list columns in table order.
		Cursor cr = getCacheDB().query("table_edit_night_info_pub", null, "skyId=?", new String[]{skyId}, null, null, null, null);
		if(cr == null) {
			return null;
		}
		
		EditNightInfoPubBean bean = null;
		// Only the first row is used, and the cursor is closed once it has been read.
		if(cr.moveToNext()) {
			bean = new EditNightInfoPubBean();
			bean.setSkyId(cr.getString(EditNightInfoPubTbl.COLID.SKY_ID.ordinal()));
			bean.setFlashLeft(cr.getString(EditNightInfoPubTbl.COLID.FLASH_LEFT.ordinal()));
			bean.setFlashRight(cr.getString(EditNightInfoPubTbl.COLID.FLASH_RIGHT.ordinal()));
			bean.setFlashMoney(cr.getString(EditNightInfoPubTbl.COLID.FLASH_MONEY.ordinal()));
			bean.setCassetteLeft(cr.getString(EditNightInfoPubTbl.COLID.CASSETTE_LEFT.ordinal()));
			bean.setCassetteRight(cr.getString(EditNightInfoPubTbl.COLID.CASSETTE_RIGHT.ordinal()));
			bean.setCassetteMoney(cr.getString(EditNightInfoPubTbl.COLID.CASSETTE_MONEY.ordinal()));
			bean.setBoxLeft(cr.getString(EditNightInfoPubTbl.COLID.BOX_LEFT.ordinal()));
			bean.setBoxRight(cr.getString(EditNightInfoPubTbl.COLID.BOX_RIGHT.ordinal()));
			bean.setBoxMoney(cr.getString(EditNightInfoPubTbl.COLID.BOX_MONEY.ordinal()));
		}
		cr.close();
		
		return bean;
	}
	
	/**
	 * 添加一条 EditNightInfoPubBean
	 * 
	 * @param bean
	 */
	public void addNightInfoPub(final EditNightInfoPubBean bean, final Runnable notify) {
		// A null bean means no write, but notify is still posted so the caller's completion path
		// runs.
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
				// The insert runs inside a transaction that the finally block always ends; it is
				// committed only when setTransactionSuccessful was reached.
				getCacheDB().getWritableDatabase().beginTransaction();
				
				try {
					ContentValues values = new ContentValues();
					values.put("skyId", bean.getSkyId());
					values.put("flashLeft", bean.getFlashLeft());
					values.put("flashRight", bean.getFlashRight());
					values.put("flashMoney", bean.getFlashMoney());
					values.put("cassetteLeft", bean.getCassetteLeft());
					values.put("cassetteRight", bean.getCassetteRight());
					values.put("cassetteMoney", bean.getCassetteMoney());
					values.put("boxLeft", bean.getBoxLeft());
					values.put("boxRight", bean.getBoxRight());
					values.put("boxMoney", bean.getBoxMoney());
					
					// An add for a skyId that already has a row is not turned into an update here.
					getCacheDB().getWritableDatabase().insert("table_edit_night_info_pub", null, values);
					getCacheDB().getWritableDatabase().setTransactionSuccessful();
				} finally {
					getCacheDB().getWritableDatabase().endTransaction();
				}
				
				// Skipped if the try threw, since the exception leaves run first.
				if(notify == null) {
					return;
				}
				UiThreadHelper.runOnUiThread(notify);
			}
		});
	}
	
	
	/**
	 * 根据 skyId 更新一条 EditNightInfoPubBean字段
	 * 
	 * @param bean
	 * @param notify
	 */
	public void updataEditNightInfoPub(final EditNightInfoPubBean bean, final Runnable notify) {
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
				// All ten columns are written, skyId among them, so a String field that is null in
				// the bean replaces the stored value with NULL.
				ContentValues values = new ContentValues();
				values.put("skyId", bean.getSkyId());
				values.put("flashLeft", bean.getFlashLeft());
				values.put("flashRight", bean.getFlashRight());
				values.put("flashMoney", bean.getFlashMoney());
				values.put("cassetteLeft", bean.getCassetteLeft());
				values.put("cassetteRight", bean.getCassetteRight());
				values.put("cassetteMoney", bean.getCassetteMoney());
				values.put("boxLeft", bean.getBoxLeft());
				values.put("boxRight", bean.getBoxRight());
				values.put("boxMoney", bean.getBoxMoney());
				
				String whereStr = "skyId=?";
				// String.valueOf makes a null skyId into "null", which is matched as plain text.
				String [] whereArgs = {String.valueOf(bean.getSkyId())};
				// getCacheDB().update receives notify, so completion for updates comes from there,
				// not from this class.
				getCacheDB().update("table_edit_night_info_pub", values, whereStr, whereArgs,notify);
			}
		});
	}
	
	/**
	 * 清空表字段
	 */
	public void clearEditNightInfoClub() {
		// The null where clause deletes every row, not only the rows for one skyId.
		getCacheDB().delete("table_edit_night_info_pub", null, null,null);
	}

}
