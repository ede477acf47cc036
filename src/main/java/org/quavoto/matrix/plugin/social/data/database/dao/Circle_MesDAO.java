/*
 * Caches circle dynamic messages in the local table table_circle_mes_dynmsg_list and reads them
 * back newest first, either in pages of 20 or all at once. Reads run on the calling thread and
 * turn each row into an object through getCircleDynMsgCommon. Inserts, updates and deletes are
 * wrapped in Runnables passed to getCacheDB().excute. After each write, the caller's notify
 * Runnable is either posted through UiThreadHelper or handed to the cache's delete or update call.
 * Inserting also trims the table back toward its newest 1000 rows. The one shared instance comes
 * from instance(), which calls init() on it when it is first created.
 */
package org.quavoto.matrix.plugin.social.data.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.data.database.table.AllMes.Circle_Mes.CircleDynamicTbl;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.CircleDynMsg;
import org.quavoto.matrix.plugin.social.util.UiThreadHelper;

public class Circle_MesDAO extends All_DataDAO {
	private static final String TAG = "Circle_MesDAO ";
	// SINGLETON控制
	private static volatile Circle_MesDAO mInstance = null;

	// 锁定构造函数，必须使用instance()得到本单例类
	private Circle_MesDAO() {
	}

	// singleton模式代码，保证了单例中的资源唯一性
	public static Circle_MesDAO instance() {
		if (mInstance == null) {
			synchronized (Act_MesDAO.class) {
				if (mInstance == null) {
					mInstance = new Circle_MesDAO();
					AppCommonInfo.LOGW("Circle_MesDAO init START");
					mInstance.init();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Builds a CircleDynMsg from the cursor's current row, reading each column by the ordinal of
	 * its CircleDynamicTbl.COLID constant, so the enum order must match the column order that a
	 * query with a null projection returns. A null cursor gives null, and the cursor is neither
	 * moved nor closed here.
	 */
	private CircleDynMsg getCircleDynMsgCommon(Cursor cursor) {
		if (cursor == null)
			return null;

		CircleDynMsg info = new CircleDynMsg();

		info.setId(cursor.getInt(CircleDynamicTbl.COLID.CIRCLEDYNMSGID.ordinal()));
		info.setCircleid(cursor.getInt(CircleDynamicTbl.COLID.CIRCLEID.ordinal()));
		info.setCircleName(cursor.getString(CircleDynamicTbl.COLID.CIRCLENAME.ordinal()));
		info.setCircleCover(cursor.getString(CircleDynamicTbl.COLID.CIRCLECOVER.ordinal()));
		info.setMessage(cursor.getString(CircleDynamicTbl.COLID.MESSAGE.ordinal()));
		info.setFromSkyId(cursor.getLong(CircleDynamicTbl.COLID.FROMSKYID.ordinal()));
		info.setFromNickName(cursor.getString(CircleDynamicTbl.COLID.FROMNICKNAME.ordinal()));
		info.setToSkyId(cursor.getLong(CircleDynamicTbl.COLID.TOSKYID.ordinal()));
		info.setType(cursor.getInt(CircleDynamicTbl.COLID.TYPE.ordinal()));
		info.setCreateTime(cursor.getLong(CircleDynamicTbl.COLID.CREATETIME.ordinal()));

		info.setFromHeadUrl(cursor.getString(CircleDynamicTbl.COLID.FROMHEADURL.ordinal()));
		info.setFromSex(cursor.getInt(CircleDynamicTbl.COLID.FROMSEX.ordinal()));

		return info;
	}

	/**
	 * Returns one page of up to 20 rows, newest createtime first, by walking the whole result and
	 * counting rows instead of using an SQL offset. It returns null when the cursor is null or the
	 * page holds no rows.
	 */
	public ArrayList<CircleDynMsg> getMes_CircleDynList(int pageId) {
		ArrayList<CircleDynMsg> circleDynMsgList = null;
		Cursor cursor = getCacheDB().query("table_circle_mes_dynmsg_list", null, null, null, null, null,
				"createtime desc", null);
		if (cursor != null) {
			circleDynMsgList = new ArrayList<CircleDynMsg>();
			// pageId is 1-based, and page counts how many full pages are still to be skipped; a
			// pageId of 0 or below is treated as 1. Example: pageId 2 gives page 1, so rows 1-20
			// are skipped, page reaches 0 at row 21, rows 21-40 are added, and at row 41 page
			// drops to -1 and the loop stops.
			int page = pageId;
			if (page <= 0)
				page = 0;
			else
				page -= 1;
			int index = 0;
			// 每页20条，跳过前面的页
			while (cursor.moveToNext()) {
				// Every 20 rows the counter resets and one more page is counted as passed.
				if (index >= 20) {
					index = 0;
					page--;
				}
				if (page < 0)
					break;
				if (page == 0)
					circleDynMsgList.add(getCircleDynMsgCommon(cursor));
				index++;
			}
			cursor.close();
			// Callers get null, not an empty list, when the page is empty.
			if (circleDynMsgList.size() == 0)
				circleDynMsgList = null;
		}

		return circleDynMsgList;
	}

	/**
	 * Reads every cached row, newest createtime first, and also returns null for an empty table.
	 */
	public ArrayList<CircleDynMsg> getMes_CircleDynListAll() {
		ArrayList<CircleDynMsg> circleDynMsgList = null;
		Cursor cursor = getCacheDB().query("table_circle_mes_dynmsg_list", null, null, null, null, null,
				"createtime desc", null);
		if (cursor != null) {
			circleDynMsgList = new ArrayList<CircleDynMsg>();
			while (cursor.moveToNext()) {
				circleDynMsgList.add(getCircleDynMsgCommon(cursor));
			}
			cursor.close();
			if (circleDynMsgList.size() == 0)
				circleDynMsgList = null;
		}

		return circleDynMsgList;
	}

	/**
	 * Inserts the whole list in one transaction and then trims the table, posting notify only
	 * after both steps have run. A null or empty list only posts notify to the UI thread.
	 */
	public void addMes_CircleDynList(final ArrayList<CircleDynMsg> circleDynMsgList, final Runnable notify) {
		if (circleDynMsgList == null || circleDynMsgList.size() == 0) {
			if (notify != null)
				UiThreadHelper.runOnUiThread(notify);
			return;
		}
		getCacheDB().excute(new Runnable() {
			@Override
			public void run() {
				// The transaction covers all the inserts, so an exception before
				// setTransactionSuccessful leaves none of them committed; endTransaction in
				// finally always closes it.
				getCacheDB().getWritableDatabase().beginTransaction();
				try {
					for (CircleDynMsg t : circleDynMsgList) {
						ContentValues values = new ContentValues();
						values.put("circledynmsgid", t.getId());
						values.put("circleid", t.getCircleid());
						values.put("circlename", t.getCircleName());
						values.put("circlecover", t.getCircleCover());
						values.put("message", t.getMessage());
						values.put("fromskyid", t.getFromSkyId());
						values.put("fromnickname", t.getFromNickName());
						values.put("toskyid", t.getToSkyId());
						values.put("type", t.getType());
						values.put("createtime", t.getCreateTime());
						values.put("fromHeadUrl", t.getFromHeadUrl());
						values.put("fromSex", t.getFromSex());
						getCacheDB().getWritableDatabase().insert("table_circle_mes_dynmsg_list", null, values);
					}
					getCacheDB().getWritableDatabase().setTransactionSuccessful();
				} finally {
					getCacheDB().getWritableDatabase().endTransaction();
				}
				// 最多保留1000条，删除更早的记录
				Cursor cursor = getCacheDB().query("table_circle_mes_dynmsg_list", null, null, null, null, null,
						"createtime desc", String.valueOf(1000));
				if (cursor != null) {
					// The query is limited to the 1000 newest rows. Only when exactly 1000 come
					// back does the last one supply the cut-off createtime, and rows strictly
					// older than it are deleted. Rows that share that exact createtime survive, so
					// more than 1000 can remain.
					if (cursor.getCount() == 1000 && cursor.moveToLast()) {
						String time = cursor.getString(CircleDynamicTbl.COLID.CREATETIME.ordinal());
						getCacheDB().delete("table_circle_mes_dynmsg_list", "createtime<?", new String[] { time }, null);
					}
					cursor.close();
				}
				if (notify != null) {
					UiThreadHelper.runOnUiThread(notify);
				}

			}
		});
	}

	/**
	 * Deletes the row whose circledynmsgid equals id, and passes notify on to the cache's delete
	 * call.
	 */
	public void deleteMes_CircleDynList(final int id, final Runnable notify) {
		getCacheDB().excute(new Runnable() {
			@Override
			public void run() {
				getCacheDB().delete("table_circle_mes_dynmsg_list",
						"circledynmsgid=" + id, null, notify);
			}
		});
	}

	/**
	 * A null where clause removes every row of the table.
	 */
	public void deleteMes_CircleDynListAll(final Runnable notify) {
		getCacheDB().excute(new Runnable() {
			@Override
			public void run() {
				getCacheDB().delete("table_circle_mes_dynmsg_list", null, null, notify);
			}
		});
	}

	/**
	 * Rewrites all twelve columns of the row whose circledynmsgid equals t.getId(). t must not be
	 * null, because its getters are called inside the Runnable.
	 */
	public void updateMes_CircleDynList(final CircleDynMsg t, final Runnable notify) {
		getCacheDB().excute(new Runnable() {
			@Override
			public void run() {
				ContentValues values = new ContentValues();
				values.put("circledynmsgid", t.getId());
				values.put("circleid", t.getCircleid());
				values.put("circlename", t.getCircleName());
				values.put("circlecover", t.getCircleCover());
				values.put("message", t.getMessage());
				values.put("fromskyid", t.getFromSkyId());
				values.put("fromnickname", t.getFromNickName());
				values.put("toskyid", t.getToSkyId());
				values.put("type", t.getType());
				values.put("createtime", t.getCreateTime());
				values.put("fromHeadUrl", t.getFromHeadUrl());
				values.put("fromSex", t.getFromSex());
				String whereClause = "circledynmsgid=?";
				String whereArgs[] = { String.valueOf(t.getId()) };
				getCacheDB().update("table_circle_mes_dynmsg_list", values, whereClause, whereArgs, notify);
			}
		});
	}

}
