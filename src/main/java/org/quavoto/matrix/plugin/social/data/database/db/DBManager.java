/*
 * Wraps one open SQLite database per user id and gives typed add, query, update and delete calls
 * for the seven tables that DBHelper defines. The constructor opens the file and keeps the handle
 * in a field that every other method shares, and closeDB releases it. Add methods insert
 * caller-built ContentValues as they are, and update methods rewrite every row whose key column
 * equals the given id. Query methods walk all matching rows and keep the values of the last one.
 * Three queries return null when a chosen field is empty or not positive, while the KTV, pub and
 * club queries always return a bean.
 */
package org.quavoto.matrix.plugin.social.data.database.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import org.quavoto.matrix.plugin.social.data.database.bean.EditNightInfoBean;
import org.quavoto.matrix.plugin.social.data.database.bean.EditNightInfoBoxTimesBean;
import org.quavoto.matrix.plugin.social.data.database.bean.EditNightInfoClubBean;
import org.quavoto.matrix.plugin.social.data.database.bean.EditNightInfoKtvBean;
import org.quavoto.matrix.plugin.social.data.database.bean.EditNightInfoPubBean;
import org.quavoto.matrix.plugin.social.data.database.bean.NightCommentBean;

/**
 * 数据库管理类
 */
public class DBManager {

    /**
     * Handle used by every read and write. It is assigned once in the constructor and closed by
     * closeDB.
     */
    private SQLiteDatabase db;
    /**
     * Kept so that the delete methods can call onCreate to rebuild tables after dropping them.
     */
    private DBHelper helper;

    public DBManager(Context context, long uid) {
        // One file per user id: uid 42 opens database42.db, so managers built for different users
        // never see each other's rows.
        helper = new DBHelper(context, "database" + uid + ".db");
        // Opens the file for writing. On the first open of a new file this runs DBHelper.onCreate,
        // so the tables exist before any other method runs.
        db = helper.getWritableDatabase();
    }

    // 增加聊天记录的keyword
    public void addTalkKeyword(String targetUid) {
        // Only skyId is set and SQLite fills _id, so a second call with the same id adds another
        // row rather than replacing the first.
        ContentValues cv = new ContentValues();
        cv.put("skyId", targetUid);
        db.insert("table_talk_keyword", null, cv);
    }

    // 增加KTV的评论
    public void addNightComment(ContentValues cv) {
        // The keys in cv must be column names from the comment table. The row id returned by
        // insert is not passed back to the caller.
        db.insert("table_night_comment", null, cv);
    }

    // 增加必填基本信息
    public void addNightInfo(ContentValues cv) {
        // Calling this again for a skyId that already has a row stores a duplicate. To change an
        // existing profile, use updataEditNightInfo.
        db.insert("table_edit_night_info", null, cv);
    }

    // 增加KTV需要填写信息
    public void addNightInfoKtv(ContentValues cv) {
        // As in the other add methods, whatever keys the ContentValues hold are inserted.
        // SQLiteDatabase.insert reports a key that is not a column by returning -1 rather than
        // throwing, and that value is not passed on.
        db.insert("table_edit_night_info_ktv", null, cv);
    }

    // 增加酒吧需要填写信息
    public void addNightInfoPub(ContentValues cv) {
        db.insert("table_edit_night_info_pub", null, cv);
    }

    // 增加夜店需要填写信息
    public void addNightInfoClub(ContentValues cv) {
        db.insert("table_edit_night_info_club", null, cv);
    }

    // 增加酒吧特殊时间段消费
    public void addNightInfoBoxTimes(ContentValues cv) {
        // Rows in this table are matched by timesId, so the values must include that column for
        // queryEditNightInfoBoxTimes and updataEditNightInfoBoxTimes to find the row later.
        db.insert("table_edit_night_info_box_times", null, cv);
    }


    // 查询聊天记录的keyword
    public String queryTalkKeyword(String targetId) {
        // Starts as an empty string, so a missing row yields "" rather than null.
        String info = "";
        if (db != null) {
            // The cursor is closed once its rows are read, here and in the other query methods.
            Cursor cursor = db.query("table_talk_keyword", null,
                    "skyId=?", new String[]{targetId}, null,
                    null, null);
            // With several matching rows the loop keeps the last. Because the filter requires
            // skyId to equal targetId, a found value always equals the argument, so the result
            // only tells whether a row exists.
            while (cursor.moveToNext()) {
                info = cursor.getString(cursor.getColumnIndex("skyId"));
            }
            cursor.close();
        }
        return info;
    }

    // 查询夜生活必填基本信息
    public EditNightInfoBean queryEditNightInfo(String skyId) {
        // Stays null unless the latitude test below passes, so callers must handle a null result.
        EditNightInfoBean info = null;
        String ktvName = "";
        String address = "";
        String mapAddress = "";
        // The zero default matters: when no row matches, latitude stays 0 and the method returns
        // null.
        double latitude = 0;
        double longitude = 0;
        String avgSpend = "";
        String phone = "";
        String startTime = "";
        String endTime = "";
        String startHostessFee = "";
        String endHostessFee = "";
        String djFee = "";
        String mommyFee = "";
        String other = "";
        String labelIds = "";
        String brief = "";
        if (db != null) {
            Cursor cursor = db.query("table_edit_night_info", null,
                    "skyId=?", new String[]{skyId}, null,
                    null, null);
            // Each pass overwrites the locals, so when one skyId has duplicate rows, every field
            // comes from the last row the cursor returns.
            while (cursor.moveToNext()) {
                ktvName = cursor.getString(cursor.getColumnIndex("ktvName"));
                address = cursor.getString(cursor
                        .getColumnIndex("address"));
                mapAddress = cursor.getString(cursor
                        .getColumnIndex("mapAddress"));
                latitude = cursor.getDouble(cursor
                        .getColumnIndex("latitude"));
                longitude = cursor.getDouble(cursor
                        .getColumnIndex("longitude"));
                avgSpend = cursor.getString(cursor
                        .getColumnIndex("avgSpend"));
                phone = cursor.getString(cursor
                        .getColumnIndex("phone"));
                startTime = cursor.getString(cursor
                        .getColumnIndex("startTime"));
                endTime = cursor.getString(cursor
                        .getColumnIndex("endTime"));
                startHostessFee = cursor.getString(cursor
                        .getColumnIndex("startHostessFee"));
                endHostessFee = cursor.getString(cursor
                        .getColumnIndex("endHostessFee"));
                djFee = cursor
                        .getString(cursor.getColumnIndex("djFee"));
                mommyFee = cursor.getString(cursor
                        .getColumnIndex("mommyFee"));
                other = cursor.getString(cursor
                        .getColumnIndex("other"));
                labelIds = cursor.getString(cursor
                        .getColumnIndex("labelIds"));
                brief = cursor.getString(cursor
                        .getColumnIndex("brief"));
            }
            cursor.close();
        }
        // Presence is judged by a positive latitude alone. A row with latitude 31.2 yields a bean,
        // while a row stored with latitude 0 or a negative value such as -33.9 yields null, just
        // like a missing row.
        if (latitude > 0) {
            info = new EditNightInfoBean();

            // skyId is taken from the argument, not read from the row.
            info.setSkyId(skyId);
            info.setKtvName(ktvName);
            info.setMapAddress(mapAddress);
            info.setAddress(address);
            info.setLatitude(latitude);
            info.setLongitude(longitude);
            info.setAvgSpend(avgSpend);
            info.setPhone(phone);
            info.setStartTime(startTime);
            info.setEndTime(endTime);
            info.setStartHostessFee(startHostessFee);
            info.setEndHostessFee(endHostessFee);
            info.setDjFee(djFee);
            info.setMommyFee(mommyFee);
            info.setOther(other);
            info.setLabelIds(labelIds);
            info.setBrief(brief);
        }

        return info;
    }

    // 更新夜生活必填基本信息
    public void updataEditNightInfo(String skyId, ContentValues values) {
        if (db != null) {
            // String.valueOf turns a null id into the text "null", so the filter then matches only
            // rows holding that text.
            String idString = String.valueOf(skyId); // 指定所修改表中的id
            String whereClause = "skyId=?";
            String[] whereArgs = {idString};
            // Changes every row with this skyId, and only the columns present in values. When no
            // row exists nothing is written, so a profile must first be stored with addNightInfo.
            db.update("table_edit_night_info", values, whereClause, whereArgs);
        }
    }

    // 查询夜生活KTV需要填写信息
    public EditNightInfoKtvBean queryEditNightInfoKTV(String skyId) {
        // The bean is created up front, so this method never returns null. A missing row gives a
        // bean whose fields are all empty strings, so callers must check the fields rather than
        // the reference.
        EditNightInfoKtvBean info = new EditNightInfoKtvBean();
        String weekLeft = "";
        String weekRight = "";
        String boxSmallLeftLeft = "";
        String boxSmallLeftRight = "";
        String boxMiddleLeftLeft = "";
        String boxMiddleLeftRight = "";
        String boxBigLeftLeft = "";
        String boxBigLeftRight = "";
        String boxSmallRightLeft = "";
        String boxSmallRightRight = "";
        String boxMiddleRightLeft = "";
        String boxMiddleRightRight = "";
        String boxBigRightLeft = "";
        String boxBigRightRight = "";
        if (db != null) {
            Cursor cursor = db.query("table_edit_night_info_ktv", null,
                    "skyId=?", new String[]{skyId}, null,
                    null, null);
            // When several rows share a skyId, the last matching row supplies every value.
            while (cursor.moveToNext()) {
                weekLeft = cursor.getString(cursor.getColumnIndex("weekLeft"));
                weekRight = cursor
                        .getString(cursor.getColumnIndex("weekRight"));
                boxSmallLeftLeft = cursor.getString(cursor
                        .getColumnIndex("boxSmallLeftLeft"));
                boxSmallLeftRight = cursor.getString(cursor
                        .getColumnIndex("boxSmallLeftRight"));
                boxMiddleLeftLeft = cursor.getString(cursor
                        .getColumnIndex("boxMiddleLeftLeft"));
                boxMiddleLeftRight = cursor.getString(cursor
                        .getColumnIndex("boxMiddleLeftRight"));
                boxBigLeftLeft = cursor.getString(cursor
                        .getColumnIndex("boxBigLeftLeft"));
                boxBigLeftRight = cursor.getString(cursor
                        .getColumnIndex("boxBigLeftRight"));
                boxSmallRightLeft = cursor.getString(cursor
                        .getColumnIndex("boxSmallRightLeft"));
                boxSmallRightRight = cursor.getString(cursor
                        .getColumnIndex("boxSmallRightRight"));
                boxMiddleRightLeft = cursor.getString(cursor
                        .getColumnIndex("boxMiddleRightLeft"));
                boxMiddleRightRight = cursor.getString(cursor
                        .getColumnIndex("boxMiddleRightRight"));
                boxBigRightLeft = cursor.getString(cursor
                        .getColumnIndex("boxBigRightLeft"));
                boxBigRightRight = cursor.getString(cursor
                        .getColumnIndex("boxBigRightRight"));
            }
            cursor.close();
        }

        info.setSkyId(skyId);
        info.setWeekLeft(weekLeft);
        info.setWeekRight(weekRight);
        info.setBoxSmallLeftLeft(boxSmallLeftLeft);
        info.setBoxSmallLeftRight(boxSmallLeftRight);
        info.setBoxMiddleLeftLeft(boxMiddleLeftLeft);
        info.setBoxMiddleLeftRight(boxMiddleLeftRight);
        info.setBoxBigLeftLeft(boxBigLeftLeft);
        info.setBoxBigLeftRight(boxBigLeftRight);
        info.setBoxSmallRightLeft(boxSmallRightLeft);
        info.setBoxSmallRightRight(boxSmallRightRight);
        info.setBoxMiddleRightLeft(boxMiddleRightLeft);
        info.setBoxMiddleRightRight(boxMiddleRightRight);
        info.setBoxBigRightLeft(boxBigRightLeft);
        info.setBoxBigRightRight(boxBigRightRight);

        return info;
    }

    // 更新夜生活KTV需要填写信息
    public void updataEditNightInfoKTV(String skyId, ContentValues values) {
        if (db != null) {
            String idString = String.valueOf(skyId); // 指定所修改表中的id
            String whereClause = "skyId=?";
            String[] whereArgs = {idString};
            // Updates all rows with this skyId. No row changes if addNightInfoKtv was never called
            // for that id.
            db.update("table_edit_night_info_ktv", values, whereClause,
                    whereArgs);
        }
    }

    // 查询夜生活酒吧特殊时间段收费
    public EditNightInfoBoxTimesBean queryEditNightInfoBoxTimes(String timesId) {
        // Stays null unless a non-empty startTime is read below.
        EditNightInfoBoxTimesBean info = null;
        String startTime = "";
        String endTime = "";
        String cost = "";
        if (db != null) {
            Cursor cursor = db.query("table_edit_night_info_box_times", null,
                    "timesId=?", new String[]{timesId}, null,
                    null, null);
            while (cursor.moveToNext()) {
                startTime = cursor.getString(cursor
                        .getColumnIndex("startTime"));
                endTime = cursor
                        .getString(cursor.getColumnIndex("endTime"));
                cost = cursor
                        .getString(cursor.getColumnIndex("cost"));
            }
            cursor.close();
        }
        // TextUtils.isEmpty treats both null and "" as empty. A row whose startTime column is NULL
        // or blank is therefore reported as absent, the same as no row, and endTime and cost are
        // not checked.
        if (!TextUtils.isEmpty(startTime)) {
            info = new EditNightInfoBoxTimesBean();

            info.setStartTime(startTime);
            info.setEndTime(endTime);
            // The bean's id is the timesId argument, not the table's _id.
            info.setId(timesId);
            info.setCost(cost);
        }

        return info;
    }

    // 更新夜生活酒吧特殊时间段收费
    public void updataEditNightInfoBoxTimes(String id, ContentValues values) {
        if (db != null) {
            String idString = String.valueOf(id); // 指定所修改表中的id
            String whereClause = "timesId=?";
            String[] whereArgs = {idString};
            // Matches on timesId, the same column the query filters on.
            db.update("table_edit_night_info_box_times", values, whereClause,
                    whereArgs);
        }
    }

    // 查询夜生活酒吧需要填写信息
    public EditNightInfoPubBean queryEditNightInfoPub(String skyId) {
        // As in the KTV query, the result is never null, and empty strings mark a missing row.
        EditNightInfoPubBean info = new EditNightInfoPubBean();
        String flashLeft = "";
        String flashRight = "";
        String flashMoney = "";
        String cassetteLeft = "";
        String cassetteRight = "";
        String cassetteMoney = "";
        String boxLeft = "";
        String boxRight = "";
        String boxMoney = "";
        if (db != null) {
            Cursor cursor = db.query("table_edit_night_info_pub", null,
                    "skyId=?", new String[]{skyId}, null,
                    null, null);
            // When several rows share this skyId, the values from the last row overwrite the
            // earlier ones.
            while (cursor.moveToNext()) {
                flashLeft = cursor.getString(cursor
                        .getColumnIndex("flashLeft"));
                flashRight = cursor.getString(cursor
                        .getColumnIndex("flashRight"));
                flashMoney = cursor.getString(cursor
                        .getColumnIndex("flashMoney"));
                cassetteLeft = cursor.getString(cursor
                        .getColumnIndex("cassetteLeft"));
                cassetteRight = cursor.getString(cursor
                        .getColumnIndex("cassetteRight"));
                cassetteMoney = cursor.getString(cursor
                        .getColumnIndex("cassetteMoney"));
                boxLeft = cursor.getString(cursor.getColumnIndex("boxLeft"));
                boxRight = cursor.getString(cursor.getColumnIndex("boxRight"));
                boxMoney = cursor.getString(cursor
                        .getColumnIndex("boxMoney"));
            }
            cursor.close();
        }

        info.setSkyId(skyId);
        info.setFlashLeft(flashLeft);
        info.setFlashRight(flashRight);
        info.setFlashMoney(flashMoney);
        info.setCassetteLeft(cassetteLeft);
        info.setCassetteRight(cassetteRight);
        info.setCassetteMoney(cassetteMoney);
        info.setBoxLeft(boxLeft);
        info.setBoxRight(boxRight);
        info.setBoxMoney(boxMoney);

        return info;
    }

    // 更新夜生活酒吧需要填写信息
    public void updataEditNightInfoPub(String skyId, ContentValues values) {
        if (db != null) {
            String idString = String.valueOf(skyId); // 指定所修改表中的id
            String whereClause = "skyId=?";
            String[] whereArgs = {idString};
            // Rewrites every pub row for this skyId. The row must already exist through
            // addNightInfoPub, or nothing is written.
            db.update("table_edit_night_info_pub", values, whereClause,
                    whereArgs);
        }
    }

    // 查询夜生活夜店需要填写信息
    public EditNightInfoClubBean queryEditNightInfoClub(String skyId) {
        // Always returns a bean. All twelve price fields stay empty strings when no row matches.
        EditNightInfoClubBean info = new EditNightInfoClubBean();
        String smallLeft = "";
        String smallRight = "";
        String smallMoney = "";
        String middleLeft = "";
        String middleRight = "";
        String middleMoney = "";
        String bigLeft = "";
        String bigRight = "";
        String bigMoney = "";
        String richLeft = "";
        String richRight = "";
        String richMoney = "";
        if (db != null) {
            Cursor cursor = db.query("table_edit_night_info_club", null,
                    "skyId=?", new String[]{skyId}, null,
                    null, null);
            while (cursor.moveToNext()) {
                smallLeft = cursor.getString(cursor
                        .getColumnIndex("smallLeft"));
                smallRight = cursor.getString(cursor
                        .getColumnIndex("smallRight"));
                smallMoney = cursor.getString(cursor
                        .getColumnIndex("smallMoney"));
                middleLeft = cursor.getString(cursor
                        .getColumnIndex("middleLeft"));
                middleRight = cursor.getString(cursor
                        .getColumnIndex("middleRight"));
                middleMoney = cursor.getString(cursor
                        .getColumnIndex("middleMoney"));
                bigLeft = cursor.getString(cursor.getColumnIndex("bigLeft"));
                bigRight = cursor
                        .getString(cursor.getColumnIndex("bigRight"));
                bigMoney = cursor.getString(cursor
                        .getColumnIndex("bigMoney"));
                richLeft = cursor.getString(cursor
                        .getColumnIndex("richLeft"));
                richRight = cursor.getString(cursor
                        .getColumnIndex("richRight"));
                richMoney = cursor.getString(cursor
                        .getColumnIndex("richMoney"));
            }
            cursor.close();
        }

        info.setSkyId(skyId);
        info.setSmallLeft(smallLeft);
        info.setSmallRight(smallRight);
        info.setSmallMoney(smallMoney);
        info.setMiddleLeft(middleLeft);
        info.setMiddleRight(middleRight);
        info.setMiddleMoney(middleMoney);
        info.setBigLeft(bigLeft);
        info.setBigRight(bigRight);
        info.setBigMoney(bigMoney);
        info.setRichLeft(richLeft);
        info.setRichRight(richRight);
        info.setRichMoney(richMoney);

        return info;
    }

    // 更新夜生活夜店需要填写信息
    public void updataEditNightInfoClub(String skyId, ContentValues values) {
        if (db != null) {
            String idString = String.valueOf(skyId); // 指定所修改表中的id
            String whereClause = "skyId=?";
            String[] whereArgs = {idString};
            // Like the other update methods, this changes zero rows if no club row was added for
            // the skyId.
            db.update("table_edit_night_info_club", values, whereClause,
                    whereArgs);
        }
    }

    // 查询KTV的评论
    public NightCommentBean queryNightComment(String targetId) {
        // Stays null unless envScore is positive.
        NightCommentBean info = null;
        String commentText = "";
        float envScore = 0;
        float popScore = 0;
        float serverScore = 0;
        String avgSpend = "";
        if (db != null) {
            Cursor cursor = db.query("table_night_comment", null,
                    "ktvId=?", new String[]{targetId}, null,
                    null, null);
            while (cursor.moveToNext()) {
                commentText = cursor.getString(cursor
                        .getColumnIndex("commentText"));
                // The REAL score columns are read with getFloat, so the bean holds float values.
                envScore = cursor.getFloat(cursor
                        .getColumnIndex("envScore"));
                popScore = cursor.getFloat(cursor.getColumnIndex("popScore"));
                serverScore = cursor.getFloat(cursor
                        .getColumnIndex("serverScore"));
                avgSpend = cursor.getString(cursor.getColumnIndex("avgSpend"));
            }
            cursor.close();
        }
        // Only envScore decides the result. A row with envScore 4.5 and popScore 0 yields a bean,
        // while envScore 0 yields null even when the text and the other scores are set.
        if (envScore > 0) {
            info = new NightCommentBean();
            info.setKtvId(targetId);
            info.setAvgSpend(avgSpend);
            info.setEnvScore(envScore);
            // commentText is stored in the bean's info field.
            info.setInfo(commentText);
            info.setPopScore(popScore);
            info.setServerScore(serverScore);
        }
        return info;
    }

    // 更新KTV的评论
    public void updataNightComment(String targetId, ContentValues cv) {
        if (db != null) {
            String idString = String.valueOf(targetId); // 指定所修改表中的id
            String whereClause = "ktvId=?";
            String[] whereArgs = {idString};
            // Filters on ktvId, the key of the comment table, not on skyId.
            db.update("table_night_comment", cv, whereClause, whereArgs);
        }
    }

    // 删除聊天记录的keyword
    public void deleteTalkKeyword(String skyId) {
        // Removes every row with this skyId, since nothing keeps the column unique.
        db.delete("table_talk_keyword", "skyId=?", new String[]{skyId});
    }

    // 删除某张表，并重建
    public void deleteTable(String tableName) {
        // drop table without IF EXISTS makes execSQL throw for a name that does not exist, so
        // tableName must be one of the seven tables that onCreate knows.
        db.execSQL("drop table " + tableName);
        // Must follow the drop. It recreates the dropped table empty, and its IF NOT EXISTS
        // clauses leave the other six tables and their rows as they are.
        helper.onCreate(db);
    }

    // 删除全部表，并重建
    public void deleteAll() {
        // Each drop runs on its own. If one throws, the tables dropped before it stay gone and the
        // rebuild below is skipped.
        db.execSQL("drop table " + "table_talk_keyword");
        db.execSQL("drop table " + "table_night_comment");
        db.execSQL("drop table " + "table_edit_night_info");
        db.execSQL("drop table " + "table_edit_night_info_ktv");
        db.execSQL("drop table " + "table_edit_night_info_pub");
        db.execSQL("drop table " + "table_edit_night_info_club");
        db.execSQL("drop table " + "table_edit_night_info_box_times");
        // Recreates all seven tables empty, so the manager can still be used after clearing.
        helper.onCreate(db);
    }

    // 关闭数据库
    public void closeDB() {
        // Closes the handle that every other method uses. To read or write again, a new DBManager
        // must be built.
        db.close();
    }


}
