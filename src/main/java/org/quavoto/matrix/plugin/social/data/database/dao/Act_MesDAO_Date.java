/*
 * Caches five kinds of records in local SQLite tables reached through getCacheDB():
 * Message_dynamic_BaoMing, Message_dynamic_PingLun, Message_dynamic_QianDao and
 * Message_dynamic_XiTong beans, each in its own table, and Message_newSingle entries in
 * table_act_mes_below_new_list. Each kind has a private mapper that turns the current cursor row
 * into a bean, and both a paged reader (20 rows per page) and a read-all method use it; readers
 * query in the calling thread and return newest-first lists, or null when nothing is found.
 * Writers wrap their work in a Runnable passed to getCacheDB().excute and take a notify Runnable,
 * which is either posted through UiThreadHelper.runOnUiThread or handed on to the cache database's
 * delete and update calls. Batch adds insert inside one transaction and then trim the table to its
 * newest 500 rows, or 5000 for the below_new table, where entries also replace older ones that
 * have the same key. Callers get the single instance through instance().
 */
package org.quavoto.matrix.plugin.social.data.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Iterator;

import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.data.database.table.AllMes.Act_Mes.BaoMingDateTbl;
import org.quavoto.matrix.plugin.social.data.database.table.AllMes.Act_Mes.PingLunDateTbl;
import org.quavoto.matrix.plugin.social.data.database.table.AllMes.Act_Mes.QianDaoTbl;
import org.quavoto.matrix.plugin.social.data.database.table.AllMes.Act_Mes.XiTongDateTbl;
import org.quavoto.matrix.plugin.social.data.database.table.AllMes.Mes_below_newTbl;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Message_dynamic_BaoMing;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Message_dynamic_PingLun;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Message_dynamic_QianDao;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Message_dynamic_XiTong;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Message_newSingle;
import org.quavoto.matrix.plugin.social.util.UiThreadHelper;

/**
 * Singleton DAO whose methods all work through the inherited getCacheDB(); it holds no per-call
 * state of its own, so every method can be called on the shared instance.
 */
public class Act_MesDAO_Date extends All_DataDAO {
    /**
     * Prefix for the log lines written by getMes_below_newList and updateMes_below_newList.
     */
    private static final String TAG = "Act_MesDAO ";

    /**
     * volatile so that a thread reading a non-null mInstance outside the lock also sees everything
     * init() set up before the reference was published.
     */
    private volatile static Act_MesDAO_Date mInstance = null;

    /**
     * Double-checked lazy creation. The unlocked check avoids taking the lock once an instance
     * exists, and the second check inside the lock stops two racing first callers from both
     * building one.
     */
    public static Act_MesDAO_Date instance() {
        if (mInstance == null) {
            synchronized (Act_MesDAO.class) {
                if (mInstance == null) {
                    // The instance is built in a local and assigned to mInstance only after init()
                    // returns, so no caller can get a half-initialised DAO through the unlocked
                    // check.
                    Act_MesDAO_Date created = new Act_MesDAO_Date();
                    AppCommonInfo.LOGW("Act_MesDAO init START");
                    created.init();
                    mInstance = created;
                }
            }
        }
        return mInstance;
    }

    /**
     * Private so that instance() is the only way to get the DAO.
     */
    private Act_MesDAO_Date() {

    }

    /**
     * Reads by position: each BaoMingDateTbl.COLID ordinal is used as the column index, so the
     * enum's declaration order must match the column order returned by the full-row query (null
     * projection). If the table or the enum is reordered, values land in the wrong setters without
     * any error. The cursor is not moved here; the caller positions it. Null is returned only for
     * a null cursor.
     */
    private Message_dynamic_BaoMing getBaoMingInfoCommon(Cursor cur) {
        if (cur == null) {
            return null;
        }

        Message_dynamic_BaoMing tt = new Message_dynamic_BaoMing();
        tt.setLocalId(cur.getLong(BaoMingDateTbl.COLID.ID.ordinal()));
        tt.setRegid(cur.getLong(BaoMingDateTbl.COLID.REGID.ordinal()));
        tt.setHeadurl(cur.getString(BaoMingDateTbl.COLID.HEADURL.ordinal()));
        tt.setNickname(cur.getString(BaoMingDateTbl.COLID.NICKNAME.ordinal()));
        tt.setSex(cur.getInt(BaoMingDateTbl.COLID.SEX.ordinal()));
        tt.setAge(cur.getInt(BaoMingDateTbl.COLID.AGE.ordinal()));
        tt.setDistance(cur.getDouble(BaoMingDateTbl.COLID.DISTANCE.ordinal()));
        tt.setLogintime(cur.getString(BaoMingDateTbl.COLID.LOGINTIME.ordinal()));
        tt.setConmess(cur.getString(BaoMingDateTbl.COLID.CONMESS.ordinal()));
        tt.setState(cur.getInt(BaoMingDateTbl.COLID.STATE.ordinal()));
        tt.setCreatetime(cur.getString(BaoMingDateTbl.COLID.CREATETIME.ordinal()));
        tt.setSkyid(cur.getLong(BaoMingDateTbl.COLID.SKYID.ordinal()));
        tt.setActivityid(cur.getLong(BaoMingDateTbl.COLID.ACTIVITYID.ordinal()));
        tt.setStarttime(cur.getString(BaoMingDateTbl.COLID.STARTTIME.ordinal()));
        tt.setIspay(cur.getInt(BaoMingDateTbl.COLID.ISPAY.ordinal()));
        tt.setPhone(cur.getString(BaoMingDateTbl.COLID.PHONE.ordinal()));
        return tt;
    }

    /**
     * Returns one 20-row page of BaoMing rows, newest createtime first, or null when there is no
     * cursor or the page is empty. The whole table is queried and rows are skipped until the page
     * is reached. Example with pageId 2: pT starts at 1 and rows 1-20 are skipped; at row 21 flag
     * reaches 20, so pT drops to 0 and rows 21-40 are collected; at row 41 pT becomes -1 and the
     * loop stops.
     */
    public ArrayList<Message_dynamic_BaoMing> getMes_BaoMingList(int pageId) {
        ArrayList<Message_dynamic_BaoMing> result = null;
        Cursor cur = getCacheDB().query("table_act_msg_baoming_list_date", null, null, null, null, null, "createtime desc",
                null);
        if (cur != null) {
            // flag counts rows seen in the current block of 20; pT counts the blocks still to skip
            // before the wanted page.
            int flag = 0;
            int pT = 0;
            result = new ArrayList<Message_dynamic_BaoMing>();

            // pages hold 20 rows; pageId <= 0 is treated as the first page
            if (pageId > 0) {
                pT = pageId - 1;
            }
            while (cur.moveToNext()) {
                // Crossing each 20-row boundary moves one block closer to the page. Once pT goes
                // below zero the page has been read in full, so the remaining rows are never
                // visited.
                if (flag >= 20) {
                    pT--;
                    flag = 0;
                }

                if (pT < 0) {
                    break;
                }

                // Rows in blocks before the wanted page only advance the counters and are never
                // mapped.
                if (pT == 0) {
                    Message_dynamic_BaoMing tt = getBaoMingInfoCommon(cur);
                    result.add(tt);
                }

                flag++;
            }

            cur.close();
            // Callers get null instead of an empty list, so they must null-check the result even
            // when the query itself succeeded.
            if (result.size() == 0) {
                result = null;
            }
        }

        return result;
    }

    /**
     * Returns every BaoMing row, newest createtime first, or null when the table is empty or the
     * query gives no cursor.
     */
    public ArrayList<Message_dynamic_BaoMing> getMes_BaoMingListAll() {
        ArrayList<Message_dynamic_BaoMing> result = null;
        Cursor cur = getCacheDB().query("table_act_msg_baoming_list_date", null, null, null, null, null, "createtime desc",
                null);
        if (cur != null) {
            result = new ArrayList<Message_dynamic_BaoMing>();
            while (cur.moveToNext()) {
                Message_dynamic_BaoMing tt = getBaoMingInfoCommon(cur);
                result.add(tt);
            }

            cur.close();
            if (result.size() == 0) {
                result = null;
            }
        }

        return result;
    }

    /**
     * Appends the records in newList without checking for matching stored rows, then trims the
     * table. A null or empty list skips all database work and only posts notify. Otherwise the
     * rows are written when the Runnable given to getCacheDB().excute runs, and notify is posted
     * at the end of that Runnable.
     */
    public void addMes_BaoMingList(final ArrayList<Message_dynamic_BaoMing> newList, final Runnable notify) {
        if (newList == null || newList.size() == 0) {
            if (notify != null) {
                UiThreadHelper.runOnUiThread(notify);
            }
            return;
        }
        getCacheDB().excute(new Runnable() {

            @Override
            public void run() {
                // setTransactionSuccessful is reached only after the whole loop completes, so an
                // exception from any insert leaves the transaction unmarked and endTransaction in
                // finally rolls it back instead of committing.
                getCacheDB().getWritableDatabase().beginTransaction();
                try {
                    for (Iterator<Message_dynamic_BaoMing> it = newList.iterator(); it.hasNext(); ) {
                        Message_dynamic_BaoMing t = it.next();
                        // A fresh ContentValues per record; _id is left out, so each insert
                        // creates a new row rather than reusing the bean's local id.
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
                        // Each insert passes null where the delete and update calls pass notify,
                        // so the only notify from this method is the one posted after the trim.
                        getCacheDB().insert("table_act_msg_baoming_list_date", null, values, null);
                    }

                    getCacheDB().getWritableDatabase().setTransactionSuccessful();
                } finally {
                    getCacheDB().getWritableDatabase().endTransaction();
                }

                // keep only the newest 500 rows
                Cursor cur = getCacheDB().query("table_act_msg_baoming_list_date", null, null, null, null, null, "createtime desc"
                        , String.valueOf(500));
                if (cur != null) {
                    // Only a full 500-row result means older rows can exist. The createtime of the
                    // 500th newest row becomes the cut-off, and rows strictly older than it are
                    // deleted. Rows that share that exact createtime are kept, so the table can
                    // hold more than 500 rows. With 420 rows, nothing is deleted.
                    if (cur.getCount() == 500) {
                        if (cur.moveToLast()) {
                            String time = cur.getString(BaoMingDateTbl.COLID.CREATETIME.ordinal());

                            // The trim runs after the insert transaction has ended, as its own
                            // statement, and passes null in place of notify.
                            getCacheDB().delete("table_act_msg_baoming_list_date", "createtime<?", new String[]{time}, null);
                        }
                    }

                    cur.close();
                }
                // notify comes after both the batch insert and the trim, so a listener that
                // re-reads the table sees the trimmed result.
                if (notify != null) {
                    UiThreadHelper.runOnUiThread(notify);
                }
            }
        });


    }

    /**
     * Like addMes_BaoMingList, but a record whose state is 0 or 4 first deletes every stored row
     * with the same activityid and skyid whose state is 0 or 4. That pair therefore keeps a single
     * such row, the last one inserted. Records with any other state are appended as they are.
     * Example: storing state 4 for activityid 7 and skyid 9 removes an earlier state-0 row for 7/9
     * and inserts the new row, while a state-1 row for 7/9 stays.
     */
    public void addMes_BaoMingList_exCom(final ArrayList<Message_dynamic_BaoMing> newList, final Runnable notify) {
        if (newList == null || newList.size() == 0) {
            if (notify != null) {
                UiThreadHelper.runOnUiThread(notify);
            }
            return;
        }
        getCacheDB().excute(new Runnable() {

            @Override
            public void run() {
                getCacheDB().getWritableDatabase().beginTransaction();
                try {
                    for (Iterator<Message_dynamic_BaoMing> it = newList.iterator(); it.hasNext(); ) {
                        Message_dynamic_BaoMing t = it.next();
                        // The delete runs inside the same loop and transaction. If one batch holds
                        // two state-0/4 records for the same pair, only the later one remains.
                        if (t.getState() == 0 || t.getState() == 4) {
                            getCacheDB().delete("table_act_msg_baoming_list_date",
                                    "activityid =? and (state =? or state =?) and skyid =?",
                                    new String[]{"" + t.getActivityid(), "0", "4", "" + t.getSkyid()}, null);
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
                        getCacheDB().insert("table_act_msg_baoming_list_date", null, values, null);
                    }

                    getCacheDB().getWritableDatabase().setTransactionSuccessful();
                } finally {
                    getCacheDB().getWritableDatabase().endTransaction();
                }

                Cursor cur = getCacheDB().query("table_act_msg_baoming_list_date", null, null, null, null, null, "createtime desc"
                        , String.valueOf(500));
                if (cur != null) {
                    // Same 500-row trim as in addMes_BaoMingList: the createtime of the 500th
                    // newest row is the cut-off, strictly older rows are removed, and rows tied
                    // with it stay.
                    if (cur.getCount() == 500) {
                        if (cur.moveToLast()) {
                            String time = cur.getString(BaoMingDateTbl.COLID.CREATETIME.ordinal());

                            getCacheDB().delete("table_act_msg_baoming_list_date", "createtime<?", new String[]{time}, null);
                        }
                    }

                    cur.close();
                }
                if (notify != null) {
                    UiThreadHelper.runOnUiThread(notify);
                }
            }
        });


    }

    /**
     * Does the same steps as addMes_BaoMingList_exCom on the same table. It replaces state-0/4
     * rows per activityid and skyid, appends the other records, trims to the newest 500 by
     * createtime, and posts notify at the end.
     */
    public void addMes_BaoMingList_Date(final ArrayList<Message_dynamic_BaoMing> newList, final Runnable notify) {
        if (newList == null || newList.size() == 0) {
            if (notify != null) {
                UiThreadHelper.runOnUiThread(notify);
            }
            return;
        }
        getCacheDB().excute(new Runnable() {

            @Override
            public void run() {
                getCacheDB().getWritableDatabase().beginTransaction();
                try {
                    for (Iterator<Message_dynamic_BaoMing> it = newList.iterator(); it.hasNext(); ) {
                        Message_dynamic_BaoMing t = it.next();
                        // activityid and skyid are bound as text built by concatenation, next to
                        // the literal state arguments "0" and "4".
                        if (t.getState() == 0 || t.getState() == 4) {
                            getCacheDB().delete("table_act_msg_baoming_list_date",
                                    "activityid =? and (state =? or state =?) and skyid =?",
                                    new String[]{"" + t.getActivityid(), "0", "4", "" + t.getSkyid()}, null);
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
                        getCacheDB().insert("table_act_msg_baoming_list_date", null, values, null);
                    }

                    getCacheDB().getWritableDatabase().setTransactionSuccessful();
                } finally {
                    getCacheDB().getWritableDatabase().endTransaction();
                }

                Cursor cur = getCacheDB().query("table_act_msg_baoming_list_date", null, null, null, null, null, "createtime desc"
                        , String.valueOf(500));
                if (cur != null) {
                    // Nothing is deleted unless exactly 500 rows come back from the limited query.
                    if (cur.getCount() == 500) {
                        if (cur.moveToLast()) {
                            String time = cur.getString(BaoMingDateTbl.COLID.CREATETIME.ordinal());

                            getCacheDB().delete("table_act_msg_baoming_list_date", "createtime<?", new String[]{time}, null);
                        }
                    }

                    cur.close();
                }
                if (notify != null) {
                    UiThreadHelper.runOnUiThread(notify);
                }
            }
        });


    }

    /**
     * Deletes the BaoMing row whose _id is id, meaning the local id read back by
     * getBaoMingInfoCommon. notify goes to the cache database's delete call instead of being
     * posted here.
     */
    public void deleteMes_BaoMingList(final int id, final Runnable notify) {
        getCacheDB().excute(new Runnable() {

            @Override
            public void run() {
                getCacheDB().delete("table_act_msg_baoming_list_date", "_id=" + id, null, notify);
            }
        });
    }

    /**
     * A null where clause matches every row, so this empties the BaoMing table.
     */
    public void deleteMes_BaoMingListAll(final Runnable notify) {
        getCacheDB().excute(new Runnable() {

            @Override
            public void run() {
                getCacheDB().delete("table_act_msg_baoming_list_date", null, null, notify);
            }
        });
    }

    /**
     * Overwrites every stored column of the row whose _id equals t's local id with t's current
     * values; _id itself is used only in the where clause. If no row has that id, nothing changes,
     * so t should be a bean read back through getBaoMingInfoCommon.
     */
    public void updateMes_BaoMingList(final Message_dynamic_BaoMing t, final Runnable notify) {
        getCacheDB().excute(new Runnable() {

            @Override
            public void run() {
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
                String where = "_id=?";
                String[] wherevalue = {String.valueOf(t.getLocalId())};

                getCacheDB().update("table_act_msg_baoming_list_date", values, where, wherevalue, notify);
            }
        });
    }

    /**
     * Runs the same update as updateMes_BaoMingList on the same table, matched by t's local id.
     */
    public void updateMes_BaoMingList_Date(final Message_dynamic_BaoMing t, final Runnable notify) {
        getCacheDB().excute(new Runnable() {

            @Override
            public void run() {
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
                String where = "_id=?";
                String[] wherevalue = {String.valueOf(t.getLocalId())};

                getCacheDB().update("table_act_msg_baoming_list_date", values, where, wherevalue, notify);
            }
        });
    }


    /**
     * Maps the current PingLun row by PingLunDateTbl.COLID ordinal position. The same rule applies
     * as in getBaoMingInfoCommon: the enum order must match the column order of the full-row
     * query. A null cursor gives null.
     */
    private Message_dynamic_PingLun getPingLunInfoCommon(Cursor cur) {
        if (cur == null) {
            return null;
        }

        Message_dynamic_PingLun tt = new Message_dynamic_PingLun();

        tt.setLocalId(cur.getInt(PingLunDateTbl.COLID.ID.ordinal()));
        tt.setHeadurl(cur.getString(PingLunDateTbl.COLID.HEADURL.ordinal()));
        tt.setNickname(cur.getString(PingLunDateTbl.COLID.NICKNAME.ordinal()));
        tt.setConmess(cur.getString(PingLunDateTbl.COLID.CONMESS.ordinal()));
        tt.setParconmess(cur.getString(PingLunDateTbl.COLID.PARCONMESS.ordinal()));
        tt.setCreatetime(cur.getString(PingLunDateTbl.COLID.CREATETIME.ordinal()));
        tt.setActivityid(cur.getLong(PingLunDateTbl.COLID.ACTIVITYID.ordinal()));
        tt.setSkyId(cur.getLong(PingLunDateTbl.COLID.SKYID.ordinal()));
        tt.setSex(cur.getInt(PingLunDateTbl.COLID.SEX.ordinal()));

        return tt;
    }

    /**
     * Same 20-row paging as getMes_BaoMingList, on the PingLun table with newest createtime first.
     * A pageId of 0 or below gives the first page. Example with 45 rows: page 3 skips 40 rows and
     * returns rows 41-45, and page 4 finds nothing and returns null.
     */
    public ArrayList<Message_dynamic_PingLun> getMes_PingLunList(int pageId) {
        ArrayList<Message_dynamic_PingLun> result = null;
        Cursor cur = getCacheDB().query("table_act_msg_pinglun_list_date", null, null, null, null, null, "createtime desc",
                null);
        if (cur != null) {
            int flag = 0;
            int pT = 0;
            result = new ArrayList<Message_dynamic_PingLun>();

            if (pageId > 0) {
                pT = pageId - 1;
            }
            while (cur.moveToNext()) {
                if (flag >= 20) {
                    pT--;
                    flag = 0;
                }

                if (pT < 0) {
                    break;
                }

                if (pT == 0) {
                    Message_dynamic_PingLun tt = getPingLunInfoCommon(cur);
                    result.add(tt);
                }

                flag++;
            }

            cur.close();
            if (result.size() == 0) {
                result = null;
            }
        }

        return result;
    }

    /**
     * Returns all PingLun rows, newest createtime first, or null when there are none.
     */
    public ArrayList<Message_dynamic_PingLun> getMes_PingLunListAll() {
        ArrayList<Message_dynamic_PingLun> result = null;
        Cursor cur = getCacheDB().query("table_act_msg_pinglun_list_date", null, null, null, null, null, "createtime desc",
                null);
        if (cur != null) {
            result = new ArrayList<Message_dynamic_PingLun>();
            while (cur.moveToNext()) {
                Message_dynamic_PingLun tt = getPingLunInfoCommon(cur);
                result.add(tt);
            }

            cur.close();
            if (result.size() == 0) {
                result = null;
            }
        }

        return result;
    }

    /**
     * Appends PingLun records in one transaction with no replacement rule, trims the table to its
     * newest 500 rows by createtime, and then posts notify. Null or empty input posts notify
     * straight away and writes nothing.
     */
    public void addMes_PingLunList(final ArrayList<Message_dynamic_PingLun> newList, final Runnable notify) {
        if (newList == null || newList.size() == 0) {
            if (notify != null) {
                UiThreadHelper.runOnUiThread(notify);
            }
            return;
        }
        getCacheDB().excute(new Runnable() {

            @Override
            public void run() {
                // If an insert throws, the transaction is never marked successful, and
                // endTransaction in finally rolls it back.
                getCacheDB().getWritableDatabase().beginTransaction();
                try {
                    for (Iterator<Message_dynamic_PingLun> it = newList.iterator(); it.hasNext(); ) {
                        Message_dynamic_PingLun t = it.next();
                        ContentValues values = new ContentValues();
                        values.put("headurl", t.getHeadurl());
                        values.put("nickname", t.getNickname());
                        values.put("conmess", t.getConmess());
                        values.put("parconmess", t.getParconmess());
                        values.put("createtime", t.getCreatetime());
                        values.put("activityid", t.getActivityid());
                        values.put("skyId", t.getSkyId());
                        values.put("sex", t.getSex());
                        getCacheDB().insert("table_act_msg_pinglun_list_date", null, values, null);
                    }

                    getCacheDB().getWritableDatabase().setTransactionSuccessful();
                } finally {
                    getCacheDB().getWritableDatabase().endTransaction();
                }

                Cursor cur = getCacheDB().query("table_act_msg_pinglun_list_date", null, null, null, null, null, "createtime desc"
                        , String.valueOf(500));
                if (cur != null) {
                    // When the limited query is full, the createtime of the 500th newest row is
                    // the cut-off; strictly older rows are deleted, and ties with the cut-off
                    // survive.
                    if (cur.getCount() == 500) {
                        if (cur.moveToLast()) {
                            String time = cur.getString(PingLunDateTbl.COLID.CREATETIME.ordinal());

                            getCacheDB().delete("table_act_msg_pinglun_list_date", "createtime<?", new String[]{time}, null);
                        }
                    }

                    cur.close();
                }
                if (notify != null) {
                    UiThreadHelper.runOnUiThread(notify);
                }
            }
        });


    }

    /**
     * Deletes one PingLun row by its local _id; notify is passed to the cache database's delete
     * call.
     */
    public void deleteMes_PingLunList(final int id, final Runnable notify) {
        getCacheDB().excute(new Runnable() {

            @Override
            public void run() {
                getCacheDB().delete("table_act_msg_pinglun_list_date", "_id=" + id, null, notify);
            }
        });
    }

    /**
     * Empties the PingLun table, because a null where clause matches all rows.
     */
    public void deleteMes_PingLunListAll(final Runnable notify) {
        getCacheDB().excute(new Runnable() {

            @Override
            public void run() {
                getCacheDB().delete("table_act_msg_pinglun_list_date", null, null, notify);
            }
        });
    }

    /**
     * Rewrites the PingLun row whose _id is t's local id. _id is also written into values with the
     * same value it is matched on, so the row keeps its id while its other columns are replaced.
     */
    public void updateMes_PingLunList(final Message_dynamic_PingLun t, final Runnable notify) {
        getCacheDB().excute(new Runnable() {

            @Override
            public void run() {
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
                String where = "_id=?";
                String[] wherevalue = {String.valueOf(t.getLocalId())};

                getCacheDB().update("table_act_msg_pinglun_list_date", values, where, wherevalue, notify);
            }
        });
    }


    /**
     * Maps the current QianDao row by QianDaoTbl.COLID ordinal position, so the enum order must
     * follow the column order of the full-row query. Cursor movement is left to the caller, and
     * null comes back only for a null cursor.
     */
    private Message_dynamic_QianDao getQianDaoInfoCommon(Cursor cur) {
        if (cur == null) {
            return null;
        }

        Message_dynamic_QianDao tt = new Message_dynamic_QianDao();

        tt.setLocalId(cur.getInt(QianDaoTbl.COLID.ID.ordinal()));
        tt.setSkyid(cur.getLong(QianDaoTbl.COLID.SKYID.ordinal()));
        tt.setHeadurl(cur.getString(QianDaoTbl.COLID.HEADURL.ordinal()));
        tt.setNickname(cur.getString(QianDaoTbl.COLID.NICKNAME.ordinal()));
        tt.setSex(cur.getInt(QianDaoTbl.COLID.SEX.ordinal()));
        tt.setAge(cur.getInt(QianDaoTbl.COLID.AGE.ordinal()));
        tt.setDistance(cur.getDouble(QianDaoTbl.COLID.DISTANCE.ordinal()));
        tt.setLogintime(cur.getString(QianDaoTbl.COLID.LONGINTIME.ordinal()));
        tt.setActivityname(cur.getString(QianDaoTbl.COLID.ACTIVITYNAME.ordinal()));
        tt.setActivictynum(cur.getInt(QianDaoTbl.COLID.ACTIVITYNUM.ordinal()));
        tt.setActivitycost(cur.getInt(QianDaoTbl.COLID.ACTIVITYCOST.ordinal()));
        tt.setStarttime(cur.getString(QianDaoTbl.COLID.STARTTIME.ordinal()));
        tt.setActivitylocale(cur.getString(QianDaoTbl.COLID.ACTIVITYLOCALE.ordinal()));
        tt.setTarget(cur.getInt(QianDaoTbl.COLID.TARTGE.ordinal()));
        tt.setCreatetime(cur.getString(QianDaoTbl.COLID.CREATETIME.ordinal()));
        tt.setActivityid(cur.getLong(QianDaoTbl.COLID.ACTIVITYID.ordinal()));

        return tt;
    }

    /**
     * Returns a 20-row page of QianDao rows from table_act_msg_qiandao_list, newest createtime
     * first. The counters work as in getMes_BaoMingList: pageId 1 or below gives rows 1-20, and
     * pageId 3 gives rows 41-60.
     */
    public ArrayList<Message_dynamic_QianDao> getMes_QianDaoList(int pageId) {
        ArrayList<Message_dynamic_QianDao> result = null;
        Cursor cur = getCacheDB().query("table_act_msg_qiandao_list", null, null, null, null, null, "createtime desc",
                null);
        if (cur != null) {
            int flag = 0;
            int pT = 0;
            result = new ArrayList<Message_dynamic_QianDao>();

            if (pageId > 0) {
                pT = pageId - 1;
            }
            while (cur.moveToNext()) {
                if (flag >= 20) {
                    pT--;
                    flag = 0;
                }

                if (pT < 0) {
                    break;
                }

                if (pT == 0) {
                    Message_dynamic_QianDao tt = getQianDaoInfoCommon(cur);
                    result.add(tt);
                }

                flag++;
            }

            cur.close();
            if (result.size() == 0) {
                result = null;
            }
        }

        return result;
    }

    /**
     * Returns every QianDao row, newest createtime first; an empty table or a missing cursor gives
     * null, never an empty list.
     */
    public ArrayList<Message_dynamic_QianDao> getMes_QianDaoListAll() {
        ArrayList<Message_dynamic_QianDao> result = null;
        Cursor cur = getCacheDB().query("table_act_msg_qiandao_list", null, null, null, null, null, "createtime desc",
                null);
        if (cur != null) {
            result = new ArrayList<Message_dynamic_QianDao>();
            while (cur.moveToNext()) {
                Message_dynamic_QianDao tt = getQianDaoInfoCommon(cur);
                result.add(tt);
            }

            cur.close();
            if (result.size() == 0) {
                result = null;
            }
        }

        return result;
    }

    /**
     * Appends QianDao records in one transaction, trims table_act_msg_qiandao_list to the newest
     * 500 rows by createtime, and then posts notify. An empty or null list only posts notify.
     */
    public void addMes_QianDaoList(final ArrayList<Message_dynamic_QianDao> newList, final Runnable notify) {
        if (newList == null || newList.size() == 0) {
            if (notify != null) {
                UiThreadHelper.runOnUiThread(notify);
            }
            return;
        }
        getCacheDB().excute(new Runnable() {

            @Override
            public void run() {
                getCacheDB().getWritableDatabase().beginTransaction();
                try {
                    for (Iterator<Message_dynamic_QianDao> it = newList.iterator(); it.hasNext(); ) {
                        Message_dynamic_QianDao t = it.next();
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
                } finally {
                    getCacheDB().getWritableDatabase().endTransaction();
                }

                Cursor cur = getCacheDB().query("table_act_msg_qiandao_list", null, null, null, null, null, "createtime desc"
                        , String.valueOf(500));
                if (cur != null) {
                    // A result shorter than 500 rows means the table is under the cap and is left
                    // as it is. Otherwise rows older than the 500th newest createtime are deleted.
                    if (cur.getCount() == 500) {
                        if (cur.moveToLast()) {
                            String time = cur.getString(QianDaoTbl.COLID.CREATETIME.ordinal());

                            getCacheDB().delete("table_act_msg_qiandao_list", "createtime<?", new String[]{time}, null);
                        }
                    }

                    cur.close();
                }
                if (notify != null) {
                    UiThreadHelper.runOnUiThread(notify);
                }
            }
        });


    }

    /**
     * Deletes one QianDao row by _id; notify travels with the delete call.
     */
    public void deleteMes_QianDaoList(final int id, final Runnable notify) {
        getCacheDB().excute(new Runnable() {

            @Override
            public void run() {
                getCacheDB().delete("table_act_msg_qiandao_list", "_id=" + id, null, notify);
            }
        });
    }

    /**
     * A null where clause removes every QianDao row.
     */
    public void deleteMes_QianDaoListAll(final Runnable notify) {
        getCacheDB().excute(new Runnable() {

            @Override
            public void run() {
                getCacheDB().delete("table_act_msg_qiandao_list", null, null, notify);
            }
        });
    }

    /**
     * Rewrites all QianDao columns of the row whose _id equals t's local id. Putting _id into
     * values keeps it unchanged, because it is the same value the where clause matches.
     */
    public void updateMes_QianDaoList(final Message_dynamic_QianDao t, final Runnable notify) {
        getCacheDB().excute(new Runnable() {

            @Override
            public void run() {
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
                String where = "_id=?";
                String[] wherevalue = {String.valueOf(t.getLocalId())};

                getCacheDB().update("table_act_msg_qiandao_list", values, where, wherevalue, notify);
            }
        });
    }


    /**
     * Maps the current XiTong row's four columns by XiTongDateTbl.COLID ordinal position; the enum
     * order must match the table's column order.
     */
    private Message_dynamic_XiTong getXiTongInfoCommon(Cursor cur) {
        if (cur == null) {
            return null;
        }

        Message_dynamic_XiTong tt = new Message_dynamic_XiTong();

        tt.setLocalId(cur.getInt(XiTongDateTbl.COLID.ID.ordinal()));
        tt.setCreatetime(cur.getString(XiTongDateTbl.COLID.CREATETIME.ordinal()));
        tt.setConmess(cur.getString(XiTongDateTbl.COLID.CONMESS.ordinal()));
        tt.setType(cur.getInt(XiTongDateTbl.COLID.TYPE.ordinal()));

        return tt;
    }

    /**
     * Returns one 20-row page of XiTong rows, newest createtime first, using the same
     * skip-by-blocks counters as the other paged readers; an empty page gives null.
     */
    public ArrayList<Message_dynamic_XiTong> getMes_XiTongList(int pageId) {
        ArrayList<Message_dynamic_XiTong> result = null;
        Cursor cur = getCacheDB().query("table_act_msg_xitong_list_date", null, null, null, null, null, "createtime desc",
                null);
        if (cur != null) {
            int flag = 0;
            int pT = 0;
            result = new ArrayList<Message_dynamic_XiTong>();

            if (pageId > 0) {
                pT = pageId - 1;
            }
            while (cur.moveToNext()) {
                if (flag >= 20) {
                    pT--;
                    flag = 0;
                }

                if (pT < 0) {
                    break;
                }

                if (pT == 0) {
                    Message_dynamic_XiTong tt = getXiTongInfoCommon(cur);
                    result.add(tt);
                }

                flag++;
            }

            cur.close();
            if (result.size() == 0) {
                result = null;
            }
        }

        return result;
    }

    /**
     * Returns every XiTong row, newest createtime first, or null when there are none.
     */
    public ArrayList<Message_dynamic_XiTong> getMes_XiTongListAll() {
        ArrayList<Message_dynamic_XiTong> result = null;
        Cursor cur = getCacheDB().query("table_act_msg_xitong_list_date", null, null, null, null, null, "createtime desc",
                null);
        if (cur != null) {
            result = new ArrayList<Message_dynamic_XiTong>();
            while (cur.moveToNext()) {
                Message_dynamic_XiTong tt = getXiTongInfoCommon(cur);
                result.add(tt);
            }

            cur.close();
            if (result.size() == 0) {
                result = null;
            }
        }

        return result;
    }

    /**
     * Appends XiTong records (createtime, conmess, type) in one transaction, trims the table to
     * its newest 500 rows by createtime, and posts notify last. Null or empty input only posts
     * notify.
     */
    public void addMes_XiTongList(final ArrayList<Message_dynamic_XiTong> newList, final Runnable notify) {
        if (newList == null || newList.size() == 0) {
            if (notify != null) {
                UiThreadHelper.runOnUiThread(notify);
            }
            return;
        }
        getCacheDB().excute(new Runnable() {

            @Override
            public void run() {
                getCacheDB().getWritableDatabase().beginTransaction();
                try {
                    for (Iterator<Message_dynamic_XiTong> it = newList.iterator(); it.hasNext(); ) {
                        Message_dynamic_XiTong t = it.next();
                        ContentValues values = new ContentValues();
                        values.put("createtime", t.getCreatetime());
                        values.put("conmess", t.getConmess());
                        values.put("type", t.getType());
                        getCacheDB().insert("table_act_msg_xitong_list_date", null, values, null);
                    }

                    getCacheDB().getWritableDatabase().setTransactionSuccessful();
                } finally {
                    getCacheDB().getWritableDatabase().endTransaction();
                }

                Cursor cur = getCacheDB().query("table_act_msg_xitong_list_date", null, null, null, null, null, "createtime desc"
                        , String.valueOf(500));
                if (cur != null) {
                    // Only when exactly 500 rows come back is the 500th newest createtime used as
                    // the cut-off for deleting strictly older rows.
                    if (cur.getCount() == 500) {
                        if (cur.moveToLast()) {
                            String time = cur.getString(XiTongDateTbl.COLID.CREATETIME.ordinal());

                            getCacheDB().delete("table_act_msg_xitong_list_date", "createtime<?", new String[]{time}, null);
                        }
                    }

                    cur.close();
                }
                if (notify != null) {
                    UiThreadHelper.runOnUiThread(notify);
                }
            }
        });


    }

    /**
     * Deletes one XiTong row by its local _id; notify is passed to the delete call.
     */
    public void deleteMes_XiTongList(final int id, final Runnable notify) {
        getCacheDB().excute(new Runnable() {

            @Override
            public void run() {
                getCacheDB().delete("table_act_msg_xitong_list_date", "_id=" + id, null, notify);
            }
        });
    }

    /**
     * Removes every XiTong row; notify is passed to the delete call.
     */
    public void deleteMes_XiTongListAll(final Runnable notify) {
        getCacheDB().excute(new Runnable() {

            @Override
            public void run() {
                getCacheDB().delete("table_act_msg_xitong_list_date", null, null, notify);
            }
        });
    }

    /**
     * Rewrites the XiTong row whose _id is t's local id with t's createtime, conmess and type; _id
     * is written back unchanged.
     */
    public void updateMes_XiTongList(final Message_dynamic_XiTong t, final Runnable notify) {
        getCacheDB().excute(new Runnable() {

            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put("_id", t.getLocalId());
                values.put("createtime", t.getCreatetime());
                values.put("conmess", t.getConmess());
                values.put("type", t.getType());
                String where = "_id=?";
                String[] wherevalue = {String.valueOf(t.getLocalId())};

                getCacheDB().update("table_act_msg_xitong_list_date", values, where, wherevalue, notify);
            }
        });
    }

    /**
     * Maps the current below_new row by Mes_below_newTbl.COLID ordinal position. time is read as a
     * long, and buffersqlnum is read as a string for setBuffer_sql_num.
     */
    private Message_newSingle getMes_below_newInfoCommon(Cursor cur) {
        if (cur == null) {
            return null;
        }

        Message_newSingle m = new Message_newSingle();
        m.setLocalId(cur.getLong(Mes_below_newTbl.COLID.ID.ordinal()));
        m.setTotal(cur.getInt(Mes_below_newTbl.COLID.TOTAL.ordinal()));
        m.setType(cur.getInt(Mes_below_newTbl.COLID.TYPE.ordinal()));
        m.setTime(cur.getLong(Mes_below_newTbl.COLID.TIME.ordinal()));
        m.setName(cur.getString(Mes_below_newTbl.COLID.NAME.ordinal()));
        m.setFromSkyId(cur.getLong(Mes_below_newTbl.COLID.FROMSKYID.ordinal()));
        m.setHeadUrl(cur.getString(Mes_below_newTbl.COLID.HEADURL.ordinal()));
        m.setCircleId(cur.getLong(Mes_below_newTbl.COLID.CIRCLEID.ordinal()));
        m.setMessage(cur.getString(Mes_below_newTbl.COLID.MESSAGE.ordinal()));
        m.setBuffer_sql_num(cur.getString(Mes_below_newTbl.COLID.BUFFERSQLNUM.ordinal()));
        return m;
    }

    /**
     * Pages table_act_mes_below_new_list 20 rows at a time, ordered by time descending rather than
     * createtime, and logs the cursor before paging. Page rules match getMes_BaoMingList: pageId 2
     * gives rows 21-40, and an empty page gives null.
     */
    public ArrayList<Message_newSingle> getMes_below_newList(int pageId) {
        ArrayList<Message_newSingle> result = null;
        Cursor cur = getCacheDB().query("table_act_mes_below_new_list", null, null, null, null, null, "time desc",
                null);
        AppCommonInfo.LOGD(TAG + "cursor = " + cur);
        if (cur != null) {
            int flag = 0;
            int pT = 0;
            result = new ArrayList<Message_newSingle>();

            if (pageId > 0) {
                pT = pageId - 1;
            }
            while (cur.moveToNext()) {
                if (flag >= 20) {
                    pT--;
                    flag = 0;
                }

                if (pT < 0) {
                    break;
                }

                if (pT == 0) {
                    Message_newSingle tt = getMes_below_newInfoCommon(cur);
                    result.add(tt);
                }

                flag++;
            }

            cur.close();
            if (result.size() == 0) {
                result = null;
            }
        }

        return result;
    }

    /**
     * Returns every below_new row, newest time first, or null when there are none.
     */
    public ArrayList<Message_newSingle> getMes_below_newListAll() {
        ArrayList<Message_newSingle> result = null;
        Cursor cur = getCacheDB().query("table_act_mes_below_new_list", null, null, null, null, null, "time desc",
                null);
        if (cur != null) {
            result = new ArrayList<Message_newSingle>();
            while (cur.moveToNext()) {
                Message_newSingle tt = getMes_below_newInfoCommon(cur);
                result.add(tt);
            }

            cur.close();
            if (result.size() == 0) {
                result = null;
            }
        }

        return result;
    }

    /**
     * Stores Message_newSingle entries in one transaction, with each entry replacing the stored
     * rows that share its key. The table is then trimmed to the newest 5000 rows by time, and
     * notify is posted. Null or empty input only posts notify.
     */
    public void addMes_below_newList(final ArrayList<Message_newSingle> newList, final Runnable notify) {
        if (newList == null || newList.size() == 0) {
            if (notify != null) {
                UiThreadHelper.runOnUiThread(notify);
            }
            return;
        }
        getCacheDB().excute(new Runnable() {

            @Override
            public void run() {
                getCacheDB().getWritableDatabase().beginTransaction();
                try {
                    for (Iterator<Message_newSingle> it = newList.iterator(); it.hasNext(); ) {
                        Message_newSingle t = it.next();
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

                        // replace the existing entry of the same kind before inserting
                        if (t.getType() >= 1) {
                            // For type 1 and above the key is the type alone, so each such type
                            // keeps one row. Example: storing a type-3 entry deletes every earlier
                            // type-3 row, whatever its circleId or fromSkyId.
                            getCacheDB().delete("table_act_mes_below_new_list",
                                    "type =?", new String[]{"" + t.getType()}, null);
                        } else if (t.getType() == 0) {
                            // A type-0 entry with a non-zero circleId is keyed by type and
                            // circleId, so each circleId keeps one type-0 row.
                            if (t.getCircleId() != 0) {
                                getCacheDB().delete("table_act_mes_below_new_list",
                                        "type =? and circleId =?", new String[]{"" + t.getType(), "" + t.getCircleId()}, null);
                            } else {
                                // A type-0 entry with circleId 0 is also keyed by fromSkyId, so
                                // each fromSkyId keeps its own row. Negative types match none of
                                // these branches and are appended without deleting anything.
                                getCacheDB().delete("table_act_mes_below_new_list",
                                        "type =? and circleId =? and fromSkyId =?",
                                        new String[]{"" + t.getType(), "" + t.getCircleId(), "" + t.getFromSkyId()}, null);
                            }
                        }

                        // Delete and insert happen per entry inside one loop and transaction. Two
                        // entries with the same key in one batch leave only the later one, and the
                        // new row gets the _id assigned by the insert, not the deleted row's id.
                        getCacheDB().insert("table_act_mes_below_new_list", null, values, null);
                    }

                    getCacheDB().getWritableDatabase().setTransactionSuccessful();
                } finally {
                    getCacheDB().getWritableDatabase().endTransaction();
                }

                // keep only the newest 5000 rows
                Cursor cur = getCacheDB().query("table_act_mes_below_new_list", null, null, null, null, null, "time desc"
                        , String.valueOf(5000));
                if (cur != null) {
                    // When exactly 5000 rows come back, the time of the 5000th newest row is the
                    // cut-off and strictly older rows are deleted. Equal times are kept, so the
                    // count can stay above 5000.
                    if (cur.getCount() == 5000) {
                        if (cur.moveToLast()) {
                            String time = cur.getString(Mes_below_newTbl.COLID.TIME.ordinal());

                            getCacheDB().delete("table_act_mes_below_new_list", "time<?",
                                    new String[]{time}, null);
                        }
                    }

                    cur.close();
                }
                if (notify != null) {
                    UiThreadHelper.runOnUiThread(notify);
                }
            }
        });


    }

    /**
     * id is a long here, matching Message_newSingle's long local id; only the row with that _id is
     * deleted.
     */
    public void deleteMes_below_newList(final long id, final Runnable notify) {
        getCacheDB().excute(new Runnable() {

            @Override
            public void run() {
                getCacheDB().delete("table_act_mes_below_new_list", "_id=" + id, null, notify);
            }
        });
    }

    /**
     * Deletes the below_new rows whose buffersqlnum equals num, binding num as a selection
     * argument; notify is passed to the delete call.
     */
    public void deleteMes_below_newListByBufferSqlNum(final String num, final Runnable notify) {
        getCacheDB().excute(new Runnable() {

            @Override
            public void run() {
                getCacheDB().delete("table_act_mes_below_new_list", "buffersqlnum=?",
                        num != null ? new String[]{num} : null, notify);
            }
        });
    }

    /**
     * Clears table_act_mes_below_new_list completely; notify is passed to the delete call.
     */
    public void deleteMes_below_newListAll(final Runnable notify) {
        getCacheDB().excute(new Runnable() {

            @Override
            public void run() {
                getCacheDB().delete("table_act_mes_below_new_list", null, null, notify);
            }
        });
    }

    /**
     * Replaces rather than updates: stored rows with t's key are deleted and t is inserted fresh,
     * so t's local id is ignored and the row gets a new _id. Keys: type 0 with circleId 0 uses
     * circleId, fromSkyId and type; type 0 with any other circleId uses circleId and type; any
     * other type, negative included, uses type alone.
     */
    public void updateMes_below_newList(final Message_newSingle t, final Runnable notify) {
        getCacheDB().excute(new Runnable() {

            @Override
            public void run() {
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

                // Delete and insert share one transaction. If the insert fails, the delete is
                // rolled back as well and the old row stays.
                getCacheDB().getWritableDatabase().beginTransaction();
                try {
                    if (t.getType() == 0) {
                        if (t.getCircleId() == 0) {
                            getCacheDB().delete("table_act_mes_below_new_list", "circleId=? and fromSkyId=? and type=?",
                                    new String[]{String.valueOf(t.getCircleId()), String.valueOf(t.getFromSkyId()), String
                                            .valueOf(t.getType())}, null);
                        } else {
                            getCacheDB().delete("table_act_mes_below_new_list", "circleId=? and type=?",
                                    new String[]{String.valueOf(t.getCircleId()), String.valueOf(t.getType())}, null);
                        }
                    } else {
                        getCacheDB().delete("table_act_mes_below_new_list", "type=?",
                                new String[]{String.valueOf(t.getType())}, null);
                    }

                    getCacheDB().insert("table_act_mes_below_new_list", null, values, null);

                    getCacheDB().getWritableDatabase().setTransactionSuccessful();
                } catch (Exception e) {
                    AppCommonInfo.LOGE(TAG + "updateMes_below_newList ERROR = " + e);
                } finally {
                    getCacheDB().getWritableDatabase().endTransaction();
                    // notify is posted from finally, so it runs whether the replace committed or
                    // was rolled back; callers have to re-read the table to learn which.
                    if (notify != null) {
                        UiThreadHelper.runOnUiThread(notify);
                    }
                }

            }
        });
    }


}
