/*
 * Caches friend-circle posts (UserDynamic) and the replies to them (UserDynamicReply) in two
 * tables of the cache database reached through getCacheDB(). Reads run on the caller's thread.
 * They query a whole table newest first and turn each row into a bean through a shared row mapper,
 * and the paged reads keep one 20-row slice. Writes are wrapped in a Runnable and handed to
 * getCacheDB().excute together with the caller's notify callback. Each batch insert then trims its
 * table to the newest 500 rows by create time. One instance is shared through instance(), which
 * calls init() when it creates that instance.
 */
package org.quavoto.matrix.plugin.social.data.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.data.database.table.AllMes.FriendDynamic_Mes.FriendDynamicReplyTbl;
import org.quavoto.matrix.plugin.social.data.database.table.AllMes.FriendDynamic_Mes.FriendDynamicTbl;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserDynamic;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserDynamicReply;
import org.quavoto.matrix.plugin.social.util.UiThreadHelper;

/**
 * 朋友圈数据存取类
 */
public class FriendDynamic_MesDAO extends All_DataDAO {
    private static final String TAG = "FriendDynamic_MesDAO ";
    /**
     * volatile makes the assignment in instance() visible to other threads that pass the unlocked
     * null check.
     */
    private volatile static FriendDynamic_MesDAO mInstance = null;

    private FriendDynamic_MesDAO() {
    }

    public static FriendDynamic_MesDAO instance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two racing threads from each building and initialising an instance.
        if (mInstance == null) {
            synchronized (FriendDynamic_MesDAO.class) {
                if (mInstance == null) {
                    mInstance = new FriendDynamic_MesDAO();
                    AppCommonInfo.LOGW("FriendDynamic_MesDAO init START");
                    mInstance.init();
                }
            }
        }
        return mInstance;
    }

    /**
     * Maps the cursor's current row to a UserDynamic by column ordinal, not by name. The query
     * must therefore return every column in FriendDynamicTbl.COLID order, which the callers get by
     * passing null as the column list. It returns null only for a null cursor.
     */
    private UserDynamic getFriendDynamicCommon(Cursor cursor) {
        UserDynamic info = null;
        if (cursor == null) {
            return info;
        }
        info = new UserDynamic();
        info.setId(cursor.getInt(FriendDynamicTbl.COLID.FRIENDDYNAMICID.ordinal()));
        info.setSkyId(cursor.getLong(FriendDynamicTbl.COLID.SKYID.ordinal()));
        info.setContent(cursor.getString(FriendDynamicTbl.COLID.CONTENT.ordinal()));
        info.setLatitude(cursor.getDouble(FriendDynamicTbl.COLID.LATITUDE.ordinal()));
        info.setLongitude(cursor.getDouble(FriendDynamicTbl.COLID.LONGITUDE.ordinal()));
        info.setDistance(cursor.getDouble(FriendDynamicTbl.COLID.DISTANCE.ordinal()));
        info.setReplyNum(cursor.getInt(FriendDynamicTbl.COLID.REPLYNUM.ordinal()));
        info.setCreateTimeLong(cursor.getLong(FriendDynamicTbl.COLID.CREATETIME.ordinal()));
        info.setHeadUrl(cursor.getString(FriendDynamicTbl.COLID.HEADURL.ordinal()));
        info.setNickName(cursor.getString(FriendDynamicTbl.COLID.NICKNAME.ordinal()));
        info.setSex(cursor.getInt(FriendDynamicTbl.COLID.SEX.ordinal()));
        info.setBirthday(cursor.getString(FriendDynamicTbl.COLID.BIRTHDAY.ordinal()));
        info.setAddress(cursor.getString(FriendDynamicTbl.COLID.ADDRESS.ordinal()));
        info.setType(cursor.getInt(FriendDynamicTbl.COLID.TYPE.ordinal()));
        info.setJoinid(cursor.getLong(FriendDynamicTbl.COLID.JOINID.ordinal()));
        info.setCountlaud(cursor.getInt(FriendDynamicTbl.COLID.COUNTLAUD.ordinal()));
        info.setLaudid(cursor.getLong(FriendDynamicTbl.COLID.LAUDID.ordinal()));
        // Photos are stored as one comma-joined string. Empty pieces are dropped, so
        // "a.jpg,,b.jpg" gives [a.jpg, b.jpg], and both null and "" give an empty list rather than
        // null.
        String photos = cursor.getString(FriendDynamicTbl.COLID.PHOTOS.ordinal());
        ArrayList<String> photoList = new ArrayList<String>();
        if (photos != null) {
            String[] czList = photos.split(",");
            for (int i = 0; i < czList.length; i++) {
                if (czList[i] != null && !"".equals(czList[i])) {
                    photoList.add(czList[i]);
                }
            }
        }
        info.setPhotos(photoList);
        return info;
    }

    /**
     * Walks every row newest first and keeps only page pageId of 20 rows. pageId 0 or 1 gives rows
     * 0-19. For pageId 3, pT starts at 2, drops to 1 at row 20 and to 0 at row 40. Rows 40-59 are
     * then added, and at row 60 pT hits -1 and the loop stops. Paging is done in Java over the
     * full result, not with LIMIT/OFFSET in SQL.
     */
    public ArrayList<UserDynamic> getFriendDynamicList(int pageId) {
        ArrayList<UserDynamic> list = null;
        Cursor cursor = getCacheDB()
                .query("table_frienddynamic_mes_fdyn_list", null, null, null, null, null, "createtime desc", null);
        if (cursor != null) {
            ArrayList<UserDynamic> list1 = new ArrayList<UserDynamic>();
            int pT = 0;
            if (pageId > 0) {
                pT = pageId - 1;
            }
            int cnt = 0;
            while (cursor.moveToNext()) {
                // Every 20 rows the counter restarts and the page countdown moves one step closer
                // to the wanted page.
                if (cnt >= 20) {
                    cnt = 0;
                    pT--;
                }
                // Once past the wanted page, the remaining rows are never read.
                if (pT < 0) {
                    break;
                }

                if (pT == 0) {
                    list1.add(getFriendDynamicCommon(cursor));
                }

                cnt++;
            }
            cursor.close();
            // An empty page or empty table yields null, not an empty list, so callers must check
            // for null.
            if (list1.size() != 0) {
                list = list1;
            }
        }
        return list;
    }

    /**
     * Returns every cached post newest first, or null when the table is empty.
     */
    public ArrayList<UserDynamic> getFriendDynamicListAll() {
        ArrayList<UserDynamic> list = null;
        Cursor cursor = getCacheDB()
                .query("table_frienddynamic_mes_fdyn_list", null, null, null, null, null, "createtime desc", null);
        if (cursor != null) {
            ArrayList<UserDynamic> list1 = new ArrayList<UserDynamic>();
            while (cursor.moveToNext()) {
                list1.add(getFriendDynamicCommon(cursor));
            }
            cursor.close();
            if (list1.size() != 0) {
                list = list1;
            }
        }
        return list;
    }

    /**
     * An empty or null list skips all database work, but notify is still posted to the UI thread
     * so the caller always gets its callback.
     */
    public void addFriendDynamicList(ArrayList<UserDynamic> newList, Runnable notify) {
        if (newList == null || newList.size() == 0) {
            if (notify != null) {
                UiThreadHelper.runOnUiThread(notify);
            }
            return;
        }
        // The Runnable reads newList only when it runs, so the caller must not change the list
        // until then.
        getCacheDB().excute(new Runnable() {
            @Override
            public void run() {
                // All inserts share one transaction. If any step throws before
                // setTransactionSuccessful, the finally block's endTransaction rolls the whole
                // batch back.
                getCacheDB().getWritableDatabase().beginTransaction();
                try {
                    for (UserDynamic t : newList) {
                        ContentValues values = new ContentValues();
                        values.put("frienddynamicid", t.getId());
                        values.put("skyid", t.getSkyId());
                        values.put("content", t.getContent());
                        values.put("latitude", t.getLatitude());
                        values.put("longitude", t.getLongitude());
                        values.put("distance", t.getDistance());
                        values.put("replynum", t.getReplyNum());
                        values.put("createtime", t.getCreateTime());
                        values.put("headurl", t.getHeadUrl());
                        values.put("nickname", t.getNickName());
                        values.put("sex", t.getSex());
                        values.put("birthday", t.getBirthday());
                        values.put("address", t.getAddress());
                        values.put("type", t.getType());
                        values.put("joinid", t.getJoinid());
                        values.put("countlaud", t.getCountlaud());
                        values.put("laudid", t.getLaudid());
                        // Joins photos with a comma after each one, then cuts the last comma: [a,
                        // b] becomes "a,b," and then "a,b". A null or empty list is stored as "",
                        // which getFriendDynamicCommon reads back as an empty list.
                        if (t.getPhotos() != null && t.getPhotos().size() != 0) {
                            String cz = "";
                            for (String s : t.getPhotos()) {
                                cz += s + ",";
                            }
                            cz = cz.substring(0, cz.length() - 1);
                            values.put("photos", cz);
                        } else {
                            values.put("photos", "");
                        }
                        getCacheDB().getWritableDatabase().insert("table_frienddynamic_mes_fdyn_list", null, values);
                    }
                    getCacheDB().getWritableDatabase().setTransactionSuccessful();
                } finally {
                    getCacheDB().getWritableDatabase().endTransaction();
                }
                //以时间降序
                Cursor cursor = getCacheDB()
                        .query("table_frienddynamic_mes_fdyn_list", null, null, null, null, null, "createtime desc",
                                String.valueOf(500));
                // The query is capped at 500 rows newest first, so exactly 500 rows means the
                // table held at least that many. The 500th row's createtime becomes the cut-off,
                // and only rows strictly older are deleted. Rows that share the cut-off time
                // survive, so the table can stay a little above 500.
                if (cursor != null) {
                    if (cursor.getCount() == 500) {
                        if (cursor.moveToLast()) {
                            String time = cursor.getString(FriendDynamicTbl.COLID.CREATETIME.ordinal());
                            // The cut-off is bound as a selection argument. A null notify is
                            // passed here because the caller's notify is posted separately below.
                            getCacheDB().delete("table_frienddynamic_mes_fdyn_list", "createtime<?", new String[]{time}, null);
                        }
                    }
                    cursor.close();
                }
                // notify runs on the UI thread only after both the insert and the trim are done.
                if (notify != null) {
                    UiThreadHelper.runOnUiThread(notify);
                }
            }
        });

    }

    /**
     * Deletes the post whose frienddynamicid equals id. id is an int, so splicing it into the
     * clause needs no quoting. notify is handed on to getCacheDB().delete.
     */
    public void deleteFriendDynamicList(final int id, final Runnable notify) {
        getCacheDB().excute(new Runnable() {
            @Override
            public void run() {
                getCacheDB().delete("table_frienddynamic_mes_fdyn_list", "frienddynamicid=" + id, null, notify);
            }
        });
    }

    /**
     * A null where clause removes every cached post.
     */
    public void deleteFriendDynamicListAll(Runnable notify) {
        getCacheDB().excute(new Runnable() {
            @Override
            public void run() {
                getCacheDB().delete("table_frienddynamic_mes_fdyn_list", null, null, notify);
            }
        });
    }

    /**
     * Finds the row by frienddynamicid and rewrites all of its columns, the id included with the
     * same value. Photos are encoded the same way as in addFriendDynamicList. Under SQLite update
     * semantics, a post not yet cached is not inserted.
     */
    public void updateFriendDynamicList(final UserDynamic t, final Runnable notify) {
        getCacheDB().excute(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put("frienddynamicid", t.getId());
                values.put("skyid", t.getSkyId());
                values.put("content", t.getContent());
                values.put("latitude", t.getLatitude());
                values.put("longitude", t.getLongitude());
                values.put("distance", t.getDistance());
                values.put("replynum", t.getReplyNum());
                values.put("createtime", t.getCreateTime());
                values.put("headurl", t.getHeadUrl());
                values.put("nickname", t.getNickName());
                values.put("sex", t.getSex());
                values.put("birthday", t.getBirthday());
                values.put("address", t.getAddress());
                values.put("type", t.getType());
                values.put("joinid", t.getJoinid());
                values.put("countlaud", t.getCountlaud());
                values.put("laudid", t.getLaudid());
                if (t.getPhotos() != null && t.getPhotos().size() != 0) {
                    String cz = "";
                    for (String s : t.getPhotos()) {
                        cz += s + ",";
                    }
                    cz = cz.substring(0, cz.length() - 1);
                    values.put("photos", cz);
                } else {
                    values.put("photos", "");
                }
                // The id goes in as a bound argument, because the clause uses "?" instead of
                // splicing it.
                String[] args = new String[]{String.valueOf(t.getId())};
                getCacheDB().update("table_frienddynamic_mes_fdyn_list", values, "frienddynamicid=?", args, notify);
            }
        });
    }

    /**
     * Maps a reply row by FriendDynamicReplyTbl.COLID ordinals. As with posts, this depends on the
     * query returning all columns in that enum's order, and it returns null only for a null
     * cursor.
     */
    private UserDynamicReply getFriendDynamicReplyCommon(Cursor cursor) {
        UserDynamicReply info = null;
        if (cursor == null) {
            return info;
        }
        info = new UserDynamicReply();
        info.setId(cursor.getInt(FriendDynamicReplyTbl.COLID.ID.ordinal()));
        info.setSkyId(cursor.getInt(FriendDynamicReplyTbl.COLID.READTYPE.ordinal()));
        info.setSkyId(cursor.getInt(FriendDynamicReplyTbl.COLID.SKYID.ordinal()));
        info.setContent(cursor.getString(FriendDynamicReplyTbl.COLID.CONTENT.ordinal()));
        info.setCreateTimeLong(cursor.getLong(FriendDynamicReplyTbl.COLID.CREATETIME.ordinal()));
        info.setDynamicId(cursor.getLong(FriendDynamicReplyTbl.COLID.DYNAMICID.ordinal()));
        info.setToSkyId(cursor.getLong(FriendDynamicReplyTbl.COLID.TOSKYID.ordinal()));
        info.setNickName(cursor.getString(FriendDynamicReplyTbl.COLID.NICKNAME.ordinal()));
        info.setHeadUrl(cursor.getString(FriendDynamicReplyTbl.COLID.HEADURL.ordinal()));
        info.setToNickName(cursor.getString(FriendDynamicReplyTbl.COLID.TONICKNAME.ordinal()));
        info.setDynFirstImg(cursor.getString(FriendDynamicReplyTbl.COLID.DYNFIRSTIMG.ordinal()));
        info.setStatus(cursor.getInt(FriendDynamicReplyTbl.COLID.STATUS.ordinal()));
        return info;
    }

    /**
     * Same 20-row paging as getFriendDynamicList, applied to the reply table: pageId 2 keeps rows
     * 20-39. It returns null when the page is empty.
     */
    public ArrayList<UserDynamicReply> getFriendDynamicReplyList(int pageId) {
        ArrayList<UserDynamicReply> list = null;
        Cursor cursor = getCacheDB()
                .query("table_frienddynamic_mes_fdyn_rep_list", null, null, null, null, null, "createTime desc", null);
        if (cursor != null) {
            ArrayList<UserDynamicReply> list1 = new ArrayList<UserDynamicReply>();
            int pT = 0;
            if (pageId > 0) {
                pT = pageId - 1;
            }
            int cnt = 0;
            while (cursor.moveToNext()) {
                if (cnt >= 20) {
                    cnt = 0;
                    pT--;
                }
                if (pT < 0) {
                    break;
                }

                if (pT == 0) {
                    list1.add(getFriendDynamicReplyCommon(cursor));
                }

                cnt++;
            }
            cursor.close();
            if (list1.size() != 0) {
                list = list1;
            }
        }
        return list;
    }

    /**
     * Returns every cached reply newest first, or null when the table is empty.
     */
    public ArrayList<UserDynamicReply> getFriendDynamicReplyListAll() {
        ArrayList<UserDynamicReply> list = null;
        Cursor cursor = getCacheDB()
                .query("table_frienddynamic_mes_fdyn_rep_list", null, null, null, null, null, "createTime desc", null);
        if (cursor != null) {
            ArrayList<UserDynamicReply> list1 = new ArrayList<UserDynamicReply>();
            while (cursor.moveToNext()) {
                list1.add(getFriendDynamicReplyCommon(cursor));
            }
            cursor.close();
            if (list1.size() != 0) {
                list = list1;
            }
        }
        return list;
    }

    /**
     * An empty or null list still triggers notify on the UI thread, and nothing is written.
     */
    public void addFriendDynamicReplyList(ArrayList<UserDynamicReply> newList, Runnable notify) {
        if (newList == null || newList.size() == 0) {
            if (notify != null) {
                UiThreadHelper.runOnUiThread(notify);
            }
            return;
        }
        // pList is the final reference the anonymous Runnable captures. The list is read when the
        // Runnable runs, not at this call.
        final ArrayList<UserDynamicReply> pList = newList;
        getCacheDB().excute(new Runnable() {
            @Override
            public void run() {
                // All reply inserts commit together. An exception before setTransactionSuccessful
                // makes endTransaction in the finally block discard the batch.
                getCacheDB().getWritableDatabase().beginTransaction();
                try {
                    for (UserDynamicReply t : pList) {
                        ContentValues values = new ContentValues();
                        values.put("id", t.getId());
                        // readtype is always written as 1, whatever the bean holds.
                        // updateFriendDynamicReplyList does the same.
                        values.put("readtype", 1);
                        values.put("skyId", t.getSkyId());
                        values.put("content", t.getContent());
                        values.put("createTime", t.getCreateTime());
                        values.put("dynamicId", t.getDynamicId());
                        values.put("toSkyId", t.getToSkyId());
                        values.put("nickName", t.getNickName());
                        values.put("headUrl", t.getHeadUrl());
                        values.put("toNickName", t.getToNickName());
                        values.put("dynFirstImg", t.getDynFirstImg());
                        values.put("status", t.getStatus());
                        getCacheDB().getWritableDatabase().insert("table_frienddynamic_mes_fdyn_rep_list", null, values);
                    }
                    getCacheDB().getWritableDatabase().setTransactionSuccessful();
                } finally {
                    getCacheDB().getWritableDatabase().endTransaction();
                }
                //以时间降序
                Cursor cursor = getCacheDB()
                        .query("table_frienddynamic_mes_fdyn_rep_list", null, null, null, null, null, "createTime desc",
                                String.valueOf(500));
                if (cursor != null) {
                    // Same 500-row cap as for posts. When the capped query returns 500 rows,
                    // replies strictly older than the 500th row's createTime are removed. Ties
                    // with that time are kept.
                    if (cursor.getCount() == 500) {
                        if (cursor.moveToLast()) {
                            String time = cursor.getString(FriendDynamicReplyTbl.COLID.CREATETIME.ordinal());
                            getCacheDB()
                                    .delete("table_frienddynamic_mes_fdyn_rep_list", "createTime<?", new String[]{time}, null);
                        }
                    }
                    cursor.close();
                }
                // notify is posted to the UI thread after the insert transaction and the trim have
                // both finished.
                if (notify != null) {
                    UiThreadHelper.runOnUiThread(notify);
                }
            }
        });

    }

    /**
     * Deletes the reply whose id column equals id. The int is spliced directly into the clause,
     * and notify is passed on to getCacheDB().delete.
     */
    public void deleteFriendDynamicReplyList(final int id, final Runnable notify) {
        getCacheDB().excute(new Runnable() {
            @Override
            public void run() {
                getCacheDB().delete("table_frienddynamic_mes_fdyn_rep_list", "id=" + id, null, notify);
            }
        });
    }

    /**
     * With no where clause, every cached reply is deleted.
     */
    public void deleteFriendDynamicReplyListAll(Runnable notify) {
        getCacheDB().excute(new Runnable() {
            @Override
            public void run() {
                getCacheDB().delete("table_frienddynamic_mes_fdyn_rep_list", null, null, notify);
            }
        });
    }

    /**
     * Rewrites the reply whose id matches t.getId(), resetting readtype to 1 and replacing all
     * other columns with the bean's values. If no row matches, no row is changed or added.
     */
    public void updateFriendDynamicReplyList(final UserDynamicReply t, final Runnable notify) {
        getCacheDB().excute(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put("id", t.getId());
                values.put("readtype", 1);
                values.put("skyId", t.getSkyId());
                values.put("content", t.getContent());
                values.put("createTime", t.getCreateTime());
                values.put("dynamicId", t.getDynamicId());
                values.put("toSkyId", t.getToSkyId());
                values.put("nickName", t.getNickName());
                values.put("headUrl", t.getHeadUrl());
                values.put("toNickName", t.getToNickName());
                values.put("dynFirstImg", t.getDynFirstImg());
                values.put("status", t.getStatus());
                String[] args = new String[]{String.valueOf(t.getId())};
                getCacheDB().update("table_frienddynamic_mes_fdyn_rep_list", values, "id=?", args, notify);
            }
        });
    }

}
