/*
 * Stores and reads received KTV coupon rows in table_add_ktv_favor, keyed by skyId, through the
 * shared cache database reached with getCacheDB(). The single instance comes from i(). Reads run
 * right away on the calling thread and return a bean or null. Inserts and updates are built inside
 * a Runnable handed to getCacheDB().excute, and the optional notify callback is posted with
 * UiThreadHelper, so callers learn of completion through notify instead of a return value.
 */
package org.quavoto.matrix.plugin.social.data.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import org.quavoto.matrix.plugin.social.data.database.bean.AddKtvFavorBean;
import org.quavoto.matrix.plugin.social.data.database.table.AddKtvFavorTbl;
import org.quavoto.matrix.plugin.social.util.UiThreadHelper;

public class AddKtvFavorDAO extends All_DataDAO{
	private static volatile AddKtvFavorDAO instance = null;

	/**
	 * Lazily creates the one instance under a class lock, calling init() once on creation, and
	 * returns that same instance afterwards.
	 */
	public static AddKtvFavorDAO i() {
		if (instance == null) {
			synchronized (AddKtvFavorDAO.class) {
				if (instance == null) {
					instance = new AddKtvFavorDAO();
					instance.init();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 获取优惠券
	 * @param skyId
	 * @return
	 */
	public AddKtvFavorBean getAddKtvFavor(String skyId)
	{
		AddKtvFavorBean bean = null;
        // A null column list returns every table column, so the ordinal reads below rely on the
        // COLID enum order matching the table's column order.
        Cursor cursor = getCacheDB().query("table_add_ktv_favor",null, "skyId=?", new String[]{skyId}, null, null, null, null);
        if(cursor != null)
        {
        	// Only the first matching row is mapped; with no match the cursor is closed and null
        	// is returned.
        	if(cursor.moveToNext())
        	{
        		bean = new AddKtvFavorBean();
        		bean.setSkyId(cursor.getString(AddKtvFavorTbl.COLID.SKYID.ordinal()));
        		bean.setTitle(cursor.getString(AddKtvFavorTbl.COLID.TITLE.ordinal()));
        		bean.setStartTime(cursor.getString(AddKtvFavorTbl.COLID.START_TIME.ordinal()));
        		bean.setEndTime(cursor.getString(AddKtvFavorTbl.COLID.END_TIME.ordinal()));
        		bean.setCouponMoney(cursor.getString(AddKtvFavorTbl.COLID.COUPON_MONEY.ordinal()));
        		bean.setMoney(cursor.getString(AddKtvFavorTbl.COLID.MONEY.ordinal()));
        		bean.setUseStartTime(cursor.getString(AddKtvFavorTbl.COLID.USE_START_TIME.ordinal()));
        		bean.setUseEndTime(cursor.getString(AddKtvFavorTbl.COLID.USE_END_TIME.ordinal()));
        		bean.setDetails(cursor.getString(AddKtvFavorTbl.COLID.DETAILS.ordinal()));
        		bean.setOrder(cursor.getString(AddKtvFavorTbl.COLID.BOOK.ordinal()));
        		bean.setRange(cursor.getString(AddKtvFavorTbl.COLID.RANGE.ordinal()));
        		bean.setPeopleNumber(cursor.getString(AddKtvFavorTbl.COLID.PEOPLE_NUMBER.ordinal()));
        		bean.setAdd(cursor.getString(AddKtvFavorTbl.COLID.OVERLAY.ordinal()));
        		cursor.close();
        	}
        	else
        	{
        		cursor.close();
        	}
        }
		return bean;
	}
	
	/**
	 * 添加该条领取的优惠券
	 * @param bean
	 * @param notify
	 */
	public void setAddKtvFavor(final AddKtvFavorBean bean,Runnable notify)
	{
		// A null bean writes nothing, but notify is still posted so the caller's callback fires
		// either way.
		if(bean == null)
		{
			if(notify != null)
    		{
    			UiThreadHelper.runOnUiThread(notify);
    		}
			return;
		}
		getCacheDB().excute(new Runnable()
		{
			@Override
			public void run() {
				// If insert throws, setTransactionSuccessful is skipped and endTransaction in
				// finally rolls the write back; notify is then not reached.
				getCacheDB().getWritableDatabase().beginTransaction();
				try
			    {
					ContentValues values = new ContentValues();
					values.put("skyId", bean.getSkyId());
					values.put("title", bean.getTitle());
					values.put("money", bean.getMoney());
					values.put("couponMoney", bean.getCouponMoney());
					values.put("startTime", bean.getStartTime());
					values.put("endTime", bean.getEndTime());
					values.put("useStartTime", bean.getUseStartTime());
					values.put("useEndTime", bean.getUseEndTime());
					values.put("details", bean.getDetails());
					values.put("book", bean.getOrder());
					values.put("range", bean.getRange());
					values.put("peopleNumber", bean.getPeopleNumber());
					values.put("overlay", bean.getAdd());
					getCacheDB().getWritableDatabase().insert("table_add_ktv_favor", null, values);
					getCacheDB().getWritableDatabase().setTransactionSuccessful();
			    }
			    finally
			    {
			    	getCacheDB().getWritableDatabase().endTransaction();
			    }
				// Posted only after endTransaction, so the callback sees the committed row.
				if(notify != null)
	    		{
	    			UiThreadHelper.runOnUiThread(notify);
	    		}
			}
		});
	}
	
	/**
	 * 更新该条优惠券
	 * @param bean
	 * @param notify
	 */
	public void updataAddKtvFavor(final AddKtvFavorBean bean,final Runnable notify)
	{
		// Same null rule as the insert: nothing is written, but notify still runs on the UI
		// thread.
		if(bean == null)
    	{
    		if(notify != null)
    		{
    			UiThreadHelper.runOnUiThread(notify);
    		}
    		return ;
    	}
		getCacheDB().excute(new Runnable()
		{
			@Override
			public void run() {
				ContentValues values = new ContentValues();
				values.put("skyId", bean.getSkyId());
				values.put("title", bean.getTitle());
				values.put("money", bean.getMoney());
				values.put("couponMoney", bean.getCouponMoney());
				values.put("startTime", bean.getStartTime());
				values.put("endTime", bean.getEndTime());
				values.put("useStartTime", bean.getUseStartTime());
				values.put("useEndTime", bean.getUseEndTime());
				values.put("details", bean.getDetails());
				values.put("book", bean.getOrder());
				values.put("range", bean.getRange());
				values.put("peopleNumber", bean.getPeopleNumber());
				values.put("overlay", bean.getAdd());
		        // String.valueOf turns a null skyId into the text "null", so such a call matches
		        // rows whose skyId is that text.
		        String[] whereArgs = { String.valueOf(bean.getSkyId()) };
		        // notify is passed on to the cache database's update instead of being posted here.
		        getCacheDB().update("table_add_ktv_favor", values,"skyId=?", whereArgs,notify);
			}
		});
	}
	
	/**
	 * 清空全部优惠券数据
	 */
	public void clearAddKtvFavorData()
	{
		// Called directly rather than through excute, and takes no callback.
		getCacheDB().delete("table_add_ktv_favor", null, null, null);
	}
}
