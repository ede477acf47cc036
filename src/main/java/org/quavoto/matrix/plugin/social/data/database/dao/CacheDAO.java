/*
 * Persists and reloads client-side social data in the cache database reached through getCacheDB():
 * recently seen users, read message ids, muted circle ids, recommended users, KTV venues, circles,
 * say-hi and chat contacts, and the user's own photos. Reads run on the calling thread. Each read
 * queries one table and maps every row into beans by the ordinal positions of the matching table
 * class's COLID enum, returning null when no cursor comes back. Writes are wrapped in Runnables
 * handed to getCacheDB().excute. List setters delete the table and reinsert inside one
 * transaction, while add methods append single rows, two of them trimming their table to a fixed
 * size afterwards. Callers share one instance obtained from instance().
 */
package org.quavoto.matrix.plugin.social.data.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.bean.PhotosInfo;
import org.quavoto.matrix.plugin.social.bean.SortUserInfo;
import org.quavoto.matrix.plugin.social.data.database.bean.LastUserInfo;
import org.quavoto.matrix.plugin.social.data.database.table.CacheChatTbl;
import org.quavoto.matrix.plugin.social.data.database.table.CacheCircleMessageOffTbl;
import org.quavoto.matrix.plugin.social.data.database.table.CacheCircleTbl;
import org.quavoto.matrix.plugin.social.data.database.table.CacheKtvTbl;
import org.quavoto.matrix.plugin.social.data.database.table.CacheLastUserTbl;
import org.quavoto.matrix.plugin.social.data.database.table.CacheMyPhotosTbl;
import org.quavoto.matrix.plugin.social.data.database.table.CacheReadBreakMsgTbl;
import org.quavoto.matrix.plugin.social.data.database.table.CacheRecomTbl;
import org.quavoto.matrix.plugin.social.data.database.table.CacheSayHiTbl;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Ktv;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserPhotoInfo;

/**
 * 数据存储操作类，将移动端的数据进行缓存
 *
 */
public class CacheDAO extends All_DataDAO {

	/**
	 * Prefix for the log line written when setRecomUsers fails.
	 */
	private static final String TAG = "CacheDAO ";
	/**
	 * Holds the single shared instance; volatile so the unlocked first check in instance() reads
	 * the latest published reference.
	 */
	private static volatile CacheDAO mInstance = null;

	/**
	 * Creates the DAO on first call under the class lock; the second null check inside the lock
	 * stops two threads that both saw null from each building an instance, and init() runs once,
	 * on the instance just created.
	 */
	public static CacheDAO instance() {
		if (mInstance == null) {
			synchronized (CacheDAO.class) {
				if (mInstance == null) {
					mInstance = new CacheDAO();
					mInstance.init();
				}
			}
		}
		return mInstance;
	}
	/**
	 * Loads recently seen users oldest first by ascending _id. Every column is selected and read
	 * by the ordinal of CacheLastUserTbl.COLID, so that enum must list columns in the table's own
	 * order. An empty table gives an empty list; null comes back only when there is no cursor.
	 */
	public ArrayList<LastUserInfo> getLastUserInfoList() {

		ArrayList<LastUserInfo> data = new ArrayList<LastUserInfo>();
		Cursor cursor = getCacheDB().query("table_lastuser", null, null, null, null, null, "_id", null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				LastUserInfo item = new LastUserInfo();

				item.setSkyId(cursor.getLong(CacheLastUserTbl.COLID.SKYID.ordinal()));
				item.setNickName(cursor.getString(CacheLastUserTbl.COLID.NICKNAME.ordinal()));
				item.setHeadUrl(cursor.getString(CacheLastUserTbl.COLID.HEADURL.ordinal()));
				item.setSex(cursor.getInt(CacheLastUserTbl.COLID.SEX.ordinal()));
				item.setAge(cursor.getInt(CacheLastUserTbl.COLID.AGE.ordinal()));
				data.add(item);
			}
			cursor.close();
		} else {
			data = null;
		}

		return data;
	}


	/**
	 * Appends one user row, then trims the table so at most 50 rows remain; nothing here looks for
	 * an existing row with the same skyid, so repeated calls add repeated rows.
	 */
	public void addLastUserInfoList(final LastUserInfo lastUserInfo) {

		getCacheDB().excute(new Runnable() {

			@Override
			public void run() {
				getCacheDB().getWritableDatabase().beginTransaction();
				try {
					ContentValues values = new ContentValues();
					values.put("skyid", lastUserInfo.getSkyId());
					values.put("nickname", lastUserInfo.getNickName());
					values.put("headurl", lastUserInfo.getHeadUrl());
					values.put("sex", lastUserInfo.getSex());
					values.put("age", lastUserInfo.getAge());
					getCacheDB().getWritableDatabase().insert("table_lastuser", null, values);
					getCacheDB().getWritableDatabase().setTransactionSuccessful();
				} finally {
					getCacheDB().getWritableDatabase().endTransaction();
				}

				// keep only the newest 50 rows
				Cursor cursor = getCacheDB().query("table_lastuser", new String[]{"_id"}, null, null, null, null, "_id desc", String.valueOf(50));
				if (cursor != null) {
					// The cursor holds ids newest first and is capped at 50, so its last row is
					// the 50th newest id, and deleting every _id below it leaves exactly 50. With
					// ids 1 to 53, the cursor ends at 4 and rows 1 to 3 are removed. Fewer than 50
					// rows means no trim.
					if (cursor.getCount() == 50 && cursor.moveToLast()) {
						long seqId = cursor.getLong(0);
						getCacheDB().delete("table_lastuser", "_id<?", new String[]{String.valueOf(seqId)}, null);
					}
					cursor.close();
				}
			}

		});
	}

	/**
	 * Returns stored message ids in insert order, or null when the query yields no cursor.
	 */
	public ArrayList<Long> getReadBreakMsgList() {

		ArrayList<Long> data = new ArrayList<Long>();
		Cursor cursor = getCacheDB().query("table_readbreakmsg_list", null, null, null, null, null, "_id", null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				long item = cursor.getLong(CacheReadBreakMsgTbl.COLID.MSGID.ordinal());
				data.add(item);
			}
			cursor.close();
		} else {
			data = null;
		}

		return data;
	}

	/**
	 * Skips the insert when the id is already stored, checked on the calling thread by scanning
	 * the full list; the comparison unboxes each Long, so equal values match.
	 */
	public void addReadBreakMsgList(final long msgId) {

		ArrayList<Long> data = getReadBreakMsgList();
		// A null list (no cursor) skips the duplicate check, and the insert still goes ahead.
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				if (msgId == data.get(i)) {
					return;
				}
			}
		}

		getCacheDB().excute(new Runnable() {

			@Override
			public void run() {
				getCacheDB().getWritableDatabase().beginTransaction();
				try {
					ContentValues values = new ContentValues();
					values.put("msgid", msgId);
					getCacheDB().getWritableDatabase().insert("table_readbreakmsg_list", null, values);
					getCacheDB().getWritableDatabase().setTransactionSuccessful();
				} finally {
					getCacheDB().getWritableDatabase().endTransaction();
				}

				// keep only the newest 500 rows
				Cursor cursor = getCacheDB().query("table_readbreakmsg_list", new String[]{"_id"}, null, null, null, null, "_id desc", String.valueOf(500));
				if (cursor != null) {
					// Same trim as the recent-user table but capped at 500: with ids 1 to 505 the
					// cursor's last row is 6, so ids 1 to 5 are deleted.
					if (cursor.getCount() == 500 && cursor.moveToLast()) {
						long seqId = cursor.getLong(0);
						getCacheDB().delete("table_readbreakmsg_list", "_id<?", new String[]{String.valueOf(seqId)}, null);
					}
					cursor.close();
				}
			}

		});
	}

	/**
	 * Returns muted circle ids in insert order, or null without a cursor.
	 */
	public ArrayList<Integer> getCircleMessageOff() {

		ArrayList<Integer> data = new ArrayList<Integer>();
		Cursor cursor = getCacheDB().query("table_circlemessageoff", null, null, null, null, null, "_id", null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int item = cursor.getInt(CacheCircleMessageOffTbl.COLID.CIRCLEID.ordinal());
				data.add(item);
			}
			cursor.close();
		} else {
			data = null;
		}

		return data;
	}

	/**
	 * Replaces the whole table with the given ids. There is no early return here, so a null or
	 * empty list still runs the delete and leaves the table empty. A failure before
	 * setTransactionSuccessful rolls back both the delete and the inserts, and the old rows stay.
	 */
	public void setCircleMessageOff(final ArrayList<Integer> circleMessageOffList) {

		getCacheDB().excute(new Runnable() {
			@Override
			public void run() {
				getCacheDB().getWritableDatabase().beginTransaction();
				try {

					// Cleared first so ids dropped from the new list do not linger.
					getCacheDB().getWritableDatabase().delete("table_circlemessageoff", null, null);

					if (circleMessageOffList != null && circleMessageOffList.size() > 0) {
						for (int circleId : circleMessageOffList) {
							ContentValues values = new ContentValues();
							values.put("circleid", circleId);
							getCacheDB().getWritableDatabase().insert("table_circlemessageoff", null, values);
						}
					}

					getCacheDB().getWritableDatabase().setTransactionSuccessful();
				} finally {
					getCacheDB().getWritableDatabase().endTransaction();
				}

			}
		});
	}

	/**
	 * Each row becomes a UserInfo carrying a partial Ktv with only address and name, wrapped in a
	 * SortUserInfo whose seqId comes from the _index column. Rows return in _id order, which is
	 * the order setRecomUsers inserted them.
	 */
	public ArrayList<SortUserInfo> getRecomUsers() {

		ArrayList<SortUserInfo> data = new ArrayList<SortUserInfo>();
		Cursor cursor = getCacheDB().query("table_recom_users", null, null, null, null, null, "_id", null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				UserInfo userInfo = new UserInfo();

				userInfo.setSkyId(cursor.getLong(CacheRecomTbl.COLID.SKYID.ordinal()));
				userInfo.setNickName(cursor.getString(CacheRecomTbl.COLID.NICKNAME.ordinal()));
				userInfo.setSex(cursor.getInt(CacheRecomTbl.COLID.SEX.ordinal()));
				userInfo.setProvinceId(cursor.getString(CacheRecomTbl.COLID.PROVINCEID.ordinal()));
				userInfo.setCityId(cursor.getString(CacheRecomTbl.COLID.CITYID.ordinal()));
				userInfo.setBirthday(cursor.getString(CacheRecomTbl.COLID.BIRTHDAY.ordinal()));
				userInfo.setHeadUrl(cursor.getString(CacheRecomTbl.COLID.HEADURL.ordinal()));
				userInfo.setSignature(cursor.getString(CacheRecomTbl.COLID.SIGNATURE.ordinal()));
				userInfo.setStatus(cursor.getInt(CacheRecomTbl.COLID.STATUS.ordinal()));
				userInfo.setBaiduUserId(cursor.getString(CacheRecomTbl.COLID.BAIDUUSERID.ordinal()));
				userInfo.setFollow(cursor.getInt(CacheRecomTbl.COLID.FOLLOW.ordinal()));
				userInfo.setChat(cursor.getInt(CacheRecomTbl.COLID.CHAT.ordinal()));
				userInfo.setSayHi(cursor.getInt(CacheRecomTbl.COLID.SAYHI.ordinal()));
				userInfo.setKtvId(cursor.getInt(CacheRecomTbl.COLID.KTVID.ordinal()));
				userInfo.setPhone(cursor.getString(CacheRecomTbl.COLID.PHONE.ordinal()));
				userInfo.setPop(cursor.getInt(CacheRecomTbl.COLID.POP.ordinal()));

				Ktv ktv = new Ktv();
				ktv.setAddress(cursor.getString(CacheRecomTbl.COLID.ADDRESS.ordinal()));
				ktv.setKtvName(cursor.getString(CacheRecomTbl.COLID.KTVNAME.ordinal()));
				userInfo.setKtv(ktv);
				SortUserInfo sui = new SortUserInfo();
				sui.setUserInfo(userInfo);
				sui.setSeqId(cursor.getLong(CacheRecomTbl.COLID.INDEX.ordinal()));
				data.add(sui);
			}
			cursor.close();
		} else {
			data = null;
		}

		return data;
	}

	/**
	 * A null or empty list returns before touching the table, so the previous cache is kept rather
	 * than cleared.
	 */
	public void setRecomUsers(final List<SortUserInfo> users) {

		if (users == null || users.size() == 0) {
			return;
		}

		getCacheDB().excute(new Runnable() {

			@Override
			public void run() {
				// Holds the list's monitor while iterating, so code that also synchronizes on this
				// list cannot change it mid-write.
				synchronized (users) {
					getCacheDB().getWritableDatabase().beginTransaction();
					try {

						// Full replace: old rows are removed, then every user is inserted in list
						// order inside the same transaction.
						getCacheDB().getWritableDatabase().delete("table_recom_users", null, null);

						for (SortUserInfo user : users) {
							UserInfo userInfo = user.getUserInfo();

							ContentValues values = new ContentValues();
							// 等待插入的对象
							values.put("skyid", userInfo.getSkyId());
							values.put("nickname", userInfo.getNickName());
							values.put("sex", userInfo.getSex());
							values.put("provinceid", userInfo.getProvinceId());
							values.put("cityid", userInfo.getCityId());
							values.put("birthday", userInfo.getBirthday());
							values.put("headurl", userInfo.getHeadUrl());
							values.put("signature", userInfo.getSignature());
							values.put("status", userInfo.getStatus());
							values.put("baiduuserid", userInfo.getBaiduUserId());
							values.put("follow", userInfo.getFollow());
							values.put("chat", userInfo.getChat());
							values.put("sayhi", userInfo.getSayHi());
							values.put("_index", user.getSeqId());
							// createtime records when the row was written, not a value taken from
							// the user.
							values.put("createtime", System.currentTimeMillis());
							values.put("ktvid", userInfo.getKtvId());
							values.put("phone", userInfo.getPhone());
							// pop is stored widened to a Long.
							values.put("pop", Long.valueOf(userInfo.getPop()));

							Ktv ktv = userInfo.getKtv();
							// With no Ktv, the address and ktvname columns are left out of the
							// row.
							if(ktv != null){
								values.put("address", ktv.getAddress());
								values.put("ktvname", ktv.getKtvName());
							}

							getCacheDB().getWritableDatabase().insert("table_recom_users", null, values);
						}
						getCacheDB().getWritableDatabase().setTransactionSuccessful();
					} catch (Exception e) {
						AppCommonInfo.LOGE(TAG + "setRecomUsers e = " + e);
					} finally {
						getCacheDB().getWritableDatabase().endTransaction();
					}
				}
			}
		});
	}

	/**
	 * Overwrites the cached row of a recommended user matched by skyid; if no row has that skyid,
	 * nothing happens. Only the first match is updated, addressed by its _id. The _index and pop
	 * columns are not in the update, so the user's sort position and pop value stay as cached.
	 */
	public void updateRecomUserInfo(final UserInfo userInfo) {
		getCacheDB().excute(new Runnable() {
			@Override
			public void run() {
				Cursor cursor = getCacheDB().query("table_recom_users", null, "skyid=?", new String[]{String.valueOf(userInfo.getSkyId())}, null, null, null, null);
				if (cursor != null && cursor.getCount() != 0) {
					// -1 marks that no id was read; the update below runs only for a non-negative
					// _id.
					long id = -1;
					if (cursor.moveToFirst()) {
						id = cursor.getLong(CacheRecomTbl.COLID.ID.ordinal());
					}
					cursor.close();

					if (id >= 0) {
						ContentValues values = new ContentValues();
						// 等待插入的对象
						values.put("skyid", userInfo.getSkyId());
						values.put("nickname", userInfo.getNickName());
						values.put("sex", userInfo.getSex());
						values.put("provinceid", userInfo.getProvinceId());
						values.put("cityid", userInfo.getCityId());
						values.put("birthday", userInfo.getBirthday());
						values.put("headurl", userInfo.getHeadUrl());
						values.put("signature", userInfo.getSignature());
						values.put("status", userInfo.getStatus());
						values.put("baiduuserid", userInfo.getBaiduUserId());
						values.put("follow", userInfo.getFollow());
						values.put("chat", userInfo.getChat());
						values.put("sayhi", userInfo.getSayHi());
						values.put("createtime", System.currentTimeMillis());
						values.put("ktvid", userInfo.getKtvId());
						values.put("phone", userInfo.getPhone());

						Ktv ktv = userInfo.getKtv();
						// When the new UserInfo has no Ktv, the row keeps its previous address and
						// ktvname.
						if(ktv != null){
							values.put("address", ktv.getAddress());
							values.put("ktvname", ktv.getKtvName());
						}

						getCacheDB().getWritableDatabase().update("table_recom_users", values, "_id=?", new String[]{String.valueOf(id)});
					}
				}
			}
		});

	}

	/**
	 * Replaces the cached venue list in one transaction; a null or empty list returns early and
	 * keeps the old rows.
	 */
	public void setKtvList(final ArrayList<Ktv> ktvs) {

		if (ktvs == null || ktvs.size() == 0) {
			return;
		}

		getCacheDB().excute(new Runnable() {

			@Override
			public void run() {
				getCacheDB().getWritableDatabase().beginTransaction();
				try {
					getCacheDB().getWritableDatabase().delete("table_ktv_list", null, null);

					for (Ktv ktv : ktvs) {

						ContentValues values = new ContentValues();
						// 等待插入的对象
						values.put("ktvid", ktv.getId());
						values.put("ktvname", ktv.getKtvName());
						values.put("address", ktv.getAddress());
						values.put("distance", ktv.getDistance());
						values.put("cover", ktv.getCover());
						values.put("smallcover", ktv.getSmallCover());
						values.put("brief", ktv.getBrief());
						values.put("latitude", ktv.getLatitude());
						values.put("longitude", ktv.getLongitude());
						values.put("follow", ktv.getFollow());
						values.put("avgScore", ktv.getAvgScore());
						values.put("popScore", ktv.getPopScore());
						values.put("serverScore", ktv.getServerScore());
						values.put("envScore", ktv.getEnvScore());
						values.put("avgSpend", ktv.getAvgSpend());
						values.put("favorNum", ktv.getFavorNum());
						values.put("type", ktv.getType());

						UserInfo userInfo = ktv.getRecomManager();
						// Manager phone and name are stored only when the venue has a recommended
						// manager; otherwise this row gives those columns no value.
						if (userInfo != null) {
							values.put("phone", userInfo.getPhone());
							values.put("managername", userInfo.getNickName());
						}
						getCacheDB().getWritableDatabase().insert("table_ktv_list", null, values);
					}
					getCacheDB().getWritableDatabase().setTransactionSuccessful();
				} finally {
					getCacheDB().getWritableDatabase().endTransaction();
				}
			}
		});
	}

	/**
	 * 获取ktv信息
	 */
	public ArrayList<Ktv> getKtvList() {

		// Rows come back in _id order, each field read at its CacheKtvTbl.COLID ordinal; null is
		// returned only when there is no cursor.
		ArrayList<Ktv> data = new ArrayList<Ktv>();
		Cursor cursor = getCacheDB().query("table_ktv_list", null, null, null, null, null, "_id", null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Ktv ktv = new Ktv();

				ktv.setId(cursor.getInt(CacheKtvTbl.COLID.KTVID.ordinal()));
				ktv.setKtvName(cursor.getString(CacheKtvTbl.COLID.KTVNAME.ordinal()));
				ktv.setAddress(cursor.getString(CacheKtvTbl.COLID.ADDRESS.ordinal()));
				ktv.setDistance(cursor.getDouble(CacheKtvTbl.COLID.DISTANCE.ordinal()));
				ktv.setCover(cursor.getString(CacheKtvTbl.COLID.COVER.ordinal()));
				ktv.setSmallCover(cursor.getString(CacheKtvTbl.COLID.SMALLCOVER.ordinal()));
				ktv.setBrief(cursor.getString(CacheKtvTbl.COLID.BRIEF.ordinal()));
				ktv.setLatitude(cursor.getDouble(CacheKtvTbl.COLID.LATITUDE.ordinal()));
				ktv.setLongitude(cursor.getDouble(CacheKtvTbl.COLID.LONGITUDE.ordinal()));
				ktv.setFollow(cursor.getInt(CacheKtvTbl.COLID.FOLLOW.ordinal()));
				ktv.setAvgScore(cursor.getDouble(CacheKtvTbl.COLID.AVGSCORE.ordinal()));
				ktv.setPopScore(cursor.getDouble(CacheKtvTbl.COLID.POPSCORE.ordinal()));
				ktv.setServerScore(cursor.getDouble(CacheKtvTbl.COLID.SERVERSCORE.ordinal()));
				ktv.setEnvScore(cursor.getDouble(CacheKtvTbl.COLID.ENVSCORE.ordinal()));
				ktv.setAvgSpend(cursor.getInt(CacheKtvTbl.COLID.AVGSPEND.ordinal()));
				ktv.setFavorNum(cursor.getInt(CacheKtvTbl.COLID.FAVORNUM.ordinal()));
				ktv.setType(cursor.getInt(CacheKtvTbl.COLID.TYPE.ordinal()));

				// A manager UserInfo is attached to every venue, even when none was stored, so
				// getRecomManager is never null here; its name and phone are whatever the columns
				// hold.
				UserInfo userInfo = new UserInfo();
				userInfo.setNickName(cursor.getString(CacheKtvTbl.COLID.MANAGERNAME.ordinal()));
				userInfo.setPhone(cursor.getString(CacheKtvTbl.COLID.PHONE.ordinal()));
				ktv.setRecomManager(userInfo);
				data.add(ktv);
			}
			cursor.close();
		} else {
			data = null;
		}
		return data;
	}

	/**
	 * Replaces the cached circle list in one transaction; null or empty input returns early and
	 * leaves the old rows.
	 */
	public void setCircleList(final ArrayList<Circle> circles) {

		if (circles == null || circles.size() == 0) {
			return;
		}

		getCacheDB().excute(new Runnable() {
			@Override
			public void run() {

				getCacheDB().getWritableDatabase().beginTransaction();
				try {
					getCacheDB().getWritableDatabase().delete("table_circle_list", null, null);

					for (Circle circle : circles) {
						ContentValues values = new ContentValues();

						// 等待插入的对象
						values.put("circleid", circle.getId());
						values.put("circlename", circle.getCircleName());
						values.put("brief", circle.getBrief());
						values.put("cover", circle.getCover());
						values.put("status", circle.getStatus());
						values.put("ktvid", circle.getKtvId());
						values.put("skyid", circle.getSkyId());
						values.put("ktvname", circle.getKtvName());
						values.put("membernum", circle.getMemberNum());
						values.put("distance", circle.getDistance());
						values.put("longitude", circle.getLongitude());
						values.put("longitude", circle.getLongitude());
						values.put("latitude", circle.getLatitude());
						values.put("maxnum", circle.getMaxNum());
						// The join value goes into the column joinint, which getCircleList reads
						// back through COLID.JOININT.
						values.put("joinint", circle.getJoin());
						getCacheDB().getWritableDatabase().insert("table_circle_list", null, values);
					}
					getCacheDB().getWritableDatabase().setTransactionSuccessful();
				} finally {
					getCacheDB().getWritableDatabase().endTransaction();
				}
			}
		});
	}

	/**
	 * Returns circles in insertion order, each field read at its CacheCircleTbl.COLID ordinal;
	 * null only when no cursor is returned.
	 */
	public ArrayList<Circle> getCircleList() {

		ArrayList<Circle> data = new ArrayList<Circle>();
		Cursor cursor = getCacheDB().query("table_circle_list", null, null, null, null, null, "_id", null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Circle circle = new Circle();

				circle.setId(cursor.getInt(CacheCircleTbl.COLID.CIRCLEID.ordinal()));
				circle.setCircleName(cursor.getString(CacheCircleTbl.COLID.CIRCLENAME.ordinal()));
				circle.setBrief(cursor.getString(CacheCircleTbl.COLID.BRIEF.ordinal()));
				circle.setCover(cursor.getString(CacheCircleTbl.COLID.COVER.ordinal()));
				circle.setStatus(cursor.getInt(CacheCircleTbl.COLID.STATUS.ordinal()));
				circle.setKtvId(cursor.getInt(CacheCircleTbl.COLID.KTVID.ordinal()));
				circle.setSkyId(cursor.getLong(CacheCircleTbl.COLID.SKYID.ordinal()));
				circle.setKtvName(cursor.getString(CacheCircleTbl.COLID.KTVNAME.ordinal()));
				circle.setMemberNum(cursor.getInt(CacheCircleTbl.COLID.MEMBERNUM.ordinal()));
				circle.setDistance(cursor.getDouble(CacheCircleTbl.COLID.DISTANCE.ordinal()));
				circle.setLongitude(cursor.getDouble(CacheCircleTbl.COLID.LONGITUDE.ordinal()));
				circle.setLatitude(cursor.getDouble(CacheCircleTbl.COLID.LATITUDE.ordinal()));
				circle.setMaxNum(cursor.getInt(CacheCircleTbl.COLID.MAXNUM.ordinal()));
				circle.setJoin(cursor.getInt(CacheCircleTbl.COLID.JOININT.ordinal()));
				data.add(circle);
			}
			cursor.close();
		} else {
			data = null;
		}
		return data;
	}

	/**
	 * Returns the skyids of greeted users; no order is requested, so rows come in whatever order
	 * the database yields.
	 */
	public List<Long> getSayHiUsers() {
		List<Long> data = new ArrayList<Long>();
		Cursor cursor = getCacheDB().query("table_sayhi_users", null, null, null, null, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				long item = cursor.getLong(CacheSayHiTbl.COLID.SKYID.ordinal());
				data.add(item);
			}
			cursor.close();
		} else {
			data = null;
		}
		return data;
	}

	/**
	 * Appends a row stamped with the current time, outside any transaction and without checking
	 * for an existing row, so one skyid can appear more than once in getSayHiUsers.
	 */
	public void addSayHiUser(final long skyId) {
		getCacheDB().excute(new Runnable() {

			@Override
			public void run() {
				ContentValues values = new ContentValues();
				values.put("skyid", skyId);
				values.put("createtime", System.currentTimeMillis());
				getCacheDB().getWritableDatabase().insert("table_sayhi_users", null, values);
			}

		});
	}

	/**
	 * Same shape as getSayHiUsers, read from the chat table.
	 */
	public List<Long> getChatUsers() {
		List<Long> data = new ArrayList<Long>();
		Cursor cursor = getCacheDB().query("table_chat_users", null, null, null, null, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				long item = cursor.getLong(CacheChatTbl.COLID.SKYID.ordinal());
				data.add(item);
			}
			cursor.close();
		} else {
			data = null;
		}
		return data;
	}

	/**
	 * Appends one chat contact stamped with the current time, with no duplicate check.
	 */
	public void addChatUser(final long skyId) {
		getCacheDB().excute(new Runnable() {

			@Override
			public void run() {
				ContentValues values = new ContentValues();
				values.put("skyid", skyId);
				values.put("createtime", System.currentTimeMillis());
				getCacheDB().getWritableDatabase().insert("table_chat_users", null, values);
			}

		});
	}

	/**
	 * Refreshes createtime for the given users by updating rows whose skyid matches. Users with no
	 * row are not added, so addChatUser must have inserted them first. Null or empty input returns
	 * at once.
	 */
	public void setChatUsers(final List<Long> users) {

		if (users == null || users.size() == 0) {
			return;
		}

		getCacheDB().excute(new Runnable() {
			@Override
			public void run() {
				getCacheDB().getWritableDatabase().beginTransaction();
				try {

					for (Long user : users) {
						ContentValues values = new ContentValues();
						values.put("skyid", user);
						values.put("createtime", System.currentTimeMillis());
						// Every row matching that skyid gets the same new timestamp.
						getCacheDB().getWritableDatabase().update("table_chat_users", values, "skyid=?", new String[]{String.valueOf(user)});
					}

					getCacheDB().getWritableDatabase().setTransactionSuccessful();
				} finally {
					getCacheDB().getWritableDatabase().endTransaction();
				}

			}
		});
	}

	/**
	 * Loads cached photos newest first. The version is set from each row in turn and ends as the
	 * last row's value; setMyPhotos writes one ver on every row, so all rows agree. With no rows,
	 * the list is empty and the version stays as PhotosInfo sets it. Null is returned only when
	 * there is no cursor.
	 */
	public PhotosInfo getMyPhotos() {

		PhotosInfo pi = new PhotosInfo();
		ArrayList<UserPhotoInfo> photos = new ArrayList<UserPhotoInfo>();
		// The list is attached before it is filled, so the rows added below appear in pi directly.
		pi.setPhotos(photos);

		Cursor cursor = getCacheDB().query("table_my_photos", null, null, null, null, null, "createtime desc", null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				UserPhotoInfo upi = new UserPhotoInfo();
				upi.setUrl(cursor.getString(CacheMyPhotosTbl.COLID.URL.ordinal()));
				upi.setCreateTime(cursor.getLong(CacheMyPhotosTbl.COLID.CREATETIME.ordinal()));
				pi.setVer(cursor.getLong(CacheMyPhotosTbl.COLID.VER.ordinal()));
				photos.add(upi);
			}
			cursor.close();
		} else {
			pi = null;
		}


		return pi;
	}

	/**
	 * Replaces all cached photos; a null PhotosInfo does nothing, while an empty photo list clears
	 * the table.
	 */
	public void setMyPhotos(final PhotosInfo pi) {
		if (pi != null) {
			getCacheDB().excute(new Runnable() {
				@Override
				public void run() {
					getCacheDB().getWritableDatabase().beginTransaction();
					try {
						getCacheDB().getWritableDatabase().delete("table_my_photos", null, null);

						for (UserPhotoInfo photo : pi.getPhotos()) {
							ContentValues values = new ContentValues();
							// The set-wide version is copied onto every row, because getMyPhotos
							// recovers it from the rows.
							values.put("ver", pi.getVer());
							values.put("url", photo.getUrl());
							values.put("createtime", photo.getCreateTime());
							getCacheDB().getWritableDatabase().insert("table_my_photos", null, values);
						}

						getCacheDB().getWritableDatabase().setTransactionSuccessful();
					} finally {
						getCacheDB().getWritableDatabase().endTransaction();
					}
				}
			});
		}
	}
}
