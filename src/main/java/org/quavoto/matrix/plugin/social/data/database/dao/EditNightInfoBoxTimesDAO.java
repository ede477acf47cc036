/*
 * Stores time-slot entries in the local table table_edit_night_info_box_times, each with a start
 * time, end time and cost and keyed by timesId. A lookup by id reads synchronously from the cache.
 * Add and update build ContentValues inside a Runnable given to getCacheDB().excute and then
 * notify the caller, while clear deletes every row directly. The single instance comes from i(),
 * which runs init() once under a class lock.
 */
package org.quavoto.matrix.plugin.social.data.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import org.quavoto.matrix.plugin.social.data.database.bean.EditNightInfoBoxTimesBean;
import org.quavoto.matrix.plugin.social.data.database.table.EditNightInfoBoxTimesTbl;
import org.quavoto.matrix.plugin.social.util.UiThreadHelper;

public class EditNightInfoBoxTimesDAO extends All_DataDAO {

	private static volatile EditNightInfoBoxTimesDAO instance = null;

	/**
	 * Double-checked lazy creation: the volatile field lets the unlocked first check skip the lock
	 * once the instance exists.
	 */
	public static EditNightInfoBoxTimesDAO i() {
		if (instance == null) {
			synchronized (EditNightInfoBoxTimesDAO.class) {
				if (instance == null) {
					instance = new EditNightInfoBoxTimesDAO();
					instance.init();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns the first row whose timesId equals id, or null when no row matches or the cursor is
	 * null. Columns are read by COLID ordinal, so the enum order must follow the table's column
	 * order.
	 */
	public EditNightInfoBoxTimesBean queryEditNightInfoBoxTimes(String id) {
		EditNightInfoBoxTimesBean bean = null;

		Cursor cursor = getCacheDB().query("table_edit_night_info_box_times", null,
				"timesId=?", new String[] { id }, null, null, null,
				null);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				bean = new EditNightInfoBoxTimesBean();
				bean.setId(cursor.getString(EditNightInfoBoxTimesTbl.COLID.TIMES_ID.ordinal()));
				bean.setStartTime(cursor.getString(EditNightInfoBoxTimesTbl.COLID.START_TIME.ordinal()));
				bean.setEndTime(cursor.getString(EditNightInfoBoxTimesTbl.COLID.END_TIME.ordinal()));
				bean.setCost(cursor.getString(EditNightInfoBoxTimesTbl.COLID.COST.ordinal()));
			}
			cursor.close();
		}
		return bean;
	}

	/**
	 * Inserts one row in its own transaction and then posts notify to the UI thread; a null bean
	 * only posts notify.
	 */
	public void addNightInfoBoxTimes(final EditNightInfoBoxTimesBean bean, final Runnable notify) {
		if (bean == null) {
			if (notify != null)
				UiThreadHelper.runOnUiThread(notify);
			return;
		}
		getCacheDB().excute(new Runnable() {
			@Override
			public void run() {
				getCacheDB().getWritableDatabase().beginTransaction();
				try {
					ContentValues values = new ContentValues();
					values.put("timesId", bean.getId());
					values.put("startTime", bean.getStartTime());
					values.put("endTime", bean.getEndTime());
					values.put("cost", bean.getCost());

					getCacheDB().getWritableDatabase().insert("table_edit_night_info_box_times", null, values);

					getCacheDB().getWritableDatabase().setTransactionSuccessful();
				} finally {
					getCacheDB().getWritableDatabase().endTransaction();
				}
				if (notify != null) {
					UiThreadHelper.runOnUiThread(notify);
				}

			}
		});
	}

	/**
	 * Overwrites startTime, endTime, cost and timesId itself on the row matching bean.getId().
	 * Here notify is passed on to the cache's update call instead of being posted directly, while
	 * a null bean posts it at once.
	 */
	public void updataEditNightInfoBoxTimes(final EditNightInfoBoxTimesBean bean, final Runnable notify) {
		if (bean == null) {
			if (notify != null)
				UiThreadHelper.runOnUiThread(notify);
			return;
		}
		getCacheDB().excute(new Runnable() {
			@Override
			public void run() {
				ContentValues values = new ContentValues();
				values.put("timesId", bean.getId());
				values.put("startTime", bean.getStartTime());
				values.put("endTime", bean.getEndTime());
				values.put("cost", bean.getCost());

				String whereClause = "timesId=?";
				String whereArgs[] = { String.valueOf(bean.getId()) };
				getCacheDB().update("table_edit_night_info_box_times", values, whereClause, whereArgs, notify);
			}
		});
	}

	/**
	 * Removes every row on the calling thread instead of going through excute, and takes no
	 * notify.
	 */
	public void clearEditNightInfoBoxTimes() {
		getCacheDB().delete("table_edit_night_info_box_times", null, null, null);
	}

}
