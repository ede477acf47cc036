/*
 * Keeps five local lists of activity-related messages in tables reached through getCacheDB(),
 * inherited from All_DataDAO: sign-up, comment, check-in, system and a home summary list. Reads
 * query directly on the calling thread and map each cursor row to a bean by column ordinal. They
 * return either a 20-row page or every row, newest first, and return null rather than an empty
 * list. Writes are wrapped in Runnables handed to getCacheDB().excute; batch adds insert inside
 * one transaction, trim the table to its newest rows, then post notify to the UI thread. Callers
 * get the single shared object from instance(), which runs init() once before handing it out.
 */
package org.quavoto.matrix.plugin.social.data.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.data.database.table.AllMes.Act_Mes.BaoMingTbl;
import org.quavoto.matrix.plugin.social.data.database.table.AllMes.Act_Mes.PingLunTbl;
import org.quavoto.matrix.plugin.social.data.database.table.AllMes.Act_Mes.QianDaoTbl;
import org.quavoto.matrix.plugin.social.data.database.table.AllMes.Act_Mes.XiTongTbl;
import org.quavoto.matrix.plugin.social.data.database.table.AllMes.Mes_below_newTbl;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Message_dynamic_BaoMing;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Message_dynamic_PingLun;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Message_dynamic_QianDao;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Message_dynamic_XiTong;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Message_newSingle;
import org.quavoto.matrix.plugin.social.util.UiThreadHelper;

/**
 * Singleton DAO whose public methods each work on one of five tables. The tables are named by
 * string literals here, while the column positions come from the matching table classes' COLID
 * enums.
 */
public class Act_MesDAO extends All_DataDAO{

	/**
	 * Prefix for the log line written when the singleton is first built.
	 */
	private static final String TAG = "Act_MesDAO ";

	/**
	 * Volatile so that the double-checked read in instance() sees the reference written by
	 * whichever thread created it.
	 */
	private static volatile Act_MesDAO mInstance = null;

	/**
	 * Private so the only way to obtain the DAO is instance(), which also runs init().
	 */
	private Act_MesDAO(){}

	/**
	 * Double-checked locking: the outer null test skips the lock once the object exists. The inner
	 * test stops a second thread that was waiting on the lock from building another copy.
	 */
	public static Act_MesDAO instance(){
		if( null == mInstance ){
			synchronized(Act_MesDAO.class){
				if ( null == mInstance ){
					mInstance = new Act_MesDAO();
					AppCommonInfo.LOGW(TAG+"init START");
					// init() comes from All_DataDAO and runs only on this first-creation path,
					// under the class lock.
					mInstance.init();
				}
			}
		}
		return mInstance;
	}



	//报名消息接收************************************************************************************************************************
	private Message_dynamic_BaoMing getBaoMingInfoCommon(Cursor resultCursor){
		// Reads the row the cursor is on now; the caller must already have moved it. Each getter
		// uses the enum's ordinal as the column index, so the table's column order must match
		// BaoMingTbl.COLID. A null cursor yields null.
		Message_dynamic_BaoMing singleInfo = null;
		if( null == resultCursor ){
			return singleInfo;
		}
		singleInfo = new Message_dynamic_BaoMing();
		// The local _id becomes localId, which updateMes_BaoMingList later uses as its where
		// argument.
		singleInfo.setLocalId(resultCursor.getLong(BaoMingTbl.COLID.ID.ordinal()));
		singleInfo.setRegid(resultCursor.getLong(BaoMingTbl.COLID.REGID.ordinal()));
		singleInfo.setHeadurl(resultCursor.getString(BaoMingTbl.COLID.HEADURL.ordinal()));
		singleInfo.setNickname(resultCursor.getString(BaoMingTbl.COLID.NICKNAME.ordinal()));
		singleInfo.setSex(resultCursor.getInt(BaoMingTbl.COLID.SEX.ordinal()));
		singleInfo.setAge(resultCursor.getInt(BaoMingTbl.COLID.AGE.ordinal()));
		singleInfo.setDistance(resultCursor.getDouble(BaoMingTbl.COLID.DISTANCE.ordinal()));
		singleInfo.setLogintime(resultCursor.getString(BaoMingTbl.COLID.LOGINTIME.ordinal()));
		singleInfo.setConmess(resultCursor.getString(BaoMingTbl.COLID.CONMESS.ordinal()));
		singleInfo.setState(resultCursor.getInt(BaoMingTbl.COLID.STATE.ordinal()));
		singleInfo.setCreatetime(resultCursor.getString(BaoMingTbl.COLID.CREATETIME.ordinal()));
		singleInfo.setSkyid(resultCursor.getLong(BaoMingTbl.COLID.SKYID.ordinal()));
		singleInfo.setActivityid(resultCursor.getLong(BaoMingTbl.COLID.ACTIVITYID.ordinal()));
		singleInfo.setStarttime(resultCursor.getString(BaoMingTbl.COLID.STARTTIME.ordinal()));
		singleInfo.setIspay(resultCursor.getInt(BaoMingTbl.COLID.ISPAY.ordinal()));
		singleInfo.setPhone(resultCursor.getString(BaoMingTbl.COLID.PHONE.ordinal()));
		return singleInfo;
	}

	/**
	 * Returns one 20-row page, newest createtime first. pageIndex is 1-based, and 0 or a negative
	 * value acts as page 1. Example, pageIndex 3: the internal index becomes 2; rows 0-19 pass
	 * with index 2, at row 20 it drops to 1, and at row 40 it drops to 0, so rows 40-59 are added.
	 * At row 60 it reaches -1 and the loop stops. Earlier rows are still stepped over on the
	 * cursor.
	 */
	public ArrayList<Message_dynamic_BaoMing> getMes_BaoMingList(int pageIndex){
		ArrayList<Message_dynamic_BaoMing> resultInfoList = null;
		// A null projection returns every column, which the ordinal-based mapper needs; a null
		// limit means the whole table is read.
		Cursor resultCursor = getCacheDB().query("table_act_msg_baoming_list", null, null, null, null, null, "createtime desc", null);
		if( null != resultCursor ){
			resultInfoList = new ArrayList<Message_dynamic_BaoMing>();
			Message_dynamic_BaoMing singleInfo = null;
			if( 0 >= pageIndex ){
				pageIndex = 0;
			}else{
				pageIndex = pageIndex - 1;
			}
			int count = 0;
			while(resultCursor.moveToNext()){
				// The check runs before the row is used, so every 20th row starts a new block and
				// lowers the remaining page distance by one.
				if( count >= 20 ){
					count = 0;
					pageIndex--;
				}
				// Once past the wanted block, no later row can belong to it, so scanning stops
				// early.
				if( pageIndex < 0 ){
					break;
				}
				if( 0 == pageIndex ){
					singleInfo = getBaoMingInfoCommon(resultCursor);
					resultInfoList.add(singleInfo);
				}
				count++;
			}
			resultCursor.close();
			// An empty page, including one past the end, comes back as null, so callers must test
			// for null rather than for an empty list.
			if(resultInfoList.size() == 0 ) {
				resultInfoList = null;
			}
		}
		return resultInfoList;
	}

	/**
	 * 查询所有的数据列表
	 */
	public ArrayList<Message_dynamic_BaoMing> getMes_BaoMingListAll(){
		// Maps every row, newest createtime first, with no limit. Returns null when the cursor is
		// null or the table is empty.
		ArrayList<Message_dynamic_BaoMing> resultInfoList = null;
		Cursor resultCursor = getCacheDB().query("table_act_msg_baoming_list", null, null, null, null, null, "createtime desc", null);
		if( null != resultCursor ){
			resultInfoList = new ArrayList<Message_dynamic_BaoMing>();
			Message_dynamic_BaoMing singleInfo = null;
			while(resultCursor.moveToNext()){
				singleInfo = getBaoMingInfoCommon(resultCursor);
				resultInfoList.add(singleInfo);
			}
			resultCursor.close();
			if(resultInfoList.size() == 0 ){
				resultInfoList = null;
			}
		}
		return resultInfoList;
	}

	/**
	 * Appends every entry as a new row with no duplicate check, then trims the table. A null or
	 * empty list does no database work but still posts notify at once, so a caller waiting on the
	 * callback is not left hanging.
	 */
	public void addMes_BaoMingList(final ArrayList<Message_dynamic_BaoMing> newList, final Runnable notify){
		if( null == newList || newList.size() == 0 ){
			if( null != notify ){
				UiThreadHelper.runOnUiThread(notify);
			}
			return;
		}
		getCacheDB().excute(new Runnable(){
			public void run(){
				// One transaction for the whole batch: if an insert throws, endTransaction runs
				// without setTransactionSuccessful and the batch is rolled back.
				getCacheDB().getWritableDatabase().beginTransaction();
				try{
					for( Message_dynamic_BaoMing t : newList ){
						ContentValues values = new ContentValues();
						// _id is not put, so every insert gets a fresh row id; the bean's localId
						// is ignored here.
						values.put("regid", t.getRegid());
						values.put("headurl", t.getHeadurl());
						values.put("nickname", t.getNickname());
						values.put("sex", t.getSex());
						values.put("age", t.getAge());
						values.put("distance", t.getDistance());
						values.put("logintime", t.getLogintime());
						values.put("conmess", t.getConmess());
						values.put("state", t.getState());
						values.put("createtime", t.getCreatetime());
						values.put("skyid", t.getSkyid());
						values.put("activityid", t.getActivityid());
						values.put("starttime", t.getStarttime());
						values.put("ispay", t.getIspay());
						values.put("phone", t.getPhone());
						getCacheDB().insert("table_act_msg_baoming_list", null, values, null);
					}
					getCacheDB().getWritableDatabase().setTransactionSuccessful();
				}finally{
					getCacheDB().getWritableDatabase().endTransaction();
				}

				// Trimming keeps roughly the newest 500 rows. With 620 rows the limited query
				// returns 500, and the 500th row's createtime T becomes the cutoff; rows with
				// createtime strictly before T are deleted. Rows equal to T survive, so the count
				// can stay slightly above 500. With fewer than 500 rows the count test fails and
				// nothing is deleted.
				Cursor resultCursor = getCacheDB().query("table_act_msg_baoming_list", null, null, null, null, null, "createtime desc", String.valueOf(500));
				if( null != resultCursor ){
					if( resultCursor.getCount() == 500 ){
						if( resultCursor.moveToLast() ){
							String lastCreateTime = resultCursor.getString(BaoMingTbl.COLID.CREATETIME.ordinal());
							getCacheDB().delete("table_act_msg_baoming_list", "createtime<?", new String[]{lastCreateTime}, null);
						}
					}
					resultCursor.close();
				}

				// Posted only after the insert and the trim, so the UI refreshes against the final
				// table.
				if( null != notify ){
					UiThreadHelper.runOnUiThread(notify);
				}
			}
		});
	}

	/**
	 * Like addMes_BaoMingList, except that an entry with state 0 or 4 first deletes existing rows
	 * for the same activityid and skyid whose state is 0 or 4. This leaves one such row per pair.
	 * Example: a stored state-0 row for activity 7, sky 9, followed by a new state-4 entry for the
	 * same pair: the old row is removed and the new one inserted. A new state-1 entry deletes
	 * nothing, and both rows are kept.
	 */
	public void addMes_BaoMingList_exCom(final ArrayList<Message_dynamic_BaoMing> newList, final Runnable notify){
		if( null == newList || newList.size() == 0 ){
			if( null != notify ){
				UiThreadHelper.runOnUiThread(notify);
			}
			return;
		}
		getCacheDB().excute(new Runnable(){
			public void run(){
				getCacheDB().getWritableDatabase().beginTransaction();
				try{
					for( Message_dynamic_BaoMing t : newList ){
						if( t.getState() == 0 || t.getState() == 4 ){
							// The delete runs inside the batch transaction, so a rollback restores
							// the old row too. Two qualifying entries for one pair in the same
							// list leave only the later one.
							getCacheDB().delete("table_act_msg_baoming_list", "activityid =? and (state =? or state =?) and skyid =?", new String[]{t.getActivityid() + "", 0 + "", 4 + "", t.getSkyid() + ""}, null);
						}
						ContentValues values = new ContentValues();
						values.put("regid", t.getRegid());
						values.put("headurl", t.getHeadurl());
						values.put("nickname", t.getNickname());
						values.put("sex", t.getSex());
						values.put("age", t.getAge());
						values.put("distance", t.getDistance());
						values.put("logintime", t.getLogintime());
						values.put("conmess", t.getConmess());
						values.put("state", t.getState());
						values.put("createtime", t.getCreatetime());
						values.put("skyid", t.getSkyid());
						values.put("activityid", t.getActivityid());
						values.put("starttime", t.getStarttime());
						values.put("ispay", t.getIspay());
						values.put("phone", t.getPhone());
						getCacheDB().insert("table_act_msg_baoming_list", null, values, null);
					}
					getCacheDB().getWritableDatabase().setTransactionSuccessful();
				}finally{
					getCacheDB().getWritableDatabase().endTransaction();
				}

				Cursor resultCursor = getCacheDB().query("table_act_msg_baoming_list", null, null, null, null, null, "createtime desc", String.valueOf(500));
				if( null != resultCursor ){
					if( resultCursor.getCount() == 500 ){
						if( resultCursor.moveToLast() ){
							String lastCreateTime = resultCursor.getString(BaoMingTbl.COLID.CREATETIME.ordinal());
							getCacheDB().delete("table_act_msg_baoming_list", "createtime<?", new String[]{lastCreateTime}, null);
						}
					}
					resultCursor.close();
				}

				if( null != notify ){
					UiThreadHelper.runOnUiThread(notify);
				}
			}
		});
	}

	/**
	 * Runs the same state-0/4 replace, insert and 500-row trim as addMes_BaoMingList_exCom on the
	 * sign-up table.
	 */
	public void addMes_BaoMingList_Date(final ArrayList<Message_dynamic_BaoMing> newList, final Runnable notify){
		if( null == newList || newList.size() == 0 ){
			if( null != notify ){
				UiThreadHelper.runOnUiThread(notify);
			}
			return;
		}
		getCacheDB().excute(new Runnable(){
			public void run(){
				getCacheDB().getWritableDatabase().beginTransaction();
				try{
					for( Message_dynamic_BaoMing t : newList ){
						if( t.getState() == 0 || t.getState() == 4 ){
							getCacheDB().delete("table_act_msg_baoming_list", "activityid =? and (state =? or state =?) and skyid =?", new String[]{t.getActivityid() + "", 0 + "", 4 + "", t.getSkyid() + ""}, null);
						}
						ContentValues values = new ContentValues();
						values.put("regid", t.getRegid());
						values.put("headurl", t.getHeadurl());
						values.put("nickname", t.getNickname());
						values.put("sex", t.getSex());
						values.put("age", t.getAge());
						values.put("distance", t.getDistance());
						values.put("logintime", t.getLogintime());
						values.put("conmess", t.getConmess());
						values.put("state", t.getState());
						values.put("createtime", t.getCreatetime());
						values.put("skyid", t.getSkyid());
						values.put("activityid", t.getActivityid());
						values.put("starttime", t.getStarttime());
						values.put("ispay", t.getIspay());
						values.put("phone", t.getPhone());
						getCacheDB().insert("table_act_msg_baoming_list", null, values, null);
					}
					getCacheDB().getWritableDatabase().setTransactionSuccessful();
				}finally{
					getCacheDB().getWritableDatabase().endTransaction();
				}

				Cursor resultCursor = getCacheDB().query("table_act_msg_baoming_list", null, null, null, null, null, "createtime desc", String.valueOf(500));
				if( null != resultCursor ){
					if( resultCursor.getCount() == 500 ){
						if( resultCursor.moveToLast() ){
							String lastCreateTime = resultCursor.getString(BaoMingTbl.COLID.CREATETIME.ordinal());
							getCacheDB().delete("table_act_msg_baoming_list", "createtime<?", new String[]{lastCreateTime}, null);
						}
					}
					resultCursor.close();
				}

				if( null != notify ){
					UiThreadHelper.runOnUiThread(notify);
				}
			}
		});
	}

	/**
	 * The int id is concatenated straight into the where clause. notify is passed to
	 * getCacheDB().delete rather than posted here, so when it runs depends on that method.
	 */
	public void deleteMes_BaoMingList(final int id, final Runnable notify){
		getCacheDB().excute(new Runnable(){
			public void run(){
				getCacheDB().delete("table_act_msg_baoming_list", "_id=" + id, null, notify);
			}
		});
	}

	/**
	 * A null where clause removes every sign-up row.
	 */
	public void deleteMes_BaoMingListAll(final Runnable notify){
		getCacheDB().excute(new Runnable(){
			public void run(){
				getCacheDB().delete("table_act_msg_baoming_list", null, null, notify);
			}
		});
	}

	/**
	 * Rewrites every column except _id for the row whose _id equals t.getLocalId(), so t should
	 * come from getMes_BaoMingList or getMes_BaoMingListAll. If no row has that id, nothing
	 * changes.
	 */
	public void updateMes_BaoMingList(final Message_dynamic_BaoMing t, final Runnable notify){
		getCacheDB().excute(new Runnable(){
			public void run(){
				ContentValues values = new ContentValues();
				values.put("regid", t.getRegid());
				values.put("headurl", t.getHeadurl());
				values.put("nickname", t.getNickname());
				values.put("sex", t.getSex());
				values.put("age", t.getAge());
				values.put("distance", t.getDistance());
				values.put("logintime", t.getLogintime());
				values.put("conmess", t.getConmess());
				values.put("state", t.getState());
				values.put("createtime", t.getCreatetime());
				values.put("skyid", t.getSkyid());
				values.put("activityid", t.getActivityid());
				values.put("starttime", t.getStarttime());
				values.put("ispay", t.getIspay());
				values.put("phone", t.getPhone());
				String[] whereArgs = { String.valueOf(t.getLocalId()) };
				getCacheDB().update("table_act_msg_baoming_list", values, "_id=?", whereArgs, notify);
			}
		});
	}

	/**
	 * Writes the same columns to the same row as updateMes_BaoMingList.
	 */
	public void updateMes_BaoMingList_Date(final Message_dynamic_BaoMing t, final Runnable notify){
		getCacheDB().excute(new Runnable(){
			public void run(){
				ContentValues values = new ContentValues();
				values.put("regid", t.getRegid());
				values.put("headurl", t.getHeadurl());
				values.put("nickname", t.getNickname());
				values.put("sex", t.getSex());
				values.put("age", t.getAge());
				values.put("distance", t.getDistance());
				values.put("logintime", t.getLogintime());
				values.put("conmess", t.getConmess());
				values.put("state", t.getState());
				values.put("createtime", t.getCreatetime());
				values.put("skyid", t.getSkyid());
				values.put("activityid", t.getActivityid());
				values.put("starttime", t.getStarttime());
				values.put("ispay", t.getIspay());
				values.put("phone", t.getPhone());
				String[] whereArgs = { String.valueOf(t.getLocalId()) };
				getCacheDB().update("table_act_msg_baoming_list", values, "_id=?", whereArgs, notify);
			}
		});
	}
	//评论列表************************************************************************************************************************

	private Message_dynamic_PingLun getPingLunInfoCommon(Cursor resultCursor){
		// Maps the current comment row by PingLunTbl.COLID ordinals; the column order must match
		// that enum. A null cursor gives null.
		Message_dynamic_PingLun singleInfo = null;
		if( null == resultCursor ){
			return singleInfo;
		}
		singleInfo = new Message_dynamic_PingLun();
		singleInfo.setLocalId(resultCursor.getInt(PingLunTbl.COLID.ID.ordinal()));
		singleInfo.setHeadurl(resultCursor.getString(PingLunTbl.COLID.HEADURL.ordinal()));
		singleInfo.setNickname(resultCursor.getString(PingLunTbl.COLID.NICKNAME.ordinal()));
		singleInfo.setConmess(resultCursor.getString(PingLunTbl.COLID.CONMESS.ordinal()));
		singleInfo.setParconmess(resultCursor.getString(PingLunTbl.COLID.PARCONMESS.ordinal()));
		singleInfo.setCreatetime(resultCursor.getString(PingLunTbl.COLID.CREATETIME.ordinal()));
		singleInfo.setActivityid(resultCursor.getLong(PingLunTbl.COLID.ACTIVITYID.ordinal()));
		singleInfo.setSkyId(resultCursor.getLong(PingLunTbl.COLID.SKYID.ordinal()));
		singleInfo.setSex(resultCursor.getInt(PingLunTbl.COLID.SEX.ordinal()));
		return singleInfo;
	}

	/**
	 * 20-row paging by createtime, newest first, with the same 1-based pageIndex rule and
	 * null-for-empty result as getMes_BaoMingList.
	 */
	public ArrayList<Message_dynamic_PingLun> getMes_PingLunList(int pageIndex){
		ArrayList<Message_dynamic_PingLun> resultInfoList = null;
		Cursor resultCursor = getCacheDB().query("table_act_msg_pinglun_list", null, null, null, null, null, "createtime desc", null);
		if( null != resultCursor ){
			resultInfoList = new ArrayList<Message_dynamic_PingLun>();
			Message_dynamic_PingLun singleInfo = null;
			if( 0 >= pageIndex ){
				pageIndex = 0;
			}else{
				pageIndex = pageIndex - 1;
			}
			int count = 0;
			while(resultCursor.moveToNext()){
				if( count >= 20 ){
					count = 0;
					pageIndex--;
				}
				if( pageIndex < 0 ){
					break;
				}
				if( 0 == pageIndex ){
					singleInfo = getPingLunInfoCommon(resultCursor);
					resultInfoList.add(singleInfo);
				}
				count++;
			}
			resultCursor.close();
			if(resultInfoList.size() == 0 ) {
				resultInfoList = null;
			}
		}
		return resultInfoList;
	}

	/**
	 * 查询所有的数据列表
	 */
	public ArrayList<Message_dynamic_PingLun> getMes_PingLunListAll(){
		// Every comment row, newest first; null when there are none.
		ArrayList<Message_dynamic_PingLun> resultInfoList = null;
		Cursor resultCursor = getCacheDB().query("table_act_msg_pinglun_list", null, null, null, null, null, "createtime desc", null);
		if( null != resultCursor ){
			resultInfoList = new ArrayList<Message_dynamic_PingLun>();
			Message_dynamic_PingLun singleInfo = null;
			while(resultCursor.moveToNext()){
				singleInfo = getPingLunInfoCommon(resultCursor);
				resultInfoList.add(singleInfo);
			}
			resultCursor.close();
			if(resultInfoList.size() == 0 ){
				resultInfoList = null;
			}
		}
		return resultInfoList;
	}

	/**
	 * Appends each comment as a new row with no duplicate check, all in one transaction, then
	 * trims to about the newest 500 by createtime. An empty or null list only posts notify.
	 */
	public void addMes_PingLunList(final ArrayList<Message_dynamic_PingLun> newList, final Runnable notify){
		if( null == newList || newList.size() == 0 ){
			if( null != notify ){
				UiThreadHelper.runOnUiThread(notify);
			}
			return;
		}
		getCacheDB().excute(new Runnable(){
			public void run(){
				getCacheDB().getWritableDatabase().beginTransaction();
				try{
					for( Message_dynamic_PingLun t : newList ){
						ContentValues values = new ContentValues();
						values.put("headurl", t.getHeadurl());
						values.put("nickname", t.getNickname());
						values.put("conmess", t.getConmess());
						values.put("parconmess", t.getParconmess());
						values.put("createtime", t.getCreatetime());
						values.put("activityid", t.getActivityid());
						values.put("skyId", t.getSkyId());
						values.put("sex", t.getSex());
						getCacheDB().insert("table_act_msg_pinglun_list", null, values, null);
					}
					getCacheDB().getWritableDatabase().setTransactionSuccessful();
				}finally{
					getCacheDB().getWritableDatabase().endTransaction();
				}

				// Same cutoff rule as the sign-up table: at exactly 500 returned rows, anything
				// older than the 500th row's createtime is deleted.
				Cursor resultCursor = getCacheDB().query("table_act_msg_pinglun_list", null, null, null, null, null, "createtime desc", String.valueOf(500));
				if( null != resultCursor ){
					if( resultCursor.getCount() == 500 ){
						if( resultCursor.moveToLast() ){
							String lastCreateTime = resultCursor.getString(PingLunTbl.COLID.CREATETIME.ordinal());
							getCacheDB().delete("table_act_msg_pinglun_list", "createtime<?", new String[]{lastCreateTime}, null);
						}
					}
					resultCursor.close();
				}

				if( null != notify ){
					UiThreadHelper.runOnUiThread(notify);
				}
			}
		});
	}

	/**
	 * Removes one comment by its local _id; the int is concatenated into the clause.
	 */
	public void deleteMes_PingLunList(final int id, final Runnable notify){
		getCacheDB().excute(new Runnable(){
			public void run(){
				getCacheDB().delete("table_act_msg_pinglun_list", "_id=" + id, null, notify);
			}
		});
	}

	/**
	 * Deletes all comment rows.
	 */
	public void deleteMes_PingLunListAll(final Runnable notify){
		getCacheDB().excute(new Runnable(){
			public void run(){
				getCacheDB().delete("table_act_msg_pinglun_list", null, null, notify);
			}
		});
	}

	/**
	 * Also writes _id, but with the same value used in the where clause, so the row keeps its id
	 * while every other column is overwritten.
	 */
	public void updateMes_PingLunList(final Message_dynamic_PingLun t, final Runnable notify){
		getCacheDB().excute(new Runnable(){
			public void run(){
				ContentValues values = new ContentValues();
				values.put("_id", t.getLocalId());
				values.put("headurl", t.getHeadurl());
				values.put("nickname", t.getNickname());
				values.put("conmess", t.getConmess());
				values.put("parconmess", t.getParconmess());
				values.put("createtime", t.getCreatetime());
				values.put("activityid", t.getActivityid());
				values.put("skyId", t.getSkyId());
				values.put("sex", t.getSex());
				String[] whereArgs = { String.valueOf(t.getLocalId()) };
				getCacheDB().update("table_act_msg_pinglun_list", values, "_id=?", whereArgs, notify);
			}
		});
	}
	//签到消息接收************************************************************************************************************************
	private Message_dynamic_QianDao getQianDaoInfoCommon(Cursor resultCursor){
		// Maps the current check-in row by QianDaoTbl.COLID ordinals into a bean. The cursor must
		// already be positioned, and a null cursor gives null.
		Message_dynamic_QianDao singleInfo = null;
		if( null == resultCursor ){
			return singleInfo;
		}
		singleInfo = new Message_dynamic_QianDao();
		singleInfo.setLocalId(resultCursor.getInt(QianDaoTbl.COLID.ID.ordinal()));
		singleInfo.setSkyid(resultCursor.getLong(QianDaoTbl.COLID.SKYID.ordinal()));
		singleInfo.setHeadurl(resultCursor.getString(QianDaoTbl.COLID.HEADURL.ordinal()));
		singleInfo.setNickname(resultCursor.getString(QianDaoTbl.COLID.NICKNAME.ordinal()));
		singleInfo.setSex(resultCursor.getInt(QianDaoTbl.COLID.SEX.ordinal()));
		singleInfo.setAge(resultCursor.getInt(QianDaoTbl.COLID.AGE.ordinal()));
		singleInfo.setDistance(resultCursor.getDouble(QianDaoTbl.COLID.DISTANCE.ordinal()));
		singleInfo.setLogintime(resultCursor.getString(QianDaoTbl.COLID.LONGINTIME.ordinal()));
		singleInfo.setActivityname(resultCursor.getString(QianDaoTbl.COLID.ACTIVITYNAME.ordinal()));
		singleInfo.setActivictynum(resultCursor.getInt(QianDaoTbl.COLID.ACTIVITYNUM.ordinal()));
		singleInfo.setActivitycost(resultCursor.getInt(QianDaoTbl.COLID.ACTIVITYCOST.ordinal()));
		singleInfo.setStarttime(resultCursor.getString(QianDaoTbl.COLID.STARTTIME.ordinal()));
		singleInfo.setActivitylocale(resultCursor.getString(QianDaoTbl.COLID.ACTIVITYLOCALE.ordinal()));
		singleInfo.setTarget(resultCursor.getInt(QianDaoTbl.COLID.TARTGE.ordinal()));
		singleInfo.setCreatetime(resultCursor.getString(QianDaoTbl.COLID.CREATETIME.ordinal()));
		singleInfo.setActivityid(resultCursor.getLong(QianDaoTbl.COLID.ACTIVITYID.ordinal()));
		return singleInfo;
	}

	/**
	 * 20-row page of check-in rows, newest createtime first. pageIndex 0 or 1 both give the first
	 * page; a page past the end gives null.
	 */
	public ArrayList<Message_dynamic_QianDao> getMes_QianDaoList(int pageIndex){
		ArrayList<Message_dynamic_QianDao> resultInfoList = null;
		Cursor resultCursor = getCacheDB().query("table_act_msg_qiandao_list", null, null, null, null, null, "createtime desc", null);
		if( null != resultCursor ){
			resultInfoList = new ArrayList<Message_dynamic_QianDao>();
			Message_dynamic_QianDao singleInfo = null;
			if( 0 >= pageIndex ){
				pageIndex = 0;
			}else{
				pageIndex = pageIndex - 1;
			}
			int count = 0;
			while(resultCursor.moveToNext()){
				if( count >= 20 ){
					count = 0;
					pageIndex--;
				}
				if( pageIndex < 0 ){
					break;
				}
				if( 0 == pageIndex ){
					singleInfo = getQianDaoInfoCommon(resultCursor);
					resultInfoList.add(singleInfo);
				}
				count++;
			}
			resultCursor.close();
			if(resultInfoList.size() == 0 ) {
				resultInfoList = null;
			}
		}
		return resultInfoList;
	}

	/**
	 * 查询所有的数据列表
	 */
	public ArrayList<Message_dynamic_QianDao> getMes_QianDaoListAll(){
		// All check-in rows in createtime order; null if none.
		ArrayList<Message_dynamic_QianDao> resultInfoList = null;
		Cursor resultCursor = getCacheDB().query("table_act_msg_qiandao_list", null, null, null, null, null, "createtime desc", null);
		if( null != resultCursor ){
			resultInfoList = new ArrayList<Message_dynamic_QianDao>();
			Message_dynamic_QianDao singleInfo = null;
			while(resultCursor.moveToNext()){
				singleInfo = getQianDaoInfoCommon(resultCursor);
				resultInfoList.add(singleInfo);
			}
			resultCursor.close();
			if(resultInfoList.size() == 0 ){
				resultInfoList = null;
			}
		}
		return resultInfoList;
	}

	/**
	 * Inserts every check-in entry as a new row in one transaction, then trims to about 500 rows
	 * by createtime. notify is posted at the end, or at once for an empty list.
	 */
	public void addMes_QianDaoList(final ArrayList<Message_dynamic_QianDao> newList, final Runnable notify){
		if( null == newList || newList.size() == 0 ){
			if( null != notify ){
				UiThreadHelper.runOnUiThread(notify);
			}
			return;
		}
		getCacheDB().excute(new Runnable(){
			public void run(){
				getCacheDB().getWritableDatabase().beginTransaction();
				try{
					for( Message_dynamic_QianDao t : newList ){
						ContentValues values = new ContentValues();
						values.put("skyid", t.getSkyid());
						values.put("headurl", t.getHeadurl());
						values.put("nickname", t.getNickname());
						values.put("sex", t.getSex());
						values.put("age", t.getAge());
						values.put("distance", t.getDistance());
						values.put("logintime", t.getLogintime());
						values.put("activityname", t.getActivityname());
						values.put("activictynum", t.getActivictynum());
						values.put("activitycost", t.getActivitycost());
						values.put("starttime", t.getStarttime());
						values.put("activitylocale", t.getActivitylocale());
						values.put("target", t.getTarget());
						values.put("createtime", t.getCreatetime());
						values.put("activityid", t.getActivityid());
						getCacheDB().insert("table_act_msg_qiandao_list", null, values, null);
					}
					getCacheDB().getWritableDatabase().setTransactionSuccessful();
				}finally{
					getCacheDB().getWritableDatabase().endTransaction();
				}

				// The newest 500 are fetched only to read the cutoff from the last of them; rows
				// strictly older are deleted.
				Cursor resultCursor = getCacheDB().query("table_act_msg_qiandao_list", null, null, null, null, null, "createtime desc", String.valueOf(500));
				if( null != resultCursor ){
					if( resultCursor.getCount() == 500 ){
						if( resultCursor.moveToLast() ){
							String lastCreateTime = resultCursor.getString(QianDaoTbl.COLID.CREATETIME.ordinal());
							getCacheDB().delete("table_act_msg_qiandao_list", "createtime<?", new String[]{lastCreateTime}, null);
						}
					}
					resultCursor.close();
				}

				if( null != notify ){
					UiThreadHelper.runOnUiThread(notify);
				}
			}
		});
	}

	/**
	 * Removes one check-in row by local _id.
	 */
	public void deleteMes_QianDaoList(final int id, final Runnable notify){
		getCacheDB().excute(new Runnable(){
			public void run(){
				getCacheDB().delete("table_act_msg_qiandao_list", "_id=" + id, null, notify);
			}
		});
	}

	/**
	 * Clears the check-in table.
	 */
	public void deleteMes_QianDaoListAll(final Runnable notify){
		getCacheDB().excute(new Runnable(){
			public void run(){
				getCacheDB().delete("table_act_msg_qiandao_list", null, null, notify);
			}
		});
	}

	/**
	 * Overwrites the row matching t.getLocalId(); the _id value written equals the where argument,
	 * so the id does not change.
	 */
	public void updateMes_QianDaoList(final Message_dynamic_QianDao t, final Runnable notify){
		getCacheDB().excute(new Runnable(){
			public void run(){
				ContentValues values = new ContentValues();
				values.put("_id", t.getLocalId());
				values.put("skyid", t.getSkyid());
				values.put("headurl", t.getHeadurl());
				values.put("nickname", t.getNickname());
				values.put("sex", t.getSex());
				values.put("age", t.getAge());
				values.put("distance", t.getDistance());
				values.put("logintime", t.getLogintime());
				values.put("activityname", t.getActivityname());
				values.put("activictynum", t.getActivictynum());
				values.put("activitycost", t.getActivitycost());
				values.put("starttime", t.getStarttime());
				values.put("activitylocale", t.getActivitylocale());
				values.put("target", t.getTarget());
				values.put("createtime", t.getCreatetime());
				values.put("activityid", t.getActivityid());
				String[] whereArgs = { String.valueOf(t.getLocalId()) };
				getCacheDB().update("table_act_msg_qiandao_list", values, "_id=?", whereArgs, notify);
			}
		});
	}
	//系统消息接收************************************************************************************************************************
	private Message_dynamic_XiTong getXiTongInfoCommon(Cursor resultCursor){
		// System rows carry four columns; they are mapped by XiTongTbl.COLID ordinals.
		Message_dynamic_XiTong singleInfo = null;
		if( null == resultCursor ){
			return singleInfo;
		}
		singleInfo = new Message_dynamic_XiTong();
		singleInfo.setLocalId(resultCursor.getInt(XiTongTbl.COLID.ID.ordinal()));
		singleInfo.setCreatetime(resultCursor.getString(XiTongTbl.COLID.CREATETIME.ordinal()));
		singleInfo.setConmess(resultCursor.getString(XiTongTbl.COLID.CONMESS.ordinal()));
		singleInfo.setType(resultCursor.getInt(XiTongTbl.COLID.TYPE.ordinal()));
		return singleInfo;
	}

	/**
	 * Pages system messages 20 at a time, newest createtime first, using the same 1-based page
	 * rule as the other lists.
	 */
	public ArrayList<Message_dynamic_XiTong> getMes_XiTongList(int pageIndex){
		ArrayList<Message_dynamic_XiTong> resultInfoList = null;
		Cursor resultCursor = getCacheDB().query("table_act_msg_xitong_list", null, null, null, null, null, "createtime desc", null);
		if( null != resultCursor ){
			resultInfoList = new ArrayList<Message_dynamic_XiTong>();
			Message_dynamic_XiTong singleInfo = null;
			if( 0 >= pageIndex ){
				pageIndex = 0;
			}else{
				pageIndex = pageIndex - 1;
			}
			int count = 0;
			while(resultCursor.moveToNext()){
				if( count >= 20 ){
					count = 0;
					pageIndex--;
				}
				if( pageIndex < 0 ){
					break;
				}
				if( 0 == pageIndex ){
					singleInfo = getXiTongInfoCommon(resultCursor);
					resultInfoList.add(singleInfo);
				}
				count++;
			}
			resultCursor.close();
			if(resultInfoList.size() == 0 ) {
				resultInfoList = null;
			}
		}
		return resultInfoList;
	}

	/**
	 * 查询所有的数据列表
	 */
	public ArrayList<Message_dynamic_XiTong> getMes_XiTongListAll(){
		// All system messages, newest first; null if none.
		ArrayList<Message_dynamic_XiTong> resultInfoList = null;
		Cursor resultCursor = getCacheDB().query("table_act_msg_xitong_list", null, null, null, null, null, "createtime desc", null);
		if( null != resultCursor ){
			resultInfoList = new ArrayList<Message_dynamic_XiTong>();
			Message_dynamic_XiTong singleInfo = null;
			while(resultCursor.moveToNext()){
				singleInfo = getXiTongInfoCommon(resultCursor);
				resultInfoList.add(singleInfo);
			}
			resultCursor.close();
			if(resultInfoList.size() == 0 ){
				resultInfoList = null;
			}
		}
		return resultInfoList;
	}

	/**
	 * Inserts each system message as a new row (createtime, conmess, type only) in one
	 * transaction, then applies the 500-row createtime trim and posts notify.
	 */
	public void addMes_XiTongList(final ArrayList<Message_dynamic_XiTong> newList, final Runnable notify){
		if( null == newList || newList.size() == 0 ){
			if( null != notify ){
				UiThreadHelper.runOnUiThread(notify);
			}
			return;
		}
		getCacheDB().excute(new Runnable(){
			public void run(){
				getCacheDB().getWritableDatabase().beginTransaction();
				try{
					for( Message_dynamic_XiTong t : newList ){
						ContentValues values = new ContentValues();
						values.put("createtime", t.getCreatetime());
						values.put("conmess", t.getConmess());
						values.put("type", t.getType());
						getCacheDB().insert("table_act_msg_xitong_list", null, values, null);
					}
					getCacheDB().getWritableDatabase().setTransactionSuccessful();
				}finally{
					getCacheDB().getWritableDatabase().endTransaction();
				}

				// Rows older than the 500th newest createtime are dropped only when the limited
				// query returns exactly 500 rows.
				Cursor resultCursor = getCacheDB().query("table_act_msg_xitong_list", null, null, null, null, null, "createtime desc", String.valueOf(500));
				if( null != resultCursor ){
					if( resultCursor.getCount() == 500 ){
						if( resultCursor.moveToLast() ){
							String lastCreateTime = resultCursor.getString(XiTongTbl.COLID.CREATETIME.ordinal());
							getCacheDB().delete("table_act_msg_xitong_list", "createtime<?", new String[]{lastCreateTime}, null);
						}
					}
					resultCursor.close();
				}

				if( null != notify ){
					UiThreadHelper.runOnUiThread(notify);
				}
			}
		});
	}

	/**
	 * Removes one system message by local _id.
	 */
	public void deleteMes_XiTongList(final int id, final Runnable notify){
		getCacheDB().excute(new Runnable(){
			public void run(){
				getCacheDB().delete("table_act_msg_xitong_list", "_id=" + id, null, notify);
			}
		});
	}

	/**
	 * Clears the system message table.
	 */
	public void deleteMes_XiTongListAll(final Runnable notify){
		getCacheDB().excute(new Runnable(){
			public void run(){
				getCacheDB().delete("table_act_msg_xitong_list", null, null, notify);
			}
		});
	}

	/**
	 * Overwrites createtime, conmess and type on the row whose _id is t.getLocalId().
	 */
	public void updateMes_XiTongList(final Message_dynamic_XiTong t, final Runnable notify){
		getCacheDB().excute(new Runnable(){
			public void run(){
				ContentValues values = new ContentValues();
				values.put("_id", t.getLocalId());
				values.put("createtime", t.getCreatetime());
				values.put("conmess", t.getConmess());
				values.put("type", t.getType());
				String[] whereArgs = { String.valueOf(t.getLocalId()) };
				getCacheDB().update("table_act_msg_xitong_list", values, "_id=?", whereArgs, notify);
			}
		});
	}
	//首页消息************************************************************************************************************************
	private Message_newSingle getMes_below_newInfoCommon(Cursor resultCursor){
		// Maps a home summary row by Mes_below_newTbl.COLID ordinals. buffer_sql_num is read as a
		// string, matching the string key used by deleteMes_below_newListByBufferSqlNum.
		Message_newSingle singleInfo = null;
		if( null == resultCursor ){
			return singleInfo;
		}
		singleInfo = new Message_newSingle();
		singleInfo.setLocalId(resultCursor.getLong(Mes_below_newTbl.COLID.ID.ordinal()));
		singleInfo.setTotal(resultCursor.getInt(Mes_below_newTbl.COLID.TOTAL.ordinal()));
		singleInfo.setType(resultCursor.getInt(Mes_below_newTbl.COLID.TYPE.ordinal()));
		singleInfo.setTime(resultCursor.getLong(Mes_below_newTbl.COLID.TIME.ordinal()));
		singleInfo.setName(resultCursor.getString(Mes_below_newTbl.COLID.NAME.ordinal()));
		singleInfo.setFromSkyId(resultCursor.getLong(Mes_below_newTbl.COLID.FROMSKYID.ordinal()));
		singleInfo.setHeadUrl(resultCursor.getString(Mes_below_newTbl.COLID.HEADURL.ordinal()));
		singleInfo.setCircleId(resultCursor.getLong(Mes_below_newTbl.COLID.CIRCLEID.ordinal()));
		singleInfo.setMessage(resultCursor.getString(Mes_below_newTbl.COLID.MESSAGE.ordinal()));
		singleInfo.setBuffer_sql_num(resultCursor.getString(Mes_below_newTbl.COLID.BUFFERSQLNUM.ordinal()));
		return singleInfo;
	}

	/**
	 * Pages the home summary list 20 rows at a time, ordered by time rather than createtime,
	 * newest first. It logs the cursor before use and returns null for an empty page.
	 */
	public ArrayList<Message_newSingle> getMes_below_newList(int pageIndex){
		ArrayList<Message_newSingle> resultInfoList = null;
		Cursor resultCursor = getCacheDB().query("table_act_mes_below_new_list", null, null, null, null, null, "time desc", null);
		AppCommonInfo.LOGD("Act_MesDAO cursor = "+resultCursor);
		if( null != resultCursor ){
			resultInfoList = new ArrayList<Message_newSingle>();
			Message_newSingle singleInfo = null;
			if( 0 >= pageIndex ){
				pageIndex = 0;
			}else{
				pageIndex = pageIndex - 1;
			}
			int count = 0;
			while(resultCursor.moveToNext()){
				if( count >= 20 ){
					count = 0;
					pageIndex--;
				}
				if( pageIndex < 0 ){
					break;
				}
				if( 0 == pageIndex ){
					singleInfo = getMes_below_newInfoCommon(resultCursor);
					resultInfoList.add(singleInfo);
				}
				count++;
			}
			resultCursor.close();
			if(resultInfoList.size() == 0 ) {
				resultInfoList = null;
			}
		}
		return resultInfoList;
	}

	/**
	 * 查询所有的数据列表
	 */
	public ArrayList<Message_newSingle> getMes_below_newListAll(){
		ArrayList<Message_newSingle> resultInfoList = null;
		// Every home summary row by time, newest first; null when empty.
		Cursor resultCursor = getCacheDB().query("table_act_mes_below_new_list", null, null, null, null, null, "time desc", null);
		if( null != resultCursor ){
			resultInfoList = new ArrayList<Message_newSingle>();
			Message_newSingle singleInfo = null;
			while(resultCursor.moveToNext()){
				singleInfo = getMes_below_newInfoCommon(resultCursor);
				resultInfoList.add(singleInfo);
			}
			resultCursor.close();
			if(resultInfoList.size() == 0 ){
				resultInfoList = null;
			}
		}
		return resultInfoList;
	}

	/**
	 * Each entry replaces the stored row for its slot before being inserted, so the list keeps at
	 * most one row per slot. The table is then trimmed to about 5000 rows by time. An empty or
	 * null list only posts notify.
	 */
	public void addMes_below_newList(final ArrayList<Message_newSingle> newList, final Runnable notify){
		if( null == newList || newList.size() == 0 ){
			if( null != notify ){
				UiThreadHelper.runOnUiThread(notify);
			}
			return;
		}
		getCacheDB().excute(new Runnable(){
			public void run(){
				getCacheDB().getWritableDatabase().beginTransaction();
				try{
					for( Message_newSingle t : newList ){
						ContentValues values = new ContentValues();
						values.put("total", t.getTotal());
						values.put("type", t.getType());
						values.put("time", t.getTime());
						values.put("name", t.getName());
						values.put("fromSkyId", t.getFromSkyId());
						values.put("headUrl", t.getHeadUrl());
						values.put("circleId", t.getCircleId());
						values.put("message", t.getMessage());
						values.put("buffersqlnum", t.getBuffer_sql_num());

						// Slot rules: type 1 or higher keeps one row per type. Type 0 with a
						// nonzero circleId keeps one row per circle. Type 0 with circleId 0 keeps
						// one row per fromSkyId. A negative type matches no branch, so nothing is
						// deleted and rows accumulate. Example: a stored type-2 row is removed
						// when a new type-2 entry arrives, whatever its circle or sender.
						if( t.getType() >= 1 ){
							getCacheDB().delete("table_act_mes_below_new_list", "type =?", new String[]{t.getType() + ""}, null);
						}else if( t.getType() == 0 ){
							if( t.getCircleId() != 0 ){
								getCacheDB().delete("table_act_mes_below_new_list", "type =? and circleId =?", new String[]{t.getType() + "", t.getCircleId() + ""}, null);
							}else{
								getCacheDB().delete("table_act_mes_below_new_list", "type =? and circleId =? and fromSkyId =?", new String[]{t.getType() + "", t.getCircleId() + "", t.getFromSkyId() + ""}, null);
							}
						}
						getCacheDB().insert("table_act_mes_below_new_list", null, values, null);
					}
					getCacheDB().getWritableDatabase().setTransactionSuccessful();
				}finally{
					getCacheDB().getWritableDatabase().endTransaction();
				}

				// Same cutoff idea as the other tables but with a 5000-row cap on the time column.
				// With 5200 rows, the 5000th newest row's time is read as a string and bound to
				// "time<?"; only older rows are deleted.
				Cursor resultCursor = getCacheDB().query("table_act_mes_below_new_list", null, null, null, null, null, "time desc", String.valueOf(5000));
				if( null != resultCursor ){
					if( resultCursor.getCount() == 5000 ){
						if( resultCursor.moveToLast() ){
							String lastTime = resultCursor.getString(Mes_below_newTbl.COLID.TIME.ordinal());
							getCacheDB().delete("table_act_mes_below_new_list", "time<?", new String[]{lastTime}, null);
						}
					}
					resultCursor.close();
				}

				if( null != notify ){
					UiThreadHelper.runOnUiThread(notify);
				}
			}
		});
	}
	/**
	 * Removes one summary row by local _id; the id is a long here, unlike the int ids of the other
	 * tables.
	 */
	public void deleteMes_below_newList(final long id, final Runnable notify){
		getCacheDB().excute(new Runnable(){
			public void run(){
				getCacheDB().delete("table_act_mes_below_new_list", "_id=" + id, null, notify);
			}
		});
	}
	/**
	 * Deletes every summary row whose buffersqlnum equals num, passing it as a bound argument
	 * rather than concatenating it.
	 */
	public void deleteMes_below_newListByBufferSqlNum(final String num, final Runnable notify){
		getCacheDB().excute(new Runnable(){
			public void run(){
				getCacheDB().delete("table_act_mes_below_new_list", "buffersqlnum=?", new String[]{String.valueOf(num)}, notify);
			}
		});
	}

	/**
	 * Clears the home summary table.
	 */
	public void deleteMes_below_newListAll(final Runnable notify){
		getCacheDB().excute(new Runnable(){
			public void run(){
				getCacheDB().delete("table_act_mes_below_new_list", null, null, notify);
			}
		});
	}

	/**
	 * Despite the name, this does not rewrite a row in place: it deletes the entry's slot and
	 * inserts a new row, so the entry gets a fresh _id. Unlike addMes_BaoMingList and the other
	 * add methods, it does no 5000-row trim.
	 */
	public void updateMes_below_newList(final Message_newSingle t, final Runnable notify){
		getCacheDB().excute(new Runnable(){
			public void run(){
				ContentValues values = new ContentValues();
				values.put("total", t.getTotal());
				values.put("type", t.getType());
				values.put("time", t.getTime());
				values.put("name", t.getName());
				values.put("fromSkyId", t.getFromSkyId());
				values.put("headUrl", t.getHeadUrl());
				values.put("circleId", t.getCircleId());
				values.put("message", t.getMessage());
				values.put("buffersqlnum", t.getBuffer_sql_num());
				// The values are built before the transaction starts; the delete and the insert
				// then commit or roll back together.
				getCacheDB().getWritableDatabase().beginTransaction();
				try{
					// Slot rules differ from addMes_below_newList for negative types: any type
					// other than 0 falls to the type-only delete. Type 0 splits on circleId the
					// same way.
					if(t.getType() == 0 ){
						if( t.getCircleId() == 0 ){
							String[] whereArgs = { String.valueOf(t.getCircleId()), String.valueOf(t.getFromSkyId()), String.valueOf(t.getType()) };
							getCacheDB().delete("table_act_mes_below_new_list", "circleId=? and fromSkyId=? and type=?", whereArgs, null);
						}else{
							String[] whereArgs = { String.valueOf(t.getCircleId()), String.valueOf(t.getType()) };
							getCacheDB().delete("table_act_mes_below_new_list", "circleId=? and type=?", whereArgs, null);
						}
					}else{
						String[] whereArgs = { String.valueOf(t.getType()) };
						getCacheDB().delete("table_act_mes_below_new_list", "type=?", whereArgs, null);
					}
					getCacheDB().insert("table_act_mes_below_new_list", null, values, null);
					getCacheDB().getWritableDatabase().setTransactionSuccessful();
				}catch(Exception e){
					AppCommonInfo.LOGE("Act_MesDAO updateMes_below_newList ERROR = "+e);
				}finally{
					getCacheDB().getWritableDatabase().endTransaction();
					// Posted in finally, so the UI is notified whether the replace succeeded or
					// failed.
					if( null != notify ){
						UiThreadHelper.runOnUiThread(notify);
					}
				}
			}
		});
	}
}
