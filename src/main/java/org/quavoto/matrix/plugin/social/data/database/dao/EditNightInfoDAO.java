/*
 * Maps EditNightInfoBean objects to and from rows of table_edit_night_info, one row per skyId.
 * Callers take the shared DAO from i() and read with queryEditNightInfo, which returns its result
 * directly. Writes go through addEditNightInfo or updataEditNightInfo, which pass their work to
 * getCacheDB().excute and signal completion only through the notify Runnable. The column names
 * used for writes and the COLID ordinals used for reads must both match the table layout.
 */
package org.quavoto.matrix.plugin.social.data.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import org.quavoto.matrix.plugin.social.data.database.bean.EditNightInfoBean;
import org.quavoto.matrix.plugin.social.data.database.table.EditNightInfoTbl;
import org.quavoto.matrix.plugin.social.util.UiThreadHelper;

public class EditNightInfoDAO extends All_DataDAO {
	
	private static volatile EditNightInfoDAO instance = null;
	
	/**
	 * Double-checked locking on a volatile field: the lock is taken only while instance is null,
	 * and the inner check stops two racing callers from each building a DAO, so init() runs once.
	 */
	public static EditNightInfoDAO i() {
		if (instance == null) {
			synchronized (EditNightInfoDAO.class) {
				if (instance == null) {
					instance = new EditNightInfoDAO();
					instance.init();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 根据 skyId 查询 EditNightInfoBean实体
	 * 
	 * @param skyId
	 * @return
	 */
	public EditNightInfoBean queryEditNightInfo (String skyId) {
		// A null column list returns every column, so each field below is read at its
		// EditNightInfoTbl.COLID ordinal; reordering table columns without updating that enum
		// shifts every read.
		Cursor cr = getCacheDB().query("table_edit_night_info", null, "skyId=?", new String[]{skyId}, null, null, null, null);
		if(cr == null) {
			return null;
		}
		
		EditNightInfoBean bean = null;
		// Only the first matching row is read; latitude and longitude are read as doubles, all
		// other columns as strings.
		if(cr.moveToNext()) {
			bean = new EditNightInfoBean();
			bean.setSkyId(cr.getString(EditNightInfoTbl.COLID.SKY_ID.ordinal()));
			bean.setKtvName(cr.getString(EditNightInfoTbl.COLID.KTV_NAME.ordinal()));
			bean.setAddress(cr.getString(EditNightInfoTbl.COLID.ADDRESS.ordinal()));
			bean.setMapAddress(cr.getString(EditNightInfoTbl.COLID.MAP_ADDRESS.ordinal()));
			bean.setLatitude(cr.getDouble(EditNightInfoTbl.COLID.LATITUDE.ordinal()));
			bean.setLongitude(cr.getDouble(EditNightInfoTbl.COLID.LONGITUDE.ordinal()));
			bean.setAvgSpend(cr.getString(EditNightInfoTbl.COLID.AVG_SPEND.ordinal()));
			bean.setPhone(cr.getString(EditNightInfoTbl.COLID.PHONE.ordinal()));
			bean.setStartTime(cr.getString(EditNightInfoTbl.COLID.START_TIME.ordinal()));
			bean.setEndTime(cr.getString(EditNightInfoTbl.COLID.END_TIME.ordinal()));
			bean.setStartHostessFee(cr.getString(EditNightInfoTbl.COLID.START_HOSTESSFEE.ordinal()));
			bean.setEndHostessFee(cr.getString(EditNightInfoTbl.COLID.END_HOSTESSFEE.ordinal()));
			bean.setDjFee(cr.getString(EditNightInfoTbl.COLID.DJ_FEE.ordinal()));
			bean.setMommyFee(cr.getString(EditNightInfoTbl.COLID.MOMMY_FEE.ordinal()));
			bean.setOther(cr.getString(EditNightInfoTbl.COLID.OTHER.ordinal()));
			bean.setLabelIds(cr.getString(EditNightInfoTbl.COLID.LABEL_IDS.ordinal()));
			bean.setBrief(cr.getString(EditNightInfoTbl.COLID.BRIEF.ordinal()));
		}
		cr.close();
		
		return bean;
	}
	
	/**
	 * 添加一条 EditNightInfoBean
	 * 
	 * @param bean
	 */
	public void addEditNightInfo(final EditNightInfoBean bean, final Runnable notify) {
		// With a null bean nothing is written, yet notify is still posted through UiThreadHelper,
		// so a caller waiting on it is released either way.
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
				// The finally block always ends the transaction; if anything throws before
				// setTransactionSuccessful, endTransaction rolls the insert back.
				getCacheDB().getWritableDatabase().beginTransaction();
				try {
					ContentValues values = new ContentValues();
					values.put("skyId", bean.getSkyId());
					values.put("ktvName", bean.getKtvName());
					values.put("address", bean.getAddress());
					values.put("mapAddress", bean.getMapAddress());
					values.put("latitude", bean.getLatitude());
					values.put("longitude", bean.getLongitude());
					values.put("avgSpend", bean.getAvgSpend());
					values.put("phone", bean.getPhone());
					values.put("startTime", bean.getStartTime());
					values.put("endTime", bean.getEndTime());
					values.put("startHostessFee", bean.getStartHostessFee());
					values.put("endHostessFee", bean.getEndHostessFee());
					values.put("djFee", bean.getDjFee());
					values.put("mommyFee", bean.getMommyFee());
					values.put("other", bean.getOther());
					values.put("labelIds", bean.getLabelIds());
					values.put("brief", bean.getBrief());
					// No check for an existing row with this skyId is made, and queryEditNightInfo
					// reads only the first of any duplicates the table allows.
					getCacheDB().getWritableDatabase().insert("table_edit_night_info", null, values);
					getCacheDB().getWritableDatabase().setTransactionSuccessful();
				} finally {
					getCacheDB().getWritableDatabase().endTransaction();
				}
				
				// Reached only after endTransaction; an exception inside the try leaves run before
				// this point, so notify is not posted.
				if(notify == null) {
					return;
				}
				UiThreadHelper.runOnUiThread(notify);
			}
		});
		
	}
	
	/**
	 * 根据 skyId 更新一条 EditNightInfoBean字段
	 * 
	 * @param bean
	 * @param notify
	 */
	public void updataEditNightInfo(final EditNightInfoBean bean, final Runnable notify) {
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
				// Every column, skyId included, is rewritten from the bean, so a String field left
				// null in the bean stores NULL over the old value.
				ContentValues values = new ContentValues();
				values.put("skyId", bean.getSkyId());
				values.put("ktvName", bean.getKtvName());
				values.put("address", bean.getAddress());
				values.put("mapAddress", bean.getMapAddress());
				values.put("latitude", bean.getLatitude());
				values.put("longitude", bean.getLongitude());
				values.put("avgSpend", bean.getAvgSpend());
				values.put("phone", bean.getPhone());
				values.put("startTime", bean.getStartTime());
				values.put("endTime", bean.getEndTime());
				values.put("startHostessFee", bean.getStartHostessFee());
				values.put("endHostessFee", bean.getEndHostessFee());
				values.put("djFee", bean.getDjFee());
				values.put("mommyFee", bean.getMommyFee());
				values.put("other", bean.getOther());
				values.put("labelIds", bean.getLabelIds());
				values.put("brief", bean.getBrief());
				
				String whereStr = "skyId=?";
				// String.valueOf turns a null skyId into the text "null", which is then matched
				// literally.
				String [] whereArgs = {String.valueOf(bean.getSkyId())};
				// No transaction is opened here; notify is handed to getCacheDB().update instead
				// of being posted by this method.
				getCacheDB().update("table_edit_night_info", values, whereStr, whereArgs,notify);
			}
		});
	}
	
	/**
	 * 清空表字段
	 */
	public void clearEditNightInfo() {
		// A null where clause matches every row, so all skyIds are removed, not one.
		getCacheDB().delete("table_edit_night_info", null, null,null);
	}

}
