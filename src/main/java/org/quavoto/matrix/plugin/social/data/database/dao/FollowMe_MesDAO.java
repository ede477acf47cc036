/*
 * Keeps "follow me" notifications (UserNotify) in one cache-database table behind a lazily created
 * singleton. The two list reads query on the caller's thread, newest time first, and turn each row
 * into a UserNotify through getFollowMeInfoCommon. Add, delete and update are wrapped in Runnables
 * and handed to getCacheDB().excute, and the caller's notify callback runs when the work is done.
 * Add also trims the table to about the newest 500 rows.
 */
package org.quavoto.matrix.plugin.social.data.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.data.database.table.AllMes.FollowMe_Mes.FollowMeTbl;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserNotify;
import org.quavoto.matrix.plugin.social.util.UiThreadHelper;

/**
 * 【关注我的】消息 数据访问层
 */
public class FollowMe_MesDAO extends All_DataDAO {

	private static final String TAG = "FollowMe_MesDAO ";
	private FollowMe_MesDAO() {
	}

	/**
	 * Volatile so that the unlocked null test in instance() sees the assignment made inside the
	 * synchronized block.
	 */
	private static volatile FollowMe_MesDAO mInstance = null;

	/**
	 * Singleton.
	 *
	 * @return the single instance of FollowMe_MesDAO
	 */
	public static FollowMe_MesDAO instance() {
		if (mInstance == null) {
			synchronized (FollowMe_MesDAO.class) {
				if (mInstance == null) {
					mInstance = new FollowMe_MesDAO();
					AppCommonInfo.LOGW("FollowMe_MesDAO init START");
					mInstance.init();
				}
			}
		}
		return mInstance;
	}


	/**
	 * 根据 游标获取 FollowMeInfo
	 */
	private UserNotify getFollowMeInfoCommon(Cursor cursor) {
		UserNotify info = null;
		if (cursor != null) {
			info = new UserNotify();
			// Columns are read by COLID ordinal while the query passes a null projection, so the
			// enum order must match the table's column order.
			info.setSeqId(cursor.getLong(FollowMeTbl.COLID.SEQID.ordinal()));
			info.setType(cursor.getInt(FollowMeTbl.COLID.TYPE.ordinal()));
			info.setTime(cursor.getLong(FollowMeTbl.COLID.TIME.ordinal()));
			info.setFromSkyId(cursor.getLong(FollowMeTbl.COLID.FROMSKYID.ordinal()));
			info.setNickName(cursor.getString(FollowMeTbl.COLID.NICKNAME.ordinal()));
			info.setHeadUrl(cursor.getString(FollowMeTbl.COLID.HEADURL.ordinal()));
			info.setSex(cursor.getInt(FollowMeTbl.COLID.SEX.ordinal()));
			info.setBirthday(cursor.getString(FollowMeTbl.COLID.BIRTHDAY.ordinal()));
			info.setNotifyTime(cursor.getLong(FollowMeTbl.COLID.NOTIFYTIME.ordinal()));
			info.setStatus(cursor.getInt(FollowMeTbl.COLID.STATUS.ordinal()));
		}
		return info;
	}

	/**
	 * 获取【关注我的】列表 按照时间倒序，每页 20 条
	 */
	public ArrayList<UserNotify> getFollowMeList(int pageId) {
		ArrayList<UserNotify> list = null;

		Cursor cursor = getCacheDB().query("table_followme_mes_fm_list", null, null, null, null, null, "time desc", null);
		if (cursor != null) {
			list = new ArrayList<UserNotify>();
			int count = 0;
			// A pageId of 0, 1 or less gives page 0, the first 20 rows. For pageId 3, page starts
			// at 2: rows 0–19 are skipped, at row 20 page drops to 1, rows 40–59 are added, and
			// row 60 makes page -1 and stops the loop.
			int page = pageId <= 0 ? 0 : pageId - 1;
			while (cursor.moveToNext()) {
				if (count >= 20) {
					count = 0;
					page--;
				}
				if (page < 0) {
					break;
				} else if (page == 0) {
					list.add(getFollowMeInfoCommon(cursor));
				}
				count++;
			}
			cursor.close();
			// Returns null instead of an empty list, so callers must check for null.
			if (list.size() == 0) {
				list = null;
			}
		}
		return list;
	}

	/**
	 * 获取所有【关注我的】列表 按照时间倒序
	 */
	public ArrayList<UserNotify> getFollowMeListAll() {
		ArrayList<UserNotify> list = null;

		Cursor cursor = getCacheDB().query("table_followme_mes_fm_list", null, null, null, null, null, "time desc", null);
		if (cursor != null) {
			list = new ArrayList<UserNotify>();
			while (cursor.moveToNext()) {
				list.add(getFollowMeInfoCommon(cursor));
			}
			cursor.close();
			// As with paging, no rows means null, not an empty list.
			if (list.size() == 0) {
				list = null;
			}
		}
		return list;
	}

	/**
	 * 增加【关注我的】列表
	 */
	public void addFollowMeList(final ArrayList<UserNotify> newList, final Runnable notify) {
		// Empty or null input still posts notify to the UI thread, so the caller's callback fires
		// either way.
		if (newList == null || newList.size() == 0) {
			if (notify != null) {
				UiThreadHelper.runOnUiThread(notify);
			}
			return;
		}
		getCacheDB().excute(new Runnable() {
			@Override
			public void run() {
				// All inserts share one transaction. If the loop throws, endTransaction runs
				// without setTransactionSuccessful and the batch is rolled back.
				getCacheDB().getWritableDatabase().beginTransaction();
				try {
					for (UserNotify t : newList) {
						ContentValues values = new ContentValues();
						values.put("seqid", t.getSeqId());
						values.put("type", t.getType());
						values.put("time", t.getTime());
						values.put("fromskyid", t.getFromSkyId());
						values.put("nickname", t.getNickName());
						values.put("headurl", t.getHeadUrl());
						values.put("sex", t.getSex());
						values.put("birthday", t.getBirthday());
						values.put("notifytime", t.getTime());
						// Status is always stored as 1, whatever t holds.
						values.put("status", 1);
						getCacheDB().getWritableDatabase().insert("table_followme_mes_fm_list", null, values);
					}
					getCacheDB().getWritableDatabase().setTransactionSuccessful();
				} finally {
					getCacheDB().getWritableDatabase().endTransaction();
				}
				// 超出 500 条记录 删除
				Cursor cursor = getCacheDB().query("table_followme_mes_fm_list", null, null, null, null, null, "time desc", String.valueOf(500));
				if (cursor != null) {
					if (cursor.getCount() == 500) {
						if (cursor.moveToLast()) {
							String time = cursor.getString(FollowMeTbl.COLID.TIME.ordinal());
							getCacheDB().delete("table_followme_mes_fm_list", "time<?", new String[] {time}, null);
						}
					}
					cursor.close();
				}

				// Runs after both the insert and the trim, so the UI sees the trimmed table.
				if (notify != null) {
					UiThreadHelper.runOnUiThread(notify);
				}
			}
		});
	}

	/**
	 * 删除【关注我的】列表
	 */
	public void deleteFollowMeList(final int id, final Runnable notify) {
		getCacheDB().excute(new Runnable() {
			@Override
			public void run() {
				// Deletes the rows whose seqid equals id. The delete helper receives notify.
				getCacheDB().delete("table_followme_mes_fm_list", "seqid=" + id, null, notify);
			}
		});
	}

	/**
	 * 删除所有【关注我的】列表
	 */
	public void deleteFollowMeListAll(final Runnable notify) {
		getCacheDB().excute(new Runnable() {
			@Override
			public void run() {
				// A null where clause matches every row.
				getCacheDB().delete("table_followme_mes_fm_list", null, null, notify);
			}
		});
	}

	/**
	 * 更新【关注我的】列表
	 */
	public void updateFollowMeList(final UserNotify t, final Runnable notify) {
		getCacheDB().excute(new Runnable() {
			@Override
			public void run() {
				ContentValues values = new ContentValues();
				values.put("seqid", t.getSeqId());
				values.put("type", t.getType());
				values.put("time", t.getTime());
				values.put("fromskyid", t.getFromSkyId());
				values.put("nickname", t.getNickName());
				values.put("headurl", t.getHeadUrl());
				values.put("sex", t.getSex());
				values.put("birthday", t.getBirthday());
				values.put("notifytime", t.getTime());
				values.put("status", 1);
				// The row is matched by seqid. Its seqid is rewritten with the same value, and
				// every other column is replaced from t.
				String where = "seqid=?";
				String[] arr = new String[1];
				arr[0] = String.valueOf(t.getSeqId());
				getCacheDB().update("table_followme_mes_fm_list", values, where, arr, notify);
			}
		});
	}

}
