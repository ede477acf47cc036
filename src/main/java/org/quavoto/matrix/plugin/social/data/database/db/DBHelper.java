/*
 * Defines and creates the SQLite schema for a per-user database: seven tables that hold chat
 * keyword ids, venue comments, the shared venue profile, the KTV, pub and club price details, and
 * timed box charges. The Android framework calls onCreate the first time the file is opened, and
 * onUpgrade when the stored version is lower than the one passed to the superclass. Both paths
 * issue only CREATE TABLE IF NOT EXISTS statements, so running them on a file that already has the
 * tables leaves existing rows and columns as they are. The manager class also calls onCreate
 * directly after dropping tables, to rebuild them empty.
 */
package org.quavoto.matrix.plugin.social.data.database.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 
 * 数据库管理类
 * 
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * Version handed to SQLiteOpenHelper. When a file was stored with a lower number, the
     * framework runs onUpgrade before returning the database, so raising this value is what makes
     * existing files get that call.
     */
    private static final int DATABASE_VERSION = 1;

    public DBHelper(Context context, String name) {
        // The file name comes from the caller, so each distinct name maps to a separate database
        // file. The null factory means every query gets the default cursor type.
        super(context, name, null, DATABASE_VERSION);
    }

    /**
     * Each table gets an autoincrement _id key, but rows are looked up by another text column
     * (skyId, ktvId or timesId). That column has no unique constraint, so inserting twice for the
     * same id stores two rows.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "table_talk_keyword" + "("
                + "_id INTEGER primary key AUTOINCREMENT," + "skyId TEXT"
                + ")");
        // The three scores are REAL while the average spend is TEXT, so the reading code uses
        // getFloat for the scores and getString for the spend.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "table_night_comment" + "("
                + "_id INTEGER primary key AUTOINCREMENT," + "ktvId TEXT,"
                + "commentText TEXT," + "popScore REAL," + "serverScore REAL,"
                + "envScore REAL," + "avgSpend TEXT" + ")");

        // Only the coordinates are REAL. Every price, time and fee column is TEXT, and its value
        // is stored and returned as entered, with no numeric check.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "table_edit_night_info"
                + "(" + "_id INTEGER primary key AUTOINCREMENT," + "skyId TEXT,"
                + "ktvName TEXT," + "address TEXT," + "mapAddress TEXT,"
                + "latitude REAL," + "longitude REAL," + "avgSpend TEXT,"
                + "phone TEXT," + "startTime TEXT," + "endTime TEXT,"
                + "startHostessFee TEXT," + "endHostessFee TEXT,"
                + "djFee TEXT," + "mommyFee TEXT," + "other TEXT,"
                + "labelIds TEXT," + "brief TEXT" + ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + "table_edit_night_info_ktv" + "("
                + "_id INTEGER primary key AUTOINCREMENT," + "skyId TEXT,"
                + "weekLeft TEXT," + "weekRight TEXT,"
                + "boxSmallLeftLeft TEXT," + "boxSmallLeftRight TEXT,"
                + "boxMiddleLeftLeft TEXT," + "boxMiddleLeftRight TEXT,"
                + "boxBigLeftLeft TEXT," + "boxBigLeftRight TEXT,"
                + "boxSmallRightLeft TEXT," + "boxSmallRightRight TEXT,"
                + "boxMiddleRightLeft TEXT," + "boxMiddleRightRight TEXT,"
                + "boxBigRightLeft TEXT," + "boxBigRightRight TEXT" + ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + "table_edit_night_info_pub" + "("
                + "_id INTEGER primary key AUTOINCREMENT," + "skyId TEXT,"
                + "flashLeft TEXT," + "flashRight TEXT," + "flashMoney TEXT,"
                + "cassetteLeft TEXT," + "cassetteRight TEXT,"
                + "cassetteMoney TEXT," + "boxLeft TEXT," + "boxRight TEXT,"
                + "boxMoney TEXT" + ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + "table_edit_night_info_club" + "("
                + "_id INTEGER primary key AUTOINCREMENT," + "skyId TEXT,"
                + "smallLeft TEXT," + "smallRight TEXT," + "smallMoney TEXT,"
                + "middleLeft TEXT," + "middleRight TEXT," + "middleMoney TEXT,"
                + "bigLeft TEXT," + "bigRight TEXT," + "bigMoney TEXT,"
                + "richLeft TEXT," + "richRight TEXT," + "richMoney TEXT" + ")");
        // This table is keyed by timesId rather than skyId, so its rows are looked up apart from
        // the other venue tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + "table_edit_night_info_box_times" + "("
                + "_id INTEGER primary key AUTOINCREMENT,"
                + "timesId TEXT,"
                + "startTime TEXT,"
                + "endTime TEXT,"
                + "cost TEXT"
                + ")");
    }

    /**
     * Runs the same statements as onCreate. Because each one uses IF NOT EXISTS, tables already in
     * the file keep their current columns, and only tables missing from the file are added.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "table_talk_keyword" + "("
                + "_id INTEGER primary key AUTOINCREMENT," + "skyId TEXT"
                + ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "table_night_comment" + "("
                + "_id INTEGER primary key AUTOINCREMENT," + "ktvId TEXT,"
                + "commentText TEXT," + "popScore REAL," + "serverScore REAL,"
                + "envScore REAL," + "avgSpend TEXT" + ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS " + "table_edit_night_info"
                + "(" + "_id INTEGER primary key AUTOINCREMENT," + "skyId TEXT,"
                + "ktvName TEXT," + "address TEXT," + "mapAddress TEXT,"
                + "latitude REAL," + "longitude REAL," + "avgSpend TEXT,"
                + "phone TEXT," + "startTime TEXT," + "endTime TEXT,"
                + "startHostessFee TEXT," + "endHostessFee TEXT,"
                + "djFee TEXT," + "mommyFee TEXT," + "other TEXT,"
                + "labelIds TEXT," + "brief TEXT" + ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + "table_edit_night_info_ktv" + "("
                + "_id INTEGER primary key AUTOINCREMENT," + "skyId TEXT,"
                + "weekLeft TEXT," + "weekRight TEXT,"
                + "boxSmallLeftLeft TEXT," + "boxSmallLeftRight TEXT,"
                + "boxMiddleLeftLeft TEXT," + "boxMiddleLeftRight TEXT,"
                + "boxBigLeftLeft TEXT," + "boxBigLeftRight TEXT,"
                + "boxSmallRightLeft TEXT," + "boxSmallRightRight TEXT,"
                + "boxMiddleRightLeft TEXT," + "boxMiddleRightRight TEXT,"
                + "boxBigRightLeft TEXT," + "boxBigRightRight TEXT" + ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + "table_edit_night_info_pub" + "("
                + "_id INTEGER primary key AUTOINCREMENT," + "skyId TEXT,"
                + "flashLeft TEXT," + "flashRight TEXT," + "flashMoney TEXT,"
                + "cassetteLeft TEXT," + "cassetteRight TEXT,"
                + "cassetteMoney TEXT," + "boxLeft TEXT," + "boxRight TEXT,"
                + "boxMoney TEXT" + ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + "table_edit_night_info_club" + "("
                + "_id INTEGER primary key AUTOINCREMENT," + "skyId TEXT,"
                + "smallLeft TEXT," + "smallRight TEXT," + "smallMoney TEXT,"
                + "middleLeft TEXT," + "middleRight TEXT," + "middleMoney TEXT,"
                + "bigLeft TEXT," + "bigRight TEXT," + "bigMoney TEXT,"
                + "richLeft TEXT," + "richRight TEXT," + "richMoney TEXT" + ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + "table_edit_night_info_box_times" + "("
                + "_id INTEGER primary key AUTOINCREMENT,"
                + "timesId TEXT,"
                + "startTime TEXT,"
                + "endTime TEXT,"
                + "cost TEXT"
                + ")");
        // Calling onCreate here creates nothing more, since every table it names already exists
        // after the statements above.
        onCreate(db);
    }

}
